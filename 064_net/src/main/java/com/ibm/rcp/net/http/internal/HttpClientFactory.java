package com.ibm.rcp.net.http.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.DefaultCredentialsProvider;
import com.ibm.rcp.net.http.HTTPTimeouts;
import com.ibm.rcp.net.http.HttpPlugin;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;

/**
 * Creates HttpClient instance based on HostConfiguration and Account information.
 */
public class HttpClientFactory {

	/**
	 * Read once when the class loads. Later changes to the plugin's timeouts reach only clients
	 * configured after that point, through this same object.
	 */
	private static HTTPTimeouts httpTimeouts = HttpPlugin
			.getDefault().getTimeouts();

	public static final String CLASS_NAME = HttpClientFactory.class.getName();
	private static final String PKG = HttpClientFactory.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG, "com.ibm.rcp.net.protocol.http.http"); //$NON-NLS-1$
	private static String host = new String();
	/**
	 * The key is the host name. The value is Object[]{HttpClient, Long millis of creation or last
	 * reuse}.
	 */
	private static HashMap clientMap = new HashMap();
	/**
	 * The key is the host name. The value is Object[]{Account, Subject} from the last successful
	 * account lookup for that host.
	 */
	private static HashMap serverCache = new HashMap();
	private static final String CONNECTION_EXPIRATION_TIME = "connectionExpTime"; //$NON-NLS-1$
	/**
	 * -2 means the preference has not been read yet. It is resolved on the first getHttpClient
	 * call and then kept for the life of the class.
	 */
	private static long EXPIRATION_TIME = -2L;
	
	protected static final String TMP_REQUESTED_URL = "tmp_requested_url";  //$NON-NLS-1$

	private HttpClientFactory() {
	}

	/**
	 * Returns the cached client for the URL's host, primed with credentials from the first account
	 * that logs in without a LoginException. If there is no accounts manager, or no account
	 * succeeds, the client comes back without credentials.
	 */
	public static synchronized HttpClient getHttpClient(URL url) {
		if (_logger.isLoggable(Level.FINER)) 
			_logger.entering(CLASS_NAME, "getHttpClient", url); //$NON-NLS-1$
		
		//The preference connectionExpTime configures how long a cached
		//HttpClient stays valid.
		if (EXPIRATION_TIME == -2) {
			Preferences pluginPreferences = HttpPlugin.getDefault().getPluginPreferences();
			try {
				long configuredTime = pluginPreferences
						.getDefaultLong(HttpClientFactory.CONNECTION_EXPIRATION_TIME);
				// A non-zero preference is used as milliseconds. With a negative value, diff <
				// EXPIRATION_TIME never holds, so a cached client is never reused.
				if (configuredTime != 0) {
					EXPIRATION_TIME = configuredTime;
				} else if (configuredTime == -1) {
					EXPIRATION_TIME = 0L;
				} else { // else configuredTime == 0, Value not set, use default
							// value
					EXPIRATION_TIME = 300000L;	//5*60*1000 = 5 mins is default
				}
			} catch (Exception e) {
				EXPIRATION_TIME = 300000L; // If a problem arises in reading the preference value, we default to 5 mins.
			}
		}
		
		try {
			HttpClient client = null; 
			host = url.getHost();
			
			//check if the cache had any stale entries.
			Object[] clientData = (Object[]) clientMap.get(host);
			if (clientData != null) {
				long createTime = ((Long) clientData[1]).longValue();
				long diff = System.currentTimeMillis() - createTime;
				if (diff < EXPIRATION_TIME) {
					client = (HttpClient) clientData[0];
					// Reuse restarts the clock. A host used at least once every 300000 ms (five
					// minutes) keeps the same client indefinitely.
					clientData[1] = new Long(System.currentTimeMillis());
				} else {
					// The stale client is replaced below, so its pooled idle connections are closed.
					((HttpClient) clientData[0]).getHttpConnectionManager().closeIdleConnections(0);
					//We need to remove cached authentication information if the client is stale.
					clientData = (Object[]) serverCache.get(host);
					// Clearing the subject slot means the matching account at line 163 gets a null
					// subject and logs in again at line 168.
					if (clientData != null && clientData.length == 2)
						clientData[1] = null;
				}
			}
			
			// if HttpClient is not cached, create HttpClient and
			// setting connection manager.
			if (client == null) {
				MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
				client = new HttpClient(connectionManager);
				if (Platform.getOS().equals(Platform.OS_WIN32)) {
					// Class lookups are cached in static fields. A missing class is rethrown as
					// NoClassDefFoundError, an Error that neither catch block below intercepts.
					Class cls = winNtlmSchemeClass;
					if (cls == null) {
						try { 
							cls = Class.forName("com.ibm.rcp.net.http.ntlm.WinNTLMScheme"); //$NON-NLS-1$
						} catch (ClassNotFoundException cnfe) {
							throw new NoClassDefFoundError(cnfe.getMessage());
						}
						winNtlmSchemeClass = cls;
					}
					// NTLM is tried first, then Digest, then Basic. This applies only on Windows.
					AuthPolicy.registerAuthScheme("ntlm", cls); //$NON-NLS-1$
					List authPrefs = new ArrayList();
					authPrefs.add(AuthPolicy.NTLM);
					authPrefs.add(AuthPolicy.DIGEST);
					authPrefs.add(AuthPolicy.BASIC);
					client.getParams().setParameter(AuthPolicy.AUTH_SCHEME_PRIORITY, authPrefs);
			        	client.getParams().setParameter(
					    "http.authentication.credential-provider", DefaultCredentialsProvider.getInstance()); //$NON-NLS-1$
				}

				// creating new HttpClient store it in the map.
				clientMap.put(host, new Object[] { client, new Long(System.currentTimeMillis()) });
			}

			// clearing cookies which might be left from previous calls.
			client.getState().clearCookies();

			// clearing the credentials which might be left from previous calls.
			client.getState().clearCredentials();
			AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();

			if (accountManager == null) {
				// The cleared cached client goes back without any credentials.
				return createHttpClient();
			} else {
				List accounts = accountManager.getAccountsByServer(url.toExternalForm());
				Iterator accountsList = accounts.iterator();
				
				// With no accounts, no cached subject remains for this host.
				if (accounts == null || accounts.size() == 0) {
					serverCache.remove(host);
				}
				
				while (accountsList.hasNext()) {
					Account account = (Account) accountsList.next();
					AccountsLoginContextService accountsLCS = account.getLoginContext();
					Subject subject = null;
					try {
						// temporarily adding the requested URL to the account.
						account.setProperty(TMP_REQUESTED_URL, url.toExternalForm(), false);

						// A cached subject is reused only when it belongs to this same account.
						// With an empty cache, the login context's current subject is used
						// instead.
						Object[] assignedAccount = (Object[]) serverCache.get(host);
						if (assignedAccount == null || assignedAccount.length == 0) {
							subject = accountsLCS.getSubject();
						} else {
							Account cachedAccount = (Account) assignedAccount[0];
							if (cachedAccount.equals(account)) {
								subject = (Subject) assignedAccount[1];
							}
						}
						if (subject == null){
							accountsLCS.login();
							subject = accountsLCS.getSubject();
						}
						// re-fetching the account details from the subject.
						Class cls = accountClass;
						if (cls == null) {
							try {
								cls = Class.forName("com.ibm.rcp.accounts.Account"); //$NON-NLS-1$
							} catch (ClassNotFoundException cnfe) {
								throw new NoClassDefFoundError(cnfe.getMessage());
							}
							accountClass = cls;
						}
						// The subject's own Account credential takes precedence. The listed
						// account is used only when the subject holds none.
						Set accountSet = subject.getPublicCredentials(cls);
						Account accountTemp = null;
						if (accountSet.size() > 0) {
							accountTemp = (Account) accountSet.toArray()[0];
						} else {
							accountTemp = account;
						}
						
						// log in again if the account has no user name yet,
						// so that we will not end up using an account with null info.
						if (accountTemp.getProperty("username") == null) { //$NON-NLS-1$
							accountsLCS.login();
							subject = accountsLCS.getSubject();
							accountTemp = (Account) subject.getPublicCredentials(cls).toArray()[0];
						}

						// log the user in if necessary
						HttpClient tempClient;
						// "HTTP" selects Basic-style credentials from a PBE key. Any other type
						// uses single sign-on cookies.
						if ("HTTP".equals(accountTemp.getAuthType())) { //$NON-NLS-1$
							
							Subject subjectTemp = subject;
							cls = pbeKeyCredentialClass;
							if (cls == null) {
								try { 
									cls = Class.forName("com.ibm.rcp.security.auth.PBEKeyCredential"); //$NON-NLS-1$
								} catch (ClassNotFoundException cnfe) {
									throw new NoClassDefFoundError(cnfe.getMessage());
								}
								pbeKeyCredentialClass = cls;
							}
							Set credSet = subjectTemp.getPrivateCredentials(cls);
							if (credSet == null || credSet.isEmpty()) {
								accountsLCS.login();
								subject = accountsLCS.getSubject();
							} else {
								Iterator cred = credSet.iterator();
								while (cred.hasNext()) {
									PBEKeyCredential pbeKeyCred = (PBEKeyCredential) cred.next();
									if(accountTemp.getProperty("credentialid").equals(pbeKeyCred.getAlias())) { //$NON-NLS-1$
										// A matching credential whose key spec is null has no
										// password, so the user logs in again.
										if (pbeKeyCred.getKeySpec() == null){
											accountsLCS.login();
											subject = accountsLCS.getSubject();
										}
										break;
									}
								}
							}
							tempClient = getBasicAuthHttpClient(accountTemp, subject);
						} else {
							Subject subjectTemp = subject;
							cls = singleSignonTokenClass;
							if (cls == null) {
								try { 
									cls = Class.forName("com.ibm.rcp.security.auth.SingleSignonToken"); //$NON-NLS-1$
								} catch (ClassNotFoundException cnfe) {
									throw new NoClassDefFoundError(cnfe.getMessage());
								}
								singleSignonTokenClass = cls;
							}
							Set credSet = subjectTemp.getPrivateCredentials(cls);
							if (credSet == null || credSet.isEmpty()) {
								accountsLCS.login();
								subject = accountsLCS.getSubject();
							} else {
								Iterator cred = credSet.iterator();
								while (cred.hasNext()) {
									SingleSignonToken ssoToken = (SingleSignonToken) cred.next();
									// Every token is checked, and each stale one triggers another
									// login.
									if (ssoToken.isCurrent() == false) {
										accountsLCS.login();
										subject = accountsLCS.getSubject();
									}
								}
							}
							tempClient = getFormAuthHttpClient(accountTemp, subject);
						}
						
						serverCache.put(host, new Object[] {account, subject});
						
						return tempClient;
					} catch (LoginException e) {
						_logger.logp(Level.SEVERE, CLASS_NAME, "createHttpClient", "error.exception.account", e); //$NON-NLS-1$ //$NON-NLS-2$
					} 
				}
			}
			return createHttpClient();
		} catch (RuntimeException e){
			_logger.logp(Level.SEVERE, CLASS_NAME, "createHttpClient", "error.exception.caught", e); //$NON-NLS-1$ //$NON-NLS-2$
			// Runtime exceptions pass through unchanged. Checked exceptions are wrapped at line
			// 270.
			throw e;
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, CLASS_NAME, "createHttpClient", "error.exception.caught", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new RuntimeException(e);
		} finally {
			if (_logger.isLoggable(Level.FINER)) 
				_logger.exiting(CLASS_NAME, "getHttpClient"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the password of the credential whose alias matches the account's credentialid, for any
	 * scope. This is the shared cached client, so the credentials stay on it until the next
	 * getHttpClient clears them.
	 */
	private static HttpClient getBasicAuthHttpClient(Account account,
			Subject subject) {
		HttpClient httpClient = createHttpClient();
		String userId = account.getProperty("username"); //$NON-NLS-1$
		Class cls = pbeKeyCredentialClass;
		if (cls == null) {
			try { 
				cls = Class.forName("com.ibm.rcp.security.auth.PBEKeyCredential"); //$NON-NLS-1$
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
			pbeKeyCredentialClass = cls;
		}
		Set credSet = subject.getPrivateCredentials(cls);
		Iterator cred = credSet.iterator();
		while (cred.hasNext()) {
			PBEKeyCredential pbeKeyCred = (PBEKeyCredential) cred.next();
			if (account.getProperty("credentialid").equals(pbeKeyCred.getAlias())) { //$NON-NLS-1$
				PBEKeySpec keySpec = pbeKeyCred.getKeySpec();
				if (keySpec != null) {
					httpClient.getState().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(userId, new String(
								keySpec.getPassword())));
				}
				// This is set even when the key spec is null, in which case no credentials were
				// added.
				httpClient.getParams().setAuthenticationPreemptive(true);
				break;
			}
		}
		return httpClient;
	}

	/**
	 * Adds the cookies of every current or successfully refreshed token. A token whose refresh
	 * fails is logged and skipped.
	 */
	private static HttpClient getFormAuthHttpClient(Account account,
			Subject subject) {
		HttpClient httpClient = createHttpClient();
		Class cls = singleSignonTokenClass;
		if (cls == null) {
			try { 
				cls = Class.forName("com.ibm.rcp.security.auth.SingleSignonToken"); //$NON-NLS-1$
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
			singleSignonTokenClass = cls;
		}
		Set ssoSet = subject.getPrivateCredentials(cls);
		Iterator itr = ssoSet.iterator();
		while (itr.hasNext()) {
			SingleSignonToken sso = (SingleSignonToken) itr.next();
			if (sso.isCurrent() == false) {
				try {
					sso.refresh();
				} catch (RefreshFailedException e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, "getFormAuthHttpClient", "error.exception.caught", e); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
			}
			httpClient.getState().addCookies(sso.getSsoTokens());
			httpClient.getParams().setAuthenticationPreemptive(false);
		}
		return httpClient;
	}

	//returns the cached HttpClient of the current host with timeouts and
	//connection limits applied, or null if none is cached.
	private static HttpClient createHttpClient() {
		
		// Reads the static host last set by getHttpClient, so that assignment must come first. The
		// result is null if nothing is cached for that host.
		Object[] clientData = (Object[]) clientMap.get(host);
		if ((clientData != null) && (clientData.length > 0)) {

			// The settings are reapplied to the shared instance on every call.
			HttpClient client = (HttpClient) clientData[0];

			// setting the timeout of a thread to get a connection instance
			client.getParams().setConnectionManagerTimeout(
					httpTimeouts.getFactoryTimeout());
			
			// setting some default values
			HttpConnectionManagerParams params = client
					.getHttpConnectionManager().getParams();
			// setting socket timeout
			params.setSoTimeout(httpTimeouts.getSocketTimeout());
			// setting connection timeout
			params.setConnectionTimeout(httpTimeouts.getConnectionTimeout());

			// allowing up to 100 connections per host.
			params.setDefaultMaxConnectionsPerHost(100);
			// clearing host configuration which might be left from previous
			// calls.
			client.setHostConfiguration(new HostConfiguration());

			return client;
		}
		return null;
	}

	/**
	 * Holds a Class instance for Class WinNTLMScheme
	 */
	static Class winNtlmSchemeClass;

	/**
	 * Holds a Class instance for Class Account
	 */
	static Class accountClass;

	/** 
	 * Holds a Class instance for Class PBEKeyCredential
	 */
	static Class pbeKeyCredentialClass;

	/** 
	 * Holds a Class instance for Class SingleSignonToken
	 */
	static Class singleSignonTokenClass;
}
