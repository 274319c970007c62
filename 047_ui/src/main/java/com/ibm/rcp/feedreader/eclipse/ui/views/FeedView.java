/*
 * Abstract Eclipse view part that shows feed subscriptions and their items in three SWT tables
 * stacked in one composite: a content list, a content tree and a subscription table, plus a
 * welcome page and a status control. createPartControl builds the controls, actions and listeners,
 * then schedules a content purge whose listener schedules StartupJob, which sets the model
 * selection, initializes the tables and view visibility and starts background polling. Nearly
 * every query and change goes through one lazily cached model adapter, and the active content
 * table is chosen on each call from the adapter's content view state. Mouse, key, selection and
 * part listeners share flags that open, move and close a single preview popup held in _fpv. The
 * checked per-feed items of the settings menu hold the feed selection that the view reads back
 * when feeds are added.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreviewWindowSize;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.dialogs.AddFeedSubscriptionDialog;
import com.ibm.rcp.feedreader.eclipse.ui.dialogs.FeedPreviewWindow;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.DropListener;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.FeedReaderURLTransferType;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.FeedViewDragListener;
import com.ibm.rcp.feedreader.eclipse.ui.dnd.FeedViewTransferType;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedItemLauncher;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedPreviewWindow;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IPreviewStartLocation;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IViewPartOverrideSettings;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IWelcomePage;
import com.ibm.rcp.feedreader.modeladapter.ContentViewState;
import com.ibm.rcp.feedreader.modeladapter.FeedSubscriptionViewItem;
import com.ibm.rcp.feedreader.modeladapter.GetAndParseFeed;
import com.ibm.rcp.feedreader.modeladapter.ModelAdapterFactory;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedConentTableTree;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedSubscriptionTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapterFactory;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IStatusControl;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIRefreshListener;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;
import com.ibm.rcp.feedreader.modeladapter.jobs.FeedsJobListener;
import com.ibm.rcp.feedreader.modeladapter.jobs.KeyedFeedSubscriptionJobListener;
import com.ibm.rcp.feedreader.modeladapter.jobs.UnreadMarkUpdateJob;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.AbstractFeedsUIJob;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.KeyedFeedsUIJob;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.StatusControlChangeUIJob;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.UpdateTableItemsUIJob;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.progress.UIJob;

/**
 * Subclasses supply the preference page id, the item launcher, the plug-in id and the provider
 * config path. All widget, action and preview state sits in protected fields, so subclasses can
 * reach and replace it directly.
 */
public abstract class FeedView extends AbstractFeedView {

    public static final String VIEW_ID = "com.ibm.rcp.feedreader.eclipse.ui.views.FeedView";//$NON-NLS-1$
    /**
     * Key handed to the factory in getModelAdapter. The adapter it returns is cached in _ma, so
     * all later calls on this view reuse that same adapter instance.
     */
    public static final String MODEL_ADAPTER_BASE_KEY = "feedview.model.default.instance";//$NON-NLS-1$
    /**
     * Category passed to createFeedSubscription when subscriptions are created from presets in
     * createPresetSubscription.
     */
    protected final String DEFAULT_UI_CATEGORY = "DEFAULT_UI_CATEGORY";//$NON-NLS-1$
    /**
     * Filled by createTableControls. getActiveContentTable picks between the list and the tree
     * using the content view state, while the subscription table is shown only in manage-feeds
     * mode.
     */
    protected IFeedContentTable _feedContentTable = null;
    protected IFeedConentTableTree _feedContentTableTree = null;
    protected IFeedSubscriptionTable _feedSubscriptionTable = null;
    protected IViewPartOverrideSettings _viewpartOverrideSettings = null;
    /**
     * Holds the welcome page and all three tables. Its shell owns every preview window, and its
     * RIGHT_TO_LEFT style bit decides how getPreviewWindowStartLocation places the preview.
     */
    protected Composite _controlComposite = null;
    /**
     * These actions stay null until createPartControl runs the create...Actions methods. Listeners
     * and menus that call run on them depend on that order.
     */
    protected Action _markAllReadAction, _markAllUnreadAction, _markSelectedReadAction, _markSelectedUnreadAction,
            _refreshFeedsAction, _refreshFeedAction, _addSubscriptionAction, _editSubscriptionAction, _settingsAction,
            _deleteOfflineContentAction;
    protected Action _manageFeedsAction, _unsubscribeFeedSubscription, _selectAllFeedsAction,
            _doubleClickContentTableAction, _doubleClickSubscriptionTableAction, _switchToContentTableListAction,
            _switchToContentTableTreeAction;
    protected Action _clipboardCopyAction, _addPresetFeeds, _openFeedPreferences;
    /**
     * Owns the settings menu. Its checked ContentMenuSelectedAction items are the feed selection
     * that getSelectedFeeds and deselectAllFeeeds read, so this selection state lives in the menu
     * items themselves.
     */
    protected SettingsPopupMenuCreator _settingsPopupMenuCreator = null;
    protected PopulateFeedsWizardAction _feedsWizardAction;
    /**
     * Shared by the content list and the content tree and registered on both in addMouseListener.
     */
    protected MouseListener _mouseDownListener = null;
    /**
     * The preview popup currently tracked. openPreviewPopupWindow replaces it on each open and
     * closePreviewWindow sets it to null. getIsPreviewWindowOpen also checks its shell, because
     * the window can be disposed while the field is still set.
     */
    protected IFeedPreviewWindow _fpv = null;
    /**
     * Table item shown by the last preview. mouseUp compares the new selection against it, so
     * clicking the same row again closes the preview instead of reopening it.
     */
    protected Item _lastSelection = null;
    /**
     * Refreshed on every call to getActionBarToolBarManager.
     */
    protected IActionBars _actionBars = null;

    protected Composite _parent;
    /**
     * Cached by getPreferenceNode so that adding and removing the preference listener target the
     * same node.
     */
    protected IEclipsePreferences _prefNode;
    protected PrefChangeListener _prefChangeListener;
    /**
     * Registered on the workbench window's part service in addPreviewWindowCloseListeners and
     * removed from it in dispose.
     */
    protected PartListener _previewWindowCloseListener = null;
    protected IFeedItemLauncher _launcher = null;

    /**
     * One reusable job instance that opens _fpv using the shell and start location stored on it.
     * closePreviewWindow cancels it, so an open that is still waiting to run is dropped when the
     * preview is closed.
     */
    protected FeedPreviewWindowJob _previewWindowJob = new FeedPreviewWindowJob();
    /**
     * Shell of the last opened preview; closePreviewWindow closes _fpv only when its shell
     * matches this one.
     */
    protected Shell _lastPreviewShell = null;

    /**
     * Created by createStatusControl. Every status helper below checks it for null, so they do
     * nothing if creation failed.
     */
    protected IStatusControl _statusControl = null;

    private static final String CLASS_NAME = FeedView.class.getName();
    /**
     * Static, so all FeedView instances share one helper once getLogger has created it.
     */
    private static LoggingHelper _loggingHelper = null;

    /**
     * Lets implementations define their own preference page id.
     *
     * @return the preference page id
     */
    protected abstract String getPrefPageID();

    /**
     * Passed to the WelcomePage constructor in createWelcomePageControl.
     */
    protected abstract IFeedItemLauncher getLauncher();

    protected abstract String getPluginID();

    protected abstract String getProviderConfigFilePath();

    /**
     * Call setShell and setStartLocation before schedule, because runInUIThread reads both from
     * the job itself. If _fpv is null when the job runs, it does nothing and still returns OK.
     */
    protected class FeedPreviewWindowJob extends UIJob {
        private Point _startLocation = null;
        private Shell _shell = null;

        /**
         * Constructs the job that opens the preview window.
         */
        public FeedPreviewWindowJob() {
            super("Open Preview");
        }

        public Shell getShell() {
            return _shell;
        }

        public void setShell(Shell shell) {
            _shell = shell;
        }

        public Point getStartLocation() {
            return _startLocation;
        }

        public void setStartLocation(Point loc) {
            _startLocation = loc;
        }

        /**
         * Runs in the UI thread, so it may create and open the preview shell directly.
         */
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            try {
                if (getLogger().isLoggable(Level.FINEST))
                    getLogger().logFinest(CLASS_NAME, "runInUIThread", "About to open preview in ui job", null);//$NON-NLS-1$ //$NON-NLS-2$
                // Setting the priority inside the run does not change the current run; it only
                // affects how later schedules of this job are queued.
                this.setPriority(Job.INTERACTIVE);
                if (_fpv != null) {
                    _fpv.open(getShell(), getStartLocation());
                    // Records the shell just opened so that closePreviewWindow can tell this
                    // window from one opened later.
                    _lastPreviewShell = _fpv.getShell();
                    // Only on the GTK platform does this start the job that waits for the preview
                    // and then hands activation back to the table's shell.
                    if (SWT.getPlatform().equals("gtk"))//$NON-NLS-1$
                        _waitOnPreview.schedule();
                }
            } catch (Exception e) {
                // Failures are written only when FINEST logging is enabled, and the job reports OK
                // in every case.
                if (getLogger().isLoggable(Level.FINEST))
                    getLogger().printStackTrace(CLASS_NAME, "runInUIThread", e);//$NON-NLS-1$
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * A UI job that waits on the preview window to be open so that the focus can then be given back to the shell of
     * the active content table.
     */
    private LinuxWaitForPreviewWindowJob _waitOnPreview = new LinuxWaitForPreviewWindowJob();

    /**
     * Polls until the preview reports that its window has finished opening, then activates the
     * shell of the active content table. It stops without acting when _fpv is null, the monitor is
     * cancelled or the preview shell is disposed.
     */
    private class LinuxWaitForPreviewWindowJob extends UIJob {
        /**
         * Constructs the job that restores the focus after the preview opened.
         */
        public LinuxWaitForPreviewWindowJob() {
            super("Restore Focus After Preview Open");
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            try {
                if (getLogger().isLoggable(Level.FINEST))
                    getLogger().logFinest(CLASS_NAME, "runInUIThread", "Waiting on linux preview", null);//$NON-NLS-1$ //$NON-NLS-2$
                this.setPriority(Job.INTERACTIVE);
                // Each guard ends the polling chain for good, because the job reschedules itself
                // only in the not-yet-complete branch below.
                if (_fpv != null && !monitor.isCanceled() && !_fpv.getShell().isDisposed()) {
                    // While the window is still opening, the job reschedules itself 10 ms later.
                    // For example, if opening takes 35 ms, it runs about four times before it
                    // activates the table shell.
                    if (_fpv.isWindowOpenComplete()) {
                        if (!getActiveContentTable().getControl().isDisposed())
                            getActiveContentTable().getControl().getShell().setActive();
                    } else 
                        this.schedule(10);
                }
            } catch (Exception e) {
                if (getLogger().isLoggable(Level.FINEST))
                    getLogger().printStackTrace(CLASS_NAME, "runInUIThread", e);//$NON-NLS-1$
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * Size comes from the model adapter on every call, so a change in its settings applies to the
     * next preview placement.
     */
    protected IPreviewWindowSize getPreviewWindowSize() {
        return getModelAdapter().getPreviewWindowSize();
    }

    /**
     * Computes where the preview popup opens for a table item whose bounds are given in table
     * coordinates. It places the popup beside the composite's edge when there is too little room
     * on the usual side, and moves it up by its own height if it would run past the bottom of the
     * display. Returns null when any step throws, for example because a control is disposed.
     */
    protected PreviewStartLocation getPreviewWindowStartLocation(Rectangle bounds) {
        Point p1 = null,
              p2 = null,
              p3 = null;
        Rectangle rSubs = null,
                  rBounds = null,
                  rDisplay = null;
        boolean leftEdge = false;
        boolean rightAligned = false;
        boolean align = false;
        int hScrollOffset = 0;
        int pWidth = 0;
        PreviewStartLocation ret = null;

        try {
            Rectangle newBounds = bounds;
            // p1 keeps the item origin in table coordinates. p2 converts the table's left edge at
            // the item's y into display coordinates.
            p1 = new Point(newBounds.x, newBounds.y);
            p2 = getActiveContentTable().getControl().toDisplay(0, p1.y);
            // A right-to-left composite starts with leftEdge set; the overflow test further down
            // can clear it again.
            if ((_controlComposite.getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
                rightAligned = true;
                leftEdge = true;
            }
            pWidth = getPreviewWindowSize().getWidth();
            rSubs = _controlComposite.getShell().getBounds();
            rBounds = _controlComposite.getBounds();
            // All three rectangles are read fresh on each call, so moving the shell or resizing
            // the display takes effect on the next preview.
            rDisplay = getActiveContentTable().getControl().getDisplay().getBounds();

            // clamp the click point to the shell edge and keep the difference as a horizontal scroll offset
            if (rightAligned) {
                // Right-to-left example: the shell spans x 100 to 900 and p2.x is 950. Then
                // hScrollOffset is 50 and p2.x is clamped to 900.
                if (rSubs.x + rSubs.width < p2.x) {
                    hScrollOffset = p2.x - (rSubs.x + rSubs.width);
                    p2.x = rSubs.x + rSubs.width;
                }
            } else {
                // Left-to-right example: the shell starts at x 200 and p2.x is 150 because the
                // table is scrolled. Then hScrollOffset is 50 and p2.x is clamped to 200.
                if (rSubs.x > p2.x) {
                    hScrollOffset = rSubs.x - p2.x;
                    p2.x = rSubs.x;
                }
            }
            // Left-to-right with too little room before the table: for a preview 400 wide and p2.x
            // 300, align is set and the popup will sit at the composite's right edge instead.
            if (!rightAligned) {
                if (p2.x < pWidth) {
                    leftEdge = true;
                    align = true;
                }
            }
            // Right-to-left with too little room after the table: for display width 1920, preview
            // width 400 and p2.x 1600, 1600 is greater than 1520, so align is set and leftEdge is
            // cleared.
            if (rightAligned) {
                if (p2.x > rDisplay.width - pWidth) {
                    leftEdge = false;
                    align = true;
                }
            }
            // When aligned, the anchor is the composite's right edge; otherwise it is the
            // composite's x shifted by the scroll offset found above. Either point is converted
            // with the composite's toDisplay at the item's y.
            if (align)
                p3 = _controlComposite.toDisplay(rBounds.x + rBounds.width, p1.y);
            else
                p3 = _controlComposite.toDisplay(rBounds.x + hScrollOffset, p1.y);
            // Bottom overflow example: display height 1080, p3.y 900 and preview height 300 give
            // 1200 > 1080, so p3.y becomes 600 and the popup opens above the row.
            if ((p3.y + getPreviewWindowSize().getHeight()) > rDisplay.height)
                p3.y -= getPreviewWindowSize().getHeight();
            if (align) {
                if (!rightAligned) {
                    // Left-to-right overflow example: display 1920, preview 400, p3.x 1700. The
                    // preview is moved to p2.x + 400; with p2.x 1600 that is 2000, still past the
                    // edge by 480, so p3.x ends at 1520.
                    if ((p3.x + pWidth) > rDisplay.width) {
                        p3.x = p2.x + pWidth;
                        // if it goes too far over the edge then we need to jog it back so you can see the whole
                        // description
                        if ((p3.x + pWidth) > rDisplay.width) {
                            int xDiff = (p3.x + pWidth) - rDisplay.width;
                            p3.x = p3.x - xDiff;
                        }
                    }
                } else {
                    // Right-to-left: if the preview would start left of the display, it is placed
                    // at p2.x minus the preview width.
                    if ((p3.x - pWidth) < 0) {
                        p3.x = p2.x - pWidth;
                    }
                }
            }
            // leftEdge travels with the point so the preview window can tell which side of the
            // anchor it should open on.
            ret = new PreviewStartLocation(p3, leftEdge);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getPreviewWindowStartLocation", e);//$NON-NLS-1$
        }
        return ret;
    }

    protected IModelAdapter _ma = null;
    protected IModelAdapterFactory _maf = null;

    /**
     * Creates the shared static helper on first use, named after this class's package.
     */
    private LoggingHelper getLogger() {
        if (_loggingHelper == null)
            _loggingHelper = new LoggingHelper(FeedView.class.getPackage().getName());
        return _loggingHelper;
    }

    /**
     * Fetches the adapter once from the factory and caches it in _ma. If the factory throws, the
     * error is logged, null is returned, and the next call tries again, because _ma is still null.
     */
    @Override
    public IModelAdapter getModelAdapter() {
        IModelAdapterFactory modelAdapterFactory = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "getModelAdapter");//$NON-NLS-1$
            if (_ma == null) {
                modelAdapterFactory = getModelAdapterFactory();
                _ma = modelAdapterFactory.getModelAdapter(MODEL_ADAPTER_BASE_KEY);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getModelAdapter", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "getModelAdapter");//$NON-NLS-1$
        }
        return _ma;
    }

    /**
     * The factory is also created lazily. Subclasses may override this method to supply another
     * factory before the first getModelAdapter call.
     */
    protected IModelAdapterFactory getModelAdapterFactory() {
        if (_maf == null)
            _maf = new ModelAdapterFactory();
        return _maf;
    }

    protected IUIResources getUIResources() {
        return getModelAdapter().getUIResources();
    }

    protected IFeedContentTable getContentTable() {
        return _feedContentTable;
    }

    protected IFeedSubscriptionTable getFeedSubscriptionTable() {
        return _feedSubscriptionTable;
    }

    protected IFeedConentTableTree getContentTableTree() {
        return _feedContentTableTree;
    }

    protected IViewPartOverrideSettings getViewPartOverrideSettings() {
        return _viewpartOverrideSettings;
    }

    /**
     * The welcome page is wanted exactly when the adapter reports null subscriptions. An empty but
     * non-null array counts as having subscriptions.
     */
    private boolean getDisplayWelcomePage() {
        boolean ret = false;
        if (this.getModelAdapter().getAllSubscriptions() != null)
            ret = false;
        else
            ret = true;
        return ret;
    }

    /**
     * Must run before any background job starts, because jobs report UI changes to the adapter,
     * which calls back through this listener.
     */
    protected void setUIRefreshListener() {
        IUIRefreshListener refreshListener = new UIRefreshListener();
        this.getModelAdapter().setUIRefreshListener(refreshListener);
    }

    /**
     * Initializes the controls, actions and listeners of this view and starts the startup content purge, which in
     * turn schedules the startup job.
     */
    @Override
	public void createPartControl(Composite parent) {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createPartControl");//$NON-NLS-1$
            _parent = parent;
            // initialize the refresh listener, so the Model adapter knows where to
            // callback when there are UI change requests
            this.setUIRefreshListener();
            // Initialize the UI Resources
            this.getModelAdapter().initUIResources(new UIResources(_parent, this.getModelAdapter()));
            // initialize the status control
            createStatusControl(_parent);
            // The loading text stays until doStartup ends with doDisplaySteadyStateStatusMessage.
            setStatusControlMessage(ViewMessages.msg_status_loading);
            // initialize animations of status control
            animateStatusControl(true);
            // initialize the main control container
            this.createMainControlComposite(_parent);
            // initialize the welcome page
            this.createWelcomePageControl(_controlComposite);
            // initialize the feed content tables
            this.createTableControls(_controlComposite);
            // Drag and drop is attached only after all three tables and the welcome page exist,
            // because addDragAndDropToTables calls into each of them.
            this.addDragAndDropToTables();
            // The active table depends on the saved content view state. The list and tree switch
            // actions reset the selection provider when the user changes mode.
            IFeedContentTable activeTable = getActiveContentTable();
            /* This allows the view to respond to global activation/selection retargetable actions */
            getViewSite().setSelectionProvider(activeTable.getBaseViewer());
            // initialize tool bar actions
            createToolBarActions();
            // Popup actions are created after the toolbar actions, because createPopupMenuActions
            // installs the menu creator on _settingsAction, which createToolBarActions constructs.
            createContextMenuActions();
            createPopupMenuActions();
            createViewPartPopupMenuActions();
            // The context menu is filled from the actions created above each time it is shown, so
            // it must be hooked after them.
            hookContextMenu();
            contributeToViewPartMenu();
            // Listeners come after the actions, since the key and mouse handlers call run on the
            // double-click actions.
            addListeners();
            // The toolbar is filled last among the UI steps, from actions that now exist, before
            // the startup purge begins the background work.
            contributeToActionBars();
            // start with a content purge before starting the rest of the background tasks
            doStartupContentPurge();
        } catch (Exception e) {
            // The first failure skips every later step after it is logged, including the startup
            // purge, so StartupJob is then never scheduled.
            getLogger().printStackTrace(CLASS_NAME, "createPartControl", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createPartControl");//$NON-NLS-1$
        }
    }

    /**
     * Does nothing when the welcome page could not be created.
     */
    protected void showWelcomePageControl(boolean show) {
        if (getWelcomePage() != null)
            getWelcomePage().showControl(show);
    }

    /**
     * The page starts hidden; initializeViewStates and updateViewStates decide later whether it is
     * shown.
     */
    protected void createWelcomePageControl(Composite parent) {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createWelcomePageControl");//$NON-NLS-1$
            _welcomePage = new WelcomePage(parent, this.getModelAdapter(), this, this.getLauncher());
            // initial state is to be invisible by default
            _welcomePage.showControl(false);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createWelcomePageControl", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createWelcomePageControl");//$NON-NLS-1$
        }
    }

    /**
     * The status control is shown right away so the loading message is visible during startup.
     */
    protected void createStatusControl(Composite parent) {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createStatusControl");//$NON-NLS-1$
            _statusControl = new StatusControl(parent, this.getModelAdapter());
            _statusControl.showControl(true);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createStatusControl", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createStatusControl");//$NON-NLS-1$
        }
    }

    /**
     * Hiding also stops the animation, but showing does not start it; animateStatusControl does
     * both.
     */
    protected void showStatusAnimationControl(boolean show) {
        if (_statusControl != null) {
            _statusControl.showAnimationControl(show);
            // also stop animation
            if (!show)
                _statusControl.stopAnimation();
        }
    }

    /**
     * Keeps visibility and animation in step: true shows and starts, false hides and stops.
     */
    protected void animateStatusControl(boolean animation) {
        if (_statusControl != null) {
            _statusControl.showAnimationControl(animation);
            if (!animation)
                // stop animation
                _statusControl.stopAnimation();
            else
                // start animation
                _statusControl.startAnimation();
        }
    }

    protected void setStatusControlMessage(String msg) {
        if (_statusControl != null) {
            _statusControl.setStatusText(msg);
        }
    }

    protected IStatusControl getStatusControl() {
        return _statusControl;
    }

    protected void showStatusControl(boolean show) {
        if (_statusControl != null)
            _statusControl.showControl(show);
    }

    /**
     * One reusable instance, scheduled by PurgeContentJobListener when the startup purge finishes.
     */
    protected StartupJob _startupJob = new StartupJob();

    protected void doScheduleStartupJob() {
        _startupJob.schedule();

    }

    /**
     * Runs doStartup in the UI thread at interactive priority. Exceptions are logged and the job
     * still reports OK.
     */
    protected class StartupJob extends UIJob {

        /**
         * Constructs the startup UI job.
         */
        public StartupJob() {
            super("Starting Feed Reader");
            this.setPriority(Job.INTERACTIVE);
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            try {
                doStartup(monitor);
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "runInUIThread", e);//$NON-NLS-1$
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * The order matters: the selection is set on the model before the tables initialize,
     * visibility is set after, and background polling and the offline purge start last. If
     * initializeTables throws, polling and the purge never start.
     */
    protected void doStartup(IProgressMonitor monitor) {
        try {
            // initialize the model.
            initializeModel();
            // intialize tables
            initializeTables();
            // initialize the view states, including the welcome page control
            initializeViewStates();
            // initialize the live background feed retrieval
            startBackgroundUpdates();
            // now start the background content cleanup
            startBackgroundContentPurge();
            doDisplaySteadyStateStatusMessage();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doStartup", e);//$NON-NLS-1$
        }
    }

    /**
     * Requires createTableControls to have succeeded; a missing table throws here and aborts the
     * rest of doStartup.
     */
    protected void initializeTables() {
        getContentTableTree().initialize();
        getContentTable().initialize();
        getFeedSubscriptionTable().initialize();
    }

    /**
     * Links the startup purge to the rest of startup: once the purge job is done, StartupJob is
     * scheduled.
     */
    protected class PurgeContentJobListener extends FeedsJobListener {
        @Override
        public void done(IJobChangeEvent event) {
            super.done(event);
            doScheduleStartupJob();
        }
    }

    /**
     * Runs the startup content purge; once it is done the startup job is scheduled.
     */
    protected void doStartupContentPurge() {
        // First background step of startup. The listener passed in schedules StartupJob when this
        // purge ends.
        this.getModelAdapter().getJobManager().createAndScheduleStartupContentPurgeJob(new PurgeContentJobListener());
    }

    /**
     * this runs after all Model/UI initialization and is usually just a cleanup job.
     */
    protected void startBackgroundContentPurge() {
        // Started at the end of doStartup, after polling has begun.
        this.getModelAdapter().getJobManager().createAndScheduleOfflineContentPurgeJob();
    }

    /**
     * This initializes the content selection based on what is returned in the model.
     */
    protected void initializeModel() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "initializeModel");//$NON-NLS-1$
            // With no subscriptions, or with subscriptions but no stored selection, the active
            // table first selects all. The branch below then applies the adapter's all-selected
            // flag or its stored keys, so the table can get two selection calls here.
            if (this.getModelAdapter().getAllSubscriptions() == null) {
                this.getActiveContentTable().selectionChanged(true, true);
            } else {
                if (this.getModelAdapter().getSelectedSubscriptions() == null)
                    this.getActiveContentTable().selectionChanged(true, true);
            }
            if (this.getModelAdapter().getIsAllSubscriptionsSelected())
                this.getActiveContentTable().selectionChanged(true, true);
            else {
                IFeedSubscriptionKey[] keys = this.getModelAdapter().getSelectedSubscriptions();
                this.getActiveContentTable().selectionChanged(keys, true);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "initializeModel", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "initializeModel");//$NON-NLS-1$
        }
    }

    /**
     * Read from the adapter on every call, so setContentViewState takes effect immediately for
     * getActiveContentTable.
     */
    protected ContentViewState getContentViewState() {
        return this.getModelAdapter().getContentViewState();
    }

    protected void initializeViewStates() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "initializeViewStates");//$NON-NLS-1$
            // Exactly one of the list and the tree is shown, matching the saved content view
            // state.
            if (getContentViewState().getContentListViewActive()) {
                // initialise the content view list visibility
                showFeedContentTable(true);
                showFeedContentTableTree(false);
            } else {
                // initialise the content view tree visibility
                showFeedContentTable(false);
                showFeedContentTableTree(true);
            }
            // The subscription table is hidden in both branches, so the view never starts in
            // manage-feeds mode.
            if (this.getDisplayWelcomePage()) {// initialize the welcome page control
                this.showWelcomePageControl(true);
                getActiveContentTable().showControl(false);
                this.showFeedSubscriptionTable(false);
            } else {
                // show the active content table
                getActiveContentTable().showControl(true);
                // hide the subscription table
                this.showFeedSubscriptionTable(false);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "initializeViewStates", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "initializeViewStates");//$NON-NLS-1$
        }
    }

    @Override
	public void dispose() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "dispose");//$NON-NLS-1$
            // The settings menu creator is disposed and cleared first, since it owns a menu
            // manager and menu widget.
            if (_settingsPopupMenuCreator != null) {
                _settingsPopupMenuCreator.dispose();
                _settingsPopupMenuCreator = null;
            }
            // Background jobs are cancelled before the welcome page, status control and adapter
            // are disposed.
            this.getModelAdapter().getJobManager().cancelAllJobs();
            // The part listener is removed from the window of this view's site.
            IWorkbenchWindow window = getSite().getWorkbenchWindow();
            // The listener is removed from the part service of this site's window, the same
            // service addPreviewWindowCloseListeners added it to.
            if (window != null) {
                if (window.getPartService() != null)
                    window.getPartService().removePartListener(_previewWindowCloseListener);
            }
            // Removal goes through getPreferenceNode, which returns the cached node the listener
            // was added to.
            if (_prefChangeListener != null)
                this.getPreferenceNode().removePreferenceChangeListener(_prefChangeListener);
            if (getWelcomePage() != null)
                getWelcomePage().dispose();
            if (getStatusControl() != null)
                getStatusControl().dispose();
            // The adapter is disposed after the welcome page and status control, both of which
            // were constructed with a reference to it.
            this.getModelAdapter().dispose();
            super.dispose();
        } catch (Exception e) {
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "dispose");//$NON-NLS-1$
        }
    }

    /**
     * Requires the tables and the actions to exist, because the listeners run actions and are
     * attached to table widgets.
     */
    protected void addListeners() {
        addKeyListener();
        addSelectionChangedListener();
        addMouseListener();
        addPrefChangeListener();
        addPreviewWindowCloseListeners();
        addDoubleClickActionOnSubscriptionTable();
        addSelectionChangedListener();
    }

    /**
     * The listener is added to the whole window's part service, so closing, deactivating or hiding
     * any part in that window closes an open preview.
     */
    protected void addPreviewWindowCloseListeners() {
        try {
            _previewWindowCloseListener = new PartListener();
            getSite().getWorkbenchWindow().getPartService().addPartListener(_previewWindowCloseListener);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "addPreviewWindowCloseListeners", e);//$NON-NLS-1$
        }
    }

    /**
     * Only the closed, deactivated and hidden events act. Each closes an open preview without
     * forcing, whichever part the event is about.
     */
    private class PartListener implements IPartListener2 {
        @Override
        public void partActivated(IWorkbenchPartReference partRef) {
        }

        @Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {
        }

        @Override
		public void partClosed(IWorkbenchPartReference partRef) {
            if (getIsPreviewWindowOpen())
                closePreviewWindow(false);
        }

        @Override
		public void partDeactivated(IWorkbenchPartReference partRef) {
            if (getIsPreviewWindowOpen())
                closePreviewWindow(false);
        }

        @Override
		public void partHidden(IWorkbenchPartReference partRef) {
            if (getIsPreviewWindowOpen())
                closePreviewWindow(false);
        }

        @Override
		public void partInputChanged(IWorkbenchPartReference partRef) {
        }

        @Override
		public void partOpened(IWorkbenchPartReference partRef) {
        }

        @Override
		public void partVisible(IWorkbenchPartReference partRef) {
        }
    }

    /**
     * May return a window whose shell is already disposed; use getIsPreviewWindowOpen to test
     * whether it is open.
     */
    protected IFeedPreviewWindow getPreviewWindow() {
        return _fpv;
    }

    /**
     * One instance serves both the list and the tree as a post-selection listener.
     */
    protected FeedContentSelectionChangedListener _feedContentSelectionListener = null;

    /**
     * Replaces the field on each call, so only the newest instance is kept, though every instance
     * added stays registered on the tables.
     */
    protected void addSelectionChangedListener() {
        _feedContentSelectionListener = new FeedContentSelectionChangedListener();
        this.getContentTableTree().addPostSelectionChangedListener(_feedContentSelectionListener);
        this.getContentTable().addPostSelectionChangedListener(_feedContentSelectionListener);
    }

    /**
     * Toggles on each content selection event that follows no click, so only every second such
     * event can move an open preview.
     */
    private boolean _firstOne = true;

    /**
     * A subscription row closes the preview. For a content row, behaviour depends on _singleClick,
     * which mouseUp sets. After a click, events are counted and absorbed. Without a click, as with
     * keyboard navigation, every second event moves an open preview to the newly selected item.
     */
    protected class FeedContentSelectionChangedListener implements ISelectionChangedListener {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            IStructuredSelection selection = null;
            Object obj = null;
            try {
                getLogger().logTraceEnter(CLASS_NAME, "selectionChanged");//$NON-NLS-1$
                selection = (IStructuredSelection) event.getSelection();
                obj = selection.getFirstElement();
                // a selected subscription closes an open preview window
                if (obj instanceof IFeedSubscriptionViewItem) {
                    if (getIsPreviewWindowOpen())
                        closePreviewWindow(false);
                } else if (obj instanceof IFeedContentViewItem) {
                    IFeedContentViewItem item = (IFeedContentViewItem) obj;
                    // _iChanged is reset so a later click starts counting from zero.
                    if (!_singleClick) {
                        _iChanged = 0;
                        if (_firstOne) {
                            // move an open preview window to the newly selected item
                            if ((_lastItem == null) || !_lastItem.equals(item)) {
                                if (getIsPreviewWindowOpen()) {
                                    closePreviewWindow(true);
                                    IPreviewItem previewItem = getCurrentPreviewItem();
                                    if (previewItem != null) {
                                        // doPopupWindow reopens the preview for the current table
                                        // item and keeps the focus on the table.
                                        doPopupWindow(previewItem, true);
                                        _singleClick = false;
                                    }
                                }
                                _lastItem = item;
                            }
                            _firstOne = false;
                        } else
                            _firstOne = true;
                    } else {
                        // Counting example after a click: _iChanged goes from 0 to 1 on the first
                        // event and to 2 on the second; the third event resets it to 0 and clears
                        // _singleClick.
                        if (_iChanged != 2)
                            ++_iChanged;
                        else {
                            _iChanged = 0;
                            _singleClick = false;
                        }
                    }
                }
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "selectionChanged", e);//$NON-NLS-1$
            } finally {
                getLogger().logTraceExit(CLASS_NAME, "selectionChanged");//$NON-NLS-1$
            }
        }
    }

    /**
     * Last content item the selection listener reacted to; used to skip moving the preview when
     * the same item is selected again.
     */
    private IFeedContentViewItem _lastItem = null;
    /**
     * Set by mouseDoubleClick so that the mouse-up after a double click closes the preview instead
     * of opening one; mouseUp clears it at its end.
     */
    private boolean _doubleClick = false;
    /**
     * True after a left-button mouse-up. It tells the selection listener that the following
     * selection events came from that click.
     */
    private boolean _singleClick = false;
    /**
     * Created with the view and attached to the tables in addKeyListener.
     */
    private FeedContentViewKeyListener _contentKeyListener = new FeedContentViewKeyListener();
    private FeedSubscriptionViewKeyListener _subscriptionKeyListener = new FeedSubscriptionViewKeyListener();

    /**
     * Mouse listener for the content tables. Used to display the preview popup depending on preference setting.
     *
     */
    private void addMouseListener() {
        // A single listener instance is registered on both the tree and the list.
        _mouseDownListener = new MouseListener();
        this.getContentTableTree().addMouseListener(_mouseDownListener);
        this.getContentTable().addMouseListener(_mouseDownListener);
    }

    /**
     * The Enter key (carriage return character) runs the subscription double-click action, which
     * edits the subscription when the subscription table is visible.
     */
    protected class FeedSubscriptionViewKeyListener implements KeyListener {

        @Override
        public void keyPressed(KeyEvent event) {
            // Any other key is ignored, and the key is not consumed.
            if (event.character == '\r')
                _doubleClickSubscriptionTableAction.run();
        }

        @Override
        public void keyReleased(KeyEvent arg0) {
        }
    }

    /**
     * Returns null on any failure, so callers only need to check for null.
     */
    protected IPreviewItem getCurrentPreviewItem() {
        IPreviewItem ret = null;

        try {
            ret = getActiveContentTable().getCurrentPreviewItem();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getCurrentPreviewItem", e);//$NON-NLS-1$
        }
        return ret;
    }

    /**
     * Enter opens the item and then force-closes the preview. Space toggles the preview. Escape
     * closes an open preview. Each key first clears _singleClick, so the selection events that
     * follow are treated as keyboard navigation.
     */
    protected class FeedContentViewKeyListener implements KeyListener {

        @Override
        public void keyPressed(KeyEvent event) {
            if (event.character == '\r') {
                _singleClick = false;
                // Runs before the forced close; the action marks the selection read and shows the
                // preview view.
                _doubleClickContentTableAction.run();
                if (getIsPreviewWindowOpen()) {
                    closePreviewWindow(true);
                }
            } else if (event.character == ' ') {
                _singleClick = false;
                if (getIsPreviewWindowOpen())
                    closePreviewWindow(false);
                else {
                    IPreviewItem previewItem = getCurrentPreviewItem();
                    if (previewItem != null)
                        doPopupWindow(previewItem, false);
                }
            } else if (event.keyCode == SWT.ESC) {
                _singleClick = false;
                if (getIsPreviewWindowOpen()) {
                    // doit is cleared only when a preview was actually open, so Escape keeps its
                    // usual meaning otherwise.
                    event.doit = false;
                    closePreviewWindow(false);
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent arg0) {
        }
    }

    /**
     * Key listeners for the content tables and the feed subscription table.
     *
     */
    protected void addKeyListener() {
        this.getContentTableTree().addKeyListener(_contentKeyListener);
        this.getContentTable().addKeyListener(_contentKeyListener);
        this.getFeedSubscriptionTable().addKeyListener(_subscriptionKeyListener);
    }

    protected Composite getControlComposite() {
        return _controlComposite;
    }

    /**
     * Opens up a preview for the given item
     */
    protected void doPopupWindow(IPreviewItem item, boolean keepFocus) {
        // Opens a preview only when the adapter's display-preview setting is on. If mark-as-read
        // is on and the item is unread, it is marked read here, the tree redraws its expanded
        // elements, and an UnreadMarkUpdateJob is scheduled whose listener then updates the table
        // items.
        IModelAdapter modelAdapter = null;
        IFeedContentViewItem[] changedItems = new IFeedContentViewItem[1];
        IPreviewStartLocation _startLocation;
        try {
            modelAdapter = this.getModelAdapter();
            if (modelAdapter.getDisplayPreviewWindow()) {
                if (modelAdapter.getMarkPreviewItemAsRead()) {
                    IFeedContentViewItem contentItem = item.getContentItem();
                    if (!contentItem.getFeedItem().getItemRead()) {
                        contentItem.getFeedItem().setItemRead(true);
                        changedItems[0] = contentItem;
                        // Only the tree is redrawn directly; the list is updated by the UI job
                        // that runs after the unread-mark job finishes.
                        if (this.getContentTableTree().isVisible())
                            this.getContentTableTree().update(this.getContentTableTree().getExpandedElements(), null);
                        new UnreadMarkUpdateJob(new UpdateUnreadMarksJobChangeListener(changedItems), this.getModelAdapter(),
                                changedItems).schedule();
                    }
                }
                // Recorded before opening, so a later mouse-up can tell whether the same row was
                // clicked again.
                _lastSelection = item.getItem();
                _startLocation = getPreviewWindowStartLocation(item.getItemBounds());
                openPreviewPopupWindow(item, _startLocation, keepFocus);
                // Cleared here so the selection events caused by opening the preview are not
                // counted as click events.
                _singleClick = false;
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doPopupWindow", e);//$NON-NLS-1$
        }
    }

    /**
     * Handles left clicks on the content tables. A click on the same row closes the preview, a
     * click on another row moves it, and a click with no preview open shows one. Any other button,
     * or the mouse-up after a double click, closes the preview.
     */
    private class MouseListener extends MouseAdapter {

        public MouseListener() {
            super();
        }

        @Override
        public void mouseUp(MouseEvent event) {
            IFeedContentTable activeTable = null;
            Item[] selectedItem = null;
            try {
                // Button 1 is the left button; the mouse-up that follows a double click is
                // excluded because _doubleClick is still set.
                if (event.button == 1 && !_doubleClick) {
                    _iChanged = 0;
                    _singleClick = true;
                    activeTable = getActiveContentTable();
                    selectedItem = activeTable.getSelection();
                    // With a preview open, a click on the previewed row only closes it, while a
                    // click on another row force-closes it and reopens it for the new row with the
                    // focus kept on the table.
                    if (getIsPreviewWindowOpen()) {// close if the selection happens to be the same as the last one
                                                   // displayed
                        if (selectedItem != null) {
                            if (selectedItem[0].equals(_lastSelection)) {
                                closePreviewWindow(false);
                            } else {
                                closePreviewWindow(true);
                                IPreviewItem previewItem = getCurrentPreviewItem();
                                if (previewItem != null) {
                                    doPopupWindow(previewItem, true);
                                }
                            }
                        }
                    } else {
                        // No preview open, so one is shown for the clicked item without keeping
                        // focus.
                        IPreviewItem previewItem = getCurrentPreviewItem();
                        if (previewItem != null) {
                            doPopupWindow(previewItem, false);
                        }
                    }
                } else {
                    _singleClick = false;
                    closePreviewWindow(false);
                }
                // Reset after every mouse-up so the next plain click behaves normally.
                _doubleClick = false;
                super.mouseUp(event);
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "mouseUp", e);//$NON-NLS-1$
            }
        }

        @Override
        public void mouseDoubleClick(MouseEvent event) {
            // Only the left button's double click opens the item.
            if (event.button == 1) {
                this.updatePreviewWindowAfterDoubleClick();
            }
            super.mouseDoubleClick(event);
        }

        /**
         * The forced close comes before the open action. The flags set afterwards make the
         * trailing mouse-up close any preview and reset the click counting.
         */
        private void updatePreviewWindowAfterDoubleClick() {
            closePreviewWindow(true);
            _doubleClickContentTableAction.run();
            _doubleClick = true;
            _singleClick = false;
            _iChanged = 0;
        }
    }

    /**
     * Counts the selection events after a click; see the counting example in
     * FeedContentSelectionChangedListener.
     */
    private int _iChanged = 0;

    /**
     * True only when _fpv exists and has a shell that is not disposed. Synchronized on the view,
     * like opening and closing.
     */
    protected synchronized boolean getIsPreviewWindowOpen() {
        if (_fpv != null) {
            if (_fpv.getShell() != null) {
                if (!_fpv.getShell().isDisposed())
                    return true;
                else
                    return false;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Builds a new FeedPreviewWindow on each call and stores it in _fpv; the callers in this class
     * close the previous one first. Marking read here calls updateUnreadMarks directly, unlike the
     * background job used in doPopupWindow.
     */
    protected synchronized void openPreviewPopupWindow(IPreviewItem item, IPreviewStartLocation startLocation, boolean keepFocus) {
        IFeedContentViewItem contentItem = null;
        IModelAdapter model = null;
        IFeedContentViewItem[] updatedItems = null;
        boolean defaultDescription = false;
        Image favIcon = null;
        String msg = null;
        updatedItems = new IFeedContentViewItem[1];
        try {
            contentItem = item.getContentItem();
            model = this.getModelAdapter();
            if (model.getMarkPreviewItemAsRead()) {
                contentItem.getFeedItem().setItemRead(true);
                updatedItems[0] = contentItem;
                model.updateUnreadMarks(updatedItems);
            }
            // A null or empty description is replaced by a bold fallback text. In that case the
            // window is opened with the two extra arguments 300 and 100.
            if ((contentItem.getFeedItem().getDescripton() != null) && !"".equals(contentItem.getFeedItem().getDescripton())) { //$NON-NLS-1$
                msg = contentItem.getFeedItem().getDescripton();
            } else {
                msg = "<b>No description provided</b>"; //$NON-NLS-1$
                defaultDescription = true;
            }
            // The favicon is looked up by the item's subscription key, so all items from one feed
            // show the same icon.
            favIcon = getUIResources().getFeedSubscriptionFavoriteIcon(contentItem.getSubscriptionKey());
            _fpv = new FeedPreviewWindow(_controlComposite.getShell(), favIcon, contentItem.getFeedItem().getTitle(),
                    msg, contentItem.getFeedItem().getLinkURL());
            if (defaultDescription)
                _fpv.open(_controlComposite.getShell(), startLocation.getStartLocation(), 300, 100);
            else
                _fpv.open(_controlComposite.getShell(), startLocation.getStartLocation());
            // Stored so closePreviewWindow closes this window only while it is still the most
            // recent one.
            _lastPreviewShell = _fpv.getShell();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "openPreviewWindow", e);//$NON-NLS-1$
        }
    }

    /**
     * Adds the preferences action to the view part menu.
     *
     */
    protected void contributeToViewPartMenu() {
        // fill the view part specific menu (do not confuse with the toolbar menu)
        IViewSite site = getViewSite();
        IActionBars bars = site.getActionBars();
        IMenuManager manager = bars.getMenuManager();
        // The action added is the one assigned last, in createViewPartPopupMenuActions, which
        // createPartControl runs after createPopupMenuActions.
        manager.add(_openFeedPreferences);
    }

    protected synchronized void closePreviewWindow(boolean force) {
        // Cancelling first stops a scheduled open from reopening the window right after this
        // close.
        _previewWindowJob.cancel();
        // Clearing both fields makes the next click or keyboard selection count as a new item.
        _lastSelection = null;
        _lastItem = null;
        if (_fpv != null) {
            // The window is closed only when its shell is the one last recorded at open;
            // _fpv is dropped either way. force is passed through to the window's close.
            if (_lastPreviewShell == _fpv.getShell())
                _fpv.close(force);
            _fpv = null;
        }
    }

    protected void startBackgroundUpdates() {
        // Started from doStartup once the model and tables are ready.
        this.getModelAdapter().getJobManager().createAndScheduleBackgroundContentPollingJob();
    }

    /**
     * Creates the main composite that holds the welcome page and the tables.
     *
     */
    protected void createMainControlComposite(Composite parent) {
        GridLayout gLayout = null;

        try {
            getLogger().logTraceEnter(CLASS_NAME, "createMainControlComposite");//$NON-NLS-1$
            // SWT.NULL gives the composite no style bits beyond those it inherits.
            _controlComposite = new Composite(parent, SWT.NULL);
            // One column with no margins or spacing, so each child takes the full width and shown
            // children sit edge to edge.
            gLayout = new GridLayout(1, true);
            gLayout.marginHeight = 0;
            gLayout.marginWidth = 0;
            gLayout.marginBottom = 0;
            gLayout.marginTop = 0;
            gLayout.verticalSpacing = 0;
            gLayout.horizontalSpacing = 0;
            _controlComposite.setLayout(gLayout);
            // FILL_BOTH grid data affects the composite only when the parent uses a GridLayout.
            GridData gData = new GridData(GridData.FILL_BOTH);
            _controlComposite.setLayoutData(gData);
            _controlComposite.setBackground(_parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createMainControlComposite", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createMainControlComposite");//$NON-NLS-1$
        }
    }

    private IEclipsePreferences getPreferenceNode() {
        InstanceScope is = null;

        try {
            // Created once; if creating it throws, null is returned and the next call tries again.
            if (_prefNode == null) {
                is = new InstanceScope();
                // Both addPrefChangeListener and dispose reach this node only through this method.
                _prefNode = is.getNode("com.ibm.rcp.feedreader.providers");//$NON-NLS-1$
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getPreferenceNode", e);//$NON-NLS-1$
        }
        return _prefNode;
    }

    /**
     * Requires getPreferenceNode to return a node; a null node throws here, and addListeners skips
     * the listeners after it.
     */
    protected void addPrefChangeListener() {
        _prefChangeListener = new PrefChangeListener();
        this.getPreferenceNode().addPreferenceChangeListener(_prefChangeListener);
    }

    /**
     * Default View Pref Listener. This will be called when the Preferences for the plug-in change.
     *
     */
    private class PrefChangeListener implements IEclipsePreferences.IPreferenceChangeListener {
        /**
         * Only a change to the key display.addpresets.action (compared ignoring case) rebuilds the
         * toolbar. fillLocalToolBar then asks the adapter again whether the preset button belongs
         * there.
         */
        @Override
        public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
            IToolBarManager manager = null;
            if (event.getKey().equalsIgnoreCase("display.addpresets.action")) {//$NON-NLS-1$
                manager = getActionBarToolBarManager();
                // Everything is removed before refilling, so buttons are not duplicated.
                manager.removeAll();
                fillLocalToolBar(manager);
                manager.markDirty();
                manager.update(true);
            }
        }
    }

    /**
     * Create the Table controls for the Feed Reader UI.
     *
     */
    protected void createTableControls(Composite parent) {
        // Creation order is also the order of the children in the composite: tree, then list, then
        // subscription table.
        try {
            createContentTreeTable(parent);
            createContentListTable(parent);
            createSubscriptionTable(parent);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createTableControls", e);//$NON-NLS-1$
        }
    }

    protected void addDragAndDropToTables() {
        int dndStyle = 0;
        Transfer[] dragTransferTypes = null;
        Transfer[] dropTransferTypes = null;
        try {
            // On Windows the same transfer types are used for dragging and dropping.
            if (Platform.getOS().equals(Platform.OS_WIN32)) {
                dragTransferTypes = new Transfer[] { TextTransfer.getInstance(), FeedViewTransferType.getInstance(),
                        FeedReaderURLTransferType.getInstance() };
                dropTransferTypes = dragTransferTypes;
            } else if (Platform.getOS().equals(Platform.OS_LINUX)) {
                dragTransferTypes = new Transfer[] { TextTransfer.getInstance(), FeedViewTransferType.getInstance(),
                        FeedReaderURLTransferType.getInstance() };
                dropTransferTypes = new Transfer[] { TextTransfer.getInstance(), FeedViewTransferType.getInstance(),
                        HTMLTransfer.getInstance() };
            } else {
                // Any other operating system returns here with no drag or drop support on any
                // table or on the welcome page.
                this.getLogger().logFinest(CLASS_NAME, "addDragAndDropToTables", "Drag and Drop not supported on this OS",
                        null);
                return;
            }
            // accept copy, move, link and target move
            dndStyle = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_TARGET_MOVE;
            // All four targets share the same style and transfer arrays.
            addDragAndDropToContentListTable(dndStyle, dragTransferTypes, dropTransferTypes);
            addDragAndDropToContentTreeTable(dndStyle, dragTransferTypes, dropTransferTypes);
            addDragAndDropToSubscriptionListTable(dndStyle, dragTransferTypes, dropTransferTypes);
            addDropToWelcomePage(dndStyle, dropTransferTypes);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "addDragAndDropToTables", e);//$NON-NLS-1$
        }
    }

    /**
     * Adds drag and drop support to the content list table.
     */
    protected void addDragAndDropToContentListTable(int dndStyle, Transfer[] dragTransferTypes,
            Transfer[] dropTransferTypes) {
        DropListener dl = null;
        FeedViewDragListener dragListener = null;
        try {
            // Each table gets its own DropListener, and each one is built with this view.
            dl = new DropListener(this);
            // The drag listener is bound to the table it reads from and to the model adapter.
            dragListener = new FeedViewDragListener(_feedContentTable, this.getModelAdapter());
            getContentTable().addDragSupport(dndStyle, dragTransferTypes, dragListener);
            getContentTable().addDropSupport(dndStyle, dropTransferTypes, dl);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "addDragAndDropToContentListTable", e);//$NON-NLS-1$
        }
    }

    protected void addDragAndDropToContentTreeTable(int dndStyle, Transfer[] dragTransferTypes,
            Transfer[] dropTransferTypes) {
        DropListener dl = null;
        FeedViewDragListener dragListener = null;
        try {
            dl = new DropListener(this);
            dragListener = new FeedViewDragListener(getContentTableTree(), this.getModelAdapter());
            getContentTableTree().addDragSupport(dndStyle, dragTransferTypes, dragListener);
            getContentTableTree().addDropSupport(dndStyle, dropTransferTypes, dl);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "addDragAndDropToContentTreeTable", e);//$NON-NLS-1$
        }
    }

    protected IWelcomePage _welcomePage = null;

    protected IWelcomePage getWelcomePage() {
        return _welcomePage;
    }

    protected void addDropToWelcomePage(int dndStyle, Transfer[] dropTransferTypes) {
        try {
            // Skipped when the welcome page could not be created.
            if (this.getWelcomePage() != null) {
                this.getWelcomePage().addDropToWelcomePage(dndStyle, dropTransferTypes);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "addDropToWelcomePage", e);//$NON-NLS-1$
        }
    }

    protected void addDragAndDropToSubscriptionListTable(int dndStyle, Transfer[] dragTransferTypes,
            Transfer[] dropTransferTypes) {
        DropListener dl = null;
        FeedViewDragListener dragListener = null;
        try {
            dl = new DropListener(this);
            // The drag listener used for the subscription table is built with the content list
            // table.
            dragListener = new FeedViewDragListener(getContentTable(), this.getModelAdapter());
            getFeedSubscriptionTable().addDragSupport(dndStyle, dragTransferTypes, dragListener);
            getFeedSubscriptionTable().addDropSupport(dndStyle, dropTransferTypes, dl);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "addDragAndDropToSubscriptionListTable", e);//$NON-NLS-1$
        }
    }

    /**
     * Creates the feed content list table.
     *
     */
    protected void createContentListTable(Composite parent) {
        // The table adds its widget to the given parent; only the field assignment happens here.
        _feedContentTable = new FeedContentTable(parent, this.getModelAdapter());
    }

    /**
     * Creates the feed content tree table.
     *
     */
    protected void createContentTreeTable(Composite parent) {
        _feedContentTableTree = new FeedContentTableTree(parent, this.getModelAdapter());
    }

    protected void createSubscriptionTable(Composite parent) {
        _feedSubscriptionTable = new FeedSubscriptionTable(parent, this.getModelAdapter());
    }

    /**
     * False when there is no welcome page.
     */
    protected boolean isWelcomePageVisible() {
        boolean result = false;
        if (getWelcomePage() != null)
            result = getWelcomePage().getVisible();
        return result;
    }

    protected void showFeedSubscriptionTable(boolean show) {
        if (getFeedSubscriptionTable() != null)
            getFeedSubscriptionTable().showControl(show);
    }

    protected void showFeedContentTable(boolean show) {
        if (getContentTable() != null)
            getContentTable().showControl(show);
    }

    protected void showFeedContentTableTree(boolean show) {
        if (getContentTableTree() != null)
            getContentTableTree().showControl(show);
    }

    /**
     * One menu manager serves all three tables. Because it removes all items each time it is
     * shown, fillContextMenu rebuilds the menu from whichever table is visible at that moment.
     */
    protected void hookContextMenu() {
        MenuManager menuMgr = null;
        Menu sMenu = null;
        Menu menu2 = null;
        try {
            menuMgr = new MenuManager("#PopupMenu");//$NON-NLS-1$
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(new IMenuListener() {
                @Override
                public void menuAboutToShow(IMenuManager manager) {
                    fillContextMenu(manager);
                }
            });
            // The list's menu widget is reused for the tree; both controls live in the same shell,
            // which setMenu requires.
            sMenu = menuMgr.createContextMenu(this.getContentTable().getControl());
            menu2 = menuMgr.createContextMenu(this.getFeedSubscriptionTable().getControl());
            this.getContentTable().getControl().setMenu(sMenu);
            this.getContentTableTree().getControl().setMenu(sMenu);
            this.getFeedSubscriptionTable().getControl().setMenu(menu2);
            // Registering the manager with each viewer lets other plug-ins contribute to it at the
            // MB_ADDITIONS separator.
            getSite().registerContextMenu(menuMgr, this.getContentTableTree().getStructuredViewer());
            getSite().registerContextMenu(menuMgr, this.getContentTable().getStructuredViewer());
            getSite().registerContextMenu(menuMgr, this.getFeedSubscriptionTable().getStructuredViewer());
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "hookContextMenu", e);//$NON-NLS-1$
        }
    }

    protected IToolBarManager getActionBarToolBarManager() {
        // The action bars are read again on each call, so the field always holds those of the
        // current site.
        _actionBars = getViewSite().getActionBars();
        return _actionBars.getToolBarManager();
    }

    protected void contributeToActionBars() {
        fillLocalToolBar(this.getActionBarToolBarManager());
    }

    /**
     * Adds a listener that rebuilds the settings menu just before each showing, so the per-feed
     * items match the current subscriptions.
     */
    private void fillLocalPullDown(IMenuManager manager) {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "fillLocalPullDown");//$NON-NLS-1$
            // register with the menu so we know when it's going to be shown
            manager.addMenuListener(new IMenuListener() {
                @Override
                public void menuAboutToShow(IMenuManager manager) {
                    try {
                        populateSettingsPopupMenu(manager);
                    } catch (Exception e) {
                        getLogger().printStackTrace(CLASS_NAME, "menuAboutToShow", e);//$NON-NLS-1$
                    }
                }
            });
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "fillLocalPullDown", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "fillLocalPullDown");//$NON-NLS-1$
        }
    }

    protected void fillContextMenu(IMenuManager manager) {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "fillContextMenu");//$NON-NLS-1$
            // The subscription table takes precedence over the content table. When the welcome
            // page is showing, neither branch runs and only the additions separator is added.
            if (this.getFeedSubscriptionTable().isVisible()) {
                manager.add(this._unsubscribeFeedSubscription);
                manager.add(this._editSubscriptionAction);
                manager.add(this._refreshFeedAction);
                manager.add(new Separator());
                manager.add(this._clipboardCopyAction);
            } else if (this.getActiveContentTable().isVisible()) {
                manager.add(this._refreshFeedsAction);
                manager.add(new Separator());
                manager.add(this._markSelectedReadAction);
                manager.add(this._markSelectedUnreadAction);
                manager.add(new Separator());
                manager.add(this._markAllReadAction);
                manager.add(this._markAllUnreadAction);
                manager.add(new Separator());
                manager.add(this._unsubscribeFeedSubscription);
                manager.add(this._editSubscriptionAction);
                manager.add(new Separator());
                manager.add(this._clipboardCopyAction);
            }
            // Other plug-ins can contribute their actions here
            manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "fillContextMenu", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "fillContextMenu");//$NON-NLS-1$
        }
    }

    public void fillLocalToolBar(IToolBarManager manager) {
        try {
            manager.add(_addSubscriptionAction);
            // The preset button appears only while the adapter says so; doAddPresetFeeds turns
            // that off after a fully successful run.
            if (this.getModelAdapter().getDisplayPresetsAction()) {
                _addPresetFeeds.setEnabled(true);
                manager.add(_addPresetFeeds);
            }
            manager.add(_refreshFeedsAction);
            manager.add(_settingsAction);
            // Other plug-ins can contribute their actions here
            manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
            // update(true) forces the toolbar to redraw, which the preference listener relies on
            // after it rebuilds the items.
            manager.update(true);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "fillLocalToolBar", e);//$NON-NLS-1$
        }
    }

    /**
     * UI job that opens the add subscription dialog for the given url and links.
     *
     */
    class PopulateFeedsWizardJob extends AbstractFeedsUIJob {
        /**
         * URL and links are kept until the job runs in the UI thread.
         */
        private URL _url = null;
        private IFeedLink[] _links = null;

        public PopulateFeedsWizardJob(IJobChangeListener jobChangelistener, IModelAdapter modelAdapter, URL url,
                IFeedLink[] links) {
            super("dropURLUIJob", modelAdapter, jobChangelistener); //$NON-NLS-1$
            _url = url;
            _links = links;
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            // The action is stored in _feedsWizardAction and run at once; its dialog blocks this
            // UI job until it closes.
            _feedsWizardAction = new PopulateFeedsWizardAction(_url, _links);
            _feedsWizardAction.run();
            return Status.OK_STATUS;
        }
    }

    /**
     * Main method for getting a url to populate the add subscription wizard.
     *
     * @param url
     * @return boolean true if the wizard job was scheduled, false otherwise
     */
    @Override
    public boolean dropUrl(URL url) {
        // No links are passed, so the wizard action opens the dialog with the URL alone.
        return populateWizard(url, null);
    }

    /**
     * Sets the read flag in memory on each selected content row, redraws the tree's expanded
     * elements, then schedules a background unread-mark job for the changed items. Selected
     * subscription rows are skipped.
     */
    private void markSelectedViewContentItems(boolean markAsRead) {
        Vector<IFeedContentViewItem> changedItemsVector = new Vector<IFeedContentViewItem>(10);
        Item[] selectedItems = null;
        Object obj = null;
        IFeedContentViewItem[] changedItems = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "markSelectedViewContentItems");//$NON-NLS-1$
            selectedItems = getActiveContentTable().getSelection();
            if (selectedItems != null) {
                for (int i = 0; i < selectedItems.length; i++) {
                    obj = selectedItems[i].getData();
                    if (obj instanceof IFeedContentViewItem) {
                        IFeedContentViewItem contentItem = (IFeedContentViewItem) obj;
                        contentItem.getFeedItem().setItemRead(markAsRead);
                        changedItemsVector.add(contentItem);
                    }
                }
            }
            // The tree redraws at once so the changed flags show before the background job and its
            // follow-up UI update finish.
            if (this.getContentTableTree().isVisible())
                this.getContentTableTree().update(this.getContentTableTree().getExpandedElements(), null);
            // With no content rows selected, nothing is scheduled.
            if (changedItemsVector.size() > 0) {
                changedItems = new IFeedContentViewItem[changedItemsVector.size()];
                changedItemsVector.copyInto(changedItems);
                changedItemsVector.clear();
                // Now kick off the update in the background which will in turn fire events that will in turn cause the
                // UI to update
                new UnreadMarkUpdateJob(new UpdateUnreadMarksJobChangeListener(changedItems), this.getModelAdapter(),
                        changedItems).schedule();
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "markSelectedViewContentItems", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "markSelectedViewContentItems");//$NON-NLS-1$
        }
    }

    /**
     * Marks every item in a set of subscriptions. The set starts as the selected or all
     * subscriptions. In the tree it is narrowed to the subscription of the first selected content
     * item, or else to the selected subscription rows.
     */
    private void markAllViewContentItems(boolean markAsRead) {
        HashMap table = null;
        HashMap items = null;
        Vector<IFeedContentViewItem> changedItemsVector = new Vector<IFeedContentViewItem>(10);
        IFeedSubscriptionKey[] keys = null;
        IFeedContentViewItem[] changedItems = null;
        int i = 0;
        Item[] selectedItems = null;
        IFeedContentViewItem[] selectedConentItems = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "markAllViewContentItems");//$NON-NLS-1$
            // start with the selected feeds, or all feeds if all of them are selected
            if (!this.getModelAdapter().getIsAllSubscriptionsSelected())
                keys = this.getModelAdapter().getSelectedSubscriptions();
            else
                keys = this.getModelAdapter().getAllSubscriptionKeys();
            // In the tree, a selected content item limits the marking to its subscription; otherwise
            // selected subscription items limit the marking to those subscriptions
            if (this.getContentTableTree().isVisible()) {
                selectedConentItems = this.getContentSelection();
                if (selectedConentItems != null) {
                    keys = new IFeedSubscriptionKey[1];
                    // Only the first item's subscription is used. For example, with items from
                    // feeds A and B selected, only A's items are marked.
                    keys[0] = selectedConentItems[0].getSubscriptionKey();
                    selectedConentItems = null;
                } else {
                    selectedItems = this.getContentTableTree().getSelection();
                    Vector<IFeedSubscriptionKey> temp_keys = new Vector<IFeedSubscriptionKey>(10);
                    if (selectedItems != null) {
                        for (i = 0; i < selectedItems.length; i++) {
                            if (selectedItems[i].getData() instanceof IFeedSubscriptionViewItem) {
                                temp_keys.add(((IFeedSubscriptionViewItem) selectedItems[i].getData()).getSubscriptionKey());
                            }
                        }
                        // When no subscription rows are selected either, the keys from the first
                        // step stay in use.
                        if (temp_keys.size() > 0) {
                            keys = new IFeedSubscriptionKey[temp_keys.size()];
                            temp_keys.copyInto(keys);
                            temp_keys = null;
                        }
                    }
                }
            }
            // The content model maps each subscription key to a map of that subscription's content
            // items.
            table = this.getModelAdapter().getFeedContentModel().getSubscriptionItems();
            // loop through the keys and then
            for (IFeedSubscriptionKey key : (Set<IFeedSubscriptionKey>) table.keySet()) {
                // key.contains(keys) decides whether a subscription's items are marked.
                if (key.contains(keys)) {
                    items = (HashMap) table.get(key);
                    for (Object o : items.keySet()) {
                        IFeedContentViewItem contentItem = (IFeedContentViewItem) items.get(o);
                        contentItem.getFeedItem().setItemRead(markAsRead);
                        changedItemsVector.add(contentItem);
                    }
                }
            }
            // The tree is updated with a new subscription view item per key, built from the key
            // and the adapter's instance id, instead of with the tree's own element objects.
            if (this.getContentTableTree().isVisible()) {
                for (i = 0; i < keys.length; i++) {
                    FeedSubscriptionViewItem temp_item = new FeedSubscriptionViewItem(keys[i], this.getModelAdapter()
                            .getModelAdapterInstanceID());
                    this.getContentTableTree().update(temp_item, null);
                }
            }
            if (changedItemsVector.size() > 0) {
                changedItems = new IFeedContentViewItem[changedItemsVector.size()];
                changedItemsVector.copyInto(changedItems);
                changedItemsVector.clear();
                // Now kick off the update in the background which will in turn fire events that will in turn cause the
                // UI to update
                new UnreadMarkUpdateJob(new UpdateUnreadMarksJobChangeListener(changedItems), this.getModelAdapter(),
                        changedItems).schedule();
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "markAllViewContentItems", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "markAllViewContentItems");//$NON-NLS-1$
        }
    }

    protected void doShowPreferencePage() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doShowPreferencePage");//$NON-NLS-1$
            // Opens the dialog on the page id supplied by the subclass; the dialog is modal, so
            // this returns after it closes.
            PreferencesUtil.createPreferenceDialogOn(_parent.getShell(), this.getPrefPageID(), null, null).open();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doShowPreferencePage", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doShowPreferencePage");//$NON-NLS-1$
        }
    }

    /**
     * Deletes all offline content for the selected subscription
     *
     */
    protected void doDeleteOfflineContent() {
        IFeedSubscriptionViewItem[] items = null;
        Item[] selectedItems = null;
        Vector<IFeedSubscriptionViewItem> subscriptionVector = new Vector<IFeedSubscriptionViewItem>(10);
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doDeleteOfflineContent");//$NON-NLS-1$
            // Every selected row's data is cast to a subscription view item, so this expects the
            // subscription table's selection. A null selection throws and is logged.
            selectedItems = getFeedSubscriptionTable().getSelection();
            for (int i = 0; i < selectedItems.length; i++) {
                subscriptionVector.add((IFeedSubscriptionViewItem) selectedItems[i].getData());
            }
            if (subscriptionVector.size() > 0) {
                items = new IFeedSubscriptionViewItem[subscriptionVector.size()];
                subscriptionVector.copyInto(items);
                subscriptionVector.clear();
                // Offline content is deleted one subscription at a time, in selection order.
                for (int i = 0; i < items.length; i++)
                    this.getModelAdapter().deleteOfflineContent(items[i].getSubscriptionKey());
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doDeleteOfflineContent", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doDeleteOfflineContent");//$NON-NLS-1$
        }
    }

    /**
     * Create the specific actions that appear in the RSS content Popup menu for this view.
     *
     *
     */
    protected void createContextMenuActions() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createContextActions");//$NON-NLS-1$
            // Every action here only forwards to a view method, so changing what a menu entry does
            // means changing that method.
            _editSubscriptionAction = new Action() {
                @Override
                public void run() {
                    doEditSubscrption();
                }
            };
            _editSubscriptionAction.setText(ViewMessages.action_edit_feed_subscription);
            _editSubscriptionAction.setToolTipText(ViewMessages.action_edit_feed_subscription);
            _editSubscriptionAction.setImageDescriptor(this.getUIResources().getDescriptor(
                    "KEY_ICON_TOOLBAR_ADD_FEED"));//$NON-NLS-1$
            _refreshFeedAction = new Action() {
                @Override
                public void run() {
                    doRefeshFeeds();
                }
            };
            _refreshFeedAction.setText(ViewMessages.action_refresh_feed);
            _refreshFeedAction.setToolTipText(ViewMessages.action_refresh_feed);
            _refreshFeedAction.setImageDescriptor(this.getUIResources().getDescriptor(
                    "KEY_ICON_TOOLBAR_REFRESH"));//$NON-NLS-1$
            _deleteOfflineContentAction = new Action() {
                @Override
                public void run() {
                    doDeleteOfflineContent();
                }
            };
            _deleteOfflineContentAction.setText(ViewMessages.action_delete_offline_content);
            _deleteOfflineContentAction.setToolTipText(ViewMessages.action_delete_offline_content);
            _clipboardCopyAction = new Action() {
                @Override
                public void run() {
                    doCopyToClipboard();
                }
            };
            _clipboardCopyAction.setText(ViewMessages.action_copy_feed_url);
            _clipboardCopyAction.setToolTipText(ViewMessages.action_copy_feed_url);
            _markAllReadAction = new Action() {
                @Override
                public void run() {
                    markAllViewContentItems(true);
                }
            };
            _markAllReadAction.setText(ViewMessages.action_mark_all_read);
            _markAllReadAction.setToolTipText(ViewMessages.action_mark_all_read);
            _markAllUnreadAction = new Action() {
                @Override
                public void run() {
                    markAllViewContentItems(false);
                }
            };
            _markAllUnreadAction.setText(ViewMessages.action_mark_all_unread);
            _markAllUnreadAction.setToolTipText(ViewMessages.action_mark_all_unread);
            _markSelectedReadAction = new Action() {
                @Override
                public void run() {
                    markSelectedViewContentItems(true);
                }
            };
            _markSelectedReadAction.setText(ViewMessages.action_selected_read);
            _markSelectedReadAction.setToolTipText(ViewMessages.action_selected_read);
            _markSelectedUnreadAction = new Action() {
                @Override
                public void run() {
                    markSelectedViewContentItems(false);
                }
            };
            _markSelectedUnreadAction.setText(ViewMessages.action_selected_unread);
            _markSelectedUnreadAction.setToolTipText(ViewMessages.action_selected_unread);
            _unsubscribeFeedSubscription = new Action() {
                @Override
                public void run() {
                    doUnsubscribeSubscription();
                }
            };
            _unsubscribeFeedSubscription.setText(ViewMessages.action_unsubscribe_feed);
            _unsubscribeFeedSubscription.setToolTipText(ViewMessages.action_unsubscribe_feed);
            // The unsubscribe action takes its icon from the workbench's shared images rather than
            // from the adapter's UI resources.
            _unsubscribeFeedSubscription.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                    .getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createContextActions", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createContextActions");//$NON-NLS-1$
        }
    }

    /**
     * Define the string names and actions corresponding to the toolbar buttons.
     *
     *
     */
    protected void createToolBarActions() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createToolBarActions");//$NON-NLS-1$
            _addSubscriptionAction = new Action() {
                @Override
                public void run() {
                    doAddNewSubscrption();
                }
            };
            _addSubscriptionAction.setText(ViewMessages.action_add_feed_subscription);
            _addSubscriptionAction.setToolTipText(ViewMessages.action_add_feed_subscription);
            _addSubscriptionAction.setImageDescriptor(this.getUIResources().getDescriptor(
                    "KEY_ICON_TOOLBAR_ADD_FEED"));//$NON-NLS-1$
            _addPresetFeeds = new Action() {
                @Override
                public void run() {
                    // A NullProgressMonitor is never cancelled, so the preset loop in
                    // doAddPresetFeeds always goes through every preset.
                    doAddPresetFeeds(new NullProgressMonitor());
                }
            };
            _addPresetFeeds.setText(ViewMessages.action_preset_feeds);
            _addPresetFeeds.setToolTipText(ViewMessages.action_preset_feeds);
            _addPresetFeeds.setImageDescriptor(this.getUIResources().getDescriptor("KEY_ICON_PRESET_FEEDS"));//$NON-NLS-1$
            _refreshFeedsAction = new Action() {
                @Override
                public void run() {
                    doRefeshFeeds();
                }
            };
            _refreshFeedsAction.setText(ViewMessages.action_refresh_feeds);
            _refreshFeedsAction.setToolTipText(ViewMessages.action_refresh_feeds);
            _refreshFeedsAction.setImageDescriptor(this.getUIResources().getDescriptor(
                    "KEY_ICON_TOOLBAR_REFRESH"));//$NON-NLS-1$
            _settingsAction = new Action() {
                @Override
                public void run() {
                    Point cursorLocation = null;
                    try {
                        // Depends on createPopupMenuActions having created the menu creator.
                        // Before that, this throws inside the try and nothing is shown.
                        Display display = _settingsPopupMenuCreator.getMenu().getDisplay();
                        // show the settings menu at the cursor location
                        cursorLocation = display.getCursorLocation();
                        // The menu is made visible and then moved to the current cursor location.
                        _settingsPopupMenuCreator.getMenu().setVisible(true);
                        _settingsPopupMenuCreator.getMenu().setLocation(cursorLocation);
                        return;
                    } catch (Exception exc) {
                    }
                    getLogger().logTraceExit(CLASS_NAME, "_settingsAction.run");//$NON-NLS-1$
                }
            };
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createToolBarActions", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createToolBarActions");//$NON-NLS-1$
        }
    }

    /**
     * Picks the subscription keys, shows a refreshing message, updates the active content table
     * and the subscription table for them, and schedules the steady-state message 5000 ms later.
     * Returns quietly when there is nothing to refresh.
     */
    protected void doRefeshFeeds() {
        IFeedSubscriptionKey[] selectedKeys = null;
        Item[] selectedItems = null;
        String msg = null;
        Object[] args = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doRefeshFeeds");//$NON-NLS-1$
            if (getFeedSubscriptionTable().isVisible()) {
                selectedItems = getFeedSubscriptionTable().getSelection();
                // With the subscription table visible but nothing selected, no status message is
                // shown at all.
                if ((selectedItems != null) && (selectedItems.length > 0)) {
                    Vector<IFeedSubscriptionKey> keyList = new Vector<IFeedSubscriptionKey>(selectedItems.length);
                    for (int i = 0; i < selectedItems.length; i++)
                        keyList.add(((IFeedSubscriptionViewItem) selectedItems[i].getData()).getSubscriptionKey());
                    // The array is sized from the selection, which matches the key list since
                    // every row adds exactly one key.
                    selectedKeys = new IFeedSubscriptionKey[selectedItems.length];
                    keyList.copyInto(selectedKeys);
                } else
                    return;
            } else {
                if (this.getModelAdapter().getIsAllSubscriptionsSelected())
                    selectedKeys = this.getModelAdapter().getAllSubscriptionKeys();
                else
                    selectedKeys = this.getModelAdapter().getSelectedSubscriptions();
            }
            if (selectedKeys == null)
                return;
            // For example, three keys give the multiple-feeds message with the count 3, while one
            // key uses that subscription's title; a key with no subscription throws and is logged.
            if (selectedKeys.length > 1) {
                args = new Object[1];
                args[0] = Integer.toString(selectedKeys.length);
                msg = new MessageFormat(ViewMessages.msg_status_refreshing_multiple_feeds).format(args);
            } else {
                args = new Object[1];
                IFeedSubscription item = this.getModelAdapter().getFeedSubscriptionbyKey(selectedKeys[0]);
                args[0] = item.getTitle();
                msg = new MessageFormat(ViewMessages.msg_status_refreshing_one_feed).format(args);
            }
            new StatusControlChangeUIJob(this.getModelAdapter(), msg, true, new FeedsJobListener()).schedule();
            getActiveContentTable().update(selectedKeys);
            this.getFeedSubscriptionTable().refresh(true);
            // Delayed by 5000 ms so the refreshing message stays visible for a while before the
            // steady-state text replaces it.
            doDisplaySteadyStateStatusMessage(5000);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doRefeshFeeds", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doRefeshFeeds");//$NON-NLS-1$
        }
    }

    protected void createViewPartPopupMenuActions() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createViewPartPopupMenuActions");//$NON-NLS-1$
            // This assignment replaces the action created in createPopupMenuActions, because
            // createPartControl calls this method after it.
            _openFeedPreferences = new Action() {
                @Override
                public void run() {
                    doShowPreferencePage();
                }
            };
            _openFeedPreferences.setText(ViewMessages.action_open_preference);
            _openFeedPreferences.setToolTipText(ViewMessages.action_open_preference);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createViewPartPopupMenuActions", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createViewPartPopupMenuActions");//$NON-NLS-1$
        }
    }

    /**
     * Define the string names and actions corresponding to the preference pull-down menu.
     *
     *
     */
    protected void createPopupMenuActions() {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createPopupMenuActions");//$NON-NLS-1$
            // Radio style is set through getStyle. Each radio action acts only when it is checked,
            // so running it while unchecked does nothing.
            _manageFeedsAction = new Action() {
                @Override
                public void run() {
                    if (this.isChecked())
                        doManageFeedsAction(this);
                }

                @Override
                public int getStyle() {
                    return IAction.AS_RADIO_BUTTON;
                }
            };
            _manageFeedsAction.setText(ViewMessages.action_manage_feeds);
            _manageFeedsAction.setToolTipText(ViewMessages.action_manage_feeds);
            _switchToContentTableListAction = new Action() {
                @Override
                public void run() {
                    // After switching, the site's selection provider is pointed at the newly
                    // active viewer so global actions follow it.
                    if (this.isChecked()) {
                        doSwitchToContentTableList();
                        // reset the selection provider to the now active content viewer
                        getViewSite().setSelectionProvider(getActiveContentTable().getBaseViewer());
                    }
                }

                @Override
                public int getStyle() {
                    return IAction.AS_RADIO_BUTTON;
                }
            };
            _switchToContentTableListAction.setText(ViewMessages.action_content_as_list);
            _switchToContentTableListAction.setToolTipText(ViewMessages.action_content_as_list);
            _switchToContentTableTreeAction = new Action() {
                @Override
                public void run() {
                    if (this.isChecked()) {
                        doSwitchToContentTableTree();
                        // reset the selection provider to the now active content viewer
                        getViewSite().setSelectionProvider(getActiveContentTable().getBaseViewer());
                    }
                }

                @Override
                public int getStyle() {
                    return IAction.AS_RADIO_BUTTON;
                }
            };
            _switchToContentTableTreeAction.setText(ViewMessages.action_content_as_tree);
            _switchToContentTableTreeAction.setToolTipText(ViewMessages.action_content_as_tree);
            // Exactly one of the list and tree actions starts checked, matching the saved content
            // view state.
            if (this.getContentViewState().getContentListViewActive())
                _switchToContentTableListAction.setChecked(true);
            else
                _switchToContentTableTreeAction.setChecked(true);
            _doubleClickSubscriptionTableAction = new Action() {
                @Override
                public void run() {
                    // Double click or Enter on the subscription table edits the subscription, but
                    // only while that table is visible.
                    if (getFeedSubscriptionTable().isVisible())
                        _editSubscriptionAction.run();
                }
            };
            _selectAllFeedsAction = new SelectAllFeedsAction();
            _selectAllFeedsAction.setText(ViewMessages.action_select_all_feeds);
            _selectAllFeedsAction.setToolTipText(ViewMessages.action_select_all_feeds);
            // Select-all starts checked when the adapter says all subscriptions are selected or
            // when it has no stored selection.
            if (this.getModelAdapter().getIsAllSubscriptionsSelected())
                _selectAllFeedsAction.setChecked(true);
            else if (this.getModelAdapter().getSelectedSubscriptions() == null)
                _selectAllFeedsAction.setChecked(true);
            // The settings menu is parented to the content list control, and its constructor
            // installs the listener that rebuilds it each time it is shown.
            _settingsPopupMenuCreator = new SettingsPopupMenuCreator(this.getContentTable().getControl());
            _settingsAction.setMenuCreator(_settingsPopupMenuCreator);
            _settingsAction.setText(ViewMessages.action_settings);
            _settingsAction.setToolTipText(ViewMessages.action_settings);
            _settingsAction.setImageDescriptor(this.getUIResources().getDescriptor(
                    "KEY_ICON_TOOLBAR_SETTINGS"));//$NON-NLS-1$
            _doubleClickContentTableAction = new Action() {
                @Override
                public void run() {
                    IFeedContentViewItem[] contentItems = null;
                    try {
                        // The selection is marked read before it is opened. Only the first
                        // selected content item is passed to launchFeedItem.
                        markSelectedViewContentItems(true);
                        contentItems = getContentSelection();
                        if (contentItems != null)
                            launchFeedItem(contentItems[0].getFeedItem().getLinkURL());
                    } catch (Exception e) {
                        getLogger().printStackTrace(CLASS_NAME, "run", e);//$NON-NLS-1$
                    }
                }
            };
            _doubleClickContentTableAction.setText("Open");
            _doubleClickContentTableAction.setToolTipText("Open");
            _openFeedPreferences = new Action() {
                @Override
                public void run() {
                    doShowPreferencePage();
                }
            };
            _openFeedPreferences.setText(ViewMessages.action_open_preference);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createPopupMenuActions", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createPopupMenuActions");//$NON-NLS-1$
        }
    }

    /**
     * Show the new feed subscription dialog and on OK add the new feed subscription to the view.
     *
     *
     */
    protected void doAddNewSubscrption() {
        int response = 0;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doAddNewSubscrption");//$NON-NLS-1$
            // The dialog opens modally on the view's shell.
            AddFeedSubscriptionDialog dlg = new AddFeedSubscriptionDialog(_parent.getShell(), this.getModelAdapter());
            // bring up the add new feed subscription dialog and get back to the main thread
            response = dlg.open();
            // if they pressed OK, add the new subscription to the view
            if (response == 100) {
                // Only a dialog result of 100 adds the subscription to the view and then
                // reschedules the background job.
                doAddNewSubscriptionAction(dlg.getNewSubscription());
                this.getModelAdapter().getJobManager().rescheduleBackgroundJob();
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doAddNewSubscrption", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doAddNewSubscrption");//$NON-NLS-1$
        }
    }

    /**
     * Use the subscription of the current selection and pre-populate the add feed dialog.
     */
    protected void doEditSubscrption() {
        int response = 0;
        IFeedSubscriptionViewItem[] items = null;
        Item[] rawItems = null;
        IFeedSubscriptionKey key = null;
        IFeedSubscription item = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doEditSubscrption");//$NON-NLS-1$
            // With the subscription table visible, the first selected subscription is edited;
            // otherwise the first selected row of the active table, which may be a content item or
            // a subscription row.
            if (getFeedSubscriptionTable().isVisible()) {
                items = this.getFeedSubscriptionSelection();
                if (items == null)
                    return;
                key = items[0].getSubscriptionKey();
            } else {
                rawItems = getActiveContentTable().getSelection();
                if (rawItems != null) {
                    Object obj = rawItems[0].getData();
                    if (obj instanceof IFeedContentViewItem) {
                        key = ((IFeedContentViewItem) obj).getSubscriptionKey();
                    } else if (obj instanceof IFeedSubscriptionViewItem) {
                        key = ((IFeedSubscriptionViewItem) obj).getSubscriptionKey();
                    }
                }
            }
            item = this.getModelAdapter().getFeedSubscriptionbyKey(key);
            // Returns without a dialog when no subscription matches the key.
            if (item == null)
                return;
            AddFeedSubscriptionDialog dlg = new AddFeedSubscriptionDialog(_parent.getShell(), this.getModelAdapter());
            // bring up the dialog and get back to the main thread
            response = dlg.open(item);
            // if they pressed OK, refresh the tables
            if (response == 100) {
                // On a result of 100 both tables are refreshed and the steady-state message is
                // shown again, since the title may have changed.
                getActiveContentTable().update();
                this.getFeedSubscriptionTable().refresh(true);
                this.doDisplaySteadyStateStatusMessage();
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doEditSubscrption", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doEditSubscrption");//$NON-NLS-1$
        }
    }

    /**
     * Copies one URL from the first selected row: the feed URL for subscription rows, the item
     * link for content rows. The clipboard is created per call and disposed when the call ends.
     */
    protected void doCopyToClipboard() {
        Clipboard cb = null;
        IFeedSubscriptionViewItem item = null;
        String textData = null;
        Item[] rawItem = null;
        Object obj = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doCopyToClipboard");//$NON-NLS-1$
            cb = new Clipboard(_parent.getDisplay());
            if (getFeedSubscriptionTable().isVisible()) {
                // you can only copy to Clipboard feed subscription URLs
                item = (IFeedSubscriptionViewItem) getFeedSubscriptionTable().getSelection()[0].getData();
                textData = this.getModelAdapter().getFeedSubscriptionbyKey(item.getSubscriptionKey()).getFeedURL()
                        .toString();
            } else {
                rawItem = this.getActiveContentTable().getSelection();
                obj = rawItem[0].getData();
                if (obj instanceof IFeedContentViewItem) {
                    IFeedContentViewItem contentItem = (IFeedContentViewItem) obj;
                    // for individual feed content table items the link URL of the item is copied to the clipboard
                    textData = contentItem.getFeedItem().getLinkURL().toExternalForm();
                } else if (obj instanceof IFeedSubscriptionViewItem) {
                    // for the feed subscriptions the URLs of the feed are copied to the clipboard
                    item = (IFeedSubscriptionViewItem) obj;
                    textData = this.getModelAdapter().getFeedSubscriptionbyKey(item.getSubscriptionKey()).getFeedURL()
                            .toString();
                }
            }
            if (cb != null) {
                // set the clipboard
                cb.setContents(new Object[] { textData }, new Transfer[] { TextTransfer.getInstance() }, DND.CLIPBOARD);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doCopyToClipboard", e);//$NON-NLS-1$
        } finally {
            // dispose the clipboard
            if (cb != null)
                cb.dispose();
            getLogger().logTraceExit(CLASS_NAME, "doCopyToClipboard");//$NON-NLS-1$
        }
    }

    /**
     * Map the selected items in the feed selection view to their unique keys
     *
     * @param items
     * @return the distinct subscription keys of the items, or null if there are none
     */
    protected IFeedSubscriptionKey[] getFeedKeysFromItemList(Item[] items) {
        IFeedSubscriptionKey[] keys = null;
        Object obj = null;
        // Keys are de-duplicated by their string form.
        HashMap<String, IFeedSubscriptionKey> map = new HashMap<String, IFeedSubscriptionKey>(10);
        try {
            getLogger().logTraceEnter(CLASS_NAME, "getFeedKeysFromItemList");//$NON-NLS-1$
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    obj = items[i].getData();
                    if (obj instanceof IFeedContentViewItem) {
                        IFeedContentViewItem item = (IFeedContentViewItem) obj;
                        // Example: three selected rows, two from feed A and one from feed B, give
                        // two keys. Their order comes from the map's values and is not the row
                        // order.
                        map.put(item.getSubscriptionKey().toString(), item.getSubscriptionKey());
                    } else if (obj instanceof IFeedSubscriptionViewItem) {
                        IFeedSubscriptionViewItem item = (IFeedSubscriptionViewItem) obj;
                        map.put(item.getSubscriptionKey().toString(), item.getSubscriptionKey());
                    }
                }
                if (map.size() > 0) {
                    keys = new IFeedSubscriptionKey[map.size()];
                    map.values().toArray(keys);
                    map.clear();
                }
                // A null items array skips the loop and still returns null at the end.
                return keys;
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getFeedKeysFromItemList", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "getFeedKeysFromItemList");//$NON-NLS-1$
        }
        return keys;
    }

    /**
     * Unsubscribe from the IFeedSubscription(s) of the current selection
     */
    protected void doUnsubscribeSubscription() {
        // Unsubscribes the selected subscriptions and works out which of the previously selected
        // feeds remain. Those remaining keys are passed to the listener that refreshes the view
        // once the model has finished.
        Item[] items = null;
        IFeedSubscriptionKey[] selectedKeys = null;
        IFeedSubscriptionKey[] tempKeys = null;
        IModelAdapter model = null;
        Map<String, IFeedSubscriptionKey> keyList = new HashMap<String, IFeedSubscriptionKey>();
        IFeedSubscriptionKey[] allKeys = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doUnsubscribeSubscription");//$NON-NLS-1$
            model = this.getModelAdapter();
            if (getFeedSubscriptionTable().isVisible()) {
                items = getFeedSubscriptionTable().getSelection();
            } else {
                items = getActiveContentTable().getSelection();
            }
            if ((items != null) && (items.length > 0)) {
                selectedKeys = this.getFeedKeysFromItemList(items);
                // Example: selected feeds A, B and C, unsubscribing B, leave A and C as the
                // remaining keys. Unsubscribing all three, or having all feeds selected, passes
                // null instead.
                if (!model.getIsAllSubscriptionsSelected()) {
                    allKeys = model.getSelectedSubscriptions();
                    if (allKeys != null) {
                        for (int i = 0; i < allKeys.length; i++)
                            keyList.put(allKeys[i].toString(), allKeys[i]);
                    }
                    for (int i = 0; i < selectedKeys.length; i++)
                        keyList.remove(selectedKeys[i].toString());
                    if (keyList.size() > 0) {
                        tempKeys = new IFeedSubscriptionKey[keyList.values().toArray().length];
                        keyList.values().toArray(tempKeys);
                        allKeys = tempKeys;
                    } else
                        allKeys = null;
                } else
                    allKeys = null;
                // update the status UI
                String msg = null;
                // More than one key gives a count message; a single key uses that subscription's
                // title.
                if (selectedKeys.length > 1) {
                    Object[] args = new Object[1];
                    args[0] = Integer.toString(selectedKeys.length);
                    msg = new MessageFormat(ViewMessages.msg_status_unsubscribe_multiple_feeds).format(args);
                } else {
                    Object[] args = new Object[1];
                    IFeedSubscription item = this.getModelAdapter().getFeedSubscriptionbyKey(selectedKeys[0]);
                    args[0] = item.getTitle();
                    msg = new MessageFormat(ViewMessages.msg_status_unsubscribe_one_feed).format(args);
                }
                // The status message is scheduled before the model call; the unsubscribe runs as a
                // job whose listener schedules RefreshAfterUnsubscribeUIJob with the remaining
                // keys.
                new StatusControlChangeUIJob(this.getModelAdapter(), msg, true, new FeedsJobListener()).schedule();
                // set up the UnsubscribeJobChangeListener so that we know when the job is done
                // so we can refresh the UI accordingly
                UnsubscribeJobChangeListener unsubListener = new UnsubscribeJobChangeListener(allKeys);
                // remove the subscription(s) from the model
                model.unsubscribeFeedSubscriptions(selectedKeys, unsubListener);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doUnsubscribeSubscription", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doUnsubscribeSubscription");//$NON-NLS-1$
        }
    }

    /**
     * Links the unread-mark job to the UI: when it finishes, an UpdateTableItemsUIJob is scheduled
     * for the same items.
     */
    private class UpdateUnreadMarksJobChangeListener extends FeedsJobListener {
        private IFeedContentViewItem[] _items = null;

        public UpdateUnreadMarksJobChangeListener(IFeedContentViewItem[] items) {
            _items = items;
        }

        @Override
        public void done(IJobChangeEvent event) {
            // The table update is scheduled before super.done runs.
            UpdateTableItemsUIJob job = new UpdateTableItemsUIJob(_items, FeedView.this.getModelAdapter(), new FeedsJobListener());
            job.schedule();
            super.done(event);
        }
    }

    /**
     * Carries the remaining selected keys from doUnsubscribeSubscription to the refresh job that
     * runs once the unsubscribe job is done.
     */
    private class UnsubscribeJobChangeListener extends KeyedFeedSubscriptionJobListener {

        public UnsubscribeJobChangeListener(IFeedSubscriptionKey keys[]) {
            super((IKey[]) keys);
        }

        @Override
        public void done(IJobChangeEvent event) {
            // The keys held by the listener are cast back to subscription keys for the refresh.
            RefreshAfterUnsubscribeUIJob job = new RefreshAfterUnsubscribeUIJob((IFeedSubscriptionKey[]) getKeys(),
                    FeedView.this.getModelAdapter(), new FeedsJobListener());
            job.schedule();
            super.done(event);
        }
    }

    /**
     * Runs refreshAfterUnsubscribe in the UI thread, because it shows, hides and lays out widgets.
     */
    private class RefreshAfterUnsubscribeUIJob extends KeyedFeedsUIJob {
        public RefreshAfterUnsubscribeUIJob(IFeedSubscriptionKey[] keys, IModelAdapter modelAdapter, IJobChangeListener listener) {
            super("RefreshAfterUnsubscribeUIJob", (IKey[]) keys, modelAdapter, listener);
            // Interactive priority gives this job preference over other waiting jobs.
            this.setPriority(Job.INTERACTIVE);
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            refreshAfterUnsubscribe((IFeedSubscriptionKey[]) getKeys());
            return Status.OK_STATUS;
        }
    }

    /**
     * Refresh the UI after an unsubscribe has been completed
     *
     * @param keys
     *            keys of the remaining selected IFeedSubscriptions, or null
     */
    protected void refreshAfterUnsubscribe(IFeedSubscriptionKey[] keys) {
        try {
            getLogger().logTraceEnter(CLASS_NAME, "refreshAfterUnsubscribe");//$NON-NLS-1$
            // no subscriptions are left, so go back to the welcome page
            if (this.getModelAdapter().getAllSubscriptions() == null) {
                this.getModelAdapter().setIsAllSubscriptionsSelected(true);
                this.getActiveContentTable().selectionChanged(true, true);
                // hide subscription table control
                this.getFeedSubscriptionTable().showControl(false);
                // hide content tables
                this.getActiveContentTable().showControl(false);
                // hide the status control
                this.showStatusControl(false);
                // show the welcome page control
                this.showWelcomePageControl(true);
                // check Select All Feeds
                this._selectAllFeedsAction.setChecked(true);
                // turn on the default state, which is the Tree View
                this._switchToContentTableTreeAction.setChecked(true);
                // The radio states are set by hand here because no action runs to switch them.
                this._switchToContentTableListAction.setChecked(false);
                // turn off managed feeds state
                this._manageFeedsAction.setChecked(false);
                // Lays out the whole subtree again, since several children changed visibility at
                // once.
                this._parent.layout(true, true);
            } else {
                // With all feeds selected, the view selects all again. With no remaining keys, it
                // falls back to select all and records that in both the action and the adapter.
                // Otherwise only the remaining keys are shown.
                if (this.getModelAdapter().getIsAllSubscriptionsSelected())
                    this.getActiveContentTable().selectionChanged(true, true);
                else if (keys == null) {
                    this._selectAllFeedsAction.setChecked(true);
                    this.getModelAdapter().setIsAllSubscriptionsSelected(true);
                    this.getActiveContentTable().selectionChanged(true, false);
                } else
                    this.getActiveContentTable().selectionChanged(keys, false);
                this.doDisplaySteadyStateStatusMessage();
            }
            // Both branches end by rescheduling the background job and refreshing all three
            // tables.
            this.getModelAdapter().getJobManager().rescheduleBackgroundJob();
            this.getContentTable().refresh(true);
            this.getContentTableTree().refresh(true);
            this.getFeedSubscriptionTable().refresh(true);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "refreshAfterUnsubscribe", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "refreshAfterUnsubscribe");//$NON-NLS-1$
        }
    }

    /**
     * @param enable
     */
    protected void enableToolbarActions(boolean enable) {
        IContributionItem[] items = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "enableToolbarActions");//$NON-NLS-1$
            items = getActionBarToolBarManager().getItems();
            if (items == null)
                return;
            for (int i = 0; i < items.length; i++) {
                // Only action items are changed; separators and other contribution items are
                // skipped.
                if (items[i] instanceof ActionContributionItem) {
                    ((ActionContributionItem) items[i]).getAction().setEnabled(enable);
                }
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "enableToolbarActions", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "enableToolbarActions");//$NON-NLS-1$
        }
    }

    /**
     * Adds preset feeds and tags them for processing as such.
     *
     */
    protected void doAddPresetFeeds(IProgressMonitor monitor) {
        // Shows a wait cursor and disables the toolbar, then asks before adding each preset that
        // is not already subscribed. Only when none fail are the welcome page and the preset
        // button turned off; the finally block restores the toolbar and the arrow cursor on every
        // path.
        IPresetSubscription[] presetSubscriptions = null;
        int response = 0;
        IModelAdapter modelAdapter = null;
        Vector<IPresetSubscription> failedAndCancelledSubscriptions = new Vector<IPresetSubscription>(5);
        IFeedSubscription subscription = null;
        IPresetSubscription[] invalidSubscriptions = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doAddPresetFeeds");//$NON-NLS-1$
            Display display = Display.getCurrent();
            Cursor cursor = display.getSystemCursor(SWT.CURSOR_WAIT);
            _controlComposite.getParent().setCursor(cursor);
            enableToolbarActions(false);
            modelAdapter = this.getModelAdapter();
            presetSubscriptions = modelAdapter.getPresetSubscriptions();
            // With no presets, an error box is shown and the preset action is turned off for later
            // toolbar fills.
            if (presetSubscriptions == null) {
                displayNoPresetsFoundError();
                enableToolbarActions(true);
                modelAdapter.setDisplayPresetsAction(false);
                return;
            }
            response = promptForAddingPresetFeeds(presetSubscriptions);
            // Returning here still runs the finally block, which re-enables the toolbar and
            // restores the cursor.
            if (response == SWT.CANCEL) {// cancelled
                return;
            }
            // The monitor is checked before each preset, so a cancel stops the loop between
            // subscriptions, not during one.
            for (int i = 0; (i < presetSubscriptions.length) && !monitor.isCanceled(); i++) {
                // first make sure there are no duplicates
                if (!modelAdapter.checkforDuplicateFeedSubscription(presetSubscriptions[i].getUrl())) {
                    // A failed creation is collected for the error box; a successful one is stored
                    // in its preset entry.
                    if ((subscription = createPresetSubscription(presetSubscriptions[i])) == null) {
                        failedAndCancelledSubscriptions.add(presetSubscriptions[i]);
                    } else {
                        // set the subscription in the PresetSubscription
                        presetSubscriptions[i].setFeedSubscription(subscription);
                    }
                } else {
                    if (getLogger().isLoggable(Level.FINEST)) {
                        Object[] args = new Object[2];
                        args[0] = presetSubscriptions[i].getUrl();
                        args[1] = presetSubscriptions[i].getTitle();
                        getLogger().logFinest(CLASS_NAME, "doAddPresetFeeds", //$NON-NLS-1$
                                "Duplicate subscription for url:{0} title:{1} found", args); //$NON-NLS-1$
                    }
                }
            }
            // reset the backgroundupdates job
            modelAdapter.getJobManager().rescheduleBackgroundJob();
            if (monitor.isCanceled())
                return;
            // Any failure shows the error box and leaves the welcome page and preset button as
            // they are.
            if (failedAndCancelledSubscriptions.size() > 0) {
                invalidSubscriptions = new IPresetSubscription[failedAndCancelledSubscriptions.size()];
                failedAndCancelledSubscriptions.copyInto(invalidSubscriptions);
                promptOnErrorAddingPresetFeeds(invalidSubscriptions);
            } else {
                // stop the display of the welcome page
                showWelcomePageControl(false);
                // make sure we don't display the welcome page on startup next time
                modelAdapter.setDisplayWelcomePage(false);
                // don't display the preset action in the toolbar now
                modelAdapter.setDisplayPresetsAction(false);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doAddPresetFeeds", e);//$NON-NLS-1$
        } finally {
            enableToolbarActions(true);
            Display display = Display.getCurrent();
            Cursor cursor = display.getSystemCursor(SWT.CURSOR_ARROW);
            _controlComposite.getParent().setCursor(cursor);
            getLogger().logTraceExit(CLASS_NAME, "doAddPresetFeeds");//$NON-NLS-1$
        }
    }

    /**
     * Creates a subscription for the given preset subscription.
     *
     * @param subscription
     * @return null if the subscription could not be created, the new subscription otherwise
     */
    protected IFeedSubscription createPresetSubscription(IPresetSubscription subscription) {
        // The one-argument form always runs the fetch modally.
        return createPresetSubscription(subscription, true);
    }

    protected IFeedSubscription createPresetSubscription(IPresetSubscription subscription, boolean modal) {
        IModelAdapter modelAdapter = null;
        GetAndParseFeed run = null;
        IFeedSubscription newSubscription = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "createPresetSubscription");//$NON-NLS-1$
            run = new GetAndParseFeed(this.getModelAdapter(), subscription.getUrl());
            // Modal runs go through ModalContext.run with fork set to true, which runs the fetch
            // in another thread while the display keeps handling events; otherwise the fetch runs
            // in the calling thread.
            if (modal) {
                // run the parse job
                ModalContext.run(run, true, new NullProgressMonitor(), _parent.getDisplay());
            } else {
                run.run(new NullProgressMonitor());
            }
            // No parsed channel means the fetch failed. The network operation's exception and a
            // message are stored on the preset, it is marked as errored, and null is returned.
            if (run.getFeedChannel() == null) {
                subscription.setException(run.getFeedNetworkOperation().getException());
                subscription.setErrorMessage(ViewMessages.error_creating_new_subscription);
                subscription.setError();
                if (getLogger().isLoggable(Level.WARNING)) {
                    Object[] args = new Object[2];
                    args[0] = subscription.getTitle();
                    args[1] = subscription.getUrl().toString();
                    getLogger().logWarning(CLASS_NAME, "createPresetSubscription",//$NON-NLS-1$
                            ViewMessages.warning_subscribing_to_presets, args, null);
                }
                return null;
            } else {
                modelAdapter = this.getModelAdapter();
                // The adapter's update-schedule and content-age preferences apply to every preset,
                // and the content and favicon already fetched are passed in.
                newSubscription = modelAdapter.createFeedSubscription(subscription.getTitle(), DEFAULT_UI_CATEGORY,
                        subscription.getUrl(), // URL of the feed
                        modelAdapter.getContentUpdateSchedulePref(), // Update schedule
                        modelAdapter.getContentAgePref(), // Content age
                        true,
                        true,
                        "",
                        "",
                        run.getContent(), run.getFeedFavoriteIcon());
                // A null result from the adapter is handled like a failed fetch.
                if (newSubscription == null) {
                    subscription.setErrorMessage(ViewMessages.error_creating_new_subscription);
                    subscription.setError();
                    if (getLogger().isLoggable(Level.WARNING)) {
                        Object[] args = new Object[2];
                        args[0] = subscription.getTitle();
                        args[1] = subscription.getUrl().toString();
                        getLogger().logWarning(CLASS_NAME, "createPresetSubscription",//$NON-NLS-1$
                                ViewMessages.warning_subscribing_to_presets, args, null);
                    }
                    return null;
                }
                // Each created subscription updates the view on its own, so adding five presets
                // updates it five times.
                doAddNewSubscriptionAction(newSubscription);
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "createNewPresetSubscription", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "createPresetSubscription");//$NON-NLS-1$
        }
        // After an exception this returns whatever was created before it, possibly null.
        return newSubscription;
    }

    /**
     * @param invalidSubscriptions
     * @return int
     */
    protected int promptOnErrorAddingPresetFeeds(IPresetSubscription[] invalidSubscriptions) {
        MessageBox msgBox = null;
        int response = 0;
        MessageFormat formatter = null;
        Object[] args = new Object[1];

        try {
            msgBox = new MessageBox(_parent.getShell(), SWT.OK | SWT.ICON_ERROR);
            msgBox.setText(ViewMessages.msgbox_title_error_presets);
            // The count of failed presets is the only argument to the message pattern.
            args[0] = String.valueOf(invalidSubscriptions.length);
            formatter = new MessageFormat(ViewMessages.msgbox_msg_error_presets);
            msgBox.setMessage(formatter.format(args));
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "promptOnErrorAddingPresetFeeds", e);//$NON-NLS-1$
        }
        // Blocks until the user closes the box and returns its result.
        response = msgBox.open();
        return response;
    }

    protected int displayNoPresetsFoundError() {
        MessageBox msgBox = null;
        int response = SWT.ERROR;
        try {
            // The box shows the fixed no-presets message with a single OK button.
            msgBox = new MessageBox(_parent.getShell(), SWT.ERROR | SWT.OK | SWT.ICON_ERROR);
            msgBox.setText(ViewMessages.msgbox_title_error_presets);
            msgBox.setMessage(ViewMessages.msgbox_msg_no_preset_feeds_found);
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "displayNoPresetsFoundError", e);//$NON-NLS-1$
        }
        response = msgBox.open();
        return response;
    }

    /**
     *
     * @param items
     * @return int
     */
    protected int promptForAddingPresetFeeds(IPresetSubscription[] items) {
        MessageBox msgBox = null;
        int response = 0;
        MessageFormat formatter = null;
        Object[] args = new Object[1];

        try {
            msgBox = new MessageBox(_parent.getShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
            msgBox.setText(ViewMessages.msgbox_title_add_preset_feed);

            args[0] = String.valueOf(items.length);

            // More than one preset uses the plural pattern. For example, five presets format the
            // plural message with 5, and one uses the singular pattern.
            if (items.length > 1)
                formatter = new MessageFormat(ViewMessages.msgbox_msg_add_preset_feeds);
            else
                formatter = new MessageFormat(ViewMessages.msgbox_msg_add_preset_feed);
            msgBox.setMessage(formatter.format(args));
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "promptForAddingPresetFeeds", e);//$NON-NLS-1$
        }
        // Returns SWT.OK or SWT.CANCEL; doAddPresetFeeds stops on cancel.
        response = msgBox.open();
        return response;
    }

    private IFeedSubscriptionViewItem[] getFeedSubscriptionSelection() {
        IFeedSubscriptionViewItem[] result = null;
        Item[] items = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "getCurrentFeedSubscriptionSelection");//$NON-NLS-1$
            // Returns null when the subscription table is hidden or nothing is selected in it.
            if (this.getFeedSubscriptionTable().isVisible()) {
                items = getFeedSubscriptionTable().getSelection();
                if ((items != null) && (items.length > 0)) {
                    result = new IFeedSubscriptionViewItem[items.length];
                    for (int i = 0; i < items.length; i++) {
                        result[i] = (IFeedSubscriptionViewItem) items[i].getData();
                    }
                } else
                    return result; // no elements in the item aray to process
            } else
                return result; // not active
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getCurrentFeedSubscriptionSelection", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "getCurrentFeedSubscriptionSelection");//$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns the selected content items of the active content table, or null
     */
    protected IFeedContentViewItem[] getContentSelection() {
        IFeedContentViewItem[] selectedItems = null;
        Item[] items = null;
        Vector<IFeedContentViewItem> selections = new Vector<IFeedContentViewItem>(10);
        try {
            getLogger().logTraceEnter(CLASS_NAME, "getCurrentContentSelection");//$NON-NLS-1$
            items = getActiveContentTable().getSelection();
            if (items != null) {
                // Rows that are not content items, such as subscription rows in the tree, are
                // skipped. For example, one subscription row and two item rows give an array of
                // two items.
                for (int i = 0; i < items.length; i++) {
                    if (items[i].getData() instanceof IFeedContentViewItem)
                        selections.add((IFeedContentViewItem) ((items[i]).getData()));
                }
                // Returns null, not an empty array, when no content rows are selected.
                if (selections.size() > 0) {
                    selectedItems = new IFeedContentViewItem[selections.size()];
                    selections.copyInto(selectedItems);
                }
            } else
                return selectedItems;
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getCurrentConentSelection", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "getCurrentContentSelection");//$NON-NLS-1$
        }
        return selectedItems;
    }

    /**
     *
     * @param item
     */
    protected void doAddNewSubscriptionAction(IFeedSubscription item) {
        // Adds a new subscription to the view: it leaves the welcome page if it is showing, then
        // adds the new key to the displayed selection and refreshes the tables and status text.
        try {
            getLogger().logTraceEnter(CLASS_NAME, "doAddNewSubscriptionAction");//$NON-NLS-1$
            // reset the status message to the correct state
            doDisplaySteadyStateStatusMessage();
            // remove the welcome page and switch to either the tree or content table
            // depending on context UI choices
            if (isWelcomePageVisible()) {
                // remove the animation
                showStatusAnimationControl(false);
                // The status control is shown again because the welcome page hid it.
                showStatusControl(true);
                showWelcomePageControl(false);
                // make sure we don't display the welcome page on startup next time
                this.getModelAdapter().setDisplayWelcomePage(false);
                this._selectAllFeedsAction.setChecked(true);
                // Shows the tree or the list according to the saved content view state.
                if (getContentViewState().getContentTreeViewActive()) {
                    getContentTableTree().showControl(true);
                    getContentTable().showControl(false);
                } else {
                    getContentTableTree().showControl(false);
                    getContentTable().showControl(true);
                }
            }
            // when only some feeds are selected, add the new one to the selection
            if (getIsAllFeedsSelected()) {
                // With all feeds selected, selecting all again brings the new feed's items in.
                getActiveContentTable().selectionChanged(true, false);
            } else {
                IFeedSubscriptionKey[] keys = null;
                if (_settingsPopupMenuCreator != null) {
                    // The settings menu is rebuilt first, because getSelectedFeeds reads the
                    // checked per-feed items from that menu.
                    populateSettingsPopupMenu(_settingsPopupMenuCreator.getMenuManager());
                }
                keys = getSelectedFeeds();
                if (keys != null) {
                    ArrayList<IFeedSubscriptionKey> selectedKeys = new ArrayList<IFeedSubscriptionKey>(1);
                    for (int i = 0; i < keys.length; i++) {
                        selectedKeys.add(keys[i]);
                    }
                    // add the newly created key
                    selectedKeys.add(item.getSubscriptionKey());
                    if (selectedKeys.size() > 0) {
                        keys = new IFeedSubscriptionKey[selectedKeys.size()];
                        selectedKeys.toArray(keys);
                    }
                    getActiveContentTable().selectionChanged(keys, false);
                } else {
                    keys = new IFeedSubscriptionKey[1];
                    keys[0] = item.getSubscriptionKey();
                    getActiveContentTable().selectionChanged(keys, false);
                }
            }
            // The tables are updated and the status text recomputed after the selection change.
            getActiveContentTable().update();
            getFeedSubscriptionTable().update();
            doDisplaySteadyStateStatusMessage();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "doAddNewSubscriptionAction", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "doAddNewSubscriptionAction");//$NON-NLS-1$
        }
    }

    /**
     * Builds the settings menu once from a parent control and returns that same menu for every
     * getMenu call, whatever the argument.
     */
    private class SettingsPopupMenuCreator implements IMenuCreator {

        private MenuManager _menuMgr = null;
        private Menu _popupMenu = null;

        /**
         * Both the manager and its menu widget are disposed; the view calls this from dispose.
         */
        public void dispose() {
            if (_menuMgr != null) {
                _menuMgr.dispose();
            }
            if (_popupMenu != null) {
                _popupMenu.dispose();
            }
        }

        public SettingsPopupMenuCreator(Control parent) {
            this._menuMgr = new MenuManager("#PopupMenu");
            // The menu is fed by fillLocalPullDown, which rebuilds its items each time it is
            // shown.
            _popupMenu = this._menuMgr.createContextMenu(parent);
            // initialize the settings popup menu
            fillLocalPullDown(_menuMgr);
        }

        @Override
        public Menu getMenu(Control arg0) {
            return _menuMgr.getMenu();
        }

        @Override
        public Menu getMenu(Menu arg0) {
            return _menuMgr.getMenu();
        }

        public Menu getMenu() {
            return _menuMgr.getMenu();
        }

        public IMenuManager getMenuManager() {
            return _menuMgr;
        }
    }

    protected void doDisplaySteadyStateStatusMessage() {
        doDisplaySteadyStateStatusMessage(0);
    }

    /**
     * When the welcome page is wanted, it only hides the status control. Otherwise it picks a
     * message from the view mode and selection and schedules a status job for it.
     */
    protected void doDisplaySteadyStateStatusMessage(int delay) {
        Object[] args = null;
        IFeedSubscription item = null;
        IFeedSubscriptionKey[] keys = null;
        String msg = null;
        try {
            getLogger().logTraceEnter(CLASS_NAME, "diplaySteadyStateStatusMessage");//$NON-NLS-1$
            if (this.getDisplayWelcomePage()) {
                // the welcome page is shown, so hide the status control
                showStatusControl(false);
            } else {
                // Manage-feeds mode wins over the content selection.
                if (getFeedSubscriptionTable().isVisible()) {
                    msg = ViewMessages.msg_status_managing_feeds;
                } else {
                    // we are displaying the content view and therefore want the status area to
                    // show what feeds subscriptions are currently being viewed
                    if (this.getModelAdapter().getIsAllSubscriptionsSelected()) {
                        msg = ViewMessages.msg_status_displaying_all_feeds;
                    } else {
                        keys = this.getModelAdapter().getSelectedSubscriptions();
                        // One key shows that feed's title, and more than one shows the count. With
                        // no stored keys, msg stays null and the job is scheduled with that null
                        // text.
                        if (keys != null) {
                            if (keys.length == 1) {
                                args = new Object[1];
                                item = this.getModelAdapter().getFeedSubscriptionbyKey(keys[0]);
                                args[0] = item.getTitle();
                                msg = new MessageFormat(ViewMessages.msg_status_displaying_one_feed).format(args);
                            } else {
                                args = new Object[1];
                                args[0] = Integer.toString(keys.length);
                                msg = new MessageFormat(ViewMessages.msg_status_displaying_multiple_feeds).format(args);
                            }
                        }
                    }
                }
                StatusControlChangeUIJob statusJob = new StatusControlChangeUIJob(this.getModelAdapter(), msg, false,
                        new FeedsJobListener());
                // A positive delay schedules the job that many milliseconds later; zero runs it as
                // soon as possible.
                if (delay > 0)
                    statusJob.schedule(delay);
                else
                    statusJob.schedule();
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "diplaySteadyStateStatusMessage", e);//$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "diplaySteadyStateStatusMessage");//$NON-NLS-1$
        }
    }

    /**
     * Switches the view to display the content in list mode rahter than tree mode
     *
     */
    protected void doSwitchToContentTableList() {
        // The list is shown and refreshed before the new state is saved.
        // doDisplaySteadyStateStatusMessage only looks at whether the subscription table is
        // visible, so it is safe to call before the save.
        ContentViewState vs = new ContentViewState();
        getContentTable().showControl(true);
        getFeedSubscriptionTable().showControl(false);
        getContentTableTree().showControl(false);
        getContentTable().refresh(true);
        this.doDisplaySteadyStateStatusMessage();
        vs.setContentListViewActive();
        this._manageFeedsAction.setChecked(false);
        this._switchToContentTableListAction.setChecked(true);
        // getActiveContentTable returns the list only after this call saves the new state.
        this.getModelAdapter().setContentViewState(vs);
    }

    /**
     * Switches the view to display the content in tree mode rahter than list mode
     *
     */
    protected void doSwitchToContentTableTree() {
        // Mirrors the list switch; only after the state is saved does getActiveContentTable return
        // the tree.
        ContentViewState vs = new ContentViewState();
        getContentTableTree().showControl(true);
        getFeedSubscriptionTable().showControl(false);
        getContentTable().showControl(false);
        getContentTableTree().refresh(true);
        this.doDisplaySteadyStateStatusMessage();
        vs.setContentTreeViewActive();
        this._manageFeedsAction.setChecked(false);
        this._switchToContentTableTreeAction.setChecked(true);
        this.getModelAdapter().setContentViewState(vs);
    }

    /**
     * Switches the view to display the content subscriptions rather than the content view
     *
     * @param action
     */
    protected void doManageFeedsAction(Action action) {
        // Switches to the subscription table only when the active content table is showing, but
        // refreshes the subscription table in every case.
        if (getActiveContentTable().isVisible()) {
            getActiveContentTable().showControl(false);
            getFeedSubscriptionTable().showControl(true);
            this.doDisplaySteadyStateStatusMessage();
        }
        getFeedSubscriptionTable().refresh(true);
    }

    /**
     * Check-box action for one subscription in the settings menu. Its id is the subscription key's
     * string, and its checked state is the view's record of whether that feed is selected.
     */
    private class ContentMenuSelectedAction extends Action {

        private IFeedSubscription _currentFeed = null;

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return super.toString();
        }

        /**
         * If a lookup fails, the error is logged and the action is left with whatever text, id and
         * image were set before the failure.
         */
        public ContentMenuSelectedAction(IFeedSubscription feed) {
            try {
                _currentFeed = feed;
                this.setText(_currentFeed.getTitle());
                this.setId(_currentFeed.getSubscriptionKey().toString());
                this.setImageDescriptor(ImageDescriptor.createFromImage(getUIResources().getFeedSubscriptionFavoriteIcon(
                        _currentFeed.getSubscriptionKey())));
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "ContentMenuSelectedAction", e);//$NON-NLS-1$
            }
        }

        public IFeedSubscriptionKey getSubscriptionKey() {
            return _currentFeed.getSubscriptionKey();
        }

        /**
         * Reads all checked per-feed actions after this one has toggled. Example: unchecking the
         * last checked feed leaves none, so select-all is checked again and all feeds are shown.
         */
        @Override
        public void run() {
            IFeedSubscriptionKey[] keys = null;
            try {
                keys = FeedView.this.getSelectedFeeds();
                // when no feed is checked any more, fall back to selecting all feeds
                if (keys == null) {
                    FeedView.this._selectAllFeedsAction.setChecked(true);
                    FeedView.this.getActiveContentTable().selectionChanged(true, true);
                } else {
                    FeedView.this.getActiveContentTable().selectionChanged(keys, true);
                    // uncheck the select all action if it was checked
                    if (this.isChecked()) {
                        if (FeedView.this._selectAllFeedsAction.isChecked())
                            FeedView.this._selectAllFeedsAction.setChecked(false);
                    }
                }
                FeedView.this.doDisplaySteadyStateStatusMessage();
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "run", e);//$NON-NLS-1$
            }
        }

        @Override
        public int getStyle() {
            return IAction.AS_CHECK_BOX;
        }

    }

    private class PopulateFeedsWizardAction extends Action {

        private URL _url = null;
        private IFeedLink[] _links = null;

        /**
         * links may be null, in which case the dialog is opened with the URL alone.
         */
        public PopulateFeedsWizardAction(URL url, IFeedLink[] links) {
            _url = url;
            _links = links;
        }

        @Override
        public void run() {
            AddFeedSubscriptionDialog dlg = null;
            int response = 0;
            try {
                dlg = new AddFeedSubscriptionDialog(FeedView.this._parent.getShell(), FeedView.this.getModelAdapter());
                if (_links == null)
                    response = dlg.open(_url);
                else
                    response = dlg.open(_url, _links);
                // Only a dialog result of 100 adds the subscription to the view.
                if (response == 100) {
                    FeedView.this.doAddNewSubscriptionAction(dlg.getNewSubscription());
                }
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "run", e);//$NON-NLS-1$
            }
        }
    }

    /**
     * By the time run is called, the check box has already toggled. If it is now checked, all
     * per-feed items and manage-feeds are cleared. If the user unchecked it, it is checked again,
     * so it cannot be cleared directly. Both paths select all feeds.
     */
    private class SelectAllFeedsAction extends Action {
        @Override
        public void run() {
            try {
                if (this.isChecked()) {
                    deselectAllFeeeds();
                    FeedView.this._manageFeedsAction.setChecked(false);
                    getActiveContentTable().selectionChanged(true, true);
                } else {
                    this.setChecked(true);
                    getActiveContentTable().selectionChanged(true, true);
                }
                doDisplaySteadyStateStatusMessage();
            } catch (Exception e) {
                getLogger().printStackTrace(CLASS_NAME, "run", e);//$NON-NLS-1$
            }
        }

        @Override
        public int getStyle() {
            return IAction.AS_CHECK_BOX;
        }
    }

    protected void deselectAllFeeeds() {
        IContributionItem[] items = null;
        IAction action = null;
        try {
            // Scans the settings menu's current items; feeds added since the last rebuild are not
            // in it yet.
            items = this._settingsPopupMenuCreator.getMenuManager().getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i] instanceof ActionContributionItem) {
                    action = ((ActionContributionItem) items[i]).getAction();
                    if (action instanceof ContentMenuSelectedAction) {
                        ContentMenuSelectedAction subAction = (ContentMenuSelectedAction) action;
                        if (subAction.isChecked())
                            subAction.setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "deselectAllFeeeds", e);//$NON-NLS-1$
        }
    }

    protected boolean getIsAllFeedsSelected() {
        boolean result = false;
        // Reads the action's check state, not the adapter's flag; the two are set together in
        // refreshAfterUnsubscribe and in the menu actions.
        result = this._selectAllFeedsAction.isChecked();
        return result;
    }

    private IFeedSubscriptionKey[] getSelectedFeeds() {
        IFeedSubscriptionKey[] keys = null;
        IContributionItem[] items = null;
        IAction action = null;
        Vector<IFeedSubscriptionKey> selectedKeys = new Vector<IFeedSubscriptionKey>(10);
        try {
            // Keys follow the menu order, which populateSettingsPopupMenu builds in reverse
            // subscription order. The result is null when no feed is checked.
            items = this._settingsPopupMenuCreator.getMenuManager().getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i] instanceof ActionContributionItem) {
                    action = ((ActionContributionItem) items[i]).getAction();
                    if (action instanceof ContentMenuSelectedAction) {
                        ContentMenuSelectedAction subAction = (ContentMenuSelectedAction) action;
                        if (subAction.isChecked()) {
                            selectedKeys.add(subAction.getSubscriptionKey());
                        }
                    }
                }
            }
            if (selectedKeys.size() > 0) {
                keys = new IFeedSubscriptionKey[selectedKeys.size()];
                selectedKeys.copyInto(keys);
            } else
                keys = null;
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getSelectedFeeds", e);//$NON-NLS-1$
        }
        return keys;
    }

    /**
     * Rebuilds the settings popup menu with the view actions and one checkable action per subscription.
     *
     */
    protected void populateSettingsPopupMenu(IMenuManager manager) {
        IFeedSubscriptionKey[] selSubscriptionKeys = null;
        IFeedSubscription[] subscriptions = null;
        ContentMenuSelectedAction action = null;
        IModelAdapter modelAdapter = null;

        try {
            modelAdapter = this.getModelAdapter();
            subscriptions = modelAdapter.getAllSubscriptions();
            // what should be checked
            if (!modelAdapter.getIsAllSubscriptionsSelected())
                selSubscriptionKeys = modelAdapter.getSelectedSubscriptions();
            // synch the actions with the settings menu
            manager.removeAll();
            // Fixed layout: select-all, FIRST_SEP, SECOND_SEP, the three mode radio actions, then
            // the additions separator. The feeds go between the two named separators.
            manager.add(this._selectAllFeedsAction);
            manager.add(new Separator("FIRST_SEP"));//$NON-NLS-1$
            manager.add(new Separator("SECOND_SEP"));//$NON-NLS-1$
            manager.add(this._switchToContentTableListAction);
            manager.add(this._switchToContentTableTreeAction);
            manager.add(this._manageFeedsAction);
            manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.length; i++) {
                    action = new ContentMenuSelectedAction(subscriptions[i]);
                    if (selSubscriptionKeys != null)
                        if (subscriptions[i].getSubscriptionKey().contains(selSubscriptionKeys))
                            action.setChecked(true);
                    // Each feed is inserted right after FIRST_SEP, so later feeds come first. For
                    // example, subscriptions A, B, C appear as C, B, A.
                    manager.insertAfter("FIRST_SEP", action);//$NON-NLS-1$
                }
            }
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "populateSubsciptionActions", e);//$NON-NLS-1$
        }
    }

    private void addDoubleClickActionOnSubscriptionTable() {
        getFeedSubscriptionTable().addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Shares the action used by the Enter key, so double click and Enter behave the
                // same.
                _doubleClickSubscriptionTableAction.run();
            }
        });
    }

    /**
     * Shows the preview view and gives it the focus.
     *
     */
    protected void launchFeedItem(URL url) {
        try {
            // now show the preview view
            getViewSite().getWorkbenchWindow().getActivePage().showView("com.ibm.rcp.feedreader.eclipse.ui.views.PreviewView").setFocus();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "launchPreviewWindow", e);//$NON-NLS-1$              
        }
    }

    public void setFocus() {
    }

    protected IFeedContentTable getActiveContentTable() {
        // The list is active only when the state says so; in every other case the tree is used.
        if (this.getContentViewState().getContentListViewActive())
            return this.getContentTable();
        else
            return this.getContentTableTree();
    }

    /**
     * Callback the model adapter uses to reach the view. Each method forwards to the view, and the
     * table updates check for disposed controls first, so they can run after the view is gone.
     */
    protected class UIRefreshListener implements IUIRefreshListener {

        private final String LISTENER_CLASS_NAME = UIRefreshListener.class.getName();

        @Override
        public void selectionChanged(IFeedSubscriptionKey[] keys) {
            FeedView.this.getActiveContentTable().selectionChanged(keys, true);
        }

        @Override
        public void selectionChanged(boolean all, boolean refresh) {
            FeedView.this.getActiveContentTable().selectionChanged(all, refresh);
        }

        @Override
        public void displaySteadyStateStatusMessage(int delay) {
            FeedView.this.doDisplaySteadyStateStatusMessage(delay);
        }

        @Override
        public void setStatusAreaAnimation(boolean animation) {
            // Starting the animation also shows the status control; stopping it leaves the control
            // visible.
            if (animation == true)
                FeedView.this.showStatusControl(true);
            FeedView.this.animateStatusControl(animation);
        }

        @Override
        public void setStatusText(String errMsg) {
            FeedView.this.setStatusControlMessage(errMsg);
        }

        /**
         * Both the list and the tree viewers are updated, whichever of them is visible.
         */
        public void update(IFeedContentViewItem[] feedItems) {
            try {
                // don't bother trying to update if the underlying widget is disposed
                if (!FeedView.this.getContentTable().getControl().isDisposed())
                    FeedView.this.getContentTable().getStructuredViewer().update(feedItems, null);
                if (!FeedView.this.getContentTableTree().getControl().isDisposed())
                    FeedView.this.getContentTableTree().getStructuredViewer().update(feedItems, null);
            } catch (Exception e) {
                getLogger().printStackTrace(LISTENER_CLASS_NAME, "update", e); //$NON-NLS-1$
            }
        }

        /**
         * Updates both content tables for the keys and the subscription table as a whole, skipping
         * any control already disposed.
         */
        public void update(IFeedSubscriptionKey[] keys) {
            try {
                if (!FeedView.this.getContentTable().getControl().isDisposed())
                    FeedView.this.getContentTable().update(keys);
                if (!FeedView.this.getContentTableTree().getControl().isDisposed())
                    FeedView.this.getContentTableTree().update(keys);
                if (!FeedView.this.getFeedSubscriptionTable().getControl().isDisposed())
                    FeedView.this.getFeedSubscriptionTable().update();
            } catch (Exception e) {
                getLogger().printStackTrace(LISTENER_CLASS_NAME, "update", e); //$NON-NLS-1$
            }
        }

        public void refreshContentTables() {
            try {
                if (!FeedView.this.getContentTable().getControl().isDisposed())
                    FeedView.this.getContentTable().refresh(true);
                if (!FeedView.this.getContentTableTree().getControl().isDisposed())
                    FeedView.this.getContentTableTree().refresh(true);
                if (!FeedView.this.getFeedSubscriptionTable().getControl().isDisposed())
                    FeedView.this.getFeedSubscriptionTable().refresh(true);
            } catch (Exception e) {
                getLogger().printStackTrace(LISTENER_CLASS_NAME, "refreshContentTables", e); //$NON-NLS-1$
            }
        }

        /**
         * Like initializeViewStates, but it also shows or hides the status control and hides the
         * welcome page when there are subscriptions.
         */
        public void updateViewStates() {
            try {
                if (FeedView.this.getContentViewState().getContentListViewActive()) {
                    // initialise the content view list visibility
                    FeedView.this.showFeedContentTable(true);
                    FeedView.this.showFeedContentTableTree(false);
                } else {
                    // initialise the content view tree visibility
                    FeedView.this.showFeedContentTable(false);
                    FeedView.this.showFeedContentTableTree(true);
                }
                if (FeedView.this.getDisplayWelcomePage()) { // initialize the welcome page
                    FeedView.this.showStatusControl(false);
                    FeedView.this.showWelcomePageControl(true);
                    FeedView.this.getActiveContentTable().showControl(false);
                    FeedView.this.showFeedSubscriptionTable(false);
                } else {
                    FeedView.this.showStatusControl(true);
                    // show the active content table
                    FeedView.this.getActiveContentTable().showControl(true);
                    // hide the subscription table
                    FeedView.this.showFeedSubscriptionTable(false);
                    FeedView.this.showWelcomePageControl(false);
                }
            } catch (Exception e) {
                getLogger().printStackTrace(LISTENER_CLASS_NAME, "updateViewStates", e); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void init(IViewSite vSite, IMemento mem) throws PartInitException {
        // Only delegates; the memento is not read here.
        super.init(vSite, mem);
    }

    @Override
    public void saveState(IMemento arg0) {
        super.saveState(arg0);
    }

    protected void doInit() {
    }

    /**
     * Returns the preset subscriptions held in the memento; none are parsed here.
     *
     * @param mem
     */
    protected IPresetSubscription[] parseMementoForSubscriptions(IMemento mem) {
        // Always returns null; subclasses may override to read presets from the memento.
        return null;
    }

    /**
     *
     * @param mem
     */
    protected IViewPartOverrideSettings parseMementoForOverRideSettings(IMemento mem) {
        // Always returns null; subclasses may override to read override settings from the memento.
        return null;
    }

    /**
     * Spawn the wizard with the passed in URL
     *
     * @param url
     *            URL to populate the new subscription dialog box with
     * @return false if the wizard job could not be scheduled
     *
     */
    private boolean populateWizard(URL url, IFeedLink[] links) {
        try {
            // The dialog runs in a UI job, so this can be called from any thread. true means only
            // that the job was scheduled, not that a subscription was added.
            new PopulateFeedsWizardJob(new FeedsJobListener(), this.getModelAdapter(), url, links).schedule();
            return true;
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "populateWizard", e);//$NON-NLS-1$
            return false;
        }
    }

    /**
     * Main method for getting a url and its links to populate the add subscription wizard.
     *
     * @param url
     * @param links
     * @return boolean true if the wizard job was scheduled, false otherwise
     */
    @Override
    public boolean addFromLinks(URL url, IFeedLink[] links) {
        // Same path as dropUrl, but the links are passed on to the dialog.
        return populateWizard(url, links);
    }
}
