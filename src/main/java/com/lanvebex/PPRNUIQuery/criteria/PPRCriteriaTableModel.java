package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBbase.attributes.PPRAttributes;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.utils.PPRNLSStringServices;
import com.lanvebex.catjdialog.CATColumnSort;
import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATKeyTableModelCtxMenuEx;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATTable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PPRCriteriaTableModel defines the model for the criteria list.
 * It overloads CATKeyTableModel and CATKeyTableModelCtxMenuEx
 *
 */
public class PPRCriteriaTableModel extends CATKeyTableModel implements CATKeyTableModelCtxMenuEx
{
  private CATTable _table  = null;

  private PPRCriteria   _criteria        = null;
  private String                   _adapter         = null;
  private String                   _selectedEnvironment = null;
  private String                   _selectedType        = null;

  private InternalMenuModel _menu = null;

  /** standard Constructor that intialize resources */
  public PPRCriteriaTableModel(CATTable table)
  {
    _table = table;
    _menu  = new InternalMenuModel();
    // The model starts with an empty criteria so the table can count and read rows before
    // setCriteriaFor is called.
    _criteria = new PPRCriteria(2);
  }

  /** Get the internal PPRCriteria */
  public PPRCriteria getCriteria(){ return _criteria; }

  /** Set the internal PPRCriteria and  Get the internal PPRCriteria associated Attributes Definition */
  public void setCriteriaFor(String adapterName,
                             String environmentName,
                             String type,
                             PPRRestoreCriteria criteria) throws CATPPRAccessError
  {
    _adapter             = adapterName;
    _selectedEnvironment = environmentName;
    _selectedType        = type;
    // A failed restore falls back to a new empty criteria instead of keeping the previous one.
    _criteria            = (criteria.isRestoreSuccessfull() == false) ? null : criteria.getCriteria();
    if(_criteria == null) _criteria = new PPRCriteria(2);

    // preload the attributes definition
    PPRAttributesDefinitionIF defInterface = criteria.getAttributesDefinition(_table.getSession(),_selectedEnvironment,_selectedType,"QUERY");

    if(defInterface != null)
      {
        // put the attribute definition in session volatile properties
        String attributeDefPath = _table.getPath()+".AttrDef."+
                                  _selectedEnvironment+"."+_selectedType;
        _table.getSession().setVolatileProperty(attributeDefPath,defInterface);
      }
   }

  /** internal function to get attributes definition */
  private PPRAttributesDefinitionIF getAttributesDefinition() throws CATPPRAccessError
  {
    PPRAttributesDefinitionIF defInterface = null;

    // first attempt to get the attribute definition in session volatile properties
    String attributeDefPath = _table.getPath()+".AttrDef."+
                              _selectedEnvironment+"."+_selectedType;
    // The session cache is checked first, so the definition is loaded at most once per key while
    // the cached value stays present.
    defInterface = (PPRAttributesDefinitionIF)_table.getSession().getVolatileProperty(attributeDefPath);

    // if not already loaded do it now
    if(defInterface == null)
      {
        defInterface = PPRRestoreCriteria.getAttributesDefinition(_table.getSession(),_adapter,_selectedEnvironment,_selectedType,"QUERY");
        if(defInterface != null)
          {
            // put the attribute definition in session volatile properties
            _table.getSession().setVolatileProperty(attributeDefPath,defInterface);
          }
      }

    return defInterface;
  }

 /** Add a new SubCriteria
  * @param attributeinternalName the selected Attribute Internal Name
  * @param attributeoperator the selected Attribute Operator
  * @param attribvalue  the selected Attribute Value
  */
  public void addCondition(String attributeinternalName,String attributeoperator,String attribvalue)
  {
    PPRCriteriaCondition condition = new PPRCriteriaCondition(attributeinternalName,attributeoperator,attribvalue);
    _criteria.addCondition(condition);
  }

 /** update current SubCriteria with new values
  * @param attributeinternalName the selected Attribute Internal Name
  * @param attributeoperator the selected Attribute Operator
  * @param attribvalue  the selected Attribute Value
  */
  public void updateCondition(String attributeinternalName,String attributeoperator,String attribvalue)
  {
    PPRCriteriaCondition condition;
    // Row keys are condition positions in the criteria, so the selected key is also the index to
    // modify.
    int index = getNumSelectedCondition();
    if(index != -1)
      {
        condition = _criteria.getConditionAt(index);
        condition.setAttributeName(attributeinternalName);
        condition.setOperator(attributeoperator);
        condition.setOperand(attribvalue);
      }
  }

 /** Get current Selected SubCriteria */
  public PPRCriteriaCondition getSelectedCondition()
  {
    PPRCriteriaCondition aux = null;
    int index = getNumSelectedCondition();
    if(index != -1)
      {
        aux = _criteria.getConditionAt(index);
      }
    return aux;
  }

 /** Remove current Selected SubCriteria */
  public void removeSelectedCondition()
  {
    int index = getNumSelectedCondition();
    if(index != -1)
      {
        _criteria.removeConditionAt(index);
        // Removing a condition shifts the later positions, so the selection is cleared rather than
        // left on another condition.
        _table.setSelectedKeys(null);
      }
  }

 /** Remove All SubCriteria */
  public void removeAllConditions()
  {
    _criteria.removeAllConditions();
    _table.setSelectedKeys(null);
  }

 /** Get the current selected Criteria Order as integer */
  private int getNumSelectedCondition()
  {
    int ret = -1;
    String[] keys = _table.getSelectedKeys();
    if(keys != null)
      {
        if(keys.length > 0)
          {
            // Only the first selected key is used; keys are decimal strings produced by getKeys.
            ret = Integer.parseInt(keys[0]);
          }
      }
    return ret;
  }

   //----------------------------------------------------------------------------
   // CATKeyTableModel implementation
   //----------------------------------------------------------------------------
   /**
    * Get the cell content at row, column position.
    */
   public String getCell(String key, int column)
   {
     String cell = null;
     // A key is a position in the criteria, not a stable identity of a condition.
     int criteriaindex = Integer.parseInt(key);
     int attrindex = -1;
     PPRAttributesDefinitionIF defInterface = null;

     // Get the Criteria SubCondition referenced by the Integer key
     String attributename = _criteria.getConditionAttributeAt(criteriaindex);

     // in order to retrieve the attribute Name and Values we will need the attribute definition for current adapter/environment/type
     try
       {
         defInterface = getAttributesDefinition();
         attrindex = (defInterface == null) ? -1 : PPRAttributes.getAttributeIndex(defInterface,attributename);
       }
     catch(CATPPRAccessError error)
       {
         System.err.println("PPRCriteriaTableModel.getCell "+error.getMessage());
         PPRRestoreCriteria._trace.traceException("PPRCriteriaTableModel.getCell",error);
       }

     // provide value depend of requested column
     switch(column)
     {
       // Attribute Name is the internal Name from the Criteria Sub condition, but NLS Name from the AttributeDef (if available)
       case 0 :
        {
          PPRNLSStringIF nlsattr = null;
          if(attrindex != -1) nlsattr = defInterface.getAttributeName(attrindex);
          if(nlsattr != null) cell = nlsattr.getNLSName(_table.getSession());
          if(cell == null)    cell = attributename;
        }
        break;
       // Operator is the internal operator Name from the Criteria Sub condition, but NLS Name from the AttributeDef (if available)
       case 1 :
        {
          String operator = _criteria.getConditionOperatorAt(criteriaindex);
          if(attrindex != -1)
           {
             PPRNLSStringArrayIF operators = defInterface.getAttributeOperators(attrindex);
             cell = PPRNLSStringServices.getNLSName(_table.getSession(),operators,operator);
           }
          if(cell == null) cell = operator;
         }
        break;
       // Attribute Value is the internal Value from the Criteria Sub condition, but NLS Name from the AttributeDef (if available)
       case 2 :
        {
          String attrvalue = _criteria.getConditionOperandAt(criteriaindex);
          // The operand's translated form is looked up from the definition when available;
          // otherwise the raw operand is shown.
          cell = PPRAttributes.getAttributeNlsValue(_table.getSession(),defInterface,attrindex,attrvalue);
          if(cell == null) cell = attrvalue;
        }
        break;
       // else : return null
       default:
         ;
     }

     return cell;
   }

   /**
    * Get total key count.
    */
   public int getKeyCount()
   {
     return _criteria.getNumConditions();
   }

   /**
    * Get keys.
    */
   public void getKeys(int alreadyRetrieved, String[] keys)
   {
     // Sorting reorders the conditions themselves before the keys are produced, so after a sort
     // each key points to the condition now at that position.
     CATColumnSort cs =  _table.getLastSort();
     if(cs != null)
       {
        // sort criteria subCondition
        _criteria.sortConditions(cs._ascending);
       }

     // Keys continue from alreadyRetrieved, so batches of rows get consecutive position keys.
     for (int keyIndex = 0; keyIndex < keys.length; keyIndex += 1)
       keys[keyIndex] = Integer.toString(alreadyRetrieved + keyIndex);
   }

   /** get the Contextual Menu */
   public CATMenuModel getContextualMenu( String key, int column)
   {
     return _menu;
   }

   /** define which Column is sortable */
   public boolean isColumnSortable(int column) { return (column == 0);}

   /** get Column Count */
   public int getColumnCount(){ return 3;  }

   /** get Column Title: default implementation get value from Session Language specific resources */
   public String getColumnTitle(int column) { return _table.getNLS("ColumnTitle"+Integer.toString(column),"ColumnTitle"+Integer.toString(column)); }

   public class InternalMenuModel implements CATMenuModel
   {
     /**
      * Returns the model specific label for an item specified by its
      * id in the menu.
      * @param id the item id in the menu.
      * @param context context data
      * @return the label.
      */
     public String getItemLabel( String id, Object context)
     {
       // Menu ids double as NLS keys and as fallback labels.
       return _table.getNLS(id,id);
     }

     /**
      * Returns the model specific icon for an item specified by its
      * id in the menu.
      * @param id the item id in the menu.
      * @param context context data
      * @return the icon path.
      */
     public String getItemIcon( String id, Object context)
     {
       return null;
     }

     /**
      * Returns the enumeration of sub items for the item specified
      * by its id in the menu.
      * @param id the item id in the menu.
      * @param context context data
      * @return the enumeration of sub items.
      */
     public Enumeration getItems( String id, Object context)
     {
       Vector ret = new Vector();
       // A right-click on the table background offers removal of all conditions; a right-click on
       // a row offers only removal of that one.
       if(context instanceof CATTable)
         {
         // Case of right click on the table itself
           ret.addElement("Remove");
           ret.addElement("RemoveAll");
         }
        else
         {
         // Case of right click on a line
           ret.addElement("Remove");
         }

       return ret.elements();
     }

     /**
      * Returns true if the item specified by its id in the menu is
      * a check box : model specific.
      * @param id the item id in the menu.
      * @param context context data
      * @return a boolean.
      */
     public boolean isCheckBox( String id, Object context)
     {
       return false;
     }

     /**
      * Returns true if the item specified by its id in the menu is
      * checked.
      * @param id the item id in the menu.
      * @param context context data
      * @return a boolean.
      */
     public boolean isChecked( String id, Object context)
     {
       return false;
     }

     /**
      * Returns true if the item specified by its id in the menu is
      * a sub-menu.
      * @param id the item id in the menu.
      * @param context context data
      * @return a boolean.
      */
     public boolean isSubMenu( String id, Object context)
     {
       return false;
     }
   }

};
