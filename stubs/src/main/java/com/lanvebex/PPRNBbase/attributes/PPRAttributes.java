// Stand-in for the portal's attribute services: index of an attribute, and internal value <->
// displayed value (authorized or help values, booleans).
package com.lanvebex.PPRNBbase.attributes;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.utils.PPRNLSStringServices;
import com.lanvebex.PPRNBregistry.admin.PPRInfoFormatPrefs;
import com.lanvebex.catjsystem.CATSession;

public class PPRAttributes
{
  private static final int BOOLEAN = 3;

  /** The index of the attribute with that internal name, or -1. */
  public static int getAttributeIndex(PPRAttributesDefinitionIF definition, String internalName)
  {
    if (definition == null || internalName == null) return -1;
    for (int i = 0; i < definition.getAttributesCount(); i++)
      if (internalName.equals(definition.getAttributeInternalName(i))) return i;
    return -1;
  }

  /** The displayed form of an internal value of attribute index, or null when it has none. */
  public static String getAttributeNlsValue(CATSession session, PPRAttributesDefinitionIF definition, int index,
                                            String internalValue)
  {
    if (!isAttribute(definition, index) || internalValue == null) return null;
    PPRNLSStringArrayIF values = getValues(definition, index);
    if (values != null) return PPRNLSStringServices.getNLSName(session, values, internalValue);
    if (definition.getAttributeType(index) == BOOLEAN)
    {
      if ("true".equals(internalValue)) return PPRInfoFormatPrefs.getBooleanFormatNls(true, session);
      if ("false".equals(internalValue)) return PPRInfoFormatPrefs.getBooleanFormatNls(false, session);
    }
    return null;
  }

  /** The internal value of a displayed value of attribute index, or null when it has none. */
  public static String getAttributeInternalValue(CATSession session, PPRAttributesDefinitionIF definition, int index,
                                                 String displayedValue)
  {
    if (!isAttribute(definition, index) || displayedValue == null) return null;
    PPRNLSStringArrayIF values = getValues(definition, index);
    if (values != null)
    {
      PPRNLSStringIF item = PPRNLSStringServices.getNLSString(session, values, displayedValue, 2);
      return (item == null) ? null : item.getInternalName();
    }
    if (definition.getAttributeType(index) == BOOLEAN)
    {
      if (displayedValue.equals(PPRInfoFormatPrefs.getBooleanFormatNls(true, session))) return "true";
      if (displayedValue.equals(PPRInfoFormatPrefs.getBooleanFormatNls(false, session))) return "false";
    }
    return null;
  }

  private static boolean isAttribute(PPRAttributesDefinitionIF definition, int index)
  {
    return definition != null && index >= 0 && index < definition.getAttributesCount();
  }

  /** The authorized values, else the help values, else null. */
  private static PPRNLSStringArrayIF getValues(PPRAttributesDefinitionIF definition, int index)
  {
    PPRNLSStringArrayIF values = definition.getAttributeAuthorizedValues(index);
    return (values != null) ? values : definition.getAttributeHelpValues(index);
  }
}
