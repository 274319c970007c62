package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.json.java.JSONObject;

/**
 * The contact list of the user, as a JSON object for the web API.
 */
public interface ContactList {

	JSONObject getJSONObject();
}
