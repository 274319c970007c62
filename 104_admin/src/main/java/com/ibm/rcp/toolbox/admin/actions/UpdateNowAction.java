/*
 * Starts a catalog update through the current catalog provider without blocking the UI thread.
 * run(IAction) forwards to run(), which ToolBoxPreferencePage also calls directly after it reloads
 * categories. The checks mirror OpenCatalogAction. An unconfigured provider leads to an OK/Cancel
 * prompt that can open the toolbox preference page, and a missing provider leads to a plain
 * message box. Only a configured provider reaches the background job.
 */
package com.ibm.rcp.toolbox.admin.actions;

import com.ibm.rcp.toolbox.admin.Activator;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.admin.preferences.OpenPreferencesAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Action to perform an update
 * 
 */
public class UpdateNowAction extends Action implements IViewActionDelegate {

    public UpdateNowAction() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {

    }

    /**
     * Run the action.
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Delegating lets the view contribution and direct callers share one code path.
        run();
    }

    /**
     * Run using the admin provider.
     */
    public void run() {
        // Declared final because the anonymous Job below captures it.
        final ICatalogProvider adminProvider = CatalogManager.getProvider();
        if (adminProvider != null) {
            // Only an OK answer in this branch opens the preference page; Cancel leaves everything
            // unchanged.
            if (!adminProvider.isConfigured()) {
                MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK
                        | SWT.CANCEL);
                box.setText(Activator.getResourceString("update.err.dialog.title"));
                box.setMessage(Activator.getResourceString("update.err.dialog.msg"));

                int rc = box.open();
                if (SWT.OK == rc) {
                    OpenPreferencesAction openPref = new OpenPreferencesAction();
                    openPref.run();
                }
            } else {
                // The update runs in a background Job, so the call to runUpdate does not hold the
                // display thread. The job's name reuses the update dialog title resource.
                Job job  = new Job(Activator.getResourceString("update.err.dialog.title")) {
                    protected IStatus run(IProgressMonitor monitor) {
                        // The system property is set before the update starts, so anything reading
                        // it during runUpdate sees progress display requested. It is never cleared
                        // here.
                        System.setProperty("showWidgetsUpdateProgress", "true");
                        adminProvider.runUpdate();
                        // OK is returned whatever the update did, because nothing from runUpdate
                        // is inspected.
                        return Status.OK_STATUS;
                    }
                };
                job.schedule();
            }
        } else {
            MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK);
            box.setText(Activator.getResourceString("open.catalog.dialog.title"));
            box.setMessage(Activator.getResourceString("msg.no.catalog.provider.configured"));
            box.open();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
