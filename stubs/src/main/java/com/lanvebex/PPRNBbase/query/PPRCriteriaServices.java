// Stand-in for the portal's criteria services: attribute values <-> conditions.
package com.lanvebex.PPRNBbase.query;

import com.lanvebex.catjsystem.CATDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;

public class PPRCriteriaServices
{
  /** Adds one condition "attribute operator value" per entry of values, in attribute-name order. */
  public static void addPPRCriteriaConditions(PPRCriteria criteria, Hashtable values, String operator)
  {
    if (values == null) return;
    TreeMap<String, Object> sorted = new TreeMap<String, Object>();
    for (Enumeration keys = values.keys(); keys.hasMoreElements();)
    {
      Object key = keys.nextElement();
      sorted.put(key.toString(), values.get(key));
    }
    for (String attribute : sorted.keySet())
      criteria.addCondition(new PPRCriteriaCondition(attribute, operator, convertAttributeValueToString(sorted.get(attribute))));
  }

  /** The operand form of an attribute value: "" for null, "yyyy-MM-dd" for a date, else toString(). */
  public static String convertAttributeValueToString(Object value)
  {
    if (value instanceof CATDate) value = ((CATDate) value).getDate();
    if (value == null) return "";
    if (value instanceof Date) return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
    return value.toString();
  }

  /** Attribute -> operand of its first condition (null for a null criteria). */
  public static Hashtable getAttributeValues(PPRCriteria criteria)
  {
    if (criteria == null) return null;
    Hashtable values = new Hashtable();
    for (int i = 0; i < criteria.getNumConditions(); i++)
    {
      PPRCriteriaCondition condition = criteria.getConditionAt(i);
      if (condition.getAttributeName() != null && condition.getOperand() != null
          && !values.containsKey(condition.getAttributeName()))
        values.put(condition.getAttributeName(), condition.getOperand());
    }
    return values;
  }
}
