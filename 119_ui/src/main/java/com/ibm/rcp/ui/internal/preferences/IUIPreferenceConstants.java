/*
 * Defines the preference key strings and fixed option values for window navigation, theme choice,
 * status bar history, tab and shelf drag and drop, launcher docking, cool bar rows and shelf
 * controls; as interface fields, all are implicitly public, static and final.
 */
package com.ibm.rcp.ui.internal.preferences;

/**
 * Preference constants for user interface preferences
 * 
 */
public interface IUIPreferenceConstants {

	static final String WINDOW_NAVIGATION_PREFERENCE = "WINDOW_NAVIGATION_PREFERENCE"; //$NON-NLS-1$
	/**
	 * These three strings are the values stored under the WINDOW_NAVIGATION_PREFERENCE key.
	 */
	static final String WINDOW_NAVIGATION_MODE_NEW_WINDOW = "window"; //$NON-NLS-1$
	static final String WINDOW_NAVIGATION_MODE_NEW_TAB = "newTab"; //$NON-NLS-1$
	static final String WINDOW_NAVIGATION_MODE_GROUPED_TAB = "groupedTab"; //$NON-NLS-1$

	
	
	static final String WED_THEME_PREFERENCE = "WED_THEME_PREFERENCE"; //$NON-NLS-1$
	static final String TOUCHMODE_THEME_PREFERENCE = "TOUCHMODE_THEME_PREFERENCE"; //$NON-NLS-1$
	
	static final String WED_NATIVE_THEME_PREFERENCE = "WED_NATIVE_THEME_PREFERENCE"; //$NON-NLS-1$
	/**
	 * The stored key text ends in THEME_PREFERENCE although the constant name ends in
	 * CSS_PREFERENCE; lookups use the value.
	 */
	static final String WED_HIGHCONTRAST_CSS_PREFERENCE = "WED_HIGHCONTRAST_THEME_PREFERENCE"; //$NON-NLS-1$
	
	static final String SHOW_STATUS_BAR_HISTORY = "SHOW_STATUS_BAR_HISTORY";   //$NON-NLS-1$

	static final String ALLOW_TAB_DRAG_AND_DROP = "ALLOW_TAB_DRAG_AND_DROP"; //$NON-NLS-1$
	
	static final String DISABLE_SHELF_DRAG_AND_DROP = "DISABLE_SHELF_DRAG_AND_DROP";
	
	static final String DOCKED_LAUNCHER_PREFERENCE = "DOCKED_LAUNCHER"; //$NON-NLS-1$
	
	/**
	 * Int values for the DOCKED_LAUNCHER key: 0 means not docked, 1 means docked.
	 */
	static final int DOCKED_LAUNCHER_PREFERENCE_NOT_DOCKED = 0;
	static final int DOCKED_LAUNCHER_PREFERENCE_DOCKED = 1;

	static final String COOL_BAR_MINIMUM_NUMBER_OF_ROWS = "COOL_BAR_MINIMUM_NUMBER_OF_ROWS"; //$NON-NLS-1$
	
	public static final String DISABLE_MIN_MAX_IN_STANDALONE = "DISABLE_MIN_MAX_IN_STANDALONE"; //$NON-NLS-1$
	public static final String DISABLE_HIDE_SHELF = "DISABLE_HIDE_SHELF"; //$NON-NLS-1$
	public static final String DISABLE_FLOAT_SHELF = "DISABLE_FLOAT_SHELF"; //$NON-NLS-1$

	public static final String DISABLE_SHELF_MODE_MENU = "DISABLE_SHELF_MODE_MENU"; //$NON-NLS-1$

	/**
	 * Unlike the other keys, this value ends with an underscore.
	 */
	public static final String HIDE_PANEL = "HIDE_PANEL_"; //$NON-NLS-1$
}
