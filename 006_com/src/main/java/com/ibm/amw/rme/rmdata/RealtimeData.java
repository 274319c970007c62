package com.ibm.amw.rme.rmdata;

/*
 * This interface defines a top level container class to hold realtime data,
 * i.e. data regarding the runtime state of the resource manager engine.
 */

public interface RealtimeData {

	/**
	* @return entire system up (i.e. the resource manager runs)?
	*/
	public boolean isUp();

	/**
	* @return entire system active?
	*/
	public boolean isActive();

	/**
	* @return Retrieves the cycle time of the resource manager engine
	*/
	public long getCycleTime();

	/**
	 * @return Retrieves the last evaluation time of the resource
	 * manager engine
	 */
	public long getLastEvaluationTime();

	/**
	 * Returns an <code>ExecState</code> object representing the
	 * state of the resource manager in terms of execution mode.
	 * @return the execution mode the resource manager is in.
	 */
	public ExecState getExecState();

	/**
	 * @return the worst health of the resource manager
	 */
	public WorstHealth getWorstHealth();

	/**
	 * @return the indications data
	 */
	public IndicationsData getIndicationsData();

	/**
	 * @return the data logged by the resource manager for the resources
	 * it is managing
	 */
	public LoggedData getLoggedData();
}
