package com.ibm.rcp.internal.security.auth.ui;

/**
 * Authentication constants used locally inside the UI bundle. 
 * 
 */
public interface AuthUIConstants
{
  /** SSO enabled preference key */
  public static final String PREF_SSO_ENABLED = "ssoEnabled"; //$NON-NLS-1$

  /** SSO allowed preference key */
  public static final String PREF_SSO_ALLOWED = "ssoAllowed"; //$NON-NLS-1$
  
}
