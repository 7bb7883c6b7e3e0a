// Stand-in for the portal's action implementation that opens a host dialog (by description name)
// with its inputs.
package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;

public class ActionCtrl implements ActionCtrlIF
{
  private final String _dialog;
  private final String[] _inputs;

  public ActionCtrl(String dialog, int mode, int flags, String kind, String[] inputs)
  {
    _dialog = dialog;
    _inputs = inputs;
  }

  public String getDialog() { return _dialog; }

  public String[] getInputs() { return _inputs; }
}
