// Stand-in for the portal's description of an action declared by a widget.
package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;

public class ActionDescriptionImpl implements ActionDescription
{
  private final String _label;
  private final String[] _targetTypes;
  private String _method = null;

  public ActionDescriptionImpl(String label, String[] targetTypes, String group)
  {
    _label = label;
    _targetTypes = targetTypes;
  }

  public void setInputType(int inputType) { }

  public void setMethodActionName(String method) { _method = method; }

  public String getLabel() { return _label; }

  public String[] getSupportedTargetTypes() { return _targetTypes; }

  public String getMethodActionName() { return _method; }
}
