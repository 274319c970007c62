/*
 * Holds the OneUI theme's default colors as strings of three comma-separated decimal components
 * with no spaces, each between 0 and 255 here, such as "85,85,85"; the PreferenceConstants
 * ...ColorDef methods return these when the current theme prefix passes the OneUI check, and their
 * own built-in values otherwise.
 */
package com.ibm.rcp.ui.internal.preferences;

public class OneUIThemeDefaultColors {
	public static final String P_NAV_BACKGROUND_COLOR_DEF = "85,85,85";
	public static final String P_NAV_TEXT_COLOR_DEF = "214,214,214";
	public static final String P_NAV_SELECTION_COLOR_DEF = "37,153,198";
	public static final String P_NAV_FOCUS_COLOR_DEF = "29,66,91";
	public static final String P_NAV_SEPARATOR_COLOR_DEF = "67,67,67";
	public static final String P_NAV_TITLEBAR_COLOR_DEF = "34,34,34";
	
	/**
	 * P_SB_ values are the shortcut bar defaults, returned by
	 * PreferenceConstants.getSb...ColorDef, which pair with the getShortcutBar... key getters.
	 */
	public static final String P_SB_BACKGROUND_COLOR_DEF = "0,0,0";
	public static final String P_SB_TEXT_COLOR_DEF = "255,255,255";
	public static final String P_SB_SELECTION_COLOR_DEF = "87,87,87";
	public static final String P_SB_SEPARATOR_COLOR_DEF = "0,117,163";
	
	/**
	 * P_STB_ values are the status bar defaults, matched to the getStatusBar... keys.
	 */
	public static final String P_STB_BACKGROUND_COLOR_DEF = "68,68,68";
	public static final String P_STB_TEXT_COLOR_DEF = "210,210,210";
	public static final String P_STB_SELECTION_COLOR_DEF = "238,238,238";
	
	public static final String P_AB_BACKGROUND_COLOR_DEF = "248,248,248";
	public static final String P_AB_TEXT_COLOR_DEF = "45,45,45";
	public static final String P_AB_SELECTION_COLOR_DEF = "255,255,255";
	public static final String P_AB_BORDER_COLOR_DEF = "200,200,200";
	
	public static final String P_TAB_BACKGROUND_COLOR_DEF = "214,214,214";
	public static final String P_TAB_TEXT_COLOR_DEF = "68,68,68";
	public static final String P_TAB_SELECTION_COLOR_DEF = "255,255,255";
	public static final String P_TAB_FOCUS_COLOR_DEF = "247,247,247";
	public static final String P_TAB_BORDER_COLOR_DEF = "177,177,177";
	
	public static final String P_SS_DATEPICKER_BACKGROUND_COLOR_DEF = "247,247,247";
	public static final String P_SS_DATEPICKER_TEXT_COLOR_DEF = "34,34,34";
	public static final String P_SS_DATEPICKER_SELECTION_COLOR_DEF = "223,240,248";
	public static final String P_SS_TITLEBAR_COLOR_DEF = "226,226,226";
	
	public static final String P_CAL_DATEPICKER_BACKGROUND_COLOR_DEF = "85,85,85";
	public static final String P_CAL_DATEPICKER_TEXT_COLOR_DEF = "255,255,255";
	public static final String P_CAL_DATEPICKER_SELECTION_COLOR_DEF = "3,120,165";
	
	/**
	 * Returned by getTextColorDef, whose non-OneUI branch gives the same "0,0,0", so that result
	 * does not depend on the prefix.
	 */
	public static final String P_TEXT_COLOR_DEF = "0,0,0";
	
	public static final String P_CUSTOM_THEME_COLOR_DEF = "99,101,99";
	
}
