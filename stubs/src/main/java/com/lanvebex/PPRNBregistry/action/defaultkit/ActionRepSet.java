// Stand-in for the portal's set of actions returned by an action adapter.
package com.lanvebex.PPRNBregistry.action.defaultkit;

import java.util.Enumeration;
import java.util.Vector;

public class ActionRepSet
{
  private final Vector<ActionRep> _actions = new Vector<ActionRep>();

  public void addActionRep(ActionRep action) { _actions.addElement(action); }

  public Enumeration<ActionRep> elements() { return _actions.elements(); }
}
