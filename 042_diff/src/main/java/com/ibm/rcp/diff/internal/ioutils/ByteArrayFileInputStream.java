package com.ibm.rcp.diff.internal.ioutils;

import java.io.IOException;

/**
 * This class is an in memory array file input stream implementation.
 */
public class ByteArrayFileInputStream extends RandomAccessInputStream{

	ByteArrayFile file;
	
   /**
    * ByteArrayFileInputStream.
	*/
	public ByteArrayFileInputStream(){
		file = new ByteArrayFile();
	}

   /**
    * ByteArrayFileInputStream.
    * @param i increment size of the file block buffers.
	*/
	public ByteArrayFileInputStream(int i){
		file = new ByteArrayFile(i);
	}

   /**
    * ByteArrayFileInputStream.
    * @param f the ByteArrayFile.
	*/
	public ByteArrayFileInputStream(ByteArrayFile f){
		// The file, and so its pointer, is shared; another stream over the same ByteArrayFile
		// moves it too.
		file = f;
	}

   /**
    * read.
	*/
	public int read() throws IOException{
		byte [] buf = new byte[1];
		if (file.read(buf,0,buf.length) < 0) {
			return -1; // EOF
		}
		// Masked to 0..255 so a 0xFF byte is not taken for the -1 end marker.
		return buf[0]&0xFF;
	}

   /**
    * read.
    * @param buf byte buffer to read into
	*/
	public int read(byte buf[], int off, int len) throws IOException{
		return file.read(buf,off,len);
	}

   /**
    * read.
    * @param buf byte buffer to read into
	*/
	public int read(byte buf[]) throws IOException{
		return file.read(buf,0,buf.length);
	}

   /**
    * skip.
    * @param n number of bytes to skip.
	*/
	public long skip(long n) throws IOException{
		// Returns the bytes actually skipped, stopping at the length.
		return file.skipBytes((int) n);
	}

   /**
    * seek
    * @param filepos file position, byte offset in file to set file pointer to.
	*/
	public void seek(long filepos) throws IOException{
		skip(Integer.MAX_VALUE);
		file.seek((int)filepos);
	}

   /**
    * get file pointer.
	*/
	public long getFilePointer() throws IOException{
		return file.getFilePointer();
	}


   /**
    * get length.
	*/
	public long length() throws IOException{
		return file.length();
	}

   /**
    * get ByteArrayFile.
	*/
	public ByteArrayFile getByteArrayFile() {
		return file;
	}

}
