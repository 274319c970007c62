package com.ibm.rcp.validationtool;

import org.eclipse.osgi.service.environment.EnvironmentInfo;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

/**
 * The validation tool activator is installed during platform run, starts and stops the validator
 * tool application.
 * 
 */
public class ValidationToolActivator implements BundleActivator {

	/**
	 * Holds the BundleContext for this activator
	 * between the time start and stop are called.
	 */
	private static BundleContext fBundleContext = null;
	
	/**
	 * Called when this bundle is started so the validator tool application.
	 * Called by the Framework before this bundle is placed in the ACTIVE state.
	 * 
	 * @param context The execution context of the bundle being started.
	 * @exception Exception If this method throws an exception,
	 *  this bundle is marked as stopped and the Framework will remove this bundle's listeners,
	 *  unregister all services registered by this bundle, and release all services used by this
	 *  bundle.
	 */	
	public void start(BundleContext context) throws Exception {
		// Stored before the runner thread starts, because runValidationTool reads it back through
		// getBundleContext for the system bundle that the thread stops when the tool ends.
		ValidationToolActivator.fBundleContext = context;		
		// Get all the arguments passed to the platform
		String[] programArgs = getProgramArgs(context);		
		// Run the tool in a new thread
		runValidationTool(programArgs);		
	}

	/**
	 * Called when this bundle is stopped so the validator tool application.
	 * Called by the Framework for this bundle to leave the ACTIVE state.
	 * 
	 * @param context The execution context of the bundle being stopped.
	 * @exception Exception If this method throws an exception,
	 *  this bundle is marked as stopped and the Framework will remove this bundle's listeners,
	 *  unregister all services registered by this bundle, and release all services used by this
	 *  bundle.
	 */		
	public void stop(BundleContext context) throws Exception {
		// From here on getBundleContext returns null.
		ValidationToolActivator.fBundleContext = null;		
	}

	/**
	 * Returns the bundle context for this activator.
	 * Bundle contexts are only valid during
	 * the time between start and stop are called.
	 * 
	 * @return the bundle context
	 */
	public static BundleContext getBundleContext() {
		return fBundleContext;
	}
		
	/**
	 * Return the non-framework arguments from the EnvironmentInfo service,
	 * which contains the arguments passed to the Eclipse platform.
	 * 
	 * @param bc the bundle context
	 * @return the platform arguments or <code>null</code>.
	 */
	private String[] getProgramArgs(BundleContext bc) {
		// With no EnvironmentInfo service registered this returns null, and the tool is run with a
		// null argument array.
		ServiceReference ref = bc.getServiceReference(EnvironmentInfo.class.getName());
		if (ref != null) {
			EnvironmentInfo info = (EnvironmentInfo) bc.getService(ref);
			if (info != null) {
				bc.ungetService(ref);
				return info.getNonFrameworkArgs();
			}
		}
		return null;
	}
	
	
	/**
	 * Creates a thread and launches the validation tool.
	 * When the tool finishes the platform will be stopped.
	 *
	 * @param args the argument passed in to the platform
	 */
	private void runValidationTool(final String[] args) {		
		// start returns as soon as the thread is launched, so the tool runs outside the
		// framework's own start call.
		final Bundle systemBundle = ValidationToolActivator.getBundleContext().getBundle(0);
		Thread runner =  new Thread() {
		    @Override
		    public void run() {		        
		        // This Thread subclass was created without a Runnable, so this call does nothing.
		        super.run(); 
		        
				ValidationTool application = new ValidationTool();
				application.parseArgsAndRun(args);
				
				// Stop the platform
				try {
					// Bundle 0 is the OSGi system bundle, and stopping it shuts down the whole
					// framework, including this bundle.
					systemBundle.stop();
				} catch (BundleException e) {
					System.err.println(ValidationToolMessages.ValidationToolActivator_PlatformNotStopped);
				}
		    }
		};
		// Non-daemon, so the JVM stays up until the tool has run and the platform stop has been
		// requested.
		runner.setDaemon(false);
		runner.start();
	}
}
