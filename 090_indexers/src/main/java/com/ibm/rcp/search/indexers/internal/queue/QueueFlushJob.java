package com.ibm.rcp.search.indexers.internal.queue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Search indexing background queue flush job.
 * 
 *
 */
public class QueueFlushJob extends Job {

	// Cancel work
	private boolean fullCancel = false;
	
	/**
	 * Creates a new queue job. 
	 */
	private QueueFlushJob() {
		super("Search Indexing Queue"); //$NON-NLS-1$
	}

	private static QueueIndex access() {
		// Currently, only single index is used...
		return new QueueIndex();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.internal.jobs.InternalJob#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (!fullCancel && !monitor.isCanceled()) {
			// Run!
			QueueIndex index = access();
			// The batch is at least 250, else half the queue. For example, 1000 queued files give
			// 500 and 300 give 250.
			int max = 250;
			int size = index.size();
			if (size/2 > max) {
				max = size/2;
			}
			index.index(max, monitor);
		}
		
		// Schedule next execution
		if (!fullCancel) {
			int min = 1;
			// A cancelled run backs off to 30 minutes instead of the usual 1 minute.
			if (monitor.isCanceled()) {
				min = 30;
			}
			// The delay is in milliseconds.
			schedule(min*60*1000);
		}
		return Status.OK_STATUS;
	}

	// ----------------------------------------------
	// Static interface
	// ----------------------------------------------
	
	// One and only job...
	private static QueueFlushJob job = null;
	
	/**
	 * Initializes the queue flushing job.
	 */
	public static synchronized void init(boolean forced) {
		// Already running
		if (job != null) {
			// At most one job exists until stop clears it.
			return;
		}
		
		boolean doStart = false;
		// Unless forced, no job is created for an empty queue, but a later init call can still
		// start one.
		if (forced) {
			// Start on forced
			doStart = true;
		} else {
			// Start only on documents...
			if (access().size() > 0) {
				doStart = true;
			}
		}

		// Construct
		if (doStart) {
			job = new QueueFlushJob();
			
			// Start flush work after thirty seconds...
			job.schedule(30*1000);
		}
	}
	
	/**
	 * Stops the queue flushing job.
	 */
	public static synchronized void stop() {
		if (job != null) {
			job.cancel();
			// Setting fullCancel keeps a run already in progress from rescheduling itself after
			// the cancel.
			job.fullCancel = true;
			job = null;
		}
	}
}
