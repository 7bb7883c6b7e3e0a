package com.lanvebex.PPRNUIQuery.model.table;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.list.PPRQueryListUserAnswer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds content of the Query Definition table.
 */
public class PPRQueryDefTableModel extends com.lanvebex.catjdialog.CATKeyTableModel implements com.lanvebex.catjdialog.CATKeyTableModelCtxMenuEx
{

    // Attributes
    // ----------
    private static final String COMPONENT_NAME = "PPRNUIQuery";

    // The logging and trace service
    private static com.lanvebex.catjsystem.catjsymonitor.CATIMonitor _trace =
       com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager.get(COMPONENT_NAME);

    /**
     * The table
     */
    private com.lanvebex.catjdialog.CATTable _table = null;
    
    /**
     * The ActionMenuModel
     */
    private com.lanvebex.PPRNBregistry.action.model.ActionMenuModel _menu = null;


    /**
     * The ToolbarMenu
     */
    private InternalToolbarMenuModel _toolbarMenu = null;
   

    // Constructor
    // -----------

    /**
     * Constuctor of the table model
     * @param table widget
     * @param dialog the Dialog widget containing the table
     */
    public PPRQueryDefTableModel(com.lanvebex.catjdialog.CATTable table, com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog dialog)
    {
        // The table must already have a session and a path; every volatile-property key is derived
        // from them.
        _table = table;

        // Part of code related to the ActionModel
        _menu      = new com.lanvebex.PPRNBregistry.action.model.ActionMenuModel(_table,dialog,"PPRNUIQueryList",1);
        // Both menu models depend on this instance and are dropped in clearModel.
        _toolbarMenu = new InternalToolbarMenuModel();    // action on toolbar
        
    }

    
    /**
     * Clean the model: removes the "Find In Query" list from the session
     * and resets the menu and toolbar models (set to Null to reset the links).
     * Called when the widget is destroyed.
     */
    public void clearModel()
    {        
        // Any active "Find In Query"?
        PPRQueryListUserAnswer.removeFindInQueryIdList(_table.getSession());

        // remove PPRMenu and Toolbar
        _menu    = null;
        // After this, getContextualMenu dereferences a null _menu and getToolbarMenu returns null.
        _toolbarMenu = null;
    }
    

    /**
     * Get (from the TABLE session volatile data) The property associated to the
     * table
     * 
     * @param iKey
     *            The key (suffix of the table path) associated to the property
     * @param iRequestIfNotPresent
     *            if true and the property is missing, the list is requested first
     */
    private Object getVolatileProperty(String iKey, boolean iRequestIfNotPresent)
    {
        // Keys are scoped by table path, so two tables in one session keep separate caches. For
        // example, a path of "a.b" gives the key "a.b.QueryIds".
        Object l_property = _table.getSession().getVolatileProperty(_table.getPath() + "." + iKey);

        // This lazy reload is what makes refreshContent and stop take effect: once the cache is
        // gone, the next read rebuilds it.
        if ((null == l_property) && iRequestIfNotPresent)
        {
            // performRequest always stores both properties, so the second read finds them, though
            // the list may be empty.
            performRequest();
            l_property = _table.getSession().getVolatileProperty(_table.getPath() + "." + iKey);
        }

        return l_property;
    }

    /**
     * Set (to the TABLE session volatile data) the property associated to the
     * table
     * 
     * @param iKey
     *            The key (suffix of the table path) associated to the property
     * @param iProperty
     *            The property to be set
     */
    private void setVolatileProperty(String iKey, Object iProperty)
    {
        _table.getSession().setVolatileProperty(_table.getPath() + "." + iKey, iProperty);
    }

    /**
     * Remove (from the TABLE session volatile data) the property associated to
     * the table
     * 
     * @param iKey
     *            The key (suffix of the table path) associated to the property
     */
    private void removeVolatileProperty(String iKey)
    {
        _table.getSession().removeVolatileProperty(_table.getPath() + "." + iKey);
    }

    /**
     * Get the list of queries ( based on persistency )
     */
    private void performRequest()
    {
        if (_trace.isTracing(1))
            _trace.traceText("PPRQueryDefTableModel.performRequest");

        // Create a vector (to get it conform with what is expected
        // ----------------------------------------------------------  
        java.util.Vector l_queryIdList = new java.util.Vector();
        
        // Create a mapping queryId <--> PPRSettingQuery
        // ---------------------------------------------  
        java.util.Hashtable l_queryId2Query = new java.util.Hashtable();

        // Predefined queries
        // ------------------        
        try
        {
            // Each of the three sources has its own try block, so a failure in one is reported and
            // the others still load.
            com.lanvebex.PPRNBregistry.services.query.PPRSettingQueryGroup l_group = com.lanvebex.PPRNBregistry.services.query.PPRSettingQueryGroup.loadQueryGroup(_table.getSession(), "QuerySettings");
            if (l_group != null)
            {
                for (java.util.Enumeration l_enum = l_group.getQueries().elements(); l_enum.hasMoreElements();)
                {
                    com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery l_query = (com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery) l_enum.nextElement();

                    addQuery(l_query, l_queryIdList, l_queryId2Query);
                }
            }
        }
        catch (com.lanvebex.PPRNBbase.exception.CATPPRAccessError e)
        {
            // display error
            com.lanvebex.PPRNBbase.exception.CATPPRWidgetError l_error =
                new com.lanvebex.PPRNBbase.exception.CATPPRWidgetError(e,
                    COMPONENT_NAME, "load_query_error");

            // The error is reported in a box and the method continues with whatever was gathered.
            com.lanvebex.catjdialog.CATDocumentManager.getDocumentManager(_table).errorBox(l_error, COMPONENT_NAME, 2);
        }

        // Persistent queries
        // ------------------
        try
        {
             // Get all the persistent queries
            for (java.util.Enumeration l_enum = getPersistencyQueryManager().getPersistencyQueryListFor(_table.getSession(),true).elements();
                l_enum.hasMoreElements();)
            {
                com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery l_query =
                    (com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery) l_enum.nextElement();

                // Persistent queries are converted so that all three sources share one
                // PPRSettingQuery shape in the map.
                addQuery(com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery.buildPPRSettingQuery(l_query), l_queryIdList, l_queryId2Query);
            }
        }
        catch (com.lanvebex.PPRNBbase.exception.CATPPRAccessError e)
        {
            // display error
            com.lanvebex.PPRNBbase.exception.CATPPRWidgetError l_error =
                new com.lanvebex.PPRNBbase.exception.CATPPRWidgetError(e,
                    COMPONENT_NAME, "load_query_error");

            com.lanvebex.catjdialog.CATDocumentManager.getDocumentManager(_table).errorBox(l_error, COMPONENT_NAME, 2);
        }        


        // "Find In Query" queries (stored in the session)
        // -----------------------------------------------
        PortalUID l_queryId = null;
        // An exception stops the loop, so the remaining "Find In" ids are skipped. l_queryId names
        // the id that failed.
        try
        {
            // add all "Find In Query" Ids
            for (java.util.Enumeration l_enum = PPRQueryListUserAnswer.getFindInQueryIdList(_table.getSession()).elements();
                 l_enum.hasMoreElements();)
            {
                l_queryId = (PortalUID)l_enum.nextElement();

                addQuery(com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery.getSettingQuery(_table.getSession(), l_queryId), l_queryIdList, l_queryId2Query);
            }            
        }
        catch (com.lanvebex.PPRNBbase.exception.CATPPRAccessError e)
        {
            // display error
            com.lanvebex.PPRNBbase.exception.CATPPRWidgetError l_error =
                new com.lanvebex.PPRNBbase.exception.CATPPRWidgetError(e,
                    COMPONENT_NAME, "open_query_error");
            // This assumes the exception came after the first id was read, so l_queryId is set.
            l_error.setParameter(1, l_queryId.toString());

            com.lanvebex.catjdialog.CATDocumentManager.getDocumentManager(_table).errorBox(l_error, COMPONENT_NAME, 2);
        }        

        
        // get the query Ids
        String[] l_queryIdArray = new String[l_queryIdList.size()];
        // The rows appear in source order: predefined, then persistent, then "Find In".
        l_queryIdList.copyInto(l_queryIdArray);
        
        // cache this mapping and the list of queryId
        // ------------------------------------------
        setVolatileProperty("QueryId2Query", l_queryId2Query);
        // The array is built from the same vector as the map, so every key has a map entry unless
        // UID strings collide.
        setVolatileProperty("QueryIds",      l_queryIdArray);
    }

    private void addQuery(    com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery iQuery, 
                              java.util.Vector iQueryIdList, 
                              java.util.Hashtable iQueryId2Query)
    {
        // The UID string is both the row key and the map key. A duplicate UID adds a second row,
        // and the map entry is overwritten.
        String l_uidStr = iQuery.getPortalUid().toString();
        
        // add the queryId in the Vector
        iQueryIdList.addElement(l_uidStr);
        
        // put the mapping in the hastable
        iQueryId2Query.put(l_uidStr, iQuery);
    }

    
    /**
     * This is called when the model is stopped. The cached data are dropped so the next read
     * rebuilds them.
     */
    public void stop( com.lanvebex.catjsystem.CATSession session)
    {
        if (_trace.isTracing(1))
            _trace.traceText("PPRQueryDefTableModel.stop");

        // The parent is stopped before the cache is cleared.
        super.stop(session);
        
        // Passing false avoids rebuilding the list only to throw it away.
        java.util.Hashtable l_queryId2Query = (java.util.Hashtable)getVolatileProperty("QueryId2Query", false);
        if (null != l_queryId2Query)
        {
            // The map is cleared as well as unlinked, in case anything still holds a reference to
            // it.
            l_queryId2Query.clear();
        }
        // invalidate data model (cache mapping of these data)
        // ---------------------------------------------------
        removeVolatileProperty("QueryId2Query");
        removeVolatileProperty("QueryIds");
    }
    

    // Redefined behaviors
    // -------------------

    /**
     * Retrieve the keys (among {@link #getKeyCount()} elements) from the
     * specified index i (included)
     * 
     * @param i
     *            index of the key you are asking
     * @param keys
     *            the array to be filled with the keys
     */
     public void getKeys(int i, String[] keys)
    {
        if (_trace.isTracing(1))
            _trace.traceText("PPRQueryDefTableModel.getKeys");

        // get the cached list (the queries are listed if missing)
        // -------------------------------------------------------
        String[] l_queryIdList = (String[])getVolatileProperty("QueryIds", true);
        
        // get the query Ids
        if (l_queryIdList != null)
        {
            // i plus keys.length must not exceed the cached length, or arraycopy throws.
            System.arraycopy(l_queryIdList, i, keys, 0, keys.length);
        }
    }

    /**
     * give the number of rows to display in the table
     * 
     * @return the number of the rows
     */
     public int getKeyCount()
    {
         if (_trace.isTracing(1))
             _trace.traceText("PPRQueryDefTableModel.getKeyCount");
         
         // This may run performRequest, so counting can trigger the whole load, with its error
         // boxes.
         String[] l_queryIdList = (String[])getVolatileProperty("QueryIds", true);
         
        return (l_queryIdList==null)?0:l_queryIdList.length;
    }

     /**
      * get the PersistencyQuery Manager
      * @return The PersistencyQueryManager to be used by this class
      */
     public PPRPersistencyQueryManager getPersistencyQueryManager()
     { 
         return PPRSettingQuery.getPersistencyQueryManager(_table.getSession()); 
     }

     /**
      * Select the query id
      * 
      * @param iQueryId The UID of the quert to get selected
      */
     public void setSelectedQueryId(PortalUID iQueryId)
     {
         // Only a single selection is set, and iQueryId must be non-null.
         String[] selectedKeys = new String[1];
         selectedKeys[0] = iQueryId.toString();
         _table.setSelectedKeys(selectedKeys);         
     }

     /**
      * Get the Selected query id
      * 
      * @return PortalId of the selected query (or null if no selection)
      */
     public PortalUID getSelectedQueryId()
     {
         PortalUID l_selectedQueryId = null;
         // Only the first selected key is used, even when several rows are selected.
         String l_selectedKey = getSelectedKey();
         if (null != l_selectedKey)
         {
             // A key that cannot be converted gives null, the same as having no selection.
             l_selectedQueryId = PortalUIDServices.convertToUID(l_selectedKey);
         }
         return l_selectedQueryId;
     }

     /**
      * get the selected key (as key and not as PortalUID)
      * 
      * @return Selected key (or null)
      */
     private String getSelectedKey()
     {
         String l_selectedKey = null;
         String[] selectedKeys = _table.getSelectedKeys();
         if (null != selectedKeys && selectedKeys.length != 0)
         {
             l_selectedKey = selectedKeys[0];
         }
         return l_selectedKey;
     }
     
    /**
     * Add a "Find In Query" to the list
     * 
      * @param iQueryId The UID of the added query
     */
     public void addFindInQuery(PortalUID iQueryId)
     {
         // Add the new query to the list
         PPRQueryListUserAnswer.addFindInQuery(_table.getSession(), iQueryId);
     }

     /**
      * Remove a "Find In Query" from the list
      * 
      * @param iQueryId The UID of the query to be removed
      */
     public void removeFindInQuery(PortalUID iQueryId)
     {
         // remove the query from the list
         PPRQueryListUserAnswer.removeFindInQuery(_table.getSession(), iQueryId);
     }
     
     

     //-------------------------------------------------------- getContextualMenu ---------------------------------------

     /**
      * 
      * @see com.lanvebex.catjdialog.CATKeyTableModelCtxMenuEx#getContextualMenu(java.lang.String, int)
      */
     public com.lanvebex.catjdialog.CATMenuModel getContextualMenu(String iKey, int iFlags)
     {
         // Get null if no row has been selected
         // ------------------------------------
         PortalUID l_selectedQuery = getSelectedQueryId();
         // With no selection, the menu is given an empty array rather than null, so the adapter
         // offers no Remove.
         if (l_selectedQuery == null)
         {
             _menu.setObjectUID(_table.getSession(),new PortalUID[0]);
         }
         else
         {
             _menu.setObjectUID(_table.getSession(), new PortalUID[]{l_selectedQuery});
         }
         
         // The same model instance is returned each time, updated with the current selection.
         return _menu;
     }


     /**
      * Get the toolbar menu of the table
      * 
      * @return The CATMenuModel implemented by this table model (may be null)
      */
     public com.lanvebex.catjdialog.CATMenuModel getToolbarMenu()
     {
             // The result is null once clearModel has run.
             return ( _toolbarMenu);
     }
     
     /**
      * Get the image of a row according to the type of the query
      */
     public String getImage(String iKey, int iCol)
     {
         // The switch keeps this default for any type other than 1 or 2.
         String l_imageFileName = "FavoriteQuery.gif";   // all others are favorite
         switch (PPRSettingQuery.getSettingQueryTypeFromPortalUID(PortalUIDServices.convertToUID(iKey)))
         {
             case 1:
                 l_imageFileName = "PredefinedQuery.gif";
                 break;
                 
             case 2:
                 l_imageFileName = "SaveQuery.gif";
                 break;
         }
         
         return l_imageFileName;
     }

     public int getType(String iKey, int iCol)
     {
         return 1;
     }

     /**
      * Get the cell of the table
      *
      * @see com.lanvebex.catjdialog.CATTableModel#getCell(java.lang.String, int)
      */
     public String getCell(String iKey, int iCol)
     {
         // The cast assumes the map is present; getVolatileProperty with true always rebuilds it,
         // so it is never null here.
         String l_cellText = null;
        
         // get matching query
         // ------------------               
         com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery l_query = 
             (com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery)((java.util.Hashtable)getVolatileProperty("QueryId2Query", true)).get(iKey);
         
         // get the TAG of that query
         // -------------------------
         if (null != l_query)
         {
             l_cellText = l_query.getTag();
         }

         return l_cellText;
     }

     public int getColumnCount()
     {
         return 1;
     }

     /**
      * @see com.lanvebex.catjdialog.CATTableModel#getColumnTitle(int)
      */
     public String getColumnTitle(int iCol)
     {
         // The message catalog key is built from the column index, with that same key as the
         // fallback. For example, column 0 gives "ColumnTitle0".
         return _table.getNLS("ColumnTitle" + iCol, "ColumnTitle" + iCol);
     }
     

     /**
      * The internal class to render the toolbar menu
      */
     public class InternalToolbarMenuModel implements com.lanvebex.catjdialog.CATMenuModel
     {
         public String getItemIcon (String iItem, Object iHandle)
         {
             return (null);
         }

         /**
          * Get the Item Label
          * 
          * @param iItem
          *            the internal Name
          * @param iHandle
          *            the Object associated to this item (not used)
          */
         public String getItemLabel(String iItem, Object iHandle)
         {
             // The label comes from the table's messages, keyed by the command name, which is also
             // the fallback.
             return (_table.getNLS(iItem, iItem));
         }

         /**
          * These names must match the commands handled in the controller's onToolbarCommand.
          */
         public Enumeration getItems(String iItem, Object iHandle)
         {
             Vector values = new Vector();
             values.addElement("EditList");
             values.addElement("Reload");
             return values.elements();
         }

         public boolean isCheckBox(String iItem, Object iHandle)
         {
             return false;
         }

         public boolean isChecked(String iItem, Object iHandle)
         {
             return false;
         }

         public boolean isSubMenu(String iItem, Object iHandle)
         {
             return false;
         }
     } 

}
