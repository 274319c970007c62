package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.AggregatorVisitorJob;
import com.ibm.rcp.bizcard.aggregator.StatusAggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningUIJob;
import com.ibm.rcp.bizcard.aggregator.combiner.StatusResultCombiner;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * Job for recording the aggregated business card results. Aggregates the
 * results from the status jobs, combines into one result after removing
 * duplicate data, and updates the core UI with the result.
 * 
 */
public class StatusCompleteUIJob extends ResultCombiningUIJob implements
		DisposeListener, AggregatorVisitorJob {

	/** UI to which this job will store the aggregation. */
	BusinessCardCore core;

	/** The status aggregator this job was created for. */
	Aggregator aggregator;

	/**
	 * Instantiates a new status complete ui job.
	 * 
	 * @param core
	 *            the card to update
	 */
	public StatusCompleteUIJob (BusinessCardCore core) {
		// StatusResultCombiner merges the status jobs' results into the single object passed to
		// runWithCombinedResult.
		super("StatusCompleteUIJob", new StatusResultCombiner()); //$NON-NLS-1$
		this.core = core;

		//add dispose listener to the UI because using 
		//a UI job like this can be dangerous:
		//1. the user disposes the card/contact list
		//2. the job is still hanging around and waiting for the nxt part of the aggregation process (in this case this job).
		UIJob job = new UIJob("") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {

				if (!monitor.isCanceled()) {
					addDisposeListener();
				}
				return Status.OK_STATUS;

			}
		};
		job.setUser(false);
		job.setSystem(true);
		job.schedule();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.AggregatorVisitor#setAggregator(com.ibm
	 * .rcp.bizcard.aggregator.Aggregator)
	 */
	public void setAggregator(Aggregator aggregator) {
		this.aggregator = aggregator;
	}

	/**
	 * Runs after the status jobs have combined their results. Checks to see
	 * which data sources were returned and updates the card.
	 * 
	 * @param monitor
	 *            monitor for job
	 * @param object
	 *            the combined content
	 * @return status of the job
	 */
	protected IStatus runWithCombinedResult(IProgressMonitor monitor,
			Object object) {
		// A canceled monitor or a null combined result leaves the card unchanged; the job still
		// returns OK.
		if (!monitor.isCanceled() && object != null) {

			if (core != null) {
				// The cast assumes the status combiner always yields IBusinessCardContent.
				IBusinessCardContent bcc = (IBusinessCardContent) object;
				try {
					core.updateContent(bcc);
				} catch (Exception e) {
					// the core may have been disposed between when this Job
					// was created and when it actually ran
				}
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * Called if the core is disposed. Remove any pointers to a deleted UI, and
	 * tell the aggregator holding the jobs to get rid of the jobs so the caching
	 * library does too.
	 * 
	 * @param e
	 *            the 'UI disposed' event
	 */
	public void widgetDisposed(DisposeEvent e) {
		// core is cleared at once, so a combined result that arrives later skips the card update.
		core = null;
		super.widgetDisposed();
		// Removing the aggregator runs in a background job rather than on the UI thread that fires
		// the dispose event. Exceptions are ignored there.
		Job cancelJob = new Job ("") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
			try {
				if (aggregator != null) {
					aggregator.removePostCompletionJob(StatusCompleteUIJob.this);
					StatusAggregatorFactory.getInstance().removeAggregator(aggregator);
					aggregator = null;
				}
			} catch (Exception ex) {
			}
			return Status.OK_STATUS;
		}};
		cancelJob.setSystem(true);
		cancelJob.setUser(false);
		cancelJob.schedule();	
	}

	/**
	 * Adds a dispose listener upon the core (UI).
	 */
	public void addDisposeListener() {
		
		// A Composite core is watched directly; any other core is watched through its shell. A
		// null core fails instanceof and is caught by the null check below.
		if (core instanceof Composite) {
			Composite comp = (Composite) core;
			if (comp != null && !comp.isDisposed()) {
				comp.addDisposeListener(this);

			}
		} else {

			if (core != null && core.getShell() != null
					&& !core.getShell().isDisposed()) {
				core.getShell().addDisposeListener(this);
			}
		}
	}

}
