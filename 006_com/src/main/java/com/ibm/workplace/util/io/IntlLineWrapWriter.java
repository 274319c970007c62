package com.ibm.workplace.util.io;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.lang.UProperty;
import com.ibm.icu.text.BreakIterator;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Wraps lines at ICU line-break opportunities. Width is counted per character, or per East Asian
 * width when measurement is BY_WIDTH.
 */
public final class IntlLineWrapWriter extends FilterWriter {

  private static final int    DEF_WORD_WRAP_LINE_LENGTH = 72;

  public static final int BY_CHARACTER = 0;
  public static final int BY_WIDTH = 1;

  private int _maxLineLength;
  private int _measurement;
  private boolean _forceWrapping;

  private BreakIterator _lineBreakIterator;
  private BreakIterator _charBreakIterator;

  private int _lineLength = 0;
  /**
   * The text written but not yet sent out. _lineLength is its measured width.
   */
  private StringBuffer _line;

  //The last character iterated through to find break
  private int _lastCharacterIndex = 0;

  public IntlLineWrapWriter(Writer out) {
    this(out, DEF_WORD_WRAP_LINE_LENGTH, BY_CHARACTER, true, null);
  }

  public IntlLineWrapWriter(Writer out, int maxLineLength, int measurement, boolean forceWrapping) {
    this(out, maxLineLength, measurement, forceWrapping, null);
  }

  public IntlLineWrapWriter(Writer out, int maxLineLength, int measurement, boolean forceWrapping, 
                            Locale locale) {
    super(out);

    //We don't want the max line length to exceed the default
    _maxLineLength = Math.min(maxLineLength, DEF_WORD_WRAP_LINE_LENGTH);
    _measurement = measurement;
    _forceWrapping = forceWrapping;

    // A null locale falls back to the default locale for both iterators.
    if (locale == null) {
      locale = Locale.getDefault();
    }

    //Set up the line break iterator based on the locale
    _lineBreakIterator = BreakIterator.getLineInstance(locale);

    //Set up the character based iterator based on the locale
    _charBreakIterator = BreakIterator.getCharacterInstance(locale);

    //we only want to allocate enough space for the max line length
    _line = new StringBuffer(_maxLineLength);
  }

  /**
   * close does not write the pending line. Call flush first, as intlLineWrapString does.
   */
  public void close()
       throws IOException {
    super.close();
  }

  public
    void flush ()
    throws IOException {
    // The pending partial line is written without a line end before the underlying writer is
    // flushed.
    flushCurrent();
    super.flush();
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
    int at;
    int max;

    for (at = offset, max = offset + length;  at < max;  at++) {
      write(cbuf[at]);
    }
  }

  /** 
   * @param c The character to write
   */
  public
    void write (int c) 
       throws IOException {
    // CR and LF send the pending line as is, pass through unchanged and reset the width count.
    switch (c) {
        case '\n':
      case '\r':
        flushCurrent();
        out.write(c);
        break;
    default:
      appendCharacter((char)c);
      // A wrap is tried only once the width passes the limit. With the limit 72, the 73rd unit
      // triggers it.
      if (_lineLength > _maxLineLength) {
        writeLineLength();
      }
    }
  }

  /**
   * @param str String to write
   * @param offset Offset to start writing at
   * @param length Number of characters to write
   */
    public
    void write (String str, int offset, int length)
    throws IOException { 
    int at;
    int max;

    for (at = offset, max = offset + length;  at < max;  at++) {
      write(str.charAt(at));
    }
  }

  /**
   * @param cbuf The character buffer
   */
    public
    void write (char [] cbuf) 
    throws IOException {

    write (cbuf, 0, cbuf.length);
  }


  /**
   * @param str String to write
   */
    public
    void write (String str)
    throws IOException { 

    write (str, 0, str.length());
  }


  /**
   * Writes the entire line, then resets the stringbuffer.
   */
  private void flushCurrent()
    throws IOException
  {
    out.write(_line.toString());
    resetLine("");
  }

  /**
   * Breaks at the last line-break opportunity in the text after _lastCharacterIndex. If there is
   * none, it steps by character boundaries, and it only breaks there when forced wrapping is on.
   */
  private void writeLineLength()
    throws IOException
  {
    //Parse the string until the break so we can decide if the break is too long
    String parsedLine = _line.substring(_lastCharacterIndex);

    //We want to know the index of the last character before where break occurs
    //See if we find a word break
    int iteratorIndex = getIteratorIndex(_lineBreakIterator, parsedLine);

    // 0 means no break opportunity other than the start of the text.
    if (iteratorIndex > 0) {

      //Make sure to get the position before the last word start
      if (_lastCharacterIndex > 0) {
        String tmp = _line.substring(0, _lastCharacterIndex);
        out.write(tmp);
      }
      writeToStream(parsedLine, iteratorIndex);
    } else {

      //Need to iterate through the characters
      int charIndex = getIteratorIndex(_charBreakIterator, parsedLine);

      //Save the place for the next time through the word
      _lastCharacterIndex += charIndex;
      // Without forced wrapping a single long word is never split, and the line keeps growing.
      if (_forceWrapping) {
        writeToStream(_line.toString(), _lastCharacterIndex);
      }
    }
  }

  /**
   * Gets the appropriate index within the string - to be used for breaking
   * @param currentIterator Iterator to use
   * @param parsedLine The string to iterate through
   * @return The last postion in the string where the break occured
   */
  private int getIteratorIndex(BreakIterator currentIterator, String parsedLine) {

    //Set up the iterator
    currentIterator.setText(parsedLine);
    // Returns the last boundary before the end of the text, never the end itself. For "hello
    // world" with boundaries 0, 6 and 11 it returns 6.
    int last = currentIterator.first();
    int cur = currentIterator.next();

    while (cur < parsedLine.length() && last != BreakIterator.DONE) {
      last = cur;
      cur = currentIterator.next();
    }
    return last;
  }

  /**
   * Writes the string to the output stream up to the given index
   * @param parsedLine The line to write
   * @param index The index to where we are going to break the line
   */
  private void writeToStream(String parsedLine, int index)
    throws IOException
  {
    
    //Insert a new line character after the break 
    out.write(parsedLine, 0, index);
    // Wrapping inserts a bare '\n', never CRLF.
    out.write('\n');

    //Re-start the line - if index is equal to the length of the string we
    //are done
    resetLine((index == parsedLine.length()) ? "" : parsedLine.substring(index));
  }

  /**
   * Clears the line and then reinserts the given string
   * @param line The string to put in the buffer
   */
  private void resetLine(String line) {
    _line.setLength(0);
    _lineLength = 0;
    _lastCharacterIndex = 0;

    //Just clear if null
    if (line == null) {
      return;
    }

    //Put the left over characters back into the line
    for (int i = 0; i < line.length(); i++) {
      appendCharacter(line.charAt(i));
    }
  }

  private void appendCharacter(char c) {
    _lineLength += getCharacterLength(c);
    _line.append(c);
  }

  private static int SINGLE_BYTE = 1;
  private static int DOUBLE_BYTE = 2;

  /**
   * Gets the character length of the character i.e. is it a half-width
   * or double
   * @param c The character to check
   * @return The character length
   */
  private int getCharacterLength(char c) {
    // Only fullwidth and wide characters count 2 under BY_WIDTH. Everything else, and every
    // character under BY_CHARACTER, counts 1.
    if (_measurement == BY_WIDTH) {
      int unicodeMask = UCharacter.getIntPropertyValue(c, UProperty.EAST_ASIAN_WIDTH);

      if ((unicodeMask == UCharacter.EastAsianWidth.FULLWIDTH) 
          || (unicodeMask == UCharacter.EastAsianWidth.WIDE) ) {
        return DOUBLE_BYTE;
      }
    }
    return SINGLE_BYTE;
  }

  /**
   * Convenience method to wrap a string using intl behavior
   * @param input String to wrap
   * @param max Maximum size of a line before wrap
   * @param type Type of width, either BY_CHARACTER or BY_WIDTH
   * @param force true to force line break on single words
   * @param locale Locale to use to identify line breaks, can be null
   * @return The string wrapped with \n characters
   */
  public static String intlLineWrapString(String input, int max, int type, 
                                          boolean force, Locale locale) {
    try {
      StringWriter writer = new StringWriter();
      IntlLineWrapWriter wrapper = 
        new IntlLineWrapWriter(writer, max, type, force, locale);
      wrapper.write(input);
      wrapper.flush();
      return writer.toString();
    } catch (IOException e) {
      // If writing fails, the input is returned unwrapped.
      return input;
    }
  }

}
