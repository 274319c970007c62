package com.ibm.rcp.composite.container.browser.internal;

import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle of the browser application container.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.composite.container.browser"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	private static BundleContext context;

	public Activator() {
		super();
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		Activator.context = context;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		Activator.context = null;
		super.stop(context);
	}

	/**
	 * @return the topology handler service, asked of its factory on every call
	 */
	public TopologyHandler getTH() {
		return TopologyHandlerServiceFactory.getService();
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static BundleContext getContext() {
		return context;
	}
}
