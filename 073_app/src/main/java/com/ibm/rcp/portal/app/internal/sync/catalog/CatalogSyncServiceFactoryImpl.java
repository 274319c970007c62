package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.sync.SyncService;
import com.ibm.rcp.sync.service.sync.SyncServiceFactory;

/**
 * The factory that produces an instance of the OSGi Sync Service.
 * 
 */
public class CatalogSyncServiceFactoryImpl implements SyncServiceFactory {

	/**
	 * Get the instance of the Sync Service implementation for this type of
	 * component
	 * 
	 * @return the catalog sync service
	 * 
	 * @throws SyncException
	 *             can occur if the service cannot be initialized
	 */
	public SyncService getSyncService() throws SyncException {
		// Both methods go through CatalogSyncServiceImpl.getInstance(), so the reported service
		// type is that instance's own service id.
		return CatalogSyncServiceImpl.getInstance();
	}

	/**
	 * Determines the type of service being returned by the factory.
	 * 
	 * @return a String representation of the type of Service being created.
	 */
	public String getServiceType() {
		return CatalogSyncServiceImpl.getInstance().getServiceId();
	}

}
