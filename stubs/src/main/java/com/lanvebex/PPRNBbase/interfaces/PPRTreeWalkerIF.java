// Stand-in for the portal's tree walker: gives the host's tree its root nodes and expands them.
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

import java.util.Enumeration;

public interface PPRTreeWalkerIF
{
  /** The root nodes (PPRTreeNodeIF) for the cookie uid of the tree in component componentId. */
  Enumeration getRoot(CATSession session, PortalUID cookie, PortalUID componentId);

  /** The children of node parent, or null when the walker loads them into the node itself. */
  Enumeration expand(CATSession session, PPRRootContextIF context, PortalUID parent, int index);
}
