/*
 * Tests the query list controller as the host opens it. Its rows come from the predefined, saved
 * and find-in queries; it follows the findInQuery, findInQueryList and save notifications sent
 * over the session hookup, as well as its Reload and EditList toolbar actions. Activating a row
 * sends openQuery, and destroying the list drops the session's find-in list. A second test checks
 * that hookup notifications match by action whatever uid they carry, and that equal ones hash
 * alike. The findIn helper here is shared with the remove tests.
 */
package com.lanvebex.PPRNUIQuery.list;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.PPRNUIQuery.persistency.PPRPersistencyQueryController;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATHookupNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;

import java.util.Vector;

import org.junit.Test;

public class PPRQueryListTest
{
  /**
   * Uid string of a second project, labelled so that its find-in row is titled with that label.
   */
  private static final String GEMINI = "SampleAdapter:PLANT:PROJECT:PRJ2?Label=Gemini";

  static PortalUID findIn(PortalPage portal, String target)
  {
    // Builds the find-in setting query for the target's uid through PPRSettingQuery and returns
    // its portal uid.
    return PPRSettingQuery.buildPPRSettingQuery(portal.session, PortalPage.uid(target), 1).getPortalUid();
  }

  /** The list as the host opens it, its toolbar, its rows and the session notifications it follows. */
  @Test
  public void listShowsTheQueriesAndFollowsToolbarActivationAndNotifications() throws Exception
  {
    PortalPage portal = new PortalPage();
    // Q1 is saved before the list opens so that it is among the initial rows.
    PortalUID bolts = portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*")).getPortalUid();
    PPRQueryListController list = portal.open("PPRQueryList");
    CATTable table = list._tableQueryDef;
    CATHookup hookup = CATHookup.getHookup(portal.session);
    PortalUID apollo = findIn(portal, PortalPage.APOLLO);
    PortalUID gemini = findIn(portal, GEMINI);

    // The first row read is the header, and column 1 is titled Query.
    assertEquals("Query", table.read().firstElement()[1]);
    // Predefined queries come first, then saved ones, each cell prefixed with its icon name.
    assertEquals(asList("[PredefinedQuery.gif] Parts by name", "[PredefinedQuery.gif] Parts by attributes",
                        "[SaveQuery.gif] Bolts"), PortalPage.column(table, 1));

    // findInQuery: appended, scrolled to, selected
    hookup.sendNotification(new PPRQueryHookupNotification(apollo, "findInQuery"));
    // The appended row is at index 3, after two predefined rows and one saved row, and the table
    // scrolls so that it becomes the first visible line.
    assertEquals(3, table.getFirstLine());
    assertArrayEquals(new String[] { apollo.toString() }, table.getSelectedKeys());

    // the notification left the rows cached: a query stored since shows only after Reload
    portal.save("Q2", "Springs", PortalPage.criteria(1, "spring"));
    // Reload shows Springs, which was saved after the notification, and keeps the find-in row at
    // the end.
    table.toolbar("Reload");
    assertEquals(asList("[PredefinedQuery.gif] Parts by name", "[PredefinedQuery.gif] Parts by attributes",
                        "[SaveQuery.gif] Bolts", "[SaveQuery.gif] Springs", "[FavoriteQuery.gif] Find In Apollo"),
                 PortalPage.column(table, 1));

    // a save (SaveQuery) reloads the list, here cached again by a second findInQuery
    hookup.sendNotification(new PPRQueryHookupNotification(gemini, "findInQuery"));
    // Gears is saved after the second findInQuery, so only the save notification that follows
    // brings it in.
    portal.save("Q3", "Gears", PortalPage.criteria(1, "gear*"));
    hookup.sendNotification(PPRPersistencyQueryController.getSaveNotification());
    // After the reload, saved queries stay ahead of the find-in rows, which keep the order they
    // were added in.
    assertEquals(asList("[PredefinedQuery.gif] Parts by name", "[PredefinedQuery.gif] Parts by attributes",
                        "[SaveQuery.gif] Bolts", "[SaveQuery.gif] Springs", "[SaveQuery.gif] Gears",
                        "[FavoriteQuery.gif] Find In Apollo", "[FavoriteQuery.gif] Find In Gemini"),
                 PortalPage.column(table, 1));

    // findInQueryList: removed, selection cleared
    hookup.sendNotification(new PPRQueryHookupNotification(gemini, "findInQueryList"));
    assertFalse(PortalPage.keys(table).contains(gemini.toString()));
    // The removed row had been selected by its own findInQuery notification, so the selection ends
    // up empty.
    assertEquals(0, table.getSelectedKeys().length);

    // activating a row sends openQuery for it
    Vector<CATNotification> opened = portal.listen(new PPRQueryHookupNotification(null, "openQuery"));
    table.activate(bolts.toString());
    assertEquals(1, opened.size());
    // Exactly one openQuery is sent, carrying the activated row's uid.
    assertEquals(bolts, ((PPRQueryHookupNotification) opened.firstElement()).getObject());

    // EditList stacks the persistency form in edit mode
    table.toolbar("EditList");
    assertEquals("PPRPersistencyQueryForm", portal.topForm().getName());
    // The document of the stacked form is "Action=Edit", with no adapter or query type given.
    assertEquals("Action=Edit", CATDocumentManager.getDocument(portal.topForm()));

    // destroying the widget drops the session's find-in list
    assertNotNull(portal.session.getProperty("PPRNUIQuery.FindInList"));
    list.requestDestruction();
    assertNull(portal.session.getProperty("PPRNUIQuery.FindInList"));
  }

  /** The session's hookup matches query notifications by action, whatever uid they carry. */
  @Test
  public void hookupNotificationsMatchByActionWhateverTheirUid()
  {
    PortalPage portal = new PortalPage();
    PortalUID apollo = findIn(portal, PortalPage.APOLLO);
    PortalUID gemini = findIn(portal, GEMINI);
    Vector<CATNotification> removed = portal.listen(new PPRQueryHookupNotification(null, "findInQueryList"));
    CATHookup hookup = CATHookup.getHookup(portal.session);

    // Six notifications are sent, and only the two with action findInQueryList reach the listener;
    // the findInQuery, openQuery, null-action and plain CATHookupNotification ones do not.
    hookup.sendNotification(new PPRQueryHookupNotification(apollo, "findInQueryList"));
    hookup.sendNotification(new PPRQueryHookupNotification(gemini, "findInQueryList"));
    hookup.sendNotification(new PPRQueryHookupNotification(apollo, "findInQuery"));
    hookup.sendNotification(new PPRQueryHookupNotification(apollo, "openQuery"));
    hookup.sendNotification(new PPRQueryHookupNotification(apollo, null));
    hookup.sendNotification(new CATHookupNotification(apollo));

    assertEquals(2, removed.size());
    // Notifications arrive in the order they were sent, so the last one captured carries the
    // second uid.
    assertEquals(gemini, ((PPRQueryHookupNotification) removed.lastElement()).getObject());
    // equal notifications hash alike (so they can key a table of callbacks)
    assertEquals(new PPRQueryHookupNotification(null, "openQuery").hashCode(),
                 new PPRQueryHookupNotification(apollo, "openQuery").hashCode());
  }
}
