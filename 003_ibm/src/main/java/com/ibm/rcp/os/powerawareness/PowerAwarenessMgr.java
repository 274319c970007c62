package com.ibm.rcp.os.powerawareness;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PowerAwarenessMgr implements IPowerAwarenessMgr {

	// For PowerEvent notification classification - used when
    // firing a notification
    public static final String POWEREVENTNAME = "com.ibm.rcp.os.powerawareness.PowerEvent";

    private static final String CLAZZ_NAME = PowerAwarenessMgr.class.getName();
    private static final String PKG = PowerAwarenessMgr.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

    // Singleton instance
    private static PowerAwarenessMgr _instance = null;

    private java.util.List _listeners = null;


    /**
     * Get the singleton instance of the PowerAwarenessMgr.
     */
    public static IPowerAwarenessMgr getInstance()
    {
    	// Created lazily on the first call. The constructor registers the OS listener, so no
    	// events are forwarded before this.
    	synchronized (PowerAwarenessMgr.class) {
    		if (_instance == null){
    			_instance = new PowerAwarenessMgr();
    		}
    		return _instance;
    	}
    }

    /**
     * Private constructor for singleton pattern
     */
    private PowerAwarenessMgr()
    {
    	_listeners = new ArrayList();

    	// The listener registers itself with the OS event manager
        new PAEventListener(this);
    }

    /**
     * Dispatches a notification to all listeners of an OS event
     *
     * @param oldEvt
     *   The previous OS event
     * @param newEvt
     *   The current OS event
     */
    protected synchronized void dispatchEvent(Event oldEvt, Event newEvt){
	_logger.entering(CLAZZ_NAME, "dispatchEvent");
	// Delivered to each listener directly, so it goes out even when old and new are the same
	// Event.
	PropertyChangeEvent event = new PropertyChangeEvent(this, POWEREVENTNAME, oldEvt, newEvt);
	// addListener and removeListener synchronize on this same instance, so other threads cannot
	// change the list during this loop.
	java.util.Iterator iterator = _listeners.iterator();

	while (iterator.hasNext()){
	    PropertyChangeListener listener = (PropertyChangeListener) iterator.next();
	    try
	    {
		listener.propertyChange(event);
	    }
	    catch (Exception e)
	    {
		// A failing listener is only logged, at FINER, and the remaining listeners are still
		// notified.
		if(_logger.isLoggable(Level.FINER)){
		    _logger.logp(Level.FINER, CLAZZ_NAME, "dispatchEvent", "CWPNW0014E: An exception was caught", e);
		}
	    }
	}
	_logger.exiting(CLAZZ_NAME, "dispatchEvent");
    }

    /**
     * Adds a <code>PropertyChangeListener</code> to be notified of
     * power events. The old and new values of the notification are
     * <code>Event</code> instances.
     *
     * @param listener
     *                  Listener implementation to be notified of events.
     *
     * @return <code>true</code> if the listener was added.
     */
    public synchronized boolean addListener(PropertyChangeListener listener){
    // ArrayList accepts the same listener again and always returns true; a listener added twice is
    // notified twice.
    return _listeners.add(listener);
    }

    /**
     * Removes an already added <code>PropertyChangeListener</code>.
     * Its removal will prevent all future notifications from being
     * delivered to the listener. Repeated calls with the same input
     * parameter have no impact.
     *
     * @param      listener
     *                  Listener implementation to remove from list of recipients.
     *
     * @return     Returns <code>true</code> if this listener is successfully
     *             removed and <code>false</code> if it was not registered.
     */
    public synchronized boolean removeListener(PropertyChangeListener listener){
    // Removes one registration per call.
    return _listeners.remove(listener);
    }

}
