/*
 * Builds a query from user choices: an environment, a type, and attribute conditions joined by AND
 * or OR. The result comes out as a PPRCriteria or as an XML select expression. On first activation
 * the widget checks its adapter and, on success, fills a chain of combo boxes where each selection
 * feeds the next: environment to type list, type to attribute list and condition table, attribute
 * to operator list, then operator to operand editor. Selection callbacks rerun the rest of that
 * chain with a fresh PPRRestoreCriteria. The table model owns the condition list, which the add,
 * update, remove, count and save handlers read or change.
 */
package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBbase.attributes.PPRAttributes;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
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
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.pprgenericws.SelectExpression;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Query criteria widget: environment, type and attribute conditions combined with AND/OR.
 * <pre>
 * description of properties :
 * 	 - persistable : true displays the save button.
 * 	 - countVisible : true displays the count button.
 * 	 - typeFilter : filter applied to the type list.
 * </pre>
 */

public class PPRIntermediateCriteriaZoneComponent extends PPRWidgetDialog implements ValidateFormItf {

    /**
     * These public widget fields are dereferenced without null checks from activate onward, so
     * they must be bound before the widget is activated.
     */
    public CATFrame _frame;
    public CATComboBox _cbEnvironment;
    public CATComboBox _cbType;
    public CATComboBox _cbAttribute;
    public CATComboBox _cbOperator;
    /**
     * Holds the operand editor; clearFrame destroys its children and _attrView renders a new
     * editor into it.
     */
    public CATFrame _frameOperand;
    /**
     * Shows the conditions through _tableModel, which activate installs as its key model.
     */
    public CATTable _tableCriteria;
    /**
     * AND/OR choice; getPPRCriteria copies its selection into the criteria as the multi-operator.
     */
    public CATComboBox _cbMultiOperator;
    /**
     * Label and text field for the root context, both hidden while _rootContext is null.
     */
    public CATLabel _lblContext;
    public CATTextField _tfContext;
    public CATButton _btCount;
    public CATButton _btSave;
    /**
     * Shows the last count; every change to environment, type or conditions hides it so a stale
     * count is not left on screen.
     */
    public CATWebPartFrame _wpfCount;
    public CATLabel _lblCount;

    /**
     * Adapter identifier, given to the adapter check and to every PPRRestoreCriteria; null until
     * setAdapterID is called.
     */
    private String _adapter = null;
    /**
     * Guards the one-time setup in activate, so later activations do nothing.
     */
    private boolean _hasBeenInit = false;
    /**
     * Created in activate; getPPRCriteria and the handlers dereference it, so they fail with a
     * NullPointerException if run earlier.
     */
    private PPRCriteriaTableModel _tableModel = null;
    /**
     * Criteria to restore on first display, set by setPersistentID or setSelectExpression and read
     * only once, by initSearchPanel.
     */
    private PPRCriteria _previousCriteria = null;
    /**
     * Root context; it is passed to every PPRRestoreCriteria and, when set, added to the criteria
     * that getPPRCriteria builds.
     */
    private PPRCriteriaContext _rootContext = null;
    /**
     * Property defaults: the save and count buttons are shown and no type filter is applied;
     * initSearchPanel applies the button settings.
     */
    private boolean _isPersistable = true;
    private String _typeFilter = null;
    private boolean _isCountVisible = true;
    private PPRAttributesCriteriaView _attrView = null;

    public PPRIntermediateCriteriaZoneComponent() {
        super();
    }

    /**
     * Lays out the widget from PPRIntermediateCriteriaForm and runs the parent's license check;
     * models and lists are built later, in activate.
     */
    public PPRIntermediateCriteriaZoneComponent(CATDialog parent, String iKey) {
        super(parent, iKey, "PPRIntermediateCriteriaForm");
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("PPRIntermediateCriteriaForm Constructed as a widget");
        parent.checkProductLicense("W3N.prd");
        _hasBeenInit = false;
    }

    @Override
    public void activate() {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("activate PPRIntermediateCriteriaForm adapter" + _adapter);
        // One-time setup; the search panel stays hidden until the adapter check answers through
        // one of the two callbacks below.
        if (!_hasBeenInit) {
            _hasBeenInit = true;
            setSearchPanelVisibility(false);
            _attrView = new PPRAttributesCriteriaView();
            _tableModel = new PPRCriteriaTableModel(_tableCriteria);
            _tableCriteria.setKeyModel(_tableModel);
            _tableCriteria.setToolbar(_tableModel.getContextualMenu(null, -1));
            String[] adapters = {
                _adapter
            };
            // The two strings name the callback methods of this class, so renaming either method
            // needs the matching string changed; _adapter must already be set here.
            new AdapterServices().checkAndInitAdapters(this, adapters, "onAfterInitAdaptersOK", "onAfterInitAdaptersKO");
        }
    }

    public void setSearchPanelVisibility(boolean bool) {
        _frame.setVisibility(bool);
    }

    /**
     * Adapter check succeeded: show the panel, then fill the combo chain and the condition table.
     */
    public void onAfterInitAdaptersOK(String[] adaptersInfo) {
        setSearchPanelVisibility(true);
        initSearchPanel();
    }

    /**
     * Adapter check failed: shows an error box naming the first adapter when one is given, then
     * closes the widget even if err is null.
     */
    public void onAfterInitAdaptersKO(String[] adaptersInfo, CATPPRCtrlError err) {
        if (err != null) {
            CATPPRWidgetError wErr = new CATPPRWidgetError(err, "PPRNUIQuery", "check_error");
            if (adaptersInfo != null && adaptersInfo.length > 0) wErr.setParameter(1, adaptersInfo[0]);
            CATDocumentManager.getDocumentManager(_cbEnvironment).errorBox(wErr, "PPRNUIQuery", 2);
        }
        processCloseNotification(_cbEnvironment.getSession());
    }

	@Override
	public String getCtrlName() {
		return "Criteriazone";
	}
    
    /**
     * Call before activate; the value is captured into the adapter array there and used for every
     * later restore and query.
     */
    public void setAdapterID(String newAdapter) {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("PPRIntermediateCriteriaForm setAdapterID=" + newAdapter);
        _adapter = newAdapter;
    }

    public String getAdapterID() {
        return _adapter;
    }

    /**
     * A null ID, or one that yields no stored criteria, leaves _previousCriteria unchanged; the
     * value only takes effect if set before the first initSearchPanel.
     */
    public void setPersistentID(String newID) {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("PPRIntermediateCriteriaForm setPersistentID(" + newID + ")");
        if (newID != null) {
            PPRCriteria previousCriteria = PPRRestoreCriteria.getCriteriaFromPersistentID(_frame.getSession(), newID);
            if (previousCriteria != null) _previousCriteria = previousCriteria;
        }
    }

    public String getPersistentID() {
        return null;
    }

    /**
     * Serializes the criteria from getPPRCriteria to XML (second argument false) and wraps it as a
     * select expression.
     */
    public SelectExpression getSelectExpression() {
        SelectExpression result = null;
        PPRCriteria criteria = getPPRCriteria();
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("getSelectExpression : " + criteria);
        result = new SelectExpression(PPRCriteria.getXmlApplication().getXml(criteria, false));
        return result;
    }

    /**
     * Optimizes the table model's criteria in place, then stamps adapter, environment, type and
     * AND/OR onto it. For example, environment E1, type T and OR give a criteria with those three
     * values plus the table's conditions.
     */
    public PPRCriteria getPPRCriteria() {
        String environment = _cbEnvironment.getSelection();
        _cbType.getSelection();
        PPRCriteria result = _tableModel.getCriteria();
        result.optimize();
        result.setAdapter(_adapter);
        result.setEnvironment(environment);
        result.setTypeName(_cbType.getSelection());
        result.setMultiOperator(_cbMultiOperator.getSelection());
        if (_rootContext != null && result.getNumContexts() == 0) {
            // The table model's criteria is kept between calls, so the context built from the root
            // string is added only once.
            result.addContext(new PPRCriteriaContext(_rootContext.getRoot()));
        }
        return result;
    }

    public ActionDescription[] getSupportedActions() {
        return null;
    }

    /**
     * A null argument is ignored; otherwise the XML is parsed into the criteria restored at first
     * display.
     */
    public void setSelectExpression(SelectExpression iArg) {
        if (iArg != null) {
            _previousCriteria = PPRCriteria.readCriteria(new StringReader(iArg.getValue()));
        }
    }

    public String getRootContext() {
        return _rootContext == null ? null : _rootContext.getRoot();
    }

    /**
     * A null root clears the context and hides its label and field; otherwise the field shows the
     * root's label.
     */
    public void setRootContext(String iRoot) {
        _rootContext = iRoot == null ? null : new PPRCriteriaContext(iRoot);
        displayRootContext();
    }

    /**
     * Restores the panel from _previousCriteria and the root context, then applies the persistable
     * and countVisible properties and hides the count frame.
     */
    private void initSearchPanel() {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("initSearchPanel " + _previousCriteria);
        setRestoreCriteria(new PPRRestoreCriteria(_adapter, _previousCriteria, _rootContext, true));
        _btSave.setVisibility(_isPersistable);
        _btCount.setVisibility(_isCountVisible);
        _wpfCount.setVisibility(false);
    }

    /**
     * An access error stops the chain where it occurs and shows one error box; if filling the
     * environment list fails, the root context is also left as it was.
     */
    private void setRestoreCriteria(PPRRestoreCriteria iRestoreCriteria) {
        try {
            setEnvironmentList(iRestoreCriteria);
            setRootContext(iRestoreCriteria);
        } catch (CATPPRAccessError err) {
            CATDocumentManager.getDocumentManager(_frame).errorBox(err, "PPRNUIQuery", 2);
        }
    }

    /**
     * The selection that processComboBox returns for the environment combo, with the restored
     * environment as default, drives the type list.
     */
    private void setEnvironmentList(PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError {
        PPRNLSStringArrayIF envList = iRestoreCriteria.getEnvironmentList(_cbEnvironment.getSession());
        String defaultEnv = iRestoreCriteria.getEnvironment();
        String selectedEnvironment = iRestoreCriteria.processComboBox(_cbEnvironment, envList, defaultEnv);
        setTypeListFor(selectedEnvironment, iRestoreCriteria);
    }

    /**
     * Lists types for the environment through _typeFilter, then fills the attribute list before
     * loading the condition table for the selected type.
     */
    private void setTypeListFor(String iSelectedEnvironment, PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("setTypeListFor selectedEnvironment:" + iSelectedEnvironment);
        PPRNLSStringArrayIF typeList = iRestoreCriteria.getTypeList(_cbType.getSession(), iSelectedEnvironment, _typeFilter);
        String defaultType = iRestoreCriteria.getTypeName();
        String selectedType = iRestoreCriteria.processComboBox(_cbType, typeList, defaultType);
        setAttributeListFor(iSelectedEnvironment, selectedType, iRestoreCriteria);
        setConditionList(iSelectedEnvironment, selectedType, iRestoreCriteria);
    }

    /**
     * Attribute names come from the QUERY definition; a null definition gives an empty array, and
     * no default attribute is passed.
     */
    private void setAttributeListFor(String iSelectedEnvironment, String iSelectedType, PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("setAttributeListFor selectedType:" + iSelectedType);
        PPRAttributesDefinitionIF attrDef = iRestoreCriteria.getAttributesDefinition(_cbAttribute.getSession(), iSelectedEnvironment,
                iSelectedType, "QUERY");
        Vector<PPRNLSStringIF> attrVector = new Vector<PPRNLSStringIF>();
        if (attrDef != null) {
            int nbAttr = attrDef.getAttributesCount();
            for (int i = 0; i < nbAttr; i++) {
                attrVector.addElement(attrDef.getAttributeName(i));
            }
        }
        PPRNLSStringIF[] attrList = new PPRNLSStringIF[attrVector.size()];
        attrVector.copyInto(attrList);
        String selectedAttribute = iRestoreCriteria.processComboBox(_cbAttribute, attrList, null);
        setOperatorListFor(iSelectedEnvironment, iSelectedType, selectedAttribute, iRestoreCriteria, null, null);
    }

    /**
     * When no attribute is selected or its name is not in the definition, the operator list is
     * null and index -1 reaches the operand editor.
     */
    private void setOperatorListFor(String iSelectedEnvironment, String iSelectedType, String iSelectedAttribute,
                                    PPRRestoreCriteria iRestoreCriteria, String iDefaultOperator, String iDefaultOperand) throws CATPPRAccessError {
        if (PPRRestoreCriteria._trace.isTracing(1))
            PPRRestoreCriteria._trace.traceText("setOperatorListFor selectedAttribute:" + iSelectedAttribute);
        PPRNLSStringArrayIF oprList = null;
        PPRAttributesDefinitionIF attrDef = iRestoreCriteria.getAttributesDefinition(_cbOperator.getSession(), iSelectedEnvironment,
                iSelectedType, "QUERY");
        int index = -1;
        if ((iSelectedAttribute != null) && (attrDef != null)) {
            index = PPRAttributes.getAttributeIndex(attrDef, iSelectedAttribute);
            if (index != -1) oprList = attrDef.getAttributeOperators(index);
        }
        iRestoreCriteria.processComboBox(_cbOperator, oprList, iDefaultOperator);
        setOperandEditor(iSelectedEnvironment, iSelectedType, index, iDefaultOperand, iRestoreCriteria);
    }

    /**
     * Requests destruction of every child of the operand frame; a null enumeration means there is
     * nothing to remove.
     */
    private void clearFrame() {
        Enumeration children = _frameOperand.getChildren();
        if (children != null) {
            while (children.hasMoreElements()) {
                ((CATDialog) children.nextElement()).requestDestruction();
            }
        }
    }

    /**
     * The old editor is always cleared, but a new one is rendered only when the restore succeeded,
     * so a failed restore leaves the frame empty.
     */
    private void setOperandEditor(String iSelectedEnvironment, String iSelectedType, int iIndex, String iDefaultOperand,
                                  PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError {
        PPRAttributesDefinitionIF attrDef = iRestoreCriteria.getAttributesDefinition(_cbOperator.getSession(),
                iSelectedEnvironment, iSelectedType, "QUERY");
        clearFrame();
        if (iRestoreCriteria.isRestoreSuccessfull()) _attrView.renderInFrame(_frameOperand, attrDef, iIndex, iDefaultOperand);
    }

    private void setConditionList(String iSelectedEnvironment, String iSelectedType,
                                  PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError {
        // The return value of getCriteria is not used; the table model reads the criteria from
        // iRestoreCriteria itself.
        iRestoreCriteria.getCriteria();
        _tableModel.setCriteriaFor(_adapter, iSelectedEnvironment, iSelectedType, iRestoreCriteria);
        setMultiOperatorFor(iRestoreCriteria);
    }

    /**
     * Offers exactly two entries, AND and OR, with localized labels; the restored multi-operator
     * is the default.
     */
    private void setMultiOperatorFor(PPRRestoreCriteria iRestoreCriteria) {
        PPRNLSStringIF[] nlsString = new PPRNLSStringIF[2];
        nlsString[0] = new PPRNLSString("AND", _cbMultiOperator.getNLS("And", "AND"));
        nlsString[1] = new PPRNLSString("OR", _cbMultiOperator.getNLS("Or", "OR"));
        String defaultOperator = iRestoreCriteria.getMultiOperator();
        iRestoreCriteria.processComboBox(_cbMultiOperator, nlsString, defaultOperator);
    }

    /**
     * Takes the root context from the restore object, replacing the field, and updates its
     * display.
     */
    private void setRootContext(PPRRestoreCriteria iRestoreCriteria) {
        _rootContext = iRestoreCriteria.getRootContext();
        displayRootContext();
    }

    private void displayRootContext() {
        if (_rootContext == null) {
            _lblContext.setVisibility(false);
            _tfContext.setVisibility(false);
        } else {
            _lblContext.setVisibility(true);
            _tfContext.setVisibility(true);
            _tfContext.setText(_rootContext.getRootLabel());
        }
    }

    /**
     * Reruns the chain from the type list with no previous criteria, then clears all conditions
     * and hides the count, even after an access error.
     */
    public void onSelectEnvironment(CATDialog iDlg, CATNotification iNot, Object iObj) {
        String selectedEnvironment = _cbEnvironment.getSelection();
        PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, true);
        try {
            setTypeListFor(selectedEnvironment, restoreCriteria);
        } catch (CATPPRAccessError err) {
            CATDocumentManager.getDocumentManager(iDlg).errorBox(err, "PPRNUIQuery", 2);
        }
        _tableModel.removeAllConditions();
        _wpfCount.setVisibility(false);
    }

    /**
     * Refills attributes and the condition table for the new type, then removes all conditions so
     * none from the former type remain.
     */
    public void onSelectType(CATDialog iDlg, CATNotification iNot, Object iObj) {
        String selectedEnvironment = _cbEnvironment.getSelection();
        String selectedType = _cbType.getSelection();
        PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, true);
        try {
            setAttributeListFor(selectedEnvironment, selectedType, restoreCriteria);
            setConditionList(selectedEnvironment, selectedType, restoreCriteria);
        } catch (CATPPRAccessError err) {
            CATDocumentManager.getDocumentManager(iDlg).errorBox(err, "PPRNUIQuery", 2);
        }
        _tableModel.removeAllConditions();
        _wpfCount.setVisibility(false);
    }

    /**
     * Only the operator list and operand editor are refreshed; existing conditions are kept.
     */
    public void onSelectAttribute(CATDialog iDlg, CATNotification iNot, Object iObj) {
        String selectedEnvironment = _cbEnvironment.getSelection();
        String selectedType = _cbType.getSelection();
        String selectedAttribute = _cbAttribute.getSelection();
        PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, true);
        try {
            restoreCriteria.getAttributesDefinition(iDlg.getSession(), selectedEnvironment, selectedType, "QUERY");
            setOperatorListFor(selectedEnvironment, selectedType, selectedAttribute, restoreCriteria, null, null);
        } catch (CATPPRAccessError err) {
            CATDocumentManager.getDocumentManager(iDlg).errorBox(err, "PPRNUIQuery", 2);
        }
    }

    /**
     * The notification is assumed to be a CATMenuNotification; commands other than Remove and
     * RemoveAll are ignored, and each removal is followed by a table refresh.
     */
    public void onCommandOnCondition(CATDialog iDlg, CATNotification iNot, Object iObj) {
        String cmd = ((CATMenuNotification) iNot).getCommand();
        if (PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("onCommandOnCondition : " + cmd);
        if (cmd.equals("Remove")) {
            _tableModel.removeSelectedCondition();
            _tableModel.refreshContent();
        } else if (cmd.equals("RemoveAll")) {
            _tableModel.removeAllConditions();
            _tableModel.refreshContent();
        }
    }

    public void onActionOnCondition(CATDialog iDlg, CATNotification iNot, Object iObj) {
        editCondition();
    }

    /**
     * Loads the selected condition into the editors: its attribute becomes the combo default
     * through a null list, and its operator and operand become defaults for the operator list and
     * operand editor. Nothing happens without a selected row.
     */
    private void editCondition() {
        PPRCriteriaCondition selectedCondition = _tableModel.getSelectedCondition();
        if (selectedCondition != null) {
            PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, false);
            String selectedEnvironment = _cbEnvironment.getSelection();
            String selectedType = _cbType.getSelection();
            String defaultAttribute = selectedCondition.getAttributeName();
            String selectedAttribute = restoreCriteria.processComboBox(_cbAttribute, (PPRNLSStringIF[]) null, defaultAttribute);
            try {
                restoreCriteria.getAttributesDefinition(_frame.getSession(), selectedEnvironment, selectedType, "QUERY");
                setOperatorListFor(selectedEnvironment, selectedType, selectedAttribute, restoreCriteria,
                        selectedCondition.getOperator(), selectedCondition.getOperand());
            } catch (CATPPRAccessError err) {
                CATDocumentManager.getDocumentManager(_frame).errorBox(err, "PPRNUIQuery", 2);
            }
        }
    }

    /**
     * Reads attribute, operator and the edited operand, then either appends (append true) or
     * updates the selected row. In update mode with no selected row nothing happens and no error
     * appears. Checks run in order (attribute, operator, empty operand), and only the first
     * failure is reported.
     */
    private void updateCondition(boolean append) throws CATPPRAccessError {
        PPRRestoreCriteria restoreCriteria = new PPRRestoreCriteria(_adapter, null, _rootContext, false);
        String selectedEnvironment = _cbEnvironment.getSelection();
        String selectedType = _cbType.getSelection();
        String selectedAttribute = _cbAttribute.getSelection();
        PPRAttributesDefinitionIF attrDef = restoreCriteria.getAttributesDefinition(_frameOperand.getSession(), selectedEnvironment,
                selectedType, "QUERY");
        int index = PPRAttributes.getAttributeIndex(attrDef, selectedAttribute);
        String selectedOperator = _cbOperator.getSelection();
        String selectedOperand = PPRCriteriaServices.convertAttributeValueToString(
                _attrView.getEditedAttributeValue(_frameOperand, attrDef, index));
        String[] selectedConditions = _tableCriteria.getSelectedKeys();
        if (append || ((selectedConditions != null) && (selectedConditions.length > 0))) {
            if (selectedAttribute == null) {
                CATPPRWidgetError wErr = new CATPPRWidgetError("PPRNUIQuery", "no_attribute_error");
                CATDocumentManager.getDocumentManager(_cbAttribute).errorBox(wErr, "PPRNUIQuery", 0);
            } else if (selectedOperator == null) {
                CATPPRWidgetError wErr = new CATPPRWidgetError("PPRNUIQuery", "no_operator_error");
                CATDocumentManager.getDocumentManager(_cbOperator).errorBox(wErr, "PPRNUIQuery", 0);
            } else if (selectedOperand.length() == 0) {
                CATPPRWidgetError wErr = new CATPPRWidgetError("PPRNUIQuery", "no_operand_error");
                CATDocumentManager.getDocumentManager(_frameOperand).errorBox(wErr, "PPRNUIQuery", 0);
            } else {
                if (append) _tableModel.addCondition(selectedAttribute, selectedOperator, selectedOperand);
                else _tableModel.updateCondition(selectedAttribute, selectedOperator, selectedOperand);
                _tableModel.refreshContent();
                _wpfCount.setVisibility(false);
            }
        }
    }

    /**
     * Adds a new condition from the current editors; access errors show an error box.
     */
    public void onButtonAdd(CATDialog iDlg, CATNotification iNot, Object iObj) {
        try {
            updateCondition(true);
        } catch (CATPPRAccessError err) {
            CATDocumentManager.getDocumentManager(iDlg).errorBox(err, "PPRNUIQuery", 2);
        }
    }

    /**
     * Replaces the selected condition with the current editor values; access errors show an error
     * box.
     */
    public void onButtonUpdate(CATDialog iDlg, CATNotification iNot, Object iObj) {
        try {
            updateCondition(false);
        } catch (CATPPRAccessError err) {
            CATDocumentManager.getDocumentManager(iDlg).errorBox(err, "PPRNUIQuery", 2);
        }
    }

    /**
     * Leaving the form backward or by cancel is always allowed.
     */
    public boolean onCancelButton() {
        return true;
    }

    /**
     * Requires an environment, a type and at least one condition left after the model's criteria
     * is optimized in place; only the first missing item is reported. The count handler reuses
     * this check.
     */
    public boolean onNextButton() {
        boolean inputDataIsValid = true;
        String environment = _cbEnvironment.getSelection();
        String type = _cbType.getSelection();
        PPRCriteria criteria = _tableModel.getCriteria();
        criteria.optimize();
        if (environment == null) {
            CATPPRWidgetError wErr = new CATPPRWidgetError("PPRNUIQuery", "no_env_error");
            CATDocumentManager.getDocumentManager(_cbEnvironment).errorBox(wErr, "PPRNUIQuery", 0);
            inputDataIsValid = false;
        } else if (type == null) {
            CATPPRWidgetError wErr = new CATPPRWidgetError("PPRNUIQuery", "no_type_error");
            CATDocumentManager.getDocumentManager(_cbType).errorBox(wErr, "PPRNUIQuery", 0);
            inputDataIsValid = false;
        } else if (criteria.getNumConditions() == 0) {
            CATPPRWidgetError wErr = new CATPPRWidgetError("PPRNUIQuery", "no_condition_error");
            CATDocumentManager.getDocumentManager(_tableCriteria).errorBox(wErr, "PPRNUIQuery", 0);
            inputDataIsValid = false;
        }
        return inputDataIsValid;
    }

    public boolean onPreviousButton() {
        return true;
    }

    public void onButtonSave(CATDialog iDlg, CATNotification iNot, Object iObj) {
        // Register the current query under the widget identifier, then stack the
        // PPRPersistencyQueryForm wizard; its argument string carries everything
        // the wizard needs to save the query.
        PPRPersistencyQueryController.register(getWidgetID(), getPPRCriteria());
        // With adapter A1 the arguments read Action=Save/AdapterID=A1/QueryType=2/RegisterId=
        // followed by the encoded widget ID.
        String args = "";
        args += "Action=Save";
        args += "/AdapterID=" + _adapter;
        args += "/QueryType=" + 2;
        args += "/RegisterId=" + EncodeDecodeString.encode(getWidgetID());
        CATDocumentManager.getDocumentManager(_btSave).stack("PPRPersistencyQueryForm", args);
    }

    /**
     * Counts only when onNextButton passes; -1 marks failure, so an access error shows its box and
     * then "Count Failed."
     */
    public void onButtonCount(CATDialog iDlg, CATNotification iNot, Object iObj) {
        if (onNextButton()) {
            int result = -1;
            try {
                result = PPRRestoreCriteria.getQueryObjectsCount(iDlg.getSession(), _adapter, getPPRCriteria());
            } catch (CATPPRAccessError err) {
                CATDocumentManager.getDocumentManager(iDlg).errorBox(err, "PPRNUIQuery", 2);
            }
            // render result in wpf
            _wpfCount.setVisibility(true);
            if (result == -1) {
                _lblCount.setTitle(_lblCount.getNLS("ResKO", "Count Failed."));
            } else {
                Object[] arg = new Object[1];
                arg[0] = Integer.toString(result);
                // Only {0} receives a value, the count, e.g. 12 gives "12 object(s) found."
                String mess = MessageFormat.format(_lblCount.getNLS("ResOK", "{0} object(s) found."), arg);
                _lblCount.setTitle(mess);
            }
        }
    }

    // ----------------------- properties visible

    public String getPersistable() {
        // Returns "true" or "false".
        return "" + _isPersistable;
    }

    public void setPersistable(String arg) {
        // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
        // hides the save button at the next initSearchPanel.
        _isPersistable = Boolean.valueOf(arg).booleanValue();
    }

    public String getTypeFilter() {
        return _typeFilter;
    }

    /**
     * Passed to getTypeList each time the type list is rebuilt; null means no filter argument.
     */
    public void setTypeFilter(String arg) {
        _typeFilter = arg;
    }

    public String getCountVisible() {
        return "" + _isCountVisible;
    }

    public void setCountVisible(String arg) {
        // Same parsing as setPersistable; anything but "true" hides the count button.
        _isCountVisible = Boolean.valueOf(arg).booleanValue();
    }
}
