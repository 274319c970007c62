package com.ibm.rcp.ui.launcher;

/**
 * The Launcher Bookmark Item with the Drop Target Handler.
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmark2 extends IBookmark {

	/**
	 * Get the drop target of the bookmark.
	 * @return true if the bookmark is drop target
	 */
	public boolean isDropTarget();
	
	/**
	 * Get the transfer data types if any.
	 * 
	 * @return an array of the transfer data types
	 */
	public int[] getTransferDataTypes();
}
