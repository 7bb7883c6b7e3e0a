// Stand-in for the dialog toolkit's column sort, set on a table when the user sorts a column.
package com.lanvebex.catjdialog;

public class CATColumnSort
{
  public int _col;
  public boolean _ascending;

  public CATColumnSort(int col, boolean ascending)
  {
    _col = col;
    _ascending = ascending;
  }
}
