package com.ibm.rcp.jface.launcher;

/**
 * An extension to the IBookmark that lets a bookmark describe its drag and drop
 * capabilities.
 */

public interface IBookmark2 extends IBookmark {

	/**
	 * The Droptarget capability of a drop target bookmark.
	 * 
	 * @return <code>true</code> if this bookmark accepts drops,
	 *         <code>false</code> otherwise.
	 */
	public boolean isDropTarget();
	
	/**
	 * Returns the transfer data types supported by this bookmark.
	 * @return
	 */
	public int[] getTransferDataTypes();
}
