package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CSIOpenContext;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.csi.types.ServiceException;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Standard ViewPart implementation for the CSI base application.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {
	private IDocumentStoreKey _docStoreKey = null;

	private boolean _restoredPreviewCollapsedDefault = false;

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");

	private Composite _parent;
	private CSICollectionModel _model;
	protected Composite _preview = null;
	private CSIViewPartController _controller;
	//if there are errors on reloading the page, these vars will help us close the old document folder
	private IFolderKey _oldFolderOnReload = null;

	private IFolderKey _lastFolderClosed = null;

	/**
	 * The family token is matched by identity and is created per instance, so cancelling or
	 * joining it touches only this view's jobs. toString only gives the family a readable name.
	 */
	private final Object CHANGE_FOLDER_JOB_FAMILY = new Object() {
		@Override
		public String toString() {
			return "CHANGE_FOLDER_JOB_FAMILY";
		}
	};

	/**
	 * This is the same object as CHANGE_FOLDER_JOB_FAMILY, so every cancel or join on both
	 * families acts on one family twice. Jobs scheduled under either name are treated alike.
	 */
	private final Object DESIGN_CHANGED_JOB_FAMILY = CHANGE_FOLDER_JOB_FAMILY;

	public static final ISchedulingRule SELECTION_JOB_RULE = CSIViewPartController.getSeletionJobRule();
	private boolean _enforceCloseDocStoreInModalUI = false;

	private FolderDesign	_fDesign;

	private RuntimeFolderState oldFolderState;
	private RuntimeFolderState currentFolderState;
	
	private boolean _isDataLoadingInProgress;

	/**
	 * Closes the document store: modally while the workbench is closing or when enforced, otherwise in a system job.
	 */
	private void closeDocumentStore() {
		try {
			// While the workbench is closing, the close runs modally and blocks until it is done,
			// so it finishes before shutdown goes on. A background job might not get to run.
			if (PlatformUI.getWorkbench().isClosing()) {
				Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				boolean noShellDisabled = true;
				if (activeShell == null) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "CSIViewPart::Shell is null");
					}
				} else if (activeShell.isEnabled() && !activeShell.isDisposed()) {
					long lStartTime = System.currentTimeMillis();
					// noShellDisabled turns false only when this code disabled the shell. The
					// re-enable step after the modal run relies on this, so a shell that was
					// already disabled stays disabled.
					noShellDisabled = false;
					activeShell.setEnabled(noShellDisabled);
					long lEndTime = System.currentTimeMillis();
					long lRunTime = lEndTime - lStartTime;
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "CSIViewPart::PreModalContextRun took: " + lRunTime + " ms");
					}
				}
				// ModalContext.run blocks, so the active shell is disabled while
				// the document store is closed and enabled again afterwards.
				ModalContext.run(new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						closeDocumentStoreHelper();
						ModalContext.checkCanceled(monitor);
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());

				// The shell may have been disposed while the modal context ran, so it is checked
				// again before being enabled.
				if (activeShell != null && !noShellDisabled && !activeShell.isDisposed()) {
					long lStartTime = System.currentTimeMillis();
					activeShell.setEnabled(!noShellDisabled);
					long lEndTime = System.currentTimeMillis();
					long lRunTime = lEndTime - lStartTime;
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "CSIViewPart::PostModalContextRun took: " + lRunTime + " ms");
					}
				}
			} else if (_enforceCloseDocStoreInModalUI) {
				ModalContext.run(new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						closeDocumentStoreHelper();
						ModalContext.checkCanceled(monitor);
					}
				}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
			} else {
				// In normal operation the close runs in a system job and does not block the
				// caller. An interrupt is only logged, and the job always reports OK.
				Job closeDocStoreJob = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.closedocumentstore.job")) {
					protected IStatus run(IProgressMonitor monitor) {
						try {
							closeDocumentStoreHelper();
						} catch (InterruptedException e) {
							_logger.log(Level.SEVERE, "err.csiviewpart.closedocumentstore.exception", e);
						}
						return Status.OK_STATUS;
					}
				};

				closeDocStoreJob.setSystem(true);
				closeDocStoreJob.setPriority(Job.INTERACTIVE);
				closeDocStoreJob.schedule();
			}
		} catch (InvocationTargetException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "err.csiviewpart.closedocumentstore.exception", e);
			}
		} catch (InterruptedException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "err.csiviewpart.closedocumentstore.exception", e);
			}
		}

		_logger.log(Level.FINEST, "closingDocumentStore");
	}

	private void closeDocumentStoreHelper() throws InterruptedException {
		_logger.log(Level.FINE, "==> closeDocumentStore:");
		// Cancel comes before the display check so pending folder jobs are stopped even when the
		// method returns early. If the display is disposed, the store and folders are left as they
		// are.
		Job.getJobManager().cancel(CHANGE_FOLDER_JOB_FAMILY);
		Job.getJobManager().cancel(DESIGN_CHANGED_JOB_FAMILY);
		if (PlatformUI.getWorkbench().getDisplay().isDisposed()) {
			_logger.log(Level.FINE, "The display has been disposed, so do not proceed with closing the document store.");
			return;
		}

		// Joining waits for already running folder jobs to end, so none of them can reopen or use
		// the runtime folder after it is closed below.
		Job.getJobManager().join(CHANGE_FOLDER_JOB_FAMILY, null);
		Job.getJobManager().join(DESIGN_CHANGED_JOB_FAMILY, null);

		closeRuntimeFolder();
		// A store that is already closed gets only cleanup; otherwise it is closed.
		// closeRuntimeFolder makes the same choice for each folder.
		if (isDocumentStoreClosed()) {
			CSIDelegateUtil.cleanupDocumentStore(getDBUrl());
		} else {
			CSIDelegateUtil.closeDocumentStore(getDBUrl());
		}
		// Only cached DataSource values that use the CSI implementation are disposed; other cached
		// entries are left alone.
		if ((getDataSourceCacheMap() != null) && (getDataSourceCacheMap().size() > 0)) {
			Collection unKnown = getDataSourceCacheMap().values();
			if (unKnown != null) {
				// dispose the cached data sources that use the CSI implementation
				for (Iterator iter = unKnown.iterator(); iter.hasNext();) {
					Object element = iter.next();
					if (element != null) {
						if (element instanceof DataSource) {
							if (((DataSource) element).isUsesCSIImplementation()) {
								((DataSource) element).dispose();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Splits the string at the given delimiter(s) and returns, for the first token containing the key, the part
	 * following the key if aReturnAfterKey is true, otherwise the part preceding it; null if no token contains the key.
	 */
	private static String getValue(String aStr, String aDelimiter, String aKey, boolean aReturnAfterKey) {
		if (aStr == null || aDelimiter == null || aKey == null)
			return null;
		StringTokenizer tokens = new StringTokenizer(aStr, aDelimiter);
		if (tokens == null)
			return null;
		while (tokens.hasMoreTokens()) {
			String curToken = tokens.nextToken();
			if (curToken != null) {
				int keyIndex = curToken.indexOf(aKey);
				if (keyIndex > -1) {
					if (aReturnAfterKey)
						return curToken.substring(keyIndex + aKey.length());
					else
						return curToken.substring(0, keyIndex);
				}
			}
		}
		return null;
	}

	/**
	 * Closes the runtimeFolder and related listeners.
	 */
	private void closeRuntimeFolder() {
		IRuntimeFolder runtimeFolder = getCSICollectionModel().getRuntimeFolder();
		if (runtimeFolder != null) {
			// Remembered so that openRuntimeFolder can block a reopen of this folder when a later
			// open fails.
			_lastFolderClosed = runtimeFolder;
			// The model is detached from the folder before the map entry, listener and folder are
			// released.
			setRuntimeFolder(null);
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "==> close runtimefolder:" + runtimeFolder.getUniqueId().toString());
			}
			if (runtimeFolder instanceof IRuntimeKey) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "removing entry from CSIRuntimeMap. " + runtimeFolder);
				}
				String id = ((IRuntimeKey) runtimeFolder).getRuntimeId();
				RuntimeMap.getInstance().removeMapping(id);
			}
			if (_controller != null) {
				runtimeFolder.removeChangeListener(_controller);
			}
			if (isDocumentStoreClosed()) {
				CSIDelegateUtil.cleanupRuntimeFolder(runtimeFolder, getDBUrl());
			} else {
				CSIDelegateUtil.closeRuntimeFolder(runtimeFolder, getDBUrl());
			}
		}

		// The sub view's folder is released in the same order as the main folder.
		if (getCSICollectionModel().getSubViewModel() != null) {
			IRuntimeFolder runtimeFolder1 = getCSICollectionModel().getSubViewModel().getRuntimeFolder();

			if (runtimeFolder1 != null) {
				getCSICollectionModel().getSubViewModel().setRuntimeFolder(null);

				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("close runtimefolder:" + runtimeFolder1.getUniqueId().toString());
				}

				if (runtimeFolder1 instanceof IRuntimeKey) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "removing entry from CSIRuntimeMap. " + runtimeFolder1);
					}
					String id = ((IRuntimeKey) runtimeFolder1).getRuntimeId();
					RuntimeMap.getInstance().removeMapping(id);
				}
				if (_controller != null) {
					runtimeFolder1.removeChangeListener(_controller);
				}
				if (isDocumentStoreClosed()) {
					CSIDelegateUtil.cleanupRuntimeFolder(runtimeFolder1, getDBUrl());
				} else {
					CSIDelegateUtil.closeRuntimeFolder(runtimeFolder1, getDBUrl());
				}
			}
		}
	}

	protected void openRuntimeFolder(IFolderKey aKey) {
		openRuntimeFolder(aKey, null);
	}
	
	/**
	 * Opens the runtime folder for the given key and loads its folder state into the collection model.
	 */
	protected void openRuntimeFolder(IFolderKey aKey, CSIOpenContext context) {
		// A key equal to the folder blocked after a failed reload is ignored, so a failed reopen
		// is not retried over and over.
		if (aKey == null || aKey.equals(_oldFolderOnReload)) {
			return;
		}
		try {
			IRuntimeFolder runtimeFolder = CSIDelegateUtil.openRuntimeFolder(aKey, getDBUrl(), context);

			if (runtimeFolder != null) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "open runtimefolder:" + runtimeFolder.getUniqueId().toString());
				}
				setRuntimeFolder(runtimeFolder);
				_oldFolderOnReload = null;
			} else {
				// The last closed folder is blocked only when the outline entry has no URL
				// attribute; otherwise nothing is blocked.
				if (getCSICollectionModel().getOutlineEntry().getAttribute("URL") == null) {
					_oldFolderOnReload = _lastFolderClosed;
				} else {
					_oldFolderOnReload = null;
				}
			}
			if (runtimeFolder != null) {
				if (runtimeFolder instanceof IRuntimeKey) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "adding entry to CSIRuntimeMap. " + runtimeFolder + ":" + this);
					}
					String id = ((IRuntimeKey) runtimeFolder).getRuntimeId();
					// Maps the runtime id to this view. closeRuntimeFolder removes the mapping.
					RuntimeMap.getInstance().addMapping(id, this);
				}
				if (_controller != null) {
					runtimeFolder.addChangeListener(_controller);
				}

				// Captured before the model's state is replaced below.
				oldFolderState = getCSICollectionModel().getFolderState(); //might be null
				RuntimeFolderState folderState = getRuntimeDelegate().getFolderState(runtimeFolder);
				currentFolderState = folderState;
				// The first state may still be loading, so it is polled at most 2 more times, 250
				// ms apart. This can block the calling thread for about 500 ms. Interrupts do not
				// end the wait early.
				if (folderState.isLoading()) { // probably not a good sign -- check result after delay
					// retry getFolderState every 250 ms, up to 2 times
					boolean isignored = false;
					int index = 0;
					while (index < 2) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException ie) {
							// ignored
						}
						folderState = getRuntimeDelegate().getFolderState(runtimeFolder);
						if (!folderState.isLoading()) {
							isignored = true;
							break;
						}
						index += 1;
					} // end of while
					if (isignored) { // finally it's retrieved data
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "************** right after API call to get folderState, getTopLevelEntries= " + folderState.getTopLevelEntries());
						}
						_isDataLoadingInProgress = false;
						getCSICollectionModel().setFolderState(folderState);
						return;
					} else { // still loading -- set the state so that the
								// tree and status can respond
						_logger.log(Level.FINE, "************** folderState indicating that it's still loading, set FolderState in collecitonModel to null");
						// The folder state is left null while loading, and the controller is told
						// so the tree and status can show it.
						_isDataLoadingInProgress = true;
						if (_controller != null) {
							_controller.setLoading();
						}
						getCSICollectionModel().setFolderState(null);
						return;
					}
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "************** right after API call to get folderState, getTopLevelEntries= " + folderState.getTopLevelEntries());
				}
				_isDataLoadingInProgress = false;
				getCSICollectionModel().setFolderState(folderState);
			} else {
				// A null folder means the service gave nothing. Any folders still open are closed
				// and the no-service view is shown.
				closeRuntimeFolder();
				getCSICollectionModel().setFolderState(null);
				showNoServiceViewJob();
			}
		} catch (ServiceException ex) {
			// On a service failure the error is reported and the no-service view is shown. The
			// model's current state is left unchanged.
			CSIViewErrorhandler.handleException(ex);
			showNoServiceViewJob();
		}
	}

	private void setConversationMode() {
		// Does nothing until a folder state has been loaded.
		if ((getCSICollectionModel() == null) || (getCSICollectionModel().getFolderState() == null)) {
			return;
		} else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Conversation mode:" + getCSICollectionModel().getFolderState().isConversationMode());
			}
			getCSICollectionModel().setConversationMode(getCSICollectionModel().getFolderState().isConversationMode());
		}

	}

	public IContentDelegate getContentDelegate() {
		return CSIDelegateUtil.getContentDelegate(getDBUrl());

	}

	public IDesignDelegate getDesignDelegate() {
		return CSIDelegateUtil.getDesignDelegate(getDBUrl());
	}

	public IRuntimeDelegate getRuntimeDelegate() {
		return CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
	}

	@Override
	public IDocumentStoreKey getDocumentStoreKey() {
		// Looked up once and cached; later calls return the cached key.
		if (_docStoreKey == null) {
			_docStoreKey = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
		}
		return _docStoreKey;
	}

	/**
	 * Returns only the cached key, which is null until getDocumentStoreKey has run.
	 */
	IDocumentStoreKey getCurrentDocumentStoreKey() {
		return _docStoreKey;
	}

	public ICSICollectionModel getCSICollectionModel() {
		// Created lazily, and always with the shared selection rule, so selection jobs of all
		// views are serialized.
		if (_model == null) {
			_model = new CSICollectionModel(this);
			_model.setSelectionSchedulingRule(SELECTION_JOB_RULE);
		}
		return _model;
	}

	/*
	 * Preview stuff begins here
	 */

	protected void createPreviewControl(Composite aParent) {
		_preview = new Composite(aParent, SWT.NONE);
		_preview.setToolTipText(CSIViewsPlugin.getResourceString("str.csiviewpart.preview.tooltip"));

		if (_controller != null)
			_preview.addControlListener(_controller);

		hookCloseWinMouseListener(_preview);

		// Make sure that preview is collapsed by default.
		setPreviewCollapsed(true);
	}

	/**
	 * Override this from the super, to notify the _controller that there was a change in the state of the preview.
	 */
	@Override
	public void setPreviewCollapsed(boolean aPreviewCollapsed) {
		super.setPreviewCollapsed(aPreviewCollapsed);
		if (_controller != null)
			_controller.setPreviewCollapsed(aPreviewCollapsed);
	}

	/**
	 * Stores the preview default state and applies it once the parent has been set.
	 * 
	 * @param aCollapse whether the preview is collapsed by default
	 */
	public void setPreviewCollapsedDefault(boolean aCollapse) {
		// The value is kept even without a parent, but it is applied to the preview only once a
		// parent is set.
		_restoredPreviewCollapsedDefault = aCollapse;
		if (getParent() != null) {
			setPreviewCollapsed(aCollapse);
		}
	}

	protected void setParent(Composite aParent) {
		_parent = aParent;
	}

	protected Composite getParent() {
		return _parent;
	}

	protected boolean isShowLiveName() {
		boolean result = false;

		// True only when a visible column shows online status; false when no folder design is set.
		if (_fDesign != null) {
			@SuppressWarnings("unchecked")
			Iterator<FolderDesignColumn> iter = _fDesign.getColumns().iterator();
			FolderDesignColumn col = null;

			while (iter.hasNext()) {
				col = (FolderDesignColumn) iter.next();

				if (!col.isHidden() && col.isShowOnlineStatus()) {
					result = true;

					break;
				}
			}
		}

		return result;
	}
}
