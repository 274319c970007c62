/*
 * A single-sign-on token backed by a CSRF cookie held in the cookie store for the child account's
 * properties. Each lookup scans the cookies returned by Utils.getCookies(childAuthProps) for one
 * whose name and comment are both "rest_csrf_token". Validity, destroyed state and the external
 * form are all derived from that lookup, so no token value is kept in a field. refresh first tries
 * a plain request to the token endpoint and falls back to a full login through the account login
 * context service. destroy removes the cookie and strips the SingleSignonToken2 credentials from
 * the login context's subject.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.CookieStore;
import com.ibm.rcp.accounts.DefaultCookieHandler;
import com.ibm.rcp.accounts.internal.AccountsLoginContextServiceImpl;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.token.CSRF;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.SingleSignonToken2;
import com.ibm.rcp.security.auth.URLConnectionUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class CSRFTokenImpl implements SingleSignonToken2 
{
	private Logger logger = AccountsPlugin.getLogger();
	private static final String CLAZZ_NAME = CSRFTokenImpl.class.getName();
	
	private static int major_version = 1;
	private static int minor_version = 0;
	
	/**
	 * authprops supplies the server and the login context; childAuthProps supplies the cookies and
	 * the token endpoint.
	 */
	private AuthProperties authprops;
	private AuthProperties childAuthProps;

	public CSRFTokenImpl(AuthProperties authprops, AuthProperties childAuthProps) {
		this.authprops = authprops;
		this.childAuthProps = childAuthProps;
	}

	/**
	 * Returns a new CSRF wrapping the first cookie that matches, or null when none does. Name and
	 * comment must both match, so a cookie with the same name but a different comment is ignored.
	 */
	public Object getTokenObject0()
	{
		List<HttpCookie> l = Utils.getCookies(childAuthProps);
		for(int i = 0;i < l.size();i++)
		{
			if("rest_csrf_token".equals(l.get(i).getName()) && "rest_csrf_token".equals(l.get(i).getComment()))
			{
				return new CSRF(l.get(i));
			}
		}
			
		return null;
	}
	
	/**
	 * A missing token and an expired one both count as not current.
	 */
	public boolean isCurrent() 
	{
			CSRF cookie = (CSRF)getTokenObject0();
			if(cookie!=null)
				return !cookie.isExpired();
			else
				return false;		
	}

	@SuppressWarnings("static-access")
	public void refresh() throws RefreshFailedException 
	{
		logger.entering(CLAZZ_NAME, "refresh");
		CSRF tok = null;
		boolean isSucc = false;


		
		try{
			URLConnection urlc;
			int targetstatus = -1;
			URL url = new URL(childAuthProps.getProperty("bsstokenendpoint"));
			urlc = URLConnectionUtil.openDefaultConnection(url);
			Utils.setAgent(urlc);
			
			targetstatus = Utils.setRedirectsAndGetResponseCode(url, urlc,false);

			// Only a 200 response is checked further, and success is judged by rereading the
			// cookie store rather than the response body.
			if (targetstatus == 200) {
				List<HttpCookie> l = Utils.getCookies(childAuthProps);
		
				for(int i = 0;i < l.size();i++)
				{
					if("rest_csrf_token".equals(l.get(i).getName()) && "rest_csrf_token".equals(l.get(i).getComment()))
					{
						isSucc = true;
						break;
					}
				}
			}
		}
		catch(IOException e)
		{
			// An I/O failure is only logged here, and it leads to the full-login fallback below.
			logger.logp(Level.INFO, CLAZZ_NAME, "refresh", Messages.CSRF_Token_Fail, e);
		}

		if(isSucc)
		{
			logger.exiting(CLAZZ_NAME, "refresh", "quick");
			return;
		}
		else
		{
			AccountsLoginContextService alcs;
			// fall back to a full login to obtain a new token
			try {
				 // On the full-login path, the new subject's SingleSignonToken2 credentials are
				 // scanned for one that yields a CSRF object. refresh succeeds only if such a
				 // credential is found; otherwise it throws.
				 alcs = AccountsLoginContextServiceImpl.getAccountsLoginContextService(authprops, childAuthProps);
				 LoginContext lc = alcs.getLoginContext();
				 lc.login();
				 Subject s = lc.getSubject();
				 Set<SingleSignonToken2> sstcreds = s.getPrivateCredentials(SingleSignonToken2.class);
					
					if (sstcreds != null) {
						for (SingleSignonToken2 set : sstcreds) {
							CSRF token = set.getTokenObject(CSRF.class);
							if(token != null)
							{
								tok = token;
							}
						}
					}
					if(tok!=null)
					{
						logger.exiting(CLAZZ_NAME, "refresh", "heavyweight");
						return;
					}
					else
					{
						RefreshFailedException rfe = new RefreshFailedException("unknown reason.");							
						logger.throwing(CLAZZ_NAME, "refresh", rfe);
						throw rfe;
					}					
				
			} catch (LoginException e) {
				// A failed login surfaces as the cause of the RefreshFailedException.
				RefreshFailedException rfe = new RefreshFailedException();
				rfe.initCause(e);
				logger.throwing(CLAZZ_NAME, "refresh", rfe);
				throw rfe;
			}	
			
		}
			
		


	}

	@Override
	public void destroy() throws DestroyFailedException 
	{
		logger.entering(CLAZZ_NAME, "destroy");
	
		URI uri = null;
		// The server comes from the parent properties, falling back to the child's when it is null
		// or empty. If the value is absent or cannot be parsed, cookie removal is skipped, but the
		// subject cleanup below still runs.
		String cs = authprops.getProperty("server");
		
		if (cs == null || cs.length() == 0) {
			cs = childAuthProps.getProperty("server");
		}
		try {
			if (cs != null)
				uri = new URI(cs);
		} catch (URISyntaxException ex) {
			// Not a valid URI,do nothing
		}	
	
		if(uri!=null)
		{
			CookieStore cookieStore = DefaultCookieHandler.getInstance().getCookieStore();
			List<HttpCookie> l = cookieStore.get(uri);
			
			// Every cookie that matches is removed, not only the first.
			for(int i = 0;i < l.size();i++)
			{
				if("rest_csrf_token".equals(l.get(i).getName()) && "rest_csrf_token".equals(l.get(i).getComment()))
				{
					cookieStore.remove(uri, l.get(i));
				}
			}
		}	
		
		
		AccountsLoginContextService alcs = null;
		// A null child selects the single-argument lookup, so the parent account's context is
		// cleaned.
		if(childAuthProps!=null)
			alcs = AccountsLoginContextServiceImpl.getAccountsLoginContextService(authprops, childAuthProps);
		else
			alcs = AccountsLoginContextServiceImpl.getAccountsLoginContextService(authprops);

		
		try {
			LoginContext lc = alcs.getLoginContext();
		    Subject s = lc.getSubject();
			Set<SingleSignonToken2> sstcreds = s.getPrivateCredentials(SingleSignonToken2.class);
			
			// All SingleSignonToken2 credentials are dropped from the subject, including tokens of
			// other kinds, not just this CSRF token.
			for(SingleSignonToken2 tmp:sstcreds)
				s.getPrivateCredentials().remove(tmp);

		} catch (LoginException e) {
			DestroyFailedException rfe = new DestroyFailedException();
			rfe.initCause(e);
			
			logger.throwing(CLAZZ_NAME, "destroy", rfe);
			throw rfe;
		}
		logger.exiting(CLAZZ_NAME, "destroy");
	}

	public boolean isDestroyed() 
	{
		logger.entering(CLAZZ_NAME, "isDestroyed");
		
		// The token counts as destroyed once no matching cookie remains in the store.
		if(getTokenObject0()==null)
		{
			logger.exiting(CLAZZ_NAME, "isDestroyed", "true");
			return true;
		}
		else
		{
			logger.exiting(CLAZZ_NAME, "isDestroyed", "false");
			return false;
		}
	}

	public int getMajorVersion() {
		
		return major_version;
	}

	public int getMinorVersion() {
		
		return minor_version;
	}

	@Override
	public String toExternalForm() {
		
		CSRF tok = (CSRF)getTokenObject0();
		return tok.getValue();
	}


	@Override
	public <E> E getTokenObject(Class<E> arg0) {
		Object o = getTokenObject0();
		// The CSRF object is returned only when the requested class is CSRF or one of its
		// supertypes; otherwise the result is null.
		if (o != null && arg0.isAssignableFrom(o.getClass())) {
			return arg0.cast(o);
		}
		return null;
	}

	public boolean isSecure() {
		
		return true;
	}

}
