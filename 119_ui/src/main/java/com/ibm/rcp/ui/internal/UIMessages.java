package com.ibm.rcp.ui.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This RCP UIMessage class is used to encapsulate the message keys to get message.
 * 
 */
public class UIMessages
{
	
	private static final String BUNDLE_NAME = "com.ibm.rcp.ui.internal.RCPUIMessages";//$NON-NLS-1$ 

	/**
	 * Loaded once when the class initialises. A missing bundle makes class initialisation fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private UIMessages()
	{
		
	}

	/**
	 * Get the message with the given message key.
	 * 
	 * @param key	the key to find the message.
	 * @return the message.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key comes back marked instead of throwing: "title" gives "!title!".
			return '!'+key+'!';
		}
	}

}
