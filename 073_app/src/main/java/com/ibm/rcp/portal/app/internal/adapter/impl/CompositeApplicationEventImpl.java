/*
 * Event value holding a type string, an application GUID and a URL, set once in the constructor
 * and only read back through getters; subclasses such as ApplicationLoadFailed pass their own type
 * name.
 */
package com.ibm.rcp.portal.app.internal.adapter.impl;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

public class CompositeApplicationEventImpl implements CompositeApplicationEvent {
    private String type;
    private URL url;
    private GUID guid;
    
    public CompositeApplicationEventImpl(String type, GUID guid, URL url) {
        super();
        this.type = type;
        this.guid = guid;
        this.url = url;
    }

    public String getType() {
        return this.type;
    }

    public URL getUrl() {
        return this.url;
    }

    public GUID getGuid() {
        return this.guid;
    }

    /**
     * Appends the three fields to the default class-and-hash text from Object; any null field
     * prints as "null".
     */
    public String toString() {
        return super.toString() +
            " {type=" + type + ", guid=" + guid + ", url=" + url + "}";
    }
}
