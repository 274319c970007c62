package com.ibm.workplace.util.io;

import com.ibm.workplace.util.Ascii;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that converts CR, LF and CRLF to CRLF. The MIME
 * spec for message headers (RFC 822) calls for all line ends to be
 * CRLF terminated.
 */

public final class CRLFOutputStream extends FilterOutputStream {
  /**
   * The last byte written, kept across calls so that an LF right after a CR is not turned into a
   * second CRLF.
   */
  private int _last;

  public CRLFOutputStream (OutputStream out) {
    super(out);
    _last = -1;
  }


  public void write(int c) 
       throws IOException {
    // A CR is written as CRLF at once, and an LF directly after it is then dropped.
    if (c == '\r') {
      out.write(Ascii.CRLF);
    }
    else if (c == '\n') {
      if (_last != '\r')
        out.write(Ascii.CRLF);
    }
    else
      out.write(c);

    _last = c;
  }


  public void write(byte [] out)
       throws IOException {
    write(out, 0, out.length);
  }

  
  public void write(byte [] out, int offset, int len)
       throws IOException {
    int i;
    int max;
    int p;

    max = len + offset;
    for (i = offset, p = offset;  i < max;  i++) {
      byte b = out[i];

      // Plain bytes are not copied one by one. They collect into a run starting at p, which is
      // written in one call.
      switch (b) {
      case '\r':
        // Hit a CR.  Output all from last marker to the CR
        // then output CRLF and continue.
        this.out.write(out, p, i - p);
        this.out.write(Ascii.CRLF, 0, 2);
        // Mark for developing a run after the CR
        p=i+1;
        break;

      case '\n':
        // Hit a LF. If this is not preceded by a CR then...
        if (_last != '\r') {
          this.out.write(out, p, i - p); // Output from marker to, not incl LF
          this.out.write(Ascii.CRLF, 0, 2); // Output CR LF
        }
        // The LF itself is never copied, whether or not it produced a CRLF.
        p=i+1; // New marker
        break;

      default:
        // No action. We are just collecting more data in a run of bytes.
        break;
      }
      
      // Updated per byte, so a CR at the end of one buffer still suppresses an LF at the start of
      // the next.
      _last = out[i];
    }

    // Output the rest
    if (max - p > 0)
      this.out.write(out, p, max-p);
  }


  public void write(String out)
       throws IOException {
    byte [] bytes = out.getBytes();

    write(bytes, 0, bytes.length);
  }


  /**
   * Writes CRLF directly and leaves _last unchanged.
   */
  public void writeln()
       throws IOException {
    out.write(Ascii.CRLF);
  }
}
