package com.ibm.rcp.topologyhandler.ui.internal;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;
import com.ibm.rcp.topology.ui.TopologyHandlerUIServiceFactory;
import com.ibm.rcp.topology.ui.TopologyUI;
import com.ibm.rcp.topologyhandler.ui.internal.console.TopologyHandlerUICommands;
import com.ibm.rcp.topologyhandler.ui.internal.views.ComponentService;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;

import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class UIActivator extends AbstractUIPlugin
{

    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.topologyhandler.ui"; //$NON-NLS-1$

    /**
     * Plugin ID used in preferences for local CA
     */
    public static final String LOCAL_CA_PREF_ID = PLUGIN_ID;

    // The shared instance
    private static UIActivator plugin;

    /**
     * Null until start runs.
     */
    private static BundleContext context;

    private TopologyHandlerUICommands console;


    /**
     * The constructor
     */
    public UIActivator()
    {
        super();
        // Set here and cleared in stop; getId throws NullPointerException and getDefault returns
        // null while it is unset.
        plugin = this;
    }

    /**
     * Provides access to the handler for the Topology interactions
     * 
     * @return the handler used to process and manager the Topology
     */
    public static TopologyUI getHandler(){
        return TopologyHandlerUIServiceFactory.getService();
    }

    /**
     * Obtain the bundle ID
     * 
     * @return the bundle ID of this plug-in
     */
    public static long getId(){
        return plugin.getBundle().getBundleId();
    }    

    /**
     * Obtain the instance bundle context
     * 
     * @return the bundle context
     */
    public static BundleContext getBundleContext()
    {
        return context;
    }


    /* (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);

        // Stored before the console is created and the service registered.
        UIActivator.context = context;
        console = new TopologyHandlerUICommands(context);
        // Register the TopologyUI service with the highest ranking
        Dictionary props = new Hashtable();
        // The highest possible ranking makes OSGi return this registration first when several
        // TopologyUI services exist.
        props.put(org.osgi.framework.Constants.SERVICE_RANKING, new Integer(Integer.MAX_VALUE));
        // The same object getHandler returns, so stop disposes exactly the registered service.
        TopologyUI service = TopologyHandlerUIServiceFactory.getService();
        context.registerService(TopologyUI.class.getName(), service, props);
        // Listens only for registry changes in this plug-in's namespace.
        RegistryFactory.getRegistry().addRegistryChangeListener(ComponentService.INSTANCE,UIActivator.PLUGIN_ID);

        // PlatformUI.getWorkbench throws IllegalStateException if no workbench exists, so this
        // bundle must start after it.
        checkLocalCAActivity();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // The handler is disposed after super.stop has run.
        super.stop(context);
        getHandler().dispose();
        if(console != null){
            console.close();
        }
        RegistryFactory.getRegistry().removeRegistryChangeListener(ComponentService.INSTANCE);
        plugin = null;
    }

    private void checkLocalCAActivity() {
        IPreferencesService prefService = Platform.getPreferencesService();
        // Defaults to false when the preference is not set in any scope.
        boolean localEnabled = prefService.getBoolean(LOCAL_CA_PREF_ID,
                                                      "localCAenabled",
                                                      false,
                                                      null);
        IWorkbench workbench = PlatformUI.getWorkbench();
        IActivityManager actMgr = workbench.getActivitySupport().getActivityManager();
        // setEnabledActivityIds replaces the whole enabled set, so the current ids are copied and
        // changed.
        Set activitySet = new HashSet(actMgr.getEnabledActivityIds());
        IActivity caActivity = actMgr.getActivity("com.ibm.rcp.ca.utils.open.Activity");
        if (caActivity != null) {
            // Enabled and absent adds the activity, disabled removes it, and enabled and already
            // present makes no call.
            if (localEnabled && (!activitySet.contains(caActivity.getId()))) {
                activitySet.add(caActivity.getId());
                workbench.getActivitySupport().setEnabledActivityIds(activitySet);
            } else if (!localEnabled) {
                activitySet.remove(caActivity.getId());
                workbench.getActivitySupport().setEnabledActivityIds(activitySet);
            }
        }
    }

    /**
     * Returns the shared instance
     * 
     * @return the singleton instance
     */
    public static UIActivator getDefault()
    {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
    
    /**
     * Convenience method to obtain the Adapter
     * 
     * @return the adapter service
     */
    public CompositeApplicationAdapterService getCAAdapterService()
    {
        return CompositeApplicationAdapterServiceFactory.getServiceInstance();
    }
    
    /**
     * Obtain the CAI ui service
     * @return the ui service
     */
    public CompositeApplicationUIService getCaiUiService(){
    	return CompositeApplicationUIServiceFactory.getService();
    }
    
    /**
     * Obtain the CAI Service
     * @return the service to obtain information from CAI config files
     */
    public CompositeApplicationService getCAService(){
    	return CompositeApplicationServiceFactory.getServiceInstance();
    }
    

   

}
