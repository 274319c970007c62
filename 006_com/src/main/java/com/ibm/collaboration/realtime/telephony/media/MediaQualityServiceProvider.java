package com.ibm.collaboration.realtime.telephony.media;

/**
 * A service that watches the quality of the media; it is started and stopped.
 */
public interface MediaQualityServiceProvider {

	void start();

	void stop();
}
