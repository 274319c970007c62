/*
 * Loads the native Notes library on macOS when needed, logging entry, exit and any failure.
 */
package com.ibm.notes.java.init.macosx;

import com.ibm.notes.java.init.NotesInitTerm;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NotesInitTermMacosx extends NotesInitTerm {

	private static final String CLASS_NAME = NotesInitTermMacosx.class.getName();  
	private static final Logger _logger = Logger.getLogger(CLASS_NAME);

	public String getNotesPath() {
		
		String notesPath = null;
		try {
			_logger.entering(CLASS_NAME, "getNotesPath");

			if (!isLibraryLoaded()) {
				loadLibrary();
			}

		} catch (Throwable e){
			// Any Throwable, link errors included, is logged and swallowed rather than thrown.
			_logger.logp(Level.SEVERE, CLASS_NAME, "getNotesInitTerm", e.getMessage(), e);
		}
		finally {
			_logger.exiting(CLASS_NAME,"getNotesPath");
		}
		return notesPath;
	}

	/**
	 * Calling this before its native code is linked throws UnsatisfiedLinkError.
	 */
	final static native String getenv(String s);

}
