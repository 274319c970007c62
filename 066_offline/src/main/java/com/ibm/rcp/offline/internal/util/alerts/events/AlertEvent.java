package com.ibm.rcp.offline.internal.util.alerts.events;

import com.ibm.rcp.offline.internal.util.alerts.IAlert;

import java.util.Date;
import java.util.EventObject;

/** 
 * Alert event is passed to listeners when an alert object is 
 * fired to the alert dispatch queue.
 * <p>
 * You should create a new AlertEvent object when you use the 
 * fireAlert() api.
 */
public class AlertEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private IAlert alert;
	private Date timestamp;
	private AlertStatus status;

	public AlertEvent(IAlert alert, Date timestamp, Object source) {
		super(source);
		// A null alert leaves alert, timestamp and status null, so such an event never has ACTIVE
		// status.
		if (alert == null) return;
		this.alert = alert;
		this.timestamp = timestamp;
		// Dispatch keeps delivering only while the status is ACTIVE.
		this.status = AlertStatus.ACTIVE;
	}

	public synchronized void addAlertStatusListener(AlertStatusListener l) {
	}

	/** Return the alert this event describes. */
	public synchronized IAlert getAlert() {
		return alert;
	}

	/** Return timestamp describing time alert created. */
	public synchronized Date getTimeStamp() {
		return timestamp;
	}

	/** 
	 * Return current status of the alert, one of the AlertStatus constants.
	 */
	public synchronized AlertStatus getStatus() {
		return status;
	}

	/** Set status to one of complete, ok, error, cancel or timeout, 
	    then notify listeners of the status change. */
	public synchronized void stopWith(AlertStatus status, Object source) {
		// Any status can be set here. A handler that sets a non-ACTIVE status stops delivery to
		// the listeners after it, because the dispatcher checks status before each one.
		this.status = status;
		fireStatusChange(this);
	}

	private synchronized void fireStatusChange(final AlertEvent alertEvent) {
	}
}
