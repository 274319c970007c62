/*
 * Hands out one lazily created CompositeApplicationAdapterServiceImpl to every bundle that asks
 * for the service. The instance sits in a static field, so all bundles and all registrations share
 * it. ungetService releases nothing, so the instance lives as long as the class.
 */
package com.ibm.rcp.portal.app.internal.adapter.impl;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * Factory implementation for CompositeApplicationAdapterServiceImpl.
 * 
 * 
 */
public class CompositeApplicationAdapterServiceFactory implements ServiceFactory {

	private static CompositeApplicationAdapterServiceImpl SERVICE;

	// Cf. ServiceFactory
	public Object getService(Bundle bundle, ServiceRegistration servReg) {
		// The class lock makes the null check and the creation one step, so two bundles asking at
		// once cannot each build their own instance.
		synchronized (CompositeApplicationAdapterServiceFactory.class) {
			if (SERVICE == null)
				SERVICE = new CompositeApplicationAdapterServiceImpl();
			return SERVICE;
		}
	}

	// Cf. ServiceFactory
	public void ungetService(Bundle bundle, ServiceRegistration servReg, Object object) {
		// do nothing
	}
}
