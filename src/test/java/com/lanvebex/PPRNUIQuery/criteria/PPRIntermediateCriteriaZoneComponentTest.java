package com.lanvebex.PPRNUIQuery.criteria;

import static com.lanvebex.PPRNUIQuery.criteria.PPRCriteriaRulesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.result.PPRQueryTableResultLB;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATTextField;

import org.junit.Test;

/** The conditions form (PPRIntermediateCriteriaForm). */
public class PPRIntermediateCriteriaZoneComponentTest
{
  /** The conditions table as shown: [attribute operator operand]... */
  private static String rows(PPRIntermediateCriteriaZoneComponent form)
  {
    StringBuilder text = new StringBuilder();
    // Row 0 is left out, as in PortalPage.column. Columns 1 to 3 are the attribute, operator and
    // operand as shown.
    for (String[] row : form._tableCriteria.read().subList(1, form._tableCriteria.read().size()))
      text.append('[').append(row[1]).append(' ').append(row[2]).append(' ').append(row[3]).append(']');
    return text.toString();
  }

  @Test
  public void conditionsFormCountsSavesAndHandsItsCriteriaToTheResults() throws Exception
  {
    PortalPage portal = new PortalPage();
    // TypeFilter takes a comma list, encoded because it is a parameter value.
    RunPPRProcessControler p = portal.process("PPRQueryIntermediateProcess", SAMPLE + "&TypeFilter=" + enc("PART,DIRECTORY"));
    PPRIntermediateCriteriaZoneComponent form = (PPRIntermediateCriteriaZoneComponent) p.getForm();
    assertEquals("ComboBox _cbType: [Part] Directory", form._cbType.render().trim());
    assertEquals("ComboBox _cbAttribute: [Name] Weight (kg) Status Material Critical Created Owner", form._cbAttribute.render().trim());

    add(form, "Status", null, "Draft");
    add(form, "Critical", null, "Yes");
    assertEquals("[Status is Draft][Critical is Yes]", rows(form));
    // Both conditions joined with AND match one object; switching to OR widens this to five.
    form._btCount.push();
    assertEquals("1 object(s) found.", form._lblCount.getTitle());
    form._cbMultiOperator.select("OR");
    form._btCount.push();
    assertEquals("5 object(s) found.", form._lblCount.getTitle());

    PPRCriteria criteria = read(form.getSelectExpression());
    // Search type 2, the same query type the save below uses.
    assertEquals("2 OR [critical = true, status = draft]", criteria.getSearchType() + " " + criteria.getMultiOperator() + " " + conditions(criteria));
    assertEquals("[critical = true, status = draft]", conditions(save(portal, form._btSave, 2)));

    assertTrue(p.next());
    assertEquals("[Bracket, Gear wheel, Housing, Shaft, Spring]", PortalPage.column(((PPRQueryTableResultLB) p.getForm())._table, 1).toString());
  }

  @Test
  public void addUpdateRemoveAndTheirErrors() throws Exception
  {
    PortalPage portal = new PortalPage();
    PPRIntermediateCriteriaZoneComponent form = (PPRIntermediateCriteriaZoneComponent) portal.process("PPRQueryIntermediateProcess", SAMPLE).getForm();
    CATButton add = (CATButton) form.find("_btAdd"), update = (CATButton) form.find("_btUpdate");
    add.push();                                                          // Name with an empty operand
    // Checks run as attribute, then operator, then operand, so each case clears the next field up.
    assertLast(portal, "Enter a value.");
    ((CATTextField) operand(form)).type("bolt*");
    // Index -1 clears the selection.
    form._cbOperator.setSelectedIndex(-1);
    add.push();
    assertLast(portal, "Select an operator.");
    form._cbAttribute.setSelectedIndex(-1);
    add.push();
    assertLast(portal, "Select an attribute.");
    // None of the refused adds left a row behind.
    assertEquals("", rows(form));

    add(form, "Name", null, "bolt*");
    add(form, "Status", null, "Draft");
    update.push();                                                       // no row selected: nothing
    assertEquals("[Name is bolt*][Status is Draft]", rows(form));

    form._btCount.push();
    // Activating row 1 loads its attribute back; the selection reads as the internal name, status.
    form._tableCriteria.activate("1");
    assertEquals("status", form._cbAttribute.getSelection());
    ((CATComboBox) operand(form)).select("Released");
    form._cbOperator.select("is not");
    update.push();
    assertEquals("[Name is bolt*][Status is not Released]", rows(form));
    // Changing a condition hides the count made before it.
    assertFalse(form._wpfCount.isVisible());

    assertTrue(form._tableCriteria.chooseMenuItem("0", "Remove condition"));
    assertEquals("[Status is not Released]", rows(form));
    form._tableCriteria.toolbar("RemoveAll");
    assertEquals("", rows(form));
    form._btCount.push();
    // Counting with no conditions left is refused.
    assertLast(portal, "Give at least one condition.");
  }

  @Test
  public void previousConditionsAreRestoredAndChangingTypeOrEnvironmentRefillsAndClearsThem() throws Exception
  {
    PPRCriteria previous = PortalPage.criteria(2, null, "status = draft", "weight > 3");
    previous.setMultiOperator("OR");
    // The null search string is never used by this form; only its conditions and operator are
    // restored.
    PPRIntermediateCriteriaZoneComponent form = (PPRIntermediateCriteriaZoneComponent) restored(new PortalPage(), "PPRQueryIntermediateProcess", previous);
    // Internal values come back as labels: draft as Draft, weight > 3 as Weight (kg) above 3.
    assertEquals("[Status is Draft][Weight (kg) above 3]", rows(form));
    assertEquals("OR", form._cbMultiOperator.getSelection());
    form._btCount.push();
    assertEquals("5 object(s) found.", form._lblCount.getTitle());

    // A new type refills the attribute list and empties both the conditions and the count.
    form._cbType.select("Project");
    assertEquals("ComboBox _cbAttribute: [Name] Budget Created", form._cbAttribute.render().trim());
    assertEquals("", rows(form));
    assertFalse(form._wpfCount.isVisible());
    add(form, "Budget", null, "50000");
    // Changing environment resets the type to its first entry and drops the condition just added.
    form._cbEnvironment.select("Laboratory");
    assertEquals("ComboBox _cbType: [Part] Project Directory", form._cbType.render().trim());
    assertEquals("", rows(form));
  }

  @Test
  public void theCriteriaCarriesTheRootContextOnce() throws Exception
  {
    PPRIntermediateCriteriaZoneComponent form = (PPRIntermediateCriteriaZoneComponent)
        new PortalPage().process("PPRQueryIntermediateProcess", SAMPLE + "&RootContext=" + enc(PortalPage.APOLLO)).getForm();
    assertEquals("Apollo", form._tfContext.getText());
    add(form, "Status", null, "Draft");
    form._btCount.push();
    assertEquals("1 object(s) found.", form._lblCount.getTitle());
    // Called twice because building the expression must not add the root context again on each
    // call.
    for (int call = 1; call <= 2; call++)
    {
      PPRCriteria criteria = read(form.getSelectExpression());
      assertEquals("contexts at call " + call, 1, criteria.getNumContexts());
      assertEquals(PortalPage.APOLLO, criteria.getContextAt(0).getRoot());
    }
  }
}
