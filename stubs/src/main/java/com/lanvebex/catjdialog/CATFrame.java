// Stand-in for the dialog toolkit's frame: a container laying out its children on a grid.
package com.lanvebex.catjdialog;

import java.util.Hashtable;

public class CATFrame extends CATDialog
{
  private final Hashtable<CATDialog, GC> _constraints = new Hashtable<CATDialog, GC>();
  private final Hashtable<Integer, Integer> _resizableColumns = new Hashtable<Integer, Integer>();

  public CATFrame(CATDialog parent, String name) { super(parent, name); }

  public void setConstraints(CATDialog child, GC constraints)
  {
    if (child != null) _constraints.put(child, constraints);
  }

  public GC getConstraints(CATDialog child) { return _constraints.get(child); }

  public void setColumnResizable(int column, int weight) { _resizableColumns.put(column, weight); }
}
