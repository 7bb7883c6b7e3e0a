// Stand-in for the portal's interface of forms run as steps of a process (the form assistant).
package com.lanvebex.PPRNPEWS.process.form.interfaces;

public interface ValidateFormItf
{
  boolean onCancelButton();

  boolean onNextButton();

  boolean onPreviousButton();
}
