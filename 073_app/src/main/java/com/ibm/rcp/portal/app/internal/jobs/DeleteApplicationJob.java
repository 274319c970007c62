/*
 * Background job that deletes one composite application through the adapter service using the
 * given FeatureAction. The application is identified by GUID or by URL, depending on which
 * constructor built the job. Any exception is caught, logged and returned as an ERROR status
 * instead of propagating.
 */
package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.FeatureAction;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DeleteApplicationJob extends Job {

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
    private final static String CLASSNAME = DeleteApplicationJob.class.getName();

    /**
     * Each constructor sets only one of these two fields; run uses the GUID when it is non-null
     * and otherwise falls back to the URL.
     */
    private GUID appToDelete = null;
    private URL urlOfAppToDelete = null;
    private FeatureAction featureAction = null;

    /**
     * Creates a job that deletes the application with the given GUID.
     * 
     * @param appToDelete
     * @param featureAction
     */
    public DeleteApplicationJob(GUID appToDelete, FeatureAction featureAction) {
        super(Messages.delete_application_job_name);
        // Both constructors take the same rule from JobsRulesFactory, which the job manager uses
        // to schedule this job against other jobs that hold that rule.
        this.setRule(JobsRulesFactory.getDeleteApplicationJobRule());
        this.appToDelete = appToDelete;
        this.featureAction = featureAction;
    }

    public DeleteApplicationJob(URL appToDeleteUrl, FeatureAction featureAction) {
        super(Messages.delete_application_job_name);
        this.setRule(JobsRulesFactory.getDeleteApplicationJobRule());
        this.urlOfAppToDelete = appToDeleteUrl;
        this.featureAction = featureAction;
    }

    /* (non-Javadoc)
    * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
    */
    public IStatus run(IProgressMonitor monitor) {
        logger.entering(CLASSNAME, "run", new Object[] {appToDelete, urlOfAppToDelete });
        IStatus status = null;
        CompositeApplicationAdapterService adapterService = null;
        try {
            adapterService = CaiPlugin.getDefault().getAdapterService();
            if (appToDelete != null) {
                // The GUID is wrapped in a one-element array because deletion by GUID goes through
                // the adapter's batch method.
                adapterService.deleteApplications(new GUID[] {appToDelete }, featureAction);
            } else {
                adapterService.deleteApplication(urlOfAppToDelete, featureAction);
            }
            status = Status.OK_STATUS;
        } catch (Exception e1) {
            // The failure is logged only at FINEST, so the returned status is what carries the
            // error message and cause back to the caller.
            logger.logp(Level.FINEST, CLASSNAME, "run", "The deleteApplication request failed due to an unexpected error", e1);
            status = new Status(IStatus.ERROR, "com.ibm.rcp.portal.app", e1.getLocalizedMessage(), e1);
        }

        logger.exiting(CLASSNAME, "run", status);

        return status;
    }

}
