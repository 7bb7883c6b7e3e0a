// Host part of the stand-ins: the query store server of one environment (registered in
// servers.properties as CATPPRPersistencyQuery), holding that environment's in-memory manager.
package com.lanvebex.portal;

import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryServer;

public class QueryStoreServer implements PPRPersistencyQueryServer
{
  private final PPRPersistencyQueryManager _manager;

  public QueryStoreServer(String environment)
  {
    _manager = new PPRPersistencyQueryManager(environment);
  }

  public PPRPersistencyQueryManager getPersistencyQueryManager() { return _manager; }
}
