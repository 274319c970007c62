/*
 * Maps a fixed set of image ids to icon files bundled beside this class and hands out SWT images
 * through the workbench-wide JFace image registry. Each lookup first checks the registry under the
 * given key and loads and registers a descriptor only on a miss. Later calls therefore reuse the
 * same Image, and the registry, not the caller, owns it.
 */
package com.ibm.rcp.syncui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

public class SyncPageImages {
	public static final String IMAGE_SYNCPAGE                    = "com.ibm.rcp.syncui.IMAGE_SYNCPAGE";
	public static final String IMAGE_SYNCSCOPE_ONEWAYFULL        = "com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_ONEWAYFULL";
	public static final String IMAGE_SYNCSCOPE_ONEWAYPART        = "com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_ONEWAYPART";
	public static final String IMAGE_SYNCSCOPE_TWOWAYFULL        = "com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_TWOWAYFULL";
	public static final String IMAGE_SYNCSCOPE_TWOWAYPART        = "com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_TWOWAYPART";
	public static final String IMAGE_SYNCSCOPE_OTHERWAYFULL      = "com.ibm.rcp.syncui.IMAGE_SYNCSCOPE_OTHERWAYFULL";	
	

    /**
     * Keys are the IMAGE_ constants above. Values are paths that getImage resolves relative to
     * this class's package through ImageDescriptor.createFromFile.
     */
    public static final HashMap imagePaths = new HashMap();
    static {
    	imagePaths.put(IMAGE_SYNCPAGE, "resources/SyncPageIcon.jpg");
    	imagePaths.put(IMAGE_SYNCSCOPE_ONEWAYFULL, "resources/LN_One_Way_Rep_Full.png");
    	imagePaths.put(IMAGE_SYNCSCOPE_ONEWAYPART, "resources/LN_One_Way_Rep_Partial.png");
    	imagePaths.put(IMAGE_SYNCSCOPE_TWOWAYFULL, "resources/LN_Two_Way_Rep_Full.png");
    	imagePaths.put(IMAGE_SYNCSCOPE_TWOWAYPART, "resources/LN_Two_Way_Rep_Partial.png");
    	imagePaths.put(IMAGE_SYNCSCOPE_OTHERWAYFULL, "resources/LN_Other_Way_Rep_Full.png");   
    }
    
    public static Image getImage(String imageId) {
        ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
        Image image = imageRegistry.get(imageId);
        if (image == null) {
            // Only a descriptor is registered here. The registry creates the Image when get is
            // called on the next line and caches it for later calls.
            imageRegistry.put(imageId, ImageDescriptor.createFromFile(SyncPageImages.class, 
                (String)imagePaths.get(imageId)));
            image = imageRegistry.get(imageId);
        }
        return image;
    }
    
    /**
     * The URL string itself is the registry key, so the same string yields the same cached Image.
     * A string that cannot be parsed as a URL skips registration and returns null.
     */
    public static Image getImageByUrl(String url) {
        ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
        Image image = imageRegistry.get(url);
        if (image == null) {
			try {
				imageRegistry.put(url, ImageDescriptor.createFromURL(new URL(url)));
				image = imageRegistry.get(url);
			} catch (MalformedURLException e) {
			} 
        }
        return image;    	
    }

}
