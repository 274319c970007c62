package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.IContributionItem;

/**
 * Add to Favorites action for the context menu.
 * This is a placeholder; running it does nothing.
 */
class AddToFavoritesLauncherAction extends LauncherContextMenuAction {

	public AddToFavoritesLauncherAction(IContributionItem item) {
		super(item);
		setText(Messages.addToFavoritesActionLabel);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#getId()
	 */
	public String getId() {
		// Uses the same jfaceex launcher id prefix as the other launcher context menu actions, not
		// this class's package.
		return "com.ibm.rcp.jfaceex.launcher.addToFavoritesAction";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// no implementation

	}

}
