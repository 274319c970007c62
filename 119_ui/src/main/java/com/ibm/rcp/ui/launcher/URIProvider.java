/*
 * Implements IURIProvider with a title, URI and image descriptor fixed at construction. No setters
 * exist, so the getters always return exactly what the constructor received, null included.
 */
package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

public class URIProvider implements IURIProvider {
    private String title = null;
    private URI uri = null;
    private ImageDescriptor image = null;
    
    public URIProvider(String title , URI uri, ImageDescriptor image) {
        this.title = title;
        this.uri = uri;
        this.image = image;
    }
    
    public ImageDescriptor getImageDescriptor() {
        return this.image;
    }

    public String getTitle() {
        return this.title;
    }

    public URI getURI() {
        return uri;
    }

}
