package com.ibm.rcp.csiviews.viewpart;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.types.CalendarLayout;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.rcp.csiactions.providers.IActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * A view part over a CSI document store. Besides its view role it reacts to transaction events
 * (failover, failback, reload) and keeps per-folder view state in _folderStateMap.
 */
public class CSIViewPart extends AbstractViewPartWithPreview implements IApplicationType,
		IPropertyChangeProvider, IPropertyChangeListener, IRegistryChangeListener,
		IDocumentStoreListener, IHandler, ITransactionStatusListener, ICommunityListener,
		IActionProvider {

	private String _docStoreUrl = null;

	private static final Logger _logger = Logger.getLogger(CLASS_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * Keyed by getMapKey strings built from the folder unique ID, with FolderStateObj values.
	 * Lookups here assume the map is non-null.
	 */
	protected HashMap _folderStateMap;

	// Flag to indicate if the document store is closed
	private boolean _isDocumentStoreClosed = true;

	/**
	 * The last transaction event that led the failover or failback job past its checks.
	 */
	protected ITransactionEvent _transactionEvent;

	/**
	 * Only the failback job sets this to true.
	 */
	private boolean _failBackInProgress = false;

	/*
	 * Loop through and see if the failed server was the current server being used If not , check
	 * all data sources to see if any of their runtime document stores were affected
	 * 
	 * @param ITransactionEvent The failover event that occured
	 */
	private void handleFailoverEvent(final ITransactionEvent event) {

		// For failover the server name is the event's data field. Failback and reload read named
		// entries instead.
		final Object serverName = event.data;
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Failover: Begin CSIViewPart failover, failed server name:" + serverName); //$NON-NLS-1$ 
		}

		// The work runs in a background job, so the event handler returns at once. The checks see
		// the view's state at the time the job runs, not when the event arrived.
		Job handleFailoverJob = new Job("View failing over to another server") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {

					ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
							.getTransactionService();
					if (transactionService != null) {
						IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if (delegate == null) {
							// A missing delegate ends the job with OK here, whereas the failback
							// and reload jobs return CANCEL in the same case.
							return Status.OK_STATUS;
						}
						boolean failover = false;
						String currentDocStoreServerName = delegate
								.getServerName((IRuntimeDocumentStore) getDocumentStoreKey());
						// check if the failed server name matches the current server name
						if (serverName != null
								&& serverName.toString().equalsIgnoreCase(currentDocStoreServerName)) {
							// Create and save the runtime mapping so that we can open the
							// document store on the secondary replica on reload
							RuntimeMap.getInstance().addMapping("isfailingover", //$NON-NLS-1$
									true);
							if (getPerspectiveDescriptor() != null) {
								// Save the location of the singleton via the pageId, when
								// they re-enter the part we'll use the pageID to get the
								// instance
								RuntimeMap.getInstance().addMapping("pageid", //$NON-NLS-1$
										getPerspectiveDescriptor().getId());
							}
							// reopen the doc store on the secondary replica
							CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());
							failover = true;
						} else {
							// document store was not affected, do any of the selected data
							// sources have delegates based off a runtime document store whose
							// server name matched the failed server name
							Map runtimeDocStoreMap = getDataSourceCacheMap();
							if (runtimeDocStoreMap != null && runtimeDocStoreMap.size() > 0) {
								Collection c = runtimeDocStoreMap.values();
								Iterator iter = c.iterator();
								while (iter.hasNext()) {
									DataSource docstore = (DataSource) iter.next();
									if (docstore.isEnabled() && docstore.isUsesCSIImplementation()) {
										IRuntimeDelegate docStoreDel = CSIDelegateUtil
												.getRuntimeDelegate(docstore.getUniqueId());
										if (docStoreDel != null) {
											String currentServer = docStoreDel
													.getServerName((IRuntimeDocumentStore) docstore
															.getDocstoreKey());

											if (serverName != null
													&& serverName.toString().equalsIgnoreCase(
															currentServer)) {

												if (_logger.isLoggable(Level.FINEST)) {
													_logger
															.log(
																	Level.FINEST,
																	" Failover: CSIViewPart data source failover:" + docstore.getUniqueId() + ". Data source server name:" + currentServer); //$NON-NLS-1$ //$NON-NLS-2$
												}
												// this doc store was affected, set the runtime
												// mapping so that the document store can be
												// opened on the second replica on re-load
												RuntimeMap.getInstance().addMapping(
														"isfailingover", true); //$NON-NLS-1$
												if (getPerspectiveDescriptor() != null) {
													// Save the location of the singleton via
													// the pageId, when they re-enter the part
													// we'll use the pageID to get the instance
													RuntimeMap.getInstance().addMapping(
															"pageid", //$NON-NLS-1$
															getPerspectiveDescriptor().getId());
												}
												CSIDelegateUtil.openDocumentStoreReplica(docstore
														.getUniqueId());
												failover = true;
												// Only the first enabled CSI data source whose
												// server matches is reopened for one event. Any
												// others on the same failed server are left as they
												// are.
												break;

											}
										}
									}
								}

							}
						}
						// The completion status is set to false only when nothing failed over. On
						// the failover path it is not updated here.
						if (!failover) {
							// the documents server info did not match, dont failover just update
							// the transaction status to false
							transactionService.updateTransactionCompletionStatus(CSIViewPart.this,
									false);

							if (_logger.isLoggable(Level.FINEST)) {
								_logger
										.log(
												Level.FINEST,
												" Failover: CSIViewPart View =" + getTitle() + " Server name did not match, no fail over"); //$NON-NLS-1$ //$NON-NLS-2$
							}
						} else {
							//we need to unblock the sort that was blocking on load
							getCSICollectionModel().setIsCIPrimarySort(false);
							initCIMap();
						}

						// Stored whether or not a failover happened, as long as a transaction
						// service exists.
						_transactionEvent = event;
						if (_logger.isLoggable(Level.FINEST)) {
							_logger
									.log(
											Level.FINEST,
											" Failover: CSIViewPart View =" + getTitle() + " Failing over to next available server "); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}

				} catch (ServiceException e) {
					// something happened in to the delegate layer, log an error
					CSIViewErrorhandler.handleException(e);
					// The error reaches the handler first. This log entry uses a bundle key with
					// the DB URL as its parameter, and the job still returns OK.
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord logRec = new LogRecord(Level.SEVERE,
								"err.opendocumentstorereplica.exception"); //$NON-NLS-1$
						logRec.setLoggerName(_logger.getName());
						logRec.setResourceBundle(_logger.getResourceBundle());
						logRec.setResourceBundleName(_logger.getResourceBundleName());
						logRec.setParameters(new Object[] { getDBUrl() });
						logRec.setThrown(e);
						_logger.log(logRec);

					}
				}
				return Status.OK_STATUS;
			}

		};

		// System jobs are not shown in the progress UI.
		handleFailoverJob.setSystem(true);
		handleFailoverJob.schedule();
	}

	/*
	 * Check if the headless database ID matches the currently open db, and the server name matches
	 * If all is ok, then perform a fail back
	 * 
	 * @param ITransactionEvent The failback event that occured
	 */
	private void handleFailbackEvent(final ITransactionEvent event) {

		final Object recievedServerName = event.getData("serverName"); //$NON-NLS-1$
		final Object recievedHeadlessDBID = event.getData("headlessdbid"); //$NON-NLS-1$
		Job handleFailbackJob = new Job("View failing back to preferred  server") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
							.getTransactionService();
					if (transactionService != null) {
						IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if (delegate == null) {
							return Status.CANCEL_STATUS;
						}
						IDocumentStoreKey docStoreKey = getDocumentStoreKey();
						// check that the headless database ID matches to one of current document
						// stores, this is important in the case that you have multiple views open
						// on multiple databases on the same server
						if (docStoreKey instanceof IRuntimeDocumentStore) {
							String currentDocStoreHeadlessID = ((IRuntimeDocumentStore) docStoreKey)
									.getUniqueId();
							// A null current ID skips this check, so only the server name decides.
							// A mismatch cancels without touching the transaction status, because
							// the event belongs to another open database.
							if (currentDocStoreHeadlessID != null
									&& !currentDocStoreHeadlessID.equals(recievedHeadlessDBID)) {
								if (_logger.isLoggable(Level.FINEST)) {
									_logger
											.log(
													Level.FINEST,
													"No Failback - HeadlessDBID did not match :  Current =" + currentDocStoreHeadlessID + " Recieved = " + recievedHeadlessDBID); //$NON-NLS-1$ //$NON-NLS-2$
								}
								return Status.CANCEL_STATUS;

							}

							String currentDocStoreServerName = delegate
									.getServerName((IRuntimeDocumentStore) docStoreKey);
							// if the server name is not right, we dont want to fail back
							if (recievedServerName == null
									|| !recievedServerName.toString().equalsIgnoreCase(
											currentDocStoreServerName)) {
								//indicate that the transaction is now over
								transactionService.updateTransactionCompletionStatus(
										CSIViewPart.this, false);

								return Status.CANCEL_STATUS;
							}

						} else {
							// A key that is not an IRuntimeDocumentStore is ignored and the job
							// reports OK without failing back.
							return Status.OK_STATUS;
						}

						// Create and save the runtime mapping so that we can open the
						// document store on the preferred server on reload
						RuntimeMap.getInstance().addMapping("isfailingback", true); //$NON-NLS-1$
						if (getPerspectiveDescriptor() != null) {
							// Save the location of the singleton via the pageId, when they
							// re-enter the part we'll use the pageID to get the instance
							RuntimeMap.getInstance().addMapping("pageid", //$NON-NLS-1$
									getPerspectiveDescriptor().getId());
						}

						// Reopen the doc store
						CSIDelegateUtil.openDocumentStoreReplica(getDBUrl());

						if (_logger.isLoggable(Level.FINEST)) {
							_logger
									.log(
											Level.FINEST,
											"Failback:  CSIViewPart View =" + getTitle() + " Failing back to preferred server "); //$NON-NLS-1$ //$NON-NLS-2$
						}
						// Set only after the reopen call has returned without a ServiceException.
						_failBackInProgress = true;
						_transactionEvent = event;
						//we need to unblock the sort that was blocking on load
						getCSICollectionModel().setIsCIPrimarySort(false);
						initCIMap();

					}

				} catch (ServiceException e) {
					// something happened in to the delegate layer, log an error
					CSIViewErrorhandler.handleException(e);
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord logRec = new LogRecord(Level.SEVERE,
								"err.opendocumentstorereplica.exception"); //$NON-NLS-1$
						logRec.setLoggerName(_logger.getName());
						logRec.setResourceBundle(_logger.getResourceBundle());
						logRec.setResourceBundleName(_logger.getResourceBundleName());
						logRec.setParameters(new Object[] { getDBUrl() });
						logRec.setThrown(e);
						_logger.log(logRec);

					}
				}
				return Status.OK_STATUS;
			}

		};

		handleFailbackJob.setSystem(true);
		handleFailbackJob.schedule();
	}

	/*
	 * If the incoming event is of type reload, check to see if the page id and the document store
	 * match the message If all is ok, then reload
	 * 
	 * @param ITransactionEvent The reload event that occured
	 */
	private void handleReloadEvent(final ITransactionEvent event) {

		final Object recievedPageID = event.getData("pageid"); //$NON-NLS-1$
		event.getData("desktopentry"); //$NON-NLS-1$

		final IDocumentStoreKey docStoreKey = getDocumentStoreKey();
		// The key must be an IRuntimeDocumentStore here, because the cast is unconditional and
		// runs on the calling thread before any job is scheduled.
		String docStoreHeadlessID = ((IRuntimeDocumentStore) docStoreKey).getUniqueId();

		// only one reload per document store at a time
		if (RuntimeMap.getInstance().getValue(docStoreHeadlessID) == null) {
			RuntimeMap.getInstance().addMapping(docStoreHeadlessID, ""); //$NON-NLS-1$
		} else {
			return;
		}

		Job refreshViewJob = new Job("Reload view on request") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITransactionStatusService transactionService = (ITransactionStatusService) CSIViewsPlugin
							.getTransactionService();
					if (transactionService != null) {
						IRuntimeDelegate delegate = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
						if (delegate == null) {
							return Status.CANCEL_STATUS;
						}

						if (getDocumentStoreKey() instanceof IRuntimeDocumentStore) {

							String perspectiveID = getPerspectiveDescriptor().getId();
							// check that the page ID matches the current perspective, this is
							// important in the case that you have multiple perspectives open
							if (perspectiveID != null && !perspectiveID.equals(recievedPageID)) {

								if (_logger.isLoggable(Level.FINEST)) {
									_logger
											.log(
													Level.FINEST,
													"No Reload view - PageID did not match :  Current =" + perspectiveID + " Recieved = " + recievedPageID); //$NON-NLS-1$ //$NON-NLS-2$
								}
								return Status.CANCEL_STATUS;

							}

							if (_logger.isLoggable(Level.FINEST)) {
								_logger
										.log(
												Level.FINEST,
												"Reload view:  CSIViewPart View =" + getTitle() + " reloading on request "); //$NON-NLS-1$ //$NON-NLS-2$
							}

							if (getPerspectiveDescriptor() != null) {
								// Save the location of the singleton via the pageId, when they
								// re-enter the part we'll use the pageID to get the instance
								RuntimeMap.getInstance().addMapping("pageid", //$NON-NLS-1$
										perspectiveID);
							}

							// Reload the document store
							CSIDelegateUtil.updateDocumentStoreKey(getDBUrl());

						}

					}

				} finally {
					// Released in finally so that an early CANCEL return or an exception in the
					// job never leaves the store blocked against later reloads.
					RuntimeMap.getInstance().removeMapping(
							((IRuntimeDocumentStore) docStoreKey).getUniqueId());
				}
				return Status.OK_STATUS;
			}

		};

		refreshViewJob.setSystem(true);
		refreshViewJob.schedule();
	}

	public String getDocStoreUrl() {
		return _docStoreUrl;
	}

	public void setDocStoreUrl(String url) {
		_docStoreUrl = url;
	}

	/**
	 * Returns null for any layout not listed.
	 */
	protected String getOutlineName(CalendarLayout calendarLayout) {
		String result = null;
		if (CalendarLayout.ONE_DAY.equals(calendarLayout)) {
			result = "oneday"; //$NON-NLS-1$
		} else if (CalendarLayout.TWO_DAYS.equals(calendarLayout)) {
			result = "twoday"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_WEEK.equals(calendarLayout)) {
			result = "oneweek"; //$NON-NLS-1$
		} else if (CalendarLayout.TWO_WEEKS.equals(calendarLayout)) {
			result = "twoweeks"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_MONTH.equals(calendarLayout)) {
			result = "onemonth"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_WORK_WEEK.equals(calendarLayout)) {
			result = "oneworkweek"; //$NON-NLS-1$
		} else if (CalendarLayout.ONE_WORK_MONTH.equals(calendarLayout)) {
			result = "oneworkmonth"; //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * A ServiceException goes to the error handler and is not rethrown to the caller.
	 */
	protected void updateFolderStyle(FolderStyle folderStyle) {

		try {
			IRuntimeDelegate delegate = getRuntimeDelegate();
			delegate.setFolderStyle(getRuntimeFolder(), folderStyle);
		} catch (ServiceException e) {
			CSIViewErrorhandler.handleException(e);
		}
	}

	/**
	 * Returns null for a null key, for a folder with no saved state, or for a state with no type
	 * ID.
	 */
	protected FolderStyle getStoredFolderStyle(String mapKey) {
		if (mapKey == null) {
			return null;
		}

		FolderStateObj obj = (FolderStateObj) _folderStateMap.get(mapKey);
		if (obj == null) {
			return null;
		}
		String styleId = obj.getTypeID();
		if (styleId != null) {
			return CSIViewerHelper.getStyleFromType(styleId);
		}
		return null;
	}

	/**
	 * Get the folder state object for this view, based on the map key
	 */
	protected FolderStateObj getFolderStateObj(String mapKey) {
		if (mapKey == null) {
			return null;
		}
		return (FolderStateObj) _folderStateMap.get(mapKey);
	}

	/**
	 * Returns null when there is no folder key or no saved state for the folder.
	 */
	public List getCIExpandListMementoCache() {
		if (getFolderKey() != null) {
			String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
			FolderStateObj obj = getFolderStateObj(mapKey);
			if (obj != null) {
				return obj.getCIExpandList();
			}
		}
		return null;
	}

	public void retrieveCIExpandList() {
		getCSICollectionModel().setCIExpandList(getCIExpandListMementoCache());
	}

	/**
	 * Defaults to false when there is no folder key or no saved state.
	 */
	public boolean getCIModeMementoCache() {
		if (getFolderKey() != null) {
			String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
			FolderStateObj obj = getFolderStateObj(mapKey);
			if (obj != null) {
				return obj.isCIAction();
			}
		}
		return false;
	}

	/**
	 * Needs a non-null folder key, unlike the cache getters above. A new state object is created
	 * on first save.
	 */
	public void saveCIInf() {
		// get from the map
		String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
		FolderStateObj stateObj = getFolderStateObj(mapKey);
		if (stateObj == null) {
			stateObj = new FolderStateObj();
		}

		// The CI expand list, CI mode and primary-sort flag are copied together so that they are
		// restored as one set.
		stateObj.setCIExpandList(getCSICollectionModel().getCIExpandList());
		stateObj.setIsCIAction(getCSICollectionModel().isCIAction());
		stateObj.setIsCIPrimarySort(getCSICollectionModel().isCIPrimarySort());

		// save back to the map.
		if (_folderStateMap.get(mapKey) != null) {
			_folderStateMap.remove(mapKey);
		}

		_folderStateMap.put(mapKey, stateObj);

		if (_logger.isLoggable(Level.FINE)) {

			_logger
					.log(
							Level.FINE,
							"saveCIExpandList for key:" + mapKey + ", for CIExpandList: " + stateObj.getCIExpandList() + ", for CIMode=" + stateObj.isCIAction() + ", for CIPrimarySort=" + stateObj.isCIPrimarySort()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * Only the snippets flag is written. The CI fields keep their saved values, or the
	 * FolderStateObj defaults for a new entry.
	 */
	public void saveSnippetsInf() {
		// get from the map
		String mapKey = getMapKey(getFolderKey().getUniqueId(), null, null);
		FolderStateObj stateObj = getFolderStateObj(mapKey);
		if (stateObj == null) {
			stateObj = new FolderStateObj();
		}

		stateObj.setIsSnippets(getCSICollectionModel().isSnippets());

		// save back to the map.
		if (_folderStateMap.get(mapKey) != null) {
			_folderStateMap.remove(mapKey);
		}

		_folderStateMap.put(mapKey, stateObj);

		if (_logger.isLoggable(Level.FINE)) {

			_logger
					.log(
							Level.FINE,
							"saveCIExpandList for key:" + mapKey + ", for CIExpandList: " + stateObj.getCIExpandList() + ", for CIMode=" + stateObj.isCIAction() + ", for CIPrimarySort=" + stateObj.isCIPrimarySort()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * set the view singleton information
	 */
	private void addMapping(String mapkey, IPerspectiveDescriptor pageDesc) {
		// No singleton information is recorded for a missing page descriptor or a side-shelf view.
		if (pageDesc == null || isSideShelf()) {
			return;
		}

		// Any earlier page id is cleared first. With a null mapkey the page id stays cleared, and
		// winref, oinw and shellHandle keep whatever they held.
		if (RuntimeMap.getInstance().getValue("pageid") != null) { //$NON-NLS-1$
			RuntimeMap.getInstance().removeMapping("pageid"); //$NON-NLS-1$
		}

		if (mapkey != null) {
			RuntimeMap.getInstance().addMapping("pageid", pageDesc.getId()); //$NON-NLS-1$
			boolean isNewWindow = false;
			Object win = getViewSite().getShell().getData("winref"); //$NON-NLS-1$
			// Removed when this shell has no window reference, so a value left by another window
			// is not reused.
			if (win != null) {
				RuntimeMap.getInstance().addMapping("winref", win); //$NON-NLS-1$
			} else {
				RuntimeMap.getInstance().removeMapping("winref"); //$NON-NLS-1$
			}

			Object personalityId = getViewSite().getShell().getData(
					"com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
			if ("com.ibm.rcp.platform.internal.launchInNewWindowpersonality".equals(personalityId)) { //$NON-NLS-1$
				isNewWindow = true;
			}
			// Always written, as true or false. The shell handle is stored only for the
			// launch-in-new-window personality and is removed otherwise.
			RuntimeMap.getInstance().addMapping("oinw", isNewWindow); //$NON-NLS-1$
			if (isNewWindow) {
				RuntimeMap.getInstance().addMapping("shellHandle", //$NON-NLS-1$
						UtilHelper.getControlHandle(getViewSite().getShell()));
			} else {
				RuntimeMap.getInstance().removeMapping(
						"shellHandle"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns true if the document store for this view is closed
	 */
	private boolean isDocumentStoreClosed() {
		return _isDocumentStoreClosed;
	}

	/**
	 * Set if the document store is closed for this view
	 * 
	 * @param documentStoreClosed
	 */
	private void setDocumentStoreClosed(boolean documentStoreClosed) {
		_isDocumentStoreClosed = documentStoreClosed;
	}

	/**
	 * Hook for subclasses; does nothing here.
	 * 
	 * @param set
	 */
	protected void setFirstCallToUpdateFolderStyle(boolean set) {
		// do nothing
	}

	/**
	 * Determine if the current outline entry carries a URL attribute.
	 * 
	 * @return true if the outline entry has a URL attribute
	 */
	public boolean isURLOutlineEntry() {
		// Requires the collection model to have an outline entry. Any non-null URL attribute
		// counts.
		if (getCSICollectionModel().getOutlineEntry().getAttribute("URL") != null) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

}
