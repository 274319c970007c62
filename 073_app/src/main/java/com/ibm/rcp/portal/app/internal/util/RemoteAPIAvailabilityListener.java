package com.ibm.rcp.portal.app.internal.util;

import java.util.EventListener;

/**
 * Listener interface to track {@link com.ibm.rcp.portal.app.internal.util.RemoteAPIAvailabilityHelper RemoteAPIAvailabilityHelper} status.
 *
 */
public interface RemoteAPIAvailabilityListener extends EventListener {
    /**
     * Called when the check for the server ends, with the account's server string rather than the
     * registration URL.
     */
    public void remoteAPIAvailabilityStatusReady(String connectedWikiURL, boolean available);
}
