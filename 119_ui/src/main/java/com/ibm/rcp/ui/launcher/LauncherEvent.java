package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * 
 * The class contains information for the launcher.
 * 
 */
public class LauncherEvent {
	/**
	 * Public and writable so a receiver can change it. Every new event starts with it true.
	 */
	public boolean doIt;

	private IWorkbenchWindow window;
	private LauncherContributionItem launcherContributionItem;
	/**
	 * Constructor for LauncherEvent
	 * 
	 * @param window
	 *            The IWorkbenchWindow.
	 * @param launcher
	 *            LauncherContributionItem.
	 */
	public LauncherEvent(IWorkbenchWindow window,
			LauncherContributionItem launcher) {
		doIt = true;
		this.window = window;
		launcherContributionItem = launcher;
	}

	/**
	 * Returns IWorkbenchWindow.
	 * 
	 * @return IWorkbenchWindow
	 */
	public IWorkbenchWindow getWindow() {
		return window;
	}

	/**
	 * Returns the LauncherContributionItem.
	 * 
	 * @return LauncherContributionItem
	 */
	public LauncherContributionItem getLauncherContributionItem() {
		return launcherContributionItem;
	}
}
