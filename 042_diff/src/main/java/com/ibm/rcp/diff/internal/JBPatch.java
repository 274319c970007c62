package com.ibm.rcp.diff.internal;

import com.ibm.rcp.diff.internal.ioutils.ByteArrayFile;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileInputStream;
import com.ibm.rcp.diff.internal.ioutils.ByteArrayFileOutputStream;
import com.ibm.rcp.diff.internal.ioutils.RandomAccessFileInputStream;
import com.ibm.rcp.diff.internal.ioutils.RandomAccessInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

/**
 * This class does the bspatch part of JBDiff.
 *
 */
public class JBPatch {

	/**
	 * Packs the eight ASCII characters big-endian into a long, so it equals what readLong returns
	 * for the first eight bytes of a valid patch.
	 */
	static final String VERSION="rcp-jbdiff-0.1.1";
	static final long MAGIC_VERSION=byteToLong("rcpdif01");
	DiffMessage msg;

	protected JBPatch(DiffMessage msg) {
		this.msg=msg;
	}
	
	/**
	 * Needs at least eight bytes in the name. Character i goes into byte (7-i), so the first
	 * character ends up in bits 56-63.
	 */
	private static long byteToLong(String name) {
		byte bytes[];
		try {
			bytes = name.getBytes("US-ASCII");
		}
		catch (UnsupportedEncodingException e) {
			return -1;
		}
        long res = 0;		
		// The 255L mask stops negative bytes from sign-extending over the higher bytes.
		for(int i=0; i<8; i++)
			res += (255L&bytes[i])<<((7-i)<<3);
		return res;
	}
	
	/**
	 * Reads exactly 32 bytes from the stream, leaving it at the first byte of the control block.
	 * header[1] and header[2] are the lengths of the first two blocks; header[3] is used by the
	 * callers as the new file size.
	 */
	protected long[] getHeader(InputStream diffFile) throws IOException {
		//Read header
		DataInputStream  file = new DataInputStream(diffFile);
        
        long[] header=new long[4];
        header[0]= file.readLong();
        if (header[0] != MAGIC_VERSION)
            throw new IOException("Corrupt patch - bad magic number");
		header[1]=file.readLong();
		header[2]=file.readLong();
		// Only the low 32 bits of the fourth field are kept, sign-extended back to long.
		header[3]=(int)file.readLong();
		msg.msgln(3, 0, "diff patch ctrlBlock size="+header[1]+", diffBlock size="+header[2]+", ebBlock size="+header[3]);
		return header;
	}
	
	/*
	 * Input: the target file address, the new file address, the diff file address
	 * the diff file is a stream consists of 3 blocks, ctrlBlock, diffBlock and extraBlock respectively
	 * File format:
	 * 32 byte header, 4 long
	 * o 0 magic version
	 * o 8 byte in ctrlBlock
	 * o 16 byte in diffBlock
	 * o 24 byte in ebBlock
	 * ctrlBlock block composed of int array x3 as {dfLen, ebLen, seekLen}
	 * 
	 */
    public void bspatch(InputStream oldFile, OutputStream newFile, InputStream archiveFile) throws IOException {
		//split the diff archive into multiple parts
    	ByteArrayFile diffArchive=Util.getStreamByteArrayFile(archiveFile);
    	diffArchive.seek(0);
    	ByteArrayFileInputStream archiveInputStream=new ByteArrayFileInputStream(diffArchive);
    	long header[]=getHeader(archiveInputStream);
    	// Each block gets its own ByteArrayFile, rewound and skipped from 0. GZIPInputStream reads
    	// ahead, so blocks sharing one stream would consume each other's bytes.
    	ByteArrayFileInputStream ctrlBlockInputStream=new ByteArrayFileInputStream(new ByteArrayFile(diffArchive));
    	ctrlBlockInputStream.getByteArrayFile().seek(0);
    	// The diff block starts after the 32-byte header and the control block, e.g. header[1]=100
    	// gives offset 132. This stream is the one read as the diff block.
    	ctrlBlockInputStream.skip(header[1]+32);
    	ByteArrayFileInputStream ebInputStream=new ByteArrayFileInputStream(new ByteArrayFile(diffArchive));
    	ebInputStream.getByteArrayFile().seek(0);
    	// The extra block follows the diff block, e.g. header[1]=100, header[2]=400 gives offset
    	// 532.
    	ebInputStream.skip(header[2]+header[1]+32);
		//get target file
		ByteArrayFile oldFileBytes=Util.getStreamByteArrayFile(oldFile);
		oldFileBytes.seek(0);
    	//patch
    	bspatch(new ByteArrayFileInputStream(oldFileBytes), newFile, header[3], archiveInputStream, ctrlBlockInputStream, ebInputStream);
    }

	/**
	 * @param oldFile old file
	 * @param newFile new file
	 * @param diffFile diffFile name in the host file system
	 * @throws IOException
	 */
    public void bspatch(File oldFile, File newFile, File diffFile) throws IOException {
    	msg.msgln(2, 0, "Patching via rcp-bsdiff diff file \""+diffFile.getPath()+"\" from \""+oldFile.getPath()+"\" to \""+newFile.getPath()+"\"...");
    	msg.addIndent(1);

		RandomAccessFileInputStream oldFileStream=new RandomAccessFileInputStream(oldFile,"r");
		try {
	        BufferedOutputStream newFileStream = new BufferedOutputStream(new FileOutputStream(newFile));
	        try {
	            bspatch(oldFileStream, newFileStream, diffFile);
	        } finally {
	            // Both streams are closed before newFile.length() is read, so the logged size includes the
	            // flushed buffer.
	            newFileStream.close();
	        }
		} finally {
	        oldFileStream.close();
		}
    	    	
    	msg.addIndent(-1);
		msg.msgln(2, 0, "rcp-bsdiff patch success!! target file size="+newFile.length());
	}

	/*
	 * Input: the target file address, the new file address, the diff file address
	 * the diff file is a stream consists of 3 blocks, ctrlBlock, diffBlock and extraBlock respectively
	 * File format:
	 * 32 byte header, 4 long
	 * o 0 magic version
	 * o 8 byte in ctrlBlock
	 * o 16 byte in diffBlock
	 * o 24 byte in ebBlock
	 * ctrlBlock block composed of int array x3 as {dfLen, ebLen, seekLen}
	 * 
	 */
    public void bspatch(File oldFile, OutputStream newFile, InputStream archiveFile) throws IOException {
		//split the diff archive into multiple parts
    	ByteArrayFile diffArchive=Util.getStreamByteArrayFile(archiveFile);
    	diffArchive.seek(0);
    	ByteArrayFileInputStream archiveInputStream=new ByteArrayFileInputStream(diffArchive);
    	long header[]=getHeader(archiveInputStream);
    	ByteArrayFileInputStream ctrlBlockInputStream=new ByteArrayFileInputStream(new ByteArrayFile(diffArchive));
    	ctrlBlockInputStream.getByteArrayFile().seek(0);
    	ctrlBlockInputStream.skip(header[1]+32);
    	ByteArrayFileInputStream ebInputStream=new ByteArrayFileInputStream(new ByteArrayFile(diffArchive));
    	ebInputStream.getByteArrayFile().seek(0);
    	ebInputStream.skip(header[2]+header[1]+32);
		//get old file
		RandomAccessFileInputStream oldFileStream=new RandomAccessFileInputStream(oldFile,"r");
    	//patch
    	try {
    		bspatch(oldFileStream, newFile, header[3], archiveInputStream, ctrlBlockInputStream, ebInputStream);
    	} finally {
    		oldFileStream.close();
    	}
    }

    /**
     * The diff file is opened three times, each stream skipping to its own block. After getHeader,
     * archiveInputStream sits at offset 32, the control block.
     */
    public void bspatch(RandomAccessInputStream oldFileRandomAccess, OutputStream newFile, File diffFile) throws IOException {
    	InputStream archiveInputStream=new BufferedInputStream(new FileInputStream(diffFile));
    	FileInputStream ctrlBlockInputStream=null;
    	FileInputStream ebInputStream=null;
    	try {
    		long header[]=getHeader(archiveInputStream);
    		ctrlBlockInputStream=new FileInputStream(diffFile);
    		ctrlBlockInputStream.skip(header[1]+32);
    		ebInputStream=new FileInputStream(diffFile);
    		ebInputStream.skip(header[2]+header[1]+32);
    		//copy old file to stream
    		byte buffer[] = new byte[65536];
    		// available() only sizes the copy's initial buffer; the loop reads until -1.
    		ByteArrayFileOutputStream oldFileCopy = new ByteArrayFileOutputStream(oldFileRandomAccess.available());
    		int bytesRead;
    		while ( (bytesRead = oldFileRandomAccess.read(buffer)) != -1 )
    			oldFileCopy.write(buffer, 0, bytesRead);	
    		ByteArrayFile oldFileBytes=oldFileCopy.getByteArrayFile();
    		oldFileBytes.seek(0);
    		bspatch(new ByteArrayFileInputStream(oldFileBytes), newFile, header[3], archiveInputStream, ctrlBlockInputStream, ebInputStream);
    	} finally {
    		if (ebInputStream != null)
    			ebInputStream.close();
    		if (ctrlBlockInputStream != null)
    			ctrlBlockInputStream.close();
    		archiveInputStream.close();
    	}
    }

    /*
	 * Input: the target file address, the new file address, the diff file address
	 * the diff file is a stream consists of 3 blocks, ctrlBlock, diffBlock and extraBlock respectively
	 * File format:
	 * 32 byte header, 4 long
	 * o 0 magic version
	 * o 8 byte in ctrlBlock
	 * o 16 byte in diffBlock
	 * o 24 byte in ebBlock
	 * ctrlBlock block composed of int array x3 as {dfLen, ebLen, seekLen}
	 * 
	 */
    protected void bspatch(RandomAccessInputStream oldFile, OutputStream newFileStream,  long newsize, InputStream archiveFile, InputStream ctrlBlockFile, InputStream ebInputStream) throws IOException {
        // Each block is a separate gzip stream: archiveFile carries the control block,
        // ctrlBlockFile the diff block, ebInputStream the extra block.
        DataInputStream ctrlBlock = new DataInputStream(new GZIPInputStream(archiveFile));
        GZIPInputStream diffBlock = new GZIPInputStream(ctrlBlockFile);
        GZIPInputStream ebValue = new GZIPInputStream(ebInputStream);
    	
    	byte buffer[] = new byte[65536];
    	byte oldFileByteArray[] = new byte[65536];
        int bytesOut = 0;
        int oldpos = 0, newpos = 0;
        int ctrl[] = new int[3];//ctrlLen, extraLen, seekLen
        // Each control triple writes ctrl[0] old+diff bytes, then ctrl[1] extra bytes, then moves
        // oldpos by the signed ctrl[2]. Example: oldpos=0 and {10,5,-3} write new bytes 0-14, then
        // newpos=15 and oldpos=7. If the control block runs out before newsize is reached, readInt
        // throws EOFException.
        while(newpos<newsize) {
       	for(int i=0;i<=2;i++) ctrl[i]=ctrlBlock.readInt();
        msg.msgln(5, 1, "patching ctrlBlock: diffLen="+ctrl[0]+", ebLen="+ctrl[1]+", seek="+ctrl[2]);

       	if (ctrl[0] < 0 || ctrl[1] < 0)
       		throw new IOException("Corrupt patch - negative ctrl length");
       	// Checked in long so that the int arithmetic below cannot overflow. oldpos may still
       	// become negative after a backward seek.
       	if (!fitsInt((long)oldpos + ctrl[0]) || !fitsInt((long)oldpos + ctrl[0] + ctrl[2]))
       		throw new IOException("Corrupt patch - seek out of range");
       	if (((long)newpos+ctrl[0])>newsize)
       		throw new IOException("Corrupt patch - ctrl0 past newsize");
        //Read the bytes in diff block
        int count = ctrl[0];
        while (count > 0) {
        	int toRead = buffer.length;
        	if (toRead > count)
        		toRead = count;
        	int actualRead = diffBlock.read(buffer,0,toRead);
        	if (actualRead == -1)
        		throw new IOException("Corrupt patch - diffBlock eof");
        	// Old-file position of this chunk, e.g. ctrl[0]=100000 reads its second chunk at
        	// oldpos+65536.
        	int oldBytesStartPos = oldpos + ctrl[0] - count;
        	int bytesOffset = 0;
        	if (oldpos < 0) {
        		System.out.println("got one");
        		int negOldBytes = 0 - oldpos;
        		if (negOldBytes < toRead) {
        			toRead -= negOldBytes;
        			bytesOffset = negOldBytes;
        			oldBytesStartPos = 0;
        		}
        		else {
        			toRead = 0;
        		}
        	}
        	if (toRead > 0) {//overlap
    			oldFile.seek(oldBytesStartPos);
    			// At or past the end of the old file fewer bytes come back, and the diff bytes
    			// beyond them are written unchanged.
    			int itemsRead = oldFile.read(oldFileByteArray,0,toRead);
    			for (int i = bytesOffset; i < itemsRead; i++) { 
    				// Byte addition wraps modulo 256, matching a diff block of byte differences.
    				buffer[i] += oldFileByteArray[i];
    			}
        	}
        	else {
        		System.out.println("skipping "+ctrl[0]);
        	}
        	// Only actualRead bytes are written; the gzip read may return fewer than requested.
        	newFileStream.write(buffer, 0, actualRead);
        	count -= actualRead;
            bytesOut += actualRead;
        }

        //Read the bytes in eb block
        int newOffset = newpos+ctrl[0];
        // The extra bytes advance only the new position; the old position moves by ctrl[0] here
        // and by ctrl[2] below.
        int oldOffset = oldpos+ctrl[0];
       	if (((long)newOffset+ctrl[1])>newsize)
       		throw new IOException("Corrupt patch - ctrl1 past newsize");
        count = ctrl[1];
        while (count > 0) {
        	int toRead = buffer.length;
        	if (toRead > count)
        		toRead = count;
        	int actualRead = ebValue.read(buffer,0,toRead);
            if (actualRead == -1)
                throw new IOException("Corrupt patch - extraBlock eof");
            newFileStream.write(buffer, 0, actualRead);
            count -= actualRead;
            bytesOut += actualRead;
        }

        newpos = newOffset+ctrl[1];
        oldpos = oldOffset+ctrl[2];
        }
    }

    /**
     * True only for values in the int range.
     */
    private static boolean fitsInt(long value) {
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

	/**
	 * RCP JBDiff main entry
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		DiffArgs diffArgs = Util.getArgs(args, TreeFileDiff.class.getName(), null);
		if (diffArgs == null)
			return;
		// Patches the first src entry into dst using the diff archive.
		JBPatch jbpatch = DiffFactory.getDiffFactory().getJBPatch(new DiffMessage(diffArgs.out,diffArgs.err,diffArgs.verboseLevel, 0));
		try {
			jbpatch.bspatch(diffArgs.src.get(0),diffArgs.dst,diffArgs.diffArchive);
		}
		catch (IOException e) {
			e.printStackTrace(diffArgs.err);
		}
	}

}
