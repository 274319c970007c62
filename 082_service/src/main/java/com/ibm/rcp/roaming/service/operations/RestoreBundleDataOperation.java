package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRestoreBundleDataOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an IRestoreBundleDataOperation, to be used
 * in triggering the execution of the actual work of restoring roaming data to 
 * the client.
 * 
 */
public class RestoreBundleDataOperation extends AbstractRoamingOperationJob implements
		IRestoreBundleDataOperation {


	/**
	 * This class never assigns the result, so it stays null unless a subclass sets it.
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
    public RestoreBundleDataOperation(String name, IProgressMonitor monitor) {
        
        // The monitor is optional; with null, no progress group is set.
        super(name, monitor);
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRestoreBundleDataOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener listener) {
		
		// Registers the listener for this Job's lifecycle events, such as scheduled, running and
		// done.
		super.addJobChangeListener(listener);

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// Restores nothing and always returns OK, so the job finishes as soon as it runs.
		return Status.OK_STATUS;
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
		// Returns null while no result has been assigned.
		return _operationResult;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#initialize(com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public boolean initialize(IRoamingMode operationMode) {

		// Always returns true. The mode is not checked and not stored.
		return true;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {

		// The millisecond delay is widened from int to long for Job.schedule. Zero schedules at
		// once.
		super.schedule(delayMillisecs);
		
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#setRoamingOperationSettings(com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings, com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public void setRoamingOperationSettings(
			IRoamingOperationSettings theSettings,
			IRoamingMode operationMode) {

		// Settings and mode are kept as given, null allowed, replacing any previous pair.
		this._roamingOperationSettings = theSettings;
		this._operationMode = operationMode;
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// Holds the mode from the last setRoamingOperationSettings call, not from initialize.
		return this._operationMode;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationSettings()
	 */
	@Override
	public IRoamingOperationSettings getRoamingOperationSettings() {
		// Null until setRoamingOperationSettings has been called.
		return this._roamingOperationSettings;
	}

}
