package com.ibm.rcp.roaming.service.interfaces;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Roaming Operation. All roaming operations will implement this interface and extend 
 * the Job class.
 */
public interface IRoamingOperation {

	/**
	 * Accessor method to retrieve the roaming mode that this operation will be 
	 * carried out on. 
	 * @return IRoamingMode associated with this roaming operation
	 */
	public IRoamingMode getRoamingOperationMode();
	
	/**
	 * Defines behavior to be done in order to initialize this roaming operation. 
	 * @param settings to be associated with this roaming operation
	 * @param mode the roaming mode that this operation is run with
	 */
	public void setRoamingOperationSettings(IRoamingOperationSettings settings, IRoamingMode mode);
	
	/**
	 * Accessor method to retrieve the IRoamingOperationSettings associated with this roaming operation. 
	 * Can return null.
	 * @return IRoamingOperationSettings associated with this operation
	 */
	public IRoamingOperationSettings getRoamingOperationSettings();
	
	/**
	 * This is the method that will be called by the RoamingService or Operation Manager in order to 
	 * process the roaming operation.
	 * @param monitor to report progress of roaming operation
	 * @return status based on results of roaming operation
	 */
	
	//note: do we need to return an IStatus, or more specific?
	public IStatus run(IProgressMonitor monitor);
	
	/**
	 * This method is called to add this operation to the scheduling queue. If a delay is passed in it
	 * will wait delay number of ms before scheduling. If no delay is passed in it will immediatly
	 * schedule the operation.
	 * @param delay representing the number of ms that should be waited before scheduling this operation
	 */
	public void schedule(int delay);
	
	/**
	 * This method will be called in order to initialize the roaming operation.
	 * @return boolean representing whether this initialization was successful or not
	 */
	public boolean initialize(IRoamingMode mode); 
	
	/**
	 * Method used to alert the roaming operation that it will no longer be used. 
	 * Cleanup calls should happen here in order to dispose of the roaming operation.
	 */
	public void dispose();
	
	/**
	 * Method used to retrieve the result from this roaming operation. If the result has yet
	 * to be returned this method will return null.
	 * @return IRoamingOperationResult the result object of this operation
	 */
	public IRoamingOperationResult getOperationResult();
	
	/**
	 * Method used for jobs to register listeners for when they are completed.
	 * @param listener which is being added
	 */
	public void addRoamingJobListener(IJobChangeListener listener);
	
}
