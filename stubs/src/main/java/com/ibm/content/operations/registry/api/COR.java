// Stand-in for com.ibm.content.operations.registry.api.COR of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

/**
 * The content-operations registry.
 */
public final class COR {

	private static final ContentIntrospector INTROSPECTOR = new ContentIntrospector();

	private COR() {
	}

	public static ContentIntrospector getContentIntrospector() {
		return INTROSPECTOR;
	}
}
