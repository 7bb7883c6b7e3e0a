// Stand-in for the portal's translatable string: an internal name with a fixed label.
package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.catjsystem.CATSession;

public class PPRNLSString implements PPRNLSStringIF
{
  private final String _internal;
  private final String _label;

  public PPRNLSString(String internal, String label)
  {
    _internal = internal;
    _label = label;
  }

  public String getInternalName() { return _internal; }

  public String getNLSName(CATSession session) { return _label; }

  public String toString() { return _internal + "(" + _label + ")"; }
}
