/*
 * A query widget dialog that hands its parent dialog and id to the base widget dialog, names its
 * control "QueryWidget", offers no actions, and checks a product license on creation.
 */
package com.lanvebex.PPRNUIQuery;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

public class PPRDoQueryWidget extends PPRWidgetDialog
{
  private static final String COMPONENT_NAME = "PPRNUIQuery";

  /**
   * One monitor, shared by all instances, is taken from the manager under the component name.
   */
  private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

  public PPRDoQueryWidget()
  {
  }

  public PPRDoQueryWidget(CATDialog iDialog, String iId)
  {
    super(iDialog, iId, "PPRDoQueryWidget");
  }

  /** @nodoc */
  public String getCtrlName() { return "QueryWidget"; }

  /** @nodoc **/
  public ActionDescription[] getSupportedActions() { return null; }



  public void onCreate(CATDialog iDialog, CATNotification iNotification, Object iUserData)
  {
    // Runs on the dialog passed to each creation call.
    iDialog.checkProductLicense("W3N.prd");
  }


}
