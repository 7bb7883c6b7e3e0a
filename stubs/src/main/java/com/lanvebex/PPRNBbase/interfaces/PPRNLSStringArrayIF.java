// Stand-in for the portal's list of translatable strings.
package com.lanvebex.PPRNBbase.interfaces;

public interface PPRNLSStringArrayIF
{
  int getCount();

  PPRNLSStringIF getAt(int index);
}
