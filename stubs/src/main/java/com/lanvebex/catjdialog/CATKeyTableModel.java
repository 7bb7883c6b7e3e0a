// Stand-in for the dialog toolkit's keyed table model. The table reads it in one refresh: start,
// key count, keys, columns and cells, then stop; refreshContent is stop then start.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

public abstract class CATKeyTableModel
{
  CATTable _boundTable = null;

  public void start(CATSession session) { }

  public void stop(CATSession session) { }

  public void refreshContent()
  {
    CATSession session = (_boundTable == null) ? null : _boundTable.getSession();
    stop(session);
    start(session);
  }

  public abstract int getKeyCount();

  public abstract void getKeys(int first, String[] keys);

  public abstract String getCell(String key, int column);

  public abstract int getColumnCount();

  public abstract String getColumnTitle(int column);

  public String getImage(String key, int column) { return null; }

  public int getType(String key, int column) { return 0; }

  public void setCell(String key, int column, String value) { }

  public boolean isColumnSortable(int column) { return false; }
}
