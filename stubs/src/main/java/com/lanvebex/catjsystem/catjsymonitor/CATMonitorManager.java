// Stand-in for the portal's monitor registry: one trace monitor per component name.
package com.lanvebex.catjsystem.catjsymonitor;

import java.util.Hashtable;

public class CATMonitorManager
{
  private static final Hashtable _monitors = new Hashtable();

  public static synchronized CATIMonitor get(String component)
  {
    CATIMonitor monitor = (CATIMonitor) _monitors.get(component);
    if (monitor == null)
    {
      monitor = new CATIMonitor(component);
      _monitors.put(component, monitor);
    }
    return monitor;
  }
}
