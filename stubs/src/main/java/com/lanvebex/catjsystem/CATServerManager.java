// Stand-in for the portal's server registry: the class path resource servers.properties maps a
// server name to its class; one instance per (environment, name) is made through the class's
// (String environment) constructor and kept for the process. An unknown name gives null.
package com.lanvebex.catjsystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class CATServerManager
{
  private static Properties _classes = null;
  private static final Hashtable<List<String>, Object> _servers = new Hashtable<List<String>, Object>();

  public static synchronized Object getServer(String environment, String name)
  {
    String className = (name == null) ? null : getServerClasses().getProperty(name);
    if (className == null)
      return null;
    List<String> key = Arrays.asList(environment, name);
    Object server = _servers.get(key);
    if (server == null)
    {
      try
      {
        server = Class.forName(className.trim()).getConstructor(String.class).newInstance(environment);
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("Cannot create server " + name + " (" + className + ")", e);
      }
      _servers.put(key, server);
    }
    return server;
  }

  private static Properties getServerClasses()
  {
    if (_classes == null)
    {
      Properties classes = new Properties();
      try (InputStream in = CATServerManager.class.getResourceAsStream("/servers.properties"))
      {
        if (in != null)
          classes.load(in);
      }
      catch (IOException e)
      {
        throw new UncheckedIOException("Cannot read servers.properties", e);
      }
      _classes = classes;
    }
    return _classes;
  }

  private CATServerManager()
  {
  }
}
