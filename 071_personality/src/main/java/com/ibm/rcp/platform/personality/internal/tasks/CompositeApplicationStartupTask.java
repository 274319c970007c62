package com.ibm.rcp.platform.personality.internal.tasks;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.managedsettings.ManagedSettings;
import com.ibm.rcp.platform.personality.internal.prefs.Messages;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * The startup task executed during platform startup to decide whether or not the
 * CA Container components should be enabled.
 */
public class CompositeApplicationStartupTask extends Job implements AccountChangeListener, IRegistryChangeListener {

	private final static String PORTAL_PREF_PLUGIN = "com.ibm.rcp.platform"; //$NON-NLS-1$
    private final static String PORTAL_APP_PLUGIN = "com.ibm.rcp.portal.app"; //$NON-NLS-1$
    private final static String PORTAL_SERVER_PREF = "portalServerAddress"; //$NON-NLS-1$
    private final static String PORTAL_ENABLED_PREF = "portalEnabled"; //$NON-NLS-1$
    private final static String PORTAL_AUTHTYPE_PREF = "portalAuthType"; //$NON-NLS-1$
    private final static String PORTAL_TAMJUNCTION_PREF = "portalTAMJunction"; //$NON-NLS-1$
	private final static String DEFAULT_PREF_NODE = "default"; //$NON-NLS-1$

	private final static String HOME_PORTAL_ACCOUNT_NAME = "Home Portal Account"; //$NON-NLS-1$
	private final static String POLICY_ACCOUNT_NAME = "Home Portal Policy Account"; //$NON-NLS-1$
	private final static String POLICY_WS_URL = "/WSPolicyManager/services/PolicyWebservice"; //$NON-NLS-1$
	private final static String CLASS_NAME = CompositeApplicationStartupTask.class.getName();
	private final static String PORTAL_AUTH_URL = "/portal/cxml/04_SD9ePMtCP1I800I_KydQvyHFUBADPmuQy"; //$NON-NLS-1$
	private final static String CA_XML_PARAM = "-caxml"; //$NON-NLS-1$
	private final static String CA_EXTENSION_ID = "com.ibm.rcp.portal.app.CompositeApplicationStaticContribution"; //$NON-NLS-1$
    private final static String PORTAL_SERVER_PARAM = "-portalserver"; //$NON-NLS-1$
    public final static String PASSWORD_PARAM = "-Password"; //$NON-NLS-1$
	public final static String USERNAME_PARAM = "-Username"; //$NON-NLS-1$
	/**
	 * Settings read from the default preferences in run, which command-line arguments may then
	 * override.
	 */
	private String portalEnabled;
	private String portalServer;
	private String portalAuthType;
	private String portalTAMJunction = ""; //$NON-NLS-1$
	private String userName;
	private String password;
    private boolean startRcpPortalApp = false;
    private boolean startRcpPortalAppUI = false;
    
    private static Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

    /**
	 * I am the constructor for this task.
	 * See {@link org.eclipse.core.runtime.jobs.Job#Job(String name)}
	 * @param Name
	 */
	public CompositeApplicationStartupTask(String Name) {
		super(Name);
	}
	
	/**
	 * Used by the workbench to execute this task.  See {@link org.eclipse.core.runtime.jobs.Job#run}
	 * @param monitor
	 */
	public IStatus run(IProgressMonitor monitor) {
		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, "execute"); //$NON-NLS-1$
		}
		
		AccountsManager am = null;
		boolean addedListener = false;
		try {
		    monitor.beginTask("Checking to see whether CAI should be started", 5); //$NON-NLS-1$
		    
		    IEclipsePreferences instanceScope = Platform.getPreferencesService().getRootNode();
		    // Reads the default scope node under the root, so these are the product defaults
		    // rather than user-set instance values.
		    portalServer = instanceScope.node(DEFAULT_PREF_NODE).node(PORTAL_PREF_PLUGIN).get(PORTAL_SERVER_PREF,null);
		    portalEnabled = instanceScope.node(DEFAULT_PREF_NODE).node(PORTAL_PREF_PLUGIN).get(PORTAL_ENABLED_PREF, null);
		    portalAuthType = instanceScope.node(DEFAULT_PREF_NODE).node(PORTAL_PREF_PLUGIN).get(PORTAL_AUTHTYPE_PREF,null);
		    portalTAMJunction = instanceScope.node(DEFAULT_PREF_NODE).node(PORTAL_PREF_PLUGIN).get(PORTAL_TAMJUNCTION_PREF,null);
		    
		    //look for user provided preferences via command line
		    processCommandLineArgs();
		    
		    monitor.worked(1);
		    
		    //look for user provided preferences via extensibility
		    processExtensions();
		    
		    monitor.worked(1);
		    
		    am = AccountsManagerFactory.getAccountsManager();
		    // The listener is registered only while the portal bundles are not all active, and is
		    // removed again at the end of run; accountChanged may remove it earlier.
		    if (!areBundlesStarted()) {
		    	addedListener=true;
		    	am.addAccountChangeListener(this, null);
		    }

		    // Only an explicit "true", in any case, takes the account setup path; null or any
		    // other value falls to the else branch, which only checks for existing accounts.
		    if (portalEnabled != null && portalEnabled.equalsIgnoreCase(Boolean.toString(true))) {
			
			/*
			 * If the URL passed in does not contain a protocol, add http:// and let 
			 * the user override this later if necessary 
			 */
			Object urlObject = null;
			StringTokenizer serverURLTokenizer = null;
			int tokenCount = 0;
			String[] portalURLArray = null;
			
			if (portalServer!=null) { 
				// Any value starting with "http" is taken as already having a scheme, which covers
				// https too.
				if (!portalServer.startsWith("http")) //$NON-NLS-1$
					portalServer= new StringBuilder().append("http://").append(portalServer).toString();  //$NON-NLS-1$
				
				//The URL need to be in the form 
				//<scheme name>://<hostname>/<portal context>/<personalizedHome>
				//To parse this, break it apart based on the // and / delimiters
				
				serverURLTokenizer = new StringTokenizer(portalServer,"//,/"); //$NON-NLS-1$
				tokenCount = serverURLTokenizer.countTokens();
				portalURLArray = new String[tokenCount];
				int i = 0;
				while (serverURLTokenizer.hasMoreElements()) {
					portalURLArray [i] = serverURLTokenizer.nextToken();
					i++;
				}
			}

			// More than two tokens means scheme, host and at least a context; otherwise the
			// preference dialog is shown instead.
			if (serverURLTokenizer!=null && tokenCount>2) {
				startRcpPortalApp = true;
				logger.finest("startRcpPortalApp updated to "+startRcpPortalApp); //$NON-NLS-1$

		    // An existing home portal account is never modified here; only a missing one is
		    // created.
		    if (am.getAccountByName(HOME_PORTAL_ACCOUNT_NAME)==null) {

		    	logger.finest("Home Portal Account does not exist. Creating a new one."); //$NON-NLS-1$
    		    
    		    Account account = am.newAccount("DefaultAccount"); //$NON-NLS-1$
    		    account.setName(HOME_PORTAL_ACCOUNT_NAME);
    		    account.setProperty("displayname", Messages.HOME_PORTAL_ACCOUNT_NAME); //$NON-NLS-1$
    		    account.setType("HTTP"); //$NON-NLS-1$
    		    account.setProperty("hideinui", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    		    account.setProperty("allowsharing", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    		    // The account is added before its remaining properties are set; updateAccount
    		    // below stores them.
    		    am.addAccount(account);
	    		    
    		    account.setDescription(Messages.HOME_PORTAL_ACCOUNT_NAME);
    		    // Set the account's properties

    		    String personalizedHome = "myportal"; //$NON-NLS-1$
    		    int expectedTokenCount = -1;

    		    // With a junction the URL is expected to hold scheme, host, junction and context
    		    // (4 tokens); without one, scheme, host and context (3 tokens).
    		    if (portalTAMJunction != null && portalTAMJunction.length() !=0) {
    		    
    		        account.setProperty("tamjunction", portalTAMJunction); //$NON-NLS-1$
    		        expectedTokenCount = 4;
    		    } else {
    		    	expectedTokenCount = 3;
    		    }
    		    if (tokenCount < expectedTokenCount) {
						portalServer = portalServer.concat("/wps"); //$NON-NLS-1$
    		    }
    		    else if (tokenCount > expectedTokenCount) {
    		    	//grab the last token treat it as the personalizedHome
					personalizedHome = portalURLArray[tokenCount - 1];
					//find the string index of the personalizedHome token
    		    	int endingIndex = portalServer.lastIndexOf(personalizedHome);
    		    	//set the value of portalServer to include the portion up to the personalizedHome, subtract the / too
    		    	portalServer = portalServer.substring(0, endingIndex-1);
				}
    		    
    		    account.setProperty("server", portalServer); //$NON-NLS-1$
    		    account.setProperty("personalizedHome", personalizedHome); //$NON-NLS-1$
    		    if (userName != null && userName.length()>0) {
    		        account.setProperty("username", userName); //$NON-NLS-1$
    		    }
    		    
    
    		    // PORTAL-FORM applies when no auth type is configured; auth types other than
    		    // PORTAL-FORM and J2EE-FORM get no authserver property.
    		    String authType = "PORTAL-FORM"; //$NON-NLS-1$
        		    if (portalAuthType != null && portalAuthType.length()>0) {
                		   authType = portalAuthType;
                		 } 
        		   
    		
               	account.setAuthType(authType);             	
	            
               	if (authType.equalsIgnoreCase("PORTAL-FORM"))   { //$NON-NLS-1$
	            account.setProperty("authserver", portalServer+PORTAL_AUTH_URL); //$NON-NLS-1$
         		    }
               	else if (authType.equalsIgnoreCase("J2EE-FORM")) { //$NON-NLS-1$
               		account.setProperty("authserver", portalServer+"/j_security_check"); //$NON-NLS-1$ //$NON-NLS-2$
	            }


          		am.updateAccount(account);
          		// The password goes to the login context after updateAccount and is skipped when
          		// null or empty.
          		if (password != null && password.length()>0) {
             		account.getLoginContext().setAccountPassword(password.toCharArray());
           		}

          		//a policy account is created if one doesn't exist already.
          		if (am.getAccountByName(POLICY_ACCOUNT_NAME)==null){
          		      // The policy account points at the home account through its masterprops UID.
          		      Account policyAccount = am.newAccount("DefaultAccount"); //$NON-NLS-1$
            		    policyAccount.setName(POLICY_ACCOUNT_NAME);
            		    policyAccount.setType("HTTP"); //$NON-NLS-1$
            		    policyAccount.setDescription(POLICY_ACCOUNT_NAME);
            		    //set the master props prop
            		    policyAccount.setProperty("masterprops", account.getUID()); //$NON-NLS-1$
            		    //set the policy WS url prop
            		    URL policyURL = new URL(portalServer);
            		    String protocol = policyURL.getProtocol();
            			portalServer = protocol.concat("://").concat(policyURL.getHost());  //$NON-NLS-1$
						if (policyURL.getPort()!=-1){
							
							portalServer = portalServer.concat(":").concat(Integer.toString(policyURL.getPort())); //$NON-NLS-1$

						}
            		    policyAccount.setProperty("server", portalServer.concat(POLICY_WS_URL)); //$NON-NLS-1$
            		    
            		    policyAccount.setAuthType("USERNAME_TOKEN"); //$NON-NLS-1$
            		    policyAccount.setProperty("hideinui", "true"); //$NON-NLS-1$ //$NON-NLS-2$
            		    am.addAccount(policyAccount);
          			
          		}

		    }
		    // Runs whether or not the accounts were created in this pass.
		    ManagedSettings.runUpdate(false, false);
			} else {
				/*
				 * If the URL passed in does not contain at least a portal context, launch the UI for the 
				 * shared settings, and allow the user to start CAI later.
				 */
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					// Runs on the UI thread, and syncExec makes the job wait until it returns.
					// Only the home portal page is shown, in a manager holding just that node;
					// nothing opens if the page is not registered.
					public void run() {
						PreferenceManager manager = null;
						IPreferenceNode node = null;
						node = PlatformUI.getWorkbench().getPreferenceManager().find("HomePortalPreferencesPage"); //$NON-NLS-1$	
						if (node != null) {
							manager = new PreferenceManager();
							manager.addToRoot(node);
							PreferenceDialog pd = new PreferenceDialog(Display.getDefault().getActiveShell(), manager);
							pd.create();
							pd.open();
						}
					}
				});			
				
			}
			
			// Set on both branches, including when the URL was too short and the dialog was shown.
			startRcpPortalApp = true;
			logger.finest("startRcpPortalApp updated to "+startRcpPortalApp); //$NON-NLS-1$
			
			monitor.worked(1);
			}else {			

				// Covers a home portal account created earlier from the preference page.
				if (am.getAccountByName(HOME_PORTAL_ACCOUNT_NAME)!=null){
					logger.finest("Home Portal Account was created from pref page."); //$NON-NLS-1$
					startRcpPortalApp = true;
				}
				if (am.getAccountByName(POLICY_ACCOUNT_NAME)!=null) {
					logger.finest("Policy Account exists."); //$NON-NLS-1$
        			ManagedSettings.runUpdate(false, false);
				}
				monitor.worked(1);
			}
		    
		    // Bundles are started only if not all are already active; startBundles starts nothing
		    // when neither start flag is set.
		    if (!areBundlesStarted())
		    	startBundles();

		    if (addedListener)
		    	am.removeAccountChangeListener(this);
		    
		    monitor.worked(1);
		
		}catch (Throwable exc) {
		    // Any failure, including errors, is logged and the job still returns OK.
		    logger.log(Level.SEVERE, "Unable to add/update Home Portal account", exc); //$NON-NLS-1$
		    if (addedListener)
		    	am.removeAccountChangeListener(this);
		}
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, "execute"); //$NON-NLS-1$
		}
		// With the earlier worked calls this totals the 5 units begun above when no exception
		// occurs.
		monitor.worked(1);
		
		monitor.done();
		return Status.OK_STATUS;
	}
	
	/**
	 * Called if the HomePortal account was added from the pref page
	 * @param accountEvent
	 */
	public void accountChanged(AccountEvent accountEvent) {

		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, "accountChanged"); //$NON-NLS-1$
		}
		// Ignored once the portal app is already flagged to start, so this path starts the bundles
		// at most once.
		if (accountEvent != null && startRcpPortalApp==false) {
			Account account = accountEvent.getAccount();
			if (account != null && HOME_PORTAL_ACCOUNT_NAME.equals(account.getName())) {
				startRcpPortalApp = true;
				logger.finest("startRcpPortalApp updated to "+startRcpPortalApp); //$NON-NLS-1$
				
				startBundles();

				// Removal can happen here and again at the end of run.
				AccountsManagerFactory.getAccountsManager().removeAccountChangeListener(this);
			}
		}
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, "accountChanged"); //$NON-NLS-1$
		}

	}

	/**
	 * Expected to start the RCP Portal bundles if the extensions were added after the CompositeApplicationStartupTask job
	 * @param event
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, "registryChanged"); //$NON-NLS-1$
		}
		
		
	    // Start the RCP Portal bundles once a composite application contribution is added.
	    IExtensionDelta delta[] = event.getExtensionDeltas();
	    for (int i=0; i < delta.length; i++) {
	        String pointID = delta[i].getExtension().getExtensionPointUniqueIdentifier();
	        int kind = delta[i].getKind();
	        // Only additions to the composite application extension point count; the flag check
	        // keeps later additions from starting the bundles again.
	        if (pointID.equalsIgnoreCase(CA_EXTENSION_ID) && kind ==IExtensionDelta.ADDED && !startRcpPortalApp) {
	        	startRcpPortalApp = true;
				logger.finest("startRcpPortalApp updated to "+startRcpPortalApp); //$NON-NLS-1$
				
	        	startBundles();
	        }
	    }					
		
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, "registryChanged"); //$NON-NLS-1$
		}

	}

	/**
	 * Reads the portal server, user name and password arguments, and sets the bundles to be
	 * started later on if the caxml or portal arguments exist
	 */
	private void processCommandLineArgs() {
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, "processCommandLineArgs"); //$NON-NLS-1$
		}
		
		String[] commandLineArgs = Platform.getCommandLineArgs();
		for (int index = 0; index < commandLineArgs.length; index++)
		{
			// Matches any argument containing the UI bundle id followed by '#', and only when
			// another argument follows it.
			if (commandLineArgs[index].indexOf("com.ibm.rcp.portal.app.ui#") != -1){ //$NON-NLS-1$
				if (index + 1 < commandLineArgs.length) {
					startRcpPortalAppUI = true;
					if (logger.isLoggable(Level.FINEST))
						logger.finest("startRcpPortalAppUI set to true because of dcommand argument: "+commandLineArgs[index]); //$NON-NLS-1$
				}
			}
			// Each option is matched ignoring case and takes effect only when a value follows it;
			// the value after -caxml is not read here.
			if (CA_XML_PARAM.equalsIgnoreCase(commandLineArgs[index])){
				if (index + 1 < commandLineArgs.length) {
					startRcpPortalApp =true;
					logger.finest("startRcpPortalApp updated to "+startRcpPortalApp); //$NON-NLS-1$
				}
			}
			else if (PORTAL_SERVER_PARAM.equalsIgnoreCase(commandLineArgs[index])) {
				if (index + 1 < commandLineArgs.length) {
			    	// A server given on the command line also enables the portal, overriding the
			    	// preference.
			    	portalServer = commandLineArgs[index + 1];
			    	portalEnabled = "true"; //$NON-NLS-1$
			    	startRcpPortalApp =true;
					logger.finest("startCAI updated to "+startRcpPortalApp); //$NON-NLS-1$
				}				
			}
			else if (PASSWORD_PARAM.equalsIgnoreCase(commandLineArgs[index])) {
				if (index + 1 < commandLineArgs.length) {
			    	password = commandLineArgs[index + 1];
			    	startRcpPortalApp =true;
			    	logger.finest("startCAI updated to "+startRcpPortalApp); //$NON-NLS-1$
				}				
			}
			else if (USERNAME_PARAM.equalsIgnoreCase(commandLineArgs[index])) {
				if (index + 1 < commandLineArgs.length) {
			    	userName = commandLineArgs[index + 1];
			    	startRcpPortalApp =true;
			    	logger.finest("startCAI updated to "+startRcpPortalApp); //$NON-NLS-1$	
				}				
			}
		}
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, "processCommandLineArgs"); //$NON-NLS-1$
		}

	}

	/**
	 * If there is an RCP Portal Contributor extension set the bundle to be started later on 
	 */
	private void processExtensions() {
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, "processExtensions"); //$NON-NLS-1$
		}
		
		// Contributions already present set the flag now; the listener registered below handles
		// ones added later.
		IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(CA_EXTENSION_ID);
		if (ep != null) {
		    IExtension[] extensions = ep.getExtensions();
		    if (extensions != null && extensions.length > 0) {
		    	startRcpPortalApp = true;
				logger.finest("startRcpPortalApp updated to "+startRcpPortalApp); //$NON-NLS-1$
		    }
		}				
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Only registry changes in the PORTAL_APP_PLUGIN namespace reach registryChanged.
		registry.addRegistryChangeListener(this, PORTAL_APP_PLUGIN);
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, "processExtension"); //$NON-NLS-1$
		}

	}
	
	
	/**
	 * Check if the bundles have been started during startup
	 * @return true if both the bundles are active or not installed, false otherwise.
	 */
	private boolean areBundlesStarted() {
		List bundles = new ArrayList(3);

		bundles.add(PORTAL_APP_PLUGIN);
		bundles.add(PORTAL_APP_PLUGIN+".ui"); //$NON-NLS-1$

		Iterator iter = bundles.iterator();
		while(iter.hasNext()){
			Bundle bundle = Platform.getBundle((String) iter.next());
			//A bundle that is present but not active is considered to be not started
			if(bundle != null && bundle.getState()!=Bundle.ACTIVE){
				return false;
			}
		}
		return true;
	}
	
	private void startBundles() {
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, "startBundles"); //$NON-NLS-1$
		}
	
		List bundleList = new ArrayList();
		
		
		// startRcpPortalApp starts both bundles, startRcpPortalAppUI alone only the UI bundle.
		// Bundles that are not installed are skipped, and a failed start is logged without
		// stopping the rest.
		if (startRcpPortalApp) {
			bundleList.add(PORTAL_APP_PLUGIN);
			bundleList.add(PORTAL_APP_PLUGIN+".ui"); //$NON-NLS-1$
		}
		if (startRcpPortalAppUI) {
			bundleList.add(PORTAL_APP_PLUGIN+".ui"); //$NON-NLS-1$
		}
		if (bundleList.size()>0) {
			for (Iterator bundleIdenifier = bundleList.iterator(); bundleIdenifier.hasNext();) {
				String id = (String) bundleIdenifier.next();
				Bundle b = Platform.getBundle(id);
				try {
					if(b!= null){
						BundleManager.start(b.getSymbolicName());
					}
				} catch (BundleException e) {
					logger.severe("Error occured while starting bundle "+b.getSymbolicName()); //$NON-NLS-1$
				}
			}
		}
		
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, "startBundles"); //$NON-NLS-1$
		}
	
		
	}
	
    /**
     * The task runs only when an accounts manager is available.
     */
    public boolean shouldRun() {
    	if (AccountsManagerFactory.getAccountsManager()!=null) {
    		return true;
    	}
    	else 
    	  return false;
    }
		
}
