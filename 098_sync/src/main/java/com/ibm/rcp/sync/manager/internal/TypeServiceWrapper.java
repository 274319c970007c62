package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;
import com.ibm.rcp.sync.service.type.SUTypeData;
import com.ibm.rcp.sync.service.type.TypeService;
import com.ibm.rcp.sync.service.type.TypeServiceWithData;

/**
 * Wraps a TypeService as a TypeServiceWithData that manages no data.
 * The data getters return null and only null data can be added or updated.
 */
public class TypeServiceWrapper implements TypeServiceWithData {
	/**
	 * Every non-data method delegates to this service, so a null service fails on first use.
	 */
	private TypeService service = null;
	
	public TypeServiceWrapper(
			TypeService service) {
		this.service = service;
	}

	// Getting default type data
	public SUTypeData getDefaultTypeData(String type) throws SyncException {
		// No type data is ever held, so neither default nor stored data exists.
		return null;
	}
	
	// Getting type data
	public SUTypeData getTypeData(String syncUnitType) throws SyncException {
		return null;
	}
	
	// Add SUTypeData for TypeService
	public SUTypeData addTypeData(String syncUnitType, SUTypeData suTypeData)
			throws SyncException {
		// Only null is accepted, which keeps the wrapper free of data. Anything else is rejected
		// rather than dropped.
		if (suTypeData != null) {
			throw new SyncException(suTypeData + " != null");
		}
		return null;
	}
	
	// Update SUTypeData for TypeService
	public void updateTypeData(String syncUnitType, SUTypeData suTypeData)
			throws SyncException {
		if (suTypeData != null) {
			throw new SyncException(suTypeData + " != null");
		}
	}
	
	// Remove SUTypeData for TypeService
	public void removeTypeData(String syncUnitType)
			throws SyncException {
	}
	
	// Getting the ID of the wrapped TypeService
	public String getServiceId() {
		return service.getServiceId();
	}

	public String[] getSupportedTypes() {
		return service.getSupportedTypes();
	}

	public String getSyncServiceId(String type) {
		return service.getSyncServiceId(type);
	}
	
	public BaseSyncUnit createSyncUnit(String syncUnitType, SyncUnitCore core) {
		return service.createSyncUnit(syncUnitType, core);
	}
	
	// States
	public void initialize() {
	}
	
	/**
	 * Both lifecycle methods are no-ops. The wrapped service is neither initialized nor terminated
	 * through the wrapper.
	 */
	public void terminate() {
	}
	
	/**
	 * Listeners go straight to the wrapped service, so its events reach them unchanged.
	 */
	public void addSyncEventListener(SyncEventListener listener) {
		service.addSyncEventListener(listener);
	}
	
	public void removeSyncEventListener(SyncEventListener listener) {
		service.removeSyncEventListener(listener);
	}
}
