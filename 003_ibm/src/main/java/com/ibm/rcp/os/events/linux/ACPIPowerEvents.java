package com.ibm.rcp.os.events.linux;

import com.ibm.rcp.os.events.OSEventMgr;
import com.ibm.rcp.os.internal.OS;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * ACPIPowerEvents -
 * 
 * Retrieves ACPI events from acpid from /var/run/acpid.socket.
 * 
 */
class ACPIPowerEvents {

   private static final String PKG = ACPIPowerEvents.class.getPackage().getName();
    
   // Use central logging device
   private static Logger _logger = Logger.getLogger(PKG);
					
   private static final String CLASS_NAME = ACPIPowerEvents.class.getName();
   
   // Load the native library
   static {
	   OS.initLibrary();
   }

   /**
    * Checked for existence by isACPIRunning and passed to nativeOpen.
    */
   private static final String ACPI_SOCKET_NAME = "/var/run/acpid.socket";
   // ****************************
   // Private Constants 
   // ****************************
   private static final String BUTTON = "button"; //$NON-NLS-1$
   private static final String BATTERY = "battery"; //$NON-NLS-1$
   private static final String AC_ADAPTER = "ac_adapter"; //$NON-NLS-1$

   /**
    * Open a connection to acpid
    * 
    * @param socketLoc - Where acpids socket is specfied
    * @return An int value representing a file discriptor in the 
    *         underlying OS native code.
    */
    private static native int nativeOpen(String socketLoc);
	  
    /**
    * Close the socket connection to acpid
    * 
    **/		
	private static native void nativeClose(int socketID);
	
    /**
     * Read from the socket (int descriptor) 
     * 
     **/
    private static native String nativeRead(int socketID);
	
	/**
	 * Monitor acpid for power related events.
	 * 
	 * @param monitor
	 *            progress monitor
     * @param mgr 
     *             The OS events manager
	 * 
	 * @return boolean result whether operation was successful or not.
	 * 
	 */
    boolean monitorACPIevents(IProgressMonitor monitor, OSEventMgr mgr) {
	   
	      ACPIMessage acpiMsg = null;
		     
		  boolean monitorResult = false;
		       
		  int socketID = -1;
		  try {
 	         // Returns false without opening anything when the socket file is absent.
 	         if (isACPIRunning()) {
 	            
		        _logger.logp(Level.FINE,CLASS_NAME,"monitorACPIevents","monitoring ACPI Events");

         		acpiMsg = new ACPIMessage();
         
    	        // A descriptor above 0 counts as open. For 0 or below, nothing is read or closed,
    	        // and the loop only checks for cancellation.
    	        socketID = nativeOpen(ACPI_SOCKET_NAME);
    
    		    // Cancellation is checked once per message read.
    		    while (!monitor.isCanceled()) {
    	
    		        if (socketID > 0) {

    		        	// The same message object is reused for every read. Fields not present in
    		        	// the new message keep their old values.
    		        	ACPIMessage am = acpiMsg;
    	                am.parseACPIMessage(nativeRead(socketID));
    	                
    	            	// The bus token is passed on as the device name used to build /proc/acpi
    	            	// paths.
    	            	int apiEvent = getACPIEvent(am.getDeviceClass(),am.getBus());
    		            // Unrecognized messages fire -1. That only reaches listeners, since
    		            // firePBEvent treats 100 and 101 specially.
    		            mgr.firePBEvent(apiEvent);
    	            }
    	        }
    		    // True only when the loop ended through cancellation. An exception skips this line
    		    // but still runs the close below.
    		    monitorResult = true;
    	      }
		   
		  } finally {
		  
		        // Closes the descriptor even when reading or dispatch throws.
		        if (socketID > 0) {
		           nativeClose(socketID);
            	}
		  }
		   
		  return monitorResult;
        }
	
	/**
	 * getACPIEvent -
	 * 			  
	 * @param deviceClass - class name of device.
	 * @param bus         - e.g. bus
	 * 
	 * @return int representing the OS event id for the message.
	 * 		  If no event applies then -1 is returned
	 * 
	 * 		  
	 */
    private int getACPIEvent (String deviceClass, String bus) {
        // Mapping: battery gives 110, or 109 when low. ac_adapter gives 110. A class starting with
        // "button" gives, for button type 1, 108 if the lid is open and otherwise 105; type 2
        // gives 104. Anything else, or a null class, gives -1.
        int apiEvent = -1;
        
      if (deviceClass != null) {

   	  
    	Battery battery; 
    
        // Fresh helper objects are made per message, so no device state carries between messages.
        battery = new Battery();
          
    	Button button;
    
        button = new Button();
        
	    ACAdapter adapter;
    
        adapter = new ACAdapter();
       
	 // Battery and AC adapter classes must match exactly. Buttons use startsWith, so a class like
	 // "button/power" also matches.
	 if (deviceClass.equals(BATTERY)) {
	      
		battery.processBatteryInfo(bus);
	    _logger.logp(Level.FINE,CLASS_NAME,"getACPIEvent","OSEVENT_POWER_STATUS_CHANGE");
        apiEvent = 110;
		   
	    if (battery.isBatteryLow()) {
		    _logger.logp(Level.FINE,CLASS_NAME,"getACPIEvent","OSEVENT_BATTERY_LOW");
		    apiEvent = 109; 
         }
	 } else if (deviceClass.equals(AC_ADAPTER)) {
	    	adapter.processAdapterInfo(bus);
		    _logger.logp(Level.FINE,CLASS_NAME,"getACPIEvent","OSEVENT_POWER_STATUS_CHANGE");
	            
	    apiEvent = 110;
	 }
		else if (deviceClass.startsWith(BUTTON)) {
				
			button.processButtonInfo(deviceClass, bus);
			
			// 1 = sleep button, 2 = power button
			if (button.getButtonEventType() == 1) {
				if (button.isLidOpen()) {
				    _logger.logp(Level.FINE,CLASS_NAME,"getACPIEvent","OSEVENT_RESUME_STANDBY");
					apiEvent = 108;
				}   else {
				    _logger.logp(Level.FINE,CLASS_NAME,"getACPIEvent","OSEVENT_STANDBY");
	                apiEvent = 105;
				}
			} else if (button.getButtonEventType() == 2) {				
			    _logger.logp(Level.FINE,CLASS_NAME,"getACPIEvent","OSEVENT_SUSPEND");		
		        apiEvent = 104;
			}
		}	
    }
	return apiEvent;
  }

   /**
    * isACPIRunning - checks if acpid is running.
    * 
    * @return boolean result - true if acpid is running.
    */
   static boolean isACPIRunning() {
	   // Only the socket file's existence is tested, not whether anything is listening on it.
	   File s = new File(ACPI_SOCKET_NAME);
	   if (s.exists())
		   return true;
	   return false;
   }
}
