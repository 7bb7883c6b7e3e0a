// Stand-in for the portal's query sort: attribute (internal name) and direction.
package com.lanvebex.PPRNBbase.query;

public class PPRCriteriaSort
{
  private final String _attribute;
  private final boolean _ascending;

  public PPRCriteriaSort(String attribute, boolean ascending)
  {
    _attribute = attribute;
    _ascending = ascending;
  }

  public String getAttributeName() { return _attribute; }

  public boolean isAscending() { return _ascending; }
}
