package com.ibm.workplace.noteswc.selection.api;

import java.io.File;

/**
 * An attachment of a document open in the mail client.
 */
public interface INotesAttachment {
	String getName();

	/** The document that holds the attachment. */
	INotesOpenDocument getDocument();

	/** The attachment detached to a temporary file, or null. */
	File getTempFile();

	/** The attachment saved to the path, or null. */
	File saveFile(String path);
}
