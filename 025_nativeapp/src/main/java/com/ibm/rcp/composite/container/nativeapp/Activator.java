package com.ibm.rcp.composite.container.nativeapp;

import com.ibm.rcp.composite.container.nativeapp.internal.Messages;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Native application container plug-in class.
 * 
 */
public class Activator extends AbstractUIPlugin {

	// The native application container plug-in unique identifier.
	//
	public static final String PLUGIN_ID = "com.ibm.rcp.composite.container.nativeapp"; //$NON-NLS-1$

    private static final String CLASS = Activator.class.getName();

    /**
     * Logger.
     */
	private static Logger _logger = Logger.getLogger(Activator.class.getPackage().getName());
	
	// Plug-in singleton
	// 
	private static Activator plugin;

    private static OSUIService osuiService = null;

    private static BundleContext cachedContext = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
        // The context is kept so getOSUIService can look the service up later, on first use. stop
        // clears it again.
        cachedContext = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
        cachedContext = null;
        // The cached service is dropped on stop, so it is looked up afresh after the bundle starts
        // again.
        osuiService = null;
	}

    /**
	 * Access the plug-in singleton.
	 * 
	 * @return Activator
	 */
	public static Activator getDefault() {
		return plugin;
	}

    /**
     * Get the os ui service.
     */ 
    public OSUIService getOSUIService(){
        // A lookup happens only while the bundle is started. Before start, after stop, or after a
        // failed lookup this returns null. A failed lookup is tried again on the next call,
        // because the field stays null.
        if (osuiService == null && cachedContext != null){        
            try {
                osuiService = (OSUIService)cachedContext.getService(
                        cachedContext.getServiceReference(
                        OSUIService.class.getName()));
            }
            catch (Exception e) {
                // Lookup exceptions are logged and swallowed, so callers only ever see a null
                // result.
                _logger.logp(Level.SEVERE, CLASS, "getOSUIService", //$NON-NLS-1$ 
                NLS.bind(Messages.Activator_1, e.getMessage()));
            }
        }
        
        return osuiService;
    }
    
	/**
	 * Access the specified image descriptor for this plugin.
	 * 
	 * @param path - String
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
