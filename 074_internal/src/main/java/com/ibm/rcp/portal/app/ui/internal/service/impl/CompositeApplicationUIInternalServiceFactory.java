package com.ibm.rcp.portal.app.ui.internal.service.impl;

import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class CompositeApplicationUIInternalServiceFactory implements
		ServiceFactory {

	/**
	 * Static, so one service object is shared by every requesting bundle and every factory
	 * instance.
	 */
	private static CompositeApplicationUIService SERVICE = null;

	/**
	 * Creates the service lazily on first request, checked under the lock so concurrent calls on
	 * this factory make only one.
	 */
	private synchronized void newService() {
		if (SERVICE == null) {
			SERVICE = new CompositeApplicationUIInternalServiceImpl();
		}
	}
		
	/**
	 * @see ServiceFactory#getService
	 */
	public Object getService(Bundle bundle, ServiceRegistration reg) {
		// if service has already been created, just return it.
		// only one service instance will be returned per bundle.
		newService();
		return SERVICE; 
	}

	/**
	 * @see ServiceFactory#ungetService
	 */
	public void ungetService(Bundle bundle, ServiceRegistration reg, Object service) {
		//nothing to be done here. One service instance will be shared amongst all bundles requesting it.
	}
}
