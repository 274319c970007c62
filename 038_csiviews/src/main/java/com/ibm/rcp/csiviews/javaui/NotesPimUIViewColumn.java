/*
 * Presents one design column of a CSI table viewer as a Notes UI view column. The index is fixed
 * when the column is built by getColumns and is its zero-based place in the design column list.
 * The name and the category, hidden and response flags are read from the wrapped
 * DesignColumnElements on every call. Nothing is cached.
 */
package com.ibm.rcp.csiviews.javaui;

import com.ibm.notes.java.ui.views.NotesUIViewColumn;
import com.ibm.rcp.csiviews.util.DesignColumnElements;

public class NotesPimUIViewColumn implements NotesUIViewColumn {

	private DesignColumnElements dcElements;
	private int index;
	
	public NotesPimUIViewColumn(DesignColumnElements dcElements, int idx) {
		this.dcElements = dcElements;
		this.index = idx;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.notes.java.ui.views.NotesUIViewColumn#getIndex()
	 */
	public int getIndex() {
		
		return this.index;
	
	}

	/* (non-Javadoc)
	 * @see com.ibm.notes.java.ui.views.NotesUIViewColumn#getName()
	 */
	public String getName() {
		
		return dcElements.getDisplayName();
	
	}

	/* (non-Javadoc)
	 * @see com.ibm.notes.java.ui.views.NotesUIViewColumn#isCategory()
	 */
	public boolean isCategory() {

		return this.dcElements.isCategory();
	
	}

	/* (non-Javadoc)
	 * @see com.ibm.notes.java.ui.views.NotesUIViewColumn#isHidden()
	 */
	public boolean isHidden() {
		
		return this.dcElements.isHidden();
	
	}

	/* (non-Javadoc)
	 * @see com.ibm.notes.java.ui.views.NotesUIViewColumn#isResponse()
	 */
	public boolean isResponse() {
		
		// A column counts as a response column when its design element is marked response-only.
		return this.dcElements.isResponseOnly();
	
	}

}
