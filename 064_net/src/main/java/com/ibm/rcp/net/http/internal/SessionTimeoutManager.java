package com.ibm.rcp.net.http.internal;

import com.ibm.rcp.net.http.SessionTimeoutDetector;
import com.ibm.rcp.net.http.internal.protocol.Messages;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * 
 * Manages all available SessionTimeoutDetector instances that either identify
 * our not session timeouts, and the default detector.
 * 
 * All available detectors will be registered with this manager through an extension point
 * on startup
 * 
 */
public class SessionTimeoutManager {	
	
	public static final String EXT_NAME = "com.ibm.rcp.net.http.sessionTimeoutDetector";
	public static final String ELEM_NAME = "sessionTimeoutDetector";
	private static final String CLASSNAME = SessionTimeoutManager.class.getName();
	
	private static Logger _logger = Logger.getLogger(SessionTimeoutManager.class
			.getPackage().getName());
	
	/**
	 * Created eagerly at class initialization, so the extension registry is scanned then. The
	 * Platform must be running the first time this class is touched.
	 */
	private static SessionTimeoutManager inst = new SessionTimeoutManager();

	/**
	 * @return instance of the manager
	 */
	public static SessionTimeoutManager getInst(){
		return inst;
	}
	
	private Map<String,SessionTimeoutDetector> detectors = null;
	private SessionTimeoutDetector defaultDetector = null;
	
	private SessionTimeoutManager() {
		detectors = new HashMap<String, SessionTimeoutDetector>();
		// The default detector exists independently of any registered extension.
		defaultDetector = new DefaultSessionTimeoutDetector();
		
		registerSessionTimeoutDetectors();
	}
	
	/** Iterates through the available detector implementations and registers them
	 * with the session timeout manager in order to be able to discern which detection
	 * mechanism should be used for the session timeout  
	 */
	private void registerSessionTimeoutDetectors(){
		final String methodName = "registerSessionTimeoutDetectors";
		_logger.entering(CLASSNAME, methodName);
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extension = registry.getExtensionPoint(EXT_NAME);
		// The extension point EXT_NAME has to be declared for this lookup to yield extensions.
		IExtension[] httpGlobalExtensions = extension.getExtensions();
		for (int i = 0; httpGlobalExtensions != null	&& i < httpGlobalExtensions.length; i++) {
			IConfigurationElement[] elements = httpGlobalExtensions[i].getConfigurationElements();
			if (elements != null) {
				for (int j = 0; j < elements.length; j++) {
					if (elements[j].getName().equals(ELEM_NAME)) {
						// This id is the key that an account's "sessionTimeoutDetector" property
						// must match. A later element with the same id replaces an earlier one.
						String detectorID = elements[j].getAttribute("id");
						try {
							// A CoreException is logged and that element is skipped, so the
							// remaining detectors are still registered.
							SessionTimeoutDetector detector = (SessionTimeoutDetector) elements[j].createExecutableExtension("class");
							if (_logger.isLoggable(Level.FINE))
								_logger.logp(Level.FINE, CLASSNAME, methodName,detectorID+" : "+detector.getClass().getName()); //$NON-NLS-1$

							detectors.put(detectorID, detector);
						} catch (CoreException e) {
							_logger.logp(Level.SEVERE, CLASSNAME, methodName, Messages.error_session_timeout_extension, e);
						}
					}
				}
			} else {
				_logger.logp(Level.SEVERE, CLASSNAME, methodName, Messages.error_session_timeout_extension);
			}
		}
		_logger.exiting(CLASSNAME, methodName);
	}
	
	//////////////////// Public inteface ////////////////////////////////
	
	/**
	 * @param detectorID of the detector that should be returned
	 * @return an instance of the detector
	 */
	public SessionTimeoutDetector getDetectorByName(String detectorID){
		// Returns null for an unknown id; AuthHelper then falls back to getDefaultDetector().
		return detectors.get(detectorID);
	}
	
	/** 
	 * @return the default session timeout detector 
	 */
	public SessionTimeoutDetector getDefaultDetector(){
		return defaultDetector;
	}
}
