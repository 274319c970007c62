/*
 * Event handed to a document callback's done method. It carries the document data and, through
 * NotesUIEventImpl, an optional NotesException; AgentCallbackListener leaves the error null when
 * the reply reports none.
 */
package com.ibm.notes.java.ui.internal.events;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.events.NotesDocumentDataEvent;

import lotus.domino.NotesException;

public class NotesDocumentEvent extends NotesUIEventImpl implements NotesDocumentDataEvent {
	
	private NotesDocumentData documentData;

	public NotesDocumentEvent(NotesDocumentData documentData, NotesException e) {
		super(e);
		this.documentData = documentData;
	}
	
	public NotesDocumentData getDocumentData() {
		return documentData;
	}

	public void setDocumentData(NotesDocumentData documentData) {
		this.documentData = documentData;
	}

}
