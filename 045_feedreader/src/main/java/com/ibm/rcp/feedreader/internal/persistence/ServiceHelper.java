/*
 * Looks up an OSGi service by interface name through the bundle context of the fixed providers
 * bundle. getService first calls getBundleContext, then asks that context for a service reference,
 * and resolves the reference with context.getService. Every failure ends in a null return: a
 * missing bundle, an unavailable context, a missing service, or an exception. A missing bundle or
 * missing service is also logged at FINEST.
 */
package com.ibm.rcp.feedreader.internal.persistence;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Imports the service from specific provider bundle based on provider bundle id
 *
 */
public class ServiceHelper {

	private final static String PROVDER_PLUGIN_ID = "com.ibm.rcp.feedreader.providers";
	private final static String CLASS_NAME = ServiceHelper.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	/**
	 * @return logging helper instance
	 */
	private static LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(ServiceHelper.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	public static Object getService(final Class service){

		BundleContext context = null;
		ServiceReference serviceRef = null;
		Object serviceObject = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getServiceReference");
			
			context = getBundleContext(PROVDER_PLUGIN_ID);

			if(context != null){

				// The lookup uses the class's fully qualified name, so the service must be
				// registered under that exact name. When several services match, the framework
				// chooses one by service ranking.
				serviceRef = context.getServiceReference(service.getName());

				if (serviceRef == null) {
					if(getLogger().isLoggable(Level.FINEST)){
						Object[] args = new Object[]{service.getName()};
						getLogger().logFinest(CLASS_NAME, "getBundleContext","Unable to obtain OSGI service reference for {0}", args);
					}
				} else {
					serviceObject =  context.getService(serviceRef);
				}
			} 
		} catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getServiceReference", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getServiceReference");
		}
		return serviceObject;
	}

	private static BundleContext getBundleContext(final String bundleId) {
		Bundle bundle = null;
		BundleContext context = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "getBundleContext");
			if(bundleId == null){
				return null;
			} 

			bundle = Platform.getBundle(bundleId);

			if(bundle != null){
				// OSGi returns a null context when the bundle is not starting, active or stopping.
				// In that case getService returns null without logging.
				context = bundle.getBundleContext();
			} else {
				if(getLogger().isLoggable(Level.FINEST)){
					Object[] args = new Object[]{bundleId};
					getLogger().logFinest(CLASS_NAME, "getBundleContext","Bundle {0} is not found in the runtime", args);
				}
			}
		} catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getBundleContext", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getBundleContext");
		}
		
		return context;
	}
}
