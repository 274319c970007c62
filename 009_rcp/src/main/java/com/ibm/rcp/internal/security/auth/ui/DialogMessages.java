/*
 * Holds dialog strings as static fields that NLS fills from the dialogmessages bundle when the
 * class loads; each field name must match a key in that bundle.
 */
package com.ibm.rcp.internal.security.auth.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Strings used for each dialog.
 * 
 */
public class DialogMessages extends NLS
{
  public static final String BUNDLE_NAME = "com.ibm.rcp.internal.security.auth.ui.dialogmessages"; //$NON-NLS-1$

  public static String KeyStoreLoginDialog_exit;
  public static String AbstractLoginDialog_login;
  public static String AbstractLoginDialog_loginConfiguration;

  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, DialogMessages.class);
  }

  private DialogMessages()
  {
  }

}
