package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * 
 * An interface that clients can implement to create a new window. 
 * 
 */
public interface ICreateNewWindowHandler {

	/**
	 * Returns the newly created window for the given launcher contribution item.
	 */
	public IWorkbenchWindow create(LauncherContributionItem contributionItem); 
}
