// Stand-in for the portal's attribute definitions of a type, as an adapter gives them.
// Attribute types: 0 text, 1 integer, 3 boolean, 10 date, 11 reference (others are shown as text).
package com.lanvebex.PPRNBbase.interfaces;

public interface PPRAttributesDefinitionIF
{
  int getAttributesCount();

  PPRNLSStringIF getAttributeName(int index);

  String getAttributeInternalName(int index);

  int getAttributeType(int index);

  PPRNLSStringArrayIF getAttributeOperators(int index);

  /** The only values allowed, or null when any value is. */
  PPRNLSStringArrayIF getAttributeAuthorizedValues(int index);

  /** Suggested values, or null when there are none. */
  PPRNLSStringArrayIF getAttributeHelpValues(int index);
}
