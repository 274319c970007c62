/*
 * Decides whether SPNEGO is enabled on Windows from two sources and keeps a Kerberos registry key
 * in step with them. One source is a boolean preference; the other is whether any account has
 * authtype OS-CRED or TAM-SPNEGO. The constructor reads the preference and registers for
 * preference changes. It registers for account changes at once if already logged in, or otherwise
 * waits for a successful login. Every change ends in updateRegistry. All state lives in static
 * fields, so the single instance and the static helpers share it.
 */
package com.ibm.rcp.net.http.internal.spnego;

import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.net.http.HttpPlugin;
import com.ibm.rcp.net.http.internal.protocol.Messages;
import com.ibm.rcp.net.http.os.KerberosInfo;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class SpnegoEnablementManager implements IEclipsePreferences.IPreferenceChangeListener, AccountChangeListener, ILoginContextEventListener {

	private final static String CLASSNAME = SpnegoEnablementManager.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.security.spnego");

	private static SpnegoEnablementManager instance = null;

	private static boolean spnegoPreferenceEnabled = false;
	private static boolean spnegoAccountsExists = false;
	private static boolean registryKeySet = false;
	private static String OS = System.getProperty("os.name");
	private static boolean isWindows = OS.toLowerCase().contains("win");
	private final static String SPNEGO_PREF = "enable.spnego";
	private static final String HTTP_ID = "com.ibm.rcp.net.http";
	private static final String OS_CRED = "OS-CRED";
	private static final String TAM_SPNEGO = "TAM-SPNEGO";

	/**
	 * The first call runs the constructor, so listening starts only once something asks for the
	 * instance.
	 */
	public static SpnegoEnablementManager getInstance() {
		if (instance == null) {
			instance = new SpnegoEnablementManager();
		}
		return instance;
	}

	private SpnegoEnablementManager() {
		_logger.entering(CLASSNAME, "SpnegoEnablementManager");
		initializePreference();

		// Listeners are registered only on Windows; elsewhere just the preference is read and
		// isSpnegoEnabled returns false.
		if (System.getProperty("os.name").toLowerCase().contains("win")) {
			//listen to preference change
			IEclipsePreferences preferences = (IEclipsePreferences) HttpPlugin.getPreferenceUtility().getInstancePreferences();
			preferences.addPreferenceChangeListener(this);

			//check if spnego accounts exists
			if (SecurePlatform.isLoggedIn()) {
				if (AccountsManagerFactory.getAccountsManager() != null) {
					AccountsManagerFactory.getAccountsManager().addAccountChangeListener(this, null);
					checkAccounts();
				}
			} else {
				SecurePlatform.getLoginContext().addListener(this);
			}

		}
		_logger.exiting(CLASSNAME, "SpnegoEnablementManager");
	}

	public boolean isSpnegoEnabled() {
		boolean result = false;

		if (isWindows) {
			// Either source is enough: the preference may be false, but one TAM-SPNEGO account
			// still gives true.
			boolean enabled = spnegoAccountsExists || spnegoPreferenceEnabled;
			if (_logger.isLoggable(Level.INFO)) {
				_logger.logp(Level.INFO, CLASSNAME, "isSpnegoEnabled", Messages.SPNEGO_ENABLED, enabled );
			}
			return enabled;
		}
		return result;
	}

	@Override
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		boolean enabled = Platform.getPreferencesService().getBoolean(HTTP_ID, SPNEGO_PREF, false, null);
		// Comparing with the cached value skips registry work when some other key in the
		// preference node changed, since the event itself is not inspected.
		if (enabled != spnegoPreferenceEnabled) {
			spnegoPreferenceEnabled = enabled;
			updateRegistry();
		}
	}

	@Override
	public void accountChanged(AccountEvent event) {
		checkAccounts();
	}

	@Override
	public void handleLogin(LoginContextEvent event) {
		// Failed logins are ignored; account listening and the first account check start only on
		// success.
		if (event.getType() == LoginContextEvent.SUCCESS && AccountsManagerFactory.getAccountsManager() != null) {
			AccountsManagerFactory.getAccountsManager().addAccountChangeListener(this, null);
			checkAccounts();
		}

	}

	/**
	 * Logout leaves both flags and the registry key as they are.
	 */
	@Override
	public void handleLogout(LoginContextEvent event) {
	}


	private static void updateRegistry() {
		_logger.entering(CLASSNAME, "updateRegistry");
		if (!isWindows) {
			return;
		}
		KerberosInfo info = new KerberosInfo();
		// registryKeySet stops repeated writes, for example when the preference is turned on while
		// a matching account already exists.
		if ((spnegoAccountsExists || spnegoPreferenceEnabled) && !registryKeySet) {
			info.setKerberosKey();
			registryKeySet = true;
		}
		// The key is removed only once both sources are off and it was set by this class.
		if (!spnegoAccountsExists && !spnegoPreferenceEnabled && registryKeySet) {
			info.removeKerberosKey();
			registryKeySet = false;
		}
		_logger.exiting(CLASSNAME, "updateRegistry", registryKeySet);

	}

	private static void initializePreference() {
		_logger.entering(CLASSNAME, "initializePreference");
		spnegoPreferenceEnabled = Platform.getPreferencesService().getBoolean(HTTP_ID, SPNEGO_PREF, false, null);
		_logger.exiting(CLASSNAME, "initializePreference", spnegoPreferenceEnabled);
	}

	private static void checkAccounts() {
		_logger.entering(CLASSNAME, "checkAccounts");
		AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();

		// Without a manager the account flag keeps its previous value, but the registry is still
		// reconciled.
		if (accountsManager != null) {
			List accounts = accountsManager.getAccounts("authtype", OS_CRED);
			List spnegos = accountsManager.getAccounts("authtype", TAM_SPNEGO);
			if (spnegos.size() > 0 || accounts.size() > 0) {
				spnegoAccountsExists = true;
			} else {
				spnegoAccountsExists = false;
			}
		}
		updateRegistry();
		_logger.exiting(CLASSNAME, "checkAccounts", spnegoAccountsExists);
	}
}
