/*
 * Adapts a people-service person to the web API Person interface: most getters forward straight to
 * the wrapped person, and two JSON views are built from them. getJSONObject builds the full record
 * and nests directory and location data through DirectoryInfoImpl and LocationInfoImpl.
 * getShortJSONObject keeps four fields. The only state of its own is the optional user id, the
 * identifier a PeopleUtil lookup was made with, which is written out as "username".
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.webapi.json.people.DirectoryInfo;
import com.ibm.collaboration.realtime.webapi.json.people.LocationInfo;
import com.ibm.collaboration.realtime.webapi.json.people.Person;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Person implementation.
 */
public class PersonImpl implements Person {
	
	private static final Logger logger = Logger.getLogger(PersonImpl.class.getName());
	private final com.ibm.collaboration.realtime.people.Person person;
	/**
	 * This stays null when the one-argument constructor is used, and the "username" JSON field is
	 * then null.
	 */
	private String userId;
	
	
	public PersonImpl(com.ibm.collaboration.realtime.people.Person person) {
		this.person = person;
	}

	public PersonImpl(com.ibm.collaboration.realtime.people.Person person, String userId) {
		this.person = person;
		this.userId = userId;
	}
	
	public String getCommunityId() {
		return person.getCommunityId();
	}
	
	public String getContactId() {
		return person.getContactId();
	}
	
	/**
	 * A new wrapper is built on every call, even when the person has no directory info; the
	 * wrapper then produces an empty JSON object.
	 */
	public DirectoryInfo getDirectoryInfo() {
		return new DirectoryInfoImpl(person.getDirectoryInfo());
	}
	
	public String getDisplayName() {
		return person.getDisplayName();
	}
	
	public String getGatewayCommunity() {
		return person.getGatewayCommunity();
	}
	
	public String getHoverText() {
		return person.getHoverText();
	}
	
	public String getId() {
		return person.getId();
	}
	
	public long getLastChatTime() {
		return person.getLastChatTime();
	}
	
	/**
	 * As with directory info, the wrapper returns an empty JSON object when the person's location
	 * info is null.
	 */
	public LocationInfo getLocationInfo() {
		return new LocationInfoImpl(person.getLocationInfo());
	}
	
	public String getName() {
		return person.getName();
	}
	
	public int getStatus() {
		return person.getStatus();
	}
	
	public String getStatusMessage() {
		return person.getStatusMessage();
	}

	public boolean isExternal() {
		return person.isExternal();
	}
	
	public String getUserId() {
		return this.userId;
	}
	
	/**
	 * Obtains a JSON object.
	 * @return A JSON object.
	 */
	public JSONObject getJSONObject() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PersonImpl.class.getName(), "getJSONObject()");
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("communityId", getCommunityId());
		jsonObject.put("contactId", getContactId());
		jsonObject.put("displayName", getDisplayName());
		// Since the wrappers handle missing data, "directoryInfo" and "locationInfo" are always
		// present, at worst as empty objects.
		DirectoryInfo directoryInfo = getDirectoryInfo();
		jsonObject.put("directoryInfo", directoryInfo.getJSONObject());
		jsonObject.put("gatewayCommunity", getGatewayCommunity());
		jsonObject.put("hoverText", getHoverText());
		jsonObject.put("id", getId());
		// Primitive values are boxed here, as with status and isExternal below, so that the map
		// stores objects.
		jsonObject.put("lastChatTime", new Long(getLastChatTime()));
		LocationInfo locationInfo = getLocationInfo();
		jsonObject.put("locationInfo", locationInfo.getJSONObject());
		// The person's own name goes under "resolvedName", while "username" holds the caller's
		// lookup identifier rather than a value read from the person.
		jsonObject.put("resolvedName", getName());
		jsonObject.put("username", getUserId());
		jsonObject.put("status", new Integer(getStatus()));
		jsonObject.put("statusMessage", getStatusMessage());
		jsonObject.put("isExternal", new Boolean(isExternal()));
		// The capability flags are added only for PersonInternal instances and are the strings
		// "true" or "false", not JSON booleans; for other person types these keys are absent.
		if (person instanceof PersonInternal) {
			jsonObject.put("voiceChatCapability", (((PersonInternal)person).isCapabilitySupported("voiceChat")) ? "true" : "false");
			jsonObject.put("telephonyCapability", (((PersonInternal)person).isCapabilitySupported("telephony")) ? "true" : "false");
		}
		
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
	
	/**
	 * Obtains a small JSON object holding only the display name, user name
	 * and status fields of the person.
	 * @return A JSON object.
	 */
	public JSONObject getShortJSONObject() {
		// These four fields use the same keys and value types as the full form, so a reader can
		// handle either shape the same way.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayName", getDisplayName());
		jsonObject.put("username", getUserId());
		jsonObject.put("status", new Integer(getStatus()));
		jsonObject.put("statusMessage", getStatusMessage());
		return jsonObject;
	}

	/**
	 * Returns the person wrapped by this object.
	 */
	public com.ibm.collaboration.realtime.people.Person getSTPerson() {
		return person;
	}
}
