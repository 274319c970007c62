/*
 * Holds the one ILoginAdminService whose providerId matches the defaultLoginAdminProvider
 * preference, found through an OSGi service listener. The preference is read once when the class
 * initializes and built into the listener filter, so later changes to it do not affect a running
 * instance. attachServiceListener stores the bundle context and adds the listener, but it does not
 * look up a service registered earlier, so only registrations after the call are seen. Updates run
 * under serviceLock, and readers read the volatile field.
 */
package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.security.auth.service.ILoginAdminService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * LoginAdminService factory, loads LoginAdminService based on
 * the defaultLoginAdminProvider preferences setting.
 *
 */
public class DefaultLoginAdminFactory {

	 private static DefaultLoginAdminFactory s_instance = new DefaultLoginAdminFactory();

	    public static final DefaultLoginAdminFactory getInstance() {
	        return s_instance;
	    }

	    /**
	     * Reference to default login admin provider.
	     */
	    private final static String defaultLoginAdminProvider = AuthPlugin.getPreferenceUtility().getPreferenceString("defaultLoginAdminProvider", "");
	   
	    /*
	     * Reference to the registered LoginAdminService.
	     */
	    private volatile ILoginAdminService service;

	    /**
	     * Kept so that unregisterService can tell whether an unregistering reference is the one
	     * being held.
	     */
	    private ServiceReference serviceReference;
	    
	    private DefaultLoginAdminFactory() {

	    }

	    /**
	     * Used to control access for updating the service.
	     */
	    private Object serviceLock = new Object();

	    private BundleContext bundleContext;

	    /**
	     * 
	     * @return A non-null value.
	     */
	    public ILoginAdminService getDefaultLoginAdminService() {
	        // A single volatile read, so the null check and the returned value see the same
	        // reference.
	        ILoginAdminService current = service;
	        if (current == null) {
	            throw new RuntimeException(MessageAccess.err_loginadmin_service_not_intstalled);
	        }
	        return current;
	    }

		/**
		 * Declared after defaultLoginAdminProvider, so static initialization order gives it the
		 * preference value rather than null. An empty preference leaves nothing after providerId=,
		 * and a filter syntax error at attach time becomes a RuntimeException.
		 */
		private static String FILTER_STRING = "(&(objectclass=" + ILoginAdminService.class.getName() +")(providerId="+defaultLoginAdminProvider + "))";
	    
	    public void attachServiceListener(BundleContext bundleContext) {
	        try {
	            this.bundleContext = bundleContext;
	            bundleContext.addServiceListener(new LoginAdminServiceListener(), FILTER_STRING);
	        } catch (InvalidSyntaxException e1) {
	            throw new RuntimeException(MessageAccess.err_bad_servicelistener_syntax_string);
	        }
	    }

	    private class LoginAdminServiceListener implements ServiceListener {

	        public void serviceChanged(ServiceEvent event) {
	            switch (event.getType()) {
	            case ServiceEvent.REGISTERED:
	            	registerService(event.getServiceReference());
	                break;
	            case ServiceEvent.UNREGISTERING:
	                unregisterService(event.getServiceReference());
	                break;
	            default:
	                break;
	            }
	        }
	    }

	    private void registerService(ServiceReference reference) {
	        synchronized (serviceLock) {
	            // There is no same-reference check here, so a second matching registration while
	            // one is held throws a RuntimeException from inside the listener callback.
	            if (service != null) {
	                throw new RuntimeException(MessageAccess.err_service_already_installed);
	            }
	            service = (ILoginAdminService) bundleContext.getService(reference);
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
