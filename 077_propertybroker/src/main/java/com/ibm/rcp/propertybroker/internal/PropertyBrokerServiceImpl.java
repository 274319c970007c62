package com.ibm.rcp.propertybroker.internal;

import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerService;

/**
 * The implementation of the PropertyBrokerService.
 * 
 * <p>
 * <em>
 * Note: This is an internal class and is subject to change without notice.
 * Client code should not directly call or derive from this class.
 * </em>
 * </p>
 * 
 */
public class PropertyBrokerServiceImpl implements PropertyBrokerService {

	/*
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.service.PropertyBrokerService#getBroker()
	 */
	public PropertyBroker getBroker() {
		// Delegates on each call instead of caching, so this service never holds a broker
		// reference of its own.
		return Activator.getBroker();
	}
}
