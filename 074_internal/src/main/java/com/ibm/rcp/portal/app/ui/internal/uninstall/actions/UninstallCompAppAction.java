/*
 * Offers an uninstall command for the composite application behind the active perspective, and
 * shows that command only when the application qualifies. init registers the delegate as a
 * perspective listener and hides the command. Each activation or change of perspective looks the
 * perspective id up in the topology handler. If the id maps to an application whose URL does not
 * start with "nrpc:", the uninstall activity is enabled. run repeats the lookup, asks the user to
 * confirm, then drives Uninstall on the application fetched by GUID; all activity changes go
 * through enableMenuActivities on the UI thread.
 */
package com.ibm.rcp.portal.app.ui.internal.uninstall.actions;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.camanager.actions.Uninstall;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class UninstallCompAppAction implements IWorkbenchWindowActionDelegate, IPerspectiveListener3 {

    /**
     * The logger is named after the package rather than the class, so it is shared with the other
     * classes in that package.
     */
    private static final Logger logger = Logger.getLogger(UninstallCompAppAction.class.getPackage().getName());

    /**
     * Class name passed to the entering, exiting and logp calls in run.
     */
    private static final String CLASS = UninstallCompAppAction.class.getName();

    private IWorkbenchWindow window;

    /**
     * Id of the application most recently confirmed for uninstall; only run assigns it.
     */
    private String appId = null;

    /**
     * Looked up once when the delegate is constructed, and run uses this copy, whereas
     * perspectiveActivated asks the plug-in again on every call. If it is null, run cannot
     * uninstall and shows the failure dialog.
     */
    private CompositeApplicationService caiService = PortalCaiUIPlugin.getDefault().getCaiService();

    /**
     * Added to or removed from the workbench's enabled activity ids to show or hide the uninstall
     * command.
     */
    private static final String UNINSTALL_ACTIVITY_ID = "com.ibm.rcp.portal.ui.uninstallCompApp.activity";

    /**
     * Assigned in init; while it is null, run does nothing and perspectiveActivated hides the
     * command.
     */
    TopologyHandler topologyhandler = null;

    public UninstallCompAppAction() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        // window is still null if dispose runs before init.
        if (window != null) {
            window.removePerspectiveListener(this);
        }
        // Hides the command once the delegate is released, so it is not left visible with no
        // listener to update it.
        enableMenuActivities(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
        this.topologyhandler = PortalCaiUIPlugin.getDefault().getTopologyHandler();
        // This registration is what makes perspectiveActivated, both perspectiveChanged variants
        // and perspectiveDeactivated fire; dispose removes it.
        window.addPerspectiveListener(this);
        // The command starts hidden until the first perspective activation decides whether it
        // should be shown.
        enableMenuActivities(false);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        logger.entering(CLASS, "run");
        if (this.window != null) {
            IWorkbenchPage page = window.getActivePage();
            IPerspectiveDescriptor descriptor = page.getPerspective();
            // The perspective id is the symbolic name the topology handler maps to a Navigation.
            String symbolicName = descriptor.getId();

            if (topologyhandler != null) {
                Navigation navigation = this.topologyhandler.getNavigation(symbolicName);

                // A null Navigation means the perspective does not belong to a composite
                // application, so nothing is uninstalled.
                if (navigation != null) {

                    // Prompt the user to confirm the uninstall.
                    if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), Messages.uninstall_prompt_title, Messages.uninstall_prompt_message)) {

                        boolean success = false;
                        appId = navigation.getApplication();
                        logger.log(Level.FINER, "Uninstall application - appId = " + appId);

                        try {
                            if (caiService != null) {
                                CompositeApplication compApp = caiService.getApplication(new GUID(appId));
                                Uninstall uninstall = new Uninstall();
                                uninstall.setCompositeApp(compApp);
                                uninstall.run();
                                // success is set as soon as Uninstall.run returns and before the
                                // attribute update. An exception from setAttribute is therefore
                                // logged but does not show the failure dialog. A null caiService
                                // leaves success false, so the failure dialog appears with no
                                // warning logged.
                                success = true;
                                compApp.setAttribute("installed", Boolean.FALSE);

                            }
                        } catch (Exception e) {
                            // Any exception from the lookup or the uninstall is logged with its
                            // stack trace; the user sees only the generic failure text.
                            logger.logp(Level.WARNING, CLASS, "run", "Uninstall composite application failed.", e);
                        }

                        if (!success) {
                            MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.uninstall_prompt_title, Messages.uninstall_failed);
                        }

                    }
                } else {
                    logger.log(Level.FINER, "Application is not a composite application.");
                }
            }

        }

        logger.exiting(CLASS, "run");

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     * org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener#perspectiveClosed(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener#perspectiveDeactivated(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
        // Leaving a perspective hides the command; activating the next one re-enables it if that
        // perspective qualifies.
        enableMenuActivities(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener#perspectiveOpened(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener#perspectiveSavedAs(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor, org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor oldPerspective, IPerspectiveDescriptor newPerspective) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener3#perspectiveChanged(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor, org.eclipse.ui.IWorkbenchPartReference,
     * java.lang.String)
     */
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, IWorkbenchPartReference partRef, String changeId) {
        // Any change inside the perspective reruns the activation check, keeping the command in
        // step with the current application.
        this.perspectiveActivated(page, perspective);

    }

    /**
     * Enable/Disable menu items
     * 
     * @param enable true: enable menu
     */
    void enableMenuActivities(final boolean enable) {

        // Display.getCurrent returns null off the UI thread, so the default display is used there
        // instead.
        Display display = Display.getCurrent();

        if (display == null) {
            display = Display.getDefault();
        }
        // syncExec runs the update on the UI thread and blocks the caller until it finishes, so
        // the activity state is settled when this method returns.
        display.syncExec(new Runnable() {

            /* (non-Javadoc)
             * @see java.lang.Runnable#run()
             */
            public void run() {

                IWorkbenchActivitySupport actSupport = PlatformUI.getWorkbench().getActivitySupport();
                IActivityManager actMgr = actSupport.getActivityManager();

                if (enable) {
                    // The enabled ids are copied into a new set and applied as a whole through
                    // setEnabledActivityIds. add returns false when the id is already enabled,
                    // which skips a redundant update.
                    Set<String> activitiesToEnable = new HashSet(actMgr.getEnabledActivityIds());
                    if (activitiesToEnable.add(UNINSTALL_ACTIVITY_ID)) {
                        actSupport.setEnabledActivityIds(activitiesToEnable);
                    }

                } else {

                    Set<String> activitiesToDisable = new HashSet(actMgr.getEnabledActivityIds());
                    // Likewise, remove returns false when the id was not enabled, and then nothing
                    // is written.
                    if (activitiesToDisable.remove(UNINSTALL_ACTIVITY_ID)) {
                        actSupport.setEnabledActivityIds(activitiesToDisable);
                    }
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener#perspectiveActivated(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {

        if (this.topologyhandler != null) {
            String symbolicName = perspective.getId();
            // Same lookup as in run: from perspective id to Navigation.
            Navigation navigation = this.topologyhandler.getNavigation(symbolicName);

            if (navigation != null) {

                navigation.getApplication();
                
                String appID = navigation.getApplication();
                CompositeApplicationService cai = PortalCaiUIPlugin.getDefault().getCaiService();
                // The application is fetched by GUID only when the service is available; otherwise
                // compApp stays null and the command is not enabled.
                CompositeApplication compApp = (cai != null) ? cai.getApplication(new GUID(appID)) : null;

                // Enabling needs a known URL that does not start with "nrpc:". When the check
                // fails, the activity keeps the state it already had, which after a deactivation
                // is hidden.
                if ( compApp != null && compApp.getUrlAsString() != null &&
                     ! compApp.getUrlAsString().startsWith("nrpc:")) {
                    enableMenuActivities(true);
                }
            } else {
                // A perspective with no Navigation hides the command.
                enableMenuActivities(false);
            }

        } else {
            // Without a topology handler no perspective can be matched, so the command stays
            // hidden.
            enableMenuActivities(false);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IPerspectiveListener3#perspectiveChanged(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor, java.lang.String)
     */
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String spectatorId) {
    }
}
