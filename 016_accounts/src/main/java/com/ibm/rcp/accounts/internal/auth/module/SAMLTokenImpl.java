/*
 * Wraps a SAML token string as a single-sign-on credential, exposed as one cookie named SAMLToken
 * with an empty domain. refresh, destroy and isDestroyed all cast the given AuthProperties to
 * Account and work through its login context. refresh logs in again and copies the cookies of the
 * single SingleSignonToken found. destroy removes every SingleSignonToken from that context's
 * subject, and isDestroyed reports whether none remain.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Cookie;

public class SAMLTokenImpl implements SingleSignonToken {

    private Logger logger = AccountsPlugin.getLogger();
    private static final String CLAZZ_NAME = SAMLTokenImpl.class.getName();
	/**
	 * refresh replaces this whole array. getSsoTokens returns the array itself, so callers share
	 * it.
	 */
	private Cookie[] cookieArray;
    private AuthProperties props;

    public SAMLTokenImpl(String token, AuthProperties props) {
        this.props = props;
        Cookie cookie = new Cookie("", "SAMLToken", token);//$NON-NLS-1$ $NON-NLS-2$
        cookieArray = new Cookie[1];
        cookieArray[0]= cookie;
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.security.auth.SingleSignonToken#getSsoTokens()
	 */
	public Cookie[] getSsoTokens() {
		return cookieArray;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.security.auth.SingleSignonToken#isCurrent()
	 */
	public boolean isCurrent() {
		// Always reports current; no expiry is checked.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.security.auth.SingleSignonToken#refresh()
	 */
	public void refresh() throws RefreshFailedException {
        logger.entering(CLAZZ_NAME, "refresh"); //$NON-NLS-1$
        try {
            // props must be an Account. Otherwise this cast throws ClassCastException, which the
            // LoginException catch does not handle.
            Account acct = (Account) props;
            AccountsLoginContextService ctx = acct.getLoginContext();
            ctx.login();
            Subject subject = ctx.getSubject();
            Set tokenSet = subject.getPrivateCredentials(SingleSignonToken.class);
            // With zero tokens, or with two or more, the old cookies are kept. For example, two
            // tokens after the new login leave cookieArray unchanged.
            if ((tokenSet != null) && (1 == tokenSet.size())) {
                SingleSignonToken token = (SingleSignonToken) tokenSet.toArray()[0];
                cookieArray = token.getSsoTokens();
            }
        } catch (LoginException e) {
            RefreshFailedException re = new RefreshFailedException();
            re.initCause(e);
            throw re;
        }
        logger.exiting(CLAZZ_NAME, "refresh"); //$NON-NLS-1$
    }

	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.Destroyable#destroy()
	 */
    public void destroy() throws DestroyFailedException {
        logger.entering(CLAZZ_NAME, "destroy"); //$NON-NLS-1$
        try {
            Account acct = (Account) props;
            AccountsLoginContextService ctx = acct.getLoginContext();
            Subject subject = ctx.getSubject();
            Set existingTokens = subject.getPrivateCredentials(SingleSignonToken.class);
            // getPrivateCredentials(Class) returns a separate set, so removing entries from the
            // live private set does not disturb this loop.
            for (Iterator iter = existingTokens.iterator(); iter.hasNext();) {
            	SingleSignonToken existingToken = (SingleSignonToken) iter.next();
            	subject.getPrivateCredentials().remove(existingToken);
            }
        } catch (LoginException e) {
            DestroyFailedException de = new DestroyFailedException();
            de.initCause(e);
            throw de;
        }
        logger.exiting(CLAZZ_NAME, "destroy"); //$NON-NLS-1$
    }

	public boolean isDestroyed() {
        logger.entering(CLAZZ_NAME, "isDestroyed"); //$NON-NLS-1$
        try {
            Account acct = (Account) props;
            AccountsLoginContextService ctx = acct.getLoginContext();
            Subject subject = ctx.getSubject();
            Set existingTokens = subject.getPrivateCredentials(SingleSignonToken.class);
            // Any remaining SingleSignonToken in the context's subject makes this false, whichever
            // module added it.
            if (existingTokens == null || existingTokens.size() == 0) {
                logger.exiting(CLAZZ_NAME, "isDestroyed", Boolean.TRUE.toString()); //$NON-NLS-1$
                return true;
            }
        } catch (LoginException e) {
            // If the login context cannot be reached, the failure is logged and the token is
            // treated as not destroyed.
            logger.logp(Level.WARNING, CLAZZ_NAME, "isDestroyed", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        logger.exiting(CLAZZ_NAME, "isDestroyed", Boolean.FALSE.toString()); //$NON-NLS-1$
        return false;
    }
}
