package com.ibm.rcp.jface.launcher;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Tells launcher listeners which item is launched in which window. A listener vetoes a launch by
 * setting doIt to false in a pre-launch notification.
 */
public class LauncherEvent {

	/**
	 * Starts true; LauncherManager reads it back after each pre-launch listener.
	 */
	public boolean doIt = true;

	private IWorkbenchWindow window;

	private LauncherContributionItem launcherContributionItem;

	public LauncherEvent(IWorkbenchWindow window, LauncherContributionItem item) {
		this.window = window;
		launcherContributionItem = item;
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

	public LauncherContributionItem getLauncherContributionItem() {
		return launcherContributionItem;
	}
}
