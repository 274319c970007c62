package com.ibm.collaboration.realtime.telephony.media;

/**
 * This is an event. There are different types of event. All events are received by
 * MediaEventListener objects.
 *
 * Since the event payload is different depending on the event type, the user
 * needs to interpret the payload according to the event type. The
 * payload is stored in the media event data object and its length
 * is available through getDataLength().
 */

public interface MediaEvent {

    /**
     * Media event type
     */
    public static final int MEDIA_AUDIO_SPEAKING     = 0;
    /**
     * Type codes run from 0 to 23 with no gaps. A new type should take the next unused number so
     * that existing codes keep their meaning to listeners.
     */
    public static final int MEDIA_VIDEO_PRESENTING   = 1;
    public static final int MEDIA_SEND_RTP_DATAGRAM_PACKET  = 2;
    public static final int MEDIA_AUDIO_RECEIVE_STREAM_CHANGED = 3;
    public static final int MEDIA_VIDEO_RECEIVE_STREAM_CHANGED = 4;

    public static final int MEDIA_VIDEO_PACKETS_OVERFLOWED = 5;

	/**
	 * From here on the codes name error or unsupported-device conditions, not media activity. What
	 * getData holds still depends on the code that getType returns.
	 */
	public static final int SIP_REGISTRATION_FAILURE      = 6;
	public static final int ICE_ALLOCATION_FAILURE        = 7;
	public static final int TURN_AUTHENTICATION_CONF_FAILURE = 8;
	public static final int TURN_UNAVILABLE_HTTP_FAILURE  = 9;
	public static final int TURN_UNAVILABLE_FAILURE       = 10;
	public static final int TURN_SERVER_SETTING_FAILURE   = 11;
	public static final int TURN_FAILED_DOWN_FAILURE      = 12;
	public static final int TLS_CERT_AVAILABLE_FAILURE    = 13;
	public static final int TLS_SELF_SIGNED_CERT_FAILURE  = 14;
	public static final int TLS_HOSTNAME_FAILURE          = 15;
	public static final int INVALID_PROPERTIES_FAILURE	  = 16;
	public static final int CAMERA_NOT_SUPPORTED          = 17;
	public static final int INVALID_CAMERA_DEVICE         = 18;
	public static final int INVALID_MICROPHONE_DEVICE     = 19;
	public static final int INVALID_SPEAKER_DEVICE        = 20;
	public static final int AUDIO_DEVICE_FAILURE          = 21;
	public static final int START_VIDEO_FAILURE           = 22;
	public static final int SIP_CALL_FAILURE              = 23;



	/**
     * Get Timestamp
     */
    public long getTimestamp();

    /**
     * Get the precise type of this MediaEvent object.
     */
    public int getType();

    /**
     * Get mediaEvent call id.
     */
    public String getCallId();

    /**
     * Get the conferenceId in this call.
    */
    public String getConferenceCallId();

    /**
     * Depending on the event type, this media event will support different payloads.
     *
     * @return payload
     */
    public Object getData();

    /**
     * This returns the length of the payload data.
     *
     * @return payload length
     */
    public int getDataLength();
}
