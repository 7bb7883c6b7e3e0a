/*
 * Builds a search criteria from a form in which the user picks an environment and a type in two
 * combo boxes and fills in attribute values, scoped to an optional root context. activate() runs
 * once: it hides the panel and asks AdapterServices to initialize the adapter, passing as strings
 * the names of the two callback methods below. On success the panel is shown and filled from a
 * restore helper in a cascade: environment list, then type list, then attribute frame. Selecting
 * an environment or a type re-runs the later steps of that cascade. getPPRCriteria turns the
 * current selections into "=" conditions joined by AND, and the Next, Count and Save actions all
 * build on it.
 */
package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaContext;
import com.lanvebex.PPRNBbase.query.PPRCriteriaServices;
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
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.pprgenericws.SelectExpression;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Enumeration;

public class PPRSimpleIdCardCriteriaZoneComponent extends PPRWidgetDialog implements ValidateFormItf
{
  public CATFrame _frame;
  public CATComboBox _cbEnvironment;
  public CATComboBox _cbType;
  public CATWebPartFrame _wpfAttributes;
  public CATFrame _frameAttributes;
  public CATLabel _lblContext;
  public CATTextField _tfContext;
  public CATButton _btCount, _btSave;
  public CATWebPartFrame _wpfCount;
  public CATLabel _lblCount;

  /**
   * Set through setAdapterID; it has to be set before activate, because activate passes it to
   * adapter initialization and every query built later uses it.
   */
  private String _adapter = null;
  /**
   * Makes activate do its work only once per instance, so later activations do not re-run adapter
   * initialization.
   */
  private boolean _hasBeenInit = false;
  /**
   * Filled by setPersistentID or setSelectExpression and read only in initSearchPanel, so it
   * affects the form only if it is set before adapter initialization completes.
   */
  private PPRCriteria _previousCriteria = null;
  /**
   * Holds the query root; initSearchPanel replaces it with the root held by the restore helper.
   */
  private PPRCriteriaContext _rootContext = null;
  /**
   * Read only in initSearchPanel, as is _isCountVisible, so changing either after initialization
   * does not change which buttons are visible.
   */
  private boolean _isPersistable = true;
  private String _typeFilter = null;
  private boolean _isCountVisible = true;
  
  /**
   * Created in activate; getPPRCriteria and the attribute rendering both use it to read and draw
   * the attribute editors inside _frameAttributes.
   */
  private PPRAttributesCriteriaView _attrView = null;


  public PPRSimpleIdCardCriteriaZoneComponent()
  { }

  public PPRSimpleIdCardCriteriaZoneComponent(CATDialog iFather, String iName)
  {
    super(iFather, iName, "PPRSimpleIdCardCriteriaForm");
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText("PPRSimpleIdCardCriteriaForm Constructed as a widget");
    // Check license
    iFather.checkProductLicense("W3N.prd");
    _hasBeenInit = false;
  }

  public void activate()
  {
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText("activate PPRSimpleIdCardCriteriaForm adapter" + _adapter);
    if (!_hasBeenInit)
    {
      _hasBeenInit = true;
      // widget is hidden until the adapter is initialized.
      setSearchPanelVisibility(false);
      _attrView = new PPRAttributesCriteriaView();
      String[] adapters = { _adapter };
      AdapterServices adapterServices = new AdapterServices();
      // Initializes the single adapter in _adapter and then calls back onAfterInitAdaptersOK or
      // onAfterInitAdaptersKO, whose names these strings match.
      adapterServices.checkAndInitAdapters(this, adapters, "onAfterInitAdaptersOK", "onAfterInitAdaptersKO");
    }
  }

  public void setSearchPanelVisibility(boolean isVisible)
  {
    _frame.setVisibility(isVisible);
  }

  public void onAfterInitAdaptersOK(String[] iAdapters)
  {
    setSearchPanelVisibility(true);
    initSearchPanel();
  }

  public void onAfterInitAdaptersKO(String[] iAdapters, CATPPRCtrlError iError)
  {
    // An error box appears only when an error object is supplied, with parameter 1 set to the
    // first adapter id; the widget is closed in every case.
    if (iError != null)
    {
      CATPPRWidgetError error = new CATPPRWidgetError(iError, "PPRNUIQuery", "check_error");
      if ((iAdapters != null) && (iAdapters.length > 0))
        error.setParameter(1, iAdapters[0]);
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(_cbEnvironment);
      docManager.errorBox(error, "PPRNUIQuery", 2);
    }
    processCloseNotification(_cbEnvironment.getSession());
  }

  public String getCtrlName()
  {
    return "Criteriazone";
  }

  /**
   * Defined the adapter id used to perform the query.<br>
   *
   * @param iAdapterID The adapter used to perform the query.<br>
   */
  public void setAdapterID(String iAdapterID)
  {
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText("PPRSimpleIdCardCriteriaForm setAdapterID=" + iAdapterID);
    _adapter = iAdapterID;
  }

  /**
   * Returns the adapter ID used to perform the query.<br>
   *
   * @return The adapter ID used to perform the query.<br>
   */
  public String getAdapterID()
  {
    return _adapter;
  }

  /**
   * Initialize the widget with a previous criteria.
   * <p/>
   *
   * @param iPersistentId the criteria persistent ID used to initialize the widget.
   */
  public void setPersistentID(String iPersistentId)
  {
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText("PPRSimpleIdCardCriteriaForm setPersistentID(" + iPersistentId + ")");
    // A null id is ignored, and a lookup that finds nothing keeps any criteria that was already
    // stored.
    if (iPersistentId != null)
    {
      PPRCriteria aPreviousCriteria = PPRRestoreCriteria.getCriteriaFromPersistentID(_frame.getSession(),
          iPersistentId);
      if (aPreviousCriteria != null)
        _previousCriteria = aPreviousCriteria;
    }
  }

  /**
   * Returns the persistent ID of the current selected criteria.
   * Always null for this widget.
   */
  public String getPersistentID()
  {
    return null;
  }

  /**
   * Serializes to XML a fresh criteria built from the current state of the form, so the expression
   * always reflects the current selections and never the restored criteria.
   */
  public SelectExpression getSelectExpression()
  {
    SelectExpression aRes = null;
    PPRCriteria aCriteria = getPPRCriteria();
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText("getSelectExpression : " + aCriteria);
    aRes = new SelectExpression(PPRCriteria.getXmlApplication().getXml(aCriteria, false));
    return aRes;
  }

  /**
   * Returns the PPRCriteria of the current selected one.
   * <p/>
   */
  public PPRCriteria getPPRCriteria()
  {
    // dump widget in PPRCriteria object
    // and return it
    String anEnv = _cbEnvironment.getSelection();
    String aType = _cbType.getSelection();
    // Uses the same query type number that onButtonSave sends as QueryType, so the saved query and
    // this criteria stay consistent.
    PPRCriteria aCriteria = new PPRCriteria(6);
    aCriteria.setAdapter(_adapter);
    aCriteria.setEnvironment(anEnv);
    aCriteria.setTypeName(aType);
    try
    {
      // The attribute definition is fetched again on every call; if the fetch fails the error is
      // only logged, and the criteria comes back with its adapter, environment and type but no
      // attribute conditions.
      PPRAttributesDefinitionIF aDef = PPRRestoreCriteria.getAttributesDefinition(_frame.getSession(), _adapter,
          anEnv, aType, "QUERY");
      // Each edited attribute value becomes one condition with the "=" operator.
      PPRCriteriaServices.addPPRCriteriaConditions(aCriteria, _attrView.getEditedAttributeValues(_frameAttributes, aDef), "=");
    }
    catch (CATPPRAccessError e)
    {
      System.err.println("PPRSimpleIdCardCriteriaZoneComponent.getPPRCriteria " + e.getMessage());
      PPRRestoreCriteria._trace.traceException("PPRSimpleIdCardCriteriaZoneComponent.getPPRCriteria", e);
    }

    aCriteria.setMultiOperator("AND");

    // add the root context
    if (_rootContext != null)
      aCriteria.addContext(new PPRCriteriaContext(_rootContext.getRoot()));

    return aCriteria;
  }

  public ActionDescription[] getSupportedActions()
  {
    return null;
  }

  /**
   * Initialize the widget with a previous criteria.
   * <p/>
   *
   * @param iSelectExpression the select expression holding the criteria used to initialize the widget.
   */
  public void setSelectExpression(SelectExpression iSelectExpression)
  {
    // A null expression is ignored; otherwise the stored criteria is replaced by the one parsed
    // from the expression's XML text.
    if (iSelectExpression != null)
      _previousCriteria = PPRCriteria.readCriteria(new StringReader(iSelectExpression.getValue()));
  }

  /**
   * Returns the root object used to perform the query.<br>
   *
   * @return The object used as query root.<br>
   */
  public String getRootContext()
  {
    return ((_rootContext == null) ? null : _rootContext.getRoot());
  }

  /**
   * Defined the root object used to perform the query.<br>
   *
   * @param iRootContext The object used to perform the query root.<br>
   */
  public void setRootContext(String iRootContext)
  {
    // A null root clears the context, and the label and text field are updated at once to match.
    _rootContext = ((iRootContext == null) ? null : new PPRCriteriaContext(iRootContext));
    displayRootContext();
  }

  /////////////////////////////////////////////////////////////////////////
  //            Private Business
  /////////////////////////////////////////////////////////////////////////

  /**
   * Initialize the widget the Environment combo box and the current query.
   */
  private void initSearchPanel()
  {
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText("initSearchPanel " + _previousCriteria);
    // The restore helper combines the adapter, the stored previous criteria and the current root
    // context, and it drives the whole restore cascade.
    PPRRestoreCriteria aRestoreCriteria = new PPRRestoreCriteria(_adapter, _previousCriteria, _rootContext, true);
    setRestoreCriteria(aRestoreCriteria);

    // hide/show options
    _btSave.setVisibility(_isPersistable);
    _btCount.setVisibility(_isCountVisible);
    _wpfCount.setVisibility(false);
  }

  private void setRestoreCriteria(PPRRestoreCriteria iRestoreCriteria)
  {
    try
    {
      // The environment step runs the type and attribute steps through its own calls; an access
      // error stops the chain, so setRootContext is skipped and the root display is not refreshed.
      setEnvironmentList(iRestoreCriteria);
      setRootContext(iRestoreCriteria);
    }
    catch (CATPPRAccessError e)
    {
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(_frame);
      docManager.errorBox(e, "PPRNUIQuery", 2);
    }
  }

  /*
   * Set the Environment combo box content and select the environment found in the
   * iRestoreCriteria object.
   */
  private void setEnvironmentList(PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError
  {
    PPRNLSStringArrayIF aListOfEnv = iRestoreCriteria.getEnvironmentList(_cbEnvironment.getSession());
    // set the env list => Populate the Environment ComboBox
    String selectedEnvInCriteria = iRestoreCriteria.getEnvironment();
    // Fills the combo box and returns the environment that is selected at the end, which then
    // decides the type list.
    String aSelectedEnv = iRestoreCriteria.processComboBox(_cbEnvironment, aListOfEnv, selectedEnvInCriteria);
    setTypeListFor(aSelectedEnv, iRestoreCriteria);
  }

  /*
   * Set the Type combo box content and select the type found in the
   * iRestoreCriteria object.
   */
  private void setTypeListFor(String iSelectedEnvironment, PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError
  {
    final String funcName = "setTypeListFor";
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText(funcName + " selectedEnvironment:" + iSelectedEnvironment);
    // set the type list
    PPRNLSStringArrayIF aListOfTypes = iRestoreCriteria.getTypeList(_cbType.getSession(), iSelectedEnvironment, _typeFilter);
    String selectedTypeInCriteria = iRestoreCriteria.getTypeName();
    String aSelectedType = iRestoreCriteria.processComboBox(_cbType, aListOfTypes, selectedTypeInCriteria);
    setAttributeListFor(iSelectedEnvironment, aSelectedType, iRestoreCriteria);

  }

  private void clearFrame()
  {
    // Every child editor is destroyed, so the next rendering starts from an empty frame.
    Enumeration anItem = _frameAttributes.getChildren();
    if (anItem != null)
      while (anItem.hasMoreElements())
        ((CATDialog)anItem.nextElement()).requestDestruction();
  }

  /*
   * Set the attribute frame content from the iRestoreCriteria object.
   * Attributes are only rendered, using the AttributesView, when the restore succeeded.
   */
  private void setAttributeListFor(String iSelectedEnv, String iSelectedType, PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError
  {
    final String funcName = "setAttributeListFor";
    if (PPRRestoreCriteria._trace.isTracing(1))
      PPRRestoreCriteria._trace.traceText(funcName + " selectedType:" + iSelectedType);
    // The frame is cleared even when the restore failed, and in that case it stays empty.
    clearFrame();
    // set the attributes list {name,operator,value}
    if (iRestoreCriteria.isRestoreSuccessfull())
    {
      PPRAttributesDefinitionIF aDef = iRestoreCriteria.getAttributesDefinition(_frame.getSession(), iSelectedEnv,
            iSelectedType, "QUERY");
      _attrView.renderInFrame(_frameAttributes, aDef, iRestoreCriteria.getAttributeValues());
    }
  }

  private void setRootContext(PPRRestoreCriteria iRestoreCriteria)
  {
    // Replaces any root set earlier through setRootContext(String) with the one held by the
    // restore helper.
    _rootContext = iRestoreCriteria.getRootContext();
    displayRootContext();
  }

  private void displayRootContext()
  {
    if (_rootContext == null)
    {
      _lblContext.setVisibility(false);
      _tfContext.setVisibility(false);
    }
    else
    {
      _lblContext.setVisibility(true);
      _tfContext.setVisibility(true);
      _tfContext.setText(_rootContext.getRootLabel());
    }
  }

  /////////////////////////////////////////////////////////////////////////
  //            CallBacks
  /////////////////////////////////////////////////////////////////////////

  public void onSelectEnvironment(CATDialog iDialog, CATNotification iNotification, Object iData)
  {
    String aSelectedEnv = _cbEnvironment.getSelection();
    // fill in Type ComboBox
    PPRRestoreCriteria aRestoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, true);
    try
    {
      setTypeListFor(aSelectedEnv, aRestoreCriteria);
    }
    catch (CATPPRAccessError e)
    {
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(iDialog);
      docManager.errorBox(e, "PPRNUIQuery", 2);
    }
    // have counter hidden
    _wpfCount.setVisibility(false);
  }

  public void onSelectType(CATDialog iDialog, CATNotification iNotification, Object iData)
  {
    String aSelectedEnv = _cbEnvironment.getSelection();
    String aSelectedType = _cbType.getSelection();
    // As in onSelectEnvironment, the helper has no previous criteria, so the attribute frame is
    // rebuilt without restored values.
    PPRRestoreCriteria aRestoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, true);
    // fill in Attribute table
    try
    {
      setAttributeListFor(aSelectedEnv, aSelectedType, aRestoreCriteria);
    }
    catch (CATPPRAccessError e)
    {
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(iDialog);
      docManager.errorBox(e, "PPRNUIQuery", 2);
    }

    // have counter hidden
    _wpfCount.setVisibility(false);
  }

  public boolean onCancelButton()
  {
    // close the widget
    return true;
  }

  /**
   * Validates the form in order: environment, then type, then at least one condition, and only the
   * first failure gets an error box. For example, with an environment and a type selected but
   * every attribute field left empty, the no_condition_error box appears and false is returned.
   */
  public boolean onNextButton()
  {
    // return true by default
    boolean aRes = true;

    String anEnv = _cbEnvironment.getSelection();
    String aType = _cbType.getSelection();
    PPRCriteria aCriteria = getPPRCriteria();
    // The criteria is built and optimized before the checks run, so the condition count is taken
    // from the optimized criteria.
    aCriteria.optimize();
    // Check that the user has perform some selection
    if (anEnv == null)
    {
      CATPPRWidgetError aError = new CATPPRWidgetError("PPRNUIQuery", "no_env_error");
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(_cbEnvironment);
      docManager.errorBox(aError, "PPRNUIQuery", 0);
      aRes = false;
    }
    else if (aType == null)
    {
      CATPPRWidgetError aError = new CATPPRWidgetError("PPRNUIQuery", "no_type_error");
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(_cbType);
      docManager.errorBox(aError, "PPRNUIQuery", 0);
      aRes = false;
    }
    else if (aCriteria.getNumConditions()==0)
    {
      CATPPRWidgetError aError = new CATPPRWidgetError("PPRNUIQuery", "no_condition_error");
      CATDocumentManager docManager = CATDocumentManager.getDocumentManager(_wpfAttributes);
      docManager.errorBox(aError, "PPRNUIQuery", 0);
      aRes = false;
    }
    return aRes;
  }

  public boolean onPreviousButton()
  {
    // return true by default
    return true;
  }


  public void onButtonSave(CATDialog iDialog, CATNotification iNotification, Object iData)
  {
    // get current PPRCriteria and put in Persistency Controller under registered ID
    PPRPersistencyQueryController.register(getWidgetID(), getPPRCriteria());

    // For adapter "A1" the text becomes "Action=Save/AdapterID=A1/QueryType=6/RegisterId="
    // followed by the encoded widget id.
    StringBuffer aBuffer = new StringBuffer("");
    //---> Action
    aBuffer.append("Action=Save");
    //---> Adapter
    aBuffer.append("/AdapterID=" + _adapter);
    //---> Query type
    aBuffer.append("/QueryType=6");
    //---> Encoded Registered ID
    aBuffer.append("/RegisterId=" + EncodeDecodeString.encode(getWidgetID()));

    CATDocumentManager docManager = CATDocumentManager.getDocumentManager(_btSave);
    docManager.stack("PPRPersistencyQueryForm", aBuffer.toString());
  }

  public void onButtonCount(CATDialog iDialog, CATNotification iNotification, Object iData)
  {
    // Counting runs only when the Next validation passes, so the user sees the same error boxes
    // that Next shows.
    if (onNextButton())
    {
      // -1 marks a failed count; it remains -1 when the access call throws, and the label then
      // shows the "ResKO" text.
      int aCount = -1;
      try
      {
        // A fresh criteria is built here, separate from the one checked by onNextButton.
        aCount = PPRRestoreCriteria.getQueryObjectsCount(iDialog.getSession(), _adapter, getPPRCriteria());
      }
      catch (CATPPRAccessError e)
      {
        CATDocumentManager aDocManager = CATDocumentManager.getDocumentManager(iDialog);
        aDocManager.errorBox(e, "PPRNUIQuery", 2);
      }
      _wpfCount.setVisibility(true);
      if (aCount == -1)
        _lblCount.setTitle(_lblCount.getNLS("ResKO", "Count Failed."));
      else
      {
        Object[] aParam = new Object[1];
        aParam[0] = Integer.toString(aCount);
        // Only {0} is supplied, the count.
        _lblCount.setTitle(MessageFormat.format(_lblCount.getNLS("ResOK", "{0} object(s) found."), aParam));
      }
    }
  }
  
  public String getPersistable(){
	  // The flags are exposed as the strings "true" or "false".
	  return ""+_isPersistable;
  }
  
  public void setPersistable(String iBool){
	  // Boolean.valueOf gives true only for "true" in any letter case, so null or any other text
	  // turns the option off.
	  _isPersistable = Boolean.valueOf(iBool);
  }
  
  public String getTypeFilter(){
	  return _typeFilter;
  }
  
  public void setTypeFilter(String iFilter){
	  // Takes effect the next time a type list is built, through setTypeListFor.
	  _typeFilter = iFilter;
  }
  
  public String getCountVisible(){
	  return ""+_isCountVisible;
  }
  
  public void setCountVisible(String iBool){
	  _isCountVisible = Boolean.valueOf(iBool);
  }
}
