// Stand-in for the portal's per-session event bus: sendNotification runs every callback whose
// registered notification equals the one sent. Callbacks of destroyed dialogs are dropped.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class CATHookup
{
  private static final Map<CATSession, CATHookup> _hookups = new WeakHashMap<CATSession, CATHookup>();

  private final Vector<CATCallback> _callbacks = new Vector<CATCallback>();

  public static synchronized CATHookup getHookup(CATSession session)
  {
    CATHookup hookup = _hookups.get(session);
    if (hookup == null)
    {
      hookup = new CATHookup();
      _hookups.put(session, hookup);
    }
    return hookup;
  }

  public void addCallback(CATNotification notification, Object target, String method, Object data)
  {
    _callbacks.addElement(new CATCallback(notification, target, method, data));
  }

  public void sendNotification(CATNotification notification)
  {
    for (CATCallback callback : new Vector<CATCallback>(_callbacks))
    {
      if (callback.isDead()) _callbacks.removeElement(callback);
      else if (callback.matches(notification)) callback.run(null, notification);
    }
  }
}
