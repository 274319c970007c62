package com.ibm.rcp.roaming.service.operations;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * An abstraction of the org.eclipse.core.runtime.jobs.Job implementation,
 * to be used when defining roaming operations as jobs.
 * 
 */
public abstract class AbstractRoamingOperationJob extends Job {


	/**
	 * Instantiates and returns an instance of the concrete implementation
	 * for this class.
	 * 
	 * @param name The name of this job
	 * @param progressMonitor The progress monitor to use, to report on progress in either the executing operation 
	 * or the UI, as required.  This is an optional argument, and may be null, in which case no progress monitoring is used.
	 */	
	public AbstractRoamingOperationJob(String name, IProgressMonitor progressMonitor) {

		// The name is the job's display name, passed through to Job unchanged.
		super(name);
		
		// With a null monitor no progress group is set, and the job reports only to the monitor
		// given to run.
		if (progressMonitor != null) {
			
			// The job counts as one work tick in the caller's progress group.
			setProgressGroup(progressMonitor, 1);
			
		}
		// INTERACTIVE priority runs this job ahead of queued jobs of lower priority.
		setPriority(INTERACTIVE);
	}

	

}
