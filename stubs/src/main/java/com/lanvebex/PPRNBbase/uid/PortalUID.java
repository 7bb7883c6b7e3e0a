// Stand-in for the portal's object identifier: adapter, environment, type, id and optional
// parameters, with a reversible string form (see PortalUIDServices.convertToUID) and value
// equality. An empty part is kept as null, so the string form gives back an equal uid.
package com.lanvebex.PPRNBbase.uid;

import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class PortalUID
{
  private final String _adapter;
  private final String _environment;
  private final String _type;
  private final String _id;
  private final Hashtable _parameters;

  public PortalUID(String adapter, String environment, String type, String id)
  {
    this(adapter, environment, type, id, null);
  }

  /** Parameter keys and values are kept as strings; null or empty parameters mean none. */
  public PortalUID(String adapter, String environment, String type, String id, Hashtable parameters)
  {
    _adapter = part(adapter);
    _environment = part(environment);
    _type = part(type);
    _id = part(id);
    if (parameters == null || parameters.isEmpty())
      _parameters = null;
    else
    {
      _parameters = new Hashtable();
      for (Enumeration keys = parameters.keys(); keys.hasMoreElements();)
      {
        Object key = keys.nextElement();
        _parameters.put(key.toString(), parameters.get(key).toString());
      }
    }
  }

  private static String part(String value) { return (value == null || value.length() == 0) ? null : value; }

  public String getAdapter() { return _adapter; }

  public String getEnvironment() { return _environment; }

  public String getType() { return _type; }

  public String getID() { return _id; }

  /** A copy of the parameters, or null when there are none. */
  public Hashtable extractParameters() { return (_parameters == null) ? null : (Hashtable) _parameters.clone(); }

  /** "adapter:environment:type:id", each part URL-encoded. */
  public String toStringWithoutParameters()
  {
    return EncodeDecodeString.encode(_adapter) + ":" + EncodeDecodeString.encode(_environment) + ":"
      + EncodeDecodeString.encode(_type) + ":" + EncodeDecodeString.encode(_id);
  }

  /** The string form: toStringWithoutParameters() then "?k=v&k=v" (keys sorted, keys and values encoded). */
  public String toString()
  {
    StringBuilder text = new StringBuilder(toStringWithoutParameters());
    if (_parameters != null)
    {
      char separator = '?';
      for (Map.Entry<String, String> parameter : new TreeMap<String, String>(_parameters).entrySet())
      {
        text.append(separator).append(EncodeDecodeString.encode(parameter.getKey()))
          .append('=').append(EncodeDecodeString.encode(parameter.getValue()));
        separator = '&';
      }
    }
    return text.toString();
  }

  /** True when text is the string form of a uid. */
  public static boolean isUIDFormat(String text) { return PortalUIDServices.convertToUID(text) != null; }

  public boolean equals(Object other)
  {
    if (!(other instanceof PortalUID)) return false;
    PortalUID uid = (PortalUID) other;
    return Objects.equals(_adapter, uid._adapter) && Objects.equals(_environment, uid._environment)
      && Objects.equals(_type, uid._type) && Objects.equals(_id, uid._id)
      && Objects.equals(_parameters, uid._parameters);
  }

  public int hashCode() { return Objects.hash(_adapter, _environment, _type, _id, _parameters); }
}
