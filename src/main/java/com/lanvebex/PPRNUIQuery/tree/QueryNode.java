package com.lanvebex.PPRNUIQuery.tree;

import com.lanvebex.PPRNBJdialog.UIProperties;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRTreeNodeIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTreeWalkerIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQueryGroup;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A tree node of the Query Manager; a null query marks the root folder, and any other node wraps
 * one setting query.
 */
public class QueryNode implements PPRTreeNodeIF 
{
	//Component Name
	private static final String COMPONENT_NAME = "PPRNUIQuery";

    // Trace Machinery
    private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

    private CATSession _session = null;
	private PPRTreeWalkerIF _walker = null;
	private PortalUID _portalUid = null;
	private PPRTreeNodeIF _parent = null;
	private PPRSettingQuery _query = null;
	private Vector _children = null;
	private String _icon = null;  // Icon used by this query node

      /**
       * Constructor for the only root node of tree in the Query Manager dialog.
       * @param session Session being used.
       * @param walker PPRTreeWalkerIF instance used to build the Query tree.
       * @param parent PPRTreeNodeIF parent of this node. Parent should be null if this node is the root node.
       * @param id PortalUID of the Query. In this case this id is used to setup the query root folder.
       */
    public QueryNode(CATSession session, PPRTreeWalkerIF walker, PPRTreeNodeIF parent, PortalUID id) {
      // The root constructor is the only one that stores a session; non-root nodes keep a null
      // session, so loadChildren is only meaningful on the root.
      _parent = parent;
      _walker = walker;
      _session = session;
      _portalUid = id;

      //Load session UI properties
      UIProperties properties = getUIProperties(_session);
      
      //Assign icon for the tree root
      _icon = properties.getPropValue("IconList", id.getAdapter());
    }

	public static final UIProperties getUIProperties(CATSession iSession) {
		return new UIProperties(iSession, "BaseTree");
	}

      /**
       * QueryNode constructor.
       * @param walker PPRTreeWalkerIF instance used to build the Query tree.
       * @param parent PPRTreeNodeIF parent of this node. Parent should be null if this node is the root node.
       * @param query PPRSettingQuery of the node. This query is stored so it can be processed whenever necessary.
       */
	public QueryNode(PPRTreeWalkerIF walker, PPRTreeNodeIF parent, 
			         PPRSettingQuery query) {
		_parent = parent;
		_walker = walker;
		_query = query;
		// The query must be non-null here, otherwise the node would be taken for the root.
		_portalUid = _query.getPortalUid();
	}

    private boolean isQueryRoot() {    	
    return _query == null;
    }

    /**
     * Returns a reference to the given walker used for the query tree.
     * @return PPRTreeWalkerIF of the query tree.
     */
    public PPRTreeWalkerIF getTreeWalker() {return _walker;
    }

    /**
     * Returns parent this node.
     * @return PPRTreeNodeIF of the parent of this node.
     */
    public PPRTreeNodeIF getParent() {return _parent;
    }

    /**
     * Returns an emueration of all children from the given node.
     * @return Enumeration of all children from the given node.
     */
    public Enumeration getChildren() {
    	// Children are only built lazily for the query root; a query node never gets children, so
    	// it always yields an empty enumeration. A load failure is only traced, leaving the list
    	// null so the next call tries again.
    	if (_children == null && isQueryRoot()) {
    		try {
    			loadChildren();
    		} catch (CATPPRAccessError error) {
    			_trace.traceException("QueryNode.loadChildren", error);
    		}
    	}

    	// A null list gives an empty enumeration rather than null, so callers can iterate without
    	// a check.
    	return _children == null ? new Vector().elements() : 
    								_children.elements();
    }

    /**
     * Builds the children tree.
     * @throws CATPPRAccessError 
     */
    public void loadChildren() throws CATPPRAccessError {
      Vector children = new Vector();

      // Get session UI properties (where icons references are stored)
      UIProperties properties = getUIProperties(_session);

      // Get previous children.
      // Temporary Queries that are not save in a permanent way will
      // be treated as special cases and they must be loaded in memory again.
      Vector previousChildren = (_children == null) ? null : (Vector)_children.clone();

   	  QueryNode node = null;
    	  
      Vector settingQueries = null;
      Vector persistencyQueryList = null;
      Enumeration persistencyQueryEnum = null;
      // A null group is tolerated and skips the registered queries; the persistency list below is
      // used without a null check.
      PPRSettingQueryGroup settingQueryGroup = PPRSettingQueryGroup.loadQueryGroup(_session, 
      		                                                                       "QuerySettings"); 
    
      /* 
       * Load queries that are registered in the setting controller. 
       */
      if (settingQueryGroup != null) {
    	  settingQueries = settingQueryGroup.getQueries();
    	  
    	  for (Enumeration en = settingQueries.elements(); en.hasMoreElements();) {
    		  PPRSettingQuery settingQuery = (PPRSettingQuery)en.nextElement();
    		  
    		  node = new QueryNode(_walker, this, settingQuery);
    		  // Each child looks up its icon by its own type, which for a non-root node comes from
    		  // its PortalUID type.
    		  node.setIcon(properties.getPropValue("IconList", node.getType()));

    		  children.addElement(node);
	      }
      }

      /*
       * Load temporary queries. In a first time queries are loaded directly from
       * the persistency managers. In a second time queries that were temporary queries are re-added 
       * to this list this way remaining temporary queries still available.
       */
      persistencyQueryList = PPRSettingQuery.getPersistencyQueryManager(_session).getPersistencyQueryListFor(_session);
      	// Instanciate and Add Process
      for (persistencyQueryEnum = persistencyQueryList.elements(); persistencyQueryEnum.hasMoreElements();)
      {
    	  PPRPersistencyQuery pQuery = (PPRPersistencyQuery)persistencyQueryEnum.nextElement();
    	  PPRSettingQuery settingQuery = PPRSettingQuery.buildPPRSettingQuery(pQuery);

    	  node = new QueryNode(_walker, this, settingQuery);
    	  node.setIcon(properties.getPropValue("IconList", node.getType()));

    	  children.addElement(node);
      }
      /*
       * Add previously added temporary queries. Permanent or persistent queries are not considered.
       */
      if (previousChildren != null) {
    	  int childrenCnt = previousChildren.size();

    	  for (int i = 0; i < childrenCnt; i++) {
    		  // Every child is cast to QueryNode and its query is dereferenced, so only non-root
    		  // QueryNode children with a non-null query may sit in the list.
    		  QueryNode child = (QueryNode)previousChildren.elementAt(i);
    		  PPRSettingQuery query = child.getQuery();

    		  // Type 3 marks a temporary query
    		  if (query.getSettingQueryType() == 3) {
                  // A fresh node is built around the same query so that its parent is this node
                  // and its icon is reloaded from the current properties.
                  node = new QueryNode(_walker, this, query);
                  node.setIcon(properties.getPropValue("IconList", node.getType()));

                  children.addElement(node);
    		  } 
    	  }
      }

      // The new list is assigned only at the end, so an exception above leaves the previous
      // children unchanged.
      _children = children;
    }
    
    /**
     * Assigns the given icon accordingly.
     * @param icon String of the icon reference.
     */
    public void setIcon(String icon) {_icon = icon;
    }

    /**
     * Determines if this node has children or not.
     * @return boolean representing the condition.
     */
    public boolean hasChildren() {return isQueryRoot() && _children != null;
    }

    /**
     * Returns the PortalUID of this node.
     * @return PortalUID of the node.
     */
    public PortalUID getId() {return _portalUid;
    }

    /**
     * Returns the type of the node.
     * @return String representing the node type.
     */
    public String getType() {return isQueryRoot()
                                      ? "QUERYXMLDlg"
                                      : _portalUid.getType();
    }

    /**
     * Returns the String of the node icon reference.
     * @return String icon reference of the node.
     */
    public String getIcon() {return _icon;
    }

    /**
     * Creates the label of the node.
     * @return String with the value of the label of the node.
     */
    public String getLabel() {
    	String label="";
      if (isQueryRoot())
      {
    	  // Try to get the nickname
    	  Hashtable parameters = _portalUid.extractParameters();
    	  // The root label prefers the "Nickname" parameter and falls back to the raw ID when
    	  // there are no parameters or no nickname.
    	  label = (parameters == null) ? null : (String)parameters.get("Nickname");
    	  if (label==null)
    	  {
    		  label=_portalUid.getID();
    	  }
      }
      else
      {
    	  // Non-root nodes are labelled by the query tag.
    	  label=_query.getTag();
      }
      return label;
    }

    /**
     * Returns the PPRSettingQuery assigned to this node, null if one is not assigned
     * and the node is the root.
     * @return PPRSettingQuery for this node.
     */
    public PPRSettingQuery getQuery() {return _query;
    }

    /**
     * Adds the given query to this node and adds it to the node children.
     * @param session Session being used.
     * @param query PPRSettingQuery to be added.
     */
    public void addSettingQuery(CATSession session, PPRSettingQuery query) {
      // Get session UI properties (where icons references are stored)
      UIProperties properties = getUIProperties(session);

      // Create new node
      QueryNode node = new QueryNode(_walker, this, query);
      node.setIcon(properties.getPropValue("IconList", node.getType()));

      // Add node to childs
      if (_children != null) {
        // Before the first load the list is null and the node is dropped; the next load fetches
        // from the sources instead.
        _children.addElement(node);
      }
    }
}
