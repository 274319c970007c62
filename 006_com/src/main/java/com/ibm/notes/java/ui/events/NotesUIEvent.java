/*
 * Base event type whose getError exposes any NotesException an operation raised, or null.
 */
package com.ibm.notes.java.ui.events;

import lotus.domino.NotesException;

public interface NotesUIEvent {
	
	public NotesException getError();
	
}
