package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.services.ui.lockdown.ILockdownService;
import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * <p>Bundle activator that registers itself as the service factory for
 * {@link com.ibm.rcp.services.ui.os.OSUIService}.  The native library is loaded
 * the first time the service is requested.</p>
 * 
 */
public class OSUI  implements BundleActivator, ServiceFactory, IStartup {
    
    /**
     * The ID for this plugin.
     */
    public static final String BUNDLE_ID = "com.ibm.rcp.os.ui";
    
    private static final String CLASS_NAME = OSUI.class.getName();
    
    private static final Logger logger = 
            Logger.getLogger(OSUI.class.getPackage().getName());
    
    /**
     * A reference to the plugin, as per the standard.
     */
    private static OSUI _plugin;

    /**
     * Cached BundleContext.  
     */
    private static BundleContext _context;
    
    /**
     * Holds the service object handed to every bundle; it stays null if loading the native library
     * failed.
     */
    private static OSUIServiceImpl _osUIImpl;
    
    /**
     * Set before the load is attempted, so a failed load is never retried and later requests get
     * null.
     */
    private static boolean _attemptLibLoad;
    
    private ServiceRegistration osServiceRegistration;

    private ServiceRegistration lockdownRegistration;

    public OSUI() {
        // Sets a static field, so the most recently constructed instance is the one getDefault
        // returns.
        this._plugin = this;
    }
    
    /**
     * Returns the bundle context.
     * 
     * @return the shared bundle context
     */
    public static BundleContext getBundleContext() {
        return _context;
    }
    
    /**
     * Returns the shared instance.
     * 
     * @return the shared instance
     */
    public static OSUI getDefault() {
        return _plugin;
    }

    public void start(BundleContext context) throws Exception {
        // The context of the current start replaces any kept from an earlier start.
        if (_context != context)
            _context = context;
        
        // Registers this object as a ServiceFactory, so the native library is not loaded until a
        // bundle first requests the service.
        this.osServiceRegistration = context.registerService(
                OSUIService.class.getName(), this, new Hashtable()); 
        this.lockdownRegistration = context.registerService(
                ILockdownService.class.getName(), new LockdownService(), new Hashtable());
    }

    public void stop(BundleContext context) throws Exception {
        if (this.osServiceRegistration != null) {
            this.osServiceRegistration.unregister();
            this.osServiceRegistration = null;
        }
        if (this.lockdownRegistration != null) {
            this.lockdownRegistration.unregister();
            this.lockdownRegistration = null;
        }
    }

    public Object getService(Bundle bundle, ServiceRegistration registration) {
        logger.entering(CLASS_NAME, "getService"); //$NON-NLS-1$
        
        if (!_attemptLibLoad) {
            _attemptLibLoad = true;
            try {
                OS.initLibrary();
                _osUIImpl = OSUIServiceImpl.getOSUIServiceImpl();
            } catch (Throwable t) {
                logger.logp(Level.SEVERE, CLASS_NAME, "getService",  //$NON-NLS-1$
                        Messages.OSUI_noLoad, t);
            }
        }
        logger.exiting(CLASS_NAME, "getService", _osUIImpl); //$NON-NLS-1$
        // Returns null when the library could not be loaded.
        return _osUIImpl;
    }

    /**
     * Nothing is released because every bundle gets the same shared implementation.
     */
    public void ungetService(Bundle bundle, ServiceRegistration registration,
            Object service) {
    }
    
    /**
     * Returns the lockdown service, or <code>null</code> if it is not available.
     */
    
    public static ILockdownService getRestrictedWorkbenchService() {

        ILockdownService iLockdownService = null;
        
        BundleContext bc = getBundleContext();

        if (bc != null) {

            // Looked up on every call; returns null before start or when no lockdown service is
            // registered.
            ServiceReference sr = bc.getServiceReference(ILockdownService.class
                    .getName());

            if (sr != null) {

                iLockdownService = (ILockdownService) bc.getService(sr);
            }
        }

        return iLockdownService;
    }

	/**
	 * Registers workbench listeners 
	 */
	public void earlyStartup() { 
		// Called through IStartup after the workbench has started.
		RcpMonitorWorkbenchListener.registerWorkbenchListeners();
	}
}
