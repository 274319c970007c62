/*
 * Builds a view's tool bar, menu and filter bar from three sources: CSI user actions fetched
 * through a design delegate for the current runtime folder or outline, action elements declared in
 * plugin.xml, and an optional Java view action provider whose menus and actions can take the place
 * of matching CSI items. Setting a folder or outline fetches the user actions, drops those shown
 * in neither bar and records their keys. populate then turns the backslash-separated action paths
 * into nested ViewContributionItem trees on the UI thread and indexes them in viewContribItemMap
 * by unique id or menu path. evaluateDynamicActions runs a background job that asks the runtime
 * delegate which keys are visible, and updateActionBar then applies visibility, check state and
 * renamed labels through that index on the UI thread. Icon fetching, the chat drop-down, filter
 * bar state and job-scheduled manager updates share the same manager and index.
 */
package com.ibm.rcp.csiactions.providers;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IActionKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.IOutlineKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;
import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionState;
import com.ibm.csi.types.UserActionType;
import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.csiactions.actionhandler.CSIActionExecutionContext;
import com.ibm.rcp.csiactions.actionhandler.CSIActionProxy;
import com.ibm.rcp.csiactions.actionhandler.DropDownAction;
import com.ibm.rcp.csiactions.actionhandler.DropDownMenu;
import com.ibm.rcp.csiactions.actionhandler.EPActionProxy;
import com.ibm.rcp.csiactions.actionhandler.FilterBarManager;
import com.ibm.rcp.csiactions.actionhandler.PluginActionParser;
import com.ibm.rcp.csiactions.actionhandler.ViewContributionItem;
import com.ibm.rcp.csiactions.actionhandler.ViewContributionManager;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;

/**
 * Builds and maintains the action bar, menu and filter bar contributions of a view from the CSI user actions, the
 * actions contributed through plugin.xml and the actions of an optional Java view action provider.
 * 
 * The dynamic CSI actions are evaluated per runtime folder in a background job; the contribution items are then
 * updated in the UI thread.
 */
public class CSIActionProvider {
	/**
	 * Theme key whose string value, when present, is read as the URL of the chat button image in
	 * populateLiveNameActions; without it the bundled chat image is used.
	 */
	private static final String NOTES_CHAT_ICON = "com.ibm.notes.ChatIcon"; //$NON-NLS-1$

	/**
	 * Theme key whose boolean value makes setIcon give images only to icon-only actions and choose
	 * the smaller transparent placeholder while an image is being fetched.
	 */
	private static final String NOTES_ACTION_BAR_WITHOUT_ICONS = "com.ibm.notes.ActionBarWithoutIcons"; //$NON-NLS-1$

	/**
	 * Static, so one value governs every provider; evaluateQuickActions does nothing while it
	 * equals 1. Changed only through setShowAllActionsInActionbarPrefValue.
	 */
	private static int SHOW_ALL_ACTIONS_IN_ACTIONBAR_PREF_VALUE = 0;

	private IWorkbenchWindow workbenchWindow;
	private IDesignDelegate designDelegate;
	private IRuntimeDelegate runTimeDelegate;
	private IRuntimeOutline runtimeOutline;
	/**
	 * Current folder; setRunTimeFolder compares the new folder with it by reference to decide
	 * whether the actions must be fetched and made again.
	 */
	private IRuntimeFolder runTimeFolder;

	//When the actionbar's are also built for the embedded view, we need to disable the cross view recycle for the 
	//existing map until we look-up a new one.
	private IRuntimeFolder oldRunTimeFolder;
	/**
	 * Holds the tool bar items captured in sub view mode, keyed by the folder that was left;
	 * populate reuses them once outside sub view mode when the current folder matches, then clears
	 * and drops the map.
	 */
	private Map cacheActionMap;

	private IDocumentStoreKey docStoreKey;
	private String _ownerDbUrl;
	/**
	 * Drop-down items made while the current database URL equals the owner URL, stored under their
	 * New or More marker key; LinkedHashMap keeps the order in which they were made, which is the
	 * order populate merges them in.
	 */
	private Map ownerActions;
	private boolean isMergeEntryActivated, isShowDefaultOwnerActions;
	/**
	 * User actions of the current folder or outline, already cut down to those shown in the bar or
	 * the filter bar; makeActions, getChildren, findActions and the quick action code all read
	 * this one list.
	 */
	private List actionBarUserActions;
	/**
	 * Last selection count given to evaluateQuickActions, replayed from updateActionBar under the
	 * v11 theme so quick actions keep the right visibility after each evaluation.
	 */
	private int viewerSelectedDocumentSize;
	private boolean isCSITableViewerActive = true;

	/**
	 * Created lazily and reused for every evaluation; waitForEvaluateActions and isHiddenAction
	 * read its result fields directly after a run.
	 */
	private EvaluateDynamicActionsJob evaluateDynamicActionsJob;
	private boolean isNavigatorPullDown = false;

	private boolean isDesignChanged = false;
	private boolean isDupEvaluate = false;
	private boolean isSideShelf;
	/**
	 * Action keys of actionBarUserActions in the same order; the evaluation job sends this list to
	 * the runtime delegate and subtracts the visible keys from it to get the hidden ones.
	 */
	private ArrayList actionBarUserActionKeys;

	/**
	 * Manager selectors used with ViewContributionManager and for the managersToContribute
	 * argument of the constructors.
	 */
	public static final int CONTRIBUTE_TO_TOOLBAR_MANAGER = 1;
	public static final int CONTRIBUTE_TO_MENU_MANAGER = 2;
	public static final int CONTRIBUTE_TO_FILTER_BAR = 4;

	/**
	 * Lock held only while actionBarUserActionKeys is replaced with a freshly built list.
	 */
	private Object syncObj = new Object();

	/**
	 * Chat drop-down item currently contributed; each populateLiveNameActions call removes and
	 * disposes it before adding a new one, and updateActionBar reapplies showChat to it.
	 */
	private IContributionItem liveNameAction;
	private boolean showChat = true;
	private String _dburl = null;

	// job family used to cancel pending action bar update jobs
	private final Object UPDATE_ACTIONBAR_JOB_FAMILY = new Object();

	/**
	 * Service error code that every handler in this class logs only as a warning, without passing
	 * the exception to CSIViewErrorhandler; any other ServiceException is reported through the
	 * error handler and logged as severe.
	 */
	private static final int ERR_XPM_NO_HEADLESSDB = 2881;

	private static String CLAZZ_NAME = CSIActionProvider.class.getName();
	/**
	 * Bound to the plugin's resource bundle, so the err and warn message arguments given to logp
	 * are looked up as bundle keys rather than printed as they are.
	 */
	private static Logger LOGGER = Logger.getLogger(CLAZZ_NAME, CsiactionsPlugin.getResourceBundleName());

	/**
	 * Menu managers made for the Java provider's menus, each with the listener that fills it;
	 * disposeJob removes every listener, disposes every manager and empties the map.
	 */
	private HashMap<IMenuManager, IMenuListener2> _submenulist = null;
	/**
	 * Scheduling rule that keeps the action bar jobs from running concurrently.
	 */
	private ISchedulingRule rule = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			if (this == rule)
				return true;

			return false;
		}

		// True only for this same instance, so the evaluation job and the update jobs, which all
		// share this rule, never run at the same time, while jobs holding other rules are not held
		// back.
		public boolean isConflicting(ISchedulingRule rule) {
			if (this == rule)
				return true;

			return false;
		}
	};

	/**
	 * Owns the tool bar, menu and filter bar managers; every contribution made or removed in this
	 * class passes through it.
	 */
	private ViewContributionManager viewContributionManager;
	private List _actionbarCache; //Cache the actionbar contributions from the view parts.
	/**
	 * Index of built items: plain CSI actions by unique id, CSI menus by their path, Java provider
	 * replacements by path; visibility, labels, tool tips and action runs all find items through
	 * it. Rebuilding overwrites entries by key.
	 */
	private HashMap viewContribItemMap;
	private ArrayList _csiActionsCache;
	/**
	 * When true, populate captures the tool bar items under the previous folder instead of
	 * disposing them, and setRunTimeFolder always fetches the actions.
	 */
	private boolean _isSubViewMode;
	/**
	 * Collects during one populate pass the items whose images are not cached yet; populate
	 * schedules it once and drops the reference so the next pass starts a new job.
	 */
	private SetIconJob _setIconJob;
	private Map _evaluateActionsMap;
	/**
	 * Items set aside by setVisible(false); populate adds them back to the manager, restores the
	 * filter bar visibility saved in restoreFBState and sets this back to null.
	 */
	private List pluginJavaActionsCache;
	private boolean restoreFBState;
	// true when the folder or outline changed and the actions have to be made again in populate
	private boolean _makeActions;
	/**
	 * Set by dispose; the evaluation job checks it on entry and returns cancel without calling the
	 * delegate.
	 */
	private boolean bDisposed = false;
	/**
	 * Volatile because the side shelf helper job clears it on a worker thread while the menu
	 * listener reads it on the UI thread; true while an evaluation started by
	 * waitForEvaluateActions has not finished.
	 */
	private volatile boolean bNeedReEvaluate;
	/**
	 * Monitor on which waitForEvaluateActions waits until the helper job clears bNeedReEvaluate
	 * and calls notifyAll.
	 */
	private Object semaphore = new Object();

	/**
	 * Selection last evaluated for the side shelf menu; opening the menu again with an equal
	 * selection skips the evaluation.
	 */
	private ISelection _currentSelection;

	private IMenuListener sideShelfMenuListener;

	/**
	 * Theme values are read once for the whole class, on the first constructor call, and shared by
	 * every provider made afterwards.
	 */
	private static boolean themeParameterInit = false;
	private static boolean withoutIcons = false;
	private static String chatIconUrl = null;
	
	private final static String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * Chooses the ModalContext wait in waitForEvaluateActions over the semaphore wait used on
	 * other systems.
	 */
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx"); //$NON-NLS-1$

	/**
	 * Fetches missing shared images in the background and then sets them on the tool bar items on
	 * the UI thread, replacing the placeholders setIcon put there.
	 */
	private class SetIconJob extends Job {
		/**
		 * Keyed by contribution item, so queuing the same item twice keeps only its last image
		 * key.
		 */
		private Map _map;

		@SuppressWarnings("unchecked")//$NON-NLS-1$
		public SetIconJob() {
			super("Fetch and Set Icon"); //$NON-NLS-1$
			// A system job with decorate priority does not appear in the progress view and gives
			// way to more urgent jobs.
			setSystem(true);
			setPriority(Job.DECORATE);
			_map = new HashMap();
		}

		/**
		 * First fills the plugin-wide image cache for every queued key not yet in it, leaving out
		 * keys whose fetch fails or returns null, then schedules a UI job that reads the cache
		 * back; an item whose image is still missing keeps its placeholder.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			Iterator itr = _map.values().iterator();
			ISharedImageKey imageKey;
			SharedImage image;
			while (itr.hasNext()) {
				imageKey = (ISharedImageKey) itr.next();
				Map imageCache = CsiactionsPlugin.getDefault().getImageCache();
				if (!imageCache.containsKey(imageKey)) {
					try {
						image = getDesignDelegate().getSharedImage(imageKey);
						if (image != null) {
							imageCache.put(imageKey, image);
						}
					} catch (ServiceException e) {
						//the icon is left unset
					}
				}
			}

			// SWT images can only be set on the UI thread, so the images are applied from a UIJob;
			// only values that are SWT Image instances are used.
			UIJob uijob = new UIJob("Set Icon") { //$NON-NLS-1$

				public IStatus runInUIThread(IProgressMonitor arg0) {
					Iterator itr = _map.entrySet().iterator();
					SharedImage image;
					Object obj = null;
					while (itr.hasNext()) {
						Map.Entry entry = (Map.Entry) itr.next();
						Map imageCache = CsiactionsPlugin.getDefault().getImageCache();
						if ((image = (SharedImage) imageCache.get(entry.getValue())) != null) {
							obj = image.getImage();
							if (obj instanceof Image) {
								((ViewContributionItem) entry.getKey()).getAction().setImageDescriptor(
										ImageDescriptor.createFromImage(((Image) obj)));
							}
						}
					}
					//clean up 
					_map.clear();
					return Status.OK_STATUS;
				}
			};
			uijob.setPriority(Job.INTERACTIVE);
			uijob.setSystem(true);
			uijob.schedule();
			return Status.OK_STATUS;
		}

		/**
		 * Called by setIcon during populate on the UI thread, before populate schedules the job.
		 */
		void addTask(ISharedImageKey imageKey, ViewContributionItem contributionItem) {
			_map.put(contributionItem, imageKey);
		}
	}

	/**
	 * Asks the runtime delegate which of the bar's action keys are visible for the current folder,
	 * splits the stored keys into visible and hidden, and hands both lists with the state map to
	 * updateActionBar unless the provider is a side shelf.
	 */
	private class EvaluateDynamicActionsJob extends Job {
		/**
		 * These three fields keep the results of the last run; waitForEvaluateActions and
		 * isHiddenAction read them after the job has run.
		 */
		private List visibleUserActionKeys;
		private Map evaluateActionMap;
		private List hiddenUserActionKeys;

		public EvaluateDynamicActionsJob() {
			super("Evaluate Dynamic Actions for ActionBar"); //$NON-NLS-1$
			setSystem(true);
			setPriority(Job.INTERACTIVE);
			// Sharing the provider's rule keeps an evaluation from overlapping an update job or
			// another evaluation.
			setRule(rule);
		}

		@SuppressWarnings("unchecked")//$NON-NLS-1$
		protected IStatus run(IProgressMonitor monitor) {

			if (LOGGER.isLoggable(Level.FINE))
				debugln(Level.FINE, "evaluateDynamicActionsJob.run", //$NON-NLS-1$
						"EVALUATE DYNAMIC ACTIONS FOR ACTIONBAR"); //$NON-NLS-1$

			// safe check to see whether Disposed or not when entering the job
			if (bDisposed)
				return Status.CANCEL_STATUS;

			try {
				if (LOGGER.isLoggable(Level.FINE))
					debugln(Level.FINE, "evaluateDynamicActionsJob.run", //$NON-NLS-1$
							"Evaluate actions for actionbar {0}", Integer.toString(actionBarUserActionKeys.size())); //$NON-NLS-1$

				// The delegate returns a map from each visible action key to its UserActionState;
				// any stored key missing from the map is treated as hidden. The third argument is
				// passed as given.
				evaluateActionMap = getRunTimeDelegate().evaluateDynamicActions(getRunTimeFolder(), actionBarUserActionKeys,
						1);
				visibleUserActionKeys = new ArrayList(evaluateActionMap.keySet());
			} catch (ServiceException exception) {
				if (exception.getErrorCode() == ERR_XPM_NO_HEADLESSDB) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.logp(Level.WARNING, CLAZZ_NAME, "evaluateDynamicActionsJob.run", exception.getMessage(), //$NON-NLS-1$
								exception);
					}
				} else {
					CSIViewErrorhandler.handleException(exception);
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "evaluateDynamicActionsJob.run", //$NON-NLS-1$
							"err.csiactions.evaluateactions.service.exception", exception); //$NON-NLS-1$
				}
				// Both error branches return cancel, so updateActionBar is not called and all
				// items keep the state of the previous evaluation.
				return Status.CANCEL_STATUS;
			}

			//if no visible actions, directly return OK status
			if (visibleUserActionKeys == null)
				return Status.OK_STATUS;

			// Hidden keys are the stored keys minus the visible ones; for stored keys [a, b, c]
			// and visible keys {a, c}, the hidden list is [b].
			hiddenUserActionKeys = new ArrayList(actionBarUserActionKeys);
			hiddenUserActionKeys.removeAll(visibleUserActionKeys);
			if (LOGGER.isLoggable(Level.FINE))
				debugln(Level.FINE, "evaluateDynamicActionsJob.run", //$NON-NLS-1$
						"Number of visible actions returned by CSI for actionbar {0}", //$NON-NLS-1$
						Integer.toString(visibleUserActionKeys.size()));
			if (LOGGER.isLoggable(Level.FINEST)) {
				StringBuffer buffer = new StringBuffer();
				Iterator itr = evaluateActionMap.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry entry = (Map.Entry) itr.next();
					String uniqueId = ((IActionKey) entry.getKey()).getUniqueId();
					UserActionState state = (UserActionState) entry.getValue();
					buffer.append(uniqueId + ',' + state.isChecked() + '\n');
				}
				debugln(Level.FINEST, "evaluateDynamicActionsJob.run", //$NON-NLS-1$
						new StringBuilder("Action Bar visible actions keys from the evaluate map: \n" //$NON-NLS-1$
								+ "Action Key , isChecked\n" + "{0}").toString(), buffer); //$NON-NLS-1$//$NON-NLS-2$
			}
			// For the side shelf the results are applied by waitForEvaluateActions on the UI
			// thread once it sees the job finish, so no UI job is scheduled here.
			if (!isSideShelf()) {

				//Update UI with SWT/UI thread
				UIJob uiJob = new UIJob("Update Action Item State for ActionBar") { //$NON-NLS-1$

					public IStatus runInUIThread(IProgressMonitor arg0) {
						updateActionBar(evaluateActionMap, visibleUserActionKeys, hiddenUserActionKeys);
						return Status.OK_STATUS;
					}
				};
				uiJob.setSystem(true);
				uiJob.setPriority(Job.INTERACTIVE);
				uiJob.schedule();
				try {
					// Joining keeps this job, and with it the shared scheduling rule, active until
					// the UI update has run, so no update job or next evaluation can start in
					// between.
					uiJob.join();
				} catch (InterruptedException exception) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.logp(Level.WARNING, CLAZZ_NAME, "evaluateDynamicActionsJob.run", //$NON-NLS-1$
								"warn.csiactions.job.exception", exception); //$NON-NLS-1$
					}
					return Status.CANCEL_STATUS;
				}
			}
			return Status.OK_STATUS;
		}

	}

	/**
	 * Constructor
	 * 
	 * @param actionBars
	 */
	public CSIActionProvider(IActionBars actionBars, IWorkbenchWindow window, int managersToContribute) {
		this.workbenchWindow = window;
		viewContributionManager = new ViewContributionManager(actionBars, null, managersToContribute);
		viewContribItemMap = new HashMap();
		_csiActionsCache = new ArrayList();
		// Plugin.xml actions are contributed once at construction, menu bar actions before tool
		// bar actions, before any CSI action exists.
		initViewPartActionAssociation();
		// disposeJob is a field initializer, so it already exists when the constructor body runs.
		disposeJob.setSystem(true);
		initThemeParameter();
	}

	/**
	 * Optional; when set, its menus and mirrored actions take the place of CSI items whose extra
	 * attribute matches its position hints. It is also cast to IViewPart to reach the view's
	 * selection provider.
	 */
	IActionProvider _javaviewactionprovider = null;
	/**
	 * Maps each CSI item taken over by the Java provider to the provider's menu manager or
	 * mirrored item; evaluateJavaViewActionSet asks the provider for each one's visibility.
	 */
	private HashMap<ViewContributionItem, IContributionItem> javaviewactionMap = new HashMap<ViewContributionItem, IContributionItem>();
	/**
	 * Set by makeActions when a stored owner drop-down is reused for another database; populate
	 * then does not merge the owner actions a second time.
	 */
	boolean isOwnerActionsReplaced;

	/**
	 * Constructor. Add Java View Action Provider.
	 * 
	 * @param actionBars
	 * @param window
	 * @param managersToContribute
	 * @param javaViewActionProvider
	 */
	public CSIActionProvider(IActionBars actionBars, IWorkbenchWindow window, int managersToContribute, IActionProvider javaViewActionProvider) {
		this.workbenchWindow = window;
		viewContributionManager = new ViewContributionManager(actionBars, null, managersToContribute);
		viewContribItemMap = new HashMap();
		_csiActionsCache = new ArrayList();
		_javaviewactionprovider = javaViewActionProvider;
		initViewPartActionAssociation();
		disposeJob.setSystem(true);
		initThemeParameter();
	}

	/**
	 * Reads both theme values from the workbench's current theme once and keeps them in static
	 * fields; a later theme change is not picked up by this class.
	 */
	private static void initThemeParameter() {
		if (!themeParameterInit) {
			ITheme currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();

			withoutIcons = currentTheme.getBoolean(NOTES_ACTION_BAR_WITHOUT_ICONS);
			chatIconUrl = currentTheme.getString(NOTES_CHAT_ICON);
			themeParameterInit = true;
		}
	}

	/**
	 * Does nothing unless delegate, store key and folder are all set; otherwise fetches and
	 * filters the folder actions and rebuilds the key list. A failed fetch leaves
	 * actionBarUserActions as it was, and the keys are rebuilt from that.
	 */
	private void getCSIFolderActions() {


		IDesignDelegate delegate = getDesignDelegate();
		IDocumentStoreKey key = getDocStoreKey();
		IRuntimeFolder folder = getRunTimeFolder();
		if (delegate == null || key == null || folder == null)
			return;

		getCSIActions(key, delegate, folder);
		if (actionBarUserActions != null)
			storeActionBarUserActionKeys(actionBarUserActions);

	}


	/**
	 * Gets the CSI Folder Actions
	 * 
	 * @param key
	 * @param delegate
	 * @param obj
	 * @param className
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getCSIFolderAction(IDocumentStoreKey key, IDesignDelegate delegate, Object obj, String className) {
		// Returns null when any argument is null or the service call fails; obj must be an
		// IFolderKey or the cast fails.
		List folderActions = null;
		if (delegate != null && key != null && obj != null) {
			try {
				folderActions = delegate.getFolderAction(key, (IFolderKey) obj, className);
			} catch (ServiceException exception) {
				if (exception.getErrorCode() == ERR_XPM_NO_HEADLESSDB) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getCSIFolderAction", exception.getMessage(), exception); //$NON-NLS-1$
					}
				} else {
					CSIViewErrorhandler.handleException(exception, Level.SEVERE);
					LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getCSIFolderAction", //$NON-NLS-1$
							"err.csiactions.getcsifolderaction.service.exception", exception); //$NON-NLS-1$
				}
			}
		}

		return folderActions;
	}

	/**
	 * @param designContext
	 * @param key
	 * @param delegate
	 */
	@SuppressWarnings("unchecked")
	private void getCSIActions(IDocumentStoreKey key, IDesignDelegate delegate, Object designContext) {

		// Outline actions are fetched once setRuntimeOutline has switched to outline mode, folder
		// actions otherwise; designContext must be of the key type the branch casts to.
		try {
			if (isNavigatorPullDown) {
				actionBarUserActions = delegate.getOutlineActions(key, (IOutlineKey) designContext, 4);
			} else {
				actionBarUserActions = delegate.getFolderActions(key, (IFolderKey) designContext, 1);
			}
		} catch (ServiceException exception) {
			if (exception.getErrorCode() == ERR_XPM_NO_HEADLESSDB) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getCSIActions", exception.getMessage(), exception); //$NON-NLS-1$
				}
			} else {
				CSIViewErrorhandler.handleException(exception, Level.SEVERE);
				String serviceCallError = isNavigatorPullDown ? "err.csiactions.getoutlineactions.service.exception" : "err.csiviewpart.actions.service.exception"; //$NON-NLS-1$ //$NON-NLS-2$
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getCSIActions", serviceCallError, exception); //$NON-NLS-1$
			}
		}
		// Removes, in place on the list the delegate returned, every action shown in neither the
		// action bar nor the filter bar; an empty or null result is only logged as a warning.
		if (actionBarUserActions != null && !actionBarUserActions.isEmpty()) {

			UserAction action;
			for (Iterator userActions = actionBarUserActions.iterator(); userActions.hasNext();) {
				action = (UserAction) userActions.next();
				if (!action.isShowInBar() && !action.isShowInFilterBar())
					userActions.remove();
			}

		} else if (LOGGER.isLoggable(Level.WARNING))
			LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getCSIActions", //$NON-NLS-1$
					"warn.csiactions.emptycsiactions", new Object[] { key, designContext }); //$NON-NLS-1$

		if (LOGGER.isLoggable(Level.FINE))
			debugln(Level.FINE, "getCSIActions", //$NON-NLS-1$
					"Number of CSI " + (isNavigatorPullDown ? "Outline" : "Folder") +" Actions Retrieved {0}", //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
					((actionBarUserActions != null) ? Integer.toString(actionBarUserActions.size()) : "null")); //$NON-NLS-1$

	}

	/*
	 * Receives the list of UserAction objects to stored the CSI ActionKey objects
	 */
	private void storeActionBarUserActionKeys(List list) {
		// A new list is assigned on each call rather than clearing and refilling the old one, and
		// the keys follow the order of the user actions.
		synchronized (syncObj) {
			int iter;
			actionBarUserActionKeys = new ArrayList();
			for (iter = 0; iter < list.size(); iter++)
				actionBarUserActionKeys.add(((UserAction) list.get(iter)).getActionKey());
		}

	}

	/**
	 * Contributes the platform, plugin, CSI and live name actions to the managers in the UI thread.
	 */
	public void populate() {
		// syncExec blocks the caller until the managers are rebuilt on the UI thread, so a
		// background caller such as refreshUserAction can evaluate the new items right after it
		// returns.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

			@SuppressWarnings("unchecked")//$NON-NLS-1$
			public void run() {

				//move the platform actions into the view contribution manager
				storePlatformActions();

				//When we want to replace the menues/order for extension points
				//we have to first capture the old actions and then add the actions again again (populate again).
				//To do this, we have to replace the managers because the contributions removed from the manager can't be added again back.
				//Platform contributions will not be lost as they are not removed 
				//and added to the managers and should have be contributed to the right managers in the first place.
				isOwnerActionsReplaced = false;
				// Items set aside by setVisible(false) are put back first, together with the
				// filter bar visibility saved at that time.
				if (pluginJavaActionsCache != null) {
					Iterator itr = pluginJavaActionsCache.iterator();
					while (itr.hasNext()) {
						viewContributionManager.add((ViewContributionItem) itr.next());
					}
					pluginJavaActionsCache = null;
					showFilterBar(restoreFBState);
				}
				// do the add, remove, dispose of the actions using the list of
				// toplevel UserActions.
				if (actionBarUserActions != null && _makeActions) {
					/*
					 * populate collects the top level actions and then makes the drop down menu if the actions have a
					 * hierarchy. makeActions populate the parent menu or the subactions for the drop down menu.
					 */

					//Cache the actionbar contributions from one view part and use them in the other.
					if (_isSubViewMode) {
						// In sub view mode the tool bar items are only removed from the manager,
						// while otherwise they are disposed; the removed items are kept in
						// cacheActionMap under the folder that was left, captured only while no
						// map exists.
						if (cacheActionMap == null) {
							_actionbarCache = viewContributionManager.getItems(0,
									new int[] { CONTRIBUTE_TO_TOOLBAR_MANAGER });
							cacheActionMap = new HashMap();
							cacheActionMap.put(oldRunTimeFolder, _actionbarCache);
						}
						viewContributionManager.removeAll(new int[] { CONTRIBUTE_TO_TOOLBAR_MANAGER });
					} else
						viewContributionManager.dispose(0, new int[] { CONTRIBUTE_TO_TOOLBAR_MANAGER });

					// This will create the DropDownMenu's there will be a single parent and its corresponding Java model.
					ViewContributionItem contributeItem;

					Iterator actionIter;


					boolean inCache = false;
					List topLevelActions;
					// Outside sub view mode a leftover cache is used once: if it holds items for
					// the current folder they become the top level unchanged, otherwise the
					// actions are made anew; either way the cache is dropped.
					if (!_isSubViewMode && cacheActionMap != null)
						inCache = true;

					if (inCache) {
						topLevelActions = (List) cacheActionMap.get(runTimeFolder);
						cacheActionMap.clear();
						cacheActionMap = null;
						_actionbarCache = null;
						// Example: the cache holds items for folder A and the current folder is B,
						// so get returns null, the items are made from the user actions and
						// inCache turns false so their icons are set.
						if (topLevelActions == null) {
							topLevelActions = makeActions(actionBarUserActions, null);
							inCache = false;
						}
					} else {
						topLevelActions = makeActions(actionBarUserActions, null);
					}

					// Stored owner drop-downs are put at the front for the New marker and at the
					// end for the More marker, unless makeActions reused one for this database; an
					// item with any other extra attribute is left out.
					if (isMergeEntryActivated && isShowDefaultOwnerActions && ownerActions != null && !isOwnerActionsReplaced) {
						Iterator ownerActionsIter = ownerActions.keySet().iterator();

						while (ownerActionsIter.hasNext()) {
							ViewContributionItem item = (ViewContributionItem) ownerActions.get(ownerActionsIter.next());
							UserAction action = ((CSIActionProxy) ((DropDownAction) item.getAction()).getDefaultAction()).getCSIUserAction();
							if (action.getExtraStrAttr() != null) {
								if (action.getExtraStrAttr().indexOf("MenuToReplace=New") != -1) { //$NON-NLS-1$
									topLevelActions.add(0, item);
									viewContribItemMap.put(((DropDownAction) item.getAction()).getText(), item);
								} else if (action.getExtraStrAttr().indexOf("MenuToReplace=More") != -1) { //$NON-NLS-1$
									topLevelActions.add(item);
									viewContribItemMap.put(((DropDownAction) item.getAction()).getText(), item);
								}
							}
						}
					}

					if (LOGGER.isLoggable(Level.FINE)) {
						debugln(Level.FINE, "populate.run", //$NON-NLS-1$
								"Number of Top Actionbar Actions: {0}", Integer.toString(topLevelActions.size())); //$NON-NLS-1$
					}
					// Cached items already carry their icons, so setIcon runs only for newly made
					// items that are not separators and only outside the side shelf.
					for (actionIter = topLevelActions.iterator(); actionIter.hasNext();) {

						contributeItem = (ViewContributionItem) actionIter.next();

						if (!isSideShelf() && !contributeItem.isSeparator()) {
							if (!inCache)
								setIcon(contributeItem);
						}
						viewContributionManager.add(contributeItem);
					}

					// All images missing in this pass are fetched by one job, scheduled only after
					// every item has been added.
					if (_setIconJob != null) {
						_setIconJob.schedule();
						_setIconJob = null;
					}
					if(_evaluateActionsMap != null)
						_evaluateActionsMap.clear();
				}
				// The chat item is made again on every populate, whether or not the CSI actions
				// changed, as long as instant messaging is on, the provider is not in outline mode
				// and chat is not disabled.
				if (IMService.isIMEnabled() && !isNavigatorPullDown && !CsiactionsPlugin.isChatActionDisabled()) {
					populateLiveNameActions();
					if (LOGGER.isLoggable(Level.FINE)) {
						debugln(Level.FINE, "populate.run", //$NON-NLS-1$
								"Successfully Added Live Name Actions"); //$NON-NLS-1$
					}
				}
			}
		});

	}

	/*
	 * Returns the list of ViewContributeItem. This method is recursive.
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	private List makeActions(List actions, String compStr) {

		// Keeps the menu paths already built at this level, so a submenu named by several child
		// actions is made only once.
		List pathStrList = new ArrayList();
		List contributeList = new ArrayList();

		String elePath;
		String key;
		ViewContributionItem contributeItem;
		Iterator actionIter;
		for (actionIter = actions.iterator(); actionIter.hasNext();) {
			contributeItem = null;
			UserAction action = (UserAction) actionIter.next();

			elePath = action.getPath();
			//end of the current level; below a menu the search starts after the menu path
			int levelEnd = (compStr == null) ? elePath.indexOf('\\') : elePath.indexOf('\\', compStr.length() + 1);
			// Example: at the top level (compStr null) the path File\New\Memo gives levelEnd 4 and
			// elePath File; inside compStr File the search starts at index 5, giving File\New;
			// inside File\New no backslash follows, so the whole path is a plain action.
			elePath = (levelEnd == -1) ? elePath : elePath.substring(0, levelEnd);

			// Later actions under a menu already built at this level are skipped here because the
			// recursion below has already handled them.
			if (pathStrList.contains(elePath))
				continue;
			key = elePath;

			//no further level, so it is a plain action
			if (levelEnd == -1) {
				// Plain actions are indexed by unique id, menus by their path, so updateActionBar
				// can reach plain items through their action keys.
				key = action.getActionKey().getUniqueId();
				contributeItem = new ViewContributionItem(action, createExecutionContext(action));

				// When a map of earlier evaluated states exists, a new plain item gets its state
				// at once: a missing key hides it, a present key shows it and applies enablement,
				// check state and a changed name, as updateActionBar does.
				if (!isNavigatorPullDown && _evaluateActionsMap != null && !contributeItem.isSeparator()) {

					Object state = _evaluateActionsMap.get(action.getActionKey());
					if (state != null) {
						contributeItem.getItem().setVisible(true);
						// same state handling as in updateActionBar
						UserActionState userActionState = (UserActionState) state;
						IAction localAction = contributeItem.getAction();
						localAction.setEnabled(userActionState.isEnabled());

						if (isCheckBox(action)) {
							localAction.setChecked(userActionState.isChecked());
						}
						if (userActionState.isNameModified())
							localAction.setText(userActionState.getName());

					} else {
						contributeItem.getItem().setVisible(false);
					}

				}
			} else {
				pathStrList.add(elePath);
				// The label is the last segment of the menu path, for example New for File\New.
				String label = elePath.lastIndexOf('\\') == -1 ? elePath : elePath.substring(elePath.lastIndexOf('\\') + 1, elePath.length());
				// Children are taken by prefix from the full action list and so include every
				// descendant; the recursion cuts them down to the next level again with levelEnd.
				List children = getChildren(elePath);
				//get the list of children for the parent(top level action)
				List tempList = makeActions(children, elePath);
				//get the sublevel
				if (compStr == null) {//its in action bar
					//the child marked as split button becomes the default action
					UserAction tmpAction;
					// The first child flagged as split button becomes the drop-down's default
					// action; with none flagged, the first action seen for this path stays the
					// default.
					for (Iterator itr = children.iterator(); itr.hasNext();) {
						tmpAction = (UserAction) itr.next();
						if (tmpAction.isShowSplitButton()) {
							action = tmpAction;
							break;
						}
					}

					boolean foundMergedFormAction = false;
					UserAction tempUserAction = null;
					// With merge entries on, a child whose extra attribute holds the
					// AlwaysPrimaryDb marker makes this menu an owner menu, and tempUserAction is
					// left pointing at that child for the marker checks below.
					if (isMergeEntryActivated) {
						// At least one of the buttons has AlwaysPrimaryDb set
						for (Iterator itr = children.iterator(); itr.hasNext();) {
							tempUserAction = (UserAction) itr.next();
							if (tempUserAction.getExtraStrAttr() != null) {
								if (tempUserAction.getExtraStrAttr().indexOf("[AlwaysPrimaryDb]") != -1) { //$NON-NLS-1$
									foundMergedFormAction = true;
									break;
								}
							}
						}
						if (foundMergedFormAction) {
							// In the owner database the drop-down is made and stored under its New
							// or More marker; for another database the item stored earlier under
							// the same marker is used in its place.
							if (_ownerDbUrl != null && getDBUrl().equals(_ownerDbUrl)) {
								//If the action is present in the Owner, create it and remember it as owner action
								contributeItem = new ViewContributionItem(action, createExecutionContext(action), tempList);
								// In the side shelf a default action whose extra attribute holds
								// the fedcaldefaultform marker turns the drop-down into a dynamic
								// menu.
								if (isSideShelf()) {
									if (contributeItem.getAction() instanceof DropDownAction) {
										if (((CSIActionProxy) ((DropDownAction) contributeItem.getAction()).getDefaultAction())
												.getCSIUserAction().getExtraStrAttr() != null) {
											if (((CSIActionProxy) ((DropDownAction) contributeItem.getAction()).getDefaultAction())
													.getCSIUserAction().getExtraStrAttr().indexOf("[fedcaldefaultform]") != -1) { //$NON-NLS-1$
												((DropDownAction) contributeItem.getAction()).setIsDynamicMenu(true);
											}
										}
									}
								}

								if (ownerActions == null) {
									ownerActions = new LinkedHashMap();
								}
								if (tempUserAction.getExtraStrAttr().contains("[MenuToReplace=New]")) { //$NON-NLS-1$
									ownerActions.put("[AlwaysPrimaryDb][MenuToReplace=New]", contributeItem); //$NON-NLS-1$
								} else if (tempUserAction.getExtraStrAttr().contains("[MenuToReplace=More]")) { //$NON-NLS-1$
									ownerActions.put("[AlwaysPrimaryDb][MenuToReplace=More]", contributeItem); //$NON-NLS-1$
								}
							}// If the action is not present in the owner db and its getExtraStrAttr contains [AlwaysPrimaryDb], decipher where to add it
							else if (_ownerDbUrl != null && !getDBUrl().equals(_ownerDbUrl)) {
								if (ownerActions != null) {
									if (tempUserAction.getExtraStrAttr().contains("[MenuToReplace=New]")) { //$NON-NLS-1$
										contributeItem = (ViewContributionItem) ownerActions.get("[AlwaysPrimaryDb][MenuToReplace=New]"); //$NON-NLS-1$
									} else if (tempUserAction.getExtraStrAttr().contains("[MenuToReplace=More]")) { //$NON-NLS-1$
										contributeItem = (ViewContributionItem) ownerActions.get("[AlwaysPrimaryDb][MenuToReplace=More]"); //$NON-NLS-1$
									}
								}
								if (contributeItem != null) {
									isOwnerActionsReplaced = true;
								}
							} // If by chance getDBUrl() and _ownerDbUrl are null create the entries as it is

						}
					}
					// Covers top-level menus with no owner marker, owner menus whose URLs are not
					// set, and markers with no stored item.
					if (contributeItem == null) {
						contributeItem = new ViewContributionItem(action, createExecutionContext(action), tempList);

					}

				} else {
					// Nested menus become submenu items holding their children as an array; the
					// alignment value passed is chosen from the right-align flag.
					int alignment = action.isRightAlign() ? 2 : 1;
					ViewContributionItem[] data = (ViewContributionItem[]) tempList.toArray(new ViewContributionItem[tempList.size()]);

					contributeItem = new ViewContributionItem(label, data, 1, alignment);

				}
			}
			// Every item made at this level is listed and indexed, replacing any earlier item
			// under the same key.
			if (contributeItem != null) {
				contributeList.add(contributeItem);
				viewContribItemMap.put(key, contributeItem);
			}
		}

		//<Plugin Java View Actions>
		if (_javaviewactionprovider != null) {
			// For each provider menu, CSI actions whose extra attribute contains the menu's
			// position hint and that sit in this level's list are swapped for a hidden drop-down
			// filled by the provider's listener.
			MenuManager[] menuManagers = _javaviewactionprovider.getMenusToReplace();
			ViewContributionItem viewContributionItem;
			ViewContributionItem replaceItem;
			for (int i = 0; menuManagers != null && i < menuManagers.length; i++) {
				List localList = findActions("getExtraStrAttr", _javaviewactionprovider.getPositionHint(menuManagers[i]), false); //$NON-NLS-1$
				if (localList != null) {
					for (int j = 0; j < localList.size(); j++) {
						UserAction localCSIUserAction = (UserAction) localList.get(j);
						viewContributionItem = (ViewContributionItem) viewContribItemMap.get(localCSIUserAction.getActionKey().getUniqueId());
						int ctId;
						if (viewContributionItem != null && (ctId = contributeList.indexOf(viewContributionItem)) != -1) {
							// New Action
							Action localAction = new CSIActionProxy(localCSIUserAction.getName(),
									createExecutionContext(localCSIUserAction));

							localAction.setToolTipText(localCSIUserAction.getName());
							localAction.setEnabled(true);

							IMenuListener2 listener = _javaviewactionprovider.getMenuListenerObj(menuManagers[i]);

							// fill only calls menuAboutToShow on the listener passed to
							// addMenuListener and adds no items of its own, so the provider's
							// listener fills the menu each time it is shown.
							MenuManager localMenuMgr = new MenuManager() {
								private IMenuListener _menulistener = null;

								public void addMenuListener(IMenuListener listener) {
									_menulistener = listener;
									super.addMenuListener(_menulistener);
								}

								@Override
								public void fill(Menu root, int index) {
									_menulistener.menuAboutToShow(this);
								}
							};
							localMenuMgr.addMenuListener(listener);

							DropDownAction dropDownAction = new DropDownAction(localAction, localMenuMgr, (isSideShelf() || compStr != null));

							//The submenu items are not set or composed here.
							//The text should be set here
							dropDownAction.setText(viewContributionItem.getAction().getText());

							IContributionItem tmpItem = new SActionContributionItem(dropDownAction);
							// Starts hidden; evaluateJavaViewActionSet shows it once the provider
							// reports it visible for the selection.
							tmpItem.setVisible(false);
							replaceItem = new ViewContributionItem(tmpItem, 1, 1, false);

							contributeList.set(ctId, replaceItem);
							// Reindexed by path instead of unique id, so updateActionBar no longer
							// finds this item through the action key and leaves its visibility to
							// the provider.
							viewContribItemMap.remove(localCSIUserAction.getActionKey().getUniqueId());
							viewContribItemMap.put(localCSIUserAction.getPath(), replaceItem);
							javaviewactionMap.put(replaceItem, menuManagers[i]);
							if (_submenulist == null) {
								_submenulist = new HashMap<IMenuManager, IMenuListener2>();
							}
							_submenulist.put(localMenuMgr, listener);
						}
					}// hold another map to keep this alternative menu managers(CS Command Wrapper) replacing
				}
			}

			// A mirrored action needs exactly one CSI action whose extra attribute equals its
			// position hint; that CSI item is hidden and its visibility then follows the provider.
			IContributionItem[] actionsToMirror = _javaviewactionprovider.getActionsToMirror();
			for (int k = 0; actionsToMirror != null && k < actionsToMirror.length; k++) {
				@SuppressWarnings("rawtypes")
				List localList = findActions("getExtraStrAttr", _javaviewactionprovider.getPositionHint(((ActionContributionItem) actionsToMirror[k]).getAction()), true); //$NON-NLS-1$
				if (localList != null && localList.size() == 1) {
					UserAction localCSIUserAction = (UserAction) localList.get(0);
					viewContributionItem = (ViewContributionItem) viewContribItemMap.get(localCSIUserAction.getActionKey().getUniqueId());
					if (viewContributionItem != null) {
						viewContributionItem.getItem().setVisible(false);
						javaviewactionMap.put(viewContributionItem, actionsToMirror[k]);
						viewContributionItem.getItem().update();
					}
				}
			}
		}
		//</Plugin Java View Actions>
		return contributeList;
	}

	/**
	 * Resolves the CSIActionProxy behind the item, the default action for a drop-down. With the
	 * theme's no-icons flag set, only icon-only actions get an image; actions without an icon key
	 * are left untouched.
	 */
	private void setIcon(ViewContributionItem contributeItem) {
		CSIActionProxy proxy = null;

		if (contributeItem.isDropDownMenu())
			proxy = (CSIActionProxy) ((DropDownAction) contributeItem.getAction()).getDefaultAction();
		else
			proxy = (CSIActionProxy) contributeItem.getAction();

		if (withoutIcons && !proxy.getCSIUserAction().isShowIconOnly())
			return;

		ISharedImageKey imageKey = proxy.getCSIUserAction().getIcon();
		if (LOGGER.isLoggable(Level.FINE)) {
			debugln(Level.FINE, "setIcon", //$NON-NLS-1$
					"Notes has {0} sent the image for action {1}",
					new Object[] { (imageKey == null ? "not" : ""),  //$NON-NLS-1$//$NON-NLS-2$
							proxy.getCSIUserAction().getPath() });
		}
		if (imageKey != null) {
			Map imageCache = CsiactionsPlugin.getDefault().getImageCache();
			SharedImage image;
			// A cached image is set at once; otherwise the key is queued on this pass's SetIconJob
			// and a transparent placeholder holds the space until the image arrives.
			if ((image = (SharedImage) imageCache.get(imageKey)) != null) {
				Object obj = image.getImage();
				if (obj instanceof Image) {
					contributeItem.getAction().setImageDescriptor(ImageDescriptor.createFromImage(((Image) obj)));
				}
			} else {
				if (_setIconJob == null) {
					_setIconJob = new SetIconJob();
				}
				_setIconJob.addTask(imageKey, contributeItem);
				// placeholder until the image has been fetched
				if (!withoutIcons) {
					contributeItem.getAction().setImageDescriptor(CsiactionsPlugin.getImageDescriptor("images/transparent.png")); //$NON-NLS-1$
				} else {
					contributeItem.getAction().setImageDescriptor(CsiactionsPlugin.getImageDescriptor("images/transparent16x16.png")); //$NON-NLS-1$
				}
			}
			// Icon-only actions show the image alone and lose their tool tip when tool tips are
			// disabled; any other action with an icon is forced to show its text beside the image.
			if (proxy.getCSIUserAction().isShowIconOnly()) {
				if (CsiactionsPlugin.isTooltipsDisabled()) {
					contributeItem.getAction().setToolTipText(EMPTY_STRING);
				}
			} else {
				contributeItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
			}
		}
	}

	/*
	 * Moves the platform actions of the menu and tool bar managers into the view contribution manager,
	 * skipping the items between the source group markers.
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	private void storePlatformActions() {

		// The menu manager comes first, so i == 0 below means an item is contributed back to the
		// menu and any other value to the tool bar.
		int[] managers = new int[] { CONTRIBUTE_TO_MENU_MANAGER, CONTRIBUTE_TO_TOOLBAR_MANAGER };//get menu managers

		//save and restore the actions in menu and action bar
		String id;
		IContributionItem[] arr;
		for (int i = 0; i < managers.length; i++) {
			IContributionManager contributionManager = viewContributionManager.getContributionManager(managers[i]);
			if (contributionManager != null) {
				arr = contributionManager.getItems();
				for (int ii = 0; ii < arr.length; ii++) {
					IContributionItem item = arr[ii];
					if (item != null) {
						if (item.getId() != null) {
							id = item.getId();
							// On the START marker the index jumps past the matching END marker and
							// the item after END is moved; for items [a, START, x, END, b] only a
							// and b move. Without an END marker nothing is skipped and START
							// itself is moved.
							if (id.equals("com.ibm.rcp.csiactions.sourceGroup.START")) { //$NON-NLS-1$
								for (int jj = ii + 1; jj < arr.length; jj++) {
									item = arr[jj];
									if (item != null) {
										if (item.getId() != null) {
											id = item.getId();
											if (id.equals("com.ibm.rcp.csiactions.sourceGroup.END")) { //$NON-NLS-1$
												ii = jj + 1;
												break;
											}
										}
									}
								}
								if (ii >= arr.length)
									break;
							}
						}
					}
					contributionManager.remove(arr[ii]);
					// Re-added through the view contribution manager with the filter bar constant
					// as the method argument, unlike the public add and prepend calls, which pass
					// 3.
					add(arr[ii], (i == 0), CONTRIBUTE_TO_FILTER_BAR, false);
				}
			}
		}
	}

	/**
	 * Creates the execution context for the given user action.
	 */
	private CSIActionExecutionContext createExecutionContext(UserAction userAction) {

		// The context takes the database URL, store key, runtime delegate and folder current at
		// creation, so an item made before a folder change still refers to the earlier folder.
		CSIActionExecutionContext context = new CSIActionExecutionContext();
		context.setDBUrl(getDBUrl());
		context.setCSIUserAction(userAction);
		context.setDocStoreKey(getDocStoreKey());
		context.setRunTimeDelegate(getRunTimeDelegate());
		context.setRunTimeFolder(getRunTimeFolder());// try setting the runtime
		if (isNavigatorPullDown)
			context.setRunTimeOutline(getRuntimeOutline());
		return context;
	}

	/**
	 * Passes the runtime outline as design context; getCSIActions casts it to IOutlineKey because
	 * setRuntimeOutline switches to outline mode before calling this.
	 */
	private void getCSIOutlineActions() {
		IDesignDelegate delegate = getDesignDelegate();
		getCSIActions(getDocStoreKey(), delegate, getRuntimeOutline());
	}

	/*
	 * Associate the view part Actions from plugin.xml
	 */
	private void initViewPartActionAssociation() {

		//Add EP Actions ...
		List actions = PluginActionParser.getCSIViewActions(2);
		addEPActions(actions, null, 2);// menu bar
		actions = PluginActionParser.getCSIViewActions(1);
		addEPActions(actions, null, 1);// actionbar
		LOGGER.isLoggable(Level.FINEST);
	}

	/**
	 * Each action element is resolved by its menubarPath attribute for the menu bar or toolbarPath
	 * otherwise, and the resulting item is added to the view contribution manager.
	 */
	private void addEPActions(List actions, String lookupPath, int where) {
		ViewContributionItem targetAction;
		String tempPath;

		tempPath = (where == 2) ? "menubarPath" //$NON-NLS-1$
				: "toolbarPath"; //$NON-NLS-1$
		IConfigurationElement action;
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
			action = (IConfigurationElement) iterator.next();
			targetAction = getEPItem(action, action.getAttribute(tempPath), where);
			viewContributionManager.add(targetAction);
		}
	}

	/*
	 * Returns the target Action - Depending on where, it could be a WorkBenchMenu, ToolBar or the same view.
	 * The path attribute is tested and the corresponding action is set
	 */
	private ViewContributionItem getEPItem(IConfigurationElement action, String tempPath, int where) {

		ViewContributionItem targetItem = null;
		Map csiViewActions = PluginActionParser.getCSIViewMenus();
		// A path with two or more slashes names a submenu: the first segment is dropped and the
		// next one is the menu id. Example: menu/tools/group gives id tools and recurses with
		// tools/group, which has one slash and yields the action item.
		if (tempPath.indexOf('/') != tempPath.lastIndexOf('/')) {

			//Submenu It is not a menuAction
			tempPath = tempPath.substring(tempPath.indexOf('/') + 1);
			String id = tempPath.substring(0, tempPath.indexOf('/'));
			// Only ids declared as view menus through PluginActionParser are built; for any other
			// id the result is null.
			if (csiViewActions.containsKey(id)) {
				// A menu already indexed under this id is reused; a newly made one is not put into
				// viewContribItemMap here.
				if (viewContribItemMap.containsKey(id)) {
					targetItem = (ViewContributionItem) viewContribItemMap.get(id);
				} else {
					String label = (String) csiViewActions.get(id);
					targetItem = new ViewContributionItem(label, new ViewContributionItem[] {}, CONTRIBUTE_TO_MENU_MANAGER, where);
				}
				targetItem.add(getEPItem(action, tempPath, where));
			}
		} else {

			targetItem = new ViewContributionItem(action, where, workbenchWindow);

		}
		return targetItem;
	}

	private boolean isCheckBox(UserAction action) {
		if (action.getActionType().equals(UserActionType.CHECKBOX))
			return true;
		return false;

	}

	/*
	 * Returns the user actions below the given menu path, or all actions when the path is null.
	 */
	private List getChildren(String idKey) {
		// A null key returns the provider's own list, not a copy.
		if (idKey == null) {
			return actionBarUserActions;
		}
		List items = new ArrayList();
		String elePath;
		UserAction userAction;
		for (Iterator itr = actionBarUserActions.iterator(); itr.hasNext();) {
			userAction = (UserAction) itr.next();
			elePath = userAction.getPath();
			// Matching on the prefix plus a backslash keeps File\New from claiming File\Newer\X;
			// descendants at every depth are returned, not only direct children.
			if (elePath.startsWith(idKey + '\\')) {
				items.add(userAction);
			}
		}
		return items;
	}

	/**
	 * Returns the document store object for the view part
	 * 
	 * @return
	 */
	public IDocumentStoreKey getDocStoreKey() {
		return docStoreKey;
	}

	/**
	 * Sets the document store object
	 * 
	 * @param key
	 */
	public void setDocStoreKey(IDocumentStoreKey key) {
		this.docStoreKey = key;
	}

	/**
	 * Always returns null.
	 * 
	 * @return
	 */
	public IFolderKey getFolderKey() {
		return null;
	}

	/**
	 * Does nothing.
	 * 
	 * @param key
	 */
	public void setFolderKey(IFolderKey key) {

	}

	/**
	 * Does nothing.
	 * 
	 * @param key
	 */
	public void setFolderKey(IFolderKey key, boolean designChanged) {

	}

	/**
	 * Sets the Runtime Folder object.
	 * 
	 * @param folder
	 */
	public void setRunTimeFolder(IRuntimeFolder folder) {
		setRunTimeFolder(folder, false);
	}

	/**
	 * Removes the listeners and disposes the menu managers made for the Java provider in
	 * makeActions; scheduled on every folder change and on dispose so the disposal happens on the
	 * UI thread.
	 */
	UIJob disposeJob = new UIJob("Dispose Dyn Sub Menu") { //$NON-NLS-1$

		public IStatus runInUIThread(IProgressMonitor arg0) {
			if (_submenulist != null) {
				Iterator<Map.Entry<IMenuManager, IMenuListener2>> itr = _submenulist.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<IMenuManager, IMenuListener2> entry = itr.next();
					entry.getKey().removeMenuListener(entry.getValue());
					entry.getKey().dispose();
				}
				_submenulist.clear();
			}
			return Status.OK_STATUS;
		}

	};

	public boolean isDupEvaluate() {
		return isDupEvaluate;
	}

	public void setIsDupEvaluate(boolean dupEvaluate) {
		isDupEvaluate = dupEvaluate;
	}

	private static final String validseq = "_STR_"; //$NON-NLS-1$

	/**
	 * Sets the Runtime Folder
	 * 
	 * @param folder
	 * @param designChanged
	 */
	public void setRunTimeFolder(IRuntimeFolder folder, boolean designChanged) {
		isDesignChanged = designChanged;

		// In sub view mode the folder being left is remembered as the key under which populate
		// caches the current tool bar items.
		if (_isSubViewMode)
			oldRunTimeFolder = runTimeFolder;

		// Reference comparison: passing the same folder object without a design change skips all
		// work, and populate then leaves the existing items in place.
		_makeActions = designChanged || folder != runTimeFolder;

		if (_makeActions) {

			// Cleared so that a fetch that fails or is skipped below leaves none of the previous
			// folder's actions to be made again.
			if (actionBarUserActions != null)
				actionBarUserActions.clear();

			runTimeFolder = folder;

			disposeJob.schedule();

			//Check whether the folder is visited already and retrieve the actions for them from cache if available.
			boolean diffFolder = false;
			boolean inCache = false;

			// Outside sub view mode the fetch is skipped only when the new folder equals the
			// remembered previous folder and cacheActionMap holds items for it; populate then
			// takes those items instead of making new ones.
			if (oldRunTimeFolder != null && !runTimeFolder.equals(oldRunTimeFolder))
				diffFolder = true;

			if (cacheActionMap != null && cacheActionMap.get(runTimeFolder) != null)
				inCache = true;

			if (_isSubViewMode || (!_isSubViewMode && (diffFolder || !inCache))) {
				getCSIFolderActions();
			}
			
			// Under the v11 theme an empty or null action list starts a background reload that
			// also populates, evaluates and updates the managers.
			if(ThemeUtils.isV11Theme()) {
				refreshUserAction();
			}
			
		}

	}

	/**
	 * Returns the Runtime Folder
	 * 
	 * @return
	 */
	public IRuntimeFolder getRunTimeFolder() {
		return runTimeFolder;
	}

	/**
	 * @return
	 */
	public IDesignDelegate getDesignDelegate() {
		return designDelegate;
	}

	/**
	 * @param designDelegate
	 */
	public void setDesignDelegate(IDesignDelegate designDelegate) {
		this.designDelegate = designDelegate;
	}

	/**
	 * @return
	 */
	public IRuntimeDelegate getRunTimeDelegate() {
		return runTimeDelegate;
	}

	/**
	 * Get Runtime Outline
	 * 
	 * @return
	 */
	public IRuntimeOutline getRuntimeOutline() {
		return runtimeOutline;
	}

	/**
	 * Set Runtime Outline
	 * 
	 * @param runtimeOutline
	 */
	public void setRuntimeOutline(IRuntimeOutline runtimeOutline) {

		// Items are made again only when a different outline object is set, but the outline
		// actions are fetched on every call.
		this._makeActions = (this.runtimeOutline != runtimeOutline);
		this.runtimeOutline = runtimeOutline;
		// Outline mode stays on from here, since no method sets isNavigatorPullDown back to false.
		isNavigatorPullDown = true;
		getCSIOutlineActions();
	}

	/**
	 * @param runTimeDelegate
	 */
	public void setRunTimeDelegate(IRuntimeDelegate runTimeDelegate) {
		this.runTimeDelegate = runTimeDelegate;

	}

	/**
	 * 
	 * @param showLiveNameAction
	 */
	public void setLiveNameInfo(boolean showLiveNameAction) {
		showChat = showLiveNameAction;
	}

	public void setLiveNameInfo(String dBURL) {
		// A null or empty database URL hides the chat item the next time its visibility is
		// applied, in updateActionBar or populateLiveNameActions.
		if (dBURL == null || dBURL.equals("")) { //$NON-NLS-1$
			showChat = false;
		} else {
			showChat = true;
		}
	}

	/**
	 * Evaluates the Java view actions and the EP actions for the given selection.
	 * 
	 * @param structuredSelection
	 */
	public void evaluateActionSets(IStructuredSelection structuredSelection) {

		// Java provider items are evaluated first, then the plugin.xml items of the menu manager
		// against the same selection.
		evaluateJavaViewActionSet(structuredSelection);
		Collection coll = viewContributionManager.getItems(0, new int[] { CONTRIBUTE_TO_MENU_MANAGER });
		evaluateEPActions(coll, structuredSelection);
	}

	/**
	 * @param structuredSelection
	 */
	private void evaluateJavaViewActionSet(IStructuredSelection structuredSelection) {
		// <Plugin Java View Actions>
		ViewContributionItem key;
		IContributionItem item;
		boolean result;
		for (Iterator iterator = javaviewactionMap.keySet().iterator(); iterator.hasNext();) {
			key = (ViewContributionItem) iterator.next();
			item = javaviewactionMap.get(key);

			result = _javaviewactionprovider.getItemVisibility(item, structuredSelection);
			key.getItem().setVisible(result);
			key.getItem().update();
		}
		//<Plugin Java View Actions>
	}

	/*
	 *
	 * Takes care of visibility of the quick actions.
	 * for v11 only quick actions are made invisible based on number of selected items.
	 */
	public void evaluateQuickActions(int viewerSelectedDocumentSize) {

		// The count is stored only while the preference is not 1, and updateActionBar replays it
		// after each evaluation. Quick actions are shown for zero or several selected documents
		// and hidden for exactly one.
		if (SHOW_ALL_ACTIONS_IN_ACTIONBAR_PREF_VALUE != 1) {
			this.viewerSelectedDocumentSize = viewerSelectedDocumentSize;

			IRuntimeDelegate rdel = getRunTimeDelegate();
			IRuntimeFolder rfolder = getRunTimeFolder();

			if (rdel == null || rfolder == null)
				return;

			if (viewerSelectedDocumentSize != 1) {
				showQuickActions(true);
			} else if (viewerSelectedDocumentSize == 1) {
				showQuickActions(false);
			}

		}
	}



	/*
	 * Shows the quick action for v11. 
	 */
	private void showQuickActions(boolean visible) {
		// Collects the keys of actions whose extra attribute equals the hover marker, ignoring
		// case, and that the last evaluation did not hide; with none found nothing changes.
		List actionKeyList = new ArrayList();
		if (actionBarUserActions != null) {
			Iterator iter = actionBarUserActions.iterator();
			while (iter.hasNext()) {
				UserAction action = null;
				action = (UserAction) iter.next();
				if (action.getExtraStrAttr() != null) {
					if (action.getExtraStrAttr().equalsIgnoreCase("[Hoveractions-dynamicmenu]")) { //$NON-NLS-1$

						if (action != null && !isHiddenAction(action.getActionKey())) {
							actionKeyList.add(action.getActionKey());
						}
					}
				}
			}
		}
		if (actionKeyList.size() == 0) {
			return;
		}

		String keyUniqueID;
		IActionKey key;

		Iterator actionIter;
		for (actionIter = actionKeyList.iterator(); actionIter.hasNext();) {

			key = (IActionKey) actionIter.next();

			keyUniqueID = key.getUniqueId();
			if (keyUniqueID == null || keyUniqueID.trim().equals("") || viewContribItemMap.get(keyUniqueID) == null) //$NON-NLS-1$
				continue;

			ViewContributionItem item = (ViewContributionItem) viewContribItemMap.get(keyUniqueID);
			item.getItem().setVisible(visible);

			// For items where isMenuItem holds, the enclosing menu path is given the same
			// visibility through setItemVisible.
			if (item.isMenuItem()) {
				String path = ((CSIActionProxy) item.getAction()).getCSIContext().getCSIUserAction().getPath();
				if (path.indexOf('\\') != -1)
					setItemVisible(visible, path.substring(0, path.lastIndexOf('\\')), null);
			}

		}

	}

	/**
	 * Enablement of the EP Actions are evaluated here
	 * 
	 * @param actions
	 * @param structuredSelection
	 */
	private void evaluateEPActions(Collection actions, IStructuredSelection structuredSelection) {

		ViewContributionItem item;
		Boolean visible;
		Boolean enabled;

		// Recurses into menus; every leaf is expected to be an EPActionProxy, since it is cast
		// without a check.
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
			item = (ViewContributionItem) iterator.next();
			if (item.isMenu()) {
				evaluateEPActions(Arrays.asList(item.getItems()), structuredSelection);
			} else {
				Object object = structuredSelection;
				if (object instanceof IStructuredSelection) {
					IStructuredSelection localSelection = (IStructuredSelection) object;
					Object obj = localSelection.getFirstElement();
					// The first selected DocumentSummary gets the current database URL as its
					// dbURL property before the proxy is asked about visibility and enablement.
					if (obj instanceof DocumentSummary) {
						DocumentSummary documentSummary = (DocumentSummary) obj;

						if (LOGGER.isLoggable(Level.FINEST)) {
							LOGGER.log(Level.FINEST, "evaluateEPActions : dbURL added to document summary is " //$NON-NLS-1$
									+ getDBUrl());
						}
						documentSummary.setProperty("dbURL", getDBUrl()); //$NON-NLS-1$
					}

				}
				visible = ((EPActionProxy) item.getAction()).isVisibleFor(structuredSelection);
				// A null answer from the proxy leaves the item's visibility, or below its
				// enablement, as it was.
				if (visible != null) {
					item.getItem().setVisible(visible.booleanValue());
				}

				if (LOGGER.isLoggable(Level.FINER))
					debugln(Level.FINER, "evaluateEPActions", //$NON-NLS-1$
							"Is Action {0} visible ? {1}", //$NON-NLS-1$
							new Object[] { ((EPActionProxy) item.getAction()).getText(), visible == null ? "null" : visible.toString() }); //$NON-NLS-1$ 

				enabled = ((EPActionProxy) item.getAction()).isEnabledFor(structuredSelection);
				if (enabled != null) {
					item.getAction().setEnabled(enabled.booleanValue());
				}

				if (LOGGER.isLoggable(Level.FINER))
					debugln(Level.FINER, "evaluateEPActions", //$NON-NLS-1$
							"Is Action {0} enabled ? {1}", //$NON-NLS-1$
							new Object[] { ((EPActionProxy) item.getAction()).getText(), enabled == null ? "null" : enabled.toString() }); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Schedules the evaluation of the dynamic actions, which then sets the visibility of the actions.
	 */
	public void evaluateDynamicActions() {

		// Returns early when there are no keys, for the side shelf, which evaluates when its menu
		// opens, or when the delegate or folder is missing.
		if (actionBarUserActionKeys == null || actionBarUserActionKeys.isEmpty() || isSideShelf())
			return;

		IRuntimeDelegate rdel = getRunTimeDelegate();
		IRuntimeFolder rfolder = getRunTimeFolder();

		if (rdel == null || rfolder == null)
			return;

		if (evaluateDynamicActionsJob == null)
			evaluateDynamicActionsJob = new EvaluateDynamicActionsJob();

		// Cancelling first drops a run still waiting, so rapid calls end in one evaluation; if a
		// run is already executing, scheduling makes the job run once more after it finishes.
		evaluateDynamicActionsJob.cancel();
		evaluateDynamicActionsJob.schedule();

	}

	/**
	 * Applies the evaluated state to the action bar items.
	 * 
	 * @param evaluateActionMap
	 * @param visibleUserActionKeys
	 * @param hiddenUserActionKeys
	 */

	private void updateActionBar(Map evaluateActionMap, List visibleUserActionKeys, List hiddenUserActionKeys) {

		// Runs on the UI thread. Hidden keys are applied before visible ones, so a parent menu
		// hidden for one child is shown again when any other child under it is visible.
		if (hiddenUserActionKeys == null)
			return;

		String keyUniqueID;
		IActionKey key;

		Iterator actionIter;

		for (actionIter = hiddenUserActionKeys.iterator(); actionIter.hasNext();) {

			key = (IActionKey) actionIter.next();

			keyUniqueID = key.getUniqueId();
			// Keys with a blank id or without an indexed item, such as items taken over by the
			// Java provider, are skipped.
			if (keyUniqueID == null || keyUniqueID.trim().equals("") || viewContribItemMap.get(keyUniqueID) == null) //$NON-NLS-1$
				continue;

			ViewContributionItem item = (ViewContributionItem) viewContribItemMap.get(keyUniqueID);
			item.getItem().setVisible(false);

			if (item.isMenuItem()) {

				String path = ((CSIActionProxy) item.getAction()).getCSIContext().getCSIUserAction().getPath();
				if (path.indexOf('\\') != -1)
					setItemVisible(false, path.substring(0, path.lastIndexOf('\\')), null);
			}

		}

		for (actionIter = visibleUserActionKeys.iterator(); actionIter.hasNext();) {

			key = (IActionKey) actionIter.next();

			keyUniqueID = key.getUniqueId();
			if (keyUniqueID == null || keyUniqueID.trim().equals("") || viewContribItemMap.get(keyUniqueID) == null) //$NON-NLS-1$
				continue;

			ViewContributionItem item = (ViewContributionItem) viewContribItemMap.get(keyUniqueID);
			item.getItem().setVisible(true);

			if (item.isMenuItem()) {

				CSIActionProxy proxy = (CSIActionProxy) item.getAction();
				UserActionState userActionState = (UserActionState) evaluateActionMap.get(key);
				UserAction userAction = proxy.getCSIUserAction();

				// Without a state only the visibility set above applies.
				if (userActionState == null)
					continue;

				if (isCheckBox(userAction)) {
					proxy.setChecked(userActionState.isChecked());
				}
				if (userActionState.isNameModified()) {
					proxy.setText(userActionState.getName());
				}
				String nameChangedViaPath = null;
				// A changed path renames enclosing menus: its parent part goes to setItemVisible
				// as the new scheme. Example: path A\B\Act changed to A\C\Act passes scheme A\B
				// with the new path A\C.
				if (userActionState.isPathModified())
					nameChangedViaPath = userActionState.getPath();

				String path = proxy.getCSIContext().getCSIUserAction().getPath();
				if (path.indexOf('\\') != -1) {

					boolean cond0 = (nameChangedViaPath != null && nameChangedViaPath.indexOf('\\') != -1);
					String changePathInScheme = (cond0) ? nameChangedViaPath.substring(0, nameChangedViaPath.lastIndexOf('\\')) : null;
					setItemVisible(true, path.substring(0, path.lastIndexOf('\\')), changePathInScheme);

				} else if (nameChangedViaPath == null && path.indexOf('\\') == -1) {

					// A top-level action with an unchanged path gets its new name as tool tip, or
					// keeps its own tool tip with surrounding blanks trimmed.
					if (userActionState.isNameModified())
						proxy.setToolTipText(userActionState.getName().trim());
					else {
						if (proxy.getToolTipText() != null)
							proxy.setToolTipText(proxy.getToolTipText().trim());
					}

				}
			}

		}

		// The chat item's visibility is reapplied after every evaluation, since showChat can
		// change between them.
		if(liveNameAction != null)
			liveNameAction.setVisible(showChat);

		// <Plugin Java View Actions>
		ISelectionProvider selProvider = null;
		if (_javaviewactionprovider != null) {
			selProvider = ((IViewPart) _javaviewactionprovider).getViewSite().getSelectionProvider();
		}
		if (selProvider != null) {
			ISelection sel = selProvider.getSelection();
			if (sel instanceof StructuredSelection) {
				IStructuredSelection structuredSelection = (IStructuredSelection) sel;
				evaluateJavaViewActionSet(structuredSelection);
			}
		}
		// <Plugin Java View Actions>

		// mnemonic
		viewContributionManager.addMnemonics();
		// Quick action visibility is applied last, so under the v11 theme it overrides the
		// evaluated visibility of the hover actions.
		if (ThemeUtils.isV11Theme() && isCSITableViewerActive) {
			evaluateQuickActions(this.viewerSelectedDocumentSize);
		}
	}

	/**
	 * Sets the menu indexed at schemePath and then its ancestors to the given visibility; when
	 * rchemePath is given, each level is renamed to the matching segment of it, or rebuilt under
	 * the new label when the menu is a MenuManager.
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	private void setItemVisible(boolean visible, String schemePath, String rchemePath) {

		ViewContributionItem menuItem = (ViewContributionItem) viewContribItemMap.get(schemePath);
		if (menuItem == null) {
			//parents that were never created are not in the map
			return;
		}

		// Stops early when the menu already has the wanted visibility and no rename is asked,
		// which also ends the walk up the ancestors.
		if (menuItem != null && menuItem.getItem() != null && (menuItem.getItem().isVisible() != visible || rchemePath != null)) {
			menuItem.getItem().setVisible(visible);

			if (rchemePath != null) {
				if (rchemePath.indexOf('\\') != -1) {
					//so we need to create a new ViewContribution item from new path
					if (menuItem.getItem() instanceof MenuManager) {
						// For a MenuManager a new submenu item with the same children and the new
						// label replaces the old one in the index and, when the parent is indexed,
						// in the parent.
						List groups = new ArrayList();
						IContributionItem[] items = ((MenuManager) menuItem.getItem()).getItems();
						for (int i = 0; i < items.length; i++) {
							groups.add(new ViewContributionItem(items[i], menuItem.getSource(), menuItem.getManagerID(), false));
						}
						ViewContributionItem item = new ViewContributionItem(rchemePath.substring(rchemePath.lastIndexOf('\\') + 1),
								(ViewContributionItem[]) groups.toArray(new ViewContributionItem[groups.size()]), menuItem.getSource(),
								menuItem.getManagerID());
						viewContribItemMap.put(schemePath, item);
						if (schemePath.indexOf('\\') != -1) {
							ViewContributionItem rParent = (ViewContributionItem) viewContribItemMap.get(schemePath.substring(0, schemePath
									.lastIndexOf('\\')));
							if (rParent != null)
								rParent.replaceMenu(menuItem, item);
						}
					} else {
						if (menuItem.getAction() != null)
							menuItem.getAction().setText(rchemePath.substring(rchemePath.lastIndexOf('\\') + 1));
					}
				} else {
					if (menuItem.getAction() != null) {
						menuItem.getAction().setText(rchemePath);
						if (!CsiactionsPlugin.isTooltipsDisabled())
							menuItem.getAction().setToolTipText(rchemePath.trim());
						else
							menuItem.getAction().setToolTipText(EMPTY_STRING);
					}
				}
			}

			// check recursively for all the ancestor up to root
			while (schemePath != null && schemePath.indexOf('\\') != -1) {
				// Each pass hands the next ancestor to setItemVisible, dropping one segment from
				// both paths; for A\B\C the walk goes to A\B and then A.
				setItemVisible(visible, schemePath.substring(0, schemePath.lastIndexOf('\\')), (rchemePath == null || rchemePath.indexOf('\\') == -1) ? null
						: rchemePath.substring(0, rchemePath.lastIndexOf('\\')));
				schemePath = schemePath.substring(0, schemePath.lastIndexOf('\\'));
			}
		}
	}

	/**
	 * Marks the provider disposed so a waiting evaluation exits without calling the delegate,
	 * disposes the Java provider menus on the UI thread and then the managed contributions.
	 */
	public void dispose() {
		bDisposed = true;
		disposeJob.schedule();
		if (sideShelfMenuListener != null) {
			IMenuManager iMgr = (IMenuManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_MENU_MANAGER);
			iMgr.removeMenuListener(sideShelfMenuListener);
		}
		viewContributionManager.dispose(0, null);
		if (LOGGER.isLoggable(Level.FINE)) {
			debugln(Level.FINE, "dispose", "Dispose Action Bar"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Adds the filter bar manager to the given parent and sets its icon.
	 * 
	 * @param parent
	 * @param icon
	 */

	public void createFilterControl(Composite parent, Image icon) {
		// Adds the filter bar manager under the given parent; the icon is set only when one is
		// given.
		viewContributionManager.addManager(null, parent, CONTRIBUTE_TO_FILTER_BAR);
		if (icon != null)
			((FilterBarManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_FILTER_BAR)).setIcon(icon);

	}

	/**
	 * Updates the filter bar, optionally recreating its actions from the user actions.
	 * 
	 * @param update
	 *            - true to recreate the filter bar actions.
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	public void updateFilterActions(boolean update) {
		if (actionBarUserActions == null)
			return;

		// With update true every filter bar item is disposed and one item is made for each action
		// flagged for the filter bar; in both cases the filter bar is refreshed.
		if (update) {
			//remove all
			viewContributionManager.dispose(CONTRIBUTE_TO_FILTER_BAR, null);

			Iterator userActions = actionBarUserActions.iterator();
			UserAction userAction;
			ViewContributionItem item;
			while (userActions.hasNext()) {
				userAction = (UserAction) userActions.next();
				if (userAction.isShowInFilterBar()) {
					item = new ViewContributionItem(userAction, createExecutionContext(userAction));
					viewContributionManager.add(item);
				}
			}
		}
		viewContributionManager.update(CONTRIBUTE_TO_FILTER_BAR);
	}

	public void setRuntimeFolderState(final RuntimeFolderState folderState) {

		//Show the filter message of the folder in the filter bar
		UIJob job = new UIJob("Update Filter Message") { //$NON-NLS-1$

			// Runs in the UI thread because it changes the filter bar control, reading the message
			// from the folder state passed in.
			public IStatus runInUIThread(IProgressMonitor arg0) {
				String message = folderState.getFilterMessage();
				if (LOGGER.isLoggable(Level.FINE))
					debugln(Level.FINE, "setRuntimeFolderState", //$NON-NLS-1$
							"Filter Message {0}", message); //$NON-NLS-1$

				FilterBarManager manager = ((FilterBarManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_FILTER_BAR));
				manager.setMessage(message);
				manager.update(false);

				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();

	}

	public boolean isSideShelf() {
		return isSideShelf;
	}

	public void setIsSideShelf(boolean isSideShelf) {
		this.isSideShelf = isSideShelf;
		// Outside the side shelf the menu manager gets a fixed ordering array, passed as given.
		if (!isSideShelf) {
			int[] array = new int[] { 4, 1, 3, 2, 0 };
			viewContributionManager.setOrder(CONTRIBUTE_TO_MENU_MANAGER, array);
			if (LOGGER.isLoggable(Level.FINE)) {
				debugln(Level.FINE, "populate.run", //$NON-NLS-1$
						"Reordering enabled for MenuManager"); //$NON-NLS-1$
			}

		} else {
			// In the side shelf the actions are evaluated when the menu is about to show, not on
			// selection changes; the listener is made once and reused.
			IMenuManager iMgr = (IMenuManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_MENU_MANAGER);
			if (sideShelfMenuListener == null) {
				sideShelfMenuListener = new IMenuListener() {
					public void menuAboutToShow(IMenuManager manager) {
						ISelectionProvider selProvider = null;
						if (_javaviewactionprovider != null) {
							selProvider = ((IViewPart) _javaviewactionprovider).getViewSite().getSelectionProvider();
						}
						if (selProvider != null) {
							ISelection _selection = selProvider.getSelection();
							// Skips the evaluation when a selection was already evaluated, the
							// current one is null or equal to it, and no evaluation is still
							// pending.
							if (_currentSelection != null && (_selection == null || _selection.equals(_currentSelection)) && !bNeedReEvaluate)
								return;
							waitForEvaluateActions();
							_currentSelection = _selection;
						}
					}
				};
			}
			iMgr.addMenuListener(sideShelfMenuListener);
		}
	}

	/**
	 * Called from the side shelf menu listener on the UI thread; it applies the results itself
	 * because the job skips the UI update in the side shelf.
	 */
	private void waitForEvaluateActions() {
		if (actionBarUserActionKeys == null || actionBarUserActionKeys.isEmpty())
			return;

		IRuntimeDelegate rdel = getRunTimeDelegate();
		IRuntimeFolder rfolder = getRunTimeFolder();

		if (rdel == null || rfolder == null)
			return;

		if (evaluateDynamicActionsJob == null)
			evaluateDynamicActionsJob = new EvaluateDynamicActionsJob();

		// On macOS the wait runs through ModalContext with a forked runnable, which keeps the
		// display processing events while the job runs and is joined.
		if (IS_MACOSX) {
			// on Mac, wait for the evaluation within a modal context
			try {
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor progressMonitor) 
							throws InvocationTargetException, InterruptedException {
						evaluateDynamicActionsJob.schedule();
						evaluateDynamicActionsJob.join();
					}
					
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} catch (InvocationTargetException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "evaluateDynamicActions", "err.csiactions.wait.invocationtarget.exception", e); //$NON-NLS-1$
			} catch (InterruptedException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "evaluateDynamicActions", "err.csiactions.wait.threadinterrupt.exception", e); //$NON-NLS-1$
			}
		} else {
			// On other systems a helper job schedules and joins the evaluation job, then clears
			// bNeedReEvaluate under the semaphore and wakes the waiting UI thread.
			Job job = new Job("evaluateSideShelfDynamicActions") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor arg0) {

					try {
						evaluateDynamicActionsJob.schedule();
						evaluateDynamicActionsJob.join();
					} catch (InterruptedException exception) {
						LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "waitForEvaluateActions.run", "err.csiactions.wait.threadinterrupt.exception", exception); //$NON-NLS-1$
					}
					synchronized (semaphore) {
						bNeedReEvaluate = false;
						semaphore.notifyAll();
					}
					return Status.OK_STATUS;
				}

			};
			job.setPriority(Job.INTERACTIVE);
			// Set before scheduling, and the wait below happens only while it is still true, so a
			// job that finishes quickly cannot slip its notify past the waiter.
			bNeedReEvaluate = true;
			job.schedule();
			boolean evaluated = false;
			try {
				synchronized (semaphore) {
					// Waits at most 3000 ms. After a timeout the job may still be writing its
					// fields, so nothing is applied and the items keep their previous state.
					if (bNeedReEvaluate)
						semaphore.wait(3000);
					// Example: the job finishes after 1200 ms, the flag is false and the results
					// are applied; if after 3000 ms the flag is still true, evaluated stays false
					// and the method returns.
					evaluated = !bNeedReEvaluate;
				}
			} catch (InterruptedException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "waitForEvaluateActions", "err.csiactions.wait.threadinterrupt.exception", e); //$NON-NLS-1$
			}
			if (!evaluated)
				return;
		}

		// Reads the job's result fields directly; on the non-mac path this happens only after the
		// job was seen to finish.
		updateActionBar(evaluateDynamicActionsJob.evaluateActionMap, evaluateDynamicActionsJob.visibleUserActionKeys,
				evaluateDynamicActionsJob.hiddenUserActionKeys);

	}

	/**
	 * Creates and adds the Live Name chat action to the action provider
	 */
	public void populateLiveNameActions() {

		// This submenu is filled here to count items for logging and to seed LiveNameDropDownMenu,
		// whose fill rebuilds the items each time the menu is shown.
		final MenuManager subMenuMgr = new MenuManager("Chat", "com.ibm.rcp.csiactions.livenameactions"); //$NON-NLS-1$ //$NON-NLS-2$
		getLiveNameActions(subMenuMgr);

		IContributionItem[] submenuIContributionItems = subMenuMgr.getItems();
		if (LOGGER.isLoggable(Level.FINE)) {
			debugln(Level.FINE, "populateLiveNameActions", "Number of LiveName Actions: {0}", Integer //$NON-NLS-1$	//$NON-NLS-2$
					.toString(submenuIContributionItems.length));
		}

		String liveNameStr = CsiactionsPlugin.getResourceString("str.chatbtn.tooltiptext"); //$NON-NLS-1$

		// Running the action opens a conversation for the adapter of the first element selected in
		// the active part; without a structured selection the element stays null.
		Action chatAction = new Action(liveNameStr) {
			@Override
			public void run() {
				if (IMService.isIMEnabled()) {
					ISelection selection = null;
					Object firstElement = null;
					IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					ISelectionProvider provider = workbenchWindow.getActivePage().getActivePart().getSite().getSelectionProvider();
					if (provider != null) {
						selection = provider.getSelection();
						if (selection instanceof StructuredSelection) {
							StructuredSelection structuredSelection = (StructuredSelection) selection;
							firstElement = structuredSelection.getFirstElement();
						}
					}
					Object adapter = Platform.getAdapterManager().getAdapter(firstElement, CsiactionsPlugin.getResourceString("str.livename.adapter.classpath")); //$NON-NLS-1$
					IMService.createConversation(adapter);
				}
			}
		};

		if(!isSideShelf()) {
			// The themed icon URL takes precedence over the bundled image; if the URL cannot be
			// parsed the exception is printed and the action keeps no image.
			if (chatIconUrl != null) {
				try {
					chatAction.setImageDescriptor(ImageDescriptor.createFromURL(new URL(chatIconUrl)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				chatAction.setImageDescriptor(CsiactionsPlugin.getImageDescriptor("images/chat.png")); //$NON-NLS-1$
			}

			if (LOGGER.isLoggable(Level.FINE))
				debugln(Level.FINE, "populateLiveNameActions", //$NON-NLS-1$
						"Set images/chat.png for Chat Action"); //$NON-NLS-1$
		}


		if (!CsiactionsPlugin.isTooltipsDisabled()) {
			chatAction.setToolTipText(liveNameStr);
		}
		chatAction.setEnabled(true); //By default Enabled

		DropDownMenu dropDowndMenu = new LiveNameDropDownMenu(workbenchWindow, submenuIContributionItems);
		DropDownAction dropDownAction = new DropDownAction(workbenchWindow.getWorkbench(), chatAction, dropDowndMenu);
		dropDownAction.setId("com.ibm.rcp.csiactions.livenameaction"); //$NON-NLS-1$

		// The previous chat item is removed and disposed first, so repeated populate calls leave a
		// single chat item.
		if (liveNameAction != null) {
			remove(liveNameAction);
			liveNameAction.dispose();
		}

		liveNameAction = new SActionContributionItem(dropDownAction);
		// In the side shelf the chat item goes to the menu between two separators, each added with
		// the prepend flag; elsewhere it is appended to the tool bar.
		if (isSideShelf) {
			prepend(new Separator(), true);
			prepend(liveNameAction, true);
			prepend(new Separator(), true);
		} else {
			add(liveNameAction, false);
		}
		liveNameAction.setVisible(showChat);
	}

	/**
	 * Must refresh every time the menu shows up.
	 */
	class LiveNameDropDownMenu extends DropDownMenu {

		private IContributionItem[] _submenuIContributionItems;

		public LiveNameDropDownMenu(IWorkbenchWindow _currentWindow, IContributionItem[] submenuIContributionItems) {
			super(submenuIContributionItems);
			_submenuIContributionItems = submenuIContributionItems;
		}

		/**
		 * Rebuilds the chat items from the current selection each time the menu shows, skipping
		 * hidden items, separators before the first item and repeated separators. Example: [sep,
		 * A, sep, sep, B] fills A, sep, B.
		 */
		public void fill(Menu menu, int index ) {
			MenuManager newSubMgr = new MenuManager();
			getLiveNameActions(newSubMgr);
			_submenuIContributionItems = newSubMgr.getItems();
			if (_submenuIContributionItems.length == 0)
				return;
			MenuManager _subMenuMgr = new MenuManager();
			for (int i = 0; i < _submenuIContributionItems.length; i++) {
				_subMenuMgr.add(_submenuIContributionItems[i]);
			}
			IContributionItem[] menuItems = _subMenuMgr.getItems();
			int position = index;
			boolean lastWasSeparator = false;
			boolean first = true;
			for (int i = 0; i < menuItems.length; ++i) {
				IContributionItem ci = menuItems[i];
				if (ci.isVisible()) {
					if (ci.isSeparator()) {
						// condense multiple separators
						if (!lastWasSeparator && !first) {
							ci.fill(menu, position++);
							lastWasSeparator = true;
						}
					} else {
						if (!ci.isGroupMarker()) {
							first = false;
						}
						ci.fill(menu, position++);
						lastWasSeparator = false;
					}
				}
			}
		}
	}

	/**
	 * Uses the selection of the active window's active part, not this view's; each link of the
	 * chain is checked for null before the selection provider is read.
	 */
	public void getLiveNameActions(MenuManager subMenuMgr) {
		ISelection selection = null;
		Object firstElement = null;
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelectionProvider provider = null;
		if (workbenchWindow != null && workbenchWindow.getActivePage() != null
				&& workbenchWindow.getActivePage().getActivePart() != null) {
			provider = workbenchWindow.getActivePage().getActivePart().getSite().getSelectionProvider();
		}
		if (provider != null) {
			selection = provider.getSelection();
			if (selection instanceof StructuredSelection) {
				StructuredSelection structuredSelection = (StructuredSelection) selection;
				firstElement = structuredSelection.getFirstElement();
			}
		}
		CSIActionProviderHelper.getLiveNameActions(subMenuMgr, firstElement);
	}

	/**
	 * Convenience method
	 * 
	 * @param action
	 *            - action to add
	 * @param addToMenu
	 *            - true if the action has to be contributed to menu manager, false to contribute to tool bar manager.
	 * 
	 * @return the action contribution item that was added
	 */
	public IContributionItem add(Action action, boolean addToMenu) {
		// Returns null for a null action, in which case nothing is added.
		ActionContributionItem item = null;
		if (action != null)
			add(item = new ActionContributionItem(action), addToMenu);
		return item;

	}

	public void add(IContributionItem item, boolean addToMenu) {
		add(item, addToMenu, 3, false);
	}

	/**
	 * Every public add and prepend call passes method 3; addToMenu picks the menu manager,
	 * otherwise the tool bar manager, and a null item is ignored.
	 */
	private void add(IContributionItem item, boolean addToMenu, int method, boolean prepend) {
		
		if (item != null ) {

			ViewContributionItem contributionItem = new ViewContributionItem(item, method, (addToMenu) ? CONTRIBUTE_TO_MENU_MANAGER
					: CONTRIBUTE_TO_TOOLBAR_MANAGER, prepend);
			viewContributionManager.add(contributionItem);
		}
	}

	public void prepend(Action action, boolean addToMenu) {
		if (action != null)
			prepend(new SActionContributionItem(action), addToMenu);
	}

	public void prepend(IContributionItem item, boolean addToMenu) {
		add(item, addToMenu, 3, true);
	}

	/**
	 * Both remove overloads search with the same fixed selector pair and return null for a null
	 * argument.
	 */
	public IContributionItem remove(String id) {
		if (id != null) {
			int[] whereToContribute = new int[] { 3, 4 };
			return viewContributionManager.remove(id, whereToContribute);
		}
		return null;
	}

	public IContributionItem remove(IContributionItem item) {
		if (item != null) {
			int[] whereToContribute = new int[] { 3, 4 };
			return viewContributionManager.remove(item, whereToContribute);
		}
		return null;
	}

	//allow null
	public void setDBUrl(String url) {
		_dburl = url;
	}

	public String getDBUrl() {
		return _dburl;
	}

	/*
	 * True when there are more than one action providers in the parent. If both the view part that uses the CSIActionProvider has the same
	 * folder.
	 */
	/**
	 * Sets the SubView Mode
	 * 
	 * @param isSubViewMode
	 */
	public void setSubViewMode(boolean isSubViewMode) {
		_isSubViewMode = isSubViewMode;

		// The filter bar is enabled or disabled on the UI thread to match the mode just set.
		UIJob job = new UIJob("EnableDisable FilterBar Job") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor arg0) {
				FilterBarManager filterBarManager = (FilterBarManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_FILTER_BAR);
				//in sub view mode the filter bar is disabled
				filterBarManager.setEnabled(!_isSubViewMode);
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.INTERACTIVE);
		job.setSystem(true);
		job.schedule();

	}

	// schedules an update of all managers, cancelling pending updates
	public void update() {
		UIJob job = new UIJob("Update Managers") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				viewContributionManager.update(0);
				return Status.OK_STATUS;
			}

			@Override
			public boolean belongsTo(Object family) {
				// Ties each update job to this provider's own family object, so the cancel below
				// reaches only this provider's pending updates.
				if (UPDATE_ACTIONBAR_JOB_FAMILY == family)
					return true;

				return false;
			}
		};
		// Cancelling pending updates first makes a burst of update calls collapse into one
		// refresh; the shared rule keeps it from running during an evaluation.
		Job.getJobManager().cancel(UPDATE_ACTIONBAR_JOB_FAMILY);
		job.setSystem(true);
		job.setRule(rule);
		job.setPriority(Job.INTERACTIVE);
		job.schedule();

	}

	private void debugln(Level level, String methodName, String message) {
		debugln(level, methodName, message, new Object[] {});
	}

	private void debugln(Level level, String methodName, String message, Object param1) {
		debugln(level, methodName, message, new Object[] { param1 });
	}

	/**
	 * Any level other than FINE, FINER or FINEST is lowered to FINE, and the current folder and
	 * outline are appended to every message.
	 */
	private void debugln(Level level, String methodName, String message, Object[] objArray) {
		if (!level.equals(Level.FINE) && !level.equals(Level.FINER) && !level.equals(Level.FINEST)) {
			level = Level.FINE;
		}
		if (LOGGER.isLoggable(level)) {
			message += "\nFolder: " + getRunTimeFolder() + "\nOutline: " + getRuntimeOutline();
			LOGGER.logp(level, CLAZZ_NAME, methodName, message, objArray);
		}
	}

	/**
	 * @param visible
	 */
	public void showFilterBar(boolean visible) {
		((FilterBarManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_FILTER_BAR)).showFilterBar(visible);

	}

	/**
	 * To dynamically associate managers...other 3rd party plugin need not disturb the ActionProvider's viewContributionManager object.
	 * 
	 */
	public void setFallbackManager(int contributeToMenuManager) {
		viewContributionManager.setFallbackManager(contributeToMenuManager);
	}

	@SuppressWarnings("unchecked")//$NON-NLS-1$
	public void clearFilters() {
		// Runs the first filter bar item found by the given selector, if there is one.
		List list = viewContributionManager.getItems(CONTRIBUTE_TO_FILTER_BAR, new int[] { 1 });
		if (list.size() > 0)
			((CSIActionProxy) ((ViewContributionItem) list.get(0)).getAction()).run();
	}

	@SuppressWarnings("unchecked")//$NON-NLS-1$
	public void setVisible(boolean visible) {
		// Hiding moves the items of the selected managers to pluginJavaActionsCache and removes
		// everything from the managers; the filter bar state is saved only on the first hide, so
		// repeated hides keep the original. Showing does nothing here, as populate restores the
		// items.
		if (!visible) {
			List items = viewContributionManager.getItems(0, new int[] { 2, 3 });
			if (pluginJavaActionsCache == null) {
				pluginJavaActionsCache = new ArrayList();
				FilterBarManager manager = (FilterBarManager) viewContributionManager.getContributionManager(CONTRIBUTE_TO_FILTER_BAR);
				restoreFBState = manager.isVisible();
				manager.showFilterBar(false);
			}
			pluginJavaActionsCache.addAll(items);
			viewContributionManager.removeAll(null);
		}

	}

	/*
	 * Finds the action bar user actions whose property matches the given value.
	 * 
	 * @param findBy
	 *            - the name of the property's getter.
	 * @param value
	 *            - the value of the name
	 * @param exact
	 *            - true means exact match else perform contains.
	 * @return actions that matches
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	public List findActions(String findBy, String value, boolean exact) throws IllegalArgumentException {
		// Looks up the no-argument getter named by findBy on UserAction and compares its String
		// result with value, by contains when exact is false and equals when true. Non-string
		// results never match; any exception ends the search and returns the list as filled so
		// far.
		List list = new ArrayList();

		if (findBy == null)
			throw new IllegalArgumentException("Null or Unsupported FindBy Specifier"); //$NON-NLS-1$

		try {
			Method method = UserAction.class.getMethod(findBy, new Class[] {});
			Object obj = null;

			UserAction action;
			for (Iterator iterator = actionBarUserActions.iterator(); iterator.hasNext();) {
				action = (UserAction) iterator.next();
				obj = method.invoke(action, new Object[] {});

				if (obj instanceof String && !exact && ((String) obj).contains(value))
					list.add(action);
				else if (obj instanceof String && exact && ((String) obj).equals(value))
					list.add(action);

			}
		} catch (Exception exception) {
			//if its unsupported property, return empty list.
		}
		return list;
	}

	public void setOwnerDbURL(String ownerDbUrl) {
		_ownerDbUrl = ownerDbUrl;
	}

	public void setMergeEntriesFeatureActivated(boolean isMergeEntryActivated) {
		this.isMergeEntryActivated = isMergeEntryActivated;
	}

	public void setShowDefaultOwnerActions(boolean isShowDefaultOwnerActions) {
		this.isShowDefaultOwnerActions = isShowDefaultOwnerActions;
	}

	/**
	 * In a background job runs the CSI action whose extra attribute contains extra, skipping items
	 * of closed or missing folders. With isDuplicateAction false the first match in map order
	 * wins; with true the smallest numeric id wins, so ids 12 and 7 give 7.
	 */
	public void executeAction(final String extra, final boolean isDuplicateAction) {
		Job _UIActionProxyRunJob = new Job("ExecuteAdditionalKeyStrokeJob") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor progressMonitor) {
				CSIActionProxy proxyToRun = null;
				// The index is copied on the UI thread, where it is changed, before being walked
				// on this worker thread.
				Iterator<Map.Entry<String, ViewContributionItem>> iterator = viewContribItemsOnUIThread().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ViewContributionItem> entry = iterator.next();
					if (entry.getValue() instanceof ViewContributionItem
							&& entry.getValue().getAction() instanceof CSIActionProxy) {
						CSIActionProxy action = (CSIActionProxy) entry.getValue().getAction();
						if (action.getCSIContext().getRunTimeFolder() == null
								|| action.getCSIContext().getRunTimeFolder().isClosed())
							continue;
						UserAction userAction = ((CSIActionProxy) entry.getValue().getAction()).getCSIUserAction();
						if (userAction != null && userAction.getExtraStrAttr() != null
								&& userAction.getExtraStrAttr().contains(extra)) {
							if (proxyToRun == null)
								proxyToRun = (CSIActionProxy) entry.getValue().getAction();
							else if (!isDuplicateAction)
								break;
							else if (Integer.parseInt(proxyToRun.getCSIUserAction().get_id()) > Integer.parseInt(userAction.get_id()))
								proxyToRun = action;
						}
					}
				}
				// The chosen proxy runs on this job's thread; nothing runs when no item matched.
				if (proxyToRun != null)
					proxyToRun.run();
				return Status.OK_STATUS;
			}
		};
		_UIActionProxyRunJob.setPriority(Job.DECORATE);
		_UIActionProxyRunJob.schedule();
	}
	
	/** A copy of the view's contribution items, taken on the UI thread that changes them. */
	private Map<String, ViewContributionItem> viewContribItemsOnUIThread() {
		final Map<String, ViewContributionItem> snapshot = new LinkedHashMap<String, ViewContributionItem>();
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				snapshot.putAll(viewContribItemMap);
			}
		});
		return snapshot;
	}

	public void executeActionByID(final String actionID) {
		Job _UIActionProxyRunJob = new Job("ExecuteAdditionalKeyStrokeJob") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor progressMonitor) {
				CSIActionProxy proxyToRun = null;
				Iterator<Map.Entry<String, ViewContributionItem>> iterator = viewContribItemsOnUIThread().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ViewContributionItem> entry = iterator.next();
					// Matches the action id ignoring case; the first hit in the map's iteration
					// order is run.
					if (entry.getValue() instanceof ViewContributionItem
							&& entry.getValue().getAction() instanceof CSIActionProxy
							&& entry.getValue().getAction().getId().equalsIgnoreCase(actionID)) {
						proxyToRun = (CSIActionProxy) entry.getValue().getAction();
						break;
					}
				}
				if (proxyToRun != null)
					proxyToRun.run();
				return Status.OK_STATUS;
			}
		};
		_UIActionProxyRunJob.setPriority(Job.DECORATE);
		_UIActionProxyRunJob.schedule();
		
	}

	public List getActionBarUserActions() {
		return actionBarUserActions;
	}

	public void setQuickActionToolTipText(final ToolItem item, final String path, final String id) {

		UIJob job = new UIJob("Create quick action popup") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The tool item takes the tool tip of the drop-down indexed under path, otherwise
				// that of the plain item indexed under id; neither found leaves it unchanged.
				ViewContributionItem wrapperItem = (ViewContributionItem) viewContribItemMap.get(path);
				if (wrapperItem != null && wrapperItem.isDropDownMenu()) {
					item.setToolTipText(wrapperItem.getAction().getToolTipText());
				} else {
					wrapperItem = (ViewContributionItem) viewContribItemMap.get(id);
					if (wrapperItem != null && !wrapperItem.isDropDownMenu()) {
						item.setToolTipText(wrapperItem.getAction().getToolTipText());
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.DECORATE);
		job.schedule();

	}

	/**
	 * Reloads only when the list is null or empty, in a background job that filters the actions,
	 * stores the keys and then runs populate, evaluation and update in that order.
	 */
	private void refreshUserAction() {
		if(actionBarUserActions==null || actionBarUserActions.size()==0) {
			Job userActionJob = new Job("JOB_NAME_LOAD_USER_ACTION") {//$NON-NLS-1$
				
				@SuppressWarnings("unchecked")
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {	
						IDesignDelegate delegate = getDesignDelegate();
						IDocumentStoreKey key = getDocStoreKey();
						IRuntimeFolder folder = getRunTimeFolder();
				
						if(isNavigatorPullDown) {
							actionBarUserActions = delegate.getOutlineActions(key, (IOutlineKey) folder, 4);
						}else {
							actionBarUserActions = delegate.getFolderActions(key, (IFolderKey) folder, 1);
						}
						if (actionBarUserActions != null) {
							for (Iterator itr = actionBarUserActions.iterator(); itr.hasNext();) {
								UserAction userAction = (UserAction) itr.next();
								if (!userAction.isShowInBar() && !userAction.isShowInFilterBar())
									itr.remove();
							}
							storeActionBarUserActionKeys(actionBarUserActions);
						}
						populate();
						evaluateDynamicActions();
						update();
					}catch(ServiceException exception) {
						if (exception.getErrorCode() == ERR_XPM_NO_HEADLESSDB) {
							if (LOGGER.isLoggable(Level.WARNING)) {
								LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getCSIActions", exception.getMessage(), exception); //$NON-NLS-1$
							}
						} else {
							CSIViewErrorhandler.handleException(exception, Level.SEVERE);
							String serviceCallError = isNavigatorPullDown ? "err.csiactions.getoutlineactions.service.exception" : "err.csiviewpart.actions.service.exception"; //$NON-NLS-1$ //$NON-NLS-2$
							LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "getCSIActions", serviceCallError, exception); //$NON-NLS-1$
						}
					}
						return Status.OK_STATUS;
				}
			};
			userActionJob.setPriority(Job.INTERACTIVE);
			userActionJob.schedule();
		}
	}

	/**
	 * Compares unique ids ignoring case against the hidden keys of the last evaluation, skipping
	 * blank ids; it reads the job's hidden list, so an evaluation must have run first.
	 */
	public boolean isHiddenAction(IActionKey actionKey) {
		Iterator iter = evaluateDynamicActionsJob.hiddenUserActionKeys.iterator();
		boolean isHiddenAction = false;
		while (iter.hasNext()) {
			IActionKey key = null;
			key = (IActionKey) iter.next();
			String keyUniqueID = key.getUniqueId();
			if (keyUniqueID == null || keyUniqueID.trim().equals("")) { //$NON-NLS-1$
				continue;
			} else {
				IActionKey iactionKey = actionKey;
				String iactionKeyUniqueId = iactionKey.getUniqueId();
				if (iactionKeyUniqueId != null && iactionKeyUniqueId.equalsIgnoreCase(keyUniqueID)) {
					isHiddenAction = true;
					break;
				}

			}

		}
		return isHiddenAction;
	}

	public boolean isCSITableViewerActive() {
		return isCSITableViewerActive;
	}

	public void setCSITableViewerActive(boolean isCSITableViewerActive) {
		this.isCSITableViewerActive = isCSITableViewerActive;
	}

	/**
	 * Static, so the new value changes quick action handling for every provider at once.
	 */
	public static void setShowAllActionsInActionbarPrefValue(int prefValue) {
		SHOW_ALL_ACTIONS_IN_ACTIONBAR_PREF_VALUE = prefValue;
	}

}
