/*
 * Hands one shared Composite Application UI Service to every bundle through OSGi: each getService
 * call makes sure the instance exists, then returns it. The instance sits in a static field shared
 * by all factory objects, and ungetService releases nothing.
 */
package com.ibm.rcp.portal.app.ui.internal.serviceImpl;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * OSGi service factory for the Composite Application UI Service implementation.
 */
public class OSGiCompositeApplicationUIServiceFactory implements ServiceFactory {

	private static CompositeApplicationUIService SERVICE = null;

	/**
	 * Fills SERVICE from CompositeApplicationUIServiceFactory on the first call; later calls find
	 * it non-null and do nothing.
	 */
	private synchronized void newService() {

		if (SERVICE == null) {

			SERVICE = CompositeApplicationUIServiceFactory.getService();

		}

	}

	public OSGiCompositeApplicationUIServiceFactory() {
		
	}

	public Object getService(Bundle bundle, ServiceRegistration registration) {

		newService();

		return SERVICE;

	}

	public void ungetService(Bundle bundle, ServiceRegistration registration,
			Object service) {

		// The service is shared; nothing to release.

	}

}
