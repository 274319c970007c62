package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.Reader;

/**
 * A reader for reading folded lines.
 */
public class FoldedLineReader {

  private boolean _atEof;
  /**
   * One character of lookahead. It holds the character after a line end that did not start a fold,
   * and -1 means none is held.
   */
  private int _lastChar;
  private Reader _reader;
  private StringBuffer _buffer;

  /**
   * @param reader A character reader to read.
   */
  public FoldedLineReader(Reader reader) {
    _reader = reader;
    _atEof = false;
    _lastChar = -1;
    _buffer = new StringBuffer();
  }

  /**
   * Same as reader.read() except that we check for end-of-stream
   * in here.
   * @return The next character in the stream
   * @exception IOException an I/O error occurred.
   */
  protected int read()
    throws IOException
  {
    int c;

    if (_lastChar == -1) {
      c = _reader.read();
      if (c == -1)
        _atEof = true;
    }
    else {
      c = _lastChar;
      _lastChar = -1;
    }

    return c;
  }
  

  /**
   * Read another line, folding as required.
   * @return next line read. 'null' if end of stream.
   * @exception IOException an I/O error occurred.
   */
    public String
    readLine()
    throws IOException
  {
    int c;
    boolean expectCR = true;
    int prev = -1;

    // Make sure the buffers is clean.
    _buffer.setLength(0);

    // If we are folding we will eat a CRLF followed by tab or space.
    for (c = read();  c != -1; c = read()) {
      // Discard CR if on front of it.
      if (c == '\r'  &&  expectCR == true) {
        // The first CR of a line, and of each folded continuation, is dropped. Later CRs stay in
        // the line.
        expectCR = false;  // Only accept one CR at the front.
      }
      else if (c == '\n') {
        // It is end of line. See if it is folding.
        c = read(); // Read the char after the CRLF.
        // End of stream right after a line end finishes the line.
        if (c == -1) {
          _atEof = true;
          break;
        }
        // A line starting with space or tab continues the previous one. The line end and that one
        // space or tab are both dropped, so "a\r\n b" reads as "ab".
        if (c != ' '  &&  c != '\t') {
          // Not folding. Push back the char after '\n'
          _lastChar = c;
          break;
        }
        expectCR = true;  // Expect another CRLF
      }
      else {
        _buffer.append((char)c);
      }
    }

    // null only when end of stream is reached with nothing buffered. An empty line gives "".
    return (_atEof  &&  _buffer.length() == 0) ? null : _buffer.toString();
  }
}
