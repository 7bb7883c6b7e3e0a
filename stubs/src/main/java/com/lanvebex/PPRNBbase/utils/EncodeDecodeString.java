// Stand-in for the portal's string protection: URL encoding (UTF-8) of the JDK, used to put values
// inside "k=v/k=v" parameter strings and uid strings.
package com.lanvebex.PPRNBbase.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EncodeDecodeString
{
  /** The URL-encoded form of text ("" for null). */
  public static String encode(String text)
  {
    return (text == null) ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
  }

  /** The decoded text (null for null); a malformed escape leaves the text as it is. */
  public static String decode(String text)
  {
    if (text == null) return null;
    try
    {
      return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException e)
    {
      return text;
    }
  }
}
