package com.ibm.rcp.bizcard.api;

/**
 * The URL is passed as a plain string; nothing here checks or parses it.
 */
public interface IUtilities
{
	/**
	 * Opens the default browser for an url.
	 * 
	 * @param url The URL.
	 */
	public abstract void openUrl(String url);
}
