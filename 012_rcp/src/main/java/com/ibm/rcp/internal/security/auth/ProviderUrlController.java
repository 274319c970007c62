package com.ibm.rcp.internal.security.auth;

import java.net.URL;
import java.security.Security;

  /**
   * Utility class used for setting up the JAAS login configuration provider URLs.
   */
  public class ProviderUrlController {
    
    private static final String PROVIDER_URL_BASE = "login.config.url."; //$NON-NLS-1$

    /**
     * Sets up the current JAAS configuration with configuration provided (xml) URLs.
     * Existing JAAS configuration URLs at the same positions will be overridden.
     * 
     * @param providerUrls the login configuration provider URLs
     */
    public static void setProviderUrls(URL[] providerUrls) {
      // Security property numbering starts at 1, so element i-1 becomes login.config.url.i. For
      // example, two URLs set .1 and .2, and an existing .3 is left unchanged. A null array or
      // null element throws NullPointerException.
      for (int i = 1; i <= providerUrls.length; i++) {
        Security.setProperty(PROVIDER_URL_BASE+Integer.toString(i), providerUrls[i-1].toExternalForm());
      } //for
    } //setProviderUrls(URL[])
    
  } //ProviderUrlController
