package com.ibm.rcp.accounts;

import java.util.List;

/**
 * Accounts can be created, updated, removed, and queried using this interface.
 */
public interface AccountsManager {
    /**
     * This Accounts extension point allows you to provide a class to validate the
     * fields of an account object.
     */
    public static final String ACCOUNTS_EXTENSION = "com.ibm.rcp.accounts.Accounts";
    
    public static final String DEFAULT_ACCOUNT = "DefaultAccount";
    
    /**
     * Will add the passed in account into the account model.  All accounts 
     * must have a unique name.  If the account passed in doesn't have a name 
     * then one will be generated.  If there is already an account with a 
     * matching name an exception will be thrown.
     * 
     * @param account the account to add.
     * @throws AccountsException if the name is already taken or not valid.  A message will explain why it's not valid.
     */
    public void addAccount(Account account) throws AccountsException;
    
    /**
     * Attempts to update the passed in account that is already within the model 
     * of accounts.  The name of the passed in account should match the name to 
     * update.
     * 
     * @param account the account to update.
     * @throws AccountsException if name isn't contained within the model or the name not valid.
     */
    public void updateAccount(Account account) throws AccountsException;
    
    /**
     * Removes the account that matches the name that was passed in.
     * 
     * @param name the name of the account to remove.
     * @return the account that was removed.
     * @throws AccountsException if the name doesn't point to an account within the model.
     */
    public Account removeAccount(String name) throws AccountsException;

    /**
     * Removes the account that matches the name that was passed in.  If
     * the boolean to delete the resource directory is true, then the accounts
     * resource directory and all of its contents will be deleted if it exists.
     * Otherwise the resource directory is left in place.
     * 
     * @param name the name of the account to remove.
     * @param deleteAccountResources true if the account's resource directory is to be deleted
     * @return the account that was removed.
     * @throws AccountsException if the name doesn't point to an account within the model.
     */
    public Account removeAccount(String name, boolean deleteAccountResources)
        throws AccountsException;
    
    /**
     * Finds and returns the account that matches the passed in name.  If
     * the account isn't found null is returned.
     * 
     * @param name the name of the account that you want.
     * @return the account that matches the name, null otherwise.
     */
    public Account getAccount(String name);

    /**
     * Finds and returns the account that matches the passed in 'name' given
     * in the Login Dialog.  If the account isn't found null is returned.
     * 
     * @param name the name of the account that you want. (username @ server)
     * @return the account that matches the name, null otherwise.
     */
    public Account getAccountByName(String name);

    /**
     * Finds and returns all of the accounts that matches the passed in 
     * server value.  If the accounts aren't found null is returned.
     * 
     * @param server the server value that the accounts must match.
     * @return the List of Accounts that matches the server, null otherwise.
     */
    public List getAccountsByServer(String server);

    /**
     * Returns a List of all the accounts that are stored.
     * 
     * @return the List of all Accounts.
     */
    public List getAllAccounts();
    
    /**
     * Returns a list of accounts which match the type and service parameters. A null or empty string for a parameter denotes that "ANY" value is
     * accepted for that parameter. The service should be one of the currently registered services (via an extension like in the 'ALL', or the list
     * can be filtered to include only specified services.
     * 
     * @param type
     *            specified type, or null for all
     * @param service
     *            service should match the service attached to the account when it was created
     * @return the List of all Accounts of the given type or empty list if no account was found. If type is null, return all accounts.
     * @see #getAllAccounts()
     */
    public List getAccounts(String type, String service);
    
    /**
     * Returns a new account object with a unique name based on the passed in prefix. 
     * If the prefix is null then the prefix will be set to 'Account'. 
     * 
     * @param prefix the prefix to start the account to start the account name with.
     * @return new Account with a unique name based on the passed in prefix or 'Account'.
     */
    public Account newAccount(String prefix);
    
    /**
     * Adds the passed in listener to listen to account changes for the passed in account.
     * If the Account is null or the name of the account is null then listen to all 
     * account change events.
     * 
     * @param listener to be registered that will be notified on an account change event.
     * @param account to listen to changes to, if null or name is null then listen to all.
     */
    public void addAccountChangeListener(AccountChangeListener listener, Account account);
    
    /**
     * Removes the passed in account listener from all receiving any of the 
     * account change events.
     * 
     * @param listener the listener to remove.
     */
    public void removeAccountChangeListener(AccountChangeListener listener);
    
    /**
     * Removes the passed in listener from listening to the passed in account.  If
     * the Account is null or the name of the account is null then remove the listener
     * from the 'all accounts' listener list.
     *
     * @param listener the listener to remove from notification of the account event.
     * @param account the account to remove the listener from.
     */
    public void removeAccountChangeListener(AccountChangeListener listener, Account account);
    
    /**
     * Will find the account validator with the passed in name from the registered account extensions.
     * Null will be returned if there isn't an account validator for the passed in name.  If no name 
     * is passed in, null will be returned.
     * 
     * @param name of the validator to fetch from extensions
     * @return AccountValidator that corresponding to the name
     */
    public AccountValidator getAccountValidator(String name);
    
	/**
     * Send an Account event from the AccountManager
     */
    public void sendAccountEvents(Account account, int typeEvent);
}
