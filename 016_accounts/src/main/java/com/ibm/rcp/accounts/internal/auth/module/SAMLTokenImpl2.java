/*
 * Wraps a SAML token string as a single-signon credential tied to an account's login context.
 * refresh, destroy and isDestroyed each cast the AuthProperties to Account, fetch its login
 * context and scan the subject's SingleSignonToken2 private credentials for ones whose token
 * object is a SAML. refresh logs in again and copies the SAML out of a matching credential into
 * this instance, destroy removes matching credentials from the subject, and isDestroyed reports
 * whether any remain. equals, hashCode and getTokenObject all work on the held SAML object.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.internal.security.auth.token.SAML;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class SAMLTokenImpl2 implements SingleSignonToken2 {

	/**
	 * Reported as version 1.1 through getMajorVersion and getMinorVersion.
	 */
	private static int major_version = 1;
	private static int minor_version = 1;
	
	private Logger logger = AccountsPlugin.getLogger();
	private final static String CLAZZ_NAME = SAMLTokenImpl2.class.getName();
	
	private AuthProperties authprops;
	
	/**
	 * Replaced by refresh, so the values used by equals and hashCode can change after a successful
	 * refresh.
	 */
	private SAML saml = null;
	public SAMLTokenImpl2(String token, AuthProperties authprops) {
		saml = new SAML(token);
		this.authprops = authprops;
	}
	
	/**
	 * Takes only the SAML from the other token; authprops stays as passed to the constructor.
	 */
	private void assign(SAMLTokenImpl2 stoken) {
		this.saml = stoken.getSAML();		
	}
	
	/**
	 * A LoginException from the login context is wrapped as the cause of a RefreshFailedException.
	 * The loop does not stop at a match, so with several SAML-carrying credentials the last one
	 * the iterator yields is the one kept.
	 */
	public void refresh() throws RefreshFailedException {
		logger.entering(CLAZZ_NAME, "refresh");
		
		try {
			boolean success = false;
			AccountsLoginContextService loginContext = ((Account)authprops).getLoginContext();
			loginContext.login();
			Subject subject = loginContext.getSubject();
			Set creds = subject.getPrivateCredentials(SingleSignonToken2.class);
			if (creds!=null) {
				Iterator it = creds.iterator();
				while (it.hasNext()) {
					SingleSignonToken2 sstoken = (SingleSignonToken2)it.next();
					SAML saml =	sstoken.getTokenObject(SAML.class);
					if (saml!=null) {
						this.assign((SAMLTokenImpl2)sstoken);
						success = true;
					}
				}
			}
			// Reached when no credential carries a SAML, including when the credential set is
			// null.
			if (!success) {
				throw new RefreshFailedException("unknown reason.");
			}
		} catch (LoginException e) {
			RefreshFailedException rfe = new RefreshFailedException();
			rfe.initCause(e);
			throw rfe;
		}
		logger.exiting(CLAZZ_NAME, "refresh");
	}
	
	public void destroy() throws DestroyFailedException {
		logger.entering(CLAZZ_NAME, "destroy");
		
		try {
			AccountsLoginContextService loginContext = ((Account)authprops).getLoginContext();
			Subject subject = loginContext.getSubject();
			Set creds = subject.getPrivateCredentials(SingleSignonToken2.class);
			Iterator it = creds.iterator();
			while (it.hasNext()) {
				SingleSignonToken2 token = (SingleSignonToken2)it.next();
				SAML saml = token.getTokenObject(SAML.class);
				if (saml!=null) {
					// getPrivateCredentials(Class) returns a separate set, so removing from the
					// subject's live private credential set here does not disturb the iterator
					// being walked.
					Set privatecred = subject.getPrivateCredentials();
					privatecred.remove(token);
				}
			}
		} catch (LoginException e) {
			DestroyFailedException dfe = new DestroyFailedException();
			dfe.initCause(e);
			throw dfe;
		}
		logger.exiting(CLAZZ_NAME, "destroy");
	}
	
	/**
	 * Returns false when any SAML-carrying credential remains and true when none does or the set
	 * is empty. If the login context throws, it logs a warning and returns false.
	 */
	public boolean isDestroyed() {
		logger.entering(CLAZZ_NAME, "isDestroyed");
		
		try {
			AccountsLoginContextService loginContext = ((Account)authprops).getLoginContext();
			Subject subject = loginContext.getSubject();
			Set creds = subject.getPrivateCredentials(SingleSignonToken2.class);
			if (creds!=null && creds.size()!=0) {
				boolean destroyed = true;
				Iterator it = creds.iterator();
				while (it.hasNext()) {
					SingleSignonToken2 sstoken = (SingleSignonToken2)it.next();
					SAML saml =	sstoken.getTokenObject(SAML.class);
					if (saml!=null) {
						destroyed = false;
					}
				}
				logger.exiting(CLAZZ_NAME, "isDestroyed", destroyed);
				return destroyed;
			}
		} catch (LoginException e) {
			logger.logp(Level.WARNING, CLAZZ_NAME, "isDestroyed", "", e);
			logger.exiting(CLAZZ_NAME, "isDestroyed", "false");
			return false;
		}
		
		return true;
	}

	public Object getTokenObject0() {
		return saml;
	}

	public boolean isCurrent() {
		return true;
	}

	SAML getSAML() {
		return saml;
	}
	
	/**
	 * Two tokens are equal when their SAML objects are equal, and hashCode uses the same object,
	 * so the two stay consistent.
	 */
	public boolean equals(Object other) {
	    if (other instanceof SAMLTokenImpl2 &&
	    		((SAMLTokenImpl2)other).getTokenObject0().equals(this.getTokenObject0()))
	      return true;

	    return false;
	  }

	  public int hashCode()
	  {
	    return getTokenObject0().hashCode();
	  }
	  
	public int getMajorVersion() {
		return major_version;
	}

	public int getMinorVersion() {
		return minor_version;
	}
	
	public String toExternalForm() {
		return saml.getValue();
	}

	/**
	 * Returns the SAML when the requested class is SAML or a supertype such as Object. Returns
	 * null for any other class or when no SAML is held.
	 */
	public <E> E getTokenObject(Class<E> arg0) {
		Object token = this.getTokenObject0();
	    if (token != null && arg0.isAssignableFrom(token.getClass()))
	      return arg0.cast(token);

	    return null;
	}

	public boolean isSecure() {
		return true;
	}
}
