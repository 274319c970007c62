package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.CallbackMessages;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.ConnectionBypass;
import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.internal.security.auth.token.SAML;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The login module of the "HTTP" accounts (module point com.ibm.rcp.accounts.httpBasicLoginModule):
 * it logs in to the account's authentication server (else its server) with HTTP basic
 * authentication, with the user name of the account and the password that the reader module
 * found, else with those that the callback handler asks for, and once more through the handler
 * when the stored ones are refused. When the account stands in for an identity provider of
 * other accounts (the subject holds their account) and the page of the login holds a SAML
 * response, that token goes into the subject and its form's action onto the other account, as
 * the SAML identity provider module does.
 */
public class HttpBasicLoginModule implements LoginModule {

	private static final String CLAZZ_NAME = HttpBasicLoginModule.class.getName();

	private static final Pattern SAML_INPUT = Pattern.compile("<input[^>]*name=[\"']?SAMLResponse[\"']?[^>]*>", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private static final Pattern VALUE = Pattern.compile("value=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private static final Pattern FORM_ACTION = Pattern.compile("<form[^>]*action=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private Logger logger = AccountsPlugin.getLogger();

	private Subject subject;

	private CallbackHandler callbackHandler;

	private Map sharedState;

	private AuthProperties authProperties;

	private String username;

	private String credentialId;

	private PBEKeyCredential cred;

	private boolean persistCredentials;

	private SAMLTokenImpl2 samlSSOToken2;

	private SAMLTokenImpl samlSSOToken;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
	}

	public boolean login() throws LoginException {
		logger.entering(CLAZZ_NAME, "login"); //$NON-NLS-1$
		persistCredentials = false;
		cred = null;
		samlSSOToken = null;
		samlSSOToken2 = null;
		try {
			Set pubSet = subject.getPublicCredentials(AuthProperties.class);
			if (pubSet == null || pubSet.size() != 1) {
				logger.logp(Level.WARNING, CLAZZ_NAME, "login", Messages.ERROR_PUBSET_EMPTY); //$NON-NLS-1$
				return false;
			}
			authProperties = (AuthProperties) pubSet.iterator().next();
			username = authProperties.getProperty("username"); //$NON-NLS-1$
			credentialId = authProperties.getProperty("credentialid"); //$NON-NLS-1$
			String authServer = authProperties.getProperty("authserver"); //$NON-NLS-1$
			URL url = new URL(authServer != null && authServer.length() > 0 ? authServer : authProperties.getProperty("server")); //$NON-NLS-1$

			boolean stored = false;
			for (Iterator it = subject.getPrivateCredentials(PBEKeyCredential.class).iterator(); it.hasNext();) {
				PBEKeyCredential element = (PBEKeyCredential) it.next();
				if (element.getAlias().equals(credentialId)) {
					cred = element;
					stored = element.getKeySpec() != null && username != null;
				}
			}
			if (!stored) {
				handleCallbacks(url);
			}
			if (!authenticate(url)) {
				if (!stored) {
					throw new LoginException(Messages.Invalid_Credentials);
				}
				// the stored credentials were refused: ask once
				handleCallbacks(url);
				if (!authenticate(url)) {
					throw new LoginException(Messages.Invalid_Credentials);
				}
			}
		} catch (LoginException e) {
			logger.throwing(CLAZZ_NAME, "login", e); //$NON-NLS-1$
			throw e;
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "login", Messages.Login_Failure, t); //$NON-NLS-1$
			LoginException le = new LoginException(Messages.Login_Failure);
			le.initCause(t);
			throw le;
		}
		logger.exiting(CLAZZ_NAME, "login", Boolean.TRUE); //$NON-NLS-1$
		return true;
	}

	/**
	 * Asks the callback handler for the user name and password, in the order of the form login
	 * modules: name, password, save confirmation, host, help text.
	 */
	private void handleCallbacks(URL url) throws Exception {
		if (callbackHandler == null) {
			throw new LoginException(Messages.Callback_Handler_Not_Found);
		}
		NameCallback name = new NameCallback(CallbackMessages.Username);
		name.setName(username);
		PasswordCallback password = new PasswordCallback(CallbackMessages.Password, true);
		ConfirmationCallback save = new ConfirmationCallback(CallbackMessages.Save_Message, ConfirmationCallback.INFORMATION,
				ConfirmationCallback.YES_NO_OPTION, ConfirmationCallback.YES);
		callbackHandler.handle(new Callback[] { name, password, save, new TextOutputCallback(TextOutputCallback.INFORMATION, url.getHost()),
				new OutputCallback(authProperties.getProperty("AccountLoginHelpText")) }); //$NON-NLS-1$
		username = name.getName();
		if (username == null || username.length() == 0) {
			throw new LoginException(Messages.Blank_Username);
		}
		if (cred == null) {
			cred = new PBEKeyCredential(credentialId);
		}
		cred.setKeySpec(new PBEKeySpec(password.getPassword() == null ? new char[0] : password.getPassword()));
		persistCredentials = save.getSelectedIndex() == ConfirmationCallback.YES;
	}

	/**
	 * @return whether the server took the credentials (answered other than 401 or 403 and no error)
	 */
	private boolean authenticate(URL url) throws Exception {
		String basic = username + ":" + new String(cred.getKeySpec().getPassword()); //$NON-NLS-1$
		// the account's own credentials go on this request: the platform adds none and answers no
		// challenge of it
		ConnectionBypass.set(Boolean.TRUE);
		try {
			URLConnection connection = Utils.getDefaultConnection(url);
			connection.setRequestProperty("Authorization", "Basic " //$NON-NLS-1$ //$NON-NLS-2$
					+ Base64.getEncoder().encodeToString(basic.getBytes(StandardCharsets.UTF_8)));
			int code = Utils.getResponseCode(url, connection);
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
				Utils.disconnect(url, connection);
				return false;
			}
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				Utils.disconnect(url, connection);
				throw new LoginException(Messages.Login_Failure + " (" + code + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Set slaves = subject.getPublicCredentials(AuthProperties[].class);
			if (code == HttpURLConnection.HTTP_OK && slaves.size() == 1) {
				AuthProperties slave = ((AuthProperties[]) slaves.iterator().next())[0];
				String page = Utils.readEntireStream(connection);
				Matcher input = SAML_INPUT.matcher(page);
				Matcher value = input.find() ? VALUE.matcher(input.group()) : null;
				if (slave != null && value != null && value.find()) {
					samlSSOToken2 = new SAMLTokenImpl2(value.group(1), authProperties);
					samlSSOToken = new SAMLTokenImpl(value.group(1), authProperties);
					Matcher action = FORM_ACTION.matcher(page);
					if (action.find()) {
						slave.setProperty("action", action.group(1)); //$NON-NLS-1$
					}
				}
			}
			Utils.disconnect(url, connection);
			return true;
		} finally {
			ConnectionBypass.remove();
		}
	}

	public boolean commit() throws LoginException {
		if (cred == null) {
			return false; // login found no account and ignored this module
		}
		Utils.removePrivateCredentials(subject, PBEKeyCredential.class);
		subject.getPrivateCredentials().add(cred);
		authProperties.setProperty("last_authentication", String.valueOf(System.currentTimeMillis()), false); //$NON-NLS-1$
		authProperties.setProperty("username", username); //$NON-NLS-1$
		if (samlSSOToken2 != null) {
			for (Iterator it = subject.getPrivateCredentials(SingleSignonToken2.class).iterator(); it.hasNext();) {
				SingleSignonToken2 token = (SingleSignonToken2) it.next();
				if (token.getTokenObject(SAML.class) != null) {
					subject.getPrivateCredentials().remove(token);
				}
			}
			Utils.removePrivateCredentials(subject, SAMLTokenImpl.class);
			subject.getPrivateCredentials().add(samlSSOToken2);
			subject.getPrivateCredentials().add(samlSSOToken);
		}
		if (persistCredentials) {
			Utils.addCredentialToSharedState(sharedState, credentialId);
			Utils.updateAccountDirect(authProperties);
		}
		return true;
	}

	public boolean abort() throws LoginException {
		return logout();
	}

	public boolean logout() throws LoginException {
		if (samlSSOToken2 != null) {
			subject.getPrivateCredentials().remove(samlSSOToken2);
			subject.getPrivateCredentials().remove(samlSSOToken);
			samlSSOToken2 = null;
			samlSSOToken = null;
		}
		return true;
	}
}
