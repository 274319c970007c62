package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Provides the URI.
 * <p>
 * <b>IN PROGRESS</b> - This is an in progress API and may be modified without notice.
 * 
 */
public interface IURIProvider {

	/**
	 * Get the title of the item.
	 * @return the title
	 */
	public String getTitle();
	
	/**
	 * Get the URI.
	 * 
	 * @return a URI (cannot be null)
	 */	
	public URI getURI();

	/**
	 * Get the image descriptor of the item.
	 * @return the image descriptor
	 */
	public ImageDescriptor getImageDescriptor();
}
