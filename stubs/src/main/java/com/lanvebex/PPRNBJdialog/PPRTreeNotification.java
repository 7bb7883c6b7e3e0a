// Stand-in for the portal's tree notification: a node of a tree (its uid) changed (kind 1 =
// its children changed). All tree notifications match one registration.
package com.lanvebex.PPRNBJdialog;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjdialog.CATNotification;

public class PPRTreeNotification extends CATNotification
{
  private final PortalUID _nodeId;

  public PPRTreeNotification(PortalUID nodeId, int kind)
  {
    super("TreeChanged");
    _nodeId = nodeId;
  }

  public PortalUID getNodeId() { return _nodeId; }
}
