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

/**
 * A CSI navigator view part.
 */
public class CSINavViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeListener, IPropertyChangeProvider, IPartListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener, IActionProvider {

	// Component specific
	private CSINavigatorViewer _csiNavViewer = null;
	private String _dburl = null;
	private String _uniqueDBUrl = null;
	private String _showQuota = null;
	private String _showSwitch = null;
	private static final String VIEWPART_DB_URL_NAME = "com.ibm.rcp.csiviews.viewpart.dburl"; //$NON-NLS-1$
	private static final String VIEWPART_LAUNCH_URL = "com.ibm.portal.app.input.launchUrl"; //$NON-NLS-1$
	private static final String VIEWPART_SHOWQUOTA = "com.ibm.rcp.showquota"; //$NON-NLS-1$
	private static final String VIEWPART_SHOWSWITCH = "com.ibm.rcp.showSwitch"; //$NON-NLS-1$
	private static final String VIEWPART_ALWAYS_DB_URL = "com.ibm.rcp.csiviews.viewpart.alwaysusedburl"; //$NON-NLS-1$
	private static final String MINIVIEW_HIDDEN = "com.ibm.notes.miniviewhidden"; //$NON-NLS-1$
	private static final String MINIVIEW_LAZY_LOADED_TAG = "MINIVIEW_LAZY_LOADED";
	private static final String TOPOLOGYHANDLER_EXTENSION_NAME = "com.ibm.rcp.topologyhandler"; // $NON-NLS-1$
	private static final String TOPOLOGY_VIEW_DATA = "viewData"; // $NON-NLS-1$
	private static final String ME = "CSINAVVIEWPART";
	private static final String CALENDAR_NAV_COLLAPSED = "CALENDAR_NAV_COLLAPSED"; //$NON-NLS-1$
	private static final String MEMENTO_FILE_SUFFIX = "_memento.xml";

	private static final String EXPANDED_NODES = "EXPANDED_NODES";
	// Logging
	private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(),
			"com.ibm.rcp.csiviews.csiviews");

	private static final String CALENDAR_FRAMESET = "calendarfs"; //$NON-NLS-1$

	private static final String MAIL_FRAMESET = "mailfs"; //$NON-NLS-1$

	private String lookaheadstring = ""; //$NON-NLS-1$

	boolean lookahead_job_started = false;

	boolean lookahead_started = false;

	private static final String CLOSEDOCUMENTSTOREEXCEPTION = "err.csinavviewpart.closedocumentstore.exception"; //$NON-NLS-1$
	private static final String NAVIGATOR_STYLE_CLASS = "navigator";


	private CSINavViewPart _hostViewPart;

	// 2:3 ratio for the list viewer and tree viewer, respectively.
	private int TOP_VIEWER_WEIGHT = 2;
	private int BOTTOM_VIEWER_WEIGHT = 3;
	private int TOP_MINIVIEWER_WEIGHT = 1000;
	private int BOTTOM_MINIVIEWER_WEIGHT = 0;
	private int SAVED_TOP_MINIVIEWER_WEIGHT;
	private int SAVED_BOTTOM_MINIVIEWER_WEIGHT;
	private boolean isMiniViewHidden = true;

	private FocusAdapter focusListenerOnThis;

	private Composite _miniViewCtrl;

	private int SAVED_TOP_VIEWER_WEIGHT;
	private int SAVED_BOTTOM_VIEWER_WEIGHT;
	private int DATEPICKER_HEIGHT_MIN_HINT = 178;
	private int DATEPICKER_HEIGHT_MAX_HINT = 185;
	/**
	 * The default height equals the minimum date picker hint of 178, and it is used whenever no
	 * saved height is available.
	 */
	private int POSITION_HEIGHT_HINT = DATEPICKER_HEIGHT_MIN_HINT;
	private int SAVED_HEIGHT;

	private int LEFT_ARROW = 37;
	private int RIGHT_ARROW = 39;
	private int ENTER_KEY = 43;
	private int MINUS_KEY = 45;
	private int PLUS_KEY = 61;


	private String _dbTitle;
	private IPerspectiveDescriptor _perspDescriptor;
	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;
	private boolean _isDocumentStoreClosed;
	private IMemento _memento;

	private CSIContextMenuProvider contextMenuProvider;

	private IMenuListener2 contextMenuListener;
	
	private boolean useDbNameAsTitle = CSIViewsPlugin.isUseDbNameAsTabTitle();	

	String _ownerName = null;
	CSIDatepickerDropAdapter _target = null;
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx");
	private IDocumentStoreKey _storeKey;
	protected CSINavigatorViewer _navViewer;
	private CollectionContentProvider _csiCp;
	private LabelProvider _csiLp;
	private CSINavigatorModel _navModel;


	/**
	 * @return The perspective descriptor inside which this view is contained.
	 */

	public IPerspectiveDescriptor getPerspectiveDescriptor() {
		// The descriptor is cached only once it is non-null, so calls made before the page has a
		// perspective keep retrying.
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
		// The unique URL is built once and cached. If the perspective is still unknown on the
		// first call, the null id is baked in. Later changes to _dburl or the perspective are not
		// reflected.
		if (getURL() != null) {
			if (_uniqueDBUrl == null) {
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

	public String getThreadViewUrl() {
		return null;
	}

	private HashMap _viewerMap = new HashMap();

	private IMultiViewerManager _viewerManager;
	private ISelectionProvider _selectionProvider;
	private ArrayList _peerComposites;

	private ListenerList _propertyChangeListeners = new ListenerList();
	private MyLocationLabel _titleLabel;
	private ITheme _currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
	private ColorRegistry _colorRegistry = _currentTheme.getColorRegistry();
	private Color _foregroundColor = _colorRegistry
	 .get(CSIViewsPlugin.isShowNoIcons() ? "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE_ONEUI" : "com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE");
	private Composite _parent;
	private String location = ""; //$NON-NLS-1$
	private String _windowTitle;
	private String _perLabel;
	private boolean _isDisposed = false;
	private Cursor _busyCursor = null;

	private CSIActionProvider _actionProvider=null;

	/**
	 * Family object per instance, so one part's layout jobs can be found or cancelled without
	 * touching another part's. The toString only gives a readable name.
	 */
	private final Object SET_LAYOUT_JOB_FAMILY = new Object()
	{
		public String toString()
		{
			return "SET_LAYOUT_JOB_FAMILY";
		}
	};

	/**
	 * Static and shared by every instance. It conflicts only with itself, so layout jobs that use
	 * it run one after another across all navigator parts, but never block jobs under other rules.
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
		public void propertyChange(PropertyChangeEvent event) {
			// Listens for the key "CSIViewPartExists" plus this part's unique URL. It removes
			// itself after the first match, so the part is marked not alone at most once.
			if (("CSIViewPartExists"+getDBUrl()).equals(event.getProperty())){
				CSINavViewPart.this.setIsNotAlone(true);
				PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
				
			}
			
	      
		}};
		
		IPropertyChangeListener propertyChangeListenerForLazyloads= new IPropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent event) {
				// Reacts only when the event carries this part's own document store key. It then
				// unregisters, so the mini view is created at most once per listener.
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

		private void createMiniView() {
			// The mini view is built only while no preview exists. It runs in a UIJob so the
			// widgets are created on the UI thread even when the preference event arrives on
			// another thread.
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

	public void init(IViewSite site, IMemento memento) throws PartInitException {


		if (CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING,"CSINavViewPart init start:"+System.currentTimeMillis());
		}

		super.init(site, memento);
		this.getViewData(site);


		PlatformUI.getPreferenceStore().addPropertyChangeListener(propertyChangeListener);

		// Without a URL from the topology data, the part waits for registry changes under the
		// topology handler extension.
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
		// The extra part listener is added only on macOS. It redraws the table whenever this part
		// becomes visible.
		if(IS_MACOSX){
			if ((workbenchWindow != null) && (workbenchWindow.getActivePage() != null)) {
				workbenchWindow.getActivePage().addPartListener(this);
				workbenchWindow.getActivePage().addPartListener(new IPartListener2() {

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

		if(getViewSite()!=null && getViewSite().getPage()!=null && getViewSite().getPage().getPerspective()!=null){
			_perLabel = getViewSite().getPage().getPerspective().getLabel();
			_windowTitle=getViewSite().getPage().getWorkbenchWindow().getShell().getText();
			// Keeps only the text after the last "-", trimmed; for example "Mail - Inbox - Work"
			// becomes "Work". A title without "-" is kept unchanged.
			if(_windowTitle!=null && _windowTitle.lastIndexOf("-")>=0){
				try{
					_windowTitle = _windowTitle.trim();
					_windowTitle=_windowTitle.substring(_windowTitle.lastIndexOf("-") + 1).trim();
				}catch (IndexOutOfBoundsException e){

				}
			}
		}
		this.setPartName(" ");
		// Must be assigned before runInitJob, because the background job registers _hostViewPart
		// as the document store listener.
		_hostViewPart = this;

		runInitJob();

		// Get the state of the position previously stored in the memento
		if(memento == null){
			memento = loadLocalMemento();
		}
		_memento = memento;

		if (memento != null) {

			try{
				// The three base values are all required. A missing one makes parseInt fail, and
				// the catch then resets every saved size, including the mini viewer weights, to
				// the defaults.
				SAVED_HEIGHT=Integer.parseInt(memento.getString("SAVED_HEIGHT_HINT")); 
				SAVED_TOP_VIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_TOP_VIEWER_WEIGHT")); 
				SAVED_BOTTOM_VIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_BOTTOM_VIEWER_WEIGHT")); 
				// The mini viewer weights are optional. Their absence keeps the 1000:0 default,
				// which gives all the space to the top viewer.
				if(memento.getString("SAVED_TOP_MINIVIEWER_WEIGHT") != null) {
					SAVED_TOP_MINIVIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_TOP_MINIVIEWER_WEIGHT")); 
					SAVED_BOTTOM_MINIVIEWER_WEIGHT=Integer.parseInt(memento.getString("SAVED_BOTTOM_MINIVIEWER_WEIGHT")); 
				} else {
					SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
					SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
				}
			}catch(NumberFormatException ne){
				SAVED_HEIGHT=POSITION_HEIGHT_HINT; 
				SAVED_TOP_VIEWER_WEIGHT=TOP_VIEWER_WEIGHT; 
				SAVED_BOTTOM_VIEWER_WEIGHT=BOTTOM_VIEWER_WEIGHT; 
				SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
				SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
			}


		} else {
			SAVED_HEIGHT=POSITION_HEIGHT_HINT; 
			SAVED_TOP_VIEWER_WEIGHT=TOP_VIEWER_WEIGHT; 
			SAVED_BOTTOM_VIEWER_WEIGHT=BOTTOM_VIEWER_WEIGHT;
			SAVED_TOP_MINIVIEWER_WEIGHT = TOP_MINIVIEWER_WEIGHT;
			SAVED_BOTTOM_MINIVIEWER_WEIGHT = BOTTOM_MINIVIEWER_WEIGHT;
		}
		
		ITransactionStatusService txService=(ITransactionStatusService)CSIViewsPlugin.getTransactionService();
		// The transaction listener is registered only when the service is present.
		if (txService!=null){
			txService.addListener(this);
		}
		// create the busy cursor
		if (_busyCursor == null) {
			// Created once per part, on the workbench display.
			_busyCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_APPSTARTING);
		}

		if (CSIViewsPlugin.getDefault().isLogPerformance()){
			_logger.log(Level.WARNING,"CSINavViewPart init end:"+System.currentTimeMillis());
		}

	}

	/**
	 * Opens the document store off the UI thread. The closed flag is cleared and the listener
	 * registered only after the open call returns, and nothing happens while no URL is known.
	 */
	private void runInitJob() {
		Job job = new Job("CSINavViewPartOpenDocStoreJob") //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor) {		
				if (getDBUrl() != null) {
					CSIDelegateUtil.openDocumentStore(getDBUrl());
					setDocumentStoreClosed(false);
					CSIDelegateUtil.addDocumentStoreListener(_hostViewPart, getDBUrl());

				}
				return Status.OK_STATUS;
			}
		};

		job.setSystem(true); // Hide the job UI
		// 10 equals Job.INTERACTIVE, the highest job priority.
		job.setPriority(10);
		job.schedule();		

	}

	/**
	 * Looks up the extension named TOPOLOGYHANDLER_EXTENSION_NAME + "." + secondary id, and reads
	 * only the first viewData element.
	 */
	private void getViewData(IViewSite site) {
		ComponentData compData;

		if(isdebug()){
			this.debugln(" Retrieving View Data from Topology for View Site "+ site.getSecondaryId()); //$NON-NLS-1$
		}

		compData = CSIViewsPlugin.getDefault().getTopologyHandler().getComponentData(site.getSecondaryId());

		IExtension ext = RegistryFactory.getRegistry().getExtension(TOPOLOGYHANDLER_EXTENSION_NAME
				+ "." + site.getSecondaryId());

		String launchUrlFromPrefs = null;
		String showQuota = null;
		String showSwitch = null;

		String alwaysUseDbUrl = null;

		if (ext != null) {
			IConfigurationElement[] elems = ext.getConfigurationElements();

			Object viewPartName = null;

			for (int i = 0; i < elems.length; i++) {
				IConfigurationElement elem = elems[i];
				if (TOPOLOGY_VIEW_DATA.equals(elem.getName())) {

					// Stored in a field rather than a local so the topology URL remains available
					// after this method returns.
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

		if (compData != null) {
			String[] prefValues = compData
			.getPreference(VIEWPART_LAUNCH_URL);
			if (prefValues != null && prefValues.length>0) {
				launchUrlFromPrefs = prefValues[0];

			}

			prefValues = compData.getPreference(MINIVIEW_HIDDEN);
			if (prefValues != null && prefValues.length>0) {
				// Any value other than "true", in any case, shows the mini view. A missing
				// preference leaves the default, which is hidden.
				isMiniViewHidden = prefValues[0].equalsIgnoreCase("true");  //$NON-NLS-1$
				if (_logger.isLoggable(Level.FINEST)){
					_logger.log(Level.FINEST,"Is Miniview in Navigator hidden? = "+ isMiniViewHidden);
				}
			}

		}
		boolean alwaysUseDburlFromTopology = false;
		if (alwaysUseDbUrl != null
				&& "true".equalsIgnoreCase(alwaysUseDbUrl)) { //$NON-NLS-1$
			alwaysUseDburlFromTopology = true;
		}
		// The launch URL preference wins over the topology URL, unless the topology data sets
		// alwaysusedburl to "true" in any case.
		if (launchUrlFromPrefs != null && !alwaysUseDburlFromTopology) {

			_dburl = launchUrlFromPrefs;
		} else {
			_dburl = dbUrlAttribute;
		}
		// Null attributes never overwrite values already held.
		if (showQuota != null)
			_showQuota = showQuota;

		if (showSwitch != null)
			_showSwitch = showSwitch;
		addMapping(getURL(), getSite().getPage().getPerspective());
		addInstanceToOwner();
	}

	private String dbUrlAttribute=null;

	private IWorkbenchSiteProgressService _siteService;

	public boolean _firstUISelectionFired;

	private CLabel _dummyLabel;

	private Composite _originalParent;

	private String tabName;	
	
}
