package com.ibm.rcp.propertybroker.service;

/**
 * The OSGi service of the property broker plug-in: it hands out the application's
 * {@link PropertyBroker}.
 */
public interface PropertyBrokerService {

	/**
	 * @return the property broker, or <code>null</code> once the plug-in has stopped
	 */
	public PropertyBroker getBroker();
}
