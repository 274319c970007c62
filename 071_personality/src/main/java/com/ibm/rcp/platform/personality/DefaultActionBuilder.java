/*
 * Builds the menu bar, cool bar and global actions for one workbench window, shaped by an optional
 * platform personality that can be null. The constructor registers a perspective listener at once.
 * makeAndPopulateActions then creates every action in makeActions before populateMenuBar builds
 * the File, Edit, View, Create, Actions, Tools, Window and Help menus from those action fields.
 * Later calls such as setTabbedPerspectiveSwitcher, addSmartTabMenu, addBookmarkMenu and
 * addShowShortcutBtnMenu attach more items to menus that already exist. Many items pass through
 * activitySupport, which hides them when the workbench activity identifier for them is disabled,
 * and dispose releases the menus and most actions.
 */
package com.ibm.rcp.platform.personality;

import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.internal.actions.AddToFavoriteAction;
import com.ibm.rcp.platform.personality.internal.actions.CAIUtilities;
import com.ibm.rcp.platform.personality.internal.actions.CAToggleViewHelper;
import com.ibm.rcp.platform.personality.internal.actions.CloseAction;
import com.ibm.rcp.platform.personality.internal.actions.CloseAllAction2;
import com.ibm.rcp.platform.personality.internal.actions.CloseGroupAction;
import com.ibm.rcp.platform.personality.internal.actions.CopyCAIApplicationURL;
import com.ibm.rcp.platform.personality.internal.actions.CopyCAIPageURL;
import com.ibm.rcp.platform.personality.internal.actions.CreateBookmarkAction;
import com.ibm.rcp.platform.personality.internal.actions.CycleActivePerspectiveAction;
import com.ibm.rcp.platform.personality.internal.actions.CyclePerspectiveAction;
import com.ibm.rcp.platform.personality.internal.actions.ExitAction;
import com.ibm.rcp.platform.personality.internal.actions.SetSidebarFocusAction;
import com.ibm.rcp.platform.personality.internal.actions.SidebarMenuHelper;
import com.ibm.rcp.platform.personality.internal.actions.ToggleBannerAction;
import com.ibm.rcp.platform.personality.internal.actions.ToggleToolbarAction;
import com.ibm.rcp.platform.personality.internal.mac.MacMessage;
import com.ibm.rcp.platform.personality.internal.widgets.TabFolderContributionItem;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.ui.IMenuConstants;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.launcher.LauncherManager;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.LabelRetargetAction;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IIdentifier;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * One instance serves one window. Most fields stay null until makeActions and populateMenuBar have
 * run, which is why the public methods that may run before or after those steps check their fields
 * for null first.
 */
public class DefaultActionBuilder implements IMenuConstants {
    /**
     * Both flags are set once in the static initializer from SWT's platform name. Either one being
     * true means a Mac build, which changes the Help menu label and makes makeActions create the
     * About action up front rather than on first display.
     */
    static final boolean IS_CARBON;
    static final boolean IS_COCOA;
    /**
     * Null when built through the one-argument constructor. In that case createViewMenu returns an
     * empty menu, the toggle actions are not created, no Window menu is built, and the File menu's
     * exit slot holds the Close action.
     */
    private IPlatformPersonality personality;
    private IWorkbenchWindow window;

    /**
     * Receives listeners on the Window menu in populateMenuBar, but only when showWindowMenu is
     * true. It receives them again with the switcher in setTabbedPerspectiveSwitcher, and dispose
     * removes the window listeners when a Window menu was built.
     */
    private WindowMenuHelper windowMenuHelper = new WindowMenuHelper();

    /**
     * Get the sidebar's menu helper.
     *
     * @return the sidebar's menu helper object.
     *
     */
    public SidebarMenuHelper getSidebarMenuHelper() {
        return sidebarMenuHelper;
    }

    /**
     * Answers true only when the tab's data is a TabFolderContributionItem that shows an item menu
     * and the tab holds at least one menu item. Any other data, including null, gives false.
     */
    private boolean isGroupTab(STabItem tabItem) {
        boolean isGroupTab = false;
        if (tabItem.getData() instanceof TabFolderContributionItem) {
            TabFolderContributionItem data = (TabFolderContributionItem) tabItem.getData();
            if (data.getShowItemMenu() && (tabItem.getMenuItemCount() > 0)) {
                isGroupTab = true;
            }
        }
        return isGroupTab;
    }

    /*
     * Get the groupId from the set of perspective Ids passed in by the
     * PerspectivePartGroup.
     */
    private String getGroupId(String perspectiveIdSet) {
        String groupId = perspectiveIdSet;
        int index = perspectiveIdSet.indexOf('/');
        if (index != -1) {
            groupId = perspectiveIdSet.substring(0, index);
        }
        return groupId;
    }

	/**
	 * makeActions creates these through ActionFactory and links the next and previous pairs as
	 * cycle pairs. Most are registered as global actions through the action bar configurer, and
	 * dispose releases all of them except newAction and helpSearchAction.
	 */
	private ActionFactory.IWorkbenchAction newAction;
	private ActionFactory.IWorkbenchAction nextPartAction;
	private ActionFactory.IWorkbenchAction prevPartAction;
    private ActionFactory.IWorkbenchAction helpContentsAction;
	private ActionFactory.IWorkbenchAction helpSearchAction;
	private ActionFactory.IWorkbenchAction showSystemMenuAction;
	private ActionFactory.IWorkbenchAction showViewMenuAction;
	private ActionFactory.IWorkbenchAction nextEditorAction;
	private ActionFactory.IWorkbenchAction prevEditorAction;
	private IAction nextPageAction;
	private IAction prevPageAction;
	private IAction resetPerspectiveAction;
	private IAction nextPartInPerspectiveAction;
	private IAction prevPartInPerspectiveAction;
	/**
	 * Radio-style label retarget actions for the View > Show submenu. Their menu items start
	 * hidden and then follow each action's enablement through ActionEnablementListener.
	 */
	private RetargetAction horizontalAction;
	private RetargetAction verticalAction;
	private RetargetAction hidePreviewAction;

    // actions for show/hide banner bar and tool bars
    private ToggleBannerAction toggleBannerAction;
    private ToggleToolbarAction toggleToolbarAction;
	private RetargetAction toolbarPrefsAction;
    private IAction setSidebarFocusAction;

    private IAction bookmarkAction;
    /**
     * Caches the last enablement seen for the Create menu's bookmark item. The listener added in
     * addBookmarkMenu compares new values against it, so the menus refresh only when the state
     * really changes.
     */
    private boolean bookmarkActionEnabled = true;
    private RetargetAction manageBookmarksAction;

	/**
	 * Filled in by populateMenuBar and its create methods, except openMenu, which createFileMenu
	 * assigns only outside kiosk mode. All are null again after dispose.
	 */
	private MenuManager
	fileMenu = null,
			openMenu = null,
			editMenu = null,
			createMenu = null,
            viewMenu = null,
			actionsMenu = null,
			toolsMenu = null,
			windowMenu = null, helpMenu = null;

	/**
	 * Both are assigned in createViewMenu and only when a personality is present. toolBarSubMenu
	 * additionally requires the personality to report a toolbar.
	 */
	private MenuManager showSubMenu = null, toolBarSubMenu = null;

    // new menu for wizard menu items
    private MenuManager newMenu = null;

    /**
     * Read by makeActions, which decides whether exitAction is created, and again by
     * createFileMenu. It therefore takes full effect only when set before makeAndPopulateActions
     * is called.
     */
    private boolean showExitMenu = true;
    /**
     * Decides only whether the Window menu gets helper listeners and activity filtering. The menu
     * itself is still built whenever the personality reports that it exists.
     */
    private boolean showWindowMenu = true;

    // the initial preference page is only requested the first time
    // preferencesAction runs.
    private boolean isPreferenceInitialized = false;

	/**
	 * aboutAction is created in makeActions on the Mac. On other platforms it is created lazily
	 * the first time the Help menu opens.
	 */
	private IAction exitAction, closeAction, closeAllAction, 
			preferencesAction, aboutAction;
    /**
     * Created once by addSmartTabMenu. It is enabled by perspectiveOpened and disabled by
     * perspectiveClosed once no perspectives remain open.
     */
    private IAction showSmartTabsAction;
    private RetargetAction printAction;
    private IAction closeGroupAction;
    private RetargetAction openInNewWindow;

    private IAction addToFavoriteAction;

    /**
     * closeItem and closeGroupItem wrap the actions in the switcher's context menu built by
     * createTabbedSwitcherMenu. addToFavoriteItem is created by addBookmarkMenu.
     */
    private ActionContributionItem closeItem, closeGroupItem, addToFavoriteItem;

    /**
     * The File menu's Close Group item, which exists only outside kiosk mode. It starts hidden,
     * and the perspective listener shows it only while the active perspective belongs to a group
     * tab.
     */
    private ActionContributionItem closeGroupActionContributionItem;

    // Marker for adding ShowShortcutButton menu into viewMenu.
    private GroupMarker viewMenuShowShortcutButtonMarker;

    // Composite App related actions
    private static final String CAI_COMPOSITE_APPLICATION_ACTIVITY = "com.ibm.rcp.composite.application.activity";
    private static final String CAI_HTTP_COMPOSITE_APPLICATION_ACTIVITY = "com.ibm.rcp.http.composite.application.activity";
    private static final String CAI_NRPC_COMPOSITE_APPLICATION_ACTIVITY = "com.ibm.rcp.nrpc.composite.application.activity";
    private IAction caiCopyApplicationURLAction;
    private IAction caiCopyPageURLAction;

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");

    /**
     * Assigned at the start of makeActions. registerGlobalAction, createViewMenu's sidebar helper
     * and updateCreateMenu all depend on it, so they need makeActions to have run first.
     */
    private IActionBarConfigurer actionBarConfigurer;

    /**
     * Null until setTabbedPerspectiveSwitcher is called. The perspective listener treats null as
     * meaning there are no group tabs. makeActions hands its current value, which may be null, to
     * the close actions, and a later setter call replaces it.
     */
    private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;

    /**
     * Null until addShowShortcutBtnMenu runs. Until then the add and remove shortcut methods do
     * nothing.
     */
    private MenuManager showSubShortcutBtnMenu = null;

    private SidebarMenuHelper sidebarMenuHelper;

	static {
		IS_CARBON = "carbon".equals(SWT.getPlatform());
		IS_COCOA = "cocoa".equals(SWT.getPlatform());
	}

	/**
	 * Creates a new <code>DefaultActionBuilder</code>, for the given window.
	 * 
	 * @param window
	 *            the window for which menus/actions will be built
	 */
	public DefaultActionBuilder(IWorkbenchWindow window) {
		// Delegates with a null personality, so every personality-dependent part is skipped.
		this(null,window);
	}

	public DefaultActionBuilder(IPlatformPersonality personality,IWorkbenchWindow window) {
		this.personality=personality;
		this.window=window;
		// Registered as soon as the builder exists. The callbacks use action and menu fields that
		// are created later, so they assume makeAndPopulateActions has already run when
		// perspectives change.
		window.addPerspectiveListener(new PerspectiveAdapter(){
            public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
            	// Relies on makeActions having created resetPerspectiveAction; it is re-enabled on
            	// every activation.
            	resetPerspectiveAction.setEnabled(true);

                // when a new perspective (a group tab) is activated and there is
                // a closeGroup action, then fix up the callout menu properly
                if (closeGroupActionContributionItem != null) {
                    try {
                        if (tabbedPerspectiveSwitcher == null) {
                            // if the tabbedPerspectiveSwitcher is null, then
                            // there are no group tabs.
                            closeGroupActionContributionItem.setVisible(false);
                            // updateAll(true) forces the File menu to rebuild its items, so the
                            // visibility change appears the next time the menu is shown.
                            fileMenu.updateAll(true);
                            return;
                        }

                        // The switcher indexes tab items by group id. For example, an active
                        // perspective id of "groupA/persp1" is looked up as "groupA".
                        String groupId = getGroupId(perspective.getId());
                        TabFolderContributionItem tfci = (TabFolderContributionItem) tabbedPerspectiveSwitcher
                            .find(groupId);
                        if (tfci == null) {
                            closeGroupActionContributionItem.setVisible(false);
                            fileMenu.updateAll(true);
                            return;
                        }

                        STabItem si = (STabItem) tfci.getControl();
                        // A tab without a control, or a tab that is not a group tab, hides Close
                        // Group.
                        if (si != null && isGroupTab(si)) {
                            closeGroupActionContributionItem.setVisible(true);
                            fileMenu.updateAll(true);
                        } else {
                            closeGroupActionContributionItem.setVisible(false);
                            fileMenu.updateAll(true);
                        }
                    } catch (ClassCastException cce) {
                        // items of an unexpected type are ignored
                    }
                }
            }
        	
            public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {	
            }
            
          public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
                // Re-enables the actions that makeActions creates disabled and that
                // perspectiveClosed disables. Each one is null-checked because a perspective may
                // open before this class creates them.
                if (showSmartTabsAction != null) {
                    showSmartTabsAction.setEnabled(true);
                }
                if (closeAction != null) {
                    closeAction.setEnabled(true);
                }
                if (closeAllAction != null) {
                    closeAllAction.setEnabled(true);
                }
                if (closeGroupAction != null) {
                    closeGroupAction.setEnabled(true);
                }
            }

            public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {

                // when the perspective closes, check if there are any more
                // perspectives open; if not, disable the showSmartTabs action
                // and the close actions. They are enabled again when a
                // perspective opens.
                if (page.getOpenPerspectives().length == 0) {
                    if (showSmartTabsAction != null) {
                        showSmartTabsAction.setEnabled(false);
                    }
                    if (closeAction != null) {
                        closeAction.setEnabled(false);
                    }
                    if (closeAllAction != null) {
                        closeAllAction.setEnabled(false);
                    }
                    if (closeGroupAction != null) {
                        closeGroupAction.setEnabled(false);
    			    }
    		    }
    	    }
        });
	}
	
	/**
	 * The identifier key is the plugin bundle's symbolic name, a slash and the item id. For
	 * example, a bundle "p.q" with item id "file" gives "p.q/file". The method only ever hides the
	 * item; it never makes it visible again.
	 */
	protected void activitySupport(IContributionItem contributionItem) {

		IActivityManager activityManager = PlatformUI.getWorkbench().
			getActivitySupport().getActivityManager();
		
		String aPluginName = PlatformPersonalityPlugin.getDefault().
			getBundle().getSymbolicName();
		IIdentifier identifier = activityManager.getIdentifier(aPluginName + "/" + contributionItem.getId());

		if(!identifier.isEnabled()) {
			contributionItem.setVisible(false);
		}
	}
	
	/**
	 * The wrapper takes its id from the action, so the action's id is the one used in the activity
	 * identifier key.
	 */
	private void addActionWithActivitySupport(MenuManager menuManager, 
			IAction action) {
	    ActionContributionItem actionContributionItem = new ActionContributionItem(
				action);
		menuManager.add(actionContributionItem);
		activitySupport(actionContributionItem);
	}

    /**
     * Set to true if the Exit menu item should be displayed in the File menu
     *
     * @param flag
     *            set to true if the Exit menu item should be displayed in the File menu
     */
    public void setShowExitMenu(boolean flag) {
        showExitMenu = flag;
    }

    /**
     * Returns the boolean of showExitMenu
     *
     * @return showExitMenu
     */
    public boolean getShowExitMenu() {
        return showExitMenu;
    }

    /**
     * Set to true if the Window menu should be active
     *
     * @param flag
     *            set to true if the Window menu are active
     */
    public void setShowWindowMenu(boolean flag) {
        showWindowMenu = flag;
    }

    /**
     * Returns the boolean of showWindowMenu
     *
     * @return showWindowMenu
     */
    public boolean getShowWindowMenu() {
        return showWindowMenu;
    }

	/**
	 * makeActions must come first. The menu builders add the action fields it fills, and
	 * registerGlobalAction needs the configurer it stores.
	 */
	public void makeAndPopulateActions(IWorkbenchWindowConfigurer configurer,
			IActionBarConfigurer actionBarConfigurer) {

		makeActions(configurer,actionBarConfigurer);
		populateMenuBar(actionBarConfigurer);
	}

	/**
	 * The menus are added in a fixed order. A create method that returns null, for example one
	 * overridden in a subclass, is skipped, except for the Help menu, which is always added and so
	 * must not be null.
	 */
	public void populateMenuBar(IActionBarConfigurer actionBarConfigurer){

		IMenuManager menuBar = actionBarConfigurer.getMenuManager();

		fileMenu = createFileMenu();
		if(fileMenu != null) {
			menuBar.add(fileMenu);
			activitySupport(fileMenu);
		}
		editMenu =createEditMenu();
		if(editMenu != null) {
			menuBar.add(editMenu);
			activitySupport(editMenu);
		}
        viewMenu = createViewMenu();
        if (viewMenu != null) {
            menuBar.add(viewMenu);
            activitySupport(viewMenu);
        }
		
		createMenu = createCreateMenu();
		if(createMenu != null){
			menuBar.add(createMenu);
			activitySupport(createMenu);
		}
		// Provides a slot for contributed menus between Create and Actions. A second marker with
		// the same id is added after Tools.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		
		actionsMenu = createActionsMenu();
		if(actionsMenu != null) {
			menuBar.add(actionsMenu);
			activitySupport(actionsMenu);
		}
		
		toolsMenu = createToolsMenu();
		if(toolsMenu != null) {
			menuBar.add(toolsMenu);
			activitySupport(toolsMenu);
		}
		
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuBar.add(new GroupMarker("wctadditions"));

        // the Window menu only gets listeners and activity support when setShowWindowMenu(true)
        if (showWindowMenu) {
            if ((personality != null) && personality.getWindowMenuExists()) {
                windowMenu = createWindowMenu();
                if (windowMenu != null) {
                    windowMenuHelper.addListeners(windowMenu, window);
                    menuBar.add(windowMenu);
                    activitySupport(windowMenu);
                }
            }
        } else {
            // With showWindowMenu false, the Window menu is still shown but gets no helper
            // listeners and no activity filtering.
            if ((personality != null) && personality.getWindowMenuExists()) {
                windowMenu = createWindowMenu();
                if (windowMenu != null) {
                    menuBar.add(windowMenu);
                }
            }
        }

		helpMenu = createHelpMenu();
		menuBar.add(helpMenu);
		activitySupport(helpMenu);
        // Builds the widgets for everything added above in one pass.
        menuBar.update();
	}

	/**
	 * Outside kiosk mode the menu holds New, Open, Close, Applications, Preferences, Close All,
	 * the hidden Close Group item and Exit. In kiosk mode only the group markers, Preferences and,
	 * when there is no personality, the Close item in the exit slot remain.
	 */
	protected MenuManager createFileMenu() {
		MenuManager menuManager = new MenuManager(
				Messages.str_workplace_filemenu_label, "file");

		menuManager.add(new GroupMarker("fileNewGroup"));
        // add the New menu for Wizard menu items
        if (personality != null && !personality.getKioskMode()) {
            // Each start and end marker pair bounds one group, where contributed wizard items are
            // placed.
            newMenu = new MenuManager(Messages.str_workplace_filemenu_new_label, "new");
            // group markers define the location where the wizard menu
            // items are being placed
            newMenu.add(new GroupMarker("newGroup1Start"));
            newMenu.add(new GroupMarker("newGroup1End"));
            newMenu.add(new GroupMarker("newGroup2Start"));
            newMenu.add(new GroupMarker("newGroup2End"));
            newMenu.add(new GroupMarker("newGroup3Start"));
            newMenu.add(new GroupMarker("newGroup3End"));
            newMenu.add(new GroupMarker("newGroup4Start"));
            newMenu.add(new GroupMarker("newGroup4End"));
            menuManager.add(newMenu);
            activitySupport(newMenu);
        }
		menuManager.add(new GroupMarker("fileOpenGroup"));
		if (personality != null && !personality.getKioskMode()){
			openMenu = new MenuManager(Messages.str_workplace_openmenu_label,
					"com.ibm.rcp.ui.openmenu");
			menuManager.add(openMenu);
			activitySupport(openMenu);
		}
		if (personality != null && !personality.getKioskMode()) {
			addActionWithActivitySupport(menuManager,closeAction);
		}

		menuManager.add(new Separator("applicationStart"));
		

		if (personality != null && !personality.getKioskMode()) {
			// application menu
			MenuManager applicationsMenuManager = new MenuManager(
					Messages.str_workplace_applicationsmenu_label, "applications");

			applicationsMenuManager.add(new GroupMarker("applicationMenuStart"));
			// The Applications submenu holds Reset, followed by two marker slots for contributions
			// and install items.
			addActionWithActivitySupport(applicationsMenuManager,resetPerspectiveAction);
			applicationsMenuManager.add(new GroupMarker("applicationMenuEnd"));
			applicationsMenuManager.add(new Separator());
			applicationsMenuManager.add(new GroupMarker(
					IWorkbenchActionConstants.MB_ADDITIONS));
			applicationsMenuManager.add(new Separator());
			applicationsMenuManager.add(new GroupMarker("applicationInstallStart"));
			applicationsMenuManager.add(new GroupMarker("applicationInstallEnd"));

			menuManager.add(applicationsMenuManager);
			activitySupport(applicationsMenuManager);
		}
		menuManager.add(new GroupMarker("applicationEnd"));
		menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		

		menuManager.add(new Separator("filePrintGroup"));
		menuManager.add(new GroupMarker("filePropertiesGroup"));
		
		menuManager.add(new GroupMarker("prefStart"));
		addActionWithActivitySupport(menuManager,preferencesAction); 
		menuManager.add(new GroupMarker("prefEnd"));

		menuManager.add(new Separator("fileCloseAllGroup"));
		if (personality != null && !personality.getKioskMode()) {
			addActionWithActivitySupport(menuManager,closeAllAction); 

            // Kept in a field so the perspective listener can show or hide it. It starts hidden
            // until a group tab is active.
            closeGroupActionContributionItem = new ActionContributionItem(closeGroupAction);
            closeGroupActionContributionItem.setVisible(false);
            menuManager.add(closeGroupActionContributionItem);
            activitySupport(closeGroupActionContributionItem);
        }
		
		menuManager.add(new Separator("fileExitGroup"));
		// With no personality the exit slot holds Close, in kiosk mode it stays empty, and
		// otherwise it holds Exit. This applies only while showExitMenu is true.
		if (showExitMenu) {
            if (personality == null) {
                addActionWithActivitySupport(menuManager, closeAction);
            } else {
                if (!personality.getKioskMode()) {
                    addActionWithActivitySupport(menuManager, exitAction);
                }
            }
		}
		return menuManager;
	}

    protected MenuManager createEditMenu() {
        MenuManager menuManager = new MenuManager(Messages.str_workplace_editmenu_label, "edit");
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

        // The Copy As submenu is recalculated every time the Edit menu is about to show, so it
        // follows activity changes without any other listener.
        menuManager.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {
                updateEditMenuWithCAContributions();
            }

        });

        return menuManager;
    }

    /**
     * Update the "Copy As" sub menu items in the Edit Menu
     *
     */
    private void updateEditMenuWithCAContributions()
    {
        try {
            // The items are shown only when CAI URLs are enabled and at least one of the three
            // activities is enabled. Every other combination hides them, and both paths refresh
            // the Edit menu afterwards.
            if (CAIUtilities.isCAIUrlEnabled()) {
                if (checkForActiveActivity(CAI_COMPOSITE_APPLICATION_ACTIVITY)
                    || checkForActiveActivity(CAI_HTTP_COMPOSITE_APPLICATION_ACTIVITY)
                    || checkForActiveActivity(CAI_NRPC_COMPOSITE_APPLICATION_ACTIVITY)) {
                    addCAICopyAsActionsToEditMenu();
                } else {
                    removeCAICopyAsActionsFromEdirMenu();
                }
                editMenu.updateAll(true);
            } else {
                removeCAICopyAsActionsFromEdirMenu();
                editMenu.updateAll(true);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "An exception was thrown", e);
        }
    }

    /**
     * Reuses an existing "copyas" submenu: it makes existing items visible again and adds only the
     * missing ones, so repeated calls add no duplicates. The lookups rely on the two actions
     * reporting the ids "applicationurl" and "pageurl". When there is no submenu yet, a new one is
     * built and inserted after the "additions" marker.
     */
    private void addCAICopyAsActionsToEditMenu() {

        IContributionItem item = null;
        try {
            // first, check if there is a "copyas" menu manager.
            item = getContributionItemById(editMenu, "copyas");
            if (item != null) {
                // we have a "copyas" menu manager, so let's check if the items we want are there.
                MenuManager menuManager = (MenuManager)item;
                item = getContributionItemById(menuManager, "applicationurl");
                if (item == null) {
                    menuManager.add(caiCopyApplicationURLAction);
                } else {
                    item.setVisible(true);
                }

                item = getContributionItemById(menuManager, "pageurl");
                if (item == null) {
                    menuManager.add(caiCopyPageURLAction);
                } else {
                    item.setVisible(true);
                }
            } else {
                MenuManager copyAsMenuManager = new MenuManager(
                    Messages.str_workplace_editmenu_copyas, "copyas");
                copyAsMenuManager.add(caiCopyApplicationURLAction);
                copyAsMenuManager.add(caiCopyPageURLAction);
                editMenu.insertAfter("additions", copyAsMenuManager);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "An exception was thrown", e);
        }
    }

    // return the IContributionItem with the corresponding id
    private IContributionItem getContributionItemById(IMenuManager manager, String id) {
        IContributionItem contributionItem = null;

        try {
            IContributionItem[] items = manager.getItems();
            if (items == null) {
                return contributionItem;
            }
            for (int i = 0; i < items.length; i++) {
                if (items[i].getId() != null && items[i].getId().equalsIgnoreCase(id)) {
                    return items[i];
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "An exception was thrown", e);
        }
        return contributionItem;

    }

    /**
     * Hides the items rather than removing them, so the next call to addCAICopyAsActionsToEditMenu
     * can make the same items visible again.
     */
    private void removeCAICopyAsActionsFromEdirMenu() {

        IContributionItem item = null;
        try {
            // first, check if there is a "copyas" menu manager.
            item = getContributionItemById(editMenu, "copyas");
            if (item == null) {
                return;
            }

            MenuManager menuManager = (MenuManager)item;
            item = getContributionItemById(menuManager, "applicationurl");
            if (item != null) {
                item.setVisible(false);
            }
            item = getContributionItemById(menuManager, "pageurl");
            if (item != null) {
                item.setVisible(false);
            }
            if (menuManager.getItems() == null) {
                editMenu.remove(menuManager);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "An exception was thrown", e);
        }
    }

    /**
     * Returns false when the activity id is unknown or when looking it up throws. Otherwise it
     * returns the activity's enabled state.
     */
    private boolean checkForActiveActivity(String activityId) {

        IActivity activity = null;
        try {
            IActivityManager activityManager = PlatformUI.getWorkbench().getActivitySupport().getActivityManager();

            activity = activityManager.getActivity(activityId);
            if (activity != null) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "Acvitiy " + activityId + " is enabled = " + activity.isEnabled());
                }
                return activity.isEnabled();
            } else {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "Acvitiy " + activityId + " is not found ");
                }
                return false;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "An exception was thrown", e);
            return false;
        }
    }

    /**
     * The bookmark item itself is appended later by addBookmarkMenu, through a plain add after
     * these markers.
     */
    protected MenuManager createCreateMenu() {
        MenuManager menuManager = new MenuManager(Messages.str_workplace_createmenu_label,
            "com.ibm.rcp.ui.createmenu");

        try {

            menuManager.add(new GroupMarker("bookmarkStart"));
            menuManager.add(new GroupMarker("bookmarkEnd"));

        } catch (Exception e) {
            logger.log(Level.WARNING, Messages.createMenuException);
        }

        return menuManager;
    }

    /**
     * Without a personality this returns an empty View menu. With one, it uses
     * toggleToolbarAction, toggleBannerAction, the layout actions and actionBarConfigurer, all of
     * which makeActions must already have created.
     */
    protected MenuManager createViewMenu() {
        MenuManager menuManager = new MenuManager(Messages.str_workplace_viewmenu_label, "com.ibm.rcp.ui.viewmenu");

        if (personality != null) {

            // The toolbar submenu gets a separator and the hide-all-toolbars toggle below the
            // entries supplied by the helper.
            if (personality.getToolbarExists()) {
                this.toolBarSubMenu = (MenuManager)ControlSetHelper.getInstance().createToolBarMenuManager(window,
                    menuManager, Messages.str_workplace_viewmenu_toolbar_label, "com.ibm.rcp.ui.toolbarsmenu");
                toolBarSubMenu.add(new Separator());
                addActionWithActivitySupport(toolBarSubMenu, toggleToolbarAction);
                menuManager.add(this.toolBarSubMenu);
                this.activitySupport(toolBarSubMenu);
            }
            showSubMenu = new MenuManager(Messages.str_workplace_viewmenu_show_label, "com.ibm.rcp.ui.showmenu");

            if (personality.getBannerExists()) {
                addActionWithActivitySupport(showSubMenu, toggleBannerAction);
            }
            IContributionItem item;
            // Each layout item starts hidden and then shows or hides itself as its retarget
            // action's enablement changes, for example when the active part provides a handler.
            item = new ActionContributionItem(horizontalAction);
            horizontalAction.addPropertyChangeListener(new ActionEnablementListener(item));
            item.setVisible(false);
            showSubMenu.add(item);

            item = new ActionContributionItem(verticalAction);
            verticalAction.addPropertyChangeListener(new ActionEnablementListener(item));
            item.setVisible(false);
            showSubMenu.add(item);

            item = new ActionContributionItem(hidePreviewAction);
            hidePreviewAction.addPropertyChangeListener(new ActionEnablementListener(item));
            item.setVisible(false);
            showSubMenu.add(item);

            showSubMenu.add(new Separator());
            menuManager.add(showSubMenu);
            this.activitySupport(showSubMenu);

            // The helper builds the panels submenu, and only its menu manager is kept here.
            CAToggleViewHelper ctvh = new CAToggleViewHelper(this.window, menuManager,
                "com.ibm.rcp.ui.capanelsmenu");
            final IMenuManager caToggleViewMenuManager = ctvh.getMenuManager();
            menuManager.add(caToggleViewMenuManager);

            // add the sidebar cascading submenus
            menuManager.add(new GroupMarker("com.ibm.rcp.ui.sidebarStart"));
            menuManager.add(new GroupMarker("com.ibm.rcp.ui.sidebarEnd"));
            // The sidebar submenus go between the two sidebar markers added above.
            sidebarMenuHelper = new SidebarMenuHelper(this.window, menuManager, actionBarConfigurer);

            if (personality.getShowSwitcher()) {
                // The dock launcher item is added only when the personality shows the switcher and
                // actually supplies an item.
                IContributionItem item2 = personality.getDockLauncherActionContribution();
                if (item2 != null) {
                    menuManager.add(item2);
                }
            }

            // Add group marker for ShowShortcutButton menu
            viewMenuShowShortcutButtonMarker = new GroupMarker("viewMenu_ShowShortcutButtonMenuItem");
            menuManager.add(viewMenuShowShortcutButtonMarker);
        }
        return menuManager;
    }

    /**
     * Does nothing when the action is null or when addShowShortcutBtnMenu has not run. Unlike
     * addShortcutMenus, it does not refresh the menu.
     */
    protected void addShortcutMenu(final IAction action) {
        if (action != null) {
            if (showSubShortcutBtnMenu != null) {
                showSubShortcutBtnMenu.add(action);
            }
        }
    }

    /**
     * Adds the actions in list order, then refreshes the submenu only while it is visible.
     */
    protected void addShortcutMenus(final ArrayList<IAction> shortcutActionList) {
        if (shortcutActionList != null && shortcutActionList.size() > 0) {
            if (showSubShortcutBtnMenu != null) {
                final int numberOfMenuItems = shortcutActionList.size();

                for (int j = 0; j < numberOfMenuItems; ++j) {
                    showSubShortcutBtnMenu.add(shortcutActionList.get(j));
                }

                if (showSubShortcutBtnMenu.isVisible()) {
                    showSubShortcutBtnMenu.update();
                }
            }
        }
    }

    /**
     * Removes items by each action's id and disposes whatever was removed. Ids not found in the
     * submenu return null and are skipped.
     */
    protected void removeShortcutMenus(final ArrayList<IAction> shortcutActionList) {
        if (shortcutActionList != null && shortcutActionList.size() > 0) {
            if (showSubShortcutBtnMenu != null) {
                final int numberOfMenuItems = shortcutActionList.size();

                IContributionItem map = null;
                for (int j = 0; j < numberOfMenuItems; ++j) {
                    map = showSubShortcutBtnMenu.remove(shortcutActionList.get(j).getId());
                    if (map != null) {
                        map.dispose();
                        map = null;
                    }
                }

                if (showSubShortcutBtnMenu.isVisible()) {
                    showSubShortcutBtnMenu.update();
                }
            }
        }
    }

    /**
     * Each call creates a new submenu and stores it in showSubShortcutBtnMenu. It is inserted at
     * the front of the marker's group only when the View menu and the marker exist, which is the
     * case only when a personality was present.
     */
    protected void addShowShortcutBtnMenu() {

        showSubShortcutBtnMenu = new MenuManager(Messages.str_workplace_viewmenu_show_shortcut_buttons_label,
            "com.ibm.rcp.ui.showShortcutBtnMenu");
        if (viewMenu != null) {
            if (viewMenuShowShortcutButtonMarker != null) {
                viewMenu.prependToGroup(viewMenuShowShortcutButtonMarker.getGroupName(), showSubShortcutBtnMenu);
            }
        }
    }

    /**
     * Holds only named group markers, so every item in this menu comes from contributions.
     */
    protected MenuManager createActionsMenu() {
        MenuManager menuManager = new MenuManager(Messages.str_workplace_actionsmenu_label,
            "com.ibm.rcp.ui.actionsmenu");

        menuManager.add(new GroupMarker("actionsmenuGroup1"));
        menuManager.add(new GroupMarker("actionsCancelGroup"));
        menuManager.add(new GroupMarker("editGroup"));
        menuManager.add(new GroupMarker("actionsGroup"));
        menuManager.add(new GroupMarker("resolveConflictGroup"));
        menuManager.add(new GroupMarker("slideShowGroup"));
        menuManager.add(new GroupMarker("actionsmenuGroup2"));
        menuManager.add(new GroupMarker("actionsmenuGroup3"));
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

        return menuManager;
    }

    protected MenuManager createToolsMenu() {
        MenuManager menuManager = new MenuManager(Messages.str_workplace_toolsmenu_label, "com.ibm.rcp.ui.toolsmenu");

        menuManager.add(new GroupMarker("toolsGroup1Start"));
        menuManager.add(new GroupMarker("toolsGroup1End"));
        menuManager.add(new GroupMarker("toolsGroup2Start"));
        menuManager.add(new GroupMarker("toolsGroup2End"));
        menuManager.add(new GroupMarker("toolsGroup3Start"));
        menuManager.add(new GroupMarker("toolsGroup3End"));
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuManager.add(new GroupMarker("toolsMenuEnd"));

        return menuManager;
    }

    /**
     * addSmartTabMenu later appends the thumbnails item and a separator to the "windowMenuBegin"
     * group.
     */
    protected MenuManager createWindowMenu() {
        MenuManager menuManager = new MenuManager(Messages.str_workplace_windowmenu_label, "window");

        menuManager.add(new GroupMarker("windowMenuBegin"));
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuManager.add(new GroupMarker("windowItems"));
        menuManager.add(new GroupMarker("windowMenuEnd"));
        return menuManager;
    }

    /**
     * On the Mac the label comes from MacMessage and About is added immediately from the action
     * makeActions created. Elsewhere About is added the first time the menu shows.
     */
    protected MenuManager createHelpMenu() {
        final String helpMsg;
        if (IS_CARBON || IS_COCOA) {
            helpMsg = MacMessage.STR_WORKSPACE_HELPMENU_LABEL_MAC;
        } else {
            helpMsg = Messages.str_workplace_helpmenu_label;
        }
        MenuManager menuManager = new MenuManager(helpMsg, "help");

        addActionWithActivitySupport(menuManager, helpContentsAction);
        addActionWithActivitySupport(menuManager, helpSearchAction);

        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuManager.add(new GroupMarker("helpStart"));
        menuManager.add(new GroupMarker("helpEnd"));
        if (IS_CARBON || IS_COCOA) {
            
            menuManager.add(new Separator());
            addActionWithActivitySupport(menuManager, aboutAction);
        } else {
            // The listener removes itself after adding About, and the null check also stops a
            // second About item from being added if the listener fires again.
            menuManager.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager manager) {
                    // About is created the first time the menu is shown
                    if (aboutAction == null) {
                        aboutAction = ActionFactory.ABOUT.create(window);

                        manager.add(new Separator());
                        addActionWithActivitySupport((MenuManager) manager, aboutAction);
                        manager.removeMenuListener(this);
                    }
                }
            });
        }
        return menuManager;
    }

	/**
	 * Builds the switcher's context menu: Close, Open in New Window and Close Group. The Close and
	 * Close Group wrappers are kept in fields, and only Open in New Window passes through activity
	 * filtering.
	 */
	private MenuManager createTabbedSwitcherMenu() {

		MenuManager menuManager = new MenuManager();
		closeItem = new ActionContributionItem(closeAction);
		menuManager.add(closeItem);
		addActionWithActivitySupport(menuManager,openInNewWindow); 
		closeGroupItem = new ActionContributionItem(closeGroupAction);
		menuManager.add(closeGroupItem);

		return menuManager;

	}

	/**
	 * Adds the cool bar group markers, then sets a context menu with the toolbar submenu and the
	 * toolbar preferences action. toolbarPrefsAction must already exist, so this needs makeActions
	 * first.
	 */
	public void fillCoolBar(ICoolBarManager coolBar)
	  {
		
		// ......... The Menu Bar Position ...............
		coolBar.add(new GroupMarker("BEGIN_GROUP"));
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		coolBar.add(new GroupMarker("MIDDLE_GROUP"));

        coolBar.add(new GroupMarker("END_GROUP"));

		// ......... The User Separator ...................

		coolBar.add(new Separator("UserSeparator"));

		// ......... The Context PopupMenu .................

		IMenuManager contextMenu = null;

		ControlSetHelper helper = ControlSetHelper.getInstance();
		contextMenu = helper.createToolBarContextMenuManager(window, null);
		contextMenu.add(new Separator());

		contextMenu.add(helper.createToolBarMenuManager(this.window,
						contextMenu, Messages.str_workplace_viewmenu_toolbar_label,
										null));

        contextMenu.add(toolbarPrefsAction);

		coolBar.setContextMenuManager(contextMenu);

	  }


	private void makeActions(IWorkbenchWindowConfigurer configurer,IActionBarConfigurer actionBarConfigurer) {
		
		// Must be the first step, since registerGlobalAction below uses this configurer.
		this.setCurrentActionBarConfigurer(actionBarConfigurer);

		// Given the text "New" and no image. The menus built here never add it.
		newAction = ActionFactory.NEW.create(window);
		newAction.setText("New");
		newAction.setImageDescriptor(null);
		
		nextPartAction = ActionFactory.NEXT_PART.create(window);
		prevPartAction = ActionFactory.PREVIOUS_PART.create(window);
		// Linking lets each action of the pair cycle in either direction.
		ActionFactory.linkCycleActionPair(nextPartAction, prevPartAction);
		registerGlobalAction(nextPartAction);
		registerGlobalAction(prevPartAction);
		showSystemMenuAction = ActionFactory.SHOW_PART_PANE_MENU.create(window);
		registerGlobalAction(showSystemMenuAction);
		showViewMenuAction = ActionFactory.SHOW_VIEW_MENU.create(window);
		registerGlobalAction(showViewMenuAction);
		nextEditorAction = ActionFactory.NEXT_EDITOR.create(window);
		prevEditorAction = ActionFactory.PREVIOUS_EDITOR.create(window);
		ActionFactory.linkCycleActionPair(nextEditorAction, prevEditorAction);
		registerGlobalAction(nextEditorAction);
		registerGlobalAction(prevEditorAction);
		helpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
		helpContentsAction
				.setText(Messages.str_workplace_helpmenu_helpcontents_label);
		registerGlobalAction(helpContentsAction);
		helpSearchAction = ActionFactory.HELP_SEARCH.create(window);
		helpSearchAction
				.setText(Messages.str_workplace_helpmenu_helpsearch_label);
		registerGlobalAction(helpSearchAction);


        // The toggle actions exist only with a personality. The listener keeps their checked state
        // in step with the personality: bannerBarCollapsed true makes the banner toggle unchecked,
        // while toolBarSCollapsed true makes the hide-all-toolbars toggle checked.
        if (personality != null) {
            // actions to show/hide banner bar and tool bars
            this.toggleBannerAction = new ToggleBannerAction(personality,
                Messages.str_workplace_viewmemnu_show_searchbar_label);
            this.toggleToolbarAction = new ToggleToolbarAction(personality,
                Messages.str_workplace_toolbarmenu_toolbar_hidealltoolbars);

			// keep the toggle actions in sync with the banner bar and
            // tool bar state.
			personality.addPropertyChangeListener(new IPropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent event) {
					String propName = event.getProperty();

					if (propName.equals("bannerBarCollapsed")) { //$NON-NLS-1$
						boolean newValue = ((Boolean) event.getNewValue()).booleanValue();
						toggleBannerAction.setChecked(!newValue);

                    } else if (propName.equals("toolBarSCollapsed")) { //$NON-NLS-1$
							boolean newValue = ((Boolean) event.getNewValue()).booleanValue();
							toggleToolbarAction.setChecked(newValue);
					}
				}
			});
		}

        manageBookmarksAction = new RetargetAction(
            "manageBookmarks", //$NON-NLS-1$
            Messages.str_workplace_manageBookmarks);

		// Part listeners let each retarget action track the handler of the active part.
		window.getPartService().addPartListener(manageBookmarksAction);

		nextPageAction = new CyclePerspectiveAction(window,true);
		prevPageAction = new CyclePerspectiveAction(window,false);
        ((CyclePerspectiveAction) nextPageAction).setForwardActionDefinitionId(nextPageAction.getActionDefinitionId());
        ((CyclePerspectiveAction) nextPageAction).setBackwardActionDefinitionId(prevPageAction.getActionDefinitionId());
        ((CyclePerspectiveAction) prevPageAction).setForwardActionDefinitionId(nextPageAction.getActionDefinitionId());
        ((CyclePerspectiveAction) prevPageAction).setBackwardActionDefinitionId(prevPageAction.getActionDefinitionId());
		registerGlobalAction(nextPageAction);
		registerGlobalAction(prevPageAction);

		nextPartInPerspectiveAction=new CycleActivePerspectiveAction(window,true);
		prevPartInPerspectiveAction=new CycleActivePerspectiveAction(window,false);
		registerGlobalAction(nextPartInPerspectiveAction);
		registerGlobalAction(prevPartInPerspectiveAction);

        printAction = createGlobalAction("com.ibm.rcp.ui.filemenu.print", null, Messages.str_workplace_filemenu_print_label, false);
        // Converts the localized accelerator text from the message bundle into an SWT key code for
        // the print action.
        int acceleratorKey = Action.convertAccelerator(Messages.str_workplace_filemenu_print_acc);
        printAction.setAccelerator(acceleratorKey);
        window.getPartService().addPartListener(printAction);

		resetPerspectiveAction=ActionFactory.RESET_PERSPECTIVE.create(window);
		resetPerspectiveAction.setText(Messages.str_workplace_resetapplicationmenu_label);

		// on the Mac the About action is created up front
		if (IS_CARBON || IS_COCOA) {
			// Created here on the Mac, because createHelpMenu adds it directly there instead of
			// waiting for the menu to open.
			aboutAction = ActionFactory.ABOUT.create(window);
		}

		if (showExitMenu) {
			// Created only when showExitMenu is true at this moment.
			exitAction = new ExitAction(Messages.str_workplace_filemenu_exit_label,this.window);
			exitAction.setId("com.ibm.rcp.ui.filemenu.exit");
        }
        // Preferences
        preferencesAction = new Action(Messages.str_workplace_filemenu_preferences_label) {
            public void run() {
                PreferenceDialog dialog;

                // if this is the first time running this action, then
                // open with the initial preference page from the
                // preferences service.
                if (!isPreferenceInitialized) {
                    String pageId = Platform.getPreferencesService()
                        .getString("com.ibm.rcp.ui", "INITIAL_PREFERENCE_PAGE", "", null); //$NON-NLS-1$ //$NON-NLS-2$
                    dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
                    isPreferenceInitialized = true;
                } else {
                    dialog = PreferencesUtil.createPreferenceDialogOn(null, null, null, null);
                }
                dialog.open();
            }
        };

		// Uses the workbench's standard preferences action id rather than an id of its own.
		preferencesAction.setId(ActionFactory.PREFERENCES.getId());

		// action for closing tabs
        closeAction = new CloseAction(this.window);
        closeAction.setId("com.ibm.rcp.ui.filemenu.close");
		closeAction.setText(Messages.str_workplace_filemenu_close_label);
		((CloseAction)closeAction).setTabbedPerspectiveSwitcher(this.tabbedPerspectiveSwitcher);
		registerGlobalAction(closeAction);
		// Starts disabled, and perspectiveOpened enables it.
		closeAction.setEnabled(false);

        // action for closing all tabs
        closeAllAction = new CloseAllAction2(this.window);
        closeAllAction.setId("closeAllTabs");
		closeAllAction.setText(Messages.str_workplace_filemenu_closeAll_label);
		registerGlobalAction(closeAllAction);
		closeAllAction.setEnabled(false);

        // action for closing groups of tabs
        closeGroupAction = new CloseGroupAction(this.window);
        closeGroupAction.setText(Messages.str_workplace_perspectiveswitchermenu_closeGroup);
        ((CloseGroupAction) closeGroupAction).setTabbedPerspectiveSwitcher(this.tabbedPerspectiveSwitcher);
        closeGroupAction.setEnabled(false);

        toolbarPrefsAction = new RetargetAction(
            "com.ibm.rcp.ui.toolbarmenu.preferences", //$NON-NLS-1$
            Messages.str_workplace_toolbarmenu_preferences);

        window.getPartService().addPartListener(toolbarPrefsAction);

        openInNewWindow = new RetargetAction(
            "openInNewWindow", //$NON-NLS-1$
            Messages.str_workplace_perspectiveswitchermenu_openInNewWindow);

        window.getPartService().addPartListener(openInNewWindow);

        this.setSidebarFocusAction = new SetSidebarFocusAction(this.personality);
        this.setSidebarFocusAction.setId("com.ibm.rcp.platform.personality.setSidebarFocusAction");
        this.registerGlobalAction(setSidebarFocusAction);

        // Both bookmarkAction and addToFavoriteAction carry the id "bookmark". addBookmarkMenu
        // relies on that id to avoid adding a second favorites item.
        bookmarkAction = new CreateBookmarkAction(window);
        bookmarkAction.setText(Messages.str_workplace_createmenu_bookmark);
        bookmarkAction.setId("bookmark");
		
        addToFavoriteAction = new AddToFavoriteAction();
        addToFavoriteAction.setText(Messages.str_workplace_perspectiveswitchermenu_addToFavorites);
        addToFavoriteAction.setId("bookmark");

        // Composite App
        caiCopyApplicationURLAction = new CopyCAIApplicationURL();
        caiCopyApplicationURLAction.setText(Messages.str_workplace_editmenu_copyas_applicationurl);

        caiCopyPageURLAction = new CopyCAIPageURL();
        caiCopyPageURLAction.setText(Messages.str_workplace_editmenu_copyas_pageurl);

        // The labels start empty; a LabelRetargetAction takes its label from the handler the
        // active part supplies.
        horizontalAction = new LabelRetargetAction("com.ibm.rcp.ui.views.actions.horizontalLayout", "",
            IAction.AS_RADIO_BUTTON);
        window.getPartService().addPartListener(horizontalAction);
        verticalAction = new LabelRetargetAction("com.ibm.rcp.ui.views.actions.verticalLayout", "",
            IAction.AS_RADIO_BUTTON);
        window.getPartService().addPartListener(verticalAction);
        hidePreviewAction = new LabelRetargetAction("com.ibm.rcp.ui.views.actions.hidePreview", "",
            IAction.AS_RADIO_BUTTON);
        window.getPartService().addPartListener(hidePreviewAction);
    }

    /**
     * Registers the given global action with the current action bar configurer.
     *
     * @param action
     *            global action to register
     */
    private void registerGlobalAction(IAction action) {
        actionBarConfigurer.registerGlobalAction(action);
    }

    private void setCurrentActionBarConfigurer(IActionBarConfigurer actionBarConfigurer) {

        this.actionBarConfigurer = actionBarConfigurer;
    }

    /**
     * Disposes the action factory actions, the retarget actions and the menus, nulling each field.
     * A repeated call therefore does nothing more. The window helper's listeners are removed only
     * when a Window menu had been built.
     */
    public void dispose() {
        if (nextPartAction != null) {
            nextPartAction.dispose();
            nextPartAction = null;
        }
        if (prevPartAction != null) {
            prevPartAction.dispose();
            prevPartAction = null;
        }
        if (helpContentsAction != null) {
            helpContentsAction.dispose();
            helpContentsAction = null;
        }
        if (showSystemMenuAction != null) {
            showSystemMenuAction.dispose();
            showSystemMenuAction = null;
        }
        if (showViewMenuAction != null) {
            showViewMenuAction.dispose();
            showViewMenuAction = null;
        }
        if (nextEditorAction != null) {
            nextEditorAction.dispose();
            nextEditorAction = null;
        }
        if (prevEditorAction != null) {
            prevEditorAction.dispose();
            prevEditorAction = null;
        }
        if (toolbarPrefsAction != null) {
            toolbarPrefsAction.dispose();
            toolbarPrefsAction = null;
        }
        if (manageBookmarksAction != null) {
            manageBookmarksAction.dispose();
            manageBookmarksAction = null;
        }
        if (printAction != null) {
            printAction.dispose();
            printAction = null;
        }

        if (fileMenu != null) {
            fileMenu.dispose();
            fileMenu = null;
        }
        if (openMenu != null) {
            openMenu.dispose();
            openMenu = null;
        }
        if (editMenu != null) {
            editMenu.dispose();
            editMenu = null;
        }
        if (createMenu != null) {
            createMenu.dispose();
            createMenu = null;
        }
        if (viewMenu != null) {
            viewMenu.dispose();
            viewMenu = null;
        }
        if (actionsMenu != null) {
            actionsMenu.dispose();
            actionsMenu = null;
        }
        if (toolsMenu != null) {
            toolsMenu.dispose();
            toolsMenu = null;
        }
        if (windowMenu != null) {
            windowMenu.dispose();
            windowMenu = null;

            if (window != null) {
                windowMenuHelper.removeListeners(window);
            }
        }
        if (helpMenu != null) {
            helpMenu.dispose();
            helpMenu = null;
        }
        if (showSubMenu != null) {
            showSubMenu.dispose();
            showSubMenu = null;
        }

        if (horizontalAction != null) {
            horizontalAction.dispose();
            horizontalAction = null;
        }
        if (verticalAction != null) {
            verticalAction.dispose();
            verticalAction = null;
        }
        if (hidePreviewAction != null) {
            hidePreviewAction.dispose();
            hidePreviewAction = null;
        }
        if (showSubShortcutBtnMenu != null) {
            showSubShortcutBtnMenu.dispose();
            showSubShortcutBtnMenu = null;
        }
    }

	MenuManager getWindowMenu()
	{
		return windowMenu;
	}
	
	MenuManager getHelpMenu()
	{
		return helpMenu;
	}
	
	MenuManager getOpenMenu()
	{
		return openMenu;
	}
	MenuManager getToolBarSubMenu()
	{
		return this.toolBarSubMenu;
	}

    /**
     * Builds the thumbnails action only once, so later calls do nothing even when passed a
     * different switcher, because the action keeps the first one. Its menu item is added only if
     * the Window menu exists at that time.
     */
    void addSmartTabMenu(final TabbedPerspectiveSwitcher switcher) {
        if (showSmartTabsAction == null) {
            String label = Messages.str_workplace_windowmenu_showthumbnails;
            showSmartTabsAction = new Action(label) {
                public void run() {
                    if (window == null) {
                        return;
                    }
                    if (switcher != null) {
                        switcher.showSmartTabs(window.getShell());
                    }
                }
            };
            showSmartTabsAction.setActionDefinitionId("com.ibm.rcp.ui.showthumbnails");
            registerGlobalAction(showSmartTabsAction);
            if (windowMenu != null) {
                ActionContributionItem showSmartTabsMenuItem = new ActionContributionItem(showSmartTabsAction);
                windowMenu.appendToGroup("windowMenuBegin", showSmartTabsMenuItem);

                activitySupport(showSmartTabsMenuItem);

                windowMenu.appendToGroup("windowMenuBegin", new Separator());
            }
        }
    }

    /**
     * isLabel chooses between a LabelRetargetAction, which takes its label from the active
     * handler, and a plain RetargetAction.
     */
    private RetargetAction createGlobalAction(String id, String commandId, String text, boolean isLabel) {
        RetargetAction a;
        if (isLabel) {
            a = new LabelRetargetAction(id, text);
        } else {
            a = new RetargetAction(id, text);
        }
        return a;
    }

    /**
     * Passes the switcher, which may be null, to the close and bookmark actions. It gives a
     * non-null switcher a new context menu and hooks the window helper to the Window menu. Calling
     * it again builds another context menu.
     */
    public void setTabbedPerspectiveSwitcher(TabbedPerspectiveSwitcher tabbedSwitcher) {
        this.tabbedPerspectiveSwitcher = tabbedSwitcher;
        if (closeAction != null) {
            ((CloseAction)closeAction).setTabbedPerspectiveSwitcher(tabbedSwitcher);
        }
        if (closeGroupAction != null) {
            ((CloseGroupAction)closeGroupAction).setTabbedPerspectiveSwitcher(tabbedSwitcher);
        }
        if (closeAllAction != null) {
            ((CloseAllAction2)closeAllAction).setTabbedPerspectiveSwitcher(tabbedSwitcher);
        }
        if (tabbedPerspectiveSwitcher != null) {
            tabbedPerspectiveSwitcher.setContextMenuManager(createTabbedSwitcherMenu());
        }
        if (windowMenu != null) {
            windowMenuHelper.addListeners(windowMenu, tabbedSwitcher);
        }
        if (bookmarkAction != null) {
            ((CreateBookmarkAction) bookmarkAction).setTabbedPerspectiveSwitcher(tabbedSwitcher);
        }
    }

	/**
	 * Returns early with no bookmark provider. Otherwise it appends the bookmark action to the
	 * Create menu and then adds the favorites item to the switcher's context menu when a switcher
	 * exists.
	 */
	public void addBookmarkMenu() {
		// Only initialize the action if bookmark provider is available.
        if (LauncherManager.getInstance(window).getBookmarkProvider() == null)
            return;
        if (createMenu != null) {
            addActionWithActivitySupport(createMenu, bookmarkAction);
            
            // track the bookmark action's enablement only while its activity is enabled
            IActivityManager activityManager = PlatformUI.getWorkbench().getActivitySupport().getActivityManager();
            String pluginId = PlatformPersonalityPlugin.getDefault().getBundle().getSymbolicName();
            IIdentifier identifier = activityManager.getIdentifier(pluginId + "/" + bookmarkAction.getId());
            // The enablement listener and the first sync run only while the bookmark action's
            // activity identifier is enabled.
            if (identifier.isEnabled()) {
                bookmarkAction.addPropertyChangeListener(new IPropertyChangeListener() {
                    
                    public void propertyChange(PropertyChangeEvent event) {
                        if (event.getProperty().equals("createBookmarkEnabled")) {
                            boolean isEnabled = ((Boolean) event.getNewValue()).booleanValue();
                            // For example, an event carrying false while the cached value is true
                            // stores false and calls updateCreateMenu, which then hides the item.
                            if (bookmarkActionEnabled != isEnabled) {
                                bookmarkActionEnabled = isEnabled;
                                updateCreateMenu();
                            }
                        }
                    }
                    
                });
                // Syncs the item's visibility once right away, without waiting for the first
                // property event.
                updateCreateMenu();
            }
        }
        // add the "add to favorites" item to the switcher's context menu
        if (tabbedPerspectiveSwitcher != null) {
            addToFavoriteItem = new ActionContributionItem(addToFavoriteAction);
            MenuManager contextMenu = tabbedPerspectiveSwitcher.getContextMenuManager();
            // The find call stops repeated calls from adding a second item with the "bookmark" id.
            if (contextMenu.find("bookmark") == null) {                
                contextMenu.add(addToFavoriteItem);
            }   
        }        
    }

    /**
     * Finds the first item wrapping a CreateBookmarkAction and makes it visible only while it is
     * enabled, also refreshing the cached flag. It then rebuilds the Create menu and the whole
     * menu bar, so createMenu must not be null.
     */
    private void updateCreateMenu() {
        IContributionItem[] items = createMenu.getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            IAction bookmarkAction = null;
            if (item instanceof ActionContributionItem) {
                bookmarkAction = ((ActionContributionItem) item).getAction();
            }
            if (bookmarkAction instanceof CreateBookmarkAction) {
                bookmarkActionEnabled = item.isEnabled();
                item.setVisible(bookmarkActionEnabled);
                break;
            }
        }
        createMenu.updateAll(true);
        actionBarConfigurer.getMenuManager().update(true);
    }

    /**
     * Shows or hides one menu item to match its action's enabled state. Events for any other
     * property are ignored.
     */
    private static class ActionEnablementListener implements IPropertyChangeListener {
        IContributionItem item;

        public ActionEnablementListener(IContributionItem item) {
            this.item = item;
        }

        public void propertyChange(final PropertyChangeEvent event) {
            if (event.getProperty() == IAction.ENABLED) {
                Boolean enabled = (Boolean)event.getNewValue();
                item.setVisible(enabled.booleanValue());
            }
        }
    }
}
