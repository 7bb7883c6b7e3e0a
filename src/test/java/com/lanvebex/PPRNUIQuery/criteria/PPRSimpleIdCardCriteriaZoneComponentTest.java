package com.lanvebex.PPRNUIQuery.criteria;

import static com.lanvebex.PPRNUIQuery.criteria.PPRCriteriaRulesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.result.PPRQueryTableResultLB;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDateEditor;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATTextField;

import java.util.Hashtable;

import org.junit.Test;

/** The id card form (PPRSimpleIdCardCriteriaForm). */
public class PPRSimpleIdCardCriteriaZoneComponentTest
{
  /**
   * The + in the label stands for a space; it is shown as Standard parts.
   */
  private static final String STANDARD_PARTS = "SampleAdapter:PLANT:DIRECTORY:DIR1?Label=Standard+parts";

  /**
   * One editor per attribute, in definition order, none holding a value. Listed values get a combo
   * whose selected entry is the trailing empty one.
   */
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
    // Non-numeric text is refused by the Weight editor, so it adds no condition.
    assertFalse(((CATTextField) form.find("Field1")).type("two"));
    ((CATComboBox) form.find("Field2")).select("Released");
    form._btCount.push();
    // Only conditions with a value count, so the empty editors add nothing.
    assertEquals("1 object(s) found.", form._lblCount.getTitle());      // Bolt M10 only, under Standard parts

    PPRCriteria criteria = read(form.getSelectExpression());
    // The id card form writes search type 6, the query type its save uses, with its conditions
    // joined by AND.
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
    // A value for every attribute except Owner, each in internal form.
    PPRCriteria previous = PortalPage.criteria(6, null, "name = Bolt*", "weight = 1", "status = released", "material = steel", "critical = false", "created = 2020-02-10");
    PPRSimpleIdCardCriteriaZoneComponent form = (PPRSimpleIdCardCriteriaZoneComponent) restored(portal, "PPRQueryIdCardProcess", previous);
    // The internal value released selects the Released label.
    assertEquals("ComboBox Field2: Draft [Released] ", ((CATComboBox) form.find("Field2")).render().replace("\n", ""));
    // Equal condition sets show each value went into its own attribute's editor and reads back
    // unchanged.
    assertEquals(conditions(previous), conditions(form.getPPRCriteria()));     // each editor holds its value
    form._btCount.push();
    assertEquals("1 object(s) found.", form._lblCount.getTitle());      // Bolt M8

    ((CATDateEditor) form.find("Field5")).setDate(date("2019-04-02"));
    ((CATTextField) form.find("Field1")).type("");
    ((CATComboBox) form.find("Field3")).select("");
    // Emptying the weight and material editors drops their conditions; the new date replaces the
    // old one.
    assertEquals("[created = 2019-04-02, critical = false, name = Bolt*, status = released]", conditions(form.getPPRCriteria()));

    // Project has only Name, Budget and Created. The grid is rebuilt empty and the count hidden.
    form._cbType.select("Project");
    assertFalse(form._wpfCount.isVisible());
    assertEquals("Frame _frameAttributes\n  Label Label0: Name :\n  TextField Field0: \"\"\n  Label Label1: Budget :\n"
                 + "  TextField Field1: \"\"\n  Label Label2: Created :\n  DateEditor Field2: \n", form._frameAttributes.render());
    form._btCount.push();
    // The empty Project grid gives no condition, so counting is refused.
    assertLast(portal, "Give at least one condition.");
    ((CATTextField) form.find("Field0")).type("Apollo");
    // An environment change resets the type to Part and drops the typed Apollo, leaving the empty
    // Part grid.
    form._cbEnvironment.select("Laboratory");
    assertEquals("ComboBox _cbType: [Part] Project Directory", form._cbType.render().trim());
    assertEquals(EMPTY_PART_GRID, form._frameAttributes.render());
  }

  @Test
  public void anAttributeWithNoNameIsSkippedAndTheNextOneKeepsItsOwnEditorAndValue()
  {
    // attribute 0: an integer with no name object; attribute 1: status, with authorized values
    PPRAttributesDefinitionIF definition = new PPRAttributesDefinitionIF() {
      public int getAttributesCount() { return 2; }
      public PPRNLSStringIF getAttributeName(int index) { return (index == 0) ? null : new PPRNLSString("status", "Status"); }
      public String getAttributeInternalName(int index) { return (index == 0) ? null : "status"; }
      public int getAttributeType(int index) { return (index == 0) ? 1 : 0; }
      public PPRNLSStringArrayIF getAttributeOperators(int index) { return null; }
      public PPRNLSStringArrayIF getAttributeAuthorizedValues(int index)
      {
        return (index == 0) ? null : new PPRNLSStringArray(new PPRNLSStringIF[] { new PPRNLSString("draft", "Draft"), new PPRNLSString("released", "Released") });
      }
      public PPRNLSStringArrayIF getAttributeHelpValues(int index) { return null; }
    };
    CATFrame frame = new CATFrame(new PortalPage().page, "Attributes");
    Hashtable values = new Hashtable();
    values.put("status", "released");
    PPRAttributesCriteriaView view = new PPRAttributesCriteriaView();

    view.renderInFrame(frame, definition, values);

    // Only attribute 1 appears, still under its own index (Label1, Field1), with released selected
    // through its label.
    assertEquals("Frame Attributes\n  Label Label1: Status :\n  ComboBox Field1: Draft [Released] \n", frame.render());
    // Reading back gives exactly the values passed in, with no entry for the skipped attribute.
    assertEquals(values, view.getEditedAttributeValues(frame, definition));
  }
}
