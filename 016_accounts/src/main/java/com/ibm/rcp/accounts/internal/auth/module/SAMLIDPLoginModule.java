package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.CallbackMessages;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.CredCallback;
import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.internal.security.auth.service.INameLookupService;
import com.ibm.rcp.internal.security.auth.token.SAML;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.eclipse.osgi.util.NLS;

/**
 * LoginModule that asks the callback handler for a SAML token from an identity provider. It stores
 * the token on the subject as both a SingleSignonToken2 and a SingleSignonToken, and keeps the
 * provider user name on the slave account.
 */
public class SAMLIDPLoginModule implements LoginModule {

	protected Logger logger = AccountsPlugin.getLogger();
	
	private static final String CLAZZ_NAME = SAMLIDPLoginModule.class.getName();
    private Subject subject;
    protected AuthProperties authProperties; 
    protected AuthProperties slaveAuthProperties;
	protected SingleSignonToken2 samlSSOToken2 = null;
	protected SingleSignonToken samlSSOToken = null;
	
	protected final static String ACTION = "action"; //$NON-NLS-1$
	public final static String PREFERRED_USER_NAME = "PreferredUsernameField"; //$NON-NLS-1$

	protected boolean isTrustedSitesEnforced = true;
	protected boolean isSSLEnforced = true;
    String samlToken;
    String action;
    String IDP_username;
    protected PBEKeyCredential cred;
    String authServer;
    private String credentialId = null;
    private boolean persistCredentials = false;
    private Map sharedState = null;
    private String loginHelpText;
    
	private static final String CUSTOM_KEY_USERNAME = "custom_user_key";  //$NON-NLS-1$
	private static final String CUSTOM_KEY_PASSWORD = "custom_password_key";  //$NON-NLS-1$
	private static final String CUSTOM_KEY_SUBMITBTN = "custom_submitBtn_key";  //$NON-NLS-1$
	private static final String CUSTOM_KEY_ISKERBEROS = "custom_isKerberos_key";  //$NON-NLS-1$
	
	private String htmlElement_UserNameID = null;
	private String htmlElement_PasswordID = null;
	private String htmlElement_SubmitBtnID = null;
	private String isKerberos = null;
    private CallbackHandler callbackHandler;

    /*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#abort()
	 */
	public boolean abort() throws LoginException
	{	
		// login already puts the tokens on the subject in checkForSAMLToken, so an overall failure
		// has to take them out again here.
		logger.entering(CLAZZ_NAME, "abort"); //$NON-NLS-1$
		// remove credential from the subject
		if (samlSSOToken2 != null) {
			subject.getPrivateCredentials().remove(samlSSOToken2);
		}
		if (samlSSOToken != null) {
			subject.getPrivateCredentials().remove(samlSSOToken);
		}
		logger.exiting(CLAZZ_NAME, "abort"); //$NON-NLS-1$
		return true;
	}
	/**
	 * Builds the callbacks in a fixed order and hands them to the handler in one call. Only the
	 * SAML text, the action URL, the user name and the save choice are read back. The trailing
	 * OutputCallbacks pass account settings to the handler.
	 */
	private void handleCallbacks() throws LoginException, UnsupportedCallbackException, IOException{
		logger.entering(CLAZZ_NAME, "handleCallbacks"); //$NON-NLS-1$
		// create a collection of callbacks to be handled
		ArrayList callbacks = new ArrayList();
		// the server to be authenticated against
		callbacks.add(new TextOutputCallback(TextOutputCallback.INFORMATION, authServer));
		// SAML token
		TextInputCallback SAML= new TextInputCallback("SAML:"); //$NON-NLS-1$

		TextInputCallback actionCB= new TextInputCallback("Action URL:"); //$NON-NLS-1$

		// add the saml callback
		callbacks.add(SAML);
		callbacks.add(actionCB);
		// add the IDP user name field
		NameCallback userCB = new NameCallback(CallbackMessages.Username);
		userCB.setName(IDP_username);
		callbacks.add(userCB);
		
		// add password callback
		if (cred == null) {
			// This runs when login found no credential with the alias credentialId. The same
			// object goes to CredCallback and is stored in commit only if saving is chosen.
			cred = new PBEKeyCredential(credentialId);
		}
		CredCallback passCB = new CredCallback(cred);
		passCB.setSSLEnforced(isSSLEnforced);
		passCB.setTrustedSitesEnforced(isTrustedSitesEnforced);
		callbacks.add(passCB);
		// add save dialog option whether to save the password or not.
		callbacks.add(new ConfirmationCallback(CallbackMessages.Save_Message, ConfirmationCallback.INFORMATION, ConfirmationCallback.YES_NO_OPTION, ConfirmationCallback.YES));
		
		callbacks.add(new OutputCallback(loginHelpText));
		
		// Add callback request to return the HTML form field id's
		/*
		 * HTML form field id's that contain the UserName, password and Submit button are passed to the callback handler.
		 */
		callbacks.add(new OutputCallback(htmlElement_UserNameID));
		callbacks.add(new OutputCallback(htmlElement_PasswordID));
		callbacks.add(new OutputCallback(htmlElement_SubmitBtnID));
		// These values may be null when the account has none of the custom keys; they are passed
		// on unchanged.
		callbacks.add(new OutputCallback(isKerberos));
		
		// convert collection into array
		Callback[] cbs = (Callback[]) callbacks.toArray(new Callback[callbacks.size()]);
		// call the handler
		callbackHandler.handle(cbs);
		
		// pull out the information from the callbacks retrieved from the handler
		samlToken = SAML.getText();
		action = actionCB.getText();
		IDP_username = userCB.getName();
		
		// if yes option selected, save the password
		if (((ConfirmationCallback) callbacks.get(5)).getSelectedIndex() == ConfirmationCallback.YES){
			// Only YES turns saving on. The dialog's default option is YES.
			this.persistCredentials = true;
		}
		
		logger.exiting(CLAZZ_NAME, "handleCallbacks"); //$NON-NLS-1$
	}
	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#commit()
	 */
	public boolean commit() throws LoginException
	{	
		logger.entering(CLAZZ_NAME, "commit"); //$NON-NLS-1$
		if (authProperties == null) {
			logger.exiting(CLAZZ_NAME, "commit", Boolean.FALSE.toString()); //$NON-NLS-1$
			return false;
		}
		// set the call - authenticated to the authProperties
		authProperties.setProperty("last_authentication",String.valueOf(System.currentTimeMillis()), false); //$NON-NLS-1$
		slaveAuthProperties.setProperty("last_authentication",String.valueOf(System.currentTimeMillis()), false); //$NON-NLS-1$
		// we remove any existing SAMLTokenImpl2s from the private credential set
		Set existingTokens = subject.getPrivateCredentials(SingleSignonToken2.class);
		// getPrivateCredentials(Class) returns a new set, so removing from the subject while
		// iterating it is allowed. Only SingleSignonToken2 entries that hold a SAML object are
		// replaced; other kinds stay. This repeats the replacement done in login, so the tokens
		// from this login are the ones left at commit.
		for (Iterator iter = existingTokens.iterator(); iter.hasNext();) {
			SingleSignonToken2 existingToken = (SingleSignonToken2) iter.next();
			if (existingToken.getTokenObject(SAML.class) != null) {
				SAMLTokenImpl2 existingSAMLToken = (SAMLTokenImpl2)existingToken;
				subject.getPrivateCredentials().remove(existingSAMLToken);
			}
		}
		// finally we add the new SAMLTokenImpl2 to the private credential set		
		subject.getPrivateCredentials().add(samlSSOToken2);
		Set existingTokens2 = subject.getPrivateCredentials(SingleSignonToken.class);
		// Every SingleSignonToken is removed, whether SAML or not, before the new one is added.
		for (Iterator iter = existingTokens2.iterator(); iter.hasNext();) {
			SingleSignonToken existingToken = (SingleSignonToken) iter.next();
			subject.getPrivateCredentials().remove(existingToken);
		}
		// finally we add the new SAMLSSOToken to the private credential set		
		subject.getPrivateCredentials().add(samlSSOToken);
		
		// All PBEKeyCredentials are taken out. cred is added back only when the user chose to
		// save.
		Utils.removePrivateCredentials(subject, PBEKeyCredential.class);
		if (persistCredentials) { // store the credentials
			subject.getPrivateCredentials().add(cred);
			// An empty or null IDP name is not written, so an earlier saved name stays.
			if(IDP_username!= null && !"".equalsIgnoreCase(IDP_username)){
				slaveAuthProperties.setProperty("idp_username", IDP_username); //$NON-NLS-1$
			}
			try {
				Utils.addCredentialToSharedState(sharedState, credentialId);
				// A failed account update is only logged; commit still succeeds.
				Utils.getAccountsAdapter().updateAccount((Account)slaveAuthProperties);
			} catch (AccountsException ae) {
				logger.logp(Level.SEVERE, CLAZZ_NAME, "commit", NLS.bind(Messages.UpdateAccountFailed, slaveAuthProperties.getName()), ae); //$NON-NLS-1$
			}
		}
		// Get the currently logged on user name
		String userName = getUserName();
		
		// A null name, which happens when no lookup service exists, or an empty name leaves the
		// account untouched. The account is written only when the name actually changed.
		if (userName != null && !"".equalsIgnoreCase(userName) && slaveAuthProperties != null) { //$NON-NLS-1$
			if (!userName.equals(slaveAuthProperties.getProperty("username"))) { //$NON-NLS-1$
				slaveAuthProperties.setProperty("username", userName); //$NON-NLS-1$
				try {
					Utils.getAccountsAdapter().updateAccount((Account)slaveAuthProperties);
				} catch (AccountsException ae) {
					logger.logp(Level.SEVERE, CLAZZ_NAME, "commit", NLS.bind(Messages.UpdateAccountFailed, slaveAuthProperties.getName()), ae); //$NON-NLS-1$
				}
			}
		}
		logger.exiting(CLAZZ_NAME, "commit", Boolean.TRUE.toString()); //$NON-NLS-1$
		return true;
	}
	
	/**
	 * Get the display name of the logged in user. This is the name looked
	 * up from the SAML token, otherwise the IDP user name, otherwise the
	 * system user name.
	 * @return Logged in User name, or null if no name lookup service is available
	 */
	private String getUserName(){
		INameLookupService nameService = AuthPlugin.getDefault().getNameLookupService();
		String account = null;
		if (nameService != null) {
			// the preferred user name field defines which
			// field of the token holds the user name to be resolved.
			String property = slaveAuthProperties.getProperty(PREFERRED_USER_NAME);
			account = nameService.getName(samlSSOToken2.toExternalForm(), property);
			if(account == null || "".equalsIgnoreCase(account)){ // check if the saml decode was a success //$NON-NLS-1$
				if(IDP_username == null || "".equalsIgnoreCase(IDP_username)){ //$NON-NLS-1$
					account =System.getProperty("user.name"); //$NON-NLS-1$
				}else{
					account = IDP_username;
				}
			}
		}
		return account;
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        logger.logp(Level.FINEST, CLAZZ_NAME, "initialize", "initializing subject"); //$NON-NLS-1$ //$NON-NLS-2$
        this.subject = subject;
        this.sharedState = sharedState;
        this.callbackHandler = callbackHandler;
    }

	public boolean login() throws LoginException {
		
		logger.entering(CLAZZ_NAME, "login"); //$NON-NLS-1$
        try {
        	//1) check that there is one and only one authProperties - if not then we have a problem
            Set pubSet = subject.getPublicCredentials(AuthProperties.class);
            // Returning false makes this module count as ignored instead of failing.
            if ((pubSet == null) || (1 != pubSet.size())) {
            	logger.logp(Level.WARNING, CLAZZ_NAME, "login", //$NON-NLS-1$
                        Messages.ERROR_PUBSET_EMPTY);
            	return false;
            }
            // The slave accounts arrive as one AuthProperties[] public credential, and only its
            // first element is used.
            Set pubSetSlave = subject.getPublicCredentials(AuthProperties[].class);
            
            if ((pubSetSlave == null) || (1 != pubSetSlave.size())) {
            	logger.logp(Level.WARNING, CLAZZ_NAME, "login", //$NON-NLS-1$
                        Messages.ERROR_SLAVE_ACCOUNT_EMPTY);
            	return false;
            }
            AuthProperties[] slaveAuthPropertiesArray = (AuthProperties[]) pubSetSlave.toArray()[0];
            // A null first entry is treated the same as a missing slave account.
            if(slaveAuthPropertiesArray[0] == null){
            	logger.logp(Level.WARNING, CLAZZ_NAME, "login", //$NON-NLS-1$
                        Messages.ERROR_SLAVE_ACCOUNT_EMPTY);
            	return false;
            }
            
            // 2) pull out the auth properties
            authProperties = (AuthProperties) pubSet.toArray()[0];
            slaveAuthProperties = slaveAuthPropertiesArray[0];
            // 3) pull out the credential id
            credentialId = authProperties.getProperty("credentialid"); //$NON-NLS-1$
            authServer = authProperties.getProperty("authserver"); //$NON-NLS-1$
            loginHelpText = authProperties.getProperty("AccountLoginHelpText"); //$NON-NLS-1$
            IDP_username = slaveAuthProperties.getProperty("idp_username"); //$NON-NLS-1$
            
            Iterator privIter = subject.getPrivateCredentials(PBEKeyCredential.class).iterator();
            while (privIter.hasNext()) {
                PBEKeyCredential keyCred = (PBEKeyCredential) privIter.next();
                // There is no break, so if several credentials share the alias, the last one
                // iterated is kept.
                if (keyCred.getAlias().equals(credentialId)) {
                	cred = keyCred;
                }
            }
            // 7) get property for isTrustedSitesEnforced
            String isTrustedSites = authProperties.getProperty("requireTrustedSites"); //$NON-NLS-1$
            String isSSL = authProperties.getProperty("requireSSL"); //$NON-NLS-1$
            // Only the text "true", in any case, turns a check on. A missing property turns it
            // off, overriding the field defaults of true.
            isTrustedSitesEnforced = Boolean.TRUE.toString().equalsIgnoreCase(isTrustedSites);
            isSSLEnforced = Boolean.TRUE.toString().equalsIgnoreCase(isSSL);
            
          //Read Updated properies (HTML Keys)
			htmlElement_UserNameID = authProperties.getProperty(CUSTOM_KEY_USERNAME);
			htmlElement_PasswordID = authProperties.getProperty(CUSTOM_KEY_PASSWORD);
			htmlElement_SubmitBtnID = authProperties.getProperty(CUSTOM_KEY_SUBMITBTN);
			isKerberos = authProperties.getProperty(CUSTOM_KEY_ISKERBEROS);
            
            // 8) call handle Callbacks and pull out the token value
            handleCallbacks();
            // A null token, meaning the handler set none, fails the login. Empty text still goes
            // on.
            if (samlToken != null) {
            	checkForSAMLToken();
            }else {
                throw new LoginException(Messages.Login_Failure);
            }
        } catch(Throwable t) {
            // Every failure, including the Login_Failure thrown above, is rethrown as a new
            // LoginException with the original as its cause.
            logger.logp(Level.SEVERE, CLAZZ_NAME, "login", Messages.Login_Failure,t);
            LoginException le = new LoginException();
            le.initCause(t);
            logger.throwing(CLAZZ_NAME, "login", le);
            throw le;
        }
        return true;
	}

	/**
	 * The tokens are put on the subject already during login, not only in commit; abort and logout
	 * remove them again.
	 */
	private void checkForSAMLToken() {
		// create the 2 credentials
		samlSSOToken2 = new SAMLTokenImpl2(samlToken, authProperties);
		samlSSOToken = new SAMLTokenImpl(samlToken, authProperties);
		
		// The action URL is set on the slave account here. It is saved only if commit later
		// updates that account.
		if (action != null) {
			slaveAuthProperties.setProperty(ACTION, action);
		}
		// we remove any existing SAMLTokenImpl2s from the private credential set
		Set existingTokens = subject.getPrivateCredentials(SingleSignonToken2.class);
		// Same copy-based removal as in commit: only SingleSignonToken2 entries holding a SAML
		// object are removed.
		for (Iterator iter = existingTokens.iterator(); iter.hasNext();) {
			SingleSignonToken2 existingToken = (SingleSignonToken2) iter.next();
			if (existingToken.getTokenObject(SAML.class) != null) {
				SAMLTokenImpl2 existingSAMLToken = (SAMLTokenImpl2)existingToken;
				subject.getPrivateCredentials().remove(existingSAMLToken);
			}
		}
		// finally we add the new SAMLTokenImpl2 to the private credential set		
		subject.getPrivateCredentials().add(samlSSOToken2);
		Set existingTokens2 = subject.getPrivateCredentials(SingleSignonToken.class);
		for (Iterator iter = existingTokens2.iterator(); iter.hasNext();) {
			SingleSignonToken existingToken = (SingleSignonToken) iter.next();
			subject.getPrivateCredentials().remove(existingToken);
		}
		// finally we add the new SAMLSSOToken to the private credential set		
		subject.getPrivateCredentials().add(samlSSOToken);
	}
	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#logout()
	 */
	public boolean logout() throws LoginException {
		logger.entering(CLAZZ_NAME, "logout"); //$NON-NLS-1$
		// remove the SAML tokens from the subject
		if (samlSSOToken2 != null) {
			subject.getPrivateCredentials().remove(samlSSOToken2);
			samlSSOToken2 = null;
		}
		if (samlSSOToken != null) {
			subject.getPrivateCredentials().remove(samlSSOToken);
			samlSSOToken = null;
		}
		logger.exiting(CLAZZ_NAME, "logout"); //$NON-NLS-1$
		return true;
	}
}
