package com.ibm.collaboration.realtime.telephony.media;

/**
 * Adapter for developers that want to only be concerned about
 * receiving certain types of MediaEvent objects. It implements the MediaEventListener object
 * by providing an empty method for the one method in MediaEventListener.
 */
public class MediaEventAdapter implements MediaEventListener {

    /**
     * Ignores every event. A subclass overrides this and checks getType() to pick the events it
     * handles.
     */
    @Override
    public void mediaEventReceived(MediaEvent event) {

    }
}
