package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewers.CSITileViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider,
		IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener,
		ICommunityListener, IActionProvider {

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	
	private AsyncStructuredViewer _activeViewer;

	/**
	 * private instance of a CSIViewPartController
	 */
    private CSIViewPartController _controller;
	
	/**
	 * action provider for the view's action bars
	 */
    public CSIActionProvider actionbarContributor = null;
    
    /**
	 * @see Platform#getOS()
	 * flag set to TRUE if the OS is Mac OSX
	 */
    final static boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);
    
    /**
     * When true, the next plain selection calls selectDocumentWithCondition instead of
     * selectDocument, and then the flag is reset to false.
     */
    private boolean _skipCheckingSameDoc = false;
    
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
}
