package com.ibm.amw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Copies text from an input stream to an output stream, decoding with readEncoding and encoding
 * with writeEncoding. Neither stream is closed.
 */
public class TextPipe implements Runnable {
  
  public static int              defaultBufferSize = 1024 * 4;
  
  private InputStream            _in;
  private OutputStream           _out;
  private String                 _readEncoding;
  private String                 _writeEncoding;
  private char[]                 _buffer;

  /**
   * Constructor.
   * @param in Input stream.
   * @param out Output stream.
   * @param bufferSize Buffer size (not used; the default buffer size is taken).
   */
  public TextPipe(InputStream in, OutputStream out, String readEncoding, String writeEncoding, int bufferSize) {
    _in = in;
    _out = out;
    _buffer = new char[defaultBufferSize];
    _readEncoding = readEncoding;
    _writeEncoding = writeEncoding;
  }
  
  /**
   * Constructor.
   * @param in Input stream.
   * @param out Output stream
   */
  public TextPipe(InputStream in, OutputStream out, String readEncoding, String writeEncoding) {
    this(in, out, readEncoding, writeEncoding, defaultBufferSize);
  }
  
  /**
   * Connects input to output.
   * @throws IOException
   * @throws UnsupportedEncodingException
   */
  public void doit() throws UnsupportedEncodingException, IOException {
    InputStreamReader in = new InputStreamReader(_in, _readEncoding);
    // Encoding names are resolved here, so an unknown name throws UnsupportedEncodingException
    // only when doit runs, not at construction.
    OutputStreamWriter out = new OutputStreamWriter(_out, _writeEncoding);
    int read;
    while ((read = in.read(_buffer, 0, _buffer.length)) > -1) {
      out.write(_buffer, 0, read);
    }
    // OutputStreamWriter buffers encoded bytes, so without this flush some output could stay
    // unwritten. The writer is not closed.
    out.flush();
  }
  
  public void run() {
    try {
      doit();
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

}
