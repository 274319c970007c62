package com.ibm.rcp.sync.service.sync;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.SyncException;

/**
 * SyncService is the interface used to manage synchronization transactions.<br>
 * The SyncService class must be implemented in order to create a Sync Service provider that
 * may be registered to the SyncManager.
 *
 * <p>This interface is implemented by the Sync Engine.</p>
 *
 *
 * @see SyncUnit
 *
 */
public interface SyncService {

  /**
   * Initializes the SyncService that is being managed. This usually performs some action such as initializing or
   * reregistering with the server that must be done when an application restarts.
   *
   * @throws SyncServiceException
   *             SyncServiceException thrown if an error occurred during an attempt to initialize a sync service.
   *
   * @see SyncManager#start()
   */
  public void initialize() throws SyncException;

  /**
   * Informs the SyncService that it is about to be terminated.
   *
   * @see SyncManager#stop()
   */
  public void terminate();

  /**
   * Returns the id associated with this sync service.
   *
   * @return The Sync Service id as a String.
   *
   */
  public String getServiceId();

  /**
   * Gets a list of URIs associated with all SUs this service controls.
   *
   * @return Returns a list of URIs as an array of Strings.
   *           
   * @see SyncManager#getSyncUnit(String)
   */
  public String[] getUris();

  /**
   * Returns the default sync data for this sync service.
   *
   * The method initializes all the sync data for this sync service.
   *
   * @return A {@link SUSyncData} object that stores the sync data.
   *
   * @throws SyncServiceException
   */
  public SUSyncData getDefaultSyncData() throws SyncException;
  
  /**
   * Returns the sync data for the URI associated with this sync unit.
   *
   * @param uri
   *            A URI as a String that is tied to a sync unit.
   * @return A {@link SUSyncData} object that stores the sync data.
   * @throws SyncServiceException
   */
  public SUSyncData getSyncData(String uri) throws SyncException;
  
 
  /**
   * Add new sync data and a corresponding scheduler filter into this sync service.
   *
   * The method is called by SyncManager#addSyncUnit(SyncUnit). If a new Sync Unit is added to the SyncManager without
   * setting the URI, the SyncService must be able to create a new URI. For example, the SyncMobile implementation of
   * this method creates a unique UID, associates it with the new SU and returns it to the SyncManager. The SyncManager
   * will set the SyncUnit to reference it. The new URI parameter may either exists or not. For SyncMobile, the returned
   * Uri value is a UUID by definition.
   *
   * @param syncData
   *            A {@link SUSyncData} object that stores the sync data. If the URI field is null, a new valid URI must be
   *            generated and returned.
   *
   * @return The effective SUSyncData (adjusted to a new valid URI name if needed).
   *
   * @throws SyncServiceException If an error occurs during setSyncUnit. A likely cause is the service can no longer accept SUs. For
   *             example, the maximum of allowed SUs may have been reached, the service storage may be out of space.
   *             
   * @see SyncManager#addSyncUnit(SyncUnit)
   */
  public SUSyncData addSyncData(SUSyncData syncData) throws SyncException;
  
  /**
   * Updates the sync data for a sync unit already registered to this sync service.
   *
   * @param syncData
   *           The {@link SUSyncData} object to update.
   * @throws SyncServiceException SyncServiceException If an error occurs during setSyncUnit. A likely cause is the service can no longer accept SUs. For
   *            example, the maximum of allowed SUs may have been reached, the service storage may be out of space.
   *            
   * @see SyncService#getSyncData(String)
   */
  public void updateSyncData(SUSyncData syncData) throws SyncException;
  
  /**
   * Remove the specified sync data and its corresponding scheduler filter from this sync service.
   *
   * The method is called by {@link SyncManager#removeSyncUnit(String) removeSyncUnit}.
   *
   * @param Uri
   *           The specified URI as a string.
   * @throws SyncServiceException If an error occurs during setSyncUnit. A likely cause is the service can no longer
   *              accept SUs. For example, the maximum of allowed SUs may have been reached, the service storage may be out of space.
   *
   * @see SyncService#getSyncData(String)
   */
  public void removeSyncData(String Uri) throws SyncException;

  /**
   * Synchronize a single SyncUnit in a blocking fashion.<br>
   * This sync method is synchronous in nature. This API should be used for single sync units.
   *
   * <p>
   * The Sync event listeners associated with the sync unit should be notified of this progress and its result. The
   * returned event's source is set to this SyncUnit instance.
   * </p>
   *
   * <p>The IBM extension for <code>syncUnit</code> parameter must be a base extension of a type associated with the specific sync service, such as
   * {@link com.ibm.rcp.sync.service.email.type.IBMemailSyncUnit IBMemailSyncUnit}.
   *
   * @param syncUnit Instance of the IBM Extension.
   *
   * @see SyncManager#syncOne
   */
  public void sync(SyncUnit syncUnit) throws SyncException;

  /**
   * Synchronize a list of SUs defined in the <code>syncUnitList</code> parameter.<br>
   * This sync method is synchronous in nature and blocks until processing completes. Events are issued for all
   * participating SUs.
   * <p>
   * Implementations may optimize the sync process. In this case the syncUnitList is not periodically and continuously
   * re-evaluated to see if that the SUs are enabled or disabled. The parameter specifies a fixed number of SUs and no
   * indication is made available concerning the non determistic presence nor absence of SUs as all SUs are optimimally
   * processed. With this {@link #sync(SyncUnit[], boolean)} method if the syncUnitList is passed in and the the array includes
   * a SyncUnit that is disabled, it will be included in the sync operation. The sequential flag must be used to determine if SUs
   * need to be ran in priority order.
   * <p>
   * It is also the onus of the the caller to know whether if a specific SU is unsupported. An example is the lack of a
   * network connection for a sync implementation that only supports pure on-line service. An implementation may
   * decide to not deny access.
   * <p>
   * The SyncUnit type is used to identify the service. The service must then filter the SU syncUnitList from the returned
   * results of {@link SyncManager#getSyncUnit(String) getSyncUnit(String)} and remove un-matching SUs.
   *
   * @param syncUnitList
   *            The list of SUs to sync.
   *
   * @param sequential
   *            Specifies if the svc is to be invoked for each SyncUnit in {@link SyncUnit#getPriority}. If the
   *            value is true, calls to sync is issued on each SU. When the end of each SU's sync is reached, next SU
   *            is passed from the syncUnitList to the sync. If <code>false</code>, the service can optimize by issuing
   *            a single call for all SUs in the list.
   *
   * @exception SyncServiceException If a SU cannot be synced. It is the responsibility of the implementation to determine it.
   *
   * @see SyncManager#syncBatchByPriority
   * @see SyncManager#syncBatchWithoutPriority
   * @see SyncService#sync(SyncUnit)
   */
  public void sync(SyncUnit[] syncUnitList, boolean sequential) throws SyncException;


  /**
   * Attempts to cancel the specified SU synchronization. If successful the implementation issues an application cancel
   * {@link SyncErrorResult} through the associated SyncEventListener.
   *
   * <p>The ability to cancel a sync is highly synchronization service dependent. A sync may be uncancellable (becomes
   * non-interruptable) or committed for example once the client receives information from the target (knows for example
   * the number calendar entries to transfer).
   *
   * @param syncUnitId
   *           The SyncUnit ID of the sync request to cancel.
   *
   * @throws SyncServiceException If a sync request does not exist matching the provided syncUnitId, or the underlying
   *             protocol(s) do not support the cancellation of a sync operation, or if the sync has progressed the point
   *             where it is no longer cancellable.
   *
   * @see SyncManager#cancelSync(String)
   */
  public void cancelSync(String syncUnitId) throws SyncException;
  

  /**
   * Attempts to pause the specified SU synchronization. If successful the implementation issues an application pause
   * {@link SyncErrorResult} through the associated SyncEventListener.
   *
   * <p>The ability to pause a sync is highly synchronization service dependent. To continue a paused sync you have to explicitly call
   * the {@link #resumeSync(String)} function to get the paused operation running.
   *
   * @param syncUnitId
   *           The SyncUnit ID of the sync request to pause.
   *
   * @throws SyncServiceException If a sync request does not exist matching the provided syncUnitId, or the underlying
   *             protocol(s) do not support the cancellation of a sync operation, or if the sync has progressed the point
   *             where it is no longer cancellable.
   *
   * @see SyncManager#pauseSync(String)
   */
  public void pauseSync(String syncUnitId) throws SyncException;


  /**
	 * Attempts to resume the specified SU synchronization. If successful the implementation issues an application resume
	 * {@link SyncErrorResult} through the associated SyncEventListener.
	 *
	 * <p>The ability to pause a sync is highly synchronization service dependent. To continue a paused sync you have to explicitly call
	 * the {@link #resumeSync(String)} function to get the paused operation running.
	 *
	 * @param syncUnitId
	 *           The SyncUnit ID of the sync request to resume.
	 *
	 * @throws SyncServiceException If a sync request does not exist matching the provided syncUnitId, or the underlying
	 *             protocol(s) do not support the cancellation of a sync operation, or if the sync has progressed the point
	 *             where it is no longer cancellable.
	 *
	 * @see SyncManager#resumeSync(String)
	 */
  public void resumeSync(String syncUnitId) throws SyncException;
  
  /**
   * Attempts to cancel all the SUs synchronizations, excluding instantaneous operations.<br>
   * If successful the svc implementation issues an application cancel {@link SyncErrorResult} through the associated
   * SyncEventListener.
   *
   * <p>If one or more syncs are not cancellable, this is not considered to be an error. The ability to cancel a sync is
   * highly synchronization service dependent. A sync may not be cancellable with a given process in the middle of the
   * sync sequence.
   *
   * @throws SyncServiceException If one or more sync requests could not be cancelled because either the underlying protocols do not
   *             support the cancellation of a sync operation, or if the sync is in progress and no longer cancellable.
   *
   * @see SyncManager#cancelSyncAll()
   */
  public void cancelSyncAll() throws SyncException;
  
  /**
   * Returns the sync status associated with the specified SU. This enables an applications query of a sync operation.
   *
   * This API provides a means to determine the operational state of the sync, whether there is a sync currently running
   * and it's progress. This information may be derived through events that are optionally provided by the SU's sync
   * service.
   *
   * @param syncUnitId
   *           The SyncUnit ID providing the required sync operation status.
   *
   * @return Integer Sync status. values defined in {@link SyncStatus} class should be used.
   *
   * @throws SyncServiceException If the sync operation is undetermined.
   *
   * @see SyncManager#getSyncStatus(String)
   */
  public int getSyncStatus(String syncUnitId) throws SyncException;
  
  /**
   * Returns the SyncHistory associated with the specified SyncService.
   *
   * @param syncUnitId
   *           The URI of the sync unit to retrieve the history from.
   * @param scope
   *           A scope value defined in {@link SyncScope}
   *
   * @return {@link SyncHistory} array containing the sync history for this sync unit. Each sync history entry
   *         represents a sync operation.
   *
   * @throws SyncServiceException If a sync history is not found or accessible, or one cannot be determine for provided syncUnitId
   *             URI.
   * @see SyncService#addSyncData(SUSyncData)
   *  
   * @see SyncManager#getSyncHistory(String, int)
   */
  public SyncHistory[] getSyncHistory(String syncUnitId, int scope) throws SyncException;
  
  /**
   * Add a listener which is notified whenever there is a progress or negotiation event.
   *
   * Notice that listeners added to a sync unit (SyncManager#addSyncEventListener(SyncEventListener listener)) also receive
   * events whenever this SyncService manages the sync unit.
   * The events from a sync unit are a subset of the events from the services that manage the underlying sync unit.
   * Method call is forwarded from {@link SyncManager#addSyncEventListener(SyncEventListener)}
   *
   * @param listener
   *           An instance of a listener that extends the {@link SyncEventListener}
   *
   * @see SyncEventListener
   * @see SyncEvent
   */
  public void addSyncEventListener(SyncEventListener listener);

  /**
   * Discards the callback from using an implementation of
   * {@link #addSyncEventListener(SyncEventListener)} that was provided for event notification.
   *
   * @param listener
   *           The instance of a listener that extends the {@link SyncEventListener}.
   *
   * @see SyncEventListener
   * @see SyncEvent
   */
  public void removeSyncEventListener(SyncEventListener listener);
    
  /**
   * Gets the default type associated with this sync service.
	 *   
   * Sync units added to the SyncManager with the default type will be synchronized with the 
   * intrinsic types defined in the extension of the sync unit when SyncManager#sync is called.
   * 
   * @see SyncManager#sync(SyncUnit)
   * @return The default type associated with a sync service, as a String.
   */
  public String getDefaultType();
}
