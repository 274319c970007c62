/*
 * Event reporting a failed composite application load, keeping the causing exception alongside the
 * GUID and URL held by the base event.
 */
package com.ibm.rcp.portal.app.internal.adapter.impl;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;

public class ApplicationLoadFailed extends CompositeApplicationEventImpl {
    private CompositeApplicationException e;
    
    public ApplicationLoadFailed(GUID guid, URL url, CompositeApplicationException e) {
        // The type string is fixed here, so getType() on this event always returns it.
        super("ApplicationLoadFailed", guid, url);
        this.e = e;
    }

    public CompositeApplicationException getException() {
        return this.e;
    }
}
