/*
 * Provides a workbench navigator view that shows an outline for one database URL and, for calendar
 * URLs, a date picker stacked above the outline. init resolves the URL from a topology extension
 * or a launch-URL preference, restores sash weights from a memento, and opens the document store
 * in a background job. createViewer then builds the title and content spots and the viewer
 * containers, and stores each viewer in the selection provider's viewer manager under the URL plus
 * "_1" or "_2". Most work runs in background Jobs that hand off to UIJobs, and each of those
 * checks _isDisposed first. Keyboard mode, transaction events (busy, failover, failback, reload)
 * and the lazily created miniview all share the same fields and viewer lookup.
 */
package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.providers.IMultiViewerManager;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiviews.providers.CSINavContentProvider;
import com.ibm.rcp.csiviews.providers.CSINavLabelProvider;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import java.lang.reflect.InvocationTargetException;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Shell;
import com.ibm.csi.types.DocumentStoreSize;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSINavSelectionProvider;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.SimpleSashForm;
import com.ibm.rcp.csiviews.viewers.CSIDatepicker;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.viewers.DatepickerViewer;
import java.util.logging.LogRecord;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.csiviews.providers.CheckedControl;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import java.util.Date;
import java.util.Set;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.WorkbenchWindow;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.ServiceException;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.swt.swidgets.SViewForm;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.XMLMemento;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.csiviews.actions.DeleteOutlineAction;
import com.ibm.rcp.csiviews.providers.LinkControl;
import com.ibm.rcp.jface.viewers.TableViewer;
import java.util.Iterator;
import java.util.List;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPartSite;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import java.util.Map;
import org.eclipse.swt.graphics.GC;
import org.eclipse.ui.WorkbenchException;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.notes.util.NotesUtil;
import com.ibm.rcp.csiviews.actionhandler.ChangeNavDateRangeRunnable;
import com.ibm.rcp.csiviews.actionhandler.ChangeNavDateRunnable;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.actions.ModifyOutlineAction;
import com.ibm.rcp.csiviews.actions.OpenNewTabAction;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A CSI navigator view part.
 */
public class CSINavViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeListener, IPropertyChangeProvider, IPartListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener, IActionProvider {

	// Component specific
	private CSINavigatorViewer _csiNavViewer = null;
	/**
	 * Database URL chosen by getViewData, either from the topology viewData attribute or from the
	 * launch-URL preference. It stays null until one is found, and getDBUrl, and through it most
	 * methods, return early or do nothing while it is null.
	 */
	private String _dburl = null;
	/**
	 * Perspective-qualified form of _dburl, built by getDBUrl the first time _dburl is non-null
	 * and cached from then on, so the perspective id available at that moment stays part of the
	 * key.
	 */
	private String _uniqueDBUrl = null;
	/**
	 * Copied from the topology viewData element and handed to the content spot by updateSpot under
	 * the same key name.
	 */
	private String _showQuota = null;
	/**
	 * Switcher actions are created in fillActionBars unless this holds exactly "false"; null
	 * counts as showing them.
	 */
	private String _showSwitch = null;
	/**
	 * Attribute name on the topology viewData element that carries the database URL.
	 */
	private static final String VIEWPART_DB_URL_NAME = "com.ibm.rcp.csiviews.viewpart.dburl"; //$NON-NLS-1$
	/**
	 * Component preference whose first value, when present, replaces the topology URL unless
	 * VIEWPART_ALWAYS_DB_URL is "true".
	 */
	private static final String VIEWPART_LAUNCH_URL = "com.ibm.portal.app.input.launchUrl"; //$NON-NLS-1$
	private static final String VIEWPART_SHOWQUOTA = "com.ibm.rcp.showquota"; //$NON-NLS-1$
	private static final String VIEWPART_SHOWSWITCH = "com.ibm.rcp.showSwitch"; //$NON-NLS-1$
	/**
	 * When this attribute reads "true" in any letter case, getViewData ignores the launch-URL
	 * preference and always uses the topology URL.
	 */
	private static final String VIEWPART_ALWAYS_DB_URL = "com.ibm.rcp.csiviews.viewpart.alwaysusedburl"; //$NON-NLS-1$
	/**
	 * Component preference that sets isMiniViewHidden; only the text "true", in any case, hides
	 * the miniview.
	 */
	private static final String MINIVIEW_HIDDEN = "com.ibm.notes.miniviewhidden"; //$NON-NLS-1$
	private static final String MINIVIEW_LAZY_LOADED_TAG = "MINIVIEW_LAZY_LOADED";
	/**
	 * Extension ids are built as this prefix plus "." plus the view's secondary id, and
	 * registryChanged compares deltas against the same form.
	 */
	private static final String TOPOLOGYHANDLER_EXTENSION_NAME = "com.ibm.rcp.topologyhandler"; // $NON-NLS-1$
	/**
	 * Element name inside the topology extension that holds the view's attributes; getViewData
	 * stops at the first element with this name.
	 */
	private static final String TOPOLOGY_VIEW_DATA = "viewData"; // $NON-NLS-1$
	private static final String ME = "CSINAVVIEWPART";
	private static final String CALENDAR_NAV_COLLAPSED = "CALENDAR_NAV_COLLAPSED"; //$NON-NLS-1$
	/**
	 * Suffix of the local state file "CSINAVVIEWPART_<perspective id>_memento.xml" written by
	 * saveLocalMemento and read by loadLocalMemento.
	 */
	private static final String MEMENTO_FILE_SUFFIX = "_memento.xml";

	private static final String EXPANDED_NODES = "EXPANDED_NODES";
	// Logging
	private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(),
			"com.ibm.rcp.csiviews.csiviews");

	/**
	 * Text that isCalendarUrl looks for, case-insensitively, anywhere in the URL.
	 */
	private static final String CALENDAR_FRAMESET = "calendarfs"; //$NON-NLS-1$

	/**
	 * Text that isMailUrl looks for, case-insensitively, in the URL and in the raw topology
	 * attribute.
	 */
	private static final String MAIL_FRAMESET = "mailfs"; //$NON-NLS-1$

	/**
	 * Characters typed in keyboard mode gather here until the lookahead UIJob runs one second
	 * after the first character; that job lower-cases it, searches with it and resets it to empty.
	 */
	private String lookaheadstring = ""; //$NON-NLS-1$

	/**
	 * True from the moment the lookahead job is scheduled until it finishes, so a burst of
	 * keystrokes schedules only one search.
	 */
	boolean lookahead_job_started = false;

	/**
	 * Set by the first printable key; while it is true, every further key is appended to the
	 * lookahead text, and space, keypad enter and delete lose their command meaning.
	 */
	boolean lookahead_started = false;

	private static final String CLOSEDOCUMENTSTOREEXCEPTION = "err.csinavviewpart.closedocumentstore.exception"; //$NON-NLS-1$
	private static final String NAVIGATOR_STYLE_CLASS = "navigator";


	/**
	 * Set to this in init and read by background jobs and getPreviewService; getPreviewService
	 * builds no UI context while it is still null.
	 */
	private CSINavViewPart _hostViewPart;

	// 2:3 ratio for the list viewer and tree viewer, respectively.
	private int TOP_VIEWER_WEIGHT = 2;
	/**
	 * Weights for the calendar date picker and the outline below it, 2:3 at start (the picker gets
	 * 40%). A paint listener on the date picker recomputes both from its client height, and
	 * saveState persists them.
	 */
	private int BOTTOM_VIEWER_WEIGHT = 3;
	/**
	 * Default miniview sash weights, which give all the space to the navigator. They are used when
	 * the memento lacks saved values and when the sash is collapsed at save time.
	 */
	private int TOP_MINIVIEWER_WEIGHT = 1000;
	private int BOTTOM_MINIVIEWER_WEIGHT = 0;
	/**
	 * Miniview weights restored in init and refreshed in saveState. A bottom weight above zero
	 * lets lazyCreateMiniControl create the miniview and makes setPreviewCollapsed reopen it.
	 */
	private int SAVED_TOP_MINIVIEWER_WEIGHT;
	private int SAVED_BOTTOM_MINIVIEWER_WEIGHT;
	/**
	 * Starts true and changes only if the component preference is present, so without that
	 * preference the miniview stays hidden.
	 */
	private boolean isMiniViewHidden = true;

	/**
	 * Created in createViewer: when the navigator control gains focus, it clears the preview's
	 * "isFocusOnControl" flag so that setFocus goes back to the navigator. dispose removes it.
	 */
	private FocusAdapter focusListenerOnThis;

	/**
	 * Kept so that dispose can remove the macOS redraw listener registered in init.
	 */
	private IPartListener2 _macPartListener;

	/**
	 * The miniview composite. It stays null until createMiniViewControl succeeds, and once set no
	 * code path builds another.
	 */
	private Composite _miniViewCtrl;

	private int SAVED_TOP_VIEWER_WEIGHT;
	private int SAVED_BOTTOM_VIEWER_WEIGHT;
	/**
	 * Height hints for the date picker; POSITION_HEIGHT_HINT starts at the minimum hint and is
	 * what saveState writes as SAVED_HEIGHT_HINT.
	 */
	private int DATEPICKER_HEIGHT_MIN_HINT = 178;
	private int DATEPICKER_HEIGHT_MAX_HINT = 185;
	private int POSITION_HEIGHT_HINT = DATEPICKER_HEIGHT_MIN_HINT;
	private int SAVED_HEIGHT;

	private int LEFT_ARROW = 37;
	private int RIGHT_ARROW = 39;
	private int ENTER_KEY = 43;
	private int MINUS_KEY = 45;
	private int PLUS_KEY = 61;


	/**
	 * Database title, filled by retrieveLocationName or, only while still empty, by
	 * setDisplayNameTitle; used as the part name fallback and in the switcher text.
	 */
	private String _dbTitle;
	private IPerspectiveDescriptor _perspDescriptor;
	/**
	 * Set in createViewer's background job; of its callbacks only documentStoreClosed does
	 * anything. dispose detaches it from the store.
	 */
	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;
	/**
	 * Set false after runInitJob opens the store and true by the documentStoreClosed callback;
	 * closeDocumentStore cleans up instead of closing when it is true.
	 */
	private boolean _isDocumentStoreClosed;
	/**
	 * Memento passed to init or read from the local file; partClosed creates a fresh write root
	 * when it is null, and getExpandedNodes reads from it.
	 */
	private IMemento _memento;

	/**
	 * Built once by the first hookContextMenu job and reused by later hooks; dispose removes the
	 * listener from its menu and disposes it.
	 */
	private CSIContextMenuProvider contextMenuProvider;

	private IMenuListener2 contextMenuListener;
	
	/**
	 * Read once when the part is constructed; when true, the switcher text prefers the database
	 * title over the tab name.
	 */
	private boolean useDbNameAsTitle = CSIViewsPlugin.isUseDbNameAsTabTitle();	

	/**
	 * Owner name chosen by setDisplayNameTitle, either the alternate or the regular owner name of
	 * the store.
	 */
	String _ownerName = null;
	/**
	 * Drop adapter on the date picker, kept so setDisplayNameTitle can hand it the owner name
	 * later.
	 */
	CSIDatepickerDropAdapter _target = null;
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx");
	/**
	 * Cached by getDocumentStoreKey and replaced through setDocumentStoreKey when
	 * documentStoreChanged reports a new key.
	 */
	private IDocumentStoreKey _storeKey;
	protected CSINavigatorViewer _navViewer;
	/**
	 * The content provider, label provider and model below are each created once on first request
	 * and shared by every navigator viewer of this part and by refreshNav.
	 */
	private CollectionContentProvider _csiCp;
	private LabelProvider _csiLp;
	private CSINavigatorModel _navModel;


	/**
	 * @return The perspective descriptor inside which this view is contained.
	 */

	public IPerspectiveDescriptor getPerspectiveDescriptor() {
		// Caches the first non-null perspective; it returns null until the site, page and
		// perspective all exist, and once cached the value never changes.
		if (_perspDescriptor == null && getViewSite() != null && getViewSite().getPage() != null && getViewSite().getPage().getPerspective()!=null) {
			_perspDescriptor = getViewSite().getPage().getPerspective();
		}
		return _perspDescriptor;
	}

	/**
	 * @return Unique string identifying the db url that is being used by this
	 *         viewpart.
	 */
	public String getDBUrl() {
		// Returns null while no URL has been resolved, so callers use it as the "not ready yet"
		// test.
		if (getURL() != null) {
			if (_uniqueDBUrl == null) {
				// A null perspective id is passed through when no perspective is known yet; the
				// result is cached either way.
				_uniqueDBUrl = AppUtil.buildPerspectiveURL((getPerspectiveDescriptor()==null?null:getPerspectiveDescriptor().getId()), getURL());
			}
			return _uniqueDBUrl;
		}
		return null;
	}

	/**
	 * @return the Url
	 */
	private String getURL() {
		return _dburl;
	}

	/**
	 * Always returns null.
	 */
	public String getThreadViewUrl() {
		return null;
	}

	/**
	 * Filled only by the four-argument storeViewerReference and read by getSelection, setSelection
	 * and setAsSelectionProvider; the viewers built in createViewer go into _viewerManager
	 * instead.
	 */
	private HashMap _viewerMap = new HashMap();

	/**
	 * Both fields point to the same CSINavSelectionProvider, created in createViewer; they are
	 * null until then.
	 */
	private IMultiViewerManager _viewerManager;
	private ISelectionProvider _selectionProvider;
	/**
	 * Viewer containers in creation order; each new container attaches its top to the previous
	 * one.
	 */
	private ArrayList _peerComposites;

	/**
	 * Receives events from firePropertyChangeEvent; the calendar date picker viewer registers here
	 * in createNavViewer.
	 */
	private ListenerList _propertyChangeListeners = new ListenerList();
	private MyLocationLabel _titleLabel;
	/**
	 * The theme and colour registry are read once, when the part is constructed.
	 */
	private ITheme _currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
	private ColorRegistry _colorRegistry = _currentTheme.getColorRegistry();
	/**
	 * The colour key depends on the no-icons setting; MyLocationLabelSkin may later replace this
	 * value with colours taken from style sheets.
	 */
	private Color _foregroundColor = _colorRegistry
	 .get(CSIViewsPlugin.isShowNoIcons() ? "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE_ONEUI" : "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE");
	/**
	 * Composite that holds the spacer label and the viewer containers; getPreviewParent also
	 * returns it.
	 */
	private Composite _parent;
	private String location = ""; //$NON-NLS-1$
	/**
	 * Part of the shell title after its last "-", trimmed; for example "Inbox - Workspace" gives
	 * "Workspace".
	 */
	private String _windowTitle;
	private String _perLabel;
	/**
	 * Set first thing in dispose; pending jobs check it and cancel so they do not touch disposed
	 * widgets.
	 */
	private boolean _isDisposed = false;
	private Cursor _busyCursor = null;

	/**
	 * Recreated on each fillActionBars call; dispose clears its store key.
	 */
	private CSIActionProvider _actionProvider=null;

	/**
	 * Object whose toString gives a readable name.
	 */
	private final Object SET_LAYOUT_JOB_FAMILY = new Object()
	{
		public String toString()
		{
			return "SET_LAYOUT_JOB_FAMILY";
		}
	};

	/**
	 * Scheduling rule that contains and conflicts only with itself, so jobs holding it run one at
	 * a time.
	 */
	private static final ISchedulingRule SET_LAYOUT_JOB_RULE = new ISchedulingRule()
	{
		public boolean contains(ISchedulingRule rule)
		{
			return this.equals(rule);
		}

		public boolean isConflicting(ISchedulingRule rule)
		{
			return this.equals(rule);
		}

		public String toString()
		{
			return "SET_LAYOUT_JOB_RULE";
		}
	};
	/**
	 * Marks this view part as not alone once another CSIViewPart
	 * reports the same URL.
	 */
	IPropertyChangeListener propertyChangeListener= new IPropertyChangeListener(){
		// The property name is "CSIViewPartExists" followed by this part's URL; the listener
		// removes itself after the first match, so it fires at most once.
		public void propertyChange(PropertyChangeEvent event) {
			if (("CSIViewPartExists"+getDBUrl()).equals(event.getProperty())){
				CSINavViewPart.this.setIsNotAlone(true);
				PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
				
			}
			
	      
		}};
		
		/**
		 * Registered by createPreviewControl; when a "LoadComponents" event carries this part's
		 * store key, it schedules miniview creation and unregisters itself.
		 */
		IPropertyChangeListener propertyChangeListenerForLazyloads= new IPropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getProperty().equals("LoadComponents")){
					if (event.getNewValue() instanceof IDocumentStoreKey){
						IDocumentStoreKey compKey = (IDocumentStoreKey) event.getNewValue();
						if (compKey.equals(getDocumentStoreKey())){
							createMiniView();
							PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
						}			

					}
				}      
			}};
			
		private static final String UIJOB_NAME_LAZYLOAD_MINIVIEW = "Create MiniView Job"; //$NON-NLS-1$

		/**
		 * Does nothing when a miniview already exists; otherwise the UIJob calls
		 * lazyCreateMiniControl, which still applies its own checks (hidden flag, URL type, saved
		 * weight).
		 */
		private void createMiniView() {
			if (getPreview()==null){
				UIJob createMiniViewJob = new UIJob(CSIViewsPlugin.getResourceString(UIJOB_NAME_LAZYLOAD_MINIVIEW)) {
					public IStatus runInUIThread(IProgressMonitor arg0) {
						lazyCreateMiniControl();
						return Status.OK_STATUS;
					}

				};
				createMiniViewJob.schedule();
			}
			
		}

	/**
	 * Order matters here: super.init supplies the site, getViewData needs the site to resolve the
	 * URL, and runInitJob and the memento fallback both need the URL or the perspective.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {


		if (CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING,"CSINavViewPart init start:"+System.currentTimeMillis());
		}

		// getViewData sets _dburl, the topology flags and the runtime-map entries before anything
		// below reads getDBUrl.
		super.init(site, memento);
		this.getViewData(site);


		// Other views fire a matching property when they report the same URL; the listener then
		// marks this part as not alone.
		PlatformUI.getPreferenceStore().addPropertyChangeListener(propertyChangeListener);

		// Without a URL the view waits for its topology extension; registryChanged retries
		// getViewData and builds the viewer once the URL appears.
		if (getDBUrl() == null) {
			// No dburl was found in the topology xml; wait for registry changes.
			if (_logger.isLoggable(Level.INFO)) {
				this.debugln(CSIViewsPlugin.getResourceString(
				"info.csinavviewpart.nodburlfromviewsite", getViewSite().getSecondaryId()),//$NON-NLS-1$
				Level.INFO);
			}
			Platform.getExtensionRegistry().addRegistryChangeListener(
			this, TOPOLOGYHANDLER_EXTENSION_NAME);
		}


		IWorkbenchWindow workbenchWindow = this.getSite().getWorkbenchWindow();
		// On macOS this branch adds the part itself as a page part listener, plus a second
		// listener that redraws the navigator table whenever this part becomes visible.
		if(IS_MACOSX){
			if ((workbenchWindow != null) && (workbenchWindow.getActivePage() != null)) {
				workbenchWindow.getActivePage().addPartListener(this);
				workbenchWindow.getActivePage().addPartListener(_macPartListener = new IPartListener2() {

					public void partActivated(IWorkbenchPartReference partRef) {
					}

					public void partBroughtToTop(IWorkbenchPartReference partRef) {
					}

					public void partClosed(IWorkbenchPartReference partRef) {
					}

					public void partDeactivated(IWorkbenchPartReference partRef) {
					}

					public void partOpened(IWorkbenchPartReference partRef) {
					}

					public void partHidden(IWorkbenchPartReference partRef) {
					}

					public void partVisible(IWorkbenchPartReference partRef) {
						if(CSINavViewPart.this == partRef.getPart(false)){
							CSINavViewPart.this._csiNavViewer.getTableViewer().getTable().redraw();
						}
					}

					public void partInputChanged(IWorkbenchPartReference partRef) {
					}
				});
			}
		}

		// Captures the perspective label and the tail of the shell title so that partActivated can
		// compose window titles such as "<perspective> - <entry> - <tail>".
		if(getViewSite()!=null && getViewSite().getPage()!=null && getViewSite().getPage().getPerspective()!=null){
			_perLabel = getViewSite().getPage().getPerspective().getLabel();
			_windowTitle=getViewSite().getPage().getWorkbenchWindow().getShell().getText();
			// Only titles containing "-" are trimmed; the catch keeps any substring failure from
			// aborting init.
			if(_windowTitle!=null && _windowTitle.lastIndexOf("-")>=0){
				try{
					_windowTitle = _windowTitle.trim();
					_windowTitle=_windowTitle.substring(_windowTitle.lastIndexOf("-") + 1).trim();
				}catch (IndexOutOfBoundsException e){

				}
			}
		}
		// A single-space placeholder until setDisplayNameTitle's UI job sets the real name.
		this.setPartName(" ");
		_hostViewPart = this;

		// Runs after getViewData so the job sees the resolved URL; with no URL the job does
		// nothing.
		runInitJob();

		// Get the state of the position previously stored in the memento
		if(memento == null){
			// Without a workbench memento the local state file for this perspective is tried; it
			// returns null when the file is missing or unreadable.
			memento = loadLocalMemento();
		}
		_memento = memento;

		if (memento != null) {

			try{
				// Integer.parseInt(null) throws NumberFormatException, so a memento lacking any of
				// these three keys sends every weight to its default in the catch below.
				SAVED_HEIGHT=Integer.parseInt(memento.getString("SAVED_HEIGHT_HINT")); 
				SAVED_TOP_VIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_TOP_VIEWER_WEIGHT")); 
				SAVED_BOTTOM_VIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_BOTTOM_VIEWER_WEIGHT")); 
				// Miniview weights are optional in the memento; when absent, the defaults give the
				// navigator everything (1000 to 0).
				if(memento.getString("SAVED_TOP_MINIVIEWER_WEIGHT") != null) {
					SAVED_TOP_MINIVIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_TOP_MINIVIEWER_WEIGHT")); 
					SAVED_BOTTOM_MINIVIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_BOTTOM_MINIVIEWER_WEIGHT")); 
				} else {
					SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
					SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
				}
			}catch(NumberFormatException ne){
				// Defaults: height hint 178, viewer weights 2 and 3, miniview weights 1000 and 0.
				SAVED_HEIGHT=POSITION_HEIGHT_HINT; 
				SAVED_TOP_VIEWER_WEIGHT=TOP_VIEWER_WEIGHT; 
				SAVED_BOTTOM_VIEWER_WEIGHT=BOTTOM_VIEWER_WEIGHT; 
				SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
				SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
			}


		} else {
			// Same defaults as the parse-failure branch, used when no memento exists at all.
			SAVED_HEIGHT=POSITION_HEIGHT_HINT; 
			SAVED_TOP_VIEWER_WEIGHT=TOP_VIEWER_WEIGHT; 
			SAVED_BOTTOM_VIEWER_WEIGHT=BOTTOM_VIEWER_WEIGHT;
			SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
			SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
		}
		
		// handleEvent receives transaction events from this service; dispose removes the listener
		// again.
		ITransactionStatusService txService=(ITransactionStatusService)CSIViewsPlugin.getTransactionService();
		if (txService!=null){
			txService.addListener(this);
		}
		// create the busy cursor
		if (_busyCursor == null) {
			// Created once per part and disposed in dispose; handleBusyEvent shows it while a
			// transaction reports busy.
			_busyCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_APPSTARTING);
		}

		if (CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING,"CSINavViewPart init end:"+System.currentTimeMillis());
		}

	}

	/**
	 * Opens the store off the UI thread, records it as open, and registers this part as the
	 * store's listener so that documentStoreChanged is called on key changes.
	 */
	private void runInitJob() {
		Job job = new Job("CSINavViewPartOpenDocStoreJob") //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor) {		
				// Does nothing when the URL is still unknown; registryChanged registers the
				// listener later but does not open the store.
				if (getDBUrl() != null) {
					CSIDelegateUtil.openDocumentStore(getDBUrl());
					setDocumentStoreClosed(false);
					CSIDelegateUtil.addDocumentStoreListener(_hostViewPart, getDBUrl());

				}
				return Status.OK_STATUS;
			}
		};

		// A system job with interactive priority, hidden from the progress UI.
		job.setSystem(true); // Hide the job UI
		job.setPriority(Job.INTERACTIVE);
		job.schedule();		

	}

	/**
	 * Resolves the URL and the view flags from two sources: the topology extension named after the
	 * secondary id, and the component preferences. It then publishes runtime-map entries and the
	 * owner mapping.
	 */
	private void getViewData(IViewSite site) {
		ComponentData compData;

		if(isdebug()){
			this.debugln(" Retrieving View Data from Topology for View Site "+ site.getSecondaryId()); //$NON-NLS-1$
		}

		// Component preferences keyed by the view's secondary id; they supply the launch URL and
		// the miniview-hidden flag.
		compData = CSIViewsPlugin.getDefault().getTopologyHandler().getComponentData(site.getSecondaryId());

		// For a secondary id "abc", the extension id looked up is
		// "com.ibm.rcp.topologyhandler.abc".
		IExtension ext = RegistryFactory.getRegistry().getExtension(TOPOLOGYHANDLER_EXTENSION_NAME
				+ "." + site.getSecondaryId());

		String launchUrlFromPrefs = null;
		String showQuota = null;
		String showSwitch = null;

		String alwaysUseDbUrl = null;

		if (ext != null) {
			IConfigurationElement[] elems = ext.getConfigurationElements();

			Object viewPartName = null;

			// Only the first viewData element is read; the loop breaks after it.
			for (int i = 0; i < elems.length; i++) {
				IConfigurationElement elem = elems[i];
				if (TOPOLOGY_VIEW_DATA.equals(elem.getName())) {

					// Stored in a field so that isMailUrl can also test the raw topology URL when
					// the chosen URL lacks the mail marker.
					dbUrlAttribute = elem.getAttribute(VIEWPART_DB_URL_NAME);

					if(dbUrlAttribute==null){
						_logger.log(Level.SEVERE,"The URL from TopologyHandler xml tag attribute "+VIEWPART_DB_URL_NAME+
						" is null. Try reopening the link or restarting Notes or reloading correct teamplate." );
					}
					alwaysUseDbUrl = elem.getAttribute(VIEWPART_ALWAYS_DB_URL);

					showQuota = elem.getAttribute(VIEWPART_SHOWQUOTA);
					showSwitch = elem.getAttribute(VIEWPART_SHOWSWITCH);

					if(isdebug()){
						this.debugln(" View Data from Topology obtained for View Site" + site.getSecondaryId()); //$NON-NLS-1$
					}
					break;
				}
			}// end of for
		} // end of if(ext!=null)
		else {
			_logger.log(Level.SEVERE,"The extension from Notes registry is null, URLs will not be computed. Please reopen the link or restart Notes." );
		}

		// A missing component or an empty preference array leaves the launch URL null and
		// isMiniViewHidden unchanged.
		if (compData != null) {
			String[] prefValues = compData
			.getPreference(VIEWPART_LAUNCH_URL);
			if (prefValues != null && prefValues.length>0) {
				launchUrlFromPrefs = prefValues[0];

			}

			prefValues = compData.getPreference(MINIVIEW_HIDDEN);
			if (prefValues != null && prefValues.length>0) {
				isMiniViewHidden = prefValues[0].equalsIgnoreCase("true");  //$NON-NLS-1$
				if (_logger.isLoggable(Level.FINEST)){
					_logger.log(Level.FINEST,"Is Miniview in Navigator hidden? = "+ isMiniViewHidden);
				}
			}

		}
		// Choice of URL: launch preference "A", topology "B", flag absent gives A; flag "TRUE"
		// gives B; no launch preference gives B, which may be null.
		boolean alwaysUseDburlFromTopology = false;
		if (alwaysUseDbUrl != null
				&& "true".equalsIgnoreCase(alwaysUseDbUrl)) { //$NON-NLS-1$
			alwaysUseDburlFromTopology = true;
		}
		if (launchUrlFromPrefs != null && !alwaysUseDburlFromTopology) {

			_dburl = launchUrlFromPrefs;
		} else {
			_dburl = dbUrlAttribute;
		}
		// Both values are overwritten only when present, so a later re-read after a registry
		// change keeps values found earlier.
		if (showQuota != null)
			_showQuota = showQuota;

		if (showSwitch != null)
			_showSwitch = showSwitch;
		// Publishes the page id and window data to the runtime map; it does nothing when there is
		// no perspective.
		addMapping(getURL(), getSite().getPage().getPerspective());
		// Runs in a background job and needs the URL set above to find the store key.
		addInstanceToOwner();
	}

	/**
	 * Raw topology URL attribute; stays null when the extension or element is missing.
	 */
	private String dbUrlAttribute=null;

	private IWorkbenchSiteProgressService _siteService;

	/**
	 * False until partActivated's delayed job has activated the part; refreshNav resets it so the
	 * next activation re-applies the selection.
	 */
	public boolean _firstUISelectionFired;

	/**
	 * Thin spacer label at the top of non-calendar navigators; the first viewer container attaches
	 * below it.
	 */
	private CLabel _dummyLabel;

	/**
	 * Parent passed to createViewer. It is saved even when the URL is unknown, so registryChanged
	 * can build into it later. Miniview code, dispose and setPreviewCollapsed cast it to
	 * SSashForm.
	 */
	private Composite _originalParent;

	/**
	 * Computed by setDisplayNameTitle: the archive label plus the archive file name for archives,
	 * otherwise the owner's common name.
	 */
	private String tabName;

	/**
	 * createNavTitleSpot overwrites the spot set by createNavContentSpot, so updateSpot loads the
	 * server-name spot.
	 */
	private RCPContentSpot _spot;
	/**
	 * The window's actions menu, found on first activation; partActivated and partDeactivated add
	 * and remove the Show Calendar submenu and its listener on it.
	 */
	IMenuManager _actionsMenuManager;
	MenuManager _showcalMenuManager;
	IMenuListener _menuListener;


	/**
	 * This listener is used to listen on SWT collapse events for this view.
	 */
	private MiniviewSashCollapseListener sashCollapseListener = null;

	/**
	 * Acts only while no URL is known. Once a delta for this view's own extension arrives, it
	 * re-reads the view data, registers the store listener and builds the viewer on the UI thread.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		if (getDBUrl() == null) {
			// BEGIN_DEBUG_CODE
			if (_logger.isLoggable(Level.FINE))
				debugln(
						new StringBuilder(
								" Registry Changed Callback. Trying to retrive View Data for View Site ") //$NON-NLS-1$
								.append(getViewSite().getSecondaryId())
								.toString(), Level.FINE);
			// END_DEBUG_CODE

			// Now we must look for a change to the list of extensions
			// contributed to the
			// registry (new ones were added, existing may be removed.)
			IExtensionDelta[] deltas = event.getExtensionDeltas();
			// Any delta whose extension id matches sets the flag; the loop keeps scanning the rest
			// without effect.
			boolean deltaFound = false;
			for (int i = 0; i < deltas.length; i++) {
				StringBuilder builder = new StringBuilder(
						"com.ibm.rcp.topologyhandler."); //$NON-NLS-1$
				String tempSubStr = builder
						.append(getViewSite().getSecondaryId())
						.toString();
				boolean extPoint = tempSubStr.equals(deltas[i].getExtension()
						.getUniqueIdentifier());
				if (extPoint) {
					deltaFound = true;
				}
			}
			// If the ext point of one of the view instances fires inform this
			// view and cause view to rerun code that uses new data.
			if (deltaFound) {
				// Now that we have a view instance for which the extension
				// point has fired, try to retreive the view data.
				getViewData(getViewSite());
				// The view data may still lack a URL, in which case the part keeps waiting for
				// further registry events.
				if (getDBUrl() != null) {
					CSIDelegateUtil.addDocumentStoreListener(this, getDBUrl());

					if (_logger.isLoggable(Level.INFO)) {
						// BEGIN_TRC_CODE
						debugln(CSIViewsPlugin.getResourceString(
								"info.csinavviewpart.redoviewpart", //$NON-NLS-1$
								getViewSite().getSecondaryId()), Level.INFO);
						// END_TRC_CODE
					}

					// Start UI call at the end of co-initialization work
					UIJob job = new UIJob(
							CSIViewsPlugin
									.getResourceString("str.csinavviewer.createviewer.job")) { //$NON-NLS-1$
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// The listener is removed on the UI thread once the viewer is about to
							// be built, so later registry events are ignored.
							Platform.getExtensionRegistry()
									.removeRegistryChangeListener(
											CSINavViewPart.this);

							// Now create the viewer and let this view read the
							// data.
							if (_originalParent != null
									&& !_originalParent.isDisposed()) {
								// Builds into the parent that createViewer left empty when the URL
								// was null; the action bars are filled after that, since they need
								// the URL.
								createViewer(_originalParent);
								_originalParent.layout();

								// update toolbar, menubar, contextmenus
								fillActionBars(getViewSite().getActionBars());
							}

							return Status.OK_STATUS;
						}
					};

					// Scheduled through the site progress service with no delay and the half-busy
					// cursor.
					getSiteService().schedule(job, 0, true);
				}
				// A matching delta has been handled, so the method returns early.
				return;
			}
		}
	}

	private boolean isArchive = false;

	/**
	 * Looked up once from the site as an adapter and cached.
	 */
	public IWorkbenchSiteProgressService getSiteService() {
		if (_siteService == null) {
			_siteService = getSite()
					.getAdapter(IWorkbenchSiteProgressService.class);
		}

		return _siteService;
	}

	public ICollectionInput getDefCSIModel() {
		// Created on first call and never cleared, so callers' null checks on the model always
		// pass.
		if (_navModel == null)
			_navModel = new CSINavigatorModel(this);
		return _navModel;
	}

	protected LabelProvider getDefCSILabelProvder() {
		if (_csiLp == null) {
			_csiLp = new CSINavLabelProvider(this);
			// Right-to-left rendering is taken from the shell style at the time the provider is
			// first created.
			boolean isBiDi = (SWT.RIGHT_TO_LEFT == (getViewSite().getShell()
					.getStyle() & SWT.RIGHT_TO_LEFT));
			((CSINavLabelProvider) _csiLp).setBiDi(isBiDi);
		}
		return _csiLp;
	}

	protected CollectionContentProvider getDefCSIContentProvider() {
		// Wraps CSINavContentProvider in the shared collection content provider and creates it
		// only once.
		if (_csiCp == null)
			_csiCp = new CollectionContentProvider(new CSINavContentProvider());
		return _csiCp;
	}

	@Override
	public void dispose() {
		// Teardown order: mark the part disposed so that pending jobs cancel, release the menus
		// and the model, close the store synchronously, drop all listeners, and call super.dispose
		// last.
		_logger.log(Level.FINE, "CSINavViewPart dispose()"); //$NON-NLS-1$

		// Checked by every background and UI job of this part before it touches widgets.
		_isDisposed = true;
		// Clearing the store key keeps the action provider from acting on a store that is being
		// closed.
		if (_actionProvider != null) {
			_actionProvider.setDocStoreKey(null);
		}

		// cleanup context menu
		if (contextMenuProvider != null) {
			if (contextMenuListener != null) {
				contextMenuProvider.getMenuManager().removeMenuListener(
						contextMenuListener);
			}

			contextMenuProvider.dispose();
		}

		// getDefCSIModel always yields a CSINavigatorModel here, so the model is always marked
		// disposed.
		if (getDefCSIModel() != null
				&& getDefCSIModel() instanceof CSINavigatorModel)
			((CSINavigatorModel) getDefCSIModel()).setDisposed(true);
		
		// Job to remove the mapping from runtime map during dispose
		Job removeCSIMapping = new Job("removeCSIMapping") {
            
            // Reads the stored outline and removes its runtime-map entry in the background; this
            // is the entry that addInstanceToOwner added.
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // retrieve the stored outline before removing its mapping
                IRuntimeOutline outline = (IRuntimeOutline) ((CSINavigatorModel) getDefCSIModel())
                                               .getStoredCsiRuntimeOutline();
                // No mapping is removed when no outline was ever stored.
                if (outline != null)
                {
                    String id = ((IRuntimeKey)outline).getRuntimeId();
                    RuntimeMap.getInstance().removeMapping(id);
                }
                return Status.OK_STATUS;
            }
		};

        // A system job, so it stays out of the progress UI.
        removeCSIMapping.setSystem(true);
        removeCSIMapping.schedule();
		
		if (_titleLabel != null) {
			// dispose view title label
			if (!_titleLabel.isDisposed()) {
				_titleLabel.dispose();
			}
		}
		
		// Unregistering the listener and clearing the cached store properties happen before the
		// store is closed below.
		if (getDBUrl() != null) {
			// unregister this view from the document store
			CSIDelegateUtil.removeDocumentStoreListener(this, getDBUrl());
			
			CSIDelegateUtil.setDocumentStoreProperties(getDBUrl(), null);
		}

		// Only a runtime store can carry the change listener that createViewer attached.
		if (_storeKey != null) {
			if (_storeKey instanceof IRuntimeDocumentStore) {
				((IRuntimeDocumentStore) getDocumentStoreKey())
						.removeChangeListener(_documentStoreChangeListener);
			}
		}
		// Runs synchronously; while the workbench is shutting down it disables the active shell
		// until the close finishes.
		closeDocumentStore();

		// Part listeners are removed from the window's active page and from the site's page, which
		// may be different pages.
		if (getSite() != null && getSite().getWorkbenchWindow() != null
				&& getSite().getWorkbenchWindow().getActivePage() != null) {
			getSite().getWorkbenchWindow().getActivePage()
					.removePartListener(this);
			if (_macPartListener != null) {
				getSite().getWorkbenchWindow().getActivePage()
						.removePartListener(_macPartListener);
			}
		}
		if (getViewSite() != null && getViewSite().getPage() != null) {
			getViewSite().getPage().removePartListener(this);
			if (_macPartListener != null) {
				getViewSite().getPage().removePartListener(_macPartListener);
			}
		}

		// Matches the registration in init, so no transaction events reach a disposed part.
		ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
				.getTransactionService();
		if (transactionService != null) {
			transactionService.removeListener(this);
		}

		// Dispose of cursor
		if (_busyCursor != null && !_busyCursor.isDisposed()) {
			_busyCursor.dispose();
			_busyCursor = null;
		}

		// Both preference listeners are removed even if they already unregistered themselves;
		// removing an absent listener has no effect.
		PlatformUI.getPreferenceStore()
				.removePropertyChangeListener(propertyChangeListener);
		PlatformUI.getPreferenceStore()
				.removePropertyChangeListener(propertyChangeListenerForLazyloads);
		// Covers the case where no topology extension ever arrived and the registry listener is
		// still registered.
		Platform.getExtensionRegistry().removeRegistryChangeListener(this);

		CSIViewsPlugin.getDefault().getMenuService().unregisterForMenus(this);

		PlatformUI.getPreferenceStore()
				.removePropertyChangeListener(this);
		// The focus and sash listeners are removed only while the navigator control still exists.
		if (_csiNavViewer != null
				&& !_csiNavViewer.getViewer().getControl().isDisposed()) {
			if (focusListenerOnThis != null) {
				_csiNavViewer.getViewer().getControl().removeFocusListener(
						focusListenerOnThis);
			}

			// The sash collapse listener lives on _originalParent, which is used as an SSashForm.
			SSashForm form = (SSashForm) _originalParent;
			if (form != null && !form.isDisposed()
					&& sashCollapseListener != null) {
				form.removeListener(SWT.Collapse, sashCollapseListener);
				sashCollapseListener = null;
			}
		}
		
		// Called last so that the subclass cleanup above still has a valid site.
		super.dispose();
	}

	
	/**
	 * Closes the store, or cleans it up if it already reported closed, inside a modal context.
	 * During workbench shutdown the active shell stays disabled for the duration.
	 */
	private void closeDocumentStore() {
		// The outer try only logs ModalContext failures; the inner finally re-enables the shell
		// even when they occur.
		try {
			Shell shell = PlatformUI.getWorkbench().getDisplay()
					.getActiveShell();
			boolean enabled = true;
			// Without an active shell nothing is disabled, and enabled stays true.
			if (null == shell) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,
							"CSINavViewPart::Shell is null"); //$NON-NLS-1$
				}
			}
			else if (PlatformUI.getWorkbench().isClosing() && shell.isEnabled() && (false == shell.isDisposed())) {
				// while the workbench is closing, the shell is disabled
				// until the document store has been closed
				long time1 = System.currentTimeMillis();
				// The assignment records that this method disabled the shell, so the finally block
				// restores exactly that change.
				shell.setEnabled(enabled = false); //To disable the shell until the close operation is completed, and set the global flag    
				long time2 = System.currentTimeMillis();
				if (_logger.isLoggable(Level.FINE)) {
					final String message = new StringBuilder(
							"CSINavViewPart::PreModalContextRun took: ") //$NON-NLS-1$
							.append(time2 - time1).append(" ms").toString(); //$NON-NLS-1$
					_logger.log(Level.FINE, message);
				}
			}
			// The finally block must run whether the modal run succeeds or throws.
			try {
			// With fork set to true, ModalContext runs the runnable on a separate thread while the
			// display keeps processing events, so the UI does not freeze during the close.
			ModalContext.run(new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					_logger.log(Level.FINE, "==> closeDocumentStore:" ); //$NON-NLS-1$

					// A store already reported as closed only needs its outline and store entries
					// cleaned up; an open store is closed properly.
					if (isDocumentStoreClosed())
					{	if (getDefCSIModel() != null
								&& getDefCSIModel() instanceof CSINavigatorModel)
							((CSINavigatorModel) getDefCSIModel()).cleanupOutline();
						CSIDelegateUtil.cleanupDocumentStore(getDBUrl());	
					}
					else
					{
					if (getDefCSIModel() != null
								&& getDefCSIModel() instanceof CSINavigatorModel)
							((CSINavigatorModel) getDefCSIModel()).closeOutline();
					CSIDelegateUtil.closeDocumentStore(getDBUrl());
					}	
					
					// A cancelled null monitor never trips this check.
					ModalContext.checkCanceled(monitor);
				}
			}, true, new NullProgressMonitor(), PlatformUI.getWorkbench()
					.getDisplay());
			} finally {
			// Re-enables the shell only if this method disabled it and the shell still exists.
			if ((null != shell) && (false == enabled)) {
				// restore the enabled state if it was changed
				if (false == shell.isDisposed()) {
					long time1 = System.currentTimeMillis();
					shell.setEnabled(!enabled); // to enable the shell after the operation is completed
					long time2 = System.currentTimeMillis();
					if (_logger.isLoggable(Level.FINE)) {
						final String message = new StringBuilder(
								"CSINavViewPart::PostModalContextRun took: ") //$NON-NLS-1$
								.append(time2 - time1).append(" ms") //$NON-NLS-1$
								.toString();
						_logger.log(Level.FINE, message);
					}
				}
			}
			}
		} catch ( InvocationTargetException ite) {
			// Failures are logged only; dispose continues with the remaining teardown.
			if ( _logger.isLoggable( Level.SEVERE ) ) { 
				_logger.log( Level.SEVERE, "err.csinavviewpart.closedocumentstore.exception", ite ); //$NON-NLS-1$
			}
		} catch ( InterruptedException ie) {
			if ( _logger.isLoggable( Level.SEVERE ) ) { 
				_logger.log( Level.SEVERE, "err.csinavviewpart.closedocumentstore.exception", ie ); //$NON-NLS-1$
			}
		} 
		// Logged whether or not the close succeeded.
		_logger.log(Level.FINEST, "closingDocumentStore");//$NON-NLS-1$
		return;
	}


  
  
  

  

	
      /**
       * Builds the part's UI inside moutParent: a skinned column with a content spot, a title spot
       * and _parent. _parent holds one navigator, or, for calendar URLs, a date picker and a
       * navigator that createNavViewer joins in a sash.
       */
      protected void createViewer(Composite moutParent)
    {
    	if( CSIViewsPlugin.getDefault().isLogPerformance() )
    		_logger.log(Level.WARNING,"CSINavViewPart.createViewer start:" + System.currentTimeMillis());
        // The map always exists (field initializer), so in practice it is only cleared before a
        // rebuild.
        if(_viewerMap == null)
        	_viewerMap = new HashMap();
        else
        	_viewerMap.clear();
        // Saved before the URL check so that registryChanged can build into the same parent once
        // the URL appears.
        _originalParent = moutParent;
        // With no URL the parent stays empty and none of the later state (viewer manager,
        // selection provider, listeners) is created.
        if(getDBUrl() == null){
        	System.out.println("CSINavViewPart::createViewer getDBUrl returned null _dbUrl="+_dburl+", persp="+getPerspectiveDescriptor());
        	return;
        }
        // Hierarchy: moutParent (FormLayout) → skinnedComposite (one-column GridLayout) → content
        // spot, title spot, _parent (FormLayout) → spacer label and viewer containers.
        moutParent.setLayout(new FormLayout( ));
        // One object serves as both the viewer manager and the selection provider;
        // storeViewerReference writes into it.
        CSINavSelectionProvider provider = new CSINavSelectionProvider(this);
        _viewerManager = provider;
        _selectionProvider = provider;
        Color moutParentBkgColor = moutParent.getBackground();
        // Fills the whole parent through FormAttachments at 0% and 100% on all four sides.
        Composite skinnedComposite = new Composite(moutParent,SWT.NONE);
		    FormData data = new FormData();
		    data.top =new FormAttachment(0, 0);
		    data.bottom = new FormAttachment(100, 0);
		    data.left = new FormAttachment(0, 0);
		    data.right = new FormAttachment(100, 0);
		    skinnedComposite.setLayoutData(data); 
		        
	   			// Takes over the parent's background so that the skin shows through.
	   			skinnedComposite.setBackground(_originalParent.getBackground());
	      GridLayout gridLayout = new GridLayout( );
				gridLayout.numColumns = 1;
				gridLayout.marginHeight=0;
				gridLayout.marginBottom=0;
				gridLayout.marginTop=0;
				gridLayout.marginWidth=0;
				gridLayout.marginRight=0;
				gridLayout.marginLeft=0;
				gridLayout.verticalSpacing=0;

				skinnedComposite.setLayout(gridLayout);
		      
        // Runs in the background and later sets the part name, the tab name and the archive
        // decoration.
        setDisplayNameTitle();
        // The content spot must be created before updateSpot loads data into the spot.
        createNavContentSpot(skinnedComposite);
        createNavTitleSpot(skinnedComposite);
        // Loads context data into the most recently created spot, which is the title spot.
        updateSpot();
        GridData navData = new GridData(GridData.FILL_BOTH);
        navData.grabExcessVerticalSpace = true;
				navData.grabExcessHorizontalSpace = true;
				navData.widthHint=250;
				navData.verticalIndent=0;

        // Grabs all remaining space in the column with a width hint of 250.
        _parent = new Composite(skinnedComposite, SWT.NONE);
    		_parent.setBackground(_originalParent.getBackground());
        _parent.setLayoutData(navData);
        _parent.setLayout(new FormLayout( ));
        
        // Calendars have no spacer label, so their first container attaches directly to the top of
        // _parent.
        if(!isCalendarUrl(getDBUrl())){
        	
          CLabel label = new MyLocationLabel( _parent, SWT.LEFT);
          _dummyLabel = label;
          data = new FormData();
          data.top = new FormAttachment(0, 0);
          // The label's bottom sits at 1% of _parent's height.
          data.bottom = new FormAttachment(1, 0);
          data.left = new FormAttachment(0, 0);
          data.right = new FormAttachment(100, 0);
          label.setLayoutData(data);
      	      	
      	      	// In no-icons mode both _parent and the label take the skin's background;
      	      	// otherwise the label copies the original parent's background.
      	      	if(CSIViewsPlugin.isShowNoIcons())
      	    		_parent.setBackground(((MyLocationLabel) _dummyLabel).getSkin().getBackgroundColor());
      	    	_dummyLabel.setBackground(CSIViewsPlugin.isShowNoIcons()? ((MyLocationLabel) _dummyLabel).getSkin().getBackgroundColor():  _originalParent.getBackground());
      
        }
        
        // calendars get a date picker on top of the navigator viewer
        int numViewers = 1;
        // Calendar URLs get two viewers, the date picker as "_1" and the navigator as "_2"; every
        // other URL gets only the navigator as "_1".
        if(isCalendarUrl(getDBUrl()))
        	numViewers = 2;
        
        // Emptied on each build, so attachments refer only to containers from this build.
        _peerComposites = new ArrayList();
        for(int i=0;i<numViewers;i++)
        {
        	if(_logger.isLoggable(Level.FINE))
    				_logger.logp(Level.FINE,"CSINavViewPart", "createViewer", "[PERF LOG]: NAVIGATOR <START CREATING NAVIGATOR VIEWER : " + 1 +"> : "+ System.currentTimeMillis());

        	Composite startComposite = new Composite(_parent, 1);

      		FormData sfd = new FormData();
      		// Each container after the first attaches below the previous one with a 1-pixel gap;
      		// the first attaches below the spacer label or to the top.
      		if(_peerComposites != null && _peerComposites.size() > 0)	
      			sfd.top = new FormAttachment( (Control)_peerComposites.get(_peerComposites.size()-1), 1);
      		else
      		{
      			if(_dummyLabel != null && !_dummyLabel.isDisposed())
      				sfd.top = new FormAttachment(_dummyLabel, 0);
      			else
      				sfd.top = new FormAttachment(0, 0);
      		}
      		// Bottom edges split the height evenly: with two viewers at 50% and 100%, with one at
      		// 100%, each inset by one pixel.
      		sfd.bottom = new FormAttachment((100/numViewers)*(i+1), -1);
      		sfd.left = new FormAttachment(0, 1);
      		sfd.right = new FormAttachment(100, -1);
      		startComposite.setLayoutData(sfd);
      		startComposite.setBackground(moutParentBkgColor);
      		startComposite.setLayout(new FillLayout( ));
      		// For URL "u" the keys are "u_1" and "u_2"; every lookup of viewers elsewhere in the
      		// class uses this form.
      		String key = getDBUrl()+"_"+(i+1);
      		// The previous container is passed as start so that, for the second calendar viewer,
      		// createNavViewer can join both into one sash.
      		Object viewer = createNavViewer(getDBUrl(), startComposite, key, (i+1), (_peerComposites != null && _peerComposites.size() > 0) ? (Composite)_peerComposites.get(_peerComposites.size()-1):null);
      		storeViewerReference(viewer, key);
      		_peerComposites.add(startComposite);

        }
        
        // _csiNavViewer is set by createNavViewer only for navigator viewers, so the focus
        // listener attaches to the navigator and not to the date picker.
        if(_csiNavViewer != null)
        {
	        // When the navigator gains focus, the preview's flag is reset so that setFocus targets
	        // the navigator until the miniview takes focus again.
	        focusListenerOnThis = new FocusAdapter() {
		            public void focusGained(FocusEvent e) {
		              if(getPreview() != null && getPreview().getData("isFocusOnControl") != null)
		            	  getPreview().setData("isFocusOnControl",false);
		            }
		          };
		        _csiNavViewer.getViewer().getControl().addFocusListener(focusListenerOnThis);
        }


		 // Tell  the views infrastructure to use this selection provider for
		 // the selections that come out of this view.
		 setSelectionProvider(_selectionProvider);
		 // Added to the shared selection provider so that every navigator selection passes through
		 // the logic below.
		 _selectionProvider.addSelectionChangedListener(
			  new ISelectionChangedListener(){
				  public void selectionChanged(SelectionChangedEvent event) {
					  // Acts only while the part is visible; it first activates the part so the
					  // workbench propagates the selection.
					  if(CSINavViewPart.this.getViewSite().getPage().isPartVisible(CSINavViewPart.this.getViewSite().getPart())){
						  if(isdebug()) {
							  debugln(" JFace Selection Change successfully fired in navigator.");
							  debugln(" Activating the already visible navigator to trigger Eclipse UI selection change.");
						  }
						  //Activate this part if it is already visible 
						  CSINavViewPart.this.getViewSite().getPage().activate( CSINavViewPart.this.getViewSite().getPart());
						  // Only the first element of a structured selection is examined.
						  Object selectedObj = null;
						  ISelection selectedObj1 = event.getSelection();
						  if (selectedObj1 != null && selectedObj1 instanceof StructuredSelection){
							  selectedObj = ((StructuredSelection) selectedObj1).getFirstElement();
						  }
						  // The node's item is treated as an OutlineEntry from here on.
						  if (selectedObj != null && selectedObj instanceof NavigatorNode) {
                    final OutlineEntry toBeOpened = (OutlineEntry) ((NavigatorNode) selectedObj).getItem();
                    // Entries with a formula but no valid note id, and pages, are sent to the
                    // runtime delegate as the outline selection, but only when they carry no "URL"
                    // attribute.
                    if ((("true".equals(toBeOpened.getAttribute("hasFormula")) && toBeOpened.getAttribute("hasValidNoteId") == null) || toBeOpened.getType() == OutlineEntryType.PAGE)
                        && toBeOpened.getAttribute("URL") == null) {
                        // The delegate call runs in a background job; any exception is logged with
                        // the resource-bundle key and otherwise ignored.
                        Job job = new Job("outline node open") {
                            protected IStatus run(IProgressMonitor monitor) {
                                try {
                                    IRuntimeOutline outline = (IRuntimeOutline)((CSINavigatorModel) _hostViewPart.getDefCSIModel()).getCsiRuntimeOutline();
                                    CSIDelegateUtil.getRuntimeDelegate(_hostViewPart.getDBUrl()).setOutlineSelection(outline, toBeOpened, false);
                                } catch (Exception e) {
                                    if (_logger.isLoggable(Level.SEVERE)){
                                        LogRecord rec = new LogRecord(Level.SEVERE, "err.csinavselectionprovider.runtime.exception");// $NON-NLS-1$
                                        rec.setLoggerName(_logger.getName());
                                        rec.setResourceBundle(_logger.getResourceBundle());
                                        rec.setResourceBundleName(_logger.getResourceBundleName());
                                        rec.setThrown(e);
                                        _logger.log(rec);
                                    }
                                }
                                return Status.OK_STATUS;
                            }
                        };
                        job.schedule();
                    }
						  // For calendar folders, the date picker's secondary highlighting is
						  // turned off only when the folder's layout is "onemonth".
						  if(isCalendarUrl(getDBUrl()) && toBeOpened.getType() == OutlineEntryType.FOLDER ) {
							  Object dateViewer = getViewerManager().get(getDBUrl()+"_"+(1));
							  if(dateViewer != null && dateViewer instanceof DatepickerViewer){
								  String layout = toBeOpened.getAttribute("layout");
								  ((DatepickerViewer)dateViewer).setSecondaryHighlighting(!("onemonth".equals(layout)));
							  }
						  }
						  }
					  }
				  }
			  }
		 );

		 // Needs the store key, so it runs after the viewer is created; the registration itself
		 // happens in a background job.
		 registerMenu(); //register after the viewer has been created
	        
	 // Attaches the store change listener in the background; if anything throws, the error is
	 // logged and handed to the error handler, and the job returns CANCEL_STATUS.
	 Job job = new Job("runtimeChangeListenerJob") {
     protected IStatus run(IProgressMonitor monitor){
       try {
            // Of all the callbacks, only documentStoreClosed acts: it marks the store closed and
            // then closes this part's perspective.
            _documentStoreChangeListener = new IRuntimeDocumentStoreChangeListener(){
             public void previewPaneStateChanged(
                 IRuntimeDocumentStore documentStore,
                 boolean previewPaneOpen) {
             }
      
             public void serverConnectionLost(IRuntimeDocumentStore documentStore) {
             }
        
             public void previewPaneDocumentChanged(
                 IRuntimeDocumentStore documentStore) {
             }
      
             public void sizeChanged(IRuntimeDocumentStore documentStore,
                 DocumentStoreSize size) {
             }
      
             public void documentStoreActivate() {
             }
      
             public void documentStoreClosed(
                 final IRuntimeDocumentStore documentStore) {
                 if(_logger.isLoggable(Level.FINE)){
                     _logger.log(Level.FINE, "CSINavViewpart- documentStoreClosed callback triggered for runtimedocumentstore:" + (documentStore == null ? "null" : documentStore.getUniqueId()));
                 }
                 // A null store is ignored, so the closed flag and the perspective stay as they
                 // are.
                 if( documentStore == null ) {
                     return;
                 }
                 // Set before the perspective closes, so that the later dispose cleans up instead
                 // of closing an already closed store.
                 CSINavViewPart.this.setDocumentStoreClosed(true);
                 // Widgets may only be touched on the UI thread, hence asyncExec.
                 PlatformUI.getWorkbench().getDisplay().asyncExec(
                         new Runnable(){
                             public void run(){
                                 // Closes the perspective without saving parts and without closing
                                 // the page.
                                 CSINavViewPart.this.getViewSite().getPage().closePerspective(CSINavViewPart.this.getPerspectiveDescriptor() , false, false);
                             }
                         }
                 );
               }
             
           }; // end Runtime change listener
           // Only runtime stores accept change listeners; for any other key the listener is
           // created but never attached.
           if (getDocumentStoreKey() != null && getDocumentStoreKey() instanceof IRuntimeDocumentStore) {
             ((IRuntimeDocumentStore)getDocumentStoreKey()).addChangeListener(_documentStoreChangeListener);
           }
           monitor.done();
           return Status.OK_STATUS;
       } catch (Exception e) {
           _logger.logp(Level.SEVERE, CSINavViewPart.class.getName(), "runtimeChangeListenerJob.run", (e.getMessage() == null ? null : e.getMessage()), e);
           CSIViewErrorhandler.handleException(e);
           return Status.CANCEL_STATUS;
       }
       
     }       
   };
   // A system job, so it stays out of the progress UI.
   job.setSystem(true);
   job.schedule();     
   


// Calendar only: listeners on the date picker keep the saved weights up to date and relay it out
// on resize.
if(isCalendarUrl(getDBUrl())){
Object dateViewer = getViewerManager().get(getDBUrl()+"_"+(1));
if(dateViewer != null && dateViewer instanceof DatepickerViewer){
		((DatepickerViewer)dateViewer).addPaintListener(new PaintListener() {

			               // Recomputes the weights on each paint from how much of the sash the
			               // picker does not need; the result is persisted by saveState, not
			               // applied to the sash.
			               public void paintControl(PaintEvent e) 
			               {
			               	Object dateViewer = getViewerManager().get(getDBUrl()+"_"+(1));
			               	int totalHeight = ((SimpleSashForm)((DatepickerViewer)dateViewer).getParent().getParent()).getBounds().height;
			               	int clientheight = ((DatepickerViewer)dateViewer).getParent().getClientArea().height;
			               	
			               	// A zero total height is skipped, which avoids dividing by zero.
			               	if(totalHeight > 0)
			               	{
			               	  // Example: total 400, client 160 gives (240*100)/400 = 60, so TOP
			               	  // becomes 40 and BOTTOM 60. A negative result is replaced by 5,
			               	  // giving 95 and 5.
			               	  int percentage = ((totalHeight - clientheight ) * 100) /totalHeight;
			               	  //If the client height is greater then the total height, just set the sash to only show Tool Bar
			               	  if(percentage < 0)
			               	  	percentage = 5;
			               	  TOP_VIEWER_WEIGHT = 100-percentage;
			               	  BOTTOM_VIEWER_WEIGHT = percentage;
			               	}
			               }
			           } );
		((DatepickerViewer)dateViewer).getParent().getParent().addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
}

			// Lays out the date picker again whenever the sash that holds it is resized.
			public void controlResized(ControlEvent e) {
				((DatepickerViewer)dateViewer).layout();
			}
		});
		}
}

		if( CSIViewsPlugin.getDefault().isLogPerformance() )
			_logger.log(Level.WARNING,"CSINavViewPart.createViewer end:" + System.currentTimeMillis());

    }
        
      /**
       * The selection provider built in createViewer; it is null while no viewer has been built.
       */
      public IMultiViewerManager getViewerManager(){
		return _viewerManager;
      }
      
    /**
     * Returns the viewer managers of the navigator views on the given Workbench Page
     * 
     * @param workbenchPage DB Navigation Workbench Page
     * @return Returns an IMultiViewerManager Array, or null if there is none
     */
    public static IMultiViewerManager[] getViewerManager(IWorkbenchPage workbenchPage) {
		// Collects the viewer manager of every instantiated navigator part on the page; unrestored
		// view references are skipped because getView(false) does not create them.
		ArrayList list =  new ArrayList();
		
		IViewReference [] viewRefs = workbenchPage.getViewReferences();
		for(int i=0;i<viewRefs.length;i++){
			if(viewRefs[i].getView(false) instanceof CSINavViewPart)
				list.add(((CSINavViewPart)(viewRefs[i].getView(false))).getViewerManager());
		}
		
		// With no navigator parts found, the method returns null rather than an empty array.
		Object[] array = list.toArray();
		IMultiViewerManager[] v = null;
		if(array != null && array.length > 0)
			 v = (IMultiViewerManager[]) list.toArray(new IMultiViewerManager[array.length]);
		return v;
      
      	
	}
    
		/**
		 * Writes into the viewer manager, so it must not be called before createViewer has created
		 * _viewerManager.
		 */
		public void storeViewerReference(Object viewer, String key){
			_viewerManager.put(key, viewer);
		}
        /**
         * Returns the viewer for one container. Non-calendar URLs get a navigator; calendar "_1"
         * gets the date picker, and calendar "_2" gets a navigator that is then joined with "_1"
         * in a sash. Any other combination returns null.
         */
        protected Object createNavViewer(String dbUrl, Composite parent, String key, int viewerKey, Composite start){
        	
    	if( CSIViewsPlugin.getDefault().isLogPerformance() )
    		_logger.log(Level.WARNING,"CSINavViewPart.createNavViewer start:" + System.currentTimeMillis());
    	Object viewer = null;
			      	if(_logger.isLoggable(Level.FINE))
				        _logger.logp(Level.FINE,"CSINavViewPart", "createNavViewer", "[PERF LOG]: NAVIGATOR <CREATION/RENDERING OF NAVIGATOR STARTED> : "+ System.currentTimeMillis());
          
          // The navigator viewer also becomes _csiNavViewer, which the keyboard, focus and menu
          // code use.
          if(!isCalendarUrl(dbUrl)){
          	 if( CSIViewsPlugin.getDefault().isLogPerformance() )
          		 _logger.log(Level.WARNING,"CSINavViewPart.createNavViewer before create navigator viewer:" + System.currentTimeMillis());
          	_csiNavViewer =
          		new CSINavigatorViewer(this, parent, this.getDefCSIContentProvider(), this.getDefCSILabelProvder());
          	if( CSIViewsPlugin.getDefault().isLogPerformance() )
            	_logger.log(Level.WARNING,"CSINavViewPart.createNavViewer before set input for navigator viewer:" + System.currentTimeMillis());
          	// Setting the input loads the shared model into the viewer.
          	_csiNavViewer.setInput(this.getDefCSIModel());
          	
          	viewer = _csiNavViewer.getViewer();
            // The context menu is configured in the background and hooked on the UI thread.
            hookContextMenu(_csiNavViewer);
            
          }
          else if(isCalendarUrl(dbUrl) && viewerKey == 1){
       	   // Styled with the "navigator" class through the display's StyleService when one is
       	   // present.
       	   viewer = createDatepicker(parent);
       	   ((DatepickerViewer)viewer).setStyleClass("navigator");
				       	StyleService style = (StyleService)((DatepickerViewer)viewer).getDisplay().getData(StyleService.class.getName());
				       	  if(style != null){
				       	  	style.style( (DatepickerViewer)viewer, false, true);		
				       	  }
				       	   
                         ((DatepickerViewer)viewer).addPropertyChangeListener(this);
                         // Property events flow both ways: the picker's date and time-zone changes
                         // reach propertyChange, and this part's time-zone events reach the
                         // picker.
                         this.addPropertyChangeListener(((DatepickerViewer)viewer));
                         // Also registers for preference events; propertyChange ignores property
                         // names it does not know.
                         PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
          }else if(isCalendarUrl(dbUrl) && viewerKey == 2){
        	  // The calendar navigator shares the model and providers with every other navigator
        	  // of this part.
        	  _csiNavViewer =
            		new CSINavigatorViewer(this, parent, this.getDefCSIContentProvider(), this.getDefCSILabelProvder());
		      		_csiNavViewer.setInput(this.getDefCSIModel());
              // Moves the date picker's container (start) and this container into one sash using
              // the restored weights.
              createSash(start,parent,new int[]{SAVED_TOP_VIEWER_WEIGHT,SAVED_BOTTOM_VIEWER_WEIGHT});

              viewer = _csiNavViewer.getViewer();
              hookContextMenu(_csiNavViewer);
              
          }
      	  
          if( CSIViewsPlugin.getDefault().isLogPerformance() )
          	_logger.log(Level.WARNING,"CSINavViewPart.createNavViewer end:" + System.currentTimeMillis());
          // Returns null for unexpected key combinations, and storeViewerReference then stores
          // null under the key.
          return viewer;
        }
        /**
         * Creates the date picker and makes its inner picker a drop target; the adapter is kept so
         * that it can receive the owner name later.
         */
        private Object createDatepicker(Composite parent){
		  	CSIDatepicker datepicker = new CSIDatepicker(parent, SWT.NONE);
		  	_target = new CSIDatepickerDropAdapter(datepicker.getDatePicker());
		  	datepicker.setDragTarget(_target); 
		  	return datepicker;
        }




    /**
     * Create context menu for the specified viewer
     * 
     * @param navViewer
     */
    private void hookContextMenu ( final CSINavigatorViewer navViewer )
    {
        // Two stages: a background job fills the provider with the store key, the delegates and
        // the outline, then a UIJob hooks the menu. Both stop once the part is disposed.
        Job contextMenuJob = new Job( CSIViewsPlugin
                .getResourceString( "str.csinavviewpart.context.menu.job" ) ) { //$NON-NLS-1$

            protected IStatus run ( final IProgressMonitor monitor )
            {

                // Stops when the part was disposed before the job ran.
                if ( _isDisposed )
                {
                    return Status.CANCEL_STATUS;
                }

                // The provider is created only once; later calls (from refreshNav) reconfigure the
                // same instance.
                if ( contextMenuProvider == null )
                {
                    contextMenuProvider = new CSIContextMenuProvider(
                            navViewer, true );
                }

                // Add Document Store key to Context Menu Provider
                if ( getDBUrl() != null )
                {
                    // Without a store key the provider keeps only the URL and gets no delegates,
                    // no outline and no action provider.
                    contextMenuProvider.setDBUrl( getDBUrl() );
                    IDocumentStoreKey storeKey = CSIDelegateUtil
                            .getDocumentStoreKey( getDBUrl() );
                    if ( storeKey != null )
                    {
                        IDesignDelegate designDelegate = CSIDelegateUtil
                                .getDesignDelegate( getDBUrl() );
                        IRuntimeDelegate rtDelegate = CSIDelegateUtil
                                .getRuntimeDelegate( getDBUrl() );

                        // Set Document Store Key to Context Menu Provider
                        contextMenuProvider.setDocStoreKey( storeKey );

                        // Set Design and Runtime Delegates to Context Menu
                        // Provider
                        contextMenuProvider.setDesignDelegate( designDelegate );
                        contextMenuProvider.setRunTimeDelegate( rtDelegate );

                        // Set CSI Runtime Outline to Action Provider
                        contextMenuProvider
                                .setRunTimeOutline( (IRuntimeOutline) ( (CSINavigatorModel) getDefCSIModel() )
                                        .getCsiRuntimeOutline() );

                        // Set Action Provider for running actions on context
                        // menu
                        contextMenuProvider.setActionProvider( CSINavViewPart.this );
                    }
                }

                // Hooking the menu touches widgets, so this stage runs on the UI thread.
                UIJob uiJob = new UIJob( CSIViewsPlugin
                        .getResourceString( "str.csinavviewpart.context.menu.ui.job" ) ) { //$NON-NLS-1$

                    @ Override
                    public IStatus runInUIThread (
                            final IProgressMonitor uiMonitor )
                    {
                        if ( _isDisposed )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        // Hooks the provider's menu onto the navigator control.
                        contextMenuProvider.hookContextMenu();

                        // The listener is created once and added again on each hook.
                        if ( contextMenuListener == null )
                        {
                            contextMenuListener = new IMenuListener2() {

                                // When the menu hides, the focused item's data is stored on the
                                // table under "ACTIVE_MENU_CONTROL" and focus returns to the first
                                // selected row.
                                public void menuAboutToHide (
                                        IMenuManager manager )
                                {
                                    // Always reads _csiNavViewer, whatever navViewer was passed
                                    // in.
                                    STable t = _csiNavViewer.getTableViewer()
                                            .getTable();
                                    STableItem foc = t.getFocusItem();
                                    // Pass the component to the action
                                    // If needed.
                                    t.setData( "ACTIVE_MENU_CONTROL", //$NON-NLS-1$
                                            foc.getData() );

                                    // Removes the focus mark that the right-click put on the item.
                                    foc.setFocused( false );
                                    if ( (t.getSelection() != null)
                                            && (t.getSelection().length > 0) )
                                    {
                                        // Focus moves only when something is selected; otherwise
                                        // no item keeps focus.
                                        t.setFocusItem( t.getSelection()[0] );
                                        t.redraw();
                                    }
                                }

                                public void menuAboutToShow (
                                        IMenuManager manager )
                                {

                                }
                            };

                        }

                        // Listens for the menu hiding so that the table focus can be restored.
                        contextMenuProvider.getMenuManager()
                                .addMenuListener( contextMenuListener );

                        return Status.OK_STATUS;
                    }

                };

                uiJob.schedule();

                return Status.OK_STATUS;
            }
        };

        // A system job, so it stays out of the progress UI.
        contextMenuJob.setSystem( true ); // Hide Job
        contextMenuJob.schedule();
    }

    /**
     * creates a sash form with one parent level and two child levels
     * parent = sash
     * top = oldPane
     * bottom = newPane
     * @param oldPane - top component
     * @param newPane - bottom component
     * @return sash with the new composite in the bottom half
     */
    protected SimpleSashForm createSash ( Composite oldPane,
            Composite newPane )
    {

        // Create main sashform for Navigator and attach main sashform just
        // under toolbar
        Composite parent = _parent;

        // The new sash is created inside _parent and tagged with class "navigator" for styling.
        SimpleSashForm sash = new SimpleSashForm( parent, 256 );
        sash.setData( "class", "navigator" ); //$NON-NLS-1$ //$NON-NLS-2$

        FormData data = new FormData();
        data.right = new FormAttachment( 100, 0 );
        data.left = new FormAttachment( 0, 0 );

        // With no top pane, the sash holds only the new pane and has no top attachment.
        if ( oldPane != null )
        {
            // If the top pane already sits in a sash, the new sash is nested inside that one, and
            // every enclosing sash is stretched to the new pane's bottom.
            if ( oldPane.getParent() instanceof SimpleSashForm )
            {
                FormData sashData;

                // The existing sash becomes the parent of the new sash.
                SimpleSashForm oldSash = (SimpleSashForm) oldPane.getParent();

                // Nest the new sashform inside the top pane's sashform
                sash.setParent( oldSash );

                // The nested sash starts at the top of its parent sash.
                data.top = new FormAttachment( 0, 0 );

                // The nested sash reaches the bottom attachment of the new pane.
                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                Composite prev = oldPane;

                // Walks up through every enclosing SimpleSashForm and sets each one's bottom
                // attachment to the new pane's bottom.
                while ( ( prev.getParent() != null )
                        && ( prev.getParent() instanceof SimpleSashForm ) )
                {
                    sashData = (FormData) ( (SimpleSashForm) prev
                            .getParent() ).getLayoutData();

                    // Uses the same bottom attachment as the new pane.
                    sashData.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                    prev = prev.getParent();

                }

            }
            else
            {
                // Simply set the top and bottom sides
                data.top = ( (FormData) oldPane.getLayoutData() ).top;
                // The new sash spans from the old pane's top attachment to the new pane's bottom
                // attachment, so it covers both former slots.
                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;
            }

            // Adjust the top pane
            oldPane.setParent( sash );
            // Inside the sash, panes keep only left and right attachments; the sash positions them
            // vertically.
            FormData topData = new FormData();
            topData.left = new FormAttachment( 0, 0 );
            topData.right = new FormAttachment( 100, 0 );
            oldPane.setLayoutData( topData );
        }

        // Applied after all attachments above are set.
        sash.setLayoutData( data );

        // Now the bottom pane
        newPane.setParent( sash );
        // The new pane also gets only left and right attachments.
        FormData bottomData = new FormData();
        bottomData.left = new FormAttachment( 0, 0 );
        bottomData.right = new FormAttachment( 100, 0 );
        newPane.setLayoutData( bottomData );

        // Returns the sash that now holds both panes.
        return sash;
    }

    /**
     * Creates a sash form with one parent level and two child levels
     * using the given weight
     * parent = sash
     * top = oldPane
     * bottom = newPane
     */
    protected SimpleSashForm createSash ( Composite oldPane,
            Composite newPane, int[] weights )
    {

        // Create main sashform for Navigator and attach main sashform just
        // under toolbar
        Composite parent = _parent;

        // Same layout as the two-argument createSash, and it then applies weights. With the
        // default saved weights 2 and 3, the upper pane (the date picker) gets 40%.
        SimpleSashForm sash = new SimpleSashForm( parent, 256 );
        sash.setData( "class", "navigator" ); //$NON-NLS-1$ //$NON-NLS-2$

        FormData data = new FormData();
        data.right = new FormAttachment( 100, 0 );
        data.left = new FormAttachment( 0, 0 );

        // With no top pane, the sash holds only the new pane and has no top attachment.
        if ( oldPane != null )
        {
            if ( oldPane.getParent() instanceof SimpleSashForm )
            {
                FormData sashData;

                SimpleSashForm oldSash = (SimpleSashForm) oldPane.getParent();

                // Nest the new sashform inside the top pane's sashform
                sash.setParent( oldSash );

                data.top = new FormAttachment( 0, 0 );

                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                Composite prev = oldPane;

                while ( ( prev.getParent() != null )
                        && ( prev.getParent() instanceof SimpleSashForm ) )
                {
                    sashData = (FormData) ( (SimpleSashForm) prev
                            .getParent() ).getLayoutData();

                    sashData.bottom = ( (FormData) newPane.getLayoutData() ).bottom;

                    prev = prev.getParent();

                }

            }
            else
            {
                // Simply set the top and bottom sides
                data.top = ( (FormData) oldPane.getLayoutData() ).top;
                data.bottom = ( (FormData) newPane.getLayoutData() ).bottom;
            }

            // Adjust the top pane
            oldPane.setParent( sash );
            FormData topData = new FormData();
            topData.left = new FormAttachment( 0, 0 );
            topData.right = new FormAttachment( 100, 0 );
            oldPane.setLayoutData( topData );
        }

        sash.setLayoutData( data );

        // Now the bottom pane
        newPane.setParent( sash );
        FormData bottomData = new FormData();
        bottomData.left = new FormAttachment( 0, 0 );
        bottomData.right = new FormAttachment( 100, 0 );
        newPane.setLayoutData( bottomData );

        // set the form weights
        sash.setWeights( weights );

        // Returns the sash after the weights have been applied.
        return sash;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.ui.views.AbstractViewPartWithPreview#getFolderStyle()
     */
    @ Override
    public String getFolderStyle ()
    {
        // Always null.
        return null;
    }

	/**
	 * Handles three property names: a subscription failure marks the entry unavailable, a selected
	 * date is republished through the property broker, and a time zone is forwarded to this part's
	 * own listeners.
	 */
	public void propertyChange ( PropertyChangeEvent event )
	{
		if (event != null)
		{
			// The new value must be a DataSource; the node is looked up by its outline entry in
			// the model.
			if ( "Subscription Exception".equals(event.getProperty())) //$NON-NLS-1$
			{
			    // Only this property name carries a DataSource as its value.
			    final DataSource ds = (DataSource) event.getNewValue();
			    // Uses _navModel directly, which exists once a viewer has requested the model.
			    final NavigatorNode node = _navModel.searchNavigatorNode(ds.getOutlineEntry());
			    if (node != null)
			    {
				    // Widgets are updated on the UI thread; a node without a table row is skipped.
				    UIJob job = new UIJob ( "Warning Icon Job" ) { //$NON-NLS-1$
	
					    public IStatus runInUIThread ( IProgressMonitor monitor )
						    {
						    	// Nodes that currently have no table row (for example, under
						    	// collapsed parents) are skipped.
						    	STableItem	tItem	= _csiNavViewer.getTableViewer().getItem(node);
						    	if (tItem != null)
						    	{
						    		// The first cell's control is a CheckedControl; the data
						    		// source's status decides whether it shows as unavailable.
						    		CheckedControl chkControl = (CheckedControl) tItem.getCells()[0].getData();
		
						    		chkControl.setUnavailable(ds.getStatus());
						    	}
						    	
							    return Status.OK_STATUS;
	
						    }						
					};
	
	    		    job.setSystem ( true ); // Hide Job
			        job.schedule();
			    }
			}
			else if ( ("com.ibm.rcp.ui.viewers.DateProperty".equals ( event.getProperty()))) //$NON-NLS-1$
	        {
	            // Other value types are ignored.
	            if (event.getNewValue() instanceof Date) {	            
					//
					// Fire property broker message.
					//
	            	firePropertyBrokerMessage(event.getNewValue());
	            }    
	        }
			else if ( ("com.ibm.rcp.ui.viewers.TimeZoneProperty".equals ( event.getProperty() ))) //$NON-NLS-1$
	        {
	            // Re-fired with a null old value, so the date picker, which listens to this part,
	            // receives it.
	            if (event.getNewValue() instanceof TimeZone) {	            
					//
					// Fire CSIViews TimeZone property change to listeners and source.
					//
	            	setProperty(event.getProperty(), event.getNewValue());
	            }    
	        }
		}
	}

	/**
	 * Fire CSIViews property change
	 * @param newValue -new property value
	 */
	public void setProperty ( String property, Object newValue )
	{
		// Listeners always see null as the old value.
		firePropertyChangeEvent(property, null, newValue);
	}
	
	/**
	 * A method responsible for firing changed property events to third-party
	 * viewers.
	 * 
	 * @param newValue
	 */
	private void firePropertyBrokerMessage(Object newValue) {
		// Publishes a "SelectedDateChanged" property of XML Schema type dateTime, sent with this
		// view as its source.
		PropertyController pc = PropertyFactory.createProperty();

		pc.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
		pc.setName("SelectedDateChanged"); //$NON-NLS-1$
		pc.setType("dateTime");
		PropertyValue value = PropertyFactory.createPropertyValue(pc, newValue);
		
		try {
			// Publishes the single value through the property broker's SWT helper.
			SWTHelper.changedProperties(new PropertyValue[] {value}, this);
		} catch (PropertyBrokerException e) {
			// Broker failures are printed to standard error and otherwise ignored.
			e.printStackTrace();
		}
	}

    /**
     * Only the key and the viewer are used; they go into _viewerMap, not the viewer manager.
     */
    public void storeViewerReference ( Object viewer, Composite container,
            String docStoreKey, ArrayList listenerList )
    {
        _viewerMap.put( docStoreKey, viewer );
    }

    public IDocumentStoreKey getDocumentStoreKey ()
    {
        // Looked up from the URL on demand; a null result is not cached, so the next call tries
        // again.
        if ( _storeKey == null )
        {
            _storeKey = CSIDelegateUtil.getDocumentStoreKey( getDBUrl() );
        }

        return _storeKey;
    }

    public void setDocumentStoreKey ( IDocumentStoreKey key )
    {
        _storeKey = key;
    }

    public HashMap getViewerMap ()
    {

        return _viewerMap;
    }

    public Object getViewer ( Object key )
    {

        return getViewerMap().get( key );
    }

    public Set getViewerKeys ()
    {
        return getViewerMap().keySet();
    }

    /**
     * Looks only in _viewerMap; it returns null both for an unknown key and for a null entry.
     */
    public ISelection getSelection ( Object key )
    {
        // Unknown keys produce a debug line and a null result.
        if ( getViewerMap().containsKey( key ) )
        {
            Viewer viewer = (Viewer) _viewerMap.get( key );

            if ( viewer == null )
            {
                return null;
            }
            return viewer.getSelection();
        }
        else
        {
            if ( isdebug() )
            {
                debugln( "Cannot retrieve navigator selection for viewer key " + key.toString() ); //$NON-NLS-1$
            }
        }
        return null;
    }

    public void setSelection ( ISelection selection, Object key )
    {
        // The instanceof test already rules out a null viewer, so the inner else branch is reached
        // only for a null selection.
        if ( (_viewerMap.get( key ) instanceof Viewer)
                && getViewerMap().containsKey( key ) )
        {
            Viewer viewer = (Viewer) _viewerMap.get( key );

            // A null selection is refused and logged instead of being passed to the viewer.
            if ( (viewer != null) && (selection != null) )
            {
                viewer.setSelection( selection );
            }
            else
            {
                if ( isdebug() )
                {
                    debugln( "Cannot set null selection" ); //$NON-NLS-1$
                }
            }
        }
        else
        {
            if ( isdebug() )
            {
                debugln( "Cannot set selection on non-JFace viewers" ); //$NON-NLS-1$
            }
        }
    }

    public void setAsSelectionProvider ( Object key )
    {
        // Only entries that implement ISelectionProvider can become the part's selection provider.
        if ( (_viewerMap.get( key ) instanceof ISelectionProvider)
                && getViewerMap().containsKey( key ) )
        {
            ISelectionProvider viewer = (ISelectionProvider) _viewerMap.get( key );

            if ( viewer != null )
            {
                setSelectionProvider( viewer );
            }
            else
            {
                if ( isdebug() )
                {
                    debugln( " Failed to set Selection Provider.Viewer key " + key.toString() ); //$NON-NLS-1$
                }
            }
        }
        else
        {
            if ( isdebug() )
            {
                debugln( " Cannot set as selection provider.Object must implement ISelectionProvider." ); //$NON-NLS-1$
            }
        }
    }
    
    public void partOpened ( IWorkbenchPart part )
    {

    }

    private static String _showCalMenuID = "com.ibm.rcp.fedcal.showcalendar"; //$NON-NLS-1$
    
    /**
     * Removes the Show Calendar submenu and its listener, so they exist only while this navigator
     * is active.
     */
    public void partDeactivated ( IWorkbenchPart part )
    {

        // Dispose Showcalendar menu so it appears only
        // when navigator is activated
        if ( _actionsMenuManager != null )
        {
            // Matches by the submenu id; nothing happens if the submenu is absent.
            IContributionItem item = _actionsMenuManager.find( _showCalMenuID );
            if ( item != null )
            {
                _actionsMenuManager.remove( item );
            }
            
            // Paired with the addMenuListener call in partActivated.
            if (_menuListener != null)
            {
                _actionsMenuManager.removeMenuListener( _menuListener );
            }
        }
    }

    /**
     * For this part: on first activation it finds the window's actions menu and builds the Show
     * Calendar listener, then it updates the shell title and the switcher text. Separately, it may
     * schedule a delayed re-activation so that the first selection is applied.
     */
    public void partActivated ( IWorkbenchPart part )
    {

        // Events for other parts skip the menu and title work but still reach the selection check
        // at the end.
        if ( (getSite() != null) && (getSite().getPage() != null) )
        {
            if ( (part instanceof CSINavViewPart)
                    && ((part).equals( this )) )
            {

                if ( _logger.isLoggable( Level.FINE ) )
                {
                    debugln( " NAVIGATOR PART ACTIVATED !!", Level.FINE ); //$NON-NLS-1$
                }
                // If "actions" menu is not already retrieved,then get it
                // rightaway.Else add menu listener to it.
                if ( _actionsMenuManager == null )
                {
                    // The actions menu is found once, through the window's menu bar manager, and
                    // kept.
                    WorkbenchWindow window = (WorkbenchWindow) PlatformUI
                            .getWorkbench().getActiveWorkbenchWindow();
                    // Found by its contribution id in the window's menu bar.
                    _actionsMenuManager = (IMenuManager) window
                            .getMenuBarManager().find(
                                    "com.ibm.rcp.ui.actionsmenu" ); //$NON-NLS-1$

                    // Create 'Show Calendar' menu id item if it doesn't
                    // already
                    // exist
                    if ( (_actionsMenuManager.find( _showCalMenuID )) == null )
                    {

                        // The submenu is created only when the menu does not already contain one
                        // with this id.
                        _showcalMenuManager = new MenuManager(
                        CSIViewsPlugin.getResourceString( "str.outline.actions.showcal" ), _showCalMenuID ); //$NON-NLS-1$
                    }

                    // Each time the actions menu opens, the submenu is rebuilt for a checked entry
                    // in focus and removed for any other entry.
                    _menuListener = new IMenuListener() {
                        public void menuAboutToShow ( IMenuManager manager )
                        {
                            // Reads the entry that has focus in the navigator.
                            OutlineEntry entry = _csiNavViewer
                                    .getOutlineEntryInFocus();

                            if ( (entry != null)
                                    && (entry.getType()
                                            .equals( OutlineEntryType.CHECKED_ENTRY )) )
                            {
                                IContributionItem item = _actionsMenuManager
                                        .find( _showCalMenuID );
                                if ( item != null )
                                {
                                     _actionsMenuManager.remove( item );
                                }

                                // just remove all items in this menu since it
                                // might be gone from there
                                _showcalMenuManager.removeAll();

                                // Add available actions applicable at this time.
                                Action[] actions = getActionsToReplace();
                                // Action order: external delegate actions first, then modify, then
                                // open-in-new-tab, then delete (see getActionsToReplace).
                                for ( int i = 0; i < actions.length; i++ )
                                {
                                    _showcalMenuManager.add( actions[i] );
                                }

                                // Add Show Calendar menu item label to
                                // "Actions" menu
                                _actionsMenuManager
                                        .add( _showcalMenuManager );
                            }
                            else
                            { 
                                // Entries of other types get no Show Calendar submenu.
                                IContributionItem item = _actionsMenuManager
                                        .find( _showCalMenuID );
                                if ( item != null )
                                {
                                    _actionsMenuManager.remove( item );
                                }
                            }
                        }
                    };
                }
                
                // Added on every activation and removed on each deactivation.
                _actionsMenuManager.addMenuListener( _menuListener );

                // Set updated text for workbench window title bar
                String title = _perLabel;

                // Title composition: perspective "Mail", tail "Work", selected entry "Inbox" gives
                // "Mail - Inbox - Work". With no usable selection it gives "Mail - Work", and an
                // empty tail, or one equal to the label, gives just "Mail".
                if ( (_windowTitle != null) && !(_windowTitle.equals( "" )) //$NON-NLS-1$
                        && !(_windowTitle.equals( _perLabel )) )
                {
                    title = _perLabel + " - " + _windowTitle; //$NON-NLS-2$ //$NON-NLS-1$

                    // Lets collect the information about current outline
                    // entry
                    // and set it so they can be displayed.

                    if ( (getViewerManager() != null) && (getDBUrl() != null) )
                    {
                        // Uses "_1" unless that entry exists but is not a JFace Viewer, in which
                        // case "_2" is used.
                        String viewerKey = getDBUrl() + "_1"; //$NON-NLS-1$
                        Object key = getViewerManager().get( viewerKey );
                        // Switches only when "_1" holds a non-Viewer; a missing "_1" is not
                        // replaced.
                        if ( (key != null) && !(key instanceof Viewer) )
                        {
                            viewerKey = getDBUrl() + "_2"; //$NON-NLS-1$
                            key = getViewerManager().get( viewerKey );
                        }
                        // Requires a selection and a visible part.
                        if ( (key != null) && (key instanceof Viewer)
                                && (((Viewer) key).getSelection() != null)
                                && ( getSite().getPage().isPartVisible( this )) )
                            {
                                ISelection selection = ((Viewer) key).getSelection();
                                if (selection instanceof StructuredSelection)
                                {
                                // If selection != null, row is selected
                                Object selectedObj = ((StructuredSelection) selection).getFirstElement();
                                if ( (selectedObj != null)
                                        && (selectedObj instanceof NavigatorNode) )
                                {
                                    // Attribute 2 must be a String and attribute 0 an
                                    // OutlineEntryType other than NONE before the entry text goes
                                    // into the title.
                                    Object nodeEntry = ((NavigatorNode) selectedObj)
                                            .getAttribute( 2 );
                                    Object value = ((NavigatorNode) selectedObj)
                                            .getAttribute( 0 );
                                    // Anything that fails these checks leaves the title without
                                    // the entry text.
                                    if ( (nodeEntry != null)
                                            && (nodeEntry instanceof String)
                                            && (value != null)
                                            && (value instanceof OutlineEntryType)
                                            && !((OutlineEntryType) value)
                                                    .equals( OutlineEntryType.NONE ) )
                                    {
                                        // The entry text is trimmed before it goes into the title.
                                        title = _perLabel + " - " + ((String) nodeEntry).trim() + " - " + _windowTitle; //$NON-NLS-2$ //$NON-NLS-1$
                                    }
                                }
                            }
                        }
                        
                    }
                }

                // The shell text is set only when it differs, which avoids needless updates.
                if ( !getViewSite().getPage().getWorkbenchWindow().getShell()
                        .getText().equals( title ) )
                {
                    getViewSite().getPage().getWorkbenchWindow().getShell()
                            .setText( title );
                }
              

                // tabName stays null until setDisplayNameTitle has run; until then the switcher
                // text is not touched.
                if ( tabName != null )
                {
                    // An empty tab name adds no " - " separator.
                    String strTabName = (tabName.length() > 0) ? (tabName
                            + " - ") : ""; //$NON-NLS-1$ //$NON-NLS-2$
                    String strTitle = ""; //$NON-NLS-1$
                    // With useDbNameAsTitle, or without a tab name, a known database title gives
                    // "<dbTitle> - <perspective>"; otherwise the text is "<tabName> -
                    // <perspective>".
                    if ( ((useDbNameAsTitle) || (strTabName == ""))
                            && (_dbTitle != null) && (_dbTitle.length() != 0) )
                    {
                        strTitle = _dbTitle + " - "
                                + getViewSite().getPage().getPerspective().getLabel();
                    }
                    else
                    {
                        strTitle = strTabName
                                + getViewSite().getPage().getPerspective().getLabel();
                    }

                    // The perspective comes from the activated part's own page.
                    CSIViewsPlugin.getSwitcherService().setText(
                            getViewSite().getWorkbenchWindow(), part.getSite().getPage().getPerspective(), strTitle );
                }

            }
        }

        // When you go to other view and then back to navigator view,delay
        // the call to setSelection(). Hence added Ui Job to set the
        // call.
        
        // Check to see if the selection needs to be changed
        if (( !_firstUISelectionFired || (((CSINavigatorModel) getDefCSIModel() ).getNeedsSelectionChange() ) )
                && (getViewerManager() != null) && (getDBUrl() != null) )
        {
            // Runs until the first selection has been applied, or whenever the model asks for a
            // selection change.
            String viewerKey = getDBUrl() + "_1"; //$NON-NLS-1$
            Object key = getViewerManager().get( viewerKey );
            if ( (key != null) && !(key instanceof Viewer) )
            {
                viewerKey = getDBUrl() + "_2"; //$NON-NLS-1$
                key = getViewerManager().get( viewerKey );
            }

            // Requires a selection and a visible part.
            if ( (key != null) && (key instanceof Viewer)
                    && (((Viewer) key).getSelection() != null)
                    && ( getSite().getPage().isPartVisible( this )) )
                {
                    // The re-activation is scheduled only for structured selections.
                    if (((Viewer) key).getSelection() instanceof StructuredSelection)
                {
                    // for viewer
                    if ( _logger.isLoggable( Level.INFO ) )
                    {
                        debugln( 
                            CSIViewsPlugin.getResourceString( "info.csinavviewpart.preventionofblanklistview", //$NON-NLS-1$
                                getDBUrl() ), Level.INFO );
                    }
                    // Reactivate the part shortly afterwards so that the
                    // selection is applied.
                    UIJob uiJob = new UIJob( "part activate" ) { //$NON-NLS-1$

                                // Activating again after a short delay makes the workbench pick up
                                // the navigator's selection; both flags are cleared only when the
                                // part is still visible.
                                @ Override
                                public IStatus runInUIThread (
                                        final IProgressMonitor monitor )
                                {
                                    // only activate the part if it is visible
                                    if ( getViewSite().getPage().isPartVisible(getViewSite().getPart()))
                                    {
                                        if ( _logger.isLoggable( Level.INFO ) )
                                        {
                                            debugln(
                                                "info.csinavviewpart.reactivenavigator", //$NON-NLS-1$
                                                Level.INFO );
                                        }
                                        // Re-activation makes the workbench propagate the current
                                        // selection.
                                        getViewSite().getPage().activate(getViewSite().getPart());
                                        
                                        // reset the hint that first selection has been made
	                                    _firstUISelectionFired = true;
	                                    ( (CSINavigatorModel) getDefCSIModel()).setNeedsSelectionChange( false );
                                    }
                                    return Status.OK_STATUS;
                                }
                            };
                            // A system job, so it stays out of the progress UI.
                            uiJob.setSystem( true ); // Hide Job
                            // Runs 10 ms later, after pending UI updates.
                            uiJob.schedule( 10 ); // needed to give some time
                            // for the ui to update

                        }
                    }
        }
    }

    public void partBroughtToTop ( IWorkbenchPart part )
    {

    }












    /*
     * Saves the view state when this part is closed.
     */
    @Override
    public void partClosed(IWorkbenchPart part) {
        // Saves only when this part itself closes; a fresh write root is created if init had no
        // memento.
        if (part == this) {
            // A missing memento is replaced by a new write root named "CSINAVVIEWPART".
            if (_memento == null) {
                _memento = XMLMemento.createWriteRoot("CSINAVVIEWPART");
            }
            // saveState also writes the local state file for this perspective.
            saveState(_memento);
        }
    }

    /**
     * Logs the message, prefixed with the class name, at FINEST level.
     */
    private void debugln(String str) {
        String url = this.getClass().getName();
        _logger.finest(url + str);
    }

    /**
     * Tells whether FINEST messages are logged.
     */
    private boolean isdebug() {
        return _logger.isLoggable(Level.FINEST);
    }

    /**
     * Logs the message at the given level, if that level is logged.
     */
    private void debugln(String str, Level level) {
        if (level != null && str != null && _logger.isLoggable(level)) {
            _logger.log(level, str);
        }
    }

    /**
     * ListenerList ignores a listener that is already registered.
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        _propertyChangeListeners.add(listener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        _propertyChangeListeners.remove(listener);
    }

    /**
     * Sends one event to a snapshot of the listeners, so listeners may unregister during delivery;
     * no event is built when there are none.
     */
    private void firePropertyChangeEvent(String property, Object oldValue, Object newValue) {

        // Takes a snapshot of the listeners.
        Object[] array = _propertyChangeListeners.getListeners();
        // With no listeners no event is created.
        if (array.length == 0) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);

        for (int i = 0; i < array.length; i++) {
            IPropertyChangeListener listener;
            listener = (IPropertyChangeListener) array[i];
            listener.propertyChange(event);
        }
    }

    /**
     * Utility to fill in the location.
     *
     */
    private void retrieveLocationName(final CLabel label) {
        // Fetches the database title and the server's common name in the background 100 ms later.
        // The label argument is not read; the result always goes to _titleLabel.
        Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavviewpart.retrieve.display.name")) {

            protected IStatus run(IProgressMonitor arg0) {
                // Stops if the part was disposed before the job ran.
                if (_isDisposed) {
                    return Status.CANCEL_STATUS;
                }

                // The delegate, the key and the properties all come from the current URL.
                IRuntimeDelegate rdelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());

                IRuntimeDocumentStore dbkeyRuntime = (IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(getDBUrl());

                // Also refreshes _dbTitle whenever properties are available.
                DocumentStoreProperties dsProp = CSIDelegateUtil.getDocumentStoreProperties(getDBUrl(), dbkeyRuntime);
                if (dsProp != null) {
                    // Set the database title.
                    _dbTitle = dsProp.getTitle();
                }

                String serverName = null;

                // Failures to get the server name are logged, and the name then stays null.
                if (rdelegate != null && dbkeyRuntime != null) {
                    try {
                        serverName = rdelegate.getServerName(dbkeyRuntime);
                    } catch (ServiceException ex) {
                        if (_logger.isLoggable(Level.SEVERE)) {
                            LogRecord rec = new LogRecord(Level.SEVERE,
                                "err.csinavviewpart.retrievelocationname.Service.expetion");
                            rec.setLoggerName(_logger.getName());
                            rec.setResourceBundle(_logger.getResourceBundle());
                            rec.setResourceBundleName(_logger.getResourceBundleName());
                            rec.setThrown(ex);
                            _logger.log(rec);
                        }
                    }
                }

                // The server name is parsed as a hierarchical name so that its common part can be
                // shown.
                Name name = null;

                try {
                    if (serverName != null) {
                        // A malformed server name is logged and leaves name null.
                        name = new Name(serverName);
                    }
                } catch (NameSyntaxException e) {
                    if (_logger.isLoggable(Level.SEVERE)) {
                        LogRecord rec = new LogRecord(Level.SEVERE,
                            "err.csinavviewpart.retrievelocationname.NameSyntaxException.expetion");
                        rec.setLoggerName(_logger.getName());
                        rec.setResourceBundle(_logger.getResourceBundle());
                        rec.setResourceBundleName(_logger.getResourceBundleName());
                        rec.setThrown(e);
                        _logger.log(rec);
                    }
                }

                // A null common name makes setLocationName show the local-replica text.
                String locName = null;
                if (name != null) {
                    locName = name.getCommon();
                }

                // Hands the name to a UIJob, because the label may only be touched on the UI
                // thread.
                setLocationName(_titleLabel, locName);

                return Status.OK_STATUS;
            }
        };

        // A system job, so it stays out of the progress UI.
        job.setSystem(true);

        // Retrieve the display name after a short delay.
        job.schedule(100);
    }

    /**
     * Sets the label on the UI thread: a null or empty name shows the local-replica resource text,
     * any other name is shown as given, and the tooltip repeats it.
     */
    private void setLocationName(final CLabel label, final String str) {

        // Label updates run on the UI thread.
        new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.update.display.name")) {


            public IStatus runInUIThread(IProgressMonitor arg0) {

                // Stops if the part was disposed before the job ran.
                if (_isDisposed) {
                    return Status.CANCEL_STATUS;
                }

                final String emptyBuff = " ";

                // No-icons mode gives the label a fixed left margin.
                if (CSIViewsPlugin.isShowNoIcons()) {
                    label.setLeftMargin(13);
                }

                // The local-replica text is used for a null or empty name.
                if (str == null || str.equals("")) {
                    location = CSIViewsPlugin.getResourceString("str.csinavviewpart.replica.local");
                } else {
                    location = str;
                }


                // A null or disposed label is skipped; location is still updated.
                if (label!=null && !label.isDisposed()){
                    label.setText(emptyBuff + location);
                    label.setToolTipText(location);




                    if (_logger.isLoggable(Level.INFO)) {
                        debugln("info.csinavviewpart.cannotsetlocation", Level.INFO);
                    }
                }

                return Status.OK_STATUS;
            }
        }.schedule();
    }


    /*
     * Creates the navigator switcher actions for the action bars.
     */
    protected void fillActionBars(IActionBars bars) {

        // A new provider is built on each call (refreshNav calls this again) with fallback manager
        // 2.
        _actionProvider =
                new CSIActionProvider(bars, this.getSite().getWorkbenchWindow(), 2);

        // Fallback manager 2 is set on the new provider.
        _actionProvider.setFallbackManager(2);

        // Without a URL the provider exists but has no actions.
        if (getDBUrl() == null) {
            if (isdebug()) {
                debugln(" Navigator Switcher actions could not be added due to Null DB url.");
            }
            return;
        }

        // The provider needs the URL before any switcher actions are added.
        _actionProvider.setDBUrl(getDBUrl());

        // Switcher actions are built unless _showSwitch is exactly "false".
        if (_showSwitch == null ? true : !_showSwitch.equals("false")) {
            // A background job collects the key, the delegates and the outline, and then a UIJob
            // populates the provider; both start 10 ms after scheduling and stop once the part is
            // disposed.
            Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavviewpart.init.switcher.actions")) {

                @Override
                protected IStatus run(IProgressMonitor arg0) {
                    if (_isDisposed) {
                        return Status.CANCEL_STATUS;
                    }

                    // All lookups use the current URL.
                    IDocumentStoreKey dbKey = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());

                    IDesignDelegate designDelegate = CSIDelegateUtil.getDesignDelegate(getDBUrl());

                    IRuntimeDelegate runTimeDelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());

                    IRuntimeOutline runtimeoutline =
                            (IRuntimeOutline) ((CSINavigatorModel) getDefCSIModel()).getCsiRuntimeOutline();

                    // Without a loaded outline nothing is populated; a later fillActionBars call
                    // (from refreshNav) tries again.
                    if (runtimeoutline == null || _isDisposed) {

                        if (_logger.isLoggable(Level.INFO)) {
                            debugln("info.csinavviewpart.abortswitcheractioncreation", Level.INFO);
                        }
                        return Status.CANCEL_STATUS;
                    }

                    // All four are set on the provider before it populates.
                    _actionProvider.setDocStoreKey(dbKey);
                    _actionProvider.setDesignDelegate(designDelegate);
                    _actionProvider.setRunTimeDelegate(runTimeDelegate);
                    _actionProvider.setRuntimeOutline(runtimeoutline);

                    // Populating touches the action bars, so it runs on the UI thread.
                    UIJob job =
                            new UIJob(CSIViewsPlugin.getResourceString("str.csinavviewpart.populate.switcher.actions")) {

                                @Override
                                public IStatus runInUIThread(IProgressMonitor arg0) {
                                    if (_isDisposed) {
                                        return Status.CANCEL_STATUS;
                                    }

                                    // populate builds the actions, and update refreshes the bars.
                                    _actionProvider.populate();
                                    _actionProvider.update();

                                    if (_logger.isLoggable(Level.INFO)) {
                                        debugln("info.csinavviewpart.switcheractioncreationdone", Level.INFO);
                                    }
                                    return Status.OK_STATUS;
                                }
                            };

                    // Runs 10 ms after scheduling.
                    job.schedule(10);

                    return Status.OK_STATUS;
                }
            };

            job.setSystem(true);
            // Runs 10 ms after scheduling.
            job.schedule(10);
        }
    }

    /**
     * Works only on a secure platform with a known URL. It chooses the owner name, archive state,
     * database title and tab name in the background, then sets the part name, switcher text and
     * archive decoration on the UI thread. If any step throws, the part name becomes the anonymous
     * resource text.
     */
    private void setDisplayNameTitle() {
        Job job = new Job(CSIViewsPlugin.getResourceString("str.csinavviewpart.retrieve.display.name")) {

            @Override
            protected IStatus run(IProgressMonitor arg0) {
                // Any exception in the block below clears this flag, and the anonymous-name job is
                // scheduled instead.
                boolean isDecoded = true;
                try {
                    // Off a secure platform, or without a URL, no title work is done at all.
                    if (SecurePlatform.isEnabled() && getDBUrl() != null) {
                        IRuntimeDelegate rdelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
                        IRuntimeDocumentStore dbkeyRuntime =
                                (IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
                        Name name = null;
                        // Without a delegate or a runtime key, tabName is left unchanged, but the
                        // title job below still runs.
                        if (rdelegate != null && dbkeyRuntime != null) {
                            DocumentStoreProperties prop =
                                    CSIDelegateUtil.getDocumentStoreProperties(getDBUrl(), dbkeyRuntime);

                        String owner;
                        // The alternate name is used only when it is enabled and not empty;
                        // otherwise the regular owner name is used.
                        if (prop.isAltNameEnabled()) {
                            if (prop.getAltOwnerName() != null && prop.getAltOwnerName().length() > 0) {
                                owner = prop.getAltOwnerName();
                                if (_logger.isLoggable(Level.FINEST)) {
                                    _logger.logp(Level.FINEST, "CSINavViewPart", "setDisplayNameJob", "Alternate Name displayed: " + owner); //$NON-NLS-1$//$NON-NLS-2$
                                }
                            } else {
                                owner = prop.getOwnerName();
                                if (_logger.isLoggable(Level.FINEST)) {
                                    _logger.logp(Level.FINEST, "CSINavViewPart", "setDisplayNameJob", "Owner Name displayed: " + owner); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                            }
                        } else {
                            owner = prop.getOwnerName();
                            if (_logger.isLoggable(Level.FINEST)) {
                                _logger.logp(Level.FINEST, "CSINavViewPart", "setDisplayNameJob", "Owner Name displayed: " + owner); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                        // Stored on the part and passed to the date picker's drop adapter.
                        setOwnerName(owner);

                        // The drop adapter exists only for calendar URLs.
                        if (_target != null) {
                            _target.setDatabaseOwnerName(owner);
                        }

                        // Decides between the archive tab name and the owner tab name, and whether
                        // the archive decoration is applied.
                        isArchive = prop.isArchive();

                            // Only fills in a title that retrieveLocationName has not already set.
                            if (_dbTitle == null || _dbTitle.trim().length() == 0) {
                                _dbTitle = prop.getTitle();
                            }

                            // A parse failure is remembered so that the raw owner text can be
                            // shown instead.
                            boolean isNameInvalid = false;
                            if (owner != null) {
                                try {
                                    name = new Name(owner);
                                } catch (NameSyntaxException e) {
                                    isNameInvalid = true;
                                }
                            }

                            // Valid name: its common part (or empty). Invalid name: the raw owner
                            // text. No owner: empty.
                            String locName = "";
                            if (name != null) {

                                if (name.getCommon() != null) {
                                    locName = name.getCommon();
                                }
                            } else {
                                if (isNameInvalid) {
                                    if (owner == null) {
                                        locName = "";
                                    } else {
                                        locName = owner;
                                    }
                                } else {
                                    locName = "";
                                }
                            }

                            // The archive name is the database path without its extension and
                            // directories, for example "dir/old.db" or "dir\\old.db" gives "old".
                            String arch = null;
                            if (isArchive) {
                                // The database path of the archive.
                                arch = prop.getDatabase();
                                // Cuts off everything from the last '.', which assumes the path
                                // contains one.
                                arch = arch.substring(0, arch.lastIndexOf('.'));
                                if (arch.contains("/")) {
                                    arch = arch.substring(arch.lastIndexOf("/") + 1);

                                } else if (arch.contains("\\")) {
                                    arch = arch.substring(arch.lastIndexOf("\\") + 1);
                                }

                            }
                            // Archives are labelled with the archive resource text plus a space
                            // and the file name; other stores use the owner's common name.
                            tabName = isArchive
                                ? CSIViewsPlugin.getResourceString("str.csinavviewpart.arch.name") + " " + arch
                                : locName;
                        }

                        // Names and decorations are widgets, so they are applied on the UI thread
                        // after the background work.
                        UIJob job = new UIJob("setTitle") {

                            @Override
                            public IStatus runInUIThread(IProgressMonitor arg0) {
                                if (_isDisposed) {
                                    return Status.CANCEL_STATUS;
                                }
                                String perspectiveText = "";
                                // A blank tab name falls back to the database title for the part
                                // name.
                                if (tabName != null && tabName.trim().length() != 0) {
                                    setPartName(tabName);
                                } else {
                                    setPartName(_dbTitle);
                                }
                                // The switcher text is updated only while the part is visible.
                                if (tabName != null && getViewSite() != null && getViewSite().getPage() != null
                                    && getViewSite().getPart() != null
                                    && getViewSite().getPage().isPartVisible(getViewSite().getPart())) {
                                    perspectiveText = tabName.length() > 0 ? tabName + " - " : "";

                                    String buf = "";

                                    // Without useDbNameAsTitle and with a tab name, or with no
                                    // database title at all, the text is "<tabName> -
                                    // <perspective>"; otherwise it is "<dbTitle> - <perspective>".
                                    if ((!useDbNameAsTitle && perspectiveText != "")
                                        || (_dbTitle == null || _dbTitle.length() == 0)) {
                                        buf = perspectiveText +
                                            getViewSite().getPage().getPerspective().getLabel();
                                    } else {
                                        buf = _dbTitle + " - " +
                                            getViewSite().getPage().getPerspective().getLabel();
                                    }

                                    CSIViewsPlugin.getSwitcherService().setText(getViewSite().getWorkbenchWindow(),
                                        getViewSite().getPage().getPerspective(), buf);
                                }
                                // Archive stores get the archive icon on the switcher and on any
                                // SViewForm found among the children four levels above
                                // _originalParent, which is restyled with class "navarchive".
                                if (isArchive) {
                                    Image img =
                                            CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Archiveicon");
                                    CSIViewsPlugin.getSwitcherService().setIcon(getViewSite().getWorkbenchWindow(),
                                        getViewSite().getPage().getPerspective(), img);
                                    // Each ancestor level is checked before it is used.
                                    if (_originalParent.getParent() != null &&
                                        _originalParent.getParent().getParent() != null &&
                                        _originalParent.getParent().getParent().getParent() != null &&
                                        _originalParent.getParent().getParent().getParent().getParent() != null) {

                                        // Only SViewForm children get the icon and the new style
                                        // class.
                                        Control[] controls =
                                                _originalParent.getParent().getParent().getParent().getParent().getChildren();
                                        for (int i = 0; i < controls.length; i++) {
                                            if (controls[i] instanceof SViewForm) {
                                                ((SViewForm) controls[i]).setIcon(CSIViewsPlugin.getDefault()
                                                        .getImageRegistry().get("com.ibm.rcp.csiviews.Archiveicon"));
                                                StyleService ss = (StyleService) controls[i].getDisplay()
                                                        .getData(StyleService.class.getName());
                                                ((SViewForm) controls[i]).setData("class", "navarchive");
                                                if (_titleLabel != null) {
                                                    ss.style(_titleLabel);
                                                    ss.style(_titleLabel.getParent());
                                                }
                                                ((SViewForm) controls[i]).layout();

                                            }
                                        }
                                    }
                                }
                                return Status.OK_STATUS;

                            }

                        };
                            job.setSystem(true);
                            job.schedule();
                    }
                } catch (Exception ex) {
                    // Any failure, such as missing properties, ends in the anonymous part name.
                    isDecoded = false;
                    if (_logger.isLoggable(Level.SEVERE)) {
                        LogRecord record =
                                new LogRecord(Level.SEVERE, "err.csinavviewpart.retrievelocationname.expetion");
                        record.setLoggerName(_logger.getName());
                        record.setResourceBundle(_logger.getResourceBundle());
                        record.setResourceBundleName(_logger.getResourceBundleName());
                        record.setThrown(ex);
                        _logger.log(record);
                    }
                }

                // Replaces the part name with the anonymous resource text when the title could not
                // be worked out.
                if (!isDecoded) {


                    UIJob job = new UIJob("setTitle2") {

                        @Override
                        public IStatus runInUIThread(IProgressMonitor arg0) {
                            if (_isDisposed) {
                                return Status.CANCEL_STATUS;
                            }

                            // The anonymous resource text becomes the part name.
                            setPartName(CSIViewsPlugin.getResourceString("str.csinavviewpart.anon.name"));

                            return Status.OK_STATUS;

                        }
                    };
                    job.setSystem(true);
                    job.schedule();
                }

                return Status.OK_STATUS;
            }
        };

        job.setSystem(true);
        job.schedule();

    }


    /**
     * Example: "CN=Desk One/O=Unit" gives "Desk One". Both "CN=" and "/O" must be present, or
     * substring throws.
     */
    public String getPersonalisedString(String name) {

        return name.substring(name.indexOf("CN=") + 3, name.indexOf("/O"));
    }


    /**
     * The keyboard-mode listener, created once by setUpKeyMode and reattached on later calls.
     */
    KeyListener kl = null;

    /**
     * True while the navigator is in keyboard mode; set by enterKeyAccessMode and cleared by the
     * exit job or when setup fails.
     */
    private boolean _F6PressedTwice;

    public boolean isF6PressedTwice() {
        return _F6PressedTwice;
    }

    public void setF6PressedTwice(boolean f6PressedTwice) {
        _F6PressedTwice = f6PressedTwice;
    }





	/**
	 * Attaches the keyboard-mode listener to the navigator viewer's control. On later calls the
	 * same listener is removed and added again. Returns false when no JFace viewer with a control
	 * is found.
	 */
	public boolean setUpKeyMode() {

		// Viewer lookup: "_1", falling back to "_2" when "_1" is missing or is not a JFace Viewer.
		Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
		if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
			viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
		}
		final Object viewerObj = viewer;
		if (viewerObj != null && viewerObj instanceof Viewer) {
			// The listener is created only on the first successful call.
			if (kl == null && ((Viewer) viewerObj).getControl() != null) {
				// keyPressed handles shortcuts, space, enter, delete and type-ahead; keyReleased
				// handles expand and collapse keys.
				kl = new KeyListener() {
					public void keyPressed(final KeyEvent aEvent) {

						// A matching configured shortcut is handled by handleAdditionalKeyStrokes,
						// and then no other handling happens.
						if(CSIViewsPlugin.isEnableAdditionalKeyStrokes()){
							if(handleAdditionalKeyStrokes(aEvent.stateMask,aEvent.keyCode))
								return;
						}

						// Space outside type-ahead first sends a space key event to the focused
						// row's LinkControl, if the first cell holds one, and then toggles that
						// row's expansion.
						if (aEvent.keyCode == SWT.SPACE && !lookahead_started) {
							if (CSINavViewPart.this.isdebug()) {
								CSINavViewPart.this.debugln("SPACE PRESSED while in Navigator !! "); //$NON-NLS-1$
							}

							// The same viewer lookup as elsewhere: "_1", else "_2".
							Object tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_1"); //$NON-NLS-1$
							if (tableViewerObj == null || ((tableViewerObj != null) && !(tableViewerObj instanceof Viewer))) {
								tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_2"); //$NON-NLS-1$
							}

							if (tableViewerObj != null && tableViewerObj instanceof TableViewer) {

								// The focused row is assumed to exist.
								STableItem focused_table_item = ((TableViewer) tableViewerObj).getTable().getFocusItem();

								Object preview_control_cell = focused_table_item.getCell(0).getData();

								// Only cells holding a LinkControl receive the forwarded key.
								if (preview_control_cell instanceof LinkControl) {
									// A synthetic key-down with the space code, sent to the link
									// control.
									Event clickEvent = new Event();
									clickEvent.keyCode = SWT.SPACE;
									((LinkControl) preview_control_cell).notifyListeners(SWT.KeyDown, clickEvent);
									// done. we showed the preview_help if there was one.
								}

								// then we perform a regular SPACE key expand/collapse

								if (!((TableViewer) tableViewerObj).getTable().isExpanded(focused_table_item)) {
									// The focused row's node is expanded if it was collapsed, and
									// collapsed if it was expanded.
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) tableViewerObj).getTable().getFocusItem().getData();
									((TableViewer) tableViewerObj).expandItem(pushed_me, true);

								} else {
									// collapse it
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) tableViewerObj).getTable().getFocusItem().getData();
									((TableViewer) tableViewerObj).expandItem(pushed_me, false);

								}
							}
						}

						// Enter leaves keyboard mode through forceListViewRefresh. The type-ahead
						// guard covers only the keypad enter key; the main enter key works even
						// during type-ahead.
						if (aEvent.keyCode == SWT.CR || ((aEvent.keyCode == SWT.KEYPAD_CR) && !lookahead_started)) {
							forceListViewRefresh();
						}

						// Delete removes the focused entry through DeleteOutlineAction, unless
						// deletion is disabled, type-ahead is active or the entry uses one of the
						// protocols isME checks for.
						if (!CSIViewsPlugin.isDeleteKeyDisabledForNavigator() && (aEvent.keyCode == SWT.DEL) && !lookahead_started) {
							Object viewer = null;
							Object tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_1"); //$NON-NLS-1$
							if (tableViewerObj == null || ((tableViewerObj != null) && !(tableViewerObj instanceof Viewer))) {
								tableViewerObj = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_2"); //$NON-NLS-1$
							}

							if (tableViewerObj != null && tableViewerObj instanceof TableViewer) {

								// The focused row's node is the one to delete.
								NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) tableViewerObj).getTable().getFocusItem().getData();
								// Entries of those protocols are never deleted here.
								if (!CSINavViewPart.this.isME((OutlineEntry) pushed_me.getItem())) {
									final DeleteOutlineAction a = new DeleteOutlineAction(CSINavViewPart.this, pushed_me);
									a.run();
								}
							}

						}

						// Key codes 33 to 125 start type-ahead; once it has started, every key's
						// character is appended, including spaces.
						if ((aEvent.keyCode > 32 && aEvent.keyCode < 126) || CSINavViewPart.this.lookahead_started) {
							// The typed character, as opposed to the key code.
							final char the_char = aEvent.character;

							// From now on keys are appended to the search text until the job
							// resets this flag.
							CSINavViewPart.this.lookahead_started = true;

							if (CSINavViewPart.this.lookaheadstring.equals("")) { //$NON-NLS-1$
								CSINavViewPart.this.lookaheadstring = the_char + ""; //$NON-NLS-1$
							} else {
								CSINavViewPart.this.lookaheadstring = CSINavViewPart.this.lookaheadstring + the_char;
							}

							// The status line shows the text typed so far.
							CSINavViewPart.this.getViewSite().getActionBars().getStatusLineManager().setMessage("Starts with '" + CSINavViewPart.this.lookaheadstring + "'"); //$NON-NLS-1$ //$NON-NLS-2$

							// Searches one second after the first key, circularly, from the row
							// after the focused one, for a first-column text that starts with the
							// typed text; case is ignored.
							final UIJob job = new UIJob("lookahead") { //$NON-NLS-1$
								public IStatus runInUIThread(final IProgressMonitor aMonitor) {
									int start_erly = 0;
									STableItem now_focused_item;

									// Rows come from the navigator table.
									final STableItem[] items = CSINavViewPart.this._csiNavViewer.getTableViewer().getTable().getItems();

									Object viewer = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_1"); //$NON-NLS-1$
									if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
										viewer = CSINavViewPart.this.getViewerManager().get(CSINavViewPart.this.getDBUrl() + "_2"); //$NON-NLS-1$
									}

									// The focused row is assumed to exist.
									now_focused_item = ((TableViewer) viewer).getTable().getFocusItem();

									// Finds the focused row's index; if it is not found, the
									// search starts after row 0.
									for (int c = 0; c < items.length; c++) {
										if (now_focused_item.equals(items[c])) {
											start_erly = c;
											break;
										}
									}

									// Example: five rows with focus at index 3 are checked in the
									// order 4, 0, 1, 2, 3.
									int c1 = start_erly;
									// Stops at the first match that is not the focused row.
									for (int c = 0; c < items.length; c++) {
										c1 = (c1 + 1) % items.length;
										String test_text = items[c1].getText(0).toString().toLowerCase();
										CSINavViewPart.this.lookaheadstring = CSINavViewPart.this.lookaheadstring.toLowerCase();
										// The typed text was lower-cased above, so the match
										// ignores case.
										if (test_text.startsWith(CSINavViewPart.this.lookaheadstring)) {
											// A match on the row that already has focus only
											// clears its focus mark, and the search continues.
											if (((TableViewer) viewer).getTable().getFocusItem() != items[c1]) {
												((TableViewer) viewer).getTable().setFocusItem(items[c1]);
												NavigatorNode item_data = ((NavigatorNode) items[c1].getData());
												// Expands the match's parent node so that the row is
												// visible before it is shown.
												NavigatorNode item_node_parent = (NavigatorNode) item_data.getParent(item_data);
												((TableViewer) viewer).expandItem(item_node_parent, true);
												((TableViewer) viewer).getTable().showItem(items[c1]);
												CSINavViewPart.this._csiNavViewer.getTableViewer().getTable().redraw();
												break;
											} else {
												// reset focus
												((TableViewer) viewer).getTable().getFocusItem().setFocused(false);
											}
										} else {
											// The not-found message is set only when the last row
											// checked fails to match.
											if (c == items.length - 1) {
												CSINavViewPart.this.getViewSite().getActionBars().getStatusLineManager().setMessage("Could not locate '" + CSINavViewPart.this.lookaheadstring + "'"); //$NON-NLS-1$ //$NON-NLS-2$
											}
										}
									}

									// Clears the text and both flags, so the next printable key
									// starts a new search.
									CSINavViewPart.this.lookaheadstring = ""; //$NON-NLS-1$
									CSINavViewPart.this.lookahead_job_started = false;
									CSINavViewPart.this.lookahead_started = false;
									return Status.OK_STATUS;
								}
							};

							// Only the first key of a burst schedules the job; later keys extend
							// the text it will use.
							if (!CSINavViewPart.this.lookahead_job_started) {
								job.schedule(1000);
								CSINavViewPart.this.lookahead_job_started = true;
							}
						}
					}

					// '+' or Right on the keypad expands the focused node; any other '+' expands
					// the whole tree. '-' or Left collapses, '_' collapses the whole tree, and '*'
					// collapses or expands the focused subtree depending on its state.
					public void keyReleased(final KeyEvent aEvent) {
						final NavigatorNode node;
						Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
						if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
							viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
						}
						if (viewer != null && viewer instanceof TableViewer) {
							// The focused row is assumed to exist when the viewer is a
							// TableViewer.
							node = (NavigatorNode) ((TableViewer) viewer).getTable().getFocusItem().getData();
						} else {
							node = null;
						}
						// Each branch requires a focused node.
						if ((aEvent.character == '+' || (aEvent.keyCode == SWT.ARROW_RIGHT)) && node != null) {
							// Keypad '+' and Right expand just the focused node.
							if (aEvent.keyCode == SWT.KEYPAD_ADD || aEvent.keyCode == SWT.ARROW_RIGHT) {
								((TableViewer) viewer).expandItem(node, true);
							} else {
								// Any other '+' expands the whole tree from the model's root.
								expandall(viewer, (NavigatorNode) _navModel.getRoot());
							}
						} else if ((aEvent.character == '-' || (aEvent.keyCode == SWT.ARROW_LEFT)) && node != null) {
							((TableViewer) viewer).expandItem(node, false);
						} else if (aEvent.character == '_' && node != null) {
							// '_' collapses every node from the model's root.
							collapseall(viewer, (NavigatorNode) _navModel.getRoot());
						} else if (aEvent.character == '*' && node != null) {
							// '*' acts on the focused subtree, depending on whether its row is
							// expanded.
							if (((TableViewer) viewer).getTable().isExpanded(((TableViewer) viewer).getTable().getFocusItem())) {
								collapseall(viewer, node);
							} else {
								expandall(viewer, node);
							}
						}
					}

					// Expands the node, then recurses into children that have children; leaf nodes
					// are not expanded.
					private void expandall(final Object viewerObj, final NavigatorNode aNode) {
						((TableViewer) viewerObj).expandItem(aNode, true);

						// The root is walked even though it may not report children itself.
						if (aNode.hasChildren() || aNode.isRoot()) {
							final Object[] children = aNode.getChildren(aNode);
							for (Object element : children) {
								if (element instanceof NavigatorNode) {
									// Only children that have children of their own are visited.
									if (((NavigatorNode) element).hasChildren()) {
										expandall(viewerObj, (NavigatorNode) element);
									}
								}
							}
						}
					}

					// The reverse of expandall: collapses the node and recurses into children that
					// have children.
					private void collapseall(final Object viewerObj, final NavigatorNode aNode) {
						((TableViewer) viewerObj).expandItem(aNode, false);

						if (aNode.hasChildren() || aNode.isRoot()) {
							final Object[] children = aNode.getChildren(aNode);
							for (Object element : children) {
								if (element instanceof NavigatorNode) {
									if (((NavigatorNode) element).hasChildren()) {
										collapseall(viewerObj, (NavigatorNode) element);
									}
								}
							}
						}
					}
				};
				((Viewer) viewerObj).getControl().addKeyListener(kl);
				// Reports that keyboard mode is ready.
				return true;
			} else {
				// Reattaches the existing listener instead of creating a second one.
				if (kl != null && ((Viewer) viewerObj).getControl() != null) {
					((Viewer) viewerObj).getControl().removeKeyListener(kl);
					((Viewer) viewerObj).getControl().addKeyListener(kl);
					// Reports that keyboard mode is ready.
					return true;
				}
			}
		}

		// No JFace viewer, or no control, was found.
		return false;
	}

	/**
	 * Enters keyboard mode only while the part is visible: it stops the selection provider from
	 * broadcasting, attaches the key listener, and gives the viewer focus.
	 */
	public void enterKeyAccessMode() {
		final IWorkbenchPartSite siteMgr = getViewSite();
		IWorkbenchPage pg = siteMgr.getPage();
		// Hidden parts are left as they are.
		if (pg.isPartVisible(siteMgr.getPart())) {
			// Set before setup; if setup fails, both this flag and broadcasting are restored.
			_F6PressedTwice = true;
			((CSINavSelectionProvider) _selectionProvider).setEnabled(false); // turn off brodcast messages while in keying mode
			// Setup fails when no JFace viewer or control exists yet.
			if (!setUpKeyMode()) {
				_F6PressedTwice = false;
				((CSINavSelectionProvider) _selectionProvider).setEnabled(true);
				if (isdebug()) {
					debugln("Failed to setup keyboard mode for navigator. try again."); //$NON-NLS-1$
				}
			}

			Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
			if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
				viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
			}

			// Setting the selection to itself while broadcasting is off refreshes the viewer
			// without notifying listeners.
			if (viewer != null && viewer instanceof Viewer) {
				((Viewer) viewer).getControl().setFocus();
				((Viewer) viewer).setSelection(((Viewer) viewer).getSelection());
			}
		}
	}

	/**
	 * Leaves keyboard mode: it turns broadcasting back on before selecting, so the final selection
	 * does reach listeners, then acts on the focused entry and reactivates the part.
	 */
	UIJob exitKeyMode = new UIJob("Exit Navigator Keying Mode") { //$NON-NLS-1$
		// Broadcasting is re-enabled first, so the selection made below is sent to listeners.
		public IStatus runInUIThread(final IProgressMonitor aMonitor) {
			// The part is no longer in keyboard mode.
			_F6PressedTwice = false;
			// turn selection broadcasting back on
			((CSINavSelectionProvider) _selectionProvider).setEnabled(true);

			Object viewer = (getViewerManager().get(getDBUrl() + "_1")); //$NON-NLS-1$
			if (viewer == null || ((viewer != null) && !(viewer instanceof Viewer))) {
				viewer = (getViewerManager().get(getDBUrl() + "_2")); //$NON-NLS-1$
			}
			Object viewerObj = viewer;

			// Non-Viewer objects are skipped, and the part is not reactivated.
			if ((viewerObj instanceof Viewer)) {

				// Table viewers act on the focused row; other viewers re-apply their current
				// selection.
				if (viewerObj instanceof TableViewer) {

					// Requires a live focused row with data.
					if (!((TableViewer) viewerObj).getTable().getFocusItem().isDisposed() && ((TableViewer) viewerObj).getTable().getFocusItem().getData() != null) {

						STableItem focused_table_item = ((TableViewer) viewerObj).getTable().getFocusItem();

						// Reads the first cell, which may hold a LinkControl.
						Object preview_control_cell = focused_table_item.getCell(0).getData();

						NavigatorNode node = ((NavigatorNode) focused_table_item.getData());
						// Nodes without an OutlineEntry are left alone.
						if (node.getItem() != null && (node.getItem() instanceof OutlineEntry)) {
							OutlineEntry oe = (OutlineEntry) node.getItem();

							// The link control receives a synthetic enter key event.
							if (preview_control_cell instanceof LinkControl) {
								Event preview_help_clickEvent = new Event();
								preview_help_clickEvent.keyCode = SWT.CR;
								((LinkControl) preview_control_cell).notifyListeners(SWT.KeyDown, preview_help_clickEvent);
								// done. we showed the preview_help if there was one.
							}

							if (oe != null) {
								// Entries of types NONE, ARCHIVE, FORMULA and ACTION are not
								// selected; their expansion is still toggled.
								if (!oe.getType().equals(OutlineEntryType.NONE) && !oe.getType().equals(OutlineEntryType.ARCHIVE) && !oe.getType().equals(OutlineEntryType.FORMULA) && !oe.getType().equals(OutlineEntryType.ACTION)) {
									StructuredSelection a_real_selection = new StructuredSelection(node);
									((Viewer) viewerObj).setSelection(a_real_selection); //  go ahead and select that item on exiting keying mode.
								}

								// After the optional selection, the focused row's expansion is
								// toggled.
								STableItem focused_item = ((TableViewer) viewerObj).getTable().getFocusItem();

								// then toggle expansion of the focused item

								if (!((TableViewer) viewerObj).getTable().isExpanded(focused_item)) {
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) viewerObj).getTable().getFocusItem().getData();
									((TableViewer) viewerObj).expandItem(pushed_me, true);

								} else {
									// collapse it
									NavigatorNode pushed_me = (NavigatorNode) ((TableViewer) viewerObj).getTable().getFocusItem().getData();
									((TableViewer) viewerObj).expandItem(pushed_me, false);
								}
							}
						}
					}
				} else {

					// Non-table viewers re-apply their selection for selectable entry types.
					ISelection sel = ((Viewer) viewerObj).getSelection();
					if (sel instanceof StructuredSelection && sel != null) {
						NavigatorNode item = (NavigatorNode) ((StructuredSelection) sel).getFirstElement();
						OutlineEntry oe = (OutlineEntry) item.getItem();
						if (oe != null && !oe.getType().equals(OutlineEntryType.NONE) && !oe.getType().equals(OutlineEntryType.ARCHIVE) && !oe.getType().equals(OutlineEntryType.FORMULA)
								&& !oe.getType().equals(OutlineEntryType.ACTION)) {
							((Viewer) viewerObj).setSelection(sel);
						}

						// an entry of type NONE is only expanded
						if (viewerObj instanceof TableViewer && oe != null) {

							// This check sits inside the branch for non-table viewers, so the
							// TableViewer condition above never holds there.
							if (oe.getType().equals(OutlineEntryType.NONE)) {
								((TableViewer) viewerObj).expandItem(item, true);
							}
						}

					}
				}
				// Activating the part lets the workbench pick up the new selection.
				getViewSite().getPage().activate(getViewSite().getPart());
			}
			return Status.OK_STATUS;
		}
	};

	/**
	 * Turns broadcasting back on without running the exit job, so no selection or expansion change
	 * is made.
	 */
	public void exitKeyAccessMode() {
		((CSINavSelectionProvider) _selectionProvider).setEnabled(true);
	}

	/**
	 * Schedules the job that leaves keying mode and applies the focused navigator entry.
	 */

	public void forceListViewRefresh() {
		// Schedules the shared exit job with no delay.
		exitKeyMode.setSystem(true);
		exitKeyMode.schedule();
	}

	/**
	 * Rebuilds the navigator after the store changes, on the UI thread: titles, location, model,
	 * viewer input, context menu, action bars, menus and spot. It does nothing when the URL has no
	 * store key.
	 */
	private void refreshNav() {
		// Without a key for the current URL nothing is scheduled.
		Object ds = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
		if (ds != null) {
			// Viewer and model changes must happen on the UI thread.
			UIJob refreshjob = new UIJob(CSIViewsPlugin.getResourceString("Nav refreshjob")) { //$NON-NLS-1$

				public IStatus runInUIThread(final IProgressMonitor aMonitor) {
					if (_isDisposed) {
						return Status.CANCEL_STATUS;
					}

					// Both start background jobs that refresh the names for the new store.
					setDisplayNameTitle();
					retrieveLocationName(null);
					// reset the flag until a selection is made in the table.
					_firstUISelectionFired = false;
					// Points the model at the store key now registered for the URL and drops the
					// cached outline before reloading.
					_navModel.setIDocStoreKey((IRuntimeDocumentStore) CSIDelegateUtil.getDocumentStoreKey(getDBUrl()));
					// Clearing the outline makes refreshOutline load it from the new store.
					_navModel.setCsiRuntimeOutline(null);
					_navModel.refreshOutline(null);
					/*
					 * Reset the flag to indicate that this is the first time that the usage is occuring.
					 */
					_csiNavViewer.setFirstUse(true);
					// Clears the selection so that no entry of the old store stays selected.
					_csiNavViewer.getViewer().setSelection(null);
					// Publishes the owner and outline mappings for the new store.
					addInstanceToOwner();

					// Setting the input again makes the viewer read the refreshed model.
					_csiNavViewer.setInput(getDefCSIModel());
					hookContextMenu(_csiNavViewer);
					fillActionBars(getViewSite().getActionBars());
					registerMenu();
					updateSpot();
					return Status.OK_STATUS;
				}
			};
			// Scheduled through the site progress service with no delay and the half-busy cursor.
			getSiteService().schedule(refreshjob, 0, true);
		}

	}

	/*
	 * Build and attach a content spot that is between the static actionbars area and the navigator view.
	 */
	private void createNavContentSpot(Composite parent) {
		// Extension point id whose contributions build controls between the action bars and the
		// navigator.
		_spot = new RCPContentSpot("com.ibm.rcp.csiviews.viewpart.csinavviewpart.navtitlebar"); //$NON-NLS-1$

		// We want to make visible only when something has been drawn on it. So we add this privacy class to accomplish it.
		class SpotComposite extends Composite {
			/**
			 * Composite that is visible only when it has at least one child and its own GridData
			 * has a nonzero heightHint; otherwise it asks for zero height.
			 */
			public SpotComposite(final Composite aParent, final int aStyle) {
				super(aParent, aStyle);
			}

			/**
			 * With the FILL_HORIZONTAL GridData set below, heightHint is SWT.DEFAULT, which is
			 * nonzero, so any contributed child makes the spot visible; with no contributions it
			 * collapses to zero height.
			 */
			@Override
			public Point computeSize(final int wHint, final int hHint, final boolean changed) {
				// The loop runs only when children exist, so with no children toShow stays false.
				Control[] children = getChildren();
				boolean toShow = false;
				for (int i = 0; i < children.length; i++) {
					Object layoutdata = this.getLayoutData();
					if (layoutdata instanceof GridData) {
						if (((GridData) layoutdata).heightHint != 0) {
							toShow = true;
							break;
						}
					}

				}

				// Visibility is recomputed on each layout pass.
				setVisible(toShow);
				return super.computeSize(wHint, toShow ? hHint : 0, changed);
			}

		} // SpotComposite
		// Added to the skinned column above _parent.
		Composite spot = new SpotComposite(parent, SWT.NULL);

		// Spans the full width of the column.
		spot.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.verticalSpacing = 0;
		spot.setLayout(layout);
		// Each contribution builds its own control inside the spot.
		List contribs = _spot.getContributions();
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size()); //$NON-NLS-1$
			}

			// Contributions are created in list order.
			Iterator i = contribs.iterator();
			while (i.hasNext()) {
				IContextSpotContrib contrib = (IContextSpotContrib) i.next();
				contrib.createControl(spot);
			}

		}

	}

	



















	/**
	 * Builds the location header: an outer label with a two-column grid that holds the ellipsizing
	 * title label and a second content spot. It then starts the background lookup of the location
	 * name.
	 */
	private void createNavTitleSpot(Composite parent) {
		// The outer label's style and background mode come from fixed values.
		CLabel cLabel = new MyLocationLabel(parent, 1179648);
		cLabel.setBackgroundMode(1);
		// Two columns: the title label and the server-name spot.
		GridLayout gl = new GridLayout();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 250;
		gl.numColumns = 2;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		// A top margin of -1 pulls the contents up by one pixel.
		gl.marginTop = -1;
		gl.marginWidth = 0;
		// The outer label lays out its own children.
		cLabel.setLayout(gl);
		
		((MyLocationLabel) cLabel).setLayoutData(gd);

		// Set the location tag
		_titleLabel = new MyLocationLabel(cLabel, 1064960){

			// Shortens from the end: "abcdef" that does not fit becomes "abcde...", then
			// "abcd...", and so on. If even the first character plus the ellipsis is too wide,
			// that character alone is returned without an ellipsis.
			@Override
			protected String shortenText(GC gc, String text, int width) {
				// Text is measured with the same flags that CLabel uses to draw it.
				final int flags = SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB
						| SWT.DRAW_MNEMONIC;
				final String ELLIPSIS = "...";
				// Text that fits is returned unchanged.
				if (gc.textExtent(text, flags).x <= width)
					return text;
				int w = gc.textExtent(ELLIPSIS, flags).x;
				// Trims one character per step until the text plus the ellipsis fits.
				int l = text.length();
				// Stops before the first character, which is kept in all cases.
				for (int i = l - 1; i > 0; --i) {
					text = text.substring(0, i);
					if (gc.textExtent(text, flags).x + w <= width)
						return text + ELLIPSIS;
				}
				// Last resort: the first character alone.
				return text.substring(0, 1); 
			}
			
			
		};
		// The title label fills the first column with a width hint of 100.
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.grabExcessHorizontalSpace = true;
		gd1.widthHint = 100;
		_titleLabel.setLayoutData(gd1);

		// Retrieve the location and set the name to the title
		retrieveLocationName(_titleLabel);

		
		// Replaces the spot created by createNavContentSpot; updateSpot loads this one.
		_spot = new RCPContentSpot(
				"com.ibm.rcp.csiviews.viewpart.csinavviewpart.navServerName");

		// Hides itself when no layout data asks for height
		class SpotComposite extends Composite {

			public SpotComposite(Composite parent, int style) {
				super(parent, style);
			}

			/**
			 * Same rule as the content spot: hidden, with zero height, unless it has a child and
			 * its own GridData heightHint is nonzero (SWT.DEFAULT counts).
			 */
			@Override
			public Point computeSize(int wHint, int hHint,
					boolean changed) {
				Control[] controls = getChildren();
				boolean hasChildrenVisible = false;
				for (int i = 0; i < controls.length; ++i) {
					Object layoutData = getLayoutData();
					if (layoutData instanceof GridData) {
						if (((GridData) layoutData).heightHint != 0) {
							hasChildrenVisible = true;
							break;
						}
					}
				}

				setVisible(hasChildrenVisible);
				if (!hasChildrenVisible) {
					hHint = 0;
				}
				return super.computeSize(wHint, hHint, changed);
			
			}
		
		}
		// The spot sits in the outer label's second column.
		Composite spot = new SpotComposite(cLabel, 1179648);
		
		GridData spotGD = new GridData(GridData.FILL_HORIZONTAL);
		spot.setLayoutData(spotGD);
		GridLayout spotGL = new GridLayout(1, false);
		spotGL.verticalSpacing = 0;
		spotGL.marginWidth = 0;
		spotGL.marginHeight = 0;
		spotGL.marginBottom = 0;
		spotGL.marginTop = 0;
		spotGL.marginLeft = 0;
		spotGL.marginRight = 0;
		spot.setLayout(spotGL);
		// the content spot
		List contribs = _spot.getContributions();
		// Each contribution builds its own control inside the spot.
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size());
			}

			Iterator it = contribs.iterator();
			while (it.hasNext()) {
				IContextSpotContrib contrib = (IContextSpotContrib) it.next();
				contrib.createControl(spot);
			}
		}
	}

	/**
	 * Passes the view, store key, URLs and the quota flag to the current spot. The store key may
	 * still be null if getDocumentStoreKey has not run yet.
	 */
	private void updateSpot() {
		if (_spot == null) {
			return;
		}

		// The spot reads these entries by their key names.
		Map map = new HashMap();
		map.put("viewPart", this);
		map.put("documentStoreKey", _storeKey);
		map.put("documentStoreUrl", getURL());
		map.put("com.ibm.rcp.csiviews.viewpart.dburl", getDBUrl());
		map.put("com.ibm.rcp.showquota", _showQuota);
		_logger.log(Level.FINE, "loading context spot");
		// Loading lets each contribution react to the view's data.
		_spot.load(map);
	}


	/**
	 * Called by the store utility when the key for this URL changes. It drops the old outline's
	 * runtime-map entry and, for a new key, rebuilds the navigator and stores the key.
	 */
	@Override
	public void documentStoreChanged(IDocumentStoreKey oldKey,
			IDocumentStoreKey newKey) {
		
		
		
		// The stored outline belongs to the old store, so its runtime-map entry is removed.
		IRuntimeOutline storedRO = (IRuntimeOutline) ((CSINavigatorModel) getDefCSIModel())
				.getStoredCsiRuntimeOutline();
		if (storedRO != null) {
			IRuntimeKey key = (IRuntimeKey) storedRO;
			String runtimeId = key.getRuntimeId();
			RuntimeMap.getInstance().removeMapping(runtimeId);
		}
		// A null new key only removes the mapping; the navigator keeps its current state.
		if (newKey != null) {
			refreshNav();
			setDocumentStoreKey(newKey);
		}
	}

	/**
	 * True when the URL contains the calendar marker.
	 */
	public boolean isCalendarView() {
		if (isCalendarUrl(getDBUrl())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Case-insensitive substring test; for example "x/CalendarFS/y" is a calendar URL, and a null
	 * URL never is.
	 */
	private boolean isCalendarUrl(String dbUrl) {
		if (dbUrl == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger
						.log(
								Level.FINE,
								"DB Url is null, failed to load Mail or calendar application. Please try reopening tab or restarting Notes.");
			}
			return false;
		}
		// Matches the marker anywhere in the URL.
		if (dbUrl.toLowerCase().indexOf("calendarfs") != -1) {
			return true;
		} else
			return false;
	}

	/**
	 * Case-insensitive test for the mail marker in the URL, falling back to the raw topology
	 * attribute, so a launch URL without the marker still counts if the topology URL has it.
	 */
	private boolean isMailUrl(String dbUrl) {
		if (dbUrl == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger
						.log(
								Level.FINE,
								"DB Url is null, failed to load Mail or calendar application. Please try reopening tab or restarting Notes.");
			}
			return false;
		}
		// First tests the resolved URL.
		boolean ret = dbUrl.toLowerCase().indexOf("mailfs") != -1;

		// Falls back to the raw topology attribute.
		if (!ret && dbUrlAttribute != null) {
			ret = dbUrlAttribute.toLowerCase().indexOf("mailfs") != -1;
		}
		return ret;
	}

	/**
	 * Registers the part with the menu service under the store's unique id, in the background;
	 * nothing happens without a URL, a key or the service.
	 */
	private void registerMenu() {
		final Job job = new Job(CSIViewsPlugin
				.getResourceString("str.csinavviewpart.main.menu.job")) {
			protected IStatus run(IProgressMonitor monitor) {
				if (getDBUrl() != null) {
					final IDocumentStoreKey key = CSIDelegateUtil
							.getDocumentStoreKey(getDBUrl());

					// Every precondition is checked, because the plugin or its service may not be
					// available yet.
					if (key != null && CSIViewsPlugin.getDefault() != null
							&& CSIViewsPlugin.getDefault().getMenuService() != null) {

						// The store's unique id is the registration key.
						CSIViewsPlugin.getDefault().getMenuService()
								.registerForMenus(CSINavViewPart.this,
										key.getUniqueId());

						if (isdebug()) {
							debugln(" Successfully registered navigator view part with Menu Service for app with db url = "
									+ _dburl);
						}
					}

				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Hands the miniview control to the menu service on the UI thread; without a miniview nothing
	 * is registered.
	 */
	private void registerMiniviewForMenuService() {
		if (getPreview() != null) {
			// asyncExec, so the call is safe from background jobs.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

				public void run() {
					// The preview control is set again on every call
					CSIViewsPlugin.getDefault().getMenuService()
							.setPreviewControl(CSINavViewPart.this,
									getPreview());
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "Registered the MiniView with the MenuService");
					}
				} // end method run()

			}); // end Runnable()

		} // end if

	}

	/**
	 * Publishes the page id and window data to the shared runtime map. It does nothing without a
	 * perspective or a URL, and removes stale window entries when this shell has none.
	 */
	private void addMapping(String key, IPerspectiveDescriptor descriptor) {
		IPerspectiveDescriptor pd = descriptor;
		// Without a perspective nothing is published.
		if (pd == null) {
			return;
		}
		if (key != null) {
			// "pageid" is overwritten with each call's perspective id.
			RuntimeMap.getInstance().addMapping("pageid",
					pd.getId());
			final Object[] mappings = new Object[2];
			// syncExec reads the shell data on the UI thread whichever thread calls this method.
			getViewSite().getWorkbenchWindow().getWorkbench().getDisplay()
					.syncExec(new Runnable() {
						public void run() {
							mappings[0] = getViewSite().getShell()
									.getData("winref");
							// "oinw" is set only for shells of the launch-in-new-window
							// personality.
							if ("com.ibm.rcp.platform.internal.launchInNewWindowpersonality"
									.equals(getViewSite().getShell()
											.getData("com.ibm.rcp.platform.PersonalityId"))) {
								mappings[1] = Boolean.TRUE;
							}
						}
					});
			// A shell without "winref" data removes any earlier entry, so no value from another
			// window remains.
			if (mappings[0] != null) {
				RuntimeMap.getInstance().addMapping("winref", mappings[0]);
			} else {
				RuntimeMap.getInstance().removeMapping("winref");
			}
			// In the new-window case the shell's native handle is published as well; otherwise
			// both entries are removed.
			if (mappings[1] != null) {
				RuntimeMap.getInstance().addMapping("oinw", mappings[1]);
				if (((Boolean) mappings[1]).booleanValue() == true) {
					// The handle comes from the shell's control.
					RuntimeMap.getInstance().addMapping("shellHandle",
							UtilHelper.getControlHandle(getViewSite()
									.getShell()));
				} else {
					RuntimeMap.getInstance().removeMapping("shellHandle");
				}
			} else {
				RuntimeMap.getInstance().removeMapping("oinw");
				RuntimeMap.getInstance().removeMapping("shellHandle");
			}
		}
	}

	/**
	 * Reads the expanded-nodes string from the memento; it is null when there is no memento or the
	 * key is absent.
	 */
	public String getExpandedNodes() {
        return (_memento != null ? _memento.getString("EXPANDED_NODES") : null);
	}

	/**
	 * Copies the live weights into the saved fields and writes them, the expanded nodes, the
	 * calendar collapse state and the miniview weights to the memento, then mirrors everything to
	 * the local file.
	 */
	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// The values written here come from the live fields, which the date picker's paint
		// listener may have changed.
		SAVED_HEIGHT = POSITION_HEIGHT_HINT;
		SAVED_TOP_VIEWER_WEIGHT = TOP_VIEWER_WEIGHT;
		SAVED_BOTTOM_VIEWER_WEIGHT = BOTTOM_VIEWER_WEIGHT;
		memento.putString("SAVED_TOP_VIEWER_WEIGHT", ""
				+ SAVED_TOP_VIEWER_WEIGHT);
		memento.putString("SAVED_BOTTOM_VIEWER_WEIGHT", ""
				+ SAVED_BOTTOM_VIEWER_WEIGHT);
		memento.putString("SAVED_HEIGHT_HINT", "" + SAVED_HEIGHT);

		// save the expanded nodes
		if (_csiNavViewer != null) {
			// Stored as a string produced by the viewer.
			memento.putString("EXPANDED_NODES", _csiNavViewer
					.getExpandedNodes());

		}
		// Without a URL no sash state is saved, but the local file is still written.
		if (getDBUrl() != null) {
			//if the app is calendar then save the calendar view sash sate
			if (isCalendarUrl(getDBUrl())) {
				// Only the calendar's date picker sash has a collapse state to save.
				Object viewer = getViewerManager().get(
						getDBUrl() + "_1");
				// The picker's grandparent is the sash created by createSash.
				if (viewer instanceof DatepickerViewer) {
					memento
							.putBoolean(
									"CALENDAR_NAV_COLLAPSED",
									((SimpleSashForm) ((DatepickerViewer) viewer)
											.getParent().getParent())
											.isCollapsed());

				}

			}

			// Miniview weights are saved only for mail and calendar URLs whose parent is an
			// SSashForm.
			if (isMailUrl(getDBUrl()) || isCalendarUrl(getDBUrl())) {
				// Other parents have no miniview sash.
				if (_originalParent instanceof SSashForm) {
					SSashForm oldSash = ((SSashForm) _originalParent);
					// A collapsed sash saves the defaults 1000 and 0, which keeps
					// lazyCreateMiniControl from creating the miniview on the next start.
					if (oldSash.isCollapsed()) {
						// when collapsed, save the expanded weights of the sash
						SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
						SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
					} else {
						// Live weights of the miniview sash.
						int[] weights = oldSash.getWeights();
						// Record the V11 mailview/calendarview sash
						// in the default state
						if (ThemeUtils.isV11Theme()) {
							// The V11 theme always saves 600 and 400, whatever the live weights
							// are.
							SAVED_TOP_MINIVIEWER_WEIGHT = 600;
							SAVED_BOTTOM_MINIVIEWER_WEIGHT = 400;
						} else if (weights != null) {
							// A sash with one child saves [w, 0]; with two or more children the
							// first two weights are saved, for example [700, 300] saves 700 and
							// 300.
							if (weights.length == 1) {
								SAVED_TOP_MINIVIEWER_WEIGHT = weights[0];
								SAVED_BOTTOM_MINIVIEWER_WEIGHT = 0;
							}
							// With two or more children the first two weights are saved.
							if (weights.length > 1) {
								SAVED_TOP_MINIVIEWER_WEIGHT = weights[0];
								SAVED_BOTTOM_MINIVIEWER_WEIGHT = weights[1];
							}

						}
					}
					memento.putString("SAVED_TOP_MINIVIEWER_WEIGHT", ""
							+ SAVED_TOP_MINIVIEWER_WEIGHT);
					memento.putString("SAVED_BOTTOM_MINIVIEWER_WEIGHT", ""
							+ SAVED_BOTTOM_MINIVIEWER_WEIGHT);
				}
			} 
		} else {
			// Logged at SEVERE; the weights written above are still saved.
			_logger.log(Level.SEVERE,
					"The Mail and/or Calendar URL is null. Cannot save the state of sash.");
		}
		
		
		// The cast assumes the workbench passed an XMLMemento; partClosed passes one it created.
		saveLocalMemento((XMLMemento)memento);
	}
	
	
	/**
	 * Writes the memento as UTF-8 to "CSINAVVIEWPART_<perspective id>_memento.xml" in the plugin
	 * state directory. I/O failures are logged at FINE level only.
	 */
	private void saveLocalMemento(XMLMemento memento){
		try {
			  java.io.OutputStreamWriter writer;
			  // Needs a perspective for the file name.
			  String key = "CSINAVVIEWPART_"+this.getPerspectiveDescriptor().getId();
			  // The file lives in the plugin's state location.
			  java.io.File memFile = new java.io.File(CSIViewsPlugin.getDefault().getStateLocation().toFile().getPath(), key + "_memento.xml");
			  // The file is written as UTF-8.
			  writer = new java.io.OutputStreamWriter( new java.io.FileOutputStream(memFile), "UTF-8");
			  try {
			  memento.save(writer);
			  } finally {
			  writer.close();
			  }
		}
		catch (IllegalStateException e) {
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		} catch (java.io.IOException e) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
	}
	
	
	/**
	 * Reads the file that saveLocalMemento wrote. A missing file, a read error or a parse error
	 * all return null, and init then falls back to the default weights.
	 */
	private XMLMemento loadLocalMemento(){
		 XMLMemento memento = null;
		 java.io.InputStreamReader reader = null;
		try {
	          // Needs a perspective for the file name.
	          String key = "CSINAVVIEWPART_"+this.getPerspectiveDescriptor().getId();
			  java.io.File memFile = new java.io.File(CSIViewsPlugin.getDefault().getStateLocation().toFile().getPath(), key + "_memento.xml");
	          reader = new java.io.InputStreamReader(new java.io.FileInputStream(memFile), "UTF-8");	     
	          try {
	          // The reader is closed in the finally block even when parsing fails.
	          memento = XMLMemento.createReadRoot(reader);
	          } finally {
	          reader.close();
	          }
		} catch (WorkbenchException e) {		
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (java.io.FileNotFoundException e) {

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "err.csiviewpart.memento.exception", e);
			}

		}
		catch (IllegalStateException e) {
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		} catch (java.io.IOException e) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
		// Null means no usable file was found.
		return memento;
	}
	
	
	/**
	 * Requires the title label, so it must not run before createNavTitleSpot.
	 */
	public Color getTableBGColor() {
		return _titleLabel.getSkin().getBackgroundColor();
	}

	/**
	 * The hover colour falls back to the system list background.
	 */
	public Color getTableHoverColor() {
			return _titleLabel.getSkin().getHoverColor();
	}
		
	
	

	/**
	 * CLabel styled through the display's StyleService; it owns a font created from the skin and
	 * disposes that font when the label is disposed.
	 */
	class MyLocationLabel extends CLabel implements StyledWidget, Listener {
		/**
		 * Skin that receives style values for the elements returned by getStyledElements.
		 */
		private MyLocationLabelSkin ss;
		/**
		 * Font created by initLookAndFeel; this label owns it and disposes it.
		 */
		private Font _labelFont;

		/**
		 * Styling happens in the constructor, so the skin already holds values when
		 * initLookAndFeel runs.
		 */
		public MyLocationLabel(Composite parent, int style) {
			super(parent, style);
			ss = new MyLocationLabelSkin();
			// Without a StyleService the skin keeps its system fallbacks.
			StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
			if (styleService != null) {
				// apply styles to the element
				styleService.style(this);
			}
			// Frees the owned font when the label is disposed.
			addListener(SWT.Dispose, this);
		}

		/**
		 * Sets the minimum height from the font before passing the data to SWT.
		 */
		public void setLayoutData(GridData data) {
			// Derives the minimum height from the current font.
			setMinHeightFromFont(data);
			super.setLayoutData(data);
		}

		/**
		 * Minimum height is the font height plus 10, for example 9 gives 19. When the font has
		 * several entries, the last one with a positive height wins.
		 */
		private void setMinHeightFromFont(GridData data) {
			Font f = getFont();
			if (f != null) {
				FontData[] fd = f.getFontData();
				// Entries with zero or negative height are skipped.
				for (int i = 0; fd != null && i < fd.length; i++) {
					if (fd[i] != null && fd[i].getHeight() > 0) {
						// Later entries overwrite earlier ones.
						data.minimumHeight = fd[i].getHeight() + 10;
					}
				}
			}
		}

		/**
		 * Same rule for FormData, applied to its fixed height.
		 */
		private void setMinHeightFromFont(FormData data) {
			Font f = getFont();
			if (f != null) {
				FontData[] fd = f.getFontData();
				for (int i = 0; fd != null && i < fd.length; i++) {
					if (fd[i] != null && fd[i].getHeight() > 0) {
						data.height = fd[i].getHeight() + 10;
					}
				}
			}
		}

		/**
		 * Applies the skin: it creates a new font only when the skin's font differs from the one
		 * already owned, disposing the old one, then sets the colours and re-applies the height
		 * from the font.
		 */
		public void initLookAndFeel() {
			// Avoids creating a new font when the skin's font is unchanged.
			if (!ss.getLabelFont().equals(_labelFont)) {
				if (_labelFont != null) {
					_labelFont.dispose();
				}

				// Only the first FontData entry of the skin's font is copied.
				_labelFont = new Font(PlatformUI.getWorkbench().getDisplay(), ss.getLabelFont().getFontData()[0]);
				setFont(_labelFont);
			}
			
			// Native mode or an unset colour gives the system list colours.
			setForeground(ss.getForeGroundColor());
			
			setBackground(ss.getBGGradientColor());
			
			// The minimum height is recomputed for the new font and re-applied to whichever layout
			// data type the label has.
			if (getLayoutData() != null && getLayoutData() instanceof GridData) {
				GridData gd = (GridData) getLayoutData();
				setMinHeightFromFont(gd);
				super.setLayoutData(gd);
			}
			else if (getLayoutData() != null && getLayoutData() instanceof FormData) {
				FormData formData = (FormData) getLayoutData();
				setMinHeightFromFont(formData);
				super.setLayoutData(formData);
			}
		}

		/**
		 * Handles only the dispose event registered in the constructor.
		 */
		public void handleEvent(Event event) {
			if (event.type == SWT.Dispose && _labelFont != null) {
				_labelFont.dispose();
			}
		}

		/**
		 * Describes the styling tree: a top element ("archivenavigator" for archives,
		 * "mailtoolbar" otherwise), "mailnavigator" with row children for selected, normal and
		 * hover, and a link child of the selected row.
		 */
		public StyledElement[] getStyledElements() {
			// The top element's name depends on the archive state when styles are requested.
			StyledElement mainChild = new DefaultStyledElement(
					isArchive? "archivenavigator" : "mailtoolbar",
					null,
					"view",
					null,
					null,
					ss,
					this);
			// Parent of the row elements.
			StyledElement grandChild = new DefaultStyledElement("mailnavigator", null, null, null, null, ss, this);
			StyledElement grandGrandchild1 = new DefaultStyledElement(grandChild, "row", null, null, "selected", null, getSkin(),
					this);
			StyledElement grandGrandchild2 = new DefaultStyledElement(grandChild, "row", null, null, "normal", null, getSkin(),
					this);
			StyledElement grandGrandchild3 = new DefaultStyledElement(grandChild, "row", null, null, "hover", null, getSkin(),
					this);
			// Link styles for rows in the selected state.
			StyledElement greatGrandChild1 = new DefaultStyledElement(grandGrandchild1,
					"link",
					null,
					null,
					"normal",
					null,
					getSkin(),
					this);
			
			return new StyledElement[]{mainChild, grandChild, grandGrandchild1, grandGrandchild2, grandGrandchild3, greatGrandChild1};
		}

		/**
		 * Switches the skin to system colours or back. For the title label it also refreshes the
		 * table background on a low-priority UI job, then applies the look again.
		 */
		public void setNative(boolean b) {
			ss.setNative(b);
			// Only the title label drives the table background.
			if(_csiNavViewer!=null && this == _titleLabel)
			{
				// The table is refreshed only if its background colour actually changed.
				UIJob refreshJob = new UIJob("Refresh Job")
				{
					public IStatus runInUIThread(IProgressMonitor monitor) {
						if (_csiNavViewer.setTableBGColor(ss.getBackgroundColor()))
						{
							_csiNavViewer.getTableViewer().refresh();
						}
						return Status.OK_STATUS;
					}
				};
				// Runs at decorate priority, so it yields to more urgent work.
				refreshJob.setPriority(Job.DECORATE);
				refreshJob.setSystem(true);
				refreshJob.schedule();
			}
			// Applies the new look to the label itself.
			initLookAndFeel();
		}
		
		/**
		 * Returns the label's skin.
		 */
		public MyLocationLabelSkin getSkin(){
			return ss;
		}

	    /**
	     * Tooltips disabled in the plugin settings give an empty tooltip.
	     */
	    public void setToolTipText(String string) {
	        if (!CSIViewsPlugin.isTooltipsDisabled())
	            super.setToolTipText(string);
	        else
	            super.setToolTipText("");
	    }
	}

	/**
	 * Keeps the style values for the location labels and the navigator table. Every getter falls
	 * back to the system font or list colours when native mode is on or no style set the value.
	 */
	class MyLocationLabelSkin implements StyledSkin {
		/**
		 * Font taken from the "mailnavigator" rows in the normal state.
		 */
		private Font _labelFont;

        /**
         * The toolbar gradient entry, or for archives the archive background colour.
         */
        private Color _bgGradientColor;
		private Color _bgColor;
		/**
		 * True in native mode, where every getter returns system colours.
		 */
		private boolean _native;
		private Color _hoverColor;

		/**
		 * Stores values by element and state: row font and hover colour, navigator background, and
		 * toolbar or archive colours. The foreground colour goes into the outer part's shared
		 * _foregroundColor.
		 */
		public void setStyles(StyledElement element, Map styles) {
			// Null styles indicates a "style-less" state
			if (styles == null) {
				_bgGradientColor = null;
				_labelFont = null;
				return;
			}

			// Determine the state for the given element: 0 normal, 1 hover, 2 selected, 3 focus
			int state = -1;
			// A missing pseudo-class counts as normal.
			String pseudoClassName = element.getPseudoClassName();
			if (pseudoClassName == null || "normal".equals(pseudoClassName))
				state = 0;
			else if ("hover".equals(pseudoClassName))
				state = 1;
			else if ("selected".equals(pseudoClassName))
				state = 2;
			else if ("focus".equals(pseudoClassName))
				state = 3;

			String elementName = element.getElementName();

			// Only rows under "mailnavigator" supply the font (normal state) and the hover colour
			// (hover state).
			if ("row".equals(elementName)
					&& element.getParentElement() != null
					&& "mailnavigator".equals(element.getParentElement().getElementName())) {
				if (state == 0) {
					Font f = (Font) styles.get("FONT_PROPERTY");
					if (f != null)
						_labelFont = f;
				}
				else if (state == 1) {
					_hoverColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
				} 
			}

			// Navigator background from the normal state.
			if ("mailnavigator".equals(elementName) && state == 0) {
				_bgColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
			}
			
			// Outside archives, the toolbar gradient colour is the sixth entry of the gradient
			// array, and it is used only when the array has more than five entries.
			if (!isArchive && "mailtoolbar".equals(elementName) && state == 0) {
				Color[] colorArray = (Color[])styles.get("BACKGROUND_GRADIENT_COLOR_PROPERTY");
				// Shorter arrays leave the gradient colour unchanged.
				if(colorArray != null && colorArray.length > 5){
				    _bgGradientColor = colorArray[5];
				}
				// A missing colour leaves the current foreground unchanged.
				Color c = (Color) styles.get("COLOR_PROPERTY");
				if(c != null)
					_foregroundColor = c;
			}
			
			// For archives, both colours come from the archive element, and a missing value sets
			// the field to null, which the getters treat as unset.
			if (isArchive && "archivenavigator".equals(elementName) && state == 0) {
				_bgGradientColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
				_foregroundColor = (Color) styles.get("COLOR_PROPERTY");
			}
		}

		/**
		 * Native mode or an unset colour gives the system list foreground.
		 */
		public Color getForeGroundColor() {
			if (_native || _foregroundColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			
			return _foregroundColor;
		}

		public void setNative(boolean b) {
			_native = b;
		}

		/**
		 * Falls back to the system font.
		 */
		public Font getLabelFont() {
			return _labelFont == null ? PlatformUI.getWorkbench().getDisplay().getSystemFont()
					: _labelFont;
		}

		/**
		 * Native mode or an unset colour gives the system list background.
		 */
		public Color getBGGradientColor() {
			if (_native || _bgGradientColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

			return _bgGradientColor;
		}
		
		/**
		 * Native mode or an unset colour gives the system list background.
		 */
		public Color getBackgroundColor() {
			if (_native || _bgColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

			return _bgColor;
		}
		
		/**
		 * Native mode or an unset colour gives the system list background.
		 */
		public Color getHoverColor() {
			if (_native || _hoverColor == null)
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

			return _hoverColor;
		}
	}
	
    /**
     * In the background, it registers this view with the property broker under the store owner's
     * id, and maps the runtime outline id to this part in the runtime map.
     */
    private void addInstanceToOwner() {
        // A system job, so it stays out of the progress UI.
        Job addEntryToMap = new Job("Add CSINavViewPart to Map") {
            protected IStatus run(IProgressMonitor monitor) {
            	if (_isDisposed)
            		return Status.CANCEL_STATUS;
            	
            	// Owner registration needs the URL and a store key of the right type.
            	if(getDBUrl() != null){
            		IDocumentStoreKey documentKey = getDocumentStoreKey();
            		if (documentKey != null && documentKey instanceof INotesDocumentStore)
            		{	
            			// The owner id comes from the store.
            			String ownerID = NotesUtil.getOwnerID((INotesDocumentStore)documentKey);
            			String fullViewID = SWTHelper.getFullViewID(CSINavViewPart.this);
					// Registers the view's full id under the owner.
					PropertyBrokerFactory.getBroker().addInstanceToOwner(fullViewID, ownerID);
            		}
            	}

            	// The outline mapping is skipped while no runtime outline has been loaded; dispose
            	// and documentStoreChanged remove it later.
            	IRuntimeOutline runtimeOutline = (IRuntimeOutline)((CSINavigatorModel) getDefCSIModel()).getCsiRuntimeOutline();
            	if (runtimeOutline != null)
				{
            		String id = ((IRuntimeKey)runtimeOutline).getRuntimeId();
            		// Maps the outline's runtime id to this part.
            		RuntimeMap.getInstance().addMapping(id, CSINavViewPart.this);
				}
            	
                return Status.OK_STATUS;
            }
        };

        addEntryToMap.setSystem(true);
        addEntryToMap.schedule();

    }

	/**
	 * Handles property broker actions: "SetSelectedDate" and "SetSecondaryDateList" post their
	 * runnables to the UI thread and return TRUE, and any other action returns FALSE.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		    	
    	// The trigger is expected to be a property broker event.
    	com.ibm.rcp.propertybroker.event.PropertyChangeEvent inputEvent = (com.ibm.rcp.propertybroker.event.PropertyChangeEvent)event.getTrigger();
    	
    	String actionName = inputEvent.getActionDefinition().getName();
       	final Display display = PlatformUI.getWorkbench().getDisplay();

        if (_logger.isLoggable(Level.FINE))
        {
        	debugln("Incoming pb action: " + actionName, Level.FINE);
        }
       	    	
    	// The date change runs asynchronously on the UI thread; the result means only that the
    	// action was recognised.
    	if( actionName.equals("SetSelectedDate") )
    	{
    		ChangeNavDateRunnable changeDate = new ChangeNavDateRunnable(inputEvent, this);     	
    		display.asyncExec(changeDate);
    		return Boolean.TRUE;
    	}
    	else if( actionName.equals("SetSecondaryDateList"))
    	{
    		// The date range runs on the UI thread.
    		ChangeNavDateRangeRunnable changeDateRanges = new ChangeNavDateRangeRunnable(inputEvent, this);
    		display.asyncExec(changeDateRanges);
    		return Boolean.TRUE;
    	}
    	else //not recognised, not handled    	
        {
    		if (_logger.isLoggable(Level.FINE))
    		{
    			debugln("pb action '" + actionName + "' not recognized!", Level.FINE);
    		}
    		// FALSE marks the action as not handled.
    		return Boolean.FALSE;
        }
	}

	/**
	 * Handler listeners are not stored, so they are never notified.
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		// NOP
	}

	/**
	 * The handler is always enabled and always handled.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Always handled.
	 */
	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		// NOP		
	}
	
	/**
	 * implements ITransactionStatusListener and handles events accordingly
	 */
	public void handleEvent(ITransactionEvent event) {
		// Event types 1 to 4 go to the busy, failover, failback and reload handlers in that order;
		// other types are ignored.
		switch(event.eventType){
		case 1:
			handleBusyEvent(event);
			break;
		case 2:
			handleFailoverEvent(event);
			break;
		case 3:
			handleFailbackEvent(event);
			break;
		case 4:
			handleReloadEvent(event);
			break;
		}
	}
	/**
	 * Status 1 shows the busy cursor; every other status clears it. The cursor and the viewer's
	 * busy state are updated on the UI thread.
	 */
	private void handleBusyEvent(ITransactionEvent event){
		Cursor cursor = null;
		// Status 1 selects the busy cursor.
		if(event.status == 1) {
			cursor = _busyCursor;
		} else if(event.status == 0 || event.status == -1) {
			cursor = null;
		}
		// Final copy for the runnable below.
		final Cursor targetCursor = cursor;
		// The cursor is applied to the parent and to the navigator control on the UI thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if(_originalParent != null && !_originalParent.isDisposed()){
					_originalParent.setCursor(targetCursor);
					if(_csiNavViewer != null){
						// The viewer's busy state follows the cursor choice.
						if(targetCursor == null)
							_csiNavViewer.setBusy(false);
						else
							_csiNavViewer.setBusy(true);
						
						if(!_csiNavViewer.getViewer().getControl().isDisposed()){
							_csiNavViewer.getViewer().getControl().setCursor(targetCursor);
						}
					}
				}
			}
		});
	}
	/**
	 * In the background, compares the failed server with the store's current server,
	 * case-insensitively. On a match it flags failover, publishes the page id and opens a replica;
	 * otherwise it reports this view's transaction as not completed.
	 */
	private void handleFailoverEvent(ITransactionEvent event){
		final Object failedServerName = event.data;
		Job failoverJob = new Job("View failing over to another server") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService statusService = (ITransactionStatusService) CSIViewsPlugin.getTransactionService();
					if(statusService != null){
						// Without a runtime delegate nothing happens.
						IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if(runtimeDelegate == null)
							return Status.OK_STATUS; 
						String serverName = runtimeDelegate.getServerName((IRuntimeDocumentStore) getDocumentStoreKey());
						// The comparison ignores case; a null failed-server name never matches.
						if(failedServerName != null && failedServerName.toString().equalsIgnoreCase(serverName)){
							// The flag and the page id are published before the replica opens.
							RuntimeMap.getInstance().addMapping("isfailingover", true);							
							if(getPerspectiveDescriptor() != null)
								RuntimeMap.getInstance().addMapping("pageid", getPerspectiveDescriptor().getId());
							// Opens a replica for this view's URL.
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
						} else {
							// Tells the service that this view did not complete the transaction.
							statusService.updateTransactionCompletionStatus(CSINavViewPart.this, false);							
							if (_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, " Failover: CSINavViewPart View =" + 
										getTitle() + " Server name did not match, no fail over");					
							}
						}
						if (_logger.isLoggable(Level.FINEST))
						{
							_logger.log(Level.FINEST, " Failover: CSINavViewPart View =" + 
									getTitle() + " Failing over to next available server ");		
						}
					}
				}
				catch (ServiceException e) {
					// Failures go to the error handler and are logged with the URL.
					CSIViewErrorhandler.handleException(e);
					if(_logger.isLoggable(Level.SEVERE))
					{
				        LogRecord rec = new LogRecord(Level.SEVERE, "err.opendocumentstorereplica.exception");
				        rec.setLoggerName(_logger.getName());
				        rec.setResourceBundle(_logger.getResourceBundle());
				        rec.setResourceBundleName(_logger.getResourceBundleName());
				        rec.setParameters(new Object[]{getDBUrl()});
				        rec.setThrown(e);
				        _logger.log(rec);
					}
				}
				return Status.OK_STATUS;
			}
		};
		failoverJob.setSystem(true);
		failoverJob.schedule();
	}
	/**
	 * Fails back only when the event's database id equals this store's id and the event's server
	 * name equals the current server name; it then flags failback, publishes the page id and opens
	 * a replica.
	 */
	private void handleFailbackEvent(ITransactionEvent event){
		// Both values are read from the event's data under these keys.
		final Object recievedServerName = event.getData("serverName"); // NLS_IGNORE
		final Object recievedHeadlessDBID = event.getData("headlessdbid"); // NLS_IGNORE
		Job failbackJob = new Job("View failing back to preferred  server") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService statusService = (ITransactionStatusService) CSIViewsPlugin.getTransactionService();
					if(statusService != null){
						IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if(runtimeDelegate == null)
							return Status.CANCEL_STATUS; 
						// Only runtime stores are handled.
						IDocumentStoreKey documentStoreKey = getDocumentStoreKey();
						// Other key types are skipped.
						if(documentStoreKey instanceof IRuntimeDocumentStore){							
							String headlessDBID = ((IRuntimeDocumentStore)documentStoreKey).getUniqueId();
							// A store whose unique id is null skips the id check.
							if(headlessDBID != null && !headlessDBID.equals(recievedHeadlessDBID)){
								if(_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, "No Failback - HeadlessDBID did not match :  Current =" + headlessDBID + " Recieved = " + recievedHeadlessDBID); // NLS_IGNORE
								return Status.CANCEL_STATUS;
							}
							String serverName = runtimeDelegate.getServerName((IRuntimeDocumentStore) documentStoreKey);
							// A missing or different server name reports the transaction as not
							// completed and stops.
							if(recievedServerName == null || !recievedServerName.toString().equalsIgnoreCase(serverName)){
								statusService.updateTransactionCompletionStatus(CSINavViewPart.this, false);
								return Status.CANCEL_STATUS;
							}
							// The flag and the page id are published before the replica opens.
							RuntimeMap.getInstance().addMapping("isfailingback", true);
							if(getPerspectiveDescriptor() != null)
								RuntimeMap.getInstance().addMapping("pageid", getPerspectiveDescriptor().getId());
							// Opens a replica for this view's URL.
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
							if (_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, " Failback: CSINavViewPart View =" + 
										getTitle() + " Failing back to preferred server ");		
							}
						}						
					}
				}
				catch (ServiceException e) {
					CSIViewErrorhandler.handleException(e);
					if(_logger.isLoggable(Level.SEVERE))
					{
				        LogRecord rec = new LogRecord(Level.SEVERE, "err.opendocumentstorereplica.exception");
				        rec.setLoggerName(_logger.getName());
				        rec.setResourceBundle(_logger.getResourceBundle());
				        rec.setResourceBundleName(_logger.getResourceBundleName());
				        rec.setParameters(new Object[]{getDBUrl()});
				        rec.setThrown(e);
				        _logger.log(rec);
					}
				}
				return Status.OK_STATUS;
			}
		};
		failbackJob.setSystem(true);
		failbackJob.schedule();
	}






	



	
	
	/**
	 * When the reload event comes, this is called. The reload runs in a job to keep it off the UI thread.
	 * @param event
	 */private void handleReloadEvent(ITransactionEvent event) {
        // The page id the reload is meant for.
        final Object recievedPageID = event.getData("pageid"); //$NON-NLS-1$
        // Only runtime stores are reloaded.
        final IDocumentStoreKey docStoreyKey = getDocumentStoreKey();
        if (!(docStoreyKey instanceof IRuntimeDocumentStore))
			return;
        String uniqueId = ((IRuntimeDocumentStore)docStoreyKey).getUniqueId();
        // An existing runtime-map entry under the store's unique id means a reload is already
        // pending, so this event is dropped.
        final Object value = RuntimeMap.getInstance().getValue(uniqueId);
        // A pending reload already exists.
        if(value != null)
			return;

		// An empty placeholder marks the reload as pending until the job's finally block removes
		// it.
		RuntimeMap.getInstance().addMapping(uniqueId, ""); //$NON-NLS-1$
		// In the background, it checks that a delegate exists and that the event's page id matches
		// this perspective, then publishes the page id and asks the store utility to update the
		// key.
		Job job = new Job("Reload view on request") { //$NON-NLS-1$
        	protected IStatus run(IProgressMonitor monitor) {
        		try{
        			// check again if view/ tab is still open
	        		final ITransactionStatusService service= (ITransactionStatusService) CSIViewsPlugin.getTransactionService();
	        		if (service != null){
	        			// Without a runtime delegate the reload is cancelled.
	        			if (CSIDelegateUtil.getRuntimeDelegate(getDBUrl()) == null){
	        				return Status.CANCEL_STATUS;
	        			}
				        //make sure that this is the right view/tab 
				        IDocumentStoreKey docStoreKey = getDocumentStoreKey();
				        // Only runtime stores are reloaded.
				        if (docStoreKey instanceof IRuntimeDocumentStore){
				        	final String id = getPerspectiveDescriptor().getId();
				        	// A reload meant for another page is ignored; a null perspective id is
				        	// not compared.
				        	if (id != null && id.equals(recievedPageID) == false) {
								if (_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, "No Reload view - PageID did not match :  Current =" + id + " Recieved = " + recievedPageID); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				        		return Status.CANCEL_STATUS;
							}

							if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST, "Reload view:  CSINavViewPart View =" + getTitle() + " reloading on request "); //$NON-NLS-1$ //$NON-NLS-2$

							// The page id must be in the runtime map before the key update reads
							// it.
							if (getPerspectiveDescriptor() != null) {
								// put the pageid in the runtime map before updating the document store key
								RuntimeMap.getInstance().addMapping("pageid", id); //$NON-NLS-1$
							}
							
							// The key update may then lead to documentStoreChanged.
							CSIDelegateUtil.updateDocumentStoreKey(getDBUrl());
						}
					}
	        	} 
        		
        	finally{
        			// Always clears the pending marker, so later reload events are accepted again.
        			RuntimeMap.getInstance().removeMapping(((IRuntimeDocumentStore)docStoreyKey).getUniqueId());
				}
				return Status.OK_STATUS;
			}
        };
        job.setSystem(true);
        job.schedule();
    }

	/**
	 * True after the store reported that it was closed.
	 */
	private boolean isDocumentStoreClosed() {
		return _isDocumentStoreClosed;
	}

	private void setDocumentStoreClosed(boolean documentStoreClosed) {
		_isDocumentStoreClosed = documentStoreClosed;
	}

	
	
	/**
	 * Get the Actions to attach to the focused table item.
	 *
	 * @return Action[] - actions for the focused outline entry. If NONE,
	 *         returns empty array.
	 */

		public Action[] getActionsToReplace() {
			// Builds the actions for the focused entry. A checked entry whose protocol is not one
			// of those isME checks for gets the external delegate actions, modify, optionally
			// open-in-new-tab, and always delete. Any other entry gets an empty array.
			Object firstElem = _csiNavViewer.getTableViewer().getTable().getFocusItem().getData();
			final NavigatorNode node = (NavigatorNode) firstElem;
			OutlineEntry outlineEntry = (OutlineEntry) node.getItem();

			List<Action> actions = new ArrayList<Action>();
			// Entries of those protocols, and unchecked entries, get no actions.
			if (!isME(outlineEntry) && outlineEntry.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
				String accountName = outlineEntry.getAccountName();
				// Takes the protocol id out of the entry's account name.
				OutlineDetailsParser odp = new OutlineDetailsParser(accountName);
				// The external delegates are those registered for this URL's protocol frameset,
				// keyed by protocol id.
				Map<String,ExternalDelegateReader.CalendarProtocols> ap = ExternalDelegateReader.getExternalDelegates(UtilHelper.getProtocolFrameset(getDBUrl()));
				ExternalDelegateReader.CalendarProtocols protocol = ap.get(odp
							.getProtocolID());
				// An unknown protocol still gets the delete action.
				if (protocol != null) {
					IExternalActionDelegate externalDelegate = protocol.getActionDelegate();
					if(externalDelegate != null) {
						// A delegate may return null, which adds nothing.
						Action[] extActionList = externalDelegate.getOutlineAction(this, outlineEntry);
						if(extActionList != null) {
							actions.addAll(Arrays.asList(extActionList));
						}
					}
					// Modify is added for every known protocol.
					Action modifyOutline = new ModifyOutlineAction(this, node);
					actions.add(modifyOutline);
					// New-tab is added only when the protocol allows it.
					if (protocol.isAllowOpenTab()) {
						Action newTabAction = new OpenNewTabAction(this, node);
						actions.add(newTabAction);
					}
				}
				// Delete is added even when the protocol is unknown.
				Action deleteOutline = new DeleteOutlineAction(this, node);
				actions.add(deleteOutline);
			}
			// Returns an empty array when no action applies.
			return actions.toArray(new Action[actions.size()]);
		}

	/**
	 * Returns true if the outline entry uses one of the MyNotes protocols.
	 */
	private boolean isME(OutlineEntry objOutlineEntry) {
		// True only when the account name's protocol id is one of three fixed ids, compared
		// without case; a null entry or account name gives false.
		boolean isME = false;
		if (objOutlineEntry != null) {
			String nsfServer_db = objOutlineEntry.getAccountName();
			if (nsfServer_db != null) {
				OutlineDetailsParser odp = new OutlineDetailsParser(nsfServer_db);
				if (odp != null) {
					String protocolID = odp.getProtocolID();
					// The three ids are compared without case.
					if (protocolID != null && (protocolID.equalsIgnoreCase("MyNotesCalendar") || protocolID.equalsIgnoreCase("MyNotesContacts") || protocolID.equalsIgnoreCase("MyNotesToDos"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						isME = true;
					}
				}
			}
		}
		return isME;
	}

	/**
	 * Returns false if the focused entry is a checked outline entry, true otherwise.
	 */
	public boolean showCSIActions() {
		// Assumes a focused row exists; only checked entries hide the general actions.
		Object firstElem = _csiNavViewer.getTableViewer().getTable().getFocusItem().getData();
		final NavigatorNode node = (NavigatorNode) firstElem;
		OutlineEntry outlineEntry = (OutlineEntry) node.getItem();
		// Checked entries return false.
		if (outlineEntry.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
			return false;
		}
		return true;
	}

	/**
	 * Stores the owner name chosen by setDisplayNameTitle.
	 */
	private void setOwnerName(String strOwnerName) {
		this._ownerName = strOwnerName;
	}

	private String getOwnerName() {
		return _ownerName;
	}

	/**
	 * Returns null, like the remaining IActionProvider members below, which return null or false
	 * and contribute nothing.
	 */
	public String getPositionHint(IAction action) {
		return null;
	}
	/**
	 * Set by propertyChangeListener when another view reports the same URL; it is never reset.
	 */
	boolean _IsNotAlone =false;
	
	/**
	 * Called when another view part reports the same URL.
	 */
	public void setIsNotAlone(boolean  IsNotAlone){
		_IsNotAlone = IsNotAlone;
	}
	
	public boolean isNotAlone(){
		return _IsNotAlone;
	}

	/**
	 * Returns null.
	 */
	public MenuManager[] getMenusToReplace(){
		return null;
	}

	public String getPositionHint(MenuManager menu){
		return null;
	}

	/**
	 * Always false.
	 */
	public boolean getItemVisibility(IContributionItem item, IStructuredSelection selection){
		return false;
	}

	public IContributionItem[] getActionsToMirror(){
		return null;
	}

	public MenuManager[] getMenusToMirror(){
		return null;
	}

	public IMenuListener2 getMenuListenerObj(MenuManager menu){
		return null;
	}

	/*
	 * If the additional keyStrokes for shortcut execution is hit,
	 * CSIModules will take care of it.
	 * @param acceleratorkey
	 * @param stateMask
	 * @return
	 */
	private boolean handleAdditionalKeyStrokes(int acceleratorkey, int stateMask) {

		// Looks up the action attributes for the key combination; a match fires the preference
		// event "Additional KeyStroke Hit" with the store key as the old value and the attribute
		// map as the new value.
		Map attribAction = UtilHelper.getActionAttribute(acceleratorkey, stateMask);
		if(attribAction != null) {
			// True tells keyPressed that the key was consumed.
			PlatformUI.getPreferenceStore().firePropertyChangeEvent("Additional KeyStroke Hit", getDocumentStoreKey(),attribAction); //$NON-NLS-1$
			return true;
		}
		return false;
	}


	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Acts only when some control on this display already has focus; otherwise focus is left
		// alone.
		if(Display.getCurrent().getFocusControl() != null) {
			// Focus goes to the miniview only while its "isFocusOnControl" flag is TRUE; otherwise
			// it goes to the navigator table.
			if(getPreview() != null
					&& getPreview().getData("isFocusOnControl") != null
					&& ((Boolean)getPreview().getData("isFocusOnControl")).booleanValue() == true) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "CSINavView.setFocus- setting focus on miniview"); //$NON-NLS-1$
				// The miniview receives focus.
				getPreview().setFocus();
			} else if(_csiNavViewer != null && _csiNavViewer.getTableViewer() != null) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "CSINavView.setFocus- setting focus on NavView"); //$NON-NLS-1$
				// The navigator table receives focus.
				_csiNavViewer.getTableViewer().getControl().setFocus();
			}
		}
	}

	/**
	 * After the base class collapses the preview, a sash with both children and a positive saved
	 * bottom weight is reopened at once with the saved weights. For example, saved 700/300 stays
	 * open at 700/300.
	 */
	@Override
	public void setPreviewCollapsed(boolean bCollapsed) {
		// The base behaviour runs first.
		super.setPreviewCollapsed(bCollapsed);
		SSashForm sash = (SSashForm) _originalParent;
		// The nested call passes false, so this branch does not repeat.
		if (bCollapsed && (sash.getChildren().length > 1) && (SAVED_BOTTOM_MINIVIEWER_WEIGHT > 0)) {
			// Reopens the preview that was just collapsed.
			setPreviewCollapsed(false);
			// resetting the weights to prev weights
			sash.setWeights(new int[] { SAVED_TOP_MINIVIEWER_WEIGHT,
					SAVED_BOTTOM_MINIVIEWER_WEIGHT });
		}
	}


	/*(non-Javadoc)
	 * @see com.ibm.rcp.ui.views.AbstractViewPartWithPreview#createPreviewControl(org.eclipse.swt.widgets.Composite)
	 */
	@SuppressWarnings("deprecation")
	protected void createPreviewControl(Composite parent) {
		// Decides whether the miniview sash is used at all; the miniview itself is created later,
		// by lazyCreateMiniControl, by a "LoadComponents" event or by expanding the sash.
		Composite thisNavViewParent = _originalParent;
		// Only mail and calendar views with a visible miniview get the sash listener; otherwise hide the sash bar.
		if (!isMiniViewHidden && (isMailUrl(getDBUrl()) || isCalendarUrl(getDBUrl()))) {
			// Null when the URL has no scheme prefix or is not recognised.
			String miniViewURL = getMiniViewUrl();
			// Without a URL, expanding the sash cannot create a miniview.
			if (miniViewURL != null) {
				// Adds a listener if Sash collapse on double click of sash
				addSashCollapseListener(miniViewURL);
			} else {
				_logger.log(Level.WARNING, "Miniview URL is null, Failed to add sash listener."); //$NON-NLS-1$
			}
			// Registers for the preference props change so that miniviewers
			// could be refreshed on any preference change
			PlatformUI.getPreferenceStore().addPropertyChangeListener(propertyChangeListenerForLazyloads);
		} else {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol- Miniview is hidden - so dont show sash bar"); //$NON-NLS-1$
			// Hidden miniviews get a zero-width sash bar, so the sash cannot be dragged open.
			if (thisNavViewParent instanceof SSashForm)
				((SSashForm)thisNavViewParent).setSashWidth(0);
		}
	}
	

	/**
	 * The default call never forces creation.
	 */
	public void lazyCreateMiniControl() {
		lazyCreateMiniControl(false);
	}
	
	/**
	 * Creates and expands the miniview once, for visible mail and calendar miniviews. Without
	 * force, it does so only when a positive saved bottom weight exists outside the V11 theme.
	 */
	public void lazyCreateMiniControl(boolean force) {
		Composite thisNavViewControl = _originalParent;
		String miniViewURL = getMiniViewUrl();
		// Hidden miniviews, missing URLs and other URL types never get a miniview here.
		if (isMiniViewHidden || miniViewURL == null || !(isMailUrl(getDBUrl()) || isCalendarUrl(getDBUrl())) )
			return;
		// An existing miniview is never created twice.
		if (_miniViewCtrl != null)
			return;

		// create only with a saved bottom weight outside the V11 theme, or when forced
		if (!(SAVED_BOTTOM_MINIVIEWER_WEIGHT != 0 && !ThemeUtils.isV11Theme() || force))
			return;

		// Example: a saved bottom weight of 0 without force skips creation; 300 outside V11
		// creates the miniview.
		createMiniViewControl(thisNavViewControl, miniViewURL);
		// Creation may fail, for example when no preview service exists; nothing more happens
		// then.
		if (_miniViewCtrl != null) {
			// mark the miniview as lazily loaded
			_miniViewCtrl.setData("MINIVIEW_LAZY_LOADED", Boolean.valueOf(true)); //$NON-NLS-1$
			// 	regist the miniview ctrl for menu service
			registerMiniviewForMenuService();
			// expand the miniview-
			setPreviewCollapsed(false);
		}
	}
	
	/*
	 * add a listener to the sash bar to open/close miniview when sasbar is double clicked
	 * param  miniviewURL miniview URL in the Navigator view
	 */
	public void addSashCollapseListener(String miniviewURL) {
		// Attaches the collapse listener once. After the listener object exists, later calls
		// return early even if the sash was null or disposed and nothing was attached.
		SSashForm sash = (SSashForm) _originalParent;
		// The listener is created on the first call only.
		if (sashCollapseListener == null){
				sashCollapseListener = new MiniviewSashCollapseListener(miniviewURL);
		}else{
			// A second listener is never attached.
			return;//check to avoid attaching the Listener Twice
		}
		// A missing or disposed sash leaves the listener unattached.
		if (sash != null && sash.isDisposed() == false) {
			sash.addListener(SWT.Collapse, sashCollapseListener);
		}else {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol-  Sash Form null or is disposed!! Failed to add sash collapse listener"); //$NON-NLS-1$
		}
	}

	/**
	 * Handles the sash's collapse event: collapsing returns focus to the navigator, and expanding
	 * creates the miniview when it does not exist yet.
	 */
	class MiniviewSashCollapseListener implements Listener{
		/**
		 * URL of the miniview to create on expand.
		 */
		String miniviewURL = null;

		/**
		 * The URL is fixed when the listener is created.
		 */
		public MiniviewSashCollapseListener(String miniviewURL) {
			this.miniviewURL = miniviewURL;
		}

		/**
		 * Runs for each collapse event on the sash.
		 */
		@Override
		public void handleEvent(Event event) {
			// The listener is attached to this sash in addSashCollapseListener.
			SSashForm thisNavViewParent = (SSashForm) _originalParent;
			// After a collapse, the miniview loses its focus flag and the navigator takes focus.
			if(thisNavViewParent.isCollapsed()){
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol-miniview flag set to false and focus on Navview"); //$NON-NLS-1$
				// Without a miniview there is nothing to take focus from.
				if(_miniViewCtrl != null) {
					_miniViewCtrl.setData("isFocusOnControl",Boolean.valueOf(false)); //$NON-NLS-1$
					if(_csiNavViewer != null)
						_csiNavViewer.getViewer().getControl().setFocus();
				}

			}
			else{
				// Expanding with no miniview creates one; an existing miniview is left as it is.
				if(_miniViewCtrl == null){
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol- Miniview was null , now creating in sash expand"); //$NON-NLS-1$
						_logger.log(Level.FINEST, "CSINavViewPart.createPreviewControl-1)lazy create Miniview 2) expand it 3) register it for menu service - in Sash.Expand Event "); //$NON-NLS-1$
					}
					// Logged only; creation is still attempted and fails on the null URI.
					if (miniviewURL == null)
						_logger.log(Level.WARNING, "Miniview URL is null , cannot create miniview."); //$NON-NLS-1$

					// Builds the miniview in the sash.
					createMiniViewControl(thisNavViewParent, miniviewURL);

					//resetting the weights to prev weights
					thisNavViewParent.setWeights(SAVED_BOTTOM_MINIVIEWER_WEIGHT > 0 ? new int[] {SAVED_TOP_MINIVIEWER_WEIGHT, SAVED_BOTTOM_MINIVIEWER_WEIGHT} : new int[] {600, 400});

					// 	regist the miniview ctrl for menu service
					registerMiniviewForMenuService();
				}
			}
	  	}
	}

	/**
	 * Slot 0 holds the navigator control, except for mail or calendar URLs that have a miniview,
	 * where slot 0 holds the miniview and slot 1 the navigator.
	 */
	@Override
	public Control[] getControls() {
		// The base array is reused and its slots overwritten.
		Control[] retArray = super.getControls();
		// Reads as (neither calendar nor mail) or (no miniview).
		if (!isCalendarUrl(getDBUrl()) && !isMailUrl(getDBUrl()) || getPreview() == null) {
			// Only the navigator's control is returned here.
			retArray[0] = _csiNavViewer.getViewer().getControl();
			if (_logger.isLoggable(Level.FINEST))_logger.log(Level.FINEST, "CSINavPart::getControls() returning only navview control"); //$NON-NLS-1$
		} else {
			// as a first control return the miniview
			retArray[0] = getPreview();
			// The miniview comes first, then the navigator.
			retArray[1] = _csiNavViewer.getViewer().getControl();
			if (_logger.isLoggable(Level.FINEST))_logger.log(Level.FINEST, "in CSINavViewPart::getControls() returning both controls"); // NOTRANS //$NON-NLS-1$
		}
		return retArray;
	}
	
	// variables required to launch the preview service.
	private static String COR_PREVIEW_DOC = "commoninbox.preview";

	/**
	 * Previews are built inside _parent.
	 */
	protected Composite getPreviewParent() {
		return _parent;
	}
	/**
	 * Asks the content introspector for a handler of the preview document service for the URI and
	 * returns the handler's service. It returns null when no handler exists, or when a
	 * CoreException occurs, which is logged.
	 */
	private Object getPreviewService(URI aUri) {
		Object retService = null;
		try {
			// The UI context wraps _parent only after init has set _hostViewPart.
			EclipseUIContext serviceContext = (null != _hostViewPart) ? new EclipseUIContext(
					getPreviewParent()) : null;
			// Looks up the handler for the preview document service id.
			ServiceHandler serviceHandler = COR.getContentIntrospector().getServiceHandler(aUri,
					COR_PREVIEW_DOC, null, serviceContext);
			// No handler means no preview service.
			if (serviceHandler != null) {
				retService = serviceHandler.getService(aUri, serviceContext);
			}

		} catch (CoreException e) {
			_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler2", aUri.getPath()); //$NON-NLS-1$
		}
		return retService;
	}
	
	/**
	 * Returns the mini-view control
	 */
	public Composite getPreview() {
		// Null until the miniview has been created.
		return _miniViewCtrl;
	}

	/*
	 * Constructs a URL string for miniview
	 * return URL string for miniview in Navigator
	 */
	private String getMiniViewUrl() {

		String url = null;
		boolean isLeadingSlash = false;
		String dbUrl = getDBUrl();
		if (dbUrl == null) {
			_logger.log(Level.WARNING,"URL of miniview in Navigator was null."); //$NON-NLS-1$
			return null;
		}
		// The whole URL is lower-cased, so the server and file parts of the result are lower case
		// too.
		String lowerCaseURL = dbUrl.toLowerCase();
		// The scheme prefix is required; without it the URL is treated as malformed and null is
		// returned.
		int index = lowerCaseURL.indexOf("notes://"); //$NON-NLS-1$
		if (index == -1) {
			_logger.log(Level.WARNING, "URL of miniview in Navigator is malformed."); //$NON-NLS-1$
			return null;
		}
		// index now points just past the prefix.
		index = index + "notes://".length(); //$NON-NLS-1$
		// A slash right after the prefix means there is no server part, and it is kept as a
		// leading "/" in the result.
		if (lowerCaseURL.charAt(index) == '/') {
			isLeadingSlash = true;
			index++;
		}

		// The part after the prefix and any leading slash.
		String remainingURL = lowerCaseURL.substring(index);

		if (remainingURL == null) {
			_logger.log(Level.WARNING,"URL of miniview in Navigator is not correct. Using default URL"); //$NON-NLS-1$
			return null;
		}

		// Marks the end of the part to copy.
		int startIndex = 0;

		// check whether it starts either with domino_server/ or /mail-file_name
		if (isLeadingSlash) {
			// Leading slash: the copied part runs through the first "/", for example
			// "box.db/calendarfs" gives "box.db/".
			startIndex = remainingURL.indexOf('/');
		} else {
			// Server form: the copied part runs through the second "/", for example
			// "srv/box.db/mailfs" gives "srv/box.db/".
			startIndex = remainingURL.indexOf('/');
			startIndex++;
			startIndex = startIndex + remainingURL.substring(startIndex).indexOf('/');
		}

		// Copies server and file, or file alone, each with its trailing slash.
		String mailfile = lowerCaseURL.substring(index, index + startIndex + 1);

		// The mail check runs first, so a URL with both markers gets the mail form.
		if (isMailUrl(getDBUrl())) {
			url = "notes://".concat((isLeadingSlash) ? "/" : "").concat(mailfile).concat( //$NON-NLS-1$ //$NON-NLS-2$
					"Switcher%20MV%20Form%20For%20Mail?OpenForm").concat("&MiniView"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (isCalendarUrl(getDBUrl())) {
			url = "notes://".concat((isLeadingSlash) ? "/" : "").concat(mailfile).concat( //$NON-NLS-1$ //$NON-NLS-2$
					"Switcher%20MV%20Form%20For%20Calendar?OpenForm").concat("&MiniView"); //$NON-NLS-1$//$NON-NLS-2$
		}

		if (_logger.isLoggable(Level.FINEST))_logger.log(Level.FINEST,"URL of miniview in Navigator : " + url); //$NON-NLS-1$

		return url;
	}

	/*
	 * Creates the miniview control
	 */
	private void createMiniViewControl(Composite a_sash, String miniviewURL) {
		// Builds the miniview only once: it parses the URL, finds the preview service and asks it
		// for a previewer inside the sash. On success the sash gets the saved weights; a bad URI
		// is only logged.
		if(_miniViewCtrl == null) {
			  Object previewService = null;
	          Object previewObj = null;
	          try {
	              // A malformed URL goes to the URISyntaxException handler below.
	              URI uri = new URI(miniviewURL);
	              if (null != uri) {
	                  // Null when no handler serves this URI.
	                  previewService = (PreviewService) getPreviewService(uri);
	                  if (previewService != null) {
	                    // Marks the sash as holding a miniview before the previewer is built.
	                    a_sash.setData("isMiniViewControl", Boolean.valueOf(true)); //$NON-NLS-1$
	                    // The previewer builds its control inside the sash.
	                    _miniViewCtrl = ((PreviewService)previewService).getPreviewer(uri, a_sash);
	                    if(_miniViewCtrl != null) {
	                    	// A new miniview starts without focus, so setFocus keeps focus on the
	                    	// navigator.
	                    	_miniViewCtrl.setData("isFocusOnControl",Boolean.valueOf(false)); //$NON-NLS-1$
		                    ((SSashForm)_miniViewCtrl.getParent()).setWeights(new int[] { SAVED_TOP_MINIVIEWER_WEIGHT,SAVED_BOTTOM_MINIVIEWER_WEIGHT });
	                    }
	                  }
	              }
	          } catch (URISyntaxException e) {
	        	  _logger.log(Level.WARNING, e.getMessage());
	          }
		}
	}

}
