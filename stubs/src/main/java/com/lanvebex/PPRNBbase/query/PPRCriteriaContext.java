// Stand-in for the portal's query context: the uid string of the object under which to search.
package com.lanvebex.PPRNBbase.query;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;

import java.util.Hashtable;

public class PPRCriteriaContext
{
  private final String _root;

  public PPRCriteriaContext(String rootUid) { _root = rootUid; }

  public String getRoot() { return _root; }

  /** The root's uid, or null when the root is not a uid string. */
  public PortalUID getPortalUID() { return PortalUIDServices.convertToUID(_root); }

  /** The root uid's "Label" parameter, else its id, else the root string itself. */
  public String getRootLabel()
  {
    PortalUID uid = getPortalUID();
    if (uid == null) return _root;
    Hashtable parameters = uid.extractParameters();
    String label = (parameters == null) ? null : (String) parameters.get("Label");
    if (label == null) label = uid.getID();
    return (label == null) ? _root : label;
  }
}
