package com.ibm.workplace.noteswc.selection;

import java.util.Map;

/**
 * A selection in a field of a document open in the mail client: how long it is and whether it is
 * empty.
 */
public class NotesFieldSelection extends NotesOpenDocumentSummary {

	private int length;

	private boolean empty = true;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	protected void addPropertiesToMap(Map map) {
		super.addPropertiesToMap(map);
		map.put("notesfield.empty", Boolean.toString(empty)); //$NON-NLS-1$
	}
}
