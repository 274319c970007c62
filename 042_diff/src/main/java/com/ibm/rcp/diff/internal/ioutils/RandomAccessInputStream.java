package com.ibm.rcp.diff.internal.ioutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract input stream that supports random access through a file pointer.
 */
public abstract class RandomAccessInputStream extends InputStream{

   /**
    * seek
    * @param filepos file position, byte offset in file to set file pointer to.
	*/
	public abstract void seek(long filepos) throws IOException;

   /**
    * get length.
    * @return long length
	*/
	public abstract long length() throws IOException;

   /**
    * get file pointer.
    * @return long file pointer
	*/
	public abstract long getFilePointer() throws IOException;

}
