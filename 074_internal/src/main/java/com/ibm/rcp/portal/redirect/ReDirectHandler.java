package com.ibm.rcp.portal.redirect;

import java.net.URL;

/**
 * A handler contributed to the extension point
 * com.ibm.rcp.portal.app.ui.CompositeApplicationRedirectHandler (elements "handler" with id,
 * class and weight; lower weights are asked first). Before a composite application that is not
 * installed yet is opened from its URL, each handler is asked in turn until one answers OK,
 * NOT_HANDLED or REDIRECT.
 */
public interface ReDirectHandler {

	/**
	 * @param url the canonical URL of the application to be opened
	 * @return OK to open it, NOT_HANDLED to let it open as is, REDIRECT with the URL to open
	 *         instead, or FAILED with the reason not to open it (the next handler is then asked)
	 */
	public ReDirectStatus handleRequest(URL url);
}
