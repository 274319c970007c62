package com.ibm.rcp.net.http.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.internal.security.auth.ConnectionBypass;
import com.ibm.rcp.net.http.SessionTimeoutDetector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class that performs the following two tasks:
 * 
 * 1. Detects and caches a detector for the specified connection, and stores
 * a reference to that detector
 * 
 * 2. If an inputstream is passed to it, it will retrieve the entire stream into
 * a byte array (cache), and push the stream back into the inputstream
 * 
 */
public class AuthHelper {

	public static final String CLASS_NAME = AuthHelper.class.getName();
	private static Logger _logger = Logger.getLogger(AuthHelper.class.getPackage().getName());
	
	private SessionTimeoutDetector detector = null;
	private Boolean disableFollowRedirect = null;
	private boolean disableAutoRelogin = false;

	/**
	 * Constructor will cause the specific SessionTimoutDetector instance to be
	 * set
	 * 
	 * @param connection
	 * @param url
	 */
	public AuthHelper(HttpURLConnection connection, URL url) {
		// With ConnectionBypass set, no detector is chosen and the follow-redirect setting of the
		// connection is left untouched.
		if (!ConnectionBypass.get()) {

			AccountsManager manager = AccountsManagerFactory
					.getAccountsManager();
			if (manager != null) {
				// Accounts are matched on the full external form of the URL.
				List<Account> accounts = manager.getAccountsByServer(url
						.toExternalForm());
				if ((accounts != null) && (accounts.size() > 0)) {
					Iterator<Account> iter = accounts.iterator();
					while (iter.hasNext()) {
						Account account = iter.next();
						String detectorName = account
								.getProperty("sessionTimeoutDetector");
						// As soon as we find an account with a detector set
						// we exit
						if (detectorName != null) {
							// The first account that names a detector wins, even if the name is
							// unknown. getDetectorByName then returns null and the default
							// detector is used below.
							detector = SessionTimeoutManager.getInst()
									.getDetectorByName(detectorName);
							
							String disableFollowRedirectProp = account.getProperty("disableFollowRedirect");
							if(disableFollowRedirectProp != null) {
								// Any value other than "true" (case-insensitive) parses to false,
								// which turns redirects on. Without the property the field stays
								// null, meaning "not specified".
								disableFollowRedirect = Boolean.parseBoolean(disableFollowRedirectProp);
								connection.setInstanceFollowRedirects(!disableFollowRedirect.booleanValue());
							}
							
							if ("true".equalsIgnoreCase(account
									.getProperty("disableRelogin"))) {
								disableAutoRelogin = true;
							}
							break;
						}
					}
					// If no account has specified his own detector, the
					// SessionTimeoutManager will return the Default Detector
					// otherwise
					if (detector == null) {
						// The default applies only when accounts exist; with no accounts, or no
						// manager, the detector stays null.
						detector = SessionTimeoutManager.getInst()
								.getDefaultDetector();
					}
				} else {
					// No accounts have been storded for this particular url
					// detector will default to null
					if (_logger.isLoggable(Level.FINE)) {
						_logger.logp(Level.FINE, CLASS_NAME,
								"<constructor>",
								"No account found for url: {0}", //$NON-NLS-1$
								url.toExternalForm());
					}
				}
			}
		} else if (_logger.isLoggable(Level.FINE)) {
			// Applicable url will be used wihtout a detector
			_logger.logp(
					Level.FINE,
					CLASS_NAME,
					"<constructor>", //$NON-NLS-1$
					"ConnectionBypass set for url {0}, no detector set", //$NON-NLS-1$
					url.toExternalForm());
		}
	}

	/**
	 * Reads an arbitrary inputStream entirely into a byte array, then pushes
	 * the entire stream back into the inputStream again
	 * 
	 * @param wrapper
	 * @return
	 * @throws IOException
	 */
	public byte[] readAndPushBackStream(InputStreamWrapper wrapper)
			throws IOException {
		// Returns null for a null wrapper. Otherwise the whole remaining stream is held in memory,
		// and afterwards the wrapper serves exactly those bytes from its cache.
		byte[] buffer = null;

		if (wrapper != null) {

			ByteBuffer buf = new ByteBuffer();
			int readInt;
			do {
				readInt = wrapper.read();
				if (readInt != -1) {
					buf.append((byte) readInt);
				}
			} while (readInt != -1);
			wrapper.unread(buf.getBuffer());
			buffer = buf.getBuffer();
		}
		return buffer;
	}

	/**
	 * @return the detector
	 */
	public SessionTimeoutDetector getDetector() {
		return detector;
	}

	/**
	 * null means no account set "disableFollowRedirect".
	 */
	public Boolean disableRedirect(){
		return disableFollowRedirect;
	}
	
	public boolean disableAutoRelogin(){
		return disableAutoRelogin;
	}
}
