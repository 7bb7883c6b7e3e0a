/*
 * Tests the query tree walker the host uses to show queries as a tree. A folder cookie yields a
 * single root node; expanded, it lists predefined queries, then saved ones. After expansion the
 * root keeps following hookup notifications: it appends find-in queries and reloads saved queries.
 * Each change is announced by a tree notification naming the cookie's node.
 */
package com.lanvebex.PPRNUIQuery.tree;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanvebex.PPRNBJdialog.PPRTreeNotification;
import com.lanvebex.PPRNBbase.interfaces.PPRTreeNodeIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.PortalPage;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.PPRNUIQuery.persistency.PPRPersistencyQueryController;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class QueryTreeWalkerTest
{
  /** The root's children as the host shows them: "[icon] label". */
  private static Vector<String> children(PPRTreeNodeIF root)
  {
    Vector<String> shown = new Vector<String>();
    for (Enumeration e = root.getChildren(); e.hasMoreElements();)
    {
      PPRTreeNodeIF child = (PPRTreeNodeIF) e.nextElement();
      shown.addElement("[" + child.getIcon() + "] " + child.getLabel());
    }
    return shown;
  }

  /** The host's query tree: one root named by the cookie, expanded to the queries, following find-in and saves. */
  @Test
  public void treeRootListsTheQueriesAndFollowsFindInAndSaves() throws Exception
  {
    PortalPage portal = new PortalPage();
    portal.save("Q1", "Bolts", PortalPage.criteria(1, "bolt*"));
    // Records every tree notification sent, whatever node it names, so the root's change events
    // can be counted.
    Vector<CATNotification> treeChanges = portal.listen(new PPRTreeNotification(null, 1));
    Hashtable nickname = new Hashtable();
    nickname.put("Nickname", "My queries");
    // The cookie's Nickname property becomes the root's label.
    PortalUID cookie = new PortalUID("QueryAdapter", portal.session.getEnv(), "QUERYFolder", "Queries", nickname);
    QueryTreeWalker walker = new QueryTreeWalker();

    Enumeration roots = walker.getRoot(portal.session, cookie, null);
    PPRTreeNodeIF root = (PPRTreeNodeIF) roots.nextElement();
    assertFalse(roots.hasMoreElements());
    assertEquals("My queries", root.getLabel());
    assertEquals("QueryFolder.gif", root.getIcon());
    // Expanding loads the root's children: predefined queries first, then saved queries, each kind
    // with its own icon.
    walker.expand(portal.session, null, root.getId(), 0);
    assertEquals(asList("[PredefinedQuery.gif] Parts by name", "[PredefinedQuery.gif] Parts by attributes",
                        "[SaveQuery.gif] Bolts"), children(root));

    // Builds the kind 1 find-in query uid for Apollo through the settings service.
    PortalUID apollo = PPRSettingQuery.buildPPRSettingQuery(portal.session, PortalPage.uid(PortalPage.APOLLO), 1).getPortalUid();
    CATHookup.getHookup(portal.session).sendNotification(new PPRQueryHookupNotification(apollo, "findInQuery"));
    // The find-in query is appended to the already expanded root without another expand call, and
    // one tree notification names the cookie as the changed node.
    assertEquals("[FavoriteQuery.gif] Find In Apollo", children(root).lastElement());
    assertEquals(1, treeChanges.size());
    assertEquals(cookie, ((PPRTreeNotification) treeChanges.firstElement()).getNodeId());

    portal.save("Q2", "Springs", PortalPage.criteria(1, "spring"));
    // The save notification makes the root reload its saved queries: Springs joins after Bolts,
    // still before the find-in entry, and a second tree notification follows.
    CATHookup.getHookup(portal.session).sendNotification(PPRPersistencyQueryController.getSaveNotification());
    assertEquals(asList("[PredefinedQuery.gif] Parts by name", "[PredefinedQuery.gif] Parts by attributes",
                        "[SaveQuery.gif] Bolts", "[SaveQuery.gif] Springs", "[FavoriteQuery.gif] Find In Apollo"),
                 children(root));
    assertEquals(2, treeChanges.size());

    // a cookie without a nickname labels the root with its id
    PortalUID plain = new PortalUID("QueryAdapter", portal.session.getEnv(), "QUERYFolder", "Queries");
    assertEquals("Queries", ((PPRTreeNodeIF) new QueryTreeWalker().getRoot(portal.session, plain, null).nextElement()).getLabel());
  }
}
