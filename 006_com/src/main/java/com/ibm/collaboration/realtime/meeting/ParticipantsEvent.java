/*
 * The meeting becomes the event source returned by getSource; the participants array is stored and
 * returned as the same reference.
 */
package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * Participants that joined or left a meeting.
 */
public class ParticipantsEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final MeetingParticipant[] participants;

	public ParticipantsEvent(Meeting meeting, MeetingParticipant[] participants) {
		// A null meeting makes the EventObject constructor throw IllegalArgumentException.
		super(meeting);
		this.participants = participants;
	}

	public MeetingParticipant[] getParticipants() {
		return participants;
	}
}
