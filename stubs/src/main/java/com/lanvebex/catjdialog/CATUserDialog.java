// Stand-in for the dialog toolkit's user dialog: a dialog built from its own description, whose
// widgets and callbacks are bound to itself.
package com.lanvebex.catjdialog;

public class CATUserDialog extends CATDialog
{
  public CATUserDialog() { }

  public CATUserDialog(CATDialog parent, String name, String description)
  {
    super(parent, name);
    buildDescription(description, this);
  }
}
