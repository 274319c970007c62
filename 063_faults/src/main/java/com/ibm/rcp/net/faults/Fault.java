package com.ibm.rcp.net.faults;

/**
 * 
 * Description Interface describing an internal abstract fault that is thrown when a failure is detected.
 * Cause represents an non abstracted exception that might have been thrown.
 */
public interface Fault {

    /**
     * Same signature as Throwable.getCause, so faults built on Exception satisfy it; the result
     * may be null.
     */
    public Throwable getCause();

	/**
         * Get information about the context of a failure. For example, a crash could be associated
         * to an input argument or some information.
	 * @return Context information for the fault. 
	 */
	public Object getContext();
	
}
