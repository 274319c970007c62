package com.ibm.rcp.search.ui.internal;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Service tracker customizer used for the switcher service
 */
public class SearchTrackerCustomizer implements ServiceTrackerCustomizer {
	/**
	 * The bundle context used to get each tracked service.
	 */
	private BundleContext context;
	
	public SearchTrackerCustomizer(final BundleContext context) {
		this.context = context;
	}

	/**
	 * Retrieve the service that is referenced by the specified ServiceReference from the context.
	 * 
	 * @param ref the service referenced.
	 * @return the referenced service.
	 */
	public Object addingService(final ServiceReference ref) {
		// The tracker hands out the object returned here. A null return means the service is not
		// tracked.
		return context.getService(ref);
	}

	 /**
     * Called after a tracked service is modified.
     * 
     * @param ref Reference to the modified service.
     * @param service The modified service
     */
	public void modifiedService(final ServiceReference ref, final Object service) {
	}

	 /**
     * Called after a tracked service is removed.
     * 
     * @param ref Reference to the service.
     * @param service The removed service
     */
	public void removedService(ServiceReference ref, Object service) {
		context.ungetService(ref);
	}
}
