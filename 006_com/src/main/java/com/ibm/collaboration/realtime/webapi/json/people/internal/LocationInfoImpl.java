package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.webapi.json.people.LocationInfo;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Location information
 */
public class LocationInfoImpl implements LocationInfo {
	
	private static final Logger logger = Logger.getLogger(LocationInfoImpl.class.getName());
	private final com.ibm.collaboration.realtime.LocationInfo locationInfo;
	
	
	/**
	 * The location info may be null. Only getJSONObject checks for that; the getters dereference
	 * it directly.
	 */
	public LocationInfoImpl(com.ibm.collaboration.realtime.LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}
	
	/**
	 * Obtains the city name.
	 * @return A city name string.
	 */
	public String getCityName() {
		return locationInfo.getCityName();
	}
	
	/**
	 * Obtains the country name.
	 * @return A country name string.
	 */
	public String getCountryName() {
		return locationInfo.getCountryName();
	}
	
	/**
	 * Obtains the phone #.
	 * @return A phone # string.
	 */
	public String getPhoneNumber() {
		return locationInfo.getPhoneNumber();
	}
	
	/**
	 * Obtains the postal code.
	 * @return A postal code string.
	 */
	public String getPostalCode() {
		return locationInfo.getPostalCode();
	}
	
	/**
	 * Obtains the state name.
	 * @return A state name string.
	 */
	public String getStateName() {
		return locationInfo.getStateName();
	}
	
	/**
	 * Obtains the time zone identifier.
	 * @return A ID string
	 */
	public String getTimeZoneId() {
		return locationInfo.getTimeZoneId();
	}
	
	/**
	 * Obtains the actual time zone identifier.
	 * @return A ID string.
	 */
	public String getActualTimeZoneId() {
		return locationInfo.getActualTimeZoneId();
	}
	
	/**
	 * Obtains the user defined location name.
	 * @return The user define location name.
	 */
	public String getUserDefinedLocationName() {
		return locationInfo.getUserDefinedLocationName();
	}
	
	/**
	 * Obtains the JSON object.
	 * @return A JSON object.
	 */
	public JSONObject getJSONObject() {
		// Must come before the getters, which would throw on null.
		if (locationInfo == null) {
			return new JSONObject();
		}
		JSONObject locationInfoObject = new JSONObject();
		locationInfoObject.put("cityName", getCityName());
		locationInfoObject.put("countryName", getCountryName());
		locationInfoObject.put("phoneNumber", getPhoneNumber());
		locationInfoObject.put("stateName", getStateName());
		locationInfoObject.put("postalCode", getPostalCode());
		locationInfoObject.put("timeZoneId", getTimeZoneId());
		locationInfoObject.put("actualTimeZoneId", getActualTimeZoneId());
		locationInfoObject.put("userDefinedLocationName", getUserDefinedLocationName());
		if (logger.isLoggable(Level.FINEST)) {
			try {
				// Serializing is done only at FINEST. A failure there is logged and the result is
				// still returned.
				logger.finest("JSONObject = " + locationInfoObject.serialize());
			} catch (IOException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "Error serializing object", e);
				}
			}
		}
		return locationInfoObject;
	}
	
}
