package com.ibm.rcp.feedreader.extended.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.feedreader.extended.ui"; //$NON-NLS-1$

	/**
	 * Loaded lazily by getResourceBundle(), and only once start() has set the context.
	 */
	private ResourceBundle resourceBundle;

	private BundleContext context;

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		// The static reference is set on construction and cleared in stop(), so getDefault()
		// returns null before construction and after stop.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// The shared instance and context are cleared before super.stop runs.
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
	 * Returns the string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// Only valid while the plug-in is active, since getDefault() returns null otherwise.
		ResourceBundle resourceBundle = getDefault().getResourceBundle();
		try {
			// With no bundle, or no entry for the key, the key itself is returned, so callers
			// always get non-null text for a non-null key.
			return (resourceBundle != null) ? resourceBundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	/**
	 * Returns a formatted string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getResourceString(String key, String[] args) {
		// The looked-up text is the MessageFormat pattern, so single quotes and braces in it
		// follow MessageFormat rules; e.g. "Loaded {0} feeds" with args {"3"} gives "Loaded 3
		// feeds".
		return new MessageFormat(getResourceString(key)).format(args);
	}


	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		// Returns null until start() has run; after the first successful load the bundle is cached
		// and never reloaded.
		if ((resourceBundle == null) && (context != null)) {
			Bundle bundle = context.getBundle();		
			if (bundle != null) {
			  resourceBundle = Platform.getResourceBundle(bundle);
			}
		}
		return resourceBundle;
	}
	
}
