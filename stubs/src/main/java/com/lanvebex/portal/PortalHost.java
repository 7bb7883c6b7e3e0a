// Stand-in for the portal host: the example start. It makes a session, opens the portal page with
// the component's query tree, query list, query tabs and PPRDoQueryWidget (each widget created by
// instanciate from its own description), prints the page as text and stops at the licence
// refusal, which it prints.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.interfaces.PPRTreeNodeIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTreeWalkerIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNUIQuery.tree.QueryTreeWalker;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjsystem.CATSession;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PortalHost
{
  public static void main(String[] args)
  {
    CATSession session = new CATSession(args.length > 0 ? args[0] : "alice", args.length > 1 ? args[1] : "DEMO");
    CATDialog page = new CATDialog(session, "Portal");

    Hashtable nickname = new Hashtable();
    nickname.put("Nickname", "My queries");
    PortalUID cookie = new PortalUID("QueryAdapter", session.getEnv(), "QUERYFolder", "Queries", nickname);
    System.out.print(renderTree(session, new QueryTreeWalker(), cookie));

    page.instanciate("PPRQueryList", "PPRQueryList");
    page.instanciate("PPRQueryTabs", "PPRQueryTabs");
    page.instanciate("PPRDoQueryWidget", "PPRDoQueryWidget");
    System.out.print(page.render());

    System.out.println("Stopped: " + LicenceServer.getRefusals().lastElement());
  }

  /** The tree of the query tree walker: its root, expanded, with the root's children. */
  public static String renderTree(CATSession session, PPRTreeWalkerIF walker, PortalUID cookie)
  {
    StringBuilder out = new StringBuilder("Tree\n");
    for (Enumeration roots = walker.getRoot(session, cookie, null); roots.hasMoreElements();)
    {
      PPRTreeNodeIF root = (PPRTreeNodeIF) roots.nextElement();
      walker.expand(session, null, root.getId(), 0);
      out.append("  [").append(root.getIcon()).append("] ").append(root.getLabel()).append('\n');
      for (Enumeration children = root.getChildren(); children.hasMoreElements();)
      {
        PPRTreeNodeIF child = (PPRTreeNodeIF) children.nextElement();
        out.append("    [").append(child.getIcon()).append("] ").append(child.getLabel()).append('\n');
      }
    }
    return out.toString();
  }

  private PortalHost() { }
}
