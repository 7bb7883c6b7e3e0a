// Host part of the stand-ins: the sample objects of the requested rows of a query. Indexes are
// relative to those rows; values are Integer, java.util.Date, Boolean or String by attribute type.
package com.lanvebex.portal;

import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SampleQueryObjects implements PPRQueryObjectsIF
{
  private final List<SampleData.SampleObject> _objects;
  private final Map<String, SampleData.SampleObject> _byKey = new HashMap<String, SampleData.SampleObject>();

  SampleQueryObjects(List<SampleData.SampleObject> objects)
  {
    _objects = objects;
    for (SampleData.SampleObject object : objects)
      _byKey.put(object.uid, object);
  }

  public int getObjectsCount() { return _objects.size(); }

  /** The uid string of the object at that index of the returned rows, or null out of range. */
  public String getObjectID(int index)
  {
    return (index < 0 || index >= _objects.size()) ? null : _objects.get(index).uid;
  }

  /** The value, or null for an unknown key or attribute or a missing value. */
  public Object getObjectAttributeValue(String objectKey, String attributeName)
  {
    SampleData.SampleObject object = (objectKey == null) ? null : _byKey.get(objectKey);
    Object value = (object == null || attributeName == null) ? null : object.values.get(attributeName);
    if (value instanceof LocalDate)
      return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
    return value;
  }
}
