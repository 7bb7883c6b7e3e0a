// Stand-in for the dialog toolkit's combo box. Each item has an internal name and a label (the
// same for plain strings); getSelection() gives the internal name of the selected item and
// select() is the user's choice by label (sends Select).
package com.lanvebex.catjdialog;

import java.util.Vector;

public class CATComboBox extends CATDialog
{
  private final Vector<String> _internals = new Vector<String>();
  private final Vector<String> _labels = new Vector<String>();
  private int _selected = -1;
  private boolean _editable = false;

  public CATComboBox(CATDialog parent, String name) { super(parent, name); }

  public void addItem(String item) { addItem(item, item); }

  public void addItem(String internal, String label)
  {
    _internals.addElement(internal);
    _labels.addElement(label);
  }

  public void removeAllItems()
  {
    _internals.removeAllElements();
    _labels.removeAllElements();
    _selected = -1;
  }

  public int getItemCount() { return _internals.size(); }

  /** Index of the item with that internal name, else with that label, else -1. */
  public int indexOf(String key)
  {
    int index = _internals.indexOf(key);
    return (index != -1) ? index : _labels.indexOf(key);
  }

  public int getSelectedIndex() { return _selected; }

  public void setSelectedIndex(int index) { _selected = index; }

  public String getSelection() { return (_selected < 0) ? null : _internals.elementAt(_selected); }

  public void setEditable(boolean editable) { _editable = editable; }

  /** The user chooses the item with that label (or internal name); false when there is none. */
  public boolean select(String label)
  {
    int index = _labels.indexOf(label);
    if (index == -1) index = indexOf(label);
    if (index == -1 || !isEnabled()) return false;
    _selected = index;
    fireNotification(new CATNotification("Select"));
    return true;
  }

  String describe()
  {
    StringBuilder items = new StringBuilder(super.describe()).append(":");
    for (int i = 0; i < _labels.size(); i++)
      items.append(' ').append(i == _selected ? "[" + _labels.elementAt(i) + "]" : _labels.elementAt(i));
    return items.toString();
  }
}
