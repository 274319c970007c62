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
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.viewers.CalendarViewer;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.offline.IOfflineProvider;
import com.ibm.rcp.csiviews.providers.CSIExternalContentConfig;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import java.util.Iterator;
import java.util.Map;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.NavigatorAccountManager;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.rcp.csiviews.util.AlphaLanguage;
import com.ibm.rcp.csiviews.util.DataColumnUtil;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import org.eclipse.ui.WorkbenchException;
import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import com.ibm.csi.types.SortDirection;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.util.AltViewerHelper;
import com.ibm.rcp.ui.viewers.tile.TileViewer;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import com.ibm.rcp.csiviews.util.Delegates;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.ui.internal.WorkbenchWindow;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.eclipse.swt.widgets.Widget;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.viewers.CSITileViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.accessibility.Accessible;
import com.ibm.csi.types.DocumentStoreSize;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.notes.util.NotesUtil;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import java.util.logging.LogRecord;
import org.eclipse.ui.IViewReference;
import com.ibm.csi.types.CSIOpenContext;
import com.ibm.csi.IDesignDelegate;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.StringTokenizer;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import com.ibm.rcp.csiviews.actionhandler.FormatSwitchRunnable;
import com.ibm.rcp.csiviews.actionhandler.ShowFilterAction;
import com.ibm.rcp.csiviews.actionhandler.ShowMenuContribution;
import com.ibm.rcp.csiviews.actions.ToggleGutterAction;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.ui.widgets.calendar.ViewerFormatDescriptor;
import com.ibm.workplace.ui.widgets.calendar.ViewerFormatRegistry;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import org.eclipse.jface.action.IAction;
import com.ibm.rcp.csiviews.util.AlphaGroup;
import com.ibm.rcp.csiviews.util.ITabNavigatorSizeProvider;
import com.ibm.rcp.csiviews.util.TabNavigatorUtil;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import java.util.Arrays;
import com.ibm.rcp.csiviews.actionhandler.ChangeDateRunnable;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.jface.action.SToolBarManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import java.text.SimpleDateFormat;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.ui.IWorkbenchPartSite;
import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiviews.actions.CategorizeByDate;
import com.ibm.rcp.csiviews.actions.SnippetsAction;
import com.ibm.rcp.csiviews.providers.CICategoryData;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.rcp.csiviews.dialogbox.NavDialogBox;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;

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
			// without cancelling the timer. This runs on the Timer's own thread, so the input is
			// set on the SWT display thread. An exception escaping here ends that thread, and the
			// Timer then rejects any further scheduling.
			if(isIcalDSEnabled()){
				_logger.log(Level.FINE,"Auto Refresh ICAL - calling setinput from timer task");//$NON-NLS-1$
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!isDisposed())
							setInput(false,false,false);
					}
				});
			}
		}
	};
	private static final String CONTENTSPOT_IDENTIFIER = "isContentSpot";

	
	
	
	

    

	// Activates this part (if needed) and refills the action bar menu before it is shown.
	private IMenuListener _actionMenuListener = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			// Removed first so the refill below starts without these items.
			getActionBars().getMenuManager().remove("com.ibm.rcp.ui.views.actions.categorizebycategory");
			getActionBars().getMenuManager().remove("com.ibm.rcp.ui.views.actions.snippets");
			// When another part is active, this part is activated before refilling. On the side
			// shelf it only takes focus and the menus are not refilled here.
			if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench() != null
					&& PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
					&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null
					&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() != CSIViewPart.this) {
				if (isSideShelf()) {
					setFocus();
				} else {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(CSIViewPart.this);
					fillActionBarWithCIActions();
					fillActionBarWithSnippetsActions();
				}
			} else {
				fillActionBarWithCIActions();
				fillActionBarWithSnippetsActions();
			}
		}
	};

	private IEclipsePreferences _desktopSetPref = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");

	private IEclipsePreferences.IPreferenceChangeListener _showAccelPrefListener = new IEclipsePreferences.IPreferenceChangeListener() {
		public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
			if (event.getKey().equals("ShowAccelerators")) {
				// Any value other than "1", including null when the key is removed, turns tooltips
				// off.
				_showToolTip = "1".equals(event.getNewValue());
				setShowShortcutToolTips(_showToolTip);
			}
		}
	};

	private IPropertyChangeListener _preferenceStorePropertyListener;

	// Synchronized because job completion notices arrive on worker threads.
	private List<ISelectionChangedListener> _deferredSelectionListeners = Collections.synchronizedList(new ArrayList<>());

	// done is called on the job's thread once a job finishes, whatever its result.
	private JobChangeAdapter notifyDeferredSelectionAdapter = new JobChangeAdapter() {
		@Override
		public void done(IJobChangeEvent event) {
			notifyDeferredSelectionListeners();
		}
	};
	
	/**
	 * Constructor for CSIViewPart.
	 */
	public CSIViewPart() {
    	_logger.log(Level.FINE, "*** CSIViewPart constructor ***");
		// No field initializer sets these maps, so in the constructor they are always null and
		// only the new-map branch runs.
		if (_viewerMap == null)
			_viewerMap = new HashMap();
		else
			_viewerMap.clear();
		
		if (_folderStateMap == null)
			_folderStateMap = new HashMap();
		else
			_folderStateMap.clear();

		if (contextMenuProviderMap == null)
			contextMenuProviderMap = new HashMap();
		else
			contextMenuProviderMap.clear();

        if ( _changeFolderList == null )
            _changeFolderList = new HashMap();
        else
            _changeFolderList.clear();
		
		_model = null;
		_lastFolderKey = null;
		_lastOutlineLayout = null;
		_isSideShelf = false;
		_isDataLoadingInProgress = false;
        _isChangeFolderDoneWhenDateLoadingIsTrue = false;
        
        
        // add the view part as a listener for transaction events.
		ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
                .getTransactionService();
        // Without a transaction service this part receives no transaction events.
        if (transactionService != null)
        	transactionService.addListener(this);

        // Needs a running workbench with a display at construction time.
        if (_busyCursor == null)
            _busyCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(),
                    SWT.CURSOR_APPSTARTING);
        
        _listener = this;
        IMService.registerCommunityListener(_listener);
        
        String pref_value = _desktopSetPref.get("AUTO_SORT_DATE","999");
        // "12" and "11" both turn auto sort on and differ only in _bDefaultDateDes. Any other
        // value, including the "999" default, leaves auto sort off.
        if ("12".equals(pref_value)) {	
        	_bAutoSortDateCol = true;
        	_bDefaultDateDes = true;
        } else if ("11".equals(pref_value)) {
        	_bAutoSortDateCol = true;
        	_bDefaultDateDes = false;
        }else
        	_bAutoSortDateCol = false;
        
        // Only the exact value "1" enables it; an absent key reads as "0".
        pref_value = _desktopSetPref.get("Enforce_CloseDocStore_Modal_UI","0");
        if (pref_value.equals("1"))
        	_enforceCloseDocStoreInModalUI = true;
        
	}

	protected void postCreateViewer() {
	}


    public void init(IViewSite site, IMemento memento) throws PartInitException {

        if (CSIViewsPlugin.getDefault().isLogPerformance())
        	_logger.log(Level.WARNING, "CSIViewPart init start:" + System.currentTimeMillis());
        
		_logger.log(Level.FINE, "csiviewpart-init()");
		// A missing secondary id is joined as the text "null", e.g. "myView:null". This id keys
		// the child memento and both marker files.
		_id = site.getId() + ":" + site.getSecondaryId();
		_childMemento = null;

		// Load the view data if the DB URL is not known yet.
		if (getDBUrl() == null)
			getViewData(site);

		init(site);
        if ( isCalendarUrl(getDBUrl()) ) {
            icalFeedTimer = new Timer();
            // First run is immediate, then repeats every getFeedRefreshInterval() seconds,
            // converted to milliseconds in int arithmetic, e.g. 300 gives 300000. Intervals above
            // about 2147483 seconds exceed the int range.
            icalFeedTimer.scheduleAtFixedRate(refreshTimerTask, new Date(), 
            		CSIViewsPlugin.getFeedRefreshInterval() * 1000);
        }
        
		// The document store opens asynchronously, so it may still be closed when init returns.
		runInitJob();
		
        // Memento fallback order: the one the workbench passed, then the locally stored one, then
        // a fresh empty root. After this block _memento is never null.
        if (memento == null) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "init() - got null memento, app={0}",
                        getDBUrl());
            memento = loadLocalMemento();
        }
        if (memento == null) {
            _memento = XMLMemento.createWriteRoot("CSIVIEWPART");
            memento = _memento;
        } else {
            _memento = memento;
        }
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "init() - DB URL = {0}",
                    getDBUrl());
        // No child means the view has no saved state. Only then is the preview collapsed default
        // applied, and super.init only receives a memento when a child exists.
        _childMemento = memento.getChild("CSIVIEWPART" + _id);
        if (_childMemento == null) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(
                        Level.FINE,
                        "init() - got null memento for ME:CSIVIEWPART app:{0}",
                        getDBUrl());
            // this is a new entry, set the preview collapsed default
            setPreviewCollapsedDefault(CSIViewsPlugin.isPreviewCollapsedInitially());
        } else {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "init() - super.init");
            // Call AbstractViewPartWithPreview init() with _childMemento 
            // which applies to the preview pane collapse state.
            super.init(site, _childMemento);
        }
        if (!isSideShelf())
        	_serviceName = getViewSite().getPage().getPerspective().getLabel(); // remember view name
        addMapping(getURL(), getSite().getPage().getPerspective());
        getCSICollectionModel().setSideShelf(isSideShelf());
        // The registry listener is added only while the DB URL is still unknown.
        if (getDBUrl() == null) {
            Platform.getExtensionRegistry().addRegistryChangeListener(this,
                "com.ibm.rcp.topologyhandler");
        }
        
        
        /*
         * Track the preview pane "Collapse Initially" setting
         * if the preview is to be collapsed initially.
         */
        if (CSIViewsPlugin.isPreviewCollapsedInitially()) {
        	_previewCollapsedMemento = loadLocalMemento("PreviewCollapsedInitiallyIniProcessed");
        	if (_previewCollapsedMemento == null) {
        		_previewCollapsedMemento = XMLMemento.createWriteRoot("CSIVIEWPART");
        	}
        	
        	// A child named after _id marks this view as already handled, so the initial collapse
        	// is applied once per view.
        	if (_previewCollapsedMemento.getChild(_id) == null) { // we have not yet processed for this view/folder
        		processPreviewCollapsedInitially = true;
        	} else {
        		processPreviewCollapsedInitially = false;
        	}
        } else { // if no preference entry, delete the saved _previewCollapsedMemento
        	// With the preference off the marker file is removed, so turning it back on handles
        	// every view again.
        	File file = new File(PLUGIN_STATE_LOCATION, "PreviewCollapsedInitiallyIniProcessed_memento.xml");
        	if (file.exists()) {
        		file.delete();
        	}
        }
		
		// Restore the folder states.
		restoreFolderStates(_childMemento);
        
        
		/* CSI: Determine whether we should enforce side preview pane */		
		if (CSIViewsPlugin.isPreviewPaneOrientationOnSide()) {
			_previewMemento = loadLocalMemento("PreviewOnSideIniProcessed");
			if (_previewMemento == null) {
				_previewMemento = XMLMemento.createWriteRoot("CSIVIEWPART");
			}
			
			// Check each view/folder has been processed during UI initialization.
			if (_previewMemento.getChild(_id) == null) { // we have not yet processed for this view/folder
				// Same once-per-view marker scheme as the collapsed-preview check above.
				processPreviewOnSide = true;
			} else {
				processPreviewOnSide = false;
			}
		} else { // if no preference entry, delete the saved _previewMemento
			File file = new File(PLUGIN_STATE_LOCATION, "PreviewOnSideIniProcessed_memento.xml");
			if (file.exists()) {
				file.delete();
			}
		}
		
		setMergeEntries();
		
		setCurrentUserName();
		
		IWorkbenchWindow workbenchWindow = getSite().getWorkbenchWindow();
		// Mac only: redraws the active viewer's control whenever this part becomes visible.
		if (IS_MACOSX && workbenchWindow != null && workbenchWindow.getActivePage() != null) {
			workbenchWindow.getActivePage().addPartListener(new IPartListener2() {
				public void partVisible(IWorkbenchPartReference partRef) {
					if (CSIViewPart.this == partRef.getPart(false)) {
						if (_activeViewer instanceof TableViewer)
							((TableViewer)_activeViewer).getTable().redraw();
						else if ((Object)_activeViewer instanceof CalendarViewer)
							((CalendarViewer)(Object)_activeViewer).getControl().redraw();
						else if (_activeViewer instanceof CSIPlannerViewer)
							((CSIPlannerViewer)_activeViewer).getControl().redraw();
					}
				}

				public void partOpened(IWorkbenchPartReference partRef) {
				}
				public void partInputChanged(IWorkbenchPartReference partRef) {
				}
				public void partHidden(IWorkbenchPartReference partRef) {
				}
				public void partDeactivated(IWorkbenchPartReference partRef) {
				}
				public void partClosed(IWorkbenchPartReference partRef) {
				}
				public void partBroughtToTop(IWorkbenchPartReference partRef) {
				}
				public void partActivated(IWorkbenchPartReference partRef) {
				}
			});
		}
        // Fired with the URL appended; a null URL gives the key "CSIViewPartExistsnull".
        PlatformUI.getPreferenceStore().firePropertyChangeEvent(
                "CSIViewPartExists" + getDBUrl(), null, true);
        
        if (CSIViewsPlugin.getDefault().isLogPerformance())
        	_logger.log(Level.WARNING, "CSIViewPart init end:" + System.currentTimeMillis());

    }
    
    private void setMergeEntries() {
    	// A null _mergeEntries means merging stays on.
    	boolean mergeEntries = true;
    	if (_mergeEntries != null)
    		mergeEntries = _mergeEntries.booleanValue();
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE,
					"Setting CSICollectionModel.isMergeEntries to " + mergeEntries + ", isSideShelf()=" + isSideShelf());
    	getCSICollectionModel().setMergeEntries(mergeEntries);
    }
    
    /**
     * 
     * Delegates to CSIDelegateUtil.openDocumentStore() in a decoupled thread
     */
    private void runInitJob() {
    	Job job = new Job("CSIViewPartOpenDocStoreJob"){
			@Override
			protected IStatus run(IProgressMonitor monitor) {            
				// The URL is read again inside the job; if it is null nothing is opened and no
				// store listener is registered.
				if (getDBUrl() != null) {            
					CSIDelegateUtil.openDocumentStore(getDBUrl());
					// The store is marked open before the listener is added, so the listener never
					// sees this part as closed.
					setDocumentStoreClosed(false);
					CSIDelegateUtil.addDocumentStoreListener(CSIViewPart.this, getDBUrl());
				}
				return Status.OK_STATUS;
			} 		
    	};
    	// System job at interactive priority: hidden from progress UI but scheduled ahead of
    	// normal jobs.
    	job.setSystem(true);
    	job.setPriority(Job.INTERACTIVE);
    	job.schedule();
    }     
    
	protected void subInit(IMemento memento) {
		
	}

	
	

	
	
	
	
		
	
	/**
	 * Handles a data source change event.
	 */
	protected void sourceChanged(PropertyChangeEvent event) 
	{
		// A null new value means the entry was deleted, so the old value is processed instead. A
		// new value whose name differs from the old one's is treated as a label change.
		if (event == null) return;
		if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"*** sourceChanged");
		
		Object obj = event.getNewValue();
		boolean isDeleteTemp = false;
		boolean isLabelChangeTemp = false;
		OutlineEntry oldOETemp = null;
		//if obj is null, means it is being deleted.
		if (obj == null)
		{
			obj = event.getOldValue();
			isDeleteTemp = true;
			if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"Datasource is deleted");
		}
		else if (isLabelChange(obj, event.getOldValue()))
		{
			isLabelChangeTemp = true;
			if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"Label is modified");
		}
		
		if (event.getOldValue() != null && event.getOldValue() instanceof OutlineEntry)
		{
			oldOETemp = (OutlineEntry) event.getOldValue();
		}
		
		if (obj instanceof OutlineEntry)
		{
			final OutlineEntry outlineEntry = (OutlineEntry) obj;
			final String name = outlineEntry.getName();
			final boolean isChecked = outlineEntry.isChecked();
			
		    // This changes the event's entry itself. The cache comparison in isExistedInCache
		    // therefore sees black, not white, as the foreground.
		    if (CSIViewsPlugin.isShowNoIcons() && outlineEntry.getType().equals(OutlineEntryType.CHECKED_ENTRY) && outlineEntry.getFgColor().equals(Color.WHITE))
		    {
		        outlineEntry.setFgColor(Color.BLACK);
		    }
		    
		    printColor("outlineentry bg.rgb=", outlineEntry.getBgColor());
			
			// Source changes are dropped until this view part has a document store key.
			if (getCurrentDocumentStoreKey() == null)
			{
				if (_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "warn.csiviewpart.skipsourcechange.notready");
				return;
			}
			
			//lets confirm the outline entry is a valid one
			if(outlineEntry.getSource() == null || !(outlineEntry.getSource() instanceof Folder))  
			{
				if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "skipping data source changed event(invalid outlineentry's source), outline entry has null or empty source");
				return;
			}
			
			//skip after checking if this is not from the same viewpart
			Folder source = (Folder)outlineEntry.getSource();
			// The primary view part only accepts entries whose folder has the same document store
			// unique id as its own. The side shelf accepts entries from every source.
			if (!isSideShelf() && (source.getDocumentStoreKey() == null || !(source.getDocumentStoreKey().getUniqueId().equals(getDocumentStoreKey().getUniqueId()))))
			{
				if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "skipping data source changed event(wrong viewpart), data source change for doc store key: " +  (source.getDocumentStoreKey() == null ? null : source.getDocumentStoreKey().getUniqueId()) + " this viewpart doc store key: "+getDocumentStoreKey().getUniqueId());
				return;
			}
			
			if (isSideShelf())
			{
				if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "I am the side shelf, skipping the checking for documentstorekey");
			}
			
			if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "continue with data source changed event checking, frameset="+UtilHelper.getProtocolFrameset(getDBUrl())+" issideshelf?"+isSideShelf());
			
			// These are copied into final locals so the anonymous UIJob below can read them.
			final boolean isDeleteTemp1 = isDeleteTemp;
			final boolean isLabelChangeTemp1 = isLabelChangeTemp;
			final OutlineEntry oldOETemp1 = oldOETemp;
			new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.setinputUIJob.job"))
			{
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					OutlineDetailsParser parser = null;
					// outlineEntry is always non-null here, so parser is always set. The SumUp
					// branch relies on that.
					if (outlineEntry != null) 					
						parser = new OutlineDetailsParser(outlineEntry.getAccountName());	
					
					// SumUp events only reset the input as type SUMUP, and only when a data source
					// is cached under the federated key. They skip the cache check and the offline
					// deletion.
					if(isEventType(event, "SumUp Only"))
					{
						String sumupKey = UtilHelper.buildFederatedMapKey(parser.getAccName(), parser.getProtocolID());
						DataSource ds = (DataSource) getDataSourceCacheMap().get(sumupKey);
						if (ds != null)
						{
							CSIViewPart.this.setInputForSpecialType(parser.getAccName(), "SUMUP");							
						}
					}
					else
					{
						if (_logger.isLoggable(Level.FINER))_logger.log(Level.FINER, "========== source changed, name="+name);
						printCacheDataSourceMapKey(Level.FINER, "Checking if existed");
						
						//checking if existed in cache first 
						
						if (!isDeleteTemp1 && isExistedInCache(name, isChecked, outlineEntry, parser))
						{
							// Deletes always go on. Other changes stop here when the cached data
							// source already matches the entry.
							if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "skipping data source changed event(existed in cache), name="+name+ " ischeck="+isChecked +" isDelete?"+isDeleteTemp1);
							return Status.OK_STATUS;						
						}
												
						//decide whether all offline documents are to be deleted: on delete of an offline entry,
						//on label change, or when the offline support of the entry has changed
						if (((isDeleteTemp1 && isSupportingOffline(outlineEntry)) || 
							(isLabelChangeTemp1) ||
							((oldOETemp1 != null) && 
							 (!isChecked && 
							  (((!isSupportingOffline(outlineEntry)) && (isSupportingOffline(oldOETemp1)))||
							   ((isSupportingOffline(outlineEntry)) && (!isSupportingOffline(oldOETemp1))))))) ||
							((oldOETemp1 != null) && 
							 (isChecked && 
							  ((!isSupportingOffline(outlineEntry)) && (isSupportingOffline(oldOETemp1))))))
						{
							// This field is read inside processDataSource, so it must be set
							// before the calls below. It is TRUE when an offline-capable entry is
							// deleted, on any label change, when an unchecked entry's offline
							// support flips either way, or when a checked entry loses offline
							// support.
							CSIViewPart.this._isSupportsOfflineUnchecked = Boolean.TRUE;
						}
						else
						{
							CSIViewPart.this._isSupportsOfflineUnchecked = Boolean.FALSE;
						}
						if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "setting _isSupportsOfflineUnchecked to:"+CSIViewPart.this._isSupportsOfflineUnchecked.booleanValue());
						
						// The order matters. The old entry is processed first as a delete with the
						// flag still TRUE, so its offline documents are removed. The flag is then
						// reset so the new entry's processing deletes nothing. A label change
						// implies an OutlineEntry old value, so oldOETemp1 is non-null here.
						if (isLabelChangeTemp1)
						{
							OutlineDetailsParser tempoldParser = null;
							// If the old account name no longer resolves, the new account's UID is
							// carried over to the old name.
							if (oldOETemp1 != null) tempoldParser = updateOutlineDetailsParser(new OutlineDetailsParser(oldOETemp1.getAccountName()), parser);
							processDataSource(oldOETemp1, true, tempoldParser, true);							
							CSIViewPart.this._isSupportsOfflineUnchecked = Boolean.FALSE;
							processDataSource(outlineEntry, false, parser, false);							
						}
						else
						{						
							// Only this path needs the viewer. The label-change path runs without
							// it.
							if (CSIViewPart.this._activeViewer == null)
							{
								if (_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "warn.csiviewpart.skipsourcechange.nullactiveviewer");
								return Status.OK_STATUS;
							}
					
							// The selection is read before processDataSource sets the new input.
							// The cast assumes the viewer returns a StructuredSelection.
							Object selectedObj = ((StructuredSelection) _activeViewer.getSelection()).getFirstElement();
							boolean setSelectionNull = isSelectedDocUncheck(name, isChecked, parser, selectedObj);
												
							processDataSource(outlineEntry, isDeleteTemp1, parser, false);
							
							if (setSelectionNull)
							{
								// The selection is cleared in a system job at interactive
								// priority. Failures are reported and logged, and the job still
								// returns OK.
								Job job = new Job("uncheckJob")
								{
									protected IStatus run(IProgressMonitor monitor)
									{
										Event eve = new Event();
										eve.type = SWT.Selection;
						
										eve.widget = CSIViewPart.this._activeViewer.getControl();
										eve.doit = false;
										eve.data = null;
										try
										{
											selectDocument(null, new SelectionEvent(eve));
										}
										catch(Exception e)
										{
											CSIViewErrorhandler.handleException(e);										
											if (_logger.isLoggable(Level.SEVERE))
												_logger.log(Level.SEVERE,"err.csiviewpart.docselect.service.exception", e);
										}
										return Status.OK_STATUS;
									}
								};
								job.setSystem(true);
								job.setPriority(Job.INTERACTIVE);
								job.schedule();
							}
							
							// This runs 800 ms later. Viewer, selection and contributor are
							// checked again at that point because any of them may be null by then.
							UIJob uijob = new UIJob("evalactionset") {
								public IStatus runInUIThread(IProgressMonitor monitor) {
									if(getActiveViewer() != null && getActiveViewer().getSelection() instanceof StructuredSelection && actionbarContributor != null)
									{
												actionbarContributor.evaluateActionSets((StructuredSelection)getActiveViewer().getSelection());
												actionbarContributor.update();				
									}									
									return Status.OK_STATUS;
								}
							};
							uijob.setSystem(true);
							uijob.schedule(800);
						}
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		} // if (obj instanceof OutlineEntry)
	}
	
	/**
	 * Returns a valid outline details parser when the account of the old parser no longer exists:
	 * if the account of the new parser has a UID, a parser with the old account name and that UID
	 * is created, otherwise the old parser is returned.
	 * 
	 * @param oldParser
	 * @param newParser
	 * @return
	 */
	private OutlineDetailsParser updateOutlineDetailsParser(final OutlineDetailsParser oldParser, final OutlineDetailsParser newParser)
	{
		// The old parser is returned unchanged unless the old account name no longer resolves and
		// the new account has a non-null UID. This includes null parsers, null names and a missing
		// accounts manager.
		OutlineDetailsParser outlineDetailsParser = oldParser;
		if (oldParser != null && newParser != null && getAccountsManager() != null)
		{			
			String oldAccName = oldParser.getAccName();
			String newAccName = newParser.getAccName();
			if (oldAccName != null && newAccName != null)
			{
				Account oldAccount = getAccountsManager().getAccountByName(oldAccName);
				//if account by the old name no more exists(in the new config)
				if (oldAccount == null)
				{
					///get the account by the new name
					Account newAccount  = getAccountsManager().getAccountByName(newAccName);
					if (newAccount != null)
					{
						//see if there is a valid uid set by the accounts manager
						String uid = newAccount.getUID();
						if (uid != null)
						{
							//if yes, get a new outlinedetailsparser with the uid and old accname
							outlineDetailsParser = new OutlineDetailsParser(oldParser.getProtocolID(), oldParser.getAccName(), oldParser.getOfflineDuration(), oldParser.isAutoRefresh(), uid);
						}
					}
				}
			}			
		}		
		return outlineDetailsParser;
	}
	
	/**
	 * Checks if it is an offline type protocol which supports offline
	 * @param obj
	 * @return
	 */	
	private boolean isSupportingOffline(Object obj)
	{
		if (obj != null && obj instanceof OutlineEntry)
		{
			OutlineEntry entry = (OutlineEntry)obj;
			// A parser is built from the account name on every call. Anything other than an
			// OutlineEntry yields false.
			OutlineDetailsParser parser = new OutlineDetailsParser(entry.getAccountName());
			if (parser != null && parser.isSupportsOffline())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set input to the model for a special data source type.
	 * @param accountName
	 * @param dataSourceType
	 */
	private void setInputForSpecialType(String accountName, String dataSourceType)
	{
		// Either argument being null makes this a silent no-op.
		if (accountName == null  || dataSourceType == null) return;
		
		//create a datasource with the account name and the given type
		final DataSource dataSource = new DataSource(accountName);
		dataSource.setType(dataSourceType);
		
		// The model's data source is replaced immediately. Only the input refresh is deferred to
		// the UI job.
		getCSICollectionModel().setDataSource(dataSource);
		
		if (_logger.isLoggable(Level.INFO))_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.setinputforrefreshsourcechange", accountName, dataSourceType, String.valueOf(isSideShelf())));
		
		UIJob uijob = new UIJob("setInputForSpecialTypeUIJob")
		{
			 
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				// The changed flag is set before setInput so the refresh treats the input as new.
				CSIViewPart.this.setIsDataSourceChanged(true);
				CSIViewPart.this.setInput(false, false, false);	
				if(getActiveViewer() != null && getActiveViewer().getSelection() instanceof StructuredSelection && actionbarContributor != null)
				{
							actionbarContributor.evaluateActionSets((StructuredSelection)getActiveViewer().getSelection());	
							actionbarContributor.update();				
				}
				
				return Status.OK_STATUS;
			}
		};
		uijob.schedule();
	}

	/**
	 * Toggles merge entries.
	 */
	public void toggleMergeEntries(boolean isMergeEntries)
	{
		// Nothing happens when the value is unchanged, so no refresh is triggered.
		boolean oldIsMergeEntries = getCSICollectionModel().isMergeEntries();
		//toggle the isMergeEntries.
		if (oldIsMergeEntries != isMergeEntries )
		{			
			getCSICollectionModel().setMergeEntries(isMergeEntries);
			_mergeEntries = new Boolean(isMergeEntries);
			
			if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "Toggle MergeEntries from "+oldIsMergeEntries+" to "+isMergeEntries+", isSideShelf()=" + isSideShelf());
			// A descriptive string serves as the account name, for example "SetMergeEntriesTo
			// true", with type MERGEENTRIES.
			setInputForSpecialType("SetMergeEntriesTo "+isMergeEntries, "MERGEENTRIES");
		}
	}
	
	/**
	 * Check if there is a label change
	 * @param newObj
	 * @param oldObj
	 * @return
	 */
	private boolean isLabelChange(Object newObj, Object oldObj)
	{
		if ((newObj == null) || (oldObj == null))
			return false;
		else if ((newObj instanceof OutlineEntry) && (oldObj instanceof OutlineEntry))
		{
			OutlineEntry newOE = (OutlineEntry)newObj;
			OutlineEntry oldOE = (OutlineEntry)oldObj;
			
			String oldAN = oldOE.getName();
			String newAN = newOE.getName();
			// Only names are compared, and a null name never counts as a change. For example,
			// "Mail" to "Inbox" returns true, while null to "Inbox" returns false.
			if (oldAN != null && newAN != null && !(oldAN.equals(newAN)))
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Creates data source and set it as input to the model.
	 * Delete all the offline documents if requested by the last source change.
	 * @param outlineEntry
	 * @param parser
	 */
	private void processDataSource(OutlineEntry outlineEntry, boolean isDeleteTemp1, OutlineDetailsParser parser, boolean isLabelChangeTemp1)
	{
		// A null entry or parser, such as a null old parser on a label change, makes this a no-op.
		if (outlineEntry == null || parser == null) return;
		final IExternalRuntimeDocumentStore dataSource = createDataSource(outlineEntry, isDeleteTemp1, parser);	
			
		if (dataSource != null)
		{
			setIsDataSourceChanged(true);
			
			getCSICollectionModel().setDataSource(dataSource);
			
			if (_logger.isLoggable(Level.INFO))_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.setinputforsourcechange", dataSource.getSourceName(), String.valueOf(isSideShelf())));
			
			// This links the entry to the store it now feeds. isExistedInCache sets the same
			// attribute.
			outlineEntry.setAttribute("extDataSource", dataSource);
			
			// _isFederated is consumed once. Only the first setInput after it is set passes true,
			// and later calls pass false.
			if (_isFederated)
			{
				_isFederated = false;
				setInput(true, false, false);
			}
			else
				setInput(false, false, false);
			
			//only the primary viewpart deletes the offline documents, not the side shelf
			if (!isSideShelf() && (_isSupportsOfflineUnchecked))
				deleteAllOfflineDocuments(dataSource);
		}
	}

	/**
	 * delete all offline documents for this account
	 * @param dataSource 
	 */
	private void deleteAllOfflineDocuments(final IExternalRuntimeDocumentStore dataSource)
	{
		if (dataSource == null)
			return;
		Job  job = new Job("deleteAllOfflineDocumentsJob")
		{
			protected IStatus run(IProgressMonitor monitor) {
				if (_logger.isLoggable(Level.INFO))
					_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.deleteallofflinedocuments1", dataSource.getSourceName()));
				
				// The frameset is upper-cased before the provider lookup. A null frameset is
				// passed on as null.
				String csiImplFrameset = UtilHelper.getProtocolFrameset(getDBUrl());
				if (csiImplFrameset !=null)
					csiImplFrameset = csiImplFrameset.toUpperCase();
				
				IOfflineProvider provider  = CSIExternalContentConfig.getOfflineProvider(csiImplFrameset, dataSource);
				// With no provider for the frameset, nothing is deleted and the job still reports
				// OK.
				if (provider != null)
				{
					provider.deleteAllDocuments(getServerName(),getDatabaseName(), dataSource);
					if (_logger.isLoggable(Level.INFO))
						_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.deleteallofflinedocuments2", dataSource.getSourceName()));					
				}					

				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		// Jobs with conflicting rules never run at the same time. Every deletion job shares this
		// static rule.
		job.setRule(OFFLINE_PROVIDER_JOB_RULE);
		job.schedule();
	}	
	
	/**
	 * print out the color
	 * @param msg
	 * @param color
	 */
	private void printColor(String msg, Color color)
	{
		if (color == null) return;
		if(_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, msg+color.getRed()+" "+color.getGreen()+" "+color.getBlue());	
	}
	
	/**
	 * Checks if the selected document belongs to an enabled data source that is being unchecked.
	 * @param name
	 * @param isChecked
	 * @param parser
	 * @param selectedObj
	 * @return true if the selection is to be cleared
	 */
	private boolean isSelectedDocUncheck(String name, boolean isChecked, OutlineDetailsParser parser, Object selectedObj)
	{
		// This returns true only when all of the following hold: the selected object is a
		// DocumentSummary, and a cached data source exists under the federated key of name and
		// protocol. That data source must be non-ME, use the CSI implementation and be enabled.
		// The entry must now be unchecked, and the data source's key must equal that of the
		// selected document's data source.
		if (parser == null )return false; 
		if (selectedObj == null || !(selectedObj instanceof DocumentSummary)) return false;
		
		String frameset = ((DocumentSummary)selectedObj).getDBUrl();
		DataSource thisds = getDataSource(frameset);
		
		Map dataSourceCacheMap = getDataSourceCacheMap();		
		if (dataSourceCacheMap == null || dataSourceCacheMap.isEmpty())
			return false;	
		
		String fedKey = UtilHelper.buildFederatedMapKey(name, parser.getProtocolID());
		if (dataSourceCacheMap.containsKey(fedKey))
		{
			Object oldDataSourceObj = dataSourceCacheMap.get(fedKey);					
			if (oldDataSourceObj != null && thisds != null)
			{
				boolean isEnabled = ((DataSource) oldDataSourceObj).isEnabled();
				boolean usesCSIImpl = ((DataSource) oldDataSourceObj).isUsesCSIImplementation();
				//if the datasource is unchecked and there current selected entry is from this datasource, lets null the selection
				if (!isME(((DataSource) oldDataSourceObj).getType()) && usesCSIImpl && isEnabled && !isChecked)
				{
					if (thisds.getKey() != null && thisds.getKey().equals(((DataSource) oldDataSourceObj).getKey()))
						return true; //setSelectionNull
				}
			}
		}
		
		return false;
	}
	
	/**
	 * check if this datasource is new or not. Note that items in the cache yet to be deleted are not checked.
	 * @param name
	 * @param isChecked
	 * @param outlineEntry
	 * @param parser
	 * @return true if an unchanged data source for this entry exists in the cache
	 */
	private boolean isExistedInCache(String name, boolean isChecked, OutlineEntry outlineEntry, OutlineDetailsParser parser)
	{
		if (outlineEntry != null && parser != null)
		{
			Map dataSourceCacheMap = getDataSourceCacheMap();
			if (dataSourceCacheMap == null || dataSourceCacheMap.isEmpty())
				return false;
			
			String protocolId = parser.getProtocolID();
			String key  = UtilHelper.buildFederatedMapKey(name, protocolId);
			// ME protocols share the fixed key "0" whatever the name.
			if(isME(protocolId)) key = "0";
			if(dataSourceCacheMap.containsKey(key))
			{
				Object oldDataSourceObj = dataSourceCacheMap.get(key);
				if (oldDataSourceObj != null)
				{
					// The attribute is set whenever a cached value is found, even when the method
					// then returns false.
					outlineEntry.setAttribute("extDataSource", oldDataSourceObj);
					boolean isEnabled = ((DataSource) oldDataSourceObj).isEnabled();
					
					// ME data sources are compared on checked state only. Others must also match
					// colors, icon, offline support, offline duration and auto-refresh.
					if( (isME(((DataSource) oldDataSourceObj).getType()) && isEnabled == isChecked ))
						return true;
					else if(isEnabled == isChecked && 
							isSameColor(((DataSource) oldDataSourceObj).getBackgroundColor(), outlineEntry.getBgColor()) && 
							isSameColor(((DataSource) oldDataSourceObj).getForegroundColor(), outlineEntry.getFgColor()) && 
							isSameImage(((DataSource) oldDataSourceObj).getIcon(), getOutlineImage(outlineEntry))
							&& (((DataSource) oldDataSourceObj).isOfflineable() == parser.isSupportsOffline())
							&& (((DataSource) oldDataSourceObj).getOfflineDuration() == parser.getOfflineDuration())
							&& (((DataSource) oldDataSourceObj).isAutoRefresh() == parser.isAutoRefresh()))
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * print data source cache map key for debugging only
	 * @param level
	 * @param locationID
	 */
	private void printCacheDataSourceMapKey(Level level, String locationID)
	{
		// This returns early so the map is not iterated when the level is off.
		if (!_logger.isLoggable(level)) return;
		Map dataSourceCacheMap = getDataSourceCacheMap();
		if (dataSourceCacheMap == null || dataSourceCacheMap.isEmpty())
		{
			_logger.log(level, locationID+" DataSourceCacheMap is EMPTY");
			return;
		}
		else
		{
			_logger.log(level, locationID+" DataSourceCacheMap.size="+dataSourceCacheMap.size());
		}
		
		// This starts at -1 so the first entry is logged as 0.
		int i = -1;
		Map.Entry entry;
		Iterator mapIter = dataSourceCacheMap.entrySet().iterator();
		while (mapIter.hasNext())
		{
			entry = (Map.Entry) mapIter.next();
			String key = (String) entry.getKey();
			DataSource ds = (DataSource) entry.getValue();
			i++;
			_logger.log(level, locationID+" ==> "+i+". key="+key+ " dataSource.enable:"+ds.isEnabled()+" uniqueid="+ds.getUniqueId());
		}				
	}

	
	
	
	
	
	
	/**
	 * @param protocolID
	 * @return true if protocolID is ME-related.
	 */
	private boolean isME(String protocolID){
		if (protocolID == null)
			return false;
		if (protocolID.equalsIgnoreCase("MyNotesCalendar") ||
			protocolID.equalsIgnoreCase("MyNotesContacts") ||
			protocolID.equalsIgnoreCase("MyNotesToDos") )
			return true;
		else
			return false;
	}
	
	/**
	 * Compare if 2 colors are the same color.
	 * @param color1
	 * @param color2
	 * @return true if color1 and color2 are the same color, return false in other cases.
	 */
	private boolean isSameColor(Color color1, Color color2) {
		// A null on either side counts as different, even when both are null.
		if(color1 == null || color2 == null)
			return false;
		
		// Only red, green and blue are compared.
		if(color1.getRed() == color2.getRed()
				&& color1.getGreen() == color2.getGreen()
				&& color1.getBlue() == color2.getBlue())
			return true;	

		return false;
	}
	
	/**
	 * Get image key from outlineEntry.
	 * @param outlineEntry
	 */
	private ISharedImageKey getOutlineImage(OutlineEntry outlineEntry) {
		if(outlineEntry == null)
			return null;
		
		ISharedImageKey newImage = null;
		Map map = outlineEntry.getIcons();
		if(map != null){
			// Only the first value in the map's iteration order is used. If it is not an image key
			// the result is null, even when later values are.
			Object[] objects = map.values().toArray();
			if(objects != null && objects.length >0){
				if(objects[0] instanceof ISharedImageKey){
					newImage = (ISharedImageKey) objects[0];
				}
			}
		}
		return newImage;
	}
	
	/**
	 * Compare if 2 images are the same image.
	 * @param image1
	 * @param image2
	 * @return true if image1 and image2 are the same image, return false in other cases.
	 */
	private boolean isSameImage(ISharedImageKey image1, ISharedImageKey image2) {
		if(image1 == null || image2 == null)
			return false;
		
		// Images match by unique id alone.
		if(image1.getUniqueId().equals(image2.getUniqueId()))
			return true;	

		return false;
	}
	
	/**
	 * return true if ical is enabled, return false if not.
	 */
	public boolean isIcalDSEnabled(){
		// True as soon as any cached data source has auto refresh on.
		Map map = getDataSourceCacheMap();
		if(map == null || map.isEmpty())
			return false;
		
		Iterator iter = map.values().iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			if(o != null && o instanceof DataSource){
				DataSource dataSource = (DataSource)o;
				if(dataSource.isAutoRefresh()){
					return true;
				}
			}
		}
		return false;
	}
	
	public DataSource getDataSource(String dataSourceId){
		if(dataSourceId == null)
			return null;
		
		Map map = getDataSourceCacheMap();
		if(map == null || map.isEmpty())
			return null;
			
		Iterator iter = map.values().iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			if(o != null && o instanceof DataSource){
				DataSource dataSource = (DataSource)o;
				// Linear scan of the cache; the first source with a matching unique id wins.
				if(dataSource.getUniqueId() != null && dataSource.getUniqueId().equals(dataSourceId)){
					return dataSource;
				}
			}
		}
		return null;
	}
	
	
	private void setIsDataSourceChanged(boolean isChanged){
		_isDataSourceChanged = isChanged;
	}

	private boolean isDataSourceChanged(){
		return _isDataSourceChanged;
	}

	/**
	 * Get DataSourceCacheMap.
	 */
	private Map getDataSourceCacheMap(){
		return getCSICollectionModel().getDataSourceCacheMap();
	}
	
	private void setDataSourceCacheMap(String key, DataSource dataSource){
		getCSICollectionModel().setDataSourceCacheMap(key, dataSource);
	}
	
	private void removeFromDataSourceCacheMap(String key){
		getCSICollectionModel().removeFromDataSourceCacheMap(key);
	}

	/**
	 * Create data source from outlineEntry.
	 * @param outlineEntry
	 * @param isRemoved
	 * @param detailsParser
	 */
	private IExternalRuntimeDocumentStore createDataSource(final OutlineEntry outlineEntry, final boolean isRemoved, final OutlineDetailsParser detailsParser) {
		if(outlineEntry == null || detailsParser== null)
			return null;	
		
		String accountName = null;

		DataSource externaldatasource = null;
		try {
			String typeId = detailsParser.getProtocolID();
			Account acc = null;
			
			// ME protocols use the fixed account name "0" instead of the parsed one.
			if(isME(typeId))
				accountName = "0";
			else
				accountName = detailsParser.getAccName();
			
			if (typeId == null || accountName == null) {
				_logger.log(Level.WARNING, "warn.csiviewpart.noaccountnameortypeid", detailsParser.toString());
				return null;
			}
			
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE,"======== data source property changed: accountName="+accountName+
						" ischeck="+outlineEntry.isChecked()+" typeid="+typeId
						+" Side Shelf?"+isSideShelf());
			}
			
			// the key combines account name and type, since one account name may exist for several types
			String mapKey = UtilHelper.buildFederatedMapKey(accountName, typeId);
			// Reusing the cached instance keeps its state and listeners across repeated calls for
			// the same account and type.
			externaldatasource = (DataSource) getDataSourceCacheMap().get(mapKey);

			if (externaldatasource == null){
				externaldatasource = new DataSource(accountName);
				
				// A removed entry gets a fresh DataSource that is never put in the cache. It is
				// still configured and returned, so the caller has something to act on for the
				// removal.
				if(!isRemoved)
					setDataSourceCacheMap(mapKey, externaldatasource);
			}
			
			// Removal forces the source off whatever the checkbox says.
			externaldatasource.setIsEnabled(isRemoved ? false :  outlineEntry.isChecked());
			externaldatasource.setOfflineDuration(detailsParser.getOfflineDuration());			
			externaldatasource.setIsOfflineable(detailsParser.isSupportsOffline());
			externaldatasource.setAutoRefresh(detailsParser.isAutoRefresh());
			externaldatasource.setOutlineEntry(outlineEntry);
			externaldatasource.setStatus(null);
			externaldatasource.setType(typeId);
			externaldatasource.setIsPreviewDocSupported(true);
			
			// This block reads isUsesCSIImplementation before the delegate attributes are applied
			// further down, so it sees the value from an earlier call, or the DataSource default
			// for a source created just now.
			if(!externaldatasource.isEnabled()){
				if (externaldatasource.isUsesCSIImplementation()){
					if (isRemoved){
						if (_logger.isLoggable(Level.FINE)){
							_logger.log(Level.FINE, "======= isUsesCSIImplementation: removing from datasourcecachemap, mapkey:"+mapKey);
						}
						// A CSI-implemented source is dropped from the cache and disposed; when
						// only unchecked, it just loses its folder listener.
						removeFromDataSourceCacheMap(mapKey);
						disposeDataSource(externaldatasource);
					}
					else{
						externaldatasource.removeRuntimeFolderChangeListener();
					}
				}
				else{
					if (isRemoved){
						if (_logger.isLoggable(Level.FINE)){
							_logger.log(Level.FINE, "======= ! isUsesCSIImplementation: removing from datasourcecachemap, mapkey:"+mapKey);
						}
						removeFromDataSourceCacheMap(mapKey);
					}
				}
			}
			
			externaldatasource.setBackgroundColor(outlineEntry.getBgColor());
			externaldatasource.setForegroundColor(outlineEntry.getFgColor());
			
			ISharedImageKey newImage = getOutlineImage(outlineEntry);
			if(newImage != null){
				externaldatasource.setIcon(newImage);
				createImage(newImage);
			}
			
			// reset the runtime folder state so that it gets recreated
			externaldatasource.setRuntimeFolder(null);
			externaldatasource.setRuntimeFolderChangeListener(null);
			externaldatasource.setOutlineLayout(null);
			externaldatasource.setCurrentDBUrl(getDBUrl());
			externaldatasource.setCurrentRuntimeFolder(getRuntimeFolder());
			externaldatasource.setCurrentUserName(_currUserName);
			
			// A missing attribute means false. Boolean.valueOf is true only for "true" in any
			// case, so any other text is also false.
			String allowsPublicURL = getDelegateAttribute(typeId, "allowsPublicURL");
			externaldatasource.setAllowsPublicURL(allowsPublicURL == null ? false : Boolean.valueOf(allowsPublicURL).booleanValue());
			
			String allowsLogin = getDelegateAttribute(typeId, "allowsLogin");
			externaldatasource.setAllowsLogin(allowsLogin == null ? false : Boolean.valueOf(allowsLogin).booleanValue());
			
			String onlyUserName = getDelegateAttribute(typeId, "onlyUserName");
			externaldatasource.setOnlyUserName(onlyUserName == null ? false : Boolean.valueOf(onlyUserName).booleanValue());
			
			String usesCSIImplementation = getDelegateAttribute(typeId, "usesCSIImplementation");
			externaldatasource.setUsesCSIImplementation(usesCSIImplementation == null ? false : Boolean.valueOf(usesCSIImplementation).booleanValue());

			String hidePrivateURL = getDelegateAttribute(typeId, "hidePrivateURL");
			// hidePrivateURL is the one attribute that defaults to true when absent.
			externaldatasource.setHidePrivateURL(hidePrivateURL == null ? true : Boolean.valueOf(hidePrivateURL).booleanValue());
			
			String localStorageWhenOffline = getDelegateAttribute(typeId, "localStorageWhenOffline");
			externaldatasource.setLocalStorageWhenOffline(localStorageWhenOffline == null ? false : Boolean
					.valueOf(localStorageWhenOffline).booleanValue());
			
			externaldatasource.setExternalActionDelegate(getExternalActionDelegate(typeId, "actionDelegate"));
			
			// This is reset on every call and set true only for a non-CSI source whose logged-in
			// account has a real username.
			externaldatasource.setIsPrivate(false);
			
			if (!externaldatasource.isUsesCSIImplementation()) {
				if (getAccountsManager() != null) {
					acc = getAccountsManager().getAccountByName(accountName);
					if (acc != null && acc.getLoginContext() != null) {
						String type = acc.getProperty("type");
						String userName =  acc.getProperty("username");
						// The placeholder usernames and the empty string count as having no
						// username.
						if(userName != null && !userName.equalsIgnoreCase("com.ibm.rcp.navigator.emptyusername")
								&& !userName.equalsIgnoreCase("emptyusername")
								&& !userName.equalsIgnoreCase(""))
							externaldatasource.setIsPrivate(true);
						
						if (type == null || !type.equalsIgnoreCase("http")) {
							_logger.log(Level.WARNING, "warn.csiviewpart.noaccount", accountName);
						} else{
							
							// a public account gets "fednotes:" stored in front of its server url;
							// the unique id is the url without that prefix
							String dburl = acc.getProperty("server");
							
							if(!externaldatasource.isPrivate() && !dburl.contains("fednotes:")){
								dburl = "fednotes:" + dburl;
								
								NavigatorAccountManager.getInstance().modifyAccount(acc.getName(), acc.getName(), dburl,
										true, userName, acc.getAccountPassword());
							}
							
							if(dburl.contains("fednotes:")){
								dburl = dburl.substring("fednotes:".length());
							}
							// if key is default account (no url), default url to be http://<UID> to make it unique
							if(dburl != null && dburl.equals("http://com.ibm.rcp.navigator.emptyurl"))
								externaldatasource.setUniqueId("http://"+acc.getUID());
							else
								externaldatasource.setUniqueId(dburl);
						}
					}
					
					if (acc != null && acc.getUID() != null) {
						if(externaldatasource != null)
							externaldatasource.setKey(acc.getUID());
					}
					else{// if the Account doesn't exist and is to be deleted, we'll use accUID read from the option string for deletion
						// When a removed account no longer exists, the key comes from the option
						// string. The placeholder unique id lets the null-id check below pass, so
						// the source is returned for deletion.
						if(isRemoved && acc == null && externaldatasource.getKey() == null){
							if(detailsParser.getAccUID() == null)
								;
							else{
								externaldatasource.setKey(detailsParser.getAccUID());// use accUID read from the option string for deletion
								externaldatasource.setUniqueId("ToBeDeleted");// dummy url
							}
						}
					}
							
				}
				
				// Without a unique id a non-ME source gets a status message and null is returned.
				// If it was cached above, it stays in the cache.
				if (externaldatasource != null && externaldatasource.getUniqueId() == null && !isME(externaldatasource.getType())) {
					
					String eMsg = "";
					if(acc == null && externaldatasource.isAllowsLogin())
						eMsg = CSIViewsPlugin.getResourceString("str.csiviews.noaccount.message");
					else if(externaldatasource.isAllowsLogin())
						eMsg = CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.privatecalendar");
					else
						eMsg = CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.calurl.tooltip");
					firePropertyChangeEvent(externaldatasource, eMsg);
					
					return null;// NOTE: EXIT WITHOUT LOADING DATA!!!
				}
			}
			else{
				// A CSI-implemented source gets its id in one of two ways. A public URL that is
				// not username-only uses the account server wrapped in a perspective URL;
				// username-only derives the id from the entry name. Any other combination leaves
				// the id as it was.
				if(externaldatasource.isAllowsPublicURL() && !externaldatasource.isOnlyUserName()) {
						if (getAccountsManager() != null) {
							acc = getAccountsManager().getAccountByName(accountName);
							if (acc != null && acc.getLoginContext() != null) {
								if (externaldatasource != null){
									externaldatasource.setUniqueId(getDBUrlForPublicDataSource(acc.getProperty("server")));
									externaldatasource.setKey(acc.getUID());
								}
							} 
							else if(isRemoved && acc == null && externaldatasource.getKey() == null && detailsParser.getAccUID() != null){
								if (externaldatasource != null){
									// use accUID read from the option string for deletion
									externaldatasource.setKey(detailsParser == null ? null : detailsParser.getAccUID());
									externaldatasource.setUniqueId("ToBeDeleted");
								}
							}
							else {
								_logger.log(Level.WARNING, "warn.csiviewpart.noaccount", accountName);
							}
						}
				}
				else if(!externaldatasource.isAllowsPublicURL() && externaldatasource.isOnlyUserName()){
					// For username-only sources the key is the same string as the unique id.
					externaldatasource.setUniqueId(getInternalDataSourceIds(outlineEntry.getName()));
					externaldatasource.setKey(externaldatasource.getUniqueId());
				}
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE,"setting data source url to "+externaldatasource.getUniqueId());
				}
	
 				externaldatasource.setOutlineLayout(getCSICollectionModel().getOutlineLayout());
			}

			// A missing key is only reported; the source is still returned.
			if(externaldatasource != null && externaldatasource.getKey() == null && !isME(externaldatasource.getType())){
				if(acc == null)// account can not be found by the account name
					firePropertyChangeEvent(externaldatasource, CSIViewsPlugin.getResourceString("str.csiviews.noaccount.message"));
				else// Account does not support authentication.
					firePropertyChangeEvent(externaldatasource, CSIViewsPlugin.getResourceString("err.csiviews.keyexception"));
			}
		} catch (Exception e) {
			// Any exception is logged and the method still returns externaldatasource. That may be
			// a cached source that was only partly updated.
			CSIViewErrorhandler.handleException(e);

			_logger.logp(
					Level.SEVERE, CLASS_NAME,
					"Creating runtime folder listener for "
							+ outlineEntry.getName(),
					e.getMessage() == null ? null : e.getMessage(), e);
		}
		
		return externaldatasource;
	}
	
	/**
	 * Sets the status of the source and fires a property change event.
	 * 
	 * @param parent
	 *            source whose value has changed.
	 * @param value
	 *            The new status of the source.
	 */
	private static void firePropertyChangeEvent(IExternalRuntimeDocumentStore parent,
			String value) {
		if (parent == null || value == null)
			return;
		
		((DataSource) parent).setStatus(value);
		// Listeners recognise this event by its name. The source is passed as both old and new
		// value, and its status holds the message.
		PlatformUI.getPreferenceStore().firePropertyChangeEvent(
				"Subscription Exception", parent, parent);
	}

	private String getDelegateAttribute(String protocolId, String attributeName) {
		String attributeValue = null;
		// Contributions are looked up for the frameset derived from the current db URL and keyed
		// by protocol id. Null means no contributions or no entry; ME protocols are not logged.
		if (CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())) == null
				|| CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())).isEmpty())
			return null;

		IConfigurationElement e = (IConfigurationElement) CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl()))
				.get(protocolId);
		if (e == null){
			if(!isME(protocolId))
				_logger.log(Level.WARNING, "warn.csipagedcontentprovider.noexternaldelegate", protocolId);
			return null;
		}
		attributeValue = e.getAttribute(attributeName);
		return attributeValue;
	}

	private IExternalActionDelegate getExternalActionDelegate(String protocolId, String attributeName) {
		IExternalActionDelegate extDelegate = null;
		if (CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())) == null
				|| CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())).isEmpty())
			return null;

		IConfigurationElement e = (IConfigurationElement) CSIExternalContentConfig.getSourceContributions(UtilHelper.getProtocolFrameset(getDBUrl())).get(
				protocolId);
		if (e == null){
			if(!isME(protocolId))
				_logger.log(Level.WARNING, "warn.csipagedcontentprovider.noexternaldelegate", protocolId);
			return null;
		}
		// The delegate is instantiated only when the attribute is present. A CoreException yields
		// null.
		if (e.getAttribute(attributeName) != null) {
			try {
				extDelegate = (IExternalActionDelegate) e
						.createExecutableExtension(attributeName);
			} catch (CoreException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return extDelegate;
	}
	
	private void disposeDataSource(final DataSource dataSource){
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.disposeDataSource.job")) {
			protected IStatus run(IProgressMonitor monitor) {
				dataSource.dispose();
				return Status.OK_STATUS;
			}
		};
		// A system job runs dispose off the caller's thread and stays out of the progress UI.
		job.setSystem(true);
		job.schedule();
	}

	private String getInternalDataSourceIds(String dataSourceUserId) {
		StringBuffer sb = new StringBuffer();
		// A null user id becomes a single space. The id appears twice: once inside the perspective
		// id built by getDBUrlForInternalDataSource, and once appended here.
		sb.append(getDBUrlForInternalDataSource(dataSourceUserId)).append("&username=").append((dataSourceUserId == null ? " "	: dataSourceUserId));
		
		if (_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.FINE,"dburl for internal data source "+dataSourceUserId+": "+sb.toString());
		}
        
		return sb.toString();
	}
	
	public String getDBUrlForPublicDataSource(String accountUrl) {
		String str = "url1:"+getURL();
		return AppUtil.buildPerspectiveURL(getPerspectiveDescriptor() == null ? null
				: getPerspectiveDescriptor().getId(), accountUrl+'/'+str
				);
	}

	public String getDBUrlForInternalDataSource(String accountUserId) {		
		// Null when the view has no URL.
		if(getURL() == null)
			return null;
		
		String str = getURL();
		return AppUtil.buildPerspectiveURL(getPerspectiveDescriptor() == null ? null
				: getPerspectiveDescriptor().getId()+"&username="+(accountUserId == null ? " " : accountUserId), str
				);
	}

	/**
	 * Create image.
	 * @param newImage
	 */
	private void createImage(ISharedImageKey newImage) {
		if(newImage == null)
			return;
		
		// if the image is not in the registry, put it in
		if(CSIViewsPlugin.getDefault().getImageRegistry().get(newImage.getUniqueId()) == null){
			ImageDescriptor imageDescriptor = CSIViewsPlugin.getImageDescriptor(newImage.getUniqueId());
			if (imageDescriptor != null) {
				imageDescriptor.createImage();
				if (imageDescriptor != null) 
					try {
						CSIViewsPlugin.getDefault().getImageRegistry().put(newImage.getUniqueId(), imageDescriptor);
					} catch (IllegalArgumentException e) {}
			}
		}
	}

	private AccountsManager getAccountsManager(){
		// Fetched lazily and cached; a null result is fetched again on the next call.
		if (_aManager == null) {
			_aManager = AccountsManagerFactory.getAccountsManager();
		}
		return _aManager;
	}
	
	private void getViewData(IViewSite viewSite) {
		final String fOLDER_NAME_PROPERTY = "com.ibm.rcp.csiviews.viewpart.foldername";
		final String bASE_DOC_STORE_URL_PROPERTY = "com.ibm.rcp.csiviews.viewpart.dburl";
		final String tHREAD_URL_PROPERTY = "com.ibm.rcp.csiviews.viewpart.threadurl";
		final String fOLDER_ALIAS_PROPERTY = "com.ibm.rcp.csiviews.viewpart.folderalias";
		final String oUTLINE_LAYOUT = "com.ibm.rcp.csiviews.viewpart.outlinelayout";
		final String fOLDER_STYLE = "com.ibm.rcp.csiviews.viewpart.folderstyle";
		final String aLWAYS_USE_DBURL = "com.ibm.rcp.csiviews.viewpart.alwaysusedburl";
		String dburl = null;
		String threadurl = null;
		String folderAlias = null;
		String folderStyleString = null;
		String folderName = null;
		String outlineLayout = null;
		final String SERVER_KEY_NAME_PROPERTY = "com.ibm.portal.app.input.launchUrl";
		String serverUrl = null;
		String alwaysUseDburl = null;

		// The extension id is "com.ibm.rcp.topologyhandler." plus the secondary id, e.g. secondary
		// id "abc" gives "com.ibm.rcp.topologyhandler.abc". Only the first "viewData" element is
		// read.
		IExtension contributionInstance = RegistryFactory
				.getRegistry()
				.getExtension(
						"com.ibm.rcp.topologyhandler" + "." + viewSite.getSecondaryId());
		if (contributionInstance != null) {
			IConfigurationElement[] ces = contributionInstance.getConfigurationElements();
			IConfigurationElement viewpart_ce = null;
			for (int k = 0; k < ces.length; k++) {
				if ("viewData".equals(ces[k].getName())) {
					viewpart_ce = ces[k];
					break;
				}
			}

			if (viewpart_ce != null) {
				_wiredProperties = viewpart_ce.getAttribute("com.ibm.rcp.WiredProperties");
				dburl = viewpart_ce.getAttribute(bASE_DOC_STORE_URL_PROPERTY);
				_docStoreUrl = dburl;
				threadurl = viewpart_ce.getAttribute(tHREAD_URL_PROPERTY);
				folderAlias = viewpart_ce.getAttribute(fOLDER_ALIAS_PROPERTY);
				folderName = viewpart_ce.getAttribute(fOLDER_NAME_PROPERTY);
				outlineLayout = viewpart_ce.getAttribute(oUTLINE_LAYOUT);
				folderStyleString = viewpart_ce.getAttribute(fOLDER_STYLE);
				alwaysUseDburl = viewpart_ce.getAttribute(aLWAYS_USE_DBURL);
			}
		}else{
			// Without the extension the URL and folder values stay null, though a server launch
			// URL may still set _dburl below.
			_logger.log(Level.SEVERE, "The extension from Notes registry is null, URLs will not be computed. Please reopen the link or restart Notes.");
		}

		TopologyHandler topologyHandler = CSIViewsPlugin.getDefault()
				.getTopologyHandler();
		if (viewSite.getPage()!= null && viewSite.getPage().getPerspective()!= null) {
			Navigation navigationData = topologyHandler
					.getNavigation(viewSite.getPage().getPerspective().getId());

			// a bookmark level of "selection" makes the view set the URI
			if (navigationData != null) {
				String[] prefValues = (navigationData
						.getPreference("com.ibm.rcp.bookmark_level"));
				// Only the first preference value is checked, case-insensitively.
				if (prefValues != null && prefValues.length > 0
						&& prefValues[0].equalsIgnoreCase("selection")) {
					_bookmarkSetURI = true;
				}
			}
		}
		
		ComponentData componentData = topologyHandler
				.getComponentData(viewSite.getSecondaryId());
		if (componentData != null) {
			String[] prefValues = (componentData
					.getPreference(SERVER_KEY_NAME_PROPERTY));
			if (prefValues != null && prefValues.length > 0) {
				serverUrl = prefValues[0];
			}
		}

		// The server launch URL wins unless alwaysusedburl is "true" in any case. If neither URL
		// is set, _dburl keeps its previous value.
		boolean bAlwaysUseDburl = alwaysUseDburl == null ? false : "true".equalsIgnoreCase(alwaysUseDburl);
		if (serverUrl != null && !bAlwaysUseDburl) {
			_dburl = serverUrl;
		} else if (dburl != null) {

			_dburl = dburl;

		}
		// These are assigned unconditionally, so an absent attribute overwrites an earlier value
		// with null.
		_threadurl = threadurl;
		_folderAlias = folderAlias;
		_folderName = folderName;
		_outlineLayout = outlineLayout;
		_defaultFolderStyle = CSIViewerHelper.getStyleByName(folderStyleString);
	}


    
	


    

	
	
	
	
	
    
    
    







	public String getURL()
	{
		return _dburl;
	}

	public String getDBUrl()
	{
		if (getURL() == null)
			return null;
		// Built only once there is a URL, then cached; it combines the perspective ID (null when
		// there is no descriptor) with the database URL.
		if (_uniqueDBUrl == null)			
		{			
		 
			_uniqueDBUrl = AppUtil.buildPerspectiveURL(
				   getPerspectiveDescriptor() == null ? null : getPerspectiveDescriptor().getId(), 
				   getURL());			
		}
		return _uniqueDBUrl;
	}    

	public String getThreadViewUrl()
	{
		return _threadurl;
	}	

	public void setUrl(String dburl)
	{		
		_dburl = dburl;
	}

	public void setThreadViewUrl(String threadurl)
	{
		_threadurl = threadurl;
	}

	/*
     * Restore map of FolderState objects from memento.
     */
    protected List restoreFolderStates(IMemento memento)
    {
        _logger.log(Level.FINE, "restoreFolderStates");
    	
    	if ( memento == null ) {
    		
            _logger.log(Level.FINE, "memento==null, return");

    		// With no memento, merging defaults to true, but only if no earlier call has already
    		// set it.
    		if ( _mergeEntries == null)
    		{
    			if ( _logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "No memento available, setting _mergeEntries to TRUE, isSideShelf=" + isSideShelf());
    			
    			_mergeEntries = new Boolean(true); // default it to true
    		}
    		
    		return null;
    	}
   	
    	// A merge value that is already set wins over the memento; only the first restore fills
    	// it.
    	if ( _mergeEntries == null)
    	{
    		if ( memento.getString("MERGE_ENTRIES") != null )
    		{
    			_mergeEntries = Boolean.valueOf(memento.getString("MERGE_ENTRIES"));
                if ( _logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "MERGE_ENTRIES memento found, setting _mergeEntries to " + _mergeEntries + ", isSideShelf=" + isSideShelf());
    		}
    		else
    		{
    			_mergeEntries = new Boolean(true);
                if ( _logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "MERGE_ENTRIES memento NOT found, setting _mergeEntries to TRUE, isSideShelf=" + isSideShelf());
    			
    		}    			
    	}
    	
    	// Unlike merge, a filter bar hint in the memento replaces any current value. The default
    	// of true is used only while the value is unset.
    	if ( memento.getString( "HINT_PARTIAL_LIST") != null )
    	{    		
    		_showFilterBar = Boolean.valueOf( memento.getString( "HINT_PARTIAL_LIST"));
    	}
    	else if ( _showFilterBar == null)
    	{
    		_showFilterBar = true; // defaulting to show filter bar
    	}
    	
    	if ( memento.getString("TOP_WEIGHT") != null ) {
    	    // Integer.valueOf throws NumberFormatException on a non-numeric weight, which ends the
    	    // whole restore. The two weights are read independently.
    	    weights[0] = Integer.valueOf(memento.getString("TOP_WEIGHT"));
    	}
    	
    	if ( memento.getString("BOTTOM_WEIGHT") != null ) {
            weights[1] = Integer.valueOf(memento.getString("BOTTOM_WEIGHT"));
    	}
    	
    	// _expandFindDialog is static, so this value is shared by every instance of the view.
    	if ( memento.getString("FIND_DIALOG_EXPAND") != null )
    	{    		
    		_expandFindDialog = Boolean.valueOf( memento.getString("FIND_DIALOG_EXPAND"));
    	}
    	else if ( _expandFindDialog == null)
    	{
    		_expandFindDialog = false;
    	}
    	
        // Without FOLDER children this returns null, but the view-wide settings above have already
        // been applied.
        IMemento[] assoc_mementos = memento.getChildren("FOLDER");
        if ((assoc_mementos == null)|| (assoc_mementos.length == 0) )        
            return null;  
                
        List restoredStateList = new ArrayList();
        
        for( int i=0; i<assoc_mementos.length; i++){    
            // FOLDER_KEY may be null, which HashMap accepts as a key. A repeated key replaces the
            // earlier map entry, but both objects stay in the returned list.
            String fKey = assoc_mementos[i].getString("FOLDER_KEY"); 
        	             
            FolderStateObj stateObj = new FolderStateObj();
            
            stateObj.setSelections(restoreSelectionState(assoc_mementos[i]));
            stateObj.setTypeID(restoreTypeState(assoc_mementos[i]));
            stateObj.setCIExpandList(restoreCIExpandState(assoc_mementos[i]));
            stateObj.setIsCIAction(restoreCIActionState(assoc_mementos[i]));
            stateObj.setIsCIPrimarySort(restoreCIPrimarySortState(assoc_mementos[i]));
            stateObj.setIsSnippets(restoreSnippets(assoc_mementos[i]));
            
            // Policy-processed flags are read only for mail URLs. Which of the two group-by-date
            // flags is read depends on the policy setting loaded at class initialization.
            if (isMailUrl(getDBUrl()))
            {
            	if (IS_GROUPBYDATE_POLICY_ENABLED)
            		stateObj.setIsGroupByDatePolicyProcessed(restoreIsGroupByDatePolicyProcessed(assoc_mementos[i]));
            	else
            		stateObj.setIsGroupByDateDisablePolicyProcessed(restoreIsGroupByDateDisablePolicyProcessed(assoc_mementos[i]));
            	
            	if (IS_SNIPPETS_POLICY_ENABLED)
            		stateObj.setIsSnippetsPolicyProcessed(restoreIsSnippetsPolicyProcessed(assoc_mementos[i]));
            }
            
            stateObj.setTabNavigatorLanguage(restoreTabNavigatorLanguage(assoc_mementos[i]));
            stateObj.setTabNavigatorSelected(restoreTabNavigatorSelectedState(assoc_mementos[i]));
            stateObj.setOrientation(restoreOrientation(assoc_mementos[i]));            
            stateObj.setCollectionPosition(restoreCollectionPosition(assoc_mementos[i]));
            
            String previewCollapsed = restorePreviewCollapsedState(assoc_mementos[i]);
            
            // Only a case-insensitive "true" collapses the preview; a missing value means
            // expanded.
            boolean collapsed = previewCollapsed == null ? false : previewCollapsed.equalsIgnoreCase("true") ? true : false;            
            
            // When the plugin asks for the preview to start collapsed and
            // processPreviewCollapsedInitially is set, the saved state is ignored and the preview
            // is collapsed.
            if (!CSIViewsPlugin.isPreviewCollapsedInitially())
            	stateObj.setPreviewCollapsed(collapsed);
            else
            	stateObj.setPreviewCollapsed(processPreviewCollapsedInitially?true:collapsed);
            
            // _folderStateMap must be created before this method runs; it is not allocated here.
            _folderStateMap.put(fKey, stateObj);            
            
            restoredStateList.add(stateObj);
            
            if ( _logger.isLoggable(Level.FINE))
                 _logger.log(Level.FINE, "restore folder key -" + fKey);
            
            printFolderStateObj(Level.FINEST, "Restored Memento to FolderStateObj, key=" + fKey, stateObj);
        }   
        
        return restoredStateList;
    }
	
	/**
	 * Scans the columns from last to first, skipping hidden ones, and returns the index of the
	 * last visible column whose attributes contain targetAttr, or -1. The result, including -1, is
	 * also stored on the design.
	 */
	private int isCategorizedGBDView(String targetAttr)
	{
		int index = -1;		
		
		if (_fDesign != null)
		{
			List columns = _fDesign.getColumns();
			
			if (columns != null && !columns.isEmpty())
			{
    			for (int i = columns.size()-1; i > -1; i--)
    			{
    			    FolderDesignColumn colObj = (FolderDesignColumn) columns.get(i);
    		     
    			    if ( colObj.isHidden())
    			        continue;
    		        
    			    String otherAttributes = colObj.getOtherAttributes(); 

				     if ( otherAttributes != null && DataColumnUtil.getAttributeColumn(otherAttributes, targetAttr) > -1)
    		        {
    		            index = i;
    		            break;
    		        }
    			}
			}
		}
		 
		_fDesign.setCICategoryColumnIndex(index);
		
		return index;
	}
    
    /**
     * Copies the saved state for fKey into the _restored fields and pushes the CI, group-by-date
     * and snippets settings into the collection model.
     */
    private void restoreFolderState(String fKey)
    {
    	if ( _logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "restoreFolderState for key " + fKey);
    	}
    	
    	// Cleared first so that values from the previously shown folder do not carry over when
    	// fKey is null or has no saved state.
    	clearRestoredValues();
    	
    	if ( fKey != null )
    	{ 
    		FolderStateObj sourceItem = (FolderStateObj)_folderStateMap.get(fKey);
    		
    		if ( sourceItem != null )
    		{
    			_restoredSelections = sourceItem.getSelections();
    			
    			if ( _restoredSelections != null && _restoredSelections.length != 0 )
    			{
	    			if ( _logger.isLoggable(Level.FINE))
	    			{
		    			_logger.log(Level.FINE, " *** _restoredSelections=" +
		    			((_restoredSelections != null && _restoredSelections.length != 0) ? _restoredSelections[0].getUniqueId() : "null"));
	    			}
    			}
    			else
    				_logger.log(Level.FINE, " *** _restoredSelections = null");
    		
    			_restoredTypeID = sourceItem.getTypeID();
    			_restoredTabNavigatorLanguageIDList = sourceItem.getTabNavigatorLanguage();
    			_restoredTabNavigatorSelected = sourceItem.getTabNavigatorSelected();    			
    			_restoredOrientation = sourceItem.getOrientation();
    			_restoredPreviewCollapsed = sourceItem.getPreviewCollapsed();
    			_restoredCollPos = sourceItem.getCollectionPosition();
    			
    			// A CI category index above -1 is the one isCategorizedGBDView stores on the
    			// design; without that column the CI settings are left untouched.
    			if (isMailUrl(getDBUrl()) && _fDesign.getCICategoryColumnIndex() > -1)
    			{
	    			getCSICollectionModel().setCIExpandList(sourceItem.getCIExpandList());
	    			boolean bProcessedGBD = false;
	    			if (IS_GROUPBYDATE_POLICY_ENABLED)
					{
						// The first restore of a folder under the group-by-date policy marks the
						// policy processed and forces CI action on. Later restores honour the
						// saved CI action flag.
						bProcessedGBD = !sourceItem.isGroupByDatePolicyProcessed();
						if(bProcessedGBD)
							getCSICollectionModel().setIsGroupByDatePolicyProcessed(true);
						else
							getCSICollectionModel().setIsGroupByDatePolicyProcessed(sourceItem.isGroupByDatePolicyProcessed());
						
						getCSICollectionModel().setIsCIAction(sourceItem.isCIAction() || bProcessedGBD);
					}
					else
					{
						// The disable policy works the other way: on its first pass it forces CI
						// action off, and afterwards the saved flag is used.
						bProcessedGBD = !sourceItem.isGroupByDateDisablePolicyProcessed();
						if(bProcessedGBD)
						{
							getCSICollectionModel().setIsGroupByDateDisablePolicyProcessed(true);
							getCSICollectionModel().setIsCIAction(false);
						}
						else
						{
							getCSICollectionModel().setIsGroupByDateDisablePolicyProcessed(sourceItem.isGroupByDateDisablePolicyProcessed());
							getCSICollectionModel().setIsCIAction(sourceItem.isCIAction());
						}
					}
					getCSICollectionModel().setIsCIPrimarySort(sourceItem.isCIPrimarySort());
    			}
				boolean bSnippetsPolicyProcessed = false; 
    			if (isMailUrl(getDBUrl())&& IS_SNIPPETS_POLICY_ENABLED)
    			{
    				bSnippetsPolicyProcessed = !sourceItem.isSnippetsPolicyProcessed();
    				
    				if(bSnippetsPolicyProcessed)
    					getCSICollectionModel().setIsSnippetsPolicyProcessed(true);
    				else
    					getCSICollectionModel().setIsSnippetsPolicyProcessed(sourceItem.isSnippetsPolicyProcessed());					
    			}
    			
    			// This runs for every URL. The saved snippets flag is used, but it is forced on
    			// once, the first time the snippets policy is applied to a mail folder.
    			getCSICollectionModel().setIsSnippets(sourceItem.isSnippets() || bSnippetsPolicyProcessed);
    			
    			if ( _logger.isLoggable(Level.FINE))
    			{
	    			_logger.log(Level.FINE, " *** _restoredCollPos=" + _restoredCollPos 
						+ ", isCIAction=" + getCSICollectionModel().isCIAction()
						+ ", isCIPrimarySort=" + getCSICollectionModel().isCIPrimarySort()
						+ ", for key:" + fKey );
    			}
    			    			
        		if ( _restoredTypeID != null && !_restoredPreviewCollapsed && _restoredOrientation != 0)
        			return;
    		}
    		else
    		{
				// A folder with no saved state gets the policy defaults, but only in a mail
				// database whose design has a visible CI category column.
				if (isMailUrl(getDBUrl()) && _fDesign.getCICategoryColumnIndex() > -1)
				{
					if (IS_GROUPBYDATE_POLICY_ENABLED)
					{
						getCSICollectionModel().setIsCIAction(true);
						getCSICollectionModel().setIsGroupByDatePolicyProcessed(true);
					}
					else
					{
						getCSICollectionModel().setIsCIAction(false);
						getCSICollectionModel().setIsGroupByDateDisablePolicyProcessed(true);
					}
					
					if (IS_SNIPPETS_POLICY_ENABLED)
					{
						getCSICollectionModel().setIsSnippets(true);
						getCSICollectionModel().setIsSnippetsPolicyProcessed(true);
					}
				}
    		}
    	}
    }
    
	
	/**
	 * Resets every per-folder restored field to its "nothing restored" value.
	 */
	private void clearRestoredValues()
	{
		_logger.log(Level.FINE, "clearRestoredValues");
		
		_restoredSelections = null;
		_restoredTypeID = null;
		_restoredTabNavigatorLanguageIDList = null;
		_restoredTabNavigatorSelected = null;
		// 0 means no orientation was restored; restoreOrientation also returns 0 when the
		// attribute is missing.
		_restoredOrientation = 0;
		// Resets to the configurable default rather than to false.
		_restoredPreviewCollapsed = _restoredPreviewCollapsedDefault;
		_restoredCollPos = null;
	}  
    
    private IDocumentKey[] restoreSelectionState( IMemento folderMem)
    {
    	_logger.log(Level.FINE, "restoreSelectionState");
    	
    	if ( folderMem == null )
			return null;
		
		IMemento memento = folderMem.getChild("SELECTION");
		
		if ( memento != null )
		{
			IDocumentKey[] restoredKeys;		
			IMemento[] keyMems = memento.getChildren("DOCUMENT_KEY");
			
			if ( keyMems != null && keyMems.length > 0)
			{
				restoredKeys = new IDocumentKey[keyMems.length];
				
				// The array has one slot per DOCUMENT_KEY child. A slot stays null when the ID is
				// null, there is no database URL, or key creation throws.
				for ( int i=0; i< restoredKeys.length; i++)
				{
					String uid = keyMems[i].getID();
					
					if ( uid != null && getDBUrl() != null)
					{
						try{
							restoredKeys[i] = (IDocumentKey) CSIDelegateUtil.getServiceFactory(getDBUrl()).createKey(IDocumentKey.class, uid);
					    }catch(Exception ex){
					    	if ( _logger.isLoggable(Level.SEVERE)) {
			                   _logger.log(Level.SEVERE, "err.csiviewpart.openfolder.service.exception", ex);
					    	}
					    }
				    }
				}
				
				printDocKeys(Level.FINEST, "restoreSelectionState from Memento", restoredKeys);
				
				return restoredKeys;
			}
		}
		
		return null;
    }
    
    private String restoreTypeState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;	
		return folderMem.getString("VIEWER_TYPE");
    }
    
    private List restoreCIExpandState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;
		
    	String ciCategories = folderMem.getString("EXPAND_CI_CAT_LIST");
    	
    	if (ciCategories == null)
    		return null;
    	
    	// For example, "Work-Home" gives [Work, Home]. An empty string gives one empty entry. "--"
    	// gives a zero-length array, and the method then returns null.
    	String[] ciCatArray = ciCategories.split("-");
    	List ciCatList = new ArrayList();
    	
    	if (ciCatArray != null && ciCatArray.length != 0)
    	{
    		Collections.addAll(ciCatList, ciCatArray);
    		
    		return ciCatList;
    	}
    	return null;
    }
    
    private boolean restoreCIPrimarySortState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return false;
		String ciPrimarySort = folderMem.getString("CI_PRIMARYSORT");
			
		return ciPrimarySort == null ? false : ciPrimarySort.equalsIgnoreCase("true") ? true : false;
    }
    
    private boolean restoreSnippets( IMemento folderMem)
    {
    	if ( folderMem == null )
			return false;
    	
		String isSnippets = folderMem.getString("IS_SNIPPETS");
			
		return isSnippets == null ? false : isSnippets.equalsIgnoreCase("true") ? true : false;
    }
    
    private boolean restoreCIActionState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return false;
    	
		String ciAction = folderMem.getString("CI_ACTION");
			
		return ciAction == null ? false : ciAction.equalsIgnoreCase("true") ? true : false;
    }
    
    private boolean restoreIsGroupByDatePolicyProcessed( IMemento folderMem)
    {
    	boolean bPolicyProcessed = false;
    	
		if ( folderMem != null )
		{
			String bFlag = folderMem.getString("IS_GROUPBYDATE_POLICY_PROCESSED");
			
			// Both "true" and "1" are accepted here. The snippets policy flag accepts only "true".
			bPolicyProcessed = bFlag != null ? (bFlag.equalsIgnoreCase("true") || bFlag.equalsIgnoreCase("1")) : false;			
		}    			
		return bPolicyProcessed;
    }
    
    private boolean restoreIsGroupByDateDisablePolicyProcessed( IMemento folderMem)
    {
    	boolean bPolicyProcessed = false;
    	
		if ( folderMem != null )
		{
			String bFlag = folderMem.getString("IS_GROUPBYDATE_DISABLE_POLICY_PROCESSED");
			
			bPolicyProcessed = bFlag != null ? (bFlag.equalsIgnoreCase("true") || bFlag.equalsIgnoreCase("1")) : false;			
		}    			
		return bPolicyProcessed;
    }
    
    private boolean restoreIsSnippetsPolicyProcessed( IMemento folderMem)
    {
    	boolean bPolicyProcessed = false;
    	
		if ( folderMem != null )
		{
			String bFlag = folderMem.getString("IS_SNIPPETS_POLICY_PROCESSED");
			
			bPolicyProcessed = bFlag != null ? bFlag.equalsIgnoreCase("true") : false;			
		}    			
		return bPolicyProcessed;
    }
    
    private Alpha restoreTabNavigatorSelectedState(IMemento memento)
    {
    	Alpha alpha = null;
    	
    	if ( memento != null)
    	{
    		String name = memento.getString("TAB_NAVIGATOR_SELECTION_ALPHA_NAME");
    		String language_id = memento.getString("TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID");

    		// An alpha is built only when a name is stored. Its language ID may still be null.
    		if ( name != null)
    			alpha = new Alpha(name, new AlphaLanguage(language_id, "", ""));
    	}
    	
    	return alpha;
    }
    
    private List restoreTabNavigatorLanguage( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;
		
		List languageIDList = null;
		
		String languages = folderMem.getString("TAB_NAVIGATOR_LANGUAGE");
    	
    	if (languages != null)
    	{
    		languageIDList = new ArrayList();
    	
	    	// For example, "en,fr" gives [en, fr]. split never returns null, so a list is returned
	    	// whenever the attribute exists.
	    	String[] languageArray = languages.split(",");
	    	
	    	if (languageArray != null)
	    	{
	    		for (String language : languageArray)
	    			languageIDList.add(language);
	    		
	    		return languageIDList;
	    	}
    	}
    	
    	return languageIDList;
    }
    
    private String restorePreviewCollapsedState( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;	
		
		return folderMem.getString("PREVIEW_COLLAPSE");
    }
    
    private int restoreOrientation( IMemento folderMem)
    {
    	int status = 0;

    	if ( folderMem != null)
    		if ( folderMem.getInteger("VIEWER_ORIENTATION") != null)
    			status = folderMem.getInteger("VIEWER_ORIENTATION").intValue();
    	
    	return status;
    }
    
    private String restoreCollectionPosition( IMemento folderMem)
    {
    	if ( folderMem == null )
			return null;	
		
    	// Each FOLDER child sets the model's page starting object as it is read, so after
    	// restoreFolderStates the last folder's position is the one in effect.
    	if (folderMem.getString("COLLECTION_POSITION") != null)
    	{
    		String pos = folderMem.getString("COLLECTION_POSITION");
    		
    		// Positions with the "CAT INBOX-" prefix are passed through as the raw string. All
    		// others are parsed into a CollectionPosition.
    		if (pos.startsWith("CAT INBOX-"))
    			getCSICollectionModel().setPageStartingObject(pos);
    		else
    			getCSICollectionModel().setPageStartingObject(new CollectionPosition(pos));
    	}
		return folderMem.getString("COLLECTION_POSITION");
    }















	/**
	 * Save the state of the part
	 */
	public void saveState(IMemento csiViewsMemento)
	{
		if (_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.FINE, "saveState for type " + getDBUrl());
		}

		IMemento memento;
		// An existing child for this id is reused, so repeated saves write into the same node
		// instead of adding a sibling.
		if (csiViewsMemento.getChild("CSIVIEWPART" + _id) != null)
		{
			memento = csiViewsMemento.getChild("CSIVIEWPART" + _id);
		}
		else
		{
			memento = csiViewsMemento.createChild("CSIVIEWPART" + _id);
		}

		super.saveState(memento);

		// When unset, the filter bar is saved as shown (true) and the find dialog as collapsed
		// (false).
		memento.putString("HINT_PARTIAL_LIST", (_showFilterBar == null ? Boolean.valueOf(true) : _showFilterBar).toString());
		memento.putString("FIND_DIALOG_EXPAND", (_expandFindDialog == null ? Boolean.valueOf(false) : _expandFindDialog).toString());

		String mergeEntries = Boolean.valueOf(getCSICollectionModel().isMergeEntries()).toString();
		memento.putString("MERGE_ENTRIES", mergeEntries);

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Saving MERGE_ENTRIES memento, set value to " + mergeEntries + ", isSideShelf=" + isSideShelf());
		}

		if (getFolderKey() != null)
		{
			// store active folder key in view memmento
			memento.putString("ACTIVE_FOLDER_KEY", getFolderKey().getUniqueId());
		}

		if (CSIViewsPlugin.isTaskManagementEnabled() && (Object) getActiveViewer() instanceof CSICalendarViewer)
		{
			((CSICalendarViewer) (Object) getActiveViewer()).saveState(memento);
		}

		if (getActiveViewer() instanceof CSITableViewer)
		{
			((CSITableViewer) getActiveViewer()).saveState(memento);
		}

		// The current folder's state is merged into the map only after its change-folder job has
		// completed. The key combines folder id, outline layout and style, so one folder keeps
		// separate entries per layout and style. _fStyle falls back to LIST first because its
		// toString() is needed for the key.
		if (getFolderKey() != null && getCSICollectionModel() != null && isChangeFolderJobCompleted(getFolderKey()))
		{
			_logger.log(Level.FINE, "in saveState");
			if (_fStyle == null)
			{
				setFolderStyle(FolderStyle.LIST);
			}
			saveFolderState(getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString()), getCSICollectionModel()
					.getFolderState());
		}

		// With an empty map, saving stops here: no FOLDER children, no external attributes and no
		// local memento files are written.
		if (_folderStateMap != null && !_folderStateMap.isEmpty())
		{
			Iterator iter = _folderStateMap.keySet().iterator();
			if (iter != null)
			{
				while (iter.hasNext())
				{
					String key = (String) iter.next();

					IMemento folderStateMemento = memento.createChild("FOLDER");
					folderStateMemento.putString("FOLDER_KEY", key);

					FolderStateObj fso = (FolderStateObj) _folderStateMap.get(key);
					saveTypeState(folderStateMemento, fso);
					saveOrientationState(folderStateMemento, fso);
					saveSelectionState(folderStateMemento, fso);

					savePreviewCollapsedState(folderStateMemento, fso);

					saveTabNavigatorSelectedLanguage(folderStateMemento, fso);

					saveTabNavigatorSelectedState(folderStateMemento, fso);

					saveCIExpandList(folderStateMemento, fso);

					saveCIAction(folderStateMemento, fso);

					saveCIPrimarySort(folderStateMemento, fso);

					saveIsSnippets(folderStateMemento, fso);

					// Policy flags are written only for mail URLs, and only one of the two
					// group-by-date flags, chosen by the policy fixed at class load. This mirrors
					// saveFolderState.
					if (isMailUrl(getDBUrl()))
					{
						if (IS_GROUPBYDATE_POLICY_ENABLED)
						{
							saveIsGroupByDatePolicyProcessed(folderStateMemento, fso);
						}
						else
						{
							saveIsGroupByDateDisablePolicyProcessed(folderStateMemento, fso);
						}

						if (IS_SNIPPETS_POLICY_ENABLED)
						{
							saveIsSnippetsPolicyProcessed(folderStateMemento, fso);
						}
					}

					saveCollectionPosition(folderStateMemento, fso);

				}
			}

			IMemento externalMemento = null;
			if (memento.getChild("EXTERNAL" + _id) != null)
			{
				externalMemento = memento.getChild("EXTERNAL" + _id);
			}
			else
			{
				externalMemento = memento.createChild("EXTERNAL" + _id);
			}

			// copy the external attributes kept in the previous memento
			IMemento tempmemento = null;
			// Attributes of the EXTERNAL child in the previously held memento are copied over, so
			// values this class never produces survive each save.
			if (_memento != null && _memento.getChild("CSIVIEWPART" + _id) != null)
			{
				tempmemento = _memento.getChild("CSIVIEWPART" + _id);
				if (tempmemento.getChild("EXTERNAL" + _id) != null)
				{
					tempmemento = tempmemento.getChild("EXTERNAL" + _id);
					String[] keynames = tempmemento.getAttributeKeys();
					if (keynames != null && keynames.length > 0)
					{
						for (int i = 0; i < keynames.length; i++)
						{
							String val = tempmemento.getString(keynames[i]);
							externalMemento.putString(keynames[i], val);
						}
					}
				}
			}

			// store local memento
			if (csiViewsMemento instanceof XMLMemento)
			{
				// The local file is written only when the memento passed in is an XMLMemento.
				saveLocalMemento((XMLMemento) csiViewsMemento);
			}

			// A child named after _id marks this view as already processed, so the shared file is
			// written only the first time for each id.
			if (CSIViewsPlugin.isPreviewCollapsedInitially() && _previewCollapsedMemento != null)
			{
				if (_previewCollapsedMemento.getChild(_id) == null)
				{
					_previewCollapsedMemento.createChild(_id);
					saveLocalMemento(_previewCollapsedMemento, "PreviewCollapsedInitiallyIniProcessed");
				}
			}

			if (CSIViewsPlugin.isPreviewPaneOrientationOnSide() && _previewMemento != null)
			{
				if (_previewMemento.getChild(_id) == null)
				{
					_previewMemento.createChild(_id);
					saveLocalMemento(_previewMemento, "PreviewOnSideIniProcessed");
				}
			}
		}
	}

	private void saveLocalMemento(XMLMemento memento)
	{
		try
		{
			// Only the part of _id after the last ':' names the file, e.g. "a:b:mail" gives
			// "mail_memento.xml"; with no ':' lastIndexOf returns -1 and the whole id is used. _id
			// must not be null here.
			File mementoFile = new File(PLUGIN_STATE_LOCATION, _id.substring(_id.lastIndexOf(':') + 1) + "_memento.xml");
			
			FileOutputStream fos = new FileOutputStream(mementoFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			
			memento.save(osw);
			osw.close();
		}
		catch (IllegalStateException e)
		{
			// Failures never leave this method: IllegalStateException is logged at WARNING, I/O
			// errors only at FINE, and saveState carries on.
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
	}
	
	private void saveLocalMemento(XMLMemento memento, String stateFileName)
	{
		try
		{
			File mementoFile = new File(PLUGIN_STATE_LOCATION, stateFileName + "_memento.xml");
			FileOutputStream fos = new FileOutputStream(mementoFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			
			memento.save(osw);
			osw.close();
		}
		catch (IllegalStateException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}
	}

	/**
	 * Returns null when the file is missing (logged only at FINEST) or cannot be read; callers
	 * must handle null.
	 */
	protected XMLMemento loadLocalMemento()
	{
		XMLMemento ret = null;
		try
		{
			File mementoFile = new File(PLUGIN_STATE_LOCATION,  _id.substring(_id.lastIndexOf(':') + 1) + "_memento.xml");
			FileInputStream fis = new FileInputStream(mementoFile);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			
			ret = XMLMemento.createReadRoot(isr);
			isr.close();
		}
		catch (WorkbenchException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (FileNotFoundException e)
		{
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "err.csiviewpart.memento.exception", e);
			}
		}
		catch (IllegalStateException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}

		return ret;
	}
	
	/**
	 * Unlike the no-argument version, a missing file is created with an empty CSIVIEWPART root and
	 * that root is returned. The result is null only when reading fails.
	 */
	protected XMLMemento loadLocalMemento(String stateFileName)
	{
		XMLMemento ret = null;
		try
		{
			File mementoFile = new File(PLUGIN_STATE_LOCATION, stateFileName + "_memento.xml");
			if (!mementoFile.exists())
			{
				ret = XMLMemento.createWriteRoot("CSIVIEWPART");
				saveLocalMemento(ret, stateFileName);
			}
			else
			{
				FileInputStream fis = new FileInputStream(mementoFile);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				ret = XMLMemento.createReadRoot(isr);
				isr.close();
			}
		}
		catch (WorkbenchException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (FileNotFoundException e)
		{
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "err.csiviewpart.memento.exception", e);
			}
		}
		catch (IllegalStateException e)
		{
			_logger.log(Level.WARNING, "err.csiviewpart.memento.exception", e);
		}
		catch (IOException e)
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "err.csiviewpart.memento.exception", e);
			}
		}

		return ret;
	}
	
	/**
	 * Does nothing when the key or the map is null. Otherwise it builds a new FolderStateObj that
	 * replaces any entry under the same key.
	 */
	public void saveFolderState(String selectedFolderKey, RuntimeFolderState folderState)
	{
		if (selectedFolderKey != null && _folderStateMap != null)
		{
			FolderStateObj fso = new FolderStateObj();

			// save orientation type
			fso.setOrientation(getLayout());

			// save preview pane collapsed state, taken from the controller
			fso.setPreviewCollapsed(_controller.previewWasCollapsed());

			// save current selection
			fso.setSelections(getSelections());

			// save current collection position
			if (_pageStartingPos != null)
			{
				fso.setCollectionPosition(_pageStartingPos);
				_pageStartingPos = null;
			}
			else
			{
				fso.setCollectionPosition(getPageStartingPosition(folderState));
			}
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, " ***  save fso.CollectionPosition=" + fso.getCollectionPosition() + " for key:"+ selectedFolderKey);
			}

			// save Shown Language List
			fso.setTabNavigatorLanguage(_tabNavigator.getShownLanguagesIDList());

			// save selected letter
			fso.setTabNavigatorSelected(_tabNavigator.getSelectedAlpha());

			// save viewer type
			fso.setTypeID(getTypeID());

			if (isMailUrl(getDBUrl()))
			{
				if (IS_GROUPBYDATE_POLICY_ENABLED)
				{
					fso.setIsGroupByDatePolicyProcessed(getCSICollectionModel().isGroupByDatePolicyProcessed());
				}
				else
				{
					fso.setIsGroupByDateDisablePolicyProcessed(getCSICollectionModel().isGroupByDateDisablePolicyProcessed());
				}

				if (IS_SNIPPETS_POLICY_ENABLED)
				{
					fso.setIsSnippetsPolicyProcessed(getCSICollectionModel().isSnippetsPolicyProcessed());
				}
			}

			fso.setCIExpandList(getCSICollectionModel().getCIExpandList());

			fso.setIsCIPrimarySort(getCSICollectionModel().isCIPrimarySort());

			fso.setIsCIAction(getCSICollectionModel().isCIAction());

			// a folder already in the map always takes the current snippets flag; a new one only when it is set
			if(_folderStateMap.get(selectedFolderKey) != null){
				fso.setIsSnippets(getCSICollectionModel().isSnippets());
				_folderStateMap.remove(selectedFolderKey);
			}else if(getCSICollectionModel().isSnippets()){
				fso.setIsSnippets(getCSICollectionModel().isSnippets());
			}

			_folderStateMap.put(selectedFolderKey, fso);

			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "saveFolderState for key:" + selectedFolderKey);
			}
			printFolderStateObj(Level.FINEST, "Saving FolderStateObj from current to _folderStateMap, key=" + selectedFolderKey, fso);
		}
	}

	private void saveSelectionState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			IDocumentKey[] docKeys = fso.getSelections();
			if (docKeys == null || docKeys.length == 0)
			{
				return;
			}

			// A SELECTION child is created only when something is selected, with one DOCUMENT_KEY
			// child per selected document.
			IMemento selectMemento = folderStateMemento.createChild("SELECTION");
			for (int i = 0; i < docKeys.length; i++)
			{
				selectMemento.createChild("DOCUMENT_KEY", docKeys[i].getUniqueId());
			}
		}
	}

	private void saveCollectionPosition(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			String key = fso.getCollectionPosition();
			folderStateMemento.putString("COLLECTION_POSITION", key);
		}
	}

	private void saveCIExpandList(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			List<String> expandList = fso.getCIExpandList();
			// Non-empty entries are joined with '-', e.g. ["d1", "", "d2"] gives "d1-d2". When
			// nothing remains, the attribute is not written at all.
			StringBuffer strBuffer = new StringBuffer("");
			if(expandList != null && !expandList.isEmpty())
			{
				int countday = 0;
				for (String day : expandList)
				{
					if(day != null && !day.equals(""))
					{
						if (countday != 0)
						{
							strBuffer.append("-");
						}
						strBuffer.append(day);
						countday++;
					}
				}
			}
			
			if (strBuffer.toString().length() > 0)
			{
				folderStateMemento.putString("EXPAND_CI_CAT_LIST", strBuffer.toString());
			}
		}
	}

	private void saveCIPrimarySort(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("CI_PRIMARYSORT", (fso.isCIPrimarySort()) ? "true" : "false");
		}
	}
	
	private void saveCIAction(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("CI_ACTION", (fso.isCIAction()) ? "true" : "false");
		}
	}

	private void saveIsSnippets(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_SNIPPETS", (fso.isSnippets()) ? "true" : "false");
		}
	}
	
	private void saveIsGroupByDatePolicyProcessed(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_GROUPBYDATE_POLICY_PROCESSED", (fso.isGroupByDatePolicyProcessed()) ? "true" : "false");
		}
	}
	
	private void saveIsGroupByDateDisablePolicyProcessed(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_GROUPBYDATE_DISABLE_POLICY_PROCESSED", (fso.isGroupByDateDisablePolicyProcessed()) ? "true" : "false");
		}
	}

	private void saveIsSnippetsPolicyProcessed(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("IS_SNIPPETS_POLICY_PROCESSED", Boolean.toString(IS_SNIPPETS_POLICY_ENABLED));
		}
	}

	/**
	 * The top item's data object wins; the caret position from the folder state is the fallback.
	 * Returns null when neither exists.
	 */
	private String getPageStartingPosition(RuntimeFolderState folderState)
	{
		Object page = null;

		page = getTopItemDataObj();

		if (page == null)
		{
			page = AppUtil.getCaretPosition(folderState);
		}

		return page == null ? null : page.toString();
	}

	private void saveTypeState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("VIEWER_TYPE", fso.getTypeID());
		}
	}

	private void saveOrientationState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putInteger("VIEWER_ORIENTATION", fso.getOrientation());
		}
	}

	private void savePreviewCollapsedState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			folderStateMemento.putString("PREVIEW_COLLAPSE", (fso.getPreviewCollapsed()) ? "true" : "false");
		}
	}

	private void saveTabNavigatorSelectedState(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			// Nothing is written when no letter is selected. With a letter, the name is always
			// written, and the language id is written as null when the letter has no language.
			Alpha alpha = fso.getTabNavigatorSelected();
			if (alpha != null)
			{
				folderStateMemento.putString("TAB_NAVIGATOR_SELECTION_ALPHA_NAME", alpha.getName());
				if (alpha.getLanguage() != null)
				{
					folderStateMemento.putString("TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID", alpha.getLanguage().getID());
				}
				else
				{
					folderStateMemento.putString("TAB_NAVIGATOR_SELECTION_ALPHA_LANGUAGE_ID", null);
				}
			}
		}
	}

	private void saveTabNavigatorSelectedLanguage(IMemento folderStateMemento, FolderStateObj fso)
	{
		if (folderStateMemento != null && fso != null)
		{
			// Each non-null id is followed by a comma, trailing one included, e.g. ["en", "ja"]
			// gives "en,ja,". A null or empty list writes "".
			String result = "";
			List languageList = fso.getTabNavigatorLanguage();
			if (languageList != null)
			{
				Iterator iterator = languageList.iterator();
				while (iterator.hasNext())
				{
					String id = (String) iterator.next();
					if (id != null)
					{
						result += id + ",";
					}
				}
			}

			folderStateMemento.putString("TAB_NAVIGATOR_LANGUAGE", result);
		}
	}

	private void checkConnection()
	{
		// The check runs as a background system job. Showing the no-service view is handed to a
		// UIJob, because views must be shown on the UI thread.
		Job checkConnectionJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.checkConnection.job")) {
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					// show NoServiceView if user is not connected
					if (getDocumentStoreKey() == null)
					{
						showNoServiceViewJob();
					}
					return Status.OK_STATUS;
				}
				catch (Exception e)
				{
					// Errors are logged and passed to the error handler; the job then ends with
					// CANCEL_STATUS instead of throwing.
					_logger.logp(Level.SEVERE, CLASS_NAME, "checkConnectionJob.run", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
				}

				return Status.CANCEL_STATUS;
			}
		};

		checkConnectionJob.setSystem(true);
		checkConnectionJob.schedule();
	}

	private void showNoServiceViewJob()
	{
		UIJob job = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.showNoServiceJob.job"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				try
				{
					showNoServiceView();
					return Status.OK_STATUS;

				}
				catch (Exception e)
				{
					_logger.logp(Level.SEVERE, CLASS_NAME, "showNoServiceViewJob.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
				}

				return Status.CANCEL_STATUS;
			}
		};

		job.schedule();
	}


  

	
    
	
	
	
	

	
	/**
	 * ChangeFolderJob
	 */
	class ChangeFolderJob extends Job {
		
		ChangeFolderJob() {
			super(CSIViewsPlugin.getResourceString("str.csiviewpart.changefolderjobname"));
			setRule(CHANGE_FOLDER_JOB_RULE);
		}
        public boolean belongsTo(Object family) {
            return CHANGE_FOLDER_JOB_FAMILY.equals(family);
        }
		public IStatus run(IProgressMonitor circuitBreaker){
			try{
				// Stops work for a part that was disposed after the job was scheduled.
				if(_isDisposed)
				{
					return Status.CANCEL_STATUS;
				}
                OutlineEntry entry = new OutlineEntry();
                entry.setName(_folderName);
                entry.setType(OutlineEntryType.FOLDER);

                IDocumentStoreKey docKey = getDocumentStoreKey();
					
				if (docKey == null) {
					showNoServiceViewJob();
				} else if (docKey != null) {
                    Folder folder = null;
                    // A null or blank alias means the document store's own folder is shown. Any
                    // other alias must name a special folder.
                    if((_folderAlias == null) || ("".equals(_folderAlias.trim()))){
                        IRuntimeFolder theFolder = null;
                        IRuntimeDelegate docStorDelegate = getRuntimeDelegate();
                        try {
                            if(docStorDelegate != null){
                                theFolder = docStorDelegate.getFolder((IRuntimeDocumentStore)docKey);
                            }
                            // This also covers a null delegate, which leaves theFolder null. So
                            // the calls below are only reached with a delegate.
                            if (theFolder == null) {
                                return Status.CANCEL_STATUS;
                            }
                        
                            folder = new Folder();
                            folder.setFolderKey(theFolder);
                            folder.setUrl(getURL());
                            FolderStyle folderStyle = docStorDelegate.getFolderStyle(theFolder);
                            if(folderStyle != null){
                                if(folderStyle.equals(FolderStyle.CALENDAR)){
                                    CalendarLayout lay = docStorDelegate.getCalendarLayout(theFolder);
                                    if(lay != null){
                                        // _outlineLayout is only overwritten for calendar folders
                                        // with a layout. Otherwise it keeps its previous value,
                                        // which is what goes into the entry's "layout" attribute.
                                        _outlineLayout = getOutlineName(lay);
                                    }
                                }
                            }
                            
                        } catch (ServiceException error) {
                            // After a ServiceException, the error is reported and execution
                            // continues. changeFolder still runs, with folder null if it had not
                            // been built yet.
                            CSIViewErrorhandler.handleException(error);
                        } 
                    } else {
                    
                        SpecialFolder specialFolder = getSpecialFolder(_folderAlias);
    					IContentDelegate docStorDelegate = CSIDelegateUtil.getContentDelegate(getDBUrl());
                    
                        try {
                            if (specialFolder == null) {
                                // An alias that matches no special folder cancels the job without
                                // changing the folder.
                                return Status.CANCEL_STATUS; 
                            }
                            folder = docStorDelegate.getSpecialFolder(docKey,
                                specialFolder);
                        } catch (ServiceException error) {
                            CSIViewErrorhandler.handleException(error);
                        } 
                    }
                        entry.setSource(folder);
                        // The layout may be null or left over from an earlier calendar folder.
                        entry.setAttribute("layout", _outlineLayout); //$NON-NLS-1$
                        changeFolder(entry);
                    }
            } catch(Exception ex) {
				_logger.logp(Level.SEVERE, CLASS_NAME, "ChangeFolderJob.run", //$NON-NLS-1$
								(ex.getMessage() == null ? null : ex.getMessage()), ex);
				
				// Any other failure is logged and reported, and the job ends with CANCEL_STATUS.
				CSIViewErrorhandler.handleException(ex);
				return Status.CANCEL_STATUS;
			} 
			return Status.OK_STATUS; 
		} 
	} 
	
	
	
	
    protected boolean isChangeFolderInProgress() {
		return _isChangeFolderInProgress;
	}
    
    /**
     * Returns null for a null or unknown key. Matching is case-sensitive, except PEOPLE, which
     * ignores case.
     */
    protected SpecialFolder getSpecialFolder(final String specialFolderKey) {
    	SpecialFolder specialFolder = null;
		if(SpecialFolder.CALENDAR.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.CALENDAR; 
		} else if(SpecialFolder.RECENT_COLLABORATIONS.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.RECENT_COLLABORATIONS; 
		} else if(SpecialFolder.INBOX.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.INBOX;
		} else if(SpecialFolder.ALL_DOCUMENTS.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.ALL_DOCUMENTS;
		} else if(SpecialFolder.ALL_CONTACTS.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.ALL_CONTACTS; 
		} else if(SpecialFolder.RECENT_CONTACTS.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.RECENT_CONTACTS; 
		} else if(SpecialFolder.ALL_TODOS.getName().equals(specialFolderKey)) {
			specialFolder = SpecialFolder.ALL_TODOS; 
		} else if(SpecialFolder.PEOPLE.getName().equalsIgnoreCase(specialFolderKey)) {
			specialFolder = SpecialFolder.PEOPLE;
		} 
		return specialFolder;
    }

	/**
	 * Returns an empty string for an unknown key. PEOPLE uses the same label as all contacts.
	 */
	private String getSpecialFolderDisplayName(final String specialFolderKey) {
		String displayName = "";
		if(SpecialFolder.CALENDAR.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.calendar"); 
		} else if(SpecialFolder.RECENT_COLLABORATIONS.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.recentcollaborations"); 
		} else if(SpecialFolder.INBOX.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.inbox");
		} else if(SpecialFolder.ALL_DOCUMENTS.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.alldocuments");
		} else if(SpecialFolder.ALL_CONTACTS.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.allcontacts"); 
		} else if(SpecialFolder.RECENT_CONTACTS.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.recentcontacts");
		} else if(SpecialFolder.ALL_TODOS.getName().equals(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.alltodos"); 
		} else if(SpecialFolder.PEOPLE.getName().equalsIgnoreCase(specialFolderKey)) {
			displayName = CSIViewsPlugin.getResourceString("str.csiviewpart.specialfolder.allcontacts");
		} 
		return displayName;
    }

    
    
	
	/**
	 * @param parent the Composite implementation of the parent container
	 */
	protected void createViewer(Composite parent) {
		
		
		if(CSIViewsPlugin.getDefault().isLogPerformance())
			_logger.log(Level.WARNING,"CSIViewPart.createViewer(Composite parent) start:"+System.currentTimeMillis());
		
		//keep the reference to the composite and render widgets in it
		_logger.log(Level.FINE, "createViewer(Composite parent)");
		
		// _parent is stored even when the parent is null or disposed and the method returns early.
		_parent = parent;
		
		if(parent == null || parent.isDisposed() == true) {
			return;
		}
		
		
        //children inherit the background of the composite
		if ( _viewerComp == null) {
			_viewerComp = new Composite(parent, SWT.NULL);
	        _viewerComp.setBackgroundMode(SWT.INHERIT_DEFAULT);			
	        GridLayout gLayout = new GridLayout(2, false);
			gLayout.marginWidth = 0;
			gLayout.marginHeight = 0;
			gLayout.marginRight = 0;
			gLayout.marginLeft = 0;
			gLayout.horizontalSpacing = 0;
			gLayout.verticalSpacing = 0;
			_viewerComp.setLayout(gLayout);
		}

		// With no database URL, only the empty outer composite exists and _isViewerInit stays
		// false.
		if(getDBUrl() == null) {
			return;
		}
		_isViewerInit = true;
		GridData gridData = new GridData();
		
		gridData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		
		_stackComp = new Composite(_viewerComp,SWT.NULL);
        _stackComp.setBackgroundMode(SWT.INHERIT_DEFAULT);	
        // StackLayout shows one child at a time in the viewer area.
        _stackComp.setLayout(new StackLayout());
        _stackComp.setLayoutData(gridData);

		_logger.log(Level.FINE, "create CSIViewPartController");
		_controller = new CSIViewPartController(this);
		// The controller must be set on the model and as selection provider before any job is
		// scheduled below.
		getCSICollectionModel().setController(_controller);
		_controller.initListeners(parent);
		setSelectionProvider(_controller);
		if(_preview != null){
			_preview.addControlListener(_controller);
		}

		
         //we have set selection provider. Now we can run jobs
		if(!isSideShelf()){
		  checkConnection();
		}		
		
		// Without an alias no folder is loaded. In a side shelf the folder is loaded only while
		// the part is visible. Clearing useDelayedInit stops delayedInit from scheduling a second
		// ChangeFolderJob.
		if (_folderAlias != null && (!isSideShelf() || (_controller).isPartVisible())) {
			schedule(new ChangeFolderJob()); 
			useDelayedInit= false;
		}
		
		_afterViewerSpot = new Composite(_viewerComp,SWT.NULL);
		_afterViewerSpot.setData("isContentSpot", Boolean.valueOf(true));
		_afterViewerSpot.setBackgroundMode(SWT.INHERIT_DEFAULT);		
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom=0;
		layout.marginTop = 0;
		layout.marginLeft=0;
		layout.marginRight=0;
		layout.verticalSpacing=0;
		_afterViewerSpot.setLayout(layout);
		
		// The spot spans both columns, fills horizontally and does not take extra vertical space.
		gridData = new GridData(SWT.FILL, 0, true,false, 2, 1);
		_afterViewerSpot.setLayoutData(gridData);
		addControlsBelowViewer(_afterViewerSpot);
		_afterViewerSpot.addFocusListener(getFocusSpotListener());
		
		Label separator = new Label(_afterViewerSpot,SWT.NONE);
		GridData layoutData = new GridData();
		// A one-pixel-high separator.
		layoutData.heightHint = 1;
		separator.setLayoutData(layoutData);
		
		
		
		// add a listener for property changes
		_preferenceStorePropertyListener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event == null)
					return;
				
				// Checks run in order and the first match wins. So a sync or navigator event is
				// never tested as a data source change.
				if("SyncFedOffline".equals(event.getProperty())) { //$NON-NLS-1$
					syncFedOffline(event);
				} else if ("Navigator Selection Changed".equals(event.getProperty())) {	
					_controller.internalSelectionChanged(new StructuredSelection(event.getNewValue()));
				} else if ( checkPropertyChangeEvent (event)  ) {
				    // Determine if it's a data source change event
					if(_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE,"data source changed, isSideShelf?"+ isSideShelf());
					// A side shelf reacts to data source changes only when
					// toShowFederationInSideCal allows it.
					if(!isSideShelf() || toShowFederationInSideCal()){
					   sourceChanged(event);
					}
				} else if (event.getProperty().equals("Additional KeyStroke Hit")) {
					// Acts only when the old value is this part's store key and the new value is a
					// Map of keystrokes.
					if(event.getOldValue() instanceof IDocumentStoreKey && event.getOldValue().equals(getDocumentStoreKey()) && event.getNewValue() instanceof Map) {
						_controller.processAdditionalKeystrokes((Map) event.getNewValue());
					}
				} else if(Platform.OS_LINUX.equalsIgnoreCase(Platform.getOS()) && "MOVEFOCUS_TO_CSIVIEW_FROMLAZYLOADMINIVIEW".equals(event.getProperty()) && getDocumentStoreKey().getUniqueId().equals(event.getNewValue())){
					// Runs only on Linux. Focus is set on the UI thread after a 50 ms delay.
					UIJob uiJob = new UIJob("SETFOCUS_ON_CSIVIEW_AFTERMINIVIEWLAZYLOAD")
					{
						public IStatus runInUIThread(IProgressMonitor arg0)
						{
							setFocus();
							return Status.OK_STATUS;
						}
					};
					uiJob.setSystem(true);
					uiJob.schedule(50);
					
				} else {
				    if(_logger.isLoggable(Level.FINE))
				        _logger.log(Level.FINE,"property changed but this is not a data source change event or this change is not for me ("+ UtilHelper.getProtocolFrameset(getDBUrl()) + ")");
				}
			}
		};
    	
		if(_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE,"addPropertyChangeListener, isSideShelf?" + isSideShelf());
    		IPreferenceStore p = PlatformUI.getPreferenceStore();
		// The listener is registered on the workbench preference store, so it receives events for
		// every frameset. The checks above filter them.
		p.addPropertyChangeListener(_preferenceStorePropertyListener);
        
    		setCurrentUserName();
		getCIUtil(); 
		if(CSIViewsPlugin.getDefault().isLogPerformance())
			_logger.log(Level.WARNING,"CSIViewPart.createViewer(Composite parent) end:"+System.currentTimeMillis());
		
	}
	
	/*
	**synchronize offline change listed in property change event
	**
	**@param event property change event
	**
	*/
	private void syncFedOffline(PropertyChangeEvent event) {
		// A side shelf never syncs. A normal part syncs only with an active viewer, a non-empty
		// data source cache and a connected provider.
		if(isValidOfflineSync()) {
			CSIPagedContentProvider provider = (CSIPagedContentProvider)getPagedContentProvider(_activeViewer); 
			Iterator iterator = getDataSourceCacheMap().values().iterator();
			while(iterator.hasNext()) {
				DataSource dataSource = (DataSource)iterator.next();
				// Only data sources that are both offlineable and enabled are synced.
				if(dataSource != null && dataSource.isOfflineable() && dataSource.isEnabled()) {
					provider.syncFedOffline(dataSource);
				}
			}
		}
	} 
	
	/*
	**check to see if a property change event can be synchronized offline changes
	**
	*/
	private boolean isValidOfflineSync() {
		if(isSideShelf()) {
			return false;
		} else {
			return (_activeViewer != null && getCSICollectionModel() != null && getCSICollectionModel().getDataSourceCacheMap() != null && !getCSICollectionModel().getDataSourceCacheMap().isEmpty() && getCSICollectionModel().getDataSourceCacheMap().size() > 0 && !((CSIPagedContentProvider)getPagedContentProvider(_activeViewer)).isDisconnected());
		}
	}

	/*
	**set the current instance's user name property
	**
	**
	*/
	private void setCurrentUserName() {
		// The name is fetched only while it is still unknown. The job assigns it later, so calls
		// made before it finishes schedule further jobs.
		if(_currUserName == null) {
			Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.getcurrentusername.job")) { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor monitor) {
						String ownerName = null;
						DocumentStoreProperties docProps = CSIDelegateUtil.getDocumentStoreProperties(getDBUrl(),(IRuntimeDocumentStore)getDocumentStoreKey());
						if(docProps == null) {
							ownerName = null;
							if(_logger.isLoggable(Level.FINEST)) {
								_logger.logp(Level.FINEST, "CSIViewPart", "getCurrentUserName", "null alternate name");
							}
						} else if(!docProps.isAltNameEnabled() || docProps.getAltOwnerName() == null || docProps.getAltOwnerName().length() <= 0) {
							ownerName = docProps.getOwnerName();
							if(_logger.isLoggable(Level.FINEST)) {
								_logger.logp(Level.FINEST, "CSIViewPart", "getCurrentUserName", "Owner Name displayed: "+ownerName);
							}
						} else {
							ownerName = docProps.getAltOwnerName();
							if(_logger.isLoggable(Level.FINEST)) {
								_logger.logp(Level.FINEST, "CSIViewPart", "getCurrentUserName", "Alternate Name displayed: "+ownerName);
							}
						}
						_currUserName = ownerName;
						// The drop adapter may not exist yet. The name is still passed to the
						// model.
						if(_target != null) {
							_target.setDatabaseOwnerName(_currUserName);
						}
						getCSICollectionModel().setCurrentUserName(_currUserName);
						return Status.OK_STATUS;
					}
			};
			job.setSystem(true);
			// A system job, started after 100 ms.
			job.schedule(100);
		}
	}
	
	/*
	**check if this property changed event is matches
	**
	*/
	private boolean checkPropertyChangeEvent(PropertyChangeEvent event){
		if(event == null) return false;
		if(_logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST,"PropertyChangeEvent property: "+event.getProperty());
		} 
		// The property has the form "type@frameset". For "SumUp Only@abc", the type is "SumUp
		// Only" and the frameset is "abc". Both parts must match for the event to count.
		boolean matches = (isFrameset(event) && (isEventType(event, "Internet Calendar Account") || isEventType(event, "SumUp Only")));
		if(matches) {
			_logger.log(Level.FINEST,"This property change is for the correct protocol frameset");
		}
		return matches;
	}
	/*
	**check to see that the frameset portion of this frameset represents the same frameset configured 
	**on this csi view instance
	**
	**
	*/
	private boolean isFrameset(PropertyChangeEvent event) {
		if(event == null) {
			return false;
		}
		String prop = event.getProperty();
		if(prop != null) {
			int index = prop.indexOf("@");
			if(index != -1) {
				// The split is at the first '@', so any later '@' stays in the frameset part.
				String frameset = prop.substring(index+1);
				if(frameset != null && frameset.equals(UtilHelper.getProtocolFrameset(getDBUrl()))) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	**check to see that an event type represents a type of event on the frameset of this instance
	**
	**
	*/
	private boolean isEventType(PropertyChangeEvent event, String type) {
		if(event == null) {
			return false;
		}
		String prop = event.getProperty();
		if(prop != null) {
			int index = prop.indexOf("@");
			if(index != -1) {
				String eventType = prop.substring(0, index);
				if(eventType != null && eventType.equals(type)) {
					return true;
				}
			}
		}
		return false;
	}

	
	
	/*
	**generates the select folder event or schedules the jobs to run.
	**
	*/
	private boolean useDelayedInit = true;
	void delayedInit() {
		// Runs only if createViewer did not already schedule the folder change. The job checks
		// useDelayedInit again when it runs, because createViewer may clear it in the meantime.
		if(useDelayedInit) {
			Job delayedInitJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.delayedInitJob.job")) { //$NON-NLS-1$
				public IStatus run(IProgressMonitor monitor) {
					try {
						// The part may have been disposed before this job ran.
						if(_isDisposed)
						{
							_logger.log(Level.FINEST, "Canceling delayedInitJob because this CSIViewPart is disposed.");
							return Status.CANCEL_STATUS;
						} 

						// Without a store key, the no-service view is shown instead of loading a
						// folder.
						if (getDocumentStoreKey() == null) {
							showNoServiceViewJob();
						} else if(isSideShelf() && useDelayedInit) {
							CSIViewPart.this.schedule(new ChangeFolderJob());
						}
					} catch(Exception ex) {
						// The message is a resource key resolved through the logger's bundle.
						_logger.log(Level.SEVERE, "err.csiviewpart.createviewer.exception", ex); //$NON-NLS-1$ 
										
						CSIViewErrorhandler.handleException(ex);
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS; 
				}
			};
			delayedInitJob.setSystem(true);
			delayedInitJob.schedule();
		}
	}

  



  
  
 
  

  

   
  
  
  
  
 
      

    
    
  
  
  private String changingToOutlineLayout;
  
  private AsyncStructuredViewer altViewer;
  
  /**
   * Resolves the folder design and style on the calling thread, then schedules a UI job that swaps
   * in or creates the viewer. A null design ends the call with no job scheduled.
   */
  private void createViewer(final Composite stack, final String ID, final boolean isDesignChanged, final boolean isSwitchingViewer, final boolean isDesignChangeQueued) {
    if (CSIViewsPlugin.getDefault().isLogPerformance()) {
      _logger.log(Level.WARNING, "CSIViewPart.createViewer start:" + System.currentTimeMillis());
    }
    
    logIt("Create/Switch Viewer -- BEGINS");
    
    _logger.log(Level.INFO, "info.csiviewpart.createviewer.enter");
    if (_logger.isLoggable(Level.FINE)) {
      _logger.log(Level.FINE,
          "CreateViewer 1.  _isDataLoadingInProgress=" + _isDataLoadingInProgress + " createViewer, ID=" + ID + " isDesignChanged=" + isDesignChanged
              + " isSwitchingViewer=" + isSwitchingViewer + " isDesignChangeQueued=" + isDesignChangeQueued);
    }//end if
    
    // Cleared on every call so no date column index from an earlier call is carried into this one.
    _defaultDateDESColIndx = null;// make sure it's cleared
    
    if (_activeViewer != null && isSwitchingViewer) {
      if (_logger.isLoggable(Level.FINE)) {
        _logger.log(Level.FINE, "CreateViewer 2. _isDataLoadingInProgress=" + _isDataLoadingInProgress + "switching to existing viewer ==> getting Folder Design from _activeViewer"); 
      }
      // When switching viewers the design comes from the current viewer's label provider, with no
      // CSI call. This cast expects that provider to be a CSILabelProvider.
      _fDesign = ((CSILabelProvider) _activeViewer.getLabelProvider()).getFolderDesign(); 
    } else {
      if (_logger.isLoggable(Level.FINE)) {
        _logger.log(Level.FINE, "CreateViewer 2. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " getting Folder Design by calling CSI API");
      }
      _fDesign = getFolderDesign();
    }//end else
        
    // With no design there is nothing to show. The change-folder flag is cleared here because no
    // UI job will run to clear it.
    if (_fDesign == null) {
      _isChangeFolderInProgress = false;
      return;
    }//end if

    if (_fDesign != null) {
      getCSICollectionModel().setOnFolderOpen(_fDesign.getOnFolderOpen());
      
      // The folder counts as first opened only on a real open, not when switching viewers on the
      // same folder.
      if (!isSwitchingViewer) {
        getCSICollectionModel().setIsFolderFirstOpen(true);
      } else {
        getCSICollectionModel().setIsFolderFirstOpen(false);
      }//end if
      
      if (_bAutoSortDateCol) {
        IRuntimeFolder firstLevelFolder = getRuntimeFolder();
        if (firstLevelFolder != null) {
          Integer intDefaultDateColIndx = getDefaultDateDESColumnIndex();
          // Expects a non-null index. A value of -1 means the folder has no default date column,
          // so the sort is left alone.
          if (intDefaultDateColIndx.intValue() != -1) {
            boolean bSetSingleSort = false;
            SortDirection newSingleSortDir = null;
            boolean bStickySortEn = false;
            // The preference defaults to "1", so sticky sorting is on unless the setting holds
            // some other value.
            if ("1".equals(_desktopSetPref.get("stickycolumnsort", "1"))) {
              bStickySortEn = true;
            }//end if
            
            if (bStickySortEn) {
              //sticky sorting is enabled
              if (_bDefaultDateDes) {
                // With sticky sort and a descending default, descending is forced only if there is
                // no sort, the sort column is -1, or the date column is sorted some other way.
                // Example: date column 3 sorted ascending becomes column 3 descending; a user sort
                // on column 5 is kept.
                if ((_currSortCol == null) || (_currSortCol.getColumn() == -1) || ((_currSortCol.getColumn() == intDefaultDateColIndx.intValue()) && (_currSortCol.getDirection() != SortDirection.DESCENDING))) {
                  bSetSingleSort = true;
                  newSingleSortDir = SortDirection.DESCENDING;                
                }//end if
              } else {
                // With sticky sort and no descending default, the sort is cleared only when the
                // date column itself is the sorted one.
                if ((_currSortCol != null) && (_currSortCol.getColumn() == intDefaultDateColIndx.intValue()) && (_currSortCol.getDirection() != SortDirection.NONE)) {
                  bSetSingleSort = true;
                  newSingleSortDir = SortDirection.NONE;
                }//end if
              }//end if
            } else {
              //sticky sorting is NOT enabled
              if (_bDefaultDateDes) {
                // Without sticky sort, every open applies the descending date sort.
                bSetSingleSort = true;
                newSingleSortDir = SortDirection.DESCENDING;
              }//end if
            }//end if
            
            if (bSetSingleSort) {
              SortColumn sc = new SortColumn(intDefaultDateColIndx,newSingleSortDir );
              try {
                getRuntimeDelegate().setSortColumn(firstLevelFolder, sc);
              } catch (ServiceException e) {
                e.printStackTrace();
              }//end try
              
              _currSortCol = sc;
            }//end if
          }//end if
        }//end if
      }//end if 
    }//end if 
    
    try {
      if (_logger.isLoggable(Level.FINE)) {
        _logger.log(Level.FINE, "CreateViewer 3. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " get FolderStyle");
      }
      
      // The restored type ID is seeded from the current style only while it is still unset.
      if ((_restoredTypeID == null) && (_fStyle != null)) {
        _restoredTypeID = CSIViewerHelper.getTypeFormStyle(_fStyle);
      }//end if 
      
      FolderStyle newFStyle = null;
      // On a fresh open with no explicit type, the style stored for the folder is used. Its key
      // has no layout or style part, and the default style is the fallback.
      if (!isSwitchingViewer && ID == null) {
        newFStyle = getStoredFolderStyle(getMapKey(getFolderKey().getUniqueId(), null, null));
        if (newFStyle == null && (_defaultFolderStyle != null)) {
          newFStyle = _defaultFolderStyle;
        }//end if
      } else {
        if (ID != null) {
          newFStyle = CSIViewerHelper.getStyleFromType(ID);
        }//end if
      }//end if
        
      
      // Any chosen style is kept only while a layout change is pending. Otherwise the runtime
      // folder's style is applied below.
      if (changingToOutlineLayout == null) {
        //switching to a folder, not changing layout, clear the newFStyle
        newFStyle = null;
      }//end if
    
      FolderStyle fs = getRuntimeDelegate().getFolderStyle(getRuntimeFolder()); 
      // A new style is applied only when it differs from the current one. The runtime folder is
      // updated only when its style differs too, the call is not a design change during a viewer
      // switch, and a default style exists. The design is then read again after the update.
      if ((newFStyle != null) && (!newFStyle.equals(_fStyle))) {
       
        if (!fs.equals(newFStyle) && !(isDesignChanged && isSwitchingViewer) && _defaultFolderStyle != null)  {
          updateFolderStyle(newFStyle);
          _fDesign = getFolderDesign();
        }//end if
     
        setFolderStyle(newFStyle);
      } else {
        if (newFStyle == null) {
          setFolderStyle(fs);
        }//end if
      }//end if
      
     
     isCategorizedGBDView("CICategorizeByDate");
    } catch (ServiceException e1) {
      setFolderStyle(null);
    }// end catch
    
    //only need to initialize _isShowAvailableTimes for the first time when is in planner viewer
    if (isPlannerViewer() && _isShowAvailableTimes == null) {
      
      initShowAvailableTimes();
    }
    
    // All widget work runs in this job on the UI thread. belongsTo places it in
    // CHANGE_FOLDER_JOB_FAMILY so the family can be found, cancelled or joined as a group.
    final UIJob changeFolderUIJob = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.changeFolderUI.job")) {
      public boolean belongsTo(Object family) {
        return CHANGE_FOLDER_JOB_FAMILY.equals(family);
      }

      public IStatus runInUIThread(IProgressMonitor monitor) {
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
          _logger.log(Level.WARNING, "CSIViewPart.createViewer.ChangeFolderUIJob.runInUIThread start:" + System.currentTimeMillis());
        }
        
        try {
          // The job runs some time after scheduling, and the view may be gone by then.
          if (_isDisposed) {
            //the view may already be disposed
            return Status.CANCEL_STATUS;
          }//end if
          
          if (monitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }//end if
          
          // If the alternate viewer is showing, the active viewer's control goes back on top. The
          // alternate viewer is then closed, menus are registered again and the preview is shown.
          if (_isAltViewerOnTop) {
            Control control = null;
            if (_activeViewer instanceof TableViewer) {
              control = ((TableViewer)_activeViewer).getTable();
            } else if (_activeViewer instanceof CalendarViewer) {
              control = ((CalendarViewer)_activeViewer).getControl();
            } else if (_activeViewer instanceof TileViewer) {
              control = ((TileViewer)_activeViewer).getControl();
            }//end if
            
            if (control != null) {
              ((StackLayout)stack.getLayout()).topControl = control;
            }//end if
            
            if ((altViewer != null) && !altViewer.isDisposed()) {
              Object input = altViewer.getInput();
              if (input instanceof String) {
                AltViewerHelper.close((String)input, _stackComp);
              }
            }//end if
            
            _isAltViewerOnTop = false;
            
            if (getDocumentStoreKey() != null) {
              CSIViewsPlugin.getDefault().getMenuService().registerForMenus(CSIViewPart.this,getDocumentStoreKey().getUniqueId());
            }//end if
            if (getPreview() != null) {
              getPreview().setVisible(true);
            }//end if
            _parent.layout();
            refresh();
          }//end if

          // The state of the folder being left is saved only once its change-folder job has
          // completed. The key is built from the folder id, outline layout and style.
          if (_lastFolderKey != null && isChangeFolderJobCompleted(_lastFolderKey)) {
            if (_logger.isLoggable(Level.FINEST)) {
              _logger.log(Level.FINEST, " !!! Save folder state for " + _lastFolderKey.getUniqueId());
            }//end if
            // A missing style falls back to LIST before it becomes part of the state key, because
            // toString is called on it.
            if (_fStyle == null) {
              setFolderStyle(FolderStyle.LIST);
            }//end if
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob", new Object[]{Boolean.valueOf(_isDataLoadingInProgress), getMapKey(_lastFolderKey.getUniqueId(), _lastOutlineLayout, _fStyle.toString())});
            }//end if
            
            saveFolderState(getMapKey(_lastFolderKey.getUniqueId(), _lastOutlineLayout, _fStyle.toString()), oldFolderState);
            
            //clean up stale CI state when leaving the folder
            if (getCSICollectionModel().isCIAction()) {
              if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "createViewer, leaving a folder with active CI Action, setting isCIAction to false to clean up");
              }//end if
              
              getCSICollectionModel().setIsCIAction(false);
              if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "createViewer, leaving a folder with active CI action, setting isCIprimarySort to false to clean up");
              }//end if
              
              getCSICollectionModel().setIsCIPrimarySort(false);
              getCSICollectionModel().setCIExpandList(null);
              //clear CI state
              initCIMap();
            }//end if
            
          } else {
            if (_logger.isLoggable(Level.FINEST)) {
              _logger.log(Level.FINEST, " !!! DO NOT Save folder state for " + ((_lastFolderKey == null) ? "null" : _lastFolderKey.getUniqueId()));
            }//end if
          }//end if
          
          if (getFolderKey() != null) {
            if (_fStyle == null) {
              setFolderStyle(FolderStyle.LIST);
            }//end if
            
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob2",
                  new Object[]{Boolean.valueOf(_isDataLoadingInProgress), getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString())});
            }//end if 
            // The key here must be built the same way as the one used by saveFolderState above, or
            // the saved state is never found.
            restoreFolderState(getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString()));
            
            cancelCIIfConversation();
            
            if (isSwitchingViewer) {
              if (ID != null) {
                _restoredTypeID = ID;
              }//end if
            }//end if
            
          }//end if

          // An explicit type ID always wins over the stored type.
          String typeID = ID == null ? getTypeID() : ID;
          
          //changing to a weekly layout obey the weekly layout
          if ("weeklyplanner".equals(getOutlineLayout())) {
            if (FolderStyle.LIST.equals(_fStyle)) {
              typeID = "com.ibm.rcp.ui.views.CSITableViewer";
            } else {
              typeID = "com.ibm.rcp.ui.views.CSIPlannerViewer";
            }//end if
          }//end if
          
          
          if (typeID == null) {
            _logger.log(Level.WARNING, "warn.csiviewpart.changefolder.gettypeid");
            return Status.CANCEL_STATUS;
          }//end if
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "typeID=" + typeID);
          }//end if

          boolean isTypeChanged = true;
                    
          // save new Viewer Type as active viewer type
          if (!isSameViewerType(typeID)) {
            _activeViewerTypeID = typeID;
            unHookViewerListeners(_activeViewer, _controller);

            _logger.log(Level.FINE, "Save new Viewer Type as active viewer type, and unhook older viewer's listener");
          } else {
            isTypeChanged = false;
          }//end if
               
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 6. _isDataLoadingInProgress=" + _isDataLoadingInProgress);
          }//end if

          // The top control is captured before switching so leaving the alternate viewer can be
          // detected afterwards.
          Control oldControl = ((StackLayout)stack.getLayout()).topControl;

          // A viewer of this type already exists, so it is reused and given the new folder design.
          if (hasCreated(typeID)) {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob3", Boolean.valueOf(_isDataLoadingInProgress));
            }//end if          
            _activeViewer = getViewer(typeID);
            
            if (_activeViewer == null) {
              _logger.log(Level.WARNING, "active viewer is null ==> cancel job");
              return Status.CANCEL_STATUS;
            }//end if
            resetViewerInf();
           
            getContextMenuProvider(getActiveViewer()).setShowAvailableTimes(isPlannerViewer() && isShowAvailableTimes()); 
            
            // update LabelProvider
            IBaseLabelProvider lp = _activeViewer.getLabelProvider();
            if (lp != null && lp instanceof CSILabelProvider) {
              ((CSILabelProvider) lp).setFolderDesign(_fDesign);
              _logger.log(Level.FINE, "saved folder design to CSILabelProvider");
            }//end if

            // The top control is changed only when no reload is in progress.
            if ((_activeViewer != null) && (_oldFolderOnReload == null)) {
              if (_activeViewer instanceof TableViewer) {
                ((StackLayout)stack.getLayout()).topControl = ((TableViewer)_activeViewer).getTable();
                ((TableViewer)_activeViewer).getTable().moveAbove(null);
                ((TableViewer)_activeViewer).getTable().setVisible(true);
              } else {
                ((StackLayout)stack.getLayout()).topControl = _activeViewer.getControl();
              }//end if
            }//end if
          } else {
           if (_logger.isLoggable(Level.INFO)) {
             _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob4", Boolean.valueOf(_isDataLoadingInProgress));
           }//end if 
            
            // A new viewer is created. It gets a resize listener, and its dispose listener removes
            // both listeners.
            _activeViewer = CSIViewerHelper.createViewer(CSIViewPart.this, stack, typeID, _model, _fDesign);
            if (_activeViewer == null) {
              _logger.log(Level.WARNING, "warn.csiviewpart.changefolder.createviewer");
              return Status.CANCEL_STATUS;
            }//end if
            resetViewerInf();          
            _isViewerCreated = true;
            
            final Control viewerControl = _activeViewer.getControl();
            final AsyncStructuredViewer viewer = _activeViewer;
            final ControlListener controlListener = new ControlListener() {
              
              public void controlResized(ControlEvent e) {
                viewer.revealWithNoScroll(); 
              }//end controlResized method
              
              public void controlMoved(ControlEvent e) {
              }//end controlMoved method
              
            };//end controlListener anonymous inner class

            viewerControl.addControlListener(controlListener);
            viewerControl.addDisposeListener(new DisposeListener() {
              
              public void widgetDisposed(DisposeEvent e) {
                //remove both listeners once the control is disposed
                viewerControl.removeControlListener(controlListener);
                viewerControl.removeDisposeListener(this);
              }//end widgetDisposed method
            
            });//end addDisposeListener method
            
            if ((_activeViewer != null) && (_oldFolderOnReload == null)) {
              if (_activeViewer instanceof TableViewer) {
                ((StackLayout)stack.getLayout()).topControl = ((TableViewer)_activeViewer).getTable();
                ((TableViewer)_activeViewer).getTable().moveAbove(null);
                ((TableViewer)_activeViewer).getTable().setVisible(true);
              } else {
                ((StackLayout)stack.getLayout()).topControl = _activeViewer.getControl();
              }//end if
            }//end if
            
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 7.1 _isDataLoadingInProgress=" + _isDataLoadingInProgress + " back from CSIViewerHelper.createViewer)");
            }//end if
            
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 7.2 _isDataLoadingInProgress=" + _isDataLoadingInProgress + " add active viewer to _viewerMap");
            }//end if
            
            // Cached by type ID so later switches reuse this viewer instead of creating another.
            _viewerMap.put(typeID, _activeViewer); 
              
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 7.3 _isDataLoadingInProgress=" + _isDataLoadingInProgress + " completeCreatePartControl()");
            }//end if
            
            completeCreatePartControl();            
            
            // "Viewer Ready" is fired only for a newly created viewer, with the database URL as
            // the new value.
            PlatformUI.getPreferenceStore().firePropertyChangeEvent("Viewer Ready", null, getDBUrl());
            
          }//end if
          
          
          if (isCIPrimarySortToBe1()) {
            toggleCISortState(true);
          }//end if
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 8. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " computeIsTabNavigatorVisible");
          }//end if
          
          computeIsTabNavigatorVisible(_activeViewer);          

          if (isTypeChanged) {
            hookViewerListeners(_activeViewer, _controller);
          }//end if
          
          loadRCPContentSpots();
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 10. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " setInput()");
          }//end if
            
          // While data is still loading, the input is set as if the design had changed.
          if (_isDataLoadingInProgress) {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob5", Boolean.valueOf(_isDataLoadingInProgress));
            }//end if 
            
            setInput(true, isSwitchingViewer, isDesignChangeQueued);            
          } else {
            if (_logger.isLoggable(Level.INFO)) {
              _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob6", Boolean.valueOf(_isDataLoadingInProgress));
            }//end if 
             
            setInput(isDesignChanged, isSwitchingViewer, isDesignChangeQueued);
          }//end if          
                    
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 12. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " setSelections()");
          }//end if
          
          setSelections();
          
          Control currControl = ((StackLayout)stack.getLayout()).topControl;
          // Menus and the preview are restored only when this switch replaced the alternate viewer
          // as top control.
          if ((oldControl == _altViewerComposite)&&(currControl != oldControl)){
              if (getDocumentStoreKey() != null) {
                  CSIViewsPlugin.getDefault().getMenuService().registerForMenus(CSIViewPart.this,getDocumentStoreKey().getUniqueId());
              }//end if
              if (getPreview() != null) {
                  getPreview().setVisible(true);
              }//end if          	
              _isAltViewerOnTop = false;
          }
          layout();
          
          if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 13. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " updateActionProviders(), if not side calendar");
          }//end if
          
          updateActionProviders(getFolderKey(),false); 
          
          if ((_activeViewer != null)&&(getPagedContentProvider(_activeViewer) instanceof CSIPagedContentProvider)){
            actionbarContributor.setMergeEntriesFeatureActivated(((CSIPagedContentProvider)getPagedContentProvider(_activeViewer)).isMergeEntriesFeatureActivated());
          }//end if          	
          
          _isChangeFolderInProgress = false;
          //update folder contribution when shown in the side shelf
          if (isSideShelf()) {
            
            if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, "CreateViewer 14. _isDataLoadingInProgress=" + _isDataLoadingInProgress + " handle federation contribution");
            }//end if
              
            handleFederationContribution();
          }//end if
          
          if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "info.csiviewpart.createviewer.changefolderuijob7", Boolean.valueOf(_isDataLoadingInProgress));
          }//end if 
          
        } catch (Throwable e) {
          if (_logger.isLoggable(Level.SEVERE)) {
            _logger.log(Level.SEVERE, "err.csiviewpart.createviewer.exception", e);
          }//end if 
        }//end catch
        
        setFocus();
        
        logIt("Create/Switch Viewer -- ENDS");
        
        monitor.done();
        
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
          _logger.log(Level.WARNING, "CSIViewPart.createViewer.ChangeFolderUIJob end:" + System.currentTimeMillis());
        }
        
        return Status.OK_STATUS;
      }//end runInUIThread() method
      
    };//end changeFolderUIJob anonymous constructor
    
    // The rule comes from CSIViewPartController. The job manager never runs jobs with conflicting
    // rules at the same time, so change-folder jobs do not overlap. The property tags the job with
    // its target folder key.
    changeFolderUIJob.setRule(CHANGE_FOLDER_JOB_RULE);
    changeFolderUIJob.setProperty(new QualifiedName("str.csiviewpart.changefolderqualifier", "str.csiviewpart.changefolderqualifier"), getFolderKey());
    
    //once the job is done, add federated calendars for a calendar that is not in the side shelf
    changeFolderUIJob.addJobChangeListener(new JobChangeAdapter() {
      
      // done runs for every result, including cancel. Federated calendars are added only for a
      // calendar that is not in the side shelf.
      public void done(IJobChangeEvent event) {
        
        super.done(event);
        if (isCalendarUrl(getDBUrl()) && !isSideShelf()) {
          addFedcalFromIni();
        }//end if
      }
      
    });//end addJobChangeListener() method

    // Runs before scheduling, so it completes before the job is queued.
    addInstanceToOwner();
    schedule(changeFolderUIJob); 
    
    if (CSIViewsPlugin.getDefault().isLogPerformance()) {
      _logger.log(Level.WARNING, "CSIViewPart.createViewer end:" + System.currentTimeMillis());
    }
    
  }//end createViewer method


    /**
     * Loads the top and bottom content spots with the current view context.
     */
    protected void loadRCPContentSpots() {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "CreateViewer 9. _isDataLoadingInProgress=" + this._isDataLoadingInProgress + " create content spot");
        }
        // With neither spot present, no params are built and contentSpotsLoaded is not called.
        if (_topSpot != null || _bottomSpot != null) {
            Map params = new HashMap();
            params.put("activeViewerTypeID", _activeViewerTypeID);
            params.put("viewPart", this);
            params.put("documentStoreKey", getDocumentStoreKey());
            params.put("folderName", getCSICollectionModel().getOutlineEntry().getName());
            params.put("runtimeFolder", getRuntimeFolder());
            params.put("documentStoreUrl", getURL());
            params.put("activeViewer", _activeViewer);
            params.put("outlineLayout", getOutlineLayout());
            params.put("sideShelf", new Boolean(isSideShelf()));
            params.put("outlineEntry", getCSICollectionModel().getOutlineEntry());
            params.put("actionBars", getActionBars());
            params.put("ownerName", getCurrUserName());

            // Both spots get the same nested memento node, so it is created on first use. Without
            // this, getChild would return null.
            if (_memento.getChild("CSIVIEWPART" + _id) == null) {
                _memento.createChild("CSIVIEWPART" + _id);
            }
            if (_memento.getChild("CSIVIEWPART" + _id).getChild("EXTERNAL" + _id) == null) {
                _memento.getChild("CSIVIEWPART" + _id).createChild("EXTERNAL" + _id);
            }
            params.put("memento", _memento.getChild("CSIVIEWPART" + _id).getChild("EXTERNAL" + _id));
            _logger.log(Level.FINE, "CreateViewer 9.5. - loading context spot");
            if (_topSpot != null) {
                _topSpot.load(params);
            }
            if (_bottomSpot != null) {
                _bottomSpot.load(params);
            }
            contentSpotsLoaded();
        }
    }





    // NOTE: the active viewer and its type id should be in sync. If you change
    // one you may need to change the other.










    /**
     * Flag indicating whether the viewpart has been disposed or not.
     */




	private Composite _topControl = null;









    private void cancelCIIfConversation() {
        if (this.getCSICollectionModel().getFolderState() != null
                && this.getCSICollectionModel().getFolderState().isConversationMode()) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "cancelCIIfConversation()... checking if it is categorized inbox mode ..."); //$NON-NLS-1$
            // In conversation mode, the categorized sort is turned off when the model is in CI
            // action state or categorize-by-date is checked.
            boolean shouldResetFKCIAble = false;
            if (this.getCSICollectionModel().isCIAction()) {
                shouldResetFKCIAble = true;
            }
            if (this.getFolderKey()!=null && this.getCategorizeByDateAction(this.getFolderKey())!=null &&  this.getCategorizeByDateAction(this.getFolderKey()).getAction().isChecked()) {
                shouldResetFKCIAble = true;
            }
            // The folder key and action are checked again here because the CI action path sets the
            // flag without checking them.
            if (shouldResetFKCIAble &&  this.getFolderKey()!=null && this.getCategorizeByDateAction(this.getFolderKey()) != null /*make sure has a folder key*/) {
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "cancelCIIfConversation()... toggleCISortState to false"); //$NON-NLS-1$
                toggleCISortState(false);
            }
        }
    }

    public void showNoServiceView() {

        // Nothing is done once the part is disposed.
        if (_isDisposed){
            return;
        }

        // Outside the side shelf, the preview is cleared.
        if (!this.isSideShelf()) {
            _controller.showNullPreviewJob();

        }

        // The widgets are built only once. Later calls just refresh the message, the button text
        // and the top control.
        if (_noServiceComp == null) {
            if (isSideShelf()) {
                // In the side shelf, the part name is used as the service name in the message. It
                // is set once, when the view is built.
                this._serviceName = this.getPartName();
            }
            _noServiceComp = new Composite(_stackComp, SWT.NONE);

            GridLayout layout = new GridLayout(2, false);
            layout.verticalSpacing = 5;
            if (isSideShelf())
                layout.marginWidth = 0;
            _noServiceComp.setLayout(layout);
            _noServiceComp.setBackground(_stackComp.getDisplay().getSystemColor(
            SWT.COLOR_LIST_BACKGROUND));
			hookCloseWinMouseListener(_noServiceComp);
            Label servicelabel = new Label(_noServiceComp, SWT.WRAP);
            servicelabel.setFont(getEmptyViewerFont());
            servicelabel.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.noservice",
            _serviceName));
            org.eclipse.swt.graphics.Color sicolor = (org.eclipse.swt.graphics.Color) (null);
			// High contrast uses the list foreground instead of a fixed dark colour.
			if(!_noServiceComp.getDisplay().getHighContrast()){
				sicolor =_noServiceComp.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
			}
			else{
				sicolor =_noServiceComp.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			}
            servicelabel.setForeground(sicolor);
            GridData servicelegridData = new GridData(GridData.FILL_HORIZONTAL);
            servicelegridData.horizontalSpan = 2;
            servicelabel.setLayoutData(servicelegridData);
            // Setting the indent after setLayoutData still takes effect, because the label holds
            // this same GridData object.
            if (isSideShelf())
                servicelegridData.horizontalIndent = 5;
            Label line = new Label(_noServiceComp, SWT.SEPARATOR | SWT.HORIZONTAL);
            GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
            layoutData.horizontalSpan = 2;
            line.setLayoutData(layoutData);
            Label label = new Label(_noServiceComp, SWT.NONE);
            ImageDescriptor desc = CSIViewsPlugin.getImageDescriptor("images/info.gif");
            if (desc != null) {
                _noServiceImage = desc.createImage();
                label.setImage(_noServiceImage);
            }
            GridData imageLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            label.setLayoutData(imageLayoutData);
            if (isSideShelf())
                imageLayoutData.horizontalIndent = 5;

            _noServiceLabel = new Label(_noServiceComp, SWT.WRAP);
            GridData servicelabelgridData = new GridData(GridData.FILL_HORIZONTAL);
            _noServiceLabel.setLayoutData(servicelabelgridData);
            org.eclipse.swt.graphics.Color color = (org.eclipse.swt.graphics.Color) (null);
			if(!_noServiceComp.getDisplay().getHighContrast()){
            color = _noServiceComp.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
			}
			else{
				color = _noServiceComp.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			}
            _noServiceLabel.setForeground(color);
            // An empty filler in the first column puts the reload button under the message, in the
            // second column of the two-column grid.
            new Label(_noServiceComp, SWT.NONE).setLayoutData(new GridData());
            _reloadButton = new SButton(_noServiceComp, SWT.CENTER);
            _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.reloadbutton"));
            GridData _reloadButtonLayoutData = new GridData();
            _reloadButton.setLayoutData(_reloadButtonLayoutData);
            _reloadButton.addSelectionListener(new SelectionListener() {

                public void widgetDefaultSelected(SelectionEvent e) {
                    perform();
                }

                public void widgetSelected(SelectionEvent e) {
                    perform();
                }

                private void perform() {
                    Job updateDocumentStoreJob = new Job(CSIViewsPlugin
                    .getResourceString("str.csidelegateutil.updateDocumentStore")) {
                        public IStatus run(IProgressMonitor monitor) {
                            try {
                                if (getDBUrl() != null) {
									// The pending folder is read before it is cleared. Clearing it
									// lets showTopControl show the viewer again, and the saved
									// flag still decides whether the folder change must be
									// rescheduled.
									boolean wasLoadingCurrentFolder=_oldFolderOnReload!=null;
									_oldFolderOnReload=null;	//clear the outstanding fk
                                    CSIDelegateUtil.updateDocumentStoreKey(getDBUrl());
									//force to clear the image cache
									PlatformUI.getPreferenceStore().firePropertyChangeEvent("Fetch Images"+getDBUrl(), null, 10);
									
									//reschedule the change folder if necessary
                                    if (wasLoadingCurrentFolder) {
                                        CSIViewPart.this.schedule(new ChangeFolderJob());
                                    }
                                    //now displays message if the client still has no doc store key
                                    if (getDocumentStoreKey() == null) {
                                        showNoServiceViewJob();
                                    } 
									//now reactivates document store key listener
									setDocumentStoreClosed(false);
                                }
                                // Without a database URL the job does nothing and still reports
                                // OK.
                                return Status.OK_STATUS;
                            } catch (Exception e) {
                                _logger.logp(Level.SEVERE, CLASS_NAME,
                                "updateDocumentStoreJob.run",
                                (e.getMessage() == null ? null : e.getMessage()), e);
                                CSIViewErrorhandler.handleException(e);
                                // Failures are logged and passed to the error handler, and the job
                                // then ends as cancelled.
                                return Status.CANCEL_STATUS;
                            }
                        }
                    };
                    // As a system job it is not shown in the progress UI.
                    updateDocumentStoreJob.setSystem(true);
                    updateDocumentStoreJob.schedule();
                }
            });

			_topControl.setRedraw(true);
        }
        Delegates.StoreStatus iss = CSIDelegateUtil.getDocumentStoreStatus(getDBUrl());

        // With no status, the label and button keep whatever text they had, which is none the
        // first time the view is built.
        if (iss != null) {

            String msg = null;
            int code = iss.getCode();
            // Authorization and mismatch failures count as connected, and the button is relabelled
            // to load instead of reload.
            if (code == -2) { // authorization failure
                msg = CSIViewsPlugin.getResourceString("str.csiviewpart.authorizedfail");
                _noServiceLabel.setText(msg);
                _isConnected = true;
                _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.loadbutton"));
            } else if (code == -3) { // id does not match the content
                msg = CSIViewsPlugin.getResourceString("str.csiviewpart.idnomatchcontent");
                _noServiceLabel.setText(msg);
                _isConnected = true;
                _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.loadbutton"));
            } else {
                msg = null;
                // Only code -99 uses the status's own message. An empty or missing message falls
                // back to the connection messages below.
                if (code == -99) // status carries its own message
                    msg = iss.getMessage();

                if (msg == null || msg.length() == 0) {
                    // The first plain failure after a connected state reports a lost connection
                    // and clears the flag. Later failures report no connection until a -2 or -3
                    // status sets the flag back.
                    if (_isConnected) {
                        msg = CSIViewsPlugin.getResourceString("str.csiviewpart.lostconnection");
                        _isConnected = false;
                    } else {
                        msg = CSIViewsPlugin.getResourceString("str.csiviewpart.noconnection");
                    }
                }
                _noServiceLabel.setText(msg);

                _reloadButton.setText(CSIViewsPlugin.getResourceString("str.csiviewpart.reloadbutton"));
            }

        }
        _noServiceComp.layout();
        ((StackLayout) _stackComp.getLayout()).topControl = _noServiceComp;

        layout();

    }

    /**
     * Get the emptyviewer font.
     * 
     * @return
     */
    private Font getEmptyViewerFont() {
        // The font is built once and rebuilt only if it is missing or disposed. It is the system
        // font's first FontData made three points larger and bold, so a 9-point font becomes
        // 12-point bold.
        if (_emptyViewerFont == null || _emptyViewerFont.isDisposed()) {
            FontData[] data = PlatformUI.getWorkbench().getDisplay().getSystemFont().getFontData();
            // We will increase the font by three points
            data[0].setHeight(data[0].getHeight() + 3);
            // Set the font to bold
            data[0].setStyle(SWT.BOLD);
            _emptyViewerFont = new Font(_viewerComp.getDisplay(), data[0]);
        }
        return _emptyViewerFont;
    }

    /**
     * Puts up the blank viewer and retries the content change.
     */
    public void showBlankViewer() {
        if (_blankComp == null) {

            _blankComp = new Composite(_stackComp, SWT.NONE);
            _blankComp.setLayout(new GridLayout());
            _blankComp.setBackground(_blankComp.getDisplay().getSystemColor(
            SWT.COLOR_LIST_BACKGROUND));
            _blankComp.addPaintListener(new PaintListener() {

                public void paintControl(PaintEvent event) {
                    GC gc = event.gc;
                    String noLocText = CSIViewsPlugin
                    .getResourceString("str.csiblankviewer.blank.message"); //$NON-NLS-1$
                    TextLayout wrappedTxt = new TextLayout(_blankComp.getDisplay());
                    Rectangle compSize = _blankComp.getClientArea();

                    wrappedTxt.setText(noLocText);
                    // Wrap width is the client width less 20, and the text is drawn from x 10,
                    // leaving 10 pixels at each side. For a 300-pixel area, lines wrap at 280. The
                    // text starts at half the height, so its top sits at the vertical middle.
                    wrappedTxt.setWidth(compSize.width - 20); // leave some space for the borders left
                    wrappedTxt.setAlignment(SWT.CENTER);
                    wrappedTxt.setFont(getEmptyViewerFont());
                    String letter = CSIViewsPlugin.getDefault().getResourceBundle().getLocale()
                    .getLanguage();
                    boolean rtl = false;
                    if ("iw".equals(letter) || "ar".equals(letter) || "fa".equals(letter)
                            || "ur".equals(letter))
                        rtl = true;
                    // When the composite is mirrored but the resource bundle language is not one
                    // of the right-to-left ones listed, each wrapped line is drawn on its own
                    // inside U+202A and U+202C (left-to-right embedding and pop directional
                    // formatting), so the text keeps its left-to-right order in the mirrored
                    // drawing.
                    if ((_blankComp.getStyle() & SWT.MIRRORED) != 0 && rtl == false) {

                        int[] indices = wrappedTxt.getLineOffsets();
                        // getLineOffsets returns one more offset than there are lines, so offsets
                        // {0, 15, 30} give two lines: characters 0 to 14 and 15 to 29.
                        String[] lines = new String[indices.length - 1];
                        for (int i = 0; i < indices.length - 1; i++) {
                            lines[i] = noLocText.substring(indices[i], indices[i + 1]);

                            gc.setFont(getEmptyViewerFont());
                            gc.drawText("\u202A" + lines[i] + "\u202C", wrappedTxt.getLocation(
                            indices[i], false).x + 10, wrappedTxt.getLocation(indices[i],
                            false).y
                            + compSize.height / 2);
                        }

                    } else {
                        wrappedTxt.draw(gc, 10, compSize.height / 2); // leave some space for the borders top
                    }
                    // The TextLayout is rebuilt on each paint and disposed here to release its
                    // native resources.
                    wrappedTxt.dispose();

                }

            });
        }
        ((StackLayout) _stackComp.getLayout()).topControl = _blankComp;
        layout();
        // Switching to the blank viewer also asks the controller to retry the content change for
        // the current delegate and folder.
        _controller.retryContentChange(getRuntimeDelegate(), getRuntimeFolder());

    }

    /**
     * Show the active viewer's control in place of the blank or no service view.
     */
    public void showTopControl() {
        if( _stackComp ==null || _stackComp.isDisposed())
        	return;
        StackLayout layout = (StackLayout) _stackComp.getLayout();
        // While a folder change started by the reload button is pending, the current top control
        // stays in place.
        if (_oldFolderOnReload!=null) {
            // Show no content while a folder change started by the reload button is pending;
            // the reload button should stay visible.
            _logger.log(Level.FINE, "Suppressing display of top control (e.g. message list) until the reload is complete");
            return;
        }
        // In the side shelf, a closed document store keeps the reload view on top.
        if (this.isDocumentStoreClosed() && isSideShelf()) {
            // Show no content while the document store is not available
            _logger.log(Level.FINE, "Suppressing display of top control (e.g. message list), and keep the RELOAD top cotrol");
            return;
        }       
        // Only the blank or no-service view is replaced, and only when there is an active viewer.
        // For a TableViewer, the table itself becomes the top control.
        if (layout.topControl != null
                && (layout.topControl.equals(_blankComp) || layout.topControl
                .equals(_noServiceComp)) && _activeViewer != null) {

            if (_activeViewer instanceof TableViewer)
                layout.topControl = ((TableViewer) _activeViewer).getTable();
            else
                layout.topControl = _activeViewer.getControl();

        }

        layout();

    }

    /**
     * To be overridden.
     * 
     */
    protected void setSideShelfProperty() {
    }

    /**
     * To get the folder design based on fk and url
     * 
     * @return
     */
    private FolderDesign getFolderDesign() {
        IDocumentStoreKey documentStoreKey = getDocumentStoreKey();
        IRuntimeFolder folderKey = getRuntimeFolder();

        // Lets subclasses set the side shelf property before the design is fetched.
        setSideShelfProperty();

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "getFolderDesign(): calling CSI getFolderDesign API, DocumentStoreKey="
                    + (documentStoreKey == null ? null : documentStoreKey.getUniqueId().toString())
                    + " FolderKey="
                    + (folderKey == null ? null : folderKey.getUniqueId().toString())
            );
        }

        FolderDesign fDesign = null;
        try {
            // The design is fetched only with a document store key and an open runtime folder.
            // Otherwise, or after a ServiceException, null is returned and a warning is logged.
            if (getDocumentStoreKey() != null && folderKey != null && !folderKey.isClosed()) {
            	fDesign = getDesignDelegate().getFolderDesign(getDocumentStoreKey(),
                folderKey);
            }
        } catch (ServiceException e) {
            CSIViewErrorhandler.handleException(e);
            if (_logger.isLoggable(Level.SEVERE))
                _logger.log(Level.SEVERE, "err.csiviewpart.getfolderdesign.exception", e);
        }
        if (fDesign == null) {
            _logger.log(Level.WARNING, "warn.csiviewpart.getfolderdesign");
        }
        return fDesign;
    }

    /**
     * Get the paged content provider for this viewer and resets the viewpart
     * range to (null, null).
     */
    private void resetViewerInf() {
        IPagedContentProvider pc = getPagedContentProvider(_activeViewer);
        if (pc != null) {
            _logger.log(Level.FINE, "set range in paged content provider to (null,null)");
            // Does nothing when the active viewer has no paged content provider.
            pc.setRange(null, null);
        }
    }

    /**
     * Returns the restored type id, or else the one from CSIViewerHelper.
     */
    public String getTypeID() {
        String typeID = null;
        // A restored type id takes precedence over the one CSIViewerHelper derives from _fStyle.
        if (_restoredTypeID != null) {
            typeID = _restoredTypeID;
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "got typeId " + typeID + " from _restoredTypeID");
            }

        } else {

            typeID = CSIViewerHelper.getTypeID(this, _fStyle);
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "got typeId " + typeID + " from CSIViewerHelper");
            }

        }
        return typeID;

    }

    /**
     * Adjusts the visibility of the tab navigator based on the isShowTabNavigator design element.
     * @param v
     */
    private void computeIsTabNavigatorVisible(AsyncStructuredViewer v) {

        boolean visible = false;
        // With no folder design, the navigator is hidden.
        if (_fDesign != null)
            visible = _fDesign.isShowTabNavigator();

        if (visible) {
            _logger.log(Level.FINE, "folder design specified showing tab navigator");
            GridData data = new GridData(GridData.FILL_VERTICAL);
            _tabNavigator.setVisible(true);
            _tabNavigator.setLayoutData(data);
            // Selection and shown languages are cleared before the restored ones are applied, so
            // nothing from an earlier folder remains.
            _tabNavigator.clearSelection();

            _tabNavigator.clearShownLanguages();
            _tabNavigator.showLanguage(_restoredTabNavigatorLanguageIDList, true);
            _tabNavigator.selectAlpha(_restoredTabNavigatorSelected);
            // The action provider is created once and disposed together with the navigator. Its
            // menu is registered each time the navigator is shown.
            if (_tabNavigatorActionProvider == null) {
                this._tabNavigatorActionProvider = new TabNavigatorActionProvider(_tabNavigator,
                this, ((WorkbenchWindow) this.getViewSite().getWorkbenchWindow())
                .getMenuBarManager());

                _tabNavigator.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent e) {
                        _tabNavigatorActionProvider.dispose();

                    }

                });
            }

            _tabNavigatorActionProvider.registerMenu();

        } else {
            _logger.log(Level.FINE, "folder design specified NOT showing tab navigator");
            GridData data = new GridData();
            // exclude removes the navigator from the grid so it takes no space, rather than only
            // hiding it.
            data.exclude = true;
            _tabNavigator.setVisible(false);
            _tabNavigator.setLayoutData(data);

            if (_tabNavigatorActionProvider != null) {
                _tabNavigatorActionProvider.unRegisterMenu();

            }

        }

    }

    /**
     * Starts true, so the first plain failure status reads as a lost connection rather than no
     * connection.
     */
    private boolean _isConnected = true;
	private OpenStrategy _openStrategyHandler;
	private SelectionListener _selectionListener;
	private IFocusChangedListener _focusChangedListener;
	private FocusListener _controlFocusListener;



 




	

        private Composite _filterBar = null;

	

	/**
	 * Returns the viewer's IPagedContentProvider object.
	 * 
	 * @return the viewer's IPagedContentProvider object
	 */
	public IPagedContentProvider getPagedContentProvider(AsyncStructuredViewer viewer) {
		if (viewer == null) {
			_logger.log(Level.WARNING, "warn.csiviewpart.getpagedcontentprovider");
			return null;
		}
		IContentProvider contentProvider = viewer.getContentProvider();
		// A CollectionContentProvider is checked first, and its inner paged provider is returned
		// instead of the wrapper itself.
		if (contentProvider instanceof CollectionContentProvider) 
		{
			CollectionContentProvider ccp = (CollectionContentProvider) contentProvider;
			return ccp == null ? null : ccp.getPagedContentProvider();
		}
		if (contentProvider instanceof IPagedContentProvider) {
			return (IPagedContentProvider) contentProvider;
		}
		
		// Any other provider type yields null with a warning.
		_logger.log(Level.WARNING, "warn.csiviewpart.getpagedcontentprovider2");
		return null;

	}

	private void layout() {
		_stackComp.layout();
		_viewerComp.layout();
		_parent.layout();
	        // The filter bar is optional; the other composites must already exist, or this throws
	        // NullPointerException.
	        if (_filterBar != null) _filterBar.layout();
		_topControl.layout();
		
	}

	private IDocumentKey[] getSelections() {
		if (_activeViewer == null)
			return null;
		ISelection selection = _activeViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection strSelection = (IStructuredSelection) selection;
			if (strSelection == null) {
				_logger.log(Level.FINE, "getSelections() - selection is null");
				return null; // No Selection
			}

			Object[] selectedObjs = strSelection.toArray();
			if (selectedObjs == null || selectedObjs.length == 0) {
				_logger.log(Level.FINE, "getSelections() - no selection");
			} else if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "getSelections() - " + selectedObjs.length
						+ " documents were marked as selected");
			}
			if (selectedObjs != null) {
				// The returned array matches the selection length. Entries that are not
				// DocumentSummary stay null, and an empty selection gives an empty array rather
				// than null.
				IDocumentKey[] docKeys = new IDocumentKey[selectedObjs.length];
				for (int i = 0; i < docKeys.length; i++) {
					if (selectedObjs[i] instanceof DocumentSummary) {
						DocumentSummary ds = (DocumentSummary) selectedObjs[i];
						if (ds != null) {
							docKeys[i] = ds.getDocumentKey();
						}
					}
				}
				printDocKeys(Level.FINEST, "DocumentKeys returned in getselections()", docKeys);
				return docKeys;
			}
		}
		return null;
	}

	private void setSelections() {
		if (_activeViewer == null)
			return;
		// A null or empty restored selection clears the model's selected keys instead of keeping
		// old ones.
		if (_restoredSelections == null || _restoredSelections.length == 0) {
			_logger.log(Level.FINE, "_restoredSelections==null, getCSICollectionModel().setSelectedDocumentKeys(null)");
			getCSICollectionModel().setSelectedDocumentKeys(null);
		} else {
			getCSICollectionModel().setSelectedDocumentKeys(_restoredSelections);
			printDocKeys(Level.FINEST, "getCSICollectionModel().setSelectedDocumentKeys to _restoredSelections",
					_restoredSelections);
		}
	}

	private boolean isSameViewerType(String newActiveViewerTypeID) {
		if (_activeViewerTypeID == null)
			return false;
		// Viewer type IDs compare without regard to case. With no active type yet, no ID counts as
		// the same.
		if (_activeViewerTypeID.equalsIgnoreCase(newActiveViewerTypeID))
			return true;
		else
			return false;
	}

	private boolean hasCreated(String viewerID) {
		if (_viewerMap == null || _viewerMap.isEmpty())
			return false;
		// An ID that maps to a null value counts as not created.
		Object obj = _viewerMap.get(viewerID);
		if (obj == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Getting an Active Viewer associated with the View.
	 * 
	 * @return AsyncStructuredViewer
	 */
	public AsyncStructuredViewer getActiveViewer() {
		return _activeViewer;
		
	}
	
	/**
	 * Method to get the viewer which is mapped to the viewer id passed to the
	 * method.
	 * 
	 * @param viewerID a String representing the viewer id.
	 * @return an AsyncStructuredViewer object 
	 */
	public AsyncStructuredViewer getViewer(String viewerID) {
		// Returns null before any viewer has been registered or for an unknown ID.
		if (_viewerMap != null && !_viewerMap.isEmpty()){
				return (AsyncStructuredViewer)_viewerMap.get(viewerID);
		}
		return null;
	}
	public CSIContextMenuProvider getContextMenuProvider(AsyncStructuredViewer viewer) {
		CSIContextMenuProvider cmenuProvider = null;
		// Returns null when no provider is registered for the viewer.
		if (contextMenuProviderMap != null && !contextMenuProviderMap.isEmpty()){
			cmenuProvider = (CSIContextMenuProvider) contextMenuProviderMap.get(viewer);
		}
		return cmenuProvider;
	}

	/**
	 * Builds the page start and caret from the restored state, then delegates to the full
	 * setInput.
	 */
	private void setInput(boolean isDesignChanged, boolean isSwitchingViewer, boolean isDesignChangeQueued) {
		Object newPageCarat = null;
		Object pageStartingObject;
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "==> _restoredCollPos=" + (_restoredCollPos == null ? "null" : _restoredCollPos));
			_logger.log(Level.FINE, "    _restoredSelections.length="
					+ (_restoredSelections == null ? 0 : _restoredSelections.length));
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "setInput with _restoredSelections[0] && _restoredCollPos");
		}

		// A restored position that CIUtil.getCIId1 accepts is passed through as the raw string.
		// Otherwise null or "0" means the start of the collection, and any other text is parsed
		// into a CollectionPosition.
		if (_restoredCollPos != null && _restoredCollPos instanceof String && CIUtil.getCIId1(_restoredCollPos)!= null){
			pageStartingObject = _restoredCollPos;
		}else{
			pageStartingObject = ((_restoredCollPos == null) || _restoredCollPos.equals("0")) ? new CollectionPosition()
					: new CollectionPosition(_restoredCollPos);
		}
		// The first restored selection becomes the new page caret, or null when nothing was
		// restored. The display start comes from the current top item.
		this.setInput(isDesignChanged, isSwitchingViewer, isDesignChangeQueued, (_restoredSelections == null
						|| _restoredSelections.length == 0 ? null : _restoredSelections[0]), pageStartingObject,
				getTopItemData());

	}

	/**
	 * Set input for AsyncStructuredViewers
	 * (DesignChanged, SwitchingViewer, DesignChangeQueued, DisplayStartPos, NewPageCarat and PageStartingObject)
	 * 
	 * @param isDesignChanged
	 * @param isSwitchingViewer
	 * @param isDesignChangeQueued
	 * @param newPageCarat
	 * @param pageStartingObject
	 * @param displayStartPos
	 */
	protected void setInput(boolean isDesignChanged, boolean isSwitchingViewer, boolean isDesignChangeQueued,
			Object newPageCarat, Object pageStartingObject, CollectionPosition displayStartPos) {
		// Does nothing until a viewer is active.
		if (_activeViewer == null)
			return;
		// Timing lines are logged at WARNING so they appear when only performance logging is
		// turned on.
		if(CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart.setInput start:" + System.currentTimeMillis());
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "setInput,isDesignChanged=" + isDesignChanged + " isSwitchingViewer="
					+ isSwitchingViewer + " isDesignChangeQueued=" + isDesignChangeQueued + " newPageCarat"
					+ (newPageCarat == null ? " is null" : " is NOT null"));
		}

		getCSICollectionModel().setDesignChanged(isDesignChanged);
		getCSICollectionModel().setSwitchingViewer(isSwitchingViewer);
		getCSICollectionModel().setDesignChangeQueued(isDesignChangeQueued);
		getCSICollectionModel().setDisplayStartPos(displayStartPos);
		// A null caret or page start leaves the model's previous value in place, while the four
		// flags above are overwritten on every call.
		if (newPageCarat != null) {
			if (newPageCarat instanceof CollectionPosition) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "setInput()- setNewPageCarat(CollectionPosition)=" + 
						((CollectionPosition)newPageCarat).toString());
				}
			} else if (newPageCarat instanceof IDocumentKey){
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "setInput()- setNewPageCarat(IDocumentKey)=" + 
						((IDocumentKey)newPageCarat).getUniqueId().toString());
				}
			} else {
				_logger.log(Level.FINE, "setInput()- setNewpagecarat");
			}
			getCSICollectionModel().setNewPageCarat(newPageCarat);
		}
		if (pageStartingObject != null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "setInput()- setPageStartingObject=" + pageStartingObject);
			}
			getCSICollectionModel().setPageStartingObject(pageStartingObject);
		}

		//only worry about categories if the table is sorted on this column
		String catToSelect = null;
		// A category is chosen only under a CI primary sort and only if none is already pending in
		// the model. After a folder change it comes from the caret key; otherwise it comes from
		// the viewer's current first selected element.
		if (isCIPrimarySort() && getCSICollectionModel().getCICatToSelect () == null) {
			if (getCSICollectionModel().isFolderChanged ()) {
				if (newPageCarat != null && newPageCarat instanceof IDocumentKey && isCICategory((IDocumentKey)newPageCarat)) {
					catToSelect = CIUtil.getCIId((IDocumentKey)newPageCarat);
					if (catToSelect != null) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "CSIViewPart... Memento selection points to category, setCICatToSelect to " + catToSelect);
						}
						getCSICollectionModel().setCICatToSelect(catToSelect);
					}
				}
			}
                        else {
				ISelection selection = _activeViewer.getSelection();
				if (selection != null) {
					Object curSelection = ((StructuredSelection) selection).getFirstElement();
					if (curSelection != null && curSelection instanceof DocumentSummary) {
						catToSelect = CIUtil.getCIId((DocumentSummary) curSelection);
						if (catToSelect != null) {
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "CSIViewPart... REFRESH and table selection points to category, setCICatToSelect to " + catToSelect);
							}
							getCSICollectionModel().setCICatToSelect(catToSelect);
						}
					}
				}
			}
		}
		IBaseLabelProvider prov = _activeViewer.getLabelProvider();
		if (prov instanceof IDesignLabelProvider) {
			IDesignLabelProvider csiProvider = (IDesignLabelProvider) prov;
			// Design elements are normally refetched on every input, but during a load only if the
			// label provider has none yet.
			if (!_isDataLoadingInProgress || csiProvider.getDesignElements() == null) {
				// method that sets the design
				// elements for Labelprovider
				_logger.log(Level.FINE, "calling LabelProvider.getFolderDesignElements()");
				if (isCIPrimarySort())
					setCICatColumnHidden(false);
				else
					setCICatColumnHidden(true);
				csiProvider.getFolderDesignElements();
			}
		}
		if(CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart _activeViewer.setInput start:" + System.currentTimeMillis());
		}
		// A pending data-source change always resets the viewer input, even while loading, and its
		// flag is cleared first so it is handled only once.
		if (isDataSourceChanged()) {
			setIsDataSourceChanged(false);
			_logger.log(Level.FINE, "source changed, viewer.setInput()");
			if(getCSICollectionModel()!=null && _activeViewer !=null && _activeViewer.getContentProvider()!=null){
				_activeViewer.setInput(getCSICollectionModel());
			}
		} else {
			// Without a data-source change, the model's data source is cleared. While loading is
			// in progress the input is not reset; the flag set below records that a folder change
			// arrived during the load.
			getCSICollectionModel().setDataSource(null);
			if (!_isDataLoadingInProgress) {
				_logger.log(Level.FINE, "NOT _isDataLoadingInProgress, viewer.setInput()");
				_activeViewer.setInput(getCSICollectionModel());
			} else {
				_logger.log(Level.FINE, "_isDataLoadingInProgress, no viewer.setInput, setFOCUS() instead");
				_activeViewer.getControl().setFocus();
				_isChangeFolderDoneWhenDateLoadingIsTrue = true;
			}
		}
		if(CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart setInput end::" + System.currentTimeMillis());
		}
	}

	/**
	 * Method that returns selection object for current active viewer.
	 * 
	 * @return an ISelection object
	 */
	protected ISelection getSelection() {
		if (_activeViewer != null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Returning Selection from active Viewer --" + _activeViewer.getSelection());
			}
			return _activeViewer.getSelection();
		}

		return null;
	}

	/**
	 * Method that sets selection object for current active viewer.
	 * 
	 * @param selection is an ISelection object
	 */
	protected void setSelection(ISelection selection) {
		if (_activeViewer != null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Setting Selection from active Viewer --" + selection);
			}
			_activeViewer.setSelection(selection);
		}
	}
		
		
		/**
		 * @return Returns the is page KEYDown variable.
		 */
		public boolean getIsPageKeyDown() {
			return _pageKeyDown;
		}
		

	 /**
	  * A one-element array so the count can change through a final reference, for example from an
	  * anonymous inner class.
	  */
	 final int[] focusCount = new int[1];
	 private boolean _keyDown; 
	 private List eventsToProcessOnPartActivation = new ArrayList();
	 /**
	  * Volatile so a change made on one thread is seen by reads on another.
	  */
	 private volatile boolean _isPartActivationRunning = false;
	 private boolean _skipCheckingSameDoc = false;
	 private boolean isSearchMode;

	private void hookViewerListeners(AsyncStructuredViewer viewer, CSIViewPartController controller) {
		// Nothing is hooked unless both viewer and controller are present.
		if ((viewer == null) || (controller == null)) {
			return;
		}


		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, new StringBuilder().append("Hooking Selction Proxy to viewer ").append(viewer.getClass().getName()).toString()); 
		}

		
		viewer.addPostSelectionChangedListener(controller);
		hookCloseWinMouseListener(viewer.getControl());
		
		viewer.addDoubleClickListener(controller);
		viewer.addPostFocusChangedListener(controller);
		
		controller.addPartActivationJobChangeListener(new IJobChangeListener(){

			@Override
			public void aboutToRun(IJobChangeEvent event) {
			}

			@Override
			public void awake(IJobChangeEvent event) {
			}

			@Override
			public void done(IJobChangeEvent event) {
				
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("jobchangelistener - done");
				}

				// Focus events queued while the activation job ran are replayed here in arrival
				// order. The list is then emptied and the flag cleared.
				if(eventsToProcessOnPartActivation.size() > 0)
				{
					synchronized (eventsToProcessOnPartActivation) {											
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.finest("Processing saved jobs - count: " + eventsToProcessOnPartActivation.size());
						}
						
						for (FocusChangedEvent focusEvent : (List<FocusChangedEvent>) eventsToProcessOnPartActivation) {
							focusChanged(focusEvent);
						}					
						
						eventsToProcessOnPartActivation.clear();
					}
				}
				else
				{
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("jobchangelistener - No events to process");
					}
				}
				
				_isPartActivationRunning = false;
				
			}

			@Override
			public void running(IJobChangeEvent event) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("jobchangelistener - running");
				}
				// Set on both scheduled and running, so events arriving before the job actually
				// starts are queued as well.
				_isPartActivationRunning = true;
			}

			@Override
			public void scheduled(IJobChangeEvent event) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("jobchangelistener - scheduled");
				}
				
				_isPartActivationRunning = true;
			}

			@Override
			public void sleeping(IJobChangeEvent event) {	
			}});
		
		_focusChangedListener = new IFocusChangedListener() {
			public void focusChanged(FocusChangedEvent event) {
				// While part activation is pending or running, focus changes are held back and
				// replayed when the job is done.
				if(_isPartActivationRunning)
				{
					synchronized (eventsToProcessOnPartActivation) {
											
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.finest("focusChanged - Adding event to list to process after job is complete");
						}
						
						eventsToProcessOnPartActivation.add(event);
					}
				}
				else
				{
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("focusChanged - Calling focusChanged normally");
					}
					
					CSIViewPart.this.focusChanged(event);
				}
			}							
		};
		
		viewer.addFocusChangedListener(_focusChangedListener);

		//Add the viewer as a property change listener of this part
		if (viewer instanceof IPropertyChangeListener) {
			addPropertyChangeListener((IPropertyChangeListener) viewer);
		}
		
		//Add this part to the viewers property change listener list
		if (viewer instanceof IPropertyChangeProvider) {
			((IPropertyChangeProvider) viewer).addPropertyChangeListener(this);
		}
		viewer.getControl().addKeyListener(controller);

		if (IS_WINDOWS_OS)
			viewer.getControl().addListener(1234, controller);

		_displayEventHandler = new Listener() {
			public void handleEvent(Event event) {
				CSIViewPart.this.handleGutterToggle(event);
			}			
		};
		// On macOS these filters are added to the whole display, so mouse and key events from
		// every control reach handleGutterToggle.
		if(IS_MACOSX)
		{
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.MouseDown,_displayEventHandler);
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.MouseUp,_displayEventHandler);
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.KeyUp,_displayEventHandler);
			PlatformUI.getWorkbench().getDisplay().addFilter(SWT.KeyDown,_displayEventHandler);
		}

		_eventHandler = new Listener() {
			public void handleEvent(Event e) {

				switch(e.type){
                                case SWT.KeyDown:
                                case SWT.MouseDown:
                                        _arrowKeyDown =false;
                                        _pageKeyDown = false;

                                        if(_controller != null && e.keyCode == SWT.PAGE_UP || e.keyCode == SWT.PAGE_DOWN || e.keyCode == SWT.ARROW_UP ||
                                                                        e.keyCode == SWT.ARROW_DOWN || e.type == SWT.MouseDown) {
                                                _controller.setLastSelectionOrFocusChangeMillis(System.currentTimeMillis()); 
                                        } 
                                        break;
                                case SWT.KeyUp:
                                        // True only when a page key was released with no modifiers
                                        // or with Shift among them. The next KeyDown or MouseDown
                                        // clears it again.
                                        _pageKeyDown = (e.keyCode == SWT.PAGE_UP || e.keyCode == SWT.PAGE_DOWN) &&
                                                        (e.stateMask == 0 || (e.stateMask & SWT.SHIFT) != 0);
                                        _arrowKeyDown = (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) &&
                                                        (e.stateMask == 0 || (e.stateMask & SWT.SHIFT) != 0);

                                        break;
                                case SWT.MouseVerticalWheel:
                                        if( (e.stateMask & SWT.CONTROL) != 0 && changingToOutlineLayout != null && !Boolean.getBoolean("notes.touchmode") )
                                        {
                                                // No zoom when already at the widest layout and
                                                // scrolling down, at the narrowest and scrolling up,
                                                // in the weekly planner, or when the wheel count is
                                                // zero.
                                                if ( ( changingToOutlineLayout.equalsIgnoreCase("onemonth") && e.count < 0 ) ||
                                                                ( changingToOutlineLayout.equalsIgnoreCase("oneday") && e.count > 0 ) ||
                                                                ( changingToOutlineLayout.equalsIgnoreCase("weeklyplanner") ) ||
                                                                e.count == 0 ) {
                                                        if (_logger.isLoggable(Level.FINEST))
                                                        {
                                                                _logger.logp(Level.FINEST, CLASS_NAME, "_eventHandler.handleEvent", "no zoom in/out needed" );                                             
                                                        }
                                                        return;
                                                }

                                                // Integer division: a count of 6 gives 2 steps and
                                                // -3 gives -1. Counts of 1 or 2 give 0 steps, which
                                                // re-fires the current layout.
                                                switchToNewLayout( changingToOutlineLayout, e.count/ZOOM_FACTOR );
                                        }

                                        break;
                                default:break;
                                }



			}
		};

		viewer.getControl().addListener(SWT.MouseDown, _eventHandler);
		viewer.getControl().addListener(SWT.KeyUp, _eventHandler);
		viewer.getControl().addListener(SWT.KeyDown, _eventHandler);
		viewer.getControl().addListener(SWT.MouseVerticalWheel, _eventHandler);
		viewer.getControl().addGestureListener(new GestureListener () { 
			boolean handleZoomGesture  = false;
			
			public void gesture (GestureEvent e) { 
				boolean isTouchMode = Boolean.getBoolean("notes.touchmode");
				if (isTouchMode){
					// The magnify flag is reset when a gesture begins and read when it ends, so a
					// gesture causes at most one layout change.
					if(e.detail == SWT.GESTURE_BEGIN){
						handleZoomGesture = false;
					}
						if(e.detail == SWT.GESTURE_MAGNIFY){
						handleZoomGesture = true;
				      	}
					if(e.detail == SWT.GESTURE_END && handleZoomGesture && changingToOutlineLayout != null)
					{
						if ((changingToOutlineLayout.equalsIgnoreCase("onemonth") && e.magnification < 1) ||
								(changingToOutlineLayout.equalsIgnoreCase("oneday") && e.magnification > 1)||
								(changingToOutlineLayout.equalsIgnoreCase("weeklyplanner"))) 
                              {
							if (_logger.isLoggable(Level.FINEST))
							{
								_logger.logp(Level.FINEST, CLASS_NAME, "GestureListener.gesture", "no zoom in/out needed" );										
							}
							return;
						}

						// A magnification above 1 moves one step towards fewer days; anything else
						// moves one step towards more days.
						switchToNewLayout( changingToOutlineLayout,  e.magnification > 1 ? 1 : -1 );
					}
				}
			}; });

		_controlFocusListener = new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (_controller != null)
					_controller.setControlHasFocus(true);

			}
			public void focusLost(FocusEvent e) {
				if (_controller != null)
					_controller.setControlHasFocus(false);
			}};

			viewer.getControl().addFocusListener(_controlFocusListener);

			// Selection events reach this part through the OpenStrategy wrapping the viewer
			// control, not through the control itself.
			_openStrategyHandler = new OpenStrategy(viewer.getControl());
			_selectionListener = new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					// Any selection event through the open strategy marks the part active, before
					// any filtering.
					_controller.setPartActive(true);
					
					// Only events without data or with DocumentSummary data are handled; other
					// data types are ignored apart from marking the part active.
					if (null == event.data || event.data instanceof DocumentSummary) {
						//The count lets a queued selection job skip itself when a newer selection arrived.
						count[0]++;
						final int currentCount=count[0];
						final SelectionEvent itemEvent = event;
						final int zoomModifierMask = IS_MACOSX ? SWT.COMMAND : SWT.CTRL;
						// A Shift selection turns off the focus move for later selections.
						if ((event.stateMask & SWT.SHIFT) != 0) {
							_shouldSetFocus = false;
						}
						// the selection is same as the previous one and
						// the modifier and shift are not held
						if ((_savedSelection == itemEvent.data)
								&& ((itemEvent.stateMask & (zoomModifierMask | SWT.SHIFT)) == 0)) {
							

							if (!_controller.wasOnDiffControl()
									|| _controller.partWasDeactivated()) {
								_controller.setWasOnDiffControl(false);
								_controller.setPartDeactivated(false);
								_logger.log(Level.FINE,"selection is not changed, return");
								return;
							} else {
								_skipCheckingSameDoc = true;
							_logger.log(Level.FINE,"selection is not changed, but continue");
							}
							
							
							
						} else {
				
							//If the selection provider returns no selections, set the selection
							//from the event instead of performing it.
							if (((null == getSelections() || 0 == getSelections().length) && 
								null != itemEvent.data && !_controller.isViewerGutterEnabled())){
								setSelection(new StructuredSelection(itemEvent.data));
								return;
							} else if (_controller.wasOnDiffControl() && !_controller.partWasDeactivated()) {
								_skipCheckingSameDoc = true;
								
							}
							
						}
							
						
						// Both flags are cleared on every selection that reaches this point, so
						// each one applies to a single event only.
						_controller.setWasOnDiffControl(false);
						_controller.setPartDeactivated(false);

						// Only plain clicks are remembered. A modified or Shift selection clears
						// the saved data, so a following identical plain click is not treated as a
						// repeat.
						if ((itemEvent.stateMask & zoomModifierMask) == 0
								&& (itemEvent.stateMask & SWT.SHIFT) == 0) {
							_savedSelection = itemEvent.data;
						} else {
							_savedSelection = null;
						}
						
						// Arrow and page flags are set on key release. Arrow paging goes to a
						// background job only when the gutter is off; page keys always do.
						// Everything else is selected directly.
						if ((_arrowKeyDown && ! _controller.isViewerGutterEnabled()) ||   _pageKeyDown  )
						{		

							//Perform keyboard paging selections in a background job.

							Job job = new Job("CSIViewPart::startSelectionJob") {
								// The counter value when this job was created. For example, three
								// quick arrow presses make jobs 1, 2 and 3; jobs 1 and 2 then see
								// count 3 and do nothing.
								int id = currentCount;

								protected IStatus run(IProgressMonitor monitor) {
									try{
										if(id == count[0]){
											performSelection(itemEvent);
										}
										return Status.OK_STATUS;
									}catch(Exception e){	
										_logger.logp( Level.SEVERE, CLASS_NAME, "startSelectionJob.run", e.getMessage()==null ? null : e.getMessage(), e);
										CSIViewErrorhandler.handleException(e);
										return Status.CANCEL_STATUS;
									}
								}
							};

							job.setSystem(true);
							// The shared rule serializes selection jobs, so two of them never run
							// performSelection at once.
							job.setRule(SELECTION_JOB_RULE);
							
							// Deferred listeners are notified after every job finishes, including
							// one that skipped itself as stale.
							job.addJobChangeListener(notifyDeferredSelectionAdapter);
							job.schedule();
						}
						else{
							performSelectionJob(itemEvent);		
							_activeViewer.getSelection();
						}
					}
				}

				public void widgetDefaultSelected(SelectionEvent event) {
				}
			};

			//Add a SelectionListener
			_openStrategyHandler.addSelectionListener(_selectionListener);
			//Provide the folder name as the accessible name and description of the viewer
			_accListener = new AccessibleAdapter() {
		      public void getDescription(AccessibleEvent e){
		         if(e.childID==ACC.CHILDID_SELF){
		            String accessibleFolderName = getAccessibleFolderName();
		            if (null != accessibleFolderName) {
		                e.result = accessibleFolderName;
		            }
		         }
		      }
		      public void getName(AccessibleEvent e){
		         if(e.childID==ACC.CHILDID_SELF){
		           String accessibleFolderName = getAccessibleFolderName();
		           if (null != accessibleFolderName) {
		               e.result = accessibleFolderName;
		           }
		         }
		      }
		   };
		   viewer.addAccessibleListener(_accListener);
	}

	final int ZOOM_FACTOR = 3;  // 3 scrolling wheel steps <=> 1 manual zoom step
	 // order is really important -- the larger [index]'s less days shown
	static final String[] displayLayoutArray = { "onemonth", "oneweek", "oneworkweek", "twoday", "oneday" };

	private void switchToNewLayout( String currentLayout, int nSteps )
	{
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.entering(CLASS_NAME, "switchToNewLayout", 
					"currentLayout=" + currentLayout + 
							", nSteps=" + nSteps );										
		}

		int nPos = -1;
		int len = displayLayoutArray.length; 
		for ( int i=0; i < len; i++ )
		{
			if ( currentLayout.equalsIgnoreCase( displayLayoutArray[i] ) )
			{
				nPos = i;
				break;
			}
		}
		// Layouts not in the array, such as the weekly planner, are left unchanged.
		if ( -1 == nPos )	return;


		// Clamped to the array bounds: twoday (3) plus 2 gives 5, which becomes 4 (oneday);
		// oneweek (1) minus 3 gives -2, which becomes 0 (onemonth).
		nPos = nPos + nSteps;
		if ( nPos >= len )
		{
			nPos = len-1;
		}else if ( nPos < 0 )
		{
			nPos = 0;
		}

		if (_logger.isLoggable(Level.FINEST))
		{
			String theMsg = "new position: " + nPos + " and new layout: " + displayLayoutArray[nPos] + " and fire property change of NAV_SELECTION_CHANGED_ZOOM";

			_logger.exiting( CLASS_NAME, "switchToNewLayout", theMsg );										
		}
		// Listeners receive the new layout name as the new value; the old value is always null.
		PlatformUI.getPreferenceStore().firePropertyChangeEvent( 
				"Navigator Selection Changed Zoom", null, displayLayoutArray[nPos] );
	}

	private IFolderKey changingToFolderKey;

	public void addDeferredSelectionListener(ISelectionChangedListener changedListener) {
		this._deferredSelectionListeners.add(changedListener);
	}

	public void removeDeferredSelectionListener(ISelectionChangedListener changedListener) {
		this._deferredSelectionListeners.remove(changedListener);
	}
	
	public void notifyDeferredSelectionListeners() {
		UIJob notifyDSLJob = new UIJob("Notifying Deferred Selection Listeners") {
			public IStatus runInUIThread(IProgressMonitor monitor) {				
				ISelection iSelection2Send  = null ;
				// The busy cursor is shown only when deferred listeners exist. It is created once
				// and reused.
				if(_deferredSelectionListeners.size()>0){
					//Show a busy cursor while the listeners are notified
					if (_busyCursor == null)
					{
						_busyCursor = new Cursor (PlatformUI.getWorkbench().getDisplay(), 3);; 

					}
					setCursor(_busyCursor);				 					
				}
				
				iSelection2Send = getSelection();
									
				ISelectionProvider sp = getSelectionProvider();

				// Notify only when there is a selection and a selection provider
				if (null != iSelection2Send && null != sp) {
					SelectionChangedEvent selectionChangedEvent = new SelectionChangedEvent(sp,iSelection2Send);								
					for(Iterator<ISelectionChangedListener> iterator = _deferredSelectionListeners.iterator();iterator.hasNext();){
						ISelectionChangedListener changedListener=iterator.next();
						changedListener.selectionChanged(selectionChangedEvent);
					}
				}
				return Status.OK_STATUS;
			}
		};
		
		// The cursor is reset when the job is done, whether or not any listeners ran.
		notifyDSLJob.addJobChangeListener(new JobChangeAdapter()
		{
			@Override
			public void done(IJobChangeEvent event) {
				CSIViewPart.this.setCursor(null);
			}
		});
		
		notifyDSLJob.schedule();
	}


		/**
		 * Disposed controls are skipped. The cursor is applied to the action bar, the viewer
		 * control and its parent, and the part's parent.
		 */
		public void setCursor(Cursor cursor) {	
			if (getParent() != null && getParent().isDisposed() == false) {		
				if (null != _actionBar && !_actionBar.isDisposed() ){
					_actionBar.setCursor(cursor);
				}  
				if (null != _activeViewer && !_activeViewer.getControl().isDisposed() && !_activeViewer.getControl().getParent().isDisposed() ){
					_activeViewer.getControl().setCursor(cursor);
					_activeViewer.getControl().getParent().setCursor(cursor);
				} 

				if (!this.getParent().isDisposed())
				{
					getParent().setCursor(cursor);	
				}

			}
		}









	public void focusChanged(FocusChangedEvent event) {
		AsyncStructuredViewer activeViewer = this.getActiveViewer();

		// The last focus event is kept only while the part is active, and is cleared otherwise.
		if (!_controller.isPartActive()) {
			setLastFocusChangedEvent(null);
		} else {
			setLastFocusChangedEvent(event);
		}

		if (activeViewer != null && _controller.isGutterEnabled()) {
			Object lastDocSummary = null;

			// count the focus change
			focusCount[0]++;

			final Widget focusWidget = event.getFocusWidget();
			if (focusWidget != null && !focusWidget.isDisposed()
					&& focusWidget.getData() != null) {
				if (activeViewer != null) {
					activeViewer.focusChanged(event);
				}

				// Snapshot of the counter for this change; the job compares it with the live
				// value, so only the job from the most recent focus change acts and older queued
				// jobs do nothing.
				final int i = focusCount[0];
				if (focusWidget != null && !focusWidget.isDisposed()
						&& focusWidget.getData() != null) {
					// This return comes after the viewer was told about the focus change but
					// before any runtime focus or selection work.
					if (focusWidget.getData() instanceof ExternalDocumentSummary) {
						// do nothing for external document summary here
						return;
					}
					final DocumentSummary documentSummary = (DocumentSummary) focusWidget
							.getData();

					/*
					 * Handle ci document selection
					 */
					if (isCICategory(documentSummary)) {

						if (_logger.isLoggable(Level.FINE)) {
							_logger
									.log(
											Level.FINE,
											"Focus CI category, unfocus all the "
													+ "previously focused documents");
						}

						String categorySeq = getCIUtil().convertKeyToSeq(
								CIUtil.getCIId(documentSummary));
						if (categorySeq != null) {
							// categorySeq must be a decimal integer string, or Integer.valueOf
							// throws NumberFormatException.
							setSelectionOnCategoryJob(Integer
									.valueOf(categorySeq));
						}
					}
					// Read now so the job uses the folder that was current when focus changed.
					final IRuntimeFolder rtFolder = this.getRuntimeFolder();
					// Deferred selection listeners are notified only when no document is selected.
					if (getCSICollectionModel().getSelectedDocumentCount() == 0) {
						this.notifyDeferredSelectionListeners();
					}

					/*
					 * a visible but inactive part in the side shelf does not
					 * move the focus
					 */
					if (_controller.isPartVisible()
							&& !_controller.isPartActive() && isSideShelf()) {
						// Deferred listeners have already been notified before this early return.
						return;

					} else {

						Boolean isUserInteractionEvent = null;
						if (focusWidget
								.getData("com.ibm.rcp.csiview.focus.data") != null) {
							if (focusWidget
									.getData("com.ibm.rcp.csiview.focus.data") instanceof Boolean) {
								isUserInteractionEvent = (Boolean) focusWidget
										.getData("com.ibm.rcp.csiview.focus.data");
							}
						}

						boolean shouldChangeSelection;
						// The widget's user-interaction flag is used only when the sub view is
						// expanded; otherwise _shouldSetFocus decides.
						if (isUserInteractionEvent != null
								&& getCSICollectionModel()
										.getSubViewModel().isExpanded()) {
							shouldChangeSelection = isUserInteractionEvent
									.booleanValue();
						} else {
							shouldChangeSelection = _shouldSetFocus;
						}
						Job job = new Job("Setting focus to CSI") {
							int id;
							{
								id = i;
							}

							@Override
							protected IStatus run(IProgressMonitor monitor) {
								// only the latest focus change is applied
								if (id == focusCount[0]) {
									try {
										if (shouldChangeSelection
												&& !getCSICollectionModel()
														.isResettingMultipleSelection()) {
											getRuntimeDelegate()
													.setFocus(
															rtFolder,
															documentSummary
																	.getDocumentKey(),
															true);
											getCSICollectionModel()
													.setLastAnchorPosition(
															documentSummary
																	.getPosition());

										} else {
											getRuntimeDelegate()
													.setFocus(
															rtFolder,
															documentSummary
																	.getDocumentKey(),
															false);
											// After a focus-only move, restore the default so the
											// next focus change selects again.
											_shouldSetFocus = true;

										}

										// The resetting flag covers a single focus change and is
										// cleared by the first job that runs.
										if (getCSICollectionModel()
												.isResettingMultipleSelection()) {
											getCSICollectionModel()
													.setResettingMultipleSelection(
															false);
										}
											if (_logger
													.isLoggable(Level.FINEST)) {
												_logger
														.finest("Setting focus to document summary with unid:"
																+ documentSummary
																		.getDocumentKey()
																		.getUniqueId());
											}

									} catch (ServiceException e) {
										// Error 2881 is only logged as a warning and skips the
										// error handler; the job is cancelled in both cases.
										if (e.getErrorCode() == 2881) {
											if (_logger
													.isLoggable(Level.WARNING)) {
												_logger
														.log(
																Level.WARNING,
																"err.csiviewpartcontroller.setfocus.exception");
											}
										} else {
											CSIViewErrorhandler
													.handleException(e);
											_logger.log(Level.SEVERE,
													"err.csiviewpartcontroller.setfocus.exception", e);
										}
										return Status.CANCEL_STATUS;
									}
								}
								return Status.OK_STATUS;
							}

						};
						// A system job does not appear in the progress UI.
						job.setSystem(true);
						// The shared static rule makes selection jobs run one at a time, so focus
						// calls on the runtime never overlap.
						job.setRule(SELECTION_JOB_RULE);
						job.schedule();
					}
				}
			}

		}
	}

	/**
	 * Checks whether the display start date of the given document summary
	 * differs from the selected date of the collection model.
	 *
	 * @param documentSummary the object to check
	 * @return true if both dates are known and differ
	 */
	private boolean isDifferentFocusDate(Object documentSummary) {

		if (documentSummary != null && documentSummary instanceof DocumentSummary) {

			if (_logger.isLoggable(Level.FINEST)) {
				_logger
						.finest("CSIViewPart.isDifferentFocusDate: displayStartDate:"
								+ ((DocumentSummary) documentSummary)
										.getDisplayStartDate()
								+ " CSICollectionModel.getSelectedDate="
								+ getCSICollectionModel().getSelectedDate());
			}

			if (getCSICollectionModel().getSelectedDate() != null
					&& getCSICollectionModel().getSelectedDate() instanceof Date) {

				if (((DocumentSummary) documentSummary).getDisplayStartDate() != null) {
					Date docSummaryStartDate = ((DocumentSummary) documentSummary)
							.getDisplayStartDate();

					Date focusDate = (Date) getCSICollectionModel().getSelectedDate();
					Calendar docSummaryStartCalendar = Calendar.getInstance();
					docSummaryStartCalendar.setTime(docSummaryStartDate);
					Calendar focusDateCalendar = Calendar.getInstance();
					focusDateCalendar.setTime(focusDate);
					// Calendar.equals compares the exact millisecond instant, not the day. A start
					// one second after the selected date counts as different.
					if (!docSummaryStartCalendar.equals(focusDateCalendar)) {
						return true;
					}

				}
			}

			return false;
		}

		return false;
	}

	/**
	 * perform select the document
	 *
	 * @param event the selection event
	 */
	private void performSelection(final SelectionEvent event) {
		// The select time is stamped before the type check, so ignored events also update it.
		GregorianCalendar calendar = new GregorianCalendar();
		getCSICollectionModel().setSelectDocumentTime(calendar);

		// Null data passes this check, so data can be null below.
		if (event.data != null && !(event.data instanceof DocumentSummary)) {
			return;
		}
		final DocumentSummary data = (DocumentSummary) event.data;

		try {
			if (_controller.isPartActive()) {
				if (_controller.isExternalCategory(data) && !isCICategory(data)) {
					/*
					 * For external category, only the calendar date is set.
					 * This does not follow typical gutter behavior, such as
					 * setting focus.
					 */
					Date startDate = data.getDisplayStartDate();

					if (startDate != null) {
						getRuntimeDelegate().setCalendarDate(getRuntimeFolder(), startDate, 2);

						if (_logger.isLoggable(Level.FINE)) {
							_logger
									.log(
											Level.FINE,
											"External category document - calling select_date_header for "
											+ data.getDocumentKey()
											+ " date:"
											+ startDate
											+ ", return without further processing");
						}
					}
					return; // processing done.
				} else { // internal category or document
					selectDocument(data, event);
				}
			}
		} catch (ServiceException e) {
			/*
			 * if the document can not be located, update the linestore buffer
			 * first and retry
			 */
			if (isCouldNotLocateDocument(e) && _activeViewer != null) {
				IContentProvider contentProvider = _activeViewer.getContentProvider();

				if (contentProvider != null
						&& contentProvider instanceof CollectionContentProvider) {

					CollectionContentProvider collectionContentProvider = (CollectionContentProvider) contentProvider;
					if (collectionContentProvider != null
							&& collectionContentProvider.getPagedContentProvider() instanceof IPagedContentProvider) {

						CSIPagedContentProvider provider = (CSIPagedContentProvider) collectionContentProvider
								.getPagedContentProvider();

						try {
							_logger
									.log(Level.FINE,
											"can not locate document, will call API "
											+ "to update linestore buffer");
							// Under CI primary sort, refill from the CI-adjusted position. Either
							// branch loads 50 summaries around the document, then retries the
							// selection once.
							if (isCIPrimarySort() && this.getCIUtil() != null) {
								// With no data, the refill starts from a default
								// CollectionPosition.
								CollectionPosition currentSelectedPosition = data == null ? new CollectionPosition()
																							: getCIUtil()
																							.getCIAdjustedNthDoc(
																									data,
																									false,
																									true,
																									20);

								provider.getDocumentSummaries(currentSelectedPosition,
										50);

								selectDocument(data, event);
							} else {
								CollectionPosition currentSelectedPosition = data == null ? new CollectionPosition()
																							: data.getPosition();

								provider.getDocumentSummaries(currentSelectedPosition,
										50);

								selectDocument(data, event);

							}
							// A successful retry returns here, so the original exception is never
							// reported.
							return;

						} catch (ServiceException serviceException) {
							// handle the exception
							CSIViewErrorhandler.handleException(serviceException);

							if (_logger.isLoggable(Level.SEVERE)) {
								_logger.log(Level.SEVERE,
										"err.csiviewpart.docselect.service.exception", e);
							}
							return;
						}
					}
				}
			}
			// handle the exception
			CSIViewErrorhandler.handleException(e);

			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception",
						e);
			}
		}
	}


	

	
    
    
    
	private void selectDocument(DocumentSummary doc, SelectionEvent e) throws ServiceException
	{
		
		Date theSelectedDate = null;
	
		// On Mac, Command plays the role Ctrl has elsewhere for toggling and extending the
		// selection.
		final int SELECTION_MASK = IS_MACOSX ? SWT.COMMAND : SWT.CTRL;
		
		DataSource ds = null;
		
		
		if (doc != null) {
			ds = getDataSource(doc.getDBUrl());
		}
		// A DataSource carried in the event takes precedence over the one looked up from the
		// document's URL.
		if (e != null && e.data instanceof DataSource) {
			ds = (DataSource) e.data;
		}
		
		boolean switchingDB = false;
		//selection does not open internal contribution documents in offline mode
		if (isInternalContributionDocument(doc) && ds != null && ds.isPreviewDocSupported()
				&& (!ds.isOfflineable() || !isDisconnected())) {
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "internal contribution: Normal selection detected - calling selectDocument on " + doc.getDocumentKey() + " (position:" + doc.getPosition().toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (ds != null) {
					theSelectedDate = doc.getDisplayStartDate();				
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "select internal document detected - calling setCalendarDate with SELECT_DAY_HEADER, date specified:" + theSelectedDate); //$NON-NLS-1$			
					//display the newly selected date (2 selects the day header)
					getRuntimeDelegate().setCalendarDate(getRuntimeFolder(), theSelectedDate, 2);
					CSIDelegateUtil.getRuntimeDelegate(doc.getDBUrl()).setCalendarDate((IRuntimeFolder) ds.getRuntimeFolder(), theSelectedDate, 2);
					CSIDelegateUtil.getRuntimeDelegate(doc.getDBUrl()).selectDocument((IRuntimeFolder) ds.getRuntimeFolder(), doc.getDocumentKey());					
				
					// Retarget the action bar to the contribution's database so that menu actions
					// apply to the selected document's source.
					actionbarContributor.setDBUrl(doc.getDBUrl());
					actionbarContributor.setRunTimeFolder(CSIDelegateUtil.openRuntimeFolder(ds.getRuntimeFolder(), doc.getDBUrl()));
					actionbarContributor.setDocStoreKey(CSIDelegateUtil.getDocumentStoreKey(doc.getDBUrl()));
				
					// Default owner actions are shown only when the source type's protocol uses
					// the CSI implementation and is not user-name only. An unknown type shows
					// none.
					ExternalDelegateReader.CalendarProtocols proto = (ExternalDelegateReader.CalendarProtocols) ExternalDelegateReader.getExternalDelegates( UtilHelper.getProtocolFrameset(ds.getCurrentDBUrl())).get(ds.getType());				
					if (proto != null) {
						boolean showDefaultActions = proto.isUsesCSIImplementation() && !proto.isOnlyUserName();				
						actionbarContributor.setShowDefaultOwnerActions(showDefaultActions);	
					}
					else
						actionbarContributor.setShowDefaultOwnerActions(false);
				
					//regenerate menu items for the selected document's source
					actionbarContributor.populate();
					actionbarContributor.evaluateDynamicActions();
					actionbarContributor.update();
											
					getContextMenuProvider(getActiveViewer()).setDBUrl(doc.getDBUrl());
					getContextMenuProvider(getActiveViewer()).setRunTimeFolder((IRuntimeFolder) ds.getRuntimeFolder());
				}				
		}
		else { //non-internal-contribution documents
			// The document belongs to a database other than this view's own.
			if (doc != null && doc.getDBUrl() != null && !doc.getDBUrl().equals(getDBUrl()))
				switchingDB = true;
				
			boolean changeDB = false;
		
			String dbUrl = this.getDBUrl();
			// The action provider still points at another database after a contribution document
			// was selected. Reset it and the context menu to the owner's folder. The menus are
			// rebuilt only after the selection below has been applied.
			if (!actionbarContributor.getDBUrl().equals(dbUrl)) {
				changeDB = true;				
				_logger.log(Level.FINE, "Selecting owner's document after a fed. document was selected." ); //$NON-NLS-1$
			}
			if (changeDB) {
				//reset the action provider to the owner's database
				actionbarContributor.setShowDefaultOwnerActions(false);
				actionbarContributor.setDBUrl(getDBUrl());
				actionbarContributor.setRunTimeFolder(getRuntimeFolder());
				actionbarContributor.setDocStoreKey(getDocumentStoreKey());							
				getContextMenuProvider(getActiveViewer()).setDBUrl(getDBUrl());
				getContextMenuProvider(getActiveViewer()).setRunTimeFolder(getRuntimeFolder());
				// The date falls back in order: now, then the document's start date, then the
				// model's selected date when that is a Date.
				theSelectedDate = new Date();

				if (doc != null) {
					theSelectedDate = doc.getDisplayStartDate();
				}
				else {
					if (getCSICollectionModel().getSelectedDate() != null && getCSICollectionModel().getSelectedDate() instanceof Date) {
						theSelectedDate = (Date) getCSICollectionModel().getSelectedDate();
					}
				}
				getRuntimeDelegate().setCalendarDate(getRuntimeFolder(), theSelectedDate, 2);	
			}
			
		// External documents, documents from another database and sources without preview cannot
		// be selected singly. The calendar moves to the document's date and the owner's folder
		// reverts to select-all.
		if ((doc != null && isExternalDocument(doc)) 
				||switchingDB 
				|| (ds != null && !ds.isPreviewDocSupported())) {
				//for external documents, select all documents must be called to revert to the owner's
				//internal contribution access model
				theSelectedDate = doc.getDisplayStartDate();
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "select external document detected - calling setCalendarDate with SELECT_DAY_HEADER, date specified:" + theSelectedDate); //$NON-NLS-1$			
				if (theSelectedDate != null)
					getRuntimeDelegate().setCalendarDate(getRuntimeFolder(), theSelectedDate, 2);
				getRuntimeDelegate().selectAllDocuments(getRuntimeFolder(), false);		
			}	
			else if (doc == null) {
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "select all or external document detected - calling selectAllDocuments, isExternalDocument?" + isExternalDocument(doc)); //$NON-NLS-1$
			
				getRuntimeDelegate().selectAllDocuments(getRuntimeFolder(), false);			
			} 
			else if ((e.stateMask & SELECTION_MASK) != 0 && (e.stateMask & SWT.SHIFT) != 0) {
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "SWT.SHIFT and SWT.CTRL(or SWT.COMMAND on Mac) detected - calling extendDocumentSelection with true param on " + doc.getDocumentKey() + " (position:" + doc.getPosition().toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
				getRuntimeDelegate().extendDocumentSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey(), doc.getPosition(), true);
			} 
			else if ((e.stateMask & SELECTION_MASK) != 0) { //SWT.CTRL, or SWT.COMMAND on Mac
				
				// Without a gutter, and outside the planner, Ctrl-click toggles one document.
				// Otherwise the table either toggles its pending first page in one batch or
				// toggles through the batched helpers.
				if(!_controller.isViewerGutterEnabled() && !(this.getActiveViewer() instanceof CSIPlannerViewer)) {
					//ignore CTRL clicks on a category document
					if(!isCICategory(doc)){
						//toggle documents with ctrl/cmd + click
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "SWT.CTRL(or SWT.COMMAND on Mac) detected - calling toggleDocumentSelection on " + doc.getDocumentKey() + " (position:" + doc.getPosition().toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						getRuntimeDelegate().toggleDocumentSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());
					}
					
				}
				else{
					    AsyncStructuredViewer activeviewer = getActiveViewer();
					    if(activeviewer instanceof CSITableViewer){
					    	if(((CSITableViewer)this.getActiveViewer())._secondPageTop != null){
					    		toggleTopPage();
					    	}
					    	else{
								if (isCIPrimarySort()) {
									batchedToggleSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey(), doc);
								} else {				
									batchedToggleSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());
								}
					    	}
					    }
					    else if(activeviewer instanceof CSITileViewer ){
					    	if(getRuntimeDelegate()!=null){
						    	getRuntimeDelegate().toggleDocumentSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());
					    	}
					    	
					    }
					    else{
							if (isCIPrimarySort()) {
								batchedToggleSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey(), doc);
							} else {				
								batchedToggleSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());
							}
					    }
			    }
			} 
			else if ((e.stateMask & SWT.SHIFT) != 0) { //handle SWT.SHIFT
				boolean extendDocumentSelection = true;
				//CI primary sort shift selection handling
				if (isCIPrimarySort() && !_controller.isViewerGutterEnabled()) {
					if (getRuntimeDelegate().countSelectedDocuments(getRuntimeFolder()) == 0) {
						doCIShiftSelection1(doc);
						extendDocumentSelection = false;
					} else {
						if (isCICategory(doc)) {
							doCIShiftSelection2(e, doc);
							extendDocumentSelection = false;
						}
					}
				}
			
				if (extendDocumentSelection) {		
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "SWT.SHIFT detected - calling extendDocumentSelection with false param on " + doc.getDocumentKey() + " (position:" + doc.getPosition().toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
					getRuntimeDelegate().extendDocumentSelection(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey(), doc.getPosition(), false);
					
				}		
			} 
			else { //normal selection such as select all and regular left-click selection				
				// A plain click clears the CI anchor; a category click then sets the anchor to
				// itself.
				setCIAnchorDoc(null);
				if(isCICategory(doc)) {
					// The status line may only be touched on the UI thread, so the call blocks
					// until the message is cleared.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
						public void run() {
							if(getViewSite() != null && getViewSite().getActionBars()!=null && getViewSite().getActionBars().getStatusLineManager()!=null)
								//clear the message in the Status Line
								getViewSite().getActionBars().getStatusLineManager().setMessage("");     //$NON-NLS-1$
						}
					});
					setCIAnchorDoc(doc);
					//clear the preview
					setPreviewUNID(null);
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "Select CI category, unselect all the currently selected documents"); //$NON-NLS-1$
					
					String catID = getCIUtil().convertKeyToSeq(CIUtil.getCIId(doc));

					if (catID != null) {
						setSelectionOnCategoryJob(Integer.valueOf(catID).intValue());
					}	
				}
				else { //select all and regular left-click selections for documents that are part of internal CI
					if(doc.isCategory()) {
						// A category row moves the calendar to its date, except in the planner
						// when a calendar-style folder shows available times.
						if(!(getActiveViewer() instanceof CSIPlannerViewer && (getFolderStyle() != null && getCurrentFolderStyle().equals(FolderStyle.CALENDAR) && isShowAvailableTimes()))){
							theSelectedDate = doc.getDisplayStartDate();
							if(theSelectedDate != null) {						
								getRuntimeDelegate().setCalendarDate(getRuntimeFolder(), theSelectedDate, 2);							
								if (_logger.isLoggable(Level.FINE))
									_logger.log(Level.FINE, "Normal selection detected for category document - calling select_date_header for " + doc.getDocumentKey() + " date:" + theSelectedDate + " (position:" + doc.getPosition().toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							}
						}
					}				
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "Normal selection detected - calling selectDocument on " + doc.getDocumentKey() + " (position:" + doc.getPosition().toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					try{
						// One-shot flag. It is cleared only after the call returns, so if the call
						// throws, the retry below still sees it set.
						if(_skipCheckingSameDoc){
							getRuntimeDelegate().selectDocumentWithCondition(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey(), _skipCheckingSameDoc);
							_skipCheckingSameDoc = false;
						}
						else{
							getRuntimeDelegate().selectDocument(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());
						}
						
					}
					catch (ServiceException se) {
						boolean success = false;
					
						// When the runtime cannot locate the document, the paged provider is asked
						// to load summaries around it and the selection is tried once more. This
						// only happens when the viewer's provider is a CollectionContentProvider
						// with a paged provider. If the retry also throws, that error is logged
						// and the original exception goes to the error handler.
						if (isCouldNotLocateDocument(se) && _activeViewer != null) {
							IContentProvider provider = _activeViewer.getContentProvider();
							if (provider != null && provider instanceof CollectionContentProvider) {
								CollectionContentProvider collCP = (CollectionContentProvider) provider;
								if (collCP != null && collCP.getPagedContentProvider() instanceof IPagedContentProvider) {
									CSIPagedContentProvider cp = (CSIPagedContentProvider) collCP.getPagedContentProvider();
									try {
										_logger.log(Level.FINE, "can not locate document, will call API to update linestore buffer"); //$NON-NLS-1$
										if (isCIPrimarySort() && getCIUtil() != null) {
											// CI primary sort fetches 50 rows starting from the
											// CI-adjusted position (offset 20) so the surrounding
											// category rows are buffered too. Other sorts fetch 10
											// rows from the document's own position.
											cp.getDocumentSummaries(doc == null ? new CollectionPosition() : getCIUtil().getCIAdjustedNthDoc(doc, false, true, 20), 50);
										} else {
											cp.getDocumentSummaries(doc == null ? new CollectionPosition() : doc.getPosition(), 10);
										}
										if(_skipCheckingSameDoc){
											getRuntimeDelegate().selectDocumentWithCondition(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey(), _skipCheckingSameDoc);
											_skipCheckingSameDoc = false;
										}
										else{
											getRuntimeDelegate().selectDocument(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());
										}
										success = true;
									} catch (ServiceException e1) {
										if (_logger.isLoggable(Level.SEVERE))
											_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception", e1); //$NON-NLS-1$
									}							
								}
							}					
						}
						if (!success) {
							CSIViewErrorhandler.handleException(se);
							if (_logger.isLoggable(Level.SEVERE))
								_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception", se); //$NON-NLS-1$
						}
					}
				}
			}
			//regenerate menu items for the owner's documents
			if (changeDB) {
				actionbarContributor.populate();
				actionbarContributor.evaluateDynamicActions();
				actionbarContributor.update();				
			}
		}

		// Every path ends here, so the model's selected count always matches the runtime folder's
		// selection after a click.
		getCSICollectionModel().setSelectedDocumentCount(getRuntimeDelegate().countSelectedDocuments(getRuntimeFolder()));
	}
	
	/**
	 * Selects the clicked document, ignoring any failure. Then, on the UI thread, it shows it as
	 * the viewer selection and reports that the selection cannot be extended from a category.
	 */
	private void doCIShiftSelection1(DocumentSummary doc) {
		final DocumentSummary selectedDoc = doc; //effectively final  
		try {
			getRuntimeDelegate().selectDocument(getCSICollectionModel().getRuntimeFolder(), doc.getDocumentKey());			
		} catch (Exception e) {
			//do nothing
		}
		PlatformUI.getWorkbench().getDisplay().syncExec(
			new Runnable(){
				public void run() {					
					if(_activeViewer != null)
						_activeViewer.setSelection(new StructuredSelection(selectedDoc));				
					MessageDialog.openError(new Shell(), getTitle(), CSIViewsPlugin.getResourceString("str.csiviewpart.cannotextendselectiononcategory.message2")); //$NON-NLS-1$				
				}
			}
		);
	}
	/**
	 * Acts only for a bare Shift click whose event detail is 0. It selects the category's
	 * documents and then shows the same message.
	 */
	private void doCIShiftSelection2(SelectionEvent e, DocumentSummary doc) {
		if (doc == null)
			return;
		final DocumentSummary selectedDoc = doc; //effectively final
		if (isShift(e) && !isKeyPressed(e)) {
			String catID = getCIUtil().convertKeyToSeq(CIUtil.getCIId(doc));		
			if (catID != null) {				
				setSelectionOnCategory(Integer.valueOf(catID).intValue());				
			}				
			PlatformUI.getWorkbench().getDisplay().syncExec(
				new Runnable(){
					public void run() {						
						if(_activeViewer != null)
							_activeViewer.setSelection(new StructuredSelection(selectedDoc));										
						MessageDialog.openError(new Shell(), getTitle(), CSIViewsPlugin.getResourceString("str.csiviewpart.cannotextendselectiononcategory.message2")); //$NON-NLS-1$	
					}
				}
			);
		}
	}
	private boolean isShift(SelectionEvent e) {
		if (e == null)
			return false;		
		// Exact match, so Shift combined with any other modifier gives false.
		if (e.stateMask == SWT.SHIFT)
			return true;
		else 
			return false;
	}
	
	private boolean isKeyPressed(SelectionEvent e) {
		if (e == null)
			return false;		
		// True only when the event's detail is 0; a null event gives false.
		if (e.detail == 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Toggles the selection of the documents from the first page top up to
	 * (but not including) the second page top of the table viewer.
	 */	
	private void toggleTopPage(){
		// Filled on the UI thread and then only read by the job, which runs after syncExec has
		// returned.
		final ArrayList<IDocumentKey> docKeyList = new ArrayList<IDocumentKey>();
		
		//the table has to be read on the UI thread to collect the keys of the items above the second page top
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
			public void run() {
				STableItem[] items = ((CSITableViewer)getActiveViewer()).getTable().getItems();
			    IDocumentKey itemTopPage = ((DocumentSummary)((CSITableViewer)getActiveViewer())._secondPageTop).getDocumentKey();
			    // Collects the keys of every row above the second page top. If that row is not in
			    // the table, every item's key is collected.
			    for(int i=0;i<items.length;i++){
			    	IDocumentKey itemKey = ((DocumentSummary)items[i].getData()).getDocumentKey();
			    	if(itemTopPage.equals(itemKey)){ //until you get to the 2nd page top, keep adding to a batch and then toggle the whole batch.
			    		break;
			    	}
			    	else{			    	
			    		docKeyList.add(itemKey);
			    	}
			    }
			}
		});
		
			// The toggle runs off the UI thread. Afterwards the table is focused and refreshed on
			// the UI thread so the toggled rows show highlighted.
			Job batchedSelectionJob = new Job("toggleFirstPage"){ //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {						    								   
				    try {
				    	//toggle documents from the first page top till the second page top
						getRuntimeDelegate().toggleDocumentSelection(getRuntimeFolder(), docKeyList);
					} catch (ServiceException e) {
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "toggleTopPage() - csi service exception ", e); //$NON-NLS-1$
					}
					
					//force focus on the table so that the docs previously selected show up highlighted
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable(){
						public void run() {
							((CSITableViewer)getActiveViewer()).getTable().forceFocus();
							((CSITableViewer)getActiveViewer()).refresh();
						}
					});					
	
				 return Status.OK_STATUS;
				}
			};
			// A system job with interactive priority is hidden from progress views and scheduled
			// ahead of normal jobs.
			batchedSelectionJob.setSystem(true);
			batchedSelectionJob.setPriority(Job.INTERACTIVE);
			batchedSelectionJob.schedule();
			//set the top of the second page to null as it has been handled
			((CSITableViewer)getActiveViewer())._secondPageTop = null;
	}
	
	/**
	 * Checks if the current application is in disconnected or offline state.
	 * @return true if the application is in disconnected state.
	 */
    private boolean isDisconnected() 
    {
    	if (CSIDelegateUtil._helper.isOffline()) {
    		return true;
    	} else {
    		return false;
    	}
    }


	
	
		


	



	
	private void handleGutterToggle(Event event) {	

		Control focusControl = null;
		if ((PlatformUI.getWorkbench() != null) && 
				(PlatformUI.getWorkbench().getDisplay() != null)) {
			focusControl = PlatformUI.getWorkbench().getDisplay().getFocusControl();
		}
		
		// Acts only on macOS with the gutter enabled and only while the viewer's own control has
		// focus.
		if ((_activeViewer != null && !_activeViewer.isDisposed()) &&
				((_controller.isViewerGutterEnabled() && IS_MACOSX) && 
					((focusControl != null && _activeViewer.getControl() != null && focusControl.equals(_activeViewer.getControl()))))) {
			switch (event.type) {
			case SWT.KeyUp:
			case SWT.MouseUp:{ 
				final ToggleSelectionJob job = getToggleSelectionJob(getRuntimeFolder());
				// The listener is added only when keys are pending and removes itself after one
				// run, so listeners do not pile up on the shared job.
				if (job.getDocumentsToToggleSelectionCount() > 0) {
					job.addJobChangeListener(new org.eclipse.core.runtime.jobs.JobChangeAdapter() {
	    				public void done(org.eclipse.core.runtime.jobs.IJobChangeEvent event) {
	    					notifyDeferredSelectionListeners();
	    					event.getJob().removeJobChangeListener(this);
	    				}
	    			});
				}
				// Scheduled even with an empty queue; the run then only refreshes the selected
				// document count.
				job.schedule(job.getJobDelay());
				break;
			}
			}
		}
	}

	
	/**
	 * Toggles the selection state of the given document in the given runtime folder.
	 * <P>
	 * Any selection notification will be deferred until after the current operation completes.
	 * 
	 * @param folder the folder
	 * @param dockey the key of the document to toggle
	 * @throws ServiceException 
	 */
	private void batchedToggleSelection(final IRuntimeFolder folder, final IDocumentKey dockey) throws ServiceException {
		// Passing no summary means a "Could Not Locate Document" failure for this key goes
		// straight to the error handler.
		batchedToggleSelection(folder, dockey, null);
	}

	/*
	 * Queues the document key on the toggle selection job, keeping the given document summary.
	 */
	private void batchedToggleSelection(final IRuntimeFolder folder, final IDocumentKey dockey, final DocumentSummary ds) throws ServiceException{
		final ToggleSelectionJob job = getToggleSelectionJob(folder);
		job.addDocumentKeyToProcess(dockey);
		job.setDocumentSummary(ds);
 
		// If the viewer doesn't have a gutter or it does have a gutter but the platform isn't the Macintosh, 
		//        notify notifyDeferredSelectionListeners when job is done.
		//else
		//        notify notifyDeferredSelectionListeners on the KeyUp or MouseUp event in the viewer.
		//see handleGutterToggle(Event)
		if ((!_controller.isViewerGutterEnabled()) || 
				((_controller.isViewerGutterEnabled() && !IS_MACOSX))) {
			job.addJobChangeListener(notifyDeferredSelectionAdapter);	
			job.schedule(job.getJobDelay());
		}

	}
	/*
	 * Collects document keys and toggles their selection in one runtime call.
	 */
	private class ToggleSelectionJob extends Job {

		private IRuntimeFolder _runtimeFolder;
		/**
		 * Access is also wrapped in synchronized(this), so keys added from other threads cannot
		 * interleave with run() iterating the queue.
		 */
		private List _documentsToToggleSelection = Collections.synchronizedList(new ArrayList());
		/*
		 * Last document summary, used to refill the buffer when a document can't be located
		 */
		private DocumentSummary _ds;
		/**
		 * Toggles are scheduled with this delay, so keys queued before the job starts are handled
		 * by one runtime call.
		 */
		private static final long JOB_DELAY = 100;

		ToggleSelectionJob() {
			super(CSIViewsPlugin.getResourceString("str.csiviewpart.performselection.job")); //$NON-NLS-1$
			// The same rule is set on performSelectionJob, so click selection and batched toggles
			// never run at the same time.
			setRule(SELECTION_JOB_RULE);
			setSystem(true);
		}
		public void addDocumentKeyToProcess(final IDocumentKey docKey) {
			synchronized(this) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, new StringBuilder("ToggleSelectionJob - adding documentkey to processing array: ").append(docKey).toString()); //$NON-NLS-1$
				}
				_documentsToToggleSelection.add(docKey);
			}
		}
		public void setDocumentSummary(final DocumentSummary ds) {
			synchronized(this) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, new StringBuilder("ToggleSelectionJob - setting documentsummary: ").append(ds == null ? null : ds.getPosition()).toString()); //$NON-NLS-1$
				}
				_ds = ds;
			}
		}
		protected IStatus run(IProgressMonitor monitor) { 
			try {
				synchronized (this) { 
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, new StringBuilder("ToggleSelectionJob - running ToggleSelectionJob on ").append( 
								_documentsToToggleSelection.size()).append(" doc(s)").toString()); //$NON-NLS-1$ 
						for (IDocumentKey doctoLog : (List<IDocumentKey>) _documentsToToggleSelection) {
							_logger.log(Level.FINEST, new StringBuilder("SWT.CTRL(or SWT.COMMAND on Mac) detected - calling toggleDocumentSelection on ") 
								.append(doctoLog).toString());
						}
					}
					// set Document Selection
					if (_documentsToToggleSelection.size() > 0) {
						boolean isCICategory = false;
						// Only the first queued key decides whether the batch counts as a CI
						// category.
						if (_documentsToToggleSelection.get(0) != null && 
								_documentsToToggleSelection.get(0) instanceof IDocumentKey && 
								isCICategory((IDocumentKey) _documentsToToggleSelection.get(0))) {
							isCICategory = true;
						}
						// Toggling is skipped only when the gutter is enabled, exactly one key is
						// queued and that key is a CI category; any other mix goes to the runtime.
						if (!_controller.isViewerGutterEnabled() || _documentsToToggleSelection.size() != 1 || !isCICategory) {
							// Under a CI primary sort, only keys whose unique id yields no CI id
							// are passed on; entries carrying a CI id are left out of the toggle
							// call.
							if (isCIPrimarySort()) {
								//skip the entries that carry a CI id
								List viewerCIDocuments = new ArrayList();
								for (Iterator docsToToggleIter = _documentsToToggleSelection.iterator(); docsToToggleIter.hasNext();) {
									IDocumentKey docKey = (IDocumentKey) docsToToggleIter.next();
									if (CIUtil.getCIId1(docKey.getUniqueId()) == null) {
										viewerCIDocuments.add(docKey);
									}
								}
								getRuntimeDelegate().toggleDocumentSelection(getRuntimeFolder(), viewerCIDocuments);
							}
							else {
								getRuntimeDelegate().toggleDocumentSelection(getRuntimeFolder(),
										_documentsToToggleSelection);
							}
						}				
					}
					// The selected count is read back even when nothing was toggled, so the model
					// matches the runtime after every run.
					int selectedDocsCount = getRuntimeDelegate().countSelectedDocuments(getRuntimeFolder());		
					getCSICollectionModel().setSelectedDocumentCount(selectedDocsCount);

				}
			}
			catch (ServiceException se) {
				boolean couldNotLocateDocError = false;
				if (isCouldNotLocateDocument(se)) {
					if (_activeViewer != null) {
						IContentProvider contentProvider = _activeViewer.getContentProvider();	
						if (contentProvider != null && contentProvider instanceof CollectionContentProvider) {
							CollectionContentProvider collectionContentProvider = (CollectionContentProvider) contentProvider;
			
							CSIPagedContentProvider pagedContentProvider = null;
							if (collectionContentProvider != null && collectionContentProvider.getPagedContentProvider() instanceof IPagedContentProvider) {
								pagedContentProvider = (CSIPagedContentProvider) collectionContentProvider.getPagedContentProvider();
							}
							if (pagedContentProvider != null) {
								try {
									if (_logger.isLoggable(Level.FINE)) {
										_logger.log(Level.FINE, "can not locate document in ToggleSelecitonJob, will call API to update linestore buffer");
									}
									// The retry runs only under a CI primary sort with a CIUtil
									// and a stored summary. It fetches 50 summaries from the
									// adjusted position, then toggles the whole queue again
									// without the CI filter.
									if (isCIPrimarySort() && (getCIUtil() != null) && (_ds != null)) {
										//re-populate the client side buffer
										pagedContentProvider.getDocumentSummaries(_ds == null ? new CollectionPosition() : getCIUtil().getCIAdjustedNthDoc(_ds, false, true, 20), 50);												
										getRuntimeDelegate().toggleDocumentSelection(getRuntimeFolder(),
												_documentsToToggleSelection);		
										int selectedDocsCount = getRuntimeDelegate().countSelectedDocuments(getRuntimeFolder());		
										getCSICollectionModel().setSelectedDocumentCount(selectedDocsCount);										
										// Set only when the retry succeeds; if the retry throws,
										// that error is logged and the original exception still
										// reaches the generic handler below.
										couldNotLocateDocError = true;
									}
								} catch (ServiceException e) { 
              	  					if (_logger.isLoggable(Level.SEVERE)) {
              	  						_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception", e); //$NON-NLS-1$
              	  					}
								}		
							}
						}			
					}
				}
				if (!couldNotLocateDocError) {
      	  			CSIViewErrorhandler.handleException(se);
      	  			if (_logger.isLoggable(Level.SEVERE)) {
      	  			_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception", se); //$NON-NLS-1$
      	  		}
      	  		}
			} finally { 
				synchronized (this) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "ToggleSelectionJob - clearing processing array"); //$NON-NLS-1$
					}
					// The queue is emptied on success and on failure alike, so keys from a failed
					// run are never retried by a later run.
					_documentsToToggleSelection.clear();
				}
			}
			// The job always reports OK; errors surface through the handler and the log only.
			return Status.OK_STATUS;
		}
		public IRuntimeFolder getRuntimeFolder() {
			return _runtimeFolder;
		}
		public int getDocumentsToToggleSelectionCount() {
			return _documentsToToggleSelection.size();
		}
		public void setRuntimeFolder(IRuntimeFolder folder) {
			_runtimeFolder = folder;
		}
		public long getJobDelay() {
			return JOB_DELAY;
		}
		public void clear(IRuntimeFolder folder) {
			synchronized (this) {
				_documentsToToggleSelection.clear();
				setRuntimeFolder(folder);
			}
		}
	}

	/**
	 * One job instance is reused. A different or closed folder clears the pending keys before
	 * rebinding, so keys from two folders are never mixed. folder must not be null once a folder
	 * is bound.
	 */
	private ToggleSelectionJob getToggleSelectionJob(IRuntimeFolder folder) {
		if (_toggleSelectionJob == null) {
			_toggleSelectionJob = new ToggleSelectionJob();
		}
		IRuntimeFolder jobFolder = _toggleSelectionJob.getRuntimeFolder();
		//Allow toggle selection to be performed only on one folder
		if (jobFolder == null || !folder.equals(jobFolder) || jobFolder.isClosed()) {
			_toggleSelectionJob.clear(folder);
		}			
		return _toggleSelectionJob;
	}
	
	/**
	 * True only when a data source is found for the DB URL, it is enabled and it uses the CSI
	 * implementation; a null summary or URL gives false.
	 */
	protected boolean isInternalContributionDocument(final DocumentSummary selectedDocument) {
		boolean isCSIImpl = false;
		if (selectedDocument != null && selectedDocument.getDBUrl() != null) {
			DataSource ds = getDataSource(selectedDocument.getDBUrl());
			if (ds != null && ds.isEnabled()) {
					if (ds.isUsesCSIImplementation()) {
					isCSIImpl = true;
				}
			}
		}
		return isCSIImpl;
	}

	/**
	 * Any summary with a DB URL counts as external. Otherwise the runtime URL scheme is compared
	 * with this view's scheme, and a null on either side means not external.
	 */
	public boolean isExternalDocument(final DocumentSummary selectedDocument) {
		boolean isExternalDatastore = false;
		if (selectedDocument != null) { 
			if (selectedDocument.getDBUrl() != null) {
				return true;
			}
			String docSummaryProtocol = UtilHelper.getScheme(selectedDocument.getRuntimeUrl());
			String thisDBProtocol = UtilHelper.getScheme(this.getURL());
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, new StringBuilder("docSummaryProtocol=").append(docSummaryProtocol).append(" thisDBProtocol=").append(thisDBProtocol).toString());
			}

			if (	docSummaryProtocol != null && 
					thisDBProtocol != null && 
					!docSummaryProtocol.equalsIgnoreCase(thisDBProtocol) ) {
				isExternalDatastore = true;
			}
		}
		return isExternalDatastore;
	}

	private boolean isCouldNotLocateDocument(Exception e) {

		// detected by the text of the exception message

		if ("Could Not Locate Document".equalsIgnoreCase(e.getMessage())) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	private void performSelectionJob(final SelectionEvent item) {
		Job performSelectionJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.performselection.job")) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				// Nothing is done when the folder is missing or closed, and the job still reports
				// OK.
				if (getRuntimeFolder() != null && !getRuntimeFolder().isClosed()) {
					try {
						performSelection(item);
						return Status.OK_STATUS;
					} catch (Exception e) {
						_logger.logp(Level.SEVERE, CLASS_NAME, "performSelectionJob.run", (e.getMessage() == null) ? null : e.getMessage(), e);
						return Status.CANCEL_STATUS;
					}
				}
				else {
					return Status.OK_STATUS;
				}
			}
		};

		performSelectionJob.setSystem(true);
		performSelectionJob.setRule(SELECTION_JOB_RULE);
		// The toggle modifier is COMMAND on macOS and CTRL elsewhere.
		int MACOSXGuttorMask = SWT.COMMAND;  // for mac OSX
		if (! IS_MACOSX) {  // For Windows and Unix
			MACOSXGuttorMask = SWT.CTRL; // for Windows and Unix
		}
		//If the viewer doesn't have a Gutter or
		//(it does have a gutter, the CTRL/CMD key is not pressed and the SHIFT key is pressed)
		//then
		//        notify notifyDeferredSelectionListeners when job is done.
		if ((!_controller.isViewerGutterEnabled()) || 
				(_controller.isViewerGutterEnabled() && (item.stateMask & MACOSXGuttorMask) == 0 && (item.stateMask & SWT.SHIFT) != 0)) {
			performSelectionJob.addJobChangeListener(notifyDeferredSelectionAdapter);
		}

		// Scheduled without delay, unlike the batched toggle job.
		performSelectionJob.schedule();
	}

	protected void closingViewPart(){
		unHookViewerListeners(_activeViewer, _controller);	
		//Save the state unless the Workbench itself is closing
		if ((_memento != null) & (!(getSite().getWorkbenchWindow().getWorkbench().isClosing()))) {
			saveState(XMLMemento.createWriteRoot("CSIVIEWPART"));  //$NON-NLS-1$
		}
	}

	private void closeRuntemFolderJob() {
		Job closeJob = new Job("Close Folder Job") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {				
				try {
					_logger.log(Level.FINE, "==> closeRuntimeFolderJob: ");	 				 					 	 				
					closeRuntimeFolder();
					return Status.OK_STATUS;
				} catch (Exception e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, "closeJob.run", (e.getMessage() == null) ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
			}			
		};		
		closeJob.setSystem(true);
		closeJob.schedule();
	}	

	/**
	 * Does nothing if either argument is null. Removals that touch the control are skipped once it
	 * is disposed.
	 */
	private void unHookViewerListeners(AsyncStructuredViewer viewer, CSIViewPartController controller) {
		if (viewer == null || controller == null) return;
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, new StringBuilder("UnHooking Selction Proxy from viewer ").append(viewer.getClass().getName()).toString()); //$NON-NLS-1$
		}
		if (viewer instanceof IPropertyChangeListener) {
			removePropertyChangeListener((IPropertyChangeListener)viewer);
		}	
		if (viewer instanceof IPropertyChangeProvider) {
			((IPropertyChangeProvider)viewer).removePropertyChangeListener(this);
		}	
		viewer.removePostSelectionChangedListener(controller);
		viewer.removePostFocusChangedListener(controller);
		if (_openStrategyHandler != null && _selectionListener != null) {
			_openStrategyHandler.removeSelectionListener(_selectionListener);
		}
		viewer.removeDoubleClickListener(controller);
		if (viewer.getControl() != null &&
				!viewer.getControl().isDisposed() && 
				viewer.getControl().isListening(SWT.KeyDown)) {
			viewer.getControl().removeKeyListener(controller);
		} 

		if (_eventHandler != null) {
			if (viewer.getControl() != null && 
					!viewer.getControl().isDisposed() &&
					viewer.getControl().isListening(SWT.KeyDown)) {
				viewer.getControl().removeListener(SWT.KeyDown, _eventHandler);
			}
			if (viewer.getControl() != null && 
					!viewer.getControl().isDisposed() &&
					viewer.getControl().isListening(SWT.MouseDown)) {
				viewer.getControl().removeListener(SWT.MouseDown, _eventHandler);
			}
		}
		unHookCloseWinMouseListener(viewer.getControl());
		
		if (_accListener != null) {
			if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
				Accessible accessible = viewer.getControl().getAccessible();
				if (accessible != null) {
					accessible.removeAccessibleListener(_accListener);
				}
			}
		}
		
		if (_controlFocusListener != null) {
			if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
				viewer.getControl().removeFocusListener(_controlFocusListener);
			}
		}
		
		if (_focusChangedListener != null) {
			if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
				viewer.removeFocusChangedListener(_focusChangedListener);
			}
		}
		
		// The display filters are removed only on macOS.
		if (IS_MACOSX) {
			PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.MouseDown, _displayEventHandler);		
			PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.MouseUp, _displayEventHandler);	
			PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.KeyUp, _displayEventHandler);		
			PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.KeyDown, _displayEventHandler);	
		}
		
		if (IS_WINDOWS_OS) {
        	if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
        		viewer.getControl().removeListener (1234, controller);
        	}
		}
	}


	


	
	
	
	
	

	
	
	private Control[] _spotControls;

	
	/**
	 * The order matters: collapsed state is restored first, because the job below sends it to the
	 * store; viewer state is restored only when a memento was saved.
	 */
	protected void completeCreatePartControl(){
        	
    	if (CSIViewsPlugin.getDefault().isLogPerformance()) {
    		_logger.log(Level.WARNING, "CSIViewPart.completeCreatePartControl start:"+System.currentTimeMillis());
    	}
        	
    	//according to any saved state
		setPreviewCollapsed(_restoredPreviewCollapsed);		
		
		hookContextMenu(getActiveViewer());
        
		if (_childMemento != null) {
			// Calendar state is restored only when task management is enabled.
			if (CSIViewsPlugin.isTaskManagementEnabled() && _activeViewer instanceof CSICalendarViewer) {
				((CSICalendarViewer)_activeViewer).restoreState(_childMemento);
			}
		}
		if(_childMemento != null && _activeViewer instanceof CSITableViewer){
			((CSITableViewer)_activeViewer).restoreState(_childMemento);
		}
		
		// Listener registration runs in a background system job, so the store may not be wired up
		// yet when this method returns; the preview state already restored above is what gets
		// pushed to the store.
		Job addPreviewChangeListenerJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.addPreviewChangeListener.job")) {
			protected IStatus run(IProgressMonitor monitor) {
				try{
					final IRuntimeDocumentStore documentStore = (IRuntimeDocumentStore)getDocumentStoreKey();

					try {
						getRuntimeDelegate().setShowPreviewPane(documentStore, !getPreviewCollapsed());
					} catch (ServiceException se) {
						CSIViewErrorhandler.handleException(se);
					}


					// Drops the listener from an earlier run first, so running this again does not
					// leave two listeners firing on the same store.
					if (_documentStoreChangeListener != null && documentStore != null) {
						documentStore.removeChangeListener(_documentStoreChangeListener);
					}
					
					_documentStoreChangeListener = new IRuntimeDocumentStoreChangeListener() {

						public void previewPaneStateChanged(IRuntimeDocumentStore ds, boolean previewVisible) {
							// The callback thread is not assumed to be the UI thread, so the
							// widget change is moved onto it with a UIJob.
							new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.previewChanged.job")) {
								public IStatus runInUIThread(IProgressMonitor monitor) {
									try{
										setPreviewCollapsed(!previewVisible);
										monitor.done();
										return Status.OK_STATUS;
									} catch (Exception e) {
										_logger.logp(Level.SEVERE, CLASS_NAME, "previewChanged.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
										CSIViewErrorhandler.handleException(e);
										return Status.CANCEL_STATUS;
									}
								}
							}.schedule();
						}

						public void serverConnectionLost(IRuntimeDocumentStore ds) {
							
							// Reattempt connection
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "calling opendocumentStoreReplica when serverConnectionLost");
							}
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
						} 
						
						public void previewPaneDocumentChanged(IRuntimeDocumentStore ds) {
							// While the preview is collapsed, document changes are ignored rather
							// than queued, so nothing is replayed on expand.
							if (getPreviewCollapsed() == false) {
								// Three thread hops: the selection is read on the UI thread, the
								// document lookup runs in a background job, and the controller is
								// updated back on the UI thread through asyncExec.
								new UIJob("previewUIChanged") {
									public IStatus runInUIThread(IProgressMonitor monitor) {
										try{
											final ISelection selection = getSelection();
											if (selection != null && selection instanceof IStructuredSelection) {
												final Object obj = ((StructuredSelection)selection).getFirstElement();
												if (obj instanceof DocumentSummary) {
													Job previewChangedJob = new Job("previewChangedJob") {
														protected IStatus run(IProgressMonitor monitor) {
															try{
																// A non-null result means the selected document
																// still exists in this folder; only then is the
																// preview refreshed.
																if (getContentDelegate().locateDocument(getDocumentStoreKey(),
																		getFolderKey(), ((DocumentSummary)obj).getDocumentKey()) != null) {
																	PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
																		public void run() {																			
																			_controller.refreshPreview((DocumentSummary)obj);
																			_controller.setNeedRefreshPreview(true);

																		}
																	});
																}
															}catch(Exception e)
															{
																// A failed lookup is logged only at FINE, so a
																// document that has gone away is not reported as an
																// error.
																if (_logger.isLoggable(Level.FINE)) {															
	     	          		            		        	_logger.logp(Level.FINE, CLASS_NAME, "previewChangedJob.run.DocumentNotFound", e.getMessage() == null ? null : e.getMessage(), e);
														        }  
															}
															return Status.OK_STATUS;
														}
													};
													previewChangedJob.setSystem(true);
													previewChangedJob.schedule();
												} 
											} 

											monitor.done();
											return Status.OK_STATUS;
										} catch (Exception e) {
											_logger.logp(Level.SEVERE, CLASS_NAME, "previewUIChanged.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
											CSIViewErrorhandler.handleException(e);
											return Status.CANCEL_STATUS;
										}
									}
								}.schedule();
							} else {
								_logger.log(Level.FINEST, "Ignoring request to update the preview pane because the preview is collapsed.");
							}
						}
						
						public void sizeChanged(IRuntimeDocumentStore comp, DocumentStoreSize size) {
							// do nothing
						}

						public void documentStoreActivate() {
							new UIJob("DocumentStoreActivate") {

								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
									// get perspective and switch
									final IPerspectiveDescriptor consumingPerspectiveDescriptor = getPerspectiveDescriptor();
									final IWorkbenchWindow workbenchWindow = getViewSite().getPage().getWorkbenchWindow();
									try {
										workbenchWindow.getWorkbench().showPerspective(consumingPerspectiveDescriptor.getId(), workbenchWindow);
									} catch (WorkbenchException e) {
										
										if(_logger.isLoggable(Level.WARNING)) {
											_logger.log(Level.WARNING, "err.csiviewpart.documentstoreactivate.exception", e);
											
										}
									}

									
									return Status.OK_STATUS;
								}}.schedule();
						}

						public void documentStoreClosed(IRuntimeDocumentStore ds) {
							
							if(_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "CSIVIewPart -" + "documentStoreClosed" + " callback triggered for " +
										"runtimedocumentstore:"+((ds==null)?"null":ds.getUniqueId()));
							}
							
							// A null store is ignored before anything is marked closed or torn
							// down.
							if (ds == null) return;
							
							setDocumentStoreClosed(true);

							// A side shelf stays open and switches to the no-service view; any
							// other part closes its whole perspective instead.
							if (isSideShelf()) {
								closeDocumentStore();
								
								CSIViewsPlugin.getDefault().getMenuService().unregisterForMenus(CSIViewPart.this);
								// Cleared so menu registration can be done again if the store is
								// reopened.
								_registeredMenus = false;

								// The key is cleared only after closeDocumentStore and menu
								// unregistration have run.
								_docStoreKey = null;
								
								showNoServiceViewJob();
							} else {
								// closePerspective is posted to the UI thread; passing false,
								// false closes it without prompting to save parts and without
								// closing the page.
								PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
									public void run() {
										if (getViewSite() != null && getViewSite().getPage() != null)
											getViewSite().getPage().closePerspective(getPerspectiveDescriptor(), false, false);
									}
								});
							}
						}
					};

					// The listener object is always built, but it is attached only when a store
					// exists.
					if(documentStore != null) {
						documentStore.addChangeListener(_documentStoreChangeListener);
					}
					monitor.done();
					return Status.OK_STATUS;
				} catch (Exception e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, "addPreviewChangeListenerJob.run", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
			}			
		};
		// System jobs are not shown in the progress UI.
		addPreviewChangeListenerJob.setSystem(true);
		addPreviewChangeListenerJob.schedule();
		
    	if (CSIViewsPlugin.getDefault().isLogPerformance()) {
    		_logger.log(Level.WARNING, "CSIViewPart.completeCreatePartControl end:"+System.currentTimeMillis());
    	}
	    
	}
    
	 /**
     * The context menu for the viewer associated with the view must be hooked to enable the context menus to be displayed.
     * 
     */
    protected void hookContextMenu(final AsyncStructuredViewer viewer) {
    	// The provider is built in a background job and hooked in a UI job; the part can be
    	// disposed between the two, so both check _isDisposed.
    	Job hookContextMenuJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.hook.contextmenu.job")) {
    		protected IStatus run(IProgressMonitor monitor) {
    			try{
    				if(_isDisposed){
						return Status.CANCEL_STATUS;
					}
        			final CSIContextMenuProvider contextmenuHandler = new CSIContextMenuProvider(viewer);
        			// Keyed by viewer, so hooking the same viewer again replaces its earlier
        			// provider.
        			contextMenuProviderMap.put(viewer, contextmenuHandler);
        			contextmenuHandler.setDBUrl(getDBUrl());
        			contextmenuHandler.setDesignDelegate(getDesignDelegate());
        			contextmenuHandler.setRunTimeDelegate(getRuntimeDelegate());
        			contextmenuHandler.setDocStoreKey(getDocumentStoreKey());
        			// Available times are offered only for the planner viewer.
        			contextmenuHandler.setShowAvailableTimes(isPlannerViewer() && isShowAvailableTimes());
        			contextmenuHandler.setActionProvider(CSIViewPart.this);
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.log(Level.FINE, "contextmenuHandler.setRunTimeFolder to " + (getRuntimeFolder() == null ? null : getRuntimeFolder().getUniqueId().toString()));
        			}
        			// The runtime folder is passed on only when one exists; otherwise the provider
        			// keeps whatever it had.
        			if(getRuntimeFolder() != null)
        				contextmenuHandler.setRunTimeFolder(getRuntimeFolder());
        			
        			new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.populate.contextmenu.job")) {
        				public IStatus runInUIThread(IProgressMonitor monitor) {
        					try {
        						if(_isDisposed){
        							return Status.CANCEL_STATUS;
        						}
        						contextmenuHandler.hookContextMenu();
        						return Status.OK_STATUS;
        					} catch (Exception e) {
        						_logger.logp(Level.SEVERE, CLASS_NAME, "populateContextMenuJob.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
        						CSIViewErrorhandler.handleException(e);
        						return Status.CANCEL_STATUS;
        					}
        				}
        			}.schedule();
    				return Status.OK_STATUS;
    			}catch(Exception e){
    				_logger.logp(Level.SEVERE, CLASS_NAME, "hookContextMenuJob.run", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
    			}
    		}
    	};
    	hookContextMenuJob.setSystem(true);
    	hookContextMenuJob.schedule();
    }

	/**
     * Return the ContextName that should be used for the presentation of this view.
     * 
     * <p>This method can be overridden by extending classes to provide a view-specific presentation.
     *
     * @return ContextName, empty by default
     */
    protected String getApplicationContextName() {
        return "";
    }

    protected void addControlsBelowActionBar(Composite parent){
		// look up the extension point and do the layout
		_topSpot= new RCPContentSpot("com.ibm.rcp.csiviews.viewpart.CSIViewPart.afterActionBar"); //$NON-NLS-1$
		
		List contribs = _topSpot.getContributions();
		// Sized to the contribution count and filled in iteration order; with no contributions
		// this is a zero-length array, not null.
		_spotControls = new Control[contribs.size()];
		// layout the contributions if we have them
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size()); //$NON-NLS-1$
			}
			int currIndex = 0;
			for (Iterator it = contribs.iterator(); it.hasNext();) {
				IContextSpotContrib contrib = (IContextSpotContrib)it.next();
				Control control = contrib.createControl(parent);
				_spotControls[currIndex] = control;
				currIndex++;
				control.addControlListener(new ControlListener() {

					public void controlMoved(ControlEvent e) {
						Display activeDisp = PlatformUI.getWorkbench().getDisplay();
						Control focusCtrl = null;
						
						if (activeDisp != null) {
							focusCtrl = activeDisp.getFocusControl();
						} 

						// A refocus is scheduled only when no live, visible control holds focus;
						// _waitingToRefresh stays true after scheduling, so further moves add no
						// jobs until it is cleared.
						if ((focusCtrl == null || 
								focusCtrl != null && focusCtrl.isDisposed() || 
								focusCtrl != null && ! focusCtrl.isVisible())
								&& _waitingToRefresh == false) {
							_waitingToRefresh = true;
							// The focus job starts after a 750 ms delay.
							getFocusUIJob().schedule(750);
						}
					}
					
					public void controlResized(ControlEvent e) {
					}							
				});
				
				control.addFocusListener(getFocusSpotListener());
			}
		} 		
	}

	protected void addControlsBelowViewer(Composite parent){
		// look up the extension point and do the layout
		_bottomSpot= new RCPContentSpot("com.ibm.rcp.csiviews.viewpart.CSIViewPart.afterViewer"); //$NON-NLS-1$
		
		List contribs = _bottomSpot.getContributions();
		// layout the contributions if we have them
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size()); //$NON-NLS-1$
			}

			for (Iterator it = contribs.iterator(); it.hasNext();) {
				IContextSpotContrib contrib = (IContextSpotContrib)it.next();
				Control control = contrib.createControl(parent);
				control.addControlListener(new ControlListener() {

					public void controlMoved(ControlEvent e) {
						Display activeDisp = PlatformUI.getWorkbench().getDisplay();
						Control focusCtrl = null;
						
						if (activeDisp != null) {
							focusCtrl = activeDisp.getFocusControl();
						} 
						
						// Unlike the top spot, there is no visibility test here, and these
						// controls are not kept in _spotControls.
						if ((focusCtrl == null || 
								focusCtrl != null && focusCtrl.isDisposed())
								&& _waitingToRefresh == false) {
							_waitingToRefresh = true;
							getFocusUIJob().schedule(750);
						}
					}
					
					public void controlResized(ControlEvent e) {
					}							
				});
				
				control.addFocusListener(getFocusSpotListener());				
			}
		} 		
	}
	
    protected String getPreviewUNID() {
    	return _previewUNID;
    }
    
    public void setPreviewUNID(String unid) {
    	_previewUNID = unid;
    }
    
    public void setCIAnchorDoc(DocumentSummary docSummary) {
    	_ciAnchorDoc = docSummary;
    }
    
    public DocumentSummary getCIAnchorDoc() {
    	return _ciAnchorDoc;
    }
    
    public boolean toSkipContentChange() {
    	return _toSkipContentChange;
    }
    
    public void setToSkipContentChange(boolean toSkip) {
    	_toSkipContentChange = toSkip;
    }
    
	/**
	 * Replaces the current preview composite; the new one takes the old one's layout data so it
	 * occupies the same slot.
	 */
	protected void setPreview(String unid, Composite preview) {
		
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
        	_logger.log(Level.WARNING, "CSIViewPart.setPreview start:"+System.currentTimeMillis());
        }
        
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "previewUNID=" + unid); 
		}
		if (_preview != null) {
			_logger.log(Level.FINE, "_preview not null, dispose it first");
			
			Object previewLayoutData = _preview.getLayoutData();
			if (previewLayoutData != null)
				preview.setLayoutData(previewLayoutData);
				
			_preview.setVisible(false);
			// The old composite is hidden and detached from the controller before the swap, so it
			// no longer sends resize or move events.
			_preview.removeControlListener(_controller);
		}

		// 25 is the system list background color
		preview.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//Update the composite that the MenuService listens to for menu requests.
		
		CSIViewsPlugin.getDefault().getMenuService().setPreviewControl(this, preview);

		if (" ".equals(unid)) {
			// an empty preview disposes the current preview composite
			_preview.dispose();
		} else if (_preview != null && !(_preview instanceof Browser)) {
			_controller.closePreview(_preview);				
		}

		// If the new composite is already disposed, the method returns with _preview and
		// _previewUNID still pointing at the old, now hidden, preview.
		if (preview.isDisposed()) {
			if (_logger.isLoggable(Level.FINE)){
				_logger.log(Level.FINE, "The preview pane could not be set because the preview composite has been disposed.");
			}
			return;
		}
		
		_preview = preview;
		
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "set _previewUNID to " + unid);
		
		_previewUNID = unid;
		
		if (!_preview.isDisposed())
			_preview.addControlListener(_controller);
		
		_preview.setVisible(true);
		
		// Relayout is needed so the newly visible preview is given space.
		if (!_parent.isDisposed())
			_parent.layout();
		
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
        	_logger.log(Level.WARNING, "CSIViewPart.setPreview end:"+System.currentTimeMillis());
        }
	}
	
	protected Composite getPreviewParent() {
		return _parent;
	}
	
	public void refresh(){
		_logger.log(Level.FINE, "Refreshing the active viewer in CSIViewPart");
		_activeViewer.refresh();
	}
	
	public void contentChanged(IRuntimeFolder parent){
		// Passes the current folder state along with the changed folder.
		_controller.contentChanged(parent, getCSICollectionModel().getFolderState());
	}













	
	
	/**
	 * Update the folder navigator with the given folder, and load any default
	 * caret in the folder.
	 * 
	 * @param runtimeFolder
	 *            updated folder.
	 * 
	 * @param folderState
	 *            updated folder state.
	 */
	protected void contentChanged(final IRuntimeFolder runtimeFolder, final RuntimeFolderState folderState)
	{
		if (CSIViewsPlugin.getDefault().isLogPerformance())
		{
			// Logged at WARNING so the timestamp appears under default log levels whenever
			// performance logging is on.
			_logger.log(Level.WARNING, "CSIViewPart.contentChanged:" + System.currentTimeMillis());
		}
		if (_logger.isLoggable(Level.INFO) && runtimeFolder != null)
		{
			_logger.log(Level.INFO, "info.csiviewpart.contentchanged.enter", runtimeFolder.getUniqueId());
		}
		//reset _currSortCol to null whenever contentChanged
		_currSortCol = null;
    	if (!isCIPrimarySort())
    	{
			if (getCSICollectionModel().isCIAction())
	    	{
	    		// This runs as a background job, so _currSortCol may still be null when the UI job
	    		// reads it. The UI job then falls back to the model's current sort column.
	    		getSortColumnJob();
	    	}  		
    	}
		//if filtering by unread or conversation mode, toggle folder sort to the sort setting of the Categorize By Date action item
		if ( (folderState.isConversationMode() || !folderState.getFilterMessage().equals("")) && getCSICollectionModel().isCIAction() )
		{
			// CI results are reset only when the folder has a categorize-by-date action. The reset
			// is scheduled before CI sort is toggled off.
			if (getCategorizeByDateAction(getFolderKey()) != null)
			{
				resetCIResultsJob(true);
				toggleCISortState(false);
			}
		}
		
		// Save this folderState
		currentFolderState = folderState;
		// Captured as a final local for the UI job. When actions are reloaded, the providers are
		// updated here on the calling thread, and the job skips the filter control update.
		final boolean isReloadActions = this.currentFolderState.isReloadActions();
		if (isReloadActions)
		{
			updateActionProviders(getFolderKey(), true);
		}
		schedule(new UIJob(CSIViewsPlugin
				.getResourceString("str.csiviewpart.contentchange.job")) {

			public IStatus runInUIThread(IProgressMonitor monitor) {

				// We're going away, just quit.
				if (_isDisposed) {
					// The part may be disposed between scheduling and running, so the job cancels
					// without touching widgets.
					return Status.CANCEL_STATUS;
				}

				try {

					if (!isReloadActions)
					{
						updateFilterControl(false);
					}
					if (getFolderKey() != null) {
						// Account for the fact that the runtime can return a null
						// folder Style. In that case, we'll use the default List
						// style by setting the folderstyle to list.
						if (_fStyle == null) {
							// _fStyle is dereferenced by toString() in the saveFolderState call
							// below, so a null style has to be replaced with LIST first.
							setFolderStyle(FolderStyle.LIST);
						}
						// The folder state is not saved while a load is still running.
						if(!_isDataLoadingInProgress )						
						{
							if(_logger.isLoggable(Level.FINE))
							{
								_logger.log(Level.FINE, "CONTENTCHANGED 1. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
									+ " saveFOlderState in content changed");
							}
							saveFolderState(
								getMapKey(getFolderKey().getUniqueId(),
										getOutlineLayout(),
										_fStyle.toString()), folderState);
						}
					}
					
					if (folderState == null) {
						return Status.OK_STATUS;
					}

					// A created viewer with no active viewer or content provider cannot take
					// input, so the job ends with OK.
					if ((_activeViewer == null || _activeViewer.getContentProvider() == null) && _isViewerCreated) {
						if(!isSideShelf()) // releases the syncupdate locking system for the scenario: App sent in
						{					  // another content changed event when current context still loading a lot of entries
							closeRuntemFolderJob();
						}
						if(_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "contentChanged: call without active viewer or Content Provider=" + this);
						}													
						return Status.OK_STATUS;
					}				
					
					/* 
					 * Save the prior folder state so that it can be compared with the new folder state 
					 */
					if (getCSICollectionModel() != null)
					{
						// The prior state must be captured before setFolderState below overwrites
						// it. isCIPrimarySortToBe compares these two states to decide whether to
						// switch back to CI sort.
						getCSICollectionModel().setPriorFolderState(getCSICollectionModel().getFolderState());
					}				
					
					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "CONTENTCHANGED 2. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
								+ " Update the folderstate cached in the Collection Model");
					}
					getCSICollectionModel().setFolderState(folderState);

					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "CONTENTCHANGED 3. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
								+ " set conversationmode");
					}				
					setConversationMode();

					final CollectionPosition caretPosition = AppUtil
							.getCaretPosition(folderState);
					
			        if(_tabNavigator.getSelectedText() != null)
			        {
				        if((_tabNavigator.getSelectedText().equals(TabNavigator.STRING_ALL))
				        	|| (((CSIPagedContentProvider) getPagedContentProvider(_activeViewer)).isCaretInPage(caretPosition, (CollectionContentProvider) _activeViewer.getContentProvider())))
				        {		
				        }
				        else
				        {
				        	// The alpha tab is cleared when the selected tab is neither "all" nor
				        	// the page that contains the new caret.
				        	_tabNavigator.selectAlpha(null);
				        }
			        }
			        
					if (_logger.isLoggable(Level.INFO)) {
					    if(runtimeFolder == null)
					    {
					        _logger.log(Level.INFO, "info.csiviewpart.contentchanged.status1");				        
					    }
					    else
					    {
				            if (caretPosition == null) {
				                _logger.log(Level.INFO,
				                        "info.csiviewpart.contentchanged.status2");
				            } else {
				                _logger.log(Level.INFO,
				                        "info.csiviewpart.contentchanged.status3",
				                        new Object[] { runtimeFolder.getUniqueId(),
				                                caretPosition,
				                                new Integer(
				                                        folderState
				                                                .getTopLevelEntries()),
				                                Boolean.valueOf(folderState.isConversationMode()),
				                                folderState.getFilterMessage(),
				                                Boolean.valueOf(folderState.isContiguous()),
				                                Boolean.valueOf(folderState.isReloadActions())});
	                            _logger.log(Level.FINE, "=========== content changed, postSearch=" + folderState.isPostSearch()
	                                + " saved isPostSearch()=" + getCSICollectionModel().isPostSearch() );
	
				            }
					    }
					}

					//as long as a search was previously done while the view is in CI primary sort,
					//we will need to reset the CIResult and toggle CI sort off before setInput() is called, or else
					//the subsequent draw of the search results will end up being sorted by CI instead!
					if (isCIPrimarySort() && isSearch())
					{
						if(_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "Doing search while in the CI pimary sort, need to reset CI result and toggle CI sort state to false");
						}
						resetCIResultsJob(true);
						toggleCISortState(false);
					}
					else if ((getCSICollectionModel().isCIAction()))
					{
						// The background sort-column job may not have finished yet. Only fill from
						// the model when nothing has been set, so a value already fetched is kept.
						if(_currSortCol == null)
						{
							_currSortCol = getCSICollectionModel().getCurrentSortColumn();
						}
						//there are folder state settings that we will need to base upon to revert back to CI sort
						if (isCIPrimarySortToBe())
						{
							if (_logger.isLoggable(Level.FINE))
							{
								_logger.log(Level.FINE, "Either post search, post conversation mode, post unread mode or other scenario that needs to reset BACK to CI, toggle CI sort State to true");
							}
							toggleCISortState(true);							
						}
					}
					
					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "======================= isPostSearch=" + folderState.isPostSearch()
						+ " saved isPostSearch()=" + getCSICollectionModel().isPostSearch()
						+ " isUsingPageStartingObject=" + getCSICollectionModel().isUsingPageStartingObject() 
						+ " getUpdateCause=" + getCSICollectionModel().getUpdateCause()
						);
					}
					// possible failed quick search result case...
					if (!getCSICollectionModel().isPostSearch() && !getCSICollectionModel().isUsingPageStartingObject() && getCSICollectionModel().getUpdateCause() == 1)
					{
						if(_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "===== Possibly a failed quick search was initiated, reset setIsUsingPageStartingObject() back TO TRUE");
						}
						getCSICollectionModel().setIsUsingPageStartingObject(true);
					}
					getCSICollectionModel().setUpdateCause(0);
					
				    // The override is cleared on every event. It is set again only when a
				    // post-search caret date falls outside the loaded range, so an earlier
				    // override never carries over.
				    getCSICollectionModel().setToOverrideFocusCaret(false);
					if (_isViewerCreated)
					{
						// In this branch the view is moved by setting DateProperty instead of
						// calling setInput.
						if(isCaretDateOutsideRange(folderState))
						{
							/*
							 * If there is a caret value in the folder state, the default focus
							 * goes to the caret instead of the date header
					         */
							if (folderState!=null && folderState.getCaret() != null)
							{
								if(_logger.isLoggable(Level.FINE))
								{
									_logger.log(Level.FINE, "... Folder State date outside current date range (possible from calendar quick find result), default focus should be on the caret event, not the date header ...");
								}							
								getCSICollectionModel().setOverrideFocusCaret(folderState.getCaret());
								getCSICollectionModel().setToOverrideFocusCaret(true);										
								
							}

							
				            CSIViewPart.this.setProperty("com.ibm.rcp.ui.viewers.DateProperty", folderState.getCaretDate());
				    		getCSICollectionModel().setChangedEventInProgress(false);							

						}
						else if (_isDataLoadingInProgress)
						{
							// Still loading data, set the input only once loading has finished.
							
							if(!folderState.isLoading())
							{
								if(_logger.isLoggable(Level.FINE))
								{
									_logger.log(Level.FINE, "CONTENTCHANGED 5. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
											+ " set this flag to false and setINput()");
								}
							
								_isDataLoadingInProgress = false;
								setInput(true, false, false);
							}
						}
						else
						{
							if(_logger.isLoggable(Level.FINE))
							{
								_logger.log(Level.FINE, "CONTENTCHANGED 5. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
										+ " setInput()");
							}
							// A queued design change or a CI toggle passes true as the first
							// setInput argument; otherwise false is passed. The CI toggle flag is
							// consumed by one use.
							if (getCSICollectionModel().isDesignChangeQueued())
							{
								_logger.log(Level.FINE, "isDesignChangeQueued=true, setInput()");
								setInput(true, false, false, caretPosition, getTopItemDataObj(), getTopItemData());
							}	
							else if (isCIToggle())
							{
								setInput(true, false, false, caretPosition, getTopItemDataObj(), getTopItemData());
								setIsCIToggle(false);
							}					
							else
							{
								_logger.log(Level.FINE, "setInput with carat + tabletop as pagetop");
								setInput(false, false, false, caretPosition, getTopItemDataObj(), getTopItemData() );
						
							}
						}
						// the input is set: the next changed event may proceed
						getCSICollectionModel().setChangedEventInProgress(false);

					}
					else
					{
						// No viewer has been created, so no input is set. The loading flag is
						// still cleared once the runtime stops loading, and the changed-event flag
						// is always reset.
						getCSICollectionModel().setChangedEventInProgress(false);
						if(_isDataLoadingInProgress && !folderState.isLoading())
						{
							_isDataLoadingInProgress = false;
						}
					}
					
					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "CONTENTCHANGED 6. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
							+ " set _restoredSelections to null");
					}				
					// Restored selections apply only to the first content change after restore and
					// are dropped here, before setSelections runs.
					_restoredSelections = null;
					setSelections();
				} catch (Exception e) { //catch all
					if (_logger.isLoggable(Level.SEVERE))
					{
						_logger.log(Level.SEVERE, "err.csiviewpart.contentchange", e);
					}
					// just show CS service exceptions to the user
					if (e instanceof ServiceException) {
						CSIViewErrorhandler.handleException(e);
						return Status.CANCEL_STATUS;
					}

					return new Status(Status.ERROR,
							"com.ibm.rcp.csiviews",
							0,
							CSIViewsPlugin
							.getResourceString("err.csiviewpart.contentchange"),
							e);
				}

				// Reached only on the normal path; early returns and the catch branch skip
				// monitor.done().
				monitor.done();
				return Status.OK_STATUS;
			}
		});
	}

	/**
	 * Retrieves whether a search has been initiated 
	 * @return true if the update cause is a search
	 */
	public boolean isSearch()
	{
		if (getCSICollectionModel() != null && getCSICollectionModel().getUpdateCauseString() != null)
		{
			// The comparison ignores case. It returns false when there is no model or no cause
			// string.
			if (getCSICollectionModel().getUpdateCauseString().equalsIgnoreCase("SEARCH"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieves whether a search has been cleared 
	 * @return true if the update cause is a cleared search
	 */
	public boolean isPostSearch()
	{
		if (getCSICollectionModel() != null && getCSICollectionModel().getUpdateCauseString() != null)
		{
			// The comparison ignores case. It returns false when there is no model or no cause
			// string.
			if (getCSICollectionModel().getUpdateCauseString().equalsIgnoreCase("CLEAR_SEARCH"))
			{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 
	 * @return whether the view is in search mode
	 */
	public boolean isSearchMode()
	{
	    return isSearchMode;
	}
	
	/**
	 * 
	 * @return true if CI categorize by date should become the primary sort again 
	 */
	private boolean isCIPrimarySortToBe()
	{	
	    // True only when CI is an available action, CI is not currently primary, and the saved
	    // sort column is the CICategorizeByDate primary sort. Then it returns true after a cleared
	    // search, or when either folder state is missing. With both states present, it returns
	    // true when conversation mode was turned off, the view became contiguous, or the filter
	    // message went from non-null to null.
	    boolean result = false;
		    if (_currSortCol != null)
		    {
			    if (getCSICollectionModel().isCIAction() && !getCSICollectionModel().isCIPrimarySort())
			    {
				    if (getCIUtil().isPrimarySort("CICategorizeByDate", _currSortCol.getColumn(), _currSortCol.getDirection()))
				    {
			           	RuntimeFolderState prevfState = getCSICollectionModel().getPriorFolderState();
			           	RuntimeFolderState fState = getCSICollectionModel().getFolderState();
			        	if (isPostSearch())
			           {
				 		   result = true;			      	
			           }
			        	else if (prevfState != null && fState != null)
			        	{
			        		if (prevfState.isConversationMode() && !fState.isConversationMode())
			        		{
			        			result = true;
			        		}
			        		else if (!prevfState.isContiguous() && fState.isContiguous())
			        		{
			        			 result = true;
			        		}
			        		else if (prevfState.getFilterMessage() != null && fState.getFilterMessage() == null)
			        		{
			        			result = true;
			        		}	
			        	}
			        	else
			        	{
			        		result = true;
			        	}
				    }
			    }
		    }
	    return result;
	}	
	
	/**
	 * 
	 * @return true if CI categorize by date should become the primary sort AND the calendar style is continguous (not conversation mode or gated view)
	 */
	private boolean isCIPrimarySortToBe1()
	{	
	    // Same preconditions as isCIPrimarySortToBe, but it also requires the current state to be
	    // contiguous and not in conversation mode. The prior state is not consulted.
	    boolean result = false;
		    if (_currSortCol != null)
		    {
			    if (getCSICollectionModel().isCIAction() && !getCSICollectionModel().isCIPrimarySort())
			    {
				    if (getCIUtil().isPrimarySort("CICategorizeByDate", _currSortCol.getColumn(), _currSortCol.getDirection()))
				    {
		        		RuntimeFolderState fState = getCSICollectionModel().getFolderState();
		        		if (fState != null && fState.isContiguous() && !fState.isConversationMode())
		        		{
		    				result = true;			
		        		}					
				    }
			    }
		    }
	    return result;
	}	
	
	/**
	 * Schedule a system job that fetches the sort column
	 */
	private void getSortColumnJob()
	{
		Job job = new Job("getSortColumnJob") 
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				getSortColumn();
				return Status.OK_STATUS;
			} 
		};
		// A system job is not shown in the progress UI. It runs off the UI thread and writes
		// _currSortCol when done.
		job.setSystem(true);
		job.schedule();			
	}	
	
	/**
	 * Get the sort column from the service provider
	 */
	private void getSortColumn()
	{
		try 
		{
			// A null result leaves _currSortCol null. Exceptions are logged and shown but not
			// rethrown, and the job still returns OK.
			_currSortCol = getRuntimeDelegate().getSortColumn(getRuntimeFolder());
			if (_currSortCol != null)
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "getSortColumn got _currSortCol:" + _currSortCol.getColumn() + ", direction=" +  _currSortCol.getDirection().getName() + ", runtimefolder=" + getRuntimeFolder().getUniqueId() );
				}
			}
			else
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "getSortColumn ... _currSortCol is NULL... NOT GOOD");
				}
			}
		} 
		catch (Exception e) 
		{
			_logger.logp(Level.SEVERE, CLASS_NAME, "getSortColumn", e.getMessage() == null?null:e.getMessage(), e);	
			CSIViewErrorhandler.handleException(e);
		}
	}	
	
	/**
	 * 	isCaretDateOutsideRange
	 *  Check whether current folder state is out of bounds of current entries date range set in model.
	 *  This could possibly be a calendar quick search result
	 */
	private boolean isCaretDateOutsideRange(RuntimeFolderState folderState)
	{
		// Only a post-search state with a caret date is checked; a null state gives false. Each
		// bound counts only if the model holds a Date for it, and comparisons are strict. A caret
		// equal to the start or end is inside; one a day after the end object is outside.
		boolean result = false;
		
		if (folderState == null)
		{
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "===== null folderState ==> isCaretDateOutsideRange=false");
			}
			return false;
		}
		else if (folderState!=null && folderState.isPostSearch() && folderState.getCaretDate()!=null)
		{
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "===== checking isCaretDateOutsideRange: postSearch, folderState.getCaretDate()=" + folderState.getCaretDate() 
						+ " getCSICollectionModel().getStartObj()=" + getCSICollectionModel().getStartObj() 
					    + " getCSICollectionModel().getEndObj()=" + getCSICollectionModel().getEndObj());
			}
			
		    if ((getCSICollectionModel().getStartObj() != null && getCSICollectionModel().getStartObj() instanceof Date 
							&& folderState.getCaretDate().before((Date)getCSICollectionModel().getStartObj()))
			  || ((getCSICollectionModel().getEndObj() != null && getCSICollectionModel().getEndObj() instanceof Date 
					    && folderState.getCaretDate().after((Date)getCSICollectionModel().getEndObj()))))
		       {
				 result = true;			      	
		      }
		}		
		return result;
	}

	/**
	 * Check if the Folder Style has changed from what we are using. If the
	 * Folder STyle has changed, we need to re-create our Viewer based on the
	 * new style.
	 * 
	 * ignoreStored is true to ignore stored typeID in this part, and set the runtime value.
	 * 
	 * @return true if folderStyle has changed.
	 */
	private boolean hasFolderStyleChanged(IRuntimeFolder runtimeFolder, boolean ignoreStored) 
	{
		boolean result = false;

		FolderStyle newFolderStyle = null;
		try 
		{
			// The folder style is refreshed before comparing. A stored style wins unless
			// ignoreStored is set, and the runtime delegate is asked only when no stored style is
			// found. runtimeFolder must be non-null.
			updateFolderStyle();

			// First try to get the stored FolderStyle if we are not to ignore it.
			if (!ignoreStored)
			{
				newFolderStyle = getStoredFolderStyle(runtimeFolder.getUniqueId());
			}

			// If the stored Folder Style is not available, get the
			// Folder Style from the service provider.
			if (newFolderStyle == null) 
			{
				newFolderStyle = getRuntimeDelegate().getFolderStyle(runtimeFolder);
			}

			// Styles are compared by reference. The new style is applied and _restoredTypeID
			// cleared only when ignoreStored is true; otherwise only the result reports the
			// change.
			if (_fStyle!=null && _fStyle!=newFolderStyle) 
			{
				if(_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "folderStyle has changed to {0}, switching viewers", newFolderStyle);
				}
				if (ignoreStored)
				{
					setFolderStyle(newFolderStyle);
					_restoredTypeID = null;
				}
				
				// We need to switch the viewers.
				result = true;
			} 
			else if (_fStyle!=null)
			{
				// No folderStyle to change. Just use the current viewer
				result = false;
			}
			else 
			{
				// get the default folder style for this type (List, Timeline)
				result = true;
			}

		} 
		catch (ServiceException se) 
		{
			// On failure the style is set to null, which contentChanged later turns into LIST.
			// False is returned so viewers are not switched.
			_logger.log(Level.SEVERE, "err.csiviewpart.hasfolderstylechanged.exception", se);
			// If something goes wrong, default to the List view.
			setFolderStyle(null);
			result = false;
		}
		
		return result;
	}




    



    
    
    






    
    private IWorkbenchSiteProgressService _siteService;

    /**
     * Handles a design change of the given runtime folder in a background job: refreshes the cached
     * folder design, switches the viewer when the folder style changed, otherwise updates the folder
     * state and continues in the UI thread.
     * <p>
     * @param runtimeFolder
     */
    protected void designChanged(IRuntimeFolder runtimeFolder) {
        if (_logger.isLoggable(Level.INFO) && runtimeFolder != null) {
            _logger.log(Level.INFO, "info.csiviewpart.designchanged.enter", runtimeFolder.getUniqueId());
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "DESIGNCHANGED: 1. designchanged for runtimefolder:"
                    + runtimeFolder.getUniqueId().toString());
        }

        Job myJob = new Job("CSIViewPartDesignChangedJob") {

            public boolean belongsTo(Object family) {

                return DESIGN_CHANGED_JOB_FAMILY.equals(family);
            }

            protected IStatus run(final IProgressMonitor monitor) {

                try {
                    //dispose me?
                    if (_isDisposed) {
                        // The job runs after scheduling, and the view may have been disposed in
                        // between.
                        return Status.CANCEL_STATUS;
                    }

                    // Cleared before the design is reloaded, so an index from the previous design
                    // is not reused.
                    _defaultDateDESColIndx = null;

                    // cache the folderdesign for later use
                    _fDesign = getFolderDesign();

                    isCategorizedGBDView("CICategorizeByDate");

                    // Without a viewer there is nothing to update, but the model's changed-event
                    // flag is still cleared before leaving.
                    if (_activeViewer == null) {

                        getCSICollectionModel().setChangedEventInProgress(false);
                        return Status.OK_STATUS;
                
                    }

                    IBaseLabelProvider labelProvider = _activeViewer.getLabelProvider();

                    if (labelProvider != null && labelProvider instanceof CSILabelProvider) {

                        CSILabelProvider cslp = (CSILabelProvider) labelProvider;
                        _logger.log(Level.FINE, "DESIGNCHANGED: 2. passing cached folder design to Label Provider");

                        cslp.setFolderDesign(_fDesign);
                    }

                    if (!isCIPrimarySort() && getCSICollectionModel().isCIAction()) {
                        getSortColumn();
                    }

                    boolean folderStyleChanged = hasFolderStyleChanged(runtimeFolder, true);

                    // a changed folder style needs a different viewer
                    if (folderStyleChanged) {

                        // The restored type id is dropped before the type id for the new style is
                        // asked for.
                        _restoredTypeID = null;

                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "DESIGNCHANGED: 3. folderStyle has changed to " + _fStyle
                                    + ", switching viewers");
                        }
                        switchViewer(getTypeID());

                        //update actions
                        if (getCalendarLayout(getOutlineLayout()) != null) {

                            if (_formatActions != null) {
                                updateFormatAction();
                            }
                        }

                        // A style change ends here after the viewer switch. Reading a new folder
                        // state and running the UI step happen only when the style is unchanged.
                        return Status.OK_STATUS;
                        
                    }
                    else
                    {
                        // save the state of the current folder (temporarily) before getting a new state for
                        // the runtime folder
                        RuntimeFolderState priorFolderState = null;
                        // The prior state must be taken before setFolderState() replaces it, or
                        // the comparison below would see the same state on both sides.
                        if (getCSICollectionModel() != null && getCSICollectionModel().getFolderState() != null) {
                            priorFolderState = getCSICollectionModel().getFolderState();
                        
                        }

                        // set the runtimefolderstate for the runtimefolder
                        try {

                            IRuntimeDelegate delegate = getRuntimeDelegate();

                            if (delegate != null) {

                                RuntimeFolderState runtimeFolderState = (delegate.getFolderState(runtimeFolder));
                                if (_logger.isLoggable(Level.FINE)) {
                                    _logger.log(Level.FINE, "DESIGNCHANGED: 4. set CollectionModel RuntimeFolderState");
                                    _logger.log(Level.FINE, "                  runtimeFolderState.getFilterMessage:"
                                            + runtimeFolderState.getFilterMessage());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.getTopLevelEntries:"
                                            + runtimeFolderState.getTopLevelEntries());
                                    _logger
                                            .log(Level.FINE, "                  runtimeFolderState.getCaretPosition:"
                                                    + (AppUtil.getCaretPosition(runtimeFolderState) == null ? ""
                                                            : AppUtil.getCaretPosition(runtimeFolderState).toString()));
                                    _logger
                                            .log(Level.FINE, "                  runtimeFolderState.isConversationMode:"
                                                    + runtimeFolderState.isConversationMode());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isLoading:"
                                            + runtimeFolderState.isLoading());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.getFilterMessage:"
                                            + runtimeFolderState.getFilterMessage());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isPostSearch:"
                                            + runtimeFolderState.isPostSearch());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isContiguous:"
                                            + runtimeFolderState.isContiguous());
                                    _logger.log(Level.FINE, "                  runtimeFolderState.isReloadActions:"
                                            + runtimeFolderState.isReloadActions());
                                }

                                getCSICollectionModel().setFolderState(runtimeFolderState);
                            }
                        }
                        catch (final ServiceException se) {
                            CSIViewErrorhandler.handleException(se);
                            if (_logger.isLoggable(Level.SEVERE)) {
                                _logger.log(Level.SEVERE, "err.csiviewpart.designchanged.getfolderstate.exception", se);

                            }
                        }

                        // Reset on every design change so the flag reflects only this change. The
                        // UI step in designChanged1() reads it later.
                        _isFilterSwitchMode = false;

                        // compare the prior contiguous indicator with the current one for filter switching
                        // compare prior total with current total for filter cache result switching

                        RuntimeFolderState currFolderState = null;
                        if (getCSICollectionModel() != null && getCSICollectionModel().getFolderState() != null) {
                            currFolderState = getCSICollectionModel().getFolderState();
                        
                    }

                        // Filter switch mode starts when contiguity flips. It also starts when
                        // contiguity and conversation mode both stay the same but the top-level
                        // count differs, for example 120 entries before and 45 after. A change in
                        // conversation mode alone does not start it.
                        if (priorFolderState != null && currFolderState != null
                                && priorFolderState.isContiguous() != currFolderState.isContiguous()) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "This is filter switched mode, priorIsContiguous="
                                        + priorFolderState.isContiguous() + " currIsContiguous="
                                        + currFolderState.isContiguous());
                            }
                            _isFilterSwitchMode = true;
                        }
                        else if (priorFolderState != null && currFolderState != null
                                && priorFolderState.isContiguous() == currFolderState.isContiguous()
                                && priorFolderState.isConversationMode() == currFolderState.isConversationMode()
                                && priorFolderState.getTopLevelEntries() != currFolderState.getTopLevelEntries()) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "This is filter switched mode, prior total="
                                        + priorFolderState.getTopLevelEntries() + " current total="
                                        + currFolderState.getTopLevelEntries()
                                        + ((priorFolderState.getTopLevelEntries() == currFolderState.getTopLevelEntries()) ? "SAME"
                                                : "NOT SAME"));
                            }
                            _isFilterSwitchMode = true;
                        }

                        // The background job only prepares state. Reading the selection and
                        // setting the input happen in the UI thread.
                        designChanged1(runtimeFolder);

                        return Status.OK_STATUS;
                        
                    }
                }
                catch (Exception e) {

                    _logger.logp(Level.SEVERE, CLASS_NAME, "CSIViewPartDesignChangedJob.run", e.getMessage() == null ? null
                            : e.getMessage(), e);

                    CSIViewErrorhandler.handleException(e);

                    // Errors have already been logged and reported, so the job ends with a cancel
                    // status and not an error status.
                    return Status.CANCEL_STATUS;
                
            }

            }
        };

        // A system job does not show up in the progress views.
        myJob.setSystem(true);

        myJob.schedule();
    }

    /**
     * Continues the design change in the UI thread: saves the folder state and resets the viewer input.
     * @param runtimeFolder
     */
    private void designChanged1(final IRuntimeFolder runtimeFolder) {
        schedule(new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.designChanged.job")) {
            public IStatus runInUIThread(final IProgressMonitor monitor) {

                try {

                    //dispose me?
                    if (_isDisposed) {
                        return Status.CANCEL_STATUS;
                    
                }

                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE, "DESIGNCHANGED: runtimefolder="
                                + runtimeFolder.getUniqueId().toString() + " == getFolderKey()"
                                + getFolderKey().getUniqueId().toString() + " ???");
                    
                }

                    if (getFolderKey() != null) {

                        // A style is set if none is present, because its toString() is part of the
                        // map key below.
                        if (_fStyle == null) {
                            setFolderStyle(FolderStyle.LIST);
                        
                    }

                        _logger.log(Level.FINE, "saveFolderState in DesignChanged");

                        // The folder state is saved under a key built from the folder id, the
                        // outline layout and the style.
                        saveFolderState(
                                getMapKey(getFolderKey().getUniqueId(), getOutlineLayout(), _fStyle.toString()),
                                getCSICollectionModel().getFolderState());
                    
                }

                    // Without a viewer and content provider the input cannot be set, so the
                    // runtime folder job is closed and this step ends.
                    if (_activeViewer == null || _activeViewer.getContentProvider() == null) {

                        closeRuntemFolderJob();

                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "warn.csiviewpart.changefolder.createviewer");
                        
                    }
                        return Status.OK_STATUS;

                    
                }

                    // stop when another design change is queued
                    if (getCSICollectionModel().isDesignChangeQueued()) {

                        _logger.log(Level.FINE, "isDesignChangeQueued, cancel job");
                        return Status.CANCEL_STATUS;
                    
                }

                    // bring the CI sort state in line with the search state
                    if (isCIPrimarySort() && isSearch()) {
                        resetCIResultsJob(true);

                        toggleCISortState(false);
                    }
                    else if (getCSICollectionModel().isCIAction() && isPostSearch() && isCIPrimarySortToBe1()) {
                        toggleCISortState(true);
                        }

                    // get the selection obj from the viewer
                    IDocumentKey currentFullDocKey = null;
                    ISelection sel = null;
                    sel = _activeViewer.getSelection();

                    if (sel != null && sel instanceof StructuredSelection) {
                        StructuredSelection ss = (StructuredSelection) sel;
                        if (ss.getFirstElement() instanceof DocumentSummary) {
                            DocumentSummary docSumm = (DocumentSummary) ss.getFirstElement();
                            currentFullDocKey = docSumm.getDocumentKey();
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, 
                                        "current selectionkey position is " + docSumm.getPosition());
                            
                        }
                    }
                }
                    RuntimeFolderState newFolderState = getCSICollectionModel().getFolderState();
                    
                    // The loading flag is cleared only once a viewer exists and the new folder
                    // state no longer reports loading.
                    if (_isViewerCreated && _isDataLoadingInProgress && !newFolderState.isLoading()) {

                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "DESIGNCHANGED 5. _isDataLoadingInProgress=" + _isDataLoadingInProgress
                                    + " set this flag to false and setINput()");
                        }
                        _isDataLoadingInProgress = false;
                        
                    }

                    // in filter switch mode the input starts a few lines above the caret from the folder state,
                    // otherwise the current selection is used as the caret
                    if (_isFilterSwitchMode) {
                        _logger.log(Level.FINE, "setInput() with new caret from runtimefolderstate and top page = couple lines above new caret");

                        CollectionPosition newCaretPos = AppUtil.getCaretPosition(newFolderState);
                        CollectionPosition newStartingPos = getApproximateStartingPosition(newCaretPos);

                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "ok newcaret=" + newCaretPos + " updated newStartPos="
                                    + newStartingPos);
                            }

                        setInput(true, false, false, newCaretPos, newStartingPos, getTopItemData());

                        } else {
                        _logger.log(Level.FINE, "setInput() with current selected keys as new caret");
                        setInput(true, false, false, currentFullDocKey, getTopItemDataObj(),
                                getTopItemData());
                    }

                    _logger.log(Level.FINE, "set _restoredSelections to null");
                    // Dropped so selections restored earlier are not carried past this design
                    // change.
                    _restoredSelections = null;

                    setSelections();

                    monitor.done();
                    return org.eclipse.core.runtime.Status.OK_STATUS;

                    
                }
                catch (Exception e) {

                    // As in the background job, the error is logged and reported and the job ends
                    // cancelled.
                    _logger.logp(Level.SEVERE, CLASS_NAME, "designChanged1.runInUIThread", e.getMessage() == null ? null
                            : e.getMessage(), e);

                    CSIViewErrorhandler.handleException(e);

                    return org.eclipse.core.runtime.Status.CANCEL_STATUS;
                }

            }
        });
    }

    // estimates a starting position 5 lines above the given position; falls back to the top.
    private CollectionPosition getApproximateStartingPosition(CollectionPosition currPos) {
        CollectionPosition newPos = null;
        if (currPos == null) {
            return newPos;
            }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "getApproximateStartingPosition - currPos=" + currPos.toString() 
                                    + "  go up this many lines:"
                                    + 5 );
        }


        // The position string is split into its dotted levels. For example "3.12" becomes {3, 12},
        // and a null or empty result returns null.
        int[] levels = AppUtil.parse(currPos.toString());
        if (levels == null || levels.length == 0) {
            return newPos;
        }
        
        // go up from the last level and decrease the first level greater than 5;
        // lower levels are cleared, the top level falls back to 1
        for (int ii = levels.length - 1; ii >= 0; ii--) {
            // Worked numbers: "3.12" gives {3, 7}, which is "3.7". "8.2" gives {3, 0}, which is
            // "3". "3.4" gives {1, 0}, which is "1". "2.3.9" gives {2, 3, 4}, which is "2.3.4".
            if ( levels[ii] > 5) {
                levels[ii] -= 5;
                break;
                } else {
                if (ii == 0) {
                    levels[ii] = 1;
                } else {
                    levels[ii] = 0;
                    }
                }
            }

        StringBuffer sb = new StringBuffer();
        // rebuild the dotted position up to the first cleared level
        for (int ii = 0; ii < levels.length; ii++) {
            // A zero level ends the rebuilt position, so an input such as "3.0.7" yields "3" and
            // not "3.0.2".
            if (levels[ii] == 0) {
                break;
            }
            if (ii > 0) {
                sb.append('.');
            }
            sb.append(Integer.toString(levels[ii]));
        }

        // When no level was appended, the position falls back to "1", the first top-level entry.
        newPos = new CollectionPosition((sb.length() > 0 ? sb.toString() : "1"));

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "getEstimateHalfPageEarlierPosition, return new cp: " + newPos.toString());
            }

        return newPos;
    }

    public void switchViewer(final String id) {

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "*** switchViewer for viewer " + id);
        }

        // just casually set the _lastFolder
        _lastFolderKey = changingToFolderKey;
        _lastOutlineLayout = changingToOutlineLayout;


        schedule(new Job("CSIViewPartSwitchViewer") {

            protected IStatus run(final IProgressMonitor monitor) {

                try {

                    //dispose me?
                    if (_isDisposed) {
                        // The view may be disposed before the job runs, and then no viewer is
                        // created.
                        return Status.CANCEL_STATUS;
                        
                    }

                    _logger.log(Level.FINE, "calling createviewer");

                    createViewer(_stackComp, id, true, true, false);

                    monitor.done();
                    return Status.OK_STATUS;

                    
                }
                catch (Exception e) {

                    _logger.logp(Level.SEVERE, CLASS_NAME, "CSIViewPartSwitchViewer.run", e.getMessage() == null ? null
                            : e.getMessage(), e);

                    CSIViewErrorhandler.handleException(e);

                    return Status.CANCEL_STATUS;
                
            }

            }  // switch viewer job Object
        });
    }

    public void setFormat(String format) {
        // store the format in the CollectionModel
        getCSICollectionModel().setViewerFormat(format);
        // The model gets both the format and a changed flag, and the local copy is updated last.
        getCSICollectionModel().setViewerFormatChanged(true);

        _format = format;
    }

    String tabname = null;


	
	
	
	
	
    

	
    /**
     * changes to the folder.
     * this version is for use when we are not wired in to the outline view.
     * 
     * @param outlineEntry
     */
    public void changeFolder(OutlineEntry outlineEntry)
    {    
		// If it is citation primary then we need to reset the map
    	if(isCIPrimarySort()){	
    		initCIMap();
    		resetCIResults(true);
    	}
    	 // clear out in case it is stale
	       this.getCSICollectionModel().setUpdateCauseString(null);
    	
        // The citation map reset and the update cause clearing above run even when this check
        // returns early.
        if(getDBUrl() == null ||_isDisposed) {
	    		return;
	        }
        long swStartTime = System.currentTimeMillis();
    	if (CSIViewsPlugin.getDefault().isLogPerformance())
        {            
        	// WARNING level is used so these timings appear whenever performance logging is on,
        	// whatever the FINE setting is.
        	_logger.log(Level.WARNING,"CSIViewPart.changeFolder start:"+System.currentTimeMillis()); 
        }
         
         // validate the outline entry before using it
         OutlineEntry oeToUse = this.validateOutlineEntry(outlineEntry);
  
        if (_logger.isLoggable(Level.FINE)) { // performance logging
            _logger.log(Level.FINE, "[PERF LOG]: NAVIGATOR <CHANGE FOLDER REQESTED FOR " + oeToUse.getName() + " > : " + System.currentTimeMillis()); 
        }
        // define the viewer AFTER the viewPart has been initialized
        if (!_isViewerInit){
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "ChangeFolder - initViewer NOW, getDBUrl=" + getDBUrl());
            // syncExec blocks this thread until initViewer has run on the UI thread, so the viewer
            // exists before the folder change goes on.
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                     public void run() {
                         initViewer();                         
                     }
                 });
        }
        
        // the menus for the view also need to be registered with the menu service
        if (!_registeredMenus){
            // The flag is set only after the call returns, so a failing registration is tried
            // again on the next folder change.
            CSIViewsPlugin.getDefault().getMenuService().registerForMenus(this, getDocumentStoreKey().getUniqueId());
            _registeredMenus = true;
        }
        
        IFolderKey newFolderKey=null;
        
        boolean hasUrlAttribute = oeToUse.getAttribute("URL")!=null;
        boolean hasNoteID = oeToUse.getAttribute("hasValidNoteId")!=null;
        // A key is taken only for entries with a URL attribute, with a valid note ID, or for
        // folders without a formula. Any other entry leaves newFolderKey null and returns below,
        // before the model or title is touched.
        if(hasUrlAttribute || hasNoteID || (oeToUse.getType() == OutlineEntryType.FOLDER && oeToUse.getAttribute("hasFormula") == null))
	    {
            if (oeToUse.getSource()==null) // an entry that wasn't created with the base object may have a null source
            {
                _logger.log(Level.WARNING,"outlineEntry.getSource()==null, return");
                return;
            }
	    	_logger.log(Level.FINE,"outlineEntry is Folder, set folderKey");
	        // The source must be a Folder here; any other source type throws a ClassCastException.
	        newFolderKey = ((Folder)oeToUse.getSource()).getFolderKey();
	    }

        if(newFolderKey==null)
        {
            _logger.log(Level.WARNING,"folderKey==null, return");
            return;
        }
        if (CSIViewsPlugin.getDefault().isLogPerformance())
        {            
            _logger.log(Level.WARNING,"CSIViewPart call changeFolder1():"+System.currentTimeMillis()); 
        }

        //set the outline entry on the collection model
        this.getCSICollectionModel().setOutlineEntry(oeToUse);
        
        // an entry with a URL attribute is shown in the alternate viewer
        if (hasUrlAttribute)
        {
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                public void run() 
            {
                openAltViewer();
            }
            });
            
        }
        else
        {
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                public void run() 
                {
                  removeAltViewerActions();
                }
              });
            
           
            //do the folder change(content retreival)
            this.changeFolder1(oeToUse);
        }
	       
        // A side shelf part never gets its title changed here.
        if (!isSideShelf()) {
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
	        	public void run() {
	        		setTitle();
	        	}
	        });	
        }
        
	    // save the current folder name
	    _folderName = oeToUse.getName();
	        
	    notifyChangeListeners(oeToUse, false);
	    if (CSIViewsPlugin.getDefault().isLogPerformance())
        {
            		// Cost is in milliseconds, e.g. a start of 1000 and an end of 1250 logs a cost
            		// of 250.
            		long swEndTime = System.currentTimeMillis();
        	    _logger.log(Level.WARNING,"CSIViewPart.changeFolder end:"+swEndTime);
                
        	    _logger.log(Level.WARNING,"CSIViewPart.changeFolder cost:"+(swEndTime-swStartTime));
        }
    }
	
    /**
     * This calls part and page APIs, so it must run on the UI thread; every caller here goes
     * through syncExec.
     */
    private void setTitle() {
        // there is no reason to do any work if we aren't visible,
                // unless we are wired to other components
                if ( (this.getViewSite().getPage().isPartVisible(this)) || _wiredProperties != null) {
	            // The flag is set as soon as the part is visible or wired, even if no branch below
	            // ends up setting a name.
	            _isTitleset = true;                
	        	// we have a certain order in which we want to set the title. First. if we have a folderAlias, that is used.		        
	        	if(_folderAlias != null && _folderAlias.length()!=0){
	        		setPartName(getSpecialFolderDisplayName(_folderAlias));
	        		
	        	} else { // second, looks at the PerspectiveName and the current folder name.	        		
	        		if ((this.getViewSite().getPage() != null)
	        				&& (this.getViewSite().getPage().getPerspective() != null)) { // if no page yet.
	        		
	        			// To set the view part name to Perspective name followed by Outline name
	        			if(getCSICollectionModel().getOutlineEntry()!=null && getCSICollectionModel().getOutlineEntry().getName()!=null){
	        			    // check to see if this is an archive application
                    DocumentStoreProperties docStoreProp = (DocumentStoreProperties) CSIDelegateUtil.getDocumentStoreProperties(getDBUrl());
	        			    if(docStoreProp != null && docStoreProp.isArchive()){

	        			        String userCommonName = docStoreProp.getOwnerName();
	        			        Name nameObj = null;


	                              try {
	                                  nameObj = new Name(userCommonName);
	                              } catch (NameSyntaxException nameSE) {
	                                  if (_logger.isLoggable(Level.SEVERE )) {
	                                      
	                                      LogRecord logRecord = new LogRecord(Level.SEVERE, "err.csiviewpart.windowtitle.archive.exception"); //$NON-NLS-1$
	                                      logRecord.setLoggerName(_logger.getName());
	                                      logRecord.setResourceBundle(_logger.getResourceBundle());
	                                      logRecord.setResourceBundleName(_logger.getResourceBundleName()); 
	                                      logRecord.setThrown(nameSE);
	                                      _logger.log(logRecord);
	                                  }
	                              }

	        			        // If the owner name does not parse, the common name is empty and
	        			        // the tab reads " (<archive label>)" with a leading space.
	        			        tabname = (nameObj == null ? "" : nameObj.getCommon())
	        			                + " "
	    			                + "("
	    			                + CSIViewsPlugin.getResourceString("str.csinavviewpart.arch.name")
	    			                + ")";	        			                                
	        			        setPartName(tabname);
	        			        
	        	                // getPart(false) does not restore parts, so only views already
	        	                // created are checked and hidden.
	        	                IViewReference[] viewRef = this.getViewSite().getPage().getViewReferences();
	        	                for (int i = 0; i < viewRef.length; i++) {
	        	                    if (viewRef[i].getPart(false) != null && viewRef[i]
	        	                          .getPart(false).getSite().getId().startsWith("com.ibm.workplace.noteswc.views.NotesViewData"))
	        	                      this.getViewSite().getPage().hideView(viewRef[i]);
	        	                }
	        			        
		        			    // Archive applications keep the owner-based name and skip the
		        			    // perspective-based name below.
		        			    return;
		        			    
	        			    }
	        			    setPartName(this.getViewSite().getPage().getPerspective().getLabel()+
	        			            " - "+(getCSICollectionModel().getOutlineEntry()==null ? "" : getCSICollectionModel().getOutlineEntry().getName()));
	        			} 
                    else{
	        			    // Without an outline entry name, the title is only the perspective
	        			    // label.
	        			    setPartName(this.getViewSite().getPage().getPerspective().getLabel()); 
	        			}
	        		} 
	        	}
		    }
        
	}
	
	/**
	* validates the outlineEntry. this returns the OE that should be used for
	* all calls to changeFolder1.
	* 
	* @param oe
	* @return the OE to use.
	*/
	protected OutlineEntry validateOutlineEntry(OutlineEntry oe){
	    // Callers dereference the result without a null check, so an override must not return
	    // null.
	    return oe;
	}
	
       private void addInstanceToOwner()
	    {
		       	 IDocumentStoreKey dsKey = getDocumentStoreKey();
			    // Only Notes document stores are added to an owner in the property broker; other
			    // stores are skipped.
			    if (dsKey!=null && dsKey instanceof INotesDocumentStore)
			    {
			    	        String ownerKey = NotesUtil.getOwnerID((INotesDocumentStore)dsKey);
				            String viewID= SWTHelper.getFullViewID(this);
				            PropertyBrokerFactory.getBroker().addInstanceToOwner(viewID, ownerKey);
			    }

			}
	
	public void showCurrent(){
		// The folder change runs in a scheduled job, not on the caller's thread.
		schedule( new ChangeFolderJob());
	}

    /**
	* Collapses the expanded sub view in the UI thread.
	*/
    private void collapseSubView() {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
 
            public void run() {
                
                try {
                    // Disposal can happen between scheduling and the UI thread running this, so
                    // the check is made inside the runnable.
                    if (_isDisposed)
                    {
                        return;
                    }
                    
                    ICSICollectionModel csiCollectionModel = CSIViewPart.this.getCSICollectionModel();
                    _logger.log(Level.FINE,"collapseSubView");
                    if (csiCollectionModel != null)
                    {
                        // The sub view is collapsed only when getThread() is false, and only if
                        // its widget item is still live.
                        if (!csiCollectionModel.getThread())
                        {
                            if (csiCollectionModel.getSubViewModel() != null &&
                                csiCollectionModel.getSubViewModel().isExpanded() &&
                                csiCollectionModel.getSubViewContext() != null && 
                                !isWidgetItemDisposed(csiCollectionModel.getSubViewContext()))
                            {
                                _logger.log(Level.FINE, "setExpanded to false" );
                                setWidgetItemExpanded(csiCollectionModel.getSubViewContext(), false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are logged and given to the error handler, not passed back to the
                    // syncExec caller.
                    _logger.logp(Level.SEVERE, CLASS_NAME, "CollapseSubSwitchingFolderJob.runInUIThread", (e.getMessage()==null)?null:e.getMessage(), e); //$NON-NLS-1$
                    CSIViewErrorhandler.handleException(e);    
                }
            }
        });
    }
    
    private void setWidgetItemExpanded(Object obj, boolean expanded){
        // Contexts that are not SWT widgets are ignored, and nothing happens before an active
        // viewer is set.
        if (obj != null && obj instanceof Widget)
        {
            Widget  widget = (Widget) obj;
            if (_activeViewer != null){
                _activeViewer.setWidgetItemExpanded(widget, expanded);            	
            }                
        }    	
    }


	



	

	

	
	
	
	

	/**
	 * Change folder and close last open folder
	 * @param oEntry the outline entry to open
	 */
	public void changeFolder1(OutlineEntry oEntry) {
		if (oEntry == null) {
			return;
		}
		if (CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSIViewPart.changeFolder1 start:" + System.currentTimeMillis()); //$NON-NLS-1$
		}
		
		_isChangeFolderInProgress = true;
		// The entry's source must be a Folder.
		final IFolderKey newFolderKey = ((Folder) oEntry.getSource()).getFolderKey();
		final String layout = oEntry.getAttribute("layout"); //$NON-NLS-1$

		// If the attribute is absent, the open is not sticky. If present, it must be a Boolean.
		boolean stickyOpen = (oEntry.getObjectAttribute("OUTLINE_ENTRY_STICKY") != null) ? ((Boolean)oEntry.getObjectAttribute("OUTLINE_ENTRY_STICKY")).booleanValue() : false;//$NON-NLS-1$
		final CSIOpenContext csiOC = new CSIOpenContext(stickyOpen);
		getCSICollectionModel().setIsStickyOpen(stickyOpen);
		
		// Checking and updating the changingTo fields under one lock keeps two overlapping calls
		// from both comparing against the same old target.
		synchronized(this){
			int check = isDoNothing(layout, newFolderKey);
			if(check == 3){//1 means folder child is changed; 2 means calendar layout is changed; 3 means view is not changed
				_isChangeFolderInProgress = false;
				
				return;
			}

			// Check 0 is skipped only if a job for this key has already completed. Otherwise it is
			// scheduled like any other change.
			if( check == 0 && isChangeFolderJobCompleted(newFolderKey) ){
				_isChangeFolderInProgress = false;

				return;
			}
			
			_whatIsChanged = check;
			if(_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE,"11111 changeFolder1 - do something, new folderkey="+newFolderKey.getUniqueId()+" mode="+layout+" _whatIsChanged="+_whatIsChanged);//$NON-NLS-1$ //$NON-NLS-2$
	
			//Store this change folder job key somewhere
			if(_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Adding " + newFolderKey.getUniqueId() + " changefolderlist "); //$NON-NLS-1$ //$NON-NLS-2$
			addToChangeFolderList(newFolderKey);
			
			// The order matters: the previous target must be saved before changingToFolderKey and
			// changingToOutlineLayout are overwritten.
			_lastFolderKey = changingToFolderKey;
			changingToFolderKey = newFolderKey;
			_lastOutlineLayout = changingToOutlineLayout;
			changingToOutlineLayout = layout;
			// Check 2 needs _isConnected, so this re-enables layout-only changes for later calls.
			_isConnected = true;
		}
		
		
		// //////////////////////////////////////////
		// schedule a Job to load the new runtime folder

		final Job changeFolderJob = new Job(
				CSIViewsPlugin
						.getResourceString("str.csiviewpart.changeFolder.job")) { //$NON-NLS-1$
			/**
			 * This is where the work is done. It basically changes the folder.
			 * This is run in the Job thread, not the UI thread. 
			 */
			protected IStatus run(IProgressMonitor monitor) {
				if (CSIViewsPlugin.getDefault().isLogPerformance()) {
					_logger.log(Level.WARNING, "CSIViewPart.changeFolderJob start:" + System.currentTimeMillis()); //$NON-NLS-1$
				}
				try {
					// Cancellation and disposal are checked before any cache or folder state is
					// touched.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					if (_logger.isLoggable(Level.INFO))
						_logger.log(Level.INFO, "info.csiviewpart.changefolder1.changefolderjob"); //$NON-NLS-1$

					if (_isDisposed) {
						return Status.CANCEL_STATUS;
					}

					clearCacheMap();
					collapseSubView();

					if (_logger.isLoggable(Level.FINE))
						_logger.log( Level.FINE, "CHANGEFOLDER 1. _whatIsChanged="+_whatIsChanged+ " (will closeprevious runtimefolder only if _whatIsChanged==1)"); //$NON-NLS-1$ //$NON-NLS-2$
						
					// For a folder change, _whatIsChanged is reset to 0 below. That means the
					// create test further down is always false on that path, and only a
					// layout-only change (2) can switch the viewer.
					if( _whatIsChanged == 1 ){
						_logger.log( Level.FINE, "CHANGEFOLDER 1. close Prev Run Time Folder "); //$NON-NLS-1$

						//Clear the context menu provider
						if (contextMenuProviderMap != null && !contextMenuProviderMap.isEmpty()) {
							Iterator it = contextMenuProviderMap.keySet().iterator();
							while(it.hasNext()) {
								CSIContextMenuProvider cmp = (CSIContextMenuProvider)contextMenuProviderMap.get(it.next());
								cmp.clearActionsEvaluatedForEmptyTimeSlot();
							}
						}
						// The collection model is pointed at the new folder and document store
						// before the previous runtime folder is closed.
						getCSICollectionModel().setFolderKey(newFolderKey);
						getCSICollectionModel().setDocumentStoreKey(getDocumentStoreKey());
						closeRuntimeFolder();

						if (_logger.isLoggable(Level.FINE)) {
							_logger.log( Level.FINE, "CHANGEFOLDER 2.  open run time folder" + //$NON-NLS-1$
									" (folderkey="+changingToFolderKey.getUniqueId().toString()+")"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						// This opens the changingToFolderKey field as read when the job runs, not
						// the captured newFolderKey. A later changeFolder1 call may already have
						// replaced that field before this job runs.
						openRuntimeFolder(changingToFolderKey, csiOC);
						_whatIsChanged = 0;
					}

					// set _isChangeFolderInProgress to be false
					if (_isDataLoadingInProgress)
						_isChangeFolderInProgress = false;
					
					//Retrieve the sort column before creating the viewer
					if( getRuntimeFolder() != null && !getRuntimeFolder().isClosed() )							
						getSortColumn();

					// if we fail to open a runtime folder, we are showing no view page
					if (getRuntimeFolder() == null && !isURLOutlineEntry()) {
						// If no folder opened and the entry is not a URL entry, only a side shelf
						// shows the no-service view. Otherwise nothing is created.
						if (isSideShelf()) {
							showNoServiceViewJob();								
						}
					} else {
						// Folder is open, or isURLOutlineEntry
						
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "CHANGEFOLDER 3.  " +//$NON-NLS-1$
									"_isDataLoadingInProgress=" + _isDataLoadingInProgress);//$NON-NLS-1$
						}
						
						// A null or unrecognised layout leaves the delegate's calendar layout
						// unchanged.
						if (layout != null) {
							try {
								IRuntimeDelegate delegate = getRuntimeDelegate();
								IRuntimeFolder folder = getRuntimeFolder();
								if (delegate != null && folder != null) {
									if (_logger.isLoggable(Level.FINE)) {
										_logger.log( Level.FINE, "set headlessdb calendarLayout to "+ getOutlineLayout());//$NON-NLS-1$
									}
									CalendarLayout calendarLayout = getCalendarLayout(layout);
									if (calendarLayout != null) {
										delegate.setCalendarLayout(folder, calendarLayout);
										
										setCurrentCalendarLayout(calendarLayout);
									}
								}
							} catch (ServiceException e) {
								// If the server is unavailable, the local replica of the document
								// store is opened instead. Other service errors are only logged,
								// and the folder change carries on with the viewer creation.
								if (AppUtil.isServerUnavailable(e)) {
									if (_logger.isLoggable(Level.FINE)) {
										_logger.log(Level.FINE, "calling opendocumentStoreReplica when setCalendarLayout"); //$NON-NLS-1$
									}
									CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
								} else if (_logger.isLoggable(Level.SEVERE)) {
									// log exception when setCalendarLayout
									_logger.log(Level.SEVERE, "err.csiviewpart.changefolder.setcalendarlayout.service.exception", e); //$NON-NLS-1$
								}
							}
						}

						// set conversation mode
						setConversationMode();

						// switch the viewer only if the folder style changed along with the calendar layout
						boolean create = false;
						if ( getRuntimeFolder() != null)
							create = hasFolderStyleChanged( getRuntimeFolder(), false) && _whatIsChanged == 2;

						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE,	"CHANGEFOLDER 4.  now createViewer, " + "_isDataLoadingInProgress=" + _isDataLoadingInProgress);//$NON-NLS-1$

						// The in-progress flags are cleared here only while data loading is in
						// progress. Otherwise this job leaves _isChangeFolderInProgress set.
						if (_isDataLoadingInProgress)
							_isChangeFolderDoneWhenDateLoadingIsTrue = false;

	
						// This is the last cancel point. Once createViewer starts, the job runs to
						// completion.
						if (monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						createViewer( _stackComp, null, true, create, false);
					}
	
					if (CSIViewsPlugin.getDefault().isLogPerformance()) {
						_logger.log(
										Level.WARNING,
										"CSIViewPart.changeFolderJob end:" + System.currentTimeMillis()); //$NON-NLS-1$
					}					

					// An OK result makes changeFolderJobListener mark the key completed. That also
					// happens when no folder opened and nothing was shown.
					return Status.OK_STATUS;
				} catch (Exception e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, "changeFolderJob.run", //$NON-NLS-1$
							e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					// A cancel result, here or from the monitor checks, leaves the key unmarked. A
					// later check-0 request for the same key therefore runs again.
					return Status.CANCEL_STATUS;
				}
			}

			// The family object is per instance, so cancelling or joining by family touches only
			// this view's change-folder jobs.
			public boolean belongsTo(Object family) {
				return CHANGE_FOLDER_JOB_FAMILY.equals(family);
			}

		};
		changeFolderJob.setRule(CSIViewPart.CHANGE_FOLDER_JOB_RULE);		
		schedule(changeFolderJob);

		// //////////////////////////////////////////
		// schedule a Job to update filter message in Filter Bar
		final Job updateFilterMessageJob = new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.update.filterbar.job")){ //$NON-NLS-1$
			/**
			 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public IStatus runInUIThread(IProgressMonitor monitor) {

				try {
					if (_isDisposed) {
						return Status.CANCEL_STATUS;
					}
					
					if (actionbarContributor != null) {
						// The filter control is refreshed only for a filter message that is not
						// blank after trimming.
						if((currentFolderState != null && currentFolderState.getFilterMessage() != null && !currentFolderState.getFilterMessage().trim().equalsIgnoreCase(""))) //$NON-NLS-1$
							updateFilterControl(true);
					}
					return Status.OK_STATUS;
				} catch (Exception e) {
					_logger.logp(Level.SEVERE, CLASS_NAME,
							"updateFilterMessageJob.runInUIThread", //$NON-NLS-1$
							e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
			}
		};
		

		// This UI job does not use the change-folder rule. It can run before changeFolderJob
		// finishes, and it reads currentFolderState as it is at that moment.
		updateFilterMessageJob.schedule();
		
		if (CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING,
					"CSIViewPart.changeFolder1 end:" + System.currentTimeMillis()); //$NON-NLS-1$
		}
	}
	

	

	/**
	 * Clears the cache map of the active viewer's paged content provider
	 */
	protected void clearCacheMap() {
		// This does nothing unless the active viewer's content provider is a
		// CollectionContentProvider with a paged provider.
		if(getActiveViewer() != null){
			IContentProvider cP = getActiveViewer().getContentProvider();
			if(cP !=null && cP instanceof CollectionContentProvider){
				CollectionContentProvider cCP = (CollectionContentProvider) cP;
				if(cCP!=null && cCP.getPagedContentProvider() instanceof IPagedContentProvider){
					CSIPagedContentProvider cagedCP = (CSIPagedContentProvider) cCP.getPagedContentProvider();
					cagedCP.clearCacheMap();
				}
			}
		}
	}


	/**
	 * @param layoutMode
	 * @return the calendar layout
	 */
	CalendarLayout getCalendarLayout(String layoutMode) {

		// Matching ignores case, so "OneWeek" gives ONE_WEEK. Null or any unlisted name gives
		// null.
		if (layoutMode == null) {
			return null;
		}

		if (layoutMode.equalsIgnoreCase("oneday")) { //$NON-NLS-1$
			return CalendarLayout.ONE_DAY;
		}

		else if (layoutMode.equalsIgnoreCase("onemonth")) { //$NON-NLS-1$
			return CalendarLayout.ONE_MONTH;
		}

		else if (layoutMode.equalsIgnoreCase("oneweek")) { //$NON-NLS-1$
			return CalendarLayout.ONE_WEEK;
		}

		else if (layoutMode.equalsIgnoreCase("oneworkmonth")) { //$NON-NLS-1$
			return CalendarLayout.ONE_WORK_MONTH;
		}

		else if (layoutMode.equalsIgnoreCase("oneworkweek")) { //$NON-NLS-1$
			return CalendarLayout.ONE_WORK_WEEK;
		}

		else if (layoutMode.equalsIgnoreCase("twoday")) { //$NON-NLS-1$
			return CalendarLayout.TWO_DAYS;
		}

		else if (layoutMode.equalsIgnoreCase("twoweeks")) { //$NON-NLS-1$
			return CalendarLayout.TWO_WEEKS;
		}

		else if (layoutMode.equalsIgnoreCase("twoworkweeks")) { //$NON-NLS-1$
			return CalendarLayout.TWO_WORK_WEEKS;
		}

		else if (layoutMode.equalsIgnoreCase("weeklyplanner")) { //$NON-NLS-1$
			return CalendarLayout.WEEKLY_PLANNER;
		}

		return null;
	}
	
	/**
	 * Returns 1 when the key differs from changingToFolderKey or the alternate viewer is on top.
	 * Returns 2 when the layout is non-empty, differs and the view is connected. Returns 3 when
	 * the same unique id has the same non-empty layout, or when both layouts are null. Otherwise
	 * it returns 0. Results 1 and 2 also set flags on the collection model, so calling this has
	 * side effects.
	 */
	private int isDoNothing(String layout, IFolderKey newFolderKey){
		int check = 0;
		
		if( (newFolderKey!=null && !newFolderKey.equals(changingToFolderKey))||(newFolderKey!=null && _isAltViewerOnTop) ){
			check = 1;
			getCSICollectionModel().setFolderChanged(true);
		}
		else if( layout != null && !layout.equals("") && !layout.equals(changingToOutlineLayout) && _isConnected){ //$NON-NLS-1$ 
			check = 2;
			getCSICollectionModel().setModeTypeChanged(true);
		}				
		else if((newFolderKey!=null && changingToFolderKey!=null && newFolderKey.getUniqueId().equals(changingToFolderKey.getUniqueId())
				&& layout!=null && !layout.equals("") && layout.equals(changingToOutlineLayout))
				||(layout==null && changingToOutlineLayout==null)){ //$NON-NLS-1$ //$NON-NLS-2$
			check = 3;
		}
		return check;
	}

	/**
	 * Only jobs of this view's change-folder family get the completion listener. The site progress
	 * service runs the job with no delay and a half-busy cursor, and plain Job scheduling is the
	 * fallback when the site has no such service.
	 */
	protected synchronized void schedule(Job job){
		if(job.belongsTo(CHANGE_FOLDER_JOB_FAMILY)){
			job.addJobChangeListener(changeFolderJobListener);
		}
		if( getSiteService() != null ){
			getSiteService().schedule(job, 0, true);
		}else{
			job.schedule();
		}
	}
	
	/**
	 * This logs job transitions only at FINEST.
	 */
	static final IJobChangeListener JOB_DEBUGGER = new JobChangeAdapter() {

		public void scheduled(IJobChangeEvent e) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Job Change (SCHEDULED) for job: " + e.getJob() + " with rule: " + e.getJob().getRule()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void running(IJobChangeEvent e) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Job Change (RUNNING) for job: " + e.getJob()); //$NON-NLS-1$
		}

		public void done(IJobChangeEvent e) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Job Change (DONE) for job: " + e.getJob() + " with result: " + e.getResult()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};
	
	/**
	 * Marks a change folder job as completed when it finishes
	 */
	/* package */  IJobChangeListener changeFolderJobListener = new JobChangeAdapter() {
		public void scheduled(IJobChangeEvent e) {
		}

		public void running(IJobChangeEvent e) {

		}

		// Only jobs carrying the folder-key property under this qualified name can be marked
		// completed. A failed or cancelled result is never marked.
		public void done(IJobChangeEvent e) {
			// If the job finished okay mark its folder change as completed
			IFolderKey folderChangeKey = (IFolderKey)e.getJob().getProperty(new QualifiedName("str.csiviewpart.changefolderqualifier", "str.csiviewpart.changefolderqualifier"));
			if( folderChangeKey != null && e.getResult().isOK()) {
				setChangeFolderJobCompleted(folderChangeKey, true);
			}
			
			// The listener detaches after every job, so schedule must add it again for each
			// change-folder job.
			e.getJob().removeJobChangeListener(this);
		}
	};
	
	public IWorkbenchSiteProgressService getSiteService(){
		// A null adapter is not cached, so the lookup is retried on every call until the site
		// supplies one.
		if( _siteService == null ){
			_siteService = getSite().getAdapter(IWorkbenchSiteProgressService.class);			
		}
		return _siteService;
	}
	
	protected void updateFolderStyle() {
		
	}
	
	public String getFolderStyle() {
		return "*****";
	}

	public FolderStyle getCurrentFolderStyle() {
		return _fStyle;
	}
	
	public void setFolderStyle(final FolderStyle style) {
			_fStyle = style;
		
		// The context menu's available-times flag is recomputed on every style change. It is true
		// only for the planner viewer with available times shown.
		if (getContextMenuProvider(getActiveViewer()) != null) {
			getContextMenuProvider(getActiveViewer()).setShowAvailableTimes(isPlannerViewer()&&isShowAvailableTimes());
		}
	}

	public IFolderKey getFolderKey() {
		return this.getCSICollectionModel().getFolderKey();
	}
	
	public String getOutlineLayout() {
		return this.getCSICollectionModel().getOutlineLayout();
	}



	/**
	 * Return a map key built from the folder ID
	 * 
	 * @param folderID
	 *            the folder ID
	 * @param docStoreName
	 *            the docstore name
	 * @param layoutMode
	 *            the layout mode
	 * @return the key
	 */
	private String getMapKey(String folderID, String docStoreName,
			String layoutMode) {
		StringBuffer buf = new StringBuffer(""); //$NON-NLS-1$
		if (folderID != null) {
			buf.append(folderID);
		}

		return buf.toString();
	}










	

	/**
	 * Closes the document store: modally while the workbench is closing or when enforced, otherwise in a system job.
	 */
	private void closeDocumentStore() {
		try {
			// While the workbench is closing, the close runs modally and blocks until it is done,
			// so it finishes before shutdown goes on. A background job might not get to run.
			if (PlatformUI.getWorkbench().isClosing()) {
				Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				boolean noShellDisabled = true;
				if (activeShell == null) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "CSIViewPart::Shell is null");
					}
				} else if (activeShell.isEnabled() && !activeShell.isDisposed()) {
					long lStartTime = System.currentTimeMillis();
					// noShellDisabled turns false only when this code disabled the shell. The
					// re-enable step after the modal run relies on this, so a shell that was
					// already disabled stays disabled.
					noShellDisabled = false;
					activeShell.setEnabled(noShellDisabled);
					long lEndTime = System.currentTimeMillis();
					long lRunTime = lEndTime - lStartTime;
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "CSIViewPart::PreModalContextRun took: " + lRunTime + " ms");
					}
				}
				// ModalContext.run blocks, so the active shell is disabled while
				// the document store is closed and enabled again afterwards.
				ModalContext.run(new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						closeDocumentStoreHelper();
						ModalContext.checkCanceled(monitor);
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());

				// The shell may have been disposed while the modal context ran, so it is checked
				// again before being enabled.
				if (activeShell != null && !noShellDisabled && !activeShell.isDisposed()) {
					long lStartTime = System.currentTimeMillis();
					activeShell.setEnabled(!noShellDisabled);
					long lEndTime = System.currentTimeMillis();
					long lRunTime = lEndTime - lStartTime;
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "CSIViewPart::PostModalContextRun took: " + lRunTime + " ms");
					}
				}
			} else if (_enforceCloseDocStoreInModalUI) {
				ModalContext.run(new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						closeDocumentStoreHelper();
						ModalContext.checkCanceled(monitor);
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} else {
				// In normal operation the close runs in a system job and does not block the
				// caller. An interrupt is only logged, and the job always reports OK.
				Job closeDocStoreJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.closedocumentstore.job")) {
					protected IStatus run(IProgressMonitor monitor) {
						try {
							closeDocumentStoreHelper();
						} catch (InterruptedException e) {
							_logger.log(Level.SEVERE, "err.csiviewpart.closedocumentstore.exception", e);
						}
						return Status.OK_STATUS;
					}
				};

				closeDocStoreJob.setSystem(true);
				closeDocStoreJob.setPriority(Job.INTERACTIVE);
				closeDocStoreJob.schedule();
			}
		} catch (InvocationTargetException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "err.csiviewpart.closedocumentstore.exception", e);
			}
		} catch (InterruptedException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "err.csiviewpart.closedocumentstore.exception", e);
			}
		}

		_logger.log(Level.FINEST, "closingDocumentStore");
	}

	private void closeDocumentStoreHelper() throws InterruptedException {
		_logger.log(Level.FINE, "==> closeDocumentStore:");
		// Cancel comes before the display check so pending folder jobs are stopped even when the
		// method returns early. If the display is disposed, the store and folders are left as they
		// are.
		Job.getJobManager().cancel(CHANGE_FOLDER_JOB_FAMILY);
		Job.getJobManager().cancel(DESIGN_CHANGED_JOB_FAMILY);
		if (PlatformUI.getWorkbench().getDisplay().isDisposed()) {
			_logger.log(Level.FINE, "The display has been disposed, so do not proceed with closing the document store.");
			return;
		}

		// Joining waits for already running folder jobs to end, so none of them can reopen or use
		// the runtime folder after it is closed below.
		Job.getJobManager().join(CHANGE_FOLDER_JOB_FAMILY, null);
		Job.getJobManager().join(DESIGN_CHANGED_JOB_FAMILY, null);

		closeRuntimeFolder();
		// A store that is already closed gets only cleanup; otherwise it is closed.
		// closeRuntimeFolder makes the same choice for each folder.
		if (isDocumentStoreClosed()) {
			CSIDelegateUtil.cleanupDocumentStore(getDBUrl());
		} else {
			CSIDelegateUtil.closeDocumentStore(getDBUrl());
		}
		// Only cached DataSource values that use the CSI implementation are disposed; other cached
		// entries are left alone.
		if ((getDataSourceCacheMap() != null) && (getDataSourceCacheMap().size() > 0)) {
			Collection unKnown = getDataSourceCacheMap().values();
			if (unKnown != null) {
				// dispose the cached data sources that use the CSI implementation
				for (Iterator iter = unKnown.iterator(); iter.hasNext();) {
					Object element = iter.next();
					if (element != null) {
						if (element instanceof DataSource) {
							if (((DataSource) element).isUsesCSIImplementation()) {
								((DataSource) element).dispose();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Splits the string at the given delimiter(s) and returns, for the first token containing the key, the part
	 * following the key if aReturnAfterKey is true, otherwise the part preceding it; null if no token contains the key.
	 */
	private static String getValue(String aStr, String aDelimiter, String aKey, boolean aReturnAfterKey) {
		if (aStr == null || aDelimiter == null || aKey == null)
			return null;
		StringTokenizer tokens = new StringTokenizer(aStr, aDelimiter);
		if (tokens == null)
			return null;
		while (tokens.hasMoreTokens()) {
			String curToken = tokens.nextToken();
			if (curToken != null) {
				int keyIndex = curToken.indexOf(aKey);
				if (keyIndex > -1) {
					if (aReturnAfterKey)
						return curToken.substring(keyIndex + aKey.length());
					else
						return curToken.substring(0, keyIndex);
				}
			}
		}
		return null;
	}

	/**
	 * Closes the runtimeFolder and related listeners.
	 */
	private void closeRuntimeFolder() {
		IRuntimeFolder runtimeFolder = getCSICollectionModel().getRuntimeFolder();
		if (runtimeFolder != null) {
			// Remembered so that openRuntimeFolder can block a reopen of this folder when a later
			// open fails.
			_lastFolderClosed = runtimeFolder;
			// The model is detached from the folder before the map entry, listener and folder are
			// released.
			setRuntimeFolder(null);
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "==> close runtimefolder:" + runtimeFolder.getUniqueId().toString());
			}
			if (runtimeFolder instanceof IRuntimeKey) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "removing entry from CSIRuntimeMap. " + runtimeFolder);
				}
				String id = ((IRuntimeKey) runtimeFolder).getRuntimeId();
				RuntimeMap.getInstance().removeMapping(id);
			}
			if (_controller != null) {
				runtimeFolder.removeChangeListener(_controller);
			}
			if (isDocumentStoreClosed()) {
				CSIDelegateUtil.cleanupRuntimeFolder(runtimeFolder, getDBUrl());
			} else {
				CSIDelegateUtil.closeRuntimeFolder(runtimeFolder, getDBUrl());
			}
		}

		// The sub view's folder is released in the same order as the main folder.
		if (getCSICollectionModel().getSubViewModel() != null) {
			IRuntimeFolder runtimeFolder1 = getCSICollectionModel().getSubViewModel().getRuntimeFolder();

			if (runtimeFolder1 != null) {
				getCSICollectionModel().getSubViewModel().setRuntimeFolder(null);

				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("close runtimefolder:" + runtimeFolder1.getUniqueId().toString());
				}

				if (runtimeFolder1 instanceof IRuntimeKey) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "removing entry from CSIRuntimeMap. " + runtimeFolder1);
					}
					String id = ((IRuntimeKey) runtimeFolder1).getRuntimeId();
					RuntimeMap.getInstance().removeMapping(id);
				}
				if (_controller != null) {
					runtimeFolder1.removeChangeListener(_controller);
				}
				if (isDocumentStoreClosed()) {
					CSIDelegateUtil.cleanupRuntimeFolder(runtimeFolder1, getDBUrl());
				} else {
					CSIDelegateUtil.closeRuntimeFolder(runtimeFolder1, getDBUrl());
				}
			}
		}
	}

	protected void openRuntimeFolder(IFolderKey aKey) {
		openRuntimeFolder(aKey, null);
	}
	
	/**
	 * Opens the runtime folder for the given key and loads its folder state into the collection model.
	 */
	protected void openRuntimeFolder(IFolderKey aKey, CSIOpenContext context) {
		// A key equal to the folder blocked after a failed reload is ignored, so a failed reopen
		// is not retried over and over.
		if (aKey == null || aKey.equals(_oldFolderOnReload)) {
			return;
		}
		try {
			IRuntimeFolder runtimeFolder = CSIDelegateUtil.openRuntimeFolder(aKey, getDBUrl(), context);

			if (runtimeFolder != null) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "open runtimefolder:" + runtimeFolder.getUniqueId().toString());
				}
				setRuntimeFolder(runtimeFolder);
				_oldFolderOnReload = null;
			} else {
				// The last closed folder is blocked only when the outline entry has no URL
				// attribute; otherwise nothing is blocked.
				if (getCSICollectionModel().getOutlineEntry().getAttribute("URL") == null) {
					_oldFolderOnReload = _lastFolderClosed;
				} else {
					_oldFolderOnReload = null;
				}
			}
			if (runtimeFolder != null) {
				if (runtimeFolder instanceof IRuntimeKey) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "adding entry to CSIRuntimeMap. " + runtimeFolder + ":" + this);
					}
					String id = ((IRuntimeKey) runtimeFolder).getRuntimeId();
					// Maps the runtime id to this view. closeRuntimeFolder removes the mapping.
					RuntimeMap.getInstance().addMapping(id, this);
				}
				if (_controller != null) {
					runtimeFolder.addChangeListener(_controller);
				}

				// Captured before the model's state is replaced below.
				oldFolderState = getCSICollectionModel().getFolderState(); //might be null
				RuntimeFolderState folderState = getRuntimeDelegate().getFolderState(runtimeFolder);
				currentFolderState = folderState;
				// The first state may still be loading, so it is polled at most 2 more times, 250
				// ms apart. This can block the calling thread for about 500 ms. Interrupts do not
				// end the wait early.
				if (folderState.isLoading()) { // probably not a good sign -- check result after delay
					// retry getFolderState every 250 ms, up to 2 times
					boolean isignored = false;
					int index = 0;
					while (index < 2) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException ie) {
							// ignored
						}
						folderState = getRuntimeDelegate().getFolderState(runtimeFolder);
						if (!folderState.isLoading()) {
							isignored = true;
							break;
						}
						index += 1;
					} // end of while
					if (isignored) { // finally it's retrieved data
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "************** right after API call to get folderState, getTopLevelEntries= " + folderState.getTopLevelEntries());
						}
						_isDataLoadingInProgress = false;
						getCSICollectionModel().setFolderState(folderState);
						return;
					} else { // still loading -- set the state so that the
								// tree and status can respond
						_logger.log(Level.FINE, "************** folderState indicating that it's still loading, set FolderState in collecitonModel to null");
						// The folder state is left null while loading, and the controller is told
						// so the tree and status can show it.
						_isDataLoadingInProgress = true;
						if (_controller != null) {
							_controller.setLoading();
						}
						getCSICollectionModel().setFolderState(null);
						return;
					}
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "************** right after API call to get folderState, getTopLevelEntries= " + folderState.getTopLevelEntries());
				}
				_isDataLoadingInProgress = false;
				getCSICollectionModel().setFolderState(folderState);
			} else {
				// A null folder means the service gave nothing. Any folders still open are closed
				// and the no-service view is shown.
				closeRuntimeFolder();
				getCSICollectionModel().setFolderState(null);
				showNoServiceViewJob();
			}
		} catch (ServiceException ex) {
			// On a service failure the error is reported and the no-service view is shown. The
			// model's current state is left unchanged.
			CSIViewErrorhandler.handleException(ex);
			showNoServiceViewJob();
		}
	}

	private void setConversationMode() {
		// Does nothing until a folder state has been loaded.
		if ((getCSICollectionModel() == null) || (getCSICollectionModel().getFolderState() == null)) {
			return;
		} else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Conversation mode:" + getCSICollectionModel().getFolderState().isConversationMode());
			}
			getCSICollectionModel().setConversationMode(getCSICollectionModel().getFolderState().isConversationMode());
		}

	}

	public IContentDelegate getContentDelegate() {
		return CSIDelegateUtil.getContentDelegate(getDBUrl());

	}

	public IDesignDelegate getDesignDelegate() {
		return CSIDelegateUtil.getDesignDelegate(getDBUrl());
	}

	public IRuntimeDelegate getRuntimeDelegate() {
		return CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
	}

	@Override
	public IDocumentStoreKey getDocumentStoreKey() {
		// Looked up once and cached; later calls return the cached key.
		if (_docStoreKey == null) {
			_docStoreKey = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
		}
		return _docStoreKey;
	}

	/**
	 * Returns only the cached key, which is null until getDocumentStoreKey has run.
	 */
	IDocumentStoreKey getCurrentDocumentStoreKey() {
		return _docStoreKey;
	}

	public ICSICollectionModel getCSICollectionModel() {
		// Created lazily, and always with the shared selection rule, so selection jobs of all
		// views are serialized.
		if (_model == null) {
			_model = new CSICollectionModel(this);
			_model.setSelectionSchedulingRule(SELECTION_JOB_RULE);
		}
		return _model;
	}

	/*
	 * Preview stuff begins here
	 */

	protected void createPreviewControl(Composite aParent) {
		_preview = new Composite(aParent, SWT.NONE);
		_preview.setToolTipText(CSIViewsPlugin.getResourceString("str.csiviewpart.preview.tooltip"));

		if (_controller != null)
			_preview.addControlListener(_controller);

		hookCloseWinMouseListener(_preview);

		// Make sure that preview is collapsed by default.
		setPreviewCollapsed(true);
	}

	/**
	 * Override this from the super, to notify the _controller that there was a change in the state of the preview.
	 */
	@Override
	public void setPreviewCollapsed(boolean aPreviewCollapsed) {
		super.setPreviewCollapsed(aPreviewCollapsed);
		if (_controller != null)
			_controller.setPreviewCollapsed(aPreviewCollapsed);
	}

	/**
	 * Stores the preview default state and applies it once the parent has been set.
	 * 
	 * @param aCollapse whether the preview is collapsed by default
	 */
	public void setPreviewCollapsedDefault(boolean aCollapse) {
		// The value is kept even without a parent, but it is applied to the preview only once a
		// parent is set.
		_restoredPreviewCollapsedDefault = aCollapse;
		if (getParent() != null) {
			setPreviewCollapsed(aCollapse);
		}
	}

	protected void setParent(Composite aParent) {
		_parent = aParent;
	}

	protected Composite getParent() {
		return _parent;
	}

	protected boolean isShowLiveName() {
		boolean result = false;

		// True only when a visible column shows online status; false when no folder design is set.
		if (_fDesign != null) {
			@SuppressWarnings("unchecked")
			Iterator<FolderDesignColumn> iter = _fDesign.getColumns().iterator();
			FolderDesignColumn col = null;

			while (iter.hasNext()) {
				col = iter.next();

				if (!col.isHidden() && col.isShowOnlineStatus()) {
					result = true;

					break;
				}
			}
		}

		return result;
	}
 



	


	

	
	
	

	
	

	private Composite _afterActionBarSpot = null;
	
	/**handle the menu contribution of Show menu*/
	private ShowMenuContribution menuContribution = new ShowMenuContribution();


	protected void loadApplicationActions() {
	}
	protected void addApplicationActions() {
	}

	/**
	 * Requires _formatActions to be filled already; the only caller here runs addFormatAction
	 * first.
	 */
	private void updateFormatAction() {
		FormatSwitchRunnable runnable = null;
		for ( int i = 0; i < _formatActions.size(); i++ )
		{
			runnable = (FormatSwitchRunnable)_formatActions.get(i);
			runnable.updateActionState(_fStyle, _format, getOutlineLayout());
		}
	}
	protected void addFormatAction() {
          // Format actions are created once per part; later runs only refresh their state through
          // updateFormatAction.
          if ( _formatActions == null ){
		_formatActions = new LinkedList();
		
		// The summary (table) format is always added first, then the registered formats in
		// registry order. In the side shelf, formats that do not support it are left out.
		FormatSwitchRunnable runnable = new FormatSwitchRunnable(this, "com.ibm.rcp.ui.views.CSITableViewer",  //$NON-NLS-1$
						CSIViewsPlugin.getResourceString("str.calendar.menu.summary")); //$NON-NLS-1$ 
		actionbarContributor.add( runnable.getActionItem(), true );
		_formatActions.add( runnable );
		
		ViewerFormatDescriptor[] formats = ViewerFormatRegistry.getDescriptors();
		for ( int i = 0; i < formats.length; i++ )
		{
			if(isSideShelf() && !formats[i].isSupportSideShelf())
			{
				continue;
			}
			runnable = new FormatSwitchRunnable(this, formats[i].getFormatID(), formats[i].getFormatName());
			actionbarContributor.add( runnable.getActionItem(), true );
			_formatActions.add( runnable );
		}
          }
	}

	/**
	 * Re-evaluates dynamic actions in the action bar, when present, and in the active viewer's
	 * context menu after the folder's actions change.
	 */
	public void actionsChanged(IRuntimeFolder folder) {
		if (actionbarContributor != null) {
			actionbarContributor.evaluateDynamicActions();
			actionbarContributor.update();
		}
		CSIContextMenuProvider contextMenuHandler = getContextMenuProvider(getActiveViewer());
		if (contextMenuHandler != null) {
			contextMenuHandler.evaluateDynamicActions();
		}
	}

	protected void addViewPartActions(IActionBars actionBar)
	{
		
	}
	
	private void addFilterBar() {
		// The global action is added to the window's menu bar, which requires the view's window to
		// be a WorkbenchWindow.
		_globalShowFilterBarAction = ShowFilterAction.addShowFilterAction(((WorkbenchWindow)getViewSite().getWorkbenchWindow()).getMenuBarManager());
		_globalShowFilterBarAction.getAction().setImageDescriptor(CSIViewsPlugin.getImageDescriptor("icons/info_16x16.png")); //$NON-NLS-1$
		
		//get icon for partBar here and pass it as parameter
		String infoIconKey = "com.ibm.rcp.csiviews.Infoicon";//$NON-NLS-1$
		Image infoIcon = CSIViewsPlugin.getDefault().getImageRegistry().get(infoIconKey);
		actionbarContributor.createFilterControl(_filterBar, infoIcon);
		// The part's hash code keys the peer, so each open view gets its own copy of the global
		// Show Filter action.
		String viewId = String.valueOf(getViewSite().getPart().hashCode());
		
		_showFilterBarAction = _globalShowFilterBarAction.getPeer(viewId, new Runnable() {
            @Override
            public void run() {
            	// Storing the checked state here means later calls keep the user's choice instead
            	// of reading the memento again.
            	_showFilterBar = _showFilterBarAction.getAction().isChecked();
        		actionbarContributor.showFilterBar(_showFilterBar);
            }       
        });
		actionbarContributor.add(_showFilterBarAction,true);
		
		// The memento is read only while no filter-bar choice is held by this part. When it has no
		// entry for this view id, the filter bar defaults to shown.
		if (_showFilterBar == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "CSIViwPart::addFilterBar "+" _showFilterBar is null"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			//restore the folder states
			IMemento mem = _memento.getChild("CSIVIEWPART"+_id); //$NON-NLS-1$
			if (mem != null) {
				restoreFolderStates(mem);
			} else {
				_showFilterBar = true;
			}
		}

		_showFilterBarAction.getAction().setChecked(_showFilterBar);
		actionbarContributor.showFilterBar(_showFilterBar);
	}

	protected CSIActionProvider createActionProvider(IActionBars bars) {
    	return new CSIActionProvider(bars, getSite().getWorkbenchWindow(), 3, this);
    } 
	
	/**
	 * Add actions to the primary and secondary section of the workbench menu and the tool bar.
	 */
	protected void fillActionBars(IActionBars actionBars) {
				
		// Add Actions to workbenchMenu.
		
		if ( getDBUrl() == null)
			return;
        
		// listen for add/remove/edit of custom actions
		actionBars.getMenuManager().addMenuListener(_actionMenuListener);

		// Changing Extended Accelerator Setting if desktop set pref has been changed
		Job job = new Job("Set Extended Accelerator Job") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				boolean extendedAcc = _desktopSetPref.getBoolean("ShowAccelerators", true); //$NON-NLS-1$
				setShowShortcutToolTips(extendedAcc);
				_desktopSetPref.addPreferenceChangeListener(_showAccelPrefListener);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();

		_logger.log(Level.FINE, "setActionBars"); //$NON-NLS-1$
        setActionBars(actionBars);

		// The action provider is shared through the collection model; a new one is created and
		// stored only when the model holds none.
		actionbarContributor = getCSICollectionModel().getActionProvider();
		if (actionbarContributor == null) {
			actionbarContributor = createActionProvider(actionBars);
			if(getDBUrl() != null) {
				actionbarContributor.setOwnerDbURL(getDBUrl());
			}
			getCSICollectionModel().setActionProvider(actionbarContributor);
		}
		
		// Side-shelf mode and the database URL are pushed on every call, also to a provider taken
		// from the model.
		actionbarContributor.setIsSideShelf(isSideShelf());
		actionbarContributor.setDBUrl(getDBUrl());
		
		// The filter bar needs actionbarContributor, so it is added only after the provider is
		// resolved.
		addFilterBar();
		
		actionBars.updateActionBars();
	}

	/**
	 * Items left from a previous call are removed from the action provider and disposed before
	 * refilling, so repeated design updates do not stack duplicate items. The manager is only a
	 * staging area; its items are copied into the view menu below.
	 */
	private void fillActionModes(IActionBars actionBars)
	{   
		if (actionModeManager != null) {
		IContributionItem[] items = actionModeManager.getItems();
		for (int i = 0; i < items.length; i++) {
			actionbarContributor.remove(items[i]);
			items[i].dispose();
			}
		    actionModeManager.removeAll();
		} else {
			actionModeManager = new MenuManager();
		}
		
		if (_fDesign != null) {//folder design exists
			// Preview actions are added only outside the side shelf and only when the design
			// allows a vertical layout.
			if (!isSideShelf() && _fDesign.isAllowVerticalLayout()) {
				_logger.log(Level.FINE, "folder design allow vertical layout, addPreviewActions"); //$NON-NLS-1$
				addPreviewActions(actionModeManager);
			}
			// Configure the Show as menu action
			menuContribution.setupShowMenuAction(this, actionModeManager, _fDesign );

			IContributionItem[] items = actionModeManager.getItems();
			for (int i = 0; i < items.length; i++) {
				actionBars.getMenuManager().add(items[i]);
			}	
		} else {
			// Without a folder design the old items are cleared but no new ones are added.
			_logger.log(Level.WARNING, "warn.csiviewpart.fillactionmodes.folderdesign"); //$NON-NLS-1$
		}			
	}

	/**
	 * update filter control
	 */
	private void updateFilterControl(boolean updateMessage) {
		
		// A disposed filter bar means the view is closed, so nothing is updated.
		if (_filterBar.isDisposed())
			return;
			

		actionbarContributor.updateFilterActions(updateMessage);
		
		// Filter actions are refreshed every time, but state, visibility and focus change only
		// when the folder state differs from oldFolderState.
		if (currentFolderState != null && !currentFolderState.equals(oldFolderState))
		{
			
			actionbarContributor.setRuntimeFolderState(currentFolderState);
			// A blank message counts as unfiltered: "  " trims to "" and hides the filter action.
			_isViewFiltered = (currentFolderState.getFilterMessage() != null) && !(currentFolderState.getFilterMessage().trim().equals("")); //$NON-NLS-1$
			 _showFilterBarAction.setVisible(_isViewFiltered);
			Control focusControl = PlatformUI.getWorkbench().getDisplay().getFocusControl();
			// A height of 1 pixel or less treats the filter area as collapsed. Focus is moved to
			// the viewer only then, so it does not stay on a hidden control.
			if (!_isViewFiltered && _afterActionBarSpot.getBounds().height <= 1)
			{
				if (_activeViewer != null)
				{
					Control ctrl = _activeViewer.getControl();
					if (ctrl != null && focusControl != null)
					{
						// move the focus away from the filter bar to the viewer
						Composite parent = focusControl.getParent();
						// Checks the focus control's parent and up to three further ancestors for
						// the filter bar, stopping early at the top of the hierarchy.
						for (int i = 0; i < 4; i++) {
							if (parent != null && parent.equals(_filterBar))
							{
								ctrl.setFocus();
								break;
							}
							if (parent == null)
								break;
							parent = parent.getParent();
						}
					}
				}
			}
		}
			
	}
	

	/**
	 * set to select the Document.
	 */
	public void selectRunTimeDocument(final DocumentSummary documentSummary) {
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.docSelection.job")) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// Nothing is selected when the summary or its document key is null. The job
					// still ends with OK status.
					if ( (documentSummary != null)  && (documentSummary.getDocumentKey() != null) ) {
						   if (_logger.isLoggable(Level.FINE))
								_logger.log(Level.FINE, "CSI API: selectDocument, key=" + documentSummary.getDocumentKey().getUniqueId().toString() //$NON-NLS-1$
										+ " position=" + documentSummary.getPosition().toString()); //$NON-NLS-1$
						   getRuntimeDelegate().selectDocument(getRuntimeFolder(), documentSummary.getDocumentKey());
					}
				} catch (ServiceException exception) {
						// A service failure is shown through the error handler and ends the job
						// with an error status.
						CSIViewErrorhandler.handleException(exception);
						if (_logger.isLoggable(Level.SEVERE))
							_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception",exception); //$NON-NLS-1$
						return new Status(IStatus.ERROR,"com.ibm.rcp.csiviews", 0, CSIViewsPlugin.getResourceString("err.csiviewpart.docselect.service.exception"), exception); //$NON-NLS-1$ //$NON-NLS-2$
				}
				monitor.done();
				return Status.OK_STATUS;
			}
			
		};
		schedule(job);
		
	}
		/**
	 * Updates the cached actionprovider or creates 
	 * an actionprovider if not already retrieved
	 */
	private void updateActionProviders(final IFolderKey key,final boolean isDesignChanged) {
		
		// When the design evaluates actions on selection, live name info is turned off whatever
		// isShowLiveName returns.
		if (_fDesign != null && _fDesign.getEvaluateActionsOnSelection())
		{
			actionbarContributor.setLiveNameInfo(false);
		}else if (isShowLiveName() ) {
			actionbarContributor.setLiveNameInfo(true);
		}
		else {	
			actionbarContributor.setLiveNameInfo(false);
		}
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.action.provider.job")) { //$NON-NLS-1$

			protected IStatus run(IProgressMonitor monitor) {
				if (CSIViewsPlugin.getDefault().isLogPerformance())
					_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob start:" +System.currentTimeMillis()); //$NON-NLS-1$
				try{
					if (actionbarContributor != null){
						_logger.log(Level.FINE, "set delegates in actionbarContributor"); //$NON-NLS-1$
						actionbarContributor.setDesignDelegate(getDesignDelegate());
						actionbarContributor.setRunTimeDelegate(getRuntimeDelegate());
						actionbarContributor.setDocStoreKey(getDocumentStoreKey());
						actionbarContributor.setDBUrl(getDBUrl());
						actionbarContributor.setRunTimeFolder(getRuntimeFolder(),isDesignChanged);
					            
						loadApplicationActions();
						// Delegates are handed to the action provider on the background job, while
						// building the action bar runs on the UI thread. This job is only
						// scheduled when an action provider exists.
						new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.action.provider.job")) { //$NON-NLS-1$
							public IStatus runInUIThread(IProgressMonitor urMonitor) {
								if (CSIViewsPlugin.getDefault().isLogPerformance())
									_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob.populateActionBarJob start:" +System.currentTimeMillis()); //$NON-NLS-1$
								try {
									_logger.log(Level.FINE, "populate action bar"); //$NON-NLS-1$
									// This UI job runs some time after it was scheduled, so the
									// part may already be closed; touching the action bars then is
									// skipped and the job reports cancel.
									if (_isDisposed) {
										return Status.CANCEL_STATUS;
									}
									
									if (getCalendarLayout(getOutlineLayout()) != null) {
										addFormatAction();
										updateFormatAction();
									}

									addApplicationActions();
									fillActionModes(getActionBars());
									
									if (!isSideShelf())
									{
										createCIActions();
										createSnippetsActions();
										createPlannerActions();
										//add viewpart actions to toolbar/menu bar/context menu
										addViewPartActions(getActionBars());
									}
									// The filter message is updated only when the design did not
									// change.
									updateFilterControl(!isDesignChanged);
									// add viewpart actions to context menu and toolbar
									addViewPartActions(getActionBars());
									actionbarContributor.populate();
									  if (ThemeUtils.isV11Theme()) {
										    actionbarContributor.setCSITableViewerActive(_activeViewer instanceof CSITableViewer);
									        }
									//=> activate/deactivate buttons, menu items.......
									actionbarContributor.evaluateDynamicActions();
									if (getOutlineLayout() == null){
										actionbarContributor.setIsDupEvaluate(true);
									}
						            actionbarContributor.update();
									//add toggle breadcrumb action
							         if (CSIViewsPlugin.isTaskManagementEnabled()) {
							             
							            // remove existing breadcrumb action
							            if (_gutterMenuContributionItem != null) {
							            	actionbarContributor.remove(_gutterMenuContributionItem);
							            	_gutterMenuContributionItem = null;
							            }
	
							            // set breadcrumb state and add action if sideshelf and tableviewer
							            if (isSideShelf() && getActiveViewer() instanceof CSITableViewer) {
							               ToggleGutterAction action = new ToggleGutterAction(CSIViewPart.this);
							               actionbarContributor.add(new Separator(), true);
							               _gutterMenuContributionItem = actionbarContributor.add(action, true);
							               CSITableViewer tableViewer = (CSITableViewer)getActiveViewer();
							               action.setCSITableViewer(tableViewer);
	
							               // With no gutter override set, the toggle starts
							               // unchecked.
							               boolean checked = tableViewer.getGutterOverride() != null ? tableViewer.getGutterOverride().booleanValue() : false;
							               action.setChecked(checked);
							               action.setState(checked);
							            }
							        }
									if (CSIViewsPlugin.getDefault().isLogPerformance())
										_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob.populateActionBarJob end:" +System.currentTimeMillis()); //$NON-NLS-1$
									return Status.OK_STATUS;
								} 
								catch (Exception e) {
									_logger.logp(Level.WARNING, CLASS_NAME, "populateActionBarJob.runInUIThread", (e.getMessage() == null ? null : e.getMessage()), e); //$NON-NLS-1$
									return Status.CANCEL_STATUS;
								}
								finally
								{
									// Redraw is re-enabled here on every exit path, whether the
									// population succeeded, threw, or stopped early because the
									// part was disposed.
									if(!_topControl.isDisposed())
										_topControl.setRedraw(true);
								}
							}
						}.schedule();
					}
					
					// The context menu provider is updated even when no action bar provider
					// exists.
					CSIContextMenuProvider contextMenuHandler = getContextMenuProvider(getActiveViewer());
					
					if (contextMenuHandler != null) {
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "set folderkey:" + (getRuntimeFolder()== null ? "null" : getRuntimeFolder().getUniqueId().toString()) + " in contextMenuHandler"); //$NON-NLS-1$
						contextMenuHandler.setRunTimeFolder(getRuntimeFolder());
						if (_fDesign != null)
						{
							contextMenuHandler.setEvaluateActionsOnSelection(_fDesign.getEvaluateActionsOnSelection());
						}
						// A menu for an empty selection is allowed only for calendar layouts.
						contextMenuHandler.setShowMenuForEmptySelection(getCalendarLayout(getOutlineLayout()) != null);
					}

					if (CSIViewsPlugin.getDefault().isLogPerformance())
						_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob end:" +System.currentTimeMillis()); //$NON-NLS-1$

					return Status.OK_STATUS;
				}
				catch (Exception e) {
					// Any failure while setting up the providers is logged, passed to the error
					// handler, and ends the job as cancelled.
					_logger.logp(Level.SEVERE, CLASS_NAME, "updateActionProviderJob.run", (e.getMessage() == null ? null : e.getMessage()), e); //$NON-NLS-1$
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
			}
		};
		job.setSystem(true);
		job.schedule();
		
	}

	private void setTabUrl(IRuntimeFolder runtimeFolder) {
		
		// don't set tab-url for side shelf context
		if (!_bookmarkSetURI || isSideShelf() ) { return; }

		URI uri = null;
		if (runtimeFolder != null) {
			String bookmarkUrl = runtimeFolder.getBookmarkUrl();
			if (bookmarkUrl != null && bookmarkUrl.length() > 0) {
				try {
					uri = new URI(bookmarkUrl);
				} catch (URISyntaxException e) {
					// A malformed bookmark leaves uri null, which is then passed to the switcher
					// just like a missing or empty bookmark.
					uri = null;
					_logger.log(Level.SEVERE, "err.csiviewpart.settaburl.exception", e); //$NON-NLS-1$
				}
			}
		}
		SwitcherService switcherService = CSIViewsPlugin.getSwitcherService();
		IPerspectiveDescriptor perspectiveDescriptor = getPerspectiveDescriptor();
		// Nothing is sent when the switcher service or the perspective descriptor is unavailable.
		if ((switcherService != null) && (perspectiveDescriptor != null)) {
			switcherService.setURI(getViewSite().getWorkbenchWindow(), perspectiveDescriptor.getId(), uri);
		}
	}
		
	/**
	 * set the runtimefolder to CSICollectionModel and update the tab url
	 * @param runtimeFolder
	 */
	private void setRuntimeFolder(IRuntimeFolder runtimeFolder) {
		
		// The model gets the folder before the tab URL is derived from it.
		getCSICollectionModel().setRuntimeFolder(runtimeFolder);
		setTabUrl(runtimeFolder);
	}























	/**
	 * get the runtime folder from ci view if CI is opened or the runtime folder
	 * from the view part itself
	 * 
	 * @return the runtime folder of the expanded sub view, otherwise the one of
	 *         the collection model
	 */
	public IRuntimeFolder getRuntimeFolder() {
		IRuntimeFolder subRtFolder = null;

		// The sub view's folder is used only when the sub view model exists and is expanded, and
		// it has a context that, if it is a Widget, is not disposed. If any check fails, the
		// collection model's folder is returned.
		if (getCSICollectionModel().getSubViewModel() != null
				&& getCSICollectionModel().getSubViewModel().isExpanded()
				&& getCSICollectionModel().getSubViewContext() != null
				&& !isWidgetItemDisposed(getCSICollectionModel()
						.getSubViewContext())) {
			_logger.log(Level.FINE, "get subview runtimefolder");
			subRtFolder = getCSICollectionModel().getSubViewModel()
					.getRuntimeFolder();
			return subRtFolder;
		} else {
			return getCSICollectionModel().getRuntimeFolder();
		}
	}

	/**
	 * Checks if a widget is disposed and returns a boolean
	 */
	private boolean isWidgetItemDisposed(Object o) {
		// Non-Widget objects, including null, count as not disposed.
		boolean disposed = false;
		if (o instanceof Widget) {
			Widget w = (Widget) o;
			disposed = w.isDisposed();
		}
		return disposed;
	}

	// ACTION BARS AND SELECTION

	/*
	 * Use this method to retrieve the action bars for this ViewPart
	 */
	private IActionBars getActionBars() {
		return this.viewActionBar;
	}

	/*
	 * Use this method to set the action bars for this ViewPart
	 */
	private void setActionBars(IActionBars bars) {
		this.viewActionBar = bars;
	}

	/**
	 * Sets the focus in this viewpart. When activated by the workbench, set the
	 * focus in the viewer of the active CSIViewPartController, or the alternate
	 * viewer when it is in the front
	 */
	public void setFocus() {
		// Side shelf instances never set the title here.
		if (!_isTitleset && !isSideShelf()) {
			setTitle();
		}

		// When the alternate viewer is in front it takes focus, and the active viewer is left
		// alone.
		if (_isAltViewerOnTop && _altViewerComposite != null) { // the
																// alternate
																// viewer is
																// in front
			_altViewerComposite.setFocus();
		} else {
			// if there's an active viewer, set focus on it
			if (_activeViewer != null) {
				// Focus moves only when this part's shell is the display's active shell, so a part
				// in an inactive window does not take focus.
				Shell s = getSite().getShell();
				
				if (s == null) {
					_logger.log(Level.FINEST, "ViewPart shell is null");
				}
				
				// only when this view part's shell is the active one
				if ((s != null) && (s == s.getDisplay().getActiveShell())) {

					// sometimes, the active viewer does not have a control
					Control c = _activeViewer.getControl();

					if (c != null) {

						/*
						 * If the fourth ancestor of the top control is an
						 * SSashForm, make sure that the sash form's parent is
						 * visible before giving focus to the viewer.
						 */
						if (!isSideShelf() && _topControl != null
								&& !_topControl.isDisposed()) {
							// Each ancestor, up to the fourth, is checked for null and disposal
							// before the next getParent() call is made on it.
							if (_topControl.getParent() != null
									&& !_topControl.getParent().isDisposed()) {
								if (_topControl.getParent().getParent() != null
										&& !_topControl.getParent().getParent()
												.isDisposed()) {
									if (_topControl.getParent().getParent()
											.getParent() != null
											&& !_topControl.getParent()
													.getParent().getParent()
													.isDisposed()) {
										if (_topControl.getParent().getParent()
												.getParent().getParent() != null
												&& !_topControl.getParent()
														.getParent()
														.getParent()
														.getParent()
														.isDisposed()) {
											Control parent = _topControl
													.getParent().getParent()
													.getParent().getParent();
											// The visibility change happens only when the fourth
											// ancestor is an SSashForm. Any other layout is left
											// unchanged.
											if (parent instanceof SSashForm) {
												if (parent.getParent() != null
														&& !parent.getParent()
																.isDisposed()) {
													// SWT does not give focus to a control under a
													// hidden ancestor, so the sash form's parent is made
													// visible first.
													if (!parent.getParent()
															.isVisible()) {
														parent.getParent()
																.setVisible(
																		true);
													}
												}
											}
										}
									}
								}
							}
						}
						c.setFocus();
					} else {
						_logger
								.log(Level.FINEST,
										"Control of the current active viewer is null");
					}
				}
			}
		}

		// The filter bar action is updated only while the main viewer, not the alternate viewer,
		// is in front.
		if (!_isAltViewerOnTop) {
			if (_showFilterBarAction != null) {
				// The filter bar action update is queued as a UI job instead of being done inline,
				// so it runs on the UI thread after setFocus() returns.
				UIJob job = new UIJob("Update FilterBar Action Status") { //$NON-NLS-1$
					public IStatus runInUIThread(IProgressMonitor monitor) {

						// The job runs later on the UI thread, possibly after dispose(), so it
						// returns without touching the actions once the part is disposed.
						if (isDisposed()) {
							return Status.OK_STATUS;
						}
						_showFilterBarAction.setVisible(_isViewFiltered);

						// _showFilterBar stays null until first resolved here. It comes from the
						// memento child keyed "CSIVIEWPART" + _id, or defaults to true when no
						// such child exists. _memento must already be set when this runs.
						if (_showFilterBar == null) {
							if (_logger.isLoggable(Level.FINE)) {
								_logger
										.log(Level.FINE,
												"CSIViwPart::setFocus  _showFilterBar is null"); //$NON-NLS-1$
							}
							IMemento folderMemento = _memento
									.getChild("CSIVIEWPART" + _id); //$NON-NLS-1$
							if (folderMemento != null)
								restoreFolderStates(folderMemento);
							else
								_showFilterBar = true;
						}

						_showFilterBarAction.getAction().setChecked(
								_showFilterBar);
						return Status.OK_STATUS;
					}
				};
				// A system job, so it is not shown in the progress UI.
				job.setSystem(true);
				job.schedule();
			}
		}
	}

	public boolean isDisposed() {
		return _isDisposed;
	}

	/**
	 * Dispose of this ViewPart: remove its listeners, release its resources
	 * and then call super.dispose().
	 */
	public void dispose() {

		if (isSideShelf())
			_logger.log(Level.FINE, "csiviewpart-dispose() from SIDESHELF");
		else
			_logger.log(Level.FINE, "csiviewpart-dispose()");

		// Set before anything else, so listener callbacks arriving during or after teardown can
		// check isDisposed() and ignore the event.
		_isDisposed = true;
		if (icalFeedTimer != null)
			icalFeedTimer.cancel();
		OutlineEntry thisEntry = getCSICollectionModel().getOutlineEntry();
		notifyChangeListeners(thisEntry, true);

		// Remove our reference to the viewer specific docstore change listener
		// so that it can be garbage collected
		// since we will no longer need to refresh the active viewer with
		// updates to the viewer specific store
		if (_isViewerCreated) {
			IDocumentStoreKey viewerDocStoreKey = _docStoreKey;

			// The listener is removed only when the key object is itself an IRuntimeDocumentStore.
			// Otherwise it stays registered.
			if (_documentStoreChangeListener != null
					&& viewerDocStoreKey != null
					&& viewerDocStoreKey instanceof IRuntimeDocumentStore)
				((IRuntimeDocumentStore) viewerDocStoreKey)
						.removeChangeListener(_documentStoreChangeListener);
		}

		// remove our listener for the DocumentStore and close the DocumentStore
		if (getDBUrl() != null) {
			// The document store listener is removed only when a database URL is set.
			CSIDelegateUtil.removeDocumentStoreListener(this, getDBUrl());
		}

		// Remove us from the list of listeners for the extension registry
		Platform.getExtensionRegistry().removeRegistryChangeListener(this);

		closeDocumentStore();

		if (_emptyViewerFont != null && !_emptyViewerFont.isDisposed()) {
			_emptyViewerFont.dispose();
		}

		if ((_noServiceImage != null) && (!_noServiceImage.isDisposed())) {
			_noServiceImage.dispose();
		}

		// clean up listeners on the active viewer set up by the controller
		if (_controller != null) {
			// Viewer listeners are unhooked while the controller is still alive, before it is
			// disposed.
			unHookViewerListeners(_activeViewer, _controller);
			_controller.dispose();

		}

		// The local and global filter bar items are wired to each other in both directions. Both
		// links are removed before the local item is disposed. The local item is disposed only
		// when a global item exists.
		if (_globalShowFilterBarAction != null) {
			IAction fba = _globalShowFilterBarAction.getAction();
			if (null != fba
					&& _showFilterBarAction instanceof IPropertyChangeListener)
				fba
						.removePropertyChangeListener((IPropertyChangeListener) _showFilterBarAction);
			if (_showFilterBarAction instanceof IPropertyChangeProvider)
				((IPropertyChangeProvider) _showFilterBarAction)
						.removePropertyChangeListener(_globalShowFilterBarAction);
			if (_showFilterBarAction != null)
				_showFilterBarAction.dispose();
		}

		// dispose from alternate view
		AltViewerHelper.dispose(_stackComp);

		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE,
					"remove property change listener, issideshelf?"
							+ isSideShelf());

		// remove the listener on the workbench preference store
		if (_preferenceStorePropertyListener != null)
			PlatformUI.getPreferenceStore().removePropertyChangeListener(
					_preferenceStorePropertyListener);

		ShowFilterAction.removeShowFilterAction();

		// cleanup show menu contributions
		menuContribution.cleanup();

		// cleanup action contributions
		if (actionbarContributor != null) {
			actionbarContributor.dispose();
			// The model's action provider is cleared along with the contributor, so the model
			// holds no reference to a disposed provider.
			getCSICollectionModel().setActionProvider(null);
			actionbarContributor = null;
		}

		if (_showAccelPrefListener != null) {
			_desktopSetPref
					.removePreferenceChangeListener(_showAccelPrefListener);
		}

		if ((getActionBars() != null)
				&& (getActionBars().getMenuManager() != null)) {
			getActionBars().getMenuManager().removeMenuListener(
					_actionMenuListener);
		}

		CSIViewsPlugin.getDefault().getMenuService()
				.unregisterForMenus(this);
		// Reset so the part is no longer treated as registered for menus.
		_registeredMenus = false;

		if ((contextMenuProviderMap != null)
				&& !contextMenuProviderMap.isEmpty()) {
			for (Iterator iterator = contextMenuProviderMap.keySet().iterator(); iterator
					.hasNext();) {
				// Every value in the map must be a CSIContextMenuProvider. Any other type throws
				// ClassCastException here and stops the rest of dispose().
				CSIContextMenuProvider newCSICtxtMenuHandler = (CSIContextMenuProvider) contextMenuProviderMap
						.get(iterator.next());
				newCSICtxtMenuHandler.dispose();
			}
		}
		// stop the controller from listening to the preview
		if (_preview != null && !_preview.isDisposed()) {
			_preview.removeControlListener(_controller);
		}

		if (_CIUtil != null) {
			_CIUtil.removeSystemDateChangeTimerListener();
		}

		ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
				.getTransactionService();
		if (transactionService != null) {
			transactionService.removeListener(this);
		}

		// dispose busy cursor
		if (_busyCursor != null && !_busyCursor.isDisposed()) {
			// Nulled after disposal so later checks see the cursor as released.
			_busyCursor.dispose();
			_busyCursor = null;
		}
		if (_actionBar != null && !_actionBar.isDisposed()) {
			_actionBar.dispose();
			// Nulled after disposal so later checks see the control as released.
			_actionBar = null;
		}

		// unregister the community listener
		if (_listener != null) {
			IMService.unregisterCommunityListener(_listener);
			// Nulled after unregistering so the same listener is not unregistered again.
			_listener = null;
		}

		// All done so call the super class dispose method
		// to free up rcp resources.
		super.dispose();

	}

	// ACTION BARS AND SELECTION
	// Use this method to retrieve the current selection for this ViewPart
	public IStructuredSelection getCurrentSelection() {
		return this._currentSelection;
	}

	// Use this method to set the current selection for this ViewPart
	public void setCurrentSelection(IStructuredSelection currentSelection) {
		this._currentSelection = currentSelection;
	}

	public String getActiveViewerID() {
		return _activeViewerTypeID;
	}

	public boolean getPreviewCollapsed() {
		return super.getPreviewCollapsed();
	}

	// Keeps track of the folder state
	protected static class FolderStateObj {

		// preview state
		private boolean _previewCollapsed;

		// preview orientation
		private int _orientation;

		// selected document keys
		private IDocumentKey[] _selections;

		// tabnavigator filtered alpha
		private Alpha _tabNavigatorSelected;

		// this id
		private String _typeID;

		// save collection position
		private String _collPos;

		// tabnavigator language list
		//
		private List _tabNavigatorLanguageIDList;

		// CI expansion list
		//
		private List _CIExpandList;

		// flag to show when a CI action was used
		//
		private boolean _isCIAction = false;

		// flag to show when the CI primary sort was used
		//
		private boolean _isCIPrimarySort = false;

		// flag to show when snippets are being utilized
		//
		private boolean _isSnippets = false;
		
		//flag to indicate the snippets policy has been processed
		private boolean _isSnippetsPolicyProcessed = false;
		
		//flag to indicate the groupByDate policy has been processed
		private boolean _isGroupByDatePolicyProcessed = false;
		
		//flag to indicate the groupByDate disable policy has been processed
		private boolean _isGroupByDateDisablePolicyProcessed;
		
		public boolean getPreviewCollapsed() {
			return _previewCollapsed;
		}

		public void setIsSnippetsPolicyProcessed(boolean snippetPolicy) {
			this._isSnippetsPolicyProcessed = snippetPolicy;
		}

		public void setIsGroupByDatePolicyProcessed(boolean setGroupByDate) {
			this._isGroupByDatePolicyProcessed = setGroupByDate;
		}
		public boolean isSnippetsPolicyProcessed() {
			return _isSnippetsPolicyProcessed;
		}
		public void setIsGroupByDateDisablePolicyProcessed(boolean setGroupByDateDisable) {
			this._isGroupByDateDisablePolicyProcessed = setGroupByDateDisable;
		}
		public boolean isGroupByDateDisablePolicyProcessed() {
			return _isGroupByDateDisablePolicyProcessed;
		}

		public boolean isGroupByDatePolicyProcessed() {
			return _isGroupByDatePolicyProcessed;
		}

		public void setCollectionPosition(String collPos) {
			_collPos = collPos;
		}

		public String getCollectionPosition() {
			return _collPos;
		}

		public void setPreviewCollapsed(boolean collapsed) {
			_previewCollapsed = collapsed;
		}

		public int getOrientation() {
			return _orientation;
		}

		public void setOrientation(int orientation) {
			this._orientation = orientation;
		}

		public IDocumentKey[] getSelections() {
			return _selections;
		}

		public void setSelections(IDocumentKey[] selections) {
			_selections = selections;
		}

		public Alpha getTabNavigatorSelected() {
			return _tabNavigatorSelected;
		}

		public void setTabNavigatorSelected(Alpha tabNavigatorSelected) {
			_tabNavigatorSelected = tabNavigatorSelected;
		}

		public String getTypeID() {
			return _typeID;
		}

		public void setTypeID(String id) {
			_typeID = id;
		}

		public List getTabNavigatorLanguage() {
			return _tabNavigatorLanguageIDList;
		}

		public void setTabNavigatorLanguage(List tabNavigatorLanguageIDList) {
			_tabNavigatorLanguageIDList = tabNavigatorLanguageIDList;
		}

		public List getCIExpandList() {
			return _CIExpandList;
		}

		public void setCIExpandList(List ciExpandList) {
			_CIExpandList = ciExpandList;
		}

		public boolean isCIAction() {
			return _isCIAction;
		}

		public void setIsCIAction(boolean isCIAction) {
			_isCIAction = isCIAction;
		}

		public boolean isCIPrimarySort() {
			return _isCIPrimarySort;
		}

		public void setIsCIPrimarySort(boolean isCIPrimarySort) {
			_isCIPrimarySort = isCIPrimarySort;
		}

		public boolean isSnippets() {
			return _isSnippets;
		}

		public void setIsSnippets(boolean isSnippets) {
			_isSnippets = isSnippets;
		}

	}


	private Composite _viewPartTop = null;














	protected ITransactionEvent _transactionEvent;

	private boolean _failBackInProgress;


	private IContributionItem[] altViewerContribItems;

	private IContributionItem[] altViewerShowContribItems;


	
	
	/**
	 * This method initializes any control 
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		if (CSIViewsPlugin.getDefault().isLogPerformance()){
	          _logger.log(Level.WARNING,"CSIViewPart.createPartControl start:" + System.currentTimeMillis());
		}		
		_topControl = parent;	
		_topControl.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
			}
			// The height hint depends on the top control's size, so a resize marks the navigator
			// as changed and its parent recomputes its size on the next layout.
			public void controlResized(ControlEvent e) {
				if (_tabNavigator != null && !_tabNavigator.isDisposed()) {
					_tabNavigator.getParent().changed(new Control[] { _tabNavigator });
				}
			}
		});
		// Redraw is turned off while the children are created and laid out.
		_topControl.setRedraw(false);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		parent.setLayout(gl);		
		
		//filterBar
		_filterBar = new Composite(parent, SWT.NONE);
		_filterBar.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		final GridLayout filterbagGridLayout = new GridLayout(1,false);
		filterbagGridLayout.verticalSpacing = 0;
		filterbagGridLayout.marginWidth = 0;
		filterbagGridLayout.marginHeight = 0;
		filterbagGridLayout.marginBottom = 0;
		filterbagGridLayout.marginTop = 0;
		filterbagGridLayout.marginLeft = 1;
		filterbagGridLayout.marginRight = 1;
		filterbagGridLayout.verticalSpacing = 0;
		_filterBar.setLayout(filterbagGridLayout);
		
		// Spans both columns of the two-column grid set on the parent.
		final GridData filterBagGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		filterBagGridData.widthHint = 100;
		// Excluded from the layout, the filter bar takes no space until exclude is cleared.
		filterBagGridData.exclude = true;
		_filterBar.setLayoutData(filterBagGridData);
		
		// afterActionBarSpot
		_afterActionBarSpot = new Composite(parent, SWT.NONE);
		_afterActionBarSpot.setData("isContentSpot", Boolean.valueOf(true));
		_afterActionBarSpot.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout afterActionBarSpotGridLayout = new GridLayout(1, false);
		afterActionBarSpotGridLayout.verticalSpacing = 0;
		afterActionBarSpotGridLayout.marginWidth = 0;
		afterActionBarSpotGridLayout.marginHeight = 0;
		afterActionBarSpotGridLayout.marginBottom = 0;
		afterActionBarSpotGridLayout.marginTop = 0;
		afterActionBarSpotGridLayout.marginLeft = 0;
		afterActionBarSpotGridLayout.marginRight = 0;
		afterActionBarSpotGridLayout.verticalSpacing = 0;
		_afterActionBarSpot.setLayout(afterActionBarSpotGridLayout);
		
		GridData afterActionBarSpotGridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
		_afterActionBarSpot.setLayoutData(afterActionBarSpotGridData);

		// 1 pixel high spacer label
		Label separator_h_1 = new Label(_afterActionBarSpot, SWT.NONE);
		GridData separator_h_1_GridData = new GridData();
		separator_h_1_GridData.heightHint = 1;		
		separator_h_1.setLayoutData(separator_h_1_GridData);
		
		addControlsBelowActionBar(_afterActionBarSpot);				
		_afterActionBarSpot.addFocusListener(getFocusSpotListener());

		GridData tabNavigatorLGD = new GridData();
		// The navigator starts excluded from the grid, so it occupies no cell until the flag is
		// changed.
		tabNavigatorLGD.exclude = true;

		_tabNavigator = new TabNavigator(parent, 537133056);
		_tabNavigator.setAlphaImage(TabNavigatorUtil
				.getImage("images/alpha.gif"));
		_tabNavigator.setAlphaHoverImage(TabNavigatorUtil
				.getImage("images/alpha_hover.gif"));
		_tabNavigator.setAlphaDownImage(TabNavigatorUtil
				.getImage("images/alpha_down.gif"));
		_tabNavigator.setAlphaLanguageList(TabNavigatorUtil
				.getAlphaLanguagesList());
		_tabNavigator.setLayoutData(tabNavigatorLGD);

		_tabNavigator.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent selectionEvent) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {

				Object selectedData = selectionEvent.data;

				IPagedContentProvider contentProvider = getPagedContentProvider(_activeViewer);

				if (contentProvider == null
						|| !(selectedData instanceof AlphaGroup))
					return;

				List alphaList = ((AlphaGroup) selectedData).getAlphaList();

				List alphaAry = new ArrayList();

				String nm = null;
				for (int k = 0; k < alphaList.size(); k++) {
					Alpha alphaVal = (Alpha) alphaList.get(k);
					nm = alphaVal.getName();
					if (nm != null) {
						alphaAry.add(nm);
					}
				}

				int size = alphaAry.size();
				if (size > 0) {
					// Arrays.sort orders by character code, so upper- and lower-case first letters
					// fall into separate runs.
					String[] strArray = (String[]) alphaAry.toArray(new String[0]);
					Arrays.sort(strArray);

					// split the sorted names into runs of consecutive first letters:
					// arrA holds the start of each run, arrB its end
					List arrA = new ArrayList();
					List arrB = new ArrayList();

					char c1 = '0';
					char c2 = '0';

					arrA.add(strArray[0]);

					c2 = strArray[0].charAt(0);
					// Each sorted name ends the current run unless its first character is exactly
					// one past the previous name's. So "Ann","Bob","Carl","Fay","Gus" give
					// arrA=[Ann,Fay] and arrB=[Carl,Gus]. Two names with the same first character
					// also start a new run, because their difference is 0, not 1. Every name must
					// be non-empty, since charAt(0) is read for each one.
					for (int i = 1; i < size; i++) {
						c1 = strArray[i].charAt(0);
						if (c1 - c2 != 1) {
							arrB.add(strArray[i - 1]);
							arrA.add(strArray[i]);
						}
						c2 = c1;
					}
					arrB.add(strArray[size - 1]);

					// for a descending sort the ranges are swapped and reversed
					SortColumn sc = getCSICollectionModel()
							.getCurrentSortColumn();
					// For a descending sort each pair becomes (end, start) and the run order is
					// reversed. The example above then calls setRange([Gus,Carl],[Fay,Ann]). With
					// a single run the plain values are passed instead of lists.
					if (sc != null
							&& sc.getDirection() == SortDirection.DESCENDING) {

						if (arrA.size() == 1) {
							contentProvider.setRange(arrB.get(0), arrA.get(0));
						} else {
							List reversedArrA = new ArrayList();
							List reversedArrB = new ArrayList();
							for (int index = arrA.size() - 1; index >= 0; index--) {
								reversedArrA.add(arrA.get(index));
								reversedArrB.add(arrB.get(index));
							}
							contentProvider.setRange(reversedArrB,
									reversedArrA);
						}
					} else {
						if (arrA.size() == 1) {
							contentProvider.setRange(arrA.get(0), arrB.get(0));
						} else {
							contentProvider.setRange(arrA, arrB);
						}
					}
				} else {
					// When no alpha in the group has a name, null bounds clear any range set
					// before.
					contentProvider.setRange(null, null);
				}

				// While a folder change is in progress the range is stored but the input is not
				// reloaded and focus does not move.
				if (!_isChangeFolderInProgress) {
					setInput(false, false, false);
					setFocus();
				}

			}
		});

		_tabNavigator.setTabNavigatorSizeProvider(new ITabNavigatorSizeProvider() {

			// Gives the space left for the tab navigator. For example, a top height of 400 minus
			// 30 for the action bar spot and 20 for a visible filter bar gives 350. It returns -1
			// when the top control or the navigator is missing or disposed.
			public int getHeightHint() {

				// determine the size of the current pane being displayed
				int returnHeightHint = -1;

				if (_topControl != null && !_topControl.isDisposed()
						&& _tabNavigator != null
						&& !_tabNavigator.isDisposed()) {

					// get the full top section height
					returnHeightHint = _topControl.getBounds().height;

					// remove the afterActionBarSpot height
					if (_afterActionBarSpot != null && !_afterActionBarSpot.isDisposed()) {
						returnHeightHint = returnHeightHint - _afterActionBarSpot.getBounds().height;
					}
					// remove the filterBar height
					if (_filterBar != null && !_filterBar.isDisposed()
							&& _filterBar.isVisible()) {
						returnHeightHint = returnHeightHint - _filterBar.getBounds().height;
					}
				}
				return returnHeightHint;
			}
		});

		// Create another control to hold the preview panes and the content
		_viewPartTop = new Composite(parent, SWT.NONE);
		_viewPartTop.setBackgroundMode(SWT.INHERIT_DEFAULT);

		GridData viewPartTopGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		_viewPartTop.setLayoutData(viewPartTopGD);

		// The superclass builds its sash and preview inside _viewPartTop, which grabs all space
		// left below the bars.
		super.createPartControl(_viewPartTop);

		// change the orientation of the sash form when the preview is shown on the side
		if (!isSideShelf() && processPreviewOnSide){
			Control [] childrens = _viewPartTop.getChildren();
			if ( (childrens[0]!= null) && (childrens[0] instanceof SSashForm)){
				// orientation to be changed only if required
				if (((SSashForm)childrens[0]).getOrientation()!=SWT.HORIZONTAL){
					((SSashForm)childrens[0]).setOrientation(SWT.HORIZONTAL);
				}
			}
		}
		if (CSIViewsPlugin.getDefault().isLogPerformance()){
	          _logger.log(Level.WARNING,"CSIViewPart.createPartControl end:" + System.currentTimeMillis());
		}	
	}
	
	private UIJob getFocusUIJob() {
		if (_setFocusUIJob == null) {
			_setFocusUIJob = new UIJob("Set Focus UIJob") { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					_waitingToRefresh = false;
					setFocus();
					return Status.OK_STATUS;
				}
			};
		}
		return _setFocusUIJob;
	}
	
	private FocusListener getFocusSpotListener(){
		if (_focusSpotListener == null) {
			_focusSpotListener = new FocusListener() {

				public void focusGained(FocusEvent e) {
					// _waitingToRefresh stops further focus events from queueing another job until
					// the scheduled one runs and clears the flag. A spot with zero height never
					// triggers the refocus.
					if (!_waitingToRefresh
							&& e.getSource() instanceof Control) {
						Control control = (Control) e.getSource();
						if (control != null) {
							Rectangle r = control.getBounds();
							if (r != null && r.height > 0) {
								_waitingToRefresh = true;
								// set the focus after a short delay
								getFocusUIJob().schedule(750L);
							}
						}
					}
				}

				public void focusLost(FocusEvent e) {
				}
			};
		}
		return _focusSpotListener;
	}

	@Override
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.add(listener);
	}

	@Override
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.remove(listener);
	}

	public void setProperty(String name, Object value) {
		
		if ( _logger.isLoggable(Level.FINE ) ) {
			_logger.log(Level.FINE, "setProperty, propertyName=" + name);
		}
		
		// The old value is always passed as null, so listeners cannot compare against a previous
		// value.
		firePropertyChangeEvent(name, null, value);
		
	}
	
	/* This listener is called when the date, date range or focus property changes
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent event) {

		if ( event.getProperty().equals("com.ibm.rcp.ui.viewers.DateProperty") ) {
			if ( _logger.isLoggable(Level.FINE ) ) {
				_logger.log(Level.FINE, "property event = com.ibm.rcp.ui.viewers.DateProperty");
			}
			getCSICollectionModel().setSelectedDate( event.getNewValue() );
			firePropertyBrokerMessage("http://www.w3.org/2001/XMLSchema",
					"SelectedDateChanged", "dateTime", event.getNewValue());
		}
		else if ( event.getProperty().equals("com.ibm.rcp.ui.viewers.DateRangeProperty") ) {
			if ( _logger.isLoggable(Level.FINE ) ) {
				_logger.log(Level.FINE, "property event = com.ibm.rcp.ui.viewers.DateRangeProperty");
			}
			firePropertyBrokerMessage(
					"http://w3.ibm.com/xmlns/ibmww/sw/datatype",
					"SecondaryDateListChanged", "secondaryDateList",
					event.getNewValue());
		}
		else if ( event.getProperty().equals("com.ibm.rcp.ui.viewers.FocusProperty") ) {
			// The value must be a Date array. An empty array does nothing, dates[0] is the start,
			// dates[1] is an optional end, and any further entries are ignored.
			final Date[] dates = (Date[]) event.getNewValue();
			if (dates.length == 0) {
				return;
			} 

			// Runs off the UI thread. A ServiceException returns an ERROR status, and any other
			// exception goes to the error handler and yields CANCEL_STATUS.
			Job setDatesJob = new Job(CSIViewsPlugin.getResourceString("str.setcalendardate.job")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					try {
						IRuntimeDelegate runtimeDelegate = getRuntimeDelegate();
						if ( _logger.isLoggable(Level.FINE) ) {
							_logger.log(Level.FINE, "IRuntimeDelegate::setCalendarDate " + dates[0]);
						}
						
						try {
							runtimeDelegate.setCalendarDate(getRuntimeFolder(), dates[0], true);
						} catch (ServiceException iSE) {
							if ( _logger.isLoggable(Level.SEVERE ) ) {
								_logger.log(Level.SEVERE, "err.csiviewpart.setcalendardate.service.exception", iSE);
							}
							return new Status(IStatus.ERROR,"com.ibm.rcp.csiviews",Status.OK,CSIViewsPlugin.getResourceString("err.csiviewpart.setcalendardate.service.exception"),iSE);
						}

						// The end date is set only after the start date succeeded, because a
						// failure on the start returns before this point.
						if (dates.length > 1) {
							if ( _logger.isLoggable(Level.FINE) ) {
								_logger.log(Level.FINE, "IRuntimeDelegate::setCalendarEndDate " + dates[1]);
							}
							
							try{
								runtimeDelegate.setCalendarEndDate(getRuntimeFolder(), dates[1]);
								
							} catch (ServiceException iSE) {
								if ( _logger.isLoggable(Level.SEVERE ) ) {
									_logger.log(Level.SEVERE, "err.csiviewpart.setcalendardate.service.exception", iSE);
								}
								return new Status(IStatus.ERROR,"com.ibm.rcp.csiviews",Status.OK,CSIViewsPlugin.getResourceString("err.csiviewpart.setcalendardate.service.exception"),iSE);
							}
						}
						
						return Status.OK_STATUS;
					} catch (Exception e) {
						_logger.logp(Level.SEVERE, CLASS_NAME, "setDatesJob.run", e.getMessage()==null?null:e.getMessage(), e); //$NON-NLS-1$
						CSIViewErrorhandler.handleException(e);
						return Status.CANCEL_STATUS;
					}
				}
			};

			// As a system job it is not shown in the progress UI.
			setDatesJob.setSystem(true);
			setDatesJob.schedule(); // start as soon as possible

		}
		
	}
	
	
	private void firePropertyBrokerMessage(String namespace, String name,
			String type, Object value) {

		_logger.log(Level.FINE, "firePropertyBrokerMessage");

		PropertyController property = PropertyFactory.createProperty();
		property.setNamespace(namespace);
		property.setName(name);
		property.setType(type);
		PropertyValue propVal = PropertyFactory.createPropertyValue(property,
				value);

		try {
			PropertyValue[] propertyValues = { propVal };
			SWTHelper.changedProperties(propertyValues, this);
		} catch (PropertyBrokerException e) {
			if ( _logger.isLoggable(Level.SEVERE ) ) {
				_logger.log(Level.SEVERE, "err.csiviewpart.firepropertybrokermessage.exception", e);
			}
		}
	}

	/*
	 * Fires a property change event. 
	 */
	protected void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
	   
		if ( _logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "firePropertyChangeEvent, name=" + name);
		}
	
	  	// getListeners returns an array, so listeners may add or remove themselves during dispatch
	  	// without disturbing this loop.
	  	Object[] listeners = _propertyChangeListeners.getListeners();
	  	// No event is built when nobody listens.
	  	if (listeners.length == 0) {
	  		return;
	  	}
        
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		for (int i = 0; i < listeners.length; i++) {
			((IPropertyChangeListener)listeners[i]).propertyChange(event);
		}
		
	}	

	public Composite getPreview() {
		return _preview;
	}

	/**
	 * "Side calendar" is another name for the side-shelf flag; both accessors read and write the
	 * same field.
	 */
	protected void setIsSideCalendar(boolean isSideCalendar) {
		setIsSideShelf(isSideCalendar);
	}
	protected void setIsSideShelf(boolean isSideShelf) {
		_isSideShelf = isSideShelf;
	}

	protected boolean isSideCalendar() {
		return isSideShelf();
	}
	public boolean isSideShelf() {
		return _isSideShelf;
	}

	/**
	 * Get the object in the object structure for the top item in the active viewer.
	 */
	private Object getTopItemDataObj() {
		Object itemObj = null;

		if (_activeViewer != null) {

			Object topItem = _activeViewer.getTopData();

			if (topItem != null && topItem instanceof DocumentSummary) {

				// Items with a CI id are identified by their unique key. All other items fall back
				// to their collection position.
				if (CIUtil.getCIId((DocumentSummary)topItem) != null) {
					itemObj = CIUtil.getCIDocUniqueKey(topItem);
				} else {
					itemObj = ((DocumentSummary)topItem).getPosition();
				}
				if ( _logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "99999999999 top item pos="	+ itemObj.toString()); //$NON-NLS-1$ 
				}
			}
		}

		return itemObj;
	}
	/**
	 * Get the collection position of the top item in the active viewer.
	 */
	private CollectionPosition getTopItemData() {
		CollectionPosition posObj = null;

		if (_activeViewer != null) {

			Object topItem = _activeViewer.getTopData();

			if (topItem != null && topItem instanceof DocumentSummary) {

				posObj = ((DocumentSummary)topItem).getPosition();

				if ( _logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "99999999999 top item pos="	+ posObj.toString()); //$NON-NLS-1$ 
				}
			}
		}

		return posObj;
	}
	
	private void printFolderStateObj(Level level, String title, FolderStateObj obj) {
		// Returns before building any strings when the level is not logged. A null object still
		// logs its warning at WARNING.
		if (!_logger.isLoggable(level)) return;

		if (obj == null) {
			_logger.log(Level.WARNING, "warn.csiviewpart.printfolderstateobject");	
			return;
		}

		StringBuffer cisel = new StringBuffer("");
		IDocumentKey[] selections = obj.getSelections();
		if ( selections!=null && selections.length!=0 ) {
			for ( int i=0; i<selections.length; i++ ) {
				if ( i>0 ) {
					cisel.append(", ");
				}
				// Selections are numbered from 0.
				cisel.append(i);
				cisel.append(". getSelections=").append( selections[i].getUniqueId().toString() );
			}
		} else {
			cisel.append( "getSelections=null");
		}
		

		_logger.log(level, "========== "+title+" ===============");
		
		_logger.log(level, "getOrientation=" + obj.getOrientation());
		_logger.log(level, "getTabNavigatorSelected=" + obj.getTabNavigatorSelected());
		_logger.log(level, "getTypeID=" + obj.getTypeID());
		_logger.log(level, "getPreviewCollapsed=" + obj.getPreviewCollapsed());
		_logger.log(level, "getCollectionPosition=" + obj.getCollectionPosition());
		_logger.log(level, "isCIAction=" + obj.isCIAction());
		_logger.log(level, "isCIPrimarySort=" + obj.isCIPrimarySort());
		_logger.log(level, cisel.toString());
		
	}









	private static final String TAG_CSIVIEWPART = "CSIVIEWPART";





    
    
	
	
	
    protected void layoutChanged(int event) {
    		super.layoutChanged(event);
			// _activeViewer must already exist when the layout changes.
			_activeViewer.layoutChanged(event);
    }
	
	private void printDocKeys(final Level level, String methodName, IDocumentKey[] docKeys){
	    // Returns before building the message when the level is off, so disabled logging costs no
	    // string work.
	    if(level == null || !_logger.isLoggable(level)) {
	        return;
	    }
	    
        // Null or empty arrays are reported at FINE, whatever level was requested.
        if(docKeys == null || docKeys.length == 0 ){
            if(_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE,methodName + "- IDocumentKey[] is null");
            return ;
        }
        
        StringBuffer logMessgae = new StringBuffer("");
        
        logMessgae.append("========== ");
        logMessgae.append(methodName);
        logMessgae.append(" ===============");
    
        for(int idx = 0; idx < docKeys.length; idx++){
            
            if(idx > 0){
                logMessgae.append(", ");
            }
            
            logMessgae.append(idx);
            logMessgae.append(". DocumentKey=");
            if(docKeys[idx] != null && docKeys[idx].getUniqueId() != null){
                logMessgae.append(docKeys[idx].getUniqueId());
            }
            else{
                logMessgae.append("null");
            }
        }
        
        _logger.log(level,logMessgae.toString());
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IRegistryChangeListener
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		
		// Only parts without a database URL react. The delta must name the topology handler
		// extension for this view's secondary id.
		if (getDBUrl() == null) {
			IExtensionDelta[] deltas = event.getExtensionDeltas();
			boolean interestedInEvent = false;
			for (int i = 0; i < deltas.length; i++) {
				if(("com.ibm.rcp.topologyhandler."+getViewSite().getSecondaryId()).equals(deltas[i].getExtension().getUniqueIdentifier()))
					interestedInEvent = true;					
			}
			if (interestedInEvent) {
				getViewData(getViewSite());
				// getViewData may still leave the URL unset, so it is checked again before
				// registering and building the viewer.
				if (getDBUrl() != null) {
					CSIDelegateUtil.addDocumentStoreListener(this, getDBUrl());
					UIJob createViewerUIJob = new UIJob(
							CSIViewsPlugin
									.getResourceString("str.csiviewpart.createviewer.job")) {

							public IStatus runInUIThread(IProgressMonitor monitor) {
								try {
									// Guards against creating the viewer twice when several
									// registry events arrive.
									if(!_isViewerInit)
										initViewer();									

									_parent.layout();
									// Restores folder state saved under the tag plus this part's
									// id. A null _memento throws here and ends in the catch below.
									IMemento child = _memento
									.getChild(TAG_CSIVIEWPART +_id);
						if (child != null)
							restoreFolderStates(child);

								} catch (Exception e) {
									// Failures are logged, passed to the error handler and end the
									// job with CANCEL_STATUS instead of propagating.
									_logger.logp(Level.SEVERE, CLASS_NAME, 
										"createViewerUIJob.runInUIThread",
										e.getMessage() == null ? null : e
												.getMessage(), e);
									CSIViewErrorhandler.handleException(e);
									return Status.CANCEL_STATUS;
								}
								return Status.OK_STATUS;						
							}
					};
					getSiteService().schedule(createViewerUIJob, 0, true);

				}
			}
		}
	}
	
	private void initViewer(){
		if (CSIViewsPlugin.getDefault().isLogPerformance()) 
			_logger.log(Level.WARNING,
				"CSIViewPart.initViewer start:"+ System.currentTimeMillis());
		_logger.log(Level.FINE,"csiviewpart-initViewer()");
		
		// We need to make sure the document store is open
		if (isDocumentStoreClosed()) {
			CSIDelegateUtil.openDocumentStore(getDBUrl());
			setDocumentStoreClosed(false);
		}
		
		fillActionBars(getViewSite().getActionBars());

		createViewer(_parent);
		
		if (CSIViewsPlugin.getDefault().isLogPerformance())
			_logger.log(Level.WARNING,
					"CSIViewPart.initViewer end:"+ System.currentTimeMillis());		
	}

	public void contentSpotsLoaded(){
	}

    public boolean isDataLoadingInProgress() {
        return _isDataLoadingInProgress;
    }
    
    protected void registerMenu() {
        CSIViewsPlugin.getDefault().getMenuService()
        .registerForMenus(this, getDocumentStoreKey().getUniqueId());        
    }
    
    protected boolean isChangeFolderDoneWhenDateLoadingIsTrue(){
        return this._isChangeFolderDoneWhenDateLoadingIsTrue;
    }
    
	public void setSideCalendarInitWeight() {
		// Until a preview height is applied, weights splits the space evenly.
		setWeights(weights);
	}

	
	public void setHorizontalPreviewHeight(int previewPaneHeight) {
	
		Rectangle bounds = getParent().getBounds();
	
		/* calculate % value for the preview pane
		 * magic numbers represent width of sash etc
		 * in window coordinates
		 */
		if (bounds.height != 0) {
			int percent;
			// Example: bounds height 407 and preview 100 give 100*100/400 = 25, so the weights
			// become {75, 25}. Heights of 7 or less, or a preview at least as tall as the usable
			// space, fall back to 50.
			if (previewPaneHeight < bounds.height - 7 && bounds.height > 7)
				percent = (previewPaneHeight * 100) / (bounds.height - 7);
			else
				// if the value is larger than the available space
				// then assume 50%
				percent = 50;
	
			if (getParent() instanceof SSashForm) {
	
				SSashForm sv = (SSashForm) getParent();
				Control[] controls = sv.getControls( true );
				if ( controls != null )
				{
					// With no control or a single control, only the main weight is passed. Three
					// or more controls get a minimum share for each extra spot.
					if ( controls.length == 0 || controls.length == 1 )
					{
						setWeights(new int[]{ 100 - percent });
					}
					else if ( controls.length == 2 )
					{
						setWeights(new int[]{ 100 - percent, percent});
					}
					else
					{
						setWeights(createControlWeights(controls.length, percent));
					}
				}
				else
				{
					_logger.log( Level.WARNING, 
							"warn.csiviewpart.skipsetweight.sashformnocontrols" );
				}
			} else {
				_logger.log( Level.WARNING, 
							 "warn.csiviewpart.skipsetweight.notsashform",
							 getParent().getClass().getName() );
			}
		}
	}

	/**
	 *   creates an array with controlNumber elements depending on the percent 
	 *   of the width that the sideshelf occupies and ensures that each 
	 *   spot has at least some space
	 */
	private int[] createControlWeights( int controlNumber, int percent )
	{
		int rest = 0;
		
		// Picks the largest per-spot share from 5 down to 1 that still leaves the first spot a
		// positive part of percent. With 4 controls and percent 30: 2*5=10 < 30, so rest=5 and the
		// result is {70, 20, 5, 5}. With 10 controls and percent 5, no share fits, rest stays 0
		// and the result is {95, 5, 0, ..., 0}. Either way the weights sum to 100.
		for ( int i = 5; i > 0; i-- )
		{
			if ( ( controlNumber - 2) * i < percent )
			{
				rest = i;
				break;
			}
		}
		
		int[] result = new int[controlNumber];
		
		result[0] = 100 - percent;
		
		if ( rest == 0 )
			result[1] = percent;										// first spot
		else
			result[1] = percent - ((controlNumber - 2) * rest);
			
		for ( int i = 2; i < controlNumber; i++ )
			result[i] = rest;
	
		return result;		
		}		  
		

	public Control[] getControls()
	{
		Control[] a = super.getControls();
		
		// Spot controls come first, followed by the superclass controls in their own order.
		// _spotControls must be non-null here.
		Control[] b = new Control[_spotControls.length + a.length];
		
		for ( int i = 0; i < _spotControls.length; i++ )
			b[i] = _spotControls[i];
	
		for ( int j = 0; j < a.length; j++ )
			b[_spotControls.length + j] = a[j];
			
		return b;
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.util.IDocumentStoreListener
	 */
	public void documentStoreChanged(IDocumentStoreKey oldKey,
			IDocumentStoreKey newKey) {
	
		// With no old and no new store there is nothing to switch to. Returning before the state
		// resets below keeps the current folder and flags untouched.
		if(oldKey == null && newKey == null){
			this.showNoServiceViewJob();
			return;
		}
        this._oldFolderOnReload = null;
        
		// The change listener moves from the old store to the new one, so only the current store
		// reports changes to this part.
		if (newKey != null && oldKey != null && oldKey instanceof IRuntimeDocumentStore) {
			((IRuntimeDocumentStore) oldKey).removeChangeListener(_documentStoreChangeListener);			
		}
		if (newKey != null && newKey instanceof IRuntimeDocumentStore) {
			
			try {
				getRuntimeDelegate().setShowPreviewPane((IRuntimeDocumentStore)newKey, !this.getPreviewCollapsed());
			} catch (ServiceException se) {
				CSIViewErrorhandler.handleException(se);
			}
			
			((IRuntimeDocumentStore) newKey)
			.addChangeListener(_documentStoreChangeListener);
		}
	
		if (newKey != null) {
			// Menus are unregistered and _registeredMenus is cleared so they can be registered
			// again for the new store key.
			CSIViewsPlugin.getDefault().getMenuService()
				.unregisterForMenus(this);
			changingToFolderKey = null;

            this._registeredMenus = false;
			
            
            final CSIContextMenuProvider menuProvider = getContextMenuProvider(getActiveViewer());
            if(menuProvider != null){
                menuProvider.setDocStoreKey(newKey);
                menuProvider.setDesignDelegate(getDesignDelegate());
                menuProvider.setRunTimeDelegate(getRuntimeDelegate());
            }
		}
		
		// A side shelf that is not yet visible defers the folder change by setting useDelayedInit;
		// otherwise the job runs now.
		if(_folderAlias != null){
		    if (this.isSideShelf() && !_controller.isPartVisible())
			useDelayedInit  = true;
		    else {
			schedule(new ChangeFolderJob());
			useDelayedInit = false;
		    }
		}
		
		if (this.isSideShelf()) {
		    _logger.log( Level.FINE,
				 "update _firstCallToUpdateFolderStyle flag to true in sideshelf");

		    setFirstCallToUpdateFolderStyle(true);
		}

		if (_docStoreKey != null)
			_docStoreKey = newKey;
		
		if (newKey != null) {					
			if(_controller != null){
				if(!_controller.isPartVisible()){
					schedule(new ChangeFolderJob());
				}
			}
		}
	
		// A visible part reloads through the folder change, so the pending content, actions,
		// design and document state flags are cleared.
		if (_controller != null && _controller.isPartVisible()) {
			
			_logger
			.log( Level.FINE,
				"controller says the viewpart is visible, so clear the needContentChangedFlag");
			_controller.setNeedContentChangedFlag(false);
		}
	
		if (_controller != null && _controller.isPartVisible()) { // if
			// content
			// changed
			// does
			// not
			// come
			// then
			// also
			// care
			// of
			// this
			// flag
			
			_logger
			.log( Level.FINE,
				"controller says the viewpart is visible, so clear the needActionsChangedFlag");
			_controller.setNeedToProcessActionsFlag(false);
		}
	
		if (_controller != null && _controller.isPartVisible()) { // if
			// content
			// changed
			// does
			// not
			// come
			// then
			// also
			// care
			// of
			// this
			// flag
			
			_logger
			.log( Level.FINE,
				"controller says the viewpart is visible, so clear the needDesignChangedFlag");
			_controller.setNeedToProcessDesignFlag(false);
		}
	
		if (_controller != null && _controller.isPartVisible()) {
			
			_logger
			.log( Level.FINE,
				"controller says the viewpart is visible, so clear the needToProcessDocumentStateChangedFlag");
			_controller.setNeedToProcessDocumentStateChangedFlag(false);
		}
		
	
		if (_controller != null) {
            _controller.setCurrentOutline(null);
		}

		// The transaction status is enabled only while a store is present.
		getCSICollectionModel().setIsFirstTime(true);
		if ( newKey != null )
		{
			updateTransactionStatus( true );
		}
		else
		updateTransactionStatus( false );
	}

	
	//returns the perspective of the view's page, cached after the first lookup
	public IPerspectiveDescriptor getPerspectiveDescriptor() {
		if (_perspDescriptor == null && getViewSite() != null && getViewSite().getPage() != null && getViewSite().getPage().getPerspective() != null)
		{
			_perspDescriptor = getViewSite().getPage().getPerspective();			
		}
		
		return _perspDescriptor;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.csiviews.util.IApplicationType
	 */
	public boolean isDefaultDateDescending() {
		// Descending is the default only when automatic date sorting is also on.
		if ( _bAutoSortDateCol && _bDefaultDateDes )
			return true;
		return false;
	}
	
	public Integer getDefaultDateDESColumnIndex(){
		if(_defaultDateDESColIndx == null && _fDesign != null)
		{
			// -1 marks "searched, nothing found", so the columns are scanned only once. The result
			// stays null while no design is set.
			_defaultDateDESColIndx = -1;
			List columnList = _fDesign.getColumns();
			if(columnList != null && !columnList.isEmpty())
			{
				FolderDesignColumn column;
				SortDirection sd;
				String otherAttr;
				for(int idx =0 ; idx < columnList.size(); idx++)
				{
					column = (FolderDesignColumn)columnList.get(idx);
					sd = column.getSortDirection();
					// The first column that can sort descending and carries the sort preference
					// attribute wins.
					if(sd == SortDirection.DESCENDING || sd == SortDirection.BOTH)
					{
						otherAttr = column.getOtherAttributes();
						if (otherAttr != null && 
								DataColumnUtil.getAttributeColumn(otherAttr, CustomAttributes.ALLOW_PREFERENCE_FOR_SORT.getName()) > -1)
						{
							_defaultDateDESColIndx = idx;						
							break;
						}
					}
				}			
			}
		}
		return _defaultDateDESColIndx;		
	}

	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		// The trigger must be a property broker event, or the cast throws ClassCastException.
		com.ibm.rcp.propertybroker.event.PropertyChangeEvent pce = (com.ibm.rcp.propertybroker.event.PropertyChangeEvent)event.getTrigger();
		String incomingAction = pce.getActionDefinition().getName();
		
		Display d = PlatformUI.getWorkbench().getDisplay();
		
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "Incoming action: '" + incomingAction + "'");
				
		// Only SetSelectedDate is handled. The date change runs later on the UI thread, so true is
		// returned before it completes.
		if ( incomingAction.equals( "SetSelectedDate" ))
		{
			ChangeDateRunnable runnable = new ChangeDateRunnable( pce, this );			
		    d.asyncExec( runnable );

			return new Boolean( true );
		}
		return new Boolean( false );
	}

	public void addHandlerListener( IHandlerListener handlerListener )
	{
		// handler listeners are not tracked
	}

	public boolean isEnabled()
	{
		return true;
	}

	public boolean isHandled()
	{
		return true;
	}

	public void removeHandlerListener( IHandlerListener handlerListener )
	{
		// handler listeners are not tracked
	}

	protected String getAccessibleFolderName() {
	   return _folderName; 		
	}

	
	public void savePageStartingPosition(){		
		_pageStartingPos = getPageStartingPosition(getCSICollectionModel().getFolderState());
	}
    
	
	public boolean isChangeFolderJobCompleted(IFolderKey key) {
		 
		// A null key, or a missing or empty list, counts as completed.
		if(_changeFolderList != null && !_changeFolderList.isEmpty() && key !=null)
		{
			return !_changeFolderList.containsKey(key);
		}
		else
		    return true;
	}

	public void setChangeFolderJobCompleted(IFolderKey key, boolean status)	{
		// A false status leaves the key pending.
		if(status == true)
		{			
			removeFromChangeFolderList(key);
		}
	}

	public void removeFromChangeFolderList(IFolderKey key) {
		if(_changeFolderList != null && !_changeFolderList.isEmpty() && key != null)
		{
			if(_changeFolderList.containsKey(key))
			{
				_changeFolderList.remove(key);
			}
		}
	}

	public void addToChangeFolderList(IFolderKey key){
		// The map is used as a set with null values. Nothing is recorded while the map is null.
		if(_changeFolderList != null && key != null){
			if(_changeFolderList.isEmpty() || !_changeFolderList.containsKey(key)){
				_changeFolderList.put(key,null);			
			}
		}
	}
	
	protected Object getChangeFolderJobFamily() {
		return CHANGE_FOLDER_JOB_FAMILY;
	}
    
    /*
     * (non-Javadoc)
     * @see com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener#handleEvent
     */
    public void handleEvent(ITransactionEvent event) {
        // Event types other than 1 to 4 are ignored.
        switch(event.eventType) {
            case 1: // busy
                handleBusyEvent(event);
                break;
            case 2: // fail over
                handleFailoverEvent(event);
                break;
            case 3: // fail back
                handleFailbackEvent(event);
                break;
            case 4: // reload
                handleReloadEvent(event);
                break;
        }
    }

    
    private void handleBusyEvent(ITransactionEvent event) {
        Cursor updateVal = null;
        
        // The toolbar control is looked up once and cached, and only when the manager is an
        // SToolBarManager.
        if(_actionBar == null){
            if(getViewSite() != null && getViewSite().getActionBars() != null &&
                    (getViewSite().getActionBars().getToolBarManager() instanceof SToolBarManager)){
                _actionBar = ((SToolBarManager)getViewSite().getActionBars().getToolBarManager()).getControl2();
            }
        }
        
        // 1 starts the busy state, 0 and -1 end it
        if (event.status == 1) {
            // Any status other than 1 leaves the cursor null, which restores the default cursor.
            updateVal = _busyCursor;
        } else if ((event.status == 0) ||
                   (event.status == -1)){
            updateVal = null;
        }
        
        final Cursor cursorVal = updateVal;
        
      // The cursor is set through asyncExec, on the UI thread. Widgets may be disposed by the time
      // it runs, so each one is checked first.
      PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
          public void run() {
              
              if (getParent()!= null && !getParent().isDisposed()){
                  
                  if(_actionBar != null && !_actionBar.isDisposed())
                      _actionBar.setCursor(cursorVal);
               
                  if(_activeViewer != null &&
                          !_activeViewer.getControl().isDisposed() &&
                              !_activeViewer.getControl().getParent().isDisposed()){
                      
                      _activeViewer.getControl().setCursor(cursorVal);
                      _activeViewer.getControl().getParent().setCursor(cursorVal);
                      
                  }
                  
                  if(!getParent().isDisposed())
                       getParent().setCursor(cursorVal);
                   
              }
          }
      });
    }


	/*
	 * Loop through and see if the failed server was the current server being used If not , check
	 * all data sources to see if any of their runtime document stores were affected
	 * 
	 * @param ITransactionEvent The failover event that occured
	 */
	private void handleFailoverEvent(final ITransactionEvent event) {

		// For failover the server name is the event's data field. Failback and reload read named
		// entries instead.
		final Object serverName = event.data;
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Failover: Begin CSIViewPart failover, failed server name:" + serverName); //$NON-NLS-1$ 
		}

		// The work runs in a background job, so the event handler returns at once. The checks see
		// the view's state at the time the job runs, not when the event arrived.
		Job handleFailoverJob = new Job("View failing over to another server") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {

					ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
							.getTransactionService();
					if (transactionService != null) {
						IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if (delegate == null) {
							// A missing delegate ends the job with OK here, whereas the failback
							// and reload jobs return CANCEL in the same case.
							return Status.OK_STATUS;
						}
						boolean failover = false;
						String currentDocStoreServerName = delegate
								.getServerName((IRuntimeDocumentStore) getDocumentStoreKey());
						// check if the failed server name matches the current server name
						if (serverName != null
								&& serverName.toString().equalsIgnoreCase(currentDocStoreServerName)) {
							// Create and save the runtime mapping so that we can open the
							// document store on the secondary replica on reload
							RuntimeMap.getInstance().addMapping("isfailingover", //$NON-NLS-1$
									true);
							if (getPerspectiveDescriptor() != null) {
								// Save the location of the singleton via the pageId, when
								// they re-enter the part we'll use the pageID to get the
								// instance
								RuntimeMap.getInstance().addMapping("pageid", //$NON-NLS-1$
										getPerspectiveDescriptor().getId());
							}
							// reopen the doc store on the secondary replica
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
							failover = true;
						} else {
							// document store was not affected, do any of the selected data
							// sources have delegates based off a runtime document store whose
							// server name matched the failed server name
							Map runtimeDocStoreMap = getDataSourceCacheMap();
							if (runtimeDocStoreMap != null && runtimeDocStoreMap.size() > 0) {
								Collection c = runtimeDocStoreMap.values();
								Iterator iter = c.iterator();
								while (iter.hasNext()) {
									DataSource docstore = (DataSource) iter.next();
									if (docstore.isEnabled() && docstore.isUsesCSIImplementation()) {
										IRuntimeDelegate docStoreDel = CSIDelegateUtil
												.getRuntimeDelegate(docstore.getUniqueId());
										if (docStoreDel != null) {
											String currentServer = docStoreDel
													.getServerName((IRuntimeDocumentStore) docstore
															.getDocstoreKey());

											if (serverName != null
													&& serverName.toString().equalsIgnoreCase(
															currentServer)) {

												if (_logger.isLoggable(Level.FINEST)) {
													_logger
															.log(
																	Level.FINEST,
																	" Failover: CSIViewPart data source failover:" + docstore.getUniqueId() + ". Data source server name:" + currentServer); //$NON-NLS-1$ //$NON-NLS-2$
												}
												// this doc store was affected, set the runtime
												// mapping so that the document store can be
												// opened on the second replica on re-load
												RuntimeMap.getInstance().addMapping(
														"isfailingover", true); //$NON-NLS-1$
												if (getPerspectiveDescriptor() != null) {
													// Save the location of the singleton via
													// the pageId, when they re-enter the part
													// we'll use the pageID to get the instance
													RuntimeMap.getInstance().addMapping(
															"pageid", //$NON-NLS-1$
															getPerspectiveDescriptor().getId());
												}
												CSIDelegateUtil.openDocumentStoreReplica(docstore
														.getUniqueId());
												failover = true;
												// Only the first enabled CSI data source whose
												// server matches is reopened for one event. Any
												// others on the same failed server are left as they
												// are.
												break;

											}
										}
									}
								}

							}
						}
						// The completion status is set to false only when nothing failed over. On
						// the failover path it is not updated here.
						if (!failover) {
							// the documents server info did not match, dont failover just update
							// the transaction status to false
							transactionService.updateTransactionCompletionStatus(CSIViewPart.this,
									false);

							if (_logger.isLoggable(Level.FINEST)) {
								_logger
										.log(
												Level.FINEST,
												" Failover: CSIViewPart View =" + getTitle() + " Server name did not match, no fail over"); //$NON-NLS-1$ //$NON-NLS-2$
							}
						} else {
							//we need to unblock the sort that was blocking on load
							getCSICollectionModel().setIsCIPrimarySort(false);
							initCIMap();
						}

						// Stored whether or not a failover happened, as long as a transaction
						// service exists.
						_transactionEvent = event;
						if (_logger.isLoggable(Level.FINEST)) {
							_logger
									.log(
											Level.FINEST,
											" Failover: CSIViewPart View =" + getTitle() + " Failing over to next available server "); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}

				} catch (ServiceException e) {
					// something happened in to the delegate layer, log an error
					CSIViewErrorhandler.handleException(e);
					// The error reaches the handler first. This log entry uses a bundle key with
					// the DB URL as its parameter, and the job still returns OK.
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord logRec = new LogRecord(Level.SEVERE,
								"err.opendocumentstorereplica.exception"); //$NON-NLS-1$
						logRec.setLoggerName(_logger.getName());
						logRec.setResourceBundle(_logger.getResourceBundle());
						logRec.setResourceBundleName(_logger.getResourceBundleName());
						logRec.setParameters(new Object[] { getDBUrl() });
						logRec.setThrown(e);
						_logger.log(logRec);

					}
				}
				return Status.OK_STATUS;
			}

		};

		// System jobs are not shown in the progress UI.
		handleFailoverJob.setSystem(true);
		handleFailoverJob.schedule();
	}

	/*
	 * Check if the headless database ID matches the currently open db, and the server name matches
	 * If all is ok, then perform a fail back
	 * 
	 * @param ITransactionEvent The failback event that occured
	 */
	private void handleFailbackEvent(final ITransactionEvent event) {

		final Object recievedServerName = event.getData("serverName"); //$NON-NLS-1$
		final Object recievedHeadlessDBID = event.getData("headlessdbid"); //$NON-NLS-1$
		Job handleFailbackJob = new Job("View failing back to preferred  server") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
							.getTransactionService();
					if (transactionService != null) {
						IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if (delegate == null) {
							return Status.CANCEL_STATUS;
						}
						IDocumentStoreKey docStoreKey = getDocumentStoreKey();
						// check that the headless database ID matches to one of current document
						// stores, this is important in the case that you have multiple views open
						// on multiple databases on the same server
						if (docStoreKey instanceof IRuntimeDocumentStore) {
							String currentDocStoreHeadlessID = ((IRuntimeDocumentStore) docStoreKey)
									.getUniqueId();
							// A null current ID skips this check, so only the server name decides.
							// A mismatch cancels without touching the transaction status, because
							// the event belongs to another open database.
							if (currentDocStoreHeadlessID != null
									&& !currentDocStoreHeadlessID.equals(recievedHeadlessDBID)) {
								if (_logger.isLoggable(Level.FINEST)) {
									_logger
											.log(
													Level.FINEST,
													"No Failback - HeadlessDBID did not match :  Current =" + currentDocStoreHeadlessID + " Recieved = " + recievedHeadlessDBID); //$NON-NLS-1$ //$NON-NLS-2$
								}
								return Status.CANCEL_STATUS;

							}

							String currentDocStoreServerName = delegate
									.getServerName((IRuntimeDocumentStore) docStoreKey);
							// if the server name is not right, we dont want to fail back
							if (recievedServerName == null
									|| !recievedServerName.toString().equalsIgnoreCase(
											currentDocStoreServerName)) {
								//indicate that the transaction is now over
								transactionService.updateTransactionCompletionStatus(
										CSIViewPart.this, false);

								return Status.CANCEL_STATUS;
							}

						} else {
							// A key that is not an IRuntimeDocumentStore is ignored and the job
							// reports OK without failing back.
							return Status.OK_STATUS;
						}

						// Create and save the runtime mapping so that we can open the
						// document store on the preferred server on reload
						RuntimeMap.getInstance().addMapping("isfailingback", true); //$NON-NLS-1$
						if (getPerspectiveDescriptor() != null) {
							// Save the location of the singleton via the pageId, when they
							// re-enter the part we'll use the pageID to get the instance
							RuntimeMap.getInstance().addMapping("pageid", //$NON-NLS-1$
									getPerspectiveDescriptor().getId());
						}

						// Reopen the doc store
						CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());

						if (_logger.isLoggable(Level.FINEST)) {
							_logger
									.log(
											Level.FINEST,
											"Failback:  CSIViewPart View =" + getTitle() + " Failing back to preferred server "); //$NON-NLS-1$ //$NON-NLS-2$
						}
						// Set only after the reopen call has returned without a ServiceException.
						_failBackInProgress = true;
						_transactionEvent = event;
						//we need to unblock the sort that was blocking on load
						getCSICollectionModel().setIsCIPrimarySort(false);
						initCIMap();

					}

				} catch (ServiceException e) {
					// something happened in to the delegate layer, log an error
					CSIViewErrorhandler.handleException(e);
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord logRec = new LogRecord(Level.SEVERE,
								"err.opendocumentstorereplica.exception"); //$NON-NLS-1$
						logRec.setLoggerName(_logger.getName());
						logRec.setResourceBundle(_logger.getResourceBundle());
						logRec.setResourceBundleName(_logger.getResourceBundleName());
						logRec.setParameters(new Object[] { getDBUrl() });
						logRec.setThrown(e);
						_logger.log(logRec);

					}
				}
				return Status.OK_STATUS;
			}

		};

		handleFailbackJob.setSystem(true);
		handleFailbackJob.schedule();
	}

	/*
	 * If the incoming event is of type reload, check to see if the page id and the document store
	 * match the message If all is ok, then reload
	 * 
	 * @param ITransactionEvent The reload event that occured
	 */
	private void handleReloadEvent(final ITransactionEvent event) {

		final Object recievedPageID = event.getData("pageid"); //$NON-NLS-1$
		event.getData("desktopentry"); //$NON-NLS-1$

		final IDocumentStoreKey docStoreKey = getDocumentStoreKey();
		// Without a runtime store key (for example no URL yet) there is nothing to reload.
		if (!(docStoreKey instanceof IRuntimeDocumentStore))
			return;
		String docStoreHeadlessID = ((IRuntimeDocumentStore) docStoreKey).getUniqueId();

		// only one reload per document store at a time
		if (RuntimeMap.getInstance().getValue(docStoreHeadlessID) == null) {
			RuntimeMap.getInstance().addMapping(docStoreHeadlessID, ""); //$NON-NLS-1$
		} else {
			return;
		}

		Job refreshViewJob = new Job("Reload view on request") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
							.getTransactionService();
					if (transactionService != null) {
						IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if (delegate == null) {
							return Status.CANCEL_STATUS;
						}

						if (getDocumentStoreKey() instanceof IRuntimeDocumentStore) {

							String perspectiveID = getPerspectiveDescriptor().getId();
							// check that the page ID matches the current perspective, this is
							// important in the case that you have multiple perspectives open
							if (perspectiveID != null && !perspectiveID.equals(recievedPageID)) {

								if (_logger.isLoggable(Level.FINEST)) {
									_logger
											.log(
													Level.FINEST,
													"No Reload view - PageID did not match :  Current =" + perspectiveID + " Recieved = " + recievedPageID); //$NON-NLS-1$ //$NON-NLS-2$
								}
								return Status.CANCEL_STATUS;

							}

							if (_logger.isLoggable(Level.FINEST)) {
								_logger
										.log(
												Level.FINEST,
												"Reload view:  CSIViewPart View =" + getTitle() + " reloading on request "); //$NON-NLS-1$ //$NON-NLS-2$
							}

							if (getPerspectiveDescriptor() != null) {
								// Save the location of the singleton via the pageId, when they
								// re-enter the part we'll use the pageID to get the instance
								RuntimeMap.getInstance().addMapping("pageid", //$NON-NLS-1$
										perspectiveID);
							}

							// Reload the document store
							CSIDelegateUtil.updateDocumentStoreKey(getDBUrl());

						}

					}

				} finally {
					// Released in finally so that an early CANCEL return or an exception in the
					// job never leaves the store blocked against later reloads.
					RuntimeMap.getInstance().removeMapping(
							((IRuntimeDocumentStore) docStoreKey).getUniqueId());
				}
				return Status.OK_STATUS;
			}

		};

		refreshViewJob.setSystem(true);
		refreshViewJob.schedule();
	}

	public String getDocStoreUrl() {
		return _docStoreUrl;
	}

	public void setDocStoreUrl(String url) {
		_docStoreUrl = url;
	}

	/**
	 * Returns null for any layout not listed.
	 */
	protected String getOutlineName(CalendarLayout calendarLayout) {
		String result = null;
		if (CalendarLayout.ONE_DAY.equals(calendarLayout)) {
			result = "oneday"; //$NON-NLS-1$
		} else if (CalendarLayout.TWO_DAYS.equals(calendarLayout)) {
			result = "twoday"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_WEEK.equals(calendarLayout)) {
			result = "oneweek"; //$NON-NLS-1$
		} else if (CalendarLayout.TWO_WEEKS.equals(calendarLayout)) {
			result = "twoweeks"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_MONTH.equals(calendarLayout)) {
			result = "onemonth"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_WORK_WEEK.equals(calendarLayout)) {
			result = "oneworkweek"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_WORK_MONTH.equals(calendarLayout)) {
			result = "oneworkmonth"; //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * A ServiceException goes to the error handler and is not rethrown to the caller.
	 */
	protected void updateFolderStyle(FolderStyle folderStyle) {

		try {
			IRuntimeDelegate delegate = getRuntimeDelegate();
			delegate.setFolderStyle(getRuntimeFolder(), folderStyle);
		} catch (ServiceException e) {
			CSIViewErrorhandler.handleException(e);
		}
	}

	/**
	 * Returns null for a null key, for a folder with no saved state, or for a state with no type
	 * ID.
	 */
	protected FolderStyle getStoredFolderStyle(String mapKey) {
		if (mapKey == null) {
			return null;
		}

		FolderStateObj obj = (FolderStateObj) _folderStateMap.get(mapKey);
		if (obj == null) {
			return null;
		}
		String styleId = obj.getTypeID();
		if (styleId != null) {
			return CSIViewerHelper.getStyleFromType(styleId);
		}
		return null;
	}

	/**
	 * Get the folder state object for this view, based on the map key
	 */
	protected FolderStateObj getFolderStateObj(String mapKey) {
		if (mapKey == null) {
			return null;
		}
		return (FolderStateObj) _folderStateMap.get(mapKey);
	}

	/**
	 * Returns null when there is no folder key or no saved state for the folder.
	 */
	public List getCIExpandListMementoCache() {
		if (getFolderKey() != null) {
			String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
			FolderStateObj obj = getFolderStateObj(mapKey);
			if (obj != null) {
				return obj.getCIExpandList();
			}
		}
		return null;
	}

	public void retrieveCIExpandList() {
		getCSICollectionModel().setCIExpandList(getCIExpandListMementoCache());
	}

	/**
	 * Defaults to false when there is no folder key or no saved state.
	 */
	public boolean getCIModeMementoCache() {
		if (getFolderKey() != null) {
			String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
			FolderStateObj obj = getFolderStateObj(mapKey);
			if (obj != null) {
				return obj.isCIAction();
			}
		}
		return false;
	}

	/**
	 * Needs a non-null folder key, unlike the cache getters above. A new state object is created
	 * on first save.
	 */
	public void saveCIInf() {
		// get from the map
		String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
		FolderStateObj stateObj = getFolderStateObj(mapKey);
		if (stateObj == null) {
			stateObj = new FolderStateObj();
		}

		// The CI expand list, CI mode and primary-sort flag are copied together so that they are
		// restored as one set.
		stateObj.setCIExpandList(getCSICollectionModel().getCIExpandList());
		stateObj.setIsCIAction(getCSICollectionModel().isCIAction());
		stateObj.setIsCIPrimarySort(getCSICollectionModel().isCIPrimarySort());

		// save back to the map.
		if (_folderStateMap.get(mapKey) != null) {
			_folderStateMap.remove(mapKey);
		}

		_folderStateMap.put(mapKey, stateObj);

		if (_logger.isLoggable(Level.FINE)) {

			_logger
					.log(
							Level.FINE,
							"saveCIExpandList for key:" + mapKey + ", for CIExpandList: " + stateObj.getCIExpandList() + ", for CIMode=" + stateObj.isCIAction() + ", for CIPrimarySort=" + stateObj.isCIPrimarySort()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * Only the snippets flag is written. The CI fields keep their saved values, or the
	 * FolderStateObj defaults for a new entry.
	 */
	public void saveSnippetsInf() {
		// get from the map
		String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
		FolderStateObj stateObj = getFolderStateObj(mapKey);
		if (stateObj == null) {
			stateObj = new FolderStateObj();
		}

		stateObj.setIsSnippets(getCSICollectionModel().isSnippets());

		// save back to the map.
		if (_folderStateMap.get(mapKey) != null) {
			_folderStateMap.remove(mapKey);
		}

		_folderStateMap.put(mapKey, stateObj);

		if (_logger.isLoggable(Level.FINE)) {

			_logger
					.log(
							Level.FINE,
							"saveCIExpandList for key:" + mapKey + ", for CIExpandList: " + stateObj.getCIExpandList() + ", for CIMode=" + stateObj.isCIAction() + ", for CIPrimarySort=" + stateObj.isCIPrimarySort()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * set the view singleton information
	 */
	private void addMapping(String mapkey, IPerspectiveDescriptor pageDesc) {
		// No singleton information is recorded for a missing page descriptor or a side-shelf view.
		if (pageDesc == null || isSideShelf()) {
			return;
		}

		// Any earlier page id is cleared first. With a null mapkey the page id stays cleared, and
		// winref, oinw and shellHandle keep whatever they held.
		if (RuntimeMap.getInstance().getValue("pageid") != null) { //$NON-NLS-1$
			RuntimeMap.getInstance().removeMapping("pageid"); //$NON-NLS-1$
		}

		if (mapkey != null) {
			RuntimeMap.getInstance().addMapping("pageid", pageDesc.getId()); //$NON-NLS-1$
			boolean isNewWindow = false;
			Object win = getViewSite().getShell().getData("winref"); //$NON-NLS-1$
			// Removed when this shell has no window reference, so a value left by another window
			// is not reused.
			if (win != null) {
				RuntimeMap.getInstance().addMapping("winref", win); //$NON-NLS-1$
			} else {
				RuntimeMap.getInstance().removeMapping("winref"); //$NON-NLS-1$
			}

			Object personalityId = getViewSite().getShell().getData(
					"com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
			if ("com.ibm.rcp.platform.internal.launchInNewWindowpersonality".equals(personalityId)) { //$NON-NLS-1$
				isNewWindow = true;
			}
			// Always written, as true or false. The shell handle is stored only for the
			// launch-in-new-window personality and is removed otherwise.
			RuntimeMap.getInstance().addMapping("oinw", isNewWindow); //$NON-NLS-1$
			if (isNewWindow) {
				RuntimeMap.getInstance().addMapping("shellHandle", //$NON-NLS-1$
						UtilHelper.getControlHandle(getViewSite().getShell()));
			} else {
				RuntimeMap.getInstance().removeMapping(
						"shellHandle"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns true if the document store for this view is closed
	 */
	private boolean isDocumentStoreClosed() {
		return _isDocumentStoreClosed;
	}

	/**
	 * Set if the document store is closed for this view
	 * 
	 * @param documentStoreClosed
	 */
	private void setDocumentStoreClosed(boolean documentStoreClosed) {
		_isDocumentStoreClosed = documentStoreClosed;
	}

	/**
	 * Hook for subclasses; does nothing here.
	 * 
	 * @param set
	 */
	protected void setFirstCallToUpdateFolderStyle(boolean set) {
		// do nothing
	}

	/**
	 * Determine if the current outline entry carries a URL attribute.
	 * 
	 * @return true if the outline entry has a URL attribute
	 */
	public boolean isURLOutlineEntry() {
		// Requires the collection model to have an outline entry. Any non-null URL attribute
		// counts.
		if (getCSICollectionModel().getOutlineEntry().getAttribute("URL") != null) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}


	
    
    /**
     * Holds the show and menu group-by-date actions of one folder, stored in _categorizeByDateMap
     * under the folder's unique ID.
     */
    private class GroupByDatePairActions{
    	PairedActionContributionItem groupByDateAction = null;
    	PairedActionContributionItem menuGroupByDateAction = null;
    	
    	GroupByDatePairActions(PairedActionContributionItem groupByDateAction, PairedActionContributionItem menuGroupByDateAction){
    		this.groupByDateAction = groupByDateAction;
    		this.menuGroupByDateAction = menuGroupByDateAction;
    	}

    	PairedActionContributionItem getShowAction() {
    		return groupByDateAction;
    	}
    	PairedActionContributionItem getMenuAction() {
    		return menuGroupByDateAction;
    	}
    }
    
    /**
     * Holds the show and menu snippets actions of one folder, stored in _snippetsActionMap under
     * the folder's unique ID.
     */
    private class SnippetsPairActions{
    	PairedActionContributionItem snippetAction = null;
    	PairedActionContributionItem menuSnippetAction = null;
    	
    	SnippetsPairActions(PairedActionContributionItem snippetAction, PairedActionContributionItem menuSnippetAction){
    		this.snippetAction = snippetAction;
    		this.menuSnippetAction = menuSnippetAction;
    	}

    	PairedActionContributionItem getShowAction() {
    		return snippetAction;
    	}
    	PairedActionContributionItem getMenuAction() {
    		return menuSnippetAction;
    	}
    }
    
	/**
	 * Open an Alternate Viewer to display the currently selected item.
	 * <p>Uses the URL to the selected item. Creates an instance of
	 * {@link com.ibm.rcp.jface.viewers.AsyncStructuredViewer} of the
	 * correct type and sets the URL as input.</p>
	 */
	private void openAltViewer() {
		// Get the URL attribute to use as the input to the viewer
		String inputStr = getCSICollectionModel().getOutlineEntry().getAttribute("URL");
    
		
		// Get a viewer instance
		altViewer = AltViewerHelper.createViewer(inputStr, _stackComp);
		
		// With no viewer for the URL the preview stays on top and nothing is stored or registered.
		if (altViewer == null) {
			// If a match wasn't found, return
			return;
		}
        
        
        // Store the viewer in the map
        _viewerMap.put(AltViewerHelper.getTypeId(inputStr), altViewer) ;

		// Load the data
		altViewer.setInput(inputStr);
		
		_altViewerComposite = (Composite) altViewer.getControl();
		
		// Register the alternate viewer's control as the preview control of this part
		CSIViewsPlugin.getDefault().getMenuService().setPreviewControl(this, _altViewerComposite);
		
		// Add listeners for onLoad event so we know when it's appropriate to show the html component
		if (_onLoadListener == null) {
			// Created once and reused for every alternate viewer. The body reads
			// _altViewerComposite when the event arrives, so it always acts on the most recently
			// opened viewer's control.
			_onLoadListener = new Listener() {
				public void handleEvent(Event evt) {
					// The listener removes itself after the first event of type 1024, whichever
					// branch runs, so each call to openAltViewer registers it again. Only a detail
					// of 1 brings the alternate viewer to the front. Any other detail clears
					// isURLLoaded and takes the viewer's actions out of the action bar.
					if (evt.detail == 1) {
						// Page is loaded. 

						// Hide the preview composite and show the AltViewer instead                

						// Flag on the outline entry whether a link was loaded
						getCSICollectionModel().getOutlineEntry().setAttribute("isURLLoaded", "true");
						
						// The preview is hidden before the stack's top control changes, and
						// layout() runs only after both, so the swap appears in one pass.
						getPreview().setVisible(false);

						StackLayout sl = (StackLayout) _stackComp.getLayout();
						sl.topControl = _altViewerComposite;
						_isAltViewerOnTop = true;

						layout();
						_altViewerComposite.setFocus();
						// The previous URL's items are taken out before the new lists replace the
						// fields; otherwise they could no longer be removed.
						removeAltViewerActions(); 
						actionbarContributor.setVisible(false);
						String urlStr = getCSICollectionModel().getOutlineEntry().getAttribute("URL");
						altViewerContribItems = AltViewerHelper.getActions(_stackComp, urlStr);
						altViewerShowContribItems = AltViewerHelper.getShowActions(_stackComp, urlStr);
						addAltViewerActions();
						refresh();
					} else {
						getCSICollectionModel().getOutlineEntry().setAttribute("isURLLoaded", null);
						removeAltViewerActions();
					}
					// We remove the listener so that we don't have to repeat these actions.
					_altViewerComposite.removeListener(1024, this);
				}
			};
		}

		
		_altViewerComposite.setFocus();
		// Removing before adding leaves a single registration even when the same control is reused
		// across repeated calls.
		_altViewerComposite.removeListener(1024, _onLoadListener);
		_altViewerComposite.addListener(1024, _onLoadListener);		
		
		
		if (_windowListener == null) {
			_windowListener = new IWindowListener() {
				// Focus returns to the alternate viewer only while it is on top and this part is
				// the active part of the active window.
				public void windowActivated(IWorkbenchWindow window) {
					// When the workbench window is activated, check to see if this is the active part.
					// If it is, grab focus back to the HTML component.
					if (_isAltViewerOnTop && 
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().equals(CSIViewPart.this)) {
						_altViewerComposite.setFocus();
					}
				}
				public void windowClosed(IWorkbenchWindow window) {}
				public void windowDeactivated(IWorkbenchWindow window) {}
				public void windowOpened(IWorkbenchWindow window) {}
			};
			PlatformUI.getWorkbench().addWindowListener(_windowListener);
		}
	}
	
	/**
	 * Plain items are added with false and show items with true. removeAltViewerActions removes
	 * both lists, so the two methods must stay in step. Null arrays are skipped.
	 */
	private void addAltViewerActions(){
	    if (altViewerContribItems != null){
	        int i = 0;
	        while(i < altViewerContribItems.length) actionbarContributor.add(altViewerContribItems[i++],false);        
	    }
        if (altViewerShowContribItems != null){
            int i = 0;
            while(i < altViewerShowContribItems.length) actionbarContributor.add(altViewerShowContribItems[i++],true);        
        }
	}

    private void removeAltViewerActions(){
        if (altViewerContribItems != null){
            int i = 0;
            while(i < altViewerContribItems.length) actionbarContributor.remove(altViewerContribItems[i++]);        
        }
        if (altViewerShowContribItems != null){
            int i = 0;
            while(i < altViewerShowContribItems.length) actionbarContributor.remove(altViewerShowContribItems[i++]);        
        }
    }	
    
    /**
     * Returns the alternate viewer stored for the given type id.
     * @return the viewer's composite, or null if there is none.
     */
    public Composite getBrowser(String typeId) {
        Composite browser = null ;
        // Returns null for a null or empty map, or for an unknown type id.
        if ( (_viewerMap != null) && (!_viewerMap.isEmpty()) ) {
            browser = (Composite) _viewerMap.get(typeId);
        }
        return browser;
    }

    private String getDatabaseName() {
        IDocumentStoreKey key = getDocumentStoreKey();
        String name = null;
        // Only Notes document store keys carry a database name; any other key gives null.
        if (key != null && key instanceof INotesDocumentStore) {
            name = ((INotesDocumentStore) key).getDatabaseName();
        }
        return name;
    }

    private String getServerName() {
        IDocumentStoreKey key = getDocumentStoreKey();
        String name = null;
        if (key != null && key instanceof INotesDocumentStore) {
            name = ((INotesDocumentStore) key).getServerName();
        }
        return name;
    }

    /**
     * Guarded by its own monitor, since listeners may be added or removed from any thread.
     */
    private List folderChangeListeners = new ArrayList();

    public void addFolderChangeListener(Listener listener) {
        synchronized (folderChangeListeners) {
            folderChangeListeners.add(listener);
        }
    }

    public void removeFolderChangeListener(Listener listener) {
        synchronized (folderChangeListeners) {
            folderChangeListeners.remove(listener);
        }
    }

    /**
     * Delivered later on the UI thread. The notification is dropped without notice when the part
     * has no site, shell or display yet. Event type 21 marks a close and 24 any other change.
     */
    private void notifyChangeListeners(final OutlineEntry entry, final boolean close) {
        IWorkbenchPartSite site = this.getSite();
        if (site == null) {
            return;
        }
        Shell shell = site.getShell();

        if (shell == null) {
            return;
        }
        final Display display = shell.getDisplay();
        if (display == null) {
            return;
        }
        display.asyncExec(new Runnable() {
            public void run() {
                synchronized (folderChangeListeners) {
                    Event event = new Event();
                    event.data = entry;
                    event.display = display;
                    // event.item stays null when there is no active viewer.
                    if (getActiveViewer() != null) {
                        event.item = getActiveViewer().getControl();
                    }
                    if (close) {
                        event.type = SWT.Close;
                    } else {
                        event.type = SWT.Modify;
                    }
                    // copy array in case listeners remove themselves
                    List listeners = new ArrayList(folderChangeListeners);
                    // Iterates over a copy, so a listener may remove itself from inside
                    // handleEvent. The lock is reentrant on this thread, so that removal does not
                    // block.
                    Iterator iter = listeners.iterator();
                    while (iter.hasNext()) {
                        // Reset for each listener so that one listener's veto does not carry over
                        // to the next.
                        event.doit = true;
                        ((Listener) iter.next()).handleEvent(event);
                    }
                    // After a close notification every listener is dropped and must register again
                    // to hear later changes.
                    if (close) {
                        // remove all listeners since this is the final
                        // notification
                        folderChangeListeners.clear();
                    }
                }
            }
        });
    }

    private void logIt(String message) {
        // Builds the message only when FINE is loggable; null messages are dropped. A local
        // SimpleDateFormat is used because instances are not thread-safe.
        if (_logger.isLoggable(Level.FINE)) {
            if (message != null) {
                StringBuffer outMessage = new StringBuffer();
                outMessage.append("-- CSI DATAPOINT -- "); //$NON-NLS-1$
                outMessage.append(message);
                outMessage.append(" at "); //$NON-NLS-1$

                Date dateTime = new Date();
                SimpleDateFormat formater = new SimpleDateFormat("MM'/'dd'/'yyyy hh:mm:ss.SSS aa"); //$NON-NLS-1$
                outMessage.append(formater.format(dateTime));

                _logger.log(Level.FINE,
                        outMessage.toString());
            }
        }
    }


    protected void handleFederationContribution() {
    }
    
    public void setPostSearch(boolean postSearch) {
    	getCSICollectionModel().setPostSearch(postSearch);
    }        


    /** 
     * Return last focuschanged event
     * 
     * @return FocusChangedEvent
     */
    public FocusChangedEvent getLastFocusChangedEvent()
    {
      return _lastFocusChangedEvent ;
    }
  

    /** 
     * Set last focuschanged event
     */
    public void setLastFocusChangedEvent(FocusChangedEvent evt)
    {
      _lastFocusChangedEvent = evt ;
    }

    public String getCurrUserName() {
        return _currUserName;
    }
	  
    /**
     * True only when the outline layout maps to a calendar layout.
     */
    public boolean shouldDisplayFormatActions() {
    	// only okay for calendar (vs. mail)
    	if (getCalendarLayout(getOutlineLayout()) == null) return false;
    	
    	return true;
    }    
    	
	public List getFormatActions() {
		return _formatActions;
	}
	
	
/**
 *
 * @param entry
 * @return true if this is a ME outline View, false if not
 */
protected boolean isME(OutlineEntry entry) {
    boolean isME = false;
    // A null entry or account name gives false.
    if (null == entry || null == entry.getAccountName()) return isME;

    OutlineDetailsParser detailsParser =
    new OutlineDetailsParser(entry.getAccountName());
    if (detailsParser != null) {
        String protocolID = detailsParser.getProtocolID();
        if (protocolID != null) {
            if (protocolID.equalsIgnoreCase("MyNotesCalendar") ||  //$NON-NLS-1$
             protocolID.equalsIgnoreCase("MyNotesToDos") ||        //$NON-NLS-1$
             protocolID.equalsIgnoreCase("MyNotesContacts")) {     //$NON-NLS-1$
                isME = true;
            }
        }
    }
    return isME;
}
    /**
     * Hook and unhook share the same guard so they stay paired: the plugin's double-click close
     * setting must be on, and the control must exist and not be disposed.
     */
    private void hookCloseWinMouseListener(Control control) {
        // if autoclose is turned on, the controller listens for mouse events on the control
        if (CSIViewsPlugin.isRtDbClickCloseWin() && (control != null)
            && (!control.isDisposed()) && (_controller != null)) {
            control.addMouseListener(_controller);
        }
    }

    private void unHookCloseWinMouseListener(Control control) {
        if (CSIViewsPlugin.isRtDbClickCloseWin() && (control != null)
            && (!control.isDisposed()) && (_controller != null)) {
            control.removeMouseListener(_controller);
        }
    }

    /**
     * 
     * @return the current calendar layout (if there is one)
     */
    public CalendarLayout getCurrentCalendarLayout() {
      return _curCalLayout;
    }

    public void setCurrentCalendarLayout(CalendarLayout layout) {
      _curCalLayout = layout;
    }
  
    /**
     * Refreshes the folder content when the community outline entry data changes,
     * at most once per active viewer.
     */
    public void handleCommunutyEvent(int eventType) {
        // Only event type 0 triggers a refresh. _oldRefreshedViewer limits contentChanged to once
        // per viewer instance; switching to another viewer allows one more refresh. The job runs
        // on the UI thread as a system job.
        if (eventType == 0) {
            UIJob job = new UIJob("refresh") //$NON-NLS-1$
            {
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    if (_activeViewer != null) {
                        if (_oldRefreshedViewer == null
                                || _oldRefreshedViewer != _activeViewer) {
                            _controller.contentChanged(getRuntimeFolder(),currentFolderState);
                            _oldRefreshedViewer = _activeViewer;
                        }
                    }
                    return Status.OK_STATUS;
                }
            };
            job.setSystem(true);
            job.schedule();
        }
    }
    

    /**
     * Fill in the transaction event data and update the
     * transaction status service
     * @param status
     */
    private void updateTransactionStatus(final boolean status) {
        // A fail-back consumes exactly one update: the flag is cleared and the pending event is
        // dropped unreported.
        if (_failBackInProgress) {
            _failBackInProgress = false;
            _transactionEvent = null;
            return;
        }
        if (_transactionEvent == null) {
            return;
        }
        // Runs off the UI thread at the low DECORATE priority. If the transaction service is
        // absent the job cancels and _transactionEvent stays set.
        Job job = new Job(" Update transaction status job") { //$NON-NLS-1$
            protected IStatus run(IProgressMonitor monitor) {
                ITransactionStatusService service = (ITransactionStatusService) CSIViewsPlugin
                        .getTransactionService();
                if (service == null) {
                    return Status.CANCEL_STATUS;
                }
                // Fill in the runtime document store unique ID from the database URL
                IDocumentStoreKey key = CSIDelegateUtil
                        .getDocumentStoreKey(getDBUrl());
                // headlessdbid is filled only for runtime document store keys, and runtimeid only
                // when the folder is a runtime key; otherwise the event goes out without them.
                if (key instanceof IRuntimeDocumentStore) {
                    String uid = ((IRuntimeDocumentStore) key).getUniqueId();
                    _transactionEvent.setData("headlessdbid", uid); //$NON-NLS-1$
                }
                // Fill in the runtime ID
                IRuntimeFolder folder = getRuntimeFolder();
                if (folder instanceof IRuntimeKey) {
                    String runtimeID = ((IRuntimeKey) folder).getRuntimeId();
                    _transactionEvent.setData("runtimeid", runtimeID); //$NON-NLS-1$
                }
                service.updateTransactionCompletionStatus(CSIViewPart.this,
                        status);
                // Cleared after reporting, so a later call with no new event does nothing.
                _transactionEvent = null;
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.setPriority(Job.DECORATE);
        job.schedule();
    }


    
/**
 * Case-insensitive substring test; null gives false. A URL containing both "mailfs" and "contacts"
 * answers true to isMailUrl and to isContactsUrl alike.
 */
public boolean isMailUrl(String url)
{
	boolean rc = false;
	if(url != null){
		url = url.toLowerCase();
		int foundPos = url.indexOf("mailfs");
		rc = (foundPos != -1);
	}
	return rc;
}
public boolean isCalendarUrl(String url)
{
	boolean rc = false;
	if(url != null){
		url = url.toLowerCase();
		int foundPos = url.indexOf("calendarfs");
		rc = (foundPos != -1);
	}
	return rc;
}
public boolean isContactsUrl(String url)
{
	boolean rc = false;
	if(url != null){
		url = url.toLowerCase();
		int foundPos = url.indexOf("contacts");
		rc = (foundPos != -1);
	}
	return rc;
}

	/**
	 * This and the following IActionProvider methods delegate to the lazily created
	 * CSIViewActionProvider.
	 */
	public IContributionItem[] getActionsToMirror() {
		
		return getActionProviderImpl().getActionsToMirror();
	}

	
	public Action[] getActionsToReplace() {
		
		return getActionProviderImpl().getActionsToReplace();
	}

	
	public boolean getItemVisibility(IContributionItem item, IStructuredSelection sel) {
		
		return getActionProviderImpl().getItemVisibility(item, sel);
	}

	
	public IMenuListener2 getMenuListenerObj(MenuManager menuMgr) {
		
		return getActionProviderImpl().getMenuListenerObj(menuMgr);
	}

	
	public MenuManager[] getMenusToMirror() {
		
		return getActionProviderImpl().getMenusToMirror();
	}

	
	public MenuManager[] getMenusToReplace() {

		return getActionProviderImpl().getMenusToReplace();
	}

	
	public String getPositionHint(IAction action) {
		
		return getActionProviderImpl().getPositionHint(action);
	}

	
	public String getPositionHint(MenuManager menuMgr) {

		return getActionProviderImpl().getPositionHint(menuMgr);
	}

	public CSIViewPartController getController() {
		return _controller;
	}

	public boolean showCSIActions() {
		return getActionProviderImpl().showCSIActions();
	}
	
	CSIViewActionProvider _javaviewActionProvider = null;
	/**
	 * Created on first use only. The merge-entries flag is copied once, and only if at that moment
	 * the active viewer has a CSIPagedContentProvider. Later viewer changes do not update it.
	 */
	private CSIViewActionProvider getActionProviderImpl() {
		if (_javaviewActionProvider == null) {
			_javaviewActionProvider = new CSIViewActionProvider(this);
			if (_activeViewer != null && getPagedContentProvider(_activeViewer) instanceof CSIPagedContentProvider) {
				_javaviewActionProvider.setMergeEntriesFeatureActivated(((CSIPagedContentProvider)getPagedContentProvider(_activeViewer)).isMergeEntriesFeatureActivated());
			}
		}
		return _javaviewActionProvider;
	}
	
	public static final String CI_ACTION_ID = "com.ibm.rcp.ui.views.actions.categorizebycategory";

	
    /**
     * @return CIUtil
     */
    public CIUtil getCIUtil()
    {
        // Only created for mail document store URLs; for any other URL this returns null and the
        // check is repeated on every call. syncExec blocks the caller until the UI thread has
        // registered the date change listener.
        if(_CIUtil == null && isMailUrl(getDocStoreUrl()))
        {
            if(_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "getCIUtil() ... going to create a new instance of CIUtil");
            _CIUtil = new CIUtil(this);
            if(_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "getCIUtil() ... setting CIUtil in CSICollectionModel");
            getCSICollectionModel().setCIUtil(_CIUtil);

            //set a date change listener
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
            {
				public void run()
                {
                    if(_CIUtil != null)
                    {
                        _CIUtil.addDateChangeListener();
                    }
                }
            });
        }
        return _CIUtil;
    }

    /**
     * True only when a CIUtil exists (mail stores only), the primary sort is CI and the key is a
     * CI category.
     */
    protected boolean isCICategory(DocumentSummary docSum)
    {
        if(docSum != null && getCIUtil() != null &&
            isCIPrimarySort() && 
            getCIUtil().isCICategory(docSum.getDocumentKey()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * @param key
     * @return
     */
    protected boolean isCICategory(IDocumentKey key) {
        if(key != null && getCIUtil() != null &&
                isCIPrimarySort() && 
                getCIUtil().isCICategory(key))
            {
                return true;
            }
        return false;
    }
    
    /*
	 * One pair of group by date buttons per folder
	 */
	protected HashMap _categorizeByDateMap = null;
	
    /**
     * Actions are disabled in conversation mode, with a non-empty filter message, or during a
     * search. getFilterMessage() must not return null here.
     */
    private void setGroupByDateActionEnabled(PairedActionContributionItem action){
    	if(action == null || action.getAction() == null)
    		return;
    	// if in conversation mode, filtered or in search mode, don't enable actions
    	if(getCSICollectionModel().getFolderState().isConversationMode() ||
        		!getCSICollectionModel().getFolderState().getFilterMessage().equals("") ||
        		isSearch()){
    		if(getCSICollectionModel().isCIAction())
    			action.getAction().setEnabled(false);
    		else
        		action.getAction().setEnabled(false);
        }
    	else{
    		action.getAction().setEnabled(true);
    	}
    }


    /*
     * Returns the action belonging to the given folder key
     */
    public PairedActionContributionItem getCategorizeByDateAction(IFolderKey folderKey){
		// Entries are keyed by folder unique ID. The enabled state is re-evaluated on every lookup
		// so it follows the current mode. Returns null when there is no entry.
		if(folderKey == null || _categorizeByDateMap == null || _categorizeByDateMap.isEmpty()
				|| _categorizeByDateMap.get(folderKey.getUniqueId()) == null)
			return null;
		PairedActionContributionItem groupByDateAction = ((GroupByDatePairActions)_categorizeByDateMap.get(folderKey.getUniqueId())).getShowAction();
		setGroupByDateActionEnabled(groupByDateAction);
		return groupByDateAction;
	}

	/**
	 * Unlike the group-by-date lookup, this returns the action without touching its enabled state.
	 */
	public PairedActionContributionItem getSnippetsAction(IFolderKey folderKey){
		if(folderKey == null || _snippetsActionMap == null || _snippetsActionMap.isEmpty()
				|| _snippetsActionMap.get(folderKey.getUniqueId()) == null)
			return null;

		return ((SnippetsPairActions)_snippetsActionMap.get(folderKey.getUniqueId())).getShowAction();
	}

	protected HashMap _snippetsActionMap = null;
	private boolean addCalendarUrlIniProcessed;

	private static final String CI_GROUP_BY_DATE_TARGET_ACTION_STR = "com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction";

	public static final String SNIPPETS_ACTION_ID = "com.ibm.rcp.ui.views.actions.snippets";
	private static final String SNIPPETS_TARGET_ACTION_STR = "com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction";




	public PairedActionContributionItem getCIMenuByDateActionItem(IFolderKey folderKey) {    
		// Returns null when there is no folder key, no map yet, or no pair for this folder. The
		// enabled state is refreshed on every successful lookup.
		if (folderKey != null && _categorizeByDateMap != null && !_categorizeByDateMap.isEmpty()) {
			String fKey = folderKey.getUniqueId();
			if (_categorizeByDateMap.get(fKey) != null) {         
				PairedActionContributionItem ret = ((GroupByDatePairActions)_categorizeByDateMap.get(fKey)).getMenuAction();
				setGroupByDateActionEnabled(ret);
		        return ret;
			}
		}
		return null;     
	}
	
	public PairedActionContributionItem getSnippetsActionItem(IFolderKey folderKey) {    
		// Returns null under the same conditions as the group-by-date lookup.
		if (folderKey != null && _snippetsActionMap != null && !_snippetsActionMap.isEmpty()) {
			String fKey = folderKey.getUniqueId();
			if (_snippetsActionMap.get(fKey) != null) {         
				return ((SnippetsPairActions)_snippetsActionMap.get(fKey)).getMenuAction();
			}
		}
		return null;     
	}

	private void removeAllCIActions() {
		if (_categorizeByDateMap != null && !_categorizeByDateMap.isEmpty()) {
			
			Iterator it = _categorizeByDateMap.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry pairs = (Map.Entry)it.next();	    
			    String keyIter = (String)pairs.getKey();
			    GroupByDatePairActions dpa = (GroupByDatePairActions)pairs.getValue();
				getActionBars().getMenuManager().remove(dpa.getShowAction());
			}
		}         
	}
	
	private void removeAllSnippetsActions() {
		if (_snippetsActionMap != null && !_snippetsActionMap.isEmpty()) {
			
			Iterator it = _snippetsActionMap.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry pairs = (Map.Entry)it.next();	    
			    String keyIter = (String)pairs.getKey();
			    SnippetsPairActions dpa = (SnippetsPairActions)pairs.getValue();
				getActionBars().getMenuManager().remove(dpa.getShowAction());
			}
		}         
	}
	
	protected void createPlannerActions(){
		// Planner actions are created once, outside the side shelf, for the weeklyplanner layout.
		// Leaving that layout removes them and drops the reference, so a later switch back
		// recreates them.
		if(showAvailableTimes == null && !isSideShelf()
				&& getOutlineLayout() != null && getOutlineLayout().equals("weeklyplanner")){			
			showAvailableTimes = new ShowAvailableTimes(this,getActionBars());
			showAvailableTimes.updateActionBar();
		}
		else if (showAvailableTimes != null){
			if(getOutlineLayout() != null && getOutlineLayout().equals("weeklyplanner")){
				showAvailableTimes.updateActionBar();
			}else{
				showAvailableTimes.removePlannerActions(); 
				showAvailableTimes = null;
			}			
		}
	}

	
//	Actions to enable "Group by Date" action   
	protected void createCIActions() {		
		// An index above -1 means the folder design has a CI category column. Without one, no
		// group-by-date action exists for this folder.
		if (_fDesign != null && _fDesign.getCICategoryColumnIndex() > -1 && 
				getCategorizeByDateAction(getFolderKey()) == null) {
			final CategorizeByDate categorizeByDateAction = new CategorizeByDate(this);
			categorizeByDateAction.setId("com.ibm.rcp.ui.views.actions.categorizebycategory");			
			categorizeByDateAction.setText(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactiontext"));
		
			if (_categorizeByDateMap == null) {
				_categorizeByDateMap = new HashMap();
			}
			Runnable run = new Runnable() {			
				public void run() {
					categorizeByDateAction.run();
				}
			};
			
			ITargetActionFinder categorizeByDateActionFinder = new ITargetActionFinder(){			
				public String getTargetActionID() {			
					return "com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction";
				}
			};

			PairedActionContributionItem categorizeByDate = new PairedActionContributionItem(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactiontext"), 2, "com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction", categorizeByDateActionFinder);
			// The peer runs the CategorizeByDate action. Its checked state starts from the model's
			// current CI mode.
			PairedActionContributionItem mainCategorizeByDate = (PairedActionContributionItem) categorizeByDate.getPeer("com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction" ,run);
			mainCategorizeByDate.getAction().setChecked(getCSICollectionModel().isCIAction());
			mainCategorizeByDate.getAction().setText(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactiontext"));  
		 
			// Pairs are keyed by the folder's unique id, so each folder gets one pair, created
			// once. The peer becomes the show action and the created item becomes the menu action.
			_categorizeByDateMap.put(getFolderKey().getUniqueId(), new GroupByDatePairActions(mainCategorizeByDate, categorizeByDate));		
		}
	}
	
//	Actions to enable "Expand Snippets" action   
	protected void createSnippetsActions() {
		boolean hasSnippetsColumn = false;
		if (_activeViewer.getLabelProvider() != null && _activeViewer.getLabelProvider() instanceof CSILabelProvider) {			
			// Snippets are offered only when the label provider is a CSILabelProvider and it
			// reports a snippets column. _activeViewer must be non-null here.
			if (((CSILabelProvider) _activeViewer.getLabelProvider()).getAttributeColumn(CustomAttributes.SNIPPETS_PARENT_COLUMN.getName()) >= 0){
				hasSnippetsColumn = true;
			}
		}
		
		if (hasSnippetsColumn && getSnippetsAction(getFolderKey()) == null) {			
			final SnippetsAction snippetsAction = new SnippetsAction(this);
			snippetsAction.setId("com.ibm.rcp.ui.views.actions.snippets");			
			snippetsAction.setText(CSIViewsPlugin.getResourceString("str.snippets"));
		
			if (_snippetsActionMap == null) {
				_snippetsActionMap = new HashMap();
			}
			Runnable run = new Runnable() {			
				public void run() {
					snippetsAction.run();
				}
			};
			
			ITargetActionFinder actionFinder = new ITargetActionFinder(){			
				public String getTargetActionID() {			
					return "com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction";
				}
			};

			PairedActionContributionItem actionItem = new PairedActionContributionItem(CSIViewsPlugin.getResourceString("str.snippets"), 2, "com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction", actionFinder);
			// Same pairing as group by date, with the checked state taken from the model's
			// snippets flag.
			PairedActionContributionItem mainActionItem = (PairedActionContributionItem) actionItem.getPeer("com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction" ,run);
			mainActionItem.getAction().setChecked(getCSICollectionModel().isSnippets());
			mainActionItem.getAction().setText(CSIViewsPlugin.getResourceString("str.snippets"));  
		 
			_snippetsActionMap.put(getFolderKey().getUniqueId(), new SnippetsPairActions(mainActionItem, actionItem));		
		}
	}

	
	
	private void fillActionBarWithCIActions() {		
		// The show action of every folder is removed before adding, so the menu never holds more
		// than one group-by-date entry.
		removeAllCIActions();

		// The entry is added only when this folder has a pair and at least one top-level entry,
		// and the sub view is not expanded.
		if (getCategorizeByDateAction(getFolderKey()) != null &&
				getCSICollectionModel().getFolderState().getTopLevelEntries() > 0 && 
				(getCSICollectionModel() == null ||
				getCSICollectionModel().getSubViewModel() == null ||
				!getCSICollectionModel().getSubViewModel().isExpanded())) { 
			// The menu is refreshed before the new items are appended.
			getActionBars().getMenuManager().update(false);
			getActionBars().getMenuManager().add(getCategorizeByDateAction(getFolderKey()));
			getActionBars().getMenuManager().add(new Separator());
		}	
	}	

	private void fillActionBarWithSnippetsActions() {		
		// Same remove-then-add rule as the group-by-date entry, but with no entry-count or sub
		// view condition.
		removeAllSnippetsActions();
		if (getSnippetsAction(getFolderKey()) != null) {
			getActionBars().getMenuManager().update(false);
			getActionBars().getMenuManager().add(getSnippetsAction(getFolderKey()));
		}
	}

	public void resetCIResultsJob(final boolean toSkipContentChangedEvent){
		// Runs as a system job, off the caller's thread and hidden from progress UI. The flag is
		// captured when scheduling.
		Job resetCIJob = new Job("resetCIResultsJob"){
			protected IStatus run(IProgressMonitor pm) {
				resetCIResults(toSkipContentChangedEvent);
				return Status.OK_STATUS;
			}
		};
		
		resetCIJob.setSystem(true);
		resetCIJob.schedule();
	}	

	/**
	 * The flag is set before the runtime call so it is in effect during it. A ServiceException is
	 * printed and swallowed, and the flag stays set.
	 */
	public void resetCIResults(boolean toSkipContentChange) {
		setToSkipContentChange(toSkipContentChange);
		try {			
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, new StringBuilder(
						"\n ... ResetCIResults ... _toSkipContentChange=")
						.append(this.toSkipContentChange()).toString());			
			
			getRuntimeDelegate().resetCIResults(getRuntimeFolder());
		} 
		catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	//----------------------------------------------
	
	public void toggleCISortState(boolean isPrimarySort) { 
		
		if (isPrimarySort) {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, new StringBuilder("toggleCISortState, isPrimarySort=").append(isPrimarySort).append(", setting isCIPrimarySort to true").toString());
			   
			getCSICollectionModel().setIsCIPrimarySort(true);
			
			retrieveCIExpandList();
			
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, ".............  ACTIVATING BY DATE MODE ...................");
			
		} else {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, new StringBuilder("toggleCISortState, isPrimarySort=").append(isPrimarySort).append(", setting isCIPrimarySort to false").toString());
			
			getCSICollectionModel().setIsCIPrimarySort(false);
			
			//cache the CI expand information before switch to by folder mode
			saveCIInf();			
			initCIMap();
			if (_logger.isLoggable(Level.FINE)) 
				_logger.log(Level.FINE, ".............  DEACTIVATING BY DATE MODE ...................");
		}
		
		// Both directions mark the toggle and reset the start object, so the next page load starts
		// from the first position.
		setIsCIToggle(true);
		setCIUIStartObject();
	
	}
	
	public void setCIUIStartObject(){
		//indicate the switch so that page is changed to first position
		//this is required to ensure that the page contents actually change to category based contents
		getCSICollectionModel().setIsUsingPageStartingObject(false);
		getCSICollectionModel().setIsCISwitchOperation(true);		
	}

	public void initCIMap() {		
		if (_activeViewer != null && 
				getPagedContentProvider(_activeViewer) instanceof CSIPagedContentProvider) {					
			CSIPagedContentProvider provider = (CSIPagedContentProvider) getPagedContentProvider(_activeViewer);
			if(provider != null) {
				provider.initCIMap();
			}			
		}
	}


	
	public void setCICatColumnHidden(boolean hidden) {		
		// _activeViewer must be non-null. Other label providers ignore the request.
		if (_activeViewer.getLabelProvider() != null && _activeViewer.getLabelProvider() instanceof CSILabelProvider) {		
			((CSILabelProvider) _activeViewer.getLabelProvider()).setCICatColumnHidden(hidden);
		}
	}

	public void setIsCIToggle(boolean isCIToggle) {
		_isCIToggle = isCIToggle;		
	}

	public boolean isCIToggle() {
		return _isCIToggle;
	}
	
	
	
	public void setSelectionOnCategoryJob(final int categoryID){
		// Same pattern as resetCIResultsJob: the selection runs later in a system job.
		Job setSelectionJob = new Job("setSelectionOnCategory"){
			protected IStatus run(IProgressMonitor pm) {
				setSelectionOnCategory(categoryID);
				return Status.OK_STATUS;
			}
		};
		setSelectionJob.setSystem(true);
		setSelectionJob.schedule();
		
	
	}
	//asks the runtime to select the category header, using the hint start position cached for that category
	public void setSelectionOnCategory(int categoryId){
		CollectionPosition startPos = null;
		try {
			if(getCIUtil() != null){
			    CICategoryData data = getCIUtil().getCICategoryData(CIUtil.getX(categoryId));
			    if(data != null)
			    	startPos = data.getHintStartPos();
			    
				if (_logger.isLoggable(Level.FINE)) 
					_logger.log(Level.FINE, new StringBuilder("\n")
						.append("... CALLING selectCategoryHeader to put selection/focus on the category ")
						.append(categoryId).append(" which has hint start position: ").append(startPos)
						.append(" ... ").append("\n")
						.toString());
				
				// Without a cached hint position nothing is selected, and the call returns
				// quietly.
				if(startPos != null){
				    getRuntimeDelegate().selectCategoryHeader(getRuntimeFolder(), categoryId, startPos);
				}else{
					if(_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "\n... Not enought information, CAN NOT CALL selectCategoryHeader  ... \n");
					return;
				}
				
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	public boolean isCIPrimarySort(){
		// With no CIUtil the view is never in CI primary sort.
		if(getCIUtil() == null){
			return false;
		}
		if(getCIUtil().isCIPrimarySort()){
			return true;
		}

		return false;
	}

	
	private void initShowAvailableTimes(){
		// The preference is read off the calling thread. isShowAvailableTimes collects the result
		// later.
		_showAvailableTimesFuture = Executors.newCachedThreadPool().submit(new Callable<Boolean>(){
			public Boolean call() throws Exception {
				Boolean retVal = false;

				try{
					// Only a stored value of exactly 1 turns the option on. A ServiceException is
					// logged and the task yields false.
					retVal = (getRuntimeDelegate().getShowAvailableTimesPreference((IRuntimeDocumentStore) getDocumentStoreKey()) == 1);

				}catch (ServiceException e) {
					if(_logger.isLoggable(Level.SEVERE)){
						LogRecord logRecord = new LogRecord(Level.SEVERE, "error in getting the show available tims preference");
						logRecord.setLoggerName(_logger.getName());
						logRecord.setResourceBundle(_logger.getResourceBundle());
						logRecord.setResourceBundleName(_logger.getResourceBundleName());
						logRecord.setThrown(e);
						_logger.log(logRecord);
					}
				}

				return retVal;

			}	

		});

	}

	public void setShowAvailableTimes(boolean active) {
		_isShowAvailableTimes = active;        
		CSIContextMenuProvider cmProvider = getContextMenuProvider(getActiveViewer());

		if (cmProvider != null) {
			// The context menu gets the flag only in a planner viewer. The field keeps the raw
			// value either way.
			cmProvider.setShowAvailableTimes(isPlannerViewer() && active);
		}
	}

	public boolean isShowAvailableTimes() {
		// initialize this field
		if(_showAvailableTimesFuture != null){
			try {
				// get() blocks the caller until the background read finishes. The future is
				// cleared only on success, so after an exception each later call waits on it
				// again. While the future is pending, it overrides any value passed to
				// setShowAvailableTimes.
				_isShowAvailableTimes = _showAvailableTimesFuture.get();
				_showAvailableTimesFuture = null;
			} catch (InterruptedException e) {
				if(_logger.isLoggable(Level.SEVERE)){
					LogRecord logRecord = new LogRecord(Level.SEVERE, "error in getting the show available times preference");
					logRecord.setLoggerName(_logger.getName());
					logRecord.setResourceBundle(_logger.getResourceBundle());
					logRecord.setResourceBundleName(_logger.getResourceBundleName());
					logRecord.setThrown(e);
					_logger.log(logRecord);
				}
			} catch (java.util.concurrent.ExecutionException e) {
				if(_logger.isLoggable(Level.SEVERE)){
					LogRecord logRecord = new LogRecord(Level.SEVERE, "error in getting the show available times preference");
					logRecord.setLoggerName(_logger.getName());
					logRecord.setResourceBundle(_logger.getResourceBundle());
					logRecord.setResourceBundleName(_logger.getResourceBundleName());
					logRecord.setThrown(e);
					_logger.log(logRecord);
				}
			}
		}

		// False while the value is unknown or the read failed.
		return _isShowAvailableTimes == null ? false : _isShowAvailableTimes;
	}

	public PairedActionContributionItem getShowAvaibleTimesActionItem(){
		if(showAvailableTimes != null){
			return showAvailableTimes.getGlobalActionItem();
		}
		return null;
	}

//	returns true only for a calendar folder when the view layout is set to weeklyplanner
	public boolean isPlannerViewer() {
		if("weeklyplanner".equals(getOutlineLayout()) && 
				_fStyle != null && _fStyle.equals(FolderStyle.CALENDAR)){
			return true;		
		} 			
		return false;
	}

	public void setExpandFindDialog(Boolean flag) {
		_expandFindDialog = flag;
	}

	public Boolean getExpandFindDialog() {
		return _expandFindDialog;
	}
	
	public boolean toShowFederationInSideCal(){
		  if(_toShowFederationInSideCal == -1){
			  ManagedSettingsScope scope = new ManagedSettingsScope();
			  IEclipsePreferences node = scope.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
			  // A missing preference node or key defaults to "1", which means show. A non-numeric
			  // stored value makes Integer.valueOf throw NumberFormatException, and the cache
			  // stays at -1.
			  int toShowFed = Integer.valueOf(node == null ? "1" : node.get("ShowFederationInSideCalendar", "1"));
			  // This inverts the preference. A stored 1 caches 0 and the method returns true; any
			  // other number caches 1 and it returns false.
			  _toShowFederationInSideCal = ( (toShowFed==1)? 0 :1 );	
		  }
		  return _toShowFederationInSideCal==0;
	  }
	
  	public void setSearchMode(boolean isSearch){
  		isSearchMode = isSearch;
  	}


    // Opens the "add a calendar" dialog once for the calendar URL configured in the ini settings
    public void addFedcalFromIni() {
        final String URL = CSIViewsPlugin.getFedcalURL();

        _logger.log(Level.FINE, "Auto Refresh ICAL - calling addFedcalFromIni. URL: " + URL);

        // Does nothing when no URL is configured or when this instance has already shown the
        // dialog.
        if (!URL.isEmpty() && !addCalendarUrlIniProcessed) {
            final NavDialogBoxAction _navDialogBoxAction = NavDialogBoxAction.getNavDialogBoxAction();
            final IRuntimeDelegate runtimeDelegate = this.getRuntimeDelegate();
            IParameterizedAction action = null;
            IRuntimeOutline runtimeOutline = null;

            String protocolId = "googleCalendar";
            String actionId = "com.ibm.csi.notes.calendar.overlay.add";

            // On failure the action stays null, and the dialog is still invoked with that null
            // action.
            try {
                action = this.getDesignDelegate().getCustomAction(actionId);
            } catch (ServiceException e)
            {
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "Auto Refresh ICAL - Error getting Add a calendar action", e);
                }
            }

            // An outline is reused only when the navigator model has published one.
            if (CSIDelegateUtil.hasProperty("RuntimeOutlineFromCSINavigatorModel")) {
                Object outlineObject = CSIDelegateUtil.getProperty("RuntimeOutlineFromCSINavigatorModel");
                if (outlineObject != null) {
                    runtimeOutline = (IRuntimeOutline) outlineObject;
                }
            }

            if (URL.endsWith(".ics")) {
                protocolId = "iCalendarFeed";
            } else if (URL.contains("www.google.com/calendar")) {
                protocolId = "googleCalendar";
            } else if (URL.startsWith("notes://")) {
                protocolId = "notesApplicationCalendar";
            }

            // Final copies are needed so the anonymous Runnable and Job can capture these values.
            final String finalprotocolId = protocolId;
            final IParameterizedAction finalAction = action;
            final IRuntimeOutline finalruntimeOutline = runtimeOutline;

            // A closed outline cannot be reused, so that case takes the background path below.
            if (runtimeOutline != null && !runtimeOutline.isClosed()) {
                PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        NavDialogBox _navDialogBox = _navDialogBoxAction.invokeDialogBox(runtimeDelegate, finalruntimeOutline, finalAction, finalprotocolId, new String[] {URL}, "notescalendarfs");
                        // Set once the dialog has run, whether or not a calendar was added, so
                        // this view instance does not offer the same URL again.
                        addCalendarUrlIniProcessed = true;
                        // The AddCalendarURL setting is cleared only after a successful add;
                        // otherwise it keeps its value.
                        if(_navDialogBox.isCalendarSuccessfullyAdded() && _desktopSetPref != null){
                            _desktopSetPref.put("AddCalendarURL", "");
                            _logger.log(Level.FINE, "Auto Refresh ICAL - Resetting AddCalendarURL Value ini Notes.ini");
                        }
                    }
                });
            } else {
                // No open outline yet: open one in the background, then show the dialog on the UI thread
                Job invokeAddCalendarDialogJob = new Job("invokeAddCalendarDialogJob") {
                    @SuppressWarnings("restriction")
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        try {
                            IDocumentStoreKey key = getDocumentStoreKey();
                            // Opening the outline runs in the Job, off the UI thread. The dialog
                            // is then posted back to the display thread.
                            final IRuntimeOutline finalRuntimeOutline = runtimeDelegate.openOutline((IRuntimeDocumentStore) key, null);

                            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                                public void run() {
                                    NavDialogBox _navDialogBox = _navDialogBoxAction.invokeDialogBox(runtimeDelegate, finalRuntimeOutline, finalAction, finalprotocolId, new String[] {URL}, "notescalendarfs");
                                    addCalendarUrlIniProcessed = true;
                                    if(_navDialogBox.isCalendarSuccessfullyAdded() && _desktopSetPref != null){
                                        _desktopSetPref.put("AddCalendarURL", "");
                                        _logger.log(Level.FINE, "Auto Refresh ICAL - Resetting AddCalendarURL Value ini Notes.ini");
                                    }
                                }
                            });

                        } catch (ServiceException e1) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "Auto Refresh ICAL - Failed to open outline", e1);
                            }
                        }
                        // Always reports OK, so a failure to open the outline is visible only in
                        // the FINE log.
                        return Status.OK_STATUS;
                    }
                };

                invokeAddCalendarDialogJob.schedule();
            }
        }
    }
	/**
	 * Only a CSITableViewer supports scroll-by-twistie; any other active viewer, or none, reports
	 * false.
	 */
	public boolean isScrollByTwistie(){
		if(_activeViewer instanceof CSITableViewer)
			return ((CSITableViewer)_activeViewer).getIsScrollByTwistie();
		else
			return false;
	}

	/**
	 * Returns 0 unless the active viewer is a CSITableViewer.
	 */
	public int getTotalCount(){
		if(_activeViewer instanceof CSITableViewer)
			return ((CSITableViewer)_activeViewer).getTotalCountForScrollByTwistie();
		else
			return 0;
	}

}
