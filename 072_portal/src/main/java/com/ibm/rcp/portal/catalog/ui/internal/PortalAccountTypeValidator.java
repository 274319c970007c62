package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountValidator;

/**
 * Determines if the contents of an <code>Account</code> is valid for which ever
 * AccountProvider it was generated for.
 * 
 * 
 */
public class PortalAccountTypeValidator implements AccountValidator{

	/**
	 * Invoked by the <code>AccountsManager</code> when an account needs to be validated
	 */
	@Override
	public String[] isAccountValid(Account account) {
		
		// Returns null for every account, whatever its contents.
		return null;
	}
}
