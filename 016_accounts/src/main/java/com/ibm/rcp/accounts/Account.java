package com.ibm.rcp.accounts;

import com.ibm.rcp.accounts.internal.AccountsLoginContextServiceImpl;
import com.ibm.rcp.accounts.internal.AccountsManagerImpl;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.security.auth.AuthProperties;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A common account representation that allows easy access to the account's 
 * properties, such as the username and password. The username and password may
 * be different if the account is linked with another account using the masterprops
 * property. 
 */
public class Account extends AuthProperties 
{
    /** For log messages */
    private static final String CLASSNAME = Account.class.getName();
    
    /** The Logger object for this class */
    private Logger logger = AccountsPlugin.getLogger();

    /** Keeps reference to login context */
    private AccountsLoginContextServiceImpl context;

    /** Property holding the id of the linked proxy SSO account */
    private static final String PROXYSSOCREDENTIALID = "proxyssocredentialid";
	
	/**
	 * Makes a new account with the default attributes
	 */
	public Account()
	{
		super();
	}
	
	/**
	 * Makes a copy of the given account, so that changes made to the new account
	 * won't affect that of the original account
	 * 
	 * @param original the account to copy
	 */
	public Account(Account original)
	{
		super(original);
	}
	
	/**
	 * Returns an object for exercising specialized login functions, such as providing
	 * the user's password. Changes made to this object will affect the account.
	 * 
	 * @return AccountsLoginContextService the object for exercising specialized login functions
     */
    public AccountsLoginContextService getLoginContext()
    {
        String entryName = "getLoginContext";
    
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASSNAME, entryName, this.getName());
        }
        
        // Read before the cache check because both branches need it; the master link is resolved
        // again on every call, not only when the context is first built.
        String master = this.getProperty("masterprops");                
        
        // The first call builds the context. Later calls keep that object and only rebind its
        // credentials, so callers holding an earlier result see the new account.
        if (context == null)
        {
            Account ssoAccount = null;
            
            // An empty masterprops value is treated the same as an absent one: the account logs in
            // with its own credentials.
            if (master != null && master.length() > 0)
            {
                Account masterAccount = AccountsManagerFactory.getAccountsManager().getAccount(master);
                
                if (masterAccount == null)
                {
                    // On the first call a master name that does not resolve is an error. The
                    // rebinding branch below instead falls back to this account.
                    IllegalStateException e = new IllegalStateException("the master account" 
                                                                        + master + "doesn't exist");
                    throw e;
                }
                
                // Throws IllegalStateException if the master's proxy SSO link names an account
                // that cannot be found.
                ssoAccount = getSSOAccount(masterAccount);                
            
                if (ssoAccount != null)
                {
                    // The two-argument form takes the proxy SSO account first and the account that
                    // links to it second.
                    context = AccountsLoginContextServiceImpl.getAccountsLoginContextService(ssoAccount, masterAccount);
                }
                else
                {
                    context = AccountsLoginContextServiceImpl.getAccountsLoginContextService(masterAccount);
                }
            }
            else
            {
                ssoAccount = getSSOAccount(this); 
                
                if (ssoAccount != null)
                {
                    context = AccountsLoginContextServiceImpl.getAccountsLoginContextService(ssoAccount, this);
                }
                else
                {
                    context = AccountsLoginContextServiceImpl.getAccountsLoginContextService(this);
                }
            }            
        }
        else
        {        
            // Rebinding never throws. A missing master leaves this account as the login account,
            // and a missing proxy account leaves the login account as the credential source.
            Account loginAccount = this;
        
            if (master != null && master.length() > 0)
            {
                Account masterAccount = AccountsManagerFactory.getAccountsManager().getAccount(master);
                
                if (masterAccount != null)
                {
                    loginAccount = masterAccount;
                }
            }
            
            Account sso = null;
            // Same key as PROXYSSOCREDENTIALID.
            String proxySSOId = loginAccount.getProperty("proxyssocredentialid");        
            
            if (proxySSOId != null && proxySSOId.length() > 0)
            {
                sso = AccountsManagerFactory.getAccountsManager().getAccount(proxySSOId);
            }
            
            Account loginCredSource = null;        
            
            if (sso != null)
            {
                loginCredSource = sso;
            }
            else
            {
                loginCredSource = loginAccount;
            }        
            
            context.setAuthProperties(loginCredSource);            
        }
        
        logger.exiting(CLASSNAME, entryName, context);
        
        return context;
    }
    
    /**
     * Returns null when the account has no proxy SSO link (null or empty). Throws
     * IllegalStateException when the link is set but names no known account.
     */
    private Account getSSOAccount(Account account)
    {
        Account ssoAccount = null;					
    
        String sso = account.getProperty(PROXYSSOCREDENTIALID);
    
        if(sso!=null && sso.length() > 0){
            Account value = AccountsManagerFactory.getAccountsManager()
                                    .getAccount(sso);
            if(value!=null){
                ssoAccount = value;
            }else{
                throw new IllegalStateException(
                        "the proxy sso account link is missing");
            }
        }

        return ssoAccount;
    }
    
    /**
     * All password methods go through getLoginContext, so they act on the master or proxy
     * account's credentials when those links are set. They can throw on a first call with a
     * dangling link.
     */
    public boolean setPassword(String password)
    {
        return this.getLoginContext().setPassword(password);
    }  
    
    public boolean setAccountPassword(char[] password)
    {
        return this.getLoginContext().setAccountPassword(password);
    }  
    
    public String getPassword()
    {
        return this.getLoginContext().getPassword();
    }

    public char[] getAccountPassword() {
        return this.getLoginContext().getAccountPassword();
    }
    
    public void removePassword()
    {
        this.getLoginContext().removePassword();
    }      

    /**
     * The cast relies on the factory handing out AccountsManagerImpl instances; any other
     * implementation fails here with ClassCastException.
     */
    public void extractAccountFiles(List fileNames, File destination) throws AccountsException {
        if (fileNames == null) 
            throw new IllegalArgumentException("fileNames");
        if (destination == null) 
            throw new IllegalArgumentException("destination");
        ((AccountsManagerImpl)AccountsManagerFactory.getAccountsManager()).getCurrentAccountsAdapter()
                .extractAccountFiles(getUID(), fileNames, destination);
    }
    
	/**
	 * Returns the value of the user's username 
	 * 
	 * @return String the username in the account
	 */
	public String getUsername()
	{
		// We need to verify that the account's masterprops is not linked to 
		// another account that contains the master username 
		String masterProps = this.getProperty("masterprops");
		// Follows masterprops to the master account's username. A master name that does not
		// resolve falls back to this account's own username rather than throwing.
		if (masterProps != null && masterProps.length() != 0) {
			Account master = AccountsManagerFactory.getAccountsManager().
									getAccount(masterProps);
			if(null != master) {
				return master.getUsername();
			}
		}
		
		return super.getUsername();
	}
}
