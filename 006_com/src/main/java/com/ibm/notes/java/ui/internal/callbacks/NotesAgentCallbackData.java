/*
 * Pairs document data with the callback to notify for it; AgentCallbackListener keeps these pairs
 * by note id until the matching reply arrives.
 */
package com.ibm.notes.java.ui.internal.callbacks;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.callbacks.NotesDocumentDataCallback;

public class NotesAgentCallbackData extends NotesDocumentCallbackData {
	
	private NotesDocumentDataCallback callback;

	public NotesAgentCallbackData(NotesDocumentData data, NotesDocumentDataCallback callback) {
		super(data);
		this.callback = callback;
	}

	public NotesDocumentDataCallback getCallback() {
		return callback;
	}

}
