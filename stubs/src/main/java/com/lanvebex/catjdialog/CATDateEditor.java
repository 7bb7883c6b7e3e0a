// Stand-in for the dialog toolkit's date editor.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATDate;

import java.text.SimpleDateFormat;

public class CATDateEditor extends CATDialog
{
  private CATDate _date = null;

  public CATDateEditor(CATDialog parent, String name) { super(parent, name); }

  public CATDate getDate() { return _date; }

  public void setDate(CATDate date) { _date = date; }

  String describe()
  {
    return super.describe() + ": " + ((_date == null) ? "" : new SimpleDateFormat("yyyy-MM-dd").format(_date.getDate()));
  }
}
