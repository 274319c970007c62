/*
 * Holds the audio quality figures for one stream: codecs, round-trip time, jitter, fraction lost,
 * bit rates and cumulative loss in each direction. It sits on top of the RTP packet and byte
 * counters it inherits and exposes each value through a plain getter. The fields are public and
 * set directly by whoever fills the object, and the constructor only marks the instance as not
 * video.
 */
package com.ibm.collaboration.realtime.telephony.internal.media;

public class MediaEventAudioStatistics extends MediaEventRTPStatistics {
	
	public String incomingCodec;
	public String outgoingCodec;
	public int rtt;
	public long jitter;
	public int fractionLost;
	public int incomingBitRate;
	public int outgoingBitRate;
	public long incomingCumulativeLost;
	public long outgoingCumulativeLost;
	
	public MediaEventAudioStatistics() {
		// Video subclasses run this constructor first and then set isVideo back to true, so the
		// flag follows the most derived type.
		isVideo = false;
	}
	
	public int getIncomingBitRate() {
		return incomingBitRate;
	}
		
	public long getIncomingCumulativeLost() {
		return incomingCumulativeLost;
	}
	
	public long getJitter() {
		return jitter;
	}
	
	public int getRTT() {
		return rtt;
	}
	
	public int getFractionLost() {
		return fractionLost;
	}
	
	public long getOutgoingCumulativeLost() {
		return outgoingCumulativeLost;
	}
	
	public int getOutgoingBitRate() {
		return outgoingBitRate;
	}
	
	public String getIncomingCodec() {
		return incomingCodec;
	}
	
	public String getOutgoingCodec() {
		return outgoingCodec;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("AUDIO: Incoming bitrate=" + incomingBitRate);
		buffer.append(" Incoming codec=" + incomingCodec);
		buffer.append(" Incoming cumulative lost=" + incomingCumulativeLost);
		buffer.append(" Outgoing bitrate=" + outgoingBitRate);
		buffer.append(" Outgoing codec=" + outgoingCodec);
		buffer.append(" Outgoing cumulative lost=" + outgoingCumulativeLost);
		buffer.append(" RTT=" + rtt);
		buffer.append(" Jitter=" + jitter);
		buffer.append(" Fraction lost=" + fractionLost);
		buffer.append(" ");
		// The inherited RTP text is appended last and ends with a space, so the whole string also
		// ends with a space.
		buffer.append(super.toString());
		return buffer.toString();
	}
}
