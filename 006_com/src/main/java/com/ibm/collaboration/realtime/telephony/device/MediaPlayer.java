package com.ibm.collaboration.realtime.telephony.device;

/**
 * Plays the audio or video media of a call.
 */
public interface MediaPlayer {
}
