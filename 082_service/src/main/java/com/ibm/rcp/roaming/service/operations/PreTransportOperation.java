package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IPreTransportOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an IPreTransportOperation, to be used
 * in triggering the execution of the actual work of carrying out processing required
 * to preprocess the roaming preference transport folder.
 * 
 */
public class PreTransportOperation extends AbstractRoamingOperationJob implements
		IPreTransportOperation {


    /**
     * Never assigned here, so getOperationResult yields null unless a subclass fills it in.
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
     * @param progressMonitor The progress monitor to use, to report on status either in the executing
     * Operation or in the UI.
     */
    public PreTransportOperation(String name, IProgressMonitor progressMonitor) {
        
        // progressMonitor may be null; the base constructor then skips the progress group.
        super(name, progressMonitor);
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IPreTransportOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener listener) {
		
		// Attaches the listener to this Job so it is told of each state change.
		super.addJobChangeListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// Does no preprocessing and always returns OK, so the job completes immediately.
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
		// Null until some code assigns a result.
		return _operationResult;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#initialize(com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public boolean initialize(IRoamingMode operationMode) {

		// Always succeeds. The mode argument is ignored and does not affect
		// getRoamingOperationMode.
		return true;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {
		
		// The int millisecond delay widens to the long Job.schedule expects. Zero schedules
		// immediately.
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

		// Stored as passed, including null, and overwrites any settings and mode set before.
		this._roamingOperationSettings = theSettings;
		this._operationMode = operationMode;
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// Null until setRoamingOperationSettings supplies a mode.
		return this._operationMode;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationSettings()
	 */
	@Override
	public IRoamingOperationSettings getRoamingOperationSettings() {
		// Returns null before setRoamingOperationSettings has been called.
		return this._roamingOperationSettings;
	}
}
