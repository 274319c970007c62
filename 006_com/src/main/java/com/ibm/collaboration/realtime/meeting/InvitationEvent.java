package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * An invitation to a meeting, from a participant, with a message.
 */
public class InvitationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final Meeting meeting;
	private final MeetingParticipant from;
	private final String message;
	private final int reason;
	private final boolean immediate;

	public InvitationEvent(MeetingService source, Meeting meeting, MeetingParticipant from, String message, int reason, boolean immediate) {
		super(source);
		this.meeting = meeting;
		this.from = from;
		this.message = message;
		this.reason = reason;
		this.immediate = immediate;
	}

	public Meeting getMeeting() {
		return meeting;
	}

	public MeetingParticipant getFrom() {
		return from;
	}

	public String getMessage() {
		return message;
	}

	public int getReason() {
		return reason;
	}

	/** @return true if the meeting should be joined at once rather than offered */
	public boolean isImmediate() {
		return immediate;
	}
}
