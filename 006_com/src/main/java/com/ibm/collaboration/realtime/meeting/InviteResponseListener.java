package com.ibm.collaboration.realtime.meeting;

/**
 * Told how the persons invited to a meeting answered.
 */
public interface InviteResponseListener {

	void invitationAccepted(InviteResponseEvent event);

	void invitationDeclined(InviteResponseEvent event);

	void invitationFailed(InviteResponseEvent event);
}
