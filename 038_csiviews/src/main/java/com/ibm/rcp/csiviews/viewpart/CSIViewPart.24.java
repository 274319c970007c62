package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortDirection;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actionhandler.ChangeDateRunnable;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.DataColumnUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements
		IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
		IRegistryChangeListener, IDocumentStoreListener, 
        IHandler, ITransactionStatusListener,
		ICommunityListener, IActionProvider {

	private IDocumentStoreKey _docStoreKey = null;

	private AsyncStructuredViewer _activeViewer;

	protected String _folderAlias = null;
	private String _folderName = null;

	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;

	private String _id = null;

	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	private IMemento _memento = null;

	private static final String TAG_CSIVIEWPART = "CSIVIEWPART";

	private Composite _parent;

	private CSIViewPartController _controller;

	// Set when the change folder job is deferred because the side shelf
	// part is not visible yet
	private boolean useDelayedInit = true;

	private IFolderKey changingToFolderKey;

    private IFolderKey _oldFolderOnReload = null;
    
    /**
     * A unique object identifies this part's change folder jobs. toString gives the family a
     * readable name.
     */
    private final Object CHANGE_FOLDER_JOB_FAMILY = new Object(){
        public String toString() {
            return "CHANGE_FOLDER_JOB_FAMILY";
        }
    };
    
    private boolean _registeredMenus = false;
	
    private boolean _isDataLoadingInProgress;
	
	private boolean _isViewerInit = false;
    private boolean _isChangeFolderDoneWhenDateLoadingIsTrue;
	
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

	private int[] weights = new int[]{50, 50};
	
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
		
	private Control[] _spotControls;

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

	private IPerspectiveDescriptor _perspDescriptor;
	
	//returns the perspective of the view's page, cached after the first lookup
	public IPerspectiveDescriptor getPerspectiveDescriptor() {
		if (_perspDescriptor == null && getViewSite() != null && getViewSite().getPage() != null && getViewSite().getPage().getPerspective() != null)
		{
			_perspDescriptor = getViewSite().getPage().getPerspective();			
		}
		
		return _perspDescriptor;
	}
	
	private boolean _bAutoSortDateCol = false;
	private boolean _bDefaultDateDes = true;//using DES as default date sort order
	private Integer _defaultDateDESColIndx;
	private FolderDesign _fDesign;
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

	private String _pageStartingPos = null;
	
	public void savePageStartingPosition(){		
		_pageStartingPos = getPageStartingPosition(getCSICollectionModel().getFolderState());
	}
    
	private HashMap _changeFolderList;
	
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

    private Cursor _busyCursor = null;
    private Control _actionBar = null;
    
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
}
