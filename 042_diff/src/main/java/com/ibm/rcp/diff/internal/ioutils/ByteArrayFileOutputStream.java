package com.ibm.rcp.diff.internal.ioutils;

import java.io.IOException;

/**
 * This class is an in memory array file output stream implementation.
 */
public class ByteArrayFileOutputStream extends RandomAccessOutputStream{

	protected ByteArrayFile file;

   /**
    * ByteArrayFileOutputStream.
	*/
	public ByteArrayFileOutputStream(){
		file = new ByteArrayFile();
	}

   /**
    * ByteArrayFileOutputStream.
    * @param i increment size of the file block buffers.
	*/
	public ByteArrayFileOutputStream(int i){
		file = new ByteArrayFile(i);
	}

   /**
    * ByteArrayFileOutputStream.
    * @param f the ByteArrayFile.
	*/
	public ByteArrayFileOutputStream(ByteArrayFile f){
		// The file, and so its pointer, is shared; another stream over the same ByteArrayFile
		// moves it too.
		file = f;
	}

   /**
    * write.
    * @param b byte write to the ByteArrayFile.
	*/
	public void write(int b) throws IOException{
		byte [] buf = new byte[1];
		// Only the low 8 bits of b are written, as OutputStream requires.
		buf[0] = (byte) (b & 0xFF);
		file.write(buf,0,buf.length);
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
		file.write(buf,0,buf.length);
	}

   /**
    * seek
    * @param filepos file position, byte offset in file to set file pointer to.
	*/
	public void seek(long filepos) throws IOException{
		// Flush runs before the pointer moves, so a subclass that buffers writes emits them at the
		// old position.
		flush();
		// The offset is narrowed to int, the range ByteArrayFile addresses.
		file.seek((int)filepos);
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

   /**
    * get ByteArrayFile.
	*/
	public ByteArrayFile getByteArrayFile() {
		return file;
	}


}
