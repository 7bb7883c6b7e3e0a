// Stand-in for the portal's display preferences of a session: session properties
// "PPRInfoFormatPrefs.Locale" (language tag, default "en-US") and "PPRInfoFormatPrefs.DateFormat"
// (SimpleDateFormat pattern, default "yyyy-MM-dd").
package com.lanvebex.PPRNBregistry.admin;

import com.lanvebex.catjsystem.CATDate;
import com.lanvebex.catjsystem.CATSession;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PPRInfoFormatPrefs
{
  private static final String LOCALE = "PPRInfoFormatPrefs.Locale";
  private static final String DATE_FORMAT = "PPRInfoFormatPrefs.DateFormat";
  private static final String CANONICAL_DATE = "yyyy-MM-dd";

  /** Integers with grouping in the session's locale (e.g. 1,234). */
  public static NumberFormat getNumberFormat(CATSession session)
  {
    NumberFormat format = NumberFormat.getIntegerInstance(getLocale(session));
    format.setGroupingUsed(true);
    return format;
  }

  /** Dates with the session's pattern and locale (the default pattern when the set one is invalid). */
  public static DateFormat getDateFormat(CATSession session)
  {
    try
    {
      return new SimpleDateFormat(getProperty(session, DATE_FORMAT, CANONICAL_DATE), getLocale(session));
    }
    catch (IllegalArgumentException e)
    {
      return new SimpleDateFormat(CANONICAL_DATE, getLocale(session));
    }
  }

  /** The label of a boolean value: "Yes" or "No". */
  public static String getBooleanFormatNls(boolean value, CATSession session) { return value ? "Yes" : "No"; }

  /**
   * value as a date: a CATDate as is, a Date wrapped, a String read as "yyyy-MM-dd" (the criteria's
   * form) or else with the session's pattern; null for anything else or an unreadable string.
   */
  public static CATDate toCATDate(CATSession session, Object value)
  {
    if (value instanceof CATDate) return (CATDate) value;
    if (value instanceof Date) return new CATDate((Date) value);
    if (!(value instanceof String)) return null;
    String text = ((String) value).trim();
    Date date = parse(new SimpleDateFormat(CANONICAL_DATE), text);
    if (date == null) date = parse(getDateFormat(session), text);
    return (date == null) ? null : new CATDate(date);
  }

  /** The date of the whole text, or null. */
  private static Date parse(DateFormat format, String text)
  {
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    Date date = format.parse(text, position);
    return (position.getIndex() == text.length()) ? date : null;
  }

  private static Locale getLocale(CATSession session)
  {
    return Locale.forLanguageTag(getProperty(session, LOCALE, "en-US"));
  }

  private static String getProperty(CATSession session, String key, String defaultValue)
  {
    Object value = (session == null) ? null : session.getProperty(key);
    return (value == null) ? defaultValue : value.toString();
  }
}
