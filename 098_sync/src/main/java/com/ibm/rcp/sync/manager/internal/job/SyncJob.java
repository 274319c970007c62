package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.JobMessages;
import com.ibm.rcp.sync.manager.internal.SyncServices;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.event.SyncEventSourceWithFactory;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * Base class for all Sync Job objects that the Sync Manager uses. Each implementing class will contain a workflow for
 * synchronizing a set of sync units.
 * 
 * Since SyncJobs are Eclipse jobs. Each implementing class must implement the run method from the Eclipse Job class.
 * 
 * 
 * 
 */
public abstract class SyncJob extends Job {

	private static final String CLASS_NAME = SyncJob.class.getName();
	private static final String PKG = SyncJob.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	private SyncJobId jobId = null;

	protected SyncUnit[] units;

	protected SyncServices sss;

	protected TypeServices tss;

	protected SyncEventSourceWithFactory seswf;

	protected SyncJobEventHandler eventHandler;

	/**
	 * Creates a sync job
	 * 
	 * @param units
	 *            SyncUnits to be synchronized by the job
	 * @param sss
	 *            SyncServices instance used to perform the synchronization
	 * @param tss
	 *            TypeServices instance used to look up sync services
	 * @throws SyncException
	 */
	public SyncJob(SyncUnit[] units, SyncServices sss, TypeServices tss) throws SyncException {

		// super must run first, so the job name cannot depend on instance fields.
		super(buildJobText(units));
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "<constructor>", LoggerHelper.format(units)); //$NON-NLS-1$
		}

		// The id must exist before the event handler, which tags every job event with it.
		jobId = new SyncJobIdImpl();
		this.units = units;
		this.sss = sss;
		this.tss = tss;
		// The event source must exist before the handler, because the handler sends through it.
		// Building the handler also registers it as a listener on every unit.
		this.seswf = new SyncEventSourceWithFactory(this);
		eventHandler = new SyncJobEventHandler(jobId, this.units, seswf);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "<constructor>", getJobId()); //$NON-NLS-1$
		}
	}

	/**
	 * Builds the job name text; the model names are left empty
	 * 
	 * @param units
	 *            SyncUnits to synchronize
	 * @return job name text
	 */
	private static String buildJobText(SyncUnit[] units) {
		String modelNames = "";//$NON-NLS-1$

		return NLS.bind(JobMessages.AutoSyncFilterNameText, modelNames);
	}

	/**
	 * Retrieves his job id used to track this job
	 * 
	 * @return this job id
	 */
	public SyncJobId getJobId() {
		return jobId;
	}

	/**
	 * Add a sync event listener to this job
	 * 
	 * @param listener
	 */
	public void addSyncEventListener(SyncEventListener listener) {
		// Listeners attach to the same event source the handler uses for job start, progress,
		// completed and aborted events.
		seswf.attach(listener);
	}

	/**
	 * Removes a sync event listener
	 * 
	 * @param listener
	 */
	public void removeSyncEventListener(SyncEventListener listener) {
		seswf.detach(listener);
	}

}
