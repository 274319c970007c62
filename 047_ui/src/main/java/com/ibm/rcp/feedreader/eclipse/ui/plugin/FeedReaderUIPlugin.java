package com.ibm.rcp.feedreader.eclipse.ui.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The feed reader's Eclipse UI plug-in: the images of its bundle.
 */
public class FeedReaderUIPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.ibm.rcp.feedreader.eclipse.ui"; //$NON-NLS-1$

    /**
     * @param path the path of an image file of this plug-in
     * @return the image descriptor, or null if the image is not found
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
