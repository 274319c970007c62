package com.ibm.collaboration.realtime.meeting;

import java.util.EventObject;

/**
 * A change of the user's own state in a meeting, with the reason code of a failure or leave.
 */
public class MyMeetingStatusEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int reason;

	public MyMeetingStatusEvent(Meeting meeting) {
		this(meeting, 0);
	}

	public MyMeetingStatusEvent(Meeting meeting, int reason) {
		super(meeting);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
