/*
 * Supplies NTLM proxy credentials to Commons HttpClient by prompting the user through a JAAS
 * callback handler, which is fetched lazily from the secure platform's callback handler service
 * under the "HTTP-BASIC" configuration. Calls to getCredentials share two static pieces of state:
 * the handler, which is built once and then reused, and a per-host map of credentials that is used
 * only when the caller passes useCache. Schemes other than NTLM get null back without any prompt.
 */
package com.ibm.rcp.security.auth;

import com.ibm.rcp.security.auth.service.ICallbackHandlerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.eclipse.core.runtime.Platform;

/**
 * The proxy credentials provider is a singleton that asks the user for NTLM
 * credentials and optionally caches them per host.
 */
public class ProxyCredentialsProvider implements CredentialsProvider {
	private static Logger logger = Logger.getLogger(ProxyCredentialsProvider.class.getPackage().getName());
	private static ProxyCredentialsProvider provider = null;
	private static CallbackHandler callbackHandler = null;
	/**
	 * Maps host name to the NTCredentials built for it; it is read and written only when useCache
	 * is true, and nothing here ever removes entries.
	 */
	private static HashMap proxyCredMap = new HashMap();

	/**
	 * Returns the one and only instance of the credentials provider.
	 * 
	 * @return the singleton.
	 */
	public static ProxyCredentialsProvider getInstance() {
		if (provider == null) {
			provider = new ProxyCredentialsProvider();
		}
		return provider;
	}

	/**
	 * Returns the credentials for a specified authentication scheme, hostname and port number.
	 * 
	 * @see org.apache.commons.httpclient.auth.CredentialsProvider#getCredentials(org.apache.commons.httpclient.auth.AuthScheme,java.lang.String,int,boolean)
	 */
	public Credentials getCredentials(AuthScheme scheme, String host, int port, boolean useCache) throws CredentialsNotAvailableException {
		NTCredentials credentials = null;
		if (scheme.getSchemeName().equalsIgnoreCase("NTLM")) {
			// On Windows, while the NTLM exchange is not yet complete, empty user, password and
			// domain are returned without prompting and without touching the cache.
			if ((!scheme.isComplete()) && (Platform.getOS().equals(Platform.OS_WIN32))) {
				return new NTCredentials("", "", host, "");
			}
			else if (useCache) {
				credentials = (NTCredentials)proxyCredMap.get(host);
				if (credentials != null) {
					return credentials;
				}
			}
			// The handler is created on the first prompt only; if creation throws, null is
			// returned and the next call tries again.
			if (callbackHandler == null) {
				// Request default CallbackHandler
				ICallbackHandlerService callbackHandlerService = SecurePlatform
						.getCallbackHandlerService();
				try {
					callbackHandler = callbackHandlerService
							.createByConfigurationName("HTTP-BASIC"); //$NON-NLS-1$
				} catch (Throwable e) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.logp(Level.WARNING,"ProxyCredentialsProvider", "getCredentials", e.getLocalizedMessage(), e);
					}
					// can not get CallbackHandler so no credentials are available
					return null;
				}
			}

			// prepare the callbacks
			ArrayList list = new ArrayList();
			// The responses are read back by position 0 and 1, so the name and password callbacks
			// must stay first and the host text must stay last.
			list.add(new NameCallback("Domain\\Username"));
			list.add(new PasswordCallback("Password", true));
			list.add(new TextOutputCallback(TextOutputCallback.INFORMATION, host));

			// we pass the Callbacks to callbackHandler
			try {
				callbackHandler.handle((Callback[]) list.toArray(new Callback[0]));
			} catch (UnsupportedCallbackException e) {
				throw new CredentialsNotAvailableException(e.getLocalizedMessage());
			} catch (IOException e) {
				throw new CredentialsNotAvailableException(e.getLocalizedMessage());
			}

			// Get the returned responses
			String name = ((NameCallback) list.get(0)).getName();
			char[] password = ((PasswordCallback) list.get(1)).getPassword();
			// A null or empty name or password refuses credentials, so nothing is cached for this
			// host.
			if ((name == null) || (name.equals("")) || (password == null) || (password.length == 0)) {
				throw new CredentialsNotAvailableException();
			} else {
				// "CORP\alice" gives user "alice" and domain "CORP". A forward slash is checked
				// only when there is no backslash, so "a/b\c" gives domain "a/b" and user "c".
				// With neither separator, the domain is empty.
				int indexOf = name.indexOf("\\");
				if (indexOf == -1) {
					indexOf = name.indexOf("/");
				}
				if (indexOf != -1) {
					credentials = new NTCredentials(name.substring(indexOf + 1), new String(password), host, name.substring(0, indexOf));
				} else {
					credentials = new NTCredentials(name, new String(password), host, "");
				}
				if (useCache) {
					// Only a completed prompt is stored, so a later cached call for this host
					// returns it without asking again.
					proxyCredMap.put(host, credentials);
				}
			}
		}
		return credentials;
	}
}
