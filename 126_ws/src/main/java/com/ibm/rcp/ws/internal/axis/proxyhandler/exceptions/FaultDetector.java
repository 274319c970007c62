package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

/**
 * detect returns this, a new handler, or null so the next detector is tried.
 */
public interface FaultDetector { 
	
	/**
	 * Checks if it meets the criteria
	 * @return the handler for the fault, or null if it does not match
	 */
	public AxisFaultHandler detect();

}
