/*
 * Extends the public media event type with internal event codes numbered 100 to 117. They cover
 * audio and video start and stop, key frames, layout, silence, negotiation and renegotiation,
 * errors, resolution and statistics reports.
 */
package com.ibm.collaboration.realtime.telephony.internal.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEvent;

public interface MediaEventInternal extends MediaEvent {

	// Internal only codes
	int MEDIA_AUDIO_START= 100;
	int MEDIA_AUDIO_STOP= 101;
	int MEDIA_VIDEO_START= 102;
	int MEDIA_VIDEO_STOP= 103;
	int MEDIA_VIDEO_SEND_KEY_FRAME= 104;
	int MEDIA_VIDEO_REQUEST_KEY_FRAME= 105;
	int MEDIA_VIDEO_LAYOUT_UPDATE = 106;
	int MEDIA_AUDIO_SILENCE = 107;
	int MEDIA_NEGOTIATED = 108;
	int MEDIA_ERROR = 109;
	int MEDIA_ERROR_NETWORK = 110;
	int MEDIA_VIDEO_SILENCE = 111;
	int MEDIA_VIDEO_RESOLUTION = 112;
	int MEDIA_RENEGOTIATION_REQUESTED = 113;
	int MEDIA_RENEGOTIATION_EXPECTED = 114;
	int MEDIA_AUDIO_STATISTICS = 115;
	int MEDIA_VIDEO_STATISTICS = 116;
	int MEDIA_RTP_STATISTICS = 117;
}
