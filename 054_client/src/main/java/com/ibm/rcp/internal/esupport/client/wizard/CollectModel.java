package com.ibm.rcp.internal.esupport.client.wizard;

/**
 * The model for the Collect data wizard
 */
public class CollectModel {

	// the states the dialog can be in
	private static final int CONFIRM_PROMPT_STATE = 0;
	public static final int RUNNING_COLLECTOR_STATE = 1;
	public static final int DISPLAY_RESULT_STATE = 2;

	/**
	 * The start state is private, so outside code can only set RUNNING_COLLECTOR_STATE or
	 * DISPLAY_RESULT_STATE. CollectWizard.canFinish treats every state except running as
	 * finishable.
	 */
	private int collectionState = CONFIRM_PROMPT_STATE;
	private boolean tracingEnabled = false;
	private Object[] traceList = new Object[0];
	/**
	 * Defaults to true, so on the reproduce page Collect is enabled and Next is disabled until the
	 * user changes the answer.
	 */
	private boolean isReproduced = true;

	/**
	 * Set the state of the collector
	 * 
	 * @param collectionState
	 *            the state
	 */
	public void setCollectionState(int collectionState) {
		// Any int is accepted; there is no range check.
		this.collectionState = collectionState;
	}

	/**
	 * Get the state of the collector
	 * 
	 * @return the state
	 */
	public int getCollectionState() {
		return collectionState;
	}

	/**
	 * set tracing enabled if appropriate
	 * 
	 * @param tracingEnabled
	 */
	public void setTracingEnabled(boolean tracingEnabled) {
		this.tracingEnabled = tracingEnabled;
	}

	/**
	 * Returns whether or not tracing is enabled
	 * 
	 * @return
	 */
	public boolean isTracingEnabled() {
		return tracingEnabled;
	}

	/**
	 * Set the trace list
	 * 
	 * @param traceList
	 */
	public void setTraceList(Object[] traceList) {
		// The array reference is stored as given, without a copy. Null is accepted and replaces
		// the empty default.
		this.traceList = traceList;
	}

	/**
	 * Get the trace list
	 * 
	 * @return
	 */
	public Object[] getTraceList() {
		return traceList;
	}

	/**
	 * Performed when reproduce is selected or not
	 * 
	 * @param isReproduced
	 */
	public void setReproduced(boolean isReproduced) {
		this.isReproduced = isReproduced;
	}

	/**
	 * Whether the problem was reproduced or not
	 * 
	 * @return
	 */
	public boolean isReproduced() {
		return isReproduced;
	}

}
