// Host part of the stand-ins: the sample adapter's query result model (registered as
// "qryresultmodel" in register/SampleAdapter.properties): evaluates a criteria over the sample
// data (see SampleQuery), returns a range of the matches and counts them.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.catjsystem.CATSession;

import java.util.ArrayList;
import java.util.List;

public class SampleQueryResultModel implements PPRQueryResultModelIF
{
  public SampleQueryResultModel()
  {
  }

  public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String typeName,
                                                           String auxiliary) throws CATPPRAccessError
  {
    return new SampleAttributesDefinition(SampleData.get().getType(environment, typeName));
  }

  /** The matches of rows start to end (inclusive, 0-based; end -1 = up to the last one). */
  public PPRQueryObjectsIF getQueryObjects(CATSession session, PPRCriteria criteria, int start, int end)
    throws CATPPRAccessError
  {
    SampleData data = SampleData.get();
    List<SampleData.SampleObject> found = new SampleQuery(data, criteria).run(data);
    int from = Math.max(start, 0);
    int to = (end < 0) ? found.size() - 1 : Math.min(end, found.size() - 1);
    List<SampleData.SampleObject> rows = (from > to)
        ? new ArrayList<SampleData.SampleObject>()
        : new ArrayList<SampleData.SampleObject>(found.subList(from, to + 1));
    return new SampleQueryObjects(rows);
  }

  public int getQueryObjectsCount(CATSession session, PPRCriteria criteria) throws CATPPRAccessError
  {
    SampleData data = SampleData.get();
    return new SampleQuery(data, criteria).run(data).size();
  }
}
