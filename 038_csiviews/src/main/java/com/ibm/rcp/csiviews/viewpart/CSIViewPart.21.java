package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actionhandler.FormatSwitchRunnable;
import com.ibm.rcp.csiviews.actionhandler.ShowFilterAction;
import com.ibm.rcp.csiviews.actionhandler.ShowMenuContribution;
import com.ibm.rcp.csiviews.actions.ToggleGutterAction;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.ui.widgets.calendar.ViewerFormatDescriptor;
import com.ibm.workplace.ui.widgets.calendar.ViewerFormatRegistry;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType, IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener, IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider { 
	private boolean _isDisposed = false; 

	private String _id = null;
	private IMemento _memento = null; 

	private IContributionItem _gutterMenuContributionItem; 

	private static final String CLASS_NAME = CSIViewPart.class.getName();
	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	private AsyncStructuredViewer _activeViewer;
	
	/**
	 * Indicates, if the URI of the corresponding tab in the Switcher has already been set or not.
	 * Initial value is <code>false</code>. 
	 */
	private boolean _bookmarkSetURI = false;

	/**The actionProvider for handling CSI actions*/
	public CSIActionProvider actionbarContributor = null;

	
	private FolderDesign _fDesign;

	private FolderStyle _fStyle = null;
	private RuntimeFolderState oldFolderState;
	private RuntimeFolderState currentFolderState;
	
	/** Current format of calendar */
	private String _format;
	
	List _formatActions;
	private IMenuManager actionModeManager = null;
	
	private PairedActionContributionItem _globalShowFilterBarAction;
	private ActionContributionItem _showFilterBarAction;
	private boolean _isViewFiltered;

	private Boolean _showFilterBar = null;
	
	private IEclipsePreferences _desktopSetPref = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
	
	/** The top control whose redraw is re-enabled after populating the action bar. */
	private Composite _topControl = null;

	private Composite _afterActionBarSpot = null;
	private Composite _filterBar = null;
	
	/**handle the menu contribution of Show menu*/
	private ShowMenuContribution menuContribution = new ShowMenuContribution();


	protected void loadApplicationActions() {
	}
	protected void addApplicationActions() {
	}

	/**
	 * Requires _formatActions to be filled already; the only caller here runs addFormatAction
	 * first.
	 */
	private void updateFormatAction() {
		FormatSwitchRunnable runnable = null;
		for ( int i = 0; i < _formatActions.size(); i++ )
		{
			runnable = (FormatSwitchRunnable)_formatActions.get(i);
			runnable.updateActionState(_fStyle, _format, getOutlineLayout());
		}
	}
	protected void addFormatAction() {
          // Format actions are created once per part; later runs only refresh their state through
          // updateFormatAction.
          if ( _formatActions == null ){
		_formatActions = new LinkedList();
		
		// The summary (table) format is always added first, then the registered formats in
		// registry order. In the side shelf, formats that do not support it are left out.
		FormatSwitchRunnable runnable = new FormatSwitchRunnable(this, "com.ibm.rcp.ui.views.CSITableViewer",  //$NON-NLS-1$
						CSIViewsPlugin.getResourceString("str.calendar.menu.summary")); //$NON-NLS-1$ 
		actionbarContributor.add( runnable.getActionItem(), true );
		_formatActions.add( runnable );
		
		ViewerFormatDescriptor[] formats = ViewerFormatRegistry.getDescriptors();
		for ( int i = 0; i < formats.length; i++ )
		{
			if(isSideShelf() && !formats[i].isSupportSideShelf())
			{
				continue;
			}
			runnable = new FormatSwitchRunnable(this, formats[i].getFormatID(), formats[i].getFormatName());
			actionbarContributor.add( runnable.getActionItem(), true );
			_formatActions.add( runnable );
		}
          }
	}

	/**
	 * Re-evaluates dynamic actions in the action bar, when present, and in the active viewer's
	 * context menu after the folder's actions change.
	 */
	public void actionsChanged(IRuntimeFolder folder) {
		if (actionbarContributor != null) {
			actionbarContributor.evaluateDynamicActions();
			actionbarContributor.update();
		}
		CSIContextMenuProvider contextMenuHandler = getContextMenuProvider(getActiveViewer());
		if (contextMenuHandler != null) {
			contextMenuHandler.evaluateDynamicActions();
		}
	}

	protected void addViewPartActions(IActionBars actionBar)
	{
		
	}
	
	private void addFilterBar() {
		// The global action is added to the window's menu bar, which requires the view's window to
		// be a WorkbenchWindow.
		_globalShowFilterBarAction = ShowFilterAction.addShowFilterAction(((WorkbenchWindow)getViewSite().getWorkbenchWindow()).getMenuBarManager());
		_globalShowFilterBarAction.getAction().setImageDescriptor(CSIViewsPlugin.getImageDescriptor("icons/info_16x16.png")); //$NON-NLS-1$
		
		//get icon for partBar here and pass it as parameter
		String infoIconKey = "com.ibm.rcp.csiviews.Infoicon";//$NON-NLS-1$
		Image infoIcon = CSIViewsPlugin.getDefault().getImageRegistry().get(infoIconKey);
		actionbarContributor.createFilterControl(_filterBar, infoIcon);
		// The part's hash code keys the peer, so each open view gets its own copy of the global
		// Show Filter action.
		String viewId = String.valueOf(getViewSite().getPart().hashCode());
		
		_showFilterBarAction = _globalShowFilterBarAction.getPeer(viewId, new Runnable() {
            @Override
            public void run() {
            	// Storing the checked state here means later calls keep the user's choice instead
            	// of reading the memento again.
            	_showFilterBar = _showFilterBarAction.getAction().isChecked();
        		actionbarContributor.showFilterBar(_showFilterBar);
            }       
        });
		actionbarContributor.add(_showFilterBarAction,true);
		
		// The memento is read only while no filter-bar choice is held by this part. When it has no
		// entry for this view id, the filter bar defaults to shown.
		if (_showFilterBar == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "CSIViwPart::addFilterBar "+" _showFilterBar is null"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			//restore the folder states
			IMemento mem = _memento.getChild("CSIVIEWPART"+_id); //$NON-NLS-1$
			if (mem != null) {
				restoreFolderStates(mem);
			} else {
				_showFilterBar = true;
			}
		}

		_showFilterBarAction.getAction().setChecked(_showFilterBar);
		actionbarContributor.showFilterBar(_showFilterBar);
	}

	protected CSIActionProvider createActionProvider(IActionBars bars) {
    	return new CSIActionProvider(bars, getSite().getWorkbenchWindow(), 3, this);
    } 
	
	/**
	 * Add actions to the primary and secondary section of the workbench menu and the tool bar.
	 */
	protected void fillActionBars(IActionBars actionBars) {
				
		// Add Actions to workbenchMenu.
		
		if ( getDBUrl() == null)
			return;
        
		// listen for add/remove/edit of custom actions
		actionBars.getMenuManager().addMenuListener(_actionMenuListener);

		// Changing Extended Accelerator Setting if desktop set pref has been changed
		Job job = new Job("Set Extended Accelerator Job") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				boolean extendedAcc = _desktopSetPref.getBoolean("ShowAccelerators", true); //$NON-NLS-1$
				setShowShortcutToolTips(extendedAcc);
				_desktopSetPref.addPreferenceChangeListener(_showAccelPrefListener);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();

		_logger.log(Level.FINE, "setActionBars"); //$NON-NLS-1$
        setActionBars(actionBars);

		// The action provider is shared through the collection model; a new one is created and
		// stored only when the model holds none.
		actionbarContributor = getCSICollectionModel().getActionProvider();
		if (actionbarContributor == null) {
			actionbarContributor = createActionProvider(actionBars);
			if(getDBUrl() != null) {
				actionbarContributor.setOwnerDbURL(getDBUrl());
			}
			getCSICollectionModel().setActionProvider(actionbarContributor);
		}
		
		// Side-shelf mode and the database URL are pushed on every call, also to a provider taken
		// from the model.
		actionbarContributor.setIsSideShelf(isSideShelf());
		actionbarContributor.setDBUrl(getDBUrl());
		
		// The filter bar needs actionbarContributor, so it is added only after the provider is
		// resolved.
		addFilterBar();
		
		actionBars.updateActionBars();
	}

	/**
	 * Items left from a previous call are removed from the action provider and disposed before
	 * refilling, so repeated design updates do not stack duplicate items. The manager is only a
	 * staging area; its items are copied into the view menu below.
	 */
	private void fillActionModes(IActionBars actionBars)
	{   
		if (actionModeManager != null) {
		IContributionItem[] items = actionModeManager.getItems();
		for (int i = 0; i < items.length; i++) {
			actionbarContributor.remove(items[i]);
			items[i].dispose();
			}
		    actionModeManager.removeAll();
		} else {
			actionModeManager = new MenuManager();
		}
		
		if (_fDesign != null) {//folder design exists
			// Preview actions are added only outside the side shelf and only when the design
			// allows a vertical layout.
			if (!isSideShelf() && _fDesign.isAllowVerticalLayout()) {
				_logger.log(Level.FINE, "folder design allow vertical layout, addPreviewActions"); //$NON-NLS-1$
				addPreviewActions(actionModeManager);
			}
			// Configure the Show as menu action
			menuContribution.setupShowMenuAction(this, actionModeManager, _fDesign );

			IContributionItem[] items = actionModeManager.getItems();
			for (int i = 0; i < items.length; i++) {
				actionBars.getMenuManager().add(items[i]);
			}	
		} else {
			// Without a folder design the old items are cleared but no new ones are added.
			_logger.log(Level.WARNING, "warn.csiviewpart.fillactionmodes.folderdesign"); //$NON-NLS-1$
		}			
	}

	/**
	 * update filter control
	 */
	private void updateFilterControl(boolean updateMessage) {
		
		// A disposed filter bar means the view is closed, so nothing is updated.
		if (_filterBar.isDisposed())
			return;
			

		actionbarContributor.updateFilterActions(updateMessage);
		
		// Filter actions are refreshed every time, but state, visibility and focus change only
		// when the folder state differs from oldFolderState.
		if (currentFolderState != null && !currentFolderState.equals(oldFolderState))
		{
			
			actionbarContributor.setRuntimeFolderState(currentFolderState);
			// A blank message counts as unfiltered: "  " trims to "" and hides the filter action.
			_isViewFiltered = (currentFolderState.getFilterMessage() != null) && !(currentFolderState.getFilterMessage().trim().equals("")); //$NON-NLS-1$
			 _showFilterBarAction.setVisible(_isViewFiltered);
			Control focusControl = PlatformUI.getWorkbench().getDisplay().getFocusControl();
			// A height of 1 pixel or less treats the filter area as collapsed. Focus is moved to
			// the viewer only then, so it does not stay on a hidden control.
			if (!_isViewFiltered && _afterActionBarSpot.getBounds().height <= 1)
			{
				if (_activeViewer != null)
				{
					Control ctrl = _activeViewer.getControl();
					if (ctrl != null && focusControl != null)
					{
						// move the focus away from the filter bar to the viewer
						Composite parent = focusControl.getParent();
						// Checks the focus control's parent and up to three further ancestors for
						// the filter bar, stopping early at the top of the hierarchy.
						for (int i = 0; i < 4; i++) {
							if (parent != null && parent.equals(_filterBar))
							{
								ctrl.setFocus();
								break;
							}
							if (parent == null)
								break;
							parent = parent.getParent();
						}
					}
				}
			}
		}
			
	}
	

	/**
	 * set to select the Document.
	 */
	public void selectRunTimeDocument(final DocumentSummary documentSummary) {
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.docSelection.job")) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// Nothing is selected when the summary or its document key is null. The job
					// still ends with OK status.
					if ( (documentSummary != null)  && (documentSummary.getDocumentKey() != null) ) {
						   if (_logger.isLoggable(Level.FINE))
								_logger.log(Level.FINE, "CSI API: selectDocument, key=" + documentSummary.getDocumentKey().getUniqueId().toString() //$NON-NLS-1$
										+ " position=" + documentSummary.getPosition().toString()); //$NON-NLS-1$
						   getRuntimeDelegate().selectDocument(getRuntimeFolder(), documentSummary.getDocumentKey());
					}
				} catch (ServiceException exception) {
						// A service failure is shown through the error handler and ends the job
						// with an error status.
						CSIViewErrorhandler.handleException(exception);
						if (_logger.isLoggable(Level.SEVERE))
							_logger.log(Level.SEVERE, "err.csiviewpart.docselect.service.exception",exception); //$NON-NLS-1$
						return new Status(IStatus.ERROR,"com.ibm.rcp.csiviews", 0, CSIViewsPlugin.getResourceString("err.csiviewpart.docselect.service.exception"), exception); //$NON-NLS-1$ //$NON-NLS-2$
				}
				monitor.done();
				return Status.OK_STATUS;
			}
			
		};
		schedule(job);
		
	}
		/**
	 * Updates the cached actionprovider or creates 
	 * an actionprovider if not already retrieved
	 */
	private void updateActionProviders(final IFolderKey key,final boolean isDesignChanged) {
		
		// When the design evaluates actions on selection, live name info is turned off whatever
		// isShowLiveName returns.
		if (_fDesign != null && _fDesign.getEvaluateActionsOnSelection())
		{
			actionbarContributor.setLiveNameInfo(false);
		}else if (isShowLiveName() ) {
			actionbarContributor.setLiveNameInfo(true);
		}
		else {	
			actionbarContributor.setLiveNameInfo(false);
		}
		Job job = new Job(CSIViewsPlugin.getResourceString("str.csiviewpart.action.provider.job")) { //$NON-NLS-1$

			protected IStatus run(IProgressMonitor monitor) {
				if (CSIViewsPlugin.getDefault().isLogPerformance())
					_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob start:" +System.currentTimeMillis()); //$NON-NLS-1$
				try{
					if (actionbarContributor != null){
						_logger.log(Level.FINE, "set delegates in actionbarContributor"); //$NON-NLS-1$
						actionbarContributor.setDesignDelegate(getDesignDelegate());
						actionbarContributor.setRunTimeDelegate(getRuntimeDelegate());
						actionbarContributor.setDocStoreKey(getDocumentStoreKey());
						actionbarContributor.setDBUrl(getDBUrl());
						actionbarContributor.setRunTimeFolder(getRuntimeFolder(),isDesignChanged);
					            
						loadApplicationActions();
						// Delegates are handed to the action provider on the background job, while
						// building the action bar runs on the UI thread. This job is only
						// scheduled when an action provider exists.
						new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.action.provider.job")) { //$NON-NLS-1$
							public IStatus runInUIThread(IProgressMonitor urMonitor) {
								if (CSIViewsPlugin.getDefault().isLogPerformance())
									_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob.populateActionBarJob start:" +System.currentTimeMillis()); //$NON-NLS-1$
								try {
									_logger.log(Level.FINE, "populate action bar"); //$NON-NLS-1$
									// This UI job runs some time after it was scheduled, so the
									// part may already be closed; touching the action bars then is
									// skipped and the job reports cancel.
									if (_isDisposed) {
										return Status.CANCEL_STATUS;
									}
									
									if (getCalendarLayout(getOutlineLayout()) != null) {
										addFormatAction();
										updateFormatAction();
									}

									addApplicationActions();
									fillActionModes(getActionBars());
									
									if (!isSideShelf())
									{
										createCIActions();
										createSnippetsActions();
										createPlannerActions();
										//add viewpart actions to toolbar/menu bar/context menu
										addViewPartActions(getActionBars());
									}
									// The filter message is updated only when the design did not
									// change.
									updateFilterControl(!isDesignChanged);
									// add viewpart actions to context menu and toolbar
									addViewPartActions(getActionBars());
									actionbarContributor.populate();
									  if (ThemeUtils.isV11Theme()) {
										    actionbarContributor.setCSITableViewerActive(_activeViewer instanceof CSITableViewer);
									        }
									//=> activate/deactivate buttons, menu items.......
									actionbarContributor.evaluateDynamicActions();
									if (getOutlineLayout() == null){
										actionbarContributor.setIsDupEvaluate(true);
									}
						            actionbarContributor.update();
									//add toggle breadcrumb action
							         if (CSIViewsPlugin.isTaskManagementEnabled()) {
							             
							            // remove existing breadcrumb action
							            if (_gutterMenuContributionItem != null) {
							            	actionbarContributor.remove(_gutterMenuContributionItem);
							            	_gutterMenuContributionItem = null;
							            }
	
							            // set breadcrumb state and add action if sideshelf and tableviewer
							            if (isSideShelf() && getActiveViewer() instanceof CSITableViewer) {
							               ToggleGutterAction action = new ToggleGutterAction(CSIViewPart.this);
							               actionbarContributor.add(new Separator(), true);
							               _gutterMenuContributionItem = actionbarContributor.add(action, true);
							               CSITableViewer tableViewer = (CSITableViewer)getActiveViewer();
							               action.setCSITableViewer(tableViewer);
	
							               // With no gutter override set, the toggle starts
							               // unchecked.
							               boolean checked = tableViewer.getGutterOverride() != null ? tableViewer.getGutterOverride().booleanValue() : false;
							               action.setChecked(checked);
							               action.setState(checked);
							            }
							        }
									if (CSIViewsPlugin.getDefault().isLogPerformance())
										_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob.populateActionBarJob end:" +System.currentTimeMillis()); //$NON-NLS-1$
									return Status.OK_STATUS;
								} 
								catch (Exception e) {
									_logger.logp(Level.WARNING, CLASS_NAME, "populateActionBarJob.runInUIThread", (e.getMessage() == null ? null : e.getMessage()), e); //$NON-NLS-1$
									return Status.CANCEL_STATUS;
								}
								finally
								{
									// Redraw is re-enabled here on every exit path, whether the
									// population succeeded, threw, or stopped early because the
									// part was disposed.
									if(!_topControl.isDisposed())
										_topControl.setRedraw(true);
								}
							}
						}.schedule();
					}
					
					// The context menu provider is updated even when no action bar provider
					// exists.
					CSIContextMenuProvider contextMenuHandler = getContextMenuProvider(getActiveViewer());
					
					if (contextMenuHandler != null) {
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "set folderkey:" + (getRuntimeFolder()== null ? "null" : getRuntimeFolder().getUniqueId().toString()) + " in contextMenuHandler"); //$NON-NLS-1$
						contextMenuHandler.setRunTimeFolder(getRuntimeFolder());
						if (_fDesign != null)
						{
							contextMenuHandler.setEvaluateActionsOnSelection(_fDesign.getEvaluateActionsOnSelection());
						}
						// A menu for an empty selection is allowed only for calendar layouts.
						contextMenuHandler.setShowMenuForEmptySelection(getCalendarLayout(getOutlineLayout()) != null);
					}

					if (CSIViewsPlugin.getDefault().isLogPerformance())
						_logger.log(Level.WARNING, "CSIViewPart.updateActionProviders.updateActionProviderJob end:" +System.currentTimeMillis()); //$NON-NLS-1$

					return Status.OK_STATUS;
				}
				catch (Exception e) {
					// Any failure while setting up the providers is logged, passed to the error
					// handler, and ends the job as cancelled.
					_logger.logp(Level.SEVERE, CLASS_NAME, "updateActionProviderJob.run", (e.getMessage() == null ? null : e.getMessage()), e); //$NON-NLS-1$
					CSIViewErrorhandler.handleException(e);
					return Status.CANCEL_STATUS;
				}
			}
		};
		job.setSystem(true);
		job.schedule();
		
	}

	private void setTabUrl(IRuntimeFolder runtimeFolder) {
		
		// don't set tab-url for side shelf context
		if (!_bookmarkSetURI || isSideShelf() ) { return; }

		URI uri = null;
		if (runtimeFolder != null) {
			String bookmarkUrl = runtimeFolder.getBookmarkUrl();
			if (bookmarkUrl != null && bookmarkUrl.length() > 0) {
				try {
					uri = new URI(bookmarkUrl);
				} catch (URISyntaxException e) {
					// A malformed bookmark leaves uri null, which is then passed to the switcher
					// just like a missing or empty bookmark.
					uri = null;
					_logger.log(Level.SEVERE, "err.csiviewpart.settaburl.exception", e); //$NON-NLS-1$
				}
			}
		}
		SwitcherService switcherService = CSIViewsPlugin.getSwitcherService();
		IPerspectiveDescriptor perspectiveDescriptor = getPerspectiveDescriptor();
		// Nothing is sent when the switcher service or the perspective descriptor is unavailable.
		if ((switcherService != null) && (perspectiveDescriptor != null)) {
			switcherService.setURI(getViewSite().getWorkbenchWindow(), perspectiveDescriptor.getId(), uri);
		}
	}
		
	/**
	 * set the runtimefolder to CSICollectionModel and update the tab url
	 * @param runtimeFolder
	 */
	private void setRuntimeFolder(IRuntimeFolder runtimeFolder) {
		
		// The model gets the folder before the tab URL is derived from it.
		getCSICollectionModel().setRuntimeFolder(runtimeFolder);
		setTabUrl(runtimeFolder);
	}
}
