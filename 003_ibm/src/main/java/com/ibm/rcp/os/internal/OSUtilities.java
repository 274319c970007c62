/*
 * Writes diagnostic reports at FINEST level about a file and about the current process's user and
 * group ids. Some values come from java.io.File, the rest from static native methods in the
 * library loaded through OS.initLibrary. Each public method first checks the logger level, so no
 * file or native query runs unless FINEST is enabled. Each report is built as one
 * newline-separated string and logged in a single call.
 */
package com.ibm.rcp.os.internal;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * OSUtilities is a collection of debugging utility methods.
 * 
 */
public class OSUtilities {
	/**
	 * The name of the class - used in logging
	 */
	private static final String CLASS_NAME = OSUtilities.class.getName();

	private static final String PKG = OSUtilities.class.getPackage().getName();
	
	/**
	 * Used to log exceptions etc.
	 */
	private static Logger _logger = Logger.getLogger(PKG);

	static {
		// Runs once when the class is loaded, before any native method here can be reached;
		// initLibrary's own flag means other classes calling it do not load the library again.
		OS.initLibrary();
	}

	public OSUtilities() {
	}

	public void queryJavaFileProperties(final File file) {
		// Every File call below touches the file system, so the level check keeps this method free
		// of that cost in normal runs.
		if (_logger.isLoggable(Level.FINEST)) {
			String message = "OSUtilities.queryJavaFileProperties for " //$NON-NLS-1$
				+ file.getAbsolutePath() + "\n"; //$NON-NLS-1$
			message += "\texists(): " + file.exists() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tisFile(): " + file.isFile() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tisDirectory(): " + file.isDirectory() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tisHidden(): " + file.isHidden() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tcanRead(): " + file.canRead() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tcanWrite(): " + file.canWrite() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tlength(): " + file.length() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			_logger.logp(Level.FINEST, CLASS_NAME,
					"queryJavaFileProperties", message); //$NON-NLS-1$
		}
	}
 
	public void queryNativeFileProperties(final File file) {
		if (_logger.isLoggable(Level.FINEST)) {
			String message = "OSUtilities.queryNativeFileProperties for " //$NON-NLS-1$
				+ file.getAbsolutePath() + "\n"; //$NON-NLS-1$
			// The native stat result is appended as returned, without further formatting.
			message += fileStat(file.getAbsolutePath());
			_logger.logp(Level.FINEST, CLASS_NAME,
					"queryNativeFileProperties", message); //$NON-NLS-1$
		}
	}
	
	public void queryUserGroupInfo() {
		if (_logger.isLoggable(Level.FINEST)) {
			String message = "OSUtilities.queryUserGroupInfo\n"; //$NON-NLS-1$
			// Real and effective ids are logged side by side, so a difference between them shows
			// up in the report.
			message += "\tgetuid: " + getUID() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tgeteuid: " + getEUID() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tgetgid: " + getGID() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tgetegid: " + getEGID() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			_logger.logp(Level.FINEST, CLASS_NAME,
					"queryUserGroupInfo", message); //$NON-NLS-1$
		}
	}
	
	public void queryNativeFileUserRights(final File file) {
		if (_logger.isLoggable(Level.FINEST)) {
			String message = "OSUtilities.queryNativeFileUserRights for " //$NON-NLS-1$
				+ file.getAbsolutePath() + "\n"; //$NON-NLS-1$
			// Each access check returns an int, and only zero is reported as true; for example, a
			// write check returning 0 logs "user can check for write: true", while any other value
			// logs false.
			message += "\tuser can check for read: " + (accessRead(file.getAbsolutePath()) == 0) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tuser can check for write: " + (accessWrite(file.getAbsolutePath()) == 0) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tuser can check for execute: " + (accessExecute(file.getAbsolutePath()) == 0) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += "\tuser can check for existence: " + (accessExists(file.getAbsolutePath()) == 0) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			_logger.logp(Level.FINEST, CLASS_NAME,
					"queryNativeFileUserRights", message);			 //$NON-NLS-1$
		}
	}
	
	/**
	 * The native id and access methods are static, so the instance methods need no per-object
	 * native state.
	 */
	private static native int getUID();

	private static native int getEUID();

	private static native int getGID();

	private static native int getEGID();
	
	/**
	 * Callers pass the absolute path, so the native side never resolves a relative path against
	 * its own working directory.
	 */
	private static native int accessRead(String filename);

	private static native int accessWrite(String filename);
	
	private static native int accessExecute(String filename);
	
	private static native int accessExists(String filename);
	
	/**
	 * Returns the whole per-file block of text that queryNativeFileProperties appends after its
	 * header line.
	 */
	private static native String fileStat(String filename);
}
