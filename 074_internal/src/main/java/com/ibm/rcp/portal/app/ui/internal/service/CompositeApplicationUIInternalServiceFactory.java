package com.ibm.rcp.portal.app.ui.internal.service;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Hands out the internal composite application UI service, which the composite application UI
 * bundle registers (through the service factory of the impl package) when it starts.
 */
public class CompositeApplicationUIInternalServiceFactory {

	private static final String UI_BUNDLE_ID = "com.ibm.rcp.portal.app.ui"; //$NON-NLS-1$

	/**
	 * @return the internal service, or null while the composite application UI bundle has not
	 *         registered it
	 */
	public static CompositeApplicationUIService getService() {
		Bundle bundle = Platform.getBundle(UI_BUNDLE_ID);
		BundleContext context = bundle == null ? null : bundle.getBundleContext();
		if (context == null) {
			return null;
		}
		ServiceReference reference = context.getServiceReference(CompositeApplicationUIService.class.getName());
		return reference == null ? null : (CompositeApplicationUIService) context.getService(reference);
	}
}
