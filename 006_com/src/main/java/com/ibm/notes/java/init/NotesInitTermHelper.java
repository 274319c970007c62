package com.ibm.notes.java.init;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

/**
 * Initializes and terminates the mail client's back end through the NotesInitTerm of the running
 * platform (the Mac OS X one is loaded by name; the others use the base class).
 */
public class NotesInitTermHelper {

	private static final String CLASS_NAME = NotesInitTermHelper.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME);
	private static final String MACOSX_IMPL = "com.ibm.notes.java.init.macosx.NotesInitTermMacosx"; //$NON-NLS-1$

	private final NotesInitTerm _initTerm;

	public NotesInitTermHelper() {
		NotesInitTerm initTerm = null;
		if (Platform.OS_MACOSX.equals(Platform.getOS())) {
			try {
				initTerm = (NotesInitTerm) Class.forName(MACOSX_IMPL).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "NotesInitTermHelper", e.getMessage(), e); //$NON-NLS-1$
			}
		}
		_initTerm = initTerm != null ? initTerm : new NotesInitTerm();
	}

	public void initializeNotes() {
		_initTerm.initialize();
	}

	public void terminateNotes() {
		_initTerm.terminate();
	}
}
