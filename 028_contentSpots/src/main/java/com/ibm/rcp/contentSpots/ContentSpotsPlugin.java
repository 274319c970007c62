package com.ibm.rcp.contentSpots;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class.
 */
public class ContentSpotsPlugin extends Plugin {
	private static ContentSpotsPlugin plugin;
	private ResourceBundle resourceBundle;
		
	/**
	 * Constructor for ContentSpotsPlugin
	 */
	public ContentSpotsPlugin() {
		super();
		// The framework creates one instance, and getDefault returns it until stop clears it.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// After stop, getDefault returns null, so getResourceString must not be called then.
		plugin = null;
		resourceBundle = null;
		
	}

	/**
	 * Returns the shared instance.
	 */
	public static ContentSpotsPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns a property String
	 * @param key
	 * @return String - if a property does not exist the key is returned
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle= getDefault().getResourceBundle();
		try {
			// A missing bundle or a missing key both give back the key itself, so callers see the
			// key rather than an exception.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * @return the plugin's resource bundle, or null if it cannot be found
	 */
	public ResourceBundle getResourceBundle() {
		try {
			// The bundle is looked up lazily and cached. A failed lookup leaves it null, so the
			// next call tries again.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("com.ibm.rcp.contentSpots.ContentSpotsPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}

}
