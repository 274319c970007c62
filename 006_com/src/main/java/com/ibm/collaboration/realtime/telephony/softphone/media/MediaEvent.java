package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.internal.media.MediaEventInternal;

import java.util.EventObject;

/**
 * Describe a media event triggered by the media infrastructure for a call
 * or conference.
 */
public class MediaEvent extends EventObject implements MediaEventInternal
{
	/**
	 * EventObject's source field is transient. After deserialization getSource() is null, while
	 * getCallId() still holds the value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Mapping of event type identifier.
	 */
	private final int type;

	/**
	 * Mapping of call identifier.
	 */
	private final String callId;

	/**
	 * Mapping of conference call identifier.
	 */
	private final String conferenceCallId;

	/**
	 * Mapping of data object.
	 */
	private final Object data;

	/**
	 * Mapping of generation timestamp.
	 */
	private final long timestamp;

	/**
	 * Mapping of data length.
	 */
	private final int dataLength;

	public MediaEvent(int type, String callId, String placeId, 
			Object data, int dataLength) {
		// EventObject throws IllegalArgumentException for a null source, so callId must not be
		// null. getSource() returns this same callId.
		super(callId);
		this.type = type;
		this.callId = callId;
		this.conferenceCallId = placeId;
		this.data = data;
		// Stored as given and never checked against data.
		this.dataLength = dataLength;
		// The timestamp is taken when the event object is built, not when the media layer produced
		// the data.
		timestamp = System.currentTimeMillis();
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public String getCallId() {
		return this.callId;
	}

	public String getConferenceCallId() {
		return this.conferenceCallId;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	@Override
	public Object getData() {
		return this.data;
	}

	public int getDataLength() {
		return this.dataLength;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer(getClass().getName());
		s.append("[source=").append(this.source);
		s.append(" type=").append(this.type);
		s.append(" callId=").append(this.callId);
		s.append(" conferenceCallId=").append(this.conferenceCallId);
		s.append(" dataLength=").append(this.dataLength);
		s.append(" data=").append(this.data);
		s.append(']');
		return s.toString();
	}

}
