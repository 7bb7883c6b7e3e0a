// Stand-in for the portal's unique id generator.
package com.lanvebex.catjsystem;

import java.util.UUID;

public class CATUUID
{
  private final String _value = UUID.randomUUID().toString();

  public String toString() { return _value; }
}
