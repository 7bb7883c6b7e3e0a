// Stand-in for the portal's adapter check: when every adapter id is registered (its
// register/<id>.properties exists on the class path) the dialog's OK method (String[]) is called,
// else its KO method (String[], CATPPRCtrlError) with an error naming the first unregistered id.
// The call is synchronous; an exception thrown by the callback surfaces unchecked.
package com.lanvebex.PPRNBregistry.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.catjdialog.CATDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

public class AdapterServices
{
  public AdapterServices()
  {
  }

  public void checkAndInitAdapters(CATDialog dialog, String[] adapterIds, String okMethod, String koMethod)
  {
    CATPPRCtrlError error = null;
    if (adapterIds == null)
      error = new CATPPRCtrlError("No adapter to check");
    else
    {
      for (int i = 0; i < adapterIds.length && error == null; i++)
      {
        if (adapterIds[i] == null)
          error = new CATPPRCtrlError("No adapter id given");
        else if (!isRegistered(adapterIds[i]))
          error = new CATPPRCtrlError("Adapter " + adapterIds[i] + " is not registered");
      }
    }
    if (error == null)
      call(dialog, okMethod, new Class[] { String[].class }, new Object[] { adapterIds });
    else
      call(dialog, koMethod, new Class[] { String[].class, CATPPRCtrlError.class }, new Object[] { adapterIds, error });
  }

  private static boolean isRegistered(String adapterId)
  {
    return adapterId.indexOf('/') == -1 && adapterId.indexOf('\\') == -1
        && AdapterServices.class.getResource("/register/" + adapterId + ".properties") != null;
  }

  private static void call(CATDialog dialog, String methodName, Class[] types, Object[] arguments)
  {
    Method method;
    try
    {
      method = dialog.getClass().getMethod(methodName, types);
    }
    catch (NoSuchMethodException e)
    {
      throw new IllegalArgumentException(dialog.getClass().getName() + " has no public method " + methodName, e);
    }
    try
    {
      method.invoke(dialog, arguments);
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException("Cannot call " + methodName, e);
    }
    catch (InvocationTargetException e)
    {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException)
        throw (RuntimeException) cause;
      if (cause instanceof Error)
        throw (Error) cause;
      throw new UndeclaredThrowableException(cause, methodName + " failed");
    }
  }
}
