package com.ibm.rcp.portal.app.ui.internal.service;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Internal composite application UI service: opens applications, builds bookmark URLs for their
 * pages, tracks the workbench windows that show them and reports server errors.
 */
public interface CompositeApplicationUIService {

	/**
	 * Opens the application at the given URL, showing the named page (or its default page).
	 */
	public void showApplication(URL url, String page, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException;

	/**
	 * Builds the cai: bookmark URL of the application's page.
	 */
	public URL createBookmarkUrl(GUID guid, String pageName)
			throws IllegalArgumentException, CompositeApplicationException;

	/**
	 * Starts tracking the window and the cool bar manager of its launcher.
	 */
	public void addWindow(IWorkbenchWindow workbenchWindow, ContributionManager coolbarManager);

	/**
	 * Stops tracking the window.
	 */
	public void removeWindow(IWorkbenchWindow workbenchWindow);

	/**
	 * Shows an error dialog for a failed server request.
	 */
	public void showServerErrorDialog(Throwable cause, URL errorURL, String title, String message, int messageType);
}
