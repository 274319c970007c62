package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview 
	implements IApplicationType, IPropertyChangeProvider, 
	           IPropertyChangeListener, IRegistryChangeListener,
	           IDocumentStoreListener, IHandler,
	           ITransactionStatusListener, ICommunityListener,
	           IActionProvider {

  
    private boolean _isDisposed = false;

    protected String _folderAlias=null;   
    private String _folderName=null;
    protected String _outlineLayout=null;
	
    private static final String FOLDER = "FOLDER";
    
	/**
	 * CLASS_NAME
	 */
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	
	/**
	 * Logger
	 */
	private static final Logger _logger = Logger.getLogger(CLASS_NAME,"com.ibm.rcp.csiviews.csiviews");
	
	private Composite _parent;
	private AsyncStructuredViewer _activeViewer;
	protected Composite _preview = null;
	
	private CSIViewPartController _controller;
	private Composite _viewerComp = null;
	private Composite _stackComp;
	
	/**
	 * Each view part has its own family instance, and equals here is identity. So belongsTo
	 * matches only this part's jobs. toString only gives the family a readable name.
	 */
	private final Object CHANGE_FOLDER_JOB_FAMILY = new Object() {
        public String toString() {
            return "CHANGE_FOLDER_JOB_FAMILY";
        }
    };

    /**
     * Every ChangeFolderJob carries this shared rule, so these jobs run one at a time. They are
     * also serialized with any other job that uses the same rule from CSIViewPartController.
     */
    private static final ISchedulingRule CHANGE_FOLDER_JOB_RULE = 
        CSIViewPartController.getChangeFolderJobRule();
	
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
	
	private boolean _isViewerInit = false;
	
	private boolean _isChangeFolderInProgress = false;
	
	private Composite _afterViewerSpot;
	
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
		addControlsBelowViewer((Composite) _afterViewerSpot);
		((Composite) _afterViewerSpot).addFocusListener(getFocusSpotListener());
		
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

	
	public String _currUserName = null;
	public CSIDatepickerDropAdapter _target = null;
	private IPropertyChangeListener _preferenceStorePropertyListener;
	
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
							schedule(new ChangeFolderJob());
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
}
