package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.SortColumn;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actions.ShowAvailableTimes;
import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.util.Alpha;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.TabNavigator;
import com.ibm.rcp.csiviews.util.TabNavigatorActionProvider;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener, 
		IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {
	
	/**
	 * Name used to store the HashMap containing the outlines in the NavigatorModel
	 */
	private final static String RUNTIME_OUTLINE = "RuntimeOutlineFromCSINavigatorModel"; //$NON-NLS-1$
	
	/**
	 * Command id of the calendar overlay add action.
	 */
	private static final String CALENDAR_OVERLAY_ADD_ACTION = "com.ibm.csi.notes.calendar.overlay.add";	//$NON-NLS-1$
	private static final int ERR_XPM_NO_HEADLESSDB = 2881;	//XPM: Headless database is required for all 3rd party integrations
	private static final String TOUCH_MODE = "notes.touchmode"; //$NON-NLS-1$

	/**
	 * Constants to support IRuntimeConstants
	 */
	private static final String VIEWPART_DEFAULT_FOLDERSTYLE = "com.ibm.rcp.csiviews.viewpart.folderstyle"; //$NON-NLS-1$
	private static final String VIEWPART_DB_URL_NAME = "com.ibm.rcp.csiviews.viewpart.dburl"; //$NON-NLS-1$
	private static final String VIEWPART_THREAD_VIEW_URL_NAME = "com.ibm.rcp.csiviews.viewpart.threadurl"; //$NON-NLS-1$
	
	/**
	 * Constants used to check for the "com.ibm.rcp.topologyhandler" extension
	 */
	private static final String TOPOLOGYHANDLER_EXTENSION_NAME = "com.ibm.rcp.topologyhandler";//$NON-NLS-1$
	private static final String VIEWPART_DEFAULT_FOLDERALIAS = "com.ibm.rcp.csiviews.viewpart.folderalias"; //$NON-NLS-1$
	private static final String VIEWPART_DEFAULT_OUTLINELAYOUT = "com.ibm.rcp.csiviews.viewpart.outlinelayout"; //$NON-NLS-1$
	private static final String VIEWPART_DEFAULT_FOLDERNAME = "com.ibm.rcp.csiviews.viewpart.foldername"; //$NON-NLS-1$
	private static final String VIEWPART_LAUNCH_URL = "com.ibm.portal.app.input.launchUrl";	//$NON-NLS-1$
	private static final String VIEWPART_ALWAYS_DB_URL = "com.ibm.rcp.csiviews.viewpart.alwaysusedburl"; //$NON-NLS-1$
	
	/**
	 * Public, so other code can read or attach focus data under this key. Changing the string
	 * breaks those uses.
	 */
	public final static String FOCUS_DATA_KEY = "com.ibm.rcp.csiview.focus.data"; //$NON-NLS-1$
	private final static String WIRED_PROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$
	
	private static final String TOPOLOGY_PREFERENCE_BOOKMARK_LEVEL = "com.ibm.rcp.bookmark_level";//$NON-NLS-1$
	private static final String TOPOLOGY_PREFERENCE_BOOKMARK_LEVEL_SELECTION = "selection";//$NON-NLS-1$
	private final static String EXTERNAL_PROTOCOL = "http"; //$NON-NLS-1$
	private final static String NOTES_VIEW_DATA = "com.ibm.workplace.noteswc.views.NotesViewData"; //$NON-NLS-1$
	
	/**
	 * A start position worked out from page-key moves is only approximate, and may be off by up to
	 * this many entries.
	 */
	private final static int APPROX_START_POS_DELTA = 5;	//Sometimes, we need to calculate start position based on page key moves, then we allow a "fudge factor" of APPROX_START_POS_DELTA
	/**
	 * Constants dealing with the position of the CSI Viewer in the SashCompositeRatio
	 */
	private final static int DEFAULT_RATIO = 50;
	private final static int SASHBAR_HEIGHT = 7; //Height of the real sashbar between CSI viewer and the alt viewer 
	
	/**
	 * Strings used in the CSIViewPart.xml message file used to display messages in views
	 */
	public static final String NOSERVICE = "str.csiviewpart.noservice"; //$NON-NLS-1$
	public static final String LOSTCONNECTION = "str.csiviewpart.lostconnection"; //$NON-NLS-1$
	
	/**
	 * Strings used in the CSIViewPart.xml message file used to display messages in views
	 */
	public static final String NOCONNECTION = "str.csiviewpart.noconnection"; //$NON-NLS-1$
	public static final String RELOAD_BUTTON_NAME = "str.csiviewpart.reloadbutton"; //$NON-NLS-1$
	public static final String AUTHORIZED_FAIL = "str.csiviewpart.authorizedfail"; //$NON-NLS-1$
	public static final String ID_NOMATCH = "str.csiviewpart.idnomatchcontent"; //$NON-NLS-1$
	public static final String LOAD_BUTTON_NAME = "str.csiviewpart.loadbutton"; //$NON-NLS-1$
	
	/**
	 * String used in the CSIViewPart.xml message file to provide a qualifier for a changeFolder method
	 */
	public static final String Q_CHANGEFOLDER = "str.csiviewpart.changefolderqualifier"; //$NON-NLS-1$

	
	
    // Unicode left-to-right embedding and pop directional formatting marks, and URL fragments
    private static final String LRE = "\u202a";
    /**
     * LRE and PDF work as a pair: text between them reads left to right even inside right-to-left
     * text. Each LRE needs a matching PDF, or the embedding carries on into the text that follows.
     */
    private static final String PDF = "\u202c";
    /**
     * Starts with "&", so it belongs after a query string that already holds at least one
     * parameter.
     */
    private static final String USERNAMEX = "&username=";
    private static final String URL1X = "url1:";
    
    private static final String EXTENSION_TAG_ALLOWSPUBLICURL_ATTRIB = "allowsPublicURL"; //$NON-NLS-1$
    private static final String EXTENSION_TAG_ALLOWSLOGIN_ATTRIB = "allowsLogin";//$NON-NLS-1$
    private static final String EXTENSION_TAG_HIDEPRIVATEURL_ATTRIB = "hidePrivateURL"; //$NON-NLS-1$
    private static final String EXTENSION_TAG_LOCALSTORAGEWHENOFFLINE_ATTRIB = "localStorageWhenOffline";//$NON-NLS-1$
    private static final String EXTENSION_TAG_ONLYUSERNAME_ATTRIB = "onlyUserName";//$NON-NLS-1$
    private static final String EXTENSION_TAG_USESCSIIMPLEMENTATION_ATTRIB = "usesCSIImplementation";//$NON-NLS-1$
    private static final String EXTENSION_TAG_ACTIONDELEGATE_ATTRIB = "actionDelegate";//$NON-NLS-1$
    private static final String COLON_DELIMITER = ":";
    
    /**
     * Starts with "?", so it opens the query string and belongs directly after a URL that has none
     * yet.
     */
    private static final String OPENFRAMESET = "?OpenFrameset";
    //Class name attribute of offline store provider in plugin extension"com.ibm.rcp.swt.browser.offlineStoreProvider"
    private static final String EXTENSION_TAG_OFFLINECLASSNAME_ATTRIB = "class";
    private static final String DATAPOINTX = "-- CSI DATAPOINT -- ";
    /**
     * A SimpleDateFormat pattern: month before day, a 12-hour clock (hh) with an AM/PM marker
     * (aa), and milliseconds. The quoted slashes are literal. Without the marker, morning and
     * afternoon times with the same hh value would format alike.
     */
    private static final String ISOStringPattern = "MM'/'dd'/'yyyy hh:mm:ss.SSS aa";
    
    private static final String MAIL_FRAMESET = "mailfs"; //$NON-NLS-1$
    private static final String CONTACTS_FRAMESET = "contacts"; //$NON-NLS-1$
    private static final String CALENDARFS="calendarfs"; //$NON-NLS-1$
    private static final String PROPCHANGE_MOVEFOCUS_TO_CSIVIEW = "MOVEFOCUS_TO_CSIVIEW_FROMLAZYLOADMINIVIEW"; //$NON-NLS-1$
    private static final String JOB_SETFOCUS_ON_CSIVIEW = "SETFOCUS_ON_CSIVIEW_AFTERMINIVIEWLAZYLOAD"; //$NON-NLS-1$
    
	/**
	 * Pause, in milliseconds, between folder loading tries
	 */
	private final static int FOLDER_LOADING_PAUSE_PERIOD = 250;
	/**
	 * If each extra try follows one pause, the retries add at most 2 × 250 = 500 ms of waiting.
	 */
	private final static int MAX_EXTRA_FOLDER_LOADING_TRIES = 2;
	
	
	protected String _wiredProperties = null;
	protected FolderStyle _defaultFolderStyle = null;
	private boolean _isDisposed = false;
    private boolean _isTitleset = false;
	private String _dburl = null;
	private String _uniqueDBUrl = null;
	private IDocumentStoreKey _docStoreKey = null;
	private String _threadurl = null;
	private String _docStoreUrl = null;
	protected String _folderAlias = null;
	private String _folderName = null;
	/**
	 * The name of the outline this ViewPart should render
	 */
	protected String _outlineLayout = null;
	
	/**
	 * Accessibility listener
	 */
	private AccessibleListener _accListener = null;
	
	/**
	 * Listener for document store changes
	 */
	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;
	private String _id = null;
	
	/**
     * Memento allows for Eclipse to restore the state of this viewpart
     * between sessions.  This includes the active folder alias, the active
     * viewer type id, the selection, and the sash composite weights
     */
	private IMemento _memento = null;
	private IMemento _childMemento = null;
	private Browser browser = null;
	/**
	 * Evaluated when the class is first initialized, so the plugin must already be active. If
	 * getDefault() returned null here, class initialization would fail and the class could not be
	 * used at all.
	 */
	private static final String PLUGIN_STATE_LOCATION = CSIViewsPlugin
			.getDefault().getStateLocation().toFile().getPath();
	private static final String MEMENTO_FILE_SUFFIX = "_memento.xml"; //$NON-NLS-1$
	private static final String ME = "CSIVIEWPART"; //$NON-NLS-1$
	private static final String EXTERNAL = "EXTERNAL"; //$NON-NLS-1$
	
    protected static final String ACTIVE_FOLDER_KEY = "ACTIVE_FOLDER_KEY"; //$NON-NLS-1$
    private static final String FOLDER = "FOLDER"; //$NON-NLS-1$
    private static final String SELECTION = "SELECTION"; //$NON-NLS-1$
    private static final String DOCUMENT_KEY = "DOCUMENT_KEY"; //$NON-NLS-1$
    private static final String VIEWER_TYPE = "VIEWER_TYPE"; //$NON-NLS-1$
    private static final String FOLDER_KEY = "FOLDER_KEY"; //$NON-NLS-1$
    private static final String PREVIEW_COLLAPSED = "PREVIEW_COLLAPSE"; //$NON-NLS-1$
    private static final String VIEWER_ORIENTATION = "VIEWER_ORIENTATION"; //$NON-NLS-1$
    private static final String TOP_WEIGHT = "TOP_WEIGHT"; //$NON-NLS-1$
    private static final String BOTTOM_WEIGHT = "BOTTOM_WEIGHT"; //$NON-NLS-1$
    //Alpha is used to represent a tab navigator's tab
    private static final String TAB_NAVIGATOR_SELECTION_ALPHA_NAME="TAB_NAVIGATOR_SELECTION_ALPHA_NAME";//$NON-NLS-1$
    private static final String TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID="TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID";//$NON-NLS-1$
    private static final String TAB_NAVIGATOR_LANGUAGE="TAB_NAVIGATOR_LANGUAGE";//$NON-NLS-1$
    //CI Expand List
    private static final String CI_EXPAND_LIST ="EXPAND_CI_CAT_LIST";
    //CI Filter Bar ActionStatus
    private static final String CI_ACTION="CI_ACTION";
    private static final String IS_SNIPPETS="IS_SNIPPETS";
    /**
     * Both policies are read once, when the class is initialized, and every instance shares them.
     * A policy change made after that is not seen until the class is loaded again.
     */
    private static final boolean IS_SNIPPETS_POLICY_ENABLED = CSIViewsPlugin.isSnippetsPolicyEnabled();
    private static final boolean IS_GROUPBYDATE_POLICY_ENABLED = CSIViewsPlugin.isGroupByDatePolicyEnabled();
    private static final String IS_GROUPBYDATE_POLICY_PROCESSED = "IS_GROUPBYDATE_POLICY_PROCESSED";
    private static final String IS_GROUPBYDATE_DISABLE_POLICY_PROCESSED = "IS_GROUPBYDATE_DISABLE_POLICY_PROCESSED";
    private static final String IS_SNIPPETS_POLICY_PROCESSED = "IS_SNIPPETS_POLICY_PROCESSED";
    //Primary sort
    private static final String CI_PRIMARYSORT = "CI_PRIMARYSORT";
    // Federation
    int _toShowFederationInSideCal = -1;
    
    /**
     * The field above starts at -1, which matches neither of these values. Code that tests for 1
     * (exclude) or 0 (include) therefore treats the initial state as neither.
     */
    private static final int TO_EXCLUDE_FEDERATION = 1;
    private static final int TO_INCLUDE_FEDERATION = 0;
    
    //Collection Position
    private static final String COLL_POS = "COLLECTION_POSITION";
    
    
    private IContributionItem _gutterMenuContributionItem; 
    /**
     * Static, so every instance schedules its offline provider jobs against this same rule object.
     * Whether those jobs then run one at a time depends on the rule's isConflicting.
     */
    private static final ISchedulingRule OFFLINE_PROVIDER_JOB_RULE = UtilHelper.getOfflineProvilderJobRule();
	
	//These restored values are stored in the RestoreMemento object
    private IDocumentKey[] _restoredSelections;
    private String _restoredTypeID;
    private int _restoredOrientation;
    
    
	private boolean _restoredPreviewCollapsed;
	private boolean _restoredPreviewCollapsedDefault=false;
    private String _restoredCollPos;
    //In case of faceted filter bar being toggled , the filter action status will be SWITCH
    private boolean _isFilterSwitchMode;
    //the last focus event in the browser preview
 	private FocusChangedEvent _lastFocusChangedEvent = null;
	
 	/**
	 * My CSI Logger
	 */
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	/**
	 * Logger.getLogger with a bundle name throws MissingResourceException when that bundle cannot
	 * be found, which would also fail class initialization. Messages logged through this logger
	 * may be keys into that bundle.
	 */
	private static final Logger _logger = Logger.getLogger(CLASS_NAME,
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	
	/**
	 * My master composite
	 */
	private Composite _parent;
	/**
	 * My active viewer
	 */
	private AsyncStructuredViewer _activeViewer;
	/**
	 * The previously active viewer, kept so that it can be refreshed
	 * the next time the focus switches back to it.
	 */
	private AsyncStructuredViewer _oldRefreshedViewer=null;
	/**
	 * My active viewer type id
	 */
	private String _activeViewerTypeID;
	/**
	 * The HashMap of viewers to their types
	 */
	private HashMap _viewerMap;
	/**
	 * This will eventually store a state of each folder from the runtime for our collection
	 */
	protected HashMap _folderStateMap;
    /**
     * HashMap where menu providers optionally associate themselves 
     * with keys. These menu providers will be loaded via extension 
     * point and which they are associated with will be determined by
     * the folder design. The viewer then uses this map to enable them
     * if the folder design denotes that they should be.
     */
	private HashMap contextMenuProviderMap;
	/**
	 * The CSI team's collection model
	 */
	private CSICollectionModel _model;
	/**
	 * The control implementing the sash between the preview and main rendering viewer.
	 * Optionally set to <code>null</code> (meaning the user wants to UNDOCK the preview) 
	 * or to an appropriate widget for the preview
	 */
	protected Composite _preview=null;
	/**
	 * If the preview is undocked, this is the UNID of the selection
	 * that the user wants to render in the preview
	 */
	protected String _previewUNID=null;
	/**
	 * This is the base controller class
	 */
	private CSIViewPartController _controller;
	/**
	 * My <em>visible</em> viewer composite
	 */
	private Composite _viewerComp=null;
	/**
	 * My stack composite- for switching between blank and content page
	 */
    private Composite _stackComp;
    /**
     * My blank composite - used at startup and when user turns CI filter on
     */
	private Composite _blankComp;
	/**
	 * Set focus jobs (for perf. reasons) if they have not been launched in an automated fashion
	 */
	private UIJob _setFocusUIJob = null;
	private FocusListener _focusSpotListener =null;
	/**
	 * If a change folder event occurs and it is done for a viewer which was 
	 * disposed, then we need to remember precisely how we need to refresh the 
	 * viewer next time it is used. We will wait until we reactivate the viewer 
	 * and then we will do the actual change folder, reload or design change as needed.
	 */  
	private boolean _waitingToRefresh = false;
	private Composite _noServiceComp;
	private Label _noServiceLabel;
	private Font _emptyViewerFont;
	private Image _noServiceImage;
	private SButton _reloadButton;
	private ToggleSelectionJob _toggleSelectionJob = null;
	/**
	 * Used so that we only change back to what folder we were on before reload 
	 * fails when the reload succeeds as well. Otherwise, when combining docstore 
	 * selection with reload, any change of folder gets immediately switched back 
	 * to what it was before or if this value isn't set, we stay in the UNREAD MARKS 
	 * folder when we should be in ALL DOCUMENTS. 
	 */
	private IFolderKey _oldFolderOnReload = null;
	/**
	 * When the docstore fails, we must remember the folder when the error occurs so we can switch to that folder when the user hits reload
	 */
	private IFolderKey _lastFolderClosed = null;
	private TabNavigator _tabNavigator;
	private TabNavigatorActionProvider _tabNavigatorActionProvider = null;
	private Alpha _restoredTabNavigatorSelected;
	private List _restoredTabNavigatorLanguageIDList;
	
	/**
	 * Contains the {@link IFolderKey IFolderKey} that was loaded last and is currently loaded in the CSI View.
	 * Null if folder is loading or folder close is pending. In all other cases it should be up to date.
	 */
	private IFolderKey _lastFolderKey;
	
	/**
	 * Contains the {@link String String} name of the outline layout that was used last. This is
	 * up to date when {@link #_lastFolderKey _lastFolderKey} is not null
	 */
	private String _lastOutlineLayout; 
	
    //tracks what has changed
    private int _whatIsChanged = 0;
	
	/**
	 * Set when a bookmark needs to be rendered and expects the URI
	 * to be set in the shared CSI activation group.
	 */
	private boolean _bookmarkSetURI = false;
	
	//This is used to contribute the CSI View Actions for the W4A Toolbar buttons
	public CSIActionProvider actionbarContributor = null;
  	
  	/**
	 * <code>true</code> if the CSIViewPart is contained within the side shelf notes
	 * implementation.
	 */
	private boolean _isSideShelf;
	
	/**
	 * To add the context menu in the Gut
	 */
	private IActionBars viewActionBar = null;
	private IStructuredSelection _currentSelection = null;
	private CalendarLayout _curCalLayout;
	
	/**
	 * A plain object is the job family, so jobs match it by identity alone; toString only gives it
	 * a readable name in job listings. Because this is an instance field, each view part has its
	 * own family, and a query or cancel for one part's jobs never matches another part's jobs.
	 */
	private final Object CHANGE_FOLDER_JOB_FAMILY = new Object() {
		@Override
		public String toString() {
			return "CHANGE_FOLDER_JOB_FAMILY"; //$NON-NLS-1$
		}
	};
	/**
	 * Design-change jobs share the change-folder family object, so joining or cancelling either
	 * family acts on both kinds of job at once. Giving this field its own object would split them
	 * into separate families.
	 */
	private final Object DESIGN_CHANGED_JOB_FAMILY = CHANGE_FOLDER_JOB_FAMILY;
	/**
	 * Shared by all instances, like the offline rule above, so change-folder jobs from different
	 * view parts are scheduled against one rule object.
	 */
	private static final ISchedulingRule CHANGE_FOLDER_JOB_RULE = CSIViewPartController.getChangeFolderJobRule();
	/**
	 * Public so that other classes can schedule selection jobs under the same rule.
	 */
	public static final ISchedulingRule SELECTION_JOB_RULE = CSIViewPartController.getSeletionJobRule();
	
	/**
	 * My property change listeners
	 */
	private ListenerList _propertyChangeListeners = new ListenerList();
    
    //Exception keys
    private static final String DOCSELECTSERVICEEXCEPTION= "err.csiviewpart.docselect.service.exception";//$NON-NLS-1$
    protected static final String CONTENTEXCEPTION= "err.csiviewpart.contentchange";//$NON-NLS-1$	
    protected static final String ACTIONEXCEPTION= "err.csiviewpart.actionschange";//$NON-NLS-1$
    protected static final String DESIGNEXCEPTION= "err.csiviewpart.designchange";//$NON-NLS-1$
    private static final String RUNTIMEDELEGATE_CALEDNARSERVICEEXCEPTION= "err.csiviewpart.setcalendardate.service.exception";//$NON-NLS-1$
    private static final String CLOSEDOCUMENTSTOREEXCEPTION= "err.csiviewpart.closedocumentstore.exception";//$NON-NLS-1$

    //Localized messages:
    private static final String VIEW_CSIBLANKVIEWMESSAGE      = "str.csiblankviewer.blank.message"; //$NON-NLS-1$
    
    // Preference keys
    private static final String HINT_PARTIAL_LIST = "HINT_PARTIAL_LIST"; //$NON-NLS-1$
    private static final String SHOW_ACCELERATORS = "ShowAccelerators"; //$NON-NLS-1$
    private static final String FIND_DIALOG_EXPAND = "FIND_DIALOG_EXPAND"; //$NON-NLS-1$
    private static final String MERGE_ENTRIES = "MERGE_ENTRIES"; //$NON-NLS-1$
    private static final String AUTO_SORT_DATE = "AUTO_SORT_DATE"; 
    /**
     * These values are strings, so they must be compared with equals, not as numbers.
     */
    private static final String AUTO_SORT_DATE_DEFAULT_FLAG = "999";
    private static final  String SORT_PREFERENCE_ASE_INI = "11";
    private static final String SORT_PREFERENCE_DES_INI = "12";
    private static final String STICKY_VIEW_SORTING = "stickycolumnsort";
    
    // Property to enforce close document store UI to always appear modal
    private static final String Enforce_CloseDocStore_Modal_UI = "Enforce_CloseDocStore_Modal_UI"; //$NON-NLS-1$
    private boolean _enforceCloseDocStoreInModalUI = false;
    private boolean _bAutoSortDateCol = false;
    private boolean _bDefaultDateDes = true;
    
    private Integer _defaultDateDESColIndx; //temp column calculated if not provided in design, once calculated, it should not change
    
    private boolean _registeredMenus = false;
    
    private FolderDesign _fDesign;//folder design of the navigator
    private FolderStyle _fStyle = null;
	private RuntimeFolderState oldFolderState;//old folder state
	private RuntimeFolderState currentFolderState;//current folder state

	private boolean _isDataLoadingInProgress;
	
    private String _serviceName = null;
	private boolean _isViewerInit = false;
	private boolean _isChangeFolderDoneWhenDateLoadingIsTrue;
	private Listener _eventHandler;//focus event handler
	private Listener _displayEventHandler;
    private boolean _mouseDown = false;
    private boolean _arrowKeyDown;
    private boolean _pageKeyDown;
    /**
     * A one-element array, so the reference itself can stay fixed (for example, when an inner
     * class captures it) while slot 0 is updated.
     */
    private int[] count = new int[1];
    
    private String _format;//Date format
 	List _formatActions;
 	private IPerspectiveDescriptor _perspDescriptor;
	private String _pageStartingPos = null;
	private boolean _isViewerCreated = false;
	private boolean _isChangeFolderInProgress = false;
	private HashMap _changeFolderList;
	private Cursor _busyCursor = null;
	
	
	private Control _actionBar = null;
	protected RCPContentSpot _topSpot ;
	protected RCPContentSpot _bottomSpot ;
	private Composite  _afterViewerSpot ;
	private Object _savedSelection = null;
	private IMenuManager actionModeManager = null;

    private PairedActionContributionItem _globalShowFilterBarAction;
    
    private ActionContributionItem _showFilterBarAction;
	
	private boolean _isViewFiltered;
	// true - Filter Bar is ON, false - Filter Bar is OFF
	private Boolean _showFilterBar = null;
	
	// true - Find Dialog is expanded, false - Find Dialog is not expanded
	private static Boolean _expandFindDialog = null;
	
	// true - Individual entries to be listed for every meeting in the calendar agenda view
	private Boolean _mergeEntries = null;
	
	//Whenevr docStoreClosed is invoked will be true else will be false
	private boolean _isDocumentStoreClosed = true;
	
	boolean isBrowserTop = false;
	private boolean _showToolTip = true;
	
	//bypassing attachments
	public boolean _isAltViewerOnTop = false;
	private Composite _altViewerComposite = null;
	
    private Listener _onLoadListener;
    
    private IWindowListener _windowListener;
    

    
	private static final String PREVIEWONSIDEINIPROCESSED_MEMENTO="PreviewOnSideIniProcessed";
	private boolean processPreviewOnSide = false;
	/**
	 * Static, so one preview memento is shared by every instance of the view part rather than kept
	 * per view.
	 */
	private static XMLMemento _previewMemento = null;
	/**
	 * The OS is checked once, when the class is initialized, and the comparison ignores case.
	 */
	static final boolean IS_MACOSX= Platform.getOS().equalsIgnoreCase("macosx");//$NON-NLS-1$
	private static final boolean IS_WINDOWS_OS = Platform.getOS().equalsIgnoreCase("win32");//$NON-NLS-1$
	private AccountsManager _aManager = null;
	
	private boolean _isDataSourceChanged = false;
    
    private boolean _shouldSetFocus = true;
	
	/**
	 * Starts at FALSE rather than null, unlike several other Boolean fields here, so it can be
	 * unboxed before it is first set.
	 */
	private Boolean _isSupportsOfflineUnchecked = Boolean.FALSE;
		
	protected boolean _isFederated=false;
    
    private boolean _isCIToggle = false;
    private boolean _toSkipContentChange = false;
    private CIUtil _CIUtil = null;
    private DocumentSummary _ciAnchorDoc = null;
    
    private SortColumn _currSortCol = null;
    
    DocumentStoreProperties _documentStoreProperties = null;
    public String _currUserName = null;
    public CSIDatepickerDropAdapter _target = null;
    private ICommunityListener _listener = null;
    /**
     * Null until it is decided. Unboxing it before then throws NullPointerException.
     */
    private Boolean _isShowAvailableTimes = null;
	private Future<Boolean> _showAvailableTimesFuture = null;
	private ShowAvailableTimes showAvailableTimes; 

    /**
     * The starting sash weights. Equal values give both sides the same share.
     */
    private int[] weights = {DEFAULT_RATIO, DEFAULT_RATIO};
    
    private static final String PREVIEWCOLLAPSEDINITINIPROCESSED_MEMENTO="PreviewCollapsedInitiallyIniProcessed";
    private boolean processPreviewCollapsedInitially = false;
    /**
     * Also static, and shared across instances just like the preview memento above.
     */
    private static XMLMemento _previewCollapsedMemento = null;
    
    /**
     * The refresh task below is created once per view part, and a TimerTask may be scheduled only
     * once. Scheduling it a second time, or after it has been cancelled, throws
     * IllegalStateException, so it cannot be reused with a new Timer.
     */
    private Timer icalFeedTimer;
    /**
     * Timer task that reloads the input when an iCal data source is enabled.
     */
    TimerTask refreshTimerTask = new TimerTask() {
		
		@Override
		public void run() {
			// The iCal check runs on every tick, so turning the source off stops the reloads
			// without cancelling the timer. This runs on the Timer's own thread, not the SWT
			// display thread. An exception escaping here ends that thread, and the Timer then
			// rejects any further scheduling.
			if(isIcalDSEnabled()){
				_logger.log(Level.FINE,"Auto Refresh ICAL - calling setinput from timer task");//$NON-NLS-1$
				setInput(false,false,false);
			}
		}
	};
	private static final String CONTENTSPOT_IDENTIFIER = "isContentSpot";

}
