package com.ibm.rcp.ui.browser.core.api;

/**
 * Instances are obtained through LaunchBrowserFactory.getBrowserInstance.
 */
public interface ILaunchBrowser {
	/**
	 * Launches a browser taking the information set into the {@link ILaunchContext}
	 * @param ctx A {@link ILaunchContext} set with all the needed
	 * values in order to correctly launch the external browser
	 * @throws Exception Generic exception
	 */
	void launch(ILaunchContext ctx) throws Exception;
}
