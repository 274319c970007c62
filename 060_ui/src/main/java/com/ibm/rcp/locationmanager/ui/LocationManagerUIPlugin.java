package com.ibm.rcp.locationmanager.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the location manager's user interface: the status bar items.
 */
public class LocationManagerUIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.rcp.locationmanager.ui"; //$NON-NLS-1$

	private static LocationManagerUIPlugin plugin = null;

	public LocationManagerUIPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static LocationManagerUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the image descriptor of an image file of this plugin.
	 * @param path the path of the image inside the plugin, e.g. "icons/NetworkUnavailable.png"
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
