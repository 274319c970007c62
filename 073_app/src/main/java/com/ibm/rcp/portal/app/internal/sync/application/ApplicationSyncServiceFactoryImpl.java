/*
 * Answers both factory requests by delegating to ApplicationSyncServiceImpl.getInstance(): one
 * returns that instance as the sync service, the other returns its service id as the factory's
 * type.
 */
package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.sync.SyncService;
import com.ibm.rcp.sync.service.sync.SyncServiceFactory;

/**
 * A Class implementing the singleton {@link com.ibm.rcp.sync.service.sync.SyncServiceFactory}
 *
 */
public class ApplicationSyncServiceFactoryImpl implements SyncServiceFactory {

  public SyncService getSyncService() throws SyncException {
      return makeSyncService();
  }

  public String getServiceType() {
      // Reading the type from the instance keeps this factory's type equal to its service's id.
      return ApplicationSyncServiceImpl.getInstance().getServiceId();
  }

  private ApplicationSyncServiceImpl makeSyncService() {
    return ApplicationSyncServiceImpl.getInstance();
  }
}
