package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.AbstractMeetingConferenceSettingsManager;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo;

/**
 * Meeting conference settings manager of the client: a changed call-in account or conference
 * setting is passed to the settings listeners, which update the meeting servers that use it.
 */
class MeetingConferenceSettingsManagerImpl extends AbstractMeetingConferenceSettingsManager {

	public void updateMeetingServers(MeetingCallInInfo info) {
		callInInfoUpdated(info);
	}

	/**
	 * The conference settings of a provider changed: every call-in account is passed on again so
	 * the meeting servers refresh what they show of it.
	 */
	public void updateMeetingServers(ConferenceSettings settings) {
		for (MeetingCallInInfo info : getCallInInfos()) {
			callInInfoUpdated(info);
		}
	}
}
