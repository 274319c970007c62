/*
 * Holds one SAML exchange registered by SAMLProvider: the credential that keys it, the target and
 * auth URLs, and the consumer and identity-provider accounts. register never sets the SAML token,
 * so it stays null until setSamlToken is called.
 */
package com.ibm.rcp.accounts.internal.samlprovider;

import com.ibm.rcp.accounts.Account;

public class SAMLBean {
	/**
	 * The value is a random decimal string that is also the key in SAMLProvider's map, so changing
	 * it after registration stops getSAMLBean from finding this bean.
	 */
	private String credential;
	private String samlToken;
	private String targetURL;
	private String authURL;
	private Account consumerAccount;
	private Account IDPAccount;
	
	
	public String getCredential(){
		return this.credential;
	}
	public void setCredential(final String value){
		this.credential = value;
	}
	public String getSamlToken(){
		return this.samlToken;
	}
	public void setSamlToken(final String value){
		this.samlToken = value;
	}	
	public String getTargetURL(){
		return this.targetURL;
	}
	public void setTargetURL(final String value){
		this.targetURL = value;
	}
	public String getAuthURL(){
		return this.authURL;
	}
	public void setAuthURL(final String value){
		this.authURL = value;
	}
	public Account getConsumerAccount(){
		return this.consumerAccount;
	}
	public void setConsumerAccount(final Account value){
		this.consumerAccount = value;
	}
	public Account getIDPAccount(){
		return this.IDPAccount;
	}
	public void setIDPAccount(final Account value){
		this.IDPAccount = value;
	}
}
