package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.notes.util.NotesUtil;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
* <p>
* Base ViewPart for CSI viewParts.
* </p>
*/
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, 
                                                                        IPropertyChangeListener, IRegistryChangeListener, 
                                                                        IDocumentStoreListener, IHandler, ITransactionStatusListener, 
                                                                        ICommunityListener, IActionProvider {
    //description of the properties setting in the Propertybroker
    protected String _wiredProperties = null;

    // whether we are already disposed or not
    private boolean _isDisposed = false;
	
    //whether we have already updated the title
	private boolean _isTitleset = false;    
	
	//the folder name to select upon processing this section 
	protected String _folderAlias = null; 
	
	//the previously selected folder name  
	private String _folderName = null;
	
	private static final String FOLDER = "FOLDER";
	
    private final static String CLASS_NAME = CSIViewPart.class.getName();
    private final static Logger _logger = Logger.getLogger(CLASS_NAME,"com.ibm.rcp.csiviews.csiviews");
    
    // the active AsyncStructuredViewer
    private AsyncStructuredViewer _activeViewer;
    // whether we have already registered the menuId
    private boolean _registeredMenus = false;
    // initialize tree/table viewer
    private boolean _isViewerInit = false;

    // the part name used for archive applications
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
    
}
