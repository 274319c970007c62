/*
 * Holds the provisioning UI's localized strings. The static initializer has NLS fill each public
 * static String field from the bundle entry whose key matches the field name.
 */
package com.ibm.rcp.provisioning.ui.internal;

import org.eclipse.osgi.util.NLS;

public class ProvisioningUIMessages extends NLS {
	/**
	 * Base name of the messages properties files in this package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.provisioning.ui.internal.messages"; //$NON-NLS-1$
	
	public static String ProvisioningJobChangeAdapter_restartDialogMessage;
	public static String ProvisioningJobChangeAdapter_restartNowDialogMessage;
	public static String ProvisioningJobChangeAdapter_restartNow;
	public static String ProvisioningJobChangeAdapter_shutdownDialogMessage;
	public static String ProvisioningJobChangeAdapter_shutdownNow;
	public static String ProvisioningJobChangeAdapter_wait_x_minutes;
	public static String ProvisioningAlert_ClickHere;
	public static String ProvisioningAlert_NeedRestart;
	public static String ProvisioningAlert_restartNow;
	public static String ProvisioningAlert_NoUpdates;
	/**
	 * PreferenceManager binds this with the value, the preference root and the key, in that order.
	 */
	public static String prefs_save_error;
	public static String prefs_clean_error;
	public static String prefs_remove_error;
		
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ProvisioningUIMessages.class);
	}

}
