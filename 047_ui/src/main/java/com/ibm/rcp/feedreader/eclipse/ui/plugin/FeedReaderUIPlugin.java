package com.ibm.rcp.feedreader.eclipse.ui.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the feed reader's Eclipse UI plug-in.
 */
public class FeedReaderUIPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.ibm.rcp.feedreader.eclipse.ui"; //$NON-NLS-1$

    private static FeedReaderUIPlugin plugin;

    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static FeedReaderUIPlugin getDefault() {
        return plugin;
    }

    /**
     * @param path the path of an image file of this plug-in
     * @return the image descriptor, or null if the image is not found
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
