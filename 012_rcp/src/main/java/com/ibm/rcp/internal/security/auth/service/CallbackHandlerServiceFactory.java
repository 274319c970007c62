/*
 * Tracks, through an OSGi service listener, the single ICallbackHandlerService registered in the
 * framework and hands it out to callers. attachServiceListener must be called first: it stores the
 * bundle context that registerService uses, and it also picks up a service registered before the
 * listener existed. REGISTERED and UNREGISTERING events set and clear the held service under
 * serviceLock, while readers read the volatile field without locking.
 */
package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class CallbackHandlerServiceFactory {
	
	private static CallbackHandlerServiceFactory s_instance = new CallbackHandlerServiceFactory();

	public static final CallbackHandlerServiceFactory getInstance() {
		return s_instance;
	}
	
	/**
	 * Read without the lock by getCallbackHandlerService. The registered object must be a
	 * CallbackHandlerService, or the cast in registerService fails.
	 */
	private volatile CallbackHandlerService service;

	private ServiceReference serviceReference;
	

	private CallbackHandlerServiceFactory() {

	}

	/**
	 * Used to control access for updating the service.
	 */
	private Object serviceLock = new Object();

	private BundleContext bundleContext;

	public CallbackHandlerService getCallbackHandlerService() {
		CallbackHandlerService current = service;
		// Null until a service registers and again after it unregisters; callers then get a
		// RuntimeException instead of null.
		if (current == null) {
			throw new RuntimeException(
					MessageAccess.err_no_callbackhandler_service);
		}
		return current;
	}

	private static String FILTER_STRING = "(objectclass="
			+ ICallbackHandlerService.class.getName() + ")";

	public void attachServiceListener(BundleContext bundleContext) {
		try {
			this.bundleContext = bundleContext;
			// The listener is added before the existing reference is looked up, so a service
			// registered in between is caught by at least one path. The null check below and the
			// same-reference check in registerService keep the two paths from clashing.
			bundleContext.addServiceListener(new CallbackHandlerServiceListener(),
					FILTER_STRING);
			ServiceReference existing = bundleContext.getServiceReference(ICallbackHandlerService.class.getName());
			synchronized (serviceLock) {
				if (existing != null && service == null) {
					registerService(existing);
				}
			}
		} catch (InvalidSyntaxException e1) {
			throw new RuntimeException(MessageAccess.err_bad_servicelistener_syntax_string);
		}
	}

	private class CallbackHandlerServiceListener implements ServiceListener {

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
			// Seeing the reference already held again does nothing; a different reference while
			// one is held throws.
			if (reference.equals(serviceReference)) {
				return;
			}
			if (service != null) {
				throw new RuntimeException(MessageAccess.err_service_already_installed);
			}
			service = (CallbackHandlerService) bundleContext.getService(reference);
			serviceReference = reference;
		}
	}

	/**
	 * Clears the tracked service when its own reference is unregistering.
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
