package com.ibm.rcp.jface.launcher;

/**
 * Launcher contextmenu action for the Open action.
 */

class OpenLauncherAction extends LauncherContextMenuAction {

	/**
	 * Constructs a new LauncherAction.
	 * 
	 * @param item
	 *            <code>LauncherContributionItem</code>
	 */
	public OpenLauncherAction(LauncherContributionItem item) {
		super(item);
		
		setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.openActionLabel")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#getId()
	 */
	public String getId() {
		
		return "com.ibm.rcp.jfaceex.launcher.openAction";//$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		if (contributionItem != null && contributionItem instanceof LauncherContributionItem) {
			LauncherContributionItem item = (LauncherContributionItem)contributionItem;
			// launch in the same window
			item.launch(0);
		}  
	}
	
	/**
	 * Unlike the new-window action, any non-null item is enabled; only a URL item can be disabled.
	 */
	public boolean isEnabled() {
		// Open is enabled if a launcher item is selected and the URL, 
		// if any, is not blank
		boolean result = true;
		if (contributionItem == null) {
			result = false;
		} else if (contributionItem instanceof UrlLauncherContributionItem) { 
			UrlLauncherContributionItem lci = (UrlLauncherContributionItem)contributionItem;
			String url = lci.getUrl();
			// Only the exact empty string counts as blank; a URL of whitespace leaves the action
			// enabled.
			if (url == null || 0 == url.compareTo("")) { //$NON-NLS-1$
				result = false;
			}
		}
		return result;
	}
}
