package com.ibm.rcp.applauncher;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class ApplauncherPlugin extends AbstractUIPlugin {
    //The shared instance.
    private static ApplauncherPlugin plugin;
    //Resource bundle.
    private ResourceBundle resourceBundle;

    /*
     * The Constructor
     */
    public ApplauncherPlugin() {
        super();
        plugin = this;
        try {
            resourceBundle = ResourceBundle.getBundle("com.ibm.rcp.applauncher.ApplauncherPluginResources");
        } catch (MissingResourceException x) {
            resourceBundle = null;
        }
    }

    /**
     * Returns the shared instance.
     */
    public static ApplauncherPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle,
     * or 'key' if not found.
     */
    public static String getResourceString(String key) {
        ResourceBundle bundle = ApplauncherPlugin.getDefault().getResourceBundle();
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the plugin's resource bundle, or null if it could not be loaded.
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    protected void initializeDefaultPreferences(IPreferenceStore store) {
        store.setDefault("USE_EMBEDDED_BROWSER", "true");
    }
}
