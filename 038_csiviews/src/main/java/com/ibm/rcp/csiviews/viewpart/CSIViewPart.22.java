package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actionhandler.ShowFilterAction;
import com.ibm.rcp.csiviews.actionhandler.ShowMenuContribution;
import com.ibm.rcp.csiviews.util.Alpha;
import com.ibm.rcp.csiviews.util.AltViewerHelper;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.util.HashMap;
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
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * View part that hosts the active viewer, an optional alternate viewer, a filter bar and a
 * preview. dispose() removes its registrations with the extension registry, menu service,
 * transaction service and community service before calling the superclass.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements
		IApplicationType, IPropertyChangeProvider, IPropertyChangeListener,
		IRegistryChangeListener, IDocumentStoreListener, IHandler,
		ITransactionStatusListener, ICommunityListener, IActionProvider {

	// Keep track of disposal because we will receive events
	// after we've been disposed
	private boolean _isDisposed = false;

	// Keep track of whether the Title has already been set to avoid having to
	// do it more than once
	private boolean _isTitleset = false;

	private IDocumentStoreKey _docStoreKey = null;
	private IRuntimeDocumentStoreChangeListener _documentStoreChangeListener = null;

	// Identifies this view part instance; used as the suffix of its memento key
	private String _id = null;

	// Memento used to save info between usages of the same ViewPart
	private IMemento _memento = null;

	// logger object
	private final static Logger _logger = Logger.getLogger(CLASS_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	private AsyncStructuredViewer _activeViewer;

	private String _activeViewerTypeID;

	/**
	 * Values are CSIContextMenuProvider instances, and each is disposed in dispose().
	 */
	private HashMap contextMenuProviderMap;

	protected Composite _preview = null;

	private CSIViewPartController _controller;

	private Composite _stackComp;

	private Font _emptyViewerFont;

	private Image _noServiceImage;

	// ACTION BAR CODE BEGINS
	public CSIActionProvider actionbarContributor = null;

	private IActionBars viewActionBar = null;

	private IStructuredSelection _currentSelection = null;

	private boolean _registeredMenus = false;

	private boolean _isViewerCreated = false;

	/**
	 * Owned by this part and disposed in dispose().
	 */
	private Cursor _busyCursor = null;

	/**
	 * Owned by this part and disposed in dispose() if not already disposed.
	 */
	private Control _actionBar = null;

	/**
	 * get the runtime folder from ci view if CI is opened or the runtime folder
	 * from the view part itself
	 * 
	 * @return the runtime folder of the expanded sub view, otherwise the one of
	 *         the collection model
	 */
	public IRuntimeFolder getRuntimeFolder() {
		IRuntimeFolder subRtFolder = null;

		// The sub view's folder is used only when the sub view model exists and is expanded, and
		// it has a context that, if it is a Widget, is not disposed. If any check fails, the
		// collection model's folder is returned.
		if (getCSICollectionModel().getSubViewModel() != null
				&& getCSICollectionModel().getSubViewModel().isExpanded()
				&& getCSICollectionModel().getSubViewContext() != null
				&& !isWidgetItemDisposed(getCSICollectionModel()
						.getSubViewContext())) {
			_logger.log(Level.FINE, "get subview runtimefolder");
			subRtFolder = getCSICollectionModel().getSubViewModel()
					.getRuntimeFolder();
			return subRtFolder;
		} else {
			return getCSICollectionModel().getRuntimeFolder();
		}
	}

	/**
	 * Checks if a widget is disposed and returns a boolean
	 */
	private boolean isWidgetItemDisposed(Object o) {
		// Non-Widget objects, including null, count as not disposed.
		boolean disposed = false;
		if (o instanceof Widget) {
			Widget w = (Widget) o;
			disposed = w.isDisposed();
		}
		return disposed;
	}

	// ACTION BARS AND SELECTION

	/*
	 * Use this method to retrieve the action bars for this ViewPart
	 */
	private IActionBars getActionBars() {
		return this.viewActionBar;
	}

	/*
	 * Use this method to set the action bars for this ViewPart
	 */
	private void setActionBars(IActionBars bars) {
		this.viewActionBar = bars;
	}

	/**
	 * Sets the focus in this viewpart. When activated by the workbench, set the
	 * focus in the viewer of the active CSIViewPartController, or the alternate
	 * viewer when it is in the front
	 */
	public void setFocus() {
		// Side shelf instances never set the title here.
		if (!_isTitleset && !isSideShelf()) {
			setTitle();
		}

		// When the alternate viewer is in front it takes focus, and the active viewer is left
		// alone.
		if (_isAltViewerOnTop && _altViewerComposite != null) { // the
																// alternate
																// viewer is
																// in front
			_altViewerComposite.setFocus();
		} else {
			// if there's an active viewer, set focus on it
			if (_activeViewer != null) {
				// Focus moves only when this part's shell is the display's active shell, so a part
				// in an inactive window does not take focus.
				Shell s = getSite().getShell();
				
				if (s == null) {
					_logger.log(Level.FINEST, "ViewPart shell is null");
				}
				
				// only when this view part's shell is the active one
				if ((s != null) && (s == s.getDisplay().getActiveShell())) {

					// sometimes, the active viewer does not have a control
					Control c = _activeViewer.getControl();

					if (c != null) {

						/*
						 * If the fourth ancestor of the top control is an
						 * SSashForm, make sure that the sash form's parent is
						 * visible before giving focus to the viewer.
						 */
						if (!isSideShelf() && _topControl != null
								&& !_topControl.isDisposed()) {
							// Each ancestor, up to the fourth, is checked for null and disposal
							// before the next getParent() call is made on it.
							if (_topControl.getParent() != null
									&& !_topControl.getParent().isDisposed()) {
								if (_topControl.getParent().getParent() != null
										&& !_topControl.getParent().getParent()
												.isDisposed()) {
									if (_topControl.getParent().getParent()
											.getParent() != null
											&& !_topControl.getParent()
													.getParent().getParent()
													.isDisposed()) {
										if (_topControl.getParent().getParent()
												.getParent().getParent() != null
												&& !_topControl.getParent()
														.getParent()
														.getParent()
														.getParent()
														.isDisposed()) {
											Control parent = _topControl
													.getParent().getParent()
													.getParent().getParent();
											// The visibility change happens only when the fourth
											// ancestor is an SSashForm. Any other layout is left
											// unchanged.
											if (parent instanceof SSashForm) {
												if (parent.getParent() != null
														&& !parent.getParent()
																.isDisposed()) {
													// SWT does not give focus to a control under a
													// hidden ancestor, so the sash form's parent is made
													// visible first.
													if (!parent.getParent()
															.isVisible()) {
														parent.getParent()
																.setVisible(
																		true);
													}
												}
											}
										}
									}
								}
							}
						}
						c.setFocus();
					} else {
						_logger
								.log(Level.FINEST,
										"Control of the current active viewer is null");
					}
				}
			}
		}

		// The filter bar action is updated only while the main viewer, not the alternate viewer,
		// is in front.
		if (!_isAltViewerOnTop) {
			if (_showFilterBarAction != null) {
				// The filter bar action update is queued as a UI job instead of being done inline,
				// so it runs on the UI thread after setFocus() returns.
				UIJob job = new UIJob("Update FilterBar Action Status") { //$NON-NLS-1$
					public IStatus runInUIThread(IProgressMonitor monitor) {

						// The job runs later on the UI thread, possibly after dispose(), so it
						// returns without touching the actions once the part is disposed.
						if (isDisposed()) {
							return Status.OK_STATUS;
						}
						_showFilterBarAction.setVisible(_isViewFiltered);

						// _showFilterBar stays null until first resolved here. It comes from the
						// memento child keyed "CSIVIEWPART" + _id, or defaults to true when no
						// such child exists. _memento must already be set when this runs.
						if (_showFilterBar == null) {
							if (_logger.isLoggable(Level.FINE)) {
								_logger
										.log(Level.FINE,
												"CSIViwPart::setFocus  _showFilterBar is null"); //$NON-NLS-1$
							}
							IMemento folderMemento = _memento
									.getChild("CSIVIEWPART" + _id); //$NON-NLS-1$
							if (folderMemento != null)
								restoreFolderStates(folderMemento);
							else
								_showFilterBar = true;
						}

						_showFilterBarAction.getAction().setChecked(
								_showFilterBar);
						return Status.OK_STATUS;
					}
				};
				// A system job, so it is not shown in the progress UI.
				job.setSystem(true);
				job.schedule();
			}
		}
	}

	public boolean isDisposed() {
		return _isDisposed;
	}

	/**
	 * Dispose of this ViewPart: remove its listeners, release its resources
	 * and then call super.dispose().
	 */
	public void dispose() {

		if (isSideShelf())
			_logger.log(Level.FINE, "csiviewpart-dispose() from SIDESHELF");
		else
			_logger.log(Level.FINE, "csiviewpart-dispose()");

		// Set before anything else, so listener callbacks arriving during or after teardown can
		// check isDisposed() and ignore the event.
		_isDisposed = true;
		OutlineEntry thisEntry = getCSICollectionModel().getOutlineEntry();
		notifyChangeListeners(thisEntry, true);

		// Remove our reference to the viewer specific docstore change listener
		// so that it can be garbage collected
		// since we will no longer need to refresh the active viewer with
		// updates to the viewer specific store
		if (_isViewerCreated) {
			IDocumentStoreKey viewerDocStoreKey = _docStoreKey;

			// The listener is removed only when the key object is itself an IRuntimeDocumentStore.
			// Otherwise it stays registered.
			if (_documentStoreChangeListener != null
					&& viewerDocStoreKey != null
					&& viewerDocStoreKey instanceof IRuntimeDocumentStore)
				((IRuntimeDocumentStore) viewerDocStoreKey)
						.removeChangeListener(_documentStoreChangeListener);
		}

		// remove our listener for the DocumentStore and close the DocumentStore
		if (getDBUrl() != null) {
			// The document store listener is removed only when a database URL is set.
			CSIDelegateUtil.removeDocumentStoreListener(this, getDBUrl());
		}

		// Remove us from the list of listeners for the extension registry
		Platform.getExtensionRegistry().removeRegistryChangeListener(this);

		closeDocumentStore();

		if (_emptyViewerFont != null && !_emptyViewerFont.isDisposed()) {
			_emptyViewerFont.dispose();
		}

		if ((_noServiceImage != null) && (!_noServiceImage.isDisposed())) {
			_noServiceImage.dispose();
		}

		// clean up listeners on the active viewer set up by the controller
		if (_controller != null) {
			// Viewer listeners are unhooked while the controller is still alive, before it is
			// disposed.
			unHookViewerListeners(_activeViewer, _controller);
			_controller.dispose();

		}

		// The local and global filter bar items are wired to each other in both directions. Both
		// links are removed before the local item is disposed. The local item is disposed only
		// when a global item exists.
		if (_globalShowFilterBarAction != null) {
			IAction fba = _globalShowFilterBarAction.getAction();
			if (null != fba
					&& _showFilterBarAction instanceof IPropertyChangeListener)
				fba
						.removePropertyChangeListener((IPropertyChangeListener) _showFilterBarAction);
			if (_showFilterBarAction instanceof IPropertyChangeProvider)
				((IPropertyChangeProvider) _showFilterBarAction)
						.removePropertyChangeListener(_globalShowFilterBarAction);
			if (_showFilterBarAction != null)
				_showFilterBarAction.dispose();
		}

		// dispose from alternate view
		AltViewerHelper.dispose(_stackComp);

		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE,
					"remove property change listener, issideshelf?"
							+ isSideShelf());

		// remove the listener on the workbench preference store
		if (_preferenceStorePropertyListener != null)
			PlatformUI.getPreferenceStore().removePropertyChangeListener(
					_preferenceStorePropertyListener);

		ShowFilterAction.removeShowFilterAction();

		// cleanup show menu contributions
		menuContribution.cleanup();

		// cleanup action contributions
		if (actionbarContributor != null) {
			actionbarContributor.dispose();
			// The model's action provider is cleared along with the contributor, so the model
			// holds no reference to a disposed provider.
			getCSICollectionModel().setActionProvider(null);
			actionbarContributor = null;
		}

		if (_showAccelPrefListener != null) {
			_desktopSetPref
					.removePreferenceChangeListener(_showAccelPrefListener);
		}

		if ((getActionBars() != null)
				&& (getActionBars().getMenuManager() != null)) {
			getActionBars().getMenuManager().removeMenuListener(
					_actionMenuListener);
		}

		CSIViewsPlugin.getDefault().getMenuService()
				.unregisterForMenus(this);
		// Reset so the part is no longer treated as registered for menus.
		_registeredMenus = false;

		if ((contextMenuProviderMap != null)
				&& !contextMenuProviderMap.isEmpty()) {
			for (Iterator iterator = contextMenuProviderMap.keySet().iterator(); iterator
					.hasNext();) {
				// Every value in the map must be a CSIContextMenuProvider. Any other type throws
				// ClassCastException here and stops the rest of dispose().
				CSIContextMenuProvider newCSICtxtMenuHandler = (CSIContextMenuProvider) contextMenuProviderMap
						.get(iterator.next());
				newCSICtxtMenuHandler.dispose();
			}
		}
		// stop the controller from listening to the preview
		if (_preview != null && !_preview.isDisposed()) {
			_preview.removeControlListener(_controller);
		}

		if (_CIUtil != null) {
			_CIUtil.removeSystemDateChangeTimerListener();
		}

		ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
				.getTransactionService();
		if (transactionService != null) {
			transactionService.removeListener(this);
		}

		// dispose busy cursor
		if (_busyCursor != null && !_busyCursor.isDisposed()) {
			// Nulled after disposal so later checks see the cursor as released.
			_busyCursor.dispose();
			_busyCursor = null;
		}
		if (_actionBar != null && !_actionBar.isDisposed()) {
			_actionBar.dispose();
			// Nulled after disposal so later checks see the control as released.
			_actionBar = null;
		}

		// unregister the community listener
		if (_listener != null) {
			IMService.unregisterCommunityListener(_listener);
			// Nulled after unregistering so the same listener is not unregistered again.
			_listener = null;
		}

		// All done so call the super class dispose method
		// to free up rcp resources.
		super.dispose();

	}

	// ACTION BARS AND SELECTION
	// Use this method to retrieve the current selection for this ViewPart
	public IStructuredSelection getCurrentSelection() {
		return this._currentSelection;
	}

	// Use this method to set the current selection for this ViewPart
	public void setCurrentSelection(IStructuredSelection currentSelection) {
		this._currentSelection = currentSelection;
	}

	public String getActiveViewerID() {
		return _activeViewerTypeID;
	}

	public boolean getPreviewCollapsed() {
		return super.getPreviewCollapsed();
	}

	// Keeps track of the folder state
	protected static class FolderStateObj {

		// preview state
		private boolean _previewCollapsed;

		// preview orientation
		private int _orientation;

		// selected document keys
		private IDocumentKey[] _selections;

		// tabnavigator filtered alpha
		private Alpha _tabNavigatorSelected;

		// this id
		private String _typeID;

		// save collection position
		private String _collPos;

		// tabnavigator language list
		//
		private List _tabNavigatorLanguageIDList;

		// CI expansion list
		//
		private List _CIExpandList;

		// flag to show when a CI action was used
		//
		private boolean _isCIAction = false;

		// flag to show when the CI primary sort was used
		//
		private boolean _isCIPrimarySort = false;

		// flag to show when snippets are being utilized
		//
		private boolean _isSnippets = false;
		
		//flag to indicate the snippets policy has been processed
		private boolean _isSnippetsPolicyProcessed = false;
		
		//flag to indicate the groupByDate policy has been processed
		private boolean _isGroupByDatePolicyProcessed = false;
		
		//flag to indicate the groupByDate disable policy has been processed
		private boolean _isGroupByDateDisablePolicyProcessed;
		
		public boolean getPreviewCollapsed() {
			return _previewCollapsed;
		}

		public void setIsSnippetsPolicyProcessed(boolean snippetPolicy) {
			this._isSnippetsPolicyProcessed = snippetPolicy;
		}

		public void setIsGroupByDatePolicyProcessed(boolean setGroupByDate) {
			this._isGroupByDatePolicyProcessed = setGroupByDate;
		}
		public boolean isSnippetsPolicyProcessed() {
			return _isSnippetsPolicyProcessed;
		}
		public void setIsGroupByDateDisablePolicyProcessed(boolean setGroupByDateDisable) {
			this._isGroupByDateDisablePolicyProcessed = setGroupByDateDisable;
		}
		public boolean isGroupByDateDisablePolicyProcessed() {
			return _isGroupByDateDisablePolicyProcessed;
		}

		public boolean isGroupByDatePolicyProcessed() {
			return _isGroupByDatePolicyProcessed;
		}

		public void setCollectionPosition(String collPos) {
			_collPos = collPos;
		}

		public String getCollectionPosition() {
			return _collPos;
		}

		public void setPreviewCollapsed(boolean collapsed) {
			_previewCollapsed = collapsed;
		}

		public int getOrientation() {
			return _orientation;
		}

		public void setOrientation(int orientation) {
			this._orientation = orientation;
		}

		public IDocumentKey[] getSelections() {
			return _selections;
		}

		public void setSelections(IDocumentKey[] selections) {
			_selections = selections;
		}

		public Alpha getTabNavigatorSelected() {
			return _tabNavigatorSelected;
		}

		public void setTabNavigatorSelected(Alpha tabNavigatorSelected) {
			_tabNavigatorSelected = tabNavigatorSelected;
		}

		public String getTypeID() {
			return _typeID;
		}

		public void setTypeID(String id) {
			_typeID = id;
		}

		public List getTabNavigatorLanguage() {
			return _tabNavigatorLanguageIDList;
		}

		public void setTabNavigatorLanguage(List tabNavigatorLanguageIDList) {
			_tabNavigatorLanguageIDList = tabNavigatorLanguageIDList;
		}

		public List getCIExpandList() {
			return _CIExpandList;
		}

		public void setCIExpandList(List ciExpandList) {
			_CIExpandList = ciExpandList;
		}

		public boolean isCIAction() {
			return _isCIAction;
		}

		public void setIsCIAction(boolean isCIAction) {
			_isCIAction = isCIAction;
		}

		public boolean isCIPrimarySort() {
			return _isCIPrimarySort;
		}

		public void setIsCIPrimarySort(boolean isCIPrimarySort) {
			_isCIPrimarySort = isCIPrimarySort;
		}

		public boolean isSnippets() {
			return _isSnippets;
		}

		public void setIsSnippets(boolean isSnippets) {
			_isSnippets = isSnippets;
		}

	}

	// control hierarchy :
	// _topControl-(composite)
	// ________._afterActionBarSpot ( composite) -
	// ______________ _filterBar (toolbar)
	// ________._viewPartTop-(composite)
	private Composite _topControl = null;

	private Composite _viewPartTop = null;

	private Composite _afterActionBarSpot = null;

	private Composite _filterBar = null;

	/**
	 * When true, focus goes to the alternate viewer and the filter bar action is not updated on
	 * focus.
	 */
	public boolean _isAltViewerOnTop = false;

	// Composite containing the Alternate Viewer
	private Composite _altViewerComposite = null;

	private CIUtil _CIUtil = null;

	// Community listener for the user status
	private ICommunityListener _listener = null;

	// Filter Bar action view filter icon
	private ActionContributionItem _showFilterBarAction;
	// Filter Bar global resource action topMenu
	private PairedActionContributionItem _globalShowFilterBarAction;

	// Whether or not the view is filtered
	private boolean _isViewFiltered;

	// Whether the filter bar is shown; null until restored from the memento
	private Boolean _showFilterBar = null;

	// desktop set preferences
	private IEclipsePreferences _desktopSetPref = new ManagedSettingsScope()
			.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$

	// listener on the workbench preference store
	private IPropertyChangeListener _preferenceStorePropertyListener;

	private Control[] _spotControls;

	private ShowMenuContribution menuContribution = new ShowMenuContribution();

	protected ITransactionEvent _transactionEvent;

	private boolean _failBackInProgress;

	private AsyncStructuredViewer altViewer;

	private IContributionItem[] altViewerContribItems;

	private IContributionItem[] altViewerShowContribItems;

}
