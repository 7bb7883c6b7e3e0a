// Stand-in for the portal's result of a query: the objects of the requested rows.
package com.lanvebex.PPRNBbase.interfaces;

public interface PPRQueryObjectsIF
{
  int getObjectsCount();

  /** The key (uid string) of the object at index within the returned rows. */
  String getObjectID(int index);

  Object getObjectAttributeValue(String objectKey, String attributeName);
}
