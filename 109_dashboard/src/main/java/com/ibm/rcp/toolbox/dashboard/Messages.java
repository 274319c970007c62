/*
 * Looks up localized text by key in one resource bundle that is loaded when the class is first
 * used; a missing key comes back wrapped in exclamation marks, so "x" yields "!x!".
 */
package com.ibm.rcp.toolbox.dashboard;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
    private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.dashboard.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = 
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
  {

  }

    /**
     * Gets a string
     * @param key key of the string
     * @return string
     */
  public static String getString(String key)
  {
      try
      {
          return RESOURCE_BUNDLE.getString(key);
      }
      catch (MissingResourceException e)
      {
          return '!' + key + '!';
      }
  }
}
