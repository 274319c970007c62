package com.ibm.rcp.portal.app.ui.internal.makeOffline.actions;

import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.availableoffline.dialog.MimicDialog;
import com.ibm.rcp.portal.app.ui.internal.utils.ErrorHandler;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class is responsible to handle the selection of "Make Available Offline menu" from the
 * composite applictions catalog. It has access all the information needed to perform the operation.
 */
public class MakeAvailableOfflineMenuAction implements IWorkbenchWindowActionDelegate,
    IPerspectiveListener3 {

    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal"); //$NON-NLS-1$

    private IWorkbenchWindow window;

    private String appId = null;

    private URL appURL = null;

    private CompositeApplicationService caiService = null;

    private CompositeApplicationAdapterService adapterService = null;

    private IAction myAction;

    /** The NetworkAware module linked to INetworkAware */
    private NetworkAware networkAware = null;

    /**
     * These are static, so every instance of this action shares the last stored action and the
     * last recorded offline state.
     */
    private static IAction offlineAction = null;

    private static boolean bisAvailableOffline = false;

    // localized application title shown in the status line
    private String title = ""; //$NON-NLS-1$

    private boolean bWasAlreadyOffline = false;

    // maps perspectives to their composite applications
    TopologyHandler topologyhandler = null;

    public MakeAvailableOfflineMenuAction() {
        super();
        // The services are fetched once here. caiService is checked for null before use in run and
        // reconnected.
        caiService = PortalCaiUIPlugin.getDefault().getCaiService();
        adapterService = PortalCaiUIPlugin.getDefault().getCaiAdapterService();
    }

    public void dispose() {
        // remove us from the perspective listener list
        if (window != null) {
            window.removePerspectiveListener(this);
        }

        // unregister listeners
        if (networkAware != null) {
            // Each instance closes only its own helper. Until init runs again, the perspective
            // callbacks then disable the action.
            networkAware.getOfflineServiceHelper().closeOfflineService();

            networkAware = null;
        }
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
        // Get the initial state
        topologyhandler = PortalCaiUIPlugin.getDefault().getTopologyHandler();

        // Created before the perspective listener is registered, so the first perspective callback
        // already finds a helper.
        networkAware = new NetworkAware();
        networkAware.init();

        // Add this as a perspective listener
        this.window.addPerspectiveListener(this);
    }

    /**
     * Public method to update the cached offline availability state of this menu action.
     */
    public void isAvailable(boolean bisAvailableOffline) {
        // This writes the shared static flag that selectionChanged uses to decide whether to
        // disable the action.
        MakeAvailableOfflineMenuAction.bisAvailableOffline = bisAvailableOffline;
    }

    /**
     * Since this action is a workbench action - this method will always be called when the user
     * tries to "Make Available Offline"
     */
    public void run(IAction offlineAction) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "run"); //$NON-NLS-1$
        }
        // Stored statically so the dialog runnable can enable or disable the same action after the
        // operation.
        MakeAvailableOfflineMenuAction.offlineAction = offlineAction;

        if (window != null) {

            logger.entering(this.getClass().getName(), "MakeAvailableOfflineMenuAction.run"); //$NON-NLS-1$

            String perspectiveId = window.getActivePage().getPerspective().getId();

            TopologyHandler topologyHandler = PortalCaiUIPlugin.getDefault().getTopologyHandler();
            // navigation is null both when no topology handler exists and when the perspective has
            // no application mapped to it.
            Navigation navigation = (topologyHandler != null) ? topologyHandler
                .getNavigation(perspectiveId) : null;
            if (navigation != null) {
                appId = navigation.getApplication();
                if (logger.isLoggable(Level.FINER)) {
                    logger.entering(this.getClass().getName(),
                        "open MakeAvailableOfflineMenuAction for ", new Object[] { appId }); //$NON-NLS-1$
                }
                try {
                    CompositeApplicationEntry cae = null;

                    // Returns a first level application descriptor
                    CompositeApplication caiApp = null;
                    appURL = null;
                    if (caiService != null) {
                        caiApp = caiService.getApplication(new GUID(appId));
                        if (caiApp != null) {
                            appURL = caiApp.getURL();
                        }
                    }

                    // appURL is a field, so it holds the value found on the most recent lookup.
                    if (appURL != null) {
                        // Returns information about the composite application in the catalog
                        // For example, is the CAI application offline
                        cae = caiService.getApplication(appURL);

                        // The title field is filled here, and doMakeAvailableOffline overwrites it
                        // with the same value through getTitle.
                        title = getTitle(cae);

                        // Get the offline cache ready and install page artifacts
                        bWasAlreadyOffline = false;
                        if (cae.isAvailableOffline()) {
                            // The flag is set for this run only, so this run posts no status
                            // line message.
                            bWasAlreadyOffline = true;
                        }
                        doMakeAvailableOffline(cae);
                    }
                } catch (Exception anyResultingException) {
                    displayError(anyResultingException);
                }
            } else if (topologyHandler != null) {
                // Logged only when a topology handler exists but the active perspective has no
                // navigation.
                logger.exiting(MakeAvailableOfflineMenuAction.class.getName(),
                    "attempted to take composite app offline, but failed."); //$NON-NLS-1$
            }
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // The selection changed on the component or catalog tree, check whether is taken offline
        // set the enable / disable status of the offline menu
        myAction = action;
        // The action is enabled first and disabled afterwards only if the application is already
        // offline. This way each selection starts from an enabled state.
        action.setEnabled(true);
        offlineAction = action;
        // A selection that is not a CompositeApplicationEntry leaves the previously recorded
        // static state in force. That state can still disable the action.
        if (selection instanceof IStructuredSelection) {
            Object as = ((IStructuredSelection) selection).getFirstElement();
            if ((as != null) && (as instanceof CompositeApplicationEntry)) {
                // get the short livved application, just used to read the latest status
                // of offline / not offline
                CompositeApplication app = null;
                CompositeApplicationEntry cae = (CompositeApplicationEntry) as;
                // The short lived application from the service holds the current offline flag. The
                // entry's own flag is used only when the service returns no application.
                app = caiService.getApplication(cae.getId());
                if (null != app) {
                    bisAvailableOffline = app.isAvailableOffline();
                } else {
                    bisAvailableOffline = cae.isAvailableOffline();
                }
            }
            // already available offline, so the request is not offered
            if (bisAvailableOffline) {
                action.setEnabled(false);
            }
            offlineAction = action;
        }
    }

    /**
     * In case of errors, shows the localized message of the exception to the user and writes it
     * to the system logger.
     */
    private void displayError(Throwable unexpectedException) {
        // The same localized text goes to both the error dialog and the SEVERE log entry.
        String localizedMessage = unexpectedException.getLocalizedMessage();

        // show as dialog to the user
        ErrorHandler.showError(Messages.AvailableOffline_Title, localizedMessage);

        // show as entry to the logger
        logger.log(Level.SEVERE, localizedMessage, unexpectedException);
    }

    private void doMakeAvailableOffline(final CompositeApplicationEntry cae) {
        final GUID guid = cae.getId();
        final String appName = getTitle(cae);
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("doMakeAvailableOffline: availableOffline=" + cae.isAvailableOffline()); //$NON-NLS-1$
        }
        try {
            // syncExec blocks the calling thread until the dialog has closed and the whole
            // operation has run on the UI thread. SWT wraps anything thrown inside the runnable
            // (for example by the dialog itself) in an SWTException and rethrows it to the caller,
            // so it is reported by the outer catch below.
            Display.getDefault().syncExec(new Runnable() {

                public void run() {

                    Display display = Display.getDefault();
                    Shell myShell = display.getActiveShell();
                    MimicDialog dialog = new MimicDialog(myShell, guid, appName);

                    int conf = dialog.open();
                    // Only OK starts the operation. Any other result just closes the dialog.
                    if (conf == Window.OK) {
                        // Get back the approved component list and options
                        HashMap fetchList = dialog.getSelectedComponentsMap();
                        int priority = dialog.getPriority();
                        boolean fetchRightNow = dialog.getSynchNow();

                        // Use the adapter service to perform the operation of making the
                        // application available offline
                        try {
                            // The approved component map, priority and fetch option from the
                            // dialog are passed unchanged.
                            adapterService.makeApplicationAvailableOffline(guid, fetchList,
                                priority, fetchRightNow, null);

                            // The result is judged from the catalog entry after the adapter call
                            // returns. If the entry does not report offline, the action stays
                            // enabled and the unsuccessful status text is shown.
                            if (cae.isAvailableOffline() == true) {
                                if (logger.isLoggable(Level.FINEST)) {
                                    logger.finest("MakeLocalAction.Succeeded: app " + appName + "is now available offline"); //$NON-NLS-1$//$NON-NLS-1$
                                }
                                // Marks the catalog entry as installed once it reports offline
                                // availability.
                                cae.setAttribute("installed", Boolean.TRUE); //$NON-NLS-1$
                                // disable the action menu
                                offlineAction.setEnabled(false);
                            } else {
                                // the application is not offline, so leave the action enabled
                                offlineAction.setEnabled(true);
                            }

                            // if app was not already offline before the "make offline"
                            // operation, then we display a message at the statusline.
                            if (bWasAlreadyOffline == false) {

                                if (cae.isAvailableOffline() == true) {
                                    // The message is shown for 5000 ms and then blanked.
                                    displayApplicationTakenOfflineStatusMessage(
                                        NLS
                                            .bind(
                                                Messages.AvailableOffline_Successful_StatusLine_Text,
                                                title), 5000);
                                } else {
                                    displayApplicationTakenOfflineStatusMessage(
                                        NLS
                                            .bind(
                                                Messages.AvailableOffline_Unsuccessful_StatusLine_Text,
                                                title), 5000);
                                }
                            }
                        } catch (Exception anyResultingException) {
                            displayError(anyResultingException);
                        }
                    }
                    // Reached for every dialog result, including a failed adapter call, since that
                    // failure is caught above.
                    dialog.close();
                }

            });

        } catch (Exception anyResultingException) {
            // Catches what syncExec rethrows from the runnable, so the failure reaches the user as
            // a dialog.
            displayError(anyResultingException);
        }

    }

    /************************************************************************
     * displayApplicationTakenOfflineStatusMessage
     * 
     * This method displays status text that tells the user that the application has been
     * successfully taken offline. This can also be used to update the status that the app is
     * already offline.
     ***********************************************************************/
    private void displayApplicationTakenOfflineStatusMessage(
        final String availabilityMessage,
        final long timeout) {

        // asyncExec queues the update and returns at once. When called from inside the syncExec
        // dialog runnable, the message appears only after that runnable has finished.
        Display.getDefault().asyncExec(new Runnable() {

            // Creates an action to set the text into the status bar
            public void run() {
                IAction action = new Action("Job Done") { //$NON-NLS-1$

                    public void run() {

                        IStatusLineManager statusLineManager = MakeAvailableOfflineMenuAction.this
                            .getStatusLineManager();

                        // no view available to show the message
                        if (null == statusLineManager) {
                            // With no created view there is nowhere to show the text. The message
                            // is dropped and no blanking timer is scheduled.
                            return;
                        }

                        statusLineManager.setMessage(availabilityMessage);

                        // force the added message to be shown
                        statusLineManager.update(true);

                        // A timeout of 0 leaves the message in place. Any other value schedules
                        // its removal after that many milliseconds.
                        if (0 != timeout) {
                            blankStatusBar(timeout);
                        }
                    }
                };

                // Runs the action immediately
                action.run();
            }
        });
    }

    /************************************************************************
     * blankStatusBar
     * 
     * Blanks the status bar after a delay.
     * 
     * @param delay_time
     ***********************************************************************/
    private void blankStatusBar(final long delay_time) {
        logger.entering("MakeAvailableOfflineMenuAction", "blankStatusBar");//$NON-NLS-1$ //$NON-NLS-1$

        // must be invoked in UI thread
        // this method will add a separate runnable to the display list and will execute after the
        // scheduled amount of time has elapsed
        Display.getDefault().timerExec((int) delay_time, new Runnable() {

            public void run() {

                IStatusLineManager statusLineManager = MakeAvailableOfflineMenuAction.this
                    .getStatusLineManager();

                if (null != statusLineManager) {
                    statusLineManager.setMessage(""); //$NON-NLS-1$
                }
            }
        });
        logger.exiting("MakeAvailableOfflineMenuAction", "blankStatusBar"); //$NON-NLS-1$//$NON-NLS-1$
    }

    /************************************************************************
     * getStatusLineManager Returns the status line manager for the any of the views in the active
     * page in this window/perspective
     ***********************************************************************/
    private IStatusLineManager getStatusLineManager() {

        // instantiate new action bar reference
        IActionBars actionBars = null;

        // null window, return empty reference
        if (null == window) {
            return null;
        }

        // instantiate new workbench page reference
        IWorkbenchPage page = window.getActivePage();

        // Views are scanned only while a topology handler exists. The status line of the first
        // view whose part is already created is used.
        if ((null != PortalCaiUIPlugin.getDefault().getTopologyHandler()) && (null != page)) {

            // get all views within page
            IViewReference[] views = page.getViewReferences();

            // loop through views until we have an actionBar reference
            for (int j = 0; j < views.length; j++) {

                // instantiate new view part object
                IViewPart view = views[j].getView(false);

                // getView(false) does not create the part, so references to views not yet created
                // are skipped.
                if (null != view) {

                    // save off the FIRST view part's action bar
                    actionBars = view.getViewSite().getActionBars();

                    // break out of the loop
                    break;
                }
            }
        }

        // null action bar -- we're done
        if (null == actionBars) {
            return null;
        }

        // return the status line manager for this action bar
        return actionBars.getStatusLineManager();
    }

    private String getTitle(CompositeApplicationEntry cae) {

        // This also overwrites the title field, which the status line messages read.
        this.title = DisplayLocalizedDescriptor.getLocalizedTitle(cae, Locale.getDefault());

        return this.title;
    }

    /**
     * IPerspectiveListener3 Interface methods needed to handle status line processing appropriate
     * to the offline status of a perspective
     */

    /*************************************************************************************************
     * perspectiveActivated
     * 
     * This method executes when a perspective is activated; it enables the action only while
     * online and when the perspective's application is not yet available offline
     ************************************************************************************************/
    public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor descriptor) {

        // get the topology to manage navigation & determine which application/component is being
        // viewed
        if ((topologyhandler != null) && (networkAware != null)
            && (networkAware.getOfflineServiceHelper().isOnline())) {
            // for each perspective, get the Navigation instance for that perspective
            Navigation navigation = topologyhandler.getNavigation(descriptor.getId());
            if (navigation != null) {

                navigation.getApplication();

                // get the application ID
                String passedApplicationID = navigation.getApplication();

                // instantiate new generic & short lived application references
                CompositeApplication application = null;

                CompositeApplicationService cai = PortalCaiUIPlugin.getDefault().getCaiService();
                application = (cai != null) ? cai.getApplication(new GUID(passedApplicationID)) : null;
                if (null != application) {
                    // Enabled only while the perspective's application is not yet offline. If the
                    // service returns no application, the state is left unchanged.
                    myAction.setEnabled(!application.isAvailableOffline());
                }
            }
        } else {
            // Disabled whenever there is no topology handler, no NetworkAware, or the client is
            // offline. myAction is assigned only in selectionChanged.
            myAction.setEnabled(false);
        }
    }

    /*************************************************************************************************
     * perspectiveClosed
     * 
     * This method executes when the current perspective transitions from "activated" to "closed"
     ************************************************************************************************/
    public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor descriptor) {
    }

    /*************************************************************************************************
     * perspectiveChanged
     * 
     * Re-evaluates the action state as on activation
     ************************************************************************************************/
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor descriptor,
        String changeId) {
        // A perspective change re-evaluates the action as on activation.
        perspectiveActivated(page, descriptor);
    }

    /*************************************************************************************************
     * perspectiveDeactivated
     * 
     * This method executes when the current perspective transitions from "available" to
     * "unavailable"
     ************************************************************************************************/
    public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor descriptor) {

        logger.entering("MakeAvailableOfflineMenuAction", "perspectiveDeactivated"); //$NON-NLS-1$//$NON-NLS-1$

        // get the topology to manage navigation & determine which application/component is being
        // viewed
        if ((topologyhandler != null) && (networkAware != null)
            && (networkAware.getOfflineServiceHelper().isOnline())) {
            // for each perspective, get the Navigation instance for that perspective
            Navigation navigation = topologyhandler.getNavigation(descriptor.getId());
            if (navigation != null) {

                navigation.getApplication();

                // get the application ID
                String passedApplicationID = navigation.getApplication();

                // instantiate new generic & short lived application references
                CompositeApplication application = null;

                CompositeApplicationService cai = PortalCaiUIPlugin.getDefault().getCaiService();
                application = (cai != null) ? cai.getApplication(new GUID(passedApplicationID)) : null;
                if (null != application) {
                    // With a delay of 0 the status line is blanked on the next timer pass, but
                    // only when the perspective maps to a known application.
                    blankStatusBar(0);
                }
            }
        }
    }

    /*************************************************************************************************
     * perspectiveOpened
     * 
     * This method executes when the current perspective transitions from "unavailable" to
     * "available"
     ************************************************************************************************/
    public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor descriptor) {
    }

    /*************************************************************************************************
     * perspectiveSavedAs
     * 
     * This method executes when a perspective is saved under a new descriptor
     ************************************************************************************************/
    public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor oldDescriptor,
        IPerspectiveDescriptor newDescriptor) {
    }

    /**
     * Changes at part level do not affect the action's state.
     */
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor descriptor,
        IWorkbenchPartReference partRef, String changeId) {
    }

    /*************************************************************************************************
     * NetworkAware class This is here because it needs to respond to the current status of the
     * offline condition of the client. It is invoked to monitor the status of online/offline for
     * the purpose of affecting the action perspective label on the menu.
     ************************************************************************************************/
    public class NetworkAware implements INetworkAware {

        private IOfflineServiceHelper offlineHelper = null;

        public INetworkAware init() {
            // The factory receives this object as the INetworkAware callback target for connection
            // events.
            this.offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);
            return this;
        }

        public IOfflineServiceHelper getOfflineServiceHelper() {
            return offlineHelper;
        }

        /**
         * Always accepts an offline request.
         */
        public boolean offlineRequested() {
            return true;
        }

        public void offlineRequestCancelled() {
        }

        /**
         * Handles the 'go offline' event of the INetworkAware interface.
         */
        public void goOffline() {

            // designed to operate the same as disconnection does
            this.disconnected();
        }

        public void offlineStateChanged() {
        }

        /**
         * Always accepts an online request.
         */
        public boolean onlineRequested() {
            return true;
        }

        public void onlineRequestCancelled() {
        }

        /**
         * Handles the 'go online' event of the INetworkAware interface.
         */
        public void goOnline() {

            // Going online re-evaluates the action the same way a reconnect does.
            this.reconnected();
        }

        /*************************************************************************************************
         * disconnected
         * 
         * causes the "Make Available Offline" menu option disables so user cannot select it during
         * disconnected mode
         ************************************************************************************************/
        public void disconnected() {
            logger.entering("FileOpenDialog", "disconnected"); //$NON-NLS-1$//$NON-NLS-1$

            // Disabled regardless of the application, so the menu cannot be chosen while
            // disconnected.
            myAction.setEnabled(false);

            logger.exiting("FileOpenDialog", "disconnected"); //$NON-NLS-1$//$NON-NLS-1$
        }

        /*************************************************************************************************
         * reconnected reconnected -logic similar to PerpectiveActivate so that perspective label
         * will be correctly set after succesful reconnect operation after disconnect
         ************************************************************************************************/
        public void reconnected() {

            // This repeats the lookup in run, but it only sets the enabled state and never opens
            // the dialog.
            if (window != null) {
                IWorkbenchPage page = window.getActivePage();
                if (page != null) {
                    String perspectiveId = page.getPerspective().getId();

                    TopologyHandler topologyHandler = PortalCaiUIPlugin.getDefault()
                        .getTopologyHandler();
                    Navigation navigation = (topologyHandler != null) ? topologyHandler
                        .getNavigation(perspectiveId) : null;
                    if (navigation != null) {
                        appId = navigation.getApplication();
                        if (logger.isLoggable(Level.FINER)) {
                            logger.entering(this.getClass().getName(),
                                "open MakeAvailableOfflineMenuAction for ", new Object[] { appId }); //$NON-NLS-1$
                        }
                        try {
                            CompositeApplicationEntry cae = null;

                            // Returns a first level application descriptor
                            CompositeApplication caiApp = null;
                            appURL = null;
                            if (caiService != null) {
                                caiApp = caiService.getApplication(new GUID(appId));
                                if (caiApp != null) {
                                    appURL = caiApp.getURL();
                                }
                            }

                            if (appURL != null) {
                                cae = caiService.getApplication(appURL);
                                title = getTitle(cae);

                                // Enabled only while the application is not yet available offline.
                                if (cae.isAvailableOffline()) {
                                    myAction.setEnabled(false);

                                } else {
                                    myAction.setEnabled(true);
                                }

                            }
                        } catch (Exception anyResultingException) {
                            // A failed lookup during reconnect is shown to the user like a failed
                            // run.
                            displayError(anyResultingException);
                        }
                    } else if (topologyHandler != null) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                .entering(MakeAvailableOfflineMenuAction.class.getName(),
                                    "attempted to take composite app offline, but failed."); //$NON-NLS-1$
                        }
                    }

                }
            }
        }
    }

}
