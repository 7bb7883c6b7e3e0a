// Host part of the stand-ins: evaluates a criteria over the sample data. An object matches when
// it has the criteria's environment and type, its name matches the search string (case-insensitive,
// * = any characters), it lies under one of the contexts (if any), and its conditions hold, joined
// by the multi-operator (OR, else AND). A condition without attribute or operand is no condition;
// a condition on a value the object lacks does not hold. The matches are sorted by the criteria's
// sorts (first sort first; missing values last), else kept in data file order.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.query.PPRCriteriaContext;
import com.lanvebex.PPRNBbase.query.PPRCriteriaSort;
import com.lanvebex.PPRNBbase.uid.PortalUID;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

final class SampleQuery
{
  // One checked condition: attribute, operator, typed operand (a Pattern for text equality).
  private static final class Condition
  {
    SampleData.Attribute attribute;
    String operator;
    Object operand;
  }

  private final SampleData.Type _type;
  private final String _environment;
  private final Pattern _search;
  private final List<String> _contextIds = new ArrayList<String>();
  private final List<Condition> _conditions = new ArrayList<Condition>();
  private final boolean _any;
  private Comparator<SampleData.SampleObject> _order = null;

  /** Checks the criteria against the data: unknown environment, type, attribute or operator, or a bad operand, is an access error. */
  SampleQuery(SampleData data, PPRCriteria criteria) throws CATPPRAccessError
  {
    if (criteria == null)
      throw new CATPPRAccessError("No criteria to evaluate");
    if (criteria.getAdapter() != null && !SampleData.ADAPTER.equals(criteria.getAdapter()))
      throw new CATPPRAccessError("Criteria of adapter " + criteria.getAdapter() + " given to " + SampleData.ADAPTER);
    _environment = criteria.getEnvironment();
    _type = data.getType(_environment, criteria.getTypeName());
    String search = criteria.getSearchString();
    _search = (search == null || search.trim().length() == 0) ? null : wildcard(search.trim());
    for (int i = 0; i < criteria.getNumContexts(); i++)
    {
      PPRCriteriaContext context = criteria.getContextAt(i);
      PortalUID root = context.getPortalUID();
      _contextIds.add((root != null && root.getID() != null) ? root.getID() : context.getRoot());
    }
    for (int i = 0; i < criteria.getNumConditions(); i++)
    {
      Condition condition = check(criteria.getConditionAt(i));
      if (condition != null)
        _conditions.add(condition);
    }
    _any = "OR".equalsIgnoreCase(criteria.getMultiOperator());
    for (int i = 0; i < criteria.getNumSorts(); i++)
      addSort(criteria.getSortAt(i));
  }

  /** The matching objects, sorted. */
  List<SampleData.SampleObject> run(SampleData data)
  {
    List<SampleData.SampleObject> found = new ArrayList<SampleData.SampleObject>();
    for (SampleData.SampleObject object : data.getObjects())
    {
      if (matches(object))
        found.add(object);
    }
    if (_order != null)
      found.sort(_order);
    return found;
  }

  private boolean matches(SampleData.SampleObject object)
  {
    if (!object.environment.equals(_environment) || object.type != _type)
      return false;
    if (_search != null)
    {
      Object name = object.values.get("name");
      if (name == null || !_search.matcher(name.toString()).matches())
        return false;
    }
    if (!_contextIds.isEmpty())
    {
      boolean under = false;
      for (String rootId : _contextIds)
        under = under || (rootId != null && object.isUnder(rootId));
      if (!under)
        return false;
    }
    if (_conditions.isEmpty())
      return true;
    for (Condition condition : _conditions)
    {
      boolean holds = holds(condition, object.values.get(condition.attribute.name));
      if (holds && _any)
        return true;
      if (!holds && !_any)
        return false;
    }
    return !_any;
  }

  private static boolean holds(Condition condition, Object value)
  {
    if (value == null)
      return false;
    if (condition.operand instanceof Pattern)
    {
      boolean equal = ((Pattern) condition.operand).matcher(value.toString()).matches();
      return "=".equals(condition.operator) ? equal : !equal;
    }
    int comparison = compare(value, condition.operand);
    switch (condition.operator)
    {
      case "=":
        return comparison == 0;
      case "!=":
        return comparison != 0;
      case "<":
        return comparison < 0;
      default:
        return comparison > 0;
    }
  }

  private Condition check(PPRCriteriaCondition given) throws CATPPRAccessError
  {
    String name = given.getAttributeName();
    String operand = given.getOperand();
    if (name == null || name.length() == 0 || operand == null || operand.trim().length() == 0)
      return null;
    Condition condition = new Condition();
    condition.attribute = getAttribute(name);
    condition.operator = given.getOperator();
    String[][] operators = SampleAttributesDefinition.getOperators(condition.attribute.type);
    boolean known = false;
    for (int i = 0; i < operators.length; i++)
      known = known || operators[i][0].equals(condition.operator);
    if (!known)
      throw new CATPPRAccessError("Operator " + condition.operator + " does not apply to attribute " + name);
    int type = condition.attribute.type;
    if (type == 1 || type == 3 || type == 10)
    {
      try
      {
        // a date operand may carry a time after the day: only the day counts
        String text = operand.trim();
        if (type == 10 && text.length() > 10 && text.matches("\\d{4}-\\d{2}-\\d{2}\\D.*"))
          text = text.substring(0, 10);
        condition.operand = SampleData.parseValue(type, text);
      }
      catch (RuntimeException e)
      {
        throw new CATPPRAccessError("Operand " + operand + " does not fit attribute " + name);
      }
    }
    else
      condition.operand = wildcard(operand.trim());
    return condition;
  }

  private void addSort(PPRCriteriaSort sort) throws CATPPRAccessError
  {
    if (sort == null || sort.getAttributeName() == null)
      return;
    final String name = getAttribute(sort.getAttributeName()).name;
    final boolean ascending = sort.isAscending();
    Comparator<SampleData.SampleObject> order = new Comparator<SampleData.SampleObject>()
    {
      public int compare(SampleData.SampleObject first, SampleData.SampleObject second)
      {
        Object a = first.values.get(name);
        Object b = second.values.get(name);
        if (a == null || b == null)
          return (a == null) ? ((b == null) ? 0 : 1) : -1;
        int comparison = SampleQuery.compare(a, b);
        return ascending ? comparison : -comparison;
      }
    };
    _order = (_order == null) ? order : _order.thenComparing(order);
  }

  private SampleData.Attribute getAttribute(String name) throws CATPPRAccessError
  {
    SampleData.Attribute attribute = _type.getAttribute(name);
    if (attribute == null)
      throw new CATPPRAccessError("Type " + _type.name + " has no attribute " + name);
    return attribute;
  }

  // Values of one attribute type: Integer, LocalDate, Boolean or String (case-insensitive).
  private static int compare(Object a, Object b)
  {
    if (a instanceof Integer && b instanceof Integer)
      return ((Integer) a).compareTo((Integer) b);
    if (a instanceof LocalDate && b instanceof LocalDate)
      return ((LocalDate) a).compareTo((LocalDate) b);
    if (a instanceof Boolean && b instanceof Boolean)
      return ((Boolean) a).compareTo((Boolean) b);
    int comparison = a.toString().compareToIgnoreCase(b.toString());
    return (comparison != 0) ? comparison : a.toString().compareTo(b.toString());
  }

  /** A case-insensitive whole-text pattern where * stands for any characters. */
  static Pattern wildcard(String text)
  {
    StringBuilder regex = new StringBuilder();
    int start = 0;
    for (int star = text.indexOf('*'); star != -1; star = text.indexOf('*', start))
    {
      if (star > start)
        regex.append(Pattern.quote(text.substring(start, star)));
      regex.append(".*");
      start = star + 1;
    }
    if (start < text.length())
      regex.append(Pattern.quote(text.substring(start)));
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
  }
}
