package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.UnLockPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;

import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class UnlockPortalSiteAction implements IWorkbenchWindowActionDelegate,
        IViewActionDelegate {

    /**
     * Static and shared by all instances. dispose clears it for every instance, so run after
     * dispose needs setContributor first.
     */
    private static CatalogView _contributor;
    private final static String CLASSNAME =
            UnlockPortalSiteAction.class.getName();
    private static Logger logger =
            Logger.getLogger(UnlockPortalSiteAction.class.getPackage()
                    .getName());

    public UnlockPortalSiteAction() {
        // Empty contributor
    }

    public UnlockPortalSiteAction(CatalogView contributor) {
        logger.entering(CLASSNAME, "<constructor>", contributor);
        _contributor = contributor;
        logger.exiting(CLASSNAME, "<constructor>");
    }

    protected IStatus run(IProgressMonitor monitor) {
        return null;
    }

    /**
     * Unlocks the selected entries in a job and waits for it to finish.
     */
    public void run() {

        final IStructuredSelection selection =
                (IStructuredSelection) _contributor.getSelection();
        // A null or empty selection schedules nothing and does not refresh the view.
        if (selection == null || selection.size() == 0)
            return;

        try {
            ICdoModelProvider modelProvider =
                    _contributor.getCdoProvider();
            unlockJob job =
                    new unlockJob(Messages.UnlockJobName, modelProvider,
                            selection);
            // A user job, so the platform shows its progress to the user.
            job.setUser(true); // show progress to the user
            job.schedule(); // start work
            // join blocks the calling thread until the job ends, so the refresh below sees its
            // results. If the wait is interrupted, the refresh still runs.
            job.join(); // wait for job to complete
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        _contributor.getViewer().refresh();
    }

    /**
     * Runs the unlock command once per selected element. The model provider passed in is not kept.
     */
    static class unlockJob extends Job {
        IStructuredSelection selection = null;
        UnLockPortalSiteCommandHandler unlockCommand =
                new UnLockPortalSiteCommandHandler();

        public unlockJob(String name, ICdoModelProvider cdo,
                IStructuredSelection selection) {
            super(name);
            this.selection = selection;
        }

        public IStatus run(IProgressMonitor progress) {
            progress.beginTask("Unlocking . . . ", IProgressMonitor.UNKNOWN);

            HashMap parameters = new HashMap();
            IStatus result = Status.OK_STATUS;
            try {
                // Every element becomes the application context of its own ExecutionEvent. The one
                // parameters map is reused, with "owner" set to the empty string on each pass.
                for (Object ob : selection.toArray()) {
                    parameters.put("owner", "");
                    ExecutionEvent event =
                            new ExecutionEvent(null, parameters, null, ob);
                    Object status = unlockCommand.execute(event); // the command executed here
                    // A failed unlock is reported when the job ends.
                    if (status instanceof IStatus && !((IStatus) status).isOK())
                        result = (IStatus) status;
                }
            } catch (Throwable ex) {
                System.out.println(ex);
            }

            progress.done();
            return result;
        }

    }

    /**
     * @return Name displayed in the context menu.
     */
    protected String getText() {
        return Messages.UnlockPortalSiteApplicationText;
    }

    /**
     * @return Tool Tip
     */
    protected String getToolTipText() {
        return Messages.UnlockPortalSiteApplicationToolTip;
    }

    /**
     * Create the action.
     * @param window The workbench window that will contain this action.
     */
    public void init(IWorkbenchWindow window) {
        // Nothing done here
    }

    /**
     * Called when the action is run.
     * @param incomingAction The incoming <code>IAction</code>.
     */
    public void run(IAction incomingAction) {
        run();
    }

    /**
     * Selection change over the action.
     * @param incomingAction The incoming <code>IAction</code>.
     * @param incomingSelection The incoming <code>ISelection</code>.
     */
    public void selectionChanged(IAction incomingAction,
            ISelection incomingSelection) {
        // Nothing done here
    }

    public void dispose() {
        // Clears the shared view for all instances, not just this one.
        _contributor = null;
    }

    public void init(IViewPart iPart) {
        // Nothing done here
    }

    public void setEnabled(boolean bState) {
        _bEnabled = bState;
    }

    public boolean isEnabled() {
        return _bEnabled;
    }

    private static boolean _bEnabled = false;

    public void setContributor(CatalogView contributor) {
        UnlockPortalSiteAction._contributor = contributor;
    }
}
