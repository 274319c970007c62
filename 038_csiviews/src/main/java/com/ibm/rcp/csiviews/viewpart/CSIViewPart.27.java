package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiactions.providers.CSIContextMenuProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actions.CategorizeByDate;
import com.ibm.rcp.csiviews.actions.ShowAvailableTimes;
import com.ibm.rcp.csiviews.actions.SnippetsAction;
import com.ibm.rcp.csiviews.providers.CICategoryData;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.util.CIUtil;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;

public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType,
																		IPropertyChangeProvider,	
																		IPropertyChangeListener,
																		IRegistryChangeListener,
																		IDocumentStoreListener,
																		IHandler, ITransactionStatusListener, ICommunityListener, IActionProvider {
	/**
	 * Tri-state cache for the side calendar federation setting: -1 means not yet read, 0 means
	 * show and 1 means hide. Note that 0 maps to true.
	 */
	int _toShowFederationInSideCal = -1;

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
	private AsyncStructuredViewer _activeViewer;
	private FolderDesign _fDesign;
	private FolderStyle _fStyle = null;	
	/**
	 * Static, so the value is shared by every instance of this view part.
	 */
	private static Boolean _expandFindDialog = null;
	private boolean _isCIToggle = false;
	/**
	 * Null until set or until the background preference read is collected.
	 */
	private Boolean _isShowAvailableTimes = null; 
	private Future<Boolean> _showAvailableTimesFuture = null;
	private ShowAvailableTimes showAvailableTimes =null;

	protected HashMap _categorizeByDateMap = null;
	protected HashMap _snippetsActionMap = null;

	public PairedActionContributionItem getCIMenuByDateActionItem(IFolderKey folderKey) {    
		// Returns null when there is no folder key, no map yet, or no pair for this folder. The
		// enabled state is refreshed on every successful lookup.
		if (folderKey != null && _categorizeByDateMap != null && !_categorizeByDateMap.isEmpty()) {
			String fKey = folderKey.getUniqueId();
			if (_categorizeByDateMap.get(fKey) != null) {         
				PairedActionContributionItem ret = ((GroupByDatePairActions)_categorizeByDateMap.get(fKey)).getMenuAction();
				setGroupByDateActionEnabled(ret);
		        return ret;
			}
		}
		return null;     
	}
	
	public PairedActionContributionItem getSnippetsActionItem(IFolderKey folderKey) {    
		// Returns null under the same conditions as the group-by-date lookup.
		if (folderKey != null && _snippetsActionMap != null && !_snippetsActionMap.isEmpty()) {
			String fKey = folderKey.getUniqueId();
			if (_snippetsActionMap.get(fKey) != null) {         
				PairedActionContributionItem ret = ((SnippetsPairActions)_snippetsActionMap.get(fKey)).getMenuAction();
		        return ret;
			}
		}
		return null;     
	}

	private void removeAllCIActions() {
		if (_categorizeByDateMap != null && !_categorizeByDateMap.isEmpty()) {
			
			Iterator it = _categorizeByDateMap.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry pairs = (Map.Entry)it.next();	    
			    String keyIter = (String)pairs.getKey();
			    GroupByDatePairActions dpa = (GroupByDatePairActions)pairs.getValue();
				getActionBars().getMenuManager().remove(dpa.getShowAction());
			}
		}         
	}
	
	private void removeAllSnippetsActions() {
		if (_snippetsActionMap != null && !_snippetsActionMap.isEmpty()) {
			
			Iterator it = _snippetsActionMap.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry pairs = (Map.Entry)it.next();	    
			    String keyIter = (String)pairs.getKey();
			    SnippetsPairActions dpa = (SnippetsPairActions)pairs.getValue();
				getActionBars().getMenuManager().remove(dpa.getShowAction());
			}
		}         
	}
	
	protected void createPlannerActions(){
		// Planner actions are created once, outside the side shelf, for the weeklyplanner layout.
		// Leaving that layout removes them and drops the reference, so a later switch back
		// recreates them.
		if(showAvailableTimes == null && !isSideShelf()
				&& getOutlineLayout() != null && getOutlineLayout().equals("weeklyplanner")){			
			showAvailableTimes = new ShowAvailableTimes(this,getActionBars());
			showAvailableTimes.updateActionBar();
		}
		else if (showAvailableTimes != null){
			if(getOutlineLayout() != null && getOutlineLayout().equals("weeklyplanner")){
				showAvailableTimes.updateActionBar();
			}else{
				showAvailableTimes.removePlannerActions(); 
				showAvailableTimes = null;
			}			
		}
	}

	
//	Actions to enable "Group by Date" action   
	protected void createCIActions() {		
		// An index above -1 means the folder design has a CI category column. Without one, no
		// group-by-date action exists for this folder.
		if (_fDesign != null && _fDesign.getCICategoryColumnIndex() > -1 && 
				getCategorizeByDateAction(getFolderKey()) == null) {
			final CategorizeByDate categorizeByDateAction = new CategorizeByDate(this);
			categorizeByDateAction.setId("com.ibm.rcp.ui.views.actions.categorizebycategory");			
			categorizeByDateAction.setText(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactiontext"));
		
			if (_categorizeByDateMap == null) {
				_categorizeByDateMap = new HashMap();
			}
			Runnable run = new Runnable() {			
				public void run() {
					categorizeByDateAction.run();
				}
			};
			
			ITargetActionFinder categorizeByDateActionFinder = new ITargetActionFinder(){			
				public String getTargetActionID() {			
					return "com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction";
				}
			};

			PairedActionContributionItem categorizeByDate = new PairedActionContributionItem(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactiontext"), 2, "com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction", categorizeByDateActionFinder);
			// The peer runs the CategorizeByDate action. Its checked state starts from the model's
			// current CI mode.
			PairedActionContributionItem mainCategorizeByDate = (PairedActionContributionItem) categorizeByDate.getPeer("com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction" ,run);
			mainCategorizeByDate.getAction().setChecked(getCSICollectionModel().isCIAction());
			mainCategorizeByDate.getAction().setText(CSIViewsPlugin.getResourceString("str.categorizedInbox.bydateactiontext"));  
		 
			// Pairs are keyed by the folder's unique id, so each folder gets one pair, created
			// once. The peer becomes the show action and the created item becomes the menu action.
			_categorizeByDateMap.put(getFolderKey().getUniqueId(), new GroupByDatePairActions(mainCategorizeByDate, categorizeByDate));		
		}
	}
	
//	Actions to enable "Expand Snippets" action   
	protected void createSnippetsActions() {
		boolean hasSnippetsColumn = false;
		if (_activeViewer.getLabelProvider() != null && _activeViewer.getLabelProvider() instanceof CSILabelProvider) {			
			// Snippets are offered only when the label provider is a CSILabelProvider and it
			// reports a snippets column. _activeViewer must be non-null here.
			if (((CSILabelProvider) _activeViewer.getLabelProvider()).getAttributeColumn(CustomAttributes.SNIPPETS_PARENT_COLUMN.getName()) >= 0){
				hasSnippetsColumn = true;
			}
		}
		
		if (hasSnippetsColumn && getSnippetsAction(getFolderKey()) == null) {			
			final SnippetsAction snippetsAction = new SnippetsAction(this);
			snippetsAction.setId("com.ibm.rcp.ui.views.actions.snippets");			
			snippetsAction.setText(CSIViewsPlugin.getResourceString("str.snippets"));
		
			if (_snippetsActionMap == null) {
				_snippetsActionMap = new HashMap();
			}
			Runnable run = new Runnable() {			
				public void run() {
					snippetsAction.run();
				}
			};
			
			ITargetActionFinder actionFinder = new ITargetActionFinder(){			
				public String getTargetActionID() {			
					return "com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction";
				}
			};

			PairedActionContributionItem actionItem = new PairedActionContributionItem(CSIViewsPlugin.getResourceString("str.snippets"), 2, "com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction", actionFinder);
			// Same pairing as group by date, with the checked state taken from the model's
			// snippets flag.
			PairedActionContributionItem mainActionItem = (PairedActionContributionItem) actionItem.getPeer("com.ibm.rcp.csiviews.viewpart.CSIViewPart.snippets.targetAction" ,run);
			mainActionItem.getAction().setChecked(getCSICollectionModel().isSnippets());
			mainActionItem.getAction().setText(CSIViewsPlugin.getResourceString("str.snippets"));  
		 
			_snippetsActionMap.put(getFolderKey().getUniqueId(), new SnippetsPairActions(mainActionItem, actionItem));		
		}
	}

	/**
	 * Holds the two linked items of one folder's group-by-date action. The show action is the one
	 * added to and removed from the view menu.
	 */
	private class GroupByDatePairActions {
	    PairedActionContributionItem groupByDateAction = null;
	    PairedActionContributionItem menuGroupByDateAction = null;
	    GroupByDatePairActions(PairedActionContributionItem gbdAction, PairedActionContributionItem menuGBDAction) {
	    	this.groupByDateAction = gbdAction;
	    	this.menuGroupByDateAction = menuGBDAction;
	    }
	    PairedActionContributionItem getShowAction() {
	    	return this.groupByDateAction;	    	
	    }
	    PairedActionContributionItem getMenuAction() {
	    	return this.menuGroupByDateAction;	    	
	    }
	}
	
	/**
	 * Holds the two linked items of one folder's snippets action, with the same show/menu roles.
	 */
	private class SnippetsPairActions {
	    PairedActionContributionItem snippetAction = null;
	    PairedActionContributionItem menuSnippetAction = null;
	    SnippetsPairActions(PairedActionContributionItem snippetAction, PairedActionContributionItem menuSnippetAction) {
	    	this.snippetAction = snippetAction;
	    	this.menuSnippetAction = menuSnippetAction;
	    }
	    PairedActionContributionItem getShowAction() {
	    	return this.snippetAction;	    	
	    }
	    PairedActionContributionItem getMenuAction() {
	    	return this.menuSnippetAction;	    	
	    }
	}
	
	private void fillActionBarWithCIActions() {		
		// The show action of every folder is removed before adding, so the menu never holds more
		// than one group-by-date entry.
		removeAllCIActions();

		// The entry is added only when this folder has a pair and at least one top-level entry,
		// and the sub view is not expanded.
		if (getCategorizeByDateAction(getFolderKey()) != null &&
				getCSICollectionModel().getFolderState().getTopLevelEntries() > 0 && 
				(getCSICollectionModel() == null ||
				getCSICollectionModel().getSubViewModel() == null ||
				!getCSICollectionModel().getSubViewModel().isExpanded())) { 
			// The menu is refreshed before the new items are appended.
			getActionBars().getMenuManager().update(false);
			getActionBars().getMenuManager().add(getCategorizeByDateAction(getFolderKey()));
			getActionBars().getMenuManager().add(new Separator());
		}	
	}	

	private void fillActionBarWithSnippetsActions() {		
		// Same remove-then-add rule as the group-by-date entry, but with no entry-count or sub
		// view condition.
		removeAllSnippetsActions();
		if (getSnippetsAction(getFolderKey()) != null) {
			getActionBars().getMenuManager().update(false);
			getActionBars().getMenuManager().add(getSnippetsAction(getFolderKey()));
		}
	}

	public void resetCIResultsJob(final boolean toSkipContentChangedEvent){
		// Runs as a system job, off the caller's thread and hidden from progress UI. The flag is
		// captured when scheduling.
		Job resetCIJob = new Job("resetCIResultsJob"){
			protected IStatus run(IProgressMonitor pm) {
				resetCIResults(toSkipContentChangedEvent);
				return Status.OK_STATUS;
			}
		};
		
		resetCIJob.setSystem(true);
		resetCIJob.schedule();
	}	

	/**
	 * The flag is set before the runtime call so it is in effect during it. A ServiceException is
	 * printed and swallowed, and the flag stays set.
	 */
	public void resetCIResults(boolean toSkipContentChange) {
		setToSkipContentChange(toSkipContentChange);
		try {			
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, new StringBuilder(
						"\n ... ResetCIResults ... _toSkipContentChange=")
						.append(this.toSkipContentChange()).toString());			
			
			getRuntimeDelegate().resetCIResults(getRuntimeFolder());
		} 
		catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	//----------------------------------------------
	
	public void toggleCISortState(boolean isPrimarySort) { 
		
		if (isPrimarySort) {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, new StringBuilder("toggleCISortState, isPrimarySort=").append(isPrimarySort).append(", setting isCIPrimarySort to true").toString());
			   
			getCSICollectionModel().setIsCIPrimarySort(true);
			
			retrieveCIExpandList();
			
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, ".............  ACTIVATING BY DATE MODE ...................");
			
		} else {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, new StringBuilder("toggleCISortState, isPrimarySort=").append(isPrimarySort).append(", setting isCIPrimarySort to false").toString());
			
			getCSICollectionModel().setIsCIPrimarySort(false);
			
			//cache the CI expand information before switch to by folder mode
			saveCIInf();			
			initCIMap();
			if (_logger.isLoggable(Level.FINE)) 
				_logger.log(Level.FINE, ".............  DEACTIVATING BY DATE MODE ...................");
		}
		
		// Both directions mark the toggle and reset the start object, so the next page load starts
		// from the first position.
		setIsCIToggle(true);
		setCIUIStartObject();
	
	}
	
	public void setCIUIStartObject(){
		//indicate the switch so that page is changed to first position
		//this is required to ensure that the page contents actually change to category based contents
		getCSICollectionModel().setIsUsingPageStartingObject(false);
		getCSICollectionModel().setIsCISwitchOperation(true);		
	}

	public void initCIMap() {		
		if (_activeViewer != null && 
				getPagedContentProvider(_activeViewer) instanceof CSIPagedContentProvider) {					
			CSIPagedContentProvider provider = (CSIPagedContentProvider) getPagedContentProvider(_activeViewer);
			if(provider != null) {
				provider.initCIMap();
			}			
		}
	}


	
	public void setCICatColumnHidden(boolean hidden) {		
		// _activeViewer must be non-null. Other label providers ignore the request.
		if (_activeViewer.getLabelProvider() != null && _activeViewer.getLabelProvider() instanceof CSILabelProvider) {		
			((CSILabelProvider) _activeViewer.getLabelProvider()).setCICatColumnHidden(hidden);
		}
	}

	public void setIsCIToggle(boolean isCIToggle) {
		_isCIToggle = isCIToggle;		
	}

	public boolean isCIToggle() {
		return _isCIToggle;
	}
	
	
	
	public void setSelectionOnCategoryJob(final int categoryID){
		// Same pattern as resetCIResultsJob: the selection runs later in a system job.
		Job setSelectionJob = new Job("setSelectionOnCategory"){
			protected IStatus run(IProgressMonitor pm) {
				setSelectionOnCategory(categoryID);
				return Status.OK_STATUS;
			}
		};
		setSelectionJob.setSystem(true);
		setSelectionJob.schedule();
		
	
	}
	//asks the runtime to select the category header, using the hint start position cached for that category
	public void setSelectionOnCategory(int categoryId){
		CollectionPosition startPos = null;
		try {
			if(getCIUtil() != null){
			    CICategoryData data = getCIUtil().getCICategoryData(CIUtil.getX(categoryId));
			    if(data != null)
			    	startPos = data.getHintStartPos();
			    
				if (_logger.isLoggable(Level.FINE)) 
					_logger.log(Level.FINE, new StringBuilder("\n")
						.append("... CALLING selectCategoryHeader to put selection/focus on the category ")
						.append(categoryId).append(" which has hint start position: ").append(startPos)
						.append(" ... ").append("\n")
						.toString());
				
				// Without a cached hint position nothing is selected, and the call returns
				// quietly.
				if(startPos != null){
				    getRuntimeDelegate().selectCategoryHeader(getRuntimeFolder(), categoryId, startPos);
				}else{
					if(_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "\n... Not enought information, CAN NOT CALL selectCategoryHeader  ... \n");
					return;
				}
				
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	public boolean isCIPrimarySort(){
		// With no CIUtil the view is never in CI primary sort.
		if(getCIUtil() == null){
			return false;
		}
		if(getCIUtil().isCIPrimarySort()){
			return true;
		}

		return false;
	}

	
	private void initShowAvailableTimes(){
		// The preference is read off the calling thread. isShowAvailableTimes collects the result
		// later.
		_showAvailableTimesFuture = Executors.newCachedThreadPool().submit(new Callable<Boolean>(){
			public Boolean call() throws Exception {
				Boolean retVal = false;

				try{
					// Only a stored value of exactly 1 turns the option on. A ServiceException is
					// logged and the task yields false.
					retVal = (getRuntimeDelegate().getShowAvailableTimesPreference((IRuntimeDocumentStore) getDocumentStoreKey()) == 1);

				}catch (ServiceException e) {
					if(_logger.isLoggable(Level.SEVERE)){
						LogRecord logRecord = new LogRecord(Level.SEVERE, "error in getting the show available tims preference");
						logRecord.setLoggerName(_logger.getName());
						logRecord.setResourceBundle(_logger.getResourceBundle());
						logRecord.setResourceBundleName(_logger.getResourceBundleName());
						logRecord.setThrown(e);
						_logger.log(logRecord);
					}
				}

				return retVal;

			}	

		});

	}

	public void setShowAvailableTimes(boolean active) {
		_isShowAvailableTimes = active;        
		CSIContextMenuProvider cmProvider = getContextMenuProvider(getActiveViewer());

		if (cmProvider != null) {
			// The context menu gets the flag only in a planner viewer. The field keeps the raw
			// value either way.
			cmProvider.setShowAvailableTimes(isPlannerViewer() && active);
		}
	}

	public boolean isShowAvailableTimes() {
		// initialize this field
		if(_showAvailableTimesFuture != null){
			try {
				// get() blocks the caller until the background read finishes. The future is
				// cleared only on success, so after an exception each later call waits on it
				// again. While the future is pending, it overrides any value passed to
				// setShowAvailableTimes.
				_isShowAvailableTimes = _showAvailableTimesFuture.get();
				_showAvailableTimesFuture = null;
			} catch (InterruptedException e) {
				if(_logger.isLoggable(Level.SEVERE)){
					LogRecord logRecord = new LogRecord(Level.SEVERE, "error in getting the show available times preference");
					logRecord.setLoggerName(_logger.getName());
					logRecord.setResourceBundle(_logger.getResourceBundle());
					logRecord.setResourceBundleName(_logger.getResourceBundleName());
					logRecord.setThrown(e);
					_logger.log(logRecord);
				}
			} catch (java.util.concurrent.ExecutionException e) {
				if(_logger.isLoggable(Level.SEVERE)){
					LogRecord logRecord = new LogRecord(Level.SEVERE, "error in getting the show available times preference");
					logRecord.setLoggerName(_logger.getName());
					logRecord.setResourceBundle(_logger.getResourceBundle());
					logRecord.setResourceBundleName(_logger.getResourceBundleName());
					logRecord.setThrown(e);
					_logger.log(logRecord);
				}
			}
		}

		// False while the value is unknown or the read failed.
		return _isShowAvailableTimes == null ? false : _isShowAvailableTimes;
	}

	public PairedActionContributionItem getShowAvaibleTimesActionItem(){
		if(showAvailableTimes != null){
			return showAvailableTimes.getGlobalActionItem();
		}
		return null;
	}

//	returns true only for a calendar folder when the view layout is set to weeklyplanner
	public boolean isPlannerViewer() {
		if("weeklyplanner".equals(getOutlineLayout()) && 
				_fStyle != null && _fStyle.equals(FolderStyle.CALENDAR)){
			return true;		
		} 			
		return false;
	}

	public void setExpandFindDialog(Boolean flag) {
		_expandFindDialog = flag;
	}

	public Boolean getExpandFindDialog() {
		return _expandFindDialog;
	}
	
	public boolean toShowFederationInSideCal(){
		  if(_toShowFederationInSideCal == -1){
			  ManagedSettingsScope scope = new ManagedSettingsScope();
			  IEclipsePreferences node = scope.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
			  // A missing preference node or key defaults to "1", which means show. A non-numeric
			  // stored value makes Integer.valueOf throw NumberFormatException, and the cache
			  // stays at -1.
			  int toShowFed = Integer.valueOf(node == null ? "1" : node.get("ShowFederationInSideCalendar", "1"));
			  // This inverts the preference. A stored 1 caches 0 and the method returns true; any
			  // other number caches 1 and it returns false.
			  _toShowFederationInSideCal = ( (toShowFed==1)? 0 :1 );	
		  }
		  return _toShowFederationInSideCal==0;
	  }
	
  	private boolean isSearchMode;
  	public void setSearchMode(boolean isSearch){
  		isSearchMode = isSearch;
  	}
}
