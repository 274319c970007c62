/*
 * Caps the bytes read from a wrapped stream: reads count what they return against the limit set at
 * construction, and report end of stream (-1) once it is reached.
 */
package com.ibm.workplace.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {

  private int _count;
  private int _readCount;

  public LimitedInputStream(InputStream in, int max) {
    super(in);

    _count = max;
    _readCount = 0;
  }

  public int read()
    throws IOException
  {
    if (_readCount >= _count) {
      return -1;
    }
    int result = super.read();
    _readCount++;
    return result;
  }

  public int read(byte[] b, int off, int len)
    throws IOException
  {
    if (_readCount >= _count) {
      return -1;
    }

    // Clamps the request to the bytes left, e.g. limit 10 with 7 read and len 8 asks for only 3.
    int remaining = _count - _readCount;
    if (remaining < len) {
      len = remaining;
    }
    int result = super.read(b, off, len);
    _readCount += result;
    return result;
  }

  public int read(byte[] b)
    throws IOException
  {
    if (_readCount >= _count) {
      return -1;
    }
    // FilterInputStream routes this to the three-argument read above, which does the clamping and
    // counting.
    return super.read(b);
  }

}
