/*
 * Tests PPRPersistencyQueryForm, which the host stacks with a document of the form
 * "Action=Save/..." or "Action=Edit/...". The form's table lists stored queries of one query type,
 * plus the new query in save mode. Selecting a row fills the name field, and Set renames the row
 * only. Remove, either from the toolbar or from the row's menu, hides a row, and the table menu's
 * Reset changes drops every pending rename and removal. Only OK or Apply write the pending changes
 * to the PPRPersistencyQueryManager and send the save notification once; OK and Cancel destroy the
 * form.
 */
package com.lanvebex.PPRNUIQuery.persistency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaContext;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.criteria.CriteriaZoneComponent;
import com.lanvebex.PPRNUIQuery.list.PPRQueryListController;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialogBox;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTextField;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The persistency form PPRPersistencyQueryForm, in save and edit mode, and its table model's rules. */
public class PPRPersistencyQueryFormTest
{
  /**
   * JUnit makes a new instance for each test method, so every test starts with its own page and
   * store.
   */
  private PortalPage portal = new PortalPage();

  /**
   * These helpers look up the widgets on the current top form each time, so they follow whichever
   * form was stacked last.
   */
  private CATDialogBox form() { return (CATDialogBox) portal.topForm(); }

  private CATTable table() { return (CATTable) portal.topForm().find("_tableQueries"); }

  private CATTextField name() { return (CATTextField) portal.topForm().find("_tfAttrValue"); }

  private CATButton set() { return (CATButton) portal.topForm().find("_btSet"); }

  private PPRPersistencyQueryManager store() { return PPRSettingQuery.getPersistencyQueryManager(portal.session); }

  /** The form as the host stacks it with that document. */
  private CATDialogBox stack(String document)
  {
    // Stacking through the page's document manager makes the form the top form, which the helpers
    // then read.
    CATDocumentManager.getDocumentManager(portal.page).stack("PPRPersistencyQueryForm", document);
    return form();
  }

  /** A simple criteria form in its process, with a search string typed, whose Save is pushed. */
  private void saveFromCriteriaForm(String searchString)
  {
    // Typing a search string and pushing Save on the simple criteria form stacks the persistency
    // form in save mode with the new query.
    CriteriaZoneComponent criteria = (CriteriaZoneComponent) portal.process("PPRQuerySimpleProcess", "AdapterID=SampleAdapter").getForm();
    criteria._tfCriteria.type(searchString);
    criteria._btSave.push();
  }

  private String storedName(String id) throws Exception
  {
    // Reads the name back from the store, not from the table, so it shows only what OK or Apply
    // wrote.
    return store().getPersistencyQuery(portal.session, id).getQueryName();
  }

  private Vector<String> errors(String key)
  {
    Vector<String> found = new Vector<String>();
    // Collects the page messages that contain the key, such as the component name or a specific
    // error text.
    for (String message : portal.messages()) if (message.contains(key)) found.addElement(message);
    return found;
  }

  private static String row(CATTable table, String key)
  {
    // Joins a row's cells after the key with " | ", or returns null when no row has that key. For
    // example, the cells Q1, u, SampleAdapter, Bolts, d give "u | SampleAdapter | Bolts | d". The
    // columns are user, adapter, name and description.
    for (String[] row : table.read()) if (key.equals(row[0])) return String.join(" | ", Arrays.asList(row).subList(1, row.length));
    return null;
  }

  @Test
  public void saveModeFromACriteriaFormAddsTheNewQuerySetRenamesItOkStoresItAndNotifies() throws Exception
  {
    portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*"));
    // Q2 is of query type 2, so the type-1 save form does not list it.
    portal.save("Q2", "Heavy", PortalPage.criteria(2, null, "weight > 5"));
    Vector<CATNotification> saved = portal.listen(PPRPersistencyQueryController.getSaveNotification());

    saveFromCriteriaForm("gear*");

    CATDialogBox form = form();
    CATTable table = table();
    Vector<String> keys = PortalPage.keys(table);
    // The stored type-1 query comes first and the new query follows it.
    assertEquals(2, keys.size());                                  // the stored type-1 query and the new one
    assertEquals("Q1", keys.elementAt(0));
    String newId = keys.elementAt(1);
    // The new row is named "New query", and its description shows the environment, type, an empty
    // context and then the search string.
    assertEquals("alice | SampleAdapter | New query | Environment PLANT Type PART Context  : gear*", row(table, newId));
    assertEquals(Arrays.asList(newId), Arrays.asList(table.getSelectedKeys()));
    assertEquals("New query", name().getText());
    assertTrue(set().isEnabled());
    assertTrue(form.render(), form.render().contains("[OK] [Apply] [Cancel]"));

    // The padded name comes out of Set as "Gears", so Set trims the text.
    name().type("  Gears ");
    set().push();
    assertEquals("alice | SampleAdapter | Gears | Environment PLANT Type PART Context  : gear*", row(table, newId));
    // Set only changed the row; nothing was stored yet.
    assertNull(store().getPersistencyQuery(portal.session, newId));   // nothing stored before OK

    // OK stores the new query with its name, criteria and the session's user name, sends the save
    // notification once and closes the form.
    assertTrue(form.ok());
    assertEquals("Gears", storedName(newId));
    assertEquals("gear*", store().getPersistencyQuery(portal.session, newId).getCriteria().getSearchString());
    assertEquals("alice", store().getPersistencyQuery(portal.session, newId).getUserName());
    assertEquals(1, saved.size());
    assertTrue(form.isDestroyed());
    assertNull(portal.topForm());
    assertTrue(portal.messages().toString(), errors("PPRNUIQuery").isEmpty());
  }

  @Test
  public void saveModeCancelStoresNothingAndAMissingOrUnknownRegisterIdIsReported() throws Exception
  {
    saveFromCriteriaForm("gear*");
    CATDialogBox form = form();
    String newId = table().getSelectedKeys()[0];
    // There are no stored queries here, so the new row is the only one.
    assertEquals(Arrays.asList(newId), PortalPage.keys(table()));  // the user sees the new row, then cancels
    assertTrue(form.cancel());
    assertTrue(form.isDestroyed());
    assertNull(store().getPersistencyQuery(portal.session, newId));
    assertTrue(store().getPersistencyQueryListFor(portal.session).isEmpty());

    // A save document with no RegisterId reports that no criteria was given, shows an empty table
    // and refuses both OK and Apply.
    form = stack("Action=Save/AdapterID=SampleAdapter/QueryType=1");
    assertEquals("Error (PPRNUIQuery): No criteria was given to save.", portal.lastMessage());
    assertTrue(PortalPage.keys(table()).isEmpty());
    assertFalse(form.ok());                                        // OK and Apply stay off
    assertFalse(form.apply());
    form.cancel();

    // A RegisterId that no criteria is registered under is reported by name, with the same empty
    // table.
    form = stack("Action=Save/AdapterID=SampleAdapter/QueryType=1/RegisterId=R42");
    assertEquals("Error (PPRNUIQuery): No criteria is registered under R42.", portal.lastMessage());
    assertTrue(PortalPage.keys(table()).isEmpty());
    assertFalse(form.ok());
  }

  @Test
  public void editModeFromTheQueryListSetsRenamesRemoveHidesAndApplyOkWriteToTheStore() throws Exception
  {
    portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*"));
    portal.save("Q2", "Gears", PortalPage.criteria(1, "gear*"));
    portal.save("Q3", "Heavy", PortalPage.criteria(2, null, "weight > 5"));
    PPRCriteria other = PortalPage.criteria(1, "x*");
    // A query of another adapter; the edit document from the list names no adapter or query type,
    // so it is still listed.
    other.setAdapter("OtherAdapter");
    portal.save("Q4", "Other", other);
    Vector<CATNotification> saved = portal.listen(PPRPersistencyQueryController.getSaveNotification());
    PPRQueryListController list = portal.open("PPRQueryList");

    list._tableQueryDef.toolbar("EditList");

    CATDialogBox form = form();
    CATTable table = table();
    // Q3, of type 2, is left out, while type-1 queries of both adapters are listed.
    assertEquals(Arrays.asList("Q1", "Q2", "Q4"), PortalPage.keys(table)); // type 1 of any adapter (no QueryType given)
    // With no row selected the name field is disabled, and OK refuses because there is nothing to
    // write.
    assertFalse(name().isEnabled());                                       // nothing selected yet
    assertFalse(form.ok());

    table.select("Q1");
    assertEquals("Bolts", name().getText());
    name().type("Short bolts");
    set().push();
    assertEquals("Short bolts", PortalPage.column(table, 3).elementAt(0));
    assertEquals("Bolts", storedName("Q1"));                               // pending until Apply

    table.select("Q2");
    assertEquals("Gears", name().getText());
    // Remove hides the selected row and clears the selection; the store keeps Q2 until Apply.
    table.toolbar("Remove");
    assertEquals(Arrays.asList("Q1", "Q4"), PortalPage.keys(table));
    assertEquals(0, table.getSelectedKeys().length);
    assertNotNull(store().getPersistencyQuery(portal.session, "Q2"));

    // Apply writes the rename and the deletion, sends one save notification and leaves the form
    // open.
    assertTrue(form.apply());
    assertEquals("Short bolts", storedName("Q1"));
    assertNull(store().getPersistencyQuery(portal.session, "Q2"));
    assertEquals(1, saved.size());
    assertFalse(form.isDestroyed());

    table.select("Q4");
    name().type("Mine");
    set().push();
    // OK after Apply writes only the later rename of Q4 and then closes the form.
    assertTrue(form.ok());
    assertEquals("Mine", storedName("Q4"));
    assertTrue(form.isDestroyed());
    assertTrue(portal.messages().toString(), errors("PPRNUIQuery").isEmpty());
  }

  @Test
  public void editModeWithAQueryIdSelectsItAndResetDropsPendingRenamesAndRemovals() throws Exception
  {
    portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*"));
    portal.save("Q2", "Gears", PortalPage.criteria(1, "gear*"));

    // A QueryId in the edit document preselects that row and fills the name field from it.
    CATDialogBox form = stack("Action=Edit/AdapterID=SampleAdapter/QueryType=1/QueryId=Q2");
    CATTable table = table();
    assertEquals(Arrays.asList("Q2"), Arrays.asList(table.getSelectedKeys()));
    assertEquals("Gears", name().getText());

    name().type("Cogs");
    set().push();
    table.select("Q1");
    table.toolbar("Remove");
    assertEquals(Arrays.asList("Q2"), PortalPage.keys(table));
    // Reset changes sits in the table's own menu, reached with a null key.
    assertTrue(table.getContextMenuItems(null).contains("Reset changes"));

    assertTrue(table.chooseMenuItem(null, "Reset changes"));

    // Reset brings back the hidden row and the original names, and leaves no selection.
    assertEquals(Arrays.asList("Q1", "Q2"), PortalPage.keys(table));
    assertEquals(Arrays.asList("Bolts", "Gears"), PortalPage.column(table, 3));
    assertFalse(name().isEnabled());
    // After Reset there is nothing pending, so OK refuses and Cancel leaves the store as it was.
    assertFalse(form.ok());                                        // nothing left to write
    form.cancel();
    assertEquals("Gears", storedName("Q2"));
    assertEquals("Bolts", storedName("Q1"));
  }

  @Test
  public void aNewQueryStaysACreationWhenRenamedAndARenamedStoredQueryIsAnUpdate() throws Exception
  {
    portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*"));
    saveFromCriteriaForm("gear*");
    CATDialogBox form = form();
    CATTable table = table();
    String newId = table.getSelectedKeys()[0];

    // The new row keeps its status of a creation however often it is renamed.
    name().type("Gears");                                          // renamed twice: still to be created
    set().push();
    name().type("Cogs");
    set().push();
    // Renaming a row that is already stored makes it an update rather than a creation.
    table.select("Q1");                                            // stored query renamed: to be updated
    name().type("Short bolts");
    set().push();
    table.select(newId);
    // Selecting the new row again shows its last pending name.
    assertEquals("Cogs", name().getText());

    // OK must handle both kinds of change, a creation and an update, without the write error.
    assertTrue(form.ok());                                         // store() for the new, update() for Q1

    assertTrue(portal.messages().toString(), errors("The saved queries cannot be written.").isEmpty());
    assertTrue(form.isDestroyed());
    assertEquals("Cogs", storedName(newId));
    assertEquals("Short bolts", storedName("Q1"));
    // Two stored queries remain: Q1 and the new one, with no duplicate.
    assertEquals(2, store().getPersistencyQueryListFor(portal.session).size());
  }

  @Test
  public void removingAQueryStillToBeCreatedSendsNoDeleteWhileAStoredOneIsDeleted() throws Exception
  {
    portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*"));
    portal.save("Q2", "Gears", PortalPage.criteria(1, "gear*"));
    saveFromCriteriaForm("spring");
    CATDialogBox form = form();
    CATTable table = table();
    String newId = table.getSelectedKeys()[0];

    name().type("Springs");
    set().push();
    // Remove acts on the selected new row, which was renamed but never stored.
    table.toolbar("Remove");                                       // the new row, renamed and never stored
    table.select("Q2");
    // The row's own menu offers "Remove query" for a stored row.
    table.chooseMenuItem("Q2", "Remove query");                          // a stored one, from the row's menu
    assertEquals(Arrays.asList("Q1"), PortalPage.keys(table));

    assertTrue(form.ok());

    assertTrue(portal.messages().toString(), errors("The saved queries cannot be written.").isEmpty());
    assertTrue(form.isDestroyed());
    // OK leaves no trace of the removed new row in the store and deletes Q2, while Q1 keeps its
    // name.
    assertNull(store().getPersistencyQuery(portal.session, newId));
    assertNull(store().getPersistencyQuery(portal.session, "Q2"));
    assertEquals("Bolts", storedName("Q1"));
  }

  @Test
  public void theDescriptionColumnShowsTheSearchStringOrTheConditionsJoinedByTheMultiOperator() throws Exception
  {
    PPRCriteria search = PortalPage.criteria(1, "bolt*");
    // Two contexts are added so that the description lists both labels.
    search.addContext(new PPRCriteriaContext(PortalPage.APOLLO));
    search.addContext(new PPRCriteriaContext("SampleAdapter:PLANT:PROJECT:PRJ2?Label=Gemini"));
    portal.save("Q1", "Bolts", search);
    PPRCriteria conditions = PortalPage.criteria(2, null, "weight > 5", "status = released");
    // The multi-operator OR joins this query's conditions in its description.
    conditions.setMultiOperator("OR");
    portal.save("Q2", "Heavy", conditions);
    portal.save("Q4", "Steel", PortalPage.criteria(4, null, "material = steel"));
    portal.save("Q6", "Alice", PortalPage.criteria(6, null, "owner = alice", "critical = true"));

    stack("Action=Edit/AdapterID=SampleAdapter/QueryType=1");
    assertEquals("Description", table().read().elementAt(0)[4]);
    // Context labels are joined with ";" and placed before the search string.
    assertEquals("Environment PLANT Type PART Context Apollo;Gemini : bolt*", PortalPage.column(table(), 4).elementAt(0));
    form().cancel();

    stack("Action=Edit/AdapterID=SampleAdapter/QueryType=2");
    // Each condition is bracketed, and the brackets are joined by the multi-operator.
    assertEquals("Environment PLANT Type PART Context  : [weight > 5] OR [status = released]", PortalPage.column(table(), 4).elementAt(0));
    form().cancel();

    stack("Action=Edit/AdapterID=SampleAdapter/QueryType=4");
    assertEquals("Environment PLANT Type PART Context  : [material = steel]", PortalPage.column(table(), 4).elementAt(0));
    form().cancel();

    stack("Action=Edit/AdapterID=SampleAdapter/QueryType=6");
    // Q6 sets no multi-operator, and its conditions are joined by AND.
    assertEquals("Environment PLANT Type PART Context  : [owner = alice] AND [critical = true]", PortalPage.column(table(), 4).elementAt(0));
    form().cancel();
  }
}
