// Host part of the stand-ins: the sample adapter's data set (environments, types with their
// attributes, objects with their values and parents), read once from the class path resource
// SampleAdapter.xml and checked as it is read.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.uid.PortalUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

final class SampleData
{
  static final String ADAPTER = "SampleAdapter";
  private static final String RESOURCE = "/SampleAdapter.xml";

  private static SampleData _data = null;
  private static String _failure = null;

  /** The data set, read on first use; an unreadable data set is an access error on every use. */
  static synchronized SampleData get() throws CATPPRAccessError
  {
    if (_data == null && _failure == null)
    {
      try
      {
        _data = new SampleData(RESOURCE);
      }
      catch (Exception e)
      {
        _failure = e.getMessage();
      }
    }
    if (_data == null)
      throw new CATPPRAccessError("Sample data " + RESOURCE + " cannot be read: " + _failure);
    return _data;
  }

  // ------------------------------------------------------------------ model

  static final class Attribute
  {
    final String name;
    final String label;
    final int type;
    final List<String[]> authorized = new ArrayList<String[]>();  // (value, label)
    final List<String[]> help = new ArrayList<String[]>();

    Attribute(String name, String label, int type)
    {
      this.name = name;
      this.label = label;
      this.type = type;
    }
  }

  static final class Type
  {
    final String name;
    final String label;
    final boolean container;
    final List<Attribute> attributes = new ArrayList<Attribute>();

    Type(String name, String label, boolean container)
    {
      this.name = name;
      this.label = label;
      this.container = container;
    }

    Attribute getAttribute(String name)
    {
      for (Attribute attribute : attributes)
      {
        if (attribute.name.equals(name))
          return attribute;
      }
      return null;
    }
  }

  static final class SampleObject
  {
    final String environment;
    final Type type;
    final String id;
    final String parentId;
    // attribute name -> Integer, LocalDate, Boolean or String
    final Map<String, Object> values = new LinkedHashMap<String, Object>();
    String uid;
    SampleObject parent;

    SampleObject(String environment, Type type, String id, String parentId)
    {
      this.environment = environment;
      this.type = type;
      this.id = id;
      this.parentId = parentId;
    }

    /** True when the object lies (at any depth) under the object with that id. */
    boolean isUnder(String rootId)
    {
      for (SampleObject container = parent; container != null; container = container.parent)
      {
        if (container.id.equals(rootId))
          return true;
      }
      return false;
    }
  }

  private final Map<String, String> _environments = new LinkedHashMap<String, String>();
  private final Map<String, Type> _types = new LinkedHashMap<String, Type>();
  private final List<SampleObject> _objects = new ArrayList<SampleObject>();

  // ------------------------------------------------------------------ queries

  PPRNLSStringArrayIF getEnvironmentList()
  {
    PPRNLSStringArray list = new PPRNLSStringArray();
    for (Map.Entry<String, String> environment : _environments.entrySet())
      list.add(new PPRNLSString(environment.getKey(), environment.getValue()));
    return list;
  }

  PPRNLSStringArrayIF getTypeList(String environment) throws CATPPRAccessError
  {
    checkEnvironment(environment);
    PPRNLSStringArray list = new PPRNLSStringArray();
    for (Type type : _types.values())
      list.add(new PPRNLSString(type.name, type.label));
    return list;
  }

  void checkEnvironment(String environment) throws CATPPRAccessError
  {
    if (environment == null || !_environments.containsKey(environment))
      throw new CATPPRAccessError("Unknown environment " + environment + " in adapter " + ADAPTER);
  }

  Type getType(String environment, String typeName) throws CATPPRAccessError
  {
    checkEnvironment(environment);
    Type type = (typeName == null) ? null : _types.get(typeName);
    if (type == null)
      throw new CATPPRAccessError("Unknown type " + typeName + " in adapter " + ADAPTER);
    return type;
  }

  /** All the objects, in the order of the data file. */
  List<SampleObject> getObjects() { return Collections.unmodifiableList(_objects); }

  // ------------------------------------------------------------------ reading

  private SampleData(String resource) throws Exception
  {
    Element root;
    try (InputStream in = SampleData.class.getResourceAsStream(resource))
    {
      if (in == null)
        throw new IllegalArgumentException("no such resource");
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    for (Element element : children(root, "Environment"))
      _environments.put(required(element, "id"), required(element, "label"));
    for (Element element : children(root, "Type"))
      readType(element);
    Map<String, SampleObject> byKey = new Hashtable<String, SampleObject>();
    for (Element element : children(root, "Object"))
    {
      SampleObject object = readObject(element);
      if (byKey.put(object.environment + ":" + object.id, object) != null)
        throw new IllegalArgumentException("object " + object.id + " is defined twice in " + object.environment);
      _objects.add(object);
    }
    for (SampleObject object : _objects)
    {
      if (object.parentId != null)
      {
        object.parent = byKey.get(object.environment + ":" + object.parentId);
        if (object.parent == null || !object.parent.type.container)
          throw new IllegalArgumentException("object " + object.id + ": parent " + object.parentId + " is not a container of " + object.environment);
      }
    }
    for (SampleObject object : _objects)
    {
      int depth = 0;
      for (SampleObject container = object.parent; container != null; container = container.parent)
      {
        if (++depth > _objects.size())
          throw new IllegalArgumentException("object " + object.id + " lies under itself");
      }
    }
  }

  private void readType(Element element)
  {
    Type type = new Type(required(element, "id"), required(element, "label"), "true".equals(element.getAttribute("container")));
    for (Element child : children(element, "Attribute"))
    {
      int attributeType = Integer.parseInt(required(child, "type"));
      if (attributeType != 0 && attributeType != 1 && attributeType != 3 && attributeType != 10 && attributeType != 11)
        throw new IllegalArgumentException("attribute " + child.getAttribute("id") + ": unknown type " + attributeType);
      Attribute attribute = new Attribute(required(child, "id"), required(child, "label"), attributeType);
      for (Element value : children(child, "Authorized"))
        attribute.authorized.add(new String[] { required(value, "value"), required(value, "label") });
      for (Element value : children(child, "Help"))
        attribute.help.add(new String[] { required(value, "value"), required(value, "label") });
      type.attributes.add(attribute);
    }
    _types.put(type.name, type);
  }

  private SampleObject readObject(Element element)
  {
    String environment = required(element, "env");
    if (!_environments.containsKey(environment))
      throw new IllegalArgumentException("object " + element.getAttribute("id") + ": unknown environment " + environment);
    Type type = _types.get(required(element, "type"));
    if (type == null)
      throw new IllegalArgumentException("object " + element.getAttribute("id") + ": unknown type " + element.getAttribute("type"));
    String parent = element.getAttribute("parent");
    SampleObject object = new SampleObject(environment, type, required(element, "id"), (parent.length() == 0) ? null : parent);
    for (Element value : children(element, "Value"))
    {
      Attribute attribute = type.getAttribute(required(value, "attribute"));
      if (attribute == null)
        throw new IllegalArgumentException("object " + object.id + ": no attribute " + value.getAttribute("attribute"));
      object.values.put(attribute.name, parseValue(attribute.type, value.getTextContent().trim()));
    }
    Hashtable<String, String> parameters = new Hashtable<String, String>();
    if (object.values.get("name") != null)
      parameters.put("Label", object.values.get("name").toString());
    object.uid = new PortalUID(ADAPTER, environment, type.name, object.id, parameters).toString();
    return object;
  }

  /** A value of the data file or of a condition operand, by attribute type. */
  static Object parseValue(int attributeType, String text)
  {
    switch (attributeType)
    {
      case 1:
        return Integer.valueOf(text);
      case 3:
        if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text))
          throw new IllegalArgumentException("not a boolean: " + text);
        return Boolean.valueOf(text.toLowerCase());
      case 10:
        return LocalDate.parse(text);
      default:
        return text;
    }
  }

  private static List<Element> children(Element parent, String tag)
  {
    List<Element> elements = new ArrayList<Element>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (node instanceof Element && tag.equals(((Element) node).getTagName()))
        elements.add((Element) node);
    }
    return elements;
  }

  private static String required(Element element, String attribute)
  {
    String value = element.getAttribute(attribute);
    if (value.length() == 0)
      throw new IllegalArgumentException("<" + element.getTagName() + "> needs " + attribute);
    return value;
  }
}
