/*
 * Runs as a JAAS login step that only acts when the shared state carries SSO_RESET_REQUIRED. It
 * then reads a reset policy from preferences and does one of three things: it blocks the login, it
 * replaces the keystore file with an empty one, or it asks the user through the callback handler
 * to choose between those two. initialize must run first, because login reads the shared state map
 * and the handler that initialize stores. The keystore URL, password and type are read from the
 * same shared state, so an earlier module must have put them there. commit, abort and logout do
 * nothing and return true.
 */
package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.security.auth.login.CanceledLoginException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The SSOResetLoginModule is a JAAS LoginModule used to 
 * perform housekeeping when the LLSSO KeyStore password is reset.
 * Replaces the physical KeyStore file that is no longer accessible with an empty one.
 */
public class SSOResetLoginModule implements LoginModule {

	/**
	 * Stored by initialize and may be null; in performDeny a null handler shows up as a
	 * NullPointerException, which is turned into a LoginException.
	 */
	private CallbackHandler handler;
	private Map state;
	
	public static final String Key = "SSO_RESET_POLICY";
	
	/**
	 * Constructor
	 */
	public SSOResetLoginModule() {
		
	}
	
	/** (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
	 */
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map sharedState, Map options) {
		state = sharedState;
		handler = callbackHandler;
	}

	/** 
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#login()
	 * @return true if no reset is required, or the Delete or Prompt policy is configured.  False otherwise.
	 */
	public boolean login() throws LoginException {

		// Only the presence of the key is checked, not its value; without it nothing needs
		// resetting and this module lets the login go on.
		if( ! state.containsKey("SSO_RESET_REQUIRED") ) {
			return true;
		}
		
		// The policy names are matched case-insensitively, so "delete" and "DELETE" both take the
		// Delete branch.
		String pref = getPolicyPref();
		
		if( "Deny".equalsIgnoreCase(pref) ) {
			// performDeny only stops the login when the handler throws; if the handler returns
			// normally, control falls through to return false.
			performDeny();
		} else if( "Delete".equalsIgnoreCase(pref) ) {
			deleteAndRenewKS();
			return true;
		} else if( "Prompt".equalsIgnoreCase(pref) ) {
			performPrompt();
			return true;
		}

		// Reached for Deny when no exception was thrown, and for any policy text other than the
		// three known names.
		return false;
	}

	/**
     * Block the login from proceeding.
     * 
     * @throws LoginException
     */
	private void performDeny() throws LoginException {
		// The ERROR-level message is paired with an INFORMATION callback whose text is the policy
		// name, so the handler can tell which policy produced the message.
		final TextOutputCallback info = new TextOutputCallback(
				TextOutputCallback.ERROR, MessageAccess.info_SSOReset_deny);
		final TextOutputCallback action = new TextOutputCallback( TextOutputCallback.INFORMATION, "Deny" );
		try {
			handler.handle(new Callback[]{info, action});
		} catch(NullPointerException exc) {
			throw new LoginException(MessageAccess.info_SSOReset_deny);
		} catch (IOException e) {
			// An IOException that wraps a LoginException is unwrapped, so the caller sees the
			// handler's own login failure; any other cause is wrapped in a new LoginException.
			if( e.getCause() instanceof LoginException ) {
				throw (LoginException)e.getCause();
			}
			LoginException le = new LoginException();
			le.initCause(e);
			throw le;
		} catch (UnsupportedCallbackException e) {
			LoginException le = new LoginException();
			le.initCause(e);
			throw le;
		}
	}

	private void deleteAndRenewKS() throws LoginException {
		
		// All three values come from the shared state. Without a URL nothing is deleted or
		// created. A missing password or type fails inside the try below and surfaces as a
		// LoginException.
		URL keystoreUrl = (URL)state.get("SSO_RESET_STORE_URL");
		String pswd = (String)state.get("SSO_PASSWORD");
		String type = (String)state.get("SSO_RESET_STORE_TYPE");
		
		if( keystoreUrl != null  ) {
			//Remove the existing file.
			File ksFile = new File(keystoreUrl.getFile());
			// Only a regular file is removed; if a directory sits at that path, the
			// FileOutputStream below fails and the catch turns that into a LoginException.
			if( ksFile.exists() && ksFile.isFile() ) {
				ksFile.delete();
			}
			/**
             * Create an empty keystore.
             */
			FileOutputStream out = null;
			KeyStore p12 = null;
			try {
				// The empty store is initialized with the raw password but saved with the Base64
				// encoding of it as the store password, so anything that later opens this file
				// must use the encoded form.
				String salt = BASE64Encoder.encode(pswd);			
				final PBEKeySpec keySpec = new PBEKeySpec( salt.toCharArray() );
				p12 = KeyStore.getInstance(type); 
				// Loading from a null stream creates an empty keystore instead of reading one.
				p12.load(null, pswd.toCharArray());
	   			File keystoreFile = new File(keystoreUrl.getFile());
				out = new FileOutputStream(keystoreFile);
				p12.store(out, keySpec.getPassword());
			} catch(Exception exc) {
				LoginException le = new LoginException();
				le.initCause(exc);
				throw le;
			} finally {
				try{
					// Errors from close are swallowed so they cannot replace an exception thrown
					// by the store step.
					if( out != null )out.close(); 
				} catch(Throwable t){}
			}
		}
		
	}
	
	
	private void performPrompt() throws LoginException {
		
		final TextOutputCallback info = new TextOutputCallback(
				TextOutputCallback.ERROR, MessageAccess.info_SSOReset_prompt);
		final TextOutputCallback action = new TextOutputCallback( TextOutputCallback.INFORMATION,
				"Prompt" );
		// The order matters: index 0 is Deny and index 1 is Delete, matching the switch below. The
		// default selection is 0 and only one choice may be selected.
		String[] choices = {"Deny", "Delete"};
		final ChoiceCallback choice = new ChoiceCallback(MessageAccess.info_SSOReset_choices, choices, 0, false);

		try {
			handler.handle(new Callback[]{info,action,choice}); 
		} catch (IOException e) {
			if( e.getCause() instanceof LoginException ) {
				throw (LoginException)e.getCause();
			}
			LoginException le = new LoginException();
			le.initCause(e);
			throw le;
		} catch (UnsupportedCallbackException e) {
			LoginException le = new LoginException();
			le.initCause(e);
			throw le;
		}
		
		int[] sels = choice.getSelectedIndexes();
		
		// With no selection, or more than one, nothing changes and login still returns true.
		if( sels == null || sels.length != 1 ) {
			return;
		}
		
		switch(sels[0]) {
		case 0: 
			// Choosing Deny here cancels the login with CanceledLoginException instead of showing
			// the deny message.
			throw new CanceledLoginException("canceled");
		case 1: 
			deleteAndRenewKS();
			break;
		default:
			break;
		}
		
	}

	/** (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#logout()
	 */
	public boolean logout() throws LoginException {
		return true;
	}

	/** (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#abort()
	 */
	public boolean abort() throws LoginException {
		return true;
	}

	/** (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#commit()
	 */
	public boolean commit() throws LoginException {
		return true;
	}

	private String getPolicyPref() {
		
		// The auth plugin's own preference wins. If it is unset or empty, the
		// com.ibm.rcp.security.auth.ui preference node is tried next.
		String pref = AuthPlugin.getPreferenceUtility().getPreferenceString("SSOResetPolicy", null);
		if( pref == null || pref.length() == 0 ) {
			PreferenceUtility prefService = new PreferenceUtility("com.ibm.rcp.security.auth.ui");
			pref = prefService.getPreferenceString("SSOResetPolicy", null);
		}
		//Defaults to Deny
		if( pref == null || pref.length() == 0 ) {
			pref = "Deny";
		}
		return pref;
	}
	
}
