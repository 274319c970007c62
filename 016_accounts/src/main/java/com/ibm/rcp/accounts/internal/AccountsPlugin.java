package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.DefaultCookieHandler;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.net.http.internal.proxy.PlatformProxyServiceImpl;
import com.ibm.rcp.net.http.proxy.PlatformProxyService;

import java.net.CookieHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.signedcontent.SignedContentFactory;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;

public class AccountsPlugin implements BundleActivator, IRegistryChangeListener {
	
	private static String PLUGIN_ID = "com.ibm.rcp.accounts";
	private static Logger logger = Logger.getLogger(PLUGIN_ID);
 
	private static final String CLAZZ_NAME = AccountsPlugin.class.getName();
	
	public static PreferenceUtility getPreferenceUtility() {
		return new PreferenceUtility(PLUGIN_ID);
	}
	
	private static AccountsPlugin plugin;
	 
	private BundleContext context;
	
	private AccountsConsoleCommands consoleCommands;
 
	/**
	 * Service reference for SignedContentFactory service
	 */
	private ServiceReference scfServiceRef = null;
 
	/**
	 * Service reference for PackageAdmin service
	 */
	private ServiceReference pkadminServiceRef = null;
 
	/**
	 * SignedContentFactory service
	 */
	private SignedContentFactory scf = null;
 
	/**
	 * PackageAdmin service
	 */
	private PackageAdmin pkadmin = null;
	 
	public void start(BundleContext inContext) throws Exception {
		
		plugin = this;
		context = inContext;
		consoleCommands = new AccountsConsoleCommands(context);
		
		// Initialize the PreferenceUtility's lookup order
		PreferenceUtility.setDefaultLookupOrder(PLUGIN_ID);
	
		CookieHandler.setDefault(DefaultCookieHandler.getInstance());
		
		// Set up a registry change listener so extension elements added or removed
        // at runtime are picked up.
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        if ( extensionRegistry != null ) {
            extensionRegistry.addRegistryChangeListener(this,PLUGIN_ID);
        }

	} // start()
	 
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        if ( extensionRegistry != null ) {
			extensionRegistry.removeRegistryChangeListener(this);
        }

		if(consoleCommands != null) {
			consoleCommands.shutdown();
			consoleCommands = null;
		}
		
 
		/**
		 * Unget the SignedContentFactory service
		 */
		try {
			if (null != this.scfServiceRef) {
				context.ungetService(scfServiceRef);
			}
		} catch (Exception exc) {
 
		}
		scf = null;
 
		/**
		 * Unget the PackageAdmin service
		 */
		try {
			if (null != this.pkadminServiceRef) {
				context.ungetService(this.pkadminServiceRef);
			}
		} catch (Exception exc) {
 
		}
		pkadmin = null;
 
	} // stop()
	 
	public static AccountsPlugin getDefault() {
		return plugin;
	}
	 
	public BundleContext getBundleContext() {
		return context;
	}
	
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * @return the platform's proxy service, which tells the proxy settings for a URL
	 */
	public static PlatformProxyService getProxyService() {
		return PlatformProxyServiceImpl.getPlatformProxyService();
	}
	
	/*
	 * 
	 * Start SCF Code
	 * 
	 */
	 
	 /**
	 * Getter for the SignedContentFactory service
	 * 
	 * @return SignedContentFactory service, or null if the
	 *         SignedContentFactory service is unavailable
	 */
	public SignedContentFactory getSignedContentFactoryService() {
		if (null != this.scf) {
			return this.scf;
		}
 
		/**
		 * Get the SignedContentFactory service
		 */
		try {
			this.scfServiceRef = this.context
					.getServiceReference(SignedContentFactory.class.getName());
			this.scf = ((null == this.scfServiceRef) ? null
					: (SignedContentFactory) this.context
							.getService(this.scfServiceRef));
			if (null == this.scf) {
				logger.logp(Level.FINEST, CLAZZ_NAME, "getSignedContentFactoryService",
						"SignedContentFactory service unavailable"); //$NON-NLS-1$
			}
		} catch (Exception exc) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "getSignedContentFactoryService", //$NON-NLS-1$
					NLS.bind(Messages.service_failure, SignedContentFactory.class.getName()),
					exc); //$NON-NLS-1$
		}
 
		return this.scf;
 
	} // getSignedContentFactoryService()
 
	/**
	 * Getter for the PackageAdmin service
	 * 
	 * @return PackageAdmin service, or null if the
	 *         PackageAdmin service is unavailable
	 */
	public PackageAdmin getPackageAdminService() {
		if (null != this.pkadmin) {
			return this.pkadmin;
		}
 
		/**
		 * Get the PackageAdmin service
		 */
		try {
			this.pkadminServiceRef = this.context
					.getServiceReference(PackageAdmin.class.getName());
			this.pkadmin = ((null == this.pkadminServiceRef) ? null
					: (PackageAdmin) this.context
							.getService(this.pkadminServiceRef));
			if (null == this.pkadmin) {
				logger.logp(Level.FINEST, CLAZZ_NAME, "getPackageAdminService",
						"PackageAdmin service unavailable"); //$NON-NLS-1$
			}
		} catch (Exception exc) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "getPackageAdminService", //$NON-NLS-1$
					NLS.bind(Messages.service_failure, PackageAdmin.class.getName()),
					exc); //$NON-NLS-1$
		}
 
		return this.pkadmin;
 
	} // getPackageAdminService()
	 
	/*
	 * 
	 * End SCF Code
	 * 
	 */
	
	
	// Intentionally empty
	public static void clearJVMCache(){}

    @Override
    public void registryChanged(IRegistryChangeEvent event) {
        // Force a refresh of the account type definitions after any registry change
    	try {
    		AccountsManagerImpl.getInstance().initAccountTypeDefinitions();
    	}
    	catch (Throwable t) {
    		// The error is logged, not rethrown
    		logger.logp(Level.FINE, CLAZZ_NAME, "registryChanged", "An unexpected exception occurred reading account definitions", t);
    	}
    }
 
}
