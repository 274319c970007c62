/*
 * Extends UIMA's resource manager so that lookups can return URLs a plain UIMA reader can open.
 * When the inherited lookup yields an OSGi bundleresource: URL, Eclipse FileLocator.resolve turns
 * it into a platform-native URL, and both overloads apply this same rewrite.
 */
package com.ibm.rcp.textanalyzer.uima.internal;

import java.io.IOException;
import java.net.URL;

import org.apache.uima.resource.ResourceAccessException;
import org.apache.uima.resource.ResourceManager;
import org.apache.uima.resource.impl.ResourceManager_impl;
import org.eclipse.core.runtime.FileLocator;

/**
 * An adaptor class for Eclipse platform
 */
public class ResourceManagerAdaptor extends ResourceManager_impl implements
		ResourceManager {

	public ResourceManagerAdaptor() {
		super();
	}

	/**
	 * @see org.apache.uima.resource.ResourceManager#getResourceURL(String)
	 */
	public URL getResourceURL(String key) throws ResourceAccessException {
		// A null from the parent lookup is returned unchanged, and only bundleresource: URLs are
		// rewritten.
		URL url = super.getResourceURL(key);
		String path = url != null ? url.toString() : null;
		if (path != null && path.startsWith("bundleresource:")) {
			try {
				url = FileLocator.resolve(url);
			} catch (IOException e) {
				throw new ResourceAccessException(e);
			}
		}
		return url;
	}

	/**
	 * @see org.apache.uima.resource.ResourceManager#getResourceURL(String,
	 *      String[])
	 */
	public URL getResourceURL(String key, String[] aClassPathExtensions)
			throws ResourceAccessException {
		URL url = super.getResourceURL(key, aClassPathExtensions);
		String path = url != null ? url.toString() : null;
		// Same rewrite, applied after the lookup that also searches the class path extensions.
		if (path != null && path.startsWith("bundleresource:")) {
			try {
				url = FileLocator.resolve(url);
			} catch (IOException e) {
				throw new ResourceAccessException(e);
			}
		}
		return url;
	}

}
