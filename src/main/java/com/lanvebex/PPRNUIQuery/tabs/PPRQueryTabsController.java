package com.lanvebex.PPRNUIQuery.tabs;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionDescriptionImpl;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTabPage;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.pprgenericws.SelectExpression;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tab controller for the query dialog of Portal3<br>
 * 
 * <b>Role:</b>
 * <ul>
 * <li>Implements the action to open the UI query dialog,
 * <li>Open and close the UI query dialog, in a tab,
 * <li>Launch the query execution process.
 * </ul>
 */
public class PPRQueryTabsController extends PPRWidgetDialog
{
	// internal members
	private static final String COMPONENT_NAME = "PPRNUIQuery";
	/**
	 * One monitor shared by every instance; all tracing here is guarded by level 1 so message
	 * strings are only built when tracing is on.
	 */
	private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);
	public CATFrame _frame;
	public CATTabPage _tabPageQuery;
	/**
	 * Counter for internal tab names ("Tab0", "Tab1", ...). It only grows, so a name freed by
	 * closing a tab is never reused while this controller lives.
	 */
	private int numCreatedTab = 0;
	
	/**
	 * constructor
	 */
	public PPRQueryTabsController()
	{
		super();
	}
	
	/**
	 * constructor
	 * @param iParent : Calling dialog object.
	 * @param iName	: Dialog name.
	 */
	public PPRQueryTabsController(CATDialog iParent,String iName)
	{
		// Call super constructor
		super(iParent,iName,"PPRQueryTabs");
		
		// Tracing and the license check run only in this constructor; the no-argument constructor
		// skips both.
		if (_trace.isTracing(1))
			_trace.traceText("PPRQueryTabsController Constructed as a widget");
		
	     // Check license
	      checkProductLicense("W3N.prd");
	}

	/**
	 * Defines the dialog factory name to be used when the dialog widget need to be created.
	 * @return the dialog factory name.
	 */
	public String getCtrlName()
	{
		return "QueryWidget";
	}
	
	// Add Callbacks on application notification when the widget is created
	public void onCreate(CATDialog iNotifier, CATNotification iNotification,Object iUserData) 
	{
		// Open query (start query process)
		CATHookup hp = CATHookup.getHookup(iNotifier.getSession());
		// Every "openQuery" hookup notification in this session reaches onHookup, which opens the
		// notified query in "init" mode.
		hp.addCallback(new PPRQueryHookupNotification(null,"openQuery"),this,"onHookup",null);
	}
	
	/**
	 * Description of the supported action "Find In"
	 * @return action description.
	 */
	private ActionDescriptionImpl getSupportedActionFindIn()
	{
		// Default "Find In" targets; used when the FindInPDM system property is absent or not
		// "true".
		String[] supportedTargetTypes=
		{
			"DIRECTORY",
			"PROJECT",
		};
		
		// Create the description of the action.
		ActionDescriptionImpl action=new ActionDescriptionImpl(_frame.getNLS("FindIn","FindIn"),supportedTargetTypes,"PPR_Find");
		action.setMethodActionName("findInPerformed");
		action.setInputType(2);
		return action;
	}
	
	/**
	 * Description of the supported action "Find In"
	 * @return action description.
	 */
	private ActionDescriptionImpl getSupportedActionFindInPDM()
	{
		// PDM variant adds part, product and part list targets; chosen when FindInPDM is "true".
		String[] supportedTargetTypes=
		{
			"DIRECTORY",
			"PROJECT",
			"PART_LIST",
			"PRODUCT",
			"PART"
		};
		
		// Create the description of the action.
		ActionDescriptionImpl action=new ActionDescriptionImpl(_frame.getNLS("FindIn","FindIn"),supportedTargetTypes,"PPR_Find");
		action.setMethodActionName("findInPerformed");
		action.setInputType(2);
		return action;
	}
	
	/**
	 * Description of the supported action "Find In"
	 * @return action description.
	 */
	private ActionDescriptionImpl getSupportedActionFindInSimpleList()
	{
		// Only targets of this class go through findInSimpleListPerformed, which builds a find-in
		// query of kind 4 instead of 1.
		String[] supportedTargetTypes=
		{
			"PRODUCTROOTCLASS",
		};
		
		// Create the description of the action.
		ActionDescriptionImpl action=new ActionDescriptionImpl(_frame.getNLS("FindIn","FindIn"),supportedTargetTypes,"PPR_Find");
		action.setMethodActionName("findInSimpleListPerformed");
		action.setInputType(2);
		return action;
	}

	/**
	 * Description of the supported action "Open query"
	 * @return action description.
	 */
	private ActionDescriptionImpl getSupportedActionOpenQuery()
	{
		// Open and close share the same three target types, so a query of any of these kinds
		// offers either open/execute or open/close.
		String[] supportedTargetTypes=
		{
			"QUERYXMLDlg",
			"QUERYFindIn",
			"QUERYPERSIST"
		};
		
		// Create the description of the action.
		ActionDescriptionImpl action=new ActionDescriptionImpl(_frame.getNLS("OpenQuery","OpenQuery"),supportedTargetTypes,"PPR_Find");
		action.setMethodActionName("openQueryPerformed");
		action.setInputType(2);
		return action;
	}

	/**
	 * Description of the supported action "Execute query"
	 * @return action description.
	 */
	private ActionDescriptionImpl getSupportedActionExecuteQuery()
	{
		// Execute is offered only for persisted queries, and only while no tab shows the query.
		String[] supportedTargetTypes=
		{
			"QUERYPERSIST"
		};
		
		// Create the description of the action.
		ActionDescriptionImpl action=new ActionDescriptionImpl(_frame.getNLS("ExecuteQuery","ExecuteQuery"),supportedTargetTypes,"PPR_Find");
		action.setMethodActionName("executeQueryPerformed");
		action.setInputType(2);
		return action;
	}

	/**
	 * Description of the supported action "Close query"
	 * @return action description.
	 */
	private ActionDescriptionImpl getSupportedActionCloseQuery()
	{
		String[] supportedTargetTypes=
		{
			"QUERYXMLDlg",
			"QUERYFindIn",
			"QUERYPERSIST"
		};
		
		// Create the description of the action.
		ActionDescriptionImpl action=new ActionDescriptionImpl(_frame.getNLS("CloseQuery","CloseQuery"),supportedTargetTypes,"PPR_Find");
		action.setMethodActionName("closeQueryPerformed");
		action.setInputType(2);
		return action;
	}

	/**
	 * Return the action description.
	 * @return the actions description
	 */
	public ActionDescription[] getSupportedActions()
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.getSupportedActions()");

		ActionDescription[] actions = null;
		
		// Check if the PDM "Find In" has to be used
		boolean bFindInPDM = false;
		// Boolean.valueOf is case-insensitive and yields false for anything but "true", so an
		// unset or misspelled property keeps the default single action.
		String systemProperty = System.getProperty("FindInPDM");
		if( systemProperty != null )
		{
			bFindInPDM=Boolean.valueOf(systemProperty).booleanValue();
		}
		// Instantiate the actions 
		if( bFindInPDM )
		{
			actions=new ActionDescriptionImpl[2];
			actions[0]=getSupportedActionFindInPDM();
			actions[1]=getSupportedActionFindInSimpleList();
		}
		else
		{
			actions=new ActionDescriptionImpl[1];
			actions[0]=getSupportedActionFindIn();
		}
		
		// return
		return actions;
	}
	
	/**
	 * Return the action description.
	 * @return the actions description
	 */
	public ActionDescription[] getSupportedActions(PortalUID[] iUids)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.getSupportedActions(uids.length="+(iUids == null ? "null" : String.valueOf(iUids.length))+")");

		ActionDescription[] actions = null;
		
		// Actions are offered only for exactly one uid recognised as a setting query; for null,
		// several uids or any other object the result is null, not an empty array.
		if( iUids != null && iUids.length == 1 &&
			PPRSettingQuery.getSettingQueryTypeFromPortalUID(iUids[0]) != -1 )
		{
			PPRSettingQuery     query		= null;
			String              tabPageInternalName = null;
			
			// Load query
			try {
				// A load failure is only traced; the query is then treated as not opened, so open
				// and execute are offered.
				query = PPRSettingQuery.getSettingQuery(iUids[0]);
			} catch (CATPPRAccessError e) {
				_trace.traceException("PPRQueryTabsController.getSupportedActions",e);
				query = null;
			}

			if( query != null )
			{
				// Check if widget is already opened
				tabPageInternalName = getTabPageInternalName(query.getTag());
			}

			// Define actions
			if( tabPageInternalName == null ) {
				actions = new ActionDescriptionImpl[2];
				actions[0] = getSupportedActionOpenQuery();
				actions[1] = getSupportedActionExecuteQuery();
			}
			else {
				actions = new ActionDescriptionImpl[2];
				actions[0] = getSupportedActionOpenQuery();
				actions[1] = getSupportedActionCloseQuery();
			}
		}
		return actions;
	}
	
	/**
	 * Callback to handle the "FindIn" action defined in the PPRQuery profile
	 * @param iUid : uid for which we want to find in
	 */
	public void findInPerformed(PortalUID iUid)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.findInPerformed uid="+iUid);

		// Kind 1 is the plain find-in; findInSimpleListPerformed uses kind 4 for the same flow.
		PPRSettingQuery findInQuery = buildFindInPPRSettingQuery(iUid, 1);
		
	    launchQueryProcess(findInQuery, "init");
	}

	/**
	 * Callback to handle the "Find in" action defined in the PPRQuery profile
	 * @param iUid a uid for which we want to find in
	 */
	public void findInSimpleListPerformed(PortalUID iUid)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.findInSimpleListPerformed uid="+iUid);

		PPRSettingQuery findInQuery = buildFindInPPRSettingQuery(iUid, 4);
		
	    launchQueryProcess(findInQuery, "init");
	}

	
	/**
	 * Build the PPRSettingQuery for find in
	 * @param iUid a uid for which we want to find in
	 * @param type : kind of find in
	 */
	private PPRSettingQuery buildFindInPPRSettingQuery(PortalUID iUid, int type) {
		PPRSettingQuery found = PPRSettingQuery.buildPPRSettingQuery(_tabPageQuery.getSession(),iUid, type);

		CATHookup hp = CATHookup.getHookup(_tabPageQuery.getSession());
        
        // Other listeners learn of the built query through the hookup before its tab is opened.
        hp.sendNotification(new PPRQueryHookupNotification(found.getPortalUid(), "findInQuery")); 
	    
	    return found;		
	}
	
	/**
     * Return the page name which has the queryTag as tab value
     */
    private String getTabPageInternalName(String queryTag)
    {
        // Tabs are matched by title, which is the query tag, so two queries with the same tag
        // share one tab.
        String              tabPageInternalName = null;
        String              currentTab          = null;
        
        // Check if widget is already opened
        Enumeration enumTabs = _tabPageQuery.getTabs();
        while( enumTabs.hasMoreElements() )
        {
            currentTab = (String)enumTabs.nextElement();
            // queryTag is dereferenced, so a query with a null tag throws here.
            if( queryTag.equals(_tabPageQuery.getTabTitle(currentTab)) )
            {
                tabPageInternalName = currentTab;
                break;
            }
        } 
        return tabPageInternalName;
    }
    
    /**
     * Callback on the "openQuery" hookup notification: opens the notified query.
     * 
     * @param iNotifier
     * @param iNotification
     * @param iUserData
     */
    public void onHookup(CATDialog iNotifier, CATNotification iNotification,Object iUserData)
	{
		// Assumes the notification is a PPRQueryHookupNotification carrying a PortalUID; any other
		// payload throws ClassCastException.
		PortalUID	uid	= (PortalUID)((PPRQueryHookupNotification)iNotification).getObject();
		launchQueryProcess(uid, "init");
	}
    
	/**
	 * Opens the query in "results" mode.
	 */
	public void executeQueryPerformed(PortalUID iUid)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.executeQueryPerformed("+iUid+")");

        launchQueryProcess(iUid, "results");
	}
	
	/**
	 * Opens the query in "init" mode.
	 */
	public void openQueryPerformed(PortalUID iUid)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.openQueryPerformed("+iUid+")");

        launchQueryProcess(iUid, "init");
	}
	
	/**
	 * Closes the tab of the query.
	 */
	public void closeQueryPerformed(PortalUID iUid)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.closeQueryPerformed("+iUid+")");

		PPRSettingQuery query = null;
		try
		{
			query = PPRSettingQuery.getSettingQuery(iUid);
		}
		catch(CATPPRAccessError error)
		{
			// On a load failure the error box is shown and query stays null; the private close
			// then does nothing.
			CATPPRWidgetError e = new CATPPRWidgetError(error,"PPRNUIQuery","open_query_error");
			if( iUid != null )
				e.setParameter(1,iUid.toString());
	    	
			CATDocumentManager.getDocumentManager(_frame).errorBox(e,"PPRNUIQuery",2);
		}
		closeQueryPerformed(query);
	}
	
	/**
	 * 
	 * @param iQueryUid the query to exectute
	 * @param iMode	the mode of the query ["init" | "results"]
	 */
    private void launchQueryProcess(PortalUID iQueryUid,String iMode)
    {
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.launchQueryProcess("+iQueryUid+","+iMode+")");

        PPRSettingQuery query = null;
        try {
        
			// Load query
			query = PPRSettingQuery.getSettingQuery(iQueryUid);

        } catch (CATPPRAccessError error) {
			// Same error reporting as closing; on failure nothing is opened.
			CATPPRWidgetError e = new CATPPRWidgetError(error,"PPRNUIQuery","open_query_error");
			if( iQueryUid != null )
				e.setParameter(1,iQueryUid.toString());
	    	
			CATDocumentManager.getDocumentManager(_frame).errorBox(e,"PPRNUIQuery",2);
		}

        // if the query is loaded
        if(query != null ) {
            launchQueryProcess(query,iMode);
        }
    }

    /**
     * 
     * @param iQuery the query to exectute
     * @param iMode	the mode of the query ["init" | "results"]
     */
    private void launchQueryProcess(PPRSettingQuery iQuery,String iMode)
    {
        if(iQuery   != null)
        {
        	// Check if widget is already opened
        	String tabPageInternalName = getTabPageInternalName(iQuery.getTag());

            // An existing tab for the query is reused as is, even if iMode differs from the mode
            // it was opened in; it is only selected.
            if( tabPageInternalName == null )
            {
                // Create new tab
                tabPageInternalName = "Tab" + numCreatedTab++;
                _tabPageQuery.addTab(tabPageInternalName);
                _tabPageQuery.setTabTitle(tabPageInternalName,iQuery.getTag());
                
                // Create the frame in the tab page
                CATFrame tabPageFrame = new CATFrame(_tabPageQuery,tabPageInternalName);
                // Create the container dialog in the frame
                PPRTabDialogController tabDialog =
                    new PPRTabDialogController(tabPageFrame,"PPRTabDialog");
                // The tab dialog keeps this name so its own close button can remove the right tab.
                tabDialog.setTabName(tabPageInternalName);
                tabPageFrame.setConstraints(tabDialog,new GC(0,0,1,1,4,0));
                
                // Create the query dialog from the xmldlg description for the query.
                CATDialog queryDialog = instanciateDialog(tabDialog.getWorkarea(),iQuery,iMode);
                // Activation comes after instantiation; a null dialog (unknown query type) leaves
                // an empty tab.
                tabDialog.activateDialog(queryDialog);
            }

            // Activate tab containing the result
            _tabPageQuery.setSelection(tabPageInternalName);
            // Runs both for new and reused tabs so the selected tab takes focus.
            processFocusNotification();
        }
    }
	
	/*
	 * 
	 * @param iParent the frame contening the sub dialog
	 * @param iQuery static or dynamic query
	 * @param iMode	the mode of the query ["init" | "results"]
	 */
	private CATDialog instanciateDialog(CATFrame iParent,PPRSettingQuery iQuery,String iMode) {
		CATDialog queryDialog   = null;
        String    queryXmlDlg   = null;
		// Any mode other than "results", including null, is handled as "init".
		boolean isExecutingQuery = "results".equals(iMode);
		
		switch(iQuery.getSettingQueryType())
        {
			// Type 1: the xmldlg string is used both as description and as dialog name.
			case 1:
				// Create the query dialog from the xmldlg description for the query.
	            // Static query instantiation	       			 
	            queryXmlDlg = iQuery.getXmlDlg();
	            if( _trace.isTracing(1) )
					_trace.traceText("PPRQueryTabsController.instanciateDialog "+queryXmlDlg);
				queryDialog = iParent.instanciate(queryXmlDlg,queryXmlDlg);
	            
				// Re place dialog in frame
				iParent.setConstraints(queryDialog,new GC(0,0,1,1,4,3));
				break;
				
			case 2:

            	// Dynamic query instantiation
                String           adapterId         = null;
                PPRCriteria       criteria;
                Hashtable        parameters = new Hashtable();
            	  
            	// Retrieve the persisted query
            	PPRPersistencyQuery persist = iQuery.getPersistentQuery();
                if( persist != null )
                {
                	// Retrieve its data to set to the dialog
					adapterId = persist.getAdapterId();
					if( adapterId != null )
						parameters.put("AdapterID", adapterId);
                	
					// In results mode the dialog receives the criteria to run; otherwise it
					// receives the persisted uid so it can edit the query.
					if( isExecutingQuery )
					{
						criteria = persist.getCriteria();
						if( criteria != null ) {
							parameters.put("SelectExpression", new SelectExpression(PPRCriteria.getXmlApplication().getXml(criteria,false)));
						}
					}
					else
					{
						parameters.put("PersistentID", persist.getPortalUid().toString());
					}
				}

        		if( _trace.isTracing(1) )
					_trace.traceText("PPRQueryTabsController.instanciateDialog parameters="+parameters);

        		// Retrieve the XMLDLG depending on the query mode
        		queryXmlDlg = isExecutingQuery ? iQuery.getLazyQueryResultsXmlDlg(): iQuery.getLazyQueryXmlDlg();

				// No lazy xmldlg means no dialog; null is returned and nothing is activated.
				if( queryXmlDlg != null )
	            {
            		queryDialog = iParent.instanciate(queryXmlDlg,queryXmlDlg);
					// Re place dialog in frame
					iParent.setConstraints(queryDialog,new GC(0,0,1,1,4,3));

					// Initialize and activate the created dialog
		            if( queryDialog instanceof RunPPRProcessControler )
		            {
		            	// Fill the context of the dialog
		            	((RunPPRProcessControler)queryDialog).setParamList(parameters);
	            	
		            	// Activate the dialog to execute the query
		            	((RunPPRProcessControler)queryDialog).start(queryDialog);
		            }
	            }
				break;

			case 3:

				// Dynamic query instantiation
                String 			findInPortalUid  = iQuery.getFindInPortalUid();
                // Parameters are URL-style pairs with encoded values, for example
                // "AdapterID=<adapter>&RootContext=<uid>".
                PortalUID		findInUID	= PortalUIDServices.convertToUID(findInPortalUid);
                StringBuffer	findInParameters		= new StringBuffer("");

                findInParameters.append("AdapterID=").append(EncodeDecodeString.encode(findInUID.getAdapter()));
                findInParameters.append("&RootContext=").append(EncodeDecodeString.encode(findInPortalUid));
                
        		if( _trace.isTracing(1) )
					_trace.traceText("PPRQueryTabsController.instanciateDialog parameters="+findInParameters.toString());

        		// Retrieve the XMLDLG of the query
        		queryXmlDlg = iQuery.getLazyQueryXmlDlg();

           		queryDialog = iParent.instanciate(queryXmlDlg,queryXmlDlg);
				// Re place dialog in frame
            	iParent.setConstraints(queryDialog,new GC(0,0,1,1,4,3));

				// Initialize and activate the created dialog
	            if( queryDialog instanceof RunPPRProcessControler )
	            {
	            	// Fill the context of the dialog
	            	((RunPPRProcessControler)queryDialog).setParameters(findInParameters.toString());
            	
	            	// Activate the dialog to execute the query
	            	((RunPPRProcessControler)queryDialog).start(queryDialog);
	            }
				break;
			// Unknown query types yield a null dialog.
			default:
				break;
        }
		return queryDialog;
	}
    
	/*
	 * 
	 * @param iQuery
	 */
	private void closeQueryPerformed(PPRSettingQuery iQuery)
	{
		// --trace--- 
		if( _trace.isTracing(1) )
			_trace.traceText("PPRQueryTabsController.closeQueryPerformed ("+iQuery+")");

		if( iQuery != null ) {
            	String tabPageInternalName = getTabPageInternalName(iQuery.getTag());
	            if( tabPageInternalName != null ) {
					_tabPageQuery.removeAndDestroyTab(tabPageInternalName);

					// Comment kept from the existing workaround: a temporarily added and removed
					// tab "x" leaves the page with a valid state when emptied, then selection is
					// cleared.
					if( _tabPageQuery.getTabCount() == 0 )
					{
						// Workaround 
						// If tab page has none widget, request fails
						
						// Create a fake widget : avoid creating a new palet
						_tabPageQuery.addTab("x");
						// Create a temporary frame in the fake tab
						CATFrame uiTabPageFrame = new CATFrame(_tabPageQuery,"x");
						_tabPageQuery.setSelection("x");
						_tabPageQuery.removeAndDestroyTab("x");
						uiTabPageFrame.requestDestruction();
						_tabPageQuery.setSelection(null);
					}
					else
					{
						// After a close the first remaining tab is selected, not the neighbour of
						// the closed one.
						_tabPageQuery.setSelection(_tabPageQuery.getTabAt(0));
					}
				}
		}
	}
}
