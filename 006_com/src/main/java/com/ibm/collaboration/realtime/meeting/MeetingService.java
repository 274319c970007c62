package com.ibm.collaboration.realtime.meeting;

import com.ibm.collaboration.realtime.RtcSession;

/**
 * The meeting service of a realtime session: passes meeting invitations to the registered
 * invitation handlers.
 */
public interface MeetingService {

	RtcSession getRtcSession();

	void registerInvitationHandler(InvitationHandler handler);

	void unregisterInvitationHandler(InvitationHandler handler);
}
