/*
 * Copies one file to another through NIO channels, replacing any existing destination file and
 * creating missing parent directories first. A transfer that moves fewer bytes than the source
 * length deletes the partial copy and throws InsufficientDiskSpaceException. A lazily created
 * static logger traces entry and exit, and IOExceptions are logged and then rethrown.
 */
package com.ibm.rcp.roaming.service.operations.util;

import com.ibm.rcp.roaming.service.operations.internal.exceptions.InsufficientDiskSpaceException;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.logging.Level;

/**
 * A utility class for copying files. Uses the java nio package.
 */
public class FileCopyUtils {
	
	private static final String CLASS_NAME = FileCopyUtils.class.getName();
	private static LoggingHelper _loggingHelper = null;   
	/**
	 * Builds the logger on first call and reuses it afterwards; RemoteDirUtils also logs through
	 * this method.
	 */
	protected static LoggingHelper getLogger() {
		if (_loggingHelper==null) {
			_loggingHelper = new LoggingHelper(FileCopyUtils.class.getPackage().getName());
		}		             
		return _loggingHelper;
	}
	  
    public void copyFile(File sourceFile, File destFile) throws IOException {
    	final String methodName = "copyFile";
    	ReadableByteChannel in = null;
		FileChannel out = null;
		long bytesTransferred = 0;
		try {
			getLogger().logTraceEnter(CLASS_NAME, methodName);
	    	if(getLogger().isLoggable(Level.FINEST)) {
	    		Object[] args = {sourceFile.getPath(), destFile.getPath()};
				getLogger().logFinest(CLASS_NAME, methodName, "Copying file {0} to {1}", args); //$NON-NLS-1$ 
	    	}
			// If the destination exists, just delete it, we'll recreate it. Otherwise make the directory.
			if(destFile.exists()) {
				destFile.delete();
			} else {
				destFile.getParentFile().mkdirs();
			}	
	        	
	        in = Channels.newChannel((new FileInputStream(sourceFile)));
	        out = (new FileOutputStream(destFile)).getChannel();
	        //try to transfer the file all at once
	        bytesTransferred = out.transferFrom(in, 0, sourceFile.length());
	        in.close();
	        out.close();
	              
	        //fewer bytes than the source holds means the destination ran out of space
	        if (bytesTransferred < sourceFile.length()) {
	        	destFile.delete();
	        	// The shortfall is reported: a 1000-byte source with 600 bytes written gives 400.
	        	throw new InsufficientDiskSpaceException(destFile.getPath(), sourceFile.length()-bytesTransferred);
	        }
	              
		} catch (IOException e) {
	    	Object[] args = {sourceFile.getPath(), destFile.getPath()};
			getLogger().logError(CLASS_NAME, "copyFile", UtilMessages.error_copy_file, args); //$NON-NLS-1$ 
	    	getLogger().printStackTrace(CLASS_NAME, methodName, e);
	    	// The original exception is rethrown after logging, so callers still see the failure.
	    	throw e;
		} finally {
			// Either channel is null if opening a stream threw; closing again after the earlier
			// close has no effect, and close errors are ignored.
			if (in != null) {
				try { in.close(); } catch (IOException ignored) { }
			}
			if (out != null) {
				try { out.close(); } catch (IOException ignored) { }
			}
			getLogger().logTraceExit(CLASS_NAME, methodName); 
		}
	}

}
