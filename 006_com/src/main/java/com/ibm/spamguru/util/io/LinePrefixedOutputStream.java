/*
 * Wraps an output stream and writes a prefix before the first byte of each LF-terminated line,
 * optionally preceded by the current time in milliseconds and a colon. The field state is 0 when
 * the next byte starts a line and 1 inside a line, and each write path checks and updates it. The
 * static hooks replace System.out or System.err with a PrintStream over a new instance and keep
 * that instance, so per-thread prefixes can be set on it later. Once a thread prefix has been set,
 * prefixes come from the per-thread table instead of the shared prefix.
 */
package com.ibm.spamguru.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * To be wrapped around console or any line oriented output channel,
 * preceding lines with a prefix, optionally per thread.
 */
public class LinePrefixedOutputStream extends OutputStream
{
  OutputStream out;
  byte[] prefix;
  int state = 0;
  int printTime = 0;
  Hashtable htThreadPrefixes = null;
  static final byte[] baEmpty = new byte[0];


  public LinePrefixedOutputStream( OutputStream out, String prefixText)
  {
    this.out = out;
    this.prefix = prefixText.getBytes();
  }


  public LinePrefixedOutputStream( OutputStream out, String prefixText, int printTime)
  {
    this.out = out;
    this.prefix = prefixText.getBytes();
    this.printTime = printTime;
  }


  /**
   * Only the literal 1 is checked in the write methods; any other printTime value writes no
   * timestamp.
   */
  public final int PRINTTIME_LONG = 1;


  static LinePrefixedOutputStream lposOut = null;
  static LinePrefixedOutputStream lposErr = null;


  public static synchronized void hookStdOut()
  {
    // Only the first no-argument call installs a hook, but the three-argument overload below
    // replaces it unconditionally.
    if( lposOut == null)
    {
      // Wraps the System.out current at call time, so prefixed output goes to the previous stream.
      hookStdOut( System.out, "out:", 0);
    }
  }


  public static synchronized void hookStdOut( OutputStream osSource, String prefix, int printTime)
  {
    System.setOut( 
      new PrintStream(
        lposOut = new LinePrefixedOutputStream(
                      osSource, 
                      prefix, 
                      printTime
        )
      )
    );
  }


  public static synchronized void setStdOutThreadPrefix( byte[] pre)
  {
    if( lposOut != null)
    {
      lposOut.setThreadPrefix( pre);
    }
  }


  public static synchronized void hookStdErr()
  {
    if( lposErr == null)
    {
      hookStdErr( System.err, "err:", 0);
    }
  }


  public static synchronized void hookStdErr( OutputStream osSource, String prefix, int printTime)
  {
    System.setErr( 
      new PrintStream(
        lposErr = new LinePrefixedOutputStream(
                      osSource, 
                      prefix, 
                      printTime
        )
      )
    );
  }


  public static synchronized void setStdErrThreadPrefix( byte[] pre)
  {
    if( lposErr != null)
    {
      lposErr.setThreadPrefix( pre);
    }
  }


  int cntThreadAdds = 0;


  /** Sets the prefix for the current thread, null removes it */
  public synchronized void setThreadPrefix( byte[] pre)
  {
    if( pre == null)
    {
      if( this.htThreadPrefixes == null) return;
      // The table stays non-null after removal, so this thread now gets an empty prefix rather
      // than the shared one.
      this.htThreadPrefixes.remove( Thread.currentThread());
      return;
    }
    if( this.htThreadPrefixes == null)
    {
      this.htThreadPrefixes = new Hashtable();
    }
    // every tenth new thread, drop entries of dead threads
    if(
      (this.htThreadPrefixes.get( Thread.currentThread()) == null) &&
      this.cntThreadAdds++ % 10 == 9)
    {
      // The counter only increments for threads without an entry, because && short-circuits; with
      // cntThreadAdds at 9 the test passes and it becomes 10, so the 10th, 20th and later new
      // threads trigger the sweep.
      Enumeration e = this.htThreadPrefixes.keys();
      while( e.hasMoreElements())
      {
        Thread thc = (Thread) e.nextElement();
        if( thc.isAlive()) continue;
        this.htThreadPrefixes.remove( thc);
      }
    }
    this.htThreadPrefixes.put( Thread.currentThread(), pre);
  }


  public void write( int b)
    throws IOException
  {
    // The prefix is written lazily before the first byte of a line, so a trailing LF emits no
    // prefix until more output arrives.
    if( state == 0) // line start
    {
      // if printtime enabled; PRINTTIME_LONG = 1;
      if( printTime == 1)
      {
        out.write( ("" + System.currentTimeMillis() + ":").getBytes());
      }
      out.write( this.getPrefix());
      state = 1;
    }
    out.write( b);
    // if LF
    if( b == '\n')
    {
      state = 0;
    }
  }


  byte[] getPrefix()
  {
    byte[] bap = this.prefix;
    if( this.htThreadPrefixes != null)
    {
      // With a table present, threads without an entry fall back to an empty prefix, not to the
      // shared one.
      bap = (byte[]) this.htThreadPrefixes.get( Thread.currentThread());
      if( bap == null)
      {
        return baEmpty;
      }
    }
    return bap;
  }


  private void _write( byte[] buf, int offset, int len)
    throws IOException
  {
    // Returning before the line-start check means an empty write never emits a prefix.
    if( len <= 0) return;
    int pos, end, segStart;
    pos = segStart = offset;
    end = offset + len;

    if( state == 0) // line start
    {
      // if printtime enabled; PRINTTIME_LONG = 1;
      if( printTime == 1)
      {
        out.write( ("" + System.currentTimeMillis() + ":").getBytes());
      }
      out.write( this.getPrefix());
      state = 1;
    }

    // Each segment is written up to and including its LF; for "a\nb\n" at line start this writes
    // prefix, "a\n", prefix, "b\n" and leaves state 0.
    while( pos < end)
    {
      // while no LF
      if( buf[ pos] != '\n')
      {
        pos++;
        continue;
      }
      pos++;

      // write until LF, inc
      out.write( buf, segStart, pos - segStart);
      segStart = pos;
      // prefix only if more lines follow
      if( pos < end)
      {
        // if printtime enabled; PRINTTIME_LONG = 1;
        if( printTime == 1)
        {
          out.write( ("" + System.currentTimeMillis() + ":").getBytes());
        }
        out.write( this.getPrefix());
      }
      else
      {
        // The buffer ended exactly on an LF, so the next line's prefix is deferred to the next
        // write.
        state = 0;
        return;
      }
    }

    // Bytes after the last LF, or the whole buffer if it has none, leave state at 1.
    out.write( buf, segStart, pos - segStart);
  }


  public void write( byte[] buf, int offset, int len)
    throws IOException
  {
    _write( buf, offset, len);
  }


  public void write( byte[] buf)
    throws IOException
  {
    _write( buf, 0, buf.length);
  }


  public void flush()
    throws IOException
  {
    out.flush();
  }


}
