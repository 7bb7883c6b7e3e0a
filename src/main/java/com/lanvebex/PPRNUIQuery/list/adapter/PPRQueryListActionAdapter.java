package com.lanvebex.PPRNUIQuery.list.adapter;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterSessionIF;
import com.lanvebex.catjsystem.CATSession;

/**
 * Class to compute supported Actions on object.
 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterSessionIF
 */
public class PPRQueryListActionAdapter implements ActionAdapterSessionIF
{
    /**
     * The logging and trace service
     */
    public static final com.lanvebex.catjsystem.catjsymonitor.CATIMonitor _trace =
    com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager.get("PPRNUIQuery");

    //
    // Override getActionsOn
    //

    /**
     * Returns the "Remove" action when all the objects are "Find In" queries
     * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterSessionIF#getActionsOn(CATSession, PortalUID[])
     */    
    public ActionRepSet getActionsOn(com.lanvebex.catjsystem.CATSession iSession, PortalUID[] iObjectUIDs)
    {
        // Create the Set
        // -------------
        ActionRepSet l_actionRepSet = new ActionRepSet();
        
        // Tracing is guarded to skip message building when it is off.
        if (_trace.isTracing(1))
            _trace.traceText("PPRQueryListActionAdapter getActionsOn");
        
        // With a null array, an empty set is returned.
        if (iObjectUIDs != null)    // may be null
        {
            // Action to be returned
            // ---------------------
            ActionRep l_actionRep = null;
            
            // Manage specific ActionRep according to selected objects
            // -------------------------------------------------------
            boolean l_allFindIn = true;   // all selected Query are "Find In"
            
            // Every selected object must be a "Find In" query for Remove to be offered. Once one
            // is not, l_allFindIn stays false and the action cannot come back. An empty array
            // returns an empty set.
            for (int i = 0; i < iObjectUIDs.length; i++)
            {
                // Each element is dereferenced, so the array must contain no null entries.
                if ("QueryAdapter".equals(iObjectUIDs[i].getAdapter()) &&
                    "QUERYFindIn".equals(iObjectUIDs[i].getType()))
                {
                    // one of objects is a "Find In Query"
                    if ((l_actionRep == null) && (l_allFindIn == true))
                    {
                        // defined some ActionRep
                        l_actionRep = getRemoveFindInQueryAction(iSession);
                    }
                }
                else
                {
                    // at leat one is not a "Find In Query"
                    l_allFindIn = false;
                    // This discards an action created for earlier elements.
                    l_actionRep = null;     // could not "Remove in Query"
                }
            }
            
            // Put the the appropriate Action
            // ------------------------------              
            if (null != l_actionRep)
                l_actionRepSet.addActionRep(l_actionRep);    
        }
        
        // The result is never null, though it may be empty.
        return l_actionRepSet;
    }

    

    /**
     * Create the Action "Edit"
     * 
     * @param iSession CATSession
     * @return ActionRep the Action attached to this Action        
     */
    private ActionRep getEditListToolbarAction(CATSession iSession)
    {
        // Action Label
        // ------------
        com.lanvebex.catjsystem.CATMessageCatalog l_catalog = (iSession == null)?null:iSession.getMessageCatalog();
        // With a missing session, catalog or message, the label falls back to the command name.
        String l_actionLabel = (l_catalog == null)?null:l_catalog.get("PPRQueryList", "TableQueryDef.EditList");
        if (null == l_actionLabel) l_actionLabel = "EditList";
        
        // Create the action
        // ----------------- 

        ActionRep l_actionRep = new ActionRep("PPRQueryListEdit",          // actionName
                                              l_actionLabel,               // actionLabel
                                              "",                          // actionIcon
                                              "",                          // actionTooltips
                                              true);                       // isEnable

        // The action is meant for the toolbar only and is kept out of the context menu.
        l_actionRep.setInCtxMenu(false);
        l_actionRep.setInToolBar(true);

        return l_actionRep;
    }

    /**
     * Create the Action "Reload"
     * 
     * @param iSession CATSession
     * @return ActionRep the Action attached to this Action        
     */
    private ActionRep getReloadToolbarAction(CATSession iSession)
    {
        // Action Label
        // ------------
        com.lanvebex.catjsystem.CATMessageCatalog l_catalog = (iSession == null)?null:iSession.getMessageCatalog();
        String l_actionLabel = (l_catalog == null)?null:l_catalog.get("PPRQueryList", "TableQueryDef.Reload");
        if (null == l_actionLabel) l_actionLabel = "Reload";
        
        // Create the action
        // -----------------        
        ActionRep l_actionRep = new ActionRep("PPRQueryListReload",         // actionName
                                              l_actionLabel,                // actionLabel
                                              "",                           // actionIcon
                                              "",                           // actionTooltips
                                              true);                        // isEnable
        
        // This action is also shown only in the toolbar.
        l_actionRep.setInCtxMenu(false);
        l_actionRep.setInToolBar(true);

        return l_actionRep;
    }

    /**
     * Create the Action "Remove"
     * 
     * @param iSession CATSession
     * @return ActionRep the Action attached to this Action        
     */
    private ActionRep getRemoveFindInQueryAction(CATSession iSession)
    {
        // Action Label
        // ------------
        com.lanvebex.catjsystem.CATMessageCatalog l_catalog = (iSession == null)?null:iSession.getMessageCatalog();
        // The label is localized and falls back to "Remove" when no catalog or message exists.
        String l_actionLabel = (l_catalog == null)?null:l_catalog.get("PPRQueryList", "TableQueryDef.Remove");
        if (null == l_actionLabel) l_actionLabel = "Remove";
        
        // Create the action
        // ----------------- 
        ActionRep l_actionRep = new ActionRep("PPRQueryListRemove",         // actionName
                                              l_actionLabel,                // actionLabel
                                              "",                           // actionIcon
                                              "Remove",                     // actionTooltips
                                              true);                        // isEnable

        // The in-menu and in-toolbar flags keep ActionRep's defaults here.
        return l_actionRep;       
    }
}
