package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSINavContentProvider;
import com.ibm.rcp.csiviews.providers.CSINavLabelProvider;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;

public class CSINavViewPart extends AbstractViewPartWithPreview implements
		IApplicationType, IPropertyChangeListener, IPropertyChangeProvider,
		IPartListener, IRegistryChangeListener, IDocumentStoreListener,
		IHandler, ITransactionStatusListener, IActionProvider {

	/**
	 * Logger messages at SEVERE are resource keys looked up in this bundle, not literal text.
	 */
	private static final Logger _logger = Logger.getLogger(CSINavViewPart.class
			.getName(), "com.ibm.rcp.csiviews.csiviews");
	private FocusAdapter focusListenerOnThis;

	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;
	private CSIContextMenuProvider contextMenuProvider;
	private IMenuListener2 contextMenuListener;
	private IDocumentStoreKey _storeKey;

	private CollectionContentProvider _csiCp;
	private LabelProvider _csiLp;
	private CSINavigatorModel _navModel;
	private MyLocationLabel _titleLabel;
	private boolean _isDisposed = false;
	private Cursor _busyCursor = null;
	private CSIActionProvider _actionProvider = null;
	private IWorkbenchSiteProgressService _siteService;

	private RCPContentSpot _spot;
	IMenuManager _actionsMenuManager;
	MenuManager _showcalMenuManager;
	IMenuListener _menuListener;
	private Composite _originalParent;

	/**
	 * Viewer.
	 */
	private CSINavigatorViewer _csiNavViewer = null;

	/**
	 * This listener is used to listen on SWT collapse events for this view.
	 */
	private MiniviewSashCollapseListener sashCollapseListener = null;

	public void registryChanged(IRegistryChangeEvent event) {
		// Only a view that has no database URL yet reacts to registry changes. Once view data has
		// been found, later extension changes are ignored.
		if (getDBUrl() == null) {
			// BEGIN_DEBUG_CODE
			if (_logger.isLoggable(Level.FINE))
				debugln(
						new StringBuilder(
								" Registry Changed Callback. Trying to retrive View Data for View Site ") //$NON-NLS-1$
								.append(getViewSite().getSecondaryId())
								.toString(), Level.FINE);
			// END_DEBUG_CODE

			// Now we must look for a change to the list of extensions
			// contributed to the
			// registry (new ones were added, existing may be removed.)
			IExtensionDelta[] deltas = event.getExtensionDeltas();
			boolean deltaFound = false;
			for (int i = 0; i < deltas.length; i++) {
				StringBuilder builder = new StringBuilder(
						"com.ibm.rcp.topologyhandler."); //$NON-NLS-1$
				String tempSubStr = builder
						.append(getViewSite().getSecondaryId())
						.toString();
				// The matching extension id is "com.ibm.rcp.topologyhandler." plus this view's
				// secondary id, so each view instance reacts only to its own contribution.
				boolean extPoint = tempSubStr.equals(deltas[i].getExtension()
						.getUniqueIdentifier());
				if (extPoint) {
					deltaFound = true;
				}
			}
			// If the ext point of one of the view instances fires inform this
			// view and cause view to rerun code that uses new data.
			if (deltaFound) {
				// Now that we have a view instance for which the extension
				// point has fired, try to retreive the view data.
				getViewData(getViewSite());
				if (getDBUrl() != null) {
					CSIDelegateUtil.addDocumentStoreListener(this, getDBUrl());

					if (_logger.isLoggable(Level.INFO)) {
						// BEGIN_TRC_CODE
						debugln(CSIViewsPlugin.getResourceString(
								"info.csinavviewpart.redoviewpart", //$NON-NLS-1$
								getViewSite().getSecondaryId()), Level.INFO);
						// END_TRC_CODE
					}

					// Start UI call at the end of co-initialization work
					UIJob job = new UIJob(
							CSIViewsPlugin
									.getResourceString("str.csinavviewer.createviewer.job")) { //$NON-NLS-1$
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// The registry listener is removed first so the viewer is created at
							// most once. The parent check covers a view closed before this job
							// ran.
							Platform.getExtensionRegistry()
									.removeRegistryChangeListener(
											CSINavViewPart.this);

							// Now create the viewer and let this view read the
							// data.
							if (_originalParent != null
									&& !_originalParent.isDisposed()) {
								createViewer(_originalParent);
								_originalParent.layout();

								// update toolbar, menubar, contextmenus
								fillActionBars(getViewSite().getActionBars());
							}

							return Status.OK_STATUS;
						}
					};

					// Zero delay with a half-busy cursor. This runs only after a URL was found and
					// this view was registered as a document store listener.
					getSiteService().schedule(job, 0, true);
				}
				return;
			}
		}
	}

	private boolean isArchive = false;

	public IWorkbenchSiteProgressService getSiteService() {
		// Looked up lazily and cached. Stays null if the site offers no progress service, and is
		// then retried on the next call.
		if (_siteService == null) {
			_siteService = (IWorkbenchSiteProgressService) getSite()
					.getAdapter(IWorkbenchSiteProgressService.class);
		}

		return _siteService;
	}

	public ICollectionInput getDefCSIModel() {
		// Created on first use, so after this call the model is never null.
		if (_navModel == null)
			_navModel = new CSINavigatorModel(this);
		return _navModel;
	}

	protected LabelProvider getDefCSILabelProvder() {
		if (_csiLp == null) {
			_csiLp = new CSINavLabelProvider(this);
			// The right-to-left state is read from the shell style once, when the label provider
			// is first created; later style changes are not picked up.
			boolean isBiDi = (SWT.RIGHT_TO_LEFT == (getViewSite().getShell()
					.getStyle() & SWT.RIGHT_TO_LEFT));
			((CSINavLabelProvider) _csiLp).setBiDi(isBiDi);
		}
		return _csiLp;
	}

	protected CollectionContentProvider getDefCSIContentProvider() {
		if (_csiCp == null)
			_csiCp = new CollectionContentProvider(new CSINavContentProvider());
		return _csiCp;
	}

	@Override
	public void dispose() {
		_logger.log(Level.FINE, "CSINavViewPart dispose()"); //$NON-NLS-1$

		// Flagged first so callbacks arriving during teardown can see the view is going away.
		_isDisposed = true;
		if (_actionProvider != null) {
			_actionProvider.setDocStoreKey(null);
		}

		// cleanup context menu
		if (contextMenuProvider != null) {
			if (contextMenuListener != null) {
				// The menu listener is removed before the provider is disposed, while its menu
				// manager is still reachable.
				contextMenuProvider.getMenuManager().removeMenuListener(
						contextMenuListener);
			}

			contextMenuProvider.dispose();
		}

		if (getDefCSIModel() != null
				&& getDefCSIModel() instanceof CSINavigatorModel)
			((CSINavigatorModel) getDefCSIModel()).setDisposed(true);
		
		// Job to remove the mapping from runtime map during dispose
		Job removeCSIMapping = new Job("removeCSIMapping") {
            
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // retrieve the stored outline before removing its mapping
                IRuntimeOutline outline = (IRuntimeOutline) ((CSINavigatorModel) getDefCSIModel())
                                               .getStoredCsiRuntimeOutline();
                if (outline != null)
                {
                    String id = ((IRuntimeKey)outline).getRuntimeId();
                    RuntimeMap.getInstance().removeMapping(id);
                }
                return Status.OK_STATUS;
            }
		};

        removeCSIMapping.setSystem(true);
        removeCSIMapping.schedule();
		
		if (_titleLabel != null) {
			// dispose view title label
			if (!_titleLabel.isDisposed()) {
				_titleLabel.dispose();
			}
		}
		
		// This view is unregistered and the store properties are cleared before the store is
		// closed, so no store events reach this view during the close.
		if (getDBUrl() != null) {
			// unregister this view from the document store
			CSIDelegateUtil.removeDocumentStoreListener(this, getDBUrl());
			
			CSIDelegateUtil.setDocumentStoreProperties(getDBUrl(), null);
		}

		closeDocumentStore();

		// The listener is removed from both the window's active page and this view's own page,
		// since the two can differ.
		if (getSite() != null && getSite().getWorkbenchWindow() != null
				&& getSite().getWorkbenchWindow().getActivePage() != null) {
			getSite().getWorkbenchWindow().getActivePage()
					.removePartListener(this);
		}
		if (getViewSite() != null && getViewSite().getPage() != null) {
			getViewSite().getPage().removePartListener(this);
		}

		ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
				.getTransactionService();
		if (transactionService != null) {
			transactionService.removeListener(this);
		}

		// Dispose of cursor
		if (_busyCursor != null && !_busyCursor.isDisposed()) {
			_busyCursor.dispose();
			_busyCursor = null;
		}

		CSIViewsPlugin.getDefault().getMenuService().unregisterForMenus(this);

		if (_storeKey != null) {
			if (_storeKey instanceof IRuntimeDocumentStore) {
				((IRuntimeDocumentStore) getDocumentStoreKey())
						.removeChangeListener(_documentStoreChangeListener);
			}
		}
		PlatformUI.getPreferenceStore()
				.removePropertyChangeListener(this);
		if (_csiNavViewer != null
				&& !_csiNavViewer.getViewer().getControl().isDisposed()) {
			if (focusListenerOnThis != null) {
				_csiNavViewer.getViewer().getControl().removeFocusListener(
						focusListenerOnThis);
			}

			// Here the original parent must be an SSashForm or null, otherwise the cast fails.
			SSashForm form = (SSashForm) _originalParent;
			if (form != null && !form.isDisposed()
					&& sashCollapseListener != null) {
				form.removeListener(SWT.Collapse, sashCollapseListener);
				sashCollapseListener = null;
			}
		}
		
		// Called last so the site and page are still available to the cleanup above.
		super.dispose();
	}

	
	private void closeDocumentStore() {
		try {
			Shell shell = PlatformUI.getWorkbench().getDisplay()
					.getActiveShell();
			boolean enabled = true;
			if (null == shell) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,
							"CSINavViewPart::Shell is null"); //$NON-NLS-1$
				}
			}
			else if (PlatformUI.getWorkbench().isClosing() && shell.isEnabled() && (false == shell.isDisposed())) {
				// while the workbench is closing, the shell is disabled
				// until the document store has been closed
				long time1 = System.currentTimeMillis();
				// The shell is disabled and the flag recorded in one step. The timings show how
				// long the enable-state change itself took.
				shell.setEnabled(enabled = false); //To disable the shell until the close operation is completed, and set the global flag    
				long time2 = System.currentTimeMillis();
				if (_logger.isLoggable(Level.FINE)) {
					final String message = new StringBuilder(
							"CSINavViewPart::PreModalContextRun took: ") //$NON-NLS-1$
							.append(time2 - time1).append(" ms").toString(); //$NON-NLS-1$
					_logger.log(Level.FINE, message);
				}
			}
			// With fork set to true the runnable runs on a separate thread while the display keeps
			// dispatching events, so closing the store does not block painting. The shell is
			// disabled beforehand only during workbench shutdown to keep user input out meanwhile.
			ModalContext.run(new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					_logger.log(Level.FINE, "==> closeDocumentStore:" ); //$NON-NLS-1$

					// An already closed store only needs its outline and store cleaned up. An open
					// one has its outline closed before the store itself, since the outline
					// belongs to that store.
					if (isDocumentStoreClosed())
					{	if (getDefCSIModel() != null
								&& getDefCSIModel() instanceof CSINavigatorModel)
							((CSINavigatorModel) getDefCSIModel()).cleanupOutline();
						CSIDelegateUtil.cleanupDocumentStore(getDBUrl());	
					}
					else
					{
					if (getDefCSIModel() != null
								&& getDefCSIModel() instanceof CSINavigatorModel)
							((CSINavigatorModel) getDefCSIModel()).closeOutline();
					CSIDelegateUtil.closeDocumentStore(getDBUrl());
					}	
					
					ModalContext.checkCanceled(monitor);
				}
			}, true, new NullProgressMonitor(), PlatformUI.getWorkbench()
					.getDisplay());
			// The shell is re-enabled only when this method disabled it, tracked by enabled being
			// false, so a shell that was already disabled stays that way.
			if ((null != shell) && (false == enabled)) {
				// restore the enabled state if it was changed
				if (false == shell.isDisposed()) {
					long time1 = System.currentTimeMillis();
					shell.setEnabled(!enabled); // to enable the shell after the operation is completed
					long time2 = System.currentTimeMillis();
					if (_logger.isLoggable(Level.FINE)) {
						final String message = new StringBuilder(
								"CSINavViewPart::PostModalContextRun took: ") //$NON-NLS-1$
								.append(time2 - time1).append(" ms") //$NON-NLS-1$
								.toString();
						_logger.log(Level.FINE, message);
					}
				}
			}
		} catch ( InvocationTargetException ite) {
			if ( _logger.isLoggable( Level.SEVERE ) ) { 
				_logger.log( Level.SEVERE, "err.csinavviewpart.closedocumentstore.exception", ite ); //$NON-NLS-1$
			}
		} catch ( InterruptedException ie) {
			if ( _logger.isLoggable( Level.SEVERE ) ) { 
				_logger.log( Level.SEVERE, "err.csinavviewpart.closedocumentstore.exception", ie ); //$NON-NLS-1$
			}
		} 
		_logger.log(Level.FINEST, "closingDocumentStore");//$NON-NLS-1$
		return;
	}

}
