// Stand-in for com.ibm.content.operations.registry.spi.Introspector of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

/**
 * Reads the name, type and data of a resource of a content location. The registry that would call
 * a provider is not installed here, so no member of it is called.
 */
public interface Introspector {
}
