/*
 * Forces a full reload of a composite application through the plug-in's adapter service, with
 * progress shown in a dialog parented on the shell given to the constructor. setCompositeApp
 * supplies the application. If none is set, app.getURL() fails inside the worker and the failure
 * is only logged. A PendingRestartException is handed to that exception's own promptForRestart.
 * All other failures are logged as warnings, with separate messages for failures inside the worker
 * and failures starting the dialog.
 */
package com.ibm.rcp.portal.app.ui.internal.camanager.actions;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.CompositeApplication;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * This action does a complete (forced) reload of the Composite Application.
 * 
 */
public class ReloadApplication extends Action {
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = ReloadApplication.class.getName();
    private CompositeApplication app;
    private Shell parent;

    /**
     * Constructor
     * 
     * @param shell the shell parent to display the operation monitor dialog.
     */
    public ReloadApplication(final Shell shell) {
        this.parent = shell;
    }

    /**
     * @param app the app to set
     */
    public void setCompositeApp(final CompositeApplication app) {
        this.app = app;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        IRunnableWithProgress span = new IRunnableWithProgress() {

            public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                InterruptedException {

                CompositeApplicationAdapterService adapterService = PortalCaiUIPlugin.getDefault()
                    .getCaiAdapterService();
                try {
                    // The dialog's monitor is passed to the service, so the reload reports into
                    // the same dialog.
                    adapterService.loadApplicationForced(app.getURL(), monitor);
                }
                catch (PendingRestartException e) {
                    // A pending restart is not treated as a failure; the exception handles its own
                    // prompt and nothing is logged.
                    e.promptForRestart();
                }
                catch (Exception e) {
                    logger.logp(Level.WARNING, CLASS_NAME, "run",
                        Messages.ReloadApplication_loadApplicationException, e);
                }
            }
        };

        // run(true, true, ...) forks the worker and allows cancelling. Exceptions from the dialog
        // itself use the progress-monitor message, unlike failures inside the worker.
        ProgressMonitorDialog dlg = new ProgressMonitorDialog(parent);
        dlg.setBlockOnOpen(false);
        try {
            dlg.run(true, true, span);
        }
        catch (Exception e) {
            logger.logp(Level.WARNING, CLASS_NAME, "run",
                Messages.ReloadApplication_progressMonitorRunException, e);
        }
    }
}
