package com.ibm.rcp.sync.service.sync;

import com.ibm.rcp.sync.manager.exception.SyncException;

/**
 * A SyncServiceFactory is responsible for creating a single SyncService based on a service identifier.
 * <p>
 * Multiple instances of a SyncService must not be created (i.e. the SyncService instance must be 'singleton'.) and
 * typically the implementation is based on the Singleton Pattern.
 * <p>
 * An implementation of this service is used by the client to provide runtime access to implementations of sync services.
 * The factory performs bootstrap initialization of any underlying resources with the methods
 * {@link SyncManager#initialize(SyncServiceFactory) SyncManager.initialize} and
 * {@link SyncServiceFactory#getSyncService() getSyncService}. The latter method merely returns the instantiated object.
 *
 * Given that there is one service instance per type, the form of the category for the service should reflect this. An
 * applications unique category needs can be added easily as necessary.
 * <p>
 *
 *
 * Subclasses that register their sync service into the service registry are recommended to extend the existing
 * categories as appropriate. Removing categories removes them as identifiers in the registry. In rare cases it may be
 * advisable to let these values continue in the registry to be used by clients performing look ups. The removal of
 * "Sync" type categories is non serious and does not effect sync operations, rather it is an artifact of registry
 * service category look up (used in {@link SyncManager}).
 *
 * @see com.ibm.rcp.sync.manager.SyncManager
 */

public interface SyncServiceFactory {

  /**
   * Returns the singleton instance of the sync service associated with this factory. Concrete factory implementations
   * decide when to try to instantiate the associated service object and when to actually create it.
   * <p>
   *
   * @return The <code>SyncService</code> instance.
   *
   * @throws SyncException In order to notify the client that there is an error initializing the underlying SyncService instance
   *             .so the client cannot use the SyncService instance.
   * @see com.ibm.rcp.sync.manager.SyncManager
   */

  public SyncService getSyncService() throws SyncException;

  /**
   * Gets the type associated with this service factory.
   *
   * @return A service type as a String.
   */
  public String getServiceType();

}
