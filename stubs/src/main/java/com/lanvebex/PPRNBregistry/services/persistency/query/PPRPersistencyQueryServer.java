// Stand-in for the portal's query store server (CATServerManager name "CATPPRPersistencyQuery"):
// gives the query manager of its environment.
package com.lanvebex.PPRNBregistry.services.persistency.query;

public interface PPRPersistencyQueryServer
{
  PPRPersistencyQueryManager getPersistencyQueryManager();
}
