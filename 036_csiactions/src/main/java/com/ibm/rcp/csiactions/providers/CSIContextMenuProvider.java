/*
 * Builds and refreshes a viewer's right-click menu from user actions fetched through a design
 * delegate, either for a folder view or, in navigator mode, for an outline. A caller creates the
 * provider, sets the delegates, document store key and folder or outline, and then calls
 * hookContextMenu. From then on, menuAboutToShow asks the runtime delegate which action keys are
 * visible for the current selection and writes the resulting UserActionState map into the cached
 * UserAction list. makeActions turns the backslash-separated action paths into nested
 * MenuManagers, and populateContextMenu fills the menu. An optional IActionProvider can swap
 * listed items for its own actions or dynamic submenus, matched by position hints. Icons load on
 * background jobs into a shared cache and are applied on the UI thread, while menuAboutToHide and
 * dispose tear down dynamic submenus and the live-name listener through scheduled UI jobs.
 */
package com.ibm.rcp.csiactions.providers;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IActionKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.IOutlineKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;
import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionState;
import com.ibm.csi.types.UserActionType;
import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.csiactions.actionhandler.CSIActionExecutionContext;
import com.ibm.rcp.csiactions.actionhandler.CSIActionProxy;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.adapter.LiveNameAdapter;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIContextMenuProvider {
    /**
     * Resource key rather than a class name: addLiveNameContextMenu passes it to
     * CsiactionsPlugin.getResourceString and uses the looked-up string as the adapter type for
     * Platform.getAdapterManager, so the adapter type is configured in the plugin's resource
     * bundle.
     */
    private static final String LIVE_NAME_ADAPTER = "str.livename.adapter.classpath"; //$NON-NLS-1$
    /**
     * Id given to every live-name submenu MenuManager that addLiveNameContextMenu creates, whether
     * or not it carries a status icon.
     */
    private static final String LIVE_NAME_MENU_MANAGER_ID = "LiveNameMenu"; //$NON-NLS-1$

    /**
     * Resolver and listener pair set by registerLiveNameListener each time a live-name submenu is
     * built. Only the most recent pair is held, and unregisterLiveNameListener releases it when
     * the menu hides.
     */
    private LiveNameResolver liveNameResolver = null;
    private LiveNameListener liveNameListener = null;
    /**
     * Fetched lazily from IMService on the first registration and kept for later menus; it stays
     * null if the service is unavailable, in which case no listener is registered.
     */
    private LiveNameService liveNameService = null;

    private AsyncStructuredViewer _viewer = null;
    private IDesignDelegate designDelegate;
    private IRuntimeDelegate runTimeDelegate;
    /**
     * Folder whose actions are listed and evaluated in folder mode. Changing it through
     * setRunTimeFolder discards the built items and forces the action list to be fetched again.
     */
    private IRuntimeFolder  runTimeFolder;
    private IDocumentStoreKey docStoreKey;
    private OutlineEntry outlineEntry;
    private IRuntimeOutline runTimeOutline;
    /**
     * The previously and currently right-clicked document summaries. In evaluate-on-selection mode
     * their document key unique ids are compared, so that right-clicking the same document again
     * reuses the last evaluation instead of calling the runtime delegate.
     */
    private DocumentSummary prevDocSelection;
    private DocumentSummary currentDocSelection = null;
    private IOutlineEntryProvider outlineProvider;
    /**
     * UserActions returned by the design delegate, after the bar and popup filtering in
     * getCSIActions. updateContextMenuActions overwrites each entry's action state before
     * makeActions reads it. The list is never left null by getCSIActions; it falls back to
     * Collections.EMPTY_LIST.
     */
    private List contextMenuUserActions;
    /**
     * Top-level contribution items built by makeActions. menuAboutToShow removes them from the
     * manager and rebuilds them each time the folder menu opens, and dispose walks them
     * recursively.
     */
    private List topMenuItems;
    /**
     * Action keys of every non-separator action, in list order. They are sent to the runtime
     * delegate for evaluation, and any key missing from the returned map is treated as hidden.
     */
    private ArrayList contextMenuUserActionKeys;
    /**
     * Leaf items and keyed separators are stored under their action key's unique id, while
     * submenus are stored under their path prefix, which setItemVisible relies on.
     */
    private HashMap contribItemMap; // contribution items with the action key for reference to dynamically update
                                    // visibility
    private Map _imageMap;
    /**
     * Result of the last evaluation, mapping IActionKey to UserActionState. Only keys the runtime
     * judged visible appear in it. It keeps its previous value when an evaluation throws or when
     * there are no keys to evaluate.
     */
    private Map evaluateActionMap;
    /**
     * Created by hookContextMenu with removeAllWhenShown set, so it is emptied before each show
     * and menuAboutToShow has to refill it every time.
     */
    MenuManager contextMenuManager = null;
    /**
     * Set by menuAboutToShow when the first selected element is a category row and available times
     * are not shown; the menu is then hidden for that show.
     */
    private boolean isCategory = false;
    /**
     * Records whether the last waitForEvaluateActions ran with nothing selected; it is cleared
     * again when a document or document store is selected.
     */
    private boolean actionsEvaluatedForEmptyTimeSlot = false;
    /**
     * True once the action list has been fetched for the current folder or outline, so later
     * evaluations skip the design delegate call. It is reset by setRunTimeFolder, by
     * setRunTimeOutline, and when a fetch yields no action keys.
     */
    private boolean _optimizeFetchAndEvaluate = false;
    private boolean showMenuForEmptySelection;
    private boolean isNavigator = false; // View using this Context Menu Provider is Navigator
    private boolean isMenuOnFocus = false; // action will apply to the outline entry in focus
    /**
     * Set by the MouseDown handler when two qualifying clicks come within the platform
     * double-click time while the plugin's double-click-close option is on. While it is set,
     * menuAboutToShow adds nothing and the delayed show job cancels itself.
     */
    private boolean bRtDbClick = false;
    /**
     * Guards the collection of the action provider's replacement items in populateContextMenu, so
     * that nested calls do not insert them again. menuAboutToShow resets it before each top-level
     * fill.
     */
    private boolean dynamicActionsFetched;
    /**
     * Monitor used only on the Linux path of evaluateDynamicActions. The evaluation job clears
     * bNeedReEvaluate and calls notifyAll on it, which wakes the waiting UI thread.
     */
    private Object semaphore = new Object();

    /**
     * When true, the folder menu is re-evaluated only when the right-clicked document differs from
     * the previous one or the selection is empty; when false, evaluation depends on
     * _optimizeFetchAndEvaluate instead.
     */
    private boolean evaluateActionsOnSelection;

    private String _dburl = null;
    private IActionProvider _actionProvider;
    /**
     * Lazily loaded descriptors that reserve icon space on actions without their own icon: the
     * full-width one where menus have an icon column, and the thin one elsewhere.
     */
    private ImageDescriptor _transparentImageDescriptor;
    private ImageDescriptor _thinTransparentImageDescriptor;

    /**
     * Cached OS test for supportsIconColumn; it stays null until the first call and then holds
     * whether Platform.getOS() is macosx.
     */
    private Boolean _isMac = null;

    /**
     * Placed between an item's label and its accelerator text, because JFace shows the text after
     * a tab as the accelerator. For example, name "Open" with accelerator "Ctrl+O" becomes
     * "Open\tCtrl+O".
     */
    private static final char ACCELERATOR_PREFIX = '\t';

    /*
     * Initialize CSI Log Support
     */
    private static String CLAZZ_NAME = CSIContextMenuProvider.class.getName();
    /**
     * Bound to the plugin's resource bundle, so message strings such as the err.csiactions keys
     * passed to logp are looked up in that bundle when the record is formatted.
     */
    private static Logger LOGGER = Logger.getLogger(CLAZZ_NAME,
                                                    CsiactionsPlugin.getResourceBundleName());
    /**
     * Checked once at construction, so a later change of the logger level is not seen by
     * debugln(String) or by the image logging guards.
     */
    private boolean _loggerFinest;

    /**
     * Starts false; when true, debugln(String) also logs at Level.ALL and the image jobs build
     * their detailed messages.
     */
    private boolean _debugging = false;
    /**
     * Single SWT listener for MouseDown, MenuDetect and Dispose on the viewer control. It is kept
     * in a field so the Dispose case can remove it from all three event types.
     */
    private Listener _eventHandler;
    /**
     * When true, category rows do not suppress the menu; it is set through setShowAvailableTimes.
     */
    private boolean _isShowAvailableTimes=false;

    /**
     * Attached to contextMenuManager by initMenuListener. menuAboutToShow rebuilds the emptied
     * menu for the current selection, and menuAboutToHide releases the live-name listener and
     * schedules teardown of the dynamic submenus.
     */
    IMenuListener2 menuListener = new IMenuListener2() {
        public void menuAboutToShow(IMenuManager manager) {
            // After a quick double right-click, nothing is added to the menu for this show.
            if (bRtDbClick) {
                return;
            }
            if (_viewer != null) {
                if (isNavigator) {
                    // reset so visibility is evaluated each time through the outline navigator
                    setDynamicActionsFetched(false);
                    // Navigator views evaluate and fill the menu entirely in
                    // evaluateOutlineActions, using the outline entry instead of the viewer
                    // selection.
                    evaluateOutlineActions();
                } else {
                    boolean showCSIActions = true;
                    // An action provider can switch off CSI actions altogether. In that case the
                    // else branch fills the menu from an empty list, so only the provider's
                    // replacement items without a position hint appear.
                    if (_actionProvider != null && !_actionProvider.showCSIActions()) {
                        showCSIActions = false;
                    }
                    if (showCSIActions) {
                        ISelection viewerSelection = null;
                        // Gutter-enabled viewers act on the focused element, wrapped as a
                        // one-element selection, rather than on the actual selection.
                        if (_viewer.isGutterEnabled() && _viewer.getFocus() != null) {
                            viewerSelection = new StructuredSelection(_viewer.getFocus());
                        } else {
                            viewerSelection = _viewer.getSelection();
                        }
                        // Because && binds tighter than ||, the menu is built either when there is
                        // a non-empty selection or whenever showMenuForEmptySelection is on, even
                        // with nothing selected.
                        if (viewerSelection != null && !viewerSelection.isEmpty()
                            || isShowMenuForEmptySelection()) {

                            // An empty selection in evaluate-on-selection mode forgets both
                            // remembered documents, so the next document click always
                            // re-evaluates, and then evaluates for the empty selection.
                            if (isEvaluateActionsOnSelection()
                                && viewerSelection.isEmpty()) {
                                prevDocSelection = currentDocSelection = null;
                                waitForEvaluateActions();
                            } else if (viewerSelection instanceof StructuredSelection) {
                                Object selectionObject = ((StructuredSelection) viewerSelection).getFirstElement();
                                if (selectionObject instanceof DocumentSummary) {
                                    currentDocSelection = (DocumentSummary) selectionObject;
                                    // A category row hides the menu and returns before any actions
                                    // are built, unless available times are shown.
                                    if (currentDocSelection.isCategory()&&!_isShowAvailableTimes) {
                                        isCategory = true;
                                        if(contextMenuManager!=null&&contextMenuManager.getMenu()!=null){
                                            contextMenuManager.getMenu().setVisible(false);
                                        }
                                        return;
                                    } else {
                                        isCategory = false;
                                    }
                                    if (!isCategory && !_viewer.getSelection().isEmpty()) {
                                        // Re-evaluates only when there is no previous document, a
                                        // different document key id, or bNeedReEvaluate still true
                                        // after an evaluation that never finished. For example,
                                        // right-clicking document A twice reuses A's first
                                        // evaluateActionMap the second time.
                                        if (isEvaluateActionsOnSelection()
                                            && (prevDocSelection == null
                                            || !currentDocSelection.getDocumentKey()
                                                .getUniqueId()
                                                .equals(prevDocSelection.getDocumentKey()
                                                    .getUniqueId()) || bNeedReEvaluate)) {
                                            waitForEvaluateActions();
                                            prevDocSelection = currentDocSelection;
                                        } else if (!isEvaluateActionsOnSelection()
                                            && !_optimizeFetchAndEvaluate) {
                                            waitForEvaluateActions();
                                            prevDocSelection = currentDocSelection;
                                        }
                                        // The live-name submenu and its separator are added before
                                        // the CSI items, so they sit at the top of the popup.
                                        addLiveNameContextMenu(selectionObject,
                                                               contextMenuManager);
                                    }
                                } else if (selectionObject instanceof IRuntimeDocumentStore
                                    && ((StructuredSelection) viewerSelection).size() == 1) {
                                    // handle document store selection
                                    if (isEvaluateActionsOnSelection()) {
                                        waitForEvaluateActions();
                                    }
                                    addLiveNameContextMenu(selectionObject,
                                                           contextMenuManager);
                                }
                            }

                            // Cleared because makeActions refills the map with the items it is
                            // about to build, and stale entries would point at the discarded
                            // items.
                            contribItemMap.clear();
                            // The old top-level items are removed explicitly before the list is
                            // replaced, because the manager still holds them until the rebuild.
                            if (topMenuItems != null && contextMenuManager != null) {
                                for (Iterator iterator = topMenuItems.iterator(); iterator.hasNext();) {
                                    contextMenuManager.remove((IContributionItem) iterator.next());
                                }
                            }
                            if (topMenuItems != null) {
                                topMenuItems.clear();
                            }
                            // The evaluated states must be written into the UserActions before
                            // makeActions runs, because makeActions reads each action's state to
                            // set enabled, checked and hidden on the new items.
                            updateContextMenuActions(evaluateActionMap);
                            topMenuItems = makeActions(contextMenuUserActions, null);
                            /* reset so visibility is evaluated each time the menu is shown */
                            setDynamicActionsFetched(false);
                            // Replace is true here, so the direct action children of each
                            // top-level submenu are also revisited for visibility and icons.
                            populateContextMenu(topMenuItems,
                                                contextMenuManager,
                                                true,
                                                true);
                        }
                    }
                    else {
                        // The provider has turned CSI actions off, so the top-level list is
                        // emptied and populateContextMenu only appends the provider's unhinted
                        // items.
                        topMenuItems.clear();
                        setDynamicActionsFetched(false);
                        populateContextMenu(topMenuItems,
                                            contextMenuManager,
                                            true,
                                            true);
                    }
                }
            }
            // Hides the popup when nothing was added. The size check comes before the group marker
            // below, so the marker alone never counts as content.
            if (contextMenuManager.getMenu() != null &&
                contextMenuManager.getSize() == 0) {
                contextMenuManager.getMenu().setVisible(false);
            }
            // The "additions" group gives contributions that the workbench adds through the
            // registerContextMenu call in hookContextMenu a place in the menu.
            contextMenuManager.add(new GroupMarker("additions")); //$NON-NLS-1$
        }

        // Releases the live-name listener at once, but defers disposal of the dynamic submenus to
        // a system UIJob scheduled 500 ms later, so they stay alive for that time after the menu
        // hides.
        public void menuAboutToHide(IMenuManager manager) {
            unregisterLiveNameListener();
            
            final UIJob disposejob = new UIJob("disposejob") { //$NON-NLS-1$
                
                public IStatus runInUIThread(IProgressMonitor arg0) {
                    // Checking the listener map is enough, because populateContextMenu only
                    // creates it right after creating _dynMenuMap.
                    if (_dynMenuListenerMap != null) {
                        Iterator iter = _dynMenuListenerMap.entrySet().iterator();
                        while(iter.hasNext()) {
                            Map.Entry entry = (Map.Entry)iter.next();
                            ((IMenuManager)entry.getKey()).removeMenuListener((IMenuListener)entry.getValue());
                            ((IMenuManager)entry.getKey()).dispose();
                        }
                        // Disposes both the replacement manager built in this class and the
                        // provider's original menu manager that served as its key.
                        iter = _dynMenuMap.entrySet().iterator();
                        while(iter.hasNext()) {
                            Map.Entry entry = (Map.Entry)iter.next();
                            ((IMenuManager)entry.getValue()).dispose();
                            ((IMenuManager)entry.getKey()).dispose(); // dispose the "empty" submenu
                        }
                        // Emptying both maps makes populateContextMenu create fresh replacement
                        // managers and listeners the next time the menu is shown.
                        _dynMenuMap.clear();
                        _dynMenuListenerMap.clear();
                    }
                    return Status.OK_STATUS;
                }
            };
            disposejob.setSystem(true);
            disposejob.schedule(500);
        }
    };

    /**
     * Maps the action provider's MenuManager to the replacement MenuManager built for it, so the
     * same replacement is reused while the menu stays open.
     */
    private HashMap<IMenuManager, IMenuManager> _dynMenuMap;
    /**
     * Maps each replacement manager to the listener obtained from the action provider, so the
     * listener can be removed before the manager is disposed.
     */
    private HashMap<IMenuManager, IMenuListener2> _dynMenuListenerMap;

    /**
     * Folder-mode constructor; navigator mode is switched on later only if setRunTimeOutline is
     * called.
     */
    public CSIContextMenuProvider(AsyncStructuredViewer viewer) {
        _viewer = viewer;
        topMenuItems = new ArrayList();
        contribItemMap = new HashMap();
        // Synchronized because background image jobs write to it.
        _imageMap = Collections.synchronizedMap(new HashMap());
        _loggerFinest = LOGGER.isLoggable(Level.FINEST);
    }

    /**
     * Navigator constructor: the viewer is the provider's table viewer. When menuCreatedOnFocus is
     * true, actions target the focused outline entry instead of the selected one.
     */
    public CSIContextMenuProvider(IOutlineEntryProvider outlineEntryProvider,
                                  boolean menuCreatedOnFocus) {
        isNavigator = true;
        isMenuOnFocus = menuCreatedOnFocus;
        outlineProvider = outlineEntryProvider;
        _viewer = outlineEntryProvider.getTableViewer();
        topMenuItems = new ArrayList();
        contribItemMap = new HashMap();
        _imageMap = Collections.synchronizedMap(new HashMap());
        _loggerFinest = LOGGER.isLoggable(Level.FINEST);
    }

    public IDocumentStoreKey getDocStoreKey() {
        return docStoreKey;
    }

    public void setDocStoreKey(IDocumentStoreKey docStoreKey) {
        this.docStoreKey = docStoreKey;
    }

    /**
     * Passing null clears the items, the key map and the image cache even when the folder was
     * already null. A real change forces the action list to be fetched again and disposes the old
     * items on a UI job. The items are first copied because topMenuItems is cleared immediately,
     * before that job runs.
     */
    public void setRunTimeFolder(IRuntimeFolder runTimeFolder) {
        if (runTimeFolder == null) {
            topMenuItems.clear();
            contribItemMap.clear();
            _imageMap.clear();
        }
        if (runTimeFolder != this.runTimeFolder) {
            this.runTimeFolder = runTimeFolder;
            _optimizeFetchAndEvaluate = false;
            if (topMenuItems != null && !topMenuItems.isEmpty()) {
                prevDocSelection = null;
                ArrayList clonedItems = new ArrayList(topMenuItems);

                topMenuItems.clear();
                contribItemMap.clear();
                _imageMap.clear();
                dispose(clonedItems);
            }
        }
    }

    public IRuntimeFolder getRunTimeFolder() {
        return runTimeFolder;
    }

    public IDesignDelegate getDesignDelegate() {
        return designDelegate;
    }

    public void setDesignDelegate(IDesignDelegate designDelegate) {
        this.designDelegate = designDelegate;
    }

    public IRuntimeDelegate getRunTimeDelegate() {
        return runTimeDelegate;
    }

    public void setRunTimeDelegate(IRuntimeDelegate runTimeDelegate) {
        this.runTimeDelegate = runTimeDelegate;
    }

    public void setFolderKey(IFolderKey folderKey) {
    }

    public OutlineEntry getOutlineEntry() {
        return outlineEntry;
    }

    /**
     * Switches to navigator mode and forces the outline actions to be fetched again. Because
     * evaluateOutlineActions calls this before every evaluation, the navigator's action list is
     * refetched each time that menu opens.
     */
    public void setRunTimeOutline(IRuntimeOutline runTimeOutline) {
        isNavigator = true;
        this.runTimeOutline = runTimeOutline;
        _optimizeFetchAndEvaluate = false;
    }

    public IRuntimeOutline getRunTimeOutline() {
        return runTimeOutline;
    }

    public IFolderKey getFolderKey() {
        return null;
    }

    /**
     * Needs the design delegate, the document store key and the folder. If any of them is missing,
     * it returns and leaves the previous action list and keys in place.
     */
    private void getCSIFolderMenuActions() {
        IDesignDelegate designDelegate = getDesignDelegate();
        IDocumentStoreKey docStoreKey = getDocStoreKey();
        IRuntimeFolder runTimeFolder = getRunTimeFolder();
        if (designDelegate == null ||
            docStoreKey == null ||
            runTimeFolder == null) {
            return;
        }
        // contextMenuUserActions
        getCSIActions(docStoreKey, designDelegate, runTimeFolder);
        actionsEvaluatedForEmptyTimeSlot = false;
        // cache the action keys for the dynamic evaluation
        storecontextMenuUserActionKeys(contextMenuUserActions);
    }

    /**
     * Replaces contextMenuUserActions with the outline or folder actions from the design delegate.
     * On a ServiceException the error is reported and logged, and the list ends up empty. The
     * delegate's returned list is then filtered in place.
     */
    private void getCSIActions(IDocumentStoreKey docStoreKey,
                               IDesignDelegate designDelegate,
                               Object parent) {
        if (contextMenuUserActions != null) {
            // Empties the list held from the previous fetch before it is replaced.
            contextMenuUserActions.clear();
        }
        try {
            if (isNavigator) {
                contextMenuUserActions = designDelegate.getOutlineActions(docStoreKey,
                                                                          (IOutlineKey) parent,
                                                                          5);
            } else {
                contextMenuUserActions = designDelegate.getFolderActions(docStoreKey,
                                                                         (IFolderKey) parent,
                                                                         2);
            }
        } catch (ServiceException e) {
            CSIViewErrorhandler.handleException(e,
                                                Level.SEVERE);
            String key = isNavigator ? "err.csiactions.getoutlineactions.service.exception" //$NON-NLS-1$
                                    : "err.csiviewpart.actions.service.exception"; //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE,
                        CLAZZ_NAME,
                        "getCSIActions", key, //$NON-NLS-1$
                        e);
        }
        // A null or empty result becomes Collections.EMPTY_LIST, so later iteration, makeActions
        // and storecontextMenuUserActionKeys never see null.
        if (contextMenuUserActions == null || contextMenuUserActions.isEmpty()) {
            // log warning contextMenuUserActions is null or empty
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER
                    .logp(Level.WARNING,
                          CLAZZ_NAME,
                          "getCSIActions", "warn.csiactions.emptycsiactions", new Object[] { docStoreKey, parent }); //$NON-NLS-1$ //$NON-NLS-2$
            }
            contextMenuUserActions = Collections.EMPTY_LIST;
        }
        /*
         * Strip out menu actions based on ShowInBar and ShowInPopup flags. Navigator drops the actions shown in the
         * bar, all others keep only the actions shown in the popup
         */
        if (contextMenuUserActions != null) {
            Iterator iterator = contextMenuUserActions.iterator();
            while (iterator.hasNext()) {
                UserAction action = (UserAction) iterator.next();
                // Removes matching actions from the delegate's own returned list through the
                // iterator.
                if (isNavigator && action.isShowInBar() || !isNavigator && !action.isShowInPopup()) {
                    iterator.remove();
                }
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            String viewType = isNavigator ? "Outline" : "Folder"; //$NON-NLS-1$ //$NON-NLS-2$
            debugln(Level.FINE,
                    "getCSIActions", //$NON-NLS-1$
                    "Number of CSI " + viewType + " Actions Retrieved {0}", //$NON-NLS-1$ //$NON-NLS-2$
                    contextMenuUserActions != null ? Integer.toString(contextMenuUserActions.size())
                                                  : "null"); //$NON-NLS-1$
        }
    }

    /**
     * Runs inside the ModalContext runnable of evaluateOutlineActions, off the UI thread. It
     * therefore fetches the actions and keys there and posts building the contribution items to an
     * interactive system UIJob, which replaces topMenuItems when it runs on the UI thread.
     */
    private void getCSIOutlineMenuActions() {
        if (docStoreKey != null && designDelegate != null && runTimeOutline != null) {
            getCSIActions(docStoreKey,
                          designDelegate,
                          runTimeOutline);
            if (contextMenuUserActions != null) {
                // contextMenuUserActionKeys
                storecontextMenuUserActionKeys(contextMenuUserActions);
            }

            final UIJob getactionsresultexecutor = new UIJob("Create Outline Actions for Context Menu") { //$NON-NLS-1$
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    if (contextMenuUserActions != null) {
                        topMenuItems = makeActions(contextMenuUserActions,
                                                   null);

                    }
                    return Status.OK_STATUS;
                }
            };
            getactionsresultexecutor.setSystem(true);
            getactionsresultexecutor.setPriority(Job.INTERACTIVE);
            getactionsresultexecutor.schedule();
        }
    }

    /**
     * Separators are left out, so they are never sent for evaluation and are never hidden by key.
     * For example, the actions [Open, separator, Delete] yield the keys of Open and Delete only.
     */
    private void storecontextMenuUserActionKeys(List actions) {
        contextMenuUserActionKeys = new ArrayList(actions.size());
        for (int i = 0; i < actions.size(); i++) {
            if (!isSeparator((UserAction) actions.get(i))) {
                contextMenuUserActionKeys.add(((UserAction) (actions.get(i))).getActionKey());
            }
        }
    }

    /**
     * Builds contribution items for one menu level from backslash-separated paths, recursing for
     * submenus. For example, with the paths "File", "Tools\\Sort" and "Tools\\Filter", "File"
     * becomes a leaf; "Tools\\Sort" creates submenu "Tools" whose children both become leaves in
     * the recursion; and "Tools\\Filter" is then skipped at the top level because "Tools" was
     * already processed. Leaf labels come from the action name, not from the path.
     */
    private List makeActions(List actions,
                             String currentPath) {
        List contribItems = new ArrayList();
        List processedPath = new ArrayList();

        for (Iterator i = actions.iterator(); i.hasNext();) {
            UserAction action = (UserAction) i.next();
            int index;
            String path = action.getPath();
            // Actions without a path get no menu item at all.
            if (path == null) {
                continue;
            }
            // Below the top level, the search starts after the current prefix and its backslash.
            // For example, with currentPath "A\\B" (length 3) and path "A\\B\\C\\D", the search
            // from index 4 finds the backslash at 5, so the item is the deeper submenu "A\\B\\C".
            if (currentPath == null) {
                index = path.indexOf('\\');
            } else {
                index = path.indexOf('\\',
                                     currentPath.length() + 1);
            }
            String contribPath = (index == -1) ? path : path.substring(0,
                                                                       index);
            String contribKey = contribPath;

            // Only submenu prefixes are recorded. Duplicate leaf paths therefore each produce an
            // item, but a leaf whose whole path equals an already built submenu prefix is skipped.
            if (processedPath.contains(contribPath)) {
                continue;
            }
            IContributionItem contribItem = null;
            IAction menuAction = null;
            // Separators are tested before the path depth, so a separator with a nested path still
            // lands on this level. It is keyed by its action key id, or by its path when it has no
            // key.
            if (isSeparator(action)) {
                if (action.getActionKey() != null) {
                    contribKey = action.getActionKey().getUniqueId();
                }
                contribItem = new Separator();
            } else if (index == -1) {
                if (action.getActionKey() != null) { // use the unique id from
                                                     // the action key to match
                                                     // with the updates for the
                                                     // visibility
                    contribKey = action.getActionKey().getUniqueId();
                }
                String name = action.getName();
                // Nameless actions are skipped before anything is added, so they get no item and
                // no key map entry.
                if (name == null) {
                    continue;
                }
                // A blank or whitespace-only accelerator is not appended.
                if (hasAccelerator(action)) {
                    name = name + ACCELERATOR_PREFIX + action.getAccelerator();
                }
                menuAction = new CSIActionProxy(name,
                                                createExecutionContext(action));

                contribItem = new ActionContributionItem(menuAction);
                // The state was written by updateContextMenuActions. A hidden state builds the
                // item invisible. An unchecked state leaves the proxy's default, since setChecked
                // is only called for true.
                UserActionState state = action.getActionState();
                if (state != null) {
                    menuAction.setEnabled(state.isEnabled());
                    if (state.isChecked()) {
                        menuAction.setChecked(true);
                    }
                    if (state.isHidden() && contribItem != null) {
                        contribItem.setVisible(false);
                    }
                }
            } else {
                processedPath.add(contribPath);
                // The submenu label is the last path segment, so "A\\B\\C" is shown as "C".
                int leafPathIndex = contribPath.lastIndexOf('\\');
                String menuName = leafPathIndex == -1 ? contribPath
                                                    : contribPath.substring(leafPathIndex + 1,
                                                                            contribPath.length());

                contribItem = new MenuManager(menuName);
                MenuManager menu = (MenuManager) contribItem;
                // Children are fetched as all descendants of this prefix and built one level
                // deeper, and are added to the submenu immediately through the two-argument
                // populateContextMenu.
                populateContextMenu(makeActions(getChildUserActions(contribPath),
                                                contribPath),
                                    menu);
            }
            contribItems.add(contribItem);
            // Items whose key is blank after trimming get no map entry, so evaluation results can
            // never reach them. Submenus are keyed by path prefix, which setItemVisible looks up.
            if (!contribKey.trim().equals("")) { //$NON-NLS-1$
                contribItemMap.put(contribKey,
                                   contribItem);
            }
        }
        return contribItems;
    }

    /**
     * Captures the database URL, delegate, document store key and either the outline and entry or
     * the folder as they are when the item is built. updateContextMenuVisibility later refreshes
     * the outline and entry for navigator items.
     */
    private CSIActionExecutionContext createExecutionContext(UserAction action) {
        CSIActionExecutionContext executionContext = new CSIActionExecutionContext();
        executionContext.setDBUrl(getDBUrl());
        executionContext.setCSIUserAction(action);
        executionContext.setDocStoreKey(getDocStoreKey());
        executionContext.setRunTimeDelegate(getRunTimeDelegate());
        if (isNavigator) {
            executionContext.setRunTimeOutline(getRunTimeOutline());
            executionContext.setOutlineEntry(getOutlineEntry());
        } else {
            executionContext.setRunTimeFolder(getRunTimeFolder());
        }
        return executionContext;
    }

    private boolean isSeparator(UserAction action) {
        if (action.getActionType().equals(UserActionType.MENUSEPARATOR)) {
            return true;
        }
        return false;
    }

    private boolean isCheckBox(UserAction action) {
        if (action.getActionType().equals(UserActionType.CHECKBOX)) {
            return true;
        }
        return false;
    }

    /**
     * Because of startsWith, this returns descendants at every depth, not just direct children;
     * makeActions groups the deeper ones into nested submenus. The appended backslash makes "A"
     * match "A\\B" and "A\\B\\C" but not "AB\\C".
     */
    private List getChildUserActions(String path) {
        ArrayList childActions = new ArrayList();
        for (Iterator iterator = contextMenuUserActions.iterator(); iterator.hasNext();) {
            UserAction action = (UserAction) iterator.next();
            if (action.getPath() != null && action.getPath().startsWith(path + '\\')) {
                childActions.add(action);
            }
        }
        return childActions;
    }

    /**
     * Must be called after construction before the menu can appear. It creates the popup manager,
     * attaches the menu listener and the SWT event handler, and registers the manager with the
     * active workbench part.
     */
    public void hookContextMenu() {
        contextMenuManager = new MenuManager("#Popupmenu"); //$NON-NLS-1$
        contextMenuManager.setRemoveAllWhenShown(true);
        initMenuListener(contextMenuManager);
        // If a previous show marked the selection as a category, no SWT listeners are attached for
        // this new manager.
        if (isCategory) {
            return;
        }
        if (_viewer != null && _viewer.getControl() != null && !_viewer.getControl().isDisposed()) {
            _eventHandler = new Listener() {

                // Time of the last qualifying click, in SWT event time units (milliseconds), kept
                // per handler instance.
                private long lastClick = 0L;

                /**
                 * handle mouse down, menu detect and dispose events
                 * 
                 * @param event
                 *            the current event
                 */
                public void handleEvent(Event event) {
                    switch (event.type) {
                    case SWT.MouseDown:
                        if (CsiactionsPlugin.isRtDbClickCloseWin()) {
                            bRtDbClick = false;
                            // Qualifying clicks are the right button, or Ctrl plus the left button
                            // on platforms where SWT.MOD1 is not Ctrl, such as the Mac, where
                            // Command is MOD1.
                            if (event.button == 3 || SWT.MOD1 != SWT.CTRL && (event.stateMask & SWT.CTRL) != 0
                                    && event.button == 1) {
                                // event.time is a signed int that wraps, so it is read as unsigned
                                // 32 bits. For example, -1 becomes 4294967295.
                                long timeStamp = event.time & 0xFFFFFFFFL;
                                long currentTime = timeStamp;
                                // A second qualifying click within the platform double-click
                                // interval flags a double click, which suppresses the menu.
                                if (currentTime - lastClick < Display.getCurrent().getDoubleClickTime()) {
                                    bRtDbClick = true;
                                }
                                lastClick = currentTime;
                            }
                        }
                        break;
                    case SWT.MenuDetect:
                        // In double-click-close mode the menu is not shown at once. A UIJob waits
                        // the double-click interval and shows it only if no second click arrived
                        // meanwhile; otherwise handleMenuDetect runs immediately.
                        if (CsiactionsPlugin.isRtDbClickCloseWin()) {
                            if (!bRtDbClick) {
                                final UIJob job = new UIJob("Show Context Menu Job") { //$NON-NLS-1$

                                    public IStatus runInUIThread(IProgressMonitor monitor) {
                                        if (!bRtDbClick) {
                                            handleMenuDetect();
                                            return Status.OK_STATUS;
                                        }
                                        return Status.CANCEL_STATUS;
                                    }

                                };
                                job.schedule(Display.getCurrent().getDoubleClickTime());
                            }
                            break;
                        }
                        handleMenuDetect();
                        break;
                    // Removes all three registrations when the control goes away; removing
                    // MouseDown is harmless even when it was never added.
                    case SWT.Dispose:
                        if (_eventHandler != null) {
                            if (_viewer != null && _viewer.getControl() != null && !_viewer.getControl().isDisposed()) {
                                _viewer.getControl().removeListener(SWT.MouseDown, _eventHandler);
                                _viewer.getControl().removeListener(SWT.MenuDetect, _eventHandler);
                                _viewer.getControl().removeListener(SWT.Dispose, _eventHandler);
                            }
                        }
                        break;
                    default:
                        break;
                    }
                }

            };
            // MouseDown is only needed to detect double right-clicks, so it is registered only in
            // that mode.
            if (CsiactionsPlugin.isRtDbClickCloseWin()) {
                _viewer.getControl().addListener(SWT.MouseDown, _eventHandler);
            }
            _viewer.getControl().addListener(SWT.MenuDetect, _eventHandler);
            _viewer.getControl().addListener(SWT.Dispose, _eventHandler);

            // register the current open view part's context menu.
            if (PlatformUI.getWorkbench() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() != null) {
                // Registering with the active part lets the workbench add contributions to this
                // menu, which end up in the "additions" group added by menuAboutToShow.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().registerContextMenu(contextMenuManager, 
                                                                                       _viewer);
            }
        }
    }

    /**
     * 
     * Handle the menu detect event.
     */
    private void handleMenuDetect() {

        // createContextMenu returns the control's SWT Menu, creating it on the first call; making
        // it visible triggers menuAboutToShow.
        if (contextMenuManager != null && _viewer != null && _viewer.getControl() != null
                && !_viewer.getControl().isDisposed()) {
            contextMenuManager.createContextMenu(_viewer.getControl()).setVisible(true);
        }
    }

    public void setActionProvider(IActionProvider actionProvider) {
        _actionProvider = actionProvider;
    }

    private void initMenuListener(MenuManager mgr) {
        mgr.addMenuListener(menuListener);
    }

    /**
     * Adds a live-name submenu only when the element adapts to non-empty display text. It uses the
     * contact's status image as the icon when there is one, and registers a listener that updates
     * the icon later. A plain submenu is used when no live name is available. The helper then
     * fills the submenu's actions.
     */
    private void addLiveNameContextMenu(Object element,
                                        MenuManager mgr) {
        String displayText = (String) Platform.getAdapterManager().getAdapter(element,
                                                                              String.class.getName());
        if (displayText != null && displayText.length() != 0) {
            Object adapter = Platform.getAdapterManager().getAdapter(element,
                                                                     CsiactionsPlugin.getResourceString(LIVE_NAME_ADAPTER));
            MenuManager liveNameMenuMgr = null;
            if (adapter instanceof LiveNameAdapter) {
                LiveName liveName = ((LiveNameAdapter) adapter).getLiveName();
                if (liveName != null) {
                    if (liveName.getStatusImage() != null) {
                        liveNameMenuMgr = new MenuManager(displayText,
                                                          ImageDescriptor.createFromImage(liveName.getStatusImage()),
                                                          LIVE_NAME_MENU_MANAGER_ID);
                    } else {
                        liveNameMenuMgr = new MenuManager(displayText,
                                                          LIVE_NAME_MENU_MANAGER_ID);
                    }
                    registerLiveNameListener(liveNameMenuMgr,
                                             liveName.getContactId());
                }
            }

            if (liveNameMenuMgr == null) {
                liveNameMenuMgr = new MenuManager(displayText,
                                                  LIVE_NAME_MENU_MANAGER_ID);
            }
            mgr.add(liveNameMenuMgr);
            mgr.add(new Separator());
            CSIActionProviderHelper.getLiveNameActions(liveNameMenuMgr,
                                                       element);
        }
    }

    /**
     * Shortcut for a top-level fill that adds items without revisiting submenu children.
     */
    private void populateContextMenu(List actions,
                                     IMenuManager menu) {
        populateContextMenu(actions,
                            menu,
                            true,
                            false);
    }

    /**
     * Adds the visible items to menu and hides the menu when none is visible. On the first call of
     * each show it also collects the provider's replacement actions and menus by position hint. A
     * hinted replacement is inserted just before the CSI item whose text or marker matches the
     * hint, and the original is hidden. Unhinted replacements are appended at the end.
     */
    private void populateContextMenu(List actions,
                                     final IMenuManager menu,
                                     boolean topMenu, // is this a top menu
                                     boolean replace) { // also repopulate the items of sub menus

        // Becomes true as soon as one item passes the visibility test; if none does, the whole
        // menu is hidden at the end.
        boolean visible = false;
        // Marks the first visible action item, whose icon is copied onto the entry of the
        // enclosing submenu.
        boolean firstItemVisible = true;

        HashMap actionsToReplace = new HashMap();
        ArrayList noKeyMatch = new ArrayList();
        Set hints = null;
        // When the flag is already set, hints stays null and noKeyMatch stays empty, so nested and
        // later calls add items unchanged.
        if (!areDynamicActionsFetched()) { // only done once until the flag is reset
            if (_actionProvider != null) {
                Action[] toReplaceActions = _actionProvider.getActionsToReplace();
                if (toReplaceActions != null)
                    for (int i = 0; i < toReplaceActions.length; i++) {
                        // A position hint is matched later against an item's full text or its
                        // dynamic-menu marker.
                        String key = _actionProvider.getPositionHint(toReplaceActions[i]);
                        if (key != null && !key.equals("")) { //$NON-NLS-1$
                            // Several replacements may share one hint; they are kept in provider
                            // order and inserted together.
                            if (actionsToReplace.get(key) == null) {
                                ArrayList list = new ArrayList();
                                list.add(toReplaceActions[i]);
                                actionsToReplace.put(key,
                                                     list);
                            } else {
                                ((ArrayList) actionsToReplace.get(key)).add(toReplaceActions[i]);
                            }
                        } else {
                            // Replacements without a hint have no anchor, so they are appended
                            // after all the items.
                            noKeyMatch.add(toReplaceActions[i]);
                        }
                    }
                // Menus go into the same map as actions, so one hint can mix replacement actions
                // and submenus.
                MenuManager[] toReplaceMenus = _actionProvider.getMenusToReplace();
                if (toReplaceMenus != null)
                    for (int i = 0; i < toReplaceMenus.length; i++) {
                        String key = _actionProvider.getPositionHint(toReplaceMenus[i]);
                        if (key != null && !key.equals("")) { //$NON-NLS-1$
                            if (actionsToReplace.get(key) == null) {
                                ArrayList list = new ArrayList();
                                list.add(toReplaceMenus[i]);
                                actionsToReplace.put(key,
                                                     list);
                            } else {
                                ((ArrayList) actionsToReplace.get(key)).add(toReplaceMenus[i]);
                            }
                        } else {
                            noKeyMatch.add(toReplaceMenus[i]);
                        }
                    }
            }
            // hints stays null when there are no hinted replacements, which switches the
            // replacement logic below off.
            if (!actionsToReplace.isEmpty()) {
                hints = actionsToReplace.keySet();
            }
            /*
             * Mark the dynamic actions as fetched so that nested calls do not insert them again
             */
            setDynamicActionsFetched(true);
        }

        // Recomputed here for the provider's getItemVisibility check, using the gutter focus when
        // one exists.
        ISelection viewerSelection = null;
        if (_viewer.isGutterEnabled() && _viewer.getFocus() != null) {
            viewerSelection = new StructuredSelection(_viewer.getFocus());
        } else {
            viewerSelection = _viewer.getSelection();
        }
        for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
            IContributionItem item = (IContributionItem) iterator.next();
            String idToCheck = null;
            if (item instanceof ActionContributionItem) {
                if (((CSIActionProxy) ((ActionContributionItem) item).getAction()).getCSIUserAction()
                    .getExtraStrAttr() != null) {
                    idToCheck = ((CSIActionProxy) ((ActionContributionItem) item).getAction()).getCSIUserAction()
                        .getExtraStrAttr();
                    // For example, a value with a stray '&' inside the bracketed marker compares
                    // equal once every '&' is removed; any other value containing '&' is left
                    // unchanged.
                    if (idToCheck.contains("&") && //$NON-NLS-1$ // replace any incorrect '&'s inserted into extrastrattr
                        idToCheck.replaceAll("&", "").equals("[mergedcalactions-dynamicmenu]")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        idToCheck = idToCheck.replaceAll("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
            // A hidden item still goes through when it is the dynamic-menu marker and the provider
            // gave a hint for it, so a hidden placeholder can still be replaced.
            if (item.isVisible() || (idToCheck != null && idToCheck.equals("[mergedcalactions-dynamicmenu]") && //$NON-NLS-1$
                      hints != null && hints.contains(idToCheck))) {
                visible = true;
                // Recursive refreshes pass topMenu false; their items already belong to the
                // submenu, so they are not added again and only their icons are updated.
                if (topMenu) {
                    // check if the user has specified that this item should be replaced

                    if (item instanceof ActionContributionItem) {
                        ActionContributionItem contribItem = (ActionContributionItem) item;
                        // The action text includes any tab and accelerator, so a text hint must
                        // match the full label, such as "Open\tCtrl+O".
                        if (hints != null && (hints.contains(contribItem.getAction().getText())
                            || (idToCheck != null && hints.contains(idToCheck)))) {
                            for (Iterator iterator2 = hints.iterator(); iterator2.hasNext();) {
                                String key = (String) iterator2.next();
                                if (key.equals(contribItem.getAction().getText()) ||
                                    (idToCheck != null && key.equals(idToCheck))) {
                                    // The original stays in the menu but is hidden; its
                                    // replacements are added before it, because the original is
                                    // added only after this loop.
                                    contribItem.setVisible(false);

                                    for (Iterator iterator4 = ((ArrayList) actionsToReplace.get(key)).iterator(); iterator4
                                        .hasNext();) {
                                        Object object = iterator4.next();
                                        if (object instanceof Action) {
                                            menu.add((Action) object);
                                        } else if (object instanceof MenuManager) {
                                            if (_dynMenuMap == null) {
                                                _dynMenuMap = new HashMap<IMenuManager, IMenuManager>();
                                            }
                                            MenuManager newMenuMgr = (MenuManager) _dynMenuMap.get((IMenuManager) object);
                                            // reuse the replacement menu created the first time the menu is accessed
                                            if (newMenuMgr == null) {
                                                // The replacement submenu takes the CSI item's label
                                                // and the provider menu's id, and is filled by the
                                                // provider's listener when it opens.
                                                newMenuMgr = new MenuManager(contribItem.getAction().getText(),
                                                                             ((MenuManager) (object)).getId());
                                                final IMenuListener2 menuListener2Obj = _actionProvider.getMenuListenerObj(((MenuManager) (object)));
                                                newMenuMgr.addMenuListener(menuListener2Obj);
                                                _dynMenuMap.put((MenuManager) object,
                                                                newMenuMgr);
                                                if (_dynMenuListenerMap == null) {
                                                    _dynMenuListenerMap = new HashMap<IMenuManager, IMenuListener2>();
                                                }
                                                _dynMenuListenerMap.put(newMenuMgr,
                                                                        menuListener2Obj);
                                            }
                                            // add a placeholder main item to the menu so that sub-menus are
                                            // dynamically populated
                                            newMenuMgr.add(new Action() {
                                                public String getId() {
                                                    return "[PlaceholderMain]"; //$NON-NLS-1$
                                                }

                                                public String getText() {
                                                    return "[PlaceholderMain]"; //$NON-NLS-1$
                                                }
                                            }); // implement getId and getText
                                            // Visibility of the replacement submenu is decided by
                                            // the provider for the current selection.
                                            newMenuMgr.setVisible(_actionProvider.getItemVisibility(newMenuMgr,
                                                                                                    (StructuredSelection) viewerSelection));
                                            menu.add(newMenuMgr); // add to current menu
                                            // Copies the replaced action's icon onto the new
                                            // submenu's entry.
                                            setActionImage(contribItem,
                                                           newMenuMgr);
                                        }
                                    }
                                    // Stops after the first matching hint, so one item takes
                                    // replacements from a single hint only.
                                    break;
                                }
                            }
                        }
                    }
                    menu.add(item); // add to current menu
                }
                if (item instanceof ActionContributionItem) {
                    ActionContributionItem contribItem = (ActionContributionItem) item;
                    // For the top popup, getParentItem of its Menu is null, so in practice only
                    // submenu entries receive the first action's icon.
                    if (firstItemVisible && menu instanceof MenuManager) {
                        setActionImage(contribItem,
                                       (MenuManager) menu);
                        firstItemVisible = false;
                    } else {
                        setActionImage(contribItem,
                                       null);
                    }
                } else {
                    // handle populating sub items
                    if (replace &&
                        item instanceof MenuManager) {
                        MenuManager subMenu = (MenuManager) item;
                        List childActions = new ArrayList();
                        IContributionItem[] children = subMenu.getItems();
                        for (int i = 0; i < children.length; i++) { // re-add all the children to force the visibility
                                                                    // update
                            IContributionItem kid = children[i];
                            if (!((kid instanceof MenuManager) || (kid instanceof Separator))) {
                                childActions.add(kid);
                            }
                        }
                        populateContextMenu(childActions,
                                            subMenu,
                                            false,
                                            true);
                    }

                }
            }
        }
        // The list is always created above, but it is non-empty only when replacements were
        // collected in this call.
        if (noKeyMatch != null) { // add the replacement actions without a position hint to the end
            for (Iterator iterator2 = noKeyMatch.iterator(); iterator2.hasNext();) {
                Object object = iterator2.next();
                if (object instanceof Action) {
                    menu.add((Action) object);
                } else if (object instanceof MenuManager) {
                    menu.add((MenuManager) object);
                }
            }
        }
        // For example, a submenu whose children are all hidden by evaluation disappears instead of
        // showing up empty.
        if (!visible) {
            menu.setVisible(false); // hide the menu
        }
    }

    /**
     * Sets the icon of an action and, when menuManager is given, of that submenu's entry. In
     * folder mode it first reserves blank space. A cached image is applied at once; otherwise a
     * background Job fetches the shared image, caches it, and a UIJob applies it. Submenu entries
     * are only given an image when they have none yet.
     */
    private void setActionImage(final ActionContributionItem actionContItem,
                                final MenuManager menuManager) {

        final IAction contItemAction = (actionContItem == null ? null
                                                              : actionContItem.getAction());
        if (contItemAction instanceof CSIActionProxy) {
            CSIActionExecutionContext context = ((CSIActionProxy) contItemAction).getCSIContext();
            final UserAction userAction = (context == null ? null
                                                          : context.getCSIUserAction());
            final ISharedImageKey imageKey = userAction == null ? null : userAction.getIcon();
            // Only folder menus get placeholders. Where menus have an icon column, the full
            // transparent image keeps labels aligned, but checked items get none. On the Mac every
            // action gets the thin image.
            if (!isNavigator) {
                if (contItemAction != null) { // reserve the icon space with a transparent image
                    if (supportsIconColumn()) {
                        if (userAction == null || !userAction.getActionState().isChecked()) {
                            contItemAction.setImageDescriptor(getTransparentImage());
                        }
                    } else {
                        contItemAction.setImageDescriptor(getThinTransparentImage());
                    }
                }
            }
            if (imageKey != null) { // use the cached image, otherwise load it asynchronously
                // Cache hits skip the service call.
                final Image cachedImage = (Image) _imageMap.get(imageKey.getUniqueId());
                if (cachedImage == null) {
                    debugln(Level.FINEST, "setActionImage", "Looking up image"); //$NON-NLS-1$ //$NON-NLS-2$
                    // getSharedImage is a service call, so it runs on an interactive background
                    // Job. The image is cached even if the menu item is gone by the time it
                    // arrives.
                    Job runningActionsJob = new Job("Retrieve Context Menu Image") { //$NON-NLS-1$
                        protected IStatus run(IProgressMonitor monitor) {
                            SharedImage sharedImage = null;
                            {
                                try {
                                    sharedImage = getDesignDelegate().getSharedImage(imageKey);
                                } catch (ServiceException e) {
                                    LOGGER.logp(Level.SEVERE,
                                                CLAZZ_NAME,
                                                "Retrieve Context Menu Image.run", "err.csiactions.evaluateactions.service.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                                if (sharedImage != null) {
                                    Object image = sharedImage.getImage();
                                    if (image instanceof Image) {
                                        _imageMap.put(imageKey.getUniqueId(),
                                                      (Image) image);
                                    }
                                }
                                // The action is read again here, after the service call, because
                                // the item may have been disposed meanwhile.
                                final IAction action = actionContItem.getAction(); // get the action as the item may
                                                                                   // have been disposed
                                if (action != null && sharedImage != null && sharedImage.getImage() instanceof Image) {
                                    final Image image = (Image) sharedImage.getImage();
                                    UIJob getImageExecutor = new UIJob("Set Context Menu Image") { //$NON-NLS-1$

                                        public IStatus runInUIThread(IProgressMonitor monitor) {
                                            if (image != null) {
                                                ImageDescriptor imgDesc = ImageDescriptor.createFromImage(image);
                                                if (imgDesc != null) {

                                                    action.setImageDescriptor(imgDesc);
                                                    if (action instanceof CSIActionProxy) {
                                                        CSIActionProxy proxy = (CSIActionProxy) action;
                                                        if (_loggerFinest || _debugging) {
                                                            String logMsg = "setActionImage - Found image in hashmap ASYNCHRONOUSLY ";
                                                            String actionName = proxy.getCSIUserAction().getName();
                                                            if (actionName != null) {
                                                                logMsg += "for menu item '" + actionName + "'";
                                                            }
                                                            if (proxy.getCSIUserAction().getAccelerator() != null &&
                                                                !proxy.getCSIUserAction().getAccelerator().equals("")) {
                                                                logMsg += " with accelerator '" +
                                                                    proxy.getCSIUserAction().getAccelerator() + "'";
                                                            }
                                                            debugln(logMsg);
                                                        }
                                                        if (proxy.getCSIContext().getCSIUserAction().isShowIconOnly()) {
                                                            actionContItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
                                                        }
                                                    }

                                                    if (menuManager != null) {
                                                        Menu menu = menuManager.getMenu();
                                                        MenuItem item = (menu == null || menu.isDisposed() ? null
                                                                                                          : menu.getParentItem());
                                                        // Only an entry without an image is changed, so the
                                                        // first action to deliver an icon wins.
                                                        if (item != null && item.getImage() == null) {
                                                            item.setImage(image);
                                                            if (_loggerFinest || _debugging) {
                                                                String logMsg = "setActionImage - Setting image on menumanager ASYNCHRONOUSLY";
                                                                String actionName = item.getText();
                                                                if (actionName != null) {
                                                                    logMsg += " for menumanager '" + actionName + "'";
                                                                }
                                                                debugln(logMsg);
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                            return Status.OK_STATUS;
                                        }
                                    };
                                    getImageExecutor.setPriority(Job.INTERACTIVE);
                                    getImageExecutor.schedule();
                                }
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    runningActionsJob.setPriority(Job.INTERACTIVE);
                    runningActionsJob.schedule();
                } else {
                    // The cached image is set on the action immediately. The submenu entry is
                    // updated in a UIJob, which sets it only if the submenu's Menu and parent item
                    // exist and the item has no image yet.
                    ImageDescriptor imgDesc = ImageDescriptor.createFromImage(cachedImage);
                    if (imgDesc != null) {

                        contItemAction.setImageDescriptor(imgDesc);
                        if (contItemAction instanceof CSIActionProxy) {
                            CSIActionProxy proxy = (CSIActionProxy) contItemAction;
                            if (_loggerFinest || _debugging) {
                                String logMsg = "setActionImage - Found image in hashmap synchronously ";
                                String actionName = proxy.getCSIUserAction().getName();
                                if (actionName != null) {
                                    logMsg += "for menu item '" + actionName + "'";
                                }
                                if (proxy.getCSIUserAction().getAccelerator() != null &&
                                    !proxy.getCSIUserAction().getAccelerator().equals("")) {
                                    logMsg += " with accelerator '" +
                                        proxy.getCSIUserAction().getAccelerator() + "'";
                                }
                                debugln(logMsg);
                            }
                            if (proxy.getCSIContext().getCSIUserAction().isShowIconOnly()) {
                                actionContItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
                            }
                        }

                        if (menuManager != null) {
                            UIJob getImageExecutor2 = new UIJob("Set Context Menu Image 2") { //$NON-NLS-1$

                                public IStatus runInUIThread(IProgressMonitor monitor) {
                                    if (menuManager != null) {
                                        Menu menu = menuManager.getMenu();
                                        MenuItem item = (menu == null || menu.isDisposed() ? null
                                                                                          : menu.getParentItem());
                                        if (item != null && item.getImage() == null) {
                                            item.setImage(cachedImage);
                                            if (_loggerFinest || _debugging) {
                                                String logMsg = "setActionImage - Setting image on menumanager ASYNCHRONOUSLY with image from hashmap";
                                                String actionName = item.getText();
                                                if (actionName != null) {
                                                    logMsg += " for menumanager '" + actionName + "'";
                                                }
                                                debugln(logMsg);
                                            }
                                        }
                                    }
                                    return Status.OK_STATUS;
                                }
                            };
                            getImageExecutor2.setPriority(Job.INTERACTIVE);
                            getImageExecutor2.schedule();
                        }
                    }
                }
            } else if (supportsIconColumn() || userAction == null ||
                !userAction.getActionState().isChecked()) {
                if (menuManager != null && !isNavigator) {
                    final Image image = (supportsIconColumn() ? CsiactionsPlugin.getImage("images/transparent.png")
                                                                   : CsiactionsPlugin.getImage("images/thintransparent.png"));

                    UIJob getImageExecutor3 = new UIJob("Set Context Menu Image 3") { //$NON-NLS-1$

                        public IStatus runInUIThread(IProgressMonitor monitor) {
                            if (menuManager != null) {
                                Menu menu = menuManager.getMenu();
                                MenuItem item = (menu == null || menu.isDisposed() ? null : menu.getParentItem());
                                if (item != null && item.getImage() == null) {
                                    item.setImage(image);
                                    if (_loggerFinest || _debugging) {
                                        String logMsg = "setActionImage - Setting transparent image on menumanager ASYNCHRONOUSLY";
                                        String actionName = item.getText();
                                        if (actionName != null) {
                                            logMsg += " for menumanager '" + actionName + "'";
                                        }
                                        debugln(logMsg);
                                    }
                                }
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    getImageExecutor3.setPriority(Job.INTERACTIVE);
                    getImageExecutor3.schedule();
                }
            }
        }
    }

    /**
     * False only when Platform.getOS() is macosx, compared case-insensitively; the result is
     * cached in _isMac.
     */
    private boolean supportsIconColumn() {
        if (_isMac == null) {
            _isMac = new Boolean(Platform.getOS().equalsIgnoreCase("macosx")); //$NON-NLS-1$
        }
        return !_isMac;
    }

    private ImageDescriptor getTransparentImage() {
        if (_transparentImageDescriptor == null) {
            _transparentImageDescriptor = CsiactionsPlugin.getImageDescriptor("images/transparent.png");
        }
        return _transparentImageDescriptor;
    }

    private ImageDescriptor getThinTransparentImage() {
        if (_thinTransparentImageDescriptor == null) {
            _thinTransparentImageDescriptor = CsiactionsPlugin.getImageDescriptor("images/thintransparent.png");
        }
        return _thinTransparentImageDescriptor;
    }

    /**
     * Blocks until evaluateDynamicActions returns, then records what the evaluation was for. A
     * non-category document becomes prevDocSelection, so the same document later skips evaluation.
     * A document store or an empty selection clears prevDocSelection, and the empty case also sets
     * the empty-slot flag.
     */
    private void waitForEvaluateActions() {
        long startTime = System.currentTimeMillis();
        evaluateDynamicActions();
        if (LOGGER.isLoggable(Level.FINE)) {
            debugln(Level.FINE,
                    "waitForEvaluateActions", //$NON-NLS-1$
                    "WAITED FOR EVALUATE TO FINISH {0}", //$NON-NLS-1$
                    (new Long(System.currentTimeMillis() - startTime)));
        }
        ISelection viewerSelection = _viewer.getSelection();
        if (viewerSelection != null && !viewerSelection.isEmpty() &&
            viewerSelection instanceof StructuredSelection) {
            Object selectionObject = ((StructuredSelection) viewerSelection).getFirstElement();
            if (selectionObject instanceof DocumentSummary) {
                currentDocSelection = (DocumentSummary) selectionObject;
                // Categories are never remembered, so the next real document always triggers an
                // evaluation.
                if (!currentDocSelection.isCategory()) {
                    prevDocSelection = currentDocSelection;
                }
                actionsEvaluatedForEmptyTimeSlot = false;
            } else if (selectionObject instanceof IRuntimeDocumentStore) {
                actionsEvaluatedForEmptyTimeSlot = false;
                prevDocSelection = null;
            }

        } else {
            actionsEvaluatedForEmptyTimeSlot = true;
            prevDocSelection = null;
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            String msg = actionsEvaluatedForEmptyTimeSlot ? "Empty Slot Selected" : "Entry Selected";
            debugln(Level.FINER,
                    "waitForEvaluateActions", msg);
        }
    }

    /**
     * Runs off the UI thread. It keeps the delegate's selection at the right-clicked document,
     * fetches the folder actions once per folder, and then replaces evaluateActionMap with the
     * delegate's verdict for the stored keys. It does nothing when the runtime delegate or the
     * folder is missing.
     */
    private void platformIndependentEvaluateActions() throws ServiceException {
        if (getRunTimeDelegate() == null || getRunTimeFolder() == null) {
            return;
        } else {
            int selectedCnt = getRunTimeDelegate().countSelectedDocuments(getRunTimeFolder());
            // reinforce the selection only when at most one document is selected
            if (selectedCnt == 0 || selectedCnt == 1) {
                if (currentDocSelection != null && currentDocSelection.getDocumentKey() != null) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        debugln(Level.FINE,
                                "evaluateDynamicActionsJob.run",
                                "REINFORCE SELECTION, CURRENT HEADLESS DB SELECTION COUNT {0}", //$NON-NLS-1$
                                new Integer(selectedCnt));
                    }
                    // Selection is skipped only when both URLs are known and differ, ignoring
                    // case; if either URL is null, the document is selected.
                    if (currentDocSelection != null && getDBUrl() != null
                        &&
                        currentDocSelection.getDBUrl() != null &&
                        !currentDocSelection.getDBUrl().equalsIgnoreCase(getDBUrl())) {
                        if (LOGGER.isLoggable(Level.FINE)) {
                            debugln(Level.FINE,
                                    "platformIndependentEvaluateActions",
                                    " currentDocSelection.getDBUrl(" + currentDocSelection.getDBUrl() +
                                            ") != getDBUrl(" + getDBUrl() + "), skipping calling selectDocument API");
                        }
                    } else {
                        getRunTimeDelegate().selectDocument(getRunTimeFolder(),
                                                            currentDocSelection.getDocumentKey());
                    }
                }
            }
            if (!_optimizeFetchAndEvaluate) {
                getCSIFolderMenuActions();
                _optimizeFetchAndEvaluate = true;
            }
            if (contextMenuUserActionKeys != null && !contextMenuUserActionKeys.isEmpty()) {
                // The map is replaced only when there are keys. With no keys, the old map stays,
                // and the reset below makes the next evaluation fetch the list again.
                evaluateActionMap = getRunTimeDelegate().evaluateDynamicActions(getRunTimeFolder(),
                                                                                contextMenuUserActionKeys,
                                                                                2);
                if (LOGGER.isLoggable(Level.FINE)) {
                    debugln(Level.FINE,
                            "evaluateDynamicActionsJob.run",
                            "Visible CSI Actions {0}", //$NON-NLS-1$
                            (evaluateActionMap == null ? "null"
                                                      : Integer.toString(evaluateActionMap.size())));

                }
            } else {
                _optimizeFetchAndEvaluate = false;
            }
        }
    }

    /**
     * Raised before the Linux evaluation job is scheduled and lowered by that job only after a
     * successful evaluation. While it is true, menuAboutToShow re-evaluates even for the same
     * document.
     */
    boolean bNeedReEvaluate = false;

    /**
     * On Linux it runs the evaluation in a Job and waits on the semaphore; on other platforms
     * ModalContext.run forks it and blocks until it finishes while the display keeps processing
     * events. Afterwards it builds the top-level items when the key map is empty.
     */
    public void evaluateDynamicActions() {
        if (Platform.getOS().equalsIgnoreCase("linux")) {
            debugln(Level.FINEST, "evaluateDynamicActionsJob", "Running on non-win32 platform.");
            Job evaluateOnLinux = new Job("evaluateOnLinux") {

                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        platformIndependentEvaluateActions();
                        synchronized (semaphore) {
                            bNeedReEvaluate = false;
                            semaphore.notifyAll();
                        }
                    } catch (ServiceException e) {
                        LOGGER.logp(Level.SEVERE,
                                    CLAZZ_NAME,
                                    "evaluateDynamicActionsJob.run", "err.csiactions.evaluateactions.service.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    return Status.OK_STATUS;
                }
            };

            evaluateOnLinux.setPriority(Job.INTERACTIVE);
            // The flag is raised before scheduling, so the wait loop below cannot miss a job that
            // finishes quickly.
            bNeedReEvaluate = true;
            evaluateOnLinux.schedule();

            /* wait for the evaluate actions to finish */
            try {
                synchronized (semaphore) {
                    // Waits at most 3000 ms. The wait ends early only once the job has cleared
                    // bNeedReEvaluate, which happens only after a successful evaluation. If the service
                    // throws, the UI thread waits the full 3 seconds and goes on with whatever
                    // evaluateActionMap already holds.
                    long deadline = System.currentTimeMillis() + 3000;
                    long remaining = 3000;
                    while (bNeedReEvaluate && remaining > 0) {
                        semaphore.wait(remaining);
                        remaining = deadline - System.currentTimeMillis();
                    }
                }
            } catch (InterruptedException e) {
                LOGGER.logp(Level.SEVERE,
                            CLAZZ_NAME,
                            "evaluateDynamicActions", "err.csiactions.wait.threadinterrupt.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else
            try {

                // With fork true, the runnable runs on a separate thread while the calling UI
                // thread keeps dispatching display events. This path has no timeout.
                ModalContext.run(new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                             InterruptedException {
                        try {
                            platformIndependentEvaluateActions();
                        } catch (ServiceException e) {
                            LOGGER.logp(Level.SEVERE,
                                        CLAZZ_NAME,
                                        "evaluateDynamicActionsJob.run", "err.csiactions.evaluateactions.service.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }, true,
                                 new NullProgressMonitor(),
                                 PlatformUI.getWorkbench().getDisplay());

            } catch (InvocationTargetException e) {
                LOGGER.logp(Level.SEVERE,
                            CLAZZ_NAME,
                            "evaluateDynamicActions", "err.csiactions.wait.invocationtarget.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (InterruptedException e) {
                LOGGER.logp(Level.SEVERE,
                            CLAZZ_NAME,
                            "evaluateDynamicActions", "err.csiactions.wait.threadinterrupt.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
            }

        // Builds the top-level items from the fetched actions only when no item is mapped yet, for
        // example right after setRunTimeFolder cleared the map.
        if (contribItemMap != null && contribItemMap.isEmpty() && contextMenuUserActions != null) {
            topMenuItems = makeActions(contextMenuUserActions,
                                       null);
        }
    }

    /**
     * Navigator counterpart of the folder path in menuAboutToShow. It takes the selected or
     * focused outline entry, refetches the outline actions, selects the entry in the delegate,
     * evaluates the visibility of the stored keys, applies it to the existing items, and fills the
     * menu after a "beginning" separator.
     */
    private void evaluateOutlineActions() {
        boolean showCSIActions = true;
        if (_actionProvider != null && !_actionProvider.showCSIActions()) {
            showCSIActions = false;
        }
        if (showCSIActions) {
            if (getRunTimeDelegate() == null) {
                return;
            }
            OutlineEntry currentlySelectedEntry = null;
            IOutlineEntryProvider outlineProvider = this.outlineProvider;

            if (isMenuOnFocus) { // use the outline entry in focus instead of the selected one
                currentlySelectedEntry = outlineProvider.getOutlineEntryInFocus();
            } else {
                currentlySelectedEntry = outlineProvider.getOutlineEntrySelected();
            }

            IRuntimeOutline runtimeOutline = outlineProvider.getRuntimeOutline();

            if (LOGGER.isLoggable(Level.FINE)) {
                debugln(Level.FINE,
                        "evaluateOutlineActions",
                        "Current Outline Entry Selected {0}", //$NON-NLS-1$
                        currentlySelectedEntry == null ? null : currentlySelectedEntry.getName());

                debugln(Level.FINE,
                        "evaluateOutlineActions", "Previous Outline Entry Selected {0}", //$NON-NLS-1$
                        outlineEntry == null ? null : outlineEntry.getName());
            }
            // Without an outline nothing is evaluated and nothing is added to the menu.
            if (runtimeOutline == null) {
                return;
            }
            setRunTimeOutline(runtimeOutline);
            // With no entry selected the evaluation is skipped, but the menu is still filled from
            // the current topMenuItems.
            if (currentlySelectedEntry != null) {
                outlineEntry = currentlySelectedEntry;
                try {
                    ModalContext.run(new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                                                 InterruptedException {
                            try {
                                if (!_optimizeFetchAndEvaluate) {
                                    getCSIOutlineMenuActions();
                                    _optimizeFetchAndEvaluate = true;
                                }
                                if (LOGGER.isLoggable(Level.FINE)) {
                                    debugln(Level.FINE, "evaluateOutlineActions.run",
                                            "Setting Outline Selection and getting navigator actions for {0}",
                                            outlineEntry == null ? null : outlineEntry.getName());

                                }
                                // The entry is selected in the delegate before evaluating, so the
                                // evaluation applies to that entry.
                                getRunTimeDelegate().setOutlineSelection(getRunTimeOutline(),
                                                                         outlineEntry,
                                                                         true); // select navigator entry
                                evaluateActionMap =
                                        getRunTimeDelegate().evaluateDynamicOutlineActions(getRunTimeOutline(),
                                                                                           contextMenuUserActionKeys);
                            } catch (ServiceException e) {
                                LOGGER.logp(Level.SEVERE,
                                            CLAZZ_NAME,
                                            "evaluateOutlineActions.run", "err.csiactions.evaluateoutlineactions.service.exception", e); //$NON-NLS-1$ //$NON-NLS-2$

                            }
                        }
                    }, true,
                                     new NullProgressMonitor(),
                                     Display.getDefault());
                } catch (InvocationTargetException e) {
                    LOGGER.logp(Level.SEVERE,
                                CLAZZ_NAME,
                                "evaluateOutlineActions", "err.csiactions.wait.invocationtarget.exception", e); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (InterruptedException e) {
                    LOGGER.logp(Level.SEVERE,
                                CLAZZ_NAME,
                                "evaluateOutlineActions", "err.csiactions.wait.threadinterrupt.exception", e); //$NON-NLS-1$ //$NON-NLS-2$

                }

                // If this evaluation threw, the map applied here is the previous one.
                if (evaluateActionMap != null) {
                    updateContextMenuVisibility(evaluateActionMap);
                }
            }
            contextMenuManager.add(new Separator("beginning")); //$NON-NLS-1$
            populateContextMenu(topMenuItems,
                                contextMenuManager);
        } else {
            contextMenuManager.add(new Separator("beginning")); //$NON-NLS-1$
            // With CSI actions switched off, only the provider's unhinted replacement items are
            // added.
            populateContextMenu(new ArrayList(),
                                contextMenuManager);
        }
    }

    /**
     * Writes evaluation results into the cached UserActions. Keys in the map get their evaluated
     * state; every other stored key gets a hidden state. For example, with the keys {A, B, C} and
     * the map {A}, A takes its evaluated state, while B and C become hidden and keep their enabled
     * and checked values. A null or empty map changes nothing.
     */
    private void updateContextMenuActions(Map evaluateMap) {
        if (evaluateMap == null || evaluateMap.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                debugln(Level.FINE,
                        "updateContextMenuVisibility", "evaluateActionMap is {0}", //$NON-NLS-1$ //$NON-NLS-2$
                        evaluateMap == null ? "null" : "empty");
            }
            return;
        }
        List visibleActionKeys = new ArrayList(evaluateMap.keySet());
        UserActionState actionState;
        // Each key is compared with every action, so all actions sharing a key receive the same
        // state.
        for (Iterator i1 = visibleActionKeys.iterator(); i1.hasNext() && contextMenuUserActions != null;) {
            IActionKey ak = (IActionKey) i1.next();
            for (Iterator i = contextMenuUserActions.iterator(); i.hasNext();) {
                UserAction action = (UserAction) i.next();
                if (ak.equals(action.getActionKey())) {
                    actionState = (UserActionState) evaluateMap.get(ak);
                    action.setActionState(actionState);
                }
            }
        }

        // hide all other actions
        ArrayList invisibleActionKeys = new ArrayList(contextMenuUserActionKeys);
        invisibleActionKeys.removeAll(visibleActionKeys); // remove visible keys from the list leaving only the keys not
                                                          // in evaluate map (hidden)
        for (Iterator i2 = invisibleActionKeys.iterator(); i2.hasNext() && contextMenuUserActions != null;) {
            IActionKey ak = (IActionKey) i2.next();
            for (Iterator i = contextMenuUserActions.iterator(); i.hasNext();) {
                UserAction action = (UserAction) i.next();
                if (ak.equals(action.getActionKey())) {
                    UserActionState oldState = action.getActionState();
                    // The new state copies the old key when there is one, marks the action hidden,
                    // defaults to enabled when there was no old state, and keeps checked only if
                    // it was checked.
                    action
                        .setActionState(new UserActionState(oldState == null ? ak : oldState.getActionKey(),
                                                            true, // hidden
                                                            oldState == null || oldState.isEnabled(),
                                                            oldState != null && oldState.isChecked()));
                }
            }
        }
    }

    /**
     * Applies evaluation results directly to the built contribution items instead of to the
     * UserActions. Missing keys hide their items, and present keys show theirs with updated
     * enabled, checked and renamed text, also revealing their parent submenus. A selected document
     * store hides every keyed item, and a null or empty map changes nothing.
     */
    private void updateContextMenuVisibility(Map evaluateMap) {
        if (evaluateMap == null || evaluateMap.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINE)) {
                debugln(Level.FINE,
                        "updateContextMenuVisibility", "evaluateActionMap is {0}", //$NON-NLS-1$ //$NON-NLS-2$
                        evaluateMap == null ? "null" : "empty");
            }
            return;
        }
        List visibleActionKeys = new ArrayList(evaluateMap.keySet());
        if (LOGGER.isLoggable(Level.FINEST)) {
            StringBuffer evMapKeys = new StringBuffer();
            Set evMapEntries = evaluateMap.entrySet();
            for (Iterator evMapIter = evMapEntries.iterator(); evMapIter.hasNext();) {
                Map.Entry mapEntry = (Map.Entry) evMapIter.next();
                String actionKeyId = ((IActionKey) mapEntry.getKey()).getUniqueId();
                UserActionState actionState = (UserActionState) mapEntry.getValue();
                evMapKeys.append(actionKeyId + ',' + actionState.isChecked() + '\n');
            }
            debugln(Level.FINEST,
                    "evaluateDynamicActionsJob.run", //$NON-NLS-1$
                    " Context Menu visible actions keys from the evaluateMap:\n Action Key, isChecked\n{0}",
                    evMapKeys);
        }

        // get a list of invisible actions
        ArrayList invisibleActionKeys = new ArrayList(contextMenuUserActionKeys);
        invisibleActionKeys.removeAll(visibleActionKeys); // remove visible keys from the list leaving only the keys
                                                          // not in evaluate map (hidden)

        if (_viewer.getSelection() instanceof StructuredSelection &&
            ((StructuredSelection) _viewer.getSelection()).getFirstElement() instanceof IRuntimeDocumentStore) {
            for (Iterator iterator = new ArrayList(contextMenuUserActionKeys).iterator(); iterator.hasNext();) {
                IActionKey key = (IActionKey) iterator.next();
                String keyId = key.getUniqueId();
                // Blank ids were never put in the item map, so there is nothing to look up.
                if (keyId == null || keyId.trim().equals("")) { //$NON-NLS-1$
                } else {
                    if (contribItemMap.get(keyId) != null) {
                        ((IContributionItem) contribItemMap.get(keyId)).setVisible(false);
                    }
                }

            }
            if (contextMenuManager != null) {
                contextMenuManager.updateAll(true);
            }
            return;
        }

        for (Iterator iterator = invisibleActionKeys.iterator(); iterator.hasNext();) {
            IActionKey key = (IActionKey) iterator.next();
            String keyId = key.getUniqueId();
            if (keyId == null || keyId.trim().equals("")) { //$NON-NLS-1$

            } else {
                if (contribItemMap.get(keyId) != null) {
                    ((IContributionItem) contribItemMap.get(keyId)).setVisible(false);
                }
            }
        }
        for (Iterator iterator = visibleActionKeys.iterator(); iterator.hasNext();) {
            IActionKey key = (IActionKey) iterator.next();
            String keyId = key.getUniqueId();
            if (keyId == null || keyId.trim().equals("")) { //$NON-NLS-1$
            } else {
                if (contribItemMap.get(keyId) != null) {
                    IContributionItem contribItem = (IContributionItem) contribItemMap.get(keyId);
                    if (contribItem instanceof ActionContributionItem) {
                        CSIActionProxy action = (CSIActionProxy) ((ActionContributionItem) contribItem).getAction();
                        UserActionState state = (UserActionState) evaluateMap.get(key);
                        UserAction csiUserAction = action.getCSIUserAction();
                        // A key may map to a null state; the item is then shown without changing
                        // its enabled, checked or text.
                        if (state != null) {
                            action.setEnabled(state.isEnabled());
                            // The checked state is applied only to checkbox actions.
                            if (isCheckBox(csiUserAction)) {
                                action.setChecked(state.isChecked());
                            }
                            // apply a name changed at runtime
                            if (state.isNameModified() && state.getName() != null) {
                                String newName = state.getName();

                                if (hasAccelerator(csiUserAction)) {
                                    newName += ACCELERATOR_PREFIX + csiUserAction.getAccelerator();
                                }

                                action.setText(newName);
                            }
                        }
                        if (isNavigator) { // the outline menu is updated on click, so refresh the action context
                            action.getCSIContext().setOutlineEntry(outlineEntry);
                            action.getCSIContext().setRunTimeOutline(getRunTimeOutline());
                        }
                        // Shows every parent submenu of a visible action. For example, path
                        // "A\\B\\Leaf" leads to setItemVisible("A\\B").
                        String path = ((CSIActionProxy) (((ActionContributionItem) contribItem).getAction()))
                            .getCSIContext()
                            .getCSIUserAction()
                            .getPath();
                        if (path.indexOf('\\') != -1) {
                            setItemVisible(path.substring(0,
                                                          path.lastIndexOf('\\')));
                        }
                    }
                    // Items that are not actions, such as keyed separators, are made visible as
                    // well.
                    contribItem.setVisible(true);
                }
            }
        }
        if (contextMenuManager != null) {
            contextMenuManager.updateAll(true);
        }
    }

    /**
     * Each call takes a resolver from the service, adds a new listener that updates the submenu's
     * icon, and asks the resolver to resolve the contact id. It overwrites the previously held
     * pair, and nothing happens if the service or resolver is unavailable.
     */
    private void registerLiveNameListener(MenuManager liveNameMenuMgr,
                                          String id) {
        if (liveNameService == null) {
            liveNameService = IMService.getLiveNameService();
        }

        if (liveNameService != null) {
            liveNameResolver = liveNameService.getLiveNameResolver();
            if (liveNameResolver != null) {
                liveNameListener = new MenuLiveNameListener(liveNameMenuMgr);
                liveNameResolver.addLiveNameListener(liveNameListener);
                liveNameResolver.resolve(id);
            }
        }
    }

    /**
     * Removes the listener from the resolver and disposes the resolver, then forgets both so a
     * second call does nothing.
     */
    private void unregisterLiveNameListener() {
        if (liveNameResolver != null) {
            liveNameResolver.removeLiveNameListener(liveNameListener);
            liveNameResolver.dispose();
            liveNameListener = null;
            liveNameResolver = null;
        }
    }

    private boolean hasAccelerator(UserAction action) {
        if (action.getAccelerator() != null && !action.getAccelerator().trim().equals("")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Walks up the submenu prefixes in the key map, showing each hidden one. For example, "A\\B"
     * shows "A\\B" and then "A". The walk stops at a missing entry or at an already visible one.
     */
    private void setItemVisible(String path) {
        IContributionItem item = ((IContributionItem) contribItemMap.get(path));
        if (item != null && !item.isVisible()) {
            item.setVisible(true);
            if (path.indexOf('\\') != -1) {
                setItemVisible(path.substring(0,
                                              path.lastIndexOf('\\')));
            }
        }
    }

    /**
     * menuAboutToShow and evaluateOutlineActions reset this before each fill, so the provider's
     * replacements are collected once per show.
     */
    public void setDynamicActionsFetched(boolean dynamicActionsFetched) {
        this.dynamicActionsFetched = dynamicActionsFetched;
    }

    public boolean areDynamicActionsFetched() {
        return dynamicActionsFetched;
    }

    /**
     * Lets menuAboutToShow build the folder menu even when nothing is selected.
     */
    public void setShowMenuForEmptySelection(boolean showMenuForEmptySelection) {
        this.showMenuForEmptySelection = showMenuForEmptySelection;
    }

    public boolean isShowMenuForEmptySelection() {
        return showMenuForEmptySelection;
    }

    /**
     * Switches the folder menu to re-evaluate only when the right-clicked document changes.
     */
    public void setEvaluateActionsOnSelection(boolean evaluateActionsOnSelection) {
        this.evaluateActionsOnSelection = evaluateActionsOnSelection;
    }

    public boolean isEvaluateActionsOnSelection() {
        return evaluateActionsOnSelection;
    }

    /**
     * Runs teardown on the UI thread: it disposes the dynamic replacement submenus, detaches the
     * menu listener, and disposes the top-level items together with their submenu children.
     * contextMenuManager itself is left undisposed.
     */
    public void dispose() {
        final UIJob disposejob = new UIJob("Dispose Context Menu") { //$NON-NLS-1$
            
            public IStatus runInUIThread(IProgressMonitor arg0) {
                if (_dynMenuListenerMap != null) {
                    Iterator iter = _dynMenuListenerMap.entrySet().iterator();
                    while(iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        ((IMenuManager)entry.getKey()).removeMenuListener((IMenuListener)entry.getValue());
                        ((IMenuManager)entry.getKey()).dispose();
                    }
                    iter = _dynMenuMap.entrySet().iterator();
                    while(iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        ((IMenuManager)entry.getValue()).dispose();
                        ((IMenuManager)entry.getKey()).dispose(); // dispose the "empty" submenu
                    }
                    _dynMenuMap.clear();
                    _dynMenuListenerMap.clear();
                }
                if (contextMenuManager != null) {

                    contextMenuManager.removeMenuListener(menuListener);
                 }
                // The array is taken when the job runs, not when dispose is called.
                dispose(topMenuItems.toArray());
                return Status.OK_STATUS;
            }
        };
        disposejob.setSystem(true);
        disposejob.schedule();
    }

    /**
     * Disposes the given items on a later UI job, together with the dynamic replacement submenus.
     * setRunTimeFolder passes it a copy, because it clears the live list before the job runs.
     */
    private void dispose(final List disposeList) {
        final UIJob disposeRunnable = new UIJob("Dispose Context Menu") { //$NON-NLS-1$

            public IStatus runInUIThread(IProgressMonitor monitor) {
                dispose(disposeList.toArray());
                if (_dynMenuListenerMap != null) {
                    Iterator iter = _dynMenuListenerMap.entrySet().iterator();
                    while(iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        ((IMenuManager)entry.getKey()).removeMenuListener((IMenuListener)entry.getValue());
                        ((IMenuManager)entry.getKey()).dispose();
                    }
                    iter = _dynMenuMap.entrySet().iterator();
                    while(iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        ((IMenuManager)entry.getValue()).dispose();
                        ((IMenuManager)entry.getKey()).dispose(); // dispose the "empty" submenu
                    }
                    _dynMenuMap.clear();
                    _dynMenuListenerMap.clear();
                }
                return Status.OK_STATUS;
            }
        };
        disposeRunnable.setSystem(true);
        disposeRunnable.schedule();

    }

    /**
     * Disposes the children of each submenu before the submenu itself, recursing into nested
     * submenus.
     */
    private void dispose(Object[] disposeList) {
        for (int i = 0; i < disposeList.length; i++) {
            IContributionItem item = (IContributionItem) disposeList[i];
            if (item instanceof MenuManager) {
                dispose(((MenuManager) item).getItems());
            }
            item.dispose();
        }
    }

    /**
     * The URL is copied into each execution context when items are built, and compared with the
     * document's URL before reinforcing the selection.
     */
    public void setDBUrl(String dburl) {
        _dburl = dburl;
    }

    public String getDBUrl() {
        return _dburl;
    }

    /********************** DEBUG FUNCTIONALITY ****************************/

    private void debugln(Level level,
                         String method,
                         String message) {
        debugln(level,
                method,
                message,
                new Object[] {});
    }

    private void debugln(Level level,
                         String method,
                         String message,
                         Object arg1) {
        debugln(level,
                method,
                message,
                new Object[] { arg1 });
    }

    /**
     * Levels other than FINE, FINER and FINEST are logged as FINE, so a WARNING passed here
     * becomes FINE. The current folder and outline are appended to the message, and the args fill
     * its {0} placeholders.
     */
    private void debugln(Level level,
                         String method,
                         String message,
                         Object[] args) {
        if (!(level.equals(Level.FINE) || level.equals(Level.FINER) || level.equals(Level.FINEST))) {
            level = Level.FINE;
        }
        if (LOGGER.isLoggable(level)) {
            StringBuffer messageBuffer = new StringBuffer(message);
            messageBuffer.append("\nFolder: ").append(getRunTimeFolder()).append("\nOutline: ").append(getRunTimeOutline()); //$NON-NLS-1$ //$NON-NLS-2$
            LOGGER.logp(level,
                        CLAZZ_NAME,
                        method, messageBuffer.toString(),
                        args);
        }
    }

    /**
     * Logs at FINEST when that level was enabled at construction, and also at Level.ALL when
     * debugging is on.
     */
    public void debugln(String message) {
        if (_loggerFinest) {
            LOGGER.finest(message);
        }
        if (_debugging) {
            LOGGER.log(Level.ALL,
                       message);
        }
    }

    /**
     * LiveNameListener implementation.
     * 
     */
    private class MenuLiveNameListener implements LiveNameListener {
        /**
         * Submenu whose parent item takes the contact's status image.
         */
        private MenuManager liveNameMenuMgr;

        public MenuLiveNameListener(MenuManager liveNameMenuMgr) {
            super();
            this.liveNameMenuMgr = liveNameMenuMgr;
        }

        /**
         * @see com.ibm.rcp.realtime.livenames.LiveNameListener#resolveFailed(java.lang.String,
         *      java.lang.String)
         */
        public void resolveFailed(String contactId,
                                  String contactURI) {
            // do nothing
        }

        /**
         * @see com.ibm.rcp.realtime.livenames.LiveNameListener#statusChanged(java.lang.String,
         *      com.ibm.rcp.realtime.livenames.LiveName)
         */
        public void statusChanged(String contactId,
                                  LiveName livename) {
            // The image is read on the listener's thread and applied on the UI thread, only while
            // the submenu's Menu and parent item still exist and are not disposed; a null live
            // name is ignored.
            if (livename != null) {
                final Image statusImg = livename.getStatusImage();
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        // the menu manager might be disposed
                        if (liveNameMenuMgr != null && liveNameMenuMgr.getMenu() != null &&
                            !liveNameMenuMgr.getMenu().isDisposed() &&
                            liveNameMenuMgr.getMenu().getParentItem() != null &&
                            !liveNameMenuMgr.getMenu().getParentItem().isDisposed()) {
                            liveNameMenuMgr.getMenu().getParentItem().setImage(statusImg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the flag that waitForEvaluateActions sets after evaluating with nothing selected.
     */
    public void clearActionsEvaluatedForEmptyTimeSlot() {
        actionsEvaluatedForEmptyTimeSlot = false;
    }

    /**
     * When true, category rows no longer hide the menu in menuAboutToShow.
     */
    public void setShowAvailableTimes(boolean aimCalendarShowAvailableTimes) {
        _isShowAvailableTimes=aimCalendarShowAvailableTimes;
    }

    /**
     * Null until hookContextMenu has run.
     */
    public MenuManager getMenuManager() {
        return contextMenuManager;
    }

}
