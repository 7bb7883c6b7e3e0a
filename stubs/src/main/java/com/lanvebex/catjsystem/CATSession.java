// Stand-in for the portal host's user session: user, environment, session properties, volatile
// (cache) properties and the message catalogs. Not the real host; see README.
package com.lanvebex.catjsystem;

import java.util.Hashtable;

public class CATSession
{
  private final CATUser _user;
  private final String _env;
  private final Hashtable _properties = new Hashtable();
  private final Hashtable _volatileProperties = new Hashtable();
  private final CATMessageCatalog _catalog = new CATMessageCatalog();

  public CATSession(String user, String env)
  {
    _user = new CATUser(user);
    _env = env;
  }

  public CATUser getUser() { return _user; }

  public String getEnv() { return _env; }

  public CATMessageCatalog getMessageCatalog() { return _catalog; }

  public Object getProperty(String key) { return _properties.get(key); }

  public void setProperty(String key, Object value) { _properties.put(key, value); }

  public void removeProperty(String key) { _properties.remove(key); }

  public Object getVolatileProperty(String key) { return _volatileProperties.get(key); }

  public void setVolatileProperty(String key, Object value) { _volatileProperties.put(key, value); }

  public void removeVolatileProperty(String key) { _volatileProperties.remove(key); }
}
