package com.ibm.workplace.noteswc.selection.api;

/**
 * Selected text of a document open in the mail client.
 */
public interface INotesTextSelection extends INotesOpenDocument {
	String getText();
}
