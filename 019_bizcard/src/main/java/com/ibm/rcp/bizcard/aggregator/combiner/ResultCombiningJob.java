/*
 * Background job that reduces the results of finished jobs. Run reads the completed-jobs list from
 * this job's own property, passes it to the combiner given at construction, and hands the reduced
 * value to the subclass's runWithCombinedResult.
 */
package com.ibm.rcp.bizcard.aggregator.combiner;

import com.ibm.rcp.bizcard.aggregator.Aggregator;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class ResultCombiningJob extends Job {

	Combiner _combiner;
	
	/**
	 * 
	 * @param combiner results reduction rule.
	 */
	public ResultCombiningJob(String name, Combiner combiner) {
		super(name);
		this._combiner = combiner;
		this.setSystem(true);
		this.setUser(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(IProgressMonitor monitor) {
		// The list is passed on unchecked, so the combiner sees null or an empty list as stored;
		// the combiners shown return null for both.
		List completedJobs = (List) this.getProperty(Aggregator.COMPLETED_JOBS_KEY);
		Object finalResult = _combiner.combineAndReturnReducedResult(completedJobs);
		return runWithCombinedResult(monitor, finalResult);
	}

	protected abstract IStatus runWithCombinedResult(IProgressMonitor monitor, Object finalResult);

	
}
