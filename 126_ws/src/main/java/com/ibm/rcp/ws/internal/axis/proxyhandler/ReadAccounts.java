/*
 * Looks up one named account through the accounts manager, resolves its authtype, with a
 * master-account fallback, then logs in through the account's login context and pulls what that
 * authtype needs: username and password, an LTPA token, or single sign-on cookies as name=value
 * strings. Results sit in fields that the getters hand out. The expected order is constructor,
 * initAccounts, an isValidAccount check, then readFromAccountsAPI, which dereferences account. As
 * a registered change listener, accountChanged raises the public isAccountModified and
 * isAccountRemoved flags that the caller polls before re-reading, and modifiedAccountRead lowers
 * the first.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken2;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.ws.axis.proxyhandler.exceptions.ProxyHandlerException;
import com.ibm.rcp.ws.internal.axis.proxyhandler.resource.Messages;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.osgi.util.NLS;

/**
 * Reads endpoint, authentication type and credentials of an account and
 * tracks changes to it.
 */
public class ReadAccounts implements AccountChangeListener {
	/** Logger. */
	private static final Logger logger = Logger
			.getLogger(Constants.PLUGIN_ID);

	private String accountKey = "";

	public static final String CLASS_NAME = ReadAccounts.class.getName();

	private String HTTPBasicAuth_Username = "";

	private String HTTPBasicAuth_Password = "";

	private String WAS_Username = "";

	private String WAS_Password = "";

	private String endPoint = null;

	private String ltpaToken = "";

	private String tokenType = "";

	private String[] secCookies = null;

	/**
	 * Static, so every instance shares one manager obtained when the class loads.
	 */
	private static AccountsManager manager = AccountsManagerFactory.getAccountsManager();

	private Account account = null;

	/**
	 * Null until setAuthType runs, then the resolved authtype, or empty when none is set.
	 */
	public String authType = null;

	private boolean isValidAuthType = false;

	/**
	 * Raised by accountChanged; the caller checks it before each use and clears it through
	 * modifiedAccountRead.
	 */
	public boolean isAccountModified = false;

	public boolean isAccountRemoved = false;

	public ReadAccounts(String accountKey) {
		this.accountKey = accountKey;
	}

	public void initAccounts() {
		// An unknown name leaves account null, so no listener is added and isValidAccount reports
		// false.
		account = manager.getAccountByName(accountKey);
		if (isValidAccount()) {
			manager.addAccountChangeListener(this, account);
		}
	}

	public void readFromAccountsAPI() throws ProxyHandlerException {

		logger.entering(CLASS_NAME, "readFromAccountsAPI");
		Object obj = null;

		// read Account related information from Accounts API
		try {

			// read the endpoint
			endPoint = account.getProperty("server");
			// A missing or empty "server" property fails before any authtype or login work.
			if (endPoint == null || endPoint.equals("")) {
				throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5007,accountKey));
			}

			setAuthType();

			// An unsupported authtype is rejected here, before any login is attempted.
			if(!isValidAuthType){
				throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5013,authType,accountKey));
			}
			
			// No authtype means no login and no credentials; only the endpoint is used.
			if (authType == null || authType.equals("")) {
				tokenType = Constants.NO_AUTH;
				logger.logp(Level.INFO, CLASS_NAME,"readFromAccountsAPI",NLS.bind(Messages.CWPWS5008, accountKey));
			}

			else {
				// Get public and private credentials from accounts API and
				// populate the local attributes apt
				// to the token type configured for the Account
				ILoginContextService ctxService = account.getLoginContext();

				// A LoginException from here is mapped to CWPWS5003 by the catch below.
				ctxService.login();

				Subject subject = ctxService.getSubject();

				// Mapping: HTTP becomes BasicAuth with username and password; USERNAME_TOKEN
				// becomes UsernameToken with credentials plus cookies; J2EE-FORM becomes
				// BinarySecurityToken with LTPA token plus cookies; TAM-FORM, SM-FORM and
				// TAM-SPNEGO keep the authtype as token type with cookies only; PORTAL-FORM
				// becomes PortalAuth.
				if (authType.equals(Constants.HTTP_AUTHTYPE)) {

					tokenType = "BasicAuth";
					readCredentials(subject);
				}

				else if (authType.equals(Constants.BASIC_AUTHTYPE)) {

					// tokenType must be set before readCredentials, which copies the credentials
					// to the WAS fields only for UsernameToken.
					tokenType = "UsernameToken";
					readCredentials(subject);
					getSecurityCookie(subject);	
				}


				else if (authType.equals(Constants.LTPA_AUTHTYPE)) {
					tokenType = "BinarySecurityToken";
					getLtpaToken(subject);
					getSecurityCookie(subject);	
				}
				
				else if (authType.equals(Constants.TAM_AUTHTYPE)) {
					tokenType = authType;
					getSecurityCookie(subject);
				}

				else if (authType.equals(Constants.SMINDER_AUTHTYPE)) {
					tokenType = authType;
					getSecurityCookie(subject);
				}
				
				else if (authType.equals(Constants.TAM_SSO_AUTHTYPE)) {
					tokenType = authType;
					getSecurityCookie(subject);
				}

				else if (authType.equals(Constants.PORTAL_AUTHTYPE)) {
					tokenType = "PortalAuth";
					getSecurityCookie(subject);
					
					/*
					 * Separate an ltpa cookie from the other cookies read from
					 * the token and keep only its value as the ltpa token.
					 */
					if(secCookies != null && secCookies.length >0){
						String[] tempCookies = new String[secCookies.length];
						String value;
						for(int index = 0; index < secCookies.length;index++){
							value = secCookies[index];
							// Case-insensitive prefix test. Example: {"LtpaToken2=abc",
							// "JSESSIONID=x"} gives ltpaToken "abc" and secCookies {null,
							// "JSESSIONID=x"}; with several ltpa cookies the last one wins.
							if(value.toLowerCase().startsWith("ltpa")){
								// Takes everything after the first '='; with no '=' indexOf gives
								// -1, so the whole string is kept.
								ltpaToken = value.substring(value.indexOf("=") + 1);
							}else{
								tempCookies[index] = secCookies[index];
							}
						}
						/* Entries that held the ltpa cookie stay null in the copied array. */
						secCookies = new String[tempCookies.length];
						System.arraycopy(tempCookies,0,secCookies,0,tempCookies.length);
					}
				}

			}

		} catch (LoginException ex) {
			throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5003,accountKey), ex);

		} catch (ProxyHandlerException e) {
			// Rethrown unchanged so the generic catch below does not wrap it again.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a missing login context, becomes CWPWS5012 with the cause
			// attached.
			throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5012, accountKey),e);
		}

		logger.exiting(CLASS_NAME, "readFromAccountsAPI");

	}
	
	/**
	 * Reads the authentication type of the account and checks that it is
	 * a supported one.
	 */
	public void setAuthType() {
		logger.entering(CLASS_NAME, "setAuthType");
		authType = account.getProperty("authtype");
		// fall back to the auth type of the master account, if there is one
		if (authType == null) {
			// The master fallback applies only when the property is absent, not when it is empty.
			if (account.getProperty("masterprops") != null) {
				Account masterAccount = manager.getAccount(account
						.getProperty("masterprops"));
				if (masterAccount != null) {
					authType = masterAccount.getAuthType();
				}
			}
		}
		
		if(authType == null || authType.equals("")){
			// no authtype given: treated as a valid account without authentication
			authType = "";
			isValidAuthType = true;
		}else{
			//check for valid values of authtype
			String[] authTypes = {Constants.HTTP_AUTHTYPE,Constants.BASIC_AUTHTYPE,Constants.LTPA_AUTHTYPE,Constants.TAM_AUTHTYPE,Constants.TAM_SSO_AUTHTYPE,Constants.SMINDER_AUTHTYPE,Constants.PORTAL_AUTHTYPE};
			// Reset before the search because the method runs again after an account change.
			isValidAuthType = false;
			for(int index=0;index < authTypes.length;index++){
				if(authType.equals(authTypes[index])){
					isValidAuthType = true;
					break;
				}
			}
			logger.logp(Level.FINE, CLASS_NAME, "setAuthType", "Authentication Type: "+authType);
		}
		logger.exiting(CLASS_NAME, "setAuthType");
	}

	/**
	 * @param subject
	 *            (Private Credential)
	 */

	private void readCredentials(Subject subject) throws ProxyHandlerException {

		logger.entering(CLASS_NAME, "readCredentials");

		try {
			// If no credential of this class exists, toArray()[0] throws; the catch below turns
			// that into CWPWS5019.
			PBEKeyCredential credential = ((PBEKeyCredential) subject
					.getPrivateCredentials(PBEKeyCredential.class).toArray()[0]);
			// The public credential, cast to Account, shadows the field; its own authtype decides
			// the SPNEGO path.
			Account account = (Account) subject.getPublicCredentials(
					AuthProperties.class).toArray()[0];

			// For TAM-SPNEGO the password is skipped: the LTPA token is used and the token type is
			// overridden. The exceptions thrown in this block are caught below and re-reported as
			// CWPWS5019.
			if (account.getAuthType().equals(Constants.TAM_SSO_AUTHTYPE)) {
				getLtpaToken(subject);

				if (ltpaToken != null) {
					if (ltpaToken.toLowerCase().startsWith("ltpa")) {
						tokenType = Constants.TAM_SSO_AUTHTYPE;
						logger.logp(Level.FINEST, this.CLASS_NAME,"readCredentials", 
								"Authentication type is "+Constants.TAM_SSO_AUTHTYPE+" for "+account.getName());
						// Returns early, skipping the username and password checks and the exit
						// log.
						return;
					}else{
						throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5013,Constants.TAM_SSO_AUTHTYPE,account.getName()));
					}
				}else{
					throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5013,authType,accountKey));
				}
			}

			HTTPBasicAuth_Username = account.getProperty("username");
			HTTPBasicAuth_Password = new String(credential.getKeySpec()
					.getPassword());

		} catch (Exception e) {
			throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5019, accountKey), e);
		}

		// Checked outside the try, so this CWPWS5011 reaches the caller without being wrapped.
		if (HTTPBasicAuth_Username.equals("") || HTTPBasicAuth_Password.equals("")) {
			throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5011, accountKey));
		}

		// Only the UsernameToken path fills the WAS fields; other token types leave them at their
		// previous values.
		if (tokenType.equals(Constants.USERNAME_TOKEN)) {
			// for basic authentication
			WAS_Username = HTTPBasicAuth_Username;
			WAS_Password = HTTPBasicAuth_Password;
		}

		logger.exiting(CLASS_NAME, "readCredentials");
		return;

	}

	/**
	 * Reads the LTPA token from the single sign-on tokens of the subject.
	 * 
	 * @param subject
	 *            (Private Credential)
	 */

	
	private void getLtpaToken(Subject subject) throws ProxyHandlerException {

		// Each stale token is refreshed, and tokens whose refresh fails are skipped. Later tokens
		// overwrite disp, so the last usable token wins. Example: if the first token refreshes and
		// the second fails, the first token's cookies are used.
		Iterator it = subject.getPrivateCredentials(SingleSignonToken2.class)
				.iterator();
		HttpCookie[] disp = null;

		for (; it.hasNext();) {
			SingleSignonToken2 ssoToken = (SingleSignonToken2) it.next();
			if (!ssoToken.isCurrent()) {
				try {
					ssoToken.refresh();
				} catch (RefreshFailedException e) {
					logger.logp(Level.INFO, CLASS_NAME, "getLtpaToken", Messages.CWPWS5009, e);
					continue;
				}
			}
			disp = ssoToken.getTokenObject(HttpCookie[].class);
		}

		// No usable token at all is fatal and is logged at SEVERE.
		if (disp == null) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getLtpaToken",
					Messages.CWPWS5010);
			throw new ProxyHandlerException(Messages.CWPWS5010);
		}

		// An empty cookie array leaves ltpaToken as it was; otherwise only the first cookie's
		// value is kept.
		if (disp.length > 0) {
			ltpaToken = disp[0].getValue();
		}
		
		logger.logp(Level.FINE, CLASS_NAME, "getLtpaToken", "LTPA token read");
	
		return;
	}


	
	// reads the single sign-on cookies of the subject as name=value strings
	public void getSecurityCookie(Subject subject) throws ProxyHandlerException {

		// Chooses tokens the same way as getLtpaToken, but throws without a SEVERE log when none
		// is usable.
		Iterator it = subject.getPrivateCredentials(SingleSignonToken2.class)
				.iterator();
		HttpCookie[] disp = null;

		for (; it.hasNext();) {
			SingleSignonToken2 ssoToken = (SingleSignonToken2) it.next();
			if (!ssoToken.isCurrent()) {
				try {
					ssoToken.refresh();
				} catch (RefreshFailedException e) {
					logger.logp(Level.INFO, CLASS_NAME, "getSecurityCookie", Messages.CWPWS5009, e);
					continue;
				}
			}
			
			disp = ssoToken.getTokenObject(HttpCookie[].class);
		}

		if (disp == null) {
			throw new ProxyHandlerException(Messages.CWPWS5010);
		}

		if (disp.length > 0) {
			
			// Example: a cookie named LtpaToken2 with value abc becomes "LtpaToken2=abc". An empty
			// array leaves secCookies from an earlier read untouched.
			secCookies = new String[disp.length];
			for (int i = 0; i < disp.length; i++) {
				String cookieValue = disp[i].getName() + "=" + disp[i].getValue();
				secCookies[i] = cookieValue;
				
			}
		}

	}

	/**
	 * Returns the field array itself; the factory passes it as the cookie header property.
	 */
	public String[] getSecurityCookie() {
		return secCookies;
	}

	
	/*
	 * Methods for getting different values read from Account
	 */

	public String getHTTPBasicAuthUsername() {
		return HTTPBasicAuth_Username;
	}

	public String getHTTPbasicAuthPassword() {
		return HTTPBasicAuth_Password;
	}

	public String getWASUsername() {
		return WAS_Username;
	}

	public String getWASPassword() {
		return WAS_Password;
	}

	public String getEndpoint() {
		return endPoint;
	}

	public String getLTPAToken() {
		return ltpaToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	protected boolean isValidAccount() {
		if (account == null) {
			return false;
		}

		return true;
	}

	public static void invalidateAccount(String accountKey) {
	}

	/**
	 * Every event raises isAccountModified, including codes other than the two handled below.
	 */
	public void accountChanged(AccountEvent event) {

		isAccountModified = true;

		switch (event.getEvent()) {
		case 102: { // account changed
			// Only the account reference is swapped; its properties are re-read when the caller
			// next calls readFromAccountsAPI.
			account = event.getAccount();
			break;
		}
		case 104: { // account deleted
			// The local variable shadows the static manager.
			AccountsManager manager = AccountsManagerFactory
					.getAccountsManager();
			manager.removeAccountChangeListener(this);
			manager.addAccountChangeListener(this, null);// listen for creating
															// account with
															// accountKey
			isAccountRemoved = true;
			break;
		}
		}
	}

	protected void modifiedAccountRead() {
		// isAccountRemoved is not cleared here.
		isAccountModified = false;
	}
}
