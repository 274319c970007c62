package com.ibm.rcp.internal.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Tells the ports of the platform's local web container (bundle <code>com.ibm.pvc.webcontainer</code>),
 * which publishes them as properties of its OSGi HTTP service. Without that service the framework
 * properties <code>org.osgi.service.http.port</code> and <code>org.osgi.service.http.port.secure</code>
 * name them.
 */
public class WebContainerManager {

	private static final String CLAZZ_NAME = WebContainerManager.class.getName();

	private static Logger _logger = Logger.getLogger("com.ibm.rcp.internal.util"); //$NON-NLS-1$

	private static final String WEB_CONTAINER_BUNDLE = "com.ibm.pvc.webcontainer"; //$NON-NLS-1$

	private static final String HTTP_SERVICE = "org.osgi.service.http.HttpService"; //$NON-NLS-1$

	private WebContainerManager() {
	}

	/**
	 * @param start <code>true</code> starts the web container first when it is installed and not
	 *            running
	 * @return the HTTP port, or -1 when the web container has none
	 */
	public static int getHttpPort(boolean start) {
		return getPort(start, "http.port", "org.osgi.service.http.port"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param start <code>true</code> starts the web container first when it is installed and not
	 *            running
	 * @return the HTTPS port, or -1 when the web container has none
	 */
	public static int getHttpsPort(boolean start) {
		return getPort(start, "https.port", "org.osgi.service.http.port.secure"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static int getPort(boolean start, String serviceKey, String frameworkKey) {
		Object port = null;
		try {
			if (start && Platform.getBundle(WEB_CONTAINER_BUNDLE) != null) {
				BundleManager.start(WEB_CONTAINER_BUNDLE);
			}
			// the framework's context (the program's bundle, which has no activator, has none); only
			// the service's properties are read, so the service's class need not be the caller's
			Bundle bundle = Platform.getBundle("org.eclipse.osgi"); //$NON-NLS-1$
			BundleContext context = bundle == null ? null : bundle.getBundleContext();
			if (context != null) {
				ServiceReference[] refs = context.getAllServiceReferences(HTTP_SERVICE, null);
				if (refs != null) {
					port = refs[0].getProperty(serviceKey);
				}
				if (port == null) {
					port = context.getProperty(frameworkKey);
				}
			}
		} catch (Exception e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getPort", e.getMessage(), e); //$NON-NLS-1$
		}
		if (port == null) {
			port = System.getProperty(frameworkKey);
		}
		try {
			return port == null ? -1 : Integer.parseInt(port.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
