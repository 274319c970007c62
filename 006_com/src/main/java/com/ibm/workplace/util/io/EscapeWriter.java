package com.ibm.workplace.util.io;

import com.ibm.workplace.util.Assert;

import java.io.IOException;
import java.io.Writer;

/**
 * A Writer that escapes one or more specified characters with a
 * prepended escape character.  You can specify the escape character.
 * By default it is a back slash.
 * <p>
 * This class does two things: It prepends chars with an escape char
 * if the char appears in 'needEscape' or is equal to the escape
 * character.  And, if you call setReplace() then it will also replace
 * 'unescaped' chars with escaped 'escaped' chars in the stream. For example
 * passing "ab" as 'unescaped' and "AB" as 'escaped' in setReplace()
 * will mean that all 'a' characters that are written to the stream are
 * replaced with the escape character followed by 'A' and all 'b'
 * characters with the escape character followed by 'B'.
 */
public
class EscapeWriter extends SimpleFilterWriter {
  /**
   * null means no characters besides the escape character itself are escaped.
   */
  private String        _needEscape   = null;
  private char          _escape       = '\\';
  private String        _unescaped    = null;
  private String        _escaped      = null;


  /**
   * Create an EscapeWriter.  By default the escape character is
   * '\'.  Use setEscape() to change it.
   * @param out the Writer to send data to
   */
  
  public EscapeWriter (Writer out) {
    super(out);
  }

  /**
   * Set the characters to escape when they are written to the
   * stream.
   * @param ne Characters to escape.
   */
  
  public void setNeedsEscape (String ne) {
    _needEscape = ne;
  }


  /**
   * Set the escape character to use.  Defaults to '\\'.
   * @param c escape character to use
   */
  
  public void setEscape(char c) {
    _escape = c;
  }


  /**
   * Specify replacement characters. Each character position in
   * \a unescaped will be replaced with the corresponding position in
   * \a escaped. The \a escaped parameter must be the same
   * length as \a unescaped. These may never be null.
   * @param unescaped Unescaped characters to replace
   * @param escaped Escaped replacements to those characters
   */
  
  public void setReplace(String unescaped, String escaped) {
    Assert.it(unescaped != null, "The parameter 'unescaped' may not be null");
    Assert.it(escaped != null, "The parameter 'escaped' may not be null");
    // Equal lengths let a character's position in 'unescaped' pick its replacement at the same
    // position in 'escaped'.
    Assert.it(unescaped.length() == escaped.length(), "The unescaped and escaped parameters must be the same length");

    _unescaped = unescaped;
    _escaped = escaped;
  }

  /**
   * This does the work. Write a character into the stream escaping if needed.
   * @param c Character to write (after possible replacement)
   * @exception IOException Usually thrown by trying to write to the stream.
   */

  public
  void write (int c)
    throws IOException
  {
    int at;

    at = (_needEscape == null) ? -1 : _needEscape.indexOf(c);
    // The escape character itself is always escaped, so with the default '\' writing a\b gives
    // a\\b.
    if (at >= 0  ||  c == _escape) {
      super.write(_escape);
    }
    else if (_unescaped != null  &&  _escaped != null) {
      at = _unescaped.indexOf((char)c);
      if (at >= 0) {
        // For example, setReplace("\n", "n") writes a newline as the escape character followed by
        // 'n'.
        c = _escaped.charAt(at);
        super.write(_escape);
      }
    }

    super.write(c);
  }
}
