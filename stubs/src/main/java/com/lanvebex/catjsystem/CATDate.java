// Stand-in for the portal's date value, as held by a date editor.
package com.lanvebex.catjsystem;

import java.util.Date;

public class CATDate
{
  private final Date _date;

  public CATDate(Date date) { _date = date; }

  public Date getDate() { return _date; }
}
