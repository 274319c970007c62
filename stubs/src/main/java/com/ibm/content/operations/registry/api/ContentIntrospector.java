// Stand-in for com.ibm.content.operations.registry.api.ContentIntrospector of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

import org.eclipse.core.runtime.CoreException;

import java.net.URI;

/**
 * Finds the handler registered for an operation on a resource. The content-operations providers
 * (document stores, previewers) are another product's and are not installed here, so no handler
 * is registered and every lookup answers null, which callers take as "no such operation".
 */
public class ContentIntrospector {

	public ActionHandler getActionHandler(URI resource, String operationId, ContentType type, Context context) {
		return null;
	}

	/**
	 * @return the name to show for the resource: the last segment of its path, else the whole URI
	 */
	public String getDisplayName(URI resource, Context context) {
		String path = resource.getPath();
		if (path == null || path.length() == 0) {
			return resource.toString();
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public ServiceHandler getServiceHandler(URI resource, String serviceId, ContentType type, Context context) throws CoreException {
		return null;
	}
}
