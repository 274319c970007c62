package com.ibm.rcp.jface.launcher;

import org.eclipse.jface.action.IContributionItem;

/**
 * Action used to handle the 'remove' function when using the Launcher.
 * 
 */
class RemoveLauncherAction extends LauncherContextMenuAction {

	/** Contains the IBookmarkProvider used by the LauncherManager */
	IBookmarkProvider bookmarkProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param contributionItem
	 *            The contribution item used by this action
	 */
	public RemoveLauncherAction(IContributionItem contributionItem) {
		super(contributionItem);
		
		setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.removeActionLabel")); //$NON-NLS-1$
		
		// remember the associated bookmark provider
		bookmarkProvider = LauncherManager.getInstance().getBookmarkProvider();
	}

	@Override
	public String getId() {
		return "com.ibm.rcp.jfaceex.launcher.removeAction"; //$NON-NLS-1$
	}

	/**
	 * Uses the provider captured at construction, not the manager's current one.
	 */
	@Override
	public void run() {
		LauncherItemContextMenuListener.setCloseLauncherMenu(false);
		
		IBookmark targetObject = null;
		
		if (contributionItem instanceof LauncherContributionItem) {
			targetObject = ((LauncherContributionItem) contributionItem).getBookmarkData();
		} else if (contributionItem instanceof SubFolderManager) {
			targetObject = ((SubFolderManager) contributionItem).getBookmarkData();
		}

		if (targetObject != null) {
			// Remove the object
			bookmarkProvider.remove(targetObject);
		}		
	}
	
	/**
	 * Unlike rename and paste, enablement checks neither a provider nor a target bookmark. run()
	 * then does nothing when the item has no bookmark.
	 */
	@Override
	public boolean isEnabled() {
		return !isReadOnly();
	}
}
