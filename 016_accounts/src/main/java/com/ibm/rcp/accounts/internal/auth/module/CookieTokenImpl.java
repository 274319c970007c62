package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.internal.AccountsLoginContextServiceImpl;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.util.List;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Single sign-on token made of the cookies that the cookie store holds for the account's server.
 * Like SingleSignonTokenImpl it keeps no cookies itself; they are read from the store on every
 * call, so the token follows what the server sets.
 */
public class CookieTokenImpl implements SingleSignonToken2 {

	private static final String CLAZZ_NAME = CookieTokenImpl.class.getName();
	private static final Logger logger = AccountsPlugin.getLogger();

	private static int major_version = 1;
	private static int minor_version = 0;

	private AuthProperties authprops;

	public CookieTokenImpl(AuthProperties authprops) {
		this.authprops = authprops;
	}

	private HttpCookie[] getCookies() {
		List<HttpCookie> cookies = Utils.getCookies(authprops);
		return cookies.toArray(new HttpCookie[cookies.size()]);
	}

	public boolean isCurrent() {
		HttpCookie[] cookies = getCookies();
		for (int i = 0; i < cookies.length; i++) {
			if (cookies[i].hasExpired())
				return false;
		}
		return cookies.length > 0;
	}

	/**
	 * Logs the account in again, which sets new cookies in the store.
	 */
	public void refresh() throws RefreshFailedException {
		logger.entering(CLAZZ_NAME, "refresh"); //$NON-NLS-1$
		AccountsLoginContextService loginContext = AccountsLoginContextServiceImpl.getAccountsLoginContextService(authprops);
		try {
			loginContext.getLoginContext().login();
		} catch (LoginException e) {
			RefreshFailedException rfe = new RefreshFailedException();
			rfe.initCause(e);
			throw rfe;
		}
		logger.exiting(CLAZZ_NAME, "refresh"); //$NON-NLS-1$
	}

	/**
	 * Removes the account's cookies from the store and this token from the login subject.
	 */
	public void destroy() throws DestroyFailedException {
		logger.entering(CLAZZ_NAME, "destroy"); //$NON-NLS-1$
		Utils.removeCookies(authprops, Utils.getCookies(authprops));
		AccountsLoginContextService loginContext = AccountsLoginContextServiceImpl.getAccountsLoginContextService(authprops);
		try {
			Subject subject = loginContext.getLoginContext().getSubject();
			if (subject != null)
				subject.getPrivateCredentials().remove(this);
		} catch (LoginException e) {
			DestroyFailedException dfe = new DestroyFailedException();
			dfe.initCause(e);
			throw dfe;
		}
		logger.exiting(CLAZZ_NAME, "destroy"); //$NON-NLS-1$
	}

	public boolean isDestroyed() {
		return getCookies().length == 0;
	}

	public int getMajorVersion() {
		return major_version;
	}

	public int getMinorVersion() {
		return minor_version;
	}

	/**
	 * @return the cookies in the form of a Cookie request header, for example "a=1; b=2"
	 */
	public String toExternalForm() {
		StringBuffer sb = new StringBuffer();
		HttpCookie[] cookies = getCookies();
		for (int i = 0; i < cookies.length; i++) {
			if (i > 0)
				sb.append("; "); //$NON-NLS-1$
			sb.append(cookies[i].toString());
		}
		return sb.toString();
	}

	public boolean isSecure() {
		return true;
	}

	/**
	 * Gives the cookies when HttpCookie[] (or a supertype) is asked for, else null.
	 */
	public <E> E getTokenObject(Class<E> type) {
		HttpCookie[] cookies = getCookies();
		if (type.isAssignableFrom(cookies.getClass()))
			return type.cast(cookies);
		return null;
	}
}
