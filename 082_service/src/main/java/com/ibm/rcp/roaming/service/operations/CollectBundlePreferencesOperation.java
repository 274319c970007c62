package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.ICollectPreferencesOperation;
import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This is a Job implementation of an ICollectPreferencesOperation, to be used
 * in triggering the execution of the actual work of extracting personal 
 * preferences from the client.
 * 
 */
public class CollectBundlePreferencesOperation extends AbstractRoamingOperationJob implements
		ICollectPreferencesOperation {
	
    /**
     * Not set anywhere in this class, so the result stays null unless a subclass assigns it.
     */
    protected IRoamingOperationResult _operationResult = null;

    // The operation settings for the transaction currently being executed.
    protected IRoamingOperationSettings _roamingOperationSettings = null;

    // The operation mode for the transaction currently being executed.
    protected IRoamingMode _operationMode = null;


    /**
     * Creates the job under the given name. progressMonitor may be null, in which case no progress
     * group is used.
     */
    public CollectBundlePreferencesOperation(String name, IProgressMonitor progressMonitor) {
        
        super(name, progressMonitor);
    }

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.ICollectPreferencesOperation#addRoamingJobListener(org.eclipse.core.runtime.jobs.IJobChangeListener)
	 */
	@Override
	public void addRoamingJobListener(IJobChangeListener listener) {
		
		// Registers the listener on this Job, so it receives every lifecycle change of this
		// instance.
		super.addJobChangeListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		
		// Extracts nothing and always reports OK, so the job ends immediately once run.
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
		// Null unless a result has been assigned.
		return _operationResult;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#initialize(com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public boolean initialize(IRoamingMode operationMode) {

		// Always succeeds without using or storing the mode.
		return true;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#schedule(int)
	 */
	@Override
	public void schedule(int delayMillisecs) {

		// The millisecond delay widens from int to long for Job.schedule. A delay of zero
		// schedules at once.
		super.schedule(delayMillisecs);
		
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationSettings()
	 */
	@Override
	public IRoamingOperationSettings getRoamingOperationSettings() {
		// Null before setRoamingOperationSettings has been called.
		return this._roamingOperationSettings;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#setRoamingOperationSettings(com.ibm.rcp.roaming.service.interfaces.IRoamingOperationSettings, com.ibm.rcp.roaming.service.interfaces.IRoamingMode)
	 */
	@Override
	public void setRoamingOperationSettings(
			IRoamingOperationSettings theSettings, IRoamingMode operationMode) {

		// Stored as given, null allowed, and any previous settings and mode are replaced.
		this._roamingOperationSettings = theSettings;
		this._operationMode = operationMode;
		
	}


	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingOperation#getRoamingOperationMode()
	 */
	@Override
	public IRoamingMode getRoamingOperationMode() {
		// Returns the mode from setRoamingOperationSettings; initialize does not change it.
		return this._operationMode;
	}

}
