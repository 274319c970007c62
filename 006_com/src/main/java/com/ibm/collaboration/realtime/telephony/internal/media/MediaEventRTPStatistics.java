/*
 * Base holder for RTP traffic counters, bytes and packets in each direction, plus two flags. Audio
 * statistics extend it directly, and video statistics extend it through the audio class.
 */
package com.ibm.collaboration.realtime.telephony.internal.media;

public class MediaEventRTPStatistics {
	
	public int bytesSent;
	public int packetsSent;
	public int bytesReceived;
	public int packetsReceived;
	
	/**
	 * RTCP counts as enabled unless whoever fills the object clears it.
	 */
	public boolean isRTCPEnabled = true;
	public boolean isVideo = false;
	
	public int getBytesSent() {
		return bytesSent;
	}
	
	public int getPacketsSent() {
		return packetsSent;
	}
	
	public int getBytesReceived() {
		return bytesReceived;
	}
	
	public int getPacketsReceived() {
		return packetsReceived;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("RTP: Bytes sent=" + bytesSent);
		buffer.append(" Packets sent=" + packetsSent);
		buffer.append(" Bytes received=" + bytesReceived);
		buffer.append(" Packets received=" + packetsReceived);
		buffer.append(" IsRTCPEnabled=" + isRTCPEnabled);
		buffer.append(" IsVideo=" + isVideo);
		buffer.append(" ");
		// Subclasses append this text after their own fields, so its trailing space stays at the
		// end of every subclass string.
		return buffer.toString();
	}
}
