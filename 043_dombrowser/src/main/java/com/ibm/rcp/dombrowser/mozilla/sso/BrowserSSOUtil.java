/*
 * Runs single sign-on for an embedded browser page. ssoForUrl and ssoForProxyInThread run on the
 * SWT UI thread. Each one first stores the target URL and browser in the static location and
 * browser fields. It then starts a worker thread that gets cookies, basic-auth credentials or
 * proxy credentials from the accounts' login contexts. While the worker runs, the method pumps
 * display events until the worker leaves the AUTHENTICATING state, the user cancels, or the
 * timeout passes. The timeout starts at ssoTimeOutValue and can be raised per account. After a
 * successful run, the caller copies the worker's results into the browser and records browser
 * marks, cookie names, login URLs and account info in BrowserSSOManager.
 */
package com.ibm.rcp.dombrowser.mozilla.sso;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.dombrowser.browser.DOMBrowser;
import com.ibm.rcp.dombrowser.internal.DOMBrowserNLS;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.Preferences;

public class BrowserSSOUtil {

	public static final String CLASS_NAME = BrowserSSOUtil.class.getName();
	/**
	 * Used as the logger name in the static initializer, so all logging from this class goes to
	 * the package logger.
	 */
	private static final String PKG = BrowserSSOUtil.class.getPackage().getName();

	/** Constant used in the account management API for designating the HTTP proxy server account. **/
	private static final String PROXY_ACCOUNT = "PROXY.ACCOUNT"; //$NON-NLS-1$
	/** Constant used in the account management API for designating a basic authentication proxy. **/
	private static final String PROXY_BASIC = "PROXY.BASIC"; //$NON-NLS-1$
	/** Constant used in the account management API for designating an NTLM authentication proxy. **/
	private static final String PROXY_NTLM = "PROXY.NTLM"; //$NON-NLS-1$
	
	/**
	 * validateUrl rejects this value, so a blank page never starts a sign-on.
	 */
	private static final String BLANK_URL = "about:blank"; //$NON-NLS-1$
	
	private static final String HTTP_PROTOCOL = "http"; //$NON-NLS-1$
	private static final String HTTPS_PROTOCOL = "https"; //$NON-NLS-1$
	
	/**
	 * Passed as the method name when SSOThread logs a LoginException.
	 */
	private static final String SSO_THREAD = "Browser SSO Thread"; //$NON-NLS-1$
	/**
	 * Passed as the message when ssoForProxyInThread logs an unexpected throwable.
	 */
	private static final String PROXY_SSO_THREAD = "Browser PROXY SSO Thread"; //$NON-NLS-1$
	
	/** Account Property Key for SSO Timeout**/
	private static final String CUSTOM_SSOTIMEOUT_KEY = "custom_ssotimeout_key"; //$NON-NLS-1$
	
	/** Login configuration name for SAML Login**/
	private static final String SAML_AUTH = "SAML-IdP"; //$NON-NLS-1$
	
	/** Login configuration name for DOMINO Login**/
	private static final String DOMINOSSO = "DOMINO-SSO"; //$NON-NLS-1$

	/**
	 * Names the default-scope preference node that the static initializer reads the force-login
	 * period from.
	 */
	static final String PLUGIN_NAME = "com.ibm.rcp.dombrowser"; //$NON-NLS-1$ // plugin namespace name
	/**
	 * Preference value in minutes, read once when the class loads.
	 */
	private static final String PREFERENCE_FORCE_LOGIN_PERIOD ="xulForceLoginPeriod"; //$NON-NLS-1$
	/**
	 * Stays at -1 (never force a refresh) unless the preference node supplies a value; 0 forces a
	 * refresh every time. For example, 30 forces a refresh once the last authentication is older
	 * than 1,800,000 ms.
	 */
	private static int forceLoginPeriod = -1;
	/**
	 * Base wait time in milliseconds, shared by every sign-on call; an account property can only
	 * raise it for a single call.
	 */
	private static int ssoTimeOutValue;
	
	private static final String NET_HTTP_BUNDLE_NAME = "com.ibm.rcp.net.http"; //$NON-NLS-1$
	/**
	 * Proxy host and port come from this bundle's preferences and are used only by
	 * ssoForProxyInThread.
	 */
	private static final String NET_HTTP_PROXYHOST = "http.ProxyHost"; //$NON-NLS-1$
	private static final String NET_HTTP_PROXYPORT = "http.ProxyPort"; //$NON-NLS-1$

	private static final int HTTPCLIENT_TIMEOUT = 20000;
	
	private static final int PROXY_REALM=0;
	private static final int HOST_REALM=1;

	/**
	 * Set in the static initializer below; every method assumes it is non-null.
	 */
	private static Logger _logger = null;
	static {
		// Only an IEclipsePreferences node offers getInt with a default, so any other node type
		// leaves forceLoginPeriod at -1.
		final Preferences node = Platform.getPreferencesService().getRootNode().node(DefaultScope.SCOPE).node(BrowserSSOUtil.PLUGIN_NAME);
		if (node instanceof IEclipsePreferences)
		{
			forceLoginPeriod = ((IEclipsePreferences) node).getInt(PREFERENCE_FORCE_LOGIN_PERIOD, -1);  // forceLoginPeriod == -1 - no refresh, forceLoginPeriod == 0 - always refresh 
		}
		// 10000 ms, so by default the UI thread waits ten seconds for a worker.
		ssoTimeOutValue = 10000; // default SSO timeout Value
		_logger = Logger.getLogger(PKG);
	}
	/**
	 * Each call to ssoForUrl or ssoForProxyInThread overwrites location and browser. SSOThread
	 * copies location in its constructor because events dispatched during the wait can start a
	 * nested sign-on that replaces these fields.
	 */
	private static String location = null;
	static DOMBrowser browser = null;

	/**
	 * Returns the Single Sign On timeout value. 
	 * @return The timeout value, in milliseconds.
	 */
	public static int getSsoTimeOutValue() {		
		return ssoTimeOutValue;
	}

	/**
	 * Sets the Single Sign On timeout delay, in milliseconds.
	 * @param ssoTimeOutValue the timeout value to set
	 */
	public static void setSsoTimeOutValue(final int ssoTimeOutValue) {
		// Affects only calls made afterwards and is not range-checked. With 0 and no larger
		// account value, the wait loop never runs and the worker's state is usually still
		// AUTHENTICATING, so the call reports failure.
		BrowserSSOUtil.ssoTimeOutValue = ssoTimeOutValue;
	}
	
	/**
	 * Instances act as a fixed set of states and are compared with ==, so no other instances
	 * should be created.
	 */
	private static final class SSOBrowserState {
		String state;
		protected SSOBrowserState(final String state) {
			this.state  = state;
		}
		public String toString() {
			return state;
		}
		
		static final SSOBrowserState AUTHENTICATING = new SSOBrowserState("Authenticating"); //$NON-NLS-1$
		static final SSOBrowserState CANCELLED = new SSOBrowserState("Cancelled"); //$NON-NLS-1$
		static final SSOBrowserState AUTHENTICATION_SUCCESSFUL  = new SSOBrowserState("Authentication Successful"); //$NON-NLS-1$
		static final SSOBrowserState AUTHENTICATION_FAILED = new SSOBrowserState("Authentication Failed"); //$NON-NLS-1$
	}
	
	/**
	 * Base of both workers. The state starts as AUTHENTICATING and each subclass's run sets the
	 * final state in a finally block. Reads and writes of the state synchronize on the thread
	 * object, so the UI thread's polling sees the worker's last write.
	 */
	protected abstract static class _SSOThread extends Thread  {
		SSOBrowserState ssoBrowserState;
		DOMBrowser _browser;
		/**
		 * _SSOThread contructor
		 * @param _SSOThread - name of the Thread
		 * @param aTaskTitle - Task title
		 * @param currentBrowser
		 */
		public _SSOThread(final String _SSOThread, final String aTaskTitle, final DOMBrowser currentBrowser) {
            super(_SSOThread);
			_browser = currentBrowser;
            // Written under the lock so the first poll from the UI thread sees AUTHENTICATING,
            // even if it runs before the worker starts.
            synchronized (this) {
            	ssoBrowserState  = SSOBrowserState.AUTHENTICATING;
            }
		}
		
		/**
		 * The UI wait loop keeps pumping events only while this returns true; SUCCESSFUL or FAILED
		 * ends the wait.
		 */
		public synchronized boolean continueWaitingForAuthThread() {
			if (ssoBrowserState == SSOBrowserState.AUTHENTICATING) {
				return true;
			}
			return false;
		}
		public synchronized SSOBrowserState getSSOState() {
			return ssoBrowserState;
		}
	}
	



	/**
	 * Signs on with the first account whose login context yields a subject. Results go into
	 * cookieTable and accountTable under Integer keys 0 to tableIndex-1, and ssoForUrl reads both
	 * tables after the state becomes AUTHENTICATION_SUCCESSFUL.
	 */
	static final class SSOThread extends _SSOThread {
		private static final String _SSO_THREAD = "com.ibm.rcp.dombrowser.SSOThread"; //$NON-NLS-1$
		/**
		 * This is the caller's copy of the account list; run clears it in its finally block.
		 */
		private List accountList;

		/**
		 * Next table key. ssoForUrl walks keys 0 to size-1, so keys must stay contiguous and both
		 * tables must be filled together.
		 */
		private int tableIndex = 0;
		private Hashtable cookieTable = null;
		private Hashtable accountTable = null;

		/**
		 * Copied from ssoForUrl's forceLoginFlag. It forces context.login before tokens are read
		 * and turns off the browser-mark shortcut in authCookieBased.
		 */
		private boolean bIsForceLogin = false;
		/**
		 * Used only for basic auth; when it is null, authHTTPBasic reports success without setting
		 * anything.
		 */
		private String realm=null;
		private String ssoLocation = null;
		
		SSOThread(final List accountList, final String aTaskTitle, final DOMBrowser currentBrowser,final boolean bIsForceLogin,final String realm) {
			super(_SSO_THREAD, aTaskTitle, currentBrowser);
			this.accountList = accountList;
			cookieTable = new Hashtable();
			accountTable = new Hashtable();
			this.bIsForceLogin = bIsForceLogin;
			this.realm = realm;
			// Snapshot of the static location, taken while the caller still holds the class lock.
			this.ssoLocation = BrowserSSOUtil.location;
		}

		/**
		 * this API is for getting cookie HttpCookie[] stored in singleSignOnToken
		 */
		public void run() {

			// Read in the finally block to choose the final state, so it must hold the outcome of
			// the one account that was processed.
			boolean bCookieSSOSuccess = false;
			try {
				for (Iterator it = accountList.iterator(); it.hasNext();) {

					Account account = (Account) it.next();

					AccountsLoginContextService context = account.getLoginContext();
					boolean authHTTP = false;
					try
	            	{
						Subject subject = getSubjectFromContext(context);

						// A null subject stops the whole loop; later accounts are not tried and
						// the state becomes FAILED.
						if (subject == null) {
							break;
						}				
						Set userAccounts = subject.getPublicCredentials(Account.class);

						//always get the newest account
						Account currAccount = userAccounts.size() > 0 ? (Account) userAccounts.toArray()[0] : account;
						// The auth type comes from the first Account held in the subject's public
						// credentials, or from the listed account when the subject holds none.
						String authType = currAccount.getAuthType();
						if(HTTP_PROTOCOL.equalsIgnoreCase(authType))
							authHTTP = true;

						// An auth type of "http" (matched case-insensitively) selects basic auth
						// for the realm; any other type uses SSO token cookies.
						if(authHTTP) {
							bCookieSSOSuccess = authHTTPBasic(account,context,subject,realm);
						} else {
							bCookieSSOSuccess = authCookieBased(account,context,subject);
						}
						// Only the first account that gets this far is used, whether it succeeds
						// or not; a LoginException skips the break, so the next account is tried.
						break;
					} catch (LoginException e) {
						// This runs on the worker thread, so the status update is posted to the UI
						// thread with asyncExec.
						_logger.logp(Level.SEVERE, CLASS_NAME, SSO_THREAD, "Browser SSO LoginException", e); //$NON-NLS-1$
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								_browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Login_Exceptions, e.getLocalizedMessage()));
							}
						});
					}
				}
			} catch (Throwable e) {
				// Any other throwable, including runtime errors, ends the loop; the finally block
				// then marks the run FAILED unless a success was already recorded.
				_logger.logp(Level.SEVERE, CLASS_NAME, "SSOThread:run", "Browser SSO exception", e); //$NON-NLS-1$ //$NON-NLS-2$
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Login_Exceptions, e.getLocalizedMessage()));
					}
				});

			} finally {
				// Setting the final state here ends the UI wait loop. Clearing accountList also
				// empties the list ssoForUrl passed in.
				synchronized(this) {				
					if (!bCookieSSOSuccess) {
						ssoBrowserState = SSOBrowserState.AUTHENTICATION_FAILED;
					} else {
						ssoBrowserState = SSOBrowserState.AUTHENTICATION_SUCCESSFUL;
					}
					if (accountList.size() > 0) {
						accountList.clear();
					}
				}
			}

		}
		/**
		 * Collects cookies from the subject's SingleSignonToken2 credentials. It logs in again
		 * when forced, when there are no tokens, or when the config is DOMINO-SSO and
		 * needLTPARelogin reports a token without an LtpaToken cookie. It returns true once at
		 * least one token has cookies, or early when the browser was already marked for a
		 * non-DOMINO-SSO account; in that early case the tables stay empty.
		 */
		private boolean authCookieBased(Account account, AccountsLoginContextService context, Subject subject) throws LoginException {
			boolean bCookieSSOSuccess = false;
			
			Set credentials = subject.getPrivateCredentials(SingleSignonToken2.class);
			String type = context.getConfigurationName();
			// Reflects the tokens held before any login here; the SAML branch below relies on this
			// earlier state.
			boolean hasCookie = ((credentials != null) && !credentials.isEmpty());
			boolean dominoSSO = DOMINOSSO.equals(type);
			
			if (bIsForceLogin || !hasCookie || (dominoSSO && needLTPARelogin(credentials)))  {
				context.login();
				//always get the newest credentials
				credentials = context.getSubject().getPrivateCredentials(SingleSignonToken2.class);
			}
			
			// Limits re-login after a failed refresh to one per call, so a token that keeps
			// failing cannot cause endless logins.
			boolean reloggedAfterRefresh = false;
			for (Iterator it_cred = credentials.iterator(); it_cred.hasNext();) {
				SingleSignonToken2 credential = (SingleSignonToken2)it_cred.next();
				boolean needToRefresh = false;
				boolean cookieAvailable = credential.isCurrent();
				if (!cookieAvailable)
				{
					// no cookie in credential
					if (!type.equalsIgnoreCase(SAML_AUTH) || hasCookie) {
						needToRefresh = true;
					}
				} else {
					// The last_authentication property is expected to hold epoch milliseconds;
					// isConfigRefreshTimeOver parses it.
					boolean force_relogin_timeover = isConfigRefreshTimeOver(account.getProperty("last_authentication")); //$NON-NLS-1$
					if (force_relogin_timeover) {
						needToRefresh = true;
					} else {
						if (!bIsForceLogin) {
							// An account marked earlier already has its cookies in the browser.
							// Non-DOMINO-SSO accounts stop here with success, while DOMINO-SSO
							// accounts go on to collect cookies anyway.
							if (BrowserSSOManager.getInstance().checkBrowserMark(account)) {
								if (_logger.isLoggable(Level.FINEST))
									_logger.logp(Level.FINEST, CLASS_NAME, "authCookieBased()" ,
										"Accont logined and cookie was set at before."); //$NON-NLS-1$
									if (!dominoSSO) return true;
									_logger.logp(Level.FINEST, CLASS_NAME, "authCookieBased()" , "since it's LTPA Auth, continue to next credential.."); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}

				if (needToRefresh) {
					try {
						credential.refresh();
					} catch (RefreshFailedException refreshE) {
						_logger.logp(Level.SEVERE, CLASS_NAME, "authCookieBased()" , "Browser SSO RefreshFailedException", refreshE); //$NON-NLS-1$ //$NON-NLS-2$
						// When a refresh first fails, this logs in again and iterates over the fresh
						// token set from the start. A later failed refresh skips that token.
						if (reloggedAfterRefresh) continue;
						reloggedAfterRefresh = true;
						context.login();
						credentials = context.getSubject().getPrivateCredentials(SingleSignonToken2.class);
						// Replacing the iterator works because the loop has no update clause:
						// continue re-tests hasNext on the new iterator and starts from its first
						// token.
						it_cred = credentials.iterator();
						continue;
					}
				}

				HttpCookie[] cookies = credential.getTokenObject(HttpCookie[].class);							
				// Each token that has cookies takes its own slot, so one account can fill several
				// slots. For example, two such tokens use keys 0 and 1, both mapped to the same
				// account.
				if (cookies != null && cookies.length > 0) {

					// put cookie and account into hashtable
					cookieTable.put(tableIndex, cookies);
					accountTable.put(tableIndex, account);
					tableIndex++;
					bCookieSSOSuccess = true;

					if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASS_NAME, "authCookieBased()" , "Get cookie for account " + account.getName()); //$NON-NLS-1$ //$NON-NLS-2$
						// Print the cookie names
						for (int i=0; i<cookies.length; i++) {
							_logger.logp(Level.FINEST, CLASS_NAME, "authCookieBased()" , "cookie[" + i + "] " + cookies[i].getName() ); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}

				}
			}
			return bCookieSSOSuccess;
		}

		/**
		 * Returns false when the period is negative, true when it is 0, and false when the stored
		 * time is missing or the text "null". Otherwise it compares elapsed milliseconds with
		 * period times 60,000, using long arithmetic. Example: period 30, last 1,000,000, now
		 * 2,900,000; the difference 1,900,000 is greater than 1,800,000, so the result is true.
		 * Unparseable text is caught and gives false.
		 */
		private boolean isConfigRefreshTimeOver(String _lastAccessTime) {
			final String methodName = "isConfigRefreshTimeOver";
			try {
				_logger.logp(Level.FINEST, CLASS_NAME,methodName, "forceLoginPeriod:" +forceLoginPeriod+" lastAccessTimeStr:"+_lastAccessTime);
				if (forceLoginPeriod<0) return false;
				else if (forceLoginPeriod == 0) return true;
				else if (_lastAccessTime  == null || _lastAccessTime.equalsIgnoreCase("null")) {
					_logger.logp(Level.FINEST, CLASS_NAME,methodName, "lastAccessTimeStr:null");
					return false;
				}
				
				long sysTime = System.currentTimeMillis();
				long lastAccessTime = Long.parseLong(_lastAccessTime);
				boolean returnVal = (sysTime-lastAccessTime  > (forceLoginPeriod * 60L * 1000));
				_logger.logp(Level.FINEST, CLASS_NAME,methodName, 
						"sysTime:"+sysTime
						+", lastAccessTime:"+lastAccessTime
						+", returnVal:"+returnVal);
				return returnVal;
			} catch (Exception e) {
				_logger.logp(Level.WARNING, CLASS_NAME, "get refresh cookie period error", "Exception from MozillaBrowser", e);
				return false;
			}
		}
		
		//Whether the credential holds an LTPA Token cookie
		private boolean hasLTPATokenCookieInCreadential(final SingleSignonToken2 credential, final Integer credentialIdx)
		{
			// Logs every cookie of the token at FINEST level. The result is true as soon as any
			// cookie passes isLTPATokenCookie; a null or empty cookie array gives false.
			final String methodName = "hasLTPATokenCookieInCreadential";
			boolean rtnVal_hasLTPATokenCookieInCreadential = false;
			HttpCookie[] cookies = credential.getTokenObject(HttpCookie[].class);
			/* print cookie info */
			String credentialInfo = "credential["+credentialIdx+"] ";
			try {
				if(cookies!=null && cookies.length!=0) {
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					for(int i=0; i<cookies.length; i++){
						String str2 = credentialInfo+"cookie["+i+"]: "+cookies[i].getName()+", expireDate:"+ (cookies[i].getExpires()==null?null:sdf.format(cookies[i].getExpires()))
								+", hasExpired:"+cookies[i].hasExpired()+", isExpired:"+cookies[i].isExpired()+", maxAge:"+cookies[i].getMaxAge();
						_logger.logp(Level.FINEST, CLASS_NAME,methodName, str2);
						// The scan goes on after a match only so the remaining cookies are logged
						// as well.
						if(!rtnVal_hasLTPATokenCookieInCreadential && isLTPATokenCookie(cookies[i])) {
							rtnVal_hasLTPATokenCookieInCreadential = true;
						}
					}
				}else {
					_logger.logp(Level.FINEST, CLASS_NAME,methodName, credentialInfo+"cookie is Empty");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			_logger.logp(Level.FINEST, CLASS_NAME,methodName, "hasLTPATokenCookieInCreadential:"+rtnVal_hasLTPATokenCookieInCreadential);
			return rtnVal_hasLTPATokenCookieInCreadential;
		}
		
		//if there are no credentials or one of them isn't available,return true;
		private boolean needLTPARelogin(final Set credentials) {
			// Returns true for an empty set and for the first token lacking an LtpaToken cookie,
			// and false only when every token has one. Example: tokens A (with LtpaToken2) and B
			// (without) give true.
			boolean hasCr = false;
			boolean rtnVal_needLTPARelogin = true;
			int credentialIdx = 0;
			for(Iterator it_cred = credentials.iterator(); it_cred.hasNext();) {
				hasCr = true;
				SingleSignonToken2 credential = (SingleSignonToken2)it_cred.next();
				if(!hasLTPATokenCookieInCreadential(credential, credentialIdx++)) {
					rtnVal_needLTPARelogin = true;
					break;
				}else {
					rtnVal_needLTPARelogin = false;
				}
			}
			if(!hasCr) return true;
			return rtnVal_needLTPARelogin;
		}
		
		//LtpaToken LtpaToken2
		private boolean isLTPATokenCookie(final HttpCookie cookie) {
			// Matches by prefix on the cookie's string form, so both LtpaToken and LtpaToken2
			// count; String.valueOf turns a null cookie into "null", which fails the test.
			if(String.valueOf(cookie).startsWith("LtpaToken")) return true; //$NON-NLS-1$
			else return false;
		}

		/**
		 * Sets basic-auth credentials in the browser for the realm. The password comes from the
		 * PBEKeyCredential whose alias equals the account's credentialid property. When the
		 * masterprops property names another account, that account's context and keys are used
		 * instead. It returns the browser's result or true when already marked, and false when no
		 * key matches or no key spec can be found.
		 */
		private boolean authHTTPBasic(Account account, AccountsLoginContextService context, Subject subject, final String realm) throws MalformedURLException, LoginException, IOException {
			if(realm==null) return true;
			boolean bSetBasicAuth = true;
			Set keys = subject.getPrivateCredentials(PBEKeyCredential.class);
			// Logs in only when the subject holds no key credentials; the master-account branch
			// below replaces the keys in any case.
			if (keys == null || keys.isEmpty())
			{
				context.login();
				keys = context.getSubject().getPrivateCredentials(PBEKeyCredential.class);
			}
			// need find relevant account and credential
			String masterAccountName = account.getProperty("masterprops"); //$NON-NLS-1$
			Account relevantAccount = null;
			AccountsLoginContextService relevantContext = context;
			if (masterAccountName == null)
				relevantAccount = account;
			else
			{
				relevantAccount = AccountsManagerFactory.getAccountsManager().getAccount(masterAccountName);
				relevantContext = relevantAccount.getLoginContext();
				keys = relevantContext.getSubject().getPrivateCredentials(PBEKeyCredential.class);
			}
			
			String username = relevantAccount.getProperty("username"); //$NON-NLS-1$
			AccountInfo accountInfo = BrowserSSOManager.getInstance().getAccountInfo(ssoLocation, realm);
			// If this location and realm were last signed on with a different username, the method
			// returns true and sets nothing, so the stored login is kept.
			if (accountInfo!=null&&!username.equalsIgnoreCase(accountInfo.getUsername())) {
				return bSetBasicAuth;
			}
			
			Iterator key_it = keys.iterator();
			while(key_it.hasNext())
			{
				PBEKeyCredential key = (PBEKeyCredential) key_it.next();
				
				// Matching on credentialid is case-insensitive; keys with other aliases are
				// skipped.
				if (!relevantAccount.getProperty("credentialid").equalsIgnoreCase(key.getAlias())) //$NON-NLS-1$
					continue;
				PBEKeySpec keyspec = key.getKeySpec();
				// When the key spec is null, the method logs in again and uses the first
				// PBEKeyCredential in the new set, whatever its alias.
				if (keyspec == null) {
					// lazy requeue credential
					relevantContext.login();
					Set newCredentials = relevantContext.getSubject().getPrivateCredentials(PBEKeyCredential.class);
					if (newCredentials != null) {
						PBEKeyCredential credential = (PBEKeyCredential) newCredentials.iterator().next();
						if (credential != null)
							keyspec = credential.getKeySpec();

					}
				}
				if(keyspec!=null) {
					char[] pwd = keyspec.getPassword();
					URL ssoURL = new URL(ssoLocation);
					String host = ssoURL.getHost();
					String ssoPath = ssoURL.getPath();
					String authority = ssoURL.getAuthority();
					int index =  ssoLocation.indexOf(ssoPath, authority == null ? 0 : ssoLocation.indexOf(authority) + authority.length());
					String url = ssoLocation.substring(index);
					String schema = ""; //$NON-NLS-1$
					String protocol = ssoURL.getProtocol();
					// Only http and https are passed to the browser; any other protocol is sent as
					// http.
					if (protocol!=null && protocol.equalsIgnoreCase(HTTP_PROTOCOL)) {
					    schema = HTTP_PROTOCOL;
					} else if (protocol!=null && protocol.equalsIgnoreCase(HTTPS_PROTOCOL)) {
					    schema = HTTPS_PROTOCOL;
					} else {
					    schema = HTTP_PROTOCOL;
					}
					// URL.getPort is -1 when the URL gives no port, so the protocol default is
					// used, for example 443 for https.
					int port = ssoURL.getPort() == -1 ? ssoURL.getDefaultPort() : ssoURL.getPort();
					long startTimeMill = System.currentTimeMillis();
					//Check authentication has been succeeded before
					boolean boolSet = BrowserSSOManager.getInstance().checkBrowserMark(relevantAccount);
					// When the account's mark is already set, the browser's stored credentials are
					// assumed valid and setAuthentication is skipped.
					if(boolSet) {
						bSetBasicAuth = true;
					}else {
						bSetBasicAuth = _browser.setAuthentication(schema, host, port, url, realm, username, pwd);
						//Step-1 - Save last login account properties into map
						AccountInfo tmpAcctInfo = new AccountInfo(ssoLocation,username,pwd,realm);
						BrowserSSOManager.getInstance().setAccountInfo(tmpAcctInfo);
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.logp(Level.FINEST, CLASS_NAME, "authHTTPBasic()" , "browser.setBasicAuth(host=" +host+",username=" + username + ") return " + bSetBasicAuth); //$NON-NLS-1$ //$NON-NLS-2$					
							_logger.logp(Level.FINEST, CLASS_NAME, "authHTTPBasic()" , "browser.setBasicAuth() cost: " + (System.currentTimeMillis() - startTimeMill)); //$NON-NLS-1$ //$NON-NLS-2$
						}
						_logger.exiting(CLASS_NAME, "Browser SSO Thread" , Boolean.toString(bSetBasicAuth));  //$NON-NLS-1$
						if(bSetBasicAuth) {
							//Step-2 - Mark browser and account with defined key
							BrowserSSOManager.getInstance().setBrowserMark(relevantAccount);
						}
					}
					return bSetBasicAuth;
				}
			}
			return false;
		}

		/**
		 * Logs in only when the context has no subject yet. It returns null when the subject is
		 * still missing after login, and run then stops trying accounts.
		 */
		private Subject getSubjectFromContext(AccountsLoginContextService context)  throws LoginException{
			Subject subject = context.getSubject();
			if (subject == null) {
				long startTimeMill = System.currentTimeMillis();
				context.login();
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLASS_NAME, "getSubjectFromContext()" , "Account: context.login() cost: " + (System.currentTimeMillis() - startTimeMill)); //$NON-NLS-1$ //$NON-NLS-2$
				subject = context.getSubject();
				if (subject == null) {
					if (_logger.isLoggable(Level.WARNING))
						_logger.logp(Level.WARNING, CLASS_NAME, "getSubjectFromContext()" , "Null account subject for " + BrowserSSOUtil.location); //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				}
			}
			return subject;
		}
	}	

	/**
	 * Reads the proxy account's username property and its password from the login context, and
	 * keeps both for the UI thread to fetch. A null account returns at once, and the finally block
	 * marks the run FAILED.
	 */
	static final class ProxySSOThread extends _SSOThread {
		private static final String _SSO_PROXY_THREAD = "com.ibm.rcp.dombrowser.SSOProxyThread"; //$NON-NLS-1$
		private String userName;
		private char [] passWord;
		private Account proxyAccount;

		ProxySSOThread(final String aNetworkName, final DOMBrowser currentBrowser, final Account aProxyAccount) {
			super(_SSO_PROXY_THREAD, aNetworkName, currentBrowser);
			// Assigned under the thread's lock so the synchronized getters and run see the
			// account.
			synchronized (this) {
				ssoBrowserState  = SSOBrowserState.AUTHENTICATING;
				this.proxyAccount = aProxyAccount;
			}
		}
		/**
		 * Synchronized so the UI thread sees the values written inside the worker's locked block.
		 */
		synchronized String getUsername() {
			return userName;
		}
		synchronized char[] getPassword() {
			return passWord;
		}
		
		public void run() {
			boolean gotACredential = false;
			try {
				if (proxyAccount == null) {
					return;
				}
				synchronized(this) {
					userName = proxyAccount.getProperty("username"); //$NON-NLS-1$
					AccountsLoginContextService context = proxyAccount.getLoginContext();
					passWord = context.getAccountPassword();
					// Set even when the username or password is null; ssoForProxyInThread checks
					// for null before using them.
					gotACredential = true;
				}
			} catch (Exception e) {
				gotACredential = false;
				_logger.logp(Level.SEVERE, CLASS_NAME, "SSOProxyThread:run", DOMBrowserNLS.Login_Proxy_Exceptions, e); //$NON-NLS-1$
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_browser.updateSSOStatus(DOMBrowserNLS.Login_Proxy_Exceptions);
					}
				});
			} finally {
				synchronized(this) {
					if (!gotACredential) {
						ssoBrowserState = SSOBrowserState.AUTHENTICATION_FAILED;
					} else {
						ssoBrowserState = SSOBrowserState.AUTHENTICATION_SUCCESSFUL;
					}
				}
			}
		}
	}

	/**
	 * Single sign on to the HTTP proxy for the given location.
	 * @param loc the location being loaded
	 * @param _browser the browser to authenticate
	 * @param realm the proxy realm
	 * @return true if the proxy credentials were set on the browser, else false
	 */
	public synchronized static boolean ssoForProxyInThread(final String loc, final DOMBrowser _browser, final String realm) {
		// These statics are set before the worker is built; the reset cancel flag stops an earlier
		// cancel from ending this wait.
		location = loc;
		browser = _browser;
		if (browser != null)
			browser.setSSOCancel(false);
		final String METHOD_NAME = "ssoForProxyInThread"; //$NON-NLS-1$
		_logger.entering(CLASS_NAME, METHOD_NAME);
		final String proxyHost = Platform.getPreferencesService().getString(NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYHOST, null, null);
		// The port defaults to 0 when no proxy host is configured and to 80 when one is.
		final int proxyPort = Platform.getPreferencesService().getInt(NET_HTTP_BUNDLE_NAME, NET_HTTP_PROXYPORT, (proxyHost == null) ? 0 : 80, null);
		if (!validateUrl(location)) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "Proxy SSO not support for " + location); //$NON-NLS-1$
			return false;
		}
		// Only a proxy account's custom timeout property can raise the wait above the shared base
		// value.
		int currentSSOTimeoutValue = ssoTimeOutValue;
		Account proxyAccount  = getProxyAccount();
		if (proxyAccount != null)
		{
			currentSSOTimeoutValue = getCurrentSSOTimeOutValue(proxyAccount, currentSSOTimeoutValue);
		}
		if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "Current SSO Timeout Value: " + currentSSOTimeoutValue); //$NON-NLS-1$

		final ProxySSOThread AUTH_THREAD  = new ProxySSOThread(location, browser, proxyAccount);	
		if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, DOMBrowserNLS.Logining_To_Proxy);
		browser.updateSSOStatus(DOMBrowserNLS.Logining_To_Proxy);
		final long startTime = System.currentTimeMillis();
		AUTH_THREAD.start();

		// Must run on the SWT UI thread, because Display.getCurrent() is null on any other thread.
		// Pumping events keeps the UI responsive while the worker runs.
		final Display display = Display.getCurrent();
		while (!_browser.isSSOCancel() &&  (System.currentTimeMillis()-startTime < currentSSOTimeoutValue)) {
			if (AUTH_THREAD.continueWaitingForAuthThread()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} else {
				break;
			}
		}
		// An SSO run dispatched by the loop above may have replaced location and browser.
		location = loc;
		browser = _browser;
		// Cancel and timeout each post their own status before the general failure status, so both
		// can appear.
		if (AUTH_THREAD.getSSOState() != SSOBrowserState.AUTHENTICATION_SUCCESSFUL) {
			if (browser.isSSOCancel()) {
				_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, DOMBrowserNLS.Login_Proxy_User_Cancel);
				browser.updateSSOStatus(DOMBrowserNLS.Login_Proxy_User_Cancel);
			}
			if (System.currentTimeMillis()-startTime > currentSSOTimeoutValue) {
				_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, DOMBrowserNLS.Login_Proxy_TimeOut);
				browser.updateSSOStatus(DOMBrowserNLS.Login_Proxy_TimeOut);
			}
			_logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "proxy SSO authentication fail"); //$NON-NLS-1$
			browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO_PROXY, location));
			return false;
		} else {
			if (_logger.isLoggable(Level.FINEST)) {
				long endTime = System.currentTimeMillis();
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "SSO Thread End time: " + endTime); //$NON-NLS-1$
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,	"SSO Thread costs(ms): " + (endTime-startTime)); //$NON-NLS-1$
			}
		}
		// The credentials are set for scheme http at the configured proxy host and port, with the
		// URL path only and no query.
		boolean bProxySSOSuccess = false;
		try {
			// Hand the proxy credentials over to the browser.
			String userName = null;
			char [] passWord = null;
			userName = AUTH_THREAD.getUsername();
			passWord = AUTH_THREAD.getPassword();
			if (userName == null || passWord == null) {
				_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "Found no username/password for proxy server"); //$NON-NLS-1$
				browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO_PROXY, location));
				return false;
			}
			URL ssoURL = new URL(location);
			String ssoPath = ssoURL.getPath();
			bProxySSOSuccess = browser.setAuthentication("http", proxyHost, proxyPort, ssoPath, realm, userName, passWord); //$NON-NLS-1$
			// Mark proxy sso attempted count
			BrowserProxySSOEntry proxySSOInfo = BrowserSSOManager.getInstance().getProxySSOEntry();
			// The attempt counter rises only when BrowserSSOManager already holds a proxy entry.
			if (proxySSOInfo!=null)
				proxySSOInfo.ServiceSSOAttemptedCount++;
			//Save the SSOed account information into to the map
			AccountInfo acctInfo = new AccountInfo(BrowserSSOUtil.location, userName, passWord,realm);
			BrowserSSOManager.getInstance().setAccountInfo(acctInfo);

			_logger.exiting(CLASS_NAME, METHOD_NAME, Boolean.toString(bProxySSOSuccess));
		} catch (Throwable e) {
			_logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, PROXY_SSO_THREAD, e);
			browser.updateSSOStatus(DOMBrowserNLS.Login_Proxy_Exceptions);
		} 
		_logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(bProxySSOSuccess));
		return bProxySSOSuccess; 
	}
	/*
	 * Get the account array for a url in a list
	 */
	public static List getAccountListForUrl(final String loc) {
		// Returns null for a URL that validateUrl rejects or when there is no accounts manager.
		// Otherwise it returns the manager's list for the URL string, which callers may find
		// empty.
		final String METHOD_NAME = "getAccountListForUrl"; //$NON-NLS-1$
		_logger.entering(CLASS_NAME, METHOD_NAME, loc);
		if (!validateUrl(loc)) {
			_logger.exiting(CLASS_NAME, METHOD_NAME, "false"); //$NON-NLS-1$
			return null;
		}
		AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();
		if (accountManager == null) {
			_logger.exiting(CLASS_NAME, METHOD_NAME, "false"); //$NON-NLS-1$
			return null;
		}
		List accountList = accountManager.getAccountsByServer(loc);
		_logger.exiting(CLASS_NAME, METHOD_NAME, "Accounts found: " + accountList.size()); //$NON-NLS-1$
		return accountList;
	}
	
	/**
	 * Signs the browser on to loc with the given accounts. First it decides, from cookies recorded
	 * earlier and from known login-page URLs, whether the browser's cookies can be kept; if so it
	 * returns true without a worker. Otherwise it runs an SSOThread, possibly forcing login, waits
	 * for it while pumping events, and on success writes the collected cookies into the browser.
	 */
	public synchronized static boolean ssoForUrl(final DOMBrowser _browser, final List accountList, final String loc, final String realm) {
		final String METHOD_NAME = "ssoForUrl"; //$NON-NLS-1$
		_logger.entering(CLASS_NAME, METHOD_NAME, loc);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "The SSO loc:"+loc); //$NON-NLS-1$
			// At FINER level, logs every supplied account's properties.
			StringBuffer sb = new StringBuffer(200);
			sb.append("Accounts provided:\n"); //$NON-NLS-1$
			for (int i = 0; i < accountList.size(); i++) {
				sb.append(i).append(") ").append(((Account)accountList.get(i)).getProperties(true).toString()).append('\n'); //$NON-NLS-1$
			}
			_logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, sb.toString());
		}
		/*
		 * Work on a separate copy of the input account list.
		 */
		List newAccountList = new ArrayList();
		// Static state is set before validation, so even a rejected URL replaces the location and
		// browser left by an earlier call.
		location = loc;
		browser = _browser;
		if (browser != null)
			browser.setSSOCancel(false);
		if (!validateUrl(location)) {
			_logger.exiting(CLASS_NAME, METHOD_NAME, "false"); //$NON-NLS-1$
			return false;
		}
		// SSOThread clears the list it receives, so it gets this copy and the caller's list stays
		// intact.
		for (Iterator it = accountList.iterator(); it.hasNext();) {
			final Account currAcct = (Account) it.next();					// Put all of the account in newAccount List
			newAccountList.add(currAcct);
		}
		if (newAccountList.size() == 0) {
			_logger.exiting(CLASS_NAME, METHOD_NAME, "false"); //$NON-NLS-1$
			return false;
		}
		// needUpdateCookie true means cookies recorded earlier are all still present.
		// forceLoginFlag true means the worker must log in again.
		boolean needUpdateCookie = true;
		boolean forceLoginFlag = false;

		HttpCookie[] cookies = null;
		AccountsLoginContextService context = null;
		String host = null;
		String path = null;
		// If the URL cannot be parsed, host and path stay null and are still passed to the
		// cookie-name lookup.
		try {
			URL ssoURL = new URL(location);
			host = ssoURL.getHost();
			path = ssoURL.getPath();
		} catch (MalformedURLException e) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, location, e);
		}
		// Check whether the cookies recorded for this host and path can still be found in the browser
		Set cookieNameSet = BrowserSSOManager.getInstance().getCookieNames(host,path);
		// With recorded names, a single missing browser cookie forces login. Without any, login is
		// forced only when this location is a recorded login page; otherwise the worker runs
		// without forcing.
		if (cookieNameSet!=null && cookieNameSet.size()>0) {
			for (Iterator it = cookieNameSet.iterator(); it.hasNext();) {
				String cookieName = (String) it.next();
				String cookie = browser.getCookie2(cookieName, location);
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "Get cookie "+cookieName+" :"+(cookie == null ? null : "<set>")+" for URL:"+location); //$NON-NLS-1$
				}
				if (cookie == null) {
					needUpdateCookie = false;
					forceLoginFlag = true;
					if (_logger.isLoggable(Level.FINEST))
						_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "Because the cookie stored in browser' cookie store are null,force login."); //$NON-NLS-1$
					break;
				}
			}
		} else {
			needUpdateCookie = false;
			for (Iterator it = BrowserSSOManager.getInstance().getLoginURLSet().iterator(); it.hasNext(); ) {
				String loginURL = (String)it.next();
				if (location.equals(loginURL)) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "The cookie is still not set by SSO, because the login page URL is matched,force login."); //$NON-NLS-1$
					forceLoginFlag = true;
					break;
				}
			}
		}

		// With all cookies present, the method returns early unless this location is a known login
		// page. For example, present cookies and a non-login URL give true with no status update.
		if (needUpdateCookie) {
			// Check if the login URL is set in SSO hash map
			for (Iterator it = BrowserSSOManager.getInstance().getLoginURLSet().iterator(); it.hasNext(); ) {
				String loginURL = (String)it.next();
				if (location.equals(loginURL)) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "The cookies stored in browser are valid, because the login page URL is matched,force login."); //$NON-NLS-1$
					forceLoginFlag = true;
					break;
				}
			} 

			if (!forceLoginFlag) {
				if (newAccountList.size() > 0) {
					newAccountList.clear();
				}
				return true;
			}
		}

		// The wait becomes the largest custom timeout among the accounts. For example, base 10000
		// with accounts set to 5 and 30 seconds gives 30000 ms.
		int currentSSOTimeoutValue = ssoTimeOutValue;
		for (Iterator it = newAccountList.iterator(); it.hasNext(); ) {
			Account acctTmp = (Account)it.next();
			currentSSOTimeoutValue = getCurrentSSOTimeOutValue(acctTmp, currentSSOTimeoutValue);
		}
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "Current SSO Timeout Value: " + currentSSOTimeoutValue); //$NON-NLS-1$
		}
		// 		Launch the Auth_Thread
		SSOThread SSO_THREAD = new SSOThread(newAccountList, location, browser,forceLoginFlag,realm);

		// The start time is taken before the status update and the thread start, so both count
		// toward the timeout.
		final long startTime = System.currentTimeMillis();
		if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "SSO Thread Start time: " + startTime); //$NON-NLS-1$
		browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Logining_To, location));

		SSO_THREAD.start();

		final Display display = Display.getCurrent();
		// Ends on user cancel, on timeout, or when the worker leaves AUTHENTICATING.
		while (!_browser.isSSOCancel()
				&& System.currentTimeMillis()-startTime < currentSSOTimeoutValue) {
			if (SSO_THREAD.continueWaitingForAuthThread()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} else {
				break;
			}
		}
		// An SSO run dispatched by the loop above may have replaced location and browser.
		location = loc;
		browser = _browser;

		// The tables are read only after the worker's synchronized state write, which makes their
		// contents visible here.
		if (SSO_THREAD.getSSOState() == SSOBrowserState.AUTHENTICATION_SUCCESSFUL)	{
			int index = 0;
			// Walks keys 0 to size-1 in order, so the cookies of each slot are set in the order
			// they were collected.
			while (index < SSO_THREAD.accountTable.size()) {
				cookies = (HttpCookie[]) SSO_THREAD.cookieTable.get(index);
				Account acctTmp = (Account) SSO_THREAD.accountTable.get(index);

				if (cookies != null && cookies.length>0) {	
					int i = 0;
					while (i < cookies.length) {

						String key = cookies[i].getName();
						String value = cookies[i].getValue();
						String domainVal = cookies[i].getDomain();
						String pathVal = cookies[i].getPath();
						boolean secureVal = cookies[i].getSecure();
						boolean httpOnlyVal = cookies[i].isHttpOnly();

						// Builds a Set-Cookie style string. For example, name S, value v, empty
						// path, domain .host and secure gives "S=v; path=/; domain=.host; Secure".
						// A domain without a leading dot is left out, so the cookie applies to the
						// location's own host.
						if (pathVal==null || pathVal.length()==0)
							pathVal = "/"; //$NON-NLS-1$
						String cookieVal = key + "=" + value + "; path=" + pathVal; //$NON-NLS-1$ //$NON-NLS-2$
						if(domainVal!=null && domainVal.length()!=0 && domainVal.startsWith(".")) //$NON-NLS-1$
							cookieVal = cookieVal + "; domain="+domainVal; //$NON-NLS-1$
						if(secureVal)
							cookieVal = cookieVal + "; Secure"; //$NON-NLS-1$
						if(httpOnlyVal)
							cookieVal = cookieVal + "; HttpOnly"; //$NON-NLS-1$

						// Cookie names for cloud accounts are saved under the cookie's own domain
						// and path; the check near the top of this method reads them back on later
						// calls.
						browser.setCookie2(cookieVal, location);
						//record cookie name in cloud case
						if("true".equalsIgnoreCase(acctTmp.getProperty("iscloudaccount"))) //$NON-NLS-1$ //$NON-NLS-2$
							BrowserSSOManager.getInstance().saveCookieName(domainVal,pathVal,key);
						i++;
						if (_logger.isLoggable(Level.FINEST))
							_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "setCookie(" + key + ") for url" +location); //$NON-NLS-1$ //$NON-NLS-2$
					}

					// A saved login page URL later forces login whenever the browser opens that
					// exact URL.
					if("true".equalsIgnoreCase(acctTmp.getProperty("iscloudaccount"))) //$NON-NLS-1$ //$NON-NLS-2$
						BrowserSSOManager.getInstance().saveLoginURL(acctTmp.getProperty("loginpageurl")); //$NON-NLS-1$
					// Marks the account only when it gave cookies; authCookieBased and
					// authHTTPBasic skip work for marked accounts.
					BrowserSSOManager.getInstance().setBrowserMark(acctTmp);
				}
				index++;
			}
			// clear cookie & account table
			if (SSO_THREAD.cookieTable.size() > 0)
				SSO_THREAD.cookieTable.clear();
			if (SSO_THREAD.accountTable.size() > 0)
				SSO_THREAD.accountTable.clear();

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, NLS.bind(DOMBrowserNLS.Login_Finish, location));
				long endTime = System.currentTimeMillis();
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "SSO Thread End time: " + endTime); //$NON-NLS-1$
				_logger.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,	"SSO Thread costs(ms): " + (endTime-startTime)); //$NON-NLS-1$
			}
			browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Login_Finish, location));
			_logger.exiting(CLASS_NAME, METHOD_NAME, "true"); //$NON-NLS-1$
			return true;
		} else {
			// Cancel and timeout statuses are posted before the general failure status, so more
			// than one may appear.
			if (browser.isSSOCancel()  ) {
				_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, NLS.bind(DOMBrowserNLS.Login_User_Cancel, location));
				browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Login_User_Cancel, location));
			}
			if (System.currentTimeMillis()-startTime > currentSSOTimeoutValue) {
				_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, NLS.bind(DOMBrowserNLS.Login_TimeOut, location));
				browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Login_TimeOut, location));
			}
			_logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location));
			browser.updateSSOStatus(NLS.bind(DOMBrowserNLS.Error_Fail_To_SSO, location));
			_logger.exiting(CLASS_NAME, METHOD_NAME, "false"); //$NON-NLS-1$
			return false;
		}
	}
	
	/**
	 * Accepts only non-empty http or https URLs; about:blank, other schemes and malformed text all
	 * give false. For example, an ftp URL gives false.
	 */
	private static boolean validateUrl(final String url) {
		if (url == null || url.length() == 0) return false;
		if (BLANK_URL.equalsIgnoreCase(url)) return false;
		try {
			final String protocol = new URL(url).getProtocol();
			if (protocol != null && protocol.length() >0 ) {
				if (HTTP_PROTOCOL.equalsIgnoreCase(protocol) ||  HTTPS_PROTOCOL.equalsIgnoreCase(protocol)) {
					return true;
				}
			}
		} catch (MalformedURLException e) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLASS_NAME, "validateUrl", url, e);
		}
		return false;
	}
	
	/**
	 * The property is in seconds and only a larger value replaces the current one. For example,
	 * "30" gives 30000, which beats 10000. Text that is not a number returns lastTimeOutValue
	 * unchanged. A very large value such as "3000000" overflows int to -1,294,967,296 and so is
	 * ignored.
	 */
	private static int getCurrentSSOTimeOutValue(Account acctTmp, int lastTimeOutValue) {
		int currentSSOTimeoutValue = lastTimeOutValue;		
		if (acctTmp != null) {
			String timeoutValue = acctTmp.getProperty(CUSTOM_SSOTIMEOUT_KEY);
			if (timeoutValue!=null) {
				try {
					int timeoutValueInt = (Integer.parseInt(timeoutValue))*1000;
					if (timeoutValueInt <= currentSSOTimeoutValue) {
						// user value is not larger than the current one, keep the current one
					} else {
						currentSSOTimeoutValue = timeoutValueInt;
					}
				} catch (NumberFormatException e) {
					_logger.logp(Level.WARNING, CLASS_NAME, "getCurrentSSOTimeOutValue", "Browser SSO get SSOTimeoutValue from Account Property Error: " + e);  //$NON-NLS-1$ //$NON-NLS-2$
					return lastTimeOutValue;
				}
			}
		}
		return currentSSOTimeoutValue;
	}
	
	/**
	 * Looks up the account named PROXY.ACCOUNT. A warning is logged and null returned when the
	 * manager or the account is missing; a PROXY.BASIC or PROXY.NTLM type returns early.
	 */
	private static Account getProxyAccount() {
		Account proxyAcct = null;
		final AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();
		if (accountManager != null) {
			proxyAcct = accountManager.getAccountByName(PROXY_ACCOUNT);
			if ( (proxyAcct != null) ) {
				// Validate type
				String type = proxyAcct.getType();
				if ((PROXY_BASIC.equalsIgnoreCase(type)) || (PROXY_NTLM.equalsIgnoreCase(type))) {
					return proxyAcct;
				}
			} else {
				_logger.logp(Level.WARNING, CLASS_NAME, "getProxyAccount", "Found no proxy account"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			_logger.logp(Level.WARNING, CLASS_NAME, "getProxyAccount", "accountManager is null");  //$NON-NLS-1$//$NON-NLS-2$
		}
		return proxyAcct;
	}
}
