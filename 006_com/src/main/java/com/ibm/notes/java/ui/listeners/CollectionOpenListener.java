package com.ibm.notes.java.ui.listeners;

import com.ibm.notes.java.ui.events.CollectionOpenedEvent;

/**
 * Implemented by callers of NotesUIViewEntryCollection.open to learn when the collection is open.
 */
public interface CollectionOpenListener {
	/**
	 * The method called to notify that the collection has been opened.
	 * @param event the collection open event.
	 */
	public void collectionOpened(CollectionOpenedEvent event);
}
