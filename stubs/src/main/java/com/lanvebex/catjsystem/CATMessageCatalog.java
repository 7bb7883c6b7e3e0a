// Stand-in for the portal's message catalogs: catalog "X" is the resource X.properties on the
// class path; a missing catalog or key gives null.
package com.lanvebex.catjsystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class CATMessageCatalog
{
  private final Hashtable _catalogs = new Hashtable();

  public String get(String catalog, String key)
  {
    Properties texts = (Properties) _catalogs.get(catalog);
    if (texts == null)
    {
      texts = new Properties();
      try (InputStream in = CATMessageCatalog.class.getResourceAsStream("/" + catalog + ".properties"))
      {
        if (in != null) texts.load(in);
      }
      catch (IOException e)
      {
        // an unreadable catalog is treated as an empty one
      }
      _catalogs.put(catalog, texts);
    }
    return texts.getProperty(key);
  }
}
