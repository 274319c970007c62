/*
 * Holds the localized message strings for the accounts code. NLS.initializeMessages fills them
 * from the messages bundle when the class is first loaded, and each public static field takes the
 * value of the key with the same name. Some of these strings are used directly, and others are
 * passed to NLS.bind with arguments.
 */
package com.ibm.rcp.accounts.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.rcp.accounts.internal.messages"; //$NON-NLS-1$
	public static String Callback_Handler_Not_Found;
	public static String Blank_Username;
	public static String Invalid_Credentials;
	public static String Main_Thread_Login;	
	/**
	 * Missing_Server, Malformed_URL, Missing_Auth_Server and Missing_PersonalizedHome are the
	 * strings HttpAccountValidator returns as validation errors.
	 */
	public static String Missing_Server;
	public static String Malformed_URL;
	public static String Missing_Auth_Server;
	public static String Add_Account_Failed;
	public static String Missing_PersonalizedHome;
	public static String Bad_Home_Portal_Account_Policy;
	public static String Validator_Required;
	public static String Error_updating_home_portal_account;
	public static String Error_Circular_Redirect;
	public static String Error_Bad_Redirect;
	public static String Error_LoginContext;
	public static String Login_Failure;
	public static String ERROR_PROPERTY_DUPLICATION;
	public static String ERROR_ADAPTER_DOES_NOT_EXIST;
	public static String ERROR_NAME_ALREADY_EXISTS;
	public static String ERROR_UID_ALREADY_EXISTS;
	public static String ERROR_NAME_VALUE_REQUIRED;
	public static String ERROR_TYPE_VALUE_REQUIRED;
	public static String ERROR_ACCOUNT_DOES_NOT_EXIST;
	public static String ERROR_CHILD_ACCOUNTS_EXIST;
	public static String ERROR_NAME_READ_ONLY;
	public static String ERROR_CANNOT_SAVE_ACCOUNT;
	public static String ERROR_NO_ERROR_CODE_SPECIFIED;
	public static String ERROR_UNAUTHORIZED_TOKEN_ACCESS;
	/**
	 * ERROR_UNSIGNED_BUNDLE and ERROR_UNAUTHORIZED_TOKEN_ACCESS are bound with the calling
	 * bundle's symbolic name and become SecurityException messages in TokenAccessChecker.
	 */
	public static String ERROR_UNSIGNED_BUNDLE;
	public static String ERROR_VERIFYING_TOKEN_ACCESS;
	public static String ERROR_PUBSET_EMPTY;
	public static String ERROR_SLAVE_ACCOUNT_EMPTY;
	public static String IllegalArgumentsToHandlerGet;
	/**
	 * DefaultCookieStore logs these at INFO before throwing NullPointerException for a null cookie
	 * or URI.
	 */
	public static String IllegalArgumentAdd;
	public static String IllegalArgumentGet;
	public static String UpdateAccountFailed;
	public static String UsernameNotSaved;
	public static String PasswordNotSaved;
	public static String CSRF_Token_Fail;
	public static String CSRF_Decode_warn;
	public static String Slave_Missing;
	public static String Password_Get_Failure;
	public static String Password_Set_Failure;
	public static String adapter_creation_failure;
	public static String account_creation_failure;
	public static String service_failure;
	/**
	 * signer_failure is bound with a bundle's symbolic name, and ks_failure is logged when the
	 * keystore cannot be loaded or read.
	 */
	public static String signer_failure;
	public static String ks_failure;
	public static String ch_failure;
	public static String ch_handle_failure;
	public static String response_failure;

	public static String INVALID_TRUSTED_SITE;
	public static String ENFORCE_SSL_FAILED;
	public static String ENFORCE_TRUSTED_SITES_FAILED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {}
}
