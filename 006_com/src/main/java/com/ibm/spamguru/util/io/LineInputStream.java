package com.ibm.spamguru.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that can read lines terminated by CR, LF or CR LF,
 * reports the terminators separately and still allows plain byte reads.
 */
public class LineInputStream extends InputStream
{
  /** Current state of reading */
  int state = ST_HOME;

  // Acceptable values for state:
  /** End of stream reached */
  static final int ST_DONE = -1;
  /** Stream fresh at line start */
  static final int ST_HOME = -2;
  /** LF has already been read */
  static final int ST_LFREAD = -3;
  /** CR has already been read */
  static final int ST_CRREAD = -4;
  /** One byte read and buffered */
  static final int ST_BUFFERED = -5;

  /** Buffered byte */
  byte inbuf;

  /** Indicates availability of byte in buffer */
  boolean buffed;

  /** Underlying stream */
  InputStream isSource;


  /**
   * LineInputStream construct for wrapped data stream.
   *
   * @param isSource Stream to be wrapped as LineInputStream.
   */
  public LineInputStream( InputStream isSource )
  {
    // Starts with no pushed-back byte and in ST_HOME, so the first call reads straight from the
    // source.
    this.isSource = isSource;
    buffed = false;
  }


  /**
   * Wrapped read from source stream.
   * Uses buffered byte to "unread" one byte.
   * @return -1 means end of file, otherwise byte val (0..255).
   * @exception IOException passed from underlying stream.
   */
  public int _read()
    throws IOException
  {
    // If nothing in buffer
    if( !buffed )
    {
      // Only reached when nothing was pushed back; -1 from the source means end of stream.
      int value = isSource.read();
      // if end of stream
      if( value == -1 )
      {
        buffed = false;
        // Return value end of stream
        return -1;
      }
      else
      {
        buffed = false;
        // Keeps a copy of the byte just read, but it is returned again only after buffed is set to
        // true.
        inbuf = (byte) value;
        // Return value of actually read byte
        return value;
      }
    }
    else
    {
      // Remember byte that is in buffer.
      byte bytebuf = inbuf;
      // Now the buffer is empty again
      buffed = false;
      // inbuf is a signed byte, so a pushed-back 0xE9 is held as -23; masking returns it as 233.
      return bytebuf & 0xff; // as unsigned value
    }
  }


  /** Empty byte array indicating end of stream */
  public static final byte[] baEmptyDone = new byte[0];
  /** Empty byte array indicating no valid line found */
  public static final byte[] baEmpty = new byte[0];


  /**
   * Reads line from LineInputStream into bytearray.
   * Line termination character(s) are CR, LF, CR LF.
   *
   * @param maxsize Maximum number of bytes returned,
   *        a longer line is continued by the next call.
   * @returns null if end of stream has been reached before,
   *          otherwise, stripped line (without termination).
   * @exception IOException passed from underlying stream
   */
  public byte[] readLineBytes( int maxsize )
    throws IOException
  {
    // If end-of-stream has been reached
    if( state == ST_DONE )
    {
      // Once ST_DONE is reached every call returns null, which differs from baEmpty, a line of
      // zero length.
      return null;
    }

    // A negative size is rejected before any byte is consumed, so the state is left unchanged.
    if( maxsize < 0) throw new RuntimeException( "naxsize can not be negative");

    // initialize local read byte
    int ich = -20;

    // CR has been read before,
    // an LF directly behind it belongs to it
    if( state == ST_CRREAD )
    {
      // Suspend what would be future char in buffer
      int ichFuture = _read();
      // If future LF found or
      if( (ichFuture == 10) ||
          // end-of-stream found
          (ichFuture == -1) )
      {
        // swallow char silently and
        // Advance to home
        state = ST_HOME;
        // and if done reading
        if( ichFuture == -1 )
        {
          // Set to done
          state = ST_DONE;
          // Return empty line read
          return baEmpty;
        }
        // Else, LF swallowed, continue reading from the stream
      }
      else // Else, other char found
      {
        // if maxsize is 0
        if( maxsize == 0)
        {
          // Push char back into buffer for the next call
          inbuf = (byte) ichFuture;
          // With no room for even one byte, the byte after a lone CR is pushed back; ST_BUFFERED
          // makes the next call take it from inbuf instead of the source.
          buffed = true;

          // remember buffered char
          state = ST_BUFFERED;
          // Return empty line read
          return baEmpty;
        }
        else
        {
          // Else, remember char to be used in line
          ich = ichFuture;
        }
      }
      // If LF has been swallowed, read next char
      if( ich == -20)
      {
        // After CR LF is swallowed, the line starts with the byte that follows the LF.
        ich = _read();
      }
    }
    else if( state == ST_BUFFERED)
    {
      // get from input buffer
      ich = inbuf & 0xff;
      // The pushed-back byte is taken directly from inbuf; clearing buffed keeps _read from
      // returning it a second time.
      buffed = false;
    }
    else // Else, normally read from stream
    {
      // In ST_HOME or ST_LFREAD the terminator was already consumed, so reading starts with a
      // fresh byte.
      ich = _read();
    }
    
    // Now, ich holds character read from stream
    // and is reset to start new line
    state = ST_HOME;

    // Initialize offset
    int offset = 0;
    // The line is gathered in a buffer of exactly maxsize bytes; a line that fills it is returned
    // whole in ST_HOME, and the next call continues the same line.
    byte[] baBuf = new byte[maxsize];

    // Loop until break.
    while( true )
    {
      // Check for terminator CR, LF, -1
      if( (ich == 13) ||
          (ich == 10) ||
          (ich == -1) )
        {
        // Break out of loop
        break;
      }
      // With no room for the byte, push it back for the next call
      if( offset >= baBuf.length )
      {
        inbuf = (byte) ich;
        buffed = true;
        state = ST_BUFFERED;
        return baBuf;
      }
      // Else, copy to buffer and
      baBuf[offset] = (byte) ich;
      // For maxsize 4 and input "abcdef\n", the first call returns "abcd" and the second returns
      // "ef", leaving ST_LFREAD.
      offset++;
      // if exact size buffer full
      if( offset >= baBuf.length )
      {
        // Branch out via return
        return baBuf;
      }
      // prepare for next char
      ich = _read();
    }


    // If last read was CR
    if( ich == 13 )
    {
      // Remember fact for next run
      state = ST_CRREAD;
    }

    // If last read was LF
    if( ich == 10 )
    {
      // Remember fact for next run
      state = ST_LFREAD;
    }

    // If last read was -1
    if( ich == -1 )
    {
      // Remember end-of-stream reached
      state = ST_DONE;
    }

    // Give line (without termination character)
    byte[] baLine = new byte[offset];
    // The bytes found are trimmed to their exact length; the terminator stays out of the line and
    // is recorded only in state.
    System.arraycopy( baBuf, 0, baLine, 0, offset);
    return baLine;
  }


  /** Carriage return byte array */
  protected static final byte[] baCR   = { (byte) '\r'               };
  /** Carriage return + line feed byte array */
  protected static final byte[] baCRLF = { (byte) '\r', (byte) '\n'  };
  /** Line feed byte array */
  protected static final byte[] baLF   = { (byte) '\n'               };


  /**
   * Reads termination character(s) of line previously read with 
   * {@link #readLineBytes readLineBytes} from LineInputStream and
   * advances beyond them.
   * This is especially useful to prevent LF appearing at start of 
   * next line that it is not a line terminator.
   *
   * @returns Byte array with {@link #baEmpty}, {@link #baEmptyDone}
   *          or the actual terminator character(s) CR, LF or CR LF.
   * @exception IOException passed from underlying stream.
   */
  public byte[] readLineTerminatorBytes()
    throws IOException
  {
    // if end-of-stream reached on last call
    if( state == ST_DONE )
    {
      // Return done empty byte array
      return baEmptyDone;
    }

    // Flag must be reset
    if( state == ST_LFREAD )
    {
      // Advance to home
      state = ST_HOME;
      // Return LF as line termination read
      return baLF;
    }

    // The shared static arrays returned here must not be modified. In ST_HOME or ST_BUFFERED no
    // terminator is pending, for example after a line was cut at maxsize.
    if( state != ST_CRREAD)
    {
      // If CR has not been read before
      // Return empty line read
      return baEmpty;
    }

    // Suspend what would be future char in buffer
    int ichFuture = _read();

    // If future char is LF
    if( ichFuture == '\n' )
    {
      // Advance to home and
      state = ST_HOME;
      // Return CR LF as line termination read
      return baCRLF;
    }
    else if( ichFuture == -1 )
    {
      // End of stream directly after CR
      state = ST_DONE;
      // Return CR as line termination read
      return baCR;
    }
    else // Some other future char found
    {
      // Remember fact in future loop
      state = ST_BUFFERED;
      // Put char into buffer to be used for future
      inbuf = (byte) ichFuture;
      // The byte after a lone CR belongs to the next line, so it is pushed back and handed out
      // first by the next read.
      buffed = true;
      // Return CR as line termination read
      return baCR;
    }
  }


  /**
   * Reads a character from LineInputStream.
   *
   * @return the <code>char</code> as a bytevalue integer (0..255),
   *         or -1 when end of stream reached.
   * @exception IOException passed from underlying stream.
   */
  public int read()
    throws IOException
  {
    // If end-of-stream has been reached
    if( state == ST_DONE )
    {
      // Return end of stream
      return -1;
    }

    // CR has been read before,
    // an LF directly behind it belongs to it
    if( state == ST_CRREAD )
    {
      // Suspend what would be future char in buffer
      int ichFuture = _read();
      // Advance to home
      state = ST_HOME;
      // If future char is other than LF
      if( ichFuture != 10 )
      {
        // Future char now
        return ichFuture;
      }
      // Else, swallow LF and continue reading from the stream
    }

    // If exactly one char is buffered
    if( state == ST_BUFFERED )
    {
      // Advance to home
      state = ST_HOME;
      // Read from buffer
      return _read();
    }

    // Advance to home
    state = ST_HOME;
    // get current char from stream
    return _read();
  }


  /**
   * Read characters into a portion of an array.
   *
   * @param baBuf Byte array to receive data.
   * @param offset Offset within byte array where to start copying data
   * @param iSizeToRead Quantity of bytes to read within offset
   * @return Number of bytes actually pulled from stream
   *         (if 0 < iSizeToRead, else 0), 
   *         or -1 when end of stream reached. 
   * @exception IOException passed from underlying stream.
   */
  public int read( byte baBuf[], int offset, int iSizeToRead)
    throws IOException
  {
    // If end-of-stream has been reached
    if( state == ST_DONE )
    {
      // Return end of stream
      return -1;
    }

    // A negative length is rejected before any byte is consumed.
    if( iSizeToRead < 0) throw new RuntimeException( "len can not be negative");

    // initialize local read byte
    int ich = -20;

    // CR has been read before,
    // an LF directly behind it belongs to it
    if( state == ST_CRREAD )
    {
      // Suspend what would be future char in buffer
      int ichFuture = _read();
      // Advance to home
      state = ST_HOME;
      // If future char is LF (CR LF)
      if( ichFuture == 10 )
      {
        // Swallow
        // Continue reading from the stream
      }
      else // Other than LF
      {
        // If -1 read
        if( ichFuture == -1 )
        {
          // Remember end-of-stream reached
          state = ST_DONE;
          // Flag end of file
          return -1;
        }

        // If buffer space is 0
        if( iSizeToRead == 0)
        {
          // Replace in buffer
          inbuf = (byte) ichFuture;
          // With zero length the byte after a lone CR is not lost; it is pushed back and 0 is
          // returned.
          buffed = true;

          // remember buffered
          state = ST_BUFFERED;
          // Return no bytes transferred, due to no space,
          // and the char is pushed back via readbuffer
          return 0;
        }
        else
        {
          // Future char now current
          ich = ichFuture;
        }
      }
      // If LF has been swallowed, read next char
      if( ich == -20)
      {
        // After CR LF is swallowed, the byte that follows the LF is the first one delivered.
        ich = _read();
      }
    }
    else if( state == ST_BUFFERED)
    {
      // get next char from buffer
      ich = inbuf & 0xff;
      buffed = false;
    }
    else
    {
      // get next char from stream
      ich = _read();
    }

    // Any pending CR or pushed-back byte has now been dealt with, so the stream counts as being at
    // line start.
    state = ST_HOME;
    // If last read was -1 (meaning: end-of-stream)
    if( ich == -1 )
    {
      // End of stream is sticky; later reads return -1 without touching the source.
      state = ST_DONE;
      // Flag end of file
      return -1;
    }

    // if buffsize 0, save character
    if( iSizeToRead == 0)
    {
      // Replace in buffer
      inbuf = (byte) ich;
      // A zero-length read still peeks one byte, so it is pushed back and kept for the next call.
      buffed = true;

      // remember buffered
      state = ST_BUFFERED;
      // Return no bytes transferred, due to no space,
      // and the char is pushed back via readbuffer
      return 0;
    }

    // Count of bytes transferred
    int count = 0;

    // If one byte remaing
    if( iSizeToRead > 0)
    {
      // Copy last byte read
      baBuf[offset] = (byte) ich;
      // Only this first byte goes through CR handling; the bytes copied after it are passed on
      // raw, CR and LF included.
      count++;
      offset++;
      iSizeToRead--;
    }

    // If more bytes remaing and
    if( iSizeToRead > 0)
    {
      // At most one byte can be pushed back in this class, so the buffer step copies 0 or 1 byte.
      int buflen = buffed ? 1 : 0;
      // some byte(s) available in buffer
      if( buflen > 0)
      {
        // Calculate bufbytecount available
        int bufsize = iSizeToRead < buflen ? iSizeToRead : buflen;

        // Copy buffer data to byte array
        baBuf[offset] = inbuf;
        // The pushed-back byte is copied before the source is read, which keeps the byte order
        // intact.
        count += bufsize;
        offset += bufsize;
        iSizeToRead -= bufsize;
        buffed = false;
      }
    }

    // If more bytes remaing and
    if( iSizeToRead > 0)
    {
      // how much is known available on source stream
      int streamavail = isSource.available();
      // some is now in source stream left
      if( streamavail > 0)
      {
        // Calculate streambytecount available
        int streamsize = iSizeToRead < streamavail ? iSizeToRead : streamavail;

        // Copy available data to byte array
        int streambytecount = isSource.read( baBuf, offset, streamsize);
        // If end of stream on source
        if( streambytecount == -1)
        {
          // If nothing read so far
          if( count == 0)
          {
            // Flag end of file
            return -1;
          }
          // onwards, handle end-of-stream as if returning 
          // bytecount read so far
        }
        else
        {
          // Implement partial read
          count += streambytecount;
          // Only as many bytes as the source reports available are read here, so this step does
          // not block once data was delivered.
          offset += streambytecount;
          iSizeToRead -= streambytecount;
        }
      }
    }
    
    // Return partial byte count read
    if( count > 0)
    {
      // A partial count is returned rather than waiting for more data.
      return count;
    }

    // Else, read straightforward from stream
    return isSource.read( baBuf, offset, iSizeToRead);
  }


  /**
   * Reads some bytes from an input stream into array.
   * Convenience method for {@link #read( byte[], int, int)}.
   *
   * @param baBuf bytearray to receive data.
   * @return Number of bytes actually copied, may differ 
   *         from buffer size, but
   *         never 0 unless array has 0 size,
   *         or -1 when end of stream reached.
   * @exception IOException passed from underlying stream.
   */
  public int read( byte baBuf[])
    throws IOException
  {
    // Take byte size of array as all available space to fill up
    return read( baBuf, 0, baBuf.length);
  }


  /** Implementation signal */
  public synchronized void mark( int readlimit)
  {
    // This throws an unchecked exception while reset throws IOException; markSupported returns
    // false, so callers should check it first.
    throw new RuntimeException( "mark not supported");
  }


  /**
   * Skips over and discards n bytes of data from the input stream.
   * The skip method may, for a variety of
   * reasons, end up skipping over some smaller number of bytes,
   * possibly 0.
   * The actual number of bytes skipped is returned.
   *
   * @param n bytes to be skipped, must not be negative.
   * @returns the actual number of bytes skipped, or 0 if
   *            <code>n</code> is 0 or 
   *            if the end of the stream has been reached.
   * @throws IOException passed from underlying inputstream read operation.
   */
  public long skip( long n)
    throws IOException
  {
    // If end-of-stream has been reached
    if( state == ST_DONE )
    {
      // Return end of stream
      return 0;
    }

    // A negative count is rejected before any byte is consumed.
    if( n < 0) throw new RuntimeException( "len can not be negative");
    
    // initialize local read byte
    int ich = -20;

    // CR has been read before,
    // an LF directly behind it belongs to it
    if( state == ST_CRREAD )
    {
      // Suspend what would be future char in buffer
      int ichFuture = _read();
      // Advance to home
      state = ST_HOME;
      // If future char is LF
      if( ichFuture == 10 )
      {
        // Swallow
        // Continue reading from the stream
      }
      else // Other than LF
      {
        // If -1 read
        if( ichFuture == -1 )
        {
          // Remember end-of-stream reached
          state = ST_DONE;
          // Flag end of file
          return 0;
        }

        // If nothing to skip
        if( n == 0)
        {
          // Replace in buffer
          inbuf = (byte) ichFuture;
          // A zero skip after a lone CR keeps the peeked byte by pushing it back.
          buffed = true;

          // remember buffered
          state = ST_BUFFERED;
          // Return no bytes skipped,
          // and the char is pushed back via readbuffer
          return 0;
        }
        else
        {
          // Future char now current
          ich = ichFuture;
        }
      }
      // If LF has been swallowed, read next char
      if( ich == -20)
      {
        // After CR LF is swallowed, the first skipped byte is the one after the LF.
        ich = _read();
      }
    }
    else
    {
      // If already buffered char
      if( state == ST_BUFFERED )
      {
        // get next char from buffer
        ich = inbuf & 0xff;
        // Clearing buffed drops the pushed-back byte, which counts as the first one skipped.
        buffed = false;
      }
      else
      {
        // get next char from stream
        ich = _read();
      }
    }

    // Any pending CR or pushed-back byte has been dealt with, so the state returns to line start.
    state = ST_HOME;
    // If last read was -1 (meaning: end-of-stream)
    if( ich == -1 )
    {
      // Reaching the end while skipping reports 0 and makes the stream sticky at end.
      state = ST_DONE;
      // Flag end of file
      return 0;
    }

    // if nothing to skip, save character
    if( n == 0)
    {
      // Replace in buffer
      inbuf = (byte) ich;
      // For n of 0, the byte already read is pushed back so nothing is skipped.
      buffed = true;

      // remember buffered
      state = ST_BUFFERED;
      // Return no bytes skipped,
      // and the char is pushed back via readbuffer
      return 0;
    }

    // Count of bytes skipped
    int count = 0;

    // If one byte remaing
    if( n > 0)
    {
      // Count last byte read
      count++;
      // The byte read through the state machine counts as the first skipped byte.
      n--;
    }

    // If more bytes remaing and
    if( n > 0)
    {
      // At most one pushed-back byte can still be waiting here.
      int buflen = buffed ? 1 : 0;
      // some byte(s) available in buffer
      if( buflen > 0)
      {
        // Calculate bufbytecount available
        int msize = 0x7fffffff & ((int) n);
        // n is reduced to a non-negative int for the comparison; for example, 3000000000 becomes
        // 852516352. The result is then capped at 1 by buflen.
        int bufsize = msize < buflen ? msize : buflen;

        // Drop buffered data
        count += bufsize;
        n -= bufsize;
        buffed = false;
      }
    }

    // If more bytes remaing and
    if( n > 0)
    {
      // how much is known available on source stream
      int streamavail = isSource.available();
      // some is now in source stream left
      if( streamavail > 0)
      {
        // Calculate streambytecount available
        int msize = 0x7fffffff & ((int) n);
        int streamsize = msize < streamavail ? msize : streamavail;

        // Skip available data on source
        long streambytecount = isSource.skip( streamsize);
        if( streambytecount == -1)
        {
          // If nothing skipped so far
          if( count == 0)
          {
            return -1;
          }
          // onwards, handle end-of-stream as if returning 
          // bytecount skipped so far
        }
        else
        {
          // Implement partial skip
          count += streambytecount;
          n -= streambytecount;
        }
      }
    }
    
    // Return partial byte count skipped
    if( count > 0)
    {
      // A partial count is returned; the source is skipped only by what it reported as available.
      return count;
    }

    // Else, skip straightforward on stream
    return isSource.skip( n);
  }


  /** 
   * Returns the number of bytes that can be read from this input stream
   * without blocking by the next caller of a method for this input stream.
   *
   * @return the number of bytes that can be read from this input stream
   *      without blocking.
   * @exception IOException passed from underlying stream.
   */
  public int available()
    throws IOException
  {
    // If end-of-stream has been reached
    if( state == ST_DONE )
    {
      // Return end of stream
      return 0;
    }

    // The count is an estimate of the bytes readable without blocking from the pushed-back byte
    // and the source together.
    int count = 0;

    // CR has been read before,
    // an LF directly behind it belongs to it
    if( state == ST_CRREAD && isSource.available() > 0 )
    {
      // Suspend what would be future char in buffer
      int ichFuture = _read();
      // Advance to home
      state = ST_HOME;
      // If future char is LF (in CR LF)
      if( ichFuture == 10 )
      {
        // Swallow
        // Continue counting
      }
      else // Other than LF
      {
        // If -1 read
        if( ichFuture == -1 )
        {
          // Remember end-of-stream reached
          state = ST_DONE;
          // Flag end of file
          return 0;
        }

        // Replace in buffer
        inbuf = (byte) ichFuture;
        // Peeking past a lone CR consumes a byte, so it is pushed back to keep available() from
        // losing it.
        buffed = true;

        // remember buffered
        state = ST_BUFFERED;
      }
    }

    // In ST_BUFFERED the pushed-back byte counts as one readable byte.
    if( state == ST_BUFFERED)
    {
      // A byte is available in buffer
      count++;
    }
    else
    {
      // Outside ST_BUFFERED a pushed-back byte still counts when buffed is set.
      byte buflen = buffed ? (byte) 1 : (byte) 0;
      count += buflen;
    }

    // The source's own estimate is added to the local count.
    int streamavail = isSource.available();

    if( streamavail == -1)
    {
      count += streamavail;
    }
    else
    {
      count += streamavail;
    }

    // Return guessed bytecount available
    return count;
  }


  /** Just close; no control afterwards */
  public void close()
    throws IOException
  {
    // Setting ST_DONE first makes later reads return -1 or null without touching the closed
    // source.
    state = ST_DONE;
    isSource.close();
  }


  /** Implementation signal */
  public synchronized void reset()
    throws IOException
  {
    // Mark and reset are not supported; markSupported reports false.
    throw new IOException( "mark/reset not supported");
  }


  /** Implementation signal */
  public boolean markSupported()
  {
    // Callers must not call mark or reset on this stream.
    return false;
  }
}
