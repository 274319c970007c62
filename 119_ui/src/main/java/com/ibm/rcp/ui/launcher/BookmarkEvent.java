/*
 * Carries an event type, such as BOOKMARK_EVENT_FOLDER_MODIFIED, with the affected folder ids; the
 * array is stored and returned exactly as passed.
 */
package com.ibm.rcp.ui.launcher;

public class BookmarkEvent
{
	public static final int BOOKMARK_EVENT_FOLDER_MODIFIED = 1;
	private int type;
	private int[] folderIds;

	public BookmarkEvent(int type, int[] folderIds)
	{
		this.type = type;
		this.folderIds = folderIds;
	}

	public int getType()
	{
		return this.type;
	}
	
	public int[] getFolderIds()
	{
		return this.folderIds;
	}
}
