/*
 * Gives LocalMediaEventListener empty speaker and microphone data callbacks, so a subclass
 * overrides only the one it needs.
 */
package com.ibm.collaboration.realtime.telephony.media;

public class LocalMediaEventAdapter implements LocalMediaEventListener {
    @Override
    public void speakerDataReceived(short[] data, short[] normalizedData, int format, int offset, boolean mute)
    {}

    @Override
    public void microphoneDataSent(short[] data, short[] normalizedData, int format, int offset, boolean mute)
    {}
}
