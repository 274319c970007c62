package com.ibm.collaboration.realtime.meeting;

/**
 * Told of the user's own state in a meeting.
 */
public interface MyMeetingStatusListener {

	void joined(MyMeetingStatusEvent event);

	void joinFailed(MyMeetingStatusEvent event);

	void left(MyMeetingStatusEvent event);

	void upgradedToNWay(MyMeetingStatusEvent event);

	void sessionCreated(MyMeetingStatusEvent event);
}
