package com.lanvebex.PPRNUIQuery;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRProcess.RunPPRProcessControler;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSession;

import java.util.Vector;

/** Test helper: the portal page of a new session, with its own environment and so its own query store. */
public class PortalPage
{
  /**
   * Root context uid text: the forms take the environment, PLANT, from it and show its label,
   * Apollo, in the context field.
   */
  public static final String APOLLO = "SampleAdapter:PLANT:PROJECT:PRJ1?Label=Apollo";

  /**
   * Shared by all pages in a run: each page gets a distinct session name, TEST1, TEST2 and so on,
   * and so its own query store.
   */
  private static int _sessions = 0;

  public final CATSession session;
  public final CATDialog page;

  public PortalPage()
  {
    session = new CATSession("alice", "TEST" + (++_sessions));
    page = new CATDialog(session, "Portal");
  }

  /** Opens a widget or form from its description, as the host does. */
  @SuppressWarnings("unchecked")
  public <T extends CATDialog> T open(String description)
  {
    // The description is passed as both arguments. The cast to T is unchecked, so a wrong type
    // shows up as a ClassCastException at the caller's assignment.
    return (T) page.instanciate(description, description);
  }

  /** Opens a query process and starts it with its parameters ("k=v&k=v", values encoded). */
  public RunPPRProcessControler process(String description, String parameters)
  {
    // The description must name a process; otherwise the assignment from open fails.
    RunPPRProcessControler process = open(description);
    process.setParameters(parameters);
    process.start(process);
    return process;
  }

  public Vector<String> messages() { return CATDocumentManager.getDocumentManager(page).getMessages(); }

  /**
   * Throws NoSuchElementException when no message has been recorded yet.
   */
  public String lastMessage() { return messages().lastElement(); }

  /** The form on top of the page (stacked by the document manager). */
  public CATDialog topForm() { return CATDocumentManager.getDocumentManager(page).getTopForm(); }

  /** The cells of one column (1 = first) of the rows as shown. */
  public static Vector<String> column(CATTable table, int column)
  {
    Vector<String> cells = new Vector<String>();
    Vector<String[]> rows = table.read();
    // Row 0 of the read rows is left out, so a table holding only that row gives an empty vector.
    for (int r = 1; r < rows.size(); r++) cells.addElement(rows.elementAt(r)[column]);
    return cells;
  }

  /** The keys of the rows as shown. */
  public static Vector<String> keys(CATTable table) { return column(table, 0); }

  /** Stores a query of the session's user in the query store. */
  public PPRPersistencyQuery save(String id, String name, PPRCriteria criteria) throws CATPPRAccessError
  {
    PPRPersistencyQuery query = new PPRPersistencyQuery();
    query.setId(id);
    query.setQueryName(name);
    query.setUsername(session.getUser().getName());
    query.setAdapterId(criteria.getAdapter());
    query.setCriteria(criteria);
    PPRSettingQuery.getPersistencyQueryManager(session).store(query);
    return query;
  }

  /** A criteria on the sample adapter's PLANT parts, with conditions "attribute operator operand". */
  public static PPRCriteria criteria(int searchType, String searchString, String... conditions)
  {
    PPRCriteria criteria = new PPRCriteria(searchType);
    criteria.setAdapter("SampleAdapter");
    criteria.setEnvironment("PLANT");
    criteria.setTypeName("PART");
    criteria.setSearchString(searchString);
    for (String condition : conditions)
    {
      // Splits into at most three parts, so the operand may itself hold spaces ("name = a b" gives
      // operand "a b"). A condition with fewer than two spaces throws
      // ArrayIndexOutOfBoundsException.
      String[] parts = condition.split(" ", 3);
      criteria.addCondition(new PPRCriteriaCondition(parts[0], parts[1], parts[2]));
    }
    return criteria;
  }

  public static PortalUID uid(String text) { return PortalUIDServices.convertToUID(text); }

  /** Records the hookup notifications of the session that match a pattern. */
  public Vector<CATNotification> listen(CATNotification pattern)
  {
    Listener listener = new Listener();
    // The callback is given by method name, "on", so Listener.on must keep that name and be
    // reachable from the hookup.
    CATHookup.getHookup(session).addCallback(pattern, listener, "on", null);
    // This is the listener's own vector, so it keeps filling after it is returned.
    return listener.received;
  }

  public static class Listener
  {
    final Vector<CATNotification> received = new Vector<CATNotification>();

    public void on(CATDialog sender, CATNotification notification, Object data) { received.addElement(notification); }
  }
}
