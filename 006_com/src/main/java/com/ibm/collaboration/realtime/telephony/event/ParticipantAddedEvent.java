/*
 * Carries a new participant's community id, display name, properties and initiator and moderator
 * flags, each with a setter. CallImpl builds a participant from these values when it processes the
 * event.
 */
package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;

/**
 * Event raised when a participant is added to a call.
 */
public interface ParticipantAddedEvent extends CallEvent {

	String getCommunityId();

	String getDisplayName();

	Properties getProperties();

	boolean isInitiator();

	boolean isModerator();

	void setCommunityId(String communityId);

	void setDisplayName(String displayName);

	void setIsInitiator(boolean isInitiator);

	void setIsModerator(boolean isModerator);

	void setProperties(Properties properties);
}
