package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.offline.IOfflineProvider;
import com.ibm.rcp.csiviews.providers.CSIExternalContentConfig;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.progress.UIJob;

/**
 * View part with preview that also listens for data source, registry, document store, transaction
 * and community changes. sourceChanged is its entry point for outline entry changes.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener , ICommunityListener , IActionProvider
{
	/**
	 * Scheduling rule for offline provider jobs, used to delete all offline documents.
	 */
	private static final ISchedulingRule 
		OFFLINE_PROVIDER_JOB_RULE = UtilHelper.getOfflineProvilderJobRule();	
	
	/**
	 * Logger constant.
	 */
	private static final Logger _logger = 
		Logger.getLogger(CSIViewPart.CLASS_NAME, "com.ibm.rcp.csiviews.csiviews");
	
	/** 
	 * The active viewer. 
	 */
	private AsyncStructuredViewer _activeViewer;

	/**
	 * The action bar contributor manager.
	 */
	public CSIActionProvider actionbarContributor = null;
	
	/** Whether to merge entries. */
	private Boolean _mergeEntries = null;
	
	/**
	 * Whether all offline documents of a changed data source are to be deleted.
	 */
	private Boolean _isSupportsOfflineUnchecked = Boolean.FALSE;
	
	
	/**
	 * Whether it is a federated database.
	 */
	protected boolean _isFederated = false;
		
	
	/**
	 * Handles a data source change event.
	 */
	protected void sourceChanged(PropertyChangeEvent event) 
	{
		// A null new value means the entry was deleted, so the old value is processed instead. A
		// new value whose name differs from the old one's is treated as a label change.
		if (event == null) return;
		if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"*** sourceChanged");
		
		Object obj = event.getNewValue();
		boolean isDeleteTemp = false;
		boolean isLabelChangeTemp = false;
		OutlineEntry oldOETemp = null;
		//if obj is null, means it is being deleted.
		if (obj == null)
		{
			obj = event.getOldValue();
			isDeleteTemp = true;
			if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"Datasource is deleted");
		}
		else if (isLabelChange(obj, event.getOldValue()))
		{
			isLabelChangeTemp = true;
			if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"Label is modified");
		}
		
		if (event.getOldValue() != null && event.getOldValue() instanceof OutlineEntry)
		{
			oldOETemp = (OutlineEntry) event.getOldValue();
		}
		
		if (obj instanceof OutlineEntry)
		{
			final OutlineEntry outlineEntry = (OutlineEntry) obj;
			final String name = outlineEntry.getName();
			final boolean isChecked = outlineEntry.isChecked();
			
		    // This changes the event's entry itself. The cache comparison in isExistedInCache
		    // therefore sees black, not white, as the foreground.
		    if (CSIViewsPlugin.isShowNoIcons() && outlineEntry.getType().equals(OutlineEntryType.CHECKED_ENTRY) && outlineEntry.getFgColor().equals(Color.WHITE))
		    {
		        outlineEntry.setFgColor(Color.BLACK);
		    }
		    
		    printColor("outlineentry bg.rgb=", outlineEntry.getBgColor());
			
			// Source changes are dropped until this view part has a document store key.
			if (getCurrentDocumentStoreKey() == null)
			{
				if (_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "warn.csiviewpart.skipsourcechange.notready");
				return;
			}
			
			//lets confirm the outline entry is a valid one
			if(outlineEntry.getSource() == null || !(outlineEntry.getSource() instanceof Folder))  
			{
				if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "skipping data source changed event(invalid outlineentry's source), outline entry has null or empty source");
				return;
			}
			
			//skip after checking if this is not from the same viewpart
			Folder source = (Folder)outlineEntry.getSource();
			// The primary view part only accepts entries whose folder has the same document store
			// unique id as its own. The side shelf accepts entries from every source.
			if (!isSideShelf() && (source.getDocumentStoreKey() == null || !(source.getDocumentStoreKey().getUniqueId().equals(getDocumentStoreKey().getUniqueId()))))
			{
				if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "skipping data source changed event(wrong viewpart), data source change for doc store key: " +  (source.getDocumentStoreKey() == null ? null : source.getDocumentStoreKey().getUniqueId()) + " this viewpart doc store key: "+getDocumentStoreKey().getUniqueId());
				return;
			}
			
			if (isSideShelf())
			{
				if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "I am the side shelf, skipping the checking for documentstorekey");
			}
			
			if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "continue with data source changed event checking, frameset="+UtilHelper.getProtocolFrameset(getDBUrl())+" issideshelf?"+isSideShelf());
			
			// These are copied into final locals so the anonymous UIJob below can read them.
			final boolean isDeleteTemp1 = isDeleteTemp;
			final boolean isLabelChangeTemp1 = isLabelChangeTemp;
			final OutlineEntry oldOETemp1 = oldOETemp;
			new UIJob(CSIViewsPlugin.getResourceString("str.csiviewpart.setinputUIJob.job"))
			{
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					OutlineDetailsParser parser = null;
					// outlineEntry is always non-null here, so parser is always set. The SumUp
					// branch relies on that.
					if (outlineEntry != null) 					
						parser = new OutlineDetailsParser(outlineEntry.getAccountName());	
					
					// SumUp events only reset the input as type SUMUP, and only when a data source
					// is cached under the federated key. They skip the cache check and the offline
					// deletion.
					if(isEventType(event, "SumUp Only"))
					{
						String sumupKey = UtilHelper.buildFederatedMapKey(parser.getAccName(), parser.getProtocolID());
						DataSource ds = (DataSource) getDataSourceCacheMap().get(sumupKey);
						if (ds != null)
						{
							CSIViewPart.this.setInputForSpecialType(parser.getAccName(), "SUMUP");							
						}
					}
					else
					{
						if (_logger.isLoggable(Level.FINER))_logger.log(Level.FINER, "========== source changed, name="+name);
						printCacheDataSourceMapKey(Level.FINER, "Checking if existed");
						
						//checking if existed in cache first 
						
						if (!isDeleteTemp1 && isExistedInCache(name, isChecked, outlineEntry, parser))
						{
							// Deletes always go on. Other changes stop here when the cached data
							// source already matches the entry.
							if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "skipping data source changed event(existed in cache), name="+name+ " ischeck="+isChecked +" isDelete?"+isDeleteTemp1);
							return Status.OK_STATUS;						
						}
												
						//decide whether all offline documents are to be deleted: on delete of an offline entry,
						//on label change, or when the offline support of the entry has changed
						if (((isDeleteTemp1 && isSupportingOffline(outlineEntry)) || 
							(isLabelChangeTemp1) ||
							((oldOETemp1 != null) && 
							 (!isChecked && 
							  (((!isSupportingOffline(outlineEntry)) && (isSupportingOffline(oldOETemp1)))||
							   ((isSupportingOffline(outlineEntry)) && (!isSupportingOffline(oldOETemp1))))))) ||
							((oldOETemp1 != null) && 
							 (isChecked && 
							  ((!isSupportingOffline(outlineEntry)) && (isSupportingOffline(oldOETemp1))))))
						{
							// This field is read inside processDataSource, so it must be set
							// before the calls below. It is TRUE when an offline-capable entry is
							// deleted, on any label change, when an unchecked entry's offline
							// support flips either way, or when a checked entry loses offline
							// support.
							CSIViewPart.this._isSupportsOfflineUnchecked = Boolean.TRUE;
						}
						else
						{
							CSIViewPart.this._isSupportsOfflineUnchecked = Boolean.FALSE;
						}
						if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "setting _isSupportsOfflineUnchecked to:"+CSIViewPart.this._isSupportsOfflineUnchecked.booleanValue());
						
						// The order matters. The old entry is processed first as a delete with the
						// flag still TRUE, so its offline documents are removed. The flag is then
						// reset so the new entry's processing deletes nothing. A label change
						// implies an OutlineEntry old value, so oldOETemp1 is non-null here.
						if (isLabelChangeTemp1)
						{
							OutlineDetailsParser tempoldParser = null;
							// If the old account name no longer resolves, the new account's UID is
							// carried over to the old name.
							if (oldOETemp1 != null) tempoldParser = updateOutlineDetailsParser(new OutlineDetailsParser(oldOETemp1.getAccountName()), parser);
							processDataSource(oldOETemp1, true, tempoldParser, true);							
							CSIViewPart.this._isSupportsOfflineUnchecked = Boolean.FALSE;
							processDataSource(outlineEntry, false, parser, false);							
						}
						else
						{						
							// Only this path needs the viewer. The label-change path runs without
							// it.
							if (CSIViewPart.this._activeViewer == null)
							{
								if (_logger.isLoggable(Level.WARNING))_logger.log(Level.WARNING, "warn.csiviewpart.skipsourcechange.nullactiveviewer");
								return Status.OK_STATUS;
							}
					
							// The selection is read before processDataSource sets the new input.
							// The cast assumes the viewer returns a StructuredSelection.
							Object selectedObj = ((StructuredSelection) _activeViewer.getSelection()).getFirstElement();
							boolean setSelectionNull = isSelectedDocUncheck(name, isChecked, parser, selectedObj);
												
							processDataSource(outlineEntry, isDeleteTemp1, parser, false);
							
							if (setSelectionNull)
							{
								// The selection is cleared in a system job at interactive
								// priority. Failures are reported and logged, and the job still
								// returns OK.
								Job job = new Job("uncheckJob")
								{
									protected IStatus run(IProgressMonitor monitor)
									{
										Event eve = new Event();
										eve.type = SWT.Selection;
						
										eve.widget = CSIViewPart.this._activeViewer.getControl();
										eve.doit = false;
										eve.data = null;
										try
										{
											selectDocument(null, new SelectionEvent(eve));
										}
										catch(Exception e)
										{
											CSIViewErrorhandler.handleException(e);										
											if (_logger.isLoggable(Level.SEVERE))
												_logger.log(Level.SEVERE,"err.csiviewpart.docselect.service.exception", e);
										}
										return Status.OK_STATUS;
									}
								};
								job.setSystem(true);
								job.setPriority(Job.INTERACTIVE);
								job.schedule();
							}
							
							// This runs 800 ms later. Viewer, selection and contributor are
							// checked again at that point because any of them may be null by then.
							UIJob uijob = new UIJob("evalactionset") {
								public IStatus runInUIThread(IProgressMonitor monitor) {
									if(getActiveViewer() != null && getActiveViewer().getSelection() instanceof StructuredSelection && actionbarContributor != null)
									{
												actionbarContributor.evaluateActionSets((StructuredSelection)getActiveViewer().getSelection());
												actionbarContributor.update();				
									}									
									return Status.OK_STATUS;
								}
							};
							uijob.setSystem(true);
							uijob.schedule(800);
						}
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		} // if (obj instanceof OutlineEntry)
	}
	
	/**
	 * Returns a valid outline details parser when the account of the old parser no longer exists:
	 * if the account of the new parser has a UID, a parser with the old account name and that UID
	 * is created, otherwise the old parser is returned.
	 * 
	 * @param oldParser
	 * @param newParser
	 * @return
	 */
	private OutlineDetailsParser updateOutlineDetailsParser(final OutlineDetailsParser oldParser, final OutlineDetailsParser newParser)
	{
		// The old parser is returned unchanged unless the old account name no longer resolves and
		// the new account has a non-null UID. This includes null parsers, null names and a missing
		// accounts manager.
		OutlineDetailsParser outlineDetailsParser = oldParser;
		if (oldParser != null && newParser != null && getAccountsManager() != null)
		{			
			String oldAccName = oldParser.getAccName();
			String newAccName = newParser.getAccName();
			if (oldAccName != null && newAccName != null)
			{
				Account oldAccount = getAccountsManager().getAccountByName(oldAccName);
				//if account by the old name no more exists(in the new config)
				if (oldAccount == null)
				{
					///get the account by the new name
					Account newAccount  = getAccountsManager().getAccountByName(newAccName);
					if (newAccount != null)
					{
						//see if there is a valid uid set by the accounts manager
						String uid = newAccount.getUID();
						if (uid != null)
						{
							//if yes, get a new outlinedetailsparser with the uid and old accname
							outlineDetailsParser = new OutlineDetailsParser(oldParser.getProtocolID(), oldParser.getAccName(), oldParser.getOfflineDuration(), oldParser.isAutoRefresh(), uid);
						}
					}
				}
			}			
		}		
		return outlineDetailsParser;
	}
	
	/**
	 * Checks if it is an offline type protocol which supports offline
	 * @param obj
	 * @return
	 */	
	private boolean isSupportingOffline(Object obj)
	{
		if (obj != null && obj instanceof OutlineEntry)
		{
			OutlineEntry entry = (OutlineEntry)obj;
			// A parser is built from the account name on every call. Anything other than an
			// OutlineEntry yields false.
			OutlineDetailsParser parser = new OutlineDetailsParser(entry.getAccountName());
			if (parser != null && parser.isSupportsOffline())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set input to the model for a special data source type.
	 * @param accountName
	 * @param dataSourceType
	 */
	private void setInputForSpecialType(String accountName, String dataSourceType)
	{
		// Either argument being null makes this a silent no-op.
		if (accountName == null  || dataSourceType == null) return;
		
		//create a datasource with the account name and the given type
		final DataSource dataSource = new DataSource(accountName);
		dataSource.setType(dataSourceType);
		
		// The model's data source is replaced immediately. Only the input refresh is deferred to
		// the UI job.
		getCSICollectionModel().setDataSource(dataSource);
		
		if (_logger.isLoggable(Level.INFO))_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.setinputforrefreshsourcechange", accountName, dataSourceType, String.valueOf(isSideShelf())));
		
		UIJob uijob = new UIJob("setInputForSpecialTypeUIJob")
		{
			 
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				// The changed flag is set before setInput so the refresh treats the input as new.
				CSIViewPart.this.setIsDataSourceChanged(true);
				CSIViewPart.this.setInput(false, false, false);	
				if(getActiveViewer() != null && getActiveViewer().getSelection() instanceof StructuredSelection && actionbarContributor != null)
				{
							actionbarContributor.evaluateActionSets((StructuredSelection)getActiveViewer().getSelection());	
							actionbarContributor.update();				
				}
				
				return Status.OK_STATUS;
			}
		};
		uijob.schedule();
	}

	/**
	 * Toggles merge entries.
	 */
	public void toggleMergeEntries(boolean isMergeEntries)
	{
		// Nothing happens when the value is unchanged, so no refresh is triggered.
		boolean oldIsMergeEntries = getCSICollectionModel().isMergeEntries();
		//toggle the isMergeEntries.
		if (oldIsMergeEntries != isMergeEntries )
		{			
			getCSICollectionModel().setMergeEntries(isMergeEntries);
			_mergeEntries = new Boolean(isMergeEntries);
			
			if (_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, "Toggle MergeEntries from "+oldIsMergeEntries+" to "+isMergeEntries+", isSideShelf()=" + isSideShelf());
			// A descriptive string serves as the account name, for example "SetMergeEntriesTo
			// true", with type MERGEENTRIES.
			setInputForSpecialType("SetMergeEntriesTo "+isMergeEntries, "MERGEENTRIES");
		}
	}
	
	/**
	 * Check if there is a label change
	 * @param newObj
	 * @param oldObj
	 * @return
	 */
	private boolean isLabelChange(Object newObj, Object oldObj)
	{
		if ((newObj == null) || (oldObj == null))
			return false;
		else if ((newObj instanceof OutlineEntry) && (oldObj instanceof OutlineEntry))
		{
			OutlineEntry newOE = (OutlineEntry)newObj;
			OutlineEntry oldOE = (OutlineEntry)oldObj;
			
			String oldAN = oldOE.getName();
			String newAN = newOE.getName();
			// Only names are compared, and a null name never counts as a change. For example,
			// "Mail" to "Inbox" returns true, while null to "Inbox" returns false.
			if (oldAN != null && newAN != null && !(oldAN.equals(newAN)))
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Creates data source and set it as input to the model.
	 * Delete all the offline documents if requested by the last source change.
	 * @param outlineEntry
	 * @param parser
	 */
	private void processDataSource(OutlineEntry outlineEntry, boolean isDeleteTemp1, OutlineDetailsParser parser, boolean isLabelChangeTemp1)
	{
		// A null entry or parser, such as a null old parser on a label change, makes this a no-op.
		if (outlineEntry == null || parser == null) return;
		final IExternalRuntimeDocumentStore dataSource = createDataSource(outlineEntry, isDeleteTemp1, parser);	
			
		if (dataSource != null)
		{
			setIsDataSourceChanged(true);
			
			getCSICollectionModel().setDataSource(dataSource);
			
			if (_logger.isLoggable(Level.INFO))_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.setinputforsourcechange", dataSource.getSourceName(), String.valueOf(isSideShelf())));
			
			// This links the entry to the store it now feeds. isExistedInCache sets the same
			// attribute.
			outlineEntry.setAttribute("extDataSource", dataSource);
			
			// _isFederated is consumed once. Only the first setInput after it is set passes true,
			// and later calls pass false.
			if (_isFederated)
			{
				_isFederated = false;
				setInput(true, false, false);
			}
			else
				setInput(false, false, false);
			
			//only the primary viewpart deletes the offline documents, not the side shelf
			if (!isSideShelf() && (_isSupportsOfflineUnchecked))
				deleteAllOfflineDocuments(dataSource);
		}
	}

	/**
	 * delete all offline documents for this account
	 * @param dataSource 
	 */
	private void deleteAllOfflineDocuments(final IExternalRuntimeDocumentStore dataSource)
	{
		if (dataSource == null)
			return;
		Job  job = new Job("deleteAllOfflineDocumentsJob")
		{
			protected IStatus run(IProgressMonitor monitor) {
				if (_logger.isLoggable(Level.INFO))
					_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.deleteallofflinedocuments1", dataSource.getSourceName()));
				
				// The frameset is upper-cased before the provider lookup. A null frameset is
				// passed on as null.
				String csiImplFrameset = UtilHelper.getProtocolFrameset(getDBUrl());
				if (csiImplFrameset !=null)
					csiImplFrameset = csiImplFrameset.toUpperCase();
				
				IOfflineProvider provider  = CSIExternalContentConfig.getOfflineProvider(csiImplFrameset, dataSource);
				// With no provider for the frameset, nothing is deleted and the job still reports
				// OK.
				if (provider != null)
				{
					provider.deleteAllDocuments(getServerName(),getDatabaseName(), dataSource);
					if (_logger.isLoggable(Level.INFO))
						_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiviewpart.deleteallofflinedocuments2", dataSource.getSourceName()));					
				}					

				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		// Jobs with conflicting rules never run at the same time. Every deletion job shares this
		// static rule.
		job.setRule(OFFLINE_PROVIDER_JOB_RULE);
		job.schedule();
	}	
	
	/**
	 * print out the color
	 * @param msg
	 * @param color
	 */
	private void printColor(String msg, Color color)
	{
		if (color == null) return;
		if(_logger.isLoggable(Level.FINE))_logger.log(Level.FINE, msg+color.getRed()+" "+color.getGreen()+" "+color.getBlue());	
	}
	
	/**
	 * Checks if the selected document belongs to an enabled data source that is being unchecked.
	 * @param name
	 * @param isChecked
	 * @param parser
	 * @param selectedObj
	 * @return true if the selection is to be cleared
	 */
	private boolean isSelectedDocUncheck(String name, boolean isChecked, OutlineDetailsParser parser, Object selectedObj)
	{
		// This returns true only when all of the following hold: the selected object is a
		// DocumentSummary, and a cached data source exists under the federated key of name and
		// protocol. That data source must be non-ME, use the CSI implementation and be enabled.
		// The entry must now be unchecked, and the data source's key must equal that of the
		// selected document's data source.
		if (parser == null )return false; 
		if (selectedObj == null || !(selectedObj instanceof DocumentSummary)) return false;
		
		String frameset = ((DocumentSummary)selectedObj).getDBUrl();
		DataSource thisds = getDataSource(frameset);
		
		Map dataSourceCacheMap = getDataSourceCacheMap();		
		if (dataSourceCacheMap == null || dataSourceCacheMap.isEmpty())
			return false;	
		
		String fedKey = UtilHelper.buildFederatedMapKey(name, parser.getProtocolID());
		if (dataSourceCacheMap.containsKey(fedKey))
		{
			Object oldDataSourceObj = dataSourceCacheMap.get(fedKey);					
			if (oldDataSourceObj != null && thisds != null)
			{
				boolean isEnabled = ((DataSource) oldDataSourceObj).isEnabled();
				boolean usesCSIImpl = ((DataSource) oldDataSourceObj).isUsesCSIImplementation();
				//if the datasource is unchecked and there current selected entry is from this datasource, lets null the selection
				if (!isME(((DataSource) oldDataSourceObj).getType()) && usesCSIImpl && isEnabled && !isChecked)
				{
					if (thisds.getKey() != null && thisds.getKey().equals(((DataSource) oldDataSourceObj).getKey()))
						return true; //setSelectionNull
				}
			}
		}
		
		return false;
	}
	
	/**
	 * check if this datasource is new or not. Note that items in the cache yet to be deleted are not checked.
	 * @param name
	 * @param isChecked
	 * @param outlineEntry
	 * @param parser
	 * @return true if an unchanged data source for this entry exists in the cache
	 */
	private boolean isExistedInCache(String name, boolean isChecked, OutlineEntry outlineEntry, OutlineDetailsParser parser)
	{
		if (outlineEntry != null && parser != null)
		{
			Map dataSourceCacheMap = getDataSourceCacheMap();
			if (dataSourceCacheMap == null || dataSourceCacheMap.isEmpty())
				return false;
			
			String protocolId = parser.getProtocolID();
			String key  = UtilHelper.buildFederatedMapKey(name, protocolId);
			// ME protocols share the fixed key "0" whatever the name.
			if(isME(protocolId)) key = "0";
			if(dataSourceCacheMap.containsKey(key))
			{
				Object oldDataSourceObj = dataSourceCacheMap.get(key);
				if (oldDataSourceObj != null)
				{
					// The attribute is set whenever a cached value is found, even when the method
					// then returns false.
					outlineEntry.setAttribute("extDataSource", oldDataSourceObj);
					boolean isEnabled = ((DataSource) oldDataSourceObj).isEnabled();
					
					// ME data sources are compared on checked state only. Others must also match
					// colors, icon, offline support, offline duration and auto-refresh.
					if( (isME(((DataSource) oldDataSourceObj).getType()) && isEnabled == isChecked ))
						return true;
					else if(isEnabled == isChecked && 
							isSameColor(((DataSource) oldDataSourceObj).getBackgroundColor(), outlineEntry.getBgColor()) && 
							isSameColor(((DataSource) oldDataSourceObj).getForegroundColor(), outlineEntry.getFgColor()) && 
							isSameImage(((DataSource) oldDataSourceObj).getIcon(), getOutlineImage(outlineEntry))
							&& (((DataSource) oldDataSourceObj).isOfflineable() == parser.isSupportsOffline())
							&& (((DataSource) oldDataSourceObj).getOfflineDuration() == parser.getOfflineDuration())
							&& (((DataSource) oldDataSourceObj).isAutoRefresh() == parser.isAutoRefresh()))
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * print data source cache map key for debugging only
	 * @param level
	 * @param locationID
	 */
	private void printCacheDataSourceMapKey(Level level, String locationID)
	{
		// This returns early so the map is not iterated when the level is off.
		if (!_logger.isLoggable(level)) return;
		Map dataSourceCacheMap = getDataSourceCacheMap();
		if (dataSourceCacheMap == null || dataSourceCacheMap.isEmpty())
		{
			_logger.log(level, locationID+" DataSourceCacheMap is EMPTY");
			return;
		}
		else
		{
			_logger.log(level, locationID+" DataSourceCacheMap.size="+dataSourceCacheMap.size());
		}
		
		// This starts at -1 so the first entry is logged as 0.
		int i = -1;
		Map.Entry entry;
		Iterator mapIter = dataSourceCacheMap.entrySet().iterator();
		while (mapIter.hasNext())
		{
			entry = (Map.Entry) mapIter.next();
			String key = (String) entry.getKey();
			DataSource ds = (DataSource) entry.getValue();
			i++;
			_logger.log(level, locationID+" ==> "+i+". key="+key+ " dataSource.enable:"+ds.isEnabled()+" uniqueid="+ds.getUniqueId());
		}				
	}
	
	
}
