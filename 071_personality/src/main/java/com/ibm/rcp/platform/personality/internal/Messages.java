/*
 * Holds the localized strings of the platform personality as public static fields. NLS fills these
 * fields from the properties bundle named by BUNDLE_NAME when the class is first initialized.
 * Callers read a field such as Messages.STARTCAI_MONITOR_LABEL directly. Each field name is the
 * key looked up in the bundle, so renaming a field needs the matching key changed in the
 * properties file. The class cannot be instantiated.
 */
package com.ibm.rcp.platform.personality.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Strings used in the platform personality.
 * 
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, without the .properties suffix. NLS also looks for
	 * locale variants of this name, such as one ending in _de, and prefers the closest match to
	 * the current locale.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.platform.personality.internal.personality"; //$NON-NLS-1$

	/**
	 * Error, log and label texts. Each of these is set by the static initializer below and not by
	 * a field initializer.
	 */
	public static String bookMarkProviderError;
	public static String str_login_failed;
	public static String STARTCAI_MONITOR_LABEL;
	public static String errorOpeningPerspectiveDescriptor;
	public static String createMenuException;
	public static String perspectiveinfo;
	public static String placeholderwindowerr;
	public static String navelementcastexception;
	public static String errorClosingInput;
	public static String dynamicperspectivebuilder;
	public static String createimageexception;
	public static String errorNativeToJava;

	/**
	 * Initializes the localized field messages from property bundle.
	 */
	static {
		// Runs once, the first time the class is used. It sets each public static String field of
		// Messages from the bundle, so none of them should be read before Messages itself is
		// loaded. A field whose key is missing from the bundle gets a placeholder message from NLS
		// instead of staying null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Constructor for Messages.
	 */
	private Messages() {
		// Prevents instantiation.
	}

	/**
	 * These fields are declared after the static block but are still filled by it. They have no
	 * initializers, so class initialization does not overwrite the values NLS assigned. Adding an
	 * initializer such as = null here would wipe the loaded text.
	 */
	public static String str_workplace_exception;
	public static String str_workplace_accessibility_cycleTabs;
	public static String str_workplace_accessibility_cyclePanels;
	public static String str_workplace_helpmenu_label;
	public static String str_workplace_helpmenu_helpsearch_label;
	public static String str_workplace_helpmenu_helpcontents_label;
	public static String str_workplace_show_shelf_tooltiptext;
	public static String str_workplace_filemenu_label;
	public static String str_workplace_filemenu_print_label;
	public static String str_workplace_filemenu_print_acc;
	public static String str_workplace_filemenu_close_label;
	public static String str_workplace_filemenu_closeAll_label;
	public static String str_workplace_filemenu_new_label;
	public static String str_workplace_filemenu_preferences_label;
	public static String str_workplace_filemenu_exit_label;
	public static String str_workplace_editmenu_label;
	public static String str_workplace_editmenu_copyas;
	public static String str_workplace_editmenu_copyas_pageurl;
	public static String str_workplace_editmenu_copyas_applicationurl;
	public static String str_workplace_copyas_html_link_format;
	public static String str_workplace_copyas_html_link_text;
	public static String str_workplace_copyas_html_link_notitle;
	public static String str_workplace_toolbarmenu_preferences;
	public static String str_workplace_toolbarmenu_toolbar_hidealltoolbars;
	public static String str_workplace_viewmemnu_show_searchbar_label;
	public static String str_workplace_viewmenu_label;
	public static String str_workplace_viewmenu_show_label;
	public static String str_workplace_viewmenu_show_shelf_left_label;
	public static String str_workplace_viewmenu_show_shelf_right_label;
	public static String str_workplace_viewmenu_show_shelf_panels_left_label;
	public static String str_workplace_viewmenu_show_shelf_panels_right_label;
	public static String str_workplace_viewmenu_capanels_label;
	public static String str_workplace_viewmenu_capanels_return;
	public static String str_workplace_viewmenu_capanels_return_toggle;
	public static String str_workplace_viewmenu_toolbar_label;
	public static String str_workplace_viewmenu_show_shortcut_buttons_label;
	public static String str_workplace_viewmenu_sidebar_resize_label;
	public static String str_workplace_actionsmenu_label;
	public static String str_workplace_applicationsmenu_label;
	public static String str_workplace_resetapplicationmenu_label;
	public static String str_workplace_windowmenu_label;
	public static String str_workplace_openmenu_label;
	public static String str_workplace_createmenu_label;
	public static String str_workplace_createmenu_bookmark;
	public static String str_workplace_toolsmenu_label;
	public static String str_workplace_viewmenu_showthumbnailsbutton;
	public static String str_workplace_contextmenu_hidethumbnailsbutton;
	public static String str_workplace_perspectiveswitchermenu_addToFavorites;
	public static String str_workplace_perspectiveswitchermenu_openInNewWindow;
	public static String str_workplace_perspectiveswitchermenu_closeGroup;
	public static String str_workplace_windowmenu_showthumbnails;
	public static String str_workplace_showthumbnails;
	public static String SBUTTON_HOVER_TEXT;

	/**
	 * These fields follow the same rule as the others: the key in the properties file must spell
	 * the field name exactly, including its long prefix and underscores.
	 */
	public static String com_ibm_rcp_platform_personality_userPolicyAlert;
	public static String com_ibm_rcp_platform_personality_loadingLauncherContributionsJobName;
	public static String com_ibm_rcp_platform_personality_loadingDeclarativeLauncherItemsJobName;
	public static String com_ibm_rcp_platform_personality_getBookmarkProviderJobName;
	public static String com_ibm_rcp_platform_personality_sidebarPolicyChange;
	public static String com_ibm_rcp_platform_personality_errorClosingWorkbench;
	public static String com_ibm_rcp_platform_personality_errorRestoringWorkbench;
	public static String com_ibm_rcp_platform_personality_dockLauncherActionLabel;
	public static String com_ibm_rcp_platform_personality_useLargeIconsActionLabel;
	public static String com_ibm_rcp_platform_personality_windowTitleFormat;
	public static String com_ibm_rcp_platform_personality_loginError;
	public static String com_ibm_rcp_platform_personality_unknownSecurePlatformException;
	public static String str_workplace_sidebar_tooltip_message;
	public static String SBUTTON_HOVER_TEXT_CARBON;
	public static String TAB_CHEVRON;
	public static String str_workplace_manageBookmarks;

}
