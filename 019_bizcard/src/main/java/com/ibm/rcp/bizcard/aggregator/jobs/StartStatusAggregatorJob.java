package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.StatusAggregatorFactory;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;
import com.ibm.rcp.bizcard.internal.DataSourceEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Starts up a Status Aggregator after getting the email for the user. Makes the
 * list of jobs for the entries specified and executes them.
 * 
 */
public class StartStatusAggregatorJob extends Job {

	/** The list of dataSourceEntries. */
	List entries;

	/** The UI used as the parent for the status aggregator. */
	BusinessCardCore core;

	/** Rule used to update the business card on the UI. */
	ISchedulingRule updateCardRule;

	/** IBCPersonId used. */
	IBCPersonId id;

	List extraContentCompleteJobs;

	/**
	 * Instantiates a new start status aggregator job.
	 * 
	 * @param id
	 *            the id
	 * @param entries
	 *            the entries
	 * @param core
	 *            the core
	 * @param updateCardRule
	 *            the rule used to update the card
	 */
	public StartStatusAggregatorJob(IBCPersonId id, List entries,
			BusinessCardCore core, ISchedulingRule updateCardRule) {
		super("StartStatusAggregatorJob"); //$NON-NLS-1$
		this.entries = entries;
		this.core = core;
		this.id = id;
		this.updateCardRule = updateCardRule;

	}

	protected IStatus run(IProgressMonitor monitor) {
		// Without an email no aggregator is started, and the job still ends with OK.
		String email = (String) id.get("email"); //$NON-NLS-1$
		if (!monitor.isCanceled() && email != null) {
			startStatusAggregator(email);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Start status aggregator for the jobs in the entries list.
	 * 
	 * @param email
	 *            the email for the user
	 */
	private void startStatusAggregator(String email) {
		List statusJobs = new ArrayList();

		for (Iterator i = entries.iterator(); i.hasNext();) {
			DataSourceEntry entry = (DataSourceEntry) i.next();
			// Only status-enabled entries get a StatusJob, so the list handed to the factory may
			// be empty.
			if (entry.isStatusEnabled()) {
				statusJobs.add(new StatusJob(id, entry));
			}
		}
		List completeJobs = new ArrayList();
		
		// updates the card on the UI once the status results are combined
		Job job = new StatusCompleteUIJob(core);
		// The card-updating job runs under the caller's rule, so it never runs at the same time as
		// other jobs holding that rule.
		job.setRule(updateCardRule);
		completeJobs.add(job);
		
		// The cache job is added after the UI job, so it comes second in the completion list.
		completeJobs.add(new AddStatusToCacheJob(id));
		Aggregator a = StatusAggregatorFactory.getInstance()
				.getAggregatorWithTextMonitors(email, statusJobs, completeJobs);
		
		//Make sure jobs are updated properly
		List jobs = a.getJobs();
		// If the returned aggregator does not hold the StatusJobs just built, it is one that
		// already existed. Its StatusJobs are pointed at this id and restarted. When getJobs() is
		// null, nothing is restarted.
		if (jobs != null && !jobs.containsAll(statusJobs)) {
			// an existing aggregator was returned; point its status jobs at this id
			Iterator it = jobs.iterator();
			while (it.hasNext()) {
				Job j = (Job) it.next();
				if (j instanceof StatusJob) {
					((StatusJob)j).setID(id);
				}
			}
			a.restartJobs();
		}
	}
}
