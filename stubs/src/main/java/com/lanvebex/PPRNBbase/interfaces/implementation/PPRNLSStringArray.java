// Stand-in for the portal's list of translatable strings.
package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;

import java.util.Vector;

public class PPRNLSStringArray implements PPRNLSStringArrayIF
{
  private final Vector<PPRNLSStringIF> _items = new Vector<PPRNLSStringIF>();

  public PPRNLSStringArray() { }

  public PPRNLSStringArray(PPRNLSStringIF[] items)
  {
    if (items != null)
      for (PPRNLSStringIF item : items) add(item);
  }

  public void add(PPRNLSStringIF item) { _items.addElement(item); }

  public int getCount() { return _items.size(); }

  public PPRNLSStringIF getAt(int index) { return _items.elementAt(index); }

  public String toString() { return _items.toString(); }
}
