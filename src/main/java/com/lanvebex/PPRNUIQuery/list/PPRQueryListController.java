package com.lanvebex.PPRNUIQuery.list;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryDefTableModel;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.PPRNUIQuery.persistency.PPRPersistencyQueryController;

/**
 * Widget listing the query definitions. The table keys are query UID strings, and session hookup
 * notifications keep the list in step with "Find In Query" additions, removals and persistency
 * saves.
 */
public class PPRQueryListController extends PPRWidgetDialog
{

    /**
     * Internal attributes
     */
    private static final String COMPONENT_NAME = "PPRNUIQuery";

    
    // The Service used to Emit Trace
    private static com.lanvebex.catjsystem.catjsymonitor.CATIMonitor _trace =
        com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager.get(COMPONENT_NAME);
    
    /**
     * Public so the dialog framework can bind the declared widgets; onCreate dereferences both, so
     * they must be set before it runs.
     */
    public com.lanvebex.catjdialog.CATFrame        _frame;
    public com.lanvebex.catjdialog.CATTable        _tableQueryDef;

    // Attributes

    /**
     * The table model
     */
    private PPRQueryDefTableModel _tableModel;

    public String getCtrlName()
    {
        return ("QueryListWidget");
    }

    public ActionDescription[] getSupportedActions()
    {
        return null;
    }

    /**
     * Default constructor
     */
    public PPRQueryListController()
    {
    }

    /**
     * 
     * 
     * {@link PPRWidgetDialog}
     */
    public PPRQueryListController(com.lanvebex.catjdialog.CATDialog iParent, final String iId)
    {
        // "PPRQueryList" names the dialog description the parent constructor builds from.
        super(iParent, iId, "PPRQueryList");
        if (_trace.isTracing(1))
           _trace.traceText("PPRQueryList Constructed as a widget");

        // The license check runs after construction by the parent, so the dialog exists even when
        // the check fails.
        checkProductLicense("W3N.prd");
    }

    /**
     * {@link com.lanvebex.catjdialog.CATDialog#onCreate(com.lanvebex.catjdialog.CATDialog, com.lanvebex.catjdialog.CATNotification, Object)}
     */
    public void onCreate(com.lanvebex.catjdialog.CATDialog ipSender, com.lanvebex.catjdialog.CATNotification ipNotification, Object ipData)
    {

        // Create table model
        // ------------------
        _tableModel = new PPRQueryDefTableModel(_tableQueryDef, this);
        // The model must exist before any table call that reads keys, because the table pulls its
        // rows from it.
        _tableQueryDef.setKeyModel(_tableModel);
        _tableQueryDef.setToolbar(_tableModel.getToolbarMenu());    // action on list
        

        // register to callbacks
        // ---------------------
        com.lanvebex.catjdialog.CATHookup l_hookup = com.lanvebex.catjdialog.CATHookup.getHookup(ipSender.getSession());

        // Both actions are routed to onHookup, which tells them apart by action name. A null
        // object here leaves the UID open, and onHookup ignores notifications that carry a null
        // UID.
        l_hookup.addCallback(new PPRQueryHookupNotification(null, "findInQuery"), this, "onHookup", null);
        l_hookup.addCallback(new PPRQueryHookupNotification(null, "findInQueryList"), this, "onHookup", null);

        // A save of a persistent query reloads the list and gives focus back to it.
        l_hookup.addCallback(PPRPersistencyQueryController.getSaveNotification(), this, "onPersistencySave", null);

        // register to the table events
        // ----------------------------
        _tableQueryDef.addCallback(_tableQueryDef.getToolbarNotification(), this, "onToolbarCommand", null);

    }

    /**
     * Clears the table model when the widget is destroyed
     */
    protected void listenDestroyEvent()
    {
        // The tracing check avoids building the message when tracing is off.
        if (_trace.isTracing(1))
            _trace.traceText("PPRQueryListController.listenDestroyEvent");

        // The parent is torn down first. clearModel then drops the session's "Find In Query" list,
        // so those entries do not survive the widget.
        super.listenDestroyEvent();

        // Remove Table Model
        // ------------------
        _tableModel.clearModel();
    }

    /**
     * Open the query Definition
     *
     */
    private void openSelectedQueryDef()
    {
        // Get Selected Query Id
        // ----------------
        PortalUID l_queryId = _tableModel.getSelectedQueryId();

        // With no selection nothing is sent, so a double click on empty space does nothing.
        if (null != l_queryId)
        {
            com.lanvebex.catjdialog.CATHookup l_hookup = com.lanvebex.catjdialog.CATHookup.getHookup(_tableQueryDef.getSession());
            // Opening is done by broadcast rather than directly, so any listener in the same
            // session can handle "openQuery".
            l_hookup.sendNotification(new PPRQueryHookupNotification(l_queryId, "openQuery"));
        }
    }

    /**
     * When user activates a line then open the selected query definition
     * 
     * @param ipSender CATDialog
     * @param ipNot CATNotification
     * @param ipData Object
     */    
    public void onCellAction(com.lanvebex.catjdialog.CATDialog ipSender, com.lanvebex.catjdialog.CATNotification ipNot, Object ipData)
    {
        // Activating a row opens the query that is selected when the action arrives.
        openSelectedQueryDef(); 
    }

    /**
     * when something has change with the QueryDef 
     *      
     */    
    public void onHookup(com.lanvebex.catjdialog.CATDialog ipSender, com.lanvebex.catjdialog.CATNotification ipNot, Object ipData)
    {
        // The cast holds because this callback is registered only for PPRQueryHookupNotification
        // notifications.
        PPRQueryHookupNotification l_msg = (PPRQueryHookupNotification) ipNot;

        PortalUID l_portalUID = (PortalUID)l_msg.getObject();
        String l_action = l_msg.getAction();

        // A notification without a UID carries nothing to add or remove, so it is ignored.
        if (null != l_portalUID)    // safety check
        {
            if ("findInQuery".equals(l_action))
            {
                // Appending to the session list only adds the query if it is not already there, so
                // a repeated "findInQuery" does not duplicate a row.
                _tableModel.addFindInQuery(l_portalUID);
                // getKeyCount re-runs the request when the cached ids are missing, so the count
                // already includes the appended query. For example, 5 rows give a first line of 4.
                int l_lastIndexInList = _tableModel.getKeyCount();
                if (l_lastIndexInList > 0)
                {
                    _tableQueryDef.setFirstLine(l_lastIndexInList-1);
                }
                
                // select the appended query id
                _tableModel.setSelectedQueryId(l_portalUID);
            }
            else if ("findInQueryList".equals(l_action))
            {
                // refresh and unselect 
                _tableModel.removeFindInQuery(l_portalUID);
                // Selection is cleared because the selected row may be the one just removed.
                _tableQueryDef.setSelectedKeys(new String[0]);
            }
        }
    }


    /**
     * Edition commands et Reload
     *      
     */    
    public void onToolbarCommand(com.lanvebex.catjdialog.CATDialog ipSender, com.lanvebex.catjdialog.CATNotification ipNot, Object ipData)
    {
        // The cast holds because this callback is registered only for the table's toolbar
        // notification.
        String sCommand = ((com.lanvebex.catjdialog.CATMenuNotification)ipNot).getCommand();
        if (_trace.isTracing(1))
            _trace.traceText("onToolbarCommand : "+sCommand);

        if (sCommand != null)
        {
            // Command names must match the items returned by InternalToolbarMenuModel.getItems.
            if (sCommand.equals("Reload"))
            {
                // invalidate data model
                _tableModel.refreshContent();
            }
            else if (sCommand.equals("EditList"))
            {
                // The edit form is stacked over the list. A later save comes back through
                // onPersistencySave.
                com.lanvebex.catjdialog.CATDocumentManager.getDocumentManager(_tableQueryDef).stack("PPRPersistencyQueryForm", "Action=Edit");

                // do not refresh list or change focus
            }
        }
    }
   
    /**
     * Callback on persistency event
     *      
     * @param ipSender CATDialog
     * @param ipNot CATNotification
     * @param ipData Object return by the notification or NULL otherwise
     */
    public void onPersistencySave(com.lanvebex.catjdialog.CATDialog ipSender, com.lanvebex.catjdialog.CATNotification ipNot, java.lang.Object ipData)
    {
        // Reload list
        // -----------
        _tableModel.refreshContent();
        
        // Set focus back on the list
        // --------------------------
        processFocusNotification();
    }

    
}
