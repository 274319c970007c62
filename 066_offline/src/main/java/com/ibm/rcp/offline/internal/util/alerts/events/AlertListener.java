package com.ibm.rcp.offline.internal.util.alerts.events;

import java.util.EventListener;

/** 
 * Listener receives notification of a generic alert event.
 * <p>
 * Specify a priority to be used when an alert is fired with the
 * IAlert.ASCENDING_PRIORITY or IAlert.DESCENDING_PRIORITY flag.
 */
public interface AlertListener extends EventListener {
	/** Uses earliest queue position. */
	public static final int MIN_PRIORITY = 1;
	
	/** Normal priority */
	public static final int NORM_PRIORITY = 5;
	
	/** Asks for highest in queue. */
	public static final int MAX_PRIORITY = 10; 
	
	/** 
	 * When handling a generic alert 'event' the given AlertEvent object will 
	 * present some additional information that you can use to obtain a
	 * response from the user if this alert 'requires' one.  You will
	 * need to update the current status to indicate whether the request
	 * has been cancelled or is completed.
	 * 
	 *     alertEvent.getStatus().
	 * 	   alertEvent.getAlert().
	 * 	   alertEvent.getTimeStamp().
	 * 
	 * @param alertEvent - the alert payload.
	 */
	public void handleAlert(AlertEvent alertEvent);

	/** Return the priority at which this object should be notified. */
	public int getPriority();
}
