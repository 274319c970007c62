// Stand-in for the realtime (chat) client API: a person of a chat community, shown as a live name.
package com.ibm.collaboration.realtime.people;

import com.ibm.rcp.realtime.livenames.LiveName;

public interface Person extends LiveName {
	/** @return true for a contact from outside the chat communities */
	boolean isExternal();

	/** @return the location the person published, or null */
	com.ibm.collaboration.realtime.LocationInfo getLocationInfo();

	/** @return the person's directory attributes, or null when not looked up yet */
	com.ibm.collaboration.realtime.contacts.search.DirectoryInfo getDirectoryInfo();

	/** @return the id of the gateway community an external person is reached through, or null */
	String getGatewayCommunity();

	/** @return the text shown when the pointer rests on the person */
	String getHoverText();

	/** @return the time of the last chat with the person, in milliseconds */
	long getLastChatTime();

	/** Asks the server for the person's current status. */
	void refreshStatus();
}
