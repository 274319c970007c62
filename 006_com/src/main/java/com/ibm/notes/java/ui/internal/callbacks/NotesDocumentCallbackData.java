/*
 * Abstract base holding the NotesDocumentData that a pending callback refers to; the data is set
 * once, at construction.
 */
package com.ibm.notes.java.ui.internal.callbacks;

import com.ibm.notes.java.api.data.NotesDocumentData;

public abstract class NotesDocumentCallbackData {

	private NotesDocumentData data;

	public NotesDocumentCallbackData(NotesDocumentData data) {
		this.data = data;
	}

	public NotesDocumentData getData() {
		return data;
	}

}
