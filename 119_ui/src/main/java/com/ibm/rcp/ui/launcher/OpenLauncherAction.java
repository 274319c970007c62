package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.SMenu;

/**
 * This class represents an OpenAction attached to a context menu for a LauncherContributionItem.
 * When run it launches the URL or Object the developer has associated with this LauncherContributionItem. 
 * 
 */
class OpenLauncherAction extends LauncherContextMenuAction {

	/**
	 * Constructor sets the text to label for this action
	 * @param contributionItem the contribution item for this action
	 */
	public OpenLauncherAction(LauncherContributionItem contributionItem) {
		
		super(contributionItem);
		setText(Messages.openActionLabel);
	}

	/**
	 * @return The Command Id for this action ("com.ibm.rcp.jfaceex.launcher.openAction")
	 * @see com.ibm.rcp.ui.launcher.LauncherContextMenuAction#getId()
	 */
	public String getId() {
		return "com.ibm.rcp.jfaceex.launcher.openAction"; //$NON-NLS-1$
	}

	/**
	 * Run the action to launch the item this action represents.
	 */
	public void run() {
		
		// This works the same way as OpenInNewWindowLauncherAction.run, except that it uses the
		// default launch mode.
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
        	// 0: default launch
        	launcherContribItem.launch(0);
		}
	}
	
	/**
	 * The action is enabled by default. Only a missing item, or a URL item whose URL is null or
	 * empty, disables it. No new-window handler or allow flag is checked here.
	 */
	public boolean isEnabled() {
		boolean theAnswer = true;
		
		if (contributionItem == null){
			theAnswer = false;
		} else if (contributionItem instanceof UrlLauncherContributionItem) { 
			String url = ((UrlLauncherContributionItem) contributionItem).getUrl();
			if (url == null || url.compareTo("") == 0) {
				theAnswer = false;
			}
		}
		
		return theAnswer;
	}
}
