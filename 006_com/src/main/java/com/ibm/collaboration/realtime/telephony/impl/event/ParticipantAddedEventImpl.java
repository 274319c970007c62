package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;

import java.util.Properties;

/**
 * Event indicating that a participant was added to a call.
 */
public class ParticipantAddedEventImpl extends CallEventImpl implements ParticipantAddedEvent {
    private static final long serialVersionUID = 1L;

    /**
     * All fields start null or false, and the setters store values without checks. The initiator
     * and moderator flags are independent. The event type is fixed to "participantAdded" by the
     * constructor.
     */
    private String _communityId = null;
    private String _displayName = null;
    private boolean _isInitiator = false;
    private boolean _isModerator = false;
    private Properties _properties = null;

    /**
     * Creates an instance of a participant added event. The instance is
     * initially empty and must be completed.
     */
    ParticipantAddedEventImpl() {

	super();

	setEventType("participantAdded");
    }

    public String getCommunityId() {
	return _communityId;
    }

    public String getDisplayName() {
	return _displayName;
    }

    public Properties getProperties() {
	return _properties;
    }

    public boolean isInitiator() {
	return _isInitiator;
    }

    public boolean isModerator() {
	return _isModerator;
    }

    public void setCommunityId(String communityId) {
	_communityId = communityId;
    }

    public void setDisplayName(String displayName) {
	_displayName = displayName;
    }

    public void setIsInitiator(boolean isInitiator) {
	_isInitiator = isInitiator;
    }

    /**
     * @param isModerator
     *            True if the participant is a moderator.
     */
    public void setIsModerator(boolean isModerator) {
	_isModerator = isModerator;
    }

    /**
     * The Properties object is kept by reference, so later changes to it show through
     * getProperties.
     */
    public void setProperties(Properties properties) {
	_properties = properties;
    }

}
