// Stand-in for the portal's widget error: a message key of a component's catalog, with numbered
// parameters and an optional cause, shown through CATDocumentManager.errorBox.
package com.lanvebex.PPRNBbase.exception;

import java.util.TreeMap;

public class CATPPRWidgetError extends Exception
{
  private final String _component;
  private final String _key;
  private final TreeMap<Integer, String> _parameters = new TreeMap<Integer, String>();

  public CATPPRWidgetError(CATPPRAccessError cause, String component, String key)
  {
    super(key, cause);
    _component = component;
    _key = key;
  }

  public CATPPRWidgetError(CATPPRCtrlError cause, String component, String key)
  {
    super(key, cause);
    _component = component;
    _key = key;
  }

  public CATPPRWidgetError(String component, String key)
  {
    super(key);
    _component = component;
    _key = key;
  }

  public void setParameter(int index, String value) { _parameters.put(index, value); }

  public String getComponent() { return _component; }

  public String getKey() { return _key; }

  /** The parameters as an array indexed by their numbers (missing ones are null). */
  public Object[] getParameters()
  {
    Object[] values = new Object[_parameters.isEmpty() ? 0 : _parameters.lastKey() + 1];
    for (Integer index : _parameters.keySet()) values[index] = _parameters.get(index);
    return values;
  }
}
