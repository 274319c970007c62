// Stand-in for com.ibm.content.operations.registry.api.ContentType of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

/**
 * The type of a resource that content operations are registered for.
 */
public interface ContentType {

	/**
	 * @return the type's name, such as a MIME type ("text/html")
	 */
	String getType();
}
