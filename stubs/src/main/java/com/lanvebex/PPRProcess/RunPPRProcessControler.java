// Stand-in for the portal's process runner: a widget running the forms named by its Steps
// property one after the other. start() creates the first form, hands it each parameter through
// its setter (setAdapterID, setSelectExpression, setPersistentID, setRootContext, ...) and
// activates it; next() is the user's Next: when the form's onNextButton() agrees, the next form
// replaces it with the form's adapter and select expression. A form asking to be closed closes
// the process.
package com.lanvebex.PPRProcess;

import com.lanvebex.PPRNBbase.interfaces.PPRActivateIF;
import com.lanvebex.PPRNBbase.utils.ParametersServices;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNPEWS.process.form.interfaces.ValidateFormItf;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATNotification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class RunPPRProcessControler extends PPRWidgetDialog
{
  private String[] _steps = new String[0];
  private final Hashtable _parameters = new Hashtable();
  private int _step = -1;
  private CATDialog _form = null;

  public RunPPRProcessControler(CATDialog parent, String name) { super(parent, name, null); }

  public String getCtrlName() { return "Process"; }

  public ActionDescription[] getSupportedActions() { return null; }

  public void setSteps(String steps) { _steps = steps.split("\\s*,\\s*"); }

  public void setParameters(String parameters) { _parameters.putAll(ParametersServices.extractParameters(parameters, '&', '=')); }

  public void setParamList(Hashtable parameters) { _parameters.putAll(parameters); }

  public void start(CATDialog dialog) { showStep(0, _parameters); }

  /** A process placed without being started starts on activation. */
  public void activate()
  {
    if (_step == -1) start(this);
  }

  /** The form of the current step. */
  public CATDialog getForm() { return _form; }

  /** The user's Next; false when the form refuses or there is no next step. */
  public boolean next()
  {
    if (_form == null || _step + 1 >= _steps.length) return false;
    if (_form instanceof ValidateFormItf && !((ValidateFormItf) _form).onNextButton()) return false;
    Hashtable parameters = new Hashtable();
    for (String property : new String[] {"AdapterID", "SelectExpression"})
    {
      Object value = invoke(_form, "get" + property, null);
      if (value != null) parameters.put(property, value);
    }
    showStep(_step + 1, parameters);
    return true;
  }

  public void onStepClose(CATDialog sender, CATNotification notification, Object data)
  {
    processCloseNotification(getSession());
  }

  private void showStep(int step, Hashtable parameters)
  {
    if (_form != null) _form.requestDestruction();
    _step = step;
    _form = instanciate(_steps[step], "Step" + step);
    if (_form instanceof PPRWidgetDialog)
      _form.addCallback(((PPRWidgetDialog) _form).getCloseNotification(), this, "onStepClose", null);
    for (Enumeration keys = parameters.keys(); keys.hasMoreElements();)
    {
      String key = (String) keys.nextElement();
      invoke(_form, "set" + key, parameters.get(key));
    }
    if (_form instanceof PPRActivateIF) ((PPRActivateIF) _form).activate();
  }

  /** Calls the form's getter (no value) or setter (one value of a matching type), if it has one. */
  private static Object invoke(Object form, String name, Object value)
  {
    for (Method method : form.getClass().getMethods())
    {
      if (!method.getName().equals(name)) continue;
      Class<?>[] types = method.getParameterTypes();
      boolean fits = (value == null) ? types.length == 0 : types.length == 1 && types[0].isInstance(value);
      if (!fits) continue;
      try
      {
        return (value == null) ? method.invoke(form) : method.invoke(form, value);
      }
      catch (InvocationTargetException e)
      {
        if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
        throw new IllegalStateException(e.getCause());
      }
      catch (IllegalAccessException e)
      {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }
}
