// Stand-in for the portal's action menu of a table. For the selected objects it offers (a) the
// actions of the action adapter registered for its profile (or for the objects' adapter) and
// (b) the actions that the page's open widgets declare for the objects' type. Running an item hands
// an adapter action to the registered action controller (whose ActionCtrl opens the host dialog it
// names with its inputs), or calls the declaring widget's method with the selected object.
package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBJdialog.PPRAskBox;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSession;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class ActionMenuModel implements CATMenuModel
{
  private final CATTable _table;
  private final String _profile;
  private CATSession _session = null;
  private PortalUID[] _uids = new PortalUID[0];
  private final Vector<String> _labels = new Vector<String>();
  private final Vector<Object> _actions = new Vector<Object>();
  private final Vector<PPRWidgetDialog> _widgets = new Vector<PPRWidgetDialog>();

  public ActionMenuModel(CATTable table) { this(table, null, null, 0); }

  public ActionMenuModel(CATTable table, PPRWidgetDialog widget, String profile, int kind)
  {
    _table = table;
    _profile = profile;
  }

  public void setObjectUID(CATSession session, PortalUID[] uids)
  {
    _session = session;
    _uids = uids;
    _labels.removeAllElements();
    _actions.removeAllElements();
    _widgets.removeAllElements();
    if (uids.length == 0) return;
    ActionAdapterSessionIF adapter = (ActionAdapterSessionIF) registered("actionadapter");
    if (adapter != null)
    {
      for (Enumeration<ActionRep> actions = adapter.getActionsOn(session, uids).elements(); actions.hasMoreElements();)
      {
        ActionRep action = actions.nextElement();
        if (action.isInCtxMenu() && action.isEnabled()) add(action.getLabel(), action, null);
      }
    }
    Vector<PPRWidgetDialog> widgets = new Vector<PPRWidgetDialog>();
    collectWidgets(_table.getRoot(), widgets);
    for (PPRWidgetDialog widget : widgets)
    {
      addDeclared(widget.getSupportedActions(uids), widget);
      addDeclared(widget.getSupportedActions(), widget);
    }
  }

  /** Runs the item, as the user choosing it in the menu. */
  public void run(String item)
  {
    int index = Integer.parseInt(item);
    Object action = _actions.elementAt(index);
    if (action instanceof ActionRep)
    {
      ActionControllerSessionIF controller = (ActionControllerSessionIF) registered("actioncontroller");
      ActionCtrlIF implementation = (controller == null) ? null
          : controller.getActionController(_session, adapterId(), ((ActionRep) action).getName(), _uids);
      if (implementation instanceof ActionCtrl)
      {
        ActionCtrl ctrl = (ActionCtrl) implementation;
        CATDialog dialog = _table.getRoot().instanciate(ctrl.getDialog(), ctrl.getDialog());
        if (dialog instanceof PPRAskBox) ((PPRAskBox) dialog).setInputs(ctrl.getInputs()[0]);
      }
    }
    else
    {
      PPRWidgetDialog widget = _widgets.elementAt(index);
      try
      {
        widget.getClass().getMethod(((ActionDescription) action).getMethodActionName(), PortalUID.class).invoke(widget, _uids[0]);
      }
      catch (InvocationTargetException e)
      {
        if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
        throw new IllegalStateException(e.getCause());
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  private String adapterId()
  {
    return (_profile != null) ? _profile : (_uids.length > 0 && _uids[0] != null) ? _uids[0].getAdapter() : null;
  }

  private Object registered(String property)
  {
    String id = adapterId();
    String implementation = (id == null) ? null
        : WSRegisterManager.getRegisterManager(_session).getImplPropertyForAdapter(_session, id, property);
    try
    {
      return (implementation == null) ? null : Class.forName(implementation).getConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot create " + implementation, e);
    }
  }

  private void addDeclared(ActionDescription[] actions, PPRWidgetDialog widget)
  {
    if (actions == null) return;
    for (ActionDescription action : actions)
    {
      boolean applies = true;
      for (PortalUID uid : _uids)
        applies &= uid != null && Arrays.asList(action.getSupportedTargetTypes()).contains(uid.getType());
      if (applies) add(action.getLabel(), action, widget);
    }
  }

  private void add(String label, Object action, PPRWidgetDialog widget)
  {
    _labels.addElement(label);
    _actions.addElement(action);
    _widgets.addElement(widget);
  }

  private static void collectWidgets(CATDialog dialog, Vector<PPRWidgetDialog> widgets)
  {
    if (dialog instanceof PPRWidgetDialog) widgets.addElement((PPRWidgetDialog) dialog);
    for (Enumeration children = dialog.getChildren(); children.hasMoreElements();)
      collectWidgets((CATDialog) children.nextElement(), widgets);
  }

  public Enumeration getItems(String item, Object context)
  {
    Vector<String> items = new Vector<String>();
    for (int i = 0; i < _labels.size(); i++) items.addElement(Integer.toString(i));
    return items.elements();
  }

  public String getItemLabel(String item, Object context) { return _labels.elementAt(Integer.parseInt(item)); }

  public String getItemIcon(String item, Object context) { return null; }

  public boolean isCheckBox(String item, Object context) { return false; }

  public boolean isChecked(String item, Object context) { return false; }

  public boolean isSubMenu(String item, Object context) { return false; }
}
