package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingService;

/**
 * Singleton factory for the Services.
 */
public class RoamingServiceFactory {

	private static IRoamingService _service = null;

	/**
	 * @return instance of the Services object.
	 */
	public static synchronized IRoamingService getInstance() {
		return getService();
	}

	private static IRoamingService getService() {
		if (_service == null) {
			_service = new RoamingService();
			// `initService` logs its own failures, so the instance is cached even if listener
			// registration failed.
			_service.initService();
		}

		return _service;
	}
}
