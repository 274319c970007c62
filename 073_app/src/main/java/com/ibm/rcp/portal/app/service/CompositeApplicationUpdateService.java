package com.ibm.rcp.portal.app.service;

import java.net.URL;

import org.eclipse.core.runtime.jobs.Job;

/**
 * This service provides API to create jobs used to update composite
 * applications.
 * 
 */
public interface CompositeApplicationUpdateService {

	/**
	 * Creates the job to update all the installed applications to their latest version.
	 * 
	 * @param name display name of the job
	 * @return job
	 */
	public Job updateAllApplications(String name);

	/**
	 * Creates the job to install applications from the passed repositories.
	 * 
	 * @param name display name of the job
	 * @param repositories array of repository URLs
	 * @return job
	 */
	public Job loadApplications(String name, URL[] repositories);
}
