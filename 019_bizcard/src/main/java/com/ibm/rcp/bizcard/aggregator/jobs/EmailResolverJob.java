package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.CleanupJob;
import com.ibm.rcp.bizcard.aggregator.UnsupportedMethodException;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.DataEntry;
import com.ibm.rcp.bizcard.internal.DataSourceEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that attempts to obtain the email from the data sources. Generally
 * applied to a data source when the user's Business Card Id has no email but
 * the user was chosen as a business card.
 *
 */
public class EmailResolverJob extends Job implements ContentListener,
		CleanupJob {

	/**
	 * Non-null QualifiedName used as a key to obtain the value from the
	 * Job property Job.getProperty(QualifiedName) and
	 * Job.setProperty(QualifiedName, Object); value associated is a DataEntry
	 * with the resolved email. Null is returned if it has not yet been
	 * resolved or it was not found to resolve.
	 */
	public static final QualifiedName RESOLVED_DATA_ENTRY_KEY = new QualifiedName(
			Aggregator.class.getName(), "resolved_data_entry_key"); //$NON-NLS-1$

	private DataSourceEntry sourceEntry;
	private IBCPersonId id;
	private IProgressMonitor monitor;
	private String resolvedEmail;

	private Logger logger = Activator.getLogger();

	/**
	 * Instantiates a new email resolver job.
	 * 
	 * @param id
	 *            the id
	 * @param sourceEntry
	 *            the source entry
	 */
	public EmailResolverJob(IBCPersonId id, DataSourceEntry sourceEntry) {
		// Both arguments are dereferenced to build the job name, so neither id nor sourceEntry may
		// be null.
		super("Job to resolve email for " + id.getDisplayName() + " from " + sourceEntry.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.sourceEntry = sourceEntry;
		this.id = id;
		this.resolvedEmail = null;
		// The job is a system job (hidden from the progress UI) unless FINE logging is on, so it
		// only shows up while debugging.
		setSystem(!Activator.getLogger().isLoggable(Level.FINE));
		setUser(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor
	 * )
	 */
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// The provider either returns the email at once or returns null and later calls
			// emailResolved on this listener.
			resolvedEmail = sourceEntry.getProvider().resolveEmailId(id, this);
		} catch (UnsupportedMethodException e) {
			// A provider that cannot resolve emails, or that throws, ends the job as canceled; the
			// stack trace is printed only at FINE.
			return Status.CANCEL_STATUS;
		} catch (RuntimeException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Canceling " + getName());
				e.printStackTrace();
			}
			return Status.CANCEL_STATUS;
		}

		if (monitor.isCanceled())
			return Status.CANCEL_STATUS;

		// A null email means the answer will come through emailResolved. The monitor is kept so
		// jobIsStillValid can see a later cancel, and ASYNC_FINISH keeps the job unfinished until
		// done() is called.
		if (resolvedEmail == null) {
			// asynchronous needed
			this.monitor = monitor;
			setProperty(Aggregator.ASYNCH_FINISH_KEY, new Boolean(true));
			return Job.ASYNC_FINISH;
		} else {
			return completeJob();
		}
	}

	/**
	 * Completes the job by populating the proper properties for content.
	 * 
	 * @return IStatus.OK_STATUS
	 */
	private IStatus completeJob() {
		// The email is published under RESOLVED_DATA_ENTRY_KEY as an "email" DataEntry from this
		// source, before the job is reported finished.
		DataEntry entry = new DataEntry(sourceEntry, "email", //$NON-NLS-1$
				resolvedEmail);
		setProperty(RESOLVED_DATA_ENTRY_KEY, entry);
		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.api.ContentListener#emailResolved(com.ibm.rcp.bizcard.data.IBCPersonId, java.lang.String, com.ibm.rcp.bizcard.api.IBusinessCardContentProvider)
	 */
	public void emailResolved(IBCPersonId id, String resolvedEmail,
			IBusinessCardContentProvider provider) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Email Resolved: " + resolvedEmail + " from "
					+ provider.getClass().getName());
			logger.fine(id.toString());
			if (this.id != null)
				logger.fine(this.id.toString());
			else {
				logger.fine("id is null");
			}
		}

		// Only the callback for this job's provider may finish it, and only while the job is not
		// canceled; done() ends the asynchronous finish begun in run.
		if (thisIsOurEmail(id, resolvedEmail, provider) && jobIsStillValid()) {
			// Set email and complete job
			this.resolvedEmail = resolvedEmail;
			done(completeJob());
		}
	}

	/**
	 * Tests to see if the email resolved callback is notifying this particular
	 * job instance about the resolved email.
	 * 
	 * @param id
	 *            the contact the email is being resolved for
	 * @param email
	 *            the newly resolved user id
	 * @param provider
	 *            the business card content provider
	 * @return true, if successful
	 */
	private boolean thisIsOurEmail(IBCPersonId id, String email,
			IBusinessCardContentProvider provider) {
		boolean ours = false;
		// Matching is by provider only; the id passed in is not compared. A null email never
		// matches, and neither does a job whose id was cleared by cleanup.
		if (this.id != null && email != null && provider != null) {
			if (provider != null && sourceEntry.getProvider().equals(provider)) {
				// match!!!
				ours = true;
			}
		}
		return ours;
	}

	/**
	 * Returns if the monitor is still valid or not. Used to avoid processing
	 * jobs that the user canceled from the UI before the job returns.
	 * 
	 * @return true if job has not been canceled; false otherwise
	 */
	private boolean jobIsStillValid() {
		boolean valid = true;
		// The monitor is null until run has gone asynchronous, so before that only a CANCEL_STATUS
		// result makes the job invalid.
		if ((monitor != null && monitor.isCanceled())
				|| getResult() == Status.CANCEL_STATUS) {
			return false;
		}

		return valid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.api.ContentListener#liveStatusChanged(com.ibm.rcp.bizcard
	 * .data.IBCPersonId, com.ibm.rcp.bizcard.api.IBusinessCardContent,
	 * com.ibm.rcp.bizcard.api.IBusinessCardContentProvider)
	 */
	public void liveStatusChanged(IBCPersonId id, IBusinessCardContent content,
			IBusinessCardContentProvider provider) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.api.ContentListener#newContent(com.ibm.rcp.bizcard.data
	 * .IBCPersonId, com.ibm.rcp.bizcard.api.IBusinessCardContent,
	 * com.ibm.rcp.bizcard.api.IBusinessCardContentProvider)
	 */
	public void newContent(IBCPersonId id, IBusinessCardContent content,
			IBusinessCardContentProvider provider) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.bizcard.aggregator.CleanupJob#cleanup()
	 */
	public void cleanup() {
		// Dropping these references stops a job still held elsewhere from keeping them; after
		// this, thisIsOurEmail always returns false.
		id = null;
		monitor = null;
	}
}
