// Stand-in for com.ibm.content.operations.eclipse.api.OpenAction of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

/**
 * Opens a resource, optionally with extra data for the opener.
 */
public interface OpenAction {

	void open(URI resource);

	void openWithContext(URI resource, Object context);
}
