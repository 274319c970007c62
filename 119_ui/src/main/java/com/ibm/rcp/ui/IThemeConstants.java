/*
 * Holds only string constants, grouped by the prefix of their values: most carry
 * "com.ibm.rcp.platform.", three carry "com.ibm.rcp.ui.", and CURRENT_TOUCH_THEME_ID and the
 * THEME_ group carry bare upper-case names. Interface fields are implicitly public static final,
 * and these String values are compile-time constants. Each one is therefore copied into every
 * class that reads it, so a changed value takes effect there only after those classes are
 * recompiled.
 */
package com.ibm.rcp.ui;

public interface IThemeConstants {
	
	/**
	 * The value here is a bare name, while the default beside it is a dotted identifier, so the
	 * two strings never compare equal.
	 */
	public static final String CURRENT_TOUCH_THEME_ID = "CurrentTouchThemeId"; //$NON-NLS-1$
	
	public static final String DEFAULT_TOUCH_THEME_ID = "com.ibm.touchmode.theme"; //$NON-NLS-1$
	
	public static final String PROGRESS_REGION_VISIBLE = "com.ibm.rcp.platform.PROGRESS_REGION_VISIBLE"; //$NON-NLS-1$
	
	public static final String WINDOW_TRIM_VISIBLE = "com.ibm.rcp.platform.WINDOW_TRIM_VISIBLE"; //$NON-NLS-1$
	
	public static final String KIOSK_MODE = "com.ibm.rcp.platform.KIOSK_MODE"; //$NON-NLS-1$
	
	public static final String WINDOW_MENU_VISIBLE = "com.ibm.rcp.platform.WINDOW_MENU_VISIBLE"; //$NON-NLS-1$
	
	public static final String STATUS_LINE_VISIBLE = "com.ibm.rcp.platform.STATUS_LINE_VISIBLE"; //$NON-NLS-1$
	
	public static final String SMART_TABS_VISIBLE = "com.ibm.rcp.platform.SMART_TABS_VISIBLE"; //$NON-NLS-1$

	public static final String BRANDING_BAR_VISIBLE = "com.ibm.rcp.platform.BRANDING_BAR_VISIBLE"; //$NON-NLS-1$
	
	/**
	 * This value differs from UIPreferenceConstants.TOOL_BAR_VISIBLE, which is the bare
	 * "TOOL_BAR_VISIBLE", so the two fields hold distinct strings even though they share a field
	 * name.
	 */
	public static final String TOOL_BAR_VISIBLE = "com.ibm.rcp.platform.TOOL_BAR_VISIBLE"; //$NON-NLS-1$
	
	/**
	 * The value spells SHORTCUTBAR without the underscore that the field name has, so searching
	 * for "SHORTCUT_BAR_VISIBLE" will not find this string.
	 */
	public static final String SHORTCUT_BAR_VISIBLE = "com.ibm.rcp.platform.SHORTCUTBAR_VISIBLE"; //$NON-NLS-1$

	public static final String USE_MONOCHROME_ICON = "com.ibm.rcp.platform.USE_MONOCHROME_ICON"; //$NON-NLS-1$
	
	public static final String TOOL_BAR_ON_TOP = "com.ibm.rcp.platform.TOOL_BAR_ON_TOP"; //$NON-NLS-1$

	public static final String SHORTCUT_BAR_HEIGHT = "com.ibm.rcp.platform.SHORTCUT_BAR_HEIGHT"; //$NON-NLS-1$

	public static final String SHORTCUT_BAR_SEPARATOR_HEIGHT = "com.ibm.rcp.platform.SHORTCUT_BAR_SEPARATOR_HEIGHT"; //$NON-NLS-1$

	public static final String HIGHLIGHT_BAR_HEIGHT = "com.ibm.rcp.platform.HIGHLIGHT_BAR_HEIGHT"; //$NON-NLS-1$

	public static final String PAGE_SWITCHER_FORM_PADDING = "com.ibm.rcp.platform.PAGE_SWITCHER_FORM_PADDING"; //$NON-NLS-1$
	
	public static final String PAGE_SWITCHER_FORM_SASH_SIZE = "com.ibm.rcp.platform.PAGE_SWITCHER_FORM_SASH_SIZE"; //$NON-NLS-1$
	
	/**
	 * Unlike its neighbours, this value uses the "com.ibm.rcp.ui." prefix.
	 */
	public static final String SASH_SIZE = "com.ibm.rcp.ui.SASH_SIZE"; //$NON-NLS-1$

	public static final String APPLICATION_LAUNCHER_VISIBLE = "com.ibm.rcp.platform.APPLICATION_LAUNCHER_VISIBLE"; //$NON-NLS-1$
	
	public static final String APPLICATION_OPTIONS_IMAGE_HIDE = "com.ibm.rcp.platform.APPLICATION_OPTIONS_IMAGE_HIDE"; //$NON-NLS-1$

	public static final String ALLOW_LARGE_ICONS = "com.ibm.rcp.platform.ALLOW_LARGE_ICONS"; //$NON-NLS-1$
	
	public static final String SHOW_LARGE_ICONS = "com.ibm.rcp.platform.SHOW_LARGE_ICONS"; //$NON-NLS-1$
	
	public static final String ALLOW_DOCKED_LAUNCHER = "com.ibm.rcp.platform.ALLOW_DOCKED_LAUNCHER"; //$NON-NLS-1$
	
	public static final String SHOW_DOCKED_LAUNCHER = "com.ibm.rcp.platform.SHOW_DOCKED_LAUNCHER"; //$NON-NLS-1$
	
	/**
	 * In this group each value is the field name with its leading "THEME_" removed, for example
	 * THEME_WORKBENCH_BG_IMAGE holds "WORKBENCH_BG_IMAGE" and THEME_BANNER_HEIGHT holds
	 * "BANNER_HEIGHT".
	 */
	public static final String THEME_WORKBENCH_BG_IMAGE = "WORKBENCH_BG_IMAGE"; //$NON-NLS-1$
	public static final String THEME_WORKBENCH_BG_IMAGE_TILED = "WORKBENCH_BG_IMAGE_TILED"; //$NON-NLS-1$
	public static final String THEME_WORKBENCH_BG_COLOR = "WORKBENCH_BG_COLOR"; //$NON-NLS-1$

	public static final String THEME_BANNER_DEFAULT_TITLE = "BANNER_DEFAULT_TITLE"; //$NON-NLS-1$
	public static final String THEME_BANNER_BG_COLOR = "BANNER_BG_COLOR"; //$NON-NLS-1$
	
	public static final String THEME_BANNER_FG_COLOR = "BANNER_FG_COLOR"; //$NON-NLS-1$
	
	public static final String THEME_BANNER_HEIGHT = "BANNER_HEIGHT"; //$NON-NLS-1$
	
	public static final String THEME_BANNER_TILE_IMAGE = "BANNER_TILE_IMAGE"; //$NON-NLS-1$
	public static final String THEME_BANNER_LEFT_IMAGE = "BANNER_LEFT_IMAGE"; //$NON-NLS-1$
	public static final String THEME_BANNER_RIGHT_IMAGE = "BANNER_RIGHT_IMAGE"; //$NON-NLS-1$
	
	public static final String THEME_BANNER_APP_TITLE_XPOS = "BANNER_APP_TITLE_XPOS"; //$NON-NLS-1$
	public static final String THEME_BANNER_APP_TITLE_YPOS = "BANNER_APP_TITLE_YPOS"; //$NON-NLS-1$
	public static final String THEME_BANNER_APP_TITLE_FONT = "BANNER_APP_TITLE_FONT"; //$NON-NLS-1$

	/**
	 * This and COLOR_SASH_BACKGROUND below share the "com.ibm.rcp.ui." prefix with SASH_SIZE, not
	 * the "com.ibm.rcp.platform." prefix used by the visibility and size constants around them.
	 */
	public static final String COLOR_TAB_ITEM_BACKGROUND_END = "com.ibm.rcp.ui.COLOR_TAB_ITEM_BACKGROUND_END"; //$NON-NLS-1$
	
	public static final String COLOR_SASH_BACKGROUND = "com.ibm.rcp.ui.COLOR_SASH_BACKGROUND";//$NON-NLS-1$
	
	public static final String SHOW_FIND_CONTRIBUTION = "com.ibm.rcp.platform.SHOW_FIND_CONTRIBUTION"; //$NON-NLS-1$
	
	public static final String MINIMUM_TAB_HEIGHT = "com.ibm.rcp.platform.MINIMUM_TAB_HEIGHT"; //$NON-NLS-1$
}
