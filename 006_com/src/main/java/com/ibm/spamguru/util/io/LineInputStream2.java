package com.ibm.spamguru.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered input stream that can read lines terminated by CR, LF or CR LF,
 * reports the terminators separately and still allows plain byte reads.
 */
public class LineInputStream2 extends InputStream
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

  /** Read-ahead buffer */
  final byte[] inbuf;

  /** Read position */
  int idxReadAt;

  /** End of valid data within buffer */
  int idxWriteAt;

  /** Underlying stream */
  InputStream isSource;


  /**
   * LineInputStream construct for wrapped data stream.
   *
   * @param isSource Stream to be wrapped as LineInputStream.
   */
  public LineInputStream2( InputStream isSource )
  {
    // Bytes are read ahead from the source into a 128-byte buffer.
    this.isSource = isSource;
    // default
    inbuf = new byte[0x80];
    // The buffer is empty whenever idxReadAt equals idxWriteAt; valid data lies in inbuf from
    // idxReadAt up to idxWriteAt.
    idxReadAt = 0;
    idxWriteAt = idxReadAt;
  }


  /**
   * Wrapped source read.
   * Refills the buffer from the source when it is exhausted.
   * @return -1 means end of file/stream, otherwise byte value (0..255).
   * @exception IOException passed from underlying source stream.
   */
  public int _read()
    throws IOException
  {
    // The byte returned last always stays at inbuf[idxReadAt - 1], so decrementing idxReadAt
    // pushes it back.
    int value;
    // If source (stream) must be read
    if( idxReadAt == idxWriteAt)
    {
      // perform read from source
      idxWriteAt = isSource.read( inbuf);
      // if end of stream
      if( idxWriteAt == -1)
      {
        // At end of stream both indices are reset to 0, so the buffer counts as empty.
        idxReadAt = 0;
        idxWriteAt = idxReadAt;
        // Return end-of-stream
        return -1;
      }
      else if( idxWriteAt == 0)
      {
        // Nothing read into buffer, read a single byte instead
        value = isSource.read();
        // When a bulk read returns 0, a single byte is read instead; indices of 1 and 1 keep it at
        // inbuf[0] so it can still be pushed back.
        idxReadAt = 1;
        idxWriteAt = idxReadAt;
        inbuf[0] = (byte) value;
        return value;
      }
      else // regular positive source read
      {
        // byte 0 is consumed now
        idxReadAt = 1;
      }

      // Use first buffered byte
      value = this.inbuf[0];
    }
    else // not source read
    {
      // Remember byte that is in buffer.
      value = this.inbuf[idxReadAt];
      // Now one byte less in buffer
      idxReadAt++;
    }
    // Buffer bytes are signed, so a stored 0xE9 reads as -23 and is masked to 233.
    return value & 0xff;
  }


  /**
   * Reads line from LineInputStream into a new buffer of given size.
   *
   * @param maxsize Maximum line length returned.
   * @returns see {@link #readLineBytes(byte[])}.
   * @exception IOException passed from underlying source stream.
   */
  public byte[] readLineBytes( int maxsize)
    throws IOException
  {
    // A new buffer is allocated on every call; a negative maxsize fails in the array allocation.
    return readLineBytes( new byte[ maxsize]);
  }


  /**
   * Reads line from LineInputStream into bytearray.
   * Line termination character(s) are CR, LF, CR LF.
   *
   * @param baBuf Bytearray that defines buffer,
   *        capacity defines maximum line length,
   *        a longer line is continued by the next call.
   * @returns Byte array with item count from {@link #readLineBytesI},
   *          contains the stripped line (without termination),
   *          or null if end of stream has been reached before.
   * @exception IOException passed from underlying source stream.
   */
  public byte[] readLineBytes( byte[] baBuf)
    throws IOException
  {
    // A count of -1 means end of stream was reached on an earlier call.
    int bytecount = readLineBytesI( baBuf);
    if( bytecount == -1)
    {
      // null marks end of stream, unlike a zero-length array, which is an empty line.
      return null;
    }
    // The line is copied to its exact length, so the caller's buffer can be reused.
    byte[] baLine = new byte[bytecount];
    System.arraycopy( baBuf, 0, baLine, 0, bytecount);
    return baLine;
  }


  /** Empty byte array indicating end of stream */
  public static final byte[] baEmptyDone = new byte[0];
  /** Empty byte array indicating no valid line found */
  public static final byte[] baEmpty = new byte[0];


  /**
   * Reads line from LineInputStream into bytearray.
   * Line termination character(s) are CR, LF, CR LF.
   *
   * @param baBuf Bytearray that defines buffer,
   *        capacity defines maximum line length,
   *        a longer line is continued by the next call.
   * @returns Count of line bytes copied into the array,
   *          either 0 or larger,
   *          or -1 if end of stream has been reached before.
   * @exception IOException passed from underlying source stream.
   */
  public int readLineBytesI( byte[] baBuf)
    throws IOException
  {
    // If end-of-stream has been reached
    if( state == ST_DONE )
    {
      // signal result by returning count -1
      return -1;
    }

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
          // 0 indicates empty line
          return 0;
        }
        // Else, LF swallowed, continue reading from the stream
      }
      else // Else, other char found
      {
        // if maxsize is 0
        if( baBuf.length == 0)
        {
          // Push char back into buffer for the next call
          --idxReadAt;

          // remember reading ahead one char
          state = ST_BUFFERED;
          // With an empty buffer, the byte after a lone CR is pushed back by moving the read index
          // and is returned by the next call.
          return 0;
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
    else
    {
      // If no buffered char
      if( state != ST_BUFFERED )
      {
        // get current char from stream
        ich = _read();
      }
      else
      {
        // consume single previously read character
        // get next char from reuse buffer
        ich = inbuf[idxReadAt] & 0xff;
        // one byte now read
        idxReadAt++;
        // After a pushback the byte sits at inbuf[idxReadAt], so it is taken from there and the
        // index is advanced past it.
        state = ST_HOME;
      }
    }
    
    // Now, ich holds character read from stream
    // and is reset to start new line
    state = ST_HOME;

    // Initialize offset
    int offset = 0;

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
        --idxReadAt;
        state = ST_BUFFERED;
        return 0;
      }
      // Else, copy to buffer and
      baBuf[offset] = (byte) ich;
      // For a 4-byte array and input "abcdef\n", the first call returns 4 with "abcd" and the
      // second returns 2 with "ef", leaving ST_LFREAD.
      offset++;
      // if exact size buffer full
      if( offset >= baBuf.length )
      {
        // Branch out via return
        return baBuf.length;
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

    // Return line length (without termination character)
    return offset;
  }


  /** Carriage return byte array */
  protected static final byte[] baCR   = { (byte) '\r'               };
  /** Carriage return + line feed byte array */
  protected static final byte[] baCRLF = { (byte) '\r', (byte) '\n'  };
  /** Line feed byte array */
  protected static final byte[] baLF   = { (byte) '\n'               };


  /**
   * Reads termination character(s) of line previously read with 
   * {@link #readLineBytesI readLineBytesI} from LineInputStream and
   * advances beyond them.
   * This is especially useful to prevent LF appearing at start of 
   * next line that it is not a line terminator.
   *
   * @returns Byte array with {@link #baEmpty}, {@link #baEmptyDone}
   *          or the actual terminator character(s) CR, LF or CR LF.
   * @exception IOException passed from underlying source stream.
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

    // In ST_HOME or ST_BUFFERED no terminator is pending, for example after a line filled the
    // whole array. The shared static arrays returned must not be modified.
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
      // End of stream follows the CR, nothing to push back
      state = ST_DONE;
      return baCR;
    }
    else // Some other future char found
    {
      // Push char back into buffer
      --idxReadAt;
      // Remember fact in future loop
      state = ST_BUFFERED;
      // Return CR as line termination read
      return baCR;
    }
  }


  /**
   * Reads a character from LineInputStream.
   *
   * @return the <code>char</code> as a byte value integer (0..255),
   *         or -1 when end of stream reached.
   * @exception IOException passed from underlying source stream.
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
   * @return Number of bytes actually pulled from source stream
   *         (if there is 0 < iSizeToRead, else 0), 
   *         or -1 when end of stream reached. 
   * @exception IOException passed from underlying source stream.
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
          // Push char back into buffer
          --idxReadAt;

          // remember buffered
          state = ST_BUFFERED;
          // Return no bytes transferred, due to no space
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
    else
    {
      // If no buffered char
      if( state != ST_BUFFERED )
      {
        // get next char from stream
        ich = _read();
      }
      else
      {
        // consume single previously read character
        // get next char from reuse buffer
        ich = inbuf[idxReadAt] & 0xff;
        // one byte now read
        idxReadAt++;
        // The pushed-back byte is taken from inbuf[idxReadAt], and the index is advanced past it.
        state = ST_HOME;
      }
    }

    // Any pending CR or pushed-back byte has been dealt with, so the stream counts as being at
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
      // Push char back into buffer
      --idxReadAt;

      // remember buffered
      state = ST_BUFFERED;
      // Return no bytes transferred, due to no space
      return 0;
    }

    // Count of bytes transferred
    int count = 0;

    // If one byte remaining
    if( iSizeToRead > 0)
    {
      // Copy last byte read
      baBuf[offset] = (byte) ich;
      // Only this first byte goes through CR handling; the bytes after it are copied raw, CR and
      // LF included.
      count++;
      offset++;
      iSizeToRead--;
    }

    // If more bytes remaining (in reuse buffer)
    if( iSizeToRead > 0)
    {
      // Bytes already read ahead must be delivered before the source is read, or the order would
      // break. For example, with idxReadAt 40, idxWriteAt 100 and 25 bytes wanted, 25 bytes are
      // copied and idxReadAt becomes 65.
      int buflen = idxWriteAt - idxReadAt;
      // some byte(s) available in buffer
      if( buflen > 0)
      {
        // Calculate bufbytecount available
        int bufsize = iSizeToRead < buflen ? iSizeToRead : buflen;

        // Copy buffer data to byte array
        System.arraycopy( inbuf, idxReadAt, baBuf, offset, bufsize);
        count += bufsize;
        offset += bufsize;
        iSizeToRead -= bufsize;
        // Advancing the read index keeps the copied bytes from being delivered twice.
        idxReadAt += bufsize;
      }
    }

    // If more bytes remaning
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
          // onwards, handle end-of-stream as 
          // if returning bytecount read so far
        }
        else
        {
          // Implement partial read
          count += streambytecount;
          // Only as many bytes as the source reports available are read, so this step does not
          // block once data was delivered.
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
   * @exception IOException passed from underlying source stream.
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
    // false.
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
          // Push char back into buffer
          --idxReadAt;

          // remember buffered
          state = ST_BUFFERED;
          // Return no bytes skipped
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
        ich = inbuf[idxReadAt] & 0xff;
        // one byte now read
        idxReadAt++;
        // The pushed-back byte is consumed by advancing the index, and it counts as the first
        // skipped byte.
        state = ST_HOME;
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
      // Push char back into buffer
      --idxReadAt;

      // remember buffered
      state = ST_BUFFERED;
      // Return no bytes skipped
      return 0;
    }

    // Count of bytes skipped
    int count = 0;

    // If one byte remaining
    if( n > 0)
    {
      // Count last byte read
      count++;
      // The byte read through the state machine counts as the first skipped byte.
      n--;
    }

    // If more bytes remaining (in reuse buffer)
    if( n > 0)
    {
      // Bytes already read ahead are skipped before the source is touched, so the position stays
      // consistent.
      int buflen = idxWriteAt - idxReadAt;
      // some byte(s) available in buffer
      if( buflen > 0)
      {
        // Calculate bufbytecount available
        int msize = 0x7fffffff & ((int) n);
        // n is reduced to a non-negative int; for example, 3000000000 becomes 852516352 and is
        // then capped by buflen.
        int bufsize = msize < buflen ? msize : buflen;

        // Drop buffered data
        count += bufsize;
        n -= bufsize;
        // Moving the read index past the bytes drops them from the buffer.
        idxReadAt += bufsize;
      }
    }

    // If more bytes remaning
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
   * @exception IOException passed from underlying source stream.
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

    // The count covers the bytes left in the read-ahead buffer and those the source reports.
    int count = 0;

    // CR has been read before,
    // an LF directly behind it belongs to it
    if( state == ST_CRREAD )
    {
      // Without buffered or ready data the byte after CR cannot be examined without blocking
      if( idxReadAt == idxWriteAt && isSource.available() <= 0 )
      {
        return 0;
      }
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

        // Push char back into buffer
        --idxReadAt;

        // remember buffered
        state = ST_BUFFERED;
      }
    }

    // Bytes left in reuse buffer
    {
      // A byte pushed back by decrementing idxReadAt is back in this range, so it is counted too.
      int buflen = idxWriteAt - idxReadAt;
      count += buflen;
    }

    int streamavail = isSource.available();

    // Source stream is only taken into account when it reports bytes
    if( streamavail > 0)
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
    throw new IOException( "mark/reset not supported");
  }


  /** Implementation signal */
  public boolean markSupported()
  {
    // Callers must not call mark or reset on this stream.
    return false;
  }
}
