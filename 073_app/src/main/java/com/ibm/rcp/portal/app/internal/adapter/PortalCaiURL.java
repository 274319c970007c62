package com.ibm.rcp.portal.app.internal.adapter;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.exceptions.HttpServerErrorException;
import com.ibm.rcp.portal.app.internal.exceptions.IncompatibleVersionException;
import com.ibm.rcp.portal.app.internal.exceptions.NoHomePortalAccountException;
import com.ibm.rcp.portal.app.internal.exceptions.UnauthorizedException;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Portal specific utility class that helps locate the Portal specific 
 * catalogHandler servlet url and adds the catalog handler credentials to the RCP 
 * Accounts Manager 
 */
public class PortalCaiURL {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$

	private static final String CLASSNAME = PortalCaiURL.class.getName();

	private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	private static final String catalogVersion = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-catalog-application"; //$NON-NLS-1$

	private static final String categoryVersion = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-catalog-category"; //$NON-NLS-1$

	private static final String appVersion = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-catalog-application"; //$NON-NLS-1$

	/**
	 * "?" starts the query on new-style path URLs. The old form already has "?uri=...", so it adds
	 * the version with "&".
	 */
	private static final String versionToken = "?version="; //$NON-NLS-1$

	private static final String versionToken_old = "&version="; //$NON-NLS-1$

	private static final String CATALOG_URL_OLD = "/catalogHandler?uri=urn:portal.app.catalog:application"; //$NON-NLS-1$

	private static final String CATEGORY_URL_OLD = "/catalogHandler?uri=urn:portal.app.catalog:category"; //$NON-NLS-1$

	private static final String CATALOG_URL = "/catalogHandler/portal/app/catalog/application"; //$NON-NLS-1$

	private static final String CATEGORY_URL = "/catalogHandler/portal/app/catalog/category"; //$NON-NLS-1$

	private static final String DEFAULT_CONTEXT_ROOT = "/wps"; //$NON-NLS-1$

	private static final String appcatalog = "application"; //$NON-NLS-1$

	private static final String catcatalog = "category"; //$NON-NLS-1$

	private static final String APPLICATION_MEMBERSHIP_FILE = "/Application_Membership?cdoguid="; //$NON-NLS-1$

	public static final String CatalogHandlerAccountPrefix = "CatalogHandler"; //$NON-NLS-1$

	public static final String CatalogHandlerAccountName = "CatalogHandler.{0}"; //$NON-NLS-1$

	private static final String CatalogHandlerAccountDescription = "CatalogHandler account for {0}"; //$NON-NLS-1$

	//maps Catalog Url host to the fully qualified Catalog URL for that host
	private static HashMap catalogURLs = new HashMap();

	private static final String HOME_PORTAL_ACCOUNT_NAME = "Home Portal Account"; //$NON-NLS-1$

	
	/**
	 * Obtain the fully qualified catalogURL.
	 * 
	 * If this is a remote portal server, verify that the remote portal has the catalog handler enabled.
	 * 
	 * First, look for the current URL in catalogURLs 
	 * 		-- if registered URL is found, return it
	 * Otherwise, append the CATALOG_URL
	 * 		-- if the full URL returns content, then this portal supports the new version
	 * 			HandlerURL.    register this URL and return it
	 * Otherwise, append the CATALOG_URL_OLD
	 * 		-- if the full URL returns content, then this portal supports the old version
	 * 			HandlerURL.    register this URL and return it
	 * 
	 * @param url jARM url of the portal server or the full catalog URL
	 * @param catalogPath the path of the application catalog 
	 * 
	 * @return a fully qualified URL to the catalog handler
	 * 
	 * @throws CompositeApplicationException
	 */
	public static URL getApplicationsCatalogURL(URL url, String catalogPath) throws CompositeApplicationException {
		URL catalogURL = null;
		try {
			//first handle the custom install case by using catalogPath directly
			if (catalogPath != null && catalogPath.length() > 0) {
				// The empty suffix means the custom path is used without a version parameter.
				catalogURL = getCAIURL(url, catalogPath, "", true);				 //$NON-NLS-1$
			}
			else{			
				//check if there is a locally registered Application catalogHandler URL			
				catalogURL = getRegisteredCatalogURL(url.getHost());
			}
			// This is reached only when no URL is registered for the host. A non-empty catalogPath
			// always produces a URL, so custom installs skip the probe and registration.
			if (catalogURL == null) {
				//append "version" suffix to the catalog url
				catalogURL = getCAIURL(url, CATALOG_URL, versionToken + URLEncoder.encode(catalogVersion, UTF8), true);

				//verify new catalog handler url has the required version
				int responseCode = createConnection(catalogURL);

				// Only a 200 response registers the URL for this host. 404 and 400 fall back to
				// the old handler form. Any other code returns the new URL unregistered. 401 and
				// 500 leave as exceptions from createConnection.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					//handler publishes new catalog format and accepts & returns versions
					catalogURLs.put(catalogURL.getHost(), catalogURL.toExternalForm());
				}				
				else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_BAD_REQUEST){
					//check if the old version of this handler url is available
					catalogURL = getApplicationsCatalogURL_Old(url);
					// The old-form URL is returned even when this probe does not answer 200, but
					// then it is not registered.
					if (createConnection(catalogURL) == HttpURLConnection.HTTP_OK) {
						catalogURLs.put(catalogURL.getHost(), catalogURL.toExternalForm());
					}
				}
			}
		}
		catch (IOException e) {
			logger.logp(Level.WARNING, CLASSNAME, "getApplicationsCatalogURL", "", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new CompositeApplicationException(e);
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getApplicationsCatalogURL", "categoryURL: " + catalogURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return catalogURL;
	}

	
	/**
	 * Obtain the fully qualified category URL
	 * 
	 * If this is a remote portal server, verify that the remote portal has the catalog handler enabled.
	 * 
	 * First, look for the current URL in catalogURLs by finding a catalogURL 
	 * 		-- if registered URL is found, modify it for category and return it
	 * Otherwise, append the CATEGORY_URL
	 * 		-- if the full URL returns content, then this portal supports the new version
	 * 			HandlerURL.    register this URL and return it
	 * Otherwise, append the CATEGORY_URL_OLD
	 * 		-- if the full URL returns content, then this portal supports the old version
	 * 			HandlerURL.    register this URL and return it
	 * 
	 * @param url jARM url of the portal server or the full category URL
	 * @param catalogPath the path of the category catalog
	 * @return a fully qualified URL to the category handler
	 * @throws CompositeApplicationException
	 */
	public static URL getCategoriesCatalogURL(URL url, String catalogPath) throws CompositeApplicationException {
		URL categoryURL = null;
		try {
			//first handle the custom install case by using catalogPath directly
			if (catalogPath != null && catalogPath.length() > 0) {
				categoryURL = getCAIURL(url, catalogPath, "", true);				 //$NON-NLS-1$
			}
			else{			
				//check if there is a locally registered category catalogHandler URL			
				categoryURL = getRegisteredCategoriesURL(url.getHost());			
			}
			if (categoryURL == null) {
				//check which version of category url is available.  
				categoryURL = getCAIURL(url, CATEGORY_URL, versionToken + URLEncoder.encode(categoryVersion, UTF8), true);

				//verify this handler url has the required version
				int responseCode = createConnection(categoryURL);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					//handler publishes new catalog format and accepts & returns versions
					String categoryKey = categoryURL.toExternalForm().replaceAll(catcatalog, appcatalog);
					catalogURLs.put(categoryURL.getHost(), categoryKey);
				}				
				else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_BAD_REQUEST){
					//new URL is not available.   check if the old version of this handler url is available
	
					categoryURL = getCategoriesCatalogURL_Old(url);
					if (createConnection(categoryURL) == HttpURLConnection.HTTP_OK) {
						String categoryKey = categoryURL.toExternalForm().replaceAll(catcatalog, appcatalog);
						catalogURLs.put(categoryURL.getHost(), categoryKey);
					}				
				}
			}
		}
		catch (IOException e) {
			logger.logp(Level.WARNING, CLASSNAME, "getCategoriesCatalogURL", "", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new CompositeApplicationException(e);
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getCategoriesCatalogURL", "categoryURL: " + categoryURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return categoryURL;

	}

	/**
	 * The registry is keyed by host only, so this drops the entry for every port on that host.
	 */
	public static void removeRegisteredCatalog(URL remoteServerUrl) {
		catalogURLs.remove(remoteServerUrl.getHost());
	}
	
	public static URL getApplicationMembershipURL(URL remoteServerUrl, String applicationUID) throws MalformedURLException, CompositeApplicationException, UnsupportedEncodingException {
		URL url = null;
		URL myHome = getPersonalizedHomeURL(remoteServerUrl);
		if (myHome != null) {
			// The membership path is appended to the personalized home as text, e.g.
			// .../wps/myportal/Application_Membership?cdoguid=<encoded UID>. If no home can be
			// found, null is returned.
			url = new URL(myHome + APPLICATION_MEMBERSHIP_FILE + URLEncoder.encode(applicationUID, "UTF-8"));
		}

		return url;
	}

	public static URL getPersonalizedHomeURL(URL url) {
		Account myAccount = null;
		URL personalizedHomeURL = null;
		String myHome;
		
		if (url != null) {
			AccountsManager acctMgr = AccountsManagerFactory.getAccountsManager();
			List acctList = acctMgr.getAccountsByServer(url.toExternalForm());		

			if (!acctList.isEmpty()) {
				// Only the first account registered for the exact server URL is consulted.
				Account acct = (Account) acctList.get(0);
				// Catalog handler slave accounts hold the master account's UID in "masterprops"
				// (see createSlaveAccount). The personalized home is read from that master.
				// Without the property the result is null.
				if (acct.getName().startsWith(CatalogHandlerAccountPrefix)) {
					String master = acct.getProperty("masterprops"); //$NON-NLS-1$
					if (master != null && master.length() > 0) {
						myAccount = acctMgr.getAccount(master);
					}
				}
				else {
					myAccount = acct;
				}
			}

			try {
				if (myAccount != null) {
					myHome = myAccount.getProperty("personalizedHome"); //$NON-NLS-1$
					if (myHome == null || myHome.length() == 0) {
						myHome = "myportal"; //$NON-NLS-1$
					}
					personalizedHomeURL = new URL(myAccount.getProperty("server") + "/" + myHome); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			catch (MalformedURLException e) {
				// not being turned into composite application exception
			}
		}

		return personalizedHomeURL;
	}

	private static URL getCAIURL(URL url, String catalogURI, String versionAndCatalog, boolean replaceContextRoot) throws MalformedURLException, UnsupportedEncodingException, CompositeApplicationException {
		String protocol = url.getProtocol();

		int port = url.getPort();

		String host = url.getHost();
		String file = getCatalogHandlerWithContext(url, catalogURI, replaceContextRoot);

		// combine the HTTP elements we derived from the input URL into a full
		// URL
		String catalogHandlerFile = new URL(protocol, host, port, file).toExternalForm();
		
		//append the required version and catalog name
		catalogHandlerFile = catalogHandlerFile + versionAndCatalog;
		
		return new URL(catalogHandlerFile);
	}

	public static void validateCatalogVersion(URL url) throws CompositeApplicationException {
		String version = getVersion(url);
		// A URL without a version parameter is accepted without checking.
		if (version != null) {
			//we expect catalogVersion
			validateVersion(version, catalogVersion);
		}
	}

	public static void validateCategoryVersion(URL url) throws CompositeApplicationException {
		String version = getVersion(url);
		if (version != null) {
			//we expect categoryVersion
			validateVersion(version, categoryVersion);
		}
	}

	public static void validateApplicationVersion(URL url) throws CompositeApplicationException {
		String version = getVersion(url);
		if (version != null) {
			//we expect appVersion
			validateVersion(version, appVersion);
		}
	}

	private static String getVersion(URL url) {
		String query = url.getQuery();
		int index;
		String versionValue = null;
		// The version value runs from just after the token to the next "&" or the end of the
		// query. It is not decoded, so validateVersion compares it with the encoded form of the
		// expected namespace.
		if (query != null && (index = ("&" + query).indexOf(versionToken_old)) >= 0) { //$NON-NLS-1$
			String s = ("&" + query).substring(index + versionToken_old.length()); //$NON-NLS-1$
			if ((index = s.indexOf("&")) > 0) { //$NON-NLS-1$
				//remove any addition tokens
				s = s.substring(0, index);
			}
			versionValue = s;
		}
		if (versionValue == null && logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getVersion", "version not found in URL " + url.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return versionValue;
	}

	private static void validateVersion(String version, String expectedVersion) throws CompositeApplicationException {
		try {
			String encodedVersion = URLEncoder.encode(expectedVersion, UTF8);
			// The comparison ignores case, so percent-escapes match whatever hex case the encoder
			// used, e.g. %3A and %3a.
			if (!version.equalsIgnoreCase(encodedVersion)) {
				String msg = NLS.bind(Messages.err_portalcaiurl_version_not_supported, version);
				logger.logp(Level.WARNING, CLASSNAME, "validateVersion", msg); //$NON-NLS-1$				
				throw new IncompatibleVersionException(msg);
			}
		}
		catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, the version would pass unchecked.
			logger.logp(Level.WARNING, CLASSNAME, "validateVersion", expectedVersion, e); //$NON-NLS-1$
		}

	}


	/**
	 * Determine the Server for the Home Portal account and construct a url for its server.  If the account has
	 * no server property, null is returned.
	 * @return URL to the server of the Home Portal account, or null if it has no server
	 * @throws CompositeApplicationException if the url cannot be constructed or no Home Portal
	 * 			account is found
	 */
	public static URL getHomePortalServerUrl() throws CompositeApplicationException {
		URL homePortalUrl = null;
		AccountsManager acctMgr = AccountsManagerFactory.getAccountsManager();

		// A missing account throws NoHomePortalAccountException, while an account with an empty
		// server returns null.
		Account acct = acctMgr.getAccountByName(getHomePortalAccountName());
		if (acct != null) {
			String server = acct.getProperty("server"); //$NON-NLS-1$
			if (server != null && server.length() > 0) {
				try {
					homePortalUrl = new URL(server);
				}
				catch (MalformedURLException e) {
					String msg = NLS.bind(Messages.err_portalcaiurl_unable_to_construct_url, server);
					logger.logp(Level.SEVERE, CLASSNAME, "getHomePortalServerUrl", msg); //$NON-NLS-1$
					throw new CompositeApplicationException(e);
				}
			}
			if (logger.isLoggable(Level.FINEST)) {
				String surl;
				if (homePortalUrl == null) {
					surl = ""; //$NON-NLS-1$
				}
				else
					surl = homePortalUrl.toExternalForm();

				logger.logp(Level.FINEST, CLASSNAME, "getHomePortalServerUrl", "HomePortalServerUrl " + surl); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else {
			//no home portal account is defined
			logger.logp(Level.FINEST, CLASSNAME, "getHomePortalServerUrl", Messages.err_portalcaiurl_home_portal_account_not_set); //$NON-NLS-1$
			throw new NoHomePortalAccountException(Messages.err_portalcaiurl_home_portal_account_not_set);
		}
		return homePortalUrl;
	}
	
	/**
	 * Create a slave account for a Portal server.
	 *
	 * @param name the name of the account to create
	 * @param description the description of the account to create
	 * @param url the URL to serve as the account server
	 * @param show whether or not to show this account in the RCP UI 
	 * 
	 * @throws CompositeApplicationException
	 * 
	 */
	public static void createSlaveAccount(String name, String description, String url, boolean show) throws CompositeApplicationException {
		// check account exists
		AccountsManager acctMgr = AccountsManagerFactory.getAccountsManager();
		Account slaveAccount = null;
		Account HPAccount = null;
		// An empty or null description falls back to the account name.
		if (description == null || description.length() == 0) {
			description = name;
		}

		HPAccount = acctMgr.getAccountByName(getHomePortalAccountName());
		slaveAccount = acctMgr.getAccountByName(name);

		// Nothing is created if an account with this name already exists or there is no home
		// portal account to act as master.
		if (slaveAccount == null && HPAccount != null) {
			//create account
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "createSlaveAccount", "Create Slave account for " + name + ", " + url); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Account acct = acctMgr.newAccount("DefaultAccount"); //$NON-NLS-1$
			acct.setName(name);
			acct.setType("HTTP"); //$NON-NLS-1$
			acct.setDescription(description);
			// This stores the home portal account's UID, which getPersonalizedHomeURL later uses
			// to find the master.
			acct.setProperty("masterprops", HPAccount.getUID()); //$NON-NLS-1$			
			acct.setProperty("server", url); //$NON-NLS-1$
			acct.setAuthType("USERNAME_TOKEN"); //$NON-NLS-1$
			if (!show) {
				acct.setProperty("hideinui", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try {
				acctMgr.addAccount(acct);
			}
			catch (AccountsException e) {
				String msg = Messages.err_portalcaiurl_can_not_update_home_portal_account;
				logger.logp(Level.SEVERE, CLASSNAME, "createSlaveAccount", msg); //$NON-NLS-1$
				throw new CompositeApplicationException(msg, e);
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "createSlaveAccount", "Create Home Portal slave account " + name); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	
	/**
	 * Obtain the fully qualified catalogURL of the old catalog handler.
	 * 
	 * @param url the remote portal server url
	 * 
	 * @return a fully qualified URL to the catalog handler
	 * 
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 * @throws CompositeApplicationException
	 */
	private static URL getApplicationsCatalogURL_Old(URL url) throws MalformedURLException, UnsupportedEncodingException, CompositeApplicationException {
		//append "version" suffix to the catalog URL
		URL catalogURL = getCAIURL(url, CATALOG_URL_OLD, versionToken_old + URLEncoder.encode(appVersion, UTF8), false);
		 
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getApplicationsCatalogURL_Old", "catalogURL: " + catalogURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return catalogURL;
	}

	
	/**
	 * Obtain the fully qualified category URL of the old catalog handler
	 * 
	 * @param url the remote portal server url
	 * 
	 * @return a fully qualified URL to the category handler
	 * 
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 * @throws CompositeApplicationException
	 */
	private static URL getCategoriesCatalogURL_Old(URL url) throws MalformedURLException, UnsupportedEncodingException, CompositeApplicationException {
		//append "version" suffix to category urls
		URL categoryURL = getCAIURL(url, CATEGORY_URL_OLD, versionToken_old + URLEncoder.encode(categoryVersion, UTF8), false);
		 
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getCategoriesCatalogURL_Old", "categoryURL: " + categoryURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return categoryURL;
	}

	
	/** 
	 * Return the URL to the application catalog handler for the remote portal server specified by "host."
	 * If the host has not been registered with the RegisteredCatalogURLs HashMap, then return null.
	 * 
	 * @param host the host name of the remote portal server
	 * 
	 * @return the fully qualified URL to the catalog handler of the remote portal server or null
	 * 
	 * @throws MalformedURLException 
	 */
	private static URL getRegisteredCatalogURL(String host) throws MalformedURLException{
		URL catalogURL = null;
		String urlStr = (String) catalogURLs.get(host);
		if(urlStr != null){
			catalogURL = new URL(urlStr);
			
		}
		return catalogURL;
	}

	
	/** 
	 * Return the URL to the category catalog handler for the remote portal server specified by "host."
	 * First, the URL is retrieved from the RegisteredCatalogURLs HashMap.  Save for the word "category", 
	 * this URL is identical to the URL for the application catalog handler.  Since most functions use the 
	 * URL to the application catalog handler, the word "category" is inserted into the string as needed. 
	 * 
	 * If the host has not been registered with the RegisteredCatalogURLs HashMap, then return null.
	 * 
	 * @param host the host name of the remote portal server
	 * 
	 * @return the fully qualified URL to the category catalog handler of the remote portal server or null
	 * 
	 * @throws MalformedURLException 
	 */
	private static URL getRegisteredCategoriesURL(String host) throws MalformedURLException{
		URL categoryURL = null;
		String str = (String) catalogURLs.get(host);
		if(str != null){
			// This reverses the swap made when a category URL is registered: every "application"
			// becomes "category", in both the path and the encoded version namespace.
			String urlStr = str.replaceAll(appcatalog, catcatalog);
			categoryURL = new URL(urlStr);
			
		}        	
		return categoryURL;
	}

	
	/**
	 * Call the specified URL and return the response code.
	 * 
	 * @param url the url to connect too
	 * 
	 * @return the HTTP response code, or 0 if the connection is not an HTTP connection
	 * 
	 * @throws IOException
	 */
	private static int createConnection(URL url) throws IOException{
		// createConnection returns 0 for non-HTTP connections. 401 and 500 become exceptions, and
		// every other status code is returned to the caller.
		URLConnection urlc = url.openConnection();
		int responseCode = 0;
		if (urlc instanceof HttpURLConnection) {
			try {
				responseCode = ((HttpURLConnection) urlc).getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					throw new UnauthorizedException(responseCode);
				}
				else if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					throw new HttpServerErrorException(responseCode);
				}
			}
			finally {
				((HttpURLConnection) urlc).disconnect();
			}
		}		
		return responseCode;
	}
	
	/**
	 * Determine which catalog handler name to use.
	 * Get the catalogHandler url from the jArm url.   
	 * 
	 * If this is a remote server then verify that the catalogHandler
	 * is available on the remote server (without checking for version).  If it is not available, then create
	 *  a slave account and use the catalogHandler under the default context root.
	 * 
	 * @param url the jARM servlet base url 
	 * @param remoteCatalogHandlerUrl catalog or category URL that points to remote portal server
	 * @param verifyCatalogHandler verify catalogHandler is available on the remote server
	 * 
	 * @return catalogHandler URL
	 * @throws CompositeApplicationException
	 */
	private static String getCatalogHandlerWithContext(URL url, String remoteCatalogHandlerUrl, boolean verifyCatalogHandler) throws CompositeApplicationException {

		String catalogHandlerWithContext = null;

		// If the catalog service URL has a context root, verify that the catalog service
		// handle will be reachable from that server.  If we need to use the default context
		// root, make sure we can find a matching account name for this server.
		String file = url.getFile();

		// This is a portal on the default context root: the handler path is appended to the
		// existing file, e.g. "/wps" + "/catalogHandler/portal/app/catalog/application".
		if (file.endsWith(DEFAULT_CONTEXT_ROOT)) {
			catalogHandlerWithContext = file + remoteCatalogHandlerUrl;
		}
		else {
			String contextRoot = file;
			int index = file.lastIndexOf("/"); //$NON-NLS-1$
			if (index > 0) {
				contextRoot = file.substring(index + 1);
			}
			String serverName = url.toExternalForm().replaceAll(contextRoot, "/wps"); //$NON-NLS-1$

			// determine if there are any matching accounts
			List accts = getAccounts(serverName);
			if (!accts.isEmpty()) {
				Iterator iter = accts.iterator();
				// The scan stops at the first account whose name has the CatalogHandler prefix.
				while (catalogHandlerWithContext == null && iter.hasNext()) {
					Account acct = (Account) iter.next();

					// if the account is associated with a CatalogHandler, return
					// the path to use to connect successfully to the handler.
					if (acct.getName().startsWith(CatalogHandlerAccountPrefix)) {
						catalogHandlerWithContext = DEFAULT_CONTEXT_ROOT + remoteCatalogHandlerUrl;
					}
				}
			}

			//create account for this catalogHandler
			String host = url.getHost();
			String name = NLS.bind(CatalogHandlerAccountName, host);
			String description = NLS.bind(CatalogHandlerAccountDescription, host);

			if (catalogHandlerWithContext == null) {
				// if an account matching the jARM url isn't found, attempt to connect to the
				// catalog handler path and if unsuccessful, create a slave account 
				// associated with this portal server.
				if (!verifyCatalogHandler) {

					createSlaveAccount(name, description, serverName, false);
					catalogHandlerWithContext = DEFAULT_CONTEXT_ROOT + remoteCatalogHandlerUrl;
				}
				else {

					URL catalogURL;
					try {
						// file + path is an absolute path, so resolving it against url keeps the
						// original protocol, host and port.
						catalogURL = new URL(url, file + remoteCatalogHandlerUrl);

						int responseCode = createConnection(catalogURL);
												
						if (responseCode == HttpURLConnection.HTTP_OK) {
							catalogHandlerWithContext = file + remoteCatalogHandlerUrl;
						}
					}
					catch (IOException e) {
						//catalogHandlerWithContext remains null
					}

					// If the probe did not succeed, this branch returns a path under
					// DEFAULT_CONTEXT_ROOT and a slave account is created.
					if (catalogHandlerWithContext == null) {
						createSlaveAccount(name, description, serverName, false);
						catalogHandlerWithContext = DEFAULT_CONTEXT_ROOT + remoteCatalogHandlerUrl;
					}
				}
			}
		}

		return catalogHandlerWithContext;
	}

	
	/**
	 * Locate the account associated with the given server name
	 * 
	 * @param serverName the server url of the remote server
	 * @return list of Account objects associated with the remote server
	 */
	public static List getAccounts(String serverName) {
		AccountsManager acctMgr = AccountsManagerFactory.getAccountsManager();
		if (acctMgr != null) {
			return acctMgr.getAccountsByServer(serverName);
		}
		// Without an accounts manager an empty list is returned, so callers can test isEmpty()
		// without a null check.
		return new ArrayList();		
	}

	
	/** 
	 * Quietly remove the automatically created catalog handler account of the remote portal server.
	 * 
	 * Locate the accounts associated with the remote portal server.   Remove the first
	 * account if it is a catalog handler account without a master account.
	 * 
	 * @param url the url to the remote server
	 * @return true if an account was removed
	 */
	public static boolean removeAutomaticCatalogAccount(URL url){
		boolean removed = false;		
		try {
			List accounts = PortalCaiURL.getAccounts(url.toExternalForm());
			if(accounts != null && !accounts.isEmpty()){
				// Only the first account for the server URL is examined.
				Account account = (Account)accounts.get(0);
				String name = account.getName();
				if(name != null){
					String catalogHandlerName = NLS.bind(PortalCaiURL.CatalogHandlerAccountName, url.getHost());
					// The prefix match also covers suffixed names such as
					// "CatalogHandler.<host>.app_catalog".
					if(name.startsWith(catalogHandlerName)){
						String prop = account.getProperty("masterprops");
						// Accounts with a master are slave accounts created by createSlaveAccount
						// and are kept. Only accounts without "masterprops" are removed.
						if(prop == null || prop.length() == 0){
							// Automatic account, lets not burden the user with this account. Remove it silently
							AccountsManagerFactory.getAccountsManager().removeAccount(account.getUID());
							removed = true;
						}
					}
				}
			}
		}
		catch (AccountsException e) {
			e.printStackTrace();
		}
		return removed;
	}

	
	/**
	 * Adds catalog handler account to the AccountsManager for this url, if URL requires
	 * authentication
	 * 
	 * @param url the url to the server
	 * 
	 * @throws CompositeApplicationException
	 */
	public static void addCatalogHandlerAcount(URL url) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "addCatalogHandlerAcount", url); //$NON-NLS-1$

		List accountsList = PortalCaiURL.getAccounts(url.toExternalForm());
		// An account is added only when no account is registered for this exact URL.
		if (accountsList == null || accountsList.isEmpty()) {
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLASSNAME, "addCatalogHandlerAcount", "accounts list is empty"); //$NON-NLS-1$ //$NON-NLS-2$

			// This throws if a portal account for the same server stores its personalized home
			// inside its server property.
			verifyBrokenServerAccount(url);

			String accountName;
			String host = url.getHost();
			String serverUrl = url.toExternalForm();
			final String catalogAccountPrefix = NLS.bind(CatalogHandlerAccountName, host);
			accountName = catalogAccountPrefix;
			// The suffix separates application and category accounts on one host, e.g.
			// "CatalogHandler.h.app_catalog" and "CatalogHandler.h.cat_catalog".
			if (serverUrl.indexOf("catalog/application") > 0) { //$NON-NLS-1$
				accountName += ".app_catalog"; //$NON-NLS-1$				
			}
			else if (serverUrl.indexOf("catalog/category") > 0) { //$NON-NLS-1$
				accountName += ".cat_catalog"; //$NON-NLS-1$
			}
			else {
				//custom install.   append endpoint info
				final int startIndex = serverUrl.indexOf("app/application"); //$NON-NLS-1$
				final int endIndex = serverUrl.indexOf("?"); //$NON-NLS-1$
				// The custom endpoint name is taken from "app/application" up to the query.
				// Without both markers in that order, the bare host-based name is used.
				if (startIndex > 0 && endIndex > startIndex) {
					accountName = accountName + "." + serverUrl.substring(startIndex, endIndex); //$NON-NLS-1$
				}
			}

			String accountDescription = NLS.bind(CatalogHandlerAccountDescription, host);
			String username = null;
			char[] password = null;
			Account sourceAccount = null;

			//Determine if there is a catalog handler account that fits 
			//the same pattern as the new account.  If it exists, then
			//grab the username and password from that account so it can be used
			//for this catalog handler account as well.			
			Iterator catalogAccounts = AccountsManagerFactory.getAccountsManager().getAllAccounts().iterator();
			// Credentials are copied from an existing catalog handler account for the same host.
			// Scanning continues while the username found so far is null.
			while (catalogAccounts.hasNext() && username == null) {
				Account nextAccount = (Account) catalogAccounts.next();
				if (nextAccount.getName().startsWith(catalogAccountPrefix)) {
					//the account has the same pattern as the current catalog handler account
					sourceAccount = nextAccount;
					username = nextAccount.getProperty("username"); //$NON-NLS-1$
					password = nextAccount.getLoginContext().getAccountPassword();
				}
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "addCatalogHandlerAcount", //$NON-NLS-1$ 
						"Adding account: " + //$NON-NLS-1$
								" accountName=" + accountName + "; " + //$NON-NLS-1$ //$NON-NLS-2$
								"accountDescription=" + accountDescription + "; " + //$NON-NLS-1$ //$NON-NLS-2$
								"serverName=" + serverUrl + "; " + //$NON-NLS-1$ //$NON-NLS-2$
								"username=" + username + "; " + //$NON-NLS-1$ //$NON-NLS-2$
								"password=" + ((password == null) ? //$NON-NLS-1$
										" no password" : //$NON-NLS-1$
										" password from account " + sourceAccount.getName())); //$NON-NLS-1$
			}
			addAcount(accountName, accountDescription, serverUrl, username, password);
			// The password array is cleared once the account has been added.
			zero(password);
		}		
		logger.exiting(CLASSNAME, "addCatalogHandlerAcount"); //$NON-NLS-1$
	}

	
	private static void verifyBrokenServerAccount(URL url) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "verifyBrokenServerAccount", url); //$NON-NLS-1$
		// The check runs only when the catalog service already holds a catalog for this URL.
		if (CaiPlugin.getDefault().getCatalogService().getCatalog(url) != null) {
			String hpURL = url.toExternalForm();
			Iterator allAccts = AccountsManagerFactory.getAccountsManager().getAllAccounts().iterator();
			String portalServer = hpURL;
			int index = hpURL.indexOf("catalogHandler"); //$NON-NLS-1$
			if (index > -1) {
				portalServer = portalServer.substring(0, index - 1);
				while (allAccts.hasNext()) {
					Account normalAcct = (Account) allAccts.next();
					String server = normalAcct.getProperty("server"); //$NON-NLS-1$
					if (server == null || !server.startsWith(portalServer)) {
						continue;
					}

					// check if this account has a personalizedHome property
					String personalHome = normalAcct.getProperty("personalizedHome"); //$NON-NLS-1$
					if (personalHome != null) {
						// check if the account server has this pHome as part of it
						if (server.endsWith(personalHome)) {
							String msg = NLS.bind(Messages.err_loadmyclientapplications_error_home_portal_account_error, new Object[] { server, personalHome });

							if (logger.isLoggable(Level.FINEST)) {
								logger.logp(Level.FINEST, CLASSNAME, "verifyBrokenServerAccount", "Checking if bad Home Portal URL, bad account " + server); //$NON-NLS-1$ //$NON-NLS-2$
							}
							CompositeApplicationException e = new CompositeApplicationException(msg);
							logger.throwing(CLASSNAME, "verifyBrokenServerAccount", e); //$NON-NLS-1$
							throw e;
						}
					}
				}
			}
		}
		logger.exiting(CLASSNAME, "verifyBrokenServerAccount", url); //$NON-NLS-1$		
	}

	
	public static Account addAcount(String accountName, String description, String serverUrl) throws CompositeApplicationException {
		return addAcount(accountName, description, serverUrl, null, null);
	}

	private static Account addAcount(String accountName, String description, String serverUrl, String username, char[] password) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "addAccount", new Object[] { accountName, serverUrl, username }); //$NON-NLS-1$
		Account account = null;
		try {

			URLConnection urlc = new URL(serverUrl).openConnection();
			// A non-HTTP URL creates nothing and returns null. Opening the connection does not
			// send a request.
			if (!(urlc instanceof HttpURLConnection)) {
				logger.exiting(CLASSNAME, "addAccount", account); //$NON-NLS-1$
				return account;
			}
			// add account if not already known
			AccountsManager acctMgr = AccountsManagerFactory.getAccountsManager();

			// preventing from creating account if there is one already!
			String processedAccountName = accountName.replaceAll("/", "%2F");
			if (acctMgr.getAccountByName(processedAccountName) != null) {
				logger.exiting(CLASSNAME, "addAccount", "An account already exists with the requested name");
				return null;
			}

			List acctList = acctMgr.getAccountsByServer(serverUrl);
			// If any account already serves this exact URL, nothing is added and null is returned.
			if (acctList.isEmpty()) {
				account = acctMgr.newAccount("DefaultAccount"); //$NON-NLS-1$
				account.setName(processedAccountName);
				account.setDescription(description);
				account.setType("HTTP"); //$NON-NLS-1$

				// preventing to set personalizedHome, authserver properties for catalog handler accounts
				if (!processedAccountName.startsWith(PortalCaiURL.CatalogHandlerAccountPrefix)) {
					String portalUniqueName = null;

					// split path with / or , remembering the last token
					StringTokenizer st = new StringTokenizer(serverUrl, "//,/"); //$NON-NLS-1$					
					int tokenCount = st.countTokens();
					// A server URL with no path beyond host and one segment has fewer than 4
					// tokens. It is rejected before any account is added.
					if (tokenCount < 4) {
						// there is a case in which the secondary portal account
						// is not unique. this is the case when the server
						// account for the secondary portals only contain the
						// host part of an IBM Portal URL.
						// the new IBM Portal URLs are of the form as in
						// http://host:port/wps/myportal
						// the problem is that we don't know if this secondary
						// portal is running as a real portal. To know this, we
						// need to make a URL request to examine its header
						CompositeApplicationException cae = new CompositeApplicationException("Missing personalized home "); //$NON-NLS-1$
						logger.throwing(CLASSNAME, "addAccount", cae); //$NON-NLS-1$
						throw cae;
					}
					else {
						// grab last token
						int loop = 0;
						while (st.hasMoreTokens()) {
							String s = st.nextToken();
							if (loop == tokenCount - 1) {
								portalUniqueName = s;
							}
							loop++;
						}
					}

					if (portalUniqueName != null) {
						int lastIndex = serverUrl.indexOf(portalUniqueName);
						// make sure we have a '/' in front of pHome
						lastIndex--;
						if (lastIndex > -1) {
							// the server property holds the url without the personalized home
							serverUrl = serverUrl.substring(0, lastIndex);
						}
						account.setProperty("personalizedHome", portalUniqueName); // portal unique name //$NON-NLS-1$

						account.setAuthType("J2EE-FORM"); //$NON-NLS-1$
						account.setProperty("authserver", serverUrl + "/j_security_check"); //$NON-NLS-1$ //$NON-NLS-2$
					}				
				}

				if (username != null && username.length() > 0) {
					account.setProperty("username", username); //$NON-NLS-1$
				}

				if (password != null && password.length > 0) {
					account.getLoginContext().setAccountPassword(password);
				}

				account.setProperty("server", serverUrl); //$NON-NLS-1$

				acctMgr.addAccount(account);
			}
		}
		catch (IOException ioe) {
			CompositeApplicationException cae = new CompositeApplicationException(ioe);
			logger.throwing(CLASSNAME, "addAccount", cae); //$NON-NLS-1$
			throw cae;
		}
		catch (AccountsException e) {
			CompositeApplicationException cae = new CompositeApplicationException(e);
			logger.throwing(CLASSNAME, "addAccount", cae); //$NON-NLS-1$
			throw cae;
		}
		logger.exiting(CLASSNAME, "addAccount", account); //$NON-NLS-1$
		return account;
	}

	public static String getHomePortalAccountName() {
		return HOME_PORTAL_ACCOUNT_NAME;
	}
	
	/**
	 * Determine if the Home Portal account is bound to the local server.
	 * @return true if the Home Portal account is a local server
	 */
	public static boolean isHomePortalAccountServerLocal() {
		Account hpAcct = null;
		AccountsManager acctMgr = null;
		boolean local = false;

		acctMgr = AccountsManagerFactory.getAccountsManager();
		if (acctMgr == null) {
			local = false;
		}
		else {
			hpAcct = acctMgr.getAccountByName(getHomePortalAccountName());
			if (hpAcct == null) {
				local = false;
			}
			else {
				String serverStr = hpAcct.getProperty("server"); //$NON-NLS-1$
				if (serverStr != null) {
					// is this a local server?  Check for "localhost" or 127.0.0.1
					if (serverStr.indexOf("localhost") != -1 || serverStr.indexOf("127.0.0.1") != -1) { //$NON-NLS-1$ //$NON-NLS-2$
						local = true;
					}
				}
			}
		}
		return local;
	}
	

	//use this to cleanup the password char[]
	public static void zero(char[] array) {
		// A null array is ignored. Otherwise every element is overwritten with 0.
		if (array != null) {
			final int len = array.length;
			for (int i = 0; i < len; i++) {
				array[i] = 0;
			}
		}
	}
}
