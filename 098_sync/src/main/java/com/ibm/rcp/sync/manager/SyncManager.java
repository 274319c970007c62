package com.ibm.rcp.sync.manager;

import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.sync.SyncHistory;

/**
 * The SyncManager interface encapsulates all functions to manage sync related operations. Users can perform syncs,
 * create or delete SyncUnits, set or remove SyncSchedulers, pause or resume a sync, retrieve sync status and history,
 * etc.
 * 
 * <P>
 * An instance of the SyncManager can be retrieved using the {@link SyncManagerFactory#getSyncManager() Sync Manager
 * Factory} method.
 * 
 * <P>
 * Every SyncUnit has a definition in terms of the following attributes:
 * <ul>
 * <li>SyncUnitId: An <code>URI</code> which identifies the SyncUnit. There may exist multiple SyncUnit of same type and
 * to allow for handling of such SyncUnits in a uniform way, it is necessary that they be identified uniquely.</li>
 * <li>ServerName: The server which one or more SyncUnits are sourcing data from.</li>
 * <li>Priority: A high, normal or no priority may be specified for a SyncUnit.</li>
 * <li>Enable: A flag to denote if the SyncUnit is currently enabled or not.</li>
 * <li>Subordinate: A subordinate SyncUnit is dependent on another parent SyncUnit to perform a sync.</li>
 * <li>DefaultedType: Each SyncUnit can be of a specific type. A type of a SyncUnit specifies the sync model
 * implementation of the SyncUnit.</li>
 * <li>SessionScope: The session scope of a SyncUnit.</li>
 * </ul>
 * 
 * <P>
 * The SyncManager can also hold references to SyncScheduler for various SyncUnits. The SyncScheduler is used to
 * initiate sync on a specific SyncUnit. A SyncUnit can have at most one associated SyncScheduler.
 * 
 * <P>
 * The SyncManager can also optionally hold a default ordering among SyncUnits.
 */
public interface SyncManager {

  /**
   * These filter names are plain strings. Code that matches on them should use the constants
   * rather than repeat the text.
   */
  public static final String NORMAL_PRIORITY_FILTERNAME = "NormalEnabled"; //$NON-NLS-1$
  public static final String HIGH_PRIORITY_FILTERNAME = "HighEnabled"; //$NON-NLS-1$

  public SyncUnit createSyncUnit(String serverName) throws SyncException;

  public SyncUnit add(SyncUnit sku) throws SyncException;

  public void update(SyncUnit sku) throws SyncException;

  public void remove(String uri) throws SyncException;

  public void remove(SyncUnit sku) throws SyncException;

  public SyncUnit getSyncUnit(String uri) throws SyncException;

  public String[] getSyncUnitUris() throws SyncException;

  /**
   * Each sync call returns a SyncJobId. cancelSync(SyncJobId) takes that handle to stop one
   * particular job, while cancelSync(String) works by SyncUnit uri.
   */
  public SyncJobId sync(SyncUnit sku) throws SyncException;

  /**
   * Only the overloads that take several units or a hierarchy take the subscribe flag. The
   * single-unit forms do not.
   */
  public SyncJobId sync(SyncUnit[] skus, boolean subscribe) throws SyncException;

  public SyncJobId sync(String uri) throws SyncException;

  public SyncJobId sync(String[] uris, boolean subscribe) throws SyncException;

  public SyncJobId sync(SyncUnitHierarchy sukh, boolean subscribe) throws SyncException;

  public void cancelSync(SyncJobId jobid) throws SyncException;

  public void cancelSync(String uri) throws SyncException;

  /**
   * Pause and resume work only by SyncUnit uri. Unlike cancel, they have no SyncJobId form.
   */
  public void pauseSync(String uri) throws SyncException;

  public void resumeSync(String uri) throws SyncException;

  public void cancelSyncAll() throws SyncException;

  public SyncJobId syncAll(String serverName) throws SyncException;

  public void setSyncDefaultOrdering(String[] uris) throws SyncException;

  public String[] getSyncDefaultOrdering() throws SyncException;

  public SyncScheduler createSyncScheduler(String serviceId) throws SyncException;

  /**
   * Per the interface contract, a SyncUnit holds at most one SyncScheduler at a time.
   */
  public void setSyncScheduler(String uri, SyncScheduler scheduler) throws SyncException;

  public SyncScheduler getSyncScheduler(String uri) throws SyncException;

  public void removeSyncScheduler(String uri) throws SyncException;

  public int getSyncStatus(String uri) throws SyncException;

  public SyncHistory[] getSyncHistory(String uri, int count) throws SyncException;

  /**
   * These listeners apply to the whole manager. SyncUnit also accepts listeners for a single unit.
   */
  public void addSyncEventListener(SyncEventListener listener);

  public void removeSyncEventListener(SyncEventListener listener);

  /**
   * SyncUnit has getType but no setter, so the type is changed only through this call. Callers
   * should keep using the SyncUnit it returns.
   */
  public SyncUnit changeType(SyncUnit sku, String newType) throws SyncException;

}
