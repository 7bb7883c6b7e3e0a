// Part of the dialog toolkit stand-in: one registered callback, run by reflection as
// target.method(CATDialog sender, CATNotification notification, Object data).
package com.lanvebex.catjdialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CATCallback
{
  private final CATNotification _notification;
  private final Object _target;
  private final String _method;
  private final Object _data;

  CATCallback(CATNotification notification, Object target, String method, Object data)
  {
    _notification = notification;
    _target = target;
    _method = method;
    _data = data;
  }

  boolean matches(CATNotification notification) { return _notification.equals(notification); }

  boolean isDead() { return _target instanceof CATDialog && ((CATDialog) _target).isDestroyed(); }

  void run(CATDialog sender, CATNotification notification)
  {
    try
    {
      Method method = _target.getClass().getMethod(_method, CATDialog.class, CATNotification.class, Object.class);
      method.invoke(_target, sender, notification, _data);
    }
    catch (InvocationTargetException e)
    {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw new IllegalStateException(cause);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("no callback " + _method + " on " + _target.getClass().getName(), e);
    }
  }
}
