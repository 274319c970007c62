package com.ibm.rcp.search.ui.internal.preferences;

/**
 * Constants for the keys used in the search plugin preference store.
 */
public interface SearchPreferenceConstants {

	/**
	 * Page ID for the core search preference page
	 */
	public static final String PAGE_ID = "com.ibm.rcp.search.ui.prefs"; //$NON-NLS-1$

	/**
	 * Window navigation preference.
	 */
	public static final String WINDOW_NAVIGATION_PREFERENCE = "SEARCH_WINDOW_NAVIGATION_PREFERENCE"; //$NON-NLS-1$
	/**
	 * Allowed values for WINDOW_NAVIGATION_PREFERENCE.
	 */
	public static final String WINDOW_NAVIGATION_MODE_DEFAULT = "default"; //$NON-NLS-1$
	public static final String WINDOW_NAVIGATION_MODE_NEW_WINDOW = "window"; //$NON-NLS-1$
	public static final String WINDOW_NAVIGATION_MODE_NEW_TAB = "newTab"; //$NON-NLS-1$

	/**
	 * Results navigation mode.
	 */

	public static final String RESULTS_NAVIGATION_PREFERENCE = "SEARCH_WINDOW_RESULTS_PREFERENCE"; //$NON-NLS-1$
	/**
	 * Allowed values for RESULTS_NAVIGATION_PREFERENCE. "newTab" is the same string as
	 * WINDOW_NAVIGATION_MODE_NEW_TAB, so the two must be compared only against their own
	 * preference key.
	 */
	public static final String RESULTS_NAVIGATION_MODE_NEW_TAB = "newTab"; //$NON-NLS-1$
	public static final String RESULTS_NAVIGATION_MODE_REPLACE_TAB = "replaceTab"; //$NON-NLS-1$

	/**
	 * Search history enable.
	 */
	public static final String HISTORY_ENABLE_PREFERENCE = "SEARCH_HISTORY_ENABLE_PREFERENCE"; //$NON-NLS-1$

	/**
	 * Preference key that records whether the embedded browser is used.
	 */
	public static final String USE_EMBEDDED_BROWSER_PREFERENCE = "USE_EMBEDDED_BROWSER_PREFERENCE"; //$NON-NLS-1$

	/**
	 * Search bar sync preference.
	 */
	public static final String SYNC_SEARCHBAR_PREFERENCE = "SEARCH_BAR_SYNC_PREFERENCE"; //$NON-NLS-1$

	/**
	 * Unlike the keys above, these keys use the plugin id as a namespace prefix.
	 */
	public static final String DEFAULT_WEB_SEARCH_ENGINE = "com.ibm.rcp.search.ui.web.default"; //$NON-NLS-1$
	public static final String DEFAULT_WEB_SEARCH_ITEM = "com.ibm.rcp.search.ui.web.item"; //$NON-NLS-1$
	public static final String DEFAULT_WEB_SEARCH_SET = "com.ibm.rcp.search.ui.web.set"; //$NON-NLS-1$	
	public static final String DEFAULT_WEB_SEARCH_AUTO = "com.ibm.rcp.search.ui.web.auto"; //$NON-NLS-1$
	/**
	 * Preference key that records whether the forced history visibility has already been applied.
	 */
	public static final String IS_FORCE_HISTORY_VISIBILITY_SET = "com.ibm.rcp.search.ui.forcehistoryset"; //$NON-NLS-1$

	
}
