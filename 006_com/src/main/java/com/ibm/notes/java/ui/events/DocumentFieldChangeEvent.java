package com.ibm.notes.java.ui.events;

import com.ibm.notes.java.ui.documents.NotesUIField;

/**
 * The event that gets sent when a field on a document is
 * changed in some way.  This may mean a field is deleted,
 * or added, or the fields on a document have changed.
 * 
 */
public class DocumentFieldChangeEvent {

	private NotesUIField oldField;
	private NotesUIField newField;
	
	/**
	 * Takes the old field first, then the new one; the order of the two assignments below makes no
	 * difference.
	 */
	public DocumentFieldChangeEvent(NotesUIField oldField, NotesUIField newField){
		this.newField = newField;
		this.oldField = oldField;
	}
	
	public NotesUIField getOldField(){
		return oldField;
	}
	
	public NotesUIField getNewField(){
		return newField;
	}
	
}
