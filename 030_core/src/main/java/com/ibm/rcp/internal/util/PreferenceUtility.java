package com.ibm.rcp.internal.util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Reads and writes the preferences of one plug-in (its id is the preference node). Values are
 * read through the preferences service, so the lookup order set with
 * {@link #setDefaultLookupOrder(String)} applies; values are written to the instance scope and
 * flushed at once.
 */
public class PreferenceUtility {

	private static final String[] LOOKUP_ORDER = { "instance", "configuration", "default" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private String pluginId;

	public PreferenceUtility(String pluginId) {
		this.pluginId = pluginId;
	}

	/**
	 * Lets the instance value win over the configuration value, and that over the default, for
	 * every key of the given plug-in.
	 */
	public static void setDefaultLookupOrder(String pluginId) {
		Platform.getPreferencesService().setDefaultLookupOrder(pluginId, null, LOOKUP_ORDER);
	}

	public String getPreferenceString(String key, String defaultValue) {
		return Platform.getPreferencesService().getString(pluginId, key, defaultValue, null);
	}

	public boolean getPreferenceBoolean(String key, boolean defaultValue) {
		return Platform.getPreferencesService().getBoolean(pluginId, key, defaultValue, null);
	}

	public int getPreferenceInt(String key, int defaultValue) {
		return Platform.getPreferencesService().getInt(pluginId, key, defaultValue, null);
	}

	public void setPreference(String key, String value) {
		Preferences prefs = getInstancePreferences();
		prefs.put(key, value);
		flush(prefs);
	}

	public void setPreference(String key, boolean value) {
		Preferences prefs = getInstancePreferences();
		prefs.putBoolean(key, value);
		flush(prefs);
	}

	/**
	 * Sets the value of the default scope; it holds for this session only.
	 */
	public void setDefaultPreference(String key, String value) {
		getDefaultPreference().put(key, value);
	}

	public Preferences getInstancePreferences() {
		return InstanceScope.INSTANCE.getNode(pluginId);
	}

	public Preferences getDefaultPreference() {
		return DefaultScope.INSTANCE.getNode(pluginId);
	}

	public static void flush(Preferences prefs) {
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			// The value still holds for the rest of this session.
		}
	}
}
