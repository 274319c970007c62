/*
 * Keeps the plugin instance in a static field when it is constructed and the bundle context when
 * it starts, so the instance can later look up an X509TrustManager service in the OSGi registry.
 * If the workbench is already running at start, a listener is attached that marks the login
 * context service as shutting down before the workbench closes. The trust manager lookup must come
 * after start, because it reads the saved context. Failures during the lookup are logged at FINEST
 * and give a null result.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.internal.security.auth.service.DefaultLoginContextService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class of com.ibm.rcp.dombrowser.browser.
 * It keeps the bundle context and marks the login service when the workbench shuts down.
 */
public class Activator extends AbstractUIPlugin {

	private static final String CLASS_NAME = Activator.class.getName();

	private static final Logger logger = Logger.getLogger(Activator.class.getPackage().getName());

	// The shared instance
	private static Activator _plugin;

	/**
	 * Set in start and null until then; the trust manager lookup reads it.
	 */
	private BundleContext context;

	public Activator() {
		_plugin = this;
	}
	
	public static Activator getDefault() {
		// Null only when no instance has been constructed yet; the message goes to standard error
		// and null is still returned.
		if (_plugin == null) {
			System.err.println("error: com.ibm.rcp.dombrowser.browser.Activator._plugin is null");
		}
		return _plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		this.context = context;
		
		// If the workbench is not running when the bundle starts, no shutdown listener is
		// attached.
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().addWorkbenchListener(new ShutdownMonitor());
		}
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}
	
	private static class ShutdownMonitor implements IWorkbenchListener {
		/* (non-Javadoc)
         * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
         */
        public void postShutdown(IWorkbench workbench) {
        }
		/* (non-Javadoc)
         * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
         */
        public boolean preShutdown(IWorkbench workbench, boolean forced) {
    		DefaultLoginContextService.setShutdownInProgress(true);
    		// Returning true lets the shutdown go ahead once the flag is set.
    		return true;
        }		
	}
    
    /**
     * The service reference name
     */
    private static final String X509TrustManagerClassName = X509TrustManager.class.getName();

    /**
     * Gets the service to validate SSL X509 certificates
     * @return the X509CertTrustValidateService
     */
    public X509TrustManager getX509CertTrustValidateService() {
        ServiceReference x509CertTrustValidateServiceRef = null;
        X509TrustManager theX509CertTrustValidateService = null;

        try {
            x509CertTrustValidateServiceRef = context.getServiceReference(X509TrustManagerClassName);
            logger.logp(Level.FINEST, CLASS_NAME, "getX509CertTrustValidateService", "x509CertTrustValidateServiceRef:" + //$NON-NLS-1$ //$NON-NLS-2$
                    x509CertTrustValidateServiceRef);
            // A missing reference gives null directly, without calling getService.
            theX509CertTrustValidateService = (x509CertTrustValidateServiceRef != null ?
                    (X509TrustManager) context.getService(x509CertTrustValidateServiceRef) : null);
            if (theX509CertTrustValidateService == null) {
                logger.logp(Level.FINEST, CLASS_NAME, "getX509CertTrustValidateService",
                        "SSL certificate validating service unavailable");
            }
        } catch (Exception e) {        	        	
            // Any exception ends up here and gives a null result, including the one thrown when
            // the context is still null because start has not run.
            logger.logp(Level.FINEST, CLASS_NAME, "getX509CertTrustValidateService",
                    "error, SSL certificate validating service unavailable");        	
			e.printStackTrace();
        }
        return theX509CertTrustValidateService;
    }
}
