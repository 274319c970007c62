/*
 * Acts as the launcher's root folder. Its folder id is -1, the same value pasteContent uses as the
 * parent when it has no target. Every added contribution goes into the group after the bookmarks
 * start marker. removeDynamicItems removes only what sits between the start and end markers.
 */
package com.ibm.rcp.jface.launcher;

import java.util.ArrayList;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class allows the manipulation of the Launcher's groups.
 */
class RootFolderLauncherContributionItem extends SubFolderManager {

	/**
	 * Default constructor.
	 */
	public RootFolderLauncherContributionItem() {
		this("Launcher Root", null, null); //$NON-NLS-1$
	}

	private RootFolderLauncherContributionItem(String text, ImageDescriptor enabledImageDescriptor, String toolTip) {
		super(text, enabledImageDescriptor, toolTip);

		// -1 marks this manager as the root rather than a real bookmark folder.
		setFolderId(-1);
	}
	
	@Override
	void addContributionItem(IContributionItem contribution) {
		appendToGroup("com.ibm.rcp.jfaceex.bookmarksGroup - start", contribution); //$NON-NLS-1$
	}
	
	@Override
	protected void removeDynamicItems() {
		IContributionItem[] contributions = getItems();
		boolean extract = false;
		ArrayList<IContributionItem> toBeDeleted = new ArrayList<IContributionItem>();
		
		// Items are collected first and removed only after the scan, so the item array is not
		// changed while it is being read. Marker names are compared without regard to case.
		// Nothing is removed if there is no start marker, and without an end marker every item
		// after the start is removed.
		for (int i = 0; i < contributions.length; i++) {
			IContributionItem item = contributions[i];
			
			if (item.isSeparator() && item.isGroupMarker()) {
				Separator separator = (Separator) item;

				if (separator.getGroupName().compareToIgnoreCase("com.ibm.rcp.jfaceex.bookmarksGroup - start") == 0) { //$NON-NLS-1$
					extract = true;
				} else if (separator.getGroupName().compareToIgnoreCase("com.ibm.rcp.jfaceex.bookmarksGroup - end") == 0) { //$NON-NLS-1$
					extract = false;
					break;
				}
			} else if (extract) {
				// If the contribution item is between the bookmarks group start and end
				toBeDeleted.add(item);
			}
		}
		
		for (IContributionItem item : toBeDeleted) {
			remove(item);
			item.dispose();
		}
	}
}
