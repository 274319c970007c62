package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.token.SAML;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.SingleSignonToken;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The second module of the "SAML-IdP" accounts (module point com.ibm.rcp.accounts.HTTPIDPLoginModule):
 * it posts the SAML response that the SAML identity provider module put into the subject to the
 * service of the account that the identity provider signs in (the action of the identity
 * provider's form, else the account's authentication server), with the account's server as the
 * target, and keeps the cookies the service sets as the subject's tokens. For the external
 * browser's proxy account (protocol "8") the browser posts the token itself, from the page of
 * the SAML provider servlet.
 */
public class HTTPIDPLoginModule implements LoginModule {

	private static final String CLAZZ_NAME = HTTPIDPLoginModule.class.getName();

	private Logger logger = AccountsPlugin.getLogger();

	private Subject subject;

	private SingleSignonToken ssoToken;

	private SingleSignonToken2 cookieToken;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
	}

	public boolean login() throws LoginException {
		logger.entering(CLAZZ_NAME, "login"); //$NON-NLS-1$
		ssoToken = null;
		cookieToken = null;
		Set pubSet = subject.getPublicCredentials(AuthProperties.class);
		Set slaves = subject.getPublicCredentials(AuthProperties[].class);
		if (pubSet.size() != 1 || slaves.size() != 1 || ((AuthProperties[]) slaves.iterator().next())[0] == null) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "login", Messages.ERROR_SLAVE_ACCOUNT_EMPTY); //$NON-NLS-1$
			return false;
		}
		AuthProperties authProperties = (AuthProperties) pubSet.iterator().next();
		AuthProperties slave = ((AuthProperties[]) slaves.iterator().next())[0];
		if ("8".equals(slave.getProperty("protocol"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		SAML saml = null;
		for (Iterator it = subject.getPrivateCredentials(SingleSignonToken2.class).iterator(); it.hasNext();) {
			Object token = ((SingleSignonToken2) it.next()).getTokenObject(SAML.class);
			saml = token != null ? (SAML) token : saml;
		}
		try {
			if (saml == null) {
				throw new LoginException(Messages.Login_Failure);
			}
			String action = slave.getProperty("action"); //$NON-NLS-1$
			URL url = new URL(action != null ? action : slave.getProperty("authserver")); //$NON-NLS-1$
			URLConnection connection = Utils.getDefaultConnection(url);
			Utils.setRequestMethodAndRedirects(url, connection, "POST", false); //$NON-NLS-1$
			connection.setDoOutput(true);
			Properties fields = new Properties();
			fields.setProperty(SAML.isSAMLVersion20(saml.getValue()) ? "RelayState" : "TARGET", slave.getProperty("server")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			fields.setProperty("SAMLResponse", saml.getValue()); //$NON-NLS-1$
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "ASCII"); //$NON-NLS-1$
			out.write(Utils.fieldsToRequestString(new StringBuffer(1000), fields).toString());
			out.close();
			int code = Utils.getResponseCode(url, connection);
			Utils.followPostAuthRedirects(connection, url, code);
			if (code >= 400 || Utils.getCookies(slave).isEmpty()) {
				throw new LoginException(Messages.Login_Failure + " (" + code + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			ssoToken = new SingleSignonTokenImpl(null, authProperties, slave);
			cookieToken = new CookieTokenImpl(slave);
		} catch (LoginException e) {
			logger.throwing(CLAZZ_NAME, "login", e); //$NON-NLS-1$
			throw e;
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "login", Messages.Login_Failure, e); //$NON-NLS-1$
			LoginException le = new LoginException(Messages.Login_Failure);
			le.initCause(e);
			throw le;
		}
		logger.exiting(CLAZZ_NAME, "login", Boolean.TRUE); //$NON-NLS-1$
		return true;
	}

	public boolean commit() throws LoginException {
		if (cookieToken != null) {
			Utils.removePrivateCredentials(subject, CookieTokenImpl.class);
			Utils.removePrivateCredentials(subject, SingleSignonTokenImpl.class);
			subject.getPrivateCredentials().add(cookieToken);
			subject.getPrivateCredentials().add(ssoToken);
		}
		return true;
	}

	public boolean abort() throws LoginException {
		return logout();
	}

	public boolean logout() throws LoginException {
		if (cookieToken != null) {
			subject.getPrivateCredentials().remove(cookieToken);
			subject.getPrivateCredentials().remove(ssoToken);
			cookieToken = null;
			ssoToken = null;
		}
		return true;
	}
}
