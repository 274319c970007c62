package com.ibm.rcp.ui.controlset;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SToolBarContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.ui.internal.controlset.ActionSetDescriptor;
import com.ibm.rcp.ui.internal.controlset.ActionSetRegistry;
import com.ibm.rcp.ui.internal.controlset.ControlDescriptor;
import com.ibm.rcp.ui.internal.controlset.ControlSetDescriptor;
import com.ibm.rcp.ui.internal.controlset.ControlSetRegistry;
import com.ibm.rcp.ui.internal.controlset.StatusLineActivityManager;
import com.ibm.rcp.ui.internal.controlset.StatusLineContributionItem;
import com.ibm.rcp.ui.internal.controlset.StatusLineControlSetBuilder;
import com.ibm.rcp.ui.internal.controlset.StatusLineExtensionChangeHandler;
import com.ibm.rcp.ui.internal.controlset.ToolBarActivityManager;
import com.ibm.rcp.ui.internal.controlset.ToolBarContributionItem;
import com.ibm.rcp.ui.internal.controlset.ToolBarControlContributionItem;
import com.ibm.rcp.ui.internal.controlset.ToolBarControlSetBuilder;
import com.ibm.rcp.ui.internal.controlset.actions.ToolBarContextMenuManager;
import com.ibm.rcp.ui.internal.controlset.actions.ToolBarMenuManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.PluginActionCoolBarContributionItem;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

/**
 * Helper for the control sets and action sets of workbench windows.
 */
public class ControlSetHelper {
	/** state kind constant for 'visibility' state */
	public static final int STATE_VISIBLE = 1;
	/** state kind constant for 'position' state */
	public static final int STATE_POSITION = 2;
	/** state kind constant for 'visibility' and 'position' states */
	public static final int STATE_ALL = 3;

	private static final String PKG = ControlSetHelper.class.getPackage()
			.getName();

	private static Logger logger = Logger.getLogger(PKG);

	private ActionSetRegistry actionSetRegistry = null;

	private ControlSetRegistry controlSetRegistry = null;
	
	private static boolean showShortcutbar = false;

	private static ControlSetHelper instance;

	/*
	 * Stores a map of control set label map associated to each workbench
	 * window. Window to map of control set ids and labels.
	 */
	private static HashMap labelMap = new HashMap();

	// <window:<map of actionSetId:visibility>>
	private static HashMap windowToVisibleActionSetsMap = new HashMap();

	// <window:<set of ids shown in the toolbar menu>>
	private static HashMap windowToShowInToolBarMenuMap = new HashMap();

	/**
	 * Keys of the String[] data stored on the IWorkbenchWindowConfigurer.
	 */
	private final static String ACTIONSET_IDS_KEY = "ActionSetIds"; //$NON-NLS-1$
	private final static String CONTROLSET_IDS_KEY = "ControlSetIds"; //$NON-NLS-1$
	final private static String SHOWINTOOLBARMENU_IDS_KEY = "ShowInToolBarMenu"; //$NON-NLS-1$
	
	private static final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

	private ControlSetHelper() {
		// The theme flag is read once, when the singleton is created. isToolBarControlSet and
		// isShowInShortcutbar use that value from then on.
		showShortcutbar = PlatformUI.getWorkbench().getThemeManager()
			.getCurrentTheme().getBoolean("com.ibm.rcp.platform.SHORTCUTBAR_VISIBLE"); //$NON-NLS-1$

		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
			@Override
			public void windowActivated(IWorkbenchWindow window) {
			}

			@Override
			public void windowClosed(IWorkbenchWindow window) {
				// These maps are keyed by window, so the closed window's label overrides, extra
				// toolbar menu ids and recorded action set visibilities are dropped here.
				labelMap.remove(window);
				windowToShowInToolBarMenuMap.remove(window);
				windowToVisibleActionSetsMap.remove(window);
			}

			@Override
			public void windowDeactivated(IWorkbenchWindow window) {
			}

			@Override
			public void windowOpened(IWorkbenchWindow window) {
				updateActionSetTooltips(window);
				window.addPageListener(new IPageListener() {
					@Override
					public void pageActivated(final IWorkbenchPage page) {
						// Deferred with asyncExec so the tooltips are computed on the UI thread
						// after the current page activation has been processed.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								updateActionSetTooltips(page.getWorkbenchWindow());
							}
						});
					}

					@Override
					public void pageClosed(IWorkbenchPage page) {
					}

					@Override
					public void pageOpened(IWorkbenchPage page) {
					}
				});

				window.addPerspectiveListener(new PerspectiveAdapter() {
					@Override
					public void perspectiveChanged(IWorkbenchPage page,
							IPerspectiveDescriptor perspective, String changeId) {
						// Only showing or hiding action sets changes which labels belong in the
						// tooltips.
						if (IWorkbenchPage.CHANGE_ACTION_SET_SHOW
								.equals(changeId)
								|| IWorkbenchPage.CHANGE_ACTION_SET_HIDE
										.equals(changeId)) {
							updateActionSetTooltips(page.getWorkbenchWindow());
						}
					}

					@Override
					public void perspectiveActivated(IWorkbenchPage page,
							IPerspectiveDescriptor perspective) {
						// Re-applies the visibilities recorded through setActionSetVisible to the
						// page of the newly active perspective.
						updateActionSets(page);
					}
				});
			}

		});
	}

	/**
	 * Create an <code>IMenuManager</code> for a drop down menu associated to
	 * a toolbar item.
	 * 
	 * @param window
	 *            IWokbenchWindow under which the menu is created
	 * @param parent
	 *            an IMenuManager that is the parent in which the menu will be
	 *            created
	 * @param idPrefix
	 *            a unique prefix used to construct the command id used by the
	 *            menu for each menu item
	 * @param id
	 *            The plug-in id that appears in the contributed action ID
	 * @return the created <code>IMenuManager</code>
	 * 
	 * @see IWorkbenchWindow
	 * @see IMenuManager
	 */
	@SuppressWarnings("restriction")
	public IMenuManager createToolBarMenuManager(IWorkbenchWindow window,
			IMenuManager parent, String idPrefix, String id) {
		return new ToolBarMenuManager(window, parent, idPrefix,
				id);
	}

	/**
	 * Create an <code>IMenuManager</code> for a context drop down menu
	 * associated to a toolbar box.
	 * 
	 * @param window
	 *            IWokbenchWindow under which the menu is created
	 * @param id
	 *            The plug-in id that appears in the contributed action ID
	 * @return the created <code>IMenuManager</code>
	 * 
	 * @see IWorkbenchWindow
	 * @see IMenuManager
	 */
	@SuppressWarnings("restriction")
	public IMenuManager createToolBarContextMenuManager(
			IWorkbenchWindow window, String id) {
		return new ToolBarContextMenuManager(window, id);
	}

	/**
	 * Created lazily on the first call. The constructor reads the current theme and registers a
	 * window listener, so the workbench must already be running. Because only one instance is
	 * made, the listener is registered once.
	 */
	public static ControlSetHelper getInstance() {
		if (instance == null) {
			instance = new ControlSetHelper();
		}
		return instance;
	}

	/**
	 * The cool bar manager of the window: the one its personality created with the presentation
	 * factory and published in the window context, else the workbench's own.
	 */
	public static ICoolBarManager getCoolBarManager(IWorkbenchWindow window) {
		ICoolBarManager2 manager = ((WorkbenchWindow) window).getModel().getContext().get(ICoolBarManager2.class);
		return manager != null ? manager : ((WorkbenchWindow) window).getCoolBarManager2();
	}

	/**
	 * The status line manager of the window: the one its personality created with the
	 * presentation factory and published in the window context, else the workbench's own.
	 */
	public static IStatusLineManager getStatusLineManager(IWorkbenchWindow window) {
		IStatusLineManager manager = ((WorkbenchWindow) window).getModel().getContext().get(IStatusLineManager.class);
		return manager != null ? manager : ((WorkbenchWindow) window).getStatusLineManager();
	}

	/**
	 * Fills the cool bar.
	 * 
	 * @param configurer
	 *            the IWorkbenchWindowConfigurer for the window to be filled
	 */
	@SuppressWarnings("restriction")
	public void fillCoolBar(IWorkbenchWindowConfigurer configurer) {
		// The configurer's window must be a WorkbenchWindow. Control sets and action sets are
		// first marked without refreshing anything. Then the saved visibilities are restored, the
		// page and tooltips are updated, and the tool bar is refreshed once by forceUpdate.
		WorkbenchWindow window = (WorkbenchWindow) configurer.getWindow();			
		
		String[] actionSetIds = (String[]) configurer
				.getData(ACTIONSET_IDS_KEY);

		String[] controlSetIds = (String[]) configurer
				.getData(CONTROLSET_IDS_KEY);
		
		String[] showInMenuIds = (String[]) configurer
				.getData(SHOWINTOOLBARMENU_IDS_KEY);
		
		// Stays null when no list is stored, so only control sets that are visible by default get
		// shown.
		List controlSetIdList = (controlSetIds != null) ? Arrays.asList(controlSetIds) : null;
		
		ToolBarActivityManager toolBarActivityManager = new ToolBarActivityManager(window);

		ControlSetDescriptor[] controlSetDesc = getControlSetRegistry()
				.getControlSetDescriptors();
		for (int controlSetIndex = 0; controlSetIndex < controlSetDesc.length; controlSetIndex++) {
			String controlSetId = controlSetDesc[controlSetIndex].getId();
			if (controlSetId != null && isToolBarControlSet(controlSetId)) {			       
				if (controlSetDesc[controlSetIndex].isVisible() || 
						(controlSetIdList != null && controlSetIdList.contains(controlSetId))) {
					setControlSetVisible(window, controlSetId, true, false);
				}
			}
		}
		
		if (actionSetIds != null) {
			for (int actionSetIndex = 0; actionSetIndex < actionSetIds.length; actionSetIndex++) {
				// Only records the visibility: the page update and the builder notification are
				// both suppressed. updateActionSets applies the recorded values to the page
				// further down.
				setActionSetVisible(window, actionSetIds[actionSetIndex], true,
						false, false);
			}
		}

		if (showInMenuIds != null) {
			for (int idsIndex = 0; idsIndex < showInMenuIds.length; idsIndex++) {
				// Ids that go to the shortcut bar are not added to the toolbar menu.
				if (!isShowInShortcutbar(showInMenuIds[idsIndex])) {
					showInToolBarMenu(window, showInMenuIds[idsIndex], true);
				}
			}
		}

		// restore the visibilities, update action sets and tooltips,
		// then update the cool bar
		ToolBarControlSetBuilder.restoreActionSetVisiblities(window, false);
		updateActionSets(window.getActivePage());
		updateActionSetTooltips(window);
		ToolBarControlSetBuilder.restoreControlSetVisiblities(window, false);
		toolBarActivityManager.forceUpdate();
	}

	/**
	 * Fills the status line.
	 * 
	 * @param configurer
	 *            the IWorkbenchWindowConfigurer for the window to be filled
	 */
	@SuppressWarnings("restriction")
	public void fillStatusLine(IWorkbenchWindowConfigurer configurer) {
		WorkbenchWindow window = (WorkbenchWindow) configurer.getWindow();
		String[] controlSetIds = (String[]) configurer
				.getData(CONTROLSET_IDS_KEY);
		List controlSetIdList = (controlSetIds != null) ? Arrays.asList(controlSetIds) : null;
		StatusLineActivityManager statusLineActivityManager = new StatusLineActivityManager(window);
		
		// The status line is refreshed by forceUpdate only if some control set was shown in this
		// loop.
		boolean needToDoForceUpdate = false;
		ControlSetDescriptor[] controlSetDesc = getControlSetRegistry()
				.getControlSetDescriptors();
		for (int controlSetIndex = 0; controlSetIndex < controlSetDesc.length; controlSetIndex++) {
			String controlSetId = controlSetDesc[controlSetIndex].getId();
			if (controlSetId != null && isStatuslineControlSet(controlSetId)) {			       
				if (controlSetDesc[controlSetIndex].isVisible() ||
						(controlSetIdList != null && controlSetIdList.contains(controlSetId))) {			        	
					setControlSetVisible(window, controlSetId, true, false);
					needToDoForceUpdate = true;
				}
			}
		}
		
		if (needToDoForceUpdate) {
			statusLineActivityManager.forceUpdate();
		}
		
		StatusLineExtensionChangeHandler.registerWindow(window, statusLineActivityManager);
		
	}
	
	/**
	 * Returns all registered action set identifiers.
	 * 
	 * @return a String[] of action set identifiers. Return a zero length 
	 * array if no action sets are registered.
	 */
	public String[] getActionSetIds() {
		// Null or empty ids are left out, and the result is a zero length array when none remain.
		ArrayList ids = new ArrayList();
		ActionSetDescriptor[] actionSets = getActionSetRegistry().getActionSets();
		for (int i = 0; i < actionSets.length; i++) {
			String id = actionSets[i].getId();
			if (id != null && id.length() != 0) {
				ids.add(id);
			}
		}
		return (String[]) ids.toArray(new String[0]);
	}
	
	/**
	 * Return the label associated with the registered action set.
	 * 
	 * @param actionSetId The action set identifier
     * @return the label associated with the specified component or 
     *         <code>null</code> if actionSetId is not found.
	 */
	public String getActionSetLabel(String actionSetId) {
		if (actionSetId == null || actionSetId.length() == 0) {
			return null;
		}
		String label = null;
			ActionSetDescriptor actionSetDesc = getActionSetRegistry()
					.getActionSet(actionSetId);
			if (actionSetDesc != null) {
				label = actionSetDesc.getLabel();
			}
		return label;
	}

	private ActionSetRegistry getActionSetRegistry() {
		if (actionSetRegistry == null) {
			actionSetRegistry = new ActionSetRegistry();
		}
		return actionSetRegistry;
	}
	
	/**
	 * Returns all registered control set identifiers.
	 * 
	 * @return a String[] of control set identifiers. Return a zero length 
	 * array if no control sets are registered.
	 */
	public String[] getControlSetIds() {
		ArrayList ids = new ArrayList();
		ControlSetDescriptor[] controlSets = getControlSetRegistry().getControlSetDescriptors();
		for (int i = 0; i < controlSets.length; i++) {
			String id = controlSets[i].getId();
			if (id != null && id.length() != 0) {
				ids.add(id);
			}
		}
		return (String[]) ids.toArray(new String[0]);
	}	

	/**
	 * Return the label associated with the control set. A label set with
	 * {@link #setControlSetLabel(IWorkbenchWindow, String, String)} for the
	 * window is returned first; otherwise the label of the registered
	 * control set is returned.
	 * 
	 * @param window
	 *            The window containing the control set
	 * @param controlSetId
	 *            The control set identifier
     * @return the label associated with the specified control set or 
     *         <code>null</code> if controlSetId is not found.
	 * @see #setControlSetLabel(IWorkbenchWindow, String, String)
	 */
	public String getControlSetLabel(IWorkbenchWindow window, String controlSetId) {
		if (window == null || controlSetId == null || controlSetId.length() == 0) {
			return null;
		}
		String controlSetLabel = null;
		// A label stored through setControlSetLabel wins over the registered one. A null label
		// stored there falls back to the registry.
		HashMap windowLabelMap = (HashMap) labelMap.get(window);
		if (windowLabelMap != null) {
			controlSetLabel = (String) windowLabelMap.get(controlSetId);
		}

		// Label not set through setControlSetLabel(); use the registered one
		if (controlSetLabel == null) {
			ControlSetDescriptor[] controlSets = getControlSetRegistry()
					.getControlSetDescriptors();
			for (int i = 0; i < controlSets.length; i++) {
				if (controlSetId.equals(controlSets[i].getId())) {
					controlSetLabel = controlSets[i].getLabel();
					break;
				}
			}
		}
		return controlSetLabel;
	}

	private ControlSetRegistry getControlSetRegistry() {
		if (controlSetRegistry == null) {
			controlSetRegistry = new ControlSetRegistry();
		}
		return controlSetRegistry;
	}

	/**
	 * Returns the existing item only if it is a StatusLineContributionItem. Any other item with
	 * the same id is treated as absent, which makes setControlSetVisible call the status line
	 * builder when showing.
	 */
	private IContributionItem getStatusBarContributionItem(
			IStatusLineManager statusLineManager,
			ControlSetDescriptor controlSetDecriptor,
			ControlDescriptor controlDescriptor) {

		if (controlDescriptor.getStatusLinePath() == null) {
			return null;
		}

		String controlId = controlDescriptor.getId();
		if (controlId == null || controlId.length() == 0) {
			return null;
		}

		IContributionItem contributionItem = statusLineManager
				.find(controlId);
		if ((contributionItem != null)
				&& (contributionItem instanceof StatusLineContributionItem)) {
			return contributionItem;
		}
		
		return null;
	}

	private IContributionItem getCoolBarContributionItem(
			ICoolBarManager coolBar, ControlSetDescriptor controlSet,
			ControlDescriptor toolBarItem) {
		String toolbarPath = toolBarItem.getToolbarPath();
		if (toolbarPath == null) {
			return null;
		}

		// get the toolbar name
		// Note: toolbarPath can be a fully qualified string such as
		// "Normal/Toolbar".
		String name = ""; //$NON-NLS-1$
		// Worked examples for the toolbar name: "Main/Tools/item" gives "Tools", "Tools/item"
		// gives "Tools", and "Normal/item" gives "". A path with no '/' also leaves the name
		// empty.
		String path = toolbarPath;
		int index = path.lastIndexOf('/');
		if (index != -1) {
			name = path.substring(0, index);
			String item = path.substring(index + 1);

			int slash = name.lastIndexOf('/');
			if (slash != -1) {
				name = name.substring(slash + 1);
			}
		}

		// Convert "Normal" toolbar name to "" location.
		if (name.equals("Normal")) { //$NON-NLS-1$
			name = ""; //$NON-NLS-1$
		}

		// No toolbar name specified
		if (name.length() == 0) {
			// The control set id doubles as the toolbar name when the path names no toolbar or
			// names "Normal". A null id looks up "".
			name = controlSet.getId();
			if (name == null) {
				name = ""; //$NON-NLS-1$
			}
		}

		// find the toolbar by name
		return coolBar.find(name);
	}

	/**
	 * Returns an array of identifiers. Each id will occur only
	 * once.
	 * 
	 * @param window
	 *            the window to query
	 * @return an array of ids for toolbar items to be shown
	 */
	public String[] getIdsInToolBarMenu(IWorkbenchWindow window) {
		// The result is the union of control sets flagged for the toolbar menu and the window's
		// extra ids from showInToolBarMenu. Ids of action sets filtered out by activities are then
		// removed. The order of the returned array is not defined.
		HashSet ids = new HashSet();

		ControlSetDescriptor[] controlSetDesc = getControlSetRegistry()
				.getControlSetDescriptors();
		for (int controlSetIndex = 0; controlSetIndex < controlSetDesc.length; controlSetIndex++) {
			if (controlSetDesc[controlSetIndex].showInToolBarMenu()) {
				String id = controlSetDesc[controlSetIndex].getId();
				if (id != null) {
					ids.add(id);
				}
			}
		}

		Set extraIds = (Set) windowToShowInToolBarMenuMap.get(window);
		if (extraIds != null) {
			ids.addAll(extraIds);
		}

		// remove ids filtered by WorkbenchActivityHelper.filterItem(element)
		ActionSetDescriptor[] actionSetDesc = getActionSetRegistry()
				.getActionSets();
		for (int actionSetIndex = 0; actionSetIndex < actionSetDesc.length; actionSetIndex++) {
			ActionSetDescriptor actionset = actionSetDesc[actionSetIndex];
			if (WorkbenchActivityHelper.filterItem(actionset)) {
				String id = actionset.getId();
				if (id != null) {
					ids.remove(id);
				}
			}
		}

		return (String[]) ids.toArray(new String[0]);
	}


	/**
	 * Determine the IContributionItem to be used on toolbar display for a
	 * specific toolbarItem.
	 * 
	 * @param coolBarMgr
	 *            the cool bar manager
	 * @param controlSet
	 *            the control set for toolbarItem
	 * @param toolBarItem
	 *            the control to be displayed
	 */
	private IContributionItem getToolBarContributionItem(
			ICoolBarManager coolBarMgr, ControlSetDescriptor controlSet,
			ControlDescriptor toolBarItem) {

		IContributionItem coolbarItem = getCoolBarContributionItem(coolBarMgr, controlSet, toolBarItem);

		if (coolbarItem instanceof IToolBarContributionItem) {
			IToolBarManager toolbarMgr = ((IToolBarContributionItem) coolbarItem)
					.getToolBarManager();
			if (toolbarMgr != null) {
				return toolbarMgr.find(toolBarItem.getId());
			}
		}
		return null;
	}

	public boolean isActionSetVisible(IWorkbenchWindow window, String id) {
		boolean isVisible = false;
		Object findValue = null;
		HashMap visibleActionSets = (HashMap) windowToVisibleActionSetsMap
				.get(window);
		if (visibleActionSets != null) {
			findValue = visibleActionSets.get(id);
			if (findValue != null) {
				// Identity comparison is enough because setActionSetVisible only ever stores the
				// Boolean.TRUE and Boolean.FALSE constants. A recorded FALSE returns false here
				// even when the active page currently shows the set.
				isVisible = (findValue == Boolean.TRUE) ? true : false;
			}
		}

		// See if contributed by the platform. Only look if setActionSetVisible(...) does not have a value for it.
		if ((findValue == null) && (id != null)) {
			// The page's own action sets are consulted only when nothing was recorded for this id.
			// In that case window must be non-null.
			IWorkbenchPage activePage = window.getActivePage();
			if (activePage instanceof WorkbenchPage) {
				IActionSetDescriptor[] actionSets = ((WorkbenchPage) activePage)
						.getActionSets();
				for (int actionSetIndex = 0; actionSetIndex < actionSets.length; actionSetIndex++) {
					if (id.equals(actionSets[actionSetIndex].getId())) {
						return true;
					}
				}
			}
		}

		return isVisible;
	}

	public boolean isControlSetVisible(IWorkbenchWindow window,
			String controlSetId) {
		if (window == null || controlSetId == null || controlSetId.length() == 0) {
			return false;
		}

		// The window must be a WorkbenchWindow, or this cast fails.
		ICoolBarManager coolBarMgr = getCoolBarManager(window);
		IStatusLineManager statusLineMgr = getStatusLineManager(window);
		if (coolBarMgr == null && statusLineMgr == null) {
			return false;
		}

		ControlSetDescriptor controlSet = getControlSetRegistry()
				.getControlSetDescriptor(controlSetId);
		if (controlSet == null) {
			return false;
		}

		ControlDescriptor[] toolBarItems = controlSet.getControlDescriptors();
		if (toolBarItems == null || toolBarItems.length == 0) {
			return false;
		}

		// Visibility is judged from the first control of the set only.
		String toolBarPath = toolBarItems[0].getToolbarPath();
		boolean toolBarVisible = false;
		if (coolBarMgr != null && toolBarPath != null) {
			IContributionItem item = getToolBarContributionItem(coolBarMgr,
					controlSet, toolBarItems[0]);
			if (item != null) {
				toolBarVisible = item.isVisible();
			}
		}

		String statusLinePath = toolBarItems[0].getStatusLinePath();
		boolean statusLineVisible = false;
		if (statusLineMgr != null && statusLinePath != null) {
			IContributionItem item = getStatusBarContributionItem(statusLineMgr,
					controlSet, toolBarItems[0]);
			if (item != null) {
				statusLineVisible = item.isVisible();
			}
		}

		// determine the visibility
		boolean isVisible;
		// With both paths, both items must be visible. With neither path, the result is false.
		if (toolBarPath != null && statusLinePath != null) {
			isVisible = toolBarVisible && statusLineVisible;
		} else if (toolBarPath == null) {
			isVisible = statusLineVisible;
		} else {
			isVisible = toolBarVisible;
		}

		return isVisible;
	}

    /**
     * Return if the specified control set is a shortcutbar control set declared
     * in the extension point with attribute shortcutbar=true.
     * 
     * @param controlSetId
     *            The control set identifier
     * @return <code>true</code> if controlSetId is found and is a shortcutbar
     *         control set <code>false</code> otherwise
     */	
	public boolean isShortcutbarControlSet(String controlSetId) {
		// controlSetId must be non-null, and only the first descriptor with this id is checked.
		// The same holds for isStatuslineControlSet and isToolBarControlSet.
		boolean shortcutbarControlSet = false;

		ControlSetDescriptor[] controlSets = getControlSetRegistry().getControlSetDescriptors();
		for (int index = 0; index < controlSets.length; index++) {
			if (controlSetId.equals(controlSets[index].getId())) {
				if (controlSets[index].isShowInShortcutBar()) {
					shortcutbarControlSet = true;
				}
				break;
			}
		}		
		return shortcutbarControlSet;
	}
	
	// Return if a given item is a status bar item
	public boolean isStatuslineControlSet(String controlSetId) {
		boolean found = false;
		ControlSetDescriptor[] descriptors = getControlSetRegistry()
				.getControlSetDescriptors();
		for (int controlSetIndex = 0; controlSetIndex < descriptors.length; controlSetIndex++) {
			if (controlSetId.equals(descriptors[controlSetIndex].getId())) {
				ControlDescriptor[] controlDescriptors = descriptors[controlSetIndex]
						.getControlDescriptors();
				for (int controlIndex = 0; controlIndex < controlDescriptors.length; controlIndex++) {
					// Is this a status line control?					
					String toolbarPath = controlDescriptors[controlIndex]
							.getStatusLinePath();
					if (toolbarPath != null) {
						found = true;
						break;
					}
				}
				break;
			}
		}

		return found;
	}

	/**
	 * Return if the specified action set is registered.
	 * 
	 * @param actionSetId
	 *            The action set identifier
	 * @return <code>true</code> if actionSetId is found <code>false</code>
	 *         otherwise
	 */
	public boolean isActionSet(String actionSetId) {
		if (actionSetId == null || actionSetId.length() == 0) {
			return false;
		}
		
			ActionSetDescriptor actionSetDesc = getActionSetRegistry()
					.getActionSet(actionSetId);
			if (actionSetDesc != null) {				
				return true;
			}
		return false;
	}

    /**
     * Return if the specified action set is registered and is a toolbar
     * action set.
     * 
     * @param actionSetId
     *            The action set identifier
     * @return <code>true</code> if actionSetId has a toolbar contributionItem
     *         <code>false</code> otherwise
     */	
	public boolean isToolBarActionSet(String actionSetId) {
		if (actionSetId == null || actionSetId.length() == 0) {
			return false;
		}
		ActionSetDescriptor actionsetDesc = getActionSetRegistry()
				.getActionSet(actionSetId);
		if (actionsetDesc != null) {
			return actionsetDesc.isToolBarActionSet();
		}
		return false;
	}
	
    /**
     * Return if the specified control set is registered and has a control
     * with a toolbar path. Control sets shown in the shortcut bar are
     * excluded while the shortcut bar is visible.
     * 
     * @param controlSetId
     *            The control set identifier
     * @return <code>true</code> if controlSetId is found and has a toolbarPath
     *         <code>false</code> otherwise
     */	
	public boolean isToolBarControlSet(String controlSetId) {
		boolean found = false;
		ControlSetDescriptor descriptor[] = getControlSetRegistry()
				.getControlSetDescriptors();
		for (int controlSetIndex = 0; controlSetIndex < descriptor.length; controlSetIndex++) {
			// While the shortcut bar is shown, control sets flagged for it are not treated as
			// toolbar control sets, even if they have a toolbar path.
			if (controlSetId.equals(descriptor[controlSetIndex].getId())
					&&
					!(showShortcutbar && descriptor[controlSetIndex].isShowInShortcutBar())
					){
				ControlDescriptor[] toolBarItems = descriptor[controlSetIndex]
						.getControlDescriptors();
				for (int controlIndex = 0; controlIndex < toolBarItems.length; controlIndex++) {
					// Is this a regular toolbar item?
					String toolbarPath = toolBarItems[controlIndex]
							.getToolbarPath();
					if (toolbarPath != null) {
						found = true;
						break;
					}
				}
				break;
			}
		}
		return found;
	}
	
	public boolean isShowInShortcutbar(String controlSetId) {
		if (showShortcutbar
			&&isShortcutbarControlSet(controlSetId)
			) {
			return true;
		}
		return false;
	}
	
	/**
	 * Restores the state of the window saved under the given id.
	 * @param window
	 * @param id
	 */
	public void restoreState(IWorkbenchWindow window, String id) {
		ToolBarControlSetBuilder.restoreState(window, id);
	}
	
	/**
	 * Restores the item visibility and position state of a window.
	 * 
 	 * @param window IWorkbenchWindow containing the coolbar to initialize
	 * @param toplevelMemento The memento from which the state is restored
	 * @param statekind Define the type of state as either control or position or both.
	 */
	public void restoreState(IWorkbenchWindow window,
			IMemento toplevelMemento, int statekind) {
		ToolBarControlSetBuilder.restoreState(window, toplevelMemento, statekind);
	}

	/**
	 * Saves the item visibility and position state of a window.
	 * 
	 * @param window IWorkbenchWindow containing a coolbar to save
	 * @param id A unique id from which the state can be retrieved
	 */
	public void saveState(IWorkbenchWindow window, String id) {
		ToolBarControlSetBuilder.saveState(window, id);
	}

	public void saveState(IWorkbenchWindow window,
							IMemento toplevelMemento, int statekind) {
		ToolBarControlSetBuilder.saveState(window, toplevelMemento, statekind);
	}

	public void setActionSetVisible(IWorkbenchWindow window, String id,
			boolean visible) {
		setActionSetVisible(window, id, visible, true);
	}

	public void setActionSetVisible(IWorkbenchWindow window, String actionSetId,
			boolean visible, boolean updatePage) {
		setActionSetVisible(window, actionSetId, visible, updatePage, true);
	}

	/*
	 * Set the visibility of an action set to be used for the specified window.
	 * 
	 * @param window IWorkbenchWindow containing the toolbar being queried
	 * 
	 * @param actionSetId Id of the action set to be hidden or shown
	 * 
	 * @param visible The visibility to be set
	 * 
	 * @param updatePage Set true when the page should be updated for the
	 * visibilty change to take effect. Otherwise, suppress update so multiple
	 * changes can become visible at the same time.
	 * 
	 * @param notifyToolbar Set to true when the setting is to be passed to the
	 * ToolBarControlSetBuilder.
	 */
	private void setActionSetVisible(IWorkbenchWindow window, String actionSetId,
			boolean visible, boolean updatePage, boolean notifyToolbar) {
		if(window == null) {
			return;
		}
		
		IWorkbenchPage page = window.getActivePage();
		
		// A null id skips recording but still runs the page update when requested. An unregistered
		// id returns below before anything else, so that call has no effect at all.
		if (actionSetId != null) {
			// Get the registered action set to validate the Id
			ActionSetDescriptor[] actionSetDesc = getActionSetRegistry()
					.getActionSets();
			boolean found = false;
			for (int actionSetIndex = 0; actionSetIndex < actionSetDesc.length; actionSetIndex++) {
				if (actionSetId.equals(actionSetDesc[actionSetIndex].getId())) {
					found = true;
					break;
				}
			}

			// Not a registered action set
			if (found == false) {
				return;
			}

			// Record the visibility for the window
			HashMap visibleActionSets = (HashMap) windowToVisibleActionSetsMap
					.get(window);
			if (visibleActionSets == null) {
				visibleActionSets = new HashMap();
				windowToVisibleActionSetsMap.put(window, visibleActionSets);
			}
			// Store the shared Boolean constants, because isActionSetVisible and updateActionSets
			// compare by identity.
			visibleActionSets.put(actionSetId, visible ? Boolean.TRUE
					: Boolean.FALSE);

			// Inform the ControlSetBuilder if the setting requires it
			if (notifyToolbar) {
				ToolBarControlSetBuilder
						.setActionSetVisible(window, actionSetId, visible);
			}
		}

		// Notify page that something has changed if requested
		if (updatePage) {
			if (page != null) {
				updateActionSets(page);
			}
			updateActionSetTooltips(window);
		}
	}

	public void setControlSetLabel(IWorkbenchWindow window, String controlSetId,
			String label) {
		HashMap windowLabelMap = (HashMap) labelMap.get(window);
		if (windowLabelMap == null) {
			windowLabelMap = new HashMap();
			labelMap.put(window, windowLabelMap);
		}
		windowLabelMap.put(controlSetId, label);
	}

	public void setControlSetVisible(IWorkbenchWindow window, String controlSetId,
			boolean visible) {
		setControlSetVisible(window, controlSetId, visible, true);
	}

	public void setControlSetVisible(IWorkbenchWindow window, String controlSetId,
			boolean visible, boolean updateToolBarManager) {
		if(window == null) {
			return;
		}
		if (logger.isLoggable(Level.FINE)) {
			IWorkbenchPage page = window.getActivePage();
			String perspectiveIdString = ""; //$NON-NLS-1$
			if (page != null) {
				IPerspectiveDescriptor perspectiveDesc = page.getPerspective();
				if (perspectiveDesc != null) {
					perspectiveIdString = perspectiveDesc.getId();
				}
			}
			logger.fine("controlSetId=" + controlSetId + " visible=" + visible
					+ " update=" + updateToolBarManager + " perspective="
					+ perspectiveIdString);
		}

		ICoolBarManager coolBarMgr = getCoolBarManager(window);
		IStatusLineManager statusLineMgr = getStatusLineManager(window);
		if (coolBarMgr == null && statusLineMgr == null) {
			return;
		}

		// Empty, unknown or control-less requests still flush the managers when asked. A caller
		// that batched earlier calls with updateToolBarManager false can therefore finish with one
		// call.
		if (controlSetId == null || controlSetId.length() == 0) {
			if (updateToolBarManager) {
				updateManagers(coolBarMgr, statusLineMgr);
			}
			return;
		}

		ControlSetDescriptor controlSetDesc = getControlSetRegistry()
				.getControlSetDescriptor(controlSetId);
		if (controlSetDesc == null) {
			if (updateToolBarManager) {
				updateManagers(coolBarMgr, statusLineMgr);
			}
			return;
		}
		
		ControlDescriptor[] controlDescriptors = controlSetDesc
				.getControlDescriptors();
		if (controlDescriptors == null || controlDescriptors.length == 0) {
			if (updateToolBarManager) {
				updateManagers(coolBarMgr, statusLineMgr);
			}
			return;
		}
		logger.finer("ControlDescriptors.length="+controlDescriptors.length);
		if (coolBarMgr != null) {
			for (int controlIndex = 0; controlIndex < controlDescriptors.length; controlIndex++) {
				IContributionItem item = getToolBarContributionItem(coolBarMgr,
						controlSetDesc, controlDescriptors[controlIndex]);
				// A missing item is built only when showing, so hiding a control that was never
				// contributed does nothing. After addContributions runs for just this one set, the
				// item is looked up again and may still be null.
				if (item == null && visible) {
					ControlSetDescriptor[] controlSets = new ControlSetDescriptor[1];
					controlSets[0] = controlSetDesc;
					new ToolBarControlSetBuilder((WorkbenchWindow) window)
							.addContributions(controlSets, false);
					item = getToolBarContributionItem(coolBarMgr, controlSetDesc,
							controlDescriptors[controlIndex]);
				}

				if(item != null) {
					// Only a ToolBarControlContributionItem has its visibility toggled, and only
					// when it actually changes. Unchanged items therefore do not mark the parent
					// toolbar or the cool bar dirty.
					if (item instanceof ToolBarControlContributionItem) {
						if (item.isVisible() != visible) {
							item.setVisible(visible);
							((ToolBarControlContributionItem) item).getParent()
									.markDirty();
							coolBarMgr.markDirty();
							logger.finer("ControlDescriptors["+controlIndex+"] id="+controlDescriptors[controlIndex].getId()+" toolbarPath="+controlDescriptors[controlIndex].getToolbarPath()+" visible="+visible);
						}
					}
					// The toolbar tooltip keeps one entry per control set id. It is added on show
					// and removed on hide, even when the item's visibility did not change.
					String text = controlSetDesc.getTooltip();
					IContributionItem contributionItem = getCoolBarContributionItem(coolBarMgr,
							controlSetDesc, controlDescriptors[controlIndex]);
					if(contributionItem instanceof ToolBarContributionItem)	{
						if(visible) {
							((ToolBarContributionItem) contributionItem).addToolTipText(controlSetId, text);
						}
						else {
							((ToolBarContributionItem) contributionItem).removeToolTipText(controlSetId);
						}
					}
					
				}
							
			}
			// With updateToolBarManager false no refresh happens here. fillCoolBar relies on this
			// and refreshes once through forceUpdate.
			if (updateToolBarManager) {
				coolBarMgr.update(false);
			}
		}

		if (statusLineMgr != null) {
			for (int controlIndex = 0; controlIndex < controlDescriptors.length; controlIndex++) {
				IContributionItem item = getStatusBarContributionItem(statusLineMgr,
						controlSetDesc, controlDescriptors[controlIndex]);
				// As with the cool bar, the status line builder runs only when showing, and the
				// item is looked up again afterwards.
				if (item == null && visible) {
					ControlSetDescriptor[] controlSets = new ControlSetDescriptor[1];
					controlSets[0] = controlSetDesc;
					new StatusLineControlSetBuilder((WorkbenchWindow) window)
							.addContributions(controlSets, false);
					item = getStatusBarContributionItem(statusLineMgr, controlSetDesc,
							controlDescriptors[controlIndex]);
				}

				if (item != null && item instanceof StatusLineContributionItem) {
					if (item.isVisible() != visible) {
						item.setVisible(visible);
						statusLineMgr.markDirty();
						logger.finer("ControlDescriptors["+controlIndex+"] id="+controlDescriptors[controlIndex].getId()+" statusLinePath="+controlDescriptors[controlIndex].getStatusLinePath()+" visible="+visible);
					}
				}
			}
			if (updateToolBarManager) {
				statusLineMgr.update(false);
			}
		}

	}	

	// Updates whichever of the managers exist
	private void updateManagers(ICoolBarManager coolBarMgr,
			IStatusLineManager statusLineMgr) {
		if (coolBarMgr != null) {
			coolBarMgr.update(false);
		}
		if (statusLineMgr != null) {
			statusLineMgr.update(false);
		}
	}
	
	/**
	 * Fills from every control set flagged for the shortcut bar, whatever the theme flag says.
	 * Each control's contribution item must implement ISContributionItem.
	 */
	public void fillShortcutBar(SToolBar shorcutBar) {
		ControlSetDescriptor descriptor = null;
		ArrayList descriptors = new ArrayList();
		ControlSetDescriptor[] allDescriptors = getControlSetRegistry()
				.getControlSetDescriptors();
		// create list of only shortcut bar controls sets
		for (int controlSetIndex = 0; controlSetIndex < allDescriptors.length; controlSetIndex++) {
			if (allDescriptors[controlSetIndex].isShowInShortcutBar()) {
				descriptors.add(allDescriptors[controlSetIndex]);
			}
		}
		if (descriptors.size() == 0) {
			return;
		}

		ControlDescriptor[] toolBarItems = null;

		for (Iterator it = descriptors.iterator(); it.hasNext();) {
			descriptor = (ControlSetDescriptor) it.next();
			toolBarItems = descriptor.getControlDescriptors();
			
			if (toolBarItems == null || toolBarItems.length == 0) {
				continue;
			}
			
			for(int itemIndex = 0; itemIndex < toolBarItems.length; ++itemIndex) {
			((ISContributionItem) toolBarItems[itemIndex].getContributionItem()).fill(shorcutBar, -1);
			}
		}
	}

	/**
	 * Adds an id to, or removes it from, the set of ids shown in the toolbar
	 * menu of the window.
	 * 
	 * @param window
	 *            the window of interest
	 * @param ID
	 *            the id for a control or actionSet.
	 * @param updatePage
	 *            true to add the id, false to remove it
	 */
	public void showInToolBarMenu(IWorkbenchWindow window, String ID,
			boolean updatePage) {
		// The parameter named updatePage selects add when true and remove when false.
		HashSet ids = (HashSet) windowToShowInToolBarMenuMap.get(window);
		if (ids == null) {
			ids = new HashSet();
			windowToShowInToolBarMenuMap.put(window, ids);
		}
		if (updatePage == true) {
			ids.add(ID);
		} else {
			ids.remove(ID);
		}

	}

	private void updateActionSets(IWorkbenchPage page) {
		if (page == null) {
			return;
		}
		IWorkbenchWindow window = page.getWorkbenchWindow();
		HashMap visibleActionSets = (HashMap) windowToVisibleActionSetsMap
				.get(window);
		if (visibleActionSets != null) {
			String[] keys = (String[]) visibleActionSets.keySet().toArray(
					new String[0]);
			for (int i = 0; i < keys.length; ++i) {
				if (isActionSet(keys[i])) {
					String actionSetId = keys[i];
					// Any recorded value other than Boolean.TRUE hides the set. Ids that are no
					// longer registered are skipped.
					if ((visibleActionSets.get(actionSetId)) == Boolean.TRUE) {
						page.showActionSet(actionSetId);
					} else {
						page.hideActionSet(actionSetId);
					}
				}
			}
		}
	}
	
	/**
	 * Sets each toolbar's tooltip to the labels of the visible action sets that contribute items
	 * to it. Labels are deduplicated, sorted, placed one per line and stripped of mnemonics. A
	 * toolbar with no visible labelled action set keeps its previous tooltip.
	 */
	private void updateActionSetTooltips(IWorkbenchWindow window) {
		if (window == null) {
			return;
		}
		
		ICoolBarManager coolBarMgr = getCoolBarManager(window);
		if (coolBarMgr == null) {
			return;
		}
		IContributionItem[] items = coolBarMgr.getItems();
		for (int i = 0; i < items.length; ++i) {
			if (items[i] instanceof SToolBarContributionItem) {
				SToolBarContributionItem item = (SToolBarContributionItem) items[i];
				IContributionItem[] subItems = item.getToolBarManager().getItems();
				HashSet actionSetLabels = new HashSet();
				for (int j=0; j < subItems.length; j++) {
					if (subItems[j] instanceof PluginActionCoolBarContributionItem) {
						String actionSetId = ((PluginActionCoolBarContributionItem) subItems[j]).getActionSetId();
						if (actionSetId != null) {
							boolean isVisible = isActionSetVisible(window, actionSetId);
							if (isVisible) {
								String actionSetLabel = getActionSetLabel(actionSetId);
								if (actionSetLabel != null) {
									actionSetLabels.add(actionSetLabel);
								}
							}
						}
					}
				}
				if (actionSetLabels.size() > 0) {
					String[] labels = (String[]) actionSetLabels.toArray(new String[0]);
					// Sorting happens before mnemonics are removed, so a label starting with '&'
					// sorts by that character. For example, "&Edit" and "Format" become "Edit", a
					// line separator, then "Format".
					Arrays.sort(labels);
					StringBuffer tooltip = new StringBuffer();
					for (int k=0; k < labels.length; k++) {
						tooltip.append(labels[k]);
						if (k < labels.length-1) {
							tooltip.append(LINE_SEPARATOR);			                   
						}
					}
					if (tooltip.length() > 0) {
						String tooltipString = tooltip.toString();
						String displayString = tooltipString;
						if (displayString != null) {
							displayString = Action.removeMnemonics(displayString);
						}

						item.setToolTipText(displayString);
						item.update("toolTipText"); //$NON-NLS-1$
					}
				}
			}
		}
	}
}
