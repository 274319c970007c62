package com.ibm.rcp.diff.internal.ioutils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is an file output stream implementation.
 */
public class RandomAccessFileOutputStream extends RandomAccessOutputStream{

   protected RandomAccessFile file;
   /**
    * True only while seek calls flush, so the device sync is skipped there.
    */
   private boolean flushFromSeek=false;

   /**
    * RandomAccessFileOutputStream.
    * @param file the file
	*/
	public RandomAccessFileOutputStream(RandomAccessFile file){
		this.file = file;
	}

   /**
    * RandomAccessFileOutputStream.
    * @param file the file
    * @param accessmode RandomAccessFile access mode
    * @throws FileNotFoundException file open failure
	*/
	public RandomAccessFileOutputStream(File file,String accessmode) throws FileNotFoundException{
		this.file = new RandomAccessFile(file,accessmode);
	}

   /**
    * RandomAccessFileOutputStream.
    * @param filename file name
    * @param accessmode RandomAccessFile access mode
    * @throws FileNotFoundException file open failure
	*/
	public RandomAccessFileOutputStream(String filename,String accessmode) throws FileNotFoundException{
		file = new RandomAccessFile(filename,accessmode);
	}

   /**
    * write.
    * @param b byte write to the stream.
	*/
	public void write(int b) throws IOException{
		file.write(b);
	}

   /**
    * close.
	*/
   public void close() throws IOException{
	   // Closes the underlying file, including one passed to the constructor; no flush or sync
	   // happens first.
	   file.close();
   }

  /**
    * flush, syncs the file unless called from seek.
	*/
	public void flush() throws IOException{
		// sync forces written data out to the storage device and can be slow; RandomAccessFile
		// writes are not buffered here, so seek needs none before moving.
		if(!flushFromSeek) file.getFD().sync();
	}


   /**
    * write.
    * @param buf the buffer.
    * @param off the offset.
    * @param len the length.
	*/
	public void write(byte buf[],int off,int len) throws IOException{
		file.write(buf,off,len);
	}

   /**
    * write.
    * @param buf the buffer.
	*/
	public void write(byte buf[]) throws IOException{
		file.write(buf);
	}

   /**
    * seek
    * @param filepos file position, byte offset in file to set file pointer to.
	*/
	public void seek(long filepos) throws IOException{
		// flush is still called so a subclass override runs, while the flag keeps the sync out of
		// every seek.
		flushFromSeek=true;
		flush();
		flushFromSeek=false;
		// Seeking past the end leaves the length unchanged until a write.
		file.seek(filepos);
	}

   /**
    * get file pointer.
    * @return long file pointer
	*/
	public long getFilePointer() throws IOException{
		return file.getFilePointer();
	}

   /**
    * get length.
    * @return long length
	*/
	public long length() throws IOException{
		return file.length();
	}

}
