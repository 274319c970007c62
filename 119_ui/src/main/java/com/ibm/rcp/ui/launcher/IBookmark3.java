package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The Launcher Bookmark Item with Medium and Large ImageDescriptors
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmark3 extends IBookmark2 {

    /**
     * Get the medium  image descriptor.
     * 
     * @return the image descriptor (may be null)
     */
    public ImageDescriptor getImageDescriptorMedium();
    
    /**
     * Set the medium image descriptor.
     * 
     * @param imageDescriptor the image descriptor
     */
    public void setImageDescriptorMedium(ImageDescriptor imageDescriptor);
    
    /**
     * Get the large  image descriptor.
     * 
     * @return the image descriptor (may be null)
     */
    public ImageDescriptor getImageDescriptorLarge();
    
    /**
     * Set the large image descriptor.
     * 
     * @param imageDescriptor the image descriptor
     */
    public void setImageDescriptorLarge(ImageDescriptor imageDescriptor);
	
}
