package com.ibm.rcp.propertybroker.portlet.internal;

import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Plugin class for the PropertyBroker portlet
 */
public class PropertyBrokerPortletPlugin extends Plugin {

	// The plugin ID 
	public static final String PLUGIN_ID = "com.ibm.rcp.propertybroker.portlet"; //$NON-NLS-1$

	// The bundle context.
	private static BundleContext context;
	
	// Service Trackers
	public static ServiceTracker tracker;
	
	// Hashtable to keep track of service trackers
	public static Hashtable trackers = new Hashtable();
	
	// HttpSettings listener to know the HTTP port and address
	private static HttpSettings httpSettings = new HttpSettings();
	
	// The shared instance.
	private static Plugin plugin;
	/**
	 * Null until start runs.
	 */
	private static String symbolicName = null;

	/**
	 * The constructor.
	 */
	public PropertyBrokerPortletPlugin() {
		// Set at construction, so getInstance works before start. Stop clears it.
		plugin = this;
	}

	/**
	 * Start the plugin
	 */
	public void start(BundleContext ctx) throws Exception {
		super.start(ctx);
		context = ctx;
		symbolicName = context.getBundle().getSymbolicName();
		Class clazz = null;
			try {
				// Loaded once and cached in a static field, so a later start in the same class
				// loader reuses it.
				if ( httpSettingListenerClass == null ) {
					httpSettingListenerClass =  Class.forName( "com.ibm.pvc.webcontainer.listeners.HttpSettingListener");
				} // if
			} catch (ClassNotFoundException nf) {
				// Rethrown as an Error, so start fails even for callers that catch only Exception.
				throw new NoClassDefFoundError(nf.getMessage());
			} // try
		
		clazz = httpSettingListenerClass;
		// Registered with no service properties. The shared static httpSettings instance receives
		// the callbacks, so getHttpSettings sees the values it collects. The framework drops this
		// registration when the bundle stops.
		context.registerService(clazz.getName(), httpSettings, null);
	}

	/* 
	 * Stop the plugin
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// context and symbolicName stay set after stop.
		plugin = null;
	}

	/**
	 * Returns the plugin instance
	 * @return Plugin
	 */
	public static Plugin getInstance() {
		return plugin;
	}
	
	/**
	 * Returns the HttpSettings Object for this plugin
	 * @return HttpSettings
	 */
	public static HttpSettings getHttpSettings() {
		return httpSettings;
	}

	/**
	 * Returns the bundle context.
	 */
	public static BundleContext getBundleContext() {
		return context;
	}
	
	/**
	 * log status message
	 */
	public static void log(IStatus status) {
		// Needs start to have set the context. Before that, getBundleContext returns null and this
		// throws NullPointerException.
		Platform.getLog(PropertyBrokerPortletPlugin.getBundleContext().getBundle()).log(status);
	}
	
	/**
	 * Returns the Symbolic name of the current bundle.
	 */
	public static String getSymbolicName() {
		return PropertyBrokerPortletPlugin.symbolicName;
	}
	
	/**
	 * Cached HttpSettingListener class, loaded on first start.
	 */
	static Class httpSettingListenerClass;
}
