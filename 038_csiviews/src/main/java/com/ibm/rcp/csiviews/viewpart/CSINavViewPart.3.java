package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.DocumentStoreSize;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSINavSelectionProvider;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.providers.IMultiViewerManager;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.SimpleSashForm;
import com.ibm.rcp.csiviews.viewers.CSIDatepicker;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.viewers.DatepickerViewer;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * A view part that shows a navigator for a database URL. For calendar URLs a date picker sits
 * above the navigator, split by a sash.
 */
@SuppressWarnings("nls")
public class CSINavViewPart extends AbstractViewPartWithPreview
	implements IApplicationType, IPropertyChangeListener, IPropertyChangeProvider, IPartListener, IRegistryChangeListener,
	           IDocumentStoreListener, IHandler, ITransactionStatusListener, IActionProvider

{

  private String _dburl = null;
  
  private static final Logger            _logger = Logger.getLogger(CSINavViewPart.class.getName(), 
                            "com.ibm.rcp.csiviews.csiviews"); 
  private CSINavViewPart _hostViewPart;
  private int TOP_VIEWER_WEIGHT = 2;
  private int BOTTOM_VIEWER_WEIGHT = 3;
  private FocusAdapter focusListenerOnThis;
  private int SAVED_TOP_VIEWER_WEIGHT;
  private int SAVED_BOTTOM_VIEWER_WEIGHT;
  
  private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;
  CSIDatepickerDropAdapter _target = null;
  

  private HashMap        _viewerMap = new HashMap( );
  private IMultiViewerManager	        _viewerManager;
  private ISelectionProvider	    _selectionProvider;
  private ArrayList     _peerComposites;
	private Composite		_parent;
  private CLabel		    _dummyLabel;
  private Composite		_originalParent;
  

	private CSINavigatorViewer       _csiNavViewer = null;
	
      protected void createViewer(Composite moutParent)
    {
    	if( CSIViewsPlugin.getDefault().isLogPerformance() )
    		_logger.log(Level.WARNING,"CSINavViewPart.createViewer start:" + System.currentTimeMillis());
        if(_viewerMap == null)
        	_viewerMap = new HashMap();
        else
        	_viewerMap.clear();
        _originalParent = moutParent;
        // Without a database URL nothing is built. The viewer manager and selection provider are
        // left unset, and the viewer map has already been cleared.
        if(getDBUrl() == null){
        	System.out.println("CSINavViewPart::createViewer getDBUrl returned null _dbUrl="+_dburl+", persp="+getPerspectiveDescriptor());
        	return;
        }
        moutParent.setLayout(new FormLayout( ));
        // One object serves as both viewer manager and selection provider. It must exist before
        // the viewer loop, because storeViewerReference writes into it.
        CSINavSelectionProvider provider = new CSINavSelectionProvider(this);
        _viewerManager = provider;
        _selectionProvider = provider;
        Color moutParentBkgColor = moutParent.getBackground();
        Composite skinnedComposite = new Composite(moutParent,SWT.NONE);
		    FormData data = new FormData();
		    data.top =new FormAttachment(0, 0);
		    data.bottom = new FormAttachment(100, 0);
		    data.left = new FormAttachment(0, 0);
		    data.right = new FormAttachment(100, 0);
		    skinnedComposite.setLayoutData(data); 
		        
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
		      
        setDisplayNameTitle();
        createNavContentSpot(skinnedComposite);
        createNavTitleSpot(skinnedComposite);
        updateSpot();
        GridData navData = new GridData(GridData.FILL_BOTH);
        navData.grabExcessVerticalSpace = true;
				navData.grabExcessHorizontalSpace = true;
				navData.widthHint=250;
				navData.verticalIndent=0;

        _parent = new Composite(skinnedComposite, SWT.NONE);
    		_parent.setBackground(_originalParent.getBackground());
        _parent.setLayoutData(navData);
        _parent.setLayout(new FormLayout( ));
        
        if(!isCalendarUrl(getDBUrl())){
        	
          CLabel label = new MyLocationLabel( _parent, SWT.LEFT);
          _dummyLabel = label;
          data = new FormData();
          data.top = new FormAttachment(0, 0);
          // The label spans the top 1% of the parent's height. The first viewer composite attaches
          // beneath it.
          data.bottom = new FormAttachment(1, 0);
          data.left = new FormAttachment(0, 0);
          data.right = new FormAttachment(100, 0);
          label.setLayoutData(data);
      	      	
      	      	// Without icons, the parent takes the label's skin background so the two blend
      	      	// together.
      	      	if(CSIViewsPlugin.isShowNoIcons())
      	    		_parent.setBackground(((MyLocationLabel) _dummyLabel).getSkin().getBackgroundColor());
      	    	_dummyLabel.setBackground(CSIViewsPlugin.isShowNoIcons()? ((MyLocationLabel) _dummyLabel).getSkin().getBackgroundColor():  _originalParent.getBackground());
      
        }
        
        // calendars get a date picker on top of the navigator viewer
        int numViewers = 1;
        if(isCalendarUrl(getDBUrl()))
        	numViewers = 2;
        
        _peerComposites = new ArrayList();
        for(int i=0;i<numViewers;i++)
        {
        	if(_logger.isLoggable(Level.FINE))
    				_logger.logp(Level.FINE,"CSINavViewPart", "createViewer", "[PERF LOG]: NAVIGATOR <START CREATING NAVIGATOR VIEWER : " + 1 +"> : "+ System.currentTimeMillis());

        	Composite startComposite = new Composite(_parent, 1);

      		FormData sfd = new FormData();
      		// Each composite after the first hangs one pixel below the previous peer, so a peer
      		// must be added to _peerComposites only after the next one is laid out against it.
      		if(_peerComposites != null && _peerComposites.size() > 0)	
      			sfd.top = new FormAttachment( (Control)_peerComposites.get(_peerComposites.size()-1), 1);
      		else
      		{
      			if(_dummyLabel != null && !_dummyLabel.isDisposed())
      				sfd.top = new FormAttachment(_dummyLabel, 0);
      			else
      				sfd.top = new FormAttachment(0, 0);
      		}
      		// Integer split of the form height: with two viewers the first composite ends at 50%
      		// and the second at 100%; with one viewer it ends at 100%. The -1 leaves a one-pixel
      		// gap at each bottom edge.
      		sfd.bottom = new FormAttachment((100/numViewers)*(i+1), -1);
      		sfd.left = new FormAttachment(0, 1);
      		sfd.right = new FormAttachment(100, -1);
      		startComposite.setLayoutData(sfd);
      		startComposite.setBackground(moutParentBkgColor);
      		startComposite.setLayout(new FillLayout( ));
      		// Viewer keys are the database URL plus a 1-based index. For calendars the key ending
      		// in "_1" is the date picker, which is why later lookups use that suffix.
      		String key = getDBUrl()+"_"+(i+1);
      		// The previous peer composite is passed as the start, and for the second calendar
      		// viewer it becomes the other side of the sash. _peerComposites.add below must
      		// therefore stay after this call.
      		Object viewer = createNavViewer(getDBUrl(), startComposite, key, (i+1), (_peerComposites != null && _peerComposites.size() > 0) ? (Composite)_peerComposites.get(_peerComposites.size()-1):null);
      		storeViewerReference(viewer, key);
      		_peerComposites.add(startComposite);

        }
        
        // _csiNavViewer is set by createNavViewer only when a navigator viewer was built, so for a
        // calendar it refers to the second viewer.
        if(_csiNavViewer != null)
        {
	        focusListenerOnThis = new FocusAdapter() {
		            public void focusGained(FocusEvent e) {
		              // Focus moving into the navigator clears the preview's focus flag, but only
		              // when that flag was set.
		              if(getPreview() != null && getPreview().getData("isFocusOnControl") != null)
		            	  getPreview().setData("isFocusOnControl",false);
		            }
		          };
		        _csiNavViewer.getViewer().getControl().addFocusListener(focusListenerOnThis);
        }


		 // Tell  the views infrastructure to use this selection provider for
		 // the selections that come out of this view.
		 setSelectionProvider(_selectionProvider);
		 _selectionProvider.addSelectionChangedListener(
			  new ISelectionChangedListener(){
				  public void selectionChanged(SelectionChangedEvent event) {
					  // Selection is acted on only while this part is visible. The part is then
					  // activated so the workbench sees the selection change.
					  if(CSINavViewPart.this.getViewSite().getPage().isPartVisible(CSINavViewPart.this.getViewSite().getPart())){
						  if(isdebug()) {
							  debugln(" JFace Selection Change successfully fired in navigator.");
							  debugln(" Activating the already visible navigator to trigger Eclipse UI selection change.");
						  }
						  //Activate this part if it is already visible 
						  CSINavViewPart.this.getViewSite().getPage().activate( CSINavViewPart.this.getViewSite().getPart());
						  Object selectedObj = null;
						  ISelection selectedObj1 = event.getSelection();
						  if (selectedObj1 != null && selectedObj1 instanceof StructuredSelection){
							  selectedObj = ((StructuredSelection) selectedObj1).getFirstElement();
						  }
						  if (selectedObj != null && selectedObj instanceof NavigatorNode) {
                    final OutlineEntry toBeOpened = (OutlineEntry) ((NavigatorNode) selectedObj).getItem();
                    // Only outline entries that have a formula but no valid note id, or that are
                    // pages, are opened through the runtime, and only when they carry no URL
                    // attribute.
                    if ((("true".equals(toBeOpened.getAttribute("hasFormula")) && toBeOpened.getAttribute("hasValidNoteId") == null) || toBeOpened.getType() == OutlineEntryType.PAGE)
                        && toBeOpened.getAttribute("URL") == null) {
                        // The outline selection runs in a background job, off the UI thread.
                        // Failures are only logged, and the job reports OK either way.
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
						  // For a calendar folder, secondary highlighting in the date picker is
						  // turned off only for the "onemonth" layout.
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

		 registerMenu(); //register after the viewer has been created
	        
	 // Listener registration runs as a system job, off the UI thread and hidden from progress
	 // reporting. Of all the callbacks, only documentStoreClosed acts.
	 Job job = new Job("runtimeChangeListenerJob") {
     protected IStatus run(IProgressMonitor monitor){
       try {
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
                 // A null store cannot be identified, so it is ignored and does not close the
                 // perspective.
                 if( documentStore == null ) {
                     return;
                 }
                 CSINavViewPart.this.setDocumentStoreClosed(true);
                 // The callback may come from any thread, so the perspective is closed through
                 // asyncExec on the display thread. The closed flag is set first and
                 // synchronously.
                 PlatformUI.getWorkbench().getDisplay().asyncExec(
                         new Runnable(){
                             public void run(){
                                 CSINavViewPart.this.getViewSite().getPage().closePerspective(CSINavViewPart.this.getPerspectiveDescriptor() , false, false);
                             }
                         }
                 );
               }
             
           }; // end Runtime change listener
           // The listener is attached only when the document store key is a runtime document
           // store. Otherwise nothing is registered.
           if (getDocumentStoreKey() != null && getDocumentStoreKey() instanceof IRuntimeDocumentStore) {
             ((IRuntimeDocumentStore)getDocumentStoreKey()).addChangeListener(_documentStoreChangeListener);
           }
           monitor.done();
           return Status.OK_STATUS;
       } catch (Exception e) {
           _logger.logp(Level.SEVERE, CSINavViewPart.class.getName(), "runtimeChangeListenerJob.run", (e.getMessage() == null ? null : e.getMessage()), e);
           CSIViewErrorhandler.handleException(e);
           // Any failure while registering is logged and passed to the error handler, and the job
           // ends cancelled.
           return Status.CANCEL_STATUS;
       }
       
     }       
   };
   job.setSystem(true);
   job.schedule();     
   


// The paint and resize hooks are installed only when a date picker exists under the "_1" key.
if(isCalendarUrl(getDBUrl())){
Object dateViewer = getViewerManager().get(getDBUrl()+"_"+(1));
if(dateViewer != null && dateViewer instanceof DatepickerViewer){
		((DatepickerViewer)dateViewer).addPaintListener(new PaintListener() {

			               public void paintControl(PaintEvent e) 
			               {
			               	Object dateViewer = getViewerManager().get(getDBUrl()+"_"+(1));
			               	// The date picker's grandparent is cast to SimpleSashForm, so this
			               	// relies on the date picker being placed inside the sash.
			               	int totalHeight = ((SimpleSashForm)((DatepickerViewer)dateViewer).getParent().getParent()).getBounds().height;
			               	int clientheight = ((DatepickerViewer)dateViewer).getParent().getClientArea().height;
			               	
			               	if(totalHeight > 0)
			               	{
			               	  // Share of the sash height not used by the date picker's client
			               	  // area. For example, a total of 400 and a client area of 300 give
			               	  // 25, so the weights become 75 and 25.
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

			// Every resize of the sash re-lays out the date picker.
			public void controlResized(ControlEvent e) {
				((DatepickerViewer)dateViewer).layout();
			}
		});
		}
}

		if( CSIViewsPlugin.getDefault().isLogPerformance() )
			_logger.log(Level.WARNING,"CSINavViewPart.createViewer end:" + System.currentTimeMillis());

    }
        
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
		ArrayList list =  new ArrayList();
		
		IViewReference [] viewRefs = workbenchPage.getViewReferences();
		for(int i=0;i<viewRefs.length;i++){
			if(viewRefs[i].getView(false) instanceof CSINavViewPart)
				list.add(((CSINavViewPart)(viewRefs[i].getView(false))).getViewerManager());
		}
		
		Object[] array = list.toArray();
		IMultiViewerManager[] v = null;
		if(array != null && array.length > 0)
			 v = (IMultiViewerManager[]) list.toArray(new IMultiViewerManager[array.length]);
		return v;
      
      	
	}
    
		/**
		 * Valid only after createViewer has set the viewer manager. A repeated key replaces the
		 * earlier viewer.
		 */
		public void storeViewerReference(Object viewer, String key){
			_viewerManager.put(key, viewer);
		}
        /**
         * A non-calendar URL yields a navigator. For a calendar, key 1 yields the date picker and
         * key 2 a navigator plus a sash. Any other key returns null.
         */
        protected Object createNavViewer(String dbUrl, Composite parent, String key, int viewerKey, Composite start){
        	
    	if( CSIViewsPlugin.getDefault().isLogPerformance() )
    		_logger.log(Level.WARNING,"CSINavViewPart.createNavViewer start:" + System.currentTimeMillis());
    	Object viewer = null;
			      	if(_logger.isLoggable(Level.FINE))
				        _logger.logp(Level.FINE,"CSINavViewPart", "createNavViewer", "[PERF LOG]: NAVIGATOR <CREATION/RENDERING OF NAVIGATOR STARTED> : "+ System.currentTimeMillis());
          
          if(!isCalendarUrl(dbUrl)){
          	 if( CSIViewsPlugin.getDefault().isLogPerformance() )
          		 _logger.log(Level.WARNING,"CSINavViewPart.createNavViewer before create navigator viewer:" + System.currentTimeMillis());
          	_csiNavViewer =
          		new CSINavigatorViewer(this, parent, this.getDefCSIContentProvider(), this.getDefCSILabelProvder());
          	if( CSIViewsPlugin.getDefault().isLogPerformance() )
            	_logger.log(Level.WARNING,"CSINavViewPart.createNavViewer before set input for navigator viewer:" + System.currentTimeMillis());
          	_csiNavViewer.setInput(this.getDefCSIModel());
          	
          	viewer = _csiNavViewer.getViewer();
            hookContextMenu(_csiNavViewer);
            
          }
          else if(isCalendarUrl(dbUrl) && viewerKey == 1){
       	   viewer = createDatepicker(parent);
       	   ((DatepickerViewer)viewer).setStyleClass("navigator");
				       	StyleService style = (StyleService)((DatepickerViewer)viewer).getDisplay().getData(StyleService.class.getName());
				       	  if(style != null){
				       	  	style.style( (DatepickerViewer)viewer, false, true);		
				       	  }
				       	   
                         ((DatepickerViewer)viewer).addPropertyChangeListener(this);
                         this.addPropertyChangeListener(((DatepickerViewer)viewer));
                         PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
          }else if(isCalendarUrl(dbUrl) && viewerKey == 2){
        	  _csiNavViewer =
            		new CSINavigatorViewer(this, parent, this.getDefCSIContentProvider(), this.getDefCSILabelProvder());
		      		_csiNavViewer.setInput(this.getDefCSIModel());
              // The sash is created between the date picker's composite and the navigator's
              // composite, using the saved weights rather than the ones the paint listener
              // computes.
              createSash(start,parent,new int[]{SAVED_TOP_VIEWER_WEIGHT,SAVED_BOTTOM_VIEWER_WEIGHT});

              viewer = _csiNavViewer.getViewer();
              hookContextMenu(_csiNavViewer);
              
          }
      	  
          if( CSIViewsPlugin.getDefault().isLogPerformance() )
          	_logger.log(Level.WARNING,"CSINavViewPart.createNavViewer end:" + System.currentTimeMillis());
          return viewer;
        }
        private Object createDatepicker(Composite parent){
		  	CSIDatepicker datepicker = new CSIDatepicker(parent, SWT.NONE);
		  	// The drop adapter is kept in _target, and each new date picker replaces the previous
		  	// one.
		  	_target = new CSIDatepickerDropAdapter(datepicker.getDatePicker());
		  	datepicker.setDragTarget(_target); 
		  	return datepicker;
        }

}
