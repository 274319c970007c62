package com.ibm.notes.java.ui.listeners;

import com.ibm.notes.java.ui.events.DocumentFieldChangeEvent;

/**
 * Callback interface notified with a DocumentFieldChangeEvent when a document field changes.
 */
public interface DocumentFieldListener {
	/**
	 * The callback method called when the field of a document has changed.
	 * @param event the event context for this field change.
	 */
	public void fieldChanged(DocumentFieldChangeEvent event);
}
