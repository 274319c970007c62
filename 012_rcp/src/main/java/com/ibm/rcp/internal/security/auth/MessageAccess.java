/*
 * Holds the localized message texts of the authentication package as public static strings. They
 * are filled once, when the class loads, by binding each field to the same-named key of the
 * messages bundle. Callers read the fields directly, for example as log text or exception
 * messages.
 */
package com.ibm.rcp.internal.security.auth;

import org.eclipse.osgi.util.NLS;

public class MessageAccess extends NLS {
  /**
   * The base name points to the messages properties files beside this class, so renaming it or
   * moving those files leaves the fields without their bundle texts.
   */
  private static final String BUNDLE_NAME = 
      "com.ibm.rcp.internal.security.auth.messages";//$NON-NLS-1$

  /**
   * Each field name has to equal a key in the bundle, and a field whose key is absent gets no text
   * from it.
   */
  public static String err_provider_invalid_1;

  public static String err_provider_url_exception_1;
  
  public static String err_provider_url_unspecified_1;

  public static String err_duplicate_jaas_config_1;

  public static String err_duplicate_jaas_config_2;

  public static String warn_configuration_entry_duplicate_1;

  public static String err_configuration_duplicate_4;

  public static String warn_document_invalid_1;

  public static String err_document_exception_1;

  public static String err_document_exception_2;

  public static String err_document_systemid_invalid_1;

  public static String warn_configuration_entry_invalid_1;

  public static String err_configuration_entry_type_unknown_1;
  
  /**
   * Used as the IllegalArgumentException message when the keystore.url security property cannot be
   * parsed as a URL.
   */
  public static String err_keystore_invalid;

  public static String err_url_invalid;
  
  public static String err_invalid_control_flag_1;
  
  public static String warn_unexpected_configuration_element_1;
  
  public static String err_invalid_loginmodule_count_1;
  
  public static String warn_element_unexpected_1;

  public static String err_instantiation_failed_1;
    
  public static String err_callbackhandler_unavailable;
    
  public static String err_password_required;
    
  public static String err_password_nomatch;
    
  public static String err_arguements_not_null;
    
  public static String err_no_callbackhandler_service;
    
  public static String err_bad_servicelistener_syntax_string;
  
  public static String err_service_already_installed;
        
  public static String err_loginadmin_service_not_intstalled;
  
  public static String err_alias_null;
  
  public static String err_user_cancel_login;
  
  public static String err_login_failure;
  
  public static String CheckEmptyCertChain;
  
  public static String AddEmptyCertChain;
  
  public static String err_KeyStore_Error;
  public static String err_PBEKeyWriterModule_Credential_Write_Error;
  /**
   * Logged at WARNING by both the keystore configuration provider and the secure platform when the
   * state-location keystore path cannot be turned into a URL.
   */
  public static String err_KSConfigurationProvider_keystore_url_error;
  public static String info_SSOReset_deny;
  public static String info_SSOReset_prompt;

  public static String info_SSOReset_choices;

  public static String err_login_failure_retries;

  public static String err_PlatformCertificateTrustAuthority_AliasMustBeSpecified;
  public static String info_InvalidParams;
  public static String saml_decode_err;
  public static String saml_token_expired;
  public static String warn_usernameNotPermitted;
  public static String err_add_trust_failed;
  public static String err_find_trust_failed;
  public static String err_def_login_context;
  public static String err_get_proxy_cred;
  public static String err_listener_failed;
  public static String err_ks_failed;
  public static String csrf_decode_err;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, MessageAccess.class);
  }

  /**
   * Private, so the class serves only as a holder of static message fields and is never
   * instantiated.
   */
  private MessageAccess() {}
}
