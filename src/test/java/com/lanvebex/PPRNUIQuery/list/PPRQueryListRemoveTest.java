/*
 * Tests how find-in queries are removed from the query list. Choosing Remove on a find-in row
 * opens an ask box, and its answer decides whether the row and the session's find-in id list
 * change. The tests also check when the action adapter offers the remove action, and that answers
 * whose inputs lack a usable query id have no effect. Each test builds a fresh PortalPage, creates
 * find-in uids with PPRQueryListTest.findIn, and then inspects the list table, the session id list
 * and the hookup notifications.
 */
package com.lanvebex.PPRNUIQuery.list;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.PPRNBJdialog.PPRAskBox;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.list.adapter.PPRQueryListActionAdapter;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSession;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class PPRQueryListRemoveTest
{
  /**
   * The answer part of the ask box's inputs, naming the answer class, component and message id.
   * The third test builds inputs from it: prefixed with a QueryId that is no uid, or with its
   * leading slash cut so that no QueryId is given at all.
   */
  private static final String ANSWER = "/UserAnswer=" + PPRQueryListUserAnswer.class.getName()
                                       + "/Component=PPRQueryList/MsgId=Remove";

  /** The list widget of a new page, with the find-in query of Apollo added by the session's notification. */
  private static PPRQueryListController listWithFindIn(PortalPage portal, PortalUID findIn)
  {
    // The list is opened first so that it is already listening when the findInQuery notification
    // arrives; that notification is what appends the find-in row.
    PPRQueryListController list = portal.open("PPRQueryList");
    CATHookup.getHookup(portal.session).sendNotification(new PPRQueryHookupNotification(findIn, "findInQuery"));
    return list;
  }

  private static PortalUID predefined(CATSession session)
  {
    // A predefined query uid of type QUERYXMLDlg. It serves as a row with no context menu and as
    // an object the action adapter must not accept.
    return new PortalUID("QueryAdapter", session.getEnv(), "QUERYXMLDlg", "PartsByName");
  }

  private static List<String> names(ActionRepSet actions)
  {
    Vector<String> names = new Vector<String>();
    // Collections.list turns the enumeration into a list for the for-each loop; a Vector is
    // returned so it compares equal to asList results by List.equals.
    for (ActionRep action : Collections.list(actions.elements())) names.addElement(action.getName());
    return names;
  }

  /** Remove on a find-in query asks with its tag; Cancel keeps it, OK removes it from the session and the list. */
  @Test
  public void removeAsksWithTheTagThenCancelKeepsAndOkRemovesTheFindInQuery()
  {
    PortalPage portal = new PortalPage();
    PortalUID apollo = PPRQueryListTest.findIn(portal, PortalPage.APOLLO);
    CATTable table = listWithFindIn(portal, apollo)._tableQueryDef;
    // Table row keys are the uids' string forms, so membership is checked by that string.
    String key = apollo.toString();
    assertTrue(PortalPage.keys(table).contains(key));

    // A predefined row has an empty context menu, while the find-in row offers only Remove.
    assertEquals(Collections.emptyList(), table.getContextMenuItems(predefined(portal.session).toString()));
    assertEquals(asList("Remove"), table.getContextMenuItems(key));

    table.chooseMenuItem(key, "Remove");
    // The ask box is found on the page only after Remove was chosen; its title carries the row's
    // label.
    PPRAskBox box = (PPRAskBox) portal.page.find("PPRAskBox");
    assertEquals("Remove Find In Apollo", box._lblMessage.getTitle());
    // A false answer acts as Cancel: the row stays and the session still holds just that one id.
    box.answer(false);
    assertTrue(PortalPage.keys(table).contains(key));
    assertEquals(asList(apollo), PPRQueryListUserAnswer.getFindInQueryIdList(portal.session));

    // A second Remove is needed because the first box was already answered; this time it is
    // answered with OK.
    table.chooseMenuItem(key, "Remove");
    ((PPRAskBox) portal.page.find("PPRAskBox")).answer(true);
    assertFalse(PortalPage.keys(table).contains(key));
    assertTrue(PPRQueryListUserAnswer.getFindInQueryIdList(portal.session).isEmpty());
    // The findInQuery notification had selected the row, so removing it must also leave no
    // selection.
    assertEquals(0, table.getSelectedKeys().length);
  }

  /** The action adapter offers Remove only when every object is a QueryAdapter find-in query. */
  @Test
  public void actionAdapterOffersRemoveOnlyWhenEveryObjectIsAFindInQuery()
  {
    PortalPage portal = new PortalPage();
    CATSession session = portal.session;
    PortalUID apollo = PPRQueryListTest.findIn(portal, PortalPage.APOLLO);
    // A second find-in query, so that an array of two find-in uids can be tested.
    PortalUID gemini = PPRQueryListTest.findIn(portal, "SampleAdapter:PLANT:PROJECT:PRJ2?Label=Gemini");
    PortalUID saved = new PortalUID("QueryAdapter", session.getEnv(), "QUERYPERSIST", "Q1");
    // Same id and find-in type as the first query but from another adapter, to show that the
    // adapter name alone can rule a uid out.
    PortalUID otherAdapter = new PortalUID("SampleAdapter", session.getEnv(), "QUERYFindIn", apollo.getID());
    PPRQueryListActionAdapter adapter = new PPRQueryListActionAdapter();

    // Only when every uid is a QueryAdapter find-in query is the single PPRQueryListRemove action
    // returned.
    assertEquals(asList("PPRQueryListRemove"), names(adapter.getActionsOn(session, new PortalUID[] { apollo, gemini })));
    List<String> none = Collections.emptyList();
    assertEquals(none, names(adapter.getActionsOn(session, new PortalUID[] { apollo, predefined(session) })));
    assertEquals(none, names(adapter.getActionsOn(session, new PortalUID[] { saved, apollo })));
    assertEquals(none, names(adapter.getActionsOn(session, new PortalUID[] { otherAdapter })));
    // An empty array and a null array both yield no actions rather than an error.
    assertEquals(none, names(adapter.getActionsOn(session, new PortalUID[0])));
    assertEquals(none, names(adapter.getActionsOn(session, null)));
  }

  /** The ask box's answer without a query id, or with one that is not a uid, changes nothing and notifies nobody. */
  @Test
  public void answerWithoutAConvertibleQueryIdChangesNothing()
  {
    PortalPage portal = new PortalPage();
    PortalUID apollo = PPRQueryListTest.findIn(portal, PortalPage.APOLLO);
    CATTable table = listWithFindIn(portal, apollo)._tableQueryDef;
    // The listener's uid is null because hookup notifications match by action only, so every
    // findInQueryList sent is captured.
    Vector<CATNotification> removed = portal.listen(new PPRQueryHookupNotification(null, "findInQueryList"));

    for (String input : new String[] { "QueryId=not+a+query+uid" + ANSWER, ANSWER.substring(1) })
    {
      // A new box is instanciated for each input so that each answer is handled on its own.
      PPRAskBox box = (PPRAskBox) portal.page.instanciate("PPRAskBox", "PPRAskBox");
      box.setInputs(input);
      box.answer(true);
    }

    // After both answers the id list, the row and the listener are all unchanged.
    assertEquals(asList(apollo), PPRQueryListUserAnswer.getFindInQueryIdList(portal.session));
    assertTrue(PortalPage.keys(table).contains(apollo.toString()));
    assertTrue(removed.isEmpty());
  }
}
