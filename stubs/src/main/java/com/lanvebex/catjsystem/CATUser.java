// Stand-in for the user of a portal session (the type returned by CATSession.getUser()).
package com.lanvebex.catjsystem;

public class CATUser
{
  private final String _name;

  public CATUser(String name) { _name = name; }

  public String getName() { return _name; }
}
