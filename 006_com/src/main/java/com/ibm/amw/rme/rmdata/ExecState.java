package com.ibm.amw.rme.rmdata;

/*
 * This interface defines an interface for a class that encapsulates resource
 * manager execution state data.
 */

public interface ExecState {
	/**
	 * @return resource manager running?
	 */
	public boolean isRunning();
	
	/**
	 * @return resource manager crashed?
	 */
	public boolean isCrashed();

	/**
	 * @return RM failed?
	 */
	public boolean isFailed();

	/**
	 * @return RM recovering?
	 */
	public boolean isRecovering();

	/**
	 * @return RM retrying?
	 */
	public boolean isRetrying();

	/**
	 * @return RM failing?
	 */
	public boolean isFailing();
	
	/**
	 * @return the return code of the resource manager
	 */
	public int getReturnCode();
}
