// Stand-in for the portal's query condition: attribute (internal name), operator, operand.
package com.lanvebex.PPRNBbase.query;

public class PPRCriteriaCondition
{
  private String _attribute;
  private String _operator;
  private String _operand;

  public PPRCriteriaCondition(String attribute, String operator, String operand)
  {
    _attribute = attribute;
    _operator = operator;
    _operand = operand;
  }

  public String getAttributeName() { return _attribute; }

  public void setAttributeName(String attribute) { _attribute = attribute; }

  public String getOperator() { return _operator; }

  public void setOperator(String operator) { _operator = operator; }

  public String getOperand() { return _operand; }

  public void setOperand(String operand) { _operand = operand; }
}
