package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.Aggregator;
import com.ibm.rcp.bizcard.aggregator.CleanupJob;
import com.ibm.rcp.bizcard.aggregator.UnsupportedMethodException;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.DataSourceEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that attempts to obtain the status of a business card. This is generally
 * done after the email of the Business Card Generic Id ("user id") can be
 * resolved.
 * 
 */
public class StatusJob extends Job implements ContentListener, CleanupJob {

	/**
	 * Data source that this job is getting data from.
	 */
	private DataSourceEntry sourceEntry;

	/**
	 * General context of what is being searched for by this job.
	 */
	private IBCPersonId id;

	/**
	 * Progress monitor that measures the length of time being taken to get a
	 * status result.
	 */
	private IProgressMonitor monitor;

	/**
	 * The content that was successfully obtained from the data source
	 */
	private IBusinessCardContent content;

	/** Logging facility. */
	private Logger logger = Activator.getLogger();

	/** set while run() is fetching the status from the provider. */
	boolean inRun = false;

	/**
	 * Whether run() should fetch a new status; cleared when a live status has
	 * been received and should be kept.
	 */
	boolean resetContent = true;

	/**
	 * Instantiates a new status job.
	 * 
	 * @param id
	 *            the id
	 * @param sourceEntry
	 *            the source entry
	 */
	public StatusJob(IBCPersonId id, DataSourceEntry sourceEntry) {
		// Both arguments are dereferenced to build the job name, so neither id nor sourceEntry may
		// be null.
		super("Job to get status for " + id.getDisplayName() + " from " + sourceEntry.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.sourceEntry = sourceEntry;
		this.id = id;
		this.content = null;
		this.monitor = null;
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
			// The monitor may be null here, so it is checked before use.
			if (monitor != null && monitor.isCanceled())
				return Status.CANCEL_STATUS;

			if (logger.isLoggable(Level.FINER))
				logger.finer("Actually running status job"); //$NON-NLS-1$
			//to prevent live status getting returned while a job finishes and prevents further updates
			inRun = true;
			if (resetContent)
				//if we have received a new status, don't reget one
				content = sourceEntry.getProvider().getLiveStatus(id, this);
			inRun = false;
		} catch (UnsupportedMethodException e) {
			return Status.CANCEL_STATUS;
		} catch (RuntimeException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Canceling " + getName()); //$NON-NLS-1$
				e.printStackTrace();
			}
			return Status.CANCEL_STATUS;
		} finally {
			inRun = false;
		}

		try {

			if (monitor != null && monitor.isCanceled())
				return Status.CANCEL_STATUS;

			// Content that is missing or has a null payload means the status will be pushed later.
			// Unlike EmailResolverJob this returns OK rather than ASYNC_FINISH, and only the
			// ASYNCH_FINISH_KEY property marks the result as pending.
			if (content == null
					|| (content != null && content.getContent() == null)) {
				// asynchronous needed
				this.monitor = monitor;
				setProperty(Aggregator.ASYNCH_FINISH_KEY, new Boolean(true));
				return Status.OK_STATUS;
			} else {
				return completeJob();
			}
		} catch (RuntimeException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Canceling " + getName());
			}
			return Status.CANCEL_STATUS;
		}
	}

	/**
	 * Completes the job by populating the proper properties for content; also
	 * logs the content if fine logging is turned on.
	 * 
	 * @return IStatus.OK_STATUS
	 */
	private IStatus completeJob() {
		// The status is published as the CONTENT_KEY job property; content is never null on this
		// path.
		setProperty(ContentJob.CONTENT_KEY, content);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Content for " + id + " from " + sourceEntry.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			logger.fine(content.toString());
		}
		//reset the flag so that extra status updates will not get skipped
		resetContent = true;
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.api.ContentListener#newContent(com.ibm.rcp.bizcard
	 * .data.IBCPersonId, com.ibm.rcp.bizcard.api.IBusinessCardContent,
	 * com.ibm.rcp.bizcard.api.IBusinessCardContentProvider)
	 */
	public void newContent(IBCPersonId id, IBusinessCardContent content,
			IBusinessCardContentProvider provider) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.api.ContentListener#emailResolved(com.ibm.rcp.bizcard
	 * .data.IBCPersonId, java.lang.String,
	 * com.ibm.rcp.bizcard.api.IBusinessCardContentProvider)
	 */
	public void emailResolved(IBCPersonId id, String email,
			IBusinessCardContentProvider provider) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.api.ContentListener#liveStatusChanged(com.ibm.rcp
	 * .bizcard.data.IBCPersonId,
	 * com.ibm.rcp.bizcard.api.IBusinessCardContent,
	 * com.ibm.rcp.bizcard.api.IBusinessCardContentProvider)
	 */
	public void liveStatusChanged(IBCPersonId id, IBusinessCardContent content,
			IBusinessCardContentProvider provider) {
		/*
		 * Only accept the status if it is for this job and run() is not
		 * currently fetching one; the job is then rescheduled with it.
		 */
		if (thisIsOurStatus(id, content, provider) && !inRun) {
			//clear flag so run() keeps this status instead of fetching a new one
			resetContent = false;
			// The pushed content is stored before rescheduling, so the next run finds it with
			// resetContent false and completes with it instead of fetching again.
			this.content = content;
			// A pushed status reruns the job after a 500 ms delay.
			schedule(500);
			
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("New Status for " + id + " " + content); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Tests to see if the status (or new content) is being specifically called
	 * for this business card content provider. If it is, the call should be
	 * processed. This ensures that an error in the content provider code does
	 * not report new content to all content provider jobs.
	 * 
	 * @param id
	 *            the id for the new content
	 * @param content
	 *            the new content
	 * @param provider
	 *            the business card content provider calling this
	 * @return true, if its a status update for this data source entry
	 */
	private boolean thisIsOurStatus(IBCPersonId id,
			IBusinessCardContent content, IBusinessCardContentProvider provider) {
		boolean ours = false;
		if (this.id != null && content != null && provider != null) {

			// A status is ours only when both ids carry equal, non-null "email" values and the
			// provider is this source's provider. A job whose id was cleared by cleanup never
			// matches.
			String ourEmail = (String) this.id.get("email"); //$NON-NLS-1$
			String sourceEmail = (String) id.get("email"); //$NON-NLS-1$

			if (ourEmail != null && sourceEmail != null
					&& ourEmail.equals(sourceEmail)) {
				if (provider != null
						&& sourceEntry.getProvider().equals(provider)) {
					// match!!!
					ours = true;
				}
			}
		}
		return ours;
	}

	public DataSourceEntry getDataSourceEntry() {
		return sourceEntry;
	}

	/**
	 * Sets the id this job gets the status for.
	 * 
	 * @param id
	 *            the new id for the job.
	 */
	public void setID(IBCPersonId id) {
		// Only the id changes; any held content and the resetContent flag stay as they are.
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.bizcard.aggregator.CleanupJob#cleanup()
	 */
	public void cleanup() {
		// Clearing the id means later pushed statuses never match this job.
		content = null;
		id = null;
		monitor = null;
	}

}
