/*
 * Handles a SAML sign-on request by reading eleven callbacks in fixed positions and setting up a
 * SAMLAuthenticator for the URL in callback 0. It runs the authenticator and waits for it, then
 * writes the token, action URL, username and persist choice back into those callbacks. The login
 * context service is only stored and returned here.
 */
package com.ibm.rcp.internal.security.auth.dialog;

import com.ibm.rcp.accounts.internal.auth.module.Utils;
import com.ibm.rcp.internal.security.auth.CredCallback;
import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.internal.security.auth.samlsso.SAMLAuthenticator;
import com.ibm.rcp.internal.security.auth.samlsso.SAMLAuthenticator.SAMLAuthRequestor;
import com.ibm.rcp.internal.security.auth.samlsso.SAMLAuthenticator.SAMLIdPAuthType;
import com.ibm.rcp.security.auth.SAMLAuthState;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.security.auth.service.ILoginContextServiceAware;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class SAMLLoginHandler implements CallbackHandler, ILoginContextServiceAware {
	private static final Logger logger = Logger.getLogger(SAMLLoginHandler.class.getPackage().getName());
	private static final String CLAZZ_NAME = SAMLLoginHandler.class.getName();

	private Callback[] callbacks;
	private ILoginContextService loginService;
	
	private final void setCallbacks(Callback[] callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * @return the callbacks
	 */
	protected final Callback[] getCallbacks() {
		return callbacks;
	}

	public final void setLoginContextService(ILoginContextService loginService) {
		this.loginService = loginService;
	}
	
	public final ILoginContextService getLoginContextService() {
		return loginService;
	}
	
	public void handle(Callback[] theCallbacks) throws IOException, UnsupportedCallbackException {
		this.setCallbacks(theCallbacks);
		// Indexes 0 to 10 are read without checks, so a shorter array or a different callback type
		// ends in ArrayIndexOutOfBoundsException or ClassCastException.
		String authUrl = ((TextOutputCallback)getCallbacks()[0]).getMessage();
		TextInputCallback tokenCb = (TextInputCallback) getCallbacks()[1];
		TextInputCallback actionUrlCb = (TextInputCallback) getCallbacks()[2];
		NameCallback usernameCb = (NameCallback) getCallbacks()[3];
		CredCallback passwordCb = (CredCallback) getCallbacks()[4];
		ConfirmationCallback persistCb = (ConfirmationCallback) getCallbacks()[5];
		String loginHelpText = ((OutputCallback)getCallbacks()[6]).getText();
		String customUserNameID = ((OutputCallback)getCallbacks()[7]).getText();
		String customPasswordID = ((OutputCallback)getCallbacks()[8]).getText();
		String customSubmitBtnID = ((OutputCallback)getCallbacks()[9]).getText();
		String idpSecurity = ((OutputCallback)getCallbacks()[10]).getText();
		SAMLAuthenticator sa = null; 
		
		// Example: a null value selects UNKNOW, "TRUE" in any case selects KERBEROS, and any other
		// text, such as "false", selects FORM.
		if(idpSecurity == null) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "unknown idp auth type");
			sa = SAMLAuthenticator.getAuthenticater(authUrl, SAMLAuthRequestor.SERVICE, SAMLIdPAuthType.UNKNOW);
		} else if(Boolean.TRUE.toString().equalsIgnoreCase(idpSecurity)){
			logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "idp auth type: service");
			sa = SAMLAuthenticator.getAuthenticater(authUrl, SAMLAuthRequestor.SERVICE, SAMLIdPAuthType.KERBEROS);
		} else {
			logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "unknown idp auth form");
			sa = SAMLAuthenticator.getAuthenticater(authUrl, SAMLAuthRequestor.SERVICE, SAMLIdPAuthType.FORM);
		}
		sa.setTrustSites(Utils.getTrustedSites());
		sa.setLoginHelpText(loginHelpText);
		sa.setCustomUserNameID(customUserNameID);
		sa.setCustomPasswordID(customPasswordID);
		sa.setCustomSubmitBtnID(customSubmitBtnID);
		
		// A null or empty name is not passed on, so the authenticator keeps whatever username it
		// already has.
		if(usernameCb.getName() != null && !"".equals(usernameCb.getName()))
			sa.setUsername(usernameCb.getName());
		sa.setCred(passwordCb.getCred());
		sa.setSSLEnforced(passwordCb.isSSLEnforced());
		sa.setTrustedSitesEnforced(passwordCb.isTrustedSitesEnforced());
		
		// Holding the lock on sa from the wait through to reading the results means concurrent
		// handle calls that get the same authenticator object run one after another. A state other
		// than STATE_Initialize means an earlier run is still active, so this call waits for it
		// and resets the state before scheduling its own run.
		synchronized (sa) {
			if(!sa.getAuthState().equals(SAMLAuthState.STATE_Initialize)) {
				logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "another authenticator is working, wait for saml..");
				sa.waitForSAML();
				logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "another authenticator work complete, auth state is" + sa.getAuthServer());
				sa.setAuthState(SAMLAuthState.STATE_Initialize);
			}
			
			logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "schedule a new authenticator");
			sa.schedule();
			// The results below are read only after this wait returns.
			sa.waitForSAML();
			logger.logp(Level.FINEST, CLAZZ_NAME, "handle", "authenticator work complete, auth state is" + sa.getAuthServer());
			
			// Pass the saml token and results back through the callbacks.
			tokenCb.setText(sa.getSamlToken());
			actionUrlCb.setText(sa.getActionUrl());
			usernameCb.setName(sa.getUsername());
			
			// The persist callback records YES or NO to match the authenticator's
			// persist-credentials flag.
			if (sa.isPersistCredentials()) {
				persistCb.setSelectedIndex(ConfirmationCallback.YES);
			} else {
				persistCb.setSelectedIndex(ConfirmationCallback.NO);
			}
		}
	}
}
