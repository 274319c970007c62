/*
 * Runs as a background job that finds the home portal account, reads the composite application
 * catalog from that account's server, finds the category named by the "MyClient" preference and
 * installs every application in it. run checks offline state, the accounts manager, the account
 * and cancellation, then calls doInstall, which walks the catalog with lookForCategory and hands
 * the application URLs to installURLS. If doInstall finds no category or no applications, run
 * calls verifyHomePortalAccount, which may rewrite the account's server properties and set the
 * static ignoreIt flag so the next run returns at once. Failures become WARNING statuses, and
 * checkReturnStatus keeps the last one per server in a static map so a repeated identical message
 * is reported only once. The progressMonitor field is set by run and then read by doInstall,
 * installURLS and canceling.
 */
package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.managedsettings.ManagedSettings;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.exceptions.ClientIsOfflineException;
import com.ibm.rcp.portal.app.internal.exceptions.UnauthorizedException;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXParseException;

public class LoadMyClientApplications extends Job{
	private static final CaiPlugin thisPlugin = CaiPlugin.getDefault();

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
	private static final String CLASSNAME = LoadMyClientApplications.class.getName();
	
	/**
	 * Instance fields are initialized after all static initializers, so caiPlugin is already set
	 * here even though it is declared below.
	 */
	private Preferences store = caiPlugin.getPluginPreferences();
	private static final CaiPlugin caiPlugin = CaiPlugin.getDefault();
	/**
	 * Null until run reaches the assignment after the offline and ignoreIt checks, which is why
	 * canceling tests it for null.
	 */
	IProgressMonitor progressMonitor;			// progress monitor during the run
	/**
	 * Static, so it is shared by every instance: it is set from verifyHomePortalAccount's result,
	 * and the next run that gets past the offline check clears it and returns OK without
	 * contacting the server.
	 */
	private static boolean ignoreIt = false;							// If this is set and I try to run again, just ignore it.
	/**
	 * Keyed by the account's server preference string, which may be null, and holds the last
	 * non-OK status returned for that server.
	 */
	private static HashMap statusLog = new HashMap();
	
	/**
	 * The scheduling rule from JobsRulesFactory keeps this job from running at the same time as
	 * other jobs whose rules conflict with it.
	 */
	public LoadMyClientApplications() {
		super(JobMessages.str_caiplugin_loading_my_client_applications);
		setRule(JobsRulesFactory.getLoadMyClientApplicationsJobRule());
	}

	protected IStatus run(IProgressMonitor progressMonitor) {
		logger.entering(CLASSNAME, "run"); //$NON-NLS-1$

		// Set the progressMonitor to a NullProgressMonitor if one was not passed
		// in. This allows for safe calls to check if it has been canceled or not
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}

		// check if we are in offline mode or not 
		IOfflineManagerFactory offFactory = IOfflineManagerFactory.INSTANCE;
		// A null manager is treated as online, so the job goes on to contact the server.
		IOfflineManager offMgr = offFactory.create();
		IStatus result = Status.OK_STATUS;                // The overall return code, assume the best

		// when offline, only continue if the home portal server is local
		if (offMgr != null && offMgr.isOffline()) {
			boolean isHomePortalLocal = false;        // Is the home portal server local
			try {
				// Any failure while deciding whether the home portal is local cancels the job, the
				// same as a remote home portal.
				isHomePortalLocal = PortalCaiURL.isHomePortalAccountServerLocal();
			} catch (Exception ex) {
				logger.logp(Level.FINE, CLASSNAME,"run","An exception occurred",ex); //$NON-NLS-1$
				logger.exiting(CLASSNAME, "run", Status.CANCEL_STATUS); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}
			if (! isHomePortalLocal) {
				logger.exiting(CLASSNAME, "run", Status.CANCEL_STATUS); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}
		} // end checking for offline mode

		// This check comes after the offline test, so a cancelled offline run leaves the flag set
		// for a later online run.
		if (ignoreIt) {
			ignoreIt = false;
			logger.exiting(CLASSNAME, "run",result);
			return result;
		}

		// Must be stored before doInstall and installURLS run, because both read the field rather
		// than the parameter.
		this.progressMonitor = progressMonitor;
		AccountsManager manager;
		Account account = null;

		// Get an instance of the Accounts Manager, this is used to get the home portal account
		manager = AccountsManagerFactory.getAccountsManager();
		if (manager == null) {
			logger.logp(Level.SEVERE,CLASSNAME, "run", Messages.err_loadmyclientapplications_failed_to_get_accounts_manager); //$NON-NLS-1$
			result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 404, Messages.err_loadmyclientapplications_failed_to_get_accounts_manager,null); //$NON-NLS-1$
			logger.exiting(CLASSNAME, "run", result); //$NON-NLS-1$
			return result;
		}

		// Get the home portal account
		account = manager.getAccountByName(PortalCaiURL.getHomePortalAccountName());
		if (account == null) {
			result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 0, Messages.warn_loadmyclientapplications_no_home_portal_account, null); //$NON-NLS-1$
			logger.logp(Level.WARNING,CLASSNAME, "run", Messages.warn_loadmyclientapplications_no_home_portal_account); //$NON-NLS-1$
			logger.exiting(CLASSNAME, "run", result); //$NON-NLS-1$
			return result;
		}

		String serverPref = account.getProperty("server"); //$NON-NLS-1$
		URL portalURL = null;

		if (serverPref != null) {
			// Six units cover a first run: one here after doInstall plus up to five inside
			// doInstall. When the catalog is already cached, doInstall reports only three, so the
			// total reached is four.
			progressMonitor.beginTask(NLS.bind(JobMessages.str_caiplugin_jobs_connecting, serverPref), 6);
			if (logger.isLoggable(Level.FINEST))  logger.logp(Level.FINEST, CLASSNAME, "run", "Server Preference is " + serverPref);	 //$NON-NLS-1$ //$NON-NLS-2$
			try {
				{ // Install MyClient applications
					portalURL = new URL(serverPref);
					result = checkAuthorization(portalURL,progressMonitor);
					if (! result.isOK()) {
						logger.exiting(CLASSNAME, "run", result);
						return result;
					}
					if (progressMonitor.isCanceled()) {
						logger.exiting(CLASSNAME, "run", Status.CANCEL_STATUS); //$NON-NLS-1$
						return Status.CANCEL_STATUS;
					}
					
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, CLASSNAME, "run", "calling managedSettings.runUpdate"); //$NON-NLS-1$ //$NON-NLS-2$
					ManagedSettings.runUpdate(true, true);

					if (progressMonitor.isCanceled()) {
						logger.exiting(CLASSNAME, "run", Status.CANCEL_STATUS); //$NON-NLS-1$
						return Status.CANCEL_STATUS;
					}

					// Process the requested MyClient Category
					doInstall(portalURL,store.getString("MyClient")); //$NON-NLS-1$
					progressMonitor.worked(1);
					if (progressMonitor.isCanceled()) {
						logger.exiting(CLASSNAME, "run", Status.CANCEL_STATUS); //$NON-NLS-1$
						return Status.CANCEL_STATUS;
					}

					// Set only when doInstall finished without throwing and the job was not
					// cancelled.
					store.setValue("DidFirstRun", true); //$NON-NLS-1$
					caiPlugin.savePluginPreferences(); // need to save this now
				} 
			} catch (NullPointerException e) {
				String errorMessage = e.getLocalizedMessage();
				logger.logp(Level.SEVERE, CLASSNAME, "run", errorMessage,e);
				result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 404,errorMessage,e); //$NON-NLS-1$
				
			} catch (MalformedURLException e) {
				String message = NLS.bind(Messages.err_loadmyclientapplications_dont_know_how_to_connect_with_server, serverPref);
				logger.logp(Level.SEVERE,CLASSNAME, "run", message,e); //$NON-NLS-1$
				result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 404, message,e); //$NON-NLS-1$

			} catch (IllegalArgumentException e) {
				boolean updateOK = verifyHomePortalAccount(account,portalURL);
				ignoreIt = updateOK;
				logger.logp(Level.WARNING,CLASSNAME, "run", Messages.str_caiplugin_no_myclient_apps_installed_warning); //$NON-NLS-1$

			} catch (ClientIsOfflineException e) {
				String message = e.getMessage();
				logger.logp(Level.SEVERE,CLASSNAME, "run", message,e); //$NON-NLS-1$
				result = Status.OK_STATUS;

			} catch (CompositeApplicationException e) {
				// Only the direct cause is examined; an exception without a cause is classified by
				// its own type.
				Throwable cause = e.getCause();
				if (cause == null) cause = e;
				if (cause instanceof UnauthorizedException) {
					String message = NLS.bind(Messages.err_loadmyclientapplications_authenticated_failed, serverPref);
					logger.logp(Level.SEVERE, CLASSNAME, "run", message, e);
					result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 401,message,e); //$NON-NLS-1$
				} else if (cause instanceof UnknownHostException) {
					String message = NLS.bind(Messages.err_loadmyclientapplications_failed_to_connect_with_server, serverPref);
					logger.logp(Level.SEVERE, CLASSNAME, "run", message, e);
					result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 401,message,e); //$NON-NLS-1$
				} else if (cause instanceof SAXParseException) {
					// A parse failure may mean the account points at the wrong portal page;
					// badHomePortalAccount unregisters the catalog and returns a more specific
					// message, or null to fall back to the generic one.
					String message = badHomePortalAccount(portalURL,account);
					if (message == null) message = NLS.bind(Messages.err_loadmyclientapplications_error_connecting_to_server, serverPref);
					logger.logp(Level.SEVERE, CLASSNAME, "run", message, e);	//$NON-NLS-1$
					result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 404,message,e); //$NON-NLS-1$
				} else {
					String message = NLS.bind(Messages.err_loadmyclientapplications_error_connecting_to_server, serverPref);
					logger.logp(Level.SEVERE, CLASSNAME, "run", message,e); //$NON-NLS-1$
					result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 404, message,e); //$NON-NLS-1$
				}
			} catch (Exception e) { // Catch any other exception's
				String message = NLS.bind(Messages.err_loadmyclientapplications_error_connecting_to_server, serverPref);
				logger.logp(Level.SEVERE, CLASSNAME, "run", message,e); //$NON-NLS-1$
				result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 400,message,e); //$NON-NLS-1$
			}
		} else {
			// With no server property there is nothing to connect to, so a warning naming "null"
			// as the server is built instead.
			logger.logp(Level.FINEST, CLASSNAME, "run", "Server Preference is null, not loading MyClient applications");	 //$NON-NLS-1$ //$NON-NLS-2$
			String message = NLS.bind(Messages.err_loadmyclientapplications_error_connecting_to_server, "null");
			result = new Status(IStatus.WARNING, "com.ibm.rcp.portal.app", 400,message,new NullPointerException()); //$NON-NLS-1$
			logger.logp(Level.WARNING, CLASSNAME, "run", message); //$NON-NLS-1$
		}
		// Every path that reaches here, including the null-server case, goes through duplicate
		// suppression keyed by serverPref.
		result = checkReturnStatus(serverPref, result);
        logger.exiting(CLASSNAME, "run", result); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Reads the categories catalog for the home portal, fetching it through the adapter service if
	 * it is not yet known, then searches every root category depth-first for categoryName. The job
	 * is renamed with the category's localized title. On a first fetch the applications catalog is
	 * also updated, and all applications in the category are installed. Missing catalog throws
	 * NullPointerException; a missing category or an empty one throws IllegalArgumentException.
	 */
	private CompositeApplicationCatalog doInstall(URL homePortal,String categoryName) throws IllegalArgumentException,CompositeApplicationException,NullPointerException {
		logger.entering(CLASSNAME, "doInstall", new Object [] {homePortal, categoryName}); //$NON-NLS-1$
	 	
		// Have we been canceled?
		if (progressMonitor.isCanceled()) {
			logger.exiting(CLASSNAME, "doInstall", "Job was canceled"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		CompositeApplicationAdapterService adapterService = thisPlugin.getAdapterService();
		CompositeApplicationCatalogService catalogService = thisPlugin.getCatalogService();
		
		URL fullURL = PortalCaiURL.getCategoriesCatalogURL(homePortal, null);			

		boolean isFirstTime = false;
		
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, CLASSNAME, "doInstall", "Catalog URL is " + fullURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
		if (progressMonitor != null) {
			progressMonitor.setTaskName(JobMessages.str_caiplugin_jobs_loading_applications);
		}
		CompositeApplicationCatalog catalog = catalogService.getCatalog(fullURL);
		if (progressMonitor != null) {
			progressMonitor.worked(1);
		}
		if(catalog == null) {
			if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, CLASSNAME, "doInstall", "Category URL is " + fullURL.toExternalForm()); //$NON-NLS-1$ //$NON-NLS-2$
			// A null catalog means it was never loaded, so the categories are fetched and the
			// catalog is read again; isFirstTime also triggers the applications update further
			// down.
			adapterService.updateCategories(fullURL, null);
			isFirstTime = true;
			if (progressMonitor != null) {
				progressMonitor.worked(1);
			}
			catalog = catalogService.getCatalog(fullURL);
			if (catalog == null) {
				String message = Messages.err_loadmyclientapplications_cai_catalog_not_available;
				logger.logp(Level.SEVERE, CLASSNAME, "doInstall", message); //$NON-NLS-1$
				NullPointerException apply = new NullPointerException(message);
				logger.throwing(CLASSNAME, "doInstall", apply); //$NON-NLS-1$
				throw apply; 
			}
			
			if (progressMonitor != null) {
				progressMonitor.worked(1);
			}
		}
		
		CategoryEntry entry = null;
		Collection rootCategories = catalog.getRootCategories();
		Iterator iterator = rootCategories.iterator();
		// The first root whose subtree holds a matching title wins; later roots are not searched.
		while (iterator.hasNext()) {
			CategoryEntry category = (CategoryEntry) iterator.next();
			entry = lookForCategory(categoryName, category);
			if (entry != null) break;
		}
		
		if(entry == null)
		{
			String message = NLS.bind(Messages.warn_loadmyclientapplications_no_category_found,categoryName);
			logger.logp(Level.WARNING, CLASSNAME, "doInstall", message); //$NON-NLS-1$
			IllegalArgumentException e = new IllegalArgumentException(message);
			logger.throwing(CLASSNAME, "doInstall", e); //$NON-NLS-1$
			throw e;
		}
		String nameString = DisplayLocalizedDescriptor.getLocalizedTitle(entry, Locale.getDefault());
		if (nameString != null) {
			// String.replace swaps every literal "MyClient" in the job name; a name without it
			// stays unchanged.
			String oldName = this.getName();
			// nameString is copied literally, so '$' and '\' in the localized title are kept as they
			// are.
			this.setName(oldName.replace("MyClient", nameString)); // translate myclient //$NON-NLS-1$
		}
		
		// The applications catalog is refreshed only when the categories had to be fetched in this
		// call.
		if (isFirstTime) {
			fullURL =  PortalCaiURL.getApplicationsCatalogURL(homePortal, null);
			adapterService.updateCatalog(fullURL, null);
		}
		
		if (progressMonitor != null) {
			progressMonitor.worked(1);
		}
		
		// Applications are looked up by the entry's name, while the match above was made on its
		// English title.
		Collection apps = catalog.getApplications(entry.getName());
		if (apps.isEmpty()) {
			String message = NLS.bind(Messages.warn_loadmyclientapplications_no_applications_found,categoryName);
			logger.logp(Level.WARNING, CLASSNAME, "doInstall", message); //$NON-NLS-1$
			IllegalArgumentException e = new IllegalArgumentException(message);
			logger.throwing(CLASSNAME, "doInstall", e); //$NON-NLS-1$
			throw e;
		}
		
		// The array is sized from the collection, and each iteration fills one slot in iteration
		// order.
		URL [] urls = new URL[apps.size()];
		int i=0;
		iterator = apps.iterator();
		while(iterator.hasNext()) {
			CompositeApplicationEntry app = (CompositeApplicationEntry)iterator.next();
			URL url = app.getURL();
			urls[i++] = url;
			if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, CLASSNAME, "doInstall","Loading application: " + url.toExternalForm() ); //$NON-NLS-1$ //$NON-NLS-2$
		}		
		
		installURLS(urls);
		
		if (progressMonitor != null)
			progressMonitor.worked(1);
		
		logger.exiting(CLASSNAME, "doInstall");
		
		return catalog;
	} 
	
    /**
     * Searches depth-first, pre-order, for an entry whose English title equals categoryName
     * exactly, comparing case-sensitively. Any Throwable at a node, such as a null title, ends the
     * search of that node's subtree with null. Because each child is searched in its own call, a
     * failing child only skips that child, and its siblings are still tried.
     */
    private CategoryEntry lookForCategory(String categoryName,CategoryEntry entry) {
		// The log line shows the English description, not the title that is compared below.
		if (logger.isLoggable(Level.FINEST)) {
			String name = ""; //$NON-NLS-1$
			if (entry != null) name = entry.getDescription(Locale.ENGLISH);
			if (name == null) name = ""; //$NON-NLS-1$
			logger.logp(Level.FINEST, CLASSNAME, "lookForCategory", "MyClient Category name is " + categoryName + " entry name is " + name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	
		try {
			String name = entry.getTitle(Locale.ENGLISH);
			
			if (name.compareTo(categoryName) == 0) return entry;

			if (entry.getChildCategories() != null)
			{
				Iterator iterator = entry.getChildCategories().iterator();
				while(iterator.hasNext())
				{
					CategoryEntry child = (CategoryEntry)iterator.next();
					if(child!= null)
					{
						CategoryEntry found = lookForCategory(categoryName,child);
						if(found != null) return found;
					}
				}
			}
		} catch (Throwable th) {
			//do nothing
		}
		return null;
	}
	/**
	 * Call install URL to add the set of applications to the workspace.
	 * 
	 * @param urls the set of URLs to install as applications
	 */
	private void installURLS(URL[] urls) {
		// Checked before and again just before the nested job starts, so a cancel requested
		// meanwhile skips the install.
		if (progressMonitor.isCanceled()) {
			return;
		}

		if (urls.length > 0) {
			logger.logp(Level.FINEST, CLASSNAME, "installURLS", "Calling background Load CA job"); //$NON-NLS-1$ //$NON-NLS-2$
			if (progressMonitor.isCanceled()) {
				return;
			}
			LoadApplicationsJob job = new LoadApplicationsJob(
				JobMessages.str_caiplugin_processcompositeapps, urls);
			job.setPromptForRestart(false);
			// The nested job runs synchronously in this thread on the same monitor rather than
			// being scheduled, so this job's cancellation is visible to it.
			job.run(progressMonitor);
		}
	}
	
    private boolean verifyHomePortalAccount(Account account,URL portalURL) {
    	boolean nonGenuine = false;
    	try {
    		// Need to Launch a catalog read to get and application definition URL 
    		URL fullURL = PortalCaiURL.getCategoriesCatalogURL(portalURL, null);
    		URL browserURL = null;
    		CompositeApplicationCatalogService catalogService = thisPlugin.getCatalogService();
    		if (portalURL != null) {
    			CompositeApplicationCatalog catalog = catalogService.getCatalog(fullURL);
    			// Without a catalog the account cannot be checked, so it is reported as unchanged.
    			if (catalog == null)	return nonGenuine;

    			CompositeApplicationEntry entry = null;
    			Collection apps = catalog.getApplications();
    			if (apps.size() > 0) {
    				entry = (CompositeApplicationEntry) (apps.iterator().next());
    				if (entry != null) {
    					URL appURL = entry.getBrowserURL();
    					browserURL = validateCatalogEntryURL(appURL);
    				}
    			}
    			if (browserURL != null) {
    				StringTokenizer  dok = new StringTokenizer(browserURL.toExternalForm(),"//,/");  //$NON-NLS-1$
    				int count = 0;
    				String entryServer = account.getProperty("server"); //$NON-NLS-1$
    				String entryHome = account.getProperty("personalizedHome"); //$NON-NLS-1$
    				// Only the first four tokens matter; the loop stops after the personalized
    				// home token.
    				while ( dok.hasMoreTokens() && count < 4 ) {
    					String tok = dok.nextToken();
    					if (count == 2){		// This is the serverName
    						if (!entryServer.endsWith(tok) ) {
    							account.setProperty("server", //$NON-NLS-1$
    								(new URL(browserURL.getProtocol(),browserURL.getHost(),browserURL.getPort(),"/" + tok)).toExternalForm()); //$NON-NLS-1$
    							nonGenuine = true;
    						}
    					} else if (count == 3){	// Personalized Home
    						if (! tok.equalsIgnoreCase(entryHome)) {
    							account.setProperty("personalizedHome", tok); //$NON-NLS-1$
    							nonGenuine = true;
    						}
    					}
    					count++;
    				}
    			}
    		}
    		// The account is saved only when a property changed; an AccountsException from saving
    		// turns the result back to false.
    		if (nonGenuine)  {	// If the account has been changed then save it.
    			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
    			manager.updateAccount(account);
    		}
    	} catch (MalformedURLException e) {     	
    	} catch (AccountsException e) {
    		nonGenuine = false;
    	} catch (CompositeApplicationException e) {
    	} catch (IOException e) {
    	}

    	return nonGenuine;
    }
    
	private URL validateCatalogEntryURL(URL appURL) throws IOException {
		URL refURL;
		
		refURL = appURL;
		URLConnection conn = appURL.openConnection();
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				try {
					httpConn.setInstanceFollowRedirects(true);
					httpConn.connect();
					int responseCode = httpConn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						String relocation = httpConn.getHeaderField("Content-Location");  //$NON-NLS-1$
						if (relocation != null)
							refURL = new URL(appURL,httpConn.getHeaderField("Content-Location"));  //$NON-NLS-1$
						else {
							relocation = httpConn.getHeaderField("IBM-Web2-Location");  //$NON-NLS-1$
							if ( relocation != null)
								refURL = new URL(appURL,httpConn.getHeaderField("IBM-Web2-Location")); //$NON-NLS-1$
						}
					}
				} finally {
					httpConn.disconnect();
				}
			} 
		return refURL;
	}

	
	private String badHomePortalAccount(URL fullURL,Account account) {
		String message = null;
		String browserServer = fullURL.toExternalForm();  
		
		try {
			// Need to undo this catalog registration
			URL catalogCategoryURL = PortalCaiURL.getCategoriesCatalogURL(fullURL, null);
			PortalCaiURL.removeRegisteredCatalog(catalogCategoryURL);	
			
			String home = account.getProperty("personalizedHome"); //$NON-NLS-1$
			if (home != null && browserServer.endsWith(home))
				message = NLS.bind(Messages.err_loadmyclientapplications_error_home_portal_account_error,new Object[] {browserServer,home});
		} catch (CompositeApplicationException uhp) {
			
		}
		
		return message;
	}
	
	/**
	 * Compares by identity with Status.OK_STATUS. The first failure for a server is stored and
	 * returned. A later failure for the same key whose message matches it, ignoring case, is
	 * returned as OK and leaves the stored entry in place. A different message replaces the entry.
	 * A successful run never clears the entry, so the same error reported later is still
	 * suppressed.
	 */
	private IStatus checkReturnStatus(String key, IStatus result) {
		if (result != Status.OK_STATUS) {
			IStatus lastError = (IStatus) statusLog.get(key);
			if (lastError != null) {
				String lastMessage = lastError.getMessage();
				String resultMessage = result.getMessage();
				if (resultMessage != null && lastMessage != null)
					if (resultMessage.equalsIgnoreCase(lastMessage)) result = Status.OK_STATUS;
			}
		}
		if (result != Status.OK_STATUS) statusLog.put(key, result);
		return result;
	}
	
	
    // This job belongs to a family given either as an instance of this class or as its class name.
     @Override
     public boolean belongsTo(Object family) {
		if (family instanceof LoadMyClientApplications) {
			return true;
		}
		if (family instanceof String) {
			if (((String)family).equals(LoadMyClientApplications.class.getName()))
				return true;
		}
		return super.belongsTo(family);
	}
     
	/**
	 * Authorization check performed before installing; currently always reports OK.
	 */
    private IStatus checkAuthorization(URL portal, IProgressMonitor progressMonitor) {
		logger.entering(CLASSNAME, "checkAuthorization",portal); //$NON-NLS-1$
    	IStatus result = Status.OK_STATUS;
    	logger.exiting(CLASSNAME, "checkAuthorization",result); //$NON-NLS-1$
    	return result;
    }

	@Override
	protected void canceling() {
		// Passing the cancel to the stored monitor lets the isCanceled checks in run, doInstall,
		// installURLS and the nested install job see it. Before run has stored a monitor, nothing
		// is flagged.
		logger.entering(CLASSNAME, "canceling"); //$NON-NLS-1$
		if (progressMonitor != null) {
			progressMonitor.setCanceled(true);
		}
		
		super.canceling();
		logger.exiting(CLASSNAME, "canceling"); //$NON-NLS-1$
	} 

}
