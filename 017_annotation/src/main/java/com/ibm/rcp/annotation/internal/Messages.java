package com.ibm.rcp.annotation.internal;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages
 * 
 *
 */
public class Messages
{
    private static final String BUNDLE_NAME = "com.ibm.rcp.annotation.internal.messages";

    /**
     * The bundle is loaded when the class initializes. If it is missing, that initialization fails
     * and every call into this class fails with it.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    /**
     * Get resource from the message bundle
     * 
     * @param key - the resource key
     * 
     * @return - the resource string
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key is returned wrapped in '!' instead of throwing, so the gap shows up in
            // the UI: "Foo" becomes "!Foo!".
            return '!' + key + '!';
        }
    }

    

    /**
     * Get resource from the message bundle
     * 
     * @param key - the resource key
     * @param params - the binding parameters
     * 
     * @return - the merged resource string
     */
    public static String getString(String key, Object[] params)
    {
        // A missing key falls back to the bare key without markers, which is then used as the
        // pattern. Quotes and braces in it are read as MessageFormat syntax.
        String msg = key;
        try
        {
            msg = RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        // Null params return the message unformatted.
        if (msg != null && params != null)
        {
            msg = MessageFormat.format(msg, params);
        }
        return msg;
    }

}
