package com.ibm.workplace.util.io;

import com.ibm.workplace.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that reads lines ended by either CR, LF or CRLF.
 * Properly MIME encoded messages should have a CRLF at their
 * end of a line, however some old Unix based systems just use a
 * plain LF to end a line.
 *
 */
public class CRLFInputStream extends FilterInputStream {
  /**
   * Created on first use and kept across calls, so a buffer grown for a long line is reused for
   * later lines.
   */
  private char [] _lineBuffer = null;

  private static final int BUFSIZE = 128;
  private int _unreadCh = -1;

  public CRLFInputStream (InputStream in) {
    super(in);
  }

  /**
   * Read a line that is terminated by CR, CRLF or LF.
   */

  public String readLine() 
       throws IOException {
    char [] buf;
    int s;
    int l;
    int c;

    if (_lineBuffer == null)
      _lineBuffer = new char[BUFSIZE];
    buf = _lineBuffer;
    s = 0;
    l = buf.length;

    for (;;) {
      c = read();
      switch (c) {
      // LF falls through to the end-of-stream case, and both leave the switch with the line
      // complete.
      case'\n':
        // LF. We are done
      case -1:
        break;

      // A CR ends the line whether or not an LF follows. If the stream ends right after the CR,
      // unread(-1) leaves no character pushed back.
      case'\r':
        // CR. We are nearly done. See if it is followed by an LF.
        int next = in.read();
        // If it was NOT LF, put it back.
        if (next != '\n')
          unread(next); 
        break;

      default:
        // When the buffer is full, grow it by BUFSIZE. For example, with s = 128 the new buffer
        // holds 256, and l = 127 counts the free slots after the one about to be filled.
        if (--l < 0) {
          // Need new array.
          buf = new char[s + BUFSIZE];
          l = buf.length - s - 1;
          System.arraycopy(_lineBuffer, 0, buf, 0, s);
          _lineBuffer = buf;
        }
        buf[s++] = (char)c;
        continue;
      }
      // This break leaves the for loop. The breaks inside the switch only leave the switch.
      break;
    }

    // null only at end of stream with nothing read. An empty line before the end gives "".
    if (c == -1  &&  s == 0) {
      return null;
    }
    else {
      return String.copyValueOf(buf, 0, s);
    }
  }



  // Push back a character. This InputStream support is not present in
  // every Java release. (There is a PushbackInputStream class, which
  // would be great as a FilterInputStream, but we do the best we can)

  protected void unread(int c) {
    // Only one character of pushback is held at a time.
    Assert.it(_unreadCh < 0, "Already pushed back a character");
    _unreadCh = c;
  }


  public int read() 
       throws IOException {
    if (_unreadCh >= 0)  {
      int c = _unreadCh;
      _unreadCh = -1;
      return c;
    }
    else
      return in.read();
  }



  /**
   * Self-test: each CR or LF ends a line, so "goo\r\r\rchoo" yields two empty lines between "goo"
   * and "choo".
   */
  public static void main(String [] ags) {
    String [] tests = new String [] {
      "foo\r\nbar",
      "moo\rgoo",
      "ach\nchoo",
      "goo\r\r\rchoo",
      "me\n\ntoo"
    };
    String [][] expected = new String [][] {
      new String [] { "foo", "bar" },
      new String [] { "moo", "goo" },
      new String [] { "ach", "choo" },
      new String [] { "goo", "", "", "choo" },
      new String [] { "me", "", "too" }
    };
    String line;
    String test;
    int l, e;

    for (l = 0,  e = 0;  l < tests.length;  l++, e = 0) {
      try {
        test = tests[l];
        ByteArrayInputStream bais = new ByteArrayInputStream(test.getBytes ());
        CRLFInputStream is = new CRLFInputStream(bais);

        while ((line = is.readLine()) != null) {
          System.out.println(line);
          Assert.it(line.equals(expected[l][e++]), "Bad result in CRLFInputStream test");
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }
}
