package com.lanvebex.PPRNUIQuery.criteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDateEditor;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogBox;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjsystem.CATDate;
import com.lanvebex.pprgenericws.SelectExpression;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

/** The rules the criteria forms rest on (adapter check, restore status, operand editors); helpers of the form tests. */
public class PPRCriteriaRulesTest
{
  static final String SAMPLE = "AdapterID=SampleAdapter";

  static String enc(String text) { return EncodeDecodeString.encode(text); }

  /** The form of a query process started with the criteria as select expression (set as an object, as the runner does). */
  static CATDialog restored(PortalPage portal, String process, PPRCriteria criteria)
  {
    // Parameters go in as a table rather than as an encoded string, so SelectExpression arrives as
    // an object and not as text.
    RunPPRProcessControler p = portal.open(process);
    Hashtable parameters = new Hashtable();
    parameters.put("AdapterID", "SampleAdapter");
    parameters.put("SelectExpression", new SelectExpression(criteria.toString()));
    p.setParamList(parameters);
    p.start(p);
    return p.getForm();
  }

  /** The criteria of the XML, which must read back the same. */
  static PPRCriteria read(SelectExpression expression)
  {
    PPRCriteria criteria = PPRCriteria.readCriteria(new StringReader(expression.getValue()));
    // Writing the read criteria back must give the same XML, which catches any part that reading
    // drops or changes.
    assertEquals(expression.getValue(), criteria.toString());
    return criteria;
  }

  /** The conditions "attribute operator operand", sorted. */
  static String conditions(PPRCriteria criteria)
  {
    // A sorted set makes the result independent of condition order. Duplicate conditions collapse
    // into one entry.
    TreeSet<String> all = new TreeSet<String>();
    for (int i = 0; i < criteria.getNumConditions(); i++)
      all.add(criteria.getConditionAttributeAt(i) + " " + criteria.getConditionOperatorAt(i) + " " + criteria.getConditionOperandAt(i));
    return all.toString();
  }

  /**
   * The last message is also the failure text, so a failing check shows what was actually said.
   */
  static void assertLast(PortalPage portal, String key) { assertTrue(portal.lastMessage(), portal.lastMessage().contains(key)); }

  /** Save: checks the stacked form's document, presses its OK, returns the stored criteria. */
  static PPRCriteria save(PortalPage portal, CATButton save, int queryType) throws Exception
  {
    save.push();
    // The stacked save form's document carries the action, adapter, query type and step. For the
    // simple form that is QueryType=1.
    assertEquals("Action=Save/AdapterID=SampleAdapter/QueryType=" + queryType + "/RegisterId=Step0",
                 CATDocumentManager.getDocument(portal.topForm()));
    assertTrue(((CATDialogBox) portal.topForm()).ok());
    // Each page has its own store, so exactly one stored query means this save added it.
    Vector stored = PPRSettingQuery.getPersistencyQueryManager(portal.session).getPersistencyQueryListFor(portal.session, "SampleAdapter", queryType);
    assertEquals(1, stored.size());
    return ((PPRPersistencyQuery) stored.firstElement()).getCriteria();
  }

  /** Stores a saved query; its encoded uid. */
  static String persistentID(PortalPage portal, PPRCriteria criteria) throws Exception
  {
    // Saved as q1 / Mine. The uid text is encoded because it travels as a parameter value.
    return enc(portal.save("q1", "Mine", criteria).getPortalUid().toString());
  }

  /**
   * Days are written yyyy-MM-dd, for example 2021-01-01, and parsed in the JVM's default time
   * zone.
   */
  static CATDate date(String day) throws Exception { return new CATDate(new SimpleDateFormat("yyyy-MM-dd").parse(day)); }

  /**
   * The editor kind follows the selected attribute, so fetch it again after each attribute change.
   */
  static CATDialog operand(PPRIntermediateCriteriaZoneComponent form) { return (CATDialog) form._frameOperand.getChildren().nextElement(); }

  /** Intermediate form: attribute, operator (null = first), operand, Add. */
  static void add(PPRIntermediateCriteriaZoneComponent form, String attribute, String operator, String value) throws Exception
  {
    form._cbAttribute.select(attribute);
    // With null, the operator is left at whatever the attribute change selected.
    if (operator != null) form._cbOperator.select(operator);
    // A combo is used for listed values and a date editor for dates; anything else is typed into a
    // text field.
    if (operand(form) instanceof CATComboBox) ((CATComboBox) operand(form)).select(value);
    else if (operand(form) instanceof CATDateEditor) ((CATDateEditor) operand(form)).setDate(date(value));
    else ((CATTextField) operand(form)).type(value);
    ((CATButton) form.find("_btAdd")).push();
  }

  @Test
  public void unknownAdapterShowsCheckErrorAndClosesEachForm()
  {
    // A fresh page for each process keeps one form's messages from reaching the next assertion.
    for (String process : new String[] {"PPRQuerySimpleProcess", "PPRQueryIntermediateProcess", "PPRQuerySimpleListProcess", "PPRQueryIdCardProcess"})
    {
      PortalPage portal = new PortalPage();
      RunPPRProcessControler p = portal.process(process, "AdapterID=Unknown");
      assertEquals(process, "Error (PPRNUIQuery): The adapter Unknown cannot be used: its check failed.", portal.lastMessage());
      assertTrue(process, p.getForm().isDestroyed());
    }
  }

  @Test
  public void aKeyNotInTheListMarksTheRestorePartialSoLaterPartsAreNotRestored()
  {
    CriteriaZoneComponent simple = (CriteriaZoneComponent) restored(new PortalPage(), "PPRQuerySimpleProcess", criteria(1, "MARS", "PROJECT"));   // first environment taken
    // Type falls back to PART and the search string stays empty, although the criteria held
    // proto*.
    assertEquals("PLANT PART ", simple._cbEnvironment.getSelection() + " " + simple._cbType.getSelection() + " " + simple._tfCriteria.getText());
    simple = (CriteriaZoneComponent) restored(new PortalPage(), "PPRQuerySimpleProcess", criteria(1, "LAB", "ROBOT"));        // environment restored, not what follows
    // LAB is restored, but the unknown ROBOT stops the restore: type PART, no search string.
    assertEquals("LAB PART ", simple._cbEnvironment.getSelection() + " " + simple._cbType.getSelection() + " " + simple._tfCriteria.getText());

    PPRIntermediateCriteriaZoneComponent conditions = (PPRIntermediateCriteriaZoneComponent) restored(new PortalPage(), "PPRQueryIntermediateProcess", criteria(2, "PLANT", "ROBOT"));
    // Only the environment was restored, so the OR operator and the draft condition are not: AND
    // and an empty table.
    assertEquals("PART AND", conditions._cbType.getSelection() + " " + conditions._cbMultiOperator.getSelection());
    assertEquals(0, PortalPage.keys(conditions._tableCriteria).size());
    PPRSimpleListCriteriaZoneComponent list = (PPRSimpleListCriteriaZoneComponent) restored(new PortalPage(), "PPRQuerySimpleListProcess", criteria(4, "MARS", "PART"));
    // With MARS unknown, no attribute value is filled in; all seven value cells stay empty.
    assertEquals("[, , , , , , ]", PortalPage.column(list._tableAttributes, 2).toString());

    // no criteria: the environment comes from the root context
    PortalPage portal = new PortalPage();
    simple = (CriteriaZoneComponent) portal.process("PPRQuerySimpleProcess", SAMPLE + "&RootContext=" + enc("SampleAdapter:LAB:PROJECT:PRJ3?Label=Prototype")).getForm();
    assertEquals("LAB Prototype", simple._cbEnvironment.getSelection() + " " + simple._tfContext.getText());
  }

  /**
   * All restore cases share proto*, one condition and OR; only the environment and type vary.
   */
  private static PPRCriteria criteria(int searchType, String environment, String type)
  {
    PPRCriteria criteria = PortalPage.criteria(searchType, "proto*", "status = draft");
    criteria.setEnvironment(environment);
    criteria.setTypeName(type);
    criteria.setMultiOperator("OR");
    return criteria;
  }

  @Test
  public void operandEditorByAttributeTypeReadsBackItsInternalValueAndReloadsIt() throws Exception
  {
    PPRIntermediateCriteriaZoneComponent form = (PPRIntermediateCriteriaZoneComponent) new PortalPage().process("PPRQueryIntermediateProcess", SAMPLE).getForm();
    // The blanks around bolt* are trimmed both in the condition and in the table.
    add(form, "Name", null, "  bolt* ");
    add(form, "Weight (kg)", "above", "4");
    add(form, "Status", null, "Released");        // authorized values
    add(form, "Material", null, "Steel");         // help values
    add(form, "Critical", null, "No");
    add(form, "Created", "below", "2021-01-01");
    add(form, "Owner", null, "alice");            // reference
    form._cbAttribute.select("Weight (kg)");
    // Non-numeric text is refused by the Weight editor: type returns false.
    assertFalse(((CATTextField) operand(form)).type("4kg"));

    // Conditions hold internal values: lower-case names, above as >, below as <, No as false,
    // Released as released.
    assertEquals("[created < 2021-01-01, critical = false, material = steel, name = bolt*, owner = alice, status = released, weight > 4]",
                 conditions(form.getPPRCriteria()));
    assertEquals("[Name, Weight (kg), Status, Material, Critical, Created, Owner]", PortalPage.column(form._tableCriteria, 1).toString());
    // The table shows what was entered, in label form, not the internal values.
    assertEquals("[bolt*, 4, Released, Steel, No, 2021-01-01, alice]", PortalPage.column(form._tableCriteria, 3).toString());

    // activating a row loads its attribute, operator and operand back into the editors
    String[] shown = {"TextField Field0: \"bolt*\"", "TextField Field1: \"4\"", "ComboBox Field2: Draft [Released] ",
                      "ComboBox Field3: [Steel] Aluminium ", "ComboBox Field4: Yes [No] ", "DateEditor Field5: 2021-01-01", "TextField Field6: \"alice\""};
    String[] operators = {"=", ">", "=", "=", "=", "<", "="};
    for (int row = 0; row < shown.length; row++)
    {
      // Rows are activated by key, which is the row index as text.
      form._tableCriteria.activate(Integer.toString(row));
      assertEquals(shown[row] + "\n", operand(form).render());
      assertEquals(operators[row], form._cbOperator.getSelection());
    }
  }
}
