package com.ibm.rcp.net.http.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.auth.module.Utils;
import com.ibm.rcp.internal.security.auth.ConnectionBypass;
import com.ibm.rcp.internal.security.auth.token.CSRF;
import com.ibm.rcp.net.http.HTTPTimeouts;
import com.ibm.rcp.net.http.HttpPlugin;
import com.ibm.rcp.net.http.internal.protocol.HttpHandler;
import com.ibm.rcp.net.http.internal.protocol.HttpsHandler;
import com.ibm.rcp.net.http.internal.protocol.Messages;
import com.ibm.rcp.net.http.internal.spnego.SpnegoEnablementManager;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.Platform;

/**
 * The Class URLConnectionFactory. Constructs a (Url) http connection.
 */
public class URLConnectionFactory {

	/**
	 * Read once when the class loads and shared by every connection this factory opens.
	 */
	private static HTTPTimeouts httpTimeouts = HttpPlugin.getDefault().getTimeouts();

	private static final String CLASS_NAME = URLConnectionFactory.class.getName();

	private static Logger _logger = Logger.getLogger(URLConnectionFactory.class
			.getPackage().getName());

	/**
	 * Checked once at class load; only gates whether Kerberos settings are applied or cleared.
	 */
	private static final boolean IS_WIN32 = "win32".equals(Platform.getOS());
	
	/**
	 * Instantiates a new uRL connection factory.
	 */
	private URLConnectionFactory() {
	}
	
	/**
	 * Creates a url connection.
	 * 
	 * @param url the url
	 * @param proxy the proxy
	 * 
	 * @return the uRL connection
	 * 
	 */
	public static URLConnection getURLConnection(URL url, Proxy proxy) throws IOException {
		return getURLConnection(url, proxy, true);
	}

	/**
	 * Opens an http or https connection with the configured timeouts. Then, for each account
	 * registered for the URL's server, it adds a Basic Authorization header or makes sure the SSO
	 * login is current. When allowRelogin is false, every non-Basic account logs in again even if
	 * it already holds SSO tokens.
	 */
	public static URLConnection getURLConnection(URL url, Proxy proxy, boolean allowRelogin) throws IOException {
		String method = "getURLConnection";
		try {
			URLConnection connection = null;
			if (url.getPath().length()==0) {
				//an empty path is replaced with "/"
				try {
					url = new URL(url, "/");
				} catch (MalformedURLException e) {
					_logger.logp(Level.WARNING, CLASS_NAME, method, Messages.error_exception_caught, e);
				}
			}
			final String TMP_REQUESTED_URL = "tmp_requested_url";
			String protocol = url.getProtocol();

			HttpPlugin.getDefault();
			HttpPlugin.getPreferenceUtility().getPreferenceBoolean("enable.spnego", true);
			SpnegoEnablementManager spnegoManager = SpnegoEnablementManager.getInstance();

			//We only want to set the SPNEGO-related settings if we are on Windows and the SPNEGO is enabled,
			//and the connection is not bypassed.
			if (IS_WIN32 && spnegoManager.isSpnegoEnabled() && ! ConnectionBypass.get()){
				// These are JVM-wide system properties, so setting or clearing them here affects
				// every Kerberos use in the process, not just this connection.
				Utils.setJVMKerberosSettings(url);
			}
			else { //otherwise clear out these settings...
				System.clearProperty("java.security.krb5.conf");
				System.clearProperty("java.security.krb5.realm");
				System.clearProperty("java.security.krb5.kdc");	
			}

			//now set up the connection, based on protocol, and set up the timeouts...
			if (protocol.equalsIgnoreCase("http")) {
				HttpHandler http_handler = new HttpHandler();
				connection = http_handler.openDefaultConnection(url, proxy);
			} else {
				HttpsHandler https_handler = new HttpsHandler();
				connection = https_handler.openDefaultConnection(url, proxy);
			}
			connection.setConnectTimeout(httpTimeouts.getConnectionTimeout());
			connection.setReadTimeout(httpTimeouts.getSocketTimeout());
			
		    // Test to see if there is a relevant authentication token associated with the URL
			if (! ConnectionBypass.get()){
			    AccountsManager mgr = AccountsManagerFactory.getAccountsManager();
			    if (mgr != null) {
			    	// Accounts are matched on the full external form of the URL, after the
			    	// empty-path normalization above.
			    	List<Account> accounts = mgr.getAccountsByServer(url.toExternalForm());
		    		if (accounts != null) {
		    			Iterator<Account> iter = accounts.iterator();
		    			while (iter.hasNext()) {
		    				try {
		    					Account account = iter.next();
		    					account.setProperty(TMP_REQUESTED_URL, url.toExternalForm(), false);	// Store the requested URL away		
		    					AccountsLoginContextService lc = account.getLoginContext();
		    					Subject sub = lc.getSubject();
		    					//if this is an access account, substitute the parent account for that...
		    					Set<Account> parentAccount = sub.getPublicCredentials(Account.class);
		    					// Only the first Account public credential is used; if there are
		    					// several, which one comes first is not defined by the Set.
		    					if (parentAccount.size() > 0) {
		    						account =  (Account) parentAccount.toArray()[0];
		    					}
		    					String authType = account.getAuthType();
		    					if ("HTTP".equals(authType)) { //BASIC AUTHENTICATION
		    						// Retrieve the username and password from Authenticator
		    						String pwString = null;
		    						// Basic credentials come from the installed Authenticator, not
		    						// from the account. A null result, such as a cancelled prompt,
		    						// ends the whole call with an IOException that is not caught
		    						// per account.
		    						PasswordAuthentication pwAuth = Authenticator.requestPasswordAuthentication(url.getHost(), 
		    								null, url.getPort(), url.getProtocol(), null, "BASIC", url, Authenticator.RequestorType.SERVER);
		    						if (pwAuth != null)
		    							pwString = pwAuth.getUserName() + ":" + new String(pwAuth.getPassword());
		    						else
		    							throw new IOException(Messages.error_cancel_login);
		    						// This uses the platform default charset. For example "bob:pw"
		    						// encodes to "Ym9iOnB3".
		    						pwString = Base64.getEncoder().encodeToString(pwString.getBytes());
		    						//remove any line feeds inserted in the encoded string
		    						int lineFeedIndex = pwString.indexOf("\n");
		    						while (lineFeedIndex != -1) {
		    							pwString = pwString.substring(0, lineFeedIndex) + pwString.substring(lineFeedIndex+1);
		    							lineFeedIndex = pwString.indexOf("\n");
		    						}

		    						connection.setRequestProperty("Authorization", "Basic " + pwString);
		    					} else {
		    						//interactive auth relies on SSO credentials...
		    						Set<SingleSignonToken2> privateCred = sub.getPrivateCredentials(SingleSignonToken2.class);
		    						if (privateCred == null || privateCred.isEmpty() || ! allowRelogin) {
		    							//no SSO credentials, or relogin not allowed: log in now
		    							lc.login();
		    							sub = lc.getSubject();
		    						} else { //log in again for any token that is no longer current
		    							// Each stale token triggers its own login. A failed login
		    							// is logged and the remaining tokens are still checked.
		    							for (SingleSignonToken2 ssoToken : privateCred) {
		    								if (! ssoToken.isCurrent()) {
		    									try {
		    										lc.login();
		    										sub = lc.getSubject();
		    									} catch (Exception e) {
		    										_logger.logp(Level.SEVERE, CLASS_NAME, method, Messages.error_exception_caught, e);	    										
		    									}
		    								}
		    								
		    							}
		    						}
		    						// The credentials are read again because a login above may
		    						// have replaced the Subject. Only tokens that carry a CSRF
		    						// object are refreshed, and a failed refresh is logged rather
		    						// than thrown.
		    						if (Boolean.valueOf(account.getProperty("iscloudaccount")).booleanValue()) {
		    							privateCred = sub.getPrivateCredentials(SingleSignonToken2.class);
		    							for (SingleSignonToken2 ssoToken : privateCred) {
		    								Object csrfToken = ssoToken.getTokenObject(CSRF.class);
		    								if (csrfToken != null) {
		    									if (! ssoToken.isCurrent()) {
		    										try {
		    											ssoToken.refresh();
		    										} catch (Exception e) {
		    											_logger.logp(Level.SEVERE, CLASS_NAME, method, Messages.error_exception_caught, e);
		    										}
		    									}
		    								}
		    							}
		    						}
		    					}
		    				} catch (LoginException e) {
		    					// A login failure for one account is logged, and the remaining
		    					// accounts are still processed.
		    					_logger.logp(Level.SEVERE, CLASS_NAME, method, Messages.error_exception_account, e);
		    				}
		    			} //while iter has next
		    		} //if accounts is not null
			    } // if mgr not null
			}
			return connection;			
		}
		catch (IOException e) {
			throw e;
		}
	}
	

	/**
	 * Checks if a session associated with a URL has expired.
	 * 
	 * @param url
	 *            the url
	 * 
	 * @return whether the session timedout 
	 */
	public static boolean isSessionExpired(URL url) {
		// Only the first account for the server is considered. If its parent cannot be taken from
		// the AuthProperties credential, the exception is swallowed and the account itself is
		// checked. With no manager or no accounts, this returns false.
		AccountsManager mgr = AccountsManagerFactory.getAccountsManager();
		Account account = null;
		if (mgr != null) {
			List<Account> accounts = mgr.getAccountsByServer(url.toExternalForm());
			if (accounts != null) {
				for (Iterator<Account> iter = accounts.iterator(); iter.hasNext();) {
					account = iter.next();		
					//if this is an access account, get the parent account for that...
					try {
						Subject accountSubject = account.getLoginContext().getSubject();
						account = (Account) accountSubject.getPublicCredentials(AuthProperties.class).toArray()[0];
					} catch (Exception e) { }
					break;
				}
			}
		}
		if (account != null) {
			return isSessionExpired(account);
		}
		return false;
	}

	/**
	 * True as soon as any account for the server holds a current SSO token; the remaining accounts
	 * are then not scanned. Errors for one account are logged at FINE and that account is skipped.
	 */
	public static boolean hasCookies(URL url) {
		boolean hasCookies = false;
		AccountsManager mgr = AccountsManagerFactory.getAccountsManager();
		Account account = null;
		if (mgr != null) {
			List<Account> accounts = mgr.getAccountsByServer(url.toExternalForm());
			if (accounts != null) {
				for (Iterator<Account> iter = accounts.iterator(); !hasCookies && iter.hasNext();) {
					account = iter.next();		
					AccountsLoginContextService lc = account.getLoginContext();
					try {
						Subject accountSubject = lc.getSubject();
						Set<SingleSignonToken2> credSet = accountSubject.getPrivateCredentials(SingleSignonToken2.class);
						if (credSet != null) {
							Iterator<SingleSignonToken2> tokenIter = credSet.iterator();
							while (tokenIter != null && tokenIter.hasNext()) {
								SingleSignonToken2 token = tokenIter.next();
								hasCookies = hasCookies || token.isCurrent();
							}				
						}
					} catch (Throwable e) {
						_logger.logp(Level.FINE, CLASS_NAME, "hasCookies", "An exception occurred while searching for cookies", e);
					}
				}
			}
		}
		return hasCookies;
	}


	/**
	 * Checks if an account has expired.
	 *
	 * @param account
	 *
	 * @return whether the account has timed out
	 */
	public static boolean isSessionExpired(Account account) {
		boolean isExpired = false;

		// The global setting is in minutes, for example 30 gives 1,800,000 ms. The per-account
		// "authentication_interval" is taken as milliseconds without conversion. A non-numeric
		// value throws NumberFormatException.
		long timeout = HttpPlugin.getDefault().getSessionTimeout() * 60000L;
		//Let account override global timeout if set at account level
		String tempTimeout = account.getProperty("authentication_interval");
		
		if (tempTimeout != null && tempTimeout.length() > 0) {
			timeout =  Long.parseLong(tempTimeout);
		}

		String timeInString = account.getProperty("last_authentication");

		//Check parent if null
		if (timeInString == null && account.getParent() != null) {
			// The parent's time is used only when the account itself has no "last_authentication"
			// property.
			timeInString = AccountsManagerFactory.getAccountsManager().getAccount(account.getParent()).getProperty("last_authentication");
		}
		// With no recorded time, the session never counts as expired. For example, last = 1000 and
		// timeout = 1,800,000 expire once the clock passes 1,801,000.
		if (timeInString != null && timeInString.length() > 0) {
			long nextTime = Long.parseLong(timeInString);
			isExpired = (System.currentTimeMillis() > (nextTime + timeout));
		}
		if (isExpired) {
			_logger.logp(Level.FINEST, CLASS_NAME, "isSessionExpired", "Session for account " + account.getName() + " has expired!");
		}
		return isExpired;
	}

	/**
	 * Determine if this method is a regular URL method.
	 * 
	 * @param method
	 *            the method
	 * 
	 * @return whether this method is a regular URL method
	 */
	public static boolean isURLMethod(String method) {
		// Case-sensitive, so "post" and null both count as URL methods.
		return !"POST".equals(method) && !"PUT".equals(method);
	}

	/**
	 * Save headers.
	 * 
	 * @param connection
	 *            the connection
	 * 
	 * @return the list< string[]>
	 */
	public static List<String[]> saveHeaders(HttpURLConnection connection) {
		// Index 0 is a {null, null} placeholder, so list positions line up with HttpURLConnection
		// header indexes. Collection stops at the first null key.
		List<String[]> headers = new ArrayList<String[]>();
		// keep place for the first header, which is always null
		headers.add(new String[2]);
		for (int i = 1; true; i++) {
			String[] header = new String[2];
			header[0] = connection.getHeaderFieldKey(i);
			if (header[0] == null) {
				break;
			}
			header[1] = connection.getHeaderField(i);
			headers.add(header);
		}
		return headers;
	}

	/**
	 * Find header.
	 * 
	 * @param headers
	 *            the headers
	 * @param name
	 *            the name
	 * 
	 * @return the string[]
	 */
	public static String[] findHeader(List<String[]> headers, String name) {
		String[] header = null;
		if (headers != null) {
			// The scan goes backwards, so the last header with that name wins. Index 0 is skipped
			// and the match ignores case. Returns null when nothing matches or headers is null.
			for (int i = headers.size() - 1; i >= 1; --i) {
				String[] h = headers.get(i);
				if (name.equalsIgnoreCase(h[0])) {
					header = h;
					break;
				}
			}
		}
		return header;
	}

	/**
	 * Convert to map.
	 * 
	 * @param headers
	 *            the headers
	 * 
	 * @return the map< string, list< string>>
	 */
	public static Map<String, List<String>> convertToMap(List<String[]> headers) {
		// Given output from saveHeaders, the placeholder maps the null key to a list holding one
		// null. Repeated names keep their values in order.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (headers != null) {
			for (Iterator<String[]> ih = headers.iterator(); ih.hasNext();) {
				String[] header = ih.next();
				List<String> v = map.get(header[0]);
				if (v == null) {
					v = new ArrayList<String>();
					map.put(header[0], v);
				}
				v.add(header[1]);
			}
		}
		return map;
	}

}
