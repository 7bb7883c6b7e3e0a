/*
 * Maps an action name to the controller that carries it out; only "PPRQueryListRemove" with
 * non-null parent UIDs yields one. For that action, the first UID's setting query is looked up and
 * an ActionCtrl is built that opens a PPRAskBox JDialog, given a single slash-separated key=value
 * input string.
 */
package com.lanvebex.PPRNUIQuery.list.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.catjsystem.CATSession;

/**
 * The action controler which associates its implementation to an action.
 */
public class PPRQueryListActionController implements ActionControllerSessionIF {
  /**
   * Returns the action controller for the given action name.
   */
  public ActionCtrlIF getActionController(CATSession session,String adapterName, String actionName, PortalUID[] parentsUID) {
    // Stays null for any other action name or when parentsUID is null, so callers must handle a
    // null result.
    ActionCtrlIF actionCtrl = null;

    if ("PPRQueryListRemove".equals(actionName)) {
      if ((parentsUID != null)) {
        actionCtrl = removeFindInQuery(parentsUID);
      }
    }
    return actionCtrl;
  }

  /**
   * Instanciates the implementation of action "Remove"
   * @param parentsUID queries whose first one is removed from FindIn
   * @return the implementation of action.
   */
  private ActionCtrlIF removeFindInQuery(PortalUID[] parentsUID) {
    ActionCtrl actionCtrl = null;

    // Only the first UID is used; an empty array leaves queryId null and the method returns null.
    PortalUID queryId = (parentsUID.length > 0) ? parentsUID[0] : null;
    if (queryId != null) {
      try {
        PPRSettingQuery settingQuery = PPRSettingQuery.getSettingQuery(queryId);

        StringBuffer userInput = new StringBuffer("QueryId=");
        // The query id and tag go through EncodeDecodeString.encode before being joined into the
        // "/"-separated input string.
        String encodedName = EncodeDecodeString.encode(queryId.toStringWithoutParameters());
        userInput.append(encodedName);
        userInput.append("/UserAnswer=com.lanvebex.PPRNUIQuery.list.PPRQueryListUserAnswer");
        userInput.append("/Component=PPRQueryList");
        userInput.append("/MsgId=Remove");
        userInput.append("/P1="+EncodeDecodeString.encode(settingQuery.getTag()));
        String[] inputs = new String[1];
        inputs[0] = userInput.toString();
        // The whole request travels as the single element of inputs.
        actionCtrl = new ActionCtrl("PPRAskBox",
                                    2,
                                    1,
                                    "JDialog", inputs);
      } catch (CATPPRAccessError error) {
        // On an access error the exception is traced and actionCtrl stays null.
        PPRQueryListActionAdapter._trace.traceException("PPRQueryListActionController.removeFindIn",  error);
      }
    }
    return actionCtrl;
  }
}
