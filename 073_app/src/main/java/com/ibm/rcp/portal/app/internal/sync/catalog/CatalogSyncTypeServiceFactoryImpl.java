package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.service.type.TypeService;
import com.ibm.rcp.sync.service.type.TypeServiceFactory;

/**
 * The factory that produces an instance of the OSGi Sync Type Service.
 * 
 */
public class CatalogSyncTypeServiceFactoryImpl implements TypeServiceFactory {

	private CatalogSyncTypeServiceImpl typeService;

	public TypeService getTypeService() throws SyncException {
		// Each call creates a new type service and replaces the stored one.
		typeService = new CatalogSyncTypeServiceImpl();
		return typeService;

	}

	/**
	 * Determines the type of service being returned by the factory.
	 * 
	 * @return a String representation of the type of Service being created.
	 */
	public String getServiceType() {
		// typeService is assigned only in getTypeService, so that method has to run first.
		return typeService.getServiceId();

	}

}
