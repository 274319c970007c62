package com.ibm.collaboration.realtime.telephony;

/**
 * Video data of a call: bit rate, frame rate and resolution.
 */
public interface CallVideoData {

	int getBitRate();

	int getFrameRate();

	int getResolutionHeight();

	int getResolutionWidth();
}
