package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.AggregatorVisitorJob;
import com.ibm.rcp.bizcard.aggregator.ResolverAggregatorFactory;
import com.ibm.rcp.bizcard.aggregator.combiner.ResolvedResultCombiner;
import com.ibm.rcp.bizcard.aggregator.combiner.ResultCombiningUIJob;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * Job that completes the update of the business card once the email has been
 * resolved. Takes out the 'loading' view and removes the jobs from the
 * aggregator to free up the stored JobChangeListener.
 * 
 */
public class UpdateCardResolvedCompleteJob extends ResultCombiningUIJob
		implements DisposeListener, AggregatorVisitorJob {

	/** Status Aggregator that this job was created for. */
	private Aggregator aggregator;

	/** UI used for this job's aggregator. */
	private BusinessCardCore core;

	/** ID used for this job's aggregator. */
	private IBCPersonId id;

	/**
	 * Instantiates a new update card resolved ui job.
	 * 
	 * @param id
	 *            the id
	 * @param core
	 *            the core
	 * @param rule
	 *            the scheduling rule for this job
	 */
	public UpdateCardResolvedCompleteJob(IBCPersonId id,
			BusinessCardCore core, ISchedulingRule rule) {
		// ResolvedResultCombiner yields the resolved email, which runWithCombinedResult casts to
		// String.
		super("UpdateCardResult", new ResolvedResultCombiner()); //$NON-NLS-1$
		this.core = core;
		this.id = id;
		// The caller's rule keeps this job from running at the same time as other jobs holding
		// that rule.
		this.setRule(rule);

		// add dispose listener to the UI because using
		// a UI job like this can be dangerous:
		// 1. the user disposes the card/contact list
		// 2. the job is still hanging around and waiting for the nxt part of
		// the aggregation process (in this case this job).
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
	 * Sets the flag to finish aggregation and update to the contact with the
	 * resolved email.
	 * 
	 * @param monitor
	 *            progress monitor for the job
	 * @param object
	 *            the resolved email
	 * @return status of the combined job.
	 */
	protected IStatus runWithCombinedResult(IProgressMonitor monitor,
			Object object) {
		IBCPersonId id = this.id;
		BusinessCardCore core = this.core;
		if (id != null) {
			// The resolved email is written only when the id has none; an email already present is
			// never overwritten.
			if ((String) id.get("email") == null) { //$NON-NLS-1$
				id.set("email", (String) object); //$NON-NLS-1$
				String email = (String) object;
			}
			try {
				if (!monitor.isCanceled()) {
					// Showing blank content for the id replaces the card's loading view. A
					// disposed Composite is skipped, other cores are only null-checked, and any
					// exception from the update is ignored.
					if (core instanceof Composite) {
						Composite comp = ((Composite) core);
						if (comp != null && !comp.isDisposed()) {
							core.updateContent(BusinessCardService.getBlankContent(id));
						}
					} else {

						if (core != null) {
							core.updateContent(BusinessCardService.getBlankContent(id));
						}
					}
				}
			} catch (Exception e) {
			}
		}
		if (!(core instanceof Composite) && core != null && core.getShell() != null
				&& !core.getShell().isDisposed()) {
			core.getShell().removeDisposeListener(this);
		}
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt
	 * .events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {
		// core and id are cleared inside the background job, not in the listener itself. A
		// combined result handled before that job runs can still update the card.
		Job cancelJob = new Job("") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					UpdateCardResolvedCompleteJob.super.widgetDisposed();
					core = null;
					id = null;
					if (aggregator != null) {
						aggregator.removePostCompletionJob(UpdateCardResolvedCompleteJob.this);
						ResolverAggregatorFactory.getInstance().removeAggregator(aggregator);
						aggregator = null;
					}
				} catch (Exception ex) {
				}
				return Status.OK_STATUS;
			}
		};
		cancelJob.setSystem(true);
		cancelJob.setUser(false);
		cancelJob.schedule();
	}

	/**
	 * Adds a dispose listener upon the core.
	 */
	public void addDisposeListener() {
		// A Composite core is watched directly; any other core is watched through its shell. A
		// null core fails instanceof and is caught by the null check below.
		if (core instanceof Composite) {
			Composite comp = ((Composite) core);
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
