package com.ibm.rcp.platform.personality.internal.actions;

/**
 * Defines the constants used as part of a menuPage's children for placing contribution items.
 * 
 */

public interface IDefaultActionConstants {

	/**
	 *Id assigned to applications menu
	 */
	public static final String APPLICATIONS_MENUID = "com.ibm.rcp.ui.applicationsmenu"; //$NON-NLS-1$

	/**
	 * The name suffix added to a group marker to indicate the end of the group
	 */
	public static final String ENDGROUP_SUFFIX = "_end"; //$NON-NLS-1$
	
	/**
	 * Menu group in file menu for new actions
	 */
	public static final String FILE_NEW_GROUP = "fileNewGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for open actions
	 */
	public static final String FILE_OPEN_GROUP = "fileOpenGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for open in new tab actions
	 */
	public static final String FILE_OPENINNEWTAB_GROUP = "fileOpenInNewTabGroup"; //$NON-NLS-1$
	
	/**
	 * Menu group in file menu for folder actions
	 */
	public static final String FILE_FOLDER_GROUP = "fileFolderGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for common actions
	 */
	public static final String FILE_MENU_GROUP = "fileMenuGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for menu additions
	 */
	public static final String FILE_MENUADDITIONS_GROUP = "fileMenuAdditionsGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for import actions
	 */
	public static final String FILE_IMPORT_GROUP = "fileImportGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for export actions
	 */
	public static final String FILE_EXPORT_GROUP = "fileExportGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for export as pdf actions
	 */
	public static final String FILE_EXPORTASPDF_GROUP = "fileExportAsPDFGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for print actions
	 */
	public static final String FILE_PRINT_GROUP = "filePrintGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for print preview actions
	 */
	public static final String FILE_PRINTPREVIEW_GROUP = "filePrintPreviewGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for properties actions
	 */
	public static final String FILE_PROPERTIES_GROUP = "filePropertiesGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for preferences actions
	 */
	public static final String FILE_PREFERENCES_GROUP = "filePreferencesGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for exit actions
	 */
	public static final String FILE_EXIT_GROUP = "fileExitGroup"; //$NON-NLS-1$

	/**
	 * Menu group in file menu for close all actions
	 */
	public static final String FILE_CLOSEALL_GROUP = "fileCloseAllGroup"; //$NON-NLS-1$
	
	/**
	 * Menu group in edit menu for undo action
	 */
	public static final String EDITMENU_UNDO_GROUP = "editmenuUndoGroup"; //$NON-NLS-1$
	
	/**
	 * First menu group in edit menu
	 */
	public static final String EDITMENU_GROUP1 = "editmenuGroup1"; //$NON-NLS-1$
	
	/**
	 * Second menu group in edit menu
	 */
	public static final String EDITMENU_GROUP2 = "editmenuGroup2"; //$NON-NLS-1$
	
	/**
	 * Third menu group in edit menu
	 */
	public static final String EDITMENU_GROUP3 = "editmenuGroup3"; //$NON-NLS-1$

	/**
	 * First menu group in view menu
	 */
	public static final String VIEWMENU_GROUP1 = "viewmenuGroup1"; //$NON-NLS-1$
	
	/**
	 * Second menu group in view menu
	 */
	public static final String VIEWMENU_GROUP2 = "viewmenuGroup2"; //$NON-NLS-1$
	
	/**
	 * Third menu group in view menu
	 */
	public static final String VIEWMENU_GROUP3 = "viewmenuGroup3"; //$NON-NLS-1$
	
	/**
	 * Fourth menu group in view menu
	 */
	public static final String VIEWMENU_GROUP4 = "viewmenuGroup4"; //$NON-NLS-1$
	
	/**
	 * Fifth menu group in view menu
	 */
	public static final String VIEWMENU_GROUP5 = "viewmenuGroup5"; //$NON-NLS-1$

	/**
	 * Menu group in view menu for the "Maximize Current Tab" action 
	 */
	public static final String VIEWMENU_MAXIMIZETAB_GROUP = "viewmenuMaximizeTabGroup"; //$NON-NLS-1$
	
	/**
	 * Menu group in show menu for the core show/hide actions
	 */
	public static final String SHOWMENU_CORE_GROUP = "showmenuCoreGroup"; //$NON-NLS-1$
	
	/**
	 * First menu group in actions menu
	 */
	public static final String ACTIONSMENU_GROUP1 = "actionsmenuGroup1"; //$NON-NLS-1$
	
	/**
	 * Menu group in actions menu for cancel actions
	 */
	public static final String ACTIONSMENU_CANCEL_GROUP = "actionsCancelGroup"; //$NON-NLS-1$
	
	/**
	 * Menu group in actions menu for edit actions
	 */
	public static final String ACTIONSMENU_EDIT_GROUP = "editGroup"; //$NON-NLS-1$
	
	/**
	 * Menu group in actions menu for general actions
	 */
	public static final String ACTIONSMENU_ACTIONS_GROUP = "actionsGroup"; //$NON-NLS-1$
	
	/**
	 * Menu group in actions menu for resolving conflicts actions
	 */
	public static final String ACTIONSMENU_RESOLVECONFLICT_GROUP = "resolveConflictGroup"; //$NON-NLS-1$	
	
	/**
	 * Menu group in actions menu for slideshow actions
	 */
	public static final String ACTIONSMENU_SLIDESHOW_GROUP = "slideShowGroup"; //$NON-NLS-1$
	
	/**
	 * Second menu group in actions menu
	 */
	public static final String ACTIONSMENU_GROUP2 = "actionsmenuGroup2"; //$NON-NLS-1$
	
	/**
	 * Third menu group in actions menu
	 */
	public static final String ACTIONSMENU_GROUP3 = "actionsmenuGroup3"; //$NON-NLS-1$
	
	/**
	 * First menu group in tools menu
	 */
	public static final String TOOLSMENU_GROUP1 = "toolsmenuGroup1"; //$NON-NLS-1$
	
	/**
	 * Menu group in tools menu for library actions
	 */
	public static final String TOOLSMENU_LIBRARY_GROUP = "toolsmenuLibraryGroup"; //$NON-NLS-1$
	
	/**
	 * Standard Id for File>Close
	 */
	public static final String FILE_CLOSE_ACTION_ID = "com.ibm.rcp.ui.filemenu.close";//$NON-NLS-1$
	
	/**
	 * Standard Id for File>Exit
	 */
	public static final String FILE_EXIT_ACTION_ID = "com.ibm.rcp.ui.filemenu.exit";//$NON-NLS-1$
	
	/**
	 * Standard Id for File>Preferences
	 */
	public static final String FILE_PREFERENCES_ACTION_ID = "com.ibm.rcp.ui.filemenu.preferences";//$NON-NLS-1$
	
	/**
	 * Standard Id for File>Open
	 */
	public static final String FILE_OPEN_ACTION_ID = "com.ibm.rcp.ui.filemenu.open";//$NON-NLS-1$
	
	/**
	 * Standard Id for File>Print
	 */
	public static final String FILE_PRINT_ACTION_ID = "com.ibm.rcp.ui.filemenu.print";//$NON-NLS-1$
	
	/**
	 * Standard Id for Edit>Redo
	 */
	public static final String EDIT_REDO_ACTION_ID = "com.ibm.rcp.ui.editmenu.redo";//$NON-NLS-1$

	/**
	 * Standard Id for Edit>Undo
	 */
	public static final String EDIT_UNDO_ACTION_ID = "com.ibm.rcp.ui.editmenu.undo";//$NON-NLS-1$

	/**
	 * Standard Id for Edit>Cut
	 */
	public static final String EDIT_CUT_ACTION_ID = "com.ibm.rcp.ui.editmenu.cut";//$NON-NLS-1$
	
	/**
	 * Standard Id for Edit>Copy
	 */
	public static final String EDIT_COPY_ACTION_ID = "com.ibm.rcp.ui.editmenu.copy";//$NON-NLS-1$
	
	/**
	 * Standard Id for Edit>Paste
	 */
	public static final String EDIT_PASTE_ACTION_ID = "com.ibm.rcp.ui.editmenu.paste";//$NON-NLS-1$
	
	/**
	 * Standard Id for Edit>Find
	 */
    public static final String EDIT_FIND_ACTION_ID = "com.ibm.rcp.ui.editmenu.find";//$NON-NLS-1$
    
	/**
	 * Standard Id for Edit>Delete
	 */
	public static final String EDIT_DELETE_ACTION_ID = "com.ibm.rcp.ui.editmenu.delete";//$NON-NLS-1$
	
	/**
	 * Standard Id for Edit>Select All
	 */
	public static final String EDIT_SELECT_ALL_ACTION_ID = "com.ibm.rcp.ui.editmenu.selectall";//$NON-NLS-1$
	
	/**
	 * Standard Id for Edit>Move to Folder
	 */
	public static final String EDIT_MOVETOFOLDER_ACTION_ID = "com.ibm.rcp.ui.editmenu.movetofolder";//$NON-NLS-1$

	/**
	 * Standard Id for File>Print Preview
	 */
	public static final String FILE_PRINTPREVIEW_ACTION_ID = "com.ibm.rcp.ui.filemenu.printpreview";//$NON-NLS-1$
	
	/**
	 * Standard Id for File>Page Setup
	 */
	public static final String FILE_PAGESETUP_ACTION_ID = "com.ibm.rcp.ui.filemenu.pagesetup";//$NON-NLS-1$

	/**
	 * Standard Id for View>Show
	 */
	public static final String VIEW_SHOW_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show";//$NON-NLS-1$

	/**
	 * Standard Id for View>Show>StatusBar
	 */
	public static final String VIEW_SHOW_STATUSBAR_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show.statusbar";//$NON-NLS-1$
	
	/**
	 * Standard Id for View>Show>PreviewPane
	 */
	public static final String VIEW_SHOW_PREVIEWPANE_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show.previewpane";//$NON-NLS-1$

	/**
	 * Standard Id for View>Show>SearchBar
	 */
	public static final String VIEW_SHOW_SEARCHBAR_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show.searchbar";//$NON-NLS-1$

	/**
	 * Standard Id for View>Show>SwitcherBar
	 */
	public static final String VIEW_SHOW_SWITCHERBAR_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show.switcherbar";//$NON-NLS-1$

	/**
	 * Standard Id for View>Show>SwitcherLabels
	 */
	public static final String VIEW_SHOW_SWITCHERLABELS_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show.switcherlabels";//$NON-NLS-1$

	/**
	 * Standard Id for View>Show>Sidebar
	 */
	public static final String VIEW_SHOW_SIDEBAR_ACTION_ID = "com.ibm.rcp.ui.viewmenu.show.sidebar";//$NON-NLS-1$

	/**
	 * Standard Id for View>Maximize Current Tab
	 */
	public static final String VIEW_MAXIMIZECURRENTTAB_ACTION_ID = "com.ibm.rcp.ui.viewmenu.maximizecurrenttab";//$NON-NLS-1$

	/**
	 * Standard Id for Help>About 
	 */
	public static final String HELP_ABOUT_ACTION_ID  = "com.ibm.workplace.client.common.ui.aboutaction"; //$NON-NLS-1$
	
	/**
	 * Bookmarks menu
	 */
	public static final String BOOKMARKS_MENUID = "bookmarks"; //$NON-NLS-1$
    
	/**
	 * Standard Id for the toolbar preferences action
	 */
    public static final String TOOLBAR_PREFS_ACTION_ID = "com.ibm.rcp.ui.toolbarmenu.preferences";
}
