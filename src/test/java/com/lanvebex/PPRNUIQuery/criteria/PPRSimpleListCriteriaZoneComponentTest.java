package com.lanvebex.PPRNUIQuery.criteria;

import static com.lanvebex.PPRNUIQuery.criteria.PPRCriteriaRulesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.result.PPRQueryTableResultLB;
import com.lanvebex.PPRProcess.RunPPRProcessControler;

import org.junit.Test;

/** The simple list form (PPRSimpleListCriteriaForm). */
public class PPRSimpleListCriteriaZoneComponentTest
{
  @Test
  public void simpleListFormCountsSavesAndHandsItsCriteriaToTheResults() throws Exception
  {
    PortalPage portal = new PortalPage();
    RunPPRProcessControler p = portal.process("PPRQuerySimpleListProcess", SAMPLE + "&TypeFilter=PART");
    PPRSimpleListCriteriaZoneComponent form = (PPRSimpleListCriteriaZoneComponent) p.getForm();
    assertEquals("ComboBox _cbType: [Part]", form._cbType.render().trim());
    // One row per attribute, keyed by internal name, with the label in the first shown column.
    assertEquals("[Name, Weight (kg), Status, Material, Critical, Created, Owner]", PortalPage.column(form._tableAttributes, 1).toString());

    // editCell counts columns without the key, so its column 1 is column 2 of PortalPage.column.
    form._tableAttributes.editCell("status", 1, "Released");
    form._tableAttributes.editCell("critical", 1, "Yes");
    assertEquals("[, , Released, , Yes, , ]", PortalPage.column(form._tableAttributes, 2).toString());
    form._btCount.push();
    assertEquals("2 object(s) found.", form._lblCount.getTitle());

    PPRCriteria criteria = read(form.getSelectExpression());
    // Search type 4, the same query type its save uses. Labels are stored as internal values: Yes
    // as true, Released as released.
    assertEquals(4, criteria.getSearchType());
    assertEquals("AND", criteria.getMultiOperator());
    assertEquals("[critical = true, status = released]", conditions(criteria));
    assertEquals("[critical = true, status = released]", conditions(save(portal, form._btSave, 4)));

    assertTrue(p.next());
    assertEquals("[Gear wheel, Shaft]", PortalPage.column(((PPRQueryTableResultLB) p.getForm())._table, 1).toString());
  }

  @Test
  public void savedValuesAreRestoredCellsShowLabelsStoreInternalValuesAndTypeChangesRefill() throws Exception
  {
    PortalPage portal = new PortalPage();
    PPRCriteria previous = PortalPage.criteria(4, null, "status = released", "critical = true");
    PPRSimpleListCriteriaZoneComponent form = (PPRSimpleListCriteriaZoneComponent)
        portal.process("PPRQuerySimpleListProcess", SAMPLE + "&PersistentID=" + persistentID(portal, previous)).getForm();
    assertEquals("[, , Released, , Yes, , ]", PortalPage.column(form._tableAttributes, 2).toString());

    form._btCount.push();
    form._tableAttributes.editCell("status", 1, "Draft");
    // Editing a value hides the count made before it.
    assertFalse(form._wpfCount.isVisible());
    form._tableAttributes.editCell("material", 1, "titanium");            // a value not in the help list is kept
    // Blanks are trimmed: " 3 " is shown and stored as 3.
    form._tableAttributes.editCell("weight", 1, " 3 ");
    form._tableAttributes.editCell("critical", 1, "No");
    assertEquals("[, 3, Draft, titanium, No, , ]", PortalPage.column(form._tableAttributes, 2).toString());
    assertEquals("[critical = false, material = titanium, status = draft, weight = 3]", conditions(form.getPPRCriteria()));
    form._btCount.push();
    assertEquals("1 object(s) found.", form._lblCount.getTitle());
    form._tableAttributes.editCell("material", 1, "Steel");
    form._tableAttributes.editCell("status", 1, "  ");                   // blank removes
    assertEquals("[, 3, , Steel, No, , ]", PortalPage.column(form._tableAttributes, 2).toString());
    // Steel entered as a label is stored as steel, and the blanked status gives no condition.
    assertEquals("[critical = false, material = steel, weight = 3]", conditions(form.getPPRCriteria()));

    form._cbType.select("Project");
    assertEquals("[Name, Budget, Created]", PortalPage.column(form._tableAttributes, 1).toString());
    // A type change refills the rows and empties every value.
    assertEquals("[, , ]", PortalPage.column(form._tableAttributes, 2).toString());
    form._btCount.push();
    assertLast(portal, "Give at least one condition.");
    form._tableAttributes.editCell("budget", 1, "8000");
    form._cbEnvironment.select("Laboratory");
    assertEquals("ComboBox _cbType: [Part] Project Directory", form._cbType.render().trim());
    // Laboratory resets the type to Part, giving its seven rows again. The budget value is
    // dropped, so no condition remains.
    assertEquals(7, PortalPage.keys(form._tableAttributes).size());
    assertEquals("[]", conditions(form.getPPRCriteria()));
  }
}
