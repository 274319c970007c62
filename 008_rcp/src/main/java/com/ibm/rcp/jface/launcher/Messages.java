/*
 * Looks up localized strings by key in a resource bundle that is loaded once, when the class
 * initializes; a missing key never throws.
 */
package com.ibm.rcp.jface.launcher;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <code>Messages</code> provides access to the NL strings.
 * 
 *  Clients should not implement this class.
 *
 */
class Messages
{
    private static final String BUNDLE_NAME = "com.ibm.rcp.jface.launcher.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    public static String getString(String key)
    {
        try 
		{
            return RESOURCE_BUNDLE.getString(key);
        } 
		catch (MissingResourceException e) 
		{
			// A missing key comes back wrapped in exclamation marks, so key "foo" yields "!foo!".
			StringBuilder s = new StringBuilder(String.valueOf('!'));
			s.append(key);
			s.append('!');
            return s.toString();
        }
    }
}
