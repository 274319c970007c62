/*
 * Activates the auth bundle. Start records the bundle context, sets preference lookup orders and
 * may install a platform trust engine. It then registers the name lookup, login context, login
 * admin and callback handler services, and finally installs the federated JAAS configuration and
 * the external login module factory. Each service factory attaches its listener before the
 * matching default service is registered. The static context and instance fields let other classes
 * reach the plug-in after start, and stop clears the instance and unregisters the trust engine and
 * name lookup service that start created.
 */
package com.ibm.rcp.internal.security.auth;

import com.ibm.rcp.internal.security.auth.cert.PlatformTrustEngine;
import com.ibm.rcp.internal.security.auth.ext.ExtLoginModuleFactory;
import com.ibm.rcp.internal.security.auth.service.CallbackHandlerService;
import com.ibm.rcp.internal.security.auth.service.CallbackHandlerServiceFactory;
import com.ibm.rcp.internal.security.auth.service.DefaultLoginAdminFactory;
import com.ibm.rcp.internal.security.auth.service.DefaultLoginContextFactory;
import com.ibm.rcp.internal.security.auth.service.DefaultLoginContextService;
import com.ibm.rcp.internal.security.auth.service.INameLookupService;
import com.ibm.rcp.internal.security.auth.service.PlatformNameLookupService;
import com.ibm.rcp.internal.security.auth.xml.XmlConfigurationProvider;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.internal.util.Utils;
import com.ibm.rcp.security.auth.ConfigurationProvider;
import com.ibm.rcp.security.auth.ExtLoginModuleProxy;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;
import com.ibm.rcp.security.auth.service.ILoginAdminService;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.internal.signedcontent.SignedContentConstants;
import org.eclipse.osgi.service.environment.EnvironmentInfo;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

public class AuthPlugin implements BundleActivator{

	private static final String CLASS_NAME = AuthPlugin.class.getName();

	private static Logger s_logger = Logger.getLogger(AuthPlugin.class.getPackage().getName());
	
	/**
	 * Set by start and not cleared by stop, so getBundleContext still returns the last started
	 * context after stop.
	 */
	private static BundleContext bundleContext = null;
	
	/**
	 * Assigned by the constructor and cleared by stop, so getDefault returns null before
	 * construction and after stop.
	 */
	private static AuthPlugin plugin = null;
	
	private static String PLUGIN_ID = AuthConstants.PREFIX_PLUGIN;
	
	/**
	 * Stays null unless start installed the platform trust engine, which is how stop decides
	 * whether to unregister it.
	 */
	private PlatformTrustEngine certAuth = null;
	
	private PlatformNameLookupService platformNameLookupService;
	
    private ServiceRegistration nameLookupServiceReg = null;
    
    /**
     * Cache for getNameLookupService, filled on the first successful lookup and then returned
     * without asking the registry again.
     */
    private INameLookupService nameLookupService = null; 
	
	public AuthPlugin()
	{
		plugin = this;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception
	{		
	    s_logger.entering(CLASS_NAME, "start", bundleContext);
	     
		AuthPlugin.bundleContext = bundleContext;
				
		// Set the preference lookup orders
		PreferenceUtility.setDefaultLookupOrder(PLUGIN_ID);
		PreferenceUtility.setDefaultLookupOrder("com.ibm.rcp.security");  //$NON-NLS-1$
		PreferenceUtility.setDefaultLookupOrder("com.ibm.rcp.security.auth.ui");  //$NON-NLS-1$
		
		// The tracker stays open only long enough to fetch the current EnvironmentInfo service,
		// and getService returns null if none is registered at that moment.
		ServiceTracker tracker = new ServiceTracker(bundleContext, 
				EnvironmentInfo.class.getName(), null);
		tracker.open();
		EnvironmentInfo environmentInfo = (EnvironmentInfo) tracker.getService();
		tracker.close();
		
		// On a provisioning launch the configured trust engine is left alone. Otherwise the
		// platform engine replaces only an unset or default engine, and the property is then
		// changed to name the new engine.
		if(!Utils.isProvisioningLaunch()) {
			// Register the platform trust engine with Eclipse
			String trustEngine = environmentInfo.getProperty("osgi.signedcontent.trust.engine"); //$NON-NLS-1$
			if (trustEngine == null || trustEngine.equals(SignedContentConstants.DEFAULT_TRUST_ENGINE)) {
				certAuth = new PlatformTrustEngine();
				certAuth.register(-5);
				environmentInfo.setProperty("osgi.signedcontent.trust.engine", //$NON-NLS-1$
						"SecurePlatformTrustEngine"); //$NON-NLS-1$
			}
		}
		
        platformNameLookupService = new PlatformNameLookupService();
        
    	// The registration handle is kept so that stop can pass it back to unregister.
    	nameLookupServiceReg = platformNameLookupService.register(bundleContext, -5);
	
		// Prepare the platform actual ILoginContextService instance.
		DefaultLoginContextFactory.getInstance().attachServiceListener(bundleContext);
		
		// The same name is set on the context service and published as its configName property, so
		// the service and its properties always agree.
		String configName = SecurePlatformInternal.getInstance().getConfigurationName();
				
		DefaultLoginContextService loginCtx = new DefaultLoginContextService();
		
		loginCtx.setConfigurationName(configName);
		 
		Hashtable props = new Hashtable();		
		props.put(AuthConstants.PROP_LOGINCONTEXT_PROVIDERID,
				AuthConstants.AUTHCTXPROVIDER_DEFAULT);
		props.put(AuthConstants.PROP_LOGINCONTEXT_CONFIGNAME, configName);
		
		bundleContext.registerService(ILoginContextService.class.getName(),
				loginCtx, props);
		
		// An XML-based admin service is available by default.
		DefaultLoginAdminFactory.getInstance().attachServiceListener(bundleContext);
		
		XmlConfigurationProvider adminService = new XmlConfigurationProvider();
		// A fresh table keeps the context service's configName off the admin service.
		props = new Hashtable();
		props.put(AuthConstants.PROP_LOGINADMIN_PROVIDERID, AuthConstants.AUTHADMPROVIDER_DEFAULT);
		
		bundleContext.registerService(ILoginAdminService.class.getName(),
				adminService, props);
		
		CallbackHandlerServiceFactory.getInstance().attachServiceListener(bundleContext);
		
		// Install the callback handler service
		
		CallbackHandlerService service = new CallbackHandlerService();
		
		bundleContext.registerService(ICallbackHandlerService.class.getName(),
				service, null);
		
		// Register the configuration and ExtLoginModuleFactory with 
		// the security platform.
		
		ConfigurationProvider.setTargetConfiguration(new ConfigurationFederator());
		
		ExtLoginModuleProxy.setFactory(new ExtLoginModuleFactory());
						
		s_logger.exiting(CLASS_NAME, "start");		
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		
		s_logger.entering(CLASS_NAME, "stop", bundleContext);
		
		plugin = null;
		
		if (certAuth != null) {
			certAuth.unregister();
		}
		
		// The field is assigned unconditionally in start, so this check only matters when stop
		// runs without a completed start.
		if (platformNameLookupService != null) {
			platformNameLookupService.unregister(nameLookupServiceReg);	
		}
		
		s_logger.exiting(CLASS_NAME, "stop");
	}
	
	public static BundleContext getBundleContext() {
		return bundleContext;
	}
	
	public static Logger getLogger() {
		return s_logger;
	}
	
	/**
	 * Builds a new PreferenceUtility for this plug-in id on every call.
	 */
	public static PreferenceUtility getPreferenceUtility() {
		return new PreferenceUtility(PLUGIN_ID);
	}
	
	public static AuthPlugin getDefault(){
		return plugin;
	}
	
	/**
	 * Returns the cached service, or queries the registry on each call until one is found. A null
	 * reference, a null service or any exception yields null and a FINEST log entry rather than an
	 * error.
	 */
	public INameLookupService getNameLookupService(){
		
		if (nameLookupService != null)
			return nameLookupService;
		
		try{
			ServiceReference ref = bundleContext.getServiceReference(INameLookupService.class.getName());
			
			nameLookupService = ref == null ? null : (INameLookupService)bundleContext.getService(ref);
			
			if (nameLookupService == null)
				s_logger.logp(Level.FINEST, CLASS_NAME, "getNameLookupService", "name lookup service unavailable"); //$NON-NLS-1$ //$NON-NLS-2$
			
		} catch(Exception ex){
			// A missing name lookup service is not an error
			s_logger.logp(Level.FINEST, CLASS_NAME, "getNameLookupService", "name lookup service unavailable"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return nameLookupService;
	}
	
}
