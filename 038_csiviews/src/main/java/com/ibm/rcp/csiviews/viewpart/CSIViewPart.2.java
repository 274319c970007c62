package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.viewers.CalendarViewer;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;

@SuppressWarnings({ "restriction" })
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, 
																		IPropertyChangeProvider,
																		IPropertyChangeListener, 
																		IRegistryChangeListener, 
																		IDocumentStoreListener, 
																		IHandler, 
																		ITransactionStatusListener,
																		ICommunityListener, IActionProvider {
	
	private String _id = null;
	private IMemento _memento = null;
	private IMemento _childMemento = null;
	// Evaluated at class load, so the plugin must already be active when this class is first used.
	private static final String PLUGIN_STATE_LOCATION = CSIViewsPlugin.getDefault().getStateLocation().toFile().getPath();
	
    /**
     * The logger
     */
    private final static Logger _logger = Logger.getLogger(CLASS_NAME,
            "com.ibm.rcp.csiviews.csiviews");
	
	private AsyncStructuredViewer _activeViewer;
	private HashMap _viewerMap;
	protected HashMap _folderStateMap; // map of folder keys and save states
	private HashMap contextMenuProviderMap;
	private CSICollectionModel _model;
	private IFolderKey _lastFolderKey;
	private String _lastOutlineLayout;
	private boolean _isSideShelf;
	private boolean _enforceCloseDocStoreInModalUI = false;
    private boolean _bAutoSortDateCol = false;
    private boolean _bDefaultDateDes = true;
	
    private boolean _isDataLoadingInProgress;
	private String _serviceName = null;
	private boolean _isChangeFolderDoneWhenDateLoadingIsTrue;
	private HashMap _changeFolderList;
	private Cursor _busyCursor = null;
	private Boolean _mergeEntries = null;
	private boolean _showToolTip = true;
	private boolean processPreviewOnSide = false;
	private static XMLMemento _previewMemento = null;
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);
	private ICommunityListener _listener = null;

	private boolean processPreviewCollapsedInitially = false; // whether we should collapse preview pane initially
	private static XMLMemento _previewCollapsedMemento = null;
    private Timer icalFeedTimer;
    
    // Runs on the timer's own thread, not the UI thread. A TimerTask can be scheduled only once,
    // so init must not run twice on one instance with a calendar URL.
    TimerTask refreshTimerTask = new TimerTask() {
		public void run() {
			if (isIcalDSEnabled()) {
				_logger.log(Level.FINE, "Auto Refresh ICAL - calling setinput from timer task");
                setInput(false, false, false);
			}
		}
    };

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

}
