/*
 * Opens a URI passed in by the content-operations framework: a null or empty URI is ignored, a URL
 * starting with "cai:" (ignoring case and surrounding spaces) goes to the operating system's
 * program launcher, and any other URL goes to the default browser through BrowserLauncher.
 */
package com.ibm.rcp.ui.browser.content.actions;

import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.net.URI;

import org.eclipse.swt.program.Program;

/**
 * Creates the Open action for external web links.
 */
public class WebLinkOpenAction implements OpenAction {
	
	/**
	 * @see com.ibm.content.operations.eclipse.api.OpenAction#open(java.net.URI)
	 */
	public void open(URI uri) {
		if (uri == null)
			return;
		
		String url = uri.toString();
		if (url == null || url.equals("")) //$NON-NLS-1$
			return;
		
		// The prefix test lower-cases and trims a copy, but the original untrimmed string is what
		// gets launched.
		if ( url.toLowerCase().trim().startsWith( "cai:" ) ) //$NON-NLS-1$
			Program.launch( url );
		else
			BrowserLauncher.getLauncher().launchURLasDefault(url);
	}
	
	/**
	 * @see com.ibm.content.operations.eclipse.api.OpenAction#openWithContext(java.net.URI, java.lang.Object)
	 */
	public void openWithContext(URI uri, Object context) {
		// The context is ignored, so both entry points behave the same.
		open(uri);
	}
}
