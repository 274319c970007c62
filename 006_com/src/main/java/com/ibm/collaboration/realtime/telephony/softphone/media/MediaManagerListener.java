package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;

/**
 * Told of the media events of the media manager.
 */
public interface MediaManagerListener extends MediaEventListener {
}
