// Stand-in for the dialog toolkit's keyed table. It reads its model only when shown (one refresh:
// start, key count, keys, columns, cells, stop). The user's actions select(), activate(), sort(),
// toolbar(), chooseMenuItem() and editCell() change its state and send Select, Activate, Toolbar,
// Menu and CellChanged.
package com.lanvebex.catjdialog;

import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;

import java.util.Enumeration;
import java.util.Vector;

public class CATTable extends CATDialog
{
  private CATKeyTableModel _model = null;
  private String[] _selected = new String[0];
  private int _firstLine = 0;
  private CATColumnSort _lastSort = null;
  private CATMenuModel _toolbar = null;

  public CATTable(CATDialog parent, String name) { super(parent, name); }

  public void setKeyModel(CATKeyTableModel model)
  {
    _model = model;
    model._boundTable = this;
  }

  public String[] getSelectedKeys() { return _selected.clone(); }

  public void setSelectedKeys(String[] keys) { _selected = (keys == null) ? new String[0] : keys.clone(); }

  public void setFirstLine(int line) { _firstLine = line; }

  public int getFirstLine() { return _firstLine; }

  public CATColumnSort getLastSort() { return _lastSort; }

  public void setToolbar(CATMenuModel toolbar) { _toolbar = toolbar; }

  public CATNotification getToolbarNotification() { return CATDescription.notification("Toolbar"); }

  /** A table going away stops its model. */
  protected void destroyed()
  {
    if (_model != null) _model.stop(getSession());
  }

  /** The rows as shown: each row is its key then its cells (an image cell as "[image] text", no cell as ""). */
  public Vector<String[]> read()
  {
    Vector<String[]> rows = new Vector<String[]>();
    if (_model == null) return rows;
    _model.start(getSession());
    try
    {
      String[] keys = new String[_model.getKeyCount()];
      _model.getKeys(0, keys);
      int columns = _model.getColumnCount();
      String[] titles = new String[columns + 1];
      for (int c = 0; c < columns; c++) titles[c + 1] = _model.getColumnTitle(c);
      rows.addElement(titles);
      for (String key : keys)
      {
        String[] row = new String[columns + 1];
        row[0] = key;
        for (int c = 0; c < columns; c++)
        {
          String cell = _model.getCell(key, c);
          if (cell == null) cell = "";
          row[c + 1] = (_model.getType(key, c) == 1) ? "[" + _model.getImage(key, c) + "] " + cell : cell;
        }
        rows.addElement(row);
      }
    }
    finally
    {
      _model.stop(getSession());
    }
    return rows;
  }

  /** The user selects rows (sends Select). */
  public void select(String... keys)
  {
    setSelectedKeys(keys);
    fireNotification(new CATNotification("Select"));
  }

  /** The user double-clicks a row: it is selected, then Activate is sent. */
  public void activate(String key)
  {
    select(key);
    fireNotification(new CATNotification("Activate"));
  }

  /** The user sorts a sortable column, which refreshes the rows. */
  public boolean sort(int column, boolean ascending)
  {
    if (_model == null || !_model.isColumnSortable(column)) return false;
    _lastSort = new CATColumnSort(column, ascending);
    _model.refreshContent();
    return true;
  }

  /** The user picks a toolbar command (sends Toolbar). */
  public void toolbar(String command)
  {
    fireNotification(new CATMenuNotification("Toolbar", command));
  }

  /** The context menu of a row (key, selected first when it is not) or of the table background (null key). */
  public CATMenuModel getContextMenu(String key)
  {
    if (key != null && !java.util.Arrays.asList(_selected).contains(key)) select(key);
    return (_model instanceof CATKeyTableModelCtxMenuEx) ? ((CATKeyTableModelCtxMenuEx) _model).getContextualMenu(key, (key == null) ? -1 : 0) : null;
  }

  /** The labels of the context menu's items. */
  public Vector<String> getContextMenuItems(String key)
  {
    Vector<String> labels = new Vector<String>();
    CATMenuModel menu = getContextMenu(key);
    Object context = (key == null) ? this : key;
    if (menu != null)
      for (Enumeration items = menu.getItems(null, context); items.hasMoreElements();)
        labels.addElement(menu.getItemLabel((String) items.nextElement(), context));
    return labels;
  }

  /**
   * The user picks a context-menu item by label: an action menu runs the action itself, any other
   * menu sends Menu with the item as command. False when there is no such item.
   */
  public boolean chooseMenuItem(String key, String label)
  {
    CATMenuModel menu = getContextMenu(key);
    Object context = (key == null) ? this : key;
    if (menu == null) return false;
    for (Enumeration items = menu.getItems(null, context); items.hasMoreElements();)
    {
      String item = (String) items.nextElement();
      if (label.equals(menu.getItemLabel(item, context)))
      {
        if (menu instanceof ActionMenuModel) ((ActionMenuModel) menu).run(item);
        else fireNotification(new CATMenuNotification("Menu", item));
        return true;
      }
    }
    return false;
  }

  /** The user edits a cell (sends CellChanged). */
  public void editCell(String key, int column, String value)
  {
    _model.setCell(key, column, value);
    fireNotification(new CATNotification("CellChanged"));
  }

  void renderContent(StringBuilder out, String indent)
  {
    if (_toolbar != null)
    {
      out.append(indent).append("toolbar:");
      for (Enumeration items = _toolbar.getItems(null, this); items.hasMoreElements();)
        out.append(" [").append(_toolbar.getItemLabel((String) items.nextElement(), this)).append(']');
      out.append('\n');
    }
    Vector<String[]> rows = read();
    for (int r = 0; r < rows.size(); r++)
    {
      String[] row = rows.elementAt(r);
      boolean selected = r > 0 && java.util.Arrays.asList(_selected).contains(row[0]);
      out.append(indent).append(r == 0 ? "  " : selected ? "> " : "- ");
      for (int c = 1; c < row.length; c++) out.append(c == 1 ? "" : " | ").append(row[c]);
      out.append('\n');
    }
  }
}
