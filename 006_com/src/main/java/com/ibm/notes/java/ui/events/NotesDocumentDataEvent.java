/*
 * Event that hands a listener the document data an operation produced.
 */
package com.ibm.notes.java.ui.events;

import com.ibm.notes.java.api.data.NotesDocumentData;

public interface NotesDocumentDataEvent extends NotesUIEvent {
	
	public NotesDocumentData getDocumentData();
	
}
