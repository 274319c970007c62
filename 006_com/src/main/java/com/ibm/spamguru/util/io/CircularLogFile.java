/*
 * Keeps a bounded log file that is written in a ring. A header line carries the wrapped, startpos
 * and latepos tags at fixed offsets, and the data region begins at the startpos position. Each
 * mark lays a run of border lines just ahead of the newest data, so readers and a reopening writer
 * can find where writing stopped. The constructor either creates the header or, in append mode,
 * parses the tags and calls _findEnd to locate the end; both paths finish with mark. Callers write
 * through writeBytes or the exposed RandomAccessFile and call mark from time to time, which lays
 * the border, wraps back to the restart position once past maxsize, and records the end in the
 * latepos tag.
 */
package com.ibm.spamguru.util.io;

import com.ibm.spamguru.util.ByteArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CircularLogFile
{
    // tags start at file position 6
    //   [wrapped=0]      at 6, 0 means it has not been wrapped yet
    //   [startpos=nnnn]  directly after it
    //   [latepos=nnnn]   at 40
    // see  idxTagPos = 6      idxLatePosTagPos= 6+12+13+9=40


  static final int idxLatePosTagPos = 6+12+13+9;

  /**
   * Values above 4 print debug lines to standard output.
   */
  static int iLogLevel = 0;

  public static final byte[] baLatePos = "[latepos=".getBytes();

  static final int idxTagPos = 6;
  /**
   * Both wrapped tags have the same length, so mark can overwrite one with the other in place at
   * idxTagPos without disturbing the startpos tag after it.
   */
  static public final String tagWrapped = "[wrapped=1]";
  static public final String tagNotWrapped = "[wrapped=0]";

  /**
   * Written just before the border when the writer wraps; CircularLogFileInputStream looks for it
   * right before a border to know that the segment continues at the restart position.
   */
  public static final String strWrapMark = "### wrapped here ###";
  /**
   * Border bytes are aligned to file position: the byte at position p of any border equals
   * baBorderLine[p % baBorderLine.length], so a reader can check one byte against the border
   * without knowing where that border began.
   */
  static byte[] baBorderLine = "***a*b**c*d********************\n".getBytes();
  static byte[] baFullBorder = null;
  /**
   * Fills baFullBorder with 128 back-to-back copies of the border line, so writeBorder can start
   * at any offset within one line and still end on a line boundary.
   */
  static 
  {
    final int copies = 128;
    baFullBorder = new byte[copies*baBorderLine.length];
    for (int k=0; k<copies; k++)
      System.arraycopy(baBorderLine, 0, baFullBorder, k*baBorderLine.length, baBorderLine.length);
  }

  /**
   * File position beyond which mark wraps back to posRestart; it is checked only in mark, so the
   * file grows past it by whatever is written between marks.
   */
  long maxsize = 50123;
  /**
   * Mirrors the header's wrapped tag, so mark rewrites that tag only on the first wrap.
   */
  boolean boolWrapped = false;

  protected RandomAccessFile raf = null;


  //  like 01234567890123456789012345678901234567890123456789
  //       **********************************************************
  //       [wrapped=1][startpos=1234321]
  //   or  [wrapped=0][startpos=1234321]
  //                      ^




  private long posRestart = -1;

  /**
   * Read buffer size for _findEnd, also used by CircularLogFileInputStream.
   */
  static final int BALEN = 32768;

  /**
   * Opens fn read-write. With boolAppend and an existing file it resumes after the existing data;
   * otherwise it writes a fresh header, headertxt and a border from the start of the file. Either
   * way it ends with mark, which leaves the file pointer at the first byte of a border, where the
   * next record goes.
   */
  public CircularLogFile(String fn, String headertxt, int sizemax, boolean boolAppend)
    throws IOException
  {
    this.maxsize = sizemax;

    File file = new File(fn);
    if (boolAppend && file.exists())
    {

      // like 01234567890123456789012345678901234567890123456789
      //       **********************************************************
      //       [wrapped=1][startpos=1234321]
      //   or  [wrapped=0][startpos=1234321]
      //                          ^

      raf = new RandomAccessFile(fn,"rw");
      try
      {
      byte[] bahdr = new byte[3000];
      raf.read(bahdr);
      // The file counts as wrapped whenever the not-wrapped tag is absent from the first 3000
      // bytes; a file with no tags at all then fails on the startpos check below.
      boolWrapped = ByteArray.indexOf(bahdr, tagNotWrapped.getBytes(), 0)<0;

      byte[] bastartpos = "[startpos=".getBytes();
      int i0 = ByteArray.indexOf(bahdr, bastartpos, 0);
      if (i0<0)
        throw new IOException("circular log file lacks valid header: "+fn);
      // The startpos value runs from the end of the tag name up to the first ']' after it.
      int i1 = ByteArray.indexOf(bahdr, (byte)']', i0+bastartpos.length);
      if (i1<0)
        throw new IOException("circular log file lacks valid header: "+fn);

      String strstartpos = new String(bahdr, i0+bastartpos.length, i1-(i0+bastartpos.length));
      posRestart = Long.parseLong(strstartpos);
      if (iLogLevel>4)
        System.out.println("startpos read as "+strstartpos+" "+posRestart);
      // Restart positions outside 20..50111 are rejected; a malformed number throws
      // NumberFormatException above, which the RuntimeException catch handles by closing the file.
      if (posRestart<20 || posRestart>50111)
      {
        throw new IOException("invalid circular file restart position: "+fn);
      }
      _findEnd();
      }
      catch (IOException ex)
      {
        // Closes the file on any failure so that a rejected file is not left open, then rethrows.
        raf.close();
        throw ex;
      }
      catch (RuntimeException ex)
      {
        raf.close();
        throw ex;
      }
    }
    else
    {

      // like 01234567890123456789012345678901234567890123456789
      //       **********************************************************
      //       [wrapped=0][startpos=1234321]

      raf = new RandomAccessFile(fn,"rw");
      // The tags are spliced into the star line from offset idxTagPos and replace the same number
      // of stars, so the header line keeps its length.
      String tbd = "**********************************************************\n";
      // Data starts one full border's length into the file, and this value is stored in the
      // startpos tag.
      posRestart = baFullBorder.length;
      String tags = tagNotWrapped + "[startpos="+posRestart+"]";
      String head = tbd.substring(0,idxTagPos)+tags;
      tbd = head + tbd.substring(head.length());


      raf.writeBytes(tbd);
      raf.writeBytes(""+headertxt);
      writeBorder();
      // Rewinds to posRestart so that the data region starts at the offset recorded in the header,
      // whatever the length of headertxt.
      raf.seek(posRestart);
    }
    // Lays a border at the current position and records that position as latepos, so even an empty
    // log has an end that can be found.
    mark();
  }

  /** if not found, returns -2
   */
  static long getLatePos(RandomAccessFile raf)
  {
    // Reads up to 100 bytes from idxLatePosTagPos and parses the number up to the first ']'. A
    // shorter value written over a longer one leaves stray characters after that ']', which this
    // parse ignores. The call moves the file pointer, so callers seek again afterwards. An
    // IOException yields -2, while a malformed number throws NumberFormatException.
    long ret = -2;
    try
    {
      raf.seek(idxLatePosTagPos);
      byte[] bs = new byte[100];
      int lenread = raf.read(bs);
      int i1 = ByteArray.indexOf(bs, baLatePos, 0, lenread);
      if (i1>=0)
      {
        int j = i1+baLatePos.length;
        int j2 = ByteArray.indexOf(bs, (byte)']', j);
        if (j2>=0)
        {
          String s = new String(bs, j, j2-j);
          ret = Long.parseLong(s);
        }
      }
    }
    catch (IOException ex)
    {
    }
    return ret;
  }

  /** called from the constructor, to find file position to resume writing (end of current file contents)
   *
   */
  private void _findEnd() throws IOException
  {
    // like 01234567890123456789012345678901234567890123456789
    //       **********************************************************
    //       [wrapped=1][startpos=1234321][latepos=1234321]
    //

    long latePos = getLatePos(raf);
    byte[] ba = new byte[BALEN];
    int iF = 0;
    int lenba = 0;
    // The scan starts at latepos, or at posRestart when the tag is missing, and looks for the
    // first whole border line.
    raf.seek(latePos>=0?latePos:posRestart);
    for (;;)
    {
      if (iF==lenba)
      {
        lenba = raf.read(ba);
        iF = 0;
        // At end of file with no border found, the pointer stays at the end and writing appends
        // there.
        if (lenba<0)
          break;  //eof

        int idx = ByteArray.indexOf(ba, baBorderLine, 0, lenba);
        if (idx<0)
        {
          // No border line in this block: if the buffer was full, step back by one border line
          // plus the wrap mark, so that a line split across two reads is found whole in the next
          // one.
          if (lenba==ba.length)   // the full array did not get matched
          {
            long posC = raf.getFilePointer();
            int len = baBorderLine.length+strWrapMark.length();
            raf.seek(posC-len);
            lenba -= len;
          }
          // Forces the next loop pass to read the following block.
          iF = lenba;
        }
        else if (idx==0)  //the position for future writes
        {
          // The match is at the block start, so seek back to that start, which is where the next
          // record goes.
          raf.seek(raf.getFilePointer()-(lenba-idx));
          lenba = iF = 0;
          break;
        }
        else  //idx!=0: back up over the part of the border that precedes the match
        {
          long posC = raf.getFilePointer();
          int i;
          // Walks backward from the match while each byte equals the border byte expected at its
          // file position. Example: data ends at 1000 in the middle of a line and the first whole
          // border line starts at 1024; the walk passes 1023 down to 1000 and stops at 999, so
          // writing resumes at 1000. The walk never goes past the block start, so a scan that
          // starts at latepos is bounded there.
          for (i=idx; i>=0 && baBorderLine[(int)(posC-(lenba-i))%baBorderLine.length]==ba[i]; i--)
            ;
          iF = i+1;
          long posNew = posC-(lenba-iF);
          raf.seek(posNew);

          lenba = iF = 0;
          break;
        }
      }
    }

  }

  /**
   * Uses the default 50123-byte limit and writes a fresh header at the start of the file instead
   * of appending.
   */
  public CircularLogFile(String fn, String headertxt)
    throws IOException
  {
    this(fn,headertxt, 50123, false);
  }


  /**
   * Writes the low byte of each char, as RandomAccessFile.writeBytes does; it neither checks the
   * size limit nor lays a border, which only mark does.
   */
  public void writeBytes(String s)
    throws IOException
  {
    raf.writeBytes(s);
  }


  /**
   * Writes made through this handle move the end without updating latepos; mark brings the border
   * and the tag up to date.
   */
  public RandomAccessFile getRandomAccessFile()
  {
    return raf;
  }


  /**
   * Lays a border at the current position and records that position as latepos. Past maxsize it
   * first writes the wrap mark and closes the tail with a border, then restarts at posRestart with
   * a new border and sets the wrapped tag on the first wrap. Example: with maxsize 50123 and the
   * pointer at 50200, the wrap mark and a border go at 50200, writing moves to posRestart, and
   * latepos becomes posRestart; the older data beyond that point stays readable until it is
   * overwritten.
   */
  public void mark() throws IOException
  {
    long filePointer = raf.getFilePointer();
    if (filePointer>this.maxsize)
    {
      raf.writeBytes(strWrapMark);
    }

    writeBorder();
    if (filePointer>this.maxsize)
    {
      filePointer = posRestart;
      if (!boolWrapped)
      {
        boolWrapped = true;
        raf.seek(idxTagPos);
        raf.write(tagWrapped.getBytes());
      }
      raf.seek(filePointer);
      writeBorder();
    }

    //write to the idxLatePos position  as soon as we have the full border,
    //   so the _findEnd() method can easily find where to write the next record    (filePointer holds the value)
    raf.seek(idxLatePosTagPos);
    // latepos names the first byte of the border, which is also where the next data byte goes.
    raf.write(("[latepos="+filePointer+"]").getBytes());
    raf.seek(filePointer);
  }




  protected void writeBorder()
    throws IOException
  {
    // Starts at the offset in baFullBorder that matches the file position modulo the line length,
    // so border bytes stay aligned and the border ends on a line boundary; when the position is
    // not aligned, it writes slightly less than a full border.
    int i = (int)raf.getFilePointer()%baBorderLine.length;
    raf.write(baFullBorder, i, baFullBorder.length-i);
  }


  /**
   * Nulls raf, so the object cannot be used after close.
   */
  public void close() throws IOException
  {
    raf.close();
    raf = null;
  }




}
