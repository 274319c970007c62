package com.ibm.rcp.offline.internal.util.alerts.internal;

import com.ibm.rcp.offline.internal.util.alerts.IAlert;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertEvent;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertListener;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertStatus;
import com.ibm.rcp.offline.internal.util.alerts.exception.AlertEventCancelledException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

// -----------------------------------------------------------------------
// AlertDispatcher class.
//
// Class provides delivery queue facility for transmitting and handling 
// alerts.  Specify SYNC_NOTIFICATION of ASYNC_NOTIFICATION flag when 
// firing an alert to determine delivery mechanism.. 
// -----------------------------------------------------------------------

public class AlertDispatcher {
	private static final String CLASS_NAME = AlertDispatcher.class.getName();
	private static final String PKG = AlertDispatcher.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);
	    
/** Synchronizable table of listeners for each locally/remotely named alert event. */
private CompositeAlertTable alertTable;


/** Maximum number of alerts maintained for review in the history. */
private int maxHistory = 10;

/** List of history alerts that have passed through dispatcher. */
private LinkedList history;

/**
 * Every table with no entry for an ID returns this same list, so callers must never add to it.
 */
public static final ArrayList emptyList = new ArrayList();

/** Define a constant definition of the ascending priority ordering comparator. */
public static final Comparator ascendingComparator = new Comparator() {
	public int compare(Object obj1, Object obj2) {
		// With priorities 1 and 10 this gives -9, so the priority-1 listener comes first.
		// Collections.sort is stable, so equal priorities keep registration order.
		return ((AlertListener)obj1).getPriority() - ((AlertListener)obj2).getPriority();
	}
};

/** Define a constant definition of the descending priority ordering comparator. */
public static final Comparator descendingComparator = new Comparator() {
	public int compare(Object obj1, Object obj2) {
		// The operands are swapped, so priority 10 sorts before priority 1.
		return ((AlertListener)obj2).getPriority() - ((AlertListener)obj1).getPriority();
	}
};

// ------------------------------------------------------------
// Class methods.
// ------------------------------------------------------------

public AlertDispatcher() {
	this.alertTable = new CompositeAlertTable();
	this.history   = new LinkedList();
}

/** Add alert listener to this dispatch table. */
public synchronized void addAlertListener(Object context, String alertID, AlertListener listener) {
	alertTable.hook(context, alertID, listener);
}

/** Remove alert listener to which it was registered with. */
public synchronized void removeAlertListener(Object context, String alertID, AlertListener listener) {
	alertTable.unhook(context, alertID, listener);
}

/** Return the history collection. */
public synchronized Collection getHistory() {
	return history;
}

/** Set maximum amount of alerts that may appear in history. */
public synchronized void setHistoryLimit(int limit) {
	int historySize = history.size();
	if (historySize > limit) {
		// This keeps the newest entries. For example, 15 entries with a limit of 10 gives start 5
		// and keeps entries 5 to 14. A limit of 0 leaves the list empty.
		int start = historySize - limit;
		history = new LinkedList(history.subList(start, start + limit));
	}
	maxHistory = limit;
}

/**
 * Fire a specified alert to all listeners with priority.
 * @param alertEvent - the alert event object.
 * @param flag - one of IAlert.SYNC_NOTIFICATION | IAlert.ASYNC_NOTIFICATION.
 */
public void fireAlert(AlertEvent alertEvent, int flag) {
	// The event goes into history before the null checks below. Only this step runs under the
	// dispatcher lock, so listeners are called without holding it.
	addHistory(alertEvent);   // save this alert in history list.
	// When both bits are set, ASYNC wins. Any priority bits in flag are passed on for ordering.
	if ((flag & IAlert.ASYNC_NOTIFICATION) != 0) {
		doAsyncAlert(alertEvent, flag);
	} else {
		doSyncAlert(alertEvent, flag);
	}
}

// --------------------------------------------------------
// Internal dispatch methods.
// --------------------------------------------------------


/** Update history list and remove oldest alerts. */
private synchronized void addHistory(AlertEvent alertEvent) {
	// Only one entry is removed per call. With a limit of 0 one entry is still kept, because the
	// new event is added after the removal.
	if (history.size() > 0 && history.size() >= maxHistory) {
		history.removeFirst();
	}
	history.addLast(alertEvent);
}


/**
 * Dispatch alert synchronously to all listeners in the system.
 */
private void doSyncAlert(final AlertEvent alertEvent, final int flag) {
	// The event returns here before any status change, so its status stays as it was.
	if (alertEvent == null || alertEvent.getAlert() == null || alertEvent.getAlert().getID() == null) return;
	try {
		final AlertListener alertlist[] = getListenerList(alertEvent, flag);

		if (alertlist != null)
		{
			for (int i = 0; i < alertlist.length; i++) {
				// A handler that already ended the event with stopWith stops the listeners after
				// it.
				if (alertEvent.getStatus() != AlertStatus.ACTIVE) {
					break;
				}
				try {
					alertlist[i].handleAlert(alertEvent);
				} catch (AlertEventCancelledException e) {
					// Only these two request IDs turn a cancellation into CANCEL. For any other ID
					// the loop stops but the event stays ACTIVE and becomes COMPLETE below.
					if (alertEvent.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested") || alertEvent.getAlert().getID().equals("com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested")) {
						alertEvent.stopWith(AlertStatus.CANCEL, this);
					}
					break;
				} catch (Exception e) {
					if (_logger.isLoggable(Level.FINER)) {
						_logger.logp(Level.FINER, CLASS_NAME, "doSyncAlert", "Exception:", e);
					}
					// Any other handler exception is logged at FINER and skipped, and the next
					// listener still receives the event.
					continue;
				} 
			}
		}
		
		// Only an ACTIVE event becomes COMPLETE. A status set by a handler is kept.
		if (alertEvent.getStatus() == AlertStatus.ACTIVE) {
			alertEvent.stopWith(AlertStatus.COMPLETE, this);
		}
	} catch (Exception e) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLASS_NAME, "doSyncAlert", "Exception:", e);
		}
		// Failures outside a single handler, such as while building the listener list, end the
		// event with ERROR.
		alertEvent.stopWith(AlertStatus.ERROR, this);
		return;
	}
}

/**
 * Create a notification task for each listener of the alert.
 */
private void doAsyncAlert(final AlertEvent alertEvent, int flag) {
	if (alertEvent == null || alertEvent.getAlert() == null || alertEvent.getAlert().getID() == null) return;
	try {
		final AlertListener alertlist[] = getListenerList(alertEvent, flag);
		if (alertlist != null) {
			for (int i = 0; i < alertlist.length; i++) {
				if (alertEvent.getStatus() != AlertStatus.ACTIVE) {
					break;
				}
				// One task is created per listener, in priority order, and status is checked
				// before each one.
				new Thread(new AlertNotification(alertlist[i], alertEvent)).start();
			}
		}
		
		if (alertEvent.getStatus() == AlertStatus.ACTIVE) {
			alertEvent.stopWith(AlertStatus.COMPLETE, this);
		}
	} catch (Exception e) {
		alertEvent.stopWith(AlertStatus.ERROR, this);
		return;
	}
}

/** Return listener list in priority order . */
private synchronized AlertListener[] getListenerList(AlertEvent alertObj, int flag) {
	ArrayList listeners;

	if ((flag & IAlert.ASCENDING_PRIORITY) != 0) {
		// When both ordering bits are set, ascending takes precedence.
		listeners = alertTable.getOrderedListenersFor(alertObj.getAlert().getContextKey(), alertObj.getAlert().getID());
	} else if ((flag & IAlert.DESCENDING_PRIORITY) != 0) {
		listeners = alertTable.getRevOrderedListenersFor(alertObj.getAlert().getContextKey(), alertObj.getAlert().getID());
	} else {
		listeners = alertTable.getListenersFor(alertObj.getAlert().getContextKey(), alertObj.getAlert().getID());
	}
	if (listeners == null) return null;
	// Delivery uses this array copy, so handlers may hook or unhook listeners without disturbing
	// the loop.
	return (AlertListener[])listeners.toArray(new AlertListener[listeners.size()]);
}


/** Worker implementation of alert notification task. */
class AlertNotification implements Runnable {
	private AlertListener eventListener;
	private AlertEvent    event;
	
	/** Create a new notification handling task. */
	AlertNotification(AlertListener handler, AlertEvent alert) {
		this.eventListener = handler;
		this.event = alert;
	}
	
	/** Apply handle alert to the designated listener. */
        @Override
	public void run() {
		eventListener.handleAlert(event);
	}
}
}
