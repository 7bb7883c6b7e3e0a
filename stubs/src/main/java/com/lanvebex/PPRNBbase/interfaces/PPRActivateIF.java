// Stand-in for the portal's interface of dialogs that are activated once placed.
package com.lanvebex.PPRNBbase.interfaces;

public interface PPRActivateIF
{
  void activate();
}
