/*
 * Keeps a copy of each HTTP setting dictionary, keyed by bundle symbolic name, and rescans all
 * stored entries to derive the port and host address that getPort and getAddress return. All state
 * is static, so every instance shares it. Additions trigger a rescan only until a nonzero port is
 * known, while modifications and removals always rescan.
 */
package com.ibm.rcp.propertybroker.portlet.internal;

import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpSettings implements HttpSettingListener {
	private static boolean validSetting = false;
	private static int portNumber = 0;
	private static String hostAddress = null;
	private static final String PROPERTY_HTTP_PORT = "http.port";
	private static final String PROPERTY_HOST_ADDRESS = "http.address";
	private static Map settingsMap = new HashMap();
	
	public void settingsAdded(String symbolicName, Dictionary settings) {
		// Copy the information from the Dictionary into a HashMap
		Map map = new HashMap();
		Enumeration keys = settings.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = settings.get(key);
			map.put(key, value);
		}		
		
		settingsMap.put(symbolicName, map);
		
		// pull out the pieces of interest until a valid setting with a port was found
		if (!validSetting || 0 == portNumber) {
			scanSettings();
		}
	}

	public void settingsModified(String symbolicName, Dictionary settings) {
		Map map = (Map) settingsMap.get(symbolicName);
		if (map == null) {
			// An unknown name gets a new entry; keys absent from the new dictionary keep their
			// earlier values.
			map = new HashMap();
		}
		
		Enumeration keys = settings.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = settings.get(key);
			map.put(key, value);
		}
		
		settingsMap.put(symbolicName, map);
		
		scanSettings();
	}

	public void settingsRemoved(String symbolicName) {
		// Port and host are not reset, so values from the removed entry stay if no remaining entry
		// supplies them.
		settingsMap.remove(symbolicName);
		scanSettings();
	}

	/**
	 * Scans all registered settings for the HTTP port and host address.
	 */
	private void scanSettings() {
		// Each entry overwrites the results, so the last entry in HashMap order that has a port
		// decides the port, and the last entry decides the host.
		Iterator itr = settingsMap.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			Map map = (Map) settingsMap.get(key);
			// The port value must be an Integer, or this cast throws ClassCastException.
			Integer portNumberObject = (Integer) map.get(PROPERTY_HTTP_PORT);
			if (portNumberObject != null) {
				portNumber = portNumberObject.intValue();
				validSetting = true;
			}
			String hostAddressObject = (String) map.get(PROPERTY_HOST_ADDRESS);
			// A missing address or "ALL" in any letter case becomes "localhost".
			if (null == hostAddressObject || hostAddressObject.equalsIgnoreCase("ALL")) {
				hostAddress = "localhost";
				validSetting = true;	
			} else {
				hostAddress = hostAddressObject;
				validSetting = true;
			}			
		}
	}
	
	public String getPort() {
		// Returns "0" until a scan has read a port.
		return (0 == portNumber) ? "0" : String.valueOf(portNumber);
	}
	
	public String getAddress() {
		// hostAddress stays null until the first scan visits an entry.
		return (null == hostAddress) ? "localhost" : hostAddress;
	}
}
