package com.ibm.collaboration.realtime;

/**
 * The location a user published: city, state, country, postal code, telephone number and time zone.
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
}
