package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.util.AltViewerHelper;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview
implements IApplicationType, IPropertyChangeProvider,
IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {

    private FocusChangedEvent _lastFocusChangedEvent = null;

    private static final Logger _logger = Logger.getLogger(CLASS_NAME,
            "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

    private AsyncStructuredViewer _activeViewer;
    private AsyncStructuredViewer _oldRefreshedViewer = null;
    private HashMap _viewerMap;

    private CSIViewPartController _controller;

    private Composite _stackComp;

    public CSIActionProvider actionbarContributor = null;

    private CalendarLayout _curCalLayout;
    
    /**
     * The DocumentStore's Folder State.
     */
    private RuntimeFolderState currentFolderState;
 		


	/**
	 * Format drop down action list of elements
	 */
	List _formatActions;
	


	/** Flag indicating whether or not AltViewer is being displayed instead of the preview. */
	public boolean _isAltViewerOnTop = false;
	
	/** The currently visible AltViewer's widget. */
	private Composite _altViewerComposite = null ;
	
	/** Listener for the AltViewer loaded event. */
	private Listener _onLoadListener;
	
	/** Listener for main window activation. */
	private IWindowListener _windowListener;

    private CIUtil _CIUtil = null;
    
    public String _currUserName = null;
    
    /**
     * Pending event reported at most once by updateTransactionStatus.
     */
    protected ITransactionEvent _transactionEvent;

    private boolean _failBackInProgress;

	/**
	 * Alternate Viewer to be shown, when you get one.
	 */
	private AsyncStructuredViewer altViewer ;
	
    private IContributionItem[] altViewerContribItems ;
    private IContributionItem[] altViewerShowContribItems ;
    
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
                        event.type = 21;
                    } else {
                        event.type = 24;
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

 
  

}
