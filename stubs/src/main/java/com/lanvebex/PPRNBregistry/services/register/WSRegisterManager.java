// Stand-in for the portal's adapter registry: the entry of adapter <id> is the class path
// resource register/<id>.properties; a missing entry or property gives null.
package com.lanvebex.PPRNBregistry.services.register;

import com.lanvebex.catjsystem.CATSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class WSRegisterManager
{
  private static final WSRegisterManager _manager = new WSRegisterManager();

  public static WSRegisterManager getRegisterManager(CATSession session) { return _manager; }

  public String getImplPropertyForAdapter(CATSession session, String adapterId, String property)
  {
    if (adapterId == null || property == null || adapterId.indexOf('/') != -1 || adapterId.indexOf('\\') != -1)
      return null;
    try (InputStream in = WSRegisterManager.class.getResourceAsStream("/register/" + adapterId + ".properties"))
    {
      if (in == null)
        return null;
      Properties entry = new Properties();
      entry.load(in);
      String value = entry.getProperty(property);
      return (value == null) ? null : value.trim();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException("Cannot read the registry entry of " + adapterId, e);
    }
  }

  private WSRegisterManager()
  {
  }
}
