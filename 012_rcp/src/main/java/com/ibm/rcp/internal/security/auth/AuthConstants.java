package com.ibm.rcp.internal.security.auth;

import com.ibm.rcp.security.auth.ExtLoginModuleProxy;

import java.io.File;

/**
 * Shared keys and defaults for the auth bundle. Preference keys are looked up under PREFIX_PLUGIN,
 * the id AuthPlugin passes to PreferenceUtility.
 */
public interface AuthConstants {

	/*
	 * Plug-in properties
	 */
	public static final String PREFIX_PLUGIN = "com.ibm.rcp.security.auth"; //$NON-NLS-1$

	/*
	 * Preference defaults
	 */
	public static final String PREF_AUTHENABLED = "loginEnabled"; //$NON-NLS-1$

	public static final boolean AUTHENABLED_DEFAULT = false;

	public static final String PREF_AUTHCONFIGNAME = "loginConfigName"; //$NON-NLS-1$

	/**
	 * Same value as CONFIGNAME_DEFAULT below. Change both together if the configuration name
	 * should stay in step.
	 */
	public static final String AUTHCONFIGNAME_DEFAULT = "other"; //$NON-NLS-1$

	public static final String PREF_AUTHCONFIGFILE = "loginConfigFile"; //$NON-NLS-1$

	/**
	 * Evaluated once, when the interface is initialised, so a later change to user.home does not
	 * move it. With home "/home/u" on Unix this is "/home/u/jaas_config.xml".
	 */
	public static final String AUTHCONFIGFILE_DEFAULT = System.getProperty("user.home") //$NON-NLS-1$
			+ File.separatorChar + "jaas_config.xml"; //$NON-NLS-1$

	public static final String PREF_AUTHHANDLER = "callbackHandler"; //$NON-NLS-1$
	public static final String AUTHHANDLER_DEFAULT = ""; //$NON-NLS-1$

	/*
	 * ILoginContextService provider extension point constants. 
	 */
	public static final String PROP_LOGINCONTEXT_PROVIDERID = "providerId"; //$NON-NLS-1$

	// The name of the configuration which clients should use when creating a
	// LoginContext.
	public static final String PROP_LOGINCONTEXT_CONFIGNAME = "configName"; //$NON-NLS-1$

	public static final String PREF_AUTHCTXPROVIDER = "defaultLoginContextProvider"; //$NON-NLS-1$

	/**
	 * Same string as its key. AuthPlugin publishes it as the providerId property of the
	 * ILoginContextService it registers.
	 */
	public static final String AUTHCTXPROVIDER_DEFAULT = "defaultLoginContextProvider"; //$NON-NLS-1$

	/*
	 * ILoginAdminService provider extension point constants. 
	 */
	public static final String PROP_LOGINADMIN_PROVIDERID = "providerId"; //$NON-NLS-1$

	public static final String PREF_AUTHADMPROVIDER = "defaultLoginAdminProvider"; //$NON-NLS-1$

	/**
	 * AuthPlugin publishes this as the providerId property of the ILoginAdminService it registers.
	 * The key matches the context one, but the two go on different service interfaces.
	 */
	public static final String AUTHADMPROVIDER_DEFAULT = "defaultLoginAdminProvider"; //$NON-NLS-1$

	/*
	 * Login configuration provider extension point constants.
	 */
	public static final String POINT_PROVIDER = PREFIX_PLUGIN
			+ ".loginConfigurationProvider"; //$NON-NLS-1$

	public static final String ATTR_PROVIDER_POINTNAME = "name"; //$NON-NLS-1$

	public static final String ATTR_PROVIDER_ID = "id"; //$NON-NLS-1$
	
	/**
	 * The only element ConfigurationFactory.readProvider accepts. Other elements are logged as a
	 * warning and skipped.
	 */
	public static final String ELEM_PROVIDER = "loginConfigurationProvider"; //$NON-NLS-1$
	
	public static final String ATTR_PROVIDER_NAME = "name"; //$NON-NLS-1$
	
	/**
	 * Passed to createExecutableExtension. The class must be a
	 * javax.security.auth.login.Configuration, or the cast in readProvider throws
	 * ClassCastException, which it does not catch.
	 */
	public static final String ATTR_PROVIDER_CLASS = "class"; //$NON-NLS-1$

	/**
	 * The only child element readConfigurationUrl turns into a URL. Any other child yields null.
	 */
	public static final String ELEM_PROVIDERURL = "loginConfigurationUrl"; //$NON-NLS-1$

	public static final String ATTR_PROVIDERURL_URL = "url"; //$NON-NLS-1$

	/*
	 * External login module extension point constants.
	 */
	public static final String CLASS_MODULE_PROXY = ExtLoginModuleProxy.class.getName();
	
	public static final String OPTION_MODULE_POINT = "modulePoint"; //$NON-NLS-1$

	/*
	 * Single Sign On
	 */
	public static final String CONFIGNAME_DEFAULT = "other"; //$NON-NLS-1$

	public static final String PREF_KEYSTORE_TYPE = "preferredKeystoreType"; //$NON-NLS-1$
	
	public static final String PREF_SSORESETPOLICY = "SSOResetPolicy"; //$NON-NLS-1$
	
	// Defines if SSO is available from the SSO Launcher
	public static final String PREF_SSO_ALLOWED = "ssoAllowed"; //$NON-NLS-1$
	
	// Defines if SSO is enabled by the user when the SSO Launcher is active
	public static final String PREF_SSO_ENABLED = "ssoEnabled"; //$NON-NLS-1$
	
	public static final String SSO_RESET_REQUIRED = "SSO_RESET_REQUIRED"; //$NON-NLS-1$

	public static final String SSO_RESET_STORE_TYPE = "SSO_RESET_STORE_TYPE"; //$NON-NLS-1$

	public static final String SSO_RESET_STORE_URL = "SSO_RESET_STORE_URL"; //$NON-NLS-1$
	
	public static final String SSO_DENY = "Deny"; //$NON-NLS-1$
	
	public static final String SSO_DELETE = "Delete"; //$NON-NLS-1$
			
	public static final String SSO_PROMPT = "Prompt"; //$NON-NLS-1$
			
	// CSRF header name that will contain CSRF token
	public static final String CSRF_TOKEN_HEADER = "rest_csrf_token"; //$NON-NLS-1$
	
	// Expected CSRF expiration date of the token
	public static final String CSRF_TOKEN_EXPIRATION_DATE_HEADER = "csrf_expiration"; //$NON-NLS-1$
	
	public static final String BSS_TOKEN_ENDPOINT = "bsstokenendpoint"; //$NON-NLS-1$
	
	public static final String IS_CSRF_TOKEN_REQUIRED = "iscsrftokenrequired"; //$NON-NLS-1$
	
	public static final String HTTP_PROTOCOL_NUM = "7"; //$NON-NLS-1$
	
	// HTTP POST parameter name that contains logon target
	public static final String TARGET = "TARGET"; //$NON-NLS-1$	
	
	// HTTP POST parameter name that contains relaystate
	public static final String RELAYSTATE = "RelayState"; //$NON-NLS-1$
	
	// Name of the SAMLResponse parameter in HTTP POST
	public static final String SAML_RESPONSE = "SAMLResponse"; //$NON-NLS-1$
	
	// Name of the authentication type
	public static final String SAML_IDP_AUTH_TYPE = "SAML-IdP"; //$NON-NLS-1$
}
