// Stand-in for the dialog toolkit's frame: a container of widgets. The grid layout (constraints,
// resizable columns) only matters to a graphical renderer, so the text rendering ignores it.
package com.lanvebex.catjdialog;

public class CATFrame extends CATDialog
{
  public CATFrame(CATDialog parent, String name) { super(parent, name); }

  public void setConstraints(CATDialog child, GC constraints) { }

  public void setColumnResizable(int column, int weight) { }
}
