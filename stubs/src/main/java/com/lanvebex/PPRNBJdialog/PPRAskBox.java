// Stand-in for the portal's ask box (a host dialog). Its input, "/"-separated key=value pairs with
// encoded values, names the message (Component, MsgId, parameters P0..P9) and the UserAnswer class;
// answer() is the user's OK or Cancel: the UserAnswer class is created, given the inputs and told
// the answer, then the box closes.
package com.lanvebex.PPRNBJdialog;

import com.lanvebex.PPRNBbase.utils.ParametersServices;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATUserDialog;

import java.text.MessageFormat;
import java.util.Hashtable;

public class PPRAskBox extends CATUserDialog
{
  public CATLabel _lblMessage;

  private Hashtable _inputs = new Hashtable();

  public PPRAskBox(CATDialog parent, String name) { super(parent, name, "PPRAskBox"); }

  public void setInputs(String input)
  {
    _inputs = ParametersServices.extractParameters(input, '/', '=');
    Object[] parameters = new Object[10];
    StringBuilder fallback = new StringBuilder((String) _inputs.get("MsgId"));
    for (int i = 0; i < parameters.length; i++)
    {
      parameters[i] = _inputs.get("P" + i);
      if (parameters[i] != null) fallback.append(' ').append(parameters[i]);
    }
    String pattern = getSession().getMessageCatalog().get((String) _inputs.get("Component"), (String) _inputs.get("MsgId"));
    _lblMessage.setTitle((pattern == null) ? fallback.toString() : MessageFormat.format(pattern, parameters));
  }

  /** The user answers OK (true) or Cancel (false). */
  public void answer(boolean isOK)
  {
    try
    {
      PPRAskBoxUserAnswer userAnswer = (PPRAskBoxUserAnswer) Class.forName((String) _inputs.get("UserAnswer")).getConstructor().newInstance();
      userAnswer.setInputs(_inputs);
      userAnswer.userAnswered(this, isOK);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot create the user answer", e);
    }
    finally
    {
      requestDestruction();
    }
  }
}
