package com.ibm.rcp.jface.launcher;

import org.eclipse.swt.graphics.Image;

/**
 * Placeholders are keyed by the id given to createPlaceHolder. recyclePlaceHolder must use that
 * same id to turn one into a real marker, and it returns false when no placeholder has that id.
 */
public interface IPlaceholderProvider {
    
    /**
	 * Creates a place holder marker icon instance of the specified
	 * image and assigns an ID so it can be referenced later. 
	 * @param id <code>String</code> ID to assign to the placeholder marker icon and 
	 * this ID will be used to recycle it later.
	 * @param image <code>Image</code> containing the image to temporarily be put into the UI
	 * as an icon.
	 * @return <code>Placeholder</code> instance that was created with the data.
	 */
	public Placeholder createPlaceHolder(String id, Image image);
	
	/**
	 * Will take a Placeholder marker instance (if it previously exists) and
	 * turn it into a real marker.
	 * @param id <code>String</code> id to of the Placeholder marker to update.
	 * @param url <code>String</code> containing the URL to resolve for this marker.
	 * @return <code>true</code> if the update operation was a success and a 
	 * marker instance with the given ID can be found. 
	 */
	public boolean recyclePlaceHolder(String id, String url);

}
