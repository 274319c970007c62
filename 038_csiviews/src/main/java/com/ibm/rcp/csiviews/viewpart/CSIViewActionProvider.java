/*
 * Supplies the context-menu contributions for a CSI view part: the actions that replace the
 * defaults for the current selection, where each is placed, the show/hide duplicate items, and two
 * dynamic menus whose listeners fill them when they open. getActionsToReplace offers delete,
 * modify and open-tab actions for outline sources, and format-switch actions for empty, external
 * or private selections. getItemVisibility decides per contribution item whether the merged-entry
 * and federated-calendar menus show. The dynamic menus, mirrored items and listeners exist only
 * after setMergeEntriesFeatureActivated(true); each is created once and reused from a field.
 * Submenu contents come from design and runtime delegates, fetched in a forked ModalContext or, on
 * Linux, in a Job the UI thread waits on through a shared lock.
 */
package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionState;
import com.ibm.rcp.csiactions.actionhandler.CSIActionExecutionContext;
import com.ibm.rcp.csiactions.actionhandler.CSIActionProxy;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.actionhandler.FormatSwitchRunnable;
import com.ibm.rcp.csiviews.actions.DeleteOutlineAction;
import com.ibm.rcp.csiviews.actions.ModifyOutlineAction;
import com.ibm.rcp.csiviews.actions.OpenNewTabAction;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSIViewActionProvider implements IActionProvider
{   
    /**
     * Owning view part; every method reads the selection, active viewer, collection model and
     * format actions from it, so it must be set before any other call.
     */
    CSIViewPart _viewPart = null;
    /**
     * The two dynamic menus, built once by getMenusToReplace after merge entries are activated; it
     * stays null before that, and null is then what getMenusToReplace returns.
     */
    MenuManager[] mmarray = null;
    /**
     * One dummy action shared by both dynamic menus and every per-source submenu, so each menu has
     * an item before its listener fills it.
     */
    Action placeholder = null;
    /**
     * Listeners cached by getMenuListenerObj; the sub-menu listener is a single instance attached
     * to every per-source submenu and tells them apart by menu id.
     */
    IMenuListener2 fedCalMainMenuListener = null;
    IMenuListener2 fedCalSubMenuListener = null;
    IMenuListener2 fedCalEventMainMenuListener = null;    
    /**
     * Maps a source name to the UserActions tagged [fedcaldefaultform] for that source. It is
     * filled on the first successful lookup and never cleared here, so later openings skip the
     * design delegate; a source whose lookup matches nothing is not stored and is queried again
     * each time.
     */
    private Map fedUserDefaultActionCacheMap = new HashMap();
    /**
     * Show/hide duplicate items built once by getActionsToMirror; null until merge entries are
     * activated.
     */
    IContributionItem[] showHideContribs = null;
    /**
     * The logger is bound to a resource bundle, so the message strings passed to it below are
     * bundle keys.
     */
    private static final Logger _logger = Logger.getLogger(CSIViewPart.class.getName(), "com.ibm.rcp.csiviews.csiviews");

    /**
     * Set only through setMergeEntriesFeatureActivated; gates the lazy creation of the dynamic
     * menus and the mirrored items.
     */
    private boolean isMergeEntryActivated = false;

	/**
     * boolean - true if selected entry in planner view is timeslot
     */
    private boolean isTimeSlotEntry;

    /**
     * Object for synchronization
     */
	private Object semaphore = new Object();
    
    public CSIViewActionProvider(CSIViewPart part)
    {
        this._viewPart = part;
    }
    
    /**
     * Builds the replacement actions for the current selection. It returns null when the selection
     * is not structured, when a single source has no outline entry, or when a format action is not
     * a FormatSwitchRunnable; otherwise it returns an array, possibly empty.
     */
    public Action[] getActionsToReplace()
    {
    	
    	boolean isExternalDocument = false;
		boolean isPrivateCalendar = false;
        _viewPart.getContextMenuProvider(_viewPart.getActiveViewer());
 
    	int selLength = 0;
    	 
    	// A planner time slot counts as no selection, so it falls through to the format actions
    	// and the show-available-times item; the check also refreshes the isTimeSlotEntry field
    	// read near the end.
    	if(isTimeSlotEntryInPlanner())
    	{
    		selLength = 0;
    	}
    	else if(_viewPart.getSelection() instanceof StructuredSelection){
    		
    		selLength = ((StructuredSelection) _viewPart.getSelection()).size();
    		
    	}else{
    		return null;
    	}
    	
    	List actions = new ArrayList();
    	
    	if(selLength==1){
    		
    		Object sourceobj = ((StructuredSelection) _viewPart.getSelection()).getFirstElement();
    		
    		// A single selected source gets outline actions; a single document only records flags
    		// that decide the format actions below.
    		if(sourceobj instanceof DataSource){
    			OutlineEntry outlineEntry = ((DataSource) sourceobj).getOutlineEntry();
                OutlineEntry resource = outlineEntry;

                if(outlineEntry == null)
    			{
    				return null;	
    			}

                // Delete, modify and open-tab are offered only for a CHECKED_ENTRY outline that
                // isME rejects; any other entry adds nothing here.
                if (_viewPart.isME(resource)
							|| (!((resource.getType()).equals(OutlineEntryType.CHECKED_ENTRY))))
				{
                    _viewPart.isME(resource);
				}
				else
				{

                    DeleteOutlineAction dAction;

                    dAction = new DeleteOutlineAction(_viewPart, resource);

                    actions.add(dAction);
                    ModifyOutlineAction mAction;

                    mAction = new ModifyOutlineAction(_viewPart, resource);

                    actions.add(mAction);
                    // The entry's account name is parsed as a calendar URI, and its protocol ID
                    // selects the protocol settings among the external delegates registered for
                    // this database's frameset; isAllowOpenTab then decides whether the
                    // open-in-new-tab action is added.
                    String calURI = outlineEntry.getAccountName();
                    OutlineDetailsParser parser = new OutlineDetailsParser(calURI);
                    ExternalDelegateReader.CalendarProtocols protocol = (ExternalDelegateReader.CalendarProtocols) ExternalDelegateReader.getExternalDelegates(UtilHelper.getProtocolFrameset(_viewPart.getDBUrl()))
                            .get(parser.getProtocolID());
                    if(protocol.isAllowOpenTab())
                    {
                        OpenNewTabAction openAction;

                        openAction = new OpenNewTabAction(_viewPart, resource);

                        actions.add(openAction);                    	
                    }

				}
				
    		}else if(sourceobj instanceof DocumentSummary){
    			// External or private documents still receive the format actions, just as an empty
    			// selection does.
    			isExternalDocument = _viewPart.isExternalDocument((DocumentSummary) sourceobj);
    			isPrivateCalendar = ((DocumentSummary) sourceobj).isPrivate();
    		}
            
        }
        else if(selLength > 1)
        { 
        	// Only DataSource elements are collected, and one delete action covers them all.
        	// Example: three selected items of which two are sources yield one DeleteOutlineAction
        	// for two entries; with no sources, nothing is added.
        	List events = new ArrayList();
        	List strucSelList = ((StructuredSelection) _viewPart.getSelection()).toList();
        	for(int i = 0; i < strucSelList.size(); i++)
        	{
        		Object obj = strucSelList.get(i); 
        		if(obj instanceof DataSource)
        		{
        			events.add(((DataSource) obj).getOutlineEntry());
        		}
        	}
        	if( !events.isEmpty() ) 
        	{
                DeleteOutlineAction dAction;

                dAction = new DeleteOutlineAction(_viewPart, events);

                actions.add(dAction);           		
        	}	
        }
        FormatSwitchRunnable _runnable;

		// Format actions appear only for an empty selection, a time slot, an external document or
		// a private calendar, and only when the view has format actions; each is added only while
		// the current outline layout maps to a calendar layout.
		if (( selLength == 0 || isExternalDocument || isPrivateCalendar )
				&& _viewPart._formatActions != null)
		{
			Iterator it = _viewPart._formatActions.iterator();
			while (it.hasNext())
			{
				Object obj = it.next();
				// An element that is not a FormatSwitchRunnable makes the whole method return
				// null, dropping the actions gathered so far.
				if (!(obj instanceof FormatSwitchRunnable)) return null;

				if (_viewPart.getCalendarLayout(_viewPart.getOutlineLayout()) != null)
				{
					_runnable = (FormatSwitchRunnable) obj;
					actions.add(_runnable.getActionItem().getAction());
				}
			}
			// Show-available-times is added only when the item exists and either a time slot or a
			// blank planner selection in a calendar folder is active.
			ActionContributionItem avail = _viewPart.getShowAvaibleTimesActionItem();
			if (null != avail && (isTimeSlotEntry || isTimeEmptySelectionInPlanner()))
			{
				actions.add(avail.getAction());
			}
		} 

		return (Action[]) actions.toArray(new Action[actions.size()]);
    }


    /**
     * This Method will check if selected entry in planner is timeslot
     * @return true if selected entry in planner is timeslot otherwise false
     */
	private boolean isTimeSlotEntryInPlanner()
	{
		// A time slot is recognised only in a planner viewer showing a calendar folder with
		// available times shown, and only when the first selected element is a category
		// DocumentSummary. The result is stored in isTimeSlotEntry as well as returned.
		if(_viewPart.getActiveViewer() instanceof CSIPlannerViewer && _viewPart.getCurrentFolderStyle() != null && _viewPart.getCurrentFolderStyle().equals(FolderStyle.CALENDAR)
				&& _viewPart.isShowAvailableTimes())
		{
			ISelection selection = _viewPart.getSelection();
			Object selectedItem = null;
			if(selection instanceof StructuredSelection)
			{
				StructuredSelection structeredSelection = (StructuredSelection) selection;
				selectedItem = structeredSelection.getFirstElement();
			}
			// A null first element fails the instanceof test, so an empty selection is not a time
			// slot.
			isTimeSlotEntry = selectedItem instanceof DocumentSummary && ((DocumentSummary) selectedItem).isCategory();
		}
		else
		{
			isTimeSlotEntry = false;
		}
		return isTimeSlotEntry;
	}

	/**
	 * This API will check whether selected entry is blank in planner
	 * @return true if blank entry is selected in planner otherwise false
	 */
	private boolean isTimeEmptySelectionInPlanner()
	{
		// Unlike the time-slot check, available times need not be shown; an empty structured
		// selection has a null first element and so counts as blank.
		if(_viewPart.getActiveViewer() instanceof CSIPlannerViewer && _viewPart.getCurrentFolderStyle() != null && _viewPart.getCurrentFolderStyle().equals(FolderStyle.CALENDAR)
				&& _viewPart.getSelection() instanceof StructuredSelection && ((StructuredSelection) _viewPart.getSelection()).getFirstElement() == null)
		{
			return true;
		}
		return false;
	}

	public boolean showCSIActions() {
		return true;
	}
    
    /**
     * Maps an action to the menu placeholder where it is inserted: hide and show duplicate actions
     * go to opposite merged-action groups, an action owned by a format switch goes to the format
     * placeholder, and any other action gets null.
     */
    public String getPositionHint(IAction action)
    {
    	if(action.getId().equals("HIDE_DUPLICATE_ENTRIES")){
    		return "[showmergedactions]";
    	}else if(action.getId().equals("SHOW_DUPLICATE_ENTRIES")){
    		return "[hidemergedactions]";
    	}
    	if (this._viewPart._formatActions != null) {
		    Iterator its = this._viewPart._formatActions.iterator();
		    while (its.hasNext()) {
		      Object o = its.next();
		      if ((o instanceof FormatSwitchRunnable)) {
		        FormatSwitchRunnable _runnable = (FormatSwitchRunnable)o;
		        // Matching is by equals against the action each runnable exposes, which is the
		        // same object getActionsToReplace contributed.
		        if (((Object)_runnable.getActionItem().getAction()).equals(action)) {
		          return "[Format Actions Placeholder]";
		        }
		      }
		    }
		}
		return null;
	}
    
    public MenuManager[] getMenusToReplace() {
    	// The menus are built only on the first call after activation; later calls return the same
    	// array.
    	if(this.isMergeEntryActivated && this.mmarray==null){
	    	this.mmarray = new MenuManager[] {
	    		new MenuManager("MergedCalendarActions","MergedCalendarActions"),
	    		new MenuManager("FedCalEventActions","FedCalEventActions")
	    	};
	    	if(placeholder==null){
		    	// The placeholder reports a fixed id and text through overrides, and the same
		    	// instance is added to each menu below.
		    	this.placeholder = new Action(){
		    		public String getId()
		    		{
		    			return "[PlaceholderMain]";
		    		}
		    		public String getText()
		    		{
		    			return "[PlaceholderMain]";
		    		}
		    	};
	    	}
	    	for(int i=0;i<mmarray.length;i++){
		    	mmarray[i].add(this.placeholder);
		    	mmarray[i].setVisible(true);
	    	}
    	}
    	return this.mmarray;
    }
    
	/**
	 * Gives each dynamic menu its own insertion point by id; a menu without an id, or with another
	 * id, gets null.
	 */
	public String getPositionHint(MenuManager mm) {

		if(mm!=null && mm.getId()!=null){
			if(mm.getId().equals("MergedCalendarActions")){
				return "[mergedcalactions-dynamicmenu]";
			}
			if(mm.getId().equals("FedCalEventActions")){
				return "[fedcaleventactions-dynamicmenu]";
			}
		}
		return null;
	}

	/**
	 * Decides per contribution item whether it is shown; any item not matched by a rule below
	 * stays hidden.
	 */
	public boolean getItemVisibility(IContributionItem ci, IStructuredSelection iss) {
		if(ci instanceof MenuManager && ((MenuManager)ci).getId().equals("MergedCalendarActions")){
			DocumentSummary ds = null;
				// The selected summary is preferred; when the first selected element is not a
				// summary, the viewer's focus item is used if it is one.
				if(iss!=null && iss.getFirstElement() instanceof DocumentSummary){
					ds = (DocumentSummary) iss.getFirstElement();
				}else if(ds==null){
					if(this._viewPart.getActiveViewer().getFocus() instanceof DocumentSummary){
						ds = (DocumentSummary) this._viewPart.getActiveViewer().getFocus();
					}
				}
			if(ds!=null){ 
				// The merged-calendar menu shows only for a merged entry, with merging on, on a
				// page that holds merged entries.
				if(ds.isMergedEntry() && this._viewPart.getCSICollectionModel().isMergeEntries()){
					if(((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer())).pageContainsMergedEntries()){
						return true;
					}
				}
			}
		}else if(ci instanceof MenuManager && ((MenuManager)ci).getId().equals("FedCalEventActions")){

			// The federated-event menu shows as soon as any cached source is enabled, has protocol
			// settings for its type, uses the CSI implementation and has a source name other than
			// "0".
			Set es = this._viewPart.getCSICollectionModel().getDataSourceCacheMap().entrySet();
			Iterator ei = es.iterator();
			while(ei.hasNext()){
				DataSource ds = null;
				Map.Entry me = (Map.Entry) ei.next();
				ds = (DataSource) me.getValue();
				String sourceName = null;
				ExternalDelegateReader.CalendarProtocols cps = null ;
				if (ds != null)
				{
					sourceName = ds.getSourceName();
					cps = (ExternalDelegateReader.CalendarProtocols) ExternalDelegateReader.getExternalDelegates(UtilHelper.getProtocolFrameset(ds.getCurrentDBUrl()))
							.get(ds.getType());
				}				
				if(ds!=null && ds.isEnabled() && cps!=null){
					if(cps.isUsesCSIImplementation() && sourceName!=null && !sourceName.equals("0")){ 
						return true;
					}
				}
			}
			
		}else if(ci instanceof ActionContributionItem){
			// Hide is offered while merging is off and show while it is on, both only when the
			// page holds merged entries; the ids match those built by getActionsToMirror.
			if(ci.getId().equals("HIDE_DUPLICATE_ENTRIES")){
				if(this._viewPart.getPagedContentProvider(_viewPart.getActiveViewer()) instanceof CSIPagedContentProvider){
					if(((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer())).pageContainsMergedEntries()){
						if(!this._viewPart.getCSICollectionModel().isMergeEntries()){
							return true;
						}
					}
				}
			}else if(ci.getId().equals("SHOW_DUPLICATE_ENTRIES")){
				if(this._viewPart.getPagedContentProvider(_viewPart.getActiveViewer()) instanceof CSIPagedContentProvider){
					if(((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer())).pageContainsMergedEntries()){
						if(this._viewPart.getCSICollectionModel().isMergeEntries()){
							return true;
						}
					}
				}
			}
		}

		return false;
	}    
		
	public IContributionItem[] getActionsToMirror(){

    	// Like the dynamic menus, the pair is built once on the first call after activation, and
    	// null is returned before it.
    	if(this.isMergeEntryActivated && this.showHideContribs==null){
	    	this.showHideContribs = new IContributionItem[]{
	    		new ActionContributionItem(
	    			new Action(){
	    				public String getId()
	    				{
	    					return "HIDE_DUPLICATE_ENTRIES";
	    				}
	    			}
	    		),
	    		new ActionContributionItem(
	    			new Action(){
	    				public String getId()
	    				{
	    					return "SHOW_DUPLICATE_ENTRIES";
	    				}
	    			}
	    		)
	    	};
    	}

    	return this.showHideContribs;
	}

	public MenuManager[] getMenusToMirror() {
		return null;
	}
	
	/**
	 * Proxies collected during one opening of the federated-event menu; cleared at the start of
	 * each opening and read once all sources are done.
	 */
	private List<CSIActionProxy> curActionCache = new ArrayList<CSIActionProxy>();
	
	/**
	 * Per-source submenus made by the merged-calendar listener; a delayed job disposes them and
	 * clears the list after the menu hides.
	 */
	private List<IMenuManager> _submenulist = new ArrayList<IMenuManager>();
	
	/**
	 * Returns the listener for the menu's id, creating and caching it on the first request; menus
	 * with other ids get null.
	 */
	public IMenuListener2 getMenuListenerObj(final MenuManager menuman){
		if(menuman.getId().equals("MergedCalendarActions")){
			if(this.fedCalMainMenuListener==null){
				this.fedCalMainMenuListener = new IMenuListener2(){
					public void menuAboutToShow(IMenuManager mm) {
						// The menu is rebuilt from scratch on every opening.
						mm.removeAll();
						if(_viewPart.getCSICollectionModel().getDataSourceCacheMap() != null)
						{
							DocumentSummary ds = null;
							CSIPagedContentProvider provider = null;
							// The selection is cast to StructuredSelection and its first element
							// to DocumentSummary; when empty, the viewer's focus item is tried
							// instead.
							ds = (DocumentSummary) ((StructuredSelection) _viewPart.getActiveViewer()
									.getSelection()).getFirstElement();
							if(ds==null){
								if(_viewPart.getActiveViewer().getFocus() instanceof DocumentSummary){
									ds = (DocumentSummary) _viewPart.getActiveViewer().getFocus();
								}
							}
							if(ds!=null){
								String mergekey = null;
								provider = ((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer()));
								// The merge key names the merged row; a source gets a submenu only
								// when the provider finds a summary for that key in that source.
								mergekey = provider.buildMergeKey(ds);
								
								Set es = null;
								es = _viewPart.getCSICollectionModel().getDataSourceCacheMap().entrySet();
								List dsl = new ArrayList();	
								Iterator ei =  es.iterator();
								while(ei.hasNext()){
									dsl.add((DataSource) ((Map.Entry) ei.next()).getValue());
								}
								for (int j=0;dsl!=null && j<dsl.size();j++){
									DataSource dss = (DataSource) dsl.get(j);
									String sourceName = null;
									if (dss != null)
									{
										sourceName = dss.getSourceName();
									}
									if(sourceName!=null && !sourceName.equals("0")){
										if(dss.isEnabled()){
											if(((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer())).getTargetDocumentSummary(mergekey, dss.getUniqueId())!=null){
												// Id and text are both the source name; the shared
												// sub listener later uses that id to learn which
												// source it opened for.
												final MenuManager submmfeds = new MenuManager(sourceName,sourceName);
												if(fedCalSubMenuListener==null){
													fedCalSubMenuListener = new IMenuListener2(){
														public void menuAboutToHide(IMenuManager manager) {
														}
														public void menuAboutToShow(
																IMenuManager submm) {
															
															try{	
																// The placeholder is cleared, then the merge key is
																// rebuilt from the current selection, since the
																// shared listener keeps no per-submenu state besides
																// the menu id.
																submm.removeAll();
																if(_viewPart!=null && _viewPart.getCSICollectionModel().getDataSourceCacheMap()!=null){
																	DocumentSummary ds = null;
																	CSIPagedContentProvider provider = null;
																	ds = (DocumentSummary) ((StructuredSelection) _viewPart.getActiveViewer()
																			.getSelection()).getFirstElement();
																	if(ds==null){
																		if(_viewPart.getActiveViewer().getFocus() instanceof DocumentSummary){
																			ds = (DocumentSummary) _viewPart.getActiveViewer().getFocus();
																		}
																	}
																	if(ds!=null){
																		provider = ((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer()));
																		final String mergekey = provider.buildMergeKey(ds);
														
																		Set es = null;
																		es = _viewPart.getCSICollectionModel().getDataSourceCacheMap().entrySet();
																		List dsl = new ArrayList();	
																		for(Iterator ei =  es.iterator();ei.hasNext();){
																			dsl.add((DataSource) ((Map.Entry) ei.next()).getValue());
																		}
																		for (int j = 0; j < dsl.size(); j++) {
																			final DataSource ds2 = (DataSource) dsl.get(j);
																			String sourceName2 = ds2.getSourceName();
																			if(sourceName2!=null && !sourceName2.equals("0")){
																				// Only a source whose name equals this submenu's id
																				// is processed; if several sources share that name,
																				// each fills the same submenu.
																				if(submm.getId().equals(sourceName2)){
																					final IMenuManager mymenuman = submm;
																					// On Linux the actions are filled by a job, waiting a bounded time for it
																					if(Platform.getOS().equalsIgnoreCase("linux")){
																						// The job fills the menu off the UI thread and then
																						// wakes the waiter; if it has not finished within
																						// 3000 ms, the UI thread goes on and updates the
																						// submenu with whatever has been added by then.
																						Job linuxJob = new Job("fillActionsForLinux") { 
																							protected IStatus run(IProgressMonitor monitor) {
																								doMergeActionProcessing(mergekey, mymenuman, ds2);
																								synchronized(semaphore) {
																									semaphore.notifyAll();
																								} 
																								return Status.OK_STATUS;
																							}
																						}; 
																						// INTERACTIVE priority lets the job run ahead of
																						// jobs with normal priority.
																						linuxJob.setPriority(Job.INTERACTIVE);
																						linuxJob.schedule(); 
																						try {
																							synchronized (semaphore)
																							{
																								semaphore.wait(3000);
																							}
																						} catch (InterruptedException e) {
																							_logger.logp(Level.SEVERE, CSIViewActionProvider.class.getName(), "fillMergeActions", "err.csiviewactionprovider.fillactions.threadinterrupt.exception", e);
																						}
																					}
																					else
																					{
																						// Elsewhere the fill runs in a forked thread while
																						// the display keeps processing events, and the call
																						// returns when it finishes.
																						ModalContext.run(new IRunnableWithProgress()
																						{
																							public void run(IProgressMonitor monitor) throws InvocationTargetException,
																									InterruptedException
																							{
																								doMergeActionProcessing(mergekey, mymenuman, ds2);
																							}
																						}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
																					}
																					// Forces the submenu to redraw with the proxies just
																					// added.
																					submm.updateAll(true);																			
																				}
																			}
																		}
																	}
																}
															}catch(InvocationTargetException e){
																if (_logger.isLoggable(Level.SEVERE))
																{
																	_logger.log(Level.SEVERE, 
																			e.getTargetException().getMessage(),
																			e.getTargetException());
																}
															}catch(InterruptedException e){
																
																if (_logger.isLoggable(Level.SEVERE))
																{
																	_logger.log(Level.SEVERE, 
																			e.getLocalizedMessage(),
																			e);
																}
															}
														
														}

													};
												}
												// Add the submenu listener
												submmfeds.addMenuListener(fedCalSubMenuListener);
												// Add the placeholder so the submenu is enabled
												submmfeds.add(placeholder);
												// Add the submenu to the main menu
												mm.add(submmfeds);
												_submenulist.add(submmfeds);
											}
										}
									}

								}
							}
						}
						mm.updateAll(true);
					}
      
					// The submenus are disposed 500 ms later in a system UI job; each loses the
					// shared listener before disposal, and the list is cleared so the next opening
					// starts empty.
					public void menuAboutToHide(IMenuManager mm) {
						// Dispose the submenus with a delay
				    	final UIJob j = new UIJob("disp"){
				    		
							public IStatus runInUIThread(IProgressMonitor monitor) {
								if(_submenulist!=null){
									Iterator<IMenuManager> it = _submenulist.iterator();
									while(it.hasNext()){
										IMenuManager imm = it.next();
										if(imm!=null){
											imm.removeMenuListener(fedCalSubMenuListener);
											imm.dispose();
										}
									}
									_submenulist.clear();
								}
								return Status.OK_STATUS;
							}
				    	};
						// A system job is not shown in the progress views.
						j.setSystem(true);
						j.schedule(500);
					}
				};
			}
			
			return this.fedCalMainMenuListener;
		}else if(menuman.getId().equals("FedCalEventActions")){
			if(this.fedCalEventMainMenuListener==null){
				this.fedCalEventMainMenuListener = new IMenuListener2(){
					// A disabled loading item is shown first, then replaced by the collected
					// actions or by a disabled not-found item.
					public void menuAboutToShow(IMenuManager arg0) {
						arg0.removeAll();
						CSIActionProxy cap = new CSIActionProxy(CSIViewsPlugin.getResourceString("str.csiviews.feduseractionload.title"),null);
						cap.setToolTipText(CSIViewsPlugin.getResourceString("str.csiviews.feduseractionload.title"));
						cap.setEnabled(false);
						arg0.add(cap);
						arg0.updateAll(true);
						// Clearing here keeps proxies from an earlier opening out of this one.
						curActionCache.clear();
					
						if(_viewPart.getCSICollectionModel().getDataSourceCacheMap() != null)
						{
							DataSource ds = null;
							CSIViewPart vp = _viewPart;

							Set es = null;
							es = vp.getCSICollectionModel().getDataSourceCacheMap().entrySet();
							List dsl = new ArrayList();	
							for(Iterator ei =  es.iterator();ei.hasNext();){
								dsl.add((DataSource) ((Map.Entry) ei.next()).getValue());
							}
							for (int j=0;dsl!=null && j<dsl.size();j++){
								ds = (DataSource) dsl.get(j);
								String sourceName = null;
								ExternalDelegateReader.CalendarProtocols cps = null;
								if (ds != null)
								{
									sourceName = ds.getSourceName();
									cps = (ExternalDelegateReader.CalendarProtocols) ExternalDelegateReader.getExternalDelegates(UtilHelper.getProtocolFrameset(ds.getCurrentDBUrl()))
											.get(ds.getType());
								}
								// Sources qualify by the same rules that make this menu visible in
								// getItemVisibility.
								if(ds!=null && ds.isEnabled() && cps!=null){
									if(cps.isUsesCSIImplementation() && sourceName!=null && !sourceName.equals("0")){ 
										final DataSource dstg = ds;
										try {
											// Each qualifying source runs in its own forked modal
											// context, one after another, and all of them finish
											// before the menu is rebuilt.
											ModalContext.run(new IRunnableWithProgress()
											{
												public void run(IProgressMonitor monitor) throws InvocationTargetException,
														InterruptedException
												{									
													boolean cached = false;
													List lus = null;
													IDesignDelegate dd;

													// A cached list is reused as is; only an uncached
													// source calls the design delegate.
													if(fedUserDefaultActionCacheMap != null && fedUserDefaultActionCacheMap.containsKey(dstg.getSourceName())){
														cached = true;
														lus = (List) fedUserDefaultActionCacheMap.get(dstg.getSourceName());
													}
													if(!cached){
														// Folder actions are fetched with argument 1 only
														// when both docstore key and runtime folder are set;
														// otherwise lus stays null and the source adds
														// nothing.
														dd = CSIDelegateUtil.getDesignDelegate(dstg.getUniqueId());
														try{
															if(dstg.getDocstoreKey()!=null && dstg.getRuntimeFolder()!=null){
																lus = dd.getFolderActions(dstg.getDocstoreKey(), dstg.getRuntimeFolder(), 1);
															}
														}catch(ServiceException e){
															if (_logger.isLoggable(Level.SEVERE))
															{
																_logger.log(Level.SEVERE, "err.csipagedcontentprovider.locatedocument.serviceexception",
																		new Object[] { dstg.getDocstoreKey(), dstg.getRuntimeFolder() });
															}															
														}
													}	

													List lusHolder = null;
													if(lus!=null){
														Iterator itaa = lus.iterator();
														while(itaa.hasNext()){
															UserAction ux = (UserAction) itaa.next();
															// Only actions whose extra attribute contains
															// [fedcaldefaultform] become items. Each is renamed
															// to the source name, so the menu lists sources, and
															// is wrapped in a proxy whose execution context is
															// bound to that source.
															if(ux.getExtraStrAttr()!=null && ux.getExtraStrAttr().indexOf("[fedcaldefaultform]")>=0){
																if(lusHolder==null){
																	lusHolder = new ArrayList();
																}
																lusHolder.add(ux);
																final CSIActionExecutionContext eC = new CSIActionExecutionContext();
																eC.setDBUrl(dstg.getUniqueId());
																ux.setName(dstg.getSourceName());
																eC.setCSIUserAction(ux);
																eC.setDocStoreKey(dstg.getDocstoreKey());
																eC.setRunTimeDelegate(CSIDelegateUtil.getRuntimeDelegate(dstg.getUniqueId()));
																eC.setRunTimeFolder((IRuntimeFolder) dstg.getRuntimeFolder());
																CSIActionProxy cap = new CSIActionProxy(ux.getName(),eC);
																cap.setToolTipText(ux.getName());
																cap.setId(ux.get_id());
																curActionCache.add(cap);
															}
														}
													}
													// Only freshly fetched results are cached, and only
													// when at least one action matched the tag.
													if(!cached && lusHolder!=null){
														if(fedUserDefaultActionCacheMap==null){
															fedUserDefaultActionCacheMap = new HashMap();
														}
														fedUserDefaultActionCacheMap.put(dstg.getSourceName(),lusHolder);
													}
												}
											}, true, new NullProgressMonitor(), PlatformUI.getWorkbench().getDisplay());
										} catch (InvocationTargetException e) {
											if (_logger.isLoggable(Level.SEVERE))
											{
												_logger.log(Level.SEVERE, 
														e.getTargetException().getMessage(),
														e.getTargetException());
											}
										} catch (InterruptedException e) {
											if (_logger.isLoggable(Level.SEVERE))
											{
												_logger.log(Level.SEVERE, 
														e.getLocalizedMessage(),
														e);
											}
										}
									}
								}
							}
						}

						// The loading item is removed before the results are added.
						arg0.removeAll();
						if(!curActionCache.isEmpty()){
							Iterator it2 = curActionCache.iterator();
							while(it2.hasNext()){
								CSIActionProxy cappp = (CSIActionProxy) it2.next();

								arg0.add(cappp);
							}
						}else{
							cap = new CSIActionProxy(CSIViewsPlugin.getResourceString("str.csiviews.fedusernoactionfound.title"),null);
							cap.setToolTipText(CSIViewsPlugin.getResourceString("str.csiviews.fedusernoactionfound.title"));
							cap.setEnabled(false);
							arg0.add(cap);
						}
						arg0.updateAll(true);
					}
			
					public void menuAboutToHide(IMenuManager mm) {

					}
				};
			}
			return this.fedCalEventMainMenuListener;
		}
		return null;
	}

    public void setMergeEntriesFeatureActivated(boolean b) {
        this.isMergeEntryActivated = b;
    }


    /**
     * Fills one source's submenu with team-calendar actions for the merged document. It finds the
     * cached source named like ds2, looks up that source's document for the merge key, selects it
     * in the runtime folder, evaluates the action states, and adds a proxy for each action tagged
     * [teamcalaction] whose state is not hidden. It returns without adding anything when no source
     * or document is found, and logs a ServiceException.
     */
    private void doMergeActionProcessing(String mergekey, IMenuManager mymenuman,
			DataSource ds2)
	{
		Set es;
		DataSource ds = null;
		es = _viewPart.getCSICollectionModel().getDataSourceCacheMap().entrySet();

		// The first cached source with an equal, non-null name is used.
		for(Iterator ei =  es.iterator();ei.hasNext();){
			Map.Entry me = (java.util.Map.Entry) ei.next();
		    String sourceName = ds2.getSourceName();
		    DataSource dsx = (DataSource) me.getValue();
		    String xSourceName = dsx.getSourceName();
			if(sourceName!=null && xSourceName!=null){
				if(sourceName.equals(xSourceName)){
					ds = (DataSource) me.getValue();
					break;
				}
			}
		}
		
		if(ds==null){
			return;
		}		
		
		try {
				DocumentSummary targetds = ((CSIPagedContentProvider) _viewPart.getPagedContentProvider(_viewPart.getActiveViewer())).getTargetDocumentSummary(mergekey, ds.getUniqueId());
				if(targetds==null){
					return;
				}
				IDesignDelegate dd = CSIDelegateUtil.getDesignDelegate(ds.getUniqueId());
				
				// The target document is selected in the runtime folder before the states are
				// evaluated, since evaluateDynamicActions receives only the folder and the action
				// keys.
				CSIDelegateUtil.getRuntimeDelegate(ds.getUniqueId()).selectDocument((IRuntimeFolder) ds.getRuntimeFolder(), targetds.getDocumentKey());
				// All action keys are gathered so that one evaluation returns every state, in a
				// map keyed by action key.
				List lus = dd.getFolderActions(ds.getDocstoreKey(), ds.getRuntimeFolder(), 2);
				List aKeys = new ArrayList();
				Iterator itxx = lus.iterator();
				while(itxx.hasNext()){
					UserAction y = (UserAction) itxx.next();
					aKeys.add(y.getActionKey());
				}
				
				Map mymap = CSIDelegateUtil.getRuntimeDelegate(ds.getUniqueId()).evaluateDynamicActions(
								(IRuntimeFolder) ds.getRuntimeFolder(), aKeys, 2);
				UserActionState uas = null;
				Iterator itaa = lus.iterator();
				while(itaa.hasNext()){
					UserAction xf = (UserAction) itaa.next();
					uas = (UserActionState) mymap.get(xf.getActionKey());
					String unExtraAttr = xf.getExtraStrAttr();
					if(xf.getExtraStrAttr()!=null){
						// Ampersands are removed before the tag test, so a tag written with
						// mnemonic markers still matches.
						unExtraAttr = unExtraAttr.replaceAll("&","");
						if(unExtraAttr.indexOf("[teamcalaction]")>=0){
							// An action with no entry in the state map is skipped, just like one
							// whose state is hidden.
							if(uas!=null && !uas.isHidden()){
								final CSIActionExecutionContext eC = new CSIActionExecutionContext();
								eC.setDBUrl(ds.getUniqueId());
								eC.setCSIUserAction(xf);
								eC.setDocStoreKey(ds.getDocstoreKey());
								eC.setRunTimeDelegate(CSIDelegateUtil.getRuntimeDelegate(ds.getUniqueId()));
								eC.setRunTimeFolder((IRuntimeFolder) ds.getRuntimeFolder());
								// Build the label from the action's path segments followed by its name
								StringBuilder path2 = new StringBuilder();
								String subP = null;
								StringBuilder label = new StringBuilder();
								path2.append(xf.getPath());
								int myind = path2.indexOf("\\");
								while(myind!=-1){
									subP = path2.substring(0, myind).replaceAll("&", "");
									label.append(subP);
									label.append(" ");
									path2.replace(0, myind+1, "");
									myind = path2.indexOf("\\");
								}
								label.append(xf.getName());
								CSIActionProxy cap = new CSIActionProxy(label.toString(),eC);
								cap.setToolTipText(label.toString());
								cap.setId(xf.get_id());
								mymenuman.add(cap);
							}
						}
					}
				}
		} catch (ServiceException e) {

			// The failure is logged with the source's docstore key and runtime folder; the submenu
			// keeps whatever was added before the exception.
			if (_logger.isLoggable(Level.SEVERE))
			{
			  _logger.log(Level.SEVERE, 
			              "err.csipagedcontentprovider.locatedocument.serviceexception",
			              new Object[] { ds.getDocstoreKey(), ds.getRuntimeFolder() });
			}					
		}
	}
    
}
