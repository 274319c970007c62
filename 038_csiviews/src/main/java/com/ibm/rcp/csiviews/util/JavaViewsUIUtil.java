/*
 * Holds string keys for color and font registry entries, plus one column index; the class has no
 * methods.
 */
package com.ibm.rcp.csiviews.util;

public class JavaViewsUIUtil {

	/**
	 * The color registry keys.
	 */
	public static final String COLOR_NAV_USERNAME_BACKROUND_BEG = "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_BK_BEG";
	/**
	 * Paired with the key above; the two values differ only in their last suffix.
	 */
	public static final String COLOR_NAV_USERNAME_BACKROUND_END = "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_BK_END";
	public static final String COLOR_NAV_USERNAME_FOREGROUND = "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE";
	public static final String COLOR_NAV_USERNAME_FOREGROUND_ONEUI = "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE_ONEUI";
	
	/**
	 * The font registry keys.
	 */
	public static final String FONT_NAV_USERNAME = "com.ibm.rcp.csiviews.util.NAV_UNAME_FONT";
	public static final String FONT_NAV_DEFAULT_VIEWER = "com.ibm.rcp.csiviews.util.NAV_DEF_VIEWER_FONT";
	public static final String FONT_SUBVIEW_BACKGROUND = "com.ibm.rcp.csiviews.util.SUBVIEW_BG_COLOR";
	
	/**
	 * A plain column index, not a registry key.
	 */
	public static final int    THREAD_COLUMN_INDEX = 1;

	public static final String FONT_BOLD_VIEWER = "com.ibm.rcp.csiviews.util.NAV_BOLD_VIEWER_FONT";

	public static final String FONT_DELEGATED_ENTRIES = "com.ibm.rcp.csiviews.util.DELEGATED_ENTRIES";

	/**
	 * Both tooltip keys share the tooltip path segment that sets them apart from the navigator
	 * keys.
	 */
	public static final String COLOR_WARNING  = "com.ibm.rcp.csiviews.util.tooltip.COLOR_WARNING";
	public static final String COLOR_ERROR  = "com.ibm.rcp.csiviews.util.tooltip.COLOR_ERROR";

}
