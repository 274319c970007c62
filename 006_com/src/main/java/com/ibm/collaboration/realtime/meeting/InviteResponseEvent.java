/*
 * The meeting is passed to EventObject as the event source, so getSource returns it, while the
 * participant stays in a final field that getParticipant returns.
 */
package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * The answer of a participant invited to a meeting.
 */
public class InviteResponseEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final MeetingParticipant participant;

	public InviteResponseEvent(Meeting meeting, MeetingParticipant participant) {
		super(meeting);
		this.participant = participant;
	}

	public MeetingParticipant getParticipant() {
		return participant;
	}
}
