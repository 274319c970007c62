package com.ibm.rcp.applauncher.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public interface ApplauncherPreferenceConstants {
	/**
	 * Preference key for the radio group below; its stored value is the string "true" or "false".
	 */
	public static final String USE_EMBEDDED_BROWSER = "USE_EMBEDDED_BROWSER";
}
