package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRestorePreferencesOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an IRestorePreferencesOperation, to be used
 * in triggering the execution of the actual work of restoring plugin preferences 
 * to the client.
 * 
 */
public class RestoreBundlePreferencesOperation extends AbstractRoamingOperationJob implements
		IRestorePreferencesOperation {

	/**
	 * Not assigned anywhere in this class, so the result is null unless a subclass sets it.
	 */
	protected IRoamingOperationResult _operationResult = null;
	
    // The operation settings for the transaction currently being executed.
    protected IRoamingOperationSettings _roamingOperationSettings = null;

    // The operation mode for the transaction currently being executed.
    protected IRoamingMode _operationMode = null;


    /**
     * Constructs an instance of this class
     * 
     * @param name The name of the Job instance
     * @param monitor The progress monitor to use to report on status
     */
    public RestoreBundlePreferencesOperation(String name, IProgressMonitor monitor) {

        // A null monitor is allowed; the base class then uses no progress group.
        super(name, monitor);
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRestorePreferencesOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener listener) {
		
		// Adds the listener to this Job, so it receives each lifecycle event of this instance.
		super.addJobChangeListener(listener);

	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#dispose()
	 */
	@Override
	public void dispose() {
		
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getOperationResult()
	 */
	@Override
	public IRoamingOperationResult getOperationResult() {
		// Null as long as no result has been assigned.
		return _operationResult;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#initialize(com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public boolean initialize(IRoamingMode operationMode) {

		// Always returns true. The supplied mode is neither used nor stored.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// Restores no preferences and always returns OK, so the job completes immediately.
		return Status.OK_STATUS;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {
		
		// The delay is in milliseconds and is widened to long for Job.schedule. Zero schedules
		// without waiting.
		super.schedule(delayMillisecs);

	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#setRoamingOperationSettings(com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings, com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public void setRoamingOperationSettings(
		IRoamingOperationSettings theSettings, IRoamingMode operationMode) {

		// Both values are stored exactly as passed, nulls included, replacing earlier ones.
		this._roamingOperationSettings = theSettings;
		this._operationMode = operationMode;

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// Returns the mode given to setRoamingOperationSettings, or null before that call.
		return this._operationMode;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationSettings()
	 */
	@Override
	public IRoamingOperationSettings getRoamingOperationSettings() {
		// Null before any settings have been stored.
		return this._roamingOperationSettings;
	}

}
