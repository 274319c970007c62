package com.ibm.collaboration.realtime.telephony.mfw.events;

import java.util.HashMap;

/**
 * An event of the native media framework: its id, the named data of the event, and the
 * additional data some events carry (the media statistics list).
 */
public class MFWEvent {

	private final int eventId;

	private final HashMap eventData;

	private final Object supportedData;

	public MFWEvent(int eventId, HashMap eventData, Object supportedData) {
		this.eventId = eventId;
		this.eventData = eventData;
		this.supportedData = supportedData;
	}

	public int getEventId() {
		return eventId;
	}

	public HashMap getEventData() {
		return eventData;
	}

	public Object getSupportedData() {
		return supportedData;
	}
}
