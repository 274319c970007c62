/*
 * Hands out one shared adapter service, creating the implementation on first request and returning
 * that same object on every later call.
 */
package com.ibm.rcp.portal.app.internal.adapter;

import com.ibm.rcp.portal.app.internal.adapter.impl.CompositeApplicationAdapterServiceImpl;

/**
 * Static factory to get instance of {@link CompositeApplicationAdapterService}.
 * 
 */
public class CompositeApplicationAdapterServiceFactory {

	private static CompositeApplicationAdapterService instance = null;

	/**
	 * Synchronized on the class, so two threads making the first call together cannot each create
	 * an instance.
	 */
	public synchronized static CompositeApplicationAdapterService getServiceInstance() {
		if (instance == null) {
			instance = new CompositeApplicationAdapterServiceImpl();
		}

		return instance;
	}

}
