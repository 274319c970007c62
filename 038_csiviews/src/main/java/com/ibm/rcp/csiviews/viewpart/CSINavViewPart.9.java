package com.ibm.rcp.csiviews.viewpart;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actions.DeleteOutlineAction;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.actions.ModifyOutlineAction;
import com.ibm.rcp.csiviews.actions.OpenNewTabAction;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.PlatformUI;

/**
 * Navigator view part with an optional miniview preview.
 */
public class CSINavViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeListener, IPropertyChangeProvider, IPartListener, IRegistryChangeListener, IDocumentStoreListener,
		IHandler, ITransactionStatusListener, IActionProvider {
	private static final Logger _logger = Logger.getLogger(CSINavViewPart.class.getName(),
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private CSINavViewPart _hostViewPart;

	private int TOP_VIEWER_WEIGHT = 2;
	private int BOTTOM_VIEWER_WEIGHT = 3;

	// when the miniview is re-created, restore to this
	private int SAVED_TOP_MINIVIEWER_WEIGHT = 0;
	/**
	 * Zero means no split was saved. lazyCreateMiniControl and setPreviewCollapsed use the saved
	 * split only when the bottom weight is nonzero.
	 */
	private int SAVED_BOTTOM_MINIVIEWER_WEIGHT = 0;

	// when miniview is collapsed/expanded, this tells if it was
	// hidden bef that or not
	private boolean isMiniViewHidden = true;

	// miniview ctrl
	private Composite _miniViewCtrl;
	
	private boolean _isDocumentStoreClosed;

	String _ownerName=null;

	private Composite _parent;
	/**
	 * This field is cast to SSashForm wherever the sash is used.
	 */
	private Composite _originalParent;

	private CSINavigatorViewer _csiNavViewer = null;
	
	
	/**
	 * When the reload event comes, this is called. The reload runs in a job to keep it off the UI thread.
	 * @param event
	 */private void handleReloadEvent(ITransactionEvent event) {
        final Object recievedPageID = event.getData("pageid"); //$NON-NLS-1$
        final IDocumentStoreKey docStoreyKey = getDocumentStoreKey();
        String uniqueId = ((IRuntimeDocumentStore)docStoreyKey).getUniqueId();
        final Object value = RuntimeMap.getInstance().getValue(uniqueId);
        if(value != null)
			return;

		// An empty entry keyed by the store's unique id marks a reload as pending. The check above
		// then drops further reload events for the same store until the job's finally block
		// removes the entry.
		RuntimeMap.getInstance().addMapping(uniqueId, ""); //$NON-NLS-1$
		Job job = new Job("Reload view on request") { //$NON-NLS-1$
        	protected IStatus run(IProgressMonitor monitor) {
        		try{
        			// check again if view/ tab is still open
	        		final ITransactionStatusService service= (ITransactionStatusService) CSIViewsPlugin.getTransactionService();
	        		if (service != null){
	        			// No runtime delegate for the URL means the view or tab has closed since
	        			// the event, so nothing is reloaded.
	        			if (CSIDelegateUtil.getRuntimeDelegate(getDBUrl()) == null){
	        				return Status.CANCEL_STATUS;
	        			}
				        //make sure that this is the right view/tab 
				        IDocumentStoreKey docStoreKey = getDocumentStoreKey();
				        if (docStoreKey instanceof IRuntimeDocumentStore){
				        	final String id = getPerspectiveDescriptor().getId();
				        	// Only a non-null id that differs from the event's page id cancels; a
				        	// null id lets the reload continue.
				        	if (id != null && id.equals(recievedPageID) == false) {
								if (_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, "No Reload view - PageID did not match :  Current =" + id + " Recieved = " + recievedPageID); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				        		return Status.CANCEL_STATUS;
							}

							if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST, "Reload view:  CSINavViewPart View =" + getTitle() + " reloading on request "); //$NON-NLS-1$ //$NON-NLS-2$

							if (getPerspectiveDescriptor() != null) {
								// put the pageid in the runtime map before updating the document store key
								RuntimeMap.getInstance().addMapping("pageid", id); //$NON-NLS-1$
							}
							
							CSIDelegateUtil.updateDocumentStoreKey(getDBUrl());
						}
					}
	        	} 
        		
        	finally{
        			// This runs on every exit, including the cancel returns, so the pending marker
        			// never outlives the job and later reload events are accepted again.
        			RuntimeMap.getInstance().removeMapping(((IRuntimeDocumentStore)docStoreyKey).getUniqueId());
				}
				return Status.OK_STATUS;
			}
        };
        // A system job is not shown in the progress UI.
        job.setSystem(true);
        job.schedule();
    }

	private boolean isDocumentStoreClosed() {
		return _isDocumentStoreClosed;
	}

	private void setDocumentStoreClosed(boolean documentStoreClosed) {
		_isDocumentStoreClosed = documentStoreClosed;
	}

	
	
	/**
	 * Get the Actions to attach to the focused table item.
	 *
	 * @return Action[] - actions for the focused outline entry. If NONE,
	 *         returns empty array.
	 */

		public Action[] getActionsToReplace() {
			Object firstElem = _csiNavViewer.getTableViewer().getTable().getFocusItem().getData();
			final NavigatorNode node = (NavigatorNode) firstElem;
			OutlineEntry outlineEntry = (OutlineEntry) node.getItem();

			List<Action> actions = new ArrayList<Action>();
			// Only checked entries outside the MyNotes protocols get actions; every other entry
			// yields an empty array. The order is external delegate actions, modify, open-tab when
			// the protocol allows it, and delete last. Delete is added even when no protocol
			// matches the entry's protocol id.
			if (!isME(outlineEntry) && outlineEntry.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
				String accountName = outlineEntry.getAccountName();
				OutlineDetailsParser odp = new OutlineDetailsParser(accountName);
				Map<String,ExternalDelegateReader.CalendarProtocols> ap = ExternalDelegateReader.getExternalDelegates(UtilHelper.getProtocolFrameset(getDBUrl()));
				ExternalDelegateReader.CalendarProtocols protocol = ap.get(odp
							.getProtocolID());
				if (protocol != null) {
					IExternalActionDelegate externalDelegate = protocol.getActionDelegate();
					if(externalDelegate != null) {
						Action[] extActionList = externalDelegate.getOutlineAction(this, outlineEntry);
						if(extActionList != null) {
							actions.addAll(Arrays.asList(extActionList));
						}
					}
					Action modifyOutline = new ModifyOutlineAction(this, node);
					actions.add(modifyOutline);
					if (protocol.isAllowOpenTab()) {
						Action newTabAction = new OpenNewTabAction(this, node);
						actions.add(newTabAction);
					}
				}
				Action deleteOutline = new DeleteOutlineAction(this, node);
				actions.add(deleteOutline);
			}
			// Returns an empty array, never null, when no action applies.
			return (Action[]) actions.toArray(new Action[actions.size()]);
		}

	/**
	 * Returns true if the outline entry uses one of the MyNotes protocols.
	 */
	private boolean isME(OutlineEntry objOutlineEntry) {
		boolean isME = false;
		if (objOutlineEntry != null) {
			String nsfServer_db = objOutlineEntry.getAccountName();
			if (nsfServer_db != null) {
				OutlineDetailsParser odp = new OutlineDetailsParser(nsfServer_db);
				if (odp != null) {
					String protocolID = odp.getProtocolID();
					// Protocol ids are compared case-insensitively.
					if (protocolID != null && (protocolID.equalsIgnoreCase("MyNotesCalendar") || protocolID.equalsIgnoreCase("MyNotesContacts") || protocolID.equalsIgnoreCase("MyNotesToDos"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						isME = true;
					}
				}
			}
		}
		return isME;
	}

	/**
	 * Returns false if the focused entry is a checked outline entry, true otherwise.
	 */
	public boolean showCSIActions() {
		Object firstElem = _csiNavViewer.getTableViewer().getTable().getFocusItem().getData();
		final NavigatorNode node = (NavigatorNode) firstElem;
		OutlineEntry outlineEntry = (OutlineEntry) node.getItem();
		// This is the inverse of the checked-entry test used by getActionsToReplace.
		if (outlineEntry.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {
			return false;
		}
		return true;
	}

	private void setOwnerName(String strOwnerName) {
		this._ownerName = strOwnerName;
	}

	private String getOwnerName() {
		return _ownerName;
	}

	public String getPositionHint(IAction action) {
		return null;
	}
	boolean _IsNotAlone =false;
	
	public void setIsNotAlone(boolean  IsNotAlone){
		_IsNotAlone = IsNotAlone;
	}
	
	public boolean isNotAlone(){
		return _IsNotAlone;
	}

	public MenuManager[] getMenusToReplace(){
		return null;
	}

	public String getPositionHint(MenuManager menu){
		return null;
	}

	public boolean getItemVisibility(IContributionItem item, IStructuredSelection selection){
		return false;
	}

	public IContributionItem[] getActionsToMirror(){
		return null;
	}

	public MenuManager[] getMenusToMirror(){
		return null;
	}

	public IMenuListener2 getMenuListenerObj(MenuManager menu){
		return null;
	}

	/*
	 * If the additional keyStrokes for shortcut execution is hit,
	 * CSIModules will take care of it.
	 * @param acceleratorkey
	 * @param stateMask
	 * @return
	 */
	private boolean handleAdditionalKeyStrokes(int acceleratorkey, int stateMask) {

		Map attribAction = UtilHelper.getActionAttribute(acceleratorkey, stateMask);
		if(attribAction != null) {
			// The document store key goes as the event's old value and the action attributes as
			// its new value. Listeners tell the event apart by its property name.
			PlatformUI.getPreferenceStore().firePropertyChangeEvent("Additional KeyStroke Hit", getDocumentStoreKey(),attribAction); //$NON-NLS-1$
			return true;
		}
		return false;
	}


	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Focus is moved only while some control in the current display already has it.
		if(Display.getCurrent().getFocusControl() != null) {
			// The miniview gets focus only when its "isFocusOnControl" flag is Boolean true. The
			// collapse listener and createMiniViewControl set it to false.
			if(getPreview() != null
					&& getPreview().getData("isFocusOnControl") != null
					&& ((Boolean)getPreview().getData("isFocusOnControl")).booleanValue() == true) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "CSINavView.setFocus- setting focus on miniview"); //$NON-NLS-1$
				getPreview().setFocus();
			} else if(_csiNavViewer != null && _csiNavViewer.getTableViewer() != null) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "CSINavView.setFocus- setting focus on NavView"); //$NON-NLS-1$
				_csiNavViewer.getTableViewer().getControl().setFocus();
			}
		}
	}

	@Override
	public void setPreviewCollapsed(boolean bCollapsed) {
		super.setPreviewCollapsed(bCollapsed);
		SSashForm sash = (SSashForm) _originalParent;
		if (bCollapsed && (sash.getChildren().length > 1) && (SAVED_BOTTOM_MINIVIEWER_WEIGHT > 0)) {
			// A collapse request is undone when the sash holds more than one child and a bottom
			// weight was saved: the part re-expands and restores the saved split. The nested call
			// passes false, so it does not re-enter this branch.
			setPreviewCollapsed(false);
			// resetting the weights to prev weights
			sash.setWeights(new int[] { SAVED_TOP_MINIVIEWER_WEIGHT,
					SAVED_BOTTOM_MINIVIEWER_WEIGHT });
		}
	}


	/*(non-Javadoc)
	 * @see com.ibm.rcp.ui.views.AbstractViewPartWithPreview#createPreviewControl(org.eclipse.swt.widgets.Composite)
	 */
	@SuppressWarnings("deprecation")
	protected void createPreviewControl(Composite parent) {
		// The parent argument is not used; the sash comes from _originalParent.
		Composite thisNavViewParent = _originalParent;
		// Only mail and calendar views with a visible miniview get the sash listener; otherwise hide the sash bar.
		if (!isMiniViewHidden && (isMailUrl(getDBUrl()) || isCalendarUrl(getDBUrl()))) {
			String miniViewURL = getMiniViewUrl();
			if (miniViewURL != null) {
				// Adds a listener if Sash collapse on double click of sash
				addSashCollapseListener(miniViewURL);
			} else {
				_logger.log(Level.WARNING, "Miniview URL is null, Failed to add sash listener."); //$NON-NLS-1$
			}
			// Registers for the preference props change so that miniviewers
			// could be refreshed on any preference change
			PlatformUI.getPreferenceStore().addPropertyChangeListener(propertyChangeListenerForLazyloads);
		} else {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol- Miniview is hidden - so dont show sash bar"); //$NON-NLS-1$
			// A sash width of 0 hides the bar, so a view without a visible miniview cannot be
			// dragged open.
			if (thisNavViewParent instanceof SSashForm)
				((SSashForm)thisNavViewParent).setSashWidth(0);
		}
	}
	
	private MiniviewSashCollapseListener sashCollapseListener = null;

	public void lazyCreateMiniControl() {
		lazyCreateMiniControl(false);
	}
	
	public void lazyCreateMiniControl(boolean force) {
		Composite thisNavViewControl = _originalParent;
		String miniViewURL = getMiniViewUrl();
		if (isMiniViewHidden || miniViewURL == null || !(isMailUrl(getDBUrl()) || isCalendarUrl(getDBUrl())) )
			return;
		// The miniview is created at most once per part.
		if (_miniViewCtrl != null)
			return;

		// create only with a saved bottom weight outside the V11 theme, or when forced
		if (!(SAVED_BOTTOM_MINIVIEWER_WEIGHT != 0 && !ThemeUtils.isV11Theme() || force))
			return;

		createMiniViewControl(thisNavViewControl, miniViewURL);
		if (_miniViewCtrl != null) {
			// mark the miniview as lazily loaded
			_miniViewCtrl.setData("MINIVIEW_LAZY_LOADED", Boolean.valueOf(true)); //$NON-NLS-1$
			// 	regist the miniview ctrl for menu service
			registerMiniviewForMenuService();
			// expand the miniview-
			setPreviewCollapsed(false);
		}
	}
	
	/*
	 * add a listener to the sash bar to open/close miniview when sasbar is double clicked
	 * param  miniviewURL miniview URL in the Navigator view
	 */
	public void addSashCollapseListener(String miniviewURL) {
		SSashForm sash = (SSashForm) _originalParent;
		if (sashCollapseListener == null){
				sashCollapseListener = new MiniviewSashCollapseListener(miniviewURL);
		}else{
			// Only one listener is ever attached, and a later call with another URL keeps the
			// first URL. The field is set even when the sash is null or disposed, so no later call
			// retries the attach.
			return;//check to avoid attaching the Listener Twice
		}
		if (sash != null && sash.isDisposed() == false) {
			sash.addListener(SWT.Collapse, sashCollapseListener);
		}else {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol-  Sash Form null or is disposed!! Failed to add sash collapse listener"); //$NON-NLS-1$
		}
	}

	class MiniviewSashCollapseListener implements Listener{
		String miniviewURL = null;

		public MiniviewSashCollapseListener(String miniviewURL) {
			this.miniviewURL = miniviewURL;
		}

		@Override
		public void handleEvent(Event event) {
			SSashForm thisNavViewParent = (SSashForm) _originalParent;
			// On collapse, the miniview is marked unfocused and focus returns to the navigator. On
			// expand, a missing miniview is created.
			if(thisNavViewParent.isCollapsed()){
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol-miniview flag set to false and focus on Navview"); //$NON-NLS-1$
				if(_miniViewCtrl != null) {
					_miniViewCtrl.setData("isFocusOnControl",Boolean.valueOf(false)); //$NON-NLS-1$
					if(_csiNavViewer != null)
						_csiNavViewer.getViewer().getControl().setFocus();
				}

			}
			else{
				if(_miniViewCtrl == null){
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "CSINavViewPart::createpreviewcontrol- Miniview was null , now creating in sash expand"); //$NON-NLS-1$
						_logger.log(Level.FINEST, "CSINavViewPart.createPreviewControl-1)lazy create Miniview 2) expand it 3) register it for menu service - in Sash.Expand Event "); //$NON-NLS-1$
					}
					if (miniviewURL == null)
						_logger.log(Level.WARNING, "Miniview URL is null , cannot create miniview."); //$NON-NLS-1$

					createMiniViewControl(thisNavViewParent, miniviewURL);

					//resetting the weights to prev weights
					thisNavViewParent.setWeights(new int[] {BOTTOM_VIEWER_WEIGHT, TOP_VIEWER_WEIGHT});

					// 	regist the miniview ctrl for menu service
					registerMiniviewForMenuService();
				}
			}
	  	}
	}

	@Override
	public Control[] getControls() {
		Control[] retArray = super.getControls();
		// && binds tighter than ||, so only the navigator control is returned for a view that is
		// neither mail nor calendar, or whenever no miniview exists. Otherwise the miniview comes
		// first and the navigator second.
		if (!isCalendarUrl(getDBUrl()) && !isMailUrl(getDBUrl()) || getPreview() == null) {
			retArray[0] = _csiNavViewer.getViewer().getControl();
			if (_logger.isLoggable(Level.FINEST))_logger.log(Level.FINEST, "CSINavPart::getControls() returning only navview control"); //$NON-NLS-1$
		} else {
			// as a first control return the miniview
			retArray[0] = getPreview();
			retArray[1] = _csiNavViewer.getViewer().getControl();
			if (_logger.isLoggable(Level.FINEST))_logger.log(Level.FINEST, "in CSINavViewPart::getControls() returning both controls"); // NOTRANS //$NON-NLS-1$
		}
		return retArray;
	}
	
	// variables required to launch the preview service.
	private static String COR_PREVIEW_DOC = "commoninbox.preview";

	protected Composite getPreviewParent() {
		return _parent;
	}
	private Object getPreviewService(URI aUri) {
		Object retService = null;
		try {
			// A UI context is built only when _hostViewPart is set; otherwise the service lookup
			// gets a null context.
			EclipseUIContext serviceContext = (null != _hostViewPart) ? new EclipseUIContext(
					getPreviewParent()) : null;
			ServiceHandler serviceHandler = COR.getContentIntrospector().getServiceHandler(aUri,
					COR_PREVIEW_DOC, null, serviceContext);
			if (serviceHandler != null) {
				retService = serviceHandler.getService(aUri, serviceContext);
			}

		} catch (CoreException e) {
			// The failure is logged and null is returned, so the caller creates no miniview.
			_logger.log(Level.WARNING, "warn.csiviewpartcontroller.opendocument.actionhandler2", aUri.getPath()); //$NON-NLS-1$
		}
		return retService;
	}
	
	/**
	 * Returns the mini-view control
	 */
	public Composite getPreview() {
		return _miniViewCtrl;
	}

	/*
	 * Constructs a URL string for miniview
	 * return URL string for miniview in Navigator
	 */
	private String getMiniViewUrl() {

		String url = null;
		boolean isLeadingSlash = false;
		String dbUrl = getDBUrl();
		if (dbUrl == null) {
			_logger.log(Level.WARNING,"URL of miniview in Navigator was null."); //$NON-NLS-1$
			return null;
		}
		String lowerCaseURL = dbUrl.toLowerCase();
		int index = lowerCaseURL.indexOf("notes://"); //$NON-NLS-1$
		if (index == -1) {
			_logger.log(Level.WARNING, "URL of miniview in Navigator is malformed."); //$NON-NLS-1$
			return null;
		}
		index = index + "notes://".length(); //$NON-NLS-1$
		if (lowerCaseURL.charAt(index) == '/') {
			isLeadingSlash = true;
			index++;
		}

		String remainingURL = lowerCaseURL.substring(index);

		if (remainingURL == null) {
			_logger.log(Level.WARNING,"URL of miniview in Navigator is not correct. Using default URL"); //$NON-NLS-1$
			return null;
		}

		int startIndex = 0;

		// check whether it starts either with domino_server/ or /mail-file_name
		if (isLeadingSlash) {
			startIndex = remainingURL.indexOf('/');
		} else {
			startIndex = remainingURL.indexOf('/');
			startIndex++;
			// This skips the server segment and finds the slash after the next segment. If there
			// is no second slash, indexOf gives -1 and only "server/" is kept.
			startIndex = startIndex + remainingURL.substring(startIndex).indexOf('/');
		}

		String mailfile = lowerCaseURL.substring(index, index + startIndex + 1);

		if (isMailUrl(getDBUrl())) {
			url = "notes://".concat((isLeadingSlash) ? "/" : "").concat(mailfile).concat( //$NON-NLS-1$ //$NON-NLS-2$
					"Switcher%20MV%20Form%20For%20Mail?OpenForm").concat("&MiniView"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (isCalendarUrl(getDBUrl())) {
			url = "notes://".concat((isLeadingSlash) ? "/" : "").concat(mailfile).concat( //$NON-NLS-1$ //$NON-NLS-2$
					"Switcher%20MV%20Form%20For%20Calendar?OpenForm").concat("&MiniView"); //$NON-NLS-1$//$NON-NLS-2$
		}

		if (_logger.isLoggable(Level.FINEST))_logger.log(Level.FINEST,"URL of miniview in Navigator : " + url); //$NON-NLS-1$

		// The result is null when the URL is neither mail nor calendar.
		return url;
	}

	/*
	 * Creates the miniview control
	 */
	private void createMiniViewControl(Composite a_sash, String miniviewURL) {
		if(_miniViewCtrl == null) {
			  Object previewService = null;
	          Object previewObj = null;
	          try {
	              URI uri = new URI(miniviewURL);
	              if (null != uri) {
	                  previewService = (PreviewService) getPreviewService(uri);
	                  if (previewService != null) {
	                    // The sash is flagged before getPreviewer runs, and getPreviewer receives
	                    // the sash as its parent.
	                    a_sash.setData("isMiniViewControl", Boolean.valueOf(true)); //$NON-NLS-1$
	                    _miniViewCtrl = ((PreviewService)previewService).getPreviewer(uri, a_sash);
	                    if(_miniViewCtrl != null) {
	                    	// A new miniview starts unfocused. Its parent must be an SSashForm to
	                    	// take the saved weights, which stay 0 until set.
	                    	_miniViewCtrl.setData("isFocusOnControl",Boolean.valueOf(false)); //$NON-NLS-1$
		                    ((SSashForm)_miniViewCtrl.getParent()).setWeights(new int[] { SAVED_TOP_MINIVIEWER_WEIGHT,SAVED_BOTTOM_MINIVIEWER_WEIGHT });
	                    }
	                  }
	              }
	          } catch (URISyntaxException e) {
	        	  _logger.log(Level.WARNING, e.getMessage());
	          }
		}
	}


}
