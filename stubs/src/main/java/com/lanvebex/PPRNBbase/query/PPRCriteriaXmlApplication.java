// Stand-in for the portal's XML form of a query criteria (the type PPRCriteria.getXmlApplication()
// returns). Form: <Criteria searchType=".." adapter=".." environment=".." type=".."
// multiOperator=".."><SearchString>..</SearchString><Context root=".."/>
// <Condition attribute=".." operator=".." operand=".."/><Sort attribute=".." ascending=".."/>
// </Criteria>; a null value is left out.
package com.lanvebex.PPRNBbase.query;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.Reader;
import java.io.StringWriter;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class PPRCriteriaXmlApplication
{
  /** The XML form of criteria (null for null); indent lays it out on several lines. */
  public String getXml(PPRCriteria criteria, boolean indent)
  {
    if (criteria == null) return null;
    try
    {
      Document document = newBuilder().newDocument();
      Element root = document.createElement("Criteria");
      document.appendChild(root);
      set(root, "searchType", Integer.toString(criteria.getSearchType()));
      set(root, "adapter", criteria.getAdapter());
      set(root, "environment", criteria.getEnvironment());
      set(root, "type", criteria.getTypeName());
      set(root, "multiOperator", criteria.getMultiOperator());
      if (criteria.getSearchString() != null)
        add(root, "SearchString").setTextContent(criteria.getSearchString());
      for (int i = 0; i < criteria.getNumContexts(); i++)
        set(add(root, "Context"), "root", criteria.getContextAt(i).getRoot());
      for (int i = 0; i < criteria.getNumConditions(); i++)
      {
        PPRCriteriaCondition condition = criteria.getConditionAt(i);
        Element element = add(root, "Condition");
        set(element, "attribute", condition.getAttributeName());
        set(element, "operator", condition.getOperator());
        set(element, "operand", condition.getOperand());
      }
      for (int i = 0; i < criteria.getNumSorts(); i++)
      {
        Element element = add(root, "Sort");
        set(element, "attribute", criteria.getSortAt(i).getAttributeName());
        set(element, "ascending", Boolean.toString(criteria.getSortAt(i).isAscending()));
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
      StringWriter text = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(text));
      return text.toString();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("PPRCriteria XML writing failed: " + e.getMessage(), e);
    }
  }

  /** The criteria written by getXml, or null when reader is null or does not hold one. */
  PPRCriteria read(Reader reader)
  {
    if (reader == null) return null;
    try
    {
      Element root = newBuilder().parse(new InputSource(reader)).getDocumentElement();
      if (!"Criteria".equals(root.getTagName())) return null;
      PPRCriteria criteria = new PPRCriteria(Integer.parseInt(get(root, "searchType")));
      criteria.setAdapter(get(root, "adapter"));
      criteria.setEnvironment(get(root, "environment"));
      criteria.setTypeName(get(root, "type"));
      criteria.setMultiOperator(get(root, "multiOperator"));
      for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
      {
        if (!(node instanceof Element)) continue;
        Element element = (Element) node;
        switch (element.getTagName())
        {
          case "SearchString":
            criteria.setSearchString(element.getTextContent());
            break;
          case "Context":
            criteria.addContext(new PPRCriteriaContext(get(element, "root")));
            break;
          case "Condition":
            criteria.addCondition(new PPRCriteriaCondition(get(element, "attribute"), get(element, "operator"),
                                                           get(element, "operand")));
            break;
          case "Sort":
            criteria.addSort(new PPRCriteriaSort(get(element, "attribute"), Boolean.parseBoolean(get(element, "ascending"))));
            break;
          default:
            return null;
        }
      }
      return criteria;
    }
    catch (Exception e)
    {
      // not a criteria (unreadable text, bad search type...): no criteria
      return null;
    }
  }

  private static DocumentBuilder newBuilder() throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(new DefaultHandler()); // errors are thrown, not printed
    return builder;
  }

  private static Element add(Element parent, String tag)
  {
    Element child = parent.getOwnerDocument().createElement(tag);
    parent.appendChild(child);
    return child;
  }

  private static void set(Element element, String name, String value)
  {
    if (value != null) element.setAttribute(name, value);
  }

  private static String get(Element element, String name)
  {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }
}
