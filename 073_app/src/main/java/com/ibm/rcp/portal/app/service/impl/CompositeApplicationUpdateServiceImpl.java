package com.ibm.rcp.portal.app.service.impl;

import com.ibm.rcp.portal.app.internal.jobs.LoadApplicationsJob;
import com.ibm.rcp.portal.app.internal.jobs.UpdateAllAppsJob;
import com.ibm.rcp.portal.app.service.CompositeApplicationUpdateService;

import java.net.URL;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Provides API to create jobs used to update composite
 * applications.
 * 
 */
public class CompositeApplicationUpdateServiceImpl implements CompositeApplicationUpdateService {
    
    /**
     * singleton instance
     */
    public static final CompositeApplicationUpdateServiceImpl INSTANCE = new CompositeApplicationUpdateServiceImpl();
    
    /**
     * Fallback display names, used when the caller passes a null or empty name.
     */
    private static final String DEFAULT_LOAD_APPLICATIONS_JOBNAME = "CompositeApplicationUpdateService.LoadApplicationsJob";
    private static final String DEFAULT_UPDATE_ALL_APPS_JOBNAME = "CompositeApplicationUpdateService.UpdateAllAppsJob";

    /**
     * Creates the job to install applications from the passed repositories.
     * 
     * @param name
     *                display name of the job
     * @param repoURLs
     *                array of repository URLs
     * @return job
     */
    @Override
	public Job loadApplications(String name, URL[] repoURLs) {
        Job updateAllJob = null;
        // A null or empty name is replaced by the default, so the job never gets a blank display
        // name; repoURLs is passed through as given.
        if (name != null && name.length() > 0)
            updateAllJob = new LoadApplicationsJob(name, repoURLs);
        else
            updateAllJob = new LoadApplicationsJob(DEFAULT_LOAD_APPLICATIONS_JOBNAME, repoURLs);

        return updateAllJob;
    }

    /**
     * Creates the job to update all the installed applications to their
     * latest version.
     * 
     * @param name
     *                display name of the job
     * @return job
     */
    @Override
	public Job updateAllApplications(String name) {
        Job updateAllJob = null;
        // Same fallback as loadApplications: a null or empty name gets the default update-all job
        // name.
        if (name != null && name.length() > 0)
            updateAllJob = new UpdateAllAppsJob(name);
        else
            updateAllJob = new UpdateAllAppsJob(DEFAULT_UPDATE_ALL_APPS_JOBNAME);

        return updateAllJob;
    }

}
