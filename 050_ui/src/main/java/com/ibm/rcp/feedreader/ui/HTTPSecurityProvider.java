/*
 * Saves and lists HTTP feed credentials through the platform accounts manager. Saving either
 * refreshes the password on an account reached from the credential's "parentID" property when that
 * account's server matches the credential URL, or creates a new HTTP account named after the URL
 * host. Listing rebuilds HTTPCredential objects from all HTTP accounts and resolves missing
 * usernames through "masterprops" links to parent accounts. Lookup by resource is not implemented
 * here and returns null.
 */
package com.ibm.rcp.feedreader.ui;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISecurityProvider;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HTTPSecurityProvider implements ISecurityProvider {
	/**
	 * The name of this class.
	 */
	private static final String CLASS_NAME = HTTPSecurityProvider.class.getName();
	/**
	 * The Logging helper.
	 */
	private static LoggingHelper _loggingHelper = null;    

    /**
     * Returns null for every resource; stored credentials are read through getAllCredentials.
     */
    public ICredential getCredentials(URL resource) {
    	return null;
    }

	/**
	 * Get the logging helper.
	 * 
	 * @return the logging helper
	 */
	private static LoggingHelper getLogger() {
		// Lazily creates one shared helper on first use, named after this package.
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(HTTPSecurityProvider.class.getPackage().getName());
		}
		return _loggingHelper;
	}	

	public boolean saveCredentials(ICredential cred) {
		AccountsManager aM = null;		
		String parentID = null;
		String childname = null;
		String basename = null;
		// Appended to the host name when the name is taken, starting at 1, so a clash on "host"
		// first tries "host1".
		int suffix = 1;
		
		
		try {
			aM = AccountsManagerFactory.getAccountsManager();		
	
			parentID = cred.getProperty("parentID");
			
			// Only a credential with a non-empty parentID can update an existing account; any
			// other credential gets a new account.
			if (parentID != null && parentID.length() > 0) {
				Account defacc = aM.getAccount(parentID);
				// Compares the stored "server" property with the credential's full URL string.
				if (defacc.getProperty("server").equals(cred.getURL().toString())) {
					
					// the account is the same exit
					while (true) {
						// Follows "masterprops" links until an account with a non-empty username
						// is found; a missing link or account ends the save with false.
						if (defacc.getProperty("username") != null && defacc.getProperty("username").length() > 0) {
							break;
						}
						String masterProp = defacc.getProperty("masterprops");
						if (masterProp == null) {
							return false;
						}
						defacc = aM.getAccount(masterProp);
						if (defacc == null) {
							return false;
						}
					}
					// When the stored password differs from the new one it is replaced; both
					// branches report success.
					if (defacc.getLoginContext().getAccountPassword() != null && defacc.getLoginContext().getAccountPassword().equals(cred.getPassword())) {
						return true;
					} else {
						defacc.getLoginContext().setAccountPassword(cred.getPassword());
						return true;
					}
				}
			}
			// Reached when there is no parentID or the parent's server does not match the
			// credential URL.
			Account acc = aM.newAccount("DefaultAccount"); //$NON-NLS-1$

			/*-- update name to the server name --*/
			childname = cred.getURL().getHost();
			basename = childname;
			Account a = aM.getAccountByName(childname);
			// If "host" and "host1" both exist, this tries "host1", then "host2", and stops at the
			// first unused name.
			while(a != null) {
				childname = basename + suffix++;
				a = aM.getAccountByName(childname);
			}

			acc.setName(childname);
			acc.setType("HTTP");
			acc.setProperty("authtype", "HTTP"); //$NON-NLS-1$
			// Child accounts store only a link to their parent, while parent accounts keep the
			// username and allow sharing.
			if (parentID != null && parentID.length() > 0) {
				acc.setProperty("masterprops", parentID, true);
			}
			else {
				// username will be stored if its a parent.
				acc.setProperty("username", cred.getUsername());
				acc.setProperty("allowsharing", "true");
			}
			acc.setProperty("server", cred.getURL().toString().trim());
			try {
				aM.addAccount(acc);
				// The password is set only after the account is added, and only for parent
				// accounts with a non-empty password.
				if (parentID == null || parentID.length() == 0) {
					if (cred.getPassword() != null && cred.getPassword().length > 0) {
						acc.getLoginContext().setAccountPassword(cred.getPassword());
					}
				}
			} catch (AccountsException accExc) {
				// A failure to add the account is logged and reported as false.
				getLogger().printStackTrace(CLASS_NAME, "saveCredentials", accExc);
				return false;
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "saveCredentials", e);
			return false;
		}
		return true;
	}

	public boolean supportsSecurity() {
		return true;
	}

	public ICredential[] getAllCredentials() {
		ArrayList<ICredential> arrayList = new ArrayList<ICredential>();
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		List allAccounts = am.getAllAccounts();
		// A list holding only the "alllocationslist" account counts as empty.
		if (allAccounts.size() <= 0
				|| ((allAccounts.size() == 1 && ((Account) allAccounts.get(0))
						.getName().equals("alllocationslist"))
						)) {
			return new ICredential[] {};
		}
		for (int i = 0; i < allAccounts.size(); i++) {
			Account account = (Account) allAccounts.get(i);
			if (!account.getType().equals("HTTP")) {
				continue;
			}
			String name = account.getName();
			if (name.equals("alllocationslist"))
			{
				continue; // we dont like special requests.
			}
			// we have non-slaves who need username !
			String username = account.getProperty("username");
			// Accounts without their own username take it from the first ancestor in the
			// "masterprops" chain that has one; if none is found it stays null.
			if (username == null)
			{
				// is it a slave ?
				String childLocation = account.getProperty("masterprops");
				if (childLocation == null)
				{
					continue;
				}
				Account defaultAccount = am.getAccount(childLocation);
				if (defaultAccount != null)
				{
					// where are you going to end up ? 
					while (true)
					{
						if (defaultAccount.getProperty("username") != null
								&& defaultAccount.getProperty("username")
										.length() != 0)
							break;

						String defaultAccountName = defaultAccount
								.getProperty("masterprops");
						// A missing link or account ends the walk, leaving username unchanged.
						defaultAccount = defaultAccountName == null ? null : am.getAccount(defaultAccountName);
						if (defaultAccount == null)
							break;
					}
					if (defaultAccount != null)
						username = defaultAccount.getProperty("username");
				}
			}
			// The password comes from this account, not from the ancestor that supplied the
			// username.
			char[] password = account.getLoginContext().getAccountPassword();
			URL u = null;
			// Accounts whose "server" is not a parsable URL are skipped.
			try {
				u = new URL(account.getProperty("server"));
			}
			catch (MalformedURLException e) {}
			if (u == null)
			{
			    continue;
			}
			ICredential cred = new HTTPCredential(name, username, password, u);
			// The account UID is kept as "ID" on each credential.
			cred.setProperty("ID",account.getUID());
			arrayList.add(cred);
		}
		
		ICredential[] finalIC = new ICredential[arrayList.size()];
		finalIC = arrayList.toArray(finalIC);
		return finalIC;

	}


	/**
	 * Builds a credential without storing it; saveCredentials persists it.
	 */
	public ICredential createCredential(String name, String username,
			char[] password, URL url) {

		return new HTTPCredential(name,username,password,url);
	}
}
