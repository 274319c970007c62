package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.adapter.AccountsAdapterUtil;
import com.ibm.rcp.accounts.internal.auth.module.Utils;
import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.internal.util.BASE64Encoder;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.AbstractLoginService;
import com.ibm.rcp.security.auth.service.ILoginContextServiceAware;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.osgi.util.NLS;

/**
 * <p>
 * 
 * Login context service for accounts. This service extends AbstractLoginService to log in with the
 * account's login configuration and to provide the authenticated subject, and it manages the
 * account's saved password.
 * 
 * 
 */
public class AccountsLoginContextServiceImpl extends AbstractLoginService implements
		AccountsLoginContextService {
	private static final String CLASSNAME = AccountsLoginContextServiceImpl.class.getName();
	private static final Logger logger = AccountsPlugin.getLogger();
	private AuthProperties account;
	private AuthProperties slaveAccount = null;
	private LoginContext context = null;
	private static HashMap accountsLoginContexts = new HashMap();
	private boolean isValidated;
	protected static final String TMP_REQUESTED_URL = "tmp_requested_url";
	private static TokenAccessChecker tokenAccessChecker = new TokenAccessChecker();
	private static boolean tokenCheckerPerformance = false;
	private static final String TOKEN_CHECKER_PERFORMANCE_TEST_PROP = "com.ibm.rcp.accounts.tokenCheckerPerformance";

	/**
	 * Build the initial subject, or take it from the existing login context
	 */
	private Subject getInitialSubject() throws LoginException {
		Subject subject = null;
		PBEKeyCredential credential = null;
		refreshAccount();
		if (context == null) {
			//
			// Create a new initial subject with the minimum credentials
			//
			subject = new Subject();
			String key = account.getProperty("credentialid");
			if (key != null) {
				credential = new PBEKeyCredential(key);
				subject.getPrivateCredentials().add(credential);
			}

			// Add account as a public credential
			subject.getPublicCredentials().add(account);
			// If needed, add the slave account as well
			boolean isSlaveAccountSupported ="true".equalsIgnoreCase(account.getProperty("iscloudaccount")) ||  "SAML-IdP".equalsIgnoreCase(account.getProperty("authtype"));
			if (isSlaveAccountSupported && slaveAccount != null) {
				// The slave account is wrapped in an array so that
				// getPublicCredentials(AuthProperties.class) still returns only the primary
				// account; the array is found by AuthProperties[].class instead.
				subject.getPublicCredentials().add(new AuthProperties[] { slaveAccount });
			}

			// A freshly built subject is unvalidated, so shouldLogin() returns true until
			// validation.
			isValidated = false;

		} else {
			//
			// Get the subject from the existing login context

			subject = getLoginContext().getSubject();
		}
		return subject;
	}

	/**
	 * Get the user interface callback handler
	 * 
	 * @return The platform UI callback handler
	 */
	protected CallbackHandler getUiCallbackHandler() {
		// The handler is chosen by the account's auth type and may be null. A handler that
		// implements ILoginContextServiceAware is given this service.
		CallbackHandler handler = SecurePlatform.getCallbackHandlerService().createByConfigurationName(
				account.getAuthType());
		if (handler instanceof ILoginContextServiceAware) {
			((ILoginContextServiceAware) handler).setLoginContextService(this);
		}
		return handler;
	}

	/**
	 * Login is needed while the subject has not been validated
	 * 
	 * @return true unless the subject is validated
	 */
	protected boolean shouldLogin() {
		return !isValidated;
	}

	/**
	 * Reset to true by login() before each super.login(), so shouldAbort() allows exactly one pass
	 * per login call.
	 */
	boolean firstPass = true;

	/**
	 * Do not abort on the first pass of a login; abort on any later pass
	 */
	protected boolean shouldAbort() {
		if (firstPass) {
			firstPass = false;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Remove a login context from the cache
	 * 
	 * @param account
	 *            a user account
	 */
	protected static synchronized void deleteLoginContext(Account account) {
		// The next getAccountsLoginContextService call for this UID creates a new instance.
		AccountsLoginContextServiceImpl.accountsLoginContexts.remove(account.getUID());
	}

	/**
	 * Private constructor for a simple login context
	 * 
	 * @param account
	 *            the user account
	 */
	private AccountsLoginContextServiceImpl(AuthProperties account) {
		setConfigurationName(account.getAuthType());
		this.account = account;
		// This static flag is re-read from the system property each time an instance is
		// constructed and applies to all instances.
		tokenCheckerPerformance = Boolean.getBoolean(TOKEN_CHECKER_PERFORMANCE_TEST_PROP);
	}

	/**
	 * Private constructor for login contexts that require a slave account
	 * 
	 * @param account
	 *            the user account
	 * @param slaveAccount
	 *            the slave account
	 */
	private AccountsLoginContextServiceImpl(AuthProperties account, AuthProperties slaveAccount) {
		this(account);
		this.slaveAccount = slaveAccount;
	}

	/**
	 * Look up the Account login context cached for the account's UID, creating one if it doesn't
	 * yet exist.
	 * 
	 * @param account
	 *            the account
	 * @return the corresponding Account login context
	 */
	public static synchronized AccountsLoginContextServiceImpl getAccountsLoginContextService(AuthProperties account) {
		// The cache is keyed by UID; an existing instance is returned unchanged, without taking
		// the passed account.
		AccountsLoginContextServiceImpl context = (AccountsLoginContextServiceImpl) AccountsLoginContextServiceImpl.accountsLoginContexts
				.get(account.getUID());
		if (context == null) {
			context = new AccountsLoginContextServiceImpl(account);
			AccountsLoginContextServiceImpl.accountsLoginContexts.put(account.getUID(), context);
		}
		return context;
	}

	/**
	 * Look up the Account login context cached for the account's UID, creating one if it doesn't
	 * yet exist, and set the slave account to be included with the login context's subject.
	 * 
	 * @param account
	 *            the account
	 * @param slaveAccount
	 *            the slave account
	 * @return the corresponding Account login context
	 */
	public static synchronized AccountsLoginContextServiceImpl getAccountsLoginContextService(AuthProperties account,
			AuthProperties slaveAccount) {
		AccountsLoginContextServiceImpl context = (AccountsLoginContextServiceImpl) AccountsLoginContextServiceImpl.accountsLoginContexts
				.get(account.getUID());
		if (context == null) {
			context = new AccountsLoginContextServiceImpl(account, slaveAccount);
			AccountsLoginContextServiceImpl.accountsLoginContexts.put(account.getUID(), context);
		} else {
			// A cached instance picks up the new slave account; getLoginContext() puts it into the
			// subject.
			context.slaveAccount = slaveAccount;
		}
		return context;
	}

	/**
	 * Set the account properties
	 * 
	 * @param account
	 *            the account
	 */
	public void setAuthProperties(AuthProperties account) {
		setConfigurationName(account.getAuthType());
		this.account = account;
	}

	/**
	 * Login as specified by the account properties.
	 * 
	 * @throws LoginException
	 */
	@Override
	public void login() throws LoginException {
		logger.entering(CLASSNAME, "login");
		refreshAccount();
		// Login is refused on the thread named "main"; callers must log in from another thread.
		if (Thread.currentThread().getName().equals("main"))
			throw new LoginException(Messages.Main_Thread_Login);
		checkTokenAccessPermission();
		// Holding the instance lock keeps the firstPass reset and the login pass together when two
		// threads log in through the same cached instance.
		synchronized (this) {
			firstPass = true;
			super.login();
		}
		logger.exiting(CLASSNAME, "login");
	}

	/**
	 * Get the login configuration name, which is the account's authentication type
	 * 
	 * @return The account's authentication type
	 */
	public String getConfigurationName() {
		return account.getAuthType();
	}

	/**
	 * Get the platform security provider ID
	 * 
	 * @return bundle id of the security provider
	 */
	public String getProviderId() {
		return "com.ibm.rcp.accounts";//$NON-NLS-1$
	}

	/**
	 * Get the login context, optionally including the slave account
	 * 
	 * @return a login context
	 * @throws LoginException
	 */
	@Override
	public LoginContext getLoginContext() throws LoginException {
		logger.entering(CLASSNAME, "getLoginContext");
		if (context != null) {
			// Only the first AuthProperties credential is compared; a different auth type means
			// the account changed and the context is rebuilt.
			Set set = context.getSubject().getPublicCredentials(AuthProperties.class);
			Object[] authPropArray = set.toArray();
			if (authPropArray.length > 0) {
				// Compare authTypes (configuration names)
				if (!this.getConfigurationName().equals(((AuthProperties) authPropArray[0]).getAuthType())) {
					// Account changed, so reset the context
					context = null;
				}
			}
		}

		if (context == null) {
			try {
				final CallbackHandler handler = getUiCallbackHandler();
				if (handler == null) {
					context = new LoginContext(getConfigurationName(), getInitialSubject());
				} else {
					context = new LoginContext(getConfigurationName(), getInitialSubject(), handler);
				}
			} catch (Exception e) {
				// Any failure while building the context is reported as a LoginException carrying
				// only the original message.
				throw new LoginException(Messages.Error_LoginContext + e.getMessage());
			}
		}

		// make sure the AuthProperties instance added to the login context's subject is not stale.
		Object acc = context.getSubject().getPublicCredentials(AuthProperties.class).toArray()[0];
		// The first AuthProperties credential is replaced whenever it differs from the current
		// account, because refreshAccount() may have swapped the account object since the context
		// was built.
		if (!acc.equals(this.account)) {
			Subject subject = context.getSubject();
			if (subject != null) {
				Set tmp = subject.getPublicCredentials(AuthProperties.class);

				if (tmp != null && tmp.size() > 0) {

					subject.getPublicCredentials().remove(tmp.toArray()[0]);

				}
				subject.getPublicCredentials().add(this.account);
			}
		}

		// This is re-evaluated with the account as it is now, which may differ from when the
		// subject was built.
		boolean isSlaveAccountSupported ="true".equalsIgnoreCase(account.getProperty("iscloudaccount")) ||  "SAML-IdP".equalsIgnoreCase(account.getProperty("authtype"));

		if (isSlaveAccountSupported) {
			if (this.slaveAccount == null) {
				logger.logp(Level.INFO, CLASSNAME, "getLoginContext", //$NON-NLS-1$
						NLS.bind(Messages.Slave_Missing, this.account.getName()));
			} else {
				// Keep the slave account in the subject as a single-element array,
				// replacing a different one that is already there.
				Subject subject = context.getSubject();
				synchronized (this) {
					Set tmp = subject.getPublicCredentials(AuthProperties[].class);
					// A single one-element array holding a different slave account is replaced. In
					// every other case, including no array yet, a new array is added.
					if (tmp != null && 1 == tmp.size()) {
						AuthProperties[] temp = (AuthProperties[]) tmp.toArray()[0];
						if (temp.length == 1 && temp[0] != null && !temp[0].equals(this.slaveAccount)) {
							subject.getPublicCredentials().remove(temp);
							subject.getPublicCredentials().add(new AuthProperties[] { this.slaveAccount });
						}
					} else {
						subject.getPublicCredentials().add(new AuthProperties[] { this.slaveAccount });
					}
				}
			}
		}

		logger.exiting(CLASSNAME, "getLoginContext", context);
		return context;
	}

	/**
	 * Get the account password as a string
	 * 
	 * @return the password, or null if the password was not previously saved
	 * @see #getAccountPassword()
	 */
	@Override
	public String getPassword() {
		final char[] passwordChar = getAccountPassword();
		// The returned String cannot be zeroed, unlike the char[] form.
		return passwordChar == null ? null : new String(passwordChar);
	}

	/**
	 * Get the account password as a character array
	 * 
	 * @return the password, or null if the password was not previously saved
	 */
	@Override
	public char[] getAccountPassword() {
		char[] passwordChar = null;
		try {
			String pwdId = account.getProperty("credentialid");

			if (pwdId != null) {
				PBEKeySpec spec = SecurePlatform.getPBEKeySpec();
				SecretKey key = (SecretKey) SecurePlatform.getKeyStore().getKey(pwdId, spec.getPassword());
				if (key != null) {
					// Keys of the algorithm used by setAccountPassword are decoded, and those of the
					// login's "Remember my password" (PBEKeyWriterModule) and of a key store password
					// change (SSOUtils); any other key leaves the result null.
					if (key.getAlgorithm().equals("PBEWithHmacSHA256AndAES_128") || key.getAlgorithm().equals("PBEWithMD5AndDES")) {
						SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWithHmacSHA256AndAES_128");
						PBEKeySpec pbeKeySpec = (PBEKeySpec) secretKeyFactory.getKeySpec(key, PBEKeySpec.class);
						passwordChar = pbeKeySpec.getPassword();
					}
				}
			}
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "getAccountPassword", //$NON-NLS-1$
					NLS.bind(Messages.Password_Get_Failure, account.getName()), e);
		}

		if (passwordChar != null) {
			// An empty stored password is returned as-is without Base64 decoding.
			if (passwordChar.length == 0) {
				// no password was set
				return passwordChar;
			} else {
				// now create the password from the saved text
				byte[] encodedBytes = Utils.toByteArray(passwordChar);
				byte[] decodedBytes = BASE64Decoder.decode(encodedBytes);
				char[] decodedPasswordChar = Utils.toCharArray(decodedBytes);

				// clear the memory of the placeholders
				Utils.zeroMemory(passwordChar);
				Utils.zeroMemory(encodedBytes);
				Utils.zeroMemory(decodedBytes);

				passwordChar = decodedPasswordChar;

				return passwordChar;
			}
		}
		return null;
	}

	/**
	 * Set the account password
	 * 
	 * @param password
	 *            the new password
	 * @return true if the password was set successfully; otherwise false
	 * 
	 * @see #setAccountPassword(char[])
	 */
	@Override
	public boolean setPassword(String password) {
		return setAccountPassword(password == null ? null : password.toCharArray());
	}

	/**
	 * Set the account password
	 * 
	 * @param password
	 *            the new password
	 * @return true if the password was set successfully; otherwise false
	 */
	@Override
	public boolean setAccountPassword(char[] password) {
		logger.entering(CLASSNAME, "setAccountPassword");
		if (password == null) {
			logger.exiting(CLASSNAME, "setAccountPassword", "false - password is null");
			return false;
		}

		String authType = account.getAuthType();
		// OS-CRED accounts never store a password.
		if (authType != null && authType.equals("OS-CRED")) {
			// No password to save if using the OS-CRED auth type (OS account)
			logger.logp(Level.INFO, CLASSNAME, "setAccountPassword", Messages.PasswordNotSaved, "OS-CRED");
			logger.exiting(CLASSNAME, "setAccountPassword", "false");
			return false;
		}
		boolean returnValue = false;

		try {
			String pwdId = account.getProperty("credentialid");
			if (pwdId != null) {
				byte[] passwordBytes = Utils.toByteArray(password);
				byte[] encodedBytes = BASE64Encoder.encode(passwordBytes);
				char[] decodedBytes = Utils.toCharArray(encodedBytes);
				// PBE secret key factories in the JDK accept only ASCII passwords, so the password
				// is stored as its Base64 text. Base64 turns every 3 bytes into 4 characters, so a
				// 6-byte password is stored as 8 characters. PBEKeySpec keeps its own copy of the
				// array, so zeroing decodedBytes afterwards does not empty the spec.
				PBEKeySpec spec = new PBEKeySpec(decodedBytes);
				// clear the temp memory
				Utils.zeroMemory(passwordBytes);
				Utils.zeroMemory(encodedBytes);
				Utils.zeroMemory(decodedBytes);
				SecretKeyFactory pbeKeyFactory = SecretKeyFactory.getInstance("PBEWithHmacSHA256AndAES_128");
				SecretKey secretKey = pbeKeyFactory.generateSecret(spec);
				// Secret key entries take no certificate chain, hence null.
				SecurePlatform.getKeyStore().setKeyEntry(pwdId, secretKey,
						SecurePlatform.getPBEKeySpec().getPassword(), null);

				// The key store is written to its file only when it is not of type "ServiceProxy".
				if (!SecurePlatform.getKeyStore().getType().equals("ServiceProxy")) {
					// if the keystore is actually the keystore and NOT the proxy, then store to file

					File file = new File(SecurePlatform.getKeyStoreUrl().getFile());
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						SecurePlatform.getKeyStore().store(fos, SecurePlatform.getPBEKeySpec().getPassword());
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Throwable throwable) {
								// ignore
							}
						}
					}
				}

				// Logout failures are ignored so that a saved password still reports success.
				try {
					// unless it's a proxy account, logout after setting the password
					if ((account.getType()).indexOf("PROXY") ==  -1) {
						logout();
					}
				} catch (Exception e) {
					// ignore
				}

				AccountsPlugin.clearJVMCache();

				AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();

				if (accountManager.getAccount(this.account.getUID()) != null)
					accountManager.sendAccountEvents((Account) this.account, 108);
				// True is reached only when the account has a credential id. Without one, false is
				// returned and no error is logged.
				returnValue = true;
			}
		} catch (Exception e) {
			// no password was saved;
			logger.logp(Level.SEVERE, CLASSNAME, "setAccountPassword", NLS.bind(Messages.Password_Set_Failure, //$NON-NLS-1$
					this.account.getName()), e);
		}
		logger.exiting(CLASSNAME, "setAccountPassword", String.valueOf(returnValue));
		return returnValue;
	}

	/**
	 * Remove the saved password
	 */
	@Override
	public void removePassword() {
		logger.entering(CLASSNAME, "removePassword");
		try {

			String pwdId = account.getProperty("credentialid");
			if (pwdId != null) {
				SecurePlatform.getKeyStore().deleteEntry(pwdId);

				File file = new File(SecurePlatform.getKeyStoreUrl().getFile());
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					SecurePlatform.getKeyStore().store(fos, SecurePlatform.getPBEKeySpec().getPassword());
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Throwable throwable) {
							// ignore
						}
					}
				}
			}
			try {
				// unless it's a proxy account, logout
				if ((account.getType()).indexOf("PROXY") == -1) {
					logout();
				}
			} catch (Exception e) {
				// ignore
			}
		} catch (Exception e) {
			logger.logp(Level.FINE,
					CLASSNAME,
					"removePassword",
					new StringBuilder().append("An error occurred removing the password for account ").append(account.getName())
							.toString(), e);
		}
		//
		// Notify listeners that the account has changed
		//
		AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();
		// Listeners are notified even if deleting the entry or writing the file failed.
		if (accountManager.getAccount(this.account.getUID()) != null)
			accountManager.sendAccountEvents((Account) this.account, 108);

		logger.exiting(CLASSNAME, "removePassword");
	}

	/**
	 * Get the subject after checking that token access is permitted.
	 * 
	 * @return a Subject.
	 * @throws LoginException
	 */
	@Override
	public Subject getSubject() throws LoginException {
		logger.entering(CLASSNAME, "getSubject");

		checkTokenAccessPermission();

		logger.exiting(CLASSNAME, "getSubject");
		return super.getSubject();
	}

	/**
	 * Check whether token access is allowed for accounts of the DOMINO-LLSSO-AUTH type or with an
	 * SSO credential id. Static variable tokenCheckerPerformance indicates whether to time the
	 * performance of the check.
	 * 
	 * Throws a LoginException if token access is not allowed.
	 * 
	 * @throws LoginException
	 */
	private void checkTokenAccessPermission() throws LoginException {
		String methodName = "checkTokenAccessPermission";
		logger.entering(CLASSNAME, methodName);
		long start = 0;
		if (tokenCheckerPerformance) {
			// Only log time if performance testing is requested
			start = System.currentTimeMillis();
		}

		/*
		 * Token access is checked only for accounts that use tokens.
		 */
		if (account.getAuthType().equals("DOMINO-LLSSO-AUTH") || (null != account.getProperty("ssocredentialid")) ) {
			boolean isAllowed = false;
			try {
				isAllowed = tokenAccessChecker.isSAMLAccessAllowed();
			} catch (SecurityException e) {
				// Timing is logged before rethrowing, so the performance figure also covers the
				// failing path.
				if (tokenCheckerPerformance) {
					logger.logp(Level.CONFIG, CLASSNAME, methodName, "Performance test of checkTokenAccess. " + //$NON-NLS-1$
							"Processing time in milliseconds: " + String.valueOf(System.currentTimeMillis() - start)); //$NON-NLS-1$
				}
				// The SecurityException becomes the cause, so callers see only LoginException.
				LoginException le = (LoginException) new LoginException().initCause(e);
				logger.logp(Level.SEVERE, CLASSNAME, methodName, e.getMessage(), le);
				logger.throwing(CLASSNAME, methodName, le);
				throw le;
			}
			if (!isAllowed) {
				LoginException le = (LoginException) new LoginException().initCause(new SecurityException(
						Messages.ERROR_VERIFYING_TOKEN_ACCESS));
				logger.logp(Level.SEVERE, CLASSNAME, methodName, Messages.ERROR_VERIFYING_TOKEN_ACCESS, le);
				logger.throwing(CLASSNAME, methodName, le);
				throw le;
			}
		}

		if (tokenCheckerPerformance) {
			logger.logp(Level.CONFIG, CLASSNAME, methodName, "Performance test of checkTokenAccess. " + //$NON-NLS-1$
					"Processing time in milliseconds: " + String.valueOf(System.currentTimeMillis() - start)); //$NON-NLS-1$
		}
		logger.exiting(CLASSNAME, methodName);
	}

	private void refreshAccount() {
		// Registered accounts are replaced by the manager's current copy, so a deleted account
		// keeps the old object.
		if (!AccountsAdapterUtil.isTempAccount((Account) this.account)) {
			Account acc = AccountsManagerFactory.getAccountsManager().getAccount(account.getUID());
			if (acc != null) {
				// The requested URL lives only on the old account object, so it is copied to the
				// refreshed one before the swap.
				String requested_url = account.getProperty(TMP_REQUESTED_URL);
				if (requested_url != null) {
					acc.setProperty(TMP_REQUESTED_URL, requested_url, false);
				}
				account = acc;
			}

		} else // temp accounts case
		{
			String accountUID = account.getUID();
			// Temp account UIDs must contain "_"; the primary UID is the part before the first
			// one, so "abc_1" maps to "abc". Without "_", substring throws.
			String primaryAccountUID = accountUID.substring(0, accountUID.indexOf("_"));
			Account acc = AccountsManagerFactory.getAccountsManager().getAccount(primaryAccountUID);
			if (acc != null) {
				String tmp_server_url = account.getProperty("server");
				// A primary server containing "*" takes the temp account's server and UID. The
				// primary account must have a "server" property or this throws.
				if (tmp_server_url != null && acc.getProperty("server").contains("*")) {
					acc.setProperty("server", tmp_server_url);
					acc.setProperty("uid", accountUID);
				}
				String requested_url = account.getProperty(TMP_REQUESTED_URL);
				if (requested_url != null) {
					acc.setProperty(TMP_REQUESTED_URL, requested_url, false);
				}
				account = acc;
			}

		}
	}
}
