package com.ibm.collaboration.realtime.telephony.device;

/**
 * A video resolution: width and height in pixels, with a description.
 */
public interface VideoResolution {

	String getDescription();

	int getHeight();

	int getWidth();
}
