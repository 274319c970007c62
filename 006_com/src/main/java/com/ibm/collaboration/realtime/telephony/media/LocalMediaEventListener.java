package com.ibm.collaboration.realtime.telephony.media;

/**
 * Receives the audio data of the local speaker and microphone.
 */
public interface LocalMediaEventListener {

	void speakerDataReceived(short[] data, short[] normalizedData, int format, int offset, boolean mute);

	void microphoneDataSent(short[] data, short[] normalizedData, int format, int offset, boolean mute);
}
