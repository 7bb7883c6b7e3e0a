// Stand-in for the dialog toolkit's menu model (toolbars and context menus).
package com.lanvebex.catjdialog;

import java.util.Enumeration;

public interface CATMenuModel
{
  String getItemLabel(String item, Object context);

  String getItemIcon(String item, Object context);

  Enumeration getItems(String item, Object context);

  boolean isCheckBox(String item, Object context);

  boolean isChecked(String item, Object context);

  boolean isSubMenu(String item, Object context);
}
