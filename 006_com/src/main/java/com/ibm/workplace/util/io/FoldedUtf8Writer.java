package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes lines folded by their UTF-8 byte length. Text is held in _line until a line end, a fold,
 * flush() or close().
 */
public class FoldedUtf8Writer extends Writer {
  private static final int DEFAULT_LINE_LENGTH = 75;
  private static final char DEFAULT_FOLDING_CHAR = ' ';
  private static final String CRLF = "\r\n";

  private Writer _out;
  private int _maxLineLength = DEFAULT_LINE_LENGTH;
  private char _foldingChar = DEFAULT_FOLDING_CHAR;

  /**
   * UTF-8 byte count of _line, not its character count.
   */
  private int _totalLineLength = 0;
  private StringBuffer _line = new StringBuffer();

  /**
   * BEWARE!!!!!  YOU *MUST CALL THE close() METHOD*!!!  ABSOLUTELY
   * AND POSITIVELY NECESSARY SO WE DON'T LOSE DATA!!!!!  AND ONLY
   * USE THIS IN A <b>STRING</b> CONTEXT AND NOT ON AN IO STREAM! 
   * @param out Writer to send the data to
   */
  public FoldedUtf8Writer(Writer out) {
    _out = out;
  }

  /**
   * BEWARE!!!!!  YOU *MUST CALL THE close() METHOD*!!!  ABSOLUTELY
   * AND POSITIVELY NECESSARY SO WE DON'T LOSE DATA!!!!!  AND ONLY
   * USE THIS IN A <b>STRING</b> CONTEXT AND NOT ON AN IO STREAM!!!!!  YOU HAVE
   * BEEN WARNED!!!!
   * @param out Writer to send the data to
   * @param maxLineLength The maximum line length to fold the output at
   * <b>NOT INCLUDING</b> the folding char
   * @param foldingChar The character to use at the beginning of a fold line
   */
  public FoldedUtf8Writer(Writer out, int maxLineLength, char foldingChar) {
    this(out);

    _maxLineLength = maxLineLength;
    _foldingChar = foldingChar;
  }

  /**
   * @param cbuf The character buffer to write from
   * @param offset The offset in <code>cbuf</code> to start reading
   * the characters from
   * @param length The number of characters to write
  */
  public
  void write (char [] cbuf, int offset, int length) 
       throws IOException {
    char ch;
    int at;
    int max;

    for (at = offset, max = offset + length;  at < max;  at++) {
     ch = cbuf[at];
     // CR and LF both end a line. flushLine does nothing on an empty line, so CRLF gives one line
     // end and blank lines are not written.
     if (ch == '\r'  ||  ch == '\n') {
       flushLine(false);
     } else {
       int utf8CharLength = getUtf8Length(ch);
       // Fold before a character that would pass the limit. With the limit 75 and 74 bytes held, a
       // 2-byte character starts the next line.
       int needed = Character.isHighSurrogate(ch) ? 2 * utf8CharLength : utf8CharLength;
       if (!Character.isLowSurrogate(ch) && _totalLineLength + needed > _maxLineLength) {
         flushLine(true);
       }
       _line.append(ch);
       _totalLineLength += utf8CharLength;
     }
    }
  }

  /**
   * Write the line folded or non-folded as appropriate
   */
  public void flushLine(boolean mustFold) 
        throws IOException {
    if (_line.length() > 0 || _totalLineLength > 0) {
      if (mustFold) {
        _out.write(_line.toString());
        _out.write(CRLF);
        resetBuffer();
        // The folding character starts the continuation line but is not counted, so continuation
        // lines may hold the limit plus this one character.
        _line.append(_foldingChar);
      } else {
        _out.write(_line.toString());
        resetBuffer();
        _out.write(CRLF);
      }
    }
  }

  /**
   * Rough UTF-8 size of one UTF-16 char. ASCII counts 1.
   */
  private int getUtf8Length(char c) {
    int charLength = 4;

    if (c <= 0x007f) {
      charLength = 1;
    } else if (c <= 0x07ff) {
      charLength = 2;
    } else if (c < 0xffff) {
      charLength = 3;
    }

    return charLength;
  }

  private void resetBuffer() {
    _line.setLength(0);
    _totalLineLength = 0;
  }

  /**
   * Write any buffered characters and flush the underlying writer
   */
  public
  void flush ()
       throws IOException {
    // Writes the pending text without a line end.
    if (_line.length() > 0) {
      _out.write(_line.toString());
      _line.setLength(0);
    }
    _out.flush();
  }

  /**
   * Write the remaining line and close the underlying writer
   */
  public void close () 
              throws IOException {
    // Ends any pending text with CRLF before closing. Without close() that text is never written.
    flushLine(false);
    _out.close();
  }

  public static void main(String[] args) {
    String data = "\u0130 828007492374 234\n92834 2 398472 3492834 2 "
    + " 4982374 2  4792384  2984 2938 74 298374lkjlkjlkjlkjlkjljlkjljljlkjlj928374";
    FoldedUtf8Writer writer = new FoldedUtf8Writer(new OutputStreamWriter(System.out));
    PrintWriter printer = new PrintWriter(writer);

    printer.print(data);
    printer.flush();
    printer.close(); //Closes out writer too
  }
}
