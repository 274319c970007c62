package com.ibm.rcp.portal.app.ui.service;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The composite application UI service: opens composite applications in the workbench and tells
 * its listeners what happens to them. Obtain it with
 * {@link CompositeApplicationUIServiceFactory#getService()}.
 */
public interface CompositeApplicationUIService {

	public void addListener(CompositeApplicationUIAdapterListener listener);

	public void removeListener(CompositeApplicationUIAdapterListener listener);

	/**
	 * Opens the installed application with the given id.
	 * 
	 * @param pageName the page to show, null for the application's default page
	 * @param monitor may be null
	 */
	public void showApplication(GUID guid, String pageName, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException;

	/**
	 * Opens (installing it first, if needed) the application at the given URL.
	 * 
	 * @param pageName the page to show, null for the application's default page
	 * @param monitor may be null
	 */
	public void showApplication(URL url, String pageName, IProgressMonitor monitor)
			throws IllegalArgumentException, CompositeApplicationException, MalformedURLException;
}
