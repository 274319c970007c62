/*
 * Plugin activator that keeps its own instance and, between start and stop, its bundle context in
 * static fields, so other code can reach both through the static getters.
 */
package com.ibm.rcp.personality.framework.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class RCPPlatformPlugin extends AbstractUIPlugin {

    private static RCPPlatformPlugin plugin;
    private static BundleContext context;
    
    public static final String PORTAL_URL_PREF = "portalURLPref"; //$NON-NLS-1$
    public static final String PORTAL_USER_PREF = "portalUserPref"; //$NON-NLS-1$
    
    public RCPPlatformPlugin()
    {
        // Set when the framework constructs the activator, so getDefault returns the most recently
        // constructed instance.
        plugin = this;
    }
    
    public static RCPPlatformPlugin getDefault() {
        return plugin;
    }
    
    public void start(BundleContext context) throws Exception {
        super.start(context);
        RCPPlatformPlugin.context = context;
    }
    
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Cleared after super.stop, so getBundleContext returns null once the bundle has stopped,
        // just as before start.
        RCPPlatformPlugin.context = null;
    }
    
    public static BundleContext getBundleContext() {
        return context;
    }
}
