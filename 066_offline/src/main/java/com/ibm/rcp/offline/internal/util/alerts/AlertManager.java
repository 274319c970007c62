package com.ibm.rcp.offline.internal.util.alerts;

import com.ibm.rcp.offline.internal.util.alerts.events.AlertEvent;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertListener;
import com.ibm.rcp.offline.internal.util.alerts.internal.AlertDispatcher;
import com.ibm.rcp.offline.internal.util.alerts.internal.AlertFactory;

import java.util.Collection;

/**
 * Singleton facility for managing local and remote resource 
 * alert events.  You can use this service to:
 * <p>
 *   o Notify local and remote listeners of events
 * <p>
 *   o Add new alert events dynamically
 * <p>
 *   o Manage local remote alert listeners<br>
 * <p>
 *   o View history of alerts
 */
public class AlertManager {

	/**
	 * Created when the class loads, so getInstance needs no locking and always returns this one
	 * instance.
	 */
	private static AlertManager instance = new AlertManager();
	private AlertDispatcher dispatcher = new AlertDispatcher();
	/**
	 * The factory is a process-wide instance, so alerts added through this manager are also seen
	 * by other users of AlertFactory.getInstance.
	 */
	private AlertFactory factory = AlertFactory.getInstance();
	
	private AlertManager() {
	}
	
	/** Return singleton instance. */
	public static AlertManager getInstance() {
		return instance;
	}
	
	/** Add a listener to a specific alert for a user notified.
	 *  @param context - key that identifies remote or local handlers.
	 *  @param alertID - alert identifier.
	 *  @param listener - a user defined listener.    */
	public void addAlertListener(Object context, String alertID,
	AlertListener listener) {
		// A null context registers the listener in the local table. Any other value keys it in the
		// remote table, and removal must pass the same context.
		dispatcher.addAlertListener(context, alertID, listener);
	}
	
	/** Remove a listener from receiving user alerts.
	 *  @param context - key that identifies remote or local handlers.
	 *  @param alertID - alert identifier.
	 *  @param listener - a user defined listener.    */
	public void removeAlertListener(Object context, String alertID, 
	AlertListener listener) {
		dispatcher.removeAlertListener(context, alertID, listener);
	}
	
	/** Add a new alert to manager.
	 *  @param alert - a user defined alert.    */
	public void addAlert(IAlert alert) {
		factory.addAlert(alert);
	}
	
	/** Return alert described by alert identifier.  */
	public IAlert getAlert(String alertID) {
		return factory.getAlertDescriptor(alertID);
	}
	
	/**
	 * @param alertEvent - the alert event to fire.
	 * @param flag - one of IAlert.SYNC_NOTIFICATION | IAlert.ASYNC_NOTIFICATION
	 */
	public void fireAlert(AlertEvent alertEvent, int flag) {
		// The event is recorded in history before dispatch, even when no listener receives it.
		dispatcher.fireAlert(alertEvent, flag);
	}
	
	/**
	 * Return all alert events.
	 * 
	 * @return Collection of all AlertEvents
	 */
	public Collection getHistory() {
		return dispatcher.getHistory();
	}
	
	/**
	 * Return an object to synchronize on.
	 * @return Object 
	 */
	public Object getSynchronizer() {
		// This is the dispatcher whose synchronized methods lock on itself. Holding it keeps the
		// live history list from changing while it is iterated.
		return dispatcher;
	}
}
