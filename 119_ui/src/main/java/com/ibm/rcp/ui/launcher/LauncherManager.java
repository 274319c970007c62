package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.util.HTMLUtil;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.launcher.bridges.BookmarkProviderWrapper;
import com.ibm.rcp.ui.internal.launcher.bridges.LauncherManagerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.progress.UIJob;

/**
 * This is a top level contribution manager for the RCP Launcher.  It
 * is used to contain contribution items like Launcher contribution items that
 * represent objects that can be launched like a perspective.  These items are
 * contributed to this LauncherManager.<br>
 * <br>
 * There is one LauncherManager per window, so an instance has to be fetched
 * for the window when accessing it.  To update the LauncherManager UI, the
 * {@link #update(boolean)} method must be called.  An example LauncherManager
 * usage is as follows:<br>
 * <br>
 * <pre>
 * LauncherManager lm = LauncherManager.getInstance(Window);
 *
 * // Add a contribution item
 * lm.add(aLauncherContribution);
 *
 * // Call update.
 * lm.update(true);
 *
 * </pre>
 * <br>
 *
 * The default "Launch" action is an action which launches the RCP Launcher
 * menu.  This action has an actionDefinitionId of:
 *    "com.ibm.rcp.ui.launcher.launchaction"
 *
 * See {@link #setControl(Control)} for attaching the Launcher Menu to a control
 * and {@link #setDockedControl(SToolBar)} for showing the Launcher items in a
 * toolbar.  When a bookmark provider is set, drop support is added to these
 * controls.<br>
 * <br>
 */
public class LauncherManager extends ContributionManager {

	// Each contribution item is placed in the ContributionManager.
	// Need GroupMarkers/Separators in order to add certain items and groups
	// to specific locations to the Launcher.

	/*
	 * This group marker is added to the top of the launcher menu to
	 * hold the find control
	 */
	public static final String GROUP_MARKER_FIND_START = "com.ibm.rcp.ui.findGroup - start"; //$NON-NLS-1$

	public static final String GROUP_MARKER_FIND_END = "com.ibm.rcp.ui.findGroup - end"; //$NON-NLS-1$

	/**
	 * This is the category of the commands defined through this LauncherManager.
	 */
	public static final String COMMAND_MANAGER_CATEGORY = "com.ibm.rcp.ui.launcher"; //$NON-NLS-1$

	/**
	 * This group marker delimits the start of the Bookmark group.
	 */
	public static final String GROUP_MARKER_BOOKMARKS_START = "com.ibm.rcp.ui.bookmarksGroup - start"; //$NON-NLS-1$

	/**
	 * This group marker is used to delimit the end of the Bookmark group.
	 */
	public static final String GROUP_MARKER_BOOKMARKS_END = "com.ibm.rcp.ui.bookmarksGroup - end"; //$NON-NLS-1$

	/**
	 * This is the name of the standard additions group marker.
	 */
	private static final String GROUP_ADDITIONS = "additions"; //$NON-NLS-1$

	private static final String GROUP_ADDITIONS_END = "additions - end"; //$NON-NLS-1$

	/**
	 * This is the name of a group marker for the CAI plugins.
	 */
	public static final String GROUP_MARKER_CONTRIBUTIONS = "com.ibm.rcp.ui.contributions"; //$NON-NLS-1$

	/**
	 * This is the name of the end group marker for the CAI plugins.
	 */
	public static final String GROUP_MARKER_CONTRIBUTIONS_END = "com.ibm.rcp.ui.contributions - end"; //$NON-NLS-1$


	/**
	 * Key for the current bookmark item that is being processed.
	 */
	public static final String CURRENT_BOOKMARK_ITEM = "com.ibm.rcp.ui.LauncherManager.currentBookmarkItem"; //$NON-NLS-1$

	/**
	 * Key for the current launcher item that is being processed.
	 */
	public static final String CURRENT_LAUNCHER_ITEM = "com.ibm.rcp.ui.LauncherManager.currentLauncherItem"; //$NON-NLS-1$

	/**
	 * This is the command id of the default command representing launching the
	 * Launcher Menu.
	 */
	public static final String LAUNCH_ACTION_ID = "com.ibm.rcp.ui.launcher.launchaction"; //$NON-NLS-1$

	static final String MEMENTO_ELEMENT_NAME = "LauncherManager"; //$NON-NLS-1$
	static final String MEMENTO_LAUNCHER_ITEM_ELEMENT_NAME = "LauncherItem"; //$NON-NLS-1$
	static final String MEMENTO_ID_ATTR_NAME = "id"; //$NON-NLS-1$
	static final String MEMENTO_ALWAYS_LAUNCH_IN_NEW_WINDOW_ATTR_NAME = "AlwaysLaunchInNewWindow"; //$NON-NLS-1$
	static final String DOCKED_LAUNCHER_ITEM_IS_MOVABLE = "isMovable"; //$NON-NLS-1$

	private static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$

	private static final String LAUNCH_BUTTON_CSS_CLASS = "LaunchButton"; //$NON-NLS-1$

	private static final CommandManager commandManager = new CommandManager();

	private static final Category commandCategory = commandManager.getCategory(COMMAND_MANAGER_CATEGORY);

	/*
	 * map of the shells to the Control instances for the Launcher.
	 * Only the first control set for a shell is kept.
	 */
	private HashMap launcherControlMap = new HashMap();
	/**
	 * One DropTarget per control, disposed when the control is disposed or the provider is
	 * cleared.
	 */
	private HashMap launcherButtonDropTargets = new HashMap();
	/**
	 * The currently created Launcher Menu, or null. It is replaced on each show and disposed after
	 * it hides.
	 */
	private SMenu sLauncherMenu = null;

	HashMap dockedControlMap = new HashMap();

	// folder managers that already carry the docked menu listener
	private HashSet dockedMenuListenerFolders = new HashSet();

	// this contains the context menu items that are attached to the launcher controls
	private MenuManager launcherContextMenuManager;

	private ICreateNewWindowHandler createNewWindowHandler;
	/**
	 * Guards restoreState so the store is restored at most once per instance.
	 */
	private boolean didAlwaysLaunchRestore = false;

	static {
		commandCategory.define(Messages.launcherCommandCategoryName, //$NON-NLS-1$
				               Messages.launcherCommandCategoryDescription); //$NON-NLS-1$
	}

	/**
	 * root contribution item.
	 */
	RootFolderLauncherContributionItem rootMenuManager;

	/**
	 * Group marker after the items of this ContributionManager
	 */
	private GroupMarker additionsStartGroupMarker;
	private GroupMarker additionsEndGroupMarker;
	/**
	 * Separators delimiting the items contributed via the CAI plugins.
	 */
	private Separator caiContributionsStartSeparator;
	private Separator caiContributionEndSeparator;

	/**
	 * This is a convenience action that can be registered with the Application
	 * actionBarConfigurer.  It is used to launch the Launcher Menu.
	 */
	private IAction launchAction;

	// This actionBarConfigurer will be used by this LauncherManager.  This LauncherManager
	// should only use this actionBarConfigurer to contribute action to it.
	private IActionBarConfigurer actionBarConfigurer;

	// ids of items that must not be launched at startup, read lazily from the preferences
	private boolean overrideAuotStartInitialized = false;
	/**
	 * Cached overrideAutoStart preference value, valid once the flag above is true.
	 */
	private String overrideAutoStart = null;

	private boolean allowLaunchAutoStartupItems = true;

	private String perspectivesToActivate = null;

	// preferred image size for Launch menu items
	// 1 = small, 2 = medium, 3 = large images
	private int preferredImageSize;

	com.ibm.rcp.jface.launcher.BookmarkCopyPasteHandler bookmarkListener = null;


	private IBookmarkProvider bookmarkProvider;

	private BookmarkProviderListener bookmarkProviderListener;

	private BookmarkProviderListener2 bookmarkProviderListener2;

	/**
	 * Refreshes the bookmark folders named in a provider event, on the UI thread. An event without
	 * folder ids, or one arriving before the root menu exists, is ignored.
	 */
	private class UpdateBookmarks implements Runnable {
		private BookmarkEvent bookmarkEvent;
		public UpdateBookmarks(BookmarkEvent bookmarkEvent) {
			this.bookmarkEvent = bookmarkEvent;

		}
		public void run() {
			int[] ids = bookmarkEvent.getFolderIds();
			if ((ids == null) || (ids.length == 0)) return;
			if (rootMenuManager == null) return;
			// updateBookmarkFolders uses a binary search, which requires ascending order.
			Arrays.sort(ids);
			updateBookmarkFolders(rootMenuManager,ids);
		}
	}
	private class UpdateBookmarks2 implements Runnable {
		private com.ibm.rcp.jface.launcher.BookmarkEvent bookmarkEvent;
		public UpdateBookmarks2(com.ibm.rcp.jface.launcher.BookmarkEvent bookmarkEvent) {
			this.bookmarkEvent = bookmarkEvent;

		}
		public void run() {
			int[] ids = bookmarkEvent.getFolderIds();
			if ((ids == null) || (ids.length == 0)) return;
			if (rootMenuManager == null) return;
			Arrays.sort(ids);
			updateBookmarkFolders(rootMenuManager,ids);
		}
	}
	private class BookmarkProviderListener implements IBookmarkProviderListener{

		public void bookmarksUpdated(BookmarkEvent event) {
			// The refresh is deferred to the default display's UI thread, whatever thread
			// delivered the event.
			Display.getDefault().asyncExec(new UpdateBookmarks(event));
		}
	}
	private class BookmarkProviderListener2 implements com.ibm.rcp.jface.launcher.IBookmarkProviderListener{

		public void bookmarksUpdated(com.ibm.rcp.jface.launcher.BookmarkEvent event) {
			Display.getDefault().asyncExec(new UpdateBookmarks2(event));
		}
	}

	// key = id of an item that was already auto started
	private HashMap wasLaunchedList=new HashMap();


	private static final String CLAZZ_NAME;
	private static final String PKG;
	static Logger logger;

	static {
      CLAZZ_NAME = LauncherManager.class.getName(); 
      PKG = LauncherManager.class.getPackage().getName(); 
      logger = Logger.getLogger(PKG);
	}

	// find contribution item "find textfield"
	private GroupMarker findStartGroupMarker;
	private GroupMarker findEndGroupMarker;
	private FindSControlContribution findItem;
	/**
	 * Unfiltered root items captured for find filtering; null until the first non-empty search
	 * after a rebuild.
	 */
	private IContributionItem allMenuItems[];

	private IWorkbenchWindow window;

	private ListenerList launcherListeners = new ListenerList();

	private boolean findEnabled;
	/**
	 * Maps each workbench window to its LauncherManager.
	 */
	private static HashMap instanceSets=new HashMap();

	private static final boolean IS_CARBON="carbon".equals(SWT.getPlatform()); //$NON-NLS-1$
	private static final boolean IS_GTK="gtk".equals(SWT.getPlatform()); //$NON-NLS-1$

	private LauncherManager() {
	}

	/**
	 * Gets the LauncherManager of the active window.<br>
	 * <br>
	 *
	 * @return a LauncherManager instance.
	 */
	public static LauncherManager getInstance() {

		if (PlatformUI.getWorkbench() != null) {
			return getInstance(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
		return new LauncherManager(null);
	}

	/**
	 * Gets the instance of a LauncherManager registered to the given Window.<br>
	 * <br>
	 *
	 * @param window window to register the new instance.
	 * @return a LauncherManager instance.
	 */
	public static LauncherManager getInstance(IWorkbenchWindow window) {

		// Installs the shared factory on the first call, unless one is already set.
		if (com.ibm.rcp.jface.launcher.LauncherManager.launcherManagerFactory == null) {
			com.ibm.rcp.jface.launcher.LauncherManager.launcherManagerFactory = new LauncherManagerFactory();
		}
		// A null window falls back to the active window, then the first window. That can still be
		// null, and null is then used as the map key, so all such calls share one instance.
		if(window==null) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			window=workbench.getActiveWorkbenchWindow();
			if(window==null) {
				IWorkbenchWindow windows[]=workbench.getWorkbenchWindows();
				if(windows.length>0)
					window=windows[0];
			}
		}
		// One LauncherManager per window, created on first request and cached in the static map.
		LauncherManager lm=null;
		lm=(LauncherManager)instanceSets.get(window);
		if(lm==null) {
			lm = new LauncherManager(window);
			instanceSets.put(window, lm);
			// the launcher sets of the extension registry fill the launcher of each window
			if (window != null) {
				com.ibm.rcp.ui.internal.launcher.LauncherRegistry registry = com.ibm.rcp.ui.internal.launcher.LauncherRegistry.getInstance();
				registry.buildRegistry(null);
				registry.createLauncherContributionItems(lm);
			}
		}
		return lm;
	}

	private LauncherManager(IWorkbenchWindow window) {
		this.window=window;
		// find extension group markers
		findStartGroupMarker = new GroupMarker(GROUP_MARKER_FIND_START);
		// Adding order fixes the group layout: find, bookmarks, additions, then CAI contributions.
		add(findStartGroupMarker);
		findEndGroupMarker = new GroupMarker(GROUP_MARKER_FIND_END);
		add(findEndGroupMarker);

		// bookmarks group
		add(new Separator(GROUP_MARKER_BOOKMARKS_START));
		add(new Separator(GROUP_MARKER_BOOKMARKS_END));

		// add the standard group markers (These are the same as in Eclipse)
		additionsStartGroupMarker = new GroupMarker(GROUP_ADDITIONS);
		additionsEndGroupMarker = new GroupMarker(GROUP_ADDITIONS_END);
		add(additionsStartGroupMarker);
		add(additionsEndGroupMarker);

		// the separator for the group containing CAI contributions.
		caiContributionsStartSeparator = new Separator(GROUP_MARKER_CONTRIBUTIONS);
		caiContributionEndSeparator = new Separator(GROUP_MARKER_CONTRIBUTIONS_END);
		add(caiContributionsStartSeparator);
		add(caiContributionEndSeparator);

		launchAction = new LaunchAction(this);
		launchAction.setId(LAUNCH_ACTION_ID);
	}

	/**
	 * The bound window wins. Otherwise the switcher service's default window is used, then the
	 * active window, then the first window, and the result may be null.
	 */
	private IWorkbenchWindow getDefaultWindow() {
		SwitcherService switcherService = RCPUIPlugin.getDefault().getSwitcherService();
		IWorkbenchWindow w = null;
		if(this.window!=null)
			return this.window;
		if(switcherService!=null)
			w = switcherService.getDefaultWindow();
		if (w == null) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			w = workbench.getActiveWorkbenchWindow();
			if (w == null) {
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				if (windows.length > 0) {
					w = windows[0];
				}
			}
		}
		return w;
	}

	/**
	 * Returns the menu manager that the path of the given item points to.
	 * If the path ends in a group marker or separator, its group name is
	 * stored in groupName.
	 * @param contributionItem
	 * @param groupName
	 * @return the contribution manager, can return null
	 */
	private SMenuManager getSMenuManager(
            LauncherContributionItem contributionItem,
			StringBuffer groupName
    ) {

		if (logger.isLoggable(Level.FINER)) logger.entering(CLAZZ_NAME, "getSMenuManager"); //$NON-NLS-1$

		SMenuManager contributionManager = null;

		// A null path places the item directly in the root menu with no group. StringTokenizer
		// skips empty tokens, so "a//b" and "/a/b" resolve like "a/b".
		String path = contributionItem.getPath();
		contributionManager = rootMenuManager;

		// Requires rootMenuManager to be non-null when a path is given; update(boolean) only calls
		// this after checking it.
		if (path != null) {
			// start parsing the path and locate the menu or group
			StringTokenizer tok = new StringTokenizer(path,"/",false); //$NON-NLS-1$
			while (tok.hasMoreTokens()) {
				String item = tok.nextToken();

				// find the deepest sub menu from the root manager
				IContributionItem ci = contributionManager.find(item);
				if(ci==null) {
					// cant find path - bad path
					contributionManager = null;
					if (logger.isLoggable(Level.WARNING)) logger.warning(MessageFormat.format(Messages.DoesNotExist,path,item)); //$NON-NLS-1$
					break;
				}
				if(ci instanceof SMenuManager) {
					contributionManager = (SMenuManager)ci;
				} else if(ci instanceof GroupMarker || ci instanceof Separator) {
					// if there exists more tokens, then cant use this as a group
					if(tok.hasMoreTokens()) {
						// cant handle path that has group or separator before end of path
						contributionManager = null;
						if (logger.isLoggable(Level.WARNING)) logger.warning(MessageFormat.format(Messages.GroupOrSeparatorBeforePath,path)); //$NON-NLS-1$
						break;
					}

					// contributionManager found so return the group name
					// where the item goes.
					AbstractGroupMarker agm = (AbstractGroupMarker)ci;
					// The group name goes back to the caller through the buffer; the returned
					// manager is the menu that holds the marker.
					groupName.replace(0,groupName.length(),agm.getGroupName());
					break;
				} else {
					// should only be SMenuManager, group marker or separator
					contributionManager = null;
					if (logger.isLoggable(Level.WARNING)) logger.warning(MessageFormat.format(Messages.CannotHandleObjectType,ci.getClass().getName())); //$NON-NLS-1$
					break;
				}
			} // end of token search for sub menu manager
		}

		if (logger.isLoggable(Level.FINER)) logger.exiting(CLAZZ_NAME, "getSMenuManager"); //$NON-NLS-1$
		return contributionManager;
	}

	private void updateBookmarkFolders(SubFolderManager containerSFM,int bookmarkFolderIds[]){
		// folderIds must be sorted ascending for binarySearch. A matching folder is refreshed as a
		// whole and its children are not searched further.
		if (containerSFM == null) return;
		// do the traversing
		if (Arrays.binarySearch(bookmarkFolderIds,containerSFM.getFolderId())>=0) {
			containerSFM.markDirtyForce();
			containerSFM.updateUI();
			// Refreshing the root folder also refills the docked toolbars, which show the root's
			// contents.
			if (containerSFM == rootMenuManager) fillDockedLaunchers();
		} else {
			IContributionItem[] mgrItms = containerSFM.getItems();
			for (int i = 0; i < mgrItms.length; i++) {
				if (mgrItms[i] instanceof SubFolderManager)
					updateBookmarkFolders((SubFolderManager)mgrItms[i],bookmarkFolderIds);
			}
		}

	}
	private void fillDockedLaunchers() {

		if (dockedControlMap.isEmpty()) return;

		// With a bookmark provider, the toolbars are emptied and refilled, as sub folders, with the
		// bookmarks returned for the root folder once they arrive; results arriving after cancel()
		// are dropped.
		if (bookmarkProvider != null) {
			// async fill of the docked toolbars from the root folder
			rootMenuManager.getFolderContents(new IBookmarkSearchCallback(){
				private boolean cancelled = false;
				public void cancel() {
					cancelled = true;
				}
				public void addResults(IBookmark[] bookmarks) {
					if (cancelled) return;
					if (bookmarks == null) return;
					Iterator emptyIterator = dockedControlMap.values().iterator();
					while (emptyIterator.hasNext()) {
						((SToolBarManager) emptyIterator.next()).removeAll();
					}
					for (int i = 0; i < bookmarks.length; i++) {
						SubFolderManager menuItemContainer = new SubFolderManager(
								bookmarks[i].getLabel(), bookmarks[i]
										.getImageDescriptor(), bookmarks[i]
										.getURL());
						if(bookmarks[i] instanceof IBookmark3) {
							IBookmark3 b3=(IBookmark3)bookmarks[i];
							menuItemContainer.setImageDescriptorMedium(b3.getImageDescriptorMedium());
							menuItemContainer.setImageDescriptorLarge(b3.getImageDescriptorLarge());
						}
						menuItemContainer.setFolderId(bookmarks[i].getFolderId());
						menuItemContainer.setBookmarkData(bookmarks[i]);
						// Each docked toolbar gets the folder.
						Iterator dockletIterator = dockedControlMap.values().iterator();
						while (dockletIterator.hasNext()) {
							((SToolBarManager) dockletIterator.next()).add(menuItemContainer);
						}
						menuItemContainer.setLauncherManager(LauncherManager.this);
					}
					Iterator updateIterator = dockedControlMap.values().iterator();
					while (updateIterator.hasNext()) {
						((SToolBarManager) updateIterator.next()).update(true);
					}
					if (logger.isLoggable(Level.FINEST))
						logger.finest(bookmarks.length
								+ " bookmarks added to root docklets");//$NON-NLS-1$
				}

				public String getFindString() {
					return null;
				}
				public IProgressMonitor getProgressMonitor() {
					return null;
				}
				public IStatus done() {
					return Status.OK_STATUS;
				}
				public boolean isCancelled() {
					return cancelled;
				}

			});
			return;
		}

		rootMenuManager.getFolderContents(null);
		IContributionItem rootItems[]=rootMenuManager.getItems();
		// now clean up the dockletContribMgrs and refill them
		Iterator dockletIterator = dockedControlMap.values().iterator();
		while (dockletIterator.hasNext()) {
			SToolBarManager dockletToolMgr = (SToolBarManager) dockletIterator
					.next();
			// gotta clean up the item store first
			dockletToolMgr.removeAll();
			// Each toolbar is emptied and updated before the root items are re-added, so no item
			// appears twice.
			dockletToolMgr.update(false);
			// refill
			Control dockedControl = dockletToolMgr.getControl2();
			// this will fill the docklets with the contents of the root folder
			for (int i = 0; i < rootItems.length; i++) {
				dockletToolMgr.add(rootItems[i]);
				if (dockedControl != null
					&& !dockedControl.isDisposed()
					&& dockedControl.isVisible()) {
					// get the subfolders to dispose their sMenuManager in
					// order to refresh its contents
					IContributionItem item = rootItems[i];
					if (item instanceof SubFolderManager && dockedMenuListenerFolders.add(item)) {
						final SubFolderManager sfm = (SubFolderManager) item;
						sfm.addMenuListener(new IMenuListener2() {
							public void menuAboutToHide(final IMenuManager manager) {
								// Deferred for the same reason. After hiding, the folder is marked
								// dirty so its contents are reloaded on the next show, and only a
								// top level menu is disposed.
								Display.getCurrent().asyncExec(new Runnable() {
									public void run() {
										sfm.markDirtyForce();
										// only dispose top level menus
										SMenu smenu=((SMenuManager)manager).getSmenu();
										if(smenu!=null && !smenu.isDisposed() && smenu.getParentMenu()==null)
											((SMenuManager)manager).getSmenu().dispose();
									}
								});
							}
							public void menuAboutToShow(IMenuManager manager) {

								final SMenu sMenu = ((SMenuManager)manager).getSmenu();
								if(sMenu!=null && !sMenu.isDisposed()){
									
									// The left arrow key closes the whole menu cascade of a docked
									// folder.
									sMenu.addListener(SWT.KeyDown, new Listener(){

										public void handleEvent(Event event) {
											if(event.keyCode == SWT.ARROW_LEFT){
												sMenu.hideAll();
											}
										}
										
									});
									bookmarkListener = new com.ibm.rcp.jface.launcher.BookmarkCopyPasteHandler(sMenu);
									if(logger.isLoggable(Level.FINER))logger.finer("set Copy/Paste listener"); //$NON-NLS-1$
									sMenu.setCopyPasteSupport(bookmarkListener);
								}
							}

						});
					}
				}

			}
			Control dockedControl2 = dockletToolMgr.getControl2();
			if (dockedControl2 != null && !dockedControl2.isDisposed()) {
				Point preFillSize = dockedControl2.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);
				// force use of new size for the layout to remain valid
				preFillSize.x = 0/* SWT.DEFAULT */;
				dockedControl2.setSize(preFillSize);
			}
			dockletToolMgr.update(true);
		}

	}

	/**
	 * Updates the RCP Launcher.<br>
	 * <br>
	 * Rebuilds the Launcher Menu from the contribution items, refills the
	 * docked toolbars and launches the auto start items.<br>
	 * <br>
	 * @param force forces the update ignoring if the Launcher is or isn't dirty.
	 */
	public void update(boolean force) {

		//this test is necessary because visibility of ContributionItems are handled by .isVisible
		if (isDirty() || force) {

			// Non-folder root items are disposed before the root is emptied; folder managers are
			// kept because they clean up and refill themselves. Auto start items are scheduled
			// even when no root menu exists yet.
			if(rootMenuManager!=null) {
				// get the root elements, to dispose them beforehand and avoid
				// memory leak
				IContributionItem rootItems[]=rootMenuManager.getItems();
				for (int i = 0; i < rootItems.length; i++) {
					IContributionItem contributionItem = rootItems[i];
					// subfoldermanagers will refill and clean itelf up when its needed
					if (!(contributionItem instanceof SubFolderManager)) contributionItem.dispose();
				}
				rootMenuManager.removeAll();

				ArrayList caiContributions = new ArrayList();
				IContributionItem cItems[] = getItems();
				// The same find markers are placed in the root menu. The find field is created
				// once and reused across rebuilds.
				if(findEnabled) {
					//create the find item if needed
					findItem = addFindContribution();
					// add the find feature to the menu
					rootMenuManager.add(findStartGroupMarker);
					rootMenuManager.add(findEndGroupMarker);
					rootMenuManager.appendToGroup(GROUP_MARKER_FIND_START,findItem);
				}

				//add the group marker items to rootContribMgrs
				rootMenuManager.add(additionsStartGroupMarker);
				rootMenuManager.add(additionsEndGroupMarker);

				// add the rest of the contribManager to their locations
				updateContributedItems(cItems,caiContributions);

				// now deal with the CAI contributions.
				if (caiContributions.size() > 0) {
					// The size check matters: with an empty list, the one-slot array would come
					// back with a single null element.
					cItems = (IContributionItem[])caiContributions.toArray(new IContributionItem[1]);
					updateContributedItems(cItems,null);

				}
				fillDockedLaunchers();
			}
			// If autoStart items exist, then launch them now.
			launchAutoStartItems();
		}
	}

	private FindSControlContribution addFindContribution(){
		// Clearing the snapshot here makes the next non-empty search capture the freshly rebuilt
		// item list.
		allMenuItems=null;
		if(findItem==null){
			findItem=new FindSControlContribution();
			findItem.addModifyListener(new ModifyListener(){

				private IBookmarkSearchCallback lastCallback = null;

				public void modifyText(ModifyEvent e) {
					if(sLauncherMenu==null || sLauncherMenu.isDisposed())
						return;
					String find=findItem.getFindString();
					if (find == null || find.length()==0) {
						// an empty find string means that all items need to be refreshed
						update(true);
						findItem.setDefaultString();
						rootMenuManager.updateUI();
						if(!sLauncherMenu.isDisposed())
							sLauncherMenu.computeSize(SWT.DEFAULT,SWT.DEFAULT);
						return;
					}
					// The full item list is captured once and reused for every later keystroke, so
					// each filter runs over all items rather than over the already filtered menu.
					// addFindContribution clears the snapshot on each rebuild.
					if(allMenuItems==null)
						allMenuItems=rootMenuManager.getItems();
					// The root menu is emptied and refilled with only the find field, the
					// bookmarks separator, group markers and the matching items.
					rootMenuManager.removeAll();
					rootMenuManager.add(findItem);
					// bookmarks group
					rootMenuManager.add(new Separator(GROUP_MARKER_BOOKMARKS_START));
					for (int j = 0; j < allMenuItems.length; j++) {
						if(allMenuItems[j] instanceof LauncherContributionItem){
							// make sure that bookmarks are not duplicately added
							// as they are added separately
							LauncherContributionItem lci=(LauncherContributionItem)allMenuItems[j];
							if(lci.getLabel()==null) continue; // no support for null names
							if(lci.getBookmarkData()!=null) continue; // dont add bookmarks that are imported with this call
							// The match ignores case, so "mail" matches a label "Mail Inbox". The
							// find() check keeps an id from being added twice.
							if((lci.getLabel().toLowerCase()).indexOf(find.toLowerCase())!=-1
									&& rootMenuManager.find(lci.getId())==null)
								rootMenuManager.add(allMenuItems[j]);
						}else if(allMenuItems[j] instanceof GroupMarker) {
							rootMenuManager.add(allMenuItems[j]);
						}
						else if(allMenuItems[j] instanceof SubFolderManager){
							SubFolderManager sfm=(SubFolderManager)allMenuItems[j];
							if(sfm.getBookmarkData()!=null) continue; // dont add bookmark folders that are imported with this call
							if(sfm.getMenuText().toLowerCase().indexOf(find.toLowerCase())!=-1)
								rootMenuManager.add(sfm);
						}
					}
					final IBookmarkProvider provider = getBookmarkProvider();
					if (provider instanceof ISearchableBookmarkProvider) {
						// Cancelling the previous search makes its callback drop any results that
						// arrive late, so results for an older find string never reach the menu.
						if (lastCallback != null) {
							lastCallback.cancel();
						}

						final String findText = find;
						IBookmarkSearchCallback cancelCallback = new IBookmarkSearchCallback() {
							private boolean cancelled = false;
							public void addResults(IBookmark[] bookmarks) {
								if (cancelled)
									return;
								// update the menu manager with the bookmark folders
								if (bookmarks != null) {
									for (int i = 0; i < bookmarks.length; i++) {
										int folderId = bookmarks[i].getFolderId();
										// A folder id of 0 or -1 makes the bookmark a URL item;
										// any other value makes it a sub folder.
										if(folderId!=0 && folderId!=-1) {
											// folder
											SubFolderManager menuItemContainer = new SubFolderManager(
													bookmarks[i].getLabel(), bookmarks[i]
															.getImageDescriptor(),
													bookmarks[i].getURL());
											if (bookmarks[i] instanceof IBookmark3) {
												IBookmark3 b3 = (IBookmark3) bookmarks[i];
												menuItemContainer
														.setImageDescriptorMedium(b3
																.getImageDescriptorMedium());
												menuItemContainer
														.setImageDescriptorLarge(b3
																.getImageDescriptorLarge());
											}
											menuItemContainer.setFolderId(folderId);
											menuItemContainer
													.setBookmarkData(bookmarks[i]);
											rootMenuManager.add(menuItemContainer);
											menuItemContainer.setLauncherManager(LauncherManager.this);
										}else {
											//items
											UrlLauncherContributionItem item=new UrlLauncherContributionItem();
											item.setId(bookmarks[i].getId());
											item.setLabel(bookmarks[i].getLabel());
											item.setUrl(bookmarks[i].getURL());
											item.setImageDescriptor(bookmarks[i].getImageDescriptor());
											if (bookmarks[i] instanceof IBookmark3) {
												IBookmark3 b3 = (IBookmark3) bookmarks[i];
												item.setImageDescriptorMedium(b3
														.getImageDescriptorMedium());
												item.setImageDescriptorLarge(b3
														.getImageDescriptorLarge());
											}
											item.setBookmarkData(bookmarks[i]);
											rootMenuManager.add(item);
										}
									}
								} else {
									if (logger.isLoggable(Level.FINEST))
										logger
												.finest("find():No matching bookmarks found!");//$NON-NLS-1$
								}
							}

							public IStatus done() {
								return Status.OK_STATUS;
							}

							public String getFindString() {
								return findText;
							}

							public IProgressMonitor getProgressMonitor() {
								return null;
							}
							public void cancel() {
								cancelled = true;
							}

							public boolean isCancelled() {
								return cancelled;
							}
						};
						((ISearchableBookmarkProvider) provider).find(cancelCallback);
						lastCallback = cancelCallback;
					}
					rootMenuManager.update(true);
					sLauncherMenu.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					sLauncherMenu.redraw();
				}

			});
		}
		return findItem;
	}

	/**
	 * @param cItems the items to place into the menu
	 * @param caiContributions collects the CAI contributions on the first pass;
	 * NULL - place the items directly.
	 */
	private void updateContributedItems(IContributionItem[] cItems, ArrayList caiContributions) {

		IContributionItem ci;
		StringBuffer oldgroup = new StringBuffer();
		boolean isCAIItem = false;
		String insertAfter = GROUP_ADDITIONS;

		for (int j = 0; j < cItems.length; j++) {
			ci = cItems[j];

			// First pass (list given): everything from the CAI start separator through the CAI end
			// separator is set aside and placed by a second pass with a null list, after all other
			// items.
			if ( (caiContributions != null) ) {
				if (ci == caiContributionsStartSeparator) isCAIItem = true;
				if (isCAIItem) {
					// store the items for later
					caiContributions.add(ci);
					// last item in this loop read
					if (ci == caiContributionEndSeparator) isCAIItem = false;
					continue;
				}
			}

			if(ci instanceof LauncherContributionItem) {
				LauncherContributionItem lci = (LauncherContributionItem)ci;
				// getSMenuManager only writes the group name when the path ends in a marker, so
				// the buffer must be cleared for each item or the previous item's group would be
				// used.
				oldgroup.setLength(0);
				SMenuManager sMenuMgr = getSMenuManager(lci, oldgroup);

				// for now can only add LauncherContribItems not groups or separators
				if(sMenuMgr!=null) {
					if (ci instanceof FolderLauncherContributionItem) {
						SMenuManagerWithListener menuItemContainer = new SMenuManagerWithListener(
								lci.getLabel(), lci.getImageDescriptor(), lci
										.getId());
						menuItemContainer.setLauncherManager(LauncherManager.this);
						IContributionItem fItems[] = ((FolderLauncherContributionItem) ci)
								.getItems();
						for (int k = 0; k < fItems.length; k++) {
							menuItemContainer.add(fItems[k]);
						}
						menuItemContainer
								.add(new GroupMarker(GROUP_ADDITIONS));
						menuItemContainer
								.add(new GroupMarker(GROUP_ADDITIONS_END));
						ci = menuItemContainer;
					}
					// In the second pass, launcher items bound for the root are appended to the
					// CAI contributions group, between its two separators.
					if (sMenuMgr == rootMenuManager) {
						if (caiContributions == null)
							sMenuMgr.appendToGroup(GROUP_MARKER_CONTRIBUTIONS,
									ci);
						else {
							// With no target group, root items go just before the current
							// insertAfter marker: before "additions" until that marker has been
							// passed, then before "additions - end".
							if (oldgroup.length() == 0)
								sMenuMgr.insertBefore(insertAfter, ci);
							else {
								sMenuMgr.appendToGroup(oldgroup.toString(), ci);
							}
						}
					} else {
						// In a sub menu, an item without a group is placed before that menu's
						// additions end marker, so it follows earlier items in contribution order.
						if (oldgroup.length() == 0) {
							// place these in the bottom before the end group
							// marker
							sMenuMgr.insertBefore(GROUP_ADDITIONS_END, ci);
						} else {
							sMenuMgr.appendToGroup(oldgroup.toString(), ci);
						}
					}
				}
			} else {
				// adding other items besides launcher contribution items
				if (caiContributions == null)
					rootMenuManager.add(ci);
				else {
					// The additions markers are already in the root menu (update adds them first),
					// so they are skipped here to avoid adding them twice. Seeing the start marker
					// moves later insertions to just before the end marker.
					if (ci != additionsEndGroupMarker
							&& ci != additionsStartGroupMarker)
						rootMenuManager.insertBefore(insertAfter, ci);
					if (ci == additionsStartGroupMarker) insertAfter = GROUP_ADDITIONS_END;
				}
			}
		}
	}

	/**
	 * Sets the handler for the given command.  The command represents
	 * id of the object that will be launched via the Launcher Menu.  The
	 * {@link #LAUNCH_ACTION_ID} is a reserved command ID.  This command is
	 * the default command for bringing up the Launcher Menu.<br>
	 * <br>
	 * @param commandID the command id
	 * @param commandName the command name, if null commandID is used
	 * @param commandDescription the description of the command command, null ok
	 * @param commandHander the command handler, only set if the command has no handler yet
	 */
	public void setCommandHandler(String commandID, String commandName, String commandDescription, IHandler commandHander) {

		if (logger.isLoggable(Level.FINER)) logger.entering(CLAZZ_NAME, "setCommandHandler"); //$NON-NLS-1$

		// Commands come from one static CommandManager, so a command id is shared by every
		// window's LauncherManager.
		Command command = getCommand(commandID);
		if (command != null) {
			// A command is defined only once, with commandID as the name when none is given. An
			// existing handler is never replaced.
			if (!command.isDefined()) {
				if (commandName == null) commandName = commandID;
				command.define(commandName, commandDescription, commandCategory);
			}
			if (!command.isHandled()) {
				command.setHandler(commandHander);
			} else {
				if (logger.isLoggable(Level.FINER)) logger.finer("Command handler is already set for "+commandID); //$NON-NLS-1$
			}
		} else {
			if (logger.isLoggable(Level.FINER)) logger.finer("Failed to get Command for "+commandID); //$NON-NLS-1$
		}
		if (logger.isLoggable(Level.FINER)) logger.exiting(CLAZZ_NAME, "setCommandHandler"); //$NON-NLS-1$
	}

	/**
	 * Returns the command relevant to the command identifier
	 * String.  The command instance might be undefined.
	 * Defining a command is accomplished by setting the
	 * {@link #setCommandHandler(String, String, String, IHandler) command handler}.
	 *
	 * @param commandID the id of the command.
	 *
	 * @return a command instance
	 */
	public Command getCommand(String commandID) {
		return commandManager.getCommand(commandID);
	}

	public void showLauncherMenu(Shell shell, Point location) {
		if(shell!=null && !shell.isDisposed()) {
			Control control = (Control)launcherControlMap.get(shell);
			if(control!=null)
				showLauncherMenu(control,location);
		}
	}

	/**
	 * Shows the Launcher Menu below the given control.
	 *
	 * @param control the control that will be used to position the Launcher Menu
	 */
	public void showLauncherMenu(Control control){
		showLauncherMenu(control,null);
	}

	/**
	 * Shows the Launcher Menu near the control, or at the given location.
	 * If the menu is already visible, it is hidden instead.<br>
	 * <br>
	 * If the control is null, then the Launcher Menu is not shown.
	 *
	 * @param control the control that will be used to position the Launcher Menu
	 * @param location the display location of the menu, null to place it below the control
	 */
	private void showLauncherMenu(Control control,Point location) {


		if (logger.isLoggable(Level.FINER)) logger.entering(CLAZZ_NAME, "showLauncherMenu"); //$NON-NLS-1$

		if (control == null) {
			if (logger.isLoggable(Level.FINE)) logger.fine("control for launcher is null!"); //$NON-NLS-1$
			if (logger.isLoggable(Level.FINER)) logger.exiting(CLAZZ_NAME, "showLauncherMenu"); //$NON-NLS-1$
			return;
		}
		// The root menu is built lazily on the first show, with a forced update to fill it.
		if(rootMenuManager == null){
			rootMenuManager = getRootContributionItem();
			update(true);
		}
		// A visible menu is hidden and disposed instead of shown, so repeated selection toggles
		// it.
		if (sLauncherMenu!= null && !sLauncherMenu.isDisposed()) {
			if(sLauncherMenu.getVisible()){
				//toggle launch menu off
				sLauncherMenu.hideAll();
				sLauncherMenu.dispose();
				sLauncherMenu=null;
				return;
			}
		}
		Shell cshell=control.getShell();
		sLauncherMenu =rootMenuManager.createContextSMenu(cshell);

		if(!sLauncherMenu.isVisible()){
			Rectangle bounds = control.getBounds();
			Point dLoc = new Point(0,0);
			if (location == null) {
				// By default the menu opens at the control's lower left corner. For example,
				// bounds (10, 5, 80, 24) give (10, 29) in parent coordinates, which is then
				// converted to display coordinates.
				Point local = new Point(bounds.x, bounds.y + bounds.height);
				dLoc = control.getParent().toDisplay(local);
			}
			else
				dLoc = location;

			// A leftover filter text is cleared, or the hint text restored, and the menu rebuilt
			// unfiltered before it is shown.
			if(findEnabled && findItem!=null) {
				if(! findItem.getFindString().equals("")) //$NON-NLS-1$
					findItem.setFindString(""); //$NON-NLS-1$
				else
					findItem.setDefaultString();
				update(true);
			}
			sLauncherMenu.setLocation(dLoc.x,dLoc.y);
			sLauncherMenu.setVisible(true);
			// The KeyDown listeners of the opened menu receive an arrow down key event, as if the
			// user had pressed the key.
			if(findEnabled){
				// simulate an arrow down key press on the opened menu
				Event keyEvent = new Event();
				keyEvent.type = SWT.KeyDown;
				keyEvent.keyCode = SWT.ARROW_DOWN;
				sLauncherMenu.notifyListeners(SWT.KeyDown, keyEvent);
			}
		}
		if (logger.isLoggable(Level.FINER)) logger.exiting(CLAZZ_NAME, "showLauncherMenu"); //$NON-NLS-1$
	}

	/**
	 * Creates an SButton with the given text, marked with the
	 * launch button CSS class.
	 *
	 * @param parent the parent of the button
	 * @param text button text value
	 * @return button the button
	 *
	 */
	public Control createControl(Composite parent, String text) {
		final SButton button = new SButton(parent, 67109120);
		// Marks the button with the LaunchButton CSS class under the "class" data key.
		button.setData("class",LAUNCH_BUTTON_CSS_CLASS);//$NON-NLS-1$
		button.setText(text);
		return button;
	}



	/**
	 * Set the Launcher Menu control.
	 *
	 * Selecting the control shows the Launcher Menu.  The first control set
	 * for a shell is also used by the launch action.
	 *
	 * Note: Drag and Drop support of Launcher items is added to the given control.
	 * @param control
	 */
	public void setControl(Control control) {

		Shell cshell = control.getShell();
		// Only the first control set for a shell is remembered, and only that one is given to the
		// launch action. Later controls in the same shell still open the menu, positioned at the
		// first control.
		if (!launcherControlMap.containsKey(cshell)) {
			 launcherControlMap.put(cshell,control);
			((LaunchAction)launchAction).setControl(control);
		}
		LauncherControlContextMenuHandler handler = new LauncherControlContextMenuHandler(control);
		handler.setContextMenuManager(getContextMenuManager());
		// Selecting any control in a shell with a registered control positions the menu at the
		// registered control rather than at the one clicked.
		control.addListener(SWT.Selection,new Listener(){

			public void handleEvent(Event event) {
				Control control=null;
				if((event!=null)&& event.widget instanceof  Control) {
					control=(Control) event.widget;
					Shell cShell=control.getShell();
					if (launcherControlMap.containsKey(cShell)) {
						control=(Control) launcherControlMap.get(cShell);
					}
				}
				showLauncherMenu(control);
			}});
		control.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent dEvent) {
					Object o = dEvent.getSource();
					if (o instanceof Control) {
						Control control = (Control)o;
						// The shell entry is only removed when the disposed control is a
						// registered value, so disposing a secondary control leaves the first
						// control's entry alone.
						if (launcherControlMap.containsValue(o)) {
							launcherControlMap.remove(control.getShell());
						}
						removeDropTargetListener(control);
					}
				}
			});

		// Implement Drop interface for drag and drop launching and placement
		addDropTargetListener(control);
	}

	/**
	 * Returns the controls that the LauncherManager is tracking.
	 * These controls are the controls that have been set via the
	 * {@link #setControl(Control)} method and have not been
	 * disposed.
	 *
	 * @return an array of controls that the LauncherManager is tracking.
	 */
	public Control[] getControls() {

		// Holds one control per shell, the first one set for that shell.
		Control[] controlHolder = new Control[launcherControlMap.size()];
		launcherControlMap.values().toArray(controlHolder);
		return controlHolder;
	}

	/**
	 * Returns the launcher menu instance, or null if it is not shown.
	 *
	 * @return sLauncherMenu
	 */
	public SMenu getMenu() {
		return sLauncherMenu;
	}

	// provides package access to the RootFolderLauncherContributionItem
	RootFolderLauncherContributionItem getRootMenuManager(){
		return rootMenuManager;
	}

	/**
	 * Get the window associated with the instance
	 * @return the window associated with the instance
	 */

	public IWorkbenchWindow getWindow() {
		// Once resolved, the window is stored and reused.
		if(window==null)
			window=getDefaultWindow();
		return window;
	}

	public void setDockedControl(final SToolBar toolBar) {
		if (toolBar != null) {

			final SToolBarManager dockletToolBarManager = new SToolBarManager(
					toolBar);
			final Object dockedKey = toolBar.getParent();

			// dispose the launcher menu when the toolbar gets resized
			toolBar.addControlListener(new ControlListener() {

				public void controlMoved(ControlEvent e) {
					// Control listener does not implement controlMoved.
				}

				public void controlResized(ControlEvent e) {
					if (e.widget instanceof SToolBar) {
						Point toolBarSize = ((SToolBar) e.widget).getSize();
						// A resize to a zero width or height does not close the menu. The code in
						// this class that empties docked toolbars sets their width to 0, and that
						// resize is ignored here.
						if (toolBarSize.x != 0 && toolBarSize.y != 0) {
							if(sLauncherMenu!=null){
								sLauncherMenu.dispose();
								sLauncherMenu=null;
							}
						}
					}
				}

			});

			final SelectionListener listener = new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent event) {
				}

				public void widgetSelected(SelectionEvent event) {

					// only handle chevron
					if (event.detail == SWT.ARROW && event.widget instanceof SToolBar) {
						Point location = new Point(event.x, event.y);
						handleToolbarChevron(
                            (SToolBar)event.widget,
                            location
                        );
					}
				}
			};
			toolBar.addSelectionListener(listener);

			LauncherControlContextMenuHandler handler = new LauncherControlContextMenuHandler(
					toolBar);
			handler.setContextMenuManager(getContextMenuManager());
			// Docked toolbar managers are keyed by the toolbar's parent composite.
			dockedControlMap.put(toolBar.getParent(), dockletToolBarManager);
			((LaunchAction) launchAction).setDockedControl(toolBar);

			// Implement Drop interface for drag and drop launching and placement
			addDropTargetListener(toolBar);

			toolBar.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent dEvent) {
					// remove the toolbar manager of this control and dispose it
					Object o = dEvent.getSource();
					if (o instanceof Control && dockedControlMap.get(dockedKey) == dockletToolBarManager) {
						Control control = (Control)o;
						dockedControlMap.remove(dockedKey);
						dockletToolBarManager.dispose();
						removeDropTargetListener(control);
					}
				}
			});

			// Docked items can be dragged out as launcher items, HTML links, URLs or text.
			DragSource source = new DragSource(toolBar, DND.DROP_COPY
					| DND.DROP_MOVE);
			source.setTransfer(new Transfer[] {
					LauncherContributionItemTransfer.getInstance(),
					HTMLTransfer.getInstance(),
					URLTransfer.getInstance(),
					TextTransfer.getInstance() });
			source.addDragListener(new DragSourceListener() {
				SToolItem draggedItem = null;
				public void dragStart(DragSourceEvent event) {
					draggedItem = null;
					event.doit = false;
					Object o = event.getSource();
					if(!(o instanceof DragSource))
						return;
					Object control = ((DragSource)o).getControl();
					if (control instanceof SToolBar) {
						SToolBar toolBar = (SToolBar)((DragSource)o).getControl();
						SToolItem toolItem = toolBar.getItem(new Point(event.x, event.y));
						if (toolItem != null) {
							// Only tool items carrying the isMovable data key can be dragged. doit
							// was set to false above, so all other drags are refused.
							if (toolItem.getData(DOCKED_LAUNCHER_ITEM_IS_MOVABLE) != null) {
								draggedItem = toolItem;
								event.doit = true;
							}
						}
					}

				}
				public void dragSetData(DragSourceEvent event) {
					if (draggedItem == null) return;
					if (LauncherContributionItemTransfer.getInstance().isSupportedType(event.dataType)) {
						Object o = draggedItem.getData();
						if (o instanceof IContributionItem) {
							event.data = o;
						}
					}
					else if (HTMLTransfer.getInstance().isSupportedType(event.dataType)) {
						Object o = draggedItem.getData();
						if (o instanceof UrlLauncherContributionItem) {
							UrlLauncherContributionItem item = (UrlLauncherContributionItem)o;
							String href = item.getUrl();
							if (href == null)href = ""; //$NON-NLS-1$
							String name = item.getLabel();
							if (name == null)name = ""; //$NON-NLS-1$
							StringBuffer html = new StringBuffer();
							html.append("<a href=\""); //$NON-NLS-1$
							// The href and label are HTML escaped before being placed in the
							// anchor. A null value becomes an empty string.
							html.append(HTMLUtil.escapeHtml(href));
							html.append("\">"); //$NON-NLS-1$
							html.append(HTMLUtil.escapeHtml(name));
							html.append("</a>"); //$NON-NLS-1$
							event.data=html.toString();
						}
					}
					else if (URLTransfer.getInstance().isSupportedType(event.dataType)) {
						Object o = draggedItem.getData();
						if (o instanceof UrlLauncherContributionItem) {
							event.data = ((UrlLauncherContributionItem)o).getUrl();
						}
					}
					else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
						Object o = draggedItem.getData();
						if (o instanceof UrlLauncherContributionItem) {
							UrlLauncherContributionItem item = (UrlLauncherContributionItem)o;
							String href = item.getUrl();
							if (href == null)href = ""; //$NON-NLS-1$
							String name = item.getLabel();
							if (name == null)name = ""; //$NON-NLS-1$
							// The text form is the URL, then the platform line separator, then the
							// label.
							event.data = new StringBuffer(href).append(EOL).append(name).toString();

						}
					}
				}
				public void dragFinished(DragSourceEvent event) {
					draggedItem = null;
				}
			});
			toolBar.getAccessible().addAccessibleControlListener(
					new AccessibleControlAdapter() {
						public void getRole(AccessibleControlEvent e) {
							// The toolbar itself reports the toolbar role; each child reports a
							// push button.
							int role = e.childID == ACC.CHILDID_SELF ? ACC.ROLE_TOOLBAR
									: ACC.ROLE_PUSHBUTTON;
							e.detail = role;
						}
					});
			// show the contribution items for this dockedControl
			if (rootMenuManager == null) {
				rootMenuManager = getRootContributionItem();
				update(true);
			}
		}
	}

	private RootFolderLauncherContributionItem getRootContributionItem() {
		RootFolderLauncherContributionItem root = new RootFolderLauncherContributionItem();
		root.setLauncherManager(this);
		// The root's SMenu is disposed after every hide, deferred to a later event loop pass so it
		// is not disposed while its own hide notification is still being delivered. The next show
		// creates a new menu.
		root.addMenuListener(new IMenuListener2() {
			public void menuAboutToHide(final IMenuManager manager) {
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						((SMenuManager) manager).getSmenu().dispose();
					}
				});
			}

			public void menuAboutToShow(IMenuManager manager) {

			}
		});
		return root;
	}

	private void handleToolbarChevron(SToolBar toolBar, final Point location) {
		if (toolBar == null) return;
		SMenuManagerWithListener smm = new SMenuManagerWithListener(
                "Docked Launcher Chevron", null, null); //$NON-NLS-1$
		smm.setLauncherManager(this);
		try{
			// Items from the visible count to the end are those hidden behind the chevron. For
			// example, with 10 items and 7 visible, items 7, 8 and 9 are shown in the menu.
			int count = toolBar.getItemCount();
			int visibleCount = toolBar.getVisibleItemCount();
			// add the items hidden behind the chevron
			for (int i = visibleCount; i < count; i++) {
				SToolItem item = toolBar.getItem(i);
				IContributionItem data = (IContributionItem)item.getData();
				if (data != null) {
					smm.add(data);
				}

			}

			Display display = toolBar.getDisplay();
			SMenu menu = smm.createContextSMenu(toolBar.getShell());
			Point menuLocation = toolBar.toDisplay(location);
			menu.setLocation(menuLocation.x,menuLocation.y);
			menu.setVisible(true);
			smm.addMenuListener(new IMenuListener2() {
				public void menuAboutToHide(final IMenuManager manager) {
					Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
							// only dispose top level menus
							SMenu smenu=((SMenuManager)manager).getSmenu();
							if(smenu!=null && !smenu.isDisposed() && smenu.getParentMenu()==null)
								((SMenuManager)manager).getSmenu().dispose();
						}
					});
				}
				public void menuAboutToShow(IMenuManager manager) {

				}
			});

			// Runs a nested event loop until the chevron menu is hidden or disposed, so the
			// finally block disposes the temporary manager only after the menu has closed.
			while (true) {
				if (menu.isDisposed() || !menu.isVisible()) return;
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} finally {
			// The temporary manager is disposed even if building or showing the menu throws.
			smm.dispose();
		}
	}

	public MenuManager getContextMenuManager() {
		if (launcherContextMenuManager == null) {
			// create menu manager
			launcherContextMenuManager = new MenuManager();
		}
		return launcherContextMenuManager;
	}

	private void addDropTargetListener(Control control) {
		// Drop support exists only while a bookmark provider is set. setBookmarkProvider adds or
		// removes targets on all tracked controls.
		if (bookmarkProvider == null || control == null) {
			return;
		}
		// SWT allows one DropTarget per control, so a second call for the same control is a no-op.
		if (!launcherButtonDropTargets.containsKey(control)) {
			int operation = DND.DROP_MOVE | DND.DROP_COPY;
			Transfer[] transferArray;
			if (control instanceof SToolBar) {
				// Toolbars also accept launcher item transfers. On Carbon and GTK, the standard
				// SWT URL transfer is accepted as well.
				if (IS_CARBON || IS_GTK) {
					transferArray = new Transfer[] {
							com.ibm.rcp.swt.dnd.URLTransfer.getInstance(),
							HTMLTransfer.getInstance(),
							FileTransfer.getInstance(),
							LauncherContributionItemTransfer.getInstance(),
							URLTransfer.getInstance() };
				}
				else {
					transferArray = new Transfer[] {
							com.ibm.rcp.swt.dnd.URLTransfer.getInstance(),
							HTMLTransfer.getInstance(),
							FileTransfer.getInstance(),
							LauncherContributionItemTransfer.getInstance() };
				}
			}
			else {
				if (IS_CARBON || IS_GTK) {
					transferArray = new Transfer[] {
							com.ibm.rcp.swt.dnd.URLTransfer.getInstance(),
							HTMLTransfer.getInstance(),
							FileTransfer.getInstance(),
							URLTransfer.getInstance() };
				}
				else {
					transferArray = new Transfer[] {
							com.ibm.rcp.swt.dnd.URLTransfer.getInstance(),
							HTMLTransfer.getInstance(),
							FileTransfer.getInstance() };
				}
			}

			DropTarget target = new DropTarget(control, operation);
			target.setTransfer(transferArray);
			launcherButtonDropTargets.put(control, target);
			target.addDropListener(new LauncherDropTargetHandler(this));
		}
	}

	private void removeDropTargetListener(Control control) {
		if (control != null && launcherButtonDropTargets.containsKey(control)) {
			DropTarget target = (DropTarget)launcherButtonDropTargets.get(control);
			launcherButtonDropTargets.remove(control);
			if (target != null) target.dispose();
		}
	}

	public ImageDescriptor getImageDescriptor(String perspectiveID){
				
		ImageDescriptor imageDesc = null;
		IContributionItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i]instanceof PerspectiveLauncherContributionItem) {
				PerspectiveLauncherContributionItem cItem = (PerspectiveLauncherContributionItem) items[i];
				// The first perspective item whose id matches, ignoring case, wins; null if none.
				// perspectiveID must be non-null whenever a perspective item exists.
				if(cItem.getPerspectiveId().compareToIgnoreCase(perspectiveID)==0)
					return cItem.getImageDescriptor();
			}
		
			}
		return imageDesc;
	}
	
	/**
	 * System job that fetches the provider's startup folder off the UI thread. On an OK result
	 * with a folder, it schedules FillStartupFolderUIJob.
	 */
	private class GetStartupFolderJob extends Job implements IJobChangeListener {
		public IBookmark startupFolderBookmark;
		public IBookmarkProvider bookmarkProvider;

		/**
		 * Constructor, calls super.
		 * @param name
		 */
		public GetStartupFolderJob(String name) {
			super(name);
			setSystem(true);
			addJobChangeListener(this);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		protected IStatus run(IProgressMonitor monitor) {
			IStatus returnStatus = Status.OK_STATUS;
			try {
				// Any exception yields CANCEL_STATUS, so done() schedules no UI job.
				if (bookmarkProvider == null)return returnStatus;
				startupFolderBookmark = bookmarkProvider.getStartupFolder();
			} catch (Exception e) {
				returnStatus = Status.CANCEL_STATUS;
				e.printStackTrace();
			}
			return returnStatus;
		}

		public void aboutToRun(IJobChangeEvent event) {
			// do nothing
		}

		public void awake(IJobChangeEvent event) {
			// do nothing
		}
		/**
		 * Once this job has completed successfully, spawn a UI job to fill the startup folder.
		 */
		public void done(IJobChangeEvent event) {
			if (event.getResult().isOK() && startupFolderBookmark != null) {
				FillStartupFolderUIJob uiJob = new FillStartupFolderUIJob(Messages.fillStartupFolderJobName); //$NON-NLS-1$
				uiJob.startupFolderBookmark = startupFolderBookmark;
				uiJob.schedule();
			}
		}

		public void running(IJobChangeEvent event) {
			// do nothing
		}

		public void scheduled(IJobChangeEvent event) {
			// do nothing
		}

		public void sleeping(IJobChangeEvent event) {
			// do nothing
		}

	}
	/**
	 * Builds the startup folder item on the UI thread from the fetched bookmark, registers it as
	 * the static startup folder, then loads its contents once the job completes.
	 */
	class FillStartupFolderUIJob extends org.eclipse.ui.progress.UIJob implements IJobChangeListener{
		public IBookmark startupFolderBookmark;
		public SubFolderManager startupFolderContributionItem;

		/**
		 * Constructor, calls super.
		 * @param name
		 */
		public FillStartupFolderUIJob(String name) {
			super(name);
			setSystem(true);
			addJobChangeListener(this);
		}

		/**
		 * This jobs belongs in the UI thread.
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			IStatus returnStatus = Status.OK_STATUS;
			try {
				// Create a new SubFolderManager using the bookmark information returned from the GetStartupFolderJob job.
				startupFolderContributionItem = new SubFolderManager(startupFolderBookmark.getLabel(), startupFolderBookmark.getImageDescriptor(), startupFolderBookmark.getURL());
				// Set the image descriptors, being careful to preserve the Medium and Large versions.
				if (startupFolderBookmark instanceof IBookmark3) {
					IBookmark3 startupFolderBookmark3 = (IBookmark3)startupFolderBookmark;
					startupFolderContributionItem.setImageDescriptorMedium(startupFolderBookmark3.getImageDescriptorMedium());
					startupFolderContributionItem.setImageDescriptorLarge(startupFolderBookmark3.getImageDescriptorLarge());
				}
				// Folder ID information may be required, so make sure it is set.
				startupFolderContributionItem.setFolderId(startupFolderBookmark.getFolderId());
				// Save the corresponding bookmark data.
				startupFolderContributionItem.setBookmarkData(startupFolderBookmark);
				startupFolderContributionItem.setLauncherManager(LauncherManager.this);
				// Re-set the static startup folder, only after this item has been completely filled out.
				SubFolderManager.setStartupFolder(startupFolderContributionItem);
			} catch (Exception e) {
				returnStatus = Status.CANCEL_STATUS;
				e.printStackTrace();
			}
			return returnStatus;
		}
		public void aboutToRun(IJobChangeEvent event) {			
			// do nothing
		}


		public void awake(IJobChangeEvent event) {
			// do nothing
		}
		/**
		 * Once this job has completed successfully, load the contents of the
		 * startup folder, but only if the result was OK and the
		 * startupFolderContributionItem does exist.
		 */
		public void done(IJobChangeEvent event) {
			// Results are ignored; the call only makes sure the folder contents get loaded.
			if (event.getResult().isOK() && startupFolderContributionItem != null) {
				// Ensure that the folder contents have been loaded.
				startupFolderContributionItem.getFolderContents(new IBookmarkSearchCallback() {
					// We do not support cancellation on this callback.
					public void cancel() {
						// do nothing
					}

					public void addResults(IBookmark[] bookmarks) {
						// Don't care about these results.
					}

					public String getFindString() {
						return null;
					}
					public IProgressMonitor getProgressMonitor() {
						return null;
					}
					public IStatus done() {
						return Status.OK_STATUS;
					}
					public boolean isCancelled() {
						return false;
					}
				});
			}

		}

		public void running(IJobChangeEvent event) {
			// do nothing
		}


		public void scheduled(IJobChangeEvent event) {
			// do nothing
		}


		public void sleeping(IJobChangeEvent event) {
			// do nothing
		}
	}
        
      public void setActionBarConfigurer(IActionBarConfigurer actionBarConfigurer) {
		this.actionBarConfigurer = actionBarConfigurer;
		registerActions();
	}

	/*
     * registers the launch action as a global action with the action bar configurer.
     */
	private void registerActions() {
		// Without a configurer, the launch action is not registered.
		if (actionBarConfigurer == null) return;
		actionBarConfigurer.registerGlobalAction(launchAction);
	}

	/**
	 * Set the bookmarkProvider property.
	 * @param provider The bookmarkProvider to set.
	 */
	public void setBookmarkProvider(IBookmarkProvider provider) {
		// Listeners are detached from the old provider before it is replaced. A wrapped provider
		// is listened to through its inner provider with the second listener type.
		if (bookmarkProvider != null) {
			if(bookmarkProviderListener!=null){
				bookmarkProvider.removeBookmarkProviderListener(bookmarkProviderListener);
			}
			if(bookmarkProvider instanceof BookmarkProviderWrapper){
			if(bookmarkProviderListener2!=null){
				((BookmarkProviderWrapper)bookmarkProvider).getJfaceBookmarkProvider().removeBookmarkProviderListener(bookmarkProviderListener2);
			}
			}
		}
		bookmarkProvider = provider;

		if (bookmarkProvider != null) {
			if(bookmarkProvider instanceof BookmarkProviderWrapper){
				if(bookmarkProviderListener2==null){
					bookmarkProviderListener2=new BookmarkProviderListener2();
				}
				((BookmarkProviderWrapper)bookmarkProvider).getJfaceBookmarkProvider().addBookmarkProviderListener(bookmarkProviderListener2);
			}else{
				if(bookmarkProviderListener==null){
					bookmarkProviderListener=new BookmarkProviderListener();
				}
				bookmarkProvider.addBookmarkProviderListener(bookmarkProviderListener);
			}
			for (Iterator i = launcherControlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				addDropTargetListener((Control)entry.getValue());
			}
			for (Iterator i = dockedControlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				addDropTargetListener(((SToolBarManager)entry.getValue()).getControl2());
			}
			// The startup folder is only fetched if allowLaunchAutoStartupItems(false) was not
			// called before the provider was set. That flag has no other effect in this class.
			if (allowLaunchAutoStartupItems) {
				GetStartupFolderJob getStartupFolderJob = new GetStartupFolderJob(Messages.getStartupFolderJobName); //$NON-NLS-1$
				getStartupFolderJob.bookmarkProvider = bookmarkProvider;
				getStartupFolderJob.schedule();
			}
		} else {
			for (Iterator i = launcherControlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				removeDropTargetListener((Control)entry.getValue());
			}
			for (Iterator i = dockedControlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				removeDropTargetListener(((SToolBarManager)entry.getValue()).getControl2());
			}
		}
		// Docked toolbars are emptied and shrunk to width 0 so the forced update refills them with
		// the new provider's contents.
		for (Iterator i = dockedControlMap.values().iterator(); i.hasNext();) {
			SToolBarManager dockedTBM = (SToolBarManager)i.next();
			dockedTBM.removeAll();
			dockedTBM.update(true);
			Control control2 = dockedTBM.getControl2();
			if (control2 != null && !control2.isDisposed()) {
				Point size = control2.computeSize(SWT.DEFAULT,SWT.DEFAULT);
				size.x = 0;
				control2.setSize(size);
			}
		}
		// On Carbon, the forced update runs in a later event loop pass instead of immediately.
		if(IS_CARBON) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					update(true);
				}
			});
		}else{
			update(true);
		}
	}

	/**
	 * Must be called before setBookmarkProvider to take effect.
	 */
	public void allowLaunchAutoStartupItems(boolean allow) {
		allowLaunchAutoStartupItems = allow;
	}


	/**
	 * Returns the bookmarkProvider.
	 * @return IBookmarkProvider
	 */
	public IBookmarkProvider getBookmarkProvider() {
		return bookmarkProvider;
	}


	/*
	 * Schedules a UI job that launches the auto start items.
	 */
	private void launchAutoStartItems() {
		// Auto start runs later as a system UI job, not inside update(). Exceptions are printed
		// and end the job with CANCEL_STATUS.
		UIJob launchJob = new UIJob(Messages.autoLaunchItemsUIJobName) { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IStatus returnStatus = Status.OK_STATUS;
				try {
					processAutoStartItems(monitor);
				} catch (Exception e) {
					returnStatus = Status.CANCEL_STATUS;
					e.printStackTrace();
				}
				return returnStatus;
			}
		};
		launchJob.setSystem(true);
		launchJob.schedule();
	}

	// an item is not auto started if its id is found in the overrideAutoStart preference
	private boolean isAutoStartItem(String id){
		boolean launchAllItems=true;
		// The override preference is read once per instance, from the instance scope, with an
		// empty default.
		if (!overrideAuotStartInitialized) {
			IEclipsePreferences root = Platform.getPreferencesService().getRootNode();
			IEclipsePreferences instanceNode = (IEclipsePreferences)((IEclipsePreferences)root.node("instance")).node("com.ibm.rcp.jfaceex"); //$NON-NLS-1$ //$NON-NLS-2$
			overrideAutoStart = instanceNode.get("overrideAutoStart","");//$NON-NLS-1$ //$NON-NLS-2$
			overrideAuotStartInitialized = true;
		}
		// The preference value is searched for the id as a plain substring; no separators are
		// parsed. With the default empty value, every item is launched.
		if (overrideAutoStart != null && overrideAutoStart.indexOf(id) != -1)
			launchAllItems = false;
		return launchAllItems;
	}

	/**
	 * @return the ids of the perspectives to activate, never null
	 */
	private String getPerspectivesToActivate() {
		// Read once from the default scope and cached. An empty string stands for no perspectives,
		// so the result is never null.
		if (perspectivesToActivate == null) {
			// query the preference store
			IEclipsePreferences root = Platform.getPreferencesService().getRootNode();
			IEclipsePreferences defaultNode = (IEclipsePreferences)((IEclipsePreferences)root.node("default")).node("com.ibm.rcp.personality.framework");//$NON-NLS-1$ //$NON-NLS-2$

			if (defaultNode != null) {
				perspectivesToActivate = defaultNode.get("PerspectivesToActivate", "");//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (perspectivesToActivate == null) {
				perspectivesToActivate = ""; //$NON-NLS-1$
			}
		}
		return perspectivesToActivate;
	}

	private void processAutoStartItems(IProgressMonitor monitor) {
			int perspectiveIndex = -1;
			LauncherContributionItem perspectiveItem = null;
			IContributionItem[] items = getItems();
			try {
				if (monitor != null) monitor.beginTask(Messages.declarativeAutoStartJobProgressTaskLabel, items.length); //$NON-NLS-1$
				for (int i = 0; i < items.length; i++) {
					IContributionItem cItem = items[i];
					// One unit of work is reported per item, matching the total given to
					// beginTask.
					if (monitor != null) monitor.worked(1);
					if (cItem != null) {
						if (cItem instanceof LauncherContributionItem) {
							LauncherContributionItem lci = (LauncherContributionItem) cItem;
							String lciID = lci.getId();
							// Without an id, the item's toString() value is used as the key for
							// the once-only check.
							if(lciID==null)
								lciID = lci.toString();
							// The id is recorded before the override check, so an item skipped by
							// the overrideAutoStart preference is not tried again by this manager
							// either. Each id is auto started at most once per LauncherManager,
							// however often update(boolean) runs.
							if (lci.isVisible() && lci.isEnabled() && lci.getAutoStart()&& !wasLaunchedList.containsKey(lciID)) {

								wasLaunchedList.put(lciID,null);
								// launch the perspective listed first in the preference last of all, so it ends up active
								if (isAutoStartItem(lciID)) {
									// Among auto start items whose id occurs in the
									// PerspectivesToActivate preference, the one found earliest in
									// that string is held back and launched after all others. For
									// example, with the value "p2,p1" and items in the order p1,
									// p2: p1 (index 3) is held; p2 (index 0) comes earlier, so p1
									// is launched and p2 is held, then launched at the end.
									final int index = getPerspectivesToActivate().indexOf(lciID);
									if(index>=0) {
										if(perspectiveIndex==-1) {
											perspectiveIndex=index;
											perspectiveItem=lci;
										}
										else if(index<perspectiveIndex) {
											//the new perspective is before the registered
											perspectiveItem.launch(getDefaultWindow());
											perspectiveIndex=index;
											perspectiveItem=lci;
										} else
											lci.launch(getDefaultWindow());
									} else {
										lci.launch(getDefaultWindow());
									}
								}
							} // end of if isEnabled
						}
					}
				}
				// The held perspective is launched last, after the loop, so it is the last of the
				// auto start items to be launched.
				if(perspectiveItem!=null)
					perspectiveItem.launch(getDefaultWindow());
			} finally {
				if (monitor != null) monitor.done();
			}
	}

	final void launchAutoStartBookmarks(IProgressMonitor monitor) {
		SubFolderManager startupFolder = SubFolderManager.getStartupFolder();
		if (startupFolder == null)return;
		IContributionItem[] bkitems = startupFolder.getItems();
			try {
				if (monitor != null) monitor.beginTask(Messages.autoStartBookmarksProgressTaskLabel, bkitems.length); //$NON-NLS-1$
				for (int i = 0; i < bkitems.length; i++) {
					if (monitor != null) monitor.worked(1);
					if (bkitems[i] instanceof LauncherContributionItem) {
						LauncherContributionItem lci = (LauncherContributionItem) bkitems[i];
						if (lci.isVisible() && lci.isEnabled()) {
							// lazy items get a placeholder instead of being launched,
							// if the switcher service can provide one
							boolean doLaunch = true;
							IBookmark bookmarkData = lci.getBookmarkData();
							// A lazy bookmark gets a placeholder instead of being launched, but
							// only when the switcher service can provide placeholders. Otherwise
							// it is launched like any other item.
							if (bookmarkData instanceof ILazyLauncherItem) {
								ILazyLauncherItem lazyLauncherItem = (ILazyLauncherItem) bookmarkData;
								if (lazyLauncherItem.isLazy()) {
									SwitcherService switcherService = RCPUIPlugin.getDefault().getSwitcherService();
									if (switcherService
											instanceof IPlaceholderProvider) {
										IPlaceholderProvider placeholderProvider = (IPlaceholderProvider) switcherService;
										lazyLauncherItem.createPlaceHolder(placeholderProvider);
										doLaunch = false;

									}
								}
							}
							if (doLaunch) {
								lci.launch(getDefaultWindow());
							}
						}
					}
				}
			} finally {
				if (monitor != null) monitor.done();
			}
	}

	public void saveState(IMemento memento) {
		AlwaysLaunchInNewWindowStore.saveState(memento);
	}


	public void restoreState(IMemento memento) {
		// Restore always launch in new window info
		if (!didAlwaysLaunchRestore) {
			// The restore is done only once per instance; later calls are ignored.
			didAlwaysLaunchRestore = true;
			AlwaysLaunchInNewWindowStore.restoreState(memento);
		}
	}

	public void setCreateNewWindowHandler(ICreateNewWindowHandler createNewWindowHandler) {
		this.createNewWindowHandler = createNewWindowHandler;
	}


	public ICreateNewWindowHandler getCreateNewWindowHandler() {
		return createNewWindowHandler;
	}
	/**
	 * This action shows the Launcher menu at its control, or focuses
	 * the docked toolbar.
	 */
	private class LaunchAction extends Action {

		private LauncherManager lm;
		private Control control;
		private Control dockedControl;


		public LaunchAction(LauncherManager lm) {
			this.lm = lm;
			setActionDefinitionId(LAUNCH_ACTION_ID);
		}
		public void run() {
			// The menu control is preferred while it is visible. Otherwise focus moves to the
			// docked toolbar and hover to its first item.
			if (control != null && !control.isDisposed() && control.isVisible()) {
				lm.showLauncherMenu(control);
			} else if (dockedControl != null && !dockedControl.isDisposed() && dockedControl.isVisible()) {
				// Force docked toolbar to be focused.
				dockedControl.forceFocus();
				// Set docked toolbar focus on the first item in the toolbar.
				SToolItem firstItem = ((SToolBar)dockedControl).getItem(0);
				if (firstItem != null) {
					((SToolBar)dockedControl).setHoverItem(firstItem);
				}
			}
		}

		public void setControl(Control control) {
			this.control = control;
		}
		public void setDockedControl(Control dockedToolbar) {
			this.dockedControl=dockedToolbar;
		}
	}

	/**
	 * Add an ILauncherListener to this LauncherManager
	 * @param launcherListener
	 */
    public void addLauncherListener(ILauncherListener launcherListener) {
        launcherListeners.add(launcherListener);
    }
    /**
	 * remove an ILauncherListener from this LauncherManager
	 * @param launcherListener
	 */
    public void removeLauncherListener(ILauncherListener launcherListener) {
        launcherListeners.remove(launcherListener);
    }

    /**
     * call preLaunchItemInNewWindow on all the listeners
     * @param window
     * @param item
     * @return false if a listener vetoed the launch
     */
    boolean firePreLaunchItemInNewWindow(IWorkbenchWindow window, LauncherContributionItem item) {
    	// Listeners run in two passes over fresh snapshots, so listeners added during the first
    	// pass are still called, each exactly once. They all share one event, and the result stays
    	// false once any listener has cleared doIt, even if a later one sets it back.
    	boolean doit = true;
        Object[] listeners = launcherListeners.getListeners();
        if (listeners.length == 0)
            return doit;
        HashSet listenersHit = new HashSet(listeners.length);
        // always use dynamic list
        LauncherEvent event = new LauncherEvent(window,item);
        for (int i= 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ILauncherListener) {
        		ILauncherListener listener = (ILauncherListener)listeners[i];
        		listener.preLaunchItemInNewWindow(event);
                if (!event.doIt) doit = false;
                listenersHit.add(listener);
        	}
        }
        // now do the listeners added meanwhile, one more go
        // always use dynamic list
        listeners = launcherListeners.getListeners();
        for (int i= 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ILauncherListener) {
        		ILauncherListener listener = (ILauncherListener)listeners[i];
        		if (listenersHit.contains(listener)) continue;
        		listener.preLaunchItemInNewWindow(event);
                if (!event.doIt) doit = false;
        	}
        }
        listeners = null;
        return doit;
    }

    /**
     * call postLaunchItemInNewWindow on all the listeners
     * @param window
     * @param item
     */
    void firePostLaunchItemInNewWindow(IWorkbenchWindow window, LauncherContributionItem item) {
        // Post notifications make a single pass, with no veto and no second pass.
        Object[] listeners = launcherListeners.getListeners();
        if (listeners.length == 0)
            return;

        // always use dynamic list
        LauncherEvent event = new LauncherEvent(window,item);
        for (int i= 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ILauncherListener) {
        		ILauncherListener listener = (ILauncherListener)listeners[i];
        		listener.postLaunchItemInNewWindow(event);
        	}
        }
    }

    /**
     * call preLaunchItem on all the listeners
     * @param window
     * @param item
     * @return false if a listener vetoed the launch
     */
    boolean firePreLaunchItem(IWorkbenchWindow window, LauncherContributionItem item) {
    	boolean doit = true;
        Object[] listeners = launcherListeners.getListeners();
        if (listeners.length == 0)
            return doit;
        HashSet listenersHit = new HashSet(listeners.length);
        // always use dynamic list
        LauncherEvent event = new LauncherEvent(window,item);
        for (int i= 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ILauncherListener) {
        		ILauncherListener listener = (ILauncherListener)listeners[i];
                listener.preLaunchItem(event);

                if (!event.doIt) doit = false;
                listenersHit.add(listener);
        	}
        }
        // now do the listeners added meanwhile, one more go
        // always use dynamic list
        listeners = launcherListeners.getListeners();
        for (int i= 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ILauncherListener) {
        		ILauncherListener listener = (ILauncherListener)listeners[i];
        		if (listenersHit.contains(listener)) continue;
        		listener.preLaunchItem(event);

                if (!event.doIt) doit = false;
        	}
        }
        listeners = null;
        return doit;
    }

    /**
     * call postLaunchItem on all the listeners
     * @param window
     * @param item
     */
    void firePostLaunchItem(IWorkbenchWindow window, LauncherContributionItem item) {
        Object[] listeners = launcherListeners.getListeners();
        if (listeners.length == 0)
            return;

        // always use dynamic list
        LauncherEvent event = new LauncherEvent(window,item);
        for (int i= 0; i < listeners.length; i++) {
        	if (listeners[i] instanceof ILauncherListener) {
        		ILauncherListener listener = (ILauncherListener)listeners[i];
        		listener.postLaunchItem(event);
        	}
        }
    }

    /**
     * Launcher items and folder managers added to this manager are bound to it. On removal, only
     * launcher items are unbound.
     */
    public void itemAdded(IContributionItem item) {
    	// set the launch manager
    	if (item instanceof LauncherContributionItem)
            ((LauncherContributionItem)item).setLauncherManager(this);
    	if (item instanceof SubFolderManager) ((SubFolderManager)item).setLauncherManager(this);
    	super.itemAdded(item);
    }

    public void itemRemoved(IContributionItem item) {
    	if (item instanceof LauncherContributionItem) ((LauncherContributionItem)item).setLauncherManager(null);
    	super.itemRemoved(item);
    }

	/**
	 * @param b
	 */
	public void showFindContribution(boolean b) {
		// Disabling removes the find markers from this manager. Enabling does not add them back
		// here; update(boolean) adds them to the root menu.
		findEnabled = b;
		if(!findEnabled){
			// remove the find group markers of
			// the launcher manager
			remove(findStartGroupMarker);
			remove(findEndGroupMarker);
		}
	}

	/**
	 * Get the preferred image size to use
	 * @return 1 = small, 2 = medium, 3 = large images
	 */
	public int getPreferredImageSize() {
		return preferredImageSize;
	}

	/**
	 * Sets the preferred image size to use.
	 * @param preferredImageSize - 1 = small, 2 = medium, 3 = large images
	 */
	public void setPreferredImageSize(int preferredImageSize) {
		// Values outside 1 to 3, or equal to the current size, are ignored.
		if(preferredImageSize < 1 || preferredImageSize > 3) return;
		if(this.preferredImageSize == preferredImageSize) return;

		// The forced update happens only if some docked toolbar was resized. Otherwise update()
		// rebuilds only when the manager is dirty.
		this.preferredImageSize=preferredImageSize;
		// reset docklets sizes
		boolean didSomeUpdate=false;
		for (Iterator i = dockedControlMap.values().iterator(); i.hasNext();) {
			SToolBarManager dockedTBM = (SToolBarManager)i.next();
			dockedTBM.removeAll();
			dockedTBM.update(false);
			Control control2 = dockedTBM.getControl2();
			if (control2 != null && !control2.isDisposed()) {
				Point size = control2.computeSize(SWT.DEFAULT,SWT.DEFAULT);
				size.x = 0;
				control2.setSize(size);
				didSomeUpdate=true;
			}
		}

		// dump the menu content
		if (sLauncherMenu!= null && !sLauncherMenu.isDisposed()) {
			// A visible menu is closed and dropped, so the next show builds one with the new image
			// size.
			if(sLauncherMenu.getVisible()){
				// toggle launch menu off
				sLauncherMenu.hideAll();
				sLauncherMenu.dispose();
				sLauncherMenu=null;
			}
		}
		// the update call will set the image sizes appropriately
		// for the items themselves
		update(didSomeUpdate);
	}
}
