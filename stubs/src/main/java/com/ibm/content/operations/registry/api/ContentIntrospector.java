// Stand-in for com.ibm.content.operations.registry.api.ContentIntrospector of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

import java.net.URI;

/**
 * Finds the handler registered for an operation on a resource. The content-operations providers
 * (document stores, previewers) register their handlers as OSGi services: a ServiceHandler with
 * the service property <code>serviceId</code>, an ActionHandler with <code>operationId</code>,
 * each optionally limited to the URI scheme of the property <code>scheme</code>. A lookup that
 * finds none answers null, which callers take as "no such operation".
 */
public class ContentIntrospector {

	public ActionHandler getActionHandler(URI resource, String operationId, ContentType type, Context context) {
		return (ActionHandler) find(ActionHandler.class, "operationId", operationId, resource); //$NON-NLS-1$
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
		return (ServiceHandler) find(ServiceHandler.class, "serviceId", serviceId, resource); //$NON-NLS-1$
	}

	private static Object find(Class<?> type, String key, String id, URI resource) {
		Bundle bundle = FrameworkUtil.getBundle(Platform.class);
		BundleContext bc = bundle == null ? null : bundle.getBundleContext();
		if (bc == null || id == null) {
			return null;
		}
		String scheme = resource == null ? null : resource.getScheme();
		String filter = "(&(" + key + "=" + id + ")" + (scheme == null ? "" : "(|(!(scheme=*))(scheme=" + scheme + "))") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		try {
			ServiceReference<?>[] refs = bc.getServiceReferences(type.getName(), filter);
			return refs == null || refs.length == 0 ? null : bc.getService(refs[0]);
		} catch (InvalidSyntaxException e) {
			return null;
		}
	}
}
