/*
 * Base event state holding an optional NotesException, which is null when no error was reported
 * and can be replaced through setError.
 */
package com.ibm.notes.java.ui.internal.events;

import lotus.domino.NotesException;

public class NotesUIEventImpl {
	
	private NotesException error;

	public NotesUIEventImpl(NotesException error) {
		this.error = error;
	}
	
	public NotesException getError() {
		return error;
	}

	public void setError(NotesException error) {
		this.error = error;
	}

}
