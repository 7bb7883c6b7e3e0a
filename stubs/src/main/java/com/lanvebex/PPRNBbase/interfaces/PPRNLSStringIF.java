// Stand-in for the portal's translatable string: an internal name and its label for a session.
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.catjsystem.CATSession;

public interface PPRNLSStringIF
{
  String getInternalName();

  /** The label shown to the session's user, or null when there is none. */
  String getNLSName(CATSession session);
}
