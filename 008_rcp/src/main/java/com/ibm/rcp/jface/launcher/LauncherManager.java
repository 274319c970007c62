/*
 * Builds and shows a launcher pop-up menu and keeps docked launcher toolbars in step with it. The
 * manager's own items (launcher contributions, group markers and separators) are the source;
 * update() rebuilds them into a root folder menu manager, using each contribution's slash path to
 * pick a submenu or group anchor. That root menu is shown as an SMenu from a registered launch
 * button, and its items are copied into every docked toolbar. An optional bookmark provider
 * supplies folder contents asynchronously; its change events refresh matching folders on the UI
 * thread, and its startup folder drives auto-launching through a chain of jobs. Launch buttons,
 * docked toolbars, drop targets and the open menu are held in static fields, so every instance
 * shares them. Listeners are notified before and after each launch and may veto it.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.JfaceexPlugin;
import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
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
 * The manager for launcher UI items.
 * This class manages the menu which is displayed when the user clicks a launcher button.
 * It is also necessary to call setControl() to register listeners necessary
 * to support the launcher button.
 * 
 * @see LauncherContributionItem
 */
public class LauncherManager extends ContributionManager 
{
    /**
     * Markers that bracket the find text field. The constructor adds them to this manager,
     * update() adds them to the root menu when find is enabled, and showFindContribution(false)
     * removes them from this manager.
     */
    public static final String GROUP_MARKER_FIND_START = "com.ibm.rcp.jfaceex.findGroup - start";
    /**
     * Closing marker of the find group; the pair gives appendToGroup in update() a bounded place
     * to insert the find item.
     */
    public static final String GROUP_MARKER_FIND_END = "com.ibm.rcp.jfaceex.findGroup - end";
    /**
     * Identifier of the category that getCommand() defines once and passes to every command it
     * defines in setCommandHandler().
     */
    public static final String COMMAND_MANAGER_CATEGORY = "com.ibm.rcp.jfaceex.launcher";

    /**
     * Start separator group for bookmark items.
     */
    public static final String GROUP_MARKER_BOOKMARKS_START = "com.ibm.rcp.jfaceex.bookmarksGroup - start";
    /**
     * End separator group for bookmark items.
     */
    public static final String GROUP_MARKER_BOOKMARKS_END = "com.ibm.rcp.jfaceex.bookmarksGroup - end";
    
    /**
     * Separator group that places contributed items in a separate section of
     * the launcher menu.
     */
    public static final String GROUP_MARKER_CONTRIBUTIONS = "com.ibm.rcp.jfaceex.contributions";
    /**
     * Closing separator of the contributed-items section. On the first pass,
     * updateContributedItems() collects everything from the opening separator through this one,
     * inclusive, and places it in a second pass.
     */
    public static final String GROUP_MARKER_CONTRIBUTIONS_END = "com.ibm.rcp.jfaceex.contributions - end";
    
    /**
     * A key whose value identifies the current bookmark item being
     * launched by the launcher's menu.
     */
    public static final String CURRENT_BOOKMARK_ITEM = "com.ibm.rcp.jfaceex.LauncherManager.currentBookmarkItem";

    /**
     * A key whose value identifies the current launcher item being
     * launched by the launcher's menu.
     */
    public static final String CURRENT_LAUNCHER_ITEM = "com.ibm.rcp.jfaceex.LauncherManager.currentLauncherItem";

    /**
    * ID of LaunchAction
    */
    public static final String LAUNCH_ACTION_ID = "com.ibm.rcp.jface.launcher.launchaction"; //$NON-NLS-1$
    
    /**
     * Element and attribute names for launcher state kept in an IMemento; saveState() and
     * restoreState() hand the memento to AlwaysLaunchInNewWindowStore.
     */
    static final String MEMENTO_ELEMENT_NAME = "LauncherManager";
    /**
     * Element name for one launcher item entry inside the memento.
     */
    static final String MEMENTO_LAUNCHER_ITEM_ELEMENT_NAME = "LauncherItem";
    /**
     * Attribute that holds a launcher item's id in the memento.
     */
    static final String MEMENTO_ID_ATTR_NAME = "id";
    /**
     * Attribute that holds the always-launch-in-new-window flag in the memento.
     */
    static final String MEMENTO_ALWAYS_LAUNCH_IN_NEW_WINDOW_ATTR_NAME = "AlwaysLaunchInNewWindow";

    /**
     * The data key set on docked tool items that may be dragged
     * within the launcher bar.
     */
    static final String DOCKED_LAUNCHER_ITEM_IS_MOVABLE = "isMovable";
    
    // Group names that frame the "additions" section of a menu.
    private static final String GROUP_ADDITIONS = "additions"; //$NON-NLS-1$
    /**
     * Closing marker of the additions group. Contributions placed in a submenu without an explicit
     * anchor go directly before it, and every folder submenu built in updateContributedItems()
     * gets its own copy of the additions pair.
     */
    private static final String GROUP_ADDITIONS_END = "additions - end"; //$NON-NLS-1$
    
    /**
     * Stored under the "class" data key of each button made by createControl(), presumably for
     * styling lookups elsewhere.
     */
    private static final String LAUNCH_BUTTON_CSS_CLASS = "LaunchButton"; //$NON-NLS-1$
    
    // Category for registered launcher commands.
    private CommandManager commandManager = null;
    /**
     * Created lazily in getCommand() together with commandManager, so both stay null until the
     * first command lookup.
     */
    private Category commandCategory = null;

    /**
     * Maps each shell to the launch button registered for it. setControl() only inserts when the
     * shell is absent, so the first button registered for a shell stays its entry until that
     * button is disposed. The map is static and shared by every instance.
     */
    private static HashMap launcherControlMap = new HashMap();

    // Drop targets registered for launcher controls, keyed by control.
    private static HashMap launcherButtonDropTargets = new HashMap();
    
    /**
     * The pop-up currently built from the root menu, or null. It is shared by every instance.
     * showLauncherMenu() toggles it, a nonzero resize of a docked toolbar disposes it, and the
     * find field's modify listener returns early while it is null or disposed.
     */
    private static SMenu sLauncherMenu = null;
    /**
     * Maps a docked toolbar's parent composite to the SToolBarManager that mirrors the root menu
     * into that toolbar. fillDockedLaunchers() refills each manager in it.
     */
    private static HashMap dockedControlMap = new HashMap();
    // folder managers that already carry the docked menu listener
    private HashSet dockedMenuListenerFolders = new HashSet();
    /**
     * Created on first request and handed to every LauncherControlContextMenuHandler, so buttons
     * and docked toolbars share one context menu.
     */
    private MenuManager launcherContextMenuManager;
    private ICreateNewWindowHandler createNewWindowHandler;
    /**
     * Set by the first restoreState() call; later calls leave the stored
     * always-launch-in-new-window settings untouched.
     */
    private boolean didAlwaysLaunchRestore = false;
    
    /**
     * Additions markers created once in the constructor. update() re-adds these same instances to
     * the root menu, and updateContributedItems() recognises them by identity to switch its
     * insertion point.
     */
    private GroupMarker additionsStartGroupMarker;
    private GroupMarker additionsEndGroupMarker;
    /**
     * Separators that frame the contributed-items section. updateContributedItems() compares
     * contributions against these exact instances to start and stop gathering.
     */
    private Separator caiContributionsStartSeparator;
    private Separator caiContributionEndSeparator;
    /**
     * The global launch action; setActionBarConfigurer() registers it, and setControl() and
     * setDockedControl() give it its targets.
     */
    private IAction launchAction;
    private IActionBarConfigurer actionBarConfigurer;
    
    /**
     * Guards a single read of the overrideAutoStart preference in isAutoStartItem(); the value is
     * cached for the life of the instance.
     */
    private boolean overrideAuotStartInitialized = false;
    private String overrideAutoStart = null;
    private boolean allowLaunchAutoStartupItems = true;
    /**
     * Lazily read and cached by getPerspectivesToActivate(); it becomes "" rather than staying
     * null, so the preference is read only once.
     */
    private String perspectivesToActivate = null;
    
    private IBookmarkProvider bookmarkProvider;
    private BookmarkProviderListener bookmarkProviderListener;
    /**
     * The menu manager that update() rebuilds. It stays null until showLauncherMenu() or
     * setDockedControl() creates it, and until then update() only schedules auto-start work.
     */
    private RootFolderLauncherContributionItem rootMenuManager;
    
    /**
     * Runs on the UI thread for one bookmark event. It sorts the event's folder ids so that
     * updateBookmarkFolders() can use binary search; for example, {7, 3} becomes {3, 7} before the
     * tree walk.
     */
    private class UpdateBookmarks implements Runnable
    {
        private BookmarkEvent bookmarkEvent;
        
        public UpdateBookmarks(BookmarkEvent bookmarkEvent)
        {
            this.bookmarkEvent = bookmarkEvent;
        }
        
        public void run()
        {
            int ids[] = bookmarkEvent.getFolderIds();
            
            // An event without folder ids, or a menu that has never been built, needs no refresh.
            if (ids == null || ids.length == 0) 
                return;
            
            if (rootMenuManager == null) 
                return;
            
            Arrays.sort(ids);
            updateBookmarkFolders(rootMenuManager, ids);

        }
    };
    
    /**
     * Forwards provider change events to the display with asyncExec, so the menu refresh runs on
     * the UI thread whatever thread reports the change.
     */
    private class BookmarkProviderListener implements IBookmarkProviderListener
    {

        public void bookmarksUpdated(BookmarkEvent bme)
        {
            Display.getDefault().asyncExec(new UpdateBookmarks(bme));
        }
    };
    
    /**
     * Used as a set of ids already handled by processAutoStartItems(); values are always null. An
     * id stays recorded, so later update() calls do not start the same item again.
     */
    private HashMap wasLaunchedList = new HashMap();
    private static final String CLAZZ_NAME = LauncherManager.class.getName(); 
    /**
     * Package name used as the logger name, so this class logs under its package's logger.
     */
    private static final String PKG = LauncherManager.class.getPackage().getName();	
    private static Logger logger = Logger.getLogger(PKG);
    /**
     * Fallback manager built by getInstance() when no factory is set. It is dropped once a
     * factory-made instance takes over.
     */
    private static LauncherManager instance = null;
    private GroupMarker findStartGroupMarker;
    private GroupMarker findEndGroupMarker;
    private FindSControlContribution findItem;
    /**
     * Snapshot of the root menu's items, taken at the first keystroke of a search so that
     * filtering always starts from the full menu. addFindContribution() clears it at each rebuild.
     */
    private IContributionItem[] allMenuItems;
    private IWorkbenchWindow  window;
    /**
     * Listeners notified around launches by the fire methods. getInstance() copies them across
     * when it switches to a factory-made instance.
     */
    private ListenerList launcherListeners = new ListenerList();
    /**
     * Set by showFindContribution(); update() and showLauncherMenu() read it to add, reset and
     * focus the find field.
     */
    private boolean findEnabled;

    /**
     * The factory used by <code>getInstance()</code> to create the default
     * launcher manager.
     */
    public static ILauncherManagerFactory launcherManagerFactory = null;

    /**
     * The factory-made manager that getInstance() returns once launcherManagerFactory is set; it
     * is created on the first such call and then reused.
     */
    private static LauncherManager defaultInstance;
    
    /**
     * Gets the reference to the launcher manager.
     * @return The <code>LauncherManager</code> instance if launcherManagerFactory 
     * is null. It returns the the value provided by the driver.
     * @deprecated
     *
     */
    public static LauncherManager getInstance()
    {

        // Logs the deprecation warning on every call, not only the first.
        logger.logp(
            Level.WARNING,
            CLAZZ_NAME,
            "<constructor>",
            MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"),CLAZZ_NAME) 	//$NON-NLS-1$
        );
        // With a factory, one instance is created and kept, and listeners added to an earlier
        // fallback instance move to it. Without a factory, one fallback manager is created and
        // kept in instance.
        if (launcherManagerFactory != null){
            if (defaultInstance == null ){
                defaultInstance = launcherManagerFactory.createLauncherManager();
                
                //Carry over the ILauncherListeners that were added to the old instance
                if (instance != null){
                    // Copies every listener of the fallback instance into the new one, so
                    // listeners registered before the factory was set still receive launch events.
                    for (int i = 0; i < instance.launcherListeners.size(); i++){
                        defaultInstance.addLauncherListener( (ILauncherListener) instance.launcherListeners.getListeners()[i]);
                    }
                    
                    //clean up the instance
                    instance = null;
                }
            }
            return defaultInstance;
        }
        if (instance == null) {
            // Uses the private constructor, which builds the group layout and launch action. The
            // window argument is not stored; getWindow() resolves a window lazily instead.
            instance = new LauncherManager(null);  
        }
        
        return instance;
    }
    
    /**
     * Construct the launcher manager object.
     * @deprecated Use the factory static field to return this driver.
     * 
     */
    public LauncherManager(){
        // Unlike the private constructor, this one adds no group markers or separators and creates
        // no launch action, so launchAction stays null for instances built this way.
        logger.logp(
            Level.WARNING,
            CLAZZ_NAME,
            "<constructor>",
            MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"),CLAZZ_NAME) 	//$NON-NLS-1$
        );
    }
    /**
     * Constructs a LauncherManager for the specified window.
     * @param window
     * 
     */
    private LauncherManager(IWorkbenchWindow window) {
        // The order of these add calls fixes the order of the groups in getItems(): find,
        // bookmarks, additions, then contributions. updateContributedItems() depends on the
        // additions start marker appearing in that sequence to switch its insertion point.
        super();
        // the group holding the find contribution
        findStartGroupMarker = new GroupMarker(GROUP_MARKER_FIND_START);
        add(findStartGroupMarker);
        findEndGroupMarker = new GroupMarker(GROUP_MARKER_FIND_END);
        add(findEndGroupMarker);
        
        // start of separator to assign position of "bookmark" type contributions
        add(new Separator(GROUP_MARKER_BOOKMARKS_START));
        
        // end separator to assign position of "bookmark" type contributions
        add(new Separator(GROUP_MARKER_BOOKMARKS_END));
        
        // the "additions" group
        additionsStartGroupMarker = new GroupMarker(GROUP_ADDITIONS);
        additionsEndGroupMarker = new GroupMarker(GROUP_ADDITIONS_END);
        add(additionsStartGroupMarker);
        add(additionsEndGroupMarker);
        
        // separators that frame the contributed items section
        caiContributionsStartSeparator = new Separator(
                                                GROUP_MARKER_CONTRIBUTIONS);
        caiContributionEndSeparator = new Separator(
                GROUP_MARKER_CONTRIBUTIONS_END);
        
        add(caiContributionsStartSeparator);
        add(caiContributionEndSeparator);
        
        // Bound to this manager so that running the action can open this manager's menu; it stays
        // without a target until setControl() or setDockedControl() is called.
        launchAction = new LaunchAction(this);
        launchAction.setId(LAUNCH_ACTION_ID);
        
        }
    /**
     * return the default window
     * @return
     */
    private IWorkbenchWindow getDefaultWindow()
    {
        // Chooses a window in a fixed order: the switcher service's default window, then the
        // workbench's active window, then the first open window. The result is null only if none
        // of these exists.
        SwitcherService switcherService = 
            JfaceexPlugin.getDefault().getSwitcherService();
        IWorkbenchWindow window = null;
        if (switcherService != null) {
            window = switcherService.getDefaultWindow();
        }
        if (window == null) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            window = workbench.getActiveWorkbenchWindow();
            if (window == null) {
                IWorkbenchWindow[] windows = 
                    workbench.getWorkbenchWindows();
                if (windows.length > 0) {
                    window = windows[0];
                }
            }
        }
        return window;
    }
    /**
     * 
     * @param item
     * @param anchor
     */
    private SMenuManager getSMenuManager(LauncherContributionItem item, StringBuffer anchor) 
    {
        // Walks the item's slash-separated path from the root menu. Each token is looked up by id
        // in the current manager: a submenu becomes the new current manager, and a group marker or
        // separator as the last token is written into anchor. For example, "tools/additions"
        // resolves to the "tools" submenu with anchor "additions". An unknown token, a group
        // before the last token, or any other item type returns null. A null path returns the root
        // with an empty anchor.
        logger.entering(CLAZZ_NAME, "getSMenuManager");
        SMenuManager manager = null;
        String path = item.getPath();
        //Start at the root menu so top level items are added there
        manager = rootMenuManager;
        if (path != null) {
            //Get the manager to which contribution item added
            StringTokenizer tokenizer = new StringTokenizer(path,"/", false);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Only items already in the rebuilt root can be found. A contribution whose path
                // names a folder must therefore come after that folder in getItems(), or the
                // lookup fails.
                IContributionItem currentItem = manager.find(token);
                if (currentItem == null){
                    manager = null;
                    logger.warning(MessageFormat.format(
                        Messages.getString("com.ibm.rcp.jfaceex.launcher.DoesNotExist"), //$NON-NLS-1$ 
                        new Object[] {path,token}));
                    break;
                } else if (currentItem instanceof SMenuManager ) {
                    manager = (SMenuManager) currentItem;
                } else if (currentItem instanceof GroupMarker || currentItem instanceof Separator){
                    if (tokenizer.hasMoreTokens()) {
                        manager = null;
                        logger.warning(MessageFormat.format(
                            Messages.getString("com.ibm.rcp.jfaceex.launcher.GroupOrSeparatorBeforePath"), //$NON-NLS-1$ 
                            path));
                        break;
                    }
                    AbstractGroupMarker groupOrSeperator = (AbstractGroupMarker) currentItem;
                    // anchor is an output parameter; its whole content is replaced so the caller
                    // reads exactly the group name.
                    anchor.replace(0, anchor.length(), groupOrSeperator.getGroupName());
                    break;
                } else {
                    manager = null;
                    // "Cannot handle object type: {0}"
                    logger.warning(MessageFormat.format(
                        Messages.getString("com.ibm.rcp.jfaceex.launcher.CannotHandleObjectType"), //$NON-NLS-1$
                        new Object[] {currentItem.getClass().getName()}));
                    break;
                }
            }
        } 
        logger.exiting(CLAZZ_NAME, "getSMenuManager");
        return manager;
    }
    
    /**
     * Refreshes the folders whose ids are listed, searching the folder tree
     * recursively.
     *
     */
    private void updateBookmarkFolders(SubFolderManager folder, int[] ids)
    {
        // Depth-first search for folders whose id is in the sorted ids array. A matching folder is
        // forced dirty and redrawn, and its subfolders are not searched further. A match on the
        // root also refreshes the docked toolbars, because they mirror the root's items.
        if (folder == null) return;
        
        //If the folder is one of the updated folders
        if (Arrays.binarySearch(ids, folder.getFolderId()) >= 0)
        {
            folder.markDirtyForce();
            
            folder.updateUI();
            
            if (folder == rootMenuManager)
                fillDockedLaunchers();
            return;
        }   
        
        // Only SubFolderManager children are searched; other item types cannot hold bookmark
        // folders.
        IContributionItem[] items = folder.getItems();
      
        for (int i = 0; i < items.length; i++)
        {
              if (items[i] instanceof SubFolderManager)
            {
                
                updateBookmarkFolders((SubFolderManager)items[i], ids);
            }
        }    
    }
    
    /**
     * Fills in the docked launchers into the docked area.
     * 
     */
    private void fillDockedLaunchers() 
    {
        // Copies the root menu's items into every docked toolbar. Without a bookmark provider, the
        // root's contents are fetched and copied right away. With a provider, the copy waits for
        // the content job to finish successfully and then runs on the display thread.
        if (dockedControlMap.isEmpty()) return;
        
        if (bookmarkProvider == null) 
        {
            rootMenuManager.getFolderContents(null);
            final IContributionItem[] items = rootMenuManager.getItems();
            Collection values = dockedControlMap.values();
            Iterator iter = values.iterator();
            while (iter.hasNext()) 
            {
                 SToolBarManager manager = (SToolBarManager)iter.next();
                // Each toolbar is cleared and refilled with the same item objects as the root
                // menu, so a toolbar always mirrors the root's current order.
                manager.removeAll();
                Control dockedControl = manager.getControl2();
                for (int i = 0; i < items.length; i++) 
                {
                    manager.add(items[i]);
                    // Items are still added to a hidden or disposed toolbar; only the menu
                    // listener setup is skipped for it.
                    if (dockedControl == null ||
                        dockedControl.isDisposed() || !dockedControl.isVisible()) 
                    {
                        continue;
                    }
                    // HashSet.add returns false for a folder already seen, so each folder gets
                    // this hide listener only once through this path.
                    if (items[i] instanceof SubFolderManager && dockedMenuListenerFolders.add(items[i])) 
                    {
                        final SubFolderManager sfm = 
                            (SubFolderManager)items[i];
                        sfm.addMenuListener(new IMenuListener2() 
                        {
                            public void menuAboutToHide(final IMenuManager manager) 
                            {
                                // Deferred so it runs after the menu has finished hiding. Marking
                                // the folder dirty makes its contents be fetched again next time,
                                // and disposing its SMenu lets a fresh one be built when the
                                // folder is opened again.
                                Display.getCurrent().asyncExec(new Runnable() 
                                {
                                    public void run() 
                                    {
                                        //Mark sfm dirty to recompute the contents
                                        //as this is now being hidden
                                        sfm.markDirtyForce();
                                         // dispose the smenu if it is not disposed yet
                                        SMenu sm = ((SMenuManager)manager).getSmenu(); 
                                        if (sm != null && !sm.isDisposed()) 
                                        {
                                            ((SMenuManager)manager).getSmenu().dispose();
                                        }
                                    }
                                });
                            }
                            public void menuAboutToShow(IMenuManager manager) 
                            {
                                 return;
                            }
                        });
                    } 
                } 
                manager.update(true);
            } 
            return;
        } // bookmarkProvider == null
        // With a provider, folder contents arrive from a job; only the job's completion callback
        // fills the toolbars.
        rootMenuManager.getFolderContents(
        new IJobChangeListener() 
        {
            public void aboutToRun(IJobChangeEvent event) 
            {
                return;
            }
            public void awake(IJobChangeEvent event) 
            {
                return;
            }
            public void done(IJobChangeEvent event) 
            {
                // Toolbars are filled only when the content job finishes OK; on any other result
                // they keep their previous items.
                if (event.getResult().isOK()) 
                {
                    // Posted to the default display because toolbar changes must run on the UI
                    // thread, whichever thread reports job completion.
                    Display.getDefault().asyncExec(new Runnable() 
                    {
                        public void run() 
                        {
                            IContributionItem[] items = rootMenuManager.getItems();
                            Collection values = dockedControlMap.values();
                            Iterator iter = values.iterator();
                            
                            while (iter.hasNext()) 
                            {
                                 SToolBarManager manager = (SToolBarManager)iter.next();
                                manager.removeAll();
                                Control dockedControl = manager.getControl2();
                                for (int i = 0; i < items.length; i++) 
                                {
                                    manager.add(items[i]);
                                    if (dockedControl == null ||
                                        dockedControl.isDisposed() ||
                                        !dockedControl.isVisible())
                                    {
                                        continue;
                                    }
                                    if (items[i] instanceof SubFolderManager) 
                                    {
                                         // Gives each folder in a visible toolbar a hide listener
                                         // that marks the folder dirty and disposes its SMenu, as
                                         // in the provider-less path.
                                         final SubFolderManager subFolder = (SubFolderManager)items[i];
                                        subFolder.addMenuListener(
                                            new IMenuListener2()
                                             {
                                                public void menuAboutToHide(final IMenuManager manager) {
                                                    Display.getCurrent().asyncExec(new Runnable() {
                                                        public void run() {
                                                            //Mark sfm dirty to recompute the contents
                                                            //as this is now being hidden
                                                            subFolder.markDirtyForce();
                                                            SMenu sm = ((SMenuManager) manager).getSmenu(); 
                                                            // dispose the smenu if it is not disposed yet
                                                            if (sm != null && !sm.isDisposed()) {
                                                                ((SMenuManager) manager).getSmenu().dispose();
                                                            }
                                                        }
                                                    });
                                                }
                                                public void menuAboutToShow(IMenuManager manager) {
                                                    return;
                                                }
                                            });
                                        } 
                                } 
                                manager.update(true);
                            }    
                        }
                       });
                } 
            }
            public void running(IJobChangeEvent event) 
            {
                return;
            }
            public void scheduled(IJobChangeEvent event) 
            {
                return;
            }
            public void sleeping(IJobChangeEvent event) 
            {
                return;
            }
        });
    }
    
    /**
     * Does nothing unless the manager is dirty or force is true. It disposes the root's non-folder
     * items and clears the root, then re-adds the find group if enabled and the additions markers.
     * Contributions are placed in two passes: the first places ordinary items and collects the
     * contributed-items section, and the second appends that section's launcher items to the
     * contributions group. Finally the docked toolbars are refilled. Auto-start processing is
     * scheduled even before the root menu exists.
     */
    public void update(boolean force) {
        if (isDirty() || force) {
            if (rootMenuManager != null) {
                
                IContributionItem [] items = rootMenuManager.getItems();
                for (int i =0; i<items.length; i++) {
                    // SubFolderManager items are removed with the rest but are not disposed here.
                    if (!(items[i] instanceof SubFolderManager))
                        items[i].dispose();
                }
                
                rootMenuManager.removeAll();
                ArrayList contrib = new ArrayList();
                IContributionItem[] contributions = getItems();
                
                
                if (findEnabled){
                    // Reuses the single find item and clears the search snapshot so the next
                    // search captures the rebuilt menu.
                    findItem = addFindContribution();
                    rootMenuManager.add(findStartGroupMarker);
                    rootMenuManager.add(findEndGroupMarker);
                    // The find item goes inside the find group, between its two markers.
                    rootMenuManager.appendToGroup(GROUP_MARKER_FIND_START, findItem);
                    
                }
                rootMenuManager.add(additionsStartGroupMarker);
                rootMenuManager.add(additionsEndGroupMarker);
                
                // First pass; contrib collects the contributed-items section, separators included,
                // in its original order.
                updateContributedItems(contributions, contrib);
                if (contrib.size() > 0) {
                    // Second pass with no collector: the opening separator is added to the root,
                    // each launcher item in the section is appended to its group, and the closing
                    // separator is added last. toArray allocates a correctly sized array because
                    // the list is not empty.
                    updateContributedItems((IContributionItem[])contrib.toArray(new IContributionItem[1]), null);
                }
                // Toolbars are refilled after the root is complete, so they mirror the final
                // layout.
                fillDockedLaunchers();
            }
            launchAutoStartItems();
        }
    }

    /**
     * Creates the find contribution on first use and returns it.
     */
    private FindSControlContribution addFindContribution() {
        // Cleared on every call so the next search snapshot reflects the menu just rebuilt.
        allMenuItems=null;
        if (findItem == null){
            findItem = new FindSControlContribution();
            // Filters the open menu as the user types. A non-empty string rebuilds the root from
            // the snapshot: find item, bookmarks separator, every group marker, and the launcher
            // items and folders whose label contains the string, ignoring case. For example,
            // "mail" matches "Mail Inbox". Items carrying bookmark data are left out and come from
            // the provider search instead. An empty string restores the full menu.
            findItem.addModifyListener(new ModifyListener() {
                private IBookmarkSearchCallback lastCallback = null;
                
                public void modifyText(ModifyEvent e) {
                    if ((sLauncherMenu == null) || sLauncherMenu.isDisposed())
                        return;
                    final String searchStr = findItem.getFindString();
                    if ((searchStr != null) && (searchStr.length() != 0)) {
                        // The snapshot is taken once per rebuild; later keystrokes filter the same
                        // full list rather than the last filtered result.
                        if (allMenuItems == null){
                            allMenuItems = rootMenuManager.getItems();
                        }
                        rootMenuManager.removeAll();
                        rootMenuManager.add(findItem);
                        // start of separator to assign position of "bookmark" type contributions
                        rootMenuManager.add(new Separator(GROUP_MARKER_BOOKMARKS_START));
                        for (int i = 0; i < allMenuItems.length ; i++){
                          if (allMenuItems[i] instanceof LauncherContributionItem){
                              LauncherContributionItem item = (LauncherContributionItem)allMenuItems[i];
                              // Items with bookmark data are excluded so that bookmark matches
                              // come only from the provider's search.
                              if (item.getLabel() != null && item.getBookmarkData() == null){
                                 if (item.getLabel().toLowerCase().indexOf(searchStr.toLowerCase()) != -1){
                                     // Skips an item whose id is already in the filtered root, so
                                     // duplicate ids show up only once.
                                     if (rootMenuManager.find(item.getId()) == null){
                                      rootMenuManager.add(allMenuItems[i]);
                                     }
                                 }
                              }
                          } else if (allMenuItems[i] instanceof GroupMarker) {
                              rootMenuManager.add(allMenuItems[i]);
                          } else if (allMenuItems[i] instanceof SubFolderManager){
                              SubFolderManager subFolder = (SubFolderManager) allMenuItems[i];
                              if (subFolder.getBookmarkData() == null){
                                // we have to filter the labels of the subFolder too
                                if (subFolder.getMenuText().toLowerCase().indexOf(searchStr.toLowerCase()) != -1){                              
                                    rootMenuManager.add(subFolder);
                                }
                             }
                          }
                        }
                        // Search the bookmark provider as well
                        IBookmarkProvider bp = getBookmarkProvider();
                        if (bp instanceof ISearchableBookmarkProvider) 
                        {
                            // Cancels the previous keystroke's search so that its late results are
                            // ignored by addResults().
                            if (lastCallback != null) {
                                lastCallback.cancel();
                            }
                            IBookmarkSearchCallback callback =
                                new IBookmarkSearchCallback() {
                                    
                                    private boolean cancelled =  false;
                                    
                                    public void addResults(IBookmark[] bookmarks) 
                                    {
                                        // Results that arrive after a newer keystroke has
                                        // cancelled this search are dropped.
                                        if (cancelled) {
                                            return;
                                        }
                                        if (bookmarks != null) 
                                        {
                                            for (int j = 0;
                                                 j < bookmarks.length;
                                                 j++) 
                                            {
                                                int folderId = bookmarks[j].getFolderId();
                                                // A folder id of 0 or -1 yields a URL launcher item;
                                                // any other id yields a SubFolderManager that
                                                // carries that id and can be opened later.
                                                if ((folderId == 0) || (folderId == -1))
                                                {
                                                    UrlLauncherContributionItem sMenuContributionItem = new UrlLauncherContributionItem();
                                                    sMenuContributionItem.setId(bookmarks[j].getId());
                                                    sMenuContributionItem.setLabel(bookmarks[j].getLabel());
                                                    sMenuContributionItem.setUrl(bookmarks[j].getURL());
                                                    sMenuContributionItem.setImageDescriptor(bookmarks[j].getImageDescriptor());
                                                    sMenuContributionItem.setBookmarkData(bookmarks[j]);
                                                    rootMenuManager.add(sMenuContributionItem);
                                                } else {
                                                    SubFolderManager sm = new SubFolderManager(bookmarks[j].getLabel(), bookmarks[j].getImageDescriptor(), bookmarks[j].getURL());
                                                    sm.setFolderId(folderId);
                                                    sm.setBookmarkData(bookmarks[j]); 
                                                    rootMenuManager.add(sm);
                                                }
                                            }
                                        } else {
                                            logger.finest("find():No matching bookmarks found!");
                                        }
                                    }
                                    public IStatus done() 
                                    {
                                        return Status.OK_STATUS;
                                    }
                                    public String getFindString() 
                                    {
                                        return searchStr;
                                    }
                                    public IProgressMonitor getProgressMonitor() 
                                    {
                                        return null;
                                    }
                                    public void cancel() 
                                    {
                                        cancelled = true;
                                    }
                                    public boolean isCancelled() 
                                    {
                                        return cancelled;
                                    }
                                };
                            ((ISearchableBookmarkProvider)bp).find(callback);
                            lastCallback = callback;
                        }
                        // The menu is recomputed and redrawn because its item count changed while
                        // it is open.
                        rootMenuManager.update(true);
                        sLauncherMenu.computeSize(-1, -1); 
                        sLauncherMenu.redraw();
                    } else {
                        // An empty search rebuilds the full menu with update(true), then restores
                        // the prompt text and refreshes the open SMenu.
                        update(true);
                        findItem.setDefaultString();
                        rootMenuManager.updateUI();
                        if (!sLauncherMenu.isDisposed()){
                            sLauncherMenu.computeSize(-1, -1); 
                        }
                    }
                }
            });
            return findItem;
        } else {
            return findItem;
        }
     
    }
    /**
     * @param contributions
     * @param caiContrib
     */
    private void updateContributedItems(IContributionItem[] contributions, ArrayList caiContrib) 
    {
        // Places each contribution into the root menu or a submenu. Launcher items go through
        // getSMenuManager(); items it cannot place are skipped. Other items go to the root. When
        // caiContrib is non-null, the contributed-items section is collected instead of placed,
        // and root placements go before the current position marker.
        StringBuffer anchor = new StringBuffer();
        boolean  gatherCaiContributions = false;
        // Starts as "additions" and switches to "additions - end" once the additions start marker
        // has been passed. For example, the bookmark separators, which come earlier in getItems(),
        // are inserted before "additions", while plain items added after the marker land before
        // "additions - end".
        String positionIndicator = GROUP_ADDITIONS;
        for (int i = 0; i < contributions.length; i++) 
        {
            IContributionItem contribution = contributions[i];
            
            // Gathering covers the opening separator through the closing one, inclusive, and each
            // gathered item skips placement in this pass.
            if (caiContrib != null){
                if (contribution == caiContributionsStartSeparator){
                    gatherCaiContributions = true;
                } 
                if (gatherCaiContributions){
                    caiContrib.add(contribution);
                    if (contribution == caiContributionEndSeparator) 
                        gatherCaiContributions = false;
                    continue;
                }
            }
            if (contribution instanceof LauncherContributionItem) 
            {
                LauncherContributionItem lcMenuContribution =
                    (LauncherContributionItem)contribution;
                // Cleared per item because getSMenuManager() only writes the anchor when the path
                // ends on a group.
                anchor.setLength(0);
                SMenuManager manager = getSMenuManager(lcMenuContribution, anchor);
                
                if (manager != null) 
                {
                    
                    if( contribution instanceof FolderLauncherContributionItem)
                    {
                        // Each rebuild replaces a folder contribution with a new submenu that has
                        // the folder's id. It holds the folder's items followed by an additions
                        // pair, so later contributions whose path names this id have a place to
                        // go.
                        SMenuManagerWithListener sm = 
                            new SMenuManagerWithListener(
                                lcMenuContribution.getLabel(),
                                lcMenuContribution.getImageDescriptor(),
                                lcMenuContribution.getId());
    	                IContributionItem[] items = 
    	                    ((FolderLauncherContributionItem)contribution).getItems();
    	                for (int j = 0; j < items.length; j++) 
                        {
    	                    sm.add(items[j]);
    	                }
    	                sm.add(new GroupMarker(GROUP_ADDITIONS));
    	                sm.add(new GroupMarker(GROUP_ADDITIONS_END));
    	                contribution = sm;
    	            }
                    
    	            if (manager == rootMenuManager){
                        if (caiContrib == null){
                            // Second pass: launcher items whose path resolves to the root are
                            // appended to the contributions group.
                            manager.appendToGroup(GROUP_MARKER_CONTRIBUTIONS, contribution);
                        }
                        else //place all contributions before the current position marker
                        {
                            if (anchor.length() == 0){
                                manager.insertBefore(positionIndicator, contribution);
                            }
                            else{
                                manager.appendToGroup(anchor.toString(), contribution);
                            }
                        }
    	            }
    	            else 
    	            {       
    	                if ( anchor.length() == 0 )
    	                {                
    	                    // A submenu item without an explicit anchor goes before that submenu's
    	                    // additions end marker.
    	                    manager.insertBefore(GROUP_ADDITIONS_END, contribution);
    	                }
    	                else
                        {
    	                    manager.appendToGroup(anchor.toString(), contribution);
                        }
                    }
                }
            } else {
                // no "path" to move it back to the root menu 
                if (caiContrib == null){
                    rootMenuManager.add(contribution);
                } else {
                    if ((contribution != additionsEndGroupMarker) &&
                        (contribution != additionsStartGroupMarker)){
                        // The additions markers themselves are skipped because update() has
                        // already added them to the root.
                        rootMenuManager.insertBefore(positionIndicator, contribution);
                    }
                    if (contribution == additionsStartGroupMarker) {
                        positionIndicator=GROUP_ADDITIONS_END;
                    }
                }
            }
        }
    }
    
    /**
     * Sets a command handler for a specified command.
     * 
     * @param commandId the ID of the command.
     * @param name the name of the command for display in the UI. 
     * @param description the description of the command
     * @param handler the handler to set for the command. This may be null if
     *         an enabled handler is not created
     */
    public void setCommandHandler(
        String commandId, String name, String description, IHandler handler) 
    {
    	
        // Defines the command if it is undefined, using commandId as the name when name is null,
        // and sets the handler only if none is set yet. An existing handler is kept and only
        // logged at FINER.
        logger.entering(CLAZZ_NAME,"setCommandHandler");
        Command command = getCommand(commandId);
        if (command != null) {
            if (!command.isDefined()) {
                // Give it a name if we can.
                if (name == null) {
                    name = commandId;
                }
                command.define(name,description,commandCategory);
            }
            if (!command.isHandled()) {
                command.setHandler(handler);
            } else if (logger.isLoggable(Level.FINER)) {
                logger.finer(
                    new StringBuilder("Command handler is already set for ").append(commandId).toString()); //$NON-NLS-1$
            }
        } else if (logger.isLoggable(Level.FINER)) {
            logger.finer(
                new StringBuilder("Failed to get Command for ").append(commandId).toString()); //$NON-NLS-1$
        }
        
        logger.exiting(CLAZZ_NAME,"setCommandHandler");
    }
    
    /**
     * Lazily creates a CommandManager owned by this instance, plus its launcher category, so
     * commands are looked up only in this private manager.
     */
    protected Command getCommand(String commandId) 
    {
        if (commandManager == null) {
            commandManager = new CommandManager();
        }
        if (commandCategory == null) {
            commandCategory =
                commandManager.getCategory(COMMAND_MANAGER_CATEGORY);
            commandCategory.define(
                Messages.getString("com.ibm.rcp.jfaceex.launcher.launcherCommandCategoryName"),  //$NON-NLS-1$
                Messages.getString("com.ibm.rcp.jfaceex.launcher.launcherCommandCategoryDescription")); //$NON-NLS-1$
        }
        return commandManager.getCommand(commandId);
    }
    
    /**
     * 
     * @param pt
     */
    void showLauncherMenu(Shell shell, Point pt)
    {
        // Opens the menu anchored at the launch button registered for the shell, at pt; shells
        // without a registered button are ignored.
        if(shell != null && ! shell.isDisposed())
        {
            Control ctrl = (Control)launcherControlMap.get( shell);
            if( ctrl != null)
                showLauncherMenu(ctrl, pt) ;
        }
    }

    /**
     * 
     * @param ctrl
     */
    void showLauncherMenu(Control ctrl)
    {
        showLauncherMenu(ctrl, null);
    }
    
	/**
	 * @param ctrl
	 * 			The control which was selected.
	 * @param pt
	 * 			The specific location of the control. Default is the lower left of the control.
	 */
	private void showLauncherMenu(Control control, Point pt) {
        // Toggles the pop-up. If it is missing, disposed or hidden, a new SMenu is built from the
        // root and shown at pt, or below the control's lower-left corner. Otherwise it is hidden,
        // disposed and cleared. The root menu is created and filled on first use.
        logger.entering(CLAZZ_NAME, "showLauncherMenu");
        if (control == null) {
            logger.fine("control for launcher is null!");
            logger.exiting(CLAZZ_NAME,"showLauncherMenu");
            return;
        }
        if (rootMenuManager == null)
        {
            rootMenuManager = getRootContributionItem();
            update(true);
        }
        
        // If the menu exist - toggle the visibility
        if (sLauncherMenu == null || sLauncherMenu.isDisposed() || sLauncherMenu.getVisible() == false) {
            
            Shell shell = control.getShell();
            sLauncherMenu = rootMenuManager.createContextSMenu(shell);
            if (sLauncherMenu.isVisible() == false) {
                Rectangle rect = control.getBounds();
                Point location = pt;
                // The lower-left corner is converted from parent coordinates to the display. For
                // example, bounds x=10, y=5, height=20 give parent point (10, 25).
                if (pt == null) //No explicit location, use the lower left of the control
                    location = control.getParent().toDisplay(new Point (rect.x, rect.y + rect.height));
                
                //Clear the text field
                if (findEnabled){
                    if (findItem != null){
                        // A non-empty search is cleared and an empty one gets its prompt text
                        // back; either way update(true) then restores the full menu.
                        if (!findItem.getFindString().equals("")){
                            findItem.setFindString("");
                        } else {
                            findItem.setDefaultString();
                        }
                        update(true);
                    }
                }
                
                sLauncherMenu.setLocation(location.x, location.y);
                sLauncherMenu.setVisible(true);

                // Sets the focus in the text field
                if (findEnabled){
                    // Sends a synthetic ArrowDown key press to the menu so the find field receives
                    // focus.
                    Event event = new Event();
                    event.type = SWT.KeyDown;
                    event.keyCode = SWT.ARROW_DOWN;
                    sLauncherMenu.notifyListeners(SWT.KeyDown, event);
                }
            }
        } else { 
            sLauncherMenu.hideAll();
            sLauncherMenu.dispose();
            sLauncherMenu = null;
            return;
        }
        logger.exiting(CLAZZ_NAME,"showLauncherMenu");
    }	
	
	/**
	 * Returns the control for a launcher button.
	 * @param parent the SWT parent for the control
	 * @param id the text shown on the control
	 * @return the control for the specified launcher button
	 */
	public Control createControl(Composite parent, String id)
    {
	    // Creates a labelled SButton tagged with the launch-button class data; it does nothing
	    // until passed to setControl().
	    SButton button = new SButton(parent, 67109120);
        button.setData("class",LAUNCH_BUTTON_CSS_CLASS);   //$NON-NLS-1$
        button.setText(id);
        return button;
    }
	
	/**
	 * Registers a control with this launcher manager.
     * You must call this method during UI configuration for the launch button
     * to work properly.
	 * @param ctrl the SWT control to use as a launch button. 
	 */
	public void setControl(Control ctrl) {
	    // Only the first control registered for a shell becomes that shell's map entry. Every
	    // control still gets context-menu, selection, disposal and drop handling.
	    Shell shell = ctrl.getShell();
	    if (launcherControlMap.containsKey(shell) == false)
	    {
	        // The launch action is retargeted only when a new shell is registered, so it follows
	        // the button of the most recently registered shell.
	        launcherControlMap.put(shell, ctrl);
	        ((LaunchAction)launchAction).setControl(ctrl);
	    }
	    LauncherControlContextMenuHandler amHandler = 
	        new LauncherControlContextMenuHandler(ctrl);
	    amHandler.setContextMenuManager(getContextMenuManager());
	    
	    // Resolves the clicked widget to the button registered for its shell, so the menu always
	    // anchors there. A null event leaves control null, and showLauncherMenu() then just logs
	    // and returns.
	    ctrl.addListener(SWT.Selection, new Listener() {
	        public void handleEvent(Event event) 
            {
	            Control control = null;
	            if (event != null) {
	                if (event.widget instanceof Control) {
	                    control = (Control) event.widget;
	                    Shell shell = control.getShell();
	                    if (launcherControlMap.containsKey(shell)) {
	                        control = (Control) launcherControlMap.get(shell);
	                    }
	                }
	            }
	            showLauncherMenu(control);
	        }
	    });
	    // On disposal, the shell entry is removed only if this control is one of the mapped
	    // buttons; its drop target is released in either case.
	    ctrl.addDisposeListener(new DisposeListener(){
	    	public void widgetDisposed(DisposeEvent e) {
	    		Object source = e.getSource();
	    		if (source instanceof Control) {
	    			if (launcherControlMap.containsValue(source)) {
                        Control control = (Control) source;
                        launcherControlMap.remove(control.getShell());
	    			}
	    			removeDropTargetListener((Control) source);
	    		}
	    	}
	    });
	    
	    // Takes effect only if a bookmark provider is already set; setBookmarkProvider() adds drop
	    // targets to controls registered earlier.
	    addDropTargetListener(ctrl);
	    
	}
	
	Control[] getControls()
	{
	    // Returns a new array, so callers may change it without affecting the map.
	    Control[] controls = new Control[launcherControlMap.size()];
	    launcherControlMap.values().toArray(controls);
	    return controls;
	}
	
	SMenu getMenu(){
	    return sLauncherMenu;
	}
	
	RootFolderLauncherContributionItem getRootMenuManager(){
		return rootMenuManager;
	}
	
	public IWorkbenchWindow getWindow(){
		// Resolved once and cached; a null result is looked up again on the next call.
		if (window == null)
			window = getDefaultWindow();
		return window;
	}
	
	/**
	 * Sets a control to be used as a toolbar for docked launch buttons.
	 * You must call this method to set the toolbar during UI configuration
	 * if you are going to use docked launch buttons.
	 * @param toolbar the toolbar control to use for launch buttons.
	 */
	public void setDockedControl(SToolBar toolbar) {
	    // A null toolbar is ignored. The new manager is stored under the toolbar's parent, so a
	    // second toolbar with the same parent replaces the first entry, and the first toolbar's
	    // dispose listener then finds a different manager and does nothing.
	    if (toolbar != null) {
	    	
	    	final SToolBarManager smgr = new SToolBarManager(toolbar);
	    	final Object dockedKey = toolbar.getParent();
	    	toolbar.addControlListener(new ControlListener() {
				public void controlMoved(ControlEvent e) {
				}
				// A resize to a nonzero size disposes the open launcher pop-up so it is not left
				// at a stale position.
				public void controlResized(ControlEvent e) {
					if (e.widget instanceof SToolBar) {
						Point size = ((SToolBar)e.widget).getSize();
						if (size.x != 0 && size.y != 0 && sLauncherMenu != null) {
							sLauncherMenu.dispose();
							sLauncherMenu = null;
						}
					}
				}
	    	});
	    	toolbar.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					// Only the chevron arrow opens the overflow menu, at the event's
					// toolbar-relative point.
					if (e.detail == SWT.ARROW) {
						if (e.widget instanceof SToolBar) {
							Point menuLoc = new Point(e.x, e.y);
							handleToolbarChevron((SToolBar)e.widget, menuLoc);
						}
					}
				}
	    	});
	
	        LauncherControlContextMenuHandler amHandler = 
	            new LauncherControlContextMenuHandler(toolbar);
	        amHandler.setContextMenuManager(getContextMenuManager());
            // Mapping the toolbar here makes later update() calls fill it through
            // fillDockedLaunchers().
            dockedControlMap.put(toolbar.getParent(), smgr);
            ((LaunchAction)launchAction).setDockedControl(toolbar);
            
            addDropTargetListener(toolbar);
	        toolbar.addDisposeListener(new DisposeListener(){
	        	public void widgetDisposed(DisposeEvent e) {
	        		Object source = e.getSource();
	        		if (source instanceof Control) {
	        			// Cleans up only if the stored manager is still this one, so a toolbar
	        			// that has been replaced does not remove its successor.
	        			if (dockedControlMap.get(dockedKey) == smgr) {
	        				Control control = (Control) source;
	        				dockedControlMap.remove(dockedKey);
	        				smgr.dispose();
	        				removeDropTargetListener(control);
	        			}
	        		}
	        	}
	        });
	        
	        // Lets docked items be dragged out as launcher items or URLs. Only tool items carrying
	        // the movable data key start a drag.
	        DragSource source = new DragSource(toolbar, DND.DROP_MOVE | DND.DROP_COPY);
	        source.setTransfer(new Transfer[] { LauncherContributionItemTransfer.getInstance(), URLTransfer.getInstance() });
	        source.addDragListener(new DragSourceListener() {
				SToolItem draggedItem = null;
				
				public void dragStart(DragSourceEvent event) {
					draggedItem = null;
					// The drag is refused unless the point hits an item marked movable.
					event.doit = false;
	        		Object source = event.getSource();
	        		if (source instanceof DragSource) {
	        			Control control = ((DragSource)source).getControl();
	        			if (control instanceof SToolBar) {
	        				SToolBar toolbar = (SToolBar) control;
	        				Point loc = new Point(event.x, event.y);
									SToolItem item = toolbar.getItem(loc);
		        			if (item != null) {
		        				Object object = item.getData(DOCKED_LAUNCHER_ITEM_IS_MOVABLE);
		        				if (object != null) {
		        					draggedItem = item;
		        					event.doit = true;
		        				}
		        			}
	        			}
	        		}
				}
	
				public void dragSetData(DragSourceEvent event) {
					if (draggedItem == null) {
						return;
					}
					// For launcher transfer, the item's contribution object is sent. For URL
					// transfer, a descriptor built from a URL launcher item is sent, and a URL
					// that does not parse as a URI leaves the event data unset.
					if (LauncherContributionItemTransfer.getInstance().isSupportedType(event.dataType)) {
						Object object = draggedItem.getData();
						if (object instanceof IContributionItem) {
							event.data = object;
						}
					} else if (URLTransfer.getInstance().isSupportedType(event.dataType)) {
						URIDescriptor descriptor = new URIDescriptor();
						Object object = draggedItem.getData();
						if (object instanceof UrlLauncherContributionItem) {
							UrlLauncherContributionItem item = (UrlLauncherContributionItem)object;
							descriptor.label = item.getLabel();
							try {
								descriptor.uri = new URI(item.getUrl());
								event.data = descriptor;
							} catch (URISyntaxException e) {
								// don't set event.data if we can't set the uri
							}
						}
					}
				}
	
				public void dragFinished(DragSourceEvent event) {
					draggedItem = null;
				}
	        });
	        
	        // Creates and fills the root menu if it is missing, so the new toolbar is filled at
	        // once.
	        if (rootMenuManager == null){
	            // the root menu has not been created yet
	            rootMenuManager = getRootContributionItem();
	            update(true);
	        }
	    }
	}
	/**
	 * Builds a root menu whose SMenu is disposed shortly after it hides; the deferred dispose runs
	 * after the hide has finished, and showLauncherMenu() creates a fresh SMenu each time it
	 * opens.
	 */
	private RootFolderLauncherContributionItem getRootContributionItem() {
		RootFolderLauncherContributionItem item = new RootFolderLauncherContributionItem();
        
        item.addMenuListener(new IMenuListener2() {
            public void menuAboutToHide(final IMenuManager manager) {
                Display.getCurrent().asyncExec(new Runnable() {
                    public void run() {
                        // dispose the smenu since it is implicitly created
                        ((SMenuManager) manager).getSmenu().dispose();
                    }
                });
            }
            public void menuAboutToShow(IMenuManager manager) {
                return;
            }
        });
        
        return item;
	}
	/**
	 * @param toolbar
	 * @param location
	 */
	private void handleToolbarChevron(SToolBar toolbar, Point location) {
		// Shows the toolbar's overflowing items in a temporary menu. Items from index visibleCount
		// up to itemCount - 1 are the hidden ones, so 8 items with 5 visible list items 5, 6 and
		// 7. A nested event loop blocks until the menu is disposed or hidden, and the temporary
		// manager is disposed in every case.
		if (toolbar == null) {
			return;
		}
		SMenuManagerWithListener sMenuManager = new SMenuManagerWithListener("Docked Launcher Chevron", null, null);
		try {
			int itemCount = toolbar.getItemCount();
			int visibleCount = toolbar.getVisibleItemCount();
			for (int i = visibleCount; i < itemCount; i++) {
				IContributionItem item = (IContributionItem) toolbar.getItem(i).getData();
				// Tool items without contribution data are left out of the overflow menu.
				if (item != null) {
					sMenuManager.add(item);
				}
			}
			Display display = toolbar.getDisplay();
			SMenu menu = sMenuManager.createContextSMenu(toolbar.getShell());
			Point menuLoc = toolbar.toDisplay(location);
			menu.setLocation(menuLoc.x, menuLoc.y);
			menu.setVisible(true);
			while (!menu.isDisposed() && menu.isVisible()) {
			    if (!display.readAndDispatch()) {
			        display.sleep();
			    }
			}
		} finally {
			sMenuManager.dispose();
		}
	}
	
	/**
	 * Gets the context menu manager for the launcher items.
	 * @return the context menu manager
	 */
    public MenuManager getContextMenuManager() {
        if (launcherContextMenuManager == null) {
            launcherContextMenuManager = new MenuManager();
        }
        return launcherContextMenuManager;
    }
    
	private void addDropTargetListener(Control control) {
		// At most one drop target per control, and only while a bookmark provider is set. Toolbars
		// also accept launcher-item transfers, matching the drag source set up in
		// setDockedControl().
		if (bookmarkProvider != null && control != null && !launcherButtonDropTargets.containsKey(control)) {
			int dropDownStyle = DND.DROP_MOVE | DND.DROP_COPY;
			Transfer[] transfers;
			if (control instanceof SToolBar) {
				transfers = new Transfer[] {
					URLTransfer.getInstance(), HTMLTransfer.getInstance(),
					LauncherContributionItemTransfer.getInstance()};
			} else {
				transfers = new Transfer[] {
		              URLTransfer.getInstance(), HTMLTransfer.getInstance()};
			}
			DropTarget dropTarget = new DropTarget(control, dropDownStyle);
            dropTarget.setTransfer(transfers);
            launcherButtonDropTargets.put(control, dropTarget);
            dropTarget.addDropListener( new LauncherDropTargetHandler(this));
		}
	}
	
	private void removeDropTargetListener(Control control) {
		// Removes the map entry before disposing, so a control can be given a new drop target
		// later.
		if (control != null && launcherButtonDropTargets.containsKey(control)) {
			DropTarget tgt = (DropTarget) launcherButtonDropTargets.get(control);
			launcherButtonDropTargets.remove(control);
			if (tgt != null)
                tgt.dispose();
		}
	}
		
	/**
     * Returns the image descriptor for the launcher item.
     * @param id the ID of the launcher item
     * @return the image descriptor
     */
	public ImageDescriptor getImageDescriptor(String id)
    {
        // Searches only this manager's top-level items for a perspective item whose perspective id
        // equals id, ignoring case, and returns the first match or null.
        IContributionItem[] itemArr = getItems();
        ImageDescriptor descriptor = null;
        for (int i = 0; i < itemArr.length; i++)
        {
            if (itemArr[i] instanceof PerspectiveLauncherContributionItem)
            {
                PerspectiveLauncherContributionItem perspItem = (PerspectiveLauncherContributionItem)itemArr[i];
                if (perspItem.getPerspectiveId().compareToIgnoreCase(id) == 0)
                    return perspItem.getImageDescriptor();
            }
        }
        return descriptor;
    }
    
    /**
     * Fetches the provider's startup folder in a system job and, on success with a folder found,
     * schedules FillStartupFolderUIJob. Together with that job this forms a chain: fetch the
     * folder, build its menu, fetch its contents, then launch its bookmarks. Any exception turns
     * the result into CANCEL, which stops the chain.
     */
    private class GetStartupFolderJob extends Job implements IJobChangeListener {
    	
    	public IBookmark startupFolderBookmark;
        /**
         * Set before scheduling, so the job keeps using that provider even if
         * setBookmarkProvider() is called again.
         */
        public IBookmarkProvider bookmarkProvider;
    	
    	public GetStartupFolderJob(String name) {
    		super(name);
    		setSystem(true);
    		this.addJobChangeListener(this);
    	}

        protected IStatus run(IProgressMonitor monitor) {
            IStatus status = Status.OK_STATUS;
            
            try {
        		if( bookmarkProvider != null) {
        			startupFolderBookmark = bookmarkProvider.getStartupFolder();
        		}
            }
            catch (Exception e) {
            	status = Status.CANCEL_STATUS;
            	e.printStackTrace();
            }
            
            return status;
        }

		public void aboutToRun(IJobChangeEvent event) {
		}

		public void awake(IJobChangeEvent event) {
		}

		public void done(IJobChangeEvent event) {
			if (event.getResult().isOK()) {
            	if( startupFolderBookmark != null) {
            		FillStartupFolderUIJob job = new FillStartupFolderUIJob(Messages.getString("com.ibm.rcp.jfaceex.launcher.fillStartupFolderJobName"));
            		job.startupFolderBookmark = startupFolderBookmark;
            		job.schedule();
            	}
			}
		}

		public void running(IJobChangeEvent event) {
		}

		public void scheduled(IJobChangeEvent event) {
		}

		public void sleeping(IJobChangeEvent event) {
		}
    }
    
    /**
     * Builds the startup folder's menu on the UI thread and registers it as the shared startup
     * folder. When done, it fetches the folder's contents and then schedules a UI job that
     * launches its bookmarks.
     */
    private class FillStartupFolderUIJob extends UIJob implements IJobChangeListener {

    	public IBookmark startupFolderBookmark;
    	public SubFolderManager startupFolderContributionItem;
    	
		public FillStartupFolderUIJob(String name) {
			super(name);
			setSystem(true);
            this.addJobChangeListener(this);
		}

        public IStatus runInUIThread(IProgressMonitor monitor) {
            IStatus status = Status.OK_STATUS;
            
            try {
            	startupFolderContributionItem = new SubFolderManager(startupFolderBookmark.getLabel(), startupFolderBookmark.getImageDescriptor(), startupFolderBookmark.getURL());
            	startupFolderContributionItem.setFolderId(startupFolderBookmark.getFolderId());
            	startupFolderContributionItem.setBookmarkData(startupFolderBookmark);
            	// Registered before its contents are loaded; launchAutoStartBookmarks() reads it
            	// back after the contents job succeeds.
            	SubFolderManager.setStartupFolder(startupFolderContributionItem);
            }
            catch (Exception e) {
            	status = Status.CANCEL_STATUS;
            	e.printStackTrace();
            }
            
            return status;
        }

		public void aboutToRun(IJobChangeEvent event) {
		}

		public void awake(IJobChangeEvent event) {
		}

		public void done(IJobChangeEvent event) {
			if (event.getResult().isOK()) {
            	if( startupFolderContributionItem != null) {
                    startupFolderContributionItem.getFolderContents(
                        new IJobChangeListener() {
                            public void aboutToRun(IJobChangeEvent event) {}
                            public void awake(IJobChangeEvent event) {}
                            public void done(IJobChangeEvent event) {
                                if (event.getResult().isOK()) {
                                    UIJob job = new UIJob(Messages.getString("com.ibm.rcp.jfaceex.launcher.autoStartBookmarksJobName")) {
                                        public IStatus runInUIThread(IProgressMonitor monitor) {
                                            IStatus status = Status.OK_STATUS;
                                            try {
                                                launchAutoStartBookmarks(monitor);
                                            } catch (Exception e) {
                                                status = Status.CANCEL_STATUS;
                                                if (logger.isLoggable(Level.INFO)) {
                                                    logger.log(Level.INFO,"Error occured during auto launching bookmark items.",e);
                                                }
                                            }
                                            return status;
                                        }
                                    };
                                    job.setSystem(true);
                                    job.schedule();
                                }
                            }
                            public void running(IJobChangeEvent event) {}
                            public void scheduled(IJobChangeEvent event) {}
                            public void sleeping(IJobChangeEvent event) {}
                        }
                    );
            	}
			}
		}

		public void running(IJobChangeEvent event) {
		}

		public void scheduled(IJobChangeEvent event) {
		}

		public void sleeping(IJobChangeEvent event) {
		}
    }    
    	
	public void setActionBarConfigurer(IActionBarConfigurer actionBarConfigurer) {
		this.actionBarConfigurer = actionBarConfigurer;
		// Registration happens immediately; a null configurer is stored and ignored.
		this.registerActions();
	}
    	
	private void registerActions() {
		if (actionBarConfigurer == null)
			return;
		actionBarConfigurer.registerGlobalAction(launchAction);
	}
	
	public void setBookmarkProvider(IBookmarkProvider bookmarkProvider) {
		// The old provider's listener is removed first so that events from it stop refreshing this
		// menu.
		if (this.bookmarkProvider != null && bookmarkProviderListener != null)
			this.bookmarkProvider.removeBookmarkProviderListener(bookmarkProviderListener);
            
		this.bookmarkProvider = bookmarkProvider;
		if (this.bookmarkProvider != null) {
			// One listener instance is created and reused for every provider this manager is
			// attached to.
			if (bookmarkProviderListener == null)
				bookmarkProviderListener = new BookmarkProviderListener();
			this.bookmarkProvider.addBookmarkProviderListener(bookmarkProviderListener);
			// Drop targets need a provider, so controls registered earlier get theirs now;
			// controls that already have one are skipped by addDropTargetListener().
			for (Iterator i = launcherControlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				addDropTargetListener((Control)entry.getValue());
			}
			for (Iterator i = dockedControlMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry)i.next();
				addDropTargetListener(((SToolBarManager) entry.getValue()).getControl2());
			}
			// The startup-folder chain is started on each non-null provider set while auto start
			// is allowed.
			if( allowLaunchAutoStartupItems ) {
				GetStartupFolderJob job = new GetStartupFolderJob(Messages.getString("com.ibm.rcp.jfaceex.launcher.getStartupFolderJobName"));
				job.bookmarkProvider = this.bookmarkProvider;
                job.schedule();
            }
		} else {
 			// With no provider, the drop targets of every registered button and docked toolbar are
 			// disposed.
 			for (Iterator i = launcherControlMap.entrySet().iterator(); i.hasNext();) {
 				Map.Entry entry = (Map.Entry)i.next();
				removeDropTargetListener((Control)entry.getValue());
			}
 			for (Iterator i = dockedControlMap.entrySet().iterator(); i.hasNext();) {
 				Map.Entry entry = (Map.Entry)i.next();
				removeDropTargetListener(((SToolBarManager) entry.getValue()).getControl2());
			}
 		}
	}
	
	/**
	 * Checked only in setBookmarkProvider(), so it must be called before setting the provider to
	 * stop the startup-folder bookmarks from launching.
	 */
	public void allowLaunchAutoStartupItems(boolean allow) {
		allowLaunchAutoStartupItems = allow;
	}

    /**
     * @return Returns the bookmarkProvider.
     */
    public IBookmarkProvider getBookmarkProvider()
    {
        return bookmarkProvider;
    }

    /**
     * Schedules a UI job that launches the auto start items.
     *
     */
    private void launchAutoStartItems() {
        // Scheduled on every effective update(); wasLaunchedList keeps each item from starting
        // more than once.
        UIJob UIJob = new UIJob(Messages.getString("com.ibm.rcp.jfaceex.launcher.autoLaunchItemsUIJobName")) {
        	public IStatus runInUIThread(IProgressMonitor monitor) {
        		IStatus status = Status.OK_STATUS;
        		try {
        		    processAutoStartItems(monitor);
                }
        		catch (Exception e) {
        			status = Status.CANCEL_STATUS;
        			// Any failure during auto start is printed and reported as CANCEL.
        			e.printStackTrace();
        		}
        		return status;
        	}
        };
        
        UIJob.setSystem(true);
        UIJob.schedule();
    }
    
    /**
     * Reads the overrideAutoStart preference from the instance scope once. An id is suppressed if
     * it occurs anywhere in that string, found by substring search rather than by splitting a
     * list; for example, "x.mail,x.chat" suppresses "x.chat".
     */
    private boolean isAutoStartItem(String id) {

        boolean autoStart = true;
        if( !overrideAuotStartInitialized) {
            overrideAutoStart =((IEclipsePreferences)((IEclipsePreferences)Platform.getPreferencesService().getRootNode().node("instance")).node("com.ibm.rcp.jfaceex"))
            .get("overrideAutoStart","");
            overrideAuotStartInitialized = true;
        }
        if ( overrideAutoStart != null && overrideAutoStart.indexOf(id) != -1) {
            autoStart = false;
        }
        
        return autoStart;
    } 
    
    private String getPerspectivesToActivate() {
    	if (perspectivesToActivate == null) {
            // Read from the default scope of the personality framework node; a missing key becomes
            // "", which also stops further reads.
            IEclipsePreferences preferences = (IEclipsePreferences)((IEclipsePreferences)Platform.getPreferencesService().getRootNode().node("default")).node("com.ibm.rcp.personality.framework");
        	if( preferences != null) {
        	    perspectivesToActivate = preferences.get("PerspectivesToActivate", "");
        	}
            if( perspectivesToActivate == null ) {
            	perspectivesToActivate = "";
            }
        }
    	return perspectivesToActivate;
    }
    
	/**
	 * @param monitor
	 */
	private void processAutoStartItems(IProgressMonitor monitor) {
	    // Launches each visible, enabled auto-start item once, except ids suppressed by
	    // preference. Items named in PerspectivesToActivate compete for focus: the one named
	    // earliest in that string is held back and launched last. For example, with "p.one,p.two",
	    // if B ("p.two", index 6) is seen before A ("p.one", index 0), B is launched when A is
	    // found, and A is launched at the end.
	    int rank = -1;
	    LauncherContributionItem focusItem = null;
		IContributionItem[] luancherItems = getItems();
		try {
			if (monitor != null) {
				monitor.beginTask(Messages.getString("com.ibm.rcp.jfaceex.launcher.declarativeAutoStartJobProgressTaskLabel"), luancherItems.length); //$NON-NLS-1$
			}
			for (int i=0; i<luancherItems.length; i++) {
				IContributionItem luancherItem = luancherItems[i];
				if (monitor != null) {
					monitor.worked(1);
				}
				if (luancherItem != null && luancherItem instanceof LauncherContributionItem) {
					LauncherContributionItem item = ((LauncherContributionItem)luancherItem);
					String id = item.getId();
					// Items without an id are tracked by their toString() value instead.
					if( id == null)
					    id = item.toString();
					if (item.isVisible() && item.isEnabled() && item.getAutoStart()) {
					    if( !wasLaunchedList.containsKey(id)) {
					        // The id is recorded before the override check, so a suppressed item
					        // is never retried on later updates.
					        wasLaunchedList.put(id, null);	 
					    } else {
					        continue;
					    }
					    if( isAutoStartItem(id)) {
					        int index = getPerspectivesToActivate().indexOf(id);
					        if (index >= 0 ) {
					            if( rank == -1) { // no current focus preference
					                rank = index;
					                focusItem = item;
					            } else {
					                if( index < rank) { // this item has a higher focus preference
					                    // The previous focus candidate is launched at once because
					                    // a higher-priority item has replaced it.
					                    focusItem.launch(getDefaultWindow()); // launch the current focus item
					                    rank = index;
					                    focusItem = item;
					                } else {
					                    // retain the focus preference for the current focus item
					                    item.launch(getDefaultWindow()); // launch the current item
					                }
					            }
					        } else {
					            // Items not named in PerspectivesToActivate are launched as soon
					            // as they are seen.
					            item.launch(getDefaultWindow());
					        }
					    }
					}
				}
			}
			// launch the focus item last so that it gets focus
			if( focusItem != null) {
			    focusItem.launch(getDefaultWindow());
			}
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	/**
	 * @param monitor
	 */
	private void launchAutoStartBookmarks(IProgressMonitor monitor) {
		// Launches the visible, enabled launcher items of the shared startup folder; nothing
		// happens if no startup folder has been registered.
		SubFolderManager startupFolderContribution = SubFolderManager.getStartupFolder();
		if (startupFolderContribution == null) {
			return;
		}
		IContributionItem[] items = startupFolderContribution.getItems();
		try {
			if (monitor != null) {
				monitor.beginTask(Messages.getString("com.ibm.rcp.jfaceex.launcher.autoStartBookmarksProgressTaskLabel"), items.length); //$NON-NLS-1$
			}
			for (int i=0; i<items.length; i++) {
				if (monitor != null) {
					monitor.worked(1);
				}
				if (items[i] instanceof LauncherContributionItem) {
                    LauncherContributionItem item = (LauncherContributionItem)items[i];
                    if (item.isVisible() && item.isEnabled()) {
                        IBookmark bookmark = item.getBookmarkData();
                        boolean launchItem=true;
                        if(bookmark instanceof ILazyLauncherItem) {
                            ILazyLauncherItem lazy=(ILazyLauncherItem) bookmark;
                            // A lazy bookmark gets a placeholder instead of a launch, but only
                            // when the switcher service can provide placeholders; otherwise it is
                            // launched like any other item.
                            if (lazy.isLazy()) {
                                SwitcherService switchService = JfaceexPlugin.getDefault().getSwitcherService();
                                if (switchService instanceof IPlaceholderProvider) {
                                    IPlaceholderProvider placeholderProvider = (IPlaceholderProvider) switchService;
                                    lazy.createPlaceHolder(placeholderProvider);
                                    launchItem=false;
                                    
                                }
                            }
                        }
                        if(launchItem) {
                            item.launch(getDefaultWindow());
                        }
                    }
				}
			}
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
	}
    
    public void saveState(IMemento memento) {
        // The always-launch-in-new-window settings are kept by AlwaysLaunchInNewWindowStore; this
        // manager only passes the memento through.
        AlwaysLaunchInNewWindowStore.saveState(memento);
    }
    
    public void restoreState(IMemento memento) {
        // Only the first call restores; later mementos are ignored for this instance.
        if (!didAlwaysLaunchRestore) {
            didAlwaysLaunchRestore = true;
            AlwaysLaunchInNewWindowStore.restoreState(memento);
        }
    }
    /**
     * Sets the create New Window Handler.
     * @param createNewWindowHandler The createNewWindowHandler to set.
     * 
     */
    public void setCreateNewWindowHandler(
            ICreateNewWindowHandler createNewWindowHandler) 
    {
        // Stored for later retrieval through getCreateNewWindowHandler().
        this.createNewWindowHandler = createNewWindowHandler;
    }

    /**
     * Returns the createNewWindowHandler.
     * 
     * @see LauncherManager#setCreateNewWindowHandler(ICreateNewWindowHandler)
     * @return Returns the createNewWindowHandler.
     */
    public ICreateNewWindowHandler getCreateNewWindowHandler() {
        return createNewWindowHandler;
    }
    
    /**
     * The global launch action. It opens the launcher menu from the button if that button exists,
     * is not disposed and is visible. Otherwise it focuses a usable docked toolbar and highlights
     * its first item; with neither target it does nothing.
     */
    private class LaunchAction extends Action 
    {
        private LauncherManager launcherManager;
        private Control control;
        private Control dockedControl;
        
        public LaunchAction(LauncherManager launcherManager)
        {
            this.launcherManager = launcherManager;
            this.setActionDefinitionId(LAUNCH_ACTION_ID);
        }
        
        public void run()
        {
            if (control != null && ! control.isDisposed() && control.isVisible())
            {
                this.launcherManager.showLauncherMenu(control);
            }
            else if (dockedControl != null && !dockedControl.isDisposed() && dockedControl.isVisible())
            {
                dockedControl.forceFocus();
                // The toolbar may have no first item, so the hover highlight is applied only when
                // one exists.
                SToolItem toolItem = ((SToolBar)dockedControl).getItem(0);
                if (toolItem != null)
                    ((SToolBar)dockedControl).setHoverItem(toolItem);
            }
        }
        
        public void setControl(Control control)
        {
            this.control = control;
        }
        
        public void setDockedControl(Control dockedControl)
        {
            this.dockedControl = dockedControl;
        }
    };
    
    /**
     * Adds a launcher listener.
     * 
     * @param listener the listener
     */
    public void addLauncherListener(ILauncherListener listener) 
    {
    	launcherListeners.add(listener);
    }
    
    /**
     * Removes a launcher listener.
     * 
     * @param listener the listener
     */
    public void removeLauncherListener(ILauncherListener listener) 
    {
    	launcherListeners.remove(listener);
    }
    
    /**
     * Notifies all listeners before launching an item in a new window. The normal
     * behavior is to return doit=true. Listener(s) can enforce no further processing 
     * should occur by returning doit=false.
     * @param window  The current workbench window.
     * @param item The launcher contribution
     * @return TRUE if the launch should occur...FALSE, we should exit.
     */
    boolean firePreLaunchItemInNewWindow(IWorkbenchWindow window, LauncherContributionItem item) {
    	// Asks every listener whether the item may be launched in a new window. All listeners are
    	// called even after a veto, and any false result makes the answer false. A second pass
    	// reads the list again and calls listeners added during the first pass; for example, if A
    	// registers B during its callback, B is called once in that pass. The same event object is
    	// passed to all of them.
    	boolean doIt = true;
    	
        Object launcherListeners[] = this.launcherListeners.getListeners();
        
    	if (launcherListeners.length == 0) 
            return doIt;
        
        HashSet skipList = new HashSet();
        LauncherEvent event = new LauncherEvent(window, item);
        
        for (int i = 0; i < launcherListeners.length; i++) 
        {
            if (launcherListeners[i] instanceof ILauncherListener) 
            {
                ILauncherListener listener = (ILauncherListener)launcherListeners[i];
                listener.preLaunchItemInNewWindow(event);
                
                if (event.doIt == false) 
                {
                	doIt = false;
                }

                // Recorded so the second pass does not call this listener again.
                skipList.add(listener);
            }
        }
        
        // notify listeners that were added while the first pass ran
        launcherListeners = this.launcherListeners.getListeners();
        
        for (int i = 0; i < launcherListeners.length; i++) 
        {
            if (launcherListeners[i] instanceof ILauncherListener) 
            {
                ILauncherListener listener = (ILauncherListener)launcherListeners[i];
                
                if (skipList.contains(listener) == false) 
                {
                    listener.preLaunchItemInNewWindow(event);
                    if (event.doIt == false) 
                    {
                    	doIt = false;
                    }
                }
            }
        }
        return doIt;
    }
    
    /**
     * Notifies all listener after launching an item in a new window. 
     * @param item The launcher contribution
     */
    void firePostLaunchItemInNewWindow(IWorkbenchWindow window, LauncherContributionItem item) {
        // Notifies each current listener after a launch in a new window; there is no veto and no
        // second pass.
        Object launcherListeners[] = this.launcherListeners.getListeners();
        
    	if (launcherListeners.length == 0) 
            return;
        
        LauncherEvent event = new LauncherEvent(window, item);
        
        for (int i = 0; i < launcherListeners.length; i++) 
        {
            if (launcherListeners[i] instanceof ILauncherListener) 
            {
            	((ILauncherListener)launcherListeners[i]).postLaunchItemInNewWindow(event);
            }
        }    	
    }
    
    /**
     * Notifies all listeners before launching an item. The normal
     * behavior is to return doit=true. Listener(s) can enforce no further processing 
     * should occur by returning doit=false.
     * @param window  The current workbench window.
     * @param item The launcher contribution
     * @return TRUE if the launch should occur...FALSE, we should exit.
     */
    boolean firePreLaunchItem(IWorkbenchWindow window, LauncherContributionItem item) {
    	// Same two-pass veto as firePreLaunchItemInNewWindow(), but calls preLaunchItem(); any
    	// listener that clears doIt cancels the launch.
    	boolean doIt = true;
        Object launcherListeners[] = this.launcherListeners.getListeners();
        
    	if (launcherListeners.length == 0) 
            return doIt;
        
        HashSet skipList = new HashSet();
        LauncherEvent event = new LauncherEvent(window, item);
        
        for (int i = 0; i < launcherListeners.length; i++)
        {
            if (launcherListeners[i] instanceof ILauncherListener) 
            {
                ILauncherListener listener = (ILauncherListener)launcherListeners[i];
                listener.preLaunchItem(event);
                
                if (event.doIt == false)
                {
                    doIt = false;
                }

                skipList.add(listener);
            }
        }
        
        // notify listeners that were added while the first pass ran
        launcherListeners = this.launcherListeners.getListeners();
        
        for (int i = 0; i < launcherListeners.length; i++)
        {
            if (launcherListeners[i] instanceof ILauncherListener) 
            {
                ILauncherListener listener = (ILauncherListener)launcherListeners[i];
                
                if (skipList.contains(listener) == false) 
                {
                    listener.preLaunchItem(event);
                    
                    if (event.doIt == false)
                    {
                        doIt = false;
                    }
                }
            }
        }
        return doIt;
    }
    
    /**
     * Notifies all listener after launching an item. 
     * @param item The launcher contribution
     */
    void firePostLaunchItem(IWorkbenchWindow window, LauncherContributionItem item) {
        // Notifies each current listener after a launch in the same window; the listener list is
        // read once.
        Object launcherListeners[] = this.launcherListeners.getListeners();
        
    	if (launcherListeners.length == 0) 
            return;
        
        LauncherEvent event = new LauncherEvent(window, item);
        
        for (int i = 0; i < launcherListeners.length; i++) 
        {
            if (launcherListeners[i] instanceof ILauncherListener) 
            {
            	((ILauncherListener)launcherListeners[i]).postLaunchItem(event);
            }
        }    	
    }
    
    /**
     * Gives launcher items a reference back to this manager when they are added; itemRemoved()
     * clears it.
     */
    protected void itemAdded (IContributionItem item)
    {
	    if (item instanceof LauncherContributionItem)
	    {
	        ((LauncherContributionItem)item).setLauncherManager(this);
	    }
	    super.itemAdded(item);
    }
    
    
    protected void itemRemoved (IContributionItem item)
    {
	    if (item instanceof LauncherContributionItem)
	    {
	        ((LauncherContributionItem)item).setLauncherManager(null);
	    }
	    super.itemRemoved(item);
    }    
    
    /**
     * Disabling removes the find markers from this manager. Enabling only sets the flag, and the
     * next update() adds the find group to the root menu.
     */
    public void showFindContribution(boolean show){
    	findEnabled = show;
    	if (findEnabled == false) {
    		remove(findStartGroupMarker);
    		remove(findEndGroupMarker);
    	}
    }
}
