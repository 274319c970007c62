package com.ibm.rcp.accounts;

import com.ibm.rcp.security.auth.service.ILoginContextService;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * An extension of the ILoginContextService API which allows for manipulating an account's credentials.
 * The new API adds password methods which update the login module to retrieve the password.
 * AccountsLoginContextService provides an API for the getLoginContext method of the Account class.
 * 
 * @see Account#getLoginContext
 */
public interface AccountsLoginContextService extends ILoginContextService {
    
	/**
	 * Returns a LoginContext which may be used for logging in or out of this account.
	 *
     * @return the configured LoginContext
     * @throws LoginException  if the context cannot be constructed
	 */
	public LoginContext getLoginContext() throws LoginException;
	
	/**
	 * Returns the last explicitly set password or null
	 *
	 * @return the last explicitly set password or null
	 */
	public String getPassword();
	
    /**
     * Returns the last explicitly set account password or null
     *
     * @return the last explicitly set account password or null
     */
    public char[] getAccountPassword();
    
	/**
	 * Set the password in the accounts store
	 *
	 * @param password the user password
	 * @return true if we could set the password, false otherwise
	 */
	public boolean setPassword(String password);
	
    /**
     * Set the password in the accounts store
     *
     * @param password the account password
     * @return true if we could set the password, false otherwise
     */
    public boolean setAccountPassword(char[] password);
    
	/**
	 * Remove the password from the accounts store
	 */
	public void removePassword();

}
