package com.ibm.rcp.accounts.adapter;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Interface for all Accounts Adapter implementations. Each adapter is
 * responsible for providing an implementation with persistent storage for
 * accounts and related information.
 */
public interface AccountsAdapter
{
	/**
	 * This method returns a unique identifier for the adapter implementation,
	 * which identifies the underlying storage mechanism.
	 * 
	 * @return the uid of this adapter.
	 */
	public String getUID();

	/**
	 * Initialize method used to initialize the Accounts Adapter implementation.
	 * 
	 * @param props
	 *            Specific properties to be used by the Adapter implementation.
	 * @throws AccountsException
	 *             if there was a problem with initialization.
	 */
	public void init(Properties props) throws AccountsException;

	/**
	 * This method is used to add an Account.
	 * 
	 * @param account
	 *            The account to be stored.
	 * @throws AccountsException
	 *             if the account could not be stored.
	 */
	public void addAccount(Account account) throws AccountsException;

	/**
	 * This method is used to update an existing account.
	 * 
	 * @param account
	 *            The account to be updated.
	 * @throws AccountsException
	 *             This exception must be thrown when there is a problem
	 *             persisting the Account.
	 */
	public void updateAccount(Account account) throws AccountsException;

	/**
	 * This method is used to remove an existing account.
	 * 
	 * @param uid
	 *            The uid of the account.
	 */
	public Account removeAccount(java.lang.String uid);

	/**
	 * This method is used to retrieve an existing account based on its uid.
	 * 
	 * @param uid
	 *            The uid of the account.
	 */
	public Account getAccount(java.lang.String uid);

	/**
	 * This method is used to retrieve an existing account based on its name.
	 * 
	 * @param name
	 *            The name of the account.
	 */
	public Account getAccountByName(java.lang.String name);

	/**
	 * This method is used to retrieve all the accounts that are associated to
	 * the server passed in as parameter. Only exact matches must be returned.
	 * 
	 * @param server
	 *            The server to be matched against.
	 */
	public List getAccountsByServer(java.lang.String server);

	/**
	 * This method is used to retrieve all the accounts known by this adapter.
	 * 
	 * @return Returns a list of accounts stored by this adapter.
	 */
	public List getAllAccounts();

	/**
	 * This method is used to retrieve a list of all accounts whose server and
	 * user attributes match the patterns passed in as parameters.
	 * 
	 * @param server
	 *            The server to be matched against.
	 * 
	 * @param userid
	 *            the userid to be matched against. The user attribute can
	 *            contain the wildcard '*'. If the string doesn't contain the
	 *            wildcard, an absolute match should be used to determine if the
	 *            account should be returned.
	 */
	public List getAccounts(String server, String userid);

	/**
	 * This method is used to write out files related to an account to a
	 * specific location on the local system.
	 * 
	 * @param accountId
	 *            The identifier of the account.
	 * @param filePaths
	 *            A list of files specifying the path of the account files which
	 *            should be extracted from the account and written to the
	 *            <code>outputDir</code>.
	 * 
	 * @param outputDir
	 *            A File specifying the directory location where the extracted
	 *            files should be written to.
	 * 
	 * @throws AccountsException
	 *             if the account could not be found or if there is a problem
	 *             extracting files from it.
	 */
	public void extractAccountFiles(String accountId, List filePaths,
			File outputDir) throws AccountsException;

	/**
	 * This method is used to release all local resources allocated.
	 */
	public void dispose();

}
