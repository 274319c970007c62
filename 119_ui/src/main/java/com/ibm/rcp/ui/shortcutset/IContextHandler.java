package com.ibm.rcp.ui.shortcutset;

import com.ibm.rcp.swt.swidgets.SButton;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * IContextHandler provides the api to configure the context dropdown in the shortcutset.
 */
public interface IContextHandler {

	/**
	 * Initializes the handler, so that it is available for subsequent calls to setURI
	 * @param window - the workbench window the handler works in
	 * @param contextButton - the context button that the service can set an icon and tooltip on. 
	 */
	public void init (IWorkbenchWindow window, SButton contextButton);
	

	/**
	 * Passes the current uri of a perspective to the handler
	 * @param pd - the perspective that the navigation occured on
	 * @param uri - the current resolved uri
	 */
	public void setURI (IPerspectiveDescriptor pd, String uri);
	
}
