package com.ibm.rcp.portal.catalog.ui;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an access point to the stored PortalAccounts
 *
 */
public class PortalAccountInspector {

	/** Singleton instance of repository */
	private static PortalAccountInspector instance = null;

	/**
	 * The type of the accounts that have to be returned by the repository
	 */
	private static final String TYPE = "com.ibm.rcp.portal.catalog.ui.PortalAccount";

	/**
	 * This method is taken as the single point from which an instance of the
	 * {@link PortalAccountInspector} can be used
	 * 
	 * @return an unique instance of the {@link PortalAccountInspector}
	 */
	public static PortalAccountInspector getInstance() {
		if (null == instance) {
			instance = new PortalAccountInspector();
		}
		return instance;
	}

	/**
	 * Returns the list of all stored portal {@link Account} objects
	 */
	public List<Account> getPortalAccounts() {
		// A new list is built on every call, so callers may change it without affecting the
		// accounts manager.
		final List<Account> accounts = new ArrayList<Account>();

		// Retrieve the accounts
		final List accountList = AccountsManagerFactory.getAccountsManager()
				.getAccounts("type", TYPE);

		// The type filter must match PortalAccount's class name. Each entry is cast to Account, so
		// an entry of another class throws ClassCastException.
		for (Object account : accountList) {
			accounts.add((Account) account);
		}
		return accounts;
	}
}
