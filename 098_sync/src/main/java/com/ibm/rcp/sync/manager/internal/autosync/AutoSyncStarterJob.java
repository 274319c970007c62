/*
 * Runs one filter's scheduled sync as an Eclipse background job. The constructor builds the job's
 * display text from the FilterManager's filter name. run passes the job itself to
 * FilterManager.scheduledSync. Any exception from that call is logged and returned as an ERROR
 * status, so it never leaves run.
 */
package com.ibm.rcp.sync.manager.internal.autosync;

import com.ibm.rcp.sync.manager.internal.JobMessages;
import com.ibm.rcp.sync.manager.internal.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * When this job runs, it is responsible for triggering a scheduled sync on its FilterManager.
 */
public class AutoSyncStarterJob extends Job {
    /**
     * The FilterManager whose scheduled sync this job starts; it is set only in the constructor.
     */
    FilterManager                    fm;

    private static final String  CLASS_NAME = AutoSyncStarterJob.class.getName();
    private static final String  PKG        = AutoSyncStarterJob.class.getPackage().getName();
    private static Logger        logger     = Logger.getLogger(PKG);

    /**
     * Creates a new auto sync starter job.
     * 
     * @param _fm
     *            The FilterManager associated with this AutoSyncJob
     */
    public AutoSyncStarterJob(FilterManager _fm) {
        // The job text must be passed to super before any field is set, so a static helper
        // computes it from the argument.
        super(buildJobText(_fm));
        fm = _fm;
    }

    private static String buildJobText(FilterManager fm) {
        String jobText = ""; //$NON-NLS-1$
        String filterName = fm.getFilterName();

        // A null filter name becomes empty, so the checks and the message binding below still
        // work.
        if (filterName == null) {
            filterName = ""; //$NON-NLS-1$
        }

        // Only "HighEnabled" and "NormalEnabled" get fixed texts; any other name, such as
        // "Weekly", is bound into the generic filter message.
        if ("HighEnabled".equals(filterName)) { //$NON-NLS-1$
            jobText = JobMessages.AutoSyncHighJobText;
        } else if ("NormalEnabled".equals(filterName)) { //$NON-NLS-1$
            jobText = JobMessages.AutoSyncNormalJobText;
        } else {
            // Some other unknown filter.
            jobText = NLS.bind(JobMessages.AutoSyncFilterNameText, filterName);
        }

        return jobText;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {

        // Catching every Exception means a failing sync only produces a WARNING log entry with the
        // filter name, plus an ERROR status that carries the exception.
        try {
            fm.scheduledSync(this);
            return Status.OK_STATUS;
        } catch (Exception e) {
            String error = NLS.bind(Messages.EX_AutoSync, new Object[] {fm.getFilterName(), e});
            logger.logp(Level.WARNING, CLASS_NAME, "run", error, e); //$NON-NLS-1$

            return new Status(IStatus.ERROR, "com.ibm.rcp.sync", 1, "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

}
