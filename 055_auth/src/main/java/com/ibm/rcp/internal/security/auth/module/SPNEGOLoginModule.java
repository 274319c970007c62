package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.AccountsManagerImpl;
import com.ibm.rcp.accounts.internal.auth.module.SingleSignonTokenImpl;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * JAAS login module. login() reads the target server from an AuthProperties public credential and
 * negotiates. commit() replaces the single sign-on token and writes the user name back to the
 * account.
 */
public class SPNEGOLoginModule implements LoginModule {

	public static final String SPN_AUTH_PROPERTY = "SPN"; //$NON-NLS-1$

	private Subject subject = null;

	private AuthProperties authProperties = null;

	private SPNEGO spnego = null;

	public SPNEGOLoginModule() {
		super();
	}

	/**
	 * Initialize this <code>LoginModule</code>.
	 * 
	 * @param mySubject
	 *            the <code>Subject</code> to be authenticated.
	 * 
	 * @param callbackHandler
	 *            the <code>CallbackHandler</code> for communication with the
	 *            end user (prompting for usernames and passwords, for example).
	 * 
	 * @param sharedState
	 *            shared <code>LoginModule</code> state.
	 * 
	 * @param options
	 *            options specified in the login <code>Configuration</code>
	 *            for this particular <code>LoginModule</code>.
	 */
	public void initialize(Subject mySubject, CallbackHandler callbackHandler,
			Map sharedState, Map options) {
		subject = mySubject;
	}

	/**
	 * Authenticate the user via SPNEGO against the configured server and
	 * return <i>true</i> if the authentication succeeded, or <i>false</i> if
	 * it failed.
	 */

	public boolean login() throws LoginException {
		// get auth properties from subject
		Set authCredSet = subject.getPublicCredentials(AuthProperties.class);

		// At least one AuthProperties public credential is required. If there are several, the
		// first in the set's iteration order is used.
		if (authCredSet == null || authCredSet.isEmpty()) {
			throw new LoginException(Messages.AUTH_PROPERTY_ERROR);
		}

		authProperties = (AuthProperties) authCredSet.toArray()[0];


		String server = null;

		String personalizedHome = null;

		String authserver = authProperties.getProperty("authserver");

		if (authserver == null || authserver.equals("")) {
			server = authProperties.getProperty("server");

			personalizedHome = authProperties.getProperty("personalizedHome");
			if (personalizedHome != null && personalizedHome.length() > 0) {
				// anchor must begin with an "/"
				if (!server.endsWith("/")) {
					server += "/";
				}
				server += personalizedHome;
			}
		} else {
			server = authserver;
		}

		// The SPN may be null or empty. SPNEGO then derives it from the server host.
		String kerberosSPN = authProperties.getProperty(SPN_AUTH_PROPERTY);
		spnego = new SPNEGO(server, kerberosSPN);
		return spnego.negotiate();
	}

	/**
	 * Logs out the subject. This method does nothing here.
	 * 
	 * @return always true.
	 */
	public boolean logout() throws LoginException {
		return true;
	}

	/**
	 * Method to abort the authentication process (phase 2).
	 * <p>
	 * 
	 * This method is called if the LoginContext's overall authentication
	 * failed.
	 * 
	 * This method does nothing here
	 * 
	 * @return always true.
	 */
	public boolean abort() throws LoginException {
		return true;
	}

	/**
	 * Method to commit the authentication process (phase 2).
	 * <p>
	 * 
	 * This method is called if the LoginContext's overall authentication
	 * succeeded (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL
	 * LoginModules succeeded).
	 * 
	 * @return always true.
	 */
	public boolean commit() throws LoginException {
		// eliminate previous single signon token if any.
		Iterator iter = subject.getPrivateCredentials(SingleSignonTokenImpl.class).iterator();
		// Only the first existing token is removed before the new one is added.
		if (iter.hasNext()) {
			SingleSignonToken ssoToken = (SingleSignonToken) iter.next();
			// eliminate old SingleSignonToken
			subject.getPrivateCredentials().remove(ssoToken);
		}

		// add to subject
		SingleSignonToken ssoToken = new SingleSignonTokenImpl(null, authProperties);
		subject.getPrivateCredentials().add(ssoToken);

		// set account properties authenticate user name
		authProperties.setProperty("username", spnego.getUserName());
		// commit must follow a login() call that created spnego.
		AccountsManagerImpl mgr = (AccountsManagerImpl) AccountsManagerFactory.getAccountsManager();
		try {
			// The cast and update sit inside the try, so a non-Account AuthProperties or a failed
			// update is ignored and commit still returns true.
			mgr.getCurrentAccountsAdapter().updateAccount((Account) authProperties);
		} catch (Exception e) {
			// do nothing
		}
		return true;
	}
}
