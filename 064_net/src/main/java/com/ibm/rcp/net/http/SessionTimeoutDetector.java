package com.ibm.rcp.net.http;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Interface that can be used as an extension point in order to customize the
 * identification of expired sessions
 * 
 */
public interface SessionTimeoutDetector {

	/**
	 * Decides whether or not the given HTTP response indicates an expired
	 * session
	 * 
	 * @param url
	 * @param method
	 * @param responseCode
	 * @param responseHeaders
	 * @param body
	 * @return true if timeout detected, false otherwise
	 */
	public abstract boolean detectSessionTimeout(URL url, String method,
			int responseCode, Map<String, List<String>> responseHeaders, byte[] body)
			throws DetectorException;
}
