package com.ibm.collaboration.realtime.telephony.internal.media;

/**
 * A statistical holder class used to store MFW information.
 */
public class MediaEventMFWStatistics extends MediaEventVideoStatistics 
									 implements Comparable<MediaEventMFWStatistics>
{	
	//fields used to hold incoming MFW data
	public String strParticipantName;
	/**
	 * Every MFW value is kept as the raw string it arrived in. Nothing here parses, trims or
	 * checks it, so any field may be null. Numeric-looking values such as rates, jitter and round
	 * trip time must be parsed by the reader. The inherited numeric audio and video fields are
	 * separate from these strings and are not filled from them here. Because this extends the
	 * video statistics, isVideo is true for every instance.
	 */
	public String channelName;
	public String audioProtocol;
	public String audioRate;
	public String audioReceivedPacket;
	/**
	 * Audio and video loss each have their own field, separate from packetLoss and packetsLost
	 * further down.
	 */
	public String audioPacketsLost;
	public String audioJitter;
	public String audioEncrypt;
	public String videoProtocol;
	public String videoRate;
	public String videoRateUsed;
	public String videoFormat;
	public String errorConcealment;
	public String videoFrameRate;
	public String videoPacketsLost;
	public String videoJitter;
	public String videoEncrypt;
	public String feccEncrypt;
	public String remoteSystemId;
	public String intraFrameSent;
	public String roundTripTime;
	public String fullIntraFrameRequest;
	public String callRate;
	/**
	 * packetLoss and packetsLost are two distinct fields with their own getters. Keep them apart
	 * when filling or reading.
	 */
	public String packetLoss;
	public String packetsLost;
	
	
	/**
	 * Gets a {@code String} containing the channel name.
	 * @return {@link String} the channel name.
	 */
	public String getChannelName() {
		return channelName;
	}
	/**
	 * Gets the {@code String} which is the Audio protocol used in the 
	 * conference.
	 * @return {@link String} the Audio protocol used.
	 */
	public String getAudioProtocol() {
		return audioProtocol;
	}
	/**
	 * Gets the {@code String} which is the Audio rate.
	 * @return {@link String} the Audio rate.
	 */
	public String getAudioRate() {
		return audioRate;
	}
	/**
	 * Gets the {@code String} which contains the audio packets received.
	 * @return {@link String} audio packets received.
	 */
	public String getAudioReceivedPacket() {
		return audioReceivedPacket;
	}
	/**
	 * Gets the {@code String} value which has audio packets lost.
	 * @return {@link String} value representing the audio packets lost. 
	 */
	public String getAudioPacketsLost() {
		return audioPacketsLost;
	}
	/**
	 * Gets the {@code String} value which has audio jitter.
	 * @return {@link String} value representing the audio jitter.
	 */
	public String getAudioJitter() {
		return audioJitter;
	}
	/**
	 * Gets the {@code String} value which has the audio encrypt value.
	 * @return {@link String} representing if the audio is encrypted.
	 */
	public String getAudioEncrypt() {
		return audioEncrypt;
	}
	/**
	 * Gets the {@code String} value which has the protocol used to transmit 
	 * the video.
	 * @return {@link String} value which has the video protocol.
	 */
	public String getVideoProtocol() {
		return videoProtocol;
	}
	/**
	 * Gets the {@code String} value which has the video rate.
	 * @return {@link String} value which has the video rate.
	 */
	public String getVideoRate() {
		return videoRate;
	}
	/**
	 * Gets the {@code String} value which has the video rate used.
	 * @return {@link String} value which has the video rate used.
	 */
	public String getVideoRateUsed() {
		return videoRateUsed;
	}
	/**
	 * Gets the {@code String} value which has the video format.
	 * @return {@link String} value which video format.
	 */
	public String getVideoFormat() {
		return videoFormat;
	}
	/**
	 * Gets the {@code String} which represents the error concealment.
	 * @return {@link String} error concealment.
	 */
	public String getErrorConcealment() {
		return errorConcealment;
	}
	/**
	 * Gets the {@code String} value which represents the video frame rate.
	 * @return {@link String} returns the video frame rate.
	 */
	public String getVideoFrameRate() {
		return videoFrameRate;
	}
	/**
	 * Gets the {@code String} value which represents the video packets lost.
	 * @return {@link String} value which contains the video packets lost.
	 */
	public String getVideoPacketsLost() {
		return videoPacketsLost;
	}
	/**
	 * Gets the {@code String} value representing the packet loss.
	 * @return {@link String} value representing the packet loss
	 */
	public String getPacketLoss() {
		return packetLoss;
	}
	/**
	 * Gets the {@code String} value which represents the video jitter.
	 * @return {@link String} returns the video jitter.
	 */
	public String getVideoJitter() {
		return videoJitter;
	}
	/**
	 * Gets the {@code String} which represents the video encrypt value.
	 * @return {@link String} video encrypt value.
	 */
	public String getVideoEncrypt() {
		return videoEncrypt;
	}
	/**
	 * Gets the {@code String} value which represents the fecc encryption.
	 * @return {@link String} fecc encryption.
	 */
	public String getFeccEncrypt() {
		return feccEncrypt;
	}
	/**
	 * Gets the {@code String} whose value has the remote system identifier.
	 * @return {@link String} whose value is the remote system Id.
	 */
	public String getRemoteSystemId() {
		return remoteSystemId;
	}
	/**
	 * Gets the {@code String} value Intra frame sent.
	 * @return {@link String} value Intra frame sent.
	 */
	public String getIntraFrameSent() {
		return intraFrameSent;
	}
	/**
	 * Gets the {@code String} value which represents the round trip time.
	 * @return {@link String} value which represents the round trip time.
	 */
	public String getRoundTripTime() {
		return roundTripTime;
	}
	/**
	 * Gets the {@code String} value which represents full intra frame request.
	 * @return {@link String} value which represents full intra frame request.
	 */
	public String getFullIntraFrameRequest() {
		return fullIntraFrameRequest;
	}
	/**
	 * Gets the {@code String} value of the call rate.
	 * @return {@link String} value of the call rate.
	 */
	public String getCallRate() {
		return callRate;
	}
	/**
	 * Gets the {@code String} value which represents the packets lost.
	 * @return {@link String} represents the packets lost.
	 */
	public String getPacketsLost() {
		return packetsLost;
	}
	/**
	 * Gets the {@code String} value which represents the participant name.
	 * @return {@link String} value which represents the participant name.
	 */
	public String getStrParticipantName() {
		// This is the value compareTo orders on.
		return strParticipantName;
	}
	/**
	 * Orders by participant name only, using String's case-sensitive lexicographic order. Both
	 * instances must carry a non-null name, or a NullPointerException is thrown. Two entries with
	 * the same name compare as 0 even when every other field differs. A sorted set or map using
	 * this order therefore keeps only one of them.
	 */
	@Override
	public int compareTo(MediaEventMFWStatistics mobStats) {
		return strParticipantName.compareTo(mobStats.getStrParticipantName());
	}
}
