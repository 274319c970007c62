package com.ibm.rcp.jface.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Specifies a simplified interface to data for a given URI reference. 
 * This includes ability to return the URI target, its simple title and an image
 * descriptor that can be used in the UI to show it.
 */

public interface IURIProvider {
    
    /**
     * Returns the simple title that is used in the UI.
     * @return
     * @see {@link IURIProvider#getURI()}
     */
    public String getTitle();
    
    /**
     * The target that getTitle names.
     */
    public URI getURI();
    
    /**
     * Supplies the icon the UI shows for getURI.
     */
    public ImageDescriptor getImageDescriptor();
    
}
