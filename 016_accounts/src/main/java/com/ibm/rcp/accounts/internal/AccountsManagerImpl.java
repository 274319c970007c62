package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountValidator;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.adapter.AccountsAdapter;
import com.ibm.rcp.accounts.adapter.AccountsAdapterUtil;
import com.ibm.rcp.accounts.internal.auth.module.Utils;
import com.ibm.rcp.accounts.internal.policy.AccountsPolicyListener;
import com.ibm.rcp.security.auth.SingleSignonToken;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class AccountsManagerImpl implements AccountsManager {

    private static final String CLAZZ_NAME = AccountsManagerImpl.class.getName();

    private static Logger logger = AccountsPlugin.getLogger();
    
    private static final String ACCOUNTS_ADAPTERS_EXTENSION = "com.ibm.rcp.accounts.AccountsAdapters";
    private static final String ADAPTER_DATA_TAG = "adapterdata";

    private static boolean isInit  = false;
    
	private Properties accountTypes;
	private Properties adapters;
	private AccountsAdapter currentAdapter;
	private static AccountsManagerImpl accountsManager;
	/**
	 * The map is keyed by account UID, plus one ALL_ACCOUNTS entry created in the constructor.
	 * That entry must stay present, because sendAccountEvents and addAccountChangeListener read it
	 * without a null check.
	 */
	private Hashtable<String,List<AccountChangeListener>> accountListeners;
	private static final String ALL_ACCOUNTS = "all_accounts";
	private Properties accountValidators;

	private AccountsPolicyListener accountsPolicyListener;
	
	/**
	 * Accounts Adapter Preference key
	 */
	public final static String ACCOUNTS_ADAPTER_PREF_KEY = "AccountsAdapter";
	
	/**
	 * Default accounts adapter identifier
	 */
	public final static String DEFAULT_ADAPTER = "com.ibm.rcp.accounts.wedadapter";
	
	
	private AccountsManagerImpl(){
		logger.entering(CLAZZ_NAME, "<constructor>");

		accountTypes = new Properties();
		accountValidators = new Properties();
		adapters = new Properties();
		accountListeners = new Hashtable<String,List<AccountChangeListener>>();
		accountListeners.put(ALL_ACCOUNTS, new ArrayList<AccountChangeListener>());
		// The default adapter is only a default value, so an adapter ID that is already configured
		// wins.
		if (AccountsPlugin.getPreferenceUtility().getPreferenceString(ACCOUNTS_ADAPTER_PREF_KEY, "").equals("")){
			AccountsPlugin.getPreferenceUtility().setDefaultPreference(ACCOUNTS_ADAPTER_PREF_KEY, DEFAULT_ADAPTER);
		}
		
		logger.exiting(CLAZZ_NAME, "<constructor>");

	}
	
	private void init() throws AccountsException {
		logger.entering(CLAZZ_NAME, "init");
        if (!isInit) {
            initAccountTypeDefinitions();
            
            IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
            IConfigurationElement[] elements = extensionRegistry.getConfigurationElementsFor(ACCOUNTS_ADAPTERS_EXTENSION);
            // The adapter map is rebuilt before initAccountsAdapter runs, because that method
            // takes the class name from this map.
            adapters.clear();
            for (int i = 0; i < elements.length; i++) {
                adapters.setProperty(elements[i].getAttribute("id"), elements[i].getAttribute("class"));            
            }
            initAccountsAdapter(AccountsPlugin.getPreferenceUtility().getPreferenceString(ACCOUNTS_ADAPTER_PREF_KEY, ""));

            // isInit is set only after initAccountsAdapter returns normally. An unknown adapter ID
            // throws before this line, so getInstance returns null and retries init on its next
            // call. Class-loading failures also throw from initAccountsAdapter, so init is
            // retried in that case as well.
            isInit = true;

            //asynchronously listen and update for accounts policy changes
            Job job = new Job("AccountPolicyJob") {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    accountsPolicyListener = new AccountsPolicyListener();
                    ((IEclipsePreferences)AccountsPlugin.getPreferenceUtility().getInstancePreferences()).addPreferenceChangeListener(accountsPolicyListener);
                    accountsPolicyListener.updateAccountsByPolicy();
                    return Status.OK_STATUS;
                }                
            };
            job.setSystem(true);
            job.schedule();
	    }
		logger.exiting(CLAZZ_NAME, "init");
	}
	
	/**
	 * Initializes the Account Type Definitions 
	 * 
	 */
	synchronized void initAccountTypeDefinitions() {
		
		// Initialize account data
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = extensionRegistry.getConfigurationElementsFor("com.ibm.rcp.accounts.Accounts");
		// Both maps are cleared first, so a rerun reflects only the current registry contents
		// instead of merging with old entries.
		accountTypes.clear();
		accountValidators.clear();
		for (int i = 0; i < elements.length; i++) {
		    String id = elements[i].getAttribute("id");
			// Properties rejects null values, so an element without a class attribute throws here
			// and stops the loop. Elements without a validator attribute get no validator entry.
			accountTypes.setProperty(id, elements[i].getAttribute("class"));
			final String validator = elements[i].getAttribute("validator");
			if (validator != null) {
			    accountValidators.setProperty(id, validator);
			}
		}
		
	}
	
	private synchronized String getAccountTypeClassName(String type){
		// Properties.getProperty throws on a null key, so a null type yields null instead.
		if(type!=null) {
			return accountTypes.getProperty(type);
		}
		return null;
	}
	
    /**
     * Getter for the adapters property
     * 
     * @param adapterID the ID of the adapter you wish to know the class value for
     * @return the class value of the adapter ID
     */
    private String getAccountsAdapterClassName(String adapterID) {
        return this.adapters.getProperty(adapterID);
    }
    
	
	/**
	 * Gets the current Accounts Adapter
	 * 
	 * @return the current Accounts Adapter
	 */
	public AccountsAdapter getCurrentAccountsAdapter(){
		return currentAdapter;
	}
	
	/**
	 * Initializes the Account Adapter Definitions 
	 * 
	 * @param adapterID
	 * @throws AccountsException
	 */
	private void initAccountsAdapter(String adapterID) throws AccountsException {
	    logger.entering(CLAZZ_NAME, "initAccountsAdapter", adapterID);
		try{			
			//get class name of the adapter
			String selectedAdapter = this.getAccountsAdapterClassName(adapterID);
			if (selectedAdapter == null){
				throw new AccountsException(adapterID, 103);
			}
			
			//load and create instance of the adapter
			currentAdapter = (AccountsAdapter) Class.forName(selectedAdapter).newInstance();
			
			IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
			IConfigurationElement[] elements = extensionRegistry.getConfigurationElementsFor(ACCOUNTS_ADAPTERS_EXTENSION);
			Properties config = new Properties();
			
			//load and configure adapter
			for (int i = 0; i < elements.length; i++) {
				
				// The adapter class is found by an exact ID match, but the configuration data is
				// gathered with a case-insensitive match. Every matching element adds its
				// key/value pairs, and later keys overwrite earlier ones. The config is empty if
				// no adapterdata children exist.
				if (elements[i].getAttribute("id").equalsIgnoreCase(adapterID)){
					IConfigurationElement[] datas = elements[i].getChildren(ADAPTER_DATA_TAG);
					for (int j = 0; j < datas.length; j++) {
						config.setProperty(datas[j].getAttribute("key"), datas[j].getAttribute("value"));
					}
				}
			}
			currentAdapter.init(config);
		} 
		catch (ClassNotFoundException e){
		    logger.logp(Level.SEVERE, CLAZZ_NAME, "initAccountsAdapter", "", e);
		    throw new AccountsException(e.toString());
		}
		catch (IllegalAccessException e){
		    logger.logp(Level.SEVERE, CLAZZ_NAME, "initAccountsAdapter", "", e);
		    throw new AccountsException(e.toString());
		}
		catch (InstantiationException e){
            logger.logp(Level.SEVERE, CLAZZ_NAME, "initAccountsAdapter", "", e);
            throw new AccountsException(e.toString());
		}
		
		logger.exiting(CLAZZ_NAME, "initAccountsAdapter");
	}
	
	private void dispose(){
	    logger.entering(CLAZZ_NAME, "dispose");
	    //stop to listen for policy changes
	    if (accountsPolicyListener != null){
	        ((IEclipsePreferences)AccountsPlugin.getPreferenceUtility().getInstancePreferences()).removePreferenceChangeListener(accountsPolicyListener);
	        accountsPolicyListener = null;
	    }
	    
		if (currentAdapter != null){
			currentAdapter.dispose();
			currentAdapter =null;
		}
		
		accountsManager = null;
		isInit =false;
		
		logger.exiting(CLAZZ_NAME, "dispose");
	}

	/**
	 * Fires account events to Account Listeners
	 * 
	 * @param account
	 * @param eventType
	 */
	public void sendAccountEvents(Account account, int eventType){
		if(account==null){
			throw new IllegalArgumentException("account");
		}
		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLAZZ_NAME, "sendAccountEvents", new String[]{account.getName(), String.valueOf(eventType)});
		}
		
		String uid = account.getUID();
		// The listeners are copied into a snapshot, so listeners added or removed after this call
		// do not affect this delivery. All-account listeners come first. For event type 100,
		// per-account listeners are not notified.
		List<AccountChangeListener> list = new ArrayList<AccountChangeListener>();
		List<AccountChangeListener> l1 =accountListeners.get(ALL_ACCOUNTS);
		list.addAll(l1);
		
		List<AccountChangeListener>  l2=null;
		if (eventType != 100){
			l2=accountListeners.get(uid);
			if (l2 != null){
				list.addAll(l2);
			}
		}
	
		// Delivery runs asynchronously on a system job, so the caller returns before any listener
		// runs.
		new AccountEventRunnable(list, account, eventType).schedule();
		logger.exiting(CLAZZ_NAME, "sendAccountEvents");
	}
	
	/**
	 * 
	 * Sends Account Events asynchronously
	 *
	 */
	private class AccountEventRunnable extends Job {

		private final String CLASSNAME = AccountEventRunnable.class.getName(); 
		
		private List<AccountChangeListener> allList;
		private Account account;
		private int ev;
		
		public AccountEventRunnable(List<AccountChangeListener> allList, Account acc, int event){
		    super("AccountEvents");
			this.allList = allList;
			this.account = acc;
			ev = event;
			this.setSystem(true);
		}
		
		@Override
        public IStatus run(IProgressMonitor monitor) {
		    
		    // Cancelling the job stops delivery to the remaining listeners. An exception from one
		    // listener is logged at FINE level and does not stop the others.
		    for (int index = 0;  index < allList.size() && !monitor.isCanceled(); index++) {
		        AccountEvent evt;
		        // removeAccount sends this event type after the adapter has already dropped the
		        // account, so the passed-in object is delivered as is. For every other type the
		        // account is read again for each listener, and the passed-in object is used if
		        // that read fails or returns null.
		        if (ev == 104) {
		            evt = new AccountEvent(account, ev);
                } else {
                    Account accountInstance = null;
                    try {
                        accountInstance = getAccount(account.getUID());
                    }
                    catch (Throwable t) {
                        logger.logp(Level.FINE, CLASSNAME, "run", 
                                "An exception occurred while retrieving the account", t); 
                    }
                    evt = new AccountEvent(accountInstance == null ? account : accountInstance, ev);
                }
		        
                try {
                    allList.get(index).accountChanged(evt);
                }
                catch (Throwable t) {
                    logger.logp(Level.FINE, CLASSNAME, "run", 
                            "An exception occurred during listener notification", t); 
                }
            }
		    
            return Status.OK_STATUS;
        }
		
	}
	
	/**
	 * Returns the shared instance
	 * 
	 * @return AccountManager instance, or null if initialization failed
	 */
	public synchronized static AccountsManagerImpl getInstance(){
	    
	    logger.entering(CLAZZ_NAME, "getInstance");
	    
	    if (AccountsPlugin.getDefault() == null){	        
	        logger.exiting(CLAZZ_NAME, "getInstance", "getDefault() returned null");
	        return null;
	    }
	    
	    // Returns null while the plugin is inactive or init keeps failing. Init is retried on
	    // every call until it succeeds.
	    if (accountsManager == null) {
	        accountsManager = new AccountsManagerImpl();
	    }
	    
	    if (!isInit) {
	        try {
	            accountsManager.init();
            }
            catch (AccountsException e) {
                logger.logp(Level.FINE, CLAZZ_NAME, "getInstance",
                        "An exception occurred during initialization", e);

                isInit = false;
            }
	    }
	    
	    if (isInit) {
	        logger.exiting(CLAZZ_NAME, "getInstance", "AccountManager");
	        return accountsManager;
	    }
	    
		logger.exiting(CLAZZ_NAME, "getInstance", "Initialization failed");
		return null;
	}
	
	/**
	 * Creates a new account
	 * 
	 * @param accountType
	 * @return a new account
	 */
	public Account newAccount(String accountType){
	    logger.entering(CLAZZ_NAME, "newAccount", accountType);
		try {
			// Never returns null. A null, "DefaultAccount", unregistered or unloadable type falls
			// back to a plain Account.
			if(accountType!=null && !accountType.equals("DefaultAccount")){
				String className = getAccountTypeClassName(accountType);
				if(className != null){ 
					Account account = (Account)Class.forName(className).newInstance();
	                logger.exiting(CLAZZ_NAME, "newAccount", account);
					return account;
				}
			}
		} 
		catch (ClassNotFoundException e) {
		    logger.logp(Level.WARNING, CLAZZ_NAME, "newAccount", "", e);
		}
		catch (IllegalAccessException e){
			logger.logp(Level.WARNING, CLAZZ_NAME, "newAccount", "", e);
		}
		catch (InstantiationException e){
			logger.logp(Level.WARNING, CLAZZ_NAME, "newAccount", "", e);
		}
		
		Account account = new Account();
	    logger.exiting(CLAZZ_NAME, "newAccount", account);
		return account;
	}
	
	/**
	 * Adds a new account to the model
	 * 
	 * @param account	the account to add
	 *  
	 * @throws AccountsException Thrown if any errors occur while adding the 
	 * 		new account.
	 */
	public synchronized void addAccount(Account account) throws AccountsException{
		if(account==null){
			throw new IllegalArgumentException("account");
		}
		logger.entering(CLAZZ_NAME, "addAccount",account.getName());
        String authType = account.getAuthType();
		if(account.getName()==null||account.getName().length()==0){
			throw new AccountsException(109);
		}
		if(account.getType()==null||account.getType().length()==0){
			
			throw new AccountsException(111);
		}
		Account tmpAccount = getAccount(account.getUID());
		if(tmpAccount!=null){
			throw new AccountsException(107);
		}
		tmpAccount = getAccountByName(account.getName());
		if(tmpAccount!=null){
			throw new AccountsException(105);
		}

        // This clears the username on the caller's own Account object before it is stored.
        if (authType != null && authType.equals("OS-CRED")) {
            /* If incoming authentication type is OS credential then empty the username */
            account.setUsername("");
            logger.logp(Level.INFO, CLAZZ_NAME, "addAccount", Messages.UsernameNotSaved, authType);            
        }
        
		getCurrentAccountsAdapter().addAccount(account);
		
		// The account is read back by name to pick up the UID the adapter assigned, and that UID
		// is copied into the caller's object. If the read finds nothing, an error is logged and no
		// event is sent.
		tmpAccount = getAccountByName(account.getName());
		if(tmpAccount!=null){
			account.setProperty("uid", tmpAccount.getUID());
			sendAccountEvents(account, 100);
		}
		else{
			logger.logp(Level.SEVERE, CLAZZ_NAME, "addAccount", Messages.Add_Account_Failed, account.getName());
		}
		logger.exiting(CLAZZ_NAME, "addAccount");
	}

	/**
	 * Updates the account
	 * 
	 * @param account	the account to update
	 *  
	 * @throws AccountsException 	Thrown if any error occurs while updating the 
	 * 		account.
	 */
	public synchronized void updateAccount(Account account)	throws AccountsException{
		String methodName = "updateAccount";
		if(account==null){
			throw new IllegalArgumentException("account");
		}
		logger.entering(CLAZZ_NAME, methodName,account);

		
		/* Do not update the account, if the account is temporary. */
		if (AccountsAdapterUtil.isTempAccount(account)) {
		    return;
		}
		String authType = account.getAuthType();
		if(account.getName()==null||account.getName().length()==0){
			throw new AccountsException(109);
		}
		if(account.getType()==null||account.getType().length()==0){
			throw new AccountsException(111);
		}
		Account tmpAccount = getAccount(account.getUID());
		if(tmpAccount==null){
			throw new AccountsException(113);
		}
		// The adapter update, credential clearing and change event happen only when the stored
		// account differs from the given one. The JVM cache is cleared either way.
		if (!account.equals(tmpAccount)){
			tmpAccount = getAccountByName(account.getName());
			if(tmpAccount!=null && !tmpAccount.getUID().equals(account.getUID())){
				throw new AccountsException(105);
			}
			if (authType != null && authType.equals("OS-CRED"))
			{
				account.setUsername("");
				logger.logp(Level.INFO, CLAZZ_NAME, methodName, Messages.UsernameNotSaved, authType);
			}
			getCurrentAccountsAdapter().updateAccount(account);
			// Single sign-on tokens in the login subject are destroyed so that stale credentials
			// are not reused after the change.
			clearCredentials(account);
			sendAccountEvents(account, 102);
		}
		
		AccountsPlugin.clearJVMCache();
		
		logger.exiting(CLAZZ_NAME, "updateAccount");
	}

	/**
	 * Removes the account
	 * 
	 * @param uid the account uid to remove
	 *  
	 * @throws AccountsException 	Thrown if any error occurs while removing the 
	 * 		account.
	 */
	public synchronized Account removeAccount(String uid) throws AccountsException {
		logger.entering(CLAZZ_NAME, "removeAccount", uid);
		if(uid==null){
			IllegalArgumentException e = new IllegalArgumentException("uid");
			logger.throwing(CLAZZ_NAME, "removeAccount", e);
			throw e;
		}

		Account account = getAccount(uid); 
		
        if (account != null) {
            
            if("true".equalsIgnoreCase(account.getProperty("isservermanaged"))){//$NON-NLS-1$
                throw new AccountsException("the server managed account can not be deleted");//$NON-NLS-1$
            }

            //check if the account is a master proxy account
            //if master account, check if it doesn't have any clients
            if (account.getProperty("masterprops") == null && getAccounts("masterprops", uid).size() != 0){
                throw new AccountsException(115);
            }
            
			// The adapter removes the account first, so the credentialid count below no longer
			// includes this account. getAccounts rejects a null value, so the removed account must
			// carry a credentialid property.
			account = getCurrentAccountsAdapter().removeAccount(uid);
			if(getAccounts("credentialid", account.getProperty("credentialid")).size() == 0) {
				if(account.getProperty("masterprops") == null && account.getProperty("proxyssocredentialid") == null){
					//only remove the stored password when the credentials are not shared with other or proxy accounts
				    account.getLoginContext().removePassword();
				}
			}
			AccountsLoginContextServiceImpl.deleteLoginContext(account);
			
			AccountsPlugin.clearJVMCache();

			sendAccountEvents(account, 104);
		}
		
		logger.exiting(CLAZZ_NAME, "removeAccount", account == null ? "none" : account.getName());
		return account;
	}
	
	/**
	 * Removes the account
	 * 
	 * @param uid the account uid to remove
	 * @param removeDependentsFirst remove dependent accounts first
	 *  
	 * @throws AccountsException 	Thrown if any error occurs while removing the 
	 *      account.
	 */
	public synchronized Account removeAccount(String uid, boolean removeDependentsFirst) throws AccountsException {
	    logger.entering(CLAZZ_NAME, "removeAccount", new Object[] { uid, Boolean.valueOf(removeDependentsFirst) });
	    if (uid == null) {
	        IllegalArgumentException e = new IllegalArgumentException("uid");
	        logger.throwing(CLAZZ_NAME, "removeAccount", e);
	        throw e;
	    }

	    Account account = this.getAccount(uid);
	    if (account != null) {
	        if ("true".equalsIgnoreCase(account.getProperty("isservermanaged"))) {//$NON-NLS-1$
	            throw new AccountsException("the server managed account can not be deleted");//$NON-NLS-1$
	        }
	        
	        // Not a master account
	        if (removeDependentsFirst && account.getProperty("masterprops") == null) {
	            List<Account> list = getAccounts("masterprops", uid);
	            for (int i = 0; i < list.size(); i++) {
	                removeAccount(list.get(i).getProperty("uid"), true);
	            }
	        }
	        try {
	            removeAccount(uid);
	        }
	        catch (AccountsException e) {
	            throw e;
	        }
	    }

	    logger.exiting(CLAZZ_NAME, "removeAccount", account == null ? "null" : account.getName());
	    return account;
	}

	
	/**
	 * Gets an account by uid
	 *  
	 * @param	uid the uid to search for
	 * 
	 * @return	the account by the specified uid
	 */
	public Account getAccount(String uid){
	    logger.entering(CLAZZ_NAME, "getAccount", uid);
		if(uid==null){
			IllegalArgumentException e = new IllegalArgumentException("uid");
			logger.throwing(CLAZZ_NAME, "getAccount", e);
			throw e;
		}
		Account account = getCurrentAccountsAdapter().getAccount(uid);
		logger.exiting(CLAZZ_NAME, "getAccount", account);
		return account;
	}

	/**
	 * Gets account by name
	 * 
	 * @param name
	 * @return the account with the specified name or null if that account could not be found
	 */
	public Account getAccountByName(String name) {
	    logger.entering(CLAZZ_NAME, "getAccountByName", name);	
		if(name==null){
			IllegalArgumentException e = new IllegalArgumentException("name");
			logger.throwing(CLAZZ_NAME, "getAccountByName", e);
			throw e;
		}
		Account account = getCurrentAccountsAdapter().getAccountByName(name);
		logger.exiting(CLAZZ_NAME, "getAccountByName", account);
		return account;
	}

	/**
	 * Gets all accounts
	 * 
	 * @return List of all accounts
	 */
	public List getAllAccounts() {
	    logger.entering(CLAZZ_NAME, "getAllAccounts");
	    List allAccounts = getCurrentAccountsAdapter().getAllAccounts();
		logger.exiting(CLAZZ_NAME, "getAllAccounts", allAccounts);
		return allAccounts;
	}
	
	/**
	 * Gets accounts which match a specified "field:value" pair
	 * 
	 * @return List of accounts
	 */
	public List getAccounts(String field, String value) {
	    logger.entering(CLAZZ_NAME, "getAccounts", new String[]{field, value});
	    if (field == null) {
	        IllegalArgumentException e = new IllegalArgumentException("field");
	        logger.throwing(CLAZZ_NAME, "getAccounts", e);
	        throw e;
	    }
	    if (value == null) {
	        IllegalArgumentException e = new IllegalArgumentException("value");
	        logger.throwing(CLAZZ_NAME, "getAccounts", e);
	        throw e;
	    }
	    List accounts = getCurrentAccountsAdapter().getAccounts(field, value);
		logger.exiting(CLAZZ_NAME, "getAccounts", accounts);
		return accounts;
	}

	
	/**
	 * Adds a new account change listener 
	 * 
	 * @param listener
	 * @param account a null value means the listener will receive all account events
	 */
	public synchronized void addAccountChangeListener(AccountChangeListener listener, Account account) {
		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLAZZ_NAME, "addAccountChangeListener", new Object[]{listener, (account == null ? "null" : account.getName())});
		}
		
		if(listener==null){
			IllegalArgumentException e = new IllegalArgumentException("listener");
			logger.throwing(CLAZZ_NAME, "addAccountChangeListener", e);
			throw e;
		}
		
		List<AccountChangeListener> listeners = null; 
		if (account != null){
			
			// The same listener can be added more than once, and it is then notified once per
			// registration. A null account registers the listener for all accounts.
			if (accountListeners.containsKey(account.getUID())) {
				listeners = accountListeners.get(account.getUID());
				listeners.add(listener);
			}
			else {
				listeners = new ArrayList<AccountChangeListener>();
				listeners.add(listener);
				accountListeners.put(account.getUID(), listeners);
			}

		}
		else{
			accountListeners.get(ALL_ACCOUNTS).add(listener);
		}
		
		logger.exiting(CLAZZ_NAME, "addAccountChangeListener");
		
	}

	/**
	 * Removes the specified listener 
	 * 
	 * @param listener
	 */
	public synchronized void removeAccountChangeListener(AccountChangeListener listener) {
		logger.entering(CLAZZ_NAME, "removeAccountChangeListener", listener);
		
		if(listener==null){
			IllegalArgumentException e = new IllegalArgumentException("listener");
			logger.throwing(CLAZZ_NAME, "removeAccountChangeListener", e);
			throw e;
		}
		
		Enumeration enumeration = accountListeners.keys();
		String key="";
		List<AccountChangeListener> listeners;
		while(enumeration.hasMoreElements()){
			key = (String)enumeration.nextElement();
			listeners = accountListeners.get(key);
			for (int i=0; i < listeners.size(); i++) {
				AccountChangeListener ls = listeners.get(i);
				if(ls.equals(listener)){
					listeners.remove(i);
					i--;
					// Per-account entries are dropped once empty. The ALL_ACCOUNTS entry is kept
					// even when it is empty.
					if(listeners.size()==0 && !key.equals(ALL_ACCOUNTS)) {
						accountListeners.remove(key);
					}
				}
			}
		}
		logger.exiting(CLAZZ_NAME, "removeAccountChangeListener");
	}

	/**
	 * Removes the specified listener for account
	 * 
	 * @param listener
	 * @param account
	 */
	public synchronized void removeAccountChangeListener(AccountChangeListener listener, Account account) {
		logger.entering(CLAZZ_NAME, "removeAccountChangeListener", new Object[]{listener, account});
		
		if(listener==null){
			IllegalArgumentException e = new IllegalArgumentException("listener");
			logger.throwing(CLAZZ_NAME, "removeAccountChangeListener", e);
			throw e;
		}

		if(account==null){
			removeAccountChangeListener(listener);
		}
		else{
			List<AccountChangeListener> list = accountListeners.get(account.getUID());
			if (list!= null){
				// Only the first registration of the listener for this account is removed.
				list.remove(listener);
				if(list.size()==0){
					accountListeners.remove(account.getUID());
				}
			}
		}
		
		logger.exiting(CLAZZ_NAME, "removeAccountChangeListener");
	}

	/**
	 * Gets the accounts which are connecting to a specified server
	 * 
	 * @param server the server url host address
	 * 
	 * @return List of accounts
	 */
	public List getAccountsByServer(String server) {
	    logger.entering(CLAZZ_NAME, "getAccountsByServer", server);
	    if (server == null) {
	        IllegalArgumentException e = new IllegalArgumentException("server");
	        logger.throwing(CLAZZ_NAME, "getAccountsByServer", e);
            throw e;
	    }
	    List accounts = getCurrentAccountsAdapter().getAccountsByServer(server);
	    logger.exiting(CLAZZ_NAME, "getAccountsByServer", accounts);
		return accounts;
	}

	/**
	 * Migrates account data from one adapter to another
	 * 
	 * @param from	the name of the adapter to migrate from
	 * @param to the name of the adapter to migrate to
	 * @param cleanUp true if the source accounts should be deleted otherwise
	 *                false.
	 * @throws AccountsException
	 */
	public void migrate(String from, String to, boolean cleanUp)
			throws AccountsException {
		logger.entering(CLAZZ_NAME, "migrate", new String[]{from, to, String.valueOf(cleanUp)});
		AccountsAdapter adapterFrom = null;
		List<Account> accounts = null;
		Vector<Properties> vector = new Vector<Properties>();
		AccountsManagerImpl instance = getInstance();
		
		/*
		 *  Determine if the current adapter is the
		 *  source adapter for the migration. 
		 */
		String currentAdapter = instance.getCurrentAccountsAdapter().getUID();
		if (from.equals(currentAdapter))
		{
			adapterFrom = instance.getCurrentAccountsAdapter();
		}
		
		/*
		 * If the current adapter is not the source,
		 * switch to the source adapter for the migration. 
		 */
		if (adapterFrom == null)
		{
			// The current adapter is replaced by the source adapter. When this method returns, the
			// target adapter is the current one.
			instance.getCurrentAccountsAdapter().dispose();
			instance.initAccountsAdapter(from);
			adapterFrom = instance.getCurrentAccountsAdapter();
		}
		
		/*
		 * Grab all accounts
		 */
		accounts = adapterFrom.getAllAccounts();

		/*
		 * Save the properties of all accounts into vector
		 */	
		for (int i = 0; i < accounts.size(); i++)
		{
		    Account currentAccount = accounts.get(i);
		    Properties currentProperties = currentAccount.getProperties(true);
			vector.add(currentProperties);
		}
		
		/*
		 * Dispose the source adapter unless its accounts
		 * still have to be removed after the migration.
		 */
		if (!cleanUp)	
		{
			adapterFrom.dispose();
		}
		instance.initAccountsAdapter(to);
		AccountsAdapter adapterTo = instance.getCurrentAccountsAdapter();

		/*
		 *  Add all accounts back in from the new adapter
		 */
		for (int i = 0; i < vector.size(); i++)
		{
			Properties properties = vector.get(i);
			Account account = instance.newAccount(properties.getProperty("type"));
			account.setProperties(properties);
			adapterTo.addAccount(account);
			
			/*
			 * Remove the account from the old adapter
			 */
			if (cleanUp)
			{
				adapterFrom.removeAccount(properties.getProperty("uid"));	
			}
		}
		
		if (cleanUp)
		{
			adapterFrom.dispose();
		}
		
		logger.exiting(CLAZZ_NAME, "migrate");
	}
	
	
	   /**
     * Gets an Account Validator
     *  
     * @param accountType the type to of account to get the validator for
     * 
     * @return the account validator or null if, insufficient information is provided for an accountType 
     * or no validator was defined 
     */
    public synchronized AccountValidator getAccountValidator(String accountType) {
        
        logger.entering(CLAZZ_NAME, "getAccountValidator", accountType);
        
        if(accountType==null){
            final IllegalArgumentException e = new IllegalArgumentException("accountType");
            logger.throwing(CLAZZ_NAME, "getAccountValidator", e);
            throw e;
        }
         
        AccountValidator valdiator = null;
        
        final String className = accountValidators.getProperty(accountType);
        
        if (className != null) {
            try {
                // A new validator instance is created on every call. Any failure to create it is
                // logged, and null is returned.
                valdiator = (AccountValidator) Class.forName(className).newInstance();
            }
            catch (Throwable t) {
                logger.logp(Level.FINE, CLAZZ_NAME, "getAccountValidator", 
                        "An exception occurred creating an account validator", t);
            }
        }
        
        logger.exiting(CLAZZ_NAME, "getAccountValidator", valdiator);
        
        return valdiator;
        
    }
    
    private void clearCredentials(Account account) {
        try {
        	// Account types whose type string contains "PROXY" keep their tokens. Any exception is
        	// ignored, so updateAccount still sends its event.
        	if (account.getType().indexOf("PROXY") == -1) {
	    		Subject subject = account.getLoginContext().getSubject();
	            Utils.destroyTokens(subject, SingleSignonToken.class);
	            Utils.destroyTokens(subject, SingleSignonToken2.class);
        	}
        }
        catch (Exception e) {
            // do nothing if something went wrong
        }
    }
}
