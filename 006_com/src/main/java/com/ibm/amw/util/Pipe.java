package com.ibm.amw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bytes from an input stream to an output stream until end of stream. Neither stream is
 * closed.
 */
public class Pipe implements Runnable {
  
  public static int              defaultBufferSize = 1024 * 16;
  
  private InputStream            _in;
  private OutputStream           _out;
  private byte[]                 _buffer;

  /**
   * Constructor.
   * @param in Input stream.
   * @param out Output stream.
   * @param bufferSize Buffer size.
   */
  public Pipe(InputStream in, OutputStream out, int bufferSize) {
    _in = in;
    _out = out;
    _buffer = new byte[bufferSize];
  }
  
  /**
   * Constructor.
   * @param in Input stream.
   * @param out Output stream
   */
  public Pipe(InputStream in, OutputStream out) {
    this(in, out, defaultBufferSize);
  }
  
  /**
   * Connects input to output.
   * @throws IOException
   */
  public void doit() throws IOException {    
    int read;
    // read returns -1 only at end of stream, so a zero-byte read keeps the loop going.
    while ((read = _in.read(_buffer)) > -1) {
      _out.write(_buffer, 0, read);
    }
    _out.flush();
  }
  
  public void run() {
    try {
      doit();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
