package com.ibm.rcp.topology;

import java.io.File;

/**
 * Retrieves a resource (such as an image) of an application; contributed through the extension
 * point com.ibm.rcp.topologyhandler.resourceHandler.
 */
public interface ResourceHandler {

    /**
     * @param path The resource path or URL.
     * @param guid The id of the application holding the resource.
     * @param data Handler specific data (for images, the theme).
     * @return The local file of the resource, or null if it could not be found.
     */
    public File getResource(String path, String guid, Object data);
}
