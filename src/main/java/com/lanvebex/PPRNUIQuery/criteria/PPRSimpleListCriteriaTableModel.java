/*
 * Table model for a two-column grid with one row per attribute of the selected type, each row
 * keyed by the attribute's internal name. Column 0 shows the attribute's display name and column 1
 * the value the user has edited. The row list comes from an attribute definition kept in a session
 * volatile property, whose key combines the table path with the environment and type, so several
 * tables can each keep their own definition. setAttributesFor sets the selection, stores the
 * definition and loads restored values; after that, the row and cell methods read the stored
 * definition. Edited values are kept as internal values in _key2value, and
 * addPPRCriteriaConditions turns each of them into an "=" condition.
 */
package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBbase.attributes.PPRAttributes;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATTable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Use the CATKeyTableModel to display the selected query and a widget to change it
 */
public class PPRSimpleListCriteriaTableModel extends CATKeyTableModel
{
  /**
   * Supplies the path used in the cache key, plus the session and the NLS texts.
   */
  public CATTable _table;

  // Selection used to get the attribute definition, and the edited values per attribute
  private String _adapter = null;
  private String _selectedEnvironment = null;
  private String _selectedType = null;
  /**
   * Maps each attribute's internal name to its internal value; only non-blank edits and restored
   * operands are stored here.
   */
  private Hashtable _key2value = new Hashtable();

  public PPRSimpleListCriteriaTableModel(CATTable iTable)
  {
    _table = iTable;
  }

  public void setAdapter(String iAdapter)
  {
    _adapter = iAdapter;
  }

  /**
   * Tries the session cache first. For table path "root.tbl", environment "E" and type "T", the
   * key is "root.tbl.AttrDef.E.T". A null definition is not cached, so the next call fetches it
   * again.
   */
  private PPRAttributesDefinitionIF getAttributesDefinition() throws CATPPRAccessError
  {
    PPRAttributesDefinitionIF aAttrDef = null;
    // Search the attributes definition for PPR attributes in the session vault. If
    // found, use it else get it from the PPR interface.
    // Use the table path to isolate the property (to avoid collision with other widgets using this query widget.)
    StringBuffer aKey = new StringBuffer().append(_table.getPath());
    aKey.append(".AttrDef").append(".").append(_selectedEnvironment).append(".").append(_selectedType);
    aAttrDef = (PPRAttributesDefinitionIF)_table.getSession().getVolatileProperty(aKey.toString());
    if (aAttrDef == null)
    {
      aAttrDef = PPRRestoreCriteria.getAttributesDefinition(_table.getSession(), _adapter, _selectedEnvironment,
                                           _selectedType, "QUERY");
      // Save it in session.
      if (aAttrDef != null)
        _table.getSession().setVolatileProperty(aKey.toString(), aAttrDef);
    }
    
    return aAttrDef;
  }

  /**
   * Resets the model for a new environment and type: it clears all edits, stores the definition in
   * the cache (replacing any earlier one), and preloads values taken from the restored criteria.
   */
  public void setAttributesFor(String iAdapter, String iSelectedEnv, String iSelectedType,
                               PPRRestoreCriteria iRestoreCriteria) throws CATPPRAccessError
  {
    // Initialize the model with attributes
    _adapter = iAdapter;
    _selectedEnvironment = iSelectedEnv;
    _selectedType = iSelectedType;
    _key2value.clear();
    
    PPRAttributesDefinitionIF aDef = iRestoreCriteria.getAttributesDefinition(_table.getSession(), iSelectedEnv,
            iSelectedType, "QUERY");
    // When no definition is found, the cache is left as it was and no values are loaded.
    if (aDef != null)
    {
      // Store attribute definition in session vault
      StringBuffer aKey = new StringBuffer().append(_table.getPath());
      aKey.append(".AttrDef").append(".").append(_selectedEnvironment).append(".").append(_selectedType);
      _table.getSession().setVolatileProperty(aKey.toString(), aDef);

      // rebuild attributes table.
      int anAttrCount = aDef.getAttributesCount();
      PPRNLSStringIF anAttrName = null;
      String aKeyName = null, anOperand = null;
      String aKeyLabel = null;
      // Copy the Definition attribute into local attributes
      for(int anIndex=0; anIndex<anAttrCount; anIndex++)
      {
        anAttrName = aDef.getAttributeName(anIndex);
        // Attributes without a name or internal name are skipped.
        if (anAttrName == null) continue;
        aKeyName = anAttrName.getInternalName();
        if (aKeyName == null) continue;
        anOperand = iRestoreCriteria.getConditionOperandOn(aKeyName);
        aKeyLabel = anAttrName.getNLSName(_table.getSession());
        if (aKeyLabel == null)
          aKeyLabel = aKeyName;
        // A value is preloaded only if the restore succeeded and the restored criteria has an
        // operand for this attribute.
        if (iRestoreCriteria.isRestoreSuccessfull() && (anOperand != null))
          _key2value.put(aKeyName, anOperand);
      }
    }
  }

  public void addPPRCriteriaConditions(PPRCriteria iCriteria)
  {
    Enumeration anEnum = null;
    String aKey = null;
    PPRCriteriaCondition aCondition = null;
    // Create a list of PPRCriteriaCondition that will be added 
    anEnum = _key2value.keys();
    while (anEnum.hasMoreElements())
    {
      // just ask model for the condition
      aKey = (String)anEnum.nextElement();
      aCondition = getPPRCriteriaCondition(aKey);
      if (aCondition != null)
        iCriteria.addCondition(aCondition);
    }
  }

  /**
   * Return a PPRCriteriaCondition for the specified Key. Model manages the edited values internally
   * in the hashtable (key to value)
   */
  private PPRCriteriaCondition getPPRCriteriaCondition(String iKey)
  {
    PPRCriteriaCondition aCondition = null;
    String aValue = (String)_key2value.get(iKey);
    if (aValue != null)
      aCondition = new PPRCriteriaCondition(iKey, "=", aValue);

    return aCondition;
  }

  /**
   * Column 0 gives the display name and falls back to the key; column 1 gives the stored value,
   * turned into its display value where possible. Any other column, and a null key, produce an
   * empty string.
   */
  public String getCell(String iKey, int iCol)
  {
    String aValue = null;

    if (iKey != null)
    {
      int anIndex = -1;
      PPRAttributesDefinitionIF aAttrDef=null;
      try
      {
        aAttrDef = getAttributesDefinition();
        // The index stays -1 when there is no definition, and column 0 then falls back to the key.
        anIndex = (aAttrDef==null)?-1:PPRAttributes.getAttributeIndex(aAttrDef, iKey);
      }
      catch (CATPPRAccessError e)
      {
        System.err.println("PPRSimpleListCriteriaTableModel.getCell " + e.getMessage());
        PPRRestoreCriteria._trace.traceException("PPRSimpleListCriteriaTableModel.getCell", e);
      }

      switch (iCol)
      {
      case 0: // name column
        if (anIndex!=-1)
        {
          PPRNLSStringIF anAttrName = aAttrDef.getAttributeName(anIndex);
          if (anAttrName != null)
            aValue = anAttrName.getNLSName(_table.getSession());
        }
        if (aValue == null)
          aValue = iKey;
        break;
      case 1: // value column
        aValue = (String)_key2value.get(iKey);
        // set nls value if any
        if (aValue != null)
        {
          String aNlsValue = PPRAttributes.getAttributeNlsValue(_table.getSession(), aAttrDef, anIndex, aValue);
          if (aNlsValue != null)
            aValue = aNlsValue;
        }
        break;
      }
    }
    // An empty string is returned in place of null so that the table never receives null.
    return aValue!=null?aValue:"";
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnTitle(int iColumn)
  {
    // Looks up NLS keys "ColumnTitle0" and "ColumnTitle1" and uses the key itself as the default
    // text.
    return _table.getNLS("ColumnTitle" + iColumn, "ColumnTitle" + iColumn);
  }

  public int getKeyCount()
  {
    PPRAttributesDefinitionIF aAttrDef=null;
    try
    {
      aAttrDef = getAttributesDefinition();
    }
    catch (CATPPRAccessError e)
    {
      System.err.println("PPRSimpleListCriteriaTableModel.getKeyCount " + e.getMessage());
      PPRRestoreCriteria._trace.traceException("PPRSimpleListCriteriaTableModel.getKeyCount", e);
    }
    // There is one row per attribute in the definition, and zero rows when the definition is
    // missing or could not be read.
    return (aAttrDef==null)?0:aAttrDef.getAttributesCount();
  }

  /**
   * Fills oKeys with the internal names of the attributes starting at row iRow; for example, iRow
   * 3 with an array of length 2 gives attributes 3 and 4. The array is left untouched when no
   * definition is available.
   */
  public void getKeys(int iRow, String[] oKeys)
  {
    PPRAttributesDefinitionIF aAttrDef=null;
    try
    {
      aAttrDef = getAttributesDefinition();
    }
    catch (CATPPRAccessError e)
    {
      System.err.println("PPRSimpleListCriteriaTableModel.getKeys " + e.getMessage());
      PPRRestoreCriteria._trace.traceException("PPRSimpleListCriteriaTableModel.getKeys", e);
    }
    if (aAttrDef == null) return;
    int aRows = oKeys.length;
    PPRNLSStringIF anAttrName = null;
    for (int i = 0; i < aRows; i++)
    {
      anAttrName = aAttrDef.getAttributeName(iRow + i);
      oKeys[i] = (anAttrName==null)?null:anAttrName.getInternalName();
    }
  }

  public void setCell(String iKey, int iCol, String iValue)
  {
    // The value is trimmed and the column is not used; a blank value removes the entry, so that
    // attribute produces no condition.
    String aValue = iValue.trim();
    if (aValue.length() == 0)
      _key2value.remove(iKey);
    else
    {
      PPRAttributesDefinitionIF aAttrDef=null;
      try
      {
        aAttrDef = getAttributesDefinition();
      }
      catch (CATPPRAccessError e)
      {
        System.err.println("PPRSimpleListCriteriaTableModel.setCell " + e.getMessage());
        PPRRestoreCriteria._trace.traceException("PPRSimpleListCriteriaTableModel.setCell", e);
      }
      // Without a definition the edit is not stored; with one, the displayed value is turned into
      // an internal value when a mapping exists.
      if (aAttrDef != null)
      {
        // Store the internal value rather than the displayed one
        int anIndex = PPRAttributes.getAttributeIndex(aAttrDef, iKey);
        String aInternalValue = PPRAttributes.getAttributeInternalValue(_table.getSession(), aAttrDef, anIndex, aValue);
        if (aInternalValue != null)
          aValue = aInternalValue;
        _key2value.put(iKey, aValue);
      }
    }
  }

  public int getType(String iKey, int iCol)
  {
    // Only the value column reports a non-zero cell type.
    return (iCol == 1) ? 16 : 0;
  }

}
