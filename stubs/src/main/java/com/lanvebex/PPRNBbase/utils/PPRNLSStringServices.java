// Stand-in for the portal's services on lists of translatable strings.
package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.catjsystem.CATSession;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class PPRNLSStringServices
{
  /** Lookup mode of getNLSString: by label; any other mode looks up by internal name. */
  private static final int BY_NLS_VALUE = 2;

  /**
   * The labels of the list's items (an item without label gives its internal name); empty for a
   * null list. The flag is always false in the component and changes nothing here.
   */
  public static String[] convertToString(CATSession session, PPRNLSStringArrayIF list, boolean flag)
  {
    Vector<String> labels = new Vector<String>();
    int count = (list == null) ? 0 : list.getCount();
    for (int i = 0; i < count; i++)
    {
      PPRNLSStringIF item = list.getAt(i);
      if (item == null) continue;
      String label = item.getNLSName(session);
      labels.addElement((label == null) ? item.getInternalName() : label);
    }
    return labels.toArray(new String[labels.size()]);
  }

  /**
   * The items of list whose internal name is in filter, a comma-separated list of internal names,
   * in list order; a null or empty filter gives the list itself.
   */
  public static PPRNLSStringArrayIF filterList(CATSession session, PPRNLSStringArrayIF list, String filter)
  {
    if (list == null || filter == null || filter.trim().length() == 0) return list;
    Set<String> names = new HashSet<String>();
    for (String name : filter.split(",")) names.add(name.trim());
    PPRNLSStringArray filtered = new PPRNLSStringArray();
    for (int i = 0; i < list.getCount(); i++)
    {
      PPRNLSStringIF item = list.getAt(i);
      if (item != null && names.contains(item.getInternalName())) filtered.add(item);
    }
    return filtered;
  }

  /** The label of the item with that internal name, or null. */
  public static String getNLSName(CATSession session, PPRNLSStringArrayIF list, String internalName)
  {
    PPRNLSStringIF item = getNLSString(session, list, internalName, 0);
    return (item == null) ? null : item.getNLSName(session);
  }

  /** The item whose label (mode 2) or internal name (other modes) is value, or null. */
  public static PPRNLSStringIF getNLSString(CATSession session, PPRNLSStringArrayIF list, String value, int mode)
  {
    int count = (list == null || value == null) ? 0 : list.getCount();
    for (int i = 0; i < count; i++)
    {
      PPRNLSStringIF item = list.getAt(i);
      if (item == null) continue;
      String name = (mode == BY_NLS_VALUE) ? item.getNLSName(session) : item.getInternalName();
      if (value.equals(name)) return item;
    }
    return null;
  }
}
