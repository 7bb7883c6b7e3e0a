// Stand-in for the portal's select expression: the XML form of a query criteria handed between
// the steps of a query process.
package com.lanvebex.pprgenericws;

public class SelectExpression
{
  private final String _value;

  public SelectExpression(String value) { _value = value; }

  public String getValue() { return _value; }
}
