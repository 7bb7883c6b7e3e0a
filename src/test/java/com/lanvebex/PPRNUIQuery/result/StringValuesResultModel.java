/*
 * Serves as a query adapter's result model for tests. It has three fixed objects whose values are
 * all strings, including ones that do not read as numbers or dates ("n/a", "yesterday") and a
 * missing date. One instance answers for the attribute definitions, and getQueryObjects returns a
 * fresh instance holding a window [start, end] over the keys, through which objects are counted
 * and their IDs read. No object count is offered, so callers must page without a total.
 */
package com.lanvebex.PPRNUIQuery.result;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.catjsystem.CATSession;

/**
 * Test adapter "StringValuesAdapter" (register/StringValuesAdapter.properties): three objects whose
 * integer and date values come as strings, and a count the adapter cannot give (-1).
 */
public class StringValuesResultModel implements PPRQueryResultModelIF, PPRAttributesDefinitionIF, PPRQueryObjectsIF
{
  static final String[] KEYS = { "StringValuesAdapter:X:THING:A", "StringValuesAdapter:X:THING:B", "StringValuesAdapter:X:THING:C" };
  /**
   * Each row is internal name, label and attribute type as a decimal string, parsed by
   * getAttributeType; rows line up by position with the columns of VALUES.
   */
  private static final String[][] ATTRIBUTES = { { "name", "Name", "0" }, { "count", "Count (pcs)", "1" }, { "stamp", "Stamp", "10" } };
  private static final String[][] VALUES = {
    { "Alpha", "1234", "2001-02-03-04.05.06" },
    { "Beta", "n/a", "yesterday" },
    { "Gamma", "-5", null } };

  private int _start = 0;
  private int _end = KEYS.length - 1;

  public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String typeName, String auxiliary) { return this; }

  public PPRQueryObjectsIF getQueryObjects(CATSession session, PPRCriteria criteria, int start, int end)
  {
    StringValuesResultModel rows = new StringValuesResultModel();
    rows._start = start;
    // A negative end means up to the last key, and larger ends are clamped: start 1 with end 10
    // gives _end 2, so the window holds B and C.
    rows._end = (end < 0) ? KEYS.length - 1 : Math.min(end, KEYS.length - 1);
    return rows;
  }

  public int getQueryObjectsCount(CATSession session, PPRCriteria criteria) { return -1; }

  public int getAttributesCount() { return ATTRIBUTES.length; }

  public PPRNLSStringIF getAttributeName(int index) { return new PPRNLSString(ATTRIBUTES[index][0], ATTRIBUTES[index][1]); }

  public String getAttributeInternalName(int index) { return ATTRIBUTES[index][0]; }

  public int getAttributeType(int index) { return Integer.parseInt(ATTRIBUTES[index][2]); }

  public PPRNLSStringArrayIF getAttributeOperators(int index) { return null; }

  public PPRNLSStringArrayIF getAttributeAuthorizedValues(int index) { return null; }

  public PPRNLSStringArrayIF getAttributeHelpValues(int index) { return null; }

  /**
   * Never negative: start 5 with _end 2 gives 2 - 5 + 1 = -2, returned as 0.
   */
  public int getObjectsCount() { return Math.max(0, _end - _start + 1); }

  /**
   * The index counts from the window start, so in a window starting at 1, index 0 is key B.
   */
  public String getObjectID(int index) { return KEYS[_start + index]; }

  public Object getObjectAttributeValue(String key, String attribute)
  {
    // The row comes from the key's position in KEYS, not from the window, so any instance reads
    // any of the three keys; an attribute name not in ATTRIBUTES returns null.
    int row = java.util.Arrays.asList(KEYS).indexOf(key);
    for (int a = 0; a < ATTRIBUTES.length; a++)
      if (ATTRIBUTES[a][0].equals(attribute)) return VALUES[row][a];
    return null;
  }
}
