// Stand-in for the portal's description of an action a widget declares: its label, the object
// types it applies to and the widget method that performs it.
package com.lanvebex.PPRNBregistry.action.interfaces;

public interface ActionDescription
{
  String getLabel();

  String[] getSupportedTargetTypes();

  String getMethodActionName();
}
