/*
 * Builds a search criterion through a form of an environment combo, a type combo, an attribute
 * table, a root-context display and Save and Count buttons. On its first activation it creates the
 * table model and hands the adapter id to AdapterServices, naming the methods to call back on
 * success or failure; success shows the panel and restores any previous criterion through
 * PPRRestoreCriteria in the order environment, type, attributes. The selection callbacks rebuild
 * only the lists below the changed combo. getPPRCriteria rebuilds a criterion from the current
 * widget state each time it is called, and getSelectExpression, onNextButton, onButtonSave and
 * onButtonCount all use it. _adapter, _previousCriteria, _rootContext and _tableModel are shared
 * by all these paths, so activate must run before any call that reads the table model.
 */
package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaContext;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.adapter.AdapterServices;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNPEWS.process.form.interfaces.ValidateFormItf;
import com.lanvebex.PPRNUIQuery.persistency.PPRPersistencyQueryController;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.pprgenericws.SelectExpression;

import java.io.StringReader;
import java.text.MessageFormat;

//=============================================================================
//														
// PPRSimpleListCriteriaForm			
//														
//			Basic criteria building interface
//														
//=============================================================================

public class PPRSimpleListCriteriaZoneComponent extends PPRWidgetDialog implements ValidateFormItf {

	//-------------------
	// Zones Management
	//-------------------
    public CATFrame _frame;
    /**
     * The selection in the environment combo decides which types are loaded into _cbType, and
     * together the two decide which attributes fill _tableAttributes.
     */
    public CATComboBox _cbEnvironment,_cbType;
    public CATFrame _frameAttributes;
	public CATTable _tableAttributes;
    public CATLabel _lblContext;
    public CATTextField _tfContext;
    public CATButton _btCount, _btSave;
    public CATWebPartFrame _wpfCount;
    public CATLabel  _lblCount;


    /**
     * Adapter id used for the adapter check, the restore helper, the table model, saving and
     * counting; it may be set before or after activation.
     */
    private String _adapter = null;
    /**
     * Makes the body of activate run once, however many times the widget is activated.
     */
    private boolean _hasBeenInit = false;
	/**
	 * Set from a persistent id or a select expression; initSearchPanel is the only reader, so it
	 * is restored only if it is set before the success callback runs.
	 */
	private PPRCriteria _previousCriteria = null;
    /**
     * Holds the root context shown in the context field and added to every criterion that
     * getPPRCriteria builds; null means no context.
     */
    private PPRCriteriaContext _rootContext = null;
    /**
     * Null until the first activate, and getPPRCriteria and setAttributeListFor dereference it, so
     * neither may run earlier.
     */
    private PPRSimpleListCriteriaTableModel _tableModel = null;
    /**
     * Applied to the Save button only inside initSearchPanel; it is set from a string through
     * setPersistable.
     */
    private boolean _isPersistable = true;
    /**
     * if _typeFilter is set, it is used to filter
     * the types proposed in the list.
     */
    private String  _typeFilter = null;
    
    /**
     * Applied to the Count button only inside initSearchPanel, in the same way as _isPersistable.
     */
    private boolean _isCountVisible = true;
    
	//-------------------
	// Constructors
	//-------------------
    //--------------------------------------------------------
	//	PPRSimpleListCriteriaForm()
	//--------------------------------------------------------
	public PPRSimpleListCriteriaZoneComponent()
	{
		super();
	}
    //--------------------------------------------------------
	//	PPRSimpleListCriteriaForm(CATDialog dialog, String anID)
	//--------------------------------------------------------
	public PPRSimpleListCriteriaZoneComponent(CATDialog dialog, String anID)
	{
		super(dialog, anID, "PPRSimpleListCriteriaForm");	
			
		if (PPRRestoreCriteria._trace.isTracing(1)) {
		    PPRRestoreCriteria._trace.traceText
		        ("PPRSimpleListCriteriaForm Constructed as a widget");
		}
		// Checks a product license through the parent dialog as soon as the widget is built.
		dialog.checkProductLicense("W3N.prd");
		//
		_hasBeenInit = false;
	}
	
	//--------------------------------------------------------
	//	activate()
	//--------------------------------------------------------
	public void activate()
	{
		if (PPRRestoreCriteria._trace.isTracing(1)) {
			PPRRestoreCriteria._trace.traceText
			    ("activate PPRSimpleListCriteriaForm adapter" +  _adapter);
		}
		
		//----------------------------------
		// First call: Activate search panel
		//----------------------------------
		if (!_hasBeenInit) {
			// The flag is set before any other step, so a second activate cannot create a second
			// table model or request the adapter check again.
			_hasBeenInit = true;
			// The panel stays hidden until the adapter check succeeds; onAfterInitAdaptersOK makes
			// it visible.
			setSearchPanelVisibility(false);
			
			// The model is bound to the table as its key model; later attribute loading and
			// condition collection go through this one instance.
			_tableModel = new PPRSimpleListCriteriaTableModel(_tableAttributes);
			_tableAttributes.setKeyModel(_tableModel);
			
	        if (PPRRestoreCriteria._trace.isTracing(1)) {
			    PPRRestoreCriteria._trace.traceText
			        ("start adapter:" + _adapter);
			}
	        
	        // asynchronous init, check batch tool and adapter
            // refresh search panel if needed
			String[] adapterIds=new String[1];
			// A one-element array carrying the current adapter id, which is null if setAdapterID
			// was never called.
			adapterIds[0]=_adapter;
	        // The two callbacks are named by strings, so renaming onAfterInitAdaptersOK or
	        // onAfterInitAdaptersKO, or changing their parameters, would break the link to them.
	        new AdapterServices().checkAndInitAdapters(this,
	        		adapterIds,"onAfterInitAdaptersOK","onAfterInitAdaptersKO");
	        
		}
	}
	
	//--------------------------------------------------------
	//	setSearchPanelVisibility(boolean aFlag)
	//--------------------------------------------------------
	public void  setSearchPanelVisibility(boolean aFlag){		
		_frame.setVisibility(aFlag);
	}
	
    //--------------------------------------------------------
	// onAfterInitAdaptersOK
    //--------------------------------------------------------
    public void onAfterInitAdaptersOK(String[] cAdaptersID)
    {
    	// The panel is shown first and then filled with the restored environment, type and
    	// attribute lists.
    	setSearchPanelVisibility(true);
    	initSearchPanel();
    }
    
    //--------------------------------------------------------
	// onAfterInitAdaptersKO
    //--------------------------------------------------------
    public void onAfterInitAdaptersKO(String[] cAdaptersID, CATPPRCtrlError errorExc)
    {
		// An error box appears only when an exception is supplied; its first parameter is the
		// first adapter id, if the array holds one.
		if (errorExc != null) {
			CATPPRWidgetError error = new CATPPRWidgetError(errorExc, "PPRNUIQuery", "check_error");
			// get 1st adapter (if any)
			if ((cAdaptersID != null) && (cAdaptersID.length > 0) )
			{ error.setParameter(1, cAdaptersID[0]); }
		    CATDocumentManager.getDocumentManager(_cbEnvironment).errorBox(error, "PPRNUIQuery",
		            2);
        }
        // The widget is closed whether or not an error was shown.
        processCloseNotification(_cbEnvironment.getSession());
    }
    
    
	//--------------------------------------------------------
	//	getCtrlName()
	//--------------------------------------------------------
	public String getCtrlName()
	{
		// Fixed control name for this widget.
		return "Criteriazone";
	}
	
	//--------------------------------------------------------
	//	setAdapterID(String adapterID)
	//--------------------------------------------------------
	public void  setAdapterID(String adapterID)
	{ 
		if (PPRRestoreCriteria._trace.isTracing(1)) {
		    PPRRestoreCriteria._trace.traceText
		        ("PPRSimpleListCriteriaForm setAdapterID=" + adapterID);
		}
		// Before activate the model is still null, so the id is only stored here and reaches the
		// model later through setAttributesFor.
		_adapter = adapterID;
        if (_tableModel != null) {
            _tableModel.setAdapter(_adapter);
        }
	}
	
	//--------------------------------------------------------
	//	getAdapterID()
	//--------------------------------------------------------
	public String  getAdapterID()
	{
		return _adapter;
	}
	
	//--------------------------------------------------------
	//	setPersistentID(String persistentID)
	//--------------------------------------------------------
	public void setPersistentID(String id)
	{
	
		if (PPRRestoreCriteria._trace.isTracing(1)) {
		    PPRRestoreCriteria._trace.traceText
		        ("PPRSimpleListCriteriaForm setPersistentID(" + id + ")");
		}
		
		// A null id does nothing, and an id that yields no criterion keeps the earlier
		// _previousCriteria instead of clearing it.
		if (id != null) {
			// From a Persistent ID
			PPRCriteria searchCriteria = 
				PPRRestoreCriteria.getCriteriaFromPersistentID(_frame.getSession(), id);
			
			// keep it as previous criteria
			if (searchCriteria != null) {
				_previousCriteria = searchCriteria;
			}
		}
	}

	//--------------------------------------------------------
	//	getPersistentID()   
	//--------------------------------------------------------
	public String getPersistentID()
	{
	  // Always returns null; a persistent id passed in is only used to restore a criterion.
	  return null;
	}
	
	//--------------------------------------------------------
	// getSelectExpression
	//--------------------------------------------------------
	public SelectExpression getSelectExpression()
	{
		PPRCriteria criteria = null;
		
		// Set WadGet Criteria from components
		criteria = getPPRCriteria();
		if (PPRRestoreCriteria._trace.isTracing(1)) {
			PPRRestoreCriteria._trace.traceText("getSelectExpression : " + criteria);
		}
		// encoding
        String xmlCriteria = PPRCriteria.getXmlApplication().getXml(criteria, false);
	    return new SelectExpression(xmlCriteria);
	}

    //--------------------------------------------------------
	// getPPRCriteria
	//--------------------------------------------------------
    public PPRCriteria getPPRCriteria() {
        // Either selection may be null when nothing is chosen; this method stores nulls as they
        // are, and onNextButton is where null selections are rejected.
        String environment = _cbEnvironment.getSelection();
		String typeName    = _cbType.getSelection();
		//------------------------------------------------
		// 1. Build WadGet Query from current value.
		//------------------------------------------------
		PPRCriteria criteria = new PPRCriteria(4);
	    // Adapter, environment and type are copied into the new criterion before the table adds
	    // its conditions.
	    criteria.setAdapter     (_adapter);
		criteria.setEnvironment (environment);
		criteria.setTypeName    (typeName);

		//-----------------------------------------------------------
		// 2 .Add Attributes (with non empty right expression)
		//-----------------------------------------------------------
		_tableModel.addPPRCriteriaConditions(criteria);
		
		// AND 
		criteria.setMultiOperator ("AND");
		
        // Add root context if any
        if (_rootContext != null) {
            // A fresh context object is built from the root string, so the criterion does not
            // share _rootContext itself.
            PPRCriteriaContext ctx = new PPRCriteriaContext(_rootContext.getRoot());
            criteria.addContext(ctx);
        }
        return criteria;
    }

	//--------------------------------------------------------
	//	getSupportedActions()
	//--------------------------------------------------------
	public ActionDescription[] getSupportedActions() {
		// The widget declares no actions.
		return null;
	}
    
	//--------------------------------------------------------
	//	setSelectExpression(SelectExpression select)
	//--------------------------------------------------------
	public void setSelectExpression(SelectExpression select) {
		// decoding
		if (select != null)
			{ _previousCriteria = PPRCriteria.readCriteria(new StringReader(select.getValue())); }
	}

    //--------------------------------------------------------
	//	getRootContext()
	//--------------------------------------------------------
	public String getRootContext() {
        // Returns the root string, or null when no context is set.
        return _rootContext == null ? null : _rootContext.getRoot();
	}
	
	//--------------------------------------------------------
	//	setRootContext(rootContext)
	//--------------------------------------------------------
	public void setRootContext(String rootContext) {
		// A null string clears the context, and the label and field are shown or hidden at once;
		// the private overload below instead takes the context from a restore helper.
		_rootContext = rootContext == null ? null :
		    new PPRCriteriaContext(rootContext);
		displayRootContext();
	}
	
    //-----------------------------------------------------------------
    // Private Methods
    //-----------------------------------------------------------------

	//--------------------------------------------------------
	// initSearchPanel
	//--------------------------------------------------------
	private void initSearchPanel()
	{
		if (PPRRestoreCriteria._trace.isTracing(1)) {
		    PPRRestoreCriteria._trace.traceText
		        ("initSearchPanel " + _previousCriteria);
		}
		
		//-------------------------------------
		// Restore previous query if any
		//-------------------------------------
		PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter, _previousCriteria, _rootContext, true);
		// set Panel from Criteria
		setRestoreCriteria(restoreCriteria);
		
        // The Save and Count flags take effect only here, so changing them after this method has
        // run does not change the buttons until it runs again.
        _btSave.setVisibility(_isPersistable);
        //
        _btCount.setVisibility(_isCountVisible);
        
	
		// Count widget is hidden after an initSearchPanel()
        _wpfCount.setVisibility(false);
	}
	
	//--------------------------------------------------------
	//	setRestoreCriteria(PPRRestoreCriteria restoreCriteria)
	//--------------------------------------------------------	
	private void setRestoreCriteria(PPRRestoreCriteria restoreCriteria)
	{
		// If loading the environment list throws, setRootContext is skipped and the error is shown
		// in a box.
		try {
		    setEnvironmentList(restoreCriteria);
		    setRootContext(restoreCriteria);
		} catch (CATPPRAccessError error) {
			CATDocumentManager.getDocumentManager(_frame).errorBox(error, "PPRNUIQuery",
			        2);
		}
	}

	//--------------------------------------------------------
	// setEnvironmentList(PPRRestoreCriteria restoreCriteria)
	//--------------------------------------------------------	
	private void setEnvironmentList(PPRRestoreCriteria restoreCriteria)
	throws CATPPRAccessError {
        // The environment names come from the restore helper; processComboBox fills the combo and
        // returns the selection, which then drives the type list.
        PPRNLSStringArrayIF nls_names =
            restoreCriteria.getEnvironmentList(_cbEnvironment.getSession());
        String selected =
            restoreCriteria.getEnvironment();
        selected = restoreCriteria.processComboBox(_cbEnvironment, nls_names, selected);
		setTypeListFor(selected, restoreCriteria);
	}

	//--------------------------------------------------------
	// setTypeListFor(String selectedEnvironment)
	//--------------------------------------------------------	
	private void setTypeListFor(String selectedEnvironment, 
	                            PPRRestoreCriteria        restoreCriteria)
	throws CATPPRAccessError {
        if (PPRRestoreCriteria._trace.isTracing(1)) {
            PPRRestoreCriteria._trace.traceText
                ("setTypeListFor selectedEnvironment:" + selectedEnvironment);
        }
        // The type list is loaded for the chosen environment and filtered by _typeFilter when that
        // is set.
        PPRNLSStringArrayIF nls_names =
            restoreCriteria.getTypeList(_cbType.getSession(),
                                        selectedEnvironment,
                                        _typeFilter);
        String selected =
            restoreCriteria.getTypeName();
        //
        selected = restoreCriteria.processComboBox(_cbType, nls_names, selected);
        //
		setAttributeListFor(selectedEnvironment, selected, restoreCriteria);
	}
	
	//--------------------------------------------------------
	// setAttributeListFor(String selectedType)
	//--------------------------------------------------------	
	private void setAttributeListFor(String selectedEnvironment, 
	                                 String selectedType,
	                                 PPRRestoreCriteria restoreCriteria)
	throws CATPPRAccessError {
        if (PPRRestoreCriteria._trace.isTracing(1)) {
            PPRRestoreCriteria._trace.traceText
                ("setAttributeListFor selectedType:" + selectedType);
        }
        // The rows are replaced for the new environment and type, the view scrolls back to the
        // first row, and then the table is redrawn.
        _tableModel.setAttributesFor(_adapter,selectedEnvironment, selectedType, restoreCriteria);
        _tableAttributes.setFirstLine(0); // force to see first attributes
        _tableModel.refreshContent();
	}
	
	//--------------------------------------------------------
	// setRootContext
	//--------------------------------------------------------	
	private void setRootContext(PPRRestoreCriteria restoreCriteria) {
		// The restore helper's context replaces whatever was set before, including a value from
		// setRootContext(String).
		_rootContext = restoreCriteria.getRootContext();
		displayRootContext();
	}
    //--------------------------------------------------------
    // displayRootContext
    //--------------------------------------------------------    
    private void displayRootContext() {
        // With no context, the label and text field are both hidden; otherwise both are shown and
        // the field shows the context's label.
        if(_rootContext == null) {
           _lblContext.setVisibility(false);
           _tfContext.setVisibility(false);
		} else {
           _lblContext.setVisibility(true);
           _tfContext.setVisibility(true);
		   _tfContext.setText(_rootContext.getRootLabel());
		}
	}
    //-----------------------------------------------------------------
    // Callbacks
    //-----------------------------------------------------------------
	public void onSelectEnvironment(CATDialog          dialog,
									CATNotification    notification,
									java.lang.Object   object) {
		// Only the type list and the attributes below it are rebuilt; the environment combo keeps
		// its selection.
		String               environment = _cbEnvironment.getSelection();
        //
        PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter,
                                                                    null,
                                                                    _rootContext,
                                                                    true);
		try {
		    setTypeListFor(environment, restoreCriteria);
		} catch (CATPPRAccessError error) {
			CATDocumentManager.getDocumentManager(dialog).errorBox(error, "PPRNUIQuery",
			        2);
		}

		// Remove later changed cond message from Count result
		_wpfCount.setVisibility(false);
	}
	

	//--------------------------------------------------------
	// onSelectType
	//--------------------------------------------------------
	public void onSelectType(CATDialog          dialog,
						   CATNotification    notification,
						   java.lang.Object   object) {
		String               environment = _cbEnvironment.getSelection();
		String               selectedType = _cbType.getSelection();
        //
        PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter,
                                                                    null,
                                                                    _rootContext,
                                                                    true);
		try {
		    // Only the attribute table is rebuilt for the new type; both combos keep their
		    // selections.
		    setAttributeListFor(environment, selectedType, restoreCriteria);
		} catch (CATPPRAccessError error) {
			CATDocumentManager.getDocumentManager(dialog).errorBox(error, "PPRNUIQuery",
			        2);
		}
		// Remove later changed cond message from Count result
		_wpfCount.setVisibility(false);	
	}

    //--------------------------------------------------------
	// onCellChangedNotification()
	//--------------------------------------------------------
	public void onCellChangedNotification
	                   (CATDialog        dialog,
	                    CATNotification  notification,
	                    java.lang.Object object) {
		// Remove later changed cond message from Count result
		_wpfCount.setVisibility(false);
	}
    
 	//--------------------------------------------------------
	// onCancelButton implementation of ValidateFormItf
	//--------------------------------------------------------	
	public boolean onCancelButton() {
		// Cancel is never blocked.
		return true;
	}
	
		//--------------------------------------------------------
		// onNextButton implementation of ValidateFormItf
		//--------------------------------------------------------	
	public boolean onNextButton()
	{
		// Stays true only if every check below passes.
		boolean 	result = true;
		String 		environment = _cbEnvironment.getSelection();
		String 		selectedType = _cbType.getSelection();

		// The criterion is built and optimized before the checks, and the condition count below is
		// read from the optimized criterion.
		PPRCriteria actualCriteria = getPPRCriteria();
		actualCriteria.optimize();
		
		// if environment is not selected
		// ------------------------------
		if (environment == null) {

			// The checks run in a fixed order (environment, then type, then conditions), and only
			// the first failure is reported in an error box.
			CATPPRWidgetError error = new CATPPRWidgetError("PPRNUIQuery", "no_env_error");
			CATDocumentManager.getDocumentManager(_cbEnvironment).errorBox(error, "PPRNUIQuery",
			        0);
			result  = false;
		}
		else {
			// if Type is not selected
			// -----------------------
			if (selectedType == null) {
		
				CATPPRWidgetError error = new CATPPRWidgetError("PPRNUIQuery", "no_type_error");
				CATDocumentManager.getDocumentManager(_cbType).errorBox(error, "PPRNUIQuery",
				        0);
				result  = false;
			}
			else {
				// if no conditions
				// ----------------
				long count = actualCriteria.getNumConditions();
				// A criterion with no conditions is rejected, even when an environment and a type
				// are both selected.
				if (count == 0) {
					
					CATPPRWidgetError error = new CATPPRWidgetError("PPRNUIQuery", "no_condition_error");
					CATDocumentManager.getDocumentManager(_frameAttributes).errorBox(error, "PPRNUIQuery",
					        0);	
					result  = false;
				}
				
			}
		}
	
		return result;
	}
	
		//--------------------------------------------------------
		// onPreviousButton implementation of ValidateFormItf
		//--------------------------------------------------------		
	public boolean onPreviousButton()
	{
		// Going back is never blocked.
		return true;
	}
    
    //--------------------------------------------------------
    //  onButtonSave()
    //--------------------------------------------------------
    public void onButtonSave(CATDialog          dialog,
                             CATNotification    notification,
                             java.lang.Object   object) 
    {
        // Set WadGet Criteria from components
        PPRCriteria criteria = getPPRCriteria();
        // Register the criteria under this widget ID
        PPRPersistencyQueryController.register(getWidgetID(), criteria);
        // stack name resource (config file) name
        StringBuffer parameters = new StringBuffer("");
        // 1 mandatory input parameter
        // Action=Save
        parameters.append("Action=Save");
        // 1st optional input parameter
        // AdapterID
        parameters.append("/AdapterID=" + _adapter);
        // 2nd optional input
        // query type
        parameters.append("/QueryType=4");
        // Creator can get the registerId  by calling getWidgetID() on this form
        parameters.append("/RegisterId=" + EncodeDecodeString.encode(getWidgetID()));
        
        // Before this form opens, the criterion is registered under the widget id and the
        // parameter string is built; for adapter A1 it reads
        // "Action=Save/AdapterID=A1/QueryType=4/RegisterId=" followed by the encoded widget id,
        // and a null adapter gives "AdapterID=null" through string concatenation.
        String windowID = "PPRPersistencyQueryForm";
        
        // Open the query persistency form
        CATDocumentManager.getDocumentManager(_btSave)
           .stack(windowID,parameters.toString());
    }
    //--------------------------------------------------------
    //  onButtonCount()
    //--------------------------------------------------------
    public void onButtonCount(CATDialog          dialog,
                              CATNotification    notification,
                              java.lang.Object   object) 
    {
		// The count runs only if the same checks as the Next button pass; when they fail, those
		// checks have already shown their error boxes.
		boolean enabled = onNextButton();
		if (enabled) {
	          // Count Query Objects
	          int numberOfObjects = -1;
	          // -1 is kept as the failure marker when the count throws, after the error box has
	          // been shown.
	          try {
	              // A fresh, unoptimized criterion is built here rather than reusing the one that
	              // onNextButton built and optimized.
	              numberOfObjects = PPRRestoreCriteria.getQueryObjectsCount(dialog.getSession(), _adapter, getPPRCriteria());
	          } catch (CATPPRAccessError cppae) {
	              CATDocumentManager.getDocumentManager (dialog).errorBox
	                  (cppae, "PPRNUIQuery", 2);
	          }
	          
	          // Refresh Panel
	          _wpfCount.setVisibility(true);
	          
	          // After a failure the label shows the "ResKO" text, or "Count Failed." when no text
	          // is found for that key.
	          if (numberOfObjects == -1) {
	              _lblCount.setTitle(_lblCount.getNLS("ResKO", "Count Failed."));
	          }
	          else {
	              // With 12 objects and the default pattern, the label reads "12 object(s) found."
	              Object [] params =
	                  {Integer.toString(numberOfObjects)};
	              MessageFormat form = 
	                  new MessageFormat(_lblCount.getNLS("ResOK", "{0} object(s) found."));
	              _lblCount.setTitle(form.format(params));
	          }
	          
		}
	}
    
    
    /**
     * Returns "true" or "false", in the form the setter accepts.
     */
    public String getPersistable() {
        return "" + _isPersistable;
    }
    
    public void setPersistable(String isPersistable) {
        
        // Boolean.valueOf is true only for "true" in any case; null or any other text turns Save
        // off.
        _isPersistable = Boolean.valueOf(isPersistable).booleanValue();
    }
    
    /**
     * if _typeFilter is set, it is used to filter
     * the types proposed in the list.
     */
    public String getTypeFilter() {
        // The filter is read only when the type list is loaded, so a change applies on the next
        // environment selection or restore.
        return _typeFilter;
    }
    
    public void setTypeFilter(String typeFilter) {
        
        _typeFilter = typeFilter;
    }
    
    public String getCountVisible() {
        // Returns "true" or "false", like getPersistable.
        return "" + _isCountVisible;
    }
    
    public void setCountVisible(String isCountVisible) {
        
        // Parsed like setPersistable; null or any text other than "true" hides the Count button at
        // the next initSearchPanel.
        _isCountVisible = Boolean.valueOf(isCountVisible).booleanValue();
    }
    
}
