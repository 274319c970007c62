package com.ibm.rcp.jface.launcher;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Defines an interface which a client of the Launcher can supply to provide 
 * its own mechanism of creating an {@link IWorkbenchWindow} instance.
 */
public interface ICreateNewWindowHandler {
	
	
	/**
	 * Creates a workbench window for the given launcher item.
	 * @param lci <code>LauncherContributionItem</code> triggered in the Launcher that requires 
	 * an IWorkbenchWindow Instance.
	 * 
	 * @return {@link IWorkbenchWindow} instance
	 * 
	 */
	public IWorkbenchWindow create(LauncherContributionItem lci);

}
