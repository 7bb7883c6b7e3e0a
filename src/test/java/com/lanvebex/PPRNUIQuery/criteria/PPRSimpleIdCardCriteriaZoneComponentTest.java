package com.lanvebex.PPRNUIQuery.criteria;

import static com.lanvebex.PPRNUIQuery.criteria.PPRCriteriaRulesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.result.PPRQueryTableResultLB;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDateEditor;
import com.lanvebex.catjdialog.CATTextField;

import org.junit.Test;

/** J9: the id card form (PPRSimpleIdCardCriteriaForm). */
public class PPRSimpleIdCardCriteriaZoneComponentTest
{
  private static final String STANDARD_PARTS = "SampleAdapter:PLANT:DIRECTORY:DIR1?Label=Standard+parts";

  private static final String EMPTY_PART_GRID = "Frame _frameAttributes\n"
      + "  Label Label0: Name :\n  TextField Field0: \"\"\n  Label Label1: Weight (kg) :\n  TextField Field1: \"\"\n"
      + "  Label Label2: Status :\n  ComboBox Field2: Draft Released []\n  Label Label3: Material :\n  ComboBox Field3: Steel Aluminium []\n"
      + "  Label Label4: Critical :\n  ComboBox Field4: Yes No []\n  Label Label5: Created :\n  DateEditor Field5: \n"
      + "  Label Label6: Owner :\n  TextField Field6: \"\"\n";

  @Test
  public void idCardFormCountsSavesAndHandsItsCriteriaToTheResults() throws Exception
  {
    PortalPage portal = new PortalPage();
    RunPPRProcessControler p = portal.process("PPRQueryIdCardProcess", SAMPLE + "&TypeFilter=" + enc("PART,PROJECT") + "&RootContext=" + enc(STANDARD_PARTS));
    PPRSimpleIdCardCriteriaZoneComponent form = (PPRSimpleIdCardCriteriaZoneComponent) p.getForm();
    assertEquals("ComboBox _cbType: [Part] Project", form._cbType.render().trim());
    assertEquals(EMPTY_PART_GRID, form._frameAttributes.render());
    assertEquals("Standard parts", form._tfContext.getText());

    ((CATTextField) form.find("Field0")).type("bolt*");
    assertFalse(((CATTextField) form.find("Field1")).type("two"));
    ((CATComboBox) form.find("Field2")).select("Released");
    form._btCount.push();
    assertEquals("1 object(s) found.", form._lblCount.getTitle());      // Bolt M10 only, under Standard parts

    PPRCriteria criteria = read(form.getSelectExpression());
    assertEquals(6, criteria.getSearchType());
    assertEquals("AND", criteria.getMultiOperator());
    assertEquals("[name = bolt*, status = released]", conditions(criteria));
    assertEquals(1, criteria.getNumContexts());
    assertEquals(STANDARD_PARTS, criteria.getContextAt(0).getRoot());
    assertEquals("[name = bolt*, status = released]", conditions(save(portal, form._btSave, 6)));

    assertTrue(p.next());
    assertEquals("[Bolt M10]", PortalPage.column(((PPRQueryTableResultLB) p.getForm())._table, 1).toString());
  }

  @Test
  public void previousValuesFillTheEditorsByAttributeTypeAndChangingTypeOrEnvironmentRefillsThem() throws Exception
  {
    PortalPage portal = new PortalPage();
    PPRCriteria previous = PortalPage.criteria(6, null, "name = Bolt*", "weight = 1", "status = released", "material = steel", "critical = false", "created = 2020-02-10");
    PPRSimpleIdCardCriteriaZoneComponent form = (PPRSimpleIdCardCriteriaZoneComponent) restored(portal, "PPRQueryIdCardProcess", previous);
    assertEquals("ComboBox Field2: Draft [Released] ", ((CATComboBox) form.find("Field2")).render().replace("\n", ""));
    assertEquals(conditions(previous), conditions(form.getPPRCriteria()));     // each editor holds its value
    form._btCount.push();
    assertEquals("1 object(s) found.", form._lblCount.getTitle());      // Bolt M8

    ((CATDateEditor) form.find("Field5")).setDate(date("2019-04-02"));
    ((CATTextField) form.find("Field1")).type("");
    ((CATComboBox) form.find("Field3")).select("");
    assertEquals("[created = 2019-04-02, critical = false, name = Bolt*, status = released]", conditions(form.getPPRCriteria()));

    form._cbType.select("Project");
    assertFalse(form._wpfCount.isVisible());
    assertEquals("Frame _frameAttributes\n  Label Label0: Name :\n  TextField Field0: \"\"\n  Label Label1: Budget :\n"
                 + "  TextField Field1: \"\"\n  Label Label2: Created :\n  DateEditor Field2: \n", form._frameAttributes.render());
    form._btCount.push();
    assertLast(portal, "Give at least one condition.");
    ((CATTextField) form.find("Field0")).type("Apollo");
    form._cbEnvironment.select("Laboratory");
    assertEquals("ComboBox _cbType: [Part] Project Directory", form._cbType.render().trim());
    assertEquals(EMPTY_PART_GRID, form._frameAttributes.render());
  }
}
