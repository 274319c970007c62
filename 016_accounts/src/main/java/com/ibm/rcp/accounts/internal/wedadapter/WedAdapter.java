/*
 * Stores accounts in the Eclipse instance-scope preferences tree, with one child node per account
 * named by its UID and each account property kept as a string key and value in that node. The
 * constructor opens the root node and reads the UID counter. The add, update and remove methods
 * write nodes and then flush them. The lookup methods walk the child nodes and rebuild Account
 * objects through loadAccountFromNode. Adding an account whose SSO credential id names an existing
 * account also creates a hidden proxy copy, links it through a property, and removal deletes that
 * linked node as well. getAccountsByServer widens a URL lookup by trying default-port and
 * http/https variants, then stripping the query and path segments until some account matches.
 */
package com.ibm.rcp.accounts.internal.wedadapter;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.adapter.AccountsAdapter;
import com.ibm.rcp.accounts.adapter.AccountsAdapterUtil;
import com.ibm.rcp.accounts.internal.AccountsPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class WedAdapter implements AccountsAdapter {

	/**
	 * Fetched on first use inside loadAccountFromNode and reused after that.
	 */
	private AccountsManager manager;

	// root node of preferences, all accounts branch off this node
	private Preferences accountsRoot;

	private static final String UID = "WED"; //$NON-NLS-1$

	/**
	 * Kept as a key on the root node itself, not as a child node, so the counter is never walked
	 * as an account by the child-name loops.
	 */
	private static final String LAST_UID_KEY = "last_UID_key"; //$NON-NLS-1$
	//Custom SSO properties
	private static final String CUSTOM_KEY_USERNAME = "custom_user_key"; //$NON-NLS-1$
	private static final String CUSTOM_KEY_PASSWORD = "custom_password_key"; //$NON-NLS-1$
	private static final String CUSTOM_KEY_SUBMITBTN = "custom_submitBtn_key"; //$NON-NLS-1$
	private static final String CUSTOM_KEY_ISKERBEROS = "custom_isKerberos_key"; //$NON-NLS-1$

	/**
	 * Mirrors the counter stored under LAST_UID_KEY; generateUIDString raises both together.
	 */
	private int lastUID;
	
	private static Logger logger = Logger.getLogger("com.ibm.rcp.accounts.wedadapter"); //$NON-NLS-1$
	private static final String CLAZZ_NAME = WedAdapter.class.getName();

	/** Default constructor */
	public WedAdapter() {
		BundleContext context = AccountsPlugin.getDefault().getBundleContext();
		ServiceReference ref = context.getServiceReference(IPreferencesService.class.getName());
		// When the preferences service is not registered, accountsRoot stays null and only a
		// warning is logged.
		if (ref != null) {
			accountsRoot = new InstanceScope().getNode("com.ibm.rcp.accounts"); //$NON-NLS-1$
			// With no stored counter this starts at 0, so the first generated UID is "1".
			lastUID = accountsRoot.getInt(LAST_UID_KEY, 0);
			context.ungetService(ref);
		} else {
			logger.logp(Level.WARNING, CLAZZ_NAME, "WedAdapter", Messages.no_preferences); //$NON-NLS-1$
		}
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#getUID()
	 */
	public String getUID() {
		return UID;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#init(java.util.Properties)
	 */
	public void init(Properties properties) throws AccountsException {
		// no need for any action here
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#addAccount(com.ibm.rcp.accounts.Account)
	 */
	@SuppressWarnings("unchecked")
	public void addAccount(Account account) throws AccountsException {
		Properties accountProps;
		String uid = account.getUID();
		
		// if user has not supplied account UID, generate one
		if (uid == null) {
			// Uses the counter, so a lastUID of 5 yields "6". This happens before the temp check
			// below, so a rejected temp account still uses up a number.
			uid = generateUIDString();
		}
		
		// if the account is a temp, throw an exception
		if (AccountsAdapterUtil.isTempAccount(account)) {
			throw new AccountsException(119);
		}

		// node() creates the child when it is absent. For a UID that already exists, the same node
		// is reused and its keys are overwritten but not cleared first, unlike updateAccount.
		Preferences accountPrefs = accountsRoot.node(uid);

		accountProps = account.getProperties(true);
		// uid and type are written both into the snapshot to be stored and onto the caller's
		// account, so the stored node and the in-memory object agree.
		accountProps.put("uid", uid); //$NON-NLS-1$
		account.setProperty("uid", uid); //$NON-NLS-1$

		accountProps.put("type", account.getType()); //$NON-NLS-1$
		account.setProperty("type", account.getType()); //$NON-NLS-1$

		// Runs after node() has created this account's node, which lets the nested updateAccount
		// pass its nodeExists check. That update stores proxyssocredentialid, and the following
		// put only adds or overwrites keys, so the link survives.
		addProxySSOAccount(account);
		putPropsIntoPrefs(accountPrefs, accountProps);
		try {
			// Flushing the root persists the whole subtree, including this node, any proxy node
			// and the raised UID counter.
			accountsRoot.flush();
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "addAccount", Messages.error_saving, bse); //$NON-NLS-1$
		}
	}

	/**
	 * If the account has an SSO credential ID, and the SSO credential is not of a proxy type,
	 * creates a new SSO proxy type account and associates the two accounts
	 * @param account
	 * @throws AccountsException
	 */
	private void addProxySSOAccount(Account account) throws AccountsException {
		String credId = account.getProperty("ssocredentialid"); //$NON-NLS-1$
		// Nothing is done for an empty id or for an id that names no stored account.
		if (credId != null && credId.length() > 0) {
			Account ssoAccount = getAccount(credId);
			if (ssoAccount != null) {
				String proxyId = account.getProperty("proxyssocredentialid"); //$NON-NLS-1$
				// Only when no proxy is linked yet, so re-adding an account that already carries a
				// proxy id does not create a second proxy.
				if (proxyId == null) {
					Account proxyAccount = duplicateSSOAccount(account, ssoAccount);
					// A fresh counter value becomes the proxy's uid before the link is recorded,
					// so the original account refers to the proxy's new UID.
					proxyAccount.setProperty("uid", generateUIDString()); //$NON-NLS-1$

					account.setProperty("proxyssocredentialid", proxyAccount.getUID(), true); //$NON-NLS-1$
					updateAccount(account);
					// The recursive add stops at one level, because the proxy gets credentialid
					// but never ssocredentialid.
					addAccount(proxyAccount);
				}
			}
		}
	}

	/**
	 * Creates a proxy copy of an SSO account
	 * 
	 * @param account
	 * @param ssoAccount
	 * @return
	 */
	private Account duplicateSSOAccount(Account account, Account ssoAccount) {
		Account proxyAccount = new Account();
		// The proxy is created with a type and these copied connection fields, but without the
		// original account's own properties.
		proxyAccount.setProperty("hideinui", Boolean.TRUE.toString()); //$NON-NLS-1$
		proxyAccount.setType("SSO-PROXY"); //$NON-NLS-1$
		// For an account "Mail" and an SSO account "Corp", the name becomes "Mail_Corp SSO-PROXY".
		proxyAccount.setName(account.getName() + "_" + ssoAccount.getName() + " " + "SSO-PROXY");//$NON-NLS-1$ //$NON-NLS-2$
		proxyAccount.setAuthType(ssoAccount.getAuthType());
		proxyAccount.setProperty("isglobalaccount", ssoAccount.getProperty("isglobalaccount")); //$NON-NLS-1$ //$NON-NLS-2$
		proxyAccount.setProperty("iscloudaccount", ssoAccount.getProperty("iscloudaccount")); //$NON-NLS-1$ //$NON-NLS-2$
		proxyAccount.setProperty("credentialid", ssoAccount.getProperty("credentialid")); //$NON-NLS-1$ //$NON-NLS-2$
	
		proxyAccount.setProperty("server", ssoAccount.getProperty("server")); //$NON-NLS-1$ //$NON-NLS-2$
		// When the SSO account has no authserver, the proxy uses the SSO account's server as its
		// authserver.
		if (ssoAccount.getProperty("authserver") != null) //$NON-NLS-1$
			proxyAccount.setProperty("authserver", ssoAccount.getProperty("authserver")); //$NON-NLS-1$ //$NON-NLS-2$
		else proxyAccount.setProperty("authserver", ssoAccount.getProperty("server")); //$NON-NLS-1$ //$NON-NLS-2$

		//Custom SSO-specific properties
		String customUser = ssoAccount.getProperty(CUSTOM_KEY_USERNAME);
		// Each custom key is copied only when present, so keys that are absent on the SSO account
		// stay absent on the proxy.
		if (customUser != null)
			proxyAccount.setProperty(CUSTOM_KEY_USERNAME, customUser);
		String customPass = ssoAccount.getProperty(CUSTOM_KEY_PASSWORD);
		if (customPass != null)
			proxyAccount.setProperty(CUSTOM_KEY_PASSWORD, customPass);
		String customSubmitBtn = ssoAccount.getProperty(CUSTOM_KEY_SUBMITBTN);
		if (customSubmitBtn != null)
			proxyAccount.setProperty(CUSTOM_KEY_SUBMITBTN, customSubmitBtn);
		String customIsKerberos = ssoAccount.getProperty(CUSTOM_KEY_ISKERBEROS);
		if (customIsKerberos != null)
			proxyAccount.setProperty(CUSTOM_KEY_ISKERBEROS, customIsKerberos);
		
		return proxyAccount;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#updateAccount(com.ibm.rcp.accounts.Account)
	 */
	@SuppressWarnings("unchecked")
	public void updateAccount(Account account) throws AccountsException {
		Preferences accountPrefs;

		String uid = account.getUID();
		// A missing UID is only logged here; it then reaches the 113 exception below.
		if (uid == null) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "updateAccount", Messages.no_uid); //$NON-NLS-1$
		}

		// if the account is a temp, throw an exception
		if (AccountsAdapterUtil.isTempAccount(account)) {
			throw new AccountsException(119);
		}

		try {
			// Only existing accounts can be updated; a new account must go through addAccount.
			if (uid != null && accountsRoot.nodeExists(uid)) {
				accountPrefs = accountsRoot.node(account.getUID());
				// Clearing first means properties that were dropped from the account also
				// disappear from the store.
				accountPrefs.clear();
				putPropsIntoPrefs(accountPrefs, account.getProperties(true));
				// Flushes only this node, not the root, so a counter raised since the last root
				// flush is not persisted by this call.
				accountPrefs.flush();
			}
			else {
				// Thrown inside the try block but not caught by the BackingStoreException handler,
				// so it reaches the caller.
				throw new AccountsException(113);
			}

		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "updateAccount", Messages.error_saving, bse); //$NON-NLS-1$
		}
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#removeAccount(java.lang.String)
	 */
	public Account removeAccount(String uid) {
		logger.entering(CLAZZ_NAME, "removeAccount", uid); //$NON-NLS-1$
		Account account = null;
		Preferences accNode;

		try {
			// An unknown UID returns null without touching the store.
			if (accountsRoot.nodeExists(uid)) {
				accNode = accountsRoot.node(uid);
				Account loaded = loadAccountFromNode(accNode);
				String proxySsoId = loaded.getProperty("proxyssocredentialid"); //$NON-NLS-1$
				// The linked proxy node is removed together with its owner. If that node does not
				// exist, node() creates it and removeNode() drops it again, leaving the store
				// unchanged.
				if (proxySsoId != null && !"".equalsIgnoreCase(proxySsoId)) {//$NON-NLS-1$
					accountsRoot.node(proxySsoId).removeNode();
				}
				accNode.removeNode();
				accountsRoot.flush();
				// Set only after the flush succeeds, so a BackingStoreException returns null even
				// though the nodes were already removed in memory.
				account = loaded;
			}
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "removeAccount", Messages.error_removing, bse); //$NON-NLS-1$
		}
		logger.exiting(CLAZZ_NAME, "removeAccount", account); //$NON-NLS-1$
		return account;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#getAccount(java.lang.String)
	 */
	public Account getAccount(String uid) {
		logger.entering(CLAZZ_NAME, "getAccount", uid); //$NON-NLS-1$
		Account acc = null;
		try {
			// Both a store failure and an IllegalStateException from the preferences calls are
			// logged and give a null result.
			if (accountsRoot.nodeExists(uid)) {
				Preferences accountPrefs = accountsRoot.node(uid);
				acc = loadAccountFromNode(accountPrefs);
			}
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "getAccount", Messages.error_reading, bse); //$NON-NLS-1$
		} catch (IllegalStateException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "getAccount", Messages.error_reading, bse); //$NON-NLS-1$
		}
		logger.exiting(CLAZZ_NAME, "getAccount", acc); //$NON-NLS-1$
		return acc;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#getAccountByName(java.lang.String)
	 */
	public Account getAccountByName(String name) {
		try {
			String accounts[] = accountsRoot.childrenNames();
			Preferences pref;
			String accName;
			for (int i = 0; i < accounts.length; i++) {
				pref = accountsRoot.node(accounts[i]);
				accName = pref.get("name", null); //$NON-NLS-1$
				// Matching ignores case and returns the first match in childrenNames order. A node
				// with no name gives null here, which never matches.
				if (name.equalsIgnoreCase(accName)) {
					return loadAccountFromNode(pref);
				}
			}
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "getAccountByName", Messages.error_reading, bse); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#getAllAccounts()
	 */
	public List getAllAccounts() {
		List accountsList = new ArrayList();
		try {
			String accounts[] = accountsRoot.childrenNames();
			Account acc;

			for (int i = 0; i < accounts.length; i++) {
				acc = loadAccountFromNode(accountsRoot.node(accounts[i]));
				// Nodes without a name property are left out of the list.
				if (acc.getName() != null) { 
					accountsList.add(acc);
				}
			}
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "getAllAccounts", Messages.error_reading, bse); //$NON-NLS-1$
		}
		return accountsList;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#getAccounts(java.lang.String, java.lang.String)
	 */
	public List getAccounts(String key, String value) {
		List accountsList = new ArrayList();
		try {
			String accounts[] = accountsRoot.childrenNames();
			Preferences pref;
			String keyValue;
			for (int i = 0; i < accounts.length; i++) { 
				pref = accountsRoot.node(accounts[i]);
				keyValue = pref.get(key, null);
				if (keyValue != null) {
					// An exact match ignoring case comes first. Wildcard matching applies only
					// when the key is "server" and the stored value contains '*'.
					if (value.equalsIgnoreCase(keyValue))
						accountsList.add(loadAccountFromNode(pref));
					else if (key.equals("server") && (keyValue.indexOf("*") != -1) && (AccountsAdapterUtil.matches(keyValue, value))) { //$NON-NLS-1$ //$NON-NLS-2$
						String authServer = pref.get("authserver", null); //$NON-NLS-1$
						// With no authserver, the caller gets a temporary copy whose server is
						// replaced by the requested value, so the stored wildcard pattern is not
						// exposed.
						if (authServer == null || authServer.equals(""))  { //$NON-NLS-1$
							// wildcard match without auth server: return a temporary copy bound to the requested server
							Account tempAcc = loadAccountFromNode(pref);
							tempAcc = AccountsAdapterUtil.createTempAccountCopy(tempAcc);
							tempAcc.setProperty("server", value); //$NON-NLS-1$
							accountsList.add(tempAcc);
						} else {
							// With an authserver, the stored account is returned unchanged, and
							// its server remains the wildcard pattern.
							accountsList.add(loadAccountFromNode(pref));
						}
					}
				}
			}
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "getAccounts", Messages.error_reading, bse); //$NON-NLS-1$
		}
		return accountsList;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#dispose()
	 */
	public void dispose() {
		try {
			accountsRoot.flush();
		} catch (BackingStoreException bse) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "dispose", Messages.error_saving, bse); //$NON-NLS-1$
		}
		// Every other method dereferences accountsRoot, so the adapter cannot be used after
		// dispose.
		accountsRoot = null;
	}

	/** private method that copies all account properties into a persistent store node */
	@SuppressWarnings("unchecked")
	private void putPropsIntoPrefs(Preferences accountPrefs, Properties props) {
		String key;
		for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
			key = (String) e.nextElement();
			// Each value is cast to String, so a non-String property value throws
			// ClassCastException.
			accountPrefs.put(key, (String) props.get(key));
		}
	}

	/** private method that instantiates an account object from a persistent store node */
	private Account loadAccountFromNode(Preferences accountPrefs) throws BackingStoreException {
		String prefKeys[];
		Account acc;

		if (manager == null) {
			manager = AccountsManagerFactory.getAccountsManager();
		}

		// A node without a type key passes null as the type.
		acc = manager.newAccount(accountPrefs.get("type", null)); //$NON-NLS-1$
		prefKeys = accountPrefs.keys();
		String key, value;
		Properties accountProps = new Properties();
		for (int i = 0; i < prefKeys.length; i++) {
			key = prefKeys[i];
			// The "" default applies only if a key vanishes between keys() and get().
			value = accountPrefs.get(key, ""); //$NON-NLS-1$
			accountProps.put(key, value);
		}
		acc.setProperties(accountProps);
		return acc;
	}

	/** private method that generates a unique ID string using running counter stored in preferences */
	private synchronized String generateUIDString() {
		lastUID++;
		accountsRoot.putInt(LAST_UID_KEY, lastUID);
		return String.valueOf(lastUID);
	}

	/**
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.accounts.adapter.AccountsAdapter#getAccountsByServer(java.lang.String)
	 */
	public List getAccountsByServer(String serverUrl) {
		List accountsList = null;
		ArrayList searchStrings = new ArrayList();
		// The URL as given is always tried first.
		searchStrings.add(serverUrl);

		URL server = null;
		try {
			// A malformed URL is only logged, and only the original string is searched.
			server = new URL(serverUrl);
		} catch (MalformedURLException mue) {
			logger.logp(Level.INFO, CLAZZ_NAME, "getAccountsByServer", Messages.error_url, mue); //$NON-NLS-1$
		}

		if (server != null) {
			int port = server.getPort();
			if (port < 0 || port == 80 || port == 443) {
				StringBuffer searchStringBuffer = new StringBuffer(200);
				searchStringBuffer.
						append(server.getProtocol()).
						append("://"). //$NON-NLS-1$ 
						append(server.getHost());
				if (port < 0) {
					if ("http".equalsIgnoreCase(server.getProtocol())) { //$NON-NLS-1$
						searchStringBuffer.append(":80");} //$NON-NLS-1$ 
					if ("https".equalsIgnoreCase(server.getProtocol())) { //$NON-NLS-1$
						searchStringBuffer.append(":443");} //$NON-NLS-1$ 
				}
				searchStringBuffer.append(server.getFile());
				searchStrings.add(searchStringBuffer.toString());

				StringBuffer searchStringBuffer2 = new StringBuffer(200);
				StringBuffer searchStringBuffer3 = new StringBuffer(200);
				if ("http".equalsIgnoreCase(server.getProtocol())) { //$NON-NLS-1$
					searchStringBuffer2
							.append("https://"). //$NON-NLS-1$
							append(server.getHost()).
							append(server.getFile());
					searchStrings.add(searchStringBuffer2.toString());
					searchStringBuffer3
							.append("https://"). //$NON-NLS-1$
							append(server.getHost()).
							append(":443"). //$NON-NLS-1$
							append(server.getFile());
					searchStrings.add(searchStringBuffer3.toString());
				} else if ("https".equalsIgnoreCase(server.getProtocol())) { //$NON-NLS-1$
					searchStringBuffer2
							.append("http"). //$NON-NLS-1$
							append("://"). //$NON-NLS-1$
							append(server.getHost()).
							append(server.getFile());
					searchStrings.add(searchStringBuffer2.toString());
					searchStringBuffer3.

							append("http"). //$NON-NLS-1$
							append("://"). //$NON-NLS-1$
							append(server.getHost()).
							append(":80"). //$NON-NLS-1$
							append(server.getFile());
					searchStrings.add(searchStringBuffer3.toString());
				}
			}
		}
		
		// Each search string is tried in order, and the first one that yields accounts ends the
		// loop.
		for (Iterator iterator = searchStrings.iterator(); iterator.hasNext();) {
			String url = (String) iterator.next();
			accountsList = getAccounts("server", url); //$NON-NLS-1$
			if (accountsList.size() ==0){
				// The fallback works on a trimmed, lower-cased copy, so stored server values are
				// compared against the lower-cased path.
				String tempUrl = url.trim().toLowerCase();
				if(tempUrl.startsWith("http://") || tempUrl.startsWith("https://")){ //$NON-NLS-1$ //$NON-NLS-2$
					
					//try retrieving the account without any parameters as the stored account
					//might have none and the current url may have some
					int index = tempUrl.lastIndexOf('?');
					if (index > tempUrl.lastIndexOf('/')){
						tempUrl = tempUrl.substring(0,index);
						accountsList = getAccounts("server", tempUrl); //$NON-NLS-1$
						
						if (accountsList.size() > 0){
							break;
						}
					}
					
					// strip path segments one by one until an account matches
					do{
						if (tempUrl.lastIndexOf('/') > 7)
							if (tempUrl.lastIndexOf('/') == tempUrl.length()-1)
								tempUrl = tempUrl.substring(0,tempUrl.lastIndexOf('/'));
							else
								tempUrl = tempUrl.substring(0,tempUrl.lastIndexOf('/')+1);
						else 
							break;
						accountsList = getAccounts("server", tempUrl); //$NON-NLS-1$
					}while (accountsList.size() <= 0);
					
					if (accountsList.size() > 0){
						break;
					}else{
						// When no stripped form matches, the next search string is tried. If every
						// string fails, the last empty list is returned.
						continue;
					}
				} else {
					continue;
				}
			}
			// Reached only when the unmodified search string matched.
			break;
		}
				
		return accountsList;
	}

	/**
	 * The WED adapter does not have any files to extract and so no support 
	 * 
	 */
	public void extractAccountFiles(String uid, List files, File directory) throws AccountsException {
	}
}
