/*
 * Acts as the bundle activator for the composite application utilities and as a static access
 * point for the services they need. The constructor and start record the shared instance and
 * bundle context, then start schedules a background job that waits for the workbench and runs any
 * daemon command named on the command line. getCaiUIService and getCaiAdapterService each lazily
 * create one ServiceTracker from the context saved in start, so they depend on start having run;
 * stop closes both trackers and clears them. deleteApplication goes through the adapter service.
 */
package com.ibm.rcp.ca.utils;

import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The static fields are shared by all callers: plugin and _context are set through the framework
 * lifecycle, while the two trackers and the two cached Class objects are filled on first use.
 */
public class UtilsPlugin extends AbstractUIPlugin
{
    /** The plugin ID of this plugin. */
	public final static String PLUGIN_ID = "com.ibm.rcp.ca.utils"; //$NON-NLS-1$
	/** The caiUITracker object. */
	public static ServiceTracker caiUITracker = null;
	/** The adapterTracker object. */
	private static ServiceTracker adapterTracker = null;

    /** This Class name. */
    private final static String CLASSNAME;
    /** The Class logger. */
    private final static Logger logger;
	/** Defines the class of this plugin. */
	static Class utilsPluginClass;
    
    static {
        // utilsPluginClass has no initializer, so this lookup by name runs during class
        // initialization, and CLASSNAME then holds this class's own name for log records.
        Class inClass = utilsPluginClass;
        if (inClass == null) {
            try {
                inClass = Class.forName("com.ibm.rcp.ca.utils.UtilsPlugin"); //$NON-NLS-1$
                utilsPluginClass = inClass;
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        CLASSNAME = inClass.getName();
        logger = Logger.getLogger("com.ibm.rcp.ca.utils"); //$NON-NLS-1$
    }
    
	/** The constructor. */
	public UtilsPlugin()
	{
		super();
        // getDefault returns this instance from here on until stop sets plugin back to null.
        plugin = this;
	}
    



	/** @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext) */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// The context is stored before the job is scheduled, since the trackers built later in
		// getCaiUIService and getCaiAdapterService take it from getContext.
		_context = context;
        Job job = new Job("Wait for Workbench job") { //$NON-NLS-1$
            @Override
            protected IStatus run(IProgressMonitor monitor) {            	
                // While the workbench is not running the job reschedules itself with a 1000 ms
                // delay and ends with OK; once it runs, executeCommand is called and the job ends
                // without rescheduling, so the command scan happens once per start.
                if (!PlatformUI.isWorkbenchRunning()) {
            		schedule(1000);
            		return Status.OK_STATUS;
            	}
                executeCommand();
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();
	}

	/** @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext) */
	@Override
	public void stop(BundleContext context) throws Exception
	{
        plugin = null;
        // Closing and nulling each tracker makes the next getCaiUIService or getCaiAdapterService
        // call build a fresh one.
        if (caiUITracker != null) {
            caiUITracker.close();
            caiUITracker = null;
        }
        if (adapterTracker != null) {
            adapterTracker.close();
            adapterTracker = null;
        }
		super.stop(context);
	}

	/**
	 * Returns the bundle context.
	 *
	 * @return BundleContext The bundle context.
	 */
	public static BundleContext getContext() {
		return _context;
	}
	
	/**
	 * Returns the shared instance.
	 *
	 * @return The shared instance.
	 */
	public static UtilsPlugin getDefault()
	{
	    return plugin;
	}
	/**
	 * Get the image descriptor for this plugin at the provided path.
	 *
	 * @param path The image path, eg: "icons/myicon.gif".
	 * @return The image descriptor at the provided path, or null if it could not be found.
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Get the CompositeApplicationUIService.
	 * 
	 * @return the CompositeApplicationUIService or null if the service is not available
	 */
    public static CompositeApplicationUIService getCaiUIService()
    {
        CompositeApplicationUIService caiUISvc = null;
        try {
            // The UI bundle is started on every call, even when the tracker already exists, and
            // the fixed 500 ms pause gives it time to register its service before getService is
            // asked; an interrupt only cuts the pause short.
            BundleManager.start("com.ibm.rcp.portal.app.ui"); //$NON-NLS-1$
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException ex) {
                // Ignore
            }
        }
        catch (BundleException e) {
            // If the bundle cannot be started the user sees an error dialog and null is returned
            // without touching the tracker.
            MessageDialog
                .openError(Display.getDefault().getActiveShell(),
                           Messages.CompositeApplications,
                           Messages.BundleNotAvailable);
            return null;
        }

        if (caiUITracker == null) {
            // Get the service tracker
            BundleContext context = UtilsPlugin.getContext();
            // The Class is resolved by name once and cached in caiUIServiceClass; its name is the
            // service name the tracker follows, and open starts tracking before the first
            // getService.
            Class inClass = caiUIServiceClass;
            if (inClass == null) {
                try {
                    inClass = Class.forName("com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService"); //$NON-NLS-1$
                    caiUIServiceClass = inClass;
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }
            
            caiUITracker = new ServiceTracker(context, inClass.getName(), null);
            caiUITracker.open();
        }

        if (caiUITracker != null) {
            caiUISvc = ((CompositeApplicationUIService)caiUITracker.getService());
        }

        // An error dialog is shown on each call that finds no service, and null is still returned.
        if (caiUISvc == null) {
            MessageDialog
                .openError(Display.getDefault().getActiveShell(),
                           Messages.CompositeApplications,
                           Messages.CompositeAppUIServiceNotAvailable);
        }

        return caiUISvc;
    }
	
	/**
	 * Get the CompositeApplicationAdapterService.
	 * 
	 * @return the CompositeApplicationAdapterService, or null if the service is not available
	 */
	public static CompositeApplicationAdapterService getCaiAdapterService() {
	    // Built the same way as the UI service tracker, but without starting any bundle and
	    // without a dialog, so a missing service simply yields null.
	    if(adapterTracker == null){
            BundleContext context = UtilsPlugin.getContext();
            
            Class inClass = adapterServiceClass;
            if (inClass == null) {
                try {
                    inClass = Class.forName("com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService"); //$NON-NLS-1$
                    adapterServiceClass = inClass;
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }
            
            adapterTracker = new ServiceTracker(context,inClass.getName(), null);
            adapterTracker.open();
        }
	    return (CompositeApplicationAdapterService) adapterTracker.getService();
	}
	
    /**
     * Delete the application at the provided URL.
     *
     * @param url the URL of the application to delete
     */
    public static void deleteApplication(URL url)
    {
        
        // A null service here ends in the NullPointerException caught below, so the call then does
        // nothing; the false argument is passed through unchanged.
        CompositeApplicationAdapterService caas = getCaiAdapterService();
        
        try{
            caas.deleteApplication(url,false);
        }
        catch(Exception e){
            // Exceptions thrown by deleteApplication are ignored
        }
    }
	
	/**
     * Execute the command in the plugin.xml
     */
    private void executeCommand() {
	    // Scans the arguments for one containing com.ibm.rcp.ca.utils#<id> with at least one
	    // argument after it. For args {"-run", "com.ibm.rcp.ca.utils#open", "a.ca"} the marker is
	    // at i = 1, 1 + 1 < 3 holds, and id becomes "open"; the same marker as the last argument
	    // is skipped.
	    String[] args = Platform.getCommandLineArgs();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            int index = arg.indexOf("com.ibm.rcp.ca.utils#"); //$NON-NLS-1$
            if (index != -1) {
                if ((i + 1) < args.length) {
                    String id = arg.substring(arg.indexOf("#") + 1); //$NON-NLS-1$
                    // substring never returns null, so this check catches an argument ending in
                    // '#', which gives an empty id.
                    if (id == null || id.equals("")) { //$NON-NLS-1$
                        continue;
                    }
                    IExtensionRegistry registry = Platform
                            .getExtensionRegistry();
                    // Only extensions contributed by the com.ibm.rcp.ca.utils namespace are
                    // searched, and both the extension point and the element id are compared
                    // ignoring case.
                    IExtension[] extensions = registry
                            .getExtensions("com.ibm.rcp.ca.utils"); //$NON-NLS-1$
                    for (int j = 0; j < extensions.length; j++) {
                        IExtension extension = extensions[j];
                        String point = extension.getExtensionPointUniqueIdentifier();
                        if (point != null && point.equalsIgnoreCase("com.ibm.rcp.core.daemon.command")) { //$NON-NLS-1$
                            IConfigurationElement[] elements = extension
                                    .getConfigurationElements();
                            for (int k = 0; k < elements.length; k++) {
                                IConfigurationElement command = elements[k];
                                String commandID = command.getAttribute("id"); //$NON-NLS-1$
                                if (commandID != null
                                        && commandID.equalsIgnoreCase(id)) {
                                    try {
                                        // Each matching element is instantiated from its class
                                        // attribute and run if it is an RcpDCommand, receiving the
                                        // full argument array, the marker index i and its own
                                        // configuration element; every match runs, not just the
                                        // first.
                                        Object obj = command
                                                .createExecutableExtension("class"); //$NON-NLS-1$
                                        if (obj != null && obj instanceof com.ibm.rcp.core.daemon.RcpDCommand) {
                                            RcpDCommand exec = (RcpDCommand) obj;
                                            // Failures from execute and from creating the
                                            // extension are logged as warnings with the same
                                            // message, and the scan carries on with the remaining
                                            // elements and arguments.
                                            try {
                                                exec.execute(args, i, command);
                                            } catch (Exception ex) {
                                                logger
                                                        .logp(
                                                                Level.WARNING,
                                                                CLASSNAME,
                                                                "executeCommand", Messages.ExecuteCommandError, ex); //$NON-NLS-1$
                                            }
                                        }
                                    } catch (Exception ex) {
                                        logger
                                                .logp(
                                                        Level.WARNING,
                                                        CLASSNAME,
                                                        "executeCommand", Messages.ExecuteCommandError, ex); //$NON-NLS-1$
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    
	/** The shared instance. */
	private static UtilsPlugin plugin;
	/** The plugin context. */
	public static BundleContext _context;
	/** Defines the class of CompositeApplicationUIService to use. */
    static Class caiUIServiceClass;
    /** Defines the class of CompositeApplicationAdapterService to use. */
    static Class adapterServiceClass;
}
