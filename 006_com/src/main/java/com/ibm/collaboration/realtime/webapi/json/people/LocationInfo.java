package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.json.java.JSONObject;

/**
 * The location a person published, for the web API: the published location as JSON.
 */
public interface LocationInfo extends com.ibm.collaboration.realtime.LocationInfo {

	JSONObject getJSONObject();
}
