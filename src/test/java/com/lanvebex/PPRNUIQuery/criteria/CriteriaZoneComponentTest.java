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

/** The search string form (SimpleCriteriaForm). */
public class CriteriaZoneComponentTest
{
  @Test
  public void searchStringFormCountsSavesAndHandsItsCriteriaToTheResults() throws Exception
  {
    PortalPage portal = new PortalPage();
    // TypeFilter limits the type combo to Part. RootContext sets the search root, whose label
    // fills the context field.
    RunPPRProcessControler p = portal.process("PPRQuerySimpleProcess", SAMPLE + "&TypeFilter=PART&RootContext=" + enc(PortalPage.APOLLO));
    CriteriaZoneComponent form = (CriteriaZoneComponent) p.getForm();
    assertEquals("ComboBox _cbEnvironment: [Plant] Laboratory", form._cbEnvironment.render().trim());
    assertEquals("ComboBox _cbType: [Part]", form._cbType.render().trim());
    assertEquals("Apollo", form._tfContext.getText());
    // Changing the environment refills the types, still filtered. Going back to Plant restores the
    // starting state for the count below.
    form._cbEnvironment.select("Laboratory");                      // the refilled types are filtered too
    assertEquals("ComboBox _cbType: [Part]", form._cbType.render().trim());
    form._cbEnvironment.select("Plant");

    // The blanks around the text are trimmed: the count label and the criteria both hold b*.
    form._tfCriteria.type("  b* ");
    form._btCount.push();
    assertTrue(form._wpfCount.isVisible());
    assertEquals("2 object(s) found matching b*.", form._lblCount.getTitle());   // under Apollo only

    PPRCriteria criteria = read(form.getSelectExpression());
    // The simple form writes search type 1, the same query type its save uses, with exactly one
    // context, the root given at start.
    assertEquals("1 SampleAdapter PLANT PART b* 1", criteria.getSearchType() + " " + criteria.getAdapter() + " " + criteria.getEnvironment()
                 + " " + criteria.getTypeName() + " " + criteria.getSearchString() + " " + criteria.getNumContexts());
    assertEquals(PortalPage.APOLLO, criteria.getContextAt(0).getRoot());
    // The stored criteria keep the trimmed search string.
    assertEquals("b*", save(portal, form._btSave, 1).getSearchString());

    // next() moves on to the results, which list the same two matches as the count.
    assertTrue(p.next());
    assertEquals("[Bolt M8, Bracket]", PortalPage.column(((PPRQueryTableResultLB) p.getForm())._table, 1).toString());
  }

  @Test
  public void savedQueryIsRestoredAndChangingEnvironmentOrTypeRefillsAndHidesTheCount() throws Exception
  {
    PortalPage portal = new PortalPage();
    PPRCriteria lab = PortalPage.criteria(1, "proto*");
    lab.setEnvironment("LAB");
    lab.setTypeName("PROJECT");
    CriteriaZoneComponent form = (CriteriaZoneComponent) portal.process("PPRQuerySimpleProcess", SAMPLE + "&PersistentID=" + persistentID(portal, lab)).getForm();
    assertEquals("ComboBox _cbType: Part [Project] Directory", form._cbType.render().trim());
    assertEquals("LAB proto*", form._cbEnvironment.getSelection() + " " + form._tfCriteria.getText());
    assertFalse(form._tfContext.isVisible());
    form._btCount.push();
    assertEquals("1 object(s) found matching proto*.", form._lblCount.getTitle());

    form._cbEnvironment.select("Plant");
    assertEquals("ComboBox _cbType: [Part] Project Directory", form._cbType.render().trim());
    assertFalse(form._wpfCount.isVisible());
    form._btCount.push();
    form._cbType.select("Directory");
    assertFalse(form._wpfCount.isVisible());
  }

  @Test
  public void countAndNextRefuseAMissingEnvironmentTypeOrSearchString()
  {
    PortalPage portal = new PortalPage();
    CriteriaZoneComponent form = portal.open("SimpleCriteriaForm");     // not activated: no environment
    form._tfCriteria.type("bolt*");
    form._btCount.push();
    assertLast(portal, "Select an environment.");

    RunPPRProcessControler p = portal.process("PPRQuerySimpleProcess", SAMPLE + "&TypeFilter=NONE");
    form = (CriteriaZoneComponent) p.getForm();
    form._tfCriteria.type("bolt*");
    form._btCount.push();
    assertLast(portal, "Select a type.");
    assertFalse(p.next());

    p = portal.process("PPRQuerySimpleProcess", SAMPLE);
    form = (CriteriaZoneComponent) p.getForm();
    form._tfCriteria.type("   ");
    form._btCount.push();
    assertLast(portal, "Enter a search string.");
    assertFalse(form._wpfCount.isVisible());
    assertFalse(p.next());
  }
}
