/*
 * Bridges OS events to the power awareness manager: each event id the OS event manager reports is
 * looked up with Event.getEventByID and handed to the manager together with the event seen before
 * it. The only state is that previous event, which starts as Event.NULL, so the first dispatch
 * reports NULL as its old value.
 */
package com.ibm.rcp.os.powerawareness;

import com.ibm.rcp.os.events.IOSEventListener;
import com.ibm.rcp.os.events.OSEventManager;

import java.util.logging.Level;
import java.util.logging.Logger;

final class PAEventListener implements IOSEventListener {

	private Event _lastEvent = Event.NULL;
    private PowerAwarenessMgr _PMgr = null;

    private static final String CLAZZ_NAME = PAEventListener.class.getName();
    private static final String PKG = PowerAwarenessMgr.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    /**
     * Constructs a new instance that registers itself with the OS event
     * manager and forwards the received events to the given manager
     */
    public PAEventListener(PowerAwarenessMgr PMgr) {
	    _PMgr = PMgr;
		// Registering here means creating the listener is enough to start receiving events.
		OSEventManager.getInstance().addListener( this );
    }

	public void handleOSEvent( int eventID ) {
		// Get event information
		_logger.entering(CLAZZ_NAME, "handleOSEvent", "arg0=" + eventID);
		Event event = Event.getEventByID(eventID);

		Level logLevel = Level.FINE;
		if (event == null && _logger.isLoggable(logLevel)) {
			StringBuilder errorMessage = new StringBuilder("Event for id=(");
			errorMessage.append(eventID);
			errorMessage.append(") is null.");
			_logger.fine(errorMessage.toString());
		}
		try
		{
			_PMgr.dispatchEvent(_lastEvent, event);
		} finally {
			_lastEvent = event;
		}
		_logger.exiting(CLAZZ_NAME, "handleOSEvent");
	}

	public boolean canOSSleep() {
		_logger.entering(CLAZZ_NAME, "canOSSleep");
		boolean ready = true;
		// Always ready to go to sleep
		return ready;
	}

	public String getOSListenerDescription() {
		_logger.entering(CLAZZ_NAME, "getOSListenerDescription");
		return "RCP Power Awareness Plugin";
	}
}
