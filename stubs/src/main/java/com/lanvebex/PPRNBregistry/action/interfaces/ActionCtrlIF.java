// Stand-in for the portal's action implementation returned by an action controller.
package com.lanvebex.PPRNBregistry.action.interfaces;

public interface ActionCtrlIF
{
}
