package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentStoreSize;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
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
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {

	/**
	 * Checked by the context menu jobs so work scheduled before disposal does nothing afterwards.
	 */
	private boolean _isDisposed = false;
	
	private IDocumentStoreKey _docStoreKey = null;
	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;
	private IMemento _childMemento = null;
	private boolean _restoredPreviewCollapsed;

	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private Composite _parent;
	
	private AsyncStructuredViewer _activeViewer;
	private HashMap contextMenuProviderMap;
	
	protected Composite _preview = null;
	protected String _previewUNID = null;
	
	private CSIViewPartController _controller;
	
	/**
	 * Guards against scheduling the focus job more than once while one is pending.
	 */
	private boolean _waitingToRefresh = false;
	
	private boolean _registeredMenus = false;

	protected RCPContentSpot _topSpot;
	protected RCPContentSpot _bottomSpot;
	private boolean _toSkipContentChange = false;
	
	private DocumentSummary _ciAnchorDoc = null;
	
	private Control[] _spotControls;

	
	/**
	 * The order matters: collapsed state is restored first, because the job below sends it to the
	 * store; viewer state is restored only when a memento was saved.
	 */
	protected void completeCreatePartControl(){
        	
    	if (CSIViewsPlugin.getDefault().isLogPerformance()) {
    		_logger.log(Level.WARNING, "CSIViewPart.completeCreatePartControl start:"+System.currentTimeMillis());
    	}
        	
    	//according to any saved state
		setPreviewCollapsed(_restoredPreviewCollapsed);		
		
		hookContextMenu(getActiveViewer());
        
		if (_childMemento != null) {
			// Calendar state is restored only when task management is enabled.
			if (CSIViewsPlugin.isTaskManagementEnabled() && _activeViewer instanceof CSICalendarViewer) {
				((CSICalendarViewer)_activeViewer).restoreState(_childMemento);
			}
		}
		if(_childMemento != null && _activeViewer instanceof CSITableViewer){
			((CSITableViewer)_activeViewer).restoreState(_childMemento);
		}
		
		// Listener registration runs in a background system job, so the store may not be wired up
		// yet when this method returns; the preview state already restored above is what gets
		// pushed to the store.
		Job addPreviewChangeListenerJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.addPreviewChangeListener.job")) {
			protected IStatus run(IProgressMonitor monitor) {
				try{
					final IRuntimeDocumentStore documentStore = (IRuntimeDocumentStore)getDocumentStoreKey();

					try {
						getRuntimeDelegate().setShowPreviewPane(documentStore, !getPreviewCollapsed());
					} catch (ServiceException se) {
						CSIViewErrorhandler.handleException(se);
					}


					// Drops the listener from an earlier run first, so running this again does not
					// leave two listeners firing on the same store.
					if (_documentStoreChangeListener != null && documentStore != null) {
						documentStore.removeChangeListener(_documentStoreChangeListener);
					}
					
					_documentStoreChangeListener = new IRuntimeDocumentStoreChangeListener() {

						public void previewPaneStateChanged(IRuntimeDocumentStore ds, boolean previewVisible) {
							// The callback thread is not assumed to be the UI thread, so the
							// widget change is moved onto it with a UIJob.
							new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.previewChanged.job")) {
								public IStatus runInUIThread(IProgressMonitor monitor) {
									try{
										setPreviewCollapsed(!previewVisible);
										monitor.done();
										return Status.OK_STATUS;
									} catch (Exception e) {
										_logger.logp(Level.SEVERE, CLASS_NAME, "previewChanged.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
										CSIViewErrorhandler.handleException(e);
										return Status.CANCEL_STATUS;
									}
								}
							}.schedule();
						}

						public void serverConnectionLost(IRuntimeDocumentStore ds) {
							
							// Reattempt connection
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "calling opendocumentStoreReplica when serverConnectionLost");
							}
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
						} 
						
						public void previewPaneDocumentChanged(IRuntimeDocumentStore ds) {
							// While the preview is collapsed, document changes are ignored rather
							// than queued, so nothing is replayed on expand.
							if (getPreviewCollapsed() == false) {
								// Three thread hops: the selection is read on the UI thread, the
								// document lookup runs in a background job, and the controller is
								// updated back on the UI thread through asyncExec.
								new UIJob("previewUIChanged") {
									public IStatus runInUIThread(IProgressMonitor monitor) {
										try{
											final ISelection selection = getSelection();
											if (selection != null && selection instanceof IStructuredSelection) {
												final Object obj = ((StructuredSelection)selection).getFirstElement();
												if (obj instanceof DocumentSummary) {
													Job previewChangedJob = new Job("previewChangedJob") {
														protected IStatus run(IProgressMonitor monitor) {
															try{
																// A non-null result means the selected document
																// still exists in this folder; only then is the
																// preview refreshed.
																if (getContentDelegate().locateDocument(getDocumentStoreKey(),
																		getFolderKey(), ((DocumentSummary)obj).getDocumentKey()) != null) {
																	PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
																		public void run() {																			
																			_controller.refreshPreview((DocumentSummary)obj);
																			_controller.setNeedRefreshPreview(true);

																		}
																	});
																}
															}catch(Exception e)
															{
																// A failed lookup is logged only at FINE, so a
																// document that has gone away is not reported as an
																// error.
																if (_logger.isLoggable(Level.FINE)) {															
	     	          		            		        	_logger.logp(Level.FINE, CLASS_NAME, "previewChangedJob.run.DocumentNotFound", e.getMessage() == null ? null : e.getMessage(), e);
														        }  
															}
															return Status.OK_STATUS;
														}
													};
													previewChangedJob.setSystem(true);
													previewChangedJob.schedule();
												} 
											} 

											monitor.done();
											return Status.OK_STATUS;
										} catch (Exception e) {
											_logger.logp(Level.SEVERE, CLASS_NAME, "previewUIChanged.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
											CSIViewErrorhandler.handleException(e);
											return Status.CANCEL_STATUS;
										}
									}
								}.schedule();
							} else {
								_logger.log(Level.FINEST, "Ignoring request to update the preview pane because the preview is collapsed.");
							}
						}
						
						public void sizeChanged(IRuntimeDocumentStore comp, DocumentStoreSize size) {
							// do nothing
						}

						public void documentStoreActivate() {
							new UIJob("DocumentStoreActivate") {

								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
									// get perspective and switch
									final IPerspectiveDescriptor consumingPerspectiveDescriptor = getPerspectiveDescriptor();
									final IWorkbenchWindow workbenchWindow = getViewSite().getPage().getWorkbenchWindow();
									try {
										workbenchWindow.getWorkbench().showPerspective(consumingPerspectiveDescriptor.getId(), workbenchWindow);
									} catch (WorkbenchException e) {
										
										if(_logger.isLoggable(Level.WARNING)) {
											_logger.log(Level.WARNING, "err.csiviewpart.documentstoreactivate.exception", e);
											
										}
									}

									
									return Status.OK_STATUS;
								}}.schedule();
						}

						public void documentStoreClosed(IRuntimeDocumentStore ds) {
							
							if(_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "CSIVIewPart -" + "documentStoreClosed" + " callback triggered for " +
										"runtimedocumentstore:"+((ds==null)?"null":ds.getUniqueId()));
							}
							
							// A null store is ignored before anything is marked closed or torn
							// down.
							if (ds == null) return;
							
							setDocumentStoreClosed(true);

							// A side shelf stays open and switches to the no-service view; any
							// other part closes its whole perspective instead.
							if (isSideShelf()) {
								closeDocumentStore();
								
								CSIViewsPlugin.getDefault().getMenuService().unregisterForMenus(CSIViewPart.this);
								// Cleared so menu registration can be done again if the store is
								// reopened.
								_registeredMenus = false;

								// The key is cleared only after closeDocumentStore and menu
								// unregistration have run.
								_docStoreKey = null;
								
								showNoServiceViewJob();
							} else {
								// closePerspective is posted to the UI thread; passing false,
								// false closes it without prompting to save parts and without
								// closing the page.
								PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
									public void run() {
										if (getViewSite() != null && getViewSite().getPage() != null)
											getViewSite().getPage().closePerspective(getPerspectiveDescriptor(), false, false);
									}
								});
							}
						}
					};

					// The listener object is always built, but it is attached only when a store
					// exists.
					if(documentStore != null) {
						documentStore.addChangeListener(_documentStoreChangeListener);
					}
					monitor.done();
					return Status.OK_STATUS;
				} catch (Exception e) {
					_logger.logp(Level.SEVERE, CLASS_NAME, "addPreviewChangeListenerJob.run", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
			}			
		};
		// System jobs are not shown in the progress UI.
		addPreviewChangeListenerJob.setSystem(true);
		addPreviewChangeListenerJob.schedule();
		
    	if (CSIViewsPlugin.getDefault().isLogPerformance()) {
    		_logger.log(Level.WARNING, "CSIViewPart.completeCreatePartControl end:"+System.currentTimeMillis());
    	}
	    
	}
    
	 /**
     * The context menu for the viewer associated with the view must be hooked to enable the context menus to be displayed.
     * 
     */
    protected void hookContextMenu(final AsyncStructuredViewer viewer) {
    	// The provider is built in a background job and hooked in a UI job; the part can be
    	// disposed between the two, so both check _isDisposed.
    	Job hookContextMenuJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.hook.contextmenu.job")) {
    		protected IStatus run(IProgressMonitor monitor) {
    			try{
    				if(_isDisposed){
						return Status.CANCEL_STATUS;
					}
        			final CSIContextMenuProvider contextmenuHandler = new CSIContextMenuProvider(viewer);
        			// Keyed by viewer, so hooking the same viewer again replaces its earlier
        			// provider.
        			contextMenuProviderMap.put(viewer, contextmenuHandler);
        			contextmenuHandler.setDBUrl(getDBUrl());
        			contextmenuHandler.setDesignDelegate(getDesignDelegate());
        			contextmenuHandler.setRunTimeDelegate(getRuntimeDelegate());
        			contextmenuHandler.setDocStoreKey(getDocumentStoreKey());
        			// Available times are offered only for the planner viewer.
        			contextmenuHandler.setShowAvailableTimes(isPlannerViewer() && isShowAvailableTimes());
        			contextmenuHandler.setActionProvider(CSIViewPart.this);
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.log(Level.FINE, "contextmenuHandler.setRunTimeFolder to " + (getRuntimeFolder() == null ? null : getRuntimeFolder().getUniqueId().toString()));
        			}
        			// The runtime folder is passed on only when one exists; otherwise the provider
        			// keeps whatever it had.
        			if(getRuntimeFolder() != null)
        				contextmenuHandler.setRunTimeFolder(getRuntimeFolder());
        			
        			new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.populate.contextmenu.job")) {
        				public IStatus runInUIThread(IProgressMonitor monitor) {
        					try {
        						if(_isDisposed){
        							return Status.CANCEL_STATUS;
        						}
        						contextmenuHandler.hookContextMenu();
        						return Status.OK_STATUS;
        					} catch (Exception e) {
        						_logger.logp(Level.SEVERE, CLASS_NAME, "populateContextMenuJob.runInUIThread", e.getMessage() == null ? null : e.getMessage(), e);
        						CSIViewErrorhandler.handleException(e);
        						return Status.CANCEL_STATUS;
        					}
        				}
        			}.schedule();
    				return Status.OK_STATUS;
    			}catch(Exception e){
    				_logger.logp(Level.SEVERE, CLASS_NAME, "hookContextMenuJob.run", e.getMessage() == null ? null : e.getMessage(), e);
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
    			}
    		}
    	};
    	hookContextMenuJob.setSystem(true);
    	hookContextMenuJob.schedule();
    }

	/**
     * Return the ContextName that should be used for the presentation of this view.
     * 
     * <p>This method can be overridden by extending classes to provide a view-specific presentation.
     *
     * @return ContextName, empty by default
     */
    protected String getApplicationContextName() {
        return "";
    }

    protected void addControlsBelowActionBar(Composite parent){
		// look up the extension point and do the layout
		_topSpot= new RCPContentSpot("com.ibm.rcp.csiviews.viewpart.CSIViewPart.afterActionBar"); //$NON-NLS-1$
		
		List contribs = _topSpot.getContributions();
		// Sized to the contribution count and filled in iteration order; with no contributions
		// this is a zero-length array, not null.
		_spotControls = new Control[contribs.size()];
		// layout the contributions if we have them
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size()); //$NON-NLS-1$
			}
			int currIndex = 0;
			for (Iterator it = contribs.iterator(); it.hasNext();) {
				IContextSpotContrib contrib = (IContextSpotContrib)it.next();
				Control control = contrib.createControl(parent);
				_spotControls[currIndex] = control;
				currIndex++;
				control.addControlListener(new ControlListener() {

					public void controlMoved(ControlEvent e) {
						Display activeDisp = PlatformUI.getWorkbench().getDisplay();
						Control focusCtrl = null;
						
						if (activeDisp != null) {
							focusCtrl = activeDisp.getFocusControl();
						} 

						// A refocus is scheduled only when no live, visible control holds focus;
						// _waitingToRefresh stays true after scheduling, so further moves add no
						// jobs until it is cleared.
						if ((focusCtrl == null || 
								focusCtrl != null && focusCtrl.isDisposed() || 
								focusCtrl != null && ! focusCtrl.isVisible())
								&& _waitingToRefresh == false) {
							_waitingToRefresh = true;
							// The focus job starts after a 750 ms delay.
							getFocusUIJob().schedule(750);
						}
					}
					
					public void controlResized(ControlEvent e) {
					}							
				});
				
				control.addFocusListener(getFocusSpotListener());
			}
		} 		
	}

	protected void addControlsBelowViewer(Composite parent){
		// look up the extension point and do the layout
		_bottomSpot= new RCPContentSpot("com.ibm.rcp.csiviews.viewpart.CSIViewPart.afterViewer"); //$NON-NLS-1$
		
		List contribs = _bottomSpot.getContributions();
		// layout the contributions if we have them
		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size()); //$NON-NLS-1$
			}

			for (Iterator it = contribs.iterator(); it.hasNext();) {
				IContextSpotContrib contrib = (IContextSpotContrib)it.next();
				Control control = contrib.createControl(parent);
				control.addControlListener(new ControlListener() {

					public void controlMoved(ControlEvent e) {
						Display activeDisp = PlatformUI.getWorkbench().getDisplay();
						Control focusCtrl = null;
						
						if (activeDisp != null) {
							focusCtrl = activeDisp.getFocusControl();
						} 
						
						// Unlike the top spot, there is no visibility test here, and these
						// controls are not kept in _spotControls.
						if ((focusCtrl == null || 
								focusCtrl != null && focusCtrl.isDisposed())
								&& _waitingToRefresh == false) {
							_waitingToRefresh = true;
							getFocusUIJob().schedule(750);
						}
					}
					
					public void controlResized(ControlEvent e) {
					}							
				});
				
				control.addFocusListener(getFocusSpotListener());				
			}
		} 		
	}
	
    protected String getPreviewUNID() {
    	return _previewUNID;
    }
    
    public void setPreviewUNID(String unid) {
    	_previewUNID = unid;
    }
    
    public void setCIAnchorDoc(DocumentSummary docSummary) {
    	_ciAnchorDoc = docSummary;
    }
    
    public DocumentSummary getCIAnchorDoc() {
    	return _ciAnchorDoc;
    }
    
    public boolean toSkipContentChange() {
    	return _toSkipContentChange;
    }
    
    public void setToSkipContentChange(boolean toSkip) {
    	_toSkipContentChange = toSkip;
    }
    
	/**
	 * Replaces the current preview composite; the new one takes the old one's layout data so it
	 * occupies the same slot.
	 */
	protected void setPreview(String unid, Composite preview) {
		
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
        	_logger.log(Level.WARNING, "CSIViewPart.setPreview start:"+System.currentTimeMillis());
        }
        
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "previewUNID=" + unid); 
		}
		if (_preview != null) {
			_logger.log(Level.FINE, "_preview not null, dispose it first");
			
			Object previewLayoutData = _preview.getLayoutData();
			if (previewLayoutData != null)
				preview.setLayoutData(previewLayoutData);
				
			_preview.setVisible(false);
			// The old composite is hidden and detached from the controller before the swap, so it
			// no longer sends resize or move events.
			_preview.removeControlListener(_controller);
		}

		// 25 is the system list background color
		preview.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(25));
		//Update the composite that the MenuService listens to for menu requests.
		
		CSIViewsPlugin.getDefault().getMenuService().setPreviewControl(this, preview);

		if (" ".equals(unid)) {
			// an empty preview disposes the current preview composite
			_preview.dispose();
		} else if (_preview != null && !(_preview instanceof Browser)) {
			_controller.closePreview(_preview);				
		}

		// If the new composite is already disposed, the method returns with _preview and
		// _previewUNID still pointing at the old, now hidden, preview.
		if (preview.isDisposed()) {
			if (_logger.isLoggable(Level.FINE)){
				_logger.log(Level.FINE, "The preview pane could not be set because the preview composite has been disposed.");
			}
			return;
		}
		
		_preview = preview;
		
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "set _previewUNID to " + unid);
		
		_previewUNID = unid;
		
		if (!_preview.isDisposed())
			_preview.addControlListener(_controller);
		
		_preview.setVisible(true);
		
		// Relayout is needed so the newly visible preview is given space.
		if (!_parent.isDisposed())
			_parent.layout();
		
        if (CSIViewsPlugin.getDefault().isLogPerformance()) {
        	_logger.log(Level.WARNING, "CSIViewPart.setPreview end:"+System.currentTimeMillis());
        }
	}
	
	protected Composite getPreviewParent() {
		return _parent;
	}
	
	public void refresh(){
		_logger.log(Level.FINE, "Refreshing the active viewer in CSIViewPart");
		_activeViewer.refresh();
	}
	
	public void contentChanged(IRuntimeFolder parent){
		// Passes the current folder state along with the changed folder.
		_controller.contentChanged(parent, getCSICollectionModel().getFolderState());
	}
}
