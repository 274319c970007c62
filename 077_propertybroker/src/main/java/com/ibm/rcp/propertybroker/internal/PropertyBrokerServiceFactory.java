package com.ibm.rcp.propertybroker.internal;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * The factory class for {@link PropertyBrokerServiceImpl}.
 *
 * <p><em>
 * Note: This is an internal class and is subject to change without notice.
 * Client code should not directly call or derive from this class.
 * </em></p>
 *
 */
class PropertyBrokerServiceFactory implements ServiceFactory {
    // singleton service
    private static PropertyBrokerServiceImpl brokerService = null;
    
	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.ServiceFactory#getService(org.osgi.framework.Bundle,
	 *      org.osgi.framework.ServiceRegistration)
	 */
	public Object getService(Bundle bundle, ServiceRegistration registration) {
	    // Every requesting bundle gets this one instance, created on first request; because
	    // ungetService keeps no per-bundle state, releasing the service never discards it.
	    if( brokerService == null )
	    	brokerService = new PropertyBrokerServiceImpl();
	    
		// return the PropertyBrokerService object
		return brokerService;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.ServiceFactory#ungetService(org.osgi.framework.Bundle,
	 *      org.osgi.framework.ServiceRegistration, java.lang.Object)
	 */
	public void ungetService(Bundle bundle, ServiceRegistration registration,
			Object service) {

	}
}
