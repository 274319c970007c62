// Stand-in for the realtime (chat) client API: the service hub through which the realtime client
// offers its services (community, people, live names, ...). Here the services are those
// registered in the OSGi service registry under their service type (the interface name).
package com.ibm.collaboration.realtime.servicehub;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class ServiceHub {

	private ServiceHub() {
	}

	/** @return the context of the runtime's bundle, which runs while the framework runs */
	private static BundleContext getContext() {
		Bundle bundle = FrameworkUtil.getBundle(Platform.class);
		return bundle == null ? null : bundle.getBundleContext();
	}

	/**
	 * @return true once the hub can hand out services (the framework runs).
	 */
	public static boolean isInitialized() {
		return getContext() != null;
	}

	/**
	 * Returns the service of the given type.
	 * @throws ServiceException if no such service is registered
	 */
	public static Object getService(String type) throws ServiceException {
		BundleContext context = getContext();
		ServiceReference ref = context == null ? null : context.getServiceReference(type);
		Object service = ref == null ? null : context.getService(ref);
		if (service == null) {
			throw new ServiceException("No service of type " + type); //$NON-NLS-1$
		}
		return service;
	}

	/**
	 * Returns the service of the given type registered with the given group and qualifier
	 * service properties; an empty group and qualifier ask for any service of the type.
	 * @throws ServiceException if no such service is registered
	 */
	public static Object getService(String type, String group, String qualifier) throws ServiceException {
		if ((group == null || group.length() == 0) && (qualifier == null || qualifier.length() == 0)) {
			return getService(type);
		}
		BundleContext context = getContext();
		try {
			String filter = "(&(group=" + group + ")(qualifier=" + qualifier + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			ServiceReference[] refs = context == null ? null : context.getServiceReferences(type, filter);
			Object service = refs == null || refs.length == 0 ? null : context.getService(refs[0]);
			if (service != null) {
				return service;
			}
		} catch (org.osgi.framework.InvalidSyntaxException e) {
			throw new ServiceException(e.getMessage());
		}
		throw new ServiceException("No service of type " + type + " in group " + group + " with qualifier " + qualifier); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Tells the listener of each service added to or removed from the hub.
	 */
	public static void addServiceHubListener(final ServiceHubListener listener) {
		BundleContext context = getContext();
		if (context == null) {
			return;
		}
		context.addServiceListener(new ServiceListener() {
			public void serviceChanged(ServiceEvent event) {
				if (event.getType() == ServiceEvent.REGISTERED) {
					listener.handleServiceHubEvent(new ServiceHubEvent(ServiceHub.class, ServiceHubEvent.SERVICE_ADDED));
				} else if (event.getType() == ServiceEvent.UNREGISTERING) {
					listener.handleServiceHubEvent(new ServiceHubEvent(ServiceHub.class, ServiceHubEvent.SERVICE_REMOVED));
				}
			}
		});
	}
}
