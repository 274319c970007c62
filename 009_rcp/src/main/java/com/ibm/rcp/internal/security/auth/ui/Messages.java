/*
 * Holds the auth UI's localized strings as public static fields. NLS fills them from the messages
 * resource bundle in the static initializer when the class is first used. Each field name must
 * match a key in that bundle; after initialization, callers simply read the fields. Field prefixes
 * show which class uses them, such as Activator, SecurityPreferencePage, and the login dialogs.
 */
package com.ibm.rcp.internal.security.auth.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings used by the auth UI, including error messages.
 * 
 */
public class Messages extends NLS
{
  /**
   * Base name of the properties bundle; NLS resolves locale variants from it.
   */
  public static final String BUNDLE_NAME = "com.ibm.rcp.internal.security.auth.ui.messages"; //$NON-NLS-1$

  /**
   * Logged together by Activator when the verification preference node is missing.
   */
  public static String Activator_bundlestart;
  public static String Activator_verification_node_not_found;

  /**
   * Labels, titles and error texts shown by SecurityPreferencePage and its password validation.
   */
  public static String SecurityPreferencePage_description;
  public static String SecurityPreferencePage_prompt;
  public static String SecurityPreferencePage_changePasswordButton;
  public static String SecurityPreferencePage_ssoEnableError;
  public static String SecurityPreferencePage_ssoDisableError;
  public static String SecurityPreferencePage_passwordChangeError;
  public static String SecurityPreferencePage_changePasswordTitle;
  public static String SecurityPreferencePage_noCurrentPassword;
  public static String SecurityPreferencePage_invalidCurrentPassword;
  public static String SecurityPreferencePage_noNewPassword;
  public static String SecurityPreferencePage_noConfirmPassword;
  public static String SecurityPreferencePage_noPasswordMatch;
  public static String SecurityPreferencePage_noPasswordValidate;
  public static String SecurityPreferencePage_passwordValidateError;
  public static String SecurityPreferencePage_password;

  public static String NameAndPasswordLoginDialog_usernameLabel;
  public static String NameAndPasswordLoginDialog_passwordLabel;

  public static String KeyStoreLoginDialog_sso_deny;
  public static String KeyStoreLoginDialog_sso_delete;

  public static String HttpBasicLoginDialog_enterCredentials;
  public static String HttpBasicLoginDialog_serverLabel;
  public static String HttpBasicLoginDialog_realmLabel;

  public static String ChangePasswordDialog_currentPassword;
  public static String ChangePasswordDialog_confirmPassword;
  public static String ChangePasswordDialog_newPassword;

  public static String AbstractLoginDialog_title_open_error;
  
  public static String LoginBrowserView_atLocation;
  
  public static String SAMLAuthenticator_samlbrowser_create_error;
  public static String SAMLBrowser_loginPage;
  public static String SAMLBrowser_loginView_create_error;
  public static String SAMLBrowser_saml_authentication_error;
  public static String IDP_ENFORCE_SSL_FAILED;
  public static String IDP_ENFORCE_TRUSTED_SITES_FAILED;
  public static String SAMLBrowser_site_not_Trusted;
  public static String SAMLBrowser_non_ssl_url;
  public static String SAML_SSL_CERTIFICATE_CHECK_FAILED;
  
  
  /**
   * Runs once on class load, so every field is set before any static field is read.
   */
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private constructor, because all access goes through the static fields.
   */
  private Messages()
  {
  }

}
