// Stand-in for the dialog toolkit's hookup notification: it carries an object and is equal to any
// notification of the same class, so a registration made with a null object matches.
package com.lanvebex.catjdialog;

public class CATHookupNotification extends CATNotification
{
  private final Object _object;

  public CATHookupNotification(Object object)
  {
    super("Hookup");
    _object = object;
  }

  public Object getObject() { return _object; }

  public boolean equals(Object obj) { return obj != null && obj.getClass() == getClass(); }

  public int hashCode() { return getClass().hashCode(); }
}
