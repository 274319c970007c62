package com.ibm.rcp.dombrowser.mozilla.sso;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton that caches session cookie names by domain and path, login URLs, accounts marked by
 * the browser and AccountInfo records. It also holds the proxy SSO entry, which is rebuilt
 * whenever the proxy account changes.
 */
public class BrowserSSOManager
{

	private static final String CLASS_NAME = BrowserSSOManager.class.getName();

	private static final String PKG = BrowserSSOManager.class.getPackage()
			.getName();

	private static Logger _logger = Logger.getLogger(PKG);

	private BrowserProxySSOEntry proxySSOEntry = null;

	private static final String PROXY_ACCOUNT = "PROXY.ACCOUNT";

	private static String serverID = null;

	// Contains all cookie names of same web server
	// Key is cookie session domain + path.
	// Value is the Set of cookie names under this domain, e.g. ITG_TOK
	private Map cookieNamesMap = new HashMap();

	// Contains all path of same web server with same domain
	// Key is cookie session domain
	// Value is the Set of path, e.g. /chkpwd
	private Map domain2pathsMap = new HashMap();

	// Cache of all login Url;
	private Set loginURLSet = new HashSet();

	// UIDs of accounts marked by the browser
	private Set accUIDSet = new HashSet();

	/**
	 * A list, so duplicate records are kept in insertion order.
	 */
	private List accountInfoSet = new LinkedList();

	// Re-initialize the cache
	public void reInitializeSSOInfoCache()
	{
		// The proxy entry and the login URLs are kept; the other cached
		// information is cleared.
		cookieNamesMap.clear();
		domain2pathsMap.clear();
		accUIDSet.clear();
		accountInfoSet.clear();
	}

	private static BrowserSSOManager _this = null;

	private BrowserSSOManager()
	{
		super();

		// If no accounts manager exists yet, no listener is registered and proxySSOEntry stays
		// null until updateProxySSOState is called.
		addProxyAccountListener();
	}

	/**
	 * @return BrowserSSOManager
	 */
	public static synchronized BrowserSSOManager getInstance()
	{
		// Created on the first call, so the listener is registered once per instance.
		if (_this == null)
		{
			_this = new BrowserSSOManager();
		}

		return _this;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean initBrowserSSOManager()
	{
		// Check that the accounts manager is available
		if (AccountsManagerFactory.getAccountsManager() == null)
		{
			return false;
		}

		return true;
	}

	/**
	 * @param destUrl
	 *            String
	 * @return BrowserSSOEntry
	 */
	public BrowserSSOEntry getBrowserSSOEntry(String destUrl)
	{
		BrowserSSOEntry ssoEntry = null;

		List list = BrowserSSOUtil.getAccountListForUrl(destUrl);

		// Callers get null, not an entry, when the URL has no accounts.
		if ((list == null) || (list.size() == 0))
		{
			return ssoEntry;
		} else
		{
			ssoEntry = new BrowserSSOEntry(list);

			return ssoEntry;
		}
	}

	/**
	 * @param security
	 *            boolean
	 * @return boolean
	 */
	public boolean updateProxySSOState(boolean security)
	{
		boolean ret = false;

		// Each call makes a new entry, so its ServiceSSOAttemptedCount starts again at zero.
		proxySSOEntry = new BrowserProxySSOEntry();
		proxySSOEntry.setSecured(security);

		return ret;
	}

	/**
	 * @return BrowserProxySSOEntry
	 */
	public BrowserProxySSOEntry getProxySSOEntry()
	{
		return proxySSOEntry;
	}

	public boolean checkBrowserMark(Account account)
	{
		boolean ret = false;

		if (account == null)
		{
			return ret;
		}

		// Marks are read and written under this instance's lock.
		synchronized (this)
		{
			ret = accUIDSet.contains(account.getUID());
		}

		return ret;
	}

	public boolean setBrowserMark(Account account)
	{
		boolean ret = false;

		if (account == null)
		{
			return ret;
		}

		synchronized (this)
		{
			accUIDSet.add(account.getUID());

			// Marking a UID that is already marked still returns true.
			ret = true;
		}

		return ret;
	}

	/**
	 * Save cookie name by its domain & path
	 * 
	 * @param domain
	 *            The domain of session cookie.
	 * 
	 * @param path
	 *            The path of session cookie.
	 * 
	 * @param name
	 *            The name of session cookie.
	 * 
	 */
	void saveCookieName(String domain, String path, String name)
	{
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLASS_NAME, "saveCookieName",
					"Save cookie name " + name + " by domain: " + domain
							+ " path: " + path);
		}

		// Names without a domain are dropped.
		if (domain == null)
		{
			return;
		}

		// Key is the domain followed by a path starting with '/'
		Set nameSet = null;
		String key = null;

		if (path == null)
		{
			// A null path is stored under the root, e.g. ".example.com" gives key ".example.com/".
			key = domain + "/";
		} else
		{
			// An empty or relative path gets a leading '/', e.g. "chkpwd" gives key
			// ".example.com/chkpwd".
			if (path.length() == 0 || path.charAt(0) != '/')
			{
				path = "/" + path;
			}

			key = domain + path;

			// The root path "/" is not recorded, because getCookieNames always reads "domain/"
			// directly.
			if (path.length() > 1)
			{
				Set pathSet = (Set) domain2pathsMap.get(domain);
				if (pathSet == null)
				{
					pathSet = new HashSet();
					domain2pathsMap.put(domain, pathSet);
				}

				pathSet.add(path);
			}
		}

		nameSet = (Set) cookieNamesMap.get(key);
		if (nameSet == null)
		{
			nameSet = new HashSet();
			cookieNamesMap.put(key, nameSet);
		}

		nameSet.add(name);
	}

	/**
	 * Get all cookies' names of a web server by its domain & path
	 * 
	 * The domain and its parent domains (except the top-level one) are
	 * looked up. Names saved for the root path are always returned; names
	 * saved for other paths are returned when the given path starts with
	 * them.
	 * 
	 * @param domain
	 *            The domain of session cookie.
	 * 
	 * @param path
	 *            The path of session cookie.
	 * 
	 * @return The set of session cookies' name for this web server
	 */
	Set getCookieNames(String domain, String path)
	{
		// The domain followed by each of its parent domains
		List upgradeDomainList = new ArrayList();
		upgradeDomainList.add(domain);
		int idx = 0;

		// The domain must not be null. For "a.b.com" the list becomes "a.b.com", ".b.com", ".com".
		StringTokenizer st = new StringTokenizer(domain, ".");
		while (st.hasMoreTokens())
		{
			idx += st.nextToken().length();
			if (idx < domain.length())
			{
				upgradeDomainList.add(domain.substring(idx));
				idx++;
			} else
			{
				break;
			}
		}

		Set eligibelCookieNameSet = new HashSet();

		// The last entry, the top-level domain, is skipped. A domain with no dot, e.g.
		// "localhost", yields only itself, so the result is empty.
		for (int i = 0; i < upgradeDomainList.size() - 1; i++)
		{
			String currentDomain = (String) upgradeDomainList.get(i);

			if (path == null || path.length() == 0
					|| (path.length() == 1 && path.charAt(0) == '/'))
			{
				Set nameSet = (Set) cookieNamesMap.get(currentDomain + "/");
				if (nameSet != null)
				{
					eligibelCookieNameSet.addAll(nameSet);
				}
			} else
			{
				Set nameSet = (Set) cookieNamesMap.get(currentDomain + "/");
				if (nameSet != null)
				{
					eligibelCookieNameSet.addAll(nameSet);
				}

				Set pathSet = (Set) domain2pathsMap.get(currentDomain);

				if (pathSet != null && pathSet.size() > 0)
				{
					Iterator iter = pathSet.iterator();

					while (iter.hasNext())
					{
						String temp = (String) iter.next();
						// A plain string prefix test: saved path "/chkpwd" matches request path
						// "/chkpwd/x".
						if (path.startsWith(temp))
						{
							Set nameSet2 = (Set) cookieNamesMap
									.get(currentDomain + temp);
							if (nameSet2 != null)
							{
								eligibelCookieNameSet.addAll(nameSet2);
							}
						}
					}
				}
			}
		}

		return eligibelCookieNameSet;
	}

	/**
	 * Save login URL for lazy boot
	 * 
	 * @param destUrl
	 *            login URL
	 * 
	 */
	void saveLoginURL(String destUrl)
	{
		if (destUrl != null)
		{
			loginURLSet.add(destUrl);
		}
	}

	/**
	 * Get all cached login URL for lazy boot
	 * 
	 * @return Set of login URL
	 */
	Set getLoginURLSet()
	{
		// Returns the cached set itself, not a copy.
		return loginURLSet;
	}

	/**
	 * Extract base URL from destUrl
	 * 
	 * 
	 * @param destUrl
	 *            source URL from where base URL will be get
	 * 
	 * @return Base URL
	 */
	static String getBaseUrl(String destUrl)
	{
		String baseUrl = destUrl;

		int start = 0;

		if ((start = destUrl.indexOf("/")) != -1)
		{
			if ((start = destUrl.indexOf("/", start + 2)) != -1)
			{
				baseUrl = destUrl.substring(0, start);

			}
		}

		return baseUrl;
	}

	/**
	 * Return current serverID
	 * 
	 * 
	 * @return serverID
	 */
	static String getServerID()
	{
		return serverID;
	}

	private void addProxyAccountListener()
	{
		AccountsManager am = AccountsManagerFactory.getAccountsManager();

		if (am == null)
		{
			return;
		}

		am.addAccountChangeListener(new AccountChangeListener()
		{
			@Override
			public void accountChanged(AccountEvent evt)
			{
				if (evt == null)
				{
					return;
				}

				Account acc = evt.getAccount();

				if (acc == null)
				{
					return;
				}

				String accName = acc.getName();

				if (accName == null)
				{
					return;
				}

				// Compared ignoring case. Every change event for this account replaces the proxy
				// entry with a secured one.
				if (accName.equalsIgnoreCase(PROXY_ACCOUNT))
				{
					updateProxySSOState(true);
				}
			}

		}, null);
	}

	/**
	 * Returns the AccountInfo object according to url and realm
	 * 
	 * @param url
	 *            the url to query
	 * @param realm
	 *            the realm to query
	 * @return the AccountInfo object if any, null otherwise
	 */
	public AccountInfo getAccountInfo(String url, String realm)
	{
		if (accountInfoSet == null || url == null || realm == null)
		{
			return null;
		}

		int siz = accountInfoSet.size();

		for (int i = 0; i < siz; i++)
		{
			AccountInfo tmp = (AccountInfo) accountInfoSet.get(i);

			String tmpStrTo = tmp.getUrl();

			// The first match wins, with URL and realm compared ignoring case. A record with a
			// null URL never matches.
			if (url.equalsIgnoreCase(tmpStrTo)
					&& realm.equalsIgnoreCase(tmp.getRealm()))
			{
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Sets the AccountInfo. AccountsList is a Linked List contains 1) URL only
	 * for Interactive Page 2) URL & realm for BA 3) URL, realm & userInfo for
	 * userNameStore
	 * 
	 * @param accInfo
	 *            is a single record to set account info
	 */
	public void setAccountInfo(AccountInfo accInfo)
	{
		if (accInfo == null)
		{
			return;
		}
		// Duplicates are not checked, so getAccountInfo finds the earliest one added.
		accountInfoSet.add(accInfo);
	}

	/**
	 * Removes the AccountInfo object according to url and realm
	 * 
	 * @param url
	 *            the url to query
	 * @param realm
	 *            the realm to query
	 */
	public void removeAccountInfo(String url, String realm)
	{
		if (url == null || url.length() == 0)
		{
			return;
		}

		if (realm == null)
		{
			return;
		}

		int siz = accountInfoSet.size();

		// Walks from the end, so a removal does not shift entries still to be visited. All
		// matching records are removed.
		for (int i = siz - 1; i >= 0; i--)
		{
			AccountInfo tmp = (AccountInfo) accountInfoSet.get(i);

			String tmpStrTo = tmp.getUrl();

			if (url.equalsIgnoreCase(tmpStrTo)
					&& realm.equalsIgnoreCase(tmp.getRealm()))
			{
				accountInfoSet.remove(tmp);
			}
		}
	}

}
