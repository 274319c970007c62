package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.json.java.JSONObject;

/**
 * The directory attributes of a person, as a JSON object for the web API.
 */
public interface DirectoryInfo {

	JSONObject getJSONObject();
}
