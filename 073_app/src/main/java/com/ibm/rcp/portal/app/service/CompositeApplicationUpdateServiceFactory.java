/*
 * Gives callers the shared update service through the interface, keeping the implementation class
 * out of their code.
 */
package com.ibm.rcp.portal.app.service;

import com.ibm.rcp.portal.app.service.impl.CompositeApplicationUpdateServiceImpl;

public class CompositeApplicationUpdateServiceFactory {
	/**
	 * Private so the class is only used through its static getter.
	 */
	private CompositeApplicationUpdateServiceFactory() {
	}
	
	public static CompositeApplicationUpdateService getServiceInstance() {
		return CompositeApplicationUpdateServiceImpl.INSTANCE;
	}
}
