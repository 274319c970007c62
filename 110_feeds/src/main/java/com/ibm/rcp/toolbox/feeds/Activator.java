/*
 * Holds the running plug-in instance in a static field and keeps the bundle context from start.
 * From that context it lazily builds two things: the bundle's resource bundle for localized
 * strings, and a tracker for the switcher service. Both lookups depend on start having run. Stop
 * closes the tracker and clears the instance and the context.
 */
package com.ibm.rcp.toolbox.feeds;

import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.feeds";
	
	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null once the plug-in has
	 * stopped.
	 */
	private static Activator plugin;
    private ResourceBundle resourceBundle;
    private BundleContext context;
    private ServiceTracker switcherServiceTracker;
    
	public Activator() {
		super();
		plugin = this;
	}
	
    public void start(BundleContext context) throws Exception {
        this.context = context;
        super.start(context);
    }
    
    public void stop(BundleContext context) throws Exception {
        if (switcherServiceTracker != null) {
            switcherServiceTracker.close();
            switcherServiceTracker = null;
        }
        plugin = null;
        this.context = null;
        super.stop(context);
    }
    
	public static Activator getDefault() {
	   return plugin;
	}

	public static String getResourceString(String key) {
        ResourceBundle bundle = getDefault().getResourceBundle();
        try {
            // A missing bundle or a missing key falls back to the key itself, so callers get the
            // key text instead of an exception.
            return (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
	}
	
    public static String getResourceString(String key, String args[]) {
        String mesg = getResourceString(key);
        // The looked-up text is a MessageFormat pattern: with pattern "{0} of {1}" and args
        // {"3","5"} the result is "3 of 5". A single quote in the pattern starts quoted text.
        return new MessageFormat(mesg).format(args);
    }

    public ResourceBundle getResourceBundle() {
        // Loaded once and cached. Before start sets the context this returns null, and the next
        // call after start tries again.
        if (resourceBundle == null && context != null) {
            Bundle bundle = context.getBundle();
            if (bundle != null) {
                resourceBundle = Platform.getResourceBundle(bundle);
            }
        }
        return resourceBundle;
    }
    
    public SwitcherService getSwitcherService() {
        if (switcherServiceTracker == null) {
            // The tracker is created and opened on first use and kept until stop closes it.
            // getService returns null while no switcher service is registered.
            switcherServiceTracker = new ServiceTracker(context,  SwitcherService.class.getName(), null);
            switcherServiceTracker.open();
        }
        if (switcherServiceTracker != null) {
            return (SwitcherService) switcherServiceTracker.getService();
        }
        return null;
    }    
}
