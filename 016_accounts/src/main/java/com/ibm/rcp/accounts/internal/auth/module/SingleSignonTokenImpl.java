/*
 * Represents single sign-on as the cookies stored for an account and keeps no cookie state of its
 * own. Cookies are read through Utils from the parent properties when their server property is
 * non-empty, otherwise from the child properties. isCurrent and isDestroyed reduce to whether that
 * cookie list is non-empty. refresh logs in again through the login context service for the same
 * properties, and destroy deletes the stored cookies and then removes every SingleSignonToken from
 * that login context's subject.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.internal.AccountsLoginContextServiceImpl;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Cookie;

public class SingleSignonTokenImpl implements
		com.ibm.rcp.security.auth.SingleSignonToken {

	
	private static final String CLASSNAME = SingleSignonTokenImpl.class.getName(); 
	private static final Logger logger = AccountsPlugin.getLogger();
	
	/**
	 * childProps may be null; it supplies cookies when props has no server and selects the
	 * two-argument login context lookup.
	 */
	private AuthProperties props, childProps;

	public SingleSignonTokenImpl(Cookie[] tokens, AuthProperties props) {
		this.props = props;
	}
	
	public SingleSignonTokenImpl(Cookie[] tokens, AuthProperties props, AuthProperties childProps) {
		this(tokens, props);
		this.childProps = childProps;		
	}
	
	/**
	 * Converts each stored HttpCookie to a commons-httpclient Cookie with the same domain, name,
	 * value, path and expiry; the final false marks it as not secure. An empty cookie list yields
	 * an empty array.
	 */
	public Cookie[] getSsoTokens() {
		ArrayList list = new ArrayList();
		List cookies = new ArrayList();

		String server = props.getProperty("server");

		if (server != null && server.length() != 0) {
			cookies = Utils.getCookies(props);
		} else {
			cookies = Utils.getCookies(childProps);
		}
		Iterator it = cookies.iterator();
		while (it.hasNext()) {
			HttpCookie com_ibm_rcp_cookie = (HttpCookie) it.next();
			Cookie apache_cookie = new Cookie(
					com_ibm_rcp_cookie.getDomain(),
					com_ibm_rcp_cookie.getName(),
					com_ibm_rcp_cookie.getValue(),
					com_ibm_rcp_cookie.getPath(),
					com_ibm_rcp_cookie.getExpires(),
					false);
			list.add(apache_cookie);
		}
		return (Cookie[]) list.toArray(new Cookie[list.size()]);
	}

	public boolean isCurrent() {
		Cookie[] tokens = getSsoTokens();
		if (tokens == null || tokens.length == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses the two-argument service lookup only when childProps is set. A LoginException from
	 * login is wrapped as the cause of a RefreshFailedException.
	 */
	public void refresh() throws RefreshFailedException {
		logger.entering(CLASSNAME, "refresh");
		AccountsLoginContextService loginContext = null;
		if (childProps != null) {
			loginContext = AccountsLoginContextServiceImpl.getAccountsLoginContextService(props, childProps);
		} else {
			loginContext = AccountsLoginContextServiceImpl.getAccountsLoginContextService(props);
		}
		try {
			loginContext.getLoginContext().login();
		} catch (LoginException e) {
			RefreshFailedException e2 = new RefreshFailedException();
			e2.initCause(e);
			throw e2;
		}
		logger.exiting(CLASSNAME, "refresh");
	}

	public void destroy() throws DestroyFailedException {
		logger.entering(CLASSNAME, "destroy");

		// Uses the same server test as getSsoTokens, so the cookies removed come from the same
		// properties it reads.
		String server = props.getProperty("server");
		if (server != null && server.length() != 0) {
			Utils.removeCookies(props, Utils.getCookies(props));
		} else {
			Utils.removeCookies(childProps, Utils.getCookies(childProps));
		}

		AccountsLoginContextService loginContext = null;
		if (childProps != null) {
			loginContext = AccountsLoginContextServiceImpl.getAccountsLoginContextService(props, childProps);
		} else {
			loginContext = AccountsLoginContextServiceImpl.getAccountsLoginContextService(props);
		}
		try {
			Subject subject = loginContext.getLoginContext().getSubject();
			// getPrivateCredentials(Class) returns a separate set, so removing each token from the
			// subject's live private credential set inside this loop does not disturb the
			// iterator.
			Set creds = subject.getPrivateCredentials(SingleSignonToken.class);
			Iterator it = creds.iterator();

			while (it.hasNext()) {
				SingleSignonToken sstoken = (SingleSignonToken) it.next();
				Set privatecred = subject.getPrivateCredentials();
				privatecred.remove(sstoken);
			}
		} catch (LoginException e) {
			DestroyFailedException dfe = new DestroyFailedException();
			dfe.initCause(e);
			throw dfe;
		}
		logger.exiting(CLASSNAME, "destroy");
	}

	public boolean isDestroyed() {
		Cookie[] tokens = getSsoTokens();
		if (tokens == null || tokens.length == 0) {
			return true;
		} else {
			return false;
		}
	}
}
