package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBJdialog.utils.PPRComboBoxUtils;
import com.lanvebex.PPRNBbase.attributes.PPRAttributes;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.utils.PPRNLSStringServices;
import com.lanvebex.PPRNBregistry.admin.PPRInfoFormatPrefs;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDateEditor;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATDate;
import com.lanvebex.catjsystem.CATMessageCatalog;

import java.text.MessageFormat;
import java.util.Hashtable;

 /** 
  * PPRAttributesCriteriaView define how to render Attributes in a Dialog Frame.
  */
 public class PPRAttributesCriteriaView
 {

   /** Attribute internal name -> editor dialog map */
   private Hashtable _attr2dlg = null;

   /** internal utility funtion to get an Object from a Hashtable */
   private Object getAttributeValue(Hashtable hash, String key)
   {
     Object value = null;

     if((hash != null) && (key != null)) value = hash.get(key);

     return value;
   }

  /**
   * Create Editors for all the Attributes.
   * Add then to the Frame.
   * Memorize in a table to enable later get the new value for each attribute.
   * @param frame in which to create editors
   * @param defInterface attribute definition
   * @param values hashtable of values for attributes
   */
   public void renderInFrame(CATFrame frame,PPRAttributesDefinitionIF defInterface,Hashtable values)
   {
     int i,count;
     GC gc;
     int row,col;
     CATMessageCatalog catalog = null;
     String msg = null;
     String label;
     CATDialog dlg = null;

     if(PPRRestoreCriteria._trace.isTracing(1))
       PPRRestoreCriteria._trace.traceText("PPRAttributesCriteriaView.renderInFrame");

     // Editors from any earlier rendering are dropped, so the map only ever holds the editors of
     // the latest call.
     if(_attr2dlg == null) _attr2dlg = new Hashtable();
     else                  _attr2dlg.clear();

     // A null definition counts as zero attributes, so nothing is laid out and the map stays
     // empty.
     count = (defInterface == null) ? 0 : defInterface.getAttributesCount();

     if(count > 0)
       {
         row = 0;
         col = 0;
         gc = null;
         catalog = frame.getSession().getMessageCatalog();
         // The catalog text is a MessageFormat pattern whose {0} receives the attribute label.
         msg = (catalog == null) ? null : catalog.get("PPRAttributesCriteriaView","AttrTitle");
         // Without a catalog entry the label is shown as the attribute name followed by " :".
         if(msg == null) msg = "{0} :";
         for(i = 0;i < count;i ++)
           {
             // Label
             PPRNLSStringIF ppnlsattr = defInterface.getAttributeName(i);
             if(PPRRestoreCriteria._trace.isTracing(2)) PPRRestoreCriteria._trace.traceText(" Attribute Name:"+ppnlsattr);
             // Attributes with no name object or no internal name are skipped and do not advance
             // row or col, so the grid has no gaps.
             if(ppnlsattr != null)
               {
                 String attr = ppnlsattr.getInternalName();
                 if(attr != null)
                   {
                     label = ppnlsattr.getNLSName(frame.getSession());
                     // Falls back to the internal name when no translated name exists for the
                     // session.
                     if(label == null) label = attr;
                     CATLabel jlab = new CATLabel(frame,"Label"+Integer.toString(i),3);
                     // two attributes (label + editor) per grid line
                     gc = new GC(col * 2 + 1,row / 2 + 1,1,1,2,0);
                     frame.setConstraints(jlab,gc);
                     // The cast makes MessageFormat take the array as its argument list, so the
                     // label fills {0}.
                     jlab.setTitle(MessageFormat.format(msg,(Object[])new String[] { label }));
                     dlg = renderAttributeEditor(frame,defInterface,i,getAttributeValue(values,attr),false);
                     if(dlg != null)
                       {
                         // The map is keyed by internal name; getEditedAttributeValues later looks
                         // editors up by that same name.
                         _attr2dlg.put(attr,dlg);
                         gc = new GC(col * 2 + 2,row / 2 + 1,1,1,1,1);
                         frame.setConstraints(dlg,gc);
                       }
                     row ++;
                     col = (col + 1) % 2;
                   }
               }
           }
         // Columns 2 and 4 hold the editors, so only the editor columns stretch when the frame is
         // resized.
         frame.setColumnResizable(2,1);
         frame.setColumnResizable(4,1);
       }

     if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("PPRAttributesCriteriaView.renderInFrame done !");

     return;
   }

  /**
   * Create Editors for an Attribute.
   * @param frame in which to create editor
   * @param defInterface attribute definition
   * @param attindex index of the Attribute
   * @param defvalue default Attribute Value
   * @param showlabel true when a single Attribute is edited (stricter expected formats)
   */
   private CATDialog renderAttributeEditor(CATFrame    frame,
                                          PPRAttributesDefinitionIF defInterface,
                                          int          attindex,
                                          Object       defvalue,
                                          boolean      showlabel)
   {
     CATDialog aux = null;
     int attributetype;

     defInterface.getAttributeInternalName(attindex);
     attributetype = defInterface.getAttributeType(attindex);

     String helpname = "Field"+Integer.toString(attindex);

     // Authorized values take priority over help values, and both take priority over the attribute
     // type. getEditedAttributeValue must test them in the same order to read the editor back.
     PPRNLSStringArrayIF nlsauthorizedvalue = defInterface.getAttributeAuthorizedValues(attindex);
     PPRNLSStringArrayIF nlshelpvalue = defInterface.getAttributeHelpValues(attindex);

    if(PPRRestoreCriteria._trace.isTracing(1))
      {
        PPRRestoreCriteria._trace.traceText(" Attribute Type:"+attributetype);
        PPRRestoreCriteria._trace.traceText(" Attribute Value:"+defvalue);
      }

    // if has authorized values ->  create a Combo Box
    if(nlsauthorizedvalue != null)
      {
        CATComboBox cbox = new CATComboBox(frame,helpname);
        aux = cbox;
        // The box is editable, so the user may type a value that is not in the list.
        cbox.setEditable(true);
        // fill the comboBox with authorized values
        String[] values = PPRNLSStringServices.convertToString(frame.getSession(),nlsauthorizedvalue,false);
        PPRComboBoxUtils.fillComboBox(cbox,values);
        // A trailing empty entry is selected first, so an attribute without a default shows no
        // value. Reading back treats "" as no value.
        cbox.addItem("");                            //empty entry added and selected by default
        PPRComboBoxUtils.selectInComboBox(cbox,"");  //empty entry added and selected by default

        // select default value if any
        if(defvalue != null)
          {
            // retrieve the NLS Name from the internal value
            String  attrnlsvalue = defvalue.toString();
            // Defaults are internal values, but the box lists translated names, so the internal
            // value is mapped to its translated name before selecting. When no translation is
            // found, the raw value is tried as is.
            String  nlsvalue = PPRAttributes.getAttributeNlsValue(frame.getSession(),defInterface,attindex,attrnlsvalue);
            // if found an NLS Name value, use it for pre selection
            if(nlsvalue != null) attrnlsvalue = nlsvalue;
            PPRComboBoxUtils.selectInComboBox(cbox,attrnlsvalue);
          }
      }
    else if(nlshelpvalue != null)
      {
        CATComboBox cbox = new CATComboBox(frame,helpname);
        aux = cbox;
        cbox.setEditable(true);
        // fill the comboBox with previous values
        String[] values = PPRNLSStringServices.convertToString(frame.getSession(),nlshelpvalue,false);
        PPRComboBoxUtils.fillComboBox(cbox,values);
        cbox.addItem("");                            //empty entry added and selected by default
        PPRComboBoxUtils.selectInComboBox(cbox,"");  //empty entry added and selected by default

        // select default value if any
        if(defvalue != null)
          {
            // retrieve the NLS Name from the internal value
            String  attrnlsvalue = defvalue.toString();
            String  nlsvalue = PPRAttributes.getAttributeNlsValue(frame.getSession(),defInterface,attindex,attrnlsvalue);
            // if found an NLS Name value, use it for pre selection
            if(nlsvalue != null) attrnlsvalue = nlsvalue;
            PPRComboBoxUtils.selectInComboBox(cbox,attrnlsvalue);
          }
      }
    else
      {
        switch(attributetype)
          {
            case 0  :
            case 11 :
              {
                // create the Text Field
                CATTextField tfield = new CATTextField(frame,helpname);
                aux = tfield;
                // expected format only when a single attribute is edited
                if(showlabel == true) tfield.setExpectedFormat(".");
                // initialize with default values if any
                if(defvalue != null)
                  {
                    tfield.setText(defvalue.toString());
                  }
              }
              break;
            case 1  :
              {
                // create the Text Field
                CATTextField tfield = new CATTextField(frame,helpname);
                aux = tfield;
                // expected format for number
     	  	      if(showlabel == true)  tfield.setExpectedFormat("^(\\d)+$");
                else                   tfield.setExpectedFormat("^(\\d)*$");
                // initialize with default values if any
                if(defvalue != null)
                  {
                    tfield.setText(defvalue.toString());
                  }
              }
              break;
            case 3  :
              {
                // create the CatComboBox
                CATComboBox cbox = new CATComboBox(frame,helpname);
                aux = cbox;
                // fill the comboBox
                PPRNLSString[] nlsfvalues = new PPRNLSString[2];
                // Each entry pairs the internal "true"/"false" with its session display form, so
                // the display follows the boolean format preferences.
                nlsfvalues[0] =  new PPRNLSString("true",PPRInfoFormatPrefs.getBooleanFormatNls(true,frame.getSession()));
                nlsfvalues[1] =  new PPRNLSString("false",PPRInfoFormatPrefs.getBooleanFormatNls(false,frame.getSession()));
                PPRComboBoxUtils.fillComboBox(cbox,nlsfvalues);
                cbox.addItem("");                           //default value added for initial combobox setting to empty
                PPRComboBoxUtils.selectInComboBox(cbox,""); //default value added for initial combobox setting to empty
                 // select default value if any
                if(defvalue != null)
                  {
                    PPRComboBoxUtils.selectInComboBox(cbox,defvalue.toString());
                  }
              }
              break;
            case 10 :
              {
                // create the dateEditor
                CATDateEditor dedit = new CATDateEditor(frame,helpname);
                aux = dedit;
                // initialize with default value if any
                if(defvalue != null)
                  {
                    // The default is converted through the session date preferences. If it cannot
                    // be converted, the editor keeps its initial date.
                    CATDate dval = PPRInfoFormatPrefs.toCATDate(frame.getSession(),defvalue);
                    if(dval != null) dedit.setDate(dval);
                  }
              }
              break;
          default:
              {
                if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("renderAttributeEditor unknown attributeType "+attributetype);
                System.err.println("renderAttributeEditor unknown attributeType "+attributetype);

                // unknown types are processed like plain text
                CATTextField tfield = new CATTextField(frame,helpname);
                aux = tfield;
                // expected format only when a single attribute is edited
                if(showlabel == true) tfield.setExpectedFormat(".");
                // initialize with default values if any
                if(defvalue != null)
                  {
                    tfield.setText(defvalue.toString());
                  }
              }
              break;
         }
      }

    return aux;
  }

  /**
   * Create Editors for an Attribute.
   * Add then to the Frame.
   * Memorize in a table to enable later get the new value for each attribute.
   * @param frame in which to create editors
   * @param defInterface attribute definition
   * @param attindex index of the Attribute for which we want to create the editor
   * @param defvalue the previous Attribute value (optionnal)
   */
   public void renderInFrame(CATFrame frame,PPRAttributesDefinitionIF defInterface,int attindex,String defvalue)
   {
     CATDialog dlg = null;

     if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("PPRAttributesCriteriaView.renderInFrame");

     if(_attr2dlg == null) _attr2dlg = new Hashtable();
     else                  _attr2dlg.clear();


     // An index of -1 means no attribute is selected; the map is still cleared, so later reads
     // return null.
     if((defInterface != null) && (attindex!=-1) )
       {
         String attributename = defInterface.getAttributeInternalName(attindex);
         if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText(" Attribute Id:"+attributename);
         if(attributename != null)
           {
             dlg = renderAttributeEditor(frame,defInterface,attindex,defvalue,true);
             if(dlg != null)
               {
                  _attr2dlg.put(attributename,dlg);
                 // A lone editor is placed at the grid origin with its own constraints, not in the
                 // two-per-line layout.
                 GC gc = new GC(0,0,1,1,5,1);
                 frame.setConstraints(dlg,gc);
               }
           }
       }
   }

  /**
   * Retrieve the value of an Attribute in a CATDialog.
   * @param dialItem the CATDialog which contained the value that must be extracted
   * @param defInterface attribute definition
   * @param attindex index of the Attribute for which we want to discover the value
   */
   private Object getEditedAttributeValue(CATDialog dialItem,PPRAttributesDefinitionIF defInterface,int attindex)
   {
     Object editvalue = null;
     int attributetype;
     String valaux = null;
     PPRNLSStringArrayIF nlsauthorizedvalue = null;
     PPRNLSStringArrayIF nlshelpvalue = null;
     attributetype = defInterface.getAttributeType(attindex);
     nlsauthorizedvalue = defInterface.getAttributeAuthorizedValues(attindex);
     nlshelpvalue = defInterface.getAttributeHelpValues(attindex);

      if(dialItem != null)
        {
          // These branches mirror renderAttributeEditor. An editor of an unexpected component
          // class yields null instead of failing a cast.
          if(nlsauthorizedvalue != null)
            {
              if (dialItem instanceof CATComboBox)
                {
                  valaux = ((CATComboBox)dialItem).getSelection();
                  // An empty selection, the initial empty entry, means no value and is reported as
                  // null.
                  if("".equals(valaux)) valaux = null;
                  else
                    {
                      /* search in authorized values the corresponding NLS name */
                      PPRNLSStringIF nlstring = PPRNLSStringServices.getNLSString(dialItem.getSession(),    // session context
                                                                                  nlsauthorizedvalue,       // NLS Values
                                                                                  valaux,                   // Value to search for
                                                                                  2 );                      // result search criteria
                      // A translated name found in the list is replaced by its internal value.
                      // Text typed freely into the editable box is returned unchanged.
                      if(nlstring != null)  valaux = nlstring.getInternalName();
                    }
                  editvalue = valaux;
                }
            }
          else if(nlshelpvalue != null)
            {
              if (dialItem instanceof CATComboBox)
                {
                  valaux = ((CATComboBox)dialItem).getSelection();
                  if("".equals(valaux)) valaux = null;
                  else
                    {
                      /* search in help values the corresponding NLS name */
                      PPRNLSStringIF nlstring = PPRNLSStringServices.getNLSString(dialItem.getSession(),    // session context
                                                                                  nlshelpvalue,             // NLS Values
                                                                                  valaux,                   // Value to search for
                                                                                  2 );                      // result search criteria
                      if(nlstring != null)  valaux = nlstring.getInternalName();
                    }
                  editvalue = valaux;
                }
            }
          else
             {
               switch(attributetype)
                {
                 case 0  :
                 case 11 :
                   {
                     if (dialItem instanceof CATTextField)
                       {
                         editvalue = getTextFieldValue((CATTextField)dialItem);
                       }
                   }
                   break;
                 case 1  :
                   {
                     if (dialItem instanceof CATTextField)
                       {
                         valaux = getTextFieldValue((CATTextField)dialItem);
                         editvalue = valaux;
                         // A value that cannot be parsed, including one beyond the int range,
                         // keeps its trimmed text rather than becoming null.
                         if(valaux != null)
                           {
                             try
                               {
                                 int ival = Integer.parseInt(valaux);
                                 editvalue = new Integer(ival);
                               }
                             catch(NumberFormatException except)
                               {
                                  // the raw text is kept as value
                                  System.err.println("PPRAttributesCriteriaView.getEditedAttributeValue "+except.getMessage());
                                  PPRRestoreCriteria._trace.traceException("PPRAttributesCriteriaView.getEditedAttributeValue",except);
                               }
                           }
                       }
                   }
                   break;
                 case 3  :
                   {
                      if (dialItem instanceof CATComboBox)
                        {
                          String boolValue = ((CATComboBox)dialItem).getSelection();
                          // new Boolean(String) is true only for "true" in any case; any other
                          // non-empty selection gives false.
                          if("".equals(boolValue)) editvalue = null;
                          else  editvalue = new Boolean(boolValue);
                        }
                   }
                   break;
                 case 10 :
                   {
                     if(dialItem instanceof CATDateEditor)
                       {
                         editvalue = ((CATDateEditor)dialItem).getDate();
                       }
                   }
                   break;
                 default:
                   {
                     if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("getEditedAttributeValue unknown attributeType "+attributetype);
                     System.err.println("getEditedAttributeValue unknown attributeType "+attributetype);

                     // unknown types are processed like plain text
                     if (dialItem instanceof CATTextField)
                       {
                         editvalue = getTextFieldValue((CATTextField)dialItem);
                       }
                   }
                   break;
                }
            }

       }

     return editvalue;
   }

  /**
   * Retrieve the text of a CATTextField.
   * If text is empty return null.
   * @param tfield the CATTextField for which we want the text
   */
  private static final String getTextFieldValue(CATTextField tfield)
  {
    // Surrounding blanks are trimmed, and a blank field returns null so it is left out of the
    // edited values.
    String aux = tfield.getText();
    if(aux != null)
      {
        aux = aux.trim();
        if(aux.length() == 0) aux = null;
      }
    return aux;
  }

  /**
   * Retrieve all the values of the Attributes in a Frame.
   * @param frame in which editors were added
   * @param defInterface attribute definition
   */
   public Hashtable getEditedAttributeValues(CATFrame frame,PPRAttributesDefinitionIF defInterface)
   {
     Hashtable edithash = new Hashtable();
     String  attributename = null;
     CATDialog dlgaux = null;
     Object   editedvalue = null;

     if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("PPRAttributesCriteriaView.getEditedAttributeValues");

     if(_attr2dlg != null)
       {
         int i,count;

         count = (defInterface == null) ? 0 : defInterface.getAttributesCount();

         if(count > 0)
           {
             // The loop walks the definition, not the map, so the same index i drives each type
             // and value lookup. Attributes without an editor give null and are left out.
             for(i = 0;i < count;i ++)
               {
                 PPRNLSStringIF ppnlsattr = defInterface.getAttributeName(i);
                 if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText(" Attribute Name:"+ppnlsattr);
                 if(ppnlsattr != null)
                   {
                     attributename = ppnlsattr.getInternalName();
                     if(attributename != null)
                       {
                         dlgaux = (CATDialog)_attr2dlg.get(attributename);
                         editedvalue = getEditedAttributeValue(dlgaux,defInterface,i);

                         // add the attribute in the hashtable (if any value)
                         if(editedvalue != null) edithash.put(attributename,editedvalue);
                     }
                 }
               }
           }
       }

       return edithash;
   }

  /**
   * Retrieve the values of an Attribute in a Frame.
   * @param frame in which editor was added
   * @param defInterface attribute definition
   * @param attindex index of the Attribute for which we want to discover the value
   */
   public Object getEditedAttributeValue(CATFrame frame,PPRAttributesDefinitionIF defInterface,int attindex)
   {
     Object editedValue = null;
     PPRNLSStringIF ppnlsattr = null;
     String  attributename = null;
     CATDialog dlgitem = null;

     if(PPRRestoreCriteria._trace.isTracing(1)) PPRRestoreCriteria._trace.traceText("PPRAttributesCriteriaView.getEditedAttributeValue");

     // Requires a prior renderInFrame, which creates the map, and a selected index; otherwise the
     // result is null.
     if((_attr2dlg != null) && (defInterface != null) && (attindex!=-1))
       {
         ppnlsattr = defInterface.getAttributeName(attindex);
         if(ppnlsattr != null)
           {
              attributename = ppnlsattr.getInternalName();
              if(attributename != null)
               {
                 dlgitem = (CATDialog)_attr2dlg.get(attributename);
                 editedValue = getEditedAttributeValue(dlgitem,defInterface,attindex);
               }
           }
       }

     return editedValue;
   }

 };
