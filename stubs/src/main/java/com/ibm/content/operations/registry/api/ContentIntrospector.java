// Stand-in for com.ibm.content.operations.registry.api.ContentIntrospector of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.ibm.content.operations.registry.spi.ContentLocationFactory;
import com.ibm.content.operations.registry.spi.Introspector;

import java.net.URI;

/**
 * Finds the handler registered for an operation on a resource. The providers are contributed to
 * the extension point com.ibm.content.operations.registry.providers:
 * <ul>
 * <li>"locationFactory" (attribute class, a ContentLocationFactory): the first factory that takes
 * the resource (findByURI answers a URI) gives its location, whose introspector tells the
 * resource's content type and display name;</li>
 * <li>"actionHandler" (attributes operation, contentType and class, an ActionHandler) and
 * "serviceHandler" (attributes operation, contentType and class, the service itself, for example a
 * PreviewService): the handler of the operation on resources whose content type
 * (ContentType.getType()) is contentType.</li>
 * </ul>
 * A resource that no factory takes, or an operation that no provider handles, answers null,
 * which callers take as "no such operation".
 */
public class ContentIntrospector {

	public static final String PROVIDERS = "com.ibm.content.operations.registry.providers"; //$NON-NLS-1$

	public ActionHandler getActionHandler(URI resource, String operationId, ContentType type, Context context) {
		IConfigurationElement handler = find("actionHandler", resource, operationId, type, context); //$NON-NLS-1$
		if (handler == null) {
			return null;
		}
		try {
			return (ActionHandler) handler.createExecutableExtension("class"); //$NON-NLS-1$
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * @return the name to show for the resource: the one its location's introspector reads, else the
	 *         last segment of its path, else the whole URI
	 */
	public String getDisplayName(URI resource, Context context) {
		Introspector introspector = introspector(resource);
		String name = introspector == null ? null : introspector.getDisplayName(resource, context);
		if (name != null) {
			return name;
		}
		String path = resource.getPath();
		if (path == null || path.length() == 0) {
			return resource.toString();
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public ServiceHandler getServiceHandler(URI resource, String serviceId, ContentType type, Context context) throws CoreException {
		final IConfigurationElement service = find("serviceHandler", resource, serviceId, type, context); //$NON-NLS-1$
		if (service == null) {
			return null;
		}
		return new ServiceHandler() {
			public Object getService(URI uri, Context ctx) throws CoreException {
				return service.createExecutableExtension("class"); //$NON-NLS-1$
			}
		};
	}

	/**
	 * @return the provider element of the kind for the operation on the resource's content type
	 *         (the given one, else the one its introspector tells), or null
	 */
	private IConfigurationElement find(String kind, URI resource, String operationId, ContentType type, Context context) {
		if (type == null) {
			Introspector introspector = introspector(resource);
			type = introspector == null ? null : introspector.getContentType(resource, context);
		}
		if (type == null) {
			return null;
		}
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PROVIDERS)) {
			if (kind.equals(element.getName()) && element.getAttribute("operation").equals(operationId) //$NON-NLS-1$
					&& element.getAttribute("contentType").equals(type.getType())) { //$NON-NLS-1$
				return element;
			}
		}
		return null;
	}

	/**
	 * @return the introspector of the location that the first factory taking the resource gives, or
	 *         null when no factory takes it
	 */
	private Introspector introspector(URI resource) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PROVIDERS)) {
			if (!"locationFactory".equals(element.getName())) { //$NON-NLS-1$
				continue;
			}
			try {
				ContentLocationFactory factory = (ContentLocationFactory) element.createExecutableExtension("class"); //$NON-NLS-1$
				URI found = factory.findByURI(resource);
				if (found != null) {
					return factory.getContentLocation(found).getIntrospector(found);
				}
			} catch (CoreException e) {
				// a factory that cannot be made takes no resource
			}
		}
		return null;
	}
}
