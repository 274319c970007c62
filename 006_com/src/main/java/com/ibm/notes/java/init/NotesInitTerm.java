package com.ibm.notes.java.init;

import lotus.domino.NotesThread;

/**
 * Sets up and tears down the mail client's back end for the calling thread. Platform
 * subclasses find the client's program path, using a small native library of their own.
 */
public class NotesInitTerm {

	/** The native library of the platform subclasses. */
	protected static final String LIBRARY_NAME = "notesinitterm"; //$NON-NLS-1$

	private static boolean s_libraryLoaded;

	protected static synchronized boolean isLibraryLoaded() {
		return s_libraryLoaded;
	}

	protected static synchronized void loadLibrary() {
		System.loadLibrary(LIBRARY_NAME);
		s_libraryLoaded = true;
	}

	/** The client's program directory, or null when it is not known on this platform. */
	public String getNotesPath() {
		return null;
	}

	/** Sets up the back end for the calling thread. */
	public void initialize() {
		NotesThread.sinitThread();
	}

	/** Tears down the back end set up by initialize on the calling thread. */
	public void terminate() {
		NotesThread.stermThread();
	}
}
