/*
 * Bundle activator that keeps the OSGi bundle context in a static field between start and stop. It
 * also builds the base address of the local web container for the controllers.
 */
package com.ibm.rcp.portletviewer.internal;

import com.ibm.rcp.internal.util.WebContainerManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class PortletViewerActivator implements BundleActivator {
	
	/**
	 * Null before start and after stop; callers such as initView depend on it being set.
	 */
	public static BundleContext bundleContext;

	public void start(BundleContext context) throws Exception {
		bundleContext = context;
	}

	public void stop(BundleContext context) throws Exception {
		bundleContext = null;
	}
	
	/**
	 * Returns the bundle context of this plug-in.
	 *
	 * @return the bundle context of this plug-in
	 */
	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public static String getWebContainerUrl() {
		URL url = null;
		try {
			int port = WebContainerManager.getHttpPort(true);
			if (port > 0) {
				url = new URL("http","localhost",port,""); //$NON-NLS-1$
			}
			else {
				port = WebContainerManager.getHttpsPort(false);
				if (port > 0) {
					url = new URL("https","localhost",port,""); //$NON-NLS-1$
				}
			}
		}
		catch (MalformedURLException e) {
			url = null;
		}
		return url == null ? null : url.toExternalForm();
	}

}
