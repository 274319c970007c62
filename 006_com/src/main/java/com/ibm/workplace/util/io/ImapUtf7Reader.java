package com.ibm.workplace.util.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A reader for IMAP UTF-7 data.
 */
public class ImapUtf7Reader extends Reader {
  private final static String MODB64TBL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+,";
  /**
   * '&' starts a base64 run, and "&-" stands for a literal '&'.
   */
  private final static char SHIFT_IN = '&';
  private final static char SHIFT_OUT = '-';
  private final static char FALLBACK = '?';

  // Reader states
  private final static int SOUT = 0;
  /**
   * Just after '&'. The next byte decides between a literal '&' and the first base64 character.
   */
  private final static int SIN = 1;
  private final static int B64_1 = 2;
  private final static int B64_2 = 3;
  private final static int B64_3 = 4;
  private final static int B64_4 = 5;

  private int _state = SOUT;
  /**
   * High byte of a UTF-16 unit while its low byte is being decoded, or -1 if none is held.
   */
  private int _prev = -1;
  /**
   * Bits of the previous base64 character not yet used in an output byte.
   */
  private int _prevB64;
  private InputStream _in;

  /**
   * Create a new IMAP UTF-7 reader.  Purpose of class is to convert
   * IMAP UTF-7 folder names to UTF-16.
   * @param in The input data
   */
  public ImapUtf7Reader(InputStream in) {
    _in = in;
  }

  /**
   * @param cbuf Array to read bytes into
   * @param off_ Offset in \a cbuf to start storing data.
   * @param len_ Amount of space in \a cbuf.
   * @return number of characters read (negative if end of input stream)
   */
  public int read(char[] cbuf, int off_, int len_)
    throws IOException {

    int off = off_;
    int len = off_ + len_;

    while (off < len) {
      int c = readChar();

      if (c < 0) {
        // -1 only when no character at all was read in this call.
        if (off == off_) {
          // Nothing read.  At EOF.
          off = -1;
        }
        break;
      }
      cbuf[off++] = (char)c;
    }

    return (off < 0) ? -1 : (off - off_);
  }


  /** 
   * Close the input stream
   * @exception IOException an I/O error occurred.
   */
  public void close()
    throws IOException
  {
    _in.close();
  }

  /**
   * @return -1 or the character
   * @exception IOException an I/O error occurred.
   */
  private int readChar()
    throws IOException
  {
    int c;
    int d;
    boolean todo = true;

    while (todo) {
      int n = -1;

      c = _in.read();
      if (c < 0)
        break;

      switch (_state) {
      case SOUT:
        if (c == SHIFT_IN)
          _state = SIN;
        else {
          todo = false;
          // Bytes outside a shifted run map straight to chars 0 to 255.
          n = (char)c;
        }
        break;

      case SIN:
        if (c == SHIFT_OUT) {
          n = SHIFT_IN;
          _state = SOUT;
          todo = false;
        }
        else {
          // This is really B64_1
          _prev = -1;
          // SIN also serves as B64_1 for the first base64 character after '&'.
          _prevB64 = base64Value(c);
          _state = B64_2;
        }
        break;

      case B64_1:
        if (c == SHIFT_OUT) 
          _state = SOUT;
        else {
          _prevB64 = base64Value(c);
          _state = B64_2;
        }
        break;

      case B64_2:
        if (c == SHIFT_OUT) 
          _state = SOUT;
        else {
          int b64 = base64Value(c);
          // Four base64 characters give three bytes (6+2, 4+4, 2+6 bits), and two bytes make one
          // UTF-16 unit. For example, "&AGE-" gives bytes 0x00 and 0x61, which decode to "a".
          d = ((_prevB64<<2)&0xfc) + ((b64>>>4)&3);
          if (_prev >= 0) {
            n = ((_prev<<8)&0xff00) + (d&0xff);
            todo = false;
            _prev = -1;
          }
          else
            _prev = d;
          _prevB64 = b64;
          _state = B64_3;
        }
        break;

      case B64_3:
        if (c == SHIFT_OUT) 
          _state = SOUT;
        else {
          int b64 = base64Value(c);
          d = ((_prevB64<<4)&0xf0) + ((b64>>>2)&0xf);
          if (_prev >= 0) {
            n = ((_prev<<8)&0xff00) + (d&0xff);
            todo = false;
            _prev = -1;
          }
          else
            _prev = d;
          _prevB64 = b64;
          _state = B64_4;
        }
        break;

      case B64_4:
        if (c == SHIFT_OUT) 
          _state = SOUT;
        else {
          int b64 = base64Value(c);
          d = ((_prevB64<<6)&0xc0) + (b64&0x3f);
          if (_prev >= 0) {
            n = ((_prev<<8)&0xff00) + (d&0xff);
            todo = false;
            _prev = -1;
          }
          else
            _prev = d;
          _state = B64_1;
        }
        // After the fourth character of a group, no bits are carried over.
        _prevB64 = 0;
        break;
      }

      if (!todo)
        return n;
    }

    return -1;
  }

  private int base64Value(int c) {
    int i;

    // Characters outside the alphabet decode as 0.
    if ((i = MODB64TBL.indexOf((char)c)) < 0)
      i = 0;
    return i;
  }


  /**
   * Convenience method to convert a string of IMAP UTF-7 encoded
   * folder names into a string of Unicode (UTF-16).
   * @param in Folder names to convert.
   * @return Converted Folder names.
   */
  public static String convert(String in) {
    // If reading fails, the input is returned unchanged.
    String result = in;

    try {
      // The input is turned into bytes with the platform default charset.
      ByteArrayInputStream bais = new ByteArrayInputStream(in.getBytes());
      ImapUtf7Reader ir = new ImapUtf7Reader(bais);
      char [] cbuf = new char [128];
      int l;
      StringBuffer sb = new StringBuffer();
      
      while ((l = ir.read(cbuf, 0, cbuf.length)) >= 0) {
        sb.append(cbuf, 0, l);
      }
      
      result = sb.toString();
    } catch (IOException e) {
    }

    return result;
  }
}
