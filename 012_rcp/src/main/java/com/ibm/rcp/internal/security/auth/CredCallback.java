/*
 * Callback that carries a PBEKeyCredential, which a handler can read or replace, along with two
 * boolean flags the caller can set.
 */
package com.ibm.rcp.internal.security.auth;

import com.ibm.rcp.security.auth.PBEKeyCredential;

import javax.security.auth.callback.Callback;

public class CredCallback implements Callback{

	/**
	 * serial version uid
	 */
	private static final long serialVersionUID = 6552154733285367000L;

	protected PBEKeyCredential cred;

	/**
	 * Both flags start true and stay true until a setter clears them.
	 */
	protected boolean isTrustedSitesEnforced = true;

	protected boolean isSSLEnforced = true;
	
	public boolean isTrustedSitesEnforced() {
		return isTrustedSitesEnforced;
	}

	
	public void setTrustedSitesEnforced(boolean isTrustedSitesEnforced) {
		this.isTrustedSitesEnforced = isTrustedSitesEnforced;
	}

	
	public boolean isSSLEnforced() {
		return isSSLEnforced;
	}

	
	public void setSSLEnforced(boolean isSSLEnforced) {
		this.isSSLEnforced = isSSLEnforced;
	}

	public CredCallback(PBEKeyCredential cred){
		this.cred = cred;
	}

	public PBEKeyCredential getCred() {
		return cred;
	}

	public void setCred(PBEKeyCredential cred) {
		this.cred = cred;
	}

}
