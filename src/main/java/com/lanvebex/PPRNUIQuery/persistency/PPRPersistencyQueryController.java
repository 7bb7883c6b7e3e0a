/*
 * Drives a dialog that lists persisted queries in a table and lets the user rename, remove or
 * reset them. It either turns a search criteria registered earlier into a new unsaved query, or
 * opens an existing query for editing. A caller puts a PPRCriteria into the static map with
 * register, then opens the dialog with a document whose parameters name it. onCreate must build
 * the table model before onDocumentChanged, which parses the parameters and calls start to choose
 * the save or edit path. Changes wait in the table model until OK or Apply writes them and sends
 * the save notification on the session hookup.
 */
package com.lanvebex.PPRNUIQuery.persistency;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.utils.ParametersServices;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogBox;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUUID;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Hashtable;

/**
 * Controller class of the dialog 
 * 
 */
public class PPRPersistencyQueryController {

	static private final String COMPONENT_NAME="PPRNUIQuery"; 
	static private CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

  public CATLabel _lblAttrName;
  public CATTextField _tfAttrValue;
  public CATButton _btSet;
  public CATTable _tableQueries;
    
  public CATDialogBox _dialogBox;
  /**
   * True unless Action is exactly "Save", so edit mode is the default.
   */
  private boolean _isEdit;
  private String _adapter;
  private String _registerId, _queryId;
  private int _queryType;
  private PPRPersistencyQueryTableModel _tableModel;
  /**
   * Id of the query whose name is in the text field. It is null when no query is shown, and then
   * onButtonSet renames nothing.
   */
  private String _editedQueryId;
  
  /**
   * Shared by every controller instance and keyed by register id. addQueryToSave removes the entry
   * it reads, so a registered criteria becomes a new query only once.
   */
  private static final Hashtable _registered = new Hashtable();

  // Notification to indicate database has changed
  private static final CATNotification _notifSave = new CATNotification("SaveQuery");

  // Constructor
  public PPRPersistencyQueryController()
  {
  	super();
  	_isEdit = true;
  	_adapter = null;
    _registerId = null;
    _queryId = null;
    _queryType = 1;
    _tableModel = null;
  	_editedQueryId = null;
  }
  
  /**
   * Creation callback
   * @param father the father dialog object
   */
  public void onCreate( CATDialog father, CATNotification n, Object o ) {

    father.checkProductLicense("W3N.prd");
         
    // Table model
    _tableModel= new PPRPersistencyQueryTableModel(_tableQueries);
    // Rows and cells come from the model, and the model's menu is also used as the toolbar, asked
    // for with a null key and column -1.
    _tableQueries.setKeyModel(_tableModel);
    _tableQueries.setToolbar(_tableModel.getContextualMenu(null, -1));
  }
  
  /**
   * Modal characteristical data callback
   * @param father the father dialog object
   */  
  public void onDocumentChanged( CATDialog father, CATNotification n, Object o ) {
    // Parameters :
    // QueryId=<query id> / RegisterId=<registerid> / Action=<action> / AdapterID=<adapterid> / QueryType=<type>
    // <action> 'Save' adds a new query, anything else edits
    Hashtable params = ParametersServices.extractParameters(CATDocumentManager.getDocument(father), '/', '=');

    // All five fields must be set before start reads them. A missing parameter gives null, so a
    // missing Action means edit mode and a missing QueryType means type 1.
    setAction((String) params.get("Action"));          // save or edit
    setAdapterID((String) params.get("AdapterID"));    // adapter to use
    setQueryType((String) params.get("QueryType"));    // type of query to list
    setRegisterId((String) params.get("RegisterId"));  // id to retrieve search criteria
    setQueryId((String) params.get("QueryId"));        // id of the query to be edited
    
    start();
  }

  /**
   * Destroy callback
   * @param father the father dialog object
   */
  public void onDestroy( CATDialog father, CATNotification n, Object o ) {
  	_trace.traceText("PPRPersistencyQueryController.onDestroy");
  	// clearModel nulls the model's pending lists and menu, so the model must not be used after
  	// this.
  	_tableModel.clearModel();
  }

  private void start() {
    
    // disable BTN_OK, BTN_APPLY
    enableApply(false);  

    // initialize QueryId- Query mapping and the row order
    _tableModel.initModel(_adapter, _queryType);
  	
  	if (!_isEdit) {
  		addQueryToSave();
  	}
  	else {
      _tableModel.setSelectedQueryId(_queryId);
  		
      // make sure the selected row is the first row
      int editedRow = _tableModel.getKeyIndex(_queryId);
      // getKeyIndex returns -1 when the id is null or not in the cached rows, and then no scroll
      // happens.
      if (editedRow != -1) _tableQueries.setFirstLine(editedRow);  		
  		try {
	  		// The selection set above drives getSelectedQuery, which prefers a pending copy and
	  		// otherwise asks the query manager. A null result disables the edit field.
	  		refreshEditQuery(_tableModel.getSelectedQuery());
	    } 
	    catch (CATPPRAccessError err)
	    {
	      CATPPRWidgetError werr = new CATPPRWidgetError(err, COMPONENT_NAME, "persist_query_load_error");
	      CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);     
	    }
  	}
  }

  private void addQueryToSave() {
    // Without a register id, only an error box is shown and no row is added.
    if (_registerId == null) {
    	CATPPRWidgetError werr = new CATPPRWidgetError(COMPONENT_NAME, "no_register_id");
      CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);     
    }
    else {
	    // remove both reads and consumes the entry, so opening the same register id again reports
	    // it as unknown.
	    PPRCriteria query = (PPRCriteria) _registered.remove(_registerId);
      _trace.traceText("addQueryToSave " + query);
	    if (query == null) {
	    	CATPPRWidgetError werr = new CATPPRWidgetError(COMPONENT_NAME, "unknown_register_id");
	      werr.setParameter(0, _registerId);
	      CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);     
	    }
	    else {
		    PPRPersistencyQuery persistencyQuery = new PPRPersistencyQuery();
		    persistencyQuery.setAdapterId(_adapter);
		    persistencyQuery.setCriteria(query);
		    // The new query gets a fresh UUID, is not shared, takes a default NLS name and is
		    // owned by the session user.
		    persistencyQuery.setId(new CATUUID().toString());
		    persistencyQuery.setIsShared(false);
		    persistencyQuery.setQueryName(_dialogBox.getNLS("DefaultName", "DefaultName"));
		    persistencyQuery.setUsername(_tableQueries.getSession().getUser().getName());
		    
		    // addQuery marks the query as to be created (status 1), and performRequest appends
		    // such queries after the stored ones. Example: with 3 stored queries, getKeyCount
		    // returns 4 and the table scrolls to row 3.
		    _tableModel.addQuery(persistencyQuery);
		    int row = _tableModel.getKeyCount();
		    if (row > 0) _tableQueries.setFirstLine(row-1);
		    _tableModel.setSelectedQueryId(persistencyQuery.getId());
		    refreshEditQuery(persistencyQuery);
		    // A pending creation exists, so OK and Apply become available.
		    enableApply(true);
	    }
    }  	
  }

  private void enableApply(boolean enable) {
    _dialogBox.setOKEnable(enable);
    _dialogBox.setAPPLYEnable(enable);
  }

  private void refreshEditQuery(PPRPersistencyQuery query) {
  	// With no query, the field is cleared and disabled and the Set button is off, so no rename can
  	// target a stale id.
  	if (query ==null) {
  		_editedQueryId = null;
  		_tfAttrValue.setText("");
  		_lblAttrName.setTitle(_lblAttrName.getNLS("Title", "NoQuerySelected"));
  		_tfAttrValue.setEnable(false);
  		_btSet.setEnable(false);
  	}
  	else {
  		_editedQueryId = query.getId();
  		_tfAttrValue.setEnable(true);
  		_btSet.setEnable(true);
  		_lblAttrName.setTitle(_tableQueries.getNLS("ColumnTitle2","ColumnTitle2"));
	    _tfAttrValue.setText(query.getQueryName());    	
  	}
  }

  public void setAction(String action) {
  	// The comparison is case-sensitive: "save" or null selects edit mode.
  	_isEdit = ("Save".equals(action) == false);
  }

  public void setAdapterID(String adapterID) {
  	_adapter = adapterID;
  }

  public void setQueryType(String type) {
    _queryType = 1; // default value : generic search
    if (type != null) {
      try {
        // "2" gives type 2. A value such as "abc" keeps the default 1 and only prints a message.
        _queryType = Integer.valueOf(type).intValue();
      }
      catch (NumberFormatException nfe) {
        System.err.println("QueryType not a number !");
      }
    }
  }

  public void setRegisterId(String registerId) {
  	_registerId = registerId;
  }

  public void setQueryId(String queryId) {
  	_queryId = queryId;
  }
  
  private boolean applyChanges() {
    boolean ok = false;

		try {
		  // Pending creations and renames are written first, then removed ids are deleted. On
		  // failure the buttons stay enabled and ok stays false, so OK keeps the dialog open.
		  _tableModel.applyChanges();
	    enableApply(false);
	    ok = true;
		}
	  catch (CATPPRAccessError err) {
	    CATPPRWidgetError werr = new CATPPRWidgetError(err, COMPONENT_NAME, "persist_query_save_error");
	    CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);
	  }

  	// Notify that there is a change
  	CATSession session = _tableQueries.getSession();
  	CATHookup hook = CATHookup.getHookup(session);
  	hook.sendNotification(_notifSave);
  	
  	return(ok);
  }
  
  /**
   * Selected row called method & action
   */
  public void onButtonSet( CATDialog father, CATNotification n, Object o ) {
  	try {
      // The name is trimmed first. The content is refreshed and Apply enabled even when the lookup
      // throws.
      _tableModel.updateQuery(_editedQueryId, _tfAttrValue.getText().trim());
    } 
    catch (CATPPRAccessError err) {
      CATPPRWidgetError werr = new CATPPRWidgetError(err, COMPONENT_NAME, "persist_query_load_error");
      CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);     
    }
  	_tableModel.refreshContent();
  	enableApply(true);
  }
  
  public void onQueryAction( CATDialog father, CATNotification n, Object o ) {
    try {
      refreshEditQuery(_tableModel.getSelectedQuery());
    } 
    catch (CATPPRAccessError err) {
      CATPPRWidgetError werr = new CATPPRWidgetError(err, COMPONENT_NAME, "persist_query_load_error");
      CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);     
    }
    _tableModel.refreshContent();
  }

  /**
   * OK button called method & action
   */
  public void onOK( CATDialog father, CATNotification n, Object o ) {

    // The dialog closes only when every pending change was written.
    if (applyChanges())
      CATDocumentManager.getDocumentManager(father).unstack();
  }

	/**
	 * Always returns the same instance, so listeners can match on identity.
	 */
	static public final CATNotification getSaveNotification() {
		return(_notifSave);
	}

  /**
   * Apply button  called method & action
   */
  public void onApply( CATDialog father, CATNotification n, Object o ) {
    applyChanges();
  }
  
  /**
   * CANCEL button called method & action
   */
  public void onCancel( CATDialog father, CATNotification n, Object o ) {
    // Unregister from document manager
    CATDocumentManager.getDocumentManager(father).unstack();
  }

  /**
   * Query command & action
   */
  public void onCommandOnQuery( CATDialog father, CATNotification n, Object o ) 
  {
    // This callback expects a menu notification, and the commands are the ids that
    // InternalMenuModel.getItems lists.
    CATMenuNotification mn= (CATMenuNotification) n;
    String action= mn.getCommand();
    _trace.traceText("onCommandOnQuery : " + action);
    
    if ( action.equals("Edit"))
    {
      try
      {
        refreshEditQuery(_tableModel.getSelectedQuery());
      }
      catch (CATPPRAccessError err)
      {
        CATPPRWidgetError werr = new CATPPRWidgetError(err, COMPONENT_NAME, "persist_query_load_error");
        CATDocumentManager.getDocumentManager(_tableQueries).errorBox(werr, COMPONENT_NAME, 2);     
      }
      _tableModel.refreshContent();
    }
    else if ( action.equals("Remove"))
    {
    	// A query still to be created is dropped. Any other selected id is queued for deletion on
    	// Apply. The selection is then cleared.
    	_tableModel.removeSelectedQuery();
    	_tableModel.refreshContent();
      enableApply(true);
    }    
    else if ( action.equals("Reset"))
    { 
      // disable BTN_OK, BTN_APPLY
      enableApply(false);
      
      // Reset discards every pending change without storing it and drops the cached rows, so the
      // next read lists the queries as stored.
      _tableModel.initModel(_adapter, _queryType);
      
      _tableModel.refreshContent();
      
      refreshEditQuery(null);
    }
  }  

  /**
   * Reads without removing, unlike addQueryToSave.
   */
  static public final PPRCriteria getRegisteredCriteria(String queryId) {
  	return((PPRCriteria) _registered.get(queryId));
  }

  static public final void register(String id, PPRCriteria criteria) {
  	// A second register under the same id replaces the earlier criteria. As a Hashtable, it throws
  	// NullPointerException for a null id or criteria.
  	_registered.put(id, criteria);
  }
  
  static public final void unregister(String id) {
  	_registered.remove(id);
  }
  
}
