package com.ibm.collaboration.realtime.meeting;

/**
 * A tool used in a meeting (audio, video, screen sharing, whiteboard), described by its media
 * information.
 */
public interface Tool {

	MediaInfo getMediaInfo();
}
