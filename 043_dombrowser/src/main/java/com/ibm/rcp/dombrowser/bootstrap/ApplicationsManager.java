package com.ibm.rcp.dombrowser.bootstrap;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

/**
 * Finds the plug-in that serves a page URL (platform:/plugin/, platform:/fragment/, bundleentry:
 * and bundleresource: URLs) and loads classes through it for the JavaScript bridge. The classes a
 * plug-in allows are the packages it exports.
 */
public class ApplicationsManager {

	private static final String PLUGIN_ID = "com.ibm.rcp.dombrowser"; //$NON-NLS-1$

	private final Map pluginIds = new HashMap();

	public ApplicationsManager() {
		initialize();
	}

	/**
	 * Forgets the plug-ins found for URLs so far.
	 */
	public void initialize() {
		synchronized (pluginIds) {
			pluginIds.clear();
		}
	}

	/**
	 * @return the id of the plug-in serving the URL, or null if the URL is served by none
	 */
	public String getPluginIdFromURL(String url) {
		synchronized (pluginIds) {
			if (pluginIds.containsKey(url)) return (String) pluginIds.get(url);
		}
		String id = null;
		String rest = null;
		if (url.startsWith("platform:/plugin/")) { //$NON-NLS-1$
			rest = url.substring("platform:/plugin/".length()); //$NON-NLS-1$
		} else if (url.startsWith("platform:/fragment/")) { //$NON-NLS-1$
			rest = url.substring("platform:/fragment/".length()); //$NON-NLS-1$
		}
		if (rest != null) {
			int end = rest.indexOf('/');
			id = end < 0 ? rest : rest.substring(0, end);
		} else if (url.startsWith("bundleentry://") || url.startsWith("bundleresource://")) { //$NON-NLS-1$ //$NON-NLS-2$
			// The host starts with the framework's bundle number, as in "12.fwk1234".
			String host = url.substring(url.indexOf("//") + 2); //$NON-NLS-1$
			int end = 0;
			while (end < host.length() && Character.isDigit(host.charAt(end))) end++;
			Bundle self = FrameworkUtil.getBundle(ApplicationsManager.class);
			if (end > 0 && self != null && self.getBundleContext() != null) {
				Bundle bundle = self.getBundleContext().getBundle(Long.parseLong(host.substring(0, end)));
				if (bundle != null) id = bundle.getSymbolicName();
			}
		}
		synchronized (pluginIds) {
			pluginIds.put(url, id);
		}
		return id;
	}

	public Class loadClassFromURL(String url, String fullClassName) throws ClassNotFoundException, CoreException {
		String pluginId = getPluginIdFromURL(url);
		return pluginId == null ? null : loadClassFromPlugin(pluginId, fullClassName);
	}

	public String[] getAllowedClasses(String url) throws CoreException {
		String pluginId = getPluginIdFromURL(url);
		return pluginId == null ? null : getAllowedClassesFromPlugin(pluginId);
	}

	/**
	 * @return one "package.*" entry for each package the plug-in exports, or null if it exports none
	 */
	public String[] getAllowedClassesFromPlugin(String pluginId) throws CoreException {
		String exports = getBundle(pluginId).getHeaders().get(Constants.EXPORT_PACKAGE);
		if (exports == null) return null;
		try {
			ManifestElement[] elements = ManifestElement.parseHeader(Constants.EXPORT_PACKAGE, exports);
			String[] allowed = new String[elements.length];
			for (int i = 0; i < elements.length; i++) {
				allowed[i] = elements[i].getValue() + ".*"; //$NON-NLS-1$
			}
			return allowed;
		} catch (BundleException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	public Class loadClassFromPlugin(String pluginId, String fullClassName) throws ClassNotFoundException, CoreException {
		return getBundle(pluginId).loadClass(fullClassName);
	}

	private Bundle getBundle(String pluginId) throws CoreException {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Plug-in not found: " + pluginId)); //$NON-NLS-1$
		}
		return bundle;
	}
}
