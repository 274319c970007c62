package com.ibm.notes.java.ui.views;

/**
 * This interface provides individual column information of a view.
 */
public interface NotesUIViewColumn {
	/**
	 * Position of this column among the columns of the view.
	 */
	public int getIndex();
	public String getName();
	public boolean isCategory();
	public boolean isHidden();
	public boolean isResponse();
}
