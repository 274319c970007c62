/*
 * Holds the single plugin instance, which the constructor stores when the framework creates it, so
 * getDefault returns null before then; getPluginId returns the constant id.
 */
package com.ibm.rcp.offline.internal.offlinemanager;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator of the offline manager bundle.
 */
public class OfflineManagerPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.rcp.offline"; //$NON-NLS-1$

	private static OfflineManagerPlugin plugin;

	public OfflineManagerPlugin() {
		plugin = this;
	}

	public static OfflineManagerPlugin getDefault() {
		return plugin;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}
}
