// Stand-in for the portal's representation of an action offered by an action adapter.
package com.lanvebex.PPRNBregistry.action.defaultkit;

public class ActionRep
{
  private final String _name;
  private final String _label;
  private final boolean _enabled;
  private boolean _inCtxMenu = true;

  public ActionRep(String name, String label, String icon, String tooltip, boolean enabled)
  {
    _name = name;
    _label = label;
    _enabled = enabled;
  }

  public String getName() { return _name; }

  public String getLabel() { return _label; }

  public boolean isEnabled() { return _enabled; }

  public void setInCtxMenu(boolean inCtxMenu) { _inCtxMenu = inCtxMenu; }

  public boolean isInCtxMenu() { return _inCtxMenu; }

  public void setInToolBar(boolean inToolBar) { }
}
