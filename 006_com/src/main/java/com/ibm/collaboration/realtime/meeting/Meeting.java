package com.ibm.collaboration.realtime.meeting;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;

/**
* Represents a meeting that can be attended by multiple
* {@link MeetingParticipant}s.
* A meeting is essentially an object that manages all the information
* about the meeting flow including the meeting attributes, list of
* participants, and shared tools.
*/
public interface Meeting {

	
/** 
* Returns the optional meeting name used to give the meeting
* a meaningful name.
* 
* @return the meeting name.
*/
	String getMeetingName();

/** 
* Gets the identifier for this meeting.
* 
* @return the meeting identifier.
*/
	String getMeetingId();

/** 
* Gets the session object that is being used
* to communicate via this meeting.
* 
* @return the session being used in the meeting.
*/
	RtcSession getSession();


/** 
* Sends an invitation to a group of participants
* to join the meeting identified by this meeting's ID.
* The inviter must then call {@link #join} in order to actually
* join the meeting.
* The {@link Tool}s to be used during the meeting should be added
* with {@link #addTools} before the invitations are sent.
* 
* @param participants array of the participants to invite to the meeting.
* @param msg A message to be sent along with the invitation to the 
*                      invitee
*/
	void inviteParticipants(PresentityKey[] participants, String msg);

/** 
* Sends an invitation to a group of participants
* to join the meeting identified by this meeting's ID.
* The inviter must then call {@link #join} in order to actually
* join the meeting.
* The {@link Tool}s to be used during the meeting should be added
* with {@link #addTools} before the invitations are sent.
* 
* @param participants array of the participants to invite to the meeting.
* @param msg A message to be sent along with the invitation to the 
*                      invitee
*/
	void inviteParticipants(MeetingParticipant[] participants, String msg);

/**
* Adds a response listener on all responses to the invitation request
* sent via a {@link #inviteParticipants} API.
* 
* @param listener the object that will listen to all the 
*                 invite participants responses events.
*/
	void addInviteResponseListener(InviteResponseListener listener);

/**
* Removes a response listener that has been added to all responses 
* to the invitation request sent via a {@link #inviteParticipants} API.
* 
* @param listener the object that was listening to all the 
*                 invite participants responses events.
*/
	void removeInviteResponseListener(InviteResponseListener listener);

/**
* Returns an array of all participants currently in the meeting.
* 
* @return array of all participants currently in the meeting.
*/
	MeetingParticipant[] getParticipants();

/**
* Returns an array of the partners in the meeting.
* 
* @return array of the partners in the meeting.
*/
	MeetingParticipant[] getPartners();

/**
* Returns the participant that matches the specified key.
* 
* @param key the key of the participant to retrieve.
* @return the participant that matches the specified key or null if none.
*/
	MeetingParticipant getParticipant(PresentityKey key);

/**
* Adds a listener to the set of ParticipantsListeners to be
* notified when a participant is added, removed and also when
* information about a participant changes.
* 
* @param listener the object that will receive notifications about 
*                 participant changes in this meeting.
*/
	void addParticipantsListener(ParticipantsListener listener);

/**
* Removes a listener from the set of ParticipantsListeners to be
* notified when a participant is added, removed and also when
* information about a participant changes.
* 
* @param listener the object that was receiving notifications about 
*                 participant changes in this meeting.
*/
	void removeParticipantsListener(ParticipantsListener listener);

/** 
* Joins the meeting that is identified by this meeting's ID and
* with the {@link Tool}s that were previously configured by a call
* to {@link #addTools} API.
* Joining the meeting itself does not start its tools.
* 
* @see #decline
* @see #leave
* @see #getTools
* @see #addToolsListener
*/
	void join();

/**
* Joins the meeting with the specified ID, using the given
* {@link Tool}s. Unlike {@link #join}, this API does not require
* a previous call to {@link #addTools}.
* 
* @param meetingId
*            the ID of the meeting to join.
* @param tools
*            the tools to be used in the meeting.
*/
	void joinMeetingById(String meetingId, Tool[] tools);
	
/** 
* Declines the invitation to the meeting.
* 
* @see #join
*/
	void decline();

/** 
* Leaves the meeting for this participant.
*/
	void leave();
	
/**
* Checks whether the current user has already joined this meeting.
* 
* @return whether user has already joined the meeting or not.
*/
	boolean isJoined();

/**
* Adds a listener to be notified about events related to this user
* in the meeting.
*/
	void addMyStatusListener(MyMeetingStatusListener listener);

/**
* Removes a listener that was notified about events related to this
* user in the meeting.
*/
	void removeMyStatusListener(MyMeetingStatusListener listener);

/**
* Adds tools to the list of tools used by this meeting.
*/
	void addTools(Tool[] tools);

/**
* Removes tools from the list of tools used by this meeting.
*/
	void removeTools(Tool[] tools);

/** 
* Gets the list of the {@link Tool}s that will be used
* by the actual meeting. These tools are to be specified
* prior to the call to {@link #join} API.
* 
* @return array of the {@link Tool}s that would be shared
* by this meeting.
*/
	Tool[] getTools();

/** 
* Installs a ToolListener with this Meeting to be
* notified about any tool changes.
* 
* @param listener The ToolListener object that will be notified
* about tool changes.
*/
	void addToolsListener(ToolsListener listener);
	
/** 
* Remove a ToolListener having been installed with this Meeting to be
* notified about any tool changes.
* 
* @param listener The ToolListener object that was notified
* about tool changes.
*/
	void removeToolsListener(ToolsListener listener);
	
/**
* Returns the current Meeting attribute with the specified key.
 * 
 * @param key the key to the meeting attribute to retrieve.
 * @return the value of the specified key or null if this attribute does not exist.
 */
	public String getMeetingAttribute(String key);


/**
* A meeting participant can subscribe to a listener to be
* notified about changes that have occurred to some meeting attributes.
* 
* @see #removeAttributesListener
*/
	public void addAttributesListener(MeetingAttributeListener listener);


/**
* A meeting participant can unsubscribe from the listeners that have been
* subscribed to <CODE>addAttributesListener</CODE> so as to be
* notified about changes that have occurred to some meeting attributes.
* 
* @see #addAttributesListener
*/
	public void removeAttributesListener(MeetingAttributeListener listener);


	/** 
	* Upgrades a point-to-point meeting to an N-way meeting.
	*/
		void upgradeToNWay();

}
