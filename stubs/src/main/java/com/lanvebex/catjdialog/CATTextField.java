// Stand-in for the dialog toolkit's text field; type() is the user's entry, refused when it does
// not match the expected format.
package com.lanvebex.catjdialog;

import java.util.regex.Pattern;

public class CATTextField extends CATDialog
{
  private String _text = "";
  private String _format = null;

  public CATTextField(CATDialog parent, String name) { super(parent, name); }

  public String getText() { return _text; }

  public void setText(String text) { _text = (text == null) ? "" : text; }

  public void setExpectedFormat(String format) { _format = format; }

  /** The user types a text; false (text unchanged) when disabled or not in the expected format. */
  public boolean type(String text)
  {
    if (!isEnabled() || (_format != null && !text.isEmpty() && !Pattern.compile(_format).matcher(text).find()))
      return false;
    setText(text);
    return true;
  }

  String describe() { return super.describe() + ": \"" + _text + "\""; }
}
