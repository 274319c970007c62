// Stand-in for com.ibm.content.operations.registry.api.ServiceHandler of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;

/**
 * Hands out the service object (for example a PreviewService) that serves a resource.
 */
public interface ServiceHandler {

	Object getService(URI resource, Context context) throws CoreException;
}
