// Stand-in for com.ibm.content.operations.registry.spi.ContentLocation of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

/**
 * A place that resources live in (a web site, a document store), which hands out the
 * introspectors that read its resources. The registry that would call a provider is not installed
 * here, so no member of it is called.
 */
public interface ContentLocation {
}
