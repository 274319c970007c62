package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileInputStream;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileOutputStream;
import com.ibm.rcp.diff.internal.ioutils.RandomAccessFileOutputStream;
import com.ibm.rcp.diff.internal.ioutils.RandomAccessOutputStream;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Java Bsdiff implement.This class enable you do
 * diff for two contents: old and new. So you can create a diff 
 * and ExtraBlock archive, and using that archive can create 
 * new content from the old content.
 * <p>
 * This class is role as a tool class.
 * 
 * @see JBPatch
 */
public class JBDiff
{
    /**
     * version tag.
     */
    public final static String VERSION="rcp-bsdiff-0.1.1";
    /**
     * Receives progress at levels L2 to L5; the file overload and the scan shift its indent while
     * they run.
     */
    DiffMessage msg;
    
    protected JBDiff( DiffMessage msg ){
        this.msg = msg;
    }
        
    private static final int min(int x, int y)
    {
        return (x<y)?x:y;
    }

    /**
     * One refinement step of the doubling suffix sort: orders the group I[start..start+len) by
     * V[I[k]+h], the rank of the suffix h bytes further on. Every member of each resulting
     * equal-key group gets V set to the group's last index, and a group of one is marked finished
     * with I=-1.
     */
    private final void split(int [] I,int [] V,int start,int len,int h)
    {
        int i,j,k,x,tmp;
        int eql;

        // Small groups use repeated selection: each pass moves every entry with the smallest key
        // to the front j slots (j drops to 0 when a smaller key appears), ranks them, then
        // continues after them.
        if(len<16) {
            for(k=start;k<start+len;k+=j) {
                j=1;
                x=V[I[k]+h];
                for(i=1;k+i<start+len;i++) {
                    if(V[I[k+i]+h]<x) {
                        x=V[I[k+i]+h];
                        j=0;
                    }
                    if(V[I[k+i]+h]==x) {
                        tmp=I[k+j];
                        I[k+j]=I[k+i];
                        I[k+i]=tmp;
                        j++;
                    }
                }
                for(i=0;i<j;i++) {
                    V[I[k+i]]=k+j-1;
                }
                if(j==1) I[k]=-1;
            }
            return;
        }
        // Larger groups are split three ways around the key of the middle entry.
        x=V[I[start+len/2]+h];
        eql = 0;
        int ltCount = 0;
        int gtCount = 0;

        // Counting first fixes the zone bounds before any swap is made.
        for(j=start;j<start+len;j++) {
            if(V[I[j]+h]<x) ltCount++;
            if(V[I[j]+h]==x) eql++;
        }

        // Equal keys will occupy [ltEnd, gtEnd); e.g. start=0 with 3 smaller and 2 equal keys
        // gives ltEnd=3, gtEnd=5.
        int ltEnd = start+ltCount;
        int gtEnd = ltCount+eql+start;

        i = start; int t1 = 0; int t2 = 0;

        // i only advances on a smaller key; an equal key is swapped into the equal zone at t1 and
        // a greater one into the greater zone at t2, and the swapped-in entry is tested again.
        while(i<ltEnd) {
            if(V[I[i]+h]<x) {
                i++;
                continue;
            }
            if(V[I[i]+h]==x) {
                tmp=I[i];
                I[i]=I[ltEnd + t1];
                I[ltEnd+ t1]=tmp;
                t1++;
                continue;
            }
            tmp=I[i];
            I[i]=I[gtEnd+ t2];
            I[gtEnd+t2] = tmp;
            t2++;
        }

        // Greater keys still left in the equal zone are moved out the same way.
        while(ltEnd+t1<gtEnd) {
            if(V[I[ltEnd+t1]+h]==x) {
                t1++;
                continue;
            }
            tmp=I[ltEnd+t1];
            I[ltEnd+t1]=I[gtEnd+t2];
            I[gtEnd+t2]=tmp;
            t2++;
        }

        if(ltEnd>start) split(I,V,start,ltEnd - start,h);

        // All equal keys share the rank gtEnd-1; if there is just one, it is final.
        for(i=0;i<gtEnd - ltEnd;i++) {
            V[I[ltEnd+i]]=gtEnd - 1;
        }
        if(ltEnd ==gtEnd -1) I[ltEnd ]=-1;

        if(start+len>gtEnd) split(I,V,gtEnd,start+len-gtEnd,h);
    }

    private void qsufsort(int[] I,int[] V,byte [] oldBuf)
    {
        int [] buckets=new int[256];
        int i,h,len;

        int oldsize = oldBuf.length;

        for(i=0;i<256;i++) buckets[i]=0;
        // Counting sort by first byte: after the prefix sums and the shift right, buckets[c] is
        // the number of bytes smaller than c.
        for(i=0;i<oldsize;i++) buckets[oldBuf[i]&0xff]++;
        for(i=1;i<256;i++) buckets[i]+=buckets[i-1];
        for(i=255;i>0;i--) buckets[i]=buckets[i-1];
        buckets[0]=0;

        // Pre-increment fills from index 1, and leaves buckets[c] at the last index of byte c's
        // group; e.g. "ba" gives I=[2,1,0], V[0]=2, V[1]=1.
        for(i=0;i<oldsize;i++) I[++buckets[oldBuf[i]&0xff]]=i;
        I[0]=oldsize;
        for(i=0;i<oldsize;i++) V[i]=buckets[oldBuf[i]&0xff];
        V[oldsize]=0;
        // A byte group whose last index is one past the previous group's has a single member, so
        // it is already sorted.
        for(i=1;i<256;i++) if(buckets[i]==buckets[i-1]+1) I[buckets[i]]=-1;
        I[0]=-1;

        // A negative I[i] marks a sorted run of -I[i] entries; h doubles each round until a single
        // run spans all oldsize+1 slots.
        for(h=1;I[0]!=-(oldsize+1);h+=h) {
            len=0;
            for(i=0;i<oldsize+1;) {
                // Skip a sorted run and merge it with the run before it.
                if(I[i]<0) {
                    len-=I[i];
                    i-=I[i];
                } else {
                    // Close the pending run, then split the unsorted group starting at i, whose
                    // size is its rank V[I[i]] plus one minus i.
                    if(len!=0) I[i-len]=-len;
                    len=V[I[i]]+1-i;
                    split(I,V,i,len,h);
                    i+=len;
                    len=0;
                }
            }
            if(len!=0) I[i-len]=-len;
        }

        for(i=0;i<oldsize+1;i++) I[V[i]]=i;
    }



    /**
     * Counts equal leading bytes from the two offsets, stopping at the end of the shorter
     * remainder.
     */
    private final int matchlen(byte[] oldBuf, int oldOffset, byte [] newBuf,int newOffset)
    {
        int i,oldsize,newsize;

        oldsize = oldBuf.length;
        newsize = newBuf.length;

        for(i=0;(i < min(oldsize - oldOffset, newsize-newOffset)) &&
                (oldBuf[oldOffset +i]==newBuf[newOffset +i]);i++);

        return i;
    }


    /**
     * Binary search over I[p1..p2] for the old suffix sharing the longest prefix with newBuf from
     * newOffset; returns that length and stores the old position in matchOffset.
     */
    private final int search(int [] I,byte [] oldBuf,byte [] newBuf,
                       int newOffset,int p1,int p2,IntByRef matchOffset)
    {
        int x,y;

        // With two candidates left, both are measured and the longer wins; a tie goes to p2.
        if(p2-p1<2) {
            x=matchlen(oldBuf,I[p1],newBuf,newOffset);
            y=matchlen(oldBuf,I[p2],newBuf,newOffset);

            if(x>y) {
                matchOffset.value=I[p1];
                return x;
            } else {
                matchOffset.value=I[p2];
                return y;
            }

        }

        x=p1+(p2-p1)/2;
        
        // A negative comparison sends the search to the upper half, otherwise to the lower.
        if(Util.memcmp(oldBuf,I[x],newBuf,newOffset)<0) {
            return search(I,oldBuf,newBuf,newOffset,x,p2,matchOffset);
        } else {
            return search(I,oldBuf,newBuf,newOffset,p1,x,matchOffset);
        }
    }
    
    /**
     * Create bsdiff file from two files.this function
     * calls another overloaded 'bsdiff' which use memory 
     * based data to calculate differences.
     * 
     * @param from,old file to go 'diff'.
     * @param to,new file to go 'diff'.
     * @param diff,result diff file.
     * @throws an exception while creating 'diff' file, the diff file 
     * is corrupted and should be deleted.
     */
    public void bsdiff(File from, File to, File diff)
        throws IOException
    {        
        msg.msgln( DiffMessage.L2, DiffMessage.L0,
            "Creating rcp-bsdiff \"" + diff.getPath() + "\" from \"" + from.getPath() 
            + "\" to \"" + to.getPath() + "\"..." );
        msg.addIndent( 1 );
        
        // Sizes are cast to int and each file is read whole into one array.
        int oldSize = (int)from.length();
        byte [] oldBuf = new byte[oldSize];
        FileInputStream fis = new FileInputStream(from);

        Util.readFromStream(fis, oldBuf, 0, oldSize);
        fis.close();

        // The suffix array is built here and handed on, so the core overload does not sort again.
        int[] I=new int[oldSize+1];
        qsufsort(I,new int[oldSize+1],oldBuf);
        System.gc();

        int newSize = (int)to.length();
        byte [] newBuf = new byte[newSize];

        fis = new FileInputStream(to);
        Util.readFromStream(fis, newBuf, 0, newSize);
        fis.close();

        //create patch
        RandomAccessFileOutputStream diffOut = new RandomAccessFileOutputStream(diff, "rw");
        bsdiff(oldBuf, newBuf, diffOut, I );
        diffOut.close();
        
        msg.addIndent( -1 );
        msg.msgln( DiffMessage.L2, DiffMessage.L0,
            "rcp-bsdiff success!! diff file size=" + diff.length() );
    }

    /**
     * Create bsdiff file from InputStream, 
     * 
     * @param oldInS,old input stream to go 'diff'.
     * @param oldLen,old stream size
     * @param newInS,new input stream to go 'diff'.
     * @param newLen,new stream size
     * @param diff,result diff file.
     * @throws an exception while creating 'diff' file, the diff file 
     * is corrupted and should be deleted.
     */
    public void bsdiff( InputStream oldInS, int oldLen, InputStream newInS, 
                        int newLen , File diff )
        throws IOException
    {

        // Opened read-write so the header block sizes can be rewritten at the end.
        RandomAccessFileOutputStream ros = new RandomAccessFileOutputStream( diff, "rw" );
        bsdiff( oldInS, oldLen, newInS, newLen, ros  );
        ros.close();
    }
    
    public void bsdiff( InputStream oldInS, int oldLen, InputStream newInS, 
            int newLen, OutputStream diff )
            throws IOException
    {   
        // 4k for at least.
        int bufLen = oldLen; 
        if( newLen > bufLen ){
            bufLen = newLen;
        }
        // The starting buffer is 1% of the larger input but at least 4096 bytes: 1,000,000 bytes
        // gives 10000, 200,000 gives 2000 raised to 4096; inputs of 4096 or less keep their own
        // size.
        if( bufLen > 4096 ) {
            bufLen = bufLen/100;
            bufLen = (bufLen < 4096 ? 4096 : bufLen );
        }

        // The core needs to seek back into the header, so the delta is built in this seekable
        // buffer first and then copied to the plain stream.
        ByteArrayFileOutputStream bos = new ByteArrayFileOutputStream(bufLen);
        bsdiff(oldInS, oldLen, newInS, newLen, bos);
        bos.getByteArrayFile().seek(0);

        ByteArrayFileInputStream bis = new ByteArrayFileInputStream(bos.getByteArrayFile());
        byte[] b = new byte[16*1024];
        int len = 0;
        while ((len=bis.read(b)) != -1) {
            diff.write(b, 0, len);
        }
    }
    
    /**
     * Both streams are read fully and closed; the old content is sorted before the new buffer is
     * allocated, so V can be released first.
     */
    public void bsdiff( InputStream oldInS, int oldLen, InputStream newInS, 
                        int newLen , RandomAccessOutputStream diff )
        throws IOException
    {
        int [] I;
        byte [] oldBuf = new byte[oldLen];
        Util.readFromStream(oldInS, oldBuf, 0, oldLen);
        oldInS.close();
        
        int[] V = new int[oldLen+1];
        I = new int[oldLen+1];
        msg.msgln( DiffMessage.L3, DiffMessage.L0, "qsuf sort..." );
        qsufsort(I,V,oldBuf);
        V=null;
        System.gc();

        byte [] newBuf = new byte[newLen];

        Util.readFromStream(newInS, newBuf, 0, newLen );
        newInS.close();

        bsdiff(oldBuf, newBuf, diff, I);
    }

    /**
     * Create bsdiff streams to buf.
     * 
     * @param oldBuf,old content to go 'diff'.
     * @param newBuf,new content to go 'diff'.
     * @param diff, result diff streams.
     * @throws an exception while creating 'diff' blocks, the diff file 
     * is corrupted.
     */
    public void bsdiff(byte[] oldBuf, byte[] newBuf, OutputStream diff )
        throws IOException
    {
        // 4k for at least.
        int bufLen = oldBuf.length; 
        if( newBuf.length > bufLen ){
            bufLen = newBuf.length;
        }
        if( bufLen > 4096 ) {
            bufLen = bufLen/100;
            bufLen = (bufLen < 4096 ? 4096 : bufLen );
        }

        ByteArrayFileOutputStream bos = new ByteArrayFileOutputStream(bufLen);
        bsdiff(oldBuf,newBuf,bos);
        bos.getByteArrayFile().seek(0);
        
        //copy stream data to diff.
        Util.copyStream( new ByteArrayFileInputStream(bos.getByteArrayFile()),
             diff);
        
    }
    /**
     * Create bsdiff streams to buf.
     * 
     * @param oldBuf,old content to go 'diff'.
     * @param newBuf,new content to go 'diff'.
     * @param out, result diff streams.
     * @throws an exception while creating 'diff' blocks, the diff file 
     * is corrupted.
     */
    public void bsdiff(byte[] oldBuf, byte[] newBuf, RandomAccessOutputStream out )
    throws IOException
    {
        // Builds its own suffix array; V is only scratch and is dropped before the scan.
        int[] I=new int[oldBuf.length+1];
        int[] V=new int[oldBuf.length+1];
        msg.msgln( DiffMessage.L3, DiffMessage.L0, "qsuf sort..." );
        qsufsort(I,V,oldBuf);
        V = null;
        System.gc();
        
        bsdiff(oldBuf, newBuf, out, I);
    }

    protected void bsdiff( byte[] oldBuf, byte[] newBuf, RandomAccessOutputStream diff
                                , int [] I )
    throws IOException
    {
        int oldsize=oldBuf.length;
        
        if( I == null ) {
            int[] V=new int[oldsize+1];
            I=new int[oldsize+1];
            msg.msgln( DiffMessage.L3, DiffMessage.L0, "qsuf sort..." );
            qsufsort(I,V,oldBuf);
            V = null;
            System.gc();
        }

        // Difference and extra bytes are held in memory because the control block must be written
        // first.
        int newsize=newBuf.length;
        int dblen=0;   //diffBlockLen
        ByteArrayFileOutputStream db=new ByteArrayFileOutputStream(); 
        int eblen=0;   //extraBlockLen
        ByteArrayFileOutputStream eb=new ByteArrayFileOutputStream();

        DataOutputStream pfbz2;

        //file format:
        // Header, 32 bytes
        //  signature, 8 bytes, "rcpdif01"
        //  ctrlBlock size,   8 bytes as long
        //  diffBlock size,   8 bytes as long
        //  newsize, 8 bytes as long
        //ControlBlock, gzip
        //  ( diffLen,ebLen,offsetU )
        //  ( ... ... ... )
        //  .......
        //Diff Block, gzip
        //Extra Block, gzip.

        DataOutputStream diffDos = new DataOutputStream( diff );
        // The ASCII signature is exactly 8 bytes, which keeps the header at 32.
        diffDos.write( "rcpdif01".getBytes("US-ASCII") );
        // block sizes are unknown yet, rewritten at the end
        diffDos.writeLong( -1 );
        diffDos.writeLong( -1 );
        diffDos.writeLong( newsize );

        // Control triples are gzipped straight into diffDos as they are found.
        GZIPOutputStream ctrlOut = new GZIPOutputStream( diffDos );
        pfbz2 = new DataOutputStream(ctrlOut);
        int ctrlBlockLen=0;

        int oldscore,scsc;
        int s,Sf,lenf,Sb,lenb;
        int overlap,Ss,lens;
        int i;
        int scan=0,len=0;
        int lastscan=0,lastpos=0,lastoffset=0;
        IntByRef outPos = new IntByRef();
        
        byte [] tempBuf=new byte[16*1024]; // 16k
        
        msg.msgln( DiffMessage.L3, DiffMessage.L0, "scan search..." );
        msg.addIndent( 1 );
        // Each round finds the next good match and writes one control triple for the section
        // before it.
        while(scan<newsize) {
          oldscore=0;

          // Move scan past the last match; at each position find the longest old match (len, at
          // outPos) and oldscore, the number of those bytes that already agree when old is read at
          // the current offset lastoffset.
          for(scsc=scan+=len;scan<newsize;scan++) {
              len=search(I,oldBuf,newBuf,scan,0,oldsize,outPos);

              for(;scsc<scan+len;scsc++)
                  if((scsc+lastoffset<oldsize) &&
                          (oldBuf[scsc+lastoffset]==newBuf[scsc])) 
                      oldscore++;

              // Stop on a nonempty match no better than the current alignment, or on one more than
              // 8 bytes better.
              if(((len==oldscore) && (len!=0)) || 
                      (len>oldscore+8)) break;

              // Slide the window: the byte at scan leaves the count before scan advances.
              if((scan+lastoffset<oldsize) && (oldBuf[scan+lastoffset]==newBuf[scan]))
                  oldscore--;
          }

          // A triple is written only for a better match or at the end of the new data; an equal
          // match just keeps the current alignment going.
          if((len!=oldscore) || (scan==newsize)) {
              // Extend forward from lastscan/lastpos, keeping the length where 2*matches-length
              // peaks; e.g. match,match,miss,miss scores 2 at i=2 and 0 at i=4, so lenf=2.
              s=0;Sf=0;lenf=0;
              for(i=0;(lastscan+i<scan) && (lastpos+i<oldsize);) {
                  if(oldBuf[lastpos+i]==newBuf[lastscan+i]) s++;
                  i++;
                  if(s*2-i>Sf*2-lenf) { Sf=s; lenf=i; }
              }

              // Likewise extend backward from the new match to get lenb.
              lenb=0;
              if(scan<newsize) {
                  s=0;Sb=0;
                  for(i=1;(scan>=lastscan+i) && (outPos.value>=i);i++) {
                      if(oldBuf[outPos.value-i]==newBuf[scan-i]) s++;
                      if(s*2-i>Sb*2-lenb) { Sb=s; lenb=i; }
                  }
              }

              // If the two extensions overlap, pick the split point lens that keeps the most
              // matching bytes, and trim lenf and lenb to meet there.
              if(lastscan+lenf>scan-lenb) {
                overlap=(lastscan+lenf)-(scan-lenb);
                s=0;Ss=0;lens=0;
                for(i=0;i<overlap;i++) {
                  if(newBuf[lastscan+lenf-overlap+i]==oldBuf[lastpos+lenf-overlap+i]) s++;
                  if(newBuf[scan-lenb+i]==oldBuf[outPos.value-lenb+i]) s--;
                  if(s>Ss) { Ss=s; lens=i+1; }
                }

                lenf+=lens-overlap;
                lenb-=lens;
              }

              // Difference bytes are new minus old, wrapping as bytes, written in chunks of up to
              // 16 KB.
              for(i=0;i<lenf;) {
                  int diffLen = (tempBuf.length > lenf-i ? lenf-i : tempBuf.length );
                for(int j=0;j<diffLen;j++) {
                  tempBuf[j]=(byte)(newBuf[lastscan+i]-oldBuf[lastpos+i]);
                  i++;
                }
                db.write(tempBuf,0,diffLen);
              }

              // Bytes between the forward and backward extensions have no old counterpart and are
              // stored verbatim.
              eb.write(newBuf,lastscan+lenf,(scan-lenb)-(lastscan+lenf));

              dblen+=lenf;
              eblen+=(scan-lenb)-(lastscan+lenf);

              // Triple: diff length, extra length, and the jump to apply to the old position
              // afterwards, which may be negative.
              pfbz2.writeInt(lenf);
              pfbz2.writeInt((scan-lenb)-(lastscan+lenf));
              pfbz2.writeInt((outPos.value-lenb)-(lastpos+lenf));
              ctrlBlockLen+=4*3;
              msg.msgln( DiffMessage.L5, DiffMessage.L0, "created ctrlBlock: diffLen=" + lenf +
                  ", ebLen=" + ((scan-lenb) - (lastscan+lenf)) );
  
              // The next section starts where this backward extension begins.
              lastscan=scan-lenb;
              lastpos=outPos.value-lenb;
              lastoffset=outPos.value-scan;
          }
        }
        msg.addIndent( -1 );

        // finish ends the gzip stream without closing diffDos, so later blocks follow on.
        ctrlOut.finish();
        // Sizes come from diffDos.size(), which counts every byte the gzip streams wrote through
        // it, minus the 32-byte header.
        ctrlBlockLen = diffDos.size() - 32; 
        msg.msgln( DiffMessage.L4, DiffMessage.L0, "wrote ctrlBlock, size=" + ctrlBlockLen );
        
        GZIPOutputStream diffBZout = new GZIPOutputStream(diffDos);
        db.seek(0);
        Util.copyStream( new ByteArrayFileInputStream(db.getByteArrayFile()), 
                   diffBZout );
        diffBZout.finish();
        int diffBlockLen = diffDos.size() - ctrlBlockLen - 32;        
        msg.msgln( DiffMessage.L4, DiffMessage.L0, "wrote diffBlock, size=" + diffBlockLen );
        
        GZIPOutputStream ebBZout = new GZIPOutputStream(diffDos);
        eb.seek(0);
        Util.copyStream( new ByteArrayFileInputStream(eb.getByteArrayFile()), 
                   ebBZout );
        ebBZout.finish();
        // Only logged; the header keeps just the control and diff block sizes.
        long ebBlockLen = diffDos.size() - diffBlockLen - ctrlBlockLen - 32;
        msg.msgln( DiffMessage.L4, DiffMessage.L0, "wrote ebBlock, size=" + ebBlockLen );
        

        //Write blocklen to file
        diff.seek(8);
        // Overwrites the two -1 placeholders at offsets 8 and 16.
        diffDos.writeLong(ctrlBlockLen);
        diffDos.writeLong(diffBlockLen);

        diffDos.flush();
    }
        
    /**
     * Mutable holder so search can return a match position along with its length.
     */
    private static class IntByRef{
        public int value;
    }
    
    /**
     * Diffs the first source against dst into the archive; a null argument result ends the run
     * quietly, and an IOException is printed to the error stream rather than rethrown.
     */
    public static void main( String []argv ) throws IOException {

        DiffArgs dargs = Util.getArgs( argv, TreeFileDiff.class.getName(), null );
        if( dargs == null )
            return ; // this doesn't mean success.
        JBDiff jbDiff = DiffFactory.getDiffFactory().getJBDiff(
                new DiffMessage(dargs.out, dargs.err, dargs.verboseLevel, 0 )
                );
        
        try {
            jbDiff.bsdiff( dargs.src.get(0), dargs.dst, dargs.diffArchive );
        } catch (IOException ioe ){
            ioe.printStackTrace( dargs.err );
        }
     }
}
