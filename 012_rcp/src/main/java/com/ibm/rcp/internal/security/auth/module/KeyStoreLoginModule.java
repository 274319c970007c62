package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.internal.security.auth.CallbackMessages;
import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.SSOUtils;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.security.auth.KeyStoreCredential;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The keystore login module (extension <code>com.ibm.rcp.security.auth.keystoreLoginModule</code>)
 * of the KS and SSO-KS login configurations. Options: <code>keystoreUrl</code> and
 * <code>keystoreType</code>.
 * <p>
 * The first login asks for a new password twice and creates the user's keystore; a later login
 * asks for the password and opens the keystore with it, so a wrong password is refused. With
 * single sign-on the password comes from the SSO login module (shared state SSO_PASSWORD); a
 * keystore it cannot open is handed to the SSO reset module. As everywhere on the platform, the
 * keystore is protected with the BASE64 form of the password, and that form goes into the
 * KeyStoreCredential that commit adds to the subject.
 */
public class KeyStoreLoginModule implements LoginModule {

	private Subject subject;
	private CallbackHandler handler;
	private Map state;
	private Map options;
	private KeyStoreCredential credential;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.handler = callbackHandler;
		this.state = sharedState;
		this.options = options;
	}

	public boolean login() throws LoginException {
		String type = (String) options.get("keystoreType"); //$NON-NLS-1$
		URL url;
		try {
			url = new URL((String) options.get("keystoreUrl")); //$NON-NLS-1$
		} catch (Exception e) {
			throw new LoginException(MessageAccess.err_url_invalid);
		}
		File file = new File(url.getFile());
		boolean exists = file.isFile();
		String encoded;
		String ssoPassword = (String) state.get(SSOLoginModule.SSO_PASSWORD);
		if (ssoPassword != null) {
			encoded = encode(ssoPassword);
			if (exists && !canOpen(type, file, encoded)) {
				// The SSO reset module decides what happens to a keystore the SSO password cannot
				// open.
				state.put("SSO_RESET_REQUIRED", Boolean.TRUE); //$NON-NLS-1$
				state.put("SSO_RESET_STORE_URL", url); //$NON-NLS-1$
				state.put("SSO_RESET_STORE_TYPE", type); //$NON-NLS-1$
			} else if (!exists) {
				create(type, file, encoded);
			}
		} else {
			encoded = askPassword(type, file, exists);
		}
		credential = new KeyStoreCredential(type, url);
		credential.setKeySpec(new PBEKeySpec(encoded.toCharArray()));
		return true;
	}

	private String askPassword(String type, File file, boolean exists) throws LoginException {
		if (handler == null)
			throw new LoginException(MessageAccess.err_callbackhandler_unavailable);
		PasswordCallback password = new PasswordCallback(exists ? CallbackMessages.info_password_label
				: CallbackMessages.info_enter_password_label, false);
		PasswordCallback confirm = new PasswordCallback(CallbackMessages.info_confirm_password_label, false);
		Callback[] callbacks = new Callback[] {
				new TextOutputCallback(TextOutputCallback.INFORMATION, exists ? CallbackMessages.info_enter_keystore_password
						: CallbackMessages.info_enter_password), password };
		if (!exists)
			callbacks = append(callbacks, confirm);
		if (SSOUtils.isSSOAllowed())
			// The keystore dialog shows the last callback as the "remember" choice when SSO is allowed.
			callbacks = append(callbacks, new ConfirmationCallback(CallbackMessages.info_prompt_label,
					ConfirmationCallback.INFORMATION, ConfirmationCallback.YES_NO_OPTION, ConfirmationCallback.NO));
		try {
			handler.handle(callbacks);
		} catch (IOException e) {
			// A cancel arrives as an IOException caused by CanceledLoginException; the login
			// service looks for it as the cause of the cause.
			LoginException le = new LoginException(e.getLocalizedMessage());
			le.initCause(e);
			throw le;
		} catch (UnsupportedCallbackException e) {
			LoginException le = new LoginException(MessageAccess.err_callbackhandler_unavailable);
			le.initCause(e);
			throw le;
		}
		char[] chars = password.getPassword();
		if (chars == null || chars.length == 0)
			throw new FailedLoginException(MessageAccess.err_password_required);
		if (!exists && !Arrays.equals(chars, confirm.getPassword()))
			throw new FailedLoginException(MessageAccess.err_password_nomatch);
		String encoded = encode(new String(chars));
		password.clearPassword();
		confirm.clearPassword();
		if (!exists)
			create(type, file, encoded);
		else if (!canOpen(type, file, encoded))
			throw new FailedLoginException(MessageAccess.err_login_failure);
		return encoded;
	}

	private static String encode(String password) throws LoginException {
		try {
			return BASE64Encoder.encode(password);
		} catch (IOException e) {
			LoginException le = new LoginException(MessageAccess.err_ks_failed);
			le.initCause(e);
			throw le;
		}
	}

	private static Callback[] append(Callback[] callbacks, Callback callback) {
		Callback[] result = new Callback[callbacks.length + 1];
		System.arraycopy(callbacks, 0, result, 0, callbacks.length);
		result[callbacks.length] = callback;
		return result;
	}

	private static boolean canOpen(String type, File file, String password) throws LoginException {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			KeyStore.getInstance(type).load(in, password.toCharArray());
			return true;
		} catch (IOException e) {
			// A wrong password shows as an IOException of the keystore.
			return false;
		} catch (Exception e) {
			LoginException le = new LoginException(MessageAccess.err_ks_failed);
			le.initCause(e);
			throw le;
		} finally {
			close(in);
		}
	}

	private static void create(String type, File file, String password) throws LoginException {
		OutputStream out = null;
		try {
			KeyStore ks = KeyStore.getInstance(type);
			ks.load(null, password.toCharArray());
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			ks.store(out, password.toCharArray());
		} catch (Exception e) {
			LoginException le = new LoginException(MessageAccess.err_ks_failed);
			le.initCause(e);
			throw le;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	public boolean commit() throws LoginException {
		if (credential == null)
			return false;
		subject.getPrivateCredentials().add(credential);
		return true;
	}

	public boolean abort() throws LoginException {
		credential = null;
		return true;
	}

	public boolean logout() throws LoginException {
		if (credential != null)
			subject.getPrivateCredentials().remove(credential);
		credential = null;
		return true;
	}
}
