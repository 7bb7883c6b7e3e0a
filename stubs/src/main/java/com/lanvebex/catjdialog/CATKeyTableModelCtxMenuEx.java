// Stand-in for the dialog toolkit's interface of table models that give a context menu.
package com.lanvebex.catjdialog;

public interface CATKeyTableModelCtxMenuEx
{
  CATMenuModel getContextualMenu(String key, int column);
}
