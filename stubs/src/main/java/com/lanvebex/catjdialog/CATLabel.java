// Stand-in for the dialog toolkit's label.
package com.lanvebex.catjdialog;

public class CATLabel extends CATDialog
{
  private String _title = "";

  public CATLabel(CATDialog parent, String name) { super(parent, name); }

  public CATLabel(CATDialog parent, String name, int style) { super(parent, name); }

  public void setTitle(String title) { _title = title; }

  public String getTitle() { return _title; }

  String describe() { return super.describe() + ": " + _title; }
}
