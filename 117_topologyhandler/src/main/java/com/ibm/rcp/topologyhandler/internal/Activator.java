package com.ibm.rcp.topologyhandler.internal;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.components.ExtensionProcessor;
import com.ibm.rcp.topologyhandler.internal.console.TopologyHandlerCommands;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionProcessorQueue;
import com.ibm.rcp.topologyhandler.internal.resources.ResourceHandlerManager;
import com.ibm.rcp.topologyhandler.internal.resources.ResourceHandlerRegistry;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Plugin Activator.
 * 
 */
public class Activator implements BundleActivator {

    public static boolean sharedInitFlag = true;

    /**
     * Plug-in ID declared in the manifest file.
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.topologyhandler"; //$NON-NLS-1$

    /**
     * Shared plug-in object
     */
    protected static Activator plugin;

    /**
     * Resource Handler containing the resource handlers for the different types of resources used
     * as part of a topology (e.g. perspectives, views, portlets, etc...)
     */
    private static ResourceHandlerManager resMgr;

    /**
     * BundleContext
     */
    private static BundleContext context;

    /**
     * Plugin extension registry
     */
    private IExtensionRegistry registry;

    /**
     * Topology Handler commands console
     */
    private TopologyHandlerCommands console;

    /**
     * Plugin preferences
     */
    private static Preferences pluginNode;

    /** SOA CAI service **/
    public static synchronized CompositeApplicationService getCAService() {
        return CompositeApplicationServiceFactory.getServiceInstance();
    }

    /**
     * Job that loads the topology of every registered contribution
     * 
     */
    private class WBContribJob extends Job {

        public WBContribJob() {
            super("WORKBENCH_CONTRIB_JOB");
        }

        /**
         * Loads the topology of each contribution key in turn. A failure on one key is logged,
         * so the remaining keys still load. The job always reports OK, even with an empty map.
         */
        protected IStatus run(IProgressMonitor monitor) {

            TopologyHandler th = null;
            PersistableMap contribsMap = ExtensionProcessor.getContributions();
            if (contribsMap.size() > 0) {
                for (Iterator iter = contribsMap.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    String key = (String) entry.getKey();

                    try {
                        // Fetching the service inside the try means a failure to obtain it also
                        // only skips this key.
                        th = TopologyHandlerServiceFactory.getService();
                        th.loadTopology(key);
                    } catch (Exception e) {
                        Logger.getLogger(Constants.TOPOLOGY_NAMESPACE).log(Level.WARNING,
                                "Failed to load topology for contribution " + key, e); //$NON-NLS-1$
                    }
                }
            }

            return Status.OK_STATUS;
        }

    }

    public Activator() {
        super();
        // Set here and cleared in stop(), so getDefault() returns null once the bundle has
        // stopped.
        plugin = this;
        registry = RegistryFactory.getRegistry();
    }

    public Bundle getBundle() {
        return context.getBundle();
    }

    public void start(BundleContext bundleContext) throws Exception {
        // Stored first because getBundle() and getContext() read this static field.
        context = bundleContext;

        // Sets the default lookup order of the topology preferences:
        // instance first, then configuration, then default.
        Platform.getPreferencesService().setDefaultLookupOrder(Constants.TOPOLOGY_NAMESPACE,
                null,
                new String[] { "instance", "configuration", "default" });

        console = new TopologyHandlerCommands(bundleContext);

        TopologyHandler th = TopologyHandlerServiceFactory.getService();

        // register the topology handler as a service with the highest rank
        Dictionary props = new Hashtable();
        // Highest possible ranking, so OSGi lookups that pick the top-ranked TopologyHandler get
        // this registration.
        props.put("service.ranking", new Integer(Integer.MAX_VALUE));
        context.registerService(TopologyHandler.class.getName(), th, props);

        context.addServiceListener(ContributionProcessorQueue.INSTANCE);

        Logger logger = Logger.getLogger(Constants.TOPOLOGY_NAMESPACE);
        // The ContributionFactory listener is only added when this logger's own level is exactly
        // FINEST. An inherited level reads as null here. stop() repeats the same test, so the
        // removal pairs with this addition.
        if (logger != null && logger.getLevel() == Level.FINEST) {
            registry.addRegistryChangeListener(ContributionFactory.INSTANCE);
        }
        registry.addRegistryChangeListener(ResourceHandlerRegistry.INSTANCE,
                Constants.TOPOLOGY_NAMESPACE);


        // Runs as a Job so start() returns without waiting for every topology to load.
        loadContributions();
    }

    private void loadContributions() {
        (new WBContribJob()).schedule();
    }

    public void stop(BundleContext bundleContext) throws Exception {
        // Undoes start() in the same order: console, service listener, then registry listeners.
        console.close();
        bundleContext.removeServiceListener(ContributionProcessorQueue.INSTANCE);
        Logger logger = Logger.getLogger(Constants.TOPOLOGY_NAMESPACE);
        if (logger != null && logger.getLevel() == Level.FINEST) {
            registry.removeRegistryChangeListener(ContributionFactory.INSTANCE);
        }
        registry.removeRegistryChangeListener(ResourceHandlerRegistry.INSTANCE);
        plugin = null;
    }

    /**
     * Returns the default Resource Handler
     */
    public synchronized static ResourceHandlerManager getResourceManager() {
        // Built once under the class lock. The registry must be built before handlers are created
        // from it into the new manager.
        if (resMgr == null) {
            resMgr = new ResourceHandlerManager();
            ResourceHandlerRegistry.INSTANCE.buildRegistry();
            ResourceHandlerRegistry.INSTANCE.createResourceHandlers(resMgr);
        }
        return resMgr;
    }

    public static BundleContext getContext() {
        return context;
    }

    public static Activator getDefault() {
        return plugin;
    }

    public static TopologyHandler getHandler() {
        return TopologyHandlerServiceFactory.getService();
    }

    /**
     * Returns the plugin preferences stored in the "instance" node with the plugin ID as the key.
     * 
     * @return the plugin preferences
     */
    public static Preferences getPreferences() {
        // Cached on first call. This is the instance-scope node for the topology namespace, the
        // first scope in the lookup order set in start().
        if (pluginNode == null) {
            pluginNode = ((IEclipsePreferences) Platform.getPreferencesService()
                    .getRootNode()
                    .node("instance"))
                    .node(Constants.TOPOLOGY_NAMESPACE);
        }

        return pluginNode;
    }
}
