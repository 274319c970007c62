package com.ibm.collaboration.realtime.telephony.internal.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

/**
 * Internal media event manager: the listeners are kept by a delegate, the media manager of the engine.
 */
public interface MediaEventManagerInternal extends MediaEventManager {

	void setDelegate(MediaEventManager delegate);
}
