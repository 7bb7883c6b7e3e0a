// Stand-in for the portal's saved (persistent) query: id, name, owner, adapter, criteria, shared
// flag and a pending save status (1 = to create, 2 = to update). Its uid names the environment of
// the query store that holds it (null until stored).
package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;

public class PPRPersistencyQuery
{
  private String _id = null;
  private String _queryName = null;
  private String _userName = null;
  private String _adapterId = null;
  private PPRCriteria _criteria = null;
  private boolean _isShared = false;
  private int _saveStatus = 0;
  private String _environment = null;

  public PPRPersistencyQuery()
  {
  }

  public String getId() { return _id; }

  public void setId(String id) { _id = id; }

  public String getQueryName() { return _queryName; }

  public void setQueryName(String queryName) { _queryName = queryName; }

  public String getUserName() { return _userName; }

  // The portal API spells the setter with a lower-case "n".
  public void setUsername(String userName) { _userName = userName; }

  public String getAdapterId() { return _adapterId; }

  public void setAdapterId(String adapterId) { _adapterId = adapterId; }

  public PPRCriteria getCriteria() { return _criteria; }

  public void setCriteria(PPRCriteria criteria) { _criteria = criteria; }

  public void setIsShared(boolean isShared) { _isShared = isShared; }

  public int getSaveStatus() { return _saveStatus; }

  public void setSaveStatus(int saveStatus) { _saveStatus = saveStatus; }

  /** QueryAdapter:<store environment>:QUERYPERSIST:<id>; null while the query has no id. */
  public PortalUID getPortalUid()
  {
    return (_id == null) ? null : new PortalUID("QueryAdapter", _environment, "QUERYPERSIST", _id);
  }

  boolean isShared() { return _isShared; }

  String getEnvironment() { return _environment; }

  void setEnvironment(String environment) { _environment = environment; }

  /** A deep copy (the criteria is cloned). */
  PPRPersistencyQuery copy()
  {
    PPRPersistencyQuery copy = new PPRPersistencyQuery();
    copy._id = _id;
    copy._queryName = _queryName;
    copy._userName = _userName;
    copy._adapterId = _adapterId;
    copy._criteria = (_criteria == null) ? null : _criteria.cloneCriteria();
    copy._isShared = _isShared;
    copy._saveStatus = _saveStatus;
    copy._environment = _environment;
    return copy;
  }
}
