package com.ibm.workplace.noteswc.selection.api;

/**
 * A document that is open in a window of the mail client.
 */
public interface INotesOpenDocument {
	/** The universal id of the document, or null for a new document. */
	String getUnid();
}
