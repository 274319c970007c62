package com.ibm.rcp.security.auth;

import com.ibm.rcp.internal.security.auth.SecurePlatformInternal;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.login.LoginException;

/**
 * Utility class to access the state of the secure platform
 *
 */
public class SecurePlatform {

	/**
	 * Test whether or not secure platform is enabled.
	 * 
	 * @return true if the secure platform is enabled, false otherwise.
	 */
	public static boolean isEnabled() {
		// Each method here only forwards to SecurePlatformInternal.getInstance(), so this class
		// keeps no state of its own and every answer comes from that internal object.
		return SecurePlatformInternal.getInstance().isEnabled();
	}

	/**
	 * Enable or disable secure platform at runtime.
	 */
	public static void setEnabled(boolean enabled) {
		// Changes the flag held by the internal object, so later isEnabled() calls through this
		// class report the new value.
		SecurePlatformInternal.getInstance().setEnabled(enabled);
	}	
	
	/**
	 * Returns the name of the login <i>Configuration</i> used by the secure platform.
	 *
	 * @return A String containing the configuration name.
	 */
	public static String getConfigurationName() {
		return SecurePlatformInternal.getInstance().getConfigurationName();
	}

	/**
	 * Returns the service component which implements the ILoginContextService interface. 
	 */
	public static ILoginContextService getLoginContext() {
		return  SecurePlatformInternal.getInstance().getLoginContext();
	}
	
	/**
	 * Returns the service component which implements the ICallbackHandlerService interface. This
	 * component provides access to the configured CallbackHandler. 
	 */
	public static ICallbackHandlerService getCallbackHandlerService() {
		return SecurePlatformInternal.getInstance().getCallbackHandlerService();
	}
	
	/**
	 * Loads the KeyStore and returns the KeyStore object.
	 */
	public static KeyStore getKeyStore() throws KeyStoreException, LoginException{
		// Both checked exceptions come from the internal call; this method adds no handling of its
		// own.
		return SecurePlatformInternal.getInstance().getKeyStore();
	}
	
	/**
	 * @return the URL for the location for the keystore file
	 */
	public static URL getKeyStoreUrl(){
		return SecurePlatformInternal.getInstance().getKeyStoreUrl();
	}
	
	/**
	 * @return  the secure platforms password specification
	 * @throws LoginException if an error occurs while obtaining the PBESpec 
	 */
	public static PBEKeySpec getPBEKeySpec() throws LoginException{
		// A PBEKeySpec holds the password as a char array; a caller that is done with it can wipe
		// it with clearPassword().
		return SecurePlatformInternal.getInstance().getPBEKeySpec();
	}
	
	/**
	 * check if the user is logged in as an authenticated user
	 */
	public static boolean isLoggedIn(){
		// Delegates like the other accessors; there is no local caching of the login state.
		return SecurePlatformInternal.getInstance().isLoggedIn();
	}

	
	/**
	 * Don't create instances of this class. Use the static methods.
	 */
	private SecurePlatform() {
		// Dont create instances of this class
	}
}
