package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.web.provider"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(PLUGIN_ID, "com.ibm.rcp.toolbox.web.provider.provider");

	// The shared instance
	private static Activator plugin;

	private ServiceTracker switcherServiceTracker;

	private BundleContext context;

	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	/**
	 * The context is kept so getSwitcherService can open its tracker later; it is null before
	 * start and after stop.
	 */
	public void start(BundleContext context) throws Exception {
		this.context = context;
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception {
		// Clearing the shared instance makes getDefault return null once the bundle has stopped.
		if (switcherServiceTracker != null) {
			switcherServiceTracker.close();
			switcherServiceTracker = null;
		}
		plugin = null;
		this.context = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Returns a reference to a Switcher Service, opening the service tracker
	 * on first use.
	 * 
	 * @return SwitcherService
	 */

	public SwitcherService getSwitcherService() {
		if (switcherServiceTracker == null) {
			// The tracker is opened lazily on the first call and reuses the stored context, so a
			// call before start or after stop hands it a null context.
			switcherServiceTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
			switcherServiceTracker.open();
		}

		if (switcherServiceTracker != null) {
			// The tracker returns null while no SwitcherService is registered, so callers must
			// handle a null result.
			return (SwitcherService) switcherServiceTracker.getService();
		}

		return null;
	}

}
