// Stand-in for the portal's criteria model of an adapter (registered as "criteriamodel"): the
// environments, types and attribute definitions a query form offers. Implementations have a
// public no-argument constructor.
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

public interface PPRCriteriaModelIF
{
  PPRNLSStringArrayIF getEnvironmentList(CATSession session) throws CATPPRAccessError;

  PPRNLSStringArrayIF getTypeList(CATSession session, String environment) throws CATPPRAccessError;

  PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String typeName,
                                                    String auxiliary) throws CATPPRAccessError;
}
