package com.ibm.rcp.os.internal;

import com.ibm.rcp.net.http.os.HttpProxy;
import com.ibm.rcp.services.os.OSService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * The rcp/os bundle class.  There is one instance of this class for
 * the bundle.
 * 
 */
public class OS implements ServiceFactory, BundleActivator
{
    /**
     * The name of the package - used in logger
     */
    private static final String PKG = OS.class.getPackage().getName();
    
    /**
	 * The name of this class - used in loggging
	 */
	private static final String CLAZZ_NAME = OS.class.getName();
	
	/**
	 * Used to log exceptions etc.
	 */
	private static Logger _logger = Logger.getLogger(PKG);

    /**
     * BUNDLE_ID
     */
    public static final String	BUNDLE_ID	= "com.ibm.rcp.os"; //$NON-NLS-1$
    
    /**
     * Singleton instance of the RCP OS plug-in.
     */
    private static OS _plugin;
    
    /**
     * Singleton instance of the OS Service.
     */
    private static OSServiceImpl _osImpl;

	/**
	 * Singleton placeholder for monitoring RCP applications for Windows.
	 */
	public static RcpMonitor _rcpMon = null;
    
	private static boolean _attemptLibLoad;

	static BundleContext OsContext = null;

    /**
     * The constructor.
     */
    public OS() {
        // The framework creates this activator, and the instance is kept so getDefault can return
        // it.
        _plugin = this;
    }

    /**
     * This method returns the singleton instance of the OS Service plug-in.
     * 
     * @return the plug-in instance.
     */
    public static OS getDefault() {
        return _plugin;
    }
    
    /**
     * Returns the RCP monitor, or null if none has been initialized.
     */
    public static RcpMonitor getRcpMonitor() {
        return _rcpMon;
    }
    
    private ServiceRegistration osServiceRegistration;

    public void start(BundleContext context) throws Exception {
    	// The context is kept in a static field so other classes in the package can use it.
    	OsContext = context;
        osServiceRegistration = context.registerService(OSService.class.getName(), this,
        		new Hashtable());
    }

    public void stop(BundleContext context) throws Exception {
        // Only do this if we have already registered ourselves.
        if (osServiceRegistration != null) {
        	// Clean up the Proxy settings we may have at this point.
        	if (Platform.getOS().equalsIgnoreCase("win32")) { //$NON-NLS-1$
	    	    HttpProxy hp = new HttpProxy();
	            hp.setSession();
	            // Resetting the flag makes the next initLibrary call load the library and build
	            // _osImpl again.
	            _attemptLibLoad = false;
        	} // end if (running on Windows)
        	osServiceRegistration.unregister();
        	osServiceRegistration = null;
        }
    }

    public Object getService(Bundle arg0, ServiceRegistration arg1) {
    	_logger.entering(CLAZZ_NAME, "getService"); //$NON-NLS-1$
    	// Every bundle gets the same _osImpl, which is null if the library failed to load.
    	initLibrary();
        _logger.exiting(CLAZZ_NAME, "getService", _osImpl); //$NON-NLS-1$
    	return _osImpl;
    }

    public void ungetService(Bundle arg0, ServiceRegistration arg1, Object arg2) {
        // Don't have to do anything here.
    }

    /**
     * The operating system implementation (OSSERvice) is overridden for each of the
     * different platforms.  It is created via the getOSServiceImpl call, which in turn
     * loads the base class and the proper platform.instance of OSServiceImpl.
     */
    public static synchronized void initLibrary()
    {
        // Synchronized because several classes call this from their static initializers, and the
        // library must be loaded only once.
        _logger.entering(CLAZZ_NAME, "initLibrary");  //$NON-NLS-1$
        // The flag is set before loading, so a failed load is not retried. Only stop() on win32
        // clears it.
        if (!_attemptLibLoad) {
	        _attemptLibLoad = true;
	        try {
	            // Load the library without UI dependencies when requested on Linux
	            if( Platform.getOS().equalsIgnoreCase("linux") && Boolean.valueOf(System.getProperty("XPD.noLinuxUI")).booleanValue() ) { //$NON-NLS-1$ //$NON-NLS-2$
	            	// On Linux with the system property XPD.noLinuxUI set to true, os-nogui is
	            	// loaded instead of os.
	            	System.loadLibrary("os-nogui"); //$NON-NLS-1$
	            } 
	            else {
	                System.loadLibrary("os"); //$NON-NLS-1$
	            }
	            
	            // This line runs only if the library loaded. A failure leaves _osImpl unchanged
	            // and is only logged.
	            _osImpl = OSServiceImpl.getOSServiceImpl();
	
	            if ( (null != _osImpl) && ( _osImpl._isWindows ) && ( _rcpMon == null ) ) {
	            	// The monitor is created at most once, and only when the implementation
	            	// reports Windows.
	            	_rcpMon    = RcpMonitor.init( _osImpl );
	            }
	        } catch (Throwable libLoadException) {
	        	// The library could not be loaded
	            _logger.logp(Level.SEVERE, CLAZZ_NAME, "initLibrary", Messages.OS_noLoad, libLoadException); //$NON-NLS-1$
	        }
        }

        _logger.exiting(CLAZZ_NAME, "initLibrary"); //$NON-NLS-1$
    } 
}
