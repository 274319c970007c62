/*
 * Describes a chat-community member for the web API: identity and display strings, presence
 * status, last chat time, directory and location details, a full and a short JSON form, and the
 * people-package Person returned by getSTPerson.
 */
package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.json.java.JSONObject;

/**
 * A person of a chat community, for the web API.
 */
public interface Person {

	String getCommunityId();

	String getContactId();

	DirectoryInfo getDirectoryInfo();

	String getDisplayName();

	String getGatewayCommunity();

	String getHoverText();

	String getId();

	long getLastChatTime();

	LocationInfo getLocationInfo();

	String getName();

	int getStatus();

	String getStatusMessage();

	boolean isExternal();

	String getUserId();

	JSONObject getJSONObject();

	JSONObject getShortJSONObject();

	com.ibm.collaboration.realtime.people.Person getSTPerson();
}
