package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Interface for providing bookmarks or bookmark items.
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmarkProvider2 extends ISearchableBookmarkProvider {
    /**
     * This is the value for the location argument of insert. It is the only location constant this
     * interface declares, so any other location value has no meaning defined here.
     */
    public final static int INSERT_ON = 0;

	/**
	 * Insert this bookmark relative to the target based on the following rules.
	 * <p>
	 * The location of the target is examined... for example, the pointer is over the top, right, 
	 * bottom or left corners of the target. The drop location is further broken into three "zones":
	 * <li>
	 * Zone 1: Top, Right, Bottom, or Left corners of target: Drop operation inserts 
	 * bookmark before or after bookmark
	 * </li>
	 * <li>
	 * Zone 2: Over the middle of the bookmark: Drop operations inserts bookmark
	 * within bookmark (typically only folder bookmarks support this insert) 
	 * </li>
	 * <li>
	 * Zone 3: Just outside of the target bookmark but on the launcher window: Drop operation 
	 * inserts bookmark at ending of bookmarks on that level, or on the edge (for 
	 * example, if user drops on left edge, the bookmark is put before the previous bookmark).
	 * </li>
	 * 
	 * @param toInsert the bookmark to insert (cannot be null)
	 * @param event the drop target event.
	 * @param location the location indicating placement of the bookmark.
	 */
	public void insert(IBookmark toInsert, DropTargetEvent event, int location);

}
