package com.ibm.workplace.noteswc.selection.api;

/**
 * The caret in a field of a document open in the mail client.
 */
public interface INotesCaretSelection extends INotesOpenDocument {
	/** Inserts the text at the caret; false when there is no document to insert into. */
	boolean insert(String text);
}
