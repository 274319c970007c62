package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiviews.dialogbox.NavDialogBox;

import java.util.Arrays;

/**
 * Helper to manage Accounts for the Navigator
 * 
 *
 */
public class NavigatorAccountManager {
	private static NavigatorAccountManager _this;
	private AccountsManager _accountsManager = AccountsManagerFactory.getAccountsManager();

	private static String EMPTY_STRING = ""; //$NON-NLS-1$
	
	/**
	 * getInstance method
	 * @return the shared NavigatorAccountManager
	 */
	public static NavigatorAccountManager getInstance() {
		// Created on the first call and returned on every later call.
		if (_this == null){
			_this = new NavigatorAccountManager();
		}
		return _this;
	}
	
	
	/**
	 * Private constructor for the singleton class
	 */
	private NavigatorAccountManager() {
	}
	
	/**
	 * Creates a new account.
	 * @param server
	 * @param isPublic 
	 * @param username
	 * @param name
	 * @param password
	 * @return the created account
	 * @throws AccountsException if account already exists
	 */
	public Account createAccount(String server, boolean isPublic, String username, String name, char[] password) throws AccountsException {
		// A name already in use is rejected with code 105, which callers treat as "account already
		// exists".
		Account account = _accountsManager.getAccountByName(name);
		if (account == null){
			account = new Account();
			setAccountDetails(account, server, isPublic, username, password);
			account.setName(name);
			_accountsManager.addAccount(account);
			
			// The account is first stored with the "emptyusername" placeholder. Here the
			// placeholder is removed, the password is cleared to an empty array, and the change is
			// saved, so the stored account ends up with no username property.
			if (account.getProperty("username") != null) { //$NON-NLS-1$
				if (account.getProperty("username").equalsIgnoreCase("emptyusername")) { //$NON-NLS-1$ //$NON-NLS-2$
					account.removeProperty("username"); //$NON-NLS-1$
					account.getLoginContext().setAccountPassword(new char[] {});
					_accountsManager.updateAccount(account);
				} 
			}
		}
		else{
			throw new AccountsException(105);
		}
		return account;
	}

	private void setAccountDetails(Account account, String server, boolean isPublic, String username, char[] password){
		// null, "" and both placeholder spellings, compared ignoring case, all become
		// "emptyusername".
		if (username == null || username.equalsIgnoreCase("com.ibm.rcp.navigator.emptyusername")||username.equalsIgnoreCase("emptyusername") || username.equalsIgnoreCase("") ) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			username = "emptyusername"; //$NON-NLS-1$
		} 
		account.setProperty("username",username); //$NON-NLS-1$
		account.getLoginContext().setAccountPassword(password);
		
		if (!isPublic){
			// map webcal schemes to their http equivalents
			if (server.toLowerCase().startsWith("webcals")){ //$NON-NLS-1$
				server = server.replaceFirst("(?i)webcals", "https");  //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (server.toLowerCase().startsWith("webcal")){ //$NON-NLS-1$
				server = server.replaceFirst("(?i)webcal", "http");  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Public URLs get a fednotes: prefix unless one appears anywhere in them. For example,
		// "host/db" becomes "fednotes:host/db".
		if (isPublic && !server.contains("fednotes:")){ //$NON-NLS-1$
			server = "fednotes:" + server; //$NON-NLS-1$
		}

		account.setProperty("server", (EMPTY_STRING.equals(server)) ? "http://" + account.getUID() : server); //$NON-NLS-1$ //$NON-NLS-2$
		account.setProperty("type", "HTTP"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Deletes the account with the given name.
	 * @param name
	 * @throws AccountsException
	 */
	public void deleteAccount(String name) throws AccountsException {
		// Throws code 113 when no account has this name.
		Account account = getAccountByName(name);
		_accountsManager.removeAccount(account.getUID());
	}
	
	/**
	 * Updates the account if any of its values have changed.
	 * @param accountName
	 * @param newName
	 * @param server
	 * @param isPublic
	 * @param userName
	 * @param password
	 * @return the account
	 * @throws AccountsException
	 */
	public Account modifyAccount(String accountName, String newName, String server, boolean isPublic, String userName, char[] password) throws AccountsException {
		// fetch account by its name
		Account account = getAccountByName(accountName);
		
		boolean modify = true;
		// if the values have not changed
		if (accountName.equals(newName) && isSameUserName(account, userName) && isSameUrl(account, server)  && isSamePassword(account, password)
				&& account.getProperty("server").contains("fednotes:") == isPublic){ //$NON-NLS-1$ //$NON-NLS-2$
			modify = false;
		}
		
		if (modify){
			setAccountDetails(account, server, isPublic, userName, password);
			if ("emptyusername".equalsIgnoreCase(account.getProperty("username"))) { //$NON-NLS-1$ //$NON-NLS-2$
				account.removeProperty("username"); //$NON-NLS-1$
			}
			
			account.setName(newName);
			
			_accountsManager.updateAccount(account);
		}
		return account;
	}
	
	private boolean isSameUrl(Account account, String url){
		if (account == null){
			return false;
		}
		String originalURL = account.getProperty("server"); //$NON-NLS-1$
		// Stored public URLs carry the fednotes: prefix, which is cut off before comparing with
		// the URL from the caller.
		if (originalURL.contains("fednotes:")){ //$NON-NLS-1$
			originalURL = originalURL.substring("fednotes:".length()); //$NON-NLS-1$
			if (originalURL.equals(url)){
				return true;
			}
			
		}
		else if (originalURL.equals(url)){
			return true;
		}
		return false;
	}
	
	private boolean isSameUserName(Account account, String userName){
		if (account == null){
			return false;
		}
		String origUserName = account.getProperty("username"); //$NON-NLS-1$
		// An account with no username property matches a null, empty or placeholder username,
		// mirroring what createAccount stores.
		if ((origUserName == null && userName == null) || 
				(origUserName == null && userName != null && (
						(userName.equals("emptyusername")||userName.equals("com.ibm.rcp.navigator.emptyusername")|| userName.equals(""))))
						||
				(origUserName != null && userName != null && origUserName.equals(userName))
		){
			return true;
		}
		return false;
	}
	
	private boolean isSamePassword(Account account, char[] passwd){
		if (account == null){
			return false;
		}
		char[] origPwd = account.getLoginContext().getAccountPassword();
		// A stored null password matches a null password or any of the dialog's empty-password
		// constants.
		if ((origPwd == null && passwd == null) || 
				(origPwd == null && passwd != null && (
						(Arrays.equals(passwd,NavDialogBox.EMPTY_PASSWORD)) || 
						(Arrays.equals(passwd,NavDialogBox.EMPTY_PASSWORD_LONG)) ||
						(Arrays.equals(passwd,NavDialogBox.EMPTY_PASSWORD_BLANK))))
				||
				(origPwd != null && passwd != null && Arrays.equals(origPwd, passwd))
		){
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return account 
	 * @throws AccountsException if no account has the given name
	 */
	public Account getAccountByName(String accountName) throws AccountsException{
		// Throws code 113 instead of returning null.
		Account account = _accountsManager.getAccountByName(accountName);
		if (account == null){
			throw new AccountsException(113);
		}
		return account;
	}
	

	
}
