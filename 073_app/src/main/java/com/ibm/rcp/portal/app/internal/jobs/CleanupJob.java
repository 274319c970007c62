/*
 * Background system job that tidies state left from earlier sessions in a fixed order. It first
 * uninstalls applications whose bundleentry or platform URL no longer opens. It then deletes
 * leftover .ca cache files older than the startup time given to the constructor. Finally it
 * resumes interrupted catalog syncs and then interrupted application syncs. The monitor is checked
 * between stages, and a cancel skips the remaining stages while still returning OK_STATUS. Each
 * instance creates its own scheduling rule that conflicts only with itself, so two separate
 * CleanupJob instances are not serialized against each other by that rule.
 */
package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.rcp.portal.app.internal.sync.application.ApplicationSyncServiceImpl;
import com.ibm.rcp.portal.app.internal.sync.catalog.CatalogSyncServiceImpl;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public class CleanupJob extends Job {

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
    private final static String CLASSNAME = CleanupJob.class.getName();

    /**
     * Cutoff compared with File.lastModified, so it must be on the same epoch-millisecond scale;
     * cache files modified before it count as leftovers.
     */
    private long startuptime = 0;
    private final CleanupJobRule myRule = new CleanupJobRule();

    static class CleanupJobRule implements ISchedulingRule {
        public CleanupJobRule() {
        };

        /**
         * Identity comparison: a rule conflicts with and contains only itself, so any other rule,
         * including another CleanupJob's rule, never blocks this job.
         */
        public boolean isConflicting(ISchedulingRule rule) {
            if (rule == this)
                return true;
            return false;
        }

        public boolean contains(ISchedulingRule rule) {
            if (rule == this)
                return true;
            return false;
        }
    }

    public CleanupJob(long startuptime) {
        super(JobMessages.str_caiplugin_backgroundCleanup);
        this.startuptime = startuptime;
        this.setRule(myRule);
        // A system job with DECORATE priority is hidden from the user's progress display and is
        // scheduled behind normal-priority work.
        this.setSystem(true);
        this.setUser(false);

        this.setPriority(Job.DECORATE);
    }

    protected IStatus run(IProgressMonitor monitor) {
        logger.entering(CLASSNAME, "run");

        // Stale contributions are removed first; every later stage runs only if the monitor has
        // not been cancelled by then.
        cleanupStaticContributions(monitor);

        // if cancelled, no remove cached files or resume interrupted syncs
        if (monitor.isCanceled()) {
            logger.exiting(CLASSNAME, "run", "Canceled");
            return Status.OK_STATUS;
        }

        removeCachedFiles(monitor);

        // if cancelled, no resume interrupted syncs
        if (monitor.isCanceled()) {
            logger.exiting(CLASSNAME, "run", "Canceled");
            return Status.OK_STATUS;
        }

        ((CatalogSyncServiceImpl) CatalogSyncServiceImpl.getInstance()).resumeInterruptedSyncs();

        // if cancelled, no resume interrupted syncs
        if (monitor.isCanceled()) {
            logger.exiting(CLASSNAME, "run", "Canceled");
            return Status.OK_STATUS;
        }

        //resume any interrupted application syncs
        ApplicationSyncServiceImpl.getInstance().resumeInterruptedSyncs();

        logger.exiting(CLASSNAME, "run", "Completed");
        return Status.OK_STATUS;
    }

    /**
     * A CompositeApplicationException raised while deleting an application is logged and the
     * remaining URLs are still handled.
     */
    private void cleanupStaticContributions(IProgressMonitor monitor) {
        // remove stale static contributions
        Collection<CompositeApplication> caCol =
            CaiPlugin.getDefault().getCAIService().getApplications();
        Vector<URL> uninstallList = new Vector<URL>();
        Object[] asArray = caCol.toArray();

        // The loop stops as soon as the monitor is cancelled, so later applications go unchecked
        // until another run.
        for (int i = 0; i < caCol.size() && !monitor.isCanceled(); i++) {
            if (asArray[i] instanceof CompositeApplication) {
                URL url = ((CompositeApplication) asArray[i]).getURL();
                // Only bundleentry or platform URLs, compared case-insensitively, are probed; null
                // URLs and other protocols are left alone.
                if (url != null
                    && (url.getProtocol().equalsIgnoreCase("bundleentry") || url.getProtocol()
                    .equalsIgnoreCase("platform"))) {
                    try {
                        // Opening the connection serves as an existence check: an IOException
                        // marks the contribution as gone and queues its URL for uninstall.
                        url.openConnection();
                    } catch (IOException ioe) {
                        uninstallList.add(url);
                    }
                }
            }
        }

        if (uninstallList.size() > 0) {
            CompositeApplicationAdapterService adapter =
                CaiPlugin.getDefault().getAdapterService();
            for (URL uninstallUrl : uninstallList) {
                // If no adapter service is available, the queued URLs are skipped without logging.
                if (adapter != null) {
                    try {
                        adapter.deleteApplication(uninstallUrl, FeatureAction.UNINSTALL);
                    } catch (CompositeApplicationException dex) {
                        logger.logp(Level.WARNING, CLASSNAME, "cleanupStaticContributions",
                            dex.getLocalizedMessage(), dex);
                    }
                }
            }
        }
    }

    private void removeCachedFiles(IProgressMonitor monitor) {

        try {
            // The temp file exists only to locate the state directory's absolute path; it ends in
            // .ca but is newer than startuptime, so the loop keeps it and it is deleted explicitly
            // afterwards.
            File f =
                File.createTempFile("aaa", ".ca", CaiPlugin.getDefault().getStateLocation().toFile());
            IPath p =
                new Path(f.getAbsolutePath());
            // Dropping the last segment turns the temp file's path into its directory.
            p = p.removeLastSegments(1);
            File[] cacheFiles = p.toFile().listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return new File(name).getName().endsWith(".ca");
                }
            });
            // listFiles returns null if the directory cannot be read, which the loop condition
            // handles by doing nothing.
            for (int i = 0; cacheFiles != null && cacheFiles.length > i; i++) {
                // clean up from last time
                if (cacheFiles[i].lastModified() < startuptime) {
                    // Cancellation is checked only before an eligible deletion, and breaking out
                    // still reaches the temp file deletion below.
                    if (monitor.isCanceled()) {
                        break;
                    } else {
                        // The boolean result of delete is ignored; a file that cannot be removed
                        // simply remains for a later run.
                        cacheFiles[i].delete();
                    }
                }
            }
            f.delete();
        } catch (Exception ex) {
            // Any failure, such as being unable to create the temp file, is printed to standard
            // output and run continues with the sync stages.
            System.out.println(ex.getLocalizedMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
     */
    public boolean belongsTo(Object family) {
        // The job joins its family for any CleanupJob instance or for the fully qualified
        // CleanupJob class name as a String, so the job manager can find or cancel it by either
        // key.
        if (family instanceof CleanupJob)
            return true;

        // Conclude that the CleanupJob class and its related classes would be
        // the only members of the CleanupJob family.
        if (family instanceof String) {
            String s = (String) family;

            if (s.equals(CleanupJob.class.getName())) {
                return true;
            }
        }

        return super.belongsTo(family);
    }
}
