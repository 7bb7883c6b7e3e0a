// Stand-in for the portal's checked error raised when a service (adapter, store, settings) fails.
package com.lanvebex.PPRNBbase.exception;

public class CATPPRAccessError extends Exception
{
  public CATPPRAccessError(String message) { super(message); }
}
