/*
 * Runs an HTTP SPNEGO handshake against one server URL. negotiate sends an unauthenticated GET.
 * When the server answers 401 with a bare Negotiate challenge, performSecondHandshake sends a
 * token from SPNEGOWin32Auth, and performNegotiate keeps exchanging tokens while further 401
 * challenges arrive. One GetMethod in the method field is reused across all rounds, with its
 * Authorization header replaced each time, so these calls must run in that order on one instance.
 * On an accepted response all response headers go to the JVM-wide CookieHandler, and failures
 * surface as LoginException with a localized message.
 */
package com.ibm.rcp.internal.security.auth.module;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

public class SPNEGO {

	private final static String CLASSNAME = SPNEGO.class.getName();

	private final static Logger logger = Logger
			.getLogger("com.ibm.rcp.security.auth.spnego"); //$NON-NLS-1$

	private static final String RESP_AUTH_HEADER = "www-authenticate"; //$NON-NLS-1$

	private static final String REQ_AUTH_HEADER = "Authorization"; //$NON-NLS-1$

	private String server = ""; //$NON-NLS-1$

	private String kerberosSPN = ""; //$NON-NLS-1$

	private HttpClient client = null;

	/**
	 * Created in negotiate and reused by both later handshakes, so it must exist before
	 * performSecondHandshake or performNegotiate runs.
	 */
	private GetMethod method = null;

	private SPNEGOWin32Auth spnegoAuth = new SPNEGOWin32Auth();

	/**
	 * s is the full server URL and spn an optional service principal name; a null or empty spn
	 * makes the token be derived from the URL host instead.
	 */
	public SPNEGO(String s, String spn) {
		server = s;
		kerberosSPN = spn;
		client = new HttpClient();
	}

	public String getUserName() {
		return spnegoAuth.getUserName();
	}

	public boolean negotiate() throws LoginException {

		logger.entering(CLASSNAME, "negotiate"); //$NON-NLS-1$

		/* Check the server URL for correctness */
		try {
			// Only http and https URLs pass. Any other protocol, or an unparsable string, becomes
			// a LoginException before any network call.
			URL url = new URL(this.server);

			String protocol = url.getProtocol();

			if (!"http".equalsIgnoreCase(protocol) //$NON-NLS-1$
					&& !"https".equalsIgnoreCase(protocol)) { //$NON-NLS-1$
				LoginException le = new LoginException(Messages.PROTOCOL_ERROR);
				logger.throwing(CLASSNAME, "negotiate", le); //$NON-NLS-1$
				throw le;
			}
		} catch (MalformedURLException e) {
			LoginException le = new LoginException(Messages.MALFORMED_URL_ERROR);
			le.initCause(e);
			logger.throwing(CLASSNAME, "negotiate", le); //$NON-NLS-1$
			throw le;
		}

		method = new GetMethod(server);
		try {
			logger.logp(Level.FINEST, CLASSNAME, "negotiate",
					"performing first handshake during negotiation");

			// Check the HTTP status code in the server response
			int statusCode = client.executeMethod(method);
			// A 200 on the unauthenticated request means the server already accepts the client, so
			// cookies are stored and no token is sent.
			if (statusCode == 200) {
				processCookies();
				// Release returns current connection to POOL or closes socket
				method.releaseConnection();

				logger.exiting(CLASSNAME, "negotiate", "true");
				return true;
			} else if (statusCode != 401) {
				method.releaseConnection();
				LoginException le = new LoginException(Messages.INVALID_HTTP_RESP_ERROR);
				logger.throwing(CLASSNAME, "negotiate", le); //$NON-NLS-1$
				throw le;
			}

			/* Parse the headers to find a "Negotiate" entry */
			boolean found = false;
			Header[] headers = method.getResponseHeaders();

			if (headers != null) {
				for (int i = 0; i < headers.length; i++) {
					// The challenge value must be exactly Negotiate, ignoring case. A value with a
					// token after the word does not match and leads to the unsupported-server
					// error.
					if (RESP_AUTH_HEADER.equalsIgnoreCase(headers[i].getName())
							&& "Negotiate".equalsIgnoreCase(headers[i].getValue())) { //$NON-NLS-1$
						found = true;
						break;
					}
				}
			}

			if (!found) {
				method.releaseConnection();
				LoginException le = new LoginException(Messages.SERVER_NOT_SUPPORT_ERROR);
				logger.throwing(CLASSNAME, "negotiate", le); //$NON-NLS-1$
				throw le;
			}

		} catch (HttpException e) {
			// HttpException only thrown for protocol errors.
			method.releaseConnection();
			LoginException le = new LoginException(Messages.HTTP_ERROR);
			le.initCause(e);

			logger.throwing(CLASSNAME, "negotiate", le); //$NON-NLS-1$
			throw le;
		} catch (IOException e) {
			method.releaseConnection();
			LoginException le = new LoginException(Messages.CONNECTION_ERROR);
			le.initCause(e);

			logger.throwing(CLASSNAME, "negotiate", le); //$NON-NLS-1$
			throw le;
		}

		// Begin a Negotiate
		boolean result = performSecondHandshake();
		logger.exiting(CLASSNAME, "negotiate", result); //$NON-NLS-1$
		return result;
	}

	private boolean performSecondHandshake() throws LoginException {
		logger.entering(CLASSNAME, "performSecondHandshake"); //$NON-NLS-1$

		String securityToken = "";
		String base64EncKrbToken = "";
		// An explicit SPN wins; otherwise one is built from the server URL host and the Windows
		// domain.
		if (kerberosSPN != null && kerberosSPN.length() != 0) {
			base64EncKrbToken = spnegoAuth.retrieveSecurityTokenBySPN(kerberosSPN);
		} else {
			base64EncKrbToken = spnegoAuth.retrieveSecurityTokenByServer(server);
		}

		// Negotiate the Kerberos token with the server.

		if (method.getRequestHeader(REQ_AUTH_HEADER) != null) {
			// The header is replaced rather than added, so the reused request never carries two
			// Authorization headers.
			method.removeRequestHeader(REQ_AUTH_HEADER);
		}
		method.addRequestHeader(REQ_AUTH_HEADER, "Negotiate " + base64EncKrbToken); //$NON-NLS-1$
		// Turning off the client's own authentication handling and redirect following lets the raw
		// 401 or 3xx status reach checkStatus.
		method.setDoAuthentication(false);
		method.setFollowRedirects(false);
		try {
			logger.logp(Level.FINEST, CLASSNAME, "performSecondHandshake",
					"performing second handshake during negotiation");
			int statusCode = client.executeMethod(method);
			// A 401 with a www-authenticate header starts further rounds. A 401 without one, or
			// any other rejected status, fails with the response body as the message, or the
			// generic SPNEGO failure text when the body is null.
			if (!checkStatus(statusCode)) {
				if (statusCode == 401) {
					// Server challenged us with a Negotiate (more than 1 Krb5
					// round)
					Header newChallenge = method.getResponseHeader(RESP_AUTH_HEADER);

					if (newChallenge != null) {
						// Resetting the flag lets performNegotiate keep looping on later 401
						// challenges.
						spnegoAuth.isNegotiateComplete = SPNEGOWin32Auth.FALSE;

						boolean result = performNegotiate(newChallenge.getValue());
						logger.exiting(CLASSNAME, "performSecondHandshake", result); //$NON-NLS-1$
						return result;
					}
				}
				String responseBody = method.getResponseBodyAsString();
				if (responseBody == null)
					responseBody = Messages.SPNEGO_FAILED;
				LoginException le = new LoginException(responseBody);
				logger.throwing(CLASSNAME, "performSecondHandshake", le); //$NON-NLS-1$
				throw le;
			} else {
				// Get cookies from response's header and pass back to
				// application.
				processCookies();
				method.releaseConnection();
				logger.exiting(CLASSNAME, "performSecondHandshake", "true");
				return true;
			}
		} catch (HttpException e) {
			// HttpException only thrown for protocol errors.
			method.releaseConnection();
			LoginException le = new LoginException(Messages.HTTP_ERROR);
			le.initCause(e);

			logger.throwing(CLASSNAME, "performSecondHandshake", le); //$NON-NLS-1$
			throw le;
		} catch (IOException e) {
			method.releaseConnection();
			LoginException le = new LoginException(Messages.CONNECTION_ERROR);
			le.initCause(e);

			logger.throwing(CLASSNAME, "performSecondHandshake", le); //$NON-NLS-1$
			throw le;
		} catch (Throwable t) {
			// The connection is released on every failure path. A LoginException from the rounds
			// above is rethrown unchanged, while any other unexpected error is logged and turned
			// into a false result.
			method.releaseConnection();
			if (t instanceof LoginException)
				throw (LoginException) t;
			logger.logp(Level.SEVERE, CLASSNAME, "performSecondHandshake",
					Messages.UNEXP_ERROR, t);
			logger.exiting(CLASSNAME, "performSecondHandshake", "false");
			return false;
		}
	}

	/**
	 * s is a whole www-authenticate value. The method calls itself once per extra round, so call
	 * depth grows with the number of server challenges.
	 */
	private boolean performNegotiate(String s) throws LoginException {

		logger.entering(CLASSNAME, "performNegotiate"); //$NON-NLS-1$

		// get negotiate token from the www-authenticate header. If more than 1
		// continuations, use the last token.
		if (s != null && s.length() > 0) {
			// Keeps the last space-separated word, so for the value "Negotiate abc" the token is
			// abc. A string of only spaces has no words, so s itself is used.
			StringTokenizer st = new StringTokenizer(s, " "); //$NON-NLS-1$
			String negoToken = null;
			while (st.hasMoreElements()) {
				negoToken = st.nextToken();
			}
			if (negoToken == null)
				negoToken = s;

			// perform negotiation by calling native method
			String base64EncKrbToken = spnegoAuth.negotiateToken(negoToken);

			// Negotiate the Kerberos token with the server.
			if (method.getRequestHeader(REQ_AUTH_HEADER) != null) {
				method.removeRequestHeader(REQ_AUTH_HEADER);
			}
			method.addRequestHeader(REQ_AUTH_HEADER, "Negotiate " + base64EncKrbToken); //$NON-NLS-1$
			try {
				int statusCode = client.executeMethod(method);
				if (!checkStatus(statusCode)) {
					// negotiate hasn't completed
					if (statusCode == 401
							&& spnegoAuth.isNegotiateComplete.equals(SPNEGOWin32Auth.FALSE)) {
						// Check for a new challenge.
						Header[] headers = method.getResponseHeaders();
						// Another challenge is looked for only on a 401 while the flag still
						// equals FALSE.
						String newNego = null;
						if (headers != null) {
							for (int i = 0; i < headers.length; i++) {
								if (RESP_AUTH_HEADER.equalsIgnoreCase(headers[i].getName())) {
									String value = headers[i].getValue();
									// Values no longer than the nine characters of Negotiate carry
									// no token and are skipped, so a bare challenge ends the
									// rounds with an error.
									if (value != null && value.length() > "Negotiate".length()) {
										newNego = value;
										break;
									}
								}
							}
						}
						// we received a new challenge, keep on negotiating
						if (newNego != null) {
							boolean result = performNegotiate(newNego);
							logger.exiting(CLASSNAME, "performNegotiate", result); //$NON-NLS-1$
							return result;
						}
					}
					String responseBody = method.getResponseBodyAsString();
					if (responseBody == null)
						responseBody = Messages.SPNEGO_FAILED;
					LoginException le = new LoginException(responseBody);
					logger.throwing(CLASSNAME, "performNegotiate", le);
					throw le;
				} else {
					// negotiation successful
					// Get cookies from response's header and pass back to
					// application.
					processCookies();
					logger.exiting(CLASSNAME, "performNegotiate", "true");
					return true;
				}
			} catch (HttpException e) {
				LoginException le = new LoginException(Messages.HTTP_ERROR);
				le.initCause(e);

				logger.throwing(CLASSNAME, "performNegotiate", le); //$NON-NLS-1$
				throw le;
			} catch (IOException e) {
				LoginException le = new LoginException(Messages.CONNECTION_ERROR);
				le.initCause(e);

				logger.throwing(CLASSNAME, "performNegotiate", le); //$NON-NLS-1$
				throw le;
			} finally {
				// Runs on success, failure and after a nested round returns, so each round frees
				// its connection.
				method.releaseConnection();
			}
		} else {
			// A null or empty challenge value cannot be negotiated and fails at once.
			LoginException le = new LoginException(Messages.SPNEGO_NEGOTIATE_ERROR);
			logger.exiting(CLASSNAME, "performNegotiate");
			throw le;
		}
	}

	/**
	 * Treats 200-207 and 300-307 as success; for example, 204 gives true and 401 gives false.
	 * Because redirects are not followed, a 302 after the token counts as a completed login.
	 */
	private boolean checkStatus(int statusCode) {
		if (statusCode >= 200 && statusCode <= 207)
			return true;
		if (statusCode >= 300 && statusCode <= 307)
			return true;

		return false;
	}

	/*
	 * Gets cookies found in method and save it into internal cookie store.
	 */
	private void processCookies() {
		// Groups every response header by name into lists of their string forms, the map shape
		// CookieHandler.put takes, and hands them over under the request URI.
		try {
			Header[] headers = method.getResponseHeaders();
			Map headerMap = new HashMap();
			for (int i = 0; i < headers.length; ++i) {
				Header header = headers[i];
				List values = (List) headerMap.get(header.getName());
				if (values == null) {
					values = new ArrayList();
					headerMap.put(header.getName(), values);
				}
				values.add(header.toString());
			}
			URI uri = new URI(method.getURI().toString());
			CookieHandler.getDefault().put(uri, headerMap);

		} catch (Throwable t) {
			// Cookie storage is best effort. Any failure, including no default CookieHandler being
			// installed, is logged and does not fail the login.
			logger.logp(Level.SEVERE, CLASSNAME, "processCookies",
					Messages.UNEXP_ERROR, t);
		}
	}
}
