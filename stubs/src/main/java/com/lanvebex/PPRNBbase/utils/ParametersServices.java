// Stand-in for the portal's parameter string reader: "k=v<sep>k=v" gives key -> decoded value.
package com.lanvebex.PPRNBbase.utils;

import java.util.Hashtable;

public class ParametersServices
{
  /**
   * The parameters of text: items split at separator, each item split at its first equal sign.
   * Values are decoded with EncodeDecodeString; an item without the equal sign is skipped.
   */
  public static Hashtable extractParameters(String text, char separator, char equal)
  {
    Hashtable parameters = new Hashtable();
    if (text == null || text.length() == 0) return parameters;
    int start = 0;
    while (start <= text.length())
    {
      int end = text.indexOf(separator, start);
      if (end == -1) end = text.length();
      String item = text.substring(start, end);
      int index = item.indexOf(equal);
      if (index != -1)
        parameters.put(item.substring(0, index), EncodeDecodeString.decode(item.substring(index + 1)));
      start = end + 1;
    }
    return parameters;
  }
}
