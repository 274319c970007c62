/*
 * Base class for context-menu actions bound to one launcher contribution item. Subclasses call
 * isReadOnly to see whether that item's bookmark may be changed.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;

/**
 * Abstract class for {@link LauncherContributionItem} context 
 * menu actions.
 */
abstract class LauncherContextMenuAction extends Action {
	protected IContributionItem contributionItem;
	
	/**
	 * Constructor
	 * @param contributionItem the contribution item
	 */
	public LauncherContextMenuAction(IContributionItem contributionItem) {
		this.contributionItem = contributionItem;
	}
	
	/**
	 * Returns false unless all of these hold: a bookmark provider is registered, the item is a
	 * LauncherContributionItem or a SubFolderManager, and the item has bookmark data. Only then
	 * does the bookmark's own flag decide.
	 */
	protected boolean isReadOnly() {
		boolean readOnly = false;
		if (LauncherManager.getInstance().getBookmarkProvider() != null) {		
			if (contributionItem != null) {
				IBookmark bookmarkData = null;
				
				if (contributionItem instanceof LauncherContributionItem)
					bookmarkData = ((LauncherContributionItem)contributionItem).getBookmarkData();
				else if (contributionItem instanceof SubFolderManager)
					bookmarkData = ((SubFolderManager)contributionItem).getBookmarkData();
				
				if (bookmarkData != null)
					readOnly = bookmarkData.isReadOnly();
			}
		}
		return readOnly;
	}
}
