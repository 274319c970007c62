/*
 * Controls a view part that lists a folder's documents. It is the part's selection provider and
 * receives workbench selections, part life-cycle events, runtime folder callbacks, and key, mouse,
 * shell and resize events, turning most of them into background jobs. Picking an outline entry
 * schedules a change-folder job. A focus move inside the viewer becomes a selection event that
 * re-evaluates actions and schedules a preview job, while a double-click or Enter opens documents
 * through COR's open action. Folder content, design, action and document-state callbacks that
 * arrive while the part is inactive or hidden only set need-flags, which partActivated replays as
 * jobs. Shared scheduling rules and job families serialize selection, preview and change-folder
 * jobs and let newer requests cancel older ones. initListeners must be called after construction,
 * and dispose must be called to detach listeners, the preference listener and the delete timer.
 */
package com.ibm.rcp.csiviews.viewpart;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.IQuickFind;
import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListenerEx;
import com.ibm.csi.runtime.types.RuntimeDocumentCaret;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.DocumentSummaryState;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dialogbox.FindDialogManager;
import com.ibm.rcp.csiviews.dialogbox.MergeActionDialog;
import com.ibm.rcp.csiviews.dialogbox.QuickFindDialog;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.jobs.CSIControlledUIJob;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IRunner;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.SelectionSchedulingRule;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.progress.UIJob;

/**
 * One object is registered as every listener kind the part needs, so all callbacks share the same
 * activity flags, preview state, quick-find buffer and delete batch declared below.
 */
public final class CSIViewPartController implements ISelectionProvider, ISelectionListener, IPartListener2,
		ISelectionChangedListener, IDoubleClickListener, IRuntimeFolderChangeListenerEx, KeyListener,
		ShellListener, ControlListener, ILoginContextEventListener, IFocusChangedListener, MouseListener,
		Listener {
	/**
	 * Error code compared with ServiceException.getErrorCode() in the preview-pane job of
	 * controlResized; only a failure with this code is logged or passed to the error handler.
	 */
	private static final int ERR_XPM_NO_HEADLESSDB = 2881;

	private static final String CLASS_NAME = CSIViewPartController.class.getName();

	/**
	 * The logger is bound to a resource bundle, so the message keys passed to it (the "err..." and
	 * "warn..." strings) are resolved against that bundle when they are logged.
	 */
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$;

	/**
	 * Action id looked up with a document's runtime URL in openDocument; the handler must return
	 * an OpenAction, or the document is not opened.
	 */
	private static final String COR_OPEN_DOC = "commoninbox.open"; //$NON-NLS-1$

	/**
	 * Service id looked up in getPreviewService; the result has to be a PreviewService before
	 * setPreviewJob schedules a PreviewJob.
	 */
	private static final String COR_PREVIEW_DOC = "commoninbox.preview"; //$NON-NLS-1$

	/**
	 * Action id that OpenQuickFindJob resolves once against the part URL; an IQuickFind result is
	 * cached in _quickFindAction.
	 */
	private static final String COR_QUICK_FIND = "commoninbox.quickfind"; //$NON-NLS-1$

	/**
	 * Action id used by commandAction to forward a key press, encoded as a URI, to the part's
	 * content.
	 */
	private static final String COR_COMMAND_ACTION = "commoninbox.commandAction"; //$NON-NLS-1$

	/**
	 * Each of these keys serves twice: as the message of a LogRecord that the bundle-backed logger
	 * resolves, and, through CSIViewsPlugin.getResourceString, as the text of the error Status a
	 * job returns.
	 */
	private static final String DOUBLECLICKCOREEXCEPTION = "err.csiviewpartcontroller.doubleclick.core.exception"; //$NON-NLS-1$;

	private static final String DOUBLECLICKURLXCEPTION = "err.csiviewpartcontroller.doubleclick.url.exception"; //$NON-NLS-1$;

	private static final String DOUBLECLICKRUNTIMEEXCEPTION = "err.csiviewpartcontroller.doubleclick.runtime.exception"; //$NON-NLS-1$;

	private static final String DOUBLECLICKURIEXCEPTION = "err.csiviewpartcontroller.doubleclick.uri.syntax.exception"; //$NON-NLS-1$;

	private static final String DOUBLECLICKCOREXPTION = "err.csiviewpartcontroller.handledoubleclick.cor.uijob.runtimeexception"; //$NON-NLS-1$;

	private static final String SINGLECLICKCOREEXCEPTION = "err.csiviewpartcontroller.singleclick.core.exception"; //$NON-NLS-1$;

	/**
	 * Public, unlike its neighbours; SelectionChangeJob also uses it for InterruptedException
	 * failures as well as URI syntax failures.
	 */
	public static final String SINGLECLICKURIEXCEPTION = "err.csiviewpartcontroller.singleclick.uri.syntax.exception"; //$NON-NLS-1$;

	/**
	 * PreviewJob appends "box" to this key when it builds the text of its error status, so the
	 * bundle needs both the plain key and the suffixed key.
	 */
	private static final String SINGLECLICKCOREXCEPTION = "err.csiviewpartcontroller.handlesingleclick.cor.uijob.runtimeexception"; //$NON-NLS-1$;

	/**
	 * Used only by NullPreviewJob when building the blank preview composite throws.
	 */
	private static final String PREVIEWEXCEPTION = "err.csiviewpartcontroller.preview.exception"; //$NON-NLS-1$;

	/**
	 * The QuickFindDialog job that launches the quickFind dialog
	 */
	private final OpenQuickFindJob _quickFindJob = new OpenQuickFindJob();
	/**
	 * COR context object
	 */
	private final Context corContext;

	/**
	 * The collection of listeners that were registered via {@link #addSelectionChangedListener(ISelectionChangedListener)}
	 * .
	 */
	private final ListenerList selectionChangedListeners = new ListenerList();

	/**
	 * May be null as far as the constructor is concerned, and some callbacks check for that, but
	 * initListeners, dispose and most event handlers dereference it directly, so a working
	 * controller needs a non-null part.
	 */
	private final CSIViewPart viewPart;

	/**
	 * Set by partOpened and cleared by partClosed; partVisible only calls delayedInit on the part
	 * while this is true, so a part that becomes visible before it is opened is not initialised
	 * early.
	 */
	private boolean _partOpened = false;

	/**
	 * Assigned only in initListeners, and only when the parent composite has a shell; the IME
	 * checks in keyPressed, openQuickFindDialog and handleEvent and the parent of the quick-find
	 * dialogs all use it.
	 */
	private Shell _shell;

	/**
	 * True between a loading folder state (setLoading) and the next non-loading contentChanged;
	 * only that transition schedules changeCursorJob, so the cursor is restored once per load.
	 */
	private boolean isLoading = false;

	/**
	 * Reset each time a change-folder job is scheduled; retryContentChange sets it, so at most one
	 * retry job runs per folder change.
	 */
	private boolean _retriedCCOnFolder = false;

	/**
	 * Raised by partDeactivated and shellDeactivated and lowered by setControlHasFocus; other
	 * classes read it through partWasDeactivated.
	 */
	private boolean _partWasDeactivated = false;

	/**
	 * Set when the viewer control loses focus; on a later focus loss it makes setControlHasFocus
	 * clear the deactivation flag.
	 */
	private boolean _wasOnDiffControl = false;

	/**
	 * Window in milliseconds after the last selection or focus change. With the last change at
	 * t=1000 and the clock at t=1300, the delta is 300, which is under 500, so
	 * isToUseLatestSelection is true and ensureSelectionAndDelete waits the remaining 200 ms.
	 */
	private static final long USE_LATEST_SELECTION_DELTA = 500;

	/**
	 * Copied from the view part in the constructor; it stays null for a controller built without a
	 * part. Cancelling this family stops pending change-folder jobs.
	 */
	private Object CHANGE_FOLDER_JOB_FAMILY = null;

	/**
	 * Delay in milliseconds for the selection job while a page key is held. Each new selection
	 * cancels the previous job, so the preview is built only once paging pauses for half a second.
	 */
	private static final int POST_SELECTION_TIME = 500;

	/**
	 * Platform flags computed once per class load; they pick the Mac key remapping, the Linux ESC
	 * and dialog paths, and the Windows IME buffering.
	 */
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx"); //$NON-NLS-1$

	static final boolean IS_LINUX = SWT.getPlatform().equalsIgnoreCase("gtk"); //$NON-NLS-1$

	static final boolean IS_WINDOWS = Platform.getOS().equalsIgnoreCase("win32"); //$NON-NLS-1$

	/*
	 * Private object to represent the family of the selection changed Job. Use this object to cancel pending selection
	 * change jobs.
	 */
	private static Object _selectionChangedJobFamily = new Object();

	/*
	 * Private object to represent the family of the Preview Job. Use this object to cancel pending preview jobs.
	 */
	private Object _previewJobFamily = new Object();

	/**
	 * Has no equals override, so contains and isConflicting hold only for this single instance:
	 * change-folder jobs exclude each other and nothing else.
	 */
	private final static class ChangeFolderJobRule implements ISchedulingRule {
		public boolean contains(ISchedulingRule rule) {
			return equals(rule);
		}

		public boolean isConflicting(ISchedulingRule rule) {
			return equals(rule);
		}

		@Override
		public String toString() {
			// Gives a readable name when the job manager or the JOB_DEBUGGER listener prints the
			// rule.
			return "CHANGE_FOLDER_JOB_RULE"; //$NON-NLS-1$
		}
	}

	/**
	 * Variable for the scheduling rule on the folder change job.
	 */
	private static final ISchedulingRule CHANGE_FOLDER_JOB_RULE = new ChangeFolderJobRule();

	/**
	 * The scheduling rule for the selection job.
	 */
	private static final ISchedulingRule SELECTION_JOB_RULE = SelectionSchedulingRule.getSelectionSchedulingRule();

	/**
	 * Family shared by the three clock jobs and changeCursorJob; cancelling it stops the wait
	 * cursor, the blank viewer and the endless ClockJob3 loop together.
	 */
	private Object _jobFamily = new Object();

	/*
	 * The time interval for which we want to start showing our busy job
	 */
	private static final long SCHEDULE_TIME_750MS = 750;

	/*
	 * The time interval for which we switch to another cursor
	 */
	private static final long SCHEDULE_TIME_7S = 7000;

	/*
	 * The time interval which we sleep the loop for
	 */
	private static final long SLEEP_TIME = 1000;

	/**
	 * Shows the wait cursor; setLoading schedules it 750 ms after loading starts.
	 */
	ClockJob1 clockJob1 = new ClockJob1(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.clock.job1")); //$NON-NLS-1$

	/**
	 * Swaps in the blank viewer; setLoading schedules it 7 s after loading starts, so a short load
	 * never reaches it.
	 */
	ClockJob2 clockJob2 = new ClockJob2(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.clock.job2")); //$NON-NLS-1$

	/**
	 * Keeps a cancellable job alive in the family for the whole load; it loops until cancelled.
	 */
	ClockJob3 clockJob3 = new ClockJob3(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.clock.job3")); //$NON-NLS-1$

	/**
	 * Restores the normal cursor and the top control; scheduled with no delay once loading ends.
	 */
	ChangeCursorJob changeCursorJob = new ChangeCursorJob(
			CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.changecusror.job")); //$NON-NLS-1$

	/**
	 * Stores the quick find action object
	 */
	private IQuickFind _quickFindAction = null;

	/**
	 * Buffer used to store any characters typed by the user that were not yet used to open a quick find dialog.
	 */
	private final StringBuffer _quickFindBuffer = new StringBuffer();

	/**
	 * Flag to indicate that a content change was blocked by a deactivated part
	 */
	private boolean _needContentChanged = false;

	/**
	 * Flag to indicate that an actions change was blocked by a deactivated part
	 */
	private boolean _needtoprocessActions = false;

	/**
	 * Flag to indicate that a design change was blocked by a deactivated part
	 */
	private boolean _needtoprocessDesign = false;

	/**
	 * Flag to indicate that a documentstate change was blocked by a deactivated part
	 */
	private boolean _needDocumentStateChanged = false;

	/**
	 * Flag to indicate whether the _viewPart is active or not.
	 */
	private boolean _partActive = false;

	/**
	 * Flag to indicate whether the _viewPart is visible or not.
	 */
	private boolean _partVisible = false;

	/**
	 * Flag to indicate that the preview was collapsed.
	 */
	private boolean _previewWasCollapsed = false;

	/**
	 * Indicates that we already received a request to open a quick find dialog.
	 */
	private boolean _quickFindIsOpen = false;

	/**
	 * Flag to indicate whether the preview is being set
	 */
	private boolean _isSettingPreview = false;

	/**
	 * Outline entry for which a change-folder job was last scheduled, or the one set through
	 * setCurrentOutline; selecting an equal entry again does nothing.
	 */
	private OutlineEntry _currentOutline;

	/**
	 * This member variable is used to keep track of which runtimeFolder was used on the last action evaluation. This
	 * is used along with the member variable {@link #_currentLayout} to determine whether a call to
	 * evaluateDynamicActions is necessary in evaluateActions
	 */
	private IRuntimeFolder _currentRuntimeFolder = null;

	/**
	 * This member variable is used to keep track of which layout was used on the last action evaluation. This is used
	 * along with the member variable {@link #_currentRuntimeFolder} to determine whether a call to
	 * evaluateDynamicActions is necessary in evaluateActions
	 */
	private String _currentLayout = null;

	/**
	 * The most recent SelectionChangedEvent captured.
	 */
	private SelectionChangedEvent _lastSelectionChangedEvent = null;

	/**
	 * Flag to indicate that the preview pane needs to be refreshed.
	 */
	private boolean _isNeedRefreshPreview = false;

	/**
	 * Flag to indicate that we need to refresh the data even the part is not active.
	 */
	private boolean _allowRefreshIfNotActive = false;

	/**
	 * The max number of records supported to be opened
	 */
	private static final int OPEN_LIMIT = 10;

	/**
	 * The check number to report a warning when the user opens more than this number of records
	 */
	private static final int OPEN_CHECK = 4;

	/**
	 * Written inside the syncExec of documentStateChanged so the UI-thread read of the selection
	 * can be used after syncExec returns on the calling thread.
	 */
	private StructuredSelection _sel = null;

	/**
	 * Focused viewer item captured with _sel in that same syncExec; only a DocumentSummary value
	 * is used afterwards.
	 */
	private Object _focusItem = null;

	/*
	 * keep track of last focus changed object
	 */
	private Object _latestFocusObj = null;

	/**
	 * Button of the last mouse-down, recorded by mouseDown and read by doubleClick to recognise
	 * the close-window gesture.
	 */
	private int lastMouseDownBtn = 0;

	/**
	 * State mask of that same mouse-down, tested by doubleClick together with lastMouseDownBtn.
	 */
	private int lastMouseEventStateMask;

	/**
	 * String form of the unique id of the last document turned into a selection by focusChanged; a
	 * repeated focus on the same document is not re-fired.
	 */
	private String _lastFocusDocKey = null;

	/**
	 * Builds the COR context on the preview parent, so actions and services resolved later see
	 * that composite.
	 */
	protected CSIViewPartController(CSIViewPart viewPart) {
		this.corContext = viewPart != null ? new EclipseUIContext(viewPart.getPreviewParent()) : null;
		this.viewPart = viewPart;
		ILoginContextService lcService = SecurePlatform.getLoginContext();

		// The login listener is added under the same condition that dispose uses to remove it: a
		// login service exists and the part is not a side shelf.
		if (lcService != null && viewPart != null && !viewPart.isSideShelf()) {
			lcService.addListener(this);
		}
		if (viewPart != null) {
			// Adopts the part's change-folder family so the part and this controller cancel the
			// same set of jobs.
			CHANGE_FOLDER_JOB_FAMILY = viewPart.getChangeFolderJobFamily();
		}

	}

	/**
	 * Registers this controller as necessary listeners on the <code>viewPart</code> it controls. For instance, this is
	 * where the controller sets itself up to serve as the <code>viewPart</code>'s selection provider.
	 */
	protected void initListeners(Composite parentComposite) {
		// Must run once the part has a site; the page and site lookups below assume it.
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "start initListeners for {0}", getClass().getName()); //$NON-NLS-1$
		}
		// The shell is remembered and watched only when the parent composite has one; without it
		// the shell-listener callbacks are never called.
		if (parentComposite != null && parentComposite.getShell() != null) {
			_shell = parentComposite.getShell();
			_shell.addShellListener(this);
		}
		// The part listener drives activation, visibility and close handling, including the replay
		// of deferred changes in partActivated.
		viewPart.getSite().getPage().addPartListener(this);

		// Makes this controller the site's selection provider, so workbench consumers see
		// getSelection, which honours the override selection used while the control has no focus.
		viewPart.getSite().setSelectionProvider(this);
		// A side-shelf part does not follow page selections, so outline clicks never change its
		// folder.
		if (!viewPart.isSideShelf()) {
			viewPart.getSite().getPage().addSelectionListener(this);
		}
		_logger.log(Level.FINEST, "exit initListeners"); //$NON-NLS-1$
	}

	/**
	 * Last selection acted on by either internalSelectionChanged overload; an equal selection from
	 * either path is dropped. The outline path records it only when it actually schedules a job.
	 */
	ISelection selEvent = null;

	/**
	 * @param selection
	 *            an {@link IStructuredSelection}
	 */
	void internalSelectionChanged(ISelection selection) {

		// skip a selection that was already handled
		if (selEvent != null) {
			// Equality is tested with ISelection.equals, so a new selection object with the same
			// elements also counts as already handled.
			if (selection.equals(selEvent))
				return;
		}

		OutlineEntry fOutline = null;
		// The cast relies on selectionChanged passing only StructuredSelection instances here.
		Object itemSelected = ((StructuredSelection) selection).getFirstElement();
		// The outline entry comes either directly as the first element or wrapped in a
		// NavigatorNode; any other element leaves fOutline null and nothing happens.
		if (itemSelected instanceof OutlineEntry) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "first element is OutlineEntry, calling changeFolder with {0}", //$NON-NLS-1$
						itemSelected);
			}
			fOutline = (OutlineEntry) itemSelected;

		} else if (itemSelected instanceof NavigatorNode) {
			_logger.log(Level.FINEST, "first element is NavigatorNode"); //$NON-NLS-1$
			NavigatorNode node = (NavigatorNode) itemSelected;
			if (node.getItem() instanceof OutlineEntry) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "calling changeFolder with {0}", node.getItem()); //$NON-NLS-1$
				}
				fOutline = (OutlineEntry) node.getItem();
			}
		}

		final OutlineEntry outline = fOutline;
		// Acts only on an entry that differs from the current one and either carries a
		// "hasValidNoteId" attribute without being a PAGE, or carries a "URL" attribute. A PAGE
		// entry with only "hasValidNoteId" is ignored; any entry with "URL" is accepted.
		if (outline != null && !outline.equals(_currentOutline)
				&& ((outline.getAttribute("hasValidNoteId") != null && !outline //$NON-NLS-1$
						.getType().equals(OutlineEntryType.PAGE))
				|| outline.getAttribute("URL") != null)) { //$NON-NLS-1$

			// When leaving an entry that had a URL, its "isURLLoaded" and "URL" attributes are
			// cleared before the new entry takes over.
			if (_currentOutline != null && _currentOutline.getAttribute("URL") != null) { //$NON-NLS-1$
				if (!outline.equals(_currentOutline)) {
					_currentOutline.setAttribute("isURLLoaded", null); //$NON-NLS-1$
					_currentOutline.setAttribute("URL", null); //$NON-NLS-1$
				} else {
					if (_currentOutline.getAttribute("isURLLoaded") != null) //$NON-NLS-1$
						return;
				}
			}
			// Drops entries whose folder belongs to a different document store than the one the
			// part currently shows, without recording the selection, so the same entry is
			// reconsidered later.
			if (outline != null && outline.getSource() != null && viewPart.getCurrentDocumentStoreKey() != null
					&& !viewPart.getCurrentDocumentStoreKey().equals(
							((Folder) outline.getSource()).getDocumentStoreKey())) {
				return;
			}

			// Recorded before the job is scheduled, so a duplicate notification that arrives while
			// the job waits is filtered at the top.
			this.selEvent = selection;
			_currentOutline = outline;

			if (_currentOutline != null && _currentOutline.getSource() != null) {
				if (CSIViewsPlugin.getDefault().isLogPerformance()) {
					_logger.log(Level.WARNING,
							"CSIViewPartController.selectionChanged Folder:" + _currentOutline.getName() + " start:" + System.currentTimeMillis()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// The folder change runs off the UI thread; an anonymous Job is used so belongsTo
				// can tie it to the part's change-folder family.
				Job changeFolderJob = new Job(
						CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.changeFolder.job")) { //$NON-NLS-1$
					@Override
					public boolean belongsTo(Object family) {
						// Family membership lets both the part and this controller cancel a
						// pending change before it starts.
						return CHANGE_FOLDER_JOB_FAMILY.equals(family);
					}

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						long startTime = System.currentTimeMillis();
						if (CSIViewsPlugin.getDefault().isLogPerformance()) {
							_logger.log(Level.WARNING,
									"CSIViewPartController.changeFolderJob start:" + System.currentTimeMillis()); //$NON-NLS-1$
						}
						try {
							// Compared again at run time with getDocumentStoreKey, because the
							// store may have changed between scheduling and running; on a mismatch
							// the job only returns OK.
							if (viewPart.getDocumentStoreKey().equals(
									((Folder) outline.getSource()).getDocumentStoreKey())) {
								// A folder changed is being performed, ensure this
								// is not being treated as a post search result
								viewPart.getCSICollectionModel().setPostSearch(false);
								viewPart.changeFolder(outline);
							}
							// Cancellation is only checked after changeFolder returns, so a
							// started change is not interrupted; only the status reports the
							// cancel.
							if (monitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
							if (CSIViewsPlugin.getDefault().isLogPerformance()) {
								long endTime = System.currentTimeMillis();
								_logger.log(Level.WARNING, "CSIViewPartController.changeFolderJob end:" + endTime); //$NON-NLS-1$
								_logger.log(Level.WARNING,
										"CSIViewPartController.changeFolderJob cost:" + (endTime - startTime)); //$NON-NLS-1$
							}
							return Status.OK_STATUS;
						} catch (Exception e) {
							// Any failure is logged and reported as a cancel, so the job manager
							// shows no error dialog.
							String msg = e.getMessage() == null ? null : e.getMessage();
							_logger.logp(Level.SEVERE, CLASS_NAME, "changeFolderJob.run", msg, e); //$NON-NLS-1$
							return Status.CANCEL_STATUS;

						}
					}
				};
				// The rule serialises this job with other change-folder jobs, and cancelling the
				// family first drops a pending one, so only the latest selection is applied.
				changeFolderJob.setRule(getChangeFolderJobRule());
				// We want any pending change folder job to be cancelled
				Job.getJobManager().cancel(getChangeFolderJobFamily());
				// Re-arms retryContentChange for the new folder.
				_retriedCCOnFolder = false;
				if (_logger.isLoggable(Level.FINEST)) {
					// The debugging listener is attached only when FINEST logging is on.
					changeFolderJob.addJobChangeListener(CSIViewPart.JOB_DEBUGGER);
				}
				changeFolderJob.schedule();
			}
		}
	}

	/**
	 * This is one of the functions implemented to satisfy the ISelectionListener interface.
	 * 
	 * @param part
	 *            an IWorkbenchPart
	 * @param selection
	 *            an ISelection
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Workbench selection callback; a selection from any part of the page may change the
		// folder shown here.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Incoming selection sent to providers from workbench part: {0} with selection {1}", new Object[] { //$NON-NLS-1$
					part.getTitle(), selection != null ? selection.toString() : "" }); //$NON-NLS-1$
		}
		// Without an active workbench window the selection is only logged.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			_logger.log(Level.FINE, "active workbench window == null or is not visible"); //$NON-NLS-1$
		} else {
			// Only structured selections can hold outline entries; other kinds are ignored.
			if (selection instanceof StructuredSelection) {
				internalSelectionChanged(selection);
			} else if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, " Selection didn't match valid types, doing nothing with part {0}", part //$NON-NLS-1$
						.getTitle());
			}
		}
	}

	/**
	 * Notifies the registered selection listeners of the event asynchronously on the UI thread.
	 * 
	 * @param event
	 *            a {@link SelectionChangedEvent}
	 */
	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		// Viewer-side listener; it does no preview or action work itself and only forwards the
		// event to listeners registered through addSelectionChangedListener.
		_logger.log(Level.FINEST, "enter selectionChanged(final SelectionChangeEvent)"); //$NON-NLS-1$

		_logger.log(Level.FINE, "cancelling selectionChangeJob"); //$NON-NLS-1$
		_logger.finest("set selectionChangeEvent event = " + event.toString()); //$NON-NLS-1$

		// getListeners returns an array snapshot, so listeners added or removed during the loop do
		// not disturb it.
		Object obj[] = selectionChangedListeners.getListeners();
		int i;
		if (null != obj) {
			for (i = 0; i < obj.length; ++i) {
				final ISelectionChangedListener listener = (ISelectionChangedListener) obj[i];
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "notifing selectionChange to listener ", listener.toString()); //$NON-NLS-1$
				}
				// Each listener is notified through asyncExec, so notification happens later on
				// the UI thread even when this is called from a job.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

					@Override
					public void run() {
						listener.selectionChanged(event);

					}
				});
			}
		}

	}

	/**
	 * Core of single-click handling; focusChanged passes true for hasFocusChanged. It
	 * de-duplicates, evaluates actions and schedules the preview through a SelectionChangeJob.
	 */
	private void internalSelectionChanged(SelectionChangedEvent event, boolean hasFocusChanged) {

		ISelection selection = event.getSelection();

		// Same de-duplication as the outline path, sharing the selEvent field.
		if (selEvent != null) {
			if (selection.equals(selEvent))
				return;
		}
		// Recorded before any filtering, so even an event that is only forwarded suppresses an
		// identical later one.
		selEvent = selection;
		// With checkmarks on, an event that did not come from a focus change is only forwarded to
		// listeners: no action evaluation and no preview.
		if (isViewerGutterEnabled() && !hasFocusChanged) {
			_logger.log(Level.FINEST, "selectionchangeevent already handled by focus change"); //$NON-NLS-1$
			Object[] obj = this.selectionChangedListeners.getListeners();
			if (obj != null) {
				for (int i = 0; i < obj.length; ++i) {
					final ISelectionChangedListener listener = (ISelectionChangedListener) obj[i];
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "notifing selectionChange to listener ", listener.toString()); //$NON-NLS-1$
					}
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							listener.selectionChanged(event);
						}
					});
				}
			}
			return;
		}
		// Saved so controlResized can replay the selection when a collapsed preview pane is
		// expanded again.
		_lastSelectionChangedEvent = event;
		if (this.shouldHandleSingleClick(event)) {

			// Action evaluation is queued as a UIJob before the preview job, so toolbar state
			// follows the selection even if the preview is cancelled.
			evaluateActions(event);

			// We do cancel the selection change job that is currently running.
			Job.getJobManager().cancel(_selectionChangedJobFamily);

			// The constructor sets INTERACTIVE priority; the selection family is static, so
			// cancelling it above drops the pending selection jobs of every controller instance.
			Job selectionChangeJob = new SelectionChangeJob(CSIViewsPlugin
					.getResourceString("str.csiviewpartcontroller.selectionChange.job"), event, true); //$NON-NLS-1$

			// Serialises with double-click, delete and command jobs that share this rule, and with
			// preview jobs through the multi-rule.
			selectionChangeJob.setRule(SELECTION_JOB_RULE);
			selectionChangeJob.setSystem(true);
			// Example: holding a page key fires several selections within 500 ms; each cancels the
			// previous job and delays the new one, so only the last page builds a preview.
			if (viewPart != null && viewPart.getIsPageKeyDown()) {
				selectionChangeJob.schedule(POST_SELECTION_TIME);
			} else {
				selectionChangeJob.schedule();
			}
			if (viewPart != null) {
				// The page starting position is saved on every handled selection, whether or not
				// the job ends up running.
				viewPart.savePageStartingPosition();
			}
		}
		_logger.log(Level.FINEST, "exit selectionChanged(final SelectionChangeEvent)"); //$NON-NLS-1$
	}

	/**
	 * Re-evaluates the action sets for the event's selection on the UI thread and, if the folder
	 * design asks for it, the dynamic actions and the live-name column value.
	 */
	private void evaluateActions(final SelectionChangedEvent event) {

		UIJob actionJob = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.action.provider.job")) { //$NON-NLS-1$

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {

				// With no action provider nothing is evaluated; the job still completes with OK.
				CSIActionProvider actionProvider = viewPart.getCSICollectionModel().getActionProvider();
				if (actionProvider != null) {
					try {
						ISelection selection = event.getSelection();
						// A failure in evaluateActionSets is logged and shown, and the live-name
						// and update steps below still run.
						if (selection instanceof IStructuredSelection) {
							actionProvider.evaluateActionSets((IStructuredSelection) selection);
						}
					} catch (Exception e) {
						String msg = e.getMessage() == null ? null : e.getMessage();
						_logger.logp(Level.SEVERE, CLASS_NAME, "evaluateActionSets.Exception", msg, e); //$NON-NLS-1$
						CSIViewErrorhandler.handleException(e);
					}
					// Without an active viewer the live-name value is cleared before update.
					AsyncStructuredViewer tableViewer = viewPart.getActiveViewer();
					if (tableViewer != null) {
						IBaseLabelProvider labelProvider = tableViewer.getLabelProvider();
						if (labelProvider instanceof CSILabelProvider) {
							FolderDesign designElement = ((CSILabelProvider) labelProvider).getFolderDesign();
							Object obj = ((StructuredSelection) event.getSelection()).getFirstElement();
							// The live-name and dynamic-action work happens only when the folder
							// design enables evaluation on selection.
							if (designElement != null && designElement.getEvaluateActionsOnSelection()) {
								if (obj == null) {
									actionProvider.setLiveNameInfo(null);
								} else if (obj instanceof DocumentSummary) {
									DocumentSummary docSummary = (DocumentSummary) obj;
									// The live-name column index comes from the label provider's
									// design elements. It must be below both the design column
									// count and the document's column count; with index 2, both
									// lists need at least 3 entries.
									int liveNameIdx = -1;
									liveNameIdx = ((CSILabelProvider) labelProvider).getDesignElements()
											.getLiveNameInfoColumnIndex();

									if (((CSILabelProvider) labelProvider).getDesignElements().getDesignColumnList()
											.size() > liveNameIdx
											&& docSummary.getColumns() != null
											&& docSummary.getColumns().size() > liveNameIdx) {
										DocumentSummaryColumn docSumColumn = (DocumentSummaryColumn) docSummary
												.getColumns().get(liveNameIdx);
										if (docSumColumn != null) {
											actionProvider.setLiveNameInfo(docSumColumn.getColumnValue());
										}
									}
								} else if (obj instanceof DataSource) {
									DataSource ds = (DataSource) obj;
								}
								// layoutChanged means "an outline layout exists", not "the layout
								// differs"; the comparison with the last layout happens in the
								// test below.
								boolean folderChanged = false;
								boolean layoutChanged = false;

								if (getCSICollectionModel().getOutlineLayout() != null) {
									layoutChanged = true;
								}
								// folderChanged becomes true only after a folder was recorded and
								// the provider's runtime folder is a different one.
								if ((_currentRuntimeFolder != null)
										&& (!_currentRuntimeFolder.equals(actionProvider.getRunTimeFolder()))) {
									folderChanged = true;
								}

								// Dynamic actions are evaluated when there is no layout, no folder
								// change and no pending duplicate evaluation, or when a layout
								// exists and equals the recorded one. Layout "A" after "A"
								// evaluates; "B" after "A" does not, but is recorded for next
								// time.
								if (((!layoutChanged) && (!folderChanged) && (!actionProvider.isDupEvaluate()))
										|| ((layoutChanged) && getCSICollectionModel().getOutlineLayout()
												.equals(_currentLayout))) {
									actionProvider.evaluateDynamicActions();
								}
								// The duplicate flag is consumed and the folder and layout are
								// recorded on every pass through this branch, whether or not
								// dynamic actions ran.
								actionProvider.setIsDupEvaluate(false);
								_currentRuntimeFolder = actionProvider.getRunTimeFolder();
								_currentLayout = getCSICollectionModel().getOutlineLayout();
							}
						}
					} else
						actionProvider.setLiveNameInfo(null); // no active viewer
					// update runs whenever a provider exists, even when evaluation above failed.
					actionProvider.update();
				}
				return Status.OK_STATUS;
			}
		};
		actionJob.setSystem(true);
		actionJob.schedule();
	}

	/**
	 * @param event
	 *            an {@link DoubleClickEvent}
	 */
	@Override
	public void doubleClick(final DoubleClickEvent event) {
		// Opens the selected documents in a job. With checkmarks on, the focused row replaces the
		// event's selection.
		_logger.log(Level.FINEST, "enter doubleClick(final DoubleClickEvent event)"); //$NON-NLS-1$
		PerfLogger.perfStart("CSIViewPartController::doubleClick"); //$NON-NLS-1$

		boolean doubleClickWindowClose = false;
		// A double-click counts as the close-window gesture when the last mouse-down used button
		// 3, or button 1 with the 262144 bit set in its state mask while that bit differs from
		// SWT.MOD1.
		if ((lastMouseDownBtn == 3 || (262144 != SWT.MOD1 && (262144 & lastMouseEventStateMask) != 0 && lastMouseDownBtn == 1))) {
			doubleClickWindowClose = true;
		}
		// With the plugin option on, the gesture opens nothing here; mouseDoubleClick handles it
		// by closing the perspective.
		if (CSIViewsPlugin.isRtDbClickCloseWin() && doubleClickWindowClose) {
			return;
		} else {
			// If the subviewer owns keyboard focus, its focused item is the one opened.
			AsyncStructuredViewer activeViewer = viewPart.getActiveViewer();
			if (activeViewer.getSubViewer() != null && !activeViewer.getSubViewer().getControl().isDisposed()
					&& activeViewer.getSubViewer().getControl().isFocusControl()) {
				activeViewer = viewPart.getActiveViewer().getSubViewer();
				_logger.log(Level.FINE, "The double clicked document is in the subview, using subviewer as viewer"); //$NON-NLS-1$
			}

			DoubleClickEvent gutterDoubleClickEvent = null;
			// With checkmarks, the checked selection can differ from the row the user
			// double-clicked, so a new event is built from the viewer's focused object.
			if (isViewerGutterEnabled()) {
				if (!activeViewer.isDisposed() && activeViewer.getFocus() != null) {
					Object focus = activeViewer.getFocus();
					Object obj = null;

					// The focus may be a widget carrying its element as data or the
					// DocumentSummary itself.
					if (focus instanceof Widget) {
						obj = ((Widget) activeViewer.getFocus()).getData();
					} else if (focus instanceof DocumentSummary) {
						obj = activeViewer.getFocus();
					}
					gutterDoubleClickEvent = new DoubleClickEvent(activeViewer, new StructuredSelection(obj));
				}
			}

			// The gutter event wins when one could be built; otherwise the original event is used.
			final DoubleClickEvent dblClickEvent;
			if (gutterDoubleClickEvent != null) {
				dblClickEvent = gutterDoubleClickEvent;
			} else {
				dblClickEvent = event;
			}

			// Opening runs off the UI thread; handleDoubleClick uses syncExec for its dialogs and
			// UI jobs for the open itself.
			final Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.doubleclick.job")) { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {

					try {

						// Non-structured selections are ignored, and the job ends with OK.
						if (dblClickEvent.getSelection() instanceof IStructuredSelection) {
							handleDoubleClick(dblClickEvent);
						}
					} catch (CoreException e) {
						if (_logger.isLoggable(Level.SEVERE)) {
							LogRecord record = new LogRecord(Level.SEVERE, DOUBLECLICKCOREEXCEPTION);
							record.setLoggerName(_logger.getName());
							record.setResourceBundle(_logger.getResourceBundle());
							record.setResourceBundleName(_logger.getResourceBundleName());
							record.setParameters(new Object[] { dblClickEvent.getSelection() });
							record.setThrown(e);
							_logger.log(record);
						}
						return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
								.getResourceString(DOUBLECLICKCOREEXCEPTION), e);
					} catch (RuntimeException re) {
						if (_logger.isLoggable(Level.SEVERE)) {
							LogRecord record = new LogRecord(Level.SEVERE, DOUBLECLICKRUNTIMEEXCEPTION);
							record.setLoggerName(_logger.getName());
							record.setResourceBundle(_logger.getResourceBundle());
							record.setResourceBundleName(_logger.getResourceBundleName());
							record.setParameters(new Object[] { dblClickEvent.getSelection() });
							record.setThrown(re);
							_logger.log(record);
						}
						return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
								.getResourceString(DOUBLECLICKRUNTIMEEXCEPTION), re);
					} catch (URISyntaxException e) {
						if (_logger.isLoggable(Level.SEVERE)) {
							LogRecord record = new LogRecord(Level.SEVERE, DOUBLECLICKURIEXCEPTION);
							record.setLoggerName(_logger.getName());
							record.setResourceBundle(_logger.getResourceBundle());
							record.setResourceBundleName(_logger.getResourceBundleName());
							record.setParameters(new Object[] { dblClickEvent.getSelection() });
							record.setThrown(e);
							_logger.log(record);
						}
						return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
								.getResourceString(DOUBLECLICKURIEXCEPTION), e);
					}
					return Status.OK_STATUS;
				}
			};
			// Shares the selection rule, so a double-click waits for a running selection job and
			// vice versa.
			job.setRule(SELECTION_JOB_RULE);
			job.setSystem(true);
			job.schedule();

		}

		_logger.log(Level.FINEST, "exit doubleClick(final DoubleClickEvent event)"); //$NON-NLS-1$
	}

	/**
	 * This function is used to determine if checkmarks(gutter) are OFF or ON currently.
	 * 
	 * @return true if checkmarks are ON, false if checkmarks are OFF
	 */
	public boolean isViewerGutterEnabled() {
		// Returns the active viewer's own checkmark state, and on the way pushes the preference
		// value from isGutterEnabled into the collection model.
		if (viewPart != null) {
			AsyncStructuredViewer activeViewer = viewPart.getActiveViewer();
			if (activeViewer != null && !activeViewer.isDisposed()) {
				// The preference value and the viewer state are separate; the model receives the
				// preference while the viewer's value is returned.
				this.getCSICollectionModel().setGutterEnabled(this.isGutterEnabled());
				return activeViewer.isGutterEnabled();
			}
		}
		return false;
	}

	/**
	 * Eclipse IPreferenceChangeListener that listens for changes to the desktopsets node identifying when the Gutter
	 * (i.e. checkmarks) option has been turned OFF or ON.
	 */
	private IEclipsePreferences.IPreferenceChangeListener _preferenceChangeListener = null;

	/**
	 * The preferences node on which {@link #_preferenceChangeListener} is registered.
	 */
	private IEclipsePreferences _preferenceNode = null;

	/**
	 * Holds the initial settings of the "ViewCheckMarkSel" option when the first list is opened, and is used to track
	 * subsequent changes to the "Checkmarks" option.
	 */
	private Boolean _gutterEnabled = null;

	/**
	 * Returns whether the checkmarks option is enabled, reading it once from the notes desktop set node and
	 * registering a listener for later changes.
	 */
	public boolean isGutterEnabled() {
		// Lazily reads the checkmark option once, then serves the cached Boolean; the registered
		// listener keeps the cache current.
		if (_gutterEnabled == null) {
			_logger.log(Level.FINE, "===> CSIViewpartController - initializing _isGutterEnabled"); //$NON-NLS-1$
			// The listener is created at most once per controller; dispose removes it.
			if (_preferenceChangeListener == null) {
				String key = "com.ibm.notes.desktopsets";
				IEclipsePreferences node = null;

				// The managed-settings scope is asked first for the desktop-sets node.
				ManagedSettingsScope scope = new ManagedSettingsScope();
				node = scope.getNode(key);
				//Check the object type returned by ManagedSettings to make sure it is a NotesPreferences object.
				if (node != null) {
					// If the node is not the expected preferences class, the same node path is
					// read from the Eclipse root preferences under "NotesPreferences" instead.
					String classname = node.getClass().getName();

					if (!classname.equals("com.ibm.notes.internal.managedsettings.preferences.NotesPreferences")) {
						//If it is not, try again using the Eclipse API.
						IEclipsePreferences rootNode = Platform.getPreferencesService().getRootNode();
						node = (IEclipsePreferences) rootNode.node("NotesPreferences").node(key);
						_logger.log(Level.WARNING, "CSIViewpartController.isGutterEnabled: ManagedSettings returned a " + //$NON-NLS-1$
								classname + " object instead of a NotesPreferences object as expected." + //$NON-NLS-1$
								"  Trying again with Eclipse API."); //$NON-NLS-1$
					} else {
						_logger.log(Level.FINE, "CSIViewpartController.isGutterEnabled: ManagedSettings returned a " + classname + " object"); //$NON-NLS-1$ //$NON-NLS-2$
					}

					// A missing key reads as "0". "1" turns checkmarks on and any other number
					// turns them off; a non-numeric value makes Integer.valueOf throw.
					String s = node.get("ViewsCheckMarkSel", "0"); //$NON-NLS-1$ //$NON-NLS-2$
					_gutterEnabled = new Boolean(Integer.valueOf(s).intValue() == 1);
					_logger.log(Level.FINE, "CSIViewPartController.isGutterEnabled: SETTING _gutterEnabled to " //$NON-NLS-1$
							+ _gutterEnabled);

					// Keeps _gutterEnabled in step with later edits of the option.
					_preferenceChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {

						@Override
						public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
							_logger.log(Level.FINE, "CSIViewPartController.isGutterEnabled.preferenceChange: event.getKey = " + event.getKey()); //$NON-NLS-1$
							if ("ViewsCheckMarkSel".equalsIgnoreCase(event.getKey())) {
								// Acts only when the new value differs from the old one.
								boolean newVal = !event.getNewValue().equals(event.getOldValue());
								if (newVal) {
									String key = "com.ibm.notes.desktopsets";
									ManagedSettingsScope scope = new ManagedSettingsScope();
									IEclipsePreferences node = scope.getNode(key);

									// The value is re-read from the managed-settings node rather
									// than taken from the event, and parsed the same way as above.
									String s = node.get("ViewsCheckMarkSel", "0"); //$NON-NLS-1$ //$NON-NLS-2$
									_gutterEnabled = new Boolean(Integer.valueOf(s).intValue() == 1);
									_logger.log(Level.FINE, "CSIViewPartController.isGutterEnabled: CHANGING _gutterEnabled to " //$NON-NLS-1$
											+ _gutterEnabled);

									AsyncStructuredViewer activeViewer = viewPart.getActiveViewer();
									if (activeViewer != null && !activeViewer.isDisposed()) {
										// Called only to let the viewer pick up the new state; the
										// result is not used.
										activeViewer.isGutterEnabled();
									}
								}
							}
						}
					};
					// The node is remembered so dispose removes the listener from the same node it
					// was added to.
					node.addPreferenceChangeListener(_preferenceChangeListener);
					_preferenceNode = node;
				}
			}
			// When no node was found, the option is treated as off and cached, so the lookup is
			// not repeated.
			if (_gutterEnabled == null) { // Node could be null!
				_logger.log(Level.WARNING, "isGutterEnabled: _gutterEnabled still is null, set to false"); //$NON-NLS-1$
				_gutterEnabled = new Boolean(false);
			}
		}
		return _gutterEnabled;
	}

	/**
	 * @param docSum
	 *            an {@link DocumentSummary}
	 */
	public boolean isMergeDocContainsMe(DocumentSummary docSum) {
		// Answers whether any entry in the merge bucket of docSum has no database URL; false when
		// the viewer's content provider is not a CSIPagedContentProvider.
		IPagedContentProvider contentProvider = viewPart.getPagedContentProvider(viewPart.getActiveViewer());
		if (contentProvider instanceof CSIPagedContentProvider) {
			// The merge key groups merged entries; all entries with that key are scanned.
			String mergeKey = ((CSIPagedContentProvider) contentProvider).buildMergeKey(docSum);
			List bucketEntries = ((CSIPagedContentProvider) contentProvider).getMergeEntries(mergeKey);
			Object entries[] = new Object[bucketEntries.size()];
			Iterator i = bucketEntries.iterator();
			while (i.hasNext()) {

				DocumentSummary bucket = (DocumentSummary) i.next();

				// Returns on the first entry without a URL; a bucket whose entries all have URLs
				// yields false.
				if (bucket.getDBUrl() == null)
					return true;

			}
		}
		return false;
	}

	/**
	 * @param event
	 *            an {@link DoubleClickEvent}
	 */
	private void handleDoubleClick(DoubleClickEvent event) throws CoreException, URISyntaxException {
		// Runs inside the double-click job, never on the UI thread.
		_logger.log(Level.FINEST, "enter handleDoubleClick(DoubleClickEvent event)"); //$NON-NLS-1$
		StructuredSelection sel = (StructuredSelection) event
				.getSelection();

		// Any selection size other than one takes the multi-document path, including an empty
		// selection, which opens nothing.
		if (sel.size() != 1) {
			List summaries = new ArrayList();
			for (Iterator i = sel.iterator(); i.hasNext();) {
				Object obj = i.next();
				// Categories and totals are skipped with a warning; only real documents are
				// counted against the limits.
				if (obj instanceof DocumentSummary && !((DocumentSummary) obj).isCategory()
						&& !((DocumentSummary) obj).isTotal())
					summaries.add(obj);
				else if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "warn.csiviewpartcontroller.handledoubleclick.selection", obj); //$NON-NLS-1$
				}
			}

			// if the summery size is larger than the max open number, warn
			// the user and do nothing
			if (summaries.size() > OPEN_LIMIT) {
				// Example: 12 documents exceed OPEN_LIMIT of 10, so an error dialog is shown and
				// none are opened. syncExec blocks this job until it is dismissed.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						MessageDialog
								.openError(_shell, viewPart.getTitle(), CSIViewsPlugin.getResourceString(
										"str.csiviewpartcontroller.handledoubleclick.message1", //$NON-NLS-1$
										String.valueOf(OPEN_LIMIT)));

					}
				});
			} else {

				// if the summery size is between OPEN_CHECK and OPEN_LIMIT,
				// prompt the user if they really want to open that many documents
				final List proceed = new ArrayList();
				// Example: 6 documents exceed OPEN_CHECK of 4, so the user must confirm; 3
				// documents open without asking.
				if (summaries.size() > OPEN_CHECK) {
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							if (!MessageDialog.openConfirm(_shell, viewPart.getTitle(), CSIViewsPlugin
									.getResourceString("str.csiviewpartcontroller.handledoubleclick.message2"))) { //$NON-NLS-1$
								proceed.add(Boolean.FALSE);
							}

						}
					});
				}

				// The list acts as a flag the UI runnable can set: it stays empty unless the user
				// declines, and then nothing is opened.
				if (proceed.isEmpty()) {
					for (Iterator i = summaries.iterator(); i.hasNext();) {
						DocumentSummary docSum = (DocumentSummary) i.next();
						openDocument(docSum);
					}
				}
			}
		} else {

			// Single-selection path: one document, or a merged entry that may need the merge
			// dialog.
			Object obj = sel.getFirstElement();

			if (obj instanceof DocumentSummary && !((DocumentSummary) obj).isCategory()
					&& !((DocumentSummary) obj).isTotal()) {

				// Set once the merge dialog has been queued, so the document is not also opened
				// directly.
				Boolean openChoicePresented = false;
				// The cast assumes the active viewer uses a CSIPagedContentProvider; the merge
				// dialog needs it.
				final CSIPagedContentProvider contentProvider = (CSIPagedContentProvider) viewPart
						.getPagedContentProvider(viewPart.getActiveViewer());

				// The merge dialog is considered only for merged entries while the model has entry
				// merging on.
				if (((DocumentSummary) obj).isMergedEntry() && getCSICollectionModel().isMergeEntries()) {

					IDocumentStoreKey dbKey = CSIDelegateUtil.getDocumentStoreKey(viewPart.getDBUrl());
					IRuntimeDocumentStore idocStoreKey = (IRuntimeDocumentStore) dbKey;
					try {
						// A preference of 0 means the dialog must be shown with its check option.
						int dvPreference = viewPart.getRuntimeDelegate().getMergeDialogVisibilityPreference(
								idocStoreKey);

						// The dialog is shown when the preference is 0, or when every entry in the
						// bucket has a database URL; otherwise the document opens directly.
						if (dvPreference == 0 || !isMergeDocContainsMe((DocumentSummary) obj)) {
							final DocumentSummary docSum = (DocumentSummary) obj;
							final boolean showCheckPref = (dvPreference == 0);
							// asyncExec does not wait for the dialog, so this job ends while the
							// dialog is still open.
							PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

								@Override
								public void run() {
									MergeActionDialog dlg = new MergeActionDialog(viewPart.getSite().getShell(),
											docSum, contentProvider, viewPart, showCheckPref);
									dlg.create();
									dlg.open();
								}
							});
							openChoicePresented = true;
						}
					} catch (ServiceException e) {
						if (_logger.isLoggable(Level.SEVERE)) {
							LogRecord record = new LogRecord(Level.SEVERE,
									"err.mergeactiondialog.setpref.prefs.backingstore.exception"); //$NON-NLS-1$
							record.setLoggerName(_logger.getName());
							record.setResourceBundle(_logger.getResourceBundle());
							record.setResourceBundleName(_logger.getResourceBundleName());
							record.setParameters(new Object[] { event.getSelection() });
							record.setThrown(e);
							_logger.log(record);
						}
					}
				}

				if (!openChoicePresented)
					openDocument((DocumentSummary) obj);

			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "warn.csiviewpartcontroller.handledoubleclick.selection", obj); //$NON-NLS-1$
			}
		}
		_logger.log(Level.FINEST, "exit handleDoubleClick(DoubleClickEvent event)"); //$NON-NLS-1$
	}

	/**
	 * To open a document by dispatching the built-in commoninbox.open action
	 * 
	 * @param docSum
	 * @throws CoreException
	 */
	private void openDocument(final DocumentSummary docSum) throws CoreException, URISyntaxException {
		// Null is ignored. The catch-all below turns every failure into a message or a log entry,
		// so no exception leaves this method.
		if (docSum == null) {
			return;
		}
		// Opening an unread document lets the following content change refresh the list even if
		// the part is no longer active, so the read mark is shown.
		if (docSum.isUnread())
			this._allowRefreshIfNotActive = true;

		final DocumentSummary doc = docSum;

		try {
			// An unparsable runtime URL raises URISyntaxException, caught below as an information
			// dialog.
			final URI documentSummaryURI = new URI(docSum.getRuntimeUrl());
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "documentSummaryURI = ", documentSummaryURI); //$NON-NLS-1$
			}
			// No action handler for the URI means a warning and nothing opened.
			ActionHandler actionHandler = COR.getContentIntrospector().getActionHandler(documentSummaryURI,
					COR_OPEN_DOC, null, null);
			if (actionHandler != null) {
				Object action = actionHandler.getAction(documentSummaryURI, corContext);
				// Only an OpenAction is run; any other action type is logged with its class name.
				if (action instanceof OpenAction) {
					// Opening runs on the UI thread because the action builds UI.
					UIJob opendocument = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.opendocwcor.job")) { //$NON-NLS-1$
						public IStatus runInUIThread(IProgressMonitor monitor) {
							try {
								_logger.log(Level.FINEST, "opening action"); //$NON-NLS-1$
								// In the V11 theme the table viewer is flagged while opening;
								// partActivated clears the flag.
								if (ThemeUtils.isV11Theme()
										&& viewPart.getActiveViewer() instanceof CSITableViewer) {
									((CSITableViewer) viewPart.getActiveViewer())
											.setDocOpeningInProgress(true);
								}
								// External documents with inline content open through
								// openWithContext; everything else opens by URI.
								if (doc instanceof ExternalDocumentSummary
										&& ((ExternalDocumentSummary) doc)
												.getContentAsString() != null) {
									((OpenAction) action).openWithContext(documentSummaryURI,
											((ExternalDocumentSummary) doc).getContentAsString());
								} else
									((OpenAction) action).open(documentSummaryURI);
								_logger.log(Level.FINEST, "done opening action"); //$NON-NLS-1$
							} catch (RuntimeException e) {
								if (_logger.isLoggable(Level.SEVERE)) {
									LogRecord record = new LogRecord(Level.SEVERE,
											DOUBLECLICKCOREXPTION);
									record.setLoggerName(_logger.getName());
									record.setResourceBundle(_logger.getResourceBundle());
									record.setResourceBundleName(_logger.getResourceBundleName());
									record.setParameters(new Object[] { documentSummaryURI });
									record.setThrown(e);
									_logger.log(record);
								}
								return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, //$NON-NLS-1$
										CSIViewsPlugin.getResourceString(DOUBLECLICKCOREEXCEPTION), e);
							}

							return Status.OK_STATUS;
						}
					};
					// INTERACTIVE priority puts the open ahead of routine background jobs.
					opendocument.setPriority(Job.INTERACTIVE);
					opendocument.schedule();
				} else if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler", //$NON-NLS-1$
							action.getClass().getName());
				}
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler2", //$NON-NLS-1$
							documentSummaryURI);
				}
			}
		} catch (Exception e) {
			// A bad runtime URL tells the user the document cannot be opened; any other failure is
			// only logged with the raw URL.
			if (e instanceof URISyntaxException) {
				UIJob cannotOpenUIJob = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.cannotOpenUIJob.job")) {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								viewPart.getTitle(),
								CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.private.cannotopen"));

						return Status.OK_STATUS;
					}
				};
				cannotOpenUIJob.schedule();
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler2", //$NON-NLS-1$
						docSum.getRuntimeUrl());
			}
		}
	}

	/**
	 * This function is used to add a {@link ISelectionChangedListener} to this controller object.
	 * 
	 * @param listener
	 *            an ISelectionChangedListener
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// toString is called only when FINER logging is on.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "adding selectionChangedListener {0}", listener.toString()); //$NON-NLS-1$
		}

		// ListenerList ignores a listener that is already registered.
		selectionChangedListeners.add(listener);
	}

	/**
	 * This function is used to remove a {@link ISelectionChangedListener} from this controller object.
	 * 
	 * @param listener
	 *            an ISelectionChangedListener
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		// Removing a listener that was never added has no effect.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "removing selectionChangedListener {0}", listener.toString()); //$NON-NLS-1$
		}

		selectionChangedListeners.remove(listener);
	}

	/**
	 * Starts true, so selection calls go straight to the view part until setControlHasFocus
	 * reports a focus loss.
	 */
	private boolean _controlHasFocus = true;

	/**
	 * Selection set through setSelection while the control had no focus; getSelection returns it
	 * until the control regains focus.
	 */
	private ISelection _overrideSelection;

	private String _quickFindQuery;

	private boolean _isSearchWithinCategories;

	/**
	 * Tracks focus transitions of the viewer control and settles the override selection when focus
	 * returns.
	 */
	protected void setControlHasFocus(boolean hasFocus) {
		boolean oldHasFocus = _controlHasFocus;
		_controlHasFocus = hasFocus;
		// On a focus loss, a control already marked as left clears the deactivation flag; the
		// control is then marked as left either way.
		if (!hasFocus && oldHasFocus) {
			if (wasOnDiffControl()) {
				setPartDeactivated(false);
			}
			setWasOnDiffControl(true);
		}
		// On regaining focus without checkmarks, the override is discarded and the part's own
		// selection is re-applied; with checkmarks, the override is applied to the part.
		if (hasFocus && !oldHasFocus) {
			AsyncStructuredViewer viewer = viewPart.getActiveViewer();
			if (_overrideSelection != null && viewer != null && !viewer.isGutterEnabled()) {
				_overrideSelection = null;
				setSelection(viewPart.getSelection());
			} else if (_overrideSelection != null && viewer != null && viewer.isGutterEnabled()) {
				setSelection(_overrideSelection);
				_overrideSelection = null;
			}
		}
	}

	/**
	 * @return a selection
	 */
	@Override
	public ISelection getSelection() {
		// Serves the override only while the control lacks focus; with focus, the part's live
		// selection is returned.
		_logger.log(Level.FINEST, "getSelection()"); //$NON-NLS-1$
		if (!_controlHasFocus && _overrideSelection != null) {
			_logger.log(Level.FINEST, "overriding getSelection"); //$NON-NLS-1$
			return _overrideSelection;
		} else {
			_logger.log(Level.FINEST, "getting selection from viewPart"); //$NON-NLS-1$
			return viewPart.getSelection();
		}
	}

	/**
	 * This function is used to set the current selection of this controller to the specified selection.
	 * 
	 * @param selection
	 *            an {@link ISelection}
	 */
	@Override
	public void setSelection(ISelection selection) {
		// With focus, the selection goes to the view part. Without focus, it is stored as the
		// override and listeners are told synchronously, unlike the asyncExec notification in
		// selectionChanged.
		_logger.log(Level.FINEST, "enter setSelection"); //$NON-NLS-1$

		if (_controlHasFocus) {
			_logger.log(Level.FINEST, "setting viewPart selection"); //$NON-NLS-1$
			viewPart.setSelection(selection);
		} else {
			_logger.log(Level.FINEST, "overriding setSelection"); //$NON-NLS-1$
			_overrideSelection = selection;
			SelectionChangedEvent event = new SelectionChangedEvent(this, selection);

			Object[] listeners = selectionChangedListeners.getListeners();
			if (null != listeners) {
				for (int i = 0; i < listeners.length; ++i) {
					((ISelectionChangedListener) listeners[i]).selectionChanged(event);
				}
			}
		}
		_logger.log(Level.FINEST, "exit setSelection"); //$NON-NLS-1$
	}

	/**
	 * Runtime callback for a changed action set; it is applied at once when the part is active,
	 * otherwise deferred until partActivated.
	 */
	public void actionsChanged(final IRuntimeFolder runtimeFolder) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "enter actionsChanged"); //$NON-NLS-1$
			// The folder's toString is logged only when FINE is on.
			_logger.log(Level.FINE, "IRuntimeFolder = {0}", runtimeFolder.toString()); //$NON-NLS-1$
		}

		IWorkbenchPart part = null;
		if (viewPart != null) {
			part = viewPart.getSite().getPage().getActivePart();
		}

		if (part != null && viewPart != null) {
			// If the page already shows this part as active but the flag is false (activation
			// arrived before listeners were set), the flag is corrected here.
			if (!_partActive && part == viewPart) {
				if (viewPart != null) {
					_partActive = true;
				}
				_logger.log(Level.FINE, " +++ ready for action_changed event set _partActive to true"); //$NON-NLS-1$
			}
		}

		// While inactive, only the need-flag is set; partActivated schedules the replay.
		if (!_partActive) {
			_logger.log(Level.FINE, "part is neither active nor visible, need actionchange"); //$NON-NLS-1$
			_needtoprocessActions = true;
		} else {
			_logger.log(Level.FINE, "part is active or visible"); //$NON-NLS-1$
			// Display.getCurrent returns null off the UI thread, so the part update is posted with
			// asyncExec; on the UI thread it runs directly.
			if (Display.getCurrent() == null) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						viewPart.actionsChanged(runtimeFolder);

					}
				});
			} else {
				viewPart.actionsChanged(runtimeFolder);
			}
		}

		_logger.log(Level.FINEST, "exit ActionChanged"); //$NON-NLS-1$
	}

	/**
	 * Forwards the runtime folder's focus state to the active viewer; no viewer means nothing
	 * happens.
	 */
	@Override
	public void focusChanged(IRuntimeFolder folder, RuntimeFolderState rfs) {

		AsyncStructuredViewer viewer = viewPart.getActiveViewer();
		if (viewer != null)
			viewer.focusChanged(rfs);
	}

	/**
	 * Main refresh path for a content change. Stale, paused or skipped events return early, load
	 * progress drives the clock jobs, and the refresh runs now, later, or when the part is
	 * activated.
	 */
	@Override
	public void contentChanged(final IRuntimeFolder folder, final RuntimeFolderState folderState) {

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "*** enter contentChanged"); //$NON-NLS-1$

			_logger.log(Level.FINE,
					"IRuntimeFolder = " + ((folder == null) ? null : folder.getUniqueId().toString())); //$NON-NLS-1$
			_logger.log(Level.FINE, "RuntimeFolderState.getTopLevelEntries = " + (folderState == null ? "null" : String.valueOf(folderState.getTopLevelEntries()))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// folder is compared by identity with the part's folder key, so events for a folder the
		// part has already left are dropped.
		if (folder == null || viewPart == null || viewPart.getFolderKey() == null || folder != viewPart.getFolderKey()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"content changed passed in null folder or folder is not the same as the existing folder, return"); //$NON-NLS-1$
			}
			return;// do not process this old event
		}
		// While a batched delete timer is running, content changes are ignored so paging does not
		// move under the batch.
		if (viewPart.getCSICollectionModel() != null && viewPart.getCSICollectionModel().isPerformingTimerOperation()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"isPerformingTimerOperation is true - returning from CSIViewPartController::contentChanged"); //$NON-NLS-1$
			}
			return;
		}

		// A disposed part or a null state (as the log notes) ends the call.
		if (viewPart.isDisposed())
			return;
		if (folderState == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"folderstate is null, maybe passed in from viewpart.contentChanged(runtimefolder,null)"); //$NON-NLS-1$
			}
			return;
		}

		// The skip flag is one-shot: it is cleared here so only this one event is skipped.
		if (viewPart.toSkipContentChange()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"viewPart _toSkipContentChange is true, skip the rest content change process"); //$NON-NLS-1$
			}
			viewPart.setToSkipContentChange(false);
			return;
		}

		// Visibility is read on the UI thread and blocks until read; a side-shelf part asks its
		// PartSite model instead of the page.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (viewPart.isSideShelf() && viewPart.getSite() instanceof PartSite) {
					_partVisible = ((PartSite) viewPart.getSite()).getModel().isVisible();
				} else {
					_partVisible = viewPart.getSite().getPage().isPartVisible(viewPart);
				}
			}
		});

		// Unless a subview is open, a loading state starts the wait-cursor jobs, and a finished
		// state cancels them and restores the cursor once.
		if (!isSubViewExpanded()) {
			if (folderState.isLoading()) {
				setLoading();
			} else if (!folderState.isLoading()) {
				Job.getJobManager().cancel(_jobFamily);
				if (isLoading) {
					viewPart.getSiteService().schedule(changeCursorJob, 0, false);
					isLoading = false;
				}
			}
		}

		// Any content change forces the next preview to be rebuilt, unless a preview is being set
		// right now.
		if (!_isSettingPreview) {
			this._isNeedRefreshPreview = true;
		}

		// if a subview is expanded, we should not process content change.
		if (isSubViewExpanded()) {
			_logger.log(Level.FINE, "isSubViewExpanded = true, returning"); //$NON-NLS-1$
			return;
		}
		// A change-folder in progress owns the refresh, so this event stops here.
		if (viewPart.isChangeFolderInProgress())
			return;

		IWorkbenchPart part = null;
		if (viewPart != null)
			part = viewPart.getSite().getPage().getActivePart();

		// An inactive part is promoted to active here only while data is loading and the folder
		// change has finished.
		if (part != null && viewPart != null) {
			if (!_partActive && part == viewPart) {
				if (viewPart != null && viewPart.isDataLoadingInProgress())
				{
					if (viewPart.isChangeFolderDoneWhenDateLoadingIsTrue()) {
						_partActive = true;
						_logger.log(Level.FINE,
								" +++ was dadta loading, but change folder is done, and ready for content changed event set _partActive to true"); //$NON-NLS-1$
					}
				}

			}
		}

		// An inactive part discards its saved focus event, so partActivated does not replay an
		// outdated one.
		if (!_partActive) {
			_logger.log(Level.FINE, "ViewPart not active - clearing _lastFocusChangedEvent"); //$NON-NLS-1$
			viewPart.setLastFocusChangedEvent(null);
		}

		// Deferred when inactive and still loading before the folder change finished, or when
		// inactive, hidden and no refresh was allowed. Example: inactive, visible, not loading:
		// processed now.
		if ((!_partActive && viewPart.isDataLoadingInProgress() && !viewPart
				.isChangeFolderDoneWhenDateLoadingIsTrue())
				|| (!_partActive && (!_partVisible) && (!_allowRefreshIfNotActive))) {

			_logger.log(Level.FINE, "part is neither active nor visible, need contentchange"); //$NON-NLS-1$
			_needContentChanged = true;

		} else {
			_logger.log(Level.FINE, "part is active or visible"); //$NON-NLS-1$
			// The allowance set by openDocument covers a single refresh.
			_allowRefreshIfNotActive = false;

			// For a finished load, only one change event may be processed at a time; a second one
			// returns while the model's in-progress flag is set.
			if (folderState != null && !folderState.isLoading()) {
				if (viewPart != null && viewPart.getCSICollectionModel() != null) {
					if (viewPart.getCSICollectionModel().isChangedEventInProgress()) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE,
									"CONTENTCHANGED: 0. changed event in progress, STOP PROCEEDING"); //$NON-NLS-1$
						}
						return;
					}
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE,
								"CONTENTCHANGED: 0. no other changed event in progress, Set the inprogress flag and PROCEED"); //$NON-NLS-1$
					}
					viewPart.getCSICollectionModel().setChangedEventInProgress(true);
				}
			}

			// The timestamp lets the model tell whether a change folder is still pending.
			GregorianCalendar gc = new GregorianCalendar();
			viewPart.getCSICollectionModel().setContentChangedTime(gc);// To check whether the change folder is
			// pending or not.

			if (!folderState.isLoading()) {
				_logger.log(Level.FINE, "calling viewPart.contentChange"); //$NON-NLS-1$

				// Propagate the postSearch flag to the model
				viewPart.getCSICollectionModel().setPostSearch(folderState.isPostSearch());

				// During a search a null update cause is not written, so the search cause already
				// in the model is kept.
				if (folderState.getUpdateCause() != null || !viewPart.isSearch()) {
					viewPart.getCSICollectionModel().setUpdateCauseString(folderState.getUpdateCause());
				}

				// Active and visible parts render at once; otherwise rendering is pushed into a
				// job that starts 1000 ms later, so other events are handled first.
				if (this._partActive && this._partVisible)
					viewPart.contentChanged(folder, folderState);
				else {
					// Push the render logic last and let other events be fired
					Job contentChangeJob = new Job("CSIViewPartController#ContentChangeJob") {

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							viewPart.contentChanged(folder, folderState);
							return Status.OK_STATUS;
						}
					};
					contentChangeJob.schedule(1000);
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "done calling viewPart.contentChange" + //$NON-NLS-1$
							", setting postSearch to " + folderState.isPostSearch()); //$NON-NLS-1$
				}
			}

			if (folderState != null) {

				// XOR flags a mode switch: model true and state false gives true, both true gives
				// false.
				boolean isModeChanged = viewPart.getCSICollectionModel().isConversationMode()
						^ folderState.isConversationMode();
				viewPart.getCSICollectionModel().setModeChanged(isModeChanged);

				viewPart.getCSICollectionModel().setConversationMode(folderState.isConversationMode());
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST,
							"setConversationMode = {0}", (folderState.isConversationMode()) ? "true" : "false"); //$NON-NLS-1$	//$NON-NLS-2$
				}
			} else {
				boolean isModeChanged = viewPart.getCSICollectionModel().isConversationMode();
				viewPart.getCSICollectionModel().setModeChanged(isModeChanged);
				viewPart.getCSICollectionModel().setConversationMode(false); // reset the conversationMode
				_logger.log(Level.FINEST, "setConversationMode = false, folderState == null"); //$NON-NLS-1$

			}
		}

		// SEARCH and CLEAR_SEARCH causes switch the part's search mode even when the refresh
		// itself was deferred.
		if ("SEARCH".equalsIgnoreCase(folderState.getUpdateCause())) { //$NON-NLS-1$
			viewPart.setSearchMode(true);
		} else if ("CLEAR_SEARCH".equalsIgnoreCase(folderState.getUpdateCause())) { //$NON-NLS-1$
			viewPart.setSearchMode(false);
		}

	}

	/**
	 * Restarts the load indicators: the endless ClockJob3 and the wait cursor after 750 ms, and
	 * the blank viewer after 7 s.
	 */
	void setLoading() {
		isLoading = true;
		// Cancels the previous set first, so overlapping loads do not stack clock jobs.
		Job.getJobManager().cancel(_jobFamily);
		viewPart.getSiteService().schedule(clockJob3, SCHEDULE_TIME_750MS, true);
		viewPart.getSiteService().schedule(clockJob1, SCHEDULE_TIME_750MS, true);
		viewPart.getSiteService().schedule(clockJob2, SCHEDULE_TIME_7S, true);
	}

	/**
	 * Same gate as contentChanged for design changes: deferred while the part is inactive and
	 * hidden, otherwise applied under the model's in-progress flag.
	 */
	@Override
	public void designChanged(final IRuntimeFolder folder, final RuntimeFolderState folderState) {
		if (_logger.isLoggable(Level.INFO)) {
			// folder.getUniqueId is read only when INFO logging is on.
			_logger.log(Level.INFO, "info.csiviewpartcontroller.designchanged.enter", //$NON-NLS-1$
					new Object[] { folder.getUniqueId(), Boolean.valueOf((folderState == null)) });
		}
		if (viewPart == null) {
			_logger.log(Level.FINE, "viewPart not available, returning"); //$NON-NLS-1$
			return;
		}

		// if a subview is expanded, we should not process design change.
		if (isSubViewExpanded()) {
			_logger.log(Level.FINE, "isSubViewExpanded = true, returning"); //$NON-NLS-1$
			return;
		}

		IWorkbenchPart part = null;
		if (viewPart != null)
			part = viewPart.getSite().getPage().getActivePart();

		// Same promotion rule as contentChanged: only while data loads and the folder change is
		// done.
		if (part != null && viewPart != null) {
			if (!_partActive && part == viewPart) {
				if (viewPart != null && viewPart.isDataLoadingInProgress()) {
					if (viewPart.isChangeFolderDoneWhenDateLoadingIsTrue()) {
						_partActive = true;
						_logger.log(Level.FINE,
								" +++ was data loading, but change folder is done, and ready for Design changed event set _partActive to true"); //$NON-NLS-1$
					}
				}

			}
		}
		// Unlike contentChanged, this always asks the page about visibility, side shelf or not.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				_partVisible = viewPart.getSite().getPage().isPartVisible(viewPart);
			}
		});

		// Same deferral test as contentChanged; a deferred design change is replayed by
		// partActivated with the folder's current state.
		if ((!_partActive && viewPart.isDataLoadingInProgress() && !viewPart
				.isChangeFolderDoneWhenDateLoadingIsTrue())
				|| (!_partActive && !_partVisible && !_allowRefreshIfNotActive)) {

			_logger.log(Level.FINE, "part is neither active nor visible, need designchange"); //$NON-NLS-1$
			_needtoprocessDesign = true;
		} else {

			_logger.log(Level.FINE, "part is active or visible"); //$NON-NLS-1$
			_allowRefreshIfNotActive = false;

			// A change event already being processed stops this one.
			if (viewPart != null && viewPart.getCSICollectionModel() != null) {
				if (viewPart.getCSICollectionModel().isChangedEventInProgress()) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "DESIGNCHANGED: 0. changed event in progress, STOP PROCEEDING"); //$NON-NLS-1$
					}
					return;
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,
							"DESIGNCHANGED: 0. no other changed event in progress, Set the inprogress flag and PROCEED"); //$NON-NLS-1$
				}
				viewPart.getCSICollectionModel().setChangedEventInProgress(true);
			}

			// Propagate the post search information to the model
			viewPart.getCSICollectionModel().setPostSearch(folderState.isPostSearch());

			// The update cause is kept unless it is null during a search, as in contentChanged.
			if (folderState.getUpdateCause() != null || !viewPart.isSearch()) {
				viewPart.getCSICollectionModel().setUpdateCauseString(folderState.getUpdateCause());
			}
			if ("SEARCH".equalsIgnoreCase(folderState.getUpdateCause())) { //$NON-NLS-1$
				viewPart.setSearchMode(true);
			} else if ("CLEAR_SEARCH".equalsIgnoreCase(folderState.getUpdateCause())) { //$NON-NLS-1$
				viewPart.setSearchMode(false);
			}

			// The design is applied only after the search state is set, so the part redraws in the
			// right mode.
			viewPart.designChanged(folder);

		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "exit designChanged, setting postSearch to " + //$NON-NLS-1$
					folderState.isPostSearch());
		}
	}

	/**
	 * This method will return the CSICollectionModel from the viewPart
	 * 
	 * @return ICSICollectionModel
	 */
	private ICSICollectionModel getCSICollectionModel() {
		// Returns null for a disposed part, so callers must handle null after disposal.
		if (viewPart != null && !viewPart.isDisposed())
			return viewPart.getCSICollectionModel();
		else
			return null;
	}

	/*
	 * keep track of last selection / focus change
	 */
	protected long _lastSelectionOrFocusChangeMillis = -1;

	/**
	 * This function will allow the viewpartcontroller to keep track of the last selection / focus change
	 */
	public void setLastSelectionOrFocusChangeMillis(long lastChangeMillis) {
		// Callers record the time of each selection or focus change here; both the delete wait and
		// the document-state skip read it.
		_lastSelectionOrFocusChangeMillis = lastChangeMillis;
	}

	/**
	 * returns true if the latest selection should be used; false is the user has swtached to a different control on the
	 * page
	 * 
	 * @return
	 */
	private boolean isToUseLatestSelection() {
		// True when the last change was less than 500 ms ago and a live viewer exists. Math.abs
		// also covers a recorded time that lies ahead of the clock.
		boolean isToUseLatestSelection = false;
		long lastChangeMillis = _lastSelectionOrFocusChangeMillis;
		if ((Math.abs(System.currentTimeMillis() - lastChangeMillis)) < USE_LATEST_SELECTION_DELTA && viewPart != null
				&& !viewPart.isDisposed() && viewPart.getActiveViewer() != null)
			isToUseLatestSelection = true;
		return isToUseLatestSelection;

	}

	/*
	 * Variables needed to ensure that latest selection are made and associated actions are performed
	 */
	private boolean _isGutterEnabled;

	/**
	 * Selected-document count fetched by updateSelectionJob and read by _updateSelectionJobUI.
	 */
	private int _selectionCount;

	/**
	 * This method is used to ensure that the deletion of the document is performed only after the latest selection or
	 * focus change has settled.
	 */
	private void ensureSelectionAndDelete(final IRunner callback) {
		// Delays a deletion until the latest selection or focus change is at least 500 ms old,
		// then runs the callback in a job.
		Job selectionJob = new Job("ensureSelectionAndDelete Job") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Example: last change at 10000 and now 10350 gives a delta of 350, so the job
				// sleeps 150 ms before deleting.
				long lastChangeMillis = _lastSelectionOrFocusChangeMillis;
				long now = System.currentTimeMillis();
				if (viewPart != null && !viewPart.isDisposed() && viewPart.getActiveViewer() != null) {
					long delta = now - lastChangeMillis;
					long sleep = 0;
					if (delta < USE_LATEST_SELECTION_DELTA) {
						sleep = USE_LATEST_SELECTION_DELTA - delta;
						_logger.log(Level.FINE, "ensureSelectionAndDelete is waiting for " + sleep //$NON-NLS-1$
								+ " milliseconds before performing deletion."); //$NON-NLS-1$
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							// ignore
						}
					} else {
						_logger.log(Level.FINE, "ensureSelectionAndDelete - Performing deletion without delay"); //$NON-NLS-1$
					}
				}
				// The callback runs whether or not a viewer exists or a wait happened.
				callback.run();
				return Status.OK_STATUS;
			}
		};

		selectionJob.setSystem(true);
		selectionJob.setPriority(Job.INTERACTIVE);
		// The selection rule makes the delete wait for a running selection job, so it acts on the
		// settled selection.
		selectionJob.setRule(SELECTION_JOB_RULE);
		selectionJob.schedule();
	}

	/**
	 * Marks the changed document as read in the table viewer and refreshes its row.
	 */
	public void documentStateChanged(final IRuntimeFolder folder, final Object obj) {
		// Marks one document read in its cached table row; closed folders and non-summary objects
		// are ignored.
		if (!folder.isClosed() && obj instanceof DocumentSummary) {
			final DocumentSummary docSummary = (DocumentSummary) obj;
			UIJob updateTableRow = new UIJob("documentStateChangedJob") { //$NON-NLS-1$

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					DocumentSummary cachedDocSum = null;
					if (viewPart.getActiveViewer() instanceof CSITableViewer) {
						// Only a CSITableViewer can find the row by document key.
						Widget wid = ((CSITableViewer) viewPart.getActiveViewer()).doFindItem2(docSummary
								.getDocumentKey());
						if (wid != null) {
							Object data = wid.getData();
							if (data instanceof DocumentSummary) {
								cachedDocSum = (DocumentSummary) data;
								// The cached row object is updated in place and re-attached, so
								// the refresh below draws the read state.
								cachedDocSum.setUnread(false);
								wid.setData(cachedDocSum);
							}
						}
					}
					if (cachedDocSum != null)
						viewPart.getActiveViewer().refresh(cachedDocSum);
					return Status.OK_STATUS;
				}
			};
			updateTableRow.schedule();
		}

	}

	/**
	 * Refreshes the read state of the selected and focused documents and restores selection and focus from the folder
	 * caret.
	 */
	public void documentStateChanged(final IRuntimeFolder folder) {
		// Re-reads the read state of the selected and focused documents from the runtime and
		// restores selection and focus from the folder caret.
		if (folder == null) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "CSIViewPartController - documentStateChanged call back, runtimeFolder is null"); //$NON-NLS-1$
			}
			return;
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "CSIViewPartController - documentStateChanged call back, runtimeFolder=" //$NON-NLS-1$
					+ folder.getUniqueId() + " closed? " + folder.isClosed()); //$NON-NLS-1$
		}
		// While inactive only the need-flag is set; partActivated replays this call in a job.
		if (!_partActive) {
			_needDocumentStateChanged = true;
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "CSIViewPartController -  documentStateChanged: !partactive, return"); //$NON-NLS-1$
			}
			return;
		}
		if (isSubViewExpanded()) {
			_logger.log(Level.FINE, "CSIViewPartController - subview expanded, return"); //$NON-NLS-1$
			return;
		}
		if (folder.isClosed())
			return;

		// The selection and focus are read on the UI thread and passed back through the _sel and
		// _focusItem fields.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				_sel = null;
				_focusItem = null;
				if (viewPart != null && viewPart.getSelection() != null
						&& viewPart.getSelection() instanceof StructuredSelection) {
					_sel = (StructuredSelection) viewPart.getSelection();
				}
				if (viewPart != null && viewPart.getActiveViewer() != null) {
					_focusItem = viewPart.getActiveViewer().getFocus();
				}
			}
		});

		if (_sel == null) {
			_logger.log(Level.FINE, "getSelections() - selection is null"); //$NON-NLS-1$
			return;
		}

		List selected = new ArrayList();
		selected.addAll(_sel.toList());
		// The focused document is added when it is neither selected nor already in the list, so
		// its state is refreshed too.
		if (_focusItem instanceof DocumentSummary) {
			DocumentSummary focusSum = (DocumentSummary) _focusItem;
			if (!focusSum.isSelected() && getDocumentSummary(selected.toArray(), focusSum.getDocumentKey()) == null) {
				selected.add(focusSum);
			}
		}

		final Object[] items = selected.toArray();
		if (items == null || items.length == 0) {
			_logger.log(Level.FINE, "getSelections() - no selection"); //$NON-NLS-1$
			return;
		}

		// CI category rows are left out; only document keys are sent to the runtime.
		List keys = new LinkedList();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof DocumentSummary) {
				DocumentSummary docSum = (DocumentSummary) items[i];
				if (docSum != null) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "selected pos=" + docSum.getPosition()); //$NON-NLS-1$
					}
					if (!viewPart.isCICategory(docSum)) {
						keys.add(docSum.getDocumentKey());
					}
				}
			}
		}

		try {
			List states = viewPart != null ? viewPart.getRuntimeDelegate().getDocumentSummaryStates(folder, keys)
					: null;
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "CSIViewPartController - " + (states == null ? 0 : states.size()) //$NON-NLS-1$
						+ " state inf. retrieved"); //$NON-NLS-1$
			}
			// No states returned means nothing changes, including the caret restore below.
			if (states == null || states.size() == 0)
				return;

			final List changedSummaries = new ArrayList();
			// Only documents whose unread flag differs from the runtime's are updated in place and
			// queued for redraw.
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i) instanceof DocumentSummaryState) {
					DocumentSummaryState state = (DocumentSummaryState) states.get(i);
					if (state != null) {
						DocumentSummary docSum = getDocumentSummary(items, state.getDocumentKey());
						if (docSum != null && state.isUnread() != docSum.isUnread()) {
							docSum.setUnread(state.isUnread());
							changedSummaries.add(docSum);
						}
					}
				}
			}
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "CSIViewPartController - # of documents whose state are to be refreshed: " //$NON-NLS-1$
						+ (changedSummaries == null ? 0 : changedSummaries.size()));
			}

			// Rows are redrawn on the UI thread later; this thread does not wait.
			if (changedSummaries.size() > 0 && viewPart != null && viewPart.getActiveViewer() != null) {
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						for (Iterator i = changedSummaries.iterator(); i.hasNext();) {
							DocumentSummary docSum = (DocumentSummary) i.next();
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "CSIViewPartController - refreshing table item cp=" //$NON-NLS-1$
										+ docSum.getPosition() + " isUnread=" + docSum.isUnread()); //$NON-NLS-1$
							}
							viewPart.getActiveViewer().refresh(docSum);
						}
					}
				});
			}

			if (viewPart != null && viewPart.getActiveViewer() != null) {
				IRuntimeDelegate delegate = viewPart.getRuntimeDelegate();
				// The caret from the folder state decides which document regains selection and
				// focus.
				Object caret = delegate.getFolderState(folder).getCaret();
				if (caret instanceof RuntimeDocumentCaret) {
					final IDocumentKey key = ((RuntimeDocumentCaret) caret).getDocumentKey();
					final int selectedCount = delegate.countSelectedDocuments(folder);
					// Selection is reset when checkmarks are on and none are checked, or when
					// checkmarks are off and exactly one is selected.
					final boolean clearSelection = (isViewerGutterEnabled() && selectedCount == 0)
							|| (!isViewerGutterEnabled() && selectedCount == 1);
					// The model's selected count becomes 0 with checkmarks and 1 without, matching
					// the reset below.
					if (isViewerGutterEnabled()) {
						viewPart.getCSICollectionModel().setSelectedDocumentCount(0);
					} else {
						viewPart.getCSICollectionModel().setSelectedDocumentCount(1);
					}
					viewPart.notifyDeferredSelectionListeners();
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							// Skipped when the user changed selection or focus in the last 500 ms,
							// so a newer choice is not overwritten.
							if (viewPart != null && viewPart.getActiveViewer() != null && !isToUseLatestSelection()) {
								if (!_partActive) {
									_needDocumentStateChanged = true;
									if (_logger.isLoggable(Level.FINE)) {
										_logger.log(Level.FINE,
												"CSIViewPartController -  documentStateChanged (asyncExec): !partactive, return"); //$NON-NLS-1$
									}
									return;
								}
								if (clearSelection) {
									if (isViewerGutterEnabled()) {
										viewPart.getActiveViewer().setSelection(null);
									} else {
										// Without checkmarks the caret document becomes the viewer
										// selection and is also selected in the runtime.
										viewPart.getActiveViewer().setSelection(new StructuredSelection(key));
										selectDocument(key);
									}
								}
								// Focus moves to the caret when checkmarks are on or at most one
								// document is selected.
								if (isViewerGutterEnabled() || selectedCount <= 1) {
									viewPart.getActiveViewer().setFocus(key);
								}
							}
						}
					});
				}
			}
		} catch (ServiceException e) {
			CSIViewErrorhandler.handleException(e);
		}
	}

	/**
	 * Finds the first summary in items whose key has the same unique id as key; null input or no
	 * match gives null.
	 */
	private DocumentSummary getDocumentSummary(Object[] items, IDocumentKey key) {
		if (items != null && items.length != 0 && key != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && items[i] instanceof DocumentSummary
						&& key.getUniqueId().equals(((DocumentSummary) items[i]).getDocumentKey().getUniqueId())) {
					return (DocumentSummary) items[i];
				}
			}
		}
		return null;
	}

	/**
	 * The scheduling rule for preview jobs.
	 */
	static final ISchedulingRule previewSchedulingRule = new ISchedulingRule() {

		@Override
		public boolean contains(ISchedulingRule rule) {
			// Uses identity equality: only this rule contains itself.
			return equals(rule);
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "enter isConflicting rule = {0}", rule.toString()); //$NON-NLS-1$
				_logger.log(Level.FINEST, "enter isConflicting this = {0}", toString()); //$NON-NLS-1$
			}
			// Conflicts only with itself; with the selection rule inside
			// selectionAndPreviewMultiRule, preview and selection jobs exclude each other.
			boolean isEqual = this.equals(rule);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "isConflicting = {0}", (isEqual) ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return isEqual;
		}
	};

	/**
	 * This scheduling rule allows selection events and preview jobs to be scheduled as one logical unit. Doing this
	 * will ensure that jobs scheduled or running with the selection scheduling rule will not execute until all preview
	 * jobs are cleared and vice-versa.
	 */
	final static MultiRule selectionAndPreviewMultiRule = new MultiRule(new ISchedulingRule[] {
			SELECTION_JOB_RULE, previewSchedulingRule });

	/**
	 * This function is used to remove any custom listeners added to the members of the <code>_viewPart</code> and to
	 * clean up the controller.
	 */
	protected void dispose() {
		// Removes the listeners added by the constructor, initListeners and isGutterEnabled, and
		// stops the delete timer.
		_logger.log(Level.FINEST, "enter Disposing CSIViewPartController"); //$NON-NLS-1$
		// The shell listener exists only if initListeners found a shell.
		if (_shell != null)
			_shell.removeShellListener(this);
		viewPart.getSite().getPage().removePartListener(this);
		viewPart.getSite().getPage().removeSelectionListener(this);

		// Removes each listener from the snapshot one by one.
		Object[] listeners = selectionChangedListeners.getListeners();

		if (listeners != null) {
			for (int i = 0; i < listeners.length; ++i) {
				selectionChangedListeners.remove(listeners[i]);
			}
		}

		// Mirrors the constructor's condition, so the login listener is removed only when it was
		// added.
		ILoginContextService lcService = SecurePlatform.getLoginContext();
		if (lcService != null && !viewPart.isSideShelf()) {
			lcService.removeListener(this);
		}

		// The node saved when the listener was added is used; a fresh managed-settings lookup
		// serves only if none was saved.
		if (_preferenceChangeListener != null) {
			IEclipsePreferences desktopSet = null;

			ManagedSettingsScope scope = new ManagedSettingsScope();
			desktopSet = _preferenceNode != null ? _preferenceNode : scope.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
			desktopSet.removePreferenceChangeListener(_preferenceChangeListener);
			_preferenceChangeListener = null;
		}

		// Cancelling the timer ends its thread; batched deletes that have not run are dropped.
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		_logger.log(Level.FINEST, "exit Disposing CSIViewPartController"); //$NON-NLS-1$

	}

	/**
	 * This is one of the functions implemented as part of the IPartListener2 interface. The actual logic here is to add
	 * the controller as a SelectionListener of the parent page on which the <code>_viewPart</code> resides.
	 * 
	 * @param partRef
	 *            an IWorkbenchPartReference
	 */
	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		// Acts only on this controller's own part.
		final IWorkbenchPart part = partRef.getPart(true);
		_logger.log(Level.FINEST, "enter partOpened(IWorkbenchPart part)"); //$NON-NLS-1$
		if (part == viewPart) {
			// The page selection listener is added again on open, but not for a side shelf.
			if (!viewPart.isSideShelf()) {
				part.getSite().getPage().addSelectionListener(this);
			}
			// Marks the part opened, which lets partVisible run delayedInit.
			_partOpened = true;
			_logger.log(Level.FINE, "Adding CSIViewPartController as a SelectionListener to its site's page"); //$NON-NLS-1$
		}

		_logger.log(Level.FINEST, "exit partOpened(IWorkbenchPart part)"); //$NON-NLS-1$
	}

	/**
	 * This is one of the functions implemented as part of the {@link IPartListener2} interface. The actual logic here
	 * is to remove the controller as an IPartListener from the parent page on which the <code>_viewPart</code> resides.
	 * 
	 * @param partRef
	 *            an {@link IWorkbenchPartReference}.
	 */
	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		// On close, the part listener is removed (the selection listener stays until dispose), the
		// part is told it is closing, and the clock jobs stop.
		final IWorkbenchPart part = partRef.getPart(true);
		_logger.log(Level.FINEST, "enter partClosed(IWorkbenchPart part)"); //$NON-NLS-1$
		if (part == viewPart) {
			part.getSite().getPage().removePartListener(this);

			_logger.log(Level.FINE, "Removing CSIViewPartController as a SelectionListener to its site's page"); //$NON-NLS-1$
			viewPart.closingViewPart();
			// Clearing isLoading avoids a cursor restore for a part that is gone.
			Job.getJobManager().cancel(_jobFamily);
			isLoading = false;
			_partOpened = false;
		}

		_logger.log(Level.FINEST, "exit partClosed(IWorkbenchPart part)"); //$NON-NLS-1$
	}

	/**
	 * This is one of the functions implemented as part of the IPartListener2 interface. It marks the part active and
	 * processes the changes that were deferred while the part was not active.
	 * 
	 * @param partRef
	 *            an IWorkbenchPartReference
	 */
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		// Marks the part active, replays deferred changes as jobs, and refreshes the selection
		// state for mail URLs.
		final IWorkbenchPart part = partRef.getPart(true);
		if (part == viewPart) {
			if (CSIViewsPlugin.getDefault().isLogPerformance()) {
				_logger.log(Level.WARNING,
						"CSIViewPartController Part Activated:" + viewPart.getPartName() + " At:" + System.currentTimeMillis()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "viewPart = {0}", part.toString()); //$NON-NLS-1$
			}

			this._partActive = true;

			// The document-state replay runs only when no content or design replay is pending;
			// otherwise its flag stays set.
			if (_partActive && this._needDocumentStateChanged && !_needContentChanged && !_needtoprocessDesign) {
				_logger.log(Level.FINE, "needs DocumentStateChanged"); //$NON-NLS-1$
				_needDocumentStateChanged = false;

				// Replays run as system jobs off the UI thread, using the part's current runtime
				// folder.
				Job job = new Job("CSIViewPartController::documentStateChanged") { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IRuntimeFolder runtimeFolder = viewPart.getRuntimeFolder();
						IStatus status = Status.OK_STATUS;
						try {
							_logger.log(Level.FINE, "calling documentStateChanged manually"); //$NON-NLS-1$
							documentStateChanged(runtimeFolder);
							_logger.log(Level.FINE, "done calling documentStateChanged manually"); //$NON-NLS-1$
						} catch (RuntimeException e) {
							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE, "error in documentStateChangedJob", e); //$NON-NLS-1$
							}
						} catch (Exception e) {
							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE, "error in documentStateChangedJob", e); //$NON-NLS-1$
							}
							if (e instanceof ServiceException) {
								CSIViewErrorhandler.handleException(e);
								status = Status.CANCEL_STATUS;
							} else {
								status = new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, "error in documentStateChangedJob", e); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
						return status;
					}
				};
				job.setSystem(true);
				job.schedule();
			}
			// The content replay asks the delegate for the folder's current state rather than any
			// state saved at deferral time.
			if (_partActive && _needContentChanged) {
				_logger.log(Level.FINE, "needs ContentChange"); //$NON-NLS-1$
				_needContentChanged = false;
				_isNeedRefreshPreview = true;
				Job job = new Job("CSIViewPartController::contentChanged") //$NON-NLS-1$
				{
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IRuntimeFolder runtimeFolder = viewPart.getRuntimeFolder();
						IStatus status = Status.OK_STATUS;
						try {
							_logger.log(Level.FINE, "calling contentChange manually"); //$NON-NLS-1$
							contentChanged(runtimeFolder, viewPart.getRuntimeDelegate().getFolderState(
									runtimeFolder));
							_logger.log(Level.FINE, "done calling contentChange manually"); //$NON-NLS-1$
						} catch (Exception e) {
							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE, "err.csiviewpart.contentchange", e); //$NON-NLS-1$
							}
							if (e instanceof ServiceException) {
								CSIViewErrorhandler.handleException(e);
								status = Status.CANCEL_STATUS;
							} else {
								status = new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
										.getResourceString("err.csiviewpart.contentchange"), e); //$NON-NLS-1$
							}
						}
						return status;
					}
				};
				job.setSystem(true);
				job.schedule();
			}

			// Action and design replays also force the next preview to be rebuilt.
			if (_partActive && _needtoprocessActions) {
				_logger.log(Level.FINE, "needs ActionsChange"); //$NON-NLS-1$
				_needtoprocessActions = false;
				_isNeedRefreshPreview = true;
				Job job = new Job("CSIViewPartController::actionsChanged") //$NON-NLS-1$
				{
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IRuntimeFolder runtimeFolder = viewPart.getRuntimeFolder();
						IStatus status = Status.OK_STATUS;
						try {
							_logger.log(Level.FINE, "calling actionsChange manually"); //$NON-NLS-1$
							actionsChanged(runtimeFolder);
							_logger.log(Level.FINE, "done calling actionsChange manually"); //$NON-NLS-1$
						} catch (RuntimeException e) {
							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE, "err.csiviewpart.actionschange", e); //$NON-NLS-1$
							}
						} catch (Exception e) {
							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE, "err.csiviewpart.actionschange", e); //$NON-NLS-1$
							}
							if (e instanceof ServiceException) {
								CSIViewErrorhandler.handleException(e);
								status = Status.CANCEL_STATUS;
							} else {
								status = new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
										.getResourceString("err.csiviewpart.actionschange"), e); //$NON-NLS-1$
							}
						}
						return status;
					}
				};
				job.setSystem(true);
				job.schedule();
			}

			if (_partActive && _needtoprocessDesign) {
				_logger.log(Level.FINE, "needs DesignChange"); //$NON-NLS-1$
				_needtoprocessDesign = false;
				_isNeedRefreshPreview = true;
				Job job = new Job("CSIViewPartController::designChanged") //$NON-NLS-1$
				{
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IRuntimeFolder runtimeFolder = viewPart.getRuntimeFolder();
						IStatus status = Status.OK_STATUS;
						try {
							_logger.log(Level.FINE, "calling designChange manually"); //$NON-NLS-1$
							designChanged(runtimeFolder, viewPart.getRuntimeDelegate().getFolderState(
									runtimeFolder));
							_logger.log(Level.FINE, "done calling designChange manually"); //$NON-NLS-1$
						} catch (Exception e) {
							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE, "err.csiviewpart.designchange", e); //$NON-NLS-1$
							}
							if (e instanceof ServiceException) {
								CSIViewErrorhandler.handleException(e);
								status = Status.CANCEL_STATUS;
							} else {
								status = new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
										.getResourceString("err.csiviewpart.designchange"), e); //$NON-NLS-1$
							}
						}
						return status;
					}
				};
				job.setSystem(true);
				job.schedule();
			}

			// Selection work below needs a live active viewer.
			if (validateViewer(viewPart)) {

				// Only mail URLs get the selection-count work.
				boolean mailUrl = viewPart.isMailUrl(viewPart.getDocStoreUrl());
				_isGutterEnabled = this.isGutterEnabled();

				// Without a saved focus change event no selection work other than getting the count is performed
				if (mailUrl && viewPart.getLastFocusChangedEvent() == null || viewPart._wiredProperties != null) {
					// AND binds tighter than OR: the work is skipped when there is no saved focus
					// event, and always when wired properties are set.
					mailUrl = false;
				}

				// for the non-gutter case only a single selected document is handled
				if (mailUrl && !_isGutterEnabled) {
					// Without checkmarks, the work applies only when exactly one DocumentSummary
					// is selected.
					ISelection selection = viewPart.getActiveViewer().getSelection();
					if (selection instanceof IStructuredSelection) {
						IStructuredSelection activeSelection = (IStructuredSelection) selection;
						if (activeSelection != null && activeSelection.size() == 1) {
							if (activeSelection.getFirstElement() instanceof DocumentSummary) {
								mailUrl = true;
							} else {
								mailUrl = false;
							}
						} else {
							mailUrl = false;
						}
					} else
						mailUrl = false;
				}
				if (mailUrl) {
					_logger.log(Level.FINE, "Entering performSelectionWork section"); //$NON-NLS-1$
					// Counts the selected documents in the runtime off the UI thread, then hands
					// the count to the shared UI job.
					Job updateSelectionJob = new Job("updateSelectionJob") { //$NON-NLS-1$
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							int count = -1;
							try {
								IRuntimeDelegate delegate = viewPart.getRuntimeDelegate();
								if (delegate != null) {
									count = delegate.countSelectedDocuments(viewPart.getRuntimeFolder());
									_logger.log(Level.FINE, new StringBuilder().append("count is ").append(count) //$NON-NLS-1$
											.toString());
								}
							} catch (ServiceException e) {
								// A failed count ends quietly without scheduling the UI job.
								return Status.OK_STATUS;
							}
							_selectionCount = count;
							// The same UIJob instance is scheduled each time, so listeners added
							// through addPartActivationJobChangeListener see every run.
							_updateSelectionJobUI.setPriority(Job.INTERACTIVE);
							_updateSelectionJobUI.schedule();
							return Status.OK_STATUS;
						}
					};
					updateSelectionJob.setPriority(Job.INTERACTIVE);
					updateSelectionJob.schedule();
				}
			}
			// Clears the document-opening flag that openDocument sets on the V11 table viewer.
			if (ThemeUtils.isV11Theme() && viewPart.getActiveViewer() instanceof CSITableViewer) {
				((CSITableViewer) viewPart.getActiveViewer()).setDocOpeningInProgress(false);
			}

		}

		_logger.log(Level.FINE, "exit partActivated(IWorkbenchPart part)"); //$NON-NLS-1$
	}

	/**
	 * Lets other code follow the selection UI job that partActivated schedules.
	 */
	public void addPartActivationJobChangeListener(IJobChangeListener jobChangeListener) {
		_updateSelectionJobUI.addJobChangeListener(jobChangeListener);
	}

	private UIJob _updateSelectionJobUI = new UIJob("updateSelectionJobUI") { //$NON-NLS-1$

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// With checkmarks and nothing selected, the saved focus event is replayed once and
			// cleared.
			if (_isGutterEnabled) {
				FocusChangedEvent lastFocusChangeEvent = viewPart.getLastFocusChangedEvent();
				if (_selectionCount == 0) {
					if (lastFocusChangeEvent != null) {
						_logger.log(Level.FINE, "performSelectionWork - Calling viewPart.focusChanged"); //$NON-NLS-1$
						viewPart.focusChanged(lastFocusChangeEvent);
						viewPart.setLastFocusChangedEvent(null);
					}
				}
			} else {
				// Without checkmarks and one selected, the viewer's single selected document is
				// selected in the runtime.
				if (_selectionCount == 1) {
					ISelection selection = viewPart.getActiveViewer().getSelection();
					if (selection instanceof IStructuredSelection) {
						IStructuredSelection activeSelection = (IStructuredSelection) selection;
						if (activeSelection != null && activeSelection.size() == 1) {
							if (activeSelection.getFirstElement() instanceof DocumentSummary) {
								DocumentSummary docSummary = (DocumentSummary) activeSelection.getFirstElement();
								IDocumentKey key = docSummary.getDocumentKey();
								selectDocument(key);
							}
						}
					}
				}
			}
			return Status.OK_STATUS;
		}
	};

	/**
	 * Selects the document in the runtime off the UI thread; a ServiceException or a null delegate
	 * or key is ignored.
	 */
	private void selectDocument(final IDocumentKey key) {
		Job selectDocumentJob = new Job("selectionJob") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					_logger.log(Level.FINE, "performSelectionWork - Calling viewPart.getRuntimeDelegate().selectDocument"); //$NON-NLS-1$
					IRuntimeDelegate delegate = viewPart.getRuntimeDelegate();
					if (delegate != null && key != null) {
						delegate.selectDocument(viewPart.getRuntimeFolder(), key);
					}
				} catch (ServiceException e) {
					// ignore
				}
				return Status.OK_STATUS;
			}
		};
		selectDocumentJob.setPriority(Job.INTERACTIVE);
		selectDocumentJob.schedule();
	}

	/**
	 * True only for a non-null part with a live active viewer.
	 */
	private boolean validateViewer(CSIViewPart csiViewPart) {
		boolean valid = false;

		if (csiViewPart != null && csiViewPart.getActiveViewer() != null && !csiViewPart.getActiveViewer().isDisposed())
			return true;
		return valid;
	}

	public void setPartActive(boolean partActive) {
		this._partActive = partActive;
	}

	public boolean getPartActive() {
		return this._partActive;
	}

	/**
	 * Old single-part listener signature with no body; workbench events use the reference-based
	 * overload.
	 */
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	/**
	 * This is one of the functions implemented to satisfy the IPartListener2 interface.
	 * 
	 * @param partRef
	 *            an IWorkbenchPartReference
	 */
	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		// Clears the active flag and marks the part deactivated; later runtime callbacks are
		// deferred until reactivation.
		IWorkbenchPart part = partRef.getPart(true);
		if (part == viewPart) {

			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,
						"partDeactivated IWorkbenchPart = {0}, title {1} setting _partActive to FALSE", //$NON-NLS-1$
						new String[] { part.toString(), part.getTitle() });
			}
			this._partActive = false;
			setPartDeactivated(true);

			// Hides the V11 quick actions while the part is inactive.
			if (ThemeUtils.isV11Theme() && this.viewPart.getActiveViewer() instanceof CSITableViewer) {
				((CSITableViewer) this.viewPart.getActiveViewer()).setQuicActionVisible(false);
			}
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {

		// Only this part's hide clears visibility; deferral tests in contentChanged and
		// designChanged read it.
		if (partRef.getPart(true) == viewPart) {
			_partVisible = false;
		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		IWorkbenchPart part = partRef.getPart(true);
		if (part == viewPart) {
			this._partVisible = true;
			// delayedInit runs only after partOpened, so the first visible event of a part being
			// opened does not initialise it early.
			if (this._partOpened)
				((CSIViewPart) part).delayedInit();

		}
	}

	public boolean isPartVisible() {
		return this._partVisible;
	}

	/**
	 * This is one of the functions implemented as part of the IPartListener2 interface; it does nothing.
	 * 
	 * @param partRef
	 *            an IWorkbenchPartReference
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	public boolean isPartActive() {
		return this._partActive;
	}

	/**
	 * @return the _needContentChanged
	 */
	public boolean getNeedContentChangedFlag() {
		// Need-flag accessors let the part inspect or reset deferred work outside partActivated.
		return _needContentChanged;
	}

	/**
	 * @param _needContentChanged
	 *            the _needContentChanged to set
	 */
	public void setNeedContentChangedFlag(boolean _needContentChanged) {
		this._needContentChanged = _needContentChanged;
	}

	/**
	 * @return the _needtoprocessActions
	 */
	public boolean getNeedToProcessActionsFlag() {
		return _needtoprocessActions;
	}

	/**
	 * @param _needtoprocessActions
	 *            the _needtoprocessActions to set
	 */
	public void setNeedToProcessActionsFlag(boolean _needtoprocessActions) {
		this._needtoprocessActions = _needtoprocessActions;
	}

	/**
	 * @return the _needtoprocessDesign
	 */
	public boolean getNeedToProcessDesignFlag() {
		return _needtoprocessDesign;
	}

	/**
	 * @param _needtoprocessDesign
	 *            the _needtoprocessDesign to set
	 */
	public void setNeedToProcessDesignFlag(boolean _needtoprocessDesign) {
		this._needtoprocessDesign = _needtoprocessDesign;
	}

	/**
	 * @return the _needDocumentStateChanged
	 */
	public boolean getProcessDocumentStateChangedFlag() {
		return _needDocumentStateChanged;
	}

	/**
	 * @param _needDocumentStateChanged
	 *            the _needDocumentStateChanged to set
	 */
	public void setNeedToProcessDocumentStateChangedFlag(boolean _needDocumentStateChanged) {
		this._needDocumentStateChanged = _needDocumentStateChanged;
	}

	/**
	 * To delete the documents, either directly through the content delegate or by dispatching the built-in
	 * commoninbox.commandAction action
	 * 
	 * @param summary
	 */
	private void deleteSelectedDocuments(DocumentSummary summary) {
		// Deletes the given document directly through the content delegate when at most one is
		// selected, and otherwise hands the delete key to commandAction.
		try {

			if (summary != null) {
				// The count comes from the runtime, not the viewer, so checked documents in other
				// pages are counted too.
				int selectedDocCount = viewPart.getRuntimeDelegate().countSelectedDocuments(
						viewPart.getRuntimeFolder());

				// Direct delete when exactly one is selected, when checkmarks are on with none or
				// one, or under CI primary sort with none or one. Example: checkmarks on, count 3:
				// commandAction with SWT.DEL.
				if (selectedDocCount == 1
						|| (isGutterEnabled() && selectedDocCount <= 1)
						|| (viewPart.isCIPrimarySort()
								&& (selectedDocCount == 0 || selectedDocCount == 1))) {

					List documentsToDelete = new ArrayList();
					// The summary is left out only when checkmarks, CI primary sort and a CI
					// category row all coincide; then an empty list is passed.
					if (!isGutterEnabled() || !viewPart.isCIPrimarySort()
							|| !viewPart.isCICategory(summary)) {
						documentsToDelete.add(summary);
					}

					_logger.log(Level.FINE, "Calling original deleteDocuments with 1 document"); //$NON-NLS-1$
					viewPart.getContentDelegate().deleteDocuments(viewPart.getDocumentStoreKey(),
							documentsToDelete, false);
				} else
					commandAction(summary, SWT.DEL);
			}
		} catch (Exception e) {
			// Any failure is logged and shown through the error handler.
			_logger.log(Level.SEVERE, "err.csiviewpart.createviewer.exception", e); //$NON-NLS-1$
			CSIViewErrorhandler.handleException(e);

		}
	}

	/**
	 * Deletes the batched documents one call each, in the order they were queued, then empties the
	 * batch.
	 */
	private void deleteDocumentList() {
		try {
			// Synchronising on the list uses the same lock that Collections.synchronizedList uses
			// internally, so adds from performDeleteOperation wait.
			synchronized (getDeleteList()) {

				_logger.log(Level.FINE, new StringBuilder().append(
						"Calling deleteDocumentList with ").append(getDeleteList().size()).append(" document(s)") //$NON-NLS-1$ //$NON-NLS-2$
						.toString());
				for (int i = 0; i < getDeleteList().size(); i++) {
					List doc = new ArrayList();
					doc.add(getDeleteList().get(i));
					viewPart.getContentDelegate().deleteDocuments(viewPart.getDocumentStoreKey(), doc, false);
				}

				getDeleteList().clear();

			}
		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, "err.csiviewpart.createviewer.exception", e); //$NON-NLS-1$
			CSIViewErrorhandler.handleException(e);

		}
	}

	/**
	 * This method asynchronously runs a job in the context of the commoninbox.commandAction action.
	 * 
	 * @param keycode
	 */
	public void commandAction(final DocumentSummary doc, final int keycode) {
		// Runs COR's command action for a key on the part's URL in a job, serialised with
		// selection jobs.
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpartcontroller.keycommand.job")) { //$NON-NLS-1$

			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					// An invalid part URL throws, is caught below, and cancels the job.
					URI commandActionURI = new URI(viewPart.getURL());
					ActionHandler actionHandler = COR.getContentIntrospector().getActionHandler(commandActionURI,
							COR_COMMAND_ACTION, null, null);
					Object action = null;
					Object obj;
					if (actionHandler != null) {
						obj = actionHandler.getAction(commandActionURI, corContext);
						// Only an OpenAction is used; any other result logs a warning and does
						// nothing.
						if (obj != null && obj instanceof OpenAction) {
							action = (OpenAction) obj;
						} else if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob2"); //$NON-NLS-1$
							action = null;
						}
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob2"); //$NON-NLS-1$
						}
						action = null;
					}
					if (action != null && action instanceof OpenAction) {
						// The key code becomes a relative URI of its decimal digits; a key code of
						// 127 becomes "127".
						URI commandAction = new URI((new Integer(keycode)).toString());
						// External documents with inline content get openWithContext on the part
						// URL instead of the key URI.
						if (doc instanceof ExternalDocumentSummary
								&& ((ExternalDocumentSummary) doc).getContentAsString() != null)
							((OpenAction) action).openWithContext(commandActionURI,
									((ExternalDocumentSummary) doc).getContentAsString());
						else
							((OpenAction) action).open(commandAction);
					}
				} catch (Exception e) {
					_logger.log(Level.SEVERE, "err.csiviewpart.createviewer.exception", e); //$NON-NLS-1$
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}

		};
		job.setSystem(true);
		job.setPriority(Job.INTERACTIVE);
		// Shares the selection rule so key actions follow the settled selection.
		job.setRule(SELECTION_JOB_RULE);
		job.schedule();

	}

	/**
	 * Lets the part set the current outline without scheduling a change-folder job, so a later
	 * selection of that entry is ignored.
	 */
	public void setCurrentOutline(OutlineEntry entry) {
		_currentOutline = entry;
	}

	/**
	 * Job to perform Preview open.
	 */
	private final class PreviewJob extends UIJob {
		/**
		 * The document to preview, fixed at creation; createPreview drops the job once focus has
		 * moved on.
		 */
		private final DocumentSummary documentSummary;

		private final SelectionChangedEvent event;

		/**
		 * Service found by setPreviewJob; it builds the preview composite and is stored on it for
		 * closePreview.
		 */
		private final PreviewService service;

		public PreviewJob(String label, DocumentSummary documentSummary, SelectionChangedEvent event,
				PreviewService service) {
			super(label);
			this.documentSummary = documentSummary;
			this.event = event;
			this.service = service;
		}

		@Override
		public boolean belongsTo(Object family) {
			// All the preview jobs belong to the preview job object...so we can use this object to cancel previous jobs
			if (_previewJobFamily == family) {
				return true;
			}
			return false;
		}

		/**
		 * Builds the preview only if the document is still the latest focus, then clears the
		 * refresh flag.
		 */
		private IStatus createPreview() {
			try {
				// Check if there was a focus changed event after the current one..
				// If that is the case cancel the precedent job
				if ((_latestFocusObj == null) || (!_latestFocusObj.equals(documentSummary))) {
					return Status.CANCEL_STATUS;
				}
				URI uri = new URI(documentSummary.getRuntimeUrl());
				IDocumentKey key = documentSummary.getDocumentKey();
				final String uniqueId = key.getUniqueId();
				// The refresh flag is passed on and then cleared, so only one preview rebuild is
				// forced per content change.
				setPreview(documentSummary, uri, uniqueId, _isNeedRefreshPreview, service);
				_isNeedRefreshPreview = false;
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "setting preview unid = {0}", uniqueId); //$NON-NLS-1$
				}
				// The first preview or ignored click of this controller fires the "Fetch Images"
				// property once, keyed with the database URL.
				if (bFirstEverClick) {
					bFirstEverClick = false;
					PlatformUI.getPreferenceStore().firePropertyChangeEvent(
							"Fetch Images" + viewPart.getDBUrl(), null, 10);
				}
			} catch (RuntimeException e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord record = new LogRecord(Level.SEVERE, SINGLECLICKCOREXCEPTION);
					record.setLoggerName(_logger.getName());
					record.setResourceBundle(_logger.getResourceBundle());
					record.setResourceBundleName(_logger.getResourceBundleName());
					record.setParameters(new Object[] { documentSummary });
					record.setThrown(e);
					_logger.log(record);
				}
				return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, //$NON-NLS-1$
						CSIViewsPlugin.getResourceString(SINGLECLICKCOREXCEPTION + "box"), e); //$NON-NLS-1$
			} catch (URISyntaxException e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord record = new LogRecord(Level.SEVERE, SINGLECLICKURIEXCEPTION);
					record.setLoggerName(_logger.getName());
					record.setResourceBundle(_logger.getResourceBundle());
					record.setResourceBundleName(_logger.getResourceBundleName());
					record.setParameters(new Object[] { documentSummary });
					record.setThrown(e);
					_logger.log(record);
				}
				return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, //$NON-NLS-1$
						CSIViewsPlugin.getResourceString(SINGLECLICKCOREXCEPTION + "box"), e); //$NON-NLS-1$
			}
			return Status.OK_STATUS;
		}

		/**
		 * Re-checks the event on the UI thread; it returns CANCEL_STATUS unless createPreview
		 * produced a status.
		 */
		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				if (shouldHandleSingleClick(event)) {
					if (shouldCreatePreview(event))
						return createPreview();
					else {
						if (bFirstEverClick) {
							bFirstEverClick = false;
							PlatformUI.getPreferenceStore().firePropertyChangeEvent(
									"Fetch Images" + viewPart.getDBUrl(), null, 10);
						}
					}
				}
			} catch (Exception e) {
				String msg = e.getMessage() == null ? null : e.getMessage();
				_logger.logp(Level.SEVERE, CLASS_NAME, "runInUIThread", msg, e); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}
			return Status.CANCEL_STATUS;
		}
	};

	/**
	 * Job that collapses the expanded subview when a single click happens outside of it.
	 */
	private final class CloseSubViewJob extends UIJob {
		/**
		 * The selection whose source viewer's model decides whether the subview may be collapsed.
		 */
		private final SelectionChangedEvent event;

		public CloseSubViewJob(String name, SelectionChangedEvent event) {
			super(name);
			this.event = event;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// The event source is cast to AsyncStructuredViewer to reach its collection model.
			if (shouldHandleSingleClick(event)) {

				ICSICollectionModel csiCollectionModel = null;
				if (event != null && event.getSource() != null) {
					ICollectionInput collectionInput = ((AsyncStructuredViewer) event.getSource())
							.getCollectionModel();
					if (collectionInput instanceof ICSICollectionModel) {
						csiCollectionModel = (ICSICollectionModel) collectionInput;
					}
				}

				// Collapses only when the viewer's model is not in thread mode and no expand is
				// running.
				if (csiCollectionModel != null && !csiCollectionModel.getThread()
						&& !csiCollectionModel.isExpandInProgress()) {

					// CollapsedSubView
					setWidgetItemExpanded(viewPart.getCSICollectionModel().getSubViewContext(), false);
					// The subview row is collapsed, and the original item too when one is
					// recorded.
					if (viewPart.getCSICollectionModel().getOriginalItem() != null)
						setWidgetItemExpanded(viewPart.getCSICollectionModel().getOriginalItem(), false);
				}
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Decides whether a selection should show a document preview; false also covers cases that
	 * show a blank preview instead.
	 */
	private boolean shouldCreatePreview(SelectionChangedEvent event) {
		// A null event comes from refreshPreview and always passes.
		if (event == null) {
			return true;
		}
		ISelection selection = event.getSelection();
		if (viewPart.getPreviewCollapsed()) {
			_logger.log(Level.FINEST, "previewcollapse or not subviewexpanded"); //$NON-NLS-1$
			return false;
		}
		Object obj = ((StructuredSelection) selection).getFirstElement();
		// An empty selection passes, so the preview is cleared.
		if (obj == null) {
			/*
			 * If the first select object is null, we take it that both the gutter selected documents and focus items
			 * are null as well
			 */
			_logger.finest("The first selected object is null"); //$NON-NLS-1$
			return true;
		}

		if (!(obj instanceof DocumentSummary)) {
			_logger.log(Level.FINEST, "not DocumentSummary"); //$NON-NLS-1$
			return false;
		}
		DocumentSummary docSum = (DocumentSummary) obj;
		// A category shows nothing, except in the planner's calendar with available times shown,
		// where a blank preview is forced.
		if (docSum.isCategory()) {
			_logger.log(Level.FINEST, "isCategory"); //$NON-NLS-1$
			if (viewPart.getActiveViewer() instanceof CSIPlannerViewer
					&& viewPart.getCurrentFolderStyle() != null
					&& viewPart.getCurrentFolderStyle().equals(FolderStyle.CALENDAR)
					&& viewPart.isShowAvailableTimes()) {
				showNullPreviewJob();
			}
			return false;
		}
		if (docSum.isTotal()) {
			_logger.log(Level.FINEST, "isTotal"); //$NON-NLS-1$
			return false;
		}
		// The document already shown is skipped when no refresh is pending, unless the source
		// viewer's own selection still equals the event's; with checkmarks or a non-viewer source
		// it is skipped always.
		if (!this._isNeedRefreshPreview
				&& docSum.getDocumentKey().getUniqueId().equals(viewPart.getPreviewUNID())) {
			_logger.log(Level.FINEST, "already previewing"); //$NON-NLS-1$
			if (!(event.getSource() instanceof Viewer) || isViewerGutterEnabled()) {
				return false;
			}
			// Check that the selection from the source is the same, in case a selectionProvider
			// (and not the source) triggered the selection change.
			if (!((Viewer) event.getSource()).getSelection().equals(selection)) {
				return false;
			}

		}
		// Without a live preview parent nothing can be shown.
		if (viewPart.getPreviewParent() == null || viewPart.getPreviewParent().isDisposed()) {
			_logger
					.finest("Preview parent has been disposed or not created, causing the selection to not be handled"); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * This method returns false if the single click event should not be handled.
	 * 
	 * @return boolean. Returns false if the selection is not a structured selection, true otherwise.
	 */
	private boolean shouldHandleSingleClick(SelectionChangedEvent event) {
		// Returns false only for a non-structured selection; a null event or a null selection
		// passes.
		_logger.log(Level.FINEST, "shouldHandleSingleClick"); //$NON-NLS-1$
		if (event == null) {
			return true;
		}
		ISelection selection = event.getSelection();

		AsyncStructuredViewer viewer;
		if (event.getSource() instanceof Viewer) {
			viewer = (AsyncStructuredViewer) event.getSource();
		}

		if (selection == null) {
			return true;
		}
		if (!(selection instanceof IStructuredSelection)) {
			return false;
		}

		_logger.log(Level.FINEST, "handling SingleClick"); //$NON-NLS-1$
		return true;
	}

	/**
	 * Returns whether the subview of the view part is currently expanded.
	 * 
	 * @return
	 */
	private boolean isSubViewExpanded() {
		// Expanded only when the subview model says so and the subview context row is also
		// expanded in the active viewer.
		if (viewPart.getCSICollectionModel().getSubViewModel() != null
				&& viewPart.getCSICollectionModel().getSubViewModel().isExpanded()) {
			if (viewPart.getCSICollectionModel().getSubViewContext() != null
					&& isWidgetItemExpanded(viewPart.getCSICollectionModel().getSubViewContext())) {
				_logger.log(Level.FINEST, "isSubViewExpanded = true"); //$NON-NLS-1$
				return true;
			}
		}
		_logger.log(Level.FINEST, "isSubViewExpanded = false"); //$NON-NLS-1$
		return false;
	}

	/**
	 * Non-widget or disposed input is reported as collapsed.
	 */
	private boolean isWidgetItemExpanded(Object widget) {
		boolean expanded = false;
		if (widget != null && widget instanceof Widget) {
			Widget item = (Widget) widget;
			if (!item.isDisposed() && viewPart.getActiveViewer() != null
					&& viewPart.getActiveViewer() instanceof AsyncStructuredViewer) {
				expanded = viewPart.getActiveViewer().isWidgetItemExpanded(item);
			}
		}
		return expanded;
	}

	/**
	 * Non-widget input or a missing viewer makes this a no-op.
	 */
	private void setWidgetItemExpanded(Object widget, boolean expanded) {
		if (widget != null && widget instanceof Widget) {
			Widget item = (Widget) widget;
			if (viewPart.getActiveViewer() != null && viewPart.getActiveViewer() instanceof AsyncStructuredViewer) {
				viewPart.getActiveViewer().setWidgetItemExpanded(item, expanded);
			}
		}
	}

	/**
	 * Handles a single click: closes an expanded subview if needed and shows the preview of the clicked document.
	 */
	private void handleSingleClick(SelectionChangedEvent event) throws CoreException, RuntimeException,
			URISyntaxException, InterruptedException {
		// Runs in SelectionChangeJob, off the UI thread; preview and subview work is passed on as
		// UI jobs.
		_logger.log(Level.FINE, "CSIViewPartController is handling selectionChangeEvent - should be opening preview"); //$NON-NLS-1$
		Object first = null;
		if (event.getSelection() != null) {
			first = ((StructuredSelection) event.getSelection()).getFirstElement();
		}
		// Identity test: if focus moved to another element since the event was made, the event is
		// stale and dropped.
		if (_latestFocusObj != first) {
			_logger.log(Level.FINEST, "Viewer's selection has been changed when handleSingleClick, just return."); //$NON-NLS-1$
			return;
		}
		// An empty selection, or a date cell in the planner's calendar, gets a blank preview.
		if (first == null
				|| (first instanceof Date && viewPart.getActiveViewer() instanceof CSIPlannerViewer
						&& viewPart.getCurrentFolderStyle() != null
						&& viewPart.getCurrentFolderStyle().equals(FolderStyle.CALENDAR))) {
			showNullPreviewJob();
		} else if (first instanceof DocumentSummary) {
			// A click outside an open subview closes it, unless the focused row itself is the
			// expanded one.
			if (isSubViewExpanded() && viewPart.getActiveViewer() != null
					&& event.getSource() != viewPart.getActiveViewer().getSubViewer()) {
				boolean closeSubView = true;
				Widget focusWidget = (Widget) viewPart.getActiveViewer().getFocusWidget();
				if (viewPart.getActiveViewer().isWidgetItemExpanded(focusWidget)) {
					closeSubView = false;
				}
				if (closeSubView) {
					UIJob job = new CloseSubViewJob("CSIViewPartController::CloseSubViewJob", event); //$NON-NLS-1$
					// The preview rule makes the close wait for running preview jobs.
					job.setRule(previewSchedulingRule);
					viewPart.getSiteService().schedule(job, 0, true);
				}
			}
			// The document already previewed, with no subview open, only fires the first-click
			// event; anything else schedules a preview.
			if (((DocumentSummary) first).getDocumentKey().getUniqueId().equals(viewPart.getPreviewUNID())
					&& !isSubViewExpanded()) {
				if (bFirstEverClick) {
					bFirstEverClick = false;
					PlatformUI.getPreferenceStore().firePropertyChangeEvent("Fetch Images"
							+ viewPart.getDBUrl(), null, 10);
				}
			} else {
				setPreviewJob((DocumentSummary) first, event);
			}
		}
	}

	/*
	 * The SelectionChangeJob runs as a system Job and handles the single click event for the selection.
	 */
	private final class SelectionChangeJob extends Job {
		/**
		 * Stored from the constructor but not read by run.
		 */
		private final boolean notifyListeners;

		private final SelectionChangedEvent event;

		/**
		 * INTERACTIVE priority lets selection jobs run ahead of routine background jobs.
		 */
		protected SelectionChangeJob(String label, SelectionChangedEvent event, boolean notifyListeners) {
			super(label);
			this.setPriority(Job.INTERACTIVE);
			this.notifyListeners = notifyListeners;
			this.event = event;
		}

		@Override
		public boolean belongsTo(Object family) {
			// Membership in the static family lets internalSelectionChanged cancel all pending
			// selection jobs.
			if (family == _selectionChangedJobFamily) {
				return true;
			}
			return false;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "Outgoing selection, {0}", event.getSelection()); //$NON-NLS-1$
				}
				try {
					_logger.log(Level.FINEST, "handleSingleClick"); //$NON-NLS-1$

					// Each failure kind from handleSingleClick is logged with the selection and
					// returned as an ERROR status.
					handleSingleClick(event);

				} catch (CoreException e) {
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord record = new LogRecord(Level.SEVERE, SINGLECLICKCOREEXCEPTION);
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setParameters(new Object[] { event.getSelection() });
						record.setThrown(e);
						_logger.log(record);
					}
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
							.getResourceString(SINGLECLICKCOREEXCEPTION), e);
				} catch (RuntimeException e) {
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord record = new LogRecord(Level.SEVERE, SINGLECLICKCOREEXCEPTION);
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setParameters(new Object[] { event.getSelection() });
						record.setThrown(e);
						_logger.log(record);
					}
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
							.getResourceString(SINGLECLICKCOREEXCEPTION), e);
				} catch (InterruptedException e) {
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord record = new LogRecord(Level.SEVERE, SINGLECLICKURIEXCEPTION);
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setParameters(new Object[] { event.getSelection() });
						record.setThrown(e);
						_logger.log(record);
					}
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
							.getResourceString(SINGLECLICKURIEXCEPTION), e);
				} catch (URISyntaxException e) {
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord record = new LogRecord(Level.SEVERE, SINGLECLICKURIEXCEPTION);
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setParameters(new Object[] { event.getSelection() });
						record.setThrown(e);
						_logger.log(record);
					}
					return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin //$NON-NLS-1$
							.getResourceString(SINGLECLICKURIEXCEPTION), e);
				}
				return Status.OK_STATUS;
			} catch (Exception e) {
				String msg = e.getMessage() == null ? null : e.getMessage();
				_logger.logp(Level.SEVERE, getClass().getName(), "SelectionChangeJob.run", msg, e); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}

		}
	}

	// flag to fire the initial fetch image event once
	boolean bFirstEverClick = true;

	/**
	 * This method is used to execute the job to show a blank preview pane.
	 */
	public void showNullPreviewJob() {
		// Clears the preview pane: cancels pending preview jobs, then schedules the blank
		// composite.
		UIJob job = new NullPreviewJob("Creating Null Preview"); //$NON-NLS-1O$
		// The multi-rule keeps the blank preview from running alongside selection or preview jobs.
		job.setRule(selectionAndPreviewMultiRule);
		// The cancel comes before scheduling, so the new blank job, itself in the family, is not
		// cancelled.
		Job.getJobManager().cancel(_previewJobFamily);
		viewPart.getSiteService().schedule(job, 0, true);

		if (bFirstEverClick) {
			bFirstEverClick = false;
			PlatformUI.getPreferenceStore().firePropertyChangeEvent("Fetch Images"
					+ viewPart.getDBUrl(), null, 10);
		}
	}

	/**
	 * This method is used to execute the preview job.
	 */
	public void setPreviewJob(DocumentSummary docSum, final SelectionChangedEvent event) throws URISyntaxException {
		// Schedules a preview for the document unless the pane is collapsed or the row is a
		// category without URL.
		try {
			if (!viewPart.getPreviewCollapsed() && !isExternalCategory(docSum)) {
				URI uri = new URI(docSum.getRuntimeUrl());
				// A null or non-PreviewService result only logs a warning; the pane keeps its
				// content.
				Object service = getPreviewService(uri);
				if (service instanceof PreviewService) {
					UIJob job = new PreviewJob(CSIViewsPlugin
							.getResourceString("str.csiviewpartcontroller.openpreview.job"), docSum, //$NON-NLS-1$
							event, (PreviewService) service);
					job.setRule(selectionAndPreviewMultiRule);
					job.setPriority(Job.INTERACTIVE);
					// Older preview jobs are cancelled so only the newest document is shown.
					Job.getJobManager().cancel(_previewJobFamily);
					viewPart.getSiteService().schedule(job, 0, true);
				} else {
					_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler", uri); //$NON-NLS-1$
				}
			} else {
				_logger.log(Level.FINEST, "Ignoring request to update the preview pane because it is collapsed."); //$NON-NLS-1$
				if (bFirstEverClick) {
					bFirstEverClick = false;
					PlatformUI.getPreferenceStore().firePropertyChangeEvent("Fetch Images"
							+ viewPart.getDBUrl(), null, 10);
				}
			}
		} catch (URISyntaxException e) {
			_logger
					.log(
							Level.FINE,
							"Ignoring URISyntaxException in setPreviewJob.  Might be caused by opening/previewing a freebusytime document."); //$NON-NLS-1$
			// A runtime URL that is not a valid URI clears the pane instead of failing.
			showNullPreviewJob();
		}
	}

	/**
	 * Returns true if the DocumentSummary is a category without a URL, which cannot be previewed.
	 * 
	 * @param docSum
	 * @return True if this DocumentSummary represents a category with a null URL.
	 */
	protected boolean isExternalCategory(DocumentSummary docSum) {
		// Such rows cannot be previewed, so setPreviewJob skips them.
		return (docSum != null && docSum.isCategory() && docSum.getUrl() == null);
	}

	/**
	 * Job to show an empty preview pane.
	 */
	private final class NullPreviewJob extends UIJob {
		public NullPreviewJob(String label) {
			super(label);
		}

		@Override
		public boolean belongsTo(Object family) {
			if (_previewJobFamily == family) {
				return true;
			}
			return false;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				if (!viewPart.isDisposed()) {
					// An empty composite with a tooltip stands in for the preview.
					Composite nullComposite = new Composite(viewPart.getPreviewParent(), SWT.NULL);
					nullComposite.setToolTipText(CSIViewsPlugin.getResourceString("str.csiviewpart.preview.tooltip")); //$NON-NLS-1$

					// With the close-window option on, double-clicking the blank pane reaches
					// mouseDoubleClick.
					if (CSIViewsPlugin.isRtDbClickCloseWin()) {
						nullComposite.addMouseListener(CSIViewPartController.this);
					}

					// The blank preview is registered under a one-space unid, so no document id
					// matches it.
					viewPart.setPreview(" ", nullComposite); //$NON-NLS-1$
				}
				return Status.OK_STATUS;
			} catch (RuntimeException e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord record = new LogRecord(Level.SEVERE, PREVIEWEXCEPTION);
					record.setLoggerName(_logger.getName());
					record.setResourceBundle(_logger.getResourceBundle());
					record.setResourceBundleName(_logger.getResourceBundleName());
					record.setThrown(e);
					_logger.log(record);
				}
			}
			return Status.CANCEL_STATUS;
		}
	}

	/**
	 * Ignored while setPreview runs, so a refresh request cannot change the flag mid-build.
	 */
	public void setNeedRefreshPreview(boolean isNeedRefresh) {
		if (!this._isSettingPreview) {
			this._isNeedRefreshPreview = isNeedRefresh;
		}
	}

	/**
	 * Builds and installs the preview composite unless it is already current; only runs when a
	 * preview already exists.
	 */
	private void setPreview(DocumentSummary docSum, URI uri, final String unid, boolean isNeedRefreshPreview,
			PreviewService service) {
		// Rebuilds when forced or when the unid differs. Example: unid "A" shown and "A" requested
		// without force: nothing happens.
		if (!this._isSettingPreview && (isNeedRefreshPreview || !unid.equals(viewPart.getPreviewUNID()))) {
			if (viewPart.getPreview() != null) {
				if (viewPart.getPreviewParent().isDisposed()) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger
								.log(Level.FINE,
										"The preview pane could not be set because the preview parent has been disposed."); //$NON-NLS-1$
					}
					return;
				}
				// Guards against re-entry and against setNeedRefreshPreview while building;
				// finally always clears it.
				this._isSettingPreview = true;
				try {
				Composite preview = null;
				if (uri != null) {
					// External documents with inline content use the service's context previewer.
					if (docSum instanceof ExternalDocumentSummary
							&& ((ExternalDocumentSummary) docSum).getContentAsString() != null)
						preview = service.getPreviewerWithContext(uri, viewPart.getPreviewParent(),
								((ExternalDocumentSummary) docSum).getContentAsString());
					else {
						// Before creating the preview we can set the right
						// headless DB id here
						Composite compositeRef = viewPart.getPreviewParent();
						// The store's unique id is placed on the preview parent as "headlessdbid"
						// before the previewer is created, so the service can read it.
						IDocumentStoreKey key = CSIDelegateUtil.getDocumentStoreKey(viewPart.getDBUrl());
						if (key instanceof IRuntimeDocumentStore) {
							compositeRef.setData("headlessdbid", //$NON-NLS-1$
									((IRuntimeDocumentStore) key).getUniqueId());
						}
						preview = service.getPreviewer(uri, compositeRef);
					}
				}
				// A null previewer gets an empty composite so the pane still changes.
				if (preview == null) {
					preview = new Composite(viewPart.getPreviewParent(), SWT.NULL);
				}
				if (!preview.isDisposed()) {
					// Storing the service as data lets closePreview tell a service-built preview
					// from a bare composite.
					preview.setData(service);
					viewPart.setPreview(unid, preview);
				}
				} finally {
					this._isSettingPreview = false;
				}
			}
		}
	}

	/**
	 * Refreshes the preview of either an entry or folder
	 * 
	 * @param selectedSum
	 *            Either an entry or the main folder itself
	 */
	public void refreshPreview(DocumentSummary selectedSum) {
		// Calls setPreviewJob with a null event, so shouldCreatePreview would always pass;
		// failures are logged only at INFO.
		try {
			setPreviewJob(selectedSum, null);
		} catch (Exception e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.logp(Level.INFO, CLASS_NAME, "refreshPreview", CSIViewsPlugin.getResourceString( //$NON-NLS-1$
						"info.csiviewpartcontroller.refreshPreview.excption", selectedSum //$NON-NLS-1$
								.getDocumentKey().getUniqueId()), e);
			}

		}
	}

	/**
	 * Get Preview Service
	 */
	private Object getPreviewService(URI uri) {
		// Returns COR's preview service for the URI, or null when the URI is not a usable URL or
		// no handler exists.
		try {
			// URI.toURL throws for a relative URI or an unknown protocol; such URIs get no
			// service.
			uri.toURL();
		} catch (Exception e) {
			_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler", uri); //$NON-NLS-1$
			return null;
		}

		Object service = null;
		try {
			ServiceHandler actionHandler = COR.getContentIntrospector().getServiceHandler(uri, COR_PREVIEW_DOC,
					null, corContext);

			if (actionHandler != null) {
				service = actionHandler.getService(uri, corContext);
			}
		} catch (CoreException e) {
			// A CoreException during lookup logs only the path and yields null.
			_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler2", uri.getPath()); //$NON-NLS-1$
		}
		return service;
	}

	@Override
	public void shellActivated(ShellEvent event) {
		// Only activation of this part's own shell reopens quick find, by clearing its open flag.
		_logger.log(Level.FINEST, "enter shellActivated"); //$NON-NLS-1$
		if (viewPart.getParent() != null && !viewPart.getParent().isDisposed()
				&& viewPart.getParent().getShell() != null
				&& !viewPart.getParent().getShell().isDisposed()) {
			Shell shell = viewPart.getParent().getShell();
			if (event.widget.equals(shell.getShell())) {
				_logger.log(Level.FINEST, "quickFindIsOpen = false"); //$NON-NLS-1$
				_quickFindIsOpen = false;
			}
		}
		_logger.log(Level.FINEST, "exit shellActivated"); //$NON-NLS-1$

	}

	@Override
	public void shellDeactivated(ShellEvent event) {
		// Characters typed but not yet used for quick find are handed to the quick-find action and
		// the buffer is emptied.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "shellDeactivated: {0}", _quickFindBuffer); //$NON-NLS-1$
		}
		if (_quickFindAction != null && _quickFindBuffer.length() > 0) {
			_quickFindAction.prependText(_quickFindBuffer.toString());
			_quickFindBuffer.delete(0, _quickFindBuffer.length());
		}
		// Leaving the shell also marks the part deactivated.
		setPartDeactivated(true);

	}

	@Override
	public void shellClosed(ShellEvent event) {
	}

	@Override
	public void shellDeiconified(ShellEvent event) {
	}

	@Override
	public void shellIconified(ShellEvent event) {
	}

	/**
	 * Unsigned event time of the last modifier or editing key release, used to spot keys typed
	 * right after it.
	 */
	private long _lastSysKeyReleaseTime;

	/**
	 * A release within 500 ms of such a key is treated as part of it and does not open quick find.
	 */
	private static final long KeyIntervalTime = 500;

	@Override
	public void keyReleased(KeyEvent e) {
		// Only used on Mac: a release opens quick find there unless it is part of a system key
		// combination.
		boolean isRepeatSysKey = false;
		int stateMask = e.stateMask;
		/*
		 * key release event is not repeated, need to calculate the interval time by ourself
		 */
		long interval = e.time & 0xFFFFFFFFL;
		// The masked time wraps at 2^32. Example: last 4294967040, now 16: 16 minus last is
		// negative, so 16 + (4294967295 - 4294967040) = 271 ms, which counts as repeat.
		long time = interval - _lastSysKeyReleaseTime;
		if (time < 0)
			time = interval + (0xFFFFFFFFL - _lastSysKeyReleaseTime);
		if (time < KeyIntervalTime)
			isRepeatSysKey = true;
		// Modifier, backspace, delete and Enter releases count as system keys and restart the
		// interval.
		if ((stateMask & SWT.COMMAND) != 0 || (stateMask & SWT.CTRL) != 0 || (stateMask & SWT.ALT) != 0
				|| (stateMask & SWT.SHIFT) != 0 || e.keyCode == SWT.BS || e.keyCode == SWT.DEL
				|| e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			isRepeatSysKey = true;
			// reset _lastSysKeyReleaseTime each time a system key is released
			_lastSysKeyReleaseTime = e.time & 0xFFFFFFFFL;
		}

		// Enter is left to keyPressed, so it is never handled twice.
		if (IS_MACOSX && !_quickFindIsOpen && e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR
				&& !isRepeatSysKey) {
			openQuickFindDialog(e);
		}
	}

	/**
	 * fire crPressed event
	 * 
	 * @param e
	 */
	private void crPressed(KeyEvent e) {
		// Enter is handled as a double-click on the current selection.
		doubleClick(new DoubleClickEvent(viewPart.getActiveViewer(), getSelection()));
	}

	/**
	 * open quick find dialog if the condition is satisfy
	 * 
	 * @param e
	 */
	private void openQuickFindDialog(KeyEvent e) {
		// Routes a key: Enter opens, configured keystrokes run actions, delete and insert act on
		// the selection, and printable keys open quick find.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "keyPressed keyCode = {0}", new Integer(e.keyCode)); //$NON-NLS-1$
		}

		// Enter opens documents only when no quick-find dialog is open and the character really is
		// CR.
		if ((e.keyCode == SWT.CR || (e.keyCode == SWT.KEYPAD_CR)) && !_quickFindIsOpen && e.character == SWT.CR) {
			// On Windows, while an IME is active and characters are buffered, Enter is not treated as an open request.
			if (IS_WINDOWS && (_shell.getImeInputMode() > 0)) {
				// With Windows IME active and characters buffered, Enter is left alone.
				if ((_quickFindBuffer != null) && (_quickFindBuffer.toString().length() > 0)) {
					return;
				}
			}
			crPressed(e);
			return;
		}
		// Additional keystrokes come first; a matched one consumes the key.
		if (CSIViewsPlugin.isEnableAdditionalKeyStrokes()) {
			boolean action = handleAdditionalKeyStrokes(e.stateMask, e.keyCode);
			if (action) {
				return;
			}
		}
		// keycode for input control key is not defined ,map it to the swt keycode
		if (IS_MACOSX) {
			// On Mac, backspace acts as delete, and Command+Shift+U acts as insert.
			if (e.keyCode == SWT.BS)
				e.keyCode = SWT.DEL;
			if (((e.stateMask & SWT.COMMAND) != 0) && ((e.stateMask & SWT.SHIFT) != 0))
				if ((e.character == 'u') || e.character == 'U') {
					e.keyCode = SWT.INSERT;
				}
		}
		// Any other key opens quick find, unless it is a space, +, _, -, *, a control character,
		// or typed with Ctrl or Alt.
		if ((e.keyCode != SWT.DEL) && (e.keyCode != SWT.INSERT) && !(IS_MACOSX && (e.keyCode == SWT.HELP))) {
			// make sure the key pressed is not the space or related character
			if ((e.character != ' ') && (e.character != '+') && (e.character != '_') && (e.character != '-') &&
					(e.character != '*') && (Character.getType(e.character) != Character.CONTROL) &&
					(e.stateMask & SWT.CTRL) == 0 && (e.stateMask & SWT.ALT) == 0) {
				openDialog(String.valueOf(e.character));
			}
		} else {
			// handle delete or insert action directly
			e.doit = false;
			// e.doit was cleared just above so the viewer does not also act on the key.
			Object first = ((StructuredSelection) getSelection()).getFirstElement();
			if (first instanceof DocumentSummary) {
				// Under CI primary sort even category rows may be acted on; otherwise only real
				// documents.
				if (viewPart.isCIPrimarySort()
						|| (!((DocumentSummary) first).isCategory() && !((DocumentSummary) first).isTotal())) {
					_logger.log(Level.FINE, new StringBuilder().append("executing insert action for cp=") //$NON-NLS-1$
							.append(((DocumentSummary) first).getPosition()).toString());
					if (e.keyCode == SWT.DEL) {
						// Delete is refused on a CI category row while not every top-level entry
						// is selected (no checkmarks), or while the category is expanded
						// (checkmarks).
						if (
						// non-gutter selection mode, categorized inbox, but not at category level
						(!isGutterEnabled() && viewPart.isCICategory((DocumentSummary) first) && (getCSICollectionModel()
								.getFolderState() != null && (getCSICollectionModel().getSelectedDocumentCount() != getCSICollectionModel()
								.getFolderState().getTopLevelEntries())))
								||
								// gutter selection mode, categorized inbox, but not at category level
								(isGutterEnabled()
										&& viewPart.isCICategory((DocumentSummary) first)
										&& viewPart.getCIUtil() != null && !viewPart.getCIUtil()
										.isCICatCollapsed((DocumentSummary) first)))
							return;

						// disallow deletion of federated docs
						if (viewPart.isExternalDocument((DocumentSummary) first)
								&& !viewPart.isInternalContributionDocument((DocumentSummary) first)) {
							// Federated documents that are not internal contributions cannot be
							// deleted; a warning is logged.
							if (_logger.isLoggable(Level.WARNING)) {
								_logger.log(Level.WARNING, "warn.csiviewpartcontroller.cannotdeletefederateddoc"); //$NON-NLS-1$
							}
							return;
						}

						// The row is captured now; the callback deletes it even if the selection
						// changes while waiting.
						final Object item = first;
						// ensure that the latest selection has settled before doing a deletion
						IRunner callback = new IRunner() {
							@Override
							public void run() {
								performDeleteOperation(item);
							}
						};

						// The delete waits until the last selection change is 500 ms old.
						ensureSelectionAndDelete(callback);
					} else
						commandAction((DocumentSummary) first, e.keyCode);
				}
			}
			// Delete and insert never open quick find.
			return;
		}
	}

	/**
	 * open the search dialog
	 * 
	 * @param s
	 */
	private void openDialog(String s) {

		// Opens a find dialog seeded with the typed character plus any buffered ones, or queues
		// the character for the COR quick-find action.
		if (this.useQuickFindJavaDialog()) {
			// A shared manager controls the combo dialog; a failed lock means one is already open.
			FindDialogManager dialogManager = FindDialogManager.getInstance();

			boolean isComboDialog = useQuickFindComboDialog();
			// If the combo dialog is locked, the character is buffered so it can be added when a
			// dialog next opens.
			if (isComboDialog && !dialogManager.lockDialog()) {
				_quickFindBuffer.append(s);
				_logger.log(Level.WARNING, "quickfind lost char {0}", _quickFindBuffer); //$NON-NLS-1$
				_logger.log(Level.FINE, "quickFindIsOpen, returning"); //$NON-NLS-1$
				return;
			}

			ICSICollectionModel csiCollectionModel = viewPart.getCSICollectionModel();
			boolean isRangeSupplied = csiCollectionModel != null ? csiCollectionModel.isRangeSupplied() : false;
			// Folders whose database URL contains "CalendarFS" never offer search within
			// categories.
			boolean showSearchWithinCategories = !viewPart.getDBUrl().matches(".*CalendarFS.*"); //$NON-NLS-1$

			// Set before the dialog opens, so further keys do not open another.
			_quickFindIsOpen = true;

			// On Linux the plain dialog opens from a UIJob; after it closes, the buffer is emptied
			// and an OK result runs the search job.
			if (IS_LINUX && !isComboDialog) {
				// using QFD (UIJob)
				UIJob job = new UIJob("Open Dialog Job") { //$NON-NLS-1O$
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						QuickFindDialog qfDialog = new QuickFindDialog(_shell, s + _quickFindBuffer.toString(),
								viewPart.getCSICollectionModel().isCategorizedFolder() && !isRangeSupplied && showSearchWithinCategories);
						int returnCode = qfDialog.open();
						_quickFindBuffer.delete(0, _quickFindBuffer.length());
						_quickFindIsOpen = false;
						if (returnCode == Window.OK) {
							_quickFindQuery = qfDialog.getValue();
							_isSearchWithinCategories = qfDialog.isSearchWithinCategories();
							_quickFindJob.setPriority(Job.INTERACTIVE);
							_quickFindJob.setSystem(true);
							_quickFindJob.schedule();
						}
						return Status.OK_STATUS;
					}
				};
				job.setSystem(true);
				job.schedule();
			} else if (isComboDialog) {

				// The combo dialog takes over the search itself; only the buffer is emptied here.
				dialogManager.setContext(_shell, viewPart, s + _quickFindBuffer.toString(), viewPart
						.getCSICollectionModel().isCategorizedFolder()
						&& !isRangeSupplied && showSearchWithinCategories, corContext);
				dialogManager.open();
				_quickFindBuffer.delete(0, _quickFindBuffer.length());
			} else {
				// The plain dialog blocks here until closed; OK stores the query and scope and
				// runs the search job.
				QuickFindDialog qfDialog = new QuickFindDialog(_shell, s + _quickFindBuffer.toString(),
						viewPart.getCSICollectionModel().isCategorizedFolder() && !isRangeSupplied && showSearchWithinCategories);
				int returnCode = qfDialog.open();
				_quickFindBuffer.delete(0, _quickFindBuffer.length());
				_quickFindIsOpen = false;
				if (returnCode == Window.OK) {
					_quickFindQuery = qfDialog.getValue();
					_isSearchWithinCategories = qfDialog.isSearchWithinCategories();
					_quickFindJob.setPriority(Job.INTERACTIVE);
					_quickFindJob.setSystem(true);
					_quickFindJob.schedule();
				}
			}
		} else {
			// Without the Java dialog, characters are buffered and the quick-find job is scheduled
			// only if it is not already waiting or running.
			_quickFindBuffer.append(s);
			// we use a flag to mark the single entry to open the
			// quick find dialog
			// open the quick find job
			_quickFindIsOpen = true;
			if (_quickFindJob.getState() == Job.NONE) {
				_quickFindJob.setPriority(Job.INTERACTIVE);
				_quickFindJob.setSystem(true);
				_quickFindJob.schedule();

			}
		}

	}

	/**
	 * The Class OpenQuickFindJob
	 */
	private class OpenQuickFindJob extends Job {
		/**
		 * The job to be performed after the action to open the quick find dialog has been launched.
		 */
		private UIJob openJob;
		/**
		 * Action last returned by the COR lookup; it is cached in _quickFindAction when it is an
		 * IQuickFind.
		 */
		private Object action;

		/**
		 * Create a job to be launched in order to open the quick find dialog.
		 */
		public OpenQuickFindJob() {
			// The Java-dialog preference is read once here; openJob exists only when that dialog
			// was off at construction.
			super("CSIViewPartController::OpenQuickFindJob"); //$NON-NLS-1$
			if (!useQuickFindJavaDialog()) {
				openJob = new UIJob("CSIViewPartController::quickFind") { //$NON-NLS-1$

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						try {
							// Opens the action's own search dialog after telling the model not to
							// use the page starting object.
							if (_quickFindAction != null) {
								try {
									viewPart.getCSICollectionModel().setIsUsingPageStartingObject(false);
									_quickFindAction.openSearchDialog();
								} catch (RuntimeException e) {
									if (_logger.isLoggable(Level.SEVERE)) {
										_logger.log(Level.SEVERE,
												"err.csiviewpartcontroller.handlekeyreleased.cor.uijob.runtimeexception", //$NON-NLS-1$
												e);
									}
								}
							} else {
								_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob"); //$NON-NLS-1$
							}
						} catch (Exception e) {
							String msg = e.getMessage() == null ? null : e.getMessage();
							_logger.logp(Level.SEVERE, OpenQuickFindJob.this.getClass().getName(), "openJob.runInUIThread", msg, e); //$NON-NLS-1$
							return Status.CANCEL_STATUS;
						}
						return Status.OK_STATUS;
					}
				};
				openJob.setPriority(Job.INTERACTIVE);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// The IQuickFind action is looked up once and cached; later runs reuse it.
			if (_quickFindAction == null && viewPart != null) {
				try {

					URI commandActionURI = new URI(viewPart.getURL());
					ActionHandler actionHandler = COR.getContentIntrospector().getActionHandler(commandActionURI,
							COR_QUICK_FIND, null, null);
					if (actionHandler != null) {
						this.action = actionHandler.getAction(commandActionURI, corContext);
					} else {
						_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob2"); //$NON-NLS-1$
						_quickFindAction = null;
					}

					// A handler that returns anything but an IQuickFind leaves the cache empty, so
					// the lookup is retried next run.
					if (action != null && action instanceof IQuickFind) {
						_quickFindAction = (IQuickFind) action;
					} else {
						_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob2"); //$NON-NLS-1$
						_quickFindAction = null;
					}
				} catch (CoreException e) {
					_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob3", e); //$NON-NLS-1$
				} catch (URISyntaxException e) {
					_logger.log(Level.WARNING, "warn.csiviewpartcontroller.openquickfindjob5", e); //$NON-NLS-1$
				}
			}
			// The preference is read again on each run. With the Java dialog, the stored query and
			// scope run directly with -1 as last argument.
			if (useQuickFindJavaDialog()) {
				if (_quickFindAction != null) {
					_quickFindAction.execute(_quickFindQuery, _isSearchWithinCategories, -1);
				}
			} else {
				// openJob is null when the Java quick find dialog was used at construction time
				if (openJob != null) {
					openJob.schedule();
				}
			}
			return Status.OK_STATUS;
		}

	};

	@Override
	public void keyPressed(KeyEvent e) {
		// DEL starts a performance timer; other keys go straight to routing.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS_NAME, "keyPressed"); //$NON-NLS-1$
		}
		if (e.keyCode == SWT.DEL) {
			PerfLogger.perfStart("CSIViewPartController::keyPressed delete event"); //$NON-NLS-1$
		}

		// On Linux, ESC is swallowed unless its character is ESC itself; either way no routing
		// follows.
		if (IS_LINUX && (e.keyCode == SWT.ESC)) {
			if (e.character != SWT.ESC) {
				e.doit = (false);
			}
			return;
		}

		// On Windows, while an IME is active, characters without a key code are buffered for the quick find dialog.
		if (IS_WINDOWS && (_shell.getImeInputMode() > 0) && e.keyCode == 0) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Key pressed. Appending character to quickfind buffer"); //$NON-NLS-1$
			}
			// IME key events without a key code are buffered; handleEvent later opens quick find
			// with them.
			_quickFindBuffer.append(e.character);
		} else {
			openQuickFindDialog(e);
		}
	}

	/**
	 * First delete runs now and starts a 250 ms timer; deletes that arrive before it fires are
	 * batched and run then. Example: deletes at 0, 60 and 120 ms: one now, two at 250 ms.
	 */
	private void performDeleteOperation(Object docSummary) {
		// The volatile flag is read outside the lock, so a timer finishing just then may be missed
		// by a batch add.
		if (this._isTimerTaskRunning) {
			// If the delete timer is already running...turn the flag on that prohibits paging from occurring
			// and append the last item to the delete list.
			synchronized (getDeleteList()) {
				_logger
						.log(Level.FINE,
								"Timer is running - batch the delete request, and setPerformingTimerOperation to true"); //$NON-NLS-1$

				// Paging is held off while the batch exists; contentChanged also returns early
				// during this.
				viewPart.getCSICollectionModel().setPerformingTimerOperation(true);

				this.getDeleteList().add(docSummary);
			}
		} else {
			// If the delete timer is not running, turn the timer on and let the interval occur before batching up the
			// docs to delete
			_logger
					.log(
							Level.FINE,
							"No timer running - just process single delete request, then start the timer"); //$NON-NLS-1$
			// The first delete runs on the calling job's thread, before the timer is armed.
			deleteSelectedDocuments((DocumentSummary) docSummary);
			_isTimerTaskRunning = true;
			// The timer thread processes the batch under the list lock, resetting the flags first.
			getDeleteTimer().schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (getDeleteList()) {
						if (getDeleteList().size() > 0) {
							_logger
									.log(
											Level.FINE,
											"Calling deleteDocumentList, setting setPerformingTimerOperation to false, setting _isTimerTaskRunning to false"); //$NON-NLS-1$

							viewPart.getCSICollectionModel().setPerformingTimerOperation(false);

							_isTimerTaskRunning = false;
							deleteDocumentList();
						} else {
							_logger
									.log(
											Level.FINE,
											"No docs on list to process - exiting timer, setting setPerformingTimerOperation to false, setting _isTimerTaskRunning to false"); //$NON-NLS-1$
							viewPart.getCSICollectionModel().setPerformingTimerOperation(false);

							_isTimerTaskRunning = false;
						}
					}
				}
			}, TIMER_WAIT);
		}
	}

	/***
	 * This get the managed settings and sees if we should use JavaQuickFindDialog or the default one
	 */
	public boolean useQuickFindJavaDialog() {
		// Read on every call from the desktop-sets node; a missing key reads as "1" (on), a
		// missing node as off.
		boolean returnBool = false;
		String key = "com.ibm.notes.desktopsets";
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences node = scope.getNode(key);
		if (node != null) {
			String s = node.get("UseJavaQuickFindDialog", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			returnBool = Integer.valueOf(s).intValue() == 1;
		}
		return (returnBool);
	}

	/**
	 * Static cache, shared by every controller once read.
	 */
	private static Boolean _bUseQuickFindComboDialog = null;

	/***
	 * This get the managed settings and sees if we should use ComboQuickFindDialog or the simple default one
	 */
	public boolean useQuickFindComboDialog() {

		// Read once when the node exists; a missing key counts as "1" (on).
		if (_bUseQuickFindComboDialog == null) {
			String key = "com.ibm.notes.desktopsets";
			ManagedSettingsScope scope = new ManagedSettingsScope();
			IEclipsePreferences node = scope.getNode(key);
			if (node != null) {
				String s = node.get("UseNewFindDialog", "1");
				_bUseQuickFindComboDialog = new Boolean(Integer.valueOf(s).intValue() == 1);
			}
		}
		// With no node, the result is false and nothing is cached, so the next call reads again.
		if (_bUseQuickFindComboDialog == null) {
			return false;
		} else {
			return _bUseQuickFindComboDialog.booleanValue();
		}
	}

	/*
	 * Timer used for collecting delete requests from the case when someone attempts to delete multiple documents at
	 * once by holding the delete key.
	 */
	private Timer _timer = null;

	/*
	 * Boolean value that specifies whether the timer is running. While it is running, further delete requests are
	 * batched and performed when the timer finishes.
	 */
	private volatile boolean _isTimerTaskRunning = false;

	/*
	 * time in milliseconds after the first delete request before the batched delete requests are processed.
	 */
	private static final int TIMER_WAIT = 250;

	/**
	 * Documents batched while the delete timer runs; created lazily as a synchronized list.
	 */
	private List _deleteList = null;

	/**
	 * This method will return a list of Objects represented at the widget set level that need to be deleted
	 * 
	 * @return
	 */
	private List getDeleteList() {
		// Lazy creation is not itself locked; the first delete call creates the list before any
		// timer exists.
		if (_deleteList == null) {
			_deleteList = Collections.synchronizedList(new ArrayList());
		}
		return _deleteList;
	}

	/**
	 * This method will retrieve the instance of a Timer object.
	 * 
	 * @return Timer
	 */
	private Timer getDeleteTimer() {
		// One timer per controller, created on first delete and cancelled by dispose.
		if (_timer == null) {
			_timer = new Timer();
		}
		return _timer;
	}

	/**
	 * Lets the part set the flag that controlResized uses to detect re-expansion.
	 */
	public void setPreviewCollapsed(boolean collapsed) {
		_previewWasCollapsed = collapsed;
	}

	/**
	 * This method returns a boolean flag that indicates whether the preview was collapsed previously
	 * 
	 * @return boolean
	 */
	public boolean previewWasCollapsed() {
		return _previewWasCollapsed;
	}

	/**
	 * Retries the content change once for the given folder, waiting {@link #SLEEP_TIME} first if the folder is still
	 * loading.
	 */
	public void retryContentChange(final IRuntimeDelegate delegate, final IRuntimeFolder runTimeFolder) {
		// Re-runs contentChanged once per folder change with a fresh state, waiting one second
		// first if the folder is still loading.
		Job retryContentChange = new Job("RetryContentChange") { //$NON-NLS-1O$

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// A missing, closed folder or missing delegate ends the job quietly.
				if (runTimeFolder == null || runTimeFolder.isClosed() || delegate == null)
					return Status.OK_STATUS;
				try {
					// Only one wait: after SLEEP_TIME the state is read again and processed even
					// if still loading.
					if (delegate.getFolderState(runTimeFolder).isLoading()) {
						Thread.sleep(SLEEP_TIME);
					}
					contentChanged(runTimeFolder, delegate.getFolderState(runTimeFolder));
				} catch (ServiceException e) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, new StringBuilder().append(
								"ServiceException trying to fetch the folder state: ").append(e.getMessage()) //$NON-NLS-1$
								.toString());
					}
				} catch (InterruptedException i) {
					_logger.log(Level.FINE, new StringBuilder().append(
							"InterruptedException while waiting for folder state to load: ").append(i //$NON-NLS-1$
							.getMessage()).toString());
				}
				return Status.OK_STATUS;

			}
		};
		// The job is built on every call but only scheduled the first time after a folder change.
		if (!_retriedCCOnFolder) {
			_retriedCCOnFolder = true;
			retryContentChange.setSystem(true);
			retryContentChange.schedule();
		}
	}

	/**
	 * Job to show the wait cursor on the UI thread.
	 */
	private final class ClockJob1 extends UIJob {
		public ClockJob1(String label) {
			super(label);
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				if (!viewPart.isDisposed()) {
					// Sets the wait cursor on the part's parent; a disposed part cancels.
					Cursor wait = viewPart.getParent().getDisplay()
							.getSystemCursor(SWT.CURSOR_WAIT);
					viewPart.getParent().setCursor(wait);
					return Status.OK_STATUS;
				} else
					return Status.CANCEL_STATUS;
			} catch (Exception e) {
				String msg = e.getMessage() == null ? null : e.getMessage();
				_logger.logp(Level.SEVERE, getClass().getName(), "ClockJob1.runInUIThread", msg, e); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}
		}

		@Override
		public boolean belongsTo(Object family) {
			// Belongs to _jobFamily so setLoading, contentChanged and partClosed can cancel it.
			if (family == _jobFamily) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Job to show the blank viewer on the UI thread while loading
	 */
	private final class ClockJob2 extends UIJob {
		public ClockJob2(String label) {
			super(label);
		}

		@Override
		public boolean belongsTo(Object family) {
			if (family == _jobFamily) {
				return true;
			}
			return false;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				if (!viewPart.isDisposed()) {
					// Shows the blank viewer for a long load; a disposed part cancels.
					viewPart.showBlankViewer();
					return Status.OK_STATUS;
				} else
					return Status.CANCEL_STATUS;
			} catch (Exception e) {
				String msg = e.getMessage() == null ? null : e.getMessage();
				_logger.logp(Level.SEVERE, getClass().getName(), "ClockJob2.runInUIThread", msg, e); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}

		}
	};

	/**
	 * Job to perform Clock Job on the non UI thread.
	 */
	private final class ClockJob3 extends Job {
		public ClockJob3(String label) {
			super(label);
			// System job, so the endless loop does not appear in progress views.
			this.setSystem(true);
		}

		@Override
		public boolean belongsTo(Object family) {
			if (family == _jobFamily) {
				return true;
			}
			return false;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			monitor.beginTask("schedule times", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			// Loops until cancelled, reporting a unit of work every second; cancelling _jobFamily
			// ends it.
			while (!monitor.isCanceled()) {
				try {
					Thread.sleep(SLEEP_TIME);
					monitor.worked(1);
				} catch (InterruptedException e) {
					// ignore
				}
			}
			return Status.OK_STATUS;
		}
	}

	/**
	 * Job to perform Change Cursor Job on the UI thread.
	 */
	private final class ChangeCursorJob extends UIJob {
		public ChangeCursorJob(String label) {
			super(label);
		}

		@Override
		public boolean belongsTo(Object family) {
			if (family == _jobFamily) {
				return true;
			}
			return false;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				// Clears the cursor set by ClockJob1 and shows the part's top control again,
				// unless the parent is gone.
				Composite parent = viewPart.getParent();
				if (parent != null && !parent.isDisposed()) {
					parent.setCursor(null);
					viewPart.showTopControl();
				}
				return Status.OK_STATUS;
			} catch (Exception e) {
				String msg = e.getMessage() == null ? null : e.getMessage();
				_logger.logp(Level.SEVERE, getClass().getName(), "ChangeCursorJob.runInUIThread", msg, e); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}

		}
	};

	@Override
	public void controlMoved(ControlEvent e) {
	}

	/**
	 * Implementation of the ControlListener
	 * 
	 * @param event
	 */
	@Override
	public void controlResized(ControlEvent event) {

		// Each resize compares the preview's collapsed state with the last known one.
		boolean isPreviewCollapsed = viewPart.getPreviewCollapsed();

		if (isPreviewCollapsed) {
			_previewWasCollapsed = true;
		} else {
			// When the pane reopens after being collapsed, the last selection is replayed so the
			// preview is rebuilt.
			if (_previewWasCollapsed && _lastSelectionChangedEvent != null) {
				_previewWasCollapsed = false;
				Job job = new SelectionChangeJob("SelectionChangeSystemJob", _lastSelectionChangedEvent, false);
				job.setSystem(true);
				job.schedule();
			}
		}

		final boolean collapsed = isPreviewCollapsed;
		// The pane's visibility is saved to the runtime in a job on every resize.
		Job updatePreviewState = new Job(CSIViewsPlugin.getResourceString(
				"str.csiviewPartController.previewPane.job")) { //$NON-NLS-1$

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					viewPart.getRuntimeDelegate().setShowPreviewPane(
							(IRuntimeDocumentStore) viewPart.getDocumentStoreKey(), !collapsed);
				} catch (ServiceException e) {
					// Only the ERR_XPM_NO_HEADLESSDB code is reported: logged when WARNING is
					// loggable, otherwise passed to the error handler. Other codes are not
					// reported.
					if (e.getErrorCode() == ERR_XPM_NO_HEADLESSDB) {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING,
									"err.csiviewpartcontroller.controlresized.exception"); //$NON-NLS-1$
						} else {
							CSIViewErrorhandler.handleException(e);
						}
					}
				}
				monitor.done();
				return Status.OK_STATUS;

			}

		};
		updatePreviewState.setSystem(true);
		updatePreviewState.schedule();

	}

	/**
	 * Implementation of the ILoginContextEventListener
	 * 
	 * @param event
	 */
	@Override
	public void handleLogin(LoginContextEvent event) {
	}

	/**
	 * Implementation of the ILoginContextEventListener
	 * 
	 * @param event
	 */
	@Override
	public void handleLogout(LoginContextEvent event) {
		// Closes this part's perspective when a logout begins; other event types are ignored.
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "enter handleLogout"); //$NON-NLS-1$
		}

		if (event.type == LoginContextEvent.BEGIN) {
			// The store listener is removed right away, before the perspective closes.
			CSIDelegateUtil.removeDocumentStoreListener(viewPart, viewPart.getDBUrl());
			// A controlled UI job closes the perspective, saving parts and leaving the page open.
			CSIControlledUIJob closingperspectiveJob = new CSIControlledUIJob(
					"CSIViewPartController::closing perspective", viewPart.getRuntimeDelegate()) { //$NON-NLS-1$
				@Override
				public IStatus controlledRunInUIThread(IProgressMonitor monitor) {
					try {
						IWorkbenchPage workbenchPage = viewPart.getViewSite().getPage();
						if (workbenchPage != null) {
							IPerspectiveDescriptor perspectiveDescriptor = viewPart.getPerspectiveDescriptor();
							if (perspectiveDescriptor != null) {
								workbenchPage.closePerspective(perspectiveDescriptor, true, false);
							}
						}
						return Status.OK_STATUS;
					} catch (Exception e) {
						String msg = e.getMessage() == null ? null : e.getMessage();
						_logger.logp(Level.SEVERE, CLASS_NAME, "closingperspectiveJob.runInUIThread", msg, e); //$NON-NLS-1$
						return Status.CANCEL_STATUS;
					}

				}
			};
			closingperspectiveJob.schedule();
		}
	}

	/**
	 * Family and rules shared with the part and package classes so they can cancel or serialise
	 * the same jobs.
	 */
	Object getChangeFolderJobFamily() {
		return CHANGE_FOLDER_JOB_FAMILY;
	}

	static ISchedulingRule getChangeFolderJobRule() {
		return CHANGE_FOLDER_JOB_RULE;
	}

	static ISchedulingRule getSeletionJobRule() {
		return SELECTION_JOB_RULE;
	}

	public boolean isQuickFindIsOpen() {
		return _quickFindIsOpen;
	}

	/**
	 * Invoked when the focus moves to another item; turns the newly focused item into a selection change.
	 * 
	 * @param event
	 */
	@Override
	public void focusChanged(FocusChangedEvent event) {

		// Turns a focus move in the viewer into a selection event, firing only when the focused
		// document actually changed.
		AsyncStructuredViewer tableViewer = viewPart.getActiveViewer();
		if (tableViewer != null) {
			IStructuredSelection structuredSelection = null;

			Object items[] = new Object[0];

			Widget w = event.getFocusWidget();
			Object focusObj = null;
			// A focus event without data gives an empty selection and clears the latest focus,
			// except in a categorized inbox with CI primary sort, where it is ignored.
			if (w == null || w.isDisposed() || w.getData() == null) {
				if (getCSICollectionModel().isCIAction() && getCSICollectionModel().isCIPrimarySort()) // for categorized mail inbox the focus event may have no data
				{
					if (_logger.isLoggable(Level.FINE))
					{
						_logger
								.log(
										Level.FINE,
										"WORKAROUND...CSIViewPartController.focusChanged(), getData is null and this is CategorizedInbox mode, is this correct? for now skip the rest processing for this event."); //$NON-NLS-1$
					}
					return;
				}
				structuredSelection = new StructuredSelection(items);
				_latestFocusObj = null;
			} else {
				if (!w.isDisposed()) {
					// The focused element becomes a single selection and the latest focus object.
					structuredSelection = new StructuredSelection(w.getData());
					_latestFocusObj = w.getData();
				}
			}

			if (structuredSelection != null) {
				// With checkmarks and a non-empty folder, an empty focus selection is ignored,
				// except in the calendar viewer.
				if (structuredSelection.isEmpty() && isViewerGutterEnabled()
						&& getCSICollectionModel().getFolderState().getTopLevelEntries() > 0
						&& !(((Object) tableViewer) instanceof CSICalendarViewer)) {
					// Escaping the scenario where New , Reply and ReplyAll appear which should only be enabled when a
					// selection event occurs
					return;
				}

				SelectionChangedEvent sc;
				// If a subview is open and the focused element is not the main viewer's focus, the
				// event is attributed to the subviewer.
				if (this.isSubViewExpanded() && w != null && w.getData() != null
						&& w.getData() != tableViewer.getFocus()) {
					sc = new SelectionChangedEvent(tableViewer.getSubViewer(), structuredSelection);
				} else
					sc = new SelectionChangedEvent(tableViewer, structuredSelection);
				// Fires unless the same document is focused again. Example: last key "X" and focus
				// on X: nothing; focus on Y: key becomes "Y" and the selection is handled. An
				// alternate viewer on top always fires.
				if (viewPart._isAltViewerOnTop || this._lastFocusDocKey == null || _latestFocusObj == null
						|| !(_latestFocusObj instanceof DocumentSummary)
						|| !this._lastFocusDocKey.equals(((DocumentSummary) _latestFocusObj).getDocumentKey()
								.getUniqueId().toString())) {
					if (_latestFocusObj != null && _latestFocusObj instanceof DocumentSummary
							&& (DocumentSummary) _latestFocusObj != null
							&& ((DocumentSummary) _latestFocusObj).getDocumentKey() != null) {
						_lastFocusDocKey = ((DocumentSummary) _latestFocusObj).getDocumentKey()
								.getUniqueId().toString();
					} else {
						_lastFocusDocKey = null;
					}
					// true marks the event as a focus change, so the checkmark shortcut in
					// internalSelectionChanged does not apply.
					internalSelectionChanged(sc, true);
				}
			}
		}
	}

	/**
	 * A preview built by a service is closed through that service; a composite without data is
	 * disposed directly. Browser controls with data are left alone.
	 */
	public void closePreview(Composite previousControl) {
		if (previousControl != null && !previousControl.isDisposed()) {
			if (previousControl.getData() != null) {
				if (!(previousControl instanceof Browser)) {
					Object serviceObject = previousControl.getData();
					if (serviceObject instanceof PreviewService) {
						((PreviewService) serviceObject).closePreview(previousControl);
					}
				}
			} else {
				previousControl.dispose();
			}
		}
	}

	/**
	 * Delegates straight to the part.
	 */
	public DataSource getDataSource(String key) {

		return viewPart.getDataSource(key);

	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {

		boolean doubleClickWindowClose = false;
		// Same close-window test as doubleClick, applied to this event's button and state mask.
		if ((e.button == 3 || (262144 != SWT.MOD1 && (262144 & e.stateMask) != 0 && e.button == 1))) {
			doubleClickWindowClose = true;
		}
		// With the option on and not in a side shelf, the current perspective closes without
		// saving.
		if (CSIViewsPlugin.isRtDbClickCloseWin() && doubleClickWindowClose && !viewPart.isSideShelf()) {
			IWorkbenchPage page = viewPart.getViewSite().getPage();
			page.closePerspective(page.getPerspective(), false, false);
		}

	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Recorded so the viewer's later doubleClick can check which button and modifiers began
		// it.
		lastMouseDownBtn = e.button;
		lastMouseEventStateMask = e.stateMask;
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	/**
	 * Plain flags read and written by setControlHasFocus and by other classes.
	 */
	public void setWasOnDiffControl(boolean wasChanged) {
		_wasOnDiffControl = wasChanged;
	}

	public boolean wasOnDiffControl() {
		return _wasOnDiffControl;
	}

	public void setPartDeactivated(boolean isDeactived) {
		_partWasDeactivated = isDeactived;
	}

	public boolean partWasDeactivated() {
		return _partWasDeactivated;
	}

	public Shell getShell() {
		return this._shell;
	}

	public Context getCorContext() {
		return corContext;
	}

	public CSIViewPart getViewPart() {
		return viewPart;
	}

	protected boolean handleAdditionalKeyStrokes(int stateMask, int keyCode) {
		// The helper maps modifiers and key code to an action description; null means the key is
		// not configured.
		Map properties = UtilHelper.getActionAttribute(stateMask, keyCode);

		// A configured key is always reported as consumed.
		if (properties != null) {
			processAdditionalKeystrokes(properties);
			return true;
		}

		return false;
	}

	protected boolean processAdditionalKeystrokes(Map properties) {
		String name = "";
		boolean multiple = false;
		if (properties != null) {
			name = (String) (properties.get("attribute")); //$NON-NLS-1$
			// The map must carry "attribute" and "multiple"; "multiple" is unboxed as a Boolean.
			multiple = (Boolean) (properties.get("multiple")); //$NON-NLS-1$
		}
		// The named action runs through the model's action provider.
		viewPart.getCSICollectionModel().getActionProvider().executeAction(name, multiple);
		return false;
	}

	/**
	 * When an IME event is received, open the quick find dialog with any buffered characters.
	 */
	@Override
	public void handleEvent(Event event) {
		// Only events with doit set and count equal to 1234 are handled as this signal.
		if (event.doit && event.count == 1234) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.entering(CLASS_NAME, "handleEvent"); //$NON-NLS-1$
			}
			// With IME on, quick find closed and characters buffered, the dialog opens with them.
			if (_shell.getImeInputMode() > 0 && !_quickFindIsOpen) {
				if (_quickFindBuffer != null && _quickFindBuffer.toString().length() > 0) {

					// Posted with asyncExec; openDialog gets an empty string so only the buffered
					// characters seed the dialog.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (_logger.isLoggable(Level.FINEST)) {
								_logger
										.log(
												Level.FINEST,
												"Got IME Event. Opening quick find dialog with buffered characters"); //$NON-NLS-1$
							}
							openDialog(""); //$NON-NLS-1$
						}
					});

				}
			}
		}
	}
}
