package com.ibm.rcp.portal.catalog.ui;

import com.ibm.rcp.accounts.Account;

/**
 * This class represents a Portal account. It does not need to do
 * anything specific for this type of account
 * 
 */
public class PortalAccount extends Account{
	
	/**
	 * Constructs a new {@link PortalAccount} instance
	 */
	public PortalAccount(){
		super();
	}
	
	/**
	 * Constructs a new {@link PortalAccount} from an existing account
	 * @param account
	 */
	public PortalAccount(Account account) {
		super(account);
	}
	
	/**
	 * Returns the value this account stores under the "portalaccountproperty" key.
	 */
	public String getPortalProperty(){
		return super.getProperty("portalaccountproperty");
	}
}
