package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;
import com.ibm.rcp.sync.service.type.TypeService;

/**
 * The OSGi implementation of the Sync Type Service.
 * 
 */
public class CatalogSyncTypeServiceImpl implements TypeService {

	/**
	 * Returned both as this service's id and as the sync service id for every type.
	 */
	private static final String serviceId = "CompositeApplicationsCatalogSyncServiceType";

	/*
	 * Array of supported types.
	 */
	private static final String[] supportedTypes = {
			CatalogSyncUnit.CAI_CATALOG, CatalogSyncUnit.APP_UPDATE,
			CatalogSyncUnit.MYCLIENT_UPDATE, CatalogSyncUnit.CAI_HIERARCHY };

	/**
	 * Returns the Service ID.
	 */
	public String getServiceId() {

		return serviceId;
	}

	/**
	 * Returns the shared static array itself; callers must not modify it.
	 */
	public String[] getSupportedTypes() {

		return supportedTypes;
	}

	/**
	 * All supported types are handled by the same sync service, so the type is ignored.
	 */
	public String getSyncServiceId(String type) {
		return serviceId;
	}

	/**
	 * Every type and URI gets a CatalogSyncUnit.
	 */
	public BaseSyncUnit createSyncUnit(String uri, SyncUnitCore syncUnitCore) {
		return new CatalogSyncUnit(uri, syncUnitCore);
	}

	/**
	 * Listeners are not tracked by this service.
	 * 
	 * @param listener
	 */
	public void addSyncEventListener(SyncEventListener listener) {
		
	}

	/**
	 * Listeners are not tracked by this service.
	 * 
	 * @param listener
	 */
	public void removeSyncEventListener(SyncEventListener listener) {

	}

}
