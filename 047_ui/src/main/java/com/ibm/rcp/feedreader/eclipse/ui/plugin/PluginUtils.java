package com.ibm.rcp.feedreader.eclipse.ui.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Finds the files of plug-ins.
 */
public class PluginUtils {

    private PluginUtils() {
    }

    /**
     * @param pluginId the symbolic name of the plug-in
     * @param path the path of the file in the plug-in
     * @return the file, in the file system
     * @throws IOException if the plug-in or the file is not found
     */
    public static File getPluginFile(String pluginId, String path) throws IOException {
        Bundle bundle = Platform.getBundle(pluginId);
        URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
        if (url == null) {
            throw new FileNotFoundException(pluginId + "/" + path); //$NON-NLS-1$
        }
        return new File(FileLocator.toFileURL(url).getPath());
    }
}
