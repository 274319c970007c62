package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.json.java.JSONObject;

/**
 * The location a person published, for the web API.
 */
public interface LocationInfo {

	String getCityName();

	String getCountryName();

	String getPhoneNumber();

	String getPostalCode();

	String getStateName();

	String getTimeZoneId();

	String getActualTimeZoneId();

	String getUserDefinedLocationName();

	JSONObject getJSONObject();
}
