/*
 * Bundle activator for the composite application UI. On start it registers UI services, then
 * schedules a background job that looks up the home portal account, reopens applications queued
 * for after a restart, and runs any daemon command named on the command line. When secure login is
 * enabled, that job waits until the user is logged in; otherwise it runs right away. After that
 * first pass the plugin listens to account, topology and composite XML loader changes, and each
 * relevant change schedules a UI-thread job that adds or removes the catalog perspective item in
 * the launcher. The item is wanted while the home portal account exists, or while any non-default
 * composite application or pending loader entry is present.
 */
package com.ibm.rcp.portal.app.ui.internal;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoaderChangeListener;
import com.ibm.rcp.portal.app.internal.urlhandler.CaiUrlHandler;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIInternalServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.serviceImpl.DoInternalUIService;
import com.ibm.rcp.portal.app.ui.internal.serviceImpl.OSGiCompositeApplicationUIServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.utils.JobMessages;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.topology.TopologyChangeEvent;
import com.ibm.rcp.topology.TopologyChangeListener;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topology.ui.TopologyHandlerUIServiceFactory;
import com.ibm.rcp.topology.ui.TopologyUI;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogServiceFactory;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.WorkbenchJob;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The main plugin class to be used in the desktop.
 * 
 */
public class PortalCaiUIPlugin extends AbstractUIPlugin implements
		AccountChangeListener, TopologyChangeListener, CaXmlLoaderChangeListener {

	/** The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.portal.app.ui";
	
	/**
	 * Set to true as soon as an insert is queued, and back to false only when remove finds the
	 * item; it is read and written inside this plugin's synchronized add and remove methods.
	 */
	private boolean addedCatalogToLauncher = false;

	private static final String CATALOG_PERSPECTIVE_ID = "com.ibm.rcp.portal.catalog.ui.perspectives.CatalogPerspective.Catalog";

	/**
	 * Query parts of default composite application URLs; isNotesDefaultApps treats an nrpc URL
	 * containing any of them as a default app, which on its own does not justify showing the
	 * catalog.
	 */
	private static final String[] NOTES_DEFAULT_APP_URLS = new String[] { "composite.xml?name=Notes%20Mail%20Applications.xml",
		 "composite.xml?name=NotesMailApps.xml", "composite.xml?name=Notes%20Contacts%20Application.xml", "composite.xml?name=Notes%20Notebook%20Application.xml"};

	// The shared instance.
	private static PortalCaiUIPlugin plugin;

	/**
	 * Created on the first getSwitcherService call and closed in stop.
	 */
	private ServiceTracker switcherTracker;
	/**
	 * Keeps registerCaiHandler from registering a second URL handler service.
	 */
	private boolean registeredCaiUrlHandler = false;
	/**
	 * Home portal account, or null when it is not defined; written by checkForHomePortalAccount
	 * and accountChanged, and read by the launcher update job.
	 */
	Account account = null;

	/** The logger.
	 */
	private static Logger logger = Logger.getLogger(PLUGIN_ID);

	/** The class name for tracing.
	 */
	private final static String CLASS = PortalCaiUIPlugin.class.getName();

	/**
	 * Registration of the legacy UI service, kept so stop can unregister it; null when the
	 * preference turned it off.
	 */
	private ServiceRegistration uiService = null;

	/**
	 * The constructor.
	 */
	public PortalCaiUIPlugin() {
		// Publishes the instance for getDefault before start runs; stop resets it to null.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin
	 * #start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// Base start runs first so the bundle is initialized before any services are registered.
		super.start(context);

		PortalCaiUIPlugin.bundleContext = context;
		// Boolean.valueOf is true only for a case-insensitive "true", so an unset or other value
		// of the logPerformance system property leaves performance logging off.
		bLogPerformance = Boolean.valueOf ( System.getProperty ( LOG_PERFORMANCE, LOG_PERFORMANCE_DEFAULT ) ).booleanValue ();

		boolean defineLegacyServices = false;
		IPreferencesService prefs = Platform.getPreferencesService();
		if ( prefs != null )
		{
			// Makes lookups for the com.ibm.rcp.portal.app qualifier check instance scope first,
			// then configuration, then default, so a user-level value of defineLegacyServices wins
			// over the shipped default.
			prefs.setDefaultLookupOrder(
					"com.ibm.rcp.portal.app",
					null,
					new String [] {
							"instance",
							"configuration",
							"default" } );
			// Defaults to true when no scope sets the key; if there is no preferences service the
			// flag stays false and the legacy service is not registered.
			defineLegacyServices =
				prefs.getBoolean ( "com.ibm.rcp.portal.app", "defineLegacyServices", true, null );
		}
		
		// Only the legacy registration depends on this flag; the internal service is always
		// registered, and the init job is scheduled last so its work runs after both
		// registrations, outside the start call.
		if (defineLegacyServices)
		{
			// register the legacy OSGi UI service for backwards compatibility
			uiService = context.registerService(
					CompositeApplicationUIService.class.getName(), 
					new OSGiCompositeApplicationUIServiceFactory(), 
					null);
		}
		
		// register the internal UI service, which CompositeApplicationUIInternalServiceFactory hands out
		context.registerService(
				com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService.class.getName(),
				new com.ibm.rcp.portal.app.ui.internal.service.impl.CompositeApplicationUIInternalServiceFactory(),
				null);

		// schedule the CAI UI initialization job
		new initJob ( JobMessages.PortalCaiUIPlugin_cai_ui_init_job_name, this, context ).schedule();
	}


	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin
	 * #stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// After base stop, getDefault returns null; the remaining steps release what start and the
		// init job set up.
		super.stop(context);
		plugin = null;

		if (uiService != null) {
			uiService.unregister();
			uiService = null;
		}

		if (switcherTracker != null) {
			switcherTracker.close();
			switcherTracker = null;
		}

		// Any failure while detaching from the accounts manager is swallowed, so the topology and
		// loader listeners are still removed.
		try 
		{
		AccountsManager accountmgr = AccountsManagerFactory.getAccountsManager();
		if (accountmgr != null) {
			accountmgr.removeAccountChangeListener(this);
		}
		}
		catch ( Exception e ) {}
		
		getTopologyHandler().removeTopologyChangeListener(this);
		
		// The loader is only contacted when hasInstance reports one.
		if (CaXmlLoader.hasInstance()) {
			CaXmlLoader.getInstance().removeListener(this);
		}
	}

	/**
	 * Set in start and not cleared in stop, so getContext still returns it afterwards.
	 */
	private static BundleContext bundleContext;

	/**
	 * Return the {@link BundleContext} for this plugin.
	 * 
	 * @return {@link BundleContext} for this plugin
	 */
	public static BundleContext getContext() {
		return bundleContext;
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return plugin instance
	 */
	public static PortalCaiUIPlugin getDefault() {
		return plugin;
	}

	/** Performance trace string
	 */
	private static final String LOG_PERFORMANCE = "logPerformance"; //$NON-NLS-1$

	/** Performance trace default string
	 */
	private static final String LOG_PERFORMANCE_DEFAULT = "false"; //$NON-NLS-1$
	/**
	 * Read once in start; later changes to the system property are not seen.
	 */
	private boolean bLogPerformance = false;

	/**
	 * Anyone can call back to query whether we are should be logging to the performance
	 * log as opposed to the regular log.
	 * 
	 * @return whether logging to performance log is on
	 */
	public boolean isLogPerformance() {
		return bLogPerformance;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}


	/**
	 * The service getters below ask their factory on every call and keep no reference, so each
	 * result is whatever the factory returns at that moment.
	 */
	public CompositeApplicationService getCaiService()
	{
		return (CompositeApplicationServiceFactory.getServiceInstance());
	}

	public CompositeApplicationCatalogService getCatalogService()
	{
		return (CompositeApplicationCatalogServiceFactory.getServiceInstance());
	}

	public CompositeApplicationAdapterService getCaiAdapterService()
	{
		return (CompositeApplicationAdapterServiceFactory.getServiceInstance());
	}
	
	public com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService getCaiUIInternalService() {
		return CompositeApplicationUIInternalServiceFactory.getService();
	}
	
	public CompositeApplicationUIService getCaiUIService() {
		return CompositeApplicationUIServiceFactory.getService();
	}
	
	public TopologyHandler getTopologyHandler()
	{
		return TopologyHandlerServiceFactory.getService();
	}

	public TopologyUI getTopologyUI() {
		return TopologyHandlerUIServiceFactory.getService();
	}
	
	
	

	/*
	 * the switcher service is tracked lazily on first use.
	 */
	public SwitcherService getSwitcherService ()
	{
		// The tracker is opened once and reused; ServiceTracker.getService returns null while no
		// SwitcherService is registered.
		if ( switcherTracker == null )
		{
			switcherTracker = new ServiceTracker ( bundleContext, SwitcherService.class.getName(), null );
			switcherTracker.open ();
		}

		return ( ( SwitcherService )switcherTracker.getService () );
	}

	
	
	
	/*
	 * removes the Catalog perspective launcher item from the launcher if it was added before.
	 */
	private synchronized void removeCatalogFromLauncher() {
		String method = "removeCatalogFromLauncher";
		logger.entering(CLASS, method);
		// If no insert was ever queued, there is nothing of ours to remove.
		if (!addedCatalogToLauncher) {
			logger.exiting(CLASS, method, "launcher item was not added before.");
			return;
		}
		// The contribution manager comes from the topology UI service; a null manager is only
		// logged, and the flag is left unchanged.
		IContributionManager contributionManager = this.getTopologyUI()
				.getContributionManager();
		// just in case... a guard clause
		if (contributionManager == null) {
			logger.logp(Level.WARNING, CLASS, method,
					Messages.wrn_launcher_contrib_manager);
		} else {
			// Locks the contribution manager while finding and removing, so other code holding the
			// same lock cannot change it in between.
			synchronized (contributionManager) {
				IContributionItem catalogItem = contributionManager
						.find(CATALOG_PERSPECTIVE_ID);
				if (catalogItem != null) {
					contributionManager.remove(catalogItem);
					// The flag is cleared only when the item was found; if the queued insert has
					// not run yet, the flag stays true.
					this.addedCatalogToLauncher = false;
				}
			}// sync
		} // if ok
		logger.exiting(CLASS, method);
	}

	/*
	 * adds the Catalog perspective launcher to the launcher if is not already there.
	 */
	private synchronized void addCatalogToLauncherConditional() {
		String method = "addCatalogToLauncherConditional";
		logger.entering(CLASS, method);
		// The flag decides first, not the manager's content, so an insert that is queued but not
		// yet run is not queued a second time.
		if (addedCatalogToLauncher) {
			logger.exiting(CLASS, method,
					"Did not add to launcher because it was already added before.");
			return;
		}
		IContributionManager contributionManager = this.getTopologyUI()
				.getContributionManager();
		if (contributionManager == null) {
			logger.logp(Level.WARNING, CLASS, method,
					Messages.wrn_launcher_contrib_manager);
		} else {
			// make sure contrib manager does not have catalog launch item
			synchronized (contributionManager) {
				IContributionItem catalogItem = contributionManager
						.find(CATALOG_PERSPECTIVE_ID);
				// An item with the catalog id added by other code also prevents this insert.
				if (catalogItem == null) { // not already added
					contributeCatalogToLauncher(contributionManager);
				}
			}// sync
		} // if ok
		logger.exiting(CLASS, method);
	}

	private void contributeCatalogToLauncher(IContributionManager launcher) {
		String method = "contributeCatalogToLauncher";
		logger.entering(CLASS, method);
		// Set before the UI runnable is queued and while the caller holds its lock, so the flag
		// reflects the pending insert at once.
		addedCatalogToLauncher = true;
		// Building and inserting the item is deferred to the display thread with asyncExec, so
		// this method returns without waiting.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				PerspectiveLauncherContributionItem contribItem = new PerspectiveLauncherContributionItem();
				contribItem.setId(CATALOG_PERSPECTIVE_ID);
				contribItem
						.setLabel(JobMessages.str_label_portal_catalog);
				contribItem.setPerspectiveId(CATALOG_PERSPECTIVE_ID);
				contribItem.setAutoStart("false");
				// The icon URL is built from the bundle root entry plus icons/LauncherCatalog.png.
				String bundleUrl = PortalCaiUIPlugin.getDefault().getBundle()
						.getEntry("/").toExternalForm().trim();
				URL iconUrl = null;
				try {
					iconUrl = new URL(bundleUrl + "icons/LauncherCatalog.png");
				} catch (MalformedURLException e) {
				}
				contribItem.setImageDescriptor(ImageDescriptor
						.createFromURL(iconUrl));
				// The item is placed after the contribution with id com.ibm.rcp.ui.contributions,
				// and update(true) forces the launcher to refresh.
				launcher.insertAfter("com.ibm.rcp.ui.contributions", contribItem);
				launcher.update(true);
			}
		});
		logger.exiting(CLASS, method);
	}

	/**
	 * This method is to be invoked whenever something happens that might cause
	 * the catalog launcher to be put in/out of the launcher, such as a cai
	 * change, an account change or a topology change. The catalog is offered
	 * in the launcher when a HP account is defined or there are any CAs other
	 * than the default Notes ones.
	 * 
	 */
	private void updateCatalogToLauncher() {
		// The decision runs in a WorkbenchJob on the UI thread, so it reads account and the
		// application list when the job runs, not when it is scheduled; each change schedules its
		// own job.
		WorkbenchJob job = new WorkbenchJob(JobMessages.PortalCaiUIPlugin_cai_ui_addcatalogentry_job_name) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Example: with no home portal account, only default applications and no pending
				// loader entries, the catalog item is removed; defining the account later adds it
				// back.
				if (account != null || hasCompositeApps()) {
					addCatalogToLauncherConditional();
				} else {
					removeCatalogFromLauncher();
				}

				return Status.OK_STATUS;
			}
		};
		job.schedule();

	}

	/*
	 * true if there are CAs other than the default Notes ones, or pending CA xml entries.
	 */
	private boolean hasCompositeApps() {
		Iterator i = getCaiService().getApplications().iterator();
		// any CAs other than the default notes ones is a yes
		while (i.hasNext())
			if (!isNotesDefaultApps(((CompositeApplication) i.next()).getUrlAsString()))
				return true;
		// otherwise only pending CA xml entries count
		return (CaXmlLoader.getInstance().hasPendedEntries());
	}


	private boolean isNotesDefaultApps(String urlStr) {
		// Only nrpc URLs can count as defaults; a match needs the query part to occur after the
		// first character, which always holds because the URL begins with nrpc.
		if (urlStr.startsWith("nrpc")) {
			for (int i=0; i<NOTES_DEFAULT_APP_URLS.length; i++)
				if (urlStr.indexOf(NOTES_DEFAULT_APP_URLS[i])>0)
					return true;
			return false;
		}
		return false;
	}

	
	
	public void registerCaiHandler() {
		// One registration per plugin instance; the handler serves both the cai and Cai protocol
		// names through the OSGi URL handler service.
		if (!registeredCaiUrlHandler) {
			Hashtable properties = new Hashtable(1);
			properties.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] {"cai", "Cai"}); //$NON-NLS-1$
			String clazz = URLStreamHandlerService.class.getName();
			bundleContext.registerService(clazz, new CaiUrlHandler(), properties);
			registeredCaiUrlHandler = true;
		}
	}


	/**
	 * initJob is responsible for initializing the CAI UI
	 */
	private class initJob extends Job implements ILoginContextEventListener {
		
		/** The class name for tracing.
		 */
	
		private final String CLASSNAME = initJob.class.getName();

		PortalCaiUIPlugin plugin = null;
		BundleContext context = null;

		public initJob(String string, PortalCaiUIPlugin plugin,
				BundleContext context) {
			super(string);
			this.plugin = plugin;
			this.context = context;
		}

		/**
		 * The listener is added before the login check, so a login that completes later still
		 * triggers the startup work through handleLogin.
		 */
		protected IStatus run(IProgressMonitor monitor) {

			logger.entering(CLASSNAME, "run", monitor);

			IStatus status = Status.OK_STATUS;

			// listen to login context if this a secure installation so 
			// we can open apps when user logs in
			SecurePlatform.getLoginContext().addListener(this);
			try
			{
				// Three outcomes: secure and logged in runs the work now and stops listening;
				// secure but not logged in leaves the listener for handleLogin; not secure stops
				// listening and runs the work now.
				if ( SecurePlatform.isEnabled () )
				{
					// wait to do stuff, but listen for secure login change and do work then.
					if ( SecurePlatform.isLoggedIn () )
					{
						// Same order in every path: account lookup and listener setup, then queued
						// apps reopen, then command line commands run.
						checkForHomePortalAccount();
						openAppsUserRestartedToOpen();
						launchProtocolOrSelectedCompApps();
						SecurePlatform.getLoginContext().removeListener(this);
					}
				}
				else
				{
					// open right away
					SecurePlatform.getLoginContext().removeListener(this);
					checkForHomePortalAccount();
					openAppsUserRestartedToOpen();
					launchProtocolOrSelectedCompApps();
				}

			}
			catch ( Throwable t )
			{
				// Any failure, Errors included, is logged and turned into an ERROR status for the
				// job instead of propagating.
				String msg = Messages.PortalCaiUIPlugin_error_initializing_cai_ui;
				logger.logp(Level.SEVERE, CLASSNAME, "run", msg, t);
				status = new Status(
						IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, msg, t);
			}
			
			logger.exiting(CLASSNAME, "run", status);

			return status;
		}

		/**
		 * Guards handleLogin so the startup work runs at most once, even if several login events
		 * arrive before removeListener takes effect.
		 */
		boolean loginHappened = false;
		/**
		 * Only the end of a login method that raised no exception triggers the work.
		 */
		public void handleLogin(LoginContextEvent contextEvent) {
			// only do this stuff once
			if (
					(contextEvent.type == LoginContextEvent.MethodEnd)
					&& !contextEvent.hasException
					&& !loginHappened)
			{
				loginHappened = true;
				checkForHomePortalAccount();
				openAppsUserRestartedToOpen();
				launchProtocolOrSelectedCompApps();
				SecurePlatform.getLoginContext().removeListener(this);
			}
		}

		public void handleLogout(LoginContextEvent contextEvent) {
		}

	}

	/*
	 * support for the different app startup scenarios: runs the dcommand named on the command line
	 */
	private void launchProtocolOrSelectedCompApps() {

	        // Example: arguments "-x", "com.ibm.rcp.portal.app.ui#cmd", "value" give dcommandId
	        // "cmd" at i = 1; the command receives the whole array and index 1, so it can read
	        // what follows.
	        String[] args = Platform.getCommandLineArgs();

	        for (int i = 0; i < args.length; i++) {
	                String argument = args[i];
	                if (argument.indexOf("com.ibm.rcp.portal.app.ui#") != -1) {

		                // A flag argument in last position is ignored, since a following argument
		                // is required.
		                if (i + 1 < args.length)
		                {
		                        int delimiterIndex = argument.indexOf("#");
	
		                        String dcommandId = null;
		                        // The id is the text after the first '#'; an argument ending in
		                        // '#' yields no id.
		                        if (delimiterIndex >= 0 && (delimiterIndex + 1) < argument.length()) {
		                        		dcommandId = argument.substring(delimiterIndex + 1);
		                        }
	
		                        if (dcommandId != null && dcommandId.length() >= 0) {
		                        	if (logger.isLoggable(Level.FINEST))
		                            		logger.logp(Level.FINEST, CLASS, "launchProtocolOrSelectedCompApps", "Attempting to process dcommand: " + dcommandId);
	
		                            // Looks only at extensions contributed under this plugin's id,
		                            // then keeps those for the daemon command extension point.
		                            IExtension[] extensions = Platform.getExtensionRegistry().getExtensions(PLUGIN_ID);
		                            for (int x = 0; x < extensions.length; x++) {
		                                        IExtension extension = extensions[x];
		                                        String id = extension.getExtensionPointUniqueIdentifier();
		                                        if (id != null && id.compareToIgnoreCase("com.ibm.rcp.core.daemon.command") == 0) {
		                                            IConfigurationElement[] ces = extension.getConfigurationElements();
		                                            for (int z = 0; z < ces.length; z++) {
		                                                IConfigurationElement ce = ces[z];
		                                                String ce_id = ce.getAttribute("id");
		                                                // Ids are compared case-insensitively; every
		                                                // matching element is instantiated and run, not just
		                                                // the first.
		                                                if (ce_id != null && ce_id.compareToIgnoreCase(dcommandId) == 0) {
		                                                    Object obj = null;
		                                                    try {
		                                                        // On CoreException obj stays null, the error is
		                                                        // logged, and the element is skipped.
		                                                        obj = ce.createExecutableExtension("class");
		                                                    } catch (CoreException ex) {
		                                                        logger.logp(Level.SEVERE, CLASS, "launchProtocolOrSelectedCompApps", ex.getLocalizedMessage(), ex);
		                                                    }
	
		                                                    if (logger.isLoggable(Level.FINEST))
		                                                    	logger.logp(Level.FINEST, CLASS, "launchProtocolOrSelectedCompApps", "Found class for dcommand: " + String.valueOf(obj));
		                                                    
		                                                    if (obj != null && obj instanceof RcpDCommand) {
	
		                                                        RcpDCommand dcommand = (RcpDCommand) obj;
		                                                        try {
		                                                            // Failures inside a command are logged as warnings,
		                                                            // so the remaining arguments and elements are still
		                                                            // processed.
		                                                            dcommand.execute(args, i, ce);
		                                                        } catch (Throwable t) {
		                                                            logger.logp(Level.WARNING, CLASS, "launchProtocolOrSelectedCompApps", NLS.bind(Messages.PortalCaiUIPlugin_exception_while_executing_dcommand, dcommandId), t);
		                                                        }
		                                                   }
		                                                }
		                                            }
		                                        }
	
		                            }
		                        }
                        }
	                }
	        }
	}

	private void openAppsUserRestartedToOpen() {
		
		CaXmlLoader loader = CaXmlLoader.getInstance();
		CompositeApplicationAdapterService cais = getCaiAdapterService();

		// URLs the loader kept for opening after a restart; each is loaded, shown if a GUID comes
		// back, and then removed.
		URL[] urls = loader.getUrlsUserRestartedToOpen();
		for (int i=0; i<urls.length; i++)
		{
			final URL fUrl = urls[i];

			try {
				final GUID guid = cais.loadApplication(fUrl, null);
				if ( guid != null )
				{
					// showApplication runs later on the display thread, and the loop moves on to
					// the next URL without waiting.
					Display.getDefault().asyncExec ( new Runnable() {
							public void run()
							{
								try {
									DoInternalUIService.INSTANCE.showApplication ( guid, null, null );
								} catch (PendingRestartException e) {
									// ignore, already handled
								}
								catch (CompositeApplicationException e)
								{
									logger.logp(Level.SEVERE, CLASS, "openAppsUserRestartedToOpen", e.getLocalizedMessage(), e);
								}
							}
						} );
				}
			} catch (PendingRestartException e3) {
				// ignore, already handled
			} catch (CompositeApplicationException e) {
				logger.logp(Level.SEVERE, CLASS, "openAppsUserRestartedToOpen", e.getLocalizedMessage(), e);
			}
			
			// Removal happens whatever the load outcome, so a URL that failed is not kept in the
			// loader's list.
			loader.removeStartupUrl(fUrl);
		}
		
	}

	private void checkForHomePortalAccount() {

		logger.entering(CLASS, "checkForHomePortalAccount", "Check for home portal account");

	    AccountsManager manager = AccountsManagerFactory.getAccountsManager();
	    if (manager != null) {
	    	// The account is found by the configured home portal account name, or is null if there
	    	// is none; it is stored before the update job is scheduled so the job sees it.
	    	this.account = manager.getAccountByName(PortalCaiURL.getHomePortalAccountName());

			updateCatalogToLauncher();
			CaiPlugin.getDefault().registerAccountManagerListener();
			manager.addAccountChangeListener(this, null);
	    }
		
	    // Topology and loader listeners are added even without an accounts manager, so later
	    // changes still refresh the launcher.
	    getTopologyHandler().addTopologyChangeListener(this);

	    CaXmlLoader.getInstance().addListener(this);
	}
	
	public void accountChanged(AccountEvent event) {
		// Events for other accounts, or with no account, are ignored; the name comparison is
		// case-insensitive.
		Account acct = event.getAccount();
		if (acct != null)
		{
			String name = PortalCaiURL.getHomePortalAccountName();
			if (name.equalsIgnoreCase(acct.getName())) {
				// Code 100 stores the account and refreshes the launcher, 102 only replaces the
				// stored account, and 104 clears it and refreshes; any other code changes nothing.
				switch (event.getEvent()) {
					case 100:
						this.account = acct;
						updateCatalogToLauncher();
						break;
					case 102:
						this.account = acct;
						break;
					case 104:
						this.account = null;
						updateCatalogToLauncher();
						break;
				}
			}
		}
	}

	public void topologyChanged(com.ibm.rcp.topology.TopologyChangeEvent event) {
		// Only event types 1 and 2 trigger a refresh; other types are ignored.
		int type = event.getType();
		
		// composite application changes may affect the catalog launcher entry
		if ( (type == 1) ||
			 (type == 2) )
		{
			updateCatalogToLauncher();
		}
	}

	/** refresh the catalog launcher entry when the CA xml loader state changes
	 */
	public void caXmlLoaderStateChanged() {
		// Pending loader entries feed hasCompositeApps, so every loader change reschedules the
		// evaluation.
		updateCatalogToLauncher();
	}

}
