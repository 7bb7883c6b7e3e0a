// Stand-in for the portal's action adapter: the registered class that tells which actions apply to
// the selected objects.
package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.catjsystem.CATSession;

public interface ActionAdapterSessionIF
{
  ActionRepSet getActionsOn(CATSession session, PortalUID[] uids);
}
