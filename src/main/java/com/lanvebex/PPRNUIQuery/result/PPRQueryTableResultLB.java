package com.lanvebex.PPRNUIQuery.result;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.adapter.AdapterServices;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATToolbar;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.pprgenericws.SelectExpression;

import java.io.StringReader;

/**
 * Dialog showing query results in a key table; the table model is built only after the adapter
 * check succeeds in activate().
 */
public class PPRQueryTableResultLB extends PPRWidgetDialog {

	private static CATIMonitor _trace = CATMonitorManager.get("PPRNUIQuery");

	public PPRQueryTableResultLB(CATDialog iParent, String iName) {
		super(iParent, iName, "PPRQueryTableResultLB");
	}
	
	/**
	 * Returns the name of the control.
	 * @return the NLS resource ID of the control name.
	 */
	public String getCtrlName() {
		return "TableResult";
	}

    /**
     * Returns the list of actions to configure (add, update or remove).
     * <pre>
     * This implementation does not declare any sets of actions.
     * </pre>
     * @return the list of actions to configure (add, update or remove) or null if undefined.
     */
    public ActionDescription[] getSupportedActions() {
    	return null;
    }
    
    /**
     * No-argument constructor; leaves the adapter ID and select expression null until the setters
     * run.
     */
    public PPRQueryTableResultLB() {	// LB RTTI
		// Nothing to do. Real stuff will be done after.
	}

	protected void listenDestroyEvent() {
		if (_trace.isTracing(1)) {
			_trace.traceText("PPRQueryTableResultLB.listenDestroyEvent");
		}
		// The table model is cleared only after the parent has handled the destroy event; it is
		// null if the adapter check never succeeded.
		super.listenDestroyEvent();

   	    // Do release result model memory cache and other table model resources.
   	    if (_tableModel != null) {
   	    	_tableModel.clearModel();
   	    }
	}

	public void setAdapterID(String iAdapterID) {
		_adapterID = iAdapterID;
	}
	public void setSelectExpression(SelectExpression iSelectExpression) {
		_selectExpression = iSelectExpression;
	}

	/**
	 * Returns the first selected key only; an empty string, not null, when nothing is selected.
	 */
	public String getSelectedUID() {
		String oUID = "";
		String[] keys = _table.getSelectedKeys();
		if (keys != null && keys.length > 0) {
			oUID = keys[0];
		}

		if (_trace.isTracing(1)) {
			_trace.traceText("PPRQueryTableResultLB.getSelectedUID="+oUID);
		}

		return oUID;
	}
	
    public void activate() {
    	super.activate();

    	// The adapter check is asynchronous and calls back by method name, so both callback
    	// methods must keep the names passed here.
    	String[] adaptersID = {_adapterID};
    	(new AdapterServices()).checkAndInitAdapters(this
    			, adaptersID
    			, "onAfterInitAdaptersOK", "onAfterInitAdaptersKO");
    }

	public void onAfterInitAdaptersOK(String[] iAdaptersID) {
		initResultPanel();
	}
	/**
	 * On failure the dialog is closed even when no error is given; the error box is shown only
	 * when one is.
	 */
	public void onAfterInitAdaptersKO(String[] iAdaptersID, CATPPRCtrlError iError) {
    	if (iError != null) {
	    	CATPPRWidgetError exception = new CATPPRWidgetError(iError, "PPRNUIQuery", "check_error");
	    	// Only the first adapter ID is put into the message, as parameter 1.
	    	if (iAdaptersID != null && iAdaptersID.length > 0)
	    		exception.setParameter(1, iAdaptersID[0]);
	    	CATDocumentManager documentManager = CATDocumentManager.getDocumentManager(_table);
	    	documentManager.errorBox(exception, "PPRNUIQuery", 2);
    	}
        processCloseNotification(_table.getSession());
	}

	/**
	 * With no select expression the criteria stay null, so the model has no columns and no rows.
	 */
	private void initResultPanel() {
		PPRCriteria criteria = null;
    	if (_selectExpression != null)
    		criteria = PPRCriteria.readCriteria(new StringReader(_selectExpression.getValue()));
    	_frameActionsOnType.setVisibility(false);
		// The model is rebuilt on every successful check, replacing any earlier one without
		// clearing it.
		_tableModel = new PPRQueryTableResultModel(_table, _adapterID, criteria);
		_tableModel.initModel();
		_table.setKeyModel(_tableModel);
	}
	
	public CATTable  _table;
	public CATFrame  _frame;
	// Frame Actions by type.
   	public CATFrame   _frameActionsOnType;
   	public CATToolbar _tlbActionsOnType;
   	
	private PPRQueryTableResultModel _tableModel = null;
	private String _adapterID = null;
	private SelectExpression _selectExpression = null;
    	
}
