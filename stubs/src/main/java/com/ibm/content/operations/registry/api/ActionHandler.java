// Stand-in for com.ibm.content.operations.registry.api.ActionHandler of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;

/**
 * Hands out the action (for example an OpenAction) that performs one operation on a resource.
 */
public interface ActionHandler {

	Object getAction(URI resource, Context context) throws CoreException;
}
