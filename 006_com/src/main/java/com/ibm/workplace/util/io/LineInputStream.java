package com.ibm.workplace.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream for easy line by line reading. This is sometimes
 * useful when reading headers that are not strictly MIME compliant
 * and so, can't use {@link com.ibm.workplace.util.io.MimeInputStream
 * MimeInputStream}. It is filtered, pass in the InputStream that you
 * want to feed.
 */
public class LineInputStream extends FilterInputStream {
  /**
   * Grown as needed and kept, so later lines reuse the larger buffer.
   */
  private char [] _line;
  private int     _size;


  /**
   * Exception for a line that is too long.
   */
  public static class LineTooLongException extends IOException {
    private LineTooLongException() {
      super();
    }
  }


  /**
   * Create a new LineInputStream with an initial buffer size of 80 bytes.
   * The buffer will grow until the longest line encountered is filled.
   * @param in InputStream to filter
   */
  public LineInputStream (InputStream in) {
    this(in, 80);
  }


  /**
   * Create a new line reader specifying the initial line buffer size.
   * @param in InputStream to filter
   * @param maxLineLength initial line buffer size; the buffer grows as needed.
   */
  public LineInputStream (InputStream in, int maxLineLength) {
    super(in);
    // Only the starting size. Longer lines grow the buffer rather than failing.
    _line = new char[maxLineLength];
    _size = maxLineLength;
  }



  /**
   * Read a line (defined by ending in CR, LF or CRLF). Does not
   * handle RFC 822 line folding.
   * @exception java.io.IOException
   * @return the next line read or 'null' if at end of stream
   */
  public String readLine()
    throws IOException
  {
    char [] buffer = _line;
    int     remainingSpace = buffer.length;
    int     l = 0;
    int     ch;

    for (ch = in.read();  ch != -1;  ) {
      if (ch == '\n') {
        break;
      }
      else if (ch == '\r') {
        // Check to see if CR is followed by a LF. If next is LF, bye bye.
        int next = in.read();
        // After a lone CR the next character is pushed back. At end of stream nothing is pushed
        // back.
        if (next != '\n'  &&  next != -1) {
          // Push back char onto stream.
          if (in instanceof PushbackInputStream == false)
            in = new PushbackInputStream(in);
          ((PushbackInputStream)in).unread(next);
        }
        break;
      }
      else {
        remainingSpace -= 1;
        if (remainingSpace < 0) {
          // Running out of room to fit characters.
          // Allocate a bigger buffer and copy the data.
          buffer = new char[l + _line.length];
          remainingSpace = buffer.length - l - 1;
          System.arraycopy(_line, 0, buffer, 0, remainingSpace + 1);
          _line = buffer;
        }

        buffer[l] = (char)ch;
        l += 1;
        ch = in.read();
      }
    }

    // If we hit end of stream and there is no data then return null
    if (ch == -1  &&  l == 0)
      return null;
    else
      return new String(buffer, 0, l);
  }


  /**
   * Read a line; but unlike readLine the caller must supply
   * the buffer to read into. Characters beyond the buffer's size are
   * dropped. Further, the characters read are not converted to the local
   * character encoding. They are simply treated as octets.
   * @param buffer octet buffer to read into
   * @exception java.io.IOException
   * @return number of characters read or -1 if at end of stream.
   *         Returns 0 for an empty line.
   */
  public int readLineAsBytes(byte [] buffer)
    throws IOException
  {
    int len, at;
    boolean cr;
    int c;

    // CRLF or LF ends the line. A CR not followed by LF is dropped and does not end the line.
    for (at=0, len=0, cr=false;  (c = in.read()) != -1;  ) {
      if (c == '\r') {
        cr = true;
      }
      else {
        if (cr == true) {
          cr = false;
          if (c == '\n') {
            break;
          }
          else if (len < buffer.length) {
            buffer[at++] = (byte)c;
            len += 1;
          }
        }
        else if (c == '\n') {
          break;
        }
        else if (len < buffer.length) {
          buffer[at++] = (byte)c;
          len += 1;
        }
      }
    }

    // -1 only when end of stream is reached with nothing stored. An empty line gives 0.
    return (len > 0) ? len : (c==-1)?-1:0;
  }
}
