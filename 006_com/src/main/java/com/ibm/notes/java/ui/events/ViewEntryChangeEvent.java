package com.ibm.notes.java.ui.events;

import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;

import lotus.domino.NotesException;

/**
 * ViewEntryChangeEvent tracks the events that occur when an entry in an
 * open view changes.  It carries the affected NotesUIViewEntryCollection
 * and never reports an error.
 *
 */
public class ViewEntryChangeEvent implements NotesUIEvent {

	private NotesUIViewEntryCollection collection;
	
	public ViewEntryChangeEvent(NotesUIViewEntryCollection collection){
		this.collection = collection;
	}
	
	public NotesUIViewEntryCollection getCollection(){
		return collection;
	}

	/* (non-Javadoc)
	 * @see com.ibm.notes.java.ui.events.NotesUIEvent#getError()
	 */
	@Override
	public NotesException getError() {
		// Entry changes carry no failure, so this always returns null and consumers treat the
		// event as successful.
		return null;
	}
	
}
