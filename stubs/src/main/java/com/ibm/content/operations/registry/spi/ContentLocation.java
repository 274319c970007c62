// Stand-in for com.ibm.content.operations.registry.spi.ContentLocation of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

import java.net.URI;

/**
 * A place that resources live in (a web site, a document store), which hands out the
 * introspectors that read its resources.
 */
public interface ContentLocation {

	Introspector getIntrospector(URI resource);
}
