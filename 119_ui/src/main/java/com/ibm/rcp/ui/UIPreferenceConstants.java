package com.ibm.rcp.ui;

/**
 * UIPreferenceConstants defines constants that are used to refer to
 * UI preferences.
 * Clients can change the value and/or get the value.
 * 
 */
public interface UIPreferenceConstants {
    
    /**
     * Constant used to retrieve the window navigation preference.
     * This preference value describes the way Applications will behave with respect to
     * NEW_WINDOW versus NEW_TAB.
     * New windows are stand-alone windows, whereas a new tab is attached to an existing window.
     * @see #WINDOW_NAVIGATION_PREFERENCE
     * @see #NEW_TAB
     * @see #NEW_WINDOW
     */
    public static final String DEFAULT_WINDOW_NAVIGATION_PREFERENCE = "WINDOW_NAVIGATION_PREFERENCE"; //$NON-NLS-1$
    
    /**
     * Constant used to retrieve the window navigation preference.
     * This preference value describes the way Applications will behave with respect to
     * NEW_WINDOW versus NEW_TAB.
     * New windows are stand-alone windows, whereas a new tab is attached to an existing
     * window. GROUPED_TAB behaves like NEW_TAB, but the
     * resulting tab will share its border with the current foreground tab.
     * @see #DEFAULT_WINDOW_NAVIGATION_PREFERENCE
     * @see #NEW_WINDOW
     * @see #NEW_TAB
     * @see #GROUPED_TAB
     */
    public static final String WINDOW_NAVIGATION_PREFERENCE = "CURRENT_WINDOW_NAVIGATION_PREFERENCE"; //$NON-NLS-1$
    
    /**
     * Constant defining the window navigation preference value to use
	 * a new window.
	 * @see #WINDOW_NAVIGATION_PREFERENCE
	 * @see #DEFAULT_WINDOW_NAVIGATION_PREFERENCE
	 * @see #NEW_TAB
     */
	public static final String NEW_WINDOW="NEW_WINDOW";//$NON-NLS-1$
	
    /**
     * Constant defining the window navigation preference value to use
     * a new tab.
     * @see #WINDOW_NAVIGATION_PREFERENCE
     * @see #DEFAULT_WINDOW_NAVIGATION_PREFERENCE
     * @see #NEW_WINDOW
     */
	public static final String NEW_TAB="NEW_TAB";//$NON-NLS-1$
	/**
	 * Constant defining the window navigtion preference
	 * to open links in tabs fused with and immediately after the 
	 * tab that the link was clicked from
	 * @see #WINDOW_NAVIGATION_PREFERENCE
	 * @see #DEFAULT_WINDOW_NAVIGATION_PREFERENCE
	 * @see #NEW_TAB
	 * @see #NEW_WINDOW
	 */
	public static final String GROUPED_TAB="GROUPED_TAB";//$NON-NLS-1$
	
    /**
     * Default value for the window navigation preference constant.
     * @see #DEFAULT_WINDOW_NAVIGATION_PREFERENCE
     */
    public static final String DEFAULT_WINDOW_NAVIGATION_PREFERENCE_VALUE = NEW_TAB;
    
    /**
     * Constant that is used to retrieve the default large icon preference.
     * This preference dictates if large icons are being used when displaying
     * icons in the Application options menu (top (main) toolbar).
     * @see #USE_LARGE_ICONS_PREFERENCE
     */
    public static final String DEFAULT_USE_LARGE_ICONS_PREFERENCE = "DEFAULT_USE_LARGE_ICONS"; //$NON-NLS-1$
    
    /**
     * Constant that is used to retrieve the preference value for using
     * large icons in the menu bar.
     * If this value has not been set, the default value is used.
     * @see #DEFAULT_USE_LARGE_ICONS_PREFERENCE
     */
    public static final String USE_LARGE_ICONS_PREFERENCE = "USE_LARGE_ICONS"; //$NON-NLS-1$
    
    /**
     * Default value of the DEFAULT_USE_LARGE_ICONS_PREFERENCE constant.
     * The default is to use small icons in the top menu bar.
     */
    public static final boolean DEFAULT_USE_LARGE_ICONS_PREFERENCE_VALUE = false;
    
    /**
     * Constant used for the name of the WED theme preference that
     * is stored in the preferences service.
     */
    public static final String WED_THEME_PREFERENCE = "WED_THEME_PREFERENCE"; //$NON-NLS-1$
    
    /**
     * Constant used to retrieve the status bar in the header shows status bar history option preference.
     * This preference value describes if there will be a toggle button displayed next to the status line
     * in the header. This button will show and hide status line history.
     */
    public static final String SHOW_STATUS_BAR_HISTORY = "SHOW_STATUS_BAR_HISTORY"; //$NON-NLS-1$

    /**
     * Constant used to retrieve the allow dragging tabs to create a new window option preference.
     * This preference value describes if tabs within page switcher can be dragged out to create a new window.
     */
    public static final String ALLOW_TAB_DRAG_AND_DROP = "ALLOW_TAB_DRAG_AND_DROP"; //$NON-NLS-1$

    /**
     * Constant used to retrieve the shelf visible preference.
     * This preference value describes if the shelf is on the right side
     * of the application window.
     */
    public static final String SHELF_VISIBLE = "SHELF_VISIBLE"; //$NON-NLS-1$
    /**
     * Constant used to retrieve the shelf mode preference.
     * This preference value describes the mode the shelf is
     * in.
     * @see #SHELF_OPEN
     * @see #SHELF_CLOSED
     * @see #SHELF_THIN
     */
    public static final String SHELF_MODE = "SHELF_MODE"; //$NON-NLS-1$
    /**
     * Constant that identifies the open mode
     * for the shelf.
     * @see #SHELF_MODE
     */
    public static final String SHELF_OPEN = "SHELF_OPEN"; //$NON-NLS-1$
    /**
     * Constant that identifies the thin mode
     * for the shelf.
     * @see #SHELF_MODE
     */
    public static final String SHELF_THIN = "SHELF_THIN"; //$NON-NLS-1$
    /**
     * Constant that identifies the closed mode
     * for the shelf.
     * @see #SHELF_MODE
     */
    public static final String SHELF_CLOSED = "SHELF_CLOSED"; //$NON-NLS-1$
    /**
     * Constant used to retrieve the tool bar visible preference.
     * This preference value describes if the tool bar is on the top side
     * of the application window.
     */
    public static final String TOOL_BAR_VISIBLE = "TOOL_BAR_VISIBLE"; //$NON-NLS-1$

    /**
     * Constant used to retrieve the disable toolbar context items control preference.
     * This preference value describes if the ctool context menu items can be dynamically disabled,
     * or if the previous selection state of the ctool items is in effect.
     * Clients can use the constant value to combine with the preferences
     * service in the eclipse core runtime in order to manage the option through preferences.  
     */
    public static final String DISABLE_TOOLBAR_CONTEXT_ITEMS = "DISABLE_TOOLBAR_CONTEXT_ITEMS"; //$NON-NLS-1$
    /**
     * Constant used to retrieve the allow disable toolbar context items control preference.
     * This preference value describes if the ctool context menu items can be
     * disabled by the user.
     * Clients can use the constant value to combine with the preferences
     * service in the eclipse core runtime in order to manage the option through preferences. 
     */
    public static final String ALLOW_DISABLE_TOOLBAR = "ALLOW_DISABLE_TOOLBAR"; //$NON-NLS-1$

    /**
     * plugin dialog store key to represent if the user has chosen to never see the
     * hide all message anymore
     */
    public static final String LAST_HIDE_ALL = "LAST_HIDE_ALL"; //$NON-NLS-1$

    /**
     * Preference to signal that the open tabs should be restored
     * when the application launches.
     */
    public static final String RESTORE_TABS = "RESTORE_TABS"; //$NON-NLS-1$
    
    /**
     * Default value for restoring open tabs when loading the application.
     */
    public static final boolean DEFAULT_RESTORE_TABS_VALUE = true;
    
    /**
     * Constant used for the name of the restore tabs preference that
     * is stored in the preferences service.
     * This preference indicates the default value for the
     * RESTORE_TABS constant
     */
    public static final String DEFAULT_RESTORE_TABS_PREFERENCE = "DEFAULT_RESTORE_TABS_PREFERENCE"; //$NON-NLS-1$

    /**
     * Constant used to retrieve the shortcut bar visible preference.
     * This preference value describes if the shortcut bar displays view thumbnail buttons.
     */
    public static final String SHOW_THUMBNAILS_BUTTON = "SHOW_THUMBNAILS_BUTTON"; //$NON-NLS-1$

    /**
     * Default value for whether thumbnail buttons appear in the shortcut bar.
     * Retrieve the value through reading the preference identified
     * by {@link #SHOW_THUMBNAILS_BUTTON}
     * @see #SHOW_THUMBNAILS_BUTTON
     */
    public static final boolean DEFAULT_SHOW_THUMBNAILS_BUTTON_VALUE = false;
    
	/**
	 * Defines the preference property key for changing the UI font size.  The actual values set for
	 * each field are variable depending on what is indicated by each token.
	 */
	public static final String FONT_SIZE = "FONT_SIZE"; //$NON-NLS-1$
	
	/**
	 * Indicates setting the font size to normal.
	 * @see #FONT_SIZE
	 */
	public static final int FONT_SIZE_NORMAL = 0;
	
	/**
	 * Indicates setting the font size to large.
	 * @see #FONT_SIZE
	 */
	public static final int FONT_SIZE_LARGE = 1;
	
	/**
	 * Indicates setting the font size to extra large.
	 * @see #FONT_SIZE
	 */
	public static final int FONT_SIZE_EXTRA_LARGE = 2;
	
	/**
	 * The key to use to retrieve the user setting of whether the panel hide
	 * confirm dialog should be shown. This represents a yes value so that the default
	 * value can be specified when reading from the preferences.
	 */
	public static final String NO_HIDE_PANEL_DIALOG = "doNotShowHidePanelDialog"; //$NON-NLS-1$
	
	/**
	 * The key to use to retrieve the user setting of whether the application panel hide
	 * confirm dialog should be shown. This represents a yes value so that the default
	 * value can be specified when reading from the preferences.
	 */
	public static final String NO_HIDE_APPLICATION_PANEL_DIALOG = "doNotShowApplicationHidePanelDialog"; //$NON-NLS-1$
	
	
	/**
	 * Defines the style directory for user-modified styles.
	 */
	public static final String USER_STYLES = "USER_STYLES"; //$NON-NLS-1$
	
	/**
	 *This key is used to manage user themes that were modified and/or imported
	 */
	public static final String USER_THEMES = "USER_THEMES"; //$NON-NLS-1$
	
	/**
	 * Saved themes from v11
	 */
	public static final String V11_USER_THEMES = "V11_USER_THEMES";  //$NON-NLS-1$
	
	/**
	 * Convenience constant for specifying the theme ID that should be loaded as the current theme.
	 */
	public static final String CURRENT_THEME_ID = "$CURRENT_THEME_ID";
	
	/**
	 * Color associated with the current theme. 
	 */
	public static final String CUSTOM_THEME_COLOR = "CUSTOM_THEME_COLOR"; //$NON-NLS-1$
	
	/**
	 * Toolbar icon family for custom ct toolbars
	 */
	public static final String SHORTCUT_ICON_FAMILY = "SHORTCUT_ICON_FAMILY"; //$NON-NLS-1$
	
	/**
	 * Navigation icon family for custom icons
	 */
	public static final String NAV_ICON_FAMILY = "NAV_ICON_FAMILY"; //$NON-NLS-1$

	/**
	 * Side bar icon family for custom icons
	 */
	public static final String SB_ICON_FAMILY = "SB_ICON_FAMILY"; //$NON-NLS-1$

	/**
	 * Side bar selected icon family for custom icons
	 */
	public static final String SB_SEL_ICON_FAMILY = "SB_SEL_ICON_FAMILY"; //$NON-NLS-1$	

}
