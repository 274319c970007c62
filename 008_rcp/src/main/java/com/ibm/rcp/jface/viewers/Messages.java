package com.ibm.rcp.jface.viewers;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages
{
	private static final String BUNDLE_NAME = "com.ibm.rcp.jface.viewers.messages"; //$NON-NLS-1$

	/**
	 * Loaded during class initialization. If the bundle is missing, getBundle throws, the class
	 * fails to initialize, and every later use of Messages fails too.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

	/**
	 * Disallow creation
	 */
	private Messages( )
	{
		// do nothing
	}

	/**
	 * Returns the localized string for the key, or the key enclosed in '!' if missing.
	 */
	public static String getString( String key )
	{
		try
		{
			return RESOURCE_BUNDLE.getString( key );
		}
		catch ( MissingResourceException e )
		{
			// A missing key is returned marked rather than thrown, e.g. key "a" gives "!a!". A
			// null key still throws NullPointerException from getString.
			return '!' + key + '!';
		}
	}
}
