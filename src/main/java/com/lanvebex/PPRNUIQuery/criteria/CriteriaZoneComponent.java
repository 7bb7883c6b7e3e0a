/*
 * Builds a search form where the user picks an environment and a type from two combo boxes and
 * types a search string, then turns those three values plus an optional root context into a
 * PPRCriteria or its XML SelectExpression. The adapter ID must be set before activate, which hides
 * the panel and asks AdapterServices to check that one adapter, naming the callbacks
 * onAfterInitAdaptersOK and onAfterInitAdaptersKO as strings. On success the panel is shown and
 * filled through a PPRRestoreCriteria built from _adapter, _previousCriteria and _rootContext.
 * Those fields are set by the customisation setters and read again by the button and selection
 * callbacks. onNextButton's validation is also reused by the count button.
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
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.pprgenericws.SelectExpression;

import java.io.StringReader;
import java.text.MessageFormat;

/**
 * Implements ValidateFormItf so a form assistant can drive it through the cancel, next and
 * previous hooks below, and extends PPRWidgetDialog so it can also run as a widget.
 */
public class CriteriaZoneComponent extends PPRWidgetDialog implements ValidateFormItf
{
  /**
   * Container for the whole search panel: hidden while the adapter is checked and shown only after
   * it passes. Its session is also used to look up persisted criteria.
   */
  public CATFrame _frame;

  /**
   * The selected environment decides which types _cbType offers, so changing it reloads the type
   * list in onSelectEnvironment.
   */
  public CATComboBox _cbEnvironment;
  public CATComboBox _cbType;

  /**
   * Read trimmed by getPPRCriteria and onNextButton, and must not be blank for validation to pass.
   */
  public CATTextField _tfCriteria;

  /**
   * This label and _tfContext are shown only while _rootContext is non-null (see
   * displayRootContext).
   */
  public CATLabel     _lblContext;
  public CATTextField _tfContext;

  public CATButton _btCount;
  public CATButton _btSave;

  /**
   * Holds the count result. It is hidden at init and on every environment or type change, so a
   * count never stays on screen for a selection it was not computed for.
   */
  public CATWebPartFrame _wpfCount;
  public CATLabel        _lblCount;

  //**************
  private String            _adapter         = null;
  /**
   * Criteria restored from a persistent ID or an XML select expression, read only by
   * initSearchPanel to preselect the widgets.
   */
  private PPRCriteria _previousCriteria=null;
  /**
   * When non-null, getPPRCriteria copies its root OID into a fresh PPRCriteriaContext on each
   * criteria it builds.
   */
  private PPRCriteriaContext _rootContext=null;
  /**
   * Filled from strings by setPersistable and applied to the save button only in initSearchPanel.
   */
  private boolean           _isPersistable   = true;
  /**
   * Passed to getTypeList each time the type list is loaded; null by default.
   */
  private String            _typeFilter      = null;
  private boolean           _isCountVisible= true;


  //***************************************************************
  //***************************************************************
  public CriteriaZoneComponent()
  {
    // No-argument constructor: unlike the widget constructor, it takes no parent and does no
    // license check.
    if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("CriteriaZoneComponent simple controler");

  }

  //***************************************************************
  //***************************************************************
  public CriteriaZoneComponent(final com.lanvebex.catjdialog.CATDialog iParent, final String iName) {
    super(iParent, iName ,"SimpleCriteriaForm");
    if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("CriteriaZoneComponent Constructed as a widget");

    // The product license is checked on the parent at construction time, before any panel is
    // shown.
    iParent.checkProductLicense("W3N.prd");

  }

  //***************************************************************
  //***************************************************************
  public void activate()
  {
    if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("activate CriteriaZoneComponent adapter"+_adapter);
    
    // Keeps the panel hidden until the adapter check calls back with success.
    setSearchPanelVisibility(false);

    // Single-element array holding _adapter, which is null if setAdapterID was not called first.
    String[] adapters = new String[1];
    adapters[0] = _adapter;
    AdapterServices adapterServices = new AdapterServices();
    // The callbacks are passed by method name, so renaming onAfterInitAdaptersOK or
    // onAfterInitAdaptersKO breaks them without a compile error.
    adapterServices.checkAndInitAdapters( this, adapters, "onAfterInitAdaptersOK", "onAfterInitAdaptersKO" );
  }

  //***************************************************************
  //***************************************************************
  public  void setSearchPanelVisibility(final boolean iVisible)
  {
    _frame.setVisibility(iVisible);
  }


  //***************************************************************
  //***************************************************************
  public void onAfterInitAdaptersOK( String[] iAdapters)
  {
     setSearchPanelVisibility(true);
    initSearchPanel();
  }

  //***************************************************************
  //***************************************************************
  public void onAfterInitAdaptersKO( String[] iAdapters, CATPPRCtrlError iException )
  {
    // An error box is shown only when an exception came back, but the widget is closed in both
    // cases.
    if ( iException != null )
     {
      CATPPRWidgetError error = new CATPPRWidgetError(iException, "PPRNUIQuery", "check_error");
      // The first adapter name, when there is one, is filled in as parameter 1 of the error
      // message.
      if (( iAdapters != null ) && ( iAdapters.length > 0 ))
        error.setParameter(1, iAdapters[ 0 ]);
      
      CATDocumentManager.getDocumentManager( _cbEnvironment ).errorBox( error, "PPRNUIQuery", 2 );
    }
    processCloseNotification( _cbEnvironment.getSession() );
  }

  //***************************************************************
  //***************************************************************
  public String getCtrlName()
  {
    return "Criteriazone";
  }

  //***************************************************************
  //***************************************************************
  public void setAdapterID(final String adapterID)
  {
    if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("CriteriaZoneComponent setAdapterID"+adapterID);
    _adapter = adapterID;
  }

  //***************************************************************
  //***************************************************************
  public String getAdapterID()
  { return _adapter; }

  //***************************************************************
  //***************************************************************
  public void setPersistentID(final String persistentID)
  {
   if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("CriteriaZoneComponent setPersistentID(" + persistentID + ")");

    if(persistentID != null)
    {
      // A null ID is ignored, and a failed lookup that returns null leaves the earlier
      // _previousCriteria in place.
      PPRCriteria previousCriteria=PPRRestoreCriteria.getCriteriaFromPersistentID(_frame.getSession(), persistentID); 
      if(previousCriteria!=null)
      {
        _previousCriteria=previousCriteria;
      }
    }
  }
  
  //***************************************************************
  //***************************************************************
  public String getPersistentID()
  { // Always null: the persistent ID is not kept
     return null; 
  }
  
  
  //***************************************************************
  //***************************************************************
  public SelectExpression getSelectExpression()
  {
    // Built afresh from the current widget values on every call, so the expression reflects what
    // is on screen now.
    PPRCriteria pprCriteria=getPPRCriteria();
    if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("getSelectExpression : "+pprCriteria);
    // The criteria is serialized to XML through the shared XML application, and that string
    // becomes the SelectExpression value.
    String value= PPRCriteria.getXmlApplication().getXml(pprCriteria, false);
    
    return new SelectExpression(value);
  }
  
  
  //***************************************************************
  //***************************************************************
  public PPRCriteria getPPRCriteria()
  {
    String environment = _cbEnvironment.getSelection();
    String type = _cbType.getSelection();
    // Trimmed so that surrounding blanks do not reach the search string.
    String searchStr = _tfCriteria.getText().trim();

    PPRCriteria pprCriteria=new PPRCriteria(1);
    pprCriteria.setAdapter(_adapter);
    pprCriteria.setEnvironment(environment);    
    pprCriteria.setTypeName(type);
    pprCriteria.setSearchString(searchStr);

    // Only the root OID is carried over; a new context object is added rather than the stored one.
    if(_rootContext!=null)
    {
      String rootOID = _rootContext.getRoot();
      PPRCriteriaContext context=new PPRCriteriaContext(rootOID);
      pprCriteria.addContext(context);
    }
    
    return pprCriteria;
  }
  
 
  //***************************************************************
  //***************************************************************
  public ActionDescription[] getSupportedActions()
  {
    return null;
  }

  //***************************************************************
  //***************************************************************
  public void setSelectExpression(final SelectExpression iXMLSelectExpression)
  {
    if (iXMLSelectExpression != null)
    {
      // Parses the XML value into _previousCriteria, replacing anything set through
      // setPersistentID; it only affects the widgets when initSearchPanel runs next.
      _previousCriteria=PPRCriteria.readCriteria(new StringReader(iXMLSelectExpression.getValue()));
    }
  }
 
  //***************************************************************
  //***************************************************************
  public String getRootContext()
  {
   // Null-safe: returns null when no root context is set.
   return _rootContext == null ? null : _rootContext.getRoot();
  }

  //***************************************************************
  //***************************************************************
  public void setRootContext(final String context)
  {
     if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("CriteriaZoneComponent setRootContext"+context);
    // A null argument clears the context, and the display is refreshed at once, which hides the
    // context label and field.
    _rootContext = context == null ? null: new PPRCriteriaContext(context);
    displayRootContext();
  }
  
  //===========================================================================================
  //
  // Object Restore
  //
  //===========================================================================================

  //***************************************************************
  //***************************************************************
  private void initSearchPanel()
  {
    if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("initSearchPanel "+_previousCriteria);
      
    // Restores the panel from the saved criteria and root context, then applies the customisation
    // flags to the buttons.
    setRestoreCriteria(new PPRRestoreCriteria(_adapter, _previousCriteria, _rootContext, true));
    
    _btSave.setVisibility(_isPersistable);
     
    _btCount.setVisibility(_isCountVisible);
     
    // The count area stays hidden until the count button is pressed.
    _wpfCount.setVisibility(false);
  }

  //***************************************************************
  //***************************************************************
  private void setRestoreCriteria(final PPRRestoreCriteria restoreCriteria)
  {
    try
    {
    // The environment must come first because its preselected value selects the type list. An
    // access error there skips the search-text and root-context restore below.
    setEnvironmentList(restoreCriteria);
    setTextCriteria(restoreCriteria);
    setRootContext(restoreCriteria);
    }
    catch(CATPPRAccessError e)
    {
      CATDocumentManager  mgr = CATDocumentManager.getDocumentManager( _frame );
      mgr.errorBox( e, "PPRNUIQuery", 2 );      
    }
  }

  //***************************************************************
  //***************************************************************
  private void setEnvironmentList(final PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError
  {
    PPRNLSStringArrayIF environmentList = iRestoreCriteria.getEnvironmentList(_cbEnvironment.getSession());
    
    String objectEnvironment=iRestoreCriteria.getEnvironment();
    
    // processComboBox fills the combo and returns the value it preselected, which is then used to
    // load the matching types.
    String preselect = iRestoreCriteria.processComboBox(_cbEnvironment, environmentList, objectEnvironment);
    
    //Get the associated type list
    setTypeListFor(preselect,iRestoreCriteria);
  }
  
  //***************************************************************
  //***************************************************************
  private void setTypeListFor(final String iEnvironment, final PPRRestoreCriteria iRestoreCriteria)  throws CATPPRAccessError
  {
     if (PPRRestoreCriteria._trace.isTracing(1))  PPRRestoreCriteria._trace.traceText("CriteriaZoneComponent.setTypeListFor("+iEnvironment+")");

    // The type list depends on both the given environment and _typeFilter.
    PPRNLSStringArrayIF typeList = iRestoreCriteria.getTypeList(_cbType.getSession(),iEnvironment, _typeFilter); 

    String objectType= iRestoreCriteria.getTypeName();
    iRestoreCriteria.processComboBox(_cbType, typeList, objectType);
  }
  
  //***************************************************************
  //***************************************************************
  private void setTextCriteria(final PPRRestoreCriteria iRestoreCriteria)
  {
   String searchStr=iRestoreCriteria.getSearchString();
    
   // The search text is restored only when the restore succeeded and a string exists; otherwise
   // the field keeps its current text.
   if(iRestoreCriteria.isRestoreSuccessfull())
   {
     if (searchStr!=null)
     {
      _tfCriteria.setText(searchStr);
     }
   }
  }
  
  //***************************************************************
  //***************************************************************
  private void setRootContext(final PPRRestoreCriteria iRestoreCriteria)
  {
    // Replaces _rootContext with the one the restore object returns, which may differ from the
    // context it was built with.
    _rootContext = iRestoreCriteria.getRootContext();
    displayRootContext();
  }
  
  //***************************************************************
  //***************************************************************
  private void displayRootContext()
  {
    // With no root context, both context widgets are hidden; otherwise they are shown with the
    // root's label.
    if (_rootContext == null)
    {
      _lblContext.setVisibility(false);
      _tfContext.setVisibility(false);
    }
    else
    {
      _lblContext.setVisibility(true);
      _tfContext.setVisibility(true);
      
      //Set the Context label in the dialog
      String contextLabel = _rootContext.getRootLabel();
       
      _tfContext.setText(contextLabel);
   }

  }
  
  
  //===========================================================================================
  //
  // Callbacks
  //
  //===========================================================================================
  //***************************************************************
  //***************************************************************
  public void onSelectEnvironment(final com.lanvebex.catjdialog.CATDialog dialog,
                                       final com.lanvebex.catjdialog.CATNotification notification,
                                       final java.lang.Object query) 
  {
    String newEnvironment=_cbEnvironment.getSelection();
    // Built with no previous criteria, so the type list is loaded for the newly picked environment
    // without the saved criteria.
    PPRRestoreCriteria noHistoryRestoreCriteria =new PPRRestoreCriteria(_adapter, null, _rootContext, true);
    
     try
     {
       setTypeListFor(newEnvironment, noHistoryRestoreCriteria);
     }
    catch(CATPPRAccessError e)
    {
      CATDocumentManager  mgr = CATDocumentManager.getDocumentManager( dialog );
      mgr.errorBox( e, "PPRNUIQuery", 2 );      
    }    
    // Hides any count computed for the previous environment.
    _wpfCount.setVisibility(false);
  }
  
  //***************************************************************
  //***************************************************************
  public void onSelectType (final com.lanvebex.catjdialog.CATDialog dialog,
                                       final com.lanvebex.catjdialog.CATNotification notification,
                                       final java.lang.Object query) 
  {
    _wpfCount.setVisibility(false);
  }

  //***************************************************************
  //called from Form assistant
  //***************************************************************
  public boolean onCancelButton()
  {
    return true;
  }
  
  //***************************************************************
  //called from Form assistant
  //***************************************************************
  public boolean onNextButton() 
  {
    boolean retValue = true;
    
    // Retrieve the current selections
    String environmentSelected = _cbEnvironment.getSelection();
    String typeSelected = _cbType.getSelection();
    String searchStr = _tfCriteria.getText().trim();
    
    // Checks run in order environment, type, then non-blank text; the first failure shows an error
    // on that widget and returns false. Example: environment and type chosen, text "   " trims to
    // "" and gives no_criteria_error.
    if (environmentSelected == null)
    {
      // Set the error message
      CATPPRWidgetError error;
      error = new CATPPRWidgetError ("PPRNUIQuery", "no_env_error");
  
      // Error message
      CATDocumentManager.getDocumentManager(_cbEnvironment).errorBox(error,"PPRNUIQuery",0);
      return false;
    }
    else if (typeSelected == null)
    {
      // Set the error message
      CATPPRWidgetError error;
      error = new CATPPRWidgetError ("PPRNUIQuery", "no_type_error");
       
      // Error message
      CATDocumentManager.getDocumentManager(_cbType).errorBox(error,"PPRNUIQuery",0);
      return false;      
    }
    else if (searchStr.length() == 0)
    {
      // Set the error message
      CATPPRWidgetError error;
      error = new CATPPRWidgetError ("PPRNUIQuery", "no_criteria_error");
 
      // Error message
      CATDocumentManager.getDocumentManager(_tfCriteria).errorBox(error,"PPRNUIQuery",0);
      return false;
    }
    return retValue;
  }

  
  //***************************************************************
  //called from Form assistant
  //***************************************************************
  public boolean onPreviousButton() 
  {
    return true;
  }
  
  //***************************************************************
  //***************************************************************
  public void onButtonSave(final com.lanvebex.catjdialog.CATDialog dialog,
                           final com.lanvebex.catjdialog.CATNotification notification,
                           final java.lang.Object query) 
  {
    // The current criteria is registered under this widget's ID before the save form is stacked,
    // and the form receives that ID through the RegisterId parameter.
    PPRPersistencyQueryController.register(getWidgetID(), getPPRCriteria());

    // Builds a slash-separated key=value string, for adapter A1:
    // "Action=Save/AdapterID=A1/QueryType=1/RegisterId=" plus the encoded widget ID. Only the
    // widget ID is encoded; the adapter is appended as is.
    StringBuffer query_string = new StringBuffer("");

    query_string.append("Action=Save");

    query_string.append("/AdapterID="+_adapter);
    
    query_string.append("/QueryType=1");
    
    query_string.append("/RegisterId="+EncodeDecodeString.encode(getWidgetID()));

    CATDocumentManager  mgr = CATDocumentManager.getDocumentManager( _btSave );
    mgr.stack("PPRPersistencyQueryForm", query_string.toString());


  }

  //***************************************************************
  //***************************************************************
  public void onButtonCount(final com.lanvebex.catjdialog.CATDialog dialog,
                            final com.lanvebex.catjdialog.CATNotification notification,
                            final java.lang.Object query) 
  {
    // Reuses the form validation; if it fails, its error box has been shown and no count is run.
    boolean retValue = onNextButton();
    
    if(retValue)
    {
      
      // -1 marks failure: if the count call throws, the error box is shown and -1 remains, which
      // selects the "Count Failed." message below.
      int count=-1;
      try
      {
        count= PPRRestoreCriteria.getQueryObjectsCount(dialog.getSession(),_adapter, getPPRCriteria());
      }
      catch(CATPPRAccessError e)
      {
        CATDocumentManager  mgr = CATDocumentManager.getDocumentManager( dialog );
        mgr.errorBox( e, "PPRNUIQuery", 2 );      
        
      }
      // The count area is shown for both success and failure messages.
      _wpfCount.setVisibility(true);
      if(count==-1)
      {
        _lblCount.setTitle(_lblCount.getNLS("ResKO","Count Failed."));
      }
      else
      {
      // Example: count 12 and text " bolt " give "12 object(s) found matching bolt." with the
      // default message text.
      Object[] arguments = {Integer.toString(count), _tfCriteria.getText().trim()};
        _lblCount.setTitle(MessageFormat.format(_lblCount.getNLS("ResOK","{0} object(s) found matching {1}."), arguments));
      }
      
    }
  }
  
  //===========================================================================================
  //
  // Customisation
  //
  //===========================================================================================

  //***************************************************************
  //***************************************************************
  public String getPersistable()
  {
    // Exposed as the strings "true" or "false" to match the string-based setter.
    return (_isPersistable) ? "true" : "false";

  }
  
  //***************************************************************
  //***************************************************************
  public void setPersistable(final String iPersistable)
  {
    // Only "true", in any letter case, gives true; null or any other text gives false. The new
    // value applies at the next initSearchPanel.
    _isPersistable = Boolean.valueOf(iPersistable).booleanValue();
  }
  
  //***************************************************************
  //***************************************************************
  public String getTypeFilter()
  {
    return _typeFilter;
  }
  
  //***************************************************************
  //***************************************************************
  public void setTypeFilter(final String iPPRTypeFilter)
  {
    // Takes effect the next time a type list is loaded, at init or on an environment change.
    _typeFilter = iPPRTypeFilter;
  }
  
  //***************************************************************
  //***************************************************************
  public String getCountVisible()
  {
    return (_isCountVisible) ? "true" : "false";

  }
  
  //***************************************************************
  //***************************************************************
  public void setCountVisible(final String iCountVisible)
  {
    // Parsed like setPersistable, and applied to the count button only in initSearchPanel.
    _isCountVisible = Boolean.valueOf(iCountVisible).booleanValue();
  }
  
  
}
