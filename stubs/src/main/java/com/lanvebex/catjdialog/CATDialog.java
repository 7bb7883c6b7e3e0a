// Stand-in for the dialog toolkit's dialog: a node of the page's dialog tree with a session, a path,
// children, callbacks, visibility and enablement. It also builds dialog descriptions, creates
// dialogs from them (instanciate), checks licences against the stand-in licence server, and shows
// itself as text (render). Not the real toolkit; see README.
package com.lanvebex.catjdialog;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.portal.LicenceServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

public class CATDialog
{
  private CATDialog _parent = null;
  private String _name = null;
  private CATSession _session = null;
  private String _description = null;
  private final Vector<CATDialog> _children = new Vector<CATDialog>();
  private final Vector<CATCallback> _callbacks = new Vector<CATCallback>();
  private boolean _visible = true;
  private boolean _enabled = true;
  private boolean _destroyed = false;

  protected CATDialog() { }

  /** A root dialog (the host's page) holding the session. */
  public CATDialog(CATSession session, String name)
  {
    _session = session;
    _name = name;
  }

  public CATDialog(CATDialog parent, String name)
  {
    _parent = parent;
    _name = name;
    _session = parent.getSession();
    parent._children.addElement(this);
  }

  public CATDialog getParent() { return _parent; }

  public CATDialog getRoot() { return (_parent == null) ? this : _parent.getRoot(); }

  public String getName() { return _name; }

  public String getPath() { return (_parent == null) ? _name : _parent.getPath() + "." + _name; }

  public CATSession getSession() { return _session; }

  public Enumeration getChildren() { return new Vector<CATDialog>(_children).elements(); }

  /** The first descendant with that name, depth first, or null. */
  public CATDialog find(String name)
  {
    for (CATDialog child : _children)
    {
      CATDialog found = name.equals(child._name) ? child : child.find(name);
      if (found != null) return found;
    }
    return null;
  }

  /** The text of a key in the catalog of the nearest description, or the default. */
  public String getNLS(String key, String defaultText)
  {
    for (CATDialog dialog = this; dialog != null; dialog = dialog._parent)
    {
      if (dialog._description != null)
      {
        String text = _session.getMessageCatalog().get(dialog._description, key);
        return (text == null) ? defaultText : text;
      }
    }
    return defaultText;
  }

  public void setVisibility(boolean visible) { _visible = visible; }

  public boolean isVisible() { return _visible; }

  public void setEnable(boolean enabled) { _enabled = enabled; }

  public boolean isEnabled() { return _enabled; }

  public boolean isDestroyed() { return _destroyed; }

  public void addCallback(CATNotification notification, Object target, String method, Object data)
  {
    _callbacks.addElement(new CATCallback(notification, target, method, data));
  }

  /** Runs, with this dialog as sender, every callback registered for that notification. */
  public void fireNotification(CATNotification notification)
  {
    for (CATCallback callback : new Vector<CATCallback>(_callbacks))
    {
      if (callback.matches(notification)) callback.run(this, notification);
    }
  }

  /** Removes this dialog and its children from the page (Destroy is sent first). */
  public void requestDestruction()
  {
    if (_destroyed) return;
    _destroyed = true;
    fireNotification(new CATNotification("Destroy"));
    destroyed();
    for (CATDialog child : new Vector<CATDialog>(_children)) child.requestDestruction();
    if (_parent != null) _parent._children.removeElement(this);
  }

  /** Hook run once when the dialog is destroyed. */
  protected void destroyed() { }

  /** Asks the licence server for the product; a refusal is shown as an error box. */
  public void checkProductLicense(String product)
  {
    String refusal = LicenceServer.check(_session, product);
    if (refusal != null)
      CATDocumentManager.getDocumentManager(this).errorBox(new CATPPRAccessError(refusal), "CATLicense", 2);
  }

  /**
   * Creates, inside this dialog, what the description names: a dialog class through its
   * (CATDialog, String) constructor, or a controller form as a CATDialogBox with the controller made
   * by its no-arg constructor. Root properties go to their setters, then Create is sent.
   */
  public CATDialog instanciate(String description, String name)
  {
    Element root = CATDescription.load(description);
    try
    {
      Class<?> type = Class.forName(root.getAttribute("class"));
      CATDialog dialog;
      Object controller;
      if (CATDialog.class.isAssignableFrom(type))
      {
        dialog = (CATDialog) type.getConstructor(CATDialog.class, String.class).newInstance(this, name);
        controller = dialog;
      }
      else
      {
        dialog = new CATDialogBox(this, name);
        controller = type.getConstructor().newInstance();
        dialog.buildDescription(description, controller);
      }
      NamedNodeMap attributes = root.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
      {
        String attribute = attributes.item(i).getNodeName();
        if (CATDescription.isProperty(attribute))
          controller.getClass().getMethod("set" + attribute, String.class).invoke(controller, attributes.item(i).getNodeValue());
      }
      dialog.fireNotification(new CATNotification("Create"));
      return dialog;
    }
    catch (InvocationTargetException e)
    {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
      throw new IllegalStateException("cannot create " + description, e.getCause());
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot create " + description, e);
    }
  }

  /** Builds the widgets of a description into this dialog and binds them to the controller. */
  protected void buildDescription(String description, Object controller)
  {
    Element root = CATDescription.load(description);
    _description = description;
    bind(root, this, controller);
    buildChildren(root, this, controller);
  }

  private static void buildChildren(Element element, CATDialog parent, Object controller)
  {
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (!(node instanceof Element)) continue;
      Element child = (Element) node;
      String name = child.hasAttribute("name") ? child.getAttribute("name") : child.getTagName();
      CATDialog widget;
      try
      {
        widget = (CATDialog) Class.forName("com.lanvebex.catjdialog.CAT" + child.getTagName())
            .getConstructor(CATDialog.class, String.class).newInstance(parent, name);
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("unknown widget " + child.getTagName(), e);
      }
      if (child.hasAttribute("title")) widget.setTitle(child.getAttribute("title"));
      bind(child, widget, controller);
      buildChildren(child, widget, controller);
    }
  }

  private static void bind(Element element, CATDialog widget, Object controller)
  {
    if (element.hasAttribute("name"))
    {
      try
      {
        Field field = controller.getClass().getField(element.getAttribute("name"));
        if (field.getType().isInstance(widget)) field.set(controller, widget);
      }
      catch (NoSuchFieldException e)
      {
        // a widget without a field of its own
      }
      catch (IllegalAccessException e)
      {
        throw new IllegalStateException(e);
      }
    }
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      String attribute = attributes.item(i).getNodeName();
      if (CATDescription.isEvent(attribute))
        widget.addCallback(CATDescription.notification(attribute.substring(2)), controller, attributes.item(i).getNodeValue(), null);
    }
  }

  /** Title of the widgets that show one (labels, buttons); ignored by the others. */
  void setTitle(String title) { }

  /** The dialog and what it contains, as text. */
  public String render()
  {
    StringBuilder out = new StringBuilder();
    render(out, "");
    if (_parent == null)
    {
      for (Object message : CATDocumentManager.getDocumentManager(this).getMessages())
        out.append("! ").append(message).append('\n');
    }
    return out.toString();
  }

  void render(StringBuilder out, String indent)
  {
    out.append(indent).append(describe());
    if (!_visible)
    {
      out.append(" (hidden)\n");
      return;
    }
    if (!_enabled) out.append(" (disabled)");
    out.append('\n');
    renderContent(out, indent + "  ");
    for (CATDialog child : _children) child.render(out, indent + "  ");
  }

  String describe()
  {
    String type = getClass().getSimpleName();
    return (type.startsWith("CAT") ? type.substring(3) : type) + " " + _name;
  }

  void renderContent(StringBuilder out, String indent) { }
}
