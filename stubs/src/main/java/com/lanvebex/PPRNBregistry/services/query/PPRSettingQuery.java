// Stand-in for the portal's setting query, the entry of the query list and tree: type 1
// predefined (tag and dialog from QuerySettings.xml), type 2 saved (wraps a stored
// PPRPersistencyQuery) or type 3 "find in" (search under a target object, kind 1 or 4). Its uid
// (adapter QueryAdapter) holds all that getSettingQuery needs to rebuild it without a session.
package com.lanvebex.PPRNBregistry.services.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryServer;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;

import java.util.Hashtable;

public class PPRSettingQuery
{
  private static final String ADAPTER = "QueryAdapter";
  private static final String PREDEFINED = "QUERYXMLDlg";
  private static final String SAVED = "QUERYPERSIST";
  private static final String FIND_IN = "QUERYFindIn";
  private static final String SETTINGS = "QuerySettings";
  private static final String STORE = "CATPPRPersistencyQuery";
  private static final String RESULTS_PROCESS = "PPRQueryResultsProcess";

  private final int _type;
  private final PortalUID _uid;
  private final String _tag;
  private final String _xmlDlg;                    // type 1
  private final PPRPersistencyQuery _persistent;   // type 2
  private final String _findInTarget;              // type 3
  private final int _findInKind;                   // type 3

  private PPRSettingQuery(int type, PortalUID uid, String tag, String xmlDlg, PPRPersistencyQuery persistent,
                          String findInTarget, int findInKind)
  {
    _type = type;
    _uid = uid;
    _tag = tag;
    _xmlDlg = xmlDlg;
    _persistent = persistent;
    _findInTarget = findInTarget;
    _findInKind = findInKind;
  }

  // ---------------------------------------------------------------- factories

  /** A saved query (type 2) wrapping that stored query; its tag is the query name (else its id). */
  public static PPRSettingQuery buildPPRSettingQuery(PPRPersistencyQuery query)
  {
    if (query == null)
      throw new IllegalArgumentException("No saved query to wrap");
    String tag = (query.getQueryName() != null) ? query.getQueryName() : query.getId();
    return new PPRSettingQuery(2, query.getPortalUid(), tag, null, query, null, 0);
  }

  /** A "find in" query (type 3) under the target object: kind 1 (search) or 4 (simple list). */
  public static PPRSettingQuery buildPPRSettingQuery(CATSession session, PortalUID target, int kind)
  {
    if (target == null)
      throw new IllegalArgumentException("No target object for a find-in query");
    if (kind != 1 && kind != 4)
      throw new IllegalArgumentException("Unknown find-in kind " + kind);
    return buildFindIn((session == null) ? null : session.getEnv(), target, kind);
  }

  static PPRSettingQuery buildPredefined(String environment, String id, String tag, String xmlDlg)
  {
    return new PPRSettingQuery(1, new PortalUID(ADAPTER, environment, PREDEFINED, id), tag, xmlDlg, null, null, 0);
  }

  private static PPRSettingQuery buildFindIn(String environment, PortalUID target, int kind)
  {
    String targetText = target.toString();
    PortalUID uid = new PortalUID(ADAPTER, environment, FIND_IN, kind + "-" + targetText);
    Hashtable parameters = target.extractParameters();
    String label = (parameters == null) ? null : (String) parameters.get("Label");
    return new PPRSettingQuery(3, uid, "Find In " + ((label != null) ? label : target.getID()), null, null, targetText, kind);
  }

  /** Rebuilds the setting query named by the uid (predefined, saved or find-in). */
  public static PPRSettingQuery getSettingQuery(PortalUID uid) throws CATPPRAccessError
  {
    switch (getSettingQueryTypeFromPortalUID(uid))
    {
      case 1:
        return rebuildPredefined(uid);
      case 2:
        return rebuildSaved(uid);
      case 3:
        return rebuildFindIn(uid);
      default:
        throw new CATPPRAccessError("Not a query uid: " + uid);
    }
  }

  public static PPRSettingQuery getSettingQuery(CATSession session, PortalUID uid) throws CATPPRAccessError
  {
    return getSettingQuery(uid);
  }

  /** 1 predefined, 2 saved, 3 find-in, -1 not a query uid (or null). */
  public static int getSettingQueryTypeFromPortalUID(PortalUID uid)
  {
    if (uid == null || !ADAPTER.equals(uid.getAdapter()))
      return -1;
    if (PREDEFINED.equals(uid.getType()))
      return 1;
    if (SAVED.equals(uid.getType()))
      return 2;
    if (FIND_IN.equals(uid.getType()))
      return 3;
    return -1;
  }

  /** The query store of the session's environment (null when no store server is configured). */
  public static PPRPersistencyQueryManager getPersistencyQueryManager(CATSession session)
  {
    return getStore((session == null) ? null : session.getEnv());
  }

  private static PPRPersistencyQueryManager getStore(String environment)
  {
    PPRPersistencyQueryServer server = (PPRPersistencyQueryServer) CATServerManager.getServer(environment, STORE);
    return (server == null) ? null : server.getPersistencyQueryManager();
  }

  private static PPRSettingQuery rebuildPredefined(PortalUID uid) throws CATPPRAccessError
  {
    String[][] entries = PPRSettingQueryGroup.readEntries(SETTINGS);
    if (entries == null)
      throw new CATPPRAccessError("No query settings " + SETTINGS);
    for (int i = 0; i < entries.length; i++)
    {
      if (entries[i][0].equals(uid.getID()))
        return buildPredefined(uid.getEnvironment(), entries[i][0], entries[i][1], entries[i][2]);
    }
    throw new CATPPRAccessError("No predefined query " + uid.getID());
  }

  private static PPRSettingQuery rebuildSaved(PortalUID uid) throws CATPPRAccessError
  {
    PPRPersistencyQueryManager store = getStore(uid.getEnvironment());
    if (store == null)
      throw new CATPPRAccessError("No query store for environment " + uid.getEnvironment());
    PPRPersistencyQuery query = store.getPersistencyQuery(null, uid.getID());
    if (query == null)
      throw new CATPPRAccessError("No saved query " + uid.getID() + " in environment " + uid.getEnvironment());
    return buildPPRSettingQuery(query);
  }

  // id = <kind>-<target uid string>
  private static PPRSettingQuery rebuildFindIn(PortalUID uid) throws CATPPRAccessError
  {
    String id = uid.getID();
    int dash = (id == null) ? -1 : id.indexOf('-');
    String kind = (dash == -1) ? null : id.substring(0, dash);
    PortalUID target = (dash == -1) ? null : PortalUIDServices.convertToUID(id.substring(dash + 1));
    if (target == null || !("1".equals(kind) || "4".equals(kind)))
      throw new CATPPRAccessError("Not a find-in query id: " + id);
    return buildFindIn(uid.getEnvironment(), target, Integer.parseInt(kind));
  }

  // ---------------------------------------------------------------- members

  public PortalUID getPortalUid() { return _uid; }

  /** 1 predefined, 2 saved, 3 find-in. */
  public int getSettingQueryType() { return _type; }

  public String getTag() { return _tag; }

  /** The dialog description of a predefined query (null for the other types). */
  public String getXmlDlg() { return _xmlDlg; }

  /** The stored query of a saved query (null for the other types). */
  public PPRPersistencyQuery getPersistentQuery() { return _persistent; }

  /** The target object's uid string of a find-in query (null for the other types). */
  public String getFindInPortalUid() { return _findInTarget; }

  /** The process that edits the query: by its criteria's search type (saved) or by its kind (find-in). */
  public String getLazyQueryXmlDlg()
  {
    int searchType = 0;
    if (_type == 2)
    {
      PPRCriteria criteria = _persistent.getCriteria();
      searchType = (criteria == null) ? 0 : criteria.getSearchType();
    }
    else if (_type == 3)
      searchType = _findInKind;
    switch (searchType)
    {
      case 1:
        return "PPRQuerySimpleProcess";
      case 2:
        return "PPRQueryIntermediateProcess";
      case 4:
        return "PPRQuerySimpleListProcess";
      case 6:
        return "PPRQueryIdCardProcess";
      default:
        return null;
    }
  }

  /** The process that shows the query's results (saved and find-in queries). */
  public String getLazyQueryResultsXmlDlg()
  {
    return (_type == 2 || _type == 3) ? RESULTS_PROCESS : null;
  }
}
