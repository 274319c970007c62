package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeDocumentCaret;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentNotFoundException;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryState;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.AbstractCSIDragSourceAdapter;
import com.ibm.rcp.csiviews.dnd.CSITableViewerDragSourceAdapter;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.jobs.SetSubviewInputJob;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.SubViewTableTitleBar;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.rcp.swt.swidgets.table.STableTitleBar;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is a tree listener and is added to the parent table. It responds
 * to the tree expanded, tree collapsed events and opens up a sub viewer which
 * is a separate instance of Table Viewer.
 */
public class CSITableTreeListener implements TreeListener {
	/**
	 * This logger uses CSITableViewer's name and resource bundle, so these records appear under
	 * that name.
	 */
	private static final Logger LOGGER = Logger.getLogger(CSITableViewer.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	private static final String DOCSELECTSERVICEEXCEPTION="err.csiviewpart.docselect.service.exception";

	/**
	 * This is the fixed height of a subview table that is loading or has no root document.
	 */
	private final int MAX_PIXEL_HEIGHT = 160;
	/**
	 * This holds the last folder state seen for the subview. It is used to detect the end of
	 * loading and filter-message changes.
	 */
	private RuntimeFolderState _rtFolderState = null;
	/**
	 * This is set only while treeExpanded collapses another row itself.
	 */
	private boolean _isExpandActionTrigger = false;
	/**
	 * A Shift selection clears this flag. The focus listener stores it on the focus widget and
	 * then sets it back to true.
	 */
	private boolean _shouldSetFocus = true;
	/**
	 * This allows retryOnLoading to run once between expand/collapse resets.
	 */
	private boolean _reloadAttempted = false;
	private final CSITableViewer _viewer;

	// this sets the viewer to retriver threads
	public CSITableTreeListener(CSITableViewer viewer) {
		_viewer = viewer;
		// Start work to create global event handler for keystrokes
		_displayEventHandler = new Listener(){
			public void handleEvent(Event e) {
				// gutter toggling code
				handleGutterToggle(e);
			}};
		// End work to create global event handler for keystrokes
	}

	// This is an offloaded job for treeCollapsed
	private static final Object SEMAPHORE = new Object();

	/**
	 * A user collapse is handed to a background job, which takes SEMAPHORE and then posts
	 * treeCollapsedCode to the UI thread with asyncExec. The lock is held only while the runnable
	 * is posted. The collapse code itself runs later on the UI thread and does not hold the lock.
	 */
	public synchronized void treeCollapsed(final TreeEvent event) {
		if (!_isExpandActionTrigger) {
			Job job = new Job("CSITableTreeListener::syncCollapse") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					synchronized (SEMAPHORE) {
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
							public void run() {
								treeCollapsedCode(event);
							}
						});	
					}
					return Status.OK_STATUS;				
				}
			};
			job.setPriority(Job.INTERACTIVE);
			job.setSystem(true);
			job.schedule();
		} else {
			// This branch is reached when treeExpanded collapses the previously expanded row
			// itself. The collapse is handled inline, so it completes before the new subview model
			// and creation job are set up.
			synchronized (SEMAPHORE) {
				treeCollapsedCode(event);				
			}
			// The flag is cleared only after treeCollapsedCode returns. That code reads the flag
			// while it is still set and skips its action bar job.
			_isExpandActionTrigger = false;
		}
	}
	// End - This is an offloaded job for treeCollapsed
	
	/**
	 * In this method we are collapsing the tree so we want to do things to get
	 * us back from the sub viewer.
	 * 
	 * 1) remove the changed listener from the runtime folder that we listened
	 * to for the last expand.
	 * 
	 * 2) remove filters, grouper, collapse the thread on the rootDoc that we
	 * collapsed.
	 * 
	 * 3) setFirstElement to scroll the parent table, back into view.
	 * 
	 * 4) dispose the sub viewer.
	 * 
	 * 5) set the parent table to be active.
	 * 
	 * 6) set currentsubviewer to null
	 * 
	 * 7) reload action bar back to parent table's.
	 * 
	 * @param event -
	 *            tree event
	 */
	public void treeCollapsedCode(TreeEvent event) {
		if ((_viewer != null) && _viewer.isdebug())
			_viewer.debugln("Collapsing thread subview");
		// The folder listener is detached first, so no further reloads are scheduled into a
		// subviewer that is about to be disposed.
		if (_rtFolderWithListener != null) {
			_rtFolderWithListener.removeChangeListener(_rtChgListener);
			_rtFolderWithListener = null;
			_rtChgListener = null;
		}
		CSIActionProvider actionbarContributor = _viewer == null ? null : _viewer.getCSICollectionModel().getActionProvider();
		ICSICollectionModel model = _viewer == null ? null : _viewer.getCSICollectionModel();
		ICSICollectionModel subViewModel = model == null ? null : model.getSubViewModel();
		
		// reset the first element to scroll the parent back into view
		// this should be the item that you collapse

		if (actionbarContributor != null)
			actionbarContributor.setSubViewMode(false);
		// we updated the origActionBar with base filter.
		// so now we need to reset back to the original base filters in the documentstorage
		// and reset back in the original action bar.
		DocumentSummary ds = (DocumentSummary) event.data;
		// Rows without a thread return here, after the listener removal and the subview-mode
		// reset. The subviewer and the expanded flag are left untouched.
		if (ds.getThreadCount()==0) 
			return;
		
		// Make sure to collapse the subviewer and adjust the first element now
		int scrolledDistance = _viewer.getScrolledDistance();
		// This undoes the parent scroll recorded while the subview was open.
		if (scrolledDistance != 0) {
			((STableItem) event.item).getParentTable().scrollVertical(-scrolledDistance);
		}
						
		if (model.getThread())
			if (_viewer.isdebug())
				_viewer.debugln("In thread mode");
		if (!model.getThread())
			CSITableViewer.setIsExpanded(false);
		if (subViewModel != null) {
			subViewModel.setDesignChanged(false);
		}
		actionbarContributor.clearFilters();
		
		// Make sure the context menu is disposed
		UIJob contextMenuDisponseJob = new UIJob("Remove popupmenu listener") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (_viewer.getContextMenuProvider() != null) {					
					_viewer.getContextMenuProvider().dispose();					
				}
				return Status.OK_STATUS;
			}
		};
		// The 10 ms delay runs the disposal on the UI thread after the current collapse work.
		contextMenuDisponseJob.schedule(10);
		
		// The following code will preserve the selection and set focus that was
		// lost after each refresh
		if (subViewModel != null && !subViewModel.isParentContentChangeNeeded()) {
			// Reselect the previous selection from the parent table
			_viewer.setSelection(_viewer.getInternalSelection());
		}
		
		Job job = new Job("CSITableViewer::UpdateOrigActionBar") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor2) {
				ICSICollectionModel csiCollectionModel = _viewer.getCSICollectionModel();
				if (csiCollectionModel == null)
					return Status.CANCEL_STATUS;
				csiCollectionModel.setExpanded(false);
				if (csiCollectionModel.getSubViewModel() != null)
					csiCollectionModel.getSubViewModel().setExpanded(false);
				// reload the original ActionBar
				final IDesignDelegate designDel = _viewer.getDesignDelegate(csiCollectionModel.getApplicationType());
				final IRuntimeDelegate runTimeDel = _viewer.getRuntimeDelegate(csiCollectionModel.getApplicationType());
				final IDocumentStoreKey docKey = _viewer.getDocumentStoreKey(csiCollectionModel.getApplicationType());
				IFolderKey folderKey = csiCollectionModel.getFolderKey();
				if (folderKey == null)
					return Status.CANCEL_STATUS;
				actionbarContributor.setDesignDelegate(designDel);
				actionbarContributor.setRunTimeDelegate(runTimeDel);
				actionbarContributor.setDocStoreKey(docKey);
				try {
					// The parent runtime folder is opened again and handed back to the action
					// provider.
					IRuntimeFolder runtimeFolder = runTimeDel.openFolder((IRuntimeDocumentStore) docKey, folderKey);
					actionbarContributor.setRunTimeFolder(runtimeFolder);
					// The folder state is refreshed only when the subview marked the parent for
					// reload. job2 passes it to contentChanged.
					if ((_viewer.getCSICollectionModel().getSubViewModel() != null) && _viewer.getCSICollectionModel().getSubViewModel().isParentContentChangeNeeded()) {
						RuntimeFolderState state = runTimeDel.getFolderState(runtimeFolder);
						_viewer.getCSICollectionModel().setFolderState(state);				
					}
					
					// Restore the focus back to the previous row when we collapse out of a thread
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							// Setting the current _currentSelDocKey
							if (_viewer.getSelection() != null && ! _viewer.isGutterEnabled()) {
								Object obj = ((StructuredSelection)_viewer.getSelection()).getFirstElement();
								if (obj instanceof DocumentSummary)	{
									_currentSelDocKey = (DocumentSummary)obj;
								}
							}
							else if( _viewer.isGutterEnabled() ) {
								_currentSelDocKey = (DocumentSummary)_viewer.getFocus();
							}
						}
					});
							
					// The runtime selection or focus is pushed back only when the collapsed row is
					// the one currently selected, or focused when a gutter is used.
					if (ds.equals(_currentSelDocKey)) {
						if (_viewer.isGutterEnabled()){
							runTimeDel.setFocus(runtimeFolder,ds.getDocumentKey(),true);
						}
						else {
							runTimeDel.selectDocument(runtimeFolder, ds.getDocumentKey());							
						}
					}
					}
				catch (DocumentNotFoundException e1) {					
				} catch (ServiceException e1) {					
					return Status.CANCEL_STATUS;
				}
				
				UIJob job2 = new UIJob("CSITableViewer::populateOrig") { //$NON-NLS-1$
					@SuppressWarnings("synthetic-access")
					public IStatus runInUIThread(IProgressMonitor monitor3) {
						actionbarContributor.populate();
						actionbarContributor.update();
						_viewer.getTable().justify();
						_viewer.getTable().redraw();
						// The parent reload fires only once per mark, and the mark is cleared
						// right after.
						if ((_viewer.getCSICollectionModel().getSubViewModel() != null) && _viewer.getCSICollectionModel().getSubViewModel().isParentContentChangeNeeded()) {
							_viewer.getCSICollectionModel().getController().contentChanged(_viewer.getCSICollectionModel().getRuntimeFolder(), _viewer.getCSICollectionModel().getFolderState());				
							_viewer.getCSICollectionModel().getSubViewModel().setIsParentContentChangeNeeded(false);
						}
						monitor3.done();
						return Status.OK_STATUS;
					}
				};
				job2.setPriority(Job.INTERACTIVE);
				job2.schedule();
				return Status.OK_STATUS;
			}
		};
		// This job is skipped for the collapse that treeExpanded triggers itself. In that case the
		// new SubViewCreationJob reconfigures the action provider for the new thread folder.
		if (!_isExpandActionTrigger) {
			job.setPriority(Job.INTERACTIVE);
			job.setSystem(true);
			job.schedule();
		}

		// We have collapsed so no one is expanded now
		CSITableViewer.setIsExpanded(false);

		// disposing off my currentsubview
		CSITableViewer _currentSubViewer = (CSITableViewer) _viewer.getSubViewer();
		// Disposal is skipped when the title bar is already disposed.
		if (_currentSubViewer != null) {
			STableTitleBar titleBar = _currentSubViewer.getTable().getTitleBar();
			if (titleBar != null && !titleBar.isDisposed()) {
				_currentSubViewer.getTable().getTitleBar().dispose();
				_currentSubViewer.getTable().dispose();
			}
		}
		_viewer.setSubViewer(null);

		// set the parent table to be active so that we have some place to
		// receive key strokes.
		if (_viewer.isdebug()) 
			_viewer.debugln("Setting the parent table as active to allow being able to use it");
		_viewer.getTable().setTableActive(true);
		_viewer.getControl().setFocus();
		STable table = _viewer.getTable();
		table.setFocusItem(table.getFocusItem()); // Restore the previous focus
		// A new expand may retry a loading subview once again.
		_reloadAttempted = false;
	}

	/**
	 * These two fields are set and cleared together. At most one folder has the change listener at
	 * a time.
	 */
	IRuntimeFolder _rtFolderWithListener = null;
	IRuntimeFolderChangeListener _rtChgListener = null ;
	static final boolean IS_MACOSX = (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX));
	/**
	 * This is written on the UI thread and read by the collapse job after its syncExec returns.
	 */
	DocumentSummary _currentSelDocKey;
	/**
	 * This passes the selection from the UI-thread read back to documentStateChanged.
	 */
	StructuredSelection _sel = null;
	
	/*
	 * This is when the tree is expanded a tree node. so we want to open up our
	 * new Subviewer by doing the following: 
	 * 1) create a thread collection
	 * 	  model to represent the thread 
	 * 2) set the first element to scroll the parent table, back into view 
	 * 3) add the listener for contentChangers.
	 * 4) remove the listener from the last runtimefolder added to for
	 *	  contentChanges. 
	 * 5) create new viewer with the thread collection
	 *	  model. 
	 * 6) deactivate the current table. 
	 * 7) load the thread actionbar
	 */
	public synchronized void treeExpanded(TreeEvent event) {

		_reloadAttempted = false;
		// In case an earlier attempt to reload was made so the content of the subviewer will be current and not based on out-of-date info
		if (_viewer.getCSICollectionModel().getSubViewModel() != null) {
			// A parent-refresh mark left over from an earlier subview is cleared so it does not
			// carry over to this one.
			_viewer.getCSICollectionModel().getSubViewModel().setIsParentContentChangeNeeded(false);				
		}
		
		if (!(event.data instanceof DocumentSummary))
			return;
		DocumentSummary ds = (DocumentSummary) event.data;
		if (ds.getThreadCount()==0) {
			if (_viewer.isdebug()) 
				_viewer.debugln("Document summary is not a thread so we are not expanding a subview");
			return;
		}
		// reset the first element to scroll the parent back into view
		_viewer.setScrolledDistance(0);
		// Add code to check if a subviewer already exists or if user has
		// expanded a new thread node
		if ((_viewer.getSubViewerParent() != null) && (_viewer.getSubViewerParent() != event.item)
				&& (CSITableViewer.isExpanded() || _viewer.isReplaceItem())) {
			if (!_viewer.getSubViewerParent().isDisposed() && _viewer.getSubViewerParent().isExpanded()) {
				_isExpandActionTrigger = true;
				_viewer.getSubViewerParent().setExpanded(false);
			}
			// If the item was replaced then collapse the equivalent item on the parent tree
			if (null != _viewer.getOriginalItem() && ! _viewer.getOriginalItem().isDisposed()) 
				_viewer.getOriginalItem().setExpanded(false);
			_viewer.setOriginalItem(null);
			_viewer.setIsReplaceItem(false);
		}
		// We are in expand mode
		CSITableViewer.setIsExpanded(true);
		_viewer.setSubViewerParent((STableItem) event.item);
		_viewer.getCSICollectionModel().setSubViewContext(_viewer.getSubViewerParent());
		if (_viewer.isReplaceItem()) {
			_viewer.getCSICollectionModel().setOriginalItem(_viewer.getOriginalItem());
		}
	
		// set the parent table to non active
		if (_viewer.isdebug()) 
			_viewer.debugln("Setting the parent table to not active");
		// The parent table is made inactive so keystrokes go to the subview.
		_viewer.getTable().setTableActive(false);

		// A fresh model is created for each expand. The creation job clears the in-progress flag
		// once the subview is built or the expand is abandoned.
		ICSICollectionModel model = new CSICollectionModel(_viewer.getType());
		model.setExpandInProgres(true);
		model.setConversationMode(_viewer.getCSICollectionModel().isConversationMode());
		model.setSelectionSchedulingRule(_viewer.getCSICollectionModel().getSelectionSchedulingRule());
		_viewer.getCSICollectionModel().setSubViewModel(model);
		if (_viewer.isdebug()) 
			_viewer.debugln("Creating the sub view");
		final SubViewCreationJob subViewCreationJob = new SubViewCreationJob("CSITableViewer::SubViewCreationJob"); //$NON-NLS-1$
		subViewCreationJob.init(_viewer.getSubViewerParent(), _viewer.getType(), ds, model, _viewer.isReplaceItem());

		subViewCreationJob.schedule(); // start as soon as possible
	}

	/*
	 * This beast of a Runnable does the bulk of the creation of the new
	 * Subviewer. All of the work done here does not need to be on the UI thread
	 * so it is offloaded to a job. Once the job is complete, it creates and
	 * loads a UIJob.
	 * 
	 */
	private final class SubViewCreationJob extends Job {
		private IApplicationType _appType;
		private STableItem _parentItem;
		private DocumentSummary _ds;
		private ICSICollectionModel _model;
		private boolean _replaceItem; // Transient flag in case of a soft
										// refresh
		private boolean _isLoading = false; // flag set when the folder state
											// reports loading being true

		protected SubViewCreationJob(String name) {
			super(name);
			setSystem(true);
		}

		protected void init(STableItem parentItem, IApplicationType appType, DocumentSummary ds,
				ICSICollectionModel model, boolean replaceItem) {
			this._parentItem = parentItem;
			this._appType = appType;
			this._ds = ds;
			this._model = model;
			this._replaceItem = replaceItem;
		}

		protected IStatus run(IProgressMonitor monitor) {
			final CSIActionProvider actionbarContributor = _viewer.getCSICollectionModel().getActionProvider();
			synchronized (SEMAPHORE) {
				final IRuntimeDelegate runTimeDel;
				final IRuntimeFolder folder;
				final String typeID;
				final DocumentSummary rootDoc;
				final IDesignDelegate designDel;
				final IDocumentStoreKey docKey;
	
				try {
					// The thread folder comes from the parent folder design's
					// expand-document-threads setting. Without one there is no subview, and
					// cleanup collapses the row.
					IFolderKey threadkey = getThreadkey();
					if (threadkey == null) {
						if (isdebug()) {
							debugln("Null thread key so not creating subview");
						}
						cleanup();
						return Status.OK_STATUS;
					} else {
						if (_model != null) {
							_model.setFolderKey(threadkey);
							_model.setDocumentStoreKey(_viewer.getDocumentStoreKey(_model.getApplicationType()));
						}
					}
					IDesignDelegate designDelegate = CSITableTreeListener.this._viewer.getDesignDelegate();
				
					final IFolderKey folderKey = _model == null ? null : _model.getFolderKey();
					runTimeDel = CSITableTreeListener.this._viewer.getRuntimeDelegate(_model == null ? null : _model.getApplicationType());
		
					folder = CSIDelegateUtil.openRuntimeFolder(folderKey, _appType.getDBUrl());
					/*
					 * If we can not open the thread runtime folder key then
					 * just simply null. A null runtime folder just means that
					 * we do not really do anything here
					 */
					if (folder == null) {
						if (isdebug()) {
							debugln("Null folder key so not creating subview");
						}
						cleanup();
						_model.setExpandInProgres(false);
						return Status.OK_STATUS;
					} else {
						_model.setRuntimeFolder(folder);
						// The folder design and style are stored on the parent viewer. The
						// subviewer is later created from the parent's folder design.
						_viewer.setFolderDesign(designDelegate.getFolderDesign(_viewer.getDocumentStoreKey(_appType), folder));
						_viewer.setFolderStyle(_viewer.getRuntimeDelegate().getFolderStyle(folder));
						// The viewer type is derived from the application type and folder style. A
						// null type ends the expand.
						typeID = CSIViewerHelper.getTypeID(_appType, _viewer.getFolderStyle());
						if (typeID == null) {
							if (isdebug()) {
								debugln("null TypeID from the CSIViewerHelper so not creating the subview");
							}
							cleanup();
							return Status.CANCEL_STATUS;
						}
					}				

					rootDoc = _ds;					
					_model.setRootDoc(rootDoc);
					// With no root document the subview is still built. It gets no input, an error
					// title and a fixed height.
					if (rootDoc == null) {
						// automatically expand it
						_viewer.getCSICollectionModel().getSubViewModel().setExpanded(true);						
						_model.setExpandInProgres(false);
						if (isdebug())
							debugln("Null rootDocument for the newly created sub view, so not setting the input");
					}
					designDel = _viewer.getDesignDelegate(_model.getApplicationType());
					docKey = _viewer.getDocumentStoreKey(_model.getApplicationType());
					IFolderKey _folderKey = _model.getFolderKey();

					// Any missing delegate or key ends the expand before the action provider is
					// touched.
					if ((runTimeDel == null) || (designDel == null) || (docKey == null) || (_folderKey == null)) {
						cleanup();
						return Status.CANCEL_STATUS;
					}

				} catch (ServiceException e) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LogRecord logRecord1 = new LogRecord(Level.SEVERE, "err.csitableviewer.subviewcreation"); //$NON-NLS-1$
						// Explicit because of record's dynamic source class
						// name and method name
						logRecord1.setLoggerName(LOGGER.getName());
						logRecord1.setResourceBundle(LOGGER.getResourceBundle());
						logRecord1.setResourceBundleName(LOGGER.getResourceBundleName());
						logRecord1.setParameters(new Object[] {CSITableTreeListener.this._viewer.getDocumentStoreKey(_appType)});
						logRecord1.setThrown(e);
						LOGGER.log(logRecord1);
					}
					cleanup();
					return Status.CANCEL_STATUS;
				}
				// The action provider is switched to the thread folder. The collapse job switches
				// it back to the parent folder.
				actionbarContributor.setDesignDelegate(designDel);
				actionbarContributor.setRunTimeDelegate(runTimeDel);
				actionbarContributor.setDocStoreKey(docKey);
				actionbarContributor.setSubViewMode(true);
				actionbarContributor.setRunTimeFolder(folder);
				_model.setRuntimeFolder(folder);

				UIJob createSubViewerSubJob = new UIJob("CreateSubViewSubjob") {
					// This records that the placeholder viewer was built, so runInUIThread does
					// not tear it down and build it again.
					private boolean _createEmptyViewerAndTable = false;

					private void setupViewerAndTable() {
						// create the viewer on the cell in the parent table.
						if (_parentItem == null || _parentItem.isDisposed()) {
							// If the expanded row has been disposed, the first row of the parent
							// table stands in as the parent.
							_parentItem = _viewer.getTable().getItem(0);
							if (isdebug())
								debugln("parent item is disposed b4 create Viewwer");
						}
						if (isdebug())
							debugln("Instantiating subviewer and adding listeners");

						// The real viewer is created only when there is a live parent row and the
						// folder is not loading. Otherwise a placeholder viewer with a static
						// title is created, attached to the parent body when no row exists.
						if (_parentItem != null && !_parentItem.isDisposed() && !_isLoading) {
							// TCM content
							_viewer.setSubViewer(CSIViewerHelper.createViewer(_appType, _parentItem, typeID, _model,_viewer.getFolderDesign()));
						} else {
							
							// Empty sub viewer will be created with the static title and table
							// Table can not be rendered UI code
							_createEmptyViewerAndTable = true;
							final STable parentTable = _viewer.getTable();
							AsyncStructuredViewer emptyViewer;
							if (_parentItem == null || _parentItem.isDisposed()) {
								Canvas parentCanvas = parentTable.getBody();
								emptyViewer = CSIViewerHelper.createEmptyViewer(_appType, parentCanvas, _model,_viewer.getFolderDesign());
							} else {
								emptyViewer = CSIViewerHelper.createEmptyViewer(_appType, _parentItem, _model,_viewer.getFolderDesign());
							}
							_viewer.setSubViewer(emptyViewer);
						}
						
						ICSICollectionModel cModel = ((CSITableViewer) _viewer.getSubViewer()).getCSICollectionModel();
						
						if (null != cModel) {
							// The subview model starts with the folder state that runSetupUIJob
							// recorded.
							cModel.setFolderState(_rtFolderState);
						}
						
						((CSITableViewer) _viewer.getSubViewer()).setParentCSSClassName(_viewer.getCSSClassName());
						((CSITableViewer) _viewer.getSubViewer()).setInitialExpand(true);
	
						// The context menu provider is replaced asynchronously, and collapse
						// disposes it.
						hookContextMenu(_viewer.getSubViewer(), _model);
						((CSITableViewer) _viewer.getSubViewer()).getTable().setVerticalLayoutMode(_viewer.getTable().isVerticalDisplay());
						((CSITableViewer) _viewer.getSubViewer()).getTable().setHorizontalBarVisible(false);
						
						
						// Drag and drop support for the sub-view
						IRuntimeDocumentStore runtimeDocStore = (IRuntimeDocumentStore)CSIDelegateUtil.getDocumentStoreKey(_appType.getDBUrl());
						DocumentStoreProperties docStorePro = CSIDelegateUtil.getDocumentStoreProperties(_appType.getDBUrl(), runtimeDocStore);
						String userName = null;
						if(docStorePro != null){
							userName = docStorePro.getOwnerName();
						}
						final AbstractCSIDragSourceAdapter dragSourceAdapter = new CSITableViewerDragSourceAdapter(_viewer.getSubViewer(), 
								((CSITableViewer)_viewer.getSubViewer()).getCSICollectionModel(), 
								_viewer.getSubViewer().getLabelProvider(),
								userName);
						((CSITableViewer) _viewer.getSubViewer()).setDragSupportAdded(true);
						_viewer.getSubViewer().addDragSupport( dragSourceAdapter.getOperations(), 
								dragSourceAdapter.getTypes(), dragSourceAdapter);
						
						if (isdebug()) {						
							if (_parentItem == null || _parentItem.isDisposed())
								debugln("parent item is disposed after create Viewwer");
						}
						final STable table = ((CSITableViewer) _viewer.getSubViewer()).getTable();

						// Redraw the sub-view header when the mouse hovers
						// over it or leaves it
						MouseTrackListener mouseTrackListener = new MouseTrackListener() {
							public void mouseEnter(org.eclipse.swt.events.MouseEvent arg0) {
							}

							public void mouseExit(org.eclipse.swt.events.MouseEvent arg0) {
								table.getTitleBar().setTitleTextUnderlined(false);
								table.getTitleBar().redraw();
							}

							public void mouseHover(org.eclipse.swt.events.MouseEvent arg0) {
								table.getTitleBar().setTitleTextUnderlined(true);
								table.getTitleBar().redraw();
							}
						};
						table.getTitleBar().addMouseTrackListener(mouseTrackListener);

						// Start - quick access menu support
						if (ThemeUtils.isV11Theme()) {
							//
							// quick access menu, add a mouseTrackListener on the parent table body
							table.getBody().addMouseTrackListener(new MouseTrackListener() {
	
								@Override
								public void mouseExit(MouseEvent e) {
								}
								
								@Override
								public void mouseHover(MouseEvent e) {	
									// create quick access popup
									final org.eclipse.swt.graphics.Point pt = new org.eclipse.swt.graphics.Point(e.x, e.y);
									_viewer.createQuickActionPopup(pt);
								}
								
								@Override
								public void mouseEnter(MouseEvent e) {									
								}					
							});
							
							// in my parent table, hook a listener for the scroll event - add item may show up.
							final ScrollBar vBar = table.getBody().getVerticalBar();
							if (vBar != null) {
								// The scroll listener is wrapped only when exactly one is
								// registered. The original runs first, then the quick-action popup
								// is refreshed. With zero or several listeners nothing is wrapped.
								final Listener[] listeners = table.getBody().getVerticalBar().getListeners(SWT.Selection);
								if (listeners.length == 1) {
									final Listener originalListener = listeners[0];								
									vBar.removeListener(SWT.Selection, originalListener);
									vBar.addListener(SWT.Selection, new Listener() {							
										@Override
										public void handleEvent(Event event) {
											originalListener.handleEvent(event);
											
											// if (scrolled happen) and vertical scrollbar exists
											if (vBar.isVisible()){								
												_viewer.clearHoverItem();
												_viewer.createQuickActionPopup(null);
											}
										}												
									});
								}
							}
							// end hook scroll event
							
							// after painting the body, keep the quick access popup background up to date
							if (table.getBody() != null) {
								// The paint listener is wrapped the same way, and only when it is
								// the sole paint listener. The popup background is updated after
								// the normal body paint.
								final Listener[] listeners = table.getBody().getListeners(SWT.Paint);
								if (listeners.length == 1) {
									final Listener listener = listeners[0];								
									table.getBody().removeListener(SWT.Paint, listener);
									table.getBody().addListener(SWT.Paint, new Listener() {							
										@Override
										public void handleEvent(Event event) {	
											listener.handleEvent(event);
											
											if (_viewer.getQuickActionPopup() != null && _viewer.getQuickActionPopup().isVisible()) {
												_viewer.updateQuickActionPopupBgColor();
											}
										}												
									});
								}
							}
						}						
						// end - quick access menu support	

						// Cleanup listeners added to subviewer
						table.getTitleBar().addDisposeListener(new DisposeListener() {
							public void widgetDisposed(DisposeEvent disposeEvent) {
								if (_rtFolderWithListener != null) {
									_rtFolderWithListener.removeChangeListener(_rtChgListener);
									_rtFolderWithListener = null;
									_rtChgListener = null;
								}
								if (_displayEventHandler != null && CSITableTreeListener.IS_MACOSX) {
									PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.MouseDown, _displayEventHandler);
									PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.MouseUp, _displayEventHandler);
									PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.KeyUp, _displayEventHandler);
									PlatformUI.getWorkbench().getDisplay().removeFilter(SWT.KeyDown, _displayEventHandler);
								}
								table.getTitleBar().removeMouseTrackListener(mouseTrackListener);
								table.getTitleBar().removeDisposeListener(this);
							}
						});

						// If were are running Mac OS X then add the Display filter event listener to toggle the
						// selection.  If we are running on another platform we will check for SWT.CTRL or SWT.SHIFT
						// in the selection listener
						if (IS_MACOSX && _displayEventHandler != null){
							PlatformUI.getWorkbench().getDisplay().addFilter(SWT.MouseDown, _displayEventHandler);
							PlatformUI.getWorkbench().getDisplay().addFilter(SWT.MouseUp, _displayEventHandler);
							PlatformUI.getWorkbench().getDisplay().addFilter(SWT.KeyUp, _displayEventHandler);
							PlatformUI.getWorkbench().getDisplay().addFilter(SWT.KeyDown, _displayEventHandler);
						}

						// Selection in the subview is forwarded to the parent's listeners, so
						// consumers of the parent viewer also see the subview's selection.
						_viewer.getSubViewer().addPostSelectionChangedListener(new ISelectionChangedListener() {
							public void selectionChanged(SelectionChangedEvent event) {
								// Re-call the parent viewer's selection listeners
								Object[] listeners = _viewer.getSelListener().getListeners();
								for (int i = 0; i < listeners.length; i++) {
									((ISelectionChangedListener) listeners[i]).selectionChanged(event);								
								}							
							}
						});

						// Post-focus changes in the subview are likewise forwarded to the parent's
						// post-focus listeners.
						_viewer.getSubViewer().addPostFocusChangedListener(new IFocusChangedListener() {
							public void focusChanged(FocusChangedEvent event) {
								// Prevents NPE when _viewer closing.
								if( _viewer == null || _viewer.getSubViewer() == null || _viewer.getSubViewer().isDisposed() )
									return;
								// Re-call focus changed listeners
								Object[] listeners = _viewer.getPostFocusChangedListeners().getListeners();
								for (int i = 0; i < listeners.length; i++) {
									((IFocusChangedListener) listeners[i]).focusChanged(event);
								}
							}
						});

						// The _shouldSetFocus value is stored on the focus widget before the
						// parent's listeners run. It is then reset, so a Shift selection
						// suppresses focus for one focus change only.
						_viewer.getSubViewer().addFocusChangedListener(new IFocusChangedListener() {
							public void focusChanged(FocusChangedEvent event) {
								// Prevents NPE when _viewer closing.
								if( _viewer == null || _viewer.getSubViewer() == null || _viewer.getSubViewer().isDisposed() )
									return;
								if (event.getFocusWidget() != null)
									event.getFocusWidget().setData("com.ibm.rcp.csiview.focus.data", new Boolean(_shouldSetFocus));
								// Re-call focus changed listeners
								Object[] listeners = _viewer.getFocusChangedListeners().getListeners();
								for (int i = 0; i < listeners.length; i++) 
									((IFocusChangedListener) listeners[i]).focusChanged(event);
								_shouldSetFocus = true;
							}
						});

						if (CSIViewsPlugin.isRtDbClickCloseWin()) {
							_viewer.getSubViewer().getControl().addMouseListener(_viewer.getCSICollectionModel().getController());
						}

						// Double clicks in the subview are forwarded to the parent's double-click
						// listeners.
						_viewer.getSubViewer().addDoubleClickListener(new IDoubleClickListener() {
							public void doubleClick(DoubleClickEvent event) {
								// Re-call double-click listeners
								Object[] listeners = _viewer.getDoubleClickListener().getListeners();
								for (int i = 0; i < listeners.length; i++) {
									((IDoubleClickListener) listeners[i]).doubleClick(event);
								}
							}
						});			

						_viewer.getSubViewer().getControl().addKeyListener(new KeyListener() {
							// Keyreleased shift + '_', '-' or keypad minus collapses
							// the subviewer
							public void keyReleased(KeyEvent event) {
								if ((((event.stateMask & SWT.MOD2) == SWT.MOD2) && (event.character == '_')) 
										|| (event.character == '-') 
										|| (event.keyCode == SWT.KEYPAD_SUBTRACT)) { //'-'									
									_viewer.closeSubView();
									event.doit = false;
								}
							}

							// KeyPressed - Esc and the left arrow (right arrow in
							// right-to-left tables) collapse the subviewer
							public void keyPressed(KeyEvent event) {
								int style = _viewer.getTable().getStyle();
								// The collapse arrow follows the reading direction: left arrow
								// collapses in left-to-right tables, right arrow in right-to-left
								// tables.
								boolean isRightToLeft = (SWT.RIGHT_TO_LEFT == (style & SWT.RIGHT_TO_LEFT)) ? true : false;
								switch (event.keyCode) {
								// These keys are handled by the parent viewer's key handling, so
								// they behave the same in the subview.
								case SWT.BS:
								case SWT.CR:
								case SWT.DEL:
								case SWT.INSERT:
								case SWT.KEYPAD_CR:
									_viewer.keyEventPressed(event);
									break;
								case SWT.ARROW_LEFT:
									if (isRightToLeft) {
										break;
									}
									// left arrow in a left-to-right table falls through to Esc
								case SWT.ESC:
									_viewer.closeSubView();
									event.doit = false;
									break;
								case SWT.ARROW_RIGHT:
									if (isRightToLeft) {
										_viewer.closeSubView();
										event.doit = false;
									}
									break;
								default:
									break;
								}

								// Start work for additional key strokes integration
								if( CSIViewsPlugin.isEnableAdditionalKeyStrokes() ) {
									// The matching key map is published as a preference property
									// change, with the document store key as the old value and the
									// map as the new value.
									Map keyStrokeMap = UtilHelper.getActionAttribute(event.stateMask, event.keyCode);
									if( keyStrokeMap != null ) {
										PlatformUI.getPreferenceStore().firePropertyChangeEvent("Additional KeyStroke Hit", _viewer.getDocumentStoreKey(_model.getApplicationType()), keyStrokeMap);
									}
								}
								// End work for additional key strokes integration
							}
						});

						openSubviewer(_viewer.getSubViewer(), _parentItem, _viewer.getTable(), rootDoc, _replaceItem);
						
						// Setup selection listener
						// This will handle ctrl (command on the Mac), shift and
						// ctrl+shift key events to aid in selection
						OpenStrategy defaultActionHandler = new OpenStrategy(_viewer.getSubViewer().getControl());			
						defaultActionHandler.addSelectionListener(new SelectionListener() {

							public void widgetSelected(SelectionEvent event) {
								if(event.data instanceof DocumentSummary) {
									performSelection(event);
								}
							}
							@SuppressWarnings("synthetic-access")
							private void performSelection(final SelectionEvent event) {
								final SelectionEvent item = event;
								if (isdebug())
									debugln("performing Selection on Subviewer");
								if ((event.stateMask & SWT.SHIFT) != 0)
									_shouldSetFocus = false;
								// The rule is shared with the view part's selection jobs, so
								// subview selections never run at the same time as them.
								Job job = new Job("SubViewer::performSelectionJob") {
									protected IStatus run(IProgressMonitor monitor) {
										if (!(item.data instanceof DocumentSummary))
											return Status.OK_STATUS;
										DocumentSummary ds = (DocumentSummary) item.data;
										
										// Command is the toggle modifier on Mac OS X, and Ctrl is
										// used elsewhere.
										int excludeMask = (CSITableTreeListener.IS_MACOSX) ? SWT.COMMAND : SWT.CTRL;
										
										try {
											// The boolean passed to extendDocumentSelection is
											// true for Ctrl+Shift and false for Shift alone.
											if (((event.stateMask & (excludeMask)) != 0)
													&& ((event.stateMask & SWT.SHIFT) != 0)) {
												if (isdebug()) 
													debugln("SWT.SHIFT and SWT.CTRL detected - calling extendDocumentSelection with true param on " + ds.getDocumentKey());
												if (_model != null)
													_viewer.getRuntimeDelegate(_model.getApplicationType()).extendDocumentSelection((_model.getRuntimeFolder()), ds.getDocumentKey(), ds.getPosition(), true);
											} else if ((event.stateMask & excludeMask) != 0) {
												/*
												 * Toggle the selection of the
												 * currently selected item.
												 */
												if (isdebug()) 
													debugln("SWT.CTRL detected - calling toggleDocumentSelection on " + ds.getDocumentKey());
												if (_model != null) {
													// handle the gutter toggling
													if (_viewer.isGutterEnabled()) {
														batchedToggleSelection(_model.getRuntimeFolder(), ds.getDocumentKey());
													} else {
														_viewer.getRuntimeDelegate(_model.getApplicationType()).toggleDocumentSelection((_model.getRuntimeFolder()), ds.getDocumentKey());
													}
												}
											} else if ((event.stateMask & SWT.SHIFT) != 0) {
												if (isdebug()) 
													debugln("SWT.SHIFT detected - calling extendDocumentSelection with false param on " + ds.getDocumentKey());
												if (_model != null)
													_viewer.getRuntimeDelegate(_model.getApplicationType()).extendDocumentSelection((_model.getRuntimeFolder()), ds.getDocumentKey(), ds.getPosition(), false);
												_shouldSetFocus = false;
											} else {
												if (isdebug()) 
													debugln("Normal selection detected - calling selectDocument on " + ds.getDocumentKey());
												if (_model != null) {

													_viewer.getRuntimeDelegate(_model.getApplicationType()).selectDocument(_model.getRuntimeFolder(), ds
																									.getDocumentKey());	
												}
											}																			
											// Dynamic actions are reevaluated on each selection
											// only when the folder design asks for it.
											if(_viewer.getFolderDesign() != null && _viewer.getFolderDesign().getEvaluateActionsOnSelection()){
												actionbarContributor.evaluateDynamicActions();
												actionbarContributor.update();
											}
										} catch (ServiceException e) {
											CSIViewErrorhandler.handleException(e);
											if (LOGGER.isLoggable(Level.SEVERE)) {
												LOGGER.log(Level.SEVERE, DOCSELECTSERVICEEXCEPTION, e);
											}
										}
										return Status.OK_STATUS;
									}
								};																
								job.setPriority(Job.INTERACTIVE);
								job.setSystem(true);
								job.setRule(CSIViewPart.SELECTION_JOB_RULE);
								job.schedule();
							}

							public void widgetDefaultSelected(SelectionEvent arg0) {
							}						
						});
											
						// end setup selection listener
						
						if (_parentItem != null && !_parentItem.isDisposed())
							_parentItem.justify();
						_viewer.getTable().justify();
						_viewer.getTable().redraw();
						IBaseLabelProvider subViewerLabelProvider = _viewer.getSubViewer().getLabelProvider();
						if(subViewerLabelProvider instanceof IDesignLabelProvider)
							((IDesignLabelProvider)subViewerLabelProvider).getFolderDesignElements(); // Loads the folder design elements of the label provider
					}

					// The viewer is built first, then given its root document, but only for a live
					// parent row with a folder that is not loading.
					public IStatus runInUIThread(final IProgressMonitor monitor1) {
						// A later expand, made while this job waited, replaced this sub-view
						if (_viewer.getCSICollectionModel().getSubViewModel() != _model)
							return Status.OK_STATUS;
						setupViewerAndTable();
						final CSITableViewer subViewer = (CSITableViewer) _viewer.getSubViewer();
						ICSICollectionModel cModel = subViewer.getCSICollectionModel();
						if (cModel != null) {
							cModel.setThread(true);
							cModel.setDesignChanged(true);

							if ((_parentItem != null) && !_parentItem.isDisposed() && !_isLoading) {
								if (rootDoc != null) {
									if (isdebug())
										debugln("fdb - BEFORE setInput ******** root doc position ="+rootDoc.getPosition().toString());									
									_viewer.getSubViewer().setInput(rootDoc);
								}
							}

							// These conditions match those in setupViewerAndTable. A real viewer
							// built there is replaced by the placeholder when the parent row has
							// since gone away.
							if ((_parentItem == null) || _parentItem.isDisposed()||_isLoading) {
								if (!_createEmptyViewerAndTable) {
									subViewer.getTable().dispose();
									setupViewerAndTable();
								}

								setTitleIfLoading();
								_model.setExpandInProgres(false);
								_model.setExpanded(true);
							}
						}
						((CSITableViewer) _viewer.getSubViewer()).getCSICollectionModel().setDesignChanged(false);
						actionbarContributor.populate();
						actionbarContributor.evaluateDynamicActions();
						actionbarContributor.update();
						_viewer.getSubViewer().getControl().setFocus();
						monitor1.done();
						return Status.OK_STATUS;
					}
				};
				// The folder state is read before the UI job runs, so _isLoading and
				// _rtFolderState are set before setupViewerAndTable chooses between the real
				// viewer and the placeholder. If getFolderState throws, the UI job is never
				// scheduled, but the change listener below is still registered.
				runSetupUIJob(runTimeDel, folder, createSubViewerSubJob);
				if (_viewer.getCSICollectionModel().getSubViewModel() != _model)
					return Status.OK_STATUS;

				// Only one change listener is kept. It is moved when the subview's folder differs
				// from the one that currently has it.
				if (_rtFolderWithListener != null && !folder.equals(_rtFolderWithListener)) {
					_rtFolderWithListener.removeChangeListener(_rtChgListener);
					_rtFolderWithListener = null;
					_rtChgListener = null;
				}

				// Add the content change listener only in case one does
				// not exist
				if (_rtFolderWithListener == null) {
					_rtFolderWithListener = folder;
					// This listener is attached to the subview's runtime folder. It is removed on
					// collapse, when the subview title bar is disposed, or when a different thread
					// folder is expanded.
					final IRuntimeFolderChangeListener _rtChgListener2 = new IRuntimeFolderChangeListener() {
					// New _rtChangeListener created for the subviewer
						public void actionsChanged(IRuntimeFolder runtimeFolder) { }
						public void focusChanged(IRuntimeFolder runtimeFolder,RuntimeFolderState state) {}
						public void contentChanged(IRuntimeFolder runtimeFolder,final RuntimeFolderState state) {
							if (isdebug())
								debugln("Subviewer contentChanged");
							if ((runtimeFolder != null) &&
								(_viewer.getCSICollectionModel() != null) &&
								(_viewer.getCSICollectionModel().getSubViewModel() != null)) {
								// Events for any other folder are ignored. Folders are compared by
								// unique id, not by identity.
								if ((_viewer.getCSICollectionModel().getSubViewModel().getRuntimeFolder() != null)
									&& !runtimeFolder.getUniqueId().equals(_viewer.getCSICollectionModel().getSubViewModel().getRuntimeFolder().getUniqueId()))
									return;
								final CSITableViewer _subViewer = (CSITableViewer) _viewer.getSubViewer();
								if (isdebug())
									debugln(" Content Change: Runtime folder equals subview runtime folder");
								final DocumentSummary tmpDoc = (DocumentSummary) _viewer.getCSICollectionModel().getSubViewModel().getRootDoc();
								if (tmpDoc == null)
									return;
								final DocumentSummary rootDoc = tmpDoc;
								if (rootDoc == null)
									return;
								ICSICollectionModel subViewCollectionModel = _subViewer == null ? null : _subViewer.getCSICollectionModel();
								boolean parentContentChangeNeeded = true;
								// When the folder goes from loading to not loading, the subview
								// model is marked design-changed so the reload rebuilds it with
								// the final design.
								if (_rtFolderState != null && _rtFolderState.isLoading() && !state.isLoading() && subViewCollectionModel != null) {
									subViewCollectionModel.setDesignChanged(true);
								}
								// A change in the filter message means the subview's own filtering
								// caused the event. In that case the parent is not marked for a
								// content refresh on collapse.
								if (state != null) {
									String newMsg = state.getFilterMessage();
									String oldMsg = _rtFolderState == null ? "" : _rtFolderState.getFilterMessage(); //$NON-NLS-1$
									if (newMsg != null && !newMsg.equals(oldMsg)) {
										parentContentChangeNeeded = false;
									}
									_rtFolderState = state;
									if (subViewCollectionModel != null) {
										subViewCollectionModel.setFolderState(_rtFolderState);							
									}
								}
								SetSubviewInputJob setSubviewInputJob = new SetSubviewInputJob("CSITableTreeListener::contentChangedOrig", rootDoc, 1, (CSITableViewer) _viewer.getSubViewer()); //$NON-NLS-1$
								setSubviewInputJob.setPriority(Job.INTERACTIVE);
								// While the folder is still loading, the reload is not run. Only
								// the loading title is shown, and retryOnLoading schedules the
								// reload once later.
								checkStateAndRun(state, setSubviewInputJob);
								if (parentContentChangeNeeded) {
									/*
									 * "Mark" the sub-view so we can adjust
									 * the parent ActionBar, when we get
									 * back to the parent view
									 */
									_viewer.getCSICollectionModel().getSubViewModel().setIsParentContentChangeNeeded(true);
								}
							}
						}
						
						public void designChanged(IRuntimeFolder runtimeFolder,final RuntimeFolderState state) {
							if (isdebug()) {
								debugln("Subviewer design changed");
								debugln("_viewer folder key = " + _viewer.getCSICollectionModel().getFolderKey().getUniqueId());
								debugln("_viewer sub folder key = " + ((CSITableViewer) _viewer.getSubViewer()).getCSICollectionModel().getFolderKey().getUniqueId());
							}
							if ((_viewer.getCSICollectionModel() != null) && (_viewer.getCSICollectionModel().getSubViewModel() != null)) {
								if (_viewer.getCSICollectionModel().getSubViewModel().isChangedEventInProgress()) {
									// There's already a change in progress,
									// so don't get into a cycle of firing
									// events
									return;
								} else {
									_viewer.getCSICollectionModel().getSubViewModel().setChangedEventInProgress(true);
								}
								if (!runtimeFolder.getUniqueId().equals(_viewer.getCSICollectionModel().getSubViewModel().getRuntimeFolder().getUniqueId()))
									return;
								final DocumentSummary tmpDoc = (DocumentSummary) _viewer.getCSICollectionModel().getSubViewModel().getRootDoc();
								if (tmpDoc == null)
									return;
								final DocumentSummary rootDoc = tmpDoc;
								if (rootDoc == null)
									return;
								CSITableViewer subView = (CSITableViewer) _viewer.getSubViewer();
								IDesignDelegate designDel = subView.getDesignDelegate();
								try {
									subView.setFolderDesign(designDel.getFolderDesign(subView.getDocumentStoreKey(_appType), _model.getRuntimeFolder()));
								} catch (ServiceException e) {
									if (LOGGER.isLoggable(Level.SEVERE)) {
										LogRecord logRecord2 = new LogRecord(Level.SEVERE, "err.csitabletreelistener.subview.setinput.service.exception"); //$NON-NLS-1$
										// Explicit because of record's dynamic source class
										// name and method name
										logRecord2.setLoggerName(LOGGER.getName());
										logRecord2.setResourceBundle(LOGGER.getResourceBundle());
										logRecord2.setResourceBundleName(LOGGER.getResourceBundleName());
										logRecord2.setParameters(new Object[] {runtimeFolder});
										logRecord2.setThrown(e);
										LOGGER.log(logRecord2);
									}
								}
								IBaseLabelProvider labelProvider = subView.getLabelProvider();
								if(labelProvider != null && labelProvider instanceof CSILabelProvider){
									((CSILabelProvider)labelProvider).setFolderDesign(subView.getFolderDesign());
								}
								SetSubviewInputJob setSubviewInputJob= new SetSubviewInputJob("CSITableTreeListener::designChangedOrig", rootDoc, 0, (CSITableViewer) _viewer.getSubViewer()); //$NON-NLS-1$
								setSubviewInputJob.setPriority(Job.INTERACTIVE);
								checkStateAndRun(state, setSubviewInputJob);
							}
						}
						
						public void documentStateChanged(final IRuntimeFolder closedRuntimeFolder) {
							if (isdebug()) 
								debugln("CSITableTreeListener - documentStateChanged call back, runtimeFolder="+closedRuntimeFolder.getUniqueId()+" closed? "+closedRuntimeFolder.isClosed());
							if (closedRuntimeFolder.isClosed())
								return;
							// The selection is read on the UI thread with syncExec into the _sel
							// field, and this callback thread waits for it.
							PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
								public void run() {
									_sel = null;						
									CSITableViewer subviewer = (CSITableViewer) _viewer.getSubViewer();											
									if (subviewer != null && subviewer.getSelection() != null && (subviewer.getSelection() instanceof StructuredSelection)) {
										_sel = (StructuredSelection) subviewer.getSelection();
									}
								}
							});						
							
							if (_sel == null) {
								if (isdebug()) 
									debugln("getSelections() - selection is null");
								return;
							}							

							// List of selected documents
							Object[] selection = _sel.toArray();
							if (selection == null || selection.length == 0) {
								if (isdebug()) 
									debugln("getSelections() - no selection");
								return;
							}

							List selectedDocs = new LinkedList();
							for (int index = 0; index < selection.length; index++) {
								if (selection[index] instanceof DocumentSummary) {
									DocumentSummary docSum = (DocumentSummary) selection[index];
									if (docSum != null) {
										if (isdebug()) 
											debugln("CSITableTreeListener - selected pos="+docSum.getPosition());
										selectedDocs.add(docSum.getDocumentKey());
									}
								}
							}

							try {
								// List of DocumentSummaryState the same
								// size as selectedDocs
								List stateList = _viewer.getRuntimeDelegate().getDocumentSummaryStates(closedRuntimeFolder, selectedDocs);
								if (stateList == null || stateList.size() == 0)
									return;
								
								// Prepare new List of changed DocumentSummarys
								final List changedElements = new ArrayList();
								// Unread flags are copied onto the DocumentSummary objects already
								// in the selection, matched by unique id. Only those objects are
								// refreshed.
								for (int stateIndex = 0; stateIndex < stateList.size(); stateIndex++) {
									if (!(stateList.get(stateIndex) instanceof DocumentSummaryState))
										continue;
									DocumentSummaryState currentState = (DocumentSummaryState) stateList.get(stateIndex);
									if (currentState != null) {
										IDocumentKey currentStateKey = currentState.getDocumentKey();
										DocumentSummary currentDS = getDocumentSummary(selection, currentStateKey);
										if (currentDS != null) {										
											currentDS.setUnread(currentState.isUnread());
											changedElements.add(currentDS);
										}
									}
								}
															
								final CSITableViewer subTableViewer = (CSITableViewer) _viewer.getSubViewer();
								if (subTableViewer != null) {
									final IRuntimeDelegate rtDelegate = subTableViewer.getRuntimeDelegate();
									final RuntimeFolderState folderState = rtDelegate.getFolderState(closedRuntimeFolder);
									// Get the Current Caret
									Object caret = folderState.getCaret();								
																	
									if ((caret instanceof RuntimeDocumentCaret)) {
										final IDocumentKey tmpCaretDocKey = ((RuntimeDocumentCaret) caret).getDocumentKey();
										int cntSelected = 0;
										cntSelected = rtDelegate.countSelectedDocuments(closedRuntimeFolder);

										// The selection is reset only in two cases: a gutter with
										// nothing selected is cleared, and a non-gutter view with
										// exactly one selected document is reselected on the caret
										// document. In every case focus then moves to the caret
										// document.
										final boolean bClearSelect = ((subTableViewer.isGutterEnabled() && cntSelected == 0) || 
																	   !(subTableViewer.isGutterEnabled()) && cntSelected == 1);
										
										PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
											public void run() {									
												if (isdebug()) 
													debugln("CSITableTreeListener - refreshing table items");
												for (DocumentSummary changedDS : (List<DocumentSummary>) changedElements) { 
													subTableViewer.refresh(changedDS);
												}
												if( bClearSelect ) {
													if( subTableViewer.isGutterEnabled() ) {
														subTableViewer.setSelection(null);
													}
													else {
														subTableViewer.setSelection(new StructuredSelection(tmpCaretDocKey));
													}
												}
												subTableViewer.setFocus(tmpCaretDocKey);
											}
										});																						
									}
								}
							} catch (ServiceException e) {
								if (LOGGER.isLoggable(Level.SEVERE)) {
									LogRecord logRecord2 = new LogRecord(Level.SEVERE, "err.csitabletreelistener.subview.setinput.service.exception"); //$NON-NLS-1$
									// Explicit because of record's dynamic source class
									// name and method name
									logRecord2.setLoggerName(LOGGER.getName());
									logRecord2.setResourceBundle(LOGGER.getResourceBundle());
									logRecord2.setResourceBundleName(LOGGER.getResourceBundleName());
									logRecord2.setParameters(new Object[] {closedRuntimeFolder.getUniqueId()});
									logRecord2.setThrown(e);
									LOGGER.log(logRecord2);
								}
							}
							
							return;
						}
					};
					_rtFolderWithListener.addChangeListener(_rtChgListener2);		
					_rtChgListener = _rtChgListener2;
					_viewer.setRuntimeChgListener(_rtChgListener);
				}

				return Status.OK_STATUS;
			}
		}
		// Helper functions used by the primary SubViewCreationJob

		private void debugln(String msg) {
			LOGGER.finest(msg);
		}

		private boolean isdebug() {
			return LOGGER.isLoggable(Level.FINEST);
		}

		private void runSetupUIJob(IRuntimeDelegate delegate, IRuntimeFolder folder, UIJob createSubViewerSubJob) {
			if (delegate == null || folder == null)
				return;
			try {
				RuntimeFolderState state = delegate.getFolderState(folder);					
				runSetupUIJob(state, createSubViewerSubJob);
			} catch (ServiceException e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LogRecord logRecord2 = new LogRecord(Level.SEVERE, "err.csitabletreelistener.subview.setinput.service.exception"); //$NON-NLS-1$
					// Explicit because of record's dynamic source class name
					// and method name
					logRecord2.setLoggerName(LOGGER.getName());
					logRecord2.setResourceBundle(LOGGER.getResourceBundle());
					logRecord2.setResourceBundleName(LOGGER.getResourceBundleName());
					logRecord2.setParameters(new Object[] {folder});
					logRecord2.setThrown(e);
					LOGGER.log(logRecord2);
				}
			}
		}		

		/**
		 * A null folder state is treated as loading. This background job waits until the UI job
		 * has built the subviewer, and SEMAPHORE is released during that wait. If the
		 * wait is interrupted, the interruption is only logged and the caller carries on.
		 */
		private void runSetupUIJob(RuntimeFolderState state, UIJob createSubViewerSubJob) {
			_isLoading = false;
			if (state == null || state.isLoading()) {
				_isLoading = true;
			}
			_rtFolderState = state;
			createSubViewerSubJob.setPriority(Job.INTERACTIVE);
			createSubViewerSubJob.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					synchronized (SEMAPHORE) {
						SEMAPHORE.notifyAll();
					}
				}
			});
			createSubViewerSubJob.schedule();
			try {
				// SEMAPHORE is released while waiting, so a collapse on the UI thread can proceed
				while (createSubViewerSubJob.getState() != Job.NONE) {
					SEMAPHORE.wait();
				}
			} catch (InterruptedException e) {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LogRecord logRecord1 = new LogRecord(Level.SEVERE, "err.csitableviewer.subviewcreation.interrupted"); //$NON-NLS-1$
					// Explicit because of record's dynamic source class name
					// and method name
					logRecord1.setLoggerName(LOGGER.getName());
					logRecord1.setResourceBundle(LOGGER.getResourceBundle());
					logRecord1.setResourceBundleName(LOGGER.getResourceBundleName());
					logRecord1.setParameters(new Object[] {createSubViewerSubJob});
					logRecord1.setThrown(e);
					LOGGER.log(logRecord1);
				}
			}
		}
		
		/*
		 * This method checks the folder state of the sub viewer and if it is
		 * loading, it changes the title of the sub view to 'Loading' and sets
		 * the table to visible. Otherwise the given job is run.
		 */
		private void checkStateAndRun(RuntimeFolderState state, Job job) {
			// A null state or a null job goes to the loading-title path as well.
			if( state != null && job != null && !state.isLoading() ) {
				job.setSystem(true);
				job.schedule();
			}
			else {
				UIJob setTitleIfLoadingJob = new UIJob("ChangeSubViewTitle") {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						setTitleIfLoading();
						return Status.OK_STATUS;
					}
				};
				setTitleIfLoadingJob.schedule();
			}
		}

		/**
		 * The table is given a fixed size of the subview width by MAX_PIXEL_HEIGHT, shows the
		 * loading title, and triggers the single delayed reload.
		 */
		private void setTitleIfLoading() {
			final AsyncStructuredViewer subviewer = _viewer.getSubViewer();
			if (subviewer instanceof CSITableViewer) {
				STable table = ((CSITableViewer) subviewer).getTable();
				table.setSize(_viewer.getSubviewTableWidth(), MAX_PIXEL_HEIGHT);
				STableTitleBar titleBar = table.getTitleBar();
				if( titleBar != null ) {
					titleBar.setTitle(CSIViewsPlugin.getResourceString("str.csitabletreelistener.subview.loading"));
					table.setVisible(true);
				}
				else {
					LOGGER.finest("Can't set Loading title for subview");
				}
				retryOnLoading();
			}
		}

		/**
		 * Opens the subviewer, shows the subviewer and set the input.
		 * 
		 * @param subViewer
		 */
		@SuppressWarnings("synthetic-access")
		private void openSubviewer(final AsyncStructuredViewer subViewer, final STableItem parentItem, final STable parentTable, final DocumentSummary rootDoc, final boolean replaceItem) {
			if (!(subViewer instanceof TableViewer)) {
				return;
			}
			final CSITableViewer tableViewer = (CSITableViewer) subViewer;
			final STable table = tableViewer.getTable();
			final DocumentSummary documentSummary;
			// The parent's summary is captured only for a live parent row with a folder that is
			// not loading. Otherwise it stays null, and the close handler falls back to a thread
			// count of 0.
			if (parentItem != null && !parentItem.isDisposed() && !_isLoading) {
				tableViewer.setSubViewerParent(parentItem);
				documentSummary = (DocumentSummary) parentItem.getData();
			} else {
				documentSummary = null;
			}

			// set table color according to table type and theme
			setTableColorAndHeader(table, rootDoc, subViewer);

			// The close runs with asyncExec, so the widgets are not disposed inside their own
			// event. On platforms other than Mac OS X the title bar is disposed explicitly before
			// the table.
			table.getTitleBar().addImageClickedListener(new Listener() {

				public void handleEvent(Event event) {
					if (isdebug())
						debugln("child tableimage clicked event" + event.toString());

					Display.getCurrent().asyncExec(new Runnable() {
						@SuppressWarnings("synthetic-access")
						public void run() {
							if (!IS_MACOSX) {
								table.getTitleBar().dispose();
							}
							table.dispose();

							// No parent row is left to collapse, so a collapse is fired on the
							// parent body instead. The summary's thread count is 1 so that
							// treeCollapsedCode passes its thread-count check and tears the
							// subview down.
							if (parentItem == null || parentItem.isDisposed()) {
								// Simulate the original behavior - like clicking
								// on Element (i) on the row which triggers the
								// view to collapse
								Event event = new Event();
								DocumentSummary ds = new DocumentSummary();
								ds.setThreadCount(1);
								event.data = ds;									
								parentTable.getBody().notifyListeners(SWT.Collapse, event);
							} else {
								parentItem.setExpanded(false);
								parentItem.justify();
							}
							parentTable.justify();
							parentTable.redraw();
							parentTable.setTableActive(true);

							// The twistie and thread count are restored on the parent row unless
							// the row was a replacement. The count falls back to 0 when no summary
							// was captured, which happens when the parent row was gone or the
							// folder was loading.
							if (parentItem instanceof STableRow && !replaceItem) {
								int threadCount = (documentSummary == null) ? 0 : documentSummary.getThreadCount();
								_viewer.showTwistieAndThreadCount((STableRow) parentItem, threadCount);
							}
						}
					});

				}
			});

			if (rootDoc == null) {
				table.setSize(_viewer.getSubviewTableWidth(), MAX_PIXEL_HEIGHT);
			}

		}

		/**
		 * The colors, border and shadow are taken from a styled SubViewTableTitleBar. That title
		 * bar is disposed at the end of this method.
		 */
		private void setTableColorAndHeader(STable table, DocumentSummary rootDoc, AsyncStructuredViewer subViewer) {
			SubViewTableTitleBar titleBar = new SubViewTableTitleBar(table, SWT.NONE);
			titleBar.setVisible(false);			
			StyleService styleService = (StyleService)titleBar.getDisplay().getData(StyleService.class.getName());
			if( styleService != null )
				styleService.style(titleBar, false, true);
		
			if (rootDoc == null) {
				table.getTitleBar().setTitle(CSIViewsPlugin.getResourceString("str.csiviewpart.subview.title.error.name"));
			}
			
			hookTableHeaderListener(table);
			
			Display disp = table.getDisplay();
			boolean contrastFlag = (disp==null) ? false : disp.getHighContrast();
			ImageRegistry reg = CSIViewsPlugin.getDefault().getImageRegistry();
			String SMALL_GRID_COLLAPSE_TWISTIE = ((contrastFlag) ? "inbox_collapse_twistie_12x12-hicontrast.png" : "inbox_collapse_twistie_12x12.png");
			String folderName = CSITableViewer.getViewImageFolderName();
			String name = null;
			// The image from the theme folder is preferred, and the plugin's images folder is the
			// fallback. Each name is put into the shared image registry only once.
			if( folderName != null ) {
				name = CSITableViewer.getViewImageFolderName() + SMALL_GRID_COLLAPSE_TWISTIE;
				if( reg.get(name) == null ) {
					ImageDescriptor id = CSITableViewer.getThemeImageDesc(name);
					if( id != null )
						reg.put(name, id);			
				}
			}
			if( reg.get(name) == null ) {
				name = "images/" + SMALL_GRID_COLLAPSE_TWISTIE;
				if( reg.get(name) == null ) {
					reg.put(name, CSIViewsPlugin.getImageDescriptor(name));			
				}
			}

			
			// The subview title bar is indented to line up with the twistie column. The indent is
			// the sum of the widths of the visible columns before it. For example, columns of 20
			// and 30 plus a hidden column give 50. With a gutter, the width difference between the
			// table and the control is added. The indent is 0 in vertical display or without a
			// twistie column.
			int subtablePadding = 0;
			STable parentTableBase = _viewer.getSubViewerParent().getParentTable();
			if (parentTableBase.getTwistieColumn()!=null && !parentTableBase.isVerticalDisplay()){
				int twistieColIndex = parentTableBase.getTwistieColumn().getIndex();
				if ( _viewer.isGutterEnabled()) {
					Rectangle parentRec = _viewer.getControl().getBounds();
					Rectangle parentTableRec = _viewer.getTable().getBounds();
					
					subtablePadding += parentTableRec.width - parentRec.width; 
				}
				for (int c = 0; c < twistieColIndex; c++) {
					STableColumn col = _viewer.getTable().getColumn(c);					
					if (col == null || col.isHidden()){
						continue;
					}
					subtablePadding += col.getWidth();
				}
				
			}
			
			table.getTitleBar().setLeftPadding(subtablePadding);
			
			
			Image smallGridCollapseTwistieImage = reg.get(name);
			// In high contrast the twistie image is doubled in both directions, so a 12x12 image
			// becomes 24x24.
			if( contrastFlag ){
				String scaledName = name + "@2x"; //$NON-NLS-1$
				if( reg.get(scaledName) == null ) {
					Rectangle oldBounds = smallGridCollapseTwistieImage.getBounds();
					ImageData oldImageData = smallGridCollapseTwistieImage.getImageData();
					reg.put(scaledName, new Image(null,oldImageData.scaledTo(oldBounds.width*2,oldBounds.height*2)));
				}
				smallGridCollapseTwistieImage = reg.get(scaledName);
			}
			table.getTitleBar().setImage(smallGridCollapseTwistieImage);
			
			
			table.setTableBorderStyle(1);
			table.setShadowColor(titleBar.getShadowColor());
			table.setTableBorderColor(titleBar.getBorderColor());
			table.setShadowWidth(titleBar.getShadowWidth());
			
			if (titleBar.getGradientBgColor() != null) {
				// With two or more gradient colors, the first becomes the bar background and the
				// second the bar foreground. With a single color, it is used for both.
				if ( titleBar.getGradientBgColor().length >= 2 ) {
					table.getTitleBar().setBarBgColor(titleBar.getGradientBgColor()[0]);
					table.getTitleBar().setBarFgColor(titleBar.getGradientBgColor()[1]);
				} else if ( titleBar.getGradientBgColor().length == 1) {
					table.getTitleBar().setBarBgColor(titleBar.getGradientBgColor()[0]);
					table.getTitleBar().setBarFgColor(titleBar.getGradientBgColor()[0]);
				}
			}
			
			table.getTitleBar().setFontColor(titleBar.getFgColor());
			table.getTitleBar().setTitleTextUnderlined(true);
	
			titleBar.dispose();
		}
		// Support for title bar mouse-click & traverse events in the sub-view
		private void hookTableHeaderListener(final STable table) {
			Listener tableHeaderListener = new Listener() {
				@SuppressWarnings("synthetic-access")
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown: {
						Point p = new Point(event.x, event.y);
						STableItem[] items = table.getItems();
						CSITableViewer tableViewer = (CSITableViewer)_viewer.getSubViewer();
						STableTitleBar titleBar = tableViewer.getTable().getTitleBar();
						// Clicking the title text selects every row in the subview, or clears the
						// selection when every row is already selected.
						if (titleBar != null && titleBar.isInTitleText(p)) {
							List docSumCollection = new ArrayList();
							for (int i = 0; i < items.length; i++) {
								docSumCollection.add((DocumentSummary) items[i].getData());
							}
							if(null != docSumCollection) { // If proper selection of the title bar
								if( table.getSelectionCount() >= items.length ){
									tableViewer.setSelection(null);
									tableViewer.selectAllDocument(false);
								}
								else{
									StructuredSelection selection = new StructuredSelection( docSumCollection);
									tableViewer.setSelection(selection);
									tableViewer.selectAllDocument(true);
								}
								tableViewer.getControl().setFocus(); 
							}
						}
						break;
					}
					case SWT.Traverse: {
						onHeaderTraverse(event);
						break;
					}
					default:
						break;
					}
				}
			};
			table.getTitleBar().addListener(SWT.MouseDown, tableHeaderListener);
			table.getTitleBar().addListener(SWT.Traverse, tableHeaderListener);		
		}
		
		private void onHeaderTraverse(Event event) {
			// Tab traversal out of the title bar is allowed, so keyboard users can move past the
			// subview header.
			if ((event.detail == SWT.TRAVERSE_TAB_PREVIOUS) || (event.detail == SWT.TRAVERSE_TAB_NEXT)) {
				event.doit = true;
			}
		}
		
		private IFolderKey getThreadkey() {
			IFolderKey folderKey = _viewer.getFolderKey();
			if (folderKey == null)
				return null;
			FolderDesign folderDesign = _viewer.getFolderDesign(_viewer.getDocumentStoreKey(_viewer.getType()),folderKey);
			if ((folderDesign == null) || (folderDesign.getExpandDocumentThreads() == null)) {
				return null;
			} else {
				return folderDesign.getExpandDocumentThreads().getThreadFolderKey();

			}
		}

		/**
		 * The provider is built on a background job and hooked on the UI thread. It replaces the
		 * parent viewer's context menu provider.
		 */
		private void hookContextMenu(final AsyncStructuredViewer viewer, final ICSICollectionModel _model) {
			Job showContextMenu = new Job("CSITableViewer::HookContextMenu") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					final IDesignDelegate designDel = _viewer.getDesignDelegate(_model.getApplicationType());
					final IRuntimeDelegate runTimeDel = _viewer.getRuntimeDelegate(_model.getApplicationType());
					final IDocumentStoreKey docKey = _viewer.getDocumentStoreKey(_model.getApplicationType());
					final IRuntimeFolder subFolder = _model.getRuntimeFolder();
					// Find the parent folder key and reset the context menu provider to
					// use the new one			
					_viewer.setContextMenuProvider(new CSIContextMenuProvider(viewer));
					_viewer.getContextMenuProvider().setDBUrl(_model.getApplicationType().getDBUrl());
					_viewer.getContextMenuProvider().setDesignDelegate(designDel);
					_viewer.getContextMenuProvider().setRunTimeDelegate(runTimeDel);
					_viewer.getContextMenuProvider().setDocStoreKey(docKey);
					if( _viewer.getRuntimeFolder() != null ) {
						_viewer.getContextMenuProvider().setRunTimeFolder(subFolder);
					}
					UIJob job2 = new UIJob("CSITableViewer::HookContextMenuUIJob") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							_viewer.getContextMenuProvider().hookContextMenu();
							return Status.OK_STATUS;
						}
	
					};
					job2.schedule();
					return Status.OK_STATUS;
				}

			};
			showContextMenu.schedule();
		}

		/**
		 * Cleanup runs on the UI thread. It reactivates the parent table, clears the shared
		 * expanded flag and collapses the parent row if it still exists.
		 */
		private void cleanup() {
			UIJob cleanupJob = new UIJob("cleanupJob") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					_viewer.getTable().setTableActive(true);
					CSITableViewer.setIsExpanded(false);
					if ((_viewer.getSubViewerParent() != null) && !_viewer.getSubViewerParent().isDisposed()) {
						if (isdebug()) 
							debugln("Collapsing Subview");
						_viewer.getSubViewerParent().setExpanded(false);
					}
					return Status.OK_STATUS;
				}
			};
			cleanupJob.schedule();
		}
	}

	/**
	 * This returns the first DocumentSummary whose document key has the same unique id. It returns
	 * null for an empty or null array, a null key, or no match.
	 */
	private DocumentSummary getDocumentSummary(Object[] docSums, IDocumentKey topickey) {
		if(docSums == null || docSums.length == 0)
			return null;
		if(topickey == null)
			return null;
		int i =0;
		while(i  < docSums.length){
			if(docSums[i] != null && (docSums[i] instanceof DocumentSummary)){
			if(topickey.getUniqueId().equals(((DocumentSummary)docSums[i]).getDocumentKey().getUniqueId())){
				return ((DocumentSummary)docSums[i]);
			}
			}
		i++;
		}
		return null;
	}

	/*
	 * Retries the contentChanged event processing if it was omitted by the
	 * viewer because the associated folder state is loading (in progress).
	 * This method is called when the sub view shows its loading title.
	 */
	public void retryOnLoading() {
		Job job = new Job("RetryContentChange") {
			protected IStatus run(IProgressMonitor monitor) {
				if( !_viewer.isDisposed() ) {
					CSITableViewer compareTableViewer = (CSITableViewer) _viewer.getSubViewer();
				
					if( compareTableViewer != null && !compareTableViewer.isDisposed() ) {
						IRuntimeDelegate rtDel = compareTableViewer.getRuntimeDelegate();
						IRuntimeFolder folder = compareTableViewer.getRuntimeFolder();
						try {
							RuntimeFolderState folderState = folder == null ? null : rtDel.getFolderState(folder);
							DocumentSummary subviewRootDoc = (DocumentSummary) _viewer.getCSICollectionModel().getSubViewModel().getRootDoc();
							if( folderState != null && folderState.isLoading() ) {					
								Thread.sleep(1000);							
								folderState = folder == null ? null : rtDel.getFolderState(folder);
							}
		
							if( subviewRootDoc != null ) {
								SetSubviewInputJob setSubviewInputJob = new SetSubviewInputJob("CSITableTreeListener::reloadAfterLoading", subviewRootDoc, 1, (CSITableViewer) _viewer.getSubViewer()); //$NON-NLS-1$
								setSubviewInputJob.setPriority(Job.INTERACTIVE);
								setSubviewInputJob.setSystem(true);
								setSubviewInputJob.schedule();
							}
						} catch (ServiceException e) {
							// ignore as this implementation is just a delayed retry.
							LOGGER.finest("CSITableTreeListener: Service Exception getting folderState: " + e.getMessage());
						} catch (InterruptedException e) {
							LOGGER.finest("CSITableTreeListener: InterruptedException while waiting for folder state to load: "+e.getMessage());
						}
					}
				}
				return Status.OK_STATUS;
			}			
		};
	
		if( !_reloadAttempted ) {		
			_reloadAttempted = true;
			job.setSystem(true);
			job.schedule();
		}
	}
	
	// Start work for gutter toggling
	// Event listener for Display events - this is used to drive the gutter toggling on the Mac OS X
	private ToggleSelectionJob _toggleSelectionJob = null;
	private Listener _displayEventHandler;
	
	// Toggle the selection (or gutter's selection) of the passed-in document key
	private void batchedToggleSelection(IRuntimeFolder subFolder,
			IDocumentKey documentKey) throws ServiceException {
		ToggleSelectionJob toggleSelectionJob = getToggleSelectionJob(subFolder);
		toggleSelectionJob.addDocumentKeyToProcess(documentKey);
		// On Mac OS X with a gutter the job is scheduled by the display
		// event handler instead, to avoid a race with the gutter mouse listener
		if( !_viewer.isGutterEnabled() || !IS_MACOSX ) {
			// In all other cases we might as well schedule the job here
			toggleSelectionJob.schedule(toggleSelectionJob.getJobDelay());
		}
	}
	
	/**
	 * One ToggleSelectionJob is shared per listener. It is emptied and rebound when the requested
	 * folder differs from its own or its folder has closed, so keys are never sent to the wrong
	 * folder.
	 */
	private ToggleSelectionJob getToggleSelectionJob(IRuntimeFolder subFolder) {
		if (null == _toggleSelectionJob) {
			_toggleSelectionJob = new ToggleSelectionJob();
		}
		
		// Reset the job when it is bound to a different or a closed runtime folder
		IRuntimeFolder jobRuntimeFolder = _toggleSelectionJob.getRuntimeFolder();
		if(jobRuntimeFolder == null || !subFolder.equals(jobRuntimeFolder) || jobRuntimeFolder.isClosed()) {
			_toggleSelectionJob.clear(subFolder);
		}
		
		return _toggleSelectionJob;
	}
	
	public final class ToggleSelectionJob extends Job
	{
		private IRuntimeFolder _runtimeFolder;				
		/**
		 * Access is also guarded by the job's monitor, so adding, sending and clearing keys never
		 * interleave.
		 */
		private List _documentsToToggleSelection = Collections.synchronizedList(new ArrayList());
		/**
		 * Toggles within 100 ms of scheduling are batched into one call.
		 */
		private static final long JOB_DELAY = 100;
		public ToggleSelectionJob() {
			super(CSIViewsPlugin.getResourceString("str.csiviewpart.performselection.job"));
			setSystem(true);			
		}
		
		public void addDocumentKeyToProcess(IDocumentKey documentKey) {
			synchronized (this) {
				if( LOGGER.isLoggable(Level.FINEST) ) {
					LOGGER.log(Level.FINEST, "ToggleSelectionJob - adding documentkey to processing array: "+documentKey);
				}
				_documentsToToggleSelection.add(documentKey);	
			}
		}
		
		/**
		 * The job monitor is held during the delegate call, so addDocumentKeyToProcess blocks
		 * until the call returns. The list is cleared in finally, so keys from a failed call are
		 * dropped rather than retried.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			try {
				synchronized (this) {
					try {
					if( LOGGER.isLoggable(Level.FINEST) ) {
						LOGGER.log(Level.FINEST, "ToggleSelectionJob - running ToggleSelectionJob on "+_documentsToToggleSelection.size()+" doc(s)");
						for( IDocumentKey toggledDocumentKey : (List<IDocumentKey>)_documentsToToggleSelection ) {
							LOGGER.log(Level.FINEST, "SWT.CTRL(or SWT.COMMAND on Mac) detected - calling toggleDocumentSelection on "+toggledDocumentKey);
						}
					}
					// If the subviewer has been disposed, the queued keys are discarded without
					// being sent.
					if( (_documentsToToggleSelection.size() > 0) 
							&& _viewer.getSubViewer() != null && !_viewer.getSubViewer().isDisposed() ) {
						((CSITableViewer)_viewer.getSubViewer()).getRuntimeDelegate().toggleDocumentSelection(getRuntimeFolder(), _documentsToToggleSelection);
					}
					}
					finally {
						if( LOGGER.isLoggable(Level.FINEST) ) {
							LOGGER.log(Level.FINEST, "ToggleSelectionJob - clearing processing array");
						}
						_documentsToToggleSelection.clear();
					}
				}
			}
			catch( ServiceException se ) {
				CSIViewErrorhandler.handleException(se);
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, DOCSELECTSERVICEEXCEPTION, se);
				}				
			}
			return Status.OK_STATUS;
		}

		public IRuntimeFolder getRuntimeFolder() {
			return _runtimeFolder;
		}

		public void setRuntimeFolder(IRuntimeFolder runtimeFolder) {
			_runtimeFolder = runtimeFolder;
		}
		
		public long getJobDelay() {
			return JOB_DELAY;
		}
		
		public void clear(IRuntimeFolder subFolder) {
			synchronized (this) {
				_documentsToToggleSelection.clear();
				setRuntimeFolder(subFolder);
			}
		}
	}



	/**
	 * This handles every MouseDown, MouseUp, KeyDown and KeyUp passed to the Display filter. It
	 * acts only on Mac OS X when a gutter subviewer has focus. On MouseUp or KeyUp it schedules
	 * the batched toggle job that batchedToggleSelection leaves unscheduled in that case.
	 */
	private void handleGutterToggle(Event event) {
		
		Control focusControl = null;
		if( PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getDisplay() != null ) {
			focusControl = PlatformUI.getWorkbench().getDisplay().getFocusControl();
		}
		
		// Now handle the fireBatchedToggleOnSelectOnMac functionality
		AsyncStructuredViewer subViewer = _viewer.getSubViewer();

		if( 
			// Are we a gutter?
			subViewer != null && !subViewer.isDisposed() && subViewer.isGutterEnabled()
			// Are we on a Mac?
			&& IS_MACOSX
			// Do we have a focus control
			&& focusControl != null 
			// Does the focus control match the gutter's control?
			&& subViewer.getControl() != null && focusControl.equals(subViewer.getControl())
		) {
			switch (event.type) {
				case SWT.KeyUp:
				case SWT.MouseUp:
				{
					IRuntimeFolder subvRuntimeFolder = ((CSITableViewer)subViewer).getRuntimeFolder();
					ToggleSelectionJob tcmThreadToggleSelectionJob = getToggleSelectionJob(subvRuntimeFolder);
					tcmThreadToggleSelectionJob.schedule(tcmThreadToggleSelectionJob.getJobDelay());
					break;
				}
				default:	
					break;
			}
		}
	}
	// End work for gutter toggling
}
