package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * Class for use by implementers to observe changes in {@link MeetingCallInInfo} object instances.
 */
public class AbstractMeetingConferenceSettingsListener implements MeetingConferenceSettingsListener {
	/** The {@link MeetingCallInInfo} instance has been created. */
	public void handleCallInInfoCreated( MeetingCallInInfo info )
	{	
	}
	
	/** The {@link MeetingCallInInfo} instance has been updated. */
	public void handleCallInInfoUpdated( MeetingCallInInfo info )
	{
	}

	/** The {@link MeetingCallInInfo} instance with the corresponding ID has been deleted. */
	public void handleCallInInfoDeleted( String callInInfoId )
	{	
	}
}
