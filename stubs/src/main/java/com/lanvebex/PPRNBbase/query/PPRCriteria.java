// Stand-in for the portal's query criteria. Search types: 1 search string, 2 conditions,
// 4 simple list, 6 id card. Holds adapter, environment, type, search string, the operator joining
// the conditions ("AND" or "OR"), contexts, conditions and sorts; written to and read from XML by
// PPRCriteriaXmlApplication.
package com.lanvebex.PPRNBbase.query;

import java.io.Reader;
import java.util.Comparator;
import java.util.Objects;
import java.util.Vector;

public class PPRCriteria
{
  private static final PPRCriteriaXmlApplication XML = new PPRCriteriaXmlApplication();

  private final int _searchType;
  private String _adapter = null;
  private String _environment = null;
  private String _typeName = null;
  private String _searchString = null;
  private String _multiOperator = "AND";
  private final Vector<PPRCriteriaContext> _contexts = new Vector<PPRCriteriaContext>();
  private final Vector<PPRCriteriaCondition> _conditions = new Vector<PPRCriteriaCondition>();
  private final Vector<PPRCriteriaSort> _sorts = new Vector<PPRCriteriaSort>();

  public PPRCriteria(int searchType) { _searchType = searchType; }

  public int getSearchType() { return _searchType; }

  public String getAdapter() { return _adapter; }

  public void setAdapter(String adapter) { _adapter = adapter; }

  public String getEnvironment() { return _environment; }

  public void setEnvironment(String environment) { _environment = environment; }

  public String getTypeName() { return _typeName; }

  public void setTypeName(String typeName) { _typeName = typeName; }

  public String getSearchString() { return _searchString; }

  public void setSearchString(String searchString) { _searchString = searchString; }

  public String getMultiOperator() { return _multiOperator; }

  /** "AND" or "OR"; null gives back the default "AND". */
  public void setMultiOperator(String multiOperator) { _multiOperator = (multiOperator == null) ? "AND" : multiOperator; }

  // Contexts

  public void addContext(PPRCriteriaContext context) { _contexts.addElement(context); }

  public int getNumContexts() { return _contexts.size(); }

  public PPRCriteriaContext getContextAt(int index) { return _contexts.elementAt(index); }

  // Conditions

  public void addCondition(PPRCriteriaCondition condition) { _conditions.addElement(condition); }

  public int getNumConditions() { return _conditions.size(); }

  public PPRCriteriaCondition getConditionAt(int index) { return _conditions.elementAt(index); }

  public String getConditionAttributeAt(int index) { return getConditionAt(index).getAttributeName(); }

  public String getConditionOperatorAt(int index) { return getConditionAt(index).getOperator(); }

  public String getConditionOperandAt(int index) { return getConditionAt(index).getOperand(); }

  public void removeConditionAt(int index) { _conditions.removeElementAt(index); }

  public void removeAllConditions() { _conditions.removeAllElements(); }

  /** The conditions on that attribute, in order (empty when none). */
  public Vector getConditionsOn(String attribute)
  {
    Vector conditions = new Vector();
    for (PPRCriteriaCondition condition : _conditions)
      if (attribute != null && attribute.equals(condition.getAttributeName())) conditions.addElement(condition);
    return conditions;
  }

  /** Orders the conditions by attribute name (stable; a condition without attribute comes first). */
  public void sortConditions(boolean ascending)
  {
    Comparator<PPRCriteriaCondition> byName =
      Comparator.comparing(PPRCriteriaCondition::getAttributeName, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
    _conditions.sort(ascending ? byName : byName.reversed());
  }

  /** Drops the conditions without attribute or operand (empty or blank), and the repeated ones. */
  public void optimize()
  {
    Vector<PPRCriteriaCondition> kept = new Vector<PPRCriteriaCondition>();
    for (PPRCriteriaCondition condition : _conditions)
    {
      if (isBlank(condition.getAttributeName()) || isBlank(condition.getOperand())) continue;
      boolean repeated = false;
      for (PPRCriteriaCondition other : kept)
        repeated |= Objects.equals(condition.getAttributeName(), other.getAttributeName())
          && Objects.equals(condition.getOperator(), other.getOperator())
          && Objects.equals(condition.getOperand(), other.getOperand());
      if (!repeated) kept.addElement(condition);
    }
    _conditions.removeAllElements();
    _conditions.addAll(kept);
  }

  private static boolean isBlank(String text) { return text == null || text.trim().length() == 0; }

  // Sorts

  public void addSort(PPRCriteriaSort sort) { _sorts.addElement(sort); }

  public int getNumSorts() { return _sorts.size(); }

  public PPRCriteriaSort getSortAt(int index) { return _sorts.elementAt(index); }

  /** A deep copy: the copy's contexts, conditions and sorts are new objects. */
  public PPRCriteria cloneCriteria()
  {
    PPRCriteria copy = new PPRCriteria(_searchType);
    copy._adapter = _adapter;
    copy._environment = _environment;
    copy._typeName = _typeName;
    copy._searchString = _searchString;
    copy._multiOperator = _multiOperator;
    for (PPRCriteriaContext context : _contexts) copy.addContext(new PPRCriteriaContext(context.getRoot()));
    for (PPRCriteriaCondition condition : _conditions)
      copy.addCondition(new PPRCriteriaCondition(condition.getAttributeName(), condition.getOperator(), condition.getOperand()));
    for (PPRCriteriaSort sort : _sorts) copy.addSort(new PPRCriteriaSort(sort.getAttributeName(), sort.isAscending()));
    return copy;
  }

  // XML form

  public static PPRCriteriaXmlApplication getXmlApplication() { return XML; }

  /** The criteria written in reader by getXmlApplication().getXml(..), or null when reader is null or unreadable. */
  public static PPRCriteria readCriteria(Reader reader) { return XML.read(reader); }

  public String toString() { return XML.getXml(this, false); }
}
