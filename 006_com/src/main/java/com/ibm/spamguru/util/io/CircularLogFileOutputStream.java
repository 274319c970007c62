/*
 * Adapts CircularLogFile to an OutputStream. Bytes go straight to the file's RandomAccessFile, and
 * once chunk bytes have been written since the last mark, _optborder calls mark to lay a fresh
 * border and update latepos. When a write ends with a byte that equals the border byte for its
 * position, latepos is set just past it so that readers do not take that byte for border. Writes
 * over 1024 bytes are split into pieces, and every write holds this object's lock.
 */
package com.ibm.spamguru.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class CircularLogFileOutputStream extends OutputStream
{

  /**
   * Bytes written between calls to mark: three quarters of a full border.
   */
  final int chunk = (3*CircularLogFile.baFullBorder.length)/4;
  CircularLogFile clf = null;

  /**
   * Bytes written since the last mark; posF counts all bytes and is never reset.
   */
  int pos = 0;
  int posF = 0;

  /**
   * When true, writes that take too long append a timing note into the log itself.
   */
  boolean flagslowness = true;





  public CircularLogFileOutputStream(String fn, int maxsize, boolean flagAppendMode)
      throws IOException
  {
    this.clf = new CircularLogFile(fn, " top of file \n", maxsize, flagAppendMode);
  }


  public void flagSlowness(boolean b)  {flagslowness = b;}
  public void write(int b)
    throws IOException
  {
    _write(b);
  }

  private synchronized void _write(int b)
    throws IOException
  {
    RandomAccessFile raf = clf.getRandomAccessFile();
    long ts0 = System.currentTimeMillis();
    raf.write(b); // possibly sleep
    this.pos++;
    this.posF++;
    long filePointer = raf.getFilePointer();
    // If the byte just written equals the border byte for its file position, latepos is recorded
    // just after it, so readers do not treat that byte as the start of the border.
    if ((byte)b == CircularLogFile.baBorderLine[(int)(filePointer-1)%CircularLogFile.baBorderLine.length])
    {
      raf.seek(CircularLogFile.idxLatePosTagPos);
      raf.write(("[latepos="+filePointer+"]").getBytes());
      raf.seek(filePointer);
    }
    long ts1 = System.currentTimeMillis();

    _optborder();

    long ts2 = System.currentTimeMillis();
    // A note is appended when writing one byte, including any mark, took over 1000 ms; the note's
    // bytes count toward pos and so toward the next mark.
    if (flagslowness && ts2-ts0>1000)
    {
      byte[] baBW = ("[[clfos.write(byte[],i,i) took "+(ts1-ts0)+"ms and "+(ts2-ts1)+"ms]]").getBytes();
      raf.write(baBW , 0, baBW.length);
      this.pos += baBW.length;
      this.posF += baBW.length;
    }
  }

  public void write(byte[] bb)
    throws IOException
  {
    _write(bb);

  }
  private synchronized void _write(byte[] bb)
    throws IOException
  {
    _write(bb, 0, bb.length);
  }

  public void write(byte[] bb, int ii, int len)
    throws IOException
  {
    _write(bb, ii, len);
  }
  /**
   * Splits writes over 1024 bytes into 1024-byte pieces and runs _optborder after each piece. The
   * lock is held across all pieces, so another thread's write cannot land between them.
   */
  private synchronized void _write(byte[] bb, int ii, int len)
    throws IOException
  {
    if (len>1024)
    {
      int l;
      for (;len>1024; len=len-(l=1024), ii=ii+l)
        _write(bb, ii, 1024);
      _write(bb, ii, len);
    }
    else
    {
      RandomAccessFile raf = clf.getRandomAccessFile();
      long ts0 = System.currentTimeMillis();
      raf.write(bb, ii, len); // possibly sleep
      this.pos += len;
      this.posF += len;
      long filePointer = raf.getFilePointer();
      if (len>0 && bb[ii+len-1]==CircularLogFile.baBorderLine[(int)(filePointer-1)%CircularLogFile.baBorderLine.length])
      {
        raf.seek(CircularLogFile.idxLatePosTagPos);
        raf.write(("[latepos="+filePointer+"]").getBytes());
        raf.seek(filePointer);
      }
      long ts1 = System.currentTimeMillis();

      _optborder();

      long ts2 = System.currentTimeMillis();
      // Array writes use a 100 ms threshold for the timing note.
      if (flagslowness && ts2-ts0>100)
      {
        byte[] baBW = ("[[clfos.write(byte[],"+ii+","+len+") at 0x"+Integer.toHexString(this.pos)+" took "+(ts1-ts0)+"ms and "+(ts2-ts1)+"ms]]").getBytes();
        raf.write(baBW , 0, baBW.length);
        this.pos += baBW.length;
        this.posF += baBW.length;
      }
    }
  }

  void _optborder()
    throws IOException
  {
    if (pos>=chunk)
    {
      clf.mark();
      pos = 0;
    }
  }



  /**
   * Nothing is buffered here; each write has already gone to the RandomAccessFile.
   */
  public void flush()
    throws IOException
  {

  }


  public void close()
    throws IOException
  {
    _close();
  }

  /**
   * Nulls clf, so any write after close fails.
   */
  private synchronized void _close()
    throws IOException
  {
    this.clf.close();
    this.clf = null;
  }


}
