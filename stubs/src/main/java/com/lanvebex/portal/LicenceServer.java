// Stand-in for the licence server the portal asks for product licences. It grants nothing: every
// request is refused and recorded, whatever the product, user or date.
package com.lanvebex.portal;

import com.lanvebex.catjsystem.CATSession;

import java.util.Vector;

public final class LicenceServer
{
  private static final Vector<String> _refusals = new Vector<String>();

  /** The refusal message (never null: no licence is granted). */
  public static synchronized String check(CATSession session, String product)
  {
    String refusal = "Licence refused for product " + product + " (user "
        + (session == null ? "?" : session.getUser().getName()) + "): no licence available";
    _refusals.addElement(refusal);
    return refusal;
  }

  public static synchronized Vector<String> getRefusals() { return new Vector<String>(_refusals); }

  private LicenceServer() { }
}
