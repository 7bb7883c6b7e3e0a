// Stand-in for the portal's tree node, as the host's tree reads it.
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;

import java.util.Enumeration;

public interface PPRTreeNodeIF
{
  /** The child nodes (PPRTreeNodeIF), never null. */
  Enumeration getChildren();

  PortalUID getId();

  String getLabel();

  String getIcon();

  String getType();
}
