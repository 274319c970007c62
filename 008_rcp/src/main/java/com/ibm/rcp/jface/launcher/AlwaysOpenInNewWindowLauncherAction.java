/*
 * Provides a checkable context menu entry that flips a launcher item's always-open-in-new-window
 * setting. The check state comes from the item only when the item allows launching in a new
 * window, and is false otherwise. The entry is enabled only when the LauncherManager has a
 * new-window handler and the item allows new-window launch; for URL items the URL must also be
 * non-empty.
 */
package com.ibm.rcp.jface.launcher;

class AlwaysOpenInNewWindowLauncherAction extends LauncherContextMenuAction {
    public AlwaysOpenInNewWindowLauncherAction(LauncherContributionItem item) {
	super(item);
	setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.alwaysOpenInNewWindowActionLabel")); //$NON-NLS-1$
	// The checked state is set once here and is also recomputed by isChecked using the same rule.
	if ((this.contributionItem != null) && (this.contributionItem instanceof LauncherContributionItem)) {
	    LauncherContributionItem lci = (LauncherContributionItem) this.contributionItem;
	    if (lci.getAllowLaunchInNewWindow()) {
		setChecked(((LauncherContributionItem) this.contributionItem).getAlwaysLaunchInNewWindow());
	    }
	    else {
		setChecked(false);
	    }
	}
    }

    public String getId() {
	return "com.ibm.rcp.jfaceex.launcher.alwaysOpenInNewWindowAction";
    }

    public void run() {
	LauncherItemContextMenuListener.setCloseLauncherMenu(false);
	if ((this.contributionItem != null) && (this.contributionItem instanceof LauncherContributionItem)) {
	    LauncherContributionItem lci = (LauncherContributionItem) this.contributionItem;
	    // Toggles by reading the current value and writing its negation, so true becomes false;
	    // run does not check isEnabled itself.
	    lci.setAlwaysLaunchInNewWindow(!lci.getAlwaysLaunchInNewWindow());
	}
    }

    public boolean isChecked() {
	boolean ret = false;
	if ((this.contributionItem != null) && (this.contributionItem instanceof LauncherContributionItem)) {
	    LauncherContributionItem lci = (LauncherContributionItem) this.contributionItem;
	    if (lci.getAllowLaunchInNewWindow()) {
		ret = lci.getAlwaysLaunchInNewWindow();
	    }
	}
	return ret;
    }

    public boolean isEnabled() {
	boolean ret = false;
	LauncherManager mgr = LauncherManager.getInstance();
	if ((mgr != null) && (mgr.getCreateNewWindowHandler() != null)) {
	    if ((this.contributionItem != null) && (this.contributionItem instanceof LauncherContributionItem)) {
		LauncherContributionItem lci = (LauncherContributionItem) this.contributionItem;
		// Each condition must hold. For example, a UrlLauncherContributionItem whose url is ""
		// stays disabled even when a new-window handler exists.
		if (lci.getAllowLaunchInNewWindow()) {
		    if (this.contributionItem instanceof UrlLauncherContributionItem) {
			String url = ((UrlLauncherContributionItem) this.contributionItem).getUrl();
			if ((url == null) || (url.compareTo("") == 0)) { //$NON-NLS-1$
			    ret = false;
			} else {
			    ret = true;
			}
		    } else {
			ret = true;
		    }
		}
	    }
	}
	return ret;
    }
}
