/*
 * Supplies the platform's JAAS LoginContext for the current configuration name, plus the checks
 * that decide whether a login is needed or should stop. getLoginContext builds the context once,
 * attaching the UI callback handler for the configuration when one exists, and reuses it on later
 * calls. shouldLogin reads that context's subject, so getLoginContext must have run first. login
 * and logout keep the platform's logged-in flag in step, and logout also lowers the counter that
 * shouldAbort raises on each call.
 */
package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.SecurePlatformInternal;
import com.ibm.rcp.security.auth.KeyStoreCredential;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.AbstractLoginService;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.security.auth.service.ILoginContextServiceAware;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.Platform;

public class DefaultLoginContextService extends AbstractLoginService implements
		ILoginContextService {

	private static Logger logger = Logger.getLogger(DefaultLoginContextService.class.getPackage().getName());
	String  CLASS_NAME = DefaultLoginContextService.class.getName();
	/**
	 * Created lazily by getLoginContext and reused for the life of this object.
	 */
	private LoginContext loginContext;  
    /**
     * Static, so setShutdownInProgress affects every instance at once.
     */
    private static boolean shutdownInProgress =  false;
	/**
	 * Upper bound used by shouldAbort; it keeps its last value whenever the preference is empty.
	 */
	private int retries = 5;
	
	private final String MAX_PLATFORM_LOGIN_RETRIES = "MAX_PLATFORM_LOGIN_RETRIES";
	
	
	public String getProviderId() {
		return "defaultLoginContextProvider";
	}

	protected CallbackHandler getUiCallbackHandler() {
		String configurationName = SecurePlatform.getConfigurationName();
		CallbackHandler callbackHandler = SecurePlatform
				.getCallbackHandlerService().createByConfigurationName(
						configurationName);
		
		// Handlers that implement ILoginContextServiceAware get a reference back to this service
		// before they are used.
		if( callbackHandler instanceof ILoginContextServiceAware){
			((ILoginContextServiceAware)callbackHandler).setLoginContextService(this);
		}

		return callbackHandler;
	}

	protected boolean shouldLogin() {
		// The keystore type defaults to JCEKS when the com.ibm.rcp.security preference is unset.
		String keystoreType = Platform.getPreferencesService().getString(
				"com.ibm.rcp.security",
				"preferredKeystoreType",
				"JCEKS", null);
		URL keystoreUrlStr = SecurePlatform.getKeyStoreUrl();
		KeyStoreCredential ksCred = new KeyStoreCredential(keystoreType,
				keystoreUrlStr);
		boolean shouldLogin = true;
		Subject sub = loginContext.getSubject();

		// A null subject means nothing has been recorded yet, so login goes ahead.
		if (sub != null) {
			/**
			 * If the subject has at least one principal, don't re-login because
			 * login is idempotent. Ie. don't create a duplicate principal or
			 * credential.
			 */
			if (sub.getPrincipals().size() > 0) {
				shouldLogin = false;
			} else if (sub.getPrivateCredentials().contains(ksCred)) {
				/**
				 * If no principals and a KeyStoreCredential with the same value exists, then don't log in again.
				 */
				shouldLogin = false;
			}
		}

		return shouldLogin;
	}

	private int count =0;
	protected boolean shouldAbort() {
		if(shutdownInProgress)
			return shutdownInProgress;
		
		// Re-read on every call, so a changed preference takes effect at the next check.
		String retriesStr = AuthPlugin.getPreferenceUtility().getPreferenceString(MAX_PLATFORM_LOGIN_RETRIES,"");
		
		if((retriesStr != null)&&(!"".equals(retriesStr))){
			try{
				// Non-numeric values and values below 1 both fall back to 5.
				retries = Integer.valueOf(retriesStr);
				if(retries < 1 )
					retries = 5 ;
			}catch(NumberFormatException e){
				retries = 5 ;
			}
		}
		
		// count is compared before it is incremented. With retries at 5, calls made while count is
		// 0 through 5 return false, and the seventh call, with count at 6, returns true.
		if(retries < count++){
			return true;
		}
		return false;
	}

	public LoginContext getLoginContext() throws LoginException {
		// Once set, the context is never rebuilt, so a later change of configuration name or
		// handler does not reach it.
		if (loginContext == null) {
			try {
				CallbackHandler callbackHandler = getUiCallbackHandler();
				if (callbackHandler == null) {
					// Without a UI handler, the context is built from the configuration name
					// alone.
					loginContext = new LoginContext(getConfigurationName());
				} else {
					loginContext = new LoginContext(getConfigurationName(),
							callbackHandler);
				}

			} catch (Exception e) {
				// Any failure, including an unknown configuration, is logged at SEVERE and
				// rethrown as a LoginException that carries only the original message.
				logger.logp(Level.SEVERE, CLASS_NAME, "getLoginContext",
						MessageAccess.err_def_login_context, e);
				throw new LoginException(e.getLocalizedMessage());
			}
		}
		return loginContext;
	}
	

	public void login() throws LoginException {
		super.login();
		// The flag is set only after super.login returns, so a failed login leaves it unchanged.
		SecurePlatformInternal.getInstance().setLoggedIn(true);
	}
	
	public void logout() throws LoginException {
		// Logging out while not logged in does nothing, so count is lowered only when a logout
		// actually happens, giving shouldAbort one more attempt.
		if(SecurePlatformInternal.getInstance().isLoggedIn()){
			super.logout();
			SecurePlatformInternal.getInstance().setLoggedIn(false);
			count--;
		}
	}

	/**
	 * While set, shouldAbort() reports that login should be aborted.
	 * @param shutdownInProgress
	 */
	public static void setShutdownInProgress(boolean shutdownInProgress) {
		DefaultLoginContextService.shutdownInProgress = shutdownInProgress;
	}
}
