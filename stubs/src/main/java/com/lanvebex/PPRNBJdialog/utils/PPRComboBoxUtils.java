// Stand-in for the portal's combo box helpers: fill a combo with (internal name, label) items and
// select an item by key. Status of the 4-/3-argument forms: -1 the key is not in the list, 1 no
// key was used and another item was taken (the following combos must be refilled), 0 ok.
package com.lanvebex.PPRNBJdialog.utils;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.catjdialog.CATComboBox;

public class PPRComboBoxUtils
{
  /** Fills combo with labels (null = none) and selects key; see the class comment for the status. */
  public static int fillComboBox(CATComboBox combo, PPRNLSStringArrayIF labels, String key, boolean restoreOk)
  {
    int count = (labels == null) ? 0 : labels.getCount();
    PPRNLSStringIF[] items = new PPRNLSStringIF[count];
    for (int i = 0; i < count; i++) items[i] = labels.getAt(i);
    return fillComboBox(combo, items, key, restoreOk);
  }

  /**
   * Fills combo with labels (null = none). No item: no selection, 0. A key to restore: the item
   * with that internal name is selected (0), or the first one when there is none (-1). No key, or
   * an earlier restore failed: the first item is selected (1).
   */
  public static int fillComboBox(CATComboBox combo, PPRNLSStringIF[] labels, String key, boolean restoreOk)
  {
    fillComboBox(combo, labels);
    if (combo.getItemCount() == 0) return 0;
    if (key != null && restoreOk)
    {
      int index = 0;
      for (PPRNLSStringIF item : (labels == null) ? new PPRNLSStringIF[0] : labels)
      {
        if (internalName(item) == null) continue;
        if (key.equals(internalName(item)))
        {
          combo.setSelectedIndex(index);
          return 0;
        }
        index++;
      }
      combo.setSelectedIndex(0);
      return -1;
    }
    combo.setSelectedIndex(0);
    return 1;
  }

  /**
   * Selects key in combo without refilling it. No key: keeps the selection (0) or takes the first
   * item (1). Key not in the items: -1, selection unchanged. Key already selected: 0. Key found
   * elsewhere: selected, 1.
   */
  public static int selectInComboBox(CATComboBox combo, String key, boolean restoreOk)
  {
    if (key == null)
    {
      if (combo.getSelectedIndex() >= 0) return 0;
      if (combo.getItemCount() > 0) combo.setSelectedIndex(0);
      return 1;
    }
    int index = combo.indexOf(key);
    if (index == -1) return -1;
    if (index == combo.getSelectedIndex()) return 0;
    combo.setSelectedIndex(index);
    return 1;
  }

  /** Clears combo and adds the items (internal name, label). */
  public static void fillComboBox(CATComboBox combo, PPRNLSStringIF[] labels)
  {
    combo.removeAllItems();
    if (labels == null) return;
    for (PPRNLSStringIF item : labels)
    {
      String internal = internalName(item);
      if (internal == null) continue;
      String label = item.getNLSName(combo.getSession());
      combo.addItem(internal, (label == null) ? internal : label);
    }
  }

  /** Clears combo and adds the strings. */
  public static void fillComboBox(CATComboBox combo, String[] values)
  {
    combo.removeAllItems();
    if (values == null) return;
    for (String value : values)
      if (value != null) combo.addItem(value);
  }

  /** Selects the item whose internal name, else label, is key, when there is one. */
  public static void selectInComboBox(CATComboBox combo, String key)
  {
    int index = (key == null) ? -1 : combo.indexOf(key);
    if (index != -1) combo.setSelectedIndex(index);
  }

  /** The item's internal name (null for a null item). */
  private static String internalName(PPRNLSStringIF item) { return (item == null) ? null : item.getInternalName(); }
}
