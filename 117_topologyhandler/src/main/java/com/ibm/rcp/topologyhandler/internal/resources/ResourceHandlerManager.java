package com.ibm.rcp.topologyhandler.internal.resources;

import com.ibm.rcp.topology.ResourceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manager for resource handlers. Handles the storage of resource handlers and
 * allows the application to retrieve the resource requested.
 */
public class ResourceHandlerManager {
	private static final Logger logger = Logger.getLogger( "com.ibm.rcp.topologyhandler" );

	private static final String CLASS_NAME = ResourceHandlerManager.class.getName();

	/**
	 * Handlers are queried in insertion order. After clear the local cache handler is first, so a
	 * cached file is returned before any handler that downloads is tried.
	 */
	private List handlers = new ArrayList();

	/**
	 * Shared by all managers because it is static. Every access synchronizes on the map itself.
	 */
	private static Map images = new HashMap();

	public ResourceHandlerManager() {
		clear();
	}

	public void add(ResourceHandler handler) {
		handlers.add(handler);
	}
	
	/**
	 * The local handler is re-added on every clear, so the list is never without it.
	 */
	public void clear() {
		handlers.clear();
		
		// Always add this resource handler.
		handlers.add(new LocalResourceHandlerImpl());
	}

	/**
	 * Search through the existing registered external resource handlers to find
	 * the resource.
	 * 
	 * @param path
	 *            external resource path
	 * @param guid
	 *            the guid of the application that contains the resource
	 * @return resource needed by the application
	 */
	public File getResource(String path, String guid, Object data) {
		logger.entering(CLASS_NAME, "getResource()");
		try {
			File resource = null;
			String retrievalError = null;
			Iterator itr = handlers.iterator();
			while (itr.hasNext()) {
				ResourceHandler handler = (ResourceHandler)itr.next();
				resource = handler.getResource(path, guid, data);
				// A non-null file that does not exist counts as not found, and the next handler is
				// tried.
				if (resource != null) {
					if (resource.exists()) {
						return resource;
					}
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				retrievalError = "A valid image was not found after iterating through the ";
				retrievalError += "list of registered resource handlers.";
				logger.finer(retrievalError);
			}
			return null;
		}
		finally {
			logger.exiting(CLASS_NAME, "getResource( )");
		}
	}

	public static void addImage(String key, File image){
		synchronized (images) {
			images.put(key, image);
		}
	}

	public static void removeImage(String key){
		synchronized (images) {
			images.remove(key);
		}
	}

	/**
	 * Returns null for a key that was never added or has been removed.
	 */
	public static File getImage(String key){
		File f;
		synchronized (images) {
			f = (File)images.get(key);
		}
		return f;
	}


}
