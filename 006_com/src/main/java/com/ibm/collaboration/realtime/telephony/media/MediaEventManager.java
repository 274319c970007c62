package com.ibm.collaboration.realtime.telephony.media;

/**
 * Keeps the listeners of media events and of local microphone and speaker data.
 */
public interface MediaEventManager {

	void addListener(MediaEventListener listener);

	void removeListener(MediaEventListener listener);

	void addListener(LocalMediaEventListener l);

	void removeListener(LocalMediaEventListener l);
}
