package com.ibm.rcp.portal.app.ui.internal.serviceImpl;

import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.personality.framework.internal.RCPPlatformPlugin;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListenerHelper;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.exceptions.ProvisioningException;
import com.ibm.rcp.portal.app.internal.exceptions.SystemRestartException;
import com.ibm.rcp.portal.app.internal.jobs.DeleteApplicationJob;
import com.ibm.rcp.portal.app.internal.jobs.LoadApplicationsJob;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.util.Util;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.navigationview.NavigationViewManager;
import com.ibm.rcp.portal.app.ui.internal.redirect.ReDirectHandlerManager;
import com.ibm.rcp.portal.app.ui.internal.service.PageDescriptor;
import com.ibm.rcp.portal.app.ui.internal.utils.JobMessages;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.internal.utils.ServerErrorDialog;
import com.ibm.rcp.portal.redirect.ReDirectStatus;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topology.ui.TopologyHandlerUIServiceFactory;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.internal.util.NormalizeURL;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Opens composite applications in workbench windows and keeps track of
 * the perspectives that belong to them.
 */
@SuppressWarnings("unchecked")
public class DoInternalUIService implements IPerspectiveListener3, IJobChangeListener{

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui.uiservice");
	private static final String CLASSNAME = DoInternalUIService.class.getName(); //$NON-NLS-1$

	// Map is keyed by perspective id, and contains PageDescriptors
	private Map openPages = Collections.synchronizedMap(new HashMap(1));
	
	/**
	 * thisPlugin must stay above INSTANCE. The constructor runs during class initialisation and
	 * reaches thisPlugin through registerAdapterListener; a static declared below INSTANCE would
	 * still be null at that point.
	 */
	private static final PortalCaiUIPlugin thisPlugin =  PortalCaiUIPlugin.getDefault();
	
	//points to the main workbench window for this instance of RCP
	//depending on who launches us it could be any of the open windows at time of launch
    private IWorkbenchWindow window=null;
	
    private static final IOfflineManager offlineManager = IOfflineManagerFactory.INSTANCE.create();
    
    private ReDirectHandlerManager rhm = ReDirectHandlerManager.INSTANCE; 
    
    /** My own static instance */
    public static final DoInternalUIService INSTANCE = new DoInternalUIService();

	private static final String DEFAULT_PERSONALITY_ID = "DEFAULT_PERSONALITY_ID";

	/**
	 * checked and launchPers are declared after INSTANCE, so their initialisers run only after the
	 * INSTANCE constructor has returned. Whatever getLaunchPersonality cached while that
	 * constructor chose the main window is reset to unparsed, and the arguments are scanned again
	 * on the next call.
	 */
	private static boolean checked = false;

	private static String launchPers = null;

	//Map of <LoadApplicationsJob, URL>
	private Map pendingLoadJobs = Collections.synchronizedMap(new HashMap(13));
	
	//Map of <LoadApplicationsJob, PageId>
	private Map pendingPages = Collections.synchronizedMap(new HashMap(23));
	
	private static IWorkbenchWindow _OpenedInNewWindow = null;
	private static boolean trackOpenInNewWindowForJob = false;
	private static IWorkbenchWindow trackedWindowIdForJob = null;
	
	/** Constructor */
	public DoInternalUIService() {
		registerAdapterListener(new AdapterListener());
		addPerspectiveListener();
		
		rhm.getHandlers(); //kick off content handlers initialization
	}

	/** Handle adapter events so we can keep track of what's loaded or not */
	private final class AdapterListener extends CompositeApplicationAdapterListenerHelper {
		private String CLASSNAME = AdapterListener.class.getName(); //$NON-NLS-1$
		/**
		 * getOpenPerspectivesFor returns a new list. Closing perspectives, which removes entries
		 * from openPages through perspectiveClosed, does not disturb this loop. Each close runs on
		 * the UI thread through syncExec, which blocks this thread until it finishes.
		 */
		protected void applicationDeleted(final GUID guid, final URL applicationInstanceUrl) {
			if (logger.isLoggable(Level.FINER)) logger.entering(getClass().getName(), "applicationDeleted(guid, applicationInstanceUrl)", new Object[] {guid, applicationInstanceUrl}); //$NON-NLS-1$
			
			//Close the perspective of all pages for this app
			for (Iterator pids = getOpenPerspectivesFor(guid).iterator(); pids.hasNext();) {
				final String pid = (String) pids.next();
				if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, getClass().getName(), "applicationDeleted(guid, applicationInstanceUrl)", "Closing perspective because the owning app was un-installed: "+pid); //$NON-NLS-1$ //$NON-NLS-2$
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						closePerspective(pid);
					}
				});
			}
			// The uninstall event is sent only after every perspective of the application has been
			// asked to close.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					notifyListeners(new CompositeApplicationUIEventImpl("ApplicationUninstalled", applicationInstanceUrl, guid, null,null), null);
				}
			});
			
			if (logger.isLoggable(Level.FINER)) logger.exiting(getClass().getName(), "applicationDeleted(guid, applicationInstanceUrl)"); //$NON-NLS-1$
		}
		
		protected void applicationLoaded(final GUID guid, final URL applicationInstanceUrl) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					notifyListeners(new CompositeApplicationUIEventImpl("ApplicationLoaded",
							applicationInstanceUrl, guid, null,null), null);
				}
			});
		}
		
		protected void applicationUptodate(final GUID guid, final URL url) {
			if (logger.isLoggable(Level.FINER))
				logger.entering(CLASSNAME, "applicationUptodate", new Object[] {guid,url}); //$NON-NLS-1$
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					notifyListeners(new CompositeApplicationUIEventImpl("ApplicationUptodate", url, guid, null,null), null);
				}
			});
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLASSNAME, "applicationUptodate"); //$NON-NLS-1$
		}
		
		protected void catalogUpdated(final URL catalogUrl) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					notifyListeners(new CompositeApplicationUIEventImpl("CatalogUpdated", catalogUrl, null, null,null), null);
				}
			});
		}
		
		protected void applicationLoadFailed(final GUID guid, final URL url,
				final CompositeApplicationException exception) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					notifyListeners(new CompositeApplicationUIEventImpl("ApplicationLoadFailed",
							url, guid, null,null), exception);
				}
			});
		}
	};
	
	/**
	 * Determines the precedence of the given IWorkbenchWindow. Windows with 
	 * higher precedence should be chosen as the main window over those 
	 * with lower precedence. The main window is the one whose 
	 * IPerspectiveListener is called.
	 * @param window The window
	 * @return The precedence of the window
	 */
	private int getPrecedence(IWorkbenchWindow window){
		int q = 0;
		int PRECEDENCE_NOT_SET = 0;
		int PRECEDENCE_NON_INITIAL_PERSONALITY = 1;
		int PRECEDENCE_STANDALONE_PERSONALITY = 2;
		int PRECEDENCE_LAUNCH_PERSONALITY = 3;
		int PRECEDENCE_INITIAL_PERSONALITY = 4;
		
		logger.entering(CLASSNAME, "getPrecedence", new Object[]{window}); //$NON-NLS-1$

		String launchPersonality = getLaunchPersonality();
		// With no -personality argument, the plugin preference stored under the key
		// DEFAULT_PERSONALITY_ID is used instead.
		if (launchPersonality == null) {
			if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, getClass().getName(), "getPrecedence", "Launch Personality is NULL - setting "+DEFAULT_PERSONALITY_ID+" ");
			launchPersonality = RCPPlatformPlugin.getDefault().getPluginPreferences().getString(DEFAULT_PERSONALITY_ID);
		}

		String windowPersonalityID = (String) window.getShell().getData("com.ibm.rcp.platform.PersonalityId");
		if (windowPersonalityID != null) {
			// The order matters. The platform personality scores 4 even if it is also the launch
			// personality. Then launch personality 3, standalone 2, any other 1, and a shell
			// without personality data 0.
			if (windowPersonalityID.equals("com.ibm.rcp.platform.personality"))
				q = PRECEDENCE_INITIAL_PERSONALITY;
			else if (windowPersonalityID.equals(launchPersonality))
				q = PRECEDENCE_LAUNCH_PERSONALITY;
			else if (windowPersonalityID.equals("com.ibm.productivity.tools.standalone.personality")) 
				q = PRECEDENCE_STANDALONE_PERSONALITY;
			else if (windowPersonalityID != null)
				q = PRECEDENCE_NON_INITIAL_PERSONALITY;
		} else {
			q = PRECEDENCE_NOT_SET;
		}

		logger.exiting(CLASSNAME, "getPrecedence", new Integer(q)); //$NON-NLS-1$
		
		return q;
	}
	
	/**
	 * Get the launch personality id
	 * @return personality id or null
	 */
	public static synchronized String  getLaunchPersonality(){
		logger.entering(CLASSNAME,"getLaunchPersonality"); //$NON-NLS-1$

		// The arguments are parsed once and the result is cached, even when it is null. The loop
		// does not break, so the last "-personality" wins, and a following token that starts with
		// "-" is not taken as a value. For example, {"-personality","x","-personality","-data"}
		// gives "x".
		if(checked!=true){
			String lp=null;
			String[] args = Platform.getCommandLineArgs();
			for (int i = 0; i < args.length; i++) {
				if ("-personality".equals(args[i])) {
					if (i < args.length-1){
						if (!args[i+1].startsWith("-")){
							lp=args[i+1];
						}
					}
				}
			}
			launchPers = lp;
			checked = true;
		}
		logger.exiting(CLASSNAME,"getLaunchPersonality",launchPers); //$NON-NLS-1$
		return launchPers;
	}

	/** @return a main workbench window */
	public IWorkbenchWindow getMainWindow() {
		return window;
	}
	
	/**
	 * Find an appropriate main window pointer and sync the class data member
	 */
	private void findMainWindow() {
		// Starting from -1 lets a window of precedence 0 still become main. With the strict
		// comparison, the first window wins a tie.
		int precedence = -1;
		int maxPrecedence = -1;
		final String methodName = "findMainWindow()"; //$NON-NLS-1$
		
		IWorkbenchWindow previousWindow = window;
		IWorkbenchWindow[] windowList = PlatformUI.getWorkbench().getWorkbenchWindows();

		// The previous main window is left out as a candidate, because this runs when that window
		// has closed. If no other window exists, window stays null.
		if (previousWindow != null) {
			previousWindow.removePerspectiveListener(DoInternalUIService.INSTANCE);
		}
		window = null;

		// Pick the window with the highest precedence, skipping the previous main window
		for (int x=0; x< windowList.length; x++) {

			if (windowList[x] != previousWindow) {

				precedence = getPrecedence(windowList[x]);
				if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, getClass().getName(), methodName, "q(Precedence) = "+precedence+", of window = "+windowList[x].toString());
				
				if (precedence > maxPrecedence) {
					maxPrecedence = precedence;
					window = windowList[x];
	                if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, getClass().getName(), methodName, "Precedence = "+precedence+" is > than Precedence ="+maxPrecedence+", so window = "+window.toString());
				}
			}
		}

		if (window != null) {
			// While the static INSTANCE field is being constructed, INSTANCE is still null. On
			// that first pass window is chosen but no perspective listener is attached to it.
			// Later calls from the window listener attach the real instance.
			if (INSTANCE != null) {
				window.addPerspectiveListener(DoInternalUIService.INSTANCE);
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, CLASSNAME, "findMainWindow", "New default window: "+window+" ("+window.getShell().getData("com.ibm.rcp.platform.PersonalityId")+")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		}
	}

	/** Adds a perspective listener to the main window so we can detect perspective events */
	protected void addPerspectiveListener() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					findMainWindow();
					PlatformUI.getWorkbench().addWindowListener(new IWindowListener(){

						public void windowActivated(IWorkbenchWindow window) {
						}

						public void windowClosed(IWorkbenchWindow w) {
							// A new main window is chosen only when the closed window was the main
							// one.
							if (DoInternalUIService.this.window == w)
								findMainWindow();
						}

						public void windowDeactivated(IWorkbenchWindow window) {
						}

						public void windowOpened(IWorkbenchWindow w) {
							if (DoInternalUIService.this.window != null) {
								int thisPrecedence = getPrecedence(DoInternalUIService.this.window);
								int newPrecedence = getPrecedence(w);
								// Here a tie goes to the new window, unlike findMainWindow; the
								// old main window is kept only if it ranks strictly higher.
								if(thisPrecedence > newPrecedence) {
									return;
								} else {
									DoInternalUIService.this.window.removePerspectiveListener(DoInternalUIService.INSTANCE);
								}
							} 
							DoInternalUIService.this.window = w;
							DoInternalUIService.this.window.addPerspectiveListener(DoInternalUIService.INSTANCE);
							if (logger.isLoggable(Level.FINER))
								logger.logp(Level.FINER, CLASSNAME, "windowOpened", "New default window: "+window+" ("+window.getShell().getData("com.ibm.rcp.platform.PersonalityId")+")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						}});
				} catch (RuntimeException e) {
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, CLASSNAME, "addPerspectiveListener", "Failed to register perspective listener", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});
	}

	public void showApplication(final GUID guid, final String pageId, final IProgressMonitor monitor) throws IllegalArgumentException,
	CompositeApplicationException {
		if (logger.isLoggable(Level.FINER)) logger.entering(CLASSNAME, "showApplication(GUID,String,IProgressMonitor)", new Object[] {guid,pageId,monitor}); //$NON-NLS-1$
		CompositeApplicationEntry app = thisPlugin.getCatalogService().getApplicationByGUID(guid);

		// The catalog is asked first; only if it does not know the guid are installed applications
		// checked.
		if (app==null)
			app = thisPlugin.getCaiService().getApplication(guid);
		
	    //the application may not be known at all, so bail out in that case
	    if (app!=null) {
	        showApplication(app.getURL(), pageId, monitor);	        	          	        
	    }
	    else {
	        // The monitor is finished only on failure. On success it is not passed on.
	        if (monitor!=null)
	        	monitor.done();
	        throw new IllegalArgumentException(Messages.CompositeApplicationUIServiceImpl_cannot_find_app+guid);
	    }
		logger.exiting(CLASSNAME, "showApplication(GUID,String,IProgressMonitor)"); //$NON-NLS-1$
	}

	public void showApplication(URL url, String pageId, IProgressMonitor monitor) throws IllegalArgumentException, CompositeApplicationException {
		logger.entering(CLASSNAME, "showApplication(URL,String,IProgressMonitor)", new Object[] {url,pageId,monitor}); //$NON-NLS-1$
		try {
			// URLs are canonicalised so different spellings of one application are looked up under
			// the same key.
			doShowApplication(NormalizeURL.getCanonicalizedUrl(url), pageId, null, false);
		} finally {
			logger.exiting(CLASSNAME, "showApplication(URL,String,IProgressMonitor)"); //$NON-NLS-1$
		}
	}

	public IWorkbenchWindow showApplicationInNewWindow(final GUID guid, final String pageId, final IWorkbenchWindow window, final IProgressMonitor monitor) throws IllegalArgumentException,
	CompositeApplicationException {
		if (logger.isLoggable(Level.FINER)) logger.entering(CLASSNAME, "showApplication(GUID,String,IProgressMonitor)", new Object[] {guid,pageId,monitor}); //$NON-NLS-1$
		
		IWorkbenchWindow showAppInNewWindow = null;
		
		CompositeApplicationEntry app = thisPlugin.getCatalogService().getApplicationByGUID(guid);
		if (app==null)
			app = thisPlugin.getCaiService().getApplication(guid);
	    if (app!=null) {
	    	showAppInNewWindow = showApplicationInNewWindow(app.getURL(), pageId, window, monitor);	        	          	        
	    } else {
	        if (monitor!=null)
	        	monitor.done();
	        throw new IllegalArgumentException(Messages.CompositeApplicationUIServiceImpl_cannot_find_app+guid);
	    }
		logger.exiting(CLASSNAME, "showApplication(GUID,String,IProgressMonitor)"); //$NON-NLS-1$
		
		return showAppInNewWindow;
	}
	
	public IWorkbenchWindow showApplicationInNewWindow(final URL url, final String pageId, final IWorkbenchWindow window, IProgressMonitor monitor) throws IllegalArgumentException, CompositeApplicationException {
		logger.entering(CLASSNAME, "showApplication(URL,String,IProgressMonitor)", new Object[] {url,pageId,monitor}); //$NON-NLS-1$
		IWorkbenchWindow showAppInNewWindow = null;
		try {
			showAppInNewWindow = doShowApplication(NormalizeURL.getCanonicalizedUrl(url), pageId, window, true);
		} finally {
			logger.exiting(CLASSNAME, "showApplication(URL,String,IProgressMonitor)"); //$NON-NLS-1$
		}
		
		return showAppInNewWindow;
	}
	
    /**
     * Job asking the redirect handlers to process a request
     */
	private class CARedirectJob extends Job {
		private URL url;
		private ReDirectStatus result;
		
		public CARedirectJob(URL callto) {
			super("CAI_REDIRECT_JOB");
			url = NormalizeURL.getCanonicalizedUrl(callto);
		}
		
		protected IStatus run(IProgressMonitor monitor) {
			result = rhm.processRedirectRequests(url);
			return Status.OK_STATUS;
		}
		
		public ReDirectStatus getRedirectResult() {
			return result;
		}
	}

    
    /**
     * After redirect job complete, continue normal operation
     */
	private class CARedirectJobAdapter extends JobChangeAdapter {
		private final String MYCLASSNAME = CARedirectJobAdapter.class.getName();
				
		private CompositeApplication app;
		private URL url;
		private String pageId;
		private GUID guid;
		private IWorkbenchWindow wbWindow;
		private boolean openInNewWindow;

		public CARedirectJobAdapter(CompositeApplication app, URL url, String pageId, GUID guid, IWorkbenchWindow wbWindow, boolean openInNewWindow) {
			this.app = app;
			this.url = NormalizeURL.getCanonicalizedUrl(url);
			this.pageId = pageId;
			this.guid = guid;
			this.wbWindow = wbWindow;
			this.openInNewWindow = openInNewWindow;
		}
		
		public void done(IJobChangeEvent event) {
			ReDirectStatus r = ((CARedirectJob)event.getJob()).getRedirectResult();
			try {
				// Going by the logged names, 0 is OK, 1 is NOT_HANDLED, 2 is REDIRECT and 3 is
				// FAILED. OK, NOT_HANDLED, a REDIRECT that has a URL, and any unknown code all go
				// on to launch. REDIRECT replaces url first. A REDIRECT without a URL falls
				// through into the FAILED branch on purpose.
				switch (r.getResult()) {
				case 0:
				case 1:
					logger.logp(Level.FINE, MYCLASSNAME, "done", "RedirectHandler returned status code = " + ( (r.getResult() == 1) ? "NOT_HANDLED" : "OK"));
					break;
				case 2:
					logger.logp(Level.FINE, MYCLASSNAME, "done", "RedirectHandler returned status code = REDIRECT");
					if (r.getRedirectUrl() != null) {
						url = r.getRedirectUrl();
						break;
					}
					// no redirect URL: handled as a failure
				case 3:
					logger.logp(Level.WARNING, MYCLASSNAME, "done", "RedirectHandler returned status code = FAILED: " + r.getReason());
					throw new CompositeApplicationException(r.getReason());
				default:
					break;
				}
				
				// On this path app and guid are always null, because the adapter is only created
				// when getApplication returned null. launchApplication therefore skips the
				// open-perspective shortcut and always schedules a load job for the original or
				// redirected url.
				launchApplication(app, url, pageId, guid, wbWindow, openInNewWindow);
			} catch (CompositeApplicationException e) {
				showErrorDialogOnOpen(e, url, null);
				notifyListeners(new CompositeApplicationUIEventImpl("ApplicationFailedToOpen", url, guid, pageId,null), e);
			}
		}
	}

	private IWorkbenchWindow doShowApplication(URL url, String pageId, IWorkbenchWindow windowID, boolean openInNewWindow) throws RuntimeException, CompositeApplicationException {
		GUID guid = null;
		CompositeApplication app = null;
		IWorkbenchWindow wbWindow = null;

		boolean contentRedirecting = false;
		try {
			CompositeApplicationService caiService = thisPlugin.getCaiService();			

			// ApplicationOpen is sent only when no perspective of the application is open in the
			// main window's active page, so showing it again does not send it twice.
			if (!applicationOpened(url)) {
				notifyListeners(new CompositeApplicationUIEventImpl("ApplicationOpen", url, null, null,null), null);
			}

		    app = caiService.getApplication(url);
		    
		    	/* unknown application: let the redirect handlers process the URL first */
		    	if (app == null) {
		    		// With redirecting set, the launch is left to CARedirectJobAdapter, and this
		    		// method returns null.
		    		contentRedirecting = true;
		    		logger.logp(Level.FINE, CLASSNAME, "doShowApplication", "Iterating through Re-Direct handlers...");
		    		CARedirectJob job = new CARedirectJob(url);
		    		job.addJobChangeListener(new CARedirectJobAdapter(app, url, pageId, guid, windowID, openInNewWindow));
		    		job.setUser(false);
		    		job.setSystem(true);
		    		job.schedule();	
		    	} else
		    		guid = app.getId();

		    	if (!contentRedirecting)
		    		wbWindow = launchApplication(app, url, pageId, guid, windowID, openInNewWindow);

		} catch (RuntimeException e) {
			showErrorDialogOnOpen(e, url, null);
			notifyListeners(new CompositeApplicationUIEventImpl("ApplicationFailedToOpen", url, guid, pageId,null), e);
			throw e;
	    } catch (SystemRestartException e) {

			// These two catches must stay before the CompositeApplicationException catch. A system
			// restart is rethrown with no dialog or event. A pending restart only prompts, and the
			// method then returns null.
			throw e;
		} catch (PendingRestartException e) {
			e.promptForRestart();
		} catch (CompositeApplicationException e) {
			showErrorDialogOnOpen(e, url, null);
			notifyListeners(new CompositeApplicationUIEventImpl("ApplicationFailedToOpen", url, guid, pageId,null), e);
			throw e;
		}
		return wbWindow;
	}

	private IWorkbenchWindow launchApplication(CompositeApplication app, URL url, String pageId, GUID guid, IWorkbenchWindow windowID, boolean openInNewWindow) throws CompositeApplicationException {
		IWorkbenchWindow wbWindow = null;
		/* If app already open (or offline with a host), just switch to the perspective */
		if (guid != null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			// The shortcut needs a known guid and at least one open workbench window. Otherwise
			// the application goes through a load job.
			if (isAPerspectiveOpenFor(guid) 
				|| (offlineManager.isOffline() && url.getHost().length() > 0)){
				wbWindow = openApplicationPerspectiveWithNavigator(url, pageId, guid, DisplayLocalizedDescriptor.getLocalizedTitle(app, Locale.getDefault()), windowID, openInNewWindow);
				return wbWindow;
			}
		}

		//otherwise load the application in a job; the perspective is opened when the job is done
		DoInternalUIService.trackOpenInNewWindowForJob = openInNewWindow;
		// These statics carry the new-window request over to the load job's completion, where
		// openApplicationPerspective reads them. A second launch before that job completes
		// overwrites them. They are cleared after one use, whether or not the open succeeds.
		DoInternalUIService.trackedWindowIdForJob = windowID;
		
		//queue this up and return 
		synchronized (pendingLoadJobs) {
			Job job = doLaunchLoadApplicationsJob(new URL[] {url});
			pendingLoadJobs.put(job, url);
			pendingPages.put(job, pageId);
		}
		return wbWindow;
	}

	public Job doLaunchLoadApplicationsJob(URL[] urls) throws CompositeApplicationException {
		CompositeApplicationException cae = null;
		try {
			String jobName = JobMessages.str_caiuiplugin_loading_composite_applications + " " + new Date(); //$NON-NLS-1$
			LoadApplicationsJob job = new LoadApplicationsJob(jobName, urls);
			job.setSystem(false);
			job.setUser(false);
			//suppress the default error dialog.
			job.supressErrorDialog();
			// The load job must be scheduled with this listener registered, so done() can open the
			// perspective or report the failure. Error dialogs are shown by this class, not by the
			// job.
			job.setProgressGroup(Job.getJobManager().createProgressGroup(), 50);
			job.addJobChangeListener(this);
			job.schedule();
			return job;
		} catch (RuntimeException e) {
			logger.logp(Level.SEVERE, CLASSNAME, "doLaunchLoadApplicationsJob", Messages.str_caiuiplugin_calling_applications_update_job_error, e); //$NON-NLS-1$
			cae = new CompositeApplicationException(e);
		}
		// This is reached only after a RuntimeException, which is wrapped.
		throw cae;
	}

	public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescription) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME,"perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescriptor)",new Object[]{page==null? "null": page.getLabel(),perspectiveDescription==null? "null": perspectiveDescription.getId()}); //$NON-NLS-1$ //$NON-NLS-2$

		String pid = perspectiveDescription.getId();
		if (openPages.containsKey(pid)) {
			
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLASSNAME, "perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescriptor)", "Perspective closed for page: " + openPages.get(pid)); //$NON-NLS-1$ //$NON-NLS-2$
			// The entry is removed before applicationClosed runs, so the perspective being closed
			// no longer counts as open for its application.
			PageDescriptor pageDescr = (PageDescriptor) openPages.remove(pid);

			/* see if application was closed */
			GUID guid = pageDescr.getApplicationId();
			if (applicationClosed(guid)) {
				// Listeners receive ApplicationClosed before PageClosed.
				notifyListeners(new CompositeApplicationUIEventImpl("ApplicationClosed", getUrlFromGuid(guid), guid, null,null), null);
			}
			notifyListeners(new CompositeApplicationUIEventImpl("PageClosed", getUrlFromGuid(guid), guid, pageDescr.getPageId(), pid), null);
		}

		logger.exiting(CLASSNAME,"perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescriptor)"); //$NON-NLS-1$
	}

	public void perspectiveDeactivated(IWorkbenchPage arg0, IPerspectiveDescriptor arg1) {
	}

	public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescription) {
		
		String pid = perspectiveDescription.getId();
		TopologyHandler topologyHandler = PortalCaiUIPlugin.getDefault().getTopologyHandler(); 
		if (pid != null && topologyHandler != null ) {
			Navigation nav = topologyHandler.getNavigation(pid);
			if (nav != null){
				String appId = nav.getApplication();
				CompositeApplication compositeApp = PortalCaiUIPlugin.getDefault().getCaiService().getApplication(new GUID(appId));
				if (compositeApp != null){
					String pageId = null;
					if ( nav instanceof Page ) 
						pageId = ((Page)nav).getId();
					
					// applicationOpened must be checked before initOpenPages. Once this
					// perspective is in openPages it counts as an open perspective of the
					// application, and ApplicationOpen would never be sent.
					if (! applicationOpened(compositeApp.getId().toString())) {
						if (initOpenPages(pid)) {
							notifyListeners(new CompositeApplicationUIEventImpl("ApplicationOpen", compositeApp.getURL(), null, null,null), null);
						}
					}
					
					notifyListeners(new CompositeApplicationUIEventImpl("PageOpened", compositeApp.getURL(), compositeApp.getId(), pageId, pid), null);
					
				} else
					if (logger.isLoggable(Level.FINE))
						logger.fine("There is no composite application defined for this perspective (" + pid + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else
				if (logger.isLoggable(Level.FINE))
					logger.fine("There is no navigation element defined for this perspective (" + pid + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
	}
	
	/** Ignored */
	public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor arg1,IPerspectiveDescriptor arg2) {
	}
	
	/** Ignored */
	public void perspectiveChanged(IWorkbenchPage arg0, IPerspectiveDescriptor arg1, 
			IWorkbenchPartReference arg2, String arg3) {
	}

   public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspectiveDescription) {
       String guid = getPerspectiveApp(perspectiveDescription.getId());
       // getPerspectiveApp is read before initOpenPages. guid is therefore non-null only for a
       // perspective that was already tracked, and in that case initOpenPages returns false.
       boolean initOpenPages = initOpenPages(perspectiveDescription.getId());
       boolean globalNeedNotify = false;
       CompositeApplicationService caiService = thisPlugin.getCaiService();
       if (guid != null && initOpenPages) {
		   boolean needNotify = false;
			if(!applicationOpened(guid)) {
				 needNotify = true;
			 } 
           
		   if(needNotify) {
			   globalNeedNotify = true;
		   } 
       } else {
           // guid is read again after initOpenPages, which may just have added this perspective.
           // ApplicationOpen and PageOpened are therefore sent only on the activation that first
           // registers it.
           guid = getPerspectiveApp(perspectiveDescription.getId());
           if (initOpenPages && guid != null) {
			   globalNeedNotify = true;
           }
           addNewWindowActionHandler(page.getWorkbenchWindow(), perspectiveDescription.getId());
       }
       
       // set preference
       if (guid == null) {
    	   // Activating a perspective that belongs to no application clears the opened-application
    	   // preference.
    	   CaiPlugin.getDefault().setOpenedCAPreference("");
       } else {
    	   CaiPlugin.getDefault().setOpenedCAPreference(guid);
       }
       
       if(globalNeedNotify) {
		   CompositeApplication app = caiService.getApplication(new GUID(guid));
		   if(app != null) {
			    notifyListeners(new CompositeApplicationUIEventImpl("ApplicationOpen", app.getURL(), null, null,null), null);
			    notifyListeners(new CompositeApplicationUIEventImpl("PageOpened", app.getURL(), new GUID(guid), perspectiveDescription.getId(), perspectiveDescription.getId()), null);
				
			} 
	   }
       
	}

	/** Ignored */
	public void perspectiveChanged(IWorkbenchPage arg0, IPerspectiveDescriptor arg1, String arg2) {
	}
	
	/**
	 * Notify users of the event
	 * @param eventObj
	 * @param t 
	 */
	private void notifyListeners(CompositeApplicationUIEventImpl eventObj, Throwable t) {
		// Events are dropped while no UI service is available.
		CompositeApplicationUIServiceImpl uiServiceImpl = (CompositeApplicationUIServiceImpl) thisPlugin.getCaiUIService();
		if (uiServiceImpl != null)
			uiServiceImpl.notifyListeners(eventObj.getType(), eventObj.getUrl(), eventObj.getGuid(), eventObj.getPageId(), eventObj.getPerspectiveId(),t);
	}

	/**
	 * Determines if the given app is closed (no open perspectives between all open pages)
	 * @param guid The app guid
	 * @return True if the guid is closed in all pages
	 */
	private boolean applicationClosed(GUID guid) {
		// Without a main window the application is reported as not closed. With a window but no
		// active page it counts as closed, and the opened-application preference is cleared.
		boolean retVal = true; /* assume application is closed */
		
		IPerspectiveDescriptor[] persps =null;
		IWorkbenchPage page = null;
		IWorkbenchWindow window = getMainWindow();
		if(window != null){
			 page =window.getActivePage();
			 if(page != null){
			 	persps = page.getOpenPerspectives();
			 }
		} else {
			retVal=false;
		}
		
		if (persps != null) {
			for (int i=0; i< persps.length; i++) {
				String pguid = getPerspectiveApp(persps[i].getId());
				// GUIDs are compared by their string form.
				if (pguid != null && pguid.equals(guid.toString())) {
					/* Open application perspective already found */
					retVal = false;
					break;
				}
			}
		}
		if (retVal) {
	    	   CaiPlugin.getDefault().setOpenedCAPreference("");
	    }
		return retVal;
	}

	/**
	 * Determines if the application at the given url is open in at least one perspective of the main window
	 * @param url The app url
	 * @return True if the application has an open perspective
	 */
	private boolean applicationOpened(URL url) {
		boolean retval = false;
		CompositeApplicationService caiService =  thisPlugin.getCaiService();
		
		try {
		    // A lookup failure is treated as not opened.
		    CompositeApplication compositeApp = caiService.getApplication(url);
		    if (compositeApp != null)
		    	retval = applicationOpened(compositeApp.getId().toString());
		} catch (CompositeApplicationException e) {
		}
		return retval;
	}
	
	/*
	 * @see #applicationOpened(URL)
	 */
	private boolean applicationOpened(String guid) {
		boolean retVal = false; /* assume application is closed */
		
		IPerspectiveDescriptor[] persps =null;
		IWorkbenchPage page = null;
		IWorkbenchWindow window = getMainWindow();
		if(window != null){
			 page =window.getActivePage();
			 if(page != null){
			 	persps = page.getOpenPerspectives();
			 }
		}
		
		if (persps != null) {
			for (int i=0; i< persps.length; i++) {
				String pguid = getPerspectiveApp(persps[i].getId());
				if (pguid != null && pguid.equals(guid)) {
					/* app perspective already found */
					retVal = true;
					break;
				}
			}
		}
		if (retVal) {
			CaiPlugin.getDefault().setOpenedCAPreference(guid);
			
		}
		return retVal;
	}
	
	/** Get the application guid associated with the perspective */ 
	private String getPerspectiveApp(String pid) {
		String guid = null;
		if (openPages.containsKey(pid)) {
			PageDescriptor pageDescr = (PageDescriptor) openPages.get(pid);
			guid = pageDescr.getApplicationId().toString();
		}
		return guid;
	}
    
    private URL getUrlFromGuid(GUID guid) {
        URL url=null;
        try {
        	CompositeApplication app = thisPlugin.getCaiService().getApplication(guid);
        	if (app==null) {	
	            CompositeApplicationCatalogService catService = thisPlugin.getCatalogService();
	            //only query the catalog when this thread already holds its lock
	            if (Thread.holdsLock(catService)) {
		            // When this thread does not hold the catalog lock, url stays null and events
		            // go out without one.
		            CompositeApplicationEntry entry = catService.getApplicationByGUID(guid);
		            if (entry!=null)
		                url=entry.getURL();
	            }
        	} else
        		url=app.getURL();
        }
        catch (Exception e) {
        }
        return url;
    }
 
    /** Close a perspective */
	private void closePerspective(String perspId) {
		closePerspective(getMainWindow(), perspId);
	}

    /** Close a perspective */
	private void closePerspective(IWorkbenchWindow window, String perspId) {
		logger.entering(CLASSNAME, "closePerspective(String pid)", new Object[] {perspId}); //$NON-NLS-1$
		IWorkbench wb = PlatformUI.getWorkbench();
		if(window != null){
			IPerspectiveDescriptor persp = null;
			IWorkbenchPage page = null;
				persp = wb.getPerspectiveRegistry().findPerspectiveWithId(perspId);
				page = window.getActivePage();
				
			if(page != null && persp != null){
				
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, CLASSNAME, "closePerspective(String pid)", "Closing perspective: "+perspId);
					// Parts are not saved, and the page stays open even if this was its last
					// perspective.
					page.closePerspective(persp, false, false);
					
				
			}
		}
			
		logger.exiting(CLASSNAME, "closePerspective(String pid)"); //$NON-NLS-1$
	}

    /** Return a collection of perspective ids for the given app */
	private Collection getOpenPerspectivesFor(GUID guid) {
		// A copy is returned, so callers may close perspectives, which changes openPages, while
		// walking it.
		List pids = new ArrayList(1);
		synchronized (openPages) {
			for (Iterator it=openPages.keySet().iterator(); it.hasNext();) {
				String pid = (String) it.next();
				PageDescriptor pageDescr = (PageDescriptor) openPages.get(pid);
				if (pageDescr.getApplicationId().equals(guid))
					pids.add(pid);
			}
		}
		return pids;
	}
	
	/** 
	 * Initiate page descriptor by looking for associated perspective id
	 * @param pid The perspective id
	 * @return True if a new entry was added to the perspective map
	 */
	private boolean initOpenPages(String pid) {
		boolean retval = false;
		if (! openPages.containsKey(pid)) {
			
			TopologyHandler topologyHandler =
				thisPlugin.getTopologyHandler();
			if (topologyHandler != null) {
				Navigation nav = topologyHandler.getNavigation(pid);
				if (nav != null) {
					String appguid = nav.getApplication();
					if (appguid != null) {
						// Perspectives whose navigation names no application are not tracked.
						PageDescriptor pageDescr = new PageDescriptor(new GUID(appguid), pid);
						openPages.put(pid, pageDescr);
						retval = true;
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * Register a CompositeApplicationAdapterListenerHelper listener with the adapter service
	 * @param listener The listener
	 */
	private void registerAdapterListener(CompositeApplicationAdapterListenerHelper listener) {
		CompositeApplicationAdapterService compositeApplicationAdapterService =
			thisPlugin.getCaiAdapterService();
		if (listener != null)
			compositeApplicationAdapterService.addListener(listener);
	}
	
	/** Returns true if there is an open perspective for the given CA */
	private boolean isAPerspectiveOpenFor(GUID id) {
		for (Iterator it = openPages.values().iterator(); it.hasNext();) {
			PageDescriptor pageDescr = (PageDescriptor) it.next();
			if (pageDescr.getApplicationId().equals(id)) {
				/* app perspective already found */
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Show a perspective for the given application guid. A navigation page may be given
	 * which is then selected, and if not, the first page.
	 * @param pageId Start navigation topology name
	 * @param guid Guid of application
	 * @return The window returned by openApplicationPerspective
	 */
	private IWorkbenchWindow openApplicationPerspectiveWithNavigator(URL url, String pageId, GUID guid, String jobName, IWorkbenchWindow windowID, boolean openInNewWindow) throws CompositeApplicationException {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, "openApplicationPerspectiveWithNavigator(pageId, guid)", new Object[] {pageId,guid}); //$NON-NLS-1$
		}

		IWorkbenchWindow returnVal = null;
		try {
			returnVal = openApplicationPerspective(url, pageId, guid, jobName, windowID, openInNewWindow);
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "openApplicationPerspectiveWithNavigator(pageId, guid)", "Opened perspective: "+pageId); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} 
		finally {
			logger.exiting(CLASSNAME, "openApplicationPerspectiveWithNavigator(pageId, guid)", returnVal); //$NON-NLS-1$
		}
		return returnVal;
	}
	
	/**
	 * Return first page of navigation topology tree
	 * Skip all Navigation hidden pages
	 */
	private Page getFirstPage(Navigation topologyTree) {
		
		// Only direct children are checked, and Labels are not searched. getAnyVisiblePage, by
		// contrast, descends into visible Labels.
		Navigation[] navElems = topologyTree.getNavigation();
		Page startPlace = null;
		for (int i=0; i< navElems.length; i++) {
			if (navElems[i] instanceof Page) {
				startPlace = (Page) navElems[i];
				if (!startPlace.isHidden())
					return startPlace;
				else {
					startPlace = null;
					if (logger.isLoggable(Level.FINEST))
						logger.logp(Level.FINEST, CLASSNAME, "getFirstPage()", "Skipping page " + startPlace + " because it is hidden.");
				}
			}
		}
		return null;
	}

	/**
	 * Opens an application perspective from the path
	 * @param pageId Start navigation topology name
	 * @param guid Guid of application
	 * @return The window found or opened for a new-window request, otherwise null
	 * @throws CompositeApplicationException Thrown when unexpected error occured
	 */
	private IWorkbenchWindow openApplicationPerspective(URL url, String pageId, GUID guid, String jobName,IWorkbenchWindow windowID, boolean openInNewWindow) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "openApplicationPerspective(pageId, guid)", new Object[] {pageId,guid}); //$NON-NLS-1$

		Page firstPlace = null;
		IWorkbenchWindow result = null;
		IWorkbenchWindow windowToClose = null;
		try {
			// Query parameters all carry the com.ibm.portal.app.input. prefix, so they cannot
			// replace requestUrl or applicationGUID.
			HashMap input = parseURLparams(url);
			input.put("requestUrl", url.toExternalForm());
			input.put("applicationGUID", guid.toString());

			// Look up the navigation tree of the application that we're selecting
			// so we can find out which is the first page.
			TopologyHandler topology = thisPlugin.getTopologyHandler(); 
			Navigation topologyTree = topology.getApplicationNavigationTree(guid.toString());
			
			// If we cannot find an existing topology tree for the app, force a reload
			// of the application and look again; fail if there is still none.
			try {
				if (topologyTree == null) {
					// Reload the application
                    
					Job loadApplication = new Job("Reload Application") {  //$NON-NLS-1$
						protected IStatus run(IProgressMonitor monitor) {
							try {
								CaiPlugin.getDefault().getAdapterService()
										.loadApplicationForced(url, monitor);
							} catch (Throwable mce) {
								// PASS - The topology.getApplicationNavigationTree(guid.toString())
								// should get an exception anyway.
							} finally {
								monitor.worked(1);
								monitor.done();
							}
							return Status.OK_STATUS;
						}
					};
					loadApplication.setSystem(true);
					loadApplication.setUser(false);
					loadApplication.schedule();
					try {
						// join blocks the calling thread until the forced reload finishes. Load
						// errors are dropped inside the job, because the second tree lookup
						// decides the outcome.
						loadApplication.join();
					} catch (InterruptedException e) {
						logger.logp(Level.SEVERE, CLASSNAME, "openApplicationPerspective(pageId, guid)", 
								Messages.ReloadApplication_loadApplicationException + guid, e); 
						String message = NLS.bind(
								Messages.ReloadApplication_loadApplicationException, jobName);
						throw new CompositeApplicationException(message);
					}
					topologyTree = topology.getApplicationNavigationTree(guid.toString());
					if (topologyTree == null) {
						throw new CompositeApplicationException(
								Messages.exception_caiplugin_empty_nav_tree);
					}
				}
			} catch (Exception e) {
				// This also catches the CompositeApplicationExceptions thrown just above. The
				// caller always gets the generic open-failed message bound with jobName.
				logger.logp(Level.SEVERE, CLASSNAME, "openApplicationPerspective(pageId, guid)", Messages.CompositeApplicationUIServiceImpl_err_topology + guid, e); //$NON-NLS-1$
				String message = NLS.bind(Messages.CompositeApplicationUIServiceImpl_err_app_open_failed, jobName);
				throw new CompositeApplicationException(message);
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "openApplicationPerspective(pageId, guid)", "place=" + topologyTree.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// If specified, we should select the start place, otherwise, find the first page of the tree.
			try {
				if (pageId != null && pageId.length() > 0) {
					// Get the given page
					Navigation navigationElement = topology.getNavigation(pageId);
					// A pageId that resolves to something other than a Page leaves firstPlace
					// null, and nothing is opened. Only a pageId that is not found at all falls
					// back to the first page.
					if (navigationElement!=null) {
						if (navigationElement instanceof Page)
							firstPlace = (Page) navigationElement;
						else
							firstPlace=null;
					}
					else {
						firstPlace = getFirstPage(topologyTree);
					}
				} 
				else
				//Let's find which the first page is, and open it.
				{
					firstPlace = getFirstPage(topologyTree);
				}
			} catch (ClassCastException e) {
				//continue with the page found so far
			}

			// no page information was found
			if (firstPlace==null) {
				// Returns without opening anything or notifying listeners.
				return null;
			}

			// The perspective receives the parsed URL parameters and the request keys through the
			// page context.
			firstPlace.setContext(input);

			String perspectiveId = firstPlace.getPerspective();
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "openApplicationPerspective(pageId, guid)", "Displaying perspective: "+perspectiveId); //$NON-NLS-1$ //$NON-NLS-2$
			}

			try {
				
				notifyListeners(new CompositeApplicationUIEventImpl("PageOpenRequested", url, guid, pageId, perspectiveId), null);

				IPerspectiveRegistry perspReg = PlatformUI.getWorkbench().getPerspectiveRegistry();
				// The loop runs for i = 0 to 5, so a perspective that is not yet registered is
				// looked up up to 6 more times, 30 ms apart. That blocks this thread for about 180
				// ms at most. An interrupt is ignored and still uses up an attempt.
				final int ATTEMPT_COUNT=5;
				IPerspectiveDescriptor perspDescr = perspReg.findPerspectiveWithId(perspectiveId);

				//if the perspective is not registered yet, sleep(30) and check again, a few times
				for (int i=0; i<=ATTEMPT_COUNT
					&& perspDescr==null; i++) {
					if (logger.isLoggable(Level.FINE)) {
						logger.logp(Level.FINE, CLASSNAME, "openApplicationPerspective(pageId, guid)", "The perspective "+perspectiveId+" was not found - retrying " + i ); //$NON-NLS-1$ //$NON-NLS-2$
					}
					try {
						Thread.sleep(30);
						perspDescr = perspReg.findPerspectiveWithId(perspectiveId);
					} catch (InterruptedException e) {
						//ignored
					}
				}

				if(PortalCaiUIPlugin.getDefault().isLogPerformance())
                    logger.log(Level.WARNING,"DoInternalUIService.openApplicationPerspective PlatformUI.getWorkbench.showPerspective start:" + System.currentTimeMillis());
				
				// There are three cases. First, an explicit new-window request, which uses the
				// given window or finds or opens one. Second, a load job that was started for a
				// new-window request. Third, a plain open, which goes to the last opened new
				// window if that window is active, otherwise to the main window.
				if (openInNewWindow){
					try {
						if(windowID != null){
							PlatformUI.getWorkbench().showPerspective(perspectiveId, windowID);
							result = windowID;
						} else {
							// A non-main window already showing this perspective is reused. If the
							// perspective is open in the main window, it is closed there first.
							// Only when no such window exists is a new window opened with the
							// launchInNewWindow personality.
							windowToClose = closePerspectiveAndReturnWindow(perspectiveId);
							if(windowToClose == null){
								windowToClose = PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.internal.launchInNewWindowpersonality", null);
							}
							// Remembered so later plain opens go to this window while it is the
							// active one.
							_OpenedInNewWindow = windowToClose;
							TopologyHandlerUIServiceFactory.getService().addWindow(_OpenedInNewWindow, null);
							NavigationViewManager.INSTANCE.addWindow(_OpenedInNewWindow, null);
							_OpenedInNewWindow.getShell().forceActive();
							PlatformUI.getWorkbench().showPerspective(perspectiveId, _OpenedInNewWindow);
							result = _OpenedInNewWindow;
							// Perspective events of this window also reach this service, not only
							// those of the main window.
							_OpenedInNewWindow.addPerspectiveListener(this);
						}
					} catch (Exception e){
						logger.logp(Level.SEVERE, CLASSNAME, "openApplicationPerspective(pageId, guid)", Messages.CompositeApplicationUIServiceImpl_err_fatal_workbench + guid, e); //$NON-NLS-1$
						String message = NLS.bind(Messages.CompositeApplicationUIServiceImpl_err_app_open_failed, jobName);
						throw new CompositeApplicationException(message);
					}
				}
				else if (trackOpenInNewWindowForJob){
					try {
						windowToClose = closePerspectiveAndReturnWindow(perspectiveId);
						if(trackedWindowIdForJob != null){
							PlatformUI.getWorkbench().showPerspective(perspectiveId, trackedWindowIdForJob);
							result = trackedWindowIdForJob;
						} else {
							windowToClose = PersonalityPlatform.openWorkbenchWindow("com.ibm.rcp.platform.internal.launchInNewWindowpersonality", null);
							_OpenedInNewWindow = windowToClose;
							NavigationViewManager.INSTANCE.addWindow(_OpenedInNewWindow, null);
							TopologyHandlerUIServiceFactory.getService().addWindow(_OpenedInNewWindow, null);
							_OpenedInNewWindow.getShell().forceActive();
							PlatformUI.getWorkbench().showPerspective(perspectiveId, _OpenedInNewWindow);
							
							result = _OpenedInNewWindow;
							_OpenedInNewWindow.addPerspectiveListener(this);
						}
						
					} catch (Exception e){
						trackedWindowIdForJob = null;
						trackOpenInNewWindowForJob = false;
						logger.logp(Level.SEVERE, CLASSNAME, "openApplicationPerspective(pageId, guid)", Messages.CompositeApplicationUIServiceImpl_err_fatal_workbench + guid, e); //$NON-NLS-1$
						String message = NLS.bind(Messages.CompositeApplicationUIServiceImpl_err_app_open_failed, jobName);
						throw new CompositeApplicationException(message);
					}
					trackedWindowIdForJob = null;
					trackOpenInNewWindowForJob = false;
				} else
				{
				IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				        // A page that another window shows is shown there: the workbench raises that
				        // window, which becomes the active one, as the new-window branches make theirs
				        // (without it, the raised window had no focus and, without a window manager, two
				        // windows under the pointer each raised itself as it got the focus, without end)
				        if( _OpenedInNewWindow != null && activeWindow == _OpenedInNewWindow) {
				        	PlatformUI.getWorkbench().showPerspective(perspectiveId, _OpenedInNewWindow).getWorkbenchWindow().getShell().forceActive();
				        	result = _OpenedInNewWindow;
				        } else {
				        	// the workbench takes the given window when its page holds the perspective, else the
				        	// first window whose page holds it, as a page that a restored window kept from the last
				        	// session does: the window that shows a page of the application is given, and is made the
				        	// active one before the workbench turns it to the page (that turn runs the event loop, as a
				        	// browser view's script does, where no window had the focus and two took turns on top)
				        	IWorkbenchWindow shown = window;
				        	for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				        		IWorkbenchPage p = w.getActivePage();
				        		Navigation n = p != null && p.getPerspective() != null ? topology.getNavigation(p.getPerspective().getId()) : null;
				        		if (n != null && guid.toString().equals(n.getApplication())) {
				        			shown = w;
				        			w.getShell().forceActive();
				        		}
				        	}
				        	PlatformUI.getWorkbench().showPerspective(perspectiveId, shown).getWorkbenchWindow().getShell().forceActive();
				        	result = shown;
				        }
				}
				
				addNewWindowActionHandler(result, perspectiveId);
			} catch (WorkbenchException e) {
				logger.logp(Level.SEVERE, CLASSNAME, "openApplicationPerspective(pageId, guid)", Messages.CompositeApplicationUIServiceImpl_err_fatal_workbench + guid, e); //$NON-NLS-1$
				String message = NLS.bind(Messages.CompositeApplicationUIServiceImpl_err_app_open_failed, jobName);
				throw new CompositeApplicationException(message);
			}
			// This returns windowToClose, not result. It is null on the plain branch and when an
			// explicit window was passed. Otherwise it is the reused or newly opened window, or,
			// on the tracked branch, whatever closePerspectiveAndReturnWindow found. result only
			// feeds addNewWindowActionHandler.
			return windowToClose;
		} finally {
			logger.exiting(CLASSNAME, "openApplicationPerspective(pageId, guid)", firstPlace); //$NON-NLS-1$
		}
	}

	/**
	 * Looks for the perspective in a window other than the main window and, if found, returns that window. 
	 * Where the perspective is open in the main window, it is closed there.	
	 * @param perspectiveId
	 * @return The window or null
	 */
	private IWorkbenchWindow closePerspectiveAndReturnWindow(String perspectiveId) {
		
		IWorkbenchWindow windowToClose = null;
		IWorkbenchWindow windowToUse = null;
		
		IWorkbenchWindow[] windowList = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int x=0; x < windowList.length && windowToClose == null; x++){
			IWorkbenchPage [] wPages=windowList[x].getPages();
			for (int i=0; i< wPages.length && windowToClose == null; i++) {
				IPerspectiveDescriptor [] opPersps=wPages[i].getOpenPerspectives();
				for (int j=0; j < opPersps.length && windowToClose == null; j++) {
					if (opPersps[j].getId().equals(perspectiveId)){
						windowToClose = windowList[x];
						if (!windowToClose.equals(getMainWindow())){
							windowToUse = windowToClose;
						} else {
							// Close the perspective in the main window and keep looking.
							windowList[x].getActivePage().closePerspective(opPersps[j],false, false);
							// A match in the main window is closed and the search continues. A
							// match in any other window stops all three loops and that window is
							// returned.
							windowToClose = null;
						}
					}
				}
			}
		}
		return windowToUse;
	}
	
	/** Parse URL value pair list of params to a map */
	private HashMap parseURLparams(URL url) {

		HashMap hashMap = new HashMap();
		if (url == null)
			return hashMap;
		String inputParams = url.getQuery();

		if (inputParams != null) {
			StringTokenizer st = new StringTokenizer(inputParams, "&"); //$NON-NLS-1$
			while (st.hasMoreTokens()) {
				String p = st.nextToken();
				int ix = p.indexOf("="); //$NON-NLS-1$
				// Pairs without "=" or with an empty name are dropped, and only the first "="
				// splits. For example, "a=1&b%20c=x%3Dy&flag&=z" gives
				// com.ibm.portal.app.input.a=1 and com.ibm.portal.app.input.b c=x=y.
				if (ix > 0)
					try {
						hashMap.put(
								"com.ibm.portal.app.input." //$NON-NLS-1$
										+ URLDecoder.decode(p.substring(0, ix), "UTF-8"), //$NON-NLS-1$
								URLDecoder.decode(p.substring(ix + 1), "UTF-8")); //$NON-NLS-1$
					} catch (UnsupportedEncodingException e) {
					}
			}

			return hashMap;
		}
		return hashMap;
	}
	
    /** Creates new window from the given perspective */
	private class OpenInNewWindowAction extends Action {
		IWorkbenchWindow w;
		String pid;
		String pageId;
		GUID guid;
		String title;
		URL url;
		
		public OpenInNewWindowAction(IWorkbenchWindow w, URL url,
				String pid, String pageId, GUID appId, String title) {
			this.w = w;
			this.pid = pid;
			this.pageId = pageId;
			this.guid = appId;
			this.title = title;
			this.url = url;
		}

		public void runWithEvent(Event event) {
		    
		    // Fail if the switcher service is not available
		    if(thisPlugin.getSwitcherService() == null){
		        return;
		    }
		    
			try {
				// The perspective is closed in its current window and then reopened with no window
				// given, so a non-main window is reused or a new one is opened.
				closePerspective(w, pid);
				openApplicationPerspective(url, pageId, guid, title, null, true);
			} catch (CompositeApplicationException e) {
				if (logger.isLoggable(Level.INFO))  //$NON-NLS-1$
					logger.logp(Level.INFO, getClass().getName(), "runWithEvent", "Error launching new window.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
	
    /** Add a 'Load in new window' options to the context menu for the given perspective */ 
	private void addNewWindowActionHandler(IWorkbenchWindow window, String pid) {
	    
		//Might be nicer to cache the entire page descr information somewhere. 
	    // Same page may appear several times, and we need to query the topology service 
	    // every time to find out what the path and node is.
	    TopologyHandler topologyService = TopologyHandlerServiceFactory.getService();

	    // pid must name a Page; any other navigation type fails this cast.
	    Page page = (Page) topologyService.getNavigation(pid);
	    if (page == null)
	    	return;

	    
        //the pid map may still hold an app that has been uninstalled since
	    String appId = page.getApplication();
	    CompositeApplication app = CompositeApplicationServiceFactory.getServiceInstance().getApplication(new GUID(appId));
	    if (app==null) {
	    	return;
	    }
	    
	    
	    SwitcherService switcherService =
	        	thisPlugin.getSwitcherService();
	    if (switcherService != null && window != null) {
	    	
	        IActionBars actionBars = switcherService.getActionBars(window, pid);
	        
	        if(actionBars == null && logger.isLoggable(Level.FINEST)) {
    		    	logger.logp(Level.FINEST, getClass().getName(), "addNewWindowActionHandler", "ActionBars is NULL"); //$NON-NLS-1$ //$NON-NLS-2$
    	    }
	        	        
	        if (actionBars != null) {
	        // Setting the handler again replaces the previous handler for this id.
	        actionBars.setGlobalActionHandler (
	            "openInNewWindow", //$NON-NLS-1$
	            new OpenInNewWindowAction(window, app.getURL(), pid, page.getId(), new GUID(appId), page.getName()));
	            actionBars.updateActionBars();    
	        }
		
	    }
	}

	/**
	 * Shows an error dialog with the given exception trace
	 * 
	 * @param throwable
	 */
	private void showErrorDialogOnOpen(Throwable throwable, URL url, GUID guid) {
		
		String appName = Util.computeApplicationName(url, guid);
		
		// This message is a generic one indicating what the user was trying to do.
		String title = Messages.CompositeApplicationUIServiceImpl_open_app;
		// This message is a generic one indicating what has happened to the application.
		String genericmsg = NLS.bind(Messages.CompositeApplicationUIServiceImpl_err_app_open_failed, appName);
		
		if (throwable instanceof ProvisioningException) {
			String detail = throwable.getMessage();
			if (detail != null && detail.length() > 1) {
				// Only the text from the last line break onward is shown, and it keeps the leading
				// newline. For example, "Install failed\nFeature missing" shows "\nFeature
				// missing". A message whose only line break is at index 0 gets the generic text.
				int lineSepPos = detail.lastIndexOf("\n", detail.length()-1); //$NON-NLS-1$
				if (lineSepPos > 0) {
					// We can pull out some meaningful text from the exception so use it.
					String meaningfulmsg  = detail.substring(lineSepPos);
					showServerErrorDialog(null, url, title, meaningfulmsg, 0);
					return;
				}
			}
		}
			showServerErrorDialog(throwable, url, title, genericmsg, 0);
	}
	
	/**
	 * Shows an error dialog with server error detail and logs it
	 *
	 * @param throwable
	 * @param url
	 * @param message
	 * @param detail
	 * @param type 
	 */
	public void showServerErrorDialog(Throwable throwable, URL url, String message, String detail, int type) {
		ServerErrorDialog e = new ServerErrorDialog(throwable, message, detail, url, type);
		logger.logp(Level.SEVERE, CLASSNAME, "showServerErrorDialog", e.getLoggingMessage(), e.getCause()); //$NON-NLS-1$
		e.display();
	}

	
	// IJobChangeListener Interface


	public void aboutToRun(IJobChangeEvent event) {
		
	}

	public void awake(IJobChangeEvent event) {
		
	}

	public void done(IJobChangeEvent event) {
		
		Job job = event.getJob();
		
		//we saved the url in the map and are getting it out using the job instance as key
		
		Throwable t = null;
        String provisioningProblem = null;
        IStatus status = null;
        try {
        	// A job that is not a LoadApplicationsJob fails this cast, and its error comes from
        	// the event result instead. A single exception is rethrown later. With zero or several
        	// exceptions, only the provisioning text, which may be null, is used.
        	LoadApplicationsJob loadJob = (LoadApplicationsJob) job;
        	status = loadJob.getStatus();
        	
        	// If there was only one exception retrieve that so it can be properly handled,
        	// otherwise take the provisioning problem.
        	if (loadJob.getExceptions().size() == 1)
        		t = (Throwable)loadJob.getExceptions().get(0);
        	else
        		provisioningProblem = loadJob.getProvisioningProblem();
        } catch (ClassCastException e) {
        	IStatus jobStatus = event.getResult();
        	if (jobStatus != null)
        		t = jobStatus.getException();
        }
		
		URL url;
		synchronized (pendingLoadJobs) {
			url = (URL) pendingLoadJobs.get(job);
		}
		// Jobs not started by launchApplication have no entry here and are ignored. The page entry
		// is consumed later on the UI thread.
		if (url == null)
			return;

		pendingLoadJobs.remove(job);
		// This is always false on this path, so the "open now?" question is never asked here.
		boolean promptForOpenApp = false;

        boolean isCancelled = false;
        if(status instanceof MultiStatus) {
            IStatus[] info = ((MultiStatus)status).getChildren();
            for(int i=0;i<info.length;i++) {
                // A child status with OK severity and code -1 marks a cancelled load, and nothing
                // is shown for it.
                if ((info[i] == Status.OK_STATUS
                        || info[i].getSeverity() == Status.OK)
                        && info[i].getCode() == -1) {
                    isCancelled = true;
                    break;
                }
            }
        }

        if(!isCancelled){     
		    showApplicationAfterLoadJobCompleted(t, job, url, promptForOpenApp, provisioningProblem);
        }
	}

	public void running(IJobChangeEvent event) {

	}

	public void scheduled(IJobChangeEvent event) {
	}

	public void sleeping(IJobChangeEvent event) {

	}

	private void showApplicationAfterLoadJobCompleted(final Throwable t, final Job job, final URL url, final boolean promptUser, final String provisioningException) {
		
		// asyncExec moves the open onto the UI thread, since this listener is called when the job
		// finishes.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					GUID appGuid;
					// Rethrowing the load job's single exception sends a load failure down the
					// same catch path as an open failure: warning log, failure event, uninstall
					// and error dialog.
					if (t != null)
						throw t;
					
					CompositeApplicationService caiService = thisPlugin.getCaiService();
			    	CompositeApplication app = caiService.getApplication(url);
			    	// If the XML loader still holds the URL as pending, the method returns without
			    	// an event or dialog. Otherwise the missing application is reported as an
			    	// error.
			    	if (app == null) {
			    		//if the XML loader still has the application pending, just bail out;
			    		//otherwise the application is really missing and the user is told so.
			    		if (CaXmlLoader.getInstance().isPended(url))
			    			return;
			    		
			    		throw new CompositeApplicationException(Messages.CompositeApplicationUIServiceImpl_err_app_not_installed
			    				+"\n"+url +"\n"+ NormalizeURL.getNormalizedURL(url)); //$NON-NLS-1$
			    	} else {
			    		appGuid = app.getId();
			    	}
					GUID guid = appGuid;
					String place=null;
					String appName = DisplayLocalizedDescriptor.getLocalizedTitle(app, Locale.getDefault()); 
					// The requested page is consumed here. With none requested, an application
					// that already has a perspective is left as it is. Otherwise its first visible
					// page is used.
					place = (String) pendingPages.remove(job);
					if (place == null) {
						if (isAPerspectiveOpenFor(guid)) {
							return; /* ignore request, place is already open */
						}
						place = getFirstVisiblePage(guid);
					}
					//show a dialog with provisioning problems encountered if any
					if (provisioningException != null) {
						showErrorDialogOnOpen(new ProvisioningException(provisioningException), url, guid);
					}
					// With no visible page, listeners get ApplicationClosed and the user is only
					// told the application was installed.
					if (place == null) {
						notifyListeners(new CompositeApplicationUIEventImpl("ApplicationClosed", url, guid, null,null), t);
						showApplicationInstalledDialog(appName);
					}
					else if (!promptUser || showShouldOpenApplicationDialog(appName)) {
						// A null window and a false new-window flag let the tracked job fields
						// decide where the perspective opens.
						openApplicationPerspectiveWithNavigator(url, place, guid, appName, null, false);
					}
				} catch (Throwable t1) {
                    // Any failure here, including an error raised while opening the perspective
                    // after a successful load, schedules an uninstall of the application at url.
                    // The guid is looked up before the delete job is scheduled, so the failure
                    // event can still carry it.
                    logger.logp(Level.WARNING, CLASSNAME, "showApplicationAfterLoadJobCompleted", Messages.CompositeApplicationUIServiceImpl_warn_failed_show_app + url, t1); //$NON-NLS-1$
                    GUID id = getGuidFromUrl(url);

					notifyListeners(new CompositeApplicationUIEventImpl("ApplicationFailedToOpen", url, id, null,null), t1);

					// Delete the CA
					DeleteApplicationJob job = new DeleteApplicationJob(url, FeatureAction.UNINSTALL);
					job.schedule();
					
					showErrorDialogOnOpen(t1, url, id);
				}
			}
		});
	}
	
	private GUID getGuidFromUrl(URL url) {
		GUID guid = null;
		try {
        	CompositeApplication app = thisPlugin.getCaiService().getApplication(url);
        	if (app==null) {	
	            CompositeApplicationCatalogService catService = thisPlugin.getCatalogService();
	            
	            if (catService != null) {
	            	guid = catService.getGuidFromApplicationUrl(url);
	            }
        	} else
        		guid = app.getId();
        }
        catch (Exception e) {
        	//This is a best effort-don't spam the log with messages
        }
        return guid;
	}
	
	protected String getFirstVisiblePage(GUID guid) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "getFirstVisiblePage(guid)", guid); //$NON-NLS-1$

		String place = null;
		try {
			// Look up the navigation tree of the application that we're selecting
			// so we can find out which is the first page.
			TopologyHandler topology = thisPlugin.getTopologyHandler();
			Navigation topologyTree = topology.getApplicationNavigationTree(guid.toString());
			
			try {
				if (topologyTree == null) {
					// The tree may not have been loaded yet.
					topology.loadTopology(guid.toString());
					topologyTree = topology.getApplicationNavigationTree(guid.toString());
				}
			} catch (Exception e) {
				logger.logp(Level.SEVERE, CLASSNAME, "getFirstVisiblePage(guid)", Messages.CompositeApplicationUIServiceImpl_err_topology + guid, e); //$NON-NLS-1$
				throw new CompositeApplicationException(e);
			}

			//still no tree: no page can be found
			if (topologyTree == null)
				return place;
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "getFirstVisiblePage(guid)", "place=" + topologyTree.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}

			
			// Find the first visible page
			Navigation[] navElems = topologyTree.getNavigation();
			place = getAnyVisiblePage(navElems);
		
		} finally {
			logger.exiting(CLASSNAME, "getFirstVisiblePage(guid)", place); //$NON-NLS-1$
		}
		return place;
	}

	private String getAnyVisiblePage(Navigation[] navElems) {
		String pageId = null;
		
		for (int i = 0; i < navElems.length; ++i) {
			try {
				// The search is depth-first. A visible Page returns at once, a visible Label is
				// searched recursively, and a hidden Label skips its whole subtree. Any other type
				// is passed over.
				Page p = (Page) navElems[i];
				if (!p.isHidden()) {
					return p.getId();					
				}
			} catch (ClassCastException e) {				
				try {
					Label l = (Label) navElems[i];
					if (!l.isHidden()) {
						pageId = getAnyVisiblePage(l.getNavigation());
						if (pageId != null) {
							return pageId;
						}
					}
				} catch (ClassCastException ee) {
					//Link, not a problem
				}
			}
		}
		
		return pageId;
	}

	
	protected void showApplicationInstalledDialog(String appName) {
		String title = Messages.CompositeApplicationUIServiceImpl_open_app;
		String msg = NLS.bind(Messages.CompositeApplicationUIServiceImpl_app_installed, appName);

		Shell topShell = Display.getDefault().getActiveShell();
		MessageDialog.openInformation(topShell, title, msg);
	}


	private boolean showShouldOpenApplicationDialog(String appName) {
		String title = Messages.CompositeApplicationUIServiceImpl_open_app;
		String msg = NLS.bind(Messages.CompositeApplicationUIServiceImpl_app_install_complete, appName);
		
		final Shell topShell = Display.getDefault().getActiveShell();
		return MessageDialog.openQuestion(topShell, title, msg);
	}

	/**
	 * The live map is returned, not a copy.
	 */
	public Map getPendingJobs(){
		return pendingLoadJobs;
	}
	
	/**
	 * The live synchronized map is returned; callers share it with the perspective callbacks.
	 */
	public Map getOpenPages(){
		return openPages;
	}
}
