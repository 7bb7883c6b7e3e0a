// Stand-in for the dialog toolkit's notification: an event name; two notifications are equal when
// they have the same class and name, which is how callbacks are matched.
package com.lanvebex.catjdialog;

public class CATNotification
{
  private final String _name;

  public CATNotification(String name) { _name = name; }

  public String getName() { return _name; }

  public boolean equals(Object obj)
  {
    return obj != null && obj.getClass() == getClass()
        && java.util.Objects.equals(_name, ((CATNotification) obj)._name);
  }

  public int hashCode() { return getClass().hashCode() ^ java.util.Objects.hashCode(_name); }

  public String toString() { return _name; }
}
