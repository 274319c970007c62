package com.ibm.rcp.portal.app.ui.internal.service;

/**
 * Hands out the one internal composite application UI service, the instance that the OSGi
 * service factory of the impl package shares.
 */
public class CompositeApplicationUIInternalServiceFactory {

	private static final com.ibm.rcp.portal.app.ui.internal.service.impl.CompositeApplicationUIInternalServiceFactory FACTORY =
		new com.ibm.rcp.portal.app.ui.internal.service.impl.CompositeApplicationUIInternalServiceFactory();

	/**
	 * @return the shared internal service
	 */
	public static CompositeApplicationUIService getService() {
		return (CompositeApplicationUIService) FACTORY.getService(null, null);
	}
}
