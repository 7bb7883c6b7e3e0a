// Stand-in for the portal's document manager, one per session: error boxes (shown and kept), and
// the stack of forms opened on top of the page, each with its document (a parameter string).
package com.lanvebex.catjdialog;

import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.catjsystem.CATSession;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class CATDocumentManager
{
  private static final Map<CATSession, CATDocumentManager> _managers = new WeakHashMap<CATSession, CATDocumentManager>();

  private final CATSession _session;
  private CATDialog _root = null;
  private final Vector<CATDialog> _forms = new Vector<CATDialog>();
  private final Vector<String> _documents = new Vector<String>();
  private final Vector<String> _messages = new Vector<String>();

  private CATDocumentManager(CATSession session) { _session = session; }

  public static synchronized CATDocumentManager getDocumentManager(CATDialog dialog)
  {
    CATDocumentManager manager = _managers.get(dialog.getSession());
    if (manager == null)
    {
      manager = new CATDocumentManager(dialog.getSession());
      _managers.put(dialog.getSession(), manager);
    }
    manager._root = dialog.getRoot();
    return manager;
  }

  /** The document of the stacked form holding this dialog, or null. */
  public static String getDocument(CATDialog dialog)
  {
    CATDocumentManager manager = getDocumentManager(dialog);
    for (CATDialog d = dialog; d != null; d = d.getParent())
    {
      int index = manager._forms.indexOf(d);
      if (index != -1) return manager._documents.elementAt(index);
    }
    return null;
  }

  public void errorBox(Exception error, String component, int level)
  {
    String text = error.getMessage();
    if (error instanceof CATPPRWidgetError)
    {
      CATPPRWidgetError widgetError = (CATPPRWidgetError) error;
      Object[] parameters = widgetError.getParameters();
      String pattern = _session.getMessageCatalog().get(widgetError.getComponent(), widgetError.getKey());
      if (pattern != null) text = MessageFormat.format(pattern, parameters);
      else
      {
        StringBuilder key = new StringBuilder(widgetError.getKey());
        for (Object parameter : parameters) if (parameter != null) key.append(' ').append(parameter);
        text = key.toString();
      }
    }
    _messages.addElement((level == 0 ? "Warning" : "Error") + " (" + component + "): " + text);
  }

  /** The messages shown so far, oldest first. */
  public Vector<String> getMessages() { return _messages; }

  /** Opens the form on top of the page with that document (Create, then DocumentChanged). */
  public void stack(String form, String document)
  {
    CATDialog dialog = _root.instanciate(form, form);
    _forms.addElement(dialog);
    _documents.addElement(document);
    dialog.fireNotification(new CATNotification("DocumentChanged"));
  }

  /** Closes the form on top (Destroy). */
  public void unstack()
  {
    if (_forms.isEmpty()) return;
    CATDialog dialog = _forms.lastElement();
    _forms.removeElementAt(_forms.size() - 1);
    _documents.removeElementAt(_documents.size() - 1);
    dialog.requestDestruction();
  }

  /** The form on top, or null. */
  public CATDialog getTopForm() { return _forms.isEmpty() ? null : _forms.lastElement(); }
}
