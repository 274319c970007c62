/*
 * Proxy sign-on entry: doSSO hands the destination URL, browser and realm to
 * BrowserSSOUtil.ssoForProxyInThread instead of the account-list lookup of the base class, and
 * logs the elapsed time at FINEST level.
 */
package com.ibm.rcp.dombrowser.mozilla.sso;

import com.ibm.rcp.dombrowser.browser.DOMBrowser;

import java.util.logging.Level;

public class BrowserProxySSOEntry extends BrowserSSOEntry
{
	private static final String CLASS_NAME = BrowserProxySSOEntry.class
			.getName();

	private boolean isSecured = false;

	public boolean isSecured()
	{
		return isSecured;
	}

	public void setSecured(boolean isSecured)
	{
		this.isSecured = isSecured;
	}

	/**
	 * Read only by doSSO: any value above zero makes it return true at once and skip the proxy
	 * call.
	 */
	public int ServiceSSOAttemptedCount = 0;

	@Override
	public boolean doSSO(DOMBrowser browser, String destUrl, String realm)
	{

		_logger.entering(CLASS_NAME, "doSSO");

		boolean ret = false;

		// Proxy SSO has already been attempted, treat it as done
		if (ServiceSSOAttemptedCount > 0)
		{
			ret = true;
			_logger.exiting(CLASS_NAME, "doSSO", String.valueOf(ret));
			return ret;
		}

		long startTime = System.currentTimeMillis();

		ret = BrowserSSOUtil.ssoForProxyInThread(destUrl, browser, realm);

		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLASS_NAME, "doSSO", "costs(ms): "
					+ (System.currentTimeMillis() - startTime));
		}

		_logger.exiting(CLASS_NAME, "doSSO", String.valueOf(ret));

		return ret;
	}

}
