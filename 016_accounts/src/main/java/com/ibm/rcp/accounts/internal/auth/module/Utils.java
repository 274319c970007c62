package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.CookieStore;
import com.ibm.rcp.accounts.DefaultCookieHandler;
import com.ibm.rcp.accounts.adapter.AccountsAdapter;
import com.ibm.rcp.accounts.adapter.AccountsAdapterUtil;
import com.ibm.rcp.accounts.internal.AccountsManagerImpl;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.net.http.os.KerberosInfo;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.URLConnectionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;

/**
 * Internal class for Authentication Modules.
 * 
 */
public class Utils {

	/**
	 * The name of this class
	 */
	private static final String CLAZZ_NAME = Utils.class.getName();

	/**
	 * The logger for this package
	 */
	private static final Logger logger = Logger.getLogger(Utils.class.getPackage().getName());

	/**
	 * The ID of the preference that controls whether SSL is required to send credentials
	 */
	private static final String SSL_PREF_ID = "postDataRequiresSSL"; //$NON-NLS-1$

	/**
	 * The ID of the preference that controls the list of platform trusted sites
	 */
	private static final String PLATFORM_TRUSTED_SITES_PREF_ID = "platformTrustedSites"; //$NON-NLS-1$

	/**
	 * the id of the preference for user trusted sites list
	 */
	private static final String USER_TRUSTED_SITES_PREF_ID = "userTrustedSites";
	
	/**
	 * The name of the accounts plugin
	 */
	private static final String ACCOUNTS_PLUG_IN_NAME = "com.ibm.rcp.accounts"; //$NON-NLS-1$
	
	private static final String DELETE_KRB5_FILE_IF_EXIST = "kerberos.deletekrb5fileifexist";

	/**
	 * Indicate whether the krb5.ini file should be used.
	 * Default to true.
	 */
	private static final String USE_KRB5_FILE = "kerberos.usekrb5file";
	
	private static final String FORCE_USING_OS_ENVIRONMENT = "kerberos.forceusingosenvironment";
	
	/**
	 * kerberos realm
	 */
	private static final String KERBEROS_REALM = "kerberos.realm";
	
	/**
	 * kerberos kdc
	 */
	private static final String KERBEROS_KDC = "kerberos.kdc";
	
	/**
	 * kerberos realm OS environment variable
	 */
	private static final String WINDOWS_ENV_KERBEROS_REALM = "USERDNSDOMAIN";
	
	/**
	 * kerberos kdc host OS environment variable
	 */
	private static final String WINDOWS_ENV_KERBEROS_KDC = "LOGONSERVER";
	
	/**
	 * pattern for split
	 */
	private static Pattern dotPattern = Pattern.compile("\\.");
	
	/**
	 * Get the response code from the URLConnection.
	 * getResponseCode() is not exposed on URLConnection so we have to cast the URLConnection to
	 * HttpURLConnection or HttpsURLConnection based on the scheme of the URL.
	 * 
	 * @param url The url the URLConnection is related to
	 * @param connection The connection we want the responseCode from
	 * @return The responseCode
	 * @throws IOException if an error occurs while attempting to connect to the URL
	 */
	public static int getResponseCode(URL url, URLConnection connection) throws IOException {
		logger.entering(CLAZZ_NAME, "getResponseCode", url);
		int responseCode = -1;
		if (url.getProtocol().equalsIgnoreCase("http")) { //$NON-NLS-1$
			responseCode = ((HttpURLConnection) connection).getResponseCode();
		} else {
			responseCode = ((HttpsURLConnection) connection).getResponseCode();
		}
		logger.exiting(CLAZZ_NAME, "getResponseCode", Integer.valueOf(responseCode));
		return responseCode;
	}
	/**
	 * Set whether redirects are followed and get the response code of the connection.
	 * 
	 * @param url
	 * @param connection
	 * @param followRedirects
	 * @return The responseCode
	 * @throws IOException
	 */
	public static int setRedirectsAndGetResponseCode(URL url, URLConnection connection, boolean followRedirects) throws IOException {
		int responseCode;
		if (url.getProtocol().equalsIgnoreCase("http")) { //$NON-NLS-1$
			HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
			httpURLConnection.setInstanceFollowRedirects(followRedirects);
			responseCode = httpURLConnection.getResponseCode();
		} else {
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
			httpsURLConnection.setInstanceFollowRedirects(followRedirects);
			responseCode = httpsURLConnection.getResponseCode();
		}
		return responseCode;
	}
	/**
	 * Set the request method and whether redirects are followed on the connection.
	 * 
	 * @param url
	 * @param connection
	 * @param method
	 * @param followRedirects
	 * @throws IOException
	 */
	public static void setRequestMethodAndRedirects(URL url, URLConnection connection, String method, boolean followRedirects) throws IOException {
		try {
			if (url.getProtocol().equalsIgnoreCase("http")) { //$NON-NLS-1$
				HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
				httpURLConnection.setRequestMethod(method);
				httpURLConnection.setInstanceFollowRedirects(followRedirects);
			} else {
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
				httpsURLConnection.setRequestMethod(method);
				httpsURLConnection.setInstanceFollowRedirects(followRedirects);
			}
		}  catch (ProtocolException e) {
			logger.logp(Level.FINE, CLAZZ_NAME, "setRequestMethodAndRedirects", "The requestedMethod is not valid", e);
			throw e;
		}
	}
	/**
	 * Set whether redirects are followed on the connection.
	 * 
	 * @param url
	 * @param connection
	 * @param followRedirects
	 */
	public static void setFollowRedirects(URL url, URLConnection connection, boolean followRedirects) {
		if (url.getProtocol().equalsIgnoreCase("http")) { //$NON-NLS-1$
			HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
			httpURLConnection.setInstanceFollowRedirects(followRedirects);
		} else {
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
			httpsURLConnection.setInstanceFollowRedirects(followRedirects);
		}
	}
	/**
	 * Disconnect the connection.
	 * 
	 * @param url
	 * @param connection
	 */
	public static void disconnect(URL url, URLConnection connection) {
		if (url.getProtocol().equalsIgnoreCase("http")) { //$NON-NLS-1$
			HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
			httpURLConnection.disconnect();
		} else {
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
			httpsURLConnection.disconnect();
		}
	}
	
	/**
	 * Set the User-Agent request header on the connection.
	 * 
	 * @param connection
	 */
	public static void setAgent(URLConnection connection) {
		connection.setRequestProperty("User-Agent", "RCP/2.0");
	}
	
	/**
	 * Convert the fields to a query string suitable for a POST request.
	 * 
	 * @param sb The StringBuffer to append the string onto
	 * @param fields The fields to convert to a query string
	 * @return The original StringBuffer, now with the query string appended to it
	 * @throws UnsupportedEncodingException if UTF-8 is not supported
	 */
	public static StringBuffer fieldsToRequestString(StringBuffer sb, Properties fields) throws UnsupportedEncodingException {
		Iterator it = fields.entrySet().iterator();
		while (it.hasNext()) {
			if (sb.length() > 0) {
				// Append an & if this isn't the first field
				sb.append('&');
			}
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (value != null && value.length() > 0) {
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			} else {
				sb.append(URLEncoder.encode(key, "UTF-8")).append('='); //$NON-NLS-1$
			}
		}
		return sb;
	}
	
	/**
	 * Remove all private credentials from the subject of the specified type (or all private credentials if 'clazz' is
	 * null).
	 * 
	 * @param subject
	 * @param clazz
	 */
	public static void removePrivateCredentials(Subject subject, Class clazz) {
		Set set = clazz == null ? subject.getPrivateCredentials() : subject.getPrivateCredentials(clazz);
		Iterator it = new ArrayList(set).iterator();
		while (it.hasNext()) {
			Object element = it.next();
			subject.getPrivateCredentials().remove(element);
		}
	}

	/**
	 * Destroy all private credentials from the subject of the specified type (or all private credentials if 'clazz' is
	 * null).
	 * <p>
	 * Only tokens that implement the {@link Destroyable} interface are destroyed.
	 * 
	 * @param subject
	 * @param clazz
	 */
	public static void destroyTokens(Subject subject, Class clazz) {
		Set set = clazz == null ? subject.getPrivateCredentials() : subject.getPrivateCredentials(clazz);
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Object token = it.next();
			if (token instanceof Destroyable) {
				Destroyable destroyableToken = (Destroyable) token;
				try {
					destroyableToken.destroy();
				} catch (DestroyFailedException e) {
					// ignored
				}
			}
		}
	}
	
	/**
	 * Add the credential name to the "pbeKeyWriterList" in the shared state map.
	 * 
	 * @param sharedState The sharedState map that was passed into the LoginModule
	 * @param name
	 */
	public static void addCredentialToSharedState(Map sharedState, String name) {
		ArrayList list = (ArrayList) sharedState.get("pbeKeyWriterList"); //$NON-NLS-1$
		if (list == null) {
			list = new ArrayList();
			sharedState.put("pbeKeyWriterList", list); //$NON-NLS-1$
		}
		list.add(name);
	}
	
	/**
	 * Update the account in the accounts store directly without any user interaction.
	 * 
	 * @param account the updated account
	 */
	public static void updateAccountDirect(AuthProperties account) {
		logger.entering(CLAZZ_NAME, "updateAccountDirect", account.getName());

		boolean updateAccount = false;
		try {
			getAccountsAdapter().updateAccount((Account) account);
			updateAccount = true;
		} catch (AccountsException e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "updateAccountDirect", NLS.bind(Messages.UpdateAccountFailed, account
					.getName()), e);
		}
		logger.exiting(CLAZZ_NAME, "updateAccountDirect", Boolean.valueOf(updateAccount));
	}
	
	/**
	 * Get the accounts adapter implementation.
	 * 
	 * @return AccountsAdapter
	 */
	public static AccountsAdapter getAccountsAdapter() {
		return ((AccountsManagerImpl) AccountsManagerFactory.getAccountsManager()).getCurrentAccountsAdapter();
	}
	
	/**
	 * Read the entire stream into a string.
	 * 
	 * @param connection
	 * @return String
	 * @throws IOException
	 */
	public static String readEntireStream(URLConnection connection) throws IOException {
		StringBuffer sb = new StringBuffer(1000);
		BufferedReader br = null;
		Object token = null;
		try {
			br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				sb = sb.append(line).append('\n');
			}
		} catch (IOException x) {
			throw x;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException x) {
				throw x;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Get the cookies stored for the account's server.
	 * 
	 * @param account
	 * @return A list of the cookies (may be empty)
	 */
	public static List<HttpCookie> getCookies(AuthProperties account) {
		List cookies = new ArrayList();

		String server = account.getProperty("server");
		String authServer = account.getProperty("authserver");
		if(server.contains("*")){
			server = authServer;
		}
		
		try {
			URI uri = new URI(server);
			if(uri.getScheme() == null || uri.getHost() == null){
				uri = new URI(authServer);
			}
			cookies = DefaultCookieHandler.getInstance().getCookieStore().get(uri);
		} catch (URISyntaxException x) {
			// ignored
		}
		return cookies;

	}
	
	/**
	 * Remove the given cookies for a server.
	 * 
	 * @param account
	 * @param cookieList
	 */
	public static void removeCookies(AuthProperties account, List<HttpCookie> cookieList) {

		String server = account.getProperty("server");
		String authServer = account.getProperty("authserver");
		if(server.contains("*")){
			server = account.getProperty("authserver");
		}
		
		try {
			URI uri = new URI(server);
			if(uri.getScheme() == null || uri.getHost() == null){
				uri = new URI(authServer);
			}
			CookieStore cookieStore = DefaultCookieHandler.getInstance().getCookieStore();
			for(HttpCookie cookie: cookieList){
				cookieStore.remove(uri, cookie);
			}
		} catch (URISyntaxException x) {
			// ignored
		}
	}
	
	/**
	 * Compare two URL, check if they are the same host or they match in domain name.
	 * 
	 * @param serverURL
	 * @param trustedSiteURL
	 * @return true if the same host or match in domain names, otherwise false
	 */
	public static boolean domainMatches(URL serverURL, URL trustedSiteURL) {
		// check if the one is same with the other
		if (serverURL.toString().equalsIgnoreCase(trustedSiteURL.toString())) {
			return true;
		}

		// compare the hosts reduced by one level
		String serverDomain = parseHost(serverURL.getHost());
		String trustedSiteDomain = parseHost(trustedSiteURL.getHost());
		if (serverDomain.equalsIgnoreCase(trustedSiteDomain)) {
			return true;
		}
		
		int serverDepth = dotPattern.split(serverDomain).length - 1;
		int trustedDepth = dotPattern.split(trustedSiteDomain).length - 1;
		while (serverDepth > 1 && trustedDepth > 1) {
			if (serverDepth > 2) {
				serverDomain = parseHost(serverDomain);
				serverDepth--;
				if (serverDomain.equalsIgnoreCase(trustedSiteDomain)) {
					return true;
				}
			}

			if (trustedDepth > 2) {
				trustedSiteDomain = parseHost(trustedSiteDomain);
				trustedDepth--;
				if (serverDomain.equalsIgnoreCase(trustedSiteDomain)) {
					return true;
				}
			}
			
			if (serverDepth == 2 && trustedDepth == 2 && serverDomain.contains("*")) {
				// match the remaining wildcard domain
				return AccountsAdapterUtil.matches(serverDomain, trustedSiteDomain);
			}
			
			if (serverDepth == 2 && trustedDepth == 2) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Parse the host name, reduce one level to the left
	 * 
	 * @param host
	 * @return parsedHost the modified host
	 */
	private static String parseHost(String host) {
		if (host.startsWith(".")) {
			host = host.substring(1);
		}
		int firstIndex = host.indexOf(".");
        int lastIndex = host.lastIndexOf(".");
        if (firstIndex != lastIndex) {
        	return host.substring(firstIndex);
        } else {
        	return host;
        }
	}
	
	
	/**
	 * Get user trusted sites list.
	 * @return the list of user trusted sites
	 */
	public static String[] getUserTrustedSites() {
		logger.entering(CLAZZ_NAME, "getUserTrustedSites");

		Object trustedSites = null;
		
		String userPref = AccountsPlugin.getPreferenceUtility()
				.getPreferenceString(USER_TRUSTED_SITES_PREF_ID, ""); 

		if (userPref != null) {

			// Split up the list
			if (userPref.indexOf(",") >= 0) {
				trustedSites = userPref.toString().split(",");
			} else if (userPref.indexOf(";") >= 0) {
				trustedSites = userPref.split(";");
			} else {
				trustedSites = new String[] { userPref };
			}
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLAZZ_NAME, "getUserTrustedSites", Arrays.toString((String[])trustedSites));
		}
		
		return (String[]) trustedSites;
	}
	
	/**
	 * Get the current list of trusted sites.
	 * 
	 * @return List The list of the currently trusted sites
	 */
	public static List getTrustedSites() {
		logger.entering(CLAZZ_NAME, "getTrustedSites"); //$NON-NLS-1$

		PreferenceUtility pu = AccountsPlugin.getPreferenceUtility();
		List trustedSites = new ArrayList();

		String platformPref = pu.getPreferenceString(PLATFORM_TRUSTED_SITES_PREF_ID, null);

		if (platformPref != null) {

			// Split up the list
			if (platformPref.indexOf(",") >= 0) {
				String[] sites = platformPref.split(","); //$NON-NLS-1$
				sitesToList(sites, trustedSites);
			} else if (platformPref.indexOf(";") >= 0) {
				String[] sites = platformPref.split(";"); //$NON-NLS-1$
				sitesToList(sites, trustedSites);
			} else {
				String[] sites = new String[] { platformPref };
				sitesToList(sites, trustedSites);
			}
		}
		
		String []sites = getUserTrustedSites();
		if(sites != null){
			sitesToList(sites, trustedSites);
		}

		logger.exiting(CLAZZ_NAME, "getTrustedSites", trustedSites); //$NON-NLS-1$

		return trustedSites;
	}

	/**
	 * Take the List of String objects and convert them each to a URL suitable for
	 * use in a comparison to see if it is trusted. This will check the scheme (protocol)
	 * for correctness.
	 * 
	 * @param sites List of String objects
	 * @param tSites Set to add the list of trusted sites to
	 */
	private static void sitesToList(String[] sites, List tSites) {
		String url = null;
		String protocol = null;
		for (String site : sites) {
			if (site == null || site.length() == 0) {
				continue;
			}
			try {
				URL tmpURL = new URL(site);
				
				// Only allow http and https in the string
				protocol = tmpURL.getProtocol();
	
				if ("http".equals(protocol) || "https".equals(protocol)) { //$NON-NLS-1$ //$NON-NLS-2$
					if (tmpURL.getHost() == null || tmpURL.getHost().length() <= 0) {
						throw(new MalformedURLException());
					}
					url = new URL(protocol, tmpURL.getHost(), tmpURL.getPort(), tmpURL.getPath()).toExternalForm();
					// Make sure we don't add anything with special characters
					if (hasSpecialChars(url)) {
						throw(new MalformedURLException());
					}
					tSites.add(url);
					url = null;
				} else {
					throw(new MalformedURLException());
				}
	
			} catch (MalformedURLException e) {
				// log it
				logger.logp(Level.WARNING, CLAZZ_NAME, "sitesToList", NLS.bind(Messages.INVALID_TRUSTED_SITE, site)); //$NON-NLS-1$
			}
	
		}
	}

	/**
	 * Check a string to see if it has any special characters in it that should not be in a URL.
	 * 
	 * @param str The String to check
	 * @return boolean
	 */
	public static boolean hasSpecialChars(String str) {
		logger.entering(CLAZZ_NAME, "hasSpecialChars"); //$NON-NLS-1$
		Character[] specials = new Character[] { '!', '@', '#', '$', '%', '^', '&', '~', '(', ')', ';', '<', '>', '?' };

		for (int i = 0; i < specials.length; i++) {
			if (str.indexOf(specials[i]) != -1) {
				logger.exiting(CLAZZ_NAME, "hasSpecialChars", "true"); //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
		}
		logger.exiting(CLAZZ_NAME, "hasSpecialChars", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}

	/**
	 * @param url
	 * @return true if the page is accessed using SSL
	 * @throws LoginException if the page is not accessed using SSL
	 */
	public static boolean checkSSL(URL url) throws LoginException {
		logger.entering(CLAZZ_NAME, "checkSSL", url); //$NON-NLS-1$
		boolean b = true;

		// do nothing if a SSL connection already exists
		if (!url.getProtocol().equalsIgnoreCase("https")) { //$NON-NLS-1$
			LoginException le = new LoginException(NLS.bind(Messages.ENFORCE_SSL_FAILED, url.toString()));
			logger.throwing(CLAZZ_NAME, "checkSSL", le); //$NON-NLS-1$
			throw le;
		}
		logger.exiting(CLAZZ_NAME, "checkSSL", Boolean.valueOf(b)); //$NON-NLS-1$
		return b;
	}

	/**
	 * Check to see if the URL is in the list of trusted sites.
	 * 
	 * @param url
	 * @return True if the URL is in the list of trusted sites; false otherwise
	 * @throws LoginException
	 */
	public static boolean checkTrustedSites(URL url) throws LoginException {
		return checkTrustedSites(url, getTrustedSites());
	}

	/**
	 * Check to see if the URL is in the list of trusted sites.
	 * 
	 * @param url The URL to be accessed
	 * @param siteList The list of trusted sites
	 * @return True if the URL is in the list of trusted sites; false otherwise
	 * @throws LoginException
	 */
	public static boolean checkTrustedSites(URL url, List siteList) throws LoginException {
		logger.entering(CLAZZ_NAME, "checkTrustedSites", url); //$NON-NLS-1$
		boolean b = false;

		boolean hasWildCardMatch = false;
		boolean hasHostMatch = false;
		Iterator it = siteList.iterator();
		while (it.hasNext()) {
			String s = (String) it.next();
			if (s != null) {
				URL u = null;
				try {
					u = new URL(s);
			    } catch (MalformedURLException x) {				
					logger.logp(Level.WARNING, CLAZZ_NAME, "checkTrustedSites", NLS.bind(Messages.INVALID_TRUSTED_SITE, s), x); //$NON-NLS-1$
					continue;
				}
				
				if (u.getProtocol().equalsIgnoreCase(url.getProtocol())) {
					if (u.toExternalForm().equals(url.toExternalForm())) {
						b = true;
						break;
					}
					
					if (u.getHost().indexOf('*') != -1) {
						if (domainMatches(u, url)) {
							hasWildCardMatch = true;
						}
					} else {
						if (u.getHost().equalsIgnoreCase(url.getHost())) {
							hasHostMatch = true;
						}
					}
				}
			}

			if (hasWildCardMatch || hasHostMatch) {
				b = true;
				break;
			}
		}
		logger.exiting(CLAZZ_NAME, "checkTrustedSites", Boolean.valueOf(b)); //$NON-NLS-1$
		return b;
	}

	/**
	 * @param url
	 * @return A URLConnection with default properties.
	 * @throws IOException
	 */
	public static URLConnection getDefaultConnection(URL url) throws IOException {
		URLConnection connection = URLConnectionUtil.openDefaultConnection(url);
		setAgent(connection);
		setFollowRedirects(url, connection, false);
		return connection;
	}

	/**
	 * Follow the redirects after authentication without returning the page content.
	 * 
	 * @param connection
	 * @param url
	 * @param status
	 * @throws IOException
	 */
	public static void followPostAuthRedirects(URLConnection connection, URL url, int status) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "followPostAuthRedirects", new Object[] { url, Integer.valueOf(status) });
		}

		followPostAuthRedirects(connection, url, status, false);
		logger.exiting(CLAZZ_NAME, "followPostAuthRedirects");
	}

	/**
	 * Follow the redirects (302, 301 or 303) after authentication, up to a limited number of hops.
	 * 
	 * @param connection
	 * @param url
	 * @param status
	 * @param returnPage true to return the page content
	 * @return String The content of the last page read, or null if returnPage was false or nothing was read
	 * @throws IOException
	 */
	public static String followPostAuthRedirects(URLConnection connection, URL url, int status, boolean returnPage) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLAZZ_NAME, "followPostAuthRedirects", new Object[] { url, Integer.valueOf(status) });
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "followPostAuthRedirects", "url:" + url.toString() + ",statusCode:" + status + ",returnPage:" + returnPage);
		}

		String pageContent = null;
		if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
				|| status == HttpURLConnection.HTTP_SEE_OTHER) {

			int redirectCount = 0;
			String locationStr = connection.getHeaderField("location"); //$NON-NLS-1$

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLAZZ_NAME, "followPostAuthRedirects", "Location is {0}", locationStr);
			}
			while (locationStr != null && redirectCount <= 20) {
				redirectCount++;
				URL locationURL = new URL(url, locationStr);
				URLConnection conn = getDefaultConnection(locationURL);
				url = locationURL;
				try {
					locationStr = conn.getHeaderField("location"); //$NON-NLS-1$

					if (returnPage) {
						pageContent = readEntireStream(conn);
					}
				} finally {
					disconnect(locationURL, conn);
				}
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLAZZ_NAME, "followPostAuthRedirects", "Location is {0}", locationStr);
				}
			}
		}

		if (returnPage && logger.isLoggable(Level.FINEST) && pageContent != null) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "followPostAuthRedirects", "page content is " + pageContent); //$NON-NLS-1$
		}
		logger.exiting(CLAZZ_NAME, "followPostAuthRedirects"); //$NON-NLS-1$
		return pageContent;
	}

	/**
	 * Get krb5 configure file name.
	 * 
	 * @return the path of the krb5.ini file, or null if it does not exist
	 */
	private static String getKrbFile() {

		String seperator = System.getProperty("file.separator");
        String home = System.getProperty("rcp.home");

        String krb5iniPath = home + seperator +
        "rcp" + seperator +
                "deploy" + seperator +
                "extras" + seperator +
                "krb5.ini";

        File krb5iniFile =  new File(krb5iniPath);
        if (krb5iniFile.exists()) {
	        return krb5iniFile.toString();
        } else { 
	        return null;
        } 
        
	}
	
	/**
	 * Set the Java system settings required to use Kerberos for SPNEGO authentication.
	 */
	public static void setJVMKerberosSettings(URL url) {
		logger.entering(CLAZZ_NAME, "setJVMKerberosSettings", url);
		
		String krbFile = getKrbFile();
		
		if (isUsingKrb5File(krbFile)) {
			System.setProperty("java.security.krb5.conf", krbFile); //$NON-NLS-1$//$NON-NLS-2$
			System.clearProperty("java.security.krb5.realm"); //$NON-NLS-1$
			System.clearProperty("java.security.krb5.kdc"); //$NON-NLS-1$
		} else {
			// Ignore the Kerberos configuration file
			System.setProperty("com.ibm.security.krb5.ignoreConf", "true");//$NON-NLS-1$ //$NON-NLS-2$
				
			// If no realm/kdc is specified in the preferences, determine them
			// from the OS environment or from KerberosInfo
			
			if (!isKerberosSettingsSpecified()){
				IPreferencesService prefService = Platform.getPreferencesService();
				
				boolean forceUsingOSEnv = prefService.getBoolean(
						ACCOUNTS_PLUG_IN_NAME, FORCE_USING_OS_ENVIRONMENT, false, null);
				
				if (forceUsingOSEnv) {
					setKerberosSettingsFromOSEnv();
				} else {
					KerberosInfo kerberosInfo = new KerberosInfo();
					String realm = kerberosInfo.getDomainName(url).toUpperCase();
					String kdc = kerberosInfo.getKDC(realm);
					
					System.setProperty("java.security.krb5.realm", realm); //$NON-NLS-1$
					System.setProperty("java.security.krb5.kdc", kdc); //$NON-NLS-1$
				}
			}
		}
		// Do not restrict JGSS to the credentials in the Subject
		System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");//$NON-NLS-1$ //$NON-NLS-2$
		
		System.setProperty("com.ibm.HTTPSPNEGOCrossRealm", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		
		Logger spnegoLogger = Logger.getLogger("com.ibm.rcp.security.spnego"); //$NON-NLS-1$
		// Debug
		if(spnegoLogger.isLoggable(Level.FINE)){
			System.setProperty("com.ibm.security.jgss.debug", "all"); //$NON-NLS-1$ //$NON-NLS-2$				
			System.setProperty("com.ibm.security.krb5.Krb5Debug", "all"); //$NON-NLS-1$ //$NON-NLS-2$
			if (krbFile != null) {
				spnegoLogger.logp(Level.FINE, CLAZZ_NAME, "setJVMKerberosSettings", "KRB5.CONF: " + System.getProperty("java.security.krb5.conf")); //$NON-NLS-1$ //$NON-NLS-2$				
			}
			spnegoLogger.logp(Level.FINE, CLAZZ_NAME, "setJVMKerberosSettings", "REALM: " + System.getProperty("java.security.krb5.realm")); //$NON-NLS-1$ //$NON-NLS-2$
			spnegoLogger.logp(Level.FINE, CLAZZ_NAME, "setJVMKerberosSettings", "KDC: " + System.getProperty("java.security.krb5.kdc")); //$NON-NLS-1$ //$NON-NLS-2$
			spnegoLogger.logp(Level.FINE, CLAZZ_NAME, "setJVMKerberosSettings", "useSubjectCredsOnly property is: " + System.getProperty("javax.security.auth.useSubjectCredsOnly")); //$NON-NLS-1$ //$NON-NLS-2$				
			spnegoLogger.logp(Level.FINE, CLAZZ_NAME, "setJVMKerberosSettings", "krb5.ignoreConf property is: " + System.getProperty("com.ibm.security.krb5.ignoreConf")); //$NON-NLS-1$ //$NON-NLS-2$				
		} else {
			System.setProperty("com.ibm.security.jgss.debug", "off");//$NON-NLS-1$ //$NON-NLS-2$
			System.setProperty("com.ibm.security.krb5.Krb5Debug", "off");//$NON-NLS-1$ //$NON-NLS-2$
		}
		
		logger.exiting(CLAZZ_NAME, "setJVMKerberosSettings");
	}
	
	private static void deleteFile(String keyTabFile) {
		logger.entering(CLAZZ_NAME, "deleteFile", keyTabFile);
		
        File f = new File(keyTabFile);
        if( f.exists() && !f.isDirectory() )
        {
            f.delete();
        }
        
        logger.exiting(CLAZZ_NAME, "deleteFile");
	
	}
	
	private static boolean isUsingKrb5File(String krbFile) {
		logger.entering(CLAZZ_NAME, "isUsingKrb5File", krbFile);
		
		boolean bCheckKRBINI = true;
		if (krbFile != null) {
			IPreferencesService prefService = Platform.getPreferencesService();
			boolean bDeleteIniFile = prefService.getBoolean(
					ACCOUNTS_PLUG_IN_NAME, DELETE_KRB5_FILE_IF_EXIST, false, null);
			boolean bUsingKrb5File = prefService.getBoolean(
				ACCOUNTS_PLUG_IN_NAME, USE_KRB5_FILE, true, null);
			
			if (bDeleteIniFile) {
				deleteFile(krbFile);
				bCheckKRBINI = false;
			}
			if (!bUsingKrb5File && bCheckKRBINI) {
				bCheckKRBINI = false;
			}
		} else {
			bCheckKRBINI = false;
		}
		
		logger.exiting(CLAZZ_NAME, "isUsingKrb5File", bCheckKRBINI);
		return bCheckKRBINI;
	}
	
	/**
	 * Check if kerberos settings are specified in eclipse preference
	 */
	private static boolean isKerberosSettingsSpecified() {
		logger.entering(CLAZZ_NAME, "isKerberosSettingsSpecified");
		
		boolean isSpecified = false;
		String defaultValue = "realm"; //$NON-NLS-1$
		String defaultKdc = "kdc"; //$NON-NLS-1$
		IPreferencesService prefService = Platform.getPreferencesService();
		String realm = prefService.getString(
				ACCOUNTS_PLUG_IN_NAME, KERBEROS_REALM, defaultValue, null);
		
		String kdc = prefService.getString(
				ACCOUNTS_PLUG_IN_NAME, KERBEROS_KDC, defaultKdc, null);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, CLAZZ_NAME, "isKerberosSettingsSpecified",
					"Read kerberos settings from Preference:realm=" +realm+",kdc="+kdc); //$NON-NLS-1$
		}
		
		if (!defaultValue.equals(realm)
				&& !defaultKdc.equals(kdc)) {
			
			System.setProperty("java.security.krb5.realm", realm); //$NON-NLS-1$
			System.setProperty("java.security.krb5.kdc", kdc); //$NON-NLS-1$
			
			isSpecified = true;
		}
		
		logger.exiting(CLAZZ_NAME, "isKerberosSettingsSpecified", isSpecified);
		
		return isSpecified;
	}
	
	/**
	 * Get Kerberos related settings from WINDOWS OS
	 */
	private static void setKerberosSettingsFromOSEnv() {
		logger.entering(CLAZZ_NAME, "readKerberosSettingsFromOSEnv");
		
		String realm = System.getenv(WINDOWS_ENV_KERBEROS_REALM);
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, CLAZZ_NAME, "readKerberosSettingsFromOSEnv",
					"kerberos realm got from OS:" +realm); //$NON-NLS-1$
		}
		if (null == realm || realm.length() == 0) {
			// The kerberos realm is not available from the os environment variable.
			logger.logp(Level.FINER, CLAZZ_NAME, "readKerberosSettingsFromOSEnv",
					"OS Environment variable UserDnsDomain is not available."); //$NON-NLS-1$
			return;
		}
		
		String kdc = System.getenv(WINDOWS_ENV_KERBEROS_KDC);
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, CLAZZ_NAME, "readKerberosSettingsFromOSEnv",
					"kerberos kdc host got from OS:" +kdc); //$NON-NLS-1$
		}
		if (kdc != null && kdc.length() > 1) {
			// Set the kdc to have \\ removed
			kdc = kdc.substring(2) + "." + realm;
			
			System.setProperty("java.security.krb5.realm", realm.toUpperCase()); //$NON-NLS-1$
			System.setProperty("java.security.krb5.kdc", kdc.toLowerCase()); //$NON-NLS-1$
		}
		
		logger.exiting(CLAZZ_NAME, "readKerberosSettingsFromOSEnv");
	}
	
	/**
	 * Zero out the contents inside the given char array
	 * @param in 
	 */
	public static void zeroMemory(char[] in) {
		if (in != null) {
			Arrays.fill(in, '\u0000');
			in = null;
		}
	}
	
	/**
	 * Zero out the contents inside the given byte array
	 * @param in 
	 */
	public static void zeroMemory(byte[] in) {
		if (in != null) {
			Arrays.fill(in, (byte) 0x00);
			in = null;
		}
	}
	
	/**
	 * Convert the given char[] to byte[] using UTF-8
	 * 
	 * @param in
	 * @return byte[]
	 */
	public static byte[] toByteArray(char[] in) {
		if (in == null) {
			return null;
		}
		
		Charset cs = Charset.forName("UTF-8");
		CharBuffer cb = CharBuffer.allocate(in.length);
		cb.put(in);
		cb.flip();
		ByteBuffer bb = cs.encode(cb);  
		byte[] out = bb.array();
		
		//clear memory
		char[] t = new char[in.length];
		cb.clear();
		cb.put(t);
		cb.clear();
		
		int resultLength = bb.limit();

		//make sure the array returned is of the right length and only contains data
		if (resultLength == out.length) {
			return out;
		} else {
			//copy result 
			byte[] result = new byte[resultLength];
			System.arraycopy(out, 0, result, 0, resultLength);
			//clear out the byte[]
			zeroMemory(out);
			return result;
		}
	}
	
	/**
	 * Convert the given byte[] to char[] using UTF-8
	 * 
	 * @param in
	 * @return char[]
	 */
	public static char[] toCharArray(byte[] in) {
		if (in == null) {
			return null;
		}
		
		Charset cs = Charset.forName("UTF-8");
		ByteBuffer bb = ByteBuffer.allocate(in.length);
		bb.put(in);
		bb.flip();
		CharBuffer cb = cs.decode(bb);  
		char[] out = cb.array();
		
		//clear memory
		byte[] t = new byte[in.length];
		bb.clear();
		bb.put(t);
		bb.clear();
		
		int resultLength = cb.limit();

		//make sure the char[] returned is of the right length
		if (resultLength == out.length) {
			return out;
		} else {
			//copy result 
			char[] result = new char[resultLength];
			System.arraycopy(out, 0, result, 0, resultLength);
			//clear out char[]
			zeroMemory(out);
			return result;
		}
	}
	

}
