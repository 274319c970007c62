/*
 * Registry of meeting call-in infos, looked up by id or by title, with listeners whose deleted
 * callback gets only an id, as deleteCallInInfo takes only an id.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

/**
 * Keeps the call-in information of meetings and tells its listeners of changes.
 */
public interface MeetingConferenceSettingsManagerInternal {

	void addConferenceSettingsListener( MeetingConferenceSettingsListener listener );

	void callInInfoUpdated( MeetingCallInInfo info );

	MeetingCallInInfo createCallInInfo( String title, String id, String phoneNumber );

	/**
	 * Returns a boolean, whereas createCallInInfo returns the info it created.
	 */
	boolean deleteCallInInfo( String callInInfoId );

	MeetingCallInInfo getCallInInfoById( String callInInfoId );

	MeetingCallInInfo getCallInInfoByTitle( String callInInfoTitle );

	List<MeetingCallInInfo> getCallInInfos();

	void removeConferenceSettingsListener( MeetingConferenceSettingsListener listener );

	void updateMeetingServers(MeetingCallInInfo info) throws TelephonyServiceException;

	/**
	 * Overload for provider-wide ConferenceSettings; both overloads may throw
	 * TelephonyServiceException.
	 */
	void updateMeetingServers(ConferenceSettings settings) throws TelephonyServiceException;
}
