// Stand-in for the dialog toolkit's tab page: tabs addressed by internal name, each with a title
// and a child of the same name holding its content; one tab is selected.
package com.lanvebex.catjdialog;

import java.util.Enumeration;
import java.util.Vector;

public class CATTabPage extends CATDialog
{
  private final Vector<String> _tabs = new Vector<String>();
  private final Vector<String> _titles = new Vector<String>();
  private String _selection = null;

  public CATTabPage(CATDialog parent, String name) { super(parent, name); }

  public void addTab(String name)
  {
    _tabs.addElement(name);
    _titles.addElement(name);
  }

  public void setTabTitle(String name, String title)
  {
    int index = _tabs.indexOf(name);
    if (index != -1) _titles.setElementAt(title, index);
  }

  public String getTabTitle(String name)
  {
    int index = _tabs.indexOf(name);
    return (index == -1) ? null : _titles.elementAt(index);
  }

  public Enumeration getTabs() { return new Vector<String>(_tabs).elements(); }

  public String getTabAt(int index) { return _tabs.elementAt(index); }

  public int getTabCount() { return _tabs.size(); }

  public void removeAndDestroyTab(String name)
  {
    int index = _tabs.indexOf(name);
    if (index == -1) return;
    _tabs.removeElementAt(index);
    _titles.removeElementAt(index);
    if (name.equals(_selection)) _selection = null;
    for (Enumeration children = getChildren(); children.hasMoreElements();)
    {
      CATDialog child = (CATDialog) children.nextElement();
      if (name.equals(child.getName())) child.requestDestruction();
    }
  }

  public void setSelection(String name) { _selection = (name == null || _tabs.contains(name)) ? name : _selection; }

  public String getSelection() { return _selection; }

  String describe()
  {
    StringBuilder tabs = new StringBuilder(super.describe()).append(":");
    for (int i = 0; i < _tabs.size(); i++)
    {
      String tab = _tabs.elementAt(i) + " \"" + _titles.elementAt(i) + "\"";
      tabs.append(' ').append(_tabs.elementAt(i).equals(_selection) ? "[" + tab + "]" : tab);
    }
    return tabs.toString();
  }
}
