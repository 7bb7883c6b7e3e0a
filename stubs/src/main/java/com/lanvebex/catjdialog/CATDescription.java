// Part of the dialog toolkit stand-in: reads a dialog description "<Name>.xmldlg" from the class
// path. The root element names the class to create (class=), the field that receives the root
// (name=), its event callbacks (on<Event>=) and properties (any other attribute); each child
// element is a widget CAT<Tag> bound to the controller's public field name=.
package com.lanvebex.catjdialog;

import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;

final class CATDescription
{
  private static final Hashtable<String, Element> _cache = new Hashtable<String, Element>();

  static synchronized Element load(String name)
  {
    Element root = _cache.get(name);
    if (root == null)
    {
      try (InputStream in = CATDescription.class.getResourceAsStream("/" + name + ".xmldlg"))
      {
        if (in == null) throw new IllegalArgumentException("no dialog description " + name);
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      }
      catch (IllegalArgumentException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException("unreadable dialog description " + name, e);
      }
      _cache.put(name, root);
    }
    return root;
  }

  static boolean isEvent(String attribute)
  {
    return attribute.length() > 2 && attribute.startsWith("on") && Character.isUpperCase(attribute.charAt(2));
  }

  /** The notification of an event: toolbar and menu commands come as menu notifications. */
  static CATNotification notification(String event)
  {
    return ("Toolbar".equals(event) || "Menu".equals(event)) ? new CATMenuNotification(event, null) : new CATNotification(event);
  }

  static boolean isProperty(String attribute)
  {
    return !isEvent(attribute) && !"class".equals(attribute) && !"name".equals(attribute) && !"title".equals(attribute);
  }

  private CATDescription() { }
}
