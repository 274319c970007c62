/*
 * Supplies a JAAS login configuration with a single entry. For the name TAM-SPNEGO it returns one
 * REQUIRED entry that loads ExtLoginModuleProxy, with a modulePoint option naming the SPNEGO login
 * module class. A boolean preference in the accounts scope is read once when the class loads. When
 * that preference is true, every name yields null, so JAAS finds no entry here.
 */
package com.ibm.rcp.internal.security.auth;

import java.util.Hashtable;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class SPNEGOConfigure extends Configuration {

	//Defines the AuthType which we look for
	private static final String SPNEGO_AUTH_TYPE = "TAM-SPNEGO";

	private static final String MODULE_POINT = "modulePoint";
	private static final String EXT_LOGIN_MODULE = "com.ibm.rcp.security.auth.ExtLoginModuleProxy";
	private static final String SPNEGO_LOGIN_MODULE = "com.ibm.rcp.accounts.SPNEGOLoginModule";
	private static boolean useNewTamSpnegoImpl = false;

	/**
	 * This key is read with a default of false, so an unset preference keeps the TAM-SPNEGO entry
	 * available.
	 */
	private static final String TAM_SPNEGO_PREF = "replace.tam.spnego";
	private static final String ACCOUNTS_ID = "com.ibm.rcp.accounts";

	public SPNEGOConfigure() {
	}

	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		AppConfigurationEntry[] appConfEntry = null;

		// Any name other than TAM-SPNEGO, or the preference being set, leaves the result null.
		if (!useNewTamSpnegoImpl) {
			if (SPNEGO_AUTH_TYPE.equals(name)) {
				appConfEntry = new AppConfigurationEntry[1];
				appConfEntry[0] = getSPNEGOLoginEntry();
			}
		}
		return appConfEntry;
	}

	/**
	 * The preference is not reread here, so a changed value only applies after the class is loaded
	 * again.
	 */
	public void refresh() {
	}

	//Creates a new AppConfigurationEntry for the SPNEGOLoginModule
	private AppConfigurationEntry getSPNEGOLoginEntry()
	{
		Hashtable extLoginOptions = new Hashtable(1);
		// The entry names only the proxy class; the delegate module class travels in this single
		// option under the modulePoint key.
		extLoginOptions.put(MODULE_POINT, SPNEGO_LOGIN_MODULE);
		return (new AppConfigurationEntry(EXT_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, extLoginOptions));
	}

	static {
		useNewTamSpnegoImpl = initializePreference();
	}

	private static boolean initializePreference() {
		IPreferencesService service = Platform.getPreferencesService();
		return service.getBoolean(ACCOUNTS_ID, TAM_SPNEGO_PREF, false, null);
	}
}
