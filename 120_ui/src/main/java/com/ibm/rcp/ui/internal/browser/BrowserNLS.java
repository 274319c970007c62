/*
 * Holds the browser plug-in's translatable texts as public static String fields. The static
 * initializer has Eclipse NLS fill each field with the value whose key equals the field's name in
 * the browserPluginResources properties bundle of this package, taking a locale-specific variant
 * where one exists. Other code reads the fields directly; the history loader, for one, passes
 * browserControl_ErrorInitialHistoryData to its logger.
 */
package com.ibm.rcp.ui.internal.browser;

import org.eclipse.osgi.util.NLS;

/**
 * INTERNAL
 * Browser NLS supporting class.
 *
 */
public class BrowserNLS extends NLS
{

	/**
	 * Plug-in constructed
	 */
	public static String browserPlugin_Constructed;

	/**
	 * Each field's name is its key in the bundle, so renaming a field without renaming its key
	 * leaves it without its text, and NLS then fills it with a missing-message placeholder.
	 */
	public static String browserPlugin_LaunchError;

	public static String browserPlugin_ErrorInitialURL;
    
	public static String browserConfig_Constructed;

	public static String browserConfig_ConfigurationSpecified;

	public static String browserConfig_ConfigItem;

	public static String browserConfig_InvalidBoolean;

	/**
	 * The BrowserEvent could not be handled.
	 */
	public static String browserControl_ErrorHandleEvent;

	public static String browserConfig_ForceMozilla;

	public static String browserConfig_UsernameAndPassword;
	/**
	 * Fields must stay public, static and non-final, since NLS assigns them by reflection when the
	 * class loads.
	 */
	public static String browserConfig_InvalidType_Value;

	public static String browserControl_Constructed;
	/**
	 * Failed to construct a fragment of the Browser
	 */
	public static String browserControl_ErrorCreatingView;

	public static String browserControl_InitialURLNotPermittedLog;


	public static String browserControl_UserURLNotPermittedLog;

	public static String browserControl_LinkURLNotPermittedLog;

	public static String browserControl_DownloadNotPermittedLog;
	
	public static String browserURL_BadURL;

	public static String browserInput_IconError;

	/**
	 * Logged at SEVERE together with the exception when the history file cannot be read or
	 * created.
	 */
	public static String browserControl_ErrorInitialHistoryData;

	public static String browserHelp_Heading;

	public static String browserHelp_Shortcut_Heading;

	public static String browserHelp_Backward_Help;

	/**
	 * Each _Shortcut field is a key of its own in the bundle, looked up apart from the field it
	 * sits next to.
	 */
	public static String browserHelp_Backward_Shortcut;

	public static String browserHelp_BackwardList;

	public static String browserHelp_BackwardList_Shortcut;

	public static String browserHelp_Forward_Help;

	public static String browserHelp_Forward_Shortcut;

	public static String browserHelp_ForwardList;

	public static String browserHelp_ForwardList_Shortcut;

	public static String browserHelp_Home_Help;

	public static String browserHelp_Home_Shortcut;

	public static String browserHelp_Refresh_Help;

	public static String browserHelp_Refresh_Shortcut;

	public static String browserHelp_Stop_Help;

	public static String browserHelp_Stop_Shortcut;

	public static String browserHelp_Bookmark_Help;

	public static String browserHelp_Bookmark_Shortcut;

	public static String browserHelp_Print_Help;

	public static String browserHelp_Print_Shortcut;

	public static String browserHelp_PrintMenu;

	public static String browserHelp_PrintMenu_Shortcut;

	public static String browserHelp_Address;

	public static String browserHelp_Address_Help;


	public static String browserHelp_FullKiosk;

	public static String browserHelp_OK;
	
	public static String browserControl_Default_Title;


	public static String browserControl_Tooltip_Backward;

	public static String browserControl_Backward;

	public static String browserControl_Tooltip_Forward;

	public static String browserControl_Forward;

	public static String browserControl_Tooltip_Home;

	public static String browserControl_Home;

	public static String browserControl_Tooltip_Stop;

	public static String browserControl_Stop;

	public static String browserControl_Tooltip_Refresh;

	public static String browserControl_Refresh;

	public static String browserControl_Tooltip_Print;

	public static String browserControl_Print;

	public static String browserControl_PrintAccess;

	public static String browserControl_PrintMenu_Print;

	public static String browserControl_PrintMenu_PrintPreview;

	public static String browserControl_PrintMenu_PageSetup;

	public static String browserControl_Address;

	public static String browserControl_Go;

	public static String browserControl_ContextMenu_OpenLink;
	
	public static String browserControl_BookmarkAccess;

	public static String browserControl_Bookmark;

	public static String browserControl_Tooltip_Bookmark;

	public static String browserControl_BookmarkThisPage2;
	
	public static String browserControl_ManageBookmarks;

	/**
	 * Numbered names such as bookmarkDialogHelper_1 are looked up as keys exactly as written, so
	 * the number is part of the key.
	 */
	public static String bookmarkDialogHelper_1;
	
	public static String bookmarkDialogHelper_2;

	public static String bookmarkManager_2;

	public static String moveToFolderDialog_0;
	
	public static String moveToFolderDialog_1;
	
	public static String manageBookmarksDialog_1;
	
	public static String manageBookmarksDialog_2;
	
	public static String manageBookmarksDialog_4;
	
	public static String manageBookmarksDialog_5;
	
	public static String manageBookmarksDialog_6;
	
	public static String manageBookmarksDialog_7;
	
	public static String manageBookmarksDialog_8;
	
	public static String manageBookmarksDialog_9;
	
	public static String manageBookmarksDialog_10;

	public static String manageBookmarksDialog_11;

	public static String manageBookmarksDialog_12;
	
	public static String manageBookmarksDialog_13;
	
	public static String manageBookmarksDialog_14;
	
	public static String manageBookmarksDialog_15;
	
	public static String manageBookmarksDialog_16;
	
	public static String bookmarkFolderSelectionDialog_0;

	public static String bookmarkFolderSelectionDialog_2;

	public static String bookmarkFolderSelectionDialog_3;
	
	/**
	 * Separate keys from the fields of the same stem ending in Log; each one is bound on its own.
	 */
	public static String browserControl_InitialURLNotPermitted;

	public static String browserControl_UserURLNotPermitted;

	public static String browserControl_LinkURLNotPermitted;

	public static String browserControl_DownloadNotPermitted;
	
	
	public static String browserControl_ErrorCreatingView_UI;

	public static String browserControl_ContextMenu_SaveLink;

	public static String browserControl_ContextMenu_SendLink;

	public static String browserControl_ContextMenu_CopyLink;

	public static String browserControl_ContextMenu_SavePage;

	public static String browserControl_ContextMenu_SelectAll;

	public static String browserControl_ContextMenu_Cut;

	public static String browserControl_ContextMenu_Copy;

	public static String browserControl_ContextMenu_Paste;
	
	public static String browserControl_ContextMenu_ViewImage;
	
	public static String browserControl_ContextMenu_CopyImage;

	public static String browserControl_ContextMenu_CopyImageLink;

	public static String browserControl_ContextMenu_SendImageLink;

	public static String browserControl_ContextMenu_SaveImage;

	public static String browserControl_ContextMenu_ViewSource;

	/**
	 * Base name passed to NLS; it resolves to browserPluginResources.properties in this package
	 * plus its locale variants, and the NON-NLS marker keeps string-externalization tools from
	 * flagging the literal.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.ui.internal.browser.browserPluginResources"; //$NON-NLS-1$

	/**
	 * Runs once when the class is first loaded, so every field holds its text before other code
	 * can read it.
	 */
	static
	{
		// initialize resource bundle

		NLS.initializeMessages(BUNDLE_NAME, BrowserNLS.class);

	}
}
