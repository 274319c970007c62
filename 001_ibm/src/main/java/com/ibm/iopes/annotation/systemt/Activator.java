package com.ibm.iopes.annotation.systemt;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the SystemT engine plug-in; Engine loads its resources from this bundle.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.iopes.annotation.systemt"; //$NON-NLS-1$

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
