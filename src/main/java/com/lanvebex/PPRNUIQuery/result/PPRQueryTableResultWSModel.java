package com.lanvebex.PPRNUIQuery.result;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaSort;
import com.lanvebex.PPRNUIQuery.criteria.PPRRestoreCriteria;
import com.lanvebex.catjdialog.CATColumnSort;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATKeyTableModelTypeExCollab;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * Class offering services :
 * >> Model for result table
 * Base result table model; data is cached in session volatile properties keyed by the table
 * path.
 */
public class PPRQueryTableResultWSModel extends CATKeyTableModel implements CATKeyTableModelTypeExCollab {

	private static CATIMonitor _trace = CATMonitorManager.get("PPRNUIQuery");

	public PPRQueryTableResultWSModel(CATTable iTable, String iAdapter, PPRCriteria iCriteria) {
		_table = iTable;
		_adapter = iAdapter;
		_criteria = iCriteria;
	}

	public CATTable getTable() {
		return _table;
	}
	public String getAdapter() {
		return _adapter;
	}
	public String getEnvironment() {
		return (_criteria == null)? null: _criteria.getEnvironment();
	}
	public String getTypeName() {
		return (_criteria == null)? null: _criteria.getTypeName();
	}
	
	public void initModel() {
		if (_trace.isTracing(1)) {
			_trace.traceText("initModel");
		}
	}

	/**
	 * Properties are scoped by table path, so two tables in the same session keep separate caches.
	 */
	private Object getVolatileProperty(String iProperty) {
		return _table.getSession().getVolatileProperty(_table.getPath()+"."+iProperty);
	}
	private void setVolatileProperty(String iProperty, Object iValue) {
		_table.getSession().setVolatileProperty(_table.getPath()+"."+iProperty, iValue);
	}
	private void removeVolatileProperty(String iProperty) {
		_table.getSession().removeVolatileProperty(_table.getPath()+"."+iProperty);
	}

	public void clearModel() {
		// Release cached result resources
		removeVolatileProperty("Results");
		removeVolatileProperty("ResultsStart");
		removeVolatileProperty("AttrDef");
		removeVolatileProperty("QryResultModel");
	}
	
	/**
	 * A failed load is stored as "KO", which is not an attributes definition, so the error box is
	 * shown once and later calls return null without asking the adapter again.
	 */
	private PPRAttributesDefinitionIF getAttributesDefinition() {
		PPRAttributesDefinitionIF oAttributesDefinition = null;
		// Used cached value ?
		Object cache = getVolatileProperty("AttrDef");
		if (cache == null) {
			if (_trace.isTracing(1)) {
				_trace.traceText("PPRQueryTableResultWSModel.getAttributesDefinition");
			}
			// Get the attributes definition from adapter
			PPRQueryResultModelIF resultModel = getQueryResultModel();
			// With no criteria nothing is cached, so each call retries the adapter.
			if (resultModel != null && _criteria != null) {
				try {
					// Get the type definition from the adapter
					oAttributesDefinition = resultModel.getAttributesDefinition(getTable().getSession(), _criteria.getEnvironment(), _criteria.getTypeName(), "READ");

				} catch (CATPPRAccessError exception) {
					CATDocumentManager documentManager = CATDocumentManager.getDocumentManager(_table);
					documentManager.errorBox(exception, "PPRNUIQuery", 2);
					// Set KO for next time
					setVolatileProperty("AttrDef", "KO");
				}
				// Validate value
				if (oAttributesDefinition != null) {
					setVolatileProperty("AttrDef", oAttributesDefinition);
				}
			}
		}
		else if (cache instanceof PPRAttributesDefinitionIF){
			oAttributesDefinition = (PPRAttributesDefinitionIF)cache;
		}
		
		return oAttributesDefinition;
	}
	
	// Fill the keys with the object IDs of the query results.
	public void getKeys(int iStart, String[] ioKeys) {
		
		if (_trace.isTracing(1)) {
			_trace.traceText("PPRQueryTableResultWSModel.getKeys length="+ioKeys.length);
		}
		
	    // Requests the inclusive row range iStart to iStart + length - 1; for example iStart 20
	    // with 10 keys asks for rows 20 to 29.
	    PPRQueryObjectsIF results = getQueryObjects(iStart, iStart + ioKeys.length - 1);

	    if (results != null) {
			if (_trace.isTracing(1)) {
				_trace.traceText("PPRQueryTableResultWSModel.getKeys results.getObjectsCount()="+results.getObjectsCount());
				if (results.getObjectsCount() < ioKeys.length) {
					_trace.traceText("WARNING ! PPRQueryTableResultWSModel.getKeys results.getObjectsCount() < keys.length ("+results.getObjectsCount()+"<"+ioKeys.length+")");
				}
			}
	    	
	    	// Keys beyond the returned count, or with a null ID, are left unchanged in the array.
	    	int resLength = Math.min(ioKeys.length, results.getObjectsCount());
	        String uid = null;
	        for (int i = 0; i < resLength; i++) {
	            if ((uid = results.getObjectID(i)) != null) {	// WARNING: coordinate ?? : relative to request or the full list ?
	                ioKeys[i] = uid;
	            }
	        }
	    }
	}

	
    /*******************************************************************************
     * Called by the table to switch off all the duties related 
     * to this CATKeyTableModel.
     * @param iSession The session handle.
     ******************************************************************************/
	public void stop(CATSession iSession) {
		if (_trace.isTracing(1)) {
			_trace.traceText("PPRQueryTableResultWSModel.stop");
		}

		// Call super.
		super.stop(iSession);
		// The fetched rows are dropped, so the next refresh queries again with the current sort.
		removeVolatileProperty("Results");
	}

	private PPRQueryObjectsIF getQueryObjects() {
		return (PPRQueryObjectsIF)getVolatileProperty("Results");
	}

	/**
	 * A cached result is returned only for the start row it was fetched from; another start
	 * queries again with the current sort. Stop drops the cache.
	 */
	private PPRQueryObjectsIF getQueryObjects(int iStart, int iEnd) {
		if (_trace.isTracing(1)) {
			_trace.traceText("PPRQueryTableResultWSModel.getQueryObjects");
		}
		
		PPRQueryObjectsIF oResults = null;
		Object cache = getVolatileProperty("Results");
		if (cache == null || !Integer.valueOf(iStart).equals(getVolatileProperty("ResultsStart"))) {
			oResults = null;
		}
		else {
			if (_trace.isTracing(1)) {
				_trace.traceText("PPRQueryTableResultWSModel.getQueryObjects Already performed for the user request.");
			}
			oResults = (PPRQueryObjectsIF)cache;
			return oResults;
		}
		
		// -------------------------------------------------
		// <Query the objects>
		// -------------------------------------------------
		if (_criteria != null) {
			// If sorted, apply the sort to criteria.
			CATColumnSort sort = getTable().getLastSort();
			// The criteria are cloned so that adding the sort never changes the stored criteria.
			PPRCriteria criteria = _criteria.cloneCriteria();
			if (sort != null) {
				// The sort uses the internal attribute name, which may be null when the column has
				// no definition.
				String name = getAttributeName(sort._col);
				if (_trace.isTracing(1)) {
					_trace.traceText("PPRQueryTableResultWSModel.processQueryObjects sort following :"+name);
				}
				criteria.addSort(new PPRCriteriaSort(name, sort._ascending));
			}
			PPRQueryResultModelIF resultModel = getQueryResultModel();
			if (resultModel != null) {
				try {
					// Get the query objects from the adapter
					oResults = resultModel.getQueryObjects(getTable().getSession(), criteria, iStart, iEnd);

				} catch (CATPPRAccessError exception) {
					CATDocumentManager documentManager = CATDocumentManager.getDocumentManager(getTable());
					documentManager.errorBox(exception, "PPRNUIQuery", 2);
				}

				// Validate value
				if (oResults != null) {
					// Only a non-null result is cached; after an error the next call queries
					// again.
					setVolatileProperty("Results", oResults);
					setVolatileProperty("ResultsStart", Integer.valueOf(iStart));
				}
			}
		}
		// -------------------------------------------------
		
		return oResults;
	}
	/**
	 * The adapter's result model is created once per table path and reused; a null from the
	 * factory is not cached, so it is retried.
	 */
	private PPRQueryResultModelIF getQueryResultModel() {
		PPRQueryResultModelIF oResultModel = null;
		Object cache = getVolatileProperty("QryResultModel");
		if (cache == null) {
			oResultModel = PPRRestoreCriteria.instanciateQueryResultModel(getTable().getSession(), _adapter);
			if (oResultModel != null) {
				setVolatileProperty("QryResultModel", oResultModel);
			}
		}
		else {
			oResultModel = (PPRQueryResultModelIF)cache;
		}
		return oResultModel;
	}
	/**
	 * -1 means the count has not been computed yet; after an error it is set to 0, so failures are
	 * not retried.
	 */
	private int _keyCount = -1;
	private int getQueryObjectsCount() {
		// -------------------------------------------------
   	    // <Query the search constraints> and get the objects count in return
   	    // -------------------------------------------------
   	    // No sort when getting count !
   	    // -------------------------------------------------
		if (_keyCount == -1) {
			if (_trace.isTracing(1)) {
				_trace.traceText("PPRQueryTableResultWSModel.getQueryObjectsCount");
			}

			PPRQueryResultModelIF resultModel = getQueryResultModel();
			if (resultModel != null) {
			    try {
					// Get the objects count from the adapter
					_keyCount = resultModel.getQueryObjectsCount(getTable().getSession(), _criteria);
				} catch (CATPPRAccessError exception) {
					_trace.traceException("PPRQueryTableResultWSModel.getQueryObjectsCount", exception);
					System.err.println("PPRQueryTableResultWSModel.getQueryObjectsCount "+exception.getMessage());
					CATDocumentManager documentManager = CATDocumentManager.getDocumentManager(getTable());
					documentManager.errorBox(exception, "PPRNUIQuery", 2);
					_keyCount = 0;
				}
			}
			// Special handling: if count isn't supported by the adapter, get them all and use the result.
			if (_keyCount == -1) {
				if (_trace.isTracing(1)) {
					_trace.traceText("PPRQueryTableResultWSModel.getQueryObjectsCount not supported !");
				}
				// End -1 asks for all objects; this also fills the result cache that later getKeys
				// calls reuse.
				PPRQueryObjectsIF queryObjects = getQueryObjects(0, -1);
				_keyCount = (queryObjects == null)? 0: queryObjects.getObjectsCount();
			}
		}
		return _keyCount;
	}
    /**
     * Returns the type of the render to apply on the object defined by its key and its column index.
     * @param iKey The key of the row.
     * @param iColumn The column index.
     * @return Always 0, the default render type.
     */
	public int getRenderType(String iKey, int iColumn) {
		return 0;
	}
    /**
     * Tells whether the cell defined by its key and its column index
     * renders a live name or not.
     * @param iKey The key of the row defining the concerned cell.
     * @param iColumn The column index defining the concerned cell.
     * @return true if the cell renders a live name, otherwise false.
     */
	public boolean isALiveName(String iKey, int iColumn) {
		// Value type 11 marks a reference attribute, shown as a live name.
		return getValueType(iColumn) == 11;	// reference attribute
	}
	protected int getValueType(int iColumn) {
		int oValueType = 0;
		PPRAttributesDefinitionIF attributesDefinition = getAttributesDefinition();
		if (attributesDefinition != null) {
			oValueType = attributesDefinition.getAttributeType(iColumn);
		}
		return oValueType;
	}
	private String getAttributeName(int iColumn) {
		String oName = null;
		PPRAttributesDefinitionIF attributesDefinition = getAttributesDefinition();
		PPRNLSStringIF attr = null;
		if (attributesDefinition == null || (attr=attributesDefinition.getAttributeName(iColumn)) == null) {
			oName = null;
		}
		else {
			oName = attr.getInternalName();
		}
		return oName;
	}
	private String getAttributeAlias(int iColumn) {
		String oAlias = null;
		PPRAttributesDefinitionIF attributesDefinition = getAttributesDefinition();
		PPRNLSStringIF attr = null;
		if (attributesDefinition == null || (attr=attributesDefinition.getAttributeName(iColumn)) == null) {
			oAlias = null;
		}
		else {
			oAlias = attr.getNLSName(getTable().getSession());
		}
		return oAlias;
	}
	/**
	 * Return the object value as required (not a string).
	 */
	protected Object getValue(String iKey, int iColumn) {
		Object oValue = null;
	    // Reads only from the cache and never queries; returns null until getKeys has run a query.
	    PPRQueryObjectsIF results = getQueryObjects();
	    if (results != null) {
	    	oValue = results.getObjectAttributeValue(iKey, getAttributeName(iColumn));
	    }
		return oValue;
	}
	/**
	 * Return a string value for the indicated cell.
	 */
	public String getCell(String iKey, int iColumn) {
		Object oValue = getValue(iKey, iColumn);
        String oCell = (oValue == null)? "": oValue.toString();
		return oCell;
	}
	/**
	 * number of columns = number of attributes.
	 */
	public int getColumnCount() {
		int oSize = 0;
		PPRAttributesDefinitionIF attributesDefinition = getAttributesDefinition();
		if (attributesDefinition != null) {
			oSize = attributesDefinition.getAttributesCount();
		}
		return oSize;
	}
	/**
	 * Get the name ('s NLS alias) of the specified attribute.
	 */
	public String getColumnTitle(int index){
		String oTitle = "Undefined";
    	String oString = getAttributeAlias(index);
    	if (oString != null) {
    		oTitle = oString;
    	}
    	
		// Drops everything from the last "(" onward, so "Name (unit)" becomes "Name " with its
		// trailing space kept.
		int i = oTitle.lastIndexOf("(");
		if (i != -1) {
			oTitle = oTitle.substring(0, i);
		}
		
		return oTitle;
		
	}


	/* (non-Javadoc)
	 * @see com.lanvebex.catjdialog.CATKeyTableModel#getKeyCount()
	 */
	public int getKeyCount() {
		return getQueryObjectsCount();
	}


	/**
     * Tells whether the table can be sorted thanks to the column specified by its index.
     * @param iIndex The column index to get informations about.
     * @return true if the table can be sorted thanks to the column else false.
     */
	public boolean isColumnSortable(int iIndex) {
		// Every column is sortable; a new sort takes effect at the next refresh of the rows.
		return true;
	}

	private CATTable _table = null;

	private String _adapter = null;
	private PPRCriteria _criteria = null;

   	
}
