// Stand-in for the portal's uid services: reads the string form written by PortalUID.toString().
package com.lanvebex.PPRNBbase.uid;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class PortalUIDServices
{
  /**
   * The uid written as text ("adapter:environment:type:id" with URL-encoded parts, then optionally
   * "?k=v&k=v"), or null when text is null or not in that form.
   */
  public static PortalUID convertToUID(String text)
  {
    if (text == null) return null;
    int question = text.indexOf('?');
    String main = (question == -1) ? text : text.substring(0, question);
    String[] parts = main.split(":", -1);
    if (parts.length != 4) return null;
    try
    {
      Hashtable parameters = null;
      if (question != -1)
      {
        parameters = new Hashtable();
        for (String item : text.substring(question + 1).split("&", -1))
        {
          int equal = item.indexOf('=');
          if (equal <= 0) return null;
          parameters.put(decode(item.substring(0, equal)), decode(item.substring(equal + 1)));
        }
      }
      return new PortalUID(decode(parts[0]), decode(parts[1]), decode(parts[2]), decode(parts[3]), parameters);
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }

  private static String decode(String text) { return URLDecoder.decode(text, StandardCharsets.UTF_8); }
}
