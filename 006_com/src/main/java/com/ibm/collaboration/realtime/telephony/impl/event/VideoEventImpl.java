package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent;
import com.ibm.packetswitch.util.protocol.VideoLayout;

import java.util.Collection;
import java.util.HashMap;

/**
 * This event carries the video layouts of a call, keyed by the user id of
 * each layout.
 */
public class VideoEventImpl extends CallEventImpl implements VideoEvent {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The map is keyed by each layout's user id. Being a HashMap, it gives getVideoLayouts no
	 * fixed order.
	 */
	private final HashMap<String, VideoLayout> mapUserToLayout = new HashMap();
	
	
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent#getVideoLayout(java.lang.String)
	 */
	
	public VideoLayout getVideoLayout(String userId) {
		return mapUserToLayout.get(userId);
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent#setVideoLayouts(java.util.Collection)
	 */
	
	public void setVideoLayouts(Collection<VideoLayout> layouts) {
		// This replaces all layouts. When layouts share a user id, only the last one in iteration
		// order is kept. A null collection fails after the clear, leaving no layouts.
		mapUserToLayout.clear();
		
		for(VideoLayout next: layouts) {
			mapUserToLayout.put(next.getVideoLayoutUserId(), next);
		}
	}

	/**
	 * @return a collection of VideoLayout objects in this event
	 */
	
	public Collection<VideoLayout> getVideoLayouts() {
		// This is a live view of the map, so later setVideoLayouts calls change what it shows.
		return mapUserToLayout.values();
	}

	
}
