// Stand-in for the dialog toolkit's menu notification: sent by a toolbar or a context menu with the
// chosen command; it matches any menu notification of the same event, whatever the command.
package com.lanvebex.catjdialog;

public class CATMenuNotification extends CATNotification
{
  private final String _command;

  public CATMenuNotification(String event, String command)
  {
    super(event);
    _command = command;
  }

  public String getCommand() { return _command; }
}
