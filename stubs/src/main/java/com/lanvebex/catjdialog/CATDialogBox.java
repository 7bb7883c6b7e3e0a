// Stand-in for the dialog toolkit's dialog box: a form with OK, Apply and Cancel buttons, which
// the user's ok(), apply() and cancel() push (sending OK, Apply and Cancel).
package com.lanvebex.catjdialog;

public class CATDialogBox extends CATDialog
{
  private boolean _okEnabled = true;
  private boolean _applyEnabled = true;

  public CATDialogBox(CATDialog parent, String name) { super(parent, name); }

  public void setOKEnable(boolean enabled) { _okEnabled = enabled; }

  public void setAPPLYEnable(boolean enabled) { _applyEnabled = enabled; }

  public boolean ok() { return push(_okEnabled, "OK"); }

  public boolean apply() { return push(_applyEnabled, "Apply"); }

  public boolean cancel() { return push(true, "Cancel"); }

  private boolean push(boolean enabled, String button)
  {
    if (enabled) fireNotification(new CATNotification(button));
    return enabled;
  }

  String describe()
  {
    return super.describe() + " [OK" + (_okEnabled ? "" : " off") + "] [Apply" + (_applyEnabled ? "" : " off") + "] [Cancel]";
  }
}
