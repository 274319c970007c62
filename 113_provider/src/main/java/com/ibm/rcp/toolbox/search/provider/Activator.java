package com.ibm.rcp.toolbox.search.provider;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the com.ibm.rcp.toolbox.search.provider bundle: its shared instance and the
 * strings of its plugin.properties.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.search.provider"; //$NON-NLS-1$

	private static Activator plugin;

	private ResourceBundle resourceBundle;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the string of the key, or the key when the bundle or the key is missing
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = plugin == null ? null : plugin.getResourceBundle();
		try {
			return bundle != null ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The string of the key with its {0}... placeholders filled from params. */
	public static String getResourceString(String key, String[] params) {
		return new MessageFormat(getResourceString(key)).format(params);
	}

	private ResourceBundle getResourceBundle() {
		if (resourceBundle == null && getBundle() != null) {
			resourceBundle = Platform.getResourceBundle(getBundle());
		}
		return resourceBundle;
	}
}
