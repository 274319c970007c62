package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.json.java.JSONObject;

/**
 * A group of the contact list, as a JSON object for the web API.
 */
public interface Group {

	JSONObject getJSONObject();
}
