package com.ibm.notes.java.ui.events;

import com.ibm.notes.java.ui.views.NotesUIViewEntryCollection;

import lotus.domino.NotesException;

/**
 * CollectionOpenedEvent tracks the events that occur when a view is opened.
 * It carries the NotesUIViewEntryCollection of the opened view, which can be
 * used to manipulate the entries in the collection, along with any error
 * that occurred.
 *
 */
public class CollectionOpenedEvent implements NotesUIEvent {

	private NotesUIViewEntryCollection collection;
	private NotesException error;
	
	/**
	 * Both values are stored as given and neither is checked, so either may be null; consumers
	 * should test each before use.
	 */
	public CollectionOpenedEvent(NotesUIViewEntryCollection collection, NotesException error){
		this.collection = collection;
		this.error = error;
	}
	
	public NotesUIViewEntryCollection getCollection(){
		return collection;
	}
	
	@Override
	public NotesException getError(){
		return error;
	}
	
}
