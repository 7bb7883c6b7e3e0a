// Host part of the stand-ins: the attributes of one sample adapter type, with their operators
// (text and reference: = is, != is not; integer and date: = is, != is not, < below, > above;
// boolean: = is), authorized values and help values.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;

import java.util.List;

final class SampleAttributesDefinition implements PPRAttributesDefinitionIF
{
  private static final String[][] EQUALITY = { { "=", "is" }, { "!=", "is not" } };
  private static final String[][] ORDER = { { "=", "is" }, { "!=", "is not" }, { "<", "below" }, { ">", "above" } };
  private static final String[][] IS = { { "=", "is" } };

  private final SampleData.Type _type;

  SampleAttributesDefinition(SampleData.Type type)
  {
    _type = type;
  }

  /** The operators (internal, label) of an attribute type. */
  static String[][] getOperators(int attributeType)
  {
    switch (attributeType)
    {
      case 1:
      case 10:
        return ORDER;
      case 3:
        return IS;
      default:
        return EQUALITY;
    }
  }

  public int getAttributesCount() { return _type.attributes.size(); }

  /** The attribute's (internal name, label), or null for an index out of range. */
  public PPRNLSStringIF getAttributeName(int index)
  {
    if (index < 0 || index >= _type.attributes.size())
      return null;
    SampleData.Attribute attribute = _type.attributes.get(index);
    return new PPRNLSString(attribute.name, attribute.label);
  }

  public String getAttributeInternalName(int index) { return _type.attributes.get(index).name; }

  public int getAttributeType(int index) { return _type.attributes.get(index).type; }

  public PPRNLSStringArrayIF getAttributeOperators(int index)
  {
    String[][] operators = getOperators(_type.attributes.get(index).type);
    PPRNLSStringArray list = new PPRNLSStringArray();
    for (int i = 0; i < operators.length; i++)
      list.add(new PPRNLSString(operators[i][0], operators[i][1]));
    return list;
  }

  public PPRNLSStringArrayIF getAttributeAuthorizedValues(int index) { return toList(_type.attributes.get(index).authorized); }

  public PPRNLSStringArrayIF getAttributeHelpValues(int index) { return toList(_type.attributes.get(index).help); }

  private static PPRNLSStringArrayIF toList(List<String[]> values)
  {
    if (values.isEmpty())
      return null;
    PPRNLSStringArray list = new PPRNLSStringArray();
    for (String[] value : values)
      list.add(new PPRNLSString(value[0], value[1]));
    return list;
  }
}
