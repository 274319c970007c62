package com.ibm.rcp.dombrowser.mozilla.sso;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs SSO for a URL with the accounts this entry was built with. Subclasses override doSSO.
 */
public class BrowserSSOEntry
{

	private static final String CLASS_NAME = BrowserSSOEntry.class.getName();

	private static final String PKG = BrowserSSOEntry.class.getPackage()
			.getName();

	/**
	 * The logger.
	 */
	protected static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Stays null when the protected constructor is used; doSSO passes it to ssoForUrl as it is.
	 */
	List accountsList = null;

	String server;

	/**
	 * The default constructor.
	 */
	protected BrowserSSOEntry()
	{
		super();
	}

	BrowserSSOEntry(List accountsList)
	{
		super();
		this.accountsList = accountsList;
	}

	/**
	 * Performs SSO for the given URL with the accounts of this entry.
	 * 
	 * @param browser
	 *            DOMBrowser
	 * @param destUrl
	 *            String
	 * @param realm
	 *            String
	 * @return boolean
	 */
	public boolean doSSO(DOMBrowser browser, String destUrl, String realm)
	{

		_logger.entering(CLASS_NAME, "doSSO");

		boolean ret = false;

		long startTime = System.currentTimeMillis();

		ret = BrowserSSOUtil.ssoForUrl(browser, accountsList, destUrl, realm);

		// The elapsed time is computed only when FINEST logging is enabled.
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLASS_NAME, "doSSO", "costs(ms): "
					+ (System.currentTimeMillis() - startTime));
		}

		_logger.exiting(CLASS_NAME, "doSSO", String.valueOf(ret));

		return ret;
	}

}
