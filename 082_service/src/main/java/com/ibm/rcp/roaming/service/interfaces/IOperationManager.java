package com.ibm.rcp.roaming.service.interfaces;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The operation scheduling, synchronization and roaming settings handling.
 */
public interface IOperationManager {

	/** Perform no operation because start level has been ignored. */
	public static final int IGNORE_STARTUP_LEVEL = -1;

	/** Default start level if one needs to be chosen - here doesn't matter. */
	public static final int DEFAULT_STARTUP_LEVEL = 9;

	/**
	 * Process the operations, which should be performed after the framework has
	 * found the plug-ins, but before it has started any of them.
	 */
	public void processPreStartupLifeCycleProviders();

	/**
	 * Process the operations, which should be performed after the framework has
	 * started all the plug-ins.
	 */
	public void processPostStartupLifeCycleProviders();

	/**
	 * Process the operations, which should be performed before the framework
	 * has started to stop any of the plug-ins.
	 */
	public void processPreShutdownLifeCycleProviders();

	/**
	 * Process the operations, which should be performed after the framework has
	 * stopped all of the plug-ins.
	 */
	public void processPostShutdownLifeCycleProviders();

	/**
	 * Process the RoamingInitialize operations.
	 */
	public void processInitializeLifeCycleProviders();

	/**
	 * Start the backup retrieval operations. This will run asynchronously, even
	 * when called on the main thread.
	 * 
	 * @param startLevel
	 *            the roaming operation start level to consider
	 * @param monitor
	 *            the monitor to report progress on
	 */
	public void processStartupOperations(int startLevel,
			IProgressMonitor monitor);

	/**
	 * Start the backup storing operations. This will be synchronous if called
	 * on the main thread and asynchronous if called on the background thread.
	 * 
	 * @param monitor
	 *            the monitor to report progress on
	 */
	public void processShutdownOperations(IProgressMonitor monitor);

	/**
	 * This method will query all IRoamingVeotProviders whether or not they
	 * approve of the roaming request.
	 * 
	 * @param roamingType
	 *            used to indicate if the roaming request is for start up or
	 *            shutdown of the service
	 * @param monitor
	 *            the monitor used to report progress
	 * @return true if the roaming is approved and false if roaming was vetoed
	 */
	public boolean processRoamingVeto(int roamingType, IProgressMonitor monitor);

	/**
	 * Process the operation settings if any specified in the configuration
	 * files.
	 * 
	 * @param monitor
	 *            the monitor to report progress on
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processRoamingOperationSettings(
			int startLevel, IProgressMonitor monitor);

	/**
	 * Run preTransport operations. These may setup anything needed for
	 * roamping. These operations may be performed asynchronously or
	 * synchronously depending on the startLevel used
	 * 
	 * @param startLevel
	 *            the roaming operation start level to consider
	 * @param roamingMode
	 *            the roaming mode to use
	 * @param monitor
	 *            the monitor to report progress on the operation
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processPreTransportOperations(int startLevel,
			IRoamingMode roamingMode, IProgressMonitor monitor);

	/**
	 * Run the transport operations. While most transports will be performed
	 * synchronously, this may be asynchronous for some implementations.
	 * 
	 * @param startLevel
	 *            the roaming operation start level to consider
	 * @param roamingMode
	 *            the roaming mode to use
	 * @param monitor
	 *            the monitor to report progress on the operation
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processTransportOperations(int startLevel,
			IRoamingMode roamingMode, IProgressMonitor monitor);

	/**
	 * Apply the restore operations
	 * 
	 * @param startLevel
	 *            the roaming operation start level to consider
	 * @param monitor
	 *            the monitor to report progress on
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processRestoreOperations(int startLevel,
			IProgressMonitor monitor);

	/**
	 * Collect the preferences operations
	 * 
	 * @param monitor
	 *            the monitor to report progress on
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processCollectOperations(
			IProgressMonitor monitor);

	/**
	 * Cleanup actions to be performed after backing up data or restoring data
	 * 
	 * @param monitor
	 *            the monitor to report progress on
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processCleanupOperations(
			IProgressMonitor monitor);

	/**
	 * Run postTransport operations. These may do additional work after
	 * transport. These operations may be performed when the back up is
	 * completed. (so it is ok for the operations to modify the workspace)
	 * 
	 * @param startLevel
	 *            the roaming operation start level to consider
	 * @param roamingMode
	 *            the roaming mode to use
	 * @param monitor
	 *            the monitor to report progress on the operation
	 * @return the status from the operation
	 */
	public IRoamingOperationResult processPostTransportOperations(
			int startLevel, IRoamingMode roamingMode,
			IProgressMonitor monitor);
}
