package com.ibm.rcp.accounts;

/**
 * The AccountValidator interface is the interface to implement if you want to provide an 
 * extension to the Accounts service to do account validation. In the most
 * basic scenario, you may want to ensure that at least a username is provided in the account, or
 * you may want to only allow certain customer names to be allowed when the account is created.
 */
public interface AccountValidator {

	/**
	 * Returns a list of error messages that describe why this account 
	 * is invalid.
	 *  
	 * @param account to be validated
	 * @return the String[] of messages that describe why the account is invalid
	 */
	public String[] isAccountValid(Account account);

}
