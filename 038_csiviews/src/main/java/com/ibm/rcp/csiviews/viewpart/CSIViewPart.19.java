package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CSIOpenContext;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, 
																		IPropertyChangeProvider, 
																		IPropertyChangeListener,
																		IRegistryChangeListener,  
																		IDocumentStoreListener, 
																		IHandler, 
																		ITransactionStatusListener, 
																		ICommunityListener, IActionProvider {

	/**
	 * Both jobs check this before touching the view and return a cancel status once it is set.
	 */
	private boolean _isDisposed = false;
	
    private HashMap contextMenuProviderMap; 

	/**
	 * The logger
	 */
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME,
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private Composite _stackComp;

	// remember the previous and current folder id
	private IFolderKey _lastFolderKey;
	private String _lastOutlineLayout;
	
	/*
	 * 1 means folder is changed
	 * 2 means calendar layout is changed
	 * 3 means nothing is changed
	 */
	private int _whatIsChanged = 0;
	public CSIActionProvider actionbarContributor = null;

	/**
	 * The family for all changefolder jobs
	 */
	private final Object CHANGE_FOLDER_JOB_FAMILY = new Object() {
		// This gives the family a readable name in job logs.
		public String toString() {
			return "CHANGE_FOLDER_JOB_FAMILY";
		}
	};
	
	/**
	 * The rule used for changefolder jobs. We only allow one
	 * change folder job to run at any one time
	 */
	private static final ISchedulingRule CHANGE_FOLDER_JOB_RULE = CSIViewPartController.getChangeFolderJobRule();

	private FolderStyle _fStyle = null;
	private RuntimeFolderState currentFolderState;
	private boolean _isDataLoadingInProgress;
	private boolean _isChangeFolderDoneWhenDateLoadingIsTrue;
	
	/**
	 * Field indicating if we are currently working on changing folder or not
	 */
	private boolean _isChangeFolderInProgress = false;
	
	public  boolean _isAltViewerOnTop = false;
	
	private  boolean _isConnected = true;
	
	private IFolderKey changingToFolderKey;
	private String changingToOutlineLayout;
	private IWorkbenchSiteProgressService _siteService;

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
			_siteService = (IWorkbenchSiteProgressService)getSite().getAdapter(IWorkbenchSiteProgressService.class);			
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

	
	
	
}
