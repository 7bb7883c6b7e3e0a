package com.lanvebex.PPRNUIQuery.tabs;

import com.lanvebex.PPRNBbase.interfaces.PPRActivateIF;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTabPage;
import com.lanvebex.catjdialog.CATUserDialog;

/**
  * Controller that allow to get an user dialog in a frame.
  */
public class PPRTabDialogController extends CATUserDialog 
{
	// internal members
	public CATFrame _frame;
	/**
	 * Frame where the query dialog is placed; it is read by the tabs controller via getWorkarea.
	 */
	public CATFrame _workarea;
	private String _tabName = null;

	/** Constructor */
	public PPRTabDialogController(){
         super();
	}

	/** Constructor */
	 public PPRTabDialogController(CATDialog iParent,String iName){
         super(iParent,iName,"PPRTabDialog");
	}

	/**
	 * Activate the user dialog
	 */
	public void activateDialog(CATDialog iDialog)
	{
		// Special handling for widget query dialogs.
		if (iDialog instanceof PPRWidgetDialog)
		{
			PPRWidgetDialog  pprwq = (PPRWidgetDialog)iDialog;
			pprwq.setIsOnTop(false);
			// The close notification of the embedded dialog removes the tab named by setTabName;
			// that name must be set before the user can close.
			pprwq.addCallback(pprwq.getCloseNotification(), this, "onButtonClose", null);
		}
		if (iDialog instanceof PPRActivateIF)
		{
			((PPRActivateIF)iDialog).activate();
		}
	}

	/**
	 * Callback that handle the click on a close button of a tab
	 */
	public void onButtonClose(CATDialog iNotifier, CATNotification iNotification,Object iUserData)
	{
		// Null if no tab page is an ancestor of the notifier, which makes the next line throw.
		CATTabPage tp = getParentTabPage(iNotifier);

		tp.removeAndDestroyTab(_tabName);
		if( tp.getTabCount() == 0 )
		{
			// Workaround 
			// If tab page has none widget, request fails
			tp.addTab("x");
			CATFrame uiTabPageFrame = new CATFrame(tp,"x");
			tp.setSelection("x");
			tp.removeAndDestroyTab("x");
			uiTabPageFrame.requestDestruction();
			tp.setSelection(null);
		}
		else
			tp.setSelection(tp.getTabAt(0));
	}

	/**
	 * Return the parent tab page
	 */
	private CATTabPage getParentTabPage(CATDialog iDlg)
	{
		CATTabPage tp = null;
		CATDialog child = iDlg;
		CATDialog parent = null;
		// Walks up from the notifier and returns the nearest tab page ancestor, or null at the
		// root.
		while ((parent=child.getParent())!=null) {
			if (parent instanceof CATTabPage) {
				tp = (CATTabPage)parent;
				break;
			}
			child = parent;
		}
		return tp;
	}

	/**
	  * Get the workarea created by the user dialog
	  */
	public CATFrame getWorkarea()
	{
		return _workarea;
	}

	/**
	 * Set the internal name of the tab holding this dialog
	 * @param iName
	 */
	public void setTabName(String iName)
	{
		_tabName = iName;
	}
}
