/*
 * Lazily creates one CompositeApplicationUIServiceImpl and hands that same instance to every
 * caller.
 */
package com.ibm.rcp.portal.app.ui.service;

import com.ibm.rcp.portal.app.ui.internal.serviceImpl.CompositeApplicationUIServiceImpl;

/**
 * Gives the composite application UI service.
 */
public final class CompositeApplicationUIServiceFactory {

	private static CompositeApplicationUIService service;

	private CompositeApplicationUIServiceFactory() {
	}

	/**
	 * Synchronized, so two threads calling first cannot each build their own instance.
	 */
	public static synchronized CompositeApplicationUIService getService() {
		if (service == null) {
			service = new CompositeApplicationUIServiceImpl();
		}
		return service;
	}
}
