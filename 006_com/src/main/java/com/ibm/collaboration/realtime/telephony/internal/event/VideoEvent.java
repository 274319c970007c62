package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;

import com.ibm.packetswitch.util.protocol.VideoLayout;
import java.util.Collection;

/**
 * Event carrying the video layouts of the participants of a call.
 */
public interface VideoEvent extends CallEvent {

	VideoLayout getVideoLayout(String userId);

	void setVideoLayouts(Collection<VideoLayout> layouts);

	Collection<VideoLayout> getVideoLayouts();
}
