package com.ibm.collaboration.realtime.meeting;

/**
 * Handles invitations to meetings.
 */
public interface InvitationHandler {

	/**
	 * @return true if the handler took the invitation; handlers registered later do not see it.
	 */
	boolean invitationReceived(InvitationEvent event);
}
