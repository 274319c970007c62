package com.ibm.rcp.jface.launcher;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Extends the searchable provider, so any provider that accepts drops must also implement find.
 */
public interface IBookmarkProvider2 extends ISearchableBookmarkProvider {

	/**
	 * Constant identifying the 'on' portion of an insertion.
	 */
	public static final int INSERT_ON = 0;
	
	/**
	 * Called to indicate that a drop has occured on a bookmark item.
	 * @param coming
	 * @param event
	 * @param insertPoint
	 */
	public void insert(IBookmark coming, DropTargetEvent event, int insertPoint);
	
}
