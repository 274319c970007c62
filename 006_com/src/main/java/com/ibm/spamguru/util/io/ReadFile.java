package com.ibm.spamguru.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * File reading helpers; the safe variant returns sentinel arrays in place of checked exceptions.
 */
public class ReadFile
{
  /** Constant for {@link #readFileBytesSafely readFileBytesSafely} to detect file not found */
  public static final byte[] FILENOTFOUND = new byte[0];


  /** Constant for {@link #readFileBytesSafely readFileBytesSafely} to detect error with IO */
  public static final byte[] IOEXCEPTION = new byte[0];


  /** Constant for {@link #readFileBytesSafely readFileBytesSafely} to detect failure to read whole given file */
  public static final byte[] NOTALLREAD = new byte[0];


  /** Tries to read given file into memory and if anything fails because of 
   * {@link java.io.FileNotFoundException FileNotFoundException} or 
   * {@link java.io.IOException IOException} just returns corresponding constant
   * ({@link #FILENOTFOUND FILENOTFOUND}, {@link #IOEXCEPTION IOEXCEPTION},
   * {@link #NOTALLREAD NOTALLREAD})
   * instead of throwing such a checked exception.
   */
  public static byte[] readFileBytesSafely( String strFileName)
  {
    File filInput = new File( strFileName);
    // The sentinels are all empty arrays, so callers must tell them apart with ==; an empty file
    // yields a separate empty array.
    if( !filInput.exists()) return FILENOTFOUND;
    FileInputStream fis;
    try
    {
      fis = new FileInputStream( filInput);
    }
    // file may still be missing or unreadable after the check above
    catch( FileNotFoundException fnfe)
    {
      return FILENOTFOUND;
    }
    // The buffer is sized to the file length at this moment.
    byte[] baBuf = new byte[ (int) filInput.length()];
    int cntRead = 0;
    try
    {
      int cntThisRead;
      // The loop ends when the buffer is full (a read of 0) or at end of stream (-1).
      while(
        (cntThisRead = fis.read( baBuf, cntRead, baBuf.length - cntRead))
        > 0)
      {
        cntRead += cntThisRead;
      }
    }
    catch( IOException ioe)
    {
      try { fis.close(); } catch( IOException didYouTryThis) { }
      return IOEXCEPTION;
    }
    try { fis.close(); } catch( IOException thisMustReallyNotHappenWhat) { }
    // A file that shrank after its length was taken yields NOTALLREAD; bytes beyond the original
    // length are never read.
    if( cntRead != baBuf.length)
    {
      return NOTALLREAD;
    }
    return baBuf;
  }


  /** Read complete file into memory buffer in one large chunk */
  public static byte[] readFileBytes( File filInput)
    throws IOException
  {
    byte[] baBuf = new byte[ (int) filInput.length()];
    FileInputStream fis = new FileInputStream( filInput);
    try
    {
      int cntRead = 0;
      int cntThisRead;
      while( cntRead < baBuf.length
        && (cntThisRead = fis.read( baBuf, cntRead, baBuf.length - cntRead)) > 0)
      {
        cntRead += cntThisRead;
      }
    }
    finally
    {
      fis.close();
    }
    return baBuf;
  }


  public static String readFile( File filInput)
    throws IOException
  {
    StringBuffer buf = new StringBuffer();
    byte[] baBuf = new byte[ (int) filInput.length()];
    FileInputStream fis = new FileInputStream( filInput);
    try
    {
      int cntRead = fis.read( baBuf);
      while( cntRead > 0)
      {
        // Each chunk is decoded with the platform default charset, and the buffer is reused for
        // every read.
        buf.append( new String( baBuf, 0, cntRead));
        cntRead = fis.read( baBuf);
      }
    }
    finally
    {
      fis.close();
    }
    return buf.toString();
  }


  public static LinkedList readFileLineList( File filInput)
    throws IOException
  {
    LinkedList ll = new LinkedList();
    // FileReader decodes with the platform default charset; line terminators are not included in
    // the list entries.
    BufferedReader br = new BufferedReader( new FileReader( filInput));
    try
    {
      String strLine = br.readLine();
      while( strLine != null)
      {
        ll.add( strLine);
        strLine = br.readLine();
      }
    }
    finally
    {
      br.close();
    }
    return ll;
  }


  public static List readFileLineList( File filInput, int iMax)
  throws IOException
  {
    List listLines = new LinkedList();
    BufferedReader br = new BufferedReader( new FileReader( filInput));
    try
    {
      int cntLine = 0;
      String strLine = br.readLine();
      while( strLine != null)
      {
        listLines.add( strLine);
        cntLine++;
        // An iMax of 3 returns at most 3 lines; an iMax of 0 or below never matches, so the whole
        // file is read.
        if( cntLine == iMax) break;
        strLine = br.readLine();
      }
    }
    finally
    {
      br.close();
    }
    return listLines;
  }
}
