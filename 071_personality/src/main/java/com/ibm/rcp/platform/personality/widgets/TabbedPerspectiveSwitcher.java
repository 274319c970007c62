package com.ibm.rcp.platform.personality.widgets;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.platform.personality.internal.IPlaceHolderListener;
import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.PlaceHolderControlEvent;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.internal.actions.AddToFavoriteAction;
import com.ibm.rcp.platform.personality.internal.actions.CloseAction;
import com.ibm.rcp.platform.personality.internal.actions.CloseGroupAction;
import com.ibm.rcp.platform.personality.internal.actions.CompositeAppGroupAction;
import com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction;
import com.ibm.rcp.platform.personality.internal.widgets.SwitcherPerspectiveInfo;
import com.ibm.rcp.platform.personality.internal.widgets.SwitcherSaveRestoreState;
import com.ibm.rcp.platform.personality.internal.widgets.TabFolderContributionItem;
import com.ibm.rcp.platform.personality.internal.widgets.TabFolderManager;
import com.ibm.rcp.platform.personality.internal.widgets.TabSelectionTracker;
import com.ibm.rcp.platform.personality.internal.window.SwitcherActionBars;
import com.ibm.rcp.platform.personality.internal.window.SwitcherWindowHelper;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabFolderEvent;
import com.ibm.rcp.swt.swidgets.STabFolderListener;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.ui.internal.thumbnails.ThumbnailWindowItem;
import com.ibm.rcp.ui.internal.thumbnails.ThumbnailWindowManager;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.Placeholder;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IIdentifier;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.PerspectiveRegistry;

/**
 *         The TabbedPerspectiveSwitcher holds the tab folder items of the perspective switcher.
 *         When more than one perspective is opened within the Workbench Window, it is the list holder
 *         of those perspectives. The Tabbed Perspective Switcher can navigate between the various
 *         perspectives and closes, saves and restores the perspectives of a Workbench Window.
 *         Placeholders are also managed by this class and can be created and recycled.
 */
public class TabbedPerspectiveSwitcher extends TabFolderManager implements SwitcherService, ITabbedPerspectiveSwitcher, IPlaceholderProvider{

	private IWorkbenchWindow window;
	private boolean visible = true;
	private ThumbnailWindowManager thumbnailWindowManager;
	/**
	 * Shared by all switchers: maps each workbench window to its switcher. Entries are added by
	 * the constructor and removed in windowClosed. The public setters and lookups act on the
	 * switcher registered for the window they are given, which need not be this one.
	 */
	private static HashMap workbenchWindowMap = new HashMap();
	private static final String CLASSNAME = TabbedPerspectiveSwitcher.class.getName();
	private HashMap actionBarsMap = new HashMap(); // maps perspective ids to a SwitcherActionBars instance
	private ListenerList propertyListenerList = new ListenerList();
	private ListenerList placeHolderListener = new ListenerList();
	public static final String PERSPECTIVE_LABEL_PROP = "PERSPECTIVE_LABEL_PROP";
	public static final String PERSPECTIVE_URI_PROP = "PERSPECTIVE_URI_PROP";
	private static final String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId";
	private static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.personality";
	/**
	 * True while the workbench shuts down or while a caller reports a close-all through
	 * setInCloseAll. In that state the first tab's action is not run when the last perspective
	 * closes. Any perspective opened through handlePerspectiveOpened clears it again.
	 */
	private boolean inCloseAll = false;
	private SwitcherSaveRestoreState switcherState;
	/**
	 * Guard against re-entry. Closing the members of a composite application group raises
	 * perspectiveClosed, which reaches removeTab and would call closeApplicationGroupPerspectives
	 * again. While this flag is true, that nested call does nothing.
	 */
	private boolean closingCompositeAppPerspectives = false;
	private TabSelectionTracker switcherTabSelectionTracker = null; 
	private IWorkbenchListener workbenchListener = null;
	private static final Logger logger = Logger.getLogger(TabbedPerspectiveSwitcher.class.getPackage().getName());
	
	/**
	 * The constructor for the TabbedPerspectiveSwitcher
	 * 
	 * @param win
	 * 			The workbench window
	 * @param style
	 * 			-- style parameter for the perspective switcher.
	 */
	public TabbedPerspectiveSwitcher(IWorkbenchWindow win, int style) {
		super(style);
		window = win;
		window.addPerspectiveListener(perspectiveListener);
		workbenchWindowMap.put(win, this);
		IWorkbench wb = win.getWorkbench();
		wb.addWindowListener(new IWindowListener() {
			public void windowActivated(IWorkbenchWindow window) {
			}

			public void windowClosed(IWorkbenchWindow workbenchWindow) {
				String methodName="windowClosed";
					if(workbenchWindow != null){
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, getClass().getName(), methodName, "Workbench Window passed : " + workbenchWindow.toString());
					if (workbenchWindowMap.containsKey(workbenchWindow))
					workbenchWindowMap.remove(workbenchWindow);
					if (workbenchWindow == window) {
						workbenchWindow.getWorkbench().removeWindowListener(this);
						workbenchWindow.getWorkbench().removeWorkbenchListener(workbenchListener);
					}
					}
					else
						logger.exiting(methodName, "workBenchWindow is NULL");
				}

			public void windowDeactivated(IWorkbenchWindow window) {
			}

			public void windowOpened(IWorkbenchWindow window) {
			}
		});		

		wb.addWorkbenchListener(workbenchListener = new IWorkbenchListener() {
			public void postShutdown(IWorkbench workbench) {
			}

			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				// We're shutting down the workbench.
				inCloseAll = true;
				return true;
			}
        });

		window.addPageListener(new IPageListener() {
			public void pageOpened(IWorkbenchPage page) {
					
					// For each perspective in the window's model, the "PerspClosing" tag is
					// dropped. A registry descriptor is built from the model element if none
					// exists, and this switcher's perspective listener is told the perspective
					// opened, so it adds the tab. The first exception is printed and ends the loop.
					MPerspectiveStack perspectiveStack = getPerspectiveStack();
					if(perspectiveStack!=null) {
						TopologyHandler th = TopologyHandlerServiceFactory.getService();
						try {
							int childCount = perspectiveStack.getChildren().size();
							for(int i=0; i<childCount; i++) {
								MPerspective element = perspectiveStack.getChildren().get(i);
								String perspectiveId = element.getElementId();
								element.getTags().remove("PerspClosing");;
								th.getNavigation(perspectiveId);
								
								IPerspectiveRegistry pReg = PlatformUI.getWorkbench().getPerspectiveRegistry();
								IPerspectiveDescriptor ipd = pReg.findPerspectiveWithId(perspectiveId);
								
								if (ipd == null) {
									PerspectiveRegistry perspRegistry = (PerspectiveRegistry) ( pReg);
									// createDescriptor is private in the registry of the stock workbench
									java.lang.reflect.Method createDescriptor = PerspectiveRegistry.class.getDeclaredMethod("createDescriptor", MPerspective.class); //$NON-NLS-1$
									createDescriptor.setAccessible(true);
									createDescriptor.invoke(perspRegistry, element);
									ipd = pReg.findPerspectiveWithId(perspectiveId);
								}
								
								perspectiveListener.perspectiveOpened(page, ipd);
							}
						
						} catch (Exception e) {
							System.out.println(e);
							
						}
				}
			}

			public void pageClosed(IWorkbenchPage arg0) {
				
			}

			public void pageActivated(IWorkbenchPage arg0) {
				
			}
		});	
		// windowNavStyle is read after super(style) has run. Group mode is windowNavStyle 2.
		switcherTabSelectionTracker = new TabSelectionTracker(win, this);
		switcherState = new SwitcherSaveRestoreState(this);
		switcherState.setGroupMode(windowNavStyle == GROUPED_TABS);
		
	}
	
	/**
	 * Enable the smart tabs in this Workbench window
	 * 
	 * @param control
	 * 					-- The STabFolder widget for which the smart tabs have to be enabled
	 * 
	 * @return void
	 */
	public void setSmartTabsEnabled(Control control){
	
	// Only the first call creates the thumbnail manager. Later calls do nothing.
	if (thumbnailWindowManager != null)
			return;
	// Create ThumbnailWindowManager
	thumbnailWindowManager = new ThumbnailWindowManager(control.getDisplay());
	
	// add tracker to the window that syncs toplevel tabs with thumbnailManager
	new ThumbnailTracker(window, thumbnailWindowManager, this, control);
	}

	/**
	 * Creates the widget
	 * 
	 * @param parent
	 * 			The parent composite
	 * 
	 * @return The STabFolder widget.
	 * 
	 */
	public STabFolder createControl(Composite parent){
		
		STabFolder tabFolder = super.createControl(parent);
		
		tabFolder.addSTabFolderListener(new STabFolderListener(){
			public void close(STabFolderEvent event) {
				// detail 0 closes the window's active perspective. detail 2 closes every member of
				// the tab's group and then the tab's perspective. Any other value closes just that
				// tab's perspective.
				if(event.detail == 0) {					
					handleClose(window);	
				} else if(event.detail == 2) {		
					
					TabFolderContributionItem tfci = (TabFolderContributionItem) ((STabItem)event.item).getData();
					IAction tabAction = tfci.getAction();
					IWorkbenchPage currentpage = window.getActivePage();
					// Stays null when there is no active page or the tab has no action.
					String perspectiveId = null;
					if(currentpage != null && tabAction != null) {
						if(tabAction instanceof CompositeAppGroupAction) {
							perspectiveId = ((CompositeAppGroupAction)tabAction).getPerspectiveId();
						} else {
							perspectiveId = ((PerspectiveAction)tabAction).getId();
						}						
					}
					String groupId = getGroupId(perspectiveId);			
					// Members are closed first, then the tab's own perspective, which closeGroup
					// skips.
					closeGroup(groupId, perspectiveId, currentpage);
					closePerspective(currentpage, perspectiveId);
				} else {
					STabItem item = (STabItem)event.item;
					handleClose(item);		
				}
			}
			
			public void minimize(STabFolderEvent arg0) {}
			public void maximize(STabFolderEvent arg0) {}
			public void restore(STabFolderEvent arg0) {}
			public void showList(STabFolderEvent arg0) {}	
		});
		
		tabFolder.addListener(SWT.MenuDetect, new Listener(){ // Required for the Menu Detect // Event of DSWT project.  			

			public void handleEvent(Event event) {
				MenuManager contextMenuManager;

				STabFolder folder = (STabFolder)event.widget;
				Menu menu = folder.getMenu();
				if (menu == null)
					return;
				switch (event.type) {
				case SWT.MenuDetect:						
					// The event position is in display coordinates, so it is converted before the
					// hit test. Right-clicking outside any tab cancels the menu.
					STabItem item = folder.getItem(folder.toControl(event.x, event.y));					
					if (item == null){
						event.doit = false;
						return;
					}
					
					String perspectiveId = null; 
					String label = null;
					String uri = null;
					boolean isGroupTab = false;
					
					if(item.getData() instanceof TabFolderContributionItem) {
						TabFolderContributionItem tfContributionItem = (TabFolderContributionItem) item.getData();						
						perspectiveId = ((PerspectiveAction) tfContributionItem.getAction()).getPerspectiveId();						
						label = tfContributionItem.getText();
						uri=tfContributionItem.getURI() == null? null: tfContributionItem.getURI().toString();
						// A tab counts as a group tab only if it shows an item menu and that menu
						// has items.
						if(tfContributionItem.getShowItemMenu() && item.getMenuItemCount() > 0) {
							isGroupTab = true;
						}	
						
						boolean uriPresent = false;
						if (uri != null) {							
							uriPresent = true;
						}	
						contextMenuManager = getContextMenuManager();

						filterContextMenuItems(contextMenuManager, isGroupTab, uriPresent);
					}					
					// The tab's id, label, URI and group flag are attached to the menu under these
					// keys. IS_GROUPTAB is stored as the string "true" or "false". For clicks off
					// a TabFolderContributionItem, all of them are null or "false".
					menu.setData("PERSPECTIVE_ID",perspectiveId);
					menu.setData("LABEL",label);
					menu.setData("URI",uri);
					menu.setData("IS_GROUPTAB",Boolean.toString(isGroupTab));
					
					//set the openinwindow handler since the active window and the window sent to 
					//the global action handlers may not be the same in switcher windows and the 
					//action updates (due to enablement) depend on this.
					IActionBars actionBars = getActionBars(window,perspectiveId );
					if(actionBars != null) {
						actionBars.setGlobalActionHandler("openInNewWindow", actionBars.getGlobalActionHandler("openInNewWindow"));
						actionBars.updateActionBars();
					}
					break;
				default:
					break;
				}
			}
		});
		
		return tabFolder;
	}	
	/**
	 * First perspective stack in the window's model, or null if there is none.
	 */
	MPerspectiveStack getPerspectiveStack()	{
		MPerspectiveStack mPerspectivestack = null;
		EModelService ems = PlatformUI.getWorkbench().getService(EModelService.class);

		List<MPerspectiveStack> perspectiveStacks = ems.findElements(((WorkbenchWindow)window).getModel(), null, MPerspectiveStack.class, null);

		if(perspectiveStacks.size()>0) {
			mPerspectivestack = perspectiveStacks.get(0);
			
		}else {
			return null;
		}
		return mPerspectivestack;
	}
	
	/**
	 * Visibility rules: a group tab shows Close Group only. Other tabs show Close and Add to
	 * Favorites, and Add to Favorites is enabled only when a URI is present. Open in New Window
	 * appears only for non-group tabs in the switcher's own context menu manager. Items still
	 * visible are then hidden if their activity is disabled.
	 */
	private void filterContextMenuItems(IMenuManager menuManager, boolean showGroup, boolean URI) {
		IContributionItem[] items = menuManager.getItems();
		
		for (int i=0; i<items.length; i++) {
			IContributionItem item = items[i];
			IAction action = null;
			
			if (item instanceof ActionContributionItem) {
				action = ((ActionContributionItem)item).getAction();
			}
			
			if (action instanceof CloseGroupAction) {
				item.setVisible(showGroup);
			} else if (action instanceof CloseAction) {
				item.setVisible(!showGroup);
			} else if (action instanceof AddToFavoriteAction) { 
				item.setVisible(!showGroup);
				action.setEnabled(URI);
			} else if(action != null && "openInNewWindow".equals(action.getId())){
				MenuManager contextMgr = getContextMenuManager();
				boolean visible = !showGroup;
				// Open in new window is only shown in the switcher's own context menu.
				if(visible && contextMgr != menuManager) { 
					visible = false;
				}
				item.setVisible(visible);
			}
			
			// Disable item if its activity is not enabled
			if (item.isVisible()){
				activitySupport(item);
			}
		}
		
		menuManager.updateAll(true);
	}
	
	// Disable item if its activity is not enabled
	private void activitySupport(IContributionItem item){
		// Only hides, never shows. The identifier is the plug-in's symbolic name + "/" + item id,
		// for example "my.bundle/close" for "my.bundle" and "close".
		IActivityManager activityManager = PlatformUI.getWorkbench().getActivitySupport().getActivityManager();
		String bundleID = PlatformPersonalityPlugin.getDefault().getBundle().getSymbolicName();
		IIdentifier identifier = activityManager.getIdentifier(bundleID + "/" + item.getId()); 
		if(!identifier.isEnabled()){
			item.setVisible(false);
		}
	}
	
    public void setVisible(boolean isVisible)
    {
    	visible = isVisible;
    }

	/**
	 * Synchronize the switcher.
	 * 
	 * @param desc
	 * 				The perspective descriptor
	 * @return void
	 * 
	 */
	private void syncSwitcher(IPerspectiveDescriptor desc) {
		// With a descriptor, exactly the tabs whose id equals the perspective id or its group id
		// are selected and all others are deselected. For composite application tabs, the id is
		// the action's perspective id. With a null descriptor, the first tab is selected and its
		// action run. Does nothing while hidden or with no tabs.
		if (!visible)
			return;

		IContributionItem[] items = getItems();
		if (items == null || items.length == 0)
			return;

		if (desc != null) {
			for (int i = 0 ; i < items.length ; i++) {
				TabFolderContributionItem item = (TabFolderContributionItem) items[i];
				IAction action = item.getAction();
				String actionId = action.getId();
				String perspectiveId = desc.getId();
				String groupId = getGroupId(perspectiveId);
				boolean found = false;
				if (action instanceof CompositeAppGroupAction) {
					actionId = ((CompositeAppGroupAction)action).getPerspectiveId();
				}
				if (perspectiveId.equals(actionId) || groupId.equals(actionId)) {
					found = true;
				}
				item.setSelected(found);
			}
		} else {
			TabFolderContributionItem item = (TabFolderContributionItem) items[0];
			item.setSelected(true);
			item.getAction().run();
		}
	}

	/**
	 * Find a contribution item corresponding to the perspective given.
	 * 
	 * @param desc
	 * 				the perspective descriptor
	 * 
	 * @return IContributionItem
	 */
	public IContributionItem find(IPerspectiveDescriptor desc) {
		IContributionItem item = null;
		String perspectiveId = desc.getId();
		IContributionItem contributionItem = null;
		String groupId = getGroupId(perspectiveId);
		
		contributionItem = find(groupId);
		if (contributionItem == null) {			
			contributionItem = find(perspectiveId);
			if (contributionItem == null) {
				// this is possibly a composite app group perspective.
				SwitcherPerspectiveInfo info = SwitcherPerspectiveInfo.getApplicationId(perspectiveId);
				if (info != null) {
					contributionItem = find(info.getGroupId()); 
				}
			}
			return contributionItem;
		}
		TabFolderContributionItem groupItem = (TabFolderContributionItem) contributionItem;
		IMenuManager menuManager = groupItem.getMenuManager();
		if (menuManager != null) {
			item = menuManager.find(perspectiveId);			
		} 
		if (item == null && groupId.equalsIgnoreCase(perspectiveId)) {
			item = groupItem;
		}
		return item;
	}

	/*
	 * Handle the case of a perspective being activated
	 */
	private void handlePerspectiveActivated(IWorkbenchPage win, IPerspectiveDescriptor desc) {
		// Moves the check mark from the perspective the tab last showed to desc, and points the
		// tab's action at desc. Outside group mode only composite application perspectives are
		// tracked.
		if (visible) {
			String groupId = getApplicationGroupId(desc);
			if (groupId == null) {
				if (windowNavStyle != GROUPED_TABS) { // not group mode so quit.
					return;
				} else {
					groupId = getGroupId(desc.getId());
				}
			}			
			TabFolderContributionItem tabItem = (TabFolderContributionItem) find(groupId);
			if (tabItem != null) {
				IAction action = tabItem.getAction();
				if (action instanceof PerspectiveAction) {
					PerspectiveAction paction = (PerspectiveAction) action;
					IPerspectiveDescriptor oldDesc = paction.getPerspective();
					
					// set old action ON descriptor off
					if (oldDesc != desc) {
						setActionCheckState(oldDesc,false);
					}
					// set new on.
					setActionCheckState(desc,true);
					paction.setPerspective(desc);
				}
			}
		}
	}
	
	/*
	 * Set the visual state of which perspective is on. 
	 */
	private void setActionCheckState(IPerspectiveDescriptor desc, boolean isSelected) {
		IContributionItem item = null;
		IAction action = null;

		if (desc == null) {
			return;
		}
		item = find(desc);
		if (item instanceof SActionContributionItem) {
			action = ((SActionContributionItem) item).getAction();
			action.setChecked(isSelected);
		} 
	}

	/*
	 * Handle the case of a perspective being opened
	 */
	private boolean handlePerspectiveOpened(IWorkbenchPage win, IPerspectiveDescriptor desc, boolean isPlaceholder) {
		boolean added = false;
		if (visible) {
			String descriptorId = desc.getId();
			String groupId = getGroupId(descriptorId);		
			// Saved state from restoreState. Only a perspective with saved info gets its saved
			// title and its group's saved title applied.
			SwitcherPerspectiveInfo info = switcherState.getPerspectiveInfo(descriptorId);
			boolean descriptorExists = false;
			SwitcherPerspectiveInfo groupInfo = null;
			TabFolderContributionItem groupItem = null;
			if (info != null) {
				descriptorExists = true;
				groupInfo = switcherState.getGroupInfo(groupId);
			} 
			// -1 means no top-level tab has this exact id yet.
			int index = indexOf(descriptorId);
			if (index == -1) {
				if (info == null) {
					info = SwitcherPerspectiveInfo.getApplicationId(descriptorId);
				} 
				IAction action = null;
				if (info != null && info.isCAGroupPerspective()) {
					groupId = info.getGroupId();
					String menuText = info.getTitle();
					action = new CompositeAppGroupAction(desc, win, menuText, groupId, window);
				} else {
					action = new PerspectiveAction(desc, win, null, null);
					action.setChecked(false);
				}				
				SActionContributionItem item = new SActionContributionItem(action);
	
				item.setMode(ActionContributionItem.MODE_FORCE_TEXT);					

				TabFolderContributionItem existingGroupItem = (TabFolderContributionItem)find(groupId);	
				boolean createGroupItem = false;
				// A separate group tab is built only in group mode (windowNavStyle 2), only for
				// plain perspectives, and only when the id contains '/'. For example, "mail/inbox"
				// goes under a "mail" tab, while "mail" alone does not.
				if (!(action instanceof CompositeAppGroupAction) && windowNavStyle == GROUPED_TABS 
						&& !(descriptorId.equalsIgnoreCase(groupId))) {
					if (existingGroupItem == null) {
						
						IPerspectiveRegistry pr = PlatformUI.getWorkbench().getPerspectiveRegistry();
						IPerspectiveDescriptor groupDesc = pr.findPerspectiveWithId(groupId);
						Action groupAction = null;
						String groupLabel = null;
						// Label precedence: the saved group title, then the label of a registered
						// perspective with the group id, then this perspective's label. A single
						// space is used if that label is null.
						if (groupInfo != null && groupInfo.getTitle() != null) {
							groupLabel = groupInfo.getTitle();
						} else  if (groupDesc == null) {
							if (desc.getLabel() == null) {
								groupLabel = " ";
							} else {
								groupLabel = desc.getLabel();
							}
						} else {
							groupLabel = groupDesc.getLabel();
						}	
						groupAction = new PerspectiveAction(groupDesc, win, groupLabel, groupId);
						groupAction.setImageDescriptor(groupDesc!=null ? groupDesc.getImageDescriptor():desc.getImageDescriptor());
						((PerspectiveAction)groupAction).setGroupAction(true);
						SActionContributionItem groupContributionItem = new SActionContributionItem(groupAction);
						groupContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
						addToGroup(groupContributionItem, groupId, info, isPlaceholder);			
						createGroupItem = true;
					} else {
						IAction groupItemAction = existingGroupItem.getAction();
						if (groupItemAction instanceof PerspectiveAction) {
							IPerspectiveDescriptor groupItemDesc = ((PerspectiveAction)groupItemAction).getPerspective();
							setActionCheckState(groupItemDesc,false);						}
					}
				} 
				addToGroup(item, groupId, info, isPlaceholder);
				// The menu listener is attached only when this call created the group tab, so an
				// existing tab never gets a second one. The MenuDetectListener is created on the
				// first menu show and added only once.
				groupItem = (TabFolderContributionItem)find(groupId);
				if (groupItem != null && existingGroupItem == null) {
					IMenuManager menuMgr = groupItem.getMenuManager();
					menuMgr.addMenuListener( new IMenuListener2(){
						
						MenuDetectListener pmListener = null;

						public void menuAboutToHide(IMenuManager manager) {
						}

						public void menuAboutToShow(IMenuManager manager) {
							if (manager instanceof SMenuManager) {
								SMenuManager sMM = (SMenuManager)manager;
								SMenu menu = sMM.getSmenu();
								if(pmListener == null){
								 pmListener = new MenuDetectListener(menu);
								menu.addListener(SWT.MenuDetect, pmListener);
								}
								}		
						}});
				}
				update(true);				
				added = true;
				if(action instanceof CompositeAppGroupAction){
					groupItem.setShowItemMenu(false);
					
					if(descriptorExists){
					IAction tmpAction = groupItem.getAction();
					if(((PerspectiveAction)tmpAction).getPerspective() != desc){
						((PerspectiveAction)tmpAction).setPerspective(desc);
					}
					}
				}
				if (createGroupItem == true) {
					// Runs only when this call built the group item. It comes after the member has
					// been added and the folder updated.
					remove(groupId, groupId);
				}
			} else {
				if (windowNavStyle == GROUPED_TABS) {
					// group or top navigation style
					groupItem = (TabFolderContributionItem)find(descriptorId);
					if (groupItem != null) {
						IAction action = groupItem.getAction();
						// Same descriptor (by identity) means nothing to change.
						if (((PerspectiveAction)action).getPerspective() == desc) {
							return true;
						}
						setActionCheckState(((PerspectiveAction)action).getPerspective(),false);
						((PerspectiveAction)action).setPerspective(desc);
						
						action =  new PerspectiveAction(desc, win, null , null);
						action.setChecked(false);
						SActionContributionItem item = new SActionContributionItem(action);
						item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
						addToGroup(item, descriptorId, info,isPlaceholder);
						setActionCheckState(desc,true);
					}
				}
			}
			if (descriptorExists && info != null && !info.isCAGroupPerspective())  {
					
					if (info.getTitle() != null) {	
						setText(getWorkbenchWindow(), desc, info.getTitle());
						firePropertyChanged(new PropertyChangeEvent(desc, PERSPECTIVE_LABEL_PROP,desc.getLabel(),info.getTitle() ));
					}
					if (groupInfo != null && groupItem!=null) {
						IAction action = groupItem.getAction();
						if(((PerspectiveAction)action).isGroupAction()) {
							((PerspectiveAction)action).setGroupName(groupInfo.getTitle());
						}
						groupItem.setText(groupInfo.getTitle());
					}
				}
		} 
		// Opening a perspective ends any close-all in progress.
		inCloseAll = false;
		return added;
	}
	
	/**
	 * Context menu for an entry in a group tab's dropdown. Each right-click builds a new
	 * MenuManager holding only the actions and separators of the switcher's context menu. Because
	 * that manager is not the switcher's own, Open in New Window is always hidden there.
	 */
	class MenuDetectListener implements Listener, IMenuListener2{
		MenuManager contextMenuManager;
		SMenuItem menuItem = null;
		SMenu sMenu;
		
		public MenuDetectListener(SMenu menu) {
			sMenu = menu;
		}

		public void handleEvent(Event event) {

			if(event.type == SWT.MenuDetect)	{
				STabFolder folder = getControl();			
				if(folder==null){			
					return;
				}				
				if (sMenu ==null || sMenu.isDisposed()) {
					return;
				}				
				Point pt = new Point(event.x, event.y);
				pt = sMenu.toControl(pt);
				menuItem = sMenu.getItem(pt);
				
				if (contextMenuManager != null) {
					contextMenuManager.dispose();
				}
				contextMenuManager = new MenuManager();
				MenuManager manager = getContextMenuManager();
				if(manager!=null){
					IContributionItem[] items = manager.getItems();
					for(int i=0;i<items.length;i++){
						if(items[i] instanceof ActionContributionItem){								
							contextMenuManager.add(((ActionContributionItem)items[i]).getAction());
						} else if(items[i] instanceof Separator){
							contextMenuManager.add(new Separator());
						}
					}				
					
					boolean uriPresent = false;
					if (menuItem != null) {
						Object data = menuItem.getData();
						if (data instanceof SActionContributionItem && ((SActionContributionItem)data).getURI() != null) {
							uriPresent = true;
						}
					}				
					filterContextMenuItems(contextMenuManager, false, uriPresent);
				}
				contextMenuManager.addMenuListener(this);
				Menu contextMenu = contextMenuManager.createContextMenu(folder);
				contextMenu.setLocation(event.x, event.y);
				contextMenu.setVisible(true);		

				// Menu data is set only when the entry under the pointer holds a
				// PerspectiveAction. It uses the same keys as the tab context menu.
				if (menuItem != null) {
					Object data = menuItem.getData();
					if (data instanceof SActionContributionItem) {
						IAction action = ((SActionContributionItem)data).getAction();						
						if (action instanceof PerspectiveAction) {
							contextMenu.setData("PERSPECTIVE_ID",((PerspectiveAction)action).getPerspectiveId());
							contextMenu.setData("LABEL",action.getText());
							contextMenu.setData("URI",((SActionContributionItem)data).getURI() == null? null: ((SActionContributionItem)data).getURI().toString());
						}
					}
				}
			}		
		}

		/**
		 * The dropdown is hidden with its context menu. On carbon this is deferred until the
		 * context menu has gone.
		 */
		public void menuAboutToHide(IMenuManager manager) {
			if (sMenu !=null && !sMenu.isDisposed()) {
				sMenu.setData("showingContextMenu", null);
				if(!"carbon".equalsIgnoreCase(SWT.getPlatform())){
					sMenu.setVisible(false);
				}else{
					// On carbon hide it later, after the context menu is hidden.
					sMenu.getDisplay().asyncExec(new Runnable(){
						public void run() {
							sMenu.setVisible(false);	
						}	
					});					
				}
			}
		}

		public void menuAboutToShow(IMenuManager manager) {
			if (sMenu !=null) {
				// Marks the dropdown while its context menu is showing. The mark is cleared in
				// menuAboutToHide.
				sMenu.setData("showingContextMenu", Boolean.TRUE);
			}
		}
	
	}

	/*
	 * Handle the case of a perspective being closed.
	 */
	private void removeTab(IWorkbenchPage win, IPerspectiveDescriptor desc) {
		String groupId;
		String descriptorId;
		IPerspectiveDescriptor currentDesc;
		
		if (!visible || window.getWorkbench().isClosing()) {
			return;
		}
		
		descriptorId = desc.getId();
		String groupIdAlt = getApplicationGroupId(desc);
		
		TabFolderContributionItem tfci = (TabFolderContributionItem) find(descriptorId);		
		if (tfci != null){
			IAction action = tfci.getAction();
			if(action != null) {
				if(action instanceof PerspectiveAction) {
					((PerspectiveAction)action).dispose();
				} 
			}
		}
		if (groupIdAlt != null) {
			// get rid of all perspectives and group item from the list.
			if (!closingCompositeAppPerspectives) {
				closeApplicationGroupPerspectives(win, desc, groupIdAlt, false,true);
			}
		} else {
			groupId = getGroupId(descriptorId);
			setActionCheckState(desc,false);
			// currentDesc is the perspective the group tab pointed at before removal. It decides
			// where the check mark goes afterwards.
			currentDesc = null;
			
			if (tfci == null) {
				tfci = (TabFolderContributionItem)find(groupId);
			}
			if (tfci != null) {
				IAction action = tfci.getAction();
				if (action instanceof PerspectiveAction) {
					currentDesc = ((PerspectiveAction)action).getPerspective();
				}
			}
			
			remove(desc.getId(), groupId);
			
			if (tfci != null) {
				IAction action = tfci.getAction();
				if (action instanceof PerspectiveAction) {
					PerspectiveAction pa = (PerspectiveAction) action;
					IPerspectiveDescriptor oldDesc = pa.getPerspective(); // from the action.
					IPerspectiveDescriptor activeDesc = null;
					if (window != null && window.getActivePage() != null) {
						activeDesc = window.getActivePage().getPerspective();
					}
					// Identity comparison. If the active perspective is the one the tab pointed
					// at, the tab is reset to it. Otherwise the check mark follows whatever the
					// tab action points at now.
					if (activeDesc == currentDesc) {
						// reset the group action to the active perspective.
						setActionCheckState(oldDesc, false);
						setActionCheckState(currentDesc, true);
						((PerspectiveAction)action).setPerspective(currentDesc);
					} else {
						setActionCheckState(currentDesc, false);
						setActionCheckState(((PerspectiveAction)action).getPerspective(), true);
					}						
				} 
			}
			update(true);
		}
	}
	
	/**
	 * Closes every open member of a composite application group, then the group tab's own
	 * perspective, then desc if asked. Members are closed with closePage false so the page
	 * survives. Only desc may close the page. Returns false, and closes desc and drops its tab on
	 * the simple path, when a close is already running, the tab is not a composite application
	 * tab, or it has no menu.
	 */
	private boolean closeApplicationGroupPerspectives(IWorkbenchPage win, IPerspectiveDescriptor desc
			, String groupId, boolean closePerspective, boolean updateTab) {	
		boolean perspectivesClosed = true;
		String descriptorId = desc == null ? null : desc.getId();
		TabFolderContributionItem tfTemp = null;
		String tabGroupId = groupId;
		IMenuManager menuMgr = null;
		
		IContributionItem[] items = null;
		
		if (closingCompositeAppPerspectives) {
			perspectivesClosed = false;
		} else {
			tfTemp = (TabFolderContributionItem)find(tabGroupId);
			if (tfTemp != null && tfTemp.getAction() instanceof CompositeAppGroupAction) {
				menuMgr = tfTemp.getMenuManager();
				if (menuMgr != null) {
					items = menuMgr.getItems();		
				} else {
					perspectivesClosed = false;
				}				
			} else {
				perspectivesClosed = false;
			}
		}
		if (!perspectivesClosed) {
			if (closePerspective && desc != null && win != null) {
				win.closePerspective(desc, true, true);
			}
			if (updateTab && win.getPerspective() !=desc) {
				remove(desc.getId(), tabGroupId);
				update(true);
			}
			closingCompositeAppPerspectives = false;
			return perspectivesClosed;
		}
	
		// Set before the member closes so that their perspectiveClosed callbacks do not restart
		// this method. It is cleared on both return paths.
		closingCompositeAppPerspectives = true;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i] instanceof Separator) && !(items[i] instanceof GroupMarker)) {
				IAction action = ((SActionContributionItem)items[i]).getAction();
				if (action instanceof CompositeAppGroupAction) {
					IPerspectiveDescriptor perspectiveDesc = ((CompositeAppGroupAction)action).getPerspective();
					// desc itself is skipped here and closed last, or left to the caller.
					if (!descriptorId.equalsIgnoreCase(perspectiveDesc.getId())){
						win.closePerspective(perspectiveDesc, true, false);					
					}
				}
			}
		}
		CompositeAppGroupAction gpAction = (CompositeAppGroupAction)tfTemp.getAction();		
		if (!descriptorId.equalsIgnoreCase(gpAction.getPerspectiveId())) {
			win.closePerspective(gpAction.getPerspective(), true, false);
		}
		if (closePerspective) {
			win.closePerspective(desc, true, true);
		}
		IPerspectiveDescriptor currentDesc = win.getPerspective();							
		// If the active perspective still belongs to this application group, the tab stays.
		if (perspectivesClosed &&  currentDesc != null && tabGroupId.equalsIgnoreCase(getApplicationGroupId(currentDesc.getId()))) {
			perspectivesClosed = false;
		}
		if (perspectivesClosed && updateTab){			
			remove(desc.getId(), tabGroupId);			
			update(true);			
		}
		closingCompositeAppPerspectives = false;
		return true;
	}
	
	private void closeGroup(String groupId, String perspectiveId, IWorkbenchPage win) {
		TabFolderContributionItem tfTemp = (TabFolderContributionItem)find(groupId);
		
		if (tfTemp == null) {
			return;
		}
		IMenuManager menuMgr = tfTemp.getMenuManager();
		if (menuMgr == null) {
			return;
		}
		IContributionItem[] items = menuMgr.getItems();		
		for (int i = 0; i < items.length; i++) {
			if (!(items[i] instanceof Separator) && !(items[i] instanceof GroupMarker)) {
				IAction action = ((SActionContributionItem)items[i]).getAction();
				if (action instanceof PerspectiveAction) {
					IPerspectiveDescriptor perspectiveDesc = ((PerspectiveAction)action).getPerspective();
					if (!perspectiveId.equalsIgnoreCase(perspectiveDesc.getId())){
						win.closePerspective(perspectiveDesc, true, true);					
					}
				}
			}
		}
		PerspectiveAction pAction = (PerspectiveAction)tfTemp.getAction();
		if (!perspectiveId.equalsIgnoreCase(pAction.getPerspectiveId())) {
			win.closePerspective(pAction.getPerspective(), true, false);
		}
	}
	
	/**
	 * Group id is the text before the first '/'. For example, "mail/inbox" gives "mail" and "mail"
	 * gives "mail". A null id throws NullPointerException.
	 */
	private String getGroupId (String descriptorId) {
		String groupId = descriptorId;
		int index = descriptorId.indexOf('/');
		if (index != -1) {
			groupId = descriptorId.substring(0, index);
		}
		return groupId;
	}
	
	private String getApplicationGroupId(IPerspectiveDescriptor desc) {
		IContributionItem groupItem = null;
		IAction action = null;
		String groupId = null;
		
		groupItem = find(desc);
		if (groupItem instanceof TabFolderContributionItem) {		
			action = ((TabFolderContributionItem)groupItem).getAction();
		} else if (groupItem instanceof SActionContributionItem) {
			action = ((SActionContributionItem)groupItem).getAction();
		}
		if (action instanceof CompositeAppGroupAction) {			
			groupId = ((CompositeAppGroupAction)action).getGroupId();
		}
		return groupId;
	}
	
	/**
	 * Group id from the composite application info for this id, or null if it has none. This is
	 * unlike the descriptor overload, which reads it from the tab items.
	 */
	private String getApplicationGroupId(String perspectiveId) {
		String groupId = null;
		SwitcherPerspectiveInfo info = SwitcherPerspectiveInfo.getApplicationId(perspectiveId);
		if (info == null) {
			return groupId;
		}
		groupId = info.getGroupId();
		return groupId;
	}

	/**
	 * Closes the perspective with the given id. If the perspective is not open in the page,
	 * its tab is removed and the placeholder removed event is fired.
	 * 
	 * @param win
	 * 				the page, or null for the active page of the window
	 * @param perspectiveId
	 * 				the id of the perspective, or null for the perspective of the page
	 */
	public void closePerspective(IWorkbenchPage win, String perspectiveId) {
		IPerspectiveDescriptor openDesc = null;
		if (win == null) {
			win = window.getActivePage();
		}
		if (perspectiveId == null) {
			IPerspectiveDescriptor currentDesc = win.getPerspective();
			if (currentDesc != null) {
				perspectiveId = currentDesc.getId();
			}
		}
		if (perspectiveId == null) {
			return;
		}
		IPerspectiveDescriptor desc = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
		IPerspectiveDescriptor[] perspectives = win.getOpenPerspectives();
		for (int i = 0; i < perspectives.length; i++) {
			// The open perspective is matched ignoring case. A perspective that is registered but
			// not open, such as a placeholder, only has its tab removed and a placeholder-removed
			// event fired.
			if (perspectives[i].getId().equalsIgnoreCase(perspectiveId)) {
				openDesc = perspectives[i];
				break;
			}
		}
		if (desc == null) {
			desc = openDesc;
		}
		if (desc == null) {
			return;
		}
		if (desc != null && openDesc != null) {
			handleCloseCommon(win, desc);
			return;
		}
		internalPerspectiveClosed(win, desc);
		firePlaceholderRemovedEvent(new PlaceHolderControlEvent(this, win, desc));
	}

	private void handleClose(IAction tabAction) {
		IWorkbenchPage currentpage = window.getActivePage();
		if (currentpage != null && tabAction != null) {
			String perspectiveId;
			if (tabAction instanceof CompositeAppGroupAction) {
				perspectiveId = ((CompositeAppGroupAction)tabAction).getPerspectiveId();
			} else {
				perspectiveId = ((PerspectiveAction)tabAction).getId();
			}
			closePerspective(currentpage, perspectiveId);
		}
	}

	public void handleClose(STabItem item) {
		handleClose(((TabFolderContributionItem)item.getData()).getAction());
	}

	/**
	 * A null window means this switcher's window. Nothing happens without an active page.
	 */
	public void handleClose(IWorkbenchWindow win) {
		IWorkbenchPage page = win == null ? window.getActivePage() : win.getActivePage();
		if (page != null) {
			handleCloseCommon(page, page.getPerspective());
		}
	}

	private void handleCloseCommon(IWorkbenchPage win, IPerspectiveDescriptor desc) {
		String groupId = getApplicationGroupId(desc);
		if (groupId != null) {
			closeApplicationGroupPerspectives(win, desc, groupId, true, true);
		} else {
			win.closePerspective(desc, true, true);
		}
	}

	/**
	 * A field initializer runs before the constructor body, so this listener already exists when
	 * the constructor registers it with the window.
	 */
	PerspectiveAdapter perspectiveListener = new PerspectiveAdapter() {
		public void perspectiveActivated(IWorkbenchPage window, IPerspectiveDescriptor desc) {	
			logPerspectiveInfo("PerspectiveActivated",desc);
			handlePerspectiveActivated(window, desc);			
			syncSwitcher(desc);		
		}
		
		public void perspectiveChanged(IWorkbenchPage win, IPerspectiveDescriptor desc, String changeId) {
			 // Editor close changes do not affect the selection.
			 if (changeId.equals(IWorkbenchPage.CHANGE_EDITOR_CLOSE)) { // get rid of editor close case
				 return;
			 }
			syncSwitcher(desc);			
		}

		public void perspectiveOpened(IWorkbenchPage win, IPerspectiveDescriptor desc) {
			logPerspectiveInfo("PerspectiveOpened",desc);
			internalPerspectiveOpened(win, desc, false);
			// The workbench activates a new perspective before it tells it opened: its tab, made
			// only now, is selected as on its activation.
			if (win.getPerspective() == desc)
				perspectiveActivated(win, desc);
		}

		public void perspectiveClosed(IWorkbenchPage win, IPerspectiveDescriptor desc) {
			
			IWorkbenchWindow currentwindow = win.getWorkbenchWindow();
			logPerspectiveInfo("PerspectiveClosed",desc);
			internalPerspectiveClosed(win, desc);
			
			// In group mode the active perspective's tab image is rebuilt after a close. A new
			// Image is created from its descriptor on every close.
			if (windowNavStyle == GROUPED_TABS){
				IWorkbenchPage currentActivePage =  (currentwindow  != null) ? currentwindow.getActivePage() : window.getActivePage();
				TabbedPerspectiveSwitcher perspSwitcher = null;
				IPerspectiveDescriptor currentPerspective = null ;
				TabFolderContributionItem tfci = null;
				PerspectiveAction pa = null;
				Image img = null;
				if(currentActivePage!=null) {
					currentPerspective = currentActivePage.getPerspective();
					if(currentPerspective!=null) {
						tfci = (TabFolderContributionItem)find(currentPerspective.getId());
					}
					if(tfci!=null) {
						pa = (PerspectiveAction) tfci.getAction();
						if(pa!=null) {
							if(pa.getImageDescriptor()!=null) {
								img = pa.getImageDescriptor().createImage();
								perspSwitcher = (TabbedPerspectiveSwitcher)workbenchWindowMap.get(window);
								if(img!=null && perspSwitcher!=null) {
									String appGroupId = getApplicationGroupId(currentPerspective);
									if(appGroupId == null) {
										appGroupId = getGroupId(currentPerspective.getId());
									}
									perspSwitcher.setItemImage(currentPerspective, img, appGroupId);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Listeners are notified from a snapshot of the list, so they may add or remove listeners
	 * while being called.
	 */
	private void firePlaceholderCreatedEvent(PlaceHolderControlEvent event) {
		if (placeHolderListener != null) {
		Object[] listeners = placeHolderListener.getListeners();
		for(int i=0; i<listeners.length; i++) {
			IPlaceHolderListener ipHolderListener = (IPlaceHolderListener) listeners[i];
			ipHolderListener.placeHolderCreated(event);
		}
		}
	}

	private void firePlaceholderRemovedEvent(PlaceHolderControlEvent event) {
		if (placeHolderListener != null) {
		Object[] listeners = placeHolderListener.getListeners();
		for(int i=0; i<listeners.length; i++) {
			IPlaceHolderListener ipHolderListener = (IPlaceHolderListener) listeners[i];
			ipHolderListener.placeHolderRemoved(event);
		}
		}
	}

	/**
	 * Sets the icon
	 * 
	 * @param window
	 * 			the IWorkbenchWindow
	 * @param desc
	 * 			the perspective descriptor
	 * @param image
	 * 			the icon image
	 * 
	 * @return void
	 */
	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor desc, Image image){
		// Only windows with a registered switcher are updated. The group id comes from the
		// composite application group, or otherwise from the id prefix.
		if (!workbenchWindowMap.containsKey(window)){
			return;
		}
		logPerspectiveInfo("setIcon",desc);
		TabbedPerspectiveSwitcher manager = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (manager != null)
		{
			String groupId = getApplicationGroupId(desc);							
			if (groupId == null) {
				groupId = getGroupId(desc.getId());
			}
			manager.setItemImage(desc, image, groupId);
		}
	
	}


	/**
	 * sets the text of the <code>TabItem</code>
	 * 
	 * @param window
	 * 					the workbench window
	 * @param desc
	 * 					the perspective descriptor
	 * @param currentTitle
	 * 					the title to be set on the item.
	 * 
	 * @return void
	 */
	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor desc, String currentTitle)
	{
		// Also renames the smart-tab thumbnail and fires PERSPECTIVE_LABEL_PROP, with the
		// descriptor's label as the old value.
		if (!workbenchWindowMap.containsKey(window)){
			return;
		}

		logPerspectiveInfo("setText",desc);
		TabbedPerspectiveSwitcher manager = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (manager != null)
		{
			String oldLabel = desc.getLabel();

			manager.setItemText(desc, currentTitle, getGroupId(desc.getId()));

			updateThumbnailText(desc.getId(), currentTitle);
			firePropertyChanged(new PropertyChangeEvent(desc, PERSPECTIVE_LABEL_PROP, oldLabel, currentTitle));
		}
	}

	/**
	 * This method Opens the SwitcherWindow corresponding to the SwitcherParam passed as a parameter.
	 * 
	 * @param param
	 * 				The <code>SwitcherParam</code> to be rendered in the new <code>SwitcherWindow</code>
	 * 
	 * @return <code>SwitcherResult</code> instance
	 * 
	 * @throws <code>PartInitException</code> if the switcher window cannot be opened for some reason.
	 */
	public SwitcherResult show(SwitcherParam param) throws PartInitException {
		return SwitcherWindowHelper.getInstance().show(param);
	}

	/**
	 * Call this method to close all switcher windows.
	 */
	public void closeAll() {
		SwitcherWindowHelper.getInstance().closeAllWindows();
	}

	/**
	 * Returns the input of the <code>IViewPart</code>
	 * Switcher is using <code>Object</code> type as the input
	 * 
	 * @param part
	 * 				the <code>IViewPart</code>
	 * 
	 * @return the <code>Object</code> input.
	 */
	public Object getInput(IViewPart part)
	{
		return SwitcherWindowHelper.getInstance().getInput(part);
	}

	/**
	 * Gets the <code>SwitcherActionBars</code>
	 * The <code>SwitcherActionBars</code> associated with a perspective is unique.
	 * if the <code>SwitcherActionBars</code> for the perspectiveId does not exist
	 * a new instance will be created and returned.
	 * 
	 * @param window
	 * 					the window used to find the TabbedPerspectiveSwitcher instance
	 * @param perspectiveId
	 * 					the id of the perspective to be mapped to the <code>IActionBars</code>
	 * 
	 * @return <code>IActionBars</code> instance, or null if window or perspectiveId is null
	 * 			or Tabbed Perspective Switcher is not found for the IWorkbenchWindow
	 */
	public IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId){
		// One SwitcherActionBars per perspective id per switcher, created on first request.
		// Returns null for a null argument or an unknown window.
		if (window == null || perspectiveId == null){
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "getActionBars", "window = " + window+" perspectiveId = "+perspectiveId );
			}
			return null;
		}
		if (workbenchWindowMap.containsKey(window)){
			TabbedPerspectiveSwitcher perspSwitcher = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
			if (perspSwitcher != null){
				if (perspSwitcher.actionBarsMap.containsKey(perspectiveId)){
				//return an existing IActionBars
					return (IActionBars) perspSwitcher.actionBarsMap.get(perspectiveId);
				}else{
				//create a new instance of <code> SwitcherActionBars </code>
					SwitcherActionBars actionBars = new SwitcherActionBars(perspSwitcher, perspectiveId);
					perspSwitcher.actionBarsMap.put(perspectiveId, actionBars);
					return actionBars;
				}
			}else{
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "getActionBars", "Tabbed Perspective Switcher is NULL ");
			}
				return null;
			}
		}else{
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getActionBars", "Action bars returning null since window's key is not in workbenchWindowMap");
		}
			return null;
		}
		
	}
	
	/**
	* Returns the workbench window.
	*/
	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}
	
	/**
	 * This method will be called to get the group information that corresponds to the perspective being passed in.
	 * 
	 * @param descriptor The perspective descriptor
	 * 
	 * @return the SwitcherGroupInfo instance.
	 */
	public SwitcherGroupInfo getGroupInfo(IPerspectiveDescriptor descriptor) {
		return SwitcherWindowHelper.getInstance().getGroupInfo(descriptor);
	}
	
	/**
	 * Show the tabs in smart tabs mode.
	 * 
	 * @param shell
	 * 			the Shell object used to set focus to the smart tabs window.
	 * 
	 * @return void
	 */
	public void showSmartTabs(Shell shell) {
        if (thumbnailWindowManager == null)
            return;

		thumbnailWindowManager.open(shell);
	}   

	/**
	 * Find the perspective descriptor corresponding to perspectiveId.
	 * 
	 * @param window
	 * 				IWorkbenchWindow used to find the active page and to find the
	 * 								perspectiveId within the page.
	 * @param perspectiveId
	 * 				the id of the perspective.
	 * 
	 * @return IPerspectiveDescriptor the descriptor or null if not found.
	 */
	private IPerspectiveDescriptor findPerspective(IWorkbenchWindow window, 
			String perspectiveId) {
		// The registry is tried first, then the active page's open perspectives, matched exactly
		// and case-sensitively.
		IPerspectiveDescriptor desc = null;
		
		desc = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
		
		if (desc == null && window != null) {
			if (window.getActivePage() == null) {
				return desc;
			}
			IPerspectiveDescriptor[] perspectives = window.getActivePage().getOpenPerspectives();							
			for(int i=0; i<perspectives.length; i++) {
				if (perspectives[i].getId().equals(perspectiveId)) {
					desc = perspectives[i];
					break;
				}
			}			
		}	
		return desc;
	}
	
	/**
	 * @param perspectiveId The Id of the perspective to be opened as a place holder.
	 * 
	 * @return Placeholder instance created.
	 */
	public Placeholder createPlaceHolder(String perspectiveId, Image image) {
		return createPlaceHolder(SwitcherWindowHelper.getInstance().getMainWindow(), perspectiveId, image);
	}
	
	/**
	 * 
	 * @param window the IWorkbenchWindow used to create this place holder
	 * 
	 * @param perspectiveId perspective id 
	 * @param image the image used for this place holder
	 * 
	 * @return Placeholder instance created.
	 */
	private Placeholder createPlaceHolder(IWorkbenchWindow window, String perspectiveId, Image image) {
		Placeholder result = null;

		if (window == null || !workbenchWindowMap.containsKey(window)) {			
			logger.log(Level.SEVERE,Messages.placeholderwindowerr);
			return result;
		}
		
		TabbedPerspectiveSwitcher ThumbnailManager = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (ThumbnailManager == null) {
			return result;
		}
		IPerspectiveDescriptor desc = findPerspective(window, perspectiveId);
		if (desc != null) {
			logPerspectiveInfo("createPlaceHolder",desc);
			ThumbnailManager.internalPerspectiveOpened(window.getActivePage(), desc, true);
			if (image != null) {
				ThumbnailManager.setIcon(window, desc, image);
			}
			TabFolderContributionItem item = (TabFolderContributionItem)ThumbnailManager.find(perspectiveId);
			if (item != null) {
				item.setIsPlaceholder(true);
				Widget widget = item.getControl();
				if (widget instanceof STabItem) {
					result = new Placeholder((STabItem)widget);
					ThumbnailManager.firePlaceholderCreatedEvent(new PlaceHolderControlEvent(this, window.getActivePage(), desc));
				}
			}
		}
		return result;
	}
	
	/**
	 * Add a place holder listener.
	 * 
	 * @param listener the listener
	 * 
	 * @return void
	 */
	public void addPlaceHolderListener(IPlaceHolderListener listener) {
		placeHolderListener.add(listener);
	}

	/**
	 * Remove a place holder listener.
	 * 
	 * @param listener the listener
	 * 
	 * @return void
	 */
	public void removePlaceHolderListener(IPlaceHolderListener listener) {
		placeHolderListener.remove(listener);		
	}

	/**
	 * Recycles the place holder identified by perspectiveId with LastOpenedPerspectiveId
	 * 
	 * @param perspectiveId
	 * 				the id of the placeholder being recycled.
	 * @param LastOpenedPerspectiveId
	 * 				the perspective to be recycled with perspectiveId
	 * 
	 * @return true if the place holder was successfully recycled, false otherwise.
	 */
	public boolean recyclePlaceHolder(String perspectiveId, String LastOpenedPerspectiveId) {
		return recyclePlaceHolder(SwitcherWindowHelper.getInstance().getMainWindow(), perspectiveId, LastOpenedPerspectiveId);
	}
	
	/**
	 * Recycles the place holder identified by perspective id 
	 * 
	 * @param window the IWorkbenchWindow corresponding to this placeholder
	 * @param perspectiveId
	 * 				the id of the placeholder being recycled.
	 * @param LastOpenedPerspectiveId
	 * 				the perspective to be recycled with perspectiveId
	 * 
	 * @return true if the place holder was successfully recycled, false otherwise.
	 */
	private boolean recyclePlaceHolder(IWorkbenchWindow window, String perspectiveId, String LastOpenedPerspectiveId) {
		boolean result = true;

		if (window == null || !workbenchWindowMap.containsKey(window)) {			
			logger.log(Level.SEVERE,Messages.placeholderwindowerr);
			return false;
		}
		TabbedPerspectiveSwitcher perspectiveSwitcher = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (perspectiveSwitcher == null) {
			return false;
		}

		IContributionItem contributionItem = perspectiveSwitcher.find(perspectiveId);		
		if (contributionItem != null) {
			TabFolderContributionItem tfItem = (TabFolderContributionItem)contributionItem;
			IPerspectiveDescriptor perspDesc = findPerspective(window, perspectiveId);
			IWorkbenchPage activePage = window.getActivePage();
			if (LastOpenedPerspectiveId == null) {
				perspectiveSwitcher.internalPerspectiveClosed(activePage, perspDesc);
				firePlaceholderRemovedEvent(new PlaceHolderControlEvent(this, activePage, perspDesc));
				tfItem.setIsPlaceholder(false);
				return true;
			}
			IPerspectiveDescriptor newDesc = findPerspective(window, LastOpenedPerspectiveId);
			if (newDesc != null) {
				logPerspectiveInfo("recyclePlaceHolder",newDesc);
				PerspectiveAction action = new PerspectiveAction(newDesc, activePage, null, null);
				tfItem.setAction(action, false);
				tfItem.setIsPlaceholder(false);
				if (activePage == null) {
					try {
						window.getWorkbench().showPerspective(LastOpenedPerspectiveId, window);
					} catch (WorkbenchException e) {
						result = false;
					}
					return result;
				} 
				if (window.getActivePage().getPerspective() != perspDesc) {
					boolean isRealPerspective = false;
					IPerspectiveDescriptor[] perspectives = window.getActivePage().getOpenPerspectives();							
					for(int i=0; i<perspectives.length; i++) {
						if (perspectives[i].equals(perspDesc)) {
							isRealPerspective = true;
							break;
						}
					}		
					// The removed event fires only if the placeholder was never opened as a real
					// perspective.
					if (!isRealPerspective) {
						action.run();				
						firePlaceholderRemovedEvent(new PlaceHolderControlEvent(this, activePage, perspDesc));
					}
				} else {
					action.run();			
				}
				tfItem.setText(action.getText());
				window.getActivePage().closePerspective(perspDesc, false, true);
			} else {
				result = false;
			}
		} else {
			try {
				window.getWorkbench().showPerspective(LastOpenedPerspectiveId, window);
			} catch (WorkbenchException e) {
				result = false;
			}
			return result;
		}
		return result;
	}
	
	private void internalPerspectiveOpened(IWorkbenchPage win, IPerspectiveDescriptor desc, boolean isPlaceholder) {
		handlePerspectiveOpened(win, desc, isPlaceholder);
	}
	
	/**
	 * Action bars are dropped before the tab is removed, so a reopened perspective gets fresh ones
	 * from getActionBars.
	 */
	private void internalPerspectiveClosed(IWorkbenchPage win, IPerspectiveDescriptor desc) {
		// Use the removed descriptor to get stored action bars.
		actionBarsMap.remove(desc.getId());
		removeTab(win, desc);
		SwitcherWindowHelper.getInstance().removePerspective(desc);		
		// Don't switch perspectives on shutdown!
		if (window.getWorkbench().isClosing() || inCloseAll)
			return;
		
		// If all perspectives are closed, run the action of the first tab.
		// Check the page for null, since the page may already be gone.
		if (!inCloseAll && win != null && win.getOpenPerspectives().length == 0) {
			// With no perspectives left, the first tab's action is run to open something. This is
			// skipped when that tab is a composite application group whose perspective is the one
			// just closed, which would reopen it.
			IContributionItem items[] = getItems();
			if (items.length > 0) {
				IAction homeAction = ((TabFolderContributionItem)items[0]).getAction();
				if (homeAction instanceof CompositeAppGroupAction && 
						((CompositeAppGroupAction)homeAction).getPerspective() == desc) { 
					return;
				}
				if (homeAction != null)
					homeAction.run();
			}
		}	
	}

	/**
	 * Closes the open perspectives associated with the group, then closes the given perspective.
	 * 
	 * @param window
	 * 				the window whose active page holds the group.
	 * @param perspectiveId
	 * 				Id of the currently selected perspective to be closed, cannot be null.
	 * @throws IllegalArgumentException if perspectiveId is null
	 */
	public void closeGroup(IWorkbenchWindow window, String perspectiveId) throws IllegalArgumentException{
		if(perspectiveId == null)
			throw new IllegalArgumentException();
		
		// The group's other perspectives go first, then the given one.
		closeGroup(getGroupId(perspectiveId), perspectiveId, window.getActivePage());
		
		closePerspective(window.getActivePage(), perspectiveId);
	}

	/**
	 * Save the state of the switcher
	 * 
	 * @param aMemento
	 *          A memento for storing app specific data.
	 * @return void
	 */
	public void saveState(IMemento aMemento) {
		// The current navigation style is recorded before the state is written.
		switcherState.setGroupMode(windowNavStyle == GROUPED_TABS);  // probably only needs to be set when changed, but safest way is to do it on every save.
		switcherState.saveState(aMemento);
	}
	
	/**
	 * Restore the state of the switcher
	 * 
	 * @param aMemento A memento that had been previously stored in a call to saveState.
	 * 
	 * @return void
	 */
	public void restoreState(IMemento aMemento) {
		switcherState.restoreState(aMemento);
	}
	
	/**
	 * Inform the <code>TabbedPerspectiveSwitcher</code> that the current operation
	 * is <code>IWorkbenchPage.closeAllPerspectives</code> or that it has been completed.
	 * Certain actions are taken by the <code>TabbedPerspectiveSwitcher</code> only when
	 * closeAllPerspectives is not currently in progress.
	 * The flag is reset when a perspective is opened.
	 * 
	 * @param setFlag
	 *          true indicates that closeAllPerspective is in progress, false
	 * 			indicates it is not.
	 * @return void
	 */
	public void setInCloseAll(boolean setFlag) {
		inCloseAll = setFlag;
	}

	/**
	 * Log the perspective info.
	 * 
	 * @param group the name of the operation
	 * @param perspectiveDesc the perspective descriptor
	 * 
	 * @return void
	 */
	private void logPerspectiveInfo(String group, IPerspectiveDescriptor perspectiveDesc){
		Object[] fillers = new Object[]{"Switcher " + group, //$NON-NLS-1$
				 perspectiveDesc.getId(), perspectiveDesc.getLabel()};
		logger.log(Level.FINE, NLS.bind(Messages.perspectiveinfo, fillers));
	}

	public void addPropertyChangeListener(IPropertyChangeListener propListener) {
		propertyListenerList.add(propListener);		
	}
	
	public void removePropertyChangeListener(IPropertyChangeListener propListener) {
		propertyListenerList.remove(propListener);
	}
	
	private void firePropertyChanged(PropertyChangeEvent event) {
		if (propertyListenerList != null){
		Object[] listeners = propertyListenerList.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			IPropertyChangeListener listener = (IPropertyChangeListener) listeners[i];
			listener.propertyChange(event);
		}
		}
	}
	
	public void setIcon(IWorkbenchWindow window, String perspectiveId, Image image){
		if (!workbenchWindowMap.containsKey(window)){
		return;
		}
		logPerspectiveInfo("setIcon",perspectiveId);	
		TabbedPerspectiveSwitcher manager = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (manager != null)
			manager.setItemImage(perspectiveId,image);
	}

	public void setText(IWorkbenchWindow window,String perspectiveId, String currentTitle){
		if(!workbenchWindowMap.containsKey(window)){
			return;
		}
	
		logPerspectiveInfo("setText",perspectiveId);	
		TabbedPerspectiveSwitcher manager = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (manager != null){
			manager.setItemText(perspectiveId, currentTitle);
			updateThumbnailText(perspectiveId, currentTitle);
		}
	}

	/**
	 * First window whose shell data under PERSONALITY_ID equals PERSONALITY_EXTENSION_ID, or null
	 * if there is none.
	 */
	public IWorkbenchWindow getDefaultWindow() {
		IWorkbenchWindow [] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		Shell shell = null;
		for(int i=0; i<windows.length; i++) {
			shell = windows[i].getShell();
			if (shell != null && !shell.isDisposed()) {
				if (PERSONALITY_EXTENSION_ID.equals((String) shell.getData(PERSONALITY_ID))) {
					return windows[i];
				}
			}
		}
		return null;
	}

	private void logPerspectiveInfo(String group, String perspectiveId){
		Object[] fillers = new Object[]{"Switcher " + group, perspectiveId}; //$NON-NLS-1$
		logger.log(Level.FINE, NLS.bind(Messages.perspectiveinfo, fillers));
	}

	public void setURI(IWorkbenchWindow window, String perspectiveId, URI uri) {
		IPerspectiveDescriptor perspDesc;		
	
		// A null window means the default window. Unknown perspectives are ignored.
		if (window == null) {
			window = getDefaultWindow();
		}
		if(!workbenchWindowMap.containsKey(window)){
			return;
		}
		logPerspectiveInfo("setURI", perspectiveId);	
		TabbedPerspectiveSwitcher manager = (TabbedPerspectiveSwitcher) workbenchWindowMap.get(window);
		if (manager != null){
			perspDesc = findPerspective(window, perspectiveId);
			if (perspDesc == null) {
				return;
			}
			manager.switcherTabSelectionTracker.setContributionItemURI(perspDesc, uri, false);
			firePropertyChanged(new PropertyChangeEvent(perspDesc, PERSPECTIVE_URI_PROP, null, uri));
		}		
	}
	
	/**
	 * Only has an effect once smart tabs are enabled.
	 */
	private void updateThumbnailText(String perspectiveId, String currentTitle) {		
		if (thumbnailWindowManager != null) {
			ThumbnailWindowItem item = thumbnailWindowManager.find(perspectiveId);
			if (item != null) {
				item.setText(currentTitle);
			}
		}
	}
}
