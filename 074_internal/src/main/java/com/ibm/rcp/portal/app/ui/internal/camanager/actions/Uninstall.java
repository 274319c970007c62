/*
 * Uninstalls the composite application given to setCompositeApp. run checks once whether the
 * loader reports the app as successfully loaded. If so, it first closes, under a busy cursor, each
 * open perspective of the active page whose id appears in the app's navigation tree. It then runs
 * UninstallFeatures to remove the features no other app uses. Finally, again only for a loaded
 * app, it schedules a DeleteApplicationJob whose non-OK result is logged as severe. getPages and
 * getPagesRecursive flatten the navigation tree into perspective ids.
 */
package com.ibm.rcp.portal.app.ui.internal.camanager.actions;

import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.jobs.DeleteApplicationJob;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.topology.Navigation;
import com.ibm.wps.app.cai.CompositeApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Uninstall composite application.
 * 
 */
public class Uninstall extends Action {

    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = Uninstall.class.getName();
    private CompositeApplication ca;

    /**
     * Default constructor
     */
    public Uninstall() {
        super();
    }

    /**
     * Disposes all references.
     */
    public void dispose() {
        // do nothing
    }

    /**
     * Sets the composite application to uninstall.
     * 
     * @param ca the composite application
     */
    public void setCompositeApp(final CompositeApplication ca) {
        logger.entering(CLASS_NAME, "setCompositeApp", ca == null ? "null" : ca.getId()
            .toString());

        this.ca = ca;

        logger.exiting(CLASS_NAME, "setCompositeApp");
    }

    /**
     * This method performs the uninstall checking if the application is loaded and to which
     * perspectives it contributes.
     */
    public void run() {
        logger.entering(CLASS_NAME, "run");

        if (this.ca == null) {
            logger.exiting(CLASS_NAME, "run", "Composite App is not defined");
            return;
        }

        final URL url = this.ca.getURL();

        // Captured once, before features.run(), whose worker calls loader.remove(url). The job
        // decision below therefore reuses this answer instead of asking the loader after that
        // removal.
        final boolean isSuccessfullyLoaded = CaXmlLoader.getInstance().isSuccessfullyLoaded(url);

        // The features to remove are computed in this constructor, before perspectives are closed
        // or anything is uninstalled.
        final UninstallFeatures features = new UninstallFeatures(this.ca);

        // BusyIndicator.showWhile runs the runnable synchronously on the calling thread, so
        // perspectives are closed before the feature uninstall starts.
        BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {

            public void run() {
                try {
                    IWorkbenchWindow workbenchPage = PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow();

                    // With no active window or an app that is not loaded, no perspectives are
                    // closed; a null active page would throw and be logged by the catch below.
                    if (workbenchPage != null && isSuccessfullyLoaded) {
                        IPerspectiveDescriptor[] pages = workbenchPage.getActivePage()
                            .getOpenPerspectives();

                        for (int i = 0; i < pages.length; i++) {
                            // The tree is fetched and flattened on every pass, once per open
                            // perspective, and each perspective descriptor id is tested against
                            // that list.
                            Navigation navigation = PortalCaiUIPlugin.getDefault()
                                .getTopologyHandler().getApplicationNavigationTree(
                                    ca.getId().toString());

                            List pagesForApp = getPages(navigation);

                            if (pagesForApp.contains(pages[i].getId())) {
                                // saveParts and closePage are both false, so parts close without a
                                // save prompt and the page itself stays open.
                                workbenchPage.getActivePage().closePerspective(pages[i], false,
                                    false);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    logger.logp(Level.WARNING, CLASS_NAME, "run",
                        Messages.Uninstall_uninstallException, e);
                }
            }
        });

        // ProgressMonitorDialog.run with fork true keeps the caller waiting, while the UI stays
        // live, until the provisioning worker finishes; the delete job is scheduled only
        // afterwards.
        features.run();

        if (isSuccessfullyLoaded) {
            Job job = new DeleteApplicationJob(ca.getId(), FeatureAction.IGNORE);
            job.addJobChangeListener(new JobChangeAdapter() {
                /**
                 * {@inheritDoc}
                 */
                public void done(IJobChangeEvent event) {

                    // Any result other than the shared OK_STATUS instance is logged as severe with
                    // its message.
                    if (event.getResult() != Status.OK_STATUS) {
                        IStatus result = event.getResult();
                        logger.logp(Level.SEVERE, CLASS_NAME, "run", result.getMessage());
                    }
                }
            });
            job.schedule();
        }

        logger.exiting(CLASS_NAME, "run");
    }

    /**
     * @param nav
     * @return a list of pages to be closed
     */
    private List getPages(Navigation nav) {
        // Returns an empty list when the tree has no perspective nodes.
        List result = new ArrayList();
        getPagesRecursive(nav, result);

        return result;
    }

    /**
     * Search recursively the pages contributed by the application.
     * 
     * @param navigation the navigation with the application contributions.
     * @param candidates the output list of pages to close.
     */
    private void getPagesRecursive(Navigation navigation, List candidates) {
        // Depth-first walk that never tests the root itself. Example: a root with children A
        // (perspective) and C (other), A having child B (perspective) and C having child D
        // (perspective), yields [A, B, D].
        Navigation[] navs = navigation.getNavigation();

        for (int i = 0; i < navs.length; i++) {
            if (navs[i].getType().equals("TYPE_PERSPECTIVE"))
                candidates.add(navs[i].getId());

            getPagesRecursive(navs[i], candidates);
        }
    }
}
