/*
 * Keeps numbered blocks of update lines in a circular log file and serves them back to callers
 * that ask for everything after a given block number. The constructor scans the existing log,
 * drops whatever precedes the first end marker, and loads each following consecutively numbered
 * block into a ring of 150 slots through addBlock. After that the shared byte buffer collects new
 * lines from writeDelta or writeLNBDelta. closeBlock wraps those lines in a header and trailer,
 * appends them to the log and stores them in the ring. getDeltas joins stored blocks starting at a
 * requested number.
 */
package com.ibm.watson.mailguru.jclassifier;

import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.io.CircularLogFileInputStream;
import com.ibm.spamguru.util.io.CircularLogFileOutputStream;

import java.io.IOException;

public class DeltaFile
{
    /**
     * Trace output to standard out and standard error only appears when this is greater than 1.
     */
    public static int iLogLevel = 0;

    /**
     * The 11-byte marker the constructor searches for; the baUPDATE_END0 variant is its last 10
     * bytes and is what closeBlock writes and addBlock keeps.
     */
    final static byte [] baUPDATE_END = "\nupdateend\n".getBytes();
    final static byte [] baUPDATE_END0 = "updateend\n".getBytes();
    final static int MAXBLOCKSIZE = 12000;  // Biggest block size
    final static int READSIZE = 4000;
    /**
     * Static, so every DeltaFile instance shares this buffer; the constructor uses it for reading
     * and the write methods use it for pending lines.
     */
    final static byte[] baBADelta = new byte[ 22000 ];
    int idxBADelta = 0;
    CircularLogFileOutputStream clfos = null;
    /**
     * Number of the newest stored block, or -1 while no block has been accepted; the next block
     * must be exactly one higher.
     */
    int numLastDoc = -1;
    /**
     * Ring of stored blocks indexed by block number modulo 150, so block N overwrites block N-150.
     */
    byte[][] blocks = new byte[150][];
    byte [] baUpdateStart = "updatestart ".getBytes();

    /**
     * These four results are all empty arrays, so callers of getDeltas can tell them apart only by
     * reference comparison.
     */
    public final static byte [] baError = new byte[0];
    public final static byte [] baEmptyDeltaFile = new byte[0];
    public final static byte [] baErrorQueryTooEarly = new byte[0];
    public final static byte [] baNoUpdates = new byte[0];



    /**
     * Any failure to open the log for reading is ignored and leaves the ring empty. A
     * NumberFormatException from a malformed block number is not caught and ends the constructor.
     */
    public DeltaFile( String fil )
            throws IOException
    {
        CircularLogFileInputStream clfis = null;
        try {
            clfis = new CircularLogFileInputStream( fil );
        } catch ( IOException uff ) {  }
        if ( clfis!=null ) {
            idxBADelta = 0;
            baBADelta[ baUPDATE_END.length ] = ' ';
            int iReadTotal = -1;
            int idxStartGroup = -1;
            idxBADelta = -1;
            try {
                // Skip ahead to the first end-of-update marker
                int iRead;
                // Each read lands after the first 11 bytes, so the tail of the previous read
                // copied to the front can join with new data and a marker split across two reads
                // is still found.
                int iReadStart = baUPDATE_END.length;
                while  ( ( iRead = clfis.read(  baBADelta, iReadStart  , READSIZE  )  ) >= 0 ) {
                    iReadTotal = iReadStart + iRead;
                    int n = ByteArray.indexOf(  baBADelta,  baUPDATE_END ,  0 , iReadTotal );
                    if  ( n >= 0 ) {
                        // The block start is the byte after the marker; the data before it may be
                        // the cut-off remainder of an overwritten block and is never parsed.
                        idxStartGroup = n + baUPDATE_END.length;
                        idxBADelta = iReadTotal;
                        break;
                    } else {
                        // No marker was found, so only the last 11 bytes are kept. For example,
                        // with 4011 valid bytes, bytes 4000 to 4010 move to indexes 0 to 10.
                        System.arraycopy( baBADelta, iReadTotal - baUPDATE_END.length, baBADelta, 0, baUPDATE_END.length );
                    }
                }
            } catch ( IOException ppp ) {  }
            if ( idxStartGroup >= 0 ) {
                // Searching from one byte back lets the previous marker's trailing newline act as
                // the next marker's leading newline.
                int idxFindStart = idxStartGroup - 1;
                int idxFind = ByteArray.indexOf(  baBADelta,  baUPDATE_END ,  idxFindStart,  idxBADelta );
                boolean f = true;
                while ( true )  {
                    if  ( iLogLevel > 1 )  System.out.println("df,construct 76 idxFind=" + idxFind + "  idx..StartGroup=" + idxStartGroup + "  idxBADelta="+ idxBADelta  );
                    while  ( idxFind < 0  )  {
                        if  ( iLogLevel > 1 )  System.out.println("df,construct 78 idxFind=" + idxFind + "  idxBADelta="+ idxBADelta  );
                        int iRead = 0;
                        try {
                            iRead = clfis.read(  baBADelta, idxBADelta, READSIZE  ) ;
                        } catch ( IOException z) { }
                        if  ( iLogLevel > 1 )  System.out.println("df,construct 80 "+ iRead+ " "+ System.currentTimeMillis()  );
                        if  (  iRead ==  -1  )  {
                            f=false;
                            break;
                        }
                        // Restarting 10 bytes before the old end finds a marker that began in the
                        // earlier data. For example, an old end of 100 restarts the search at 90.
                        int idxFindStart2 = (idxBADelta - baUPDATE_END.length + 1);
                        if ( idxFindStart2 < 0 ) idxFindStart2 = 0;
                        idxBADelta += iRead;
                        if  ( iLogLevel > 1 )  System.out.println("df,construct 82 searchpt"+ idxFindStart2+"  idxBADelta="+ idxBADelta );
                        idxFind = ByteArray.indexOf(  baBADelta,  baUPDATE_END ,  idxFindStart2,   idxBADelta  );
                        if  ( iLogLevel > 1 )  System.out.println("df,construct 84 " + idxFind );
                    }
                    // End of input with no further marker: a trailing block without its end marker
                    // is never added.
                    if  ( !f   ) break;
                    if  ( idxFind >= 0 ) {
                        // idxFind+1 is where "updateend" starts, so addBlock receives the block
                        // through its last content newline.
                        addBlock(  idxStartGroup,  idxFind + 1 );
                        // Shift the remaining data to the front, keeping the marker's trailing newline
                        int idxNew = idxFind + baUPDATE_END.length;
                        System.arraycopy( baBADelta, idxNew - 1, baBADelta, 0, idxBADelta - idxNew +1   );
                        idxBADelta -= (idxNew - 1);
                        // After the shift, index 0 holds the kept newline and the next block
                        // begins at index 1; the search below starts at 0 for the same reason as
                        // idxFindStart.
                        idxStartGroup = 1;
                        idxFind = ByteArray.indexOf(  baBADelta,  baUPDATE_END ,  idxStartGroup - 1,  idxBADelta );
                    }
                }
            }
            try {  clfis.close(); } catch  (IOException ttt) { }
        }
        // Opened after the scan, so new blocks are appended to the log. Resetting idxBADelta marks
        // the shared buffer as holding no pending lines.
        clfos = new CircularLogFileOutputStream( fil, 120111, true );
        clfos.flagSlowness( false );
        idxBADelta = 0;
    }

    /**
     * Parses one block from the buffer and stores a copy. It returns without storing when the
     * header is absent, no newline follows it, the first number is negative, or a later number
     * does not follow numLastDoc.
     */
    void addBlock( final int idxStart, final int idxLast )
    {
        if  ( iLogLevel > 1 )  System.out.println("df,addBlock 107");
        if  (    ! ByteArray.matchesAt(  baBADelta,  baUpdateStart, idxStart    ) )
            return;
        int idxCursor = idxStart + baUpdateStart.length;
        int idxEOL = ByteArray.indexOf(  baBADelta,  (byte)'\n',   idxCursor, idxLast   );
        if  (  idxEOL <0  ) return;
        if  ( iLogLevel > 1 )  System.out.println("df,addBlock 112");
        int idxSpace = ByteArray.indexOf(  baBADelta,  (byte)' ',   idxCursor, idxEOL   );
        int idxNumEnd = (  idxSpace >= 0  ) ? idxSpace : idxEOL;
        // The number ends at the first space or at the line end. For example, "updatestart 42 \n"
        // gives 42, which is stored in slot 42.
        int docnum = Integer.parseInt(  new String( baBADelta, idxCursor, idxNumEnd - idxCursor   )  );
        if  ( iLogLevel > 1 )  System.out.println("df,addBlock 117 docnum=" + docnum  + " numLastDoc=" + numLastDoc);
        if  ( numLastDoc == -1 ) {
            if  ( docnum < 0 ) return;
            numLastDoc = docnum;
        }  else {
            if ( docnum != numLastDoc+1  ) {
                return;
            }
            numLastDoc = docnum;
        }
        // Adding 10 bytes extends the copy over "updateend\n", so stored blocks match the layout
        // that closeBlock produces.
        byte [] b = new byte[  idxLast - idxStart +   baUPDATE_END0.length    ];
        System.arraycopy(  baBADelta, idxStart, b, 0, b.length   );
        blocks[  numLastDoc % blocks.length   ] = b;
    }

    /**
     * Out-of-sequence numbers are reported and ignored, and the pending lines stay in the buffer.
     * When nothing has been loaded yet, any number is accepted.
     */
    public void closeBlock(  int idxBlockNum )
            throws IOException
    {
        if  ( iLogLevel > 1 )  System.out.println("df,closeBlock 129 idxBlockNum=" + idxBlockNum + " numLastDoc=" + numLastDoc + " idxBADelta=" + idxBADelta  );
        if ( numLastDoc != -1 )  {
            if ( idxBlockNum != numLastDoc+1 ) {
                System.err.println(  "closeBlock: error: not next block: "  + idxBlockNum   +  " vs "  + ( numLastDoc+1 )  );
                return;
            }
        }
        // The space after the number is what addBlock uses to end the number when the log is read
        // again.
        byte [] baTimeStamp = ( "updatestart "  + idxBlockNum +   " \n"  ).getBytes();
        // For block 7 with 100 pending bytes: a 15-byte header, 100 bytes and a 10-byte trailer
        // make 125 bytes. Pending lines end in a newline, so the trailer completes the 11-byte
        // marker.
        int iTotalLen = baTimeStamp.length + idxBADelta  + baUPDATE_END0.length ;
        if  ( iLogLevel > 1 )  System.out.println("df,closeBlock 133 idxBlockNum=" + idxBlockNum + " numLastDoc=" + numLastDoc  );
        byte [] baTimeStamped = new byte [  iTotalLen    ];
        System.arraycopy(  baTimeStamp, 0, baTimeStamped, 0, baTimeStamp.length);
        System.arraycopy(  baBADelta, 0, baTimeStamped, baTimeStamp.length, idxBADelta);
        System.arraycopy(  baUPDATE_END0, 0, baTimeStamped, baTimeStamp.length + idxBADelta, baUPDATE_END0.length);
        if  ( iLogLevel > 1 )  System.out.println("df,closeBlock 138 idxBlockNum=" + idxBlockNum + " numLastDoc=" + numLastDoc  );
        clfos.write(  baTimeStamped, 0, baTimeStamped.length  );
        idxBADelta = 0;
        numLastDoc = idxBlockNum;
        // The ring keeps the same bytes that were written, so getDeltas serves new blocks and
        // reloaded blocks in one format.
        blocks[  idxBlockNum % blocks.length   ] = baTimeStamped;
        if  ( iLogLevel > 1 )  System.out.println("df,closeBlock 143 idxBlockNum=" + idxBlockNum + " numLastDoc=" + numLastDoc  );
    }

    /**
     * Same as writeDelta, but adds two floats in Java's default float text form. When it returns
     * false nothing is buffered, so the caller must close the block and write the line again.
     */
    public boolean  writeLNBDelta(  int docnum, int linenum, float b1, float b2, String strLine )
    {
        if ( idxBADelta < MAXBLOCKSIZE - 200    ) {
            String strBlock = "u " + docnum + "/" + linenum + " " + b1 + "/"  + b2 + " " +   strLine + "\n";
            byte []  baBlock = strBlock.getBytes();
            if  ( iLogLevel > 1 )  System.out.println(  "writeDelta: " + idxBADelta + " "  +baBlock.length );
            // The strict comparison keeps pending data at 11999 bytes or fewer; an oversized line
            // is rejected even when the 200-byte check passes.
            if  ( idxBADelta + baBlock.length < MAXBLOCKSIZE  )  {
                System.arraycopy( baBlock,0, baBADelta, idxBADelta, baBlock.length );
                idxBADelta += baBlock.length;
                return true;
            } else {
                if  ( iLogLevel > 1 )  System.err.println(  "Delta Buffer is full "+idxBADelta+ " " + baBlock.length  );
                return false;
            }
        } else {
            if  ( iLogLevel > 1 )  System.err.println(  "Delta Buffer is full "+idxBADelta  );
            return false;
        }
    }

    /**
     * Appends one "u doc/line term" line in the platform default charset. It returns false without
     * buffering when the buffer is within 200 bytes of 12000 or the line would reach 12000.
     */
    public boolean  writeDelta( int docnum, int linenum, String strTerm )
    {
        if ( idxBADelta < MAXBLOCKSIZE - 200    ) {
            String strBlock =  "u " + docnum + "/" + linenum + " " +   strTerm + "\n";
            byte []  baBlock = strBlock.getBytes();
            if  ( iLogLevel > 1 )  System.out.println(  "writeDelta: " + idxBADelta + " "  +baBlock.length );
            if  ( idxBADelta + baBlock.length < MAXBLOCKSIZE  )  {
                System.arraycopy( baBlock,0, baBADelta, idxBADelta, baBlock.length );
                idxBADelta += baBlock.length;
                return true;
            } else {
                if  ( iLogLevel > 1 )  System.err.println(  "Delta Buffer is full "+idxBADelta+ " " + baBlock.length  );
                return false;
            }
        } else {
            if  ( iLogLevel > 1 )  System.err.println(  "Delta Buffer is full "+idxBADelta  );
            return false;
        }
    }

    /**
     * True while lines are buffered but not yet written as a block.
     */
    public boolean needsCloseBlock()
    {
        return  ( idxBADelta > 0 );
    }

    public void close()
    {
        try{
            if ( idxBADelta > 0    ) {
                if  ( iLogLevel > 1 ) System.out.println(  "df,close  195 idxBADelta="+ idxBADelta + " docnum " + (numLastDoc+1) );
                // Pending lines become the next block; when no block exists yet, numLastDoc+1
                // makes this block 0. Any exception from writing or closing is dropped.
                closeBlock(  numLastDoc+1   );
            } else {
                if  ( iLogLevel > 1 ) System.out.println(  "df,close  196 idxBADelta="+ idxBADelta + " docnum " + numLastDoc );
            }
            clfos.close();
        } catch ( Exception err )  { }
    }

    /**
     * Returns one of the empty reference values, or the stored blocks from docnumStart onward.
     * Block 0 is never returned because any start of 0 or less is refused.
     */
    public byte [] getDeltas(  int docnumStart   )
    {
        if  ( iLogLevel > 1 ) System.out.println(  "df,getDeltas  156 docnumStart=" + docnumStart + " numLastDoc=" + numLastDoc);
        if ( numLastDoc == -1  ) return baEmptyDeltaFile;
        if ( docnumStart <= 0  ) return baErrorQueryTooEarly;
        if ( docnumStart == (  numLastDoc + 1  )  ) return baNoUpdates;
        if  ( iLogLevel > 1 ) System.out.println(  "df,getDeltas  168 docnumStart=" + docnumStart + " numLastDoc=" + numLastDoc);
        if ( docnumStart >  numLastDoc  ) return baError;
        if  ( iLogLevel > 1 ) System.out.println(  "df,getDeltas  170 docnumStart=" + docnumStart + " numLastDoc=" + numLastDoc);
        // Only the last 150 numbers can still be in the ring. For example, with numLastDoc 200, a
        // start of 50 or lower is refused.
        if ( docnumStart <=  numLastDoc - blocks.length  ) return baErrorQueryTooEarly;
        if  ( iLogLevel > 1 ) System.out.println(  "df,getDeltas  171 docnumStart=" + docnumStart + " numLastDoc=" + numLastDoc);
        if  (   blocks[   docnumStart % blocks.length   ] == null )  return baErrorQueryTooEarly;
        if  ( iLogLevel > 1 ) System.out.println(  "df,getDeltas  172 docnumStart=" + docnumStart + " numLastDoc=" + numLastDoc);
        int iTotalLen = blocks[   docnumStart % blocks.length   ].length;
        int docTo = docnumStart + 1;
        if  ( iLogLevel > 1  )   System.out.println(  "df,getDeltas  164 docnumStart=" + docnumStart + " numLastDoc=" + numLastDoc);
        // Collect following blocks until the total size limit is passed
        while ( docTo <= numLastDoc ) {
            iTotalLen += blocks[ docTo % blocks.length ].length;
            docTo++;
            // The check comes after the block is added, so the block that crosses 155000 bytes is
            // included and the result can be larger than that.
            if  (  iTotalLen > 155000  ) break;
        }
        byte [] b = new byte[ iTotalLen   ];
        int k = 0;
        // Copies the blocks from docnumStart up to one before docTo in order, packed with no
        // separator; each block already ends with its marker.
        for ( int i = docnumStart; i < docTo; i++ ) {
            byte []  a = blocks[ i % blocks.length ];
            System.arraycopy( a, 0, b, k, a.length  );
            k += a.length;
        }
        return b;
    }
}
