package com.ibm.rcp.toolbox.opensocial.provider;

import com.ibm.rcp.fiesta.service.FiestaService;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle.
 * 
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Gadget Directory URL
	 */
	public static final String GADGET_DIRECTORY_URL = "gadget.directory.url";

	/**
	 * Gadget Directory URL default value
	 */
	public static final String GADGET_DIRECTORY_URL_DEFAULT = "http://www.google.com/ig/directory?synd=open";

	/**
	 * Gadget Terms URL
	 */
	public static final String GADGET_TERMS_URL = "gadget.terms.url";

	/**
	 * Gadget Terms URL default value
	 */
	public static final String GADGET_TERMS_URL_DEFAULT = "http://www.google.com/webmasters/gadgets/terms.html";

	/**
	 * Gadget rendering base URL
	 */
	public static final String GMODULE_BASE_URL = "gadget.base.url";

	/**
	 * Gadget rendering base URL default value
	 */
	public static final String GMODULE_BASE_URL_DEFAULT = "http://gmodules.com/ig/ifr?";

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.opensocial.provider";

	/**
	 * The shared instance
	 */
	private static Activator plugin;

	/** The resource bundle includes externalized messages */
	private static final String RESOURCE_BUNDLE = PLUGIN_ID + ".messages";

	/**
	 * Messages logged through this logger can be keys, which are resolved against the plug-in's
	 * messages bundle.
	 */
	private static Logger logger = Logger.getLogger(
			Activator.class.getName(), RESOURCE_BUNDLE);

	/**
	 * The constructor
	 */
	public Activator() {
		// Set in the constructor so getDefault() returns this instance even before start() runs.
		plugin = this;
	}

	private BundleContext context;
	
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// Kept so the service trackers, created lazily on first request, can be opened against
		// this bundle's context.
		this.context = context;
	}

	private ServiceTracker switcherServiceTracker;
	private static ServiceTracker fiestaServiceTracker;

	public void stop(final BundleContext context) throws Exception {
		plugin = null;
		// Trackers are closed before super.stop so their service references are released while the
		// bundle context is still valid.
		if (fiestaServiceTracker != null) {
			fiestaServiceTracker.close();
			fiestaServiceTracker = null;
		}
		if (switcherServiceTracker != null) {
			switcherServiceTracker.close();
		}
		super.stop(context);
		this.context = null;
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
	public static ImageDescriptor getImageDescriptor(final String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns the plugin logger
	 * @return the plugin logger
	 */
	public static Logger getLogger() {
		return logger;	
	}
	
	/**
	 * Returns the switcher service
	 * @return the switcher service
	 */
	public SwitcherService getSwitcherService() {
		
		// The tracker is created and opened on the first request and reused afterwards;
		// getService() returns null while no SwitcherService is registered, so callers must allow
		// for null.
		if (switcherServiceTracker == null)
		{
			switcherServiceTracker = new ServiceTracker(context,
					SwitcherService.class.getName(), null);
			switcherServiceTracker.open();
		}
			
		if (switcherServiceTracker != null) {
			return (SwitcherService) switcherServiceTracker.getService();
		}
			
		return null;
	}
	
	/**
	 * setDefault only supplies fallbacks; a value already stored by the user takes precedence.
	 */
	public final void initializeDefaultPreferences(IPreferenceStore store) {
		store.setDefault(GADGET_DIRECTORY_URL, GADGET_DIRECTORY_URL_DEFAULT);
		store.setDefault(GADGET_TERMS_URL, GADGET_TERMS_URL_DEFAULT);
		store.setDefault(GMODULE_BASE_URL, GMODULE_BASE_URL_DEFAULT);		
	}

	public FiestaService getFiestaService() {
		// Same lazy pattern as the switcher tracker, but this tracker is static and so shared by
		// every Activator instance.
		if (fiestaServiceTracker == null) {
			fiestaServiceTracker = new ServiceTracker(context,
					FiestaService.class.getName(), null);
			fiestaServiceTracker.open();
		}
		return (FiestaService) fiestaServiceTracker.getService();
	}
}
