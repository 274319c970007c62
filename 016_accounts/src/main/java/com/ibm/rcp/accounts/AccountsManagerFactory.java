package com.ibm.rcp.accounts;

import com.ibm.rcp.accounts.internal.AccountsManagerImpl;

/**
 * Class used to return the currently defined AccountsManager implementation.
 * This is the key class that will be used as the Account Service API.
 */
public class AccountsManagerFactory {
    /**
     * Returns an implementation of the AccountsManager Interface.
     * 
     * Returns hardcoded AccountsManagerImpl
     * 
     * @return AccountsManager that provides access to managing accounts.
     */
    public synchronized static AccountsManager getAccountsManager(){
        // Always delegates to AccountsManagerImpl.getInstance. No other AccountsManager
        // implementation can be selected through this method.
        return AccountsManagerImpl.getInstance();
    }
}
