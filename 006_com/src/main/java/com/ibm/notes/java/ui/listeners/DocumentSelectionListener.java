/*
 * Package-private callback interface that is handed a String array of unids whenever the selection
 * changes.
 */
package com.ibm.notes.java.ui.listeners;

interface DocumentSelectionListener {
	public void selectionChanged(String[] unids);
}
