// Stand-in for the portal's query store of one environment, kept in memory for the process. It
// keeps and hands out copies (criteria cloned), so a query read from it changes the store only
// through store or update.
package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class PPRPersistencyQueryManager
{
  private final String _environment;
  // id -> stored copy, in the order of creation
  private final LinkedHashMap<String, PPRPersistencyQuery> _queries = new LinkedHashMap<String, PPRPersistencyQuery>();

  public PPRPersistencyQueryManager(String environment)
  {
    _environment = environment;
  }

  /** Stores a new query; its id must be set and not used yet. */
  public synchronized void store(PPRPersistencyQuery query) throws CATPPRAccessError
  {
    checkQuery(query);
    if (_queries.containsKey(query.getId()))
      throw new CATPPRAccessError("A saved query with id " + query.getId() + " already exists in " + _environment);
    keep(query);
  }

  /** Replaces the stored query with the same id. */
  public synchronized void update(PPRPersistencyQuery query) throws CATPPRAccessError
  {
    checkQuery(query);
    if (!_queries.containsKey(query.getId()))
      throw new CATPPRAccessError("No saved query with id " + query.getId() + " in " + _environment);
    keep(query);
  }

  public synchronized void delete(String id) throws CATPPRAccessError
  {
    if (id == null || _queries.remove(id) == null)
      throw new CATPPRAccessError("No saved query with id " + id + " in " + _environment);
  }

  /** A copy of the stored query with that id, or null when there is none. */
  public synchronized PPRPersistencyQuery getPersistencyQuery(CATSession session, String id) throws CATPPRAccessError
  {
    PPRPersistencyQuery query = (id == null) ? null : _queries.get(id);
    return (query == null) ? null : query.copy();
  }

  /** Copies of the session user's queries. */
  public synchronized Vector getPersistencyQueryListFor(CATSession session) throws CATPPRAccessError
  {
    return getPersistencyQueryListFor(session, false);
  }

  /** Copies of the session user's queries of that adapter (null = any) whose criteria has that search type. */
  public synchronized Vector getPersistencyQueryListFor(CATSession session, String adapterId, int queryType) throws CATPPRAccessError
  {
    String user = getUserName(session);
    Vector list = new Vector();
    for (Iterator<PPRPersistencyQuery> queries = _queries.values().iterator(); queries.hasNext();)
    {
      PPRPersistencyQuery query = queries.next();
      if (user.equals(query.getUserName())
          && (adapterId == null || adapterId.equals(query.getAdapterId()))
          && query.getCriteria() != null && query.getCriteria().getSearchType() == queryType)
        list.addElement(query.copy());
    }
    return list;
  }

  /** Copies of the session user's queries, plus the other users' shared ones when includeShared. */
  public synchronized Vector getPersistencyQueryListFor(CATSession session, boolean includeShared) throws CATPPRAccessError
  {
    String user = getUserName(session);
    Vector list = new Vector();
    for (Iterator<PPRPersistencyQuery> queries = _queries.values().iterator(); queries.hasNext();)
    {
      PPRPersistencyQuery query = queries.next();
      if (user.equals(query.getUserName()) || (includeShared && query.isShared()))
        list.addElement(query.copy());
    }
    return list;
  }

  private void checkQuery(PPRPersistencyQuery query) throws CATPPRAccessError
  {
    if (query == null || query.getId() == null)
      throw new CATPPRAccessError("A saved query needs an id");
  }

  // The store keeps its own copy, with no pending save status; the given query learns the
  // environment that now holds it.
  private void keep(PPRPersistencyQuery query)
  {
    query.setEnvironment(_environment);
    PPRPersistencyQuery copy = query.copy();
    copy.setSaveStatus(0);
    _queries.put(copy.getId(), copy);
  }

  private static String getUserName(CATSession session) throws CATPPRAccessError
  {
    String user = (session == null || session.getUser() == null) ? null : session.getUser().getName();
    if (user == null)
      throw new CATPPRAccessError("No session user to list saved queries for");
    return user;
  }
}
