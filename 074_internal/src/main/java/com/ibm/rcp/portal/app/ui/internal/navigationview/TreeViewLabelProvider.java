package com.ibm.rcp.portal.app.ui.internal.navigationview;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;

import java.io.File;
import java.net.MalformedURLException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider class for the CompositeAppNavigator tree viewer.
 * 
 */
@SuppressWarnings("deprecation")
class TreeViewLabelProvider extends LabelProvider implements ITableLabelProvider {
	private ImageRegistry imageRegistry;

	/**
	 * Default constructor.
	 */
	public TreeViewLabelProvider() {
		super();
		imageRegistry = new ImageRegistry();
	}

	/**
	 * Returns the label for the given element.
	 * 
	 * @param inInput
	 *			The input to the LabelProvider
	 */
	public String getText(Object inInput) {
		return inInput.toString(); 
	}

	public Image getImage(Object element) {
		return null;
	}
	
    /**
     * Returns the column image.
     * 
     * @param inInput
     *            The input element
     * @param columnIndex
     *            The column index
     */
    public Image getColumnImage(Object inInput, int columnIndex){
    	
    	if (inInput instanceof Navigation) {
    	try {
			Navigation theNav = (Navigation) inInput;
			
			String theNavType = theNav.getType();
			// Don't return an image for non-UI navigation element types
			if (theNavType.equals("TYPE_LABEL")) return null;
			
			String resources;
			Image iconImage;
			
			// Any other navigation type is cast to Page. Its image value is read as a local file
			// path and also serves as the registry key.
			Page thePage = (Page) theNav;
			resources = thePage.getImage();
			if (resources == null) return null;
			
			iconImage = imageRegistry.get(resources);
			
			// Each path is turned into an image once and then reused. The registry owns the images
			// and frees them in dispose.
			if (iconImage == null) {						
				ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(new File(resources).toURL());
				imageRegistry.put(resources, imageDescriptor);			
			}
			iconImage = imageRegistry.get(resources);

			return iconImage;
		} catch (MalformedURLException e) {
		}
    	
    	}
    		
    	// Non-Navigation input, or a path that cannot form a URL, gives no image.
    	return null;
    }
    
    /**
     * Returns the column text.
     * 
     * @param inInput
     *            The input element
     * @param inColumnIndex
     *            The column index
     */
    public String getColumnText(Object inInput, int inColumnIndex){  
    	return inInput.toString();        
    }


	public void dispose() {
		if (imageRegistry != null) imageRegistry.dispose();
		super.dispose();
	}
}
