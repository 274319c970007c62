package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.platform.personality.internal.actions.CompositeAppGroupAction;
import com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

/**
 * Provides a synchronized presentation for {@link IContributionItem}s on a
 * particular tab folder. A separator is filled as an STabItem and an
 * {@link IAction} is wrapped in a {@link TabFolderContributionItem}. A
 * contribution item that is a {@link TabFolderContributionItem} is filled using
 * the item's <code>fill(STabFolder, int)</code> method. This manager also
 * provides the behaviour for the STabFolder context menu.
 * 
 */
public class TabFolderManager extends ContributionManager implements IEclipsePreferences.IPreferenceChangeListener {
	/**
	 * Style passed to the STabFolder created in createControl. TabFolderManager(int) replaces it.
	 */
	private int itemStyle = 524288;
	private STabFolder tabFolder = null;
	private MenuManager contextMenuManager = null;
	private static final int FLAT_TABS = 0;
	private static final int NEW_WINDOW = 1;	
	protected static final int GROUPED_TABS = 2;
	private static final String TOUCH_MODE = "notes.touchmode";//$NON-NLS-1$
	private static final int DEFAULT_TAB_HEIGHT = 34;
	private IEclipsePreferences.IPreferenceChangeListener tabHeightListener = null;
	protected int windowNavStyle = FLAT_TABS;
	private IEclipsePreferences frameworkPrefs = (new DefaultScope()).getNode("com.ibm.rcp.personality.framework");//$NON-NLS-1$	
	private static final String PERSPECTIVES_TO_ACTIVATE = "PerspectivesToActivate";//$NON-NLS-1$	
	private String[] perspectivesToActivate = null;
	
	/**
	 * The number of tabs inserted at startup, used to keep the startup tabs
	 * in the order they were added.
	 */
	private int startupTabsLoadedCount = 0;

	/**
	 * Creates a new tab folder manager using the default item style.
	 */
	public TabFolderManager() {
		IEclipsePreferences m_eclipsePreferences = (new ManagedSettingsScope()).getNode("com.ibm.rcp.ui");
		String currentWindow = 	m_eclipsePreferences.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");
		// Unknown stored values fall back to NEW_TAB, which maps to FLAT_TABS.
		if(!currentWindow.equals("NEW_WINDOW") && !currentWindow.equals("NEW_TAB") && !currentWindow.equals("GROUPED_TAB") ){
			currentWindow = "NEW_TAB";
		}		
		setWindowNavStyle(currentWindow);
		m_eclipsePreferences.addPreferenceChangeListener(this);
        frameworkPrefs.addPreferenceChangeListener(this);  

	}

	/**
	 * Creates a new tab folder manager that will create an STabFolder on the
	 * specified tab <code>style</code>.
	 * @param style the SWT tab style to use when creating the STabFolder
	 */
	public TabFolderManager(int style) {
		// this() runs first, so the preference listeners are registered and the style is read
		// before itemStyle is replaced.
		this();
		itemStyle = style;
	}

	/**
	 * Creates a new tab folder manager that will manage the specified tab
	 * folder.
	 * @param tabFolder the tab folder to manage
	 */
	public TabFolderManager(STabFolder tabFolder) {
		// During this() tabFolder is still null, so the close-button state of the supplied folder
		// is not changed here.
		this();
		this.tabFolder = tabFolder;
	}

	public void preferenceChange(final IEclipsePreferences.PreferenceChangeEvent event) {
	String key = event.getKey();
	if (key.compareTo("CURRENT_WINDOW_NAVIGATION_PREFERENCE") == 0) {
		// Before setting the new value make sure that the old one is different
		String oldValue = (String)event.getOldValue();
		final String newValue = event.getNewValue() != null ? (String)event.getNewValue() : "NEW_TAB";
		// A value that differs only in case maps to the same style, so it is ignored.
		if(oldValue != null && oldValue.compareToIgnoreCase(newValue) == 0){return;}
		
		// Force the change on the UI thread
		Display display = Display.getDefault();
		// Preference events may arrive on any thread, and changing the style touches the tab
		// folder, so the change runs later on the UI thread.
		display.asyncExec(new Runnable() {
			public void run() {
				setWindowNavStyle(newValue);
			}
		});
	} else if (key.compareTo(PERSPECTIVES_TO_ACTIVATE) == 0) {
		// If the list of perspectivesToActivate changes we just clear
		// out the values that we currently have and reload them next time
		// they are used.
		perspectivesToActivate = null;
	}
	}

	/**
	 * Sets the window navigation style from its preference value.
	 */
	private void setWindowNavStyle(String style) {
		// Any value other than NEW_WINDOW or GROUPED_TAB, including NEW_TAB, gives flat tabs. The
		// match ignores case.
		int newStyle = FLAT_TABS;
		if(style.compareToIgnoreCase("NEW_WINDOW") == 0 ){
			newStyle = NEW_WINDOW;
		} else 
			if(style.compareToIgnoreCase("GROUPED_TAB") == 0 ){
			newStyle = GROUPED_TABS;
		}
		
		// Set style if changed.
		if(newStyle != windowNavStyle){
			windowNavStyle = newStyle;
			if(tabFolder != null){
				boolean curShowCloseOnTabsVisible = tabFolder.getShowCloseOnTabs();
				// Close buttons on tabs are shown only in flat tab mode.
				if(curShowCloseOnTabsVisible == true && windowNavStyle != FLAT_TABS){
					tabFolder.setShowCloseOnTabsVisible(false);
				} else if(curShowCloseOnTabsVisible == false && windowNavStyle == FLAT_TABS){
					tabFolder.setShowCloseOnTabsVisible(true);
				}
			}
		}
	}	

	/**
	 * 
	 * @param parent the parent control
	 * @return the control created
	 */
	public STabFolder createControl(Composite parent) {
		// The folder is created only once. Otherwise, or with a null parent, the current folder is
		// returned, which may be null.
		if (!tabFolderExist() && parent != null) {
			tabFolder = new STabFolder(parent, itemStyle);
			ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
			// Boolean.getBoolean reads the TOUCH_MODE system property; a value of "true", in any
			// case, switches to the theme named by CurrentTouchThemeId.
			if(Boolean.getBoolean(TOUCH_MODE)){
				String curThemeId = System.getProperty("CurrentTouchThemeId", "com.ibm.touchmode.theme");
				theme =  PlatformUI.getWorkbench().getThemeManager().getTheme(curThemeId);
			}
			int minimumTabHeight = theme.getInt("com.ibm.rcp.platform.MINIMUM_TAB_HEIGHT");
			// A theme without this setting yields 0, which falls back to DEFAULT_TAB_HEIGHT.
			if(minimumTabHeight == 0){
				minimumTabHeight = DEFAULT_TAB_HEIGHT;
			}
			IEclipsePreferences uiEclipsePreferences = (new ManagedSettingsScope()).getNode("com.ibm.rcp.ui");			
			uiEclipsePreferences.addPreferenceChangeListener(tabHeightListener = new IEclipsePreferences.IPreferenceChangeListener(){
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
					String key = event.getKey();
					if (key.compareTo("com.ibm.rcp.platform.MINIMUM_TAB_HEIGHT") == 0) {
						String newValue = (String)event.getNewValue();
						final int height;
						// A removed preference resets the height to DEFAULT_TAB_HEIGHT. A
						// non-numeric value throws NumberFormatException. The minimum width stays
						// at 8.
						if(newValue != null){
							height = Integer.parseInt(newValue);
						}else{
							height = DEFAULT_TAB_HEIGHT;
						}
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								if (tabFolderExist()) {
									tabFolder.setMinimumTabSize(new Point(8, height));
									update(false);
								}
							}
						});
					}				
				}			
			});			
			
			tabFolder.setMinimumTabSize(new Point(8, minimumTabHeight));
			// The menu is null until a context menu manager exists; setContextMenuManager attaches
			// it later.
			tabFolder.setMenu(getContextMenuControl());
			if(windowNavStyle == FLAT_TABS){
				tabFolder.setShowCloseOnTabsVisible(true);
			}
			// Fills tabs for items added before the control existed, provided the manager is
			// marked dirty.
			update(false);
			// The drag handler is created for its effect on the folder; no reference to it is
			// kept.
			new STabDragHandler(this, tabFolder);
			tabFolder.getAccessible().addAccessibleListener(getAccessibleListener());
		}
		return tabFolder;
	}	
		
	private AccessibleListener getAccessibleListener(){
		AccessibleListener accessibleListener = new AccessibleAdapter() { 
		          public void getName(AccessibleEvent e) { 
		              // childID is the tab index. The tab's tooltip becomes its accessible name,
		              // and a null tooltip leaves the default name.
		              if (e.childID != ACC.CHILDID_SELF) { 
		                  STabItem tabItem =  tabFolder.getItem(e.childID);
		                  if( tabItem != null){
		                      String name = tabItem.getToolTipText();
		                      if(name != null){
		                      	e.result = name;
		                      }
		                  }
		              } 
		           } 
		};
		return accessibleListener;
	}

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionManager#dispose()
     */
    public void dispose() {
        if (tabFolderExist()) {
            // Disposing the folder disposes its tabs as well. The items are then disposed but stay
            // in the manager's list.
            tabFolder.dispose();
        }
        tabFolder = null;
        if (tabHeightListener != null) {
            (new ManagedSettingsScope()).getNode("com.ibm.rcp.ui").removePreferenceChangeListener(tabHeightListener);
            tabHeightListener = null;
        }

        // dispose all the contribution items without removing them
        IContributionItem[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            item.dispose();
        }

        if (getContextMenuManager() != null) {
            getContextMenuManager().dispose();
            setContextMenuManager(null);
        }
        IEclipsePreferences uiEclipsePreferences = (new ManagedSettingsScope()).getNode("com.ibm.rcp.ui");
        uiEclipsePreferences.removePreferenceChangeListener(this);   
        frameworkPrefs.removePreferenceChangeListener(this);  	        
    }	

	/**
	 * Returns the tab folder control for this manager, or <code>null</code> if
	 * the control has not been created yet.
	 * @return the tab folder control for this manager, or <code>null</code> if
	 *         the control has not been created yet
	 */
	public STabFolder getControl() {
		return tabFolder;
	}

	/**
	 * Lays out the folder's parent when the folder changes between empty and
	 * non-empty. Subclasses may override.
	 * @param folder the tab folder to layout
	 * @param oldCount the previous item count
	 * @param newCount the current item count
	 */
	protected void relayout(final STabFolder folder, int oldCount, int newCount) {
		// A layout happens only when the folder goes between empty and non-empty, such as 0 to 3
		// or 2 to 0, but not 2 to 5.
		boolean old = oldCount == 0;
		boolean now = newCount == 0;
		if (old != now) {
			folder.getParent().layout();
		}
	}

	/**
	 * Returns true if the tab folder exists, or false otherwise.
	 * @return true if the tab folder exists, or false otherwise
	 */
	private boolean tabFolderExist() {
		if (tabFolder == null || tabFolder.isDisposed()) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.ContributionManager#update(boolean)
	 */
	public void update(boolean force) {
		// Do nothing if we are not dirty
		if (!isDirty() && !force) {
			return;
		}
		
		if (!tabFolderExist()) {
			return;
		}		

		final int oldCount = tabFolder.getItemCount();
		
		IContributionItem[] items = getItems();
		
		// Synchronization algorithm allows us to avoid disposing tab items we
		// do not ever need to dispose
		ArrayList mgrItems = new ArrayList(items.length);
		IContributionItem separator = null;
		
		// Build the list of visible items; a separator is kept only between
		// two visible non-separator items
		for (int i = 0; i < items.length; i++) {
			IContributionItem candidate = items[i];
			if(candidate.isVisible()){
				if(candidate.isSeparator()){
					separator = candidate;
					continue;				
				} else {
					if(separator != null){
						int size = mgrItems.size();
						if (size > 0) {
							mgrItems.add(separator);
						}
						separator = null;
					}
					mgrItems.add(candidate);	
				}					
			}
		}
		
		// Compute which items in the tab folder need disposing
		STabItem[] tabItems = tabFolder.getItems();
		ArrayList badlings = new ArrayList(tabItems.length);
		for (int i = 0; i < tabItems.length; i++) {
			Object data = ((Item)tabItems[i]).getData();
			
			// Initialize as "bad" if item data is null, or not on our current
			// list 
			boolean bad = data == null || !mgrItems.contains(data);
            // The item is not null, but is instance of the contribution item that always needs to
            // be regenerated
			if (!bad && data instanceof IContributionItem){
				IContributionItem item = (IContributionItem) data;
				bad = item.isDynamic();				
			}
			if (bad) {
				badlings.add(tabItems[i]);
			}
		}
		
		// Turn off redraw when many items change
		boolean needsRedraw = (mgrItems.size() - (tabItems.length - badlings.size())) >= 3;
		
		if (needsRedraw && tabFolder != null) {
			tabFolder.setRedraw(false);
		}
				
		// Dispose of unnecessary tab items
		for (int i = badlings.size(); --i >= 0;) {
			// Dispose the control along with the tab item
			Item item = (Item) badlings.get(i);

            if (item instanceof STabItem) {
                if(!item.isDisposed()){
                    Control control = ((STabItem) item).getControl();
    				if (control != null) {
    					((STabItem) item).setControl(null);
                        control.dispose(); 
                    } 
                    item.dispose();                
                }
			}
		}
				
		// Update remaining tab items
		tabItems = tabFolder.getItems();
		int tabItemIndex = 0;
		int mgr = 0;
		// Merge walk: tabItemIndex advances through the tabs that survived disposal, while mgr is
		// the live folder index where the next tab belongs. A manager item that matches the tab at
		// tabItemIndex keeps its tab; otherwise new tabs are filled in at mgr.
		for (Iterator iter = mgrItems.iterator(); iter.hasNext();) {
			IContributionItem mgrItem = (IContributionItem) iter.next();
			IContributionItem tabFolderItem = null;
			if (tabItemIndex < tabItems.length) {
				tabFolderItem  = (IContributionItem) ((Item)tabItems[tabItemIndex]).getData();
			}
			if (tabFolderItem != null && mgrItem.equals(tabFolderItem)) {
				mgr++;
				tabItemIndex++;
				// We may have several tab items to match up to the manager
				// item
				while (tabItemIndex < tabItems.length && tabFolderItem.equals(((Item)tabItems[tabItemIndex]).getData())) {
					mgr++;
					tabItemIndex++;
				}
				// The item at this index matches the item on the manager, so
				// leave the tab item alone
				continue;
			} else if (tabFolderItem != null && tabFolderItem.isSeparator() && mgrItem.isSeparator()) {
				// The items differ, both separators, so simply copy the item
				// and continue on
				((Item)tabItems[tabItemIndex]).setData(mgrItem);
				mgr++;
				tabItemIndex++;
				continue;
			} else {
				// We do not have a match so we need to add some tab items
				int oldSize = tabFolder.getItemCount();
				// A manager item that is neither a TabFolderContributionItem nor a separator
				// creates no tab here.
				if(mgrItem instanceof TabFolderContributionItem){
					((TabFolderContributionItem) mgrItem).fill(tabFolder, mgr);
				} else if(mgrItem.isSeparator()){
					if(mgr >= 0){
						new STabItem(tabFolder, SWT.SEPARATOR, mgr);
					}
				}
				int newSize = tabFolder.getItemCount();
				// New tabs are counted by the change in item count, so a fill that creates several
				// tabs, or none, is handled; each new tab is tagged with its manager item so the
				// next update recognises it.
				int newItems = newSize - oldSize;
				for (int n = 0; n < newItems; n++) {
					tabFolder.getItem(mgr++).setData(mgrItem);
				}
			}
		}
		// Dispose remaining tab items
		for (int t = tabItems.length; --t >= tabItemIndex;) {
			Item item = (Item) tabItems[t];
			if (!item.isDisposed()) {				
                if (item instanceof STabItem) {
					Control control = ((STabItem) item).getControl();
                    if (control != null) {
                        ((STabItem) item).setControl(null);
                        control.dispose();
                    }
                    item.dispose();
					
				} 

			}
		}	
		
		// The dirty flag is cleared only after a full synchronisation.
		setDirty(false);		
		
		if (needsRedraw) {
			tabFolder.setRedraw(true);
		}
		
		if(tabFolder != null){
			int newCount = tabFolder.getItemCount();
			relayout(tabFolder, oldCount, newCount);	
		}		
	}

    /**
     * Returns the control for the context menu, creating it if necessary, or
     * <code>null</code> if there is no context menu manager or tab folder.
     * @return the context menu control
     */
    private Menu getContextMenuControl() {
        if (contextMenuManager == null || tabFolder == null) {
            return null;
        }

        Menu menu = contextMenuManager.getMenu();
        // The menu is created lazily and re-created if the previous one was disposed.
        if (menu == null || menu.isDisposed()) {
            menu = contextMenuManager.createContextMenu(tabFolder);
        }
        return menu;
    }	
	
	/**
	 * Returns the context menu manager.
	 * @return the menuManager
	 */
	public MenuManager getContextMenuManager() {
		return contextMenuManager;
	}

	/**
	 * Sets the contextMenuManager.
	 * @param contextMenuManager The contextMenuManager to set.
	 */
	public void setContextMenuManager(MenuManager contextMenuManager) {
		this.contextMenuManager = contextMenuManager;
        // A null manager clears the folder's menu.
        if (tabFolder != null) {
            // update the tab folder menu for the new manager
            tabFolder.setMenu(getContextMenuControl());
        }
	}
	
	public void add(IAction action) {
		add(new TabFolderContributionItem(action));
	}
	
	/**
	 * Adds a contribution item to this manager. If the item is an
	 * ActionContributionItem, use TabFolderContributionItem instead.
	 * 
	 * @param item
	 *            the item to add
	 */
	public void add(IContributionItem item) {
		// Action items are rewrapped so update can fill them through
		// TabFolderContributionItem.fill. Only the action carries over, and other item kinds are
		// stored as given.
		if (item instanceof ActionContributionItem) {
			ActionContributionItem action = (ActionContributionItem) item;
			item = new TabFolderContributionItem(action.getAction());
		}
		super.add(item);
	}
	/**
	 * Inserts an item into the list at the given position. If the item is an
	 * ActionContributionItem, use TabFolderContributionItem instead.
	 * @param index The index to insert the <code>item</code> in the list.
	 */
	public void insert(int index, IContributionItem item) {
		if (item instanceof ActionContributionItem) {
			ActionContributionItem action = (ActionContributionItem) item;
			item = new TabFolderContributionItem(action.getAction());
		}
		super.insert(index, item);
	}
	/**
	 * Returns a <code>TabFolderContributionItem</code> for the given
	 * <code>IContributionItem</code>, or <code>null</code> if the item is
	 * neither an action item nor a tab folder item.
	 * 
	 * @param item the item
	 * @return the <code>TabFolderContributionItem</code>
	 */
	private TabFolderContributionItem toTabFolderContributionItem(IContributionItem item) {
		// Action items get a new wrapper and tab folder items are returned as is; anything else
		// gives null.
		TabFolderContributionItem tabFolerContributionItem = null;
		if (item instanceof ActionContributionItem) {
			ActionContributionItem action = (ActionContributionItem) item;
			tabFolerContributionItem = new TabFolderContributionItem(action.getAction());
		} else if (item instanceof TabFolderContributionItem){
			tabFolerContributionItem = (TabFolderContributionItem)item;
		}
		return tabFolerContributionItem;
	}	
	
	/**
	 * Adds the given contribution item to the group for the provided
	 * perspective ID. If the group for perspective ID does not exist, the item
	 * is added as a tab of its own.
	 * 
	 * @param item contribution item for the perspective.
	 * @param perspectiveId id of the perspective.
	 * @param perspectiveInformation info of the perspective.
	 * @param isPerspectiveAtStartup true if the perspective associated with item
	 *        is one that is loaded at startup, false otherwise.
	 */
	public void addToGroup(IContributionItem item, String perspectiveId, SwitcherPerspectiveInfo perspectiveInformation,boolean isPerspectiveAtStartup) {
		IMenuManager mgr = findGroup(perspectiveId);
		if (mgr == null) {			
			int sessionTabIndex = -1;
			if(perspectiveInformation != null){
				sessionTabIndex = perspectiveInformation.getTabIndex();
			}
			TabFolderContributionItem tabFolderItem = toTabFolderContributionItem(item);
			if(tabFolderItem != null){
				tabFolderItem.setPriorSessionTabIndex(sessionTabIndex);
				item = tabFolderItem;
			}
			IContributionItem[] mgrItems = getItems();
			String[] perspectives = 
				getPerspectivesToActivate();
			// The order of a new tab is decided in this sequence. Ids listed in
			// PerspectivesToActivate come first, in list order. Startup perspectives follow in
			// arrival order. Then comes prior-session order, and the end otherwise.
			int index = indexOf(item, perspectives);
			if(index >= 0){
				// This item has been explicitly ordered
				// So we need to find the right place in the list for it
				int position = 0;
				// Insert before the first unlisted item or the first listed item ranked at or
				// after this one. With list [a,b,c] and items [a,c,x], b gets position 1, giving
				// [a,b,c,x]. With no items the position is 0.
				for(int i = 0; i < mgrItems.length; i++){
					int existingIndex = indexOf(mgrItems[i], perspectives);
					if(existingIndex == -1 || index <= existingIndex){
						position = i;
						break;
					}
					// If we got to the end of the loop then our position was the last one anyway
					position = i+1;
				}
				// And then add to that position
				insert(position, item);
				
			} else {			
				// first position after the explicitly ordered items
				int index2 = mgrItems.length;
				for(int i = 0; i < mgrItems.length; i++){
					if(indexOf(mgrItems[i], perspectives) == -1){
						index2 = i;
						break;
					}
				}
				if(isPerspectiveAtStartup){
					// startupTabsLoadedCount is never reset, so startup tabs keep their arrival
					// order after the listed block. With index2 = 2, the third startup tab goes in
					// at 2 + 2 = 4.
					insert(index2 + startupTabsLoadedCount, item);
					startupTabsLoadedCount++;
				} else if(sessionTabIndex != -1){
					//Iterate through the existing items. We can't 
					// use the indexOf() method because that is only
					// looking at preferences defined order
					boolean inserted = false;
					for (int i=index2; i < mgrItems.length && !inserted; i++) {
						// Every item from index2 on must be a TabFolderContributionItem; any other
						// type throws ClassCastException here. An index of -1 means the item had
						// no saved position, and the new tab goes in front of it.
						int mgrItemIndex = ((TabFolderContributionItem)mgrItems[i]).getPriorSessionTabIndex();
						if(mgrItemIndex == -1 || mgrItemIndex > sessionTabIndex){
							// Insert the item at position i because
							// the sessionTabIndex is less than the 
							// the sessionTabIndex of item at pos i
							insert(i, item);
							inserted = true;
						}
					}
					if(!inserted){
						add(item);
					}
				} else {
					// No specified order anywhere, no discoverable order
					// so we are added at the end.
					add(item);
				}			
			}
			return;
		}
		
		// For a composite application the group entry is keyed by its perspective id, not by the
		// item id.
		String groupId = item.getId();
		if (item instanceof ActionContributionItem) {
			ActionContributionItem action = (ActionContributionItem) item;
			if (action.getAction() instanceof CompositeAppGroupAction) {
				CompositeAppGroupAction ca = (CompositeAppGroupAction) action.getAction();
				groupId = ca.getPerspectiveId();
			}
		}

		// The group was found under perspectiveId, so find(perspectiveId) returns a
		// TabFolderContributionItem here.
		TabFolderContributionItem mainItem = (TabFolderContributionItem) find(perspectiveId);
		if (mgr.find(groupId) == null) {			
			//adds a move perspective item into the group only if the item is a perspective or a composite app.
			if (mgr.getItems().length == 1) {
				if (mainItem.getAction() instanceof PerspectiveAction) {
					PerspectiveAction pAction = (PerspectiveAction) mainItem.getAction();				
					if (!pAction.isGroupAction()) {
						PerspectiveAction movePerspAction = null;
						boolean isCA = false;
						if (pAction instanceof CompositeAppGroupAction) {
							isCA = true;
							CompositeAppGroupAction caAction = (CompositeAppGroupAction) pAction;
							movePerspAction = new CompositeAppGroupAction(pAction.getPerspective(), pAction.getPage(), caAction.getGroupName(), perspectiveId, caAction.getWindow());
						} else {
							movePerspAction = new PerspectiveAction(pAction.getPerspective(), pAction.getPage(), pAction.getText(), perspectiveId);
						}
						movePerspAction.setGroupAction(true);
						mainItem.setAction(movePerspAction, isCA);
					}
					// The menu entry wraps the original action, not the group copy, so choosing it
					// activates that perspective.
					SActionContributionItem newMoveItem = new SActionContributionItem(pAction);
					newMoveItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
					newMoveItem.setURI(mainItem.getURI());																		
					mgr.prependToGroup("documentsGroup", newMoveItem);
				} 
			}
			// Both entries are prepended, so the new item ends up above the main perspective's
			// entry. An id already in the group is not added twice.
			mgr.prependToGroup("documentsGroup", item);
		}
	}

	/**
	 * Removes the given perspective from the tab group, removing the group tab
	 * when it is no longer needed.
	 * 
	 * @param perspectiveId id of the perspective.
	 * @param groupId contribution item for the tab group.
	 */		
	public void remove(String perspectiveId, String groupId) {
		IMenuManager mgr = findGroup(groupId);
		TabFolderContributionItem mainItem = (TabFolderContributionItem) find(groupId); 
		IAction mainTabAction = mainItem != null ? mainItem.getAction() : null;
		
		// For a composite application group, every entry is dropped and the tab is removed by id
		// in one step.
		if(mgr != null && mainTabAction instanceof CompositeAppGroupAction){
			//if the tab group is a Composite App group, just remove all the items under it
			IContributionItem[] items = mgr.getItems();
			for (int i = 0; i < items.length; i++) {
				mgr.remove(items[i]);
			}
			remove(groupId); // Remove main CA group tab
			return;
		}
				
		//If the whole group is being removed
		if (perspectiveId.equals(groupId)){
			// Remove the group's own item and move to the next perspective.
			if (mgr != null) {
				IContributionItem item = mgr.find(groupId);
				if(item != null){
					mgr.remove(item);
				}
				setNextPerspective(groupId, mainItem, mgr);
			} else {
				remove(groupId);
			}
		} else{
			if (mgr != null) {
				if (mgr.find(perspectiveId) != null) {					
					mgr.remove(perspectiveId);
					// When a single item is left after the removal, the group tab itself is
					// removed.
					if (mgr.getItems().length == 1) {
						remove(groupId);
					} else {
						setNextPerspective(groupId, mainItem, mgr);
					}
				}
				// The tab was probably already moved out of its group							
				else if(mgr.getItems().length == 1){
					remove(perspectiveId);
				}
			} else {
				remove(perspectiveId);
			}
		}
		
	}

	/**
	 * Set the next perspective to be selected when the
	 * curent perspective is closed.
	 */
	private IPerspectiveDescriptor setNextPerspective(String tabID,  TabFolderContributionItem tabItem, IMenuManager grpMgr  ) {
		IPerspectiveDescriptor nextPerspective = null;
		IAction action = tabItem.getAction();
		IContributionItem[] items = grpMgr.getItems();
		
		/*
		 *  For the given tab find the next perspective
		 *  to be set. Iterate through the list until
		 *  we find the first perspective pageItem and grab the
		 *  perspectiveId.
		 */
		int numItems = items.length;
		// At least two items are needed to pick a successor; otherwise the whole tab is removed.
		if( (numItems-1) > 0 ){
			// Iterate through menu manager until we find a perspective
			for(int i = 0; i < items.length; i++){
				IContributionItem mgrItem = items[i];
				// The first action entry whose PerspectiveAction has a non-null perspective
				// becomes the tab's perspective. Group markers and separators are skipped.
				if (!mgrItem.isGroupMarker() && !mgrItem.isSeparator()) {
					// If the menu manager item is perspective, grab the perspectiveId 
					if(mgrItem instanceof ActionContributionItem){
						IAction mgrAction = ((ActionContributionItem)mgrItem).getAction();
						if(mgrAction instanceof PerspectiveAction){
							nextPerspective = ((PerspectiveAction)mgrAction).getPerspective();
						}	
						if(nextPerspective != null){break;}
					}
				}
			}	
			// Set the next perspective.
			if(nextPerspective != null){
				if (action instanceof PerspectiveAction) {
					((PerspectiveAction)action).setPerspective(nextPerspective);
				} 
			}
		} else{
			// Only one item left, so remove the whole tab.
			remove(tabID); 
		}
		return nextPerspective;	
	}
	/**
	 * Returns the menu manager for the specified group name or <code>null</code>
	 * if none found.
	 * 
	 * @param groupName the group name
	 * @return the menu manager for the specified group name or
	 *         <code>null</code> if none found
	 */
	private IMenuManager findGroup(String groupName) {
		// The item found under groupName must be a TabFolderContributionItem; any other type with
		// that id throws ClassCastException.
		TabFolderContributionItem tabItem = (TabFolderContributionItem) find(groupName);
		if (tabItem == null) {
			return null;
		}
		return tabItem.getMenuManager();
	}	
	
	private STabItem findTabItem(TabFolderContributionItem item) {
		if (item == null || tabFolder == null) {
			return null;
		}
		STabItem[] items = tabFolder.getItems();
		for (int j = 0; j < items.length; j++) {
			// Tabs are matched by identity on their data. A disposed match ends the search with
			// null.
			if (items[j].getData() == item) {
                if (!items[j].isDisposed()) {
                    return items[j];
                }
                return null;
			}
		}
		return null;
	}
	
	protected void setItemText (IPerspectiveDescriptor persp, String text, String groupName) {
		if(persp == null){
			return;
		}
		TabFolderContributionItem tabItem = (TabFolderContributionItem) find(persp.getId());
		// Nothing is done for a perspective that has no tab of its own and is its own group.
		if(tabItem == null && groupName.equalsIgnoreCase(persp.getId())){
			return;
		}
		boolean groupExist = false;
		IMenuManager mgr = findGroup(groupName);
		groupExist = mgr != null;
		if(tabItem == null && !groupExist){
			return;
		}
		if(mgr != null){
			// We need to find the page item on the menu manager
			IContributionItem mgrItem = mgr.find(persp.getId());
			if(mgrItem != null && mgrItem instanceof SActionContributionItem){
				// We assume that this is a perspective page item
				IAction action = ((SActionContributionItem) mgrItem).getAction();
				if(action != null){
					action.setText(text);
				}
			}	
		}
		if(tabItem == null){
			return;
		}
		STabItem item = findTabItem(tabItem);
		if (item != null) {
			item.setText(text);
		}
		IAction action = tabItem.getAction();
		if (action != null) {
			action.setText(text);
		}	
	}
	
	protected void setItemImage (IPerspectiveDescriptor persp, Image image, String groupName) {
		if(persp == null){
			return;
		}
		TabFolderContributionItem tabItem = (TabFolderContributionItem) find(persp.getId());
		if(tabItem == null && groupName.equalsIgnoreCase(persp.getId())){
			return;
		}
		boolean groupExist = false;
		TabFolderContributionItem perspectiveTabItem = (TabFolderContributionItem) find(groupName);
		if(tabItem == null){
			// Prevent Perspective Action from overriding group action tab image
			if(perspectiveTabItem != null){
				if(perspectiveTabItem.getAction() instanceof PerspectiveAction){
					
					STabItem item = findTabItem(perspectiveTabItem);
					if (item != null) {
				        item.setImage(image);
					}
				}
			} else {
				return;
			}
		}
		IMenuManager mgr = findGroup (groupName);
		groupExist = mgr != null;
		if(tabItem == null && !groupExist){
			return;
		}
		if(mgr != null){
			// We need to find the page item on the menu manager
			IContributionItem mgrItem = mgr.find(persp.getId());
			if(mgrItem != null && mgrItem instanceof SActionContributionItem){
				// We assume that this is a perspective page item
				IAction action = ((SActionContributionItem) mgrItem).getAction();
				if(action != null){
					ImageDescriptor imageDesc = ImageDescriptor.createFromImage(image);
					action.setImageDescriptor(imageDesc);
				}
			}	
		}
		if(tabItem == null){
			return;
		}
		STabItem item = findTabItem(tabItem);
		if (item != null) {
	        item.setImage(image);
		}
		IAction action = tabItem.getAction();
		if (action != null) {
			ImageDescriptor imageDesc = ImageDescriptor.createFromImage(image);
			action.setImageDescriptor(imageDesc);
		}	
	}		

	protected void setItemText (String name, String text) {
		TabFolderContributionItem tabItem = (TabFolderContributionItem) find(name);
		if (tabItem == null) {
			// Falls back to the tab stored under the id from SwitcherPerspectiveInfo.getGroupId.
			String groupName = SwitcherPerspectiveInfo.getGroupId(name);
			if (groupName != null) {
				tabItem = (TabFolderContributionItem) find(groupName);
			}
			// If we still didn't find it, then just return
			if(tabItem == null){
				return;
			}
		}
		STabItem item = findTabItem(tabItem);
		if (item != null) {
			item.setText(text);
		}
		IAction action = tabItem.getAction();
		if (action != null) {
			action.setText(text);
			if (action instanceof PerspectiveAction) {
				PerspectiveAction pAction = (PerspectiveAction) action;
				// A group tab also keeps its group name in step with the shown text.
				if (pAction.isGroupAction()) {
					pAction.setGroupName(text);
				}
			}
		}		
	}
	
	protected void setItemImage (String name, Image image) {
		TabFolderContributionItem tabItem = (TabFolderContributionItem) find(name);
		if (tabItem == null) {
			String groupName = SwitcherPerspectiveInfo.getGroupId(name);
			if (groupName != null) {
				tabItem = (TabFolderContributionItem) find(groupName);
			}
			// If we still didn't find it, then just return
			if(tabItem == null){
				return;
			}
		}
		STabItem item = findTabItem(tabItem);
		if (item != null) {
	        item.setImage(image);
		}
		IAction action = tabItem.getAction();
		if (action != null) {
			ImageDescriptor imageDesc = ImageDescriptor.createFromImage(image);
			action.setImageDescriptor(imageDesc);
		}		
	}
	
	private String [] getPerspectivesToActivate() {
		// First access to perspective to activate so need to load up the list
		if(perspectivesToActivate == null){
			// The list is parsed once and cached until PERSPECTIVES_TO_ACTIVATE changes. An empty
			// preference gives an empty array.
			perspectivesToActivate = new String[0];
			String perspectivesToActivateProp = frameworkPrefs.get(TabFolderManager.PERSPECTIVES_TO_ACTIVATE, "");
			if (!perspectivesToActivateProp.equals("")) { //$NON-NLS-1$
				// Entries are separated by semicolons and trimmed, so "a; b ;c" gives [a, b, c]. A
				// trailing semicolon adds no entry.
				perspectivesToActivate = perspectivesToActivateProp.split(";"); //$NON-NLS-1$
				// Trim whitespace
				for(int i = 0; i < perspectivesToActivate.length; i++){
					perspectivesToActivate[i] = perspectivesToActivate[i].trim();
				}
			}
		}
		return perspectivesToActivate;
	}
			
	private int indexOf(IContributionItem item, String [] perspectivesToActivate){
		int index = -1;
		for(int i = 0; i < perspectivesToActivate.length; i++){
			// The first exact match on the item id wins. A null id never matches, so the result is
			// -1.
			if(perspectivesToActivate[i].equals(item.getId())){
				index = i;
				break;		
			}			
		}
		return index;				
	}
		
}
