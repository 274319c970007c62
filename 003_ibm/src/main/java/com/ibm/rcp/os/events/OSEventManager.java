/*
 * Picks the OS event manager implementation for the running platform. getInstance maps the
 * Platform.getOS value for Windows, Linux or macOS to a class name, loads that class by reflection
 * and creates an instance with its no-argument constructor. If no class is chosen, or it cannot be
 * loaded or created, the caller gets an inner no-op manager instead. The private constructor
 * exists only to supply the enclosing instance that the no-op class needs.
 */
package com.ibm.rcp.os.events;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

public class OSEventManager {
	private static final String CLAZZ_NAME = OSEventManager.class.getName();
	
	private static final String PKG = OSEventManager.class.getPackage().getName();
	
    // Use central logging device
    private static Logger _logger  = Logger.getLogger(PKG);	
	
	private static final String WIN32_CLAZZ = "com.ibm.rcp.os.events.win32.OSEventMgrImpl";
	private static final String LINUX_CLAZZ = "com.ibm.rcp.os.events.linux.OSEventMgrImpl";
	private static final String MACOSX_CLAZZ = "com.ibm.rcp.os.events.macosx.OSEventMgrImpl";

	/**
	 * Holds the last class resolved; an unmatched OS value or a failed lookup leaves any earlier
	 * value in place.
	 */
	private static Class s_OSMgrClazz = null;

	public static final String ATT_NAME = "name"; //$NON-NLS-1$
	public static final String ATT_KEY = "key"; //$NON-NLS-1$
	public static final String ATT_CLASS = "class"; //$NON-NLS-1$

	private static IOSEventManager _instance=null;
	private static OSEventManager _us = null;
	
	public static IOSEventManager getInstance() {
		
		// Created lazily because NullOSEventManager is an inner class and can only be built from
		// an enclosing instance.
		if (_us == null)
			_us = new OSEventManager();
		
//		TODO this can be done once, which will save us time on subsequent calls
		
        try {
    		// The lookup runs on every call, so on a supported platform each call returns a newly
    		// created instance.
    		String os = Platform.getOS();
    		
            if (os.equalsIgnoreCase(Platform.OS_WIN32)) {
                   s_OSMgrClazz = Class.forName(WIN32_CLAZZ);
            }
            else if (os.equalsIgnoreCase(Platform.OS_LINUX)) {
                   s_OSMgrClazz = Class.forName(LINUX_CLAZZ);
            }
            else if (os.equalsIgnoreCase(Platform.OS_MACOSX)) {
                   s_OSMgrClazz = Class.forName(MACOSX_CLAZZ);
            }
        } catch (ClassNotFoundException e) {
               _logger.logp(Level.FINER,CLAZZ_NAME,"getInstance","An exception occurred locating the platform specific class", e);
        }
		 
		  // Instantiation failures are ignored. _instance then keeps whatever an earlier call
		  // stored, or stays null on a first call and falls through to the no-op manager.
		  try {
			    if (s_OSMgrClazz != null)
			        _instance = (IOSEventManager)s_OSMgrClazz.newInstance();
		  } catch (InstantiationException e) {
		  } catch (IllegalAccessException e) {
		  }
		  
		  if (_instance == null)
			  /* A null implementation is provided for unsupported platforms. */
			  _instance = _us.new NullOSEventManager();
		  return _instance;	
	}
 
	
      // Ensure this class is not instantiated directly.
	  private OSEventManager(){	
	  }
	  

	  /**
	   * Accepts listeners and events but keeps no state, so no listener is ever called.
	   */
	  class NullOSEventManager implements IOSEventManager	  {		  
		  /* (non-Javadoc)
		   * @see com.ibm.rcp.os.events.IOSEventManager#firePBEvent(int)
		   */
		  public void firePBEvent(int eventId) {			 
		  }
		public void addListener(IOSEventListener listener) {
		}
		public void removeListener(IOSEventListener listener) {			
		}
	}
}
