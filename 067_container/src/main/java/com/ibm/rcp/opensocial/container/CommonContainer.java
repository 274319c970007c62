package com.ibm.rcp.opensocial.container;

import com.ibm.fiesta.commons.IdUtil;
import com.ibm.fiesta.notes.security.ContainerSecurityTokenProvider;
import com.ibm.fiesta.notes.security.GadgetSecurityTokenCallback;
import com.ibm.fiesta.notes.security.SecurityTokenCallback;
import com.ibm.icu.util.ULocale;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.browser.service.AlertEvent;
import com.ibm.rcp.browser.service.AlertListener;
import com.ibm.rcp.browser.service.BrowserFunction;
import com.ibm.rcp.browser.service.ConfirmEvent;
import com.ibm.rcp.browser.service.ConfirmListener;
import com.ibm.rcp.browser.service.ContextMenuListener;
import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.PromptEvent;
import com.ibm.rcp.browser.service.PromptListener;
import com.ibm.rcp.browser.service.StatusTextListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.fiesta.service.FiestaServerLaunchedCallback;
import com.ibm.rcp.fiesta.service.FiestaServerLaunchedEvent;
import com.ibm.rcp.fiesta.service.FiestaService;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.opensocial.container.ee.EEUtils;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.JavascriptContainerPluginMessages;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.internal.MetadataCache;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.opensocial.container.renderparams.URLRenderParams;
import com.ibm.rcp.opensocial.container.security.GadgetSecurityTokenProvider;
import com.ibm.rcp.opensocial.container.selection.JSONSelection;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.html.HTMLDocument;

public class CommonContainer extends Composite {
    private static final String CLAZZ = CommonContainer.class.getName();

    private static final String DEFAULT_CONTAINER = "default"; //$NON-NLS-1$

    private static final String ERROR_HTML = "error.html"; //$NON-NLS-1$
    private static final String FILE_PROTOCOL = "file:///"; //$NON-NLS-1$
    private static final String JAR_FILE_PROTOCOL = "jar:file:///"; //$NON-NLS-1$
    private static final String ABOUT_BLANK = "about:blank"; //$NON-NLS-1$

    private static final Logger LOGGER = ContainerPlugin.getLogger();

    private static final String LOADING_PAGE = "platform:/plugin/com.ibm.rcp.opensocial.container/static-pages/loading.html"; //$NON-NLS-1$
    private static final String ERROR_PAGE = "platform:/plugin/com.ibm.rcp.opensocial.container/static-pages/error.html"; //$NON-NLS-1$
    private static final String OAUTH_DEFINITION = "oauth-definition"; //$NON-NLS-1$

    // RPC handler names that are called by the container javascript code.
    private static final String SET_TITLE_FUNCTION = "notesdomino_container_setTitle"; //$NON-NLS-1$

    private static final String SET_PREF_FUNCTION = "notesdomino_container_setPref"; //$NON-NLS-1$

    private static final String LOGGER_FUNCTION = "notesdomino_container_log"; //$NON-NLS-1$
    private static final String PRELOAD_FUNCTION = "notesdomino_container_preload"; //$NON-NLS-1$
    private static final String GET_MESSAGE_FUNCTION = "notesdomino_container_getMessage"; //$NON-NLS-1$
    private static final String REFRESH_TOKEN_FUNCTION = "notesdomino_container_refreshToken"; //$NON-NLS-1$
    private static final String REQUEST_NAVIGATE_TO_FUNCTION = "notesdomino_container_requestNavigateTo"; //$NON-NLS-1$
    private static final String NAVIGATE_EE_CALLBACK = "notesdomino_container_navigateEECallback"; //$NON-NLS-1$
    private static final String NAVIGATE_GADGET_CALLBACK = "notesdomino_container_navigateGadgetCallback"; //$NON-NLS-1$
    private static final String GADGET_TOKEN_REFRESH_FUNCTION = "notesdomino_container_gadgetTokenRefresh"; //$NON-NLS-1$
    private static final String SHOW_ERROR_MESSAGE_FUNCTION = "showErrorMessage"; //$NON-NLS-1$

    /*
     * Templated strings used by the container javascript code.
     */
    private static final String PRELOAD_GADGET = "preloadGadget('%25gadgetUrl%25', %25callback%25)"; //$NON-NLS-1$
    private static final String GADGET_URL_TEMPLATE = "%25gadgetUrl%25"; //$NON-NLS-1$
    private static final String CALLBACK_TEMPLATE = "%25callback%25"; //$NON-NLS-1$

    private static final String RUN_ACTION_CALL = "java_run_action('%25actionId%25');"; //$NON-NLS-1$
    private static final String RUN_ACTION_SELECTION_CALL = "java_run_action('%25actionId%25', '%25selection%25');"; //$NON-NLS-1$

    private static final String PENDING_ACTION_TEMPLATE = "%25actionId%25"; //$NON-NLS-1$
    private static final String PENDING_SELECTION_TEMPLATE = "%25selection%25"; //$NON-NLS-1$

    private static final String RENDER_GADGET = "renderGadget('%1$s', %2$s, %3$s, %4$s)"; //$NON-NLS-1$

    private static final String URL_TEMPLATE = "%25url%25"; //$NON-NLS-1$
    private static final String NAVIGATE_URL = "navigateUrl('%1$s', %2$s, %3$s, %4$s)"; //$NON-NLS-1$

    private static final String RENDER_EMBEDDED_EXPERIENCE = "renderEmbeddedExperience('%1$s', %2$s, %3$s, %4$s, %5$s)"; //$NON-NLS-1$

    private static final String INIT = "init(%25level%25, '%25country%25', '%25language%25', %25config%25);"; //$NON-NLS-1$
    private static final String LEVEL_TEMPLATE = "%25level%25"; //$NON-NLS-1$
    private static final String COUNTRY_TEMPLATE = "%25country%25"; //$NON-NLS-1$
    private static final String LANGUAGE_TEMPLATE = "%25language%25"; //$NON-NLS-1$
    private static final String CONFIG_TEMPLATE = "%25config%25"; //$NON-NLS-1$

    private static final String LOCALE_ALL = "ALL"; //$NON-NLS-1$

    private static final String UPDATE_ST = "updateSecurityToken('%25token%25', %25ttl%25)"; //$NON-NLS-1$
    private static final String UPDATE_ST_ERROR = "updateSecurityToken('%25token%25', %25ttl%25, '%25error%25')"; //$NON-NLS-1$
    private static final String UPDATE_GADGET_ST = "updateGadgetSecurityToken('%25tokenResponse%25')"; //$NON-NLS-1$

    private static final String TOKEN_TEMPLATE = "%25token%25"; //$NON-NLS-1$
    private static final String TTL_TEMPLATE = "%25ttl%25"; //$NON-NLS-1$
    private static final String ERROR_TEMPLATE = "%25error%25"; //$NON-NLS-1$
    private static final String TOKEN_RESPONSE_TEMPLATE = "%25tokenResponse%25"; //$NON-NLS-1$

    @SuppressWarnings("nls")
    private static final String SHOW_ORGINAL_EMAIL = "showOrigEmailBtn('%25gadgetUrl%25','%25url%25');";

    /**
     * Timeout (in ms) while loading the container page.
     */
    private static final int CONTAINER_TIMEOUT = 60000;

    /**
     * An id that is generated for each rendered site and passed into the container's render call.
     */
    private static long SITE_ID = 0;
    private static synchronized long getNewSiteId() {
        return SITE_ID++;
    }

    /**
     * Listener for document completed events.
     */
    private DocumentCompleteListener docCompleteListener;

    /**
     * Callback object to use when navigating to a gadget.
     */
    private NavigateCallback navigateCallback;

    /**
     * The browser the container runs in.
     */
    protected WebBrowser browser;
    private BrowserRPC rpc;
    private BrowserFunction preloadFunction;
    private String pendingAction;
    private String pendingSelection;

    /**
     * Listener that shows the "Show Original Email" button for the current in-mail embedded experience.
     */
    private DocumentCompleteListener showOrigEmailListener;

    /**
     * Preload callbacks keyed by the id passed to the container's preloadGadget call.
     */
    private Map<String, PreloadGadgetCallback> callbackMap;

    private static String viewerId;
    private static String ownerId;
    private static String lastUser;

    /**
     * Indicates that the JavaScript container API has been initialized.
     */
    private boolean initialized = false;

    private boolean remoteContainerFailure = false;

    private NewWindowBrowserPreference.Preference browserPreference;

    private boolean showBrowserDialogs = false;

    private AlertListener alertListener = new AlertListener() {
        public void handleAlertDialog(AlertEvent event) {
            // Controls the showing of alert dialogs -- the flag is changed in the document complete
            // listener of the browser's initialization.
            event.setUseDefaultDialog(showBrowserDialogs);

            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.logp(Level.FINEST,
                    CLAZZ,
                    "handleAlertDialog", //$NON-NLS-1$
                    "An alert dialog from the browser was shown with the title \"{0}\" and the text \"{1}\"", //$NON-NLS-1$
                    new Object[] {
                        event.getAlertTitle(), event.getAlertText()
                    });
            }
        }
    };
    private ConfirmListener confirmListener = new ConfirmListener() {
        public void handleConfirmDialog(ConfirmEvent event) {
            // Controls the showing of confirmation dialogs -- the flag is changed in the document complete
            // listener of the browser's initialization.
            event.setUseDefaultDialog(showBrowserDialogs);

            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.logp(Level.FINEST,
                    CLAZZ,
                    "handleConfirmDialog", //$NON-NLS-1$
                    "A confirmation dialog from the browser was shown with the title \"{0}\" and the text \"{1}\"", //$NON-NLS-1$
                    new Object[] {
                        event.getDialogTitle(), event.getDialogText()
                    });
            }
        }
    };
    private PromptListener promptListener = new PromptListener() {
        public void handlePromptDialog(PromptEvent event) {
            // Controls the showing of prompt dialogs -- the flag is changed in the document complete
            // listener of the browser's initialization.
            event.setUseDefaultDialog(showBrowserDialogs);

            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.logp(Level.FINEST,
                    CLAZZ,
                    "handlePromptDialog", //$NON-NLS-1$
                    "A prompt dialog from the browser was shown with the title \"{0}\" and the text \"{1}\"", //$NON-NLS-1$
                    new Object[] {
                        event.getPromptTitle(), event.getPromptText()
                    });
            }
        }
    };

    /**
     * Callback handler that is called once the container security token is retrieved. The call passes the token and ttl to the container's updateSecurityToken javascript function.
     */
    private final SecurityTokenCallback stcHandler = new SecurityTokenCallback() {

        public void executeTokenCallback(String stValue, int ttl) {
            final String call;
            if (stValue != null) {
                call = createSecurityTokenCall(stValue, ttl);
            } else {
                call = createSecurityTokenCall(null, ttl, "An error occurred fetching a container token."); //$NON-NLS-1$
            }

            new UIJob(MessageKeys.ST_REFRESH_RESOURCE_STRING) {
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    execute(call);

                    return Status.OK_STATUS;
                }
            }.schedule();

        }
    };

    private Boolean isRemote;

    /**
     * Constructor for the common container.
     * 
     * @param parent
     *            The parent widget
     * @param style
     *            The style.
     */
    public CommonContainer(Composite parent, int style) {
        super(parent, style);

        addListener(SWT.Traverse, new Listener() {

            @Override
            public void handleEvent(Event event) {
                if (browser != null) {
                    browser.setFocus();
                }
            }
        });

        setupBrowser();
    }

    /**
     * Sets up the browser. This can be overridden by sub-classes.
     */
    protected void setupBrowser() {
        setLayout(new FillLayout());
        browser = new WebBrowser(this, SWT.NONE, "xulrunner"); //$NON-NLS-1$
        browser.enableExtendedCertErrorNotification(true);

        browser.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent event) {
                // Need to remove the document complete listener.
                if (docCompleteListener != null) {
                    removeDocumentCompleteListener(docCompleteListener);
                    docCompleteListener = null;
                }

                // Get rid of the RPC handlers.
                removeRPCHandler(LOGGER_FUNCTION);
                removeRPCHandler(GET_MESSAGE_FUNCTION);
                removeRPCHandler(SHOW_ERROR_MESSAGE_FUNCTION);
                removeRPCHandler(NAVIGATE_GADGET_CALLBACK);
                removeRPCHandler(NAVIGATE_EE_CALLBACK);
                removeRPCHandler(REFRESH_TOKEN_FUNCTION);
                removeRPCHandler(GADGET_TOKEN_REFRESH_FUNCTION);
                preloadFunction.dispose();

                // Remove the dialog (alert, confirm, prompt) listeners
                browser.removeAlertListener(alertListener);
                browser.removeConfirmListener(confirmListener);
                browser.removePromptListener(promptListener);
            }
        });

        // Add the listeners for hiding browser dialogs.
        browser.addAlertListener(alertListener);
        browser.addConfirmListener(confirmListener);
        browser.addPromptListener(promptListener);

        browser.setText(""); //$NON-NLS-1$

        // Create the rpc.
        rpc = new BrowserRPC(browser);

        addLoggerHandler();
        addGetMessageHandler();
        addNavigateHanders();

        callbackMap = new HashMap<String, PreloadGadgetCallback>();
        addPreloadHandler();

        // Watch for windows being opened.
        new OpenWindowWatcher(this, browser).startWatching();

        // Add the 'Show Error Details' button and error message handling functionality
        addShowErrorMessageHandler();
    }

    /**
     * Installs the RPC handler that shows the container error page, with the error message passed in by the browser content if there is one.
     */
    private void addShowErrorMessageHandler() {
        addRPCHandler(SHOW_ERROR_MESSAGE_FUNCTION, new BrowserRPCHandler() {
            @Override
            public Object handle(Object[] args) {
                if (args.length > 0) {
                    Object error = args[0];
                    if (error instanceof String) {
                        showContainerError((String) error);
                    } else {
                        showContainerError();
                    }
                } else {
                    showContainerError();
                }
                return null;
            }
        });
    }

    /**
     * Adds handlers for navigate functionality.
     */
    private void addNavigateHanders() {
        // Handler for the navigate functionality. Whenever we navigate to a gadget, we need to
        // know when the site has been created. The callback passes the gadget metadata and the site id.
        addRPCHandler(NAVIGATE_GADGET_CALLBACK, new BrowserRPCHandler() {

            @Override
            public Object handle(Object[] args) {
                if (args.length > 1) {
                    String metadataJson = (String) args[0];
                    String siteId = (String) args[1];
                    try {
                        JSONObject json = new JSONObject(metadataJson);
                        GadgetMetadataResult metadata = new GadgetMetadataResult(json);
                        MetadataCache.getInstance(isRemoteContainer()).put(siteId, metadata);

                        if (navigateCallback != null) {
                            navigateCallback.onNavigate(metadata);
                        }
                    } catch (JSONException e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, MessageKeys.CONTAINER_NAVIGATE_CALLBACK_WARNING, e);
                        }
                    }
                } else {
                    if (LOGGER.isLoggable(Level.INFO)) {
                        LOGGER.log(Level.INFO, MessageKeys.CONTAINER_NAVIGATE_CALLBACK_ARG_LENGTH);
                    }
                }
                return null;
            }
        });
        addRPCHandler(NAVIGATE_EE_CALLBACK, new BrowserRPCHandler() {
            @Override
            public Object handle(Object[] args) {
                if (args.length > 1) {
                    String metadataJson = (String) args[0];
                    String siteId = (String) args[1];
                    try {
                        JSONObject json = new JSONObject(metadataJson);
                        GadgetMetadataResult metadata = new GadgetMetadataResult(json);
                        MetadataCache.getInstance(isRemoteContainer()).put(siteId, metadata);

                        if (navigateCallback != null) {
                            navigateCallback.onNavigate(metadata);
                        }
                    } catch (JSONException e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, MessageKeys.CONTAINER_NAVIGATE_CALLBACK_WARNING, e);
                        }

                        if (navigateCallback != null) {
                            navigateCallback.onNavigate(null);
                        }
                    }
                } else {
                    if (LOGGER.isLoggable(Level.INFO)) {
                        LOGGER.log(Level.INFO, MessageKeys.CONTAINER_NAVIGATE_CALLBACK_ARG_LENGTH);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Adds a context menu listener to the browser.
     * 
     * @param listener
     *            Listener to add
     */
    public void addContextMenuListener(ContextMenuListener listener) {
        browser.addContextMenuListener(listener);
    }

    /**
     * Removes a context menu listener from the browser.
     * 
     * @param listener
     *            Listener to remove.
     */
    public void removeContextMenuListener(ContextMenuListener listener) {
        if (browser != null && !browser.isDisposed()) {
            browser.removeContextMenuListener(listener);
        }
    }

    /**
     * Adds a document complete listener to the browser.
     * 
     * @param listener
     *            Listener to add
     */
    public void addDocumentCompleteListener(DocumentCompleteListener listener) {
        browser.addDocumentCompleteListener(listener);
    }

    /**
     * Removes a document complete listener from the browser.
     * 
     * @param listener
     *            Listener to remove.
     */
    public void removeDocumentCompleteListener(DocumentCompleteListener listener) {
        if (browser != null && !browser.isDisposed()) {
            browser.removeDocumentCompleteListener(listener);
        }
    }

    /**
     * Adds a location listener to the browser.
     * 
     * @param listener
     *            Listener to add
     */
    public void addLocationListener(LocationListener listener) {
        browser.addLocationListener(listener);
    }

    /**
     * Removes a location listener from the browser.
     * 
     * @param listener
     *            Listener to remove.
     */
    public void removeLocationListener(LocationListener listener) {
        if (browser != null && !browser.isDisposed()) {
            browser.removeLocationListener(listener);
        }
    }

    /**
     * Adds a progress listener to the browser.
     * 
     * @param listener
     *            Listener to add
     */
    public void addProgressListener(ProgressListener listener) {
        browser.addProgressListener(listener);
    }

    /**
     * Removes a progress listener from the browser.
     * 
     * @param listener
     *            Listener to remove.
     */
    public void removeProgressListener(ProgressListener listener) {
        if (browser != null && !browser.isDisposed()) {
            browser.removeProgressListener(listener);
        }
    }

    /**
     * Adds a status text listener to the browser.
     * 
     * @param listener
     *            Listener to add
     */
    public void addStatusTextListener(StatusTextListener listener) {
        browser.addStatusTextListener(listener);
    }

    /**
     * Removes a status text listener from the browser.
     * 
     * @param listener
     *            Listener to remove.
     */
    public void removeStatusTextListener(StatusTextListener listener) {
        if (browser != null && !browser.isDisposed()) {
            browser.removeStatusTextListener(listener);
        }
    }

    /**
     * Installs an RPC handler function under the given name.
     * 
     * @param name
     *            The name of the handler function to use and the name needs to match the RPC call name that is used by the browser content.
     * @param handler
     *            A {@link BrowserRPCHandler},
     */
    public void addRPCHandler(String name, BrowserRPCHandler handler) {
        rpc.addRPCHandler(name, handler);
    }

    /**
     * Adds or reinstalls a function for the RPC handler that receives the gadget metadata to be used when preloading gadget urls.
     */
    public void addPreloadHandler() {
        if (preloadFunction != null) {
            preloadFunction.dispose();
        }

        preloadFunction = new BrowserFunction(browser, PRELOAD_FUNCTION) {
            @Override
            public Object function(Object[] args) {
                LOGGER.entering(CLAZZ, PRELOAD_FUNCTION, args);

                if (args.length == 2) {
                    PreloadGadgetCallback callback = callbackMap.get(args[1]);
                    if (callback != null) {
                        if (LOGGER.isLoggable(Level.FINEST)) {
                            LOGGER.log(Level.FINEST, "Found a preload callback"); //$NON-NLS-1$
                        }

                        try {
                            if (args[0] instanceof String) {
                                MetadataResult result = new MetadataResult(new JSONObject((String) args[0]));
                                MetadataCache.getInstance(isRemoteContainer()).put(result);
                                callback.runOnPreload(result);
                            }
                            callbackMap.remove(args[1]);
                        } catch (JSONException e) {
                            if (LOGGER.isLoggable(Level.WARNING)) {
                                LOGGER.log(Level.WARNING, MessageKeys.CONTAINER_JSON_ERROR, e);
                            }
                        }
                    }
                }

                LOGGER.exiting(CLAZZ, PRELOAD_FUNCTION);
                return null;
            }
        };
    }

    /**
     * Removes an RPC handler function for a function with the specified name.
     * 
     * @param name
     *            The name of the handler function to remove.
     */
    public void removeRPCHandler(String name) {
        rpc.removeRPCHandler(name);
    }

    /**
     * Gets the selected text from the web page.
     * 
     * @return The text currently selected in the item of focus.
     */
    public String getSelectedText() {
        return browser.getSelectedText();
    }

    /**
     * Gets whether text is selected in the web page.
     * 
     * @return <code>true</code> if text is selected and <code>false</code> if no text is selected.
     */
    public boolean doesSelectionExist() {
        return browser.doesSelectionExist();
    }

    /**
     * Executes an editing command on the selected text.
     * 
     * @param command
     *            The command to execute. Can be null.
     * @param showUI
     *            Whether to display the user interface for the command.
     * @param value
     *            The value for commands that require an explicit value.
     */
    public boolean executeCommand(String command, boolean showUI, String value) {
        return browser.execCommand(command, showUI, value);
    }

    /**
     * Prints the in-focus document.
     */
    public void print() {
        browser.print();
    }

    /**
     * Shows the print preview dialog.
     */
    public void printPreview() {
        browser.printPreview();
    }

    /**
     * Reloads the current page.
     */
    public void refresh() {
        browser.refresh();
    }

    /**
     * This launches the Fiesta server if it isn't already running (unless the container is remote) and then starts the loading of the container page.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     */
    private void launchFiesta(final ContainerListener listener) {
        LOGGER.entering(CLAZZ, "launchFiesta"); //$NON-NLS-1$

        // Start the Fiesta service. If this is a remote container, then the Fiesta service isn't needed.
        if (!isRemoteContainer()) {
            new Job(MessageKeys.START_FIESTA_JOB) {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    // Get the Fiesta service so that we can start the server if needed.
                    FiestaService fiestaService = ContainerPlugin.getDefault().getFiestaService();
                    final long launchFiestaStartMs = System.currentTimeMillis();
                    // Don't proceed until we have attempted to launch fiesta.
                    fiestaService.launchFiesta(new FiestaServerLaunchedCallback() {
                        @Override
                        public void fiestaStarted(final FiestaServerLaunchedEvent event) {
                            if (LOGGER.isLoggable(Level.FINEST)) {
                                LOGGER.logp(Level.FINEST, getClass().getName(), "fiestaStarted", "It took {0} ms to start the Fiesta bundle.", //$NON-NLS-1$ //$NON-NLS-2$
                                    String.valueOf(System.currentTimeMillis() - launchFiestaStartMs));
                            }

                            // If the browser is disposed then do nothing here since we can't do anything with it.
                            if (browser.isDisposed()) {
                                LOGGER.logp(Level.FINE, CLAZZ, "fiestaStarted",
                                    "Received the fiestaStarted event but the Browser object is disposed. Do nothing."); //$NON-NLS-1$
                                return;
                            }

                            // If there is an error here then it is with the Fiesta server failing to start up properly.
                            if (event.getError() == null) {
                                loadContainer(listener);
                            } else {
                                new UIJob(MessageKeys.LOAD_CONTAINER_JOB_RESOURCE_STRING) {
                                    @Override
                                    public IStatus runInUIThread(IProgressMonitor monitor) {
                                        LOGGER.logp(Level.SEVERE, CLAZZ, "fiestaStarted", MessageKeys.BROWSER_ERROR_STRING); //$NON-NLS-1$
                                        showContainerError(event.getError());
                                        return Status.OK_STATUS;
                                    }
                                }.schedule();
                            }
                        }
                    });

                    return Status.OK_STATUS;
                }
            }.schedule();
        } else {
            // We don't need to start the Fiesta server, so we can proceed with loading the container page right away.
            loadContainer(listener);
        }

        LOGGER.exiting(CLAZZ, "launchFiesta"); //$NON-NLS-1$
    }

    /**
     * Check to see if we need to use a remote container instead of the Fiesta server. This is the case for a remote override of Fiesta in general, or for gadgets with an OAuth definition unless the remote container failed before.
     * 
     * @param url
     *            Url where the gadget will be rendered
     */
    private void setRemoteContainer(String url) {
        boolean remote = false;

        if (FiestaServicePlugin.getDefault().isRemoteOverride()) {
            remote = true;
        } else if (url != null && !remoteContainerFailure) {
            CapabilitiesRegistry capReg = CapabilitiesRegistry.getInstance();
            if (capReg.getWidgetCapabilitiesByUrl(url, true).contains(OAUTH_DEFINITION)) {
                remote = true;
            }
        }

        isRemote = remote;
    }

    /**
     * Checks whether we're using a remote container or using Fiesta.
     * 
     * @return boolean indicating whether we're using a remote container.
     */
    private boolean isRemoteContainer() {
        if (isRemote == null) {
            throw new IllegalStateException("Tried to query isRemoteContainer() before setRemoteContainer(String) had been called."); //$NON-NLS-1$
        }
        return isRemote;
    }

    /**
     * This starts the container and loads the loading page until the container is completely loaded.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     */
    public void startContainer(ContainerListener listener) {

        LOGGER.entering(CLAZZ, "startContainer", new Object[] {
            listener
        });
        try {
            startContainer(listener, FileLocator.resolve(new URL(LOADING_PAGE)));
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Problem creating loading URL", e); //$NON-NLS-1$
            }

            launchFiesta(listener);
        }
        LOGGER.exiting(CLAZZ, "startContainer"); //$NON-NLS-1$
    }

    /**
     * This starts the container either displaying the loading page as the startup page, or not displaying any page.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     * @param useLoadingPage
     *            Flag to show the loading page as the startup page.
     */
    public void startContainer(ContainerListener listener, boolean useLoadingPage) {
        LOGGER.entering(CLAZZ, "startContainer", new Object[] {
            listener, useLoadingPage
        });
        if (useLoadingPage) {
            startContainer(listener);
        } else {
            launchFiesta(listener);
        }

        LOGGER.exiting(CLAZZ, "startContainer"); //$NON-NLS-1$
    }

    /**
     * This starts the container and loads the specified URL as the loading page until the container is fully loaded.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     * @param loadingPage
     *            The URL to use as the loading page.
     */
    public void startContainer(final ContainerListener listener, final URL loadingPage) {
        LOGGER.entering(CLAZZ, "startContainer", new Object[] {
            listener, loadingPage
        });

        // Add the document complete listener for the loading page.
        browser.addDocumentCompleteListener(new DocumentCompleteListener() {
            @SuppressWarnings("nls")
            public void changed(DocumentCompleteEvent event) {
                final String methodName = "changed";
                LOGGER.entering(DocumentCompleteListener.class.getName(), methodName, event);
                String urlString = event.getDocument().getURL();

                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.logp(Level.FINEST,
                        CLAZZ,
                        methodName,
                        "Document changed event fired when listening for the loading page to complete loading.  Loading page URL {0}, Document URL {1}",
                        new Object[] {
                            loadingPage.toString(), urlString
                        });
                    LOGGER.logp(Level.FINEST,
                        CLAZZ,
                        methodName,
                        "Document complete event is final complete: {0}",
                        new Object[] {
                            event.isFinalComplete()
                        });
                }
                // If this is the final document complete of the loading page, then launch Fiesta.
                if (!ABOUT_BLANK.equalsIgnoreCase(urlString)) {
                    if (event.isFinalComplete()) {
                        if (LOGGER.isLoggable(Level.FINEST)) {
                            LOGGER.logp(Level.FINEST, CLAZZ, methodName, "The document load is complete for the URL {0}", new Object[] {
                                urlString
                            });
                        }
                        browser.removeDocumentCompleteListener(this);
                        launchFiesta(listener);
                    }
                }
                LOGGER.exiting(DocumentCompleteListener.class.getName(), methodName);
            }
        });

        // Push the loading page site onto the browser. Its doc complete listener will handle
        // launching Fiesta once loading is complete.
        browser.setUrl(loadingPage.toString());

        LOGGER.exiting(CLAZZ, "startContainer"); //$NON-NLS-1$
    }

    /**
     * This starts the container and displays the specified HTML as the startup page until the container is fully loaded.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     * @param html
     *            The HTML String to display in place of the loading page.
     */
    public void startContainer(ContainerListener listener, String html) {
        LOGGER.entering(CLAZZ, "startContainer", new Object[] {
            listener, html
        });
        browser.setText(html);
        launchFiesta(listener);
        LOGGER.exiting(CLAZZ, "startContainer"); //$NON-NLS-1$
    }

    /**
     * Loads the container page, either from the local Fiesta server or from the configured remote container.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     */
    private void loadContainer(final ContainerListener listener) {
        LOGGER.entering(CLAZZ, "loadContainer", listener); //$NON-NLS-1$

        final String jobName = MessageKeys.LOAD_CONTAINER_JOB_RESOURCE_STRING;

        new UIJob(jobName) {
            @SuppressWarnings("unused")
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // If the browser is disposed then don't try to load the container page.
                if (isDisposed()) {
                    LOGGER.fine(jobName + " UIJob cannot continue because the Browser object is disposed."); //$NON-NLS-1$
                    return Status.OK_STATUS;
                }

                // Create a Job that will cause an error in the event that the container page doesn't
                // complete loading before a timeout.
                final Job timeoutJob = new Job("Container Timeout Job") { //$NON-NLS-1$
                        @Override
                        protected IStatus run(IProgressMonitor monitor) {
                            if (!monitor.isCanceled()) {
                                new UIJob("Show Error Job") { //$NON-NLS-1$

                                        @Override
                                        public IStatus runInUIThread(IProgressMonitor monitor) {
                                            // Mark the remote container as failed and report the timeout to the listener.
                                            LOGGER.logp(Level.WARNING,
                                                CLAZZ,
                                                "runInUIThread", //$NON-NLS-1$
                                                "The browser timed out trying to connect to the remote container page."); //$NON-NLS-1$

                                            remoteContainerFailure = true;
                                            listener.completed(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                                            return Status.OK_STATUS;
                                        }
                                    }.schedule();
                                return Status.OK_STATUS;
                            } else {
                                return Status.CANCEL_STATUS;
                            }

                        }
                    };

                browser.addDisposeListener(new DisposeListener() {
                    public void widgetDisposed(DisposeEvent event) {
                        timeoutJob.cancel();
                    }
                });

                // Need to remove this document complete listener if there is an old one.
                if (docCompleteListener != null) {
                    removeDocumentCompleteListener(docCompleteListener);
                    docCompleteListener = null;
                }

                final long loadContainerPageMs = System.currentTimeMillis();
                // Add a document complete listener.
                docCompleteListener = new DocumentCompleteListener() {

                    @Override
                    public void changed(DocumentCompleteEvent event) {
                        final String methodName = "changed";

                        LOGGER.entering(DocumentCompleteListener.class.getName(), methodName, event);
                        HTMLDocument doc = event.getDocument();
                        if (doc != null) {
                            String docUrl = doc.getURL();

                            if (LOGGER.isLoggable(Level.FINEST)) {
                                LOGGER.logp(Level.FINEST, DocumentCompleteListener.class.getName(), methodName, "Document with the URL {0} fired a doc complete event", new Object[] {
                                    docUrl
                                });
                            }

                            // Only "error.html" is checked for, since that is our own error page.
                            if (docUrl != null && docUrl.length() != 0 && docUrl.contains(ERROR_HTML)) {
                                // Cancel the initializing of the container so that we know we aren't waiting for the container to load.
                                timeoutJob.cancel();
                            }

                            if (event.isFinalComplete()) {
                                if (LOGGER.isLoggable(Level.FINEST)) {
                                    LOGGER.logp(Level.FINEST, DocumentCompleteListener.class.getName(), methodName, "Document finished loading with the URL {0}", new Object[] {
                                        docUrl
                                    });
                                }

                                // If we completed loading, then update the UI, initialize the container
                                if (docUrl != null && docUrl.length() != 0 && !docUrl.equals(ABOUT_BLANK) && !docUrl.startsWith(FILE_PROTOCOL) && !docUrl.startsWith(JAR_FILE_PROTOCOL)) {
                                    // We're done loading the container and it's ready to go, so set the
                                    // flag to indicate that the browser dialogs can be shown instead of
                                    // the default ones. We want them off for errors on initial load and not
                                    // going through the dialogs.
                                    showBrowserDialogs = true;

                                    // Cancel the initializing of the container so that we know we aren't waiting for the container to load.
                                    timeoutJob.cancel();
                                    addPreloadHandler();

                                    if (LOGGER.isLoggable(Level.FINEST)) {
                                        LOGGER.logp(Level.FINEST,
                                            DocumentCompleteListener.class.getName(),
                                            methodName,
                                            "It took {0} ms to load the container page.", //$NON-NLS-1$
                                            new Object[] {
                                                (System.currentTimeMillis() - loadContainerPageMs)
                                            });
                                    }

                                    // If the browser is disposed then don't continue this method since it can't do anything.
                                    if (isDisposed()) {
                                        LOGGER.fine("The DocumentCompleteListener.changed() event fired but the Browser object is disposed. Do nothing."); //$NON-NLS-1$
                                        return;
                                    }

                                    initializeContainer(listener);
                                }
                            }
                        }

                        LOGGER.exiting(DocumentCompleteListener.class.getName(), methodName);
                    }
                };

                // Add the listener.
                addDocumentCompleteListener(docCompleteListener);

                try {
                    if (!isRemoteContainer()) {
                        // Load the container from the local Fiesta server.
                        FiestaService fiestaService = ContainerPlugin.getDefault().getFiestaService();

                        setContainerUrl(fiestaService.getNotesDominoCommonContainerUrl().toString());
                        // Schedule the job to timeout after the defined time
                        timeoutJob.schedule(getContainerTimeout());
                    } else {
                        // The container is loaded from a remote server, so we'll navigate to that.
                        // If none is configured then we'll show an error page.
                        URL remoteContainerURL = FiestaServicePlugin.getDefault().getRemoteContainerURL();
                        if (remoteContainerURL != null) {
                            setContainerUrl(remoteContainerURL.toString());
                            // Schedule the job to timeout after the defined time
                            timeoutJob.schedule(getContainerTimeout());
                        } else {
                            LOGGER.logp(Level.SEVERE, CLAZZ, "runInUIThread", MessageKeys.REMOTE_SERVER_NOT_CONFIGURED_RENDER_FAILED); //$NON-NLS-1$
                            showContainerError();
                        }
                    }
                } catch (MalformedURLException e) {
                    // Fiesta must not have properly started up. However, we've already
                    // attempted to start Fiesta.
                    LOGGER.logp(Level.SEVERE, CLAZZ, "runInUIThread", FiestaServicePlugin.getDefault().getResourceString("URL_ERROR_STRING"), e); //$NON-NLS-1$ //$NON-NLS-2$
                    showContainerError(e);
                }

                return Status.OK_STATUS;
            }
        }.schedule();
    }

    @Override
    public void dispose() {
        if (browser != null) {
            if (!browser.isDisposed()) {
                browser.dispose();
            }
        }

        super.dispose();
    }

    /**
     * Gets the web browser.
     * 
     * @return The web browser.
     */
    public WebBrowser getBrowser() {
        return browser;
    }

    /**
     * Sets the common container URL
     * 
     * @param containerUrl
     *            The URL of the container.
     */
    public void setContainerUrl(String containerUrl) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.logp(Level.FINEST, CLAZZ, "setContainerUrl", "Setting the container URL to {0}", new Object[] {
                containerUrl
            });
        }
        browser.setUrl(containerUrl);
    }

    /**
     * Executes arbitrary JavaScript on the page.
     * 
     * @param script
     *            JavaScript to run.
     * @return Whether the script ran successfully.
     */
    public boolean execute(String script) {
        if (!browser.isDisposed()) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.logp(Level.FINEST,
                    CLAZZ,
                    "execute", //$NON-NLS-1$
                    "Executing {0} in the container with the URL {1}.", //$NON-NLS-1$
                    new Object[] {
                        script, browser.getUrl()
                    });
            }
            return browser.execute(script);
        }

        return false;
    }

    /**
     * Adds a handler for setting the title of the gadget.
     * 
     * @param handler
     *            The {@link BrowserRPCHandler} to use.
     */
    public void addSetTitleHandler(BrowserRPCHandler handler) {
        addRPCHandler(SET_TITLE_FUNCTION, handler);
    }

    /**
     * Removes the entry for setting the title.
     */
    public void removeSetTitleHandler() {
        removeRPCHandler(SET_TITLE_FUNCTION);
    }

    /**
     * Adds a handler for a navigate request.
     * 
     * @param handler
     *            The {@link BrowserRPCHandler} to use.
     */
    public void addRequestNavigateToHandler(BrowserRPCHandler handler) {
        addRPCHandler(REQUEST_NAVIGATE_TO_FUNCTION, handler);
    }

    /**
     * Removes the entry for navigating.
     */
    public void removeRequestNavigateToHandler() {
        removeRPCHandler(REQUEST_NAVIGATE_TO_FUNCTION);
    }

    /**
     * Adds a handler for setting preferences.
     * 
     * @param handler
     *            The {@link BrowserRPCHandler} to use.
     */
    public void addSetPrefHandler(BrowserRPCHandler handler) {
        addRPCHandler(SET_PREF_FUNCTION, handler);
    }

    /**
     * Removes the entry for setting preferences.
     */
    public void removeSetPrefHandler() {
        removeRPCHandler(SET_PREF_FUNCTION);
    }

    /**
     * Adds a handler for logging.
     */
    private void addLoggerHandler() {
        addRPCHandler(LOGGER_FUNCTION, new BrowserRPCHandler() {
            public Object handle(Object[] args) {
                if (args.length > 1) {
                    Object obj = args[0];
                    Object msgObj = args[1];
                    if (obj instanceof Double) {
                        int levelInt = ((Double) obj).intValue();

                        if (levelInt == Level.OFF.intValue()) {
                            // Messages at the OFF level are dropped.
                            return null;
                        }

                        // Log the message at the level matching the numeric value passed in.
                        String msg = (String) msgObj;
                        switch (levelInt) {
                            case 300: // FINEST level
                                LOGGER.log(Level.FINEST, msg);
                                break;
                            case 400: // FINER level
                                LOGGER.log(Level.FINER, msg);
                                break;
                            case 500: // FINE level
                                LOGGER.log(Level.FINE, msg);
                                break;
                            case 700: // CONFIG level
                                LOGGER.log(Level.CONFIG, msg);
                                break;
                            case 800: // INFO level
                                LOGGER.log(Level.INFO, msg);
                                break;
                            case 900: // WARNING level
                                LOGGER.log(Level.WARNING, msg);
                                break;
                            case 1000: // SEVERE level
                                LOGGER.log(Level.SEVERE, msg);
                                break;
                            default:
                                // Unknown levels are logged at ALL.
                                LOGGER.log(Level.ALL, msg);
                                break;
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Adds a handler for retrieving error messages.
     */
    private void addGetMessageHandler() {
        addRPCHandler(GET_MESSAGE_FUNCTION, new BrowserRPCHandler() {
            public Object handle(Object[] args) {
                if (args.length > 0) {
                    Object messageKey = args[0];
                    if (messageKey instanceof String) {
                        return JavascriptContainerPluginMessages.getString((String) messageKey);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Request that this <code>CommonContainer</code> navigate to the specified gadget site. This will launch the Fiesta Container if necessary.
     * 
     * @param gadgetUrl
     *            The URL for the gadget site, i.e. http://hostname/gadget.xml
     * @param renderParams
     *            The {@link GadgetRenderParams} for this gadget site.
     * @param viewParams
     *            The view parameters for this gadget site.
     * @param navigateCallback
     *            A callback for a navigation operation. This will be run when the navigate operation has completed.
     */
    public void navigateGadget(final String gadgetUrl, final GadgetRenderParams renderParams, final JSONObject viewParams, final NavigateCallback navigateCallback) {
        executeContainerCall(gadgetUrl, new AbstractContainerListener(this, navigateCallback) {

            @Override
            public void loaded() {
                CommonContainer.this.navigateCallback = new NavigateCallback() {
                    public void onNavigate(GadgetMetadataResult result) {
                        if (result != null && result.hasError()) {
                            LOGGER.logp(Level.WARNING,
                                CLAZZ,
                                "navigateGadget", //$NON-NLS-1$
                                MessageKeys.CONTAINER_NAVIGATE_GADGET_WARNING,
                                new Object[] {
                                    gadgetUrl, result.getError()
                                });
                        }
                        navigateCallback.onNavigate(result);
                    }
                };

                CommonContainer.this.execute(createRenderGadgetCall(gadgetUrl, renderParams, viewParams));
            }
        });

    }
    
    /**
     * Request that this <code>CommonContainer</code> navigate to given url.
     *  
     * @param url
     * @param renderParams
     * @param inEmail
     */
    public void navigateUrl(final String url, final URLRenderParams renderParams, final boolean inEmail) {
        ContainerListener containerListener = new AbstractContainerListener(this, null) {
            @Override
            public void loaded() {
                CommonContainer.this.execute(createNavigateUrlCall(url, renderParams, inEmail));
            }
        };
        if (initialized) {
            containerListener.completed(HttpURLConnection.HTTP_OK);
        } else {
            setRemoteContainer(null);
            startContainer(containerListener, false);
        }
    }
    
    /**
     * Creates the string to run the <code>renderGadget</code> JavaScript
     * function defined in the container.
     * 
     * @param gadgetUrl
     *            The URL of the gadget to render.
     * @param params
     *            The {@link GadgetRenderParams} to pass to the container.
     * @param viewParams
     *            The view parameters to pass to the gadget when rendered.
     * 
     * @return The String used to execute the <code>renderGadget</code>.
     */
    private String createRenderGadgetCall(String gadgetUrl, GadgetRenderParams params, JSONObject viewParams) {
        return String.format(RENDER_GADGET, 
                StringEscapeUtils.escapeJavaScript(gadgetUrl), 
                params.toString(), 
                viewParams.toString(), 
                Long.toString(getNewSiteId(), 10));
    }
    
    /**
     * Creates the call to run the <code>navigateUrl</code> JavaScript function defined in the container.
     * 
     * @param url
     *            The URL to navigate to.
     * @param renderParams
     *            The {@link URLRenderParams} to pass to the container.
     * @param inEmail
     *            Whether the URL is rendered in email.
     * 
     * @return The String used to execute the <code>navigateUrl</code>.
     */
    private String createNavigateUrlCall(String url, URLRenderParams renderParams, boolean inEmail) {
        return String.format(NAVIGATE_URL, 
                StringEscapeUtils.escapeJavaScript(url), 
                renderParams.toString(), 
                String.valueOf(inEmail), 
                Long.toString(getNewSiteId(), 10));
    }
    

    /**
     * Preloads a gadget URL.
     * 
     * @param gadgetUrl
     *            The URL of the gadget to be preloaded.
     * @param callback
     *            The {@link PreloadGadgetCallback} to run when the preloading is complete.
     */
    public void preloadGadget(final String gadgetUrl, final PreloadGadgetCallback callback) {
        executeContainerCall(gadgetUrl, new AbstractContainerListener(this, null) {
            @Override
            public void loaded() {
                // Create the preload callback
                long time = new Date().getTime();
                while (callbackMap.containsKey(Long.toString(time))) {
                    time++;
                }
                String key = Long.toString(time);
                PreloadGadgetCallback preloadCallback = new PreloadGadgetCallback() {
                    public void runOnPreload(MetadataResult metadata) {
                        try {
                            GadgetMetadataResult gadgetMetadata = metadata.getGadgetMetadata(gadgetUrl);
                            if (gadgetMetadata != null) {
                                if (gadgetMetadata.hasError()) {
                                    LOGGER.logp(Level.WARNING,
                                        CLAZZ,
                                        "preloadGadget", //$NON-NLS-1$
                                        MessageKeys.CONTAINER_PRELOAD_WARNING,
                                        new Object[] {
                                            gadgetUrl, gadgetMetadata.getError()
                                        });
                                }
                            }
                        } catch (JSONException e) {
                            LOGGER.logp(Level.WARNING, CLAZZ, "preloadGadget", MessageKeys.CONTAINER_PRELOAD_BAD_METADATA, metadata); //$NON-NLS-1$
                        } finally {
                            if (callback != null) {
                                callback.runOnPreload(metadata);
                            }
                        }
                    }
                };
                callbackMap.put(key, preloadCallback);

                // Run the preloadGadget function in JavaScript
                CommonContainer.this.execute(createPreloadCall(gadgetUrl, key));
            }

            @Override
            public void error(int errorCode) {
                try {
                    // If there is a callback, then notify it
                    if (callback != null) {
                        JSONObject json = new JSONObject();
                        json.put(gadgetUrl, createContainerErrorMetadataResult(errorCode).getJson());
                        callback.runOnPreload(new MetadataResult(json));
                    } else {
                        CommonContainer.this.showContainerError();
                    }
                } catch (JSONException e) {
                    CommonContainer.this.showContainerError();
                    LOGGER.logp(Level.WARNING, CLAZZ, "preloadGadget", MessageKeys.CONTAINER_PRELOAD_BAD_METADATA); //$NON-NLS-1$
                }
            }
        });
    }

    /**
     * Creates a call to the <code>preloadGadget</code> function defined in the container.
     * 
     * @param url
     *            The url of the gadget to render.
     * @param callback
     *            The callback to execute.
     * 
     * @return The String used to execute the <code>preloadGadget</code>.
     */
    private String createPreloadCall(String url, String callback) {
        return PRELOAD_GADGET.replaceFirst(GADGET_URL_TEMPLATE, Matcher.quoteReplacement(StringEscapeUtils.escapeJavaScript(url))).replaceFirst(CALLBACK_TEMPLATE, callback);
    }

    /**
     * Runs the pending action that was set aside, if there is one.
     */
    public void runPendingActions() {
        if (pendingAction != null) {
            runAction(pendingAction, pendingSelection);
        }
    }

    /**
     * Creates the string to run the <code>java_run_action</code> JavaScript function defined in the container.
     * 
     * @param actionId
     *            The ID of the action to run.
     * @param selection
     *            The selection in JSON format.
     * 
     * @return The String used to execute the <code>java_run_action</code>.
     */
    public String createRunActionCall(String actionId, String selection) {

        String call = RUN_ACTION_CALL.replaceFirst(PENDING_ACTION_TEMPLATE, actionId);
        if (selection != null) {
            call = RUN_ACTION_SELECTION_CALL.replaceFirst(PENDING_ACTION_TEMPLATE, actionId).replaceFirst(PENDING_SELECTION_TEMPLATE, Matcher.quoteReplacement(StringEscapeUtils.escapeJavaScript(selection)));
        }

        return call;
    }

    /**
     * Adds a pending action to be executed after a container has been initialized.
     * 
     * @param pendingAction
     *            The action to schedule.
     * @param pendingSelection
     *            The selection associated with the action.
     */
    public void addPendingAction(String pendingAction, String pendingSelection) {
        this.pendingAction = pendingAction;
        this.pendingSelection = pendingSelection;
    }

    /**
     * Request that this <code>CommonContainer</code> open the backing embedded experience. This will launch the Fiesta Container if necessary.
     * 
     * @param dataModel
     *            The data model provided to the Embedded Experience
     * @param renderParams
     *            The {@link EERenderParams} for the EE to be rendered
     * @param removeEEUrl
     *            Whether the EE url should be removed when rendering this EE. False will keep the EE Url in the HREF of an EE header.
     * @param eeUrls
     *            An object containing the Gadget and EE Urls for the request.
     * @param inEmail
     *            Whether the EE is rendered in email.
     * @param navigateCallback
     *            A callback for a navigation operation. This will be run when the navigate operation has completed
     */
    public void navigateEmbeddedExperience(final String dataModel, final EERenderParams renderParams, final boolean removeEEUrl, final EEUtils.EmbeddedExperienceUrls eeUrls, final boolean inEmail,
        final NavigateCallback navigateCallback) {
        AbstractContainerListener containerListener = new AbstractContainerListener(this, navigateCallback) {
            @Override
            public void error(int errorCode) {
                if (inEmail) {
                    // Show the "Show Original Email" button once the error page has loaded.
                    super.error(errorCode, new DocumentCompleteListener() {

                        @Override
                        public void changed(DocumentCompleteEvent event) {
                            CommonContainer.this.execute(createShowOrigEmailCall(eeUrls.getGadgetUrl(), eeUrls.getUrl()));
                        }
                    });
                } else {
                    super.error(errorCode);
                }
            }

            @Override
            public void loaded() {
                if (CommonContainer.this.showOrigEmailListener != null) {
                    CommonContainer.this.removeDocumentCompleteListener(CommonContainer.this.showOrigEmailListener);
                    CommonContainer.this.showOrigEmailListener = null;
                }
                if (inEmail) {
                    final DocumentCompleteListener dcl = new DocumentCompleteListener() {
                        @Override
                        public void changed(DocumentCompleteEvent event) {
                            HTMLDocument doc = event.getDocument();
                            if(doc != null) {
                                if(doc.getURL().contains(ERROR_HTML) && event.isFinalComplete()) {
                                    CommonContainer.this.execute(createShowOrigEmailCall(eeUrls.getGadgetUrl(), eeUrls.getUrl()));
                                }
                            }
                        }
                    };
                    CommonContainer.this.addDocumentCompleteListener(dcl);
                    CommonContainer.this.showOrigEmailListener = dcl;
                    CommonContainer.this.addDisposeListener(new DisposeListener() {
                        @Override
                        public void widgetDisposed(DisposeEvent event) {
                            CommonContainer.this.removeDisposeListener(this);
                            CommonContainer.this.removeDocumentCompleteListener(dcl);
                        }
                    });
                }
                CommonContainer.this.navigateCallback = new NavigateCallback() {
                    @Override
                    public void onNavigate(GadgetMetadataResult result) {
                        if (result != null && result.hasError()) {
                            LOGGER.logp(Level.WARNING,
                                CLAZZ,
                                "navigateEmbeddedExperience", //$NON-NLS-1$
                                MessageKeys.CONTAINER_NAVIGATE_GADGET_WARNING,
                                new Object[] {
                                    eeUrls.getGadgetUrl(), result.getError()
                                });
                            CommonContainer.this.showContainerError();
                        }

                        if (navigateCallback != null) {
                            navigateCallback.onNavigate(result);
                        }
                    }
                };

                CommonContainer.this.execute(createRenderEECall(dataModel, renderParams, removeEEUrl, inEmail));
            }
        };

        executeContainerCall(eeUrls.getGadgetUrl(), containerListener);
    }

    /**
     * Creates the call to show the "Show Original Email" button.
     * 
     * @param gadgetUrl
     *            The URL of the gadget, may be null.
     * @param url
     *            The URL of the embedded experience, may be null.
     * @return The String used to execute the <code>showOrigEmailBtn</code> function.
     */
    private String createShowOrigEmailCall(String gadgetUrl, String url) {
        return SHOW_ORGINAL_EMAIL.replaceFirst(GADGET_URL_TEMPLATE, gadgetUrl == null ? "" : Matcher.quoteReplacement(StringEscapeUtils.escapeJavaScript(gadgetUrl))).replaceFirst(URL_TEMPLATE, url == null ? "" : Matcher.quoteReplacement(StringEscapeUtils.escapeJavaScript(url)));
    }

    /**
     * Checks whether the container is ready or not, and if not, starts the container.
     * 
     * @param gadgetUrl
     *            The URL of the gadget, used to decide whether a remote container is needed.
     * @param containerListener
     *            The ContainerListener to be notified when the container is ready.
     */
    private void executeContainerCall(String gadgetUrl, ContainerListener containerListener) {
        setRemoteContainer(gadgetUrl);
        if (initialized) {
            containerListener.completed(HttpURLConnection.HTTP_OK);
        } else {
            startContainer(containerListener);
        }
    }

    /**
     * Creates the call to run the <code>renderEmbeddedExperience</code> JavaScript function defined in the container.
     * 
     * @param dataModel
     *            The data model for the gadget.
     * @param params
     *            The {@link EERenderParams} to pass to the container.
     * @param removeEEUrl
     *            Whether the EE url should be removed when rendering this EE. False will keep the EE Url in the HREF of an EE header.
     * @param inEmail
     *            Whether the gadget will be rendered in email.
     * 
     * @return The String used to execute the <code>renderEmbeddedExperience</code>.
     */
    private String createRenderEECall(String dataModel, EERenderParams params, boolean removeEEUrl, boolean inEmail) {
        String escapedDataModel = StringEscapeUtils.escapeJavaScript(dataModel);
        String siteId = Long.toString(getNewSiteId(), 10);

        return String.format(RENDER_EMBEDDED_EXPERIENCE, escapedDataModel, params.toString(), String.valueOf(removeEEUrl), String.valueOf(inEmail), siteId);
    }

    /**
     * Creates the string to initialize the <code>init</code> JavaScript function defined in the container.
     * 
     * @return The String used to execute the <code>init</code> function.
     */
    protected String createInitCall() {
        // Get the appropriate log level for the container
        Level browserLogLevel = LOGGER.getLevel();
        if (browserLogLevel == null) {
            // Fall back to the parent logger's level, then to warnings only.
            Logger browserLogger = LOGGER.getParent();
            browserLogLevel = browserLogger.getLevel();
            if (browserLogLevel == null) {
                browserLogLevel = Level.WARNING;
            }
        }

        // Get the current locale
        ULocale locale = ULocale.getDefault();
        String country = locale.getCountry();
        if (country == null || country.trim().equals("")) { //$NON-NLS-1$
            country = LOCALE_ALL;
        }
        String language = locale.getLanguage();
        if (language == null || language.trim().equals("")) { //$NON-NLS-1$
            language = LOCALE_ALL;
        }

        // Call into JavaScript to init the container
        return createInitCall(String.valueOf(browserLogLevel.intValue()), country, language, getRenderDebug(),
                MetadataCache.getInstance(isRemoteContainer()).getCachedMetadataResponse(),
                GadgetSecurityTokenProvider.getInstance(isRemoteContainer()).getCachedTokensAsJSON());
    }

    private int getContainerTimeout() {
        IEclipsePreferences prefs = getNotesIniPreferences();
        int timeout = prefs.getInt("REMOTE_CONTAINER_TIMEOUT", CONTAINER_TIMEOUT); //$NON-NLS-1$

        return timeout;
    }

    /**
     * Gets the value of the CC_RENDER_DEBUG from the notes.ini Valid values are 0 or 1 (default is 0). Returns true or false accordingly.
     * 
     * @return Whether render debugging is enabled.
     */
    public static boolean getRenderDebug() {
        IEclipsePreferences prefs = getNotesIniPreferences();
        return ("1".equals(prefs.get("CC_RENDER_DEBUG", "0"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static IEclipsePreferences getNotesIniPreferences() {
        return new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
    }

    /**
     * Creates the string to initialize the <code>init</code> JavaScript function defined in the container.
     * 
     * @param level
     *            The log level to pass into the container.
     * @param country
     *            The current Country.
     * @param language
     *            The current Language.
     * @param renderDebug
     *            The renderDebug to pass into the container.
     * @param preloadMetadatas
     *            The cached MetadataResult to pass into the container.
     * @param preloadTokens
     *            The cached security tokens to pass into the container.
     * 
     * @return The String used to execute the <code>init</code> function.
     */
    protected String createInitCall(String level, String country, String language, boolean renderDebug, JSONObject preloadMetadatas, JSONObject preloadTokens) {
        JSONObject configJSON = new JSONObject();
        try {
            configJSON.put("renderDebug", renderDebug); //$NON-NLS-1$
            configJSON.put("preloadMetadatas", preloadMetadatas); //$NON-NLS-1$
            configJSON.put("preloadTokens", preloadTokens); //$NON-NLS-1$
            configJSON.put("notesdomino-timeout", getContainerTimeout()); //$NON-NLS-1$
        } catch (JSONException e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "createInitCall", MessageKeys.CONTAINER_CONFIG_JSON_WARNING, e); //$NON-NLS-1$
        }

        return INIT.replaceFirst(LEVEL_TEMPLATE, level).replaceFirst(COUNTRY_TEMPLATE, country).replaceFirst(LANGUAGE_TEMPLATE, language).replaceFirst(CONFIG_TEMPLATE, Matcher.quoteReplacement(configJSON.toString()));
    }

    /**
     * Runs the initialize method on the container and installs the security token handlers.
     * 
     * @param listener
     *            ContainerListener. The listener that will be notified of completion of the container start up.
     */
    private void initializeContainer(final ContainerListener listener) {
        LOGGER.entering(CLAZZ, "initializeContainer", listener); //$NON-NLS-1$

        // Initial call to execute. This provides the info for the container to initialize itself.
        execute(createInitCall());

        // Install the refresh security token.
        addRPCHandler(REFRESH_TOKEN_FUNCTION, new BrowserRPCHandler() {
            public Object handle(Object[] args) {
                // Run the security token job.
                new Job(MessageKeys.ST_REFRESH_RESOURCE_STRING) {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        createSecurityToken();
                        return Status.OK_STATUS;
                    }
                }.schedule();

                return true;
            }
        });

        // Add handler for refreshing gadget tokens (for post-container-boot requests).
        addRPCHandler(GADGET_TOKEN_REFRESH_FUNCTION, new BrowserRPCHandler() {
            public Object handle(Object[] args) {
                Object[] urlsObject = (Object[]) args[0];
                LOGGER.entering(CLAZZ, GADGET_TOKEN_REFRESH_FUNCTION, Arrays.toString(urlsObject));

                // Convert the list of objects to gadget URLs.
                String[] gadgetUrls = new String[urlsObject.length];
                for (int i = 0; i < urlsObject.length; i++) {
                    gadgetUrls[i] = urlsObject[i].toString();
                }

                String encodedId = isRemoteContainer() ? lastUser : ownerId;
                String encodedViewerId = isRemoteContainer() ? lastUser : viewerId;

                ContainerSecurityTokenProvider.getInstance(isRemoteContainer()).getContainerSecurityToken(encodedId, encodedViewerId, DEFAULT_CONTAINER, getAppUrlForContainer(),
                    new SecurityTokenCallback() {
                        public void executeTokenCallback(String stValue, int ttl) {
                            LOGGER.entering(CLAZZ, GADGET_TOKEN_REFRESH_FUNCTION + ".SecurityTokenCallback.executeTokenCallback"); //$NON-NLS-1$
                            if (stValue == null) {
                                LOGGER.logp(Level.WARNING,
                                    CLAZZ,
                                    GADGET_TOKEN_REFRESH_FUNCTION,
                                    "token == null"); //$NON-NLS-1$
                                return;
                            } else {
                                GadgetSecurityTokenProvider stp = GadgetSecurityTokenProvider.getInstance(isRemoteContainer());
                                stp.getGadgetSecurityTokens(gadgetUrls, stValue, new GadgetSecurityTokenCallback() {
                                    @Override
                                    public void executeTokenCallback(final JSONObject tokenResponseJSON) {
                                        new UIJob("Updating gadget security tokens") { //$NON-NLS-1$
                                                @Override
                                                public IStatus runInUIThread(IProgressMonitor monitor) {
                                                    execute(createGadgetSecurityTokenCall(tokenResponseJSON));
                                                    return Status.OK_STATUS;
                                                }
                                            }.schedule();
                                    }
                                });
                            }

                            LOGGER.exiting(CLAZZ, GADGET_TOKEN_REFRESH_FUNCTION + ".SecurityTokenCallback.executeTokenCallback"); //$NON-NLS-1$
                        }
                    });

                LOGGER.exiting(CLAZZ, GADGET_TOKEN_REFRESH_FUNCTION);
                return true;
            }
        });

        initialized = true;
        listener.completed(HttpURLConnection.HTTP_OK);

        LOGGER.exiting(CLAZZ, "initializeContainer"); //$NON-NLS-1$
    }

    /**
     * Execute a toolbox action
     * 
     * @param actionId
     *            The action ID from the metadata
     * @param selection
     *            Selection in JSONSchema format
     * @return boolean value to indicate if the action is run
     */
    public boolean runAction(String actionId, ISelection selection) {
        String selectionString = null;
        if (selection != null && selection instanceof JSONSelection) {
            JSONArray jsonSelection = ((JSONSelection) selection).getSelectionAsJson();
            if (jsonSelection != null) {
                selectionString = jsonSelection.toString();
            }
        }
        return execute(createRunActionCall(actionId, selectionString));
    }

    /**
     * Execute a toolbox action
     * 
     * @param actionId
     *            The action ID
     * @param selection
     *            The selection in JSON Schema format
     * @return boolean indicating if the call was made
     */
    public boolean runAction(String actionId, String selection) {
        return execute(createRunActionCall(actionId, selection));
    }

    /**
     * Requests the common container security token for the current Notes user.
     */
    private void createSecurityToken() {
        final String jobName = MessageKeys.ST_SESSION_RESOURCE_STRING;

        // Create the job that will retrieve the security token for the effective Notes user.
        final NotesSessionJob job = new NotesSessionJob(jobName) {
            @SuppressWarnings("unused")
            @Override
            protected IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException {
                final String user = session.getEffectiveUserName();
                if (isRemoteContainer()) {
                    ContainerSecurityTokenProvider stp = ContainerSecurityTokenProvider.getInstance(isRemoteContainer());
                    stp.getContainerSecurityToken(user, user, DEFAULT_CONTAINER, getAppUrlForContainer(), stcHandler);

                    lastUser = user;
                } else {
                    // Use the IdUtil to get the viewer and owner IDs. If this fails, move on from
                    // here since there isn't any need to proceed if that is the case.
                    if (!user.equals(lastUser) || ownerId == null || viewerId == null) {
                        try {
                            viewerId = ownerId = IdUtil.getShindigId(session);
                            lastUser = user;
                        } catch (Throwable t) {
                            LOGGER.logp(Level.SEVERE, CLAZZ, "createSecurityToken", "Exception in IdUtil.", t); //$NON-NLS-1$ //$NON-NLS-2$
                            showContainerError();
                            return Status.OK_STATUS;
                        }
                    }
                    ContainerSecurityTokenProvider stp = ContainerSecurityTokenProvider.getInstance(isRemoteContainer());
                    stp.getContainerSecurityToken(ownerId, viewerId, DEFAULT_CONTAINER, getAppUrlForContainer(), stcHandler);
                }
                return Status.OK_STATUS;
            }
        };

        job.setPriority(Job.INTERACTIVE);
        job.schedule();
    }

    /**
     * Gets the appURL for the container request: the remote host for a remote container, otherwise "local".
     * 
     * @return The appURL as a String.
     */
    private String getAppUrlForContainer() {
        String appUrl = "local"; //$NON-NLS-1$

        if (isRemoteContainer()) {
            appUrl = FiestaServicePlugin.getDefault().getRemoteHost();
        }

        return appUrl;
    }

    /**
     * Creates a call to the updateSecurityToken function defined in the container.
     * 
     * @param stValue
     *            The security token String.
     * @param ttl
     *            The ttl (time to live).
     * 
     * @return The String used to execute the updateSecurityToken function.
     */
    private String createSecurityTokenCall(String stValue, int ttl) {
        return UPDATE_ST.replaceFirst(TOKEN_TEMPLATE, stValue).replaceFirst(TTL_TEMPLATE, String.valueOf(ttl));
    }

    /**
     * Creates a call to the updateSecurityToken function defined in the container.
     * 
     * @param stValue
     *            The security token String.
     * @param ttl
     *            The ttl (time to live).
     * @param errormsg
     *            The error message.
     * 
     * @return The String used to execute the updateSecurityToken function.
     */
    private String createSecurityTokenCall(String stValue, int ttl, String errormsg) {
        return UPDATE_ST_ERROR.replaceFirst(TOKEN_TEMPLATE, stValue != null ? stValue : "").replaceFirst(TTL_TEMPLATE, String.valueOf(ttl)).replaceFirst(ERROR_TEMPLATE, errormsg); //$NON-NLS-1$
    }

    /**
     * Creates a call to the updateGadgetSecurityToken function defined in the container.
     * 
     * @param tokenResponse
     *            The gadget security token JSON response.
     * 
     * @return The String used to execute the updateGadgetSecurityToken function.
     */
    private String createGadgetSecurityTokenCall(JSONObject tokenResponse) {
        return UPDATE_GADGET_ST.replaceFirst(TOKEN_RESPONSE_TEMPLATE, tokenResponse.toString());
    }

    /**
     * Called to display the error page
     * 
     */
    public void showContainerError() {
        doShowContainerError(null);
    }

    /**
     * Called to display the error page and notify the listener once it has loaded.
     * 
     * @param listener
     *            Listener notified when the error page has loaded.
     */
    public void showContainerError(DocumentCompleteListener listener) {
        doShowContainerError(null, listener);
    }

    /**
     * Called to display the error page with description
     * 
     * @param t
     *            The Throwable that caused the error.
     */
    public void showContainerError(Throwable t) {
        if (t != null) {
            LOGGER.logp(Level.WARNING, CLAZZ, "showContainerError(Throwable)", t.getMessage(), t); //$NON-NLS-1$
        } else {
            LOGGER.logp(Level.WARNING, CLAZZ, "showContainerError(Throwable)", (String) null); //$NON-NLS-1$
        }
        doShowContainerError(buildShowMoreDetailsJSCall(t));
    }

    /**
     * Called to display the error page with description
     * 
     * @param err
     *            The error description.
     */
    public void showContainerError(String err) {
        if (err != null) {
            LOGGER.logp(Level.WARNING, CLAZZ, "showContainerError(String)", err); //$NON-NLS-1$
        }
        String js = err != null && !err.equals("") ? "pushErrorDetails('" + StringEscapeUtils.escapeJavaScript(err) + "',1)" : null; //$NON-NLS-1$ //$NON-NLS-2$
        doShowContainerError(js);
    }

    /**
     * Returns a JavaScript call to show the stacktrace in the error details box.
     * 
     * @param t
     *            The Throwable that caused the error.
     * @return The JavaScript call to execute to place the stacktrace in the error details view (or <code>null</code> if the Throwable object is empty.)
     */
    private final String buildShowMoreDetailsJSCall(Throwable t) {

        // 5000 initial length should be enough to contain most stacktraces without further buffer allocations.
        StringBuffer sb = new StringBuffer(5000);

        if (t != null) {
            if (t.getMessage() != null) {
                sb.append(StringEscapeUtils.escapeJavaScript(t.getMessage()) + "\\n"); //$NON-NLS-1$
            }

            StackTraceElement[] stea = t.getStackTrace();
            for (int i = 0; i < stea.length; i++) {
                if (!stea[i].toString().equals("")) { //$NON-NLS-1$
                    sb.append(StringEscapeUtils.escapeJavaScript(stea[i].toString()) + "\\n"); //$NON-NLS-1$
                }
            }

            final String sbMsg = sb.toString();

            // stea.length+1 includes the line for the message.
            final String jsCall = "pushErrorDetails('" + sbMsg + "', " + String.valueOf(stea.length + 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$

            return jsCall;
        } else {
            return null;
        }
    }

    private void doShowContainerError(String js) {
        doShowContainerError(js, null);
    }

    private void doShowContainerError(final String js, final DocumentCompleteListener dcl) {
        try {
            String errorLocation = FileLocator.resolve(new URL(ERROR_PAGE)).toString();
            String errorPage = errorLocation + (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT ? "?rtl" : ""); //$NON-NLS-1$ //$NON-NLS-2$

            // Show the error page
            new UIJob("Show Error Page") { //$NON-NLS-1$
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    if (js != null || dcl != null) {
                        browser.addDocumentCompleteListener(new DocumentCompleteListener() {
                            @Override
                            public void changed(DocumentCompleteEvent event) {
                                String actualUrl = event.getDocument().getURL();
                                // only push the error description once the error page loaded completely
                                if (event.isFinalComplete() && actualUrl.contains(ERROR_HTML)) {
                                    if (js != null) {
                                        execute(js);
                                    }
                                    browser.removeDocumentCompleteListener(this);
                                    if(dcl != null) {
                                        dcl.changed(event);
                                    }
                                }
                            }
                        });
                    }
                    browser.setUrl(errorPage);
                    return Status.OK_STATUS;
                }
            }.schedule();
        } catch (Exception e) {
            // Can only log the failure to load the error page because the attempt to launch it has failed
            LOGGER.logp(Level.WARNING, CLAZZ, "doShowContainerError(String)", "Error while showing the container's error page.", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Sets the external window browsing preference.
     * 
     * @param preference
     *            The preference
     */
    public void setNewWindowBrowserPreference(NewWindowBrowserPreference.Preference preference) {
        browserPreference = preference;
    }

    /**
     * Gets the external window browsing preferences
     * 
     * @return <code>NewWindowBrowserPreference.Preference</code> representing the preference
     */
    public NewWindowBrowserPreference.Preference getWindowBrowserPreference() {
        return browserPreference;
    }
}
