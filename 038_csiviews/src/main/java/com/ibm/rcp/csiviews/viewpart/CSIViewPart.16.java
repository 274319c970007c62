package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortColumn;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.TabNavigator;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.progress.UIJob;

public class CSIViewPart extends AbstractViewPartWithPreview implements
		IApplicationType, IPropertyChangeProvider,
		IPropertyChangeListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener,
		ICommunityListener, IActionProvider 
{

	// if the CSIViewPart is disposed, establish this latch to true, false by
	// default
	private boolean _isDisposed = false;

	// restored selections for reload in case of restoration
	private IDocumentKey[] _restoredSelections;

	// restored state type ID for reload
	private String _restoredTypeID;

	// wire up the logging
	private static final String CLASS_NAME = CSIViewPart.class.getName();

	/**
	 * The logger is bound to a resource bundle, so message strings such as
	 * "info.csiviewpart.contentchanged.enter" are bundle keys.
	 */
	private static final Logger _logger = Logger.getLogger(CLASS_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	private AsyncStructuredViewer _activeViewer;

	//info about tabsNavigator, initially null, can be set to all or an entry on the tabsNavigator
	private TabNavigator _tabNavigator;

	// style of current folder
	private FolderStyle _fStyle = null;

	private RuntimeFolderState currentFolderState;

	private boolean _isDataLoadingInProgress;

	// Boolean variable used to track whether the viewer has
	// been created. Initially set to false.
	private boolean _isViewerCreated = false;

	//saved sort column
	private SortColumn _currSortCol = null;
	
	private boolean isSearchMode;
	
	/**
	 * Update the folder navigator with the given folder, and load any default
	 * caret in the folder.
	 * 
	 * @param runtimeFolder
	 *            updated folder.
	 * 
	 * @param folderState
	 *            updated folder state.
	 */
	protected void contentChanged(final IRuntimeFolder runtimeFolder, final RuntimeFolderState folderState)
	{
		if (CSIViewsPlugin.getDefault().isLogPerformance())
		{
			// Logged at WARNING so the timestamp appears under default log levels whenever
			// performance logging is on.
			_logger.log(Level.WARNING, "CSIViewPart.contentChanged:" + System.currentTimeMillis());
		}
		if (_logger.isLoggable(Level.INFO) && runtimeFolder != null)
		{
			_logger.log(Level.INFO, "info.csiviewpart.contentchanged.enter", runtimeFolder.getUniqueId());
		}
		//reset _currSortCol to null whenever contentChanged
		_currSortCol = null;
    	if (!isCIPrimarySort())
    	{
			if (getCSICollectionModel().isCIAction())
	    	{
	    		// This runs as a background job, so _currSortCol may still be null when the UI job
	    		// reads it. The UI job then falls back to the model's current sort column.
	    		getSortColumnJob();
	    	}  		
    	}
		//if filtering by unread or conversation mode, toggle folder sort to the sort setting of the Categorize By Date action item
		if ( (folderState.isConversationMode() || !folderState.getFilterMessage().equals("")) && getCSICollectionModel().isCIAction() )
		{
			// CI results are reset only when the folder has a categorize-by-date action. The reset
			// is scheduled before CI sort is toggled off.
			if (getCategorizeByDateAction(getFolderKey()) != null)
			{
				resetCIResultsJob(true);
				toggleCISortState(false);
			}
		}
		
		// Save this folderState
		currentFolderState = folderState;
		// Captured as a final local for the UI job. When actions are reloaded, the providers are
		// updated here on the calling thread, and the job skips the filter control update.
		final boolean isReloadActions = this.currentFolderState.isReloadActions();
		if (isReloadActions)
		{
			updateActionProviders(getFolderKey(), true);
		}
		schedule(new UIJob(CSIViewsPlugin
				.getResourceString("str.csiviewpart.contentchange.job")) {

			public IStatus runInUIThread(IProgressMonitor monitor) {

				// We're going away, just quit.
				if (_isDisposed) {
					// The part may be disposed between scheduling and running, so the job cancels
					// without touching widgets.
					return Status.CANCEL_STATUS;
				}

				try {

					if (!isReloadActions)
					{
						updateFilterControl(false);
					}
					if (getFolderKey() != null) {
						// Account for the fact that the runtime can return a null
						// folder Style. In that case, we'll use the default List
						// style by setting the folderstyle to list.
						if (_fStyle == null) {
							// _fStyle is dereferenced by toString() in the saveFolderState call
							// below, so a null style has to be replaced with LIST first.
							setFolderStyle(FolderStyle.LIST);
						}
						// The folder state is not saved while a load is still running.
						if(!_isDataLoadingInProgress )						
						{
							if(_logger.isLoggable(Level.FINE))
							{
								_logger.log(Level.FINE, "CONTENTCHANGED 1. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
									+ " saveFOlderState in content changed");
							}
							saveFolderState(
								getMapKey(getFolderKey().getUniqueId(),
										getOutlineLayout(),
										_fStyle.toString()), folderState);
						}
					}
					
					if (folderState == null) {
						return Status.OK_STATUS;
					}

					// A created viewer with no active viewer or content provider cannot take
					// input, so the job ends with OK.
					if ((_activeViewer == null || _activeViewer.getContentProvider() == null) && _isViewerCreated) {
						if(!isSideShelf()) // releases the syncupdate locking system for the scenario: App sent in
						{					  // another content changed event when current context still loading a lot of entries
							closeRuntemFolderJob();
						}
						if(_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "contentChanged: call without active viewer or Content Provider=" + this);
						}													
						return Status.OK_STATUS;
					}				
					
					/* 
					 * Save the prior folder state so that it can be compared with the new folder state 
					 */
					if (getCSICollectionModel() != null)
					{
						// The prior state must be captured before setFolderState below overwrites
						// it. isCIPrimarySortToBe compares these two states to decide whether to
						// switch back to CI sort.
						getCSICollectionModel().setPriorFolderState(getCSICollectionModel().getFolderState());
					}				
					
					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "CONTENTCHANGED 2. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
								+ " Update the folderstate cached in the Collection Model");
					}
					getCSICollectionModel().setFolderState(folderState);

					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "CONTENTCHANGED 3. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
								+ " set conversationmode");
					}				
					setConversationMode();

					final CollectionPosition caretPosition = AppUtil
							.getCaretPosition(folderState);
					
			        if(_tabNavigator.getSelectedText() != null)
			        {
				        if((_tabNavigator.getSelectedText().equals(TabNavigator.STRING_ALL))
				        	|| (((CSIPagedContentProvider) getPagedContentProvider(_activeViewer)).isCaretInPage(caretPosition, (CollectionContentProvider) _activeViewer.getContentProvider())))
				        {		
				        }
				        else
				        {
				        	// The alpha tab is cleared when the selected tab is neither "all" nor
				        	// the page that contains the new caret.
				        	_tabNavigator.selectAlpha(null);
				        }
			        }
			        
					if (_logger.isLoggable(Level.INFO)) {
					    if(runtimeFolder == null)
					    {
					        _logger.log(Level.INFO, "info.csiviewpart.contentchanged.status1");				        
					    }
					    else
					    {
				            if (caretPosition == null) {
				                _logger.log(Level.INFO,
				                        "info.csiviewpart.contentchanged.status2");
				            } else {
				                _logger.log(Level.INFO,
				                        "info.csiviewpart.contentchanged.status3",
				                        new Object[] { runtimeFolder.getUniqueId(),
				                                caretPosition,
				                                new Integer(
				                                        folderState
				                                                .getTopLevelEntries()),
				                                Boolean.valueOf(folderState.isConversationMode()),
				                                folderState.getFilterMessage(),
				                                Boolean.valueOf(folderState.isContiguous()),
				                                Boolean.valueOf(folderState.isReloadActions())});
	                            _logger.log(Level.FINE, "=========== content changed, postSearch=" + folderState.isPostSearch()
	                                + " saved isPostSearch()=" + getCSICollectionModel().isPostSearch() );
	
				            }
					    }
					}

					//as long as a search was previously done while the view is in CI primary sort,
					//we will need to reset the CIResult and toggle CI sort off before setInput() is called, or else
					//the subsequent draw of the search results will end up being sorted by CI instead!
					if (isCIPrimarySort() && isSearch())
					{
						if(_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "Doing search while in the CI pimary sort, need to reset CI result and toggle CI sort state to false");
						}
						resetCIResultsJob(true);
						toggleCISortState(false);
					}
					else if ((getCSICollectionModel().isCIAction()))
					{
						// The background sort-column job may not have finished yet. Only fill from
						// the model when nothing has been set, so a value already fetched is kept.
						if(_currSortCol == null)
						{
							_currSortCol = getCSICollectionModel().getCurrentSortColumn();
						}
						//there are folder state settings that we will need to base upon to revert back to CI sort
						if (isCIPrimarySortToBe())
						{
							if (_logger.isLoggable(Level.FINE))
							{
								_logger.log(Level.FINE, "Either post search, post conversation mode, post unread mode or other scenario that needs to reset BACK to CI, toggle CI sort State to true");
							}
							toggleCISortState(true);							
						}
					}
					
					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "======================= isPostSearch=" + folderState.isPostSearch()
						+ " saved isPostSearch()=" + getCSICollectionModel().isPostSearch()
						+ " isUsingPageStartingObject=" + getCSICollectionModel().isUsingPageStartingObject() 
						+ " getUpdateCause=" + getCSICollectionModel().getUpdateCause()
						);
					}
					// possible failed quick search result case...
					if (!getCSICollectionModel().isPostSearch() && !getCSICollectionModel().isUsingPageStartingObject() && getCSICollectionModel().getUpdateCause() == 1)
					{
						if(_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "===== Possibly a failed quick search was initiated, reset setIsUsingPageStartingObject() back TO TRUE");
						}
						getCSICollectionModel().setIsUsingPageStartingObject(true);
					}
					getCSICollectionModel().setUpdateCause(0);
					
				    // The override is cleared on every event. It is set again only when a
				    // post-search caret date falls outside the loaded range, so an earlier
				    // override never carries over.
				    getCSICollectionModel().setToOverrideFocusCaret(false);
					if (_isViewerCreated)
					{
						// In this branch the view is moved by setting DateProperty instead of
						// calling setInput. The changed-event flag is cleared here because no
						// input load follows.
						if(isCaretDateOutsideRange(folderState))
						{
							/*
							 * If there is a caret value in the folder state, the default focus
							 * goes to the caret instead of the date header
					         */
							if (folderState!=null && folderState.getCaret() != null)
							{
								if(_logger.isLoggable(Level.FINE))
								{
									_logger.log(Level.FINE, "... Folder State date outside current date range (possible from calendar quick find result), default focus should be on the caret event, not the date header ...");
								}							
								getCSICollectionModel().setOverrideFocusCaret(folderState.getCaret());
								getCSICollectionModel().setToOverrideFocusCaret(true);										
								
							}

							
				            setProperty("com.ibm.rcp.ui.viewers.DateProperty", folderState.getCaretDate());
				    		getCSICollectionModel().setChangedEventInProgress(false);							

						}
						else if (_isDataLoadingInProgress)
						{
							// Still loading data, set the input only once loading has finished.
							
							if(!folderState.isLoading())
							{
								if(_logger.isLoggable(Level.FINE))
								{
									_logger.log(Level.FINE, "CONTENTCHANGED 5. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
											+ " set this flag to false and setINput()");
								}
							
								_isDataLoadingInProgress = false;
								setInput(true, false, false);
							}
						}
						else
						{
							if(_logger.isLoggable(Level.FINE))
							{
								_logger.log(Level.FINE, "CONTENTCHANGED 5. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
										+ " setInput()");
							}
							// A queued design change or a CI toggle passes true as the first
							// setInput argument; otherwise false is passed. The CI toggle flag is
							// consumed by one use.
							if (getCSICollectionModel().isDesignChangeQueued())
							{
								_logger.log(Level.FINE, "isDesignChangeQueued=true, setInput()");
								setInput(true, false, false, caretPosition, getTopItemDataObj(), getTopItemData());
							}	
							else if (isCIToggle())
							{
								setInput(true, false, false, caretPosition, getTopItemDataObj(), getTopItemData());
								setIsCIToggle(false);
							}					
							else
							{
								_logger.log(Level.FINE, "setInput with carat + tabletop as pagetop");
								setInput(false, false, false, caretPosition, getTopItemDataObj(), getTopItemData() );
						
							}
						}

					}
					else
					{
						// No viewer has been created, so no input is set. The loading flag is
						// still cleared once the runtime stops loading, and the changed-event flag
						// is always reset.
						getCSICollectionModel().setChangedEventInProgress(false);
						if(_isDataLoadingInProgress && !folderState.isLoading())
						{
							_isDataLoadingInProgress = false;
						}
					}
					
					if(_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "CONTENTCHANGED 6. _isDataLoadingInProgress=" + _isDataLoadingInProgress 
							+ " set _restoredSelections to null");
					}				
					// Restored selections apply only to the first content change after restore and
					// are dropped here, before setSelections runs.
					_restoredSelections = null;
					setSelections();
				} catch (Exception e) { //catch all
					if (_logger.isLoggable(Level.SEVERE))
					{
						_logger.log(Level.SEVERE, "err.csiviewpart.contentchange", e);
					}
					// just show CS service exceptions to the user
					if (e instanceof ServiceException) {
						CSIViewErrorhandler.handleException(e);
						return Status.CANCEL_STATUS;
					}

					return new Status(Status.ERROR,
							"com.ibm.rcp.csiviews",
							0,
							CSIViewsPlugin
							.getResourceString("err.csiviewpart.contentchange"),
							e);
				}

				// Reached only on the normal path; early returns and the catch branch skip
				// monitor.done().
				monitor.done();
				return Status.OK_STATUS;
			}
		});
	}

	/**
	 * Retrieves whether a search has been initiated 
	 * @return true if the update cause is a search
	 */
	public boolean isSearch()
	{
		if (getCSICollectionModel() != null && getCSICollectionModel().getUpdateCauseString() != null)
		{
			// The comparison ignores case. It returns false when there is no model or no cause
			// string.
			if (getCSICollectionModel().getUpdateCauseString().equalsIgnoreCase("SEARCH"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieves whether a search has been cleared 
	 * @return true if the update cause is a cleared search
	 */
	public boolean isPostSearch()
	{
		if (getCSICollectionModel() != null && getCSICollectionModel().getUpdateCauseString() != null)
		{
			// The comparison ignores case. It returns false when there is no model or no cause
			// string.
			if (getCSICollectionModel().getUpdateCauseString().equalsIgnoreCase("CLEAR_SEARCH"))
			{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 
	 * @return whether the view is in search mode
	 */
	public boolean isSearchMode()
	{
	    return isSearchMode;
	}
	
	/**
	 * 
	 * @return true if CI categorize by date should become the primary sort again 
	 */
	private boolean isCIPrimarySortToBe()
	{	
	    // True only when CI is an available action, CI is not currently primary, and the saved
	    // sort column is the CICategorizeByDate primary sort. Then it returns true after a cleared
	    // search, or when either folder state is missing. With both states present, it returns
	    // true when conversation mode was turned off, the view became contiguous, or the filter
	    // message went from non-null to null.
	    boolean result = false;
		    if (_currSortCol != null)
		    {
			    if (getCSICollectionModel().isCIAction() && !getCSICollectionModel().isCIPrimarySort())
			    {
				    if (getCIUtil().isPrimarySort("CICategorizeByDate", _currSortCol.getColumn(), _currSortCol.getDirection()))
				    {
			           	RuntimeFolderState prevfState = getCSICollectionModel().getPriorFolderState();
			           	RuntimeFolderState fState = getCSICollectionModel().getFolderState();
			        	if (isPostSearch())
			           {
				 		   result = true;			      	
			           }
			        	else if (prevfState != null && fState != null)
			        	{
			        		if (prevfState.isConversationMode() && !fState.isConversationMode())
			        		{
			        			result = true;
			        		}
			        		else if (!prevfState.isContiguous() && fState.isContiguous())
			        		{
			        			 result = true;
			        		}
			        		else if (prevfState.getFilterMessage() != null && fState.getFilterMessage() == null)
			        		{
			        			result = true;
			        		}	
			        	}
			        	else
			        	{
			        		result = true;
			        	}
				    }
			    }
		    }
	    return result;
	}	
	
	/**
	 * 
	 * @return true if CI categorize by date should become the primary sort AND the calendar style is continguous (not conversation mode or gated view)
	 */
	private boolean isCIPrimarySortToBe1()
	{	
	    // Same preconditions as isCIPrimarySortToBe, but it also requires the current state to be
	    // contiguous and not in conversation mode. The prior state is not consulted.
	    boolean result = false;
		    if (_currSortCol != null)
		    {
			    if (getCSICollectionModel().isCIAction() && !getCSICollectionModel().isCIPrimarySort())
			    {
				    if (getCIUtil().isPrimarySort("CICategorizeByDate", _currSortCol.getColumn(), _currSortCol.getDirection()))
				    {
		        		RuntimeFolderState fState = getCSICollectionModel().getFolderState();
		        		if (fState != null && fState.isContiguous() && !fState.isConversationMode())
		        		{
		    				result = true;			
		        		}					
				    }
			    }
		    }
	    return result;
	}	
	
	/**
	 * Schedule a system job that fetches the sort column
	 */
	private void getSortColumnJob()
	{
		Job job = new Job("getSortColumnJob") 
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				getSortColumn();
				return Status.OK_STATUS;
			} 
		};
		// A system job is not shown in the progress UI. It runs off the UI thread and writes
		// _currSortCol when done.
		job.setSystem(true);
		job.schedule();			
	}	
	
	/**
	 * Get the sort column from the service provider
	 */
	private void getSortColumn()
	{
		try 
		{
			// A null result leaves _currSortCol null. Exceptions are logged and shown but not
			// rethrown, and the job still returns OK.
			_currSortCol = getRuntimeDelegate().getSortColumn(getRuntimeFolder());
			if (_currSortCol != null)
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "getSortColumn got _currSortCol:" + _currSortCol.getColumn() + ", direction=" +  _currSortCol.getDirection().getName() + ", runtimefolder=" + getRuntimeFolder().getUniqueId() );
				}
			}
			else
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "getSortColumn ... _currSortCol is NULL... NOT GOOD");
				}
			}
		} 
		catch (Exception e) 
		{
			_logger.logp(Level.SEVERE, CLASS_NAME, "getSortColumn", e.getMessage() == null?null:e.getMessage(), e);	
			CSIViewErrorhandler.handleException(e);
		}
	}	
	
	/**
	 * 	isCaretDateOutsideRange
	 *  Check whether current folder state is out of bounds of current entries date range set in model.
	 *  This could possibly be a calendar quick search result
	 */
	private boolean isCaretDateOutsideRange(RuntimeFolderState folderState)
	{
		// Only a post-search state with a caret date is checked; a null state gives false. Each
		// bound counts only if the model holds a Date for it, and comparisons are strict. A caret
		// equal to the start or end is inside; one a day after the end object is outside.
		boolean result = false;
		
		if (folderState == null)
		{
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "===== null folderState ==> isCaretDateOutsideRange=false");
			}
			return false;
		}
		else if (folderState!=null && folderState.isPostSearch() && folderState.getCaretDate()!=null)
		{
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "===== checking isCaretDateOutsideRange: postSearch, folderState.getCaretDate()=" + folderState.getCaretDate() 
						+ " getCSICollectionModel().getStartObj()=" + getCSICollectionModel().getStartObj() 
					    + " getCSICollectionModel().getEndObj()=" + getCSICollectionModel().getEndObj());
			}
			
		    if ((getCSICollectionModel().getStartObj() != null && getCSICollectionModel().getStartObj() instanceof Date 
							&& folderState.getCaretDate().before((Date)getCSICollectionModel().getStartObj()))
			  || ((getCSICollectionModel().getEndObj() != null && getCSICollectionModel().getEndObj() instanceof Date 
					    && folderState.getCaretDate().after((Date)getCSICollectionModel().getEndObj()))))
		       {
				 result = true;			      	
		      }
		}		
		return result;
	}

	/**
	 * Check if the Folder Style has changed from what we are using. If the
	 * Folder STyle has changed, we need to re-create our Viewer based on the
	 * new style.
	 * 
	 * ignoreStored is true to ignore stored typeID in this part, and set the runtime value.
	 * 
	 * @return true if folderStyle has changed.
	 */
	private boolean hasFolderStyleChanged(IRuntimeFolder runtimeFolder, boolean ignoreStored) 
	{
		boolean result = false;

		FolderStyle newFolderStyle = null;
		try 
		{
			// The folder style is refreshed before comparing. A stored style wins unless
			// ignoreStored is set, and the runtime delegate is asked only when no stored style is
			// found. runtimeFolder must be non-null.
			updateFolderStyle();

			// First try to get the stored FolderStyle if we are not to ignore it.
			if (!ignoreStored)
			{
				newFolderStyle = getStoredFolderStyle(runtimeFolder.getUniqueId());
			}

			// If the stored Folder Style is not available, get the
			// Folder Style from the service provider.
			if (newFolderStyle == null) 
			{
				newFolderStyle = getRuntimeDelegate().getFolderStyle(runtimeFolder);
			}

			// Styles are compared by reference. The new style is applied and _restoredTypeID
			// cleared only when ignoreStored is true; otherwise only the result reports the
			// change.
			if (_fStyle!=null && _fStyle!=newFolderStyle) 
			{
				if(_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "folderStyle has changed to {0}, switching viewers", newFolderStyle);
				}
				if (ignoreStored)
				{
					setFolderStyle(newFolderStyle);
					_restoredTypeID = null;
				}
				
				// We need to switch the viewers.
				result = true;
			} 
			else if (_fStyle!=null)
			{
				// No folderStyle to change. Just use the current viewer
				result = false;
			}
			else 
			{
				// get the default folder style for this type (List, Timeline)
				result = true;
			}

		} 
		catch (ServiceException se) 
		{
			// On failure the style is set to null, which contentChanged later turns into LIST.
			// False is returned so viewers are not switched.
			_logger.log(Level.SEVERE, "err.csiviewpart.hasfolderstylechanged.exception", se);
			// If something goes wrong, default to the List view.
			setFolderStyle(null);
			result = false;
		}
		
		return result;
	}	
}
