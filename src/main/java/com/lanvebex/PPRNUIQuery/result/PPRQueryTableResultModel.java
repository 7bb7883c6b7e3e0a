package com.lanvebex.PPRNUIQuery.result;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.admin.PPRInfoFormatPrefs;
import com.lanvebex.catjdialog.CATKeyTableModelCtxMenuEx;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class offering services :
 * >> Model for result table
 * Result table model that adds formatted cells and a context menu to the base model.
 */
public class PPRQueryTableResultModel extends PPRQueryTableResultWSModel implements CATKeyTableModelCtxMenuEx {

	private static CATIMonitor _trace = CATMonitorManager.get("PPRNUIQuery");

	public PPRQueryTableResultModel(CATTable iTable, String iAdapter, PPRCriteria iCriteria) {
		super(iTable, iAdapter, iCriteria);
		
   	    //make menu for column header and table selected keys.
		_menu = new ActionMenuModel(getTable());
	}

	/**
	 * The menu is dropped here, so getContextualMenu must not be called after clearModel.
	 */
	public void clearModel() {
		super.clearModel();

		// Release cached result resources
		_menu = null;
	}

	
	
	// Management Context Menu !
	// CATKeyTableModelCall
    /**
     * Returns the contextual menu for the selected keys of the table.
     * @param ikey The key of the cell on which the event happens or null.
     * @param icolumn The column index of the cell on which the event happens or -1.
     * @return The contextual menu to display.
     */
	public CATMenuModel getContextualMenu(String ikey, int icolumn) {

   	    // The menu is rebuilt from the current selection, not from the clicked key or column.
   	    String[] keys = getTable().getSelectedKeys();
   	    if ((keys == null) || (keys.length==0)) {
   	    	// An empty selection still updates the menu, with an empty UID array, so the previous
   	    	// selection does not stay on it.
   	    	_menu.setObjectUID(getTable().getSession(), new PortalUID[0]);
   	    }
   	    else {
   	       	PortalUID[] uids = new PortalUID[keys.length];
       	    for(int i=0; i<keys.length;i++) {
       			uids[i] = PortalUIDServices.convertToUID(keys[i]);
       	    }
       		_menu.setObjectUID(getTable().getSession(), uids);
   	    }

   	    return _menu;
    }

    private ActionMenuModel _menu = null;
    //END CATKeyTableModelCall
	
	// Get formatted value
	public String getCell(String key, int column){
		// Value types 1 and 10 are formatted with the session's number and date preferences; any
		// other type goes through toString.
		int type = getValueType(column);
	    Object obj = getValue(key, column);
	    
		String oText = null;

		// Formatting errors are logged and yield null rather than an empty string.
		try {

			switch (type) {
	        case 1 : // integer attribute
	            Integer i = getIntegerValue(obj);
	            // An integer that cannot be read shows as an empty cell.
	            oText = (i == null)? "": PPRInfoFormatPrefs.getNumberFormat(getTable().getSession()).format(i.intValue());
	            break;
	        case 10 : // date attribute
	            Date d = getDateValue(obj);
	            oText = (d == null)? "": PPRInfoFormatPrefs.getDateFormat(getTable().getSession()).format(d);
	            break;
	        default :
	            oText = getStringValue(obj);
	        }
		    
		} catch (Exception e) {
			System.err.println("Exception PPRQueryTableResultModel.getCell "+e.getMessage());
			_trace.traceException("PPRQueryTableResultModel.getCell", e);
		}
		
		return oText;
	}
	
    /**
     * Accepts an Integer or a decimal string such as "42"; anything else, or a bad string, gives
     * null.
     */
    private Integer getIntegerValue(Object value) {
        Integer integerValue = null;
        if (value instanceof Integer) {
       	 integerValue = (Integer)value;
        }
        else if (value instanceof String) {
        	try {
        		integerValue = new Integer((String)value);
        	}
        	catch (NumberFormatException e) {
        		System.err.println("NumberFormatException PPRQueryTableResultModel.getIntegerValue("+value+")");
        		_trace.traceException("PPRQueryTableResultModel.getIntegerValue", e);
        		integerValue = null;
        	}
        }
        return integerValue;
    }
	
    /**
     * A string date must match yyyy-MM-dd-HH.mm.ss, for example "2001-02-03-04.05.06"; otherwise
     * null.
     */
    private Date getDateValue(Object value) {
        Date dateValue = null;
        if (value instanceof Date) {
       	 dateValue = (Date)value;
        }
        else if (value instanceof String) {
           System.err.println("PPRQueryTableResultModel.getDateValue - Use java.util.Date !");
           try {
           	// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
           	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
        	dateValue = dateFormat.parse((String)value);
           } catch (ParseException e) {
           		System.err.println("ParseException PPRQueryTableResultModel.getDateValue("+value+")");
           		_trace.traceException("PPRQueryTableResultModel.getDateValue", e);
           		dateValue = null;
           }
        }
        return dateValue;
    }
    private String getStringValue(Object value) {
    	if (value instanceof String) {
    		return (String)value;
    	}
    	// A null value stays null here, unlike in the base class getCell, which returns an empty
    	// string.
    	return (value != null) ? value.toString() : null;
    }
	
	
	
	
	//**** Menu purpose *****
    public class InternalToolbarMenuModel implements CATMenuModel
    {
   		public String getItemLabel(String iKey, Object iData) {
   			return getTable().getNLS(iKey, iKey);
   		}
        /**
         * Returns the list of menu items.
         * @param iKey The key of the menu.
         * @return The list of menu items as an Enumeration of String objects.
         * @param iData The data object passed to 
         * <tt>CATCommandManager.activate(CATEvent,CATCommand displayName,Object data)</tt>.
         */
    	public Enumeration getItems(String iKey, Object iData) {
    		Vector oItems = new Vector();

    		oItems.addElement("Edit");
            return oItems.elements();
    	}

        /**
         * Returns the item icon name.
         * @param iKey The key of the menu.
         * @param iData The data object passed to 
         * <tt>CATCommandManager.activate(CATEvent,CATCommand displayName,Object data)</tt>.
         * @return The icon name or null if the item has no icon.
         */
    	public String getItemIcon(String iKey, Object iData) {
            return null;
    	}

        /**
         * Tells whether the item is a subMenu.
         * @param iKey The key of the menu.
         * @param iData The data object passed to 
         * <tt>CATCommandManager.activate(CATEvent,CATCommand displayName,Object data)</tt>.
         * @return true if the item is a sub menu else false.
         */
    	public boolean isSubMenu(String iKey, Object iData) {
            return false;
    	}

        /**
         * Tells whether the item is a checkbox.
         * @param iKey The key of the menu.
         * @param iData The data object passed to 
         * <tt>CATCommandManager.activate(CATEvent,CATCommand displayName,Object data)</tt>.
         * @return true if the item is a check box else false.
         */
    	public boolean isCheckBox(String iKey, Object iData) {
            return false;
    	}

        /**
         * Tells whether the item is checked.
         * @param iKey The key of the menu.
         * @param iData The data object passed to 
         * <tt>CATCommandManager.activate(CATEvent,CATCommand displayName,Object data)</tt>.
         * @return true if the item is checked else false.
         */
    	public boolean isChecked(String iKey, Object iData) {
            return false;
    	}
    }

	// ********** PERSONALISATION ********* //
	// Get the personalisation repository.
	public String getTablePrefsRepository(CATTable iTable) {
		// The key joins adapter, environment and type name with no separator; a null part is
		// appended as the text "null".
		StringBuffer oKey = new StringBuffer("PPRQueryResult");
		oKey.append(getAdapter()).append(getEnvironment()).append(getTypeName());
		return oKey.toString();
	}

	
}
