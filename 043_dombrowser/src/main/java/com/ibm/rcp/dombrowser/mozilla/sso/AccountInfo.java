package com.ibm.rcp.dombrowser.mozilla.sso;

/**
 * The account a page was signed on with: its URL, realm, user name and password, kept by
 * BrowserSSOManager so that a later prompt for the same URL and realm can be answered.
 */
public class AccountInfo {

	private final String url;
	private final String username;
	private final char[] password;
	private final String realm;

	public AccountInfo(String url, String username, char[] password, String realm) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.realm = realm;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public char[] getPassword() {
		return password;
	}

	public String getRealm() {
		return realm;
	}
}
