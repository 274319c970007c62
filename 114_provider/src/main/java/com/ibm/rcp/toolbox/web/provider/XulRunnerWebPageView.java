/*
 * A web page view whose browser control is built with the XulRunner engine.
 */
package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.browser.service.WebBrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A web browser view that uses XulRunner Browser
 */
public class XulRunnerWebPageView extends WebPageView {

	public static final String ID = "com.ibm.rcp.toolbox.web.provider.XulRunnerWebPageView";
	
	@Override
	protected WebBrowser createWebBrowserControl(Composite parent) {
		// This is the same engine constant that WebService.getViewId maps to this view's ID.
		return new WebBrowser(parent, SWT.NONE, WebService.BROWSER_XUL);
	}
}
