/*
 * Receives every fault detected for one failure in one call.
 */
package com.ibm.rcp.net.faults;

public interface Handler {
	
	public void handle(Fault[] faults);

}
