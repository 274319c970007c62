package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.ICleanupOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an ICleanupOperation.
 * 
 */
public class CleanupOperation extends AbstractRoamingOperationJob implements
		ICleanupOperation {
	
	/**
	 * Never assigned in this class, so it stays null unless a subclass sets it.
	 */
	protected IRoamingOperationResult _operationResult = null;
	
    // The operation settings for the transaction currently being executed.
    protected IRoamingOperationSettings _roamingOperationSettings = null;

    // The operation mode for the transaction currently being executed.
    protected IRoamingMode _roamingMode = null;


    /**
     * Constructs an instance of this class
     * 
     * @param name The name of the Job instance
     * @param progressMonitor The progress monitor to use to report on status
     */
    public CleanupOperation(String name, IProgressMonitor progressMonitor) {
        
        // The monitor may be null; AbstractRoamingOperationJob then skips the progress group.
        super(name, progressMonitor);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// Does no work and always reports OK, so a scheduled instance finishes at once.
		return Status.OK_STATUS;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.ICleanupOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener jobListener) {
		
		// Listeners receive this job's lifecycle events, for example a BaseRoamingJobListener.
		super.addJobChangeListener(jobListener);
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
		// Returns null until a result is assigned, and this class never assigns one.
		return _operationResult;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#initialize(com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public boolean initialize(IRoamingMode operationMode) {

		// Always succeeds. The mode argument is neither checked nor stored.
		return true;
	}
	


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {

		// The delay is in milliseconds and widens to the long that Job.schedule takes. Zero
		// schedules the job immediately.
		super.schedule(delayMillisecs);
		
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

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#setRoamingOperationSettings(com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings, com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public void setRoamingOperationSettings(
			IRoamingOperationSettings theSettings,
			IRoamingMode operationMode) {

		// Settings and mode are stored as given, null included, and replace any earlier pair.
		this._roamingOperationSettings = theSettings;
		this._roamingMode = operationMode;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// This is the mode passed to setRoamingOperationSettings, not the one given to initialize.
		return this._roamingMode;
	}


}
