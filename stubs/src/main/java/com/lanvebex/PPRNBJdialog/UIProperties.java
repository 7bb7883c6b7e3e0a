// Stand-in for the portal's UI properties: properties "<list>.<key>" of the class-path resource
// "<name>.properties" (null when absent).
package com.lanvebex.PPRNBJdialog;

import com.lanvebex.catjsystem.CATSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UIProperties
{
  private final Properties _properties = new Properties();

  public UIProperties(CATSession session, String name)
  {
    try (InputStream in = UIProperties.class.getResourceAsStream("/" + name + ".properties"))
    {
      if (in != null) _properties.load(in);
    }
    catch (IOException e)
    {
      // unreadable properties are treated as empty
    }
  }

  public String getPropValue(String list, String key) { return _properties.getProperty(list + "." + key); }
}
