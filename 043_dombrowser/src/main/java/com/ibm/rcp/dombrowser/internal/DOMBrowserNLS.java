/*
 * Holds the localized UI and error strings for the browser. When the class is first loaded, its
 * static block has Eclipse NLS fill each public static String field from the bundle key of the
 * same name. Callers read the fields directly, so renaming a field needs the matching key renamed
 * in the bundle.
 */
package com.ibm.rcp.dombrowser.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Internal specific component nls usage.
 * 
 */
public class DOMBrowserNLS extends NLS 
{
	//Bundle name
	private static final String BundleName = "com.ibm.rcp.dombrowser.browser.browserMoz";
	
	/**
	 * Texts for the find dialog, from its title and labels to the not-found alert and its buttons.
	 */
	public static String Find_FindDialog;
	public static String Find_SearchForValue;
	public static String Find_StrToSearch;
	public static String Find_Matchcase;
	public static String Find_Matchentireword;
	public static String Find_Previous;
	public static String Find_Next;
	public static String Find_AlertTitle;
	public static String Find_StrNotFound;
	public static String Find_OK;
	public static String Find_Close;
	
	/**
	 * Error messages; like every field here, each must stay public, static and non-final for NLS
	 * to assign it.
	 */
	public static String Error_No_Download_Path;
	public static String Error_DownloadPath_Not_Exist;
	public static String Error_DownloadPath_No_Write_Access;
	public static String Error_Invalid_Config_URL;
	public static String Error_Preference_Not_Initialized;
	public static String Error_Cookie_Expired;
	public static String Error_Fail_To_SSO;
	public static String Error_Fail_To_SSO_PROXY;
	public static String Error_Can_Not_Download_To_Same_Path;
	public static String Error_Not_Support_Print_Preview_on_Mac;
	public static String BrowserFunction_Disabled;
	
	public static String Error_Fail_Convert_EclipsePreference_To_MozillaPreference;
	public static String Error_Invalid_Preference_Type;
	
	/**
	 * Progress and result messages for logging in to a site.
	 */
	public static String Logining_To;
	public static String Login_Exceptions;
	public static String Login_TimeOut;
	public static String Login_User_Cancel;
	public static String Login_Finish;
	
	/**
	 * The same set of login messages, used when the login is to a proxy.
	 */
	public static String Logining_To_Proxy;
	public static String Login_Proxy_Exceptions;
	public static String Login_Proxy_TimeOut;
	public static String Login_Proxy_User_Cancel;
	public static String Login_Proxy_Finish;
	
	/*
	 * Static Constructor
	 */
	static 
	{
		// Load bundle
		NLS.initializeMessages(BundleName, DOMBrowserNLS.class);
	}
}
