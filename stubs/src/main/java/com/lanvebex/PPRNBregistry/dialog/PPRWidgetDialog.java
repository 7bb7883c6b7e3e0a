// Stand-in for the portal's widget dialog: a dialog built from its description, with a widget id,
// the actions it declares, and close and focus notifications. When nobody closes a widget that
// asked to be closed, the host closes it.
package com.lanvebex.PPRNBregistry.dialog;

import com.lanvebex.PPRNBbase.interfaces.PPRActivateIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATSession;

public abstract class PPRWidgetDialog extends CATDialog implements PPRActivateIF
{
  private static final CATNotification CLOSE = new CATNotification("Close");

  protected PPRWidgetDialog() { }

  public PPRWidgetDialog(CATDialog parent, String id, String description)
  {
    super(parent, id);
    if (description != null) buildDescription(description, this);
  }

  public abstract String getCtrlName();

  public abstract ActionDescription[] getSupportedActions();

  /** The actions offered for these objects (none by default). */
  public ActionDescription[] getSupportedActions(PortalUID[] uids) { return null; }

  public void activate() { }

  public String getWidgetID() { return getName(); }

  /** Whether the widget stands on the page or inside another dialog; only a graphical renderer uses it. */
  public void setIsOnTop(boolean isOnTop) { }

  public CATNotification getCloseNotification() { return CLOSE; }

  /** Asks to be closed: Close is sent, and the host closes the widget if it is still there. */
  public void processCloseNotification(CATSession session)
  {
    fireNotification(CLOSE);
    if (!isDestroyed()) requestDestruction();
  }

  public void processFocusNotification() { fireNotification(new CATNotification("Focus")); }

  protected void listenDestroyEvent() { }

  protected void destroyed() { listenDestroyEvent(); }
}
