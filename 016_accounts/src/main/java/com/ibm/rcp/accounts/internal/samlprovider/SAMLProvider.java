/*
 * Keeps an in-memory map from random credentials to SAMLBean records, shared through the single
 * _inst object. getCloudAccount picks a server-managed account that has a resolvable SSO
 * credential and remembers that credential account. register then stamps it onto each new bean as
 * the identity account. Beans stay in the map until removeSAMLBean is called with their
 * credential.
 */
package com.ibm.rcp.accounts.internal.samlprovider;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.math.BigInteger;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;

public class SAMLProvider {
	public static SAMLProvider _inst = new SAMLProvider();
	private HashMap<String, SAMLBean> beans;
	private Account ssoAccount;
	private AccountsManager accountManager;
	
	private SAMLProvider() {
		this.beans = new HashMap<String, SAMLBean>();
		accountManager = AccountsManagerFactory.getAccountsManager();
	}

	/**
	 * A null account registers nothing and forgets the SSO account. The identity account is
	 * whatever getCloudAccount last found, possibly null. This method locks the provider only while storing the bean.
	 */
	public SAMLBean register(final Account account, final URL targetURL) {
		SAMLBean ret = null;
		if(account!=null) {
			ret = new SAMLBean();
			ret.setCredential(this.getRandom());
			ret.setTargetURL(targetURL.toString());
			ret.setConsumerAccount(account);
			ret.setIDPAccount(this.ssoAccount);
			ret.setAuthURL(account.getProperty("authserver"));
			synchronized(this) {
				this.beans.put(ret.getCredential(),ret);
			}
		} else
			this.clear();
		
		return ret;
	}

	public Account getCloudAccount(final String serverURL) {
		return filterAvailableAccount(accountManager.getAccountsByServer(serverURL));
	}

	public synchronized SAMLBean getSAMLBean(final String credential) {
		return this.beans.get(credential);
	}

	public synchronized void removeSAMLBean(final String credential) {
		this.beans.remove(credential);
	}
	
	public void clear() {
		this.ssoAccount = null;
	}

	/**
	 * Returns the first account in list order that is server managed and whose ssocredentialid
	 * resolves to an existing account. ssoAccount changes only on a match, so a null result leaves
	 * the previous value in place.
	 */
	private Account filterAvailableAccount(final List accounts) {
		if(accounts!=null&&accounts.size()>0) {
			Account credentialAccount = null;
			final int accountSize = accounts.size();
			for(int i = 0; i < accountSize; i++){
				final Account account = (Account)accounts.get(i);
				final String credentialId = account.getProperty("ssocredentialid");
				// Boolean.valueOf is false for null and for any text other than "true", ignoring
				// case.
				final boolean isServerManaged = Boolean.valueOf(account.getProperty("isservermanaged")).booleanValue();
				if(credentialId!=null&&credentialId.length()>0&&isServerManaged){
					credentialAccount = accountManager.getAccount(credentialId);
					if(credentialAccount!=null){
						this.ssoAccount = credentialAccount;
						return account;
					}
				}
				
			}
		}
		
		return null;
	}
	
	private String getRandom(){
		SecureRandom generator = new SecureRandom();
		// A 128-bit non-negative random number in decimal, so it has at most 39 digits.
		return new BigInteger(128, generator).toString();
	}
}
