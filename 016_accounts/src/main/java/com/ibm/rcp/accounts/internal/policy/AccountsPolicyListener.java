/*
 * Reads three Home Portal policy preferences and, when they differ from the stored Home Portal
 * account, creates or updates that account and then a companion policy account. The policy account
 * points at the Web service path on the same protocol, host and port. preferenceChange calls
 * updateAccountsByPolicy only for the three policy keys. updateAccountsByPolicy first reloads the
 * authType, server and authUrl fields, which shouldUpdateAccount then compares with the stored
 * account. The policy account is written only after the main account passes its type's validator
 * and is saved, and every failure is caught and logged rather than thrown.
 */
package com.ibm.rcp.accounts.internal.policy;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountValidator;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.CallbackMessages;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.util.PreferenceUtility;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Client policy listener for Portal Server policy.
 * 
 */
public class AccountsPolicyListener implements IEclipsePreferences.IPreferenceChangeListener {
	
	/**
	 * The preference key of the server policy Home Portal authentication type.
	 */
	private static final String HOME_PORTAL_AUTH_TYPE = "HOME_PORTAL_AUTH_TYPE";
	/**
	 * The preference key of the server policy Home Portal server name.
	 */
	private static final String HOME_PORTAL_SERVER = "HOME_PORTAL_SERVER";
	/**
	 * The preference key of the server policy Home Portal authentication server name.
	 */
	private static final String HOME_PORTAL_AUTH_URL = "HOME_PORTAL_AUTH_URL";	
	/**
	 * The name of the Home Portal account.
	 */
	private static final String HOME_PORTAL_ACCOUNT_NAME = "Home Portal Account";
	/**
	 * The name of the Home Portal policy account.
	 */
	private static final String POLICY_ACCOUNT_NAME = "Home Portal Policy Account";
	/**
	 * The path to the policy Web service.
	 */
	private static final String POLICY_WS_URL = "/WSPolicyManager/services/PolicyWebservice";
	/**
	 * The class name.
	 */
	private static final String CLASS_NAME = AccountsPolicyListener.class.getName();
	/**
	 * The logger facility.
	 */
	private static Logger logger = AccountsPlugin.getLogger();
	
	/**
	 * The authentication type.
	 */
	private String authType;
	/**
	 * The server name.
	 */
	private String server;
	/**
	 * The authentication URL.
	 */
	private String authUrl;

	/**
	 * Updates the accounts, and policy accounts, based on the Home Portal account policy.
	 */
	public void updateAccountsByPolicy() {
		
		try {
			boolean isNewAccount = false;
			// This must run before shouldUpdateAccount, which compares these fields with the
			// account, and each missing preference is read as an empty string.
			readHomePortalAccountPolicy();
			
			AccountsManager cManager = AccountsManagerFactory.getAccountsManager();
			
			Account homePortalAccount = cManager.getAccountByName(HOME_PORTAL_ACCOUNT_NAME);
			
			if (this.shouldUpdateAccount(homePortalAccount)) {
				boolean accountUpdate = false;
				// A new account gets a fixed HTTP type and hidden, shareable properties, but it
				// reaches the manager only through addAccount after validation passes.
				if (homePortalAccount == null) {
					isNewAccount = true;
					homePortalAccount = cManager.newAccount("HTTP");
					homePortalAccount.setType("HTTP");
					homePortalAccount.setName(HOME_PORTAL_ACCOUNT_NAME);
					homePortalAccount.setProperty("displayname", CallbackMessages.HOME_PORTAL_ACCOUNT_NAME);
					homePortalAccount.setDescription(CallbackMessages.HOME_PORTAL_ACCOUNT_NAME);
					homePortalAccount.setProperty("hideinui", "true");
					homePortalAccount.setProperty("allowsharing", "true");
					homePortalAccount.setProperty("personalizedHome", "myportal");
				}
				// An empty policy value leaves the account's current value alone. If all three are
				// empty, accountUpdate stays false and nothing is validated or saved, even though
				// shouldUpdateAccount returned true.
				if (this.server != null && this.server.length() > 0) {
					homePortalAccount.setProperty("server", this.server);
					accountUpdate = true;
				}
				if (this.authType != null && this.authType.length() > 0) {
					homePortalAccount.setAuthType(this.authType);
					accountUpdate = true;
				}
				if (this.authUrl != null && this.authUrl.length() > 0) {
					homePortalAccount.setProperty("authserver", this.authUrl);
					accountUpdate = true;
				}
				
				if (accountUpdate) {
					AccountValidator cValidator = cManager.getAccountValidator(homePortalAccount.getType());
					if (cValidator != null) {
						// Only a null array counts as valid. A non-null array, even an empty one,
						// goes to the warning branch and nothing is saved.
						String[] errors = cValidator.isAccountValid(homePortalAccount);
						if (errors == null) {
							//If the account is valid add it/update it
							if (isNewAccount) {
								cManager.addAccount(homePortalAccount);								
							} else {
								cManager.updateAccount(homePortalAccount);
							}
																												
							// The policy account is looked up again on every run, so an existing
							// one keeps its masterprops link and auth type and only gets a new
							// server value.
							Account homePortalPolicyAccount = cManager.getAccountByName(POLICY_ACCOUNT_NAME);
							boolean isNewPolicyAccount = (homePortalPolicyAccount == null) ? true : false;
							
							if (isNewPolicyAccount) {
								homePortalPolicyAccount = cManager.newAccount("HTTP");
								homePortalPolicyAccount.setName(POLICY_ACCOUNT_NAME);
								homePortalPolicyAccount.setType("HTTP");
								homePortalPolicyAccount.setDescription(POLICY_ACCOUNT_NAME);
								// This links the policy account to the main account by UID, which
								// exists here because the main account was just added or updated.
								homePortalPolicyAccount.setProperty("masterprops", homePortalAccount.getUID());
								homePortalPolicyAccount.setAuthType("USERNAME_TOKEN");
								homePortalPolicyAccount.setProperty("hideinui", "true");
							}
							URL wsUrl = new URL(homePortalAccount.getProperty("server"));
							
							
							String policyUrl = wsUrl.getProtocol().concat("://").concat(wsUrl.getHost());
							
							if (wsUrl.getPort() != -1) {
								policyUrl = policyUrl.concat(":").concat(Integer.toString(wsUrl.getPort()));
							}
							policyUrl = policyUrl.concat(POLICY_WS_URL);
							
							homePortalPolicyAccount.setProperty("server", policyUrl);
							
							if (isNewPolicyAccount) {
								cManager.addAccount(homePortalPolicyAccount);								
							} else {
								cManager.updateAccount(homePortalPolicyAccount);
							}
							logger.logp(Level.FINEST, CLASS_NAME, "updateAccountsByPolicy", "Home Portal Account successfully updated by policy.");							
						} else {
							// The warning is logged only when the server is set and is not the
							// literal "wps". Each error is followed by a space and the platform
							// line separator.
							if (homePortalAccount.getProperty("server") != null) {
								if (!homePortalAccount.getProperty("server").equals("wps")) {
									final StringBuffer validationBuffer = new StringBuffer(200);
									
				        			for (int i = 0; i < errors.length; i++) {
				        				validationBuffer.append(errors[i]); 
				        				validationBuffer.append(' ').append(System.getProperty("line.separator")); //$NON-NLS-1$
				        			}
									logger.logp(Level.WARNING, CLASS_NAME, "updateAccountsByPolicy", Messages.Bad_Home_Portal_Account_Policy + " " + validationBuffer);
								}
							}
						}
					} else {
						logger.logp(Level.SEVERE, CLASS_NAME, "updateAccountsByPolicy", Messages.Validator_Required);
					}
				}
			}
		}  catch (Throwable t) {
			// Because Throwable is caught, no error from the manager, the validator or URL parsing
			// reaches the preference change notifier.
			logger.logp(Level.SEVERE, CLASS_NAME, "updateAccountsByPolicy", Messages.Error_updating_home_portal_account, t);
		}	
	}
			
	
    
    /**
     * Read the Home Portal Account policy.
     */
    private void readHomePortalAccountPolicy() {
    	PreferenceUtility preferenceUtility =  AccountsPlugin.getPreferenceUtility();
    	// The empty-string defaults make the fields non-null whenever getPreferenceString returns
    	// its default for absent keys.
    	this.authType = preferenceUtility.getPreferenceString(HOME_PORTAL_AUTH_TYPE, "");
    	this.server = preferenceUtility.getPreferenceString(HOME_PORTAL_SERVER, "");
        this.authUrl = preferenceUtility.getPreferenceString(HOME_PORTAL_AUTH_URL, "");
    }
    
    
    /**
     * Check if the Home Portal account should be updated based on the policy value.
     * @param account the Home Portal account
     * @return true if the Home Portal account should be updated
     */
    private boolean shouldUpdateAccount(final Account account) {
	
		boolean updateAccount = false;
		
		// With no stored account, an update is needed only if at least one policy value is
		// non-empty.
		if (account == null) {
			updateAccount = ((this.authType != null && this.authType.length() > 0) ||
					(this.authUrl != null && this.authUrl.length() > 0) ||
					(this.server != null && this.server.length() > 0)); 
		} else if (this.authType != null && !this.authType.equals(account.getAuthType())) {				
			updateAccount = true;
		} else if (this.authUrl != null && !this.authUrl.equals(account.getProperty("authserver"))) {
			updateAccount = true;				
		} else if (this.server != null && !this.server.equals(account.getProperty("server"))) {
			updateAccount = true;				
		}
		
		return updateAccount;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener#preferenceChange(org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent)
	 */
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		// A change to any one of these keys rereads all three preferences, and any other key is
		// ignored.
		if(event.getKey().equals(HOME_PORTAL_SERVER) ||
			  event.getKey().equals(HOME_PORTAL_AUTH_URL) ||
			  event.getKey().equals(HOME_PORTAL_AUTH_TYPE)){
			updateAccountsByPolicy();
		}
	}
}
