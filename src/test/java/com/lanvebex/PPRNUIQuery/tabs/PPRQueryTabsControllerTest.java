/*
 * Tests the query tabs controller through a portal page that opens dialogs, saves queries and
 * records notifications and messages. Each test drives the controller's actions (open, execute,
 * close, find in) or hookup notifications. It then checks the tab titles, the selected tab, the
 * process embedded in it and the messages shown. JUnit creates a new instance for each test
 * method, so portal, controller, tabs and saved queries start fresh each time.
 */
package com.lanvebex.PPRNUIQuery.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.criteria.CriteriaZoneComponent;
import com.lanvebex.PPRNUIQuery.list.PPRQueryListController;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.PPRNUIQuery.result.PPRQueryTableResultLB;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTabPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class PPRQueryTabsControllerTest
{
  private final PortalPage portal = new PortalPage();
  private final PPRQueryTabsController tabs = portal.open("PPRQueryTabs");
  /**
   * The helpers below read tabs and the selection from this tab page of the controller under test.
   */
  private final CATTabPage page = tabs._tabPageQuery;

  private PortalUID query(String type, String id)
  {
    // Queries are addressed as "QueryAdapter:<env>:<type>:<id>"; these tests use type QUERYPERSIST
    // for saved queries and QUERYXMLDlg for predefined ones.
    return PortalPage.uid("QueryAdapter:" + portal.session.getEnv() + ":" + type + ":" + id);
  }

  private PortalUID findIn(int kind, String target)
  {
    // The find-in query uid encodes kind and target in its id, so findIn(1, APOLLO) and findIn(4,
    // APOLLO) differ only there.
    return new PortalUID("QueryAdapter", portal.session.getEnv(), "QUERYFindIn", kind + "-" + target);
  }

  /** The titles of the tabs, the selected one in [brackets]. */
  private List<String> tabTitles()
  {
    List<String> titles = new ArrayList<String>();
    for (int i = 0; i < page.getTabCount(); i++)
    {
      String tab = page.getTabAt(i);
      titles.add(tab.equals(page.getSelection()) ? "[" + page.getTabTitle(tab) + "]" : page.getTabTitle(tab));
    }
    return titles;
  }

  /** The query dialog embedded in the selected tab. */
  private RunPPRProcessControler selectedProcess()
  {
    CATDialog workarea = page.find(page.getSelection()).find("_workarea");
    // Takes the workarea's first child as the process dialog.
    return (RunPPRProcessControler) workarea.getChildren().nextElement();
  }

  private static List<String> labels(ActionDescription[] actions)
  {
    List<String> labels = new ArrayList<String>();
    // Joining as "label>method" lets one list compare both labels and handler names.
    for (ActionDescription action : actions) labels.add(action.getLabel() + ">" + action.getMethodActionName());
    return labels;
  }

  @Test
  public void theQueryListOpensAQueryInATabAndClosesIt()
  {
    PPRQueryListController list = portal.open("PPRQueryList");
    String partsByName = PortalPage.keys(list._tableQueryDef).firstElement();

    list._tableQueryDef.activate(partsByName);

    assertEquals(Arrays.asList("[Parts by name]"), tabTitles());
    RunPPRProcessControler process = selectedProcess();
    assertEquals("PPRPredefinedPartsByName", process.getName());
    assertEquals(1, ((CriteriaZoneComponent) process.getForm())._cbType.getItemCount());   // TypeFilter PART

    // With its tab open, the query's second menu item is Close query.
    assertEquals(Arrays.asList("Open query", "Close query"), list._tableQueryDef.getContextMenuItems(partsByName));
    list._tableQueryDef.chooseMenuItem(partsByName, "Close query");

    assertEquals(0, page.getTabCount());
    assertNull(page.getSelection());
    assertTrue(process.isDestroyed());
  }

  @Test
  public void findInBuildsTheQueryUnderTheTargetNotifiesItAndOpensIt()
  {
    // Records every findInQuery hookup notification sent from here on, so the test can count them
    // and read their uids.
    Vector<CATNotification> notified = portal.listen(new PPRQueryHookupNotification(null, "findInQuery"));
    PortalUID apollo = PortalPage.uid(PortalPage.APOLLO);

    tabs.findInPerformed(apollo);

    assertEquals(1, notified.size());
    // The notification carries the kind 1 find-in query uid, not the target's own uid.
    assertEquals(findIn(1, PortalPage.APOLLO), ((PPRQueryHookupNotification) notified.get(0)).getObject());
    assertEquals(Arrays.asList("[Find In Apollo]"), tabTitles());
    RunPPRProcessControler process = selectedProcess();
    assertEquals("PPRQuerySimpleProcess", process.getName());
    CriteriaZoneComponent form = (CriteriaZoneComponent) process.getForm();
    assertEquals("Apollo", form._tfContext.getText());
    form._tfCriteria.type("b*");                                   // Bolt M10 (under DIR1) is outside Apollo
    process.next();
    assertEquals(Arrays.asList("Bolt M8", "Bracket"), PortalPage.column(((PPRQueryTableResultLB) process.getForm())._table, 1));

    tabs.closeQueryPerformed(findIn(1, PortalPage.APOLLO));
    tabs.findInSimpleListPerformed(apollo);                        // kind 4: the simple list process

    // Index 1: closing the tab in between added no findInQuery notification.
    assertEquals(findIn(4, PortalPage.APOLLO), ((PPRQueryHookupNotification) notified.get(1)).getObject());
    assertEquals(Arrays.asList("[Find In Apollo]"), tabTitles());
    assertEquals("PPRQuerySimpleListProcess", selectedProcess().getName());
  }

  @Test
  public void findInIsDeclaredForDirectoriesAndProjectsOrWithFindInPDMForFiveTypesAndTheSimpleList()
  {
    ActionDescription[] actions = tabs.getSupportedActions();
    assertEquals(Arrays.asList("Find in>findInPerformed"), labels(actions));
    assertArrayEquals(new String[] {"DIRECTORY", "PROJECT"}, actions[0].getSupportedTargetTypes());

    // Two calls on the same controller give different actions, so the property counts when
    // getSupportedActions runs. It is set only around that call and restored in finally, even if
    // the call throws, so other tests see it unchanged.
    String previous = System.setProperty("FindInPDM", "true");
    try
    {
      actions = tabs.getSupportedActions();
    }
    finally
    {
      if (previous == null) System.clearProperty("FindInPDM");
      else System.setProperty("FindInPDM", previous);
    }
    assertEquals(Arrays.asList("Find in>findInPerformed", "Find in>findInSimpleListPerformed"), labels(actions));
    // With FindInPDM the first action also covers part lists, products and parts, and the second
    // action covers only product root classes.
    assertArrayEquals(new String[] {"DIRECTORY", "PROJECT", "PART_LIST", "PRODUCT", "PART"}, actions[0].getSupportedTargetTypes());
    assertArrayEquals(new String[] {"PRODUCTROOTCLASS"}, actions[1].getSupportedTargetTypes());
  }

  @Test
  public void aQueryOffersOpenAndExecuteOrOpenAndCloseWhenItsTabIsOpen() throws Exception
  {
    // Stores query S1 named Bolts so that the QUERYPERSIST uid below resolves.
    portal.save("S1", "Bolts", PortalPage.criteria(1, "bolt*"));
    PortalUID saved = query("QUERYPERSIST", "S1");

    // A query without a tab offers Execute as its second action; once its tab is open, Close takes
    // that place.
    assertEquals(Arrays.asList("Open query>openQueryPerformed", "Execute query>executeQueryPerformed"),
                 labels(tabs.getSupportedActions(new PortalUID[] {saved})));
    tabs.openQueryPerformed(saved);
    assertEquals(Arrays.asList("Open query>openQueryPerformed", "Close query>closeQueryPerformed"),
                 labels(tabs.getSupportedActions(new PortalUID[] {saved})));

    // A target that is not a query, and a selection of two queries, get null rather than an empty
    // action list.
    assertNull(tabs.getSupportedActions(new PortalUID[] {PortalPage.uid(PortalPage.APOLLO)}));
    assertNull(tabs.getSupportedActions(new PortalUID[] {saved, query("QUERYXMLDlg", "PartsByName")}));
  }

  @Test
  public void aSavedQueryOpensWithItsCriteriaRestoredAndExecutesToItsResults() throws Exception
  {
    portal.save("S1", "Bolts", PortalPage.criteria(1, "bolt*"));
    portal.save("S2", "Gears", PortalPage.criteria(1, "gear*"));

    // Executing a query that has no tab opens one directly on the results process, titled with the
    // saved name.
    tabs.executeQueryPerformed(query("QUERYPERSIST", "S1"));

    assertEquals(Arrays.asList("[Bolts]"), tabTitles());
    RunPPRProcessControler results = selectedProcess();
    assertEquals("PPRQueryResultsProcess", results.getName());
    assertEquals(Arrays.asList("Bolt M8", "Bolt M10"), PortalPage.column(((PPRQueryTableResultLB) results.getForm())._table, 1));

    tabs.openQueryPerformed(query("QUERYPERSIST", "S2"));

    // A newly opened tab is added after the existing ones and becomes the selection.
    assertEquals(Arrays.asList("Bolts", "[Gears]"), tabTitles());
    CriteriaZoneComponent form = (CriteriaZoneComponent) selectedProcess().getForm();
    assertEquals("gear*", form._tfCriteria.getText());
    // Opening restores both the criteria text and the type from the saved criteria.
    assertEquals("PART", form._cbType.getSelection());
  }

  @Test
  public void anOpenQuerysTabIsSelectedAgainAndAClosedTabSelectsTheFirstLeft()
  {
    PortalUID partsByName = query("QUERYXMLDlg", "PartsByName");
    PortalUID partsByAttributes = query("QUERYXMLDlg", "PartsByAttributes");
    tabs.openQueryPerformed(partsByName);
    tabs.openQueryPerformed(partsByAttributes);
    tabs.findInPerformed(PortalPage.uid(PortalPage.APOLLO));

    // An openQuery hookup notification for a query that is already open only selects its tab; no
    // second tab appears.
    CATHookup.getHookup(portal.session).sendNotification(new PPRQueryHookupNotification(partsByName, "openQuery"));
    assertEquals(Arrays.asList("[Parts by name]", "Parts by attributes", "Find In Apollo"), tabTitles());

    // Find in for a target whose tab is open reselects that tab, so selectedProcess returns the
    // existing Find In process.
    tabs.findInPerformed(PortalPage.uid(PortalPage.APOLLO));
    RunPPRProcessControler findIn = selectedProcess();
    tabs.closeQueryPerformed(partsByAttributes);                   // by the action
    // Closing the middle tab selected the tab to its left, Parts by name, although Find In Apollo
    // was selected before.
    assertEquals(Arrays.asList("[Parts by name]", "Find In Apollo"), tabTitles());

    // Find In Apollo is selected again, and closing it also leaves the tab on its left selected.
    page.setSelection(page.getTabAt(1));
    findIn.processCloseNotification(portal.session);               // by the embedded dialog
    assertTrue(findIn.isDestroyed());
    assertEquals(Arrays.asList("[Parts by name]"), tabTitles());

    tabs.closeQueryPerformed(partsByAttributes);                   // not open: nothing happens
    assertEquals(Arrays.asList("[Parts by name]"), tabTitles());
  }

  @Test
  public void aQueryThatCannotBeLoadedShowsOpenQueryErrorAndOpensNothing()
  {
    PortalUID missing = query("QUERYPERSIST", "NoSuchQuery");

    tabs.openQueryPerformed(missing);
    // A saved query that does not exist shows the open error with its uid and adds no tab.
    assertEquals("Error (PPRNUIQuery): The query " + missing + " cannot be opened.", portal.lastMessage());
    assertEquals(0, page.getTabCount());

    int shown = portal.messages().size();
    // Closing a query that cannot be loaded shows the same error once more, whereas closing a
    // loadable query that is not open shows nothing.
    tabs.closeQueryPerformed(missing);
    assertEquals(shown + 1, portal.messages().size());
    assertEquals("Error (PPRNUIQuery): The query " + missing + " cannot be opened.", portal.lastMessage());
  }

}
