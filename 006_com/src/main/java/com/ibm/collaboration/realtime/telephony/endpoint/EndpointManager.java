package com.ibm.collaboration.realtime.telephony.endpoint;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * All state is static, so every caller shares one registry. The proxy computer and the computer
 * endpoints are kept apart from _endpoints. getEndpoint can find them, but removeEndpoint never
 * removes them.
 */
public class EndpointManager {

	/**
	 * The LinkedHashMap keeps insertion order, so getEndpoints lists endpoints in the order they
	 * were added. The synchronized wrapper guards only this map.
	 */
	protected static Map _endpoints = Collections.synchronizedMap(new LinkedHashMap());
	protected static String _preferredEndpointKey = null;
	protected static EndpointDescriptorInternal _proxyComputer = null;
	protected static boolean _settingsModified = false;
	/**
	 * This is a plain HashMap, unlike _endpoints, and getEndpoints never includes its entries.
	 */
	protected static Map<String,EndpointDescriptorInternal> _computerEndpoints  = new HashMap<String,EndpointDescriptorInternal>();

	protected EndpointManager() {
		super();
	}

	/**
	 * Returns the endpoint with the specified key
	 * 
	 * @param key
	 *            java.lang.String
	 * @return com.ibm.collaboration.realtime.telephony.EndpointDescriptor
	 */
	public static EndpointDescriptor getEndpoint(String key) {
		EndpointDescriptor endpoint = null;
		// Lookup order is _endpoints first, then the proxy computer, then _computerEndpoints, so a
		// key present in several places resolves to the first match. A null key returns null.
		if (key != null) {
			endpoint = (EndpointDescriptor) _endpoints.get(key);
			if (endpoint == null) {
				if((_proxyComputer != null)&& (key.equals(_proxyComputer.getKey())))
					endpoint = _proxyComputer;
				else
				 endpoint = _computerEndpoints.get(key);
			}
		}
		return endpoint;
	}

	/**
	 * Returns all endpoints known to the application
	 * 
	 * @return java.util.List
	 */
	public static List getEndpoints() {
		return getEndpoints(null);
	}

	/**
	 * Returns all endpoints, headed by the specified endpoint or, if none is
	 * given, by the proxy computer endpoint
	 * 
	 * @param endpoint
	 *            com.ibm.collaboration.realtime.telephony.EndpointDescriptor
	 * @return java.util.List
	 */
	protected static List getEndpoints(EndpointDescriptor endpoint) {
		// Each call builds a new Vector, so callers can change the returned list without touching
		// the registry.
		Vector endpoints = new Vector();

		// The head is the given endpoint, or otherwise the proxy computer. If the head is also
		// stored in _endpoints, it appears twice in the list.
		if (endpoint != null) {
			endpoints.add(endpoint);
		} else if(_proxyComputer != null)
			endpoints.add(_proxyComputer);		

		endpoints.addAll(_endpoints.values());

		return endpoints;
	}

	/**
	 * Returns the preferred endpoint for outbound calls
	 * 
	 * @return com.ibm.collaboration.realtime.telephony.EndpointDescriptor
	 */
	public static EndpointDescriptor getPreferredEndpoint() {
		// A preferred key whose endpoint is no longer registered also yields null.
		if (_preferredEndpointKey != null) {
			return getEndpoint(_preferredEndpointKey);
		} else {
			return null;
		}
	}
	/**
	 * Removes the specified endpoint
	 * 
	 * @param key
	 *            java.lang.String
	 * @return boolean
	 */
	public static boolean removeEndpoint(String key) {
		boolean result = false;
		if (key != null) {
			// Only _endpoints is searched. Passing the proxy computer key or a computer endpoint
			// key returns false.
			EndpointDescriptor endpoint = (EndpointDescriptor) _endpoints.remove(key);
			if (endpoint != null) {
				// The flag is set only when an entry was actually removed, so a miss leaves the
				// settings unmarked.
				_settingsModified = true;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Sets the preferred endpoint for outbound calls
	 * 
	 * @param key
	 *            java.lang.String
	 */
	public static void setPreferredEndpoint(String key) {
		// This method does not assign _preferredEndpointKey. It posts an
		// ImVoiceExternalPreferredNumberChange event with the key under "preferredEndpointKey", so
		// getPreferredEndpoint can still return the old endpoint right after this call. A null key
		// posts nothing.
		if (key != null) {
			MessageEvent msg = new MessageEvent(MessageEventConstants.ImVoiceExternalPreferredNumberChange);
			msg.setProperty("preferredEndpointKey", key);
			MessageProcessor.getInstance().postMessageEvent(msg);
		}
	}

}
