package com.ibm.workplace.noteswc;

/**
 * Contributed to the extension point com.ibm.notes.client.notesInitAdapter: told once the mail
 * client has been initialized.
 */
public interface INotesInitAdapter {
	void notesInitialized();
}
