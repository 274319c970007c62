package com.ibm.rcp.diff.internal.ioutils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is an file input stream implementation.
 */
public class RandomAccessFileInputStream extends RandomAccessInputStream{

   protected RandomAccessFile file;

   /**
    * RandomAccessFileInputStream.
    * @param file the file
    * @param accessmode RandomAccessFile access mode
    * @throws FileNotFoundException file open failure
	*/
	public RandomAccessFileInputStream(File file,String accessmode) throws FileNotFoundException{
		this.file = new RandomAccessFile(file,accessmode);
	}

   /**
    * read.
    * @return the next byte, or -1 at the end of the file.
	*/
	public int read() throws IOException{
		return file.read();
	}

   /**
    * read.
    * @param buf the buffer.
    * @param off the offset.
    * @param len the length.
    * @return the number of bytes read, or -1 at the end of the file.
	*/
	public int read(byte buf[],int off,int len) throws IOException{
		return file.read(buf,off,len);
	}

   /**
    * close.
	*/
   public void close() throws IOException{
	   file.close();
   }

   /**
    * seek
    * @param filepos file position, byte offset in file to set file pointer to.
	*/
	public void seek(long filepos) throws IOException{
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
