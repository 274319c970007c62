/*
 * Holds default theme colours as public string constants, grouped by screen area (navigator,
 * shelf, search banner, auxiliary banner, tabs, search-service and calendar date pickers). Each
 * value is three comma-separated integers, each from 0 to 255. Several areas share the same
 * strings, for example "0,102,179".
 */
package com.ibm.rcp.ui.internal.preferences;

/**
 * Default theme colors.
 */
public class V11ThemeDefaultColors {

	//
	// nav
	//
	public static final String P_NAV_BACKGROUND_COLOR_DEF = "239,239,239";

	/**
	 * Every component is 0, the lowest end of the range; the text and date-picker text constants
	 * all share this value.
	 */
	public static final String P_NAV_TEXT_COLOR_DEF = "0,0,0";

	public static final String P_NAV_SELECTION_COLOR_DEF = "170,170,170";

	public static final String P_NAV_FOCUS_COLOR_DEF = "170,170,170";

	public static final String P_NAV_SEPARATOR_COLOR_DEF = "239,239,239";

	public static final String P_NAV_TITLEBAR_COLOR_DEF = "239,239,239";
	
	//
	// shelf
	//
	public static final String P_SB_BACKGROUND_COLOR_DEF = "0,102,179";

	/**
	 * Every component is 255, the top of the range, the opposite of the navigator's "0,0,0" text.
	 */
	public static final String P_SB_TEXT_COLOR_DEF = "255,255,255";

	public static final String P_SB_SELECTION_COLOR_DEF = "0,81,143";

	public static final String P_SB_SEPARATOR_COLOR_DEF = "0,102,179";

	
	//
	// search top banner
	//
	public static final String P_STB_BACKGROUND_COLOR_DEF = "255,255,255";

	public static final String P_STB_TEXT_COLOR_DEF = "0,0,0";

	public static final String P_STB_SELECTION_COLOR_DEF = "198,198,198";

	// 
	// auxiliary banner (IBM Search, Advanced Search, Cancel...)
	//
	public static final String P_AB_BACKGROUND_COLOR_DEF = "239,239,239";
	
	public static final String P_AB_TEXT_COLOR_DEF = "0,0,0";

	public static final String P_AB_SELECTION_COLOR_DEF = "255,255,255";

	/**
	 * Differs from the auxiliary banner background "239,239,239" by only 2 to 5 per component.
	 */
	public static final String P_AB_BORDER_COLOR_DEF = "241,242,244";

	//
	// tab colors
	//
	public static final String P_TAB_BACKGROUND_COLOR_DEF = "0,102,179";
	
	public static final String P_TAB_TEXT_COLOR_DEF = "255,255,255";

	/**
	 * The same string as P_SB_SELECTION_COLOR_DEF, so shelf and tab selection use the same colour
	 * by default.
	 */
	public static final String P_TAB_SELECTION_COLOR_DEF = "0,81,143";

	public static final String P_TAB_FOCUS_COLOR_DEF = "0,102,179";

	public static final String P_TAB_BORDER_COLOR_DEF = "85,154,195";

	//
	// Search service tab colors
	//
	public static final String P_SS_DATEPICKER_BACKGROUND_COLOR_DEF = "239,239,239";
	
	public static final String P_SS_DATEPICKER_TEXT_COLOR_DEF = "0,0,0";

	public static final String P_SS_DATEPICKER_SELECTION_COLOR_DEF = "0,102,179";

	// Search Service TitleBar
	public static final String P_SS_TITLEBAR_COLOR_DEF = "239,239,239";
	
	//
	// Calendar datepicker colors
	//
	public static final String P_CAL_DATEPICKER_BACKGROUND_COLOR_DEF = "239,239,239";
	
	public static final String P_CAL_DATEPICKER_TEXT_COLOR_DEF = "0,0,0";

	public static final String P_CAL_DATEPICKER_SELECTION_COLOR_DEF = "0,102,179";

	public static final String P_TEXT_COLOR_DEF = "0,0,0";

	/**
	 * Equal to the shelf and tab background defaults, "0,102,179".
	 */
	public static final String P_CUSTOM_THEME_COLOR_DEF = "0,102,179";
	
}
