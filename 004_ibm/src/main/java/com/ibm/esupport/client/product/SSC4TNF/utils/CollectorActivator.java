package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.esupport.client.utils.ISACommandProvider;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * This class provides utilities to clients requiring the ISA context information (BundleContext). 
 * ISA registers its Object Console Command Provider 
 * with the OSGi framework to provide ease of use and further options to ISA users.
 * Clients of this class (i.e. ISA plug-ins) will be able to obtain Bundle Context using the method
 * <code>getBundleContext</code>  
 */
public class CollectorActivator implements BundleActivator
{
	/**
	 * 	BundleContext - initialized at start up
	 *	ServiceRegistration - of OSGi Console Command Provider
	 *
	 */
	private static BundleContext bundleContext = null;
	/**
	 * Per-instance handle that stop uses to withdraw the command provider. It stays null if start
	 * failed before registering.
	 */
	private ServiceRegistration isaCommandRegistration = null;

	/**
	 * Activates the Service registrations and initialization.
	 * 
	 * @param context the bundle context of this bundle (injected)
	 * @throws Exception
	 */
	public synchronized void start(BundleContext context) throws Exception
	{
		// Set before the command provider is created and registered, so getBundleContext already
		// returns this context to them.
		bundleContext = context;
		
		//Register inSession Analysis java console commands 
		ISACommandProvider cp = new ISACommandProvider(bundleContext);
		isaCommandRegistration = context.registerService(CommandProvider.class.getName(), cp, null);		
	}
	
	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public synchronized void stop(BundleContext context) throws Exception
	{		
		
		// From here on getBundleContext returns null. Its callers must run only while this bundle
		// is active.
		bundleContext = null;		
        if (isaCommandRegistration != null)
            isaCommandRegistration.unregister();


	}
	
	/**
	 * Gets the bundle context for ISA. This enables a plug-in to use the functionality 
	 * in ISA such as the Bundle Context.
	 *  
	 * @return the bundleContext
	 */
	public static BundleContext getBundleContext()
	{
		// Null before start and after stop.
		return bundleContext;
	}

}
