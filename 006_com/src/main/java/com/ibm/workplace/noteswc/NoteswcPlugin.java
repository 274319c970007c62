package com.ibm.workplace.noteswc;

import com.ibm.notes.images.IImageProviderService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIInternalServiceFactory;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.ui.internal.PerspectiveHelper;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.Placeholder;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.notes.cahandler.CaiPerspectiveHandler;
import com.ibm.workplace.notes.cahandler.OpenCAHandler;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.noteswc.cahandler.LifecycleHandler;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;
import com.ibm.workplace.noteswc.doclib.NotesAttachmentHandler;
import com.ibm.workplace.noteswc.im.INotesIMAdapter;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.listeners.PlatformShutdownListener;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.menus.NotesMenus;
import com.ibm.workplace.noteswc.preferences.FontsAndColorPreferenceInitializer;
import com.ibm.workplace.noteswc.preferences.FontsAndColorsPreferenceListener;
import com.ibm.workplace.noteswc.preferences.formbased.LocationPreferences;
import com.ibm.workplace.noteswc.preferences.regional.NotesRegionalSetup;
import com.ibm.workplace.noteswc.statusbar.NotesStatusBarManager;
import com.ibm.workplace.noteswc.touchmode.NotesTouchModePrefChangeListener;
import com.ibm.workplace.noteswc.transaction.NotesTransactionService;
import com.ibm.workplace.noteswc.util.CaiUrl;
import com.ibm.workplace.noteswc.util.NotesErrorToStatus;
import com.ibm.workplace.noteswc.util.NotesGenericRequestHandler;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import com.ibm.workplace.osgi.services.ui.IEMLCommunication;
import com.ibm.workplace.osgi.services.ui.IMenuHandler;
import com.ibm.workplace.util.ResourceBundleHelper;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MBindingTable;
import org.eclipse.e4.ui.model.application.commands.MKeyBinding;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.BidiUtil;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.activities.ws.WorkbenchActivitySupport;
import org.eclipse.ui.internal.keys.BindingService;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 */
public class NoteswcPlugin extends AbstractUIPlugin {

    // The shared instance of this plug-in in RCP.
    private static NoteswcPlugin plugin;
    
    /**
     * Cached by getResourceBundle on the first call that finds a bundle context; while no context
     * is stored it stays null and is looked up again on the next call.
     */
    private ResourceBundle resourceBundle;

    // The OSGi plugin BundleContext
    private static BundleContext _context;

    // Boolean variable which will track if Notes initialization has been done or not.
    private static boolean s_isDllInitialized;

    // Use this member in other places in the plugin code
    public static final boolean _isMacPlatform = Platform.getOS().equalsIgnoreCase("macosx");//$NON-NLS-1$
    static boolean isHomePageOpened = false;

    /**
     * Tag stripped from the model key binding when changeBinding adds newBinding back, so the
     * re-added binding does not keep this mark.
     */
    public static final String DELETED_BINDING_TAG = "deleted"; //$NON-NLS-1$

    /**
     * Namespace under which the notesIMAdapter and notesInitAdapter extension points are looked
     * up, and the default-scope preference node read in start.
     */
    public static String PLUGIN_ID = "com.ibm.notes.client"; //$NON-NLS-1$
    
    /**
     * Opened lazily by getSwitcherService and closed in stop; stays null if that getter is never
     * called.
     */
    private ServiceTracker _serviceTracker;
    
    /**
     * Same lazy pattern for the image provider service, opened by getImageProviderService and
     * closed in stop.
     */
    private ServiceTracker _imageServiceTracker;

    /* This variable will keep track of the initialize job status variable */
    private static IStatus _initJobStatus = null;

    /**
     * Cache filled by getCurrentTheme; initThemeParameter clears it so the theme is read again
     * from the workbench theme manager.
     */
    private static ITheme s_currentTheme = null;

    // The preferred version with which the plugin communicates with the DLL,
    // filled in by the version negotiation in checkNotesVersion().
    private static int[] s_preferredVersion;

    // Valid Notes version range 
    private static  final String MIN_API_VERSION = "1.0.0";
    /**
     * Both bounds pass through getVersionNumber before reaching the native calls: "1.9.7" becomes
     * 1*100 + 9*10 + 7 = 197, and MIN_API_VERSION "1.0.0" becomes 100.
     */
    private static  final String MAX_API_VERSION = "1.9.7";
    /**
     * Set by checkNotesVersion; initializeClient takes the shell control handle and the install
     * path from it, and windowOpened reads the OS version from it on macosx, so these paths need a
     * prior negotiation.
     */
    private static NotesBootstrap s_bootStrap;

    // Boolean variable which is set to true if the version negotiation
    // between the plug-in and the DLL succeeded. This variable is set in the
    // checkNotesVersion() call.
    private static boolean s_isCorrectNotesVersion;

    // results of the negotiation between the DLL and the plug-in
    private static int s_negotiationStatus = 1000;
    
    public static final String NOTES_ONEUI_STATUSBAR_ICON = "com.ibm.notes.OneUIStatusbarIcons";

    /**
     * Theme string keys holding URLs of the home images; each getter turns the string into a
     * descriptor and falls back to a bundled icon when the key is absent, the URL is malformed or
     * high contrast is on.
     */
    private static final String NOTES_HOME_TAB_ICON = "com.ibm.notes.HomeTabIcon";
    private static final String NOTES_HOME_ICON = "com.ibm.notes.HomeIcon";
    private static final String NOTES_HOME_LARGE_ICON = "com.ibm.notes.HomeLargeIcon";
    /**
     * Used both as a theme key and as the image registry key under which getThemeSearchViewIcon
     * caches its descriptor.
     */
    private static final String NOTES_SEARCHVIEWICON = "com.ibm.notes.searchviewicon";
    /**
     * The two values written to the $MiniViewBackgroundColor preference; "null" is also the
     * default assumed when the key is missing.
     */
    private static final String MINI_VIEW_BACKGROUND_COLOR_NULL = "null";
    private static final String MINI_VIEW_BACKGROUND_COLOR_GREY = "grey";
    /**
     * Keys in the NOTES_PREFERENCES/DESKTOPSETS node that initThemeParameter keeps in line with
     * the current theme; each one is written only when its stored value differs.
     */
    private static final String ACTION_BAR_WITHOUT_ICONS_ENV = "$ActionBarWithoutIcons";
    private static final String ONEUI_TOOLBAR_ICONS_ENV = "$OneUIToolbarIcons";
    private static final String NO_ICONS_FOR_NAVIGATOR = "NoIconsForNavigator";
    private static final String ONE_UI_WORKSPACE = "OneUIWorkspace";
    private static final String MINI_VIEW_BACKGROUND_COLOR = "$MiniViewBackgroundColor";
    private static final String VIEW_GRAY_COLOR = "$ViewGrayColor";
    /**
     * Together with NOTES_PREFERENCES this names the root-level node that the CA lifecycle cache,
     * early authentication and theme settings are read from and written to.
     */
    private static final String DESKTOPSETS = "com.ibm.notes.desktopsets";
    private static final String NOTES_PREFERENCES = "NotesPreferences";

    /**
     * Boolean theme keys read by initThemeParameter; in high contrast mode they are not read and
     * every one counts as false.
     */
    private static final String ACTION_BAR_WITHOUT_ICONS = "com.ibm.notes.ActionBarWithoutIcons";
    /**
     * System property that initThemeParameter sets to "true" when the action bar is shown without
     * icons; it is only ever set, never cleared, there.
     */
    private static final String GREY_ICON_FOR_SEARCH = "com.ibm.notes.GreyIconForSearch";
    private static final String NAVIGATOR_WITHOUT_ICONS = "com.ibm.notes.NavigatorWithoutIcons";
    private static final String ONEUI_TOOLBAR_ICONS = "com.ibm.notes.OneUIToolbarIcons";
    private static final String NOTES_ONEUI_WORKSPACE = "com.ibm.notes.OneUIWorkspace";

    private static final String HANNOVER_NOTES_SCHEME = "com.ibm.workplace.notes.hannoverConfiguration";

    /**
     * File in the rcp.data directory that a shutdown hook, registered in stop, deletes on every
     * platform except macosx.
     */
    private static final String NOTES2_PID_FILE_NAME = ".notes2.pid"; //$NON-NLS-1$
    
    /**
     * Set once addBidiExtention has contributed the BiDi preference page, so later logins skip the
     * contribution.
     */
    private static boolean addedBidiPref = false;	

    // current theme is Classic Theme or not
    private static boolean s_isHighContrast = false;
    
    //workspaces which has been obsolated
    static List _obsoletePerspIds;

    /**
     * Set by windowOpened on macosx when a shell Activate filter is installed to refresh
     * preference dialogs; read through isRefreshRequired.
     */
    public static boolean isRefreshRequired = false;

	/**
     * Constructor called by the RCP system.
     */
    public NoteswcPlugin() {
		// getDefault returns this instance, so static helpers that go through getDefault need the
		// constructor to have run.
		plugin = this;
	}

	public static boolean isRefreshRequired() {
		return isRefreshRequired;
	}


	public static void setRefreshRequired(boolean isRefreshRequired) {
		NoteswcPlugin.isRefreshRequired = isRefreshRequired;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// Order in start: the bundle context and random generator are stored before anything uses
		// them, the URL handler is registered at once, and native initialization runs later in a
		// UI job whose done callback does the remaining setup; the memory servicing job is
		// scheduled whether or not that job succeeds.
		super.start(context);

        // Boolean.valueOf accepts "true" in any case; a missing logPerformance property falls back
        // to "false".
        bLogPerformance = Boolean.valueOf(System.getProperty(LOG_PERFORMANCE, LOG_PERFORMANCE_DEFAULT)).booleanValue();
		// Stored statically so getResourceBundle, getImageDescriptor, the service trackers and the
		// done callback can reach it without an instance.
		_context = context;
        // Used by createLazyLoadPerspective to build unique perspective ids; it is null until
        // start has run.
        _randomGenerator = new Random();

        // Register the notes: URL Handler as a service to handle all URLs beginning
        // with "notes:" OR "Notes:"
        Hashtable ht = new Hashtable(1);
        // Registering both spellings as protocol names lets URLs starting with either "notes:" or
        // "Notes:" reach the same handler instance.
        ht.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] {"notes", "Notes"});//$NON-NLS-1$
        context.registerService(URLStreamHandlerService.class.getName(), new NotesURLHandler(), ht);

        FontsAndColorPreferenceInitializer.initialize();

        // The job title comes from the logger's resource bundle; the job's result decides, in the
        // done callback, whether the services below get registered.
        NotesStartupUIJob notesInitJob = new NotesStartupUIJob(NotesWcLogger
                .getResourceString("str.NotesInitJobName")); //$NON-NLS-1$
        // read the preference setting to pre-load or not
        try {
            Platform.getPreferencesService().getRootNode().node(DefaultScope.SCOPE).node(PLUGIN_ID).getBoolean("PreloadXulrunner", true);
        } catch (Throwable t) {
            // not handle this exception
        }
        // Only done does work; the other callbacks are required by IJobChangeListener.
        notesInitJob.addJobChangeListener(new IJobChangeListener() {

            public void aboutToRun(IJobChangeEvent event) {
                // do nothing
            }

            public void awake(IJobChangeEvent event) {
                // do nothing

            }

            // Runs once the startup job ends, whatever its result. The status is stored and the
            // loading message stopped in every case, and the three preference listeners are
            // created even after a failed start; stop disposes whichever of them are non-null.
            public void done(IJobChangeEvent event) {
                IStatus result = event.getResult();
                // OK only when the native initEnv returned 0; cancel and error statuses skip every
                // registration in this branch.
                if (result.isOK()) {
                    /*
                     * Service registration goes here. The container should
                     * be able to handle all the requests once Notes client
                     * has finished initialization
                     */

                    _context.registerService(IDispatcherService.class.getName(), NotesDispatcherService
                            .getInstance(), null);

                    // Because these services are registered here in the success branch, consumers
                    // can only find them after the native layer has initialized.
                    _context.registerService(IMenuHandler.class.getName(), NotesMenuHandler.getInstance(), null);

                    _context.registerService(ITransactionStatusService.class.getName(),
                            NotesTransactionService.getInstance(), null);
                    
                    _context.registerService(IEMLCommunication.class.getName(), NotesEMLCommunication.getInstance(), null);

                    // Kept in a static field; its thread starts here, once the native side is
                    // ready.
                    listener = new NotesListener("NotesListener"); //$NON-NLS-1$
                    listener.start();

                    //Load the annotation preference and finish the theme setup once the workbench has started.
                    new Thread("InitAnnotationPreferences") //$NON-NLS-1$
                    {
                        public void run()
                        {
                            // The annotation preference and the search indexer are handled first;
                            // theme setup and the staged contexts and CA pages wait in the loop
                            // below until the workbench has finished starting.
                            initAnnotationPreference();

                            initSearchIndexer();
                            
                            //Loop will break whenever isStarting is false
                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE, "Before waiting for the workbench's isStarting check"); //$NON-NLS-1$
                            }
                            // Polls every 200 ms until Workbench.isStarting turns false; an
                            // interrupt is only logged and the loop keeps polling.
                            while (true)
                            {
                                if (!((Workbench)PlatformUI.getWorkbench()).isStarting())
                                {
                                    break;
                                }
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e)
                                {
                                    if (s_logger.isLoggable(Level.FINE))
                                    {
                                        s_logger.log(Level.FINE, "Exception in sleep of isStarting() check in NoteswcPlugin", e);
                                    }
                                }
                            }
                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE, "After waiting for the workbench's isStarting check"); //$NON-NLS-1$
                            }
                            // Store the theme parameters in the Notes preferences
                            initThemeParameter();
                            // Staged contexts and staged CA pages are shown only after the theme
                            // parameters are stored.
                            NotesListener.showStagedContexts();
                            
                            //Show the staged CA pages.
                            OpenCAHandler.showStagedCAs();
                        }
                        
                    }.start();

                    // Each handler is registered on the dispatcher for numbered message types; the
                    // transaction service is registered for two of them.
                    NotesDispatcherService.getInstance().addListener(20,
                            NotesDialogHandler.getInstance());

                    NotesDispatcherService.getInstance().addListener(21,
                            NotesTransactionService.getInstance());

                    NotesDispatcherService.getInstance().addListener(28,
                            NotesTransactionService.getInstance());

                    NotesDispatcherService.getInstance().addListener(150,
                            NotesGenericRequestHandler.getInstance());

                    // The login listener reacts to every later login: it attaches the text
                    // direction preference listener and, until the BiDi page has been added, adds
                    // it when the platform reports BiDi support. Any exception is logged as severe
                    // and the login carries on.
                    ILoginContextService lcs = SecurePlatform.getLoginContext();
                    _loginListener = new ILoginContextEventListener() {
                        
                        /**
                         * @see com.ibm.rcp.security.auth.events.ILoginContextEventListener#handleLogin(com.ibm.rcp.security.auth.events.LoginContextEvent)
                         */
                        public void handleLogin(LoginContextEvent event) {
                            try {
                                NoteswcPluginUtil.attachTextDirectionPreferenceListener();
                                if(!addedBidiPref) {
                                    if (NoteswcPlugin.ifEnableBidi()) {
                                        NoteswcPlugin.addBidiExtention();                                      
                                    }
                                }                                
                            } catch (Exception e) {
                                if (s_logger.isLoggable(Level.SEVERE)) {
                                    s_logger.log(Level.SEVERE, "Add BiDi extension error.");
                                }
                            }
                        }
                        
                        /**
                         * @see com.ibm.rcp.security.auth.events.ILoginContextEventListener#handleLogout(com.ibm.rcp.security.auth.events.LoginContextEvent)
                         */
                        public void handleLogout(LoginContextEvent event) {
                            //Empty
                        }
                    };
                    // Removed again in stop.
                    lcs.addListener(_loginListener);

                    if (s_logger.isLoggable(Level.INFO)) {
                        s_logger.log(Level.INFO, NotesWcLogger.getResourceString("info.NotesBasicInitSuccess")); //$NON-NLS-1$
                    }
                    
                    
                    /**
                     * Add a window listener to capture the
                     * window opened, activated and closed events
                     */

                    PlatformUI.getWorkbench().addWindowListener(
                            new IWindowListener() {
                                /*
                                 * (non-Javadoc)
                                 * 
                                 * @see org.eclipse.ui.IWindowListener#windowActivated(org.eclipse.ui.IWorkbenchWindow)
                                 */
                                public void windowActivated(IWorkbenchWindow window) {
                                    NoteswcPluginUtil.windowActivated(window);
                                }

                                /*
                                 * (non-Javadoc)
                                 * 
                                 * @see org.eclipse.ui.IWindowListener#windowDeactivated(org.eclipse.ui.IWorkbenchWindow)
                                 */
                                public void windowDeactivated(IWorkbenchWindow window) {
                                    //Empty
                                }

                                /*
                                 * (non-Javadoc)
                                 * 
                                 * @see org.eclipse.ui.IWindowListener#windowClosed(org.eclipse.ui.IWorkbenchWindow)
                                 */
                                public void windowClosed(IWorkbenchWindow window) {
                                    // Only windows whose shell carries a clientType, which is set
                                    // when a client was initialized for them, take part. While
                                    // other Notes main windows remain, the closing window's client
                                    // gets a "close" shutdown request, and a Notes window also
                                    // drops the shared perspective listener.
                                    NoteswcPluginUtil.windowClosed(window);
                                    Shell shell = window.getShell();
                                    if(shell != null) {
                                        String clientType;
                                        boolean isLastClient;
                                        Object clientTypeObject = null;
                                        clientTypeObject = shell.getData("clientType");
                                        if(clientTypeObject != null) {
                                            // When this is the last Notes main window (count 1),
                                            // no per-window request is sent here.
                                            isLastClient = NoteswcPluginUtil.getNotesMainWindowCount() == 1;
                                            if(!isLastClient) {
                                                clientType = null;
                                                String appPersonality = (String)shell.getData("com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
                                                if("com.ibm.rcp.platform.personality".equals(appPersonality)) //$NON-NLS-1$
                                                {
                                                    clientType = "NOTES"; //$NON-NLS-1$
                                                } else
                                                if("com.ibm.designer.domino.personality".equals(appPersonality)) //$NON-NLS-1$
                                                {
                                                    clientType = "DESIGNER"; //$NON-NLS-1$
                                                }
                                                if(clientType != null) {
                                                    if("NOTES".equals(clientType)) { //$NON-NLS-1$
                                                        window.removePerspectiveListener(perspectiveListener);
                                                        perspectiveListenerAdded = false;
                                                    }
                                                    PlatformShutdownListener.getInstance().sendShutdownRequest("close", clientType);//$NON-NLS-1$
                                                }
                                            }
                                        }
                                    }else {
                                        NoteswcPlugin.s_logger.log(Level.FINE, "NoteswcPlugin windowListener::windowClosed - shell is null");
                                    }
                                }

                                /*
                                 * (non-Javadoc)
                                 * 
                                 * @see org.eclipse.ui.IWindowListener#windowOpened(org.eclipse.ui.IWorkbenchWindow)
                                 */
                                public void windowOpened(IWorkbenchWindow window) {
                                    NoteswcPluginUtil.windowOpened(window);
                                    // On macosx the Preferences, Exit and About entries are hidden
                                    // from the File and Help menus; each one is looked up by id
                                    // and skipped if absent.
                                    if (NoteswcPlugin._isMacPlatform) {
                                        IMenuManager menuManager = ((WorkbenchWindow)window).getMenuManager();

                                        // we hide the preference and the exit
                                        // menus
                                        IMenuManager fileManager = (IMenuManager) menuManager.find("file");//$NON-NLS-1$
                                        if (fileManager != null) {
                                            IContributionItem item = fileManager.find("preferences");//$NON-NLS-1$
                                            if (item != null)
                                                item.setVisible(false);
                                            item = fileManager.find("com.ibm.rcp.ui.filemenu.exit");//$NON-NLS-1$                                            
                                            if (item != null)
                                                item.setVisible(false);
                                        }

                                        // we hide 'About' menu
                                        IMenuManager helpManager = (IMenuManager) menuManager.find("help");//$NON-NLS-1$
                                        if (helpManager != null) {
                                            IContributionItem item = helpManager.find("about");//$NON-NLS-1$
                                            if (item != null)
                                                item.setVisible(false);
                                        }
                                    }

                                    // A shell that already has a clientType was initialized
                                    // before, so only the macosx refresh check runs; a shell
                                    // without one gets its own client initialized below.
                                    Shell shell = window.getShell();
                                    Object clientTypeObject = null;
                                    clientTypeObject = shell.getData("clientType");
                                    if(clientTypeObject != null) {
                                        if(_isMacPlatform) {
                                            boolean refresh = false;
                                            // Clearing the low eight bits makes every value with
                                            // the same upper bits compare equal; for example
                                            // 659251 & ~0xFF gives 659200, which turns the refresh
                                            // on.
                                            int version = s_bootStrap.getOSVersion() & ~0xFF;
                                            if (version == 659200) {
                                            	refresh = true;
                                            }
                                            // An ENABLE_EARLY_AUTHENTICATION value of "0" also
                                            // turns the refresh on; a missing key counts as "1".
                                            if ((!refresh) && "0".equals(Platform.getPreferencesService().getRootNode(). //$NON-NLS-1$
                                            node(NOTES_PREFERENCES).node(DESKTOPSETS).get("ENABLE_EARLY_AUTHENTICATION", "1"))) { //$NON-NLS-1$ //$NON-NLS-2$
                                            	refresh = true;
                                            }              
                                            if(refresh) {
                                            	setRefreshRequired(refresh);
                                            	// The filter sees every Activate event on the
                                            	// display, so NotesShellListener can hook into
                                            	// preference dialogs as they open.
                                            	Display.getCurrent().addFilter(SWT.Activate, shellListener);
                                            }                                             
                                        }
                                    }
                                    else {
                                    	byte[] musterArgs = null;
                                        String clientType = null;
                                        /**
                                         * The client type is only set once the client was initialized
                                         * for this window, so the client is initialized here only once.
                                         */
                                        String appPersonality = (String)shell.getData("com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
                                        // Shells of any other personality return early and get no
                                        // client.
                                        if("com.ibm.rcp.platform.personality".equals(appPersonality)) //$NON-NLS-1$
                                        {
                                            clientType = "NOTES"; //$NON-NLS-1$
                                        } else
                                        if("com.ibm.designer.domino.personality".equals(appPersonality)) //$NON-NLS-1$
                                        {
                                            clientType = "DESIGNER"; //$NON-NLS-1$
                                            // For Designer windows toolbar disabling is switched
                                            // off, and the native layer receives " /design" as its
                                            // argument bytes.
                                            shell.setData("ALLOW_DISABLE_TOOLBAR", Boolean.FALSE);
                                            
                                            musterArgs=(" "+"/design").getBytes();
                                        } else
                                        {
                                            return;
                                        }
                                        
                                        // 0 means success; any other code is logged by
                                        // initializeClient, and the window is left without the
                                        // perspective listener.
                                        int result = initializeClient(window, clientType, musterArgs);
                                        if(result == 0) {
                                            if(clientType.equals("NOTES")) { //$NON-NLS-1$
                                                if(perspectiveListenerAdded == false)
                                                {
                                                    perspectiveListenerAdded = true;
                                                }

                                                // Each newly initialized Notes window gets the
                                                // shared static perspectiveListener.
                                                window.addPerspectiveListener(perspectiveListener);
                                                // setNotesSchemeActive only enables the Notes
                                                // activity when exactly one workbench window exists.
                                                setNotesSchemeActive();
                                            }
                                        }
                                    }
                                }

                            });
                    
                    /* Mark Notes Doclib installed is true*/
                    NotesAttachmentHandler.setSODCInstalled();
                    
                    /**
                     * Add a PlatformShutdown listener to the notes client
                     * so as to clean up things when the client exits
                     */
                    PlatformShutdownListener.getInstance().addListener();
                    // Two fixed perspective ids are kept as obsolete; the list is only created
                    // here, so it stays null when initialization fails.
                    _obsoletePerspIds = new ArrayList(2);
                    _obsoletePerspIds.add("6_3KE527R20OGG702ELBAT9T10K6");//$NON-NLS-1$
                    _obsoletePerspIds.add("6_3KE527R20OGG702ELBAT9T1091");//$NON-NLS-1$

                    NoteswcPlugin.this.setNotesSchemeActive();
                }
                else
                {
                    // Compared by identity: the startup job returns the shared CANCEL_STATUS
                    // constant on cancel, so cancellations are not logged while every other
                    // failure status is.
                    if (result != Status.CANCEL_STATUS) {                    	

                        if (s_logger.isLoggable(Level.SEVERE)) {
                            s_logger.log(Level.SEVERE, result.getMessage());
                        }
                    }
                }
                // Recorded for both outcomes, so get_initJobStatus reflects the final result;
                // before this it returns null.
                NoteswcPlugin.set_initJobStatus(result);
                NotesStatusBarManager.stopLoadingMessage();    
                theme = new ThemePreferenceChangeListener();
                fontsAndColors = new FontsAndColorsPreferenceListener();
                touchModePrefs = new NotesTouchModePrefChangeListener();
            }

            public void running(IJobChangeEvent event) {
                // do nothing

            }

            public void scheduled(IJobChangeEvent event) {
                // do nothing

            }

            public void sleeping(IJobChangeEvent event) {
                // do nothing

            }

        });

        // Scheduled at once; as a UIJob it runs on the display thread.
        notesInitJob.schedule();

        // Hourly system job that asks the VM to remove duplicate strings through a method found by
        // reflection; on a VM without that class the job cancels itself and is not rescheduled.
        _memoryServicingJob = new Job("MemoryServicing") //$NON-NLS-1$
        {
            private boolean firstRun = true;
            private Method dump;
          
            @SuppressWarnings("unchecked")
            @Override
            protected IStatus run(IProgressMonitor monitor) {

                try
                {
                    // The Method is looked up once and cached in the field, so later runs only
                    // invoke it.
                    if (dump == null)
                    {
                        Class clazz = Class.forName("com.ibm.oti.vm.VM"); //$NON-NLS-1$
                        dump = clazz.getMethod("removeStringDuplicates", (Class[])null); //$NON-NLS-1$
                    }
                    // The call passes no receiver, so the target method has to be static.
                    dump.invoke(null, (Object[])null);
                }
                catch(ClassNotFoundException cnfx)
                {
                    if (s_logger.isLoggable(Level.FINEST))
                    {
                        s_logger.logp(Level.FINEST, this.getClass().getName(), "run", "Method com.ibm.oti.vm.VM.removeStringDuplicates() not present in current JVM"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    // cancel on a running job marks its monitor canceled, so the check below
                    // returns CANCEL_STATUS and skips rescheduling.
                    cancel();
                }
                catch(Exception x)
                {
                    s_logger.logp(Level.WARNING, this.getClass().getName(), "run", "MemoryServicing", x); //$NON-NLS-1$ //$NON-NLS-2$
                    cancel();
                }
                
                if(!monitor.isCanceled())
                {
                    if(firstRun)
                    {
                        // The working set is trimmed only on the first run that is not cancelled.
                        firstRun = false;
                        OSServiceImpl.getOSServiceImpl().minimizeWorkingSet();
                    }
                    
                    // 60*60*1000 = 3,600,000 ms, so each run schedules the next one an hour later.
                    schedule(60*60*1000); // Run once an hour
                    
                    return Status.OK_STATUS;
                }
                else
                {
                    return Status.CANCEL_STATUS;
                }
            }

        };

        // A system job does not appear in the progress views.
        _memoryServicingJob.setSystem(true);

        // First run after 30*60*1000 = 1,800,000 ms.
        _memoryServicingJob.schedule(30*60*1000); // Initial 30 min. delay
    }
    
	/**
	 * Display filter for SWT.Activate, installed from windowOpened on macosx. When a shell whose
	 * data is a JFace PreferenceDialog activates for the first time, it resets the page listener,
	 * attaches it to the dialog and forces one redraw if the location page is already selected.
	 */
	private class NotesShellListener implements Listener 
	{
		private Shell prefShell;
		
		public NotesShellListener()
		{
		}

		public void handleEvent(Event event) 
		{
			if (event.widget instanceof Shell) 
			{
				Shell shell = (Shell)event.widget;
				// prefShell remembers the last dialog shell, so reactivating it does not add the
				// page listener a second time; a new dialog shell replaces it.
				if (shell.equals(prefShell))
					return;
				
				Object data = shell.getData();
				if (data instanceof PreferenceDialog)
				{
					PreferenceDialog dialog = (PreferenceDialog)data;
					prefShell = shell;
					// Reset before attaching, so a newly opened dialog gets its own one-time
					// refresh.
					pageChangedListener.resetLocationLoaded();
					dialog.addPageChangedListener(pageChangedListener);
					if (dialog.getSelectedPage() instanceof LocationPreferences)
						pageChangedListener.forceRefresh((LocationPreferences)dialog.getSelectedPage());
				}
			}
		}
	}
	
	/**
	 * Forces the location preference page to redraw once per dialog, either when it is selected in
	 * a PreferenceDialog or when the dialog opens on it.
	 */
	private class NotesPageChangedListener implements IPageChangedListener
	{
		private boolean locationLoaded;
		
		public NotesPageChangedListener()
		{
			locationLoaded = false;
		}
		public void pageChanged(PageChangedEvent event) 
		{
			if (event.getPageChangeProvider() instanceof PreferenceDialog && 
					event.getSelectedPage() instanceof LocationPreferences)
				forceRefresh((LocationPreferences)event.getSelectedPage());
		}
		
		public void resetLocationLoaded()
		{
			locationLoaded = false;
		}
		
		/**
		 * locationLoaded limits the refresh to once until resetLocationLoaded is called for the
		 * next dialog; the page is hidden and shown again by two timers with the same 400 ms
		 * delay, posted in hide-then-show order.
		 */
		public void forceRefresh(final LocationPreferences page)
		{
			if (locationLoaded)
				return;
			locationLoaded = true;
			// hide and show the page again after a delay so that it is redrawn
			long delay = 400;
			// Display.getCurrent is non-null only on the UI thread; both callers run from SWT
			// event handling there.
			Display.getCurrent().timerExec((int)delay, new Runnable()
			{
				public void run() 
				{
					page.setVisible(false);
				}
			});
			Display.getCurrent().timerExec((int)delay, new Runnable()
			{
				public void run() 
				{
				page.setVisible(true);
				}
			});
		}
	}
	
	/**
	 * Shared by every dialog for the life of the plugin instance, which is why the page listener
	 * carries a reset method.
	 */
	private NotesShellListener shellListener = new NotesShellListener();
	private NotesPageChangedListener pageChangedListener = new NotesPageChangedListener();

   /**
     * Returns the composite application adapter service.
     * @return CompositeApplicationAdapterService
     */
    public static CompositeApplicationAdapterService getCaiAdapterService() {
        return CompositeApplicationAdapterServiceFactory.getServiceInstance();       
    }
    
    public static CompositeApplicationService getCompositeApplicationService()
    {
        return CompositeApplicationServiceFactory.getServiceInstance();
    }
    /**
     * Returns the boolean to indicate whether or not to log performance data.
     * @return
     *        true if the logPerformance system property is set to true
     */
    public boolean isLogPerformance() {
            // Set in start from the logPerformance system property; false until then.
            return bLogPerformance;
    }
    private boolean bLogPerformance = false;

    /**
     * Returns the switcher service, opening its service tracker on first use.
     */
    public SwitcherService getSwitcherService() {
        // The tracker is opened on the first call; getService returns null while no
        // SwitcherService is registered, so callers must handle null.
        if (_serviceTracker == null) {
            _serviceTracker = new ServiceTracker(_context, SwitcherService.class.getName(), null);
            _serviceTracker.open();
        }
        return (SwitcherService)_serviceTracker.getService();
    }
    
    /**
     * Returns the image provider service, opening its service tracker on first use.
     */
    public IImageProviderService getImageProviderService() {
        // Returns null while no image provider is registered.
        if (_imageServiceTracker == null) {
            _imageServiceTracker = new ServiceTracker(_context, IImageProviderService.class.getName(), null);
            _imageServiceTracker.open();
        }
        return (IImageProviderService)_imageServiceTracker.getService();
    }
    
    public TopologyHandler getTopologyHandler(){
        return TopologyHandlerServiceFactory.getService();
    }

    /**
     * Returns the composite application UI service. On first use the CA listener
     * is added and, unless ENABLE_CA_LIFECYCLE_CACHE is set to 0, the lifecycle cache is enabled.
     */
    public synchronized CompositeApplicationUIService getCaUiService() {
        // Synchronized because it changes the three setup flags. The CA listener is added once,
        // and the lifecycle setup runs once per setup cycle;
        // releaseCompositeApplicationUIServiceResources clears the flags in stop, so a later call
        // repeats both steps.
        CompositeApplicationUIService service = CompositeApplicationUIServiceFactory.getService();
        if (!_caUiListenerAdded) {
            service.addListener(s_caUiListener);
            _caUiListenerAdded = true;
        }
        if (!_caUiSetupCompleted) {
            String cacheEnabled = Platform.getPreferencesService().getRootNode().node(NOTES_PREFERENCES)
                    .node(DESKTOPSETS).get("ENABLE_CA_LIFECYCLE_CACHE", "1"); //$NON-NLS-1$ //$NON-NLS-2$
            // Any value other than "0" enables the cache, including the default "1" used when the
            // key is missing.
            if (!"0".equals(cacheEnabled)) { //$NON-NLS-1$
                // This also sends the enabled event to LifecycleHandler before that handler is
                // added as a listener.
                setLifecycleCacheenabled(true);
                service.addListener(LifecycleHandler.getInstance());
                _caUiServiceLifecycleListenerAdded = true;
            }
            _caUiSetupCompleted = true;
        }
        return service;
    }

    public com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService getCaUiInternalService() {
        return CompositeApplicationUIInternalServiceFactory.getService();
    }
    
    /**
     * Returns the shared instance.
     */
    public static NoteswcPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle, or 'key' if not found.
     */
    public static String getResourceString(String key) {
        // Falls back to the key itself when there is no bundle or the key is missing, so "str.X"
        // with no entry returns "str.X".
        String str;
        ResourceBundle bundle;

        bundle = NoteswcPlugin.getDefault().getResourceBundle();
        try {
            str = (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            str = key;
        }
        return str;
    }

    /**
     * Returns the translation for the key in the given context, or the key if not found.
     * 
     * @param key
     * @return
     */
    public static String getResourceString(String key, String context) {

        String messageText;
        try {
            // Any exception, including a missing entry or a null bundle, yields the key itself, as
            // does a null result from the helper.
            ResourceBundleHelper helper = new ResourceBundleHelper(NoteswcPlugin.getDefault().getResourceBundle());
            messageText = helper.getString(key, context);

            // if no key exist in the bundle
            if (messageText == null) {
                messageText = key;
            }
        } catch (Exception e) {
            messageText = key;
        }

        return messageText;
    }

    /**
     * Returns the plugin's resource bundle,
     */
    public ResourceBundle getResourceBundle() {
        // Cached once found; while no context or bundle is available it returns null and looks
        // again on the next call.
        if (resourceBundle == null) {
            if (_context != null) {
                Bundle bundle = _context.getBundle();
                if(bundle != null)
                {
                	resourceBundle = Platform.getResourceBundle(bundle);
                }
            }
        }
        return resourceBundle;
    }

    public static synchronized boolean initializeDesigner() {
        return true;
    }

    /**
     * Linux always counts as BiDi capable, and platforms other than linux and win32 never do. On
     * win32 the SWT-internal OS class is loaded by name and the answer is false if it cannot be
     * loaded; otherwise the installed language groups are enumerated through a callback into
     * BidiUtil before BidiUtil.isBidiPlatform is consulted.
     */
    private static boolean ifEnableBidi() {
    	//check if bidi platforms as follows:
    	if(Platform.getOS().equalsIgnoreCase("linux")) //$NON-NLS-1$
    		return true;
    	else if(Platform.getOS().equalsIgnoreCase("win32")) //$NON-NLS-1$
    	{
            Callback callback = null;
            Class osClass = null;
    		try
            {
                osClass = Class.forName("org.eclipse.swt.internal.win32.OS"); //$NON-NLS-1$
            }
            catch (Exception e)
            {
                return false;
            }
            // enumerate the installed language groups through the SWT callback
    		try
            {
                Class bidiUtil = Class.forName("org.eclipse.swt.internal.BidiUtil"); //$NON-NLS-1$
                // Callback taking five arguments, bound to BidiUtil's
                // EnumSystemLanguageGroupsProc; its address is handed to the native enumeration.
                callback = new Callback(bidiUtil, "EnumSystemLanguageGroupsProc", 5); //$NON-NLS-1$
                long address;
                address = callback.getAddress();
                
                // Address 0 means no callback slot is free; SWT.error throws, the catch below
                // disposes the callback, and the result still comes from isBidiPlatform.
                if(address == 0)
                    SWT.error(SWT.ERROR_NO_MORE_CALLBACKS);
                // The enumeration method and its flag constant are reached by reflection, with
                // long, int, long parameters.
                Method methodEnumSystemLanguageGroups = osClass.getMethod("EnumSystemLanguageGroups", new Class[] {Long.TYPE, Integer.TYPE, Long.TYPE}); //$NON-NLS-1$
                Field fieldLGRPID_INSTALLED = osClass.getField("LGRPID_INSTALLED"); //$NON-NLS-1$
                Integer LGRPID_INSTALLED = (Integer)fieldLGRPID_INSTALLED.get(osClass);
                methodEnumSystemLanguageGroups.invoke(osClass, new Object[] {new Long(address), new Integer(LGRPID_INSTALLED.intValue()), new Long(0)});
                // Disposed here on success and in the catch on failure, so the callback is
                // released once created.
                callback.dispose();
            } catch (Exception e)
            {
            	if(callback != null)
            		callback.dispose();
            }
    		return BidiUtil.isBidiPlatform();
    	}
    	else
    	{
    		return false;
    	}    	
    }

    /**
     * Adds a BiDi preference page at runtime by feeding an XML plugin fragment to the extension
     * registry under a temporary user token. The contributor comes from this plugin's
     * notesInitAdapter extension point, so the page belongs to this plugin and
     * %preference.regional.bidi is translated from its resource bundle. The flag is set only after
     * addContribution returns; on an exception the trace is printed and the next login tries
     * again.
     */
    private static void addBidiExtention() throws Exception {
        if(addedBidiPref) {
            return;
        }
        IExtensionRegistry pluginRegistry = null;
        IExtensionPoint extPoint = null;

        String bidiPref = "<plugin><extension point=\"org.eclipse.ui.preferencePages\"><page class=\"com.ibm.workplace.noteswc.preferences.user.InternationalBidi\" id=\"com.ibm.workplace.noteswc.preferences.user.InterationalBidi\" name=\"%preference.regional.bidi\" category=\"com.ibm.workplace.noteswc.preferences.user.International\"/></extension></plugin>";
        // register the BiDi preference page contribution at runtime
        pluginRegistry  = Platform.getExtensionRegistry();
        // The temporary user token is only available on the internal ExtensionRegistry class,
        // hence the cast.
        Object token = ((ExtensionRegistry)pluginRegistry).getTemporaryUserToken();        
        ByteArrayInputStream bis = new ByteArrayInputStream(bidiPref.getBytes());
        try {
            extPoint = pluginRegistry.getExtensionPoint(NoteswcPlugin.PLUGIN_ID,"notesInitAdapter");
            // false means the contribution is not persisted, so it is added again in each session.
            pluginRegistry.addContribution(bis, extPoint.getContributor(), false, null, NoteswcPlugin.getDefault().getResourceBundle(), token);
            addedBidiPref = true;
        }catch (Exception e) {
            e.printStackTrace();
        }
                    
    }

    public static void reStartNotes(){
        NotesNativeCalls.reLaunchNotes(NoteswcPlugin.class);
    }
    
    /**
     * Returns an image descriptor for the image file in the plug-in's
     * icons folder
     * 
     * @param file
     *            the file name
     * @return the image descriptor
     */
    public ImageDescriptor getImageDescriptor(String file) {
        // Registry key and bundle path are both "icons/" + file; for example "Home.png" becomes
        // "icons/Home.png". A descriptor found in the bundle is not put into the registry, so the
        // lookup repeats on each call; when nothing is found the missing-image descriptor is
        // returned, never null.
        String path = "icons/"; //$NON-NLS-1$
        ImageDescriptor descriptor = null;
        descriptor = getDefault().getImageRegistry().getDescriptor(path + file);
        // look the image up in the bundle if it is not in the registry
        if (descriptor == null) {
            IPath ip = Path.fromPortableString(path + file);
        	URL url = null;
            if (_context != null) {
                url = FileLocator.find(_context.getBundle(), ip, null);
                
                if (url != null) {
                    descriptor = ImageDescriptor.createFromURL(url);
                }
            }
            if (descriptor == null) {
                descriptor = ImageDescriptor.getMissingImageDescriptor();
            }
        }
        return descriptor;
    }

    
    /**
     * This method return the top level JOB status
     *
     * @return Status
     *               the status of the Notes Initialization Job
     */
    public static synchronized IStatus get_initJobStatus() {
        // Null until the startup job's done callback stores its result.
        return _initJobStatus;
    }

    /**
     * This method sets the JOB status
     *
     * @param status
     *            the status of the Notes Initialization Job
     */
    public static synchronized void set_initJobStatus(IStatus status) {
        _initJobStatus = status;
    }    

    /**
     * This method returns the plug-in context
     * 
     * @return BundleContext
     *         the plug-in context
     */
    public BundleContext getContext() {
        return _context;
    }

    /**
     * getIMExtensions(): Method to return the IM Extension
     *  
     * @return Set
     *          {contains the INotesIMAdapter classes created from the extensions}
     */
    public static synchronized Set getIMExtensions() {
        // Built once under the class lock and then reused. Each configuration element of the
        // notesIMAdapter extension point yields one adapter instance; elements whose class cannot
        // be created are skipped with a FINEST log. If the extension point does not exist, the set
        // stays null and null is returned.
        if (s_imExtensions == null) {
            IExtensionRegistry pluginRegistry = null;
            IExtensionPoint exPoint = null;
            pluginRegistry = Platform.getExtensionRegistry();
            exPoint = pluginRegistry.getExtensionPoint(NoteswcPlugin.PLUGIN_ID, "notesIMAdapter"); //$NON-NLS-1$
            if (exPoint != null) {
                s_imExtensions = new HashSet(1);
                IExtension[] ext = exPoint.getExtensions();
                for (int i = 0; i < ext.length; i++) {
                    IConfigurationElement celist[] = ext[i].getConfigurationElements();
                    for (int j = 0; j < celist.length; j++) {
                        try {
                            INotesIMAdapter impl = (INotesIMAdapter) celist[j].createExecutableExtension("class"); //$NON-NLS-1$
                            s_imExtensions.add(impl);
                        } catch (CoreException e) {
                            if (s_logger.isLoggable(Level.FINEST)) {
                                s_logger
                                .finest("NotesListener::getIMExtensions():Exception in getting ExecutableExtension :"
                                        + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return s_imExtensions;
    }
    public CompositeApplicationService getCAService()
    {
        return CompositeApplicationServiceFactory.getServiceInstance();
    }
    public boolean isLifecycleCacheenabled() {
        return isLifecycleCacheenabled;
    }

    /*
     * @param isLifecycleCacheenabled the isLifecycleCacheenabled to set
     */
    public void setLifecycleCacheenabled(boolean isLifecycleCacheenabled) {
        // Besides storing the flag, every call sends the new value to LifecycleHandler, including
        // the false sent from releaseCompositeApplicationUIServiceResources.
        this.isLifecycleCacheenabled = isLifecycleCacheenabled;
        LifecycleHandler.getInstance().sendEvent(isLifecycleCacheenabled);
    }
	
	/**
	 * Tears down in a fixed order: status bar and util state first, then home preferences are
	 * saved before the native library is freed, then native listeners and the bridge library, then
	 * trackers, CA listeners, tab data, login and preference listeners and the memory job, with
	 * super.stop last.
	 */
	public void stop(BundleContext context) throws Exception {

        NotesStatusBarManager.stop();
        
        NoteswcPluginUtil.stoppingNotes();
        
        //Save all home preferences.
        long before;
        long after;
        long elapsedMilliSeconds;
        before = System.currentTimeMillis();
        // Timed only for the FINE log.
        LauncherItemProvider.saveHomePreference();
        after = System.currentTimeMillis();
        elapsedMilliSeconds = after-before;
        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "The new code to save off home preference took: " + elapsedMilliSeconds + " ms");
        }
        // At FINE level the current stack is printed to standard error, showing which call path
        // stopped the bundle.
        if (s_logger.isLoggable(Level.FINE))
        	Thread.dumpStack();
        // Native listener teardown happens only when the library was initialized, and
        // NotesListener.s_notesExited is then set to true.
        if(s_isDllInitialized) {
        	PlatformShutdownListener.getInstance().removeListener();
        	NotesNativeCalls.terminateListener(this.getClass());
        	NotesListener.s_notesExited = true;
        }
        try {
            // Attempted even when initialization failed; any Throwable, a missing library
            // included, is only logged at FINE.
            NotesNativeCalls.freebridgeDLL(this.getClass());
            if (s_logger.isLoggable(Level.FINE))
            {
                s_logger.log(Level.FINE, "We're done unloading the connector library");
            }
            // On Win and Linux only -- delete the .notes2.pid file when the JVM shuts down
            if (!_isMacPlatform) {
                // An empty rcp.data value skips the cleanup; the pid file is deleted by a shutdown
                // hook, so it disappears only when the JVM exits, not when the bundle stops.
                String rcpData = System.getProperty("rcp.data");
                if (rcpData.length() != 0) {
                    File rcpDataFile = new File(rcpData);
                    if (rcpDataFile.isDirectory()) {
                        File noteFile = new File(rcpDataFile,NOTES2_PID_FILE_NAME);
                        Thread deleteNotes2PidThread = new ShutdownCleanupThread(noteFile);
                        Runtime.getRuntime().addShutdownHook(deleteNotes2PidThread);
                    }
                }
            }          
        }
        catch (Throwable e) {         
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.fine(NotesWcLogger.getResourceString("err.joberr.UnknownThrowableCaught") + e.getMessage());
            }
        }
        // close the service trackers
        if (_serviceTracker != null) {
            _serviceTracker.close();
        }
        
        if (_imageServiceTracker != null) {
            _imageServiceTracker.close();
        }
        
        // Removes the CA listeners and turns the lifecycle cache off, which notifies
        // LifecycleHandler.
        releaseCompositeApplicationUIServiceResources();
        // Writes _prevSessionTabs, the same Properties that restorePerspectiveData filled at
        // start-up.
        NoteswcPluginUtil.writePerspectiveData(_prevSessionTabs);
        if (_loginListener!= null) {
            SecurePlatform.getLoginContext().removeListener(_loginListener);
        }
        if (theme!=null){
        	theme.dispose();
        }
        if (fontsAndColors != null) {
        	fontsAndColors.dispose();
        }
        if (touchModePrefs != null) {
            touchModePrefs.dispose();
        }
        // cancel stops the hourly rescheduling.
        if(_memoryServicingJob != null)
        {
            _memoryServicingJob.cancel();
        }
		// Runs last, after all of the plugin's own resources are released.
		super.stop(context);
	}
    
    /**
     * Sends the annotations default value and color to the native code.
     *
     */
    private static void initAnnotationPreference()
    {
        // Defaults are annotations on and color 1. Both come from the instance-scope
        // ANNOTATIONS_PLUGIN node; a color outside 0..3, such as 5, is reset to 1, and any failure
        // keeps the defaults. With the defaults the request is <request><docannotatepref
        // default="true" color="1"></docannotatepref></request>; when annotations are off the
        // default attribute is left out.
        boolean annotationsOnByDefault = true;
        int color = 1;
        
        try {
            //Get the annotation preferences from the instance scope.
            IEclipsePreferences rootPreferences = (IEclipsePreferences)Platform.getPreferencesService().getRootNode().node("instance"); //$NON-NLS-1$
            Preferences preference = rootPreferences.node(ANNOTATIONS_PLUGIN);
            annotationsOnByDefault = preference.getBoolean(ANNOTATIONS_PREFERENCE_DEFAULT, annotationsOnByDefault);
            color = preference.getInt(ANNOTATIONS_PREFERENCE_COLOR, color);
            if(color<0 || color>3) {
                color = 1;
            }
        }catch (Throwable t) {
            // do not handle this exception, we just carry on with the default value
        }

        //Set the annotations default value on the native code.
        StringBuffer request= new StringBuffer("<request>"); //$NON-NLS-1$
        request.append("<docannotatepref");
        if(annotationsOnByDefault) {
            request.append(" default=\"true\"");
        }
        request.append(" color=\"" + color + "\"");
        request.append("></docannotatepref></request>");

        // The dispatcher carries the request to the native side; this runs only after
        // initialization succeeded.
        NotesDispatcherService.getInstance().postMessage(request.toString());
    }

    /**
     * Enables the Notes search indexer when an indexer data consumer
     * extension is present
     *
     */
    private static void initSearchIndexer()
    {
        //Check for indexer extension
        IExtensionRegistry pluginRegistry  = Platform.getExtensionRegistry();
        // The two indexer classes are enabled only when some extension contributes to the data
        // consumer point. Their static enable methods are called by reflection through each
        // bundle's class loader; a missing bundle or class ends in the catch, which prints the
        // trace and skips the rest.
        IConfigurationElement[] extenders = pluginRegistry.getConfigurationElementsFor(ANNOTATOR_EXTENSION_ID);
        if ((extenders != null) && (extenders.length > 0)) // found
        {
            try
            {
                Bundle bundle = null;
                Class class1 = null;
                Method method = null;
                bundle = Platform.getBundle("com.ibm.notes.search.indexer");//$NON-NLS-1$
                class1 = bundle.loadClass("com.ibm.notes.search.indexer.internal.LoginListener");//$NON-NLS-1$
                method = class1.getMethod("enable", new Class[0]);//$NON-NLS-1$
                method.invoke(null, null);
                
                bundle = Platform.getBundle("com.ibm.rcp.search.ui");//$NON-NLS-1$
                class1 = bundle.loadClass("com.ibm.rcp.search.ui.internal.indexer.PrivateAction"); //$NON-NLS-1$
                method = class1.getMethod("enable", new Class[0]); //$NON-NLS-1$
                method.invoke(null, null);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /** 
     * Job run in the UI thread to initialize Notes
     */
    private static class NotesStartupUIJob extends UIJob {
        
        public NotesStartupUIJob(String title) {
            super(title);
        }
        
        
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
         */
        public IStatus runInUIThread(IProgressMonitor monitor) {
            // Starts as CANCEL_STATUS, so returning without a bootstrap reads as a cancel, which
            // the done callback neither logs nor treats as success.
            IStatus val = Status.CANCEL_STATUS;
            try {
                NotesBootstrap notesPlace = NotesBootstrap.getNotesBootstrap();
                if (notesPlace == null) {
                    return val;
                }           

                // Negotiation comes first; only a good version leads to initializeNotes and then
                // initEnv, whose code 0 is the one path to OK_STATUS.
                NoteswcPlugin.checkNotesVersion();
                // we only want to init Notes in the case of the right verion check
                if (NoteswcPlugin.isCorrectNotesVersion()) {
                    // init Notes and return the status of the initialization request
                    if (NoteswcPlugin.initializeNotes()) {
                        // if we get here, we succeeded
                        if (NoteswcPlugin.s_isDllInitialized) {
                            // the init of the .dll was successful', now we call the initEnv 
                            // to init neccessary stuff
                            int nInitEnvRet = NotesNativeCalls
                                    .initEnv(NotesMenus.class);
                            if (nInitEnvRet == 0) {                    
                                val = Status.OK_STATUS;
                            } else {
                                // A nonzero initEnv code is turned into a status by
                                // NotesErrorToStatus.
                                val = NotesErrorToStatus.getStatus(nInitEnvRet, NoteswcPlugin.class); 

                            }
                        }
                    } else {
                        // failed to init Notes
                        if (NoteswcPlugin.s_isCancelled) {
                            val = Status.CANCEL_STATUS;
                        }else{
                            // Code 104 marks a failed initialization that was not cancelled, such
                            // as the platform check, root-user or library failure paths of
                            // initializeNotes.
                            val = new Status(IStatus.ERROR, NoteswcPlugin.class.toString(),
                                    104, NotesWcLogger
                                    .getResourceString("err.joberr.NotesInitialization"), null);//$NON-NLS-1$
                        }
                        
                    }
                } else {
                    // got bad Notes version
                    String message = NotesWcLogger.getResourceString("err.NotesBasicInitFailed");//$NON-NLS-1$
                    int code = -1;                  
                    // The negotiation result becomes the status code: 1000, which is also the
                    // initial value kept when the native call throws, uses the generic message;
                    // 1001 and 1010 choose their own messages; any other value gives code -1 with
                    // the generic message. For example status 1010 yields an ERROR with code 1010
                    // and the err.notes.process.running text.
                    switch (NoteswcPlugin.getNegotiationStatus()) {
                        case 1000:
                            code = 1000;                        
                            break;
                        case 1001:
                            code = 1001;
                            message = NotesWcLogger.getResourceString("err.joberr.BadNotesVersion");//$NON-NLS-1$
                            break;
                        case 1010:
                            code = 1010;
                            message = NotesWcLogger.getResourceString("err.notes.process.running");//$NON-NLS-1$
                            break;
                    }
                    val = new Status(IStatus.ERROR, NoteswcPlugin.class.toString(), code, message, null);
                }
            }
            catch (Throwable t) {
                // Any Throwable becomes an ERROR with code 4 that carries the Throwable; a null
                // message is replaced by the generic text.
                String message = t.getMessage();
                if (message == null) {
                    message = NotesWcLogger.getResourceString("err.joberr.UnknownThrowableCaught");//$NON-NLS-1$
                }
                val = new Status(IStatus.ERROR, NoteswcPlugin.class.toString(),
                        4,
                        message, t);
            }
            return val;
        }

    }

    // Variable which will be used for logging message into log file
    static final Logger s_logger = NotesWcLogger.get();

    // The Notes initialization status
    private static boolean s_isCancelled;
    
    /*
     * Initializes the Notes client through the DLL for the Notes or Designer window,
     * passing the command line arguments meant for Notes. Returns true if Notes is initialized.
     */
    public static synchronized boolean initializeNotes() {
        // Returns true at once when the library is already initialized or the version flag is
        // false; the startup job only calls it after a good negotiation. Otherwise it needs a
        // secure platform configured as notes or designer, picks a window, builds the argument
        // bytes and calls initializeClient; only code 0 sets s_isDllInitialized and starts the
        // remaining setup.
        boolean isInitialized = false;

        /***
         * We try to initialize the DLL only once, and only after a successful
         * version negotiation.
         */
        if (s_isDllInitialized == true || !isCorrectNotesVersion()) {
            isInitialized = true;
        } else {

                // Both conditions are required; the configuration name is compared without case,
                // so "Notes" also passes.
                boolean isPlatformInitialized = SecurePlatform.isEnabled();
                String platformPersName = SecurePlatform.getConfigurationName();            
                boolean isNotesOrDesignerPers = false;
                if (platformPersName.equalsIgnoreCase("notes")
                        || platformPersName.equalsIgnoreCase("designer")) {
                    isNotesOrDesignerPers = true;
                }
                if (!((isPlatformInitialized) && (isNotesOrDesignerPers))) {

                    if (s_logger.isLoggable(Level.SEVERE)) {
                        writeToLog(Level.SEVERE, "err.LoginConfigurationNameError");//$NON-NLS-1$
                    }
                    return isInitialized;
                }

                String clientType = null;
                // Use the window with the Notes or Designer personality
                IWorkbenchWindow[] ww = PlatformUI.getWorkbench().getWorkbenchWindows();

                IWorkbenchWindow window = null;

                if (ww != null) {
                    boolean bDesigner = false;
                    for (int i = 0; i < ww.length; i++) {
                        // Windows are scanned in order and the first one with the Notes or
                        // Designer personality wins; a Designer match also sets bDesigner.
                        if ("com.ibm.rcp.platform.personality".equals(ww[i].getShell().getData("com.ibm.rcp.platform.PersonalityId"))) { //$NON-NLS-1$ //$NON-NLS-2$
                            window = ww[i];
                            clientType = "NOTES"; //$NON-NLS-1$
                            break;
                        } else if ("com.ibm.designer.domino.personality".equals(ww[i].getShell().getData("com.ibm.rcp.platform.PersonalityId"))) { //$NON-NLS-1$ //$NON-NLS-2$
                            window = ww[i];
                            clientType = "DESIGNER"; //$NON-NLS-1$
                            bDesigner = true;
                            break;
                        }
                    }
                    if (window == null) {
                        //log an error here and return.
                        if (s_logger.isLoggable(Level.SEVERE)) {
                            writeToLog(Level.SEVERE, "err.get.window.handle");//$NON-NLS-1$
                        }
                        return isInitialized;
                    }
                    
                    // A null shell returns false without logging.
                    final Shell shell = window.getShell();
                    if (shell == null) {
                        return isInitialized;
                    }
                    // Set before the native call; initializeClient sets it again, and windowOpened
                    // uses it to tell initialized shells apart.
                    shell.setData("clientType", clientType);
                    // IM counts as enabled when the realtime login bundle is installed; the flag
                    // is passed to the native init call.
                    isIMEnabled = Platform.getBundle("com.ibm.collaboration.realtime.login")!=null; //$NON-NLS-1$
                    if (s_logger.isLoggable(Level.FINEST)) {
                        s_logger.finest("The thread executing init() is: "
                                + Thread.currentThread().getName() + " and WorkbenchWindow is: " + window
                                + " and its personality is: "
                                + shell.getData("com.ibm.rcp.platform.PersonalityId"));
                    }

                    byte[] musterArgs = null;
                    String args = "";
                    String argContent = "";
                    boolean spaceFlag = false;

                    // Command-line arguments become the native argument string. "-usedesigner"
                    // sets s_forDesigner and is not passed on. An argument containing NPARAMS
                    // after its first character starts appending each following argument with a
                    // leading space, quoting those that begin with '='; one containing RPARAMS
                    // stops this before it is appended itself. For example -nparams /a =b -rparams
                    // gives ` /a "=b"`.
                    String arr[] = Platform.getCommandLineArgs();
                    if (arr.length > 0) {
                        for (int j = 0; j < arr.length; j++) {
                            if (arr[j].equalsIgnoreCase("-usedesigner")) { //$NON-NLS-1$
                                s_forDesigner = true;
                            } else {                                    
                                // collect the arguments meant for Notes
                                if (arr[j].toUpperCase().indexOf("NPARMS") > 0) {
                                    // The text after the first '=' replaces anything collected so
                                    // far; for example "-nparms=/x" leaves args as "/x".
                                    argContent = arr[j].substring(arr[j].indexOf("=") + 1, arr[j].length());
                                    if (s_logger.isLoggable(Level.FINEST)) {
                                        s_logger.finest("The command line args being appended are: " + argContent);
                                    }
                                    args = argContent;
                                }
                                if (arr[j].toUpperCase().indexOf("RPARAMS") > 0) {
                                    spaceFlag = false;
                                }
                                if (spaceFlag) {
                                    if ((arr[j].charAt(0) == '/') || (arr[j].charAt(0) == '-')) {
                                        args += " " + arr[j];
                                    } else if (arr[j].charAt(0) == '=') {
                                        args += " \"" + arr[j] + "\"";
                                    } else {
                                        args += " " + arr[j];
                                    }
                                }

                                if (arr[j].toUpperCase().indexOf("NPARAMS") > 0) {
                                    spaceFlag = true;
                                }
                            }
                        }

                        // The Designer marker is prepended, so args " /a" becomes " /design /a".
                        if (s_forDesigner || bDesigner) {
                            args = " /design" + args; //$NON-NLS-1$
                        }
                        // Stays null when there are no command-line arguments at all, so no
                        // Designer marker is sent in that case.
                        musterArgs = args.getBytes();
                    }
                    int nRet = initializeClient(window, clientType, musterArgs);

                    //nRet will be zero for a successful Notes Initialization
                    if (nRet == 0) {
                        // From here on initializeNotes short-circuits to true and stop performs
                        // the native teardown.
                        s_isDllInitialized = true;
                        IWorkbench workbench = PlatformUI.getWorkbench();
                        NotesListener.setDisplay(workbench.getDisplay());
                        // To support HighContrastMode to switch between normal theme and Classic Theme
                        s_isHighContrast = workbench.getDisplay().getHighContrast();
                        // Every notesInitAdapter extension is notified synchronously before the
                        // rest of the setup.
                        notifyNotesAdapters ();
                        
                        // The first successful initialization creates the restored-perspective
                        // list and attaches the shared perspective listener to this window.
                        if(perspectiveListenerAdded == false) {
                        	perspectiveListenerAdded = true;
                        	_restoredPerspectives = new ArrayList ();
                        	window.addPerspectiveListener (perspectiveListener);
                        }
                        
                        // s_preferredVersion[0] was filled by the negotiation call.
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.finest("The Noteswc Plug-in supports MAX_API_VERSION: "
                                    + MAX_API_VERSION + " and MIN_API_VERSION: " + MIN_API_VERSION);
                            s_logger
                            .finest("The preferred version for Plug-ins and DLL communication is: "
                                    + s_preferredVersion[0]);
                        }
                        // On GTK every menu of the menu bar reports 1 to the native side while
                        // shown and 0 once hidden.
                        if (SWT.getPlatform().equals("gtk")) { // Linux only
                            MenuItem[] items = window.getShell().getMenuBar().getItems();
                            for (int i = 0; i<items.length; i++) {
                                Menu menu = items[i].getMenu();
                                if (menu != null) {
                                    menu.addMenuListener(new MenuAdapter() {
                                        public void menuShown(MenuEvent e) {
                                            NotesNativeCalls.setNotesMenuStatus(1);
                                        }
                                        public void menuHidden(MenuEvent e) {
                                            NotesNativeCalls.setNotesMenuStatus(0);
                                        }
                                    });
                                }
                            }
                        }
                        
                        NoteswcPluginUtil.startingNotes(window);

                        NotesStatusBarManager.setupListeners();
                        NotesStatusBarManager.startLoadingMessage();
                        // Runs off the UI thread: restores the previous session's tabs into
                        // _prevSessionTabs, removes the "homepref" entry so it is not taken for a
                        // perspective id, applies it when non-empty, then loads the regional
                        // settings.
                        Thread t = new Thread() {
                            public void run() {
                                long before;
                                long after; 
                                long elapsedMilliSeconds;

                                // Restore the tabs of the previous session
                                NoteswcPluginUtil.restorePerspectiveData(_prevSessionTabs);
                                before = System.currentTimeMillis();
                                // Restore the home preference of the previous session
                                String homePath = (String)_prevSessionTabs.remove("homepref"); //$NON-NLS-1$
                                if(homePath != null && !(homePath.equals(""))){ //$NON-NLS-1$
                                    LauncherItemProvider.updateHomePreference(homePath);
                                }
                                after = System.currentTimeMillis();
                                elapsedMilliSeconds = after-before;
                                if (s_logger.isLoggable(Level.FINE)) {
                                    s_logger.log(Level.FINE, "The new code to restore off home preference took: " + elapsedMilliSeconds + " ms");
                                }

                                if (s_logger.isLoggable(Level.FINE)) {
                                    s_logger.log(Level.FINE, "The restored tabs from previous session are: "
                                            + _prevSessionTabs);
                                }                            

                                /**
                                 * Now that notes is initialized, load the regional settings from Notes
                                 */
                                NotesRegionalSetup.doRegionalSetup();
                                if (s_logger.isLoggable(Level.FINE)) {
                                    s_logger.log(Level.FINE,
                                            "Regional settings from Notes loaded successfully");
                                }
                            }
                        };
                        // isInitialized becomes true right after the thread starts, without
                        // waiting for it.
                        t.start();
                        isInitialized = true;                        
                    } else if (nRet == 0x1ED) {
                        // the user is running Notes client as root on Linux:
                        // show an error and log the message in log file
                        String errMsg = NoteswcPlugin.getResourceString("str.err.notes.linux.root");
                        // The error is logged and shown, and the version flag is cleared, so
                        // isCorrectNotesVersion reports false from now on.
                        s_isCorrectNotesVersion = false;
                        if (s_logger.isLoggable(Level.SEVERE)) {
                            s_logger.log(Level.SEVERE, errMsg);
                        }

                        NoteswcPluginUtil.showErrorMessage(null, errMsg);                   
                    } else if (nRet == 1122) { // initialization was cancelled
                        // The startup job turns this flag into CANCEL_STATUS.
                        s_isCancelled = true;
                        isInitialized = false;
                    } else {
                        // Any other nonzero code clears the version flag, logs the failure and
                        // hands over to handleAbnormalShutdown.
                        s_isCorrectNotesVersion = false;
                        // Log message saying failed to initialize the DLL
                        if (s_logger.isLoggable(Level.SEVERE)) {
                            writeToLog(Level.SEVERE, "err.failed.dll.initialization");//$NON-NLS-1$
                        }
                        NoteswcPluginUtil.handleAbnormalShutdown();
                    }
                } else {
                    // Log message saying failed to get window handle
                    if (s_logger.isLoggable(Level.SEVERE)) {
                        writeToLog(Level.SEVERE, "err.get.window.handle");//$NON-NLS-1$
                    }
                }
        }
        return isInitialized;
    }
    
    /**
     * Returns -1 without calling the library when there is no window or when called off the UI
     * thread, where Display.getCurrent is null. The shell is tagged with clientType before the
     * native call, even if that call then fails. The library receives the shell's control handle,
     * the install path, the version bounds 197 and 100, an empty one-element output array, the IM
     * flag and the argument bytes; timing goes to the performance log when enabled.
     */
    private static int initializeClient (IWorkbenchWindow window, String clientType, byte[] musterArgs) {
        int nRet;
        Shell shell;
        
        if(window == null || Display.getCurrent() == null) {
            return -1;
        }
        
        shell = window.getShell();     
        shell.setData("clientType", clientType);
        
        //generate performance data for the platform startup
        long before; 
        long after;  
        long elapsedMilliSeconds;
        before = System.currentTimeMillis();
        nRet = NotesNativeCalls.init(
                                    s_bootStrap.getControlHandle(shell),
                                            s_bootStrap.getNotesPath(),
                                            getVersionNumber(MAX_API_VERSION), getVersionNumber(MIN_API_VERSION), new int[1], null,
                                            isIMEnabled, musterArgs, NoteswcPlugin.class);

        after = System.currentTimeMillis();
        elapsedMilliSeconds = after-before;
        if (PerformanceDataLogger.getInstance().isEnabled()) {
            PerformanceDataLogger.getInstance()
                    .log("START: init() native call for Designer at: " + before + " milliseconds");
            PerformanceDataLogger.getInstance().log("END: init() " + "native call for Designer took : "
                    + elapsedMilliSeconds + " milliseconds");
            PerformanceDataLogger.getInstance().logSeparator();
        }           
        
        // Nonzero codes are only logged here; callers decide what each one means.
        if(nRet != 0) {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "The Notes initialization for clientType: " + clientType + " has returned error code: " + nRet);
            }
        }        
        return nRet;
    }

    /**
     * Write the message in first argument to the log file using resouce bundle key for second
     * argument
     * 
     * @param logLevel
     * @param messageResourceBundleKey
     */
    private static void writeToLog(Level logLevel, String messageResourceBundleKey) {
        // The key is the record's message, so a handler that formats the record with the logger's
        // bundle shows the localized text; the empty parameter array fills no placeholders.
        LogRecord logRecord = new LogRecord(logLevel, messageResourceBundleKey);
        logRecord.setLoggerName(s_logger.getName());
        logRecord.setResourceBundle(s_logger.getResourceBundle());
        logRecord.setResourceBundleName(s_logger.getResourceBundleName());
        Object[] params = {};
        logRecord.setParameters(params);
        s_logger.log(logRecord);
    }

    /**
     * Utility method to return a computed version number to be sent to the connector library
     * for negotiation. This method converts a String representing a version "x.y.z" to a number
     * 
     * @param sVersion -
     *            String format of the version
     * @return version number computed as majorVersion * 100 + minorVersion * 10 + maintenanceVersion
     */
    private static int getVersionNumber(String sVersion) {
        int iVersion;
        int iMajorVersion = 0;
        int iMinorVersion = 0;
        int iMaintenanceVersion = 0;

        StringTokenizer sToken = new StringTokenizer(sVersion, ".");//$NON-NLS-1$
        while (sToken.hasMoreTokens() && sToken.countTokens() == 3) {
            iMajorVersion = Integer.parseInt(sToken.nextToken());
            iMinorVersion = Integer.parseInt(sToken.nextToken());
            iMaintenanceVersion = Integer.parseInt(sToken.nextToken());
        }
        
        // For "1.9.7": 100 + 90 + 7 = 197.
        iVersion = iMajorVersion * 100 + iMinorVersion
                * 10 + iMaintenanceVersion;

        return iVersion;
    }

    /**
     * @return Returns the s_preferredVersion.
     */
    public static int getPreferredVersion() {
        // Reads the element written by the negotiation; it is valid only after checkNotesVersion
        // has created the array.
        return s_preferredVersion[0];
    }

     /**
     * This method negotiates the version with the connector library and sets
     * the result to the static variables which will reflect the overall state.
     */
    public static void checkNotesVersion() {
        // Negotiates only while the status still holds its initial 1000, so a completed
        // negotiation is not repeated; a call that throws leaves 1000 and can be retried. Return
        // code 0 sets the version flag, and every other code is logged and kept as the status the
        // startup job reports.
        try {
            
            if (getNegotiationStatus() != 1000) {
                return;
            }
            
            // The bootstrap fetched here is reused by initializeClient and windowOpened.
            s_bootStrap = NotesBootstrap.getNotesBootstrap();
            s_preferredVersion = new int[1];

            long before = System.currentTimeMillis();

            // The native side writes the preferred version into element 0 of the one-element
            // array.
            int nRet = NotesNativeCalls.negotiateVersion(s_bootStrap.getNotesPath(), getVersionNumber(MAX_API_VERSION), getVersionNumber(MIN_API_VERSION),
                    s_preferredVersion, NoteswcPlugin.class);
            
            long after = System.currentTimeMillis();
            long elapsedMilliSeconds = after-before;
            if (PerformanceDataLogger.getInstance().isEnabled()) {
                PerformanceDataLogger.getInstance().log("START: negotiateVersion native call at: " + before + " milliseconds");
                PerformanceDataLogger.getInstance().log("END: negotiateVersion " + "native call took : "
                        + elapsedMilliSeconds + " milliseconds");
                PerformanceDataLogger.getInstance().logSeparator();
            } 

            s_negotiationStatus = nRet;
            
            if (nRet == 0) {
                s_isCorrectNotesVersion = true;
            } else {
                if (s_logger.isLoggable(Level.SEVERE)) {
                    s_logger.severe(NotesWcLogger.getResourceString("err.NotesBasicInitFailed")
                            + ": " + nRet);
                }
            }
        } catch (UnsatisfiedLinkError ule) {
            // A missing native library is logged as severe; the status stays 1000 and the version
            // flag stays false.
            if (s_logger.isLoggable(Level.SEVERE)) {
                s_logger.severe(NotesWcLogger.getResourceString("err.MissingLibrary")
                        + ule.getMessage());
            }
        }  catch (Throwable t) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("An error occured in making native call to negotiateVersion: "
                        + t.getMessage());
            }
        }
    }

    /**
     * @return Returns the isCorrectNotesVersion.
     */
    public static boolean isCorrectNotesVersion() {
        return s_isCorrectNotesVersion;
    }

    /**
     * @return Returns the s_negotiationStatus.
     */
    public static int getNegotiationStatus() {
        return s_negotiationStatus;
    }
    
    /**
	 * Notifies the notesInitAdapter extensions that Notes has been initialized.
	 */
	protected static void notifyNotesAdapters () {
		// Creates a fresh instance of every class contributed to the notesInitAdapter extension
		// point and calls notesInitialized on it, in the order the registry returns them; an
		// element whose class cannot be created is skipped with a FINE log and the loop goes on.
		// Nothing happens when the extension point is absent.
		IConfigurationElement celist[];
		INotesInitAdapter impl;
		IExtension[] ext;
		IExtensionPoint exPoint = null;
		IExtensionRegistry pluginRegistry = null;

		// First get the registry, and then get the extension point.
		pluginRegistry = Platform.getExtensionRegistry();
		exPoint = pluginRegistry.getExtensionPoint(PLUGIN_ID, "notesInitAdapter"); //$NON-NLS-1$

		if (exPoint != null) {
			ext = exPoint.getExtensions();
			for (int i = 0; i < ext.length; i++) {
				celist = ext[i].getConfigurationElements();
				for (int j = 0; j < celist.length; j++) {
					try {
						impl = (INotesInitAdapter) celist[j].createExecutableExtension("class"); //$NON-NLS-1$
						impl.notesInitialized();
					} catch (CoreException ce) {
						if (s_logger.isLoggable(Level.FINE)) {
							writeToLog(Level.FINE, "err.notify.notes.initialization");//$NON-NLS-1$
						}
					}
				}
			}
		}
	}
    
    /**
     * Shutdown hook body: deletes the pid file if it still exists; an exception is printed only
     * when FINE logging is on.
     */
    private class ShutdownCleanupThread extends Thread {
        private File notes2PidFile = null;

        public ShutdownCleanupThread(File notes2PidFile) {
            this.notes2PidFile = notes2PidFile;            
        }
        
        public void run() {
            // Remove .notes2.pid file and we're done
            try {
                if ((null != notes2PidFile) && (notes2PidFile.exists())) {
                    notes2PidFile.delete();                   
                }
            }
            catch (Exception e) {
                if (s_logger.isLoggable(Level.FINE)) {
                  e.printStackTrace();
                }
            }
        }
    }

    /**
     * Undoes getCaUiService: removes each listener only if it was added, turns the lifecycle cache
     * off when its listener was active, and clears _caUiSetupCompleted so a later getCaUiService
     * call runs the setup again.
     */
    private synchronized void releaseCompositeApplicationUIServiceResources() {
        if(_caUiListenerAdded) {
            CompositeApplicationUIServiceFactory.getService().removeListener(s_caUiListener);
            _caUiListenerAdded = false;
        }
        if(_caUiServiceLifecycleListenerAdded) {
        	CompositeApplicationUIServiceFactory.getService().removeListener(LifecycleHandler.getInstance());
            setLifecycleCacheenabled(false);
            _caUiServiceLifecycleListenerAdded = false;
        }
        _caUiSetupCompleted = false;
    }

    /**
     * Setup flags, changed only under the instance lock held by getCaUiService and
     * releaseCompositeApplicationUIServiceResources.
     */
    private boolean _caUiListenerAdded;
    private boolean _caUiSetupCompleted;
    private boolean _caUiServiceLifecycleListenerAdded;

    /** Indicates whether we're running in Designer personality or not. */
    public static boolean s_forDesigner = false;
    /**
     * Kept so that stop can remove it from the login context.
     */
    private ILoginContextEventListener _loginListener;
    private ThemePreferenceChangeListener theme = null;
    private FontsAndColorsPreferenceListener fontsAndColors = null;
    private NotesTouchModePrefChangeListener touchModePrefs = null;
    /** Indicates whether IM is enabled or not. */
    static boolean isIMEnabled = false;
    
    private static NotesListener listener = null;
    /**
     * Filled lazily by getIMExtensions; null until then, or for good when the extension point is
     * missing.
     */
    private static Set s_imExtensions;
    private static Random _randomGenerator;
    private boolean isLifecycleCacheenabled = false;
    private static final String COM_IBM_OTI_VM_VM = "com.ibm.oti.vm.VM"; //$NON-NLS-1$
    private static final String REMOVE_STRING_DUPLICATES = "removeStringDuplicates"; //$NON-NLS-1$
    private static final String MEMORYSERVICING_JOB_NAME = "MemoryServicing"; //$NON-NLS-1$
    /**
     * Created in start and cancelled in stop.
     */
    private Job _memoryServicingJob;
    private static final String LOG_PERFORMANCE = "logPerformance"; //$NON-NLS-1$
    private static final String LOG_PERFORMANCE_DEFAULT = "false"; //$NON-NLS-1$

    /**
     * Keys in the ANNOTATIONS_PLUGIN instance preferences read by initAnnotationPreference.
     */
    private static final String ANNOTATIONS_PREFERENCE_DEFAULT = "ANNOTATIONS_DEFAULT"; //$NON-NLS-1$
    private static final String ANNOTATIONS_PREFERENCE_COLOR = "ANNOTATIONS_COLOR"; //$NON-NLS-1$
    private static final String ANNOTATIONS_PLUGIN = "com.ibm.rcp.annotation"; //$NON-NLS-1$
    /**
     * Extension point whose contributions decide whether initSearchIndexer enables the indexer.
     */
    private static final String ANNOTATOR_EXTENSION_ID = "com.ibm.rcp.search.indexers.dataConsumers"; //$NON-NLS-1$
    
    /**
     * Shared CA listener added by getCaUiService: each PageOpenRequested event for a page id not
     * listed in _caPerspIds gets a new CaiPerspectiveHandler to prepare the perspective; other
     * events are ignored.
     */
    private static CompositeApplicationUIAdapterListener s_caUiListener = new CompositeApplicationUIAdapterListener() {

		public void event(CompositeApplicationUIEvent anEvent) {
            if ("PageOpenRequested".equals(anEvent.getType()) //$NON-NLS-1$
                    && !_caPerspIds.contains(anEvent.getPageId())) {
				(new CaiPerspectiveHandler()).handlePrePerspectiveOpen(anEvent);
            }			
		}    	
    };

    /**
     * Shared listener attached to Notes windows. The first opening of a perspective restored from
     * the previous session only removes it from _restoredPerspectives. Any other opening drops the
     * lazy-load entries for that perspective: its url through _lazyLoadUrlTable, then that url's
     * entry in _lazyLoadPerspectiveTable and, if there was one, its tab image, which is disposed.
     */
    private static PerspectiveAdapter perspectiveListener = new PerspectiveAdapter() {
    	public void perspectiveOpened(IWorkbenchPage page,
    			IPerspectiveDescriptor perspective) {

    		if (isRestoredPerspective (perspective.getId())) {
    			_restoredPerspectives.remove(perspective.getId());
    			return;
    		}
    		
    		// Locking the perspective table makes the three removals one step with respect to
    		// other code that locks the same table.
    		synchronized (_lazyLoadPerspectiveTable)
    		{
    			// the placeholder perspective is now really opened, forget its lazy load entries
    			Object bmKey = _lazyLoadUrlTable.remove(perspective.getId());
    			if (bmKey != null) {
    				Object o = _lazyLoadPerspectiveTable.remove(bmKey);
    				if (o != null) {
    					if (s_logger.isLoggable(Level.FINE))
    					{
    						s_logger.log(Level.FINE, "Got unstaged perspective id: " + perspective.getId() + 
    								" for a bookmark url: " + bmKey);
    					}
    					Image image = (Image)_lazyLoadImageTable.remove(perspective.getId());
    					if (image != null && !image.isDisposed())
    					{
    						image.dispose();
    					}
    				}
    			}
    		}
    	};
    };
    
    private static boolean s_isThemeNotesIniInited = false;
    
    /**
	 *  Stores the parameters of the current theme in the Notes preferences.
	 */
    public static void initThemeParameter() {
    	// Clears the cached theme first, so the theme current now is used. In high contrast mode
    	// every theme flag counts as false. Each preference below is written only when its stored
    	// value differs, so an unchanged theme leaves the node untouched, and
    	// s_isThemeNotesIniInited records that the sync has run.
    	s_currentTheme=null;
        // Retrieve theme
        ITheme currentTheme = getCurrentTheme();
        
        boolean isOneUIMode = false;
        if (!s_isHighContrast)
        {
            isOneUIMode = currentTheme.getBoolean(ACTION_BAR_WITHOUT_ICONS);
        }
        if (isOneUIMode==true){
        	System.setProperty(GREY_ICON_FOR_SEARCH, "true");
        }

        Preferences node = Platform.getPreferencesService().getRootNode().node(NOTES_PREFERENCES).node(DESKTOPSETS);

        // Update ActionBarWithoutIcons preference
        if (node.getBoolean(ACTION_BAR_WITHOUT_ICONS_ENV, false) != isOneUIMode) {
            node.putBoolean(ACTION_BAR_WITHOUT_ICONS_ENV, isOneUIMode);
        }
        
        // Update MiniViewBackgroundColor preference
        if ( MINI_VIEW_BACKGROUND_COLOR_GREY.equals(node.get(MINI_VIEW_BACKGROUND_COLOR, MINI_VIEW_BACKGROUND_COLOR_NULL)) != isOneUIMode) {
            if (isOneUIMode) {
                node.put(MINI_VIEW_BACKGROUND_COLOR, MINI_VIEW_BACKGROUND_COLOR_GREY);
            } else {
                node.put(MINI_VIEW_BACKGROUND_COLOR, MINI_VIEW_BACKGROUND_COLOR_NULL);
            }
        }
        
     // Update $ViewGrayColor preference
        if ( node.getBoolean(VIEW_GRAY_COLOR, false) != isOneUIMode) {
            if (isOneUIMode) {
                node.putBoolean(VIEW_GRAY_COLOR, true);
            } else {
                node.putBoolean(VIEW_GRAY_COLOR, false);
            }
        }

        // Navigator without icon
        boolean isNavigatorWithoutIcon = false;
        if (!s_isHighContrast)
        {
            isNavigatorWithoutIcon = currentTheme.getBoolean(NAVIGATOR_WITHOUT_ICONS);
        }
        if (node.getBoolean(NO_ICONS_FOR_NAVIGATOR, false) != isNavigatorWithoutIcon) {
            node.putBoolean(NO_ICONS_FOR_NAVIGATOR, isNavigatorWithoutIcon);
        }
        
        boolean isOneUIWorkspace = false;
        if (!s_isHighContrast)
        {
            isOneUIWorkspace = currentTheme.getBoolean(NOTES_ONEUI_WORKSPACE);
        }
        if (node.getBoolean(ONE_UI_WORKSPACE, false) != isOneUIWorkspace) {
            node.putBoolean(ONE_UI_WORKSPACE, isOneUIWorkspace);
        }
        
        // OneUI toolbar icon - theme settings e.g. com.ibm.notes.OneUIToolbarIcons
        boolean isToolbarIcons = false;
        if (!s_isHighContrast)
        {
            isToolbarIcons = currentTheme.getBoolean(ONEUI_TOOLBAR_ICONS);
        }
        if (node.getBoolean(ONEUI_TOOLBAR_ICONS_ENV, false) != isToolbarIcons) {
            node.putBoolean(ONEUI_TOOLBAR_ICONS_ENV, isToolbarIcons);
        }
        
        s_isThemeNotesIniInited = true;
	}
   
	/**
     * Home images taken from the current theme.
     */
    private ImageDescriptor _homeTabImageDescriptor = null;
    private ImageDescriptor _homeImageDescriptor = null;
    private ImageDescriptor _homeLargeImageDescriptor = null;

    /**
     * Cached after the first call. Unless high contrast is on, the theme's URL string is tried; a
     * missing key or malformed URL falls back to icons/Home.png. Because the result is cached, a
     * later theme change does not alter it.
     */
    public ImageDescriptor getHomeTabImageDescriptor(){
        if (_homeTabImageDescriptor == null) {
            if (!s_isHighContrast)
            {
                String imgPath = getCurrentTheme().getString(NOTES_HOME_TAB_ICON);
                if (imgPath != null) {
                    try {
                        _homeTabImageDescriptor = ImageDescriptor.createFromURL(new URL(imgPath));
                    } catch (Exception ie) {
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.log(Level.FINEST, "Exception in get home tab image in NoteswcPlugin", ie);
                        }
                    }
                }
            }
            if (_homeTabImageDescriptor == null) {
                _homeTabImageDescriptor = getDefault().getImageDescriptor("Home.png");
            }
           
        }
        return _homeTabImageDescriptor;
    }
    
    public ImageDescriptor getHomeImageDescriptor(){
        if (_homeImageDescriptor == null) {
            if (!s_isHighContrast)
            {
                String imgPath = getCurrentTheme().getString(NOTES_HOME_ICON);
                if (imgPath != null) {
                    try {
                        _homeImageDescriptor = ImageDescriptor.createFromURL(new URL(imgPath));
                    } catch (Exception ie) {
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.log(Level.FINEST, "Exception in get home image in NoteswcPlugin", ie);
                        }
                    }
                }
            }
            if (_homeImageDescriptor== null) {
                _homeImageDescriptor = getDefault().getImageDescriptor("Home.png");
            }
           
        }
        return _homeImageDescriptor;
    }
    
    /**
     * Same scheme as the other home images, but the fallback is icons/Home_32.png.
     */
    public ImageDescriptor getHomeLargeImageDescriptor(){
        if (_homeLargeImageDescriptor == null) {
            if (!s_isHighContrast)
            {
                String imgPath = getCurrentTheme().getString(NOTES_HOME_LARGE_ICON);
                if (imgPath != null) {
                    try {
                        _homeLargeImageDescriptor = ImageDescriptor.createFromURL(new URL(imgPath));
                    } catch (Exception ie) {
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.log(Level.FINEST, "Exception in get large home image in NoteswcPlugin", ie);
                        }
                    }
                }
            }
            if (_homeLargeImageDescriptor== null) {
                _homeLargeImageDescriptor = getDefault().getImageDescriptor("Home_32.png");
            }
           
        }
        return _homeLargeImageDescriptor;
    }
    
    /**
     * Cached until initThemeParameter clears it; the first call needs a running workbench.
     */
    public static ITheme getCurrentTheme() {
        if (s_currentTheme == null) {
            s_currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
        }
        return s_currentTheme;
    }
    
    public String getThemeSearchViewIconUrl() {
        return getCurrentTheme().getString(NOTES_SEARCHVIEWICON);
    }
    
    /**
     * Cached in the plugin image registry under the theme key after the first lookup.
     */
    public ImageDescriptor getThemeSearchViewIcon() {
        ImageDescriptor imageDescriptor = getDefault().getImageRegistry().getDescriptor(NOTES_SEARCHVIEWICON);
           if ( imageDescriptor == null ) {
           imageDescriptor = getThemeIcon(NOTES_SEARCHVIEWICON);
           getDefault().getImageRegistry().put(NOTES_SEARCHVIEWICON, imageDescriptor);
        }
        return imageDescriptor;
    }
    
    /**
     * Returns null when the theme has no value for the key or the value is not a valid URL.
     */
    public ImageDescriptor getThemeIcon(final String imagedescriptorName) {
        ITheme theme = getCurrentTheme();
        ImageDescriptor descriptor = null;
        String imgPath = theme.getString(imagedescriptorName);
        if (imgPath != null) {
            try {
                descriptor = ImageDescriptor.createFromURL(new URL(imgPath));
            } catch (Exception e) {
            }
        }
        return descriptor;
    }    

	/**
	 * Managed-settings node whose $ENABLE_ADDITIONAL_KEYSTROKES value drives
	 * isEnableAdditionalKeyStrokes; obtained when the class is initialized.
	 */
	private static IEclipsePreferences desktopPrefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$

    private static final String ADDITIONAL_KEYSTROKE_ENABLED = "$ENABLE_ADDITIONAL_KEYSTROKES";
	private static Boolean _isEnableAdditionalKeyStrokes = null;

	private static IEclipsePreferences.IPreferenceChangeListener _keyStrokePreferenceChangeListener = null;
	
	/**
	 * The first call registers a change listener on desktopPrefs and reads the value; later calls
	 * return the cached Boolean. "1" means enabled and any other integer disabled, so "0" or a
	 * missing key gives false. A change that flips the result calls changeBinding.
	 */
	public static boolean isEnableAdditionalKeyStrokes(){
		if(_keyStrokePreferenceChangeListener == null){
			_keyStrokePreferenceChangeListener = new IEclipsePreferences.IPreferenceChangeListener(){
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
					// Unboxes the cached Boolean, which the first read set before this listener
					// can fire.
					boolean previousValue = _isEnableAdditionalKeyStrokes;
					int value = Integer.parseInt(desktopPrefs == null? "0" : desktopPrefs.get(ADDITIONAL_KEYSTROKE_ENABLED, "0"));
			    	_isEnableAdditionalKeyStrokes = (value == 1);
			    	if(previousValue != _isEnableAdditionalKeyStrokes){
				    	changeBinding(); 
			    	}
			    }
			};
			desktopPrefs.addPreferenceChangeListener(_keyStrokePreferenceChangeListener);
			int value = Integer.parseInt(desktopPrefs == null? "0" : desktopPrefs.get(ADDITIONAL_KEYSTROKE_ENABLED, "0"));
	    	_isEnableAdditionalKeyStrokes = (value == 1);

		}
		return _isEnableAdditionalKeyStrokes;
	}
	
	public static boolean isThemeNotesIniInited() {
	    return s_isThemeNotesIniInited;
	}

	public static Binding newBinding = null;
	/**
	 * Acts only when the binding service is the internal BindingService. A UI job at DECORATE
	 * priority then removes newBinding while the feature is enabled and the command still has an
	 * active binding, or adds it back when disabled and no binding is active, also stripping the
	 * deleted tag from its model binding. Nothing happens while newBinding is null.
	 */
	public static void changeBinding(){
		IBindingService service = PlatformUI.getWorkbench().getService(IBindingService.class);
		if(service instanceof BindingService){
	    	UIJob job = new UIJob("Check Binding") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
		    		Binding binding = null;
		    		if(_isEnableAdditionalKeyStrokes){
		    			
		    			binding = newBinding;
		    			if(binding != null && service.getBestActiveBindingFor(binding.getParameterizedCommand().getId()) != null){
				    		((BindingService)service).removeBinding(binding);
		    			}
		    		}
		    		else{
		    			binding = newBinding;
		    			if(binding != null && service.getBestActiveBindingFor(binding.getParameterizedCommand().getId()) == null){
		    				((BindingService)service).addBinding(binding);
		    				MKeyBinding mKeyBinding = getMKeyBinding(binding);
		    				if(mKeyBinding != null){
		    					
		    					List tgs = mKeyBinding.getTags();
		    					if(tgs.contains(NoteswcPlugin.DELETED_BINDING_TAG)){
		    						mKeyBinding.getTags().remove(NoteswcPlugin.DELETED_BINDING_TAG);
		    					}
		    				}
		    			}
		    		}
		    		return Status.OK_STATUS;
				}
	    	};
	    	job.setPriority(Job.DECORATE);
	    	job.schedule();
		}
	}
	
	/**
	 * The model binding of the binding, in the binding table of its context (the pinned platform's
	 * BindingService has no getter for it).
	 */
	private static MKeyBinding getMKeyBinding(Binding binding) {
		// Returns the model binding created or updated in the binding table whose context id
		// matches the binding's context, or null when no table matches.
		MApplication application = PlatformUI.getWorkbench().getService(MApplication.class);
		for (MBindingTable table : application.getBindingTables()) {
			if (table.getBindingContext().getElementId().equals(binding.getContextId())) {
				return BindingService.createOrUpdateMKeyBinding(application, table, binding);
			}
		}
		return null;
	}

    /**
     * Makes the Notes key binding scheme active by saving preferences with that scheme and the
     * current bindings when another scheme is active; an IOException is logged as severe. With
     * exactly one workbench window it also enables the activity.notes activity if it is disabled,
     * keeping every activity already enabled. The activity step is timed with nanoTime.
     */
    private void setNotesSchemeActive() {
        long before;
        long after;
        long elapsedMilliSeconds;
        Object object = PlatformUI.getWorkbench().getService(IBindingService.class); 
        if (object != null) { 
            IBindingService bindingService = (IBindingService) object;
            if (!"com.ibm.workplace.notes.hannoverConfiguration".equals(bindingService.getActiveScheme().getId())) {
                try {
                    bindingService.savePreferences(
                        bindingService.getScheme("com.ibm.workplace.notes.hannoverConfiguration"),
                        bindingService.getBindings());
                } catch (IOException e) {
                    s_logger.log(Level.SEVERE, "Not able to set Notes as the active scheme ", e);
                }
            }
        }
            
        before = System.nanoTime();
        if (PlatformUI.getWorkbench().getWorkbenchWindowCount()==1) {
            IWorkbenchActivitySupport support = PlatformUI.getWorkbench().getActivitySupport();
            IActivityManager mngr = support.getActivityManager();
            String enabledActivity = "activity.notes";
            final IActivity notesActivity = mngr.getActivity(enabledActivity);
            if (notesActivity != null && !notesActivity.isEnabled()) {
                Set activities = new HashSet(mngr.getEnabledActivityIds());
                // We add "notesActivity" to the enabled activities
                activities.add(enabledActivity);

                if (support instanceof WorkbenchActivitySupport) {
                    ((WorkbenchActivitySupport) support)
                            .setEnabledActivityIds(activities);
                } else {
                    support.setEnabledActivityIds(activities);
                }
            }
        }
        after = System.nanoTime();
        // Nanoseconds to milliseconds by integer division; 2,500,000 ns logs as 2 ms.
        elapsedMilliSeconds = (after-before)/1000000;
        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "The activity checking code in setNotesSchemeActive() took: " + elapsedMilliSeconds + " ms");
        }
    }

	/**
	 * Perspective cloned by createLazyLoadPerspective for each new placeholder tab.
	 */
	private static final String TEMPLATE_PERSPECTIVE = "com.ibm.workplace.noteswc.openingapplicationperspective.template";
	
	/**
	 * Bookmark url, lower-cased for notes: urls, to placeholder perspective id.
	 */
	public static final Hashtable _lazyLoadPerspectiveTable = new Hashtable();
	
	/**
	 * Reverse map, perspective id to url; the perspective listener uses it to find the url key.
	 */
	public static final Hashtable _lazyLoadUrlTable = new Hashtable();
	
	/**
	 * Perspective id to SWT tab Image; images are disposed when the perspective or dispose
	 * listener removes them, and replaced by setBookmarkImageDescriptor.
	 */
	public static final Hashtable _lazyLoadImageTable = new Hashtable();
	
	// List of all the tabs from the previous session
	public static final Properties _prevSessionTabs = new Properties();
	
	// List of all perspectives restored from the previous session
	public static List _restoredPerspectives;
	
	// List of the CA page IDs for which the CA perspective handler is not invoked
	public static List _caPerspIds = new ArrayList<String>(5);
	
	/**
	 * Set on the first successful initializeNotes; windowClosed resets it when it removes the
	 * listener from a Notes window.
	 */
	private static boolean perspectiveListenerAdded = false;
    
    /**
     * Checks if the specified perspective is among the perspectives which were restored
     * from the previous session
     */
    public static boolean isRestoredPerspective (String perspectiveId) {
    	// False until the first successful initializeNotes creates the list.
    	if (_restoredPerspectives != null) {
            return _restoredPerspectives.contains(perspectiveId);
    	} else {
    		return false;
    	}
    }
    
    /**
     * Creates at most one placeholder tab per bookmark url. An existing lazy-load entry, or a
     * previous-session tab still open in the active page, means nothing new is made. Otherwise the
     * template perspective is cloned under a new id, the url, perspective and image tables are
     * filled, a placeholder is created through the provider, and a dispose listener is attached to
     * clean up. Any Throwable is logged at FINEST and swallowed.
     */
    public static void createLazyLoadPerspective(String url, String bookmarkPath, ImageDescriptor tabImgDesc, IPlaceholderProvider provider) {
        if (s_logger.isLoggable(Level.FINE))
        {
            s_logger.log(Level.FINE, "createLazyLoadPerspective() called for bookmark: " + bookmarkPath + " having url: " + url);
        }
        String bmUrl = url;
        
        // modifyUrl returns null for a null or blank url, which ends the call below.
        url = modifyUrl(url);
        
        if(url == null)
        {
            return;
        }
        if(!url.startsWith("notes:"))//$NON-NLS-1$
        {
            url = bmUrl;
        }
    	
        try
        {           
            String perspectiveId = null;

			perspectiveId = getLazyLoadPerspective(url, false);
            IWorkbench workbench = PlatformUI.getWorkbench();
            IPerspectiveRegistry registry = workbench.getPerspectiveRegistry();
            
            /**
             * In case we are not able to find a perspectiveId in the hashtable, we look up the tabs
             * restored from the previous session. If the perspective found there is not open,
             * a fresh lazyLoadPerspective is created
             */
            if(perspectiveId == null){
            	// A previous-session tab counts only when its perspective is open in the active
            	// page; otherwise its entry is dropped from _prevSessionTabs and a fresh
            	// placeholder is made.
            	perspectiveId = getRestoredPerspective(url);
            	if(perspectiveId != null){
            		IWorkbenchWindow wwindow = workbench.getActiveWorkbenchWindow();
            		if(wwindow != null) {
            			IPerspectiveDescriptor[] descriptor = wwindow.getActivePage().getOpenPerspectives();
        				IPerspectiveDescriptor tmpDescriptor = null;
        				for (int j =0; j < descriptor.length; j++)
        				{
        					if (perspectiveId.equalsIgnoreCase(descriptor[j].getId()))
        					{
        						tmpDescriptor = descriptor[j];
        						break;
        					}
        				}
        				if (tmpDescriptor == null) {
	        				/**
	        				 * The perspective for this particular url is not open. Remove the property from the 
	        				 * previous session tabs, set perspectiveId to null and set up a fresh lazy loading of the perspective
	        				 */
	        				_prevSessionTabs.remove(perspectiveId);
	        				perspectiveId = null;
        				}
            		}
            	}
            } 
            if(perspectiveId == null) {
                IPerspectiveDescriptor template = registry.findPerspectiveWithId(TEMPLATE_PERSPECTIVE);
                // Current millis followed by a random int; for example 12345 and -678 give
                // "12345-678".
                String id = (String.valueOf(System.currentTimeMillis())) + _randomGenerator.nextInt();
                // A null clone leaves all tables unchanged.
                IPerspectiveDescriptor descriptor = PerspectiveHelper.clonePerspective(registry, id, bookmarkPath, template);
                if (descriptor != null)
                {
                    _lazyLoadPerspectiveTable.put(url, descriptor.getId());
                    _lazyLoadUrlTable.put(descriptor.getId(), url);
                    // An image already stored for the id is reused rather than created again.
                    Image image = (Image)_lazyLoadImageTable.get(descriptor.getId());
                    if (image == null)
                    {
                        image = tabImgDesc.createImage();
                        if (image != null)
                        {
                            _lazyLoadImageTable.put(descriptor.getId(), image);
                        }
                    }
                    Placeholder placeHolder = null;
                    placeHolder = provider.createPlaceHolder(descriptor.getId(), image);
                    if (s_logger.isLoggable(Level.FINE))
                    {
                        s_logger.log(Level.FINE, "created lazyLoadPerspective: " + descriptor.getId() 
                                + " for bookmark: " + bookmarkPath + " having url: " + url);
                    }
                    if (placeHolder != null)
                    {
                    	// The dispose listener removes the image, url and perspective entries when
                    	// the placeholder goes away.
                    	placeHolder.addDisposeListener(new PlaceholderDisposeListener(descriptor.getId(), url));
                    }
                }
            }
            else
            {      
                if (s_logger.isLoggable(Level.FINE))
                {
                    s_logger.log(Level.FINE, "Did not create the lazy perspective for bookmark: " + bookmarkPath +
                            " having url: " + url + " as one already exists: " + perspectiveId);
                }
            }
        }
        catch(Throwable t)
        {
            if (s_logger.isLoggable(Level.FINEST))
            {
                s_logger.log(Level.FINEST, "Got an unhandled exception in createLazyLoadPerspective ", t);
            }
        }
    }

	/**
	 * Returns null for a null or blank url, otherwise the url lower-cased with the English locale,
	 * so the default locale's case rules cannot alter it.
	 */
	private static String modifyUrl(String url) {
		if(url == null || url.trim().equals(""))
	    {
	        if (s_logger.isLoggable(Level.FINE))
	        {
	            s_logger.log(Level.FINE, "The bookmark url passed for placeholder tab creation is invalid" + url);
	        }
	        return null;
	    }
	    url = url.toLowerCase(Locale.ENGLISH);
		return url;
	}

	/**
     * This method sets the image for bookmarks placeholdered tabs so the 
     * new image is displayed next to the title on the switcher
     * 
     * @param url - the url of the bookmark
     * @param descriptor - the descriptor of the new image of the bookmark
     */
    public static void setBookmarkImageDescriptor(String url, ImageDescriptor descriptor) {
        // Acts only off the UI thread, posting the work to the display; a call on the UI thread
        // only logs. The image is swapped only when the url already has a placeholder with an
        // image: the new image is created and set on the switcher for the primary window, then the
        // old one is disposed and the table updated.
        String bmUrl = url;
        final ImageDescriptor newImageDesc = descriptor;
        url = modifyUrl(url);
        if(url == null)
	    {
	        return;
	    }
        
        if(!url.startsWith("notes:"))//$NON-NLS-1$
        {
            url = bmUrl;
        }
        
        final String newUrl = url;
        
        if (Display.getCurrent() == null)
        {	
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                	String perspectiveId = (String)_lazyLoadPerspectiveTable.get(newUrl);
                    if(perspectiveId != null)
                    {
                        if (s_logger.isLoggable(Level.FINE))
                        {
                            s_logger.log(Level.FINE, "Setting new icon for placeholder tab :" + perspectiveId + " created for url: " + newUrl);
                        }
                        Image image = (Image)_lazyLoadImageTable.get(perspectiveId);
                        if (image != null)
                        {
                            Image newImage = newImageDesc.createImage();
                            SwitcherService service = null;                                
                            IPerspectiveDescriptor descriptor = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
                            service = getDefault().getSwitcherService();
                            service.setIcon(NoteswcPluginUtil.getPrimaryWindow(), descriptor, newImage);                                 
                            image.dispose();
                            _lazyLoadImageTable.put(perspectiveId, newImage);
                        }
                    }
                }
            });
        }
        else
        {
            if ( s_logger.isLoggable(Level.FINE) )
            {
                s_logger.log(Level.FINE, "The setBookmarkImage() callback came on main thread's context!");
            }
        }
    }
    
    /*
     * Use the url to lookup what perspective should be used. If no direct match is found,
     * the mapped urls of the url and of the keys in the hashtable are compared.
     */
   
    public static String getLazyLoadPerspective(String url, boolean remove)
    {
        // Lookup order: an empty table or null url gives null; the two ClientBookmark urls use an
        // exact lookup only; otherwise the lower-cased and then the original url are tried, and
        // finally every key is compared after mapping. For cai: urls the embedded Notes url is
        // compared, and a key whose page id matches is returned as the key itself.
        if (_lazyLoadPerspectiveTable.isEmpty())
        {
            return null;
        }
        if (url == null) {
            return null;
        }
        String origUrl = url;
        url = url.toLowerCase(Locale.ENGLISH); 
        
        String perspectiveId = null;
        if (url.equalsIgnoreCase("notes:///ClientBookmark?OpenReplication") ||//$NON-NLS-1$
        		url.equalsIgnoreCase("notes:///ClientBookmark?OpenWorkspace"))//$NON-NLS-1$
        {
        	return (String)_lazyLoadPerspectiveTable.get(url);
        }
        if (perspectiveId == null)
        {
            perspectiveId = (String)_lazyLoadPerspectiveTable.get(url);
        }
        if (perspectiveId == null)
        {
            perspectiveId = (String)_lazyLoadPerspectiveTable.get(origUrl);
        }
        if (perspectiveId == null)
        {               
            boolean param = false;
            CaiUrl caiUrl = null;
            String match = null;
            // A cai: url whose embedded Notes url is null is compared as it stands.
            if (url.startsWith("cai:")) { //$NON-NLS-1$
                caiUrl = new CaiUrl(origUrl);
                match = caiUrl.getNotesUrl();
                if (match != null) {
                    param = url.indexOf("openframeset") != -1; //$NON-NLS-1$
                } else {
                    match = url;
                }
            } else {
                param = url.indexOf("openframeset") != -1; //$NON-NLS-1$
                match = NotesURLHandler.getMappingUrl(url, param);
            }
        	
            for(Iterator iterator = _lazyLoadPerspectiveTable.keySet().iterator(); iterator.hasNext();)
            {
                String bmUrl = (String)iterator.next();
                boolean localParam = false;
                // A key's own openframeset flag is used for its mapping only when the lookup url
                // also contains openframeset.
                if (param)
                {
                    localParam = bmUrl.indexOf("openframeset") != -1; //$NON-NLS-1$
                }
                String bmMatch = NotesURLHandler.getMappingUrl(bmUrl, localParam);
                if (bmMatch.startsWith("cai:")) { //$NON-NLS-1$
                    CaiUrl tmpCaiUrl = new CaiUrl(bmMatch);
                    
                    if ((caiUrl != null) && (caiUrl.getPageIdUrl() != null) 
                            && caiUrl.getPageIdUrl().equalsIgnoreCase(tmpCaiUrl.getPageIdUrl())) {
                        return bmUrl;
                    }
                    
                    bmMatch = tmpCaiUrl.getNotesUrl();
                }
                
                // The first key whose mapped or raw url matches wins; among several matches the
                // Hashtable's iteration order decides.
                if(match.equalsIgnoreCase(bmMatch) || url.equalsIgnoreCase(bmUrl))
                {
                    perspectiveId = (String)_lazyLoadPerspectiveTable.get(bmUrl);
                    break;
                }
            }
        }
        if (s_logger.isLoggable(Level.FINE))
        {
            s_logger.log(Level.FINE, "returning perspectiveId: " + perspectiveId + " for url: " + url);
        }
        return perspectiveId;
    }
    
    /*
     * Removes the lazy load entry of the url, comparing the mapped urls if the url
     * itself is not a key of the lazy load table.
     */
   public static void removeLazyPerspectiveEntry(String url) {
       // Removes the lower-cased url if it is a key, or else the first key that maps to the same
       // url or equals it ignoring case. If nothing matches, the lower-cased url is removed, which
       // leaves the table as it was. The url and image tables are not touched.
       if (s_logger.isLoggable(Level.FINE))
       {
           s_logger.log(Level.FINE, "Entered removeLazyPerspectiveEntry for removing url: " + url + " from lazyLoadPerspectiveTable: " + _lazyLoadPerspectiveTable);
       }
       if (url == null || url.trim().equals(""))//$NON-NLS-1$
    	   {
    	   		if (s_logger.isLoggable(Level.FINE))
    	   		{
    	   			s_logger.log(Level.FINE, "Returning from removeLazyPerspectiveEntry as the url is invalid: " + url);
    	   		}
    	   		return;
    	   }
       url = url.toLowerCase(Locale.ENGLISH);
       /*
        * The "openframeset" flag is only used for the mapping when the url itself has "openframeset".
        */
       String key = null;
       if(!_lazyLoadPerspectiveTable.containsKey(url))
       {
           boolean param1 = url.indexOf("openframeset") != -1; //$NON-NLS-1$
           String key1 = NotesURLHandler.getMappingUrl(url, param1);
           for (Iterator iterator = _lazyLoadPerspectiveTable.keySet().iterator(); iterator.hasNext();)
           {
               String bmUrl = (String) iterator.next();
               boolean param2 = false;
               if (param1)
               {
                   param2 = bmUrl.indexOf("openframeset") != -1; //$NON-NLS-1$
               }
               String key2 = NotesURLHandler.getMappingUrl(bmUrl, param2);
               if (key1.equals(key2) || url.equalsIgnoreCase(bmUrl))
               {
                   key = bmUrl;
                   break;
               }
           }

       }
       
       if(key != null)
       {
           _lazyLoadPerspectiveTable.remove(key);
       }
       else
       {
           _lazyLoadPerspectiveTable.remove(url);
       }
       if (s_logger.isLoggable(Level.FINE))
       {
           s_logger.log(Level.FINE, "Exiting removeLazyPerspectiveEntry() for url: " + url + " and now the lazyLoadPerspectiveTable is: " + _lazyLoadPerspectiveTable);
       }
   }
	
	
   /* Looks up the tabs restored from the previous session for a perspective whose url
    * matches the given url. Used when no perspective for the url can be found in the
    * lazyLoadPerspectiveTable.
    */
    public static String getRestoredPerspective(String url){
    	
    	// Searches the previous-session tabs, whose keys are perspective ids and whose values look
    	// like url^owntab^replicaUrl, for a tab matching the url. Tried in order: the plain url
    	// ignoring case, the mapped urls, a cai: page id plus replica id match, then the Notes url
    	// inside a cai: value, with the replica url taking the mapped url's place when one is
    	// stored. Returns the first matching perspective id, or null.
    	if(url == null){
    		return null;
    	}
    	Enumeration perspectiveIds = _prevSessionTabs.keys();
    	if(perspectiveIds.hasMoreElements()){
    		String openFrameset="?openframeset"; //$NON-NLS-1$
    		boolean isApplicationBookmark = url.indexOf(openFrameset) != -1;
    		boolean isCaiUrl = false;
    		CaiUrl caiurl = null;
    		String match = NotesURLHandler.getMappingUrl(url, isApplicationBookmark);
    		if (match.startsWith("cai:")) {
    			isCaiUrl = true;
    			caiurl = new CaiUrl(match);    			
    			match = caiurl.getNotesUrl();
    		}
    		while (perspectiveIds.hasMoreElements()) {
    			String tmpViewId = (String) perspectiveIds.nextElement();
    			String tmpBmUrl = _prevSessionTabs.getProperty(tmpViewId);
    			String replicaOptionalUrl = null;
    			if (tmpBmUrl.indexOf('^') != -1) {
					StringTokenizer tokens = new StringTokenizer(tmpBmUrl, "^");//$NON-NLS-1$
					tmpBmUrl = tokens.nextToken();
					if (tokens.hasMoreTokens()) {
						// owntab value
						Boolean.valueOf(tokens.nextToken()).booleanValue();
					}
					if (tokens.hasMoreTokens()) {
						replicaOptionalUrl = tokens.nextToken();
					}
				}
    			if (tmpBmUrl.equalsIgnoreCase(url)) {
    				return tmpViewId;
    			}
    			boolean tmpIsApplication = tmpBmUrl.indexOf(openFrameset) != -1;
    			String tmpMatch = NotesURLHandler.getMappingUrl(tmpBmUrl, tmpIsApplication);
    			// Mapping can yield null; the mapped comparisons run only when both sides are
    			// non-null.
    			if(match != null && tmpMatch != null){
    				if(match.equalsIgnoreCase(tmpMatch)){
    					return tmpViewId;
    				}

					if (replicaOptionalUrl != null) {
						// from replica ID
						tmpMatch = replicaOptionalUrl;
					} 
					
					// For a cai: value the tab matches when both page id and replica id equal
					// those of the lookup url; otherwise its embedded Notes url is compared.
					if (tmpMatch.startsWith("cai:")) {
						CaiUrl tmpCaiUrl = new CaiUrl(tmpMatch);
						if (isCaiUrl && caiurl!=null && (caiurl.getPageIdUrl()!=null) && (caiurl.getReplicaId()!=null) 
								&& caiurl.getPageIdUrl().equalsIgnoreCase(tmpCaiUrl.getPageIdUrl())
								&& caiurl.getReplicaId().equalsIgnoreCase(tmpCaiUrl.getReplicaId())) {
							return tmpViewId;
						}
						tmpMatch = tmpCaiUrl.getNotesUrl();
					}
					
    				if(match.equalsIgnoreCase(tmpMatch)){
    					return tmpViewId;
    				}
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * True when the topology handler knows a navigation with this id.
     */
    public static boolean isCAIPerspective(String navigationId){
        if(getDefault().getTopologyHandler() != null && getDefault().getTopologyHandler().getNavigation(navigationId) != null){
            return true;
        }
        return false;
    }
    
    /**
     * Attached to each placeholder by createLazyLoadPerspective; on dispose it removes the image,
     * disposing it if still live, and the url and perspective entries, using the url captured when
     * the placeholder was created.
     */
    private static class PlaceholderDisposeListener implements DisposeListener
    {
    	String perspectiveId = null;
    	String notesUrl = null;
    	public PlaceholderDisposeListener(String viewId, String url)
    	{
    		perspectiveId = viewId;
    		notesUrl = url;
    	}
		public void widgetDisposed(DisposeEvent e) {
			
			if(s_logger.isLoggable(Level.FINE))
			{
				s_logger.log(Level.FINE, "DisposeListener is called for placeholder perspective: " + perspectiveId);
			}
			Image image = (Image)_lazyLoadImageTable.remove(perspectiveId);
            if (image != null && !image.isDisposed())
            {
                image.dispose();
            }
            _lazyLoadUrlTable.remove(perspectiveId);
            _lazyLoadPerspectiveTable.remove(notesUrl);
		}
    	
    }
}
