package com.ibm.notes.java.ui.listeners;

import com.ibm.notes.java.ui.events.ViewEntryChangeEvent;

/**
 * Registered through NotesUIView.addViewEntryListener and called when its actionable entries
 * change.
 */
public interface ViewEntryListener {
	/**
	 * Method called when the actionable entries in a view change.
	 * @param event the event that holds additional information
	 * about the change.
	 */
	public void actionableEntriesChanged(ViewEntryChangeEvent event);
}
