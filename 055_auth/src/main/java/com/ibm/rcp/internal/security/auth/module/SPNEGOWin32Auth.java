/*
 * Bridges to native Windows security calls in the rcpspnego library to produce SPNEGO tokens for
 * HTTP. A first token comes from initSecurityContext, for an explicit SPN or for one built from
 * the server host and the Windows domain. Later rounds pass the server's decoded challenge to the
 * native negotiateToken. Tokens cross the native boundary as raw bytes and leave as Base64 strings
 * without line breaks. isNegotiateComplete is a string flag that SPNEGO reads and resets between
 * rounds.
 */
package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.internal.util.BASE64Encoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

public class SPNEGOWin32Auth {

	private Logger logger = Logger.getLogger("com.ibm.rcp.security.auth.spnego"); //$NON-NLS-1$

	private native byte[] initSecurityContext(String targetName) throws SPNEGOWin32Exception;

	private native byte[] negotiateToken(byte[] token) throws SPNEGOWin32Exception;

	public native void getDomainName() throws SPNEGOWin32Exception;

	private static final String library = "rcpspnego"; //$NON-NLS-1$

	private String domainName = ""; //$NON-NLS-1$

	private String userID = ""; //$NON-NLS-1$

	/**
	 * SPNEGO compares this with equals against FALSE, so it should hold one of the two string
	 * constants.
	 */
	protected String isNegotiateComplete = FALSE;

	protected static final String TRUE = "true"; //$NON-NLS-1$

	protected static final String FALSE = "false";//$NON-NLS-1$

	public SPNEGOWin32Auth() {
		// Runs in every constructor, so creating an instance throws UnsatisfiedLinkError when the
		// native library cannot be found.
		System.loadLibrary(library);
	}

	public String retrieveSecurityTokenBySPN(String spn) throws LoginException {
		logger.entering(SPNEGOWin32Auth.class.getName(), "retrieveSecurityTokenBySPN", spn);

		byte[] tokenB = null;

		try {
			tokenB = this.initSecurityContext(spn);
		} catch (SPNEGOWin32Exception e) {
			LoginException le = new LoginException(Messages.WIN32_LSA_ERROR);
			le.initCause(e);
			throw le;
		}

		byte[] tokenB64 = BASE64Encoder.encode(tokenB);
		String restoredToken = new String(tokenB64);

		// Removes line breaks from the encoded text so the token fits in a single Authorization
		// header value.
		while (restoredToken.indexOf("\n") > 0) { //$NON-NLS-1$
			int idx = restoredToken.indexOf("\n"); //$NON-NLS-1$
			restoredToken = restoredToken.substring(0, idx)
					+ restoredToken.substring(idx + 1);
		}
		logger.finest("Base 64 encoded security token retrieved"); //$NON-NLS-1$

		logger.exiting(SPNEGOWin32Auth.class.getName(), "retrieveSecurityTokenBySPN", spn);

		return restoredToken;
	}

	public String retrieveSecurityTokenByServer(String server) throws LoginException {
		logger.entering(SPNEGOWin32Auth.class.getName(), "retrieveSecurityTokenByServer", server);

		String spn = null;

		try {
			spn = parseSPNFromHostName(server);
		} catch (MalformedURLException e) {
			LoginException le = new LoginException(Messages.MALFORMED_URL_ERROR);
			le.initCause(e);
			throw le;
		}

		logger.exiting(SPNEGOWin32Auth.class.getName(), "retrieveSecurityTokenByServer", server);

		return retrieveSecurityTokenBySPN(spn);
	}

	public String negotiateToken(String negoToken) throws LoginException {

		// The challenge arrives as Base64 text and is decoded to bytes before going to the native
		// overload.
		byte[] tokenB = BASE64Decoder.decode(negoToken.getBytes());
		byte[] result = null;

		try {
			result = this.negotiateToken(tokenB);
		} catch (SPNEGOWin32Exception e) {
			LoginException le = new LoginException(Messages.WIN32_LSA_ERROR);
			le.initCause(e);
			throw le;
		}

		// A null or empty native reply leaves nothing to send back, so the login fails here.
		if (result == null || result.length <= 0)
			throw new LoginException(Messages.WIN32_TOKEN_ERROR);

		byte[] base64EncKrbTokenB = BASE64Encoder.encode(result);
		String token = new String(base64EncKrbTokenB);

		while (token.indexOf("\n") >= 0) { //$NON-NLS-1$
			int idx = token.indexOf("\n"); //$NON-NLS-1$
			token = token.substring(0, idx) + token.substring(idx + 1);
		}

		return token;
	}

	private String parseSPNFromHostName(String server) throws MalformedURLException,
			LoginException {
		try {
			getDomainName();
		} catch (SPNEGOWin32Exception e) {
			LoginException le = new LoginException(Messages.WIN32_DOMAIN_ERROR);
			le.initCause(e);
			throw le;
		}
		logger.finest("win32 domain name = " + domainName); //$NON-NLS-1$
		logger.finest("win32 user id = " + userID); //$NON-NLS-1$

		URL serverURL = new URL(server);

		String hostname = serverURL.getHost();
		String spn = "HTTP/" + hostname + "@" + domainName; //$NON-NLS-1$ //$NON-NLS-2$
		logger.finest("parsed SPN from host name: " + spn); //$NON-NLS-1$
		return spn;
	}

	public String getUserName() {
		return userID;
	}
}
