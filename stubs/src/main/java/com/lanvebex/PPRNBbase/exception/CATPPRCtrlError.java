// Stand-in for the portal's error reported by the adapter check.
package com.lanvebex.PPRNBbase.exception;

public class CATPPRCtrlError extends Exception
{
  public CATPPRCtrlError(String message) { super(message); }
}
