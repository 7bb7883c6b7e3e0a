/*
 * Tests the PPRQueryTableResultLB results form. It is opened, given an adapter and a select
 * expression built from criteria XML, and activated, as the process runner does. The tests check
 * its column titles and values formatted by the session's locale and date preferences, the Find in
 * menu on a project row that opens a query tab, and the process's next step handing the criteria
 * form's search over. They also cover re-querying on sort, paging keys through
 * PPRQueryTableResultWSModel, an unknown adapter's check error, the session cleanup on
 * destruction, and an adapter whose values come as strings.
 */
package com.lanvebex.PPRNUIQuery.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.criteria.CriteriaZoneComponent;
import com.lanvebex.PPRNUIQuery.tabs.PPRQueryTabsController;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.pprgenericws.SelectExpression;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PPRQueryTableResultLBTest
{
  private final PortalPage portal = new PortalPage();

  /** Opens the results form and activates it with an adapter and a criteria, as the process runner does. */
  private PPRQueryTableResultLB results(String adapter, PPRCriteria criteria)
  {
    // The adapter and select expression are set before activate, which is when the form queries
    // its rows.
    PPRQueryTableResultLB form = portal.open("PPRQueryTableResultLB");
    form.setAdapterID(adapter);
    // The criteria is serialized to XML through PPRCriteria's XML application and wrapped as the
    // select expression.
    form.setSelectExpression(new SelectExpression(PPRCriteria.getXmlApplication().getXml(criteria, false)));
    form.activate();
    return form;
  }

  private static PPRCriteria projects()
  {
    // A "*" search string with type PROJECT matches the projects.
    PPRCriteria criteria = PortalPage.criteria(1, "*");
    criteria.setTypeName("PROJECT");
    return criteria;
  }

  private static List<String> titles(PPRQueryTableResultLB form)
  {
    // The first row read is the header, and its first cell belongs to the key column, so it is
    // skipped.
    String[] titles = form._table.read().firstElement();
    return Arrays.asList(titles).subList(1, titles.length);
  }

  @Test
  public void resultsShowTheMatchesFormattedByThePreferencesAndOfferFindInOnAProject()
  {
    // With de-DE, a budget of 120000 shows as "120.000", and dates follow the dd.MM.yyyy pattern,
    // such as "15.01.2020".
    portal.session.setProperty("PPRInfoFormatPrefs.Locale", "de-DE");
    portal.session.setProperty("PPRInfoFormatPrefs.DateFormat", "dd.MM.yyyy");
    // The tabs are opened first so that Find in has a tab container to open its query in.
    PPRQueryTabsController tabs = portal.open("PPRQueryTabs");

    PPRQueryTableResultLB form = results("SampleAdapter", projects());

    assertEquals(Arrays.asList("Name", "Budget", "Created"), titles(form));
    assertEquals(Arrays.asList("SampleAdapter:PLANT:PROJECT:PRJ1?Label=Apollo", "SampleAdapter:PLANT:PROJECT:PRJ2?Label=Gemini"),
                 PortalPage.keys(form._table));
    assertEquals(Arrays.asList("120.000", "45.000"), PortalPage.column(form._table, 2));
    assertEquals(Arrays.asList("15.01.2020", "01.06.2021"), PortalPage.column(form._table, 3));

    String apollo = PortalPage.keys(form._table).firstElement();
    assertEquals(Arrays.asList("Find in"), form._table.getContextMenuItems(apollo));
    assertTrue(form._table.chooseMenuItem(apollo, "Find in"));
    // The selected tab is the new find-in query, titled with the project's label.
    assertEquals("Find In Apollo", tabs._tabPageQuery.getTabTitle(tabs._tabPageQuery.getSelection()));
  }

  @Test
  public void nextHandsTheFormsAdapterAndCriteriaToTheResultsOnlyWhenTheFormAgrees()
  {
    RunPPRProcessControler process = portal.process("PPRQuerySimpleProcess", "AdapterID=SampleAdapter");
    CriteriaZoneComponent criteriaForm = (CriteriaZoneComponent) process.getForm();

    // With no search string, next fails with a warning and the criteria form stays current.
    assertFalse(process.next());                                   // no search string: the form refuses
    assertEquals("Warning (PPRNUIQuery): Enter a search string.", portal.lastMessage());
    assertSame(criteriaForm, process.getForm());

    criteriaForm._tfCriteria.type("bolt*");
    assertTrue(process.next());

    PPRQueryTableResultLB form = (PPRQueryTableResultLB) process.getForm();
    // Once next succeeds, the criteria form is destroyed and the results form shows the matching
    // bolts.
    assertTrue(criteriaForm.isDestroyed());
    assertEquals(Arrays.asList("Bolt M8", "Bolt M10"), PortalPage.column(form._table, 1));
  }

  @Test
  public void sortingAColumnQueriesTheRowsAgainInThatOrder()
  {
    PPRQueryTableResultLB form = results("SampleAdapter", PortalPage.criteria(1, "*", "material = steel"));
    // The initial rows keep the order in which the adapter returned them.
    assertEquals(Arrays.asList("Bolt M8", "Gear wheel", "Shaft", "Bolt M10"), PortalPage.column(form._table, 1));

    // Column 1 is Weight, and false asks for descending order, so the rows are queried again in
    // that order.
    assertTrue(form._table.sort(1, false));                        // Weight, descending

    assertEquals(Arrays.asList("Gear wheel", "Shaft", "Bolt M10", "Bolt M8"), PortalPage.column(form._table, 1));
    assertEquals(Arrays.asList("12", "8", "2", "1"), PortalPage.column(form._table, 2));
  }

  @Test
  public void aLaterPageOfKeysIsQueriedFromItsOwnStartRow()
  {
    PPRCriteria criteria = PortalPage.criteria(1, "*", "material = steel");
    PPRQueryTableResultLB form = results("SampleAdapter", criteria);
    List<String> all = PortalPage.keys(form._table);
    // A second model on the same table and criteria, used to fetch keys page by page.
    PPRQueryTableResultWSModel model = new PPRQueryTableResultWSModel(form._table, "SampleAdapter", criteria);
    String[] first = new String[2];
    String[] second = new String[2];

    model.getKeys(0, first);
    // getKeys fills the array with as many keys as it holds, starting at the given row, so start
    // row 2 yields the third and fourth keys.
    model.getKeys(2, second);                                      // the table scrolls down by a page

    assertEquals(all.subList(0, 2), Arrays.asList(first));
    assertEquals(all.subList(2, 4), Arrays.asList(second));
  }

  @Test
  public void anUnknownAdapterShowsCheckErrorAndClosesTheForm()
  {
    PPRQueryTableResultLB form = results("NoSuchAdapter", projects());

    assertEquals("Error (PPRNUIQuery): The adapter NoSuchAdapter cannot be used: its check failed.", portal.lastMessage());
    assertTrue(form.isDestroyed());
  }

  @Test
  public void destroyingTheFormClearsItsModelFromTheSession()
  {
    PPRQueryTableResultLB form = results("SampleAdapter", projects());
    assertEquals(2, PortalPage.keys(form._table).size());
    // The form's volatile session properties are keyed by the table's path followed by a dot.
    String path = form._table.getPath() + ".";
    assertNotNull(portal.session.getVolatileProperty(path + "AttrDef"));
    assertNotNull(portal.session.getVolatileProperty(path + "QryResultModel"));

    form.requestDestruction();

    // All three properties are cleared on destruction, including Results, which is not checked
    // beforehand.
    for (String property : new String[] {"Results", "AttrDef", "QryResultModel"})
      assertNull(property, portal.session.getVolatileProperty(path + property));
  }

  @Test
  public void valuesGivenAsStringsAreFormattedAndAnAdapterThatCannotCountIsFetchedWhole()
  {
    PPRCriteria criteria = new PPRCriteria(1);
    criteria.setAdapter("StringValuesAdapter");
    criteria.setEnvironment("X");
    criteria.setTypeName("THING");

    PPRQueryTableResultLB form = results("StringValuesAdapter", criteria);

    // The adapter's second title keeps its trailing space as given.
    assertEquals(Arrays.asList("Name", "Count ", "Stamp"), titles(form));
    // The keys match StringValuesResultModel.KEYS in order, so every row was fetched.
    assertEquals(Arrays.asList(StringValuesResultModel.KEYS), PortalPage.keys(form._table));
    // The count column shows "1,234", an empty cell and "-5", so values given as strings are
    // formatted or left blank per row.
    assertEquals(Arrays.asList("1,234", "", "-5"), PortalPage.column(form._table, 2));
    // Only the first row has a stamp, shown as a date; the other two cells are empty.
    assertEquals(Arrays.asList("2001-02-03", "", ""), PortalPage.column(form._table, 3));
  }
}
