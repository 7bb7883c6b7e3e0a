// Stand-in for the dialog toolkit's toolbar widget.
package com.lanvebex.catjdialog;

public class CATToolbar extends CATDialog
{
  public CATToolbar(CATDialog parent, String name) { super(parent, name); }
}
