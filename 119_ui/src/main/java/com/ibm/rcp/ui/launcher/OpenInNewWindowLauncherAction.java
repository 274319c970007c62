package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.SMenu;

/**
 * This class represents an OpenInNewWindowAction attached to a context menu 
 * for a LauncherContributionItem.  When run it launches the item in a new window.
 *
 */
class OpenInNewWindowLauncherAction extends LauncherContextMenuAction {

	/**
	 * Constructor sets the text to label for this action
	 * @param contributionItem the contribution item for this action
	 */
	public OpenInNewWindowLauncherAction(LauncherContributionItem contributionItem) {
		
		super(contributionItem);
		setText(Messages.openInNewWindowActionLabel);
	}

	/**
	 * @return The Command Id for this action ("com.ibm.rcp.jfaceex.launcher.openInNewWindowAction")
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#getId()
	 */
	public String getId() {
		return "com.ibm.rcp.jfaceex.launcher.openInNewWindowAction"; //$NON-NLS-1$
	}

	/**
	 * Run the action to launch the item this action represents in a new window.
	 */
	public void run() {
		// The whole launcher menu is hidden before the launch, but only while it is still
		// undisposed and visible.
		if ((contributionItem != null) && 
				(contributionItem instanceof LauncherContributionItem)) {
			// close the menu
        	LauncherContributionItem contribItem = (LauncherContributionItem)contributionItem;
        	if (contribItem.getLauncherManager() != null) {
        		SMenu sMenu;
        		sMenu = contribItem.getLauncherManager().getMenu();
        		if (sMenu != null && 
        				!sMenu.isDisposed() && 
        				sMenu.isVisible()) {
        			sMenu.hideAll();
        		}
        	}
        	LauncherContributionItem launcherContribItem = (LauncherContributionItem)contributionItem;
        	// 2: launch in a new window
        	launcherContribItem.launch(2);
		}
	}
	
	/**
	 * The action is enabled only when a new-window handler is registered and the item allows
	 * launching in a new window. URL items also need a non-empty URL. If any of these is missing,
	 * the result stays false.
	 */
	public boolean isEnabled() {
		boolean theAnswer = false;
		LauncherManager launcherManager = LauncherManager.getInstance();

		if  (launcherManager != null && launcherManager.getCreateNewWindowHandler() != null &&
				contributionItem != null && contributionItem instanceof LauncherContributionItem) {
			LauncherContributionItem contribItem = (LauncherContributionItem) contributionItem;
			if (contribItem.getAllowLaunchInNewWindow()) {
				if (contribItem instanceof UrlLauncherContributionItem) {
					String url = ((UrlLauncherContributionItem) contribItem).getUrl();
	
					// compareTo("") != 0 holds exactly for non-empty strings.
					if (url != null && url.compareTo("") != 0) {
						theAnswer = true;
					} else {
						theAnswer = false;
					}
				} else { // launchers that are not url type are enabled
					theAnswer = true;
				}
			}
		}
		return theAnswer;
	}
}
