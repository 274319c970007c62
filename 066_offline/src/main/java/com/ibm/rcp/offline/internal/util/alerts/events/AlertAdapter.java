package com.ibm.rcp.offline.internal.util.alerts.events;

/**
 * Abstract adapter class that can be subclassed to 
 * handle alerts with the normal priority.
 */
abstract public class AlertAdapter implements AlertListener {
	
	/**
	 * Determines how this alert listener will be notified relative to other 
	 * listeners in the queue when an ordering flag is given.
	 */
	public int getPriority() {
		// Normal priority is 5, the middle of the 1 to 10 range used when an ordering flag is
		// given.
		return NORM_PRIORITY;
	}
	
	/**
	 * Handle the specified alert event.
	 */
        @Override
	public abstract void handleAlert(AlertEvent alert);
}
