package com.lanvebex.PPRNUIQuery.persistency;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryServer;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATKeyTableModelCtxMenuEx;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provide a model for a table containing
 * a list of criteria saved in the PDM.
 */
public class PPRPersistencyQueryTableModel extends CATKeyTableModel implements CATKeyTableModelCtxMenuEx
{
	static private final String COMPONENT_NAME="PPRNUIQuery"; 
  static private CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);
  
  private CATTable _table = null;
  private String _adapter = null;
  private int _queryType = 1;
  
  private InternalMenuModel _menu = null;
  /**
   * This list holds pending queries. Save status 1 means the query is to be created, and 2 means
   * it is to be updated.
   */
  private Vector _updatedQueryList = null;
  /**
   * Ids of stored queries to delete. These ids are hidden from the rows until the deletion is
   * applied.
   */
  private Vector _deletedList = null;
  
 
  public PPRPersistencyQueryTableModel(CATTable table)
  {
  	super();

  	_table = table;
  	_menu = new InternalMenuModel();    	
  	_updatedQueryList = new Vector();
  	_deletedList = new Vector();
  }

  /**
   * After this call the model's lists are null, and any method that uses them throws.
   */
  public void clearModel() {
 		_updatedQueryList.removeAllElements();
 		_updatedQueryList = null;
 		_deletedList.removeAllElements();
   	_deletedList = null;
   	_menu = null;
  }

  /**
   * Initialization of the model :
   * - query id to query mapping
   * - list and order of query ids
   * @param adapter type of adapter
   * @param queryType type of query to list
   */
  public void initModel(String adapter, int queryType) {
  	_trace.traceText("PPRPersistencyQueryTableModel.initModel");

 		_adapter = adapter;
 		_queryType = queryType;
 		// The pending state and the cached rows are cleared, so the next read lists the queries of
 		// this adapter and type.
 		_updatedQueryList.removeAllElements();
 		_deletedList.removeAllElements();
 		removeVolatileProperty("QueryId2Query");
 		removeVolatileProperty("QueryIds");
  }
 
  private Object getVolatileProperty(String name, boolean performRequestIfNull) {
  	CATSession session = _table.getSession();
  	// The session key is scoped by the table path, so separate tables keep their own cached rows.
  	String key = _table.getPath() + "." + name;
  	Object obj = session.getVolatileProperty(key);
  	
  	if ((obj == null) && performRequestIfNull) {
  		// The rows are built lazily on the first read. If the request fails, the value stays null
  		// and callers treat that as an empty table.
  		performRequest();
      obj = session.getVolatileProperty(key);    		
  	}
  	return(obj);
  }
  
  private void setVolatileProperty(String name, Object obj) {
  	CATSession session = _table.getSession();
  	String key = _table.getPath() + "." + name;
  	session.setVolatileProperty(key, obj);
  }

  private void removeVolatileProperty(String name) {
  	CATSession session = _table.getSession();
  	String key = _table.getPath() + "." + name;
  	session.removeVolatileProperty(key);
  }
  
  @Override
  public void start(CATSession session) {
  	_trace.traceText("PPRPersistencyQueryTableModel.start");
  	super.start(session);
  }

  private void performRequest() {
  	try {
    	Vector queries = new Vector();
    	Hashtable queryId2query = new Hashtable();

    	_trace.traceText("PPRPersistencyQueryTableModel.performRequest # _deletedList " + _deletedList.size());
    	
      // A null manager, which happens when the server is missing, throws a NullPointerException
      // rather than reporting an access error.
      Vector queryList = getPersistencyQueryManager().getPersistencyQueryListFor(_table.getSession(), _adapter, _queryType);
      
    	PPRPersistencyQuery query = null;
    	// existing queries
      Enumeration e = queryList.elements();
    	while (e.hasMoreElements()) {
    		query = (PPRPersistencyQuery) e.nextElement();
    		// Vector.contains uses equals, so string ids match by value.
    		if (_deletedList.contains(query.getId())) {
    			_trace.traceText("PPRPersistencyQueryTableModel.performRequest _deletedList contains " + query.getId());
    		}
    		else {
      		queries.addElement(query.getId());
      		queryId2query.put(query.getId(), query);
    		}
    	}
    	
    	// created or updated queries; only created ones add a row
    	e = _updatedQueryList.elements();
    	while (e.hasMoreElements()) {
    		query = (PPRPersistencyQuery) e.nextElement();
    		// Pending copies replace the stored versions for the cell text. Only creations (status
    		// 1) add a new row, because updated queries already have one.
    		queryId2query.put(query.getId(), query);
    		if (query.getSaveStatus() == 1)
      		queries.addElement(query.getId());
    	}
      
    	String[] queryIds = new String[queries.size()];
      queries.copyInto(queryIds);

      // Both properties are replaced together, so the id list and the map stay consistent.
      setVolatileProperty("QueryId2Query", queryId2query);
      setVolatileProperty("QueryIds", queryIds);
  	} 
    catch (CATPPRAccessError err)
    {
      CATPPRWidgetError werr = new CATPPRWidgetError(err, COMPONENT_NAME, "persist_query_load_error");
      CATDocumentManager.getDocumentManager(_table).errorBox(werr, COMPONENT_NAME, 2);     
    }
  }

  public int getKeyIndex(String queryId) {
  	int row = -1;
  	// This does not trigger a rebuild and returns -1 until the rows have been requested.
  	String[] queryIds = (String[]) getVolatileProperty("QueryIds", false);
  	if (queryId != null && queryIds != null) {
      for (int r=0; r<queryIds.length; r++) {
      	if (queryId.equals(queryIds[r])) {
      		row = r;
      		break;
      	}
      }
  	}
    return(row);
  }
  
  @Override
  public void stop(CATSession session) {
  	_trace.traceText("PPRPersistencyQueryTableModel.stop");
  	
  	super.stop(session);
  	
  	// The map is cleared as well as removed, in case other holders still reference it.
  	Hashtable queryId2query = (Hashtable) getVolatileProperty("QueryId2Query", false);
  	if (queryId2query != null) {
  	  queryId2query.clear();
  	}
  	removeVolatileProperty("QueryId2Query");
  	removeVolatileProperty("QueryIds");
  }

  public PPRPersistencyQueryManager getPersistencyQueryManager() {
  	PPRPersistencyQueryManager manager = null;
  	// The result is null when the CATPPRPersistencyQuery server is not registered for the
  	// environment.
  	PPRPersistencyQueryServer server = (PPRPersistencyQueryServer) CATServerManager.getServer(_table.getSession().getEnv(), "CATPPRPersistencyQuery");
  	if (server != null) {
  		manager = server.getPersistencyQueryManager();
  	}
  	return(manager);
  }

  public void setSelectedQueryId(String queryId) {
  	String[] ids = {queryId};
   	_table.setSelectedKeys(ids);  	
  }
  
  public void addQuery(PPRPersistencyQuery query) {
  	// Status 1 marks the query to be stored on apply, and it also gives the query a row.
  	query.setSaveStatus(1);
  	_updatedQueryList.addElement(query);
  }
  
  /**
   * 
   * @param queryId the query id
   * @param name the new query name
   */
  public void updateQuery(String queryId, String name) throws CATPPRAccessError {
  	PPRPersistencyQuery query;
  	if (queryId != null) {
  		// An existing pending copy is reused, so repeated renames accumulate on one object.
  		query = getUpdatedQuery(queryId);
  		if (query == null) {
  			query = getPersistencyQueryManager().getPersistencyQuery(_table.getSession(), queryId);
  			if (query != null)
  				_updatedQueryList.addElement(query);
  		}
  		if (query != null) {
  			query.setQueryName(name);
  			// a query still to be created keeps its create status
  			if (query.getSaveStatus() != 1) 
  		  	query.setSaveStatus(2);  		
  	  }
  	}
  }
  
  private PPRPersistencyQuery getUpdatedQuery(String queryId) {
  	if (queryId != null) {
  		PPRPersistencyQuery query = null;
  		Enumeration e = _updatedQueryList.elements();
      while (e.hasMoreElements()) {
    		query = (PPRPersistencyQuery) e.nextElement();
    		if (queryId.equals(query.getId())) {
    			return(query);
    		}
    	}  		
  	}
  	return(null);
  }
  
  private String getSelectedKey() {
  	String[] keys = _table.getSelectedKeys();
  	if (keys == null || keys.length == 0) return(null);
    return(keys[0]);
  }
  
  public void removeSelectedQuery() {
  	String id = getSelectedKey();
  	
  	_trace.traceText("removeSelectedQuery selectedKey=" + id);
  	
  	if (id != null) {
  		PPRPersistencyQuery query = getUpdatedQuery(id);
  		boolean toBeCreated = false;

  		if (query != null) {
  			// A pending rename or creation is discarded here. A query that was never stored needs
  			// no delete call.
  			_updatedQueryList.removeElement(query);
  			toBeCreated = (query.getSaveStatus() == 1);
  		}

    	_trace.traceText("removeSelectedQuery toBeCreated=" + toBeCreated);
    	
    	if (toBeCreated == false) {
 		    _deletedList.addElement(id);
    	}
    	// The selection is cleared so that a later Edit or Remove does not act on the removed id.
    	_table.setSelectedKeys(new String[0]);
    }
  }
  
  public void applyChanges() throws CATPPRAccessError {
  	PPRPersistencyQuery query;
  	Enumeration e = _updatedQueryList.elements();
    while (e.hasMoreElements()) {
    	query = (PPRPersistencyQuery) e.nextElement();
    	switch (query.getSaveStatus()) {
    	case 1 :
    		// An exception here leaves both lists untouched, so a retry stores everything again,
    		// including queries already written before the failure.
    		getPersistencyQueryManager().store(query);
    	  break;
    	case 2 :
    		getPersistencyQueryManager().update(query);
    	  break;
    	}
    }
    // Creations and updates are written before deletions. A query created and then removed never
    // reaches this point, because removeSelectedQuery drops it.
    _updatedQueryList.removeAllElements();
    
  	String id;
  	e = _deletedList.elements();
    while (e.hasMoreElements()) {
    	id = (String) e.nextElement();
 		  getPersistencyQueryManager().delete(id);
    }
    _deletedList.removeAllElements();

  }
  
  public PPRPersistencyQuery getSelectedQuery() throws CATPPRAccessError {
    PPRPersistencyQuery query = null;
    String id = getSelectedKey();
    if (id != null) {
    	query = getUpdatedQuery(id);
    	if (query == null) {
        query = getPersistencyQueryManager().getPersistencyQuery(_table.getSession(), id);
      }
    }
  	return(query);
  }
  
  public String getCell(String queryId, int col) {
    String value= null;
   
    // Reading a cell may rebuild the rows. This assumes the map exists; if the rebuild failed and
    // left no map, a NullPointerException is thrown.
    PPRPersistencyQuery query = (PPRPersistencyQuery) ((Hashtable) getVolatileProperty("QueryId2Query", true)).get(queryId);
    if (query != null) {
      switch (col) {
	      case 0 :
	        value = query.getUserName();
	        break;
	      case 1 :
	        value = query.getAdapterId();
	        break;
	      case 2 :
	        value = query.getQueryName();
	        break;
	      case 3 :
	      	{
	          PPRCriteria criteria = query.getCriteria();
	          if (criteria != null) {
	            Object[] params = new Object[4];

		        // Environment
		        params[0] = criteria.getEnvironment();
		        // Type
		        params[1] = criteria.getTypeName();
		        
		        // Contexts
		        StringBuffer contexts = new StringBuffer("");
		        int nbContexts = criteria.getNumContexts();
		        // Context labels are joined with ';', so three contexts give "A;B;C".
		        for (int i=0; i<nbContexts; i++) {
		        	if (i > 0)
		        		contexts.append(";");
		        	
		        	contexts.append(criteria.getContextAt(i).getRootLabel());
		        }
		        params[2] = contexts.toString();
		        
		        // Query
		        StringBuffer queryBuffer = new StringBuffer("");
		        // Type 1 shows the raw search string. Types 2, 4 and 6 list conditions joined by
		        // the multi-operator. Any other type leaves the query part empty.
		        switch (criteria.getSearchType()) {
		  	    case 1 :
		  	    	queryBuffer.append(criteria.getSearchString());
		  	    	break;
		  	    case 2 :
		  	    case 4 :
		  	    case 6 :
		  	    	{
		  	    	  int nbConditions = criteria.getNumConditions();
		  	    	  PPRCriteriaCondition condition = null;
                  MessageFormat formater = null;

	                // Each condition uses this NLS pattern. For attribute Name, operator = and
	                // operand X, the default pattern gives "[Name = X]".
	                String format = _table.getNLS("CdtnValue", "[{0} {1} {2}]");
	                Object[] cParams = new Object[3];

	  	    	  	for (int i=0; i<nbConditions; i++) {
	  	    	  	  // Add multi operator
	  	    	  	  if (i > 0) {
		  	  	      queryBuffer.append(" " + criteria.getMultiOperator() + " ");  	    	  	  		
	  	    	  	  }
	  	    	  		condition = criteria.getConditionAt(i);
	  	    	  		cParams[0] = condition.getAttributeName();
	  	    	  		cParams[1] = condition.getOperator();
	  	    	  		cParams[2] = condition.getOperand();

	  	    	  		formater = new MessageFormat(format);
	  	    	  		queryBuffer.append(formater.format(cParams));
	  	    	  	}
		  	    	}
		  	    	break;
		        }
		      	params[3] = queryBuffer.toString();
	            MessageFormat formater = new MessageFormat(_table.getNLS("QueryValue", "Environment {0} Type {1} Context {2} : {3}"));
	            value = formater.format(params);
	          }
	      	}
	        break;
	    }
    }
  	return(value);
  }
  
  public int getKeyCount() {
  	_trace.traceText("PPRPersistencyQueryTableModel.getKeyCount");
  	int count = 0;
    String[] keys= (String[]) getVolatileProperty("QueryIds", true);
  	if (keys != null)
  		count = keys.length;
    return count;
  }

  public void getKeys(int rank, String[] keys) {
  	_trace.traceText("PPRPersistencyQueryTableModel.getKeys");
    String[] allKeys= (String[]) getVolatileProperty("QueryIds", true);
  	// The caller must size keys so that rank + keys.length does not exceed the row count,
  	// otherwise arraycopy throws.
  	if (allKeys != null)
  		System.arraycopy(allKeys, rank, keys, 0, keys.length);
  }
  
  /**
   * CATKeyTableModelCtxMenuEx interface
   * Returns a menu model 
   * @param key the clicked key
   * @param col the clicked column num
   * @return the menu model
   */
  public CATMenuModel getContextualMenu(String key, int col) {
    return _menu;
  }

  public class InternalMenuModel implements CATMenuModel {
    
    /**
     * CATMenuModel interface
     * Returns the label to associate with an item of this menu
     * @param menuId the identifier of the item, used as NLS key
     * @param itemId the object the menu is shown for
     * @return the name of the item to use in the menu 
     */
    public String getItemLabel(String menuId, Object itemId) {
      return _table.getNLS(menuId, menuId);
    }

    /**
     * CATMenuModel interface
     * Tells whether a menu item is a submenu
     * @param menuId the identifier of the menu 
     * @param itemId the identifier of the item 
     * @return <code>true</code> if <tt>itemId</tt> is a submenu.
     * 	<code>false</code> otherwise.
     */
    public boolean isSubMenu(String menuId, Object itemId) {return false;}

    /**
     * CATMenuModel interface
     * Tells whether a menu item is a checkbox
     * @param menuId the identifier of the menu 
     * @param itemId the identifier of the item 
     * @return <code>true</code> if <tt>itemId</tt> is a checkbox.
     * 	<code>false</code> otherwise.
     */
    public boolean isCheckBox(String menuId, Object itemId) {return false;}

    /**
     * CATMenuModel interface
     * Enumerates the items for the menu 
     * @param menuId the identifier of the menu 
     * @return the enumeration of items of String or CATMenuModel type.
     * 	 <ul>
     * 	<li> If items are String, then they are the ids of the menu items.
     *		To obtain their label, <tt>getItemLabel</tt> will be called.
     *	<li> If items are CATMenuModel, then it is a sub menu.
     * 	</ul>
     */
    public Enumeration getItems(String menuId, Object itemId) {

      Vector vector= new Vector();

      // A click on the table background also offers Reset. A click on a row offers only Edit and
      // Remove.
      if (itemId instanceof CATTable)
      {
        vector.addElement("Edit");
        vector.addElement("Remove");
        vector.addElement("Reset");
        
      }
      else
      {
        // Menu for feature
        vector.addElement("Edit");
        vector.addElement("Remove");
      }
      return vector.elements();
    }

    /**
     * CATMenuModel interface
     * Returns the icon to associate with an item of this menu
     * @param menuId the identifier of the menu 
     * @param itemId the identifier of the item 
     * @return the name of the icon to use in the menu 
     */
    public String getItemIcon(String menuId, Object itemId) {
      return null;
    }

    /**
     * CATMenuModel interface
     * Tells whether a check box is checked
     * @param menuId the identifier of the menu 
     * @param itemId the identifier of the item 
     * @return <code>true</code> if the checkbox <tt>itemId</tt> is checked.
     * 	<code>false</code> otherwise.
     */
    public boolean isChecked(String menuId, Object itemId) {return false;}

  }
  
  /* (non-Javadoc)
   * @see com.lanvebex.catjdialog.CATTableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return(4);
  }
  
  /* (non-Javadoc)
   * @see com.lanvebex.catjdialog.CATTableModel#getColumnTitle(int)
   */
  @Override
  public String getColumnTitle(int i)
  {
    // Column titles come from NLS keys ColumnTitle0 to ColumnTitle3, with the key itself as the
    // fallback text.
    return(_table.getNLS("ColumnTitle"+i, "ColumnTitle"+i));
  }

	
}
