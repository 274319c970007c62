package com.ibm.notes.java.ui.callbacks;

import com.ibm.notes.java.ui.events.NotesDocumentDataEvent;

/**
 * NotesDocumentDataCallback is used in callback arguments to various methods.
 * The callback receives some form of NotesDocumentData once an operation
 * has completed.  Completion is forwarded to a delegate listener, if one
 * is set.
 */

public class NotesDocumentDataCallback {

	private NotesDocumentDataCallback doneListener = null;

	/**
	 * Forwards the event to doneListener when one is set; with no listener set, the event is
	 * dropped without effect.
	 */
	public void done(NotesDocumentDataEvent e){
		if (doneListener != null) {
			doneListener.done(e);
		}
	}
	
}
