/*
 * Reads a circular log file written by CircularLogFile from older to newer data, stopping at the
 * newest. When the file has not wrapped, reading starts at the restart position; otherwise it
 * starts in the older tail beyond the current border, and the wrap mark sends it back to the
 * restart position. _read refills a buffer and cuts each block at the first border it meets, using
 * the latepos tag to tell data bytes that only look like border from real border. Both read
 * methods hand out only what that buffer holds. A -1 from read can be retried later and then
 * yields bytes appended since, which the -f option of main relies on to follow a live log.
 */
package com.ibm.spamguru.util.io;

import com.ibm.spamguru.util.ByteArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class CircularLogFileInputStream extends InputStream
{
  /**
   * Border bytes are aligned to file position, as laid by CircularLogFile.writeBorder.
   */
  static final byte[] baBorderPiece = CircularLogFile.baBorderLine;
  RandomAccessFile raf = null;
  long lRestart = 0;
  /**
   * Set once reading is in the segment that starts at the restart position and ends at the newest
   * data.
   */
  boolean boolOnLastSeg = false;
  String fn2 = null;
  static int iLogLevel = 0;
  /**
   * Current block: idxba is the next byte to hand out, and lenba is the count of deliverable
   * bytes, or -1 after end of file.
   */
  byte[] ba = new byte[CircularLogFile.BALEN];
  int idxba = 0;    //index into array  (current position of read method)
  int lenba = 0;



  /**
   * Rejects missing files and files under 400 bytes, parses the header the same way
   * CircularLogFile does, and positions the file where reading begins.
   */
  public CircularLogFileInputStream(String fn)
    throws IOException
  {
    File f = new File(fn);
    if (!f.exists())
      throw new FileNotFoundException(fn);
    if (f.length()<400)
      throw new IOException("file too small to be valid circular log file: "+fn);

    fn2 = fn;
    raf = new RandomAccessFile(fn2, "r");
    try
    {
    if (iLogLevel>4)
      System.out.println("is23");

    byte[] bahdr = new byte[3000];
    raf.read(bahdr);
    // Without the wrapped tag there is only one segment, read from the restart position.
    if (ByteArray.indexOf(bahdr, CircularLogFile.tagNotWrapped.getBytes(), 0)>=0)
      boolOnLastSeg = true;


    byte[] bastartpos = "[startpos=".getBytes();
    int i0 = ByteArray.indexOf(bahdr, bastartpos, 0);
    if (i0<0)
      throw new IOException("circular log file lacks valid header: "+fn);
    // Finds the first ']' after the tag start, which closes the startpos tag.
    int i1 = ByteArray.indexOf(bahdr, (byte)']', i0+1);
    if (i1<0)
      throw new IOException("circular log file lacks valid header: "+fn);

    if (iLogLevel>4)
      System.out.println("is23");
    lRestart = Long.parseLong(new String(bahdr, i0+bastartpos.length, i1-(i0+bastartpos.length)));
    if (lRestart<20 || lRestart>50111)
      throw new IOException("invalid circular file restart position: "+fn);
    // Wrapped: finds the first border at or after the restart position, which marks the newest
    // data, and decides where the older tail begins.
    if (!boolOnLastSeg)
    {
      //search for restart position
      raf.seek(lRestart);
      byte[] ba = new byte[4096];
      long posStart = lRestart;
      // Reads fixed 4096-byte chunks without overlap; a border line split across two chunks is
      // missed, but a border is many lines long, so a later whole line is found.
      for (;;)
      {
        int len = raf.read(ba);
        if (iLogLevel>4)
          System.out.println("is48 "+raf.getFilePointer());
        // End of file with no border means the file has no valid end marker.
        if (len<=0)
          throw new IOException("missing border: "+fn2);
        int iF = ByteArray.indexOf(ba, baBorderPiece, 0, len);
        if (iF<0)
        {
          posStart += len;
          continue;
        }
        else
        {
          if (iLogLevel>4)
            System.out.println("is54 iF="+iF);
          // If the chunk holding the border starts within one full border plus 6000 bytes of the
          // file end, too little older data follows it, so reading starts at the restart position
          // as a single segment.
          if (posStart+6000+CircularLogFile.baFullBorder.length > f.length())
          {
            // at the first segment
            raf.seek(lRestart);
            boolOnLastSeg = true;
            return;
          }
          // When the read position is within 17000 bytes of the file end, reading also starts at
          // the restart position.
          if (raf.getFilePointer()>raf.length()-17000)
          {
            raf.seek(lRestart);
            return;
          }

          //have actual data following
          raf.skipBytes(5000+CircularLogFile.baFullBorder.length);
          return;
        }

      }
    }
    else
    {
      raf.seek(lRestart);
    }
    }
    catch (IOException ex)
    {
      raf.close();
      throw ex;
    }
    catch (RuntimeException ex)
    {
      raf.close();
      throw ex;
    }
  }

  /**
   * Refills ba when it is used up and cuts each block so that it ends before the first border.
   * lenba becomes the number of data bytes, and the file pointer is left at the first byte not
   * handed out. A block that ends at a border, or end of file, makes read report -1, and the next
   * call reads again from the same place.
   */
  private void _read()
      throws IOException
  {
    if (iLogLevel>4)
      System.out.println("is78 "+lenba+" "+idxba);
    for (;;)
    {
      // Buffered bytes remain; after end of file (lenba -1) this falls through and tries the read
      // again.
      if (idxba!=lenba && lenba>=0)
        return;
      lenba = raf.read(ba);
      idxba = 0;
      if (lenba<0)
        return;

      int idx = ByteArray.indexOf(ba, baBorderPiece, 0, lenba);
      if (idx<0)
      {
        // No border: when the block is full, step back so that a border straddling two blocks is
        // seen whole next time, and shorten lenba by the same amount so those bytes are not
        // delivered twice.
        if (lenba==ba.length)   // the full array did not get matched
        {
          long posC = raf.getFilePointer();
          int len = baBorderPiece.length+CircularLogFile.strWrapMark.length();
          raf.seek(posC-len);
          lenba -= len;
        }
      }
      else if (idx==0)  //must be on  just the border line...
      {
        // The block starts with a whole border line, so no data is available unless latepos marks
        // the first byte as data. The output stream sets latepos one past any written byte that
        // happens to equal the border byte for its position. With latepos equal to the block start
        // plus 1, that single byte is delivered; otherwise lenba 0 makes read return -1 and the
        // pointer stays at the border for a later retry. posC is taken first because getLatePos
        // moves the pointer.
        long posC = raf.getFilePointer();
        long latePos = CircularLogFile.getLatePos(raf);
        long lastsegendpos = posC-(lenba-idx);
        final int flagTail = (latePos==lastsegendpos+1) ? 1 : 0;
        lenba = flagTail;
        raf.seek(lastsegendpos + flagTail);
        return;
      }
      else  //idx!= 0
      {
        long posC = raf.getFilePointer();
        int i;
        // Same backward walk as in CircularLogFile._findEnd: i ends at the last byte that does not
        // match the aligned border, or at -1.
        for (i=idx; i>=0 && baBorderPiece[(int)(posC-(lenba-i))%baBorderPiece.length]==ba[i]; i--)
          ;
        // the border starting at 0 is handled above
        if (iLogLevel>4)
          System.out.println("is129 "+i+" "+(posC-lenba));
        // Compares the bytes ending at ba[i] against the wrap mark, backwards; l2 below 0 means
        // the whole mark matched, and j2 is then the index just before it.
        byte[] br = CircularLogFile.strWrapMark.getBytes();
        int l2 = br.length-1;
        int j2 = i;
        for (; j2 >= 0 && l2>=0; j2--,l2--)
        {
          if (br[l2]!=ba[j2])
            break;
        }
        if (iLogLevel>4)
          System.out.println("is138 "+j2+" "+l2+" "+(posC-lenba));
        if (l2<0) //whether it ended at the wraparound segment  .....####
        {
          //is on wraparound segment including the border...  jump to read the next one
          //  is on but the next seg will be the right segment..
          // wrap-read up to j2...  then absorb the segment end and jump elsewhere
          if (j2<0)
          {
            // already on the next segment (may or may not be 'the' next segment to start...)
            try
            {
              Thread.sleep(200);
            }
            catch (InterruptedException ex1)
            {
            }
            // The wrap mark begins this block, so the tail segment is used up: reading continues
            // at the restart position, where the newest segment starts, and the recursive call
            // refills at once.
            raf.seek(lRestart);
            lenba = idxba = 0;
            boolOnLastSeg = true;
            _read();
            return;
          }
          else
          {
            // Delivers the data before the wrap mark and leaves the pointer at the mark, so the
            // next refill starts with the mark and takes the j2<0 path. Example: a mark at indices
            // 100..119 gives j2 99, so 100 bytes are delivered.
            long lastsegendpos = posC-(lenba-(j2+1));
            raf.seek(lastsegendpos);
            lenba = j2+1;
            return;
          }

        }
        else
        {
          // No wrap mark, so this is the current end. If latepos lies 2 to 5 bytes beyond the
          // position of ba[i], the next byte is data that only looks like border; it is read again
          // from the file and kept only if it still equals the buffered copy.
          long latePos = CircularLogFile.getLatePos(raf);
          long lastsegendpos = posC-(lenba-i);
          if (latePos>=lastsegendpos+1+1 && latePos<lastsegendpos+1+1+5)
          {
            raf.seek(lastsegendpos+1);
            if ((byte)raf.read()==ba[i+1])
              i++;
          }
          // Turns the index of the last data byte into a count.
          i++;
          raf.seek(posC-(lenba-i)); //seek to the last position that must be read; so lenba=that one to read
          lenba = i;


        }

        return;
      }
    }

  }



  /**
   * Returns -1 both at end of file and when the current position is a border, so -1 here is not
   * final; a later call may return newer bytes.
   */
  public int read() throws IOException
  {
    _read();
    if (iLogLevel>4)
      System.out.println("is161 "+idxba+" "+lenba);
    if (lenba==idxba) return -1;
    if (lenba==-1) return -1;
    return  0xff & ba[idxba++];   //unsigned values
  }

  /**
   * Copies at most the bytes left in the current block, so it can return fewer than len before the
   * end; a len of 0 returns 0 only while bytes are buffered, and -1 otherwise.
   */
  public int read(byte[] bs, int ii, int len) throws IOException
  {
    _read();
    if (iLogLevel>4)
      System.out.println("is173 "+idxba+" "+ii+" "+len);
    if (lenba==idxba) return -1;
    if (lenba==-1) return -1;
    if (len==0) return 0;
    if (iLogLevel>4)
      System.out.println("is178 "+idxba+" "+ii+" "+len);
    if (len>lenba-idxba)
      len = lenba-idxba;
    if (iLogLevel>4)
      System.out.println("is180 "+idxba+" "+ii+" "+len);
    System.arraycopy(ba, idxba, bs, ii, len);
    idxba += len;
    return len;
  }


  public int read(byte[] bs) throws IOException
  {
    return read(bs, 0, bs.length);
  }

  public void flush() throws IOException
  {
    raf.getFD().sync();
  }


  public void close() throws IOException
  {
    raf.close();
    ba = null;
  }







  public static void usage()
  {
    System.err.println("Usage:");
    System.err.println("  lstreamcmd [-f] [-c <num>]  <filename>");
    System.err.println("     -f         when at end of file, also pipe what gets appended ot the file");
    System.err.println("     -c <num>   how close to the end of file to start (bytes)");
    System.err.println("     <filename> circular file to list or monitor");
  }
  /**
   * Prints the whole log, or with -c only its last N bytes, and with -f keeps polling once a
   * second for new bytes without ever stopping.
   */
  public static void main(String[] args)
      throws IOException
  {

    boolean boolfollow = false;
    String fn = null;
    int distanceInBytes = -1;
    for (int it=0; it<args.length; it++)
    {
      String s = args[it];
      if (s.equals("-f"))
        boolfollow = true;
      else if (s.equals("-c"))
      {
        it++;
        if (it>=args.length)
        {
          System.err.println("invalid command line: missing length after -c");
          usage();
          return;
        }
        try
        {
          distanceInBytes = Integer.parseInt(args[it]);
        }
        catch (Exception ex)
        {
          System.err.println("invalid command line: problem parsing number arg after -c");
          usage();
          return;
        }
        // -1 is the default and means no -c limit; values below it are rejected.
        if (distanceInBytes<-1)
        {
          System.err.println("invalid command line: invalid number arg after -c");
          usage();
          return;
        }

      }
      else
      {
        if (fn!=null)
        {
          System.err.println("invalid command line: two filenames provided ("+fn+", "+s+")");
          usage();
          return;
        }
        fn = s;
      }

    }
    if (fn==null)
    {
      System.out.println("invalid command line: missing filename parameter");
      usage();
      return;
    }

    CircularLogFileInputStream is = new CircularLogFileInputStream(fn);

    // Keeps the last distanceInBytes bytes in bs as a ring: iPos is the next slot to fill, and
    // boolfoundfw records that the ring has filled at least once. Each read asks only for the room
    // up to the end of the ring, so a read never crosses it. With -c 0 each read returns 0, and
    // skip then advances the stream until it returns nothing.
    if (distanceInBytes!=-1)
    {
      byte[] bs = new byte[distanceInBytes];
      int iPos = 0;
      boolean boolfoundfw = false;
      for (;;)
      {
        int switchC = iPos;
        int ilen = is.read(bs, iPos, bs.length-iPos);
        if (ilen>0)
        {
          switchC += ilen;
          if (switchC==bs.length)
          {
            switchC = 0;
            boolfoundfw = true;
          }
          iPos = switchC;
        }
        else if (ilen==0 && is.skip(16384)>0)
          continue;
        else //if eof
          break;

      }

      // Prints the oldest bytes first: after the ring has filled, the bytes from iPos to the end
      // are older than those before iPos. Example: a 10-byte ring fed 25 bytes ends with iPos 5,
      // so bs[5..10) and then bs[0..5) give the last 10 bytes in order.
      if (boolfoundfw)
        System.out.write(bs, iPos, bs.length-iPos);
      System.out.write(bs, 0, iPos);
    }
    else
    {

      byte[] bs = new byte[16384];
      for (;;)
      {
        int ilen = is.read(bs);
        if (ilen<0)
          break;
        System.out.write(bs, 0, ilen);
      }
    }

    // Follow mode relies on read returning -1 without the stream ending: it flushes, sleeps a
    // second and reads again from where the last border was found.
    if (boolfollow)
    {
      byte[] bs = new byte[16384];
      for (;;)
      {
        int ilen = is.read(bs);
        if (ilen>0)
          System.out.write(bs, 0, ilen);
        else
        {
          System.out.flush();
          try
          {
            Thread.sleep(1000);
          }
          catch (InterruptedException ex)
          {
          }
        }
      }
    }
  }


}
