package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.ICollectBundleDataOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an ICollectBundleDataOperation, to be used
 * in triggering the execution of the actual work of collecting the client side 
 * data.
 * 
 */
public class CollectBundleDataOperation extends AbstractRoamingOperationJob implements
		ICollectBundleDataOperation {


    /**
     * Never assigned in this class, so getOperationResult returns null unless a subclass sets it.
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
    public CollectBundleDataOperation(String name, IProgressMonitor monitor) {
        
        // The monitor may be null; in that case no progress group is set.
        super(name, monitor);
    }

    
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.ICollectBundleDataOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener listener) {
		
		// The listener is registered on this Job and is notified of its scheduling, running and
		// completion.
		super.addJobChangeListener(listener);

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// Performs no collection and always returns OK, so the job completes as soon as it runs.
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

		// Always returns true. The supplied mode is ignored and is not kept for
		// getRoamingOperationMode.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#setRoamingOperationSettings(com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings, com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public void setRoamingOperationSettings(
			IRoamingOperationSettings theSettings,
			IRoamingMode operationMode) {

		// Both values are kept exactly as passed, nulls included, and overwrite any earlier call.
		this._roamingOperationSettings = theSettings;
		this._operationMode = operationMode;
		
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// Reflects only the last setRoamingOperationSettings call and is null before it.
		return this._operationMode;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationSettings()
	 */
	@Override
	public IRoamingOperationSettings getRoamingOperationSettings() {
		// Returns null until setRoamingOperationSettings has been called.
		return this._roamingOperationSettings;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {

		// The int delay in milliseconds widens to Job's long delay. Zero means the job is
		// scheduled without waiting.
		super.schedule(delayMillisecs);
	}
}
