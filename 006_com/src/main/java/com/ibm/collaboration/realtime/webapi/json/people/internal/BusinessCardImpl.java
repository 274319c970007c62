package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.webapi.json.people.DirectoryInfo;
import com.ibm.json.java.JSONObject;

/**
 * Business card.
 */
public class BusinessCardImpl implements DirectoryInfo {
	
	/**
	 * The alias is not kept.
	 */
	public BusinessCardImpl(String alias) {
	}
	
	/**
	 * Obtains a JSON object.
	 * @return A JSON object.
	 */
	public JSONObject getJSONObject() {
		return new JSONObject();
	}
}
