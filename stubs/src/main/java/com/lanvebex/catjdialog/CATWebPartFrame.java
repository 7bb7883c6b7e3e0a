// Stand-in for the dialog toolkit's web part frame (a frame shown as a panel of its own).
package com.lanvebex.catjdialog;

public class CATWebPartFrame extends CATFrame
{
  public CATWebPartFrame(CATDialog parent, String name) { super(parent, name); }
}
