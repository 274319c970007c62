package com.ibm.rcp.portal.app.ui.internal.service.impl;

import com.ibm.rcp.portal.app.ui.internal.serviceImpl.CompositeApplicationUIEventImpl;

import java.net.URL;

/**
 * Event that wraps an application open event.
 */
public class ApplicationOpenEvent extends CompositeApplicationUIEventImpl {
    /**
     * Create an application open event.
     * 
     * @param url
     *            The url targeted to open the application.
     */
    public ApplicationOpenEvent(URL url) {
        // Only the URL is carried; GUID, page and perspective are null, as in the ApplicationOpen
        // event built by notifyListeners.
        super("ApplicationOpen", url, null, null, null);
    }
}
