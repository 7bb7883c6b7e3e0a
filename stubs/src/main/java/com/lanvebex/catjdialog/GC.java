// Stand-in for the dialog toolkit's grid constraints: column, row, column span, row span,
// justification and resize flags of a child in its frame.
package com.lanvebex.catjdialog;

public class GC
{
  public final int _column, _row, _columnSpan, _rowSpan, _justification, _resize;

  public GC(int column, int row, int columnSpan, int rowSpan, int justification, int resize)
  {
    _column = column;
    _row = row;
    _columnSpan = columnSpan;
    _rowSpan = rowSpan;
    _justification = justification;
    _resize = resize;
  }
}
