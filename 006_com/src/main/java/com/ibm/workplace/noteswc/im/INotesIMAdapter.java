package com.ibm.workplace.noteswc.im;

/**
 * Contributed to the extension point com.ibm.notes.client.notesIMAdapter; the plug-in collects the
 * instant messaging adapters of the installed bundles (NoteswcPlugin.getIMExtensions()).
 */
public interface INotesIMAdapter {
}
