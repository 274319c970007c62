package com.ibm.rcp.jface.launcher;

/**
 * Launcher contextmenu action for the Open in New Window action.
 * 
 */

class OpenInNewWindowLauncherAction extends LauncherContextMenuAction {

	/**
	 * Constructs a new LauncherAction.
	 * 
	 * @param item
	 *            <code>LauncherContributionItem</code>
	 */
	public OpenInNewWindowLauncherAction(LauncherContributionItem item) {
		super(item);
		
		setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.openInNewWindowActionLabel")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#getId()
	 */
	public String getId() {
		return "com.ibm.rcp.jfaceex.launcher.openInNewWindowAction";//$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		if (contributionItem != null && contributionItem instanceof LauncherContributionItem) {
			LauncherContributionItem item = (LauncherContributionItem)contributionItem;
			// launch in a new window
			item.launch(2);
		}  
	}
	
	/**
	 * Enabled only when a LauncherManager with a new-window handler exists and the item allows new
	 * windows. A URL item also needs a non-null, non-empty URL. Every other case gives false.
	 */
	public boolean isEnabled() {
		boolean result = false;
		LauncherManager lm = LauncherManager.getInstance();
		if ((lm != null) && (lm.getCreateNewWindowHandler() != null) &&
			(contributionItem != null) && (contributionItem instanceof LauncherContributionItem)) {
			LauncherContributionItem lci  = (LauncherContributionItem)contributionItem;
			result = lci.getAllowLaunchInNewWindow();
			if (result) {
				result = true;
				// If the current LauncherItem is UrlLauncherItem,
				// Make sure that it's actually a URL
				if (lci instanceof UrlLauncherContributionItem) {
					String url = ((UrlLauncherContributionItem)lci).getUrl();
					// compareTo("") is 0 only for the empty string, so a URL of spaces still
					// enables the action.
					result = (url != null && 0 != url.compareTo("")); //$NON-NLS-1$
				}
			}
		}
		return result;
	}
}
