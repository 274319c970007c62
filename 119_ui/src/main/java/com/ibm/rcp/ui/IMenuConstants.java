package com.ibm.rcp.ui;

/**
 * This interface exposes Menu IDs to callers of the UI plugin
 */
public interface IMenuConstants {
	// File menu
	public final static String FILE_MENUID = "file";//$NON-NLS-1$
	
	// Edit menu
	public final static String EDIT_MENUID = "edit";//$NON-NLS-1$
	
	// Window menu
	public final static String WINDOW_MENUID= "window"; //$NON-NLS-1$
		
	// Help menu
	public final static String HELP_MENUID = "help";//$NON-NLS-1$
	
	// The default group id in the menu bar
	public final static String MB_ADDITIONS = "additions";//$NON-NLS-1$
	
	/**
	 * This is a second menu bar group with its own id. Items contributed to MB_ADDITIONS do not
	 * appear here, and items contributed here do not appear there.
	 */
	public final static String MB_WCTADDITIONS = "wctadditions";//$NON-NLS-1$

	// Create menu
	public final static String CREATE_MENUID = "com.ibm.rcp.ui.createmenu";//$NON-NLS-1$
	
	// View menu	
	public final static String VIEW_MENUID = "com.ibm.rcp.ui.viewmenu";//$NON-NLS-1$
	
	// Actions menu within a custom view
	public final static String ACTIONS_MENUID = "com.ibm.rcp.ui.actionsmenu";//$NON-NLS-1$
	
	// Tools menu within a custom view
	public final static String TOOLS_MENUID = "com.ibm.rcp.ui.toolsmenu";//$NON-NLS-1$
	
	// View --> Current tab --> Panels
	public final static String VIEW_CA_PANELS_MENUID="com.ibm.rcp.ui.capanelsmenu";//$NON-NLS-1$
	
	// View --> Show panel
	public final static String VIEW_SIDEBAR_MENUID="com.ibm.rcp.ui.sidebarmenu.right";//$NON-NLS-1$
	
	// View --> Shelf
	public final static String VIEW_SIDEBAR_PANELS_MENUID="com.ibm.rcp.ui.sidebarpanelsmenu.right";//$NON-NLS-1$
		
	// Locations for sidebar additions
	public final static String VIEW_SIDEBAR_GROUP_START="com.ibm.rcp.ui.sidebarStart";//$NON-NLS-1$
	/**
	 * This is paired with VIEW_SIDEBAR_GROUP_START. Sidebar additions go between these two
	 * markers, so both ids are needed to place an item.
	 */
	public final static String VIEW_SIDEBAR_GROUP_END="com.ibm.rcp.ui.sidebarEnd";//$NON-NLS-1$
	
	// View --> Show panel
	public final static String VIEW_RIGHT_SIDEBAR_MENUID="com.ibm.rcp.ui.sidebarmenu.right";//$NON-NLS-1$
	/**
	 * This constant and VIEW_RIGHT_SIDEBAR_MENUID repeat the values of VIEW_SIDEBAR_PANELS_MENUID
	 * and VIEW_SIDEBAR_MENUID. The unqualified names therefore address the right-side menus.
	 * Changing one string without its twin makes the pair point at two different menus.
	 */
	public final static String VIEW_RIGHT_SIDEBAR_PANELS_MENUID="com.ibm.rcp.ui.sidebarpanelsmenu.right";//$NON-NLS-1$
	
	// View --> Show panel
	public final static String VIEW_LEFT_SIDEBAR_MENUID="com.ibm.rcp.ui.sidebarmenu.left";//$NON-NLS-1$
	/**
	 * These are the left-side counterparts. They differ from the right-side ids only in the final
	 * segment.
	 */
	public final static String VIEW_LEFT_SIDEBAR_PANELS_MENUID="com.ibm.rcp.ui.sidebarpanelsmenu.left";//$NON-NLS-1$
	
	/**
	 * The shelf state ids share the com.ibm.rcp.ui.shelf prefix. They are not the SHELF_OPEN,
	 * SHELF_THIN and SHELF_CLOSED preference values in UIPreferenceConstants. Those strings
	 * differ, so one cannot be used where the other is expected.
	 */
	public final static String VIEW_SIDEBAR_OPEN_ID="com.ibm.rcp.ui.shelf.open";//$NON-NLS-1$
	public final static String VIEW_SIDEBAR_THIN_ID="com.ibm.rcp.ui.shelf.thin";//$NON-NLS-1$
	public final static String VIEW_SIDEBAR_CLOSED_ID="com.ibm.rcp.ui.shelf.closed";//$NON-NLS-1$
	public final static String VIEW_SIDEBAR_RESIZE_ID="com.ibm.rcp.ui.shelf.resize";//$NON-NLS-1$
	
	// View --> Maximize
	public final static String VIEW_MAX_CUR_TAB_MENUID= "com.ibm.rcp.ui.maximize"; //$NON-NLS-1$
	
	// View --> Show
	public final static String VIEW_SHOW_MENUID= "com.ibm.rcp.ui.showmenu"; //$NON-NLS-1$
	
	// View --> Toolbar
	public final static String VIEW_TOOLBAR_MENUID= "com.ibm.rcp.ui.toolbarsmenu"; //$NON-NLS-1$
	
	// View --> Toolbar --> Toggle item
	public final static String TOOGLE_TOOLBAR_MENUID= "com.ibm.rcp.ui.toolbars.toggletoolbar"; //$NON-NLS-1$
	  
	// View --> Show --> Shortcut bar
	public final static String VIEW_SHOW_BANNER_MENUID="show_banner";//$NON-NLS-1$

	// View --> Show --> Applications
	public final static String APPLICATIONS_MENUID= "applications"; //$NON-NLS-1$
	
	// Close all tabs menu ID
	public final static String CLOSE_ALL_TABS_MENUID = "closeAllTabs";//$NON-NLS-1$

	// File --> Open 
	public final static String OPEN_MENUID = "com.ibm.rcp.ui.openmenu";//$NON-NLS-1$
	
	/**
	 * This is a bare id without the com.ibm.rcp.ui prefix that OPEN_MENUID carries. Lookups must
	 * use this exact string.
	 */
	public final static String OPEN_IN_NEW_WINDOW= "openInNewWindow"; //$NON-NLS-1$
	
	  // File --> New
	public final static String NEW_MENUID = "new";//$NON-NLS-1$
	
	// File --> Print Preview
	public final static String PRINT_PREVIEW_MENUID = "com.ibm.rcp.ui.printPreview";//$NON-NLS-1$
	
	// File --> Page Setup
	public final static String PAGE_SETUP_MENUID = "com.ibm.rcp.ui.pageSetup";//$NON-NLS-1$
	
    // File --> Application group Start 
	public final static String FILE_APPLICATION_GROUP_START = "applicationStart";//$NON-NLS-1$
																								
	// File --> Application group End 
	public final static String FILE_APPLICATION_GROUP_END = "applicationEnd";//$NON-NLS-1$
		
	// Application group Start 
	public final static String APPLICATION_GROUP_START = "applicationMenuStart";//$NON-NLS-1$
																								
	// Application group End 
	public final static String APPLICATION_GROUP_END = "applicationMenuEnd";//$NON-NLS-1$
	
	// Application insatall options group Start 
	public final static String APPLICATION_INSTALL_START = "applicationInstallStart";//$NON-NLS-1$
	
	// Application insatall options group End
	public final static String APPLICATION_INSTALL_END = "applicationInstallEnd";//$NON-NLS-1$
	
	// File --> Setters and preferences group Start 
	public final static String FILE_PREFERENCES_GROUP_START = "prefStart";//$NON-NLS-1$
																								
	// File --> Setters and preferences group  End 
	public final static String FILE_PREFERENCES_GROUP_END = "prefEnd";//$NON-NLS-1$
	
	// Start of the file --> sync group
	public final static String FILE_SYNC_GROUP_START = "syncStart";
	
	// End of the file --> sync group 
	public final static String FILE_SYNC_GROUP_END = "syncEnd";
		  
	// File --> Preferences 
	public final static String FILE_PREFERENCES_MENUID = "preferences";//$NON-NLS-1$
	
	// Create Additions group
	public final static String CREATE_ADDITIONS_GROUP = "create_additions";//$NON-NLS-1$
	
	// Create Bookmark group start
	public final static String CREATE_BOOKMARK_GROUP_START = "bookmarkStart";//$NON-NLS-1$
	
	// Create Bookmark group end
	public final static String CREATE_BOOKMARK_GROUP_END = "bookmarkEnd";//$NON-NLS-1$
	
	//Toolbar toolsets group start
	public final static String  TOOLBAR_TOOLSETS_GROUP_START = "toolsetsStart";//$NON-NLS-1$
	
	//Toolbar toolsets group end
	public final static String  TOOLBAR_TOOLSETS_GROUP_END = "toolsetsEnd";//$NON-NLS-1$
	
	//Toolbar invisible group start
	public final static String TOOLBAR_INVISIBLE_ACTIONS_GROUP_START = "toolBarInvisibleActionsStart";//$NON-NLS-1$
	
	//Toolbar invisible group end
	public final static String TOOLBAR_INVISIBLE_ACTIONS_GROUP_END = "toolBarInvisibleActionsEnd";//$NON-NLS-1$
	
	/**
	 * These are the begin and end markers of the Window menu. Items inserted relative to them land
	 * between the pair.
	 */
	public final static String WINDOW_MENU_BEGIN = "windowMenuBegin"; //$NON-NLS-1$
	public final static String WINDOW_MENU_END = "windowMenuEnd"; //$NON-NLS-1$
	
	/**
	 * This is a single bookmark item id, separate from the bookmarkStart and bookmarkEnd group
	 * markers above. The three strings must stay distinct or the lookups would overlap.
	 */
	public final static String CREATE_BOOKMARK = "bookmark";//$NON-NLS-1$
	
	/**
	 * This is the id of the Copy As submenu within the Edit menu. The application URL and page URL
	 * action ids below belong inside it.
	 */
	public final static String EDIT_COPY_AS_MENUID = "copyas";//$NON-NLS-1$
	
	public final static String EDIT_COPY_AS_CAI_APPLICATION_URL_ACTION_ID = "applicationurl";//$NON-NLS-1$
	
	public final static String EDIT_COPY_AS_CAI_PAGE_URL_ACTION_ID = "pageurl";//$NON-NLS-1$
	
	// File --> New fist group Start 
	public final static String FILE_NEW_GROUP1_START = "newGroup1Start";//$NON-NLS-1$
																								
	// File --> New first group End 
	public final static String FILE_NEW_GROUP1_END = "newGroup1End";//$NON-NLS-1$
	
	// File --> New second group Start 
	public final static String FILE_NEW_GROUP2_START = "newGroup2Start";//$NON-NLS-1$
																								
	// File --> New seconnd group End 
	public final static String FILE_NEW_GROUP2_END = "newGroup2End";//$NON-NLS-1$
	
	// File --> New third group Start 
	public final static String FILE_NEW_GROUP3_START = "newGroup3Start";//$NON-NLS-1$
																								
	// File --> New third group End 
	public final static String FILE_NEW_GROUP3_END = "newGroup3End";//$NON-NLS-1$
	
	// File --> New fourth group Start 
	public final static String FILE_NEW_GROUP4_START = "newGroup4Start";//$NON-NLS-1$
																								
	// File --> New fourth group End 
	public final static String FILE_NEW_GROUP4_END = "newGroup4End";//$NON-NLS-1$

	// Separator indicating the end of the Tools menu 
	public final static String TOOLS_MENU_END = "toolsMenuEnd";//$NON-NLS-1$
	
	// Separator indicating the start of the first group in the Tools menu 
	public final static String TOOLS_GROUP1_START = "toolsGroup1Start";//$NON-NLS-1$
	
	// Separator indicating the end of the first group in the Tools menu 
	public final static String TOOLS_GROUP1_END = "toolsGroup1End";//$NON-NLS-1$
	
	// Separator indicating the start of the second group in the Tools menu 
	public final static String TOOLS_GROUP2_START = "toolsGroup2Start";//$NON-NLS-1$
	
	// Separator indicating the end of the second group in the Tools menu
	public final static String TOOLS_GROUP2_END = "toolsGroup2End";//$NON-NLS-1$

	// Separator indicating the start of the third group in the Tools menu 
	public final static String TOOLS_GROUP3_START = "toolsGroup3Start";//$NON-NLS-1$
	
	// Separator indicating the end of the third group in the Tools menu
	public final static String TOOLS_GROUP3_END = "toolsGroup3End";//$NON-NLS-1$
	
	//Showshortcutbutton menu
	public final static String VIEW_SHOW_SHORTCUT_BUTTON_MENUID="com.ibm.rcp.ui.showShortcutBtnMenu";//$NON-NLS-1$
}
