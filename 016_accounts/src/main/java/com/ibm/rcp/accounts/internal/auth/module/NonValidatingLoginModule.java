/*
 * Gathers a user name and password for an account through JAAS callbacks and never checks them
 * against a server. login reads server, username and credential id from the subject's single
 * AuthProperties public credential, then looks for a PBEKeyCredential whose alias matches the id.
 * It prompts only when the name or that credential's key spec is missing. commit passes the
 * subject to Utils.removePrivateCredentials, adds the credential, writes the username back,
 * records the credential id in the shared state and updates the account. abort and logout only
 * log.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.CallbackMessages;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.PBEKeyCredential;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * LoginModule implementation that prompts for credentials without validating them.
 */
public class NonValidatingLoginModule implements LoginModule {
    private Logger logger = AccountsPlugin.getLogger();
    private static final String CLAZZ_NAME = NonValidatingLoginModule.class.getName();

    private Subject subject;
    private CallbackHandler callbackHandler;
    private AuthProperties authProperties;
    private String username;
    private String credentialId;
    private String server;
    private PBEKeyCredential cred;
    /**
     * Both flags are reset at the start of each login, and together they decide whether the prompt
     * is shown.
     */
    private boolean userNameExists = false;
    private boolean passwordExists = false;
    /**
     * Kept from initialize; commit hands it to Utils together with the credential id.
     */
    private Map sharedState = null;

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        logger.entering(CLAZZ_NAME, "initialize"); //$NON-NLS-1$
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        logger.exiting(CLAZZ_NAME, "initialize"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#login()
     */
    public boolean login() throws LoginException {
        logger.entering(CLAZZ_NAME, "login"); //$NON-NLS-1$
        try {
            // 1) set login status to false
            userNameExists = false;
            passwordExists = false;
            // 2) look for authProperties
            Set pubSet = subject.getPublicCredentials(AuthProperties.class);
            // Only exactly one AuthProperties is read. With none or several, server, username and
            // credentialId keep whatever values they already held, and authProperties is left as
            // it was.
            if ((pubSet != null) && (1 == pubSet.size())) {
                authProperties = (AuthProperties) pubSet.toArray()[0];
                server = authProperties.getProperty("server"); //$NON-NLS-1$
                username = authProperties.getProperty("username"); //$NON-NLS-1$
                if (username != null) {
                    userNameExists = true;
                }
                credentialId = authProperties.getProperty("credentialid"); //$NON-NLS-1$
            }
            // 3) if the password exists, then we have nothing else to do
            Iterator iterator = subject.getPrivateCredentials(PBEKeyCredential.class).iterator();
            while (iterator.hasNext()) {
                // the password only counts as existing if the matching credential has a keySpec
                PBEKeyCredential keyCred = (PBEKeyCredential) iterator.next();
                // With a null credentialId every credential is skipped, since equals(null) is
                // false.
                if (!keyCred.getAlias().equals(credentialId)) {
                    continue;
                }
                // A matching credential is kept even without a key spec, so the prompt fills in
                // this object rather than creating a new one.
                cred = keyCred;
                if (cred.getKeySpec() != null) {
                    passwordExists = true;
                    break;
                }
            }
            // 4) prompt if user does not exist or password does not exist
            if ((!passwordExists) || (!userNameExists)) {
                // 5) prompt for username and password
                ArrayList callbacks = new ArrayList();
                NameCallback userCB = new NameCallback(CallbackMessages.Username);
                // if user exists, set it
                if (username != null) {
                    userCB.setName(username);
                }
                callbacks.add(userCB);
                callbacks.add(new PasswordCallback(CallbackMessages.Password, true));
                // add an empty name callback
                callbacks.add(new NameCallback("empty")); //$NON-NLS-1$
                // A null or malformed server string throws here, and the Throwable catch wraps it
                // as a LoginException.
                URL url = new URL(server);
                callbacks.add(new TextOutputCallback(TextOutputCallback.INFORMATION, url.getHost()));
                if (callbackHandler == null) {
                    throw new LoginException(Messages.Callback_Handler_Not_Found);
                }

                //6) call the callbackhandler and read back username and password
                Callback[] cbs = (Callback[]) callbacks.toArray(new Callback[callbacks.size()]);
                callbackHandler.handle(cbs);
                username = ((NameCallback) callbacks.get(0)).getName();
                // An empty name passes this check; commit rejects it later.
                if (username == null) {
                    throw new LoginException(Messages.Blank_Username);
                }
                if (cred == null) {
                    cred = new PBEKeyCredential(credentialId);
                }
                char[] password = ((PasswordCallback) callbacks.get(1)).getPassword();
                // PBEKeySpec treats a null password as an empty one, so a callback left unanswered
                // still yields a key spec.
                cred.setKeySpec(new PBEKeySpec(password));
            }
        } catch (LoginException e) {
            logger.throwing(CLAZZ_NAME, "login", e); //$NON-NLS-1$
            throw e;
        } catch (Throwable e) {
            logger.logp(Level.SEVERE, CLAZZ_NAME, "login", Messages.Login_Failure, e); //$NON-NLS-1$
            LoginException le = new LoginException();
            le.initCause(e);
            logger.throwing(CLAZZ_NAME, "login", le); //$NON-NLS-1$
            throw le;
        }
        logger.exiting(CLAZZ_NAME, "login", Boolean.TRUE.toString()); //$NON-NLS-1$
        return true;
    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#commit()
     */
    public boolean commit() throws LoginException {
        logger.entering(CLAZZ_NAME, "commit"); //$NON-NLS-1$
        // check a single user name
        if ((username == null) || (username.length() == 0)) {
            LoginException le = new LoginException(Messages.Blank_Username);
            logger.throwing(CLAZZ_NAME, "commit", le); //$NON-NLS-1$
            throw le;
        }
        Utils.removePrivateCredentials(subject, null);
        // After a successful login, cred is set: either the matching credential with a key spec
        // was found, or the prompt filled one in.
        subject.getPrivateCredentials().add(cred);
        authProperties.setProperty("username", username); //$NON-NLS-1$
        Utils.addCredentialToSharedState(sharedState, credentialId);
        Utils.updateAccountDirect(authProperties);
        logger.exiting(CLAZZ_NAME, "commit", Boolean.TRUE.toString()); //$NON-NLS-1$
        return true;

    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#abort()
     */
    public boolean abort() throws LoginException {
        // Nothing is undone here; username and cred keep the values login gave them.
        logger.entering(CLAZZ_NAME, "about"); //$NON-NLS-1$
        logger.exiting(CLAZZ_NAME, "about", Boolean.TRUE.toString()); //$NON-NLS-1$
        return true;
    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#logout()
     */
    public boolean logout() throws LoginException {
        logger.entering(CLAZZ_NAME, "logout"); //$NON-NLS-1$
        logger.exiting(CLAZZ_NAME, "logout", Boolean.TRUE.toString()); //$NON-NLS-1$
        return true;
    }
}
