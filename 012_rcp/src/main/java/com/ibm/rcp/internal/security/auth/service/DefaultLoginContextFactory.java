/*
 * Tracks the ILoginContextService registered for the platform's current JAAS configuration name
 * and hands it out. The listener filter matches only the interface; each event is then kept or
 * dropped by comparing the reference's configName property with the name SecurePlatformInternal
 * reports at that moment. attachServiceListener does not look up services registered earlier, so
 * it must run before the wanted registration happens. Updates go through serviceLock, while
 * getDefaultLoginContextService reads the volatile field without locking.
 */
package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.SecurePlatformInternal;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class DefaultLoginContextFactory {

    private static DefaultLoginContextFactory s_instance = new DefaultLoginContextFactory();

    public static DefaultLoginContextFactory getInstance() {
        return s_instance;
    }

    /*
     * Reference to the registered LoginContextService.
     */
    private volatile ILoginContextService service;

    private ServiceReference serviceReference;

    /**
     * Created in the constructor; it guards service and serviceReference together, so the pair
     * always changes as a unit.
     */
    private Object serviceLock;

    private BundleContext bundleContext;

    /**
     * 
     * @return A non-null value.
     */
    public ILoginContextService getDefaultLoginContextService() {
        ILoginContextService current = service;
        if (current == null) {
            // Throws instead of returning null, so callers need no null check.
            throw new RuntimeException(MessageAccess.err_loginadmin_service_not_intstalled);
        }
        return current;
    }

    private static String FILTER_STRING = "(objectclass=" + ILoginContextService.class.getName() + ")";
    
    /**
     * Looked up on every event, so a change of configuration name affects which later events are
     * accepted but does not release a service already held.
     */
    private String getConfigName() {
    	return SecurePlatformInternal.getInstance().getConfigurationName();
    }
    
    private DefaultLoginContextFactory() {
        this.serviceLock = new Object();
    }

    public void attachServiceListener(BundleContext bundleContext) {
        try {
            this.bundleContext = bundleContext;
            bundleContext.addServiceListener(new LoginContextServiceListener(), FILTER_STRING);
        } catch (InvalidSyntaxException e1) {
            throw new RuntimeException(MessageAccess.err_bad_servicelistener_syntax_string);
        }
    }

    private class LoginContextServiceListener implements ServiceListener {

        public void serviceChanged(ServiceEvent event) {
            switch (event.getType()) {
            case ServiceEvent.REGISTERED:
            	// getConfigName() is the receiver of equals, so a reference without a configName
            	// property is simply skipped.
            	if(getConfigName().equals(event.getServiceReference().getProperty("configName")) )
            		registerService(event.getServiceReference());
                break;
            case ServiceEvent.UNREGISTERING:
            	// The same name check applies on unregistration; if the configuration name changed
            	// after the service registered, the held service is not cleared by this event.
            	if(getConfigName().equals(event.getServiceReference().getProperty("configName")) )
            		unregisterService(event.getServiceReference());
                break;
            default:
                break;
            }
        }
    }

    private void registerService(ServiceReference reference) {
        synchronized (serviceLock) {
            // A second registration for the same configuration name while one is held throws
            // inside the listener.
            if (service != null) {
                throw new RuntimeException(MessageAccess.err_service_already_installed);
            }
            service = (ILoginContextService) bundleContext.getService(reference);
            serviceReference = reference;
        }
    }

    /**
     * Clears the tracked service when its own reference unregisters.
     */
    private void unregisterService(ServiceReference reference) {
        synchronized (serviceLock) {
            if (reference.equals(serviceReference)) {
                service = null;
                serviceReference = null;
            }
        }
    }
}
