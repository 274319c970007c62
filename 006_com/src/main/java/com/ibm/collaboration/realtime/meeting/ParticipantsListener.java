package com.ibm.collaboration.realtime.meeting;

/**
 * Told when participants join or leave a meeting.
 */
public interface ParticipantsListener {

	void participantsJoined(ParticipantsEvent event);

	void participantsLeft(ParticipantsEvent event);
}
