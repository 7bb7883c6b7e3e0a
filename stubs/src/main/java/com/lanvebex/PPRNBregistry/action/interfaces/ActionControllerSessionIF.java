// Stand-in for the portal's action controller: the registered class that implements an action.
package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

public interface ActionControllerSessionIF
{
  ActionCtrlIF getActionController(CATSession session, String adapterName, String actionName, PortalUID[] uids);
}
