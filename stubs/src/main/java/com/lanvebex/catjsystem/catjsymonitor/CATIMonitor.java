// Stand-in for the portal's trace monitor of one component. The trace level comes from the system
// property "trace.<component>" (0, the default, traces nothing); traces go to standard error.
package com.lanvebex.catjsystem.catjsymonitor;

public class CATIMonitor
{
  private final String _component;
  private final int _level;

  CATIMonitor(String component)
  {
    _component = component;
    _level = Integer.getInteger("trace." + component, 0).intValue();
  }

  public boolean isTracing(int level) { return level <= _level; }

  public void traceText(String text)
  {
    if (_level > 0) System.err.println("[" + _component + "] " + text);
  }

  public void traceException(String where, Throwable e)
  {
    if (_level > 0) System.err.println("[" + _component + "] " + where + ": " + e);
  }
}
