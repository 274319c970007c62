package com.ibm.rcp.net.http.internal;

import com.ibm.rcp.net.http.DetectorException;
import com.ibm.rcp.net.http.SessionTimeoutDetector;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation for the SessionTimeoutDetector
 * A 401 or 403 response indicates a timeout if cookies are stored for the url,
 * a 301, 302 or 303 redirect if the session for the url has expired.
 * 
 */
public class DefaultSessionTimeoutDetector implements SessionTimeoutDetector {

	// For logging, use the package name, which is the plugin name, to create a logger.
	public static final String CLAZZ = DefaultSessionTimeoutDetector.class
			.getName();
	private static Logger _logger = Logger.getLogger(DefaultSessionTimeoutDetector.class.getPackage().getName());

	public boolean detectSessionTimeout(URL url, String method,
			int responseCode, Map<String, List<String>> responseHeaders,
			byte[] body) throws DetectorException {
		String methodName = "detectSessionTimeout"; //$NON-NLS-1$
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLAZZ, methodName, new Object[]{url,method,Integer.valueOf(responseCode)}); 
		}
		
		boolean result = false;
		// 401/403 count as a timeout only when cookies are stored for the URL. Redirects defer to
		// isSessionExpired, and every other code gives false.
		switch(responseCode){
		case 401:
		case 403:
			if (URLConnectionFactory.hasCookies(url)){
                result=true;
            }
			break;
		case 301:
		case 302:
		case 303:
			result = URLConnectionFactory.isSessionExpired(url);
			break;
		default:
				result = false;
		}
		// Logger.exiting logs at FINER, so this is filtered just like the guarded entering call.
		_logger.exiting(CLAZZ, methodName, Boolean.valueOf(result));
		return result;
	}
}
