package com.ibm.rcp.ui.browser.core.api;

/**
 * This interface is used to communicate information to the launcher, such as
 * the URL to launch and the single sign-on cookie.
 */
public interface ILaunchContext {

	/**
	 * Cookie name associated to the LTPA credential.
	 */
	public static final String CREDENTIAL_LTPA = "LtpaToken";

	/**
	 * This method gets a plain String containing the URL address of the  resource to be launched
	 * 	@return The URL address 
	 */
	public String getUrl();

	/**
	 * This method sets the desired plain String containing the URL address of the resource to be launched
	 * @param url URL of resource to be launched or URL to index page.
	 */
	public void setUrl(String url);

	/**
	 * Sets the single sign-on cookie name and value to be used when the resource is launched.
	 * @param cookieName The name of the cookie to be registered. 
	 * @param singleSignOnValue single sign on token
	 */
	public void setSingleSignOnCookie(String cookieName, 
			String singleSignOnValue);
	
	
	/**
	 * Gets the single sign-on cookie information.
	 * @return the single sign-on cookie information
	 */
	public String getSingleSignOnCookie();
	}
