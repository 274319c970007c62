/*
 * Exposes a contacts-search directory entry as a flat JSON object by copying all of its attributes
 * except "Photo"; a null entry yields an empty object.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.webapi.json.people.DirectoryInfo;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Directory information.
 */
public class DirectoryInfoImpl implements DirectoryInfo {
	
	private static final Logger logger = Logger.getLogger(LocationInfoImpl.class.getName());
	private final com.ibm.collaboration.realtime.contacts.search.DirectoryInfo directoryInfo;
	
	
	public DirectoryInfoImpl(com.ibm.collaboration.realtime.contacts.search.DirectoryInfo directory) {
		this.directoryInfo = directory;
	}
	
	/**
	 * Obtains a JSON object.
	 * @return A JSON object.
	 */
	public JSONObject getJSONObject() {
		// PersonImpl always wraps whatever the person returns, and that can be null, so this case
		// yields an empty object rather than failing.
		if (directoryInfo == null) {
			return new JSONObject();
		}
		
		JSONObject jsonObject = new JSONObject();
		// Only the JSON copy loses the photo; the entry's own attribute map is left unchanged.
		jsonObject.putAll(directoryInfo.getAttributes());
		//Remove picture data from the object.
		jsonObject.remove("Photo");
		// Serializing is done only for FINEST tracing; if it fails, the error is logged and the
		// object is still returned.
		if (logger.isLoggable(Level.FINEST)) {
			try {
				logger.finest("JSONObject = " + jsonObject.serialize());
			} catch (IOException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "Error serializing object", e);
				}
			}
		}
		return jsonObject;
	}
}
