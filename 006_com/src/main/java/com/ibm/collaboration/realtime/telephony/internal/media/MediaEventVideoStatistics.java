/*
 * Adds frame rates and frame sizes for each direction to the audio and RTP figures it inherits, so
 * one object carries the full set for a video stream.
 */
package com.ibm.collaboration.realtime.telephony.internal.media;

public class MediaEventVideoStatistics extends MediaEventAudioStatistics {

	public int incomingFrameRate;
	public int outgoingFrameRate;
	
	public int incomingWidth;
	public int incomingHeight;

	public int outgoingWidth;
	public int outgoingHeight;
	
	public MediaEventVideoStatistics() {
		// The audio constructor has already set isVideo to false by this point. Setting it again
		// here leaves it true for every video instance, including MediaEventMFWStatistics.
		isVideo = true;
	}

	public int getIncomingFrameRate() {
		return incomingFrameRate;
	}

	public int getOutgoingFrameRate() {
		return outgoingFrameRate;
	}
	
	public int getIncomingWidth() {
		return incomingWidth;
	}

	public int getIncomingHeight() {
		return incomingHeight;
	}

	public int getOutgoingWidth() {
		return outgoingWidth;
	}
	
	public int getOutgoingHeight() {
		return outgoingHeight;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("VIDEO: Incoming framerate=" + incomingFrameRate);
		buffer.append(" Incoming width=" + incomingWidth);
		buffer.append(" Incoming height=" + incomingHeight);
		buffer.append(" Outgoing framerate=" + outgoingFrameRate);
		buffer.append(" Outgoing width=" + outgoingWidth);
		buffer.append(" Outgoing height=" + outgoingHeight);
		buffer.append(" ");
		// The output nests as VIDEO fields, then AUDIO fields, then RTP fields, because each level
		// puts its own fields before its parent's string.
		buffer.append(super.toString());
		return buffer.toString();
	}
}
