// Stand-in for com.ibm.content.operations.registry.spi.Introspector of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

import java.net.URI;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;

/**
 * Reads the name, type and data of a resource of a content location.
 */
public interface Introspector {

	ContentType getContentType(URI resource, Context context);

	/**
	 * @return the resource's name, or null when it cannot be read
	 */
	String getDisplayName(URI resource, Context context);
}
