package com.ibm.rcp.portal.app.internal.activator;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.Loader;
import com.ibm.rcp.portal.app.internal.LoaderImpl;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.console.CA_Commands;
import com.ibm.rcp.portal.app.internal.jobs.CleanupJob;
import com.ibm.rcp.portal.app.internal.jobs.LoadApplicationsJob;
import com.ibm.rcp.portal.app.internal.jobs.LoadMyClientApplications;
import com.ibm.rcp.portal.app.internal.jobs.UninstallApplicationsJob;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.urlhandler.CaiUrlHandler;
import com.ibm.rcp.portal.app.service.CompositeApplicationUpdateService;
import com.ibm.rcp.portal.app.service.impl.CompositeApplicationUpdateServiceImpl;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogServiceFactory;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

/**
 * Activator of the Composite Application Integrator plug-in. It registers
 * the <B>cai:</B> URL handler, loads static CA XML contributions and
 * listens for changes of the home portal account.
 */
public class CaiPlugin extends Plugin implements IRegistryChangeListener,
        AccountChangeListener {

	
    /** The ID of the Composite Application Integrator plug-in as specified at the top of the plugin.xml */
    public final static String PLUGIN_ID = "com.ibm.rcp.portal.app";

    /** The ID of the extension point for static composite application contributions */
    public final static String COMPOSITE_APPLICATION_STATIC_CONTRIBUTION_ID = "CompositeApplicationStaticContribution";
    
    public final static String MY_CLIENT = "MyClient";
    
    /** Constant for command line argument to CAI to specify a CA XML */
    private static final String CAXML_COMMAND_LINE_ARGUMENT = "caxml";
    /**
     * Preference key, reset to false on every home portal account event.
     */
    public static final String DID_FIRST_RUN = "DidFirstRun";
    
    /** Constant used for determining if the extension has a staticfile extension underneath it */
    public static final String STATICFILE = "staticfile";
    
    /** Constant used for determining if the extension has a path attribute underneath it */
    public static final String PATH = "path";
    
    /** Classname for logging */
    private static final String CLASSNAME = CaiPlugin.class.getName();
	
	/**
	 * Account name looked up when the listener is first registered.
	 */
	private static final String HOME_PORTAL_ACCOUNT_NAME = "Home Portal Account";

    private static CaiPlugin plugin;
    private static Loader loader;

    /**
     * Holds StaticCAXMLContribution entries and is created in start.
     */
    private List staticContributions;  // list of static contributions from extension point
    /**
     * Keys are the external forms of loaded static URLs. The value is always "yes".
     */
    private HashMap staticContributionURLs = new HashMap(); // map of external forms of loaded URLs
    
    /**
     * Guards against registering the handler a second time, since registerCaiHandler is public.
     */
    private boolean registeredCaiUrlHandler = false; // Flag to indicate if the CaiUrlHandler has been registered yet 

    private ServiceRegistration compositeAppUpdateService;

    /** Logger for trace messages and errors */
    private static Logger logger = Logger.getLogger(PLUGIN_ID);

    /**
     * Cached from the home portal account. On an update they are compared with the new properties
     * to decide whether applications must be uninstalled.
     */
    private String portal_serverName = null;
    private String portal_userName = null;
	
    private String portal_authType = null;
    private LoadMyClientApplications myClientJob = null;
    
    /**
     * Ensures the account listener is added once and removed only if it was added.
     */
    private boolean accountChangeListenerAdded = false;

	/**
	 * Created in start and closed in stop.
	 */
	private CA_Commands commandProvider;
    
    /**
     * Constructor
     */
    public CaiPlugin() {
        super();
        // Set in the constructor so getDefault works even before start runs.
        plugin = this;
    }

    /**
     * Starts the plugin.
     * 
     * @param context
     * @throws Exception
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        logger.entering(CLASSNAME, "start");

        super.start(context);

        registerCaiHandler(context);

        // The adapter service that other bundles track (for example com.ibm.rcp.ca.utils)
        context.registerService(CompositeApplicationAdapterService.class.getName(),
                new com.ibm.rcp.portal.app.internal.adapter.impl.CompositeApplicationAdapterServiceFactory(), null);
        
        boolean legacyServicesEnabled = false;
        // Determine if we should register the CompositeApplicationUpdateService service
        IPreferencesService apsPrefsService = Platform.getPreferencesService();
        if (apsPrefsService != null) {
    		// Instance scope overrides configuration scope, which overrides defaults.
    		// defineLegacyServices is therefore true unless one of these scopes sets it false.
    		apsPrefsService.setDefaultLookupOrder(PLUGIN_ID, null, new String[] {
   	   				 "instance", 
   					 "configuration",
   					 "default"});
    		legacyServicesEnabled = apsPrefsService.getBoolean(PLUGIN_ID, 
    				"defineLegacyServices", true, null);
        }
	        
        // Register the public CompositeApplicationUpdateService OSGi service
        if (legacyServicesEnabled){
	        // The registration is kept so that stop can unregister it. It stays null when legacy
	        // services are disabled or no preferences service exists.
	        compositeAppUpdateService = context
	                .registerService(
	                        CompositeApplicationUpdateService.class.getName(),
	                        CompositeApplicationUpdateServiceImpl.INSTANCE, null);
	        if (logger.isLoggable(Level.FINEST)) {
	            logger.logp(Level.FINEST, CLASSNAME, "start",
	                    "Registered CompositeApplicationUpdateService OSGi service");
	        }
        }
        // The list must exist before the init job is scheduled, because the job's init call adds
        // to it.
        staticContributions = new ArrayList();
        commandProvider = new CA_Commands( context );
        
        String jobName = JobMessages.str_caiplugin_cai_initialization_job;
        initJob initj = new initJob(jobName, this);
        // A system job that is not user-initiated, so it is not shown to the user as a foreground
        // task.
        initj.setSystem(true);
        initj.setUser(false);
        initj.schedule();
        
        enablePortalSiteSupport(context.getBundle());        

        if (logger.isLoggable(Level.FINEST)) {
			jobName = "Scheduled CAI init job " + initj.getName();
			logger.logp(Level.FINEST, CLASSNAME, "start", 
					jobName);
		}
        
        logger.exiting(CLASSNAME, "start");
    }

	/**
	 * Inserts a portal/CXML cloud site into Accounts when the feature is enabled.
	 * @param bundle Current bundle to mark as contributor.
	 */
	private void enablePortalSiteSupport(Bundle bundle) {
		IPreferencesService prefs = Platform.getPreferencesService();
		// The portal site account type is added only when the PortalSiteEnabled preference is
		// true. It defaults to false.
		boolean enabled = prefs.getBoolean(CaiPlugin.PLUGIN_ID, "PortalSiteEnabled", false, null);
		if (enabled) {
			String xml = 
				"<plugin>\n" +
				"<extension point=\"com.ibm.rcp.accounts.Accounts\">\n" +
			    "   <account \n" +
			    "      class=\"com.ibm.rcp.accounts.Account\" \n" + 
			    "      id=\"com.ibm.rcp.portal.catalog.ui.PortalAccount\" \n" + 
			    "      name=\"Portal Site\" \n" + 
			    "      validator=\"com.ibm.rcp.portal.catalog.ui.internal.PortalAccountTypeValidator\">\n" +
			    "      <accountProp default=\"http://localhost:10040/wps/portal/cxml/04_SD9ePMtCP1I800I_KydQvyHFUBADPmuQy\" id=\"authserver\" name=\"Authentication URL\"/>\n" + 
			    "      <accountProp default=\"PORTAL-FORM\" id=\"authtype\" name=\"Authentication Type\">\n" +
			    "         <valueOption id=\"PORTAL-FORM\" name=\"Portal Form\"/>\n" +
			    "      </accountProp>\n" +
			    "      <accountProp default=\"http://localhost:10040/wps/mycontenthandler?uri=ca-producer:6_VASE8R1CCOU900I63Q7JGF2002\" id=\"server\" name=\"Server\"/>\n" +
			    "   </account>\n" +
			    "</extension>\n" +
			    "</plugin>\n";
			
			IExtensionRegistry reg = RegistryFactory.getRegistry();
			// addContribution needs the registry's temporary user token. This cast requires the
			// registry to be the Eclipse ExtensionRegistry implementation.
			Object token = ((ExtensionRegistry) reg).getTemporaryUserToken();
			IContributor contributor = ContributorFactoryOSGi.createContributor(bundle);
			// Passing persist=false means the account type lives only for this session and is
			// added again on each start.
			reg.addContribution(new ByteArrayInputStream(xml.getBytes()), contributor, false, null, null, token);
		}
	}
    
    /**
     * Causes the Composite Application Integrator to start listening for URL resolution requests
     * during its lifetime with the <B>cai:</B> protocol.
     * @param context
     */
    public void registerCaiHandler (BundleContext context) {
        // Register a URLStreamHandler for Composite Application URLs that
        // the plugin resolves at runtime
        if (!registeredCaiUrlHandler) {
            Hashtable handlerProps = new Hashtable(1);
            // The handler is registered under both spellings of the protocol.
            handlerProps.put(URLConstants.URL_HANDLER_PROTOCOL, new String[]{"cai", "Cai"});
            context.registerService(URLStreamHandlerService.class.getName(), new CaiUrlHandler(), handlerProps);
            registeredCaiUrlHandler = true;
        }
    }

    /**
     * Created lazily and then reused, so the cancel calls in accountChanged reach the same job
     * instance.
     */
    public LoadMyClientApplications getMyClientApplicationJob(){
		if (myClientJob == null)
			myClientJob = new LoadMyClientApplications();
		return myClientJob;
    }
    
    /**
     * Stops the plugin.
     * 
     * @param context
     * @throws Exception
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // The legacy service and account listener are released only if they were set up. plugin is
        // cleared so getDefault returns null after stop.
        super.stop(context);
        savePluginPreferences();
        if (compositeAppUpdateService != null) {
            compositeAppUpdateService.unregister();
            compositeAppUpdateService = null;
        }
        
        if (accountChangeListenerAdded) {
        	AccountsManager am = AccountsManagerFactory.getAccountsManager();
        	if (am != null) {
        		am.removeAccountChangeListener(this);
        	}
        	accountChangeListenerAdded = false;
        }
        
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry != null) {
        	registry.removeRegistryChangeListener(this);
        }
        
        commandProvider.close();
        plugin = null;
    }

    /**
     * Gets the default instance of the CAI plugin.
     * 
     * @return the default instance
     */
    public static CaiPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the caiPlugin loader.
     * <p>
     * The caiPlugin loader can be used to load CA XML from/into
     * various locations.</p>
     * @return the Loader for the Composite Application Integrator plugin.
     */
    public static Loader getAppLoader() {
        // Created lazily on first use and kept in a static field.
        if (loader == null) {
            loader = new LoaderImpl();
        }
        return loader;
    }

    /**
     * Get Adapter Service for working with CA XML.
     * @return the API for working with CA XMLs
     */
    public CompositeApplicationAdapterService getAdapterService() {
        return CompositeApplicationAdapterServiceFactory.getServiceInstance();
    }
    
    /**
     * Retrieves the Composite Application Service.
     * @return the current CompositeApplicationService
     */
	public CompositeApplicationService getCAIService() {
		return CompositeApplicationServiceFactory.getServiceInstance();
	}

	public CompositeApplicationCatalogService getCatalogService() {
		return CompositeApplicationCatalogServiceFactory.getServiceInstance();
	}	

	/**
	 * Retrieves the topology handler service.
	 * @return the topology handler service
	 */
	public TopologyHandler getTopologyHandlerService() {
		return TopologyHandlerServiceFactory.getService();
	}
	
    /**
     * Handles Registry Changes on the com.ibm.rcp.portal.app extension registry.
     *
     * @param event IRegistryChangeEvent
     * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime.IRegistryChangeEvent)
     */
    public void registryChanged(IRegistryChangeEvent event) {
        IExtensionDelta[] deltas = event
                .getExtensionDeltas(PLUGIN_ID,
                COMPOSITE_APPLICATION_STATIC_CONTRIBUTION_ID);
        int found = 0;
        // Added extensions are only queued here and loaded in one batch below. Removed extensions
        // are uninstalled right away.
        for (int i = 0; i < deltas.length; i++) {
            if (deltas[i].getKind() == IExtensionDelta.ADDED) {
                processCompositeApplicationStaticContributions(deltas[i].getExtension());
                found ++;
            } else if (deltas[i].getKind() == IExtensionDelta.REMOVED) {
            	uninstallStaticContribution(deltas[i].getExtension());
            }
        }
        // Loading happens only when at least one extension was added. On a secure platform that is
        // not logged in, the new entries stay unloaded in staticContributions until a later
        // processExtensions call.
        if (found > 0) {
        	if (SecurePlatform.isEnabled()) {        		
        		if (SecurePlatform.isLoggedIn()) {
        			processExtensions();
        		}
        	}
        	else {
        		processExtensions();
        	}
        }
    }

    /**
     * Collects the static CA XML contributions of all existing extensions
     * to the static contribution extension point.
     * @param registry
     */
    private void init(IExtensionRegistry registry) {
    	logger.entering(CLASSNAME, "init");
        
        // get all extensions
        IExtensionPoint xpt = registry
                .getExtensionPoint(PLUGIN_ID,
                COMPOSITE_APPLICATION_STATIC_CONTRIBUTION_ID);
        if (xpt != null) {
            IExtension[] extensions = xpt.getExtensions();
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "init", "Processing "
                        + extensions.length + " extensions to " +
                        PLUGIN_ID + "." + COMPOSITE_APPLICATION_STATIC_CONTRIBUTION_ID);
            }
            for (int j = 0; j < extensions.length; j++) {
                processCompositeApplicationStaticContributions(extensions[j]);
            }
        } else {
        	Object[] arguments = new Object[] {PLUGIN_ID, COMPOSITE_APPLICATION_STATIC_CONTRIBUTION_ID };
            logger.logp(Level.WARNING, CLASSNAME, "init", NLS.bind(Messages.warn_caiplugin_extension_point_is_null, arguments));
        }
        logger.exiting(CLASSNAME, "init");
    }

    /**
     * One CA XML URL from a staticfile element. loaded turns true once a load job containing it
     * has finished.
     */
    static class StaticCAXMLContribution {
        public URL url = null;
        public boolean loaded = false;
        
        public StaticCAXMLContribution (URL url) {
            this.url = url;
            this.loaded = false;  // Don't process this yet
        }
    }
    
    /**
     * Builds a URL for each CA XML contributed by the extension's bundle and adds it
     * to the list of static contributions to load.
     * @param extension
     */
    private void processCompositeApplicationStaticContributions (IExtension extension) {
    	logger.entering(CLASSNAME, "processCompositeApplicationStaticContributions");
                                
        // Get the configuration elements of the extension
        IConfigurationElement[] cfg = extension.getConfigurationElements();    
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASSNAME, "processCompositeApplicationStaticContributions", "Number of configuration elements for extension " + cfg.length);
        }
                
        // Get the name of the bundle contributing the extension
        String contributingBundleName = extension.getContributor().getName();
        String urlForCaXml;
        
        for (int i = 0; i < cfg.length; i++) { 

            // Only staticfile elements carry the path of a CA XML
            if (cfg[i].getName().compareTo(STATICFILE) == 0) {
                urlForCaXml = cfg[i].getAttribute(PATH);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "processCompositeApplicationStaticContributions", "Number of configuration elements for extension " + cfg.length);
                    logger.logp(Level.FINEST, CLASSNAME, "processCompositeApplicationStaticContributions", contributingBundleName + " URL is null for : " + urlForCaXml);
                }
                                                 
                Bundle contributingBundle = Platform.getBundle(contributingBundleName);
			    // A contributing bundle that is not installed causes its staticfile elements to be
			    // skipped with a warning. Nothing is queued for them.
			    if(contributingBundle != null ) { 
			        try {
			        	// The URL is built from the contributing bundle name and the path
			        	// attribute. For example, bundle "a.b" with path "ca/app.xml" gives
			        	// "platform:plugin/a.b/ca/app.xml".
			        	URL urlForContribution = new URL( "platform:plugin/" + contributingBundleName + "/" + urlForCaXml );
			            StaticCAXMLContribution staticXML = new StaticCAXMLContribution( urlForContribution );
			            synchronized (this) {
			                staticContributions.add( staticXML );
			            }
			            if (logger.isLoggable(Level.FINEST)) {
			                logger.logp(Level.FINEST, CLASSNAME, "processCompositeApplicationStaticContributions", "Added to static contributions list " + urlForContribution.toExternalForm());
			            }
			        }
			        catch ( MalformedURLException e ) {
			            logger.logp(Level.WARNING, CLASSNAME, "processCompositeApplicationStaticContributions", "URL is malformed for " + contributingBundleName);
			        }
	           	}
	           	else {
	           		logger.logp(Level.WARNING, CLASSNAME, "processCompositeApplicationStaticContributions", NLS.bind(Messages.warn_caiplugin_bundle_is_null, contributingBundleName));                    
	           	}
            }
        }
        
    	logger.exiting(CLASSNAME, "processCompositeApplicationStaticContributions");
	}

    /**
     * Uninstalls the CA XML of every staticfile element of a removed extension.
     */
    private void uninstallStaticContribution (IExtension extension) {
    	logger.entering(CLASSNAME, "uninstallStaticContribution");
                                
        // Get the configuration elements of the extension
        IConfigurationElement[] cfg = extension.getConfigurationElements();    
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASSNAME, "uninstallStaticContribution", "Number of configuration elements for extension " + cfg.length);
        }
                
        // Get the name of the bundle contributing the extension
        String contributingBundleName = extension.getContributor().getName();
        String urlForCaXml;
        
        for (int i = 0; i < cfg.length; i++) { 

            // Only staticfile elements carry the path of a CA XML
            if (cfg[i].getName().compareTo(STATICFILE) == 0) {
                urlForCaXml = cfg[i].getAttribute(PATH);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "uninstallStaticContribution", "Number of configuration elements for extension " + cfg.length);
                    logger.logp(Level.FINEST, CLASSNAME, "uninstallStaticContribution", contributingBundleName + " URL is null for " + urlForCaXml);
                }
                                                 
                Bundle contributingBundle = Platform.getBundle(contributingBundleName);
			    if(contributingBundle != null ) { 
			    	// On removal the path is resolved through the bundle's own entry. A null entry
			    	// means the bundle has no such file, and only a warning is logged.
			    	URL urlForContribution = contributingBundle.getEntry(urlForCaXml);
				    if ( urlForContribution != null ) {
				        CompositeApplicationAdapterService adapter = getAdapterService();
        				try {
        					// A failed uninstall is logged as a warning, and the remaining
        					// staticfile elements are still processed.
        					adapter.deleteApplication(urlForContribution, FeatureAction.UNINSTALL);
        				} catch (CompositeApplicationException e) {
                          String failedAppMsg = NLS.bind(Messages.warning_could_not_uninstall_static,
                        		  urlForContribution.toExternalForm());
                            logger.logp(Level.WARNING, CLASSNAME, "uninstallStaticContribution", failedAppMsg);
        				}
			            if (logger.isLoggable(Level.FINEST)) {
			                logger.logp(Level.FINEST, CLASSNAME, "uninstallStaticContribution", "Uninstalled " + urlForContribution.toExternalForm());
			            }
	        		} else {
	                    logger.logp(Level.WARNING, CLASSNAME, "uninstallStaticContribution", "URL is null for " + contributingBundleName);
		    		}
	           	}
	           	else {
	           		logger.logp(Level.WARNING, CLASSNAME, "uninstallStaticContribution", NLS.bind(Messages.warn_caiplugin_bundle_is_null, contributingBundleName));                    
	           	}
            }
        }
        
    	logger.exiting(CLASSNAME, "uninstallStaticContribution");
	}    
    /**
     * Collects every entry not yet marked loaded and loads them all in one background job.
     * Synchronized with the other methods that touch the static contribution state.
     */
    private synchronized void processExtensions() {
    	logger.entering(CLASSNAME, "processExtensions");
        // Process all non-processed contributions
        Iterator iterator = staticContributions.iterator();
        List contributions = new ArrayList();
        final List batch = new ArrayList();
        while (iterator.hasNext()) {
            StaticCAXMLContribution staticContribution = (StaticCAXMLContribution) iterator.next();
            // Entries already marked loaded are skipped, so repeated calls do not load the same CA
            // XML twice.
            if (!staticContribution.loaded) {
                contributions.add(staticContribution.url);
                batch.add(staticContribution);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "processExtensions", "Found URL to load as static CA XML " + staticContribution.url.toExternalForm());
                }
            }
        }
        if (contributions.size() > 0) {
            URL[] urls = (URL[]) contributions.toArray(new URL[0]);           
            LoadApplicationsJob loadStatic = new LoadApplicationsJob("Static Contributions", urls);
            // Static contributions load without prompting the user to restart.
            loadStatic.setPromptForRestart(false);
            loadStatic.addJobChangeListener(new JobChangeAdapter() {
                public void done(IJobChangeEvent event) {
                  synchronized (CaiPlugin.this) {
                	Iterator iterator = batch.iterator();
                    while (iterator.hasNext()) {
                        StaticCAXMLContribution staticContribution = (StaticCAXMLContribution) iterator.next();
                        // When the job is done, every entry of this job's batch is marked loaded,
                        // whatever the job's result. Its external form is recorded for
                        // loadedAsStaticContribtion; only the key's presence matters.
                        staticContribution.loaded = true;
                        staticContributionURLs.put(staticContribution.url.toExternalForm(), "yes");
                    }
                  }
                }
            });
            loadStatic.schedule();
        }
    	logger.exiting(CLASSNAME, "processExtensions");
    }

	// ====================================================================
	// The following methods are in support of listening for AccountManagerChangedEvent
	// ====================================================================
	public synchronized void accountChanged( AccountEvent e ) {
		
		if ( logger.isLoggable( Level.FINER ) ) {
			StringBuffer buffer = new StringBuffer( 200 );
	        buffer.append( "Type = " ).append( e.getEvent() );
	        buffer.append( ",  Account Name = " ).append( e.getAccount().getName() );
	        String arguments = buffer.toString();
				        
			logger.entering( CLASSNAME , "accountChanged", arguments );
		}
		if(e != null) {
			Account account = e.getAccount();
			AccountsManager mgr = AccountsManagerFactory.getAccountsManager();
			if(account != null) {
				String acctName = account.getName();
				// Only process account events of the home portal account
				if(acctName != null && acctName.compareToIgnoreCase(PortalCaiURL.getHomePortalAccountName()) == 0) {
					Preferences prefs = getPluginPreferences();
					// Any event on the home portal account resets the first-run flag to false.
					prefs.setValue(DID_FIRST_RUN, false);
					CompositeApplicationAdapterService capi = getAdapterService();
					// Event codes are 100 for added, 102 for updated and 104 for removed. The
					// uninstall job must be built with portal_serverName before it is cleared,
					// because it uninstalls the applications of the server that was in use.
					if(e.getEvent() == 104) { // account removed
						capi.deregisterFromSync();
						
						// Since the account is removed, we need to kill myClient Job as well
						LoadMyClientApplications am = getMyClientApplicationJob();
						am.cancel();
						// also uninstall composite applications
		          		Job uninstall = new UninstallApplicationsJob(portal_serverName);
		          		uninstall.schedule();
						// These are cleared only after the uninstall job has taken the old server
						// name. Reversing the order would hand the job a null server.
						portal_serverName = null;
						portal_userName = null;
					}
					else if(e.getEvent() == 102) { // account updated
						try {
							String newServerName = account.getProperty("server");
							String newUserName = account.getProperty("username");
							String newAuthType = account.getProperty("authtype");
							
							if (logger.isLoggable(Level.FINEST)) {
						           logger.logp(Level.FINEST, CLASSNAME, "accountChanged", "Server name is " + newServerName + ", user name is " + newUserName);
							}
							
							// With no cached server (no account seen yet, or after a removal), an
							// update only caches the new values and re-registers, with no
							// uninstall.
							if (portal_serverName != null) {
					           // A different server, a different user (when a user was cached) or
					           // a different auth type cancels the MyClient job and uninstalls the
					           // applications of the previously cached server. The comparison uses
					           // the old values, so the cached fields are overwritten only after
					           // it.
					           if(!portal_serverName.equals(newServerName) || (portal_userName != null && !portal_userName.equals(newUserName)) ||
							        (portal_authType != null && !portal_authType.equals(newAuthType))){
					        	   LoadMyClientApplications am = getMyClientApplicationJob();
							       am.cancel();
							       Job uninstall = new UninstallApplicationsJob(portal_serverName);
							       uninstall.schedule();
					           }
							}
							
				            portal_serverName = newServerName;
				            portal_userName = newUserName;
				            // Make sure that auth type also gets set to newAuthType
				            portal_authType = newAuthType;
				            // Deregistering first keeps sync registered against one portal at a
				            // time. The URL is read again from the accounts manager, not from the
				            // cached fields.
				            capi.deregisterFromSync();
				            capi.registerForSync(getHomePortalServerUrl());
				            
				        } catch (Exception exc) {
				        	logger.logp(Level.FINE, CLASSNAME, "accountChanged", exc.getLocalizedMessage(), exc);
				        }
					}
					else if(e.getEvent() == 100) { // account added
						// First cache the portal_serverName and portal_userName properties
						portal_serverName = account.getProperty("server");
						portal_userName = account.getProperty("username");
						portal_authType = account.getProperty("authtype");
						
						if (logger.isLoggable(Level.FINEST)) {
					           logger.logp(Level.FINEST, CLASSNAME, "accountChanged", "Server name is " + portal_serverName + ", user name is " + portal_userName);
						}
						try {
				            // Now register against the current portal server.
				            capi.registerForSync(getHomePortalServerUrl());
				        } catch (CompositeApplicationException exc) {
				        	logger.logp(Level.FINE, CLASSNAME, "accountChanged", exc.getLocalizedMessage(), exc);
				        }
					}
					
					// Every home portal account event also removes a "CatalogHandler" account when
					// one exists. A failure to remove it is ignored.
					Account oldAcc = mgr.getAccountByName("CatalogHandler");
					try {
						if (oldAcc != null)
							mgr.removeAccount(oldAcc.getUID()); // Remove the CatalogHandler account
					} catch (AccountsException ae) {}
				}
			}
		}
		
		logger.exiting( CLASSNAME , "accountChanged" );
	}
	
	/**
	 * Background job to handle initialization.
	 */
	class initJob extends Job implements ILoginContextEventListener {
		/**
		 * The plugin instance this job initializes.
		 */
		CaiPlugin plugin;
		
		/**
		 * Constructor that sets the CaiPlugin and passes initialization.
		 * @param name
		 * @param caiPlugin
		 */
		public initJob(String name, CaiPlugin caiPlugin) {
			super(name);
			plugin = caiPlugin;
		}
		
		/**
		 * Loads the composite application specified on the command line,
		 * processes the static contributions (after login when the secure
		 * platform is enabled) and schedules the cleanup job.
		 * @param monitor ProgressMonitor that monitors for user cancellation.
		 * @return a status to be reported when the thread finishes.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			IStatus status = null;
			logger.entering(CLASSNAME, "initJob.run");
        
			try {
				
				logger.logp(Level.FINEST, CLASSNAME, "initJob.run", "Read caxml command line option");
				// Runs first inside the try block. Any exception from loading the command line
				// application skips the registry listener, the static contributions and the
				// cleanup job, and the job ends with an error or cancel status.
				processCaXMLCommandLineArgument(monitor);
				logger.logp(Level.FINEST, CLASSNAME, "initJob.run", "Processing extensions");
                
				IExtensionRegistry registry = Platform.getExtensionRegistry();
                
				// Register for registry changes
				registry.addRegistryChangeListener(plugin, PLUGIN_ID);
                
				// Process static extensions
				plugin.init(registry);
				
                // On a secure platform, static contributions and pending files are processed only
                // after login. If not yet logged in, this job waits for the login event through
                // handleLogin.
                if (SecurePlatform.isEnabled()) {
                	if (SecurePlatform.isLoggedIn()) {
                		processExtensions();
                		
                		// Process any pending contributions
                		processPending();
                		
                	}
                	else {
                		SecurePlatform.getLoginContext().addListener(this);
                	}
                }
                else {
                	processExtensions();
                }
				Date currentTime = new Date();
				// The cleanup job receives the time the initialization ran, in milliseconds, and
				// starts 15000 ms (15 seconds) later.
				CleanupJob cleanupApps = new CleanupJob(currentTime.getTime());
				
				//wait 15 seconds
				cleanupApps.schedule(15000);
				
				logger.logp(Level.FINEST, CLASSNAME,
						"initJob.run", "Returning ok status");
				
				status = Status.OK_STATUS;

			} catch (Throwable t) {
                String message = Messages.str_caiplugin_error_initializing_cai;
                logger.logp(Level.SEVERE, CLASSNAME, "initJob.run",
                        message, t);
				Throwable cause = t.getCause();
	            // Cancellation, thrown directly or as the cause, yields CANCEL_STATUS. Any other
	            // throwable yields an ERROR status with code -1.
	            if (!(t instanceof OperationCanceledException) && (cause == null || !(cause instanceof OperationCanceledException)))
	                status = new Status(IStatus.ERROR, CaiPlugin.PLUGIN_ID, -1, message, t );
	            else
	                status = Status.CANCEL_STATUS;
			}
			finally {
				logger.exiting(CLASSNAME, "initJob.run");
			}
			return status;
		}

		
		/**
		 * Process the CAXML command line argument and load the composite application referred to by the URL
		 * specified via the "-caxml urlToLoad" command line argument. The specified URL can be a local
		 * file URL or a remote CA URL.
		 * 
		 * @throws IllegalArgumentException thrown when url is malformed.
		 * @throws CompositeApplicationException thrown when the application cannot be loaded.
		 */
		private void processCaXMLCommandLineArgument(IProgressMonitor monitor ) throws IllegalArgumentException, CompositeApplicationException {
		    logger.entering(CLASSNAME, "processCaXMLCommandLineArgument");
	    
			String urlString = null;
		    
			// Search for caxml URL command line argument
			String[] args = Platform.getCommandLineArgs();
			for (int i=0; i < args.length; i++) {            
			    // "-caxml" is matched case-insensitively, and its value is the following argument.
			    // The first occurrence wins, and a trailing "-caxml" with no value is ignored.
			    if ((("-" + CAXML_COMMAND_LINE_ARGUMENT).compareToIgnoreCase(args[i]) == 0) && (i+1) < args.length) {
			    	urlString = args[i+1];
			        
	                if (logger.isLoggable(Level.FINEST)) {
	                    logger.logp(Level.FINEST, CLASSNAME, "processCaXMLCommandLineArgument",
	                    	"Found caxml command line argument " + urlString);
	                }

			        break;
			    }
			}          
			
			if ( urlString != null && urlString.length() > 0) {
		        // Create the URL 
		        URL appURL = null;
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "processCaXMLCommandLineArgument",
                    	"Turning caxml string into a URL " + urlString);
                }
	            try {
	                // A string that is not a valid URL is treated as a file path. For example,
	                // "/tmp/app.xml" becomes "file:/tmp/app.xml".
	                appURL = new URL(urlString);
	            } catch ( MalformedURLException me ) {
	                // Build the URL from the file String
	                try {
	                    appURL = new File( urlString ).toURI().toURL();
	                } catch ( MalformedURLException mue1 ) {
                    	logger.logp(Level.SEVERE, CLASSNAME, "processCaXMLCommandLineArgument", 
                    		NLS.bind(Messages.err_caiplugin_unable_to_construct_url, urlString, mue1 ));
	                }
	            }
                if (appURL != null) {
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLASSNAME, "processCaXMLCommandLineArgument",
                        	"Loading composite application from URL " + appURL.toExternalForm());
                    }
                    CompositeApplicationAdapterService pService = plugin
                    .getAdapterService();
                    pService.loadApplication(appURL, monitor);
                }
			}
		    
		    logger.exiting(CLASSNAME, "processCaXMLCommandLineArgument");
		}

		/**
		 * Belongs to this job instance, so login is handled at most once per initialization.
		 */
		boolean loginHappened = false;
		
		public void handleLogin(LoginContextEvent event) {
			// Type 1 is the login event. Only the first successful login is acted on; failed
			// logins leave the listener registered.
			if (event.type == LoginContextEvent.MethodEnd) { // login event
				if (!event.hasException && !loginHappened) {
					loginHappened = true;
					processExtensions();
					
					// Process any pending contributions
					processPending();
					
					// The listener is removed after the first successful login, so later logins do
					// not reload.
					SecurePlatform.getLoginContext().removeListener(this);
				}
			}
		}

		public void handleLogout(LoginContextEvent event) {			
		}
	}

	/**
	 * Returns null when the home portal account is missing, its server property is empty, or the
	 * value is not a valid URL.
	 */
	private URL getHomePortalServerUrl() {
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		Account homePortal = am.getAccountByName(PortalCaiURL.getHomePortalAccountName());
		URL result = null;
		if(homePortal != null) {
			String urlStr = homePortal.getProperty("server");
			if(urlStr != null && urlStr.length() > 0) {
				try {
					URL url = new URL(urlStr);
					result = url;
				}
				catch(MalformedURLException mue) {	
				}
			}
		}
		
		return result;
	}

	/**
	 * Adds this plugin as listener for all accounts, once. If the home portal account already
	 * exists, its values are cached as the baseline for later updates, and sync is re-registered
	 * against its server.
	 */
	public boolean registerAccountManagerListener() {
		if(!accountChangeListenerAdded) {
			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			if(manager != null) {
				Account account = manager.getAccountByName(HOME_PORTAL_ACCOUNT_NAME);
				manager.addAccountChangeListener(this, null);
				accountChangeListenerAdded = true;
				
				if (account != null) {
					portal_serverName = account.getProperty("server");
					portal_userName = account.getProperty("username");
		            portal_authType = account.getProperty("authtype");
					
		            if (logger.isLoggable(Level.FINEST)) {
				           logger.logp(Level.FINEST, CLASSNAME, "registerAccountManagerListener", "Server name is " + portal_serverName + ", user name is " + portal_userName);
					}
		            
					CompositeApplicationAdapterService capi = getAdapterService();
					try {
						//	first deregister from any Portal that we may or may not be registered against
			            capi.deregisterFromSync();
			            
						// Now register against the current portal server.
			            capi.registerForSync(getHomePortalServerUrl());
			            
			        } catch (Exception exc) {
			        	logger.logp(Level.FINE, CLASSNAME, "registerAccountManagerListener", exc.getLocalizedMessage(), exc);
			        }
				}
		        logger.logp(Level.FINEST, CLASSNAME, "registerAccountManagerListener", "Registered accounts changed listener for all accounts");
			}
			else {
		        logger.logp(Level.SEVERE, CLASSNAME, "registerAccountManagerListener", Messages.str_caiplugin_error_initializing_cai);
			}
		}
		// True once the listener has been added. False when no accounts manager was available.
		return accountChangeListenerAdded;
	}

	/*
	 * Returns true if the url passed in was loaded by a static contribution
	 */
	public synchronized boolean loadedAsStaticContribtion(URL url) {
		// Lookup is by external form, so an equal URL string matches even from a different URL
		// object. url must not be null.
		if (null != staticContributionURLs.get(url.toExternalForm())) {
			return true;
		}
		
		return false;
	}
	
    /**
     * Process any pending files for linking.
     */
    private synchronized void processPending() {
    	logger.entering(CLASSNAME, "processPending");
        // Files queued for linking are handled by the CaXmlLoader instance.
        CaXmlLoader.getInstance().processPending();
    	logger.exiting(CLASSNAME, "processPending");
    }
    
    /**
     * Sets the same lookup order as start, stores the application under "currentapp" and saves it
     * at once. It does nothing when no preferences service exists.
     */
    public void setOpenedCAPreference(String appName) {
		IPreferencesService service = Platform.getPreferencesService();
		if (service != null) {
			service.setDefaultLookupOrder(CaiPlugin.PLUGIN_ID, null, new String[] {
				"instance", 
				"configuration",
				"default"});
			Preferences pref = getPluginPreferences();
			pref.setValue("currentapp", appName);
			savePluginPreferences();
		}
    }
    
    public String getOpenedCAPreference() {
    	Preferences pref = getPluginPreferences();
    	return pref.getString("currentapp");    	
    }
}
