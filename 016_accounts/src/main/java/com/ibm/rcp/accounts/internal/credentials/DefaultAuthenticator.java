package com.ibm.rcp.accounts.internal.credentials;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.CallbackMessages;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.ConnectionBypass;
import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;

import org.eclipse.osgi.util.NLS;

/**
 * Default Authenticator implementing the HTTP authentication protocol
 *
 */
public class DefaultAuthenticator extends Authenticator{

	private static final String CLASSNAME = DefaultAuthenticator.class.getName();
	
	static private Logger logger = Logger.getLogger(
			DefaultAuthenticator.class.getPackage().getName());
	
	static private CallbackHandler callbackHandler = null;
	static private DefaultAuthenticator instance = null;
	/**
	 * Hosts whose stored credentials were already returned once; a new challenge for a cached host
	 * means those credentials were rejected.
	 */
	private ArrayList<String> hostCache = new ArrayList<String>();
	private String accountLoginHelpText = null;
    
	// Singleton class controlled access.
	private DefaultAuthenticator() {
	}
	
	/**
	 * Lazily creates the one shared instance; the constructor is private.
	 */
	public static DefaultAuthenticator getInstance() {
		if (instance == null) {
			instance = new DefaultAuthenticator();
		}
		return instance;
	}
	
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		logger.entering(CLASSNAME, "getPasswordAuthentication", //$NON-NLS-1$
				"Scheme:  " + getRequestingScheme() + 
				", Host:  " + getRequestingHost());
		
		PasswordAuthentication passAuth = null;
		AccountsManager manager = AccountsManagerFactory.getAccountsManager();
		Account account = null;
		
		//For the sake of efficiency and to ensure that the user only has to set up the 
		//proxy, allow the same credential to be used subsequently for proxy challenges.
		if (!hostCache.contains(getRequestingHost())) {

			// Look for the proxy account, if none found, try other options.
			if (getRequestorType().equals(RequestorType.PROXY)) {
				
	    		// The proxy account's username property and password are returned as they are and
	    		// the host is cached, so a repeated challenge goes to the prompt below instead of
	    		// reusing them.
	    		account = manager.getAccountByName("PROXY.ACCOUNT");
				if (account != null) {
					logger.logp(Level.FINEST, CLASSNAME, "getPasswordAuthentication", //$NON-NLS-1$
							"Looking in proxy account for credentials."); //$NON-NLS-1$
					
		    		passAuth = new PasswordAuthentication(
		    				account.getProperty("username"), //$NON-NLS-1$
		    				account.getAccountPassword());
					hostCache.add(getRequestingHost());
		    		logger.exiting(CLASSNAME, "getPasswordAuthentication", passAuth); //$NON-NLS-1$
		    		return passAuth;
				}
			}

			//Supporting only Basic auth for now.
			if (getRequestorType().equals(RequestorType.SERVER) && 
					getRequestingScheme().equalsIgnoreCase("BASIC") //$NON-NLS-1$
					&& !ConnectionBypass.get()) {
					
	    		// Only Basic server challenges are answered, and none while ConnectionBypass is
	    		// set. The first account registered for the requesting URL is used.
	    		List<Account> accountSet = 
	    			manager.getAccountsByServer(getRequestingURL().toExternalForm());
	    		
	    		if (accountSet != null && !accountSet.isEmpty()) {

	    			account = accountSet.get(0);


					// Pick up the master account (parent)
					// if necessary in order to obtain credentials.
					String parent = account.getParent();
					// A child account supplies no credentials of its own; the parent named by
					// getParent is used instead.
					if (parent != null && parent.length() > 0) {
						account = manager.getAccount(parent);
					}
					
					// Accounts of any other auth type leave passAuth null, so no credentials are
					// sent.
					if (account != null && account.getAuthType().equalsIgnoreCase("HTTP")) {
						logger.logp(Level.FINEST, CLASSNAME, "getPasswordAuthentication", //$NON-NLS-1$
								"Using account {0} to obtain credentials", //$NON-NLS-1$
								account.getName());
						
			    		String username =  account.getUsername();
			    		char[] password =  account.getAccountPassword();
			    		
			    		// Save help text for potential use in prompt.
			    		accountLoginHelpText = account.getProperty("AccountLoginHelpText");
			    		
			    		// An empty password counts as missing and triggers a prompt, whose answer
			    		// is returned without caching the host.
			    		if (username == null || password == null || password.length == 0) {
							logger.logp(Level.FINEST, CLASSNAME, "getPasswordAuthentication", //$NON-NLS-1$
									"No credentials found, prompt the user.");
							
							passAuth = promptAndSave();
			    		}
			    		else
			    		{
				    		passAuth = new PasswordAuthentication(
				    				username, 
				    				account.getAccountPassword());
				    		logger.exiting(CLASSNAME, "getPasswordAuthentication", passAuth); //$NON-NLS-1$
				    		return passAuth;
			    		}
					}
				}	    		
			}
		}
		
		//If the creds for an existing host are invalid, retry.
		if (((hostCache.contains(getRequestingHost()))||(passAuth == null))&&
			getRequestorType().equals(RequestorType.PROXY)) {
			
			// This block serves proxy challenges only. It runs when a cached host's credentials
			// were rejected or no proxy account was found. Server challenges that found nothing
			// return null.
			logger.logp(Level.FINEST, CLASSNAME, "getPasswordAuthentication", //$NON-NLS-1$
					"Credentials in the account are not valid, prompt the user.");
			
			// Removing the host below makes the next challenge read the proxy account again, which
			// may now hold the saved entry.
			passAuth = promptAndSave();

			// We only allow 1 retry, remove the host name so we can look up the creds.
			if (hostCache.contains(getRequestingHost()))
				hostCache.remove(getRequestingHost());    	
		}
		    
		logger.exiting(CLASSNAME, "getPasswordAuthentication"); //$NON-NLS-1$
		return passAuth;
	}
	
	//Prompt the user for credentials and the save action.
	private PasswordAuthentication promptAndSave() {
		
		final String methodName  = "promptAndSave"; //$NON-NLS-1$
		final String authHandlerConfigName = "HTTP-BASIC"; //$NON-NLS-1$
		
		logger.entering(CLASSNAME, methodName);

		//Instantiate the callback handler once.
		if (callbackHandler == null) {
			// The handler is static and created once. If creation fails it stays null, this prompt
			// returns null, and the next prompt tries again.
			ICallbackHandlerService callbackHandlerService = SecurePlatform.getCallbackHandlerService();
			try {
				
				callbackHandler = callbackHandlerService.createByConfigurationName(authHandlerConfigName);
			} catch (Throwable t) {
				logger.logp(Level.WARNING, CLASSNAME, methodName,
					NLS.bind(Messages.ch_failure,authHandlerConfigName), t);
				return null;
			} 
		}
		
		//Set up the callbacks and invoke the handler.
		ArrayList<Callback> callbackList = new ArrayList<Callback>();
		callbackList.add(new NameCallback(CallbackMessages.Username));
		callbackList.add(new PasswordCallback(CallbackMessages.Password, true));
		callbackList.add(new ConfirmationCallback
				(CallbackMessages.Save_Message, ConfirmationCallback.INFORMATION,
						ConfirmationCallback.YES_NO_OPTION, ConfirmationCallback.YES));
		
		// Add the requested host name to the output callback. 
		callbackList.add(new TextOutputCallback(TextOutputCallback.INFORMATION, 
				getRequestingHost())); 
		
		// Added account specific help text if it was set.
		callbackList.add(new OutputCallback(accountLoginHelpText));
		
		try {
			// The callbacks are read back by position below, so the order name, password, save
			// confirmation must stay as added.
			callbackHandler.handle(callbackList.toArray(new Callback[0]));
		} catch(Throwable t) {
			logger.logp(Level.WARNING, CLASSNAME, methodName,
					Messages.ch_handle_failure, t);
			return null;
		}
		
		//Extract and return the credentials from the callbacks.
		NameCallback userCallback = (NameCallback)callbackList.get(0);
		String username = userCallback.getName();
		PasswordCallback passCallback = (PasswordCallback)callbackList.get(1);
		char[] password = passCallback.getPassword();
		// PasswordAuthentication clones the password array it is given.
		PasswordAuthentication auth = new PasswordAuthentication(username, password);
		
		//Save the creds to the account if the user asked us to.
		ConfirmationCallback saveCallback = (ConfirmationCallback)callbackList.get(2);
		// Saving is optional; the entered credentials are returned even when no account is found
		// or the update fails.
		if (saveCallback.getSelectedIndex() == ConfirmationCallback.YES) {
			
	    	AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account account = null;

			// If we are dealing with a proxy server get the proxy account,
			// Otherwise get or create a new account with the request URL.
			if (getRequestorType().equals(RequestorType.PROXY)) {
	    		// For a proxy with no PROXY.ACCOUNT, nothing is saved.
	    		account = manager.getAccountByName("PROXY.ACCOUNT");
			}
			else {
				List<Account> accounts = 
					manager.getAccountsByServer(getRequestingURL().toExternalForm());
				
				if (accounts != null && !accounts.isEmpty()) {
					account = accounts.get(0);
				}
				else {
					// No account associated with this server was found. Create a new account object
					// and add it to the manager.
					account = new Account();
					account.setName(getRequestingHost());
					account.setType("HTTP");
					account.setProperty("server", getRequestingURL().toExternalForm());
					try {
						manager.addAccount(account);
					} catch (AccountsException e) {
						logger.logp(Level.SEVERE, CLASSNAME, methodName, 
								NLS.bind(Messages.Add_Account_Failed, account.getName()), e); //$NON-NLS-1$
					}
				}
			}

			if (account != null) {

				// If this account points to a master, get the user account
				// so it can be updated if necessary.
				
				String parent = account.getProperty("masterprops");
				if (parent != null && parent.length() != 0) {
					Account masterAccount = manager.getAccount(parent);
					if (masterAccount != null)
						account = masterAccount; // update the parent (master account).
				}
				

				// Store the username and password as properties on the account object and update it.

	    		account.setProperty("username", username);
	    		account.setAccountPassword(password);
	    		
				try {
					manager.updateAccount(account);
				} catch (AccountsException e) {
					logger.logp(Level.SEVERE, CLASSNAME, methodName, 
							NLS.bind(Messages.UpdateAccountFailed, account.getName()), e); //$NON-NLS-1$
					
				}				
			}
		}
		
		logger.exiting(CLASSNAME, methodName);
		return auth;
	}
}
