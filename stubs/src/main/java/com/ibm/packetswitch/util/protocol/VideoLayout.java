// Stand-in for the media server's packet-switch protocol: the video layout slot of one user.
package com.ibm.packetswitch.util.protocol;

public class VideoLayout {
	private final String userId;

	public VideoLayout(String userId) {
		this.userId = userId;
	}

	public String getVideoLayoutUserId() {
		return userId;
	}
}
