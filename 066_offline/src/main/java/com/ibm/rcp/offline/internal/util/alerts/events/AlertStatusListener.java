package com.ibm.rcp.offline.internal.util.alerts.events;

import java.util.EventListener;

/** 
 * Listener receives notification of a generic alert status change.
 */
public interface AlertStatusListener extends EventListener {
	/** When handling a status change for an 'event' the given AlertEvent object 
	 * will have its status updated.  You can use the
	 * getStatus() method to detect completion, cancellation or failure of
	 * request execution.
	 * 
	 *     alertEvent.getStatus().
	 * 	   alertEvent.getAlert().
	 * 	   alertEvent.getTimeStamp().
	 * 
	 * @param alertEvent - the event to be notified.
	 */
	public void statusChange(AlertEvent alertEvent);
}
