package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeProvider, IPropertyChangeListener,
		IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, 
		ICommunityListener, IActionProvider {

    private AccessibleListener _accListener = null;
	
	private IMemento _memento = null;
	
	/*
	 * Create the logger
	 */
	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private final static Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
		
	private AsyncStructuredViewer _activeViewer;

	private CSIViewPartController _controller;

	private ToggleSelectionJob _toggleSelectionJob = null;
	public static final ISchedulingRule SELECTION_JOB_RULE = CSIViewPartController.getSeletionJobRule();
	
	private Listener _eventHandler; 
	private Listener _displayEventHandler;

	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx");
	private static final boolean IS_WINDOWS_OS = Platform.getOS().equalsIgnoreCase("win32");	

	private JobChangeAdapter notifyDeferredSelectionAdapter = new JobChangeAdapter() {
		public void done(IJobChangeEvent event) {
			notifyDeferredSelectionListeners();
		}
	};

	private OpenStrategy _openStrategyHandler;
	private SelectionListener _selectionListener;
	private IFocusChangedListener _focusChangedListener;
	private FocusListener _controlFocusListener;
	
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
	
}
