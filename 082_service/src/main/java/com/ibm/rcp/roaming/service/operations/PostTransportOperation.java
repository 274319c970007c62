package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IPostTransportOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an IPostTransportOperation, to be used
 * in triggering the execution of the actual work of carrying out processing required
 * to postprocess the roaming preference transport folder.
 * 
 */
public class PostTransportOperation extends AbstractRoamingOperationJob implements
		IPostTransportOperation {

    /**
     * Nothing in this class assigns the result, so it remains null unless a subclass does.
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
    public PostTransportOperation(String name, IProgressMonitor monitor) {
        
        // A null monitor is accepted; the base class then sets no progress group.
        super(name, monitor);
    }

    
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IPostTransportOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener listener) {
		
		// The listener is attached to this Job and receives its lifecycle events.
		super.addJobChangeListener(listener);

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// No postprocessing is done. The job always returns OK and so finishes at once.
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
		// Returns null as long as no result has been assigned.
		return _operationResult;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#initialize(com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public boolean initialize(IRoamingMode operationMode) {

		// Always returns true. The mode is neither validated nor kept.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {

		// The delay is in milliseconds and is widened to long for Job.schedule. Zero schedules
		// without delay.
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

		// Both values are taken as given, nulls included, and replace earlier ones.
		this._roamingOperationSettings = theSettings;
		this._operationMode = operationMode;
		
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// This mode comes only from setRoamingOperationSettings and is null before that call.
		return this._operationMode;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationSettings()
	 */
	@Override
	public IRoamingOperationSettings getRoamingOperationSettings() {
		// Returns null until settings have been stored.
		return this._roamingOperationSettings;
	}
}
