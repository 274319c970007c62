/*
 * Implements start and stop of MediaQualityServiceProvider as methods that do nothing.
 */
package com.ibm.collaboration.realtime.telephony.media;

public class AbstractMediaQualityServiceProvider implements MediaQualityServiceProvider {

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
