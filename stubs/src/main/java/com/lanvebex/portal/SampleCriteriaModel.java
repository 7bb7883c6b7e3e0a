// Host part of the stand-ins: the sample adapter's criteria model (registered as "criteriamodel"
// in register/SampleAdapter.properties): its environments, types and attribute definitions.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.catjsystem.CATSession;

public class SampleCriteriaModel implements PPRCriteriaModelIF
{
  public SampleCriteriaModel()
  {
  }

  public PPRNLSStringArrayIF getEnvironmentList(CATSession session) throws CATPPRAccessError
  {
    return SampleData.get().getEnvironmentList();
  }

  public PPRNLSStringArrayIF getTypeList(CATSession session, String environment) throws CATPPRAccessError
  {
    return SampleData.get().getTypeList(environment);
  }

  /** The type's attributes (the same for any auxiliary, e.g. "QUERY" or "READ"). */
  public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String typeName,
                                                           String auxiliary) throws CATPPRAccessError
  {
    return new SampleAttributesDefinition(SampleData.get().getType(environment, typeName));
  }
}
