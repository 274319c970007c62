/*
 * Picks and caches a platform-specific network status implementation. get loads the class for
 * win32, linux or macosx by name through reflection. It keeps the created object in a static field
 * shared by all callers, and because get is synchronized only one object is created.
 * isNetAvailable and getNetAdapters delegate to that cached object.
 */
package com.ibm.rcp.netstatus;

import com.ibm.rcp.os.internal.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

/**
 * Class for providing network adapter connectivity status.
 *
 */
public class NetStatus implements INetStatus {
  
  private static Class s_netStatusClazz = null;
  private static INetStatus s_NetStatus = null;

  private final static String WIN32_CLAZZ = "com.ibm.rcp.netstatus.os.win32.NetStatusOS";
  private final static String LINUX_CLAZZ = "com.ibm.rcp.netstatus.os.linux.NetStatusOS";
  private final static String MACOSX_CLAZZ = "com.ibm.rcp.netstatus.os.macosx.NetStatusOS";

	private static final String CLAZZ_NAME = NetStatus.class.getName();
	private static final String PKG = NetStatus.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

  private NetStatus() {}
  
  /**
   * Get the net status object that can provide network adapter status
   * information.
   * 
   * @return INetStatus object
   */
  public synchronized static INetStatus get() {
    if (s_NetStatus == null) {
      try {
        String OS = Platform.getOS();

        // On any other OS the class stays null and newInstance throws. The catch block logs a
        // warning, so get returns null. The next call tries again because s_NetStatus is still
        // null.
        if ( OS.equalsIgnoreCase("win32") ) {
        	s_netStatusClazz = Class.forName( WIN32_CLAZZ );
        } 
        else if ( OS.equalsIgnoreCase("linux") ) {
        	s_netStatusClazz = Class.forName( LINUX_CLAZZ );
        }
        else if ( OS.equalsIgnoreCase("macosx") ) {
        	s_netStatusClazz = Class.forName( MACOSX_CLAZZ );
        }
        
        s_NetStatus = (INetStatus) s_netStatusClazz.newInstance();
      }
      catch (Throwable t) {
        _logger.logp(Level.WARNING, CLAZZ_NAME, "get", Messages.warn_unable_to_load_impl, t);
      }
      return s_NetStatus;
    }
    else {
      return s_NetStatus;
    }
  }

  public boolean isNetAvailable() {
    // Reports no network until get has succeeded, instead of delegating to a null object.
    if ( s_NetStatus == null ) {
      return false;
    }
    return s_NetStatus.isNetAvailable();
  }

  public INetAdapterStatus[] getNetAdapters() {
    // Delegates to the cached object, so get must have succeeded first.
    return s_NetStatus.getNetAdapters();
  }

}
