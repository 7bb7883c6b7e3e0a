// Stand-in for the portal's interface of the class that handles the user's answer to an ask box.
package com.lanvebex.PPRNBJdialog;

import com.lanvebex.catjdialog.CATDialog;

import java.util.Hashtable;

public interface PPRAskBoxUserAnswer
{
  void setInputs(Hashtable inputs);

  void userAnswered(CATDialog askBox, boolean isOK);
}
