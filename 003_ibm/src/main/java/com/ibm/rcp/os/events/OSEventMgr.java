package com.ibm.rcp.os.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * OSEventMgr - abstract base class for events occurring related to the OS.
 * 
 * 	
 */
public abstract class OSEventMgr implements IOSEventManager {

    // Constants
	private static final String CLASS_NAME = OSEventMgr.class.getName();
	private static final String PKG = OSEventMgr.class.getPackage().getName();
	
    // Use central logging device
    private static Logger _logger  = Logger.getLogger(PKG);

    /*
     * List of IOSEventListener	 
     */
	private List _listeners = null;

	/**
	 * Listener list, in registration order.
	 */
	public OSEventMgr() {
		_listeners = new ArrayList();
	}
	
	/**
	 * Calls every listener in registration order. For query events 100 and 101, a single listener
	 * returning false from canOSSleep denies sleep. Only those two ids reach doSetAllowStandby.
	 */
	public void firePBEvent(int eventType) {
		
		// Starts true, so a query with no listeners, or with no veto, allows sleep.
		boolean canSleep = true;
		
	    // The switch only builds log records when FINE is enabled. Ids not listed here are
	    // dispatched without a log line.
	    if (_logger.isLoggable(Level.FINE)) {	    
	    	
	    	switch (eventType) {
	    	   case 100:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_QUERY_SUSPEND event");	
	    	   break;
	    	   case 101:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_QUERY_STANDBY event");		 
	    		   break;
	    	   case 102:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_QUERY_SUSPEND_FAILED event");	
	    		   break;
	    	   case 103:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_QUERY_STANDBY_FAILED event");
	    		   break;
	    	   case 104:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_SUSPEND event");
	    		   break;
	    	   case 105:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_STANDBY event");
	    		   break;
	    	   case 106:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_RESUME_CRITICAL event");
	    		   break;
	    	   case 107:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_RESUME_SUSPEND event");	
	    		   break;
	    	   case 108:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_RESUME_STANDBY event");	
	    		   break;
	    	   case 109:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_BATTERY_LOW event");
	    		   break;
	    	   case 110:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_POWER_STATUS_CHANGE event");	
	    		   break;
	    	   case 118:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_RESUME_AUTOMATIC event");	
	    		   break;
	    	   case 200:
	    		   _logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Dispatching OSEVENT_RESUME_FROM_FAILURE event");	
	    		   break;	    	   
	    	}
	    }
	    
		 Iterator iter;
		 synchronized (this) {
			 iter = new ArrayList(_listeners).iterator();
		 }

	    while (iter.hasNext()) {
		    IOSEventListener listener = (IOSEventListener) iter.next();
			// A listener that throws is logged at FINER and skipped. If handleOSEvent throws, that
			// listener's canOSSleep is never asked, so it cannot veto.
			try {
				
				// Call this listener so that it can handle this event.
				listener.handleOSEvent(eventType);
				
				// 100 = query suspend, 101 = query standby
				if ((eventType == 100) || 
        			(eventType == 101)) { 
				
				   // Obtain the listener's decision on whether it believes 
				   // that the OS can sleep at this time.
				   if (listener.canOSSleep() == false) {
					   // The guard avoids building the description string when FINE is off.
					   if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE,CLASS_NAME,"firePBEvent","Object (" + listener.getOSListenerDescription() + ") denied the OS sleep event");		

					   canSleep = false;
				   }		
				}
			}
			catch (Throwable t) {
				_logger.logp(Level.FINER, CLASS_NAME, "firePBEvent",
								"error exception caught while dispatching an OS related event", t);
			}
		}
		
	    // Other event ids never change the standby answer.
	    if ((eventType == 100) || 
            (eventType == 101))
		   // Set the PowerBroadcast window recieves result that the OS can sleep.
		   doSetAllowStandby(canSleep);		 
	}

	/**
	 * Duplicates are allowed. A listener added twice is called twice per event.
	 */
	public synchronized void addListener(IOSEventListener listener) {
		_listeners.add(listener);
	}

	public synchronized void removeListener(IOSEventListener listener) {
		// List.remove drops only the first equal entry.
		_listeners.remove(listener);
	}

  /**
   * doSetAllowStandby - routine called in order to Set the PowerBroadcast 
   *                       window recieves result that the OS can sleep.
   * 
   * @param allowSleep      - boolean result which states whether the OS can sleep
   */		
  abstract protected void doSetAllowStandby(boolean allowSleep) ;

}
