// Stand-in for the portal's query result model of an adapter (registered as "qryresultmodel"):
// evaluates a criteria. Implementations have a public no-argument constructor.
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.catjsystem.CATSession;

public interface PPRQueryResultModelIF
{
  PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String typeName,
                                                    String auxiliary) throws CATPPRAccessError;

  /** The objects of rows start to end (inclusive, 0-based); end -1 means up to the last one. */
  PPRQueryObjectsIF getQueryObjects(CATSession session, PPRCriteria criteria, int start, int end)
    throws CATPPRAccessError;

  /** The number of objects found, or -1 when the adapter cannot count. */
  int getQueryObjectsCount(CATSession session, PPRCriteria criteria) throws CATPPRAccessError;
}
