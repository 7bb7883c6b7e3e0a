// Stand-in for the dialog toolkit's push button; push() is the user's click (sends Push).
package com.lanvebex.catjdialog;

public class CATButton extends CATDialog
{
  private String _title = "";

  public CATButton(CATDialog parent, String name) { super(parent, name); }

  public void setTitle(String title) { _title = title; }

  /** The user pushes the button; nothing happens when it is hidden or disabled. */
  public boolean push()
  {
    if (!isVisible() || !isEnabled()) return false;
    fireNotification(new CATNotification("Push"));
    return true;
  }

  String describe() { return super.describe() + " [" + _title + "]"; }
}
